package hec.rss.client;

import java.awt.Component;
import java.awt.Dimension;

import rma.swing.RmaJTable;

class IndependentVariableDialog$StateVariablePanel$1 extends RmaJTable
{
	final IndependentVariableDialog$StateVariablePanel panel;

	/**
	 * The table is shorter when the dialog has a second variable panel, so both fit; the width
	 * comes from the default size.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		Dimension d = super.getPreferredScrollableViewportSize();
		if (IndependentVariableDialog.getTwoVariablePanel(this.panel.dialog) != null) {
			d.height = 100;
		}
		else {
			d.height = 200;
		}
		return d;
	}

	IndependentVariableDialog$StateVariablePanel$1(IndependentVariableDialog$StateVariablePanel panel, Component component) {
		super(component);
		this.panel = panel;
	}
}
