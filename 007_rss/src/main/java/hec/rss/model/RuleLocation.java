package hec.rss.model;

import hec.csinterface.DSSManager;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Links a firm yield computation to one operating rule and the object that owns it: a reservoir, a
 * diversion or a downstream op. It also keeps the storage zone refs that give the firm yield zone
 * for each reservoir. It is saved as a text block between FirmYieldRuleRefBegin and
 * FirmYieldRuleRefEnd. The block is stored as text first and only resolved against a system later,
 * by initializeData.
 */
public class RuleLocation implements RssReturnStatusConstants, RssModelVariableConstants, Cloneable {

    public static final String RULETYPE_DIVERSION = "Diversion";
    public static final String RULETYPE_HYDROPOWER = "Local Hydropower";
    public static final String RULETYPE_SYSHYDROPOWER = "System Hydropower";
    public static final String RULETYPE_RESMIN = "Minimum Reservoir Release";
    public static final String RULETYPE_DNSTRMMIN = "Minimum Downstream Flow";

    /**
     * Result codes of testFirmYield, and the value put in element 0 of the array from
     * testFirmYield2.
     */
    public static final int FYTEST_CONVERGE = 0;
    public static final int FYTEST_INCR_DEMAND = 1;
    public static final int FYTEST_DECR_DEMAND = -1;
    public static final int FYTEST_RULEFAIL = -2;
    public static final int FYTEST_STOPSCRIPT = 2;
    public static final int FYTEST_DSSREAD_ERROR = -10;
    public static final int FYTEST_RULENOTFOUND_ERROR = -11;
    public static final int FYTEST_RULEINZONE_ERROR = -12;

    /**
     * Set by parseData once the stored text has been read. The test methods call initializeData
     * only while this is false and no rule is set.
     */
    private boolean initialized = false;
    private RssTSLocationObject rule = null;
    private Object ruleOwner = null;
    private List<StorageZoneRef> zones = new ArrayList<StorageZoneRef>();

    // text of the last written or read rule reference, parsed by initializeData
    private transient String data;

    public RuleLocation() {

    }

    public RuleLocation(RssTSLocationObject rule, Object ruleOwner) {
        this.rule = rule;
        this.ruleOwner = ruleOwner;
    }

    public RssTSLocationObject getRule() {
        return rule;
    }

    public Object getRuleOwner() {
        return ruleOwner;
    }

    /**
     * The owner is cast according to the rule type, so the owner must match: a diversion for Rule,
     * a reservoir for the hydropower and release function rules. Returns null when there is no
     * owner, when the control node or its upstream element is missing, or when the rule is of
     * another type.
     */
    public String getLocationName() {
        String retval = null;
        if (ruleOwner == null) {
            return retval;
        }
        if (rule instanceof Rule) {
            retval = ((DiversionElement) ruleOwner).getName();
        } else if (rule instanceof DownstreamOpRule) {
            DownstreamOpRule dsDRule = (DownstreamOpRule) rule;
            int did = dsDRule.getDownstreamControlLocationID();
            RssNode rn = dsDRule.getSystem().getNode(did);
            if (rn == null) {
                return null;
            }
            Element referenceLocation = rn.getUpstreamElement();
            if (referenceLocation == null) {
                return null;
            }
            retval = referenceLocation.getName();
        } else if (rule instanceof ScheduledHydropowerOpRule) {
            retval = ((ReservoirElement) ruleOwner).getName();
        } else if (rule instanceof SystemHydropowerRule) {
            // System hydropower rules have no single location.
            retval = "System";
        } else if (rule instanceof ReleaseFuncOpRule) {
            retval = ((ReservoirElement) ruleOwner).getName();
        }

        return retval;
    }

    public String getRuleName() {
        if (rule == null) {
            return null;
        }
        return rule.getName();
    }

    /**
     * Returns null when no rule is set or the rule is of a type not listed here.
     */
    public String getRuleTypeString() {
        String retVal = null;
        if (rule instanceof Rule) {
            retVal = RULETYPE_DIVERSION;
        } else if (rule instanceof DownstreamOpRule) {
            retVal = RULETYPE_DNSTRMMIN;
        } else if (rule instanceof ScheduledHydropowerOpRule) {
            retVal = RULETYPE_HYDROPOWER;
        } else if (rule instanceof SystemHydropowerRule) {
            retVal = RULETYPE_SYSHYDROPOWER;
        } else if (rule instanceof ReleaseFuncOpRule) {
            retVal = RULETYPE_RESMIN;
        }
        return retVal;
    }

    /**
     * @param alt the alternative for the study
     * @return a list of reservoirs that this rule could affect
     */
    public List<ReservoirElement> getReservoirList(RssAlt alt) {
        // Returns an empty list when no rule is set.
        List<ReservoirElement> retVal = new ArrayList<ReservoirElement>();
        // no action if no rule is set
        if (rule == null) {
            return retVal;
        }

        RssSystem system;
        if (rule instanceof Rule) {
            system = ((Rule) rule).getSystem();
        } else {
            system = ((OpRule) rule).getSystem();
        }

        // add the reservoirs upstream of the diversion to the list
        if (rule instanceof Rule) {
            // get the rule and its associated diversion element to figure out 
            // which reservoirs this can affect
            Rule divRule = (Rule) rule;
            // A reservoir qualifies when this element, the one upstream of the diversion's
            // upstream node, is among the reservoir's downstream elements.
            Element diversion = ((DiversionElement) ruleOwner).getUpstreamNode().getUpstreamElement();
            // we need to go through all of the reservoirs and see which 
            // reservoirs are upstream of this diversion's node
            List reservoirs = system.getElementVectorByClass(ReservoirElement.class);
            int numReservoirs = reservoirs.size();
            for (int i = 0; i < numReservoirs; i++) {
                ReservoirElement res = (ReservoirElement) reservoirs.get(i);
                if (system.getDownstreamElements(res).contains(diversion)) {
                    retVal.add(res);
                }
            }
        } // downstream minimum flow rule: search the reservoirs whose
        // selected operation set holds the rule
        else if (rule instanceof DownstreamOpRule) {
            // cast the rule to its proper class
            DownstreamOpRule dsOpRule = (DownstreamOpRule) rule;
            // The system is taken from the downstream op, not from the rule.
            RssSystem sys = ((DownstreamOp) ruleOwner).system;

            getReservoirsForDnstrmRule(alt, sys, dsOpRule, retVal);

        } // hydropower rules act at their local reservoir
        else if (rule instanceof ScheduledHydropowerOpRule) {

            // The owner of a scheduled hydropower rule must be a ReservoirElement.
            retVal.add((ReservoirElement) ruleOwner);

        } // system hydropower rules supply their own reservoirs
        else if (rule instanceof SystemHydropowerRule) {
            ((SystemHydropowerRule) rule).getReservoirs(retVal);
        } // these rules (local min releases are owned by the reservoir)
        // so we can treat them just like the scheduled rules
        else if (rule instanceof ReleaseFuncOpRule) {

            retVal.add((ReservoirElement) ruleOwner);

        }
        return retVal;
    }

    /**
     *
     * @param alt needed to read the operation choices for each reservoir. If
     * null, leads to no changes to retVal
     * @param sys the system containing the downstream op rule
     * @param dsOpRule the downstream op rule to screen
     * @param retVal a list of reservoir elements to append reservoirs
     * containing the downstream op rule to
     * @return retVal, or a new list if retVal was null
     */
    public static List<ReservoirElement> getReservoirsForDnstrmRule(RssAlt alt, RssSystem sys, DownstreamOpRule dsOpRule, List<ReservoirElement> retVal) {
        // If alt or sys is null, the given list comes back unchanged.
        if (retVal == null) {
            retVal = new ArrayList<ReservoirElement>();
        }

        if (alt == null || sys == null) {
            return retVal;
        }

        List<Element> elements = sys.getElementVector();
        int numEl = elements.size();
        for (int en = 0; en < numEl; en++) {
            Element el = elements.get(en);
            // check if the Element is a reservoir
            if (el instanceof ReservoirElement) {

                ReservoirElement reservoirElement = (ReservoirElement) el;
                // Only the operation set selected in the alternative for this reservoir is
                // searched.
                int setId = alt.getResOpSetSelection(el.getIndex());

                OpSet opSet = reservoirElement.getReservoirOp().getOperationSet(setId);
                if (opSet != null) {
                    List<OpRule> opRules = opSet.getRules(null);
                    int numRules = opRules.size();

                    for (int rn = 0; rn < numRules; rn++) {
                        OpRule opRule = opRules.get(rn);

                        // check if the op Rule is  a down stream control rule
                        if (opRule instanceof DownstreamCntrlOpRule) {

                            // test if the names, the indices and the location IDs are the same
                            if (dsOpRule.getName().equals(opRule.getName())
                                    && dsOpRule.getIndex() == ((DownstreamCntrlOpRule) opRule).getParentRule().getIndex()
                                    && dsOpRule.getDownstreamControlLocationID() == ((DownstreamCntrlOpRule) opRule).getParentRule().getDownstreamControlLocationID()) {

                                // The contains check keeps a reservoir from appearing twice when
                                // the caller passes a list that already has entries. The break
                                // stops at the first matching rule in the set.
                                if (!retVal.contains(reservoirElement)) {
                                    retVal.add(reservoirElement);
                                }
                                break;

                            }
                        }
                    }
                }

            }// end if instance of reservoir element
        }// end for element
        return retVal;
    }

    /**
     * Writes one line per field, in this order: the begin marker, the owner line (Reservoir,
     * DownstreamRule, Diversion or SystemHydroRule), the Rule line, the zone lines, then the end
     * marker. data mirrors the written text, so initializeData can re-parse it without reading the
     * file again.
     */
    public void writeDataToFile(BufferedWriter bw) {
        if (bw == null) {
            return;
        }
        RMAIO.fout(bw, "FirmYieldRuleRefBegin");
        // for a reservoir rule print the index and name of the reservoir
        // and the index, name and controller index of the rule
        if (ruleOwner instanceof ReservoirElement) {
            ReservoirElement re = (ReservoirElement) ruleOwner;
            RMAIO.fout(bw, "Reservoir=" + re.getIndex() + ":" + re.getName());
            data = "Reservoir=" + re.getIndex() + ":" + re.getName() + "\n";

            // Reservoir rules also record the controller index. parseData needs both the index and
            // the controller index to match.
            if (rule instanceof OpRule) {
                RMAIO.fout(bw, "Rule=" + rule.getIndex() + ":" + rule.getName() + ":"
                        + ((OpRule) rule).getController().getIndex());
                data = data + "Rule=" + rule.getIndex() + ":" + rule.getName() + ":"
                        + ((OpRule) rule).getController().getIndex() + "\n";
            } else if (rule instanceof DiversionRule) {
                RMAIO.fout(bw, "Rule=" + rule.getIndex() + ":" + rule.getName() + ":"
                        + ((DiversionRule) rule).getController().getIndex());
                data = data + "Rule=" + rule.getIndex() + ":" + rule.getName() + ":"
                        + ((DiversionRule) rule).getController().getIndex() + "\n";
            } else {
                RMAIO.fout(bw, "Rule=" + rule.getIndex() + ":" + rule.getName());
                data = data + "Rule=" + rule.getIndex() + ":" + rule.getName() + "\n";
            }
        } // for a downstream op rule print the control location ID
        // and the index of the rule
        else if (ruleOwner instanceof DownstreamOp) {
            // A DownstreamRule line carries the control location ID and the rule index, in that
            // order. parseData and relinkRule look the rule up by these two values.
            DownstreamOpRule dsRule = (DownstreamOpRule) rule;
            DownstreamOp dsOp = (DownstreamOp) ruleOwner;
            if (dsRule != null) {
                RMAIO.fout(bw, "DownstreamRule=" + dsRule.getDownstreamControlLocationID() + ":" + dsRule.getIndex());
                data = data + "DownstreamRule=" + dsRule.getDownstreamControlLocationID() + ":" + dsRule.getIndex() + "\n";
            }
        } // if it is a diversion then print the name of the diversion and the indices
        // of both the rule and the diversion element
        else if (ruleOwner instanceof DiversionElement) {
            DiversionElement de = (DiversionElement) ruleOwner;
            RMAIO.fout(bw, "Diversion=" + de.getIndex() + ":" + de.getName());
            data = data + "Diversion=" + de.getIndex() + ":" + de.getName() + "\n";
            RMAIO.fout(bw, "Rule=" + rule.getIndex() + ":" + rule.getName());
            data = data + "Rule=" + rule.getIndex() + ":" + rule.getName() + "\n";
        } else if (ruleOwner == null) {
            if (rule instanceof SystemHydropowerOpRule) {
                SystemHydropowerOpRule shr = (SystemHydropowerOpRule) rule;
                RMAIO.fout(bw, "SystemHydroRule=" + shr.getIndex() + ":" + shr.getName());
                data = data + "SystemHydroRule=" + shr.getIndex() + ":" + shr.getName() + "\n";
            }
        }

        for (int i = 0; i < zones.size(); i++) {
            // Each zone ref writes its own line and returns data with that line appended.
            data = zones.get(i).writeData(bw, data);
        }

        RMAIO.fout(bw, "FirmYieldRuleRefEnd");
        data = data + "FirmYieldRuleRefEnd" + "\n";

    }

    /**
     * Reads from br up to and including the end marker, so the reader is left just after the
     * block. The lines are kept joined by newlines, with no newline after the end marker. If the
     * input ends before the marker, data stays empty and initialized is cleared.
     */
    public void readDataFromFile(RssAlt alt, BufferedReader br) {

        data = new String();

        StringWriter sw = new StringWriter();

        try {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sw.getBuffer().append(line);
                if (line.startsWith("FirmYieldRuleRefEnd")) {
                    // Parsing is deferred because the rule and its owner can only be resolved
                    // against a system.
                    data = sw.getBuffer().toString();
                    // the data is parsed later by initializeData
                    return;
                } else {
                    sw.getBuffer().append("\n");
                }
            }
        } catch (IOException e) {
            System.out.println("readDataFromFile:error reading FirmYieldRuleRef " + e);
        }
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Resolves the stored text against the given system, setting rule, ruleOwner and zones. Empty
     * text parses to no lines, which still marks the object initialized.
     */
    public void initializeData(RssSystem system) {

        if (data == null) {
            data = new String();
        }
        StringReader sr = new StringReader(data);
        BufferedReader br = new BufferedReader(sr);
        parseData(system, br);
    }

    private void parseData(RssSystem system, BufferedReader br) {

        try {
            while (true) {
                String line;
                line = br.readLine();
                if (line == null) {
                    break;
                }
                // Lines after the end marker are never read.
                if (line.startsWith("FirmYieldRuleRefEnd")) {
                    initialized = true;
                    return;
                }

                String type;
                String params;
                int index;

                // Lines of any type not listed below are ignored.
                type = RMAIO.getType(line, "=");
                if ("Reservoir".equalsIgnoreCase(type)) {
                    params = RMAIO.getParam(line, "=");
                    index = RMAIO.parseInt(RMAIO.getType(params, ":"));
                    String name = RMAIO.getParam(params, ":");
                    ruleOwner = system.getElement(index);
                } else if ("Diversion".equalsIgnoreCase(type)) {
                    params = RMAIO.getParam(line, "=");
                    index = RMAIO.parseInt(RMAIO.getType(params, ":"));
                    String name = RMAIO.getParam(params, ":");
                    ruleOwner = system.getElement(index);
                } else if ("Rule".equalsIgnoreCase(type)) {
                    params = RMAIO.getParam(line, "=");
                    StringTokenizer st = new StringTokenizer(params, ":");
                    // Missing fields keep these sentinel values, so an index or controller lookup
                    // with them finds nothing.
                    int ruleIndex = Integer.MIN_VALUE;
                    String ruleName = "";
                    int ruleController = Integer.MIN_VALUE;
                    if (st.hasMoreTokens()) {
                        ruleIndex = RMAIO.parseInt(st.nextToken());
                    }
                    if (st.hasMoreTokens()) {
                        ruleName = st.nextToken();
                    }
                    if (st.hasMoreTokens()) {
                        ruleController = RMAIO.parseInt(st.nextToken());
                    }
                    //now look for the rule to match given the types of objects:
                    if (ruleOwner instanceof ReservoirElement) {
                        List rules = ((ReservoirElement) ruleOwner).getReservoirOp().getRules();
                        for (int i = 0; i < rules.size(); i++) {
                            OpRule testRule = (OpRule) rules.get(i);
                            // Both the rule index and the controller index must match. The name is
                            // tried only if no rule was matched.
                            if (testRule.getIndex() == ruleIndex && testRule.getController().getIndex() == ruleController) {
                                rule = testRule;
                                break;
                            }
                        }
                        if (rule == null) {
                            for (int i = 0; i < rules.size(); i++) {
                                OpRule testRule = (OpRule) rules.get(i);
                                if (ruleName.equals(testRule.getName())) {
                                    rule = testRule;
                                    break;
                                }
                            }
                        }
                    } else if (ruleOwner instanceof DiversionElement) {
                        List rules = ((DiversionElement) ruleOwner).getController().getRuleVector();
                        for (int i = 0; i < rules.size(); i++) {
                            OpRule testRule = (OpRule) rules.get(i);
                            // Diversion rules match on the rule index alone, with the name as
                            // fallback.
                            if (testRule.getIndex() == ruleIndex) {
                                rule = testRule;
                                break;
                            }
                        }
                        if (rule == null) {
                            for (int i = 0; i < rules.size(); i++) {
                                OpRule testRule = (OpRule) rules.get(i);
                                if (ruleName.equals(testRule.getName())) {
                                    rule = testRule;
                                    break;
                                }
                            }
                        }
                    }
                } else if ("SystemHydroRule".equalsIgnoreCase(type)) {
                    params = RMAIO.getParam(line, "=");
                    index = RMAIO.parseInt(RMAIO.getType(params, ":"));
                    String name = RMAIO.getParam(params, ":");

                    // Looked up by name first, then by index.
                    rule = system.getSystemHydropowerRule(name);
                    if (rule == null) {
                        rule = system.getSystemHydropowerRule(index);
                    }
                } else if ("StorageZone".equalsIgnoreCase(type)) {
                    StorageZoneRef sr = new StorageZoneRef();
                    params = RMAIO.getParam(line, "=");
                    boolean pass;
                    // Only zone refs that parse are kept. zones is not cleared here, so parsing
                    // again appends to it.
                    pass = sr.parseData(system, params);
                    if (pass) {
                        zones.add(sr);
                    }
                } else if ("DownstreamRule".equalsIgnoreCase(type)) {
                    params = RMAIO.getParam(line, "=");
                    int locationId = RMAIO.parseInt(RMAIO.getType(params, ":"));
                    int rIndex = RMAIO.parseInt(RMAIO.getParam(params, ":"));
                    DownstreamOp dsOp = system.getDownstreamOp(locationId);

                    // The owner is replaced even when no op exists for the location ID. In that
                    // case the rule is left as it was.
                    ruleOwner = dsOp;
                    if (dsOp != null) {
                        rule = dsOp.getDownstreamOpRule(rIndex);
                    }
                }
            }
            // Also reached when the text ends without an end marker.
            initialized = true;
        } catch (IOException e) {
            System.out.println("readDataFromFile:error reading FirmYieldRuleRef " + e);
            initialized = false;
        }
    }

    /**
     * Builds one RuleLocation for each rule that can serve as a firm yield rule, searching the
     * operation set selected in alt for each reservoir. Returns an empty list if alt or system is
     * null.
     */
    public static List<RuleLocation> getFirmYieldRules(RssAlt alt, RssSystem system) {

        List<RuleLocation> retval = new ArrayList<RuleLocation>();

        if (system == null || alt == null) {
            return retval;
        }
        List<Element> elements = system.getElementVector();

        DownstreamOpRule rule;
        int numEl = elements.size();

        // create containers to hold the rules already found because they are 
        // referenced in several operation sets
        List<DownstreamOpRule> foundDownstreamRules = new ArrayList<DownstreamOpRule>();
        List<ScheduledHydropowerOpRule> foundHydropowerRules = new ArrayList<ScheduledHydropowerOpRule>();

        for (int en = 0; en < numEl; en++) {

            Element el = elements.get(en);

            // check if the Element is a reservoir
            if (el instanceof ReservoirElement) {

                ReservoirElement reservoirElement = (ReservoirElement) el;
                int setId = alt.getResOpSetSelection(el.getIndex());

                OpSet opSet = reservoirElement.getReservoirOp().getOperationSet(setId);
                if (opSet != null) {
                    List opRules = opSet.getRules(null);
                    int numRules = opRules.size();

                    for (int rn = 0; rn < numRules; rn++) {
                        OpRule opRule = (OpRule) opRules.get(rn);

                        // skip scheduled hydropower rules
                        if (opRule instanceof ScheduledHydropowerOpRule) {
                            continue;
                        } // system hydropower rules are skipped as well
                        else if (opRule instanceof SystemHydropowerOpRule) {
                            continue;
                        } // get the downstream control rule and add its parent rule to the list
                        else if (opRule instanceof DownstreamCntrlOpRule) {

                            rule = ((DownstreamCntrlOpRule) opRule).getParentRule();
                            if (rule == null) {
                                continue;
                            }

                            // check that the rule is not redundant, if it isn't then add in the
                            // downstream op rule when its limit type is -1
                            if (foundDownstreamRules.contains(rule) == false) {

                                // skip it if the limit type is not -1
                                if (rule.getLimitType() != -1) {
                                    continue;
                                }

                                DownstreamOp componentElement = system.getDownstreamOp(rule.getDownstreamControlLocationID());
                                // The system is set on both objects before the RuleLocation is
                                // made. The test methods and getLocationName read the system from
                                // the rule.
                                rule.setSystem(system);
                                componentElement.setSystem(system);

                                // add the rule to the return value and the found rules list
                                RuleLocation newRuleLocation = new RuleLocation(rule, componentElement);
                                retval.add(newRuleLocation);
                                foundDownstreamRules.add(rule);
                            }

                        } // minimum release rules are also used for firm yield,
                        // so add a new RuleLocation for these too.
                        else if (opRule instanceof ReleaseFuncOpRule) {
                            // only limit types -1 and 0 are used
                            ReleaseFuncOpRule rfRule = (ReleaseFuncOpRule) opRule;
                            // These two limit types decide which rule flow series testFirmYield2
                            // reads. Release function rules are not de-duplicated the way
                            // downstream rules are.
                            if (rfRule.getLimitType() != -1 && rfRule.getLimitType() != 0) {
                                continue;
                            }
                            RuleLocation newRuleLocation = new RuleLocation(rfRule, reservoirElement);
                            retval.add(newRuleLocation);

                        }
                    } // end for rn
                }
            } // done getting reservoir non scheduled rules
            else if (el instanceof DiversionElement) {
            }// end if instance of reservoir element
        }// end for element

        // clear the found hydropower rules and found downstream rules because
        // they were only used in this method
        foundHydropowerRules.clear();
        foundDownstreamRules.clear();

        return retval;
    }

    /**
     * Returns the zone of the first ref whose operation set belongs to this very reservoir object,
     * compared by identity, or null if none matches.
     */
    public StorageZone getZoneForReservoir(ReservoirElement resElement) {
        StorageZone zoneForReservoir = null;
        int numZones = zones.size();
        for (int j = 0; j < numZones; j++) {
            StorageZoneRef zoneRef = zones.get(j);
            StorageZone candidateZone = zoneRef.getStorageZone();
            if (candidateZone.getOpSet().getReservoirOp().getReservoirElement() == resElement) {
                zoneForReservoir = candidateZone;
                break;
            }
        }
        return zoneForReservoir;
    }

    /**
     * this procedure uses the firm yield rule to test for a particular yield.
     * It compares the computed flow with the rule flow to see if the rule was
     * violated, then counts for each reservoir the time steps where the
     * storage series is at or below the firm yield zone series plus toler and
     * takes the smallest count over the reservoirs. The testFirmYield2 routine
     * is prefered for use
     *
     * @param run is the current run that the test will be evaluated on
     * @param window is the a represention of the firm yield calculation time
     * window
     * @param toler is the tolerance added to the firm yield zone series
     * @param decisionVariable is the amount the target flow may fall below the
     * rule flow
     * @return 0 if the solution converged, 1 if this case wants a larger
     * demand, -1 if the case wants a lower demand or the first dss read
     * failed, -2 if the rule has been violated. Returns 0 if the reservoir
     * dss read failed.
     */
    public int testFirmYield(RssRun run, RunTimeWindow window, double toler, double decisionVariable) {

        // get the firm yield rule for this model
        if (rule == null) {
            if (!isInitialized()) {
                initializeData(run.alternative.getSystem());
            }
        }

        if (rule == null) {
            System.out.println("The Firm Yield Rule was Null. ");
            run.alternative.getSystem().printErrorMessage("Firm Yield Rule is Null.  Please check the Firm Yield Data in the Alternative Editor");
            return FYTEST_RULENOTFOUND_ERROR;
        }

        DSSManager dm = null;
        RssSystem system;
        if (rule instanceof Rule) {
            system = ((Rule) rule).getSystem();
        } else {
            system = ((OpRule) rule).getSystem();
        }
        dm = system.getDSSFileManager();
        String pName;
        TSDataSet tsData;
        tsData = run.getRegOutputTSData();

        TSRecord rec;

        String pathName1;
        String pathName2;

        DSSArrayContainer dc;
        DSSArrayContainer dc2;

        DSSIdentifier pid;
        DSSIdentifier pid2;

        pid2 = null;

        double samples1[];
        double samples2[];
        int underCounter = 0;
        int s;

        // The rule flow check is done only for OpRule. If any step breaks the rule, the method
        // returns before any reservoir is looked at.
        if (rule instanceof OpRule) {
            pName = tsData.getTSRecord(((OpRule) rule).getTSRecordProxy(VID_OPRULE_MIN).getName(), 82).getDSSPathname();
            TSRecordProxy actualTSREC = ((OpRule) rule).getTargetTSRecordProxy();
            rec = tsData.getTSRecord(actualTSREC.getName(), actualTSREC.getVariableId());
            pathName2 = rec.getDSSPathname();

            pathName1 = rec.getDSSFilename();

            pid = null;
            pid = new DSSIdentifier(pathName1, pName);

            pid2 = null;
            pid2 = new DSSIdentifier(pathName1, pathName2);

            dc = null;
            dc2 = null;

            pid.setTimeWindow(window.getStartTime(), window.getEndTime());
            pid2.setTimeWindow(window.getStartTime(), window.getEndTime());

            try {
                dc = dm.read(pid);
                dc2 = dm.read(pid2);

            } catch (RemoteException e) {

                System.out.println("testFirmYield:error in dssFileManger.read " + e);
                return -1;
            } catch (FileNotFoundException e) {
                System.out.println("testFirmYield:error in dssFileManger.read " + e);
                return -1;
            }

            samples1 = dc.dataArray;
            samples2 = dc2.dataArray;

            // The loop runs over the length of the target series and starts at step 1, so the rule
            // series must be at least as long. Example: with decisionVariable 5 and a rule flow of
            // 100, a target of 94 counts as a violation but 95 does not.
            int nSamples = samples2.length;

            //check to make sure that the computed flows did not dip below the rule value.
            for (s = 1; s < nSamples; s++) {
                if (samples2[s] < samples1[s] - decisionVariable) {
                    underCounter++;
                }

            }
            if (underCounter > 0) { //the rule was violated 
                return FYTEST_RULEFAIL;
            }

        }

        List<ReservoirElement> reservoirs = getReservoirList(run.getAlternative());
        ReservoirElement reservoir;

        int nReservoirs = reservoirs.size();

        int greaterTimes;
        // Starts at Integer.MAX_VALUE so the first reservoir sets it. If no reservoir has a zone,
        // it stays there and the result is FYTEST_DECR_DEMAND.
        int convergeCounter = Integer.MAX_VALUE;

        for (int resLoop = 0; resLoop < nReservoirs; resLoop++) {
            greaterTimes = 0;

            StorageZone resZone;
            reservoir = reservoirs.get(resLoop);

            pathName2 = tsData.getTSRecord(reservoir.getStorageFunction().getTSRecordProxy(VID_POOL_STOR).getName(), 11).getDSSPathname();
            resZone = getZoneForReservoir(reservoir);

            // Reservoirs without a firm yield zone do not take part in the count.
            if (resZone == null) {
                continue;
            }

            String targetZoneName = resZone.getOpSet().getFullZoneName(resZone);
            rec = tsData.getTSRecord(resZone.getOpSet().getTSRecordProxy(targetZoneName, 78).getName(), 78);

            pathName1 = rec.getDSSPathname();

            String fileName = rec.getDSSFilename();
            DSSIdentifier pid3;
            DSSIdentifier pid4;

            pid3 = null;
            pid4 = null;

            pid3 = new DSSIdentifier(fileName, pathName2);
            pid4 = new DSSIdentifier(fileName, pathName1);

            pid3.setTimeWindow(window.getStartTime(), window.getEndTime());
            pid4.setTimeWindow(window.getStartTime(), window.getEndTime());
            DSSArrayContainer dc3;
            DSSArrayContainer dc4;
            try {
                dc3 = dm.read(pid3);
                dc4 = dm.read(pid4);
            } catch (RemoteException e) {
                System.out.println("testFirmYield:error in dssFileManger.read " + e);
                return FYTEST_CONVERGE;
            } catch (FileNotFoundException e) {
                System.out.println("testFirmYield:error in dssFileManger.read " + e);
                return FYTEST_CONVERGE;
            }

            double samples3[];
            double samples4[];

            samples3 = dc3.dataArray;
            samples4 = dc4.dataArray;

            int nSamples = samples3.length;

            for (s = 1; s < nSamples; s++) {
                // Example: with toler 10 and a zone of 1000, a storage of 1005 counts.
                if (samples3[s] <= (samples4[s] + toler)) {
                    greaterTimes++;
                }
            }
            if (convergeCounter > greaterTimes) {
                convergeCounter = greaterTimes;
            }

        }
        int retCode = FYTEST_CONVERGE;
        // A minimum of exactly one step counts as converged. Example: counts of 3 and 1 over two
        // reservoirs give 1, so the result is FYTEST_CONVERGE. A count of 0 asks for more demand.
        if (convergeCounter == 1) {
            retCode = FYTEST_CONVERGE;
        } else {
            if (convergeCounter > 1) {
                retCode = FYTEST_DECR_DEMAND;
            } else {
                retCode = FYTEST_INCR_DEMAND;
            }
        }

        return retCode;
    }

    /**
     * this procedure uses the firm yield rule to test for a particular yield.
     * For each reservoir it checks that the rule is present only in the zones
     * above the firm yield zone, then compares the storage with the firm yield
     * zone and the target flow with the rule flow, and keeps the worst case
     * over the reservoirs.
     *
     * @param run is the current run that the test will be evaluated on
     * @param window is the a represention of the firm yield calculation time
     * window
     * @param toler is the tolerance added to the firm yield zone series
     * @param decisionVariable is the amount the target flow may fall below the
     * rule flow
     * @return an array indicating whether the case needs to adjust its demand
     * and, if a demand adjustment is needed, the demand reduction factor or
     * the demand increase factor.
     */
    public double[] testFirmYield2(RssRun run, RunTimeWindow window, double toler, double decisionVariable) {

        TSDataSet tsData;
        DSSManager dm = null;
        // -901 marks an entry that has not been set. Every path below sets element 0.
        double[] rval = new double[2];
        rval[0] = -901;
        rval[1] = -901;

        TSRecord rec;

        String pathName1, pathName2, pathName3, pathName4;
        String pathName5;

        DSSArrayContainer dc, dcResZone, dcTargetZone, dcRies, dcRmax;

        DSSIdentifier pid, pidResZone, pidTargetZone, pidRies, pidRmax;

        double samples1[], samplesZoneRes[], samplesZoneTarg[], samplesSpin[], samplesRmax[];
        int underCounter;
        int s;

        //get the firm yield rule for this model
        if (rule == null) {
            if (!isInitialized()) {
                initializeData(run.alternative.getSystem());
            }
        }
        if (rule == null) {
            System.out.println("The Firm Yield Rule is Null. ");
            run.alternative.getSystem().printErrorMessage("Firm Yield Rule is Null. Please check the Firm Yield Data in the Alternative Editor");
            rval[0] = FYTEST_RULENOTFOUND_ERROR;
            return rval;
        }

        RssSystem system;
        List<ReservoirElement> reservoirs;
        ReservoirElement reservoir;
        if (rule instanceof Rule) {
            system = ((Rule) rule).getSystem();
        } else {
            system = ((OpRule) rule).getSystem();
        }
        dm = system.getDSSFileManager();

        tsData = run.getRegOutputTSData();

        reservoirs = getReservoirList(run.getAlternative());
        int nReservoirs = reservoirs.size();
        if (nReservoirs < 1) {
            System.out.println("The Firm Yield Rule " + rule.getName() + " was not found in any reservoirs.");
            run.alternative.getSystem().printErrorMessage("The Firm Yield Rule " + rule.getName() + " was not found in any reservoirs. Please check the Firm Yield Data in the Alternative Editor");
            rval[0] = FYTEST_RULENOTFOUND_ERROR;
            return rval;
        }

        //do some setup for the reservoir zone checkups
        double zoneElevation, zoneCurElevation;
        StorageZone zoneCur;
        boolean isPresent;
        List<OpRule> ruleList;
        Vector zoneSet;

        //iterate through each reservoir 
        double multCorrect;
        // violTimes is set once, outside the reservoir loop, so it counts violations over all
        // reservoirs together.
        int greaterTimes, violTimes = 0;
        // The counters keep minimums over the reservoirs. demandCorrect keeps a minimum and
        // violCorrect a maximum over all time steps, so each starts at the opposite extreme.
        int convergeCounter = Integer.MAX_VALUE;
        int greaterCounter = Integer.MAX_VALUE;
        double demandCorrect = Double.POSITIVE_INFINITY;
        double violCorrect = Double.NEGATIVE_INFINITY;
        for (int resLoop = 0; resLoop < nReservoirs; resLoop++) {
            underCounter = 0;
            greaterTimes = 0;
            StorageZone resZone;
            ReservoirElement res;
            reservoir = reservoirs.get(resLoop);
            StorageZone firmYieldZone = getZoneForReservoir(reservoir);
            if (firmYieldZone == null) {
                System.out.println("The Firm Yield Rule " + rule.getName() + " has a Null Zone Specification. ");
                run.alternative.getSystem().printErrorMessage("The Firm Yield Rule " + rule.getName() + " has a Null Zone Specification. Please check the Firm Yield Data in the Alternative Editor");
                rval[0] = FYTEST_RULENOTFOUND_ERROR;
                return rval;
            }
            zoneElevation = firmYieldZone.getFirstElevation();

            //check here to see whether the rule appears in other zones greater than the 
            //top of the zone.
            zoneSet = reservoir.reservoirOp.activeOpSet.getZoneVector();//get the zones in the current reservoir
            // Every zone above the firm yield zone must hold the rule, and no other zone may hold
            // it. The Inactive zone is never checked.
            for (int iZone = 0; iZone < zoneSet.size(); iZone++) {
                zoneCur = (StorageZone) zoneSet.get(iZone);
                if ("Inactive".equals(zoneCur.getName())) {
                    continue;
                }
                ruleList = new ArrayList<OpRule>();
                zoneCur.getPrimaryRules(ruleList);//get the primary rule for the zone
                isPresent = false;
                for (int iRule = 0; iRule < ruleList.size(); iRule++) {
                    OpRule curRule = ruleList.get(iRule);
                    if (rule.getName().equals(curRule.getName())) {
                        isPresent = true;
                    }
                }

                zoneCurElevation = zoneCur.getFirstElevation();//get elevation for the current zone
                // Any positive difference counts as above. A zone at the same first elevation as
                // the firm yield zone is treated as not above, so it must not hold the rule.
                if (zoneCurElevation - zoneElevation > Double.MIN_VALUE) {
                    if (!isPresent) {
                        System.out.println("The firm yield rule " + rule.getName() + " in reservoir "
                                + reservoir.getName() + " is absent from zone " + zoneCur.getName()
                                + " which is above the upper limit of the firm yield rule zone "
                                + firmYieldZone.getName());
                        run.alternative.getSystem().printErrorMessage("The firm yield rule " + rule.getName() + " in reservoir "
                                + reservoir.getName() + " is absent from zone " + zoneCur.getName()
                                + " which is above the upper limit of the firm yield rule zone "
                                + firmYieldZone.getName()
                                + ". Please add it to the zone and rerun the simulation.");
                        rval[0] = FYTEST_RULEINZONE_ERROR;
                        return rval; //break out with retCode=FYTEST_RULEINZONE_ERROR
                    } else {
                        continue;
                    }
                }
                if (isPresent) { //the rule is present in a zone that is not above the firm yield zone
                    System.out.println("The firm yield rule " + rule.getName() + " in reservoir "
                            + reservoir.getName() + " is present in zone " + zoneCur.getName()
                            + " which is below the upper limit of the firm yield rule zone "
                            + firmYieldZone.getName());
                    run.alternative.getSystem().printErrorMessage("The firm yield rule " + rule.getName() + " in reservoir "
                            + reservoir.getName() + " is present in zone " + zoneCur.getName()
                            + " which is below the upper limit of the firm yield rule zone "
                            + firmYieldZone.getName()
                            + ". Please remove it from the zone and rerun the simulation.");
                    rval[0] = FYTEST_RULEINZONE_ERROR;
                    return rval; //break out with retCode=FYTEST_RULEINZONE_ERROR
                }
            }

            //get the dss pathname for the reservoir storage
            pathName2 = tsData.getTSRecord(reservoir.getStorageFunction().getTSRecordProxy(VID_POOL_STOR).getName(), 11).getDSSPathname();

            //get the dss pathname for the elevation of the target zone
            resZone = firmYieldZone;
            if (resZone == null) {
                continue;
            }
            String targetZoneName = resZone.getOpSet().getFullZoneName(resZone);
            pathName1 = tsData.getTSRecord(resZone.getOpSet().getTSRecordProxy(targetZoneName, 78).getName(), 78).getDSSPathname();

            //get the dss pathname for the elevation of the guide curve zone
            res = reservoir;
            // The guide curve zone comes from the active operation set. Reservoirs without one are
            // skipped, so their counts do not enter the minimums.
            resZone = res.reservoirOp.getActiveOpSet().getGuideCurveZone();
            if (resZone == null) {
                continue;
            }
            targetZoneName = resZone.getOpSet().getFullZoneName(resZone);
            pathName5 = tsData.getTSRecord(resZone.getOpSet().getTSRecordProxy(targetZoneName, 78).getName(), 78).getDSSPathname();

            // get DSS pathname of the firm yield rule flow, depending on the rule type
            int ruleFlowVarNum;
            // The rule flow series depends on the rule type and, for release function rules, on
            // whether the limit type is 0.
            if (rule instanceof ReleaseFuncOpRule) {
                if (((ReleaseFuncOpRule) rule).getLimitType() == 0) {
                    ruleFlowVarNum = 80;
                } else {
                    ruleFlowVarNum = 82;
                }
            } else {
                ruleFlowVarNum = 79;
            }
            pathName3 = tsData.getTSRecord(((OpRule) rule).getTSRecordProxy(ruleFlowVarNum).getName(), ruleFlowVarNum).getDSSPathname();

            TSRecordProxy actualTSREC = ((OpRule) rule).getTargetTSRecordProxy();
            rec = tsData.getTSRecord(actualTSREC.getName(), actualTSREC.getVariableId());
            pathName4 = rec.getDSSPathname();
            String fileName = rec.getDSSFilename();

            pid = null;
            pidResZone = null;
            pidTargetZone = null;
            pidRies = null;
            pidRmax = null;
            // All five series are read from the file of the target record: storage, firm yield
            // zone, guide curve zone, rule flow, and target.
            pid = new DSSIdentifier(fileName, pathName2);
            pidResZone = new DSSIdentifier(fileName, pathName1);
            pidTargetZone = new DSSIdentifier(fileName, pathName5);
            pidRies = new DSSIdentifier(fileName, pathName3);
            pidRmax = new DSSIdentifier(fileName, pathName4);

            pid.setTimeWindow(window.getStartTime(), window.getEndTime());
            pidResZone.setTimeWindow(window.getStartTime(), window.getEndTime());
            pidTargetZone.setTimeWindow(window.getStartTime(), window.getEndTime());
            pidRies.setTimeWindow(window.getStartTime(), window.getEndTime());
            pidRmax.setTimeWindow(window.getStartTime(), window.getEndTime());

            try {
                dc = dm.read(pid);
                dcResZone = dm.read(pidResZone);
                dcTargetZone = dm.read(pidTargetZone);
                dcRies = dm.read(pidRies);
                dcRmax = dm.read(pidRmax);

            } catch (RemoteException e) {
                System.out.println("testFirmYield:error in dssFileManger.read " + e);
                rval[0] = FYTEST_DSSREAD_ERROR;//break out with error code
                return rval;
            } catch (FileNotFoundException e) {
                System.out.println("testFirmYield:error in dssFileManger.read " + e);
                rval[0] = FYTEST_DSSREAD_ERROR;
                return rval;//break out with error code
            }

            samples1 = dc.dataArray;
            samplesZoneRes = dcResZone.dataArray;
            samplesZoneTarg = dcTargetZone.dataArray;
            samplesSpin = dcRies.dataArray;
            samplesRmax = dcRmax.dataArray;

            // first time step to check and the lag of this reservoir for downstream rules
            int xu = 1;
            int lag = 0;
            if (rule instanceof DownstreamOpRule) {
                DownstreamOpRule firmYieldRule = (DownstreamOpRule) rule;
                xu = firmYieldRule.getNumRouteSteps();
                int resCol = -1;
                for (int ri = 0; ri < firmYieldRule.reservoirs.length; ri++) {
                    if (firmYieldRule.reservoirs[ri] == res) {
                        resCol = ri;
                        break;
                    }
                }
                // The lag is rounded to whole steps. Example: a lag of 2.6 becomes 3.
                lag = Math.round((float) firmYieldRule.maxDLags[resCol]);
            }

            int nSamples = samples1.length;
            double inflow = 0, weightedOS = 0;
            boolean resetSums;
            double ff;
            // All five series must be at least as long as the storage series.
            for (s = xu; s < nSamples; s++) {
                if (samples1[s] < samplesZoneRes[s]) {//check for downstream violation
                    underCounter++;//overshoot demand
                }
                if (samples1[s] <= samplesZoneRes[s] + toler) {//check for recession curve relaxation condition
                    greaterTimes++;
                }

                // Example: with decisionVariable 5 and a rule flow of 100, a target of 94 counts
                // as a violation.
                if (samplesRmax[s] < samplesSpin[s] - decisionVariable) {
                    violTimes++;//no rule violations should be allowed
                }

                // the sums are kept only while the guide curve zone is at least 1.0 above the storage
                ff = samplesZoneTarg[s] - samples1[s];
                // Example: a guide curve of 1200 and a storage of 1199.5 give ff 0.5, which clears
                // both sums.
                if (ff >= 1.0) {
                    resetSums = false;
                } else {
                    resetSums = true;
                    inflow = 0;
                    weightedOS = 0;
                }
                // The bound keeps s + lag inside the arrays. The last lag steps add nothing to the
                // sums.
                if (!resetSums && s < nSamples - lag) {
                    inflow += samplesSpin[s + lag] * window.getTimeStepSeconds() / Storage.DSDT_TO_Q;//sum up the rule flow
                    weightedOS += Math.max(samplesSpin[s + lag] - samplesRmax[s + lag], 0) * window.getTimeStepSeconds() / Storage.DSDT_TO_Q;//save weighted overshoot
                    if (inflow != 0) {
                        // Example: a storage of 500 and a zone of 450, with 100 of summed rule flow,
                        // give 0.5. The smallest such ratio over all steps is kept.
                        multCorrect = (samples1[s] - samplesZoneRes[s]) / inflow;//account for demand overshoot
                        demandCorrect = Math.min(demandCorrect, multCorrect);
                        // Example: 20 of summed overshoot against 100 of summed rule flow gives 0.2.
                        // The largest such ratio is kept.
                        multCorrect = (weightedOS) / inflow;//account for violation overshoot
                        violCorrect = Math.max(violCorrect, multCorrect);
                    }
                }
            }
            if (convergeCounter > underCounter) {
                convergeCounter = underCounter;//save worst downstream exceedance over reservoirs
            }

            if (greaterCounter > greaterTimes) {
                greaterCounter = greaterTimes;//save worst recession relaxation overexceedance over reservoirs
            }

        }//end of looping over reservoirs
        // Violations are checked first. They end in FYTEST_RULEFAIL unless the rule is a
        // downstream rule, no storage fell below the zone, and the demand correction is positive.
        // In that case the demand is raised instead.
        if (violTimes > 0) { //no violations should be allowed
            if ((convergeCounter >= 1) || !(rule instanceof DownstreamOpRule)
                    || !(demandCorrect > Double.MIN_VALUE)) {
                rval[0] = FYTEST_RULEFAIL; //break out with retCode=-2
                // Example: a violCorrect of 0.2 gives a factor of 0.8. If no step ever added to
                // the sums, there is no ratio to use, so the demand is halved.
                if (violCorrect == Double.NEGATIVE_INFINITY) {
                    rval[1] = 0.5;
                } else {
                    rval[1] = 1 - violCorrect;
                }
            } else {
                rval[0] = FYTEST_INCR_DEMAND; //break out with retCode=1
                // As below, the demand is doubled when no step ever added to the sums.
                if (demandCorrect == Double.POSITIVE_INFINITY) {
                    rval[1] = 2;
                } else {
                    rval[1] = 1 + demandCorrect;
                }
            }
        } else if (greaterCounter < 1) {
            rval[0] = FYTEST_INCR_DEMAND;//calculate demand increase
            // If no step ever added to the sums, there is no ratio to use, so the demand is
            // doubled.
            if (demandCorrect == Double.POSITIVE_INFINITY) {
                rval[1] = 2;
            } else {
                rval[1] = 1 + demandCorrect;
            }
        } else if (convergeCounter >= 1) {
            rval[0] = FYTEST_DECR_DEMAND;//calculate demand reduction
            // Example: a demandCorrect of -0.1 gives a factor of 0.9.
            rval[1] = 1 + demandCorrect;
        } else {
            rval[0] = FYTEST_CONVERGE;
            rval[1] = 1;
        }
        return rval;
    }

    /**
     * checks whether the target flow exceeds the firm yield rule flow
     *
     * @param run
     * @param window
     * @param toler
     * @return 1 if the target flow exceeds the rule flow plus toler at some
     * time step, 0 if not, -1 if the dss read failed
     */
    public int checkSpecRelFirmYield(RssRun run, RunTimeWindow window, double toler) {

        // The rule must be an OpRule. No initialization or null check is done here.
        DSSManager dm = ((OpRule) rule).getSystem().getDSSFileManager();

        String pName;
        TSDataSet tsData;
        tsData = run.getRegOutputTSData();

        TSRecord rec;

        String pathName1;
        String pathName2;

        DSSArrayContainer dc;
        DSSArrayContainer dc2;

        DSSIdentifier pid;
        DSSIdentifier pid2;

        pid2 = null;

        double samples1[];
        double samples2[];
        int s;

        pName = tsData.getTSRecord(((OpRule) rule).getTSRecordProxy(VID_OPRULE_SPEC).getName(), 80).getDSSPathname();
        TSRecordProxy actualTSREC = ((OpRule) rule).getTargetTSRecordProxy();
        rec = tsData.getTSRecord(actualTSREC.getName(), actualTSREC.getVariableId());
        pathName2 = rec.getDSSPathname();

        pathName1 = rec.getDSSFilename();

        pid = null;
        pid = new DSSIdentifier(pathName1, pName);

        pid2 = null;
        pid2 = new DSSIdentifier(pathName1, pathName2);

        dc = null;
        dc2 = null;

        pid.setTimeWindow(window.getStartTime(), window.getEndTime());
        pid2.setTimeWindow(window.getStartTime(), window.getEndTime());

        try {
            dc = dm.read(pid);
            dc2 = dm.read(pid2);

        } catch (RemoteException e) {

            System.out.println("testFirmYield:error in dssFileManger.read " + e);
            return -1;
        } catch (FileNotFoundException e) {
            System.out.println("testFirmYield:error in dssFileManger.read " + e);
            return -1;
        }

        samples1 = dc.dataArray;
        samples2 = dc2.dataArray;

        int nSamples = samples2.length;

        // Returns at the first step from index 1 where the target is above the rule series plus
        // toler. Index 0 is never compared.
        for (s = 1; s < nSamples; s++) {
            if (samples2[s] > samples1[s] + toler) {
                return 1;
            }

        }

        return 0;
    }

    @Override
    public String toString() {
        // Needs a non-null rule. The location part may read null.
        return rule.getName() + " - " + getLocationName();
    }

    public void setZones(List<StorageZoneRef> zones) {
        // The list is copied into this object's own list. Passing the list from getZones empties
        // it, because it is cleared before copying.
        this.zones.clear();
        this.zones.addAll(zones);
    }

    public List<StorageZoneRef> getZones() {
        // Returns the live list, so changes to it change this object.
        return zones;
    }

    public void initCompute(RssAlt alt) {
        // The rule is relinked before the zones are updated against the same alternative.
        relinkRule(alt);
        if (zones != null) {
            int size = zones.size();
            for (int i = 0; i < size; i++) {
                zones.get(i).updateZone(alt);
            }
        }
    }

    /**
     * relinks the rule and its owner to the matching objects in the system of
     * the alternative
     *
     * @param alt
     */
    private void relinkRule(RssAlt alt) {

        // Does nothing unless both the rule and its owner are set.
        if (rule == null || ruleOwner == null) {
            return;
        }

        // the case is the same as found in the reader
        // make sure they have the same properties
        if (rule instanceof SystemHydropowerRule) {

            String sysHydroRuleName = ((SystemHydropowerRule) rule).getName();
            int sysHydroRuleIndex = ((SystemHydropowerRule) rule).getIndex();
            // Looked up by name first, then by index, as in parseData.
            rule = alt.getSystem().getSystemHydropowerRule(sysHydroRuleName);
            if (rule == null) {
                rule = alt.getSystem().getSystemHydropowerRule(sysHydroRuleIndex);
            }

        } else if (rule instanceof DownstreamOpRule) {
            int dsLocationId = ((DownstreamOpRule) rule).getDownstreamControlLocationID();
            int dsRuleIndex = ((DownstreamOpRule) rule).getIndex();
            DownstreamOp dsOp = alt.getSystem().getDownstreamOp(dsLocationId);
            // The owner is replaced by the op for the control location ID, which may be null. In
            // that case the rule is left as it was.
            ruleOwner = dsOp;
            if (dsOp != null) {
                rule = dsOp.getDownstreamOpRule(dsRuleIndex);
            }

        } else if (rule instanceof OpRule && ruleOwner instanceof ReservoirElement) {
            int ruleIndex = ((OpRule) rule).getIndex();
            String ruleName = ((OpRule) rule).getName();
            List rules = ((ReservoirElement) ruleOwner).getReservoirOp().getRules();
            rule = null;
            for (int i = 0; i < rules.size(); i++) {
                OpRule testRule = (OpRule) rules.get(i);
                // Unlike parseData, only the rule index is compared here, not the controller
                // index.
                if (testRule.getIndex() == ruleIndex) {
                    rule = testRule;
                    break;
                }

            }
            // if there wasn't a match, only then
            // search for rule using the name
            if (rule == null) {

                for (int i = 0; i < rules.size(); i++) {
                    OpRule testRule = (OpRule) rules.get(i);
                    if (ruleName.equals(testRule.getName())) {
                        rule = testRule;
                        break;
                    }

                }
            }
        } else if (rule instanceof Rule && ruleOwner instanceof DiversionElement) {
            List rules = ((DiversionElement) ruleOwner).getController().getRuleVector();
            int ruleIndex = ((Rule) rule).getIndex();
            String ruleName = ((Rule) rule).getName();
            rule = null;
            for (int i = 0; i < rules.size(); i++) {
                Rule testRule = (Rule) rules.get(i);
                if (testRule.getIndex() == ruleIndex) {
                    rule = testRule;
                    break;
                }

            }
            // if there wasn't a match, only then
            // search for rule using the name
            if (rule == null) {

                for (int i = 0; i < rules.size(); i++) {
                    Rule testRule = (Rule) rules.get(i);
                    if (ruleName.equals(testRule.getName())) {
                        rule = testRule;
                        break;
                    }

                }
            }
        }
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies the fields by reference, so the copy shares the zones list, the
            // rule and the owner with this object.
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            System.out.println(cnse);
        }
        return null;
    }

}
