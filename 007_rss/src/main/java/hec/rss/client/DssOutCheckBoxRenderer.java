package hec.rss.client;

import hec.ui.TristateCheckBox;
import hec.ui.TristateCheckBoxData;

import java.awt.Component;

import javax.swing.ButtonModel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;

public class DssOutCheckBoxRenderer extends RmaJCheckBox implements TableCellRenderer
{
  private boolean _isRowHeader;
  private boolean _ignoreModified = false;


  /**
   * DssOutCheckBoxRenderer
   */
  public DssOutCheckBoxRenderer()
  {
    _isRowHeader = false;

  }

  /**
   * DssOutCheckBoxRenderer
   */
  public DssOutCheckBoxRenderer(boolean isRowHeader)
  {
    _isRowHeader = isRowHeader;
  }

  /**
   * Returns the default table cell renderer.
   *
   * @param table  the <code>JTable</code>
   * @param value  the value to assign to the cell at
   *			<code>[row, column]</code>
   * @param isSelected true if cell is selected
   * @param hasFocus true if cell has focus
   * @param row  the row of the cell to render
   * @param column the column of the cell to render
   * @return the default table cell renderer
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Setting state while rendering fires setModified; this flag stops those calls from marking
    // the renderer modified.
    _ignoreModified = true;

    // The shared renderer is reused for every cell, so the pressed and armed state left from the
    // last cell is cleared first.
    ButtonModel model = this.getModel();
    model.setPressed(false);
    model.setArmed(false);


    setBackground(( (RmaJTable)table).getColumnHeaderBackground(column));
    if (value instanceof TristateCheckBoxData)
    {
      TristateCheckBoxData state = (TristateCheckBoxData)value;
      setText(((TristateCheckBoxData)value).getLabel());
      TristateCheckBox.State u = state.getState();

      // A semi-selected state is drawn as selected plus pressed and armed, which gives the partial
      // look, but only in editable cells.
      if (u == TristateCheckBox.SELECTED)
      {
        setSelected(Boolean.valueOf("true"));

      }
      else if (u == TristateCheckBox.NOT_SELECTED)
      {
        setSelected(Boolean.valueOf("false"));

      }
      else if (u == TristateCheckBox.SEMI_SELECTED)
      {
        setSelected(Boolean.valueOf("true"));
        if (table.isCellEditable(row, column))
        {
          model.setPressed(true);
          model.setArmed(true);
        }
      }

      if (table.isCellEditable(row, column))
      {
        this.setEnabled(true);
      }
      else
      {
        this.setEnabled(false);
      }

    }
    else
    {
      if (table.isCellEditable(row, column))
      {
        this.setEnabled(true);
      }
      else
      {
        this.setEnabled(false);
      }
      this.setForeground(table.getForeground());

      // Non-tristate values count as checked only when their text equals "true", ignoring case;
      // null shows as unchecked.
      setSelected(value != null && "true".equalsIgnoreCase(value.toString()));
    }
    _ignoreModified = false;

    return this;
  }

  /**
   * setModified
   *
   * @param modified boolean
   */
  public void setModified(boolean modified)
  {
    // Only calls made outside rendering reach the parent's modified state.
    if (_ignoreModified == false)
    {
      super.setModified(modified);
    }
  }
}
