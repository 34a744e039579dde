/*
 * Marks the container of the unique symbol panel's size spinner as modified whenever the spinner
 * changes. It does not read or store the size itself.
 */
package hec.map.aishape.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.util.RMAUtil;

/**
 * The symbol size of the unique symbol page changed.
 */
public class SymbolSizeChangeListener implements ChangeListener
{
	final UniqueSymbolPanel panel;

	public SymbolSizeChangeListener(UniqueSymbolPanel panel)
	{
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e)
	{
		RMAUtil.setParentModified(panel.mSizeSpinBox);
	}
}
