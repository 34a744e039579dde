package hec.rss.client;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

class JStorageZonePanel$DateTimeTablePanel$1 extends RmaJTable 
{
JStorageZonePanel$DateTimeTablePanel$1(final JStorageZonePanel$DateTimeTablePanel tablePanel, Component parent, final JStorageZonePanel zonePanel) {
	super(parent);
	dateTimePanel = tablePanel;
	this.zonePanel = zonePanel;
}

final JStorageZonePanel zonePanel;
final JStorageZonePanel$DateTimeTablePanel dateTimePanel;
	
	/**
	 * Pastes a date or time cell, combining it with the row's existing date/time.
	 */
	@Override
	protected int pasteCell(String nextCell,int row, int col)
	{
		//If we're not in the first or second column don't do anything special
		if (col > 1)
		{
			return super.pasteCell(nextCell,row,col);
		}
		//If we're pasting over the first row don't do anything else
		if (row == 0)
		{
			// The first row is fixed. Pasting onto it changes nothing and still returns 0.
			return 0;
		}
		HecTimeArray htarray = (HecTimeArray)getModel().getValueAt(row,col);
			
		HecTime ht_row = htarray.element(0);//get the dateTime of the row we are pasting into

		String nextDate;
		String nextTime;
		String nextDateTime;
		Date tempDate = null;
		if(col==0)
		{
			nextDate = nextCell;
			if(ht_row.isDefined())
			{
				// the time must match the HHmm pattern
				nextTime = ht_row.time().replace(":", "");
			}
			else
			{
				// With no existing time, 0100 is combined with the pasted date.
				nextTime = "0100";
			}
		}
		else
		{
			if(ht_row.isDefined())
			{
				// The first five characters of date(4) give the ddMMM part, for example "15MAR".
				nextDate = ht_row.date(4).substring(0,5);
			}
			else
			{
				nextDate = "01JAN";
			}
			nextTime = nextCell;
		}

		nextDateTime = nextDate+" "+nextTime;
		// The text has the form "15MAR 0130" and is parsed in the workspace time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");
		TimeZone tz = ClientApp.Workspace().getTimeZone();
		try
		{
			sdf.setTimeZone(tz);
			tempDate = sdf.parse(nextDateTime);
		}
		catch (Exception ex)
		{
		}
		// Parse exceptions are swallowed. A null result prints a message and returns 0 without
		// touching the model.
		if (tempDate == null) 
		{
			System.out.println("ERROR with Date/Time Parse");
			return 0;//ERROR with Date/Time Parse
		}
		// The raw offset is in milliseconds, so -21600000 / 60000 gives -360 minutes. Daylight
		// saving is not included.
		HecTime nextOp = new HecTime(tempDate, tz.getRawOffset()/60000);
		//Change the date or time in the array
		htarray.set(0,nextOp);
			
		getModel().setValueAt(htarray,row,col);
		return 0;
	}

	/**
	 * ValidityCheck is used to ensure that any edits made to the seasonal data are valid.
	 */
	public boolean isValid(boolean check)
	{
		
		Object nextValue		= null;
		String		prevDate		= "";
		int			nextRow			= -1;	
		int	prevRow		= -1;
		// Compares the edited row's date with the row above. When no row is being edited, the
		// outcome depends on getValueAt(-1, 0), which is not shown here.
		if ( (nextRow = getEditingRow()) != -1 )
		{
			prevRow = nextRow - 1;
		}
		// Reads the model's current value, not the editor's pending value.
		nextValue = getValueAt(nextRow, 0);
		if(nextRow > 0 && (nextValue != null  && !nextValue.toString().equals("")))
		{
			String nextDate = nextValue.toString();
			if(prevRow == -1)
			{
				prevDate = getValueAt(0,0).toString();
			}
			else
			{
				prevDate = getValueAt(prevRow,0).toString();
			}
			
			HecTime nextRowHecTime = new HecTime(nextDate);
			HecTime prevRowHecTime = new HecTime(prevDate);
			// The date must be strictly later than the previous row's date. Otherwise an error is
			// posted and the edit is cancelled, yet true is still returned.
			if(nextRowHecTime.greaterThan(prevRowHecTime))
			{
				return true;
			}
			else
			{
				RMAIO.postError(dateTimePanel.zonePanel, "Cannot enter multi-year data." );
				cellEditor.cancelCellEditing();
				return true;
			}
		}
		return true;

	}
}
