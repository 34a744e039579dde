/*
 * Builds a panel of two tables that keeps their columns aligned. Listeners on both column models
 * call matchWidths when columns are added or removed, when a column model is replaced, or when an
 * upper column changes width. matchWidths copies each upper width onto the lower column at the
 * same position. The two scroll panes share one horizontal scroll bar model, and the upper pane is
 * sized to its rows so only the lower table scrolls vertically.
 */
package rma.swing.table;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;

/**
 * Two tables one above the other whose columns line up: the upper table is fixed (it does not
 * scroll up and down) and the lower one scrolls, with both scrolling sideways together. The
 * columns of the lower table take the widths of the upper table's columns.
 */
@SuppressWarnings("serial")
public class TwoTablesOneFixedPanel extends JPanel
{
	private final RmaJTable _upperTable;
	private final RmaJTable _lowerTable;
	private final JScrollPane _upperScroll;
	private final JScrollPane _lowerScroll;

	public TwoTablesOneFixedPanel()
	{
		super(new GridBagLayout());
		_upperTable = new RmaJTable(this);
		_lowerTable = new RmaJTable(this);
		// With auto-resize off, columns keep the widths matchWidths sets instead of being
		// stretched to the viewport, so the tables can grow wider than the panel and scroll
		// sideways.
		_upperTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_lowerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_upperScroll = new JScrollPane(_upperTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		_lowerScroll = new JScrollPane(_lowerTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The upper pane's bar is never shown but still moves its viewport, so sharing the lower
		// bar's model scrolls both views sideways together.
		_upperScroll.getHorizontalScrollBar().setModel(_lowerScroll.getHorizontalScrollBar().getModel());
		// A disabled but always shown vertical bar takes the same width as the lower pane's always
		// shown bar, so both viewports are equally wide and the columns line up.
		_upperScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_upperScroll.getVerticalScrollBar().setEnabled(false);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		// Weight 0 keeps the upper row at its preferred height; the lower row takes all extra
		// height, 5 pixels below it.
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 0, 0, 0);
		add(_upperScroll, c);
		c.gridy = 1;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 0, 0);
		add(_lowerScroll, c);

		_upperTable.getColumnModel().addColumnModelListener(new WidthListener());
		_upperTable.addPropertyChangeListener("columnModel", new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				// A replaced column model needs its own listener, and its columns are matched at
				// once.
				_upperTable.getColumnModel().addColumnModelListener(new WidthListener());
				matchWidths();
			}
		});
		_lowerTable.getColumnModel().addColumnModelListener(new WidthListener());
		_lowerTable.addPropertyChangeListener("columnModel", new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				_lowerTable.getColumnModel().addColumnModelListener(new WidthListener());
				matchWidths();
			}
		});
		updateUpperHeight();
	}

	public RmaJTable getUpperTable()
	{
		return _upperTable;
	}

	public RmaJTable getLowerTable()
	{
		return _lowerTable;
	}

	/**
	 * Gives each column of the lower table the width of the upper table's column.
	 */
	private void matchWidths()
	{
		TableColumnModel upper = _upperTable.getColumnModel();
		TableColumnModel lower = _lowerTable.getColumnModel();
		// Columns are paired by view position up to the shorter count, so with 5 upper and 3 lower
		// columns only the first 3 are matched; moves are not followed, since columnMoved does
		// nothing.
		for (int i = 0; i < upper.getColumnCount() && i < lower.getColumnCount(); i++)
		{
			int w = upper.getColumn(i).getWidth();
			if (lower.getColumn(i).getPreferredWidth() != w)
			{
				lower.getColumn(i).setPreferredWidth(w);
				lower.getColumn(i).setWidth(w);
			}
		}
		updateUpperHeight();
	}

	/**
	 * Makes the upper table's view as tall as its rows.
	 */
	private void updateUpperHeight()
	{
		// At least one row tall, so an empty upper table still keeps one row of space; 3 rows of
		// height 16 give a 48 pixel view.
		int rows = Math.max(_upperTable.getRowCount(), 1);
		Dimension d = _upperTable.getPreferredScrollableViewportSize();
		_upperTable.setPreferredScrollableViewportSize(new Dimension(d.width, rows * _upperTable.getRowHeight()));
		revalidate();
	}

	private class WidthListener implements TableColumnModelListener
	{
		public void columnAdded(TableColumnModelEvent e)
		{
			matchWidths();
		}

		public void columnRemoved(TableColumnModelEvent e)
		{
			matchWidths();
		}

		public void columnMoved(TableColumnModelEvent e)
		{
		}

		public void columnMarginChanged(ChangeEvent e)
		{
			// only the upper table's widths are followed: matching a width change of the lower
			// table would fight its header while a lower column is dragged
			if (e.getSource() == _upperTable.getColumnModel())
			{
				matchWidths();
			}
		}

		public void columnSelectionChanged(ListSelectionEvent e)
		{
		}
	}
}
