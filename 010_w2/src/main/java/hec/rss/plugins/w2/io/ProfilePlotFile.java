/*
 * Reads a W2 vertical profile output text file and turns the profiles of one chosen constituent
 * into per-segment data sets for plotting. readParameters parses the header (layer, segment, date
 * and constituent counts, segment numbers, active flags, names, layer heights) into instance
 * fields. readW2ProfilePlotFile reuses that header parse on the same reader, skips the
 * initial-condition records, then walks each output date, reading one record per active
 * constituent and segment and keeping only those of the selected constituent. getProfileRecords
 * builds its result from the per-segment lists that readW2ProfilePlotFile fills, so it returns
 * null until that call succeeds. Each read step advances one shared reader, so the order of reads
 * must follow the file layout exactly.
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
import java.util.Arrays;
import java.util.List;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

public class ProfilePlotFile
{
	public static final String FILE_HEADER1 = "prf1.opt";
	public static int MAX_PROFILE_VALUES = 1000;
	public static double W2_UNDEFINED_VALUE = -99;

	protected ProfileConstituent[] _constituentNames = null;
	protected ProfileConstituent[] _activeConstituents;
	/**
	 * Total constituent slots: computed plus derived plus one; it sizes the active-flag array, the
	 * name lines and the pickup-mass block.
	 */
	int _ntotalwq;
	double[] _layerHeights;
	int _maxLayers;
	int _nseg;
	int _noutputDates;
	/**
	 * Count of output dates fully read; an incomplete trailing date is taken back out of it.
	 */
	int _noutoutDatesRead;
	int _ntotalderived;// # of derived parameters
	int _ntotalconc;// number of water quality conctituents being simulated (computed)
	/**
	 * Segment numbers from the header, in file order; index iseg here matches index iseg in
	 * _segProfiles.
	 */
	int[] _segs;
	/**
	 * Running count of lines consumed from the reader, used only in progress and error messages.
	 */
	int _numLines;
	private Identifier _id;
	private boolean _parametersRead;
	private boolean _resultsRead;
	VerticalProfileDataSet dataset;
	/**
	 * One list per segment, holding the selected constituent's records in date order.
	 */
	List[] _segProfiles;

	/**
	 * Builds a local file identifier instead of asking the remote file manager; returns false only
	 * for an empty name.
	 */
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

	public List<String> getParameterList()
	{
		List<String> paramList = new ArrayList<String>();
		if (_parametersRead)
		{
			for (int i = 0; i < _activeConstituents.length; i++)
			{
				ProfileConstituent pfcon = _activeConstituents[i];
				paramList.add(pfcon.name);
			}
		}
		return paramList;
	}

	/**
	 * Opens the file either locally (when _testing is set) or through the remote file manager,
	 * then parses the header including the initial conditions and closes the reader.
	 */
	public boolean readParameters(String fileName)
	{
		if (_testing)
		{
			if (!makeIdentifier(fileName))
			{
				return false;
			}
		}
		else
		{
			RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
			Identifier id = new Identifier(fileName);
			try
			{
				Identifier openId = fm.openFile(ClientApp.app().getUser(), id);
				_id = openId;
			}
			catch (RemoteException e)
			{
				System.out.println("plotVerticalProfile: RemoteException opening " + fileName + " " + e);
				return false;
			}
		}

		if ((_id == null) || (_id.getFile() == null))
		{
			return false;
		}

		BufferedReader reader = _id.getFile().getBufferedReader();
		boolean readInitialConditions = true;
		readParameters(reader, readInitialConditions);
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{}
		}
		
		return true;
	}

	/**
	 * Parses the header from the reader's current position and leaves the reader just past it, or
	 * just past the initial conditions when readInitialConditions is true. It returns true only if
	 * parsing reached the end without an IOException.
	 */
	public boolean readParameters(BufferedReader reader, boolean readInitialConditions)
	{
		if (reader == null)
		{
			System.out
					.println("ProfilePlotFile:readParameters - failed to get reader from " + _id.getFile());
			return false;
		}

		String noDatePath = RMAIO.getFileFromPath(_id.getFile().getPath());

		try
		{
			_numLines = 0;// for debugging
			String line = reader.readLine(); // title 1
			_numLines++;
			if (line == null)
			{
				return false;
			}
			boolean ifound = false;
			// After the first title line, up to 20 more lines are scanned for the "Model run at"
			// line; if it is not found, or the file ends first, the header is rejected.
			for (int i = 0; i < 20; i++)
			{
				line = reader.readLine(); // title 2
				_numLines++;
				if (line == null)
				{
					return false;
				}
				if (line.startsWith("Model run at"))
				{
					ifound = true;
					break;
				}
			}
			if (!ifound)
			{
				return false;
			}

			// The counts line needs at least nine space-separated tokens; unparsable tokens become
			// 0.
			line = reader.readLine();
			_numLines++;
			String[] parts = parseLine(line);
			if (parts.length < 9)
			{
				return false;
			}
			_maxLayers = RMAIO.parseInt(parts[0], 0);
			_nseg = RMAIO.parseInt(parts[1], 0);
			_noutputDates = RMAIO.parseInt(parts[2], 0);
			_ntotalconc = RMAIO.parseInt(parts[3], 0);
			_ntotalderived = RMAIO.parseInt(parts[4], 0);
			int ntserc = RMAIO.parseInt(parts[5], 0);
			int outtype = RMAIO.parseInt(parts[6], 0);
			int output_on = RMAIO.parseInt(parts[7], 0);
			boolean basicPlotMode = RMAIO.parseBoolean(parts[8], false);
			_ntotalwq = _ntotalconc + _ntotalderived + 1;

			line = reader.readLine();
			_numLines++;
			// The segment line must list exactly _nseg numbers, or the header is rejected.
			_segs = parseLineInts(line);
			if (_segs.length != _nseg)
			{
				return false;
			}

			boolean[] active = new boolean[_ntotalwq];
			Arrays.fill(active, false);
			int icnt = 0;
			int nactive = 0;
			// Active flags span three lines of 4-character fields; a field containing "ON" marks
			// the constituent at the running index icnt as active. For example, a line of 12
			// characters gives three fields.
			for (int iline = 0; iline < 3; iline++)
			{
				line = reader.readLine(); // output active constituents
				_numLines++;
				int nvals = line.length() / 4;
				for (int k = 0; k < nvals; k++)
				{
					int idx0 = k * 4;
					int idx1 = idx0 + 4;
					String str = line.substring(idx0, idx1);
					if (str.indexOf("ON") > -1)
					{
						active[icnt] = true;
						nactive++;
					}

					icnt++;
				}
			}

			_constituentNames = parseConstituentNames(reader);// 43 characters * 2 per line. Can have 86 characters

			_activeConstituents = new ProfileConstituent[nactive];
			icnt = 0;
			// Names beyond the number of flag slots are ignored so that active[i] stays in range.
			int ncon = _constituentNames.length;
			if (ncon > active.length)
			{
				ncon = active.length;
			}
			for (int i = 0; i < ncon; i++)
			{
				if (active[i])
				{
					_activeConstituents[icnt] = _constituentNames[i];
					icnt++;
				}
			}

			// todo - may want to parse body names
			//nbodies number of w2 bodies 
			line = reader.readLine();// derived flags IDERIV(I) 
			_numLines++;
			int[] activeConstituents = parseLineInts(line);
			int numActive = activeConstituents.length;

			double[] pickupMasses = readDoubles(reader, _ntotalwq, 10);

			line = reader.readLine();
			_numLines++;
			//isct reach pointers FOR TSS (ONLY WRITTEN IF NTOTALSS>0 ) ISCT(NSG)
			//Port Pointers: ips(1-4 corresponding to inflow, distributed inflow, tributary inflow and outflow)
			int[] portpointers = parseLineInts(line);
			// Orifice pointers IOP(1-2 corresponding to branch and power ) KB

			_layerHeights = readDoubles(reader, _maxLayers, 10);

			// Initial conditions are one record per active constituent per segment, in
			// constituent-major order.
			if (readInitialConditions)
			{
				// read initial conditions
				for (int icon = 0; icon < nactive; icon++)
				{
					for (int iseg = 0; iseg < _nseg; iseg++)
					{
						readRecord(reader);
					}
				}
			}

			// then the next profile to plot 
			System.out.println("Lines Read (header): " + _numLines);
			_parametersRead = true;

		}
		catch (IOException ioe)
		{
			System.out.println("ProfilePlotFile:readParameters - error reading " + _id.getPath() + " Exception "
					+ ioe);
			return false;
		}
		if (_parametersRead)
		{
			return true;
		}
		return false;

	}



	/**
	 * Reads the whole file and collects, for each segment, the profiles of the constituent named
	 * paramName. If the name is not among the active constituents, no records are kept and
	 * getProfileRecords later returns null.
	 */
	public boolean readW2ProfilePlotFile(String fileName, String paramName)
	{
		if (_testing)
		{
			if (!makeIdentifier(fileName))
			{
				return false;
			}
		}
		else
		{
			RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
			Identifier id = new Identifier(fileName);
			try
			{
				Identifier openId = fm.openFile(ClientApp.app().getUser(), id);
				_id = openId;
			}
			catch (RemoteException e)
			{
				System.out.println("plotVerticalProfile: RemoteException opening " + fileName + " " + e);
				return false;
			}
		}

		if ((_id == null) || (_id.getFile() == null))
		{
			return false;
		}

		BufferedReader reader = _id.getFile().getBufferedReader();
		if (reader == null)
		{
			System.out
					.println("ProfilePlotFile:readW2ProfilePlotFile - failed to get reader from " + _id.getFile());
			return false;
		}

		String noDatePath = RMAIO.getFileFromPath(fileName);

		// Initial conditions are not read here; they are skipped below so that they are not
		// collected as a date.
		if (!readParameters(reader, false))
		{
			return false;
		}
		List<String> paramList = getParameterList();
		int selectedParameterIdx = paramList.indexOf(paramName);
		try
		{
			HecTime currentTime;
			double[][] depths = null;
			int nactive = _activeConstituents.length;

			_segProfiles = new List[_nseg];
			for (int iseg = 0; iseg < _nseg; iseg++)
			{
				_segProfiles[iseg] = new ArrayList();
			}

			// skip the initial conditions
			for (int icon = 0; icon < nactive; icon++)
			{
				for (int iseg = 0; iseg < _nseg; iseg++)
				{
					readRecord(reader);
				}
			}
			
			_noutoutDatesRead = 0;
			dates:
			for (int istep = 0; istep < _noutputDates; istep++)
			{
				String line = reader.readLine();
				if (line == null)
				{
					break;
				}
				_numLines++;
				String jdaystr = line.substring(0, 8);
				double julday = RMAIO.parseDouble(jdaystr);
				String gdate = line.substring(8, 21); // format 48, 3X, A11
				//==========================================================
				String str = line.substring(21, 25);
				int topLayer = RMAIO.parseInt(str);
				str = line.substring(25, 33);
				double zdeviation = RMAIO.parseDouble(str);

				//==========================================================
				str = line.substring(33);//	QXITER
				int qxiters = RMAIO.parseInt(str);

				_noutoutDatesRead++;
				currentTime = new HecTime(gdate, "0000", 1);
				// includes date only, no time, and then re-create full date-time                        
				int minutesSinceMidnight = (int) (((julday - (int) julday) * 24 * 60) + .5);
				currentTime.addMinutes(minutesSinceMidnight); // gets a fully specified date time

				// Depths are computed from the first constituent's record for each segment and
				// then shared by every constituent of that segment on this date.
				depths = new double[_nseg][];
				for (int icon = 0; icon < nactive; icon++)
				{
					for (int iseg = 0; iseg < _nseg; iseg++)
					{
						VerticalProfileDataRecord vprof = readRecord(reader);
						if (vprof == null)
						{
							// This date is incomplete: drop the records it added and stop at the
							// last full date.
							_noutoutDatesRead--;
							for (int jseg = 0; jseg < _nseg; jseg++)
							{
								// Records for this date were already added for every segment when
								// the failing constituent comes after the selected one, and for
								// segments before iseg when it is the selected one. One record is
								// removed from each of those lists, so every list ends at the same
								// full date.
								if (selectedParameterIdx >= 0 && (icon > selectedParameterIdx
										|| (icon == selectedParameterIdx && jseg < iseg)))
								{
									_segProfiles[jseg].remove(_segProfiles[jseg].size() - 1);
								}
							}
							break dates;
						}
						int nlyrs = vprof.getYData().length;
						if (icon == 0)
						{
							depths[iseg] = makeDepthArray(topLayer, nlyrs, zdeviation);
						}
						vprof.setXArray(depths[iseg]);
						vprof.setTime(currentTime);
						vprof.setSegmentId(new Integer(_segs[iseg]).toString());
						if (icon == selectedParameterIdx)
						{
							_segProfiles[iseg].add(vprof);
						}
					}
				}

			}// next output date                

			// One more line after the last date is consumed and counted.
			reader.readLine();
			_numLines++;
			System.out.println("Lines Read (Total): " + _numLines);
			_resultsRead = true;

		}
		catch (IOException ioe)
		{
			System.out.println("ProfilePlotFile:readW2ProfilePlotFile - error reading " + _id.getPath()
					+ " Exception " + ioe);
			return false;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{}
			}
		}
		if (_resultsRead)
		{
			return true;
		}
		return false;

	}

	//43 characters * 2 per line. Can have 86 characters
	protected ProfileConstituent[] parseConstituentNames(BufferedReader reader)
	{
		List<String> lineParts = new ArrayList();
		int numLines = (_ntotalwq + 1) / 2;
		List<String> constituentNames = new ArrayList<String>();
		try
		{
			for (int i = 0; i < numLines; i++)
			{
				String line = reader.readLine();
				_numLines++;

				String part1 = line.substring(0, 43);
				String part2 = line.substring(43);
				constituentNames.add(part1.trim());
				constituentNames.add(part2.trim());
			}
		}
		catch (IOException ioe)
		{
			System.out.println("parseConstituentNames: reading " + _id.getPath() + " Exception " + ioe);
			return null;
		}

		int ncon = constituentNames.size();
		for (int i = ncon - 1; i > 0; i--)
		{
			String test = constituentNames.get(i);
			if (test.length() < 1)
			{
				constituentNames.remove(i);
			}
			else
			{
				break;
			}
		}

		ProfileConstituent[] profileConstituents = new ProfileConstituent[constituentNames.size()];
		for (int i = 0; i < constituentNames.size(); i++)
		{
			String line = constituentNames.get(i);
			String[] parts = line.split(",");
			profileConstituents[i] = new ProfileConstituent();
			profileConstituents[i].name = parts[0].trim();
			if (parts.length > 1)
			{
				profileConstituents[i].units = parts[1].trim();
			}
		}

		return profileConstituents;
	}

	/**
	 * A record is a line with an 8-character short name and then a value count, followed by that
	 * many values eight per line. It returns null at end of file or on an IOException.
	 */
	protected VerticalProfileDataRecord readRecord(BufferedReader reader)
	{
		double[] values = null;
		VerticalProfileDataRecord vprofRecord = new VerticalProfileDataRecord();
		try
		{
			String line = reader.readLine();
			if (line == null)
			{
				return null;
			}
			_numLines++;
			
			String cname = line.substring(0, 8).trim();
			int npts = RMAIO.parseInt(line.substring(8));
			// A count outside 0 to 100000 is taken as a parse fault; null is returned, and the date
			// loop then stops at the last full date.
			if (npts < 0 || npts > 100000)
			{
				System.out.println("readRecord: reading " + _id.getPath());
				System.out.println("Error Parsing number of points to read for profile at Line: " + _numLines);
				System.out.println("Line=" + line);
				return null;
			}
			values = readDoubles(reader, npts, 8);
			vprofRecord.setYArray(values);
			vprofRecord.setShortId(cname);
			return vprofRecord;
		}
		catch (IOException ioe)
		{
			System.out.println("readRecord: reading " + _id.getPath() + " Exception " + ioe);
			return null;
		}

	}

	/**
	 * Builds one depth per layer starting at the top layer. The first depth is half of the top
	 * layer height less the surface deviation, and each next depth adds the full height of the
	 * next layer. For example, a top height of 2.0, a deviation of 0.4 and a next height of 1.0
	 * give 0.8 and then 1.8.
	 */
	protected double[] makeDepthArray(int lyrTop, int nlyrs, double zdev)
	{
		int npts = nlyrs;
		double[] depths = new double[npts];

		double depth0 = (_layerHeights[lyrTop] - zdev) / 2.;
		depths[0] = depth0;
		for (int i = 1; i < npts; i++)
		{
			depths[i] = depths[i - 1] + _layerHeights[lyrTop + i];
		}
		return depths;
	}

	protected String[] parseLine(String line)
	{
		rmaTokenizer tok = new rmaTokenizer(line, " ");
		List<String> stringList = new ArrayList<String>();
		while (tok.hasMoreElements())
		{
			stringList.add(tok.nextToken());
		}
		String[] strings = new String[stringList.size()];
		stringList.toArray(strings);
		return strings;
	}

	protected int[] parseLineInts(String line)
	{
		String[] strings = parseLine(line);
		int[] intarray = new int[strings.length];
		for (int i = 0; i < intarray.length; i++)
		{
			intarray[i] = RMAIO.parseInt(strings[i], 0);
		}
		return intarray;
	}

	protected double[] parseLineDoubles(String line)
	{
		String[] strings = parseLine(line);
		double[] floatarray = new double[strings.length];
		for (int i = 0; i < floatarray.length; i++)
		{
			floatarray[i] = RMAIO.parseDouble(strings[i], 0.);
		}
		return floatarray;
	}

	/**
	 * Splits a line into fixed-width pieces of ichars characters, keeping a shorter last piece.
	 * For example, a length of 10 and a width of 4 give pieces 0 to 4, 4 to 8 and 8 to 10.
	 */
	protected String[] parseLine(String line, int ichars)
	{
		int len = line.trim().length();
		if (len < 1 || ichars < 1)
		{
			return new String[0]; // return empty string array
		}
		int numValues = len / ichars;
		if ((numValues * ichars) < len)
		{
			numValues += 1; // get partial value if line not divisible equivalently by number characters per number
		}

		String[] strings = new String[numValues];
		for (int i = 0; i < numValues; i++)
		{
			int istrt = i * ichars;
			int iend = istrt + ichars;
			if (iend > len)
			{
				iend = len;
			}
			strings[i] = line.substring(istrt, iend);
		}

		return strings;
	}

	/**
	 * Reads ceil(nvalues / valuesPerLine) lines and copies each line's numbers to offset i *
	 * valuesPerLine. For example, 23 values at 10 per line read 3 lines into offsets 0, 10 and 20.
	 * Slots that a short line leaves unfilled stay 0.
	 */
	protected double[] readDoubles(BufferedReader reader, int nvalues, int valuesPerLine)
	{
		int numLines = nvalues / valuesPerLine;
		if ((nvalues % valuesPerLine) > 0)
		{
			numLines += 1;
		}
		double[] values = new double[nvalues];
		int idx = 0;
		try
		{
			for (int i = 0; i < numLines; i++)
			{
				String line = reader.readLine();
				_numLines++;
				double[] tmpValues = parseLineDoubles(line);
				idx = i * valuesPerLine;
				System.arraycopy(tmpValues, 0, values, idx, tmpValues.length);
			}
			return values;
		}
		catch (IOException ioe)
		{
			System.out.println("parseConstituentNames: reading " + _id.getPath() + " Exception " + ioe);
			return null;
		}
	}

	/**
	 * get data records by segment.
	 * @return one data set per segment, or null if the results were not read
	 */
	public ProfileDataRecords[] getProfileRecords()
	{
		// Any segment with no records makes the whole result null, not just that segment's entry.
		if (!_resultsRead || _segProfiles == null || _segProfiles.length < 1)
		{
			return null;
		}

		VerticalProfileDataSet[] dataSets = new VerticalProfileDataSet[_nseg];
		for (int iseg = 0; iseg < _nseg; iseg++)
		{
			List profiles = _segProfiles[iseg];
			if (profiles == null || profiles.size() < 1)
			{
				return null;
			}
			VerticalProfileDataRecord vprof = (VerticalProfileDataRecord) profiles.get(0);
			// Each data set takes its segment id from its first record, since all records of a
			// segment share it.
			dataSets[iseg] = new VerticalProfileDataSet(_id.getPath(), vprof.getSegmentId());
			dataSets[iseg].setVerticalProfileRecords(profiles);
			dataSets[iseg].setYParameterId(Parameter.PARAMID_DEPTH);

		}
		return dataSets;
	}
	
	/**
	 * When true, files are opened locally through makeIdentifier and not through the client's
	 * remote file manager.
	 */
	public boolean _testing = false;

	/**
	 * Test driver that reads a local profile file for the "Temperature" constituent in testing
	 * mode.
	 */
	public static void main(String[] args)
	{
		String filename = "D:/watershed_3_1/base/Willamette/rss/W2Simulation5/"
				+
				"cequalw2ModelDetroitLake+NSantiamRiver/w2Base-W2-0-reservoir";

		filename += "/prf1.opt";
		ProfilePlotFile prfile = new ProfilePlotFile();
		prfile._testing = true;
		prfile.readW2ProfilePlotFile(filename, "Temperature");
	}
	
	/**
	 * Name and units of one constituent as parsed from the header; units stay empty when the name
	 * field has no comma.
	 */
	public class ProfileConstituent
	{
		String name = "";
		String units = "";
	}
}
