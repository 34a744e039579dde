package rma.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell as a check box that reflects a Boolean value or a String parsed as a boolean.
 */
class RmaJTable$CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

   private RmaJTable$CheckBoxRenderer() {
	super();
   }

   /**
    * --------------------------------------------------------
    * getTableCellRendererComponent
    * 
    * Description: 
    * Gets the boolean rendered component for each cell.  Parses
    * field as either a boolean or string and does the appropriate
    * thing.
    * 
    * Parameters: JTable table - table 
    * Object value - data
    * boolean isSelected- true if selected data
    * boolean hasFocus - true if cell has focus
    * int row - row of cell
    * int column - column of cell
    * Return Value: Component - this renderer
    * 
    * --------------------------------------------------------
    */  
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // For any other value type, including null, the check box keeps whatever state the previous
      // cell left on this shared instance.
      if (value instanceof Boolean) {
     	setSelected( (value != null && ((Boolean)value).booleanValue()) );
      } else if (value instanceof String) {
     	// Boolean.parseBoolean is case-insensitive, and anything other than "true" gives false.
     	setSelected(Boolean.parseBoolean((String)value));
      }
      return this;
   }
}
