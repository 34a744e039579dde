/*
 * Holds the user's hot start choices: whether to create a hot start file, and when to save it (end
 * of run, lookback, an interval, or a fixed date). It also holds how much to save and where, and
 * whether to load one from another alternative. writeData emits a block of Key:value lines framed
 * by "Hotstart Options" and "Hotstart End". loadData reads lines back until that end marker,
 * matching keys without regard to case. clone copies the two date objects so that copies do not
 * share them, and outputReport writes the settings as attributes of an XML element.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * This object stores user options for saving and loading hot start files.
 * */
public class HotstartOptions implements Serializable, Cloneable, AltInputReportInfc
{

//** data members
private boolean _createHotstart;
private boolean _saveAtEndofSim;
private boolean _saveAtInterval;
/**
 * The two HecTime fields are created once in the constructor and kept. Their setters pass the new
 * date to set on the held instance, and their getters return that same instance, so changes made
 * through a returned date alter these options.
 */
private HecTime _intervalDateTime;
private int _timeStep;
private int _timeIncrement;
private String _destDir;
/**
 * Written and read under the key TimeStepsToSave.
 */
private double _hoursToSave;
private boolean _loadHotstart;
private String _loadAltName;
/**
 * Set only by loadData and written back by writeData; it has no accessor.
 */
private String _srcDir;
private boolean _saveAtDateTime;
private HecTime _saveAtDate;
private boolean _saveAtLookback;

public HotstartOptions()
{
super();
_createHotstart = false;
_saveAtEndofSim = false;
_saveAtInterval = false;
_timeStep = 1;
_timeIncrement = 2;
_hoursToSave = 1.0;
_loadHotstart = false;
_saveAtDate = new HecTime();
_saveAtDate.showTimeAsBeginningOfDay(true);
_intervalDateTime = new HecTime();
_intervalDateTime.showTimeAsBeginningOfDay(true);
}

//** methods

public boolean shouldCreateHotstart(){ return _createHotstart; }
public void setCreateHotstart( boolean set ){ _createHotstart = set; }

public boolean shouldSaveAtEndofSim(){ return _saveAtEndofSim; }
public void setSaveAtEndofSim( boolean set ){ _saveAtEndofSim = set; }

public boolean shouldSaveAtInterval(){ return _saveAtInterval; }
public void setSaveAtInterval( boolean set ){ _saveAtInterval = set; }

public void setIntervalDateTime( HecTime date )
{
_intervalDateTime.set(date);
}

public HecTime getIntervalDateTime()
{
return _intervalDateTime;
}

public int getTimeStep(){ return _timeStep; }
public void setTimeStep( int set ){ _timeStep = set; }

public int getTimeIncrement(){ return _timeIncrement; }
public void setTimeIncrement( int set ){ _timeIncrement = set; }

public String getDestDir(){ return _destDir; }
public void setDestDir( String s ){ _destDir = s; }

public double getHoursToSave(){ return _hoursToSave; }
public void setHoursToSave( double set ){ _hoursToSave = set; }

public boolean shouldLoadHotstart(){ return _loadHotstart; }
public void setLoadHotstart( boolean set ){ _loadHotstart = set; }

public String getLoadAltName(){ return _loadAltName; }
public void setLoadAltName( String s ){ _loadAltName = s; }

/**
 * Two overloads share this name. The boolean one sets the save-at-date flag, and the HecTime one
 * sets the date itself.
 */
public void setSaveAtDateTime( boolean set )
{
_saveAtDateTime = set;
}
public boolean shouldSaveAtDateTime()
{
return _saveAtDateTime;
}

public void setSaveAtDateTime( HecTime date )
{
_saveAtDate.set(date);
}
public HecTime getSaveAtDateTime()
{
return _saveAtDate;
}

public boolean shouldSaveAtLookback(){ return _saveAtLookback; }
public void setSaveAtLookback( boolean set ){ _saveAtLookback = set; }

public boolean writeData(BufferedWriter bw) throws IOException
{
if( bw == null ) return false;

bw.write("Hotstart Options");
bw.newLine();
bw.write("CreateHotStart:");
bw.write(String.valueOf(_createHotstart));
bw.newLine();
bw.write("SaveAtEnd:");
bw.write(String.valueOf(_saveAtEndofSim));
bw.newLine();
bw.write("SaveAtLookback:");
bw.write(String.valueOf(_saveAtLookback));
bw.newLine();
bw.write("SaveAtInterval:");
bw.write(String.valueOf(_saveAtInterval));
bw.newLine();
bw.write("IntervalDateTime:");
// The interval date is written with String.valueOf. The save date below is written with
// dateAndTime, and only when it is defined.
bw.write(String.valueOf(_intervalDateTime));
bw.newLine();
bw.write("TimeStep:");
bw.write(String.valueOf(_timeStep));
bw.newLine();
bw.write("TimeIncrement:");
bw.write(String.valueOf(_timeIncrement));
bw.newLine();

bw.write("SaveAtDateTime:");
bw.write(String.valueOf(_saveAtDateTime));
bw.newLine();

if( _saveAtDate.isDefined() )
	{
	bw.write("SaveAtDate:");
	bw.write(_saveAtDate.dateAndTime());
	bw.newLine();
	}
// Null strings are skipped, so on reading, their fields keep whatever value they already had.
if( _destDir != null )
	{
	bw.write("DestDir:" + _destDir );
	bw.newLine();
	}
bw.write("TimeStepsToSave:");
bw.write(String.valueOf(_hoursToSave));
bw.newLine();
bw.write("LoadHotstart:");
bw.write(String.valueOf(_loadHotstart));
bw.newLine();
if( _loadAltName != null )
	{
	bw.write("AltName:");
	bw.write(_loadAltName);
	bw.newLine();
	}
if( _srcDir != null )
	{
	bw.write("SrcDir:" ); bw.write( _srcDir );
	bw.newLine();
	}
bw.write("Hotstart End" );
bw.newLine();
return true;
}

public boolean loadData(BufferedReader br) throws IOException
{
if( br == null ) return false;

String line;
while( (line = br.readLine()) != null )
	{
	line = line.trim();
	// Reading stops at the end marker, so lines after it stay in the reader for the caller. A
	// missing marker reads to the end of the stream.
	if( "Hotstart End".equalsIgnoreCase(line) ) break;
	
	// Lines whose key matches none of the branches below are ignored.
	String type = RMAIO.getType(line, ":" );
	String param = RMAIO.getParam(line, ":");
	if( "CreateHotStart".equalsIgnoreCase(type))
		{
		_createHotstart = Boolean.parseBoolean(param);
		continue;
		}
	if( "SaveAtEnd".equalsIgnoreCase(type))
		{
		_saveAtEndofSim = Boolean.parseBoolean(param);
		continue;
		}
	
	if( "SaveAtLookback".equalsIgnoreCase(type))
		{
		_saveAtLookback = Boolean.parseBoolean(param);
		continue;
		}
	if( "SaveAtInterval".equalsIgnoreCase(type))
	{
	_saveAtInterval = Boolean.parseBoolean(param);
	continue;
	}
	if( "IntervalDateTime".equalsIgnoreCase(type))
	{
	_intervalDateTime.set(param);
	continue;
	}
	
	if( "TimeStep".equalsIgnoreCase(type))
		{
		_timeStep = RMAIO.parseInt(param);
		continue;
		}
	if( "TimeIncrement".equalsIgnoreCase(type))
	{
	_timeIncrement = RMAIO.parseInt(param);
	continue;
	}
	
	if( "DestDir".equalsIgnoreCase(type))
		{
		_destDir = param;
		continue;
		}
	if( "TimeStepsToSave".equalsIgnoreCase(type))
		{
		_hoursToSave = RMAIO.parseDouble(param);
		continue;
		}
	if( "LoadHotstart".equalsIgnoreCase(type))
		{
		_loadHotstart = Boolean.parseBoolean(param);
		continue;
		}
	if( "AltName".equalsIgnoreCase(type))
		{
		_loadAltName = param;
		continue;
		}
	if( "SrcDir".equalsIgnoreCase(type) )
		{
		_srcDir = param;
		continue;
		}
	if( "SaveAtDateTime".equalsIgnoreCase(type))
		{
		_saveAtDateTime = Boolean.parseBoolean(param);
		continue;
		}
	// The last branch needs no continue, since nothing follows it.
	if( "SaveAtDate".equalsIgnoreCase(type))
		{
		_saveAtDate.set(param);
		}
	}

return true;
}

@Override public HotstartOptions clone()
{
try
	{
	// super.clone copies fields shallowly. The date objects are replaced with new ones set from
	// this object's dates, so the copy can change its dates independently.
	HotstartOptions cl = (HotstartOptions)super.clone();
	cl._saveAtDate = new HecTime();
	cl._saveAtDate.set(_saveAtDate);
	
	cl._intervalDateTime = new HecTime();
	cl._intervalDateTime.set(_intervalDateTime);
	return cl;
	}
catch(CloneNotSupportedException cnse)
	{
	System.out.println("clone: Exception cloning HotstartOptions " + cnse );
	return null;
	}
}
@Override
public void outputReport( AltInputReportPreferences prefs, Element e )
{
e.setAttribute("Create_Hotstart_File", Boolean.toString(_createHotstart));
e.setAttribute("Number_of_Hours_to_Save", Double.toString(_hoursToSave));

// The lookback flag is reported as Save_at_State_of_Simulation.
e.setAttribute("Save_at_State_of_Simulation",Boolean.toString( _saveAtLookback));
e.setAttribute("Save_at_End_of_Simulation", Boolean.toString(_saveAtEndofSim));
e.setAttribute("Save_at_Data_Time",Boolean.toString( _saveAtDateTime));
e.setAttribute("Date",_saveAtDate.toString(4));
e.setAttribute("Save_at_Interval", Boolean.toString(_saveAtInterval));
e.setAttribute("Interval", Integer.toString(_timeIncrement));
e.setAttribute("Interval_Date_Time",_intervalDateTime.toString(4));
	
e.setAttribute("Load_Hotstart_File", Boolean.toString(_loadHotstart));
// The alternative name is added only when set. The source and destination directories are not
// reported.
if( getLoadAltName() != null )
	{
	e.setAttribute("Alternative_Name", getLoadAltName());
	}
}
}
