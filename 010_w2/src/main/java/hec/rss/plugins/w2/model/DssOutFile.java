/*
 * Collects DssOutData entries for one HecFile, together with a DSS file name and a year kept as a
 * string.
 */
package hec.rss.plugins.w2.model;

import hec.io.HecFile;

import java.util.ArrayList;
import java.util.List;

public class DssOutFile
{
	private HecFile _file;
	private String _dssFile;
	private String _year;
	private List<DssOutData> _dssOutDataList = new ArrayList<DssOutData>();
	
	public DssOutFile(HecFile file)
	{
		_file = file;
	}

	public void setDssFile(String dssFile)
	{
		_dssFile = dssFile;
	}
	
	public void setYear(String year)
	{
		_year = year;
	}
	
	/**
	 * Entries keep the order in which they were added, and duplicates are kept.
	 */
	public void add(DssOutData data)
	{
		_dssOutDataList.add(data);
	}
}
