/*
 * Reacts to the Use Gradations check box on the unique symbol panel. It enables the count spinner
 * along with the box, passes the count and the on or off state to the table model, and marks the
 * parent as modified.
 */
package hec.map.aishape.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Gradations were turned on or off on the unique symbol page.
 */
public class SymbolGradationsActionListener implements ActionListener
{
	final UniqueSymbolPanel panel;

	public SymbolGradationsActionListener(UniqueSymbolPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean checked = panel.mUseGradationsCheck.isSelected();
		panel.mNumGradationsSpinner.setEnabled(checked);
		if (checked)
		{
			// The count is set before gradations are switched on, so the model starts gradating
			// with the spinner's current number rather than an older one.
			panel.mColorTableModel.setNumGradations(RMAIO.parseInt(panel.mNumGradationsSpinner.getValue()));
		}
		panel.mColorTableModel.setUseGradations(checked);
		RMAUtil.setParentModified(panel.mUseGradationsCheck);
	}
}
