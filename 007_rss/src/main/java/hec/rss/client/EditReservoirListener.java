/*
 * Lets the user choose credit reservoirs in a modal dialog and brings the SelectGCPanel's
 * credit-pool table in line with the choice. The panel's pool model serves as scratch space: it is
 * seeded from the table's first column, cleared, refilled with the dialog's selection, then
 * drained as rows are matched. What remains in it are reservoirs that still need a row.
 */
package hec.rss.client;

import hec.client.ReservoirSelectionDialog;
import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.swing.table.RmaTableModel;

class EditReservoirListener implements ActionListener
{
	final SelectGCPanel panel;

	EditReservoirListener(SelectGCPanel selectgcpanel)
	{
		panel = selectgcpanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		ReservoirSelectionDialog reservoirselectiondialog;
		// Seed the model with every reservoir already in the table before handing it to the
		// dialog.
		SelectGCPanel.getPoolModel(panel).clear();
		for (int i = 0; i < SelectGCPanel.getCreditPoolTable(panel).getRowCount(); i++)
		{
			SelectGCPanel.getPoolModel(panel).add(SelectGCPanel.getCreditPoolTable(panel).getValueAt(i, 0));
		}

		// The panel's window owns the dialog; any owner that is not a JFrame is cast to JDialog.
		Window window = SwingUtilities.windowForComponent(panel);
		if (window instanceof JFrame)
		{
			reservoirselectiondialog = new ReservoirSelectionDialog((JFrame)window, true, "Reservoirs");
		} else
		{
			reservoirselectiondialog = new ReservoirSelectionDialog((JDialog)window, true, "Reservoirs");
		}
		reservoirselectiondialog.setData(SelectGCPanel.getReservoirVector(panel), SelectGCPanel.getPoolModel(panel));
		// Cleared before showing; because the dialog is modal, setVisible returns only after the
		// user closes it, and the model is then refilled with its selection.
		SelectGCPanel.getPoolModel(panel).clear();
		reservoirselectiondialog.setModal(true);
		reservoirselectiondialog.setDescVisible(false);
		reservoirselectiondialog.setVisible(true);
		SelectGCPanel.getPoolModel(panel).addAll(reservoirselectiondialog.getSelectedObjectsVector());
		// Copies the operation set's credit-reservoir vector into the panel, or sets the panel's
		// reference to null when the set has none.
		if (SelectGCPanel.getCurrentOpSet(panel).getCreditResRefVec() != null)
		{
			SelectGCPanel.setCreditReservoirRefVec(panel, new Vector(SelectGCPanel.getCurrentOpSet(panel).getCreditResRefVec()));
		} else
		{
			SelectGCPanel.setCreditReservoirRef(panel, null);
		}
		int j = SelectGCPanel.getCreditPoolTable(panel).getRowCount();
		// walk the rows backwards so a deleted row does not shift the rows still to be checked
		for (int l = j - 1; l >= 0; l--)
		{
			boolean flag = false;
			for (int i1 = 0; i1 < SelectGCPanel.getPoolModel(panel).size(); i1++)
			{
				// Identity comparison: a row survives only if the dialog returned that same
				// object, and its match is removed so it is not appended again.
				if (SelectGCPanel.getPoolModel(panel).get(i1) == SelectGCPanel.getCreditPoolTable(panel).getValueAt(l, 0))
				{
					flag = true;
					SelectGCPanel.getPoolModel(panel).remove(i1);
					break;
				}
			}

			if (!flag)
			{
				((RmaTableModel)SelectGCPanel.getCreditPoolTable(panel).getModel()).deleteRow(l);
			}
		}

		if (SelectGCPanel.getPoolModel(panel).size() == 0)
		{
			return;
		}
		for (int j1 = 0; j1 < SelectGCPanel.getPoolModel(panel).size(); j1++)
		{
			boolean flag1 = false;
			for (int k1 = 0; k1 < SelectGCPanel.getCreditPoolTable(panel).getRowCount(); k1++)
			{
				if (SelectGCPanel.getPoolModel(panel).get(j1) == SelectGCPanel.getCreditPoolTable(panel).getValueAt(k1, 0))
				{
					flag1 = true;
					break;
				}
			}

			if (!flag1)
			{
				// Four cells per new row: the reservoir, two storage values starting at negative
				// infinity in the operation set's unit system, and false.
				Vector vector = new Vector(4);
				vector.add(SelectGCPanel.getPoolModel(panel).get(j1));
				ParamDouble paramdouble = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_STOR, SelectGCPanel.getCurrentOpSet(panel).getUnitSystem());
				ParamDouble paramdouble1 = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_STOR, SelectGCPanel.getCurrentOpSet(panel).getUnitSystem());
				vector.add(paramdouble);
				vector.add(paramdouble1);
				vector.add(Boolean.valueOf(false));
				SelectGCPanel.getCreditPoolTable(panel).appendRow(vector);
			}
		}

	}
}
