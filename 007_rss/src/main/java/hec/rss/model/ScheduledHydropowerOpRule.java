package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAConst;

public class ScheduledHydropowerOpRule extends OpRule implements AsciiSerializable, Serializable, Cloneable, PowerGenerationOptions,DemandRuleInf

{
	  static final long serialVersionUID =  3102838807242423859L;
	
	public static final int UNDEFINED = -1;
	
	transient doubleArrayContainer releaseSeries;
	transient doubleArrayContainer storageAltSeries;
	transient doubleArrayContainer storageSeries;
	transient doubleArrayContainer powerRateSeries;
	transient doubleArrayContainer energyRequirementSeries; 
	transient doubleArrayContainer energyLimitSeries;
	transient doubleArrayContainer cumulativeEnergySeries;
	transient doubleArrayContainer limitSeries;
	transient doubleArrayContainer deficitSeries;
	transient AdjustableFlow controlledOutlet;
	transient org.jdom.Element outputElement;
	transient double pendingValue=0.;
	transient int cachedIndex=-1;
	transient TailwaterElevation tailwater;
	transient doubleArrayContainer capacitySeries;
	transient doubleArrayContainer flowSeries;
	transient WaterAccount waterAccount;
	

	protected boolean m_independantPowerReq = false; 
	protected boolean m_usePlantFactor = true;
	protected boolean m_systemPwrGenSeasonal = false;	

	protected PowerGenerationPatternContainer m_patternContainer = new PowerGenerationPatternContainer();
	protected SeasonalRecord _seasonalPowerRequirement = new SeasonalRecord();		
	
	protected int m_powerReqVariation = 0; //0=Constant   1=Seasonal
	protected int m_powerReqSpecifiedAs = 13;
	protected int m_startingDay = 0;
	protected int m_dayBelongsToTerm = 0;
	protected int m_startDayOfPeriod = 0;
	protected int m_generationPeriod = 0;

	private static int _mdays[];
	static
	{
		_mdays=new int[12];
		_mdays[0]=31;
		_mdays[1]=28;
		_mdays[2]=31;
		_mdays[3]=30;
		_mdays[4]=31;
		_mdays[5]=30;
		_mdays[6]=31;
		_mdays[7]=31;
		_mdays[8]=30;
		_mdays[9]=31;
		_mdays[10]=30;
		_mdays[11]=31;
	}

	public ScheduledHydropowerOpRule()
	{
		super();
	}

	/**
	 * Constructor
	 * @param name the name of the rule
	 */
	public ScheduledHydropowerOpRule(String name)
	{
		super(name);
	}

	/**
	 * Get the TSRecordProxy that will be linked to the release or target value.
	 * @return the TSRecordProxy associated with the release or target value.
	 */
	@Override
	public TSRecordProxy getTargetTSRecordProxy()
	{
		// This also sets controlledOutlet as a side effect when the release function is an
		// AdjustableFlow. Otherwise it returns null.
		TSRecordProxy trp = null;
		Function function=_controller.getReleaseElement().getFunction();
		if(function instanceof AdjustableFlow)
		{
			controlledOutlet=(AdjustableFlow)function;
			// This is the same type code 53 as the flow series taken from this outlet in
			// initializeCompute.
			trp = controlledOutlet.getTSRecordProxy(VID_PWR_ENGYGEN);
		}
				
		return trp;

	}


	/**
	 * Calculate the min and max limits for the current time step.
	 * @param rts the current time step.
	 * @param com the outlet index
	 */
	@Override
	public void evaluateLimits(RunTimeStep rts, int com)
	{
		double Fieldtotal=1.0;

		if(getUnitSystem()==2)
		{
			// 1 cfs= 28.32 l/s
			Fieldtotal=0.028344671201814057;
		}


		double con=1.0*Fieldtotal;
		
		// index of the time series 
		int index=rts.step-1;
		// Reads the previous step's storage and capacity. On step 0 it reads step 0 itself.
		if(index<0) index=0;

		Storage storage = _controller.getReservoirOp().getReservoirElement().getStorageFunction();
		double asrez=storageSeries.array[index];
		double timeStepInHours=rts.getTimeStepSeconds()/3600.;
		// controlledOutlet must already be set by initializeCompute, which returns false when the
		// release function is not an AdjustableFlow.
		PowerPlant plant = controlledOutlet.getPowerPlant();
		
		double tailwaterelev = plant.getTailwaterElevation(rts);
		double polelev = plant.getPoolElevation(rts); 
		plant.calculateAvailablePowerCapacity(polelev, tailwaterelev);
		
		
		double maxdt=0.0;
		double maxpowact=0.0;
		if(RMAConst.isValidValue(capacitySeries.array[index]))
			maxdt = capacitySeries.array[index];
	
		double powerGenerationRate = 0;
		double limit  = 0;
		
		double x = getEnergyReguirement( rts , polelev);
		// A negative requirement is treated as no generation.
		if (x < 0 && RMAConst.isValidValue(x))
			x = 0;
		
		energyRequirementSeries.array[rts.step] = x;

		if(!RMAConst.isValidValue(x))
		{
			// An invalid requirement marks both the rate and the limit as undefined for this step.
			// getOpValue then returns null.
			powerRateSeries.array[rts.step] = -Float.MAX_VALUE;
			tsContainer.array[rts.step] = -Float.MAX_VALUE;
			return;
		}
		
		if (x == 0.0)
		{
			powerRateSeries.array[rts.step] = 0.0;
		    tsContainer.array[rts.step] = 0.0;
		}
		else
		{
			// Turns the energy for one step into a rate per hour. 120 over a 60-minute step gives
			// 120; over a 360-minute step it gives 20.
			powerGenerationRate = x/(rts.getTimeStepMinutes())* 60.;  
			powerRateSeries.array[rts.step] = powerGenerationRate;

			
			limit  = _controller.getPowerPlantRelease(rts, powerGenerationRate);

			tsContainer.array[rts.step] = limit;
			if(!RMAConst.isValidValue(limit))
			{
				tsContainer.array[rts.step] = -Float.MAX_VALUE;
				return;
			}
		}
		//
		// store Power Generation rate long the decision time step
		//
		int max = getController().getReservoirOp().getNumDecisionSteps();
		
		// Copies the rate and limit forward over the decision steps, starting at the current step
		// and stopping at the end of the arrays. A zero requirement copies zero for both.
		for (int i = 0; i < max; i++)
		{
			if (rts.step + i < powerRateSeries.array.length)
			{
				powerRateSeries.array[rts.step + i] = powerGenerationRate;
				tsContainer.array[rts.step + i] = limit;
			}
		}
	}


	/**
	 * Get the release limit for the time step,
	 * based on the limits calculated in <i>evaluateLimits</i>.
	 *
	 * @param rts the current time step.
	 * @return the value for the time step, or null if it is undefined.
	 */
	@Override
	public OpValue getOpValue(RunTimeStep rts)
	{
		// A step that evaluateLimits left undefined yields null rather than a value.
		if(!RMAConst.isValidValue(tsContainer.array[rts.step]))
			return null;
		OpValue opval = new OpValue();
		opval.value = tsContainer.array[rts.step];
			
		opval.type = 0; 
			
		return opval;
		
	
	}


	/**
	 * Works out, for each step of the window, the running total of flowSeries within its
	 * generation period. On the last step of each period it also records the shortfall against the
	 * energy requirement. The steps are read from the lookback time onward.
	 */
	@Override
	public void evaulatePerformance(RunTimeWindow window)
	{
		//Get the system for the rule
		RssSystem system = getSystem();

		//Set the intervals, lookback, simulation
		RunTimeStep evalrts = window.getRunTimeStepAtTime(window.getLookbackTime());

		//Calculate some standard time parameters
		int dssTimeStep = evalrts.getTimeStepSeconds();
		int pendingvalue = evalrts.rtw.getNumSteps();
		HecTime evalhectime = evalrts.getHecTime();
		
		// A time of exactly midnight counts as the end of the previous day. With hourly steps,
		// 01:00 gives index 0 and midnight gives 86400/3600-1 = 23, the last step of the day.
		int secsPastMidnight = evalhectime.secondsSinceMidnight();
		if (secsPastMidnight == 0)
			secsPastMidnight = 24 *3600;
		
		int index = 0;
		int timeStepsPerGenerationPeriod = 1;
		double cumulativeEnergyRequirement = 0.0;

		// Determine the number of time steps in the generation period and the
		// position of the lookback step within that period (index).
		// Daily: steps since midnight.
		// Weekly: steps since midnight plus the steps of the days since the
		// start day of the period.
		// Otherwise every time step is its own period.
		  
		if (m_generationPeriod == 1) 
		{
		   // Integer division, so a step that does not divide a day evenly is truncated. A 7-hour
		   // step gives 86400/25200 = 3 steps per day.
		   timeStepsPerGenerationPeriod = (86400 / dssTimeStep);
		   index = (secsPastMidnight/dssTimeStep) - 1;
	    }
	    else if (m_generationPeriod != 0) 
	    {
	       // Any nonzero value other than 1 is treated as weekly. setGenerationPeriod only accepts
	       // 2 here.
	       timeStepsPerGenerationPeriod = (604800 / dssTimeStep);
	       int dayOfWeek = RunTimeStep.getDayOfWeek(evalhectime);
	       int days = dayOfWeek - m_startDayOfPeriod;
	       if (days < 0) 
	       {
	          // Wraps days back into 0..6. With a start day of 2 and a current day of 1, days = -1
	          // + 7 = 6.
	          days += 7;
	       }
	        index = (secsPastMidnight/dssTimeStep) - 1  + ((days * 86400) / dssTimeStep);       
		}
		else    
	    {
	       index = 0;
	    }

		int numSteps = window.getNumSteps();

		// Runs through numSteps inclusive, so every series written here needs numSteps+1 entries.
		for (int i = 0; i<= numSteps; i++)
		{	
			evalrts.step = i;
			  
			if (index == 0) //Reset the cumulative requirement at the start of each Period
				cumulativeEnergyRequirement = 0.0;
			
		    cumulativeEnergyRequirement += flowSeries.array[i];
		    
		    cumulativeEnergySeries.array[i] = cumulativeEnergyRequirement;
	
		    if (index == (timeStepsPerGenerationPeriod -1)) //Write the requirement for last timeStep
		    {
		    	// The shortfall is clipped to at most zero, so a surplus is recorded as 0. Steps
		    	// that do not end a period are marked undefined.
		    	deficitSeries.array[i] = cumulativeEnergySeries.array[i] - energyRequirementSeries.array[i];
				if (deficitSeries.array[i] > 0.0)
					deficitSeries.array[i] = 0.0;
	    	}
		    else
			{
				deficitSeries.array[i] = -Float.MAX_VALUE;
			}
				
		    index++;
		     // Wraps to the next period. With a period of one step, index stays 0, so every step
		     // resets and writes its own deficit.
		     if (index == timeStepsPerGenerationPeriod)
		        index = 0;

    	}
	}

	public PowerGenerationPatternContainer getPowerPatternContainer()
	{
		return m_patternContainer;
	}
	
	@Override
	public void setRequirementVariation(int stValue) 
	{
		// Only 0 (constant) and 1 (seasonal) are accepted.
		if ( (stValue == 0) || (stValue == 1) ) 
		{
			m_powerReqVariation = stValue;
		} 
		else
		{
			throw new IllegalArgumentException("Invalid HydroPower Variation Requirement");
		}

	}


	@Override
	public int getRequirementVariation() 
	{
		return m_powerReqVariation;
	}


	/**
	* Set starting day.
   	* 
	* @param nDay the day to start on per DayOfWeek
	*/
	@Override
	public void setStartingDay(int nDay)
	{
		if (!DayOfWeek.isValid(nDay))
			throw new IllegalArgumentException("Invalid Day being set in SystemHydropowerOpRule.setStartingDay()");
		m_startingDay = nDay;
      
	}

	/**
	* Gets day to start on.
	*
	* @return the day to start on per DayOfWeek
	* @see DayOfWeek
	**/
	@Override
	public int getStartingDay()
	{
		return m_startingDay;
	}

	/**
	* Gets day belonging to which term.
	*
	* @return the day belonging to which term per DayOfWeek
	* @see DayOfWeek
	**/
	@Override
	public int getDayBelongsToTerm()
	{
		return m_dayBelongsToTerm;
	}

	/**
	* Sets the day belonging to which term.
	*
	* @param nDay - day belonging to term
	* @see DayOfWeek
	**/
	@Override
	public void setDayBelongsToTerm( int nDay )
	{
		if (DayOfWeek.isValid(nDay))
			m_dayBelongsToTerm = nDay;
		else
			throw new IllegalArgumentException("Invalid Day being set in SystemHydropowerOpRule.setDayBelongsToTerm()");
	}

	/**
	* Gets start day of period.
	*
	* @return the start day of period per DayOfWeek
	* @see DayOfWeek
	**/
	@Override
	public int getStartDayOfPeriod()
	{
		return m_startDayOfPeriod;
	}

	/**
	* Sets Starting Day For Period
	*
	* @see DayOfWeek
	**/
	@Override
	public void setStartDayOfPeriod( int nDay )
	{
		if (DayOfWeek.isValid(nDay))
			m_startDayOfPeriod = nDay;
		else
			throw new IllegalArgumentException("Invalid Day being set in SystemHydropowerOpRule.setStartDayOfPeriod()");
	}

	@Override
	public void setGenerationPeriod(int nVal) 
	{
		// In evaulatePerformance, 1 means daily, 2 means weekly, and 0 makes each step its own
		// period.
		if ( (nVal == 1) || (nVal == 0) || (nVal == 2) ) 
		{
			m_generationPeriod = nVal;
		} else
		{
			throw new IllegalArgumentException("Invalid geration period in SystemHydropowerOprRule.setGenerationPeriod()");
		}
	}

	@Override
	public void setPowerReqSpecification(int stAs) 
	{
		// Only codes 10 to 14 are accepted. The default is 13.
		if ( (stAs == 10) || (stAs == 11) || (stAs==12) ||
		     stAs == 13 || stAs == 14) 
		{
			m_powerReqSpecifiedAs = stAs;
		}else
		{
			throw new IllegalArgumentException("Invalid Power Requirement Specification in SystemHydropowerOpRule.setPowerReqSpecifaction()");
		}
	}	
 
	@Override
	public int getPowerReqSpecification() 
	{
		return m_powerReqSpecifiedAs;
	}	


	@Override
	public int getGenerationPeriod() 
	{
		return m_generationPeriod;
	}

	@Override
	public boolean initializeCompute()
	{
		RssSystem system=_controller.getReservoirOp().
			getReservoirElement().getSystem();

		// Cleared before super.initializeCompute, so a failed set-up leaves no series from an
		// earlier compute.
		storageSeries=null;
		storageAltSeries=null;
		releaseSeries=null;
		powerRateSeries = null;
		energyRequirementSeries = null;
		energyLimitSeries = null;
		cumulativeEnergySeries = null;
		limitSeries = null;
		deficitSeries = null;


		if(!super.initializeCompute())
		{
			return false;
		}

		// storage time series
		Storage st = _controller.getReservoirOp().
			getReservoirElement().getStorageFunction();

		storageSeries=st.getTSContainer(VID_POOL_ELEV);
		storageAltSeries=st.getTSContainer(VID_POOL_NETINFLOW);
		releaseSeries=_controller.getReleaseTSContainer();

		// Release Function
		controlledOutlet = null;
		Function rel = _controller.getReleaseElement().getFunction();
		if (rel instanceof AdjustableFlow)
		{
			controlledOutlet = (AdjustableFlow)rel;
		}
		
		// These rule series are fetched before the outlet and plant checks, so they are set even
		// when set-up then fails.
		powerRateSeries = getTSContainer(VID_PWR_REQUIRED);
		energyRequirementSeries = getTSContainer( VID_PWR_ENGYREQD );
		energyLimitSeries = getTSContainer(VID_PWR_ENGYPERREQD);
		cumulativeEnergySeries = getTSContainer( VID_PWR_ENGYPERGEN);
		limitSeries = getTSContainer( VID_PWR_ENGYPATTERN);
		deficitSeries = getTSContainer( VID_PWR_ENGYVIOL);

		if (controlledOutlet== null)
		{
			system.printErrorMessage(
				"ScheduledHydropowerOpRule.initializeCompute: There is no Controlled Outlet associated with " +
				system.getNameForKeyString( _controller.getName() ));
			return false;
		}
		if(getPowerPlant()==null)
		{
			system.printErrorMessage(
				"ScheduledHydropowerOpRule.initializeCompute: There is no Power Plant associated with " +
				system.getNameForKeyString( _controller.getName() ));
			return false;
		}
		if(getPowerPlant().getAssociatedTailwater()==null)
		{
			system.printErrorMessage(
				"ScheduledHydropowerOpRule.initializeCompute: There is no Tailwater associated with the Power Plant for " +
				system.getNameForKeyString( _controller.getName() ));
			return false;
		}
		// Fetched only after the checks, since both need controlledOutlet to be non-null.
		capacitySeries = controlledOutlet.getTSContainer(VID_PWR_PWRCAP);
		
		flowSeries=null;
		flowSeries = controlledOutlet.getTSContainer(VID_PWR_ENGYGEN);
				
		return true;
	}	
	
	/**
	 * The demand argument is not used. The value comes only from evaluateLimits for this step.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep rts,double demand)
	{
		evaluateLimits( rts, 0 );
		return getOpValue(rts);
	}


	//Overridden by subclasses based on actual rules 
	protected double getEnergyReguirement(RunTimeStep rts, double poolElev) 
	{
		return 0.;
	}


	protected PowerPlant getPowerPlant()
	{
		PowerPlant powerplant=null;

		Function function=_controller.getReleaseElement().getFunction();
		if(function instanceof AdjustableFlow)
		{
			powerplant=((AdjustableFlow)function).getPowerPlant();
		}
		return powerplant;
	}

	protected AdjustableFlow getAdjustableFlow()
	{

		Function function=_controller.getReleaseElement().getFunction();
		if(function instanceof AdjustableFlow)
		{
			return (AdjustableFlow)function;
		}
		return null;
	}
	
	/**
	 * month01 is zero-based, and February is always 28 days here. Out-of-range months, or a
	 * missing, invalid or zero capacity, give NEGATIVE_INFINITY. For example, 31 days * 24 * 100
	 * gives 74400.
	 */
	public double getMonthlyEngergyCapacity(int month01)
	{
		double monthlyCapacityMWH = Double.NEGATIVE_INFINITY;
		if( month01 < 0 || month01 > 11 )
			return monthlyCapacityMWH;
		int daysPerMonth = _mdays[month01];
		
		    PowerPlant plant = getPowerPlant();
			if (plant == null || ! RMAConst.isValidValue(plant.getCapacity())
					|| (plant.getCapacity() == 0.0))
				return monthlyCapacityMWH;

			
			monthlyCapacityMWH = (double) daysPerMonth * 24.0 * plant.getCapacity();
		
		return monthlyCapacityMWH;		
	}
	
	/**
	 * Clone this instance.
	 * @return the cloned object
	 */
	@Override
	public Object clone()
	{
	  // The generation pattern and seasonal requirement are copied, so editing them on one rule
	  // leaves the other unchanged.
	  ScheduledHydropowerOpRule newrule = (ScheduledHydropowerOpRule)super.clone();
	  newrule.m_patternContainer = (PowerGenerationPatternContainer) m_patternContainer.clone();
	  try
	  {
	    newrule._seasonalPowerRequirement = (SeasonalRecord) _seasonalPowerRequirement.clone();
	  }
	  catch (CloneNotSupportedException e)
	  {
	    return null;
	  }

	  return newrule;

	}
	
	protected static int getLastDayOfMonth(HecTime evalhectime)
	{
		// HecTime months are one-based, so 1 here is February.
		int month = evalhectime.month() - 1;
		int daysThisMonth = 30;
		
		int year = evalhectime.year();
		// Gregorian leap rule: 2000 gives 29 days, 1900 gives 28.
		if (month==1 && ((year%4)==0) && ((year%100!=0)||(year%400==0))) 
		{
			daysThisMonth = 29;
		}
		else
		{
			daysThisMonth = _mdays[month];
		}
		return daysThisMonth;
	}
	
	@Override
	public int getRuleLimitType()
	{
		return 0;
	}
	
	@Override
	public Vector getActiveTSRecordProxies(Vector tsrs, int flag)
	{
		tsrs=super.getActiveTSRecordProxies(tsrs,flag);

		// Only flag 0 adds this rule's own series; other flags return only what super gives.
		if(flag==0)
		{
			// add the time series
			TSRecordProxy trp=null;

			trp=getTSRecordProxy(VID_PWR_REQUIRED);
			if(trp!=null)
			{
				tsrs.addElement(trp);
			}
			trp=getTSRecordProxy(VID_PWR_ENGYREQD);
			if(trp!=null)
			{
				tsrs.addElement(trp);
			}
			trp=getTSRecordProxy(VID_PWR_ENGYPATTERN);
			if(trp!=null)
			{
				tsrs.addElement(trp);
			}
			trp=getTSRecordProxy(VID_PWR_ENGYPERGEN);
			if(trp!=null)
			{
				tsrs.addElement(trp);
			}
			trp=getTSRecordProxy(VID_PWR_ENGYPERREQD);
			if(trp!=null)
			{
				tsrs.addElement(trp);
			}
			trp=getTSRecordProxy(VID_PWR_ENGYVIOL);
			if(trp!=null)
			{
				tsrs.addElement(trp);
			}
			}
			return tsrs;
		
	}	

	@Override
	public void updateTSProxyList()
	{
		super.updateTSProxyList();
		String rtsid=getTSProxyName();
		TSRecordProxy trp;
		//
		// Generation Rate
		// 
	 trp = getTSRecordProxy(rtsid, 58);
	 if (trp == null) 
	 {
		 addTSRecordProxy(rtsid, 58);
	 }
	 
	//
	//Generation Limit 
	// 
	trp = getTSRecordProxy(rtsid, 155);
	if (trp == null) 
	{
		addTSRecordProxy(rtsid, 155);
	}
	//
	//Generation Cumulative 
	// 
	trp = getTSRecordProxy(rtsid, 156);
	if (trp == null) 
	{
		addTSRecordProxy(rtsid, 156);
	}

	//
	//Generation Energy Limit 
	// 
	trp = getTSRecordProxy(rtsid, 157);
	if (trp == null) 
	{
		addTSRecordProxy(rtsid, 157);
	}
	//
	//Generation Energy Requirement
	// 
	trp = getTSRecordProxy(rtsid, 59);
	if (trp == null) 
	{
		addTSRecordProxy(rtsid, 59);
	}
	
	//
	//Generation Deficit
	// 
	trp = getTSRecordProxy(rtsid, 159);
	if (trp == null) 
	{
		addTSRecordProxy(rtsid, 159);
	}
	}
	   

	/**
	 * Gets the value of a class attribute with the given Field.
	 *
	 * @param f the Field.
	 * @return the value of the parameter
	 */
	@Override
	public Object getFieldObject(Field f)
	{
		Object obj=null;
		try
		{
			obj=f.get(this);
		}
		catch(IllegalAccessException e)
		{
			// Fields this class cannot access are left to the superclass.
			obj=super.getFieldObject(f);
		}
		return obj;
	}

	/**
	 * Sets the value of a class attribute with the given Field.
	 *
	 * @param f the field.
	 * @param val the new value of the parameter
	 */
	@Override
	public boolean setFieldObject(Field f,Object val)
	{
		try
		{
			f.set(this,val);
			return true;
		}
		catch(IllegalAccessException e)
		{
			// Fields that cannot be set here, whether from access or a wrong value type, are left
			// to the superclass.
			return super.setFieldObject(f,val);
		}
		catch(IllegalArgumentException e)
		{
			return super.setFieldObject(f,val);
		}
	}

	/**
	 * Fills this Element with the data defining how this object would like to be
	 * represented in a report format.
	 *
	 * @param prefs the object containing the settings for which data to capture
	 * when creating the report.
	 * @param rpte the report element
	 */
	@Override
	public void outputReport(AltInputReportPreferences prefs,
		org.jdom.Element rpte)
	{
		super.outputReport(prefs,rpte);

		rpte.setAttribute("Rule","HydropowerScheduledHydropower");

		//Main Operations Table Attributes
		rpte.setAttribute("PowerVaries", Integer.toString(m_powerReqVariation));
		rpte.setAttribute("SpecifiedAs", Integer.toString(m_powerReqSpecifiedAs));
		rpte.setAttribute("StartingDay", Integer.toString(m_startingDay));
		rpte.setAttribute("DayBelongsToTerm", Integer.toString(m_dayBelongsToTerm));
		// The attribute named DayofPeriod holds the generation period.
		rpte.setAttribute("DayofPeriod", Integer.toString(m_generationPeriod));
		rpte.setAttribute("StartDayofPeriod", Integer.toString(m_startDayOfPeriod));
		
		org.jdom.Element seasonalTimesRpte = new org.jdom.Element("Seasonal_Times");
		rpte.addContent(seasonalTimesRpte);
		XMLUtilities.createArrayElements(seasonalTimesRpte, _seasonalPowerRequirement.getTimeArray());
		
		org.jdom.Element seasonalDataRpte = new org.jdom.Element("Seasonal_Data");
		rpte.addContent(seasonalDataRpte);
		XMLUtilities.createArrayElements(seasonalDataRpte, _seasonalPowerRequirement.getDataArray());
		
		org.jdom.Element patternRpte = new org.jdom.Element("PowerGenerationPattern");
		rpte.addContent(patternRpte);
		this.getPowerPatternContainer().outputReport(prefs, patternRpte);
		
	}
	
	@Override
	public WaterAccount getWaterAccount()
	{
		return waterAccount;
	}
	@Override
	public void setWaterAccount(WaterAccount account)
	{
		this.waterAccount = account;
	}

}
