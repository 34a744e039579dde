/*
 * Turns a cell value into display text, using a unit system, the column's precision and the format
 * settings. getTableCellRendererComponent lets DefaultTableCellRenderer set colors and the border,
 * then replaces the text with getDisplayText. That method picks the unit system through
 * getDisplayUnitsSystem, converts the value, and hands the number to formatNumber, which applies
 * that system's scale factor, the precision and grouping. The setters hold state shared by every
 * cell this renderer draws, so a change shows on the next repaint.
 */
package rma.swing.table;

import hec.data.ParamDouble;
import hec.data.ParameterException;
import hec.data.ParameterString;
import hec.data.Units;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import rma.swing.RmaJTable;
import rma.util.RMAConst;

/**
 * The cell renderer of RmaJTable. Numbers are shown in the display unit system: a ParamDouble
 * (or other ParameterString) converts itself, and a plain number is converted from the data's
 * unit system when the RmaTableModelInterface names the column's parameter, unless rounding by
 * parameter is turned off. Numbers get the precision of their column in the RmaJTable (or of the
 * ParamDouble), optionally with grouping commas; undefined numbers show the missing string.
 */
@SuppressWarnings("serial")
public class RmaCellRenderer extends DefaultTableCellRenderer implements UnitsCellRenderer
{
	private boolean _ignoreParameterRounding = false;
	private boolean _showCommas = false;
	private String _missingString = "";
	/**
	 * -1 while no display system is set; the model's display system is used then.
	 */
	private int _displayUnitSystem = -1;
	/**
	 * Multipliers keyed by unit system, applied to each defined number after conversion and before
	 * formatting; a system with no entry is not scaled.
	 */
	private final Map<Integer, Double> _scaleFactors = new HashMap<Integer, Double>();

	public RmaCellRenderer()
	{
		super();
	}

	/**
	 * @return the component the cells are drawn with
	 */
	public Component getComponent()
	{
		return this;
	}

	/**
	 * When on, a plain number is shown as it is held, neither converted by the column's
	 * parameter nor rounded to a column precision.
	 */
	public void setIgnoreParameterRounding(boolean ignore)
	{
		_ignoreParameterRounding = ignore;
	}

	/**
	 * Shows numbers with grouping commas.
	 */
	public void setShowCommas(boolean show)
	{
		_showCommas = show;
	}

	/**
	 * Sets the text shown for an undefined number.
	 */
	public void setMissingString(String missing)
	{
		_missingString = missing == null ? "" : missing;
	}

	public void setDisplayUnitsSystem(int system)
	{
		_displayUnitSystem = system;
	}

	public void setDisplayScaleFactor(int unitsSystem, double scaleFactor)
	{
		_scaleFactors.put(Integer.valueOf(unitsSystem), Double.valueOf(scaleFactor));
	}

	/**
	 * @return the unit system values are shown in: this renderer's, else the model's display
	 * system, else the model's data system; -1 when none is known
	 */
	protected int getDisplayUnitsSystem(JTable table)
	{
		// Only positive system numbers count as set, so 0 and the -1 default both fall through to
		// the model.
		if (_displayUnitSystem > 0)
		{
			return _displayUnitSystem;
		}
		TableModel model = table == null ? null : table.getModel();
		if (model instanceof RmaTableModelInterface)
		{
			RmaTableModelInterface rmaModel = (RmaTableModelInterface)model;
			if (rmaModel.getDisplayUnitSystem() > 0)
			{
				return rmaModel.getDisplayUnitSystem();
			}
			// A model with no positive display system gives its data system as it is, without
			// checking it.
			return rmaModel.getUnitSystem();
		}
		return -1;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// the cell's own foreground, so a reader of the renderer sees the color the cell is drawn in
		if (table instanceof RmaJTable && !isSelected)
		{
			setForeground(((RmaJTable)table).getCellForeground(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column)));
		}
		// Replaces the text the superclass set from value.toString(), after the foreground has
		// been chosen.
		setText(getDisplayText(table, value, column));
		return this;
	}

	/**
	 * @return the text a value is shown with in the column (a view column of the table)
	 */
	protected String getDisplayText(JTable table, Object value, int column)
	{
		// A null cell shows blank, not the missing string.
		if (value == null)
		{
			return "";
		}
		int displaySystem = getDisplayUnitsSystem(table);
		int precision = -1;
		if (table instanceof RmaJTable)
		{
			// For other tables precision stays -1, so a number keeps up to 10 fraction digits
			// unless a ParamDouble supplies its own precision.
			precision = ((RmaJTable)table).getColumnPrecision(column);
		}
		double d;
		if (value instanceof ParamDouble)
		{
			ParamDouble pd = (ParamDouble)value;
			// With no valid display system, a ParamDouble uses its own unit system, so it is shown
			// unconverted.
			int system = Units.isValidUnitsSystem(displaySystem) ? displaySystem : pd.getUnitSystem();
			d = pd.convertToUnitSystem(system);
			if (precision < 0)
			{
				precision = pd.getPrecision();
			}
			return formatNumber(d, precision, system);
		}
		if (value instanceof ParameterString)
		{
			// With no valid display system, a ParameterString renders with system 0.
			int system = Units.isValidUnitsSystem(displaySystem) ? displaySystem : 0;
			return ((ParameterString)value).renderString(system);
		}
		// Only Double and Float are converted and formatted; other numbers, such as Integer, fall
		// through to toString with no precision or missing string.
		if (value instanceof Double || value instanceof Float)
		{
			d = ((Number)value).doubleValue();
			if (!_ignoreParameterRounding && table != null && table.getModel() instanceof RmaTableModelInterface)
			{
				RmaTableModelInterface model = (RmaTableModelInterface)table.getModel();
				int param = model.getColumnParameter(table.convertColumnIndexToModel(column));
				// Conversion needs a parameter index of 0 or more, valid display and data systems,
				// and a defined value, so the missing marker is never converted.
				if (param >= 0 && Units.isValidUnitsSystem(displaySystem)
						&& Units.isValidUnitsSystem(model.getUnitSystem()) && RMAConst.isValidValue(d))
				{
					try
					{
						d = Units.convertUnits(d, param, model.getUnitSystem(), displaySystem);
					}
					catch (ParameterException e)
					{
						// shown as held when the parameter does not convert
					}
				}
			}
			// With rounding ignored, precision is -1 and up to 10 fraction digits are kept.
			return formatNumber(d, _ignoreParameterRounding ? -1 : precision, displaySystem);
		}
		return value.toString();
	}

	/**
	 * @return the number with the precision (as it is when negative), or the missing string
	 * when it is undefined
	 */
	protected String formatNumber(double d, int precision, int unitSystem)
	{
		// Undefined values skip scaling and formatting.
		if (!RMAConst.isValidValue(d))
		{
			return _missingString;
		}
		Double scale = _scaleFactors.get(Integer.valueOf(unitSystem));
		if (scale != null)
		{
			d *= scale.doubleValue();
		}
		// US symbols fix the decimal mark as '.' and the grouping mark as ',' whatever the default
		// locale, matching the dot the cell editor counts.
		DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		df.setGroupingUsed(_showCommas);
		if (_showCommas)
		{
			df.setGroupingSize(3);
		}
		// For example, 1234.5678 with precision 2 and commas on gives 1,234.57; with precision -1
		// and commas off it gives 1234.5678.
		if (precision >= 0)
		{
			df.setMinimumFractionDigits(precision);
			df.setMaximumFractionDigits(precision);
		}
		else
		{
			df.setMaximumFractionDigits(10);
		}
		return df.format(d);
	}
}
