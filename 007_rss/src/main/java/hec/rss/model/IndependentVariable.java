package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.ModelVariable;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/****************************************************************************************************
 * @(#)IndependentVariable.java
 *
 * This class represents a Decision Metric Used to Drive a Conditional Rule
 *
 */
public class IndependentVariable implements AsciiSerializable, Cloneable, AltInputReportInfc {

	static final long serialVersionUID = -5686906838885305798L;
	/**
	 * These type codes are stored in _type and written to the report as numbers.
	 */
	public static final int DATE_TYPE = 0;
	public static final int DATE_TIME_TYPE = 1;
	public static final int MODEL_VARIABLE_TYPE = 2;
	public static final int TIME_SERIES_TYPE = 3;
	public static final int STATE_VARIABLE_TYPE = 4;
	public static final int TWO_VARIABLE_TYPE = 5;
	public static final String[] TS_FUNCTION_STRINGS = { "Current Value",
			"Previous Value", "Offset Value", "Period Average",
			"Period Maximum", "Period Minimum" };

	/**
	 * These values index TS_FUNCTION_STRINGS and must stay in step with it. evaluateTSFunction
	 * also relies on their order.
	 */
	public static final int TS_CURRENT_TYPE = 0;
	public static final int TS_PREVIOUS_TYPE = 1;
	public static final int TS_LAGGED_TYPE = 2;
	public static final int TS_PERAVG_TYPE = 3;
	public static final int TS_PERMAX_TYPE = 4;
	public static final int TS_PERMIN_TYPE = 5;

	private int _type = DATE_TYPE;
	// MOdel Variable
	private int _modelVariableId;
	/**
	 * Integer.MIN_VALUE means never set. -1 means it was set with a null element.
	 */
	private int _elementIndex = Integer.MIN_VALUE;
	private String _tsproxyName = null;
	// Time Series
	private String _tsName = "";
	private int _tsOptFunctionType = TS_PREVIOUS_TYPE;
	/**
	 * Lag and period are in hours and are converted to steps with 3600 seconds per hour.
	 */
	private double _tsOptLag;
	private double _tsOptPeriod;
	private boolean _tsOptChecked;

	private transient String modelVariableString;
	// State Variable
	private int _stateVariableIndex;
	private String _stateVariableName;
	private transient String twoVariableName;

	// Two Variable
	private IndependentVariable _rowVar;
	private IndependentVariable _colVar;
	private String _rowVarInterpType;
	private String _colVarInterpType;

	/**
	 * Transient and set only by initializeCompute, so it must be filled again before each compute.
	 */
	transient doubleArrayContainer tsContainer;
	private String[] _twoVariableColumnValues;

	/****************************************************************************************************
	 * This constructor creates a IndependentVariable with the given type
	 * 
	 * @param type
	 *            int function type 
	 */
	public IndependentVariable(int type) {
		_type = type;
	}

	/****************************************************************************************************
	 * This constructor creates a IndependentVariable of DATE_TYPE
	 */
	public IndependentVariable() {

	}

	/****************************************************************************************************
	 * add the dependent Elements of this IndependaentVariable to the neames
	 * list if not already present fxn the fxn's top element if it is not
	 * present
	 * 
	 * @param  names
	 *            List will hold names of dependent elements
	 * @param  fxn
	 *            Element of IndependantVariables Owner 
	 */
	public void getElementDependencies(List<Element> names, Element fxn) {
		// A null list or owner leaves the list unchanged.
		if (names == null || fxn == null) {
			return;
		}
		
		RssSystem sys = fxn.getSystem();
		if (getType() == MODEL_VARIABLE_TYPE) {
			// Only the top parent of a referenced element is recorded. The owner itself and
			// elements already in the list are skipped.
			Element e = sys.getElement(getElementId());
			if (e != null) {
				e = e.getTopParent();
				if (e != fxn && names.contains(e) == false) {
					names.add(e);
				}

			}
		} else if (getType() == TWO_VARIABLE_TYPE) {
			// The row and column are looked up by element id whatever their own type is.
			Element e = sys.getElement(getRowVariable().getElementId());
			if (e != null) {
				e = e.getTopParent();
				if (e != fxn && names.contains(e) == false) {
					names.add(e);
				} 
			}
			e = sys.getElement(getColVariable().getElementId());
			if (e != null) {
				e = e.getTopParent();
				if (e != fxn && names.contains(e) == false) {
					names.add(e);
				}
			}
		}
	}

	
	
	/****************************************************************************************************
	 * evaluate the configured time series function at the given step using the
	 * time series found by initializeCompute
	 * 
	 * @param  rts
	 *            RunTimeStep 
	 * @return double value, or negative infinity if there is no time series 	
	 */
	public double evaluateTSFunction(RunTimeStep rts) {
		
		// tsContainer is filled only by initializeCompute. Before that, or when lookup failed, the
		// result is negative infinity.
		if(this.tsContainer==null){
			return Double.NEGATIVE_INFINITY;
		} else {
			return this.evaluateTSFunction(rts, tsContainer.array);
		}		
	}
	
	public double evaluateTSFunction(RunTimeStep rts, double[] data) {
		double value =  Double.NEGATIVE_INFINITY;
		if (rts == null || data == null) return value;
		// A step past the end of the data yields negative infinity instead of an index error.
		if (rts.step >= data.length) return value;
		// When the current-value option is checked, this evaluation uses TS_CURRENT_TYPE; the
		// stored function type is kept for when the option is cleared.
		int functionType = _tsOptFunctionType;
		if (this._tsOptChecked) {
			functionType = TS_CURRENT_TYPE;
		}		
		int lagSteps = 0;
		// This relies on the order of the TS_ constants: every type from TS_LAGGED_TYPE up uses
		// the lag. Previous and current values ignore _tsOptLag.
		if (functionType >= TS_LAGGED_TYPE) {
			// Converts the lag in hours to whole steps, truncating. With 3600-second steps, a 6
			// hour lag is 6 steps; with 900-second steps it is 24. A 1.5 hour lag on 3600-second
			// steps gives 1 step.
			lagSteps = (int)(_tsOptLag * 3600 / rts.getTimeStepSeconds());
		}
		int periodSteps = 1;
		if (functionType >= TS_PERAVG_TYPE) {
			// Converts the period in hours to a step count. A 0.5 hour period on 3600-second steps
			// truncates to 0, which is raised to 1. That keeps the average from dividing by zero
			// and the window from being empty.
			periodSteps = (int)(_tsOptPeriod * 3600 / rts.getTimeStepSeconds());
			if (periodSteps < 1) periodSteps = 1;
		}
		int ptrA = 0;
		int ptrB = rts.getTotalNumSteps();
		int ptrCur = rts.step - lagSteps;
		if (ptrCur < ptrA) ptrCur = ptrA;
		// The clamp only matters when a negative lag pushes the start past the current step.
		if (ptrCur > ptrB) ptrCur = ptrB;
		// Walks back from the lagged step to the latest valid value. It stops at index 0 even when
		// that value is not valid. ptrCur is the upper bound for every index chosen below.
		while(ptrCur>ptrA && RMAConst.isValidValue(data[ptrCur])==false){
			ptrCur--;
		}
		int index;
		switch(functionType) {
		case TS_CURRENT_TYPE: {
			// The current value is read at the step itself. The lag and the search for a valid
			// value do not apply here.
			return data[rts.step];
		}
		case TS_PREVIOUS_TYPE: {
			index = rts.step - 1;
			if (index < ptrA) index = ptrA;
			// The previous step is capped at ptrCur, so it never reads past the latest valid value
			// found above.
			if (index > ptrCur) index = ptrCur;
			return data[index];
		}
		case TS_LAGGED_TYPE: {
			index = rts.step - lagSteps;
			if (index < ptrA) index = ptrA;
			if (index > ptrCur) index = ptrCur;
			return data[index];
		}
		case TS_PERAVG_TYPE: {
			double sum = 0.0;
			for (int i = 0; i < periodSteps; ++i) {
				// The window runs backward from the lagged step. For step 10, lag 2 and 3 period
				// steps it reads indices 8, 7 and 6. Indices before 0 repeat data[0], and indices
				// after ptrCur repeat the last valid value, so repeated samples carry extra
				// weight.
				int idx = rts.step - (lagSteps+i);
				if (idx < ptrA) idx = ptrA;
				if (idx > ptrCur) idx = ptrCur;
				sum += data[idx];
			}
			value = sum/periodSteps;
			break;
		}
		case TS_PERMAX_TYPE: {
			double max = -Double.MAX_VALUE;
			for (int i = 0; i < periodSteps; ++i) {
				int idx = rts.step - (lagSteps+i);
				if (idx < ptrA) idx = ptrA;
				if (idx > ptrCur) idx = ptrCur;
				if (max < data[idx]) max = data[idx];
			}
			// If no sample rose above the starting value, the result is reported as negative
			// infinity rather than -Double.MAX_VALUE.
			if (max == -Double.MAX_VALUE) {
				max = Double.NEGATIVE_INFINITY;
			}
			value = max;
			break;
		}
		case TS_PERMIN_TYPE: {
			double min = Double.MAX_VALUE;
			for (int i = 0; i < periodSteps; ++i) {
				int idx = rts.step - (lagSteps+i);
				if (idx < ptrA) idx = ptrA;
				if (idx > ptrCur) idx = ptrCur;
				if (min > data[idx]) min = data[idx];
			}
			// If no sample fell below the starting value, the result is reported as negative
			// infinity rather than Double.MAX_VALUE.
			if (min == Double.MAX_VALUE) {
				min = Double.NEGATIVE_INFINITY;
			}
			value = min;
			break;
		}
		}
		// An unknown function type matches no case and returns negative infinity.
		return value;
	}

	/*******************************************************************************
	 * Initalize this IndependentVariable prior to a compute
	 * 
	 * @param  sys
	 *            RssSystem where this IndependentVariable is a part of
	 * @return  boolean fasle if this IndependentVariable is unsuable in a Model
	 *         run else true
	 * 
	 ********************************************************************************/
	public boolean initializeCompute(RssSystem sys, RssTSLocationObject operationSet) {
		// A two-variable value always reports success. The row and column results are ignored.
		if (getType() == TWO_VARIABLE_TYPE) {
			IndependentVariable row = this.getRowVariable();
			IndependentVariable col = this.getColVariable();
			// getRowVariable and getColVariable never return null, so both initializations always
			// run. An unset row or column gets a blank variable.
			if(row != null) initializeCompute(row, sys, operationSet);
			if(col != null) initializeCompute(col, sys, operationSet);
			return true;
		}
		return initializeCompute(this, sys, operationSet);
	}
	
	
	/*******************************************************************************
	 * Initialize this IndependentVariable prior to a compute
	 * 
	 * @param  sys
	 *            RssSystem where this IndependentVariable is a part of 
	 * @return  boolean fasle if this IndependentVariable is unsuable in a Model
	 *         run else true
	 * 
	 ********************************************************************************/
	public static boolean initializeCompute(IndependentVariable iv, RssSystem sys, RssTSLocationObject operationSet) {

		switch (iv.getType()) {
		case IndependentVariable.MODEL_VARIABLE_TYPE: {

			TSRecordProxy proxy = sys.getTSRecordProxy(iv
					.getTSProxyName(), iv.getModelVariableId());
			// A missing proxy or container is an error only when the compute type is 0. Other
			// compute types go on without data, and evaluation then returns negative infinity.
			if (proxy == null && sys.getComputeType() == 0) {
				sys
						.printErrorMessage("IndependentVariable.initializeCompute(Type=MODEL_VARIABLE_TYPE ): failed to find TSRecordProxy");
				return false;
			}
			
			if (proxy != null) {
				// When the proxy is missing, tsContainer keeps whatever it held from an earlier
				// compute.
				iv.tsContainer = proxy.getTSContainer();
			}
			
			if (iv.tsContainer == null && sys.getComputeType() == 0) {
				sys
						.printErrorMessage("IndependentVariable.initializeCompute(Type=MODEL_VARIABLE_TYPE ): failed to find Model Variable Time Series");
				return false;
			}

			break;
		}

		case IndependentVariable.TIME_SERIES_TYPE: {

			String tsName = iv.getTimeSeriesName();

			if (tsName == null) {

				sys
						.printErrorMessage("IndependentVariable.initializeCompute:(Type=TIME_SERIES_TYPE ) external time series name is null");
				return false;

			} else {

				// Both branches make the same call.
				if (operationSet instanceof OpSet) {
					iv.tsContainer = operationSet.getTSContainer(tsName,
							85);
					
				} else
					iv.tsContainer = operationSet.getTSContainer(tsName,
							85);
			}

			if (iv.tsContainer == null) {

				sys
						.printErrorMessage("IndependentVariable.initializeCompute:(Type=TIME_SERIES_TYPE) failed to find Time Series");
				return false;
			}

			break;
		}

		case IndependentVariable.STATE_VARIABLE_TYPE: {

			StateVariable state = sys.getStateVariable(iv
					.getStateVariableId());

			// The index lookup comes first, with the stored name as a fallback. This lets a
			// variable whose index was reset to -1 still resolve by name.
			if (state == null) {
				state = sys.getStateVariable(iv.getStateVariableName());
			}

			if (state == null) {
				sys.printErrorMessage("IndependentVariable.initializeCompute:(Type=STATE_VARIABLE_TYPE) failed to find State Variable => "
								+ iv.getStateVariableName());
				return false;
			}
			
			iv.tsContainer = state.getTSContainer(RssModelVariableConstants.VID_STATE_VAR);
			if (iv.tsContainer == null
					&& sys.getComputeType() == 0) {
				sys.printErrorMessage("IndependentVariable.initializeCompute:(Type=STATE_VARIABLE_TYP) failed to find State Variable Time Series"
								+ "  State Variable => " + state.getName());
				return false;
			}

			break;

		}
		}
		
		return true;
	}

	/*******************************************************************************
	 * return the proxy name if this IndependentVariable is a Model Variable 
	 * 
	 * 
	 * @return  String name of this IndependentVariable's TSRecordProxy  
	 *          or null if it is not a Model Variable
	 * 
	 ********************************************************************************/
	public String getTSProxyName() {
		return _tsproxyName;
	}


	/****************************************************************************************************
	 * This method is used to determine if this IndependentVariable is a RowCol
	 * Variable withan ModelVaribales as a row or column
	 *           Owner 
	 * @return  int[] empty array if no ModelVaribales as a row or column
	 *
	 */
	public int[] getModelVariableElementIds() {
		// Row ids come before column ids. The array is empty for types other than model and
		// two-variable; a row or column not set yet adds no id.
		List<Integer> ret = new ArrayList<Integer>();
		if (_type == TWO_VARIABLE_TYPE) {
			if (_rowVar != null && _rowVar.getType() == MODEL_VARIABLE_TYPE) {
				ret.add(_rowVar.getElementId());
			}
			if (_colVar != null && _colVar.getType() == MODEL_VARIABLE_TYPE) {
				ret.add(_colVar.getElementId());
			}
		} else if (_type == MODEL_VARIABLE_TYPE) {
			ret.add(this.getElementId());
		}
		int[] data = new int[ret.size()];
		for (int i=0; i<data.length;i++){
			data[i] = ret.get(i);
		}
		return data;
	}
	
	/*******************************************************************************
	 * Set ModelVariable Information for this IndependentVariable
	 * 
	 * @param  tsProxy
	 *            the TSRecordProxy 
	 * @param  ele
	 *            the Element  
	 * @param  mvar
	 *            the Model Variable
	 *
	 ********************************************************************************/
	public void setModalVariableInfo(TSRecordProxy tsProxy, Element ele, ModelVariable mvar) {
		if (_type != MODEL_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set ModelVariable Information for ModelVariable Type");
		}
		// A null proxy leaves the previous proxy name in place. A null element or model variable
		// stores -1.
		if(tsProxy != null){
			_tsproxyName = tsProxy.getName();
		}
		if(ele != null){
			_elementIndex = ele.getIndex();
		} else {
			_elementIndex = -1;
		}
		if(mvar != null){
			_modelVariableId = mvar.getType();
		} else {
			_modelVariableId = -1;
		}
	}

	/*******************************************************************************
	 * Set ModelVariable Information for this IndependentVariable
	 * 
	 * @param  tsProxyName
	 *            key for the TSRecordProxy 
	 * @param  elementId
	 *            index of the Element  
	 * @param  mvar
	 *            the Model Variable
	 *
	 ********************************************************************************/
	void setModelVariableFields(String tsProxyName, int elementId,
			ModelVariable mvar) {
		if (_type != MODEL_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set ModelVariable Information for ModelVariable Type");
		}
		this._tsproxyName = tsProxyName;
		_elementIndex = elementId;
		// mvar must not be null here, unlike in setModalVariableInfo.
		_modelVariableId = mvar.getType();
	}

	/*******************************************************************************
	 * Set the TimeSeries Name to be used To get values for this IndependentVariable
	 * 
	 * @param  name
	 *            name of the TimeSeries
	 *
	 ********************************************************************************/
	public void setTimeSeriesName(String name) {
		if (_type != TIME_SERIES_TYPE) {
			throw new IllegalStateException(
					"Can only set TimeSeries Name for TimeSeries Type");
		}
		_tsName = name;
	}

	/*******************************************************************************
	 * Set Options for this IndependentVariable if it is a ModelVariable Type or
	 * TimeSeries Type
	 * 
	 * @param  functionType
	 *            used to interpret the rest of the Options 
	 * @param  lag
	 *            used on TS_LAGGED_TYPE, also for begin of TS_PERAVG and MAX
	 *            and MIN FunctionType
	 * @param  period
	 *            value  period value for PERAVG and MAX and MIN FunctionTypes 
	 *
	 ********************************************************************************/
	public void setTimeSeriesOptions(int functionType, double lag, double period) {
		if (_type != MODEL_VARIABLE_TYPE && _type != TIME_SERIES_TYPE && _type != STATE_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set TimeSeries Options for ModelVariable or TimeSeries Types");
		}
		_tsOptFunctionType = functionType;
		_tsOptLag = lag;
		_tsOptPeriod = period;
	}
	
	/*******************************************************************************
	 * Set Options for this IndependentVariable if it is a ModelVariable Type or
	 * TimeSeries Type
	 * 
	 * @param is
	 *            true to use the current value of the time series
	 *
	 ********************************************************************************/
	public void setTimeSeriesOptions(boolean is) {
		if (_type != MODEL_VARIABLE_TYPE && _type != TIME_SERIES_TYPE && _type != STATE_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set TimeSeries Options for ModelVariable or TimeSeries Types");
		}
		_tsOptChecked = is;
	}

	/*******************************************************************************
	 * Gets the Name for the TS
	 * 
	 * @return   String TimeSeries name
	 * 
	 ********************************************************************************/
	public String getTimeSeriesName() {
		return _tsName;
	}

	/*******************************************************************************
	 * Return a string representation of the Time Series Options Sconfigured for
	 * this IndependentVariable
	 * 
	 * @return   String representation
	 * 
	 ********************************************************************************/
	public String getTimeSeriesFunction() {
		// _tsOptFunctionType must be 0 to 5. Any other value throws an index error here and in
		// every caller that builds a display string.
		return TS_FUNCTION_STRINGS[_tsOptFunctionType];
	}

	/*******************************************************************************
	 * Return The TS Configured Lag this IndependentVariable uses
	 * 
	 * @return   Lag TS Configured Lag
	 * 
	 ********************************************************************************/
	public double getTimeSeriesLag() {
		return _tsOptLag;
	}

	/*******************************************************************************
	 * Return a Lag hours for a backwards lag (e.g. 10 Hours ago) 
	 * @return   double negated lag
	 * 
	 ********************************************************************************/
	public double getDisplayOnlyTimeSeriesLag() {
		// The lag is stored as a positive number of hours back and shown negated. A 10 hour lag
		// displays as -10.0.
		return -1 * _tsOptLag;
	}

	/*******************************************************************************
	 * Set the TimeSeries Lag to be used To get values for this IndependentVariable
	 * 
	 * @param  lagHrs
	 *            lag in hours
	 *
	 ********************************************************************************/
	public void setTimeSeriesLag(double lagHrs) {
		this._tsOptLag = lagHrs;
	}

	/*******************************************************************************
	 * return a forward TimeSeries Period
	 * 
	 * @return   double number of hours
	 * 
	 ********************************************************************************/
	public double getTimeSeriesPeriod() {
		return _tsOptPeriod;
	}

	/*******************************************************************************
	 * set a forward TimeSeries Period
	 * 
	 * @param  period
	 *            number of hours 
	 * 
	 ********************************************************************************/
	public void setTimeSeriesPeriod(double period) {
		this._tsOptPeriod = period;
	}

	/*******************************************************************************
	 * return the type of this IndeperedentVariable
	 * 
	 * @return   int IndeperedentVariable type
	 * 
	 ********************************************************************************/
	public int getType() {
		return _type;
	}

	/*******************************************************************************
	 * return the TS Location key for this IndependentVariable (only uses for
	 * Model Variables
	 * 
	 * @return   int index of this IndependentVariable Element's location is in
	 *        the Model graph
	 * 
	 ********************************************************************************/
	public int getElementId() {
		return _elementIndex;
	}

	/*******************************************************************************
	 * return the ModelVariable type(this is set only if this IndependentVariable
	 * is a Model Variable)
	 * 
	 * @return   int
	 * 
	 ********************************************************************************/
	public int getModelVariableId() {
		return _modelVariableId;
	}

	/*******************************************************************************
	 * return the ModelVariable (this is set only if this IndependentVariable is
	 * a Model Variable)
	 * 
	 * @return   ModelVariable or null
	 * 
	 ********************************************************************************/
	public ModelVariable getModelVariable() {
		return RssModelVariableSet.getModelVariable(_modelVariableId);
	}

	/*******************************************************************************
	 * return the TS proxy key for this IndependentVariable (only uses for State
	 * Variables)
	 * 
	 * @return   int index of this IndependentVariable's StateVariable in the Rss
	 *        System
	 * 
	 ********************************************************************************/
	public int getStateVariableId() {
		return _stateVariableIndex;
	}

	/*******************************************************************************
	 * return the name of this IndependentVariable's StateVariable (only used for
	 * State Variables)
	 * 
	 * @return   String
	 * 
	 ********************************************************************************/
	public String getStateVariableName() {
		return _stateVariableName;
	}

	/*******************************************************************************
	 * report a name for this IndependentVariable if it is a TWO_VARIABLE_TYPE
	 * 
	 * @return   String name or null if the row or column variable is not set
	 * 
	 ********************************************************************************/
	public String getTwoVariableName() {
		if (_rowVar != null && _colVar != null) {
			// twoVariableName is transient, so after loading it is rebuilt on first use.
			if (twoVariableName == null)
				twoVariableName = _rowVar.toString() + " -vs- "
						+ _colVar.toString();
			return twoVariableName;
		}
		return null;
	}

	/*******************************************************************************
	 *  set state variable info for this IndependentVariable 
	 * @param  variable
	 *            State Variable being set 
	 *
	 ********************************************************************************/
	public void setStateVariable(StateVariable variable) {
		if (_type != STATE_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set StateVariable Information for StateVariable Type");
		}
		// A null variable resets only the index. The old name is kept, and initializeCompute can
		// still look it up by that name.
		if (variable == null) {
			_stateVariableIndex = -1;
			return;
		}
		_stateVariableIndex = variable.getIndex();
		_stateVariableName = variable.getName();
	}

	/*******************************************************************************
	 *   set The Row and Column ModelVariables for this IndependentVariable
	 *   (only allowed if this IndependentVariable is a TWO_VARIABLE_TYPE)
	 * 
	 * @param  rowVariable
	 *            IndependentVariable  
	 * @param  colVariable
	 *            IndependentVariable
	 *
	 ********************************************************************************/
	public void setTwoVariableRule(IndependentVariable rowVariable,
			IndependentVariable colVariable) {
		if (_type != TWO_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set Two Variable Rule Information for TwoVariableRule Type");
		}
		// If either argument is null, nothing changes, and the previous row, column and name stay.
		if (rowVariable == null || colVariable == null) {
			return;
		}
		_rowVar = rowVariable;
		_colVar = colVariable;
		// The name is built once, here. Later changes to the row or column are not reflected until
		// this is called again.
		twoVariableName = _rowVar.toString() + " -vs- " + _colVar.toString();
	}

	/*******************************************************************************
	 *  report The Row ModelVariables for this IndependentVariable (only allowed
	 *  if this IndependentVariable is a TWO_VARIABLE_TYPE)
	 * 
	 * @return   IndependentVariable or empty IndependentVariable if the row
	 *        variable is not set
	 * 
	 ********************************************************************************/
	public IndependentVariable getRowVariable() {
		if (_type != TWO_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set Two Variable Rule Information for TwoVariableRule Type");
		}
		if (_rowVar == null) {
			// The placeholder is a new DATE_TYPE variable each call and is not stored. Edits made
			// to it are lost.
			return new IndependentVariable();
		}
		return _rowVar;
	}

	/*******************************************************************************
	 * report the Column ModelVariable for this IndependentVariable (only allowed
	 * if this IndependentVariable is a TWO_VARIABLE_TYPE)
	 * 
	 * @return   IndependentVariable or new MODEL_VARIABLE_TYPE IndependentVariable
	 *        if the column variable is not set
	 * 
	 ********************************************************************************/
	public IndependentVariable getColVariable() {
		if (_type != TWO_VARIABLE_TYPE) {
			throw new IllegalStateException(
					"Can only set Two Variable Rule Information for TwoVariableRule Type");
		}
		if (_colVar == null) {
			// The placeholder is a new MODEL_VARIABLE_TYPE variable each call and is not stored.
			// Its element id is Integer.MIN_VALUE.
			return new IndependentVariable(MODEL_VARIABLE_TYPE);
		}
		return _colVar;
	}

	/*******************************************************************************
	 * check whether the given IndependentVariable refers to the same variable
	 * as this one
	 * 
	 * @param  v
	 *          IndependentVariable  
	 * @return  boolean true if the same 
	 * 
	 ********************************************************************************/
	public boolean areTheSame(IndependentVariable v) {
		if (v == null)
			return false;
		if (_type == MODEL_VARIABLE_TYPE && _type == v.getType()) {
			// Model variables match on parameter id and element id only. The time series options
			// are compared separately.
			if (getModelVariable().getParamId() != v.getModelVariable()
					.getParamId())
				return false;
			if (getElementId() != v.getElementId())
				return false;
			return true;
		} else if (_type == TIME_SERIES_TYPE && _type == v.getType()) {
			return _tsName.equals(v.getTimeSeriesName());
		} else if (_type == STATE_VARIABLE_TYPE) {
			// State variables match by name alone, and _stateVariableName must not be null.
			if (getStateVariableName().equals(v.getStateVariableName()))
				return true;
			else
				return false;
		} else
			return _type == v.getType();
	}

	/*******************************************************************************
	 * check whether the given IndependentVariable has the same TimeSeries
	 * Options; Lag, Function and Period must all match
	 * 
	 * @param  v
	 *          IndependentVariable  
	 * @return  boolean true if the same 
	 * 
	 ********************************************************************************/
	public boolean timeSeriesOptionsAreTheSame(IndependentVariable v) {
		if (v == null)
			return false;
		if (v.getTimeSeriesLag() != getTimeSeriesLag())
			return false;
		// Functions are compared through their display strings, and lag and period by exact double
		// equality.
		if (!v.getTimeSeriesFunction().equals(getTimeSeriesFunction()))
			return false;
		if (v.getTimeSeriesPeriod() != getTimeSeriesPeriod())
			return false;
		return true;
	}

	/*******************************************************************************
	 * shallow clone this IndependentVariable
	 * 
	 * @return  Object 
	 * 
	 ********************************************************************************/
	@Override
	public Object clone() {
		try {
			// The copy shares the row and column variables and tsContainer with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			System.out
					.println("IndependentVariable.clone: Exception in clone() "
							+ e);
		}
		return null;
	}
	
	public String buildFunctionOfString(ReleaseFuncOpRule owner){
		int type = getType();
		if(type == DATE_TYPE){
			return "Date";
		} 
		if(type == DATE_TIME_TYPE){
			return "Date and Time";
		}
		// The empty branch only lets these three types through to the code below. Every other type
		// returns early.
		if(type == MODEL_VARIABLE_TYPE || type == TIME_SERIES_TYPE || type == STATE_VARIABLE_TYPE) {
		} else {
			return "Function Not Defined";
		}
		StringBuffer sb = new StringBuffer();
		// name
		if(type == TIME_SERIES_TYPE){
			sb.append(getTimeSeriesName());
			// With the current-value option checked, only the time series name is shown. No
			// function, offset or period is added.
			if(this._tsOptChecked)
				return sb.toString();
		} else if(type == MODEL_VARIABLE_TYPE){
			String proxyName = "";
			if(owner != null && owner.getRssSystem() != null){
				proxyName = owner.getRssSystem().getNameForKeyString(this.getTSProxyName());
			}
			sb.append(proxyName);
			sb.append(" " + getModelVariable().getName());
		} else {
			// State Variable
			StateVariable state = owner.getRssSystem().getStateVariable(this._stateVariableIndex);
			if(state != null){
				sb.append(state.getName());
			} else {
				sb.append(this._stateVariableName);
			}
		}

		String functionOf = getTimeSeriesFunction();
		sb.append(", " + functionOf);
		// Show the offset for lagged and period functions
		if(functionOf != null && (functionOf.indexOf("Lagged") >= 0 || functionOf.indexOf("Period") >= 0)){
			sb.append(", " + this.getDisplayOnlyTimeSeriesLag() + " hr offset");
		}
		// The period is shown only for the three Period functions.
		if(functionOf != null && functionOf.indexOf("Period") >= 0){
			sb.append(", " + this.getTimeSeriesPeriod() + " hr period");
		}
		return sb.toString();
	}

	public String buildFunctionOfString(DiversionRule owner){
		int type = getType();
		if(type == DATE_TYPE){
			return "Date";
		} 
		if(type == DATE_TIME_TYPE){
			return "Date and Time";
		}
		if(type == MODEL_VARIABLE_TYPE || type == TIME_SERIES_TYPE || type == STATE_VARIABLE_TYPE) {
		} else {
			return "Function Not Defined";
		}
		StringBuffer sb = new StringBuffer();
		// name
		if(type == TIME_SERIES_TYPE){
			// Unlike the other overloads, this one does not stop at the name when the
			// current-value option is checked.
			sb.append(getTimeSeriesName());
		} else if(type == MODEL_VARIABLE_TYPE){
			String proxyName = "";
			if(owner != null && owner.getSystem() != null){
				proxyName = owner.getSystem().getNameForKeyString(this.getTSProxyName());
			}
			sb.append(proxyName);
			sb.append(" " + getModelVariable().getName());
		} else {
			// State Variable
			StateVariable state = owner.getSystem().getStateVariable(this._stateVariableIndex);
			if(state != null){
				sb.append(state.getName());
			} else {
				sb.append(this._stateVariableName);
			}
		}

		String functionOf = getTimeSeriesFunction();
		sb.append(", " + functionOf);
		// Show the offset for lagged and period functions
		if(functionOf != null && (functionOf.indexOf("Lagged") >= 0 || functionOf.indexOf("Period") >= 0)){
			sb.append(", " + this.getDisplayOnlyTimeSeriesLag() + " hr offset");
		}
		if(functionOf != null && functionOf.indexOf("Period") >= 0){
			sb.append(", " + this.getTimeSeriesPeriod() + " hr period");
		}
		return sb.toString();
	}

	public String buildFunctionOfString(StorageZone owner){
		int type = getType();
		if(type == DATE_TYPE){
			return "Date";
		} 
		else if(type == DATE_TIME_TYPE){
			return "Date and Time";
		}
		else if(type == MODEL_VARIABLE_TYPE || type == TIME_SERIES_TYPE || type == STATE_VARIABLE_TYPE || type == TWO_VARIABLE_TYPE) {
		} 
		else {
			return "Function Not Defined";
		}
		StringBuffer sb = new StringBuffer();
		// name
		if(type == TIME_SERIES_TYPE){
			// An empty name is shown as External Variable with no function text.
			if(!this.getTimeSeriesName().isEmpty()) {
			sb.append(getTimeSeriesName());
			if(this._tsOptChecked)
				return sb.toString();
			} else {
				sb.append("External Variable"); 
			}
		} else if(type == TWO_VARIABLE_TYPE) {
			if (this.getRowVariable() != null && this.getColVariable() != null) {
				sb.append(this.getTwoVariableName());
				}
		} else if(type == MODEL_VARIABLE_TYPE){
			String proxyName = "";
			if(owner != null && owner.getSystem() != null){
				proxyName = owner.getSystem().getNameForKeyString(this.getTSProxyName());
			}
			sb.append(proxyName);
			sb.append(" " + getModelVariable().getName());
		} else {
			// State Variable
			StateVariable state = owner.getSystem().getStateVariable(this._stateVariableIndex);
			if(state != null){
				sb.append(state.getName());
			} else {
				sb.append(this._stateVariableName);
			}
		}

		String functionOf = getTimeSeriesFunction();
		// Two-variable values and unnamed time series get no function text.
		if(functionOf != null && type != TIME_SERIES_TYPE && type != TWO_VARIABLE_TYPE) {
		sb.append(", " + functionOf);
		}
		else if (functionOf != null && type == TIME_SERIES_TYPE){
			if(!this.getTimeSeriesName().isEmpty())
		sb.append(", " + functionOf);
		}
		// Show the offset for lagged and period functions
		if(functionOf != null && (functionOf.indexOf("Lagged") >= 0 || functionOf.indexOf("Period") >= 0)){
			sb.append(", " + this.getDisplayOnlyTimeSeriesLag() + " hr offset");
		}
		if(functionOf != null && functionOf.indexOf("Period") >= 0){
			sb.append(", " + this.getTimeSeriesPeriod() + " hr period");
		}
		return sb.toString();
	}

	
	public String buildFunctionOfString(RssSystem system){
		int type = getType();
		if(type == DATE_TYPE){
			return "Date";
		} 
		else if(type == DATE_TIME_TYPE){
			return "Date and Time";
		}
		else if(type == MODEL_VARIABLE_TYPE || type == TIME_SERIES_TYPE || type == STATE_VARIABLE_TYPE || type == TWO_VARIABLE_TYPE) {
		} 
		else {
			return "Function Not Defined";
		}
		StringBuffer sb = new StringBuffer();
		// name
		if(type == TIME_SERIES_TYPE){
			if(!this.getTimeSeriesName().isEmpty()) {
			sb.append(getTimeSeriesName());
			if(this._tsOptChecked)
				return sb.toString();
			} else {
				sb.append("External Variable"); 
			}
		} else if(type == TWO_VARIABLE_TYPE) {
			if (this.getRowVariable() != null && this.getColVariable() != null) {
				sb.append(this.getTwoVariableName());
				}
		} else if(type == MODEL_VARIABLE_TYPE){
			String proxyName = "";
			if(system != null){
				proxyName = system.getNameForKeyString(this.getTSProxyName());
			}
			sb.append(proxyName);
			sb.append(" " + getModelVariable().getName());
		} else {
			// State Variable
			StateVariable state = null;
			// Unlike the owner overloads, a null system is tolerated for state variables, and the
			// stored name is used instead.
			if(system != null){
				state = system.getStateVariable(this._stateVariableIndex);
			}
			if(state != null){
				sb.append(state.getName());
			} else {
				sb.append(this._stateVariableName);
			}
		}

		String functionOf = getTimeSeriesFunction();
		if(functionOf != null && type != TIME_SERIES_TYPE && type != TWO_VARIABLE_TYPE) {
		sb.append(", " + functionOf);
		}
		else if (functionOf != null && type == TIME_SERIES_TYPE){
			if(!this.getTimeSeriesName().isEmpty())
			sb.append(", " + functionOf);
		}
		// Show the offset for lagged and period functions
		if(functionOf != null && (functionOf.indexOf("Lagged") >= 0 || functionOf.indexOf("Period") >= 0)){
			sb.append(", " + this.getDisplayOnlyTimeSeriesLag() + " hr offset");
		}
		if(functionOf != null && functionOf.indexOf("Period") >= 0){
			sb.append(", " + this.getTimeSeriesPeriod() + " hr period");
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		switch (_type) {
		case DATE_TYPE:
			return "Date";
		case DATE_TIME_TYPE:
			return "Date Time";
		case MODEL_VARIABLE_TYPE:
			// A name set through setModelVariableString takes precedence over the generated text.
			if (modelVariableString == null)
				return "Model Variable " + getModelVariable();
			else
				return modelVariableString;
		case TIME_SERIES_TYPE:
			return getTimeSeriesName();
		case STATE_VARIABLE_TYPE:
			return "State Variable " + (_stateVariableName != null ? _stateVariableName
					: "not defined");
		case TWO_VARIABLE_TYPE:
			// Shows not defined until the name has been built by setTwoVariableRule or
			// getTwoVariableName.
			return "Two Variable " + (twoVariableName != null ? twoVariableName
					: "not defined");

		}
		return "Function not Defined";
	}
	
	public void setModelVariableString(String name){
		this.modelVariableString = name;
	}

	public Object getFieldObject(Field field) {
		try {
			// Access failures are reported as null rather than thrown.
			return field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}
	
	public boolean isTSOptChecked() {
		return this._tsOptChecked;
	}

	
	public boolean setFieldObject(Field field, Object value) {
		try {
			// A value of the wrong type or an inaccessible field returns false instead of
			// throwing.
			field.set(this, value);
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	public void setTwoVariableColumnValues(String[] colValues) {
		this._twoVariableColumnValues = colValues;
	}

	public String[] getTwoVariableColumnValues() {
		return this._twoVariableColumnValues;
	}
	
	public void setRowVariableInterpType(String interpType) {
		this._rowVarInterpType = interpType;
	}

	public void setColVariableInterpType(String interpType) {
		this._colVarInterpType = interpType;
	}
	
	public String getRowVariableInterpType() {
		return this._rowVarInterpType;
	}

	public String getColVariableInterpType() {
		return this._colVarInterpType;
	}

	@Override
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parentEle) {
		// The type is written as its numeric code, so the type constants must not be renumbered.
		parentEle.setAttribute("Function_Of", Integer.toString(_type));
		if(this._type == MODEL_VARIABLE_TYPE){
			parentEle.setAttribute("ModelVariable", this.getModelVariable().getName());
			parentEle.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
			parentEle.setAttribute("Offset", Double.toString(this._tsOptLag));
			parentEle.setAttribute("Period", Double.toString(this._tsOptPeriod));
		} else if(this._type == TIME_SERIES_TYPE){
			parentEle.setAttribute("ExternalVariable", _tsName);
			parentEle.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
			parentEle.setAttribute("Offset", Double.toString(this._tsOptLag));
			parentEle.setAttribute("Period", Double.toString(this._tsOptPeriod));
		} else if(this._type == STATE_VARIABLE_TYPE){
			parentEle.setAttribute("StateVariable", _stateVariableName);
			parentEle.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
			parentEle.setAttribute("Offset", Double.toString(this._tsOptLag));
			parentEle.setAttribute("Period", Double.toString(this._tsOptPeriod));
		} else if(this._type == TWO_VARIABLE_TYPE){
			// Both nested elements are always written, because the getters return a placeholder
			// instead of null.
			IndependentVariable row = this.getRowVariable();
			if(row != null){
				org.jdom.Element twoVarElement = new org.jdom.Element("RowVariable");
				parentEle.addContent(twoVarElement);
				row.outputReport(prefs, twoVarElement);
			}
			IndependentVariable col = this.getColVariable();
			if(col != null){
				org.jdom.Element twoVarElement = new org.jdom.Element("ColVariable");
				parentEle.addContent(twoVarElement);
				col.outputReport(prefs, twoVarElement);
			}
		}
		// The attribute is written only when the option is checked. When it is absent, the option
		// is off.
		if(this._tsOptChecked){
			parentEle.setAttribute("Define_Zone_With_Time_Series", Boolean.toString(_tsOptChecked));
		}
	}
}
