/*
 * Extends the base grid info with a spatial reference (name, definition type and definition text),
 * the coordinates of grid cell zero, a null data value, a time zone ID and raw offset, and
 * interval and time-stamp flags. makeGridInfoFlat packs these into a SpecifiedGridInfoFlat,
 * storing each string as an int array of four characters per element plus its element count.
 * convertToGridInfo reads them back, taking count × 4 characters per string. flatSize gives the
 * matching byte size. toString and show render the fields, and verbose mode adds the definition
 * laid out by formatDefinition.
 */
package hec.heclib.grid;

import hec.heclib.util.Heclib;

import java.io.BufferedWriter;
import java.util.Objects;

import rma.util.RMAIO;

/** Grid information class for specified grids
 *
 *
 */
public class SpecifiedGridInfo extends GridInfo {


	/**
	 * Written into _version by the default constructor, then carried through the copy constructor,
	 * set and flat conversion.
	 */
	static final int SPECIFIED_GRID_INFO_VERSION = 2;
	/** Spatial Reference system - identifier such as EPSG ID */
	String _srsName;
	/** Spatial Reference system definition type ( 0 = WellKnownText )*/
	int _srsDefinitionType = 0;
	/** Spatial Reference system definition (Well Known Text version) */
	String _srsDefinition;
	/** X coordinate of Grid Cell 0 */
	float _xCoordOfGridCellZero;
	/** Y coordinate of Grid Cell 0 */
	float _yCoordOfGridCellZero;
	
	/** Grid null data value */
	float _nullValue;
	
	/** Time zone ID */
	String _timeZoneID;
	/** Time zone offset in milliseconds */
	int _timeZoneRawOffset;
	/** boolean indicating if the data represents an interval value */	
	boolean _isInterval;
	/** boolean indicating if the data has a time stamp */	
	boolean _isTimeStamped;
	

	
	public SpecifiedGridInfo() {
		super();
		
		_gridType = 430;
		// Adds nine 4-byte words to the base info size; the copy constructor and convertToGridInfo
		// repeat the same expression, so _infoSize does not depend on which path built the object.
		_infoSize = _gridInfoSize + 9 * 4;
		_version = SPECIFIED_GRID_INFO_VERSION;
		_srsName = "";
		_srsDefinition = "";
		_xCoordOfGridCellZero = 0f;
		_yCoordOfGridCellZero = 0f;
		
		// The most negative finite float marks cells without data unless a caller or a flat record
		// supplies another value.
		_nullValue = -Float.MAX_VALUE;
		_timeZoneID = "UTC"; 
		_timeZoneRawOffset = 0;
		_isInterval = true;
		_isTimeStamped = true;
		
		// Default compression (26), no interpolation (0),
		// compression ratio (1.0f) and max data units error (0f)
		setCompressionInfo(26, 0, 1.0f, 0.0f );
	}
	
	/**
	 * Copies every specified-grid field except _srsDefinitionType, which keeps its initial value
	 * of 0.
	 */
	public SpecifiedGridInfo(SpecifiedGridInfo gridInfo) {
		super(gridInfo);
		
		_infoSize = _gridInfoSize + 9 * 4;
		_version = gridInfo._version;
		_srsName = gridInfo._srsName;
		_srsDefinition = gridInfo._srsDefinition;
		_xCoordOfGridCellZero = gridInfo._xCoordOfGridCellZero;
		_yCoordOfGridCellZero = gridInfo._yCoordOfGridCellZero;
		_nullValue = gridInfo._nullValue;
		_timeZoneID = gridInfo._timeZoneID;
		_timeZoneRawOffset = gridInfo._timeZoneRawOffset;
		_isInterval = gridInfo._isInterval;
		_isTimeStamped = gridInfo._isTimeStamped;
	}

	
	@Override
	public int convertToGridInfo(GridInfoFlat gridInfo) {
		// The exact class comparison sends only SpecifiedGridInfoFlat itself to the specialised
		// overload; a subclass of it, or any other flat, gets only the base conversion.
		if (gridInfo.getClass() == SpecifiedGridInfoFlat.class) {
			return convertToGridInfo((SpecifiedGridInfoFlat) gridInfo);
		}
		return super.convertToGridInfo(gridInfo);
	}
	
	public int convertToGridInfo (SpecifiedGridInfoFlat gridInfo) {
		// Base fields are loaded first, then the specified-grid fields are filled from the flat's
		// int-packed strings and scalars; the method always returns 0.
		super.convertToGridInfo ((GridInfoFlat) gridInfo);
		_infoSize = _gridInfoSize + 9 * 4;
		_version = gridInfo._version;
		_srsName = Heclib.holString(gridInfo._srsNameAsHol, gridInfo._srsNameLength * 4);
		_srsDefinitionType = gridInfo._srsDefinitionType;
		_srsDefinition = Heclib.holString(gridInfo._srsDefinitionAsHol, gridInfo._srsDefinitionLength * 4);
		_xCoordOfGridCellZero = gridInfo._xCoordinateOfGridCellZero;
		_yCoordOfGridCellZero = gridInfo._yCoordinateOfGridCellZero;
		_nullValue = gridInfo._nullValue;
		_timeZoneID = Heclib.holString(gridInfo._timeZoneIdAsHol, gridInfo._timeZoneIdLength * 4);
		_timeZoneRawOffset = gridInfo._timeZoneRawOffset;
		// Any nonzero flag value, not only 1, is read as true.
		if (gridInfo._isInterval == 0) {
			_isInterval = false;
		}
		else {
			_isInterval = true;
		}
		if (gridInfo._isTimeStamped == 0) {
			_isTimeStamped = false;
		}
		else {
			_isTimeStamped = true;
		}
		return 0;
	}

	/**
	 * Performs the same field-by-field conversion as convertToGridInfo(SpecifiedGridInfoFlat) and
	 * always returns 0.
	 */
	public int convertToSridInfo (SpecifiedGridInfoFlat gridInfo) {
		super.convertToGridInfo ((GridInfoFlat) gridInfo);
		_infoSize = _gridInfoSize + 9 * 4;
		_version = gridInfo._version;
		_srsName = Heclib.holString(gridInfo._srsNameAsHol, gridInfo._srsNameLength * 4);
		_srsDefinitionType = gridInfo._srsDefinitionType;
		_srsDefinition = Heclib.holString(gridInfo._srsDefinitionAsHol, gridInfo._srsDefinitionLength * 4);
		_xCoordOfGridCellZero = gridInfo._xCoordinateOfGridCellZero;
		_yCoordOfGridCellZero = gridInfo._yCoordinateOfGridCellZero;
		_nullValue = gridInfo._nullValue;
		_timeZoneID = Heclib.holString(gridInfo._timeZoneIdAsHol, gridInfo._timeZoneIdLength * 4);
		_timeZoneRawOffset = gridInfo._timeZoneRawOffset;
		if (gridInfo._isInterval == 0) {
			_isInterval = false;	
		}
		else {
			_isInterval = true;
		}
		if (gridInfo._isTimeStamped == 0) {
			_isTimeStamped = false;	
		}
		else {
			_isTimeStamped = true;
		}
		return 0;
	}
	
	@Override
	public void show(BufferedWriter out) {
		// Writes the whole toString text, so the _verbose setting decides whether the definition
		// and null value appear.
		RMAIO.fout(out, this.toString());	
	}
		
	/** Sets the spatial reference information
	 * 
	 * @param srsName Spatial reference system name - identifier such as EPSG ID
	 * @param srsDefinition Spatial reference system definition (Well Known Text version)
	 * @param x_origin X coordinate of Grid Cell 0
	 * @param y_origin Y coordinate of Grid Cell 0
	 * @return 0
	 */
	public int setSpatialReference(String srsName, String srsDefinition, float x_origin, float y_origin) {
		_srsName = srsName;
		_srsDefinition = srsDefinition;
		_xCoordOfGridCellZero = x_origin;
		_yCoordOfGridCellZero = y_origin;
		return 0;
	}

	@Override
	public String getSpatialReferenceSystem() {
		// Returns the definition text, not _srsName.
		return _srsDefinition;
	}

	public float getXCoordOfGridCellZero() {
		return _xCoordOfGridCellZero;
	}
	
	public float getYCoordOfGridCellZero() {
		return _yCoordOfGridCellZero;
	}
		
	/** Sets the coordinate of grid cell 0
	 * 
	 * @param x X coordinate of Grid Cell 0
	 * @param y Y coordinate of Grid Cell 0
	 */
	public void setCoordOfGridCellZero(float x, float y) {

		_xCoordOfGridCellZero = x;
		_yCoordOfGridCellZero = y;
	}
		
	@Override
	public int flatSize() {

		// Starts from 11 fixed words, then adds ceil(length/4) words per string; e.g. a
		// 9-character name, an empty definition and "UTC" give 11 + 3 + 0 + 1 = 15 words, or 60
		// bytes on top of super.flatSize().
		int length = 11;
		length += Math.ceil(_srsName.length() / (double) 4); 
		length += Math.ceil(_srsDefinition.length() / (double) 4); 
		length += Math.ceil(_timeZoneID.length() / (double) 4); 
		length = super.flatSize() + length * 4;
	
		return length;
	}

	public SpecifiedGridInfoFlat makeGridInfoFlat(SpecifiedGridInfoFlat theFlat) {
		// Base fields go in first; the lines below then fill in the specified-grid fields.
		super.loadFlatData(theFlat);
		theFlat._version = _version;

		// Rounds the character count up to whole ints, so 5 characters take 2 ints and an empty
		// string gives a zero-length array.
		theFlat._srsNameLength = (int) Math.ceil(_srsName.length() / (double) 4);
		theFlat._srsNameAsHol = new int[theFlat._srsNameLength];
		Heclib.StringHol(_srsName, _srsName.length(), theFlat._srsNameAsHol);

		theFlat._srsDefinitionType = _srsDefinitionType;
		theFlat._srsDefinitionLength = (int) Math.ceil(_srsDefinition.length() / (double) 4);
		theFlat._srsDefinitionAsHol = new int[theFlat._srsDefinitionLength];
		Heclib.StringHol(_srsDefinition, _srsDefinition.length(), theFlat._srsDefinitionAsHol);

		theFlat._xCoordinateOfGridCellZero = _xCoordOfGridCellZero;
		theFlat._yCoordinateOfGridCellZero = _yCoordOfGridCellZero;
		theFlat._nullValue = _nullValue;
		
			
		theFlat._timeZoneIdLength = (int) Math.ceil(_timeZoneID.length() / (double) 4);
		theFlat._timeZoneIdAsHol = new int[theFlat._timeZoneIdLength];
		Heclib.StringHol(_timeZoneID, _timeZoneID.length(), theFlat._timeZoneIdAsHol);
	
		theFlat._timeZoneRawOffset = _timeZoneRawOffset;
		
		// Booleans are stored as 0 or 1, which the read side turns back into false or true.
		theFlat._isInterval = 0;
		if (_isInterval) theFlat._isInterval = 1;
		theFlat._isTimeStamped = 0;
		if (_isTimeStamped) theFlat._isTimeStamped = 1;
	
		return theFlat;
	}
		
	public SpecifiedGridInfoFlat makeGridInfoFlat() {
		// Builds a new flat each time, so the caller owns the returned object.
		SpecifiedGridInfoFlat flat = new SpecifiedGridInfoFlat();
		// Loads the base fields and the specified-grid fields.
		return makeGridInfoFlat(flat);
	}
	
	public void set(SpecifiedGridInfo stg) {
		
		// Copies base fields first, then every specified-grid field including _srsDefinitionType,
		// unlike the copy constructor.
		super.set((GridInfo) stg);
		_version = stg._version;
		_srsName = stg._srsName;
		_srsDefinitionType = stg._srsDefinitionType;
		_srsDefinition = stg._srsDefinition;
		_xCoordOfGridCellZero = stg._xCoordOfGridCellZero;
		_yCoordOfGridCellZero = stg._yCoordOfGridCellZero;
		_nullValue = stg._nullValue;
		_timeZoneID = stg._timeZoneID; 
		_timeZoneRawOffset = stg._timeZoneRawOffset;
		_isInterval = stg._isInterval;
		_isTimeStamped = stg._isTimeStamped;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality needs the base check to pass, and then compares version, SRS name, time zone
		// offset, both flags and _cellSize. Two infos that differ only in definition, cell-zero
		// coordinates, null value or time zone ID therefore compare equal.
		if (!super.equals(o)) return false;
		if ((o instanceof SpecifiedGridInfo) == false) return false;
		
		SpecifiedGridInfo stg = (SpecifiedGridInfo) o;
		if (stg._version != _version) return false;
		if (!Objects.equals(stg._srsName, _srsName)) return false;
		if (stg._timeZoneRawOffset != _timeZoneRawOffset) return false;
		if (stg._isInterval != _isInterval) return false;
		if (stg._isTimeStamped != _isTimeStamped) return false;
		
		if (stg._cellSize != _cellSize) return false;
		
		return true;
	}
		
    @Override
    public String toString() {
    
    	String text;
    	text = " = = = SpecifiedGridInfo = = = \n";
	    text = text + "Spatial Reference: " + _srsName + "\n";
	    // Verbose mode adds the definition type, the definition laid out by formatDefinition, and
	    // the null value.
	    if (_verbose) {
	    	text = text + "Spatial Reference System Definition Type: WKT (" + _srsDefinitionType + ")\n";
	    	text = text + "Spatial Reference System Definition:\n";
	        text = text + formatDefinition(_srsDefinition);
    	}
	    text = text + "X Coordinate of Origin Cell: " + _xCoordOfGridCellZero + "\n";
	    text = text + "Y Coordinate of Origin Cell: " + _yCoordOfGridCellZero + "\n";
	    if (_verbose) {
	    	text = text + "Null value: " + _nullValue + "\n";
	    }
	    text = text + "Time zone ID: " + _timeZoneID + "\n";
	    text = text + "Time zone offset (ms): " + _timeZoneRawOffset + "\n";
	    String boo = "TRUE";
	    if (_isInterval == false) boo = "FALSE";
	    text = text + "Represents an interval value: " + boo + "\n";
	    boo = "TRUE";
	    if (_isTimeStamped == false) boo = "FALSE";
	    text = text + "Data has a time stamp: " + boo + "\n";
	    
	    text = text + "=========================================================";

	    // The base class text comes before this block.
	    return super.toString() + text;
    }
    
    /**
     * Reformats a definition string, one element per line.
     * 
     * @param definition the definition to format
     * @return  - The formatted definition string with tabs added for readability
     */
    private String formatDefinition(String definition) {

        // st marks the start of the next unprinted segment, indent is the tab count for the
        // current line, and depth counts brackets still open after the text emitted so far.
        int st = 0,
            indent = 1,
            depth = 1;
        String defStr = "";
        int next;

        // Starts at the second '[' and breaks the line at the last ',' before each following '['
        for (int open = definition.indexOf("[", definition.indexOf("[", st) + 1); open > 0;
                open = _srsDefinition.indexOf("[", next + 1)) {
            // The line break falls just after the last comma before each opening bracket. For
            // "A[x,B[y],C[z]]" the output is a tab and "A[x,", then two tabs and "B[y],", then two
            // tabs and "C[z]]". With fewer than two '[' the loop is skipped and the whole string
            // is printed after one tab.
            int comma = definition.lastIndexOf(',', open);
            // Each bracket reached adds one level, and each ']' inside the segment being emitted
            // removes one, so the indent of the next line follows the nesting.
            depth++;
            for (int j = st; j < comma; j++) {
                if (definition.charAt(j) == ']')
                depth--;
            }
            for (int j = 0; j < indent; j++) {
                defStr += "\t";
            }
            defStr += _srsDefinition.substring(st, ++comma) + "\n";
            st = comma;
            indent = depth;
            // Taking the larger of the two positions keeps the search moving forward past the
            // current '['.
            next = Math.max(open, _srsDefinition.indexOf("[", st));
        }
        for (int j = 0; j < indent; j++) {
            defStr += "\t";
        }
        // Whatever text follows the last break is written after the final indent.
        defStr += _srsDefinition.substring(st, _srsDefinition.length()) + "\n";

        return defStr;
    }
}
