package hec.rss.client;

import hec.heclib.util.Heclib;

import java.awt.Component;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Rejects date columns whose rows cover more than one year, counting from the first row's date.
 */
class JStorageZonePanel$DateTablePanel$1 extends RmaJTable 
{
	final JStorageZonePanel$DateTablePanel dateTablePanel;

JStorageZonePanel$DateTablePanel$1(final JStorageZonePanel$DateTablePanel tablePanel, Component parent, final JStorageZonePanel jStorageZonePanel) {
	super(parent);
	dateTablePanel = tablePanel;
	zonePanel = jStorageZonePanel;
}

final JStorageZonePanel zonePanel;
	/**
	 * ValidityCheck is used to ensure that any edits made to the seasonal data are valid.
	 */
public boolean isValid(boolean warn)
{
	Object nextValue		= null;
	String		prevDate		= "";
	int			year			= 1900;
	int [] firstJul = new int[1];
	int			nextRow			= -1;	
	// Only column-0 edits are checked. That row then uses the pending editor value instead of the
	// stored one.
	if ( (nextRow = getEditingRow () ) != -1 )
	{
		if ( getEditingColumn() == 0  )
		{
			nextValue = getCellEditor().getCellEditorValue();
		}
	}
	for ( int i = 0; i < getNumRows(); i++ )
	{
		// the row being edited uses the editor's value
		Object cellValue;
		if ( i == nextRow )
		{
			cellValue = nextValue;
		}
		else
		{
			cellValue = getValueAt(i,0);
		}
		String nextDate;
		if ( cellValue != null  && !cellValue.toString().equals("") )
		{
			nextDate = cellValue.toString();
			if( i == 0)
			{
				// The first row gets the base year appended. Its Julian day is kept as the
				// one-year limit.
				prevDate = nextDate + Integer.toString(year);
				Heclib.Hec_datjul( prevDate, firstJul );
			}
			else
			{
				int []			nextJul = new int [1];
				int []			prevJul = new int [1];
				Heclib.Hec_datjul( nextDate, nextJul );
				Heclib.Hec_datjul( prevDate, prevJul );
				// A day earlier than the previous row's day counts as crossing into the following
				// year.
				if ( nextJul[0] < prevJul[0] )
				{
					 ++year;
				}
				prevDate = nextDate;
				nextDate += Integer.toString(year);
				// Once the year has advanced, a day past the first row's day is refused, and an
				// error is posted on the outer panel.
				if(year - 1900 > 0)
				{
					if ( nextJul[0] > firstJul[0] )
					{
							// entered a date into the next year after advancing the year - not allowed
						RMAIO.postError(dateTablePanel.zonePanel, "Cannot enter multi-year data." );
						return false;
					}
				}
			}
		}
	}
	return true;

}
}
