/*
 * Reads a model withdrawal output text file into one time series. The file is opened either
 * directly, when _testing is set, or through the client's remote file manager. The parameter name
 * and units are chosen from the file-name prefix. Lines after the first one containing "JDAY" are
 * parsed as a day number followed by values. readWithdrawalOutputFile fills _tscArray and
 * _paramToTscMap, which the getters read, so it must succeed first; it also builds a title from
 * the file name and its last-modified clock time.
 */
package hec.rss.plugins.w2.io;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.io.FilePath;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class WithdrawalOutputFile
{
	public static final String FILE_HEADER1 = "two_.opt";
	public static double W2_UNDEFINED_VALUE = -99.0;
	int _ntotalwq, _numLines;
	private Identifier             _id;
	private boolean                _parametersRead, _resultsRead;
	public boolean _testing = false;
	private TimeSeriesContainer[]  _tscArray;
	private Map<String,Integer> _paramToTscMap = new HashMap<String,Integer>();
	private String _title, _parameter,_units;
	private int _paramId = -1;
	
	protected boolean makeIdentifier(String fileName)
    {
        if (fileName.length() < 1)
        {
            return false;
        }
        
        FilePath filePath = new FilePath(fileName);
        HecFile hecfile = new HecFileImpl(filePath);
        _id = new Identifier(fileName);
        _id.setFile(hecfile);
        
        return true;
    }
	
	// read files and create time series container
	// assume format of files are consistent with model output

	public boolean readWithdrawalOutputFile(String path,int year)
	{
		// The year must be in 1899..2999, because setTime turns each day number into a time
		// counted from January 1 of this year.
		if (year < 1899 || year > 2999)
		{
			System.out.println("readTsrTimeSeries: Year undefined:\nFile: " + path + "Year: " + year);
			return false;
		}
		
		// In testing, the identifier and HecFile are built locally from the path; otherwise the
		// remote file manager opens the file and its identifier replaces _id.
		if (_testing)
		{
			if (!makeIdentifier(path))
				return false;
		}
		else
		{
			RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
			Identifier id = new Identifier(path);
			try
			{
				Identifier openId = fm.openFile(ClientApp.app().getUser(), id);
				_id = openId;
			}
			catch (RemoteException e)
			{
				System.out.println("readTsrTimeSeries: RemoteException opening " + path + " " + e);
				return false;
			}
		}

		if (_id == null || _id.getFile() == null)
			return false;
		else
		{
			HecFile file = _id.getFile();
			if (file == null)
				return false;

			String filename = RMAIO.getFileFromPath(path);
			String testpath = filename.toLowerCase();
			
			// The prefix is matched on the lower-cased file name only: "two" gives temperature,
			// "qwo" gives flow, and "cwo" clears the parameter and sets id -1. Any other prefix
			// leaves the fields from the previous read, or null and -1 on the first read.
			if (testpath.startsWith("two"))
			{
			   _parameter = "Temperature";
			   _paramId = Parameter.PARAMID_TEMP;
			   _units = "deg-c";
			}
			else if (testpath.startsWith("qwo"))
			{
				_parameter = "Flow";
				_paramId = Parameter.PARAMID_FLOW;
				_units = "cms";				
			}
			else if (testpath.startsWith("cwo"))
			{
				_parameter = "";
				_paramId = -1;
				_units = "";				
			}
	
			BufferedReader reader = file.getBufferedReader();
			// looks through the first 11 lines for the "JDAY" header, then reads the data lines
			List<String> lines = new ArrayList<String>();
			try
			{
				boolean found = false;
				// At most 11 lines (i = 0..10) are scanned for the header; end of file or no
				// "JDAY" among them fails the read.
				for (int i = 0; i <=10; i++)
				{
					String line = reader.readLine();
					if (line == null)
						return false;
					
					int index = line.indexOf("JDAY");
					if (index > -1)
					{
						found = true;
						break;
					}
				}
				if (!found)
					return false;
				
				String line;
				// Every later line is trimmed and kept unless it is blank.
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.length() == 0)
						continue;
	
					lines.add(line);
				}
			}
			catch (IOException e)
			{
				// An IOException is only printed; the lines read before it are still parsed below.
				System.out.println("IOException " + e);
			}
			finally  // make sure we close the file
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					//do nothing
				}
			}

			// Files with fewer than three data lines are rejected.
			if (lines.size() < 3)
				return false;
					
			int cnt = 0;
			int nlines = lines.size();
					
			// create the data 
				
			// create TimeSeriesContainer Array
			int ntsc = 1;
			// With ntsc = 1 only the first value column after the day (data[1]) is stored.
			TimeSeriesContainer[] tscArray = new TimeSeriesContainer[ntsc];
			for (int i = 0; i < tscArray.length; i++)
			{
				tscArray[i] = new TimeSeriesContainer();
				tscArray[i].fileName = path;
				tscArray[i].version = "";
				tscArray[i].units = _units;
				tscArray[i].parameter = _parameter;
			}
			
			for (int i = 0; i < tscArray.length; i++)
			{
				tscArray[i].times = new int[nlines];
				tscArray[i].values = new double[nlines];
			}

			HecTime time = new HecTime(1);
			time.showTimeAsBeginningOfDay(true);

			cnt = 0;
			for (int j = 0; j < nlines; j++)
			{
				String line = lines.get(j);
				// data[0] is the model day number; values are taken from data[k+1], so column 0 is
				// never stored as a value.
				double[] data = parseLineDoubles(line);
				double w2Julian = data[0];
				setTime(year, w2Julian, time);
		
				for (int k = 0; k < tscArray.length; k++)
					tscArray[k].times[cnt] = time.value();
				for (int k = 0; k < tscArray.length; k++)
					tscArray[k].values[cnt] = data[k+1];
				cnt++;
			}

			// adjust the sizes
			for (int k = 0; k < tscArray.length; k++)
				tscArray[k].numberValues = cnt;
			
			_tscArray = tscArray;
			// The map is rebuilt on every read and keyed by the parameter string, which
			// getSelectedTimeSeries matches against.
			_paramToTscMap.clear();
			for (int k = 0; k < tscArray.length; k++)
				_paramToTscMap.put(tscArray[k].parameter, Integer.valueOf(k));
			
			// create title
			long lastModTime = file.lastModified();
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeInMillis(lastModTime);
			int minute = cal.get(Calendar.MINUTE);
			String minStr = "" + minute;
			// Pads single-digit minutes, e.g. 5 becomes "05".
			if (minStr.length() < 2)
			{
				minStr = "0" + minStr;
			}
			// Calendar.HOUR is the 12-hour field (0..11), so 14:05 gives "2:05PM" and 00:30 gives
			// "0:30AM".
			String title = RMAIO.getFileFromPath(path) + " " + cal.get(Calendar.HOUR) + ":" + minStr + (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
			_title = title;
		}
		
		return true;
		
	}
	public String getTitle()
	{
		return _title;
	}

	protected double[] parseLineDoubles(String line)
	{
		// Only spaces separate tokens, so the array length equals the number of space-separated
		// fields on the line.
		StringTokenizer tokenizer = new StringTokenizer(line, " ");
		int ntok = tokenizer.countTokens();
		
		// allocate space
		double[] floatarray = new double[ntok];
		for (int i = 0; i < floatarray.length; i++)
		{
			String valStr = tokenizer.nextToken();
			floatarray[i] = RMAIO.parseDouble(valStr, 0.0);
		}
		return floatarray;

	}
	public TimeSeriesContainer[] getAllTimeSeries()
	{
		return _tscArray;
		
	}
	/**
	 * Two passes over the list: the first counts names that are in _paramToTscMap to size the
	 * array, the second fills it in request order. Unknown names are skipped. A null or empty list
	 * gives an empty array, and every element must be a String.
	 */
	public TimeSeriesContainer[] getSelectedTimeSeries(List selectedParameters)
	{
		TimeSeriesContainer[] tscArray = null;
		
		if (selectedParameters == null || selectedParameters.size() < 1)
		{
			return new TimeSeriesContainer[0];
		}
		else
		{
			int icnt = 0;
			int nsize = selectedParameters.size();
			for (int i = 0; i < nsize;  i++)
			{
				String paramName = (String) selectedParameters.get(i);
				if (_paramToTscMap.get(paramName) != null)
					icnt++;
			}
			
			tscArray = new TimeSeriesContainer[icnt];
			icnt = 0;
			for (int i = 0; i < nsize;  i++)
			{
				String paramName = (String) selectedParameters.get(i);
				if (_paramToTscMap.get(paramName) != null)
				{
					int idx = _paramToTscMap.get(paramName).intValue(); 	
					tscArray[icnt] = _tscArray[idx];
					icnt++;
				}
			}

		}
		return tscArray;
	}
	
    protected void setTime(int year, double julday, HecTime hecTime)
    {
        // A year below 1899 leaves hecTime unchanged, so the caller keeps the previous time.
        if (year < 1899)
        {
            return;
        }
        
        // Day 1.0 is January 1 at the start of the day. E.g. julday 32.5 gives (31.5 × 1440) +
        // 0.5, truncated to 45360 minutes, which is February 1 at 12:00. Rounding to the nearest
        // minute absorbs fractional error.
        int iminute = (int)((julday - 1.0)*1440. + .5);
        
        hecTime.setYearMonthDay(year, 1, 1, 0);
        hecTime.addMinutes(iminute);
    }
	
    /**
     * -1 until a "two" or "qwo" file is read, and again after a "cwo" file.
     */
    public int getParameterId()
    {
    	return _paramId;
    }
}
