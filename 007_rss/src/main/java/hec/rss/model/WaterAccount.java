package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * The WaterAccount class is used to track a users storage and inflow volumes on a reservoir.
 * Water Accounts are found in a WaterAccountSet and initialized and updated by the system
 * object.  Each account is assigned its own inflow - the inflow of the default account is
 * then taken as the remainng inflow
 */
public class WaterAccount extends RssTSLocationObject implements Cloneable, AsciiSerializable {

    //hindcasting ---------------------------------------
    int _hindcastCondition = HindcastData.TIME_SERIES_TYPE_ID;
    transient doubleArrayContainer lookbackStorage; //used for time seroes hindcast

    transient double initialStorage = 0.0;
    //--------------------------------------------------

    //time series
    // type ids: 190 volume, 191 max volume, 192 inflow, 193 demand, 194 rule demand, 195 lookback storage
    transient doubleArrayContainer volumeTS;
    transient doubleArrayContainer maxVolumeTS;
    transient doubleArrayContainer inflowTS;
    transient doubleArrayContainer demandTS;
    transient doubleArrayContainer ruleDemandTS;


    //prefix of the time series location names (name of the water account set)
    transient String namePrefix = "";

    protected transient RssSystem _system;

    //parts of the object
    private int _index = Integer.MIN_VALUE;
    private int _waterAccountSetIndex = Integer.MIN_VALUE;
    private String _name;
    private String _description = "";
    private List<YieldAnalysisRuleRef> _ruleRefs = null;
    private boolean _usePercentOfCon = true;
    private double _percentOfCon = 0.0;
    private double _maxStorage = 0.0;
    private transient boolean defaultFlag = false;

    //fields for computing ---------------------------
    private transient StorageZone storageZone;
    private transient ReservoirElement reservoir;
    private transient double lowerStorageLimit;
    private transient boolean full, nowFull;
    private transient boolean empty, nowEmpty;
    private transient double excessInflowVol;
    private transient double physicalDemands;
    private transient double gcOpDemands;
    private transient double resExcessInflowVol = 0.0;
    private transient int numFullAccts = 0;
    private transient double currentFractionOfCon;
    private transient boolean initialized = false;
    private transient boolean yieldAnalysis = false;
    private transient boolean inflowEvaled;
    // last time step that was processed
    private transient int lastStep = 0;
    
    // how many time time steps we've previously looked back, -1 indicates lookback hasn't been
    //evaluated yet
    private transient int  lookbackSteps = -1; 

    //default constructor
    public WaterAccount() {
        super();
    }

    /**
     * Contstructs a water account from a name, description, index of the
     * parent water account set, and index of this water account
     *
     * @param name the name of this account
     * @param description a brief description of this account
     * @param setIndex the id of the parent water account set
     * @param index the id of this account
     */
    public WaterAccount(String name, String description, int setIndex, int index) {
        super(name);
        setName(name);
        setDescription(description);
        setWaterAccountSetIndex(setIndex);
        _index = index;
    }

    /**
     * Returns the water account's index
     *
     * @return the index of this account
     */
    @Override
    public int getIndex() {
        return _index;
    }

    /**
     * sets the index of the parent water account set
     *
     * @param i index of the parent water account set
     */
    private void setWaterAccountSetIndex(int i) {
        this._waterAccountSetIndex = i;
    }

    public void setDefaultFlag(boolean tf) {
        this.defaultFlag = tf;
    }

    public boolean getDefaultFlag() {
        return defaultFlag;
    }

    /**
     * returns the index of the parent water account set
     *
     * @return parent water account set index
     */
    public int getWaterAccountSetIndex() {
        return this._waterAccountSetIndex;
    }

    /**
     * sets the reservoir element that this account uses
     *
     * @param res reservoir element
     */
    public void setReservoir(ReservoirElement res) {
        reservoir = res;
    }

    public void setReservoir(ReservoirElement res, RunTimeStep timeStep) {
        reservoir = res;
        setStorageZone();
        setLowerStorageLimit(timeStep);
    }

    /**
     * get the reservoir element that this account uses
     *
     * @return reservoir element
     */
    public ReservoirElement getReservoir() {
        return reservoir;
    }

    /**
     * sets the storage zone for this account from the zone references
     * of the water account set
     */
    public void setStorageZone() {

        WaterAccountSet was;
        // The default account takes its zone refs from the alternative's set. A user account uses
        // its parent set by index.
        if (this.getDefaultFlag()) {
            was = _system.getAlternative().getWaterAccountSet();
        } else {
            was = _system.getWaterAccountSet(this.getWaterAccountSetIndex());
        }

        List sZoneRefs = was.getResZoneRefs();
        StorageZone sZone = null;

        for (int i = 0; i < sZoneRefs.size(); i++) {
            StorageZoneRef sZoneRef = (StorageZoneRef) sZoneRefs.get(i);
            int resIndex = sZoneRef.getReservoirIndex();
            if (this.reservoir.getIndex() == resIndex) {
                sZone = sZoneRef.getStorageZone();

                // When the ref holds no zone object, the zone is looked up by op set id and zone
                // index. If no ref matches the reservoir, the zone stays null.
                if (sZone == null) {
                    ReservoirOp resOpSet = this.reservoir.getReservoirOp();
                    OpSet opSet = resOpSet.getOperationSet(sZoneRef.getOpsetId());
                    sZone = opSet.getZone(sZoneRef.getZoneIndex());
                }
                break;
            }
        }
        storageZone = sZone;

    }

    /**
     * returns a reference to the storage zone
     *
     * @return the storage zone
     */
    public StorageZone getStorageZone() {
        return storageZone;
    }

    /**
     * sets the lower storage limit for this reservoir
     */
    public void setLowerStorageLimit(RunTimeStep timeStep) {
        // The lower limit is the storage at the zone elevation for the step, so it needs
        // setStorageZone first.
        double elev = storageZone.getElevation(timeStep);
        Storage stor = reservoir.getStorageFunction();
        lowerStorageLimit = stor.elevationToStorage(elev);
    }

    /**
     * @return the lower storage limit for this reservoir
     */
    public double getLowerStorageLimit() {
        return lowerStorageLimit;
    }

    /**
     * Initializes this account with its time series
     */
    public void initialize() {
        try {
            volumeTS = getTSContainer(namePrefix + getName(), 190);
            maxVolumeTS = getTSContainer(namePrefix + getName(), 191);
            inflowTS = getTSContainer(namePrefix + getName(), 192);
            demandTS = getTSContainer(namePrefix + getName(), 193);
            if (yieldAnalysis) {
                ruleDemandTS = getTSContainer(namePrefix + getName(), 194);
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        try {
            // Lookback storage series 195 is needed only when the hindcast condition is time
            // series. A missing series is reported here, and computeHindcastStep fails on it
            // later.
            if (_hindcastCondition == HindcastData.TIME_SERIES_TYPE_ID) {
                lookbackStorage = getTSContainer(namePrefix + getName(), 195);
                if (lookbackStorage == null) {
                    _system.printErrorMessage("Failed to get lookback storage TS array for Water Account " + namePrefix + getName());
                }
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        }

        initializeRules(_system);
        initialized = true;
    }//end of initialize method

    /**
     * @return true if initialized
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Initializes the default account (no Name Prefix or yield analysis)
     */
    public void initializeDefault() {
        // The default account's series names have no set prefix and no rule-demand series.
        volumeTS = getTSContainer(getName(), 190);
        maxVolumeTS = getTSContainer(getName(), 191);
        inflowTS = getTSContainer(getName(), 192);
        demandTS = getTSContainer(getName(), 193);

        initializeRules(_system);
    }//end of initialize method

    /**
     * adds the hindcast data object if it is using a time series. this is used
     * for initial computation of starting storage
     *
     * @param hindList hindcast data list to add to
     * @return hindList updated
     */
    public Vector getHindcastDataList(Vector hindList) {
        if (hindList == null) {
            hindList = new Vector();
        }

        String objRef = _system.getKeyStringForObject(this);
        // Variable 195 is always registered as a time series here, whatever the current hindcast
        // condition.
        hindList.add(new HindcastData(objRef, 195, HindcastData.TIME_SERIES_TYPE_ID));

        return hindList;
    }

    /**
     * Initializes the yield analysis rules, passing each the simualtion
     * container
     *
     * @param system simulation container used to initialized rules
     * @return true if successful
     */
    public boolean initializeRules(RssSystem system) {
        // The system is stored before the null checks. Callers therefore rely on it even when this
        // method returns false.
        this._system = system;

        if (system == null) {
            return false;
        }
        if (this.getRuleRefs() == null) {
            return false;
        }

        for (int i = 0; i < this.getRuleRefs().size(); i++) {
            YieldAnalysisRuleRef theRef = this.getRuleRefs().get(i);
            theRef.initializeData(_system);

            RssTSLocationObject rule = theRef.getRule();
            if (rule == null) {
                continue;
            }

            // Demand rules are bound back to this account so they can write its demands.
            if (theRef.getRule() instanceof DemandRuleInf) {
                ((DemandRuleInf) theRef.getRule()).setWaterAccount(this);
            }
        }
        return true;
    }

    /**
     * initializes parameters to prepare to logic for this water account
     * each timestep. Called at beginning of each new time step
     * @param timeStep
     */
    public void initializeInflow(RunTimeStep timeStep) {
        full = false;
        empty = false;
        excessInflowVol = 0.0;
        // The inflow is reset to the "not computed" mark that calcInflow tests for.
        setCurrentInflow(timeStep, -Float.MAX_VALUE);
    }//end of initializeInflow()
    
    /**
     * if this reservoir is full
     * @return true if this reservoir account is full
     */
    public boolean isFull(){
        return full;
    }
    
    /**
     * if this reservoir is empty
     * @return true if this reservoir account is empty
     */
    public boolean isEmpty(){
        return empty;
    }
    
    /**
     * sets the full parameter
     * @param isitFull true if this account is full
     */
    public void setFull(boolean isitFull){
        full = isitFull;
    }
    
    /**
     * sets the empty parameter
     * @param isitEmpty true if this account is empty
     */
    public void setEmpty(boolean isitEmpty){
        empty = isitEmpty;
    }
    
    /**
     * returns whether this account became full in the current time step
     * @return true if this account is now full
     */
    public boolean isnowFull(){
        return nowFull;
    }
    
    /**
     * returns whether this account became empty in the current time step
     * @return true if this account is now empty
     */
    public boolean isnowEmpty(){
        return nowEmpty;
    }

    /**
     * returns the excess inflow volaume of this account
     * @return inflow volume
     */
    public double getExcessInflowVol() {
        return excessInflowVol;
    }

    /**
     * determines if all water accounts for this reservoir are full
     * 
     * @return true if all accounts are full
     */
    public boolean allAccountsFull(){
        // The default account is not in the set's list for the reservoir, so it is checked
        // separately.
        List<WaterAccount> wAcctList = _system.getAlternative().getWaterAccountSet().getWaterAccounts(this.reservoir);
        for (int i=0; i<wAcctList.size(); i++){
            if (!(wAcctList.get(i).isFull())){
                return false;
            }
        }
        WaterAccount defAccount = reservoir.getDefaultWaterAccount();
        if (!(defAccount.isFull())){
            return false;
        }
        return true;
    }
    
    /**
     * determines if all water accounts for this reservoir are empty
     * 
     * @return true if all accounts are empty
     */
    public boolean allAccountsEmpty(){
        List<WaterAccount> wAcctList = _system.getAlternative().getWaterAccountSet().getWaterAccounts(this.reservoir);
        for (int i=0; i<wAcctList.size(); i++){
            if (!(wAcctList.get(i).isEmpty())){
                return false;
            }
        }
        WaterAccount defAccount = reservoir.getDefaultWaterAccount();
        if (!(defAccount.isEmpty())){
            return false;
        }
        return true;
    }
    
    /**
     * sets the excess inflow volume
     * @param vol the excess inflow volume
     */
    public void setExcessInflowVol(double vol) {
        excessInflowVol = vol;
    }

    /**
     * tostring method used by jlists
     *
     * @return string representation of this object
     */
    @Override
    public String toString() {
        return _name;
    }

    /**
     * calculates the local inflow for this water account based on the percent
     * of the guide curve recieved for this account
     * @param timeStep
     */
    public void calcInflow(RunTimeStep timeStep) {
        double newInflow = 0;

        // -Float.MAX_VALUE is the "not yet computed" mark that initializeInflow writes each step.
        // Any other value means a first pass already set the inflow, so this branch only
        // redistributes the reservoir-wide excess or shortfall.
        if (getCurrentInflow(timeStep) != -Float.MAX_VALUE) {
            //inflow is already set
        	
        	//if inflow is already evaluated - this is the second time user objects are executed...
        	if (inflowEvaled){
        		return;
        	}

            //identify and sum current fractions of con for water accounts in excess or deficit
            WaterAccount defaultWA = reservoir.getDefaultWaterAccount();
            // The default account's reservoir-wide excess volume becomes a flow rate here: volume
            // times DSDT_TO_Q over the step length. A positive value means water above the
            // accounts' limits to share out, zero or negative means a shortfall to spread.
            double defAcctResExInflow = defaultWA.getResExcessInflowVol() * Storage.DSDT_TO_Q / timeStep.getTimeStepSeconds();
            List<WaterAccount> wAcctList = _system.getAlternative().getWaterAccountSet().getWaterAccounts(this.reservoir);

            double totalFractionOfCon = 0;

            //water accounts
            for (int i = 0; i < wAcctList.size(); i++) {
                if (defAcctResExInflow > 0){
                	if (!wAcctList.get(i).isFull()){
                        totalFractionOfCon = totalFractionOfCon + (wAcctList.get(i).getCurrentFractionOfCon());
                	}
                }else{
                	if (!wAcctList.get(i).isEmpty()){
                        totalFractionOfCon = totalFractionOfCon + (wAcctList.get(i).getCurrentFractionOfCon());
                	}
                }
            }

            //default account
            if (defAcctResExInflow > 0){
            	if (!defaultWA.isFull()){
                    totalFractionOfCon = totalFractionOfCon + defaultWA.getCurrentFractionOfCon();
            	}
            }else{
            	if (!defaultWA.isEmpty()){
                    totalFractionOfCon = totalFractionOfCon + defaultWA.getCurrentFractionOfCon();
            	}
            }

            //local inflow = fracton of current account divided by total fraction (excluding accts that are full)
            // times the excess inflow
            double localExcessInflow = (getCurrentFractionOfCon() / totalFractionOfCon) * defAcctResExInflow;

            double localInflow = getCurrentInflow(timeStep);
            if (defAcctResExInflow > 0) {
                // A full account gives back its own excess as flow instead of receiving a share.
                // An empty account gives back its shortfall the same way.
                if (isFull()) {
                    localInflow = localInflow - (getExcessInflowVol() * Storage.DSDT_TO_Q / timeStep.getTimeStepSeconds());
                } else {
                    localInflow = localInflow + localExcessInflow;
                }
            } else if (isEmpty()) {
                localInflow = localInflow - (getExcessInflowVol() * Storage.DSDT_TO_Q / timeStep.getTimeStepSeconds());
            } else {
                localInflow = localInflow + localExcessInflow;
            }
            newInflow = localInflow;
        } else {

            //use normal method of setting inflow based on percent of conservation recieved for account.
            Storage storageFunction = reservoir.getStorageFunction();
            double currResInflow = storageFunction.getNetInflow(timeStep);
            double prevStorage = storageFunction.getPreviousStorage(timeStep);

            //check if it is below lower limit
            if (prevStorage < lowerStorageLimit) {
                double storErrorDiff = lowerStorageLimit - prevStorage;
                double fillVol = currResInflow * timeStep.getTimeStepSeconds() / Storage.DSDT_TO_Q;

                if (fillVol > storErrorDiff) {
                    double excessVol = fillVol - storErrorDiff;
                    double excessQ = excessVol / timeStep.getTimeStepSeconds() * Storage.DSDT_TO_Q;
                    newInflow = excessQ * getCurrentFractionOfCon();
                } else {
                    newInflow = 0;
                }
            //otherwise - multiply by fractional account of available reservoir
            } else {
                newInflow = currResInflow * getCurrentFractionOfCon();
            }
        }        
        //store the calculated inflow
        if (inflowTS == null) {
            inflowTS = getTSContainer(namePrefix + getName(), 192);
        }
        inflowTS.set(timeStep.getStep(), newInflow);
        
        //tells us that this interval's calcInflow has already been computed by user objects
        inflowEvaled = true;
        
    }

    /**
     * gets the inflow for the current timestep
     * @param timeStep
     * @return the inflow
     */
    public double getCurrentInflow(RunTimeStep timeStep) {
        // This throws if inflowTS has not been fetched yet.
        return inflowTS.array[timeStep.getStep()];
    }
    
    /**
     * sets the inflow for this time step
     * @param timeStep
     * @param inflow the new inflow
     */
    public void setCurrentInflow(RunTimeStep timeStep, double inflow) {
        inflowTS.set(timeStep.getStep(), inflow);
    }

    /**
     * gets the local conservation allocated 
     * to this water account at the current time step
     * @param timeStep
     * @return
     */
    public double getAvailableVolume(RunTimeStep timeStep) {
        if (volumeTS == null) {
            volumeTS = getTSContainer(namePrefix + getName(), 190);
        }

        //get volume from last time step
        double newVolume = volumeTS.array[timeStep.getPrevStep()];

        //Check if this is first timeStep or dealing with brean in runs
        if (newVolume == -Float.MAX_VALUE) {
            //everything from here is in AF or CFS depending on units
            //get previous time step for zone elevation
            RunTimeStep prevTimeStep = new RunTimeStep(timeStep);
            // The copied step is moved back one step and clamped at 0 so the zone elevation is
            // never read before the start of the series.
            prevTimeStep.step--;
            if (prevTimeStep.step < 1) {
                prevTimeStep.step = 0;
            }

            //get this elevation from the time series and convert to storage
            Storage storageFunction = reservoir.getStorageFunction();

            newVolume = storageFunction.getPreviousStorage(timeStep) - 
                        storageFunction.elevationToStorage(storageZone.getElevation(prevTimeStep));

            // A percent-of-conservation account takes its percent of the pool above the zone. A
            // fixed-storage account is capped at its max storage. Example: 1000 above the zone at
            // 25% gives 250.
            if (usePercentOfCon()) {
                newVolume = newVolume * getPercentOfCon() / 100;
            } else if (newVolume > getMaxStorage()) {
                newVolume = getMaxStorage();
            }
            volumeTS.set(timeStep.getPrevStep(), newVolume);
        }//end of check on first timestep or brean in run

        //add this time steps inflow
        double physicalDemand = getPhysicalDemands() * timeStep.getTimeStepSeconds() / Storage.DSDT_TO_Q;
        newVolume = newVolume + this.getCurrentInflow(timeStep) * timeStep.getTimeStepSeconds() / Storage.DSDT_TO_Q;
        newVolume = newVolume - physicalDemand;
        return newVolume;
    }//end of getAvailableVolume()
            
    /**
     * gets the accumulated conservation storage of this water account
     * at the previous time step.
     * @param timeStep
     * @return available storage
     */
    public double getPrevVolume(RunTimeStep timeStep) {
        return volumeTS.array[timeStep.getPrevStep()];
    }

    /**
     * gets the accumulated conservation volume of this water account
     * for the current time step
     * @param timeStep
     */
    public double getCurrentVolume(RunTimeStep timeStep) {
        return volumeTS.array[timeStep.step];
    }
    
    public void setCurrentVolume(RunTimeStep timeStep, double value) {
        volumeTS.array[timeStep.step] = value;
    }

    /**
     * sets the demand for this water account at the current time step
     * @param physicalDemand the demand
     * @param timeStep
     */
    public void setDemand(double physicalDemand, double ruleDemand, RunTimeStep timeStep, OpRule rule) {
        if (demandTS == null) {
            demandTS = getTSContainer(namePrefix + getName(), 193);
        }
        demandTS.set(timeStep.getStep(), physicalDemand);
    }
    
    /**
     * gets the demand for this water account at the current time step
     *
     * @param timeStep
     * @return the demand
     */
    public double getDemand(RunTimeStep timeStep) {
        if (demandTS == null) {
            demandTS = getTSContainer(namePrefix + getName(), 193);
        }
        return demandTS.array[timeStep.getStep()];
    }

    public double getRuleDemand(RunTimeStep timeStep) {
        //TODO: is all this required?
        if (!yieldAnalysis) {
            // Without yield analysis, negative infinity marks "no rule demand".
            return Float.NEGATIVE_INFINITY;
        }

        if (ruleDemandTS == null) {
            ruleDemandTS = getTSContainer(namePrefix + getName(), 194);
        }
        return ruleDemandTS.array[timeStep.getStep()];
    }

    public void setRuleDemand(RunTimeStep timeStep, double ruleDemand) {
        //TODO: is all this required?
        if (!yieldAnalysis) {
            return;
        }

        if (ruleDemandTS == null) {
            ruleDemandTS = getTSContainer(namePrefix + getName(), 194);
        }
        ruleDemandTS.set(timeStep.getStep(), ruleDemand);
    }


    /**
     * Runs logic to update the current volume and other varaibles necessary to simulate
     * reservoir water accounting. each time step.
     * Called after all objects have been executed for the reservoir of this water account
     * @param demand
     * @param netFlow
     * @param timeStep
     */
    public void updateCurrentVolume(double demand, double netFlow, RunTimeStep timeStep) {
    	
        //determine max volume for this time step - first the limit set by the water account - 
    	//there may be some available from the next timestep, but we can't acknowledge this
        double potentialVolume = reservoir.getGuideCurveStorage(timeStep) - lowerStorageLimit;
        double maxVolumeTS = potentialVolume;
        if (usePercentOfCon()) {
        	maxVolumeTS = potentialVolume * getPercentOfCon() / 100;
        } else{
        	//storage amount if smaller than available reservoir vol
        	maxVolumeTS = getMaxStorage();
        	if  (maxVolumeTS > potentialVolume){
        		maxVolumeTS = potentialVolume;
        	}
        }
            

        // The default account's ceiling is always its fraction of the potential volume. This
        // overrides the value computed above.
        if (getDefaultFlag()) {
            maxVolumeTS = potentialVolume*getCurrentFractionOfCon();
        }

        //Set storage in maxVolume time series
        setMaxVolTS(timeStep, maxVolumeTS);

        //add to the previous storage
        double currentVolume = getPrevVolume(timeStep);

        //add demand if not multi-acct enabled
        demand = getDemand(timeStep);
        
        //add total time steps current demand of inflow (if no demand)
        currentVolume = currentVolume + (this.getCurrentInflow(timeStep) - demand - getPhysicalDemands()) * timeStep.getTimeStepSeconds() / Storage.DSDT_TO_Q;
        
        //top off the current storage if we are at max storage - otherwise we exceed max storage
        double deltaOver = 0.0000000001;

        if (this.getDefaultFlag()) {
            // Volume above the ceiling is cut back to the ceiling and kept as excessInflowVol,
            // which is later shared with the other accounts.
            if ((currentVolume - maxVolumeTS) / potentialVolume > deltaOver) {
                excessInflowVol = currentVolume - maxVolumeTS;
                nowFull = true;
                currentVolume = maxVolumeTS;
            } else {
                // A negative net flow empties the account. The shortfall is recorded as a negative
                // excess volume.
                if (netFlow < 0) {
                    excessInflowVol = netFlow * timeStep.getTimeStepSeconds() / Storage.DSDT_TO_Q;
                    nowEmpty = true;
                    currentVolume = 0.0;
                } else {
                	excessInflowVol = 0.0;
                	nowFull = false;
                	nowEmpty = false;
                	
                	//compare above (maxVolumeTS) to "potential" volume (reservoir vol) so that max storage is not exceeded
                	double amountfull =  Math.abs(currentVolume - maxVolumeTS);
                	if ((amountfull / potentialVolume) < deltaOver) {
                        nowFull = true;
                    }
                	if ((currentVolume / potentialVolume) < deltaOver) {
                        nowEmpty = true;
                    }
                }
            }
        } else {
            //Yield Analysis
            if ((currentVolume - maxVolumeTS) / potentialVolume > deltaOver) {
                excessInflowVol = currentVolume - maxVolumeTS;
                nowFull = true;
                currentVolume = maxVolumeTS;
            } else {
                if (netFlow < 0) {
                    excessInflowVol = netFlow * timeStep.getTimeStepSeconds() / Storage.DSDT_TO_Q;
                    nowEmpty = true;
                    currentVolume = 0.0;
                } else {
                	excessInflowVol = 0.0;
                	nowFull = false;
                	nowEmpty = false;
                	
                	//compare above (maxVolumeTS) to "potential" volume (reservoir vol) so that max storage is not exceeded
                	double amountfull =  Math.abs(currentVolume - maxVolumeTS);
                	if ((amountfull / potentialVolume) < deltaOver) {
                        nowFull = true;
                    }
                	if ((currentVolume / potentialVolume) < deltaOver) {
                        nowEmpty = true;
                    }
                }
            }
        }
                
        // The stored volume is never negative.
        if (currentVolume < 0) {
            currentVolume = 0.0;
        }
        volumeTS.set(timeStep.getStep(), currentVolume);
    }

    /**
     * checks if current time step is in sequential order. This is to work
     * around the issue of breaks taking place in runs and no water account
     * data being saved for these timesteps. the last step is used for data
     * sets - this just moves the index past the missing time steps
     * @param timeStep
     */
    public void checkStep(RunTimeStep timeStep) {
        int currentStep = timeStep.step;
        // Steps within the lookback window are not back-filled, and lastStep does not advance
        // there. The assignment in the else branch changes only the local variable.
        if (currentStep > lookbackSteps + 1){
        	
            //check if page has been iterated yet
            int lastStep = this.lastStep;

            // Skipped steps carry the last storage and max volume forward, with zero inflow and
            // demand, so later previous-step reads find values.
            if (currentStep - lastStep > 1) {
                //previous storage and max vol are needed for missing time steps
                double lastStorage = volumeTS.array[lastStep];
                double lastMaxVol = maxVolumeTS.array[lastStep];

                //missing timesteps otherwise - most common for hindcasting
                for (int t = (lastStep + 1); t < currentStep; t++) {
                    if (yieldAnalysis) {
                        ruleDemandTS.set(t, 0);
                    }
                    volumeTS.set(t, lastStorage);
                    maxVolumeTS.set(t, lastMaxVol);
                    inflowTS.set(t, 0);
                    demandTS.set(t, 0);
                }
            }
            lastStep = currentStep;
            this.lastStep = lastStep;
        } else {
            lastStep = currentStep;
        }

    }

    /**
     * updates the "full" and "empty" flags in the water accounts.
     * Not done in update current volume for multi-account enabled
     * simualtions (yet)
     */
    public void updateWAfullemptytags() {
        // Full and empty flags are copied from the "now" values for the user accounts and then for
        // this account. This must run after every account's updateCurrentVolume for the step.
        WaterAccountSet waSet = _system.getAlternative().getWaterAccountSet();
        List waList = waSet.getWaterAccounts(this.reservoir);
        for (int k = 0; k < waList.size(); k++) {
            WaterAccount otherWA = (WaterAccount) waList.get(k);
            otherWA.setFull(otherWA.isnowFull());
            otherWA.setEmpty(otherWA.isnowEmpty());
        }
        setFull(isnowFull());
        setEmpty(isnowEmpty());
    }

    /**
     * update the default water account.
     * @param timeStep
     * @param res
     */
    public void updateDefaultWA(RunTimeStep timeStep, ReservoirElement res) {
        double demand = 0;
        double netFlow = 0;
        // Order matters here. The zone and lower limit must be set before calcInflow, and
        // calcInflow must run before the available volume reads this step's inflow.
        setReservoir(res, timeStep);
        calcInflow(timeStep);
        //available volume is equal to accumulated storage - demands + this inflow
        double currentVolume = this.getAvailableVolume(timeStep);
        // All of the available volume is treated as the net flow for the step. A negative value
        // makes updateCurrentVolume mark the default account empty.
        netFlow = (currentVolume / timeStep.getTimeStepSeconds()) * Storage.DSDT_TO_Q;
        demand = 0.0;
        setDemand(0, 0, timeStep, null);
        updateCurrentVolume(demand, netFlow, timeStep);
    }//end of update default water account method

    /**
     * sums the excess inflow volume (default wa) for the entire reservoir
     */
    public void sumResExcessInflowVol() {
        // The reservoir-wide excess is the sum over the user accounts plus this default account.
        // calcInflow later shares it out.
        double resExVol = 0;
        //user accounts
        WaterAccountSet waSet = _system.getAlternative().getWaterAccountSet();
        List waList = waSet.getWaterAccounts(this.reservoir);
        for (int j = 0; j < waList.size(); j++) {
            WaterAccount userWA = (WaterAccount) waList.get(j);
            resExVol = resExVol + userWA.getExcessInflowVol();
        }
        //default acount
        resExVol = resExVol + this.getExcessInflowVol();
        this.setResExcessInflowVol(resExVol);
    }//end of sumResExcessInflowVol

    /**
     * this checks that a reservoir is full, SINCE all WA accounts can not get
     * their inflow/storage full all at once, there can be an extremely small
     * difference between where the reservoir thinks it is, and walking up
     * the guide curve SO.... if the reservoir is ABOVE the guide curve... everyone is full
     * @param timeStep
     * @param deltaStorage
     * @return TRUE/FALSE
     */
    public boolean checkAndSetAllAccountsFull(RunTimeStep timeStep, double deltaStorage) {
        //storage to elevation and back, potentially lose a little.
        Storage storage = reservoir.getStorageFunction();
        // Storage is converted to elevation so it can be compared with the guide curve. A 0.0001
        // elevation tolerance absorbs round-off, and at or above the curve every account counts as
        // full.
        double currentStorage = storage.getPreviousStorage(timeStep);
        double newStorage = currentStorage + deltaStorage;
        double storageElev = storage.storageToElevation(newStorage);
   
        //guide curve in elevation ... 
        ReservoirOp opSet = reservoir.getReservoirOp();
        OpSet activeOpSet = opSet.getActiveOpSet();
        StorageZone gcZone = activeOpSet.getGuideCurveZone();
        double gcElev = gcZone.getElevation(timeStep);
      
        double delta = .0001; 
        if ((storageElev - gcElev) >= -delta ) {
        	this.setAllAccountsFull(timeStep);
        	return true;
        }else{
        	return false;
        }
     
    }//end checkAndSetAllAccountsFull

    /**
     * set all accounts full, when the reservoir is full! set full, inflow==demand. current
     * volume to max vol
     * @param runTimeStep
     */
    public void setAllAccountsFull(RunTimeStep runTimeStep) {
        // Each full account's inflow is set equal to its demand and its volume to its max volume
        // for the step.
        List<WaterAccount> waList = _system.getAlternative().getWaterAccountSet().getWaterAccounts(this.reservoir);
        for (WaterAccount otherWA : waList) {
        	otherWA.setCurrentInflow(runTimeStep, otherWA.getDemand(runTimeStep));
            otherWA.setCurrentVolume(runTimeStep, otherWA.getMaxVolTS(runTimeStep));
            otherWA.setEmpty(false);
            otherWA.setFull(true);
        }
        this.setCurrentInflow(runTimeStep, this.getDemand(runTimeStep));
        this.setCurrentVolume(runTimeStep, this.getMaxVolTS(runTimeStep));
        this.setEmpty(false);
        this.setFull(true);
    }//end setAllAccountsFull

    /**
     * Sets the computed max volume for current time step. This is a
     * separate time series in DSSVue for review
     * @param timeStep
     * @param amount
     */
    public void setMaxVolTS(RunTimeStep timeStep, double amount) {
        if (maxVolumeTS == null) {
            maxVolumeTS = getTSContainer(namePrefix + getName(), 191);
        }
        maxVolumeTS.set(timeStep.getStep(), amount);
    }
    
    /**
     * gets the compuyed max volume for a specified time step
     * @param timeStep
     * @return storage amount
     */
    public double getMaxVolTS(RunTimeStep timeStep){
        return maxVolumeTS.array[timeStep.step];
    }

    /**
     * sets the boolean to use the percent of con for computing storage
     * @param usePercentOfCon
     */
    public void setUsePercentOfCon(boolean usePercentOfCon) {
        _usePercentOfCon = usePercentOfCon;
    }

    /**
     * returns a boolean on if simulation is to use the percent of conservation
     * to determine maximum storage of water account.
     * @return
     */
    public boolean usePercentOfCon() {
        return _usePercentOfCon;
    }

    /**
     * sets the percentage of conservation for this water account
     * @param percentOfCon
     */
    public void setPercentOfCon(double percentOfCon) {
        _percentOfCon = percentOfCon;
    }

    /**
     * percent of conservation for computing available storage
     * of water account.
     * @return percent of conservation
     */
    public double getPercentOfCon() {
        return _percentOfCon;
    }

    /**
     * set the max storage for this account
     * @param maxStorage
     */
    public void setMaxStorage(double maxStorage) {
        _maxStorage = maxStorage;
    }

    public double getMaxStorage() {
        return _maxStorage;
    }

    /**
     * sets the yield analysis rules for this water account
     * @param ruleRefs
     */
    public void setRuleRefs(List<YieldAnalysisRuleRef> ruleRefs) {
        _ruleRefs = ruleRefs;
    }

    /**
     * returns a reference to the yield analysis rules for this
     * water account
     * @return
     */
    public List<YieldAnalysisRuleRef> getRuleRefs() {
        return _ruleRefs;
    }

    /**
     * sets name of this object
     * @param name
     */
    @Override
    public void setName(String name) {
        _name = name;
    }

    /**
     * gets name of this object
     * @return name
     */
    @Override
    public String getName() {
        return _name;
    }

    /**
     * sets description of this water account
     * @param des
     */
    @Override
    public void setDescription(String des) {
        _description = des;
    }

    /**
     * returns description of this water account
     * @return
     */
    @Override
    public String getDescription() {
        return _description;
    }

    public int getNumFullAccts() {
        return this.numFullAccts;
    }

    public void setNumFullAccts(int fullAccts) {
        this.numFullAccts = fullAccts;
    }

    public void setPhysicalDemands(double demand) {
        this.physicalDemands = demand;
    }

    /**
     * sets the physical demand (can not be overwritten) for the reservoir and all accounts
     * @param totalD
     */
    public void setAllPhysicalDemands(double totalD) {
        double accountD;
        List<WaterAccount> waterAccounts = _system.getAlternative().getWaterAccountSet().getWaterAccounts(this.reservoir);
        for (WaterAccount wa : waterAccounts) {
            // The total demand is split by each account's current fraction, so setAccountFractions
            // must run first.
            accountD = totalD * wa.getCurrentFractionOfCon();
            wa.setPhysicalDemands(accountD);
        }
        this.setPhysicalDemands(totalD * this.getCurrentFractionOfCon());
    }

    /**
     * sets the physical demand for a reservoir
     * @param controller
     */
    public void setPhysicalDemands(OpController controller) {
        // Each account's dam or diversion minimum release is taken out of the controller's total
        // minimum. What is left becomes this account's physical demand.
        double max_min = controller.getCurMinOpValue().value;
        OpRule rule;
        List<WaterAccount> waterAccounts = _system.getAlternative().getWaterAccountSet().getWaterAccounts(this.reservoir);
        for (WaterAccount wa : waterAccounts) {
            List<YieldAnalysisRuleRef> ruleRefs = wa.getRuleRefs();
            // A null rule ref list for an account throws here.
            for (YieldAnalysisRuleRef ruleRef : ruleRefs) {
                if (ruleRef.getRule() instanceof OpRule) {
                    rule = (OpRule) ruleRef.getRule();
                } else {
                    continue;    //only applies to op rules...
                }
                //downstream rule
                if (rule instanceof DownstreamCntrlOpRule) {
                    double d_demand;
                    Vector<OpController> releaseGates = new Vector();
                    controller.getChildControllers(releaseGates);
                    for (int r = 0; r < releaseGates.size(); r++) {
                        OpController childController = releaseGates.elementAt(r);
                        //remove this flow from total demand.
                        if (childController.getReleaseElement() instanceof ReservoirDamElement) {
                            d_demand = childController.getCurMinOpValue().value;
                            // Each matching child release overwrites the account's demand instead
                            // of adding to it.
                            wa.setPhysicalDemands(d_demand);
                            max_min = max_min - d_demand;
                        }
                    }
                } else {
                    Element e = rule.getController().getReleaseElement();
                    //diversion rule
                    if (e instanceof DivertedOutletElement) {
                        double d_demand;
                        Vector<OpController> releaseGates = new Vector();
                        controller.getChildControllers(releaseGates);
                        //find the child controller that has same release element
                        for (int r = 0; r < releaseGates.size(); r++) {
                            OpController childController = releaseGates.elementAt(r);
                            if (childController.getReleaseElement().equals(e)) {
                                d_demand = childController.getCurMinOpValue().value;
                                wa.setPhysicalDemands(d_demand);
                                max_min = max_min - d_demand;
                            }
                        }
                    } else if (e instanceof ReservoirDamElement) {
                        //remove this flow from total demand.
                        Vector<OpController> releaseGates = new Vector();
                        controller.getChildControllers(releaseGates);

                        //find the child controllers that release through a reservoir dam
                        for (int r = 0; r < releaseGates.size(); r++) {
                            OpController childController = releaseGates.elementAt(r);
                            if (childController.getReleaseElement() instanceof ReservoirDamElement) {
                                double d_demand = childController.getCurMinOpValue().value;
                                wa.setPhysicalDemands(d_demand);
                                max_min = max_min - d_demand;
                            }
                        }
                    }
                }
            }//end of loop through water account
        }//end of loop through water accounts
        setPhysicalDemands(max_min);
    }

    public double getPhysicalDemands() {
        return this.physicalDemands;
    }

    public void setGcOpDemands(double gcbc) {
        this.gcOpDemands = gcbc;
    }

    public double getGcOpDemands() {
        return this.gcOpDemands;
    }

    public void setResExcessInflowVol(double resExVol) {
        this.resExcessInflowVol = resExVol;
    }

    public double getResExcessInflowVol() {
        return this.resExcessInflowVol;
    }

    /**
     * initializes the inflow parameters for the entire reservoir
     * @param timeStep
     * @return number of accounts on the reservoir including the default account
     */
    public int initializeResInflow(RunTimeStep timeStep) {
        // The count starts at 1 for the default account, so the result is the number of user
        // accounts plus one.
        int checkforTOTs = 1;
        setResExcessInflowVol(0.0);

        //user wa's
        WaterAccountSet waSet = _system.getAlternative().getWaterAccountSet();
        List waList = waSet.getWaterAccounts(this.reservoir);
        for (int j = 0; j < waList.size(); j++) {
            WaterAccount userWA = (WaterAccount) waList.get(j);
            userWA.initializeInflow(timeStep);
            checkforTOTs++;
        }
        //default account/reservoir wide params
        initializeInflow(timeStep);
        return checkforTOTs;
    }

    public void initializeWADemands(RunTimeStep timeStep) {
        WaterAccountSet waSet = _system.getAlternative().getWaterAccountSet();
        List waList = waSet.getWaterAccounts(this.reservoir);
        for (int j = 0; j < waList.size(); j++) {
            WaterAccount account = (WaterAccount) waList.get(j);
            account.setDemand(0, 0, timeStep, null);
            if (account.hasYieldAnalysis()) {
                account.setRuleDemand(timeStep, 0);
            }
            // The flag is cleared here, at the start of each step, so calcInflow runs its first
            // pass again.
            account.inflowEvaled = false;
        }//end of loop through water accounts
        this.setDemand(0, 0, timeStep, null);
        
        //starting calcInflow for user wa objects
        this.inflowEvaled = false;
        
    }//end initialize water accont demands

    public boolean inflowEvaled(){
    	return this.inflowEvaled;
    }
    
    /**
     * set the current fraction of conservation for each water account. if all
     * water accounts use percent of con - just apply these directly to conservation pool
     * otherwise, use percentage of conservation pool not used by water accounts
     * @param timeStep
     * @return
     */
    public int setAccountFractions(RunTimeStep timeStep) {
        double totalPercentOfCon = 0.0;

        //water accounts of this reservoir
        WaterAccountSet waSet = _system.getAlternative().getWaterAccountSet();
        List waters = waSet.getWaterAccounts(this.reservoir);

        //determine if all water accounts use percent of conservation
        boolean useFracCons = true;
        // If every account uses percent of conservation, the percentages are applied directly. If
        // any does not, fixed storages are turned into fractions of the active pool.
        for (int i = 0; i < waters.size(); i++) {
            WaterAccount wa = (WaterAccount) waters.get(i);
            if (!wa.usePercentOfCon()) {
                useFracCons = false;
            }
        }

        double fracCon = 0.0;
        if (useFracCons == false) {
            //some use percent of con, others might not
            for (int i = 0; i < waters.size(); i++) {
                WaterAccount wa = (WaterAccount) waters.get(i);
                if (wa.usePercentOfCon() == false) {
                    double guideCurveStorage = reservoir.getGuideCurveStorage(timeStep);
                    Storage storage = reservoir.getStorageFunction();
                    double initialStorage = storage.elevationToStorage(storageZone.getElevation(timeStep));
                    
                    // A fixed storage becomes a fraction of the guide-curve storage above the
                    // zone. Example: 500 over a pool of 2000 gives 0.25. A pool of zero divides by
                    // zero.
                    fracCon = wa.getMaxStorage()/ (guideCurveStorage - initialStorage);
                } else {
                    fracCon = ((WaterAccount) waters.get(i)).getPercentOfCon() / 100;
                }
                ((WaterAccount) waters.get(i)).setCurrentFractionOfCon(fracCon);
                totalPercentOfCon = totalPercentOfCon + fracCon;
            }//end of water account loop
        } else {
            for (int i = 0; i < waters.size(); i++) {
                fracCon = ((WaterAccount) waters.get(i)).getPercentOfCon() / 100;
                ((WaterAccount) waters.get(i)).setCurrentFractionOfCon(fracCon);
                totalPercentOfCon = totalPercentOfCon + fracCon;
            }//end of water account loop
        }//end of check water accounts percent of conservation

        //check that water accounts do not use more than possible
        double tolerance = 0.00001;
        // More than 100% allocated (beyond a 1e-5 tolerance) is reported and returns 1. Otherwise
        // the default account takes the remainder, and gets 0 when the total is within the
        // tolerance of 1.
        if ((totalPercentOfCon - 1.0) > tolerance) {
            System.out.println("The Reservoir " + this.reservoir.getName() + 
                                " is Over-Allocated for Water Accounting " +
                                "at time step " + timeStep.dateTimeString() + ". ");
            _system.printErrorMessage("The Reservoir " + this.reservoir.getName() +
                                " is Over-Allocated for Water Accounting" +
                                "at time step " + timeStep.dateTimeString() + ". ");
            return 1;
        } else if (Math.abs(1.0 - totalPercentOfCon) > tolerance) {
            //default fraction of con
            this.setCurrentFractionOfCon(1.0 - totalPercentOfCon);
        } else {
            //default fraction should be 0    
            this.setCurrentFractionOfCon(0.0);
        }
        return 0;

    }
    
    /**
     * sets the current fraction of conservation storage
     * @param frac
     */
    public void setCurrentFractionOfCon(double frac) {
        currentFractionOfCon = frac;
    }
    
    /**
     * returns the current fraction of conservation storage
     * @return
     */
    public double getCurrentFractionOfCon() {
        return currentFractionOfCon;
    }

    /**
     * @return true yield analysis is set
     */
    public boolean hasYieldAnalysis() {
        return yieldAnalysis;
    }

    /**
     * This method takes in a hindcast data object and applies it's
     * respective values to this water account. it may be a time series
     * or it may be a static value. The type is set above
     *
     * @param hd the hindcast object object - not validated here
     */
    public void applyHindcastData(HindcastData hd) {
        if (hd == null) {
            return;
        }
        try {
            _hindcastCondition = hd.getType();
            if (hd.getVariableId() == VID_WA_HINDSTOR) {
                if (hd.getType() == HindcastData.CONSTANT_TYPE_ID) {
                    // Only variable 195 with a constant type sets the initial storage. Any other
                    // type only records the hindcast condition.
                    initialStorage = hd.getValue();
                }
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
    }//end applyHindcastData()

    /**
     * accessor method for initial storage which is defined during hindcast data initialization
     *
     * @return initial storage of this water account
     */
    public double getInitialStorage() {
        return initialStorage;
    }

    /**
     * sets storage for this water account if it is NOT using hindcast data
     *
     * @param p the storage value
     */
    public void setInitialStorage(double p) {
        initialStorage = p;
    }

    /**
     * checks if this water account is a user of this reservoir
     * @param res
     * @return
     */
    public boolean usesReservoir(ReservoirElement res) {
        //search list of rule refs that own this res
        for (int i = 0; i < _ruleRefs.size(); i++) {
            YieldAnalysisRuleRef rRef = _ruleRefs.get(i);
            List<ReservoirElement> resList = rRef.getReservoirList(_system.getAlternative());
            if (resList == null) {
                continue;
            }
            for (int j = 0; j < resList.size(); j++) {
                ReservoirElement tmpRes = resList.get(j);
                if (tmpRes.getIndex() == res.getIndex()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * looks back the total number of time steps to get to this step...
     * and hindcasts based on the hindcast data provided for this water account
     * 
     * @param timeStep
     * @return 0 for success
     */
    public int computeHindcastStep(RunTimeStep timeStep) {
        if (_hindcastCondition == HindcastData.TIME_SERIES_TYPE_ID) {
            try {
                // Time-series hindcasting copies the known storage for this step. A missing
                // container or an invalid value returns 1 with an error.
                if (lookbackStorage != null && RMAConst.isValidValue(lookbackStorage.array[timeStep.step])) {
                    volumeTS.array[timeStep.step] = lookbackStorage.array[timeStep.step];
                } else {
                    _system.printErrorMessage("known storage TS empty or invalid for Water Account - " + namePrefix + getName());
                    _system.printErrorMessage("Date and Time: " + timeStep.dateTimeString());
                    return 1;
                }
            } catch (IllegalArgumentException iae) {
                throw iae;
            }
        } else if (_hindcastCondition == HindcastData.CONSTANT_TYPE_ID) {
            volumeTS.array[timeStep.step] = getInitialStorage();
        }

        if (!_usePercentOfCon) {
            setMaxVolTS(timeStep, _maxStorage);
        } else {
		//calculate max vol from percent of active con!
            double activePool = 0.0;
            //initialize id's need for objects that use accts
            List<YieldAnalysisRuleRef> refs = getRuleRefs();

            // Percent-of-conservation max volume is taken from the conservation pools of the zones
            // that this account's rules reference, which are re-bound to their reservoirs first.
            // Example: pools 800 and 200 at 10% give 100.
            for (YieldAnalysisRuleRef theRef : refs) {
                theRef.initializeDataForCompute(_system.getAlternative());
                List<StorageZoneRef> theZones = theRef.getZones();
                for (StorageZoneRef zoneRef : theZones) {
                    int resIndex = zoneRef.getReservoirIndex();
                    zoneRef.setZone(_system.findReservoir(resIndex));       
                    activePool = activePool + zoneRef.getConsPoolMaxVolume();
                }
            }
            setMaxVolTS(timeStep, activePool * getPercentOfCon() / 100);
        }
        
        //initialize the time step when we first hit this, so we can lookback no farther
        //TODO: check if Daily stuff would make this a problem.
        if (lookbackSteps == -1){
        	RunTimeWindow timeWindow = _system.getRssRun().getRunTimeWindow();
        	lookbackSteps = timeWindow.getNumLookbackSteps();
        }
        
        return 0;
    }

    /**
     * storage is a function of local inflows and parent reservoir conservation storage
     *
     * @param timeStep
     * @return 0 (false) if nothing happens, 1 (true) if error in calculating storage
     */
    public int computeDefaultWAhindcastStep(RunTimeStep timeStep) {

        // Only the default account is valid here, and any other account returns -1.
        if (!this.defaultFlag) {
            return -1;
        }

        WaterAccountSet was = this._system.getAlternative().getWaterAccountSet();
        List<WaterAccount> waterAccounts = was.getWaterAccounts();
        List<StorageZoneRef> sZoneRefs = was.getResZoneRefs();
        StorageZone sZone = null;

        for (int i = 0; i < sZoneRefs.size(); i++) {
            StorageZoneRef sZoneRef = sZoneRefs.get(i);
            int resIndex = sZoneRef.getReservoirIndex();
            if (this.reservoir.getIndex() == resIndex) {
                sZone = sZoneRef.getStorageZone();
                if (sZone == null) {
                    ReservoirOp resOpSet = this.reservoir.getReservoirOp();
                    OpSet opSet = resOpSet.getOperationSet(sZoneRef.getOpsetId());
                    sZone = opSet.getZone(sZoneRef.getZoneIndex());
                }
                break;
            }
        }
        //everything from here is in AF or CFS depending on units
        this.storageZone = sZone;
        Storage storageFunction = reservoir.getStorageFunction();
        // Despite the variable name, this holds storage, not elevation. The same goes for
        // sZoneElevation.
        double actualElevation = storageFunction.getStorage(timeStep);
        double sZoneElevation = storageFunction.elevationToStorage(sZone.getElevation(timeStep));

        //now based on the fraction of the computed curve
        //determine the default account's storage
        double guideCurveStorage = reservoir.getGuideCurveStorage(timeStep);

        double defaultStorage = 0;
        if (actualElevation <= sZoneElevation) {
            defaultStorage = 0.0;
        } else {
            // The default storage is storage above the zone minus the current volumes of the user
            // accounts that use this reservoir. Those volumes must already be set for this step.
            defaultStorage = actualElevation - sZoneElevation;

            //now subtract off the storage pool held by water accounts
            for (int j = 0; j < waterAccounts.size(); j++) {
                WaterAccount otherWAcct = waterAccounts.get(j);
                if (otherWAcct.usesReservoir(this.reservoir)) {
                    double otherStorage = otherWAcct.getCurrentVolume(timeStep);
                    defaultStorage = defaultStorage - otherStorage;
                }
            }//end of water account loop
            // A small negative remainder relative to the guide-curve storage is round-off and is
            // set to 0. A larger one means over-allocated hindcast data and returns 1.
            if (defaultStorage < 0) {
                double percentChk = defaultStorage / guideCurveStorage;
                double tolerance = 0.00001;
                if (Math.abs(percentChk) > tolerance) {
                    System.out.println("The Reservoir " + this.reservoir.getName() + " is Over-Allocated for Water Accounting. Please check hindcast data.");
                    _system.printErrorMessage("The Reservoir " + this.reservoir.getName() + " is Over-Allocated for Water Accounting. Please check hindcast data.");
                    return 1;
                }
                defaultStorage = 0.0;
            }
        }//end of check if guide curve is falling and skip of water accounts

        this.volumeTS.array[timeStep.step] = defaultStorage;
        this.maxVolumeTS.array[timeStep.step] = defaultStorage;
        
        if (lookbackSteps == -1){
            RunTimeWindow timeWindow = _system.getRssRun().getRunTimeWindow();
            lookbackSteps = timeWindow.getNumLookbackSteps();
        }
        
        return 0;
    }

    /**
     * Checks the rules passed in and the rules of this water account to see 
     * if they both use the same element
     * 
     * @param otherRules
     * @return 
     */
    public boolean checkUsesRule(List<YieldAnalysisRuleRef> otherRules) {

        boolean usesRule = false;
        if (_ruleRefs == null || otherRules == null) {
            return usesRule;
        }

        //loop through other rules
        testRules:
        for (int i = 0; i < _ruleRefs.size(); i++) {
            if (!(_ruleRefs.get(i).getRule() instanceof OpRule)) {
                continue;
            }

            int rIndex = ((OpRule) _ruleRefs.get(i).getRule()).getIndex();
            for (int j = 0; j < otherRules.size(); j++) {
                if (!(otherRules.get(j).getRule() instanceof OpRule)) {
                    continue;
                }
                int orIndex = ((OpRule) otherRules.get(j).getRule()).getIndex();
                if (orIndex == rIndex) {
                    usesRule = true;
                    break testRules;
                }
            }//end of other rules loop
        }//end of rules loop

        return usesRule;

    }//end of checkUsesRule() method

    /**
     * Checks the rules of this water account to see if it uses
     * a passed rule - Both rules can be of all types
     *
     * @param opRule a single rule
     * @return
     */
    public boolean checkUsesRule(OpRule opRule) {

        boolean usesRule = false;
        if (_ruleRefs == null || opRule == null) {
            return usesRule;
        }

        //loop through other rules
        for (int i = 0; i < _ruleRefs.size(); i++) {
            if (!(_ruleRefs.get(i).getRule() instanceof OpRule)) {
                continue;
            }

            int rIndex = ((OpRule) _ruleRefs.get(i).getRule()).getIndex();
            int orIndex = opRule.getIndex();
            if (orIndex == rIndex) {
                usesRule = true;
                break;
            }
        }//end of other rules loop

        return usesRule;

    }//end of checkUsesRule() method

    /*
     * Ascii Serializable Methods
     */
    /**
     * Writes the water account to a text file
     *
     * @param writer buffered writer
     * @throws IOException
     * @return true if successful
     */
    public boolean writeFile(BufferedWriter writer)
            throws IOException {
        if (writer == null) {
            return false;
        }
        writer.write("WaterAccountBegin");
        writer.newLine();
        writer.write("Name=" + getName());
        writer.newLine();
        writer.write("Description=" + getDescription());
        writer.newLine();
        writer.write("UsePercentOfCon=" + Boolean.toString(_usePercentOfCon));
        writer.newLine();
        writer.write("PercentOfCon=" + Double.toString(_percentOfCon));
        writer.newLine();
        writer.write("MaxStorage=" + Double.toString(_maxStorage));
        writer.newLine();
        writer.write("Index=" + Integer.toString(_index));
        writer.newLine();

        //objects
        for (int i = 0; _ruleRefs != null && i < _ruleRefs.size(); i++) {
            YieldAnalysisRuleRef ref = _ruleRefs.get(i);
            ref.writeDataToFile(writer);
        }
        writer.write("WaterAccountEnd");
        writer.newLine();

        return true;
    }

    /**
     * Reads the water account from a text file
     *
     * @param reader buffered reader
     * @throws IOException
     * @return true if successful
     */
    public boolean readFile(BufferedReader reader) throws IOException {

        // The rule refs are reset before reading, so a null reader leaves an empty list. Reading
        // stops at WaterAccountEnd, and lines without '=' are skipped.
        _ruleRefs = new ArrayList();

        if (reader == null) {
            return false;
        }

        String line = reader.readLine();
        while (line != null) {
            //parse out name and datavalue
            int eqIndex = line.indexOf('=');
            if (eqIndex < 0) {
                if (line.trim().equals("WaterAccountEnd")) {
                    break;
                }
                line = reader.readLine();
                continue;
            }
            String name = line.substring(0, eqIndex);
            String dataValue = line.substring(eqIndex + 1);

            if (name.equals("WaterAccountEnd")) {
                break;
            } else if (name.equals("Name")) {
                setName(dataValue);
            } else if (name.equals("Description")) {
                setDescription(dataValue);
            } else if (name.equals("UsePercentOfCon")) {
                setUsePercentOfCon(Boolean.parseBoolean(dataValue));
            } else if (name.equals("PercentOfCon")) {
                setPercentOfCon(Double.parseDouble(dataValue));
            } else if (name.equals("MaxStorage")) {
                setMaxStorage(Double.parseDouble(dataValue));
            } else if (name.equals("Index")) {
                // setIndex is inherited, and getIndex here returns _index.
                setIndex(Integer.parseInt(dataValue));
            } else if (name.equals("YieldAnalysisRuleRefBegin")) {
                YieldAnalysisRuleRef ref = new YieldAnalysisRuleRef();
                ref.readFile(reader);
                _ruleRefs.add(ref);
            }
            line = reader.readLine();
        }//end of reading file

        return true;
    }//end of readFile()

    @Override
    public Object clone() {

        WaterAccount comp = (WaterAccount) super.clone();

        comp.setName(_name);
        comp.setDescription(_description);
        comp._maxStorage = _maxStorage;
        comp._percentOfCon = _percentOfCon;
        comp._usePercentOfCon = _usePercentOfCon;
        comp._index = _index;
        comp._hindcastCondition = _hindcastCondition;

        //refs
        if (_ruleRefs != null) {
            comp._ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
            for (int i = 0; i < _ruleRefs.size(); i++) {
                YieldAnalysisRuleRef ref = _ruleRefs.get(i);
                YieldAnalysisRuleRef newRef = (YieldAnalysisRuleRef) ref.clone();
                // Cloned refs are appended to a new list owned by the clone.
                comp._ruleRefs.add(newRef);
            }
        }

        return comp;
    }

    /**
     * Gets the value stored in a given field of the object
     *
     * @param field the field to get data from
     * @return the object stored at this field
     */
    @Override
    public Object getFieldObject(Field field) {
        try {
            return field.get(this);
        } catch (java.lang.IllegalAccessException iae) {
        }

        return null;
    }

    /**
     * Sets the field of this object to the given Object
     *
     * @param field the field to place the object
     * @param obj the object to place in the field
     * @return true if successful
     */
    @Override
    public boolean setFieldObject(Field field, Object obj) {
        try {
            field.set(this, obj);
            return true;
        } catch (java.lang.IllegalAccessException iae) {
        } catch (java.lang.IllegalArgumentException iar) {
        }
        return false;
    }

    /**
     * @return the system
     */
    @Override
    public RssSystem getSystem() {
        return _system;
    }

    /**
     * set system object
     * @param system
     */
    public void setSystem(RssSystem system) {
        _system = system;
    }

    /**
     * by default we add max volume and storage to the ts set. This is important if an objectis switched from previously not using ts
     * @param yieldAnalysis true if this account uses yield analysis
     */
    public void updateTSProxyList(boolean yieldAnalysis) {

        this.yieldAnalysis = yieldAnalysis;
        if (yieldAnalysis) {
            // The name prefix is built once from the parent set's name as "set - ". Series names
            // depend on it, so it must be set before the first proxy lookup.
            if (namePrefix == null || namePrefix.length() == 0) {
                //try to set it for the pause
                if (_system != null && _waterAccountSetIndex != Integer.MIN_VALUE) {
                    String wasName = _system.getWaterAccountSet(_waterAccountSetIndex).getName();
                    if (wasName != null) {
                        namePrefix = wasName + " - ";
                    }
                }
            }

            TSRecordProxy tsProxy;
            String locationName = namePrefix + this.getName();

            // Rule-demand series 194 is registered only for yield-analysis accounts.
            tsProxy = getTSRecordProxy(locationName, 194);
            if (tsProxy == null) {
                addTSRecordProxy(locationName, 194);
            }
        }
        updateTSProxyList();

    }//end updateTsProxyList

    /**
     * by default we add max volume and storage to the ts set. This is
     * important if an
     * object switches from previously not using ts
     */
    @Override
    public void updateTSProxyList() {
        TSRecordProxy tsProxy;
        String locationName = null;
        //get name of yield set so i can include this in the tst name
        if (this.defaultFlag) {
            locationName = getName();
        } else {
            if (namePrefix == null || namePrefix.length() == 0) {
                //try to set it for the pause
                if (_system != null && _waterAccountSetIndex != Integer.MIN_VALUE) {
                    String wasName = _system.getWaterAccountSet(_waterAccountSetIndex).getName();
                    if (wasName != null) {
                        namePrefix = wasName + " - ";
                    }
                }
            }
            locationName = namePrefix + this.getName();

        }

        tsProxy = getTSRecordProxy(locationName, 190);

        if (tsProxy == null) {
            addTSRecordProxy(locationName, 190);
        }

        tsProxy = getTSRecordProxy(locationName, 191);

        if (tsProxy == null) {
            addTSRecordProxy(locationName, 191);
        }

        tsProxy = getTSRecordProxy(locationName, 192);

        if (tsProxy == null) {
            addTSRecordProxy(locationName, 192);
        }

        tsProxy = getTSRecordProxy(locationName, 193);

        if (tsProxy == null) {
            addTSRecordProxy(locationName, 193);
        }

        // The default account has no lookback-storage series 195. It is built from the other
        // accounts instead.
        if (!this.defaultFlag) {
            tsProxy = getTSRecordProxy(locationName, 195);
            if (tsProxy == null) {
                addTSRecordProxy(locationName, 195);
            }
        }
    } //end of updateTSPorxyList for water account

    /**
     * returns a list of the active time series data items for this water account.
     *
     * @param tsProxies vector of existing proxy - can be null
     * @param sourceMode source mode of the time series
     * @return the updated vector of time series proxies
     */
    public Vector getActiveTSProxies(Vector tsProxies, int sourceMode) {

        if (tsProxies == null) {
            tsProxies = new Vector();
        }
        // Source mode 1 asks only for the lookback-storage input of a time-series hindcast on a
        // user account. Source mode 0 lists the output series.
        if (sourceMode == 1 && !defaultFlag) {
            if (_hindcastCondition == HindcastData.TIME_SERIES_TYPE_ID) {
                tsProxies.add(getTSRecordProxy(namePrefix + getName(), 195));
            }
            return tsProxies;
        } else if (sourceMode == 0) {
            String locationName = null;
            if (defaultFlag) {
                locationName = this.getName();
            } else {
                locationName = namePrefix + this.getName();
            }
            tsProxies.add(getTSRecordProxy(locationName, 190));
            tsProxies.add(getTSRecordProxy(locationName, 191));
            tsProxies.add(getTSRecordProxy(locationName, 192));
            tsProxies.add(getTSRecordProxy(locationName, 193));
            // Rule demand 194 is listed only for user accounts with yield analysis.
            if (!yieldAnalysis) {
                return tsProxies;
            }
            if (defaultFlag) {
                return tsProxies;
            }
            tsProxies.add(getTSRecordProxy(locationName, 194));
        }
        return tsProxies;
    }
}
