/*
 * Groups a set of reservoirs for system hydropower balancing. buildSystem makes one ReservoirGroup
 * per reservoir, links each group to the groups downstream of it (dependents) and upstream of it
 * (sources), and sizes scratch arrays indexed like the reservoirs. For each run, initCompute
 * prepares the groups and a fresh GenerationErrorFunc; determineActiveReservoirs marks the groups
 * driven by a given system rule, and computeReservoirEnergy solves the balance for a period and
 * writes results into caller arrays. The solver reaches the listener and scratch arrays through
 * the static accessors. dispose releases everything after the run.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.lang.Logger;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.lang.RmaMath;

public class ReservoirGroupSet {
    transient RssSystem system;
    transient ReservoirElement[] elements;
    transient ReservoirGroup[] groups;
    /**
     * One flag per group, at the same index as groups and elements; refreshed by getActiveRes
     * before each solve.
     */
    private transient boolean[] activeFlags;
    private transient double[] bufferValues;
    /**
     * Debug CSV writer; it is null unless the RSSYSPOWDEBUG system property is set when
     * initCompute runs.
     */
    BufferedWriter balDebugWriter;
    private transient SysStorageDefinition balanceListener;
    private transient GenerationErrorFunc balanceSolver;
    private transient double[] tempValues;
    private transient boolean debugEnabled = false;

    public ReservoirGroupSet() {
    }

    public ReservoirGroupSet(RssSystem sys, ReservoirElement[] res) {
        system = sys;
        elements = res;
        // Builds the groups right away, which needs a non-null system.
        buildSystem(res);
    }

    void setSystemDefinition(SysStorageDefinition listener) {
        balanceListener = listener;
    }

    // Solves for the system balance value and distributes the result to each reservoir group.
    void computeReservoirEnergy(RunTimePeriod period, double totalRelease, double totalNonHydropowerRelease, double[] powerStorage, doubleArrayContainer[] totalStorage, doubleArrayContainer intervalTurbineContainer, double[] finalEnergyStorages) {
        // Does nothing until buildSystem has produced groups.
        if (groups == null) {
            return;
        }
        int totalSize = groups.length;
        int idx;
        for (idx = 0; idx < totalSize; ++idx) {
            // Every group loads its storage for the period before the active flags and solver
            // state are set.
            groups[idx].loadStorage(period);
        }
        getActiveRes(activeFlags);
        // The solver targets the total release minus the non-hydropower release.
        GenerationErrorFunc.setState(balanceSolver, period, totalRelease - totalNonHydropowerRelease);
        double minValue = GenerationErrorFunc.computeBalance(balanceSolver);
        // The lower bound comes from computeBalance and the upper bound is searched from it;
        // Brent's method then runs for up to 200 iterations with a tolerance of 1e-8.
        double maxValue = GenerationErrorFunc.searchBound(balanceSolver, minValue);
        double percentLin = RmaMath.BrentsMethodSolve(balanceSolver, minValue, maxValue, 200, 0.0001 * 0.0001);
        if (Logger.canDebug("ResSimOperations")) {
            System.out.println("ResSys Balance bisect search " + period.step.dateTimeString() + ", " + percentLin);
        }
        if (intervalTurbineContainer != null) {
            // The solved value is stored at this step of the interval turbine series when one is
            // given.
            intervalTurbineContainer.array[period.step.step] = percentLin;
        }
        // With startIndex 10 and endIndex 4 this is 6, so a group whose first-step power is 50
        // gets 300 in powerStorage.
        int periodDiff = period.startIndex - period.endIndex;
        for (idx = 0; idx < totalSize; ++idx) {
            // Output arrays are indexed like groups, so callers must size powerStorage,
            // finalEnergyStorages and totalStorage to at least the group count.
            powerStorage[idx] = groups[idx].getFirstStepPower() * periodDiff;
            finalEnergyStorages[idx] = groups[idx].getEndStorage();
            totalStorage[idx].array[period.step.step] = groups[idx].getCurrentStorage();
        }
        // Writes one debug row with iteration 0; it does nothing when no writer is open.
        this.writeBalDebugOutput(period, 0);
    }

    /**
     * Ends a compute: closes the debug output and drops the groups and the solver, so the
     * reservoirs of the run are no longer referenced.
     */
    void dispose() {
        // Flushes and closes the writer; an I/O error is printed, not thrown.
        closeBalDebugOutput();
        balDebugWriter = null;
        balanceSolver = null;
        balanceListener = null;
        groups = null;
        elements = null;
        activeFlags = null;
        bufferValues = null;
        tempValues = null;
    }

    void closeBalDebugOutput() {
        if (balDebugWriter != null) {
            try {
                balDebugWriter.flush();
                balDebugWriter.close();
            }
            catch (IOException ex) {
                System.out.println(ex);
            }
        }
    }

    public void initBalDebugOutput() {
        try {
            // Fixed file name in the working directory, overwritten at each compute that has
            // debugging on.
            this.balDebugWriter = new BufferedWriter(new FileWriter("syspowerout2.csv"));
            if (this.balDebugWriter == null) {
                return;
            }
            this.balDebugWriter.write("System Hydropower - System Balancing Output");
            this.balDebugWriter.newLine();
            String delim = ",";
            this.balDebugWriter.write("Date");
            this.balDebugWriter.write(delim + "Iteration");
            // The header is Date, Iteration, then each group's columns, in the same group order as
            // the rows written by writeBalDebugOutput.
            int totalSize = this.groups.length;
            for (int idx = 0; idx < totalSize; ++idx) {
                this.groups[idx].writeBalDebugOutputHeader(this.balDebugWriter, delim);
            }
            this.balDebugWriter.newLine();
        }
        catch (IOException ex) {
            System.out.println(ex);
        }
    }

    public void writeBalDebugOutput(RunTimePeriod period, int nIters) {
        try {
            if (this.balDebugWriter == null) {
                return;
            }
            String delim = ",";
            this.balDebugWriter.write(period.step.dateTimeString());
            this.balDebugWriter.write(delim + Integer.toString(nIters));
            int totalSize = this.groups.length;
            for (int idx = 0; idx < totalSize; ++idx) {
                this.groups[idx].writeBalDebugOutput(this.balDebugWriter, delim);
            }
            this.balDebugWriter.newLine();
        }
        catch (IOException ex) {
            System.out.println(ex);
        }
    }

    public void writeDebugOutputHeader(BufferedWriter bw, String delim) throws IOException {
        if (bw == null) {
            return;
        }
        int totalSize = this.groups.length;
        for (int idx = 0; idx < totalSize; ++idx) {
            this.groups[idx].writeDebugOutputHeader(bw, delim);
        }
    }

    public void writeDebugOutput(BufferedWriter bw, String delim) throws IOException {
        if (bw == null) {
            return;
        }
        int totalSize = this.groups.length;
        for (int idx = 0; idx < totalSize; ++idx) {
            this.groups[idx].writeDebugOutput(bw, delim);
        }
    }

    /**
     * A group is active only if its reservoir's active rules at this step include a
     * SystemHydropowerOpRule whose parent is this very sysRule; the first such rule is handed to
     * the group. Returns the number of active groups.
     */
    public int determineActiveReservoirs(RunTimeStep step, SystemHydropowerRule sysRule) {
        if (this.groups == null) {
            return 0;
        }
        int totalSize = this.groups.length;
        int activeResCount = 0;
        List<OpRule> bRules = new ArrayList<OpRule>();
        for (int idx = 0; idx < totalSize; ++idx) {
            int nBRules;
            int bIdx;
            boolean matchFound = false;
            // Every group is reset first so none stays active from an earlier step.
            this.groups[idx].setActive(false, null);
            bRules.clear();
            this.groups[idx].getReservoir().loadReservoirOp(false).getActiveRules(step, bRules);
            for (bIdx = 0; bIdx < (nBRules = bRules.size()); ++bIdx) {
                OpRule bRule = bRules.get(bIdx);
                if (!(bRule instanceof SystemHydropowerOpRule) || ((SystemHydropowerOpRule)bRule).getParentRule() != sysRule) continue;
                matchFound = true;
                break;
            }
            if (!matchFound) continue;
            // bIdx still points at the matching rule because the loop broke there.
            this.groups[idx].setActive(true, (SystemHydropowerOpRule)bRules.get(bIdx));
            ++activeResCount;
        }
        return activeResCount;
    }

    public void calcPeriodPowerData(RunTimePeriod period) {
        if (this.groups == null) {
            return;
        }
        for (int idx = 0; idx < this.groups.length; ++idx) {
            this.groups[idx].calcPeriodPowerData(period);
        }
    }

    public double calcPreviousGeneration(RunTimePeriod period) {
        if (this.groups == null) {
            return 0.0;
        }
        double netGeneration = 0.0;
        for (int idx = 0; idx < this.groups.length; ++idx) {
            // Sums the groups' previous generation, for example 120 and 80 give 200; with no
            // groups it is 0.
            netGeneration+= this.groups[idx].calcPreviousGeneration(period);
        }
        return netGeneration;
    }

    /**
     * Copies each group's active state into flags and counts the true ones; flags must not be
     * longer than groups.
     */
    public int getActiveRes(boolean[] flags) {
        int nActive = 0;
        int nFlags = flags.length;
        for (int idx = 0; idx < nFlags; ++idx) {
            flags[idx] = this.groups[idx].isActive();
            if (!flags[idx]) continue;
            ++nActive;
        }
        return nActive;
    }

    public int size() {
        if (this.groups == null) {
            return 0;
        }
        return this.groups.length;
    }

    /**
     * Returns without building when the system is unset or res is null or empty. The loops read
     * this.elements, so it must already hold the same array, as the constructor ensures.
     */
    public void buildSystem(ReservoirElement[] res) {
        if (this.system == null) {
            return;
        }
        if (res == null) {
            return;
        }
        int totalSize = res.length;
        if (totalSize == 0) {
            return;
        }
        this.groups = new ReservoirGroup[totalSize];
        int idx = 0;
        while (idx < totalSize) {
            if (this.elements[idx] != null) {
                // A null reservoir leaves a null slot in groups.
                this.groups[idx] = new ReservoirGroup(this, this.elements[idx], this.elements);
            }
            ++idx;
        }
        idx = 0;
        while (idx < totalSize) {
            if (this.elements[idx] != null) {
                // If reservoir B lies downstream of A, then B's group becomes a dependent of A's
                // group and A's becomes a source of B's.
                List downstreamElements = this.system.getDownstreamElements(this.elements[idx], true);
                for (int idx2 = 0; idx2 < totalSize; ++idx2) {
                    if (idx2 == idx) continue;
                    if (downstreamElements.contains(this.elements[idx2])) {
                        this.groups[idx].addDependentGroup(this.groups[idx2]);
                        this.groups[idx2].addSourceGroup(this.groups[idx]);
                    }
                }
            }
            ++idx;
        }
        // Scratch arrays sized to the reservoir count, read by the solver through the static
        // accessors.
        this.activeFlags = new boolean[totalSize];
        this.bufferValues = new double[totalSize];
        this.tempValues = new double[totalSize];
    }

    public void initCompute(RunTimeWindow window) {
        // Needs buildSystem to have created groups.
        int totalSize = this.groups.length;
        for (int idx = 0; idx < totalSize; ++idx) {
            this.groups[idx].initCompute(window);
        }
        this.balanceSolver = new GenerationErrorFunc(this, null);
        // Boolean.getBoolean is true only when the system property RSSYSPOWDEBUG is set to "true".
        if (Boolean.getBoolean("RSSYSPOWDEBUG")) {
            this.debugEnabled = true;
            this.initBalDebugOutput();
        } else {
            this.debugEnabled = false;
        }
    }

    public ReservoirGroup getReservoirGroup(int groupIndex) {
        if (this.groups == null) {
            return null;
        }
        // An index out of range gives null instead of an exception.
        if (groupIndex < 0 || groupIndex >= this.groups.length) {
            return null;
        }
        return this.groups[groupIndex];
    }

    public ReservoirGroup getReservoirGroup(Element element) {
        if (this.groups == null) {
            return null;
        }
        if (this.groups.length == 0) {
            return null;
        }
        for (int idx = 0; idx < this.groups.length; ++idx) {
            // Matches by identity, not by equals.
            if (this.groups[idx].getReservoir() != element) continue;
            return this.groups[idx];
        }
        return null;
    }

    static SysStorageDefinition getListener(ReservoirGroupSet set) {
        return set.balanceListener;
    }

    static double[] getValues(ReservoirGroupSet set) {
        return set.bufferValues;
    }

    static boolean[] getActiveFlags(ReservoirGroupSet set) {
        return set.activeFlags;
    }

    static double[] getTempValues(ReservoirGroupSet set) {
        return set.tempValues;
    }
}
