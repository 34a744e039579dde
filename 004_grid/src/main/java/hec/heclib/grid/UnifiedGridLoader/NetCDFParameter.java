/*
 * Maps the names a NetCDF reader meets to the grid part each carries and the type its value is
 * read as, and parses the text forms of times and cell sizes. The map is filled once in the static
 * block and afterwards only read through getDescription. Keys are exact, case-sensitive strings.
 * TIME_FORMATS is also what the XMRG decoder tries on its header time.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.util.HecTime;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The names of the NetCDF variables, dimensions ("variable.dimension") and attributes
 * ("variable.attribute") that carry the parts of a grid, with what each carries and how its
 * value is stored.
 */
public class NetCDFParameter {

	/** The part of a grid a name carries. */
	public enum InfoType {
		GridData, NumberOfCellsX, NumberOfCellsY, LowerLeftCellX, LowerLeftCellY, CellSize, StartTime,
		EndTime, DataUnits
	}

	/** How the value of a name is stored. */
	public enum DataType {
		SHORT, INT, FLOAT, DOUBLE, STRING
	}

	/** What a name carries and how its value is stored. */
	public static class DataDescription {

		private final InfoType _infoType;
		private final DataType _dataType;

		public DataDescription(InfoType infoType, DataType dataType) {
			_infoType = infoType;
			_dataType = dataType;
		}

		public InfoType getInfoType() {
			return _infoType;
		}

		public DataType getDataType() {
			return _dataType;
		}
	}

	/** The time formats of the time variables and attributes, tried in order. */
	static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
		"yyyyMMddHHmm", "yyyyMMddHH" };

	/**
	 * Keyed by the exact name; a second add with the same name would replace the first entry.
	 */
	private static final Map<String, DataDescription> DESCRIPTIONS = new HashMap<String, DataDescription>();

	static {
		// HRAP precipitation grids
		add("amountofprecip", InfoType.GridData, DataType.FLOAT);
		// The cell counts come from the dimensions of the data variable and are read as ints.
		add("amountofprecip.hrapx", InfoType.NumberOfCellsX, DataType.INT);
		add("amountofprecip.hrapy", InfoType.NumberOfCellsY, DataType.INT);
		add("amountofprecip.units", InfoType.DataUnits, DataType.STRING);
		// Cell size and start time are held as text; parseCellSize and parseTimeString turn them
		// into values.
		add("amountofprecip.cell_size", InfoType.CellSize, DataType.STRING);
		add("amountofprecip.start_time", InfoType.StartTime, DataType.STRING);
		// The origin has variables of its own rather than an attribute of the data variable.
		add("hrap_xor", InfoType.LowerLeftCellX, DataType.INT);
		add("hrap_yor", InfoType.LowerLeftCellY, DataType.INT);
		// SHG precipitation grids
		add("precipitation", InfoType.GridData, DataType.FLOAT);
		add("precipitation.shgx", InfoType.NumberOfCellsX, DataType.INT);
		add("precipitation.shgy", InfoType.NumberOfCellsY, DataType.INT);
		add("precipitation.units", InfoType.DataUnits, DataType.STRING);
		add("precipitation.cell_size", InfoType.CellSize, DataType.STRING);
		add("precipitation.start_time", InfoType.StartTime, DataType.STRING);
		add("shg_xor", InfoType.LowerLeftCellX, DataType.INT);
		add("shg_yor", InfoType.LowerLeftCellY, DataType.INT);
		// the time the grid's data is valid for
		add("valid_time", InfoType.EndTime, DataType.STRING);
	}

	/**
	 * Called only while the static block fills the map.
	 */
	private static void add(String name, InfoType infoType, DataType dataType) {
		DESCRIPTIONS.put(name, new DataDescription(infoType, dataType));
	}

	/**
	 * @param name a variable name, or "variable.dimension" or "variable.attribute"
	 * @return what the name carries, or null for a name the loader does not read
	 */
	public static DataDescription getDescription(String name) {
		return DESCRIPTIONS.get(name);
	}

	/**
	 * Reads a time in one of the TIME_FORMATS; a time with minutes is taken to its hour.
	 * 
	 * @throws ParseException if the text is in none of them
	 */
	public static HecTime parseTimeString(String text) throws ParseException {
		// The text is trimmed first, and null text is passed on as null. A null date from
		// Util.parseTimeString means no format matched; it becomes a ParseException at offset 0.
		Date date = Util.parseTimeString(TIME_FORMATS, text == null ? null : text.trim());
		if (date == null) {
			throw new ParseException("Unparsable time: " + text, 0);
		}
		return Util.javaDateToHecTime(date);
	}

	/**
	 * Reads the number at the start of a cell size such as "2000" or "4762.5 m".
	 * 
	 * @throws NumberFormatException if the text does not start with a number
	 */
	public static float parseCellSize(String text) {
		// Keeps only the leading run of digits and dots. For "4762.5 m", end stops at the space at
		// 6 and "4762.5" is parsed. A leading sign or letter leaves end at 0, so Float.parseFloat
		// gets an empty string and throws. Text with two dots, such as "1.2.3", also throws, and
		// null text throws from trim.
		String s = text.trim();
		int end = 0;
		while (end < s.length() && (Character.isDigit(s.charAt(end)) || s.charAt(end) == '.')) {
			end++;
		}
		return Float.parseFloat(s.substring(0, end));
	}
}
