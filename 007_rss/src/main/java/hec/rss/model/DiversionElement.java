package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;

/**
 * Diversion element class For modeling a conveyance that can move water from one reach to another.
 *
 **/
public class DiversionElement extends Element implements SeepageConstants, ReleaseElement, AltInputReportInfc {
    // Defines that the name of the control node used by the Diversion
    public static final String CONTROL_STR = " Cntrl";
    // Demarcates that the name of the hindcast node used
    // by the Diversion
    public static final String KNOWN_DIVERSION = " Hindcast";
    /** constant seepage */
    double _constSeepage = Double.NEGATIVE_INFINITY;
    /** seepage value used when seepage is computed as return ratio */
    double _returnRatio = 1.0;

    /** tabular seepage values */
    PairedValues _seepageValues = new PairedValues();

    /** type of seepage ( 0=constant, 1=tabular, 2=ratio ) */
    int _seepageType = 0;

    /** used for display */
    WorldPt _referencePt = new WorldPt();

    /** used for display */
    WorldLine _line = new WorldLine();

    /** control node for the diversion */
    RssNode _cntrlNode = null;

    int _inFlowType = 0;

    boolean _computeDuringUnReg = false;

    /** id of the diversion project */
    long _diversionProjectId = Long.MIN_VALUE;

    /**
     * Constructor. Creates a new instance of DiversionElement
     */
    public DiversionElement() {}

    /**
     * Constructor. Creates a new instance of DiversionElement
     *
     * @param system the RssSystem this element belongs to
     * @param index the elements index in the RssSystem
     */
    public DiversionElement(RssSystem system, int index) {
        super(system, index);
    }

    /**
     * returns the list of elements that are linked to in one direction
     *
     * @param direction 0=upstream, 1=downstream
     *
     *  @return list of <code>Element</code>s
     */
    @Override
    public List<Element> getLinkedElementList(int direction) {
        if (direction == 0) {
            // upstream side
            return super.getLinkedElementList(direction);
        } else {
            // downstream
            List<Element> supers = this.getSourceElement().getLinkedElementList(1);
            // The list is walked backwards so that removing entries does not shift the indices
            // still to be visited.
            for (int i = supers.size() - 1; i >= 0; --i) {
                Element e = supers.get(i);
                if (e instanceof DiversionElement) {
                    supers.remove(i);
                }
            }
            return supers;
        }
    }

    /** computes the diversion volume for the given time step */
    public double getDiversionVolume(RunTimeStep rts) {
        // This assumes child element 0 is the control element, whose function is an
        // AdjustableDiversion; createControlElement sets it up that way.
        AdjustableDiversion diversion = (AdjustableDiversion) getChildElementAt(0).getFunction();
        double valu = diversion.getController().getRuleValue(diversion.getAdjustableParameter(), rts);
        // Negative infinity is the rule's "no value" marker. It becomes a zero volume, so no
        // undefined number reaches the storage arithmetic.
        if (valu == Double.NEGATIVE_INFINITY) {
            return 0.0;
        }
        double volume = 0.0;
        // A period-average step uses the current rule value as the flow over the whole step.
        // Otherwise the volume uses the mean of the previous and current values (trapezoid). For
        // example, 100 and 200 over a 3600 s step give 150 * 3600 / DSDT_TO_Q.
        if (rts.isPerAvgTimeStep()) {
            volume = (valu) * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
        } else {
            // The step index is moved back by one so the rule can be evaluated at the previous
            // step, then put back. Any early return between these lines would leave rts on the
            // wrong step for every later caller.
            int i = rts.step;
            rts.step--;
            // On the first step there is no previous step, so the current step is evaluated twice
            // and the average equals the current value.
            if (rts.step < 0) {
                rts.step = 0;
            }

            double prevValu = diversion.getController().getRuleValue(diversion.getAdjustableParameter(), rts);
            rts.step = i;
            // A missing previous value falls back to the current one, so the average collapses to
            // the current rate instead of producing negative infinity.
            if (prevValu == Double.NEGATIVE_INFINITY) {
                prevValu = valu;
            }

            volume = 0.5 * (prevValu + valu) * rts.getTimeStepSeconds() / Storage.DSDT_TO_Q;
        }
        return volume;
    }

    /**
     * Adds the state variables referenced by the controller's rules to the input List
     *
     * @param v a List of state variables
     */
    public void getReferencedStateVariables(List v) {
        if (v == null) {
            return;
        }

        List rv = getController().getRuleVector();
        for (int i = 0, imax = rv.size(); i < imax; i++) {
            Rule rule = (Rule) rv.get(i);

            if (rule == null) {
                continue;
            }

            rule.getReferencedStateVariables(v);
        }
    }

    /**
     * gets the rule connectivity references of the controller.
     *
     * @return the controller's rule connectivity references, or null if there is no controller
     */
    @Override
    public List getRuleConnectivityRefs() {
        Controller c = getController();

        if (c == null) {
            return null;
        }

        return c.getRuleConnectivityRefs(true);
    }

    /**
     * disconnects the Diversion from its downstream element
     */
    public void disconnectDownstream(double deltaE, double deltaN) {
        RssNode downNode = getDownstreamNode();
        if (downNode == null) {
            return;
        }

        // The node is detached from both sides so that neither the diversion nor the downstream
        // element keeps a reference to it.
        this.removeNode(downNode); // remove node from the diversion
        Element downElement = downNode.getDownstreamElement();
        if (downElement != null) {
            downElement.removeNode(downNode); // remove node from the element downstream of the diversion
        }
        // The line end is moved only when both offsets are nonzero. A shift along just one axis
        // leaves the line unchanged.
        if (deltaE != 0.0 && deltaN != 0.0) {
            WorldPt wp = new WorldPt(downNode.getLocation());
            wp.n = wp.n + deltaN;
            wp.e = wp.e + deltaE;
            getLine().getLastPt().init(wp);
        }
        this.setModified(true);
    }

    /** Gets the TSRecordProxies computed by this element. */
    @Override
    public Vector getComputedTSRecordProxies() {
        Vector v = new Vector();
        for (int i = 0; i < _nodeVector.size(); i++) {
            RssNode node = (RssNode) _nodeVector.elementAt(i);
            if (node == null || node.getTSRecordProxy(VID_NODE_FLOW) == null) {
                continue;
            }

            v.addElement(node.getTSRecordProxy(VID_NODE_FLOW));
        }
        return v;
    }

    @Override
    public void updateDecisions(RunTimeStep rts, int scenario) {
        // do nothing
    }

    /**
     *
     * calculates the decisions for this step.
     *
     * @return 100 on the first step after the lookback period of scenario 0, otherwise 0
     */
    public int updateOperations(RunTimeStep rts, int scenario, boolean initialUpdate) {
        // Only scenario 0 signals, and only on the first step after the lookback period (lookback
        // steps + 1). All other calls return 0.
        if (scenario != 0 || rts.step != rts.rtw.getNumLookbackSteps() + 1) {
            return 0;
        }
        return 100;
    }

    /* not used for diversion - overridden to do nothing */
    @Override
    public int initForecastOperations(RunTimeWindow rtw) {
        return 0;
    }

    public long getDiversionProjectId() {
        return _diversionProjectId;
    }

    public void setDiversionProjectId(long i) {
        _diversionProjectId = i;
    }

    /**
     * Method to allow a RssObject to have transient data that should be available until serialization, but then cleared out for
     * serialization.
     */
    @Override
    public void setupForSerialization() {
        // This rebuilds the seepage curve's DSS path on every save from the top parent's name, a
        // "Seepage" B part and a flow-flow C part. Renaming the parent therefore changes where the
        // curve is stored.
        super.setupForSerialization();
        if (_seepageValues == null) {
            return;
        }

        // set seepage curve dss pathname and parameters stuff
        DSSPathname path = new DSSPathname();
        DSSPathPartGenerator generator = new ShortPathPartGenerator();

        // a-part
        String apart = getTopParent().getName();
        List list = new ArrayList();
        list.add(apart);
        path.setAPart(generator.generatePathnamePart(list, ""));

        // b-part
        list.clear();
        list.add("Seepage");
        RssSystem system = getSystem();
        String bpart;
        // When a system exists, it makes the B part unique among its paths. Without a system, the
        // plain generator result is used.
        if (system != null) {
            bpart = system.generateUniquePathPart(list, "-");
        } else {
            bpart = generator.generatePathnamePart(list, "-");
        }
        path.setBPart(bpart);

        // c-part
        String val = Parameter.getParamString(Parameter.PARAMID_FLOW) + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW);
        path.setCPart(val);

        // Without a system, no paired data file name is available.
        String fname = system != null ? system.getDssPairedDataFilePath() : null;
        String pname = path.getPathname();

        // set paired data values parameters and path
        _seepageValues.setDssIdentifer(new DSSIdentifier(fname, pname));
        _seepageValues.setParamXId(Parameter.PARAMID_FLOW);
        _seepageValues.setParamYId(Parameter.PARAMID_FLOW);
        _seepageValues.setUnitSystem(this.getUnitSystem());
    }

    // accessor method
    public Controller getController() {
        ControlStructure cs = getControlElement();
        if (cs instanceof AdjustableDiversion) {
            return ((AdjustableDiversion) cs).getController();
        }
        return null;
    }

    /**
     * Overrides the inherited clone() method. <p> Creates a duplicate of this instance with its own copy of the seepage values.
     *
     */
    @Override
    public synchronized Object clone() {
        DiversionElement element = (DiversionElement) super.clone();
        // The seepage table gets its own copy so that edits to the clone do not change this
        // element's curve.
        if (_seepageValues != null) {
            element._seepageValues = (PairedValues) _seepageValues.clone();
        }
        return element;
    }

    /**
     * Overrides the inherited setActive(boolean b) method. <p> Also sets the active state of the child elements.
     *
     */
    @Override
    public void setActive(boolean b) {
        // Children are switched before the element itself, so the control element and the reach
        // always follow the diversion's active state.
        Enumeration enumeration = _elemVector.elements();
        while (enumeration.hasMoreElements()) {
            ((Element) enumeration.nextElement()).setActive(b);
        }
        super.setActive(b);
    }

    /**
     * Method to disassociate the passed-in RssNode from this object. <br> This is an override of the parent class's method.
     * @param node	RssNode to disassociate from this object
     */
    @Override
    public void removeNode(RssNode node) {
        // Removing the downstream node also disposes of the reach child at index 1, because
        // addNode built that reach around the downstream node. The reach is removed before the
        // base class drops the node.
        if (node == getDownstreamNode() && hasReach()) {
            Element rch = (Element) _elemVector.elementAt(1);
            rch.dispose();
            _elemVector.removeElementAt(1);
        }

        super.removeNode(node);
    }

    /**
     * gets the AdjustableDiversion function name and format it for controller initialization
     */
    public String getControllerName() {
        // The controller name joins the diversion name and the control element name with a
        // semicolon.
        return this.getName() + ";" + ((Element) _elemVector.elementAt(0)).getName();
    }

    /**
     * Returns the control element which represents this controller function.
     */
    public ControlStructure getControlElement() {
        return (ControlStructure) ((Element) _elemVector.elementAt(0)).getFunction();
    }

    /**
     * Method to see if this object has an associated reach.
     *
     * @return true if object has an associated reach, false otherwise.
     */
    public boolean hasReach() {
        if (_elemVector.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * gets the reach element of the diversion
     *
     * @return Element - the reach element
     */
    public Element getReachElement() {
        if (!hasReach()) {
            return null;
        }
        return (Element) _elemVector.elementAt(1);
    }

    /**
     * The source is the element downstream of this diversion's upstream node, which is the element
     * the water is taken from. It is null until an upstream node is attached.
     */
    public Element getSourceElement() {
        RssNode node = getUpstreamNode();
        if (node == null) {
            return null;
        }
        return node.getDownstreamElement();
    }

    /**
     * computes this function and sets its results at the specified location in the TSRecord for this object.
     *
     * @see hec.model.RunTimeStep
     *
     * @param rts the current run-time step
     *
     * @return int msg status; 0 = no errors; otherwise error encountered.
     */
    @Override
    public int computeHindcastStep(RunTimeStep rts) {
        int answer = 0;
        // Children are computed in index order: the control element first, then the reach. The
        // first nonzero status stops the step and is returned unchanged. Inactive or null children
        // are skipped.
        for (int i = 0, imax = _elemVector.size(); i < imax; i++) {
            Element e = (Element) _elemVector.elementAt(i);
            if (e == null || !e.isActive()) {
                continue;
            }

            answer = e.computeHindcastStep(rts);
            if (answer != 0) {
                return answer;
            }
        }

        return 0;
    }

    /**
     * computes this function and sets its results at the specified location in the TSRecord for this object.
     *
     * @see hec.model.RunTimeStep
     *
     * @param rts the current run-time step
     * @return int msg status; 0 = no errors; otherwise error encountered.
     */
    @Override
    public int computeForecastStep(RunTimeStep rts) {
        int answer = 0;
        for (int i = 0, imax = _elemVector.size(); i < imax; i++) {
            Element e = (Element) _elemVector.elementAt(i);
            if (e == null || !e.isActive()) {
                continue;
            }
            answer = e.computeForecastStep(rts);
            if (answer != 0) {
                return answer;
            }
        }

        return 0;
    }

    /**
     * computes the hindcast function of each child element for the specified time window.
     *
     * @see hec.model.RunTimeStep
     *
     * @param rtw the time window for this computation
     *
     * @return int msg status; 0 = no errors; otherwise error encountered.
     */
    @Override
    public int computeHindcast(RunTimeWindow rtw, int scenario) {
        // Unlike the step methods, any child failure is reduced to status 1, and inactive children
        // still run.
        for (int i = 0; i < _elemVector.size(); i++) {
            Element e = (Element) _elemVector.elementAt(i);
            if (e == null) {
                continue;
            }

            if (e.computeHindcast(rtw,scenario) != 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * computes the forecast function of each child element for the specified time window.
     *
     * @see hec.model.RunTimeStep
     *
     * @param rtw the time window for this computation
     *
     * @return int msg status; 0 = no errors; otherwise error encountered.
     */
    @Override
    public int computeForecast(RunTimeWindow rtw, int scenario) {
        for (int i = 0; i < _elemVector.size(); i++) {
            Element e = (Element) _elemVector.elementAt(i);
            if (e == null) {
                continue;
            }
            if (e.computeForecast(rtw,scenario) != 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * gets a list of the TSRecordProxy objects that must be computed before this element
     *
     * @return Vector - list of TSRecordProxy objects that need to be computed before this one.
     */
    @Override
    public Vector getRequiredTSRecordProxies() {
        Vector v = new Vector();
        Element ele = getSourceElement(); // get element that empties water into the diversion

        if (ele == null) {
            return v;
        }

        Vector nodes = ele.getNodeVector(); // get elements nodes
        for (int i = 0; i < nodes.size(); i++) {
            RssNode node = (RssNode) nodes.elementAt(i);
            if (node == null) {
                continue;
            }

            int dir = ele.getNodeDir(i);
            if (dir == 0) {
                continue;
            }

            // skip diversions that are not computed before this one
            Element upstreamElement = node.getUpstreamElement();
            // A diversion out of the same source whose parent index is not lower than this one is
            // computed at the same time or later. Requiring its record would create a circular
            // dependency.
            if (upstreamElement != null && upstreamElement.getFunction() instanceof AdjustableDiversion &&
                    upstreamElement.getParent() != null &&
                    upstreamElement.getParent().getIndex() >= this.getIndex()) {
                continue;
            }
            // A node that has proxy 4 is skipped entirely, even if it also has proxy 0.
            TSRecordProxy proxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
            if (proxy != null) {
                continue;
            }
            proxy = node.getTSRecordProxy(VID_NODE_FLOW);
            // Input records are already available, so only computed records create ordering
            // dependencies.
            if (proxy != null && !proxy.isInput()) {
                v.addElement(proxy);
            }
        }

        // get all the rules. If any of them reference flow locations or reservoirs,
        // then add their records to the list

        Controller controller = getController();
        // This assumes a controller exists. getController returns null unless the control
        // element's function is an AdjustableDiversion.
        Vector vector = controller.getRuleVector();
        for (int i = 0, imax = vector.size(); i < imax; i++) {
            Rule r = (Rule) vector.elementAt(i);

            if (r == null) {
                continue;
            }

            if (r instanceof FlowFunction) {
                FlowFunction ff = (FlowFunction) r;
                RssNode node = _system.getNode(ff._flowLocationIndex);
                if (node == null) {
                    continue;
                }
                Element ele2 = node.getUpstreamElement();
                // A referenced flow location inside this diversion's own downstream network cannot
                // be computed first, so it is not listed as required.
                Vector elements = _system.getDownstreamElements(this, false);
                if (elements.contains(ele2)) {
                    continue;
                }

                TSRecordProxy proxy = node.getTSRecordProxy(VID_NODE_FLOW);
                if (proxy != null && !proxy.isInput()) {
                    v.addElement(proxy);
                }
            } else if (r instanceof PoolElevation) {
                PoolElevation pe = (PoolElevation) r;
                ReservoirElement re = _system.findReservoir(pe.getReservoirName());
                if (re == null) {
                    continue;
                }

                // The same rule applies to pool-elevation rules: a reservoir downstream of this
                // diversion is not a prerequisite.
                Vector elements = _system.getDownstreamElements(this, false);
                if (elements.contains(re)) {
                    continue;
                }

                TSRecordProxy proxy = re.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
                if (proxy != null && !proxy.isInput()) {
                    v.addElement(proxy);
                }
            }
        }

        return v;
    }

    /**
     * Calculate the seepage/evaporation loss in cfs as a function of the flow in each run time step.
     *
     * @param flowCFS flow in cfs.
     * @return seepage in cfs
     */
    @Override
    public double calcSeepageFlow(double flowCFS) {
        double value = 0.0;

        if (_seepageType == 0) {
            // constant seepage
            value = _constSeepage;

        } else if (_seepageType == 2) {
            // seepage = inflow * (1 - ratio);
            value = flowCFS * (1.0 - _returnRatio);

        } else if (_seepageType == 1) {
            // seepage = function( flow)
            value = _seepageValues.interpolateValue(flowCFS);
        }

        // A constant seepage that was never set keeps its negative-infinity default, and an
        // interpolation may also return negative infinity. Both count as zero loss.
        if (value == Double.NEGATIVE_INFINITY) {
            // set infinity values to zero
            return 0.0;
        }

        return value;
    }

    /**
     * gets the setting for constant seepage
     *
     * @return double - value of constant seepage
     */
    public double getConstSeepage() {
        return _constSeepage;
    }

    /**
     * changes the setting for the constant seepage
     *
     * @param d the new constant seepage value
     */
    public void setConstSeepage(double d) {
        _constSeepage = d;
    }

    public void getConstSeepage(ParamDouble d) {
        d.setValue(_constSeepage);
        d.setParameterId(Parameter.PARAMID_FLOW);
        d.setUnitSystem(getUnitSystem());
    }

    public void setConstSeepage(ParamDouble d) {
        _constSeepage = d.getValue();
    }

    /**
     * gets the setting for return ratio
     *
     * @return double - value of return ratio
     */
    public double getReturnRatio() {
        return _returnRatio;
    }

    /**
     * changes the setting for the diversion return ratio
     *
     * @param d the new return ratio
     */
    public void setReturnRatio(double d) {
        _returnRatio = d;
    }

    /**
     * gets the seepage paired values, with the unit system and flow parameters set
     *
     * @return a <code>PairedValues<code> object;
     */
    public PairedValues getSeepageValues() {
        // A null table is replaced by an empty one. The flow units and parameters are reapplied on
        // every get, so callers always see the current unit system.
        if (_seepageValues == null) {
            _seepageValues = new PairedValues();
        }

        _seepageValues.setUnitSystem(this.getUnitSystem());
        _seepageValues.setParamXId(Parameter.PARAMID_FLOW);
        _seepageValues.setParamYId(Parameter.PARAMID_FLOW);
        return _seepageValues;
    }

    /**
     * changes the diversion-return curve values to the specified <code>PairedValues</code> object
     *
     */
    public void setSeepageValues(PairedValues pv) {
        _seepageValues = pv;
    }

    /**
     * gets the type of seepage
     *
     * @return int - value of type of seep
     */
    public int getSeepageType() {
        return _seepageType;
    }

    /**
     * Sets the type of seep
     *
     */
    public boolean setSeepageType(int seep_type) {
        // Only 0 (constant), 1 (tabular) and 2 (ratio) are accepted. Any other value leaves the
        // type unchanged and returns false.
        if (seep_type < 0 || seep_type > 2) {
            return false;
        } else {
            _seepageType = seep_type;
            return true;
        }
    }

    /**
     * gets the World line
     *
     * @return World line
     */
    public WorldLine getLine() {
        return _line;
    }

    /**
     * gets the world reference point
     *
     * @return WorldPt
     */
    @Override
    public WorldPt getReferencePt() {
        return _referencePt;
    }

    public void setReferencePt(WorldPt pt) {
        _referencePt = pt;
    }

    /**
     * Sets the world line
     *
     */
    public void setLine(WorldLine line) {
        if (line == null) {
            return;
        }

        _line = line;
        // The reference point is the line's first point and shares that object. The line must
        // contain at least one point.
        _referencePt = (WorldPt) _line.pts.elementAt(0);
    }

    /**
     * gets the upstream RssNode from this object.
     *
     * @return RssNode.
     */
    @Override
    public RssNode getUpstreamNode() {
        // Node 0 is always the upstream node and node 1 the downstream node, as addNode arranges
        // them.
        if (_nodeVector.size() < 1) {
            return null;
        }

        return (RssNode) _nodeVector.elementAt(0);
    }

    /**
     * gets the downstream RssNode from this object.
     *
     * @return RssNode.
     */
    @Override
    public RssNode getDownstreamNode() {
        if (_nodeVector.size() < 2) {
            return null;
        }

        return (RssNode) _nodeVector.elementAt(1);
    }

    /**
     * gets the Diversion node for this diversion element from this object.
     *
     * @return RssNode.
     */
    public RssNode getDiversionNode() {
        if (_elemVector.size() < 1) {
            return null;
        }

        Element e = (Element) _elemVector.elementAt(0);
        if (e == null) {
            return null;
        }

        return e.getNode(0);
    }

    /* replaces all child elements with a new control element and its control node */
    void createControlElement() {
        // All existing children are discarded. Afterwards child 0 is always the control element,
        // which the accessors indexing _elemVector at 0 depend on.
        removeAllChildElements();

        // diversion element
        Element divEle = _system.newElement(false);
        divEle.setName(CONTROL_STR);
        divEle.setFunction(functionFactory.newFunction(divEle, "AdjustableDiversion"));
        this.addChildElement(divEle);

        // diversion node
        _cntrlNode = _system.newNode();
        _cntrlNode.setName(getName() + divEle.getName());
        divEle.addNode(_cntrlNode, 0, false);
    }

    /**
     * adds (condition 1) or removes (condition 0) the hindcast flow record of the control node.
     *
     */
    public void setFlowHindcastCondition(int hindcastCondition) {
        RssNode control = ((Element) _elemVector.elementAt(0)).getNode(0);
        // The hindcast record name is the control node's name followed by " Hindcast".
        String newNodeStr = control.getName() + KNOWN_DIVERSION;

        switch (hindcastCondition) {
            case 1:
                // add hindcast record if not there yet
                if (control != null && control.getTSRecordProxy("FLOW", true) == null) {
                    control.addTSRecord(newNodeStr, "FLOW", true);
                }
                break;

            case 0:
                // remove hindcast record if there
                if (control != null && control.getTSRecordProxy("FLOW", true) != null) {
                    control.removeTSRecord(newNodeStr, "FLOW", true);
                }
                break;

            default:
                System.out.println(
                        "DiversionElement.setFlowHindcastCondition: unknown hindcast condition " + hindcastCondition);
                break;
        }
    }

    // overrides base class
    @Override
    public void addNode(RssNode node, int edge) {
        // Edge 1 attaches the upstream node. It is registered at index 0 of this element and also
        // given to the control element as its node 0, and it takes the diversion's name.
        if (edge == 1) {
            super.addNode(node, 0, true);
            Element element = (Element) _elemVector.elementAt(0);
            node.setName(getName());
            element.addNode(node, 0, false);
        } else {
            // Any other edge builds a NullRouting reach at child index 1. The reach runs from the
            // control node to the new downstream node. This expects createControlElement to have
            // run first so that _cntrlNode and child 0 exist.
            super.addNode(node, 0, false);

            // reach element
            Element rchElement = _system.newElement(false);
            rchElement.setName(getName() + " Rch");
            rchElement.setFunction(functionFactory.newFunction(rchElement, "NullRouting"));
            addChildElementAt(rchElement, 1);
            // The control node feeds the reach at edge 1, and the new node is the reach's outlet.
            rchElement.addNode(_cntrlNode, 1);
            node.setName(rchElement.getName());
            rchElement.addNode(node, edge, true);
        }
    }

    /*
     * @return Color to display the diversion line in black.
     */
    public Color getLineColor() {
        return Color.black;
    }

    public int getInflowType() {
        return _inFlowType;
    }

    public void setInflowType(int t) {
        _inFlowType = t;
    }

    public boolean getComputeDuringUnReg() {
        return _computeDuringUnReg;
    }

    public void setComputeDuringUnReg(boolean t) {
        _computeDuringUnReg = t;
    }

    @Override
    public Vector getModelVariables(Vector requiredVector) {

        if (requiredVector == null) {
            requiredVector = new Vector();
        }

        requiredVector.add(RssModelVariableSet.getModelVariable(VID_DIV_FLOW));
        // The second variable is offered only when the diversion has a reach, while the defaults
        // list always includes both.
        if (getReachElement() != null) {
            requiredVector.add(RssModelVariableSet.getModelVariable(VID_DIV_FLOW_ROUTED));
        }

        return requiredVector;
    }

    @Override
    public Vector getDefaultModelVariables() {
        Vector defaults = new Vector();
        defaults.add(RssModelVariableSet.getModelVariable(VID_DIV_FLOW));
        defaults.add(RssModelVariableSet.getModelVariable(VID_DIV_FLOW_ROUTED));
        return defaults;
    }

    @Override
    public Vector getTSRecords(ModelVariable var, Vector v) {

        if (v == null) {
            v = new Vector();
        }

        if (var == null) {
            return v;
        }

        switch (var.getType()) {
            case 120: {
                // Type 120 reports the upstream node's record and type 121 the downstream node's
                // record. Type 121 applies only when a reach exists.
                RssNode node = (RssNode) _nodeVector.elementAt(0);
                TSRecordProxy diversion = node.getTSRecordProxy(VID_NODE_FLOW);
                if (diversion != null) {
                    v.addElement(diversion);
                }
                break;
            }

            case 121: {
                if (getReachElement() == null) {
                    break;
                }
                RssNode node = (RssNode) _nodeVector.elementAt(1);
                TSRecordProxy releases = node.getTSRecordProxy(VID_NODE_FLOW);
                if (releases != null) {
                    v.addElement(releases);
                }
                break;
            }
        }
        return v;
    }

    public boolean importFrom(ImportEntry importObj) {
        if (!(importObj.source instanceof DiversionElement)) {
            System.out.println("importFrom: can't import a DiversionElement from a " + importObj.source);
            return false;
        }

        DiversionElement d = this;
        DiversionElement source = (DiversionElement) importObj.source;

        d.setDescription(source.getDescription());
        d.setComputeDuringUnReg(source.getComputeDuringUnReg());
        Controller sc = source.getController();
        Controller dc = d.getController();

        AdjustableDiversion ad = dc.getDiversionFunction();
        AdjustableDiversion as = sc.getDiversionFunction();

        ad.setCapacityValues((PairedValues) as.getCapacityValues().clone());
        ad.setHindcastCondition(as.getHindcastCondition());
        ad.setInitialRelease(as.getInitialRelease());

        // import rules here
        Vector ruleVector = sc.getRuleVector();
        // Existing rules are cleared first, so the import replaces the destination's rules instead
        // of adding to them.
        dc.removeAllRules();
        for (int i = 0; i < ruleVector.size(); i++) {
            Rule source_rule = (Rule) ruleVector.get(i);

            Rule destination_rule = RuleFactory.newRule(dc, source_rule.getRuleType());
            // Imported rules take their type as their name, so source rule names are not kept.
            destination_rule.setName(destination_rule.getRuleType()); // name the new rule after its rule type

            if (source_rule instanceof ConstantRelease) {
                ConstantRelease sourceCR = (ConstantRelease) source_rule;
                ConstantRelease destinationCR = (ConstantRelease) destination_rule;

                destinationCR.setReleaseValue(sourceCR.getReleaseValue());
                dc.addRule(destinationCR);

            } else if (source_rule instanceof MonthlyRelease) {
                MonthlyRelease sourceMR = (MonthlyRelease) source_rule;
                MonthlyRelease destinationMR = (MonthlyRelease) destination_rule;

                // The monthly array is copied so that the two elements do not share one array.
                double smv[] = sourceMR.getMonthlyValues();
                double dmv[] = new double[smv.length];
                System.arraycopy(smv, 0, dmv, 0, smv.length);
                destinationMR.setValues(dmv);
                dc.addRule(destinationMR);

            } else if (source_rule instanceof SpecifiedRelease) {
                SpecifiedRelease sourceTS = (SpecifiedRelease) source_rule;
                SpecifiedRelease destinationTS = (SpecifiedRelease) destination_rule;

                destinationTS.setReleaseValues(sourceTS.getReleaseValues());
                dc.addRule(destinationTS);

            } else if (source_rule instanceof FlowFunction) {
                FlowFunction sourceFR = (FlowFunction) source_rule;
                FlowFunction destinationFr = (FlowFunction) destination_rule;

                destinationFr.setFlowValues((PairedValues) sourceFR.getFlowValues().clone());
                // A flow rule is pointed at the import owner's node only when the owner is an
                // RssNode. Otherwise it keeps the new rule's own default location.
                if (importObj.owner != null && importObj.owner instanceof RssNode) {
                    destinationFr.setFlowLocationIndex(((RssNode) importObj.owner).getIndex());
                }
                dc.addRule(destinationFr);

            } else if (source_rule instanceof PoolElevation) {
                PoolElevation sourcePe = (PoolElevation) source_rule;
                PoolElevation destinationPe = (PoolElevation) destination_rule;

                destinationPe.setPoolValues((PairedValues) sourcePe.getPoolValues().clone());
                if (importObj.owner != null && importObj.owner instanceof ReservoirElement) {
                    destinationPe.setReservoirName(((ReservoirElement) importObj.owner).getName());
                }
                dc.addRule(destinationPe);

            } else if (source_rule instanceof MinMax) {
                MinMax sourceMM = (MinMax) source_rule;
                MinMax destinationMM = (MinMax) destination_rule;

                destinationMM.setMaxValues(sourceMM.getMaxValues());
                destinationMM.setMinValues(sourceMM.getMinValues());
                dc.addRule(destinationMM);

            } else if (source_rule instanceof DiversionRule) {
                DiversionRule sourceDR = (DiversionRule) source_rule;
                DiversionRule destinationDR = (DiversionRule) destination_rule;

                DiversionRule clone = (DiversionRule) sourceDR.clone();
                clone.setController(dc);
                clone.setName(destinationDR.getName());
                dc.addRule(clone);
            }
        }

        // get properties for simulating losses
        if (d.hasReach() && source.hasReach()) {
            d.setSeepageType(source.getSeepageType());
            d.setSeepageValues((PairedValues) source.getSeepageValues().clone());
            d.setConstSeepage(source.getConstSeepage());
            d.setReturnRatio(source.getReturnRatio());

            // transfer the reach function too..
            Element sr = source.getReachElement();
            Element dr = d.getReachElement();
            if (sr == null || dr == null) {
                // null-op
            } else {
                Function fsr = sr.getFunction();
                if (fsr != null) {
                    // The reach function is cloned so that the two reaches do not share routing
                    // state.
                    dr.setFunction((Function) fsr.clone());
                }
            }
        }

        importObservedData(source, null);
        d.setModified(true);
        d.getSystem().setModified(true);

        return true;
    }

    /*
     * Use reflection to get the value from this object
     *
     * @param f - Field object for this *fieldObject*
     *
     * @return Object.
     */
    @Override
    public Object getFieldObject(Field f) {
        try {
            // Fields this class cannot access fall through to the base class lookup.
            return f.get(this);
        } catch (IllegalAccessException e) {

        }
        return super.getFieldObject(f);
    }

    /**
     * Use reflection to set the field object for this RssObject.
     *
     */
    @Override
    public boolean setFieldObject(Field f, Object val) {
        // Both an access failure and a type mismatch are passed on to the base class, so only a
        // successful direct set returns true here.
        try {
            f.set(this, val);
        } catch (IllegalAccessException e) {
            return super.setFieldObject(f, val);
        } catch (IllegalArgumentException e) {
            return super.setFieldObject(f, val);
        }
        return true;
    }

    /**
     * outputReport
     *
     * <p> Takes a preferences object (to represent the options the user has selected) and an element that is the parent of any content
     * to be added by this element.
     *
     * @param prefs	a AltInputReportPreferences object representing the options the user seleted
     * @param parentElement	a jdom "parent" Element - any content created shold be added as a new child Element of this element
     */
    @Override
    public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parentElement) {

        // write out the Diversion Tag
        // Name
        // Description

        parentElement.setAttribute("Name", this.getDisplayName());
        parentElement.setAttribute("Description", this.getDescription());

        // write out the Release tag
        // Release Type=""
        // Monthly Values
        org.jdom.Element itemParent = new org.jdom.Element("Release");
        parentElement.addContent(itemParent);

        AdjustableDiversion diversion = this.getController().getDiversionFunction();
        // Only the first rule of the controller is reported. At least one rule must exist.
        Rule containedRule = (Rule) this.getController().getRuleVector().elementAt(0);

        // ComputeDuringUnReg
        itemParent.setAttribute("ComputeDuringUnReg", Boolean.toString(_computeDuringUnReg));

        if (containedRule instanceof ConstantRelease) {
            itemParent.setAttribute("Type", "Constant");
            itemParent.setAttribute("Constant", Double.toString(((ConstantRelease) containedRule)._defaultRelease));
        } else if (containedRule instanceof MonthlyRelease) {
            itemParent.setAttribute("Type", "Monthly");

            org.jdom.Element monthlyElement = new org.jdom.Element("Diversion");
            itemParent.addContent(monthlyElement);
            XMLUtilities.createArrayElements(monthlyElement, ((MonthlyRelease) containedRule)._monthlyRelease);
        } else if (containedRule instanceof SpecifiedRelease) {
            itemParent.setAttribute("Type", "Seasonal");
            itemParent.setAttribute("Values", ((SpecifiedRelease) containedRule).getReleaseValues());
        } else if (containedRule instanceof FlowFunction) {
            itemParent.setAttribute("Type", "FunctionOfFlow");

            itemParent.setAttribute("FlowLocation", ((FlowFunction) containedRule)._flowLocation);

            org.jdom.Element flowsParent = new org.jdom.Element("Flows");
            itemParent.addContent(flowsParent);
            XMLUtilities.createArrayElements(flowsParent, ((FlowFunction) containedRule)._flowValues.getXArray());

            org.jdom.Element monthlyElement = new org.jdom.Element("Diversions");
            itemParent.addContent(monthlyElement);
            XMLUtilities.createArrayElements(monthlyElement, ((FlowFunction) containedRule)._flowValues.getYArray());
        } else if (containedRule instanceof PoolElevation) {
            // PoolElevation
            itemParent.setAttribute("Type", "FunctionOfFlow");

            itemParent.setAttribute("Reservoir", ((PoolElevation) containedRule)._resName);

            org.jdom.Element poolParent = new org.jdom.Element("Elevations");
            itemParent.addContent(poolParent);
            XMLUtilities.createArrayElements(poolParent, ((PoolElevation) containedRule)._poolValues.getXArray());

            org.jdom.Element diverElement = new org.jdom.Element("Diversions");
            itemParent.addContent(diverElement);
            XMLUtilities.createArrayElements(diverElement, ((PoolElevation) containedRule)._poolValues.getYArray());
        } else if (containedRule instanceof DiversionRule) {
            itemParent.setAttribute("Type", "DiversionRule");

            org.jdom.Element indepElement = new org.jdom.Element("IndependentVariable");
            itemParent.addContent(indepElement);

            DiversionRule dr = (DiversionRule) containedRule;

            dr.getIndependentVariable().outputReport(prefs, indepElement);
            // Independent-variable types 0 and 1 are written as seasonal date records, types 2 and
            // 4 as paired tables, and type 3 only as a time series marker.
            if (dr.getIndependentVariable().getType() == 1 ||
                    dr.getIndependentVariable().getType() == 0) {
                // use seasonal records
                SeasonalRecord sr = dr.getSeasonalRecord();

                itemParent.setAttribute("VarType", "Date");
                org.jdom.Element dateElement = new org.jdom.Element("Dates");
                itemParent.addContent(dateElement);
                XMLUtilities.createArrayElements(dateElement, sr.getTimeArray());

                org.jdom.Element r = new org.jdom.Element("Data");
                itemParent.addContent(r);
                XMLUtilities.createArrayElements(r, sr.getDataArray());
            } else if (dr.getIndependentVariable().getType() == 2 ||
                    dr.getIndependentVariable().getType() == 4) {
                if (dr.hasSeasonalVariation()) {
                    SeasonalPairedValues spv = dr.getSeasonalFlowValues();

                    itemParent.setAttribute("InterpType", Integer.toString(spv.getInterpolationType()));

                    itemParent.setAttribute("VarType", "SeasonalInput");

                    org.jdom.Element paramParent = new org.jdom.Element("Param");
                    itemParent.addContent(paramParent);
                    XMLUtilities.createArrayElements(paramParent, spv.getXArray());

                    // Each seasonal curve gets its own element, named Release0, Release1 and so
                    // on, in curve order.
                    for (int i = 0; i < spv.getNumberCurves(); i++) {
                        PairedValues pv = spv.getCurve(i);
                        org.jdom.Element r = new org.jdom.Element("Release" + Integer.toString(i));
                        itemParent.addContent(r);
                        XMLUtilities.createArrayElements(r, pv.getYArray());
                    }
                } else {
                    PairedValues pv;

                    pv = dr._flowValues;

                    itemParent.setAttribute("InterpType", Integer.toString(pv.getInterpolationType()));

                    itemParent.setAttribute("VarType", "Input");

                    org.jdom.Element paramParent = new org.jdom.Element("Param");
                    itemParent.addContent(paramParent);
                    XMLUtilities.createArrayElements(paramParent, pv.getXArray());

                    org.jdom.Element r = new org.jdom.Element("Releases");
                    itemParent.addContent(r);
                    XMLUtilities.createArrayElements(r, pv.getYArray());
                }

            } else if (dr.getIndependentVariable().getType() == 3) {
                itemParent.setAttribute("VarType", "TimeSeries");

            }

            if (dr._useTimeOfDayMultiplier) {
                org.jdom.Element itemParent2 = new org.jdom.Element("TimeOfDayMultiplier");
                itemParent.addContent(itemParent2);
                dr._timeOfDayMultiplier.outputReport(prefs, itemParent2);
            }

            if (dr._useDayOfWeekMultiplier) {
                org.jdom.Element itemParent2 = new org.jdom.Element("DayOfWeekMultiplier");
                itemParent.addContent(itemParent2);
                dr._multiplier.outputReport(prefs, itemParent2);
            }

        } else {
            itemParent.setAttribute("Type", "TimeSeries");
        }

        // Write out Routing tag
        if (prefs.getNodeMap().get(AltInputReportEnums.DIVERSIONS_ROUTING).isSelected() &&
                this.hasReach()) {
            // if there's a reach
            // ask the routing function to report

            // add the routing tag
            org.jdom.Element routing = new org.jdom.Element("Routing");
            parentElement.addContent(routing);

            Function function = this.getReachElement().getFunction();

            if (function instanceof NullRouting) {
                routing.setAttribute("Type", "NullRouting");
            } else if (function instanceof CoefRouting) {
                routing.setAttribute("Type", "Coef");
                ((CoefRouting) function).outputReport(prefs, routing);
            } else if (function instanceof MuskingumRouting) {
                routing.setAttribute("Type", "MuskingumRouting");
                ((MuskingumRouting) function).outputReport(prefs, routing);
            } else if (function instanceof MuskingumCungeRouting) {
                ((MuskingumCungeRouting) function).outputReport(prefs, routing);
            } else if (function instanceof PulsChannelRoutingWithLosses) {
                routing.setAttribute("Type", "ModifiedPulse");
                ((PulsChannelRoutingWithLosses) function).outputReport(prefs, routing);
            } else if (function instanceof SsarrRouting) {
                routing.setAttribute("Type", "SsarrRouting");
                ((SsarrRouting) function).outputReport(prefs, routing);
            } else if (function instanceof WorkingRDRouting) {
                routing.setAttribute("Type", "WorkingRDRouting");
                ((WorkingRDRouting) function).outputReport(prefs, routing);
            } else if (function instanceof LagAndKRouting) {
                routing.setAttribute("Type", "VariableLagKRouting");
                ((LagAndKRouting) function).outputReport(prefs, routing);
            }
        }

        if (prefs.getNodeMap().get(AltInputReportEnums.REACH_LOSSES).isSelected()) {
            // write out the loss tag
            org.jdom.Element reachLosses = new org.jdom.Element("Losses");
            parentElement.addContent(reachLosses);

            // Every non-constant seepage type is reported as the tabular flow-seepage arrays,
            // including the ratio type.
            if (_seepageType == 0) {
                reachLosses.setAttribute("ConstantSeepage", Double.toString(_constSeepage));
            } else {
                // seepage = function( flow)
                org.jdom.Element flows2 = new org.jdom.Element("Flows");
                reachLosses.addContent(flows2);
                XMLUtilities.createArrayElements(flows2, _seepageValues.getXArray());

                org.jdom.Element seepages2 = new org.jdom.Element("Seepages");
                reachLosses.addContent(seepages2);
                XMLUtilities.createArrayElements(seepages2, _seepageValues.getYArray());
            }
        }

        if (prefs.getNodeMap().get(AltInputReportEnums.DIVERSIONS_OBSERVED).isSelected() &&
                _obsDataVector != null && !_obsDataVector.isEmpty()) {
            // write out the observed data tag

            // Each observed-data name gets an element of its own.
            for (int i = 0; i < _obsDataVector.size(); i++) {
                org.jdom.Element observedData = new org.jdom.Element("ObservedData");
                parentElement.addContent(observedData);
                observedData.setAttribute("NameParamID", (String) _obsDataVector.get(i));
            }
        }
    }

}
