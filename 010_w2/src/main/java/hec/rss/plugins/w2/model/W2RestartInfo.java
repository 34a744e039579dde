/*
 * Holds the restart settings for a W2 run: input and output restart file names, flags for reading
 * and writing restart files, and a list of date-time frequency records for the output. The getters
 * hand out "" for unset names and a copy of the record list.
 */
package hec.rss.plugins.w2.model;

import java.util.ArrayList;
import java.util.List;

public class W2RestartInfo implements Cloneable 
{
	private String _inputRestartFile;
	private String _outputRestartFile;
	private boolean _shouldWriteRestartFiles;
	private boolean _shouldInputRestartFile;

	/**
	 * Owned by this object: the setter copies into it and the getter copies out of it, so callers
	 * never hold the internal list.
	 */
	List<DateTimeFrequencyRecord> _outputRecordList = new ArrayList<DateTimeFrequencyRecord>();
	
	
	public String getInputRestartFilename()
	{
		// An unset name is returned as "" so callers need no null check.
		if(_inputRestartFile == null)
		{
			return "";
		}
		return _inputRestartFile;
	}
	
	public void setInputRestartFilename(String name)
	{
		_inputRestartFile = name;
	}


	
	public String getOutputRestartFilename()
	{
		if(_outputRestartFile == null)
		{
			return "";
		}
		return _outputRestartFile;
	}
	
	public void setOutputRestartFilename(String name)
	{
		 _outputRestartFile = name;
	}
	

	
	
	public boolean shouldInputRestartFile()
	{
		return _shouldInputRestartFile;
	}
	
	public void setShouldInputRestartFile(boolean tf)
	{
		_shouldInputRestartFile = tf;
	}
	
	public boolean shouldWriteRestartFile()
	{
		return _shouldWriteRestartFiles;
	}
	
	public void setShouldWriteRestartFile(boolean tf)
	{
		_shouldWriteRestartFiles = tf;
	}

	/**
	 * Returns a new list each time, so changes a caller makes to it do not reach this object.
	 */
	public List<DateTimeFrequencyRecord> getOutputRecordsList()
	{
		List<DateTimeFrequencyRecord> l = new ArrayList<DateTimeFrequencyRecord>();
		if(_outputRecordList !=  null)
		{
			l.addAll(_outputRecordList);			
		}
		return l;
	}
	
	
	public void setOutputRecordsList(List<DateTimeFrequencyRecord> recordsList)
	{
		// Clears the list before copying; a null argument leaves it empty.
		_outputRecordList.clear();
		if(recordsList == null)
		{
			return;
		}
		_outputRecordList.addAll(recordsList);
	}
	
	@Override
	public W2RestartInfo clone()
	{
		try
		{
			W2RestartInfo that = (W2RestartInfo)super.clone();
			// The record list is rebuilt and every record is cloned, so the copy shares no records
			// with the original.
			that._outputRecordList = new ArrayList<DateTimeFrequencyRecord>(this._outputRecordList.size());
			
			for(int i=0; i<_outputRecordList.size(); ++i)
			{
				DateTimeFrequencyRecord rec0 = _outputRecordList.get(i);
				DateTimeFrequencyRecord rec = rec0.clone();
				that._outputRecordList.add(rec);
			}
			return that;
		}
		catch(CloneNotSupportedException cne)
		{
			System.out.println("clone: exception " +cne);
			return null;
		}
		
		
	}

	
}
