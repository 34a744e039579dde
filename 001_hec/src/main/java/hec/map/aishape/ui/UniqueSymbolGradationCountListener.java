/*
 * When the unique symbol panel's gradation count spinner changes, marks the editor modified and
 * gives the table model the new count. This runs whether or not gradations are on, so the model
 * already holds the spinner's count when they are turned on.
 */
package hec.map.aishape.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * The number of gradations of the unique symbol page changed.
 */
public class UniqueSymbolGradationCountListener implements ChangeListener
{
	final UniqueSymbolPanel panel;

	public UniqueSymbolGradationCountListener(UniqueSymbolPanel panel)
	{
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e)
	{
		RMAUtil.setParentModified(panel.mUseGradationsCheck);
		panel.mColorTableModel.setNumGradations(RMAIO.parseInt(panel.mNumGradationsSpinner.getValue()));
	}
}
