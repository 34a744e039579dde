/*
 * Action listener that copies the line color chooser's current color into the props panel's
 * one-element custom color array. It then re-adds that same array as the last entry of the line
 * color combo and redraws the panel.
 */
package hec.map.streamAlignment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

class CustomColorAddListener implements ActionListener {
	final StreamAlignmentGlyphDialog.PropsPanel panel;

	CustomColorAddListener(StreamAlignmentGlyphDialog.PropsPanel panel) {
		super();
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		// replace the custom color entry with the chooser's color and select it
		((DefaultComboBoxModel) StreamAlignmentGlyphDialog.PropsPanel.getLineColorCombo(
			this.panel).getModel()).removeElement(this.panel.lineCustomColor);
		// The element is overwritten in place, so the array object removed above is the same one
		// added back below.
		this.panel.lineCustomColor[0] = StreamAlignmentGlyphDialog.PropsPanel
			.getLineColorChooser(this.panel).getColor();
		StreamAlignmentGlyphDialog.PropsPanel.getLineColorCombo(this.panel).addItem(
			this.panel.lineCustomColor);
		// Selecting item count minus one picks the entry addItem just appended, since
		// DefaultComboBoxModel adds at the end.
		StreamAlignmentGlyphDialog.PropsPanel.getLineColorCombo(this.panel).setSelectedIndex(
			StreamAlignmentGlyphDialog.PropsPanel.getLineColorCombo(this.panel).getItemCount() -
				1);
		StreamAlignmentGlyphDialog.PropsPanel.getLineColorCombo(this.panel).revalidate();
		this.panel.repaint();
	}
}
