/*
 * Splits a system-wide hydropower energy requirement among a group of reservoirs and passes each
 * reservoir's share to a per-reservoir child op rule. initForecast runs after the children have
 * been registered with addChildRule. It resolves the reservoirs, collects their plant and storage
 * containers, builds a ReservoirGroupSet and a PowerGenerationEnergyPattern, and fills the pattern
 * and requirement series. At each step, evaluateLimits reads that step's requirement and has the
 * group set pick the active reservoirs and compute their energy; setEnergyRequirements then shapes
 * each share with a generation pattern and pushes generation and flow to the children. After the
 * run, evaulatePerformance totals plant output over each accumulation period, records deficits,
 * and computes system and per-reservoir storage balances; per-reservoir arrays all follow the
 * order of _reservoirIndexArray.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.server.RssComputeOptions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Only the non-transient settings travel with a serialized rule. Every transient field is compute
 * state that initForecast rebuilds, so nothing here may read those fields before initForecast has
 * returned 0.
 */
public class SystemHydropowerRule extends OpRule {

    static final long serialVersionUID = 6797334471315237065L;

    //requirement specification types
    public final static int REQ_SPECIFIED_PLANT_FACTOR = 10;
    /**
     * The REQ_ codes are the values of m_powerReqSpecifiedAs. The plant-factor code alone selects
     * the unitless "Plant Factor Requirement" record; every other code selects the "Energy
     * Requirement" record.
     */
    public final static int REQ_SPECIFIED_DAILY = 11;
    public final static int REQ_SPECIFIED_WEEKLY = 12;
    public final static int REQ_SPECIFIED_MONTHLY = 13;
    public final static int REQ_SPECIFIED_SEASONALLY = 14;

    /**
     * Values of m_dailyGenerationPattern. LOCAL_GENERATION makes setEnergyRequirements shape
     * energy with each reservoir's own pattern; any other value uses the single system pattern in
     * patternTS.
     */
    public final static int LOCAL_GENERATION = 0;
    public final static int SPECIFY_GENERATION = 1;

    /**
     * Values of m_powerReqVariation, which is only handed on to PowerGenerationEnergyPattern and
     * reported by getRequirementVariation.
     */
    public final static int MONTHLY_VARIATION = 0;
    public final static int SEASONAL_VARIATION = 1;

    /**
     * Values of m_generationPeriod. evaulatePerformance accumulates generation over one step, one
     * day or one week, and treats any value other than the first two as weekly.
     */
    public final static int GENERATION_PERIOD_TIMESTEP = 0;
    public final static int GENERATION_PERIOD_DAILY = 1;
    public final static int GENERATION_PERIOD_WEEKLY = 2;

    //megawatt conversion factors
    public final static double MW_CONST_ENGLISH = 0.0010241218789674143;
    public final static double MW_CONST_SI = 2.723311546840959e-06;

    //debug
    public boolean DEBUG = false;

    private boolean m_usePlantFactor = true;

    boolean m_independantPowerReq = false;

    /**
     * Chooses which pattern array setEnergyRequirements copies from before scaling; see the
     * LOCAL_GENERATION and SPECIFY_GENERATION codes.
     */
    int m_dailyGenerationPattern = LOCAL_GENERATION;

    /**
     * System-wide pattern source. initPatterns always fills patternTS from it, and in local mode
     * it also gives it the reservoir ids and the per-reservoir table.
     */
    PowerGenerationPatternContainer m_powerPatternContainer = new PowerGenerationPatternContainer();

    /**
     * Per-reservoir generation patterns keyed by the reservoir id as an Integer. Null means no
     * reservoir has its own pattern, and initPatterns then gives each reservoir a flat pattern of
     * 1.0.
     */
    Hashtable<Object, PowerGenerationPatternContainer> _resGenPatternTable = null;

    /**
     * One value per month, filled with negative infinity by the constructor until copyChildInto
     * replaces the array with the child's copy.
     */
    double[] m_monthlyPowerRequirement = new double[12];

    SeasonalRecord m_seasonalPowerRequirement = new SeasonalRecord();

    int m_powerReqVariation = MONTHLY_VARIATION;

    /**
     * Decides both which requirement record is read and which unit check initForecast applies to
     * it.
     */
    int m_powerReqSpecifiedAs = REQ_SPECIFIED_PLANT_FACTOR;//REQ_SPECIFIED_DAILY,REQ_SPECIFIED_WEEKLY,REQ_SPECIFIED_MONTHLY,REQ_SPECIFIED_SEASONALLY

    /**
     * These timing settings are passed to PowerGenerationEnergyPattern. m_startDayOfPeriod is also
     * used by evaulatePerformance to find where a weekly accumulation starts.
     */
    int m_startingDay = 0;
    int m_dayBelongsToTerm = 0;
    int m_startDayOfPeriod = 0;
    int m_generationPeriod = GENERATION_PERIOD_TIMESTEP;

    /**
     * Reservoir ids in a fixed order. Position i in this array is the index used by childRules and
     * by every per-reservoir transient array.
     */
    int[] _reservoirIndexArray = new int[]{};

    /**
     * Built by initForecast; while it is null or empty, evaluateLimits returns without allocating
     * anything.
     */
    private transient ReservoirGroupSet groupSet;

    /**
     * Per-reservoir scratch arrays sized to _reservoirIndexArray in initForecast.
     * initOperationStep clears the energy, flow, generation and active entries at the start of
     * each step.
     */
    private transient boolean[] activeRes;
    private transient boolean[] debugFlags; //used only for debugging
    private transient ReservoirElement[] reservoirs;
    private transient double[] reservoirEnergy;
    private transient double[] reservoirFlow;
    private transient double[] reservoirGeneration;
    private transient double[] balanceOutput;

    /**
     * Current storage of each reservoir, refreshed before every getSystemBalance call in
     * evaulatePerformance.
     */
    private transient double[] storageNow;

    /**
     * One container per generating plant. plantReservoirIds holds, at the same position, the index
     * into _reservoirIndexArray of the reservoir that owns that plant.
     */
    private transient doubleArrayContainer[] plantFlowContainers = null;
    private transient Integer[] plantReservoirIds;
    /**
     * System pattern series, one value per run step plus one; initPatterns fills it and
     * setEnergyRequirements copies from it when patterns are not local.
     */
    private transient doubleArrayContainer patternTS = null;
    private transient doubleArrayContainer[] reservoirPatterns = null;
    /**
     * Output containers fetched by id in initForecast and indexed by run step from 0 through the
     * window's step count.
     */
    private transient doubleArrayContainer energyRequirement;
    private transient doubleArrayContainer totalGeneration;
    private transient doubleArrayContainer generationDeficit;
    private transient doubleArrayContainer[] resGenSeries;
    private transient doubleArrayContainer projectedSeries;
    private transient doubleArrayContainer finalSeries;
    private transient doubleArrayContainer[] resGenFinalSeries;

    private transient PowerGenerationEnergyPattern energyPattern;

    transient doubleArrayContainer[] storageSeries = null;

    /**
     * Scratch buffers for one run time period. They are reallocated only when a longer period
     * arrives, so they can be longer than the current period.
     */
    private transient double[] scaledPattern;
    private transient double[] minPattern;
    private transient double[] maxPattern;

    /**
     * Sum of the installed capacity of all plants on reservoirs that are not storage-only; it is
     * passed to PowerGenerationEnergyPattern.
     */
    private transient double totalInstalledCapacity;
    private transient double totalEnergy;
    /**
     * Number of routing steps reported by the energy pattern for the first step of the window.
     */
    private transient int periodSteps;

    /**
     * Child rules parallel to _reservoirIndexArray; a null slot marks a reservoir with no child,
     * which starts out inactive.
     */
    private transient SystemHydropowerOpRule[] childRules;

    private transient SysStorageDefinition systemDefinition;

    private boolean _useEnergyRequiredTimeSeries = false;
    /**
     * Requirement record resolved in initForecast, only when useEnergyRequiredTimeSeries is true.
     */
    private transient TSRecord energyRequirementRecord;
    /**
     * Debug CSV writer, opened only when DEBUG is turned on in initForecast and closed in
     * finalizeCompute.
     */
    BufferedWriter _bufout;
    File _fileout;

    public SystemHydropowerRule() {
        super();

        //initialize the requirements to negative infinity
        initMonthlyRequirement();
    }

    /**
     * Appends the rule's reservoirs to resList, or to a new list when resList is null, so callers
     * can gather reservoirs from several rules into one list. Ids whose element is missing are
     * skipped.
     */
    public List<ReservoirElement> getReservoirs(List<ReservoirElement> resList) {

        if (resList == null) {
            resList = new ArrayList<ReservoirElement>();
        }

        if (_reservoirIndexArray != null) {
            RssSystem system = getRssSystem();

            int nRes = _reservoirIndexArray.length;
            ReservoirElement res;
            for (int i = 0; i < nRes; i++) {
                if ((res = (ReservoirElement) system.getElement(_reservoirIndexArray[i])) != null) {
                    resList.add(res);
                }
            }
        }

        return resList;
    }

    /**
     * Stores rule in every slot whose reservoir id equals objIndex, so a duplicated id receives
     * the same child in each of its slots. Child rules must be added before initForecast reads
     * them.
     */
    public void addChildRule(SystemHydropowerOpRule rule, int objIndex) {

        if (rule == null) {
            return;
        }

        // A fresh array replaces the old one whenever the array is missing or shorter than the
        // reservoir list, and any rules stored earlier are dropped with it.
        if (childRules == null || childRules.length < _reservoirIndexArray.length) {
            childRules = new SystemHydropowerOpRule[_reservoirIndexArray.length];
        }

        for (int i = 0; i < _reservoirIndexArray.length; i++) {
            if (_reservoirIndexArray[i] == objIndex) {
                childRules[i] = rule;
            }
        }

    }

    /**
     * Returns null before any child has been added or when no slot matches. With duplicate ids,
     * the last matching slot wins.
     */
    public SystemHydropowerOpRule getChildRule(int objIndex) {
        SystemHydropowerOpRule childRule = null;

        if (childRules == null) {
            return childRule;
        }

        for (int i = 0; i < _reservoirIndexArray.length; i++) {
            if (_reservoirIndexArray[i] == objIndex) {
                childRule = childRules[i];
            }
        }

        return childRule;
    }

    public int getPeriodSteps() {
        return periodSteps;
    }

    /**
     * Runs the per-step allocation. It skips the step when no groups exist, the requirement is not
     * positive, or no reservoir is active; otherwise it builds the step's run time period, has the
     * group set compute each reservoir's energy share, and passes the shares to the children.
     */
    @Override
    public void evaluateLimits(RunTimeStep step, int oper) {

        if (groupSet == null || groupSet.size() < 1) {
            return;
        }

        // energyRequirement was filled by PowerGenerationEnergyPattern.initEnergyPattern during
        // initPatterns; it is indexed by the run step number.
        double energyReq = energyRequirement.array[step.step];

        if (energyReq <= 0) {
            if (!DEBUG) {
                return;
            } else {
                this.writeDebugLine(new RunTimePeriod(), energyReq, -1.0);
                return;
            }
        }

        //rebalance/collapse the reservoir group and determine which ones we still want
        //to include in the analysis.
        int numActiveRes = groupSet.determineActiveReservoirs(step, this);

        // Copies the group set's active flags into activeRes so the debug output sees the same
        // selection.
        groupSet.getActiveRes(activeRes);

        if (numActiveRes < 1) {
            if (!DEBUG) {
                return;
            } else {
                this.writeDebugLine(new RunTimePeriod(), energyReq, -1.0);
                return;
            }
        }

        // For example, a 24-step period at offset 5 has 19 steps left in it; with 100 total steps
        // at step 90 only 11 remain, so the next line sets startIndex to 11.
        RunTimePeriod rtPeriod = energyPattern.getRunTimePeriod(step);
        // computeReservoirEnergy scales each reservoir's first step's power by startIndex - endIndex:
        // the steps left in the period from this one, up to the run's last
        rtPeriod.startIndex = Math.min(rtPeriod.length - rtPeriod.offset, step.getTotalNumSteps() - step.step + 1);

        // Generation already produced earlier in this period is measured before the shares are
        // computed, so that the shares can cover what remains of energyReq.
        double previousGeneration = groupSet.calcPreviousGeneration(rtPeriod);

        // Period power data must be in place before computeReservoirEnergy, which fills
        // reservoirEnergy and reservoirFlow for setEnergyRequirements to read.
        groupSet.calcPeriodPowerData(rtPeriod);

        groupSet.computeReservoirEnergy(rtPeriod, energyReq, previousGeneration, reservoirEnergy, resGenSeries, projectedSeries, reservoirFlow);

        //at this point reservoirEnergy should be an array of energy generation goals
        //for each active reservoir.  We'll now set the allocated energy results on the children
        //rules.
        setEnergyRequirements(rtPeriod);

        if (DEBUG) {
            writeDebugLine(rtPeriod, energyReq, previousGeneration);
        }
    }

    /**
     * For each active group, copies the pattern values for the whole period into scaledPattern,
     * scales them so the steps from the current offset onward carry the reservoir's energy, and
     * gives the child the current step's value as generation together with a matching share of
     * flow.
     */
    private void setEnergyRequirements(RunTimePeriod rtPeriod) {

        // minPattern and maxPattern are grown together with scaledPattern because
        // getGenPatternLimits fills them for the same period length.
        if ((scaledPattern == null) || (scaledPattern.length < rtPeriod.length)) {
            scaledPattern = new double[rtPeriod.length];
            minPattern = new double[rtPeriod.length];
            maxPattern = new double[rtPeriod.length];
        }

        int nSteps = rtPeriod.step.rtw.getNumSteps();

        // first is the run index of the period's first step. When it is negative, the period began
        // before the run, so copying starts at run index 0 and lands at buffer position -first,
        // and len shrinks by the same amount.
        int first = rtPeriod.step.step - rtPeriod.offset;
        int from = (first >= 0) ? first : 0;
        int to = (first >= 0) ? 0 : -first;
        int len = rtPeriod.length;
        if (first < 0) {
            len = len + first;
        }
        // Pattern arrays hold nSteps + 1 values, so only the part past index nSteps is cut.
        // Example: nSteps 48, length 24, step 40, offset 5 gives first 35 and 59 > 48, so len = 24
        // - (59 - 48 - 1) = 14, which copies run steps 35 through 48.
        if (first + rtPeriod.length > nSteps) {
            len = len - ((first + rtPeriod.length) - nSteps - 1);
        }

        // genLen counts the steps from the current offset to the end of the period, clipped the
        // same way; in the example above it is 19 - 10 = 9, covering run steps 40 through 48.
        int genLen = rtPeriod.length - rtPeriod.offset;
        if (first + rtPeriod.length > nSteps) {
            genLen = genLen - ((first + rtPeriod.length) - nSteps - 1);
        }

        int nRes = reservoirEnergy.length;

        double dt = (rtPeriod.length - rtPeriod.offset) * rtPeriod.step.getTimeStepSeconds();

        for (int nres = 0; nres < nRes; nres++) {
            ReservoirGroup rgroup = groupSet.getReservoirGroup(nres);
            if (!rgroup.isActive()) {
                continue;
            }

            // Limits come from the reservoir group, so each reservoir's scaling respects its own
            // minimum and maximum per step.
            rgroup.getGenPatternLimits(minPattern, maxPattern);

            // Whichever source is used, only the copied range of scaledPattern is overwritten, and
            // positions outside it keep values from earlier calls.
            if (m_dailyGenerationPattern == LOCAL_GENERATION) {
                System.arraycopy(reservoirPatterns[nres].array, from, scaledPattern, to, len);
            } else {
                System.arraycopy(patternTS.array, from, scaledPattern, to, len);
            }

            // After scaling, the values from rtPeriod.offset across genLen steps carry
            // reservoirEnergy[nres], distributed by the pattern's shape and bounded by the min and
            // max arrays.
            PowerGenerationPatternContainer.scalePattern(scaledPattern, reservoirEnergy[nres], rtPeriod.offset, genLen, minPattern, maxPattern);

            // Only the current step's scaled value becomes the generation target; a negative
            // result is clamped to zero before it reaches the child.
            reservoirGeneration[nres] = scaledPattern[rtPeriod.offset];
            if (reservoirGeneration[nres] < 0) {
                reservoirGeneration[nres] = 0;
            }

            // Only groups marked active reach this call; every active slot is expected to have a
            // child rule.
            childRules[nres].setEnergyRequirement(rtPeriod.step, reservoirGeneration[nres]);

            double flow = 0;
            double pat = 0;

            // The weight sum runs from the current offset to the period's end, so the flow for
            // this step is reservoirFlow weighted by this step's share of the remaining pattern.
            for (int j = rtPeriod.offset; j < rtPeriod.length; j++) {
                pat += scaledPattern[j];
            }

            if (pat > 0) {
                // Example: with a reservoirFlow of 1000 and remaining weights 2, 1 and 1, the
                // current step gets 1000 / 4 * 2 = 500. That volume is divided by the step length
                // in seconds and converted with Storage.DSDT_TO_Q; a zero or negative weight sum
                // leaves the flow at 0.
                flow = (reservoirFlow[nres] / pat * scaledPattern[rtPeriod.offset]) / rtPeriod.step.getTimeStepSeconds() * Storage.DSDT_TO_Q;
            }

            childRules[nres].setFlowRequirement(rtPeriod.step, flow);

        }

    }

    /**
     * Looks up the target set for this step by reservoir id. Negative infinity is returned when
     * the rule has not been initialized, the id is not in the list, or initOperationStep has
     * cleared the value and no allocation followed.
     */
    protected double getReservoirGeneration(int resObjIndex) {
        if (reservoirs != null && reservoirGeneration != null) {
            int len = _reservoirIndexArray.length;
            for (int i = 0; i < len; i++) {
                if (_reservoirIndexArray[i] == resObjIndex) {
                    return reservoirGeneration[i];
                }
            }
        }
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Boxing resID matches the Integer keys stored in the table; a key of any other type is never
     * found here.
     */
    public PowerGenerationPatternContainer getResGenPattern(int resID) {
        if (_resGenPatternTable == null) {
            return null;
        }

        return _resGenPatternTable.get(new Integer(resID));
    }

    /**
     * Builds a new table with the same keys, each value replaced by its clone(), so edits to the
     * returned patterns do not reach this rule's table.
     */
    public Hashtable<Object, PowerGenerationPatternContainer> getResGenPatternTableClone() {
        if (_resGenPatternTable == null) {
            return null;
        }

        Hashtable<Object, PowerGenerationPatternContainer> copy = new Hashtable<Object, PowerGenerationPatternContainer>();
        Enumeration<Object> en = _resGenPatternTable.keys();
        Object key;

        while (en.hasMoreElements()) {
            key = en.nextElement();
            copy.put(key, (PowerGenerationPatternContainer) _resGenPatternTable.get(key).clone());
        }

        return copy;

    }

    /**
     * Prepares all compute state for a run and returns 0 on success or 1 after printing an error.
     * childRules must already be allocated by addChildRule, and every id must resolve to a
     * reservoir.
     */
    protected int initForecast(RunTimeWindow rtw) {

        if (_reservoirIndexArray == null) {
            return 0;
        }

        List<doubleArrayContainer> plantFlowList = new ArrayList<doubleArrayContainer>();
        List<Integer> plantResList = new ArrayList<Integer>();
        List<doubleArrayContainer> storageList = new ArrayList<doubleArrayContainer>();

        int nRes = _reservoirIndexArray.length;

        // Every per-reservoir array is reallocated here, which discards any state left over from a
        // previous run.
        activeRes = new boolean[nRes];
        debugFlags = new boolean[nRes];
        reservoirs = new ReservoirElement[nRes];
        reservoirEnergy = new double[nRes];
        reservoirFlow = new double[nRes];
        reservoirGeneration = new double[nRes];
        balanceOutput = new double[nRes];
        storageNow = new double[nRes];
        totalInstalledCapacity = 0;

        boolean noGen;

        //find all of the reservoirs associated with this rule
        //and initialize their flow and storage containers
        for (int i = 0; i < nRes; i++) {
            ReservoirElement res = getSystem().findReservoir(_reservoirIndexArray[i]);

            // A reservoir that cannot be found fails the initialization, because later loops such
            // as the name lookup below need every slot of reservoirs filled.
            if (res == null) {
                _system.printErrorMessage("SystemHydropowerRule.initialize: failed to find reservoir with index " + _reservoirIndexArray[i]);
                return 1;
            }

            reservoirs[i] = res;
            noGen = false;
            activeRes[i] = false;

            // A reservoir with a child rule starts out active. Its child decides whether it only
            // contributes storage; a reservoir without a child is inactive but still counts as
            // generating.
            if (childRules[i] != null) {
                noGen = childRules[i].getContributeStorageOnly();
                activeRes[i] = true;
            }

            // Plants of storage-only reservoirs add neither a flow container nor installed
            // capacity, so they are left out of the generation totals in evaulatePerformance.
            if (!noGen) {
                PowerPlant[] plants = res.getPowerPlants();
                for (int j = 0; j < plants.length; j++) {
                    plantFlowList.add(plants[j].getAdjustableFlow().getTSContainer(VID_PWR_ENGYGEN));
                    plantResList.add(new Integer(i));
                    totalInstalledCapacity += plants[j].getInstalledCapacity();
                }
            }
            // A storage container is collected for every reservoir, whether or not it generates.
            storageList.add(res.getStorageFunction().getTSContainer(VID_POOL_ELEV));

        }

        // The storage definition is built from the initial active flags and then shared with the
        // group set below.
        systemDefinition = ReservoirSysOp.getSystemDefinition(_system, reservoirs, activeRes);

        plantFlowContainers = new doubleArrayContainer[plantFlowList.size()];
        plantFlowList.toArray(plantFlowContainers);

        //create an array of all the reservoir that correspond to these plants
        plantReservoirIds = new Integer[plantResList.size()];
        plantResList.toArray(plantReservoirIds);

        storageSeries = new doubleArrayContainer[storageList.size()];
        storageList.toArray(storageSeries);

        // Every output container is looked up under the rule's proxy name, so updateTSProxyList
        // must already have registered the same names and ids.
        String parent = getTSProxyName();
        energyRequirement = null;
        totalGeneration = null;
        patternTS = null;
        generationDeficit = null;

        // Only energyRequirement is checked for null below; the other containers are used without
        // a check later.
        energyRequirement = getTSContainer(parent, 157);
        totalGeneration = getTSContainer(parent, 156);
        patternTS = getTSContainer(parent, 155);
        generationDeficit = getTSContainer(parent, 159);
        //debug
        projectedSeries = getTSContainer(parent + "-Projected", 167);
        finalSeries = getTSContainer(parent + "-Final", 167);

        resGenSeries = new doubleArrayContainer[nRes];
        resGenFinalSeries = new doubleArrayContainer[nRes];

        String name;
        // Per-reservoir series are named by the proxy name plus the reservoir name, matching the
        // names used in getActiveTSRecordProxies and updateTSProxyList.
        for (int i = 0; i < nRes; i++) {
            name = parent + "-" + reservoirs[i].getName();
            resGenSeries[i] = getTSContainer(name, 89);
            resGenFinalSeries[i] = getTSContainer(name + "-Final", 167);
        }

        //initialize the required energy input time series if one is used
        TSRecordProxy reqE;

        if (energyRequirement == null) {
            _system.printErrorMessage("SystemHydropowerRule.initialize: failed to get required energy time series container");
            return 1;
        }

        // With a requirement time series, the record name depends on the specification type, and
        // the record's units must fit that type or the run stops.
        if (useEnergyRequiredTimeSeries()) {

            if (m_powerReqSpecifiedAs == REQ_SPECIFIED_PLANT_FACTOR) {
                reqE = getTSRecordProxy(parent + "-Plant Factor Requirement", 196);
            } else {
                reqE = getTSRecordProxy(parent + "-Energy Requirement", 196);
            }

            if (reqE != null) {
                energyRequirementRecord = reqE.getTSRecord();
            }
            if (reqE == null || energyRequirementRecord == null) {
                _system.printErrorMessage("SystemHydropowerRule.initialize: failed to get required energy time series container");
                return 1;
            }

            if (m_powerReqSpecifiedAs == REQ_SPECIFIED_PLANT_FACTOR) {
                // Plant factor values must come from a unitless record; this check only looks at
                // whether the units string starts with "UN".
                if (!energyRequirementRecord.getUnits().startsWith("UN")) {
                    _system.printErrorMessage("SystemHydropowerRule.initialize: Input Time Series for required energy must be unitless for Plant Factor");
                    _system.printErrorMessage("System Hydropower Rule Name - " + this.getName());
                    _system.printErrorMessage("Record - " + energyRequirementRecord.getDSSPathname());
                    return 1;
                }

            } else {

                // For energy, the record's units must equal, ignoring case, the energy units
                // string for the system's unit system.
                if (!energyRequirementRecord.getUnits().equalsIgnoreCase(hec.data.Parameter.getUnitsStringForSystem(hec.data.Parameter.PARAMID_ENERGY, _system.getUnitSystem()))) {
                    _system.printErrorMessage("SystemHydropowerRule.initialize: Input Time Series for required energy must have units of MWH");
                    _system.printErrorMessage("System Hydropower Rule Name - " + this.getName());
                    _system.printErrorMessage("Record - " + energyRequirementRecord.getDSSPathname());
                    return 1;
                }
            }

        }

        // The group set is created only after every check has passed, so a failed initForecast
        // leaves groupSet from any earlier run or null.
        groupSet = new ReservoirGroupSet(_system, reservoirs);

        groupSet.initCompute(rtw);
        groupSet.setSystemDefinition(systemDefinition);

        //set an nogen flag on the source points
        boolean sourceFlag = false;
        // Storage-only reservoirs get no-generation limits in their group, matching the plants
        // left out above.
        for (int i = 0; i < nRes; i++) {
            sourceFlag = false;
            if (childRules[i] != null) {
                sourceFlag = childRules[i].getContributeStorageOnly();
            }
            groupSet.getReservoirGroup(reservoirs[i]).setNoGenLimits(sourceFlag);
        }

        // The energy pattern must exist before initPatterns, which calls initEnergyPattern on it.
        energyPattern = new PowerGenerationEnergyPattern(
                m_powerReqVariation,
                m_powerReqSpecifiedAs,
                m_monthlyPowerRequirement,
                m_generationPeriod,
                m_startDayOfPeriod,
                m_startingDay,
                m_dayBelongsToTerm,
                m_seasonalPowerRequirement,
                totalInstalledCapacity,
                _system);

        // When present, the record supplies the requirement in place of the monthly or seasonal
        // values; this must happen before initPatterns builds the requirement series.
        if (useEnergyRequiredTimeSeries()) {
            energyPattern.setEnergyRequirementTSRecord(energyRequirementRecord);
        }

        // initPatterns writes into patternTS and energyRequirement, so both containers must have
        // been fetched above.
        initPatterns(rtw);

        // periodSteps is taken from the window's first step only.
        periodSteps = energyPattern.getPeriodSteps(rtw.getRunTimeStepAtTime(rtw.getStartTime()));

        RssComputeOptions rco = _system.getComputeOptions();

        if (!rco.noSysHydroRoutingSteps()) {
            _system.printMessage("Number of Routing Steps = " + Integer.toString(periodSteps) + " for analysis of System Hydropower Rule " + this.getName());
        }

        // Boolean.getBoolean reads a JVM system property. The debug file is opened only after
        // reservoirs and groupSet exist, because its header is built from both.
        if (Boolean.getBoolean("RSSYSPOWDEBUG")) {
            DEBUG = true;
            openDebugOutput();
        } else {
            DEBUG = false;
        }

        return 0;
    }

    /**
     *
     * This method initializes the container that holds the generation patterns, creates the pattern generators for each reservoir and creating a container
     * that holds the energy requirements.
     *
     */
    private void initPatterns(RunTimeWindow window) {
        // Pattern arrays get len + 1 slots so that indices 0 through len match the run steps used
        // in evaulatePerformance.
        int len = window.getNumSteps();

        //create reservoir patterns if needed
        if (m_dailyGenerationPattern == LOCAL_GENERATION) {
            m_powerPatternContainer.setUseLocalGeneration(true);
            m_powerPatternContainer.setResIds(_reservoirIndexArray);
            m_powerPatternContainer.setResPatternContainer(_resGenPatternTable);

            int nres = _reservoirIndexArray.length;
            reservoirPatterns = new doubleArrayContainer[nres];
            PowerGenerationPatternContainer pc;
            for (int i = 0; i < nres; i++) {
                reservoirPatterns[i] = new doubleArrayContainer();
                // Each reservoir pattern spans the whole run window, so setEnergyRequirements can
                // copy any period range from it.
                reservoirPatterns[i].array = new double[len + 1];
                pc = getResGenPattern(_reservoirIndexArray[i]);
                if (pc != null) {
                    pc.fillPatternTS(window, reservoirPatterns[i].array);
                } else {
                    // A reservoir without its own pattern gets weight 1.0 at every step, which
                    // spreads its energy evenly within the min and max limits.
                    Arrays.fill(reservoirPatterns[i].array, 1.0);
                }
            }
        }

        //always create the cumulative pattern in case the system generation pattern is specified.
        m_powerPatternContainer.fillPatternTS(window, patternTS.array);

        //create the energy pattern
        energyPattern.initEnergyPattern(window, m_powerPatternContainer, patternTS.array, energyRequirement.array);
    }

    /**
     * Resets the per-step results before evaluateLimits, so a reservoir skipped this step reports
     * negative infinity from getReservoirGeneration. Always returns 0.
     */
    public int initOperationStep(RunTimeStep ts) {
        int nres = _reservoirIndexArray.length;
        for (int i = 0; i < nres; i++) {
            activeRes[i] = false;
            reservoirEnergy[i] = 0;
            reservoirFlow[i] = 0;
            reservoirGeneration[i] = Double.NEGATIVE_INFINITY;
        }

        return 0;
    }

    /**
     * Phase 0 adds the output records and phase 1 adds the requirement input record when one is
     * used; any other phase leaves vector unchanged. The names and ids must stay in step with
     * updateTSProxyList and initForecast.
     */
    @Override
    public Vector getActiveTSRecordProxies(Vector vector, int phase) {

        String parent = getTSProxyName();
        TSRecordProxy record;
        //output records
        if (phase == 0) {
            if ((record = getTSRecordProxy(parent, 155)) != null) {
                vector.addElement(record);
            }
            if ((record = getTSRecordProxy(parent, 156)) != null) {
                vector.addElement(record);
            }
            if ((record = getTSRecordProxy(parent, 157)) != null) {
                vector.addElement(record);
            }
            if ((record = getTSRecordProxy(parent, 159)) != null) {
                vector.addElement(record);
            }
            if ((record = getTSRecordProxy(parent + "-Projected", 167)) != null) {
                vector.addElement(record);
            }
            if ((record = getTSRecordProxy(parent + "-Final", 167)) != null) {
                vector.addElement(record);
            }

            // Reservoirs that cannot be found are skipped, so their per-reservoir records are
            // simply left out.
            if (_system != null && _reservoirIndexArray != null && _reservoirIndexArray.length > 0) {
                ReservoirElement res;
                String tsname;
                int nRes = _reservoirIndexArray.length;
                for (int i = 0; i < nRes; i++) {
                    res = _system.findReservoir(_reservoirIndexArray[i]);
                    if (res == null) {
                        continue;
                    }
                    tsname = parent + "-" + res.getName();
                    record = getTSRecordProxy(tsname, 89);
                    if (record != null) {
                        vector.addElement(record);
                    }
                    record = getTSRecordProxy(tsname + "-Final", 167);
                    if (record != null) {
                        vector.addElement(record);
                    }
                }
            }
        //input records
        } else if (phase == 1 && useEnergyRequiredTimeSeries()) {
            if (m_powerReqSpecifiedAs == REQ_SPECIFIED_PLANT_FACTOR) {
                record = getTSRecordProxy(parent + "-Plant Factor Requirement", 196);
            } else {
                record = getTSRecordProxy(parent + "-Energy Requirement", 196);
            }

            if (record != null) {
                vector.addElement(record);
            }
        }

        return vector;
    }

    /**
     * Registers each output proxy only if it is missing, so repeated calls do not add duplicates.
     */
    @Override
    public void updateTSProxyList() {
        String parent = getTSProxyName();

        if (getTSRecordProxy(parent, 155) == null) {
            addTSRecordProxy(parent, 155);
        }

        if (getTSRecordProxy(parent, 156) == null) {
            addTSRecordProxy(parent, 156);
        }

        if (getTSRecordProxy(parent, 157) == null) {
            addTSRecordProxy(parent, 157);
        }

        if (getTSRecordProxy(parent, 159) == null) {
            addTSRecordProxy(parent, 159);
        }

        if (getTSRecordProxy(parent + "-Projected", 167) == null) {
            addTSRecordProxy(parent + "-Projected", 167);
        }

        if (getTSRecordProxy(parent + "-Final", 167) == null) {
            addTSRecordProxy(parent + "-Final", 167);
        }

        // Unlike the other proxies, the requirement proxy is added without first checking whether
        // it exists.
        if (useEnergyRequiredTimeSeries()) {
            if (m_powerReqSpecifiedAs == REQ_SPECIFIED_PLANT_FACTOR) {
                addTSRecordProxy(parent + "-Plant Factor Requirement", 196);
            } else {
                addTSRecordProxy(parent + "-Energy Requirement", 196);
            }
        }

        // Per-reservoir proxies need the system to resolve reservoir names; without it, only the
        // system-level proxies are registered.
        if (_system == null || _reservoirIndexArray == null || _reservoirIndexArray.length <= 0) {
            return;
        }

        ReservoirElement res;
        String tsname;
        int nRes = _reservoirIndexArray.length;
        for (int i = 0; i < nRes; i++) {
            res = _system.findReservoir(_reservoirIndexArray[i]);
            if (res == null) {
                continue;
            }

            tsname = parent + "-" + res.getName();
            if (getTSRecordProxy(tsname, 89) == null) {
                addTSRecordProxy(tsname, 89);
            }
            if (getTSRecordProxy(tsname + "-Final", 167) == null) {
                addTSRecordProxy(tsname + "-Final", 167);
            }
        }
    }

    /**
     * Post-run evaluation over the whole window. It sums generation per accumulation period and
     * stores the shortfall at each period end, then computes a storage balance for the system with
     * all reservoirs and for each reservoir alone.
     */
    @Override
    public void evaulatePerformance(RunTimeWindow window) {

        if (_reservoirIndexArray == null || _reservoirIndexArray.length < 1) {
            return;
        }

        int nRes = _reservoirIndexArray.length;

        RssSystem system = getSystem();

        //a per period min pattern is typically Specified by the user
        //The results of the pattern need to be a minimum for each MODELED TIMESTEP interval
        //This may not be the case if multiple energy periods are defined.
        //For example. A daily period (by hour) for a sub-daily simulation.
        //Because of this we calculate the minimum generation that is allowable per model time step
        //and the total generation that has occured for a particular run time period.  This allows
        //us to compare the generation deficit for the run time period and not the model interval.
        int nactiveres = _reservoirIndexArray.length;  //include all the active reservoirs for the evaluation
        // All reservoirs start flagged active; determineActiveReservoirs narrows the set again at
        // each step.
        for (int i = 0; i < nactiveres; i++) {
            activeRes[i] = true;
        }

        // This one step object is reused for every run index by assigning step.step in the loops
        // below.
        RunTimeStep step = window.getRunTimeStepAtTime(window.getLookbackTime());

        int stepSeconds = step.getTimeStepSeconds();
        HecTime time = step.getHecTime();
        // periodSec is the time of day at the lookback step. Exact midnight is treated as 86400 so
        // that it counts as the end of the previous day, not the start of a new one.
        int periodLength = 86400;
        int periodReset = 0;
        int periodSec = time.secondsSinceMidnight();
        if (periodSec == 0) {
            periodSec = periodLength;
        }

        //find out the number of time steps for the accumulation interval.
        //if we have a timestep interval we don't need to accumulate it over the day.
        //if we have a daily interval, we need to accumulate it over the day.
        //if we have a weekly interval, we need to accumulate it over the week.
        if (m_generationPeriod == GENERATION_PERIOD_TIMESTEP) {
            // With a period of one step the counter stays at 0, so the total is reset and the
            // deficit stored at every step.
            periodLength = 1;
            periodReset = 0;
        } else if (m_generationPeriod == GENERATION_PERIOD_DAILY) {
            // periodReset is the lookback step's position within its day. Example: hourly steps
            // give periodLength 24; at 01:00 the counter is 3600 / 3600 - 1 = 0 (first hour), and
            // at midnight it is 86400 / 3600 - 1 = 23, the last hour.
            periodLength = 86400 / stepSeconds;
            periodReset = (periodSec / stepSeconds) - 1;
        } else {
            // For weekly periods, the position also adds whole days since the period's start day;
            // dayOffset is wrapped into 0 to 6. Example: hourly steps, two days past the start day
            // at 01:00 gives 0 + 2 * 24 = 48.
            periodLength = 86400 * 7 / stepSeconds;
            int dayOffset = RunTimeStep.getDayOfWeek(time) - m_startDayOfPeriod;
            if (dayOffset < 0) {
                dayOffset += 7;
            }
            periodReset = (periodSec / stepSeconds) - 1 + ((dayOffset * 86400) / stepSeconds);
        }

        //for each run time step calculate the total generation for the modeled time step
        //this should be based on the run time generation period.  For example we're calculating a 
        //weekly pattern on an hourly window.  That means that we need to accumulate 7 days 
        //of hourly generation to determines if the requirement is met for the week

        double total = 0;

        // Single-element buffers reused by getSystemBalance; results[0] holds the system balance
        // after each call.
        double[] vals = new double[1];
        double[] results = new double[1];

        int len = window.getNumSteps();

        // Only plants gathered in initForecast are summed, so storage-only reservoirs add nothing.
        int nplantres = plantFlowContainers.length;

        // The loop covers run indices 0 through len inclusive, matching the len + 1 slots of every
        // series.
        for (int s = 0; s <= len; s++) {
            step.step = s;

            // The running total is cleared only at the first step of each accumulation period, so
            // totalGeneration carries the running sum within the period.
            if (periodReset == 0) {
                total = 0;
            }

            //sum the generating flows for the model interval
            for (int i = 0; i < nplantres; i++) {
                // Invalid plant values are skipped rather than added, so a gap does not spoil the
                // whole period's total.
                if (RMAConst.isValidValue(plantFlowContainers[i].array[s])) {
                    total += plantFlowContainers[i].array[s];
                }
            }
            totalGeneration.array[s] = total;

            //we want to store the deficit or surplus at the end of the accumulation period.
            if (periodReset == periodLength - 1) {
                // A surplus is clamped to 0, so the stored value is either 0 or a negative
                // shortfall.
                generationDeficit.array[s] = totalGeneration.array[s] - energyRequirement.array[s];

                if (generationDeficit.array[s] > 0) {
                    generationDeficit.array[s] = 0;
                }
            } else {
                //set the value to the most negative float for no constraint placed on the generation.
                //note negative numbers indicate a generation deficit
                generationDeficit.array[s] = -Float.MAX_VALUE;
            }

            //determine which reservoirs are included in the calculations
            //at this step in the window.
            groupSet.determineActiveReservoirs(step, this);
            groupSet.getActiveRes(activeRes);

            //now we have the active reservoirs and we can calculate their balance
            //each step reset the storage container.
            for (int i = 0; i < nRes; i++) {
                // Storage is read for every reservoir, active or not, before the balance call.
                storageNow[i] = reservoirs[i].getStorageFunction().getStorage(step);
            }

            //calculate how much total storage can be removed and distribute that flow to 
            //each of the active reservoirs proportionally.
            ReservoirSysOp.getSystemBalance(
                    system,
                    reservoirs,
                    activeRes,
                    step,
                    systemDefinition,
                    storageNow,
                    balanceOutput,
                    0,
                    vals,
                    results);

            //system balance
            finalSeries.array[s] = results[0];

            //individual reservoir balance
            for (int i = 0; i < nRes; i++) {
                // balanceOutput holds each reservoir's share of the system balance at this step.
                resGenSeries[i].array[s] = balanceOutput[i];
            }

            // The counter wraps to 0 after the last step of a period, which triggers the reset of
            // the total at the next step.
            periodReset++;
            if (periodReset == periodLength) {
                periodReset = 0;
            }
        }

        //now evaluate each reservoir individually and store the result in its final series.
        //Thus each reservoir will have a unique deficit or surplus.
        for (int i = 0; i < nRes; i++) {
            // Each reservoir is evaluated alone by activating only its slot and building a
            // single-reservoir storage definition.
            for (int j = 0; j < nRes; j++) {
                activeRes[j] = false;
            }

            //activate only the reservoir we're currently evaluating.
            activeRes[i] = true;

            //a single reservoir definition
            SysStorageDefinition definition = ReservoirSysOp.getSystemDefinition(system, reservoirs, activeRes);

            //iterate through all the timesteps in the window and determine the deficit
            //or surplus at each timestep
            for (int s = 0; s <= len; s++) {
                step.step = s;

                // Only storageNow[i] is refreshed in this loop, since only reservoir i is active;
                // the other entries keep values from earlier steps.
                storageNow[i] = reservoirs[i].getStorageFunction().getStorage(step);

                ReservoirSysOp.getSystemBalance(
                        system,
                        reservoirs,
                        activeRes,
                        step,
                        definition,
                        storageNow,
                        balanceOutput,
                        0,
                        vals,
                        results);

                // The single-reservoir balance goes to that reservoir's Final series, separate
                // from its share of the system balance in resGenSeries.
                resGenFinalSeries[i].array[s] = results[0];
            }

        }

    }

    public PowerGenerationPatternContainer getPowerPatternContainer() {
        return m_powerPatternContainer;
    }

    public int getRequirementVariation() {
        return m_powerReqVariation;
    }

    /**
     * Float.NEGATIVE_INFINITY widens to double negative infinity, and the monthly array holds that
     * value until a child's values are copied in.
     */
    private void initMonthlyRequirement() {
        Arrays.fill(m_monthlyPowerRequirement, Float.NEGATIVE_INFINITY);
    }

    @Override
    public boolean initializeCompute() {
        return super.initializeCompute();
    }

    /**
     * Appends a fixed year to the month-day string, converts it with Heclib.datjul, and turns the
     * resulting day count into minutes at 1440 per day.
     */
    private int julianDayMinutes(String mmdd) {
        int[] ju = new int[1];
        String julian = mmdd + "1900";
        Heclib.datjul(julian, ju);
        return ju[0] * 1440;
    }

    /**
     * Copies the child's settings into this rule; it does not register the child in childRules.
     */
    public void setSystemHydropowerOpRule(SystemHydropowerOpRule operationRule) {

        copyChildInto(operationRule);
    }

    public boolean usePlantFactor() {
        return m_usePlantFactor;
    }

    public boolean useIndependantPowerRequirement() {
        return m_independantPowerReq;
    }

    public boolean useEnergyRequiredTimeSeries() {
        return _useEnergyRequiredTimeSeries;
    }

    public void setUseEnergyRequiredTimeSeries(boolean useTimeSeries) {
        _useEnergyRequiredTimeSeries = useTimeSeries;

    }

    public int getDailyGenerationPattern() {
        return m_dailyGenerationPattern;
    }

    /**
     * Returns a copy, so callers cannot change the stored requirements through it.
     */
    public double[] getMonthlyPowerRequirement() {
        double[] clone = new double[m_monthlyPowerRequirement.length];
        System.arraycopy(m_monthlyPowerRequirement, 0, clone, 0, m_monthlyPowerRequirement.length);

        return clone;
    }

    public SeasonalRecord getSeasonalPowerRequirement() {
        return m_seasonalPowerRequirement;
    }

    public int getDayBelongsToTerm() {
        return m_dayBelongsToTerm;
    }

    public int getStartingDay() {
        return m_startingDay;
    }

    public int getStartDayOfPeriod() {
        return m_startDayOfPeriod;
    }

    public int getPowerReqSpecification() {
        return m_powerReqSpecifiedAs;
    }

    public int getGenerationPeriod() {
        return m_generationPeriod;
    }

    /**
     * Returns a copy of the reservoir ids in their stored order.
     */
    public int[] getReservoirSystemIndicies() {
        int[] get = new int[_reservoirIndexArray.length];

        System.arraycopy(_reservoirIndexArray, 0, get, 0, get.length);
        return get;
    }

    /**
     * Takes every persistent setting from the child's getters, keeping whatever object each getter
     * returns. The reservoir list is replaced too, so childRules built for an earlier list may no
     * longer line up with it.
     */
    public void copyChildInto(SystemHydropowerOpRule child) {
        setName(child.getName());
        setDescription(child.getDescription());
        m_usePlantFactor = child.usePlantFactor();
        m_independantPowerReq = child.useIndependantPowerRequirement();
        m_powerPatternContainer = child.getPowerPatternContainer();
        m_dailyGenerationPattern = child.getDailyGenerationPattern();
        _resGenPatternTable = child.getResPowerPatternTable();
        m_monthlyPowerRequirement = child.getMonthlyPowerRequirement();
        m_seasonalPowerRequirement = child.getSeasonalPowerRequirement();
        m_powerReqVariation = child.getRequirementVariation();
        m_powerReqSpecifiedAs = child.getPowerReqSpecification();
        m_startingDay = child.getStartingDay();
        m_dayBelongsToTerm = child.getDayBelongsToTerm();
        m_startDayOfPeriod = child.getStartDayOfPeriod();
        m_generationPeriod = child.getGenerationPeriod();
        _reservoirIndexArray = child.getReservoirIndexArray();
    }

    /**
     * Only records the system; all compute setup happens in initForecast.
     */
    public boolean initialize(RssSystem system) {
        _system = system;

        return true;
    }

    /**
     * Disposes the group set and then flushes and closes the debug file if one was opened; an
     * IOException is printed, not rethrown.
     */
    public void finalizeCompute() {
        try {
            if (groupSet != null) {
                groupSet.dispose();
            }

            if (_bufout == null) {
                return;
            }

            _bufout.flush();
            _bufout.close();

        } catch (IOException e) {
            System.out.println(e);
        }
    }

    /**
     * Writes the CSV header to syspowerout.csv in the working directory. The column order must
     * match the order in writeDebugLine, where "istep" holds the period offset and "periodSteps"
     * holds the period length.
     */
    private void openDebugOutput() {
        try {

            _bufout = new BufferedWriter(new FileWriter("syspowerout.csv"));

            // One column per reservoir in each block, in _reservoirIndexArray order.
            int len = reservoirEnergy.length;

            String del = ",";

            _bufout.write("Date");
            _bufout.write(del + "Step");
            _bufout.write(del + "istep");
            _bufout.write(del + "periodSteps");
            _bufout.write(del + "periodReq");
            _bufout.write(del + "previosGen");
            _bufout.write(del + "remainReq");

            //write the active reservoir flags
            for (int i = 0; i < len; i++) {
                _bufout.write(del + "active-" + reservoirs[i].toString());
            }

            //write the temporary reservoir flags
            for (int i = 0; i < len; i++) {
                _bufout.write(del + "tmpact-" + reservoirs[i].toString());
            }

            //write the balance output
            for (int i = 0; i < len; i++) {
                _bufout.write(del + "balStor-" + reservoirs[i].toString());
            }

            //write the reservoir energy
            for (int i = 0; i < len; i++) {
                _bufout.write(del + "resEGen-" + reservoirs[i].toString());
            }

            //print sum of the reservoirs
            _bufout.write(del + "resEGenSum");

            //print the generation requirement
            _bufout.write(del + "genReq");

            //diff
            _bufout.write(del + "diff");

            for (int i = 0; i < len; i++) {
                _bufout.write(del + "resStepGen-" + reservoirs[i].toString());
            }

            // The group set appends its own header columns last, matching writeDebugOutput in
            // writeDebugLine.
            groupSet.writeDebugOutputHeader(_bufout, del);

            _bufout.newLine();

        } catch (IOException e) {
            System.out.println(e);
        }
    }

    /**
     * Writes one CSV row for a step in the header's column order; it writes nothing when no debug
     * file is open or the period has no step.
     */
    private void writeDebugLine(RunTimePeriod rtPeriod, double periodEnergyReq, double previousGeneration) {
        try {
            if (_bufout == null || rtPeriod.step == null) {
                return;
            }

            String del = ",";

            // The three values after the date are the run step, the period offset and the period
            // length, followed by the requirement, the previous generation and their difference.
            _bufout.write(rtPeriod.step.getHecTime().dateAndTime(4));
            _bufout.write(del + rtPeriod.step.step);
            _bufout.write(del + rtPeriod.offset);
            _bufout.write(del + rtPeriod.length);
            _bufout.write(del + RMAIO.setPrecision2(periodEnergyReq, 2));
            _bufout.write(del + RMAIO.setPrecision2(previousGeneration, 2));
            _bufout.write(del + RMAIO.setPrecision2((periodEnergyReq - previousGeneration), 2));

            //active reservoir
            int nres = activeRes.length;
            double totalRelease = 0;
            for (int i = 0; i < nres; i++) {
                _bufout.write(del + activeRes[i]);
            }

            for (int i = 0; i < nres; i++) {
                _bufout.write(del + debugFlags[i]);
            }

            //balance out
            for (int i = 0; i < nres; i++) {
                _bufout.write(del + RMAIO.setPrecision2(balanceOutput[i], 2));
            }

            //for reservoir energy write
            for (int i = 0; i < nres; i++) {
                totalRelease += reservoirEnergy[i];
                _bufout.write(del + RMAIO.setPrecision2(reservoirEnergy[i], 2));
            }

            //write the total allocated power
            _bufout.write(del + RMAIO.setPrecision2(totalRelease, 2));

            //write the total energy
            _bufout.write(del + RMAIO.setPrecision2(totalEnergy, 2));

            //write total allocated power (released) plus previous generation to determine if we cleared the total remaing energy req.
            _bufout.write(del + RMAIO.setPrecision2(totalEnergy - previousGeneration - totalRelease, 2));

            // Per-reservoir generation targets; an entry still at negative infinity means the
            // reservoir got no allocation this step.
            for (int i = 0; i < nres; i++) {
                _bufout.write(del + RMAIO.setPrecision2(reservoirGeneration[i], 2));
            }

            groupSet.writeDebugOutput(_bufout, del);

            _bufout.newLine();

        } catch (IOException e) {
            System.out.println(e);
        }
    }

    /**
     * Reads the field reflectively on this object; when access is refused, the lookup falls back
     * to the superclass.
     */
    @Override
    public Object getFieldObject(Field f) {
        try {
            return f.get(this);
        } catch (java.lang.IllegalAccessException e2) {
            // Do nothing...go on to try super...may have called this from a parent class
        }
        return super.getFieldObject(f);
    }

    /**
     * Sets the field reflectively and returns true; when access is refused or the value does not
     * fit the field, the superclass handles it instead.
     */
    @Override
    public boolean setFieldObject(Field f, Object beforeChanges) {
        try {
            f.set(this, beforeChanges);
            return true;
        } catch (IllegalAccessException ia) {
            // Maybe the field is in the base class... try super
        } catch (IllegalArgumentException iae) {
            // Maybe the field is in the base class... try super
        }
        return super.setFieldObject(f, beforeChanges);
    }
}
