/*
 * Hides the given reports frame when the action fires; setVisible(false) leaves the frame in
 * memory, not disposed.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameCloseListener implements ActionListener {
	final AbstractReportsFrame frame;
	FrameCloseListener(AbstractReportsFrame whichFrame) {
		frame = whichFrame;
	}
	public void actionPerformed(ActionEvent e) {
		frame.setVisible(false);
	}
}
