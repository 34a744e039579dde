/*
 * Implements a per-reservoir hydropower operation rule that acts as the child of a system-wide
 * SystemHydropowerRule, which it finds by the stored parent index and caches after the first
 * successful lookup. Before a compute, initializeCompute registers the rule with its parent and
 * binds two output series, kinds 58 and 59, under the rule's proxy name. During the compute, the
 * energy and flow for a step are stored through setEnergyRequirement and setFlowRequirement, and
 * getOpValue then reads them back for that step. Most configuration settings mirror the parent and
 * can be filled in one call by copyParentInto, while proxy-list, performance and time-series
 * queries are passed on to the parent after local handling.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Reservoir Operations Rule which provides
 * max flow based on demand metric for power.
 * 
 */
public class SystemHydropowerOpRule
	extends OpRule 
	implements PowerGenerationOptions, DemandRuleInf
{
	static final long serialVersionUID =  4107932809076759290L;
	
	/**
	 * Besides m_parentRuleIndex, this is the only non-transient instance field, so these two are
	 * the only instance state kept by Java serialization; when true, getOpValue records negative
	 * infinity instead of a power value.
	 */
	boolean _contributeStorageOnly = false;
	/**
	 * Bound in initializeCompute to the kind-58 series; getOpValue writes the average power
	 * derived from the step's energy into it.
	 */
	transient doubleArrayContainer flowSeries;
	/**
	 * Bound in initializeCompute to the kind-59 series; holds energy per step in MWh, written by
	 * setEnergyRequirement and read by getOpValue.
	 */
	transient doubleArrayContainer energySeries;
	
	private transient boolean plantFactorEnabled = true;
	transient boolean independantPowerRequirement = false;
	
	
	public static final int LOCAL_GENERATION = 0;
	public static final int SPECIFY_GENERATION = 1;

	/**
	 * Starts at LOCAL_GENERATION, but setDailyGenerationPattern accepts any int without checking
	 * it against the two constants.
	 */
	transient int  dailyGenerationPattern = LOCAL_GENERATION;
	
	/** Generation pattern for the reservoir system as a whole
	 */
	transient PowerGenerationPatternContainer 
					powerPatternContainer = new PowerGenerationPatternContainer();
	
	/**
	 * Per reservoir generation patterns, keyed by reservoir index
	 */
	transient Hashtable<Object, PowerGenerationPatternContainer> resPowerPatternTable = null;
	
	/**
	 * Twelve entries, filled with negative infinity by both constructors before any values are
	 * set.
	 */
	transient double[] monthlyPowerRequirement = new double[12];
	transient SeasonalRecord seasonalPowerRequirement = new SeasonalRecord();	
	/**
	 * The setter accepts only 0 or 1.
	 */
	transient int requirementVariation = 0;
	/**
	 * The setter accepts only 10 through 14; the default 10 is one of them.
	 */
	transient int powerReqSpecification = 10;
	
	/**
	 * These day fields are checked with DayOfWeek.isValid in their setters; the initial zeros are
	 * not checked.
	 */
	transient int startingDay = 0;
	transient int dayBelongsToTerm = 0;
	transient int startDayOfPeriod = 0;
	/**
	 * The setter accepts only 0, 1 or 2.
	 */
	transient int generationPeriod = 0;
	// contributing reservoirs to the rule
	transient int reservoirIndexArray[]= new int[0];
	
	// this is the water account object for this rule
	transient WaterAccount waterAccount;
	
	/**
	 * Stays Integer.MIN_VALUE until setParentRuleIndex or copyParentInto assigns it.
	 */
	int m_parentRuleIndex = Integer.MIN_VALUE;  //index of the parent SystemHydropowerRule
	/**
	 * Cleared at the start of initializeCompute, so every compute looks the parent up again.
	 */
	private transient SystemHydropowerRule parentRule;	//the parent SystemHydropowerRule, looked up by index
	/**
	 * Set in initializeCompute when the reservoir has no power plants, and it suppresses the power
	 * value in getOpValue.
	 */
	private transient boolean noPowerPlants = false;

	/** Default constructor
	 * 
	 * Construct an uninitialized control rule
	 */
	public SystemHydropowerOpRule()
	{
		super();
		resetMonthlyRequirement();		
	}

	/** Constructor
	 * 
	 * @param name	The name of this rule
	 */
	public SystemHydropowerOpRule(String name)
	{
		super(name);
		resetMonthlyRequirement();		
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.Element#getElementDependencies(java.util.List)
	 */
	public void getElementDependencies(List list)
	{
		// Adds every other reservoir in the parent's system set as a dependency; the rule's own
		// reservoir, reservoirs the system cannot find, and entries already in the list are
		// skipped, so nothing is added twice.
		SystemHydropowerRule systemRule = getParentRule();
		
		if(systemRule == null)
			return;
		
		RssSystem system = getSystem();
		ReservoirElement sysRuleResElement = getReservoirElement();
		int systemRuleReservoirIndexArray[] = systemRule.getReservoirSystemIndicies();
		
		for(int i = 0; i < systemRuleReservoirIndexArray.length; i++)
		{
			if(systemRuleReservoirIndexArray[i] != sysRuleResElement.getIndex())
			{
				ReservoirElement element = system.findReservoir(systemRuleReservoirIndexArray[i]);
				
				if(element != null && !list.contains(element))
				{
					list.add(element);
				}
			}
		}		
	}
	
	/**
	 * Returns the parent SystemHydropowerRule, looking it up by index
	 * the first time.
	 */
	public SystemHydropowerRule getParentRule()
	{
		if(parentRule == null)
			parentRule = getSystem().getSystemHydropowerRule(getParentRuleIndex());
		return parentRule;
	}
	
	/**
	 * This rule sets no limits.
	 */
	public void evaluateLimits(RunTimeStep unused_t, int unused_firstStep)
	{
	}
	
	/**
	 * Set current energy (MWh) for the timestep
	 */
	public void setEnergyRequirement(RunTimeStep t, double energyInMegaWattHours)
	{
		// energySeries is null until initializeCompute succeeds; t.step is used directly as the
		// array index.
		energySeries.array[t.step] = energyInMegaWattHours;
	}
	
	
	public void setFlowRequirement(RunTimeStep t, double flow)
	{
		// The flow is dropped without notice when there is no base-class container.
		if(tsContainer != null)
			tsContainer.array[t.step] = flow;				
	}
	
	
	/**
	 * Get the maximum flow based on time series flow values.
	 */
	public OpValue getOpValue(RunTimeStep t)
	{
		if(tsContainer == null)
			return null;
				
		double energy = energySeries.array[t.step];		// in MWh
		double flow = tsContainer.array[t.step];
		
		// Converts energy over the step to average power: 240 MWh over a 360-minute step gives 240
		// / 360 * 60 = 40. It stays negative infinity when the rule only contributes storage, the
		// energy is not a valid value, or the reservoir has no plants.
		double ffp = Double.NEGATIVE_INFINITY;
		if (!_contributeStorageOnly && RMAConst.isValidValue(energy) && !noPowerPlants)
			ffp = (energy / t.getTimeStepMinutes()) * 60;
		flowSeries.array[t.step] = ffp;
		
		// The value fills the current step and the next decisionSteps - 1 steps, clipped at the
		// series end; with 4 decision steps at step 10 of a 12-entry series, only steps 10 and 11
		// get it.
		int decisionSteps = getController().getReservoirOp().getNumDecisionSteps();
		// add it into the array for the sim duration until next decision. 
			for(int dt=0; dt<decisionSteps; dt++)
				if(t.step+dt < flowSeries.array.length)
					flowSeries.array[t.step+dt] = ffp;
		
		// The power series has already been written at this point, so it is updated even when no
		// value is returned.
		if (!RMAConst.isValidValue(flow))
		{
			return null;
		}
	

		OpValue anOpValue = new OpValue();
			
		anOpValue.type = 0;
		// Boolean.getBoolean reads the JVM system property RSSYSPOWSPEC, so the type becomes 1
		// only when that property is set to "true", ignoring case.
		if(Boolean.getBoolean("RSSYSPOWSPEC"))
			anOpValue.type = 1;
		// The returned value is the stored flow for the step, not the power computed above.
		anOpValue.value = flow;
		return anOpValue;
	}
	
	
	public int getMaxPeriodSteps()
	{
		SystemHydropowerRule systemRule = getParentRule();
		// With no parent there is no period, so zero steps are reported.
		if(systemRule == null)
			return 0;
		return systemRule.getPeriodSteps();
	}
	
	
	public boolean useEnergyRequiredTimeSeries()
	{
		SystemHydropowerRule systemRule = getParentRule();
		if(systemRule == null)
			return false;
		return systemRule.useEnergyRequiredTimeSeries();
	}
	
	public void setUseEnergyRequiredTimeSeries(boolean useTS)
	{
		SystemHydropowerRule systemRule = getParentRule();
		// Without a parent the setting is silently not stored.
		if(systemRule == null)
			return;
		systemRule.setUseEnergyRequiredTimeSeries(useTS);
	}
	
	
	
	public boolean getContributeStorageOnly()
	{
		return _contributeStorageOnly;
	}
	
	public void setContributeStorageOnly(boolean enabled)
	{
		_contributeStorageOnly = enabled;
	}
	
	
	public boolean isLocalRule()
	{
		return false;
	}
	
	public boolean isDnstrmRule()
	{
		return false;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.DemandRuleInf#isPerAvgRule()
	 */
	public boolean isPerAvgRule()
	{
		return true;
	}	
	
	public int getDailyGenerationPattern()
	{
		return dailyGenerationPattern;
	}
	
	public void setDailyGenerationPattern(int pattern)
	{
		dailyGenerationPattern = pattern;	
	}
	
	/**
	 *  Prepare the containers for reading and writing.
	 * 
	 */
	public boolean initializeCompute()
	{
		// _controller must already be set, since it supplies the reservoir and, through it, the
		// system used for error messages.
		ReservoirElement mainResElement =
			_controller.getReservoirOp().getReservoirElement();
		RssSystem system = mainResElement.getSystem();
		
		// Clearing the series and the parent cache first means a failed setup leaves them null
		// rather than holding references from an earlier compute.
		flowSeries = null;
		energySeries = null;
		parentRule = null;
		
		super.initializeCompute();
		// Fills the parentRule cache; the early false return keeps the later steps from using a
		// missing parent.
		getParentRule();
		if(parentRule == null)
		{
			system.printErrorMessage(
				"SystemHydroPowerOpRule.initializeCompute: failed to find parent SystemHydropowerRule for rule "+getName());
			return false;
		}
		// Registers this rule with the parent under its own reservoir's index.
		parentRule.addChildRule(this, getReservoirElement().getIndex());
		
		// The same kind-58 and kind-59 pair that updateTSProxyList creates and
		// getActiveTSRecordProxies reports.
		flowSeries = getTSContainer(getTSProxyName(), 58);
		energySeries = getTSContainer(getTSProxyName(), 59);
		
		if(flowSeries == null || energySeries == null)
		{
			system.printErrorMessage(
					"SystemHydropowerOpRule: failed to get output power or energy time series container");
			return false;
		}
		PowerPlant[] plants = mainResElement.getPowerPlants();
		// A reservoir with a null or empty plant list still initializes, but getOpValue will
		// record no power for it.
		if(plants == null || plants.length < 1)
		{
			// this is not setup as a power reservoir.
			noPowerPlants = true;
		}
		return true;
	}
	
			
	/**
	 * Not used by this rule; always returns null.
	 */
	public OpValue evaluateRule(RunTimeStep t, double storage, int lastDecisionStep, boolean powerReleaseCalculated)
	{
		return null;
	}
	
	public void evaulatePerformance(RunTimeWindow runTimeWindow)
	{
		// Looks the parent up fresh instead of using the cached field, then forwards the window to
		// it.
		SystemHydropowerRule systemRule = 
			getSystem().getSystemHydropowerRule(getParentRuleIndex());
		
		if(systemRule == null)
			return;
		systemRule.evaulatePerformance(runTimeWindow);
	}


	public int getParentRuleIndex()
	{
		return m_parentRuleIndex;
	}

	public void setParentRuleIndex(int parentRuleReservoirIndex)
	{
		m_parentRuleIndex = parentRuleReservoirIndex;
	}
	
	public int[] getReservoirIndexArray()
	{
		if(reservoirIndexArray == null)
			return null;
		
		// Returns a copy, so callers cannot change the stored indices through it.
		int array[] = new int[reservoirIndexArray.length];
		System.arraycopy(reservoirIndexArray, 0, array, 0, reservoirIndexArray.length);
		return array;
	}

	public void setReservoirIndexArray(int[] resIndexArray)
	{
		// Null becomes an empty array, so the field never stays null after this setter.
		if(resIndexArray == null)
		{
			reservoirIndexArray = new int[0];
			return;
		}
		reservoirIndexArray = new int[resIndexArray.length];
		System.arraycopy(resIndexArray, 0, reservoirIndexArray, 0, reservoirIndexArray.length);
	}
	
	/**
	 * @return Returns the startingDay.
	 */
	public int getStartingDay()
	{
		return startingDay;
	}
	/**
	 * @param startingDay The startingDay to set.
	 */
	public void setStartingDay(int startingDay)
	{
		if(!DayOfWeek.isValid(startingDay))
		{		
			throw new IllegalArgumentException("Invalid Day being set in SystemHydropowerOpRule.setStartingDay()");
		}
		
		this.startingDay = startingDay;
	}
	/**
	 * @return Returns the dayBelongsToTerm.
	 */
	public int getDayBelongsToTerm()
	{
		return dayBelongsToTerm;
	}
	/**
	 * @param dayBelongsToTerm The dayBelongsToTerm to set.
	 */
	public void setDayBelongsToTerm(int dayBelongsToTerm)
	{
		if(!DayOfWeek.isValid(dayBelongsToTerm))
		{
			throw new IllegalArgumentException("Invalid Day being set in SystemHydropowerOpRule.setDayBelongsToTerm()");
		}
			
		this.dayBelongsToTerm = dayBelongsToTerm;
	}
	/**
	 * @return Returns the startDayOfPeriod.
	 */
	public int getStartDayOfPeriod()
	{
		return startDayOfPeriod;
	}
	/**
	 * @param startDayOfPeriod The startDayOfPeriod to set.
	 */
	public void setStartDayOfPeriod(int startDayOfPeriod)
	{
		if(!DayOfWeek.isValid(startDayOfPeriod))
		{			
			throw new IllegalArgumentException("Invalid Day being set in SystemHydropowerOpRule.setStartDayOfPeriod()");
		}
		
		this.startDayOfPeriod = startDayOfPeriod;
	}
	
	private void resetMonthlyRequirement()
	{
		Arrays.fill(monthlyPowerRequirement, Double.NEGATIVE_INFINITY);
	}
	
	/**
	 * @return the generation period
	 */
	public int getGenerationPeriod()
	{
		return generationPeriod;
	}
	/**
	 * @param generationPeriod the generation period (0, 1 or 2)
	 */
	public void setGenerationPeriod(int generationPeriod)
	{
		if(generationPeriod != 1 && 
			generationPeriod != 0 &&
			generationPeriod != 2)
		{			
			throw new IllegalArgumentException("Invalid geration period in SystemHydropowerOprRule.setGenerationPeriod()");
		}
		
		this.generationPeriod = generationPeriod;
	}
	
	
	public double[] getMonthlyPowerRequirement()
	{
		double returnArray[] = new double[monthlyPowerRequirement.length];
		System.arraycopy(monthlyPowerRequirement, 0, returnArray, 0, monthlyPowerRequirement.length);
		return returnArray;
	}
	
	public void setMonthlyPowerRequirement( double[] mpr)
	{
		if(mpr == null)
			return;
		
		
		// Copies at most twelve values: a six-entry input overwrites the first six months and
		// leaves the rest as they were, and a longer input is cut at twelve.
		System.arraycopy(mpr, 0, monthlyPowerRequirement, 0,
			(mpr.length <= monthlyPowerRequirement.length)?
				mpr.length:monthlyPowerRequirement.length);
	}
	
	/**
	 * @return SeasonalRecord 
	 */
	public SeasonalRecord getSeasonalPowerRequirement()
	{
		// The stored record gets the rule's current unit system on each call before it is handed
		// out.
		seasonalPowerRequirement.setUnitSystem(this.getUnitSystem());
		return seasonalPowerRequirement;
	}
	/**
	 * @param sr
	 */
	public void setSeasonalPowerRequirement(SeasonalRecord sr)
	{
		// A null record is ignored and the current one is kept.
		if(sr == null)
			return;
		
		seasonalPowerRequirement = sr;
	}
	
	public void setRequirementVariation(int variation)
	{
		if((variation != 0) && 
			(variation != 1))
		{
			throw new IllegalArgumentException("Invalid HydroPower Variation Requirement");
		}
		requirementVariation = variation;		
	}
	
	public int getRequirementVariation()
	{
		return requirementVariation;
	}		
	
	
	public int getPowerReqSpecification()
	{
		return powerReqSpecification;
	}
	
	public void setPowerReqSpecification(int specification)
	{
		if((specification != 10) &&
				(specification != 11) &&
				(specification != 12) &&
				(specification != 13) &&
				(specification != 14))
		{
			throw new IllegalArgumentException("Invalid Power Requirement Specification in SystemHydropowerOpRule.setPowerReqSpecifaction()");
		}		
		powerReqSpecification = specification;
	}
	
	public void setUsePlantFactor(boolean value)
	{
		plantFactorEnabled = value;
	}
	
	public boolean usePlantFactor()
	{
		return plantFactorEnabled;
	}
	
	/** return the generation pattern container 
	 */
	public PowerGenerationPatternContainer getPowerPatternContainer()
	{
		return powerPatternContainer;
	}
	
	public void  setPowerPatternContainer(PowerGenerationPatternContainer container)
	{
		powerPatternContainer = container;
	}

	public PowerGenerationPatternContainer getResPowerPatternContainer(int resIndex)
	{		
		// The table is created lazily, and an unknown index gets a new empty container that is
		// stored, so this never returns null but can grow the table.
		if(resPowerPatternTable == null)
		{
			resPowerPatternTable = new Hashtable<Object, PowerGenerationPatternContainer>();
		}
		
		Integer idx = new Integer(resIndex);
		PowerGenerationPatternContainer container = resPowerPatternTable.get(idx);
		if(container == null)
		{
			container = new PowerGenerationPatternContainer();
			resPowerPatternTable.put(idx, container);
		}
		
		return container;
	}
	
	public void setResPowerPatternContainer(
			int resIndex, PowerGenerationPatternContainer container)
	{		
		if(resPowerPatternTable == null)
		{
			resPowerPatternTable = new Hashtable<Object, PowerGenerationPatternContainer>();
		}
		
		Integer idx = new Integer(resIndex);
		// Hashtable rejects a null container with a NullPointerException.
		resPowerPatternTable.put(idx, container);
	}
	
	public Hashtable<Object, PowerGenerationPatternContainer> getResPowerPatternTable()
	{
		// Can be null if neither pattern-table method nor copyParentInto has run yet.
		return resPowerPatternTable;
	}
	
	
	
	public void copyParentInto(SystemHydropowerRule rule)
	{
		// Overwrites the name, description and all requirement settings with the parent's, and
		// takes the parent's own index as the parent index. Only the pattern container is cloned
		// here; the other values are stored as the parent's getters return them, and
		// _contributeStorageOnly is left unchanged.
		setName(rule.getName());
		setDescription(rule.getDescription());
		plantFactorEnabled = rule.usePlantFactor();
		independantPowerRequirement = rule.useIndependantPowerRequirement();
		dailyGenerationPattern = rule.getDailyGenerationPattern();
		powerPatternContainer = (PowerGenerationPatternContainer) rule.getPowerPatternContainer().clone();
		resPowerPatternTable = rule.getResGenPatternTableClone();
		monthlyPowerRequirement = rule.getMonthlyPowerRequirement();
		seasonalPowerRequirement = rule.getSeasonalPowerRequirement();
		requirementVariation = rule.getRequirementVariation();		
		powerReqSpecification = rule.getPowerReqSpecification();
		startingDay = rule.getStartingDay();
		dayBelongsToTerm = rule.getDayBelongsToTerm();
		startDayOfPeriod = rule.getStartDayOfPeriod();
		generationPeriod = rule.getGenerationPeriod();
		reservoirIndexArray = rule.getReservoirSystemIndicies();
		m_parentRuleIndex = rule.getIndex();
	}
	
	public boolean useIndependantPowerRequirement()
	{
		return independantPowerRequirement;
	}
	
	public void setIndependantPowerRequirement(boolean value)
	{
		independantPowerRequirement = value;
	}
	
	public int getRuleLimitType()
	{
		return 0;
	}
	
	public Vector getActiveTSRecordProxies(Vector vector, int ruleContext)
	{
		// pick up the base class time series
		vector =  super.getActiveTSRecordProxies(vector, ruleContext);
		
		// Only context 0 adds this rule's two output series; the parent, found by a fresh lookup,
		// then appends its own series to the same vector.
		if( ruleContext == 0)
		{
			TSRecordProxy tsRecord = getTSRecordProxy(getTSProxyName(), 58);
			if(tsRecord != null)
				vector.addElement(tsRecord);	
			tsRecord = getTSRecordProxy(getTSProxyName(), 59);
			if(tsRecord != null)
				vector.addElement(tsRecord);	
		}
		
		// now pickup parent rule time series, if any. 
		SystemHydropowerRule systemRule = 
			getSystem().getSystemHydropowerRule(getParentRuleIndex());
			if(systemRule != null)
				return systemRule.getActiveTSRecordProxies(vector, ruleContext);
			else
				return vector;
			
	}

	public void updateTSProxyList()
	{
			super.updateTSProxyList();
		
		// Each proxy is added only when it is missing, so repeated calls do not create duplicates.
		if(getTSRecordProxy(getTSProxyName(), 58) == null)
	    {	
    		addTSRecordProxy(getTSProxyName(), 58);	
	    }		
		
		if(getTSRecordProxy(getTSProxyName(), 59) == null)
	    {	
    		addTSRecordProxy(getTSProxyName(), 59);	
	    }	
		
		SystemHydropowerRule systemRule = 
			getSystem().getSystemHydropowerRule(getParentRuleIndex());
		// Keeps the parent's proxy list in step with this rule's list.
		if(systemRule != null)
			systemRule.updateTSProxyList();
	}	
	

	/**
	 * Clears the ts proxy list here and in the parent rule
	 */
	public void clearTSProxyList()
	{
		super.clearTSProxyList();
		SystemHydropowerRule systemRule = 
			getSystem().getSystemHydropowerRule(getParentRuleIndex());
		// Without a parent, only this rule's list is cleared.
		if(systemRule != null)
			systemRule.clearTSProxyList();
	}	
	
	protected AdjustableFlow getAdjustableFlow()
	{
		// Returns the release element's function only when it is an AdjustableFlow, and null
		// otherwise.
		Function func = _controller.getReleaseElement().getFunction();
		if (func instanceof AdjustableFlow)
			return (AdjustableFlow)func;
		else
			return null;
	}
	
	
	//--------------------------------
	//--- reflective field access
	//--------------------------------
	public Object getFieldObject(Field field)
	{
		try
		{
			// If the field cannot be read from this object, the base class is asked instead.
			return field.get(this);
		}
		catch(IllegalAccessException iae)
		{}
		return super.getFieldObject(field);
	}
	
	public boolean setFieldObject(Field field, Object obj)
	{
		try
		{
			// An access failure or a value of the wrong type falls through to the base class, and
			// its result is returned.
			field.set(this, obj);
			return true;
		}
		catch(IllegalAccessException iae)
		{}
		catch(IllegalArgumentException iae)
		{}
		return super.setFieldObject(field, obj);
	}
	
	public synchronized Object clone() 
	{
		SystemHydropowerOpRule aCopy = (SystemHydropowerOpRule) super.clone();
		// powerPatternContainer, the monthly array and the per reservoir pattern table are
		// replaced with copies here. Other reference fields keep whatever super.clone gives them.
		aCopy.powerPatternContainer = (PowerGenerationPatternContainer) this.powerPatternContainer.clone();
		if(this.monthlyPowerRequirement != null)
			aCopy.monthlyPowerRequirement = this.monthlyPowerRequirement.clone();
		if(this.resPowerPatternTable != null)
		{
			aCopy.resPowerPatternTable = new Hashtable<Object, PowerGenerationPatternContainer>();
			// Keys are shared with the original, while each container value is cloned.
			for(Map.Entry<Object, PowerGenerationPatternContainer> e : this.resPowerPatternTable.entrySet())
				aCopy.resPowerPatternTable.put(e.getKey(), (PowerGenerationPatternContainer) e.getValue().clone());
		}
		return aCopy;
	}
	
	
	//---------------
	// Report stuff
	//---------------
	public void outputReport( hec.rss.model.reports.AltInputReportPreferences pref, org.jdom.Element parent)
	{
		super.outputReport(pref, parent);
		parent.setAttribute("Rule", "HydropowerSystemHydropower");
		parent.setAttribute("PowerVaries", Integer.toString(requirementVariation));
		parent.setAttribute("SpecifiedAs", Integer.toString(powerReqSpecification));
		parent.setAttribute("StartingDay", Integer.toString(startingDay));
		parent.setAttribute("DayBelongsToTerm", Integer.toString(dayBelongsToTerm));
		// The DayofPeriod attribute carries generationPeriod.
		parent.setAttribute("DayofPeriod", Integer.toString(generationPeriod));
		parent.setAttribute("StartDayofPeriod", Integer.toString(startDayOfPeriod));
		parent.setAttribute("PowerGenerationPattern", 
			Integer.toString(getDailyGenerationPattern()));
		
		
		org.jdom.Element seasonalTimesTable = new org.jdom.Element("Seasonal_Times");
		parent.addContent(seasonalTimesTable);
		// Seasonal times and data are written as separate array elements; the reservoir IDs come
		// from the copying getter.
		XMLUtilities.createArrayElements(seasonalTimesTable, seasonalPowerRequirement.getTimeArray());

		org.jdom.Element seasonalDataTable = new org.jdom.Element("Seasonal_Data");
		parent.addContent(seasonalDataTable);
		XMLUtilities.createArrayElements(seasonalDataTable, seasonalPowerRequirement.getDataArray());
		
		org.jdom.Element contributingReservoirIdTabe = new org.jdom.Element("ContibutingReservoirIDs");
		parent.addContent(contributingReservoirIdTabe);
		XMLUtilities.createArrayElements(contributingReservoirIdTabe, getReservoirIndexArray());
		

		org.jdom.Element powerGenerationPattern = new org.jdom.Element("PowerGenerationPattern");
		parent.addContent(powerGenerationPattern);
		// The pattern container writes its own report under the new element.
		getPowerPatternContainer().outputReport(pref, powerGenerationPattern);
		
	}

	public WaterAccount getWaterAccount()
	{
		return waterAccount;
	}

	public void setWaterAccount(WaterAccount account)
	{
		waterAccount = account;
	}

		
}
