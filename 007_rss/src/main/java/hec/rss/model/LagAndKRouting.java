/*
 * Routes flow by lag and K: each step's inflow pair is moved later in time by a lag (constant, or
 * read from a flow-lag table), resampled at the step interval, then attenuated with
 * storage-indication routing through a storage-outflow relation integrated from K (constant, or
 * read from an outflow-K table). computeRouting drives computeRoutingStep step by step, which
 * chains lagInflow and attenuateFlow. Both read and update one shared carry-over object holding
 * lagged points still ahead plus the inflow, outflow and storage at the last step end, so steps
 * must run in order. The storage table is built lazily and the two routing tables from it, and
 * changing any K setting marks all of them stale. Copies of the carry-over can be saved and
 * restored by slot index or through hotstart states, and the two tables get DSS pathnames before
 * serialization and are written to input reports.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rma.util.DSSPathPartGenerator;

public class LagAndKRouting extends Routing
{
    /**
     * C1 and C2 set how many sub-steps buildStorageTable cuts a K-table segment into: (deltaQ +
     * C1*deltaK)/C2 + 1.5, truncated and kept between 1 and 20.
     */
    private static final double C1 = 12.0;
    private static final double C2 = 100.0;
    /**
     * Tolerance for treating two lagged times, or two flows, as equal, and for a first K-table
     * flow counting as above zero.
     */
    private static final double NEAR_ZERO = 1E-10;
    /**
     * Outflow of the last storage-table point; storage there is K times this flow in seconds.
     */
    private static final double LARGE_FLOW = 1.0E6;
    /**
     * Lags and K are in hours while storage is flow times seconds, so hours are scaled by this.
     */
    private static final double SEC_PER_HR = 3600.0;
    /**
     * x is flow and y the lag in hours; read only when _isConstantLag is false.
     */
    private PairedValues _inflowLagTable;
    /**
     * x is outflow and y is K in hours; setOutflowKTable marks the derived tables stale when it
     * changes.
     */
    private PairedValues _outflowKTable;
    private boolean _isConstantLag;
    private boolean _isConstantK;
    private double _constantLag;
    private double _constantK;
    /**
     * Transient fields are run-time state left out of Java serialization. While carryOverSet is
     * false the next routing call seeds carryOver from the current inflow.
     */
    private transient boolean carryOverSet;
    /**
     * Shared by computeRoutingStep, lagInflow and attenuateFlow: lagged points reaching past the
     * step, plus inflow, outflow and storage at the last step end.
     */
    private transient LagAndKCarryOver carryOver;
    /**
     * Seven slots indexed by function number, created in initialize and used by saveFunctionState,
     * restoreFunctionState and setCarryOverState.
     */
    private transient LagAndKCarryOver[] carryOverStates;
    /**
     * Pairs of outflow and outflow + 2*storage/step-seconds for the full step; routingTableFine
     * holds the same for a quarter step.
     */
    private transient PairedValues routingTable;
    private transient PairedValues routingTableFine;
    /**
     * Cleared whenever the storage table is marked stale, through setStorageTableBuilt(false).
     */
    private transient boolean routingTableBuilt;
    /**
     * Cumulative storage against outflow, from integrating K; built on first use by findStorage or
     * fillRoutingTable.
     */
    private transient PairedValues storageTable;
    private transient boolean storageTableBuilt;

    /**
     * Defaults of constant lag 0 and constant K 0 pass flow through: with no carried points a step
     * from q1 to q2 resamples to q2 at the step end when q2 is positive, and attenuateFlow returns
     * it unchanged.
     */
    public LagAndKRouting()
    {
        _inflowLagTable = new PairedValues();
        _outflowKTable = new PairedValues();
        _isConstantLag = true;
        _isConstantK = true;
        _constantLag = 0.0;
        _constantK = 0.0;
        carryOverSet = false;
        carryOver = null;
        routingTableBuilt = false;
        storageTable = null;
        storageTableBuilt = false;
    }

    /**
     * Same defaults as the no-argument constructor, after the superclass takes the element.
     */
    public LagAndKRouting(Element elem)
    {
        super(elem);
        _inflowLagTable = new PairedValues();
        _outflowKTable = new PairedValues();
        _isConstantLag = true;
        _isConstantK = true;
        _constantLag = 0.0;
        _constantK = 0.0;
        carryOverSet = false;
        carryOver = null;
        routingTableBuilt = false;
        storageTable = null;
        storageTableBuilt = false;
    }

    /**
     * Gives each table a DSS record in the system's paired-data file: A part from the top parent's
     * name, B part from this element's name (or its parent's when the name starts with "~") plus
     * "LAG&K", made unique through the system when there is one, and C part INFLOW-LAG or
     * OUTFLOW-K.
     */
    public void setupForSerialization()
    {
        super.setupForSerialization();
        if ((_inflowLagTable == null)&&(_outflowKTable == null))
        {
            return;
        }
        DSSPathname dssPathname = new DSSPathname();
        DSSPathPartGenerator pathGen = new ShortPathPartGenerator();
        String aPart = getElement().getTopParent().getName();
        List pathparts = new ArrayList();
        pathparts.add(aPart);
        aPart = pathGen.generatePathnamePart(pathparts, "");
        dssPathname.setAPart(aPart);
        pathparts.clear();
        String bPart = getElement().getName();
        if ((bPart != null)&&(bPart.startsWith("~")))
        {
            Element parent = getElement().getParent();
            if (parent != null)
            {
                bPart = parent.getName();
            }
        }
        // An element name equal to the A part, ignoring case, is left out so the B part does not
        // repeat it; the parts are then just LAG&K.
        if (!bPart.equalsIgnoreCase(aPart))
        {
            pathparts.add(bPart);
        }
        pathparts.add("LAG&K");
        RssSystem system = getSystem();
        if (system != null)
        {
            bPart = system.generateUniquePathPart(pathparts, "-");
        }
        else
        {
            bPart = pathGen.generatePathnamePart(pathparts, "-");
        }
        dssPathname.setBPart(bPart);
        String filename = getElement().getSystem().getDssPairedDataFilePath();
        
        if (_inflowLagTable != null)
        {
            dssPathname.setCPart("INFLOW-LAG");
            String pathname = dssPathname.getPathname();
            _inflowLagTable.setDssIdentifer( new DSSIdentifier(filename, pathname) );
            _inflowLagTable.setParamXId(Parameter.PARAMID_FLOW);
            _inflowLagTable.setParamYId(-1);
            _inflowLagTable.setUnitSystem(getUnitSystem());
        }
        
        if (_outflowKTable != null)
        {
            dssPathname.setCPart("OUTFLOW-K");
            String pathname = dssPathname.getPathname();
            _outflowKTable.setDssIdentifer( new DSSIdentifier(filename, pathname) );
            _outflowKTable.setParamXId(Parameter.PARAMID_FLOW);
            _outflowKTable.setParamYId(-1);
            _outflowKTable.setUnitSystem(getUnitSystem());
        }
        
    }

    /**
     * Gives the copy its own lag and K table objects so editing them leaves this instance alone.
     */
    public synchronized Object clone()
    {
        LagAndKRouting clone = (LagAndKRouting)super.clone();
        clone._inflowLagTable = (PairedValues)_inflowLagTable.clone();
        clone._outflowKTable = (PairedValues)_outflowKTable.clone();
        return clone;
    }



    /**
     * Copies the live carry-over into slot func; does nothing when the slots were never created,
     * func is past the last slot, the slot is empty, or no carry-over exists yet.
     */
    public void saveFunctionState(int func)
    {
        if (carryOverStates == null)
        {
            return;
        }
        if (func >= carryOverStates.length)
        {
            return;
        }
        LagAndKCarryOver state = carryOverStates[func];
        if (state == null)
        {
            return;
        }
        if (carryOver == null)
        {
            return;
        }
        state.copyStateFrom(carryOver);
    }

    /**
     * Reverse of saveFunctionState, creating carryOver if needed. Restoring slot 6 marks the
     * carry-over unset, so the next routing call replaces it with a seed from inflow; any other
     * slot marks it set so routing continues from the copied values.
     */
    public void restoreFunctionState(int func)
    {
        if (carryOverStates == null)
        {
            return;
        }
        if (func >= carryOverStates.length)
        {
            return;
        }
        LagAndKCarryOver state = carryOverStates[func];
        if (state == null)
        {
            return;
        }
        if (carryOver == null)
        {
            carryOver = new LagAndKCarryOver();
        }
        carryOver.copyStateFrom(state);
        if (func == 6)
        {
            setCarryOverSet(false);
        }
        else
        {
            setCarryOverSet(true);
        }
    }

    /**
     * Finds this routing's child hotstart state by name and class, adding a new one on first save,
     * and has it record the state for eventIndex.
     */
    public void saveHotstartState(HotstartState state, int eventIndex)
    {
    	LagAndKHotstartState subState = (LagAndKHotstartState)state.getChildState(getName(), getClass().getName());
    	if (subState == null)
    	{
    		subState = new LagAndKHotstartState(this);
    		state.addChildState(subState);
    	}
    	subState.saveState(eventIndex);
    }

    /**
     * Points the found child state at this instance before it restores; with no child state it
     * logs an error and returns false.
     */
    public boolean restoreHotstartState(HotstartState state)
    {
    	LagAndKHotstartState substate = (LagAndKHotstartState)state.getChildState(getName(), getClass().getName());
    	if (substate != null)
    	{
    		substate.setRouting(this);
    		return substate.restoreState();
    	}
    	printErrorMessage("Failed to find LagAndKRouting hotstart state for " + getElement());
        return false;
    }

    public boolean initialize()
    {
         boolean successful = super.initialize();
         // SKIP_INITIALIZE set to "true" skips creating the function states. An unset property
         // or any other value builds them.
         String skipInit = System.getProperty("SKIP_INITIALIZE");
         if ((skipInit != null) && skipInit.equals("true"))
         {
             return successful;
         }
         // Makes the first routing step of a run seed the carry-over from inflow; the seven slots
         // below start fresh and change only through later saves.
         setCarryOverSet(false);
         carryOverStates = new LagAndKCarryOver[7];
         for (int i = 0; i < 7; i++)
         {
             carryOverStates[i] = new LagAndKCarryOver();
         }
         return successful;
    }

    private void setCarryOverSet(boolean set)
    {
        carryOverSet = set;
    }

    private boolean isCarryOverSet()
    {
        return carryOverSet;
    }

    /**
     * Routes nstep steps from step, writing flowSeries[step] through flowSeries[step+nstep-1];
     * each computeRoutingStep call takes the previous and current inflow and advances the shared
     * carry-over by one step.
     */
    public int computeRouting(RunTimeStep step)
    {
        int currStep = step.step;
        int numSteps = step.nstep;
        double q1; // q1 = previous inflow value
        double q2; // q2 = current inflow value
        double dt; // dt = time step (hours)
        // The first call seeds a steady state: inflow and outflow both equal the current inflow
        // and storage is what the storage table gives for it, e.g. constant K 2 h and flow 100
        // gives 720000.
        if (!isCarryOverSet())
        {
            carryOver = new LagAndKCarryOver();
            double value = inflowSeries[currStep];
            carryOver.setInflowState(value);
            carryOver.setOutflowState(value);
            carryOver.setStorageState( findStorage(value) );
            setCarryOverSet(true);
        }
        // Step length in hours, e.g. 60 minutes gives 1.0.
        dt = step.getTimeStepMinutes() / 60.0;
        for (int i = 0; i < numSteps; i++)
        {
            q2 = inflowSeries[i + currStep];
            // At index 0 there is no earlier value, so q1 is inflowSeries[0] itself; at index 1
            // the else branch reads that same element, its true predecessor.
            if (i + currStep - 1 > 0)
            {
                q1 = inflowSeries[i + currStep - 1];
            }
            else
            {
                q1 = inflowSeries[0];
            }
            flowSeries[i + currStep] = computeRoutingStep(dt, q1, q2);
        }
        return checkForecastCalc(step, true);
    }

    /**
     * One step: places q1 at time 0 and q2 at dt, lags them, keeps the first two resampled values
     * (the lagged inflow at the step start and end), attenuates those and returns the outflow at
     * the step end.
     */
    protected double computeRoutingStep(double dt, double q1, double q2)
    {
        // Seeds inflow and outflow from q1 when no computeRouting seed exists; storage is not set
        // here.
        if (!isCarryOverSet())
        {
            carryOver = new LagAndKCarryOver();
            carryOver.setInflowState(q1);
            carryOver.setOutflowState(q1);
            setCarryOverSet(true);
        }
        double qI[] = new double[2];
        qI[0] = q1;
        qI[1] = q2;
        // With non-negative lags the q2 point lands at dt or later, so at least two resampled
        // values come back.
        double qL[] = lagInflow(dt, carryOver, qI);
        qI[0] = qL[0];
        qI[1] = qL[1];
        double qM[] = attenuateFlow(dt, carryOver, qI);
        double q = qM[1];
        // Carried lagged times are relative to this step's start; shifting by -dt makes them
        // relative to the next step's start, where its q1 is placed at time 0.
        carryOver.shiftTimes(-dt);
        return q;
    }

    /**
     * Merges points carried from earlier steps with this step's inflows placed at i*dt plus their
     * lag, sorts them, merges equal times, stores the part reaching past the step in carryOver and
     * returns the lagged inflow sampled at 0, dt, 2dt and so on up to the last lagged time.
     */
    protected double[] lagInflow(double dt, LagAndKCarryOver carryOver, double qI[])
    {
        double qIPrev[] = carryOver.getInflowArray();
        double tIPrev[] = carryOver.getTimeArray();
        int num = qIPrev.length + qI.length;
        double qILagged[] = new double[num];
        double tILagged[] = new double[num];
        int pos = 0;
        for (int i = 0; i < qIPrev.length; i++)
        {
            qILagged[pos] = qIPrev[i];
            tILagged[pos] = tIPrev[i];
            pos++;
        }

        double lag = 0.0;
        double time = 0.0;
        for (int i = 0; i < qI.length; i++)
        {
            if (isConstantLag())
            {
                lag = getConstantLag();
            }
            else
            {
                // Flow-dependent lags can reorder points: q1 at 0 with lag 3 and q2 at 1 with lag
                // 1 land at 3 and 2, which the sort below puts back in time order.
                lag = _inflowLagTable.getYValue(qI[i]);
            }
            tILagged[pos] = time + lag;
            qILagged[pos] = qI[i];
            time += dt;
            pos++;
        }

        // sort by time
        for (int i = 0; i < num; i++)
        {
            int minPos = i;
            for (int j = i + 1; j < num; j++)
            {
                if (tILagged[j] < tILagged[minPos])
                {
                    minPos = j;
                }
            }
            // Selection sort: each pass swaps the earliest remaining time into place i and moves
            // its flow with it.
            double temp = tILagged[minPos];
            tILagged[minPos] = tILagged[i];
            tILagged[i] = temp;
            double qTemp = qILagged[minPos];
            qILagged[minPos] = qILagged[i];
            qILagged[i] = qTemp;
        }
        
        // filter out duplicates, taking highest flow
        int curr = 0;
        for (int i = 1; i < num; i++)
        {
            if ( Math.abs(tILagged[i] - tILagged[i-1]) < NEAR_ZERO)
            {
                int start = i - 1;
                int end = i;
                for (int j = end+1; j < num; j++)
                {
                    if (Math.abs(tILagged[j] - tILagged[start]) < NEAR_ZERO)
                         end = j;
                    else
                         break;
                }
                int cnt = 0;
                // maxFlow starts at 0, so a run of equal times whose flows are all negative
                // collapses to 0.
                double maxFlow = 0.0;
                for (int j = start; j <= end; j++)
                {
                    maxFlow = Math.max(maxFlow, qILagged[j]);
                    ++cnt;
                }
                qILagged[start] = maxFlow;
                // Later points shift down over the run and num shrinks by the cnt-1 removed
                // points, e.g. times [0,1,1,1,2] become [0,1,2] with num 3; the point now at i
                // differs in time from the run, so skipping that comparison loses nothing.
                int to = start;
                int from = end+1;
                while (from < num)
                {
                    qILagged[++to] = qILagged[from];
                    tILagged[to] = tILagged[from];
                    ++from;
                }
                num -= (cnt-1);
            }
        }

        // Trimmed copies so later passes only see the merged points.
        double qIShort[] = new double[num];
        double tIShort[] = new double[num];
        System.arraycopy(qILagged, 0, qIShort, 0, num);
        System.arraycopy(tILagged, 0, tIShort, 0, num);
        qILagged = qIShort;
        tILagged = tIShort;

        // keep numbers within range
        double maxTime = (qI.length - 1) * dt;
        // maxTime is the step end (dt for two inflows). Carried points run from the last one
        // before the step end to the end of the list. E.g. lag 0, dt 1: times [0,1] carry only the
        // point at 0, which sits at -1 after the shift, ahead of the next step's points at 0 and
        // 1.
        int to = 1;
        while ((to < num)&&(tILagged[to] < maxTime)) ++to;
        --to;
        int from = num;
        // Exact comparison: only a last point at the step end itself is left behind; with zero lag
        // the next step re-adds that inflow as its own q1 at time 0, where the shifted point would
        // land.
        if (tILagged[from-1] == maxTime) --from;
        int newNum = from-to;
        double qShort[] = new double[newNum];
        double tShort[] = new double[newNum];
        pos = 0;
        for (int i = to; i < from; i++)
        {
            qShort[pos] = qILagged[i];
            tShort[pos] = tILagged[i];
            ++pos;
        }

        // Stored before gap points are added, so inserted points never reach the next step.
        carryOver.setArrays(qShort, tShort);

        // insert a point wherever lagged times are more than two steps apart
        for (int i = 1; i < num; i++)
        {
            if (tILagged[i] - tILagged[i-1] > 2.0 * dt)
            {
                double tNew;
                double qNew;
                // The inserted point takes the lower flow of the pair and sits one dt from the
                // higher one, so a fall finishes within dt after the higher point and a rise
                // starts within dt before it. E.g. dt 1, (0, 50) then (4, 10): the point (1, 10)
                // goes in.
                if (qILagged[i] < qILagged[i-1])
                {
                    tNew = tILagged[i-1] + dt;
                    qNew = qILagged[i];
                }
                else
                {
                    tNew = tILagged[i] - dt;
                    qNew = qILagged[i-1];
                }
                double qExpanded[] = new double[num + 1];
                double tExpanded[] = new double[num + 1];
                System.arraycopy(tILagged, 0, tExpanded, 0, i);
                System.arraycopy(qILagged, 0, qExpanded, 0, i);
                tExpanded[i] = tNew;
                qExpanded[i] = qNew;
                System.arraycopy(tILagged, i, tExpanded, i + 1, num - i);
                System.arraycopy(qILagged, i, qExpanded, i + 1, num - i);
                tILagged = tExpanded;
                qILagged = qExpanded;
                // The loop goes on from the new point, so a gap still over 2*dt past it gets
                // another point at the same lower flow, e.g. (3, 10) in the case above.
                num = tExpanded.length;
            }
        }

        // One value per dt from 0 through the last lagged time, e.g. a last time of 2.5 with dt 1
        // gives values at 0, 1 and 2.
        int numLag = (int)(tILagged[num - 1] / dt) + 1;
        double qIAtInterval[] = new double[numLag];
        double theta = 0.0;
        for (int i = 0; i < numLag; i++)
        {
            qIAtInterval[i] = interpolateValue(theta, tILagged, qILagged, dt);
            theta += dt;
        }
        return qIAtInterval;
    }

    /**
     * Flow at time x from time-sorted points (yVals times, fofY flows): the first or last flow
     * outside their range, else a line between a lower and an upper point chosen within xSkip of
     * x. E.g. times [0,1,2.5], flows [10,20,40], x 2, xSkip 1: lower index 1, upper index 2,
     * giving 20 + (1/1.5)*20 = 33.33.
     */
    private double interpolateValue(double x, double yVals[], double fofY[], double xSkip)
    {
        if (x < yVals[0])
        {
            return fofY[0];
        }
        if (x > yVals[yVals.length - 1])
        {
            return fofY[fofY.length - 1];
        }
        // lower point: last one at least a step back, else the highest flow within the step before x
        double xLow = x - xSkip;
        int i = 0;
        // minVal starts at 0, so inside the window only a positive flow above the window's earlier
        // flows moves minPos.
        double minVal = 0.0;
        int minPos = 0;
        while ((i < yVals.length) && (yVals[i] < x))
        {
            if (yVals[i] > xLow)
            {
                if (fofY[i] > minVal)
                {
                    minVal = fofY[i];
                    minPos = i;
                }
            }
            else
            {
                minPos = i;
            }
            i++;
        }
        // upper point: highest flow within the step after x
        double xHigh = x + xSkip;
        double maxVal = 0.0;
        int maxPos = 0;
        // The scan resumes at the first time not below x, so a point exactly at x can be the upper
        // point; only a positive flow can be picked.
        while ((i < yVals.length) && (yVals[i] < xHigh))
        {
            if (fofY[i] > maxVal)
            {
                maxVal = fofY[i];
                maxPos = i;
            }
            i++;
        }
        // With no upper point found the lower point is used for both, and the equal-flow check
        // below then returns its flow instead of dividing by a zero time span.
        if (maxPos == 0)
        {
            maxPos = Math.min(minPos, yVals.length - 1);
        }
        if (Math.abs(fofY[maxPos] - fofY[minPos]) < NEAR_ZERO)
         {
        	 return fofY[minPos];
        }
        double newQ = ((x - yVals[minPos]) / (yVals[maxPos] - yVals[minPos])) * (fofY[maxPos] - fofY[minPos]) + fofY[minPos];
        return newQ;
    }

    /**
     * Storage-indication routing over the lagged inflows: starting from the carried inflow,
     * outflow and storage, each interval forms I1 + I2 + 2*S1/theta - O1, equal to O2 +
     * 2*S2/theta, and reads O2 from the routing table, theta being the interval in seconds. The
     * first result is the carried outflow, and the last inflow, outflow and storage are left in
     * carryOver.
     */
    protected double[] attenuateFlow(double dt, LagAndKCarryOver carryOver, double qI[])
    {

        int num = qI.length;
        double qL[] = new double[num];

        // With no positive K the flows are only lagged.
        if (!hasPositiveK())
         {
            System.arraycopy(qI, 0, qL, 0, qI.length);
            return qL;
        }

        // Tables are built with the dt of the call that finds them stale.
        if (!isRoutingTablesReady())
        {
            buildRoutingTables(dt);
        }
        
        double q1;
        double q2;
        double s1;
        
        double s2;
        double theta = dt * SEC_PER_HR;
        // Half a step in hours; K below it at both ends of an interval counts as no attenuation.
        double dT = dt / 2.0;

        s1 = carryOver.getStorageState();
        q1 = carryOver.getInflowState();
        double Q = carryOver.getOutflowState();

        double k1;
        double k2;
        
        L1: { 
	
	         q2 = q1;
	         double qOut = Q;
	         double sOut = s1;
	         qL[0] = Q;
	         for (int i = 1; i < num; i++)
	         {
	             q2 = qI[i];
	             // Has flow units since storage is flow times seconds, e.g. q1 100, q2 200, S1
	             // 720000, theta 3600, Q 100 gives 100 + 200 + 400 - 100 = 600.
	             s2 = (q1 + q2 + ((2.0 * s1) / theta) - Q);
	             // The table pairs outflow with outflow + 2S/theta, so its x for s2 is the
	             // balancing outflow. For constant K 2 h and dt 1 h that value is 5 times outflow,
	             // so s2 600 gives 120 and storage (600-120)*3600/2 = 864000.
	             qOut = routingTable.getXValue(s2);
	             k1 = lookupK(Q);
	             k2 = lookupK(qOut);
	             // Both K values under half a step: outflow follows the inflow, capped at s2.
	             if (k1 < dT && k2 < dT)
	                 qOut = Math.min(q2, s2);
	             else if (k1 < dT || k2 < dT)  {
	                  
	                 // route in four sub-steps using the finer table
	                 double theta2 = (theta / 4.0);
	                 // Exactly one K under half a step: the interval is split in four, inflow
	                 // rising by q2ii each part, each solved on routingTableFine (built for dt/4)
	                 // with the K test at dt/8; after four parts q1 has reached q2.
	                 double q2ii = (q2 - q1) / 4.0;
	                 double dT2 = dT / 4.0;
	
	                 for (int ii = 0; ii < 4; ii++)  {
	                      double q1ii = q1 + q2ii;
	                      s2 = (q1 + q1ii + ((2.0 * s1) / theta2) - Q);
	                      qOut = routingTableFine.getXValue(s2);
	                      double k1ii = lookupK(Q);
	                      double k2ii = lookupK(qOut);
	                      if (k1ii < dT2 || k2ii < dT2) {
	                           qOut = Math.min(q1ii, s2);
	                      }
	                      // Storage at the end of the part, from s2 = O + 2S/theta2 solved for S.
	                      double s2ii = (s2 - qOut) * theta2 / 2.0;
	                      q1 = q1ii;
	                      Q = qOut;
	                      s1 = s2ii;
	                 }
	
	                 q2 = qI[i];
	                 lookupK(qOut);
	                 s2 = qOut + ((2.0 * s1) / theta);
	            }
	            // After the sub-step branch, s2 is restated with the full-step theta from the last
	            // quarter step's storage, so the conversion here yields that storage.
	            sOut = (s2 - qOut) * theta / 2.0;
	            // Values at the interval end become the start of the next interval.
	            qL[i] = qOut;
	            q1 = q2;
	            Q = qOut;
	            s1 = sOut;
	        }
	        // computeRoutingStep passes two inflows, so the loop runs once and these are the
	        // step-end values; with one inflow it does not run and storage stays as carried.
	        carryOver.setInflowState(q2);
	        carryOver.setOutflowState(qOut);
	        carryOver.setStorageState(sOut);

        } //END L1
        
        return qL;
    }

    /**
     * K in hours for an outflow, from the constant or from the outflow K table.
     */
    private double lookupK(double q)
    {
        if (isConstantK())
        {
            return getConstantK();
        }
        else
        {
            return _outflowKTable.getYValue(q);
        }
    }

    /**
     * A non-empty K table counts as positive whatever values it holds.
     */
    private boolean hasPositiveK()
     {
         if (isConstantK())
        {
            return (getConstantK() > 0.0);
        }
        else
        {
            return (_outflowKTable.size() > 0);
        }
    }

    public PairedValues getInflowLagTable()
    {
        return _inflowLagTable;
    }

    public PairedValues getOutflowKTable()
    {
        return _outflowKTable;
    }

    /**
     * Lag does not feed the storage or routing tables, so neither this nor the constant-lag
     * setters mark them stale.
     */
    public void setInflowLagTable(PairedValues table)
    {
        _inflowLagTable = table;
    }

    /**
     * Replaces the table and marks derived tables stale only when either table is null or the new
     * one differs in pair count or in any exact x or y value; an equal table leaves the current
     * object in place.
     */
    public void setOutflowKTable(PairedValues table)
    {
    	if ((_outflowKTable != null)&&(table != null))
    	{
        	boolean diff = false;
        	if (_outflowKTable.getPairCount() == table.getPairCount())
        	{
        		double[] xvals = _outflowKTable.getXArray();
        		double[] yvals = _outflowKTable.getYArray();
        		double[] xvalsNew = table.getXArray();
        		double[] yvalsNew = table.getYArray();
        		int len = xvals.length;
        		for (int i = 0; i < len; i++)
        		{
        			if (xvals[i] != xvalsNew[i])
        			{
        				diff = true;
        				break;
        			}
        			if (yvals[i] != yvalsNew[i])
        			{
        				diff = true;
        				break;
        			}
        		}
        	}
        	else
        	{
        		diff = true;
        	}
        	if (diff)
        	{
                _outflowKTable = table;
                setStorageTableBuilt(false);
        	}
    	}
    	else
    	{
            _outflowKTable = table;
            setStorageTableBuilt(false);
    	}
    }

    public void setIsConstantLag(boolean isConLag)
    {
        _isConstantLag = isConLag;
    }

    public boolean isConstantLag()
    {
        return _isConstantLag;
    }

    /**
     * Only a real change marks the derived tables stale; the storage flag clears the routing flag
     * with it.
     */
    public void setIsConstantK(boolean isConK)
     {
         if (_isConstantK != isConK)
        {
            _isConstantK = isConK;
            setStorageTableBuilt(false);
        }
     }

     public boolean isConstantK()
     {
         return _isConstantK;
     }

     public void setConstantLag(double lag)
     {
         _constantLag = lag;
     }

     public double getConstantLag()
     {
         return _constantLag;
     }

     /**
      * A changed K marks the storage and routing tables for rebuild on next use.
      */
     public void setConstantK(double k)
     {
         if (_constantK != k)
         {
             _constantK = k;
             setStorageTableBuilt(false);
         }
     }

     public double getConstantK()
     {
         return _constantK;
     }

     /**
      * Loads state as the live carry-over and marks it set, so the next step continues from it
      * instead of reseeding, and also into slot func when the slots exist and func is in range;
      * always returns true.
      */
     public boolean setCarryOverState(int func, LagAndKCarryOver state)
     {
         if (this.carryOver == null)
         {
        	this.carryOver = new LagAndKCarryOver();
         }
         carryOver.copyStateFrom(state);
         setCarryOverSet(true);
         if (carryOverStates == null)
        {
            return true;
        }
        if (carryOverStates.length <= func)
       {
           return true;
       }
       carryOverStates[func].copyStateFrom(state);
       return true;
     }

    /**
     * Returns the live object, so changes to it affect the next step.
     */
    public LagAndKCarryOver getCarryOverState()
    {
        return carryOver;
    }

    /**
     * Storage for an outflow from the storage table, built on first use; e.g. constant K 2 h and
     * outflow 100 gives 2*100*3600 = 720000.
     */
    public double findStorage(double qout)
    {
        if (!isStorageTableBuilt())
        {
            buildStorageTable();
        }
        return storageTable.getYValue(qout);
    }

     /**
      * Integrates K over outflow: storage at q is the sum of K*3600*dq from 0 to q. Constant K
      * gives a straight line from (0,0) to LARGE_FLOW; the table branch needs at least one K pair.
      */
     private void buildStorageTable()
     {
         storageTable = new PairedValues();
         if (isConstantK())
         {
             storageTable.addPair(0.0, 0.0);
             double qOut = LARGE_FLOW; // huge flow
             double storage = getConstantK() * qOut * SEC_PER_HR;
             storageTable.addPair(qOut, storage);
         }
         else
         {
             double qOut = 0.0;
             double storage = 0.0;
             storageTable.addPair(qOut, storage);
             int numPairs = _outflowKTable.getPairCount();
             double xvals[] = _outflowKTable.getXArray();
             double yvals[] = _outflowKTable.getYArray();
             int numInterps;
             double prevQ = xvals[0];
             double prevDelta = xvals[0];
             double prevK = yvals[0];
             // Below the first table flow K is held at its first value, e.g. a first pair (50, 2)
             // adds (50, 360000).
             if (xvals[0] > NEAR_ZERO)
             {
                 storage += (prevK * prevDelta * SEC_PER_HR);
                 qOut = xvals[0];
                 storageTable.addPair(qOut, storage);
             }
             for (int i = 1; i < numPairs; i++)
             {
                 numInterps = 1;
                 prevQ = xvals[i-1];
                 double deltaQ = (xvals[i] - xvals[i-1]);
                 double deltaK = (yvals[i] - yvals[i-1]);
                 if (Math.abs(deltaK) > NEAR_ZERO)
                  {
                       // Segments where K changes are cut into steps, each using K at its mid
                       // flow. E.g. deltaQ 500, deltaK 2: (500 + 24)/100 + 1.5 = 6.74, so 6 steps;
                       // a flat segment keeps 1.
                       numInterps = (int)((deltaQ + (C1 * deltaK))/ C2 + 1.5);
                       if (numInterps > 20) numInterps = 20;
                       if (numInterps < 1)  numInterps = 1;
                 }
                 for (int ii = 0; ii < numInterps; ii++)
                  {
                      qOut = xvals[i-1] + ((deltaQ * (ii+1)) / numInterps);
                      double k = _outflowKTable.getYValue( (prevQ+qOut)/2.0 );
                      storage += (k * SEC_PER_HR * (qOut-prevQ));
                      storageTable.addPair(qOut, storage);
                      prevQ = qOut;
                 }
             }
             // Closes the table at LARGE_FLOW using K read at the midpoint of the last span.
             qOut = LARGE_FLOW;
             double k = _outflowKTable.getYValue( (prevQ+qOut)/2.0 );
             storage += (k * SEC_PER_HR * (qOut-prevQ));
             storageTable.addPair(qOut, storage);

         }
         setStorageTableBuilt(true);
     }

     /**
      * Routing tables derive from storage, so marking storage stale marks them stale too; marking
      * it built leaves the routing flag alone.
      */
     private void setStorageTableBuilt(boolean built)
     {
         storageTableBuilt = built;
         if (!built) routingTableBuilt = false;
     }

     private boolean isStorageTableBuilt()
     {
         return storageTableBuilt;
     }

     private boolean isRoutingTablesReady()
     {
         if (!routingTableBuilt) return false;
         if (!isStorageTableBuilt()) return false;
         return true;
     }

     /**
      * The fine table uses a quarter step for attenuateFlow's four-part sub-stepping.
      */
     private void buildRoutingTables(double dt)
     {
         routingTable = new PairedValues();
         fillRoutingTable(dt, routingTable);
         routingTableFine = new PairedValues();
         fillRoutingTable(dt / 4.0, routingTableFine );
         routingTableBuilt = true;
     }

     /**
      * Pairs each storage point's outflow with outflow + 2*storage/theta; e.g. outflow 100 and
      * storage 720000 give 100 + 400 = 500 for dt 1 h, and 100 + 1600 = 1700 for dt 0.25 h.
      */
     private void fillRoutingTable(double dt, PairedValues table)
     {
         double theta = SEC_PER_HR * dt;
         if (!isStorageTableBuilt()) buildStorageTable();
         double qOut[] = storageTable.getXArray();
         double storage[] = storageTable.getYArray();
         int num = storageTable.getPairCount();
         double qoutVal;
         double s1;
         double val2;
         for (int i = 0; i < num; i++)
         {
             qoutVal = qOut[i];
             s1 = storage[i];
             val2 = qoutVal + (2.0 * s1 / theta);
             table.addPair(qoutVal,val2);
         }

     }

    /**
     * Reads a field reflectively, leaving any field this class cannot access to the superclass.
     */
    public Object getFieldObject(Field fld)
    {
        try
        {
            return fld.get(this);
        }
        catch (IllegalAccessException iae)
        {
            return super.getFieldObject(fld);
        }
    }

    /**
     * Writes a field reflectively; on an access or type error the superclass handles it and its
     * result is returned.
     */
    public boolean setFieldObject(Field fld, Object obj)
    {
        try
        {
            fld.set(this, obj);
            return true;
        }
        catch (IllegalAccessException iae)
        {
            return super.setFieldObject(fld, obj);
        }
        catch (IllegalArgumentException iae2)
        {
            return super.setFieldObject(fld, obj);
        }
    }

    /**
     * Each setting goes out as a constant attribute or as paired Inflow/Lag or Outflow/K array
     * elements, chosen only by the constant flags.
     */
    public void outputReport(AltInputReportPreferences pref, org.jdom.Element parentElement)
    {
        // inflow lag
        if (_isConstantLag)
        {
        	parentElement.setAttribute("ConstLag", Double.toString(_constantLag));
        }
        else
        {
            org.jdom.Element innerElement = new org.jdom.Element("Inflow");
            parentElement.addContent(innerElement);
            double[] xvals = _inflowLagTable.getXArray();
            XMLUtilities.createArrayElements(innerElement, xvals);
            innerElement = new org.jdom.Element("Lag");
            parentElement.addContent(innerElement);
            double[] yvals = _inflowLagTable.getYArray();
            XMLUtilities.createArrayElements(innerElement, yvals);
        }
        // outflow k
        if (_isConstantK)
        {
        	parentElement.setAttribute("ConstK", Double.toString(_constantK));
        }
        else
        {
            org.jdom.Element innerElement = new org.jdom.Element("Outflow");
            parentElement.addContent(innerElement);
            double[] xvals = _outflowKTable.getXArray();
            XMLUtilities.createArrayElements(innerElement, xvals);
            innerElement = new org.jdom.Element("K");
            parentElement.addContent(innerElement);
            double[] yvals = _outflowKTable.getYArray();
            XMLUtilities.createArrayElements(innerElement, yvals);
        }
    }
}
