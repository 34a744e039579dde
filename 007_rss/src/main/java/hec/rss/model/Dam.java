/*
 * Computes the uncontrolled release of a dam as weir flow over its crest plus optional leakage
 * read from an elevation-to-flow table. initialize binds transient time series: the pool elevation
 * series of the parent reservoir, the flow series at the upstream and downstream nodes, and the
 * flow-setting series of the adjustable parameter. Each compute step reads elevation, derives a
 * release, writes it to both node series and the flow-setting series, and pins the adjustable
 * parameter to that value. The compute methods return 1 and do nothing unless initialize has
 * succeeded first. setupForSerialization gives the leakage table its DSS file and pathname before
 * saving.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

public class Dam extends ControlStructure implements AltInputReportInfc {
    /**
     * Negative infinity means the crest elevation is unset; getRelease adds no weir flow until
     * both this and _topLength have been set.
     */
    double _topOfDam = Double.NEGATIVE_INFINITY;
    double _topLength = Double.NEGATIVE_INFINITY;
    double _weirCoef = 0.30;
    PairedValues _leakageValues = new PairedValues();
    boolean _computesLeakage = false;
    /**
     * Transient series bound by initialize and never serialized; they are null before initialize
     * and after a failed one.
     */
    transient doubleArrayContainer storageContainer;
    transient doubleArrayContainer upstreamContainer;
    transient doubleArrayContainer releaseContainer;
    transient doubleArrayContainer flowSettingContainer;

    public Dam() {
    }

    public Dam(Element element) {
        super(element);
    }

    public double getEstimatedFlow(RunTimeStep step, double startStor, double endStor) {
        if (step.isPerAvgTimeStep()) {
            // Period-average steps delegate to the inherited periodAverageFlow over the step's
            // duration in seconds; instantaneous steps take the release at the end elevation.
            return this.periodAverageFlow(startStor, endStor, step.getTimeStepSeconds());
        }
        return this.getRelease(endStor);
    }

    @Override
    public double getEstimatedFlow(RunTimeStep step, int numTargets) {
        if (this.releaseContainer == null) {
            return 0.0;
        }
        // Index of the previous step, clamped to 0 so that step 0 falls back to itself.
        int st = step.step - 1;
        if (st < 0) {
            st = 0;
        }
        // Prefers the release already stored for this step, then the previous step's release, and
        // returns 0 when both are undefined.
        if (!RMAConst.isUndefinedValue(this.releaseContainer.array[step.step])) {
            return this.releaseContainer.array[step.step];
        }
        if (!RMAConst.isUndefinedValue(this.releaseContainer.array[st])) {
            return this.releaseContainer.array[st];
        }
        return 0.0;
    }

    @Override
    public double getEstimatedROI(RunTimeStep step, int numTargets) {
        // A rate of change needs a previous step, so step 0 gives 0, as does an undefined release
        // at either step.
        int st = step.step - 1;
        if (st < 0) {
            return 0.0;
        }
        if (this.releaseContainer == null) {
            return 0.0;
        }
        if (RMAConst.isUndefinedValue(this.releaseContainer.array[step.step]) || RMAConst.isUndefinedValue(this.releaseContainer.array[st])) {
            return 0.0;
        }
        // Change per step scaled to a change per hour: a release going from 1000 to 1200 over a
        // 60-minute step gives 200 / 60 * 60 = 200, and over a 30-minute step it gives 400. A
        // falling release gives a negative value.
        double roi = (this.releaseContainer.array[step.step] - this.releaseContainer.array[st]) / step.getTimeStepMinutes() * 60.0;
        return roi;
    }

    @Override
    public double getEstimatedROD(RunTimeStep step, int numTargets) {
        int st = step.step - 1;
        if (st < 0) {
            return 0.0;
        }
        if (this.releaseContainer == null) {
            return 0.0;
        }
        if (RMAConst.isUndefinedValue(this.releaseContainer.array[step.step]) || RMAConst.isUndefinedValue(this.releaseContainer.array[st])) {
            return 0.0;
        }
        // Mirror of getEstimatedROI with the difference reversed, so it is positive when the
        // release falls.
        double rod = (this.releaseContainer.array[st] - this.releaseContainer.array[step.step]) / step.getTimeStepMinutes() * 60.0;
        return rod;
    }

    @Override
    public void setupForSerialization() {
        super.setupForSerialization();
        if (this._leakageValues == null) {
            return;
        }
        // A part is the top parent's name, B part joins the dam name and "Leakage" with "-", and C
        // part names the elevation-flow pair; the file is the system's paired-data DSS file.
        DSSPathname pathname = new DSSPathname();
        DSSPathPartGenerator pathGen = new DSSPathPartGenerator();
        String model = this.getElement().getTopParent().getName();
        List<String> names = new ArrayList<String>();
        names.add(model);
        pathname.setAPart(pathGen.generatePathnamePart(names, ""));
        names.clear();
        names.add(this.getName());
        names.add("Leakage");
        pathname.setBPart(pathGen.generatePathnamePart(names, "-"));
        pathname.setCPart(Parameter.getParamString(Parameter.PARAMID_ELEV) + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW));
        String dssFile = this.getElement().getSystem().getDssPairedDataFilePath();
        String id = pathname.getPathname();
        this._leakageValues.setDssIdentifer(new DSSIdentifier(dssFile, id));
        this._leakageValues.setParamXId(Parameter.PARAMID_ELEV);
        this._leakageValues.setParamYId(Parameter.PARAMID_FLOW);
        this._leakageValues.setUnitSystem(this.getUnitSystem());
    }

    public boolean getComputesLeakage() {
        return this._computesLeakage;
    }

    public void setComputesLeakage(boolean compute) {
        this._computesLeakage = compute;
    }

    @Override
    public synchronized Object clone() {
        // Gives the clone its own copy of the leakage table, so editing one dam's table does not
        // change the other's.
        Dam dam = (Dam)super.clone();
        if (this._leakageValues != null) {
            dam._leakageValues = (PairedValues)this._leakageValues.clone();
        }
        return dam;
    }

    public boolean hasLeakageValues() {
        // Leakage counts only when it is enabled and the table holds at least one pair; turning it
        // off keeps the table.
        if (!this._computesLeakage) {
            return false;
        }
        if (this._leakageValues == null) {
            return false;
        }
        if (this._leakageValues.size() <= 0) {
            return false;
        }
        return true;
    }

    public PairedValues getLeakageValues() {
        // Resets the unit system and axis parameters on every call, so the returned table matches
        // the dam's current unit system.
        this._leakageValues.setUnitSystem(this.getUnitSystem());
        this._leakageValues.setParamXId(Parameter.PARAMID_ELEV);
        this._leakageValues.setParamYId(Parameter.PARAMID_FLOW);
        return this._leakageValues;
    }

    public void setLeakageValues(PairedValues values) {
        this._leakageValues = values;
    }

    @Override
    public int computeHindcastStep(RunTimeStep step) {
        // Hindcast needs both node series; returns 1 when initialize has not bound them.
        if (this.releaseContainer == null || this.upstreamContainer == null) {
            return 1;
        }
        // Hindcast forces the release to zero. It is written first because the upstream flow and
        // the flow setting below copy it; this also relies on initialize having set
        // flowSettingContainer.
        this.releaseContainer.array[step.step] = 0.0;
        // The upstream node flow equals the release, so the dam passes the same flow on both
        // sides.
        this.upstreamContainer.array[step.step] = this.releaseContainer.array[step.step];
        // Setting max and min to the same value leaves the adjustable parameter no room to move
        // from it.
        this.adjustableParam.setMaxValue(this.releaseContainer.array[step.step]);
        this.adjustableParam.setMinValue(this.releaseContainer.array[step.step]);
        this.adjustableParam.setValue(this.releaseContainer.array[step.step]);
        this.flowSettingContainer.array[step.step] = this.releaseContainer.array[step.step];
        return 0;
    }

    @Override
    public boolean initialize() {
        // Cleared first so a failed initialize leaves the compute methods returning 1 instead of
        // using series from an earlier run.
        this.upstreamContainer = null;
        this.releaseContainer = null;
        this.storageContainer = null;
        if (!super.initialize()) {
            return false;
        }
        // Node 0 is taken as upstream and node 1 as downstream; both must exist.
        RssNode upNode = this.element.getNode(0);
        RssNode downNode = this.element.getNode(1);
        if (upNode == null || downNode == null) {
            this.printErrorMessage("initialize", "failed to load up and down stream nodes");
            return false;
        }
        Element topParent = this.element.getTopParent();
        if (!(topParent instanceof ReservoirElement)) {
            this.printErrorMessage("initialize", "no parent reservoir");
            return false;
        }
        // Despite its name, storageContainer holds pool elevation, which is what getRelease and
        // periodAverageFlow are given.
        this.storageContainer = ((ReservoirElement)topParent).getStorageFunction().getTSContainer(VID_POOL_ELEV);
        this.upstreamContainer = upNode.getTSContainer(VID_NODE_FLOW);
        this.releaseContainer = downNode.getTSContainer(VID_NODE_FLOW);
        if (this.storageContainer == null || this.releaseContainer == null || this.upstreamContainer == null) {
            this.printErrorMessage("initialize", "failed to load elevation or flow time-series");
            return false;
        }
        if (this.adjustableParam == null) {
            this.adjustableParam = this.getAdjustableParameter();
        }
        this.flowSettingContainer = this.getTSContainer(VID_ADJPARAM_FLOW);
        if (this.flowSettingContainer == null) {
            // Clears the other series again so that this late failure also leaves the compute
            // methods inactive.
            this.upstreamContainer = null;
            this.releaseContainer = null;
            this.storageContainer = null;
            this.printErrorMessage("initialize", "failed to load flow setting time-series");
            return false;
        }
        // Links the adjustable parameter to the series that each compute step fills.
        this.adjustableParam.setValueTSContainer(this.flowSettingContainer);
        return true;
    }

    @Override
    public int computeForecastStep(RunTimeStep step) {
        if (this.upstreamContainer == null) {
            return 1;
        }
        if (this.releaseContainer == null) {
            return 1;
        }
        if (this.storageContainer == null) {
            return 1;
        }
        if (step.isPerAvgTimeStep()) {
            // Averages from the previous step's elevation to this step's; step 0 has no previous
            // step, so it uses its own elevation as both start and end.
            if (step.step > 0) {
                int prev = step.step - 1;
                this.releaseContainer.array[step.step] = this.periodAverageFlow(this.storageContainer.array[prev], this.storageContainer.array[step.step], step.getTimeStepSeconds());
            } else {
                int prev = 0;
                this.releaseContainer.array[step.step] = this.periodAverageFlow(this.storageContainer.array[prev], this.storageContainer.array[step.step], step.getTimeStepSeconds());
            }
        } else {
            this.releaseContainer.array[step.step] = this.getRelease(this.storageContainer.array[step.step]);
        }
        // Same propagation as in hindcast: upstream flow, adjustable parameter and flow setting
        // all take the new release.
        this.upstreamContainer.array[step.step] = this.releaseContainer.array[step.step];
        this.adjustableParam.setMaxValue(this.releaseContainer.array[step.step]);
        this.adjustableParam.setMinValue(this.releaseContainer.array[step.step]);
        this.adjustableParam.setValue(this.releaseContainer.array[step.step]);
        this.flowSettingContainer.array[step.step] = this.releaseContainer.array[step.step];
        return 0;
    }

    @Override
    public int computeForecastStep(RunTimeStep step, double[] dt, double[] elev, int sampleNumber) {
        // Variant fed with elevations sampled inside the step; the period-average case passes the
        // dt and elev arrays straight to periodAverageFlow.
        double prevElev;
        int prev;
        if (this.upstreamContainer == null) {
            return 1;
        }
        if (this.releaseContainer == null) {
            return 1;
        }
        if (this.storageContainer == null) {
            return 1;
        }
        if (step.isPerAvgTimeStep()) {
            this.releaseContainer.array[step.step] = this.periodAverageFlow(dt, elev, sampleNumber);
        } else {
            // The instantaneous case takes the elevation at index sampleNumber - 1, so it needs
            // sampleNumber of at least 1.
            prev = sampleNumber - 1;
            prevElev = elev[prev];
            this.releaseContainer.array[step.step] = this.getRelease(prevElev);
        }
        this.upstreamContainer.array[step.step] = this.releaseContainer.array[step.step];
        this.adjustableParam.setMaxValue(this.releaseContainer.array[step.step]);
        this.adjustableParam.setMinValue(this.releaseContainer.array[step.step]);
        this.adjustableParam.setValue(this.releaseContainer.array[step.step]);
        this.flowSettingContainer.array[step.step] = this.releaseContainer.array[step.step];
        return 0;
    }

    @Override
    public double computeSubStepFlow(RunTimeStep step, double subStepElev, double endStepElev) {
        double flow = 0.0;
        // The sub-step elevation is not used; the flow is the release at the end-of-step
        // elevation.
        return this.getRelease(endStepElev);
    }

    @Override
    public double getRelease(double elev) {
        double flow = 0.0;
        if (this._topOfDam == Double.NEGATIVE_INFINITY || this._topLength == Double.NEGATIVE_INFINITY) {
            flow = 0.0;
        } else if (elev > this._topOfDam) {
            // Weir formula coefficient times crest length times head to the 1.5 power. With crest
            // 100, length 50 and elevation 104 the head is 4, giving 3.0 * 50 * 8 = 1200. At or
            // below the crest the weir term is 0. Unit system 2 uses 1.65 instead of 3.0.
            double weirCoef = 3.0;
            if (this.getUnitSystem() == 2) {
                weirCoef = 1.65;
            }
            flow = weirCoef * this._topLength * Math.pow(elev - this._topOfDam, 1.5);
        }
        // Leakage interpolated at the same elevation is added even when the crest is unset or the
        // pool is below it.
        if (this.hasLeakageValues()) {
            flow += this._leakageValues.interpolateValue(elev);
        }
        return flow;
    }

    public void getTopOfDam(ParamDouble topDam) {
        // Fills the caller's object with the value, tagged as an elevation in the dam's unit
        // system.
        topDam.setValue(this._topOfDam);
        topDam.setUnitSystem(this.getUnitSystem());
        topDam.setParameterId(Parameter.PARAMID_ELEV);
    }

    public void setTopOfDam(ParamDouble topDam) {
        // Only the value is copied; the argument's unit system and parameter are not read.
        this._topOfDam = topDam.getValue();
    }

    public double getTopOfDam() {
        return this._topOfDam;
    }

    public void getWidthOfDam(ParamDouble width) {
        // The width is the crest length used in the weir formula.
        width.setValue(this._topLength);
        width.setParameterId(Parameter.PARAMID_WIDTH);
        width.setUnitSystem(this.getUnitSystem());
    }

    public void setWidthOfDam(ParamDouble width) {
        this._topLength = width.getValue();
    }

    public double getWidthOfDam() {
        return this._topLength;
    }

    public void setTopOfDam(double topDam) {
        this._topOfDam = topDam;
    }

    public void setWidthOfDam(double width) {
        this._topLength = width;
    }

    public double getWeirCoef() {
        return this._weirCoef;
    }

    public void setWeirCoef(double weirCoef) {
        this._weirCoef = weirCoef;
    }

    @Override
    public void updateTSProxyList() {
        if (this.element == null) {
            return;
        }
        // Adds a flow proxy to each node and a flow-setting proxy to the dam, each only when
        // missing, so repeated calls add nothing twice. initialize later fetches these series
        // through getTSContainer.
        RssNode node = this.element.getNode(0);
        if (node != null && node.getTSRecordProxy(VID_NODE_FLOW) == null) {
            node.addTSRecordProxy(VID_NODE_FLOW);
        }
        if ((node = this.element.getNode(1)) != null && node.getTSRecordProxy(VID_NODE_FLOW) == null) {
            node.addTSRecordProxy(VID_NODE_FLOW);
        }
        if (this.getTSRecordProxy(VID_ADJPARAM_FLOW) == null) {
            this.addTSRecordProxy(VID_ADJPARAM_FLOW);
        }
    }

    @Override
    public Object getFieldObject(Field field) {
        try {
            // Reads the field reflectively on this instance and hands it to the superclass when
            // access is refused.
            return field.get(this);
        }
        catch (IllegalAccessException ex) {
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(Field field, Object obj) {
        try {
            // Falls back to the superclass both when access is refused and when the value does not
            // fit the field's type.
            field.set(this, obj);
            return true;
        }
        catch (IllegalAccessException ex) {
            return super.setFieldObject(field, obj);
        }
        catch (IllegalArgumentException ex) {
            return super.setFieldObject(field, obj);
        }
    }

    @Override
    public void outputReport(AltInputReportPreferences prefs, org.jdom.Element el) {
        // An unset crest elevation or length is written as "-Infinity".
        el.setAttribute("Elev_At_Top", Double.toString(this._topOfDam));
        el.setAttribute("Length_At_Top", Double.toString(this._topLength));
    }
}
