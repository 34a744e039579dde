package hec.rss.plugins.w2.io;

import hec.io.Identifier;
import hec.rss.plugins.w2.model.DssOutData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * The data in the W2 dssout.npt file
 *
 *
 */
public class DssOutput {
	public static final String FILE_HEADER1 = "DSSOUT.NPT";
	public static final String FILE_HEADER2 = "INPUT FILE CONTROLLING FILES TO READ INTO DSS FROM A W2 SIMULATION DSS FILE NAME to CREATE FOR OUTPUT";
	public static final String NUM_FILES_HEADER = "# OF FILES to write to dss";
	public static final String START_YEAR_HEADER ="Year of START";
	public static final String W2_FILE_HEADER ="CORRESPONDING FILE NAME From W2 to write to DSS (repeat series for IFILE)";
	public static final String B_PART_HEADER="B DSS descriptor";
	public static final String F_PART_HEADER="F DSS descriptor";
	public static final String UNITS_HEADER="CUNITS";
	public static final String END_OF_FILE="ENDOFFILE";
	public static final String USER_LABEL="User Label:";
	private Identifier _id;
	private String _dssFile;
	private String _year;
	private List<DssOutData> _dssOutDataList = new ArrayList<DssOutData>();
	private boolean _fileRead;
	
	/**
	 * Constructor with specified control information
	 * @param id information for reading and writing
	 */
	public DssOutput(Identifier id) {
		_id = id;
	}

	/**
	 * Read the W2 dssout.npt file from _id with implied File
	 * @return true if the file was entirely read
	 */
	public boolean readDssOutFile() {
		// Without an Identifier or a file, nothing is read and false is returned.
		if (_id != null  && _id.getFile() != null) {
			BufferedReader reader = _id.getFile().getBufferedReader();
			if (reader == null) {
				System.out.println("readDssOutFile:failed to get reader from " + _id.getFile());		
				return false;
			}
			try {
				// get the line (a header)
				String line = reader.readLine();
				if (line == null)
					return false;
				// get the line (File Header2)
				line = reader.readLine();
				if (line == null)
					return false;
				// get the line (dss file pathname)
				String dssFile = reader.readLine();
				// get the line (num files)
				line = reader.readLine();
				if (line == null)
					return false;
				String numFilesStr = reader.readLine();
				// get the line (start year)
				line = reader.readLine();
				if (line == null)
					return false;
				String year = reader.readLine();
				setDssFile(dssFile);
				setYear(year);

				// A missing or non-numeric count becomes 0, so no entries are read.
				int numFiles = RMAIO.parseInt(numFilesStr, 0);
				
				// Each entry is six lines: file header, W2 file name, label header, B part, F
				// header, F part, units header, units.
				for (int i=0; i<numFiles; i++) {
					// file header 
					line = reader.readLine();
					if (line == null)
						return false;
					String optFile = reader.readLine();
					// user label (a header)
					line = reader.readLine();
					if (line == null)
						return false;
					// there may be no user label
					String userLabel = "";
					// The label is whatever follows "User Label:" on the header line. The check
					// needs index > 0, so a line that starts with the tag yields no label.
					if (line.indexOf(USER_LABEL) > 0) {
						userLabel = line.substring(line.indexOf(USER_LABEL)+USER_LABEL.length());
					}
					// b part
					String bpart = reader.readLine();
					line = reader.readLine();
					if (line == null)
						return false;
					// f part
					String fpart = reader.readLine();
					line = reader.readLine();
					if (line == null)
						return false;
					// cunits
					String units = reader.readLine();
					DssOutData data = new DssOutData(optFile, bpart, fpart, units);
					data.setUserLabel(userLabel);
					add(data);
				}
				// made it all the way through the file
				_fileRead = true;
				return true;
			}
			catch (IOException ioe) {
				System.out.println("readDssOutFile:error reading " + _id.getPath()
						+ " Exception " + ioe);
			}
			finally {
				if (reader != null) 
					try {reader.close();} catch (IOException ioe) {/* ignored */}
			}
		}
		return false;
	}

	/**
	 * Write the W2 dssout.npt file to _id.File 
	 * @return true if file was written successfully
	 */
	public boolean writeDssOutFile() {
		if (_id != null  && _id.getFile() != null) {
			BufferedWriter writer = _id.getFile().getBufferedWriter();
			if (writer == null) {
				System.out.println("writeDssOutFile:failed to get writer from " + _id.getFile());		
				return false;
			}
			try {
				writer.write(FILE_HEADER1);
				writer.newLine();
				writer.write(FILE_HEADER2);
				writer.newLine();
				// Forward slashes are changed to the platform separator. A null _dssFile or _year
				// throws a NullPointerException here, which is not an IOException and so is not
				// caught.
				writer.write(_dssFile.replace('/', File.separatorChar));
				writer.newLine();
				writer.write(NUM_FILES_HEADER);
				writer.newLine();
				writer.write(String.valueOf(_dssOutDataList.size()));
				writer.newLine();
				writer.write(START_YEAR_HEADER);
				writer.newLine();
				writer.write(_year);
				writer.newLine();

				for (int i=0; i<_dssOutDataList.size(); i++) {
					_dssOutDataList.get(i).writeData(writer);
				}
				// The ENDOFFILE marker is written here, but readDssOutFile never looks for it; it
				// stops after the declared count.
				writer.write(END_OF_FILE);
				writer.newLine();
				return true;
			}
			catch (IOException ioe) {
				System.out.println("writeDssOutFile:Exception writing to " + _id.getPath() 
						+ " Exception:" + ioe);
			}
			finally {
				// Closing in finally flushes the buffered output. A failure during close is
				// ignored, so true can still be returned.
				try{writer.close();} catch (IOException ioe) {/* ignored */}
			}

		}
		return false;
	}

	public void setDssFile(String dssFile) {
		_dssFile = dssFile;
	}

	public String getDssFile() {
		return _dssFile;
	}

	public void setYear(String year) {
		_year = year;
	}

	public String getYear() {
		return _year;
	}

	public void add(DssOutData data) {
		_dssOutDataList.add(data);
	}

	public List<DssOutData> getDssOutData() {
		return _dssOutDataList;
	}

	public void clearDssData() {
		_dssOutDataList.clear();
	}

}
