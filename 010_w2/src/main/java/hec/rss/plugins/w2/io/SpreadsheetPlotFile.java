/*
 * Reads a fixed-width text file of model results and turns its lines whose label starts with
 * Temperature into vertical profiles. Each line holds a 38-character label followed by
 * 10-character value fields. In each Temperature line the first value is a day number, and from
 * the third field on the values come in elevation/value pairs, one pair per segment. Consecutive
 * lines with the same or a lower day number are buffered, and a rise in the day number closes the
 * buffer into one profile per segment, timed from the year given to setYear. readW2SpreadsheetFile
 * fills the per-segment lists that getProfileRecords later wraps into data sets, so it must run
 * and succeed first.
 */
package hec.rss.plugins.w2.io;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.data.Parameter;
import hec.gfx2d.profilePlot.ProfileDataRecords;
import hec.heclib.util.HecTime;
import hec.io.FilePath;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.rss.plugins.w2.model.VerticalProfileDataRecord;
import hec.rss.plugins.w2.model.VerticalProfileDataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
*Reader for W2 spreadsheet results.
*Builds vertical profiles from the Temperature lines of the file.
*/
public class SpreadsheetPlotFile {
	/**
	 * File written by CE-QUAL-W2 for spreadsheet results (OPTIONS)
	 */
	public final static String FILE_HEADER1 = "spr1.opt";

	public static int MAX_PROFILE_VALUES = 1000;

	public static double W2_UNDEFINED_VALUE = -99;// used to tell where profile
												// ends. vs MissingValue

	// width of label portion of each line
	public static int PARAM_FIELD_WIDTH = 38;
	//width of each value field
	public static int DATA_FIELD_WIDTH = 10;

	/**
	 * List of profile-constituent names
	 */
	protected ProfilePlotFile.ProfileConstituent[] _constituentNames = null;

	/**
	 * Subset of active profile constituents
	 */
	protected ProfilePlotFile.ProfileConstituent[] _activeConstituents;

	public static final String USER_LABEL = "User Label:";

	//assigned in makeIdentifier method
	private Identifier _id;

	/**
	 * List of records with vertical profile data
	 */
	private List<VerticalProfileDataRecord> _profileDataList = new ArrayList<VerticalProfileDataRecord>();

	/**
	 * true after file content successfully acquired
	 */
	private boolean _fileRead;
	/**
	 * Set to true at the start of each read and cleared only when at least one profile was formed
	 * and more than three lines were counted; getProfileRecords returns null while it is true.
	 */
	private boolean _fileEmpty;

	/*
	 * Year is not available from spreadsheet file
	 */
	private int _year = 2002;

	/**
	 * Line counter reset by each read; it is raised at the top of every loop pass and again for
	 * each skipped line, and it must exceed 3 for a read to count as non-empty.
	 */
	private int _nlines = 0;

	/**
	 * Number of vertical segments, assigned during readW2SpreadsheetFile
	 */
	int _nseg;

	/**
	 * list of profile records for each segment, indexed by segment
	 */
	List[] _segProfiles;

	protected Map<String, List<VerticalProfileDataRecord>> _profilesByParameterMap
			= new HashMap<String, List<VerticalProfileDataRecord>>();

	/**
	 * Assigned only at the end of a successful readW2SpreadsheetFile, from the profile list
	 * gathered there; readParameters never sets it.
	 */
	VerticalProfileDataSet dataset;
	// set false to access live data
	public boolean _testing = false;

	/**
	 * Builds _id around a local file path without the remote file manager; an empty name leaves
	 * _id unchanged and returns false.
	 */
	protected boolean makeIdentifier(String fileName) {
		if (fileName.length() < 1) {
			return false;
		}
		FilePath filePath = new FilePath(fileName);
		HecFile hecfile = new HecFileImpl(filePath);
		_id = new Identifier(fileName);
		_id.setFile(hecfile);
		return true;
	}

	/**
	 * Reads the temperature profiles of a local file to check that it holds data.
	 * @param fileName full path
	 * @return true if the file was read and is not empty
	 */
	public boolean readParameters(String fileName) {
		// Both flags are reset first, so getProfileRecords reports nothing after a failed read
		// even if an earlier read succeeded.
		_fileRead = false;
		_fileEmpty = true;
		// PURPOSE: Read vertical profile parameters

		if (!this.makeIdentifier(fileName)) {
			return false;
		}
		if (_id == null || _id.getFile() == null) {
			return false;
		}

		BufferedReader reader = _id.getFile().getBufferedReader();
		if (reader == null) {
			System.out
					.println("readParameters to get reader from " + _id.getFile());
			return false;
		}

		String name;

		name = RMAIO.getFileFromPath(fileName);

		// Starts below any real day number; together with firstTime it keeps the first Temperature
		// line from counting as a time change.
		double lastJulday = -99999.;
		String tempParam = "Temperature";
		double[][] tempValues = new double[MAX_PROFILE_VALUES][];

		List profList = new ArrayList();
		List<double[]> valuesList = new ArrayList<double[]>();

		_nlines = 0;
		try {
			String line = reader.readLine();// header
			if (line == null) {
				return false;
			}
			// The header is split here only to consume it; unlike readW2SpreadsheetFile, no
			// segment count is taken from it, and each time step yields a single profile from the
			// third and fourth fields.
			String[] parts = this.parseLine(line);
			_nlines = 1;

			line = reader.readLine();// data line
			int ipt = 0;
			int npts = -1;
			boolean firstTime = true;
			while (line != null) {
				_nlines++;
				// A line whose trimmed text is shorter than the 38-character label cannot hold any
				// value field and is skipped, as is a line whose label does not start with
				// Temperature.
				if (line.trim().length() < PARAM_FIELD_WIDTH) {
					line = reader.readLine();
					_nlines++;
					continue;
				}
				String param = line.substring(0, PARAM_FIELD_WIDTH);
				if (!param.startsWith(tempParam)) {
					line = reader.readLine();
					_nlines++;
					continue;
				}
				double[] values = this.parseValues(line);

				double julday = values[0];
				ipt++;
				// A rise in the day value marks a new time step, so the rows buffered for the
				// previous step become one profile before this row starts the next buffer.
				// Example: day values 1.5, 1.5, 2.0 give one profile from the first two rows when
				// the 2.0 row arrives.
				if (julday > lastJulday && !firstTime) {
					// time changed, save the profiles
					// 1 == number of profiles
					VerticalProfileDataRecord[] vprofs = this
							.formProfiles(valuesList, 1);
					profList.add(vprofs[0]);
					valuesList.clear();
				}
				valuesList.add(values);
				lastJulday = julday;
				firstTime = false;
				line = reader.readLine();
			}// end active line

			// The last time step is flushed only when it holds more than one row, so a final step
			// made of a single Temperature line forms no profile.
			if (valuesList.size() > 1) {
				VerticalProfileDataRecord[] vprofs = this
						.formProfiles(valuesList, 1);
				profList.add(vprofs[0]);
				valuesList.clear();
			}

			System.out.println("Lines Read: " + _nlines);
			// Success needs at least one profile and a line count above 3; an IOException returns
			// false before either flag changes.
			if (profList.size() > 0 && _nlines > 3) {
				_fileEmpty = false;
			}
			_fileRead = true;
		} catch (IOException ioe) {
			System.out.println("readDssOutFile:error reading "
					+ _id.getPath() + " Exception " + ioe);
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e2) {
				}
			}
		}

		if (!_fileRead || _fileEmpty) {
			return false;
		}

		return true;

	}

	public int linesRead() {
		return _nlines;
	}

	/**
	 * Reads the Temperature profiles of each segment.
	 * @param fileName, full path
	 * @param paramName not used, Temperature is always read
	 * @return true if successful
	 */
	public boolean readW2SpreadsheetFile(String fileName, String paramName) {
		// Each call resets the flags and the line count, so a failed call leaves getProfileRecords
		// returning null.
		_fileRead = false;
		_fileEmpty = true;
		_nlines = 0;
		// With _testing set the path is opened locally; otherwise the remote file manager opens it
		// for the client application's user, and a RemoteException ends the read with false.
		if (_testing) {
			if (!makeIdentifier(fileName)) {
				return false;
			}
		} else {
			// cs access to file manager
			RmiFileManager fm = (RmiFileManager) ClientApp.app()
					.getFileManager().getRemote();

			Identifier id = new Identifier(fileName);
			// assign _id here
			try {
				Identifier openId = fm.openFile(ClientApp.app().getUser(), id);
				_id = openId;
			} catch (RemoteException e) {
				System.out.println("plotVerticalProfile: RemoteException opening "
						+ fileName + " " + e);
				return false;
			}
		}

		if (_id == null || _id.getFile() == null) {
			return false;
		}

		BufferedReader reader = _id.getFile().getBufferedReader();
		if (reader == null) {
			System.out
					.println("readW2SpreadsheetFile:failed to get reader from " + _id.getFile());
			return false;
		}

		String name;

		name = RMAIO.getFileFromPath(fileName);

		// work with single parameter
		double lastJulday = -99999.;
		String tempParam = "Temperature";
		double[][] tempValues = new double[MAX_PROFILE_VALUES][];

		List profList = new ArrayList();
		List<double[]> valuesList = new ArrayList<double[]>();

		try {
			String line = reader.readLine();// header
			if (line == null) {
				return false;
			}
			String[] parts = this.parseHeader(line);
			// The header tokens after the 38-character label give the segment count as (tokens -
			// 3) / 2, never below 0, with the segment names at tokens 3, 5, 7 and so on. Example:
			// 9 tokens give 3 segments named by tokens 3, 5 and 7.
			int mseg = Math.max(0, (parts.length - 3) / 2);
			_nseg = mseg;
			System.out.println("Vertical Profiles = " + mseg);
			if (mseg < 1) {
				System.out.println("No Vertical Profiles found");
			}
			String[] segmentNames = new String[_nseg];
			for (int iprof = 0; iprof < _nseg; iprof++) {
				int idx = iprof * 2 + 3;
				segmentNames[iprof] = parts[idx];
			}

			// One list per segment collects that segment's profiles in time order; the lists are
			// rebuilt on every read, so profiles from an earlier file are dropped.
			_segProfiles = new List[_nseg];
			for (int iseg = 0; iseg < _nseg; iseg++) {
				_segProfiles[iseg] = new ArrayList();
			}

			_nlines = 1;

			line = reader.readLine();// data line
			int ipt = 0;
			int npts = -1;
			boolean firstTime = true;
			while (line != null) {
				_nlines++;
				if (line.trim().length() < PARAM_FIELD_WIDTH) {
					line = reader.readLine();
					_nlines++;
					continue;
				}
				String param = line.substring(0, PARAM_FIELD_WIDTH);
				if (!param.startsWith(tempParam)) {
					line = reader.readLine();
					_nlines++;
					continue;
				}
				double[] values = this.parseValues(line);

				double julday = values[0];
				ipt++;
				// On a rise in the day value, the buffered rows are split into one profile per
				// segment. Each profile is tagged with the Temperature parameter and the header's
				// segment name before it joins its segment's list.
				if (julday > lastJulday && !firstTime) {
					// time changed, save the profiles
					VerticalProfileDataRecord[] vprofs = this
							.formProfiles(valuesList, mseg);
					for (int iseg = 0; iseg < mseg; iseg++) {
						vprofs[iseg].setParameterName(tempParam);
						vprofs[iseg].setSegmentId(segmentNames[iseg]);
						_segProfiles[iseg].add(vprofs[iseg]);
					}
					valuesList.clear();
				}
				valuesList.add(values);
				lastJulday = julday;
				firstTime = false;
				line = reader.readLine();
			}// end active line

			// The final time step is flushed only if it holds more than one row and there is at
			// least one segment. This is also the only place profList gains an entry, the first
			// segment's last profile, so the read counts as non-empty only when this flush runs.
			if (valuesList.size() > 1 && mseg > 0) {
				VerticalProfileDataRecord[] vprofs = this
						.formProfiles(valuesList, mseg);
				for (int iseg = 0; iseg < mseg; iseg++) {
					vprofs[iseg].setParameterName(tempParam);
					vprofs[iseg].setSegmentId(segmentNames[iseg]);
					_segProfiles[iseg].add(vprofs[iseg]);
				}
				profList.add(vprofs[0]);
				valuesList.clear();
			}

			System.out.println("Lines Read: " + _nlines);
			if (profList.size() > 0 && _nlines > 3) {
				_fileEmpty = false;
			}
			_fileRead = true;
		} catch (IOException ioe) {
			System.out.println("readDssOutFile:error reading "
					+ _id.getPath() + " Exception " + ioe);
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e2) {
				}
			}
		}

		if (!_fileRead || _fileEmpty) {
			return false;
		}

		// The data set holds only the profiles gathered in profList; the full per-segment results
		// are reached through getProfileRecords.
		dataset = new VerticalProfileDataSet(_id.getPath(), "Seg ID");
		dataset.setVerticalProfileRecords(profList);

		return true;

	}

	/**
	 * Turns the buffered rows of one time step into nprofiles records. Profile iprof reads
	 * elevations from field 2*iprof+2 and values from the field after it, so profile 0 uses fields
	 * 2 and 3 and profile 1 uses fields 4 and 5. Rows are taken in order until the first value at
	 * or below -99, and the count of those leading rows is passed as the valid length. Every
	 * record gets the time of the first row's day value. An empty list returns null.
	 */
	protected VerticalProfileDataRecord[] formProfiles(
			List<double[]> valuesList, int nprofiles) {

		double[] elevs = null;
		double[] depths = null;
		double[] valarray = null;
		int npts = valuesList.size();
		if (npts < 1) {
			return null;
		}

		//array for multiple profiles (iprof) with same time step
		int nprof = nprofiles;

		elevs = new double[npts];
		valarray = new double[npts];

		VerticalProfileDataRecord[] verticalProfiles = new VerticalProfileDataRecord[nprof];
		double julday = 1.;

		for (int iprof = 0; iprof < nprof; iprof++) {
			int ielevCol = iprof * 2 + 2;
			int ivalCol = ielevCol + 1;

			int nvalid = 0;
			for (int i = 0; i < npts; i++) {
				double[] values = valuesList.get(i);

				if (values[ivalCol] <= W2_UNDEFINED_VALUE) {
					break;
				}

				elevs[i] = values[ielevCol];
				valarray[i] = values[ivalCol];
				nvalid++;
			}

			double[] values = valuesList.get(0);
			julday = values[0];
			HecTime hecTime = this.makeHectime(julday);

			VerticalProfileDataRecord vprof = new VerticalProfileDataRecord(
					npts);// nlev should be nvalid
			vprof.setArrays(nvalid, elevs, valarray);
			vprof.setTime(hecTime);
			verticalProfiles[iprof] = vprof;
		}

		return verticalProfiles;

	}


	/**
	 * Converts a day number, counted from 1 at the start of 1 January of _year, into a time
	 * rounded to the nearest minute; a year below 1899 gives null. Example: day 32.25 gives 31.25
	 * * 1440 = 45000 minutes, which is 1 February 06:00.
	 */
	protected HecTime makeHectime(double julday) {
		if (_year < 1899) {
			return null;
		}

		int iminute = (int) ((julday - 1.) * 1440. + 0.5);

		HecTime hecTime = new HecTime(1);
		hecTime.setYearMonthDay(_year, 1, 1, 0);
		hecTime.addMinutes(iminute);
		return hecTime;
	}

	/**
	 * Splits a line into its 38-character label and fixed 10-character fields. The field count
	 * comes from the trimmed length, and a trailing partial field is dropped, so a length of 78
	 * gives 4 fields (5 strings) and a length of 75 gives 3. A line shorter than the label gives
	 * an empty array.
	 */
	protected String[] parseLine(String line) {
		// parse header or first line into strings
		// numValues based on DATA_FIELD_WIDTH
		int len = line.trim().length();
		if (len < PARAM_FIELD_WIDTH) {
			return new String[0];
		}
		int numValues = (len - PARAM_FIELD_WIDTH) / DATA_FIELD_WIDTH;

		String[] strings = new String[numValues + 1];
		strings[0] = line.substring(0, PARAM_FIELD_WIDTH);

		int istrt = PARAM_FIELD_WIDTH;
		for (int i = 0; i < numValues; i++) {
			istrt = PARAM_FIELD_WIDTH + i * DATA_FIELD_WIDTH;
			int iend = istrt + DATA_FIELD_WIDTH;
			strings[i + 1] = line.substring(istrt, iend);
		}

		return strings;
	}


	/**
	 * Unlike parseLine, splits the text after the label on spaces, so header names need not line
	 * up with the 10-character fields; the label itself is dropped.
	 */
	protected String[] parseHeader(String line) {
		// parse header or first line into strings

		int len = line.trim().length();
		if (len < PARAM_FIELD_WIDTH) {
			return new String[0];
		}

		rmaTokenizer tok = new rmaTokenizer(line
				.substring(PARAM_FIELD_WIDTH), " ");
		int ntok = tok.countTokens();
		String[] headers = new String[ntok];

		int icnt = 0;
		while (tok.hasMoreTokens()) {
			headers[icnt] = tok.nextToken();
			icnt++;
		}

		return headers;

	}

	/**
	 * Reads each 10-character field after the label as a number, passing 0 as the second argument
	 * of RMAIO.parseDouble. Field 0 is the day value used to detect time steps, and the field
	 * count follows the same trimmed-length rule as parseLine.
	 */
	protected double[] parseValues(String line) {
		int len = line.trim().length();
		int numValues = (len - PARAM_FIELD_WIDTH) / DATA_FIELD_WIDTH;

		double[] values = new double[numValues];
		double undef = 0.;

		int istrt = PARAM_FIELD_WIDTH;
		for (int i = 0; i < numValues; i++) {
			istrt = PARAM_FIELD_WIDTH + i * DATA_FIELD_WIDTH;
			int iend = istrt + DATA_FIELD_WIDTH;
			String valstr = line.substring(istrt, iend);
			values[i] = RMAIO.parseDouble(valstr, undef);
		}

		return values;
	}


	/**
	 * Must be called before reading, because the file holds no year and each profile time is built
	 * from this value during the read.
	 */
	public void setYear(int year) {
		_year = year;
	}

	public void add(VerticalProfileDataRecord data) {
		_profileDataList.add(data);
	}

	/**
	 * Returns one data set per segment holding all of that segment's times, named by the segment
	 * id of its first profile and plotted against elevation. It returns null unless the last read
	 * succeeded with data, and also when any segment has no profiles, so a single empty segment
	 * hides all the others.
	 */
	public ProfileDataRecords[] getProfileRecords() {
		// each profile data set contains all the times for one segment

		if (!_fileRead || _fileEmpty) {
			return null;
		}
		if (_segProfiles == null || _segProfiles.length < 1) {
			return null;
		}

		VerticalProfileDataSet[] dataSets = new VerticalProfileDataSet[_nseg];

		for (int iseg = 0; iseg < _nseg; iseg++) {
			List profiles = _segProfiles[iseg];
			if (profiles == null || profiles.size() < 1) {
				return null;
			}

			VerticalProfileDataRecord vprof = (VerticalProfileDataRecord) profiles
					.get(0);
			dataSets[iseg] = new VerticalProfileDataSet(_id.getPath(), vprof
					.getSegmentId());
			dataSets[iseg].setVerticalProfileRecords(profiles);
			dataSets[iseg].setYParameterId(Parameter.PARAMID_ELEV);
		}

		return dataSets;
	}

	public void clearProfileDataList() {
		_profileDataList.clear();
	}

	public static void main(String[] args) {
		String filename = "D:/watershed_3_1/base/Willamette/rss/W2Simulation5/cequalw2ModelDetroitLake+NSantiamRiver/w2Base-W2-0-reservoir";

		filename = filename + "/" + FILE_HEADER1;

		SpreadsheetPlotFile sprfile = new SpreadsheetPlotFile();
		sprfile._testing = true;

		boolean success = sprfile.readW2SpreadsheetFile(filename,
				"Temperature");

	}
}
