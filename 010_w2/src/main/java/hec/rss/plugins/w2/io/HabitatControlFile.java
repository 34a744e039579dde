package hec.rss.plugins.w2.io;

import hec.io.FilePath;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.rss.plugins.w2.model.FishGroup;
import hec.rss.plugins.w2.model.HabitatData;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 * A class to manage the w2_habitat.npt file
 *
 *
 */
public class HabitatControlFile  {
	public static final String HABITAT_CONTROL_FILE = "w2_habitat.npt";
	private String _habitatFile;
	private HabitatData _habitatVolumeData;
	private Identifier _id;
	private boolean _fileRead;

	public HabitatControlFile(String pathname) {
		_habitatFile = pathname;
	}

	/**
	 * Make an Identifier with the given filename
	 * @param fileName name of the file
	 * @return false if the filename is empty
	 */
	protected boolean makeIdentifier(String fileName) { 
		// A null name throws a NullPointerException here.
		if (fileName.length() < 1)
			return false;
		else {
			FilePath filePath = new FilePath(fileName);
			HecFile hecfile = new HecFileImpl(filePath);
			_id = new Identifier(fileName);
			_id.setFile(hecfile);
		}
		return true;
	}

	/**
	 * Read the W2 Habitat control file from _id with implied File
	 * @return true if the file was entirely read
	 */
	public boolean readHabitatControlFile() {
		// A null _habitatFile skips this step, and any Identifier already held is reused.
		if (_habitatFile != null && makeIdentifier(_habitatFile) == false)
			return false;
		
		if (_id != null  && _id.getFile() != null) {
			BufferedReader reader = _id.getFile().getBufferedReader();
			if (reader == null) {
				System.out.println("readHabitatControlFile:failed to get reader from " + _id.getFile());		
				return false;
			}
			if (_habitatVolumeData == null)
				_habitatVolumeData = new HabitatData("Habitat Volume");
			
			List<String> lines = new ArrayList<String>();
			String line;
			try {
				// read all the lines into a list, then use the list
				while ( (line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0) 
						continue;
					lines.add(line);
				}
			} catch (IOException e) {
				System.out.println("IOException " + e);
			} finally {
				try {reader.close();} catch (IOException ioe) { /* ignored */}
			}

			int nlines = lines.size();
			// At least two lines are needed: the #FISH marker and the line after it.
			if (nlines < 2)
				return false;
			// find the "#FISH" identifier
			boolean found = false;
			int iline = 0;
			line = null;
			for (int i=0; i<nlines; i++) {
				 line = lines.get(i);
				 if (line.toUpperCase().indexOf("#FISH") > -1) {
				  // the next line has the NFISH and OPTFILE 
				  line = lines.get(i+1);
				  iline = i+1;
				  found = true;
				  break;
				 }
			}
			if (!found)
				return false;
			// split tokens by ','
			rmaTokenizer tok = new rmaTokenizer(line, ",", false);
			// The line holds NFISH and then OPTFILE, for example "3,'fish.opt'" gives 3 and
			// fish.opt. A bad count becomes 0, so no groups are read.
			int nfish = RMAIO.parseInt(tok.nextToken(), 0);
			String optFile = tok.nextToken();
			// clean the optFile
			optFile = cleanName(optFile);
			
			// now find "NAMES OF FISH"
			found = false;
			for (int i=iline; i<nlines; i++) {
				 line = lines.get(i);
				 if (line.toUpperCase().indexOf("NAMES OF FISH") > -1) {
					 found = true;
					 iline = i;
					 break;
				 }
			}
			if (!found)
				return false;
			List<FishGroup> fishGroupList = new ArrayList<FishGroup>();
			// The fish rows start on the line after "NAMES OF FISH". There must be NFISH of them,
			// or the get below throws.
			iline++;
			for (int i=0; i<nfish; i++) {
				line = lines.get(i+iline);
				// each line is 'NAME', MIN TEMP, MAX TEMP, MIN DO
				// split tokens by ','
				tok = new rmaTokenizer(line, ",", false);
				// name will usually be in single quotes 'Bluegill'
				String groupName = tok.nextToken().trim();
				groupName = cleanName(groupName);
				String valstr = tok.nextToken();
				// A temperature or DO value that is missing or cannot be parsed becomes -99.0.
				double minTemp = RMAIO.parseDouble(valstr, -99.0);
				valstr = tok.nextToken();
				double maxTemp = RMAIO.parseDouble(valstr, -99.0);
				valstr = tok.nextToken();
				double minDo = RMAIO.parseDouble(valstr, -99.0);
				FishGroup fish = new FishGroup(groupName, minTemp, maxTemp, minDo);
				fishGroupList.add(fish);
			}
			_habitatVolumeData.setOptFile(optFile);
			_habitatVolumeData.setFishGroupList(fishGroupList);
			return true;
		}
		return false;
	}
	
	// returns the text between the first and last single quote, trimmed
	public static String cleanName(String name) {
		String cleanName = name;
		int istart = name.indexOf("'");
		int ilast = name.lastIndexOf("'");
		// Quotes are stripped only when two distinct quotes exist. For example "  'Bluegill ' x"
		// gives "Bluegill"; a single quote or no quote returns the input unchanged and untrimmed.
		if (istart > -1 && ilast > 0 && istart != ilast) {
			String tmpstr = name.substring(istart+1, ilast);
			cleanName = tmpstr.trim();
		}
		return cleanName;
	}

	/**
	 * Writing the habitat control file is not supported
	 * @return always false
	 */
	public boolean writeHabitatControlFile() {
		return false;
	}

	public void setHabitatControlFile(String habitatFile) {
		_habitatFile = habitatFile;
	}
	
	public String getHabitatControlFile() {
		return _habitatFile;
	}
	
	public HabitatData getHabitatVolumeData() {
		return _habitatVolumeData;
	}
	
	public void setHabitatVolumeData(HabitatData habitatVolumeData) {
		_habitatVolumeData = habitatVolumeData;
	}
	
	public void clearHabitatVolumeData() {
		
	}
}
