/*
 * Header mouse listener for a DataSetTxTemplateTableModel. It maps the click's x position to a
 * view column, converts that to the model column and passes it to setSortColumn.
 */
package hec.dataui.tx;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sorts the DataSetTxTemplateTableModel on the column whose header is clicked; a second click on the same column
 * reverses the order.
 */
class TemplateTableSortAdapter extends MouseAdapter
{
  final DataSetTxTemplateTableModel model;

  TemplateTableSortAdapter(DataSetTxTemplateTableModel model)
  {
    this.model = model;
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    if (model._table == null) {
      return;
    }
    int viewColumn = model._table.getColumnModel().getColumnIndexAtX(e.getX());
    if (viewColumn < 0) {
      return;
    }
    // Converting the index keeps the right column after the user has reordered the columns by
    // dragging them.
    model.setSortColumn(model._table.convertColumnIndexToModel(viewColumn));
  }
}
