/*
 * Stand-in for the hec library's hec.heclib.grid.GriddedData: stores grids in the record store and reads them back. A grid's pathname takes the A, B, C and F
 * parts given, the start of its time window as D part and the end as E part ("01JAN2001:0600").
 */
package hec.heclib.grid;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

public class GriddedData extends HecDataManager
{
	private final DSSPathname _pathname = new DSSPathname();

	public GriddedData()
	{
	}

	public void setGriddedPathnameParts(String aPart, String bPart, String cPart, String fPart)
	{
		_pathname.setAPart(aPart);
		_pathname.setBPart(bPart);
		_pathname.setCPart(cPart);
		_pathname.setFPart(fPart);
	}

	/**
	 * Sets the D and E parts from the grid's time window.
	 */
	public void setGriddedTimeWindow(HecTime start, HecTime end)
	{
		_pathname.setDPart(gridTime(start));
		_pathname.setEPart(gridTime(end));
	}

	private static String gridTime(HecTime t)
	{
		if (t == null || !t.isDefined())
		{
			return "";
		}
		int minutes = t.minutesSinceMidnight();
		int julian = t.julian();
		if (minutes == 0)
		{
			julian--;
			minutes = 1440;
		}
		return HecTime.juldat(julian, 104) + ":" + (minutes / 60 < 10 ? "0" : "") + minutes / 60
			+ (minutes % 60 < 10 ? "0" : "") + minutes % 60;
	}

	public String getPathname()
	{
		return _pathname.getPathname();
	}

	/**
	 * Stores the grid under the pathname set, after setting its statistics and range counts.
	 * @return 0 when stored, a negative number when not
	 */
	public int storeGriddedData(GridInfo info, GridData data)
	{
		if (info == null || data == null || data.getData() == null)
		{
			return -2;
		}
		info.computeStatistics(data.getData());
		return storeRecord(getPathname(), new GridData(data.getData().clone(), info));
	}

	/**
	 * The grid stored under the pathname set, or null.
	 */
	public GridData retrieveGriddedData()
	{
		Object record = readRecord(getPathname());
		return record instanceof GridData ? (GridData) record : null;
	}
}
