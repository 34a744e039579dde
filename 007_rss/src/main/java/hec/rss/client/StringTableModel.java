/*
 * Wraps RmaTableModel with String-typed reads and simpler names for setting, reading and clearing
 * cells.
 */
package hec.rss.client;

import rma.swing.table.RmaTableModel;

/**
 * <p>
 * Similar to RmaTableModel, but the cells of this model are always interpreted
 * as String values.
 * </p>
 */
public class StringTableModel
        extends RmaTableModel
{
    public StringTableModel()
    {
        super();
    }

    /**
     * Sets only the column names on the new model.
     */
    public StringTableModel(String[] colNames)
    {
        super.setColumnNames(colNames);
    }

    public void setCell(Object o, int row, int col)
    {
        super.setValueAt(o, row, col);
    }

    public String getCellValue(int row, int col)
    {
        // Throws ClassCastException if the cell holds a non-String, because setCell accepts any
        // Object.
        return(String) super.getValueAt(row, col);
    }

    public void clear()
    {
        super.clearAll();
    }

}
