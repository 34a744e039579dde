package hec.rss.client;

import rma.swing.table.RmaTableModel;

class IndependentVariableDialog$ModelVariablePanel$TableModel extends RmaTableModel
{
	final IndependentVariableDialog$ModelVariablePanel panel;

	IndependentVariableDialog$ModelVariablePanel$TableModel(IndependentVariableDialog$ModelVariablePanel panel) {
		// One empty row with a cell per column is passed, and every column flag defaults to false;
		// the panel empties the row after construction.
		super(IndependentVariableDialog$ModelVariablePanel.getColumnNames(panel), new Object[][]{new Object[IndependentVariableDialog$ModelVariablePanel.getColumnNames(panel).length]}, new boolean[IndependentVariableDialog$ModelVariablePanel.getColumnNames(panel).length]);
		this.panel = panel;
	}

	public Object getValueAt(int aRow, int aCol) {
		return super.getValueAt(aRow, aCol);
	}

	/**
	 * Returns the same cell value as getValueAt.
	 */
	public Object getObjectAt(int aRow, int aCol) {
		return super.getValueAt(aRow, aCol);
	}
}
