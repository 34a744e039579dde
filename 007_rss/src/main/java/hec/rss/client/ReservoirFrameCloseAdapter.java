/*
 * Passes window-closing events to the given frame's handleWindowClosing, but only when that frame
 * is the event's source; events from other windows are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReservoirFrameCloseAdapter extends WindowAdapter {

	final ReservoirJFrame frame;

	ReservoirFrameCloseAdapter(ReservoirJFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent evt) {
		//  Only handle closing events from the frame itself
		if (evt.getSource() == frame) {
			frame.handleWindowClosing(evt);
		}
	}
}
