package hec.datastatus.ui.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Properties class (derived from the Properties class) that can be filled from a string
 * of semicolon-separated key=value pairs, or loaded from one or more properties files.
 * 
 */
 public class DataStatusProperties extends Properties {

	/**
	 * Used to construct a new properties class populated only from string info that was passed in.
	 * 
	 */
	public DataStatusProperties() {
		super();
	}

	/**
	 * Used to construct a new properties class with properties having "name" as the name or base-name.
	 * @param name The name (or base-name) for the properties. 
	 */
	public DataStatusProperties(String name) {
		super();
		this.name = name;
	}

	/**
	 * Used to construct a special DataStatusProperties with a filenameList of one or more sub-filenames of properties.
	 * @param name The name (or base-name) for the properties.
     *
	 * @param filenameList A list of one or more names of properties files that form the
	 * full, effective properties. Each entry is used as the file name as given.
	 */
	public DataStatusProperties(String name, String[] filenameList) {
		super();
		this.name = name;
		this.filenameList = filenameList;
	}

	/**
	 * Converts a passed-in string of key=value pairs separated by semicolons to properties
	 * and adds them to this object.
	 * @param alarmStatus The input string to be set as properties.
	 * @return The DataStatusProperties object after it has been updated with info from the
	 *     passed-in string of properties.
	 */
	public DataStatusProperties setPropertiesFromString(String alarmStatus) {
		
		// A trailing semicolon is dropped so the tokens end with a pair rather than a delimiter.
		if (alarmStatus.endsWith(";")) {
		   alarmStatus = alarmStatus.substring(0, alarmStatus.length() - 1);
		}
		StringTokenizer tok = new StringTokenizer(alarmStatus, ";", true);
		String name = null;
		String value = null;
		String delim = null;
		int n = tok.countTokens();
		int i = 0;
		// With delimiters returned, n counts pairs and semicolons together; e.g. "A=1;B=2;"
		// becomes "A=1;B=2", n is 3 and n/2 is 1, so the loop reads A=1 with its trailing ";" and
		// the code after it reads B=2.
		while (i < n/2) {
			// nextToken(String) switches the delimiter set, so the name stops at "=", the "="
			// itself comes back as a token, and the value runs to the next ";".
			name = tok.nextToken("=");
			delim = tok.nextToken();
			value = tok.nextToken(";");
			delim = tok.nextToken();
			this.put(name, value);
			i++;
		}

		// Reads the last pair, which has no semicolon after it; an empty string or an incomplete
		// last pair ends in NoSuchElementException, which is ignored and keeps the pairs read so
		// far.
		try {
			name = tok.nextToken("=");
			delim = tok.nextToken();
			value = tok.nextToken();
			this.put(name, value);
		}
		catch (NoSuchElementException nse) {}
		
		return this;
	}

	/**
	 * The name of the main properties.
	 */
	String name = null;

	/**
	 * Names of the properties files to load.
	 */
	String[] filenameList = null;
	
	/**
	 * Creates new properties loaded either from name.properties (in the current directory
	 * or the CWMS config directory) or from each file listed in filenameList.
	 * @return The filled properties.
	 */
	public DataStatusProperties updateProperties() {

		DataStatusProperties dsp = null;
		BufferedInputStream bufferedInput = null;
		
		// The result is always a fresh object; this one is only read for its name and file list.
		if (filenameList == null) {
			
			dsp = new DataStatusProperties(name);
			dsp.put("properties.name", name);
			String splash = null;
			File f = new File(name + ".properties");
			// A file in the working directory takes precedence, and once it exists the config
			// directory is never tried, even if loading it fails.
			if (f.exists() == true) {
				try {
					bufferedInput = new BufferedInputStream(new FileInputStream(f));
					dsp.load(bufferedInput);
					bufferedInput.close();
					bufferedInput = null;
					dsp.put("propertiesSource", "./" + name + ".properties");
				}
				catch(IOException e) {
					  dsp.put("propertiesSource", "Empty properties list");
				}
				return dsp;

			}
		
			Properties systemProp = new Properties(System.getProperties());
			// CWMS_HOME is read as a Java system property; without it, Windows falls back to
			// c:/cwms/config/properties/ and other systems end the JVM with exit status -1.
			String CWMS_HOME = System.getProperty("CWMS_HOME");
			try {
				if (CWMS_HOME != null)
					splash = CWMS_HOME + "/config/properties/";
				else {
					if (System.getProperty("os.name").startsWith("Windows")) {
							splash = "c:/cwms/config/properties/";
					}
					else {
						System.out.println("\nCWMS_HOME must be passed as an environment variable\n");
						System.exit(-1);
					}
				}
					
				bufferedInput = new BufferedInputStream(new FileInputStream(splash + name + ".properties"));
				dsp.load(bufferedInput);
				bufferedInput.close();
				bufferedInput = null;
				
				dsp.put("propertiesSource", splash + name + ".properties");
				
			}
			catch(IOException e) {
				dsp.put("propertiesSource", "Empty properties list");
			}
			return dsp;
		}
		
		dsp = new DataStatusProperties(name, filenameList);
		dsp.put("properties.name", name);
		// Files load in array order into one object, so a key set in several files keeps the value
		// from the last of them.
		for (int i = 0; i < filenameList.length; i++) {
			
			try {
				bufferedInput = new BufferedInputStream(new FileInputStream(filenameList[i]));
				dsp.load(bufferedInput);
				bufferedInput.close();
				bufferedInput = null;
				
				dsp.put("PropertiesSource." + filenameList[i], filenameList[i]);
				
			}
			catch(IOException e) {
				// A missing or unreadable file is recorded and skipped, and the remaining files
				// still load.
				dsp.put("PropertiesSource." + filenameList[i], "Empty properties list");
			}
		}

		return dsp;
		
	}
		
}
