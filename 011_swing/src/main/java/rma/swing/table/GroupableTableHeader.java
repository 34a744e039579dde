/*
 * Keeps the top-level ColumnGroups of a table header and finds, for each column, the groups above
 * it. The header is drawn by GroupableTableHeaderUI, which is set again on every look-and-feel
 * change. A tooltip given for a model column replaces the usual header tooltip.
 */
package rma.swing.table;

import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns can be grouped under ColumnGroups, drawn by
 * GroupableTableHeaderUI. Columns cannot be reordered.
 */
@SuppressWarnings("serial")
public class GroupableTableHeader extends JTableHeader
{
	/**
	 * Null until the first group is added, and set back to null by removeAllColumnGroups;
	 * getColumnGroups and setColumnMargin treat null as no groups.
	 */
	protected Vector columnGroups = null;
	private String[] _toolTipStrings = null;

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setUI(new GroupableTableHeaderUI());
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		// Replaces the look and feel's header UI every time, so switching look and feel keeps the
		// grouped drawing.
		setUI(new GroupableTableHeaderUI());
	}

	@Override
	public void setReorderingAllowed(boolean b)
	{
		// Ignores the argument, so reordering stays off whatever value a caller or the superclass
		// passes.
		reorderingAllowed = false;
	}

	@SuppressWarnings("unchecked")
	public void addColumnGroup(ColumnGroup g)
	{
		if (columnGroups == null)
		{
			columnGroups = new Vector();
		}
		// Adding a group does not resize or repaint the header.
		columnGroups.addElement(g);
	}

	public void removeAllColumnGroups()
	{
		columnGroups = null;
		resizeAndRepaint();
	}

	/**
	 * @return the groups the column is in, outermost first, or null when it is in none
	 */
	public Enumeration getColumnGroups(TableColumn col)
	{
		if (columnGroups == null)
		{
			return null;
		}
		Enumeration e = columnGroups.elements();
		while (e.hasMoreElements())
		{
			ColumnGroup cGroup = (ColumnGroup)e.nextElement();
			// Top-level groups are searched in order, and the first one holding the column wins.
			Vector vRet = cGroup.getColumnGroups(col, new Vector());
			if (vRet != null)
			{
				return vRet.elements();
			}
		}
		return null;
	}

	/**
	 * Hands the column margin of the column model to the groups.
	 */
	public void setColumnMargin()
	{
		if (columnGroups == null)
		{
			return;
		}
		int columnMargin = getColumnModel().getColumnMargin();
		Enumeration e = columnGroups.elements();
		while (e.hasMoreElements())
		{
			((ColumnGroup)e.nextElement()).setColumnMargin(columnMargin);
		}
	}

	/**
	 * Sets the tooltip of each column's header, by model column.
	 */
	public void setToolTipStrings(String[] tips)
	{
		_toolTipStrings = tips;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (_toolTipStrings != null && getTable() != null)
		{
			int col = columnAtPoint(e.getPoint());
			if (col >= 0)
			{
				// Tips are indexed by model column, so they stay with their columns when the view
				// order differs from the model. A missing, null or out-of-range entry falls back
				// to the usual tooltip.
				int modelCol = getTable().convertColumnIndexToModel(col);
				if (modelCol >= 0 && modelCol < _toolTipStrings.length && _toolTipStrings[modelCol] != null)
				{
					return _toolTipStrings[modelCol];
				}
			}
		}
		return super.getToolTipText(e);
	}
}
