/*
 * Reads a NetCDF file into a GridData object. decode opens the file and hands its root group to
 * processGroup, which recurses depth first into child groups. For each variable, processGroup
 * looks up NetCDFParameter descriptions keyed by the variable name, by "name.dimension" and by
 * "name.attribute", and stores what it finds in the instance fields: data, cell counts, lower-left
 * cell, cell size, times and units. It also sets the grid type from marker variable names or a
 * grid_mapping attribute. decode then builds the grid info, fills in a missing start or end time
 * and scales the data. Only _gridData is recreated on each decode; the other fields keep values
 * from earlier calls.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.heclib.grid.UnifiedGridLoader.NetCDFParameter.DataDescription;
import hec.heclib.grid.UnifiedGridLoader.NetCDFParameter.DataType;
import hec.heclib.grid.UnifiedGridLoader.NetCDFParameter.InfoType;
import hec.heclib.util.HecTime;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.logging.Logger;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.Group;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

public class NetCDFGridDecoder extends GridDecoder
{
	
	/**
	 * Created anew at the start of each decode call and returned at the end of it.
	 */
	private GridData _gridData;	
	/**
	 * Cell values flattened to one dimension; decode rescales them in place before storing them in
	 * the grid.
	 */
	private float[] _data ;
	private int _numberOfCellsX;            /// The number of cells in longitude direction		
	private int _numberOfCellsY;            /// The number of cells in latitude direction
	private float _cellSize;                /// The width/height of a grid cell in long/lat coordinates
	private int _lowerLeftCellX;            /// The X grid cell number  of the lower left corner of the grid.
	private int _lowerLeftCellY;            /// The Y grid cell number  of the lower left corner of the grid.
	private String _units;               // grid cell units
	private HecTime _startTime=null;               /// The start time (base time) for  a grid
	private HecTime _endTime=null;                 /// The end time for a grid
	private static Logger _logger = Logger.getLogger(NetCDFGridDecoder.class .getName());
	/**
	 * Stays NONE unless a marker is found during the group walk; decode rejects NONE with a
	 * GridException.
	 */
	private GridType _gridType = GridType.NONE;

	public NetCDFGridDecoder()
	{

	}

	@Override
	public void setInputFile(String inputFile) 
	{
		_inputFile = inputFile;
	}
	
	/**
	 * Converts a scalar variable to int using the type declared in the description, not the
	 * variable's own type. DOUBLE and FLOAT are truncated toward zero, so 12.9 gives 12. STRING is
	 * parsed, and non-numeric text throws NumberFormatException. Any other type throws
	 * IOException.
	 */
	private int readVariableInt(Variable var, DataDescription dd) throws IOException
	{
		switch(dd.getDataType())
		{
		case SHORT:
			return var.readScalarShort();
		case INT:
			return var.readScalarInt();
		case DOUBLE:
			return (int)var.readScalarDouble();
		case FLOAT:
			return (int)var.readScalarFloat();
		case STRING:
			return Integer.parseInt(var.readScalarString());
		default:
			throw new IOException();
		}
	}
	
	/**
	 * Builds the value text used only in the log line. Non-scalar variables give an empty string,
	 * and so do types other than the listed numeric ones.
	 */
	private String readVariableString(Variable var) throws IOException
	{
		String ret = "";
		if(!var.isScalar())
			return ret;
		
		switch(var.getDataType())
		{
		case INT:
			ret += var.readScalarInt();
			break;
		case LONG:
			ret += var.readScalarLong();
			break;
		case FLOAT:
			ret += var.readScalarFloat();
			break;
		case DOUBLE:
			ret += var.readScalarDouble();
			break;
		case BYTE:
			ret += var.readScalarByte();
		default:
		}
		
		return ret;
	}
	
	/**
	 * Parses the text of STRING-described attributes; for any other type, truncates the numeric
	 * value with intValue.
	 */
	private int readAttributeInt(Attribute listAttr, DataDescription dd)
	{
		if(dd.getDataType()== DataType.STRING)
		{
			return Integer.parseInt(listAttr.getStringValue());
		}
		else
		{
			return listAttr.getNumericValue().intValue();
		}
	}
	
	
	/**
	 * Every variable in the group is checked against three kinds of lookup key, so one variable
	 * can set several fields. When more than one variable or attribute maps to the same field, the
	 * last one visited wins.
	 */
	private void processGroup(Group g) throws IOException, ParseException
	{
		 List<Variable> variables = g.getVariables();
		 for(Variable var: variables)
		 {
			 // readVariableString reads the value of each scalar variable for this log line, even
			 // when the variable matches no description.
			 _logger.info("Variable " + var.getName() + " data Type " + var.getDataType().toString() + " value " + readVariableString(var));
			 // Grid type is taken from whichever marker is met last; a later shg_xor, hrap_xor or
			 // Polar grid_mapping overrides an earlier one.
			 if(var.getName().equals("hrap_xor"))
			 {
				 _gridType = GridType.HRAP;
			 }
			 
			 if(var.getName().equals("shg_xor"))
			 {
				 _gridType = GridType.SHG;
			 }
			 
			 DataDescription list = NetCDFParameter.getDescription(var.getName());
			 if( list != null )
			 {
				 if(list.getInfoType() == InfoType.GridData)
				 {
					 Array ar = var.read();
					 // The whole variable is read, so the array length should equal the X cell
					 // count times the Y cell count.
					 _data = (float[]) ar.get1DJavaArray(Float.class);
				 }
				 else if(list.getInfoType() == InfoType.LowerLeftCellX)
				 {
					 _lowerLeftCellX = readVariableInt(var, list);
				 }
				 else if(list.getInfoType() == InfoType.LowerLeftCellY)
				 {
					 _lowerLeftCellY = readVariableInt(var, list);
				 }
				 else if(list.getInfoType() == InfoType.EndTime)
				 {
					 // A ParseException from the time text propagates out to decode, which turns
					 // it into a GridException.
					 _endTime = NetCDFParameter.parseTimeString(var.readScalarString());
				 }
			 }
			 
			 List<Dimension> dims = var.getDimensions();
			 for(Dimension dim: dims)
			 {
				 // Dimension lengths are matched by the key variable name + "." + dimension name;
				 // dimensions with no description are only skipped, not logged.
				 DataDescription dd = NetCDFParameter.getDescription(var.getName() + "." + dim.getName());
				 if(dd == null)
					 continue;
				 if(dd.getInfoType() == InfoType.NumberOfCellsX)
				 {
					 _numberOfCellsX = dim.getLength();
				 }
				 else if(dd.getInfoType() == InfoType.NumberOfCellsY)
				 {
					 _numberOfCellsY = dim.getLength();
				 }
				 _logger.info("Dimension " + dim.getName() + " Length " + dim.getLength());
			 }
			 
			 List<Attribute> attrs = var.getAttributes();
			 for(Attribute attr: attrs)
			 {
				 // This check runs before the description lookup, so a Polar mapping sets HRAP
				 // even for attributes that have no description.
				 if(attr.getName().startsWith("grid_mapping"))
				 {
					 if(attr.getStringValue().startsWith("Polar"))
					 {
						 _gridType = GridType.HRAP;
					 }
				 }
				 DataDescription dd = NetCDFParameter.getDescription(var.getName() + "." + attr.getName());
				 if(dd == null)
				 {
					 continue;
				 }
				 
				 // A lower-left value given as an attribute overwrites one read from a variable,
				 // and the reverse also happens, depending on the order of visits.
				 if(dd.getInfoType() == InfoType.CellSize)
				 {
					 _cellSize = NetCDFParameter.parseCellSize(attr.getStringValue());
				 }
				 else if(dd.getInfoType() == InfoType.StartTime)
				 {
					 _startTime = NetCDFParameter.parseTimeString(attr.getStringValue());
				 }
				 else if(dd.getInfoType() == InfoType.LowerLeftCellX)
				 {
					 _lowerLeftCellX = readAttributeInt(attr, dd);
				 }
				 else if(dd.getInfoType() == InfoType.LowerLeftCellY)
				 {
					 _lowerLeftCellY = readAttributeInt(attr, dd);
				 }
				 else if(dd.getInfoType() == InfoType.DataUnits)
				 {
					 _units = attr.getStringValue();
				 }
				
				
				 _logger.info("Attribute " + attr.getName() + " data Type " + attr.getDataType().toString() + " Value " + attr.getStringValue());
			 }
		 }
		 
        // Child groups are processed after this group's own variables, so their values override
        // the parent's.
        List<Group> groups = g.getGroups();
        for(Group gr:groups)
        {
        	processGroup(gr);
        }		 
	}

	@Override
	public GridData decode() throws GridException, IOException 
	{
		_gridData = new GridData();
		// _gridData is allocated before this check, so a missing file name still replaces the
		// previous result object.
		if(_inputFile == null)
		{
			throw new GridException("The input grid file name is not initialized");
		}
		
		// The opened file is closed once its groups have been read.
		NetcdfFile nc = NetcdfFile.open(_inputFile);
		try
		{
			processGroup(nc.getRootGroup());
		}
		catch(ParseException e)
		{
			throw new GridException("Error parsing date field in the grid");
		}
		finally
		{
			nc.close();
		}
		
		GridInfo gi;
        // The grid type decides both the GridInfo subclass and the numeric grid-type code stored
        // on it.
        if(_gridType == GridType.HRAP)
        {
        	gi = new HrapInfo();
        	gi.setGridType(410);
        }
        else if (_gridType == GridType.SHG)
        {
        	gi = new AlbersInfo();
        	gi.setGridType(420);
        }
        else
        {
        	throw new GridException("Unknown grid type");
        }
        
        
        _gridData.initGridInfo(gi);
        _gridData.getGridInfo().setCellInfo(_lowerLeftCellX, _lowerLeftCellY, _numberOfCellsX, _numberOfCellsY, _cellSize);
        // If both times are missing, decode fails. If only one is present, the other is placed one
        // hour away, so an end time of 06:00 yields a start time of 05:00.
        if((_startTime  == null) && (_endTime == null))
        {
        	   throw new GridException("Unknown start/end times");	
        }
        else if((_endTime != null) && (_startTime == null))
        {
           // A copy is made so that shifting the start time does not move _endTime.
           _startTime = new HecTime(_endTime);
           _startTime.addHours(-1);	
           _gridData.getGridInfo().setGridTimes(_startTime, _endTime);
           
        }
        else if((_endTime == null) && (_startTime != null))
        {
        	_endTime = new HecTime(_startTime);
        	_endTime.addHours(1);
        	_gridData.getGridInfo().setGridTimes(_startTime, _endTime);
        }
        else
        {
            _gridData.getGridInfo().setGridTimes(_startTime, _endTime);        	
        }
        
        //the output data always need to be in mm
        _gridData.getGridInfo().setParameterInfo("mm", 1);
        // The match is exact, so every value is divided by 100: for example, 250 becomes 2.5 mm.
        // Any other units string is left unscaled but still labeled mm.
        if("1/100 mm".equals(_units))
        {
        	int i=0;
        	// The enhanced-for variable is only a copy, so writes go through the index i.
        	for(float f: _data)
        	{
        		_data[i] = _data[i]/100.0f;
        		i++;
        	}
        }
        
        _gridData.setData(_data);
        
        return _gridData;
	}
}
