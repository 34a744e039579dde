/*
 * Holds one operations-support variable tied to a model element and routes reads, edits, plots and
 * saves to one of its five time-series references according to the variable type. Headwater, local
 * and unrecognised types work on the editable series; release and elevation-target types read the
 * override before the computed series and write to the override; computed types read the computed
 * series. The variable persists itself as "Key:value" lines ending at an OSModelVariableEnd
 * marker, with each series reference reading and writing its own block from the same stream. The
 * element is resolved lazily through the shared tab configuration's system and then cached, and a
 * shared run time window supplies the step size and averaging type.
 */
package hec.rss.plugins.opsupport.model;

import hec.gfx2d.G2dObject;
import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.IndependentVariable;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneDisplayService;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class OpSupportModelVariable extends NamedType 
{
	private static final long serialVersionUID = -1992366878972151067L;

	//_varType
	public static final int OPVAR_TYPE_HEADWATER   = 0;
	public static final int OPVAR_TYPE_LOCAL       = 1;
	public static final int OPVAR_TYPE_RELEASE     = 2;
	public static final int OPVAR_TYPE_COMPUTED    = 3;
	public static final int OPVAR_TYPE_ELEVTAR     = 4;

	/**
	 * Indexed by the OPVAR_TYPE_* values, so its order must match them; getTypeIDbyName returns
	 * the index of a match.
	 */
	public static String[] OPVAR_TYPE_STRARRAY = {"Headwater Inflow", "Local Inflow", "Reservoir Release", "Computed Parameter", "Elevation Target"};

	public static final String OPVAR_OBSTS_NAME   = "Observed";
	public static final String OPVAR_EDITTS_NAME  = "Editable";
	public static final String OPVAR_COMPTS_NAME  = "Computed";
	public static final String OPVAR_OVRDTS_NAME  = "Override";
	public static final String OPVAR_INFLTS_NAME  = "Inflow";

	//varid of OSVariableTSRef
	public static final int OPVAR_OBSTS_ID       = 0;
	public static final int OPVAR_EDITTS_ID      = 1;
	public static final int OPVAR_COMPTS_ID      = 2;
	public static final int OPVAR_OVRDTS_ID      = 3;
	public static final int OPVAR_INFLTS_ID      = 4;
	public static final int OPVAR_SUPTS_ID       = 5;  // supporting TS

	//Display Flag
	public static final int OPVAR_LE_MINLIM      = 10;
	public static final int OPVAR_GE_MAXLIM      = 11;
	public static final int OPVAR_INVALID      = 12;

	//_elementType
	public static final int ELEM_TYPE_JUNC    = 0;
	public static final int ELEM_TYPE_RES     = 1;
	public static final int ELEM_TYPE_RCH     = 2;
	public static final int ELEM_TYPE_DIV     = 3;
	public static String[] ELEM_TYPE_STRARRAY = {"Junction", "Reservoir", "Reach", "Diversion"};
	/**
	 * Parallel to ELEM_TYPE_STRARRAY and indexed by the same ELEM_TYPE_* values.
	 */
	public static final String[] ELEM_TYPE_CLASSSTR = 
		{   "hec.rss.model.JunctionElement",  
			"hec.rss.model.ReservoirElement",  
			"hec.rss.model.ReachElement",  
			"hec.rss.model.DiversionElement"  
	};
	//recession method
	// Q[t]=Q[t-1]/R, t in days
	public static final int OPVAR_RECESS_OPT1   = 0;
	// Q[t]=Q[t0]*exp(-R*(t-t0)), t in days
	public static final int OPVAR_RECESS_OPT2   = 1;
	public static String[] RECESS_OPT_STRARRAY = {
		"Method 1: Q[t]=Q[t-1]/R, t in days", 
		"Method 2: Q[t]=Q[t0]*exp(-R*(t-t0)), t in days"};

	/**
	 * Stays -1 until it is set or read, which sends the type switches to their default branches.
	 */
	private int _varType = -1;

	private OSVariableTSRef _observedTS;   //user selected TS
	private OSVariableTSRef _editableTS;   //internal user modifiable TS
	private OSVariableTSRef _computedTS;   //calculated from another TS such as subtracted from
	private OSVariableTSRef _overrideTS;  //user modifiable TS to override rss model value
	private OSVariableTSRef _inflowTS;
	/**
	 * Both limits start at negative infinity; getDisplayedValueType and addLimitPlotObj use a
	 * limit only when RMAConst.isValidValue accepts it.
	 */
	private double _maxLimit = Double.NEGATIVE_INFINITY;
	private double _minLimit = Double.NEGATIVE_INFINITY;
	private int    _recessionMethod = 0;
	private double _recessionConst = 0.95;
	private int    _timeShiftSteps = 0;
	
	private String _localFlowName;
	private String _releaseName;

	/**
	 * Transient, so it is absent after deserialization until setTabConfig is called; many methods
	 * return early or return null while it is null.
	 */
	private transient OpSupportTabConfig _tabConfig;
	private int _elementType = -1;
	/**
	 * Cache filled by getElement()/setElement; _elemName, _elemId and _elementType are what get
	 * persisted and are used to find it again.
	 */
	private hec.rss.model.Element _element;
	private String _elemName;
	private int _elemId = -1;
	
	private List<OSVariableTSRef> _supportingTSRefList;

	/**
	 * Recession cut-off in days, as read from MaxRecessPeriod; passed unchanged to the series'
	 * computeRecession.
	 */
	private double _maxRecessPeriod = Double.NEGATIVE_INFINITY;

	/**
	 * Leaves every series reference and the supporting list null; the other methods null-check
	 * them, and read() creates the ones it finds in the stream.
	 */
	public OpSupportModelVariable() {
	}
	/**
	 * Creates all five series references, each pointing back to this variable with its fixed name
	 * and id, plus an empty supporting list.
	 */
	public OpSupportModelVariable(OpSupportTabConfig tabconfig, String n) 
	{
		super(n);
		_observedTS  = new OSVariableTSRef(this, OPVAR_OBSTS_NAME , OPVAR_OBSTS_ID);  
		_editableTS  = new OSVariableTSRef(this, OPVAR_EDITTS_NAME, OPVAR_EDITTS_ID);  
		_computedTS  = new OSVariableTSRef(this, OPVAR_COMPTS_NAME, OPVAR_COMPTS_ID);  
		_overrideTS  = new OSVariableTSRef(this, OPVAR_OVRDTS_NAME, OPVAR_OVRDTS_ID);  
		_inflowTS    = new OSVariableTSRef(this, OPVAR_INFLTS_NAME, OPVAR_INFLTS_ID);  
		
		_supportingTSRefList = new ArrayList<OSVariableTSRef>();
		_tabConfig = tabconfig;
	}

	/**
	 * Only a change to true is passed up to the tab configuration; clearing the flag here leaves
	 * the configuration's flag as it was.
	 */
	@Override
	public void setModified(boolean modified) 
	{		
		super.setModified(modified);
		if (modified && _tabConfig != null) {
			_tabConfig.setModified(modified);
		}
	}
	/**
	 * super.clone copies every field shallowly, including _recessionMethod and _varType; the
	 * series references and supporting list are then replaced with their own clones so edits to
	 * the copy don't reach the original, while the element and tab configuration stay shared.
	 */
	@Override
	public OpSupportModelVariable clone() 
	{
		try {
			OpSupportModelVariable newdata = (OpSupportModelVariable)super.clone();

			newdata._name = new String(_name);

			if (_observedTS != null) {
				newdata._observedTS = _observedTS.clone();
			}
			if (_editableTS != null) {
				newdata._editableTS = _editableTS.clone();
			}
			if (_computedTS != null) {
				newdata._computedTS = _computedTS.clone();
			}
			if (_overrideTS != null) {
				newdata._overrideTS = _overrideTS.clone();
			}
			if (_inflowTS != null) {
				newdata._inflowTS = _inflowTS.clone();
			}
			if (_supportingTSRefList != null) {
				newdata._supportingTSRefList = new ArrayList<OSVariableTSRef>();
				for (OSVariableTSRef ref : _supportingTSRefList) {
					newdata._supportingTSRefList.add(ref.clone());
				}
			}

			// don't clone the rss elements & _tabConfig
			newdata._maxLimit = _maxLimit;
			newdata._minLimit = _minLimit;
			newdata._recessionConst = _recessionConst;
			newdata._maxRecessPeriod = _maxRecessPeriod;
			newdata._timeShiftSteps = _timeShiftSteps;

			return newdata;

		} catch (CloneNotSupportedException e) {
			// On failure this prints a message and returns null, so callers must allow for a null
			// copy.
			System.out.println("OpSupportTabConfig.clone: Error in clone " + e);
			return null;
		}
	}
	/**
	 * Reads "Key:value" lines until OSModelVariableEnd or end of stream; blank lines and unknown
	 * keys are skipped. A bad number throws NumberFormatException from the parse calls.
	 */
	public void read(BufferedReader reader) throws IOException 
	{
		String line = reader.readLine();
		while (line != null) 
		{
			if (line.length() == 0) {
				line = reader.readLine();
				continue;
			}
			String type  = RMAIO.getType(line, ":");  
			String param = RMAIO.getParam(line, ":");  

			if (type.equals("OSModelVariableEnd")) {
				break;
			} else if(type.equals("ElementType")) {
				_elementType = Integer.parseInt(param);
			} else if(type.equals("ElementID")) {
				_elemId = Integer.parseInt(param);
			} else if(type.equals("ElementName")) {
				_elemName = param;
			} else if(type.equals("VariableType")) {
				_varType = Integer.parseInt(param);
			} else if(type.equals("LocalFlowName")) {
				_localFlowName = param;
			} else if(type.equals("ReleaseName")) {
				_releaseName = param;	
			} else if(type.equals("OSVariableTSRef")) {
				// Each series reference is rebuilt and then reads its own lines from the same
				// reader, so on return the reader is past that reference's block; a name matching
				// none of the five leaves its following lines to be read as keys of this loop.
				if (OPVAR_OBSTS_NAME.equals(param)) {
					_observedTS    = new OSVariableTSRef(this,  param, OPVAR_OBSTS_ID);  
					_observedTS.read(reader);
				} else if (OPVAR_EDITTS_NAME.equals(param)) {
					_editableTS    = new OSVariableTSRef(this,  param, OPVAR_EDITTS_ID);
					_editableTS.read(reader);
				} else if (OPVAR_COMPTS_NAME.equals(param)) {
					_computedTS    = new OSVariableTSRef(this,  param, OPVAR_COMPTS_ID);
					_computedTS.read(reader);
				} else if (OPVAR_OVRDTS_NAME.equals(param)) {
					_overrideTS    = new OSVariableTSRef(this,  param, OPVAR_OVRDTS_ID);
					_overrideTS.read(reader);
				} else if (OPVAR_INFLTS_NAME.equals(param)) {
					_inflowTS      = new OSVariableTSRef(this,  param, OPVAR_INFLTS_ID);
					_inflowTS.read(reader);
				}
			} else if(type.equals("SupportingTSRef")) {
				if (_supportingTSRefList == null ) {
					_supportingTSRefList = new ArrayList<OSVariableTSRef>();
				}
				// Each supporting reference is created with the computed-series id and added in
				// file order.
				OSVariableTSRef ref = new OSVariableTSRef(this,  param, OPVAR_COMPTS_ID);
				ref.read(reader);
				_supportingTSRefList.add(ref);
			} else if(type.equals("MaxLimit")) {
				// Values written by write() round-trip, e.g. a default limit is written as
				// "MaxLimit:-Infinity", which Double.parseDouble reads back as negative infinity.
				_maxLimit = Double.parseDouble(param);
			} else if(type.equals("MinLimit")) {
				_minLimit = Double.parseDouble(param);

			} else if(type.equals("RecessionMethod")) {
				_recessionMethod = Integer.parseInt(param);
			} else if(type.equals("RecessionConst")) {
				_recessionConst = Double.parseDouble(param);
			} else if(type.equals("MaxRecessPeriod")) {
				_maxRecessPeriod = Double.parseDouble(param); // days
			} else if(type.equals("TimeStepShift")) {
				_timeShiftSteps = Integer.parseInt(param);
			}
			line = reader.readLine();
		}

		// A stored type 0 (headwater) is loaded as the local type, so a headwater variable comes
		// back from file as local.
		if (_varType == 0){
			_varType = OPVAR_TYPE_LOCAL;
		}
		// Loading counts as unmodified, and since false isn't passed to the tab configuration, its
		// flag is left as it was.
		setModified(false);
	}

	/**
	 * Emits keys in the order read() understands and ends with the OSModelVariableEnd marker that
	 * stops read(); the numeric fields are always written, while names and series blocks are
	 * written only when present.
	 */
	public void write(BufferedWriter writer) 
	{
		RMAIO.fout(writer, "ElementType:" + Integer.toString(_elementType));
		RMAIO.fout(writer, "ElementID:" + Integer.toString(_elemId));
		if (_elemName != null) {
			RMAIO.fout(writer, "ElementName:" + _elemName);
		}
		RMAIO.fout(writer, "VariableType:" + Integer.toString(_varType));
		if (_localFlowName != null) {
			RMAIO.fout(writer, "LocalFlowName:" + _localFlowName);
		}
		if (_releaseName != null) {
			RMAIO.fout(writer, "ReleaseName:" + _releaseName);
		}
		if (_observedTS != null) {
			RMAIO.fout(writer, "OSVariableTSRef:" + _observedTS.getName());
			_observedTS.write(writer);
		}
		if (_editableTS != null) {
			RMAIO.fout(writer, "OSVariableTSRef:" + _editableTS.getName());
			_editableTS.write(writer);
		}
		if (_computedTS != null) {
			RMAIO.fout(writer, "OSVariableTSRef:" + _computedTS.getName());
			_computedTS.write(writer);
		}
		if (_overrideTS != null) {
			RMAIO.fout(writer, "OSVariableTSRef:" + _overrideTS.getName());
			_overrideTS.write(writer);
		}
		if (_inflowTS != null) {
			RMAIO.fout(writer, "OSVariableTSRef:" + _inflowTS.getName());
			_inflowTS.write(writer);
		}

		if (_supportingTSRefList != null) {
			for (OSVariableTSRef ref : _supportingTSRefList) {
				RMAIO.fout(writer, "SupportingTSRef:" + ref.getName());
				ref.write(writer);
			}
		}

		RMAIO.fout(writer, "MaxLimit:" + Double.toString(_maxLimit));
		RMAIO.fout(writer, "MinLimit:" + Double.toString(_minLimit));
		RMAIO.fout(writer, "RecessionMethod:" + Integer.toString(_recessionMethod));
		RMAIO.fout(writer, "RecessionConst:" + Double.toString(_recessionConst));
		RMAIO.fout(writer, "MaxRecessPeriod:" + Double.toString(_maxRecessPeriod));
		RMAIO.fout(writer, "TimeStepShift:" + Integer.toString(_timeShiftSteps));
		RMAIO.fout(writer, "OSModelVariableEnd:" + getName());
		setModified(false);
	}

	/**
	 * Out-of-range ids are ignored, e.g. 4 with four element types leaves the current type
	 * unchanged.
	 */
	public void setElementType(int typeId) 
	{
		if (typeId < 0 || typeId >= ELEM_TYPE_STRARRAY.length) {
			return;
		}
		_elementType = typeId;
	}
	
	/**
	 * Calls getElement() first so the type reflects a lazily resolved element, since resolving
	 * through setElement can overwrite it.
	 */
	public int getElementType() 
	{
		getElement();
		return _elementType;
	}

	/**
	 * Besides caching, rewrites the persisted type, name and index from the element; an element of
	 * none of the four classes gets type -1 but keeps its name and index.
	 */
	public void setElement(Element elem) 
	{
		_element = elem;
		if (elem != null) {
			_elementType = -1;
			if (elem instanceof JunctionElement) {
				_elementType = ELEM_TYPE_JUNC;
			} else if (elem instanceof ReservoirElement) {
				_elementType = ELEM_TYPE_RES;
			} else if (elem instanceof ReachElement) {
				_elementType = ELEM_TYPE_RCH;
			} else if (elem instanceof DiversionElement) {
				_elementType = ELEM_TYPE_DIV;
			}
			_elemName = _element.getName();
			_elemId =   _element.getIndex();
		} else {
			_elementType = -1;
			_elemName = null;
			_elemId = -1;
		}

	}
	/**
	 * Resolution order is the cached element, then a name lookup by element type, then the stored
	 * index, then the elements of the editable, override and computed series in that order; a
	 * found element is cached through setElement, which also updates the name, index and type.
	 */
	public Element getElement() 
	{
		if (_element != null) {
			return _element;
		}
		Object o = null;
		if (_tabConfig == null) {
			return null;
		}
		RssSystem rsys = _tabConfig.getOsConfig().getRssSystem();
		if (rsys == null) {
			return null;
		}

		if (_elemName != null) {
			switch(_elementType) {
			case ELEM_TYPE_JUNC:
				o = rsys.findJunction(_elemName);
				break;
			case ELEM_TYPE_RES:
				o = rsys.findReservoir(_elemName);
				break;
			case ELEM_TYPE_RCH:
				o = rsys.findReach(_elemName);
				break;
			case ELEM_TYPE_DIV:
				o = rsys.findDiversion(_elemName);
				break;
			}
		}
		// Reached when the name is missing, the type is not one of the four, or the name lookup
		// failed.
		if (o == null && _elemId >= 0) {
			o = rsys.getElement(_elemId);
		}
		//fall back to the element of the editable, then override, then computed TS
		if (o == null) {
			o = getElement(1);
			if(o==null) o=getElement(3);
			if(o==null) o=getElement(2);
		}
		if (o != null) {
			setElement((Element) o);
		}
		return (Element) o;
	}


	public void setLocalFlowName(String name) 
	{
		_localFlowName = name;
	}
	public String getLocalFlowName() 
	{
		return _localFlowName;
	}
	public void setReleaseName(String name) 
	{
		_releaseName = name;
	}
	public String getReleaseName() 
	{
		return _releaseName;
	}

	public void setVarType(int type) 
	{
		_varType = type;
	}
	public int getVarType() 
	{
		return _varType;
	}

	public double getRecessionConst() 
	{
		return _recessionConst;
	}
	public void setRecessionConst(double constant) 
	{
		_recessionConst = constant;
	}
	public int getRecessionMethod() 
	{
		return _recessionMethod;
	}
	public void setRecessionMethod(int method) 
	{
		_recessionMethod = method;
	}

	public int getTimeShift() {
		return this._timeShiftSteps;
	}
	
	public void setTimeShift( int steps ) {
		_timeShiftSteps = steps;
	}	

	/**
	 * Returns "" for ids without a matching reference, including the supporting id 5, and for a
	 * null reference.
	 */
	public String getTSTextName(int varId) 
	{
		OSVariableTSRef osts = null;
		switch(varId) {
		case OPVAR_OBSTS_ID :  osts = _observedTS;  break;
		case OPVAR_EDITTS_ID:  osts = _editableTS;  break;
		case OPVAR_COMPTS_ID:  osts = _computedTS;  break;
		case OPVAR_OVRDTS_ID:  osts = _overrideTS;  break;
		case OPVAR_INFLTS_ID:  osts = _inflowTS;    break;
		}
		if (osts == null) {
			return "";
		}
		return osts.getTSTextName(_tabConfig.getOsConfig().getRssSystem()); 
	}
	/******************************************************************************
	 *
	 * methods related to plotting
	 * 
	 ******************************************************************************/
	public TSRecord getPlotTSRecord() 
	{
		// Headwater and local types and any other value show the editable series; release,
		// elevation-target and computed types show the computed series.
		switch(_varType) {
		case OPVAR_TYPE_HEADWATER:  return _editableTS.getTSRecord();   // HEADWATER CAN HAVE OBS
		case OPVAR_TYPE_LOCAL:      return _editableTS.getTSRecord();
		case OPVAR_TYPE_COMPUTED:   return _computedTS.getTSRecord();
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:    return _computedTS.getTSRecord();
		default:                    return _editableTS.getTSRecord();
		}
	}
	/**
	 * Appends limit lines first, then the main series, then for headwater and computed types the
	 * observed series tagged with version "OBS".
	 */
	public void getPlotTSRecords(List<G2dObject>objList)
	{
		switch(_varType) {
		case OPVAR_TYPE_HEADWATER:  
			addLimitPlotObj(objList, _editableTS.getTSRecord(), "", null);
			addPlotObj(objList, _editableTS.getTSRecord(), "", null);
			addPlotObj(objList, _observedTS.getTSRecord(), "OBS", "OBS");  
			break;  
		case OPVAR_TYPE_LOCAL:
			addLimitPlotObj(objList, _editableTS.getTSRecord(), "", null);
			addPlotObj(objList, _editableTS.getTSRecord(), "", null); 
			break;
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			addLimitPlotObj(objList, _computedTS.getTSRecord(), "", null);
			addPlotObj(objList, _computedTS.getTSRecord(), "", null);
			break;
		case OPVAR_TYPE_COMPUTED: 
			addLimitPlotObj(objList, _computedTS.getTSRecord(), "", null);
			addPlotObj(objList, _computedTS.getTSRecord(), "", null);
			addPlotObj(objList, _observedTS.getTSRecord(), "OBS", "OBS");
			break;
		default:
			addPlotObj(objList, _editableTS.getTSRecord(), "", null); 
		}
	}
	
	/**
	 * Unlike getPlotTSRecords, headwater and local types omit the editable series itself and
	 * unknown types add nothing; every supporting series is then appended after the type-specific
	 * objects.
	 */
	public void getSupportingPlotTSRecords(List<G2dObject>objList) {
		switch(_varType) {
		case OPVAR_TYPE_HEADWATER: 
			addLimitPlotObj(objList, _editableTS.getTSRecord(), "", null);
			addPlotObj(objList, _observedTS.getTSRecord(), "OBS", "OBS");
			break;
		case OPVAR_TYPE_LOCAL:
			addLimitPlotObj(objList, _editableTS.getTSRecord(), "", null);
			break;
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			addLimitPlotObj(objList, _computedTS.getTSRecord(), "", null);
			addPlotObj(objList, _computedTS.getTSRecord(), "", null);
			break;
		case OPVAR_TYPE_COMPUTED: 
			addLimitPlotObj(objList, _computedTS.getTSRecord(), "", null);
			addPlotObj(objList, _computedTS.getTSRecord(), "", null);
			addPlotObj(objList, _observedTS.getTSRecord(), "OBS", "OBS");
			break;
		default:
			break;
		}
		if (_supportingTSRefList != null) {
			for (OSVariableTSRef ref : _supportingTSRefList) {
				addPlotObj(objList, ref.getTSRecord(), "", null);
			}
		}
	}
	
	
	/**
	 * Headwater and local types build from the editable record; release and elevation-target types
	 * build from override values; computed and other types get null.
	 */
	public TimeSeriesContainer getEditableTSContainer() 
	{
		TimeSeriesContainer tsc = null;
		switch(_varType) {
		case OPVAR_TYPE_HEADWATER:  
			tsc =  buildTimeSeriesContainer(_editableTS.getTSRecord(), "", null);  
			break;  
		case OPVAR_TYPE_LOCAL:
			tsc =  buildTimeSeriesContainer(_editableTS.getTSRecord(), "", null);
			break;
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			tsc =  buildOverrideTimeSeriesContainer(_overrideTS, "", null);
			break;
		}
		return tsc;
	}
	/**
	 * A null record adds nothing; the container's version, parameter and units are set from the
	 * record before it is wrapped for plotting.
	 */
	private void addPlotObj(List<G2dObject>objList, TSRecord tsrec, String vstr, String  pstr)
	{
		if (tsrec == null) return;
		TimeSeriesContainer tsc = tsrec.getTimeSeriesContainer();
		tsc.version = vstr;

		//use paramName because this is from data
		tsc.parameter = tsrec.getParamName();

		// don't append location

		tsc.units     = tsrec.getUnits();

		TimeSeriesDataSet obj = new TimeSeriesDataSet(tsc);
		objList.add(obj);

	}
	/**
	 * The pstr suffix is joined with "-", e.g. "FLOW" and "OBS" give "FLOW-OBS". Type and interval
	 * come from the run window only when a tab configuration exists, and the time zone always
	 * comes from the display service.
	 */
	private TimeSeriesContainer buildTimeSeriesContainer(TSRecord tsrec, String vstr, String pstr)
	{
		if (tsrec == null) return null;
		TimeSeriesContainer tsc = tsrec.getTimeSeriesContainer();
		tsc.version = vstr;

		//use paramName because this is from data
		tsc.parameter = tsrec.getParamName();

		if (pstr != null && pstr.length() > 0)
			tsc.parameter = tsc.parameter + "-" + pstr;

		tsc.units     = tsrec.getUnits();

		if (_tabConfig != null) {
			RunTimeWindow rtw = _tabConfig.getOsConfig().getRssRun().getRunTimeWindow();
			boolean isPerAvg = rtw.isPerAvgTimeStep();
			if (isPerAvg) {
				tsc.type="PERAVG";
			} else {
				tsc.type="INST";
			}
			tsc.interval = rtw.getTimeStepMinutes();
		}

		TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
		tsc.timeZoneID=tzs.getTimeZone().getID();
		tsc.timeZoneRawOffset=tzs.getTimeZone().getRawOffset();
		
		return tsc;
	}
	/**
	 * Builds a new container from the override's times and values; elevation targets are labelled
	 * "Elev" in "ft", everything else "Flow" in "cfs".
	 */
	private TimeSeriesContainer buildOverrideTimeSeriesContainer(OSVariableTSRef ovrd, String vstr, String pstr)
	{
		if (ovrd == null) return null;
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		RssRun run = _tabConfig.getOsConfig().getRssRun();
		RunTimeWindow rtw = run.getRunTimeWindow();
		int nsteps = rtw.getNumSteps()+1;
		tsc.times = ovrd.getHECMinutes();
		tsc.values = ovrd.getOvrdValues();
		tsc.version = vstr;

		if (_varType == OPVAR_TYPE_ELEVTAR) {
			tsc.parameter = "Elev";
			if (pstr != null && pstr.length() > 0)
				tsc.parameter = tsc.parameter + "-" + pstr;
			tsc.units = "ft";
		} else {
			tsc.parameter = "Flow";
			if (pstr != null && pstr.length() > 0)
				tsc.parameter = tsc.parameter + "-" + pstr;
			tsc.units = "cfs";
		}

		boolean isPerAvg = rtw.isPerAvgTimeStep();
		// Elevation targets are always instantaneous; other types follow the run window's
		// period-average setting.
		if (isPerAvg && _varType != OPVAR_TYPE_ELEVTAR) {
			tsc.type="PERAVG";
		} else {
			tsc.type="INST";
		}
		tsc.interval = rtw.getTimeStepMinutes();

		TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
		tsc.timeZoneID=tzs.getTimeZone().getID();
		tsc.timeZoneRawOffset=tzs.getTimeZone().getRawOffset();

		return tsc;
	}
	/**
	 * Draws each limit as a flat line over the record's times by replacing the values with a
	 * same-length array filled with the limit, e.g. a max limit of 5000 over 24 values gives 24
	 * values of 5000 labelled "<param>-MAX".
	 */
	private void addLimitPlotObj(List<G2dObject>objList, TSRecord tsrec, String vstr, String pstr)
	{
		if (tsrec == null) return;
		// A limit RMAConst.isValidValue rejects, or one equal to exactly 0, draws no line.
		if (!RMAConst.isValidValue(_maxLimit) || _maxLimit==0.) {
		} else {
			TimeSeriesContainer tsc = tsrec.getTimeSeriesContainer();
			tsc.values = new double[tsc.values.length];
			Arrays.fill(tsc.values, _maxLimit); 
			tsc.version = vstr;
			//use paramName because this is from data
			tsc.parameter = tsrec.getParamName();
			if (pstr != null && pstr.length() > 0)
				tsc.parameter = tsc.parameter + "-" + pstr;

			tsc.parameter = tsc.parameter + "-" + "MAX";
			tsc.units     = tsrec.getUnits();
			objList.add(new TimeSeriesDataSet(tsc));
		}

		if (!RMAConst.isValidValue(_minLimit) || _minLimit==0.) {
		} else {
			// A fresh container is fetched again so the max line built above is not reused for the
			// min line.
			TimeSeriesContainer tsc = tsrec.getTimeSeriesContainer();
			tsc.values = new double[tsc.values.length];
			Arrays.fill(tsc.values, _minLimit); 
			tsc.version = vstr;
			//use paramName because this is from data
			tsc.parameter = tsrec.getParamName();
			if (pstr != null && pstr.length() > 0)
				tsc.parameter = tsc.parameter + "-" + pstr;

			tsc.parameter = tsc.parameter + "-" + "MIN";
			tsc.units     = tsrec.getUnits();
			objList.add(new TimeSeriesDataSet(tsc));
		}
	}
	/******************************************************************************
	 *
	 * methods related to compute
	 * 
	 ******************************************************************************/
	public void initCompute(RssRun rssRun) 
	{
		// Does nothing without a run or a system; otherwise each series reference, including every
		// supporting one, is initialised against the run and tab configuration with the id passed
		// here.
		if (rssRun == null) return;
		RssSystem system = rssRun.getAlternative().getSystem();
		if (system == null) return;

		if (_observedTS != null) {
			_observedTS.initCompute(rssRun, _tabConfig, OPVAR_COMPTS_ID);
		}
		if (_editableTS != null) {
			_editableTS.initCompute(rssRun, _tabConfig, OPVAR_OBSTS_ID);
		}
		if (_computedTS != null) {
			_computedTS.initCompute(rssRun, _tabConfig, OPVAR_EDITTS_ID);
		}
		if (_overrideTS != null) {
			_overrideTS.initCompute(rssRun, _tabConfig, OPVAR_EDITTS_ID);
		}
		if (_inflowTS != null) {
			_inflowTS.initCompute(rssRun, _tabConfig, OPVAR_EDITTS_ID);
		}
		
		
		if (_supportingTSRefList != null) {
			for (OSVariableTSRef ref : _supportingTSRefList) {
				ref.initCompute(rssRun, _tabConfig, OPVAR_EDITTS_ID);
			}
		}

	}
	/**
	 * The time shift moves the index before any lookup, e.g. a shift of 2 makes getValue(5) read
	 * step 7; -901.0 is returned when the needed series reference is null.
	 */
	public double getValue(int step) 
	{
		if (_timeShiftSteps != 0) {
			step += _timeShiftSteps;
		}
		switch(_varType) {
		case OPVAR_TYPE_HEADWATER  :
		    if(_editableTS==null) return -901.0;
			return _editableTS.getValue(step);
		case OPVAR_TYPE_LOCAL:
		    if(_editableTS==null) return -901.0;
			return _editableTS.getValue(step);
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
		{
			// The override wins unless it returns -901.0, in which case the computed value at the
			// same step is used.
			double val = -901.0;
			//override first, then computed
			if(_overrideTS!=null) {
				val = _overrideTS.getValue(step);
			} 
			if(val==-901.0 ) {
				if(_computedTS!=null) val = _computedTS.getValue(step);
			}
			return val;
		}
		case OPVAR_TYPE_COMPUTED:   
		    if(_computedTS==null) return -901.0;
			return _computedTS.getValue(step);
		default:
		    if(_editableTS==null) return -901.0;
			return _editableTS.getValue(step);
		}
	}

	/**
	 * Classifies the value at a shifted step for display; for headwater and local types the checks
	 * run in order invalid, equal to observed, at or below min, at or above max, otherwise
	 * editable. For example, with a min of 100, a value of 80 that differs from the observed value
	 * gives OPVAR_LE_MINLIM.
	 */
	public int getDisplayedValueType(int step)
	{
		if (_timeShiftSteps != 0) {
			step += _timeShiftSteps;
		}
		switch(_varType) {
		case OPVAR_TYPE_HEADWATER:  
		case OPVAR_TYPE_LOCAL:	
			if(_editableTS!=null) {
				double dval = _editableTS.getValue(step);
 
				if(!RMAConst.isValidValue(dval))
					return OPVAR_INVALID;
				
				if(_observedTS!=null && (dval==_observedTS.getValue(step)))  {
					return OPVAR_OBSTS_ID;
				}
				if(RMAConst.isValidValue(_minLimit) && dval<=_minLimit) {
					return OPVAR_LE_MINLIM;
				} 
				if(RMAConst.isValidValue(_maxLimit) && dval>=_maxLimit) {
					return OPVAR_GE_MAXLIM;
				}
			} 
			return OPVAR_EDITTS_ID;
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			if(_overrideTS!=null) {
				double dval = _overrideTS.getValue(step);
				// Any override value other than -901.0 counts as an override; otherwise the
				// editable id is returned.
				if(dval != -901.0) return OPVAR_OVRDTS_ID;
			} 
			return OPVAR_EDITTS_ID;
		case OPVAR_TYPE_COMPUTED: 
			if(_computedTS!=null) {
				// This case tests the computed series, the one shown for a computed variable.
				double dval = _computedTS.getValue(step);
				if(!RMAConst.isValidValue(dval))
					return OPVAR_INVALID;
				if(_observedTS!=null && (dval==_observedTS.getValue(step))) {
					return OPVAR_OBSTS_ID;
				}
				if(RMAConst.isValidValue(_minLimit) && dval<=_minLimit) {
					return OPVAR_LE_MINLIM;
				} 
				if(RMAConst.isValidValue(_maxLimit) && dval>=_maxLimit) {
					return OPVAR_GE_MAXLIM;
				}
			}
			break;
		default:
			return OPVAR_EDITTS_ID;
		}

		// Reached for computed variables whose value passed every check, or whose computed series
		// is null.
		return OPVAR_COMPTS_ID;
	}
	//writes to the override TS for release and elevation target, otherwise to the editable TS
	public void setValue(int step, double value) 
	{
		if (_timeShiftSteps != 0) {
			step += _timeShiftSteps;
		}
		switch(_varType) {
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			if(_overrideTS==null) return;
			_overrideTS.setValue(step, value);
			break;
		default:
			if(_editableTS==null) return;
			_editableTS.setValue(step, value);
		}
	}
	/**
	 * Saves only the series setValue writes to; a missing series returns true, so there being
	 * nothing to save counts as success.
	 */
	public boolean saveData()
	{
		switch(_varType) {
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			if(_overrideTS==null) return true;
			return _overrideTS.saveData();
		default:
			if(_editableTS==null) return true;
			return _editableTS.saveData();
		}
	}
	/**
	 * Refreshes all five references and each supporting one, skipping any that are null.
	 */
	public void refreshData() 
	{
		if (_observedTS != null) {
			_observedTS.refreshData();
		}
		if (_editableTS != null) {
			_editableTS.refreshData();
		}
		if (_computedTS != null) {
			_computedTS.refreshData();
		}
		if (_overrideTS != null) {
			_overrideTS.refreshData();
		}
		if (_inflowTS != null) {
			_inflowTS.refreshData();
		}

		if (_supportingTSRefList != null) {
			for (OSVariableTSRef ref : _supportingTSRefList) {
				ref.refreshData();
			}
		}
	}
	/**
	 * Needs the tab configuration and run window for the step length in minutes. Only the release
	 * type works on the override series; elevation targets and all other types fall to the default
	 * branch and work on the editable series.
	 */
	public void computeRecession(int irow) {
		if (_tabConfig == null) return;
		RunTimeWindow rtw = _tabConfig.getOsConfig().getRssRun().getRunTimeWindow();
		if (rtw == null) return;
		int dtmin = rtw.getTimeStepMinutes();
		switch(_varType) {
		case OPVAR_TYPE_RELEASE:
			if(_overrideTS==null) return;
			_overrideTS.computeRecession(irow, _recessionConst, _recessionMethod, dtmin, _maxRecessPeriod);
			break;
		default:
			if(_editableTS==null) return;
			_editableTS.computeRecession(irow, _recessionConst, _recessionMethod, dtmin, _maxRecessPeriod);
			break;
		}
	}
	/******************************************************************************
	 *
	 * methods related to independent variables
	 * 
	 ******************************************************************************/

	//called when dependent variable is controlled by external independent variable
	public void setByIndependentVariable(int varid, IndependentVariable iv) 
	{
		// Routes the independent variable to the reference chosen by id; other ids, including the
		// supporting id 5, are ignored.
		switch(varid) {
		case OPVAR_OBSTS_ID:  
			if (_observedTS != null) _observedTS.setByIndependentVariable(iv);
			break;
		case OPVAR_EDITTS_ID:  
			if (_editableTS != null) _editableTS.setByIndependentVariable(iv);
			break;
		case OPVAR_COMPTS_ID:  
			if (_computedTS != null) _computedTS.setByIndependentVariable(iv);
			break;
		case OPVAR_OVRDTS_ID:  
			if (_overrideTS != null) _overrideTS.setByIndependentVariable(iv);
			break;
		case OPVAR_INFLTS_ID:  
			if (_inflowTS != null) _inflowTS.setByIndependentVariable(iv);
			break; 
		}
	}
	
	public IndependentVariable getAsIndependentVariable(int opvarId) 
	{
		if (_tabConfig == null) return null;
		RssSystem rsys = _tabConfig.getOsConfig().getRssSystem();
		switch(opvarId) {
		case OPVAR_OBSTS_ID :   if (_observedTS != null) return _observedTS.getAsIndependentVariable(rsys);
		case OPVAR_EDITTS_ID:   if (_editableTS != null) return _editableTS.getAsIndependentVariable(rsys);
		case OPVAR_COMPTS_ID:   if (_computedTS != null) return _computedTS.getAsIndependentVariable(rsys);
		case OPVAR_OVRDTS_ID:   if (_overrideTS != null) return _overrideTS.getAsIndependentVariable(rsys);
		case OPVAR_INFLTS_ID:   if (_inflowTS   != null) return _inflowTS.getAsIndependentVariable(rsys);
		}
		return null;
	}

	/**
	 * Looks up the element whose id the selected reference holds; a null reference leaves the id
	 * at -1 for the lookup, and an unknown id returns null without a lookup.
	 */
	public Element getElement(int opvarId) 
	{
		if (_tabConfig == null) return null;
		RssSystem rsys = _tabConfig.getOsConfig().getRssSystem();
		int elemId = -1;
		switch(opvarId) {
		case OPVAR_OBSTS_ID :   if (_observedTS != null) elemId = _observedTS.getElementID(); break;
		case OPVAR_EDITTS_ID:   if (_editableTS != null) elemId = _editableTS.getElementID(); break;
		case OPVAR_COMPTS_ID:   if (_computedTS != null) elemId = _computedTS.getElementID(); break;
		case OPVAR_OVRDTS_ID:   if (_overrideTS != null) elemId = _overrideTS.getElementID(); break;
		case OPVAR_INFLTS_ID:   if (_inflowTS   != null) elemId = _inflowTS.getElementID();   break;		
		default: 
			return null;
		}
		Element elem = rsys.findElement(elemId);
		return elem;
	}
	
	
	public void setTabConfig (OpSupportTabConfig newdata)
	{
		_tabConfig = newdata;
	}
	/**
	 * The observed series is handed to the same target series that setValue writes to, starting at
	 * row irow.
	 */
	public void setToObs(int irow)
	{
		switch(_varType) {
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			if(_overrideTS==null) return;
			_overrideTS.setToObs(irow, _observedTS);
			break;
		default:
			if(_editableTS==null) return;
			_editableTS.setToObs(irow, _observedTS);
		}
	}
	/**
	 * Only local inflow variables act; the editable series is given the observed and computed
	 * series as inputs.
	 */
	public void calcLocal(int irow)
	{
		switch(_varType) {
		case  OPVAR_TYPE_LOCAL:
			if(_editableTS==null) return;
			_editableTS.calcLocal(irow, _observedTS, _computedTS);
			break;
		default:// come here if _varType is not OPVAR_TYPE_LOCAL
            //do nothing			
		}
	}
	/**
	 * Clears rows irow through endrow on the same target series that setValue writes to; a missing
	 * target does nothing.
	 */
	public void clearTimeSeries(int irow, int endrow)
	{
		switch(_varType) {
		case OPVAR_TYPE_RELEASE:
		case OPVAR_TYPE_ELEVTAR:
			if(_overrideTS==null) return;
			_overrideTS.clearTimeSeries(irow,endrow );
			break;
		default:
			if(_editableTS==null) return;
			_editableTS.clearTimeSeries(irow,endrow );
		}				
	}
	/******************************************************************************
	 *
	 * methods related to limits
	 * 
	 ******************************************************************************/

	public void setMaxLimit(double limit) 
	{
		_maxLimit = limit;
	}
	public void setMinLimit(double limit) 
	{
		_minLimit = limit;
	}
	public double getMaxLimit() 
	{
		return _maxLimit;
	}
	public double getMinLimit() 
	{
		return _minLimit;
	}

	/**
	 * Matching ignores case, e.g. "local inflow" returns 1; null, empty or unmatched text returns
	 * -1.
	 */
	public static int getTypeIDbyName(String typestr) 
	{
		if ( typestr == null || typestr.isEmpty()) {
			return -1;
		}
		int imax = OPVAR_TYPE_STRARRAY.length;
		for (int i = 0; i < imax; ++i) {
			String str = OPVAR_TYPE_STRARRAY[i];
			if (str.equalsIgnoreCase(typestr)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Creates the list on first use so callers can always add to it; the returned list is the live
	 * one that write, plotting and refresh iterate.
	 */
	public List<OSVariableTSRef> getSupportingTSRefList() {
		if (_supportingTSRefList == null) {
			_supportingTSRefList = new ArrayList<OSVariableTSRef>();
		}
		return _supportingTSRefList;
	}


	public double getMaxRecessionPeriod() {
		return _maxRecessPeriod;
	}
	
	/**
	 * In days, the same unit read from MaxRecessPeriod.
	 */
	public void setMaxRecessionPeriod(double period) {
		_maxRecessPeriod = period;
	}
}
