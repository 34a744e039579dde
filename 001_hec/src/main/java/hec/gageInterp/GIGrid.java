/*
 * Holds the settings of one interpolation onto a grid: time window and step, interpolation method
 * and range, lapse-rate adjustment, grid type, cell size and extent, and output DSS target. It
 * also keeps the grid's gages, gage DSS file names and per-section comment lists. Nearly all
 * members are plain accessors. List getters hand out the live internal lists, so a caller that
 * changes them changes the grid; GIGagesPanel reads getGages and edits the gages through addGage
 * and removeGage.
 */
package hec.gageInterp;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

public class GIGrid extends NamedType 
{
	/**
	 * Codes for _extentType; nothing here ties them to whether the origin, row and column fields
	 * or the latitude and longitude bounds are filled in.
	 */
	public final static int UNKNOWN_EXTENT_TYPE = 0;
	public final static int GRID_EXTENT_TYPE    = 1;
	public final static int BOUNDS_EXTENT_TYPE  = 2;
	private String _filename;
	private HecTime _startTime;
	private HecTime _endTime;
	private int _timeStep;
	private String _interpMethod;
	private int _range;
	private String _adjustMethod;
	private String _dssFile;
	private String _dssPath;
	private String _lapseMethod;
	private double _lapseRate;
	private String _gridType;
	private double _cellSize;
	private int _extentType;
	private int _originX;
	private int _originY;
	private int _gridRows;
	private int _gridCols;
	/**
	 * Bounds are kept as text, as given, and are not parsed into numbers.
	 */
	private String _latBoundsMin;
	private String _latBoundsMax;
	private String _longBoundsMin;
	private String _longBoundsMax;
	private String _outUnits;
	private String _outDataType;
	private String _outParam;
	private String _outDssFile;
	private String _outDssPath;
	/**
	 * File names added through addDSSFile and read back by index through getOutDssFile(int).
	 */
	private List _gageDssFiles;
	private List _gages;
	private List _projectComments;
	private List _rangeComments;
	private List _adjustmentComments;
	private List _outputComments;
	private List _gridExtentsComments;
	private List _inputDssComments;
	
	public GIGrid()
	{
		// Fields not set here, such as the DSS files and paths, bounds and output units and
		// parameter, start as null, while _adjustMethod starts as an empty string.
		super();
		_filename = "";
		_startTime = new HecTime();
		_endTime = new HecTime();
		_timeStep = 60;
		_interpMethod = "ID2W";
		// The range of 30 and lapse rate of .0065 equal GIRunOptions.GAGE_SEARCH_RADIUS and
		// LAPSE_RATE but are written here as literals, so changing one does not change the other.
		_range = 30;
		_adjustMethod = "";
		_lapseMethod = null;
		_lapseRate = .0065;
		_gridType = "HRAP";
		// This 2000 is only reported by getCellSize once the grid type is no longer HRAP.
		_cellSize = 2000;
		_outDataType = "PER-CUM";
		_gageDssFiles = new ArrayList();
		_gages = new ArrayList();
		_projectComments = new ArrayList();
		_rangeComments = new ArrayList();
		_adjustmentComments = new ArrayList();
		_outputComments = new ArrayList();
        _gridExtentsComments = new ArrayList();
        _inputDssComments = new ArrayList();
		_extentType = UNKNOWN_EXTENT_TYPE;
	}

	public String getAdjustMethod()
	{
		return _adjustMethod;
	}
	
	public void setAdjustMethod(String m)
	{
		_adjustMethod = m;
	}

	/**
	 * An HRAP grid type, in any letter case, reports 4762.5 whatever was stored; any other type,
	 * or a null type, returns the stored _cellSize, so after setGridType("SHG") the default 2000
	 * comes back.
	 */
	public double getCellSize()
	{
		if ("HRAP".equalsIgnoreCase(getGridType()) )
			return 4762.5;
		else
			return _cellSize;
	}
	
	/**
	 * Widens the int to double; same effect as the double overload.
	 */
	public void setCellSize(int c)
	{
		_cellSize = c;
	}
	
	public void setCellSize(double c)
	{
		_cellSize = c;
	}
	
	public String getDssFile()
	{
		return _dssFile;
	}
	
	public void setDssFile(String s)
	{
		_dssFile = s;
	}
	
	public String getDssPath()
	{
		return _dssPath;
	}
	
	public void setDssPath(String s)
	{
		_dssPath = s;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}
	
	public void setEndTime(HecTime t)
	{
		_endTime = t;
	}

	public String getFilename()
	{
		return _filename;
	}
	
	public void setFilename(String s)
	{
		_filename = s;
	}
	
	public int getGridCols()
	{
		return _gridCols;
	}
	
	public void setGridCols(int r)
	{
		_gridCols = r;
	}
	
	public int getGridRows()
	{
		return _gridRows;		
	}
	
	public void setGridRows(int r)
	{
		_gridRows = r;
	}
	
	public String getGridType()
	{
		return _gridType;
	}
	
	public void setGridType(String s)
	{
		_gridType = s;
	}
	
	public String getInterpMethod()
	{
		return _interpMethod;
	}
	
	public void setInterpMethod(String s)
	{
		_interpMethod = s;
	}
	
	public String getLapseMethod()
	{
		return _lapseMethod;
	}
	
	public void setLapseMethod(String s)
	{
		_lapseMethod = s;
	}
	
	public double getLapseRate()
	{
		return _lapseRate;
	}
	
	public void setLapseRate(double r)
	{
		_lapseRate = r;
	}
	
	public String getLatBoundsMin()
	{
		return _latBoundsMin;
	}
	
	public void setLatBoundsMin(String b)
	{
		_latBoundsMin = b;
	}
	
	public String getLatBoundsMax()
	{
		return _latBoundsMax;
	}
	
	public void setLatBoundsMax(String b)
	{
		_latBoundsMax = b;
	}
	
	public String getLongBoundsMin()
	{
		return _longBoundsMin;
	}
	
	public void setLongBoundsMin(String b)
	{
		_longBoundsMin = b;
	}
	
	public String getLongBoundsMax()
	{
		return _longBoundsMax;
	}
	
	public void setLongBoundsMax(String b)
	{
		_longBoundsMax = b;
	}
	
	public int getOriginX()
	{
		return _originX;
	}
	
	public void setOriginX(int x)
	{
		_originX = x;
	}
	
	public int getOriginY()
	{
		return _originY;
	}
	public void setOriginY(int y)
	{
		_originY = y;
	}
	
	public String getOutDataType()
	{
		return _outDataType;
	}
	
	public void setOutDataType(String s)
	{
		_outDataType = s;
	}
	
	public String getOutDssFile()
	{
		return _outDssFile;
	}
	
	public void setOutDssFile(String s)
	{
		_outDssFile = s;	
	}
	
	public String getOutDssPath()
	{
		return _outDssPath;
	}
	
	public void setOutDssPath(String s)
	{
		_outDssPath = s;
	}
	
	public String getOutParam()
	{
		return _outParam;
	}
	
	public void setOutParam(String s)
	{
		_outParam = s;
	}
	
	public String getOutUnits()
	{
		return _outUnits;
	}
	
	public void setOutUnits(String s)
	{
		_outUnits = s;
	}
	
	public int getRange()
	{
		return _range;
	}
	
	public void setRange(int r)
	{
		_range = r;
	}
	
	public HecTime getStartTime()
	{
		return _startTime;
	}
	
	public void setStartTime(HecTime t)
	{
		_startTime = t;
	}
	
	public int getTimeStep()
	{
		return _timeStep;
	}
	
	public void setTimeStep(int t)
	{
		_timeStep = t;
	}
	
	public void addDSSFile(String dssFile)
	{
		_gageDssFiles.add(dssFile);
	}
	
	/**
	 * Reads the list filled by addDSSFile, not the _outDssFile field. An index at or past the end
	 * gives an empty string, for example index 2 with two files, while a negative index still
	 * throws from ArrayList.get.
	 */
	public String getOutDssFile(int index)
	{
		if (index >= _gageDssFiles.size())
			return "";
		return (String)_gageDssFiles.get(index);
	}

	/**
	 * Changes the HecTime already held instead of replacing it, so an object earlier passed to
	 * setStartTime(HecTime) and still held elsewhere sees the new value; setEndTime(String) works
	 * the same way.
	 */
	public void setStartTime(String s)
	{
		_startTime.set(s);
	}
	
	public void setEndTime(String s)
	{
		_endTime.set(s);
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List getGages()
	{
		return _gages;
	}
	
	/**
	 * Null is ignored, but the same gage can be added twice.
	 */
	public void addGage(GIGage g)
	{
		if (g == null)
			return;
		_gages.add(g);
	}

	/**
	 * Removes only the first element equal to g; a gage not in the list leaves it unchanged.
	 */
	public void removeGage(GIGage g)
	{
		_gages.remove(g);
	}
	
	public void addProjectComments(List comments)
	{
		_projectComments.addAll(comments);
	}
	
	public List getProjectComments()
	{
		return _projectComments;
	}
	
	/**
	 * Setters clear and refill the existing list, so the caller's list is copied and not shared;
	 * the add methods append to what is already there.
	 */
	public void setProjectComments(List comments)
	{
		_projectComments.clear();
		_projectComments.addAll(comments);
	}

	public void addRangeComments(List comments)
	{
		_rangeComments.addAll(comments);
	}

	public List getRangeComments()
	{
		return _rangeComments;
	}
	public void setRangeComments(List comments)
	{
		_rangeComments.clear();
		_rangeComments.addAll(comments);
	}

	public void addAdjustmentComments(List comments)
	{
		_adjustmentComments.addAll(comments);
	}

	public List getAdjustmentComments()
	{
		return _adjustmentComments;
	}
	
	public void setAdjustmentComments(List comments)
	{
		_adjustmentComments.clear();
		_adjustmentComments.addAll(comments);
	}
	
	public void addGridExtentComment(List comments)
	{
		_gridExtentsComments.addAll(comments);
	}
	
	public List getGridExtentComment()
	{
		return _gridExtentsComments;
	}
	
	public void setGridExtentComments(List comments)
	{
		_gridExtentsComments.clear();
		_gridExtentsComments.addAll(comments);
	}
	
	public void addOutputComments(List comments)
	{
		_outputComments.addAll(comments);
	}

	public List getOutputComments()
	{
		return _outputComments;
	}
	
	public void setOutputComments(List comments)
	{
		_outputComments.clear();
		_outputComments.addAll(comments);
	}

	public void addInputDSSComments(List comments)
	{
		_inputDssComments.addAll(comments);
	}

	public List getInputDSSComments()
	{
		return _inputDssComments;
	}
	public void setInputDSSComments(List comments)
	{
		_inputDssComments.clear();
		_inputDssComments.addAll(comments);
	}
	
	public int getExtentType()
	{
		return _extentType;
	}
	
	/**
	 * Any int is accepted; nothing checks it against the three extent type constants.
	 */
	public void setExtentType(int type)
	{
		_extentType = type;
	}
}
