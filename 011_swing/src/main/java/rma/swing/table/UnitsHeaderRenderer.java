/*
 * Renders a column header that looks like the table's own header and fills in units.
 * replaceUnitTemplate swaps "%S" or "%L" for the units of the column's parameter in the model's
 * unit system. The result then goes through toHtml so multi-line text is drawn as centred HTML
 * lines.
 */
package rma.swing.table;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A column header renderer that writes the units of the column's parameter in place of "%S"
 * (or "%L") in the header text, in the display unit system of the table model. Header text may
 * run over several lines, separated by '\n'.
 */
@SuppressWarnings("serial")
public class UnitsHeaderRenderer extends DefaultTableCellRenderer
{
	public UnitsHeaderRenderer()
	{
		super();
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (table != null)
		{
			JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				// A DefaultTableCellRenderer starts with cell colours, so the header's colours and
				// font are copied on each call.
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		String text = value == null ? "" : value.toString();
		// Units are filled in before the HTML step, so characters in the units text are escaped
		// with the rest.
		text = replaceUnitTemplate(table, text, column);
		setText(toHtml(text));
		return this;
	}

	/**
	 * @return the text with the units of the column's parameter in place of "%S" or "%L"; the
	 * text as it is when the column has no known parameter
	 */
	protected String replaceUnitTemplate(JTable table, String text, int column)
	{
		if (text == null || table == null || column < 0
				|| (text.indexOf("%S") < 0 && text.indexOf("%L") < 0))
		{
			return text;
		}
		TableModel model = table.getModel();
		if (!(model instanceof RmaTableModelInterface))
		{
			return text;
		}
		RmaTableModelInterface rmaModel = (RmaTableModelInterface)model;
		// A negative model index falls back to the view index, for both the parameter and the
		// value lookup.
		int modelColumn = table.convertColumnIndexToModel(column);
		int param = rmaModel.getColumnParameter(modelColumn < 0 ? column : modelColumn);
		// a column given no parameter takes that of its first ParamDouble value
		for (int r = 0; param < 0 && r < model.getRowCount(); r++)
		{
			Object value = model.getValueAt(r, modelColumn < 0 ? column : modelColumn);
			param = value instanceof ParamDouble ? ((ParamDouble)value).getParameterId() : -1;
		}
		// An invalid display system falls back to the model's own unit system; if that is invalid
		// too, the text stays as is.
		int system = rmaModel.getDisplayUnitSystem();
		if (!Units.isValidUnitsSystem(system))
		{
			system = rmaModel.getUnitSystem();
		}
		if (param < 0 || !Units.isValidUnitsSystem(system))
		{
			return text;
		}
		String units = Parameter.getUnitsStringForSystem(param, system);
		if (units == null)
		{
			return text;
		}
		// Every occurrence of both templates gets the same units: with units "cfs", "Flow\n(%S)"
		// becomes "Flow\n(cfs)".
		return text.replace("%L", units).replace("%S", units);
	}

	/**
	 * @return the text as centred HTML lines when it runs over several lines
	 */
	static String toHtml(String text)
	{
		if (text == null || text.indexOf('\n') < 0 || text.startsWith("<html>"))
		{
			return text;
		}
		StringBuffer sb = new StringBuffer("<html><center>");
		// The limit -1 keeps trailing empty lines, which become a non-breaking space so each still
		// takes a line's height; "Flow\n(cfs)" becomes
		// "<html><center>Flow<br>(cfs)</center></html>".
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			if (i > 0)
			{
				sb.append("<br>");
			}
			// '&' is escaped first so the entities added for '<' and '>' are not escaped again.
			String line = lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append(line.length() == 0 ? "&nbsp;" : line);
		}
		sb.append("</center></html>");
		return sb.toString();
	}
}
