package rma.swing.table;

import hec.data.ParameterString;
import hec.data.Units;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
This class is for rendering parameter string cells. Values of type
ParameterString are rendered in the display units system.
*/

public class ParameterStringCellRenderer 
extends RmaCellRenderer 
implements UnitsCellRenderer
{
    /**
     * Integer.MIN_VALUE is the default for an unset system, and it is passed to renderString as it
     * stands.
     */
    int m_displayUnitSystem = Integer.MIN_VALUE;

    public ParameterStringCellRenderer( )
	{
        super( );

		JLabel jc = (JLabel)getComponent( );

		jc.setHorizontalAlignment( jc.LEFT );
    }
	
	/**
	* Sets the disaply units system independent of the 
	* numbers set in the table. Used to display numbers
	* in user defined units.
	* 	@param system	The user defined units system.
	* 					This parameter is represented by an int
	*					and should be a value supported by
	*					the hec.data.Units class.
	*	@throws IllegalArgumentException if the units system is 
	*			invalid.
	**/
	public void setDisplayUnitsSystem( int system) {
		if (!Units.isValidUnitsSystem(system))
			throw new IllegalArgumentException(
			"Invalid Unit System");
		m_displayUnitSystem = system;
	}

    /**
        Overridden method from TableCellRenderer interface. If the cell value
        is a ParameterString, its text is rendered in the display units system;
        other values are left as rendered by the superclass.
        
        @param table the table being formatted
        @param tableValue the current value of the cell being rendered
        @param isSelected whether the cell is selected
        @param hasFocus whether the cell has the focus
        @param row the row of this cell
        @param col the column of this cell
        @return the component that renders the cell
    */
    public Component getTableCellRendererComponent( 
		JTable table, Object tableValue, boolean isSelected, 
		boolean hasFocus, int row, int col)
    {

        JLabel jc = (JLabel) super.getTableCellRendererComponent(
            table, tableValue, isSelected, hasFocus, row, col);
        
        // Values that are not a ParameterString keep the text the superclass gave them.
        if (!(tableValue instanceof ParameterString))
            return jc;

        // The text is rebuilt in the display units system, so the superclass text is replaced only
        // for parameter strings.
        jc.setText( ((ParameterString)tableValue).renderString( m_displayUnitSystem ));
        
        return jc;
    }
}
