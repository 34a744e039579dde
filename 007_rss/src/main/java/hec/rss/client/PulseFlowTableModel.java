/*
 * Table model for the pulse routing table. Each row's "use default" checkbox decides whether that
 * row's pulse flow cell can be edited. Changes made through setValueAt keep the checkbox and the
 * pulse flow cell in step.
 */
package hec.rss.client;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;

class PulseFlowTableModel extends RmaTableModel implements RmaTableModelInterface
{
  //column indices
  final static int CHECKBOX_COL = 2;
  final static int PULSE_FLOW_COL = 3;
  
  final PulseRoutingOptionsDialog owner;
  
  /**
  *Constructor 
  */
  public 
  PulseFlowTableModel(PulseRoutingOptionsDialog parent, String[] columnNames, boolean[] columnEdittable)
  {
    // The model starts with one empty row. The dialog's fillForm clears the rows and appends its
    // own, so this starting row never lasts.
    super(columnNames, new Object[1][columnNames.length], columnEdittable);
    owner = parent;
  }


  @Override
  public void setValueAt(Object aValue, int row, int col)
  {
    super.setValueAt(aValue, row, col);
    
    //if the checkbox was changed, enable or disable the pulse flow value col
    if(col == CHECKBOX_COL && aValue instanceof Boolean)
    {
      // The pulse flow cell is enabled only when the checkbox is cleared. For example, setting the
      // checkbox to true disables column 3 in the same row.
      setCellEnabled(!((Boolean)aValue).booleanValue(), row, PULSE_FLOW_COL);
      // Fires an update for the pulse flow cell so the table redraws it in its new enabled or
      // disabled state.
      fireTableCellUpdated(row, PULSE_FLOW_COL);
    }
  }

}
