/*
 * One item listener shared by several controls of the props panel. It dispatches by source
 * identity to one of eight handlers and tests them in order, so the first match wins. The sources
 * are fetched from the panel on each event, so they are compared with the panel's current
 * components, not copies saved at registration. The first three handlers take the event; the other
 * five are static and receive only the panel, not the event. Sources matching none are ignored.
 */
package hec.map.streamAlignment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PropsPanelItemListener implements ItemListener {
	final StreamAlignmentGlyphDialog.PropsPanel panel;

	PropsPanelItemListener(StreamAlignmentGlyphDialog.PropsPanel panel) {
		super();
		this.panel = panel;
	}
	public void itemStateChanged(ItemEvent evt) {
		Object src = evt.getSource();
		if (src == StreamAlignmentGlyphDialog.PropsPanel.firstItemSource(this.panel)) {
			this.panel.firstItemStateChanged(evt);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.secondItemSource(this.panel)) {
			this.panel.secondItemStateChanged(evt);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.thirdItemSource(this.panel)) {
			this.panel.thirdItemStateChanged(evt);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.fourthItemSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleFourthItem(this.panel);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.fifthItemSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleFifthItem(this.panel);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.sixthItemSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleSixthItem(this.panel);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.seventhItemSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleSeventhItem(this.panel);
		}
		else if (src == StreamAlignmentGlyphDialog.PropsPanel.eighthItemSource(this.panel)) {
			StreamAlignmentGlyphDialog.PropsPanel.handleEighthItem(this.panel);
		}
	}
}
