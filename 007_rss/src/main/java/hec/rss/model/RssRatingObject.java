/*
 * Supplies a tailwater elevation for one element, from one of two sources. The first is a simple
 * stage rating curve plus a stage datum. The second is an independent variable (a time series, a
 * model variable or a two-variable lookup) whose value is mapped through a single curve or a
 * family of curves. The flags _usesRatingCurveElev and _usesIndependentVariable choose the source,
 * and every failed or missing lookup returns -Float.MAX_VALUE. The element must be set before the
 * unit-system accessors, initialize or serialization are used. setupForSerialization gives the
 * independent-variable curves their DSS identifiers, updateTSProxyList registers the time-series
 * records the variables read, and outputReport writes the settings as XML.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

public class RssRatingObject extends RssTSLocationObject implements Serializable, AsciiSerializable, Cloneable, RssModelVariableConstants, AltInputReportInfc {
	
	/**
	 * Owning element; it supplies the unit system, the system and the path parts. Most methods
	 * dereference it without a null check, so it must come from the constructor or setElement
	 * first.
	 */
	Element _element;
	String _ratingName;
			
	/**
	 * Selects the simple curve path. In getElevation(step, stage) the independent-variable path is
	 * checked first, so it wins when both flags are on.
	 */
	boolean _usesRatingCurveElev = false;
	/**
	 * Stage-to-flow curve; the getter, the setter and setupForSerialization each reset its
	 * parameter ids to stage for X and flow for Y.
	 */
	PairedValues _ratingCurve = new PairedValues();
	/**
	 * Added to the curve lookup only when RMAConst.isValidValue accepts it; otherwise a datum of 0
	 * is used.
	 */
	double _stageDatum = 0.;  // Default no datum
	
	IndependentVariable _independentVariable;
	boolean _usesIndependentVariable;
	/**
	 * When true, an independent-variable input outside its curve's range yields missing instead of
	 * the interpolated value.
	 */
	boolean _outOfRangeToMissing = false;
	
	/**
	 * One-input curve used by time-series and model-variable types; its getter labels X as flow
	 * and Y as stage.
	 */
	private PairedValues     _ivPairedValues    = new PairedValues();
	/**
	 * Curve family used by the two-variable type, interpolated on an X input and a Z input.
	 */
	private PairedValuesExt  _ivPairedValuesExt = new PairedValuesExt();
	
	/**
	 * Transient, so Java serialization skips these; stepValues is read only by isDefined, indexed
	 * by step.step.
	 */
	transient doubleArrayContainer stepValues,scratchValues;
	
	public RssRatingObject(){}


	public RssRatingObject(Element element){
		_element = element;
	}
	
	/**
	 * Appends "TAILWATER" to the element's path parts (or to a new list when there are none), then
	 * asks the system for a unique part joined with "-". For example, parts [RES, DAM] become
	 * [RES, DAM, TAILWATER] before that join.
	 */
	protected String getOutputBPart() {
		List<String> list = getElement().getPathNameParts();
		if (list == null) {
			list = new ArrayList<String>();
		}
		list.add("TAILWATER");
		return getElement().getSystem().generateUniquePathPart(list, "-");
	}

	/**
	 * Builds DSS pathnames in a single DSSPathname that each block overwrites. The A part comes
	 * from the top parent's name. The B part comes from the parent name, the rating name and a
	 * suffix. The C part is "paramX-paramY". The file path comes from the system's paired-data
	 * file.
	 */
	public void setupForSerialization() {
		String topName = getElement().getTopParent().getName();
		String parentName = "";
		Element parent = getElement().getParent();
		if (parent != null) {
			parentName = parent.getName();
		}
		// A parent that matches the top name (ignoring case) is dropped, so the B part does not
		// repeat the name already in the A part.
		if (parentName.equalsIgnoreCase(topName)) {
			parentName = "";
		}
		DSSPathname dp = new DSSPathname();
		DSSPathPartGenerator g = new DSSPathPartGenerator();
		List<String> list = new ArrayList<String>();
		list.add(topName);
		dp.setAPart(g.generatePathnamePart(list, ""));
		String path = getElement().getSystem().getDssPairedDataFilePath();
		dp.getPathname();

		// Sets the B and C parts and the stage/flow parameter ids on the simple curve; the
		// following blocks replace these parts on dp.
		if(_ratingCurve!=null){
			list.clear();
			if (parentName.length() > 0) {
				list.add(parentName);
			}
			list.add(getRatingName());
			dp.setBPart(g.generatePathnamePart(list, "-"));
			dp.setCPart(Parameter.getParamString(Parameter.PARAMID_STAGE) + "-"
					+ Parameter.getParamString(Parameter.PARAMID_FLOW));
			_ratingCurve.setParamXId(Parameter.PARAMID_STAGE);
			_ratingCurve.setParamYId(Parameter.PARAMID_FLOW);
			_ratingCurve.setUnitSystem(getElement().getUnitSystem());
		}
		
		// Without an independent variable, neither IV curve receives a DSS identifier.
		if(_independentVariable==null){
			return;
		}
		// Parameter ids are set before getParamXString and getParamYString are read, so the C part
		// comes out as flow then stage. For example, parent "DAM" and rating "R1" give the B-part
		// list [DAM, R1, IV_3VAR].
		if(_ivPairedValuesExt != null && _ivPairedValuesExt.size()>0){  //3VAR
			_ivPairedValuesExt.setParamYId(Parameter.PARAMID_STAGE);
			_ivPairedValuesExt.setParamXId(Parameter.PARAMID_FLOW);
			_ivPairedValuesExt.setUnitSystem(getElement().getUnitSystem());
			list.clear();
			if (parentName.length() > 0) {
				list.add(parentName);
			}
			list.add(getRatingName());
			list.add("IV_3VAR");
			dp.setBPart(g.generatePathnamePart(list, "-"));
			String paramX = _ivPairedValuesExt.getParamXString();
			String paramY = _ivPairedValuesExt.getParamYString();
			String cPart = paramX + "-" + paramY;
			dp.setCPart(cPart);
			String path2 = dp.getPathname();
			_ivPairedValuesExt.setDssIdentifier(new DSSIdentifier(path, path2));
		}
		
		// Unlike the three-variable block, no parameter ids are set here, so the C part uses
		// whatever ids the curve already carries.
		if(_ivPairedValues != null && _ivPairedValues.size() > 0){ //2VAR
			list.clear();
			if (parentName.length() > 0) {
				list.add(parentName);
			}
			list.add(getRatingName());
			list.add("IV");
			dp.setBPart(g.generatePathnamePart(list, "-"));
			String paramX = _ivPairedValues.getParamXString();
			String paramY = _ivPairedValues.getParamYString();
			String cPart = paramX + "-" + paramY;
			dp.setCPart(cPart);
			String path2 = dp.getPathname();
			_ivPairedValues.setUnitSystem(getElement().getUnitSystem());
			_ivPairedValues.setDssIdentifer(new DSSIdentifier(path, path2));
		}
	}
	
	/**
	 * Sets whether values outside the rating range are returned as missing.
	 * @param val
	 */
	public void setOutOfRangeValuesToMissing(boolean val) {
		_outOfRangeToMissing = val;
	}
	
	/**
	 * @return true if values outside the rating range are returned as missing
	 */
	public boolean getOutOfRangeValuesToMissing() {
		return _outOfRangeToMissing;
	}

	/**
	 * The curves and the independent variable are cloned, so edits on the copy do not reach this
	 * object's lookups.
	 */
	public synchronized Object clone(){
		RssRatingObject ratingObject = (RssRatingObject)super.clone();
		ratingObject._ratingCurve = (PairedValues)_ratingCurve.clone();
		if(_independentVariable!=null){			
			ratingObject._independentVariable = (IndependentVariable)_independentVariable.clone();
		}
		ratingObject._ivPairedValues = (PairedValues)_ivPairedValues.clone();
		ratingObject._ivPairedValuesExt = _ivPairedValuesExt.clone();
		return ratingObject;
	}
	
	/**
	 * Call prior to compute start.
	 *
	 */
	public void initialize(){
		// Compute setup runs only when the independent variable is enabled and present; otherwise
		// nothing happens.
		if(_usesIndependentVariable){
			if(_independentVariable==null){
				return;
			}
			_independentVariable.initializeCompute(_element.getSystem(),this);
		}
	}
	
	public void setElement(Element element){
		_element = element;
	}
	public Element getElement(){
		return _element;
	}
	
	public void setRatingName(String ratingName){
		_ratingName = ratingName;
	}
	public String getRatingName(){
		return _ratingName;
	}
	
	/**
	 * Returns missing unless the simple curve is enabled and the stage lies within its X range.
	 * For example, a lookup of 10.0 with a datum of 100.0 gives 110.0.
	 */
	public double getElevation(double stage){
		// -Float.MAX_VALUE serves as the missing marker that every path in this class returns.
		double tailwater = -Float.MAX_VALUE;
		if(!_usesRatingCurveElev) return tailwater;
		if(_ratingCurve == null)return tailwater;
		if(_ratingCurve.isXValueOutOfRange(stage))return tailwater;
		double tempVal = _ratingCurve.getXValue(stage);
		double datum = 0.;
		if(RMAConst.isValidValue(_stageDatum)) datum = _stageDatum;
		tailwater = tempVal + datum;
		return tailwater;
	}
	
	/**
	 * Looks only at the two independent-variable curves; the simple rating curve's contents do not
	 * count.
	 */
	public boolean isEmpty(){
		if(_ivPairedValues.size()>=1)return false;
		if(_ivPairedValuesExt.size()>=1)return false;
		return true;
	}
	
	public double getElevation(RunTimeStep step, double stage){
		double tailwater = -Float.MAX_VALUE;
		if(!_usesRatingCurveElev && !_usesIndependentVariable) return tailwater;
		if(_usesIndependentVariable && _independentVariable != null){
			// On this path the stage argument is ignored and initialPhase is passed as false.
			return getIndpVarValue(step, false);
		}
		if(!_usesRatingCurveElev) return tailwater;
		if(_ratingCurve == null)return tailwater;
		if(_ratingCurve.isXValueOutOfRange(stage))return tailwater;
		double tempVal = _ratingCurve.getXValue(stage);
		double datum = 0.;
		if(RMAConst.isValidValue(_stageDatum)) datum = _stageDatum;
		tailwater = tempVal + datum;
		return tailwater;
	}
	
	/**
	 * Evaluates the independent variable for the given step.
	 * @param step
	 * @param initialPhase passed on to the two variable evaluation
	 * @return value
	 */
	protected double getIndpVarValue(RunTimeStep step, boolean initialPhase){
		double indpVarValue = -Float.MAX_VALUE;
		if(_independentVariable == null)return indpVarValue;
		double val;
		switch(_independentVariable.getType()){
			case 2:
			case 3: //timeseries
				val = _independentVariable.evaluateTSFunction(step);
				if( val == Double.NEGATIVE_INFINITY || val == -Float.MAX_VALUE) {
					indpVarValue = -Float.MAX_VALUE;
					break;
				}
				// A type 3 series with its option checked bypasses the curve and returns the raw
				// series value.
				if(_independentVariable.getType() == 3
						&& _independentVariable.isTSOptChecked()){
					indpVarValue = val;
					break;
				}
				// The range check runs before interpolation, so an out-of-range input returns
				// missing without interpolating.
				if(_outOfRangeToMissing) {
					if(_ivPairedValues.isXValueOutOfRange(val)) {
						return -Float.MAX_VALUE;
					}
				}
				indpVarValue = _ivPairedValues.interpolate(val);
				break;
			case 4: //model variable
				// A nonzero step flag returns missing before the variable is evaluated.
				if(step.flag != 0){
					return -Float.MAX_VALUE;
				}
				val = _independentVariable.evaluateTSFunction(step);
				if( val == Double.NEGATIVE_INFINITY || val == -Float.MAX_VALUE) {
					indpVarValue = -Float.MAX_VALUE;
					break;
				}
				if(_outOfRangeToMissing) {
					if(_ivPairedValues.isXValueOutOfRange(val)) {
						return -Float.MAX_VALUE;
					}
				}
				indpVarValue = _ivPairedValues.interpolate(val);
				break;
			case 5: //two variable
				double val1 = -1;
				val1 = getTwoVarValue(_independentVariable.getRowVariable(),_independentVariable.getColVariable(), step,initialPhase);
				indpVarValue = val1;
				break;
			default:
				break;
		}
		return indpVarValue;
	}
	
	/**
	 * The column variable (indvar2) supplies val1, used as the Z input; the row variable (indvar1)
	 * supplies val2, used as the X input. The result is _ivPairedValuesExt.interpolate(val2,
	 * val1). If the row variable is not type 2, 3 or 4, the result stays missing.
	 */
	protected double getTwoVarValue(IndependentVariable indvar1, IndependentVariable indvar2, RunTimeStep step, boolean initialPhase){
		if(indvar1 == null || indvar2 == null)return -Float.MAX_VALUE;
		double val3 = -Float.MAX_VALUE;
		double val1 = Double.NEGATIVE_INFINITY;
		double val2;
		switch(indvar2.getType()){
			case 2:
			case 3:
			case 4:
				val1 = indvar2.evaluateTSFunction(step);
				if(val1 == Double.NEGATIVE_INFINITY || val1 == -Float.MAX_VALUE)return -Float.MAX_VALUE;
				break;
			default:
				break;
		}
		
		switch(indvar1.getType()){
			case 2:
			case 3:
			case 4:
				val2 = indvar1.evaluateTSFunction(step);
				if(val2 == Double.NEGATIVE_INFINITY || val2 == -Float.MAX_VALUE){
					return -Float.MAX_VALUE;
				}
				if(_outOfRangeToMissing) {
					// Range is checked per axis: the X range against the row value and the Z range
					// against the column value.
					if(_ivPairedValuesExt.isXValueOutOfRange(val2) || _ivPairedValuesExt.isZValueOutOfRange(val1)) {
						return -Float.MAX_VALUE;
					}
				}
				val3 = _ivPairedValuesExt.interpolate(val2,val1);
				break;
			default:
				break;
		}
		return val3;
	}
	
	/**
	 * Stays false until stepValues is filled; step.step must be a valid index into its array.
	 */
	public boolean isDefined(RunTimeStep step){
		if(!_usesRatingCurveElev)return false;
		if(_ratingCurve == null)return false;
		if(stepValues == null)return false;
		return RMAConst.isValidValue(stepValues.array[step.step]);
	}

	public boolean usesRatingCurveElev(){
		return _usesRatingCurveElev;
	}

	public void setUsesRatingCurveElev(boolean useRatingCurveElev){
		_usesRatingCurveElev = useRatingCurveElev;
	}

	/**
	 * Returns a clone, so caller edits never reach the stored curve; its parameter ids and unit
	 * system are reset first.
	 */
	public PairedValues getRatingCurve(){
		_ratingCurve.setUnitSystem(_element.getUnitSystem());
		_ratingCurve.setParamXId(Parameter.PARAMID_STAGE);
		_ratingCurve.setParamYId(Parameter.PARAMID_FLOW);
		return (PairedValues)_ratingCurve.clone();
	}

	/**
	 * A null curve is ignored. Otherwise the caller's object itself is stored, and its unit system
	 * and parameter ids are changed.
	 */
	public void setRatingCurve(PairedValues ratingCurve){
		if(ratingCurve == null) return;
		_ratingCurve = ratingCurve;
		_ratingCurve.setUnitSystem(_element.getUnitSystem());
		_ratingCurve.setParamXId(Parameter.PARAMID_STAGE);
		_ratingCurve.setParamYId(Parameter.PARAMID_FLOW);
	}

	/**
	 * Fills the caller's ParamDouble with the datum in the element's unit system and tags it as an
	 * elevation.
	 */
	public void getStageDatum(ParamDouble stageDatum){
		stageDatum.setValue(_stageDatum);
		stageDatum.setUnitSystem(_element.getUnitSystem());
		stageDatum.setParameterId(Parameter.PARAMID_ELEV);
	}

	/**
	 * Only the value is taken; the argument's unit system and parameter id are not read.
	 */
	public void setStageDatum(ParamDouble stageDatum){
		_stageDatum = stageDatum.getValue();
	}
	
	public void setStageDatum(double elev){
		_stageDatum = elev;
	}
	
	/**
	 * Only the Y id (stage) is forced here; the X id keeps whatever the curve has.
	 */
	public PairedValuesExt getIndependentVariableRatingCurveExt() {
		_ivPairedValuesExt.setUnitSystem(_element.getUnitSystem());
		_ivPairedValuesExt.setParamYId(Parameter.PARAMID_STAGE);  //stage is the y value
		return _ivPairedValuesExt.clone();
	}
	public void setIndependentVariableRatingCurveExt(PairedValuesExt ivRatingCurveExt) {
		if(ivRatingCurveExt == null) return;
		_ivPairedValuesExt = ivRatingCurveExt;
		_ivPairedValuesExt.setUnitSystem(_element.getUnitSystem());
		_ivPairedValuesExt.setParamYId(Parameter.PARAMID_STAGE);
	}
	
	/**
	 * @return copy of the flow to stage rating curve of the independent variable
	 */
	public PairedValues getIndependentVariableRatingCurve(){
		_ivPairedValues.setUnitSystem(_element.getUnitSystem());
		_ivPairedValues.setParamYId(Parameter.PARAMID_STAGE);
		_ivPairedValues.setParamXId(Parameter.PARAMID_FLOW);
		return (PairedValues)_ivPairedValues.clone();
	}
	
	/**
	 * A null curve is ignored. Unlike the getter, this setter does not set the parameter ids.
	 */
	public void setIndependentVariableRatingCurve(PairedValues ivRatingCurve){
		if(ivRatingCurve == null) return;
		_ivPairedValues = ivRatingCurve;
		_ivPairedValues.setUnitSystem(_element.getUnitSystem());
	}
	
	public boolean usesIndependentVariable(){
		return _usesIndependentVariable;
	}
	public void setUsesIndependentVariable(boolean usesIndVar){
		_usesIndependentVariable = usesIndVar;
	}
	/**
	 * Has a side effect: on first call with no variable, a default one is created and stored.
	 */
	public IndependentVariable getIndependentVariable(){
		if(_independentVariable == null){
			_independentVariable = getDefaultIndependentVariable();
		}
		return _independentVariable;
	}
	public void setIndependentVariable(IndependentVariable indVar){
		_independentVariable = indVar;
	}
	
	public int[] getModelVariableElementIds(){
		if(_independentVariable != null){
			return _independentVariable.getModelVariableElementIds();
		}else{
			return null;
		}
	}
	
	/**
	 * For each referenced id, scans the elements downstream of el and one level of their children.
	 * A match on a downstream element yields its own index, and a match on a child yields the
	 * parent's index. Later matches overwrite earlier ones, and Integer.MIN_VALUE means no match.
	 * For example, ids {7} with downstream element 4 owning child 7 returns 4.
	 */
	public int getDownstreamModelVariableElementId(Element el){
		//first get the element indexes 
		int[] ids = getModelVariableElementIds();
		//then see if that index exists in one of the downstream elements
		Vector dselements = el.getSystem().getDownstreamElements(el, true);
		int index = Integer.MIN_VALUE;
		for(int i=0;i<ids.length;i++){
			for(int k=0;k<dselements.size();k++){
				Element e = (Element)dselements.get(k);
				if(e.getIndex() == ids[i]){
					index = ids[i];
				}
				int count = e.getChildElementCount();
				for(int m=0;m<count;m++){
					//only one level of children is checked
					Element childElement = e.getChildElementAt(m);
					if(childElement == null)continue;
					if(childElement.getIndex() == ids[i]){
						index = e.getIndex();
					}
				}
				
			}
		}
		return index;
	}
	
	/**
	 * Creates a type 2 variable tied to the downstream node's flow record. If that record is
	 * absent, the top parent's proxy list is refreshed once and the lookup retried. The proxy
	 * stays null when there is no downstream node.
	 */
	public IndependentVariable getDefaultIndependentVariable(){
		IndependentVariable iv = new IndependentVariable(2);
		Element el = getElement();
		Element topParent = el.getTopParent();
		RssNode downNode = el.getDownstreamNode(); 
		TSRecordProxy proxy = null;
		if(downNode != null){
			proxy = downNode.getTSRecordProxy(VID_NODE_FLOW);
			if(proxy == null){
				topParent.updateTSProxyList();
				proxy = downNode.getTSRecordProxy(VID_NODE_FLOW);
			}
		}
		iv.setModalVariableInfo(proxy,topParent,new ModelVariable("Node","Flow",0,Parameter.PARAMID_FLOW));
		return iv;
	}
	
	public Vector getActiveTSRecordProxies(Vector activeProxies, int branchOrJunction){
		// Only branchOrJunction 0 adds the tail-elevation proxy; the same vector passed in is
		// returned.
		if(branchOrJunction != 0) return activeProxies;
		if(_element == null)return activeProxies;
		TSRecordProxy proxy = _element.getFunction().getTSRecordProxy(VID_TAIL_ELEV);
		if(proxy!=null){
			activeProxies.addElement(proxy);
		}
		return activeProxies;
	}
	
	/**
	 * A tsType of 1 selects input proxies and any other value selects non-input ones; a null
	 * vector is replaced with a new one.
	 */
	public Vector getActiveTSProxies(Vector activeProxies, int tsType){
		if(activeProxies == null) activeProxies = new Vector();
		boolean isInput = false;
		if(tsType == 1){
			isInput = true;
		}
		for(int i=0,s=tsProxies.size();i<s;i++){
			TSRecordProxy proxy = (TSRecordProxy)tsProxies.elementAt(i);
			if(proxy.isInput() == isInput){
				activeProxies.add(proxy);
			}
		}
		return activeProxies;
	}

	/**
	 * Rebuilds the owned proxy list from scratch, adding a record for each type 3 variable: the
	 * single variable, or the row and column of a two-variable lookup. An alias already found by
	 * getTSRecordProxy is not added twice.
	 */
	public void updateTSProxyList(){
		//are there ts records we own
		if(_element == null)return;
		if(tsProxies != null) tsProxies.clear();
		
		TSRecordProxy proxy = null;
		if (_usesIndependentVariable && _independentVariable != null 
				&& _independentVariable.getType() == 3) {
			String alias = _independentVariable.getTimeSeriesName();
			proxy = this.getTSRecordProxy(alias, 85);
			if (proxy == null) {

				this.addTSRecordProxy(alias, 85);
			}
		}
		if(_usesIndependentVariable && _independentVariable != null 
				&& _independentVariable.getType() == 5){
			//so we have two variable type ivs
			IndependentVariable iv = _independentVariable.getRowVariable();
			if(iv!=null && iv.getType() == 3) {
				String alias = iv.getTimeSeriesName();
				// An empty series name is replaced with "External Variable" so the record still
				// gets an alias.
				if(alias.isEmpty()) alias = "External Variable";
				proxy = this.getTSRecordProxy(alias, 85);
				if (proxy == null) {
					this.addTSRecordProxy(alias, 85);
				}
			}
			iv = _independentVariable.getColVariable(); 
			if(iv!=null && iv.getType() == 3){
				String alias = iv.getTimeSeriesName();
				if(alias.isEmpty()) alias = "External Variable";
				proxy = this.getTSRecordProxy(alias, 85);
				if (proxy == null) {
					this.addTSRecordProxy(alias, 85);
				}
			}
		}
	}
	
	/**
	 * Adds the state variables read by type 4 variables, either directly or as the row or column
	 * of a two-variable lookup. Variables already in the list are not added again. A missing
	 * system or variable adds nothing.
	 */
	public void getReferencedStateVariables(List referencedVariables){
		if(this._independentVariable == null)return;
		RssSystem system = getSystem();
		if(system == null)return;
		if(this._independentVariable.getType() == 4){
			StateVariable sv = system.getStateVariable(_independentVariable.getStateVariableId());
			if(sv != null){
				if(!referencedVariables.contains(sv)){
					referencedVariables.add(sv);
				}
			}
		}else if(this._independentVariable.getType() == 5){
			IndependentVariable iv = this._independentVariable.getRowVariable();
			if(iv != null && (iv.getType() == 4)) {
				StateVariable sv = system.getStateVariable(iv.getStateVariableId());
				if(sv != null){
					if(!referencedVariables.contains(sv)){
						referencedVariables.add(sv);
					}
				}
			}
			iv = this._independentVariable.getColVariable();
			if(iv == null) return;
			if(iv.getType() == 4){
				StateVariable sv = system.getStateVariable(iv.getStateVariableId());
				if(sv != null){
					if(!referencedVariables.contains(sv)){
						referencedVariables.add(sv);
					}
				}
			}
		}
	}
	
	public RssSystem getSystem() {
		return _element.getSystem();
	}
	
	/**
	 * Reads the field reflectively; null means either an access failure or a field whose value is
	 * null.
	 */
	public Object getFieldObject(Field field) {
		try {
		return field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
		
	}
	
	/**
	 * Returns false when access is denied or the value does not fit the field's type; true after a
	 * successful set.
	 */
	public boolean setFieldObject(Field field, Object object) {
		try {
			field.set(this, object);
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e2) {
			return false;
		}
		return true;
		
	}
	
	@Override
	public void outputReport(AltInputReportPreferences arpr, org.jdom.Element branchAndTimeElement) {
		branchAndTimeElement.setAttribute("Use_Simple_Curve",Boolean.toString(_usesRatingCurveElev));
		if (_usesRatingCurveElev == false) {
			
			if (_independentVariable != null) {
				org.jdom.Element indepVar = new org.jdom.Element("Independent_Variable");
				branchAndTimeElement.addContent(indepVar);
				_independentVariable.outputReport(arpr, indepVar);
			}
			
			if (_ivPairedValuesExt != null) {
				if (_ivPairedValuesExt.getXArray() != null) {

					org.jdom.Element flowVals = new org.jdom.Element("Rating_Curve_Flows");
					branchAndTimeElement.addContent(flowVals);
					XMLUtilities.createArrayElements(flowVals, _ivPairedValuesExt.getXArray());

					// Each curve gets an element named by its index; for example, three curves
					// produce Rating_Curve_0, Rating_Curve_1 and Rating_Curve_2.
					for (int i = 0; i < _ivPairedValuesExt.getNumberCurves(); i++) {
						PairedValues pv = _ivPairedValuesExt.getCurve(i);
						org.jdom.Element stageVals = new org.jdom.Element("Rating_Curve_" + Integer.toString(i));
						branchAndTimeElement.addContent(stageVals);
						XMLUtilities.createArrayElements(stageVals, pv.getYArray());
					}
					
				}
			}

		} else {
			
			branchAndTimeElement.setAttribute("Stage_Datum",Double.toString(_stageDatum));
			
			org.jdom.Element flowValues = new org.jdom.Element("Rating_Curve_Flow");
			branchAndTimeElement.addContent(flowValues);
			XMLUtilities.createArrayElements(flowValues, _ratingCurve.getXArray());

			org.jdom.Element stageValues = new org.jdom.Element("Rating_Curve_Stage");
			branchAndTimeElement.addContent(stageValues);
			XMLUtilities.createArrayElements(stageValues, _ratingCurve.getYArray());
			
		}
	}

}
