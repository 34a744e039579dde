/*
 * One change listener shared by several controls of the props panel. It compares the event source
 * by identity, in order, with the five sources the panel exposes and calls the handler for the
 * first match. The first three handlers are instance methods that receive the event. The last two
 * are static and receive only the panel. A source that matches none is ignored.
 */
package hec.map.streamAlignment;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PropsPanelChangeListener implements ChangeListener {
	final StreamAlignmentGlyphDialog.PropsPanel panel;

	PropsPanelChangeListener(StreamAlignmentGlyphDialog.PropsPanel panel) {
		super();
		this.panel = panel;
	}
	public void stateChanged(ChangeEvent evt) {
		Object src = evt.getSource();
		if (src == StreamAlignmentGlyphDialog.PropsPanel.firstChangeSource(this.panel)) {
			this.panel.firstStateChanged(evt);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.secondChangeSource(this.panel)) {
			this.panel.secondStateChanged(evt);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.thirdChangeSource(this.panel)) {
			this.panel.thirdStateChanged(evt);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.fourthChangeSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleFourthChange(this.panel);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.fifthChangeSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleFifthChange(this.panel);
		}
	}
}
