/*
 * Reads a comma-separated fish habitat text file into two time series per species, one for percent
 * volume and one for volume. readHabitatOutputFile opens the file (directly when _testing is set,
 * otherwise through the client's remote file manager), checks the header lines and collects the
 * remaining non-blank lines. Lines before the first one containing JDAY each define a FishSpecies,
 * and every later line gives a day value followed by one value pair per species. setTime turns the
 * day value into an HecTime for the given year. getAllTimeSeries, getTitle and getLinesRead report
 * on the last read.
 */
package hec.rss.plugins.w2.io;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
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

public class HabitatOutputFile
{
	public static final String FILE_HEADER1 = "hab_.opt";
	public static double W2_UNDEFINED_VALUE = -99.;

	int _ntotalwq;
	/**
	 * Count of non-blank trimmed lines after the three header lines; it is set before the content
	 * checks, so it is filled even when the read later fails.
	 */
	int _numLines;

	/**
	 * Set by makeIdentifier or by the remote open; its file supplies both the reader and the
	 * modification time used for the title.
	 */
	private Identifier _id;
	private boolean _parametersRead;
	private boolean _resultsRead;
	public boolean _testing = false;

	/**
	 * Assigned only at the end of a successful parse, so until then getAllTimeSeries returns an
	 * empty array.
	 */
	private FishSpecies[] _fishArray;
	private Map<String, Integer> _paramToTscMap = new HashMap<String, Integer>();
	private String _title;

	public HabitatOutputFile()
	{

	}

	/**
	 * An empty name fails; any other name is wrapped in a local HecFileImpl without checking that
	 * the file exists.
	 */
	protected boolean makeIdentifier(String fileName)
	{
		if (fileName.length() < 1)
		{
			return false;
		}
		FilePath filePath = new FilePath(fileName);
		HecFile hecfile = new HecFileImpl(filePath);
		this._id = new Identifier(fileName);
		this._id.setFile(hecfile);
		return true;
	}

	public boolean readHabitatOutputFile(String path, int year)
	{
		// Only years 1899 through 2999 are accepted, since every time stamp is built relative to
		// January 1 of this year.
		if (year < 1899 || year > 2999)
		{
			System.out
					.println("readHabitatOutputFile: Year undefined:\n"
							+ "File: " + path + "Year: " + year);
			return false;
		}

		if (this._testing)
		{
			boolean ok = makeIdentifier(path);
			if (!ok) return false;
		}
		else
		{
			RmiFileManager fm = (RmiFileManager) ClientApp.app()
					.getFileManager().getRemote();
			Identifier id = new Identifier(path);
			try
			{
				Identifier openId = fm.openFile(ClientApp.app().getUser(), id);
				_id = openId;
			}
			catch (RemoteException e)
			{
				System.out
						.println("readHabitatOutputFile: RemoteException opening "
								+ path + " " + e);
				return false;
			}
		}

		// Either open path can leave no usable file, and then nothing can be parsed.
		if (_id == null || _id.getFile() == null) return false;

		//
		// Read the first few lines to get the names of the fish species first
		//
		HecFile file = _id.getFile();
		if (file == null) return false;
		BufferedReader reader = file.getBufferedReader();
		List<String> lines = new ArrayList<String>();
		String header = "";
		String line;
		try
		{

			//
			// The first three lines
			//
			header = reader.readLine();
			// The first line must contain "Fish habitat", the second is skipped unchecked, and the
			// third must contain "Species".
			if (header == null || header.indexOf("Fish habitat") < 0)
			{
				System.out
						.println("readHabitatOutputFile: Unexpected header line \n"
								+ "File:" + path + "\n" + "Line: " + header);
				return false;
			}
			header = reader.readLine(); // blank
			header = reader.readLine(); // this is the line with species, min
										// temp, max temp, etc.
			if (header == null || header.indexOf("Species") < 0)
			{
				System.out.println("readHabitatOutputFile: "
						+ "Expected 'Species' line \n" + "File:" + path + "\n"
						+ "Line: " + header);
				return false;
			}

			//
			// Then read the rest
			//
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int ilen = line.length();
				// Because blank lines are dropped here, only a JDAY line can end the species
				// section below.
				if (ilen == 0) continue;
				lines.add(line);
			}

		}
		catch (java.io.IOException e)
		{
			System.out.println("IOException " + e);
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
		}

		this._numLines = lines.size();

		//
		// If there are not enough lines, return
		//
		if (lines.size() < 3) return false;

		int icnt = 0;

		//
		// The first part of the habitat file describes the fish species used
		// Anything with the word JDAY in it is an indication that the result
		// part of the file has started
		//
		List<FishSpecies> fishList = new ArrayList<FishSpecies>();
		int iline;
		int istart = -1;
		// Species definitions are searched for in at most the first 100 kept lines; with no JDAY
		// line among them the read fails.
		for (iline = 0; iline < 100 && iline < lines.size(); iline++)
		{
			line = lines.get(iline);
			if (line.length() < 1 || line.indexOf("JDAY") >= 0)
			{
				istart = iline;
				break;
			}
			FishSpecies fish = this.new FishSpecies(line);
			fishList.add(fish);
		}
		if (istart == -1) return false;
		FishSpecies[] fishArray = new FishSpecies[fishList.size()];
		fishList.toArray(fishArray);
		// Steps past the JDAY column header; for example two species lines plus the header give
		// istart 3 and nvalues = nlines - 3.
		istart++;
		int nlines = lines.size();
		int nvalues = nlines - istart;
		for (int ifish = 0; ifish < fishArray.length; ifish++)
		{
			fishArray[ifish].tscPctVolume.numberValues = nvalues;
			fishArray[ifish].tscPctVolume.times = new int[nvalues];
			fishArray[ifish].tscPctVolume.values = new double[nvalues];

			fishArray[ifish].tscVolume.numberValues = nvalues;
			fishArray[ifish].tscVolume.times = new int[nvalues];
			fishArray[ifish].tscVolume.values = new double[nvalues];
		}

		//
		// For setting times
		//
		HecTime time = new HecTime(1);
		time.showTimeAsBeginningOfDay(true);
		double w2Julian;
		int hecjulian;
		int nfish = fishArray.length;

		//
		// Read the results: julian day, then percent volume and volume per fish
		//
		int j = 0;
		// Columns come in pairs after the day value: with 2 species a row needs 5 values, and
		// species 1 reads percent volume from values[3] and volume from values[4].
		for (iline = istart; iline < nlines; iline++)
		{
			String line1 = lines.get(iline);
			// A line with fewer than 1 + 2*nfish comma-separated columns fails the read.
			// Tokens that fail to parse become 0.
			double[] values = parseLineDoubles(line1);
			if (values.length < 1 + 2 * nfish)
			{
				System.out.println("readHabitatOutputFile: Too few columns \n"
						+ "File:" + path + "\n" + "Line: " + line1);
				return false;
			}
			w2Julian = values[0];
			setTime(year, w2Julian, time);
			hecjulian = time.value();
			for (int ifish = 0; ifish < nfish; ifish++)
			{
				int idx = ifish * 2 + 1;
				fishArray[ifish].tscPctVolume.times[j] = hecjulian;
				fishArray[ifish].tscPctVolume.values[j] = values[idx];
				fishArray[ifish].tscVolume.times[j] = hecjulian;
				fishArray[ifish].tscVolume.values[j] = values[idx+1];
			}
			j++;
		}
		
		this._fishArray = fishArray;

		//
		// Build the title from the file name and modification time
		//
		long lastModTime = file.lastModified();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(lastModTime);
		int minute = cal.get(Calendar.MINUTE);
		String minStr = "" + minute;
		// Pads single-digit minutes, so 7 becomes "07".
		if (minStr.length() < 2) minStr = "0" + minStr;
		// Calendar.HOUR is the 12-hour field, paired with the AM/PM suffix.
		String title = RMAIO.getFileFromPath(path) + " "
				+ cal.get(Calendar.HOUR)
				+ ":"
				+ minStr
				+ (cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
		this._title = title;

		return true;
	}

	public String getTitle()
	{
		return this._title;
	}
	
	public int getLinesRead()
	{
		return this._numLines;
	}

	public TimeSeriesContainer[] getAllTimeSeries()
	{
		if (this._fishArray == null || this._fishArray.length < 1)
		{
			return new TimeSeriesContainer[0];
		}

		// The first nfish entries are the percent-volume series and the next nfish the volume
		// series; with 3 species these are indices 0-2 and 3-5.
		TimeSeriesContainer[] tscArray = new TimeSeriesContainer[this._fishArray.length*2];

		int nfish = this._fishArray.length;
		for (int ifish = 0 ; ifish < nfish ; ifish++)
		{
			int idx = ifish;
			tscArray[ifish] = this._fishArray[ifish].tscPctVolume;
			tscArray[ifish+nfish] = this._fishArray[ifish].tscVolume;
		}

		return tscArray;
	}

	protected class FishSpecies
	{
		String name;
		String minTemp;
		String maxTemp;
		String minDO;
		TimeSeriesContainer tscPctVolume;
		TimeSeriesContainer tscVolume;

		/**
		 * A line needs at least four comma fields; with fewer, the name becomes "Failed" and
		 * initTsc is not called, so both containers stay null.
		 */
		protected FishSpecies(String line)
		{
			String[] headers = parseLine(line);
			if (headers.length < 4)
			{
				this.name = "Failed";
				return;
			}

			this.name = headers[0].trim();
			this.minTemp = headers[1].trim();
			this.maxTemp = headers[2].trim();
			this.minDO = headers[3].trim();
			initTsc();

		}

		/**
		 * The species name becomes each series' location, which is how the two series of a species
		 * are tied together.
		 */
		protected void initTsc()
		{
			tscPctVolume = new TimeSeriesContainer();
			tscPctVolume.parameter = "Percent-Volume";
			tscPctVolume.units = "Percent";
			tscPctVolume.location = this.name;

			tscVolume = new TimeSeriesContainer();
			tscVolume.parameter = "Volume-Habitat";
			tscVolume.units = "m3";
			tscVolume.location = this.name;

		}

	}

	/**
	 * 
	 * @param year
	 *            4 digit year
	 * @param julday
	 *            W2 julian value; 1.0 is midnight Jan 1st
	 * @param hecTime
	 *            Time value to be set
	 */
	protected void setTime(int year, double julday, HecTime hecTime)
	{
		// Years below 1899 leave hecTime unchanged.
		if (year < 1899) return;
		// Rounds to the nearest minute from midnight on January 1. For example, julday 1.5 gives
		// 0.5 * 1440 + 0.5 = 720.5, which truncates to 720 minutes, that is, noon.
		int iminute = (int) ((julday - 1.) * 1440. + 0.5);
		hecTime.setYearMonthDay(year, 1, 1, 0);
		hecTime.addMinutes(iminute);
	}

	protected double[] parseLineDoubles(String line)
	{
		// StringTokenizer drops empty fields between consecutive commas, so such fields do not
		// count as columns.
		StringTokenizer tokenizer = new StringTokenizer(line, ",");
		int ntok = tokenizer.countTokens();
		double[] floatarray = new double[ntok];
		for (int i = 0; i < floatarray.length; i++)
		{
			String valStr = tokenizer.nextToken();
			// The default of 0 is applied token by token, so one bad field does not fail the whole
			// line.
			floatarray[i] = RMAIO.parseDouble(valStr, 0.);
		}
		return floatarray;
	}

	protected String[] parseLine(String line)
	{
		StringTokenizer tokenizer = new StringTokenizer(line, ",");
		int ntok = tokenizer.countTokens();
		String[] strarray = new String[ntok];
		for (int i = 0; i < strarray.length; i++)
		{
			strarray[i] = tokenizer.nextToken();
		}
		return strarray;
	}

	/**
	 * Runs a local read with _testing set for a fixed year and ignores the result.
	 */
	public static void main(String[] args)
	{
		String filename = "D:/watershed_3_1/base/Willamette/rss/2002.01.04-2400/w2/Demo/w2Base-W2-0-reservoir";
		filename += "/Habitat_out.opt";
		HabitatOutputFile habfile = new HabitatOutputFile();
		habfile._testing = true;

		int iyear = 2002;
		habfile.readHabitatOutputFile(filename, iyear);
	}
}
