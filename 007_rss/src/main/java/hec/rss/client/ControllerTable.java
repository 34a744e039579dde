/*
 * Shows the outlet capacity table and fills in its total-capacity column as the capacity of one
 * gate times the panel's gate count. With the single-setting model, column 2 is computed from
 * column 1. With the per-setting model, the last column is computed from the column just before
 * it. Each computed value is written back into the model so the plot and the saving code see it.
 * The owning panel must have loaded its flow through fillPanel before rows are read, because new
 * values take its unit system. The computed columns are the only read-only ones.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.PairedValuesTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaJTable;

class ControllerTable extends RmaJTable
{
	/**
	 * Source of the adjustable flow's unit system and the gate-count field used to scale totals.
	 */
	private final JControllerCardPanel owner;

	ControllerTable(JControllerCardPanel owner, Component parent)
	{
		super(parent);
		this.owner = owner;
	}

	/**
	 * One cached flow ParamDouble per row for the last column of the per-setting table. It grows
	 * on demand and is reused on later reads.
	 */
	List<ParamDouble> _prodList = new ArrayList<ParamDouble>();

	@Override
	public Object getValueAt(int row, int column)
	{
		if (this.getModel() instanceof PairedValuesTableModel)
		{
			// Column 2 is the total column of the single-setting table. Every other column passes
			// through unchanged.
			if (column != 2) return super.getValueAt(row, column);

			Object xobj = super.getValueAt(row, column);
			Object yobj = super.getValueAt(row, 1);
			Object retObj = null;
			ParamDouble yparam = null;
			if (yobj instanceof ParamDouble)
			{
				yparam = (ParamDouble) yobj;
			}
			else
			{
				// A row with no capacity in column 1, such as a blank row, shows an empty total.
				return "";
			}

			if ((xobj instanceof ParamDouble))
			{

				retObj = (ParamDouble) xobj;
			}
			else//create a param
			{
				// The first read of an empty total cell creates its ParamDouble and stores it in
				// the model, so later reads reuse the same object.
				retObj = new ParamDouble();
				((ParamDouble) retObj).setParameterId(Parameter.PARAMID_FLOW);
				((ParamDouble) retObj).setUnitSystem(this.owner._adjustableFlow.getUnitSystem());
				getModel().setValueAt(retObj, row, column);
			}

			((ParamDouble) retObj).setParameterId(yparam.getParameterId());
			((ParamDouble) retObj).setValue(yparam.getValue());
			((ParamDouble) retObj).scaleValue(this.owner._jNumGatesTxt.getValueAsDbl());
			// For example, a capacity of 500 with 3 gates gives a total of 1500.
			return retObj;

		}

		if (column == this.getColumnCount() - 1)
		{
			Object obj = super.getValueAt(row, column - 1);
			if (obj instanceof ParamDouble)
			{
				ParamDouble p = ((ParamDouble) obj);
				double sum = p.getValue();
				ParamDouble retP = null;
				// Filling up to the row index keeps get(row) valid. Reading row 4 with an empty
				// list adds five elements.
				while (row >= _prodList.size())
				{
					ParamDouble element = new ParamDouble();
					element.setParameterId(Parameter.PARAMID_FLOW);
					element.setUnitSystem(this.owner._adjustableFlow.getUnitSystem());
					_prodList.add(element);
				}

				retP = _prodList.get(row);
				retP.setValue(sum * owner._jNumGatesTxt.getValue());

				getModel().setValueAt(retP, row, column);
				return retP;

			}
		}
		return super.getValueAt(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		if (this.getModel() instanceof PairedValuesTableModel)
		{
			return col != 2;
		}

		// Only the computed total column is locked; every column in the per-setting table, setting
		// columns included, can be edited.
		if (col == this.getColumnCount() - 1) return false;
		else
			return true;
	}

}
