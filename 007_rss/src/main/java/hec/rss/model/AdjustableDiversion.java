/*
 * Models a diversion that takes a release from its inflow node and writes the same amount,
 * negated, as the flow on its outflow node. In hindcast steps the release is either a constant
 * initial release or a value from a known-release time series. In forecast steps an adjustable
 * "Flow" parameter, driven by a Controller, sets the release. In both cases the release is capped
 * by the flow or storage available downstream. initialize must run before the step methods,
 * because it binds the node containers and collects the upstream containers and factors that
 * getMaxRelease reads.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAConst;

public class AdjustableDiversion extends ControlStructure
{
	
	static final long serialVersionUID = 1786103493788627684L;
	public static final int KNOWN_RELEASE_CONST		= 0;
	public static final int KNOWN_RELEASE_TS		= 1;
	/**
	 * These bounds make setHindcastCondition accept only the two codes above, 0 and 1.
	 */
	public static final int FIRST_HINDCAST_COND     = KNOWN_RELEASE_CONST;
	public static final int LAST_HINDCAST_COND      = KNOWN_RELEASE_TS;
	
	/**
	 * Holds the adjustable "Flow" parameter; in forecast steps its max is reset every step to the
	 * available release, and its controlled value becomes the release.
	 */
	AdjustableParameter _flowParam;
	int _hindcastCondition = KNOWN_RELEASE_CONST;
	double _initialRelease = 0.;
	PairedValues _capacityValues = new PairedValues();
	Controller _controller;
	/**
	 * This runtime state is rebuilt by initialize; upstreamTSContainers and tsFactors are parallel
	 * lists, so index i of one always pairs with index i of the other.
	 */
	transient Vector upstreamTSContainers;
	transient Vector tsFactors;
	transient doubleArrayContainer nodeFlowContainer;
	transient doubleArrayContainer releaseContainer;
	transient doubleArrayContainer flowSettingContainer;
	
	public AdjustableDiversion()
	{
		super();
	}

	/**
	 * Calling getController here ensures the controller and a default flow parameter exist from
	 * construction on.
	 */
	public AdjustableDiversion(Element parent)
	{
		super(parent);
		getController();
	}
	
	public boolean isNodeComputed(int nodeIndex, RssNode node, Integer nodeType)
	{
		return true;
	}
	
	/**
	 * Copies the release at the first hindcast step into the flow-setting series for every step
	 * through getNumSteps inclusive. For example, with 24 lookback steps and 48 steps, indices 24
	 * through 48 all get release[24]. Returns 1 when initialize has not bound both containers.
	 */
	public int initForecastOperations(RunTimeWindow window)
	{
		if(releaseContainer == null || flowSettingContainer == null)
			return 1;
		
		int firstHindcastStep = window.getNumLookbackSteps();
		int lastForecastStep = window.getNumSteps();
		for(int i = firstHindcastStep; i <= lastForecastStep; i++)
			flowSettingContainer.array[i] = releaseContainer.array[firstHindcastStep];
		
		return 0;
	}
	
	/**
	 * Only the variable VID_DIV_HINDFLW is used. A constant entry sets both the condition and the
	 * initial release, a time-series entry only switches the condition, and any other type is
	 * ignored.
	 */
	public void applyHindcastData(HindcastData hindcastData)
	{
		if(hindcastData == null)
			return;
		
		//43 = known release variable
		if(hindcastData.getVariableId() != VID_DIV_HINDFLW)
			return;
		
		if(hindcastData.getType() == HindcastData.CONSTANT_TYPE_ID)
		{
			_hindcastCondition = KNOWN_RELEASE_CONST;
			_initialRelease = hindcastData.getValue();
		}
		else
		{
			if(hindcastData.getType() == HindcastData.TIME_SERIES_TYPE_ID)
			{
				_hindcastCondition = KNOWN_RELEASE_TS;
			}
		}
	}
	
	public void getHindcastDataList(Vector hindcastDataList)
	{
		if(hindcastDataList == null)
			return;
		
		String keyStr = element.getSystem().getKeyStringForObject(this);
		// Always offers exactly one constant-type entry with variable id 43, keyed by the system's
		// key string for this object.
		hindcastDataList.add(new HindcastData(keyStr, 43, HindcastData.CONSTANT_TYPE_ID));
	}
	
	/**
	 * For model state 1, the known-release proxy is added only under the time-series condition;
	 * for state 0, the flow-setting proxy is added when a flow parameter exists. The controller
	 * then appends its own proxies, and a null input list is replaced by a new one.
	 */
	public Vector getActiveTSProxies(Vector tsProxies, int modelState)
	{
		if(tsProxies == null)
			tsProxies = new Vector();
		
		//known release time-series
		if(modelState == 1 && _hindcastCondition == KNOWN_RELEASE_TS)
		{
			tsProxies.add(getTSRecordProxy(VID_DIV_HINDFLW));
		}
		
		//flow setting time-series
		if(modelState == 0 && _flowParam != null)
		{
			tsProxies.add(getTSRecordProxy(VID_ADJPARAM_FLOW));
		}
		
		if(_controller != null)
			tsProxies = _controller.getActiveTSRecordProxies(tsProxies, modelState);
		
		return tsProxies;
	}
	
	/**
	 * Each proxy is added only when absent, so repeated calls do not duplicate entries; the
	 * controller is updated last so it sees the proxies added here.
	 */
	public void updateTSProxyList()
	{
		if(element == null)
			return;
		
		RssNode inflowNode = element.getNode(0);
		if(inflowNode != null)
		{
			if(inflowNode.getTSRecordProxy(VID_NODE_FLOW) == null)
				inflowNode.addTSRecordProxy(VID_NODE_FLOW);
		}
		
		RssNode outflowNode = element.getNode(1);
		if(outflowNode != null)
		{
			if(outflowNode.getTSRecordProxy(VID_NODE_FLOW) == null)
				outflowNode.addTSRecordProxy(VID_NODE_FLOW);
		}
		
		//add diversion flow release proxy
		if(getTSRecordProxy(VID_DIV_HINDFLW) == null)
			addTSRecordProxy(VID_DIV_HINDFLW);
		
		//add flow setting time-series proxy
		if(_flowParam != null)
		{
			if(getTSRecordProxy(VID_ADJPARAM_FLOW) == null)
				addTSRecordProxy(VID_ADJPARAM_FLOW);
		}
		
		//calling update method in Controller after TS proxy is added here
		if(_controller != null)
			_controller.updateTSProxyList();
		
	}
	
	public void setupForSerialization()
	{
		super.setupForSerialization();
		
		if(_capacityValues == null)
			return;
		
		// The pathname uses the system name as A part, the output B part, and "elevation-flow"
		// parameter strings as C part; it is tied to the system's paired-data DSS file.
		DSSPathname capacityPath = new DSSPathname();
		capacityPath.setAPart(getElement().getSystem().getName());
		capacityPath.setBPart(getOutputBPart());
		capacityPath.setCPart(Parameter.getParamString(Parameter.PARAMID_ELEV) + "-"
			+ Parameter.getParamString(Parameter.PARAMID_FLOW));
		String dssFilePath = getElement().getSystem().getDssPairedDataFilePath();
		String pathnameString = capacityPath.getPathname();		
		_capacityValues.setDssIdentifer(new DSSIdentifier(dssFilePath, pathnameString));
		_capacityValues.setParamXId(Parameter.PARAMID_ELEV);
		_capacityValues.setParamYId(Parameter.PARAMID_FLOW);
		_capacityValues.setUnitSystem(getUnitSystem());
	}
	
	public boolean initialize()
	{
		// The containers are cleared first so that an initialize that fails early leaves them
		// null, and the step methods then return 1 through their null checks.
		nodeFlowContainer = null;
		releaseContainer = null;
		flowSettingContainer = null;
		
		super.initialize();
		
		if(getController() == null)
			return false;
		
		RssNode outflowNode = element.getNode(1);
		RssNode inflowNode = element.getNode(0);
		if(inflowNode == null || outflowNode == null)
		{
			element.getSystem().printErrorMessage("AdjustableDiversion:initialize - error in node connectivity");
			return false;
		}

		// Node 1 (outflow) receives the negated release, and node 0 (inflow) holds the release
		// itself.
		nodeFlowContainer = outflowNode.getTSContainer(VID_NODE_FLOW);
		releaseContainer = inflowNode.getTSContainer(VID_NODE_FLOW);
		if(releaseContainer == null || nodeFlowContainer == null)
		{
			element.getSystem().printErrorMessage("AdjustableDiversion:initialize - error finding time series");
			return false;
		}
		
		// These bounds are temporary in forecast steps, because computeForecastStep overwrites the
		// max every step with getMaxRelease.
		if(_flowParam != null)
		{
			// A max of zero or less is treated as unset and replaced with an unbounded max;
			// likewise a min of zero or less becomes an unbounded min, so a stored min of 0 is
			// dropped.
			if(_flowParam.getMaxValue() <= 0.)
				_flowParam.setMaxValue(Double.MAX_VALUE);
			
			if(_flowParam.getMinValue() <= 0.)
				_flowParam.setMinValue(-Double.MAX_VALUE);
			
			flowSettingContainer = getTSContainer(VID_ADJPARAM_FLOW);
			if(flowSettingContainer == null)
			{
				printErrorMessage("initialize", "failed to load flow setting time-series");
				return false;
			}
			else			
				_flowParam.setValueTSContainer(flowSettingContainer);
		}
		
		upstreamTSContainers = new Vector();
		tsFactors = new Vector();
		// The element's parent must be a DiversionElement, or this cast throws ClassCastException.
		Element diversionSource = ((DiversionElement)element.getParent()).getSourceElement();
		if(diversionSource != null)
		{
			Vector nodes = diversionSource.getNodeVector();
			for(int k = 0; k < nodes.size(); ++k)
			{
			    RssNode node = (RssNode)nodes.elementAt(k);
			    if(node == null)
			    	continue;
			    // Nodes whose direction is 0 on the source element are not counted as upstream
			    // flow.
			    if(diversionSource.getNodeDir(k) == 0)
			    	continue;
			    
			    //skip a node that is the outflow of a diversion at or after this one
			    Element upstreamElement = node.getUpstreamElement();
			    if(upstreamElement != null)
			    {
			    	if(upstreamElement.getFunction() instanceof AdjustableDiversion)
			    	{
			    		if(upstreamElement.getParent() != null)
			    		{
			    			// For example, if this diversion's parent has index 3, a diversion
			    			// under parent 3 or 5 is skipped and one under parent 2 is kept, so
			    			// later diversions on the same source are excluded from the available
			    			// flow.
			    			if(upstreamElement.getParent().getIndex() >= element.getParent().getIndex())
			    				continue;
			    		}
			    	}
			    }
			    
				doubleArrayContainer tsContainer;
				tsContainer = node.getTSContainer(VID_NODE_FLOW);
				// Falls back to the known-flow series when the node has no computed flow series.
				if(tsContainer == null)
				{
					tsContainer = node.getTSContainer(VID_NODE_KNOWNFLOW);
				}
				if(tsContainer != null)
				{					
					upstreamTSContainers.addElement(tsContainer);
					// Only the node's factor at index 0 is used.
					Double tsFactor = new Double(node.getTSFactor(0));
					tsFactors.addElement(tsFactor);
				}
			}
		}
		
		if(_controller != null)
			return _controller.initialize();
		
		return true;
	}

	/**
	 * Lazily creates the controller and, if none exists, a default "Flow" parameter that is
	 * unbounded with unlimited rates of change. The parameter is rebound to the controller on
	 * every call, which restores the link that clone leaves null.
	 */
	public Controller getController()
	{
		if(_controller == null)
		{
			_controller = new Controller(this);
			
			if(_flowParam == null)
			{
				_flowParam = new AdjustableParameter(this);
				_flowParam.setName("Flow");
				_flowParam.setMaxValue(Double.MAX_VALUE);
				_flowParam.setMinValue(-Double.MAX_VALUE);
				_flowParam.setMaxRateOfIncrease(Double.MAX_VALUE);
				_flowParam.setMaxRateOfDecrease(Double.MAX_VALUE);
			}
		}
		
		_flowParam.setController(_controller);
		return _controller;
	}
	
	public synchronized Object clone()
	{
		// Deep-copies the controller, flow parameter and capacity table, and points their
		// back-references at the copy. The copy's parameter has no controller until getController
		// is called on the copy.
		AdjustableDiversion newFunction = (AdjustableDiversion)super.clone();
		
		if(_controller != null)
		{
			newFunction._controller = (Controller)_controller.clone();
			newFunction._controller.setDiversionFunction(newFunction);
		}
		
		if(_flowParam != null)
		{
			newFunction._flowParam = (AdjustableParameter)_flowParam.clone();
			newFunction._flowParam.setFunction(newFunction);
			newFunction._flowParam.setController(null);
		}
		
		if(_capacityValues != null)
			newFunction._capacityValues = (PairedValues)_capacityValues.clone();
		
		return newFunction;
	}

	public double getInitialRelease()
	{
		return _initialRelease;
	}

	public void setInitialRelease(double initialRelease)
	{
		_initialRelease = initialRelease;
	}

	public int getHindcastCondition()
	{
		return _hindcastCondition;
	}

	public boolean setHindcastCondition(int hindcastCondition)
	{
		// An out-of-range code returns false and leaves the current condition unchanged.
		if(hindcastCondition < FIRST_HINDCAST_COND || hindcastCondition > LAST_HINDCAST_COND)
			return false;
		
		_hindcastCondition = hindcastCondition;
		
		return true;
	}

	public AdjustableParameter findAdjParam(String sParameter)
	{
		// Only the exact name "Flow" matches; a null name throws NullPointerException from
		// compareTo.
		if(sParameter.compareTo("Flow") == 0)
			return _flowParam;
		
		return null;
	}
	
	public PairedValues getCapacityValues()
	{
		return _capacityValues;
	}
	
	public void setCapacityValues(PairedValues capacityValues)
	{
		_capacityValues = capacityValues;
	}
	
	/**
	 * Looks at the element downstream of node 1. For a junction, it sums the upstream flows at
	 * this step times their factors, skipping the -Float.MAX_VALUE missing marker: flows 100 and
	 * 50 with factors 1 and 0.5 give 125. For a storage, it converts the storage volume to a flow
	 * over one time step. Any other case, or a negative result, yields 0, so with no junction or
	 * storage downstream the release is capped at 0.
	 */
	double getMaxRelease(RunTimeStep rts)
	{
		RssNode downstreamNode = element.getNode(1);
		Element downstreamElement;
		Function tempFunction;
		double maxQ = 0.;
		
		downstreamElement = downstreamNode.getDownstreamElement();
		tempFunction = null;
		if(downstreamElement != null)
			tempFunction = downstreamElement.getFunction();
		if(tempFunction instanceof Junction)
		{
			maxQ = 0.;
			for(int i = 0; i < upstreamTSContainers.size(); ++i)
			{
				doubleArrayContainer tsIntCont = (doubleArrayContainer)upstreamTSContainers.elementAt(i);
				if(tsIntCont != null)	//check for valid time-series data
					if(tsIntCont.array[rts.step] != -Float.MAX_VALUE)	 
						maxQ += ((tsIntCont.array[rts.step]) * ((Double)tsFactors.elementAt(i)).doubleValue() );
			}
		}
		else if(tempFunction instanceof Storage)
		{
			Storage storage = (Storage)tempFunction;
			
			maxQ = (storage.getStorage(rts)) / rts.getTimeStepSeconds() * Storage.DSDT_TO_Q;
		}
		
		if(maxQ < 0.)
			maxQ = 0.;
		
		return maxQ;
	}
	
	/**
	 * Flags 2, 3 and 4 force a zero release. Otherwise the release comes from the hindcast
	 * condition and is capped at getMaxRelease: an initial release of 200 with 125 available gives
	 * a release of 125 and an outflow of -125. Returns 1 when a container is missing or the known
	 * value is invalid.
	 */
	public int computeHindcastStep(RunTimeStep rts)
	{		
		if(nodeFlowContainer == null || releaseContainer == null)
		{
			element.getSystem().printErrorMessage("AdjustableDiversion:getForecastEquation - error in node connectivity");
			return 1;	
		}

		double[] flowArray = nodeFlowContainer.array;
		double[] releaseArray = releaseContainer.array;
		if(releaseArray == null || flowArray == null)
		{
			element.getSystem().printErrorMessage("AdjustableDiversion:getForecastEquation - error finding time series");
			return 1;	
		}

		//flags 2, 3 and 4 get no diversion
		if(rts.flag != 4 && rts.flag != 2 && rts.flag != 3)
		{
			int hindcastCond = getHindcastCondition();
			if(hindcastCond == KNOWN_RELEASE_TS)
			{
				double[] knownFlowArray = getTSArray(VID_DIV_HINDFLW);
				if(knownFlowArray == null || !(RMAConst.isValidValue(knownFlowArray[rts.step])))
				{
					element.getSystem().printErrorMessage("AdjustableDiversion.getHindcastEquation: known release TS empty or invalid");
					element.getSystem().printErrorMessage("Date and Time: " + rts.dateTimeString());
					return 1;
				}
				else
				{
					releaseArray[rts.step] = knownFlowArray[rts.step];
				}
			}
			else if(hindcastCond == KNOWN_RELEASE_CONST)
			{
				releaseArray[rts.step] = getInitialRelease();
			}
			else
			{
				element.getSystem().printErrorMessage("AdjustableDiversion.getHindcastEquation: unknown hindcast equation " + hindcastCond);
				return 1;
			}

			double qp = getMaxRelease(rts);
			if(releaseArray[rts.step] > qp)
				releaseArray[rts.step] = qp;
			flowArray[rts.step] = -(releaseArray[rts.step]);
			
			// Mirrors the hindcast release into the flow parameter so that its value carries over
			// into the forecast steps.
			_flowParam.setValue(releaseArray[rts.step]);
		}
		else
		{
			flowArray[rts.step] = 0.;
			releaseArray[rts.step] = 0.;
			
			_flowParam.setValue(releaseArray[rts.step]);
		}
			
		return 0;
	}	
	
	public int computeForecastStep(RunTimeStep rts)
	{
		double controlledRelease;
		double qp;
		RssNode downstreamNode = element.getNode(1);
		Element downstreamElement;
		Function tempFunction;
		if(nodeFlowContainer == null || releaseContainer == null)
		{
			element.getSystem().printMessage("AdjustableDiversion:getForecastEquation - error in node connectivity");
			return 1;	
		}

		double[] flowArray = nodeFlowContainer.array;
		double[] releaseArray = releaseContainer.array;
		if(releaseArray == null || flowArray == null)
		{
			element.getSystem().printMessage("AdjustableDiversion:getForecastEquation - error finding time series");
			return 1;	
		}

		//flags 2, 3 and 4 get no diversion
		if(rts.flag != 4 && rts.flag != 2 && rts.flag != 3)
		{
			qp = getMaxRelease(rts);
			// Makes the available flow the controller's upper bound for this step, replacing
			// whatever max was set earlier.
			_flowParam.setMaxValue(qp);
			controlledRelease = _flowParam.getControlledValue(rts);
			// The arrays are written before the validity check, so an invalid controlled value is
			// already stored when the method returns 1.
			releaseArray[rts.step] = controlledRelease;
			flowArray[rts.step] = -(releaseArray[rts.step]);
			
			if(!RMAConst.isValidValue(controlledRelease))
			{
				return 1;
			}
			
			downstreamElement = downstreamNode.getDownstreamElement();
			tempFunction = null;
			if(downstreamElement != null)
				tempFunction = downstreamElement.getFunction();

			if(tempFunction instanceof Junction)
			{
				Junction junction = (Junction)tempFunction;
				// Subtracts the release from the junction's available flow so that the remaining
				// flow is reduced by this diversion.
				junction.setAvailableFlow(junction.getAvailableFlow() - controlledRelease);
			}
		}
		else
		{
			flowArray[rts.step] = 0.;
			releaseArray[rts.step] = 0.;
			
			_flowParam.setValue(releaseArray[rts.step]);
		}
			
		return 0;
	}
	
	/**
	 * Lists the outflow node's flow proxy and then the inflow node's, each only if it exists.
	 */
	public Vector getComputedTSRecordProxies()
	{
		Vector computedTSRecords = new Vector();
		
		RssNode downStreamNode = element.getNode(1);
		if(downStreamNode != null && downStreamNode.getTSRecordProxy(VID_NODE_FLOW) != null)
			computedTSRecords.addElement(downStreamNode.getTSRecordProxy(VID_NODE_FLOW));

		RssNode upStreamNode = element.getNode(0);
		if(upStreamNode != null && upStreamNode.getTSRecordProxy(VID_NODE_FLOW) != null)
			computedTSRecords.addElement(upStreamNode.getTSRecordProxy(VID_NODE_FLOW));
		
		return computedTSRecords;
	}
	
	public Object getFieldObject(Field field)
	{
		Object obj;
		try
		{
			// Reads through reflection, deferring to the superclass when this class is denied
			// access.
			obj = field.get(this);
		}
		catch(IllegalAccessException iae)
		{
			obj = super.getFieldObject(field);
		}
		
		return obj;
	}
	
	public boolean setFieldObject(Field field, Object obj)
	{
		try
		{
			// Falls back to the superclass on an access or argument mismatch, and returns true
			// only when the direct set succeeds.
			field.set(this, obj);
		}
		catch(IllegalAccessException iae)
		{
			return super.setFieldObject(field, obj);
		}
		catch(IllegalArgumentException iare)
		{
			return super.setFieldObject(field, obj);
		}
		
		return true;
	}
}
