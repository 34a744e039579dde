/*
 * Edits a single column of inflows or rates of rise in a dialog. The caller loads values with
 * fillForm, shows the dialog, and after it hides checks isOk before reading getTableValues. OK
 * runs saveForm, which keeps the dialog open while any row is out of range or not above the
 * previous one. Cancel hides it with isOk false and the earlier values kept.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.ParamDoubleTableModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Dialog to specify the inflows, or the rates of rise, for which induced surcharge (ESRD) curves
 * are drawn: one column of values that must increase row by row.
 */
public class InducedSurchargeInflowsDialog extends RmaJDialog implements ButtonCmdPanelListener
{
	private RmaJTable _valuesTable;
	private ButtonCmdPanel _buttonCmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
	/**
	 * Last accepted values: empty until an OK succeeds, and replaced only by a saveForm that
	 * passes every row.
	 */
	private double[] _values = new double[0];
	private boolean _isOk = false;
	/**
	 * Limits checked by saveForm. Both are zero until fillForm, so only values below zero are
	 * refused and there is no upper limit.
	 */
	private double _minValue = 0.0;
	private double _maxValue = 0.0;

	public InducedSurchargeInflowsDialog(Frame parent, boolean isModal)
	{
		super(parent, isModal);
		initLayout();
	}

	public InducedSurchargeInflowsDialog(Dialog parent, boolean isModal)
	{
		super(parent, isModal);
		initLayout();
	}

	private void initLayout()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Specify Inflows");
		setSize(220, 350);
		ParamDoubleTableModel model = new ParamDoubleTableModel(new String[] {"Inflow\n(%S)"},
			new int[] {Parameter.PARAMID_FLOW}, new boolean[] {true});
		_valuesTable = new RmaJTable(this);
		_valuesTable.setModel(model);
		_valuesTable.setUnitsHeaderRenderer();
		_valuesTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		_valuesTable.setDoubleCellEditor(0);
		_valuesTable.setNumRows(10);
		getContentPane().add(_valuesTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		getContentPane().add(_buttonCmdPanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		_buttonCmdPanel.addCmdPanelListener(this);
		setLocation();
	}

	/**
	 * Loads the values into the table.
	 * @param values the inflows or rates of rise, one a row
	 * @param unitSystem the unit system the values are in
	 * @param isRateOfRise true for rates of rise, false for inflows
	 * @param minValue the smallest value accepted
	 * @param maxValue the largest value accepted; one not above minValue sets no upper limit
	 */
	public void fillForm(double[] values, int unitSystem, boolean isRateOfRise, double minValue, double maxValue)
	{
		_minValue = minValue;
		_maxValue = maxValue;
		// The same id goes to the column and to every ParamDouble below, so the header units and
		// the cell values agree.
		int paramId = isRateOfRise ? Parameter.PARAMID_RATE_OF_RISE : Parameter.PARAMID_FLOW;
		ParamDoubleTableModel model = (ParamDoubleTableModel)_valuesTable.getModel();
		model.setUnitSystem(unitSystem);
		_valuesTable.setColumnParameters(new int[] {paramId});
		_valuesTable.setColumnLabel(0, isRateOfRise ? "Rate of Rise\n(%S)" : "Inflow\n(%S)");
		// Only the lower limit goes to the editor; the upper limit is checked in saveForm alone.
		_valuesTable.setDoubleCellEditor(0).setMinValue(minValue);
		// There are always at least two blank rows for new entries and never fewer than ten rows.
		// For example, 3 values give 10 rows and 12 values give 14.
		int rows = Math.max(10, (values == null ? 0 : values.length) + 2);
		_valuesTable.setNumRows(rows);
		// Blanks every row first, so values from an earlier fill do not linger below the new ones.
		for (int i = 0; i < rows; i++)
		{
			_valuesTable.setCell("", i, 0);
		}
		if (values == null)
		{
			return;
		}
		for (int i = 0; i < values.length; i++)
		{
			_valuesTable.setValueAt(new ParamDouble(values[i], paramId, unitSystem), i, 0);
		}
	}

	/**
	 * Reads the non-blank rows; they must rise strictly and lie within the limits.
	 */
	public boolean saveForm()
	{
		_valuesTable.commitEdit(true);
		Vector data = _valuesTable.getCells();
		Vector<Double> list = new Vector<Double>();
		for (int i = 0; i < data.size(); i++)
		{
			Object cell = ((Vector)data.elementAt(i)).elementAt(0);
			// A typed cell may still hold text rather than a ParamDouble, so it is parsed.
			double value = cell instanceof ParamDouble ? ((ParamDouble)cell).getValue() : RMAIO.parseDouble(cell == null ? "" : cell.toString());
			// Blank rows, and values equal to NEGATIVE_INFINITY, are skipped wherever they sit, so
			// gaps between entries are allowed.
			if (value == Double.NEGATIVE_INFINITY || cell == null || cell.toString().length() == 0)
			{
				continue;
			}
			// The upper limit applies only when it is above the lower one. With limits 0 and 0, -1
			// is refused but any non-negative value passes.
			if (value < _minValue || (_maxValue > _minValue && value > _maxValue))
			{
				JOptionPane.showMessageDialog(this, "The value " + value + " is out of range.", "Error",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The values must rise strictly: 10, 20, 20 fails at the third row.
			if (!list.isEmpty() && value <= list.lastElement().doubleValue())
			{
				JOptionPane.showMessageDialog(this, "The values must be a continuously increasing sequence.",
					"Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			list.add(value);
		}
		// _values is replaced only after every row has passed, so a failed save keeps the earlier
		// array.
		_values = new double[list.size()];
		for (int i = 0; i < _values.length; i++)
		{
			_values[i] = list.get(i).doubleValue();
		}
		return true;
	}

	public boolean isOk()
	{
		return _isOk;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent event)
	{
		if (event.getID() == ButtonCmdPanel.OK_BUTTON)
		{
			if (!saveForm())
			{
				return;
			}
			_isOk = true;
			setVisible(false);
		}
		else if (event.getID() == ButtonCmdPanel.CANCEL_BUTTON)
		{
			// Cancel ends any edit in progress but never reads the table, so _values stays as it
			// was.
			_valuesTable.commitEdit(true);
			_isOk = false;
			setVisible(false);
		}
	}

	/**
	 * The values the user set; valid only when isOk is true.
	 */
	public double[] getTableValues()
	{
		return _values;
	}
}
