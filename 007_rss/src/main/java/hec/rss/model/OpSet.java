package hec.rss.model;

import hec.csinterface.RmiWorkspace;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;
import hec.model.ConditionalBlock;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import rma.util.RMASort;

/**
 * An OpSet is the primary object associated with a reservoir's operations.
 * It contains StorageZones which are each elevation-depenent groupings of rules that a reservoir will use.  
 */
public class OpSet extends RssTSLocationObject implements AltInputReportInfc {

    /** serial version id. */
	static final long serialVersionUID = 3554131523530966301L;
	
	/** Base opset name. */
    public static final String BASE_NAME = "Base";			
    
    /** Default name for reservoir's inactive zone */
    public static final String INACTIVE_ZONE = "Inactive";
    /** Default name for reservoir's conservation zone */
    public static final String CONSERVATION_ZONE = "Conservation";
    /** Default name for reservoir's flood zone */
    public static final String FLOOD_ZONE = "Flood Control";
    
    private static final int INACTIVE_ZONE_ID = 0;
    private static final int CONSERVATION_ZONE_ID = 1;
    private static final int FLOOD_ZONE_ID = 2;

    
    /** The parent reservoir operation object. **/
    ReservoirOp _resOp;
    
    /** 
     * All the zones that compose the reservoir operation.
     * Zones can be added and removed
     */
    Vector _zoneVec = new Vector();
    
    /**
     * A object containing info on when functions are evaluated in Decideable rules
     */
    DecisionSch _decisionSch = new DecisionSch();
    
    /** The zone to use to compute the guide curve. */
    int _gczoneId = 1;					//enforcing guide curve zones
    
    /** The ID of the inactive zone */
    int _inactiveZoneId = 0;		//enforcing inactive zones
    
    /** Reservoirs required for credit computation. */
    Vector _creditResRefVec;			
    
    /** Discharge curves related to storage credit. */
    SeasonalPairedValues _storageCredit;
    
    /** If true, the storage credit will be used. **/
    boolean _useStorageCredit;
    
    /** If true, capacity outages have been entered for this reservoir. **/
    boolean _hasCapacityOutages;
    
    /** If true, release allocations have been entered for this reservoir. **/
    boolean _hasReleaseAllocation;
    
    /** If true, the release allocations were entered by the user. **/
    boolean _hasUserDefinedReleaseAllocation;
    
    /** If true, a decision schedule has been entered for this reservoir. **/
    boolean _hasDecisionSchedule;
    
    /**
     * Schedule of capacity outages for this operation set.
     */
    CapacitySchedule _capacitySchedule = new CapacitySchedule();
    
    
    /**
     * The Index of the next zone added.
     * Used to make sure the index is incremented.
     */
    int _nextZoneIndex = 3;

    /**
     * This is a temporary Transient table that is only used during the load so that the rules
     * can be correctly associated with the zones.
     * This take the form:<br>
     *   <pre>
     * (key) opControllerIndex  (value) OpControllerZones
     *   </pre>
     *
     * @deprecated
     */
    transient Hashtable _contollerZoneRulesTable;
    
    /**
     * This is a temporary Transient table that is only used during the load so that the rules
     * can be correctly associated with the zones.
     * This take the form:<br>
     *   <pre>
     * (key) opSetZoneIndex  (value) StorageZoneObjects
     *   </pre>
     *   
     * @deprecated
     */
    transient Map _zoneRuleTable;
	
    /** Temporary object used to slightly improve speed. */
    transient intContainer _intContainer = new intContainer();
    
    /**
     * Array of time series containers to the computed zone elevation time series.
     */
    transient doubleArrayContainer _zoneElevArray[];
    
    /**
     * Array of time series containers to the computed zone storage time series.
     */
    transient doubleArrayContainer _zoneStorArray[];
    
    /**
     * Time series containers to the computed projected elevation time series.
     */
    transient doubleArrayContainer _projectedElevArray;
    
    /**
     * Arary used to keep track of capacity outages for this operation set.
     */
    transient Map<Element, double[]>_capacityFactorsMap;
    
    /**
     * Arary used to keep track of capacity overrides for this operation set.
     */
    transient Map<Element, double[]>_capacityOverridesMap;

    /**
     * Table the stores a release allocation.
     * The key is the user index of the op controller.  The value is the 
     * ReleaseAllocation for the op controller.
     */
    Map _releaseAllocationTable = new Hashtable();
    
	private boolean _computingProjectedElevation = false;
	
	private int _compProjElevHours = 0;
	private boolean _useProjectedResElevForOpZone = false;
    
    
    /**
     * Construct a new empty OpSet.
     */
    public OpSet(){
    }
    
    /**
     * Constructs a new OpSet object with the specified name.
     */
    public OpSet(String name){
        super(name);
        addDefaultZones();
    }
    
    /**
     * Constructs a new OpSet object for the specified reservoir op.
     */
    public OpSet(ReservoirOp resop, String name){
        super(name);
        _resOp = resop;
        addDefaultZones();
    }
    
    /**
     * Gets the maximum number of rate of change steps which should be performed for this reservoir.
     * This returns the max number of steps for any of the rate of change rules.
     */
    public int getMaxNumROCSteps(RunTimeWindow window, double maxElev, int firstROCOffset){
        if (window==null)
            return 0;
            
        int roc = 0;

        final int tsMinSecs = window.getTimeStepSeconds();        
	    //first check any legacy rate of change parameters
        StorageZone z = this.getTopZone();
        double zElev = z.getFirstElevation();
        PairedValuesExt zRel = _resOp.getReservoirElement().getCompositeRelease();
        double zMaxRel = zRel.interpolate(zElev);
        //if greater than 0 then compute roc value
        double maxVal = 0;
        double maxROC = _resOp.getController().getAdjustableParameter().getMaxRateOfIncrease();
        double maxRODC = _resOp.getController().getAdjustableParameter().getMaxRateOfDecrease();
        // NEGATIVE_INFINITY marks an unset rate; only positive rates feed the step count.
        if (maxROC != Double.NEGATIVE_INFINITY && maxROC>maxVal){
            maxVal = maxROC;
        }
        if (maxRODC != Double.NEGATIVE_INFINITY && maxRODC>maxVal){
            maxVal = maxRODC;
        }
        if (maxVal>0){
    	    // maxVal is a rate per hour, so maxVal/3600 is per second. Steps are the zone's max
    	    // release divided by that rate, divided by the time-step seconds, rounded. For example
    	    // 10000 released at 1000 per hour with 3600-second steps gives 10 steps.
    	    roc = (int)(0.5+zMaxRel/(maxVal/3600)/(tsMinSecs)); //the number of time steps
        }
        
        //find any newer roc/OpRules to get the max num roc
        final List rules = getRules(null);
        final int ruleCount = rules.size();
        for (int i = 0; i < ruleCount; i++) {
            OpRule rule = (OpRule) rules.get(i);        	
        	if (rule instanceof RateChangeLimitOpRule){
        		int tmpSteps = ((RateChangeLimitOpRule)rule).getMaxROCSteps(maxElev, tsMinSecs);
        		if (roc < tmpSteps){
        			roc = tmpSteps;
        		}
        	}
        }
        
        //Checking that the number of roc steps is within the forecast window
        if (roc > window.getForecastSteps()) //roc>forecastSteps
            roc = window.getForecastSteps();
        
        return roc;
    }
    
    /**
     * Sets the time series value for Computed Projected Elev
     */
    void setProjectedElevationAtStep(RunTimeStep rts, double newValue){
    	if ((_projectedElevArray == null) || (_projectedElevArray.array == null)){
    		return;
    	}
    	_projectedElevArray.array[rts.step] = newValue;    		
    }
    
    private ReleaseAllocation createReleaseAllocation(int opControllerId){
        ReleaseAllocation releaseAllocation = new ReleaseAllocation(1);
        return releaseAllocation;
    }


    /**
     * Gets the ReleaseAllocation for a specific opcontroller.
     * If none currently exist then one is created.
     * If the controller is null null will be returned
     */
    public ReleaseAllocation getReleaseAllocation(OpController controller){
        if (controller==null)
            return null;
        return getReleaseAllocation(controller.getIndex());
    }
    
    /**
     * Gets the ReleaseAllocation for a specific opcontroller.
     * If none currently exist then one is created.
     */
    public ReleaseAllocation getReleaseAllocation(int opControllerID){
        ReleaseAllocation releaseAllocation;

        // Keys are intContainer objects built from the controller index, so lookups depend on
        // intContainer comparing by value.
        releaseAllocation = (ReleaseAllocation) _releaseAllocationTable.get(new intContainer(opControllerID));
        
        // A missing allocation is created and stored, so this getter always returns non-null and
        // changes the table.
        if (releaseAllocation == null) {
        	releaseAllocation = createReleaseAllocation(opControllerID);
        	setReleaseAllocation(opControllerID, releaseAllocation);
        }
        return releaseAllocation;
    }
    
    /**
     * Deletes the release allocation for a specific controller.
     * @param controller
     */
    public void deleteReleaseAllocation(OpController controller){
        if (controller==null)
            return;
        deleteReleaseAllocation(controller.getIndex());
    }
    
    /**
     * Deletes the release allocation for a specific controller.
     * @param opControllerId
     */
    public void deleteReleaseAllocation(int opControllerId){
        _releaseAllocationTable.remove(new intContainer(opControllerId));
    }


    /**
     * Sets the ReleaseAllocation for the specified operation controller.
     */
    public void setReleaseAllocation(OpController controller, ReleaseAllocation ra){
        if (controller==null)
            return;    //can't add an anonymous one
        setReleaseAllocation(controller.getIndex(), ra);
    }

    /**
     * Sets the ReleaseAllocation for the specified operation controller.
     */
    public void setReleaseAllocation(int opControllerID, ReleaseAllocation ra){
        _releaseAllocationTable.put(new intContainer(opControllerID), ra);
    }
    
    
    /**
     * Fills the specified List with all the user-created storage zones.
     * @param zones the List of zones to fill.  If null a new List will be created.
     * The filled list is returned.
     * The list contains no null zones or duplicates
     */
    public List<StorageZone> getStorageZones(List<StorageZone> zones){
        if (zones==null)
            zones = new ArrayList<StorageZone>();
        StorageZone zone;
        for (int i = 0, size = _zoneVec.size(); i < size; i++) {
            zone = (StorageZone) _zoneVec.get(i);
            // Duplicates already in the passed list are skipped as well, so a caller's list is
            // never given the same zone twice.
            if (zone==null || zones.contains(zone) ) continue;
            zones.add(zone);
        }
        return zones;
    }
    
    /**
     * Fills the specified List with all the user-created rules.
     * @param rules the List of rules to fill.  If null a new List will be created.
     * The filled list is returned.
     */
    public List getRules(List rules){
        if (rules==null)
            rules = new ArrayList();
        StorageZone zone;
        for (int i = 0, size = _zoneVec.size(); i < size; i++) {
            zone = (StorageZone) _zoneVec.get(i);
            if (zone==null)
                continue;
            zone.getRules(rules);
        }
        return rules;
    }
    
    /**
     * Fills the specified List with all the user-created ConditionalBlockRef.
     * @param conditionalBlockRefList the List of conditional block refs to fill.  If null a new List will be created.
     * The filled list is returned.
     */
    public List<ConditionalBlockRef> getConditionals(List<ConditionalBlockRef> conditionalBlockRefList){
        if (conditionalBlockRefList==null)
        	conditionalBlockRefList = new ArrayList();
        StorageZone zone;
        for (int i = 0, size = _zoneVec.size(); i < size; i++) {
            zone = (StorageZone) _zoneVec.get(i);
            if (zone==null)
                continue;
            zone.getConditionalBlockRefs(conditionalBlockRefList);
        }
        return conditionalBlockRefList;
    }

    
    /**
     * If operational storage credit is used, the storage credit will be used to compute the specified zone elevation..
     *
     * @return The modified zone elevation
     */
    public double computeAdjustedZoneElev(StorageZone zone, RunTimeStep rtStep, double elevation){
        if (!_useStorageCredit)
            return elevation;
        
        //only adjust guide curve
        if (zone==null || zone != getGuideCurveZone())
            return elevation;

        if (_creditResRefVec==null || _storageCredit==null)                //fail safe
            return elevation;
        
        RssSystem system = getSystem();
        ReservoirElement thisRes = getReservoirOp().getReservoirElement();
        double availableCredit = 0;
       
        for (int i = 0, size = _creditResRefVec.size(); i < size; i++) {
            CreditReservoirRef crr = (CreditReservoirRef)_creditResRefVec.elementAt(i);
            if (crr==null)
                continue;		//skip elements that havent been configured
            ReservoirElement re = system.findReservoir(crr.getReservoirIndex());
            if (re==null)
                continue;		//skip reservoirs that can no longer be found
            //compute this reservoirs credit
            double stor = re.getStorageFunction().getPreviousStorage(rtStep);
            // Credit is the room left below the credit pool at the previous step, capped by the
            // max credit; e.g. pool 500, storage 420, max 50 gives 80 capped to 50.
            double credit = crr.getMaxCreditPool()-stor;
            if (credit>crr.getMaxCredit())
                credit=crr.getMaxCredit();
            // A negative credit (storage above the pool) is kept only when the reference allows
            // it; otherwise it counts as zero.
            if (credit<0 && !crr.getAllowNegCredit())		//0 the credit if credit<0 and negative credit is not allowed
                credit = 0;
            availableCredit += credit;          
        }

        //now use the storage credit paired value
        SeasonalPairedValues spv = _storageCredit;
        double storCredit = spv.interpolate(rtStep, availableCredit); 
        
        //and add the credit onto the stor
        //convert to storage
        double stor = thisRes.getStorageFunction().elevationToStorage(elevation);
        stor = stor + storCredit;
        //convert back to elev
        elevation = thisRes.getStorageFunction().storageToElevation(stor);
        
        return elevation;
    }


    /**
     * Returns the zone that should be used to compute the guide curve elevation.
     * Guarantees that a zone is returned by enforcing guide curve zones.
     */
    public StorageZone getGuideCurveZone(){
        StorageZone z = getZone(_gczoneId);
         //update if null
        if (z==null && _gczoneId>CONSERVATION_ZONE_ID){
            z = getZone(CONSERVATION_ZONE_ID);
            if (z!=null)
                setGuideCurveZoneIndex(CONSERVATION_ZONE_ID);
            else
            {
                z = getZone(INACTIVE_ZONE_ID);
                if (z!=null)
                    setGuideCurveZoneIndex(INACTIVE_ZONE_ID);
            }
        }
        // An index of -1 marks that no guide curve zone exists; later calls return null without
        // searching again.
        if (z==null)
            setGuideCurveZoneIndex(-1);
        return z;
    }
    
    public StorageZone getFloodZone() {
    	return this.getZone(FLOOD_ZONE_ID);
    }
    
    /**
     * Returns the inactive zone for the storage function
     */
    public StorageZone getInactiveZone() {
    	StorageZone inactive = getZone(_inactiveZoneId);
    	//update if null
    	if (inactive == null) {
            // -1 is stored when the inactive zone is missing, so later lookups return null.
            setInactiveZoneIndex(-1);
    	}
    	return inactive;
    }
    
    /**
     * Returns the index of the zone that should be used to compute the guide curve elevation.
     * see getGuideCurveZone
     */
    public int getGuideCurveZoneIndex(){
        return _gczoneId;
    }
    
    /**
     * Return the index of the inactive zone
     * @return the _inactiveZone
     */
    public int getInactiveZoneIndex() {
    	return _inactiveZoneId;
    }

    /**
     * Sets the inactive zone index
     * @param index
     */
    public void setInactiveZoneIndex(int index) {
    	if (index!= this._inactiveZoneId)
    		setModified(true);
    	_inactiveZoneId = index;
	}
    
    public boolean getUseStorageCredit() { return _useStorageCredit; }
    
    /**
     * Sets the index of the zone that should be used to compute the guide curve elevation.
     * see getGuideCurveZone
     */
    public void setGuideCurveZoneIndex(int gczoneId){
        if (gczoneId != _gczoneId)
            setModified(true);
        _gczoneId = gczoneId;
    }
    
    /**
     * Sets whether the storage credit is used.
     */
    public void setUseStorgeCredit(boolean useStorgeCredit) {
    	this._useStorageCredit = useStorgeCredit;
    }
    
    /**
     * Returns the discharge curves related to storage credit.
     */
    public SeasonalPairedValues getStorageCredit(){
        if (_storageCredit != null){
            _storageCredit.setParamXId(Parameter.PARAMID_STOR);          //fail safe
            _storageCredit.setParamYId(Parameter.PARAMID_STOR);
            _storageCredit.setUnitSystem(getUnitSystem());
        }
        return _storageCredit;
    }
    
    /**
     * Sets the discharge curves related to storage credit.
     */
    public void setStorageCredit(SeasonalPairedValues storageCredit){
        _storageCredit = storageCredit;
    }

    /**
     * Returns Reservoirs required for credit computation.
     */
    public Vector getCreditResRefVec(){
        return _creditResRefVec;
    }

    /**
     * Reservoirs required for credit computation.
     */
    public void setCreditResRefVec(Vector creditResRefVec){
        // An empty vector is stored as null, and a change from null to null does not mark the
        // object modified.
        if (creditResRefVec != null && creditResRefVec.size()<1)
            creditResRefVec=null;
        if (_creditResRefVec == null && creditResRefVec == null )
            return;
        setModified(true);
        _creditResRefVec = creditResRefVec;
    }

    /**
     * Gets the decision schedule object that should be used with this OpSet
     */
    public DecisionSch getDecisionSchedule() {
    	if (_decisionSch == null)
    		_decisionSch = new DecisionSch();
		return _decisionSch;
	}
    
    /**
     * Determines if the specified rts is a decision step
     */
    public boolean isDecisionStep(RunTimeStep rts) {
    	// Without a schedule every step counts as a decision step.
    	if (_decisionSch == null || !_hasDecisionSchedule)
    		return true;  		//if not defined then treat all steps as a decision step
    	return _decisionSch.isDecisionStep(rts);
    }
    
    /**
     * Determines the number of decision steps for this type of RunTimeStep
     */
    public int getNumDecisionSteps(RunTimeStep rts) {
    	if (_decisionSch == null || !_hasDecisionSchedule)
    		return 1;  		//if not defined then treat all runtimesteps as a single decision step
    	return _decisionSch.getNumDecisionSteps(rts);
    }
    
    /**
     * Returns the maximum number of decision steps during any of the seasons defined by this shcedule
     */
    public int getMaxNumDecisionSteps(int tsumins) {
    	if (_decisionSch == null || !_hasDecisionSchedule)
    		return 1;  		//if not defined then max num of steps is one
    	return _decisionSch.getMaxNumDecisionSteps(tsumins);
    }


    /**
     * Returns all the active Time Series References.<br>
     * If a vector is not passed in a vector will be created.
     * <br><br><b>This be overridden to add custom tsRefs</b>
     */
    @Override
    public Vector getActiveTSRecordProxies(Vector tsRecordProxyVec, int tsType){
        if (tsRecordProxyVec == null)
            tsRecordProxyVec = new Vector();

        TSRecordProxy tsRecordProxy;
        // tsType 0 gathers computed zone elevation and storage series plus the projected
        // elevation; tsType 1 gathers the input series of time-series independent variables.
        if (tsType == 0){
	        for (int i = 0; i < _zoneVec.size(); i++) {
	            final StorageZone zone = (StorageZone)_zoneVec.elementAt(i);
	            String name = getFullZoneName(zone);
	            tsRecordProxy = getTSRecordProxy(name, 76);		//zone elevation
	            if (tsRecordProxy!=null)
	                tsRecordProxyVec.add(tsRecordProxy);
	
	            tsRecordProxy = getTSRecordProxy(name, 78);		//zone storage
	            if (tsRecordProxy!=null)
	                tsRecordProxyVec.add(tsRecordProxy);	                
	        }
	        if (computingProjectedElevation()){
	        	String resName = _resOp.getReservoirElement().getName();
	        	tsRecordProxy = getTSRecordProxy(resName, 169);		//projected reservoir elevation
	        	if (tsRecordProxy!=null)
	        		tsRecordProxyVec.add(tsRecordProxy);
	        }
        }
        else if (tsType == 1){
	        for (int i = 0; i < _zoneVec.size(); i++) {
	          final StorageZone zone = (StorageZone)_zoneVec.elementAt(i);
	          String name = getFullZoneName(zone);
	          //handle when using an independent variable of type 3 (data series), record type 85
	          if (zone.getIndependentVariable() != null && zone.getIndependentVariable().getType() == 3){
		          tsRecordProxy = getTSRecordProxy(zone.getIndependentVariable().getTimeSeriesName(), 85);
		          if (tsRecordProxy!=null)
		              tsRecordProxyVec.addElement(tsRecordProxy);
	          }
	          // handle the 2-d XY independent variable (type 5).
	          else if (zone.getIndependentVariable() != null && zone.getIndependentVariable().getType() == 5){
	        	  IndependentVariable rowVariable = zone.getIndependentVariable().getRowVariable();
	        	  if (rowVariable != null && rowVariable.getType() == 3){
	        		  tsRecordProxy = getTSRecordProxy(rowVariable.getTimeSeriesName(), 85);
	        		  if (tsRecordProxy != null) {
	        			  tsRecordProxyVec.addElement(tsRecordProxy);
	        		  }
	        	  }
	        	  IndependentVariable colVariable = zone.getIndependentVariable().getColVariable();
	        	  if (colVariable != null && colVariable.getType() == 3){
	        		  tsRecordProxy = getTSRecordProxy(colVariable.getTimeSeriesName(), 85);
	        		  if (tsRecordProxy != null) {
	        			  tsRecordProxyVec.addElement(tsRecordProxy);
	        		  }
	        	  }
	          }
	        }
        }

        //parse all the rules to find any tsRefs that they use
        List rules = getRules(null);
        for (int i = 0, size = rules.size(); i < size; i++) {
            OpRule rule = (OpRule)rules.get(i);
            if (rule!=null)
            	rule.getActiveTSRecordProxies(tsRecordProxyVec, tsType);
        }
       
        //do for conditionals as well
        List condRefs = getConditionals(null);
        ConditionalBlock condBlock = null;
        for (int i = 0, size = condRefs.size(); i < size; i++) {
            ConditionalBlockRef cbRef = (ConditionalBlockRef) condRefs.get(i);
            // condBlock keeps the last non-null block, so a ref with no block repeats the previous
            // one's proxies.
            if (cbRef.getConditionalBlock()!=null)
            	condBlock = cbRef.getConditionalBlock();
            if (condBlock instanceof RssConditionalBlock)
            	((RssConditionalBlock)condBlock).getActiveTSRecordProxies(tsRecordProxyVec, tsType);
       }

        return tsRecordProxyVec;
    }
    
    /**
     * Updates all the time series refs that are currently used.<br>
     * if any tsRefs are not currently in the list they will be added<br>
     * if any tsRef is found to not be being used then it can be removed.
     */
    @Override
    public void updateTSProxyList(){
        StorageZone zone;
        TSRecordProxy tsRecordProxy;
        
        //first get all the ones that exist
        for (int i = 0, size = _zoneVec.size(); i < size; i++) {
            zone = (StorageZone)_zoneVec.elementAt(i);
            String name = getFullZoneName(zone);
            tsRecordProxy = getTSRecordProxy(name, 76);
            if (tsRecordProxy==null)
                addTSRecordProxy(name, 76);
            //handle when using a TS independent variable containing a TS proxy; unnamed series use a default name
            if (zone.getIndependentVariable() != null){
                if (zone.getIndependentVariable().getType() == 3){
                    String tsName = zone.getIndependentVariable().getTimeSeriesName();
                    // An unnamed time series is registered under "External Variable", so all
                    // unnamed series share one proxy.
                    if (tsName.isEmpty())
                        tsName = "External Variable";
                    tsRecordProxy = getTSRecordProxy(tsName, 85);
                    if (tsRecordProxy==null)
                        addTSRecordProxy(tsName, 85);
                }
                // handle the 2-d XY independent variable.
                else if (zone.getIndependentVariable().getType() == 5){
                    IndependentVariable rowVariable = zone.getIndependentVariable().getRowVariable();
                    if (rowVariable != null && rowVariable.getType() == 3) {
                        String tsName = rowVariable.getTimeSeriesName();
                        if (tsName.isEmpty())
                            tsName = "External Variable";
                        tsRecordProxy = getTSRecordProxy(tsName, 85);
                        if (tsRecordProxy == null) {
                            addTSRecordProxy(tsName, 85);
                        }
                    }
                    IndependentVariable colVariable = zone.getIndependentVariable().getColVariable();
                    if (colVariable != null && colVariable.getType() == 3){
                        String tsName = colVariable.getTimeSeriesName();
                        if (tsName.isEmpty())
                            tsName = "External Variable";
                        tsRecordProxy = getTSRecordProxy(tsName, 85);
                        if (tsRecordProxy == null) {
                            addTSRecordProxy(tsName, 85);
                        }
                    }
                }
            }

            tsRecordProxy = getTSRecordProxy(name, 78);
            if (tsRecordProxy==null)
                addTSRecordProxy(name, 78);                

        }
        
        if(computingProjectedElevation()) {
        	String name = _resOp.getReservoirElement().getName();
        	tsRecordProxy = getTSRecordProxy(name, 169);
        	if(tsRecordProxy==null){
        		addTSRecordProxy(name, 169);
        	}
        }
        
        //now update all the rules
        List rules = getRules(null);
        for (int i = 0, size = rules.size(); i < size; i++) {
            OpRule rule = (OpRule) rules.get(i);
            if (rule!=null)
                rule.updateTSProxyList();
        }
    }
    
    
    /**
     * Returns a vector containing the objects TSRecordProxy that are of the specified recordType.
     * If the specified vector is not null then the found recordProxy objects will be added to
     * the vector and return.  Otherwise a new vector will be created for this list.
     * Sub classes should override this method to add their own references type objects when needed.

     */
   @Override
   public Vector getTSRecordProxyVec(int recordType, Vector tsRefVec){
        // tsProxies is an inherited field, created here before the superclass lookup may use it.
        if (tsProxies==null)
            tsProxies =new Vector();
        if (tsRefVec==null)
            tsRefVec =new Vector();

        // Record types 128 and 129 resolve to the current guide curve zone's elevation and storage
        // series.
        if (recordType == 128){		//guide curve elevation
            StorageZone gcZone = getGuideCurveZone();
            if (gcZone==null)
                return tsRefVec;
            TSRecordProxy tsRef = getTSRecordProxy(getFullZoneName(gcZone), 76);
            if (tsRef!=null)
                tsRefVec.add(tsRef);
            return tsRefVec;
        }
        else if (recordType == 129){		//guide curve storage
            StorageZone gcZone = getGuideCurveZone();
            if (gcZone==null)
                return tsRefVec;
            TSRecordProxy tsRef = getTSRecordProxy(getFullZoneName(gcZone), 78);
            if (tsRef!=null)
                tsRefVec.add(tsRef);
            return tsRefVec;
        }
        else{
            return super.getTSRecordProxyVec(recordType,tsRefVec);
        }        
    }


   public String getFullZoneName(StorageZone zone){       
       String objectName = _resOp.getReservoirElement().getName();
       // The full name is the reservoir name, a hyphen, then the zone name, and it keys the zone's
       // time series proxies.
       return objectName + "-" + zone.getName();
   }
    
   @Override
   public RssSystem getSystem() {
   	if (_resOp == null)
   		return null;
   	return _resOp.getReservoirElement().getSystem();
   }
   
   /**
    * This will remove any stored references to the specified controller ID.
    * For example, if a controller is deleted all references to the controller in the zone rules should be deleted.
    */
   public void deleteControllerReferences(int controllerID){
       StorageZone zone;
        for (int i = 0, size = _zoneVec.size(); i < size; i++) {
            zone = (StorageZone) _zoneVec.get(i);
            if (zone==null)
                continue;
            zone.removeControllerRefs(controllerID);
        }
        deleteReleaseAllocation(controllerID);
   }
   
   
   /**
    * @return The unit system used in drawing and displaying reservoir data.
    */
   public int getUnitSystem(){
       if (_resOp == null)
           return 0;
       return _resOp.getUnitSystem();
   }
   
   /**
    * Returns the zone with the highest elevation range
    */
   public StorageZone getTopZone(){
       // Sorted ascending, so the last element is the zone with the highest first elevation.
       Vector sortedZones = getSortedZoneVector(true);
       if (sortedZones==null || sortedZones.isEmpty())
          return null;
       //get the last
       return (StorageZone)sortedZones.lastElement();
   }

   

   /**
    * Gives the reference zone for a specified elevation and rts  
    * If a guide curve is used then the guide curve is taken into account
    * if not then the zone is chosen by the level that contains the current elevation.
    */
   public StorageZone getActiveZone(double refElev, RunTimeStep rts){
       StorageZone rv = null;

       StorageZone gcZone = getGuideCurveZone();
       StorageZone zone;
       double elev;
       //compute the gc elev
       double gcZoneElev = Double.NEGATIVE_INFINITY;			
       double firstGCElev = Double.NEGATIVE_INFINITY;  		//first elevation of the guide curve zone
       if (gcZone!=null){
           gcZoneElev = gcZone.getElevation(rts);
           firstGCElev = gcZone.getFirstElevation();
       }
       
       // A tolerance of 0.001 in elevation units keeps a reference elevation that sits on a zone
       // top, apart from rounding, counted in that zone.
       final double floatCalB = 0.001;					//to handle floating point error
       
       for (int i = 0, size = _zoneVec.size(); i < size; i++) {
           zone = (StorageZone)_zoneVec.elementAt(i);
           elev = zone.getElevation(rts);
           
           // Zones at or below the guide curve zone's base are capped at the guide curve
           // elevation, and zones above it are raised to at least that elevation, so no lower zone
           // tops the guide curve and no upper zone falls below it.
           if (gcZone!=null && gcZone!=zone){
               if (zone.getFirstElevation()<=firstGCElev && gcZoneElev<elev){
                   elev = gcZoneElev;
               }
               else if(zone.getFirstElevation()>firstGCElev && gcZoneElev>elev){                
                   elev = gcZoneElev; 
               }     
           }
           
           //cache current zone elev computed from the GC
           if (_zoneElevArray !=null && _zoneElevArray[i] != null){
               _zoneElevArray[i].array[rts.step] = elev;
           }
           
           // The first zone in vector order whose elevation reaches refElev wins; with the
           // ascending order set up in initializeCompute this is the lowest such zone. Null is
           // returned when refElev is above every zone.
           if (rv==null && elev+floatCalB >= refElev){
               rv = zone;               
           }
       }
       return rv;
   }
 
   /**
    * Returns all the rules that are a part of a specific controller.
    * If a list is not passed in a list will be created
    *@param controllerId the controller to search for
    *@param list The list to add any rule refs to.  if null a list will be created.
    */
   public List getControllerRules(int controllerId, List list){
       if (list==null)
           list = new ArrayList();
       StorageZone zone;
        for (int i = 0, size = _zoneVec.size(); i < size; i++) {
            zone = (StorageZone) _zoneVec.get(i);
            if (zone==null)
                continue;
            zone.getControllerRules(controllerId, list);
        }
        return list;   
   }

   /**
    * Fills the specified hashtable with a list of all downstream nodes that this rule varies.
    * the output is <br><tt>key->value</tt> where key is Integer of the node and the value is the node object.
    */
   public void getDownstreamRuleNodes(Hashtable hashtable){
       if (hashtable==null)
           return;

       if (_intContainer == null)
           _intContainer = new intContainer();


       List rules = getRules(null);
       for (int i = 0, size = rules.size(); i < size; i++) {
           OpRule rule = (OpRule) rules.get(i);
           int nodeIndex = -1;
           if (rule instanceof DownstreamCntrlOpRule){
               DownstreamCntrlOpRule dwRule = (DownstreamCntrlOpRule)rule;
               nodeIndex = dwRule.getDownstreamControlLocationID();
           }
           else if (rule instanceof TandemOpRule){
               //tandem rules add no downstream node
           }
           else{
               nodeIndex = -1;		//none downstream location
           }
           if (nodeIndex>=0){
               _intContainer.value = nodeIndex;
               // The reusable container avoids allocating a key for each lookup; a new one is
               // stored so the shared key is never put into the table.
               RssNode node = (RssNode) hashtable.get(_intContainer);       //only needs to be in table once
               if (node!=null)
                   continue;            //already in the list
               node = _resOp.getReservoirElement().getSystem().getNode(nodeIndex);
               if (node!=null)
                   hashtable.put(new intContainer(nodeIndex), node);
           }
       }
   }
   
   /**
    * Fills the specified list with a list of all controller rules that use a downstream location
    * Also adds TandemOpRule
    */
   public void getDownstreamRules(List list){
       if (list==null)
           return;
       List rules = getRules(null);
       for (int i = 0, size = rules.size(); i < size; i++) {
           OpRule rule = (OpRule) rules.get(i);
           if (rule instanceof DownstreamCntrlOpRule){
               list.add(rule);
           }
           else if (rule instanceof TandemOpRule){
               list.add(rule);
           }
       }
   }
   
   /**
    * Fills the specified list with a list of all controller rules that use the total hydropower demand
    */
   public void getSystemHydropowerOpRules(List list){
       if (list==null)
           return;
       List rules = getRules(null);
       for (int i = 0, size = rules.size(); i < size; i++) {
           OpRule rule = (OpRule) rules.get(i);
           if (rule instanceof SystemHydropowerOpRule){
               list.add(rule);
           }
       }
   }
   
   /**
    * Fills the specified list with any state variables that are referenced
    * from the zones of this OpSet
    */
   public void getReferencedStateVariables(List list){
       if (list==null)
           return;
       StorageZone zone;
       for (int i = 0, size = _zoneVec.size(); i < size; i++) {
           zone = (StorageZone) _zoneVec.get(i);
           if (zone==null)
               continue;
           zone.getReferencedStateVariables(list);
       }
   }
   
   /**
    * Checks to see if the OpSet has a rule that requires downstream cooridination (DownstreamCntrlOpRule or TandemOpRule).
    * will return true if any rule in the current operation set requires downstream participation
    */
   public boolean hasDownstreamGoals(){
       List rules = getRules(null);
       for (int i = 0, size = rules.size(); i < size; i++) {
           OpRule rule = (OpRule) rules.get(i);
           if (rule instanceof DownstreamCntrlOpRule){
               return true;
           }
           else if (rule instanceof TandemOpRule){
               return true;
           }
       }
       return false;
   }
    

   /**
    * Returns a List of all the rule Refs that use the specified Rule index and controller index.<br>
    * If a list is not passed in a list will be created.
    */
   public List getAllRuleRefs(int controllerIndex, int ruleIndex, List ruleRefList){
       if (ruleRefList==null)
           ruleRefList = new ArrayList();
       StorageZone zone;
       for (int i = 0, size = _zoneVec.size(); i < size; i++) {
           zone = (StorageZone) _zoneVec.get(i);
           if (zone==null)
               continue;
           zone.getAllRuleRefs(controllerIndex, ruleIndex, ruleRefList);
       }
       return ruleRefList;
   }
   
   /**
    * Removes any and all references to the specified ConditionalRef in all the zones
    */
   public void removeAllConditionalBlockRefs(int refIndex){
       StorageZone zone;
       for (int i = 0, size = _zoneVec.size(); i < size; i++) {
           zone = (StorageZone) _zoneVec.get(i);
           zone.removeAllConditionalBlockRefs(refIndex);
       }
       setModified(true);
   }

   /**
    * Removes any and all references to the specified RuleRef in all the zones and any conditional blocks
    */
   public void removeAllRuleRef(int controllerIndex, int ruleRefIndex){
       StorageZone zone;
       for (int i = 0, size = _zoneVec.size(); i < size; i++) {
           zone = (StorageZone) _zoneVec.get(i);
           zone.removeAllRuleRefs(controllerIndex, ruleRefIndex);
       }
       setModified(true);
   }
   
    /**
     * Deletes a zone from the current opset.
     */
    public void deleteZone(int zoneIndex){
    	for (int i = 0; i < _zoneVec.size(); i++) {
    		StorageZone z = (StorageZone)_zoneVec.elementAt(i);
    		if (z.getIndex() == zoneIndex){
    			_zoneVec.removeElementAt(i);
    			break;
    		}
		}
    	setModified(true);
    }
    
    
	public void setReservoirOp(ReservoirOp op){
        _resOp = op;
    }
    
    /**
     * Gets the parent ReservoirOp that uses this OpSet
     */
    public ReservoirOp getReservoirOp(){
      return _resOp;
    }
    
    /**
     * Returns the OpSet name, or the default string if it has no name.
     */
    @Override
	public String toString(){
        final String name = getName();
        if (name!=null)
            return name;
        return super.toString();
    }
    

    
    //ALGORITHM RELATED METHODS
    
    /**
     * Adds the default flood control, conservation and inactive zones.
     */
    private void addDefaultZones(){
      // The default zones get fixed indices 0 to 2; _nextZoneIndex starts at 3 so added zones
      // never collide with them.
      StorageZone zone = new StorageZone( FLOOD_ZONE );          //add the flood zone
      zone.setIndex(FLOOD_ZONE_ID);
      // getUnitSystem reads through _resOp; with the name-only constructor it returns 0 and the
      // zone units are corrected later once a parent is set.
      zone.setUnitSysetm(getUnitSystem());
      _zoneVec.addElement(zone);
      zone.setOpSet(this);
      
      zone = new StorageZone( CONSERVATION_ZONE );          //add the conservation zone
      zone.setIndex(CONSERVATION_ZONE_ID);
      zone.setUnitSysetm(getUnitSystem());
      _zoneVec.addElement(zone);
      zone.setOpSet(this);
      
      zone = new StorageZone( INACTIVE_ZONE );          //add the inactive zone
      zone.setIndex(INACTIVE_ZONE_ID);
      zone.setUnitSysetm(getUnitSystem());
      _zoneVec.addElement(zone);
      zone.setOpSet(this);
      
      setModified(true);
      
    }
    
    /**
     * Returns the vector holding the storage zones of this operation set.
     */
    public Vector getZoneVector(){
    	return _zoneVec;
    }
    
    
    /**
     * All prepprations are made here so that the system can compute
     * the operation.
     * 
     * NOTE: - This should be called after computing the underlying timeseries below the reservoir.
     *          Any input to the ops should have been computed.
     */
    public boolean initializeCompute(RunTimeWindow rtw){
        
        // Zones are re-sorted ascending by first elevation here, so the index i of the elevation
        // and storage arrays follows that order; getActiveZone relies on it to pick the lowest
        // zone whose elevation reaches the reference.
        _zoneVec = getSortedZoneVector(true);
        
        //Set up the necessary arrays
        final int numZones = _zoneVec.size();
        if (numZones>0){
            _zoneElevArray = new doubleArrayContainer[numZones];
            _zoneStorArray = new doubleArrayContainer[numZones];
            
            //get a storage function used to convert elevations to storage
            Storage func = _resOp.getReservoirElement().getStorageFunction();
            
            for (int i = 0; i < numZones; i++) {
            	StorageZone zone = (StorageZone)_zoneVec.elementAt(i);   
            	zone.initializeCompute();
            	zone.setStorageFunction(func);
            	
            	String displayName = getFullZoneName(zone);
            	_zoneElevArray[i] = getTSContainer(displayName, 76);
            	_zoneStorArray[i] = getTSContainer(displayName, 78);

            	// Every zone must supply both an elevation and a storage series; one missing
            	// series aborts the whole initialization with false.
            	if (_zoneElevArray[i] == null || _zoneStorArray[i] == null){
            		getSystem().printErrorMessage("OpSet.initializeCompute: failed to get time series array for zone elevation");
            		return false;
            	}
            	else{
            		zone.setZoneElevTSContainer(_zoneElevArray[i]);
            		zone.setZoneStorTSContainer(_zoneStorArray[i]);
            		//checking if this is a Time Series zone
            		if(zone.isTimeSeries()) 
            			zone.setKnownElevTS(getTSContainer(displayName, 77));
            	}
            }
        }
        else
        {
            _zoneElevArray = null;
            _zoneStorArray = null;
        }
        
        //get projected res elevation array, if applicable
        if (computingProjectedElevation()){
        	_projectedElevArray = getTSContainer(_resOp.getReservoirElement().getName(), 169);
        }
        else{
        	_projectedElevArray = null;
        }

        //build the capacity factors and initialize the decision schedule
        buildCapacityFactorArray();
        // The capacity factors are built before the decision schedule initializes; a failing
        // schedule still leaves the factor maps in place.
        if (_decisionSch!= null && !_decisionSch.initializeCompute(rtw))
            return false;
        
        //handles storage credit initialization
        if(_useStorageCredit){
            StorageZone guideCurveZone = this.getGuideCurveZone();
            if(guideCurveZone != null)
            	guideCurveZone.setOpSetForElevOverride(this);
        }
        
        return true;

    }
    
    /**
     * Checks the specified value against the OpValue against any capacity outages.
     * If outages exist a constraint will be added if needed.
     * @return the optionally modified opValue
     */
    public OpValue getCapacityOutageOrOverride(Element element, int tsStep, OpValue opValue){
    	
         if (element==null || tsStep<0)
             return opValue;
         
         // When outages are flagged, the outage map is consulted first; override-only elements
         // (held in the override map) are read when the outage map has no entry.
         if (!hasCapacityOutages() && _capacityOverridesMap.size()==0)
         	return opValue;
         
         double [] factors = null;
         if (hasCapacityOutages()){
        	 factors = _capacityFactorsMap.get(element);
         }
         if (factors == null){
        	 factors = _capacityOverridesMap.get(element);
         }
          
            
         // Only negative entries carry an encoded factor; the initial fill value of 1.0 (and any
         // untouched 0.0 in an override array) means no change, so the opValue is returned as is.
         if (factors==null || factors.length<=tsStep || !(factors[tsStep]<0)){
             return opValue;
         }
         //else handle this case !
         double capacityFactor = factors[tsStep];
         // Capacity factors are encoded by offset: values at or below -19 are overrides stored as
         // -(value) - 19, values in (-19, -17] are outages stored as -(factor) - 17. For example
         // an outage factor of 0.4 is stored as -17.4; adding 17 gives -0.4, which is negated back
         // to 0.4.
         if (capacityFactor <=-19){
             capacityFactor = capacityFactor + 19;
             opValue.constraintid=OpController.CNSTRNTID_CAPOVERRIDE;		//capacity override
         }
         else if (capacityFactor <=-17){
             capacityFactor = capacityFactor + 17;
             opValue.constraintid=OpController.CNSTRNTID_CAPOUTAGE;		//capacity outage
         }
         if (capacityFactor<0)
             capacityFactor*=-1;		//convert to positive percentage 
         //now modify the opvalue with the capacity outage
         opValue.value = capacityFactor * opValue.value;
         return opValue;
    }
    
    /**
     * Creates an change to the capacity factor array for each capacity outage.
     * A snapshot of the factor is also stored
     * capacity outages are stored as -(factor) - 17, capacity overrides as -(value) - 19
     */
    protected void buildCapacityFactorArray(){
    	RssSystem sys = getSystem();
    	RunTimeWindow rtw = sys.getRssRun().getCurrentComputeBlockRunTimeWindow();
    	final Map outages = _capacitySchedule.getCapacityOutages();
        final int listsize = outages.size();
        _capacityFactorsMap = new HashMap<Element, double[]>();
        _capacityOverridesMap = new HashMap<Element, double[]>();
        Iterator it = outages.keySet().iterator();
        final int numSteps = rtw.getNumSteps();
        DSSPathname pathname = new DSSPathname();
        	
        //Getting the time zone offset
        int timeZoneOffset = 0;
        // If the workspace cannot supply a time zone, the offset stays 0 and the written series is
        // stored without an offset.
        try {
			if (sys.getWorkspace() != null && sys.getWorkspace().getRemote() instanceof RmiWorkspace) {
				timeZoneOffset = ((RmiWorkspace)sys.getWorkspace().getRemote()).getTimeZone().getRawOffset();
			}
		} catch (RemoteException ex) {
			System.out.println("buildCapacityFactorArray: failed to get TZ offset " + ex);
		}
        while(it.hasNext()){
        	intContainer intCon = (intContainer)it.next();
        	Element element = sys.getElement(intCon.value);
        	if (element == null){
        		System.out.println("buildCapacityFactorArray: failed to find element for Index=" + intCon.value);
        		continue;
        	}
        		
        	double[] factor = new double[numSteps];
        	double[] overrideFactor = new double[numSteps];
        	int[] stepTimes = new int[numSteps];
        		
        	//getting a Pathname for the Capacity Factor
        	TSRecordProxy tsProxy = element.getTSRecordProxy(VID_CAPACITY_FACTOR);		//element capacity factor
        	pathname.setPathname(sys.getRssRun().constructTSRecordProxyDssPath(tsProxy, "CAPACITY-FACTOR"));
        	TimeSeriesContainer tsc = new TimeSeriesContainer();
        	tsc.fullName = pathname.pathname();
        	tsc.fileName = sys.getRssRun().getDSSOutputFile();
        	tsc.watershed = pathname.aPart();
        	tsc.location = pathname.bPart();
        	tsc.parameter = pathname.cPart();
        	tsc.version = pathname.fPart();
        	tsc.type = "PER-AVER";
        	tsc.timeZoneRawOffset = timeZoneOffset;
        	tsc.units = "Factor";
        	tsc.startTime = rtw.getLookbackTime().value();
        	tsc.endTime = rtw.getEndTime().value();
        	tsc.interval = rtw.getTimeIncrement();
        	tsc.numberValues = overrideFactor.length;
        		
        	//Setting the times for the time series
        	stepTimes[0] = tsc.startTime;
        	// Step times advance by the time-step length in minutes from the lookback start,
        	// giving one time per compute step.
        	for(int i = 1; i < stepTimes.length; ++i){
        		stepTimes[i] = stepTimes[i-1] + rtw.getTimeStepMinutes();
        	}
        	tsc.times = stepTimes;
        		
        	//Initializing to all 1 for starters.
        	Arrays.fill(factor, 1.0);
    		Arrays.fill(overrideFactor, 1.0);
    		// The outage array is put into the map before it is filled; later writes to the same
    		// array are seen through the map.
    		_capacityFactorsMap.put(element, factor);
        		
        	List list = (List)outages.get(intCon);
        		
        	final int len = list.size();
        	HecTime tempTime1 = new HecTime();  //getting the current time step
        	HecTime tempTime2 = new HecTime();  //for checking if outage applies to current time step
        	for (int i=0; i<len; ++i){
        		CapacityOutage outage = (CapacityOutage)list.get(i);
        		if (outage.isActive()){
        			//setting the factor
        			tempTime1.set(rtw.getLookbackTime());
        			// The second set replaces the first, so the clock starts one time step before
        			// the first step time; each step then evaluates the outage over the interval
        			// from the previous time to the step time.
        			tempTime1.set(stepTimes[0]);
        			tempTime1.add(-rtw.getTimeStepMinutes());
        			for(int clock = 0; clock < numSteps; clock++) {
        				tempTime2.set(stepTimes[clock]);
        				applyCapacityFactor(clock, factor, overrideFactor, outage.getFactorForStep(tempTime1, tempTime2, rtw.isPerAvgTimeStep()));
        				//setting the value to tempTime1
        				tempTime1.set(tempTime2);
        			}
        		}
        	}
        	//writing the capacity factor timeseries to DSS
        	tsc.values = overrideFactor;
        	// A failed DSS write is reported but does not stop building the factors for the other
        	// elements.
        	try {
        		int rv = sys.getDSSFileManager().write(tsc);
				if (rv != 0)
					getSystem().printErrorMessage("Failed to save Capacity Factor Timeseries. rv=" + rv);
			} catch (Exception e) {
				System.out.println("buildCapacityFactorArray: Exception writing Capacity Factors to DSS " + e);
			}
        }
        
        /*
         *  Now checking for overrides in rssrun
         */
        RssRun rssRun = getSystem().getRssRun();
        if (rssRun == null) {
        	return;
        }
        ReleaseOverrides capacityOverrides = rssRun.getCapacityOverrides();
        if (capacityOverrides == null) {
        	return;
        }
        
        // This re-reads the same overrides object just checked above, so the null test here cannot
        // fail.
        ReleaseOverrides releaseOverrides = getSystem().getRssRun().getCapacityOverrides();
        if(releaseOverrides != null){
        	//looping through all the elements in this operation set and checking for
        	//overrides
        	Set factorElements = _capacityFactorsMap.keySet();
        	Iterator elementIt = factorElements.iterator();
        	HecTime windowTimeHolder = new HecTime();
        	while(elementIt.hasNext()){
        		Element element = (Element)elementIt.next();
        		double[] factor = _capacityFactorsMap.get(element);
        		//getting the tsproxy for the capacity factor
        		TSRecordProxy proxy = element.getTSRecordProxy(VID_CAPACITY_FACTOR);
        		if(proxy != null){
            		Hashtable overrideTable = releaseOverrides.getReleaseValues(proxy.getName());
            		if(overrideTable != null){
            			//looping through all the key values(ints) in the hashtable
            			//and setting any corresponding capacity overrides
            			Enumeration en = overrideTable.keys();
            			while(en.hasMoreElements()){
            				Integer key = (Integer)en.nextElement();
            				windowTimeHolder.set(key.intValue());
            				int index = rtw.getStepAtTime(windowTimeHolder);
            				// Override keys are absolute times; those that fall outside the
            				// compute window have no step and are ignored.
            				if(index < 0 || index >= numSteps){  //that means that it is outside the window
            					continue;
            				}
            				                    //-(factor value, convert to negative) + 19 because 
            				                    //we will have a range of [-19(100% outage) to 0 (0 capacity outage)].
            				factor[index] = (-1.0) * ((Double)overrideTable.get(key)).doubleValue() + (-19);
            			}
            		}
        		}
        	}

        	//checking if there are any elements with capacity overrides
        	//that have no outage factors
        	String[] overrideNames = releaseOverrides.getReleaseNames();
        	if(overrideNames != null){
        		for(int i = 0; i < overrideNames.length; ++i){
        			boolean hasOverrides = false;   //this flag flips once there is an override
        			//getting the element for this name if it exists
        			NamedType namedType = getSystem().getObjectForKeyString(overrideNames[i]);
        			Element element;
        			if(namedType instanceof Element)
        				element = (Element)namedType;
        			else if(namedType instanceof Function)
        				element = ((Function)namedType).getElement();
        			else 
        				element = null;
        			
        			//elements that already have outage factors were handled above
        			if(factorElements.contains(element))
        				continue;
            		//build an override array for the element
            		Hashtable overrideTable = releaseOverrides.getReleaseValues(overrideNames[i]);
            		if(overrideTable != null){
            			//all the stored elment and value pairs are in a separate table
            			//so we need to create an array of that size and fill it in 
            			//accordingly
            			double[] factor = new double[numSteps];

            			Enumeration en = overrideTable.keys();
            			while(en.hasMoreElements()){
            				Integer key = (Integer)en.nextElement();
            				windowTimeHolder.set(key.intValue());
            				int index = rtw.getStepAtTime(windowTimeHolder);
            				if(index < 0 || index >= numSteps)
            					continue;
            				                    //-(factor value, convert to negative) + 19 because 
            				                    //we will have a range of [-19(100% outage) to 0 (0 capacity outage)].
            				factor[index] = (-1.0) * ((Double)overrideTable.get(key)).doubleValue() + (-19);
            				hasOverrides = true;
            			}
            			//checking if we need to add it to _capacityOverridesMap or not
            			if(hasOverrides)
               				_capacityOverridesMap.put(element, factor);
            		}
        		}	
        	}
        }
    }
    
    /**
     * Updates the capacity factor array for the specified change in capacity factor.
     * if there is already an active capacity outage active then it will overrite it if this values is < previous factor.
     */
    private void applyCapacityFactor(int stopTimeStep, double factor[], double factorSnapShot[], double newFactor){
        // A new factor f becomes -f - 17, so 0.0 maps to -17 and 1.0 maps to -18. A more negative
        // stored value wins, so overlapping outages keep the larger factor, and an unset entry of
        // 1 is always replaced.
        double convertedFactor = -1*newFactor + -17;			//convert so that -18 to -17 means 100 to 0% capacity for the channel
        // The snapshot array receives the raw factor only when the encoded array changes, so it
        // mirrors the winning outage per step.
        if (factor[stopTimeStep]==1 || factor[stopTimeStep]<convertedFactor){
            factor[stopTimeStep] = convertedFactor;
            factorSnapShot[stopTimeStep] = newFactor;
        }
    }
    
    /**
     * Modifies any active capacity factors between the specified start and end dates of the outage.
     * if there is already an active capacity outage active then it will overrite it if this values is < previous factor.
     */
    private void applyCapacityOutage(HecTime startDate, HecTime endDate, RunTimeWindow rtw, double factor[], double factorSnapShot[], double newFactor){
        int startStep = rtw.getStepAtTime(startDate);
        int stopStep = rtw.getStepAtTime(endDate);
        final int numSteps = rtw.getNumSteps();
        // An outage that starts past the window or lies wholly before it changes nothing.
        if (startStep > numSteps || (startStep<0 && stopStep<0))
            return;
        //compute the overlap
        HecTime stepStartDate = rtw.getTimeAtStep(startStep);
        HecTime stepEndDate;
        if (startStep!=stopStep)
        	stepEndDate = rtw.getTimeAtStep(stopStep);
        else{
			//time at step put time at start of timestep.  thus if stepstart and stop same, then we need to add the difference of a timestep
			stepEndDate = new HecTime(stepStartDate);
			// The increment is in minutes, and the 60 factor converts it for HecTime.add; this
			// extends a one-step outage to the end of that step.
			stepEndDate.add(rtw.getTimeIncrement()*60);				//*60 cause the time increment is in mins
        }
        //partial-step outage lengths; these are not applied to the factor
        if (!stepStartDate.equalTo(startDate) || !stepEndDate.greaterThan(endDate)){
        	long aLong = stepStartDate.value();
        	long bLong = stepEndDate.value(); 
        	long startLong = startDate.value();
        	long endLong = endDate.value();
        	if (endLong > bLong) endLong = bLong;
        	long percentOfStep = bLong-aLong;
        	long outagePercent = endLong-startLong;
        }
        double convertedFactor = -1*newFactor + -17;			//convert so that -18 to -17 means 100 to 0% capacity for the channel
        if (startStep<0)
            startStep = 0;
        if (stopStep>numSteps)
            stopStep = numSteps;
        if (startStep>stopStep)
            return;
        // stopStep is exclusive, so the step holding the end time is not applied when start and
        // stop differ.
        for (int i = startStep; i < stopStep; i++) {
	        if (factor[i]==1 || factor[i]<convertedFactor){
	            factor[i] = convertedFactor;
	            factorSnapShot[i] = newFactor;
	        }                
        }
    }
    

    //SORTING METHODS
    
    /**
     * @return Vector of Zones in descending elevation order (top zone is index=0)
     */
    public Vector getSortedZoneVector(){
        return getSortedZoneVector(false);
    }

    /**
     * Sorts the zones the specified direction by their first elevation.
     * @param asc For ascending order asc = true, use asc=false for descending order.
     */
    public Vector getSortedZoneVector(boolean asc){
        // The clone is shallow: the returned vector can be reordered freely, but its zones are the
        // same objects as in _zoneVec.
        Vector zones = (Vector)_zoneVec.clone();
        StorageZone zone;
        
        final Vector keys = new Vector();
        for (Iterator zoneIt = zones.iterator(); zoneIt.hasNext();){
            zone = (StorageZone)zoneIt.next();
            //correct this zones units if need be
            if (zone.getUnitSystem()==0)
                zone.setUnitSysetm(getUnitSystem());
            double key = zone.getFirstElevation();
            if (key == Double.NEGATIVE_INFINITY)
                key = Double.NEGATIVE_INFINITY;
            keys.add(new Double(key));
        }
        // The keys vector is sorted in step with the zones, ordering the zones by first elevation.
        RMASort.quickSort(keys, zones, asc);
        return zones;
    }    
    
    /**
     * Returns the zone with the specified index.
     * @param index The zone index to search for
     * @return null if the zone is not found.
     */
    public StorageZone getZone(int index){
        for (Iterator it = _zoneVec.iterator(); it.hasNext();){
            StorageZone zone = (StorageZone)it.next();
            if (zone.getIndex() == index){
                //correct this zones units if need be
                if (zone.getUnitSystem()==0)
                    zone.setUnitSysetm(getUnitSystem());
                    return zone;
            }
        }
        return null;
    }

    /**
     * Returns the zone with the specified name.
     * @param name The Zone name to search for.
     * @return null if the zone-name is not found.
     */
    public StorageZone getZone(String name){
        for (Iterator it = _zoneVec.iterator(); it.hasNext();){
            StorageZone zone = (StorageZone)it.next();
            if (zone.getName().equals(name)){
                //correct this zones units if need be
                if (zone.getUnitSystem()==0)
                    zone.setUnitSysetm(getUnitSystem());
                    return zone;
            }
        }
        return null;
    }

	public boolean useRecursiveModifiedTest(){
		return true;
	}

	
    /**
     * Adds a new storage zone to the current operation set.
     *
     *@param zoneName The name of the new storage zone.
     *@return The newly created zone, null if the name was invalid.
     */
    public StorageZone addNewStorageZone(String zoneName){
        if (zoneName==null || zoneName.equals(""))
            return null;
        
        StorageZone zone = new StorageZone(zoneName);
        int index = allocateZoneIndex();
        
        zone.setUnitSysetm(getUnitSystem());
        zone.setIndex(index);
        zone.setOpSetForElevOverride(this);
        zone.setOpSet(this);
        
        _zoneVec.addElement(zone);
        setModified(true);
        return zone;
    }
    
    /**
     * Gets the next index to use when a storage zone is added.
     * The indices should not go down, new indices should always be increasing.
     * This guarantees that updating a zone wont accidentailly delete the wrong zone.
     */
    private int allocateZoneIndex(){
        int index = _nextZoneIndex;
        _nextZoneIndex++;
        return index;
    }
    
    public void setCapacitySchedule(CapacitySchedule schedule) {
    	_capacitySchedule = schedule;
    }
    
    /**
     * Returns true of user defined release allocation exist.
     * Note, if release allocation exist then this test should also pass.
     */
    public boolean hasUserDefinedReleaseAllocation(){
    	// A release allocation implies a user-defined one; the flag is raised to match before it
    	// is returned.
    	if (_hasReleaseAllocation)
    		_hasUserDefinedReleaseAllocation = true;		//need to fail safe
    	return _hasUserDefinedReleaseAllocation;
    }
    
    public void setHasUserDefinedReleaseAllocation(boolean hasUserDefinedReleaseAllocation) {
    	// Both flags are set together so they cannot disagree.
    	_hasUserDefinedReleaseAllocation = hasUserDefinedReleaseAllocation;
    	_hasReleaseAllocation = _hasUserDefinedReleaseAllocation;
    }
    
    /**
     * Returns true of capacity outages exist.
     */
    public boolean hasCapacityOutages(){
    	return _hasCapacityOutages;
    }
    
    public void setHasCapacityOutages(boolean hasCapacityOutages) {
    	_hasCapacityOutages = hasCapacityOutages;

    }
    
    public void setHasDecisionSchedule(boolean hasDecisionSchedule) {
    	_hasDecisionSchedule = hasDecisionSchedule;
    }
    
    public boolean hasDecisionSchedule() {
    	return _hasDecisionSchedule;
    }
    
    public boolean hasStorageCredit(){
    	return _useStorageCredit;
    }
    
    public void setHasStorageCredit(boolean hasStorageCredit) {
    	_useStorageCredit = hasStorageCredit;
    }
    
    
    /**
     * Returns Capacity Schedule Object
     * @return
     */
    public CapacitySchedule getCapacitySchedule() {
    	return _capacitySchedule;
    }

    /**
     * Implemented so that a project can easily be cloned.
     */
    @Override
    public synchronized Object clone(){
        Object copy, temp;
        try{
            copy = super.clone();

            if (copy==null)
                return null;
            OpSet test = (OpSet)copy;
            
            // The clone shares the parent op, while zones, schedules, credit and allocations are
            // copied so editing the clone leaves this object unchanged.
            test._resOp = _resOp;
            
            //we dont need to clone this object
            test._contollerZoneRulesTable = null;
            test._zoneRuleTable = null;
            //set to runtime variables
            test._intContainer = new intContainer();
            test._zoneElevArray = null;
            test._zoneStorArray = null;
            test._capacityFactorsMap = null;
            //need to do a deep copy 
            test._zoneVec = new Vector( _zoneVec.size() );
            for (int i = 0; i < _zoneVec.size(); i++) {
                StorageZone zone = (StorageZone)_zoneVec.elementAt(i);
                temp = zone.clone();
                if (temp==null)
                    continue;
                StorageZone zoneCopy = (StorageZone)temp;
                // Each copied zone is repointed to the clone, so its rules resolve against the new
                // OpSet.
                zoneCopy.setOpSet(test);
                test._zoneVec.addElement(zoneCopy);
            }
            //go deep copy the decision schedule
            test._nextZoneIndex = _nextZoneIndex;
            if(_decisionSch != null){
            	test._decisionSch = (DecisionSch)_decisionSch.clone();
            }
            
            //need to do a deep copy of the capacity schedule
            test._capacitySchedule = (CapacitySchedule)_capacitySchedule.clone();
            
            
            //do a deep clone of the storage credit
            if (_creditResRefVec!=null){
                test._creditResRefVec = new Vector( _creditResRefVec.size() );
                for (int i = 0; i < _creditResRefVec.size(); i++) {
                    CreditReservoirRef res = (CreditReservoirRef)_creditResRefVec.get(i);
                    test._creditResRefVec.add(res.clone());
                }
            }
            
            if (_storageCredit != null){
                test._storageCredit = (SeasonalPairedValues)_storageCredit.clone();
            }
            
            
            //do a deep clone of the Release Allocation from the table
            if(_releaseAllocationTable != null){
            	test._releaseAllocationTable = new Hashtable();
            	Object[] keys = _releaseAllocationTable.keySet().toArray();
            	for(int i = 0; i < keys.length; ++i){
            		intContainer idcntr = (intContainer)keys[i];
            		ReleaseAllocation rel = (ReleaseAllocation)_releaseAllocationTable.get(idcntr);
            		// New key containers are built so the clone's table shares no mutable keys
            		// with this one.
            		test._releaseAllocationTable.put(new intContainer(idcntr.value), rel.clone());
            	}
            }
            
	        test._compProjElevHours = _compProjElevHours;
    		test._useProjectedResElevForOpZone = _useProjectedResElevForOpZone;
    		test._computingProjectedElevation = _computingProjectedElevation;
            
        }
        catch(CloneNotSupportedException cns) {
            return null;
        }
        
        return copy;
    }
    
    /**
     * Merges all the rules that were referenced to their controller during the Old Data load.
     * <p>
     * This will also clear the associated temp table of controller rule assciations
     */
    void mergeZoneRules(){
        // Runs only once after an old-format load; both temp tables are cleared at the end, so
        // later calls return at once.
        if (_contollerZoneRulesTable==null)
            return;
        if (_intContainer == null)
            _intContainer = new intContainer();
        //search all the zones to find their associated controllers
        for (int i = 0, numZones = _zoneVec.size(); i < numZones; i++) {
            StorageZone zone = (StorageZone)_zoneVec.get(i);
            if (zone==null)
                continue;
            zone.setOpSet(this);
            //look for anyrules for the zone on all the controllers
            Vector controllers = _resOp.getControllers();
            Vector unsortedZoneObj = new Vector();
            for (int j = 0, numControllers = controllers.size(); j < numControllers; j++) {
                OpController ctrl = (OpController)controllers.elementAt(j);
                if (ctrl==null)
                    continue;
                final int index = ctrl.getIndex();
                _intContainer.value = index;
                OpControllerZones ctrlZones = (OpControllerZones) _contollerZoneRulesTable.get(_intContainer);
                if (ctrlZones==null)		//no rules for teh current controller
                    continue;
                //get all the rule Refs for this zone and controller
                Vector ruleRefs = ctrlZones.getZoneRuleRefs(zone, null);
                for (int k = 0, numRefs = ruleRefs.size(); k < numRefs; k++) {
                    OpRuleRef ruleRef = (OpRuleRef) ruleRefs.get(k);
                    if (ruleRef==null)
                        continue;
                    // Refs read from the old per-controller table are stamped with the controller
                    // index they came from.
                    ruleRef.setOpControllerIndex(index);
                }
                unsortedZoneObj.addAll(ruleRefs);
            }
            //add any rules from the zone specific table
            if (_zoneRuleTable!=null){
                _intContainer.value = zone.getIndex();
                StorageZoneRules storRefs = (StorageZoneRules)_zoneRuleTable.get(_intContainer);
                if (storRefs!=null){
                    unsortedZoneObj.addAll( storRefs.getSortedZoneObjects(true) );
                }
            }
            // now we need to merge these rules sorted by priority 
            final Vector keys = new Vector();
            final Vector zoneObjects = new Vector();
            for (int j = 0, size = unsortedZoneObj.size(); j < size; j++) {
                ZoneObject zoneObj = (ZoneObject)unsortedZoneObj.get(j);
                if (zoneObj==null)
                    continue;			//shouldnt happen
                keys.add( new Float(zoneObj.getPriority()) );
                zoneObjects.add( zoneObj );
            }                
            // Rules from the controller tables and the zone table are merged and ordered by
            // ascending priority before being appended.
            RMASort.quickSort(keys, zoneObjects, true);
            List zoneObjs = zone.getZoneObjectsList();
            zoneObjs.addAll(zoneObjects);
            
            //fail safe, dont want to orphan these rules
            for (int j = 0, size = zoneObjs.size(); j < size; j++) {
                ZoneObject zoneObj = (ZoneObject)zoneObjs.get(j);
                if (zoneObj==null)
                    continue;
                zoneObj.setParent(zone);
            }
        }
        //now clear the temp tables
        _contollerZoneRulesTable = null;
        _zoneRuleTable = null;
        setModified(true);
 
    }
    
	/**
	 * @return the _computingProjectedElevation
	 */
	public boolean computingProjectedElevation() {
		return _computingProjectedElevation;
	}

	/**
	 * @param calcProjElev the _computingProjectedElevation to set
	 */
	public void setComputeProjectedElevation(boolean calcProjElev) {
		_computingProjectedElevation = calcProjElev;
	}

	/**
	 * @param compProjElevHours the _compProjElevHours to set
	 */
	public void setCompProjElevHours(int compProjElevHours) {
		_compProjElevHours = compProjElevHours;
	}

	/**
	 * @return the _compProjElevHours
	 */
	public int getCompProjElevHours() {
		return _compProjElevHours;
	}
	
	/**
	 * @param useProjectedResElevForOpZone the _useProjectedResElevForOpZone to set
	 */
	public void setUseProjectedResElevForOpZone(boolean useProjectedResElevForOpZone) {
		_useProjectedResElevForOpZone = useProjectedResElevForOpZone;
	}

	/**
	 * @return the _useProjectedResElevForOpZone
	 */
	public boolean useProjectedResElevForOpZone() {
		return _useProjectedResElevForOpZone;
	}

    /**
     * Reads a field of this object directly, falling back to the superclass on access failure.
     */
    @Override
	public Object getFieldObject(Field thisField) { 
    	try {
    		return thisField.get(this); 
		} catch (IllegalAccessException ex) {
			return super.getFieldObject(thisField); 
		}
    } 
    
    /**
     * Sets a field of this object directly, falling back to the superclass on failure.
     */
    @Override
	public boolean setFieldObject(Field thisField, Object thisObject) {
    	try {
			thisField.set(this, thisObject);
			return true;
		} catch (IllegalAccessException ex) {
			return super.setFieldObject(thisField,thisObject);
		} catch (IllegalArgumentException ex) {
			return super.setFieldObject(thisField,thisObject);
		} } 
	
	//************************************************************************************************************
    //Alt Report methods

    /**
     * Writes the input data of this operation set to the report element,
     * limited to the report sections selected in the preferences.
     */
    @Override
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element root) {
		//add the basic information
    	root.setAttribute("Name", _name);
    	root.setAttribute("Description", _description);
    	
    	List rules = new ArrayList(); //for inclusion in another loop
    	List zoneRefs = new ArrayList();
    	List condBlocks = new ArrayList();
    	List stateVars = new ArrayList();
    	    	
    	//add the zone data
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_ZONES).isSelected()){
    		Vector sortedZones = getSortedZoneVector();
    		org.jdom.Element zones = new org.jdom.Element("Zones");
    		root.addContent(zones);
    		for (int i = 0; i < sortedZones.size(); i++) {
    			StorageZone zone = (StorageZone) sortedZones.get(i);
    			org.jdom.Element e_zone = new org.jdom.Element ("Zone");
    			zones.addContent(e_zone);
    			zone.outputReport(prefs, e_zone);
    			
    			// The rules list is passed in and returned, so rules from all zones accumulate
    			// into one list.
    			rules = zone.getRules(rules);
    			condBlocks.addAll(zone.getConditionalBlockRefs(condBlocks));
    			zone.getReferencedStateVariables(stateVars);
    		}
    	}

    	//conditionals    			    	
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_IF_THEN_ELSE).isSelected() && condBlocks.size()>0){
    		//add the rules
    		List condBlocksRef = new ArrayList();
    		
    		org.jdom.Element e_conditionals = new org.jdom.Element("Conditionals");
    		    		
    		root.addContent(e_conditionals);
    		for (int i = 0; i < condBlocks.size(); i++) {
    			ConditionalBlockRef ref = (ConditionalBlockRef) condBlocks.get(i);
    			
    			// The same conditional may be referenced from several zones; each is reported
    			// once.
    			if (condBlocksRef.contains(ref))
    				continue;
    			
    			condBlocksRef.add(ref);
    			    			
    			org.jdom.Element e_refCond = new org.jdom.Element("Conditional");
    			e_conditionals.addContent(e_refCond);
    			
    			ref.outputReport(prefs, e_refCond);
    			//adding rules
    			rules.addAll(ref.getRuleRefs());
    		} 
    	}
    	    	
    	//add the rule data 
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_RULES).isSelected()){
    		List rulesRef = new ArrayList();
    		OpRule rule = null;
    		org.jdom.Element e_rules= new org.jdom.Element("Rules");
    		root.addContent(e_rules);
    		for (int i = 0; i < rules.size(); i++) {
    			Object obj = rules.get(i);
    			if (obj instanceof OpRule)
    				rule = (OpRule)obj;
    			else if (obj instanceof OpRuleRef)
    				rule = ((OpRuleRef)obj).getRule();
	    		//deal with duplicates
	    		if (rulesRef.contains(rule))
	    			continue;
	    		rulesRef.add(rule);
	    		//don't allow duplicative output
	    		org.jdom.Element e_rule = new org.jdom.Element("Rule");
	    		e_rules.addContent(e_rule);
        	    if (rule instanceof ReleaseFuncOpRule){
    			((ReleaseFuncOpRule)rule).outputReport(prefs, e_rule);
    			continue;
        	    }               	    
        	    if (rule instanceof DownstreamCntrlOpRule){
        	    	((DownstreamCntrlOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }               	    
        	    if (rule instanceof InducedSurchargeOpRule){
        	    	((InducedSurchargeOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }               	    
        	    if (rule instanceof TandemOpRule){
        	    	((TandemOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }               	    
        	    if (rule instanceof TandemSysOpRule){
        	    	//tandem system rules write no report data
        	    	continue;
        	    }  
        	    if (rule instanceof RateChangeLimitOpRule){
        	    	((RateChangeLimitOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }               	    
        	    if (rule instanceof ScriptOpRule){
        	    	((ScriptOpRule)rule).outputReport(prefs, e_rule);
        	    continue;
        	    }               	    
        	    if (rule instanceof PowerGuideCurveOpRule){
        	    	((PowerGuideCurveOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }               	    
        	    if (rule instanceof ScheduledHydropowerOpRule){
        	    	((ScheduledHydropowerOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }
        	    if (rule instanceof SystemHydropowerOpRule){
					((SystemHydropowerOpRule)rule).outputReport(prefs, e_rule);        	    	
        	    	continue;
        	    }               	    
        	    if (rule instanceof PeakingPowerTsOpRule){
        	    	((PeakingPowerTsOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    }               	    
        	    if (rule instanceof PumpOpRule){
        	    	((PumpOpRule)rule).outputReport(prefs, e_rule);
        	    	continue;
        	    } 
        	}
    		
    		//now add the default downstream options
    		org.jdom.Element e_defaultDownstreamOpts = new org.jdom.Element("DefaultDownstreamOptions"); 
    		root.addContent(e_defaultDownstreamOpts);
    		DownstreamOptions downstreamOpts = getSystem().getDefaultDownstreamOptions();
    		if (downstreamOpts._useLaggedSpaceAdj){
				e_defaultDownstreamOpts.setAttribute("CorrectionForAtteniation", "Option1_LaggedSpaceAdj");
				e_defaultDownstreamOpts.setAttribute("MaxIterations", Integer.toString(downstreamOpts._lagMaxIterations));
				e_defaultDownstreamOpts.setAttribute("AbsoluteFlowTol", Double.toString(downstreamOpts._lagFlowTolerance));
				e_defaultDownstreamOpts.setAttribute("TolFractionLimit", Double.toString(downstreamOpts._lagFractionLimit));
    		}
    		else if (downstreamOpts._usePredictor){
				e_defaultDownstreamOpts.setAttribute("CorrectionForAtteniation", "Option2_PredictorCorrector");
    			e_defaultDownstreamOpts.setAttribute("MaxIterations",Integer.toString(downstreamOpts._predictorMaxIterations));
    			e_defaultDownstreamOpts.setAttribute("CorrectionFactor", Double.toString(downstreamOpts._predictorCorrectionFactor));
    		}
    		else{
    			e_defaultDownstreamOpts.setAttribute("CorrectionForAtteniation","Option3_NoCorrection");
    		}
			e_defaultDownstreamOpts.setAttribute("ConsiderROC_Constraints", Boolean.toString(downstreamOpts._useConsiderROC));
			if (downstreamOpts._useConsiderROC){
				e_defaultDownstreamOpts.setAttribute("MaxLookahead", Integer.toString(downstreamOpts._maxLookaheadROC));
			}
    		
    	}
    	//add any state variables that were found to be used
		if (prefs.getNodeMap().get(AltInputReportEnums.STATE_VARIABLES).isSelected()){
    		org.jdom.Element e_stateVars= new org.jdom.Element("StateVariables");
    		root.addContent(e_stateVars);
    		for (int i = 0; i < stateVars.size(); i++) {
    			StateVariable var = (StateVariable) stateVars.get(i);
    			org.jdom.Element e_var = new org.jdom.Element("StateVariable");
    			e_stateVars.addContent(e_var);
    			var.outputReport(prefs, e_var);
    		} 
    	}
    	//add any release allocaions
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_RELEASE_ALLOCATION).isSelected() && _hasUserDefinedReleaseAllocation){
    		//this is a map, so the release allocations are key/value pair
    		Object[] keys = _releaseAllocationTable.keySet().toArray();
    		org.jdom.Element e_relAllocations= new org.jdom.Element("ReleaseAllocations");
    		root.addContent(e_relAllocations);
    		for (int i = 0; i < keys.length; i++) {
    			Object key = keys[i];
    			Object val = _releaseAllocationTable.get(key);
    			if (val instanceof ReleaseAllocation){
    				ReleaseAllocation ra = (ReleaseAllocation)val;
		    		org.jdom.Element e_alloc = new org.jdom.Element("ReleaseAllocation");
		    		e_relAllocations.addContent(e_alloc);
		    		ra.outputReport(prefs, e_alloc);
    			}
    		}
    	}
    	
    	//Capacity Outages
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_OUTAGES).isSelected() && _hasCapacityOutages){
    		org.jdom.Element e_capOutages= new org.jdom.Element("CapacityOutages");
    		root.addContent(e_capOutages);
    		_capacitySchedule.outputReport(prefs, e_capOutages);
    	}

    	//Storage Credit
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_STORAGE_CREDIT).isSelected() && _useStorageCredit){
    		org.jdom.Element rootStorCred = new org.jdom.Element("StorageCredit");
    		root.addContent(rootStorCred);
    		//Add the storage credits
     		if(_storageCredit == null){
     			//no credit curve has been set
     		}
     		else if(_storageCredit.hasSeasonalVariation()){    			
	    		org.jdom.Element e_storCred = new org.jdom.Element ("AvaliableCredit");
	    		rootStorCred.addContent(e_storCred);
	    		//Import the x element of the object and add it to the parent
	    		XMLUtilities.createArrayElements(e_storCred, _storageCredit.getXArray()); 	    		
	    		//Add the seasonal values
	    		for (int i = 0; i < _storageCredit.getNumberCurves(); i++) {
	    			PairedValues pv = _storageCredit.getCurve(i);
	    			org.jdom.Element e_semiAnnual = new org.jdom.Element ("StorageCredit" + i);	    			
	    			rootStorCred.addContent(e_semiAnnual);
	    			XMLUtilities.createArrayElements(e_semiAnnual, pv.getYArray());
				}
     		}    		
     		else{
     			//Adds the X array and the Y array
	    		org.jdom.Element e_storCred = new org.jdom.Element ("AvaliableCredit");
	    		rootStorCred.addContent(e_storCred);
	    		//Import the x element of the object and add it to the parent
	    		XMLUtilities.createArrayElements(e_storCred, _storageCredit.getXArray()); 
	    		//Add the y element of the object and add it to the parent
	    		org.jdom.Element e_y = new org.jdom.Element ("StorageCredit");	    			
    			rootStorCred.addContent(e_y);
    			XMLUtilities.createArrayElements(e_y, _storageCredit.getYArray());	    	
     		}
     		
     		// This call sets the credit curves' parameter ids and units, but only after the arrays
     		// above have been written.
     		getStorageCredit();
     		
     		//Add credit Reservoir data
	    	for (int j = 0; _creditResRefVec != null && j < _creditResRefVec.size(); j++) {
				CreditReservoirRef ref = (CreditReservoirRef)_creditResRefVec.get(j);
	    		org.jdom.Element e_creditRef = new org.jdom.Element ("CreditReservoirRef");	    			
	    		rootStorCred.addContent(e_creditRef);
	    		ref.outputReport(prefs, e_creditRef);
			}
    	}
    	
    	//Decision Schedule
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_DECISION_SCHEDULE).isSelected() && _hasDecisionSchedule){
    		org.jdom.Element root_DecisionSch= new org.jdom.Element("DecisionSchdule");
    		root.addContent(root_DecisionSch);
    		_decisionSch.outputReport(prefs, root_DecisionSch);
    	}
    	
    	//Projected Elevation
    	if (prefs.getNodeMap().get(AltInputReportEnums.RES_PROJECTED_ELEVATION).isSelected() && _computingProjectedElevation){
    		org.jdom.Element projElev = new org.jdom.Element("ProjectedEvlevation");
    		root.addContent(projElev);
    		projElev.setAttribute("TimeWindow", Integer.toString(_compProjElevHours));
    		projElev.setAttribute("UseProjectedResElev", Boolean.toString(_useProjectedResElevForOpZone));
    	}
	}    
}
