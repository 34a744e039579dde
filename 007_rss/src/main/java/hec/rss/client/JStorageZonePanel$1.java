package hec.rss.client;

import hec.heclib.util.Heclib;

import java.awt.Component;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

class JStorageZonePanel$1 extends RmaJTable {

	final JStorageZonePanel zonePanel;
	JStorageZonePanel$1(final JStorageZonePanel panel, Component parent, Object[] colNames) {
		super(parent,colNames);
		this.zonePanel = panel;
	}
	public boolean isValid(boolean warn)
	{
		Object nextValue		= null;
		int nextRow			= -1;	


		// Only an edit in the date column matters here. Its uncommitted editor value replaces that
		// row's stored cell, so the check sees what is being typed.
		if ( (nextRow = getEditingRow()) != -1 )
		{
		
			if ( getEditingColumn() == 0 )
			{
				nextValue =  getCellEditor().getCellEditorValue() ;
			}
		}

		String		prevDate = "";
		// The year starts at 1900. It goes up by one each time a row's day falls before the
		// previous row's day, meaning the dates wrapped.
		int			year = 1900;
		String    nextDate = "";
		int []			nextJul = new int [1];
		int []			firstJul = new int [1];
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
			
			// Null or empty cells are skipped, so blank rows neither advance the year nor move
			// prevDate.
			if ( cellValue != null  && !cellValue.toString().equals("") )
			{
				
				nextDate = cellValue.toString();
				if( i == 0)
				{
					prevDate = nextDate + Integer.toString(year);
					Heclib.Hec_datjul( prevDate, firstJul );
				}
				else
				{
					nextJul = new int [1];
					int []			prevJul = new int [1];
					Heclib.Hec_datjul( nextDate, nextJul );
					Heclib.Hec_datjul( prevDate, prevJul );
					if ( nextJul[0] < prevJul[0] )
				    {
						 ++year;
				    }
					prevDate = nextDate;
					nextDate = nextDate + Integer.toString(year);
					// After a wrap, any day later than the first row's day would run past one full
					// year.
					if(year - 1900 > 0)
					{
						if ( nextJul[0] > firstJul[0] )
						{
								// entered a date into the next year after advancing the year - not allowed
							RMAIO.postError(zonePanel, "Cannot enter multi-year data." );
							return false;
						}
					}
				}
			}
		}
		return true;
	}


}
