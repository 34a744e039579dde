package hec.rss.client;

import java.awt.Component;
import java.awt.Dimension;

import rma.swing.RmaJTable;

class CreateSimulationDialog$1 extends RmaJTable
{
	final CreateSimulationDialog owner;

	CreateSimulationDialog$1(CreateSimulationDialog dialog, Component component, Object[] aobj)
	  {
		super(component, aobj);
		owner = dialog;
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension dim = super.getPreferredScrollableViewportSize();
		// The preferred width is kept, but the visible height is pinned to 150 pixels so the
		// dialog does not grow with the row count.
		dim.height = 150;
		return dim;
	}
}
