/*
 * JTable that asks its DataModel for the renderer and tool tip of each cell, and uses JTable's own
 * when the model returns none. Columns keep fixed widths instead of resizing with the window, and
 * a TimeSeriesDataModel sets those widths when the table is built.
 */
package hec.dataTable;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table showing a {@link DataModel}: its header rows are drawn as headers, and the model
 * gives the renderers and tool tips of the cells.
 */
public class HecDataTable extends JTable
{
	public HecDataTable(DataModel model)
	{
		super(model);
		setCellSelectionEnabled(true);
		// With auto resize off, column widths are kept and the table scrolls sideways instead of
		// shrinking columns.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		if (model instanceof TimeSeriesDataModel)
		{
			((TimeSeriesDataModel)model).setColumnWidths(getColumnModel());
		}
	}

	public DataModel getDataModel()
	{
		return (DataModel)getModel();
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (getModel() instanceof DataModel)
		{
			// The view column is converted to the model's index, so the right renderer is found
			// after columns are moved.
			TableCellRenderer r = getDataModel().getCellRenderer(this, row, convertColumnIndexToModel(column));
			if (r != null)
			{
				return r;
			}
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		if (row < 0 || column < 0 || !(getModel() instanceof DataModel))
		{
			return super.getToolTipText(e);
		}
		String tip = getDataModel().getToolTipText(row, convertColumnIndexToModel(column));
		// A null or empty tip from the model falls back to JTable's own.
		return tip == null || tip.length() == 0 ? super.getToolTipText(e) : tip;
	}
}
