/*
 * Routes flow from an element's upstream node to its downstream node. `initialize` binds both
 * nodes and their flow arrays and must succeed before any compute call. Hindcast either copies a
 * known downstream flow over the lookback steps or falls back to `computeRouting`. Forecast paths
 * always go through `computeRouting`, which concrete subclasses replace. `checkForecastCalc`
 * post-processes the routed `flowSeries` in place: it subtracts seepage, validates and clamps
 * values, and triggers hotstart and element-state saves.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public class Routing extends Function implements AltInputReportInfc {
    transient RssNode inflowNode = null;  // inflow hydrograph node
    transient RssNode outflowNode = null; // routed hydrograph node
    /**
     * These arrays are rebound on every `initialize`. `knownFlowSeries` stays null when the
     * outflow node has no known "Flow" series, which sends hindcast down the routing path.
     */
    transient double[] inflowSeries = null;
    transient double[] flowSeries = null;
    transient double[] knownFlowSeries = null;
    /**
     * Refreshed from the system's hotstart switch each time `shouldCheckHotstart` runs, so it only
     * reflects the last check.
     */
    protected transient boolean _shouldCheckHotstart;
    public static final String FLOW = "Flow";

    public Routing() {
    }

    public Routing(Element e) {
        super(e);
    }

    //  initialize
    public boolean initialize() {
        if (!super.initialize()) {
            return false;
        }

        // set connecting nodes
        inflowNode = null;
        // Everything is cleared first so a failed reinitialization cannot leave references from an
        // earlier run.
        outflowNode = null;
        inflowSeries = null;
        flowSeries = null;
        knownFlowSeries = null;
        // Node 0 feeds the routing and node 1 receives the routed flow.
        inflowNode = element.getNode(0);
        outflowNode = element.getNode(1);
        if (inflowNode == null || outflowNode == null) {
            element.getSystem().printErrorMessage("Routing.intialize: failed to get connecting nodes");
            element.getSystem().printErrorMessage("Element: " + element.getName());
            return false;
        }

        inflowSeries = inflowNode.getTSArray(VID_NODE_FLOW);
        flowSeries = outflowNode.getTSArray(VID_NODE_FLOW);
        if (inflowSeries == null || flowSeries == null) {
            element.getSystem().printErrorMessage("Routing.intialize: failed to get flow time series");
            element.getSystem().printErrorMessage("Element: " + element.getName());
            return false;
        }
        // A missing known-flow series is not an error here, unlike the two flow series above.
        knownFlowSeries = outflowNode.getTSArray(FLOW, true); // known flow time series

        return true;
    }

    //  computeHindcast
    public int computeHindcast(RunTimeWindow rtw, int lck) {
        RunTimeStep rts = new RunTimeStep(rtw);
        // Hindcast covers indices 0 through the last lookback step inclusive; e.g. 3 lookback
        // steps give nstep 4 and indices 0 to 3.
        rts.step = 0;
        rts.nstep = rtw.getNumLookbackSteps() + 1;
        rts.flag = lck;

        // without known flow (or for a nonzero flag) route normally
        if (knownFlowSeries == null || lck != 0) {
            return computeRouting(rts);
        }

        // copy the known flow and ensure it is valid at each hindcast time step
        for (int t = rts.step; t < rts.nstep; t++) {
            // Values are copied step by step; an invalid one stops the copy with error code 1,
            // leaving earlier steps already overwritten.
            flowSeries[t] = knownFlowSeries[t];
            if (!RMAConst.isValidValue(flowSeries[t])) {
                element.getSystem().printErrorMessage("Routing.getHindcastEquation: known flow TS empty or invalid");
                element.getSystem().printErrorMessage("Element: " + element.getName());
                element.getSystem().printErrorMessage("Date and Time: " + rts.dateTimeString());
                return 1;
            }
        }
        return 0;
    }

    public int computeForecast(RunTimeWindow rtw, int lck) {
        RunTimeStep rts = new RunTimeStep(rtw);
        // Forecast starts at the first index after the hindcast range built in `computeHindcast`.
        rts.step = rtw.getNumLookbackSteps() + 1;
        rts.nstep = rtw.getNumSteps() - rtw.getNumLookbackSteps();
        rts.flag = lck;
        return computeRouting(rts);
    }

    public int computeForecastStep(RunTimeStep rts) {
        return computeRouting(rts);
    }

    /**
     * The base version only reports an error and returns 1, so a subclass that does not override
     * it fails every compute call.
     */
    public int computeRouting(RunTimeStep rts) {
        element.getSystem().printErrorMessage("Routing.computeRouting: Method not defined for class " + getClass().getName());
        element.getSystem().printErrorMessage("Element: " + element.getName());
        return 1;
    }

    public int checkForecastCalc(RunTimeStep rts, boolean isLast) {
        // Unlike the hindcast loop, nstep here is a count of steps offset from `rts.step`.
        for (int i = 0; i < rts.nstep; i++) {
            int t = rts.step + i;  // time index
            // calc seepage unless the flag is 2 or 3
            if (element != null && rts.flag != 2 && rts.flag != 3) {
                flowSeries[t] -= element.calcSeepageFlow(flowSeries[t]);
            }
            if (!RMAConst.isValidValue(flowSeries[t])) {
                element.getSystem().printErrorMessage("Routing.checkForecastCalc: invalid flow calculation");
                element.getSystem().printErrorMessage("Flow (cfs) = " + flowSeries[t]);
                element.getSystem().printErrorMessage("Element: " + element.getName());
                element.getSystem().printErrorMessage("Date and Time: " + rts.dateTimeString(t));
                return 1;
            }
            // Negative flows are clamped only on the last pass and never for flag 2; e.g. -5
            // becomes 0.
            if (rts.flag != 2 && isLast) {
                if (flowSeries[t] < 0.) {
                    flowSeries[t] = 0.;
                }
            }
            // save the hotstart of the top parent element when the system asks for it at this step
            if (shouldCheckHotstart() && rts != null && getSystem().hotstartEnabled) {
                if (getSystem().shouldSaveHotstartAtTimeStep(t, rts.flag)) {
                    List saveSet = new ArrayList<>(1);
                    // Only the element's top parent is passed, so the hotstart saved is that of
                    // the whole parent structure.
                    saveSet.add(element.getTopParent());

                    getSystem().saveHotstart(t, rts.flag, saveSet);
                }
            }
            // save the element state at the last routing step
            if (t == rts.rtw.getForecastSteps() - rts.rtw.getNumRoutingSteps() - 1) {
                element.saveElementState(4);
            }
        }
        return 0;
    }

    private boolean shouldCheckHotstart() {
        _shouldCheckHotstart = getSystem().hotstartEnabled;
        return _shouldCheckHotstart;
    }

    public String toString() {
        // Checks run in order, so a subclass of an earlier listed class would get that earlier
        // label. Classes not listed fall back to the parent's text.
        if (this instanceof CoefRouting) {
            return ("Coefficent Routing");
        } else if (this instanceof MuskingumRouting) {
            return ("Muskingum");
        } else if (this instanceof MuskingumCunge8ptRouting) {
            return ("Muskingum Cunge 8Point");
        } else if (this instanceof MuskingumCungeRouting) {
            return ("Muskingum Cunge");
        } else if (this instanceof MuskingumCungePrismRouting) {
            return ("Muskingum Cunge Prism");
        } else if (this instanceof NullRouting) {
            return ("Null");
        } else if (this instanceof SsarrRouting) {
            return ("Ssarr");
        } else if (this instanceof PulsChannelRouting) {
            return ("Puls Channel");
        } else if (this instanceof PulsChannelRoutingWithLosses) {
            return ("Puls Channel with Losses");
        } else if( this instanceof WorkingRDRouting){
            return "Working RD";
        } else if( this instanceof LagAndKRouting){
            return "Lag & K";
        }
        return super.toString();
    }

    public Object getFieldObject(Field field) {
        try {
            // Reads the field on this instance; an inaccessible field is left to the parent class
            // to resolve.
            return field.get(this);
        } catch (IllegalAccessException e2) {
            return super.getFieldObject(field);
        }
    }

    public boolean setFieldObject(Field field, Object Object) {
        try {
            // Access failures and type mismatches both defer to the parent's setter, whose return
            // value is passed through.
            field.set(this, Object);
            return true;
        } catch (IllegalAccessException e2) {
            return super.setFieldObject(field, Object);
        } catch (IllegalArgumentException e3) {
            return super.setFieldObject(field, Object);
        }
    }

    /**
     * Routing adds nothing to the alternative input report.
     */
    public void outputReport(AltInputReportPreferences prefs, org.jdom.Element elem) {
    }
}
