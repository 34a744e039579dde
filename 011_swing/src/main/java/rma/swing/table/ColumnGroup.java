/*
 * Forms a tree of header groups, each holding table columns and nested groups in the order they
 * were added. getColumnGroups walks the tree to find the chain of groups above a column. getSize
 * adds up the widths of all columns below a group to give the width of its header cell, and takes
 * the height from the group's own renderer. setColumnMargin passes a margin down the tree.
 */
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A header cell of a GroupableTableHeader that spans several columns (or other groups) and
 * sits above their own header cells.
 */
public class ColumnGroup
{
	protected TableCellRenderer renderer;
	/**
	 * getSize treats anything that is not a TableColumn as a ColumnGroup, so only those two kinds
	 * belong here.
	 */
	protected Vector v = new Vector();
	protected String text;
	protected int margin = 0;

	public ColumnGroup(String text)
	{
		this(null, text);
	}

	/**
	 * @param renderer draws the group's cell; the header's default renderer when null
	 * @param text the text of the group's cell
	 */
	public ColumnGroup(TableCellRenderer renderer, String text)
	{
		if (renderer == null)
		{
			// The default renderer looks up the header's renderer at draw time, so it follows a
			// renderer later set on the header.
			renderer = (table, value, selected, focus, row, col) -> table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, value, selected, focus, row, col);
		}
		this.renderer = renderer;
		this.text = text;
	}

	/**
	 * Adds a column or a group to the group.
	 */
	@SuppressWarnings("unchecked")
	public void add(Object obj)
	{
		// Null is ignored and never enters the child list.
		if (obj == null)
		{
			return;
		}
		v.addElement(obj);
	}

	public void add(TableColumn column)
	{
		add((Object)column);
	}

	public void add(ColumnGroup group)
	{
		add((Object)group);
	}

	/**
	 * @param column the column looked for
	 * @param g the groups above this group, outermost first
	 * @return the groups from the outermost down to the one holding the column, or null if the
	 * column is not in this group
	 */
	@SuppressWarnings("unchecked")
	public Vector getColumnGroups(TableColumn column, Vector g)
	{
		// Builds the path on the way down; e.g. for A holding B holding column c, A gives [A], B
		// gets a copy and gives [A, B], which holds c and is returned.
		g.addElement(this);
		if (v.contains(column))
		{
			return g;
		}
		Enumeration e = v.elements();
		while (e.hasMoreElements())
		{
			Object obj = e.nextElement();
			if (obj instanceof ColumnGroup)
			{
				// Each branch works on its own clone, so groups visited on a failed branch never
				// enter the path returned from another.
				Vector groups = ((ColumnGroup)obj).getColumnGroups(column, (Vector)g.clone());
				if (groups != null)
				{
					return groups;
				}
			}
		}
		return null;
	}

	public TableCellRenderer getHeaderRenderer()
	{
		return renderer;
	}

	public void setHeaderRenderer(TableCellRenderer renderer)
	{
		this.renderer = renderer;
	}

	public Object getHeaderValue()
	{
		return text;
	}

	public void setHeaderValue(String text)
	{
		this.text = text;
	}

	/**
	 * @return the width of the columns in the group and the height of the group's cell
	 */
	public Dimension getSize(JTable table, int col)
	{
		TableCellRenderer r = renderer;
		// setHeaderRenderer may have set null; the header's default renderer is used then.
		if (r == null)
		{
			r = table.getTableHeader().getDefaultRenderer();
		}
		// Row -1 marks a header cell rather than a body cell.
		Component comp = r.getTableCellRendererComponent(table, getHeaderValue(), false, false, -1, col);
		int height = comp.getPreferredSize().height;
		int width = 0;
		Enumeration e = v.elements();
		while (e.hasMoreElements())
		{
			Object obj = e.nextElement();
			if (obj instanceof TableColumn)
			{
				// Current column widths are used, so the group's width follows resizing; e.g.
				// columns of 80 and 120 give 200.
				width += ((TableColumn)obj).getWidth();
			}
			else
			{
				width += ((ColumnGroup)obj).getSize(table, col).width;
			}
		}
		return new Dimension(width, height);
	}

	public void setColumnMargin(int margin)
	{
		// The margin is stored here and handed to nested groups only; the columns are not touched.
		this.margin = margin;
		Enumeration e = v.elements();
		while (e.hasMoreElements())
		{
			Object obj = e.nextElement();
			if (obj instanceof ColumnGroup)
			{
				((ColumnGroup)obj).setColumnMargin(margin);
			}
		}
	}
}
