/*
 * Models a junction in a river system run, where the flows of several inflow nodes meet and are
 * passed on to one or more outflow nodes. initialize must run before any compute step: it walks
 * the element's active nodes in index order and binds their flow arrays into parallel inflow,
 * local-inflow and outflow arrays. Each step then sums the inflows, splits the total evenly over
 * the outflows, optionally overrides them with observed values, and derives stage and elevation
 * from the rating curve or rating object. The same rating data is also given DSS paired-data paths
 * for saving, and a legacy text format is read and written.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Per-step state lives in the transient fields: the container arrays are rebuilt by initialize,
 * and the scalar totals are reset there and rewritten by each compute step.
 */
public class Junction extends Continuity implements Cloneable, hec.rss.model.TailElevContainer {

	// state variables
	transient double lastOutflow = 0.;
	/**
	 * Sum of the non-negative inflows from the previous step, kept so that availableFlow can add
	 * the step-to-step change.
	 */
	transient double previousInflowSum = 0.;
	/**
	 * Sum of the negative inflows on the last step; it is recorded but not folded into
	 * availableFlow.
	 */
	transient double negativeInflow = 0.;
	transient double availableFlow = 0.;

	/**
	 * Stage-versus-flow curve: X is stage and Y is flow, so a stage is looked up from an outflow.
	 */
	PairedValues _ratingCurve = new PairedValues();
	boolean _hasTailElev = false;
	TailwaterElevation _tailElev;

	RssRatingObject _ratingObject;

	/**
	 * The three node arrays are parallel by position. Slot k of localInflowContainers,
	 * inflowContainers, localFactors and locationFactors all belong to the k-th active inflow node
	 * found by initialize.
	 */
	transient doubleArrayContainer[] localInflowContainers;
	transient doubleArrayContainer[] inflowContainers;
	transient doubleArrayContainer[] outflowContainers;
	transient doubleArrayContainer[] observedOutflowContainers;
	transient doubleArrayContainer localInflowContainer;

	/**
	 * Multipliers on each node's local inflow; both stay 1 when that node has no known-flow
	 * series.
	 */
	transient double[] localFactors;
	transient double[] locationFactors;

	transient doubleArrayContainer totalInflowContainer;
	transient doubleArrayContainer stageContainer;
	transient doubleArrayContainer elevationContainer;

	private transient boolean useObservedData = false;

	/**
	 * Constructor for Junction.
	 */
	public Junction() {
		super();
	}

	/**
	 * Constructor for Junction.
	 */
	public Junction(Element e) {
		super(e);
	}

	/**
	 * Method getDiversionVolume. Gets current volume of diversion out of the
	 * junction into rss diversions
	 * 
	 * 
	 * @param c
	 *            RunTimeStep
	 * @return double
	 */
	public double getDiversionVolume(RunTimeStep c) {
		// Diversion flows leave the junction, so each one is subtracted and the result is zero or
		// negative; two diversions of 50 give -100.
		double vol = 0.;
		int n = element.getNodeCount();
		for (int i = 0; i < n; i++) {
			RssNode node = element.getNode(i);
			if (node == null || !node.isActive()) {
				continue;
			}
			Element ue = node.getUpstreamElement();
			// Only nodes fed from an element whose top parent is a diversion count; other inflow
			// nodes are skipped.
			if (ue == null || !(ue.getTopParent() instanceof DiversionElement)) {
				continue;
			}
			doubleArrayContainer dc = node.getTSContainer(VID_NODE_FLOW);

			if (dc == null || dc.array == null) {
				continue;
			}
			vol -= getFlowVolume(c, dc.array);

		}

		return vol;
	}

	/**
	 * Method getLocalInflowVolume. Gets current volume of local inflow into the
	 * junction
	 * 
	 * @param c
	 *            RunTimeStep
	 * @return double
	 */
	public double getLocalInflowVolume(RunTimeStep c) {
		// Before initialize has run there are no local inflows, so the volume is zero.
		if (localInflowContainers == null) {
			return 0.;
		}
		double vol = 0.;
		for (int i = 0; i < localInflowContainers.length; i++) {
			if (localInflowContainers[i] == null) {
				continue;
			}
			// Each local volume is scaled by both factors, so a node with local factor 0.5 and
			// location factor 2 adds its raw volume unchanged.
			vol += (getFlowVolume(c, localInflowContainers[i].array) * localFactors[i] * locationFactors[i]);
		}

		return vol;
	}

	/**
	 * Method setupForSerialization.
	 * 
	 * 
	 */
	@Override
	public void setupForSerialization() {
		super.setupForSerialization();
		if (_ratingCurve != null) {
			// The DSS path for the rating curve is built from three parts: the A part from the
			// junction name, a unique B part for the rating, and a C part naming stage and flow.
			DSSPathname pathname = new DSSPathname();
			DSSPathPartGenerator pg = new ShortPathPartGenerator();

			String location = getName();

			List list = new ArrayList();
			list.add(location);
			pathname.setAPart(pg.generatePathnamePart(list, ""));
			list.clear();

			list.add("Rating Curve");
			RssSystem system = getSystem();
			String bpart = null;

			// With a system the B part is made unique across it; without one it falls back to the
			// short generator, which gives no such guarantee.
			if (system != null) {
				bpart = system.generateUniquePathPart(list, "-");
			} else {
				bpart = pg.generatePathnamePart(list, "-");
			}

			pathname.setBPart(bpart);
			pathname.setCPart(
					Parameter.getParamString(Parameter.PARAMID_STAGE) + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW));

			String dssfilename = getElement().getSystem().getDssPairedDataFilePath();
			String pathstr = pathname.getPathname();

			_ratingCurve.setDssIdentifer(new DSSIdentifier(dssfilename, pathstr));
			_ratingCurve.setDssPathName(pathname.getPathname());
			_ratingCurve.setParamXId(Parameter.PARAMID_STAGE);
			_ratingCurve.setParamYId(Parameter.PARAMID_FLOW);

			_ratingCurve.setUnitSystem(getUnitSystem());
		}
		if (_tailElev != null) {
			_tailElev.setupForSerialization();
		}

		if (_ratingObject != null) {
			// The rating object is renamed here, even if getRatingObject created it under the
			// tail-rating name.
			_ratingObject.setRatingName("Rating Curve");
			_ratingObject.setupForSerialization();
		}

	}

	/**
	 * Method getTailwaterElevation.
	 * 
	 * 
	 * @return TailwaterElevation
	 */
	@Override
	public TailwaterElevation getTailwaterElevation() {
		// Created lazily and rebound to the current element if it has lost it, so callers always
		// get an object tied to this junction.
		if (_tailElev == null) {
			_tailElev = new TailwaterElevation(element);
		}
		if (_tailElev.getElement() == null) {
			_tailElev.setElement(element);
		}
		return _tailElev;
	}

	/**
	 * Method setHasTailElev.
	 * 
	 * 
	 * @param hasTailevl
	 *            boolean
	 */
	@Override
	public void setHasTailElev(boolean hasTailevl) {
		_hasTailElev = hasTailevl;
	}

	/**
	 * Method hasTailElev.
	 * 
	 * 
	 * @return boolean
	 */
	@Override
	public boolean hasTailElev() {
		return _hasTailElev;
	}

	/**
	 * Method setElement.
	 * 
	 * 
	 * @param element
	 *            Element
	 */
	@Override
	public void setElement(Element element) {
		// The tail elevation and rating object hold their own element reference, so they must be
		// rebound whenever the junction's element changes.
		super.setElement(element);

		if (_tailElev != null) {
			_tailElev.setElement(element);
		}

		if (_ratingObject != null) {
			_ratingObject.setElement(element);
		}

	}

	/**
	 * Method clone.
	 * 
	 * 
	 * @return Object
	 */
	@Override
	public synchronized Object clone() {
		// The rating curve, tail elevation and rating object are copied so the clone does not
		// share them. The two bound copies still point at this junction's element until setElement
		// is called on the clone.
		Junction jc = (Junction) super.clone();

		if (_ratingCurve != null) {
			jc._ratingCurve = (PairedValues) _ratingCurve.clone();
		}
		if (_tailElev != null) {
			jc._tailElev = (TailwaterElevation) _tailElev.clone();
			jc._tailElev.setElement(element);
		}

		if (_ratingObject != null) {
			jc._ratingObject = (RssRatingObject) _ratingObject.clone();
			jc._ratingObject.setElement(element);
		}

		return jc;
	}

	/**
	 * Method getLastOutflow.
	 * 
	 * 
	 * @return double
	 */
	public double getLastOutflow() {
		return lastOutflow;
	}

	/**
	 * Method getAvailableFlow.
	 * 
	 * 
	 * @return double
	 */
	public double getAvailableFlow() {
		return availableFlow;
	}

	/**
	 * Method setAvailableFlow.
	 * 
	 * 
	 * @param availableFlow
	 *            double
	 */
	public void setAvailableFlow(double availableFlow) {
		this.availableFlow = availableFlow;
	}

	/**
	 * Method isConfluence. Returns true if this is a node with at least two
	 * inflows or at least two outflows
	 * 
	 * 
	 * @return boolean
	 */
	public boolean isConfluence() {
		// Counting inflows here needs an upstream element on the node, while initialize counts
		// every non-outflow node, so the two can differ for a boundary inflow node.
		int nIn = 0;
		int nOut = 0;

		int n = element.getNodeCount();
		for (int i = 0; i < n; i++) {
			RssNode node = element.getNode(i);

			if (node == null || !node.isActive()) {
				continue;
			}
			// A node direction of 0 marks an outflow node; any other value is treated as an
			// inflow.
			if (element.getNodeDir(i) == 0) {
				++nOut;
			} else if (node.getUpstreamElement() != null) {
				++nIn;
			}
		}

		if (nIn > 1 || nOut > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Method initialize.
	 * 
	 * 
	 * @return boolean
	 */
	@Override
	public boolean initialize() {
		// The old bindings are cleared before the super call, so a failed initialize leaves no
		// stale arrays from an earlier run.
		inflowContainers = null;
		outflowContainers = null;
		localFactors = null;
		stageContainer = null;
		elevationContainer = null;
		totalInflowContainer = null;
		locationFactors = null;
		observedOutflowContainers = null;
		localInflowContainer = null;

		if (!super.initialize()) {
			return false;
		}

		lastOutflow = 0.;
		previousInflowSum = 0.;
		negativeInflow = 0.;
		availableFlow = 0.;

		int nIn = 0;
		int nOut = 0;

		int n = element.getNodeCount();
		for (int i = 0; i < n; i++) {
			RssNode node = element.getNode(i);
			if (node == null || !node.isActive()) {
				continue;
			}
			if (element.getNodeDir(i) == 0) {
				++nOut;
			} else {
				++nIn;
			}
		}

		// A junction with no active inflow or no active outflow cannot pass flow through, so
		// initialize fails with a message naming the junction.
		if (nIn < 1) {
			element.getSystem().printErrorMessage("Junction.initialize: No inflow to this junction");
			element.getSystem().printMessage("Junction: " + element.getName());
			return false;
		}
		if (nOut < 1) {
			element.getSystem().printErrorMessage("Junction.initialize: No outflow from this junction");
			element.getSystem().printMessage("Junction: " + element.getName());
			return false;
		}

		// Arrays are sized from the count loop above; the binding loop below must skip exactly the
		// same nodes or the indexes would go out of step.
		localInflowContainers = new doubleArrayContainer[nIn];

		inflowContainers = new doubleArrayContainer[nIn];
		outflowContainers = new doubleArrayContainer[nOut];
		localFactors = new double[nIn];
		locationFactors = new double[nIn];

		TSDataSet obsDataSet = null;
		RssRun rr = getElement().getSystem().getRssRun();
		// Observed outflows are used only when the alternative asks for them and the compute type
		// is 0; for any other compute type they are switched off.
		useObservedData = rr.getAlternative().useObsTSData();
		if (element.getSystem().getComputeType() != 0) {
			useObservedData = false;
		}

		if (useObservedData) {
			observedOutflowContainers = new doubleArrayContainer[nOut];
			obsDataSet = rr.getObservedTSData();
		}

		int iIn = 0;
		int iOut = 0;

		RssAlt a = getElement().getSystem().getAlternative();

		for (int i = 0; i < n; i++) {
			RssNode node = element.getNode(i);
			if (node == null || !node.isActive()) {
				continue;
			}
			if (element.getNodeDir(i) == 0) {
				// outflow
				outflowContainers[iOut] = node.getTSContainer(VID_NODE_FLOW);
				if (outflowContainers[iOut] == null) {
					element.getSystem().printErrorMessage("Junction.initialize: Failed to get outflow TS array from node "
							+ node.getName());
					element.getSystem().printMessage("Junction: " + element.getName());
					return false;
				}

				if (useObservedData && obsDataSet != null) {
					TSRecordProxy ntsRp = node.getTSRecordProxy(VID_NODE_FLOW);
					// The observed record is matched by the name of the node's flow proxy; when no
					// record matches, that outflow slot stays null and the computed value is kept.
					TSRecord tsr = obsDataSet.getTSRecord(ntsRp.getName(), 0);
					if (tsr != null) {
						observedOutflowContainers[iOut] = tsr.getTSContainer();
					}
				}
				++iOut;
			} else {
				// inflow, with optional local inflow
				localFactors[iIn] = 1.;
				locationFactors[iIn] = 1.;
				localInflowContainers[iIn] = node.getTSContainer(VID_NODE_KNOWNFLOW);
				if (localInflowContainers[iIn] != null) {
					// The local factor is read only when the node has a known-flow series;
					// otherwise both factors keep their default of 1.
					localFactors[iIn] = node.getTSFactor(4);
					// a pulse compute routes the outlet's pulse alone, without the local flows
					if (element.getSystem().getComputeType() == 3) {
						localFactors[iIn] = 0.;
					}

					if (a != null) {
						if (getElement() instanceof JunctionElement) {
							String nodeName = node.getName();
							// strip off prefix if present
							int tildeIndex = nodeName.lastIndexOf("~");
							if (tildeIndex > -1) {
								nodeName = nodeName.substring(tildeIndex + 1);
							}
							// The location factor comes from the alternative, looked up by the
							// node name with its prefix removed, and only when the element is a
							// JunctionElement.
							locationFactors[iIn] = a.getLocationInflowFactor((JunctionElement) getElement(), nodeName);
						}
					}

					inflowContainers[iIn] = node.getTSContainer(VID_NODE_FLOW);
				} else {
					inflowContainers[iIn] = node.getTSContainer(VID_NODE_FLOW);
				}
				if (inflowContainers[iIn] == null) {
					element.getSystem().printErrorMessage("Junction.initialize: Failed to get inflow TS array from node "
							+ node.getName());
					element.getSystem().printMessage("Junction: " + element.getName());
					return false;
				}
				++iIn;
			}
		}

		// These junction-level arrays may be null; the compute step checks each one before writing
		// to it.
		localInflowContainer = getTSContainer(VID_JUNC_INFLOW_LOCAL_TOTAL);
		totalInflowContainer = getTSContainer(VID_JUNC_INFLOW);
		stageContainer = getTSContainer(VID_JUNC_STAGE);
		elevationContainer = getTSContainer(VID_JUNC_ELEV);

		if (_tailElev != null && _hasTailElev) {
			_tailElev.initialize();
		}

		if (_ratingObject != null) {
			_ratingObject.initialize();
		}

		return true;
	}

	/**
	 * Method getTotalLocalFlowFactor. Returns the total factor to the local
	 * flow for the given inflow node. This is the product of the node's local
	 * inflow factor and the alternative's location inflow factor.
	 * 
	 * @param nodeName
	 *            String
	 * @return double
	 */
	public double getTotalLocalFlowFactor(String nodeName) {
		// Returns 1 when no active inflow node has the given name. The name must match the full
		// node name, prefix included, while the alternative lookup uses the stripped name.
		double factor = 1;

		RssAlt a = getElement().getSystem().getAlternative();

		int n = element.getNodeCount();
		for (int i = 0; i < n; i++) {
			RssNode node = element.getNode(i);
			if (node == null || !node.isActive()) {
				continue;
			}
			if (element.getNodeDir(i) == 0) {
				continue;
			}

			if (!node.getName().equals(nodeName)) {
				continue;
			}

			factor = node.getTSFactor(4);

			if (a != null) {
				if (getElement() instanceof JunctionElement) {
					String strippedNodeName = node.getName();
					// strip off prefix if present
					int tildeIndex = strippedNodeName.lastIndexOf("~");
					if (tildeIndex > -1) {
						strippedNodeName = strippedNodeName.substring(tildeIndex + 1);
					}
					return factor * a.getLocationInflowFactor((JunctionElement) getElement(), strippedNodeName);
				}
			}
		}

		return factor;
	}

	/**
	 * Method computeHindcastStep.
	 * 
	 * 
	 * @param c
	 *            RunTimeStep
	 * @return int
	 */
	@Override
	public int computeHindcastStep(RunTimeStep c) {
		// A hindcast step is computed exactly like a forecast step.
		return computeForecastStep(c);
	}

	/**
	 * Method computeForecastStep.
	 * 
	 * 
	 * @param c
	 *            RunTimeStep
	 * @return int
	 */
	@Override
	public int computeForecastStep(RunTimeStep c) {

		double inflow = 0.;

		double ratio = 1.0;

		int nEffective = 0;
		int n;

		double[] inarray = null;
		double[] outarray = null;

		double sumlocal = 0.;

		lastOutflow = 0.;
		double sumIn = 0.;
		double sumNeg = 0.;

		// Walks the inflows. Where a node has a local series, its inflow value for this step is
		// overwritten by local × local factor × location factor, so the local flow becomes that
		// node's flow.
		n = inflowContainers.length;
		try {
			for (int i = 0; i < n; i++) {
				inarray = inflowContainers[i].array;
				if (inarray == null) {
					continue;
				}

				if (localInflowContainers[i] != null && localInflowContainers[i].array != null) {
					// For example a local value of 40 with factors 0.5 and 1 writes 20 into the
					// node's flow array, and the same 20 is added to sumlocal.
					inarray[c.step] = localInflowContainers[i].array[c.step] * localFactors[i] * locationFactors[i];
					sumlocal += inarray[c.step];
				}

				inflow += inarray[c.step];
				// Positive and zero inflows go into sumIn and negative ones into sumNeg, while
				// inflow keeps the signed total; inflows of 100 and -10 give inflow 90, sumIn 100
				// and sumNeg -10.
				if (inarray[c.step] >= 0.) {
					sumIn += inarray[c.step];
				} else {
					sumNeg += inarray[c.step];
					nEffective++;
				}
			}
			totalInflowContainer.array[c.step] = inflow;
		} catch (ArrayIndexOutOfBoundsException aie) {
			System.out.println("computeForecastStep:WARNING: missing data error for Element " + getElement());
			getSystem().printErrorMessage("Missing data error for Element " + getElement());
			throw aie;
		}

		// distribute flow over outflows
		n = outflowContainers.length;

		for (int i = 0; i < n; i++) {
			outarray = outflowContainers[i].array;
			if (outarray == null) {
				continue;
			}
			// The split divides by the number of outflow slots, including any whose array is null
			// and is skipped; a total of 90 over three outflows gives 30 each.
			outarray[c.step] = inflow / (double) n;
		}

		// use observed data if present
		if (useObservedData) {
			// Any valid observed value replaces the even share for that outflow. The total inflow
			// and lastOutflow keep the computed sum, so outflows may then no longer add up to the
			// inflow.
			for (int i = 0; i < n; i++) {
				if (observedOutflowContainers[i] == null) {
					continue;
				}
				if (observedOutflowContainers[i].array == null) {
					continue;
				}
				double ovalue = observedOutflowContainers[i].array[c.step];
				if (RMAConst.isValidValue(ovalue)) {
					outflowContainers[i].array[c.step] = ovalue;
				}
			}
		}

		lastOutflow = inflow;
		// Available flow adds the step's rise in positive inflow to the current amount; 120 now
		// after 100 before gives 120 + 20 = 140.
		availableFlow = sumIn + (sumIn - previousInflowSum);
		previousInflowSum = sumIn;
		negativeInflow = sumNeg;

		if (stageContainer != null) {
			double stage = getRatingStage(c);

			// An out-of-range rating gives negative infinity, which is stored as -Float.MAX_VALUE.
			if (stage == Double.NEGATIVE_INFINITY) {
				stage = -Float.MAX_VALUE;
			}

			stageContainer.array[c.step] = stage;
		}
		if (elevationContainer != null) {
			double elev = getElevation(c);
			elevationContainer.array[c.step] = elev;
		}

		if (localInflowContainer != null) {
			localInflowContainer.array[c.step] = sumlocal;
		}

		// The tail elevation is computed after lastOutflow and the stage have been updated for
		// this step.
		if (_tailElev != null && _hasTailElev) {
			_tailElev.computeElevation(c);
		}

		return 0;
	}

	/**
	 * Method getElevation.
	 * 
	 * @param c
	 *            RunTimeStep
	 * @return double
	 */
	public double getElevation(RunTimeStep c) {
		// Reads lastOutflow, so it reflects the most recent compute step, not the step passed in,
		// unless the rating object drives the value.
		double outflow = lastOutflow;
		double elevation = Double.NEGATIVE_INFINITY;
		// A rating object driven by its own independent variable takes priority over the stored
		// curve.
		if (_ratingObject != null && _ratingObject.usesIndependentVariable()) {
			return _ratingObject.getElevation(c, 0.);
		} else if (_ratingCurve != null) {
			// When the rating object asks for out-of-range values to be missing, a flow outside
			// the curve's flow range yields negative infinity instead of an extrapolated stage.
			if (_ratingObject != null && _ratingObject.getOutOfRangeValuesToMissing() && _ratingCurve.isYValueOutOfRange(outflow)) {
				return Double.NEGATIVE_INFINITY;
			}
			double elev = _ratingCurve.getXValue(outflow);
			double datum = _ratingCurve.getDatum();
			// A valid datum turns the curve's stage into an elevation: a stage of 5 with datum 100
			// gives 105. Otherwise the stage is returned as is.
			if (RMAConst.isValidValue(datum)) {
				elevation = elev + datum;
			} else {
				elevation = elev;
			}
		}
		return elevation;
	}

	/**
	 * The reverse of getElevation for the rating object: its elevation minus its stage datum,
	 * after converting the datum to this junction's unit system, so 105 with datum 100 gives 5.
	 * The stored curve already yields stage, so no datum is applied to it.
	 */
	private double getRatingStage(RunTimeStep c) {
		double outflow = lastOutflow;
		double stageLocal = Double.NEGATIVE_INFINITY;
		Double stageTemp = null;
		if (_ratingObject != null && _ratingObject.usesIndependentVariable()) {
			stageTemp = _ratingObject.getElevation(c, 0.);
			ParamDouble datumPd = new ParamDouble();
			_ratingObject.getStageDatum(datumPd);
			Double datum = datumPd.getValue();
			if (RMAConst.isValidValue(datum)) {
				datum = datumPd.convertToUnitSystem(getUnitSystem());
				return stageTemp - datum;
			} else {
				return stageTemp;
			}
		} else if (_ratingCurve != null) {
			if (_ratingObject != null && _ratingObject.getOutOfRangeValuesToMissing() && _ratingCurve.isYValueOutOfRange(outflow)) {
				return Double.NEGATIVE_INFINITY;
			}
			stageTemp = _ratingCurve.getXValue(outflow);
			stageLocal = stageTemp.doubleValue();
		}
		return stageLocal;
	}

	/**
	 * Method getActiveTSProxies.
	 * 
	 * 
	 * @param proxies
	 *            Vector
	 * @param pass
	 *            int
	 * @return Vector
	 */
	@Override
	public Vector getActiveTSProxies(Vector proxies, int pass) {
		if (proxies == null) {
			proxies = new Vector();
		}
		super.getActiveTSProxies(proxies, pass);

		// The junction inflow record is added only on pass 0. The tail elevation and rating object
		// add their own records on every pass.
		if (pass == 0) {
			proxies.add(getTSRecordProxy(VID_JUNC_INFLOW));
		}

		if (_tailElev != null && _hasTailElev) {
			_tailElev.getActiveTSRecordProxies(proxies, pass);
		}
		if (_ratingObject != null) {
			_ratingObject.getActiveTSProxies(proxies, pass);
		}

		return proxies;
	}

	/**
	 * Method updateTSProxyList.
	 * 
	 * 
	 */
	@Override
	public void updateTSProxyList() {
		super.updateTSProxyList();

		TSRecordProxy rp = getTSRecordProxy(VID_JUNC_INFLOW);

		if (rp == null) {
			addTSRecordProxy(VID_JUNC_INFLOW);
		}

		// Without any rating data the stage and elevation records are dropped; with it they are
		// created if absent, so the proxy list follows hasRatingCurve.
		if (hasRatingCurve() == false) {
			removeTSRecordProxy(66);
			removeTSRecordProxy(68);
		} else {
			TSRecordProxy proxy = getTSRecordProxy(VID_JUNC_STAGE);
			if (proxy == null) {
				addTSRecordProxy(VID_JUNC_STAGE);
			}
			proxy = getTSRecordProxy(VID_JUNC_ELEV);
			if (proxy == null) {
				addTSRecordProxy(VID_JUNC_ELEV);
			}

		}
		if (_tailElev != null && _hasTailElev) {
			_tailElev.updateTSProxyList();
		}
		if (_ratingObject != null) {
			_ratingObject.updateTSProxyList();
		}
	}

	/**
	 * Method getComputedTSRecordProxies.
	 * 
	 * 
	 * @param proxies
	 *            Vector
	 * @return Vector
	 */
	@Override
	public Vector getComputedTSRecordProxies(Vector proxies) {
		proxies = super.getComputedTSRecordProxies(proxies);
		TSRecordProxy proxy = null;
		int n = element.getNodeCount();
		for (int i = 0; i < n; i++) {
			RssNode node = element.getNode(i);

			if (node == null || !node.isActive()) {
				continue;
			}
			// Flows of nodes that have a known-flow series are listed as computed, because the
			// compute step overwrites them with the scaled local inflow.
			if (node.getTSRecordProxy(VID_NODE_KNOWNFLOW) != null) {
				proxy = node.getTSRecordProxy(VID_NODE_FLOW);
				if (proxy != null) {
					proxies.add(proxy);
				}
			}
		}

		proxy = getTSRecordProxy(VID_JUNC_INFLOW);

		if (proxy != null) {
			proxies.add(proxy);
		}

		if (hasRatingCurve()) {
			proxy = getTSRecordProxy(VID_JUNC_STAGE);
			// Missing stage and elevation proxies are created on demand, so this call can change
			// the junction's proxy list.
			if (proxy == null) {
				addTSRecordProxy(VID_JUNC_STAGE);
				proxy = getTSRecordProxy(VID_JUNC_STAGE);
			}

			if (proxy != null) {
				proxies.add(proxy);
			}

			proxy = getTSRecordProxy(VID_JUNC_ELEV);
			if (proxy == null) {
				addTSRecordProxy(VID_JUNC_ELEV);
				proxy = getTSRecordProxy(VID_JUNC_ELEV);
			}

			if (proxy != null) {
				proxies.add(proxy);
			}
		}

		return proxies;
	}

	/**
	 * Method hasRatingCurve.
	 * 
	 * 
	 * @return boolean
	 */
	public boolean hasRatingCurve() {
		// Rating data exists if the curve has any points or the rating object is not empty; either
		// one is enough.
		if (_ratingCurve != null && _ratingCurve.size() > 0) {
			return true;
		}
		if (_ratingObject != null && !_ratingObject.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Method getRatingCurve.
	 * 
	 * 
	 * @return PairedValues
	 */
	public PairedValues getRatingCurve() {
		// The stored curve is stamped with the current unit system and stage/flow ids, and then a
		// copy is returned, so edits to the result do not reach the junction.
		_ratingCurve.setUnitSystem(getUnitSystem());
		_ratingCurve.setParamXId(Parameter.PARAMID_STAGE);
		_ratingCurve.setParamYId(Parameter.PARAMID_FLOW);
		return (PairedValues) _ratingCurve.clone();
	}

	/**
	 * Method setRatingCurve.
	 * 
	 * 
	 * @param ratingCurve
	 *            PairedValues
	 */
	public void setRatingCurve(PairedValues ratingCurve) {
		// A null curve is ignored. Otherwise the given object itself is stored, not a copy, and
		// its unit system and ids are overwritten.
		if (ratingCurve == null) {
			return;
		}
		_ratingCurve = ratingCurve;
		_ratingCurve.setUnitSystem(getUnitSystem());
		_ratingCurve.setParamXId(Parameter.PARAMID_STAGE);
		_ratingCurve.setParamYId(Parameter.PARAMID_FLOW);
	}

	/**
	 * Method getRatingObject.
	 * 
	 * 
	 * @return RssRatingObject
	 */
	public RssRatingObject getRatingObject() {
		// Lazily created with a default independent variable, which is null when the element has
		// no downstream node.
		if (_ratingObject == null) {
			_ratingObject = new RssRatingObject(element);
			IndependentVariable independentVar = getDefaultIndependentVariable();
			_ratingObject.setIndependentVariable(independentVar);
			_ratingObject.setRatingName("Tail Rating Curve");
		}
		return _ratingObject;
	}

	/**
	 * Method setRatingObject.
	 * 
	 * 
	 * @param ratingObject
	 *            RssRatingObject
	 */
	public void setRatingObject(RssRatingObject ratingObject) {
		_ratingObject = ratingObject;
	}

	/**
	 * Method getDefaultIndependentVariable.
	 * 
	 * 
	 * @return IndependentVariable
	 */
	public IndependentVariable getDefaultIndependentVariable() {
		// The default reads the flow of the element's downstream node, tagged with the top parent
		// element and a Node/Flow model variable.
		IndependentVariable independentVar = new IndependentVariable(2);
		Element e = getElement();
		Element rootE = e.getTopParent();
		RssNode downstreamNode = e.getDownstreamNode();
		if (downstreamNode == null) {
			return null;
		}
		TSRecordProxy rp = downstreamNode.getTSRecordProxy(VID_NODE_FLOW);
		ModelVariable mv = new ModelVariable("Node", "Flow", 0, Parameter.PARAMID_FLOW);
		independentVar.setModalVariableInfo(rp, rootE, mv);
		return independentVar;
	}

	/**
	 * Method getReferencedStateVariables.
	 * 
	 * 
	 * @param stateVars
	 *            List
	 */
	public void getReferencedStateVariables(List stateVars) {
		// Adds nothing when there is no rating object.
		if (_ratingObject != null) {
			_ratingObject.getReferencedStateVariables(stateVars);
		}
	}

	/**
	 * Method writeData.
	 * 
	 * 
	 * @param bw
	 *            BufferedWriter
	 * @return boolean
	 */
	@Override
	@Deprecated
	public boolean writeData(BufferedWriter bw) {
		// Writes only the name between the function line and the end marker; rating and tail data
		// are not part of this format.
		RMAIO.fout(bw, "Element Function=Junction");
		RMAIO.fout(bw, "Element Junction Name=" + getName());
		RMAIO.fout(bw, "Element Junction End");
		return true;
	}

	/**
	 * Method readData.
	 * 
	 * 
	 * @param br
	 *            BufferedReader
	 * @return boolean
	 */
	@Override
	@Deprecated
	public boolean readData(BufferedReader br) {
		try {
			String str = br.readLine();

			// Blank lines are skipped. Reading stops at end of input, at the end marker, or at the
			// first line without the junction prefix, and that line has already been read by then.
			while (true) {
				if (str == null) {
					return true;
				}
				if (str.length() == 0) {
					str = br.readLine();
					continue;
				}

				if (str.indexOf("Element Junction") < 0) {
					return true;
				}
				String type = RMAIO.getType(str, "=");
				String param = RMAIO.getParam(str, "=");

				if (type.compareTo("Element Junction Name") == 0) {
					setName(param);
				} else if (type.compareTo("Element Junction End") == 0) {
					return true;
				}
				str = br.readLine();
			}
		} catch (IOException x) {
			return false;
		}
	}

	// for reflection
	/**
	 * Method getFieldObject.
	 * 
	 * 
	 * @param field
	 *            Field
	 * @return Object
	 */
	@Override
	public Object getFieldObject(Field field) {
		try {
			// Reads the field through reflection and falls back to the superclass when access is
			// refused.
			return field.get(this);
		} catch (IllegalAccessException iae) {
			return super.getFieldObject(field);
		}
	}

	/**
	 * Method setFieldObject.
	 * 
	 * 
	 * @param field
	 *            Field
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			// A refused access or a value of the wrong type both fall back to the superclass
			// setter, whose result is returned.
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException iae) {
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException iae2) {
			return super.setFieldObject(field, obj);
		}
	}
}
