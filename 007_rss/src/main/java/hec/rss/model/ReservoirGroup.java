/*
 * Estimates one reservoir's water balance and hydropower over the rest of a period. The
 * constructor, through buildElementList, builds outlet links, an ElementGroup tree and the inflow
 * nodes at its leaves; initCompute must run next, as it creates the shared runStep cursor, finds
 * linked groups and loads power plants. Per period, calcPeriodPowerData fills inflow, loss, guide
 * curve and limit values, initStep resets step state, computeBalance derives end storage and
 * release, and computePower integrates generation from them. Groups share linked groups'
 * endStorage, pump-out volumes added by setPumpVol and the static dsdtToFlowFactor.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class ReservoirGroup implements RssModelVariableConstants {
    public static final double DSDT_TO_FLOW_ENGLISH = 43560;
    public static final double DSDT_TO_FLOW_SI = 1;
    /**
     * Static, so the factor set by the most recently constructed group with a reservoir applies to
     * every group; integrateVolume and calcGenerationLimits divide by it.
     */
    public static double dsdtToFlowFactor = DSDT_TO_FLOW_ENGLISH;

    ReservoirGroupSet system;
    ReservoirElement reservoir;
    /**OutletLinks for the reservoir outlets of this reservoir. */
    List<OutletLink> outlets = new ArrayList<OutletLink>();
    ElementGroup rootElementGroup;
    List<ElementGroup> elementGroups = new ArrayList<ElementGroup>();
    /**
     * Flat list of every ElementNode in the tree, filled by ElementGroup.buildNodes and cleared
     * when the tree is rebuilt.
     */
    List<ElementNode> elementNodes = new ArrayList<ElementNode>();
    /**
     * Distinct RssNodes of the leaf ElementNodes; their flow series are integrated into the local
     * inflow volume.
     */
    List<RssNode> inflowNodes = new ArrayList<RssNode>();
    /**
     * Elements whose top parents identify the linked groups in initCompute.
     */
    List<Element> elements = new ArrayList<Element>();
    /**
     * Outlets of linked groups that belong to an element in elements, refilled by each
     * initCompute.
     */
    List<OutletLink> activeOutlets = new ArrayList<OutletLink>();
    /**Other ReservoirGroups connected to this reservoir via OutletLink. */
    List<ReservoirGroup> linkedGroups = new ArrayList<ReservoirGroup>();

    private transient boolean groupChanged = false;
    /**
     * Reused step cursor created in initCompute; several methods move it, so its step is only
     * meaningful right after the method that set it.
     */
    private transient RunTimeStep runStep;
    /**Generation time series of the PowerPlants of the reservoir. */
    private transient doubleArrayContainer genContainers[]; 
    private transient boolean active;
    private transient SystemHydropowerOpRule opRule;
    private transient double prevGeneration;
    private transient double pumpInVolume;
    private transient double pumpOutVolume;
    private transient double localInflowVolume;//local only
    private transient double resLossVolume;
    private transient double guideCurveStorage;//guide curve storage at end of period
    private transient double initialStorage;
    private transient double pumpVolumeCap;
    private transient double[] minGenPattern;
    private transient double[] maxGenPattern;
    private transient double minGen;
    private transient double maxGen;
    private transient double minGenVolume;
    private transient double maxGenVolume;
    private transient double minRelVolume;
    private transient double maxRelVolume;
    transient double startElevation;
    transient double endElevation;
    private transient double[] minGenLimits;
    private transient double[] maxGenLimits;
    private transient PowerPlant[] powerPlants;
    private transient double pumpVolumeMin;
    private transient double storage;
    private transient List<ReservoirGroup> dependentGroups; 
    private transient List<ReservoirGroup> sourceGroups;
    private transient double previousStorage;
    private transient double releaseVolume;
    private transient double pumpVolumeRequest;
    private transient double inflowVolume;
    private transient double lossVolume;
    private transient double neighborVolume;
    private transient double endStorage;
    private transient double clampedStorage; //Used for power gen
    private transient double totalPower;
    private transient double firstStepPower;
    /**
     * When set, computeBalance zeroes the generation volume limits before clamping.
     */
    private transient boolean noGenLimits;
    private transient boolean hasPump = false;

    public ReservoirGroup() {
    }

    public ReservoirGroup(ReservoirGroupSet system, ReservoirElement reservoir,
            ReservoirElement[] elements) {
        this.system = system;
        this.reservoir = reservoir;
        // A group built without a reservoir keeps null dependent and source lists;
        // addDependentGroup and addSourceGroup create them on first use.
        if (reservoir == null) {
            return;
        }
        this.dependentGroups = new ArrayList<ReservoirGroup>();
        this.sourceGroups = new ArrayList<ReservoirGroup>();
        //english units are default  
        dsdtToFlowFactor = (reservoir.getSystem().getUnitSystem() == 1) ? DSDT_TO_FLOW_ENGLISH
                : DSDT_TO_FLOW_SI;
        // Built here so inflowNodes and outlets exist before initCompute and calcInflowVol use
        // them.
        buildElementList(elements);
    }

    void setNoGenLimits(boolean noGenLimits) {
        this.noGenLimits = noGenLimits;
    }

    public void writeBalDebugOutputHeader(BufferedWriter bw, String prefix)
            throws IOException {
        // Each column is written with the prefix before it, so the prefix acts as the separator;
        // no line end is written.
        if (bw == null) {
            return;
        }
        String resName = reservoir.getName();
        bw.write(prefix + resName + "_eopStorEst");
        bw.write(prefix + resName + "_VolIN");
        bw.write(prefix + resName + "_VolLOSS");
        bw.write(prefix + resName + "_VolUP");
        bw.write(prefix + resName + "_VolRel");
        bw.write(prefix + resName + "_VolPow");
        bw.write(prefix + resName + "_eopStor");
        bw.write(prefix + resName + "_GenLocal");
        bw.write(prefix + resName + "_GenLocalNextStep");
    }

    public void writeBalDebugOutput(BufferedWriter bw, String prefix)
            throws IOException {
        if (bw == null) {
            return;
        }
        bw.write(prefix + RMAIO.setPrecision2(storage, 2));
        bw.write(prefix + RMAIO.setPrecision2(inflowVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(lossVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(neighborVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(endStorage, 2));
        bw.write(prefix + RMAIO.setPrecision2(clampedStorage, 2));
        bw.write(prefix + RMAIO.setPrecision2(releaseVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(totalPower, 2));
        bw.write(prefix + RMAIO.setPrecision2(firstStepPower, 2));
    }

    void initStep(RunTimePeriod rtp) {
        // Marks this group's balance as not yet computed, so a linked group's computeBalance will
        // compute it first; pump volumes restart at zero because setPumpVol only adds pump-out to
        // sources.
        this.endStorage = Double.NEGATIVE_INFINITY;
        this.pumpInVolume = 0;
        this.pumpOutVolume = 0;
        Storage storageFunc = reservoir.getStorageFunction();
        runStep.setStep(rtp.currentStep.step);
        // Storage at the start of this step, the base of computeBalance and computePower.
        this.previousStorage = storageFunc.getPreviousStorage(runStep);
    }

    /**
     * Requires initStep on this group and its linked groups and calcPeriodPowerData for the
     * period, since it reads their volumes and limits.
     */
    double computeBalance(RunTimePeriod rtp) {
        inflowVolume = localInflowVolume;
        lossVolume = resLossVolume;
        neighborVolume = 0.0;
        int cnt = linkedGroups.size();
        for (int i = 0; i < cnt; i++) {
            ReservoirGroup group = linkedGroups.get(i);
            // A linked group still holding the marker from initStep is balanced now, recursively,
            // so its end storage is available here.
            if (!RMAConst.isValidValue(group.endStorage)) {
                group.computeBalance(rtp);
            }
            neighborVolume += group.endStorage;
        }
        // Pumping is requested at full capacity; setPumpVol caps it and spreads the pump-out over
        // the source reservoirs.
        if (hasPump) {
        	this.setPumpVol(rtp, this.pumpVolumeCap);
        }
        // Example: previous 1000, current storage 200, inflow 50, neighbors 0, loss 10 and no
        // pumping give 840.
        endStorage = previousStorage - this.storage + inflowVolume
                + neighborVolume - lossVolume + pumpInVolume - pumpOutVolume;

        //Clamp endStorage here to the release volume limits
        if (endStorage > maxRelVolume) {
           // With maxRelVolume 500 the 840 above becomes 500.
           endStorage = maxRelVolume;
        }
        else if (endStorage < minRelVolume) {
           endStorage = minRelVolume;
        }
        clampedStorage = endStorage;
        // With no limits both generation volumes are 0, so any positive clampedStorage is then cut
        // to 0.
        if (noGenLimits) {
           minGenVolume = 0.0;
           maxGenVolume = 0.0;
        }
        if (clampedStorage > maxGenVolume) {
           clampedStorage = maxGenVolume;
        }
        // Release is what leaves after the clamped end storage: 1000 + 50 - 10 - 500 gives 540 in
        // the example above.
        releaseVolume = previousStorage + inflowVolume + neighborVolume
                - lossVolume - endStorage + pumpInVolume - pumpOutVolume;
        // A negative release, from an end storage raised to minRelVolume, is reported as 0.
        if (releaseVolume < 0.0) {
           releaseVolume = 0.0;
        }
        return releaseVolume;
    }

    /**
     * Uses releaseVolume from computeBalance and, for active groups, the limit arrays from
     * calcGenerationLimits; the result is also kept in totalPower and firstStepPower.
     */
    double computePower(RunTimePeriod rtp) {
        Storage storageFunc = reservoir.getStorageFunction();
        runStep.setStep(rtp.currentStep.step);
        double prevStor = previousStorage;
        double reqStor = releaseVolume;
        if (reqStor < 0) {
           reqStor = 0;
        }
        startElevation = storageFunc.getPreviousElevation(runStep);
        // The end elevation is looked up from the release volume through the storage function.
        endElevation = storageFunc.storageToElevation(reqStor);
        // Without plants there is no generation, and the patterns of active groups are zeroed over
        // the whole period.
        if (powerPlants == null || powerPlants.length < 1) {
           totalPower = 0.0;
           firstStepPower = 0.0;
           if (active) {
              for (int i = 0; i < rtp.periodSteps; i++) {
                 minGenPattern[i] = 0.0;
                 maxGenPattern[i] = 0.0;
              }
           }
           return totalPower;
        }
        //Integrate, use average elevation for all powerplants
        double avgElev = 0.0;
        // Head adjustment taken from the first plant only: reservoir elevation minus that plant
        // element's effective elevation, floored at 0 (also 0 while the step's elevation is not
        // computed yet).
        double tempElevAdj = storageFunc.getElevation(runStep)
                - this.powerPlants[0].getAdjustableFlow().getElement()
                        .getEffectiveElev(runStep);
        if (tempElevAdj < 0.0 || !RMAConst.isValidValue(tempElevAdj)) {
            tempElevAdj = 0.0;
        }
        final double elevAdj = tempElevAdj;
        // Steps left in the period, limited by the steps left in the run (this one through the
        // last, numSteps).
        int stepCnt = rtp.periodSteps - rtp.elapsedSteps;
        // Example: 24 period steps with 6 elapsed leave 18, but at step 90 of 100 only 11 remain,
        // so 11 steps are integrated.
        int diff = rtp.currentStep.getTotalNumSteps() - rtp.currentStep.getStep() + 1;
        if (diff < stepCnt) {
           stepCnt = diff;
        }
        final int pwrCnt = powerPlants.length;
        // Storage moves linearly from the previous storage to reqStor across those steps.
        final double storInc = (reqStor - prevStor) / stepCnt;
        double elev0 = startElevation;
        double stor0 = prevStor;
        double elev1;
        diff = rtp.currentStep.getTimeStepSeconds();
        // The clamped volume is spread evenly over the remaining seconds, converted to a flow with
        // DSDT_TO_Q and split equally among the plants.
        double releaseRate = clampedStorage / (stepCnt * diff)
                * Storage.DSDT_TO_Q / powerPlants.length;
        double stepPower;
        totalPower = 0.0;
        double minGenRate = 0.0;
        double maxGenRate = 0.0;
        minGen = 0.0;
        maxGen = 0.0;
        for (int i = 0; i < stepCnt; i++) {
            double genPower;
            // Each step of the integration evaluates the plants at its own step.
            runStep.setStep(rtp.currentStep.step + i);
            //step the storage linearly and average the elevations of the step
            stor0 += storInc;
            elev1 = storageFunc.storageToElevation(stor0);
            // Each step uses the mean of its start and end elevations, lowered by the head
            // adjustment of the first plant.
            avgElev = (elev0 + elev1) * 0.5 - elevAdj;
            elev0 = elev1;
            stepPower = 0.0;
            if (active) {
                // Per-step generation limit volumes become per-plant rates the same way as
                // releaseRate.
                minGenRate = minGenLimits[i] / diff * Storage.DSDT_TO_Q / pwrCnt;
                minGenPattern[i] = 0.0;
                maxGenRate = maxGenLimits[i] / diff * Storage.DSDT_TO_Q / pwrCnt;
                maxGenPattern[i] = 0.0;
            }
            for (int j = 0; j < pwrCnt; j++) {
                // Plant power times the step's seconds divided by 3600 gives the step's energy in
                // power-hours.
                stepPower += (powerPlants[j].computePower(runStep, avgElev,
                        releaseRate)) * diff / 3600.0;
                if (active) {
                    //These produce a generation pattern
                    genPower = powerPlants[j].computePower(runStep, avgElev,
                            minGenRate);
                    // Each plant's energy at the min and max limit rates adds to the step's
                    // pattern value.
                    minGenPattern[i] += genPower * diff / 3600.0;
                    minGen += minGenPattern[i];
                    genPower = powerPlants[j].computePower(runStep, avgElev,
                            maxGenRate);
                    maxGenPattern[i] += genPower * diff / 3600.0;
                    maxGen += maxGenPattern[i];
                }
            }
            totalPower += stepPower;
            // The first step's energy is kept separately and returned by getFirstStepPower.
            if (i == 0) {
                firstStepPower = stepPower;
            }
        }
        return totalPower;
    }

    /**
     * Returns the power computed by the last call to computePower.
     */
    double getTotalPower() {
        return this.totalPower;
    }

    double getFirstStepPower() {
        return this.firstStepPower;
    }

    double getEndStorage() {
        return this.endStorage;
    }

    double getCurrentStorage() {
        return this.storage;
    }

    void addDependentGroup(ReservoirGroup dependentElement) {
        if (dependentGroups == null) {
            dependentGroups = new ArrayList<ReservoirGroup>();
        }
        dependentGroups.add(dependentElement);
    }

    void addSourceGroup(ReservoirGroup sourceGroup) {
        if (sourceGroups == null) {
            sourceGroups = new ArrayList<ReservoirGroup>();
        }
        sourceGroups.add(sourceGroup);
    }

    void setStorage(double storage) {
        this.storage = storage;
    }

    /**
     * Loads the storage at the last step of the period.  For active groups the
     * previous storage of the current step is used instead.
     * @param rtp
     */
    void loadStorage(RunTimePeriod rtp) {
        // Last step of the period: with current step 30, 6 elapsed and 24 period steps this is 47.
        runStep.step = rtp.currentStep.step - rtp.elapsedSteps + rtp.periodSteps - 1;
        storage = this.reservoir.getStorageFunction().getStorage(runStep);
        // Active groups overwrite it with the storage at the start of the current step.
        if (active) {
           runStep.step = rtp.currentStep.step;
           storage = this.reservoir.getStorageFunction().getPreviousStorage(
                 runStep);
        }
    }

    /**
     * This returns the guide curve storage for the last step of the period, as
     * set by calcPeriodPowerData.
     * @return guide curve storage value
     */
    double getGuideCurveStorage2() {
        return guideCurveStorage;
    }

    void setPumpVolumeRequest(double volume) {
    	pumpVolumeRequest = volume;
    }

    double getPumpVolumeRequest() {
        return pumpVolumeRequest;
    }

    /**
     * Storage at the start of the period, as set by updateStorageTargets.
     */
    public double getStor0() {
        return this.initialStorage;
    }

    public void writeDebugOutputHeader(BufferedWriter bw, String prefix)
            throws IOException {
        if (bw == null) {
            return;
        }
        String resName = reservoir.getName();
        bw.write(prefix + resName + "_prevGen");
        bw.write(prefix + resName + "_pumpInVolume");
        bw.write(prefix + resName + "_pumpOutVolume");
        bw.write(prefix + resName + "_localInflowVol");
        bw.write(prefix + resName + "_resLossVol");
        bw.write(prefix + resName + "_gcStorTarget");
        bw.write(prefix + resName + "_stor0");
        bw.write(prefix + resName + "_pumpVolCap");
        bw.write(prefix + resName + "_pumpVolMin");
        bw.write(prefix + resName + "_minGen");
        bw.write(prefix + resName + "_maxGen");
        bw.write(prefix + resName + "_minGenVol");
        bw.write(prefix + resName + "_maxGenVol");
        bw.write(prefix + resName + "_minRelVol");
        bw.write(prefix + resName + "_maxRelVol");
        bw.write(prefix + resName + "_minVolPat");
        bw.write(prefix + resName + "_maxVolPat");
        bw.write(prefix + resName + "_elev0");
        bw.write(prefix + resName + "_elev1");
    }

    public void writeDebugOutput(BufferedWriter bw, String prefix)
            throws IOException {
        if (bw == null) {
            return;
        }
        bw.write(prefix + RMAIO.setPrecision2(prevGeneration, 2));
        bw.write(prefix + RMAIO.setPrecision2(pumpInVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(pumpOutVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(localInflowVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(resLossVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(guideCurveStorage, 2));
        bw.write(prefix + RMAIO.setPrecision2(initialStorage, 2));
        bw.write(prefix + RMAIO.setPrecision2(pumpVolumeCap, 2));
        bw.write(prefix + RMAIO.setPrecision2(pumpVolumeMin, 2));
        bw.write(prefix + RMAIO.setPrecision2(minGen, 2));
        bw.write(prefix + RMAIO.setPrecision2(maxGen, 2));
        bw.write(prefix + RMAIO.setPrecision2(minGenVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(maxGenVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(minRelVolume, 2));
        bw.write(prefix + RMAIO.setPrecision2(maxRelVolume, 2));
        // If minGenLimits is null, both limit columns are written as empty text after the prefix.
        String strVals = "";
        if (minGenLimits != null) {
            strVals = RMAIO.setPrecision2(minGenLimits[0], 1);
            int cnt = minGenLimits.length;
            for (int j = 1; j < cnt; j++) {
                strVals += " " + RMAIO.setPrecision2(minGenLimits[j], 1);
            }
        }
        bw.write(prefix + strVals);
        if (minGenLimits != null) {
            strVals = RMAIO.setPrecision2(maxGenLimits[0], 1);
            // Both limit arrays are only assigned together, with the same length, in
            // calcGenerationLimits, so this length fits the maximum array too.
            int cnt = minGenLimits.length;
            for (int j = 1; j < cnt; j++) {
                strVals += " " + RMAIO.setPrecision2(maxGenLimits[j], 1);
            }
        }
        bw.write(prefix + strVals);
        bw.write(prefix + RMAIO.setPrecision2(startElevation, 2));
        bw.write(prefix + RMAIO.setPrecision2(endElevation, 2));
    }

    /**
     * The rule is handed to every reservoir operation test in calcGenerationLimits.
     */
    public void setActive(boolean active, SystemHydropowerOpRule rule) {
        this.opRule = rule;
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public double calcPreviousGeneration(RunTimePeriod rtp) {
        double sum = 0.0;
        int idx;
        for (int i = 0; i < rtp.elapsedSteps; i++) {//Period length
            // Steps of the period before the current one: at step 30 with 3 elapsed, indexes 27,
            // 28 and 29 are summed over all plants; negative indexes and invalid values are
            // skipped.
            idx = rtp.currentStep.step - (rtp.elapsedSteps - i);
            if (idx >= 0) {
                for (int j = 0; j < genContainers.length; j++) {//Powerplants
                    if (RMAConst.isValidValue(genContainers[j].array[idx])) {
                        sum += genContainers[j].array[idx];
                    }
                }
            }
        }
        prevGeneration = sum;
        return sum;
    }

    public double getPrevGen() {
        return prevGeneration;
    }

    public double calcRemainingPeriodGen(RunTimePeriod rtp) {
        double sum = 0.0;
        // Counts from the current step over the rest of the period, capped at the run's step
        // count; indexes beyond that count end the inner loop.
        int step = rtp.periodSteps - rtp.elapsedSteps;
        int model_limit = rtp.currentStep.rtw.getNumSteps();
        if (step > model_limit) {
           step = model_limit;
        }
        for (int i = 0, cnt = genContainers.length; i < cnt; i++) {
            for (int j = 0; j < step; j++) {
                int k = rtp.currentStep.step + j;
                if (k > model_limit) {
                    break;
                }
                if (RMAConst.isValidValue(genContainers[i].array[k])) {
                   sum += genContainers[i].array[k];
                }
            }
        }
        return sum;
    }

    public double getStorage(RunTimePeriod rtp) {
        // Start step of the period, floored at 0.
        int step = rtp.currentStep.step - rtp.elapsedSteps;
        if (step < 0) {
            step = 0;
        }
        runStep.setStep(step);
        return reservoir.getStorageFunction().getPreviousStorage(runStep);
    }

    /**
     * Computes the inflow and loss volumes, the storage targets and the
     * generation and pumpback limits of the period.
     * @param period
     */
    public void calcPeriodPowerData(RunTimePeriod period) {
        // Pump volumes are reset per period, as setPumpVol on other groups only adds to
        // pumpOutVolume.
        this.pumpInVolume = 0.0;
        this.pumpOutVolume = 0.0;
        // A separate cursor keeps the integration from moving the shared runStep.
        RunTimeStep basisRts = new RunTimeStep(period.currentStep); // for calculation volumes
        basisRts.setStep(period.currentStep.step);
        calcInflowVol(basisRts, period.elapsedSteps, period.periodSteps);
        calcResLossVol(basisRts, period.elapsedSteps, period.periodSteps);
        updateStorageTargets(period);
        calcGenerationLimits(period);
        // Without a pump the cap stays unused, because computeBalance calls setPumpVol only when
        // hasPump is set.
        if (this.hasPump) {
        	calcPumpbackLimits(period);
        }
    }

    private double updateStorageTargets(RunTimePeriod rtp) {
        this.initialStorage = getStorage(rtp);
        runStep.step = rtp.currentStep.step;
        // Example: current step 30 with 6 of 24 steps elapsed targets step 48, capped at the run's
        // step count.
        runStep.step += (rtp.periodSteps - rtp.elapsedSteps);
        int model_limit = rtp.currentStep.rtw.getNumSteps();
        if (runStep.step > model_limit) {
            runStep.step = model_limit;
        }
        guideCurveStorage = reservoir.loadReservoirOp(false).getGuideCurveStorage(
                runStep);
        return guideCurveStorage;
    }

    /**
     * Integrates the time series over the remaining steps of the period.
     * Returns Double.NEGATIVE_INFINITY if a value is missing.
     */
    private double integrateVolume(double[] tsArray, RunTimeStep runStep,
            int elapsedSteps, int periodSteps) {
        double val = 0.0;
        // limStep is exclusive; past the run it becomes numSteps + 1 so the last step is still
        // included.
        int limStep = runStep.step + periodSteps - elapsedSteps;
        if (limStep > runStep.rtw.getNumSteps()) {
            limStep = runStep.rtw.getNumSteps() + 1;
        }
        double timeStepSec = runStep.getTimeStepSeconds();
        int i;
        if (runStep.isPerAvgTimeStep()) {
            for (i = runStep.step; i < limStep; i++) {
                // One missing value voids the whole series rather than leaving a partial sum.
                if (!RMAConst.isValidValue(tsArray[i])) {
                    return Double.NEGATIVE_INFINITY;
                }
                val += tsArray[i] * timeStepSec;
            }
        }
        else {//instantaneous values are averaged with the previous step
            for (i = runStep.step; i < limStep; i++) {
                if (!RMAConst.isValidValue(tsArray[i])) {
                    return Double.NEGATIVE_INFINITY;
                }
                if (i > 0) {
                    // Trapezoid rule with the previous value; the first array entry has no
                    // predecessor and counts alone.
                    val += 0.5 * (tsArray[i - 1] + tsArray[i]) * timeStepSec;
                }
                else {
                    val += tsArray[i] * timeStepSec;
                }
            }
        }
        // Example: two period-average values of 100 over 3600 s give 720000, divided by 43560 for
        // English units, about 16.53.
        return val / dsdtToFlowFactor;
    }

    public double calcInflowVol(RunTimeStep runStep, int elapsedSteps, int periodSteps) {
        int inflowCnt = inflowNodes.size();
        this.localInflowVolume = 0.0;
        for (int i = 0; i < inflowCnt; i++) {
            RssNode node = inflowNodes.get(i);
            double[] tsArray = node.getTSArray(VID_NODE_FLOW);
            double retVolume = integrateVolume(tsArray, runStep, elapsedSteps, periodSteps);
            // An inflow series with a missing value adds nothing.
            if (RMAConst.isValidValue(retVolume)) {
                localInflowVolume += retVolume;
            }
        }
        return localInflowVolume;
    }

    /**
     * Integrates the evaporation and seepage losses over the period.
     * @param runStep
     * @param elapsedSteps
     * @param periodSteps
     * @return the loss volume
     */
    public double calcResLossVol(RunTimeStep runStep, int elapsedSteps, int periodSteps) {
        resLossVolume = 0.0;
        Storage storageFunction = reservoir.getStorageFunction();
        double[] tsArray = storageFunction.getEvapArray();
        // Evaporation and seepage are optional; each contributes only if present and fully valid.
        if (tsArray != null) {
            double retVolume = integrateVolume(tsArray, runStep, elapsedSteps, periodSteps);
            if (RMAConst.isValidValue(retVolume)) {
                resLossVolume += retVolume;
            }
        }
        tsArray = storageFunction.getSeepArray();
        if (tsArray != null) {
            double retVolume = integrateVolume(tsArray, runStep, elapsedSteps, periodSteps);
            if (RMAConst.isValidValue(retVolume)) {
                resLossVolume += retVolume;
            }
        }
        return resLossVolume;
    }

    /**
     * Retrieves the pumpback volume limits from the reservoir.
     * @param rtp
     */
    private void calcPumpbackLimits(RunTimePeriod rtp) {
        runStep.setStep(rtp.currentStep.step);
        // Both limits come from the reservoir for the steps left in the period, starting at the
        // current step.
        pumpVolumeCap = reservoir.calcPumpbackVolCap(runStep, rtp.elapsedSteps, rtp.periodSteps);
        pumpVolumeMin = reservoir.calcPumpbackVolMin(runStep, rtp.elapsedSteps, rtp.periodSteps);
    }

    /**
     * Computes the release and generation volume limits of the period from
     * the reservoir operation.
     */
    private void calcGenerationLimits(RunTimePeriod rtp) {
        ReservoirOp resOp;
        // Arrays are reused while long enough, so they may be longer than periodSteps and hold
        // older values past the steps written here.
        if (this.maxGenPattern == null || this.maxGenPattern.length < rtp.periodSteps) {
            this.maxGenPattern = new double[rtp.periodSteps];
            this.minGenPattern = new double[rtp.periodSteps];
            this.maxGenLimits = new double[rtp.periodSteps];
            this.minGenLimits = new double[rtp.periodSteps];
        }
        resOp = this.reservoir.loadReservoirOp(false);
        int modelStepCnt = rtp.currentStep.rtw.getNumSteps();
        minGen = 0.0;
        maxGen = 0.0;
        minGenVolume = 0.0;
        maxGenVolume = 0.0;
        minRelVolume = 0.0;
        maxRelVolume = 0.0;
        double maxOpValue;
        double minOpValue;
        double genLimit0;
        double genLimit1;
        int timeInc = rtp.currentStep.getTimeStepSeconds();
        OpValue opVal = new OpValue();
        // Loops over the remaining steps of the period; steps outside 1 to the run's step count
        // are clamped, so those edge steps are evaluated repeatedly.
        for (int i = rtp.elapsedSteps; i < rtp.periodSteps; i++) {
            int step = rtp.currentStep.step + (i - rtp.elapsedSteps);
            if (step < 1) {
               step = 1;
            }
            if (step > modelStepCnt) {
               step = modelStepCnt;
            }
            runStep.step = step;
            // Testing the operation fixes the maximum release, which is then applied as the child
            // maximum so the controller reports the matching power flow limit.
            resOp.testOperationStep(runStep, 2, 8, opRule);
            maxOpValue = resOp.getController().getCurMaxOpValue().value;
            opVal.value = maxOpValue;
            opVal.type = 2;
            opVal.ruleid = OpController.CNSTRNTID_CHILDMAX;
		    resOp.getController().applyOpValue(runStep, opVal);
            genLimit0 = resOp.getController().getCurLimitPowerFlow(1);
            // The same test and apply sequence is repeated for the minimum release and its power
            // flow limit.
            resOp.testOperationStep(runStep, 2, 8, opRule);
            minOpValue = resOp.getController().getCurMinOpValue().value;
            opVal.value = minOpValue;
            opVal.type = 0;
            opVal.ruleid = OpController.CNSTRNTID_CHILDMIN;
		    resOp.getController().applyOpValue(runStep, opVal);
            genLimit1 = resOp.getController().getCurLimitPowerFlow(1);
            // Rates times step seconds over dsdtToFlowFactor give volumes; for example 1000 at
            // 3600 s over 43560 adds about 82.64.
            maxRelVolume += maxOpValue * timeInc / dsdtToFlowFactor;
            minRelVolume += minOpValue * timeInc / dsdtToFlowFactor;
            maxGenVolume += genLimit0 * timeInc / dsdtToFlowFactor;
            minGenVolume += genLimit1 * timeInc / dsdtToFlowFactor;
            // Indexed from 0 at the current step, as computePower reads these from index 0.
            maxGenLimits[i - rtp.elapsedSteps] = genLimit0 * timeInc / dsdtToFlowFactor;
            minGenLimits[i - rtp.elapsedSteps] = genLimit1 * timeInc / dsdtToFlowFactor;
        }
    }

    public double getMinRelVol() {
        return this.minRelVolume;
    }

    public double getMaxRelVol() {
        return this.maxRelVolume;
    }

    public void getGenPatternLimits(double[] maxGenOut, double[] minGenOut) {
        if (maxGenOut == null || minGenOut == null || this.maxGenPattern == null
                || this.minGenPattern == null) {
           return;
        }
        // Outputs are left untouched unless both have exactly the pattern lengths.
        if (maxGenOut.length != this.maxGenPattern.length
                || minGenOut.length != this.minGenPattern.length) {
           return;
        }
        System.arraycopy(this.maxGenPattern, 0, maxGenOut, 0, maxGenOut.length);
        System.arraycopy(this.minGenPattern, 0, minGenOut, 0, minGenOut.length);
    }

    public void setPumpVol(RunTimePeriod rtp, double pumpVolume) {
        // Example: a request of 120 with a cap of 90 pumps 90; with three distinct source
        // reservoirs each adds 30 to its pump-out volume.
        if (pumpVolume > pumpVolumeCap) {//full pump limit
            pumpVolume = pumpVolumeCap;
        }
        this.pumpInVolume = pumpVolume;
        // Active rules are selected with startElevation, the value left by the last computePower
        // call.
        List activeRules = reservoir.getReservoirOp().getActiveRules(rtp.currentStep,
                this.startElevation, null);
        int nRules = activeRules.size();
        List ruleSourceList = new ArrayList();
        PumpOpRule rule;
        ReservoirElement sourceRes;
        for (int i = 0; i < nRules; i++) {
            OpRule activeRule = (OpRule) activeRules.get(i);
            if (activeRule instanceof PumpOpRule) {
                rule = (PumpOpRule) activeRule;
                sourceRes = rule.getSourceReservoir();
                // A source named by several pump rules is counted once, so it receives one share.
                if (!ruleSourceList.contains(sourceRes)) {
                    ruleSourceList.add(sourceRes);
                }
            }
        }
        //Share the pumped volume equally among the source reservoirs
        int cnt = ruleSourceList.size();
        for (int i = 0; i < cnt; i++) {
            sourceRes = (ReservoirElement) ruleSourceList.get(i);
            ReservoirGroup group = system.getReservoirGroup(sourceRes);
            // Sources without a group in the system are still counted in cnt, so their share is
            // not passed on.
            if (group != null) {
                // This adds to the source's pump-out volume.
                group.addPumpOutVolume(this.pumpInVolume / cnt);
            }
        }
    }

    /**
     * Builds the OutletLinks, ElementGroups and ElementNodes of the reservoir
     * and collects the inflow nodes of the nodes without a child group.
     * @param elements
     */
    public void buildElementList(ReservoirElement[] elements) {
        if (reservoir == null) {
           return;
        }
        // Read here so computeBalance and calcPeriodPowerData know whether to handle pumping.
        this.hasPump = reservoir.hasPump();
        int cnt = reservoir.getChildElementCount();
        Element child;
        for (int i = 0; i < cnt; i++) {
            child = reservoir.getChildElementAt(i);
            // Only ReservoirOutletElement children get OutletLinks, which findOutlet later
            // searches.
            if (child instanceof ReservoirOutletElement) {
                OutletLink outLink = new OutletLink(this,
                        (ReservoirOutletElement) child, this);
                outlets.add(outLink);
            }
        }
        // Lists are cleared first so the method can rebuild the tree without duplicates.
        this.elementGroups.clear();
        this.elementNodes.clear();
        this.rootElementGroup = new ElementGroup(this, null, reservoir);
        this.elementGroups.add(rootElementGroup);
        rootElementGroup.buildNodes(elements, false);
        ElementNode node;
        int nodeCnt = this.elementNodes.size();
        this.inflowNodes.clear();
        for (int i = 0; i < nodeCnt; i++) {
            node = this.elementNodes.get(i);
            // Nodes without a child group are the tree's leaves; a node shared by several leaves
            // is listed once.
            if (node.getChildGroup() == null) {
                 if (!this.inflowNodes.contains(node.getNode())) {
                     this.inflowNodes.add(node.getNode());
                 }
            }
        }
    }

    private ElementGroup findElementGroup(Element element) {
        int cnt = elementGroups.size();
        ElementGroup elementGroup;
        for (int i = 0; i < cnt; i++) {
            elementGroup = elementGroups.get(i);
            // Matched by identity, not equals.
            if (elementGroup.element == element) {
                return elementGroup;
            }
        }
        return null;
    }

    public ReservoirElement getReservoir() {
        return this.reservoir;
    }

    private OutletLink findOutlet(Element element) {
        int cnt = outlets.size();
        OutletLink curOutletGroup;
        ReservoirOutletElement outlet;
        for (int i = 0; i < cnt; i++) {
            curOutletGroup = outlets.get(i);
            outlet = curOutletGroup.getOutlet();
            if (outlet == element) {
               return curOutletGroup;
            }
        }
        return null;
    }

    /**
     * The source group is not used; only the flag is set.
     */
    private void onGroupChanged(ReservoirGroup source)  {
        this.groupChanged = true;
    }

    public void initCompute(RunTimeWindow runWindow) {
        this.runStep = new RunTimeStep(runWindow);
        this.activeOutlets.clear();
        OutletLink outlet;
        int cnt = elements.size();
        // For each element, the group owning its top parent becomes a linked group, once, and its
        // outlet for that element becomes an active outlet.
        for (int i = 0; i < cnt; i++) {
            Element element = elements.get(i);
            //Add the reservoir connected to the outlet
            ReservoirGroup group = system.getReservoirGroup(element
                    .getTopParent());
            if (group != null) {
                if (!linkedGroups.contains(group)) {
                    linkedGroups.add(group);
                }
                group.onGroupChanged(this); //set groupChanged on linkedGroup
                outlet = group.findOutlet(element);
                if (outlet != null) {
                    activeOutlets.add(outlet);
                }
            }
        }
        this.powerPlants = this.reservoir.getPowerPlants();
        // One energy generation container per plant, in plant order, read by
        // calcPreviousGeneration and calcRemainingPeriodGen.
        this.genContainers = new doubleArrayContainer[this.powerPlants.length];
        for (int i = 0; i < this.powerPlants.length; i++) {
            this.genContainers[i] = this.powerPlants[i].getAdjustableFlow()
                    .getTSContainer(VID_PWR_ENGYGEN);
        }
    }

    /**
     * Called by a source-side setPumpVol; amounts accumulate until initStep or calcPeriodPowerData
     * resets them.
     */
    void addPumpOutVolume(double vol) {
        this.pumpOutVolume += vol;
    }

    /**
     * Replaces rather than adds; rtp is not used.
     */
    void setPumpOutVolume(RunTimePeriod rtp, double vol) {
        this.pumpOutVolume = vol;
    }

}
