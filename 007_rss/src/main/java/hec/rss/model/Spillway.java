/*
 * Models a reservoir spillway whose outflow is written each time step into shared flow time
 * series. initialize must succeed before any compute call: it binds the parent reservoir's pool
 * elevation series, the flow series of both nodes, an optional known-spill series and the
 * adjustable-parameter flow series. In forecast mode, getRelease turns pool elevation into flow
 * with either the weir equation or the elevation-outflow table, averaged over the period when the
 * time step asks for it. In hindcast mode, the flow comes from a constant or from the known-spill
 * series. Every compute path copies the outflow to the upstream node and pins the adjustable
 * parameter to that value.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

/**
 * 
 * Spillway with inflow node 0 and outflow node 1.
 * 
 * In forecast mode the outflow is computed from the reservoir elevation using
 * either a weir equation or an elevation vs. outflow table. In hindcast mode
 * the spill is given as a constant or as a time series.
 * 
 */
public class Spillway extends ControlStructure implements AltInputReportInfc {

	static final long serialVersionUID = 6756637038934593969L;

	// spill function types
	public static final int WEIR_COEF = 0;
	public static final int ELEV_VS_OUTFLOW = 1;

	/**
	 * The FIRST/LAST bounds are the accepted range that setSpillFunctionType checks; a new type
	 * needs its constant inside this range.
	 */
	public static final int FIRST_SPILLFUNC_TYPE = WEIR_COEF;
	public static final int LAST_SPILLFUNC_TYPE = ELEV_VS_OUTFLOW;

	/**
	 * Negative infinity marks the crest elevation and length as unset, and getRelease returns zero
	 * flow while either one still holds it.
	 */
	double _topOfDam = Double.NEGATIVE_INFINITY;
	double _topLength = Double.NEGATIVE_INFINITY;
	double _weirCoef = 0.0;

	/**
	 * hasDefaultParameters compares against these values. They are not assigned to the fields, so
	 * a new instance does not report default parameters.
	 */
	static double defaultTopOfDam = 1000.0;
	static double defaultTopLength = 100.0;
	static double defaultWeirCoef = 3.0;

	PairedValues _elevOutValues = new PairedValues();

	int _spillFunctionType = WEIR_COEF;

	// hindcast spill conditions

	public static final int KNOWN_SPILL_CONSTANT = 0;
	public static final int KNOWN_SPILL_TS = 1;

	/**
	 * setHindcastCondition checks values against this inclusive range.
	 */
	public static final int FIRST_HINDCAST_COND = KNOWN_SPILL_CONSTANT;
	public static final int LAST_HINDCAST_COND = KNOWN_SPILL_TS;

	int _hindcastCondition = KNOWN_SPILL_CONSTANT;
	double _initialSpill = 0.0;

	/**
	 * These series are transient and are not serialized; initialize binds them again before each
	 * run.
	 */
	transient doubleArrayContainer elevationContainer;
	transient doubleArrayContainer upstreamContainer;
	transient doubleArrayContainer outflowContainer;
	transient doubleArrayContainer knownSpillContainer;
	transient doubleArrayContainer flowSettingContainer;

	public Spillway() {
		super();
	}

	/**
	 * @param element
	 */
	public Spillway(Element element) {
		super(element);
	}

	public double getEstimatedFlow(RunTimeStep model, double secondElevation,
			double firstElevation) {

		double flow;

		// When the time step is period-averaged, flow comes from both elevations over the step
		// length; otherwise only firstElevation is passed to getRelease.
		if (model.isPerAvgTimeStep()) {
			flow = this.periodAverageFlow(secondElevation, firstElevation,
					model.getTimeStepSeconds());
		} else {
			flow = getRelease(firstElevation);
		}

		return flow;
	}

	@Override
	public double getEstimatedFlow(RunTimeStep model, int whichFlow) {
		double flow = 0.0;

		if (outflowContainer == null)
			return flow;

		// At step 0 the look-back index is clamped to 0, so the fallback reads the same entry as
		// the current step.
		int tempTS = model.step - 1;

		if (tempTS < 0)
			tempTS = 0;

		// Uses the current step's outflow if it is defined, falls back to the previous step, and
		// returns 0.0 when both are undefined.
		if (!RMAConst.isUndefinedValue(outflowContainer.array[model.step])) {
			flow = outflowContainer.array[model.step];
		} else if (!RMAConst.isUndefinedValue(outflowContainer.array[tempTS])) {
			flow = outflowContainer.array[tempTS];
		}
		return flow;
	}

	@Override
	public double getEstimatedROI(RunTimeStep model, int whichFlow) {
		int tempTS = model.step - 1;

		if (tempTS < 0)
			return 0.0;

		double flow = 0.0;

		if (outflowContainer == null)
			return flow;

		if (!RMAConst.isUndefinedValue(outflowContainer.array[model.step])
				&& !RMAConst.isUndefinedValue(outflowContainer.array[tempTS])) {
			// The change in outflow per minute is scaled by 60, giving a change per hour. For
			// example, 140 then 200 over a 30-minute step gives (200-140)/30*60 = 120.
			flow = (outflowContainer.array[model.step] - outflowContainer.array[tempTS])
					/ model.getTimeStepMinutes() * 60.0;
		}
		return flow;
	}

	@Override
	public double getEstimatedROD(RunTimeStep model, int whichFlow) {
		int tempTS = model.step - 1;

		if (tempTS < 0)
			return 0.0;

		double flow = 0.0;

		if (outflowContainer == null)
			return flow;

		if (!RMAConst.isUndefinedValue(outflowContainer.array[model.step])
				&& !RMAConst.isUndefinedValue(outflowContainer.array[tempTS])) {
			// Same as getEstimatedROI with the sign reversed, so a falling outflow gives a
			// positive value. For example, 200 then 140 over 60 minutes gives 60.
			flow = (outflowContainer.array[tempTS] - outflowContainer.array[model.step])
					/ model.getTimeStepMinutes() * 60.0;
		}
		return flow;
	}

	/**
	 * append the time-series proxys for this component to the given vector.
	 * 
	 * @param v
	 * @param whichFlow
	 * @return the vector with added time-series proxys
	 */
	@Override
	public Vector getActiveTSProxies(Vector v, int whichFlow) {
		if (v == null)
			v = new Vector();

		// 1 is the hindcast mode
		if (whichFlow == 1) {
			if (_hindcastCondition == KNOWN_SPILL_TS) {
				// The known-spill series is only active when the hindcast condition is the
				// time-series condition; a constant spill needs no series.
				v.add(getTSRecordProxy(VID_SPILL_HINDFLOW));
			}
		} else
			v.add(getTSRecordProxy(VID_ADJPARAM_FLOW));

		return v;
	}

	// time series related
	@Override
	public void updateTSProxyList() {

		if (element == null)
			return;

		// Adds a flow proxy to the inflow node (0) and the outflow node (1), and the component's
		// own proxies, only where one is missing, so repeated calls do not create duplicates.
		RssNode node = element.getNode(0);

		if (node != null && node.getTSRecordProxy(VID_NODE_FLOW) == null) {
			node.addTSRecordProxy(VID_NODE_FLOW);
		}

		node = element.getNode(1);

		if (node != null && node.getTSRecordProxy(VID_NODE_FLOW) == null) {
			node.addTSRecordProxy(VID_NODE_FLOW);
		}

		if (getTSRecordProxy(VID_SPILL_HINDFLOW) == null) {
			addTSRecordProxy(VID_SPILL_HINDFLOW);
		}

		if (getTSRecordProxy(VID_CAPACITY_FACTOR) == null) {
			addTSRecordProxy(VID_CAPACITY_FACTOR);
		}

		if (getTSRecordProxy(VID_ADJPARAM_FLOW) == null) {
			addTSRecordProxy(VID_ADJPARAM_FLOW);
		}
	}

	@Override
	public void setupForSerialization() {
		super.setupForSerialization();

		// Without a table there is nothing to attach a DSS identifier to.
		if (_elevOutValues == null) {
			return;
		}

		DSSPathPartGenerator generator = new DSSPathPartGenerator();
		DSSPathname dssPN = new DSSPathname();

		Element topParent = this.getElement().getTopParent();
		String aPart = topParent.getName();

		// The A part is the top parent's name. The B part is this element's name plus "Rating",
		// made unique by the system when one is available. The C part pairs the elevation and flow
		// parameter names.
		List pathParts = new ArrayList();
		pathParts.add(aPart);
		dssPN.setAPart(generator.generatePathnamePart(pathParts, ""));

		String bPart = "";
		pathParts.clear();
		pathParts.add(this.getElement().getName());
		pathParts.add("Rating");
		RssSystem system = getSystem();
		if (system != null) {
			bPart = system.generateUniquePathPart(pathParts, "-");
		} else {
			bPart = generator.generatePathnamePart(pathParts, "-");
		}
		dssPN.setBPart(bPart);

		String cPart = hec.data.Parameter.getParamString(Parameter.PARAMID_ELEV)
		        + "-"
				+ hec.data.Parameter.getParamString(hec.data.Parameter.PARAMID_FLOW);

		dssPN.setCPart(cPart);

		String dssFileName = this.getElement().getSystem()
				.getDssPairedDataFilePath();

		String pathName = dssPN.getPathname();

		// The table is tagged with the file, the pathname, elevation and flow as the X and Y
		// parameters, and the current unit system, so it is stored as an elevation-flow pair.
		_elevOutValues
				.setDssIdentifer(new DSSIdentifier(dssFileName, pathName));
		_elevOutValues.setParamXId(hec.data.Parameter.PARAMID_ELEV);
		_elevOutValues.setParamYId(hec.data.Parameter.PARAMID_FLOW);
		_elevOutValues.setUnitSystem(getUnitSystem());
	}

	@Override
	public void applyHindcastData(HindcastData data) {

		if (data == null)
			return;

		// Only the hindcast spill variable is handled. A constant also sets the spill value, while
		// a time series only switches the condition; its values are read from the component's own
		// series in initialize.
		if (data.getVariableId() == VID_SPILL_HINDFLOW) {
			if (data.getType() == HindcastData.CONSTANT_TYPE_ID) {
				_hindcastCondition = KNOWN_SPILL_CONSTANT;
				_initialSpill = data.getValue();
			} else if (data.getType() == HindcastData.TIME_SERIES_TYPE_ID) {
				_hindcastCondition = KNOWN_SPILL_TS;
			}
		}
	}

	@Override
	public void getHindcastDataList(Vector list) {

		if (list == null)
			return;

		// key is used to look up the object
		String key = element.getSystem().getKeyStringForObject(this);

		// Adds one constant-type entry per call, keyed by the string the system uses to look this
		// spillway up again.
		HindcastData dt = new HindcastData(key, 96,
				HindcastData.CONSTANT_TYPE_ID);

		list.add(dt);
	}

	/**
	 * create a copy
	 * 
	 * @return object
	 */
	@Override
	public synchronized Object clone() {
		// The superclass clone copies the other fields; only the table reference is reassigned
		// here.
		Spillway clone = (Spillway) super.clone();

		if (this._elevOutValues != null) {
			// the elevation vs. outflow table is shared, not copied
			clone._elevOutValues = _elevOutValues;
		}

		return clone;
	}

	/**
	 * MinimumSpillElevation - minelev from HEC-ResSim
	 * 
	 * @return
	 */
	public double getMinSpillElevation() {
		// For the weir this is the top of dam. For the table it is the elevation of the first entry
		// with a positive outflow, and negative infinity is returned when no outflow is positive.
		if (_spillFunctionType == Spillway.WEIR_COEF)
			return _topOfDam;
		else if (_spillFunctionType == Spillway.ELEV_VS_OUTFLOW) {
			// test zero entry
			for (int i = 0; i < this._elevOutValues.size(); i++) {
				// The table is scanned in stored order, so the result relies on the entries being
				// sorted by elevation. For example, (990,0),(995,0),(1000,50) gives 1000.
				if (_elevOutValues.getYValue(i) > 0.0) {
					return _elevOutValues.getXValue(i);
				}
			}
		}

		return Double.NEGATIVE_INFINITY;
	}

	/*
	 * Calculations preformed by component.
	 */
	@Override
	public boolean isNodeComputed(int nodeType, RssNode node, Integer id) {
		return true;
	}

	@Override
	public boolean initialize() {

		// Clearing these first means that if a check below fails, the compute methods see null
		// series and stop instead of writing into series left from an earlier run.
		upstreamContainer = null;
		outflowContainer = null;
		elevationContainer = null;

		if (!super.initialize())
			return false;

		RssNode upNode = element.getNode(0);
		RssNode downNode = element.getNode(1);
		if (upNode == null || downNode == null) {
			printErrorMessage("initialize",
					"Failed to load up and down stream nodes");
			return false;
		}

		// The pool elevation series belongs to the storage function of the top parent, which must
		// be a reservoir element.
		Element parentReservoir = this.element.getTopParent();
		if (!(parentReservoir instanceof ReservoirElement)) {
			printErrorMessage("initialize", "no parent reservoir");
			return false;
		}
		elevationContainer = ((ReservoirElement) parentReservoir)
				.getStorageFunction().getTSContainer(VID_POOL_ELEV);

		upstreamContainer = upNode.getTSContainer(VID_NODE_FLOW);
		outflowContainer = downNode.getTSContainer(VID_NODE_FLOW);

		if (elevationContainer == null || upstreamContainer == null
				|| outflowContainer == null) {
			printErrorMessage("initialize",
					"failed to load elevation or flow time-series");
			return false;
		}

		// The known-spill series is only required when the hindcast uses a time series.
		if (_hindcastCondition == KNOWN_SPILL_TS) {
			knownSpillContainer = this
					.getTSContainer(VID_SPILL_HINDFLOW);

			if (knownSpillContainer == null) {
				printErrorMessage("initialize",
						"failed to lookback time-series");
				return false;
			}
		}

		if (adjustableParam == null) {
			adjustableParam = this.getAdjustableParameter();
		}

		flowSettingContainer = getTSContainer(VID_ADJPARAM_FLOW);

		// The flow-setting series is mandatory; on failure the other series are cleared again so
		// the compute guards reject the component.
		if (flowSettingContainer == null) {
			upstreamContainer = null;
			outflowContainer = null;
			elevationContainer = null;
			printErrorMessage("initialize",
					"failed to load flow setting time-series");
			return false;
		}

		// Links the adjustable parameter to the flow-setting series, so the flow values written in
		// the compute methods go to the same storage.
		adjustableParam.setValueTSContainer(flowSettingContainer);

		return true;
	}

	/**
	 * Run function. Writes a output value for each input value.
	 * 
	 * @param model
	 * @return 0 if sucessful.
	 */

	@Override
	public int computeHindcastStep(RunTimeStep model) {

		if (outflowContainer == null || upstreamContainer == null) {
			printErrorMessage("computeHindcastStep",
					"Time series arrays missing");
			element.getSystem().printMessage(
					"Date and Time: " + model.dateTimeString());
			return 1;
		}

		// The entry is zeroed first, so the error paths below leave 0 rather than a stale value at
		// this step.
		outflowContainer.array[model.step] = 0.0;

		// 1. Constant
		if (_hindcastCondition == KNOWN_SPILL_CONSTANT) {
			outflowContainer.array[model.step] = _initialSpill;
		}
		// 2. timeseries
		else if (_hindcastCondition == KNOWN_SPILL_TS) {

			// A missing or invalid known-spill value stops the step with an error code and does
			// not substitute a value.
			if (knownSpillContainer != null
					&& RMAConst
							.isValidValue(knownSpillContainer.array[model.step])) {
				outflowContainer.array[model.step] = knownSpillContainer.array[model.step];
			} else {
				printErrorMessage("computeHindcastStep",
						"known spill TS empty or invalid");
				element.getSystem().printMessage(
						"Date and Time: " + model.dateTimeString());

				return 1;
			}
		} else {
			System.out
					.println("Spillway.getHindcastEquation: unknown hindcast condition "
							+ _hindcastCondition);
			return 1;
		}

		// The upstream node flow is set equal to the spill, so flow passes through without change
		// or storage.
		upstreamContainer.array[model.step] = (double) outflowContainer.array[model.step];

		// Setting the minimum, maximum and value to the same flow fixes the parameter at the
		// computed spill for this step.
		adjustableParam.setMaxValue((double) outflowContainer.array[model.step]);
		adjustableParam.setMinValue((double) outflowContainer.array[model.step]);
		adjustableParam.setValue(outflowContainer.array[model.step]);

		flowSettingContainer.array[model.step] = outflowContainer.array[model.step];

		return 0;
	}

	@Override
	public int computeForecastStep(RunTimeStep model) {
		if (outflowContainer == null || upstreamContainer == null
				|| elevationContainer == null) {
			printErrorMessage("computeForecastStep",
					"Time series arrays missing");
			element.getSystem().printMessage(
					"Date and Time: " + model.dateTimeString());
			return 1;
		}

		// At step 0 the look-back elevation is the current one, so the period average reduces to a
		// single elevation.
		int lookBackStep = 0;
		if (model.step > 0)
			lookBackStep = model.step - 1;

		if (model.isPerAvgTimeStep()) {
			// The previous and current pool elevations are averaged over the step's seconds; in
			// the other branch only the current elevation sets the release.
			outflowContainer.array[model.step] = periodAverageFlow(
					elevationContainer.array[lookBackStep],
					elevationContainer.array[model.step],
					model.getTimeStepSeconds());
		} else
			outflowContainer.array[model.step] = getRelease(elevationContainer.array[model.step]);

		upstreamContainer.array[model.step] = (double) outflowContainer.array[model.step];

		adjustableParam.setMaxValue((double) outflowContainer.array[model.step]);
		adjustableParam.setMinValue((double) outflowContainer.array[model.step]);
		adjustableParam.setValue(outflowContainer.array[model.step]);

		flowSettingContainer.array[model.step] = outflowContainer.array[model.step];

		return 0;
	}

	/**
	 * spillway sub-step function.
	 * 
	 * This method is passed two value arrays and the number of entries of
	 * interest.
	 * 
	 * @param model
	 * @param flows
	 * @param z
	 * @param n
	 * @return 0 if sucessful.
	 */

	@Override
	public int computeForecastStep(RunTimeStep model, double[] flows,
			double[] z, int n) {
		if (outflowContainer == null || upstreamContainer == null) {
			printErrorMessage("computeForecastStep",
					"Time series arrays missing");
			element.getSystem().printMessage(
					"Date and Time: " + model.dateTimeString());
			return 1;
		}

		if (model.isPerAvgTimeStep()) {
			// z holds the sub-step elevations and flows holds the matching flows; n counts the
			// entries in use and must be at least 1, because z[n - 1], the last elevation, sets an
			// instantaneous release.
			outflowContainer.array[model.step] = periodAverageFlow(flows, z, n);
		} else
			outflowContainer.array[model.step] = getRelease(z[n - 1]);

		upstreamContainer.array[model.step] = (double) outflowContainer.array[model.step];

		adjustableParam.setMaxValue((double) outflowContainer.array[model.step]);
		adjustableParam.setMinValue((double) outflowContainer.array[model.step]);
		adjustableParam.setValue(outflowContainer.array[model.step]);

		flowSettingContainer.array[model.step] = outflowContainer.array[model.step];

		return 0;
	}

	@Override
	public double computeSubStepFlow(RunTimeStep model, double secondFywTs,
			double firstFlowTs) {
		double spillOut = 0.0;

		// The second argument is not used; the first one is passed to getRelease as the pool
		// elevation.
		spillOut = getRelease(firstFlowTs);

		return spillOut;
	}

	// Spill for the given pool elevation: either the weir equation
	// coef * length * (elev - topOfDam)^1.5 above the top of dam, or the
	// interpolated elevation vs. outflow table.
	@Override
	public double getRelease(double poolElevation) {

		double spillOut = 0.0;

		// For example, a coefficient of 3.0, length 100, crest 1000 and pool 1004 give 3*100*4^1.5
		// = 2400. A pool at or below the crest gives 0.
		if (_spillFunctionType == WEIR_COEF) {
			if (_topOfDam != Double.NEGATIVE_INFINITY
					&& _topLength != Double.NEGATIVE_INFINITY) {

				if (poolElevation > _topOfDam)
					spillOut = _weirCoef * _topLength
							* Math.pow(poolElevation - _topOfDam, 1.5);
				else
					spillOut = 0.0;
			}
		} else if (_spillFunctionType == Spillway.ELEV_VS_OUTFLOW) {

			// The table is interpolated at the pool elevation; an unknown function type leaves the
			// flow at 0.0.
			spillOut = _elevOutValues.interpolateValue(poolElevation);

		}

		return spillOut;
	}

	public double getTopOfDam() {
		return _topOfDam;
	}

	/**
	 * Fills p with the crest elevation, tagged with the current unit system and the elevation
	 * parameter.
	 */
	public void getTopOfDam(ParamDouble p) {
		p.setValue(getTopOfDam());
		p.setUnitSystem(this.getUnitSystem());
		p.setParameterId(hec.data.Parameter.PARAMID_ELEV);
	}

	public void setTopOfDam(ParamDouble p) {
		setTopOfDam(p.getValue());
	}

	/**
	 * The width is the weir length used in the weir equation.
	 */
	public void getWidthOfDam(ParamDouble p) {
		p.setValue(getWidthOfDam());
		p.setUnitSystem(this.getUnitSystem());
		p.setParameterId(Parameter.PARAMID_WIDTH);
	}

	public void setWidthOfDam(ParamDouble p) {
		setWidthOfDam(p.getValue());
	}

	public double getWidthOfDam() {
		return _topLength;
	}

	public void setTopOfDam(double topOfDam) {
		_topOfDam = topOfDam;
	}

	public void setWidthOfDam(double width) {
		_topLength = width;
	}

	public double getWeirCoef() {
		return _weirCoef;
	}

	public void setWeirCoef(double weirCoef) {
		_weirCoef = weirCoef;
	}

	@Override
	public boolean hasDefaultParameters() {
		// Exact floating-point equality with all three defaults; any other value of any one field
		// returns false.
		if (_topOfDam == Spillway.defaultTopOfDam
				&& _topLength == Spillway.defaultTopLength
				&& _weirCoef == Spillway.defaultWeirCoef)
			return true;
		else
			return false;
	}

	public boolean setSpillFunctionType(int type) {
		// Out-of-range types are rejected and leave the current type unchanged.
		if (type < FIRST_SPILLFUNC_TYPE || type > LAST_SPILLFUNC_TYPE)
			return false;

		_spillFunctionType = type;
		return true;
	}

	/**
	 * @return Returns the _spillFunctionType.
	 */
	public int getSpillFunctionType() {
		return _spillFunctionType;
	}

	/**
	 * @return Returns the _elevOutValues.
	 */
	public PairedValues getElevOutflowValues() {
		// The unit system and parameter IDs are applied again on every call, so callers see the
		// table labelled in the current unit system.
		_elevOutValues.setUnitSystem(getUnitSystem());
		_elevOutValues.setParamXId(hec.data.Parameter.PARAMID_ELEV);
		_elevOutValues.setParamYId(hec.data.Parameter.PARAMID_FLOW);

		return _elevOutValues;
	}

	/**
	 * @param valueMap
	 *            The _elevOutValues to set.
	 */
	public void setElevOutflowValues(PairedValues valueMap) {
		// The given table replaces the current one by reference and is then tagged with this
		// spillway's units and elevation-flow parameters.
		this._elevOutValues = valueMap;
		_elevOutValues.setUnitSystem(getUnitSystem());
		_elevOutValues.setParamXId(hec.data.Parameter.PARAMID_ELEV);
		_elevOutValues.setParamYId(hec.data.Parameter.PARAMID_FLOW);
	}

	public int getHindcastCondition() {
		return _hindcastCondition;
	}

	public boolean setHindcastCondition(int condition) {
		// Values outside the known range return false and keep the current condition.
		if (condition < FIRST_HINDCAST_COND || condition > LAST_HINDCAST_COND)
			return false;

		this._hindcastCondition = condition;
		return true;
	}

	/**
	 * @return Returns the _initialSpill.
	 */
	public double getInitialSpill() {
		return _initialSpill;
	}

	/**
	 * @param initialSpill
	 *            The _initialSpill to set.
	 */
	public void setInitialSpill(double initialSpill) {
		_initialSpill = initialSpill;
	}

	@Override
	public void outputReport(final AltInputReportPreferences generalPrefs,
			final org.jdom.Element node) {
		node.setAttribute("Name", getDisplayName());
		// The crest elevation is always reported, even in table mode, where it is not used by
		// getRelease.
		node.setAttribute("OutletElevation", Double.toString(_topOfDam));

		//can either be the weir function or table Outflow and Elevation 
		if(_spillFunctionType == Spillway.WEIR_COEF){
			node.setAttribute("WeirCoff", Double.toString(_weirCoef));
			node.setAttribute("WeirLength", Double.toString(_topLength));
		}else{
			// In table mode, elevations and outflows are written as two sibling array elements in
			// the same index order.
			org.jdom.Element returned = new org.jdom.Element("Elevation");
			node.addContent(returned);
			
			XMLUtilities.createArrayElements(returned, this._elevOutValues.getXArray());
			
			returned = new org.jdom.Element("Outflow");
			node.addContent(returned);
			
			XMLUtilities.createArrayElements(returned, this._elevOutValues.getYArray());
		}
	}
}
