/*
 * Pump-back operating rule for a reservoir: each step it decides how much volume to move from a
 * source reservoir into the controller's reservoir to raise the pool toward a target elevation,
 * and records that decision and the pumping capacity in twelve rule time series. initializeCompute
 * must run before any step; it binds those series, the pool elevation, net inflow and outflow
 * series of the reservoir's storage function, and the source reservoir. computePumpbackStep calls
 * computeStepPumpingWindow, which fills shared fields (pumpStartMinutes, pumpEndMinutes,
 * stepMinuteOfDay, hoursInStep, hoursToPumpingEnd) that the rest of the step and
 * computeExpectedNetInflow then read. The window comes from a fixed hour range or a sunrise/sunset
 * model, the target from a constant, a seasonal table or a storage zone, and countOperableUnits
 * limits units by both schedule and head.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.Vector;

import org.jdom.Element;

/**
 * The per-step work is split between initPumpbackStep, which sets the source storage function's
 * pump values to zero for the step, and computePumpbackStep, which sizes and applies the transfer.
 */
public class PumpOpRule extends OpRule implements DemandRuleInf {
    
	static final long serialVersionUID = -8182493479626237434L;
    
    //strategy
    public final static int PUMPING_STRATEGY_FULL_CAPACITY = 0;
    public final static int PUMPING_STRATEGY_FULL_PERIOD = 1;
    
    //pumping biases
    public final static int PUMPING_BIAS_BEGINNING_PERIOD = 1;
    public final static int PUMPING_BIAS_MIDDLE_PERIOD = 2;
    public final static int PUMPING_BIAS_END_PERIOD = 3;
    
    //target elevation options
    public final static int TARGET_ELEVATION_CONSTANT = 0;
    public final static int TARGET_ELEVATION_STORAGE_ZONE = 1;
    public final static int TARGET_ELEVATION_SEASONALLY = 2;
    
    //daily pumping option
    public final static int DAILY_PUMPING_OPTION_NIGHTTIME = 0;
    public final static int DAILY_PUMPING_OPTION_HOUR_RANGE = 1;
    
    //minimum pumping option
    public final static int MINPUMPING_OPTION_NONE = 0;
    public final static int MINPUMPING_OPTION_ALWAYS = 1;
    public final static int MINPUMPING_OPTION_IFPUMP = 2;
    public final static int MINPUMPING_OPTION_THRESHOLD = 3;
    
    /**
     * A negative id means no source reservoir; getSourceReservoir then returns null and
     * initializeCompute fails.
     */
    int _sourceResId = -1;
    int m_pumpingStrategy = PUMPING_STRATEGY_FULL_CAPACITY;  // Full Capacity vs. Full Period
    int m_pumpingBias = PUMPING_BIAS_BEGINNING_PERIOD;  // beginning(1), middle(2), end(3)
    int m_targetElevationOption = TARGET_ELEVATION_CONSTANT;  // constant(0), storage zone(1), seasonal table(2)
    /**
     * With the constant option left at this default, getTargetElevation returns NEGATIVE_INFINITY.
     */
    double m_targetElevationConstant = Double.NEGATIVE_INFINITY;
    int m_dailyPumpingOption = DAILY_PUMPING_OPTION_HOUR_RANGE;  // use pumping window hours
    
    /**
     * When true, computeStepPumpingWindow trims the window to whole hours and computePumpbackStep
     * uses the whole-hour sizing branch.
     */
    boolean _useWholeHourPumping = true;   // Vs. fractional hours
    /**
     * Unit-hours of the minimum pumping; it is capped per step at operable units times hoursInStep
     * before being turned into a volume.
     */
    double _minPumpHours = 0.0;
    int _minPumpOption = MINPUMPING_OPTION_NONE;
    
    /**
     * Interpolated for the run time step in getTargetElevation; its unit system is refreshed from
     * the rule whenever it is read through getSeasonalTargetElevation.
     */
    SeasonalRecord m_seasonalTargetElevation = new SeasonalRecord();  // used if option set to seasonal
    // the following two attributes are used when the target elevation comes from a storage zone
    int m_opSetId = -1;
    int m_storageZoneId = -1;
    /**
     * Set back to true by computePumpbackStep whenever a step falls outside the pumping window.
     */
    boolean m_computeMiddlePumpingPeriod = true;
    double m_numHoursPassed = 0.;
    double m_numHoursOff = 0.;
    double m_startingTimeStep = 0.0;
    double m_numHoursNeeded = 0.0;
    SunriseSunsetModel m_sunriseModel = new SunriseSunsetModel();
    PumpingHourRangeModel m_pumpingRangeModel = new PumpingHourRangeModel();
    /**
     * Lazy cache of the reservoir found for _sourceResId; cleared when the id changes so the next
     * lookup refetches it.
     */
    transient ReservoirElement sourceReservoir = null;
            
    transient doubleArrayContainer pumpVolumeChange = null; // getTSContainer(170)
    transient doubleArrayContainer pumpFlowRate = null;	// getTSContainer(171)
    transient doubleArrayContainer pumpCapacityFlow = null;	// getTSContainer(172)
    transient doubleArrayContainer pumpHoursOperated = null;	// getTSContainer(173)
    transient doubleArrayContainer pumpUnitHours = null;	// getTSContainer(180)
    transient doubleArrayContainer unitsOperating = null;		// getTSContainer(174)
    transient doubleArrayContainer maxPumpVolume = null;		// getTSContainer(175)
    transient doubleArrayContainer maxPumpFlow = null;		// getTSContainer(176)
    transient doubleArrayContainer maxPumpFlowPerUnit = null;	// getTSContainer(177)
    transient doubleArrayContainer windowHours = null;	// getTSContainer(178)
    transient doubleArrayContainer windowUnitHours = null;	// getTSContainer(181)
    transient doubleArrayContainer unitCount = null;	// getTSContainer(179)
    
    transient doubleArrayContainer poolElevation = null;       // 10 from storage function
    transient doubleArrayContainer inflowContainer = null;     // 13 from storage function
    transient doubleArrayContainer releaseContainer = null;    // 21 from storage function
    transient doubleArrayContainer spareContainer = null; // no longer used
    
    /**
     * Single-element arrays used as output parameters: the window models write the start and end
     * minute of the day into element 0, and computeStepPumpingWindow then adjusts them in place.
     */
    transient int []pumpStartMinutes = new int[1];
    transient int []pumpEndMinutes = new int[1];
    
    /**
     * Minute at the end of the current step, shifted into the same 0 to 2880 frame as the window
     * so the two can be compared directly.
     */
    transient int stepMinuteOfDay;
    transient double hoursToPumpingEnd;	// hours to end of pumping window 
    transient double hoursInStep;	// pumping hours within the time step
    /**
     * Bound once in initializeCompute and read by computePumpbackStep to limit and draw the pumped
     * volume.
     */
    private transient ReservoirElement activeSourceReservoir; 
    transient WaterAccount waterAccount;
    
	
	public PumpOpRule( ) {
	}
	public PumpOpRule( String rulename ){
		super( rulename );
	}

    /**
     * Reports the source reservoir as an element this rule depends on, added at most once to the
     * caller's list and not at all when no source is set.
     */
    public void getElementDependencies(List v) {
        ReservoirElement resEl = getSourceReservoir();
        if (resEl != null && !v.contains(resEl)) {
            v.add(resEl);
        }
    }
	
	public void setMinPumpHours( double val) {_minPumpHours = val;}
	public double getMinPumpHours( ) { return _minPumpHours;}
	
	public void setMinPumpOption( int val) {_minPumpOption = val;}
	public int getMinPumpOption( ) { return _minPumpOption;}

	public boolean isWholeHourOption( ) {return _useWholeHourPumping;}

	public void setWholeHourOption( boolean val ) { _useWholeHourPumping = val;	}

	/**
	 * Only type 0 contributes this rule's twelve series; the contains check keeps a proxy from
	 * being listed twice when the parent already added it or the method is called again.
	 */
	public Vector getActiveTSRecordProxies( Vector activeRecords, int type) {
		activeRecords = super.getActiveTSRecordProxies(activeRecords, type);
		if( activeRecords == null ) {
			activeRecords = new Vector();
		}		
		
		Vector proxies = null;

		if (type == 0 ) {
			// volume change
			TSRecordProxy prox = getTSRecordProxy( VID_PUMPRULE_VOL );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// flow rate
			prox = getTSRecordProxy( VID_PUMPRULE_FLOWAVG );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// pump capacity
			prox = getTSRecordProxy( VID_PUMPRULE_FLOWINST );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// pump hours operated
			prox = getTSRecordProxy( VID_PUMPRULE_HOURS );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}
			
			// pump unit hours
			prox = getTSRecordProxy( VID_PUMPRULE_UNITHOURS );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// units operating
			prox = getTSRecordProxy( VID_PUMPRULE_NUMPUMP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// max pump volume
			prox = getTSRecordProxy( VID_PUMPRULE_VOL_CAP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// max pump flow
			prox = getTSRecordProxy( VID_PUMPRULE_FLOWAVG_CAP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// max pump flow per unit
			prox = getTSRecordProxy( VID_PUMPRULE_FLOWINST_CAP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// pumping window hours
			prox = getTSRecordProxy( VID_PUMPRULE_HOURS_CAP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// pumping window unit hours
			prox = getTSRecordProxy( VID_PUMPRULE_UNITHOURS_CAP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}

			// unit count
			prox = getTSRecordProxy( VID_PUMPRULE_NUMPUMP_CAP );
			if (prox != null && !activeRecords.contains(prox)) {
				activeRecords.addElement(prox);
			}


		}
		return activeRecords;
	}



	/**
	 * Registers each rule series proxy only when it is missing, so calling this repeatedly never
	 * adds duplicates.
	 */
	public void updateTSProxyList() {
		super.updateTSProxyList();
		String tsid = getTSProxyName();
	
		// Volume Change
		if (getTSRecordProxy( tsid, 170) == null) {
			addTSRecordProxy( tsid, 170 );
		}
		
		// pumpFlowRate
		if (getTSRecordProxy( tsid, 171) == null) {
			addTSRecordProxy( tsid, 171 );
		}
		
		// pumpCapacityFlow
		if (getTSRecordProxy( tsid, 172) == null) {
			addTSRecordProxy( tsid, 172 );
		}
		// pumpHoursOperated
		if (getTSRecordProxy( tsid, 173) == null) {
			addTSRecordProxy( tsid, 173 );
		}
		
		// pumpUnitHours
		if (getTSRecordProxy( tsid, 180) == null) {
			addTSRecordProxy( tsid, 180 );
		}
		// unitsOperating
		if (getTSRecordProxy( tsid, 174) == null) {
			addTSRecordProxy( tsid, 174 );
		}
		
		// maxPumpVolume
		if (getTSRecordProxy( tsid, 175) == null) {
			addTSRecordProxy( tsid, 175 );
		}
		// maxPumpFlow
		if (getTSRecordProxy( tsid, 176) == null) {
			addTSRecordProxy( tsid, 176 );
		}
		
		// maxPumpFlowPerUnit
		if (getTSRecordProxy( tsid, 177) == null) {
			addTSRecordProxy( tsid, 177 );
		}
		// windowHours
		if (getTSRecordProxy( tsid, 178) == null) {
			addTSRecordProxy( tsid, 178 );
		}
		
		// windowUnitHours
		if (getTSRecordProxy( tsid, 181) == null) {
			addTSRecordProxy( tsid, 181 );
		}
		// unitCount
		if (getTSRecordProxy( tsid, 179) == null) {
			addTSRecordProxy( tsid, 179 );
		}
	}



	/**
	 * Upper bound on the volume that could be pumped over steps startIndex up to endIndex, using
	 * the head from the target elevation rather than the present pool, so the unit capacity is the
	 * same for every step. Each step is laid onto the caller's step by offset: iTS equal to
	 * startIndex maps to rts.step. Example: 100 capacity per unit, 2 operable units and 3 window
	 * hours in a step add 100*2*3*3600/DSDT_TO_Q to the total.
	 */
	public double getMaxPumpVol(RunTimeStep rts, int startIndex, int endIndex) {
		double capacity = 0.;
		Pump pumpObj = getPump();
		if( pumpObj == null) return 0.;
		double tailwaterElev = pumpObj.getTailwaterElevation( rts);
		// Without a tailwater elevation no head can be formed, so no capacity is reported.
		if( tailwaterElev == Double.NEGATIVE_INFINITY) return 0.;
		double fullpoolElev = getTargetElevation(rts);
		double requestedHeadDiff = fullpoolElev - tailwaterElev;
		// unit cap at full pool
		double quPresentHead = pumpObj.computePumpUnitCapacity(requestedHeadDiff);
		RunTimeStep newrts = new RunTimeStep( rts );
		double availCapacity = 0.;
		for( int iTS = startIndex; iTS < endIndex; ++iTS ) {
			newrts.step =  rts.step + iTS - startIndex;
			// This call overwrites the shared window fields, including hoursInStep used just
			// below.
			boolean inPumpingUnit = computeStepPumpingWindow( newrts ); 
			if( inPumpingUnit ) {
				int tsubAvail = countOperableUnits(newrts, tailwaterElev, requestedHeadDiff);

				availCapacity = quPresentHead * tsubAvail * hoursInStep * 3600./Storage.DSDT_TO_Q; 
			}
			else
				availCapacity = 0.;

			capacity += availCapacity;
		}

		return capacity;
	}


	/**
	 * Minimum volume the min-pumping option would force over the step range, zero when the option
	 * is NONE or no pump exists.
	 */
	public double getMinPumpVol(RunTimeStep rts, int startIndex, int endIndex) {
		double capacity = 0.;
		Pump pumpObj = getPump();
		if( pumpObj == null || _minPumpOption == MINPUMPING_OPTION_NONE)
			return 0.;
		double tailwaterElev = pumpObj.getTailwaterElevation( rts);
		if( tailwaterElev == Double.NEGATIVE_INFINITY) return 0.;
		double fullpoolElev = getTargetElevation(rts);
		double requestedHeadDiff = fullpoolElev - tailwaterElev;
		// unit cap at full pool
		double quPresentHead = pumpObj.computePumpUnitCapacity(requestedHeadDiff);
		RunTimeStep newrts = new RunTimeStep( rts );
		double availCapacity = 0.;
		for( int iTS = startIndex; iTS < endIndex; ++iTS ) {
			newrts.step =  rts.step + iTS - startIndex;
			boolean inPumpingUnit = computeStepPumpingWindow( newrts ); 
			if( inPumpingUnit ) {
				double minHours = _minPumpHours;
				int tsubAvail = countOperableUnits(newrts, tailwaterElev, requestedHeadDiff);
				// Caps the minimum at what the operable units can run in this step; example: 4
				// minimum hours, 2 units and 1.5 window hours gives 3 unit-hours.
				if( minHours > tsubAvail * hoursInStep) minHours = tsubAvail * hoursInStep;
				availCapacity = quPresentHead * minHours * 3600./Storage.DSDT_TO_Q; 
			}
			else
				availCapacity = 0.;

			capacity += availCapacity;
		}

		return capacity;
	}


	/**
	 * Computes the window for the day of rts and how much of this step lies in it, storing the
	 * results in shared fields; returns false when the chosen model gives no interval. Example: a
	 * 22:00 to 06:00 window gives start 1320 and end 360, moved to 1800; whole-hour trimming turns
	 * a start of 1330 into 1380 and an end of 1790 into 1740.
	 */
	boolean computeStepPumpingWindow( RunTimeStep rts) {
		if( rts == null) return false;
		
		// get the pumping periods for today
		if( m_dailyPumpingOption == DAILY_PUMPING_OPTION_HOUR_RANGE ) {	
			if( ! m_pumpingRangeModel.getPumpInterval( rts, pumpStartMinutes, pumpEndMinutes) )
				return false;
		}
		else {
			// The GMT offset in hours is turned into milliseconds for the zone, e.g. an offset of
			// -6 gives -21600000.
			SimpleTimeZone sandSTimeZone = new SimpleTimeZone( getGmtOffset() * 60 * 60 * 1000,
                                                           "CWMS/WATERSHED");
		
			if( !m_sunriseModel.getPumpInterval( rts, sandSTimeZone, pumpStartMinutes, pumpEndMinutes) )
				return false;
		}
		
		// convert end time to after 12 AM
		if( pumpEndMinutes[0] < pumpStartMinutes[0])
			pumpEndMinutes[0] += 1440;
		
		/* whole hour round up/down, done here to get the minutes
		 * correct in pump start/end. */
		if( _useWholeHourPumping ) {
			// round up start minutes to nearest hour. rem 60 = 0
			if( pumpStartMinutes[0] % 60 != 0)
				pumpStartMinutes[0] = (pumpStartMinutes[0] / 60 + 1) * 60;
			// round down end minutes to nearest hour
			if( pumpEndMinutes[0] % 60 != 0)
				pumpEndMinutes[0] = (pumpEndMinutes[0] / 60 ) * 60;
			// if hours less than minimum pumping time, just take the whole round
			// down minimum
			if( pumpEndMinutes[0] < pumpStartMinutes[0])
				pumpEndMinutes[0] = pumpStartMinutes[0]; 
		}		
		
		// get the current time that we are on, in terms of the minute of the day
		stepMinuteOfDay = rts.getHecTime().minutesSinceMidnight();
		// a value of zero means it is actually midnight at the end of the day
		if( stepMinuteOfDay == 0 )
			stepMinuteOfDay = 1440;
		
		// A step ending before the window start belongs to the part of the window after midnight;
		// example: a step ending at 01:00 (60) with start 1380 becomes 1500.
		if( stepMinuteOfDay < pumpStartMinutes[0])
			stepMinuteOfDay += 1440;
		
		// time step length in minutes
		int timeStepInMinutes = rts.rtw.getTimeStepMinutes();
		
		// For sub-daily steps the step is clipped to the window; example: a 60-minute step ending
		// at 1500 with window 1380 to 1740 gives 1 hour in step and 5 hours to the window end. A
		// step wholly outside gives 0 after clamping.
		if( timeStepInMinutes < 1440) {
			int beginStepMinutes = stepMinuteOfDay - timeStepInMinutes;
			if( beginStepMinutes < pumpStartMinutes[0]) beginStepMinutes = pumpStartMinutes[0];
			int endStepMinutes = stepMinuteOfDay;
			if( endStepMinutes > pumpEndMinutes[0]) endStepMinutes = pumpEndMinutes[0];
			hoursToPumpingEnd = ((double) (pumpEndMinutes[0] - beginStepMinutes)) / 60.;
			if( hoursToPumpingEnd < 0.) hoursToPumpingEnd = 0.;
			hoursInStep = ((double) (endStepMinutes - beginStepMinutes)) / 60.;
			if( hoursInStep < 0.) hoursInStep = 0.;
		}
		else {
			// A daily or longer step covers the whole window, so both values equal the window
			// length.
			hoursToPumpingEnd =  ((double) (pumpEndMinutes[0] - pumpStartMinutes[0])) / 60.;
			hoursInStep =  hoursToPumpingEnd;
		}
		
		return true;
	}
	


	public int getSourceReservoirId() 
	{ 
		return _sourceResId ; 
	}
	/**
	 * Changing the id clears the cached reservoir so getSourceReservoir looks it up again.
	 */
	public void setSourceReservoirId(int res) 
	{ 
		if (res != _sourceResId) {
			_sourceResId = res;
			sourceReservoir = null;
		}
	}
	
	/**
	 * Looks up the reservoir in the system on first use and caches it; returns null when no id is
	 * set.
	 */
	public ReservoirElement getSourceReservoir() 
	{ 
		if (sourceReservoir != null) return sourceReservoir;
		if (_sourceResId < 0) return null;
		
		
		sourceReservoir = this.getSystem().findReservoir( _sourceResId );
		
		return sourceReservoir;
	}
		
	
	/**
	 * The pumping of a step is decided in computePumpbackStep, which writes the rule's limit
	 * series; there is nothing to evaluate before the decisions.
	 */
	public void evaluateLimits(RunTimeStep rts, int pass)
	{
	}

	/**
	 * Expects a source reservoir; initializeCompute fails earlier when there is none.
	 */
	public int initPumpbackStep(RunTimeStep rts)
	{
		getSourceReservoir().getStorageFunction().setPumpVol(rts, 0.,0.);

		return 0;
	}
	
	/**
	 * Decides the pump-back volume for one step: it zeroes the outputs, checks the window, pump
	 * and tailwater, records the capacity, sizes the volume the pool needs, adjusts it for the
	 * min-pumping option and the source storage, splits it into units and hours by strategy and
	 * rounding, then moves it between the two storage functions.
	 */
	public int computePumpbackStep(RunTimeStep rts)
	{
		// init rule time series to 0.
		pumpVolumeChange.array[rts.step] = 0.;
		pumpFlowRate.array[rts.step] = 0.;
		pumpCapacityFlow.array[rts.step] = 0.;
		pumpHoursOperated.array[rts.step] = 0.;
		pumpUnitHours.array[rts.step] = 0.;
		unitsOperating.array[rts.step] = 0.;
		maxPumpVolume.array[rts.step] = 0.;
		maxPumpFlow.array[rts.step] = 0.;
		maxPumpFlowPerUnit.array[rts.step] = 0.;
		windowHours.array[rts.step] = 0.;
		windowUnitHours.array[rts.step] = 0.;
		unitCount.array[rts.step] = 0.;
		
		// key combines the controller index and this rule's index
		int containerKey = 
			(_controller.getIndex() << 16) | getIndex();
		_controller.setStepIndex( rts, containerKey );
	
		if( tsContainer != null )
			tsContainer.array[rts.step] = 0.;

		// if we are not in the pumping window then return
		boolean stepInWindow = computeStepPumpingWindow( rts );
		if( !stepInWindow ) {
			m_computeMiddlePumpingPeriod = true;
			return 0;
		}
		
		Pump pumpObj = getPump();
		if( pumpObj == null) {
			getSystem().printErrorMessage("PumpOpRule.computePumpbackStep: Did not find " +
					"pump object for rule " + getName());
			return 0;
		}
		
		// set pump output to 0
		pumpObj.setPumpVolAndFlow( rts, 0., 0.);

		double tailwaterElev = pumpObj.getTailwaterElevation( rts);


		if( tailwaterElev == Double.NEGATIVE_INFINITY) {
			getSystem().printErrorMessage("PumpOpRule.computePumpbackStep: No tailwater " +
					"elevation for rule " + getName());

			return 0;
		}
		
		// get the target top of conservation pool elevation
		double fullpoolElev = getTargetElevation(rts);

		// get the post time step pool elevation
		double poolElev = poolElevation.array[rts.step];
			
		// Unlike getMaxPumpVol, capacity here uses the present pool head, not the target head.
		double presentHead = poolElev - tailwaterElev;
		
		int tOperatingUnits = countOperableUnits(rts, tailwaterElev, presentHead);
		
		double quPresentHead = pumpObj.computePumpUnitCapacity(presentHead); // 1 unit capacity 
        
        // these values do not depend on actual operation
        double hoursToPumpingWindowEnd = hoursToPumpingEnd;
        double hoursPumpingWindow = (pumpEndMinutes[0] - pumpStartMinutes[0]) / 60;

	    // maxPumpFlow spreads the window volume over the whole step; example: with 30 window
	    // minutes in a 60-minute step it is half the full unit capacity.
	    maxPumpVolume.array[rts.step] = quPresentHead * tOperatingUnits * hoursInStep * 3600./Storage.DSDT_TO_Q;
	    maxPumpFlow.array[rts.step] = quPresentHead * tOperatingUnits * hoursInStep * 3600./rts.getTimeStepSeconds() ;
		maxPumpFlowPerUnit.array[rts.step] = quPresentHead * tOperatingUnits;
		windowHours.array[rts.step] = hoursInStep;
		windowUnitHours.array[rts.step] = hoursInStep * tOperatingUnits;
		unitCount.array[rts.step] = tOperatingUnits;
			
	    Storage res1Func = getReservoirElement().getStorageFunction();
	    // Capacity is added to the reservoir before the zero-capacity return, so it is recorded
	    // even when nothing is pumped.
	    res1Func.incrementPumpVolumeCap( rts, maxPumpVolume.array[rts.step] );

	    // nothing can be pumped without capacity or operable units
	    if( quPresentHead == 0. || tOperatingUnits == 0) return 0;
		
		// determine if we should pump back
		// volume needed to bring the pool up to the target elevation
		double requiredInflow = res1Func.elevationToStorage(fullpoolElev) -
								res1Func.elevationToStorage(poolElev);
		// Expected net inflow up to the end of the window is subtracted, so inflow that will
		// arrive anyway reduces the pumping.
		requiredInflow -= computeExpectedNetInflow( rts);
		// apply the minimum pumping option
		if( _minPumpOption != MINPUMPING_OPTION_NONE) {
			// Example: 2 minimum hours with 3 units and 1 hour in step stays 2 unit-hours, then
			// becomes a volume at the present unit capacity.
			double minInflow = _minPumpHours;
			if( minInflow > tOperatingUnits * hoursInStep) 
				minInflow = tOperatingUnits * hoursInStep;
			minInflow = quPresentHead * minInflow * 3600. / Storage.DSDT_TO_Q;
			if( _minPumpOption == MINPUMPING_OPTION_ALWAYS) {
				if( requiredInflow < minInflow) requiredInflow = minInflow;
			}
			else if( _minPumpOption == MINPUMPING_OPTION_IFPUMP) {
				if( requiredInflow > 0.) {
					if( requiredInflow < minInflow) requiredInflow = minInflow;
				}
			}
			else if( _minPumpOption == MINPUMPING_OPTION_THRESHOLD) {
				if( requiredInflow < minInflow) requiredInflow = 0.;
			}
		}
		// limit the amount to what is available
		Storage sourceFunc = activeSourceReservoir.getStorageFunction();
		double sourceAvailStorage = sourceFunc.getStorage(rts);
		if( sourceAvailStorage < requiredInflow) requiredInflow = sourceAvailStorage;
		
		
		double pumpVolumeDesired = 0.;
		double totalPumpHours = 0.;
		// Volume all operable units could pump from the start of this step to the end of the
		// window.
		double fullPeriodCapacity = hoursToPumpingEnd * 3600. * quPresentHead 
		 							* tOperatingUnits / Storage.DSDT_TO_Q;
		
		double pumpVolumeTotal = 0.;
		double newMaxStorage = 0.;
		int numberPumps = 0;
		if( requiredInflow <= 0.) return 0;

		// When even the full remaining window cannot meet the need, every operable unit runs for
		// the whole of its time in this step.
		if( fullPeriodCapacity <= requiredInflow) {
			// all units pump for the whole time in the step
			pumpVolumeTotal = hoursInStep * 3600. * quPresentHead 
								* tOperatingUnits / Storage.DSDT_TO_Q;
			totalPumpHours = hoursInStep;
			numberPumps = tOperatingUnits;
		}
		else if( !_useWholeHourPumping ) {
			// fractional hours
			int unitsNeeded;
			if( m_pumpingStrategy == PUMPING_STRATEGY_FULL_PERIOD ){
				// Fewest units that meet the need over the rest of the window; example: 10
				// unit-hours needed with 4 hours left gives ceil(2.5) = 3 units, each needing
				// about 3.33 hours, so an hourly step pumps one hour with 3 units.
				unitsNeeded = (int) Math.ceil( requiredInflow / hoursToPumpingEnd / 3600. 
									* Storage.DSDT_TO_Q / quPresentHead);
				double unitHours = requiredInflow / (quPresentHead * unitsNeeded) / 3600. * Storage.DSDT_TO_Q;
				if( hoursInStep > unitHours) {
					totalPumpHours = unitHours;
					pumpVolumeTotal = requiredInflow;
				}
				else {
					totalPumpHours = hoursInStep;
					pumpVolumeTotal = hoursInStep * quPresentHead * unitsNeeded 
											* 3600. / Storage.DSDT_TO_Q;
				}
			}
			else {
				unitsNeeded = tOperatingUnits;
				double unitHours = requiredInflow / (quPresentHead * unitsNeeded) / 3600. * Storage.DSDT_TO_Q;
				double actualHoursOperated;
				// The block of unitHours is placed at the window centre or end; the hours operated
				// are from the later of block start and step start to step end, clamped at 0.
				// Example: end bias, window end 1740, 2 hours gives block start 1620; a step
				// ending at 1680 pumps 1 hour, one ending at 1500 pumps none.
				if( m_pumpingBias != PUMPING_BIAS_BEGINNING_PERIOD 
						&& rts.getTimeStepMinutes() < 1440) {
					int endPumpingWindow;
					if( m_pumpingBias == PUMPING_BIAS_MIDDLE_PERIOD) {
						endPumpingWindow = (pumpStartMinutes[0] + pumpEndMinutes[0]) / 2
											+ (int)(unitHours * 60. / 2.);
						if( endPumpingWindow > pumpEndMinutes[0])
							endPumpingWindow = pumpEndMinutes[0]; 
					}
					else { 
						// biased to the end
						endPumpingWindow = pumpEndMinutes[0];
					}
					int beginPumpingWindow = endPumpingWindow - (int)(unitHours * 60.);
					int beginTimeStepWindow = stepMinuteOfDay - rts.getTimeStepMinutes();
					if( beginPumpingWindow < beginTimeStepWindow) 
						beginPumpingWindow = beginTimeStepWindow;
					actualHoursOperated = ((double) (stepMinuteOfDay - beginPumpingWindow) ) / 60. ;
					if( actualHoursOperated < 0.) actualHoursOperated = 0.;
				}
				else {
					actualHoursOperated = hoursInStep;
				}
				// When the step holds more time than the units need, exactly the required volume
				// is pumped.
				if( actualHoursOperated > unitHours) {
					totalPumpHours = unitHours;
					pumpVolumeTotal = requiredInflow;
				}
				else {
					totalPumpHours = actualHoursOperated;
					pumpVolumeTotal = actualHoursOperated * quPresentHead * unitsNeeded 
											* 3600. / Storage.DSDT_TO_Q;
				}
			}
			numberPumps = unitsNeeded;
		}
		else {
			// whole hours
			double fOperatingHours = Math.floor( hoursToPumpingEnd);
			double lastOperatingHours = hoursToPumpingEnd - fOperatingHours; 
			double requiredPumpHours = requiredInflow / quPresentHead / 3600. * Storage.DSDT_TO_Q;
			if( m_pumpingStrategy == PUMPING_STRATEGY_FULL_PERIOD ){
				// Whole units run the full remaining window; the leftover is rounded up to end on
				// an hour boundary. Example: 10 unit-hours with 4.5 hours left gives 2 whole units
				// and a leftover of 1, rounded to ceil(0.5) + 0.5 = 1.5; with a 1-hour step, 3
				// unit-hours are pumped by 3 pumps.
				int wholeUnits = (int) Math.floor( requiredPumpHours / hoursToPumpingEnd);
				double fractional = requiredPumpHours - wholeUnits * hoursToPumpingEnd;
				if (fractional > 0.) 
					fractional = Math.ceil(fractional - lastOperatingHours) + lastOperatingHours;
				double partialHours = fractional;
				if( partialHours > hoursInStep) partialHours = hoursInStep;
				pumpVolumeTotal = (hoursInStep * wholeUnits + partialHours) * quPresentHead 
										* 3600. / Storage.DSDT_TO_Q;
				numberPumps = wholeUnits;
				if (partialHours > 0.) {
					numberPumps++;
				}
				double unitHoursOperated = hoursInStep * wholeUnits + partialHours;
				totalPumpHours = Math.min( hoursInStep, unitHoursOperated);
			}
			else {
				// all operating units run for the full hour blocks, extra units
				// fill the remaining partial block
				double unhours = requiredPumpHours / tOperatingUnits;
				int extraUnits;
				double partialBlockHours;
				double fullBlockHours;
				// If each unit would need less than the fractional block, only extra units run in
				// it; example: 1 unit-hour with a 0.5 block gives 2 extra units. Otherwise all
				// units run whole blocks and extra units one more hour; example: 11 unit-hours, 4
				// units, 0.5 block gives 2.5 full hours and 1 extra unit.
				if (unhours < lastOperatingHours) {
					extraUnits = (int)Math.ceil(requiredPumpHours / lastOperatingHours);
					partialBlockHours = lastOperatingHours;
					fullBlockHours = 0.;
				}
				else {
					fullBlockHours = lastOperatingHours + Math.floor(unhours - lastOperatingHours);
					extraUnits = (int)Math.ceil(requiredPumpHours - fullBlockHours * tOperatingUnits);
					partialBlockHours = 1.;
				}

				double actualHoursOperated;
				if( m_pumpingBias != PUMPING_BIAS_BEGINNING_PERIOD 
						&& rts.getTimeStepMinutes() < 1440) {
					int endPumpingWindow;
					if( m_pumpingBias == PUMPING_BIAS_MIDDLE_PERIOD) {
						// Same placement as the fractional branch, using the total block length of
						// full plus partial hours.
						endPumpingWindow = (pumpStartMinutes[0] + pumpEndMinutes[0]) / 2
											+ (int)((fullBlockHours + partialBlockHours) * 60. / 2.);
						if( endPumpingWindow > pumpEndMinutes[0])
							endPumpingWindow = pumpEndMinutes[0]; 
					}
					else { 
						// biased to the end
						endPumpingWindow = pumpEndMinutes[0];
					}
					int beginPumpingWindow = endPumpingWindow 
										- (int)((fullBlockHours + partialBlockHours) * 60.);
					int beginTimeStepWindow = stepMinuteOfDay - rts.getTimeStepMinutes();
					if( beginPumpingWindow < beginTimeStepWindow) 
						beginPumpingWindow = beginTimeStepWindow;
					actualHoursOperated = ((double) (stepMinuteOfDay - beginPumpingWindow) ) / 60. ;
					if( actualHoursOperated < 0.) actualHoursOperated = 0.;
				}
				else {
					actualHoursOperated = hoursInStep;
				}

				// All units run up to the full block within this step; extra units cover what
				// remains of the step, at most the partial block.
				double hoursAllUnits = Math.min( actualHoursOperated, fullBlockHours);
				totalPumpHours = hoursAllUnits;
				pumpVolumeTotal = hoursAllUnits * tOperatingUnits * quPresentHead 
										* 3600. / Storage.DSDT_TO_Q;
				if( partialBlockHours > 0. && actualHoursOperated > fullBlockHours) {
					double extraHours = Math.min( partialBlockHours, actualHoursOperated - fullBlockHours);
					pumpVolumeTotal += extraHours * extraUnits * quPresentHead 
											* 3600. / Storage.DSDT_TO_Q;
					totalPumpHours += extraHours;
				}
				if( fullBlockHours > 0.)
					numberPumps = tOperatingUnits;
				else
					numberPumps = extraUnits;
			}
		}
		
		// The source is debited first, and the negated value it returns is what this reservoir
		// receives and what the outputs record.
		double volume = -sourceFunc.incrementPumpVolume(rts, -pumpVolumeTotal);
		res1Func.incrementPumpVolume( rts, volume );
		pumpVolumeChange.array[rts.step] = volume;
		pumpFlowRate.array[rts.step] = volume/rts.getTimeStepSeconds() 
			* Storage.DSDT_TO_Q;
		
		pumpHoursOperated.array[rts.step] = totalPumpHours;
		
		// pump unit hours
		pumpUnitHours.array[rts.step] = volume/quPresentHead 
		 									/ 3600. * Storage.DSDT_TO_Q; 

		// A zero transfer reports no units running even when units were sized above.
		if( volume <= 0.) numberPumps = 0; 
		unitsOperating.array[rts.step] = numberPumps;

		// pump capacity
		pumpCapacityFlow.array[rts.step] = numberPumps * quPresentHead;

		tsContainer.array[rts.step] = pumpFlowRate.array[rts.step] ;
	
		// update the pump object
		pumpObj.setPumpVolAndFlow( rts, volume, pumpFlowRate.array[rts.step] );

		return 0;
	}
	
    /**
     * Gets the expected net inflow volume to the reservoir from the
     * current time step to the end of the pumping window.
     */
    private double computeExpectedNetInflow(RunTimeStep rts)
    {
       double inflow = 0;
       double timeStepMinutes = rts.getTimeStepMinutes();
       if( timeStepMinutes >= 1440 ) return 0.;
       // find number of time steps to end of pump back window
       int timeSteps = (int) Math.ceil( (double) (pumpEndMinutes[0] - stepMinuteOfDay )
    		                						 / timeStepMinutes);
        
       if (timeSteps > 0) {
    	   inflow = getReservoirElement().getExpectedNetInflowVol(
                rts, timeSteps, this);
       }

       return inflow;
    }
    
    
	
	public int getRuleLimitType() 
	{
		return 1;
	}
	
    /** ---------------------------------------------------------
	 *  CLASS:      PumpOpRule
	 * return pumpingrangemodel
	 * -------------------------------------------------------- */
	public PumpingHourRangeModel getPumpingRangeModel() 
	{
		return m_pumpingRangeModel;
	}
	
	/**
	 * A null model is ignored, so the rule keeps a non-null hour-range model.
	 */
	public void setPumpingHourRangeModel( PumpingHourRangeModel phrm )
	{
		if( phrm == null ) return;
		
		m_pumpingRangeModel = phrm;
	}
	
	public SunriseSunsetModel getSuriseSunsetModel()
	{
		return m_sunriseModel;
	}
	
	/**
	 * A null model is ignored, so the rule keeps a non-null sunrise/sunset model.
	 */
	public void setSunriseSunsetModel( SunriseSunsetModel ssm )
	{
		if( ssm == null ) return;
		
		m_sunriseModel = ssm;
	}
	
	public int getPumpingStrategy( )
	{
		return m_pumpingStrategy;
	}
	
	public void setPumpingStrategy( int s )
	{
		m_pumpingStrategy = s;
	}
	
	public int getPumpingBias( )
	{
		return m_pumpingBias;
	}
	
	public void setPumpingBias( int pb )
	{
		m_pumpingBias = pb;
	}
	
    public void setTargetElevationOption( int m_targetElevationOption )
    {
        this.m_targetElevationOption = m_targetElevationOption;
    }
    public int getTargetElevationOption( )
    {
        return m_targetElevationOption;
    }
    public void setConstantTargetElevation( double m_targetElevationConstant )
    {
        this.m_targetElevationConstant = m_targetElevationConstant;
    }
    public double getConstantTargetElevation( )
    {
        return m_targetElevationConstant;
    }
    public void setSeasonalTargetElevation( SeasonalRecord m_seasonalTargetElevation )
    {
    	m_seasonalTargetElevation.setUnitSystem(getUnitSystem());
        this.m_seasonalTargetElevation = m_seasonalTargetElevation;
    }
    public SeasonalRecord getSeasonalTargetElevation()
    {
        // The unit system is reapplied on each read so callers see the rule's current system.
        m_seasonalTargetElevation.setUnitSystem(getUnitSystem());
        return m_seasonalTargetElevation;
    }
    
    /**
     * Only the indices are kept; both arguments must be non-null.
     */
    public void setStorageZoneTargetElevation( OpSet opSet, StorageZone storZone)
    {
        m_opSetId = opSet.getIndex() ;
        m_storageZoneId = storZone.getIndex();
    }
    
    public int getStorageZoneId(  )
    {
        return m_storageZoneId;
    }
    public int getOpSetId()
    {
        return m_opSetId;
    }
    public void setDailyPumpingOption( int m_dailyPumpingOption )
    {
        this.m_dailyPumpingOption = m_dailyPumpingOption;
    }
    public int getDailyPumpingOption( )
    {
        return m_dailyPumpingOption;
    }
    
    /**
     * Location is held by the sunrise model and only affects windows under the nighttime option.
     */
    public double getLongitude()
    {
    	return m_sunriseModel.getLongitude( );
    }
    public void setLongitude( double d)
    {
    	m_sunriseModel.setLongitude( d);
    }
    
    public double getLatitude()
    {
    	return m_sunriseModel.getLatitude();
    }
    
    
    public void setLatitude( double d)
    {
    	m_sunriseModel.setLatitude( d);
    }
    
    // ---------------------------------------------------------
    // protected interface below  
    // ---------------------------------------------------------
    protected double getTargetElevation( RunTimeStep rts )
    {
        int targetOption = getTargetElevationOption( );
        if( targetOption == TARGET_ELEVATION_CONSTANT )
        {
            return m_targetElevationConstant;
        }
        else if( targetOption == TARGET_ELEVATION_SEASONALLY )
        {
            return m_seasonalTargetElevation.interpolate( rts );
        }
        else if( targetOption == TARGET_ELEVATION_STORAGE_ZONE )
        {
        	OpSet opSet = getReservoirElement().loadReservoirOp( false ).getOperationSet( m_opSetId );
        	if( opSet == null ) return Double.NEGATIVE_INFINITY;
        	
        	StorageZone sZone = opSet.getZone( m_storageZoneId );
            if( sZone == null ) return Double.NEGATIVE_INFINITY;
            
            return sZone.getElevation( rts ); 
        }
        else
        {
            return Double.NEGATIVE_INFINITY;
        }
    }
    
    /**
     * Delegates to whichever window model the daily option selects; rts null gives 0.
     */
    protected int computeHoursLeftInPumpingPeriod( RunTimeStep rts )
    {
       if( rts == null ) return 0; 
        
        int numHours;
        SimpleTimeZone sandSTimeZone = new SimpleTimeZone( getGmtOffset() * 60 * 60 * 1000,
                "CWMS/WATERSHED");

        if( m_dailyPumpingOption == DAILY_PUMPING_OPTION_HOUR_RANGE ) {
            numHours = m_pumpingRangeModel.computeHoursLeftInPumpingTime( rts);
        }
        else {
            numHours = m_sunriseModel.computeHoursLeftInPumpingTime( rts, sandSTimeZone);
        }
        
        return numHours;
    }
    
	/**
	 * Same model selection as computeHoursLeftInPumpingPeriod, returning the window length in
	 * hours.
	 */
	protected int computePumpingWindowHours( RunTimeStep rts )
	{
	   if( rts == null ) return 0; 
	    
	    int numHours;
	    SimpleTimeZone sandSTimeZone = new SimpleTimeZone( getGmtOffset() * 60 * 60 * 1000,
	            											"CWMS/WATERSHED");
	
	    if( m_dailyPumpingOption == DAILY_PUMPING_OPTION_HOUR_RANGE ) {
	        numHours = m_pumpingRangeModel.computePumpingWindow( rts);
	    }
	    else {
	        numHours = m_sunriseModel.computePumpingWindow( rts, sandSTimeZone);
	    }
	    
	    return numHours;
	}
	
	/* -------------------------------------------------------------------------- 
	 *  initializeCompute()
	 *  
	 *  Returns false if the tailwater or the source reservoir is missing.
	 * --------------------------------------------------------------------------*/
	public boolean initializeCompute ()
	{
		if( ! super.initializeCompute())
			return false;
		boolean success = true;
		// init time series
		pumpVolumeChange = null;
		pumpFlowRate = null;
		pumpCapacityFlow = null;
		pumpHoursOperated = null;
		pumpUnitHours = null;
		unitsOperating = null;
		maxPumpVolume = null;
		maxPumpFlow = null;
		maxPumpFlowPerUnit = null;
		windowHours = null;
		windowUnitHours = null;
		unitCount = null;
	
		pumpVolumeChange = getTSContainer( VID_PUMPRULE_VOL); 		
		pumpFlowRate = getTSContainer( VID_PUMPRULE_FLOWAVG); 		
		pumpCapacityFlow = getTSContainer( VID_PUMPRULE_FLOWINST); 		
		pumpHoursOperated = getTSContainer( VID_PUMPRULE_HOURS); 		
		pumpUnitHours = getTSContainer( VID_PUMPRULE_UNITHOURS); 		
		unitsOperating = getTSContainer( VID_PUMPRULE_NUMPUMP); 		
		maxPumpVolume = getTSContainer( VID_PUMPRULE_VOL_CAP); 		
		maxPumpFlow = getTSContainer( VID_PUMPRULE_FLOWAVG_CAP); 		
		maxPumpFlowPerUnit = getTSContainer( VID_PUMPRULE_FLOWINST_CAP); 		
		windowHours = getTSContainer( VID_PUMPRULE_HOURS_CAP); 		
		windowUnitHours = getTSContainer( VID_PUMPRULE_UNITHOURS_CAP); 		
		unitCount = getTSContainer( VID_PUMPRULE_NUMPUMP_CAP); 		

		

        // Pool elevation, net inflow and outflow come from the controller's reservoir, the one
        // receiving the pumped water.
        Storage resFunc = _controller.getReservoirOp().getReservoirElement().getStorageFunction();      
        
        poolElevation = resFunc.getTSContainer(  VID_POOL_ELEV );
        inflowContainer = resFunc.getTSContainer( VID_POOL_NETINFLOW );
        releaseContainer = resFunc.getTSContainer( VID_POOL_OUTFLOW );
                
        RssSystem sys = getRssSystem();  // for error reporting
        
        // verify we have a tailwater associated with the power plant
        Pump pumpObj = this.getPump(); 
        if( pumpObj.getAssociatedTailwater() == null )
        {
            sys.printErrorMessage( "PumpOpRule.initializeCompute: There is no " +
                    "Tailwater associated with the Power Plant for " + 
                    sys.getNameForKeyString( _controller.getName() ) );
            return false;
        }
        
		// The source is bound here and reused by every later step; a missing source stops the
		// compute.
		activeSourceReservoir = getSourceReservoir();
		if( activeSourceReservoir == null ) {
			sys.printErrorMessage( "PumpOpRule.initializeCompute: There is no " +
					"source reservoir associated with Pump Rule " + getName());
			return false;
        }
       
        
        return success;
	}
	
	
	/* -------------------------------------------------------------------------- 
	 *  initOperationStep( RunTimeStep rts )
	 * --------------------------------------------------------------------------*/
	public int initOperationStep( RunTimeStep rts, int opIndex)
	{
	    return 0;
	}

   
    /**
     * Sums net inflow volume over ceil(hoursAway*3600/step seconds) steps from rts.step, averaging
     * neighbouring values when the series is not period-average; example: 3 hours with hourly
     * steps covers 3 steps. Indices are clamped to the series, and the total is scaled when the
     * unit system is 1.
     */
    private double computeInflowVolume( RunTimeStep rts, Storage st, int hoursAway ) 
    {
        double timeStepSeconds = rts.getTimeStepSeconds();
        int numberTimeSteps = (int) Math.ceil(hoursAway * 60. * 60. / timeStepSeconds );
        if( numberTimeSteps == 0) return 0.;
        
        double totalVolume = 0.;
        
        boolean averageNetFlow = ! rts.isPerAvgTimeStep();
        int maxIndex = numberTimeSteps + rts.step;
        for( int iTS = 1; iTS <= numberTimeSteps; ++iTS )
        {
            int iTSTemp = rts.step + iTS - 1;
            
            // inflow at the starting step is the inflow for the first interval
            if( iTSTemp < 0 ){
                iTSTemp = 0;
            }
            int jTSTemp = rts.step + iTS;
            if( jTSTemp >= inflowContainer.array.length ){
                jTSTemp = inflowContainer.array.length - 1;
            }
            if( iTSTemp < inflowContainer.array.length){
                if( averageNetFlow ){
                    totalVolume += ( ( inflowContainer.array[jTSTemp] + 
                            inflowContainer.array[iTSTemp] ) / 2 ) 
                            * timeStepSeconds;
                } 
                else
                {
                    totalVolume += inflowContainer.array[iTS] * timeStepSeconds;
                }
            }
        }
        if (getUnitSystem() == 1)
            totalVolume /= 43560.0;        
        
        return totalVolume;
    }
    
    /**
     * Only an AdjustableFlow release function supplies a pump; otherwise null, which callers treat
     * as no pumping.
     */
    protected Pump getPump()
    {
    	Function func = this._controller.getReleaseElement().getFunction();
    	if( func instanceof AdjustableFlow )
    		return ((AdjustableFlow) func).getPump();
    	else
    		return null;
    }
    
    /**
     * Units usable now are the smaller of the count the schedule allows at this time and the count
     * of pumps able to run at this tailwater and head; example: schedule 3, 2 pumps pass, giving
     * 2.
     */
    int countOperableUnits(RunTimeStep rts, double tailwaterElev, double presentHeadDiff) 
    {
        Pump pump = getPump();
        if( rts == null || pump == null ) return 0;
    	
        int timeAllows = 0;
        if( m_dailyPumpingOption == DAILY_PUMPING_OPTION_HOUR_RANGE)
            timeAllows = m_pumpingRangeModel.getNumUnitsAtTime( rts );
        else
            timeAllows = m_sunriseModel.getNumUnitsAtTime( rts );
    	
    	
        int nPumpUnits = pump.getNumberOfPumps( );
        int reallyAllows = 0; 
        
        // if pump units can operate at that time
        for( int i = 0; i < nPumpUnits; i++ )
        {
    		if( pump.canOperatePumpUnit(i, tailwaterElev, presentHeadDiff))
    				++reallyAllows;
		}
		if( timeAllows > reallyAllows ) timeAllows = reallyAllows;
			
		return timeAllows;

    }
    
    int computeNumUnits(RunTimeStep rts)
    {
        return 0;
    }
    
    /**
     * Uses the same model selection and GMT-offset zone as the window calculations.
     */
    boolean isInPumpingPeriod( RunTimeStep rts )
    {
        if( rts == null ) return false;
        
        
        
        if( m_dailyPumpingOption == DAILY_PUMPING_OPTION_HOUR_RANGE ) {
            return m_pumpingRangeModel.isInPumpingPeriod( rts );
        }
        else
        {
        	SimpleTimeZone THE_DEFAULT_TIME_ZONE 
			    = new SimpleTimeZone( getGmtOffset() * 60 * 60 * 1000,
                                  "CWMS/WATERSHED");
            
            return m_sunriseModel.isInPumpingPeriod( rts, THE_DEFAULT_TIME_ZONE );
        }

    }

	/**
	 * Writes the settings as attributes, then the target data for the chosen target option and the
	 * window model nested under its own element.
	 */
	public void outputReport(AltInputReportPreferences prefs, Element eReport) {
		super.outputReport( prefs, eReport);
		eReport.setAttribute( "Rule", "Pump");


  		eReport.setAttribute( "PumpingStratagy", 
  				 Integer.toString(m_pumpingStrategy));


  		eReport.setAttribute( "SourseReseroirID", 
  				 Integer.toString(_sourceResId));


  		eReport.setAttribute( "MinimumPumping", 
  				 Integer.toString(_minPumpOption));


  		eReport.setAttribute( "PumpingBias", 
				 Integer.toString(m_pumpingBias));


   		eReport.setAttribute( "WholeHourPumpingOption", 
  				 Boolean.toString(_useWholeHourPumping));


  		eReport.setAttribute( "MinimumPumpHours", 
  				Double.toString(_minPumpHours));


  		eReport.setAttribute( "TargetFillElevationType", 
  				 Integer.toString(m_targetElevationOption));
		if( m_targetElevationOption == TARGET_ELEVATION_CONSTANT )
			eReport.setAttribute( "TagetElevationConstant", 
					 Double.toString(m_targetElevationConstant));
		else if( m_targetElevationOption == TARGET_ELEVATION_STORAGE_ZONE )
			eReport.setAttribute( "TagetElevationZoneID", 
					 Integer.toString(m_storageZoneId));
		else if( m_targetElevationOption == TARGET_ELEVATION_SEASONALLY ) {
			Element el = new Element("TagetElevationDates");
			eReport.addContent( el);
			XMLUtilities.createArrayElements(el, m_seasonalTargetElevation.getTimeArray());

			el = new Element("TagetElevationData");
			eReport.addContent( el);
			XMLUtilities.createArrayElements(el, m_seasonalTargetElevation.getDataArray());
		}
			

  		eReport.setAttribute( "DailyPumpingOption", 
  				 Integer.toString(m_dailyPumpingOption));
		if( m_dailyPumpingOption == DAILY_PUMPING_OPTION_HOUR_RANGE ) {
  			Element el = new Element("FixedHourRange");
  			eReport.addContent( el);
  			m_pumpingRangeModel.outputReport( prefs, el);
		}
        else {
            Element el = new Element( "BetweenSunriseAndSunset");
            eReport.addContent( el);
            m_sunriseModel.outputReport( prefs, el);
        }
            

	}
    /**
     * Plain accessors for the rule's water account; nothing shown here reads it during a compute.
     */
    public WaterAccount getWaterAccount() {
        return waterAccount;
    }

    public void setWaterAccount(WaterAccount wtrAcnt) {
        waterAccount = wtrAcnt;
    }

}
