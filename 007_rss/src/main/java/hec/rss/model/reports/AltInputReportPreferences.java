/*
 * Keeps the settings for a report on an alternative's inputs: an output path, an ordering, an
 * output format, a show-report flag, and a tree of report sections that can each be switched off.
 * The constructor first builds the full section tree from the paired static name and enum arrays,
 * then applies whatever the preferences file holds, so missing or unreadable preferences leave the
 * built defaults in place. saveReportPreferences writes the same line-based key;value format that
 * loadPreferences parses, listing only the sections that are not selected. Every section node
 * lives in one map keyed by enum, and both the tree building and the file format rely on that map.
 */
package hec.rss.model.reports;

import hec.model.PreferencesManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * Instances are mutable and not synchronized; callers read and change the settings through the
 * getters and setters, and nothing is written to the preferences file until saveReportPreferences
 * is called.
 */
public class AltInputReportPreferences {

    /**
     * Display labels for the children of the Input Data node, paired with inputNodeEnums by index;
     * initNodeTree reads these public static arrays each time an instance is built, so changing
     * them alters every later tree.
     */
    public static String[] inputNodeNames = {"Run Controls", "Operations",
        "Lookback", "Time Series",
        "Observed", "Hot Start",
        "Firm Yield", "Dss Output"}
    ;
    /**
     * Holds nine entries against eight names, so the index loop in initNodeTree stops at
     * DSS_OUTPUT and never reaches PLUGINS, which gets its own node with a different label
     * afterwards.
     */
    public static AltInputReportEnums[] inputNodeEnums = {AltInputReportEnums.RUN_CONTROLS,
        AltInputReportEnums.OPERATIONS, AltInputReportEnums.LOOKBACK,
        AltInputReportEnums.TIMESERIES, AltInputReportEnums.OBSERVED,
        AltInputReportEnums.HOTSTART, AltInputReportEnums.FIRM_YIELD,
        AltInputReportEnums.DSS_OUTPUT, AltInputReportEnums.PLUGINS
    };
    /**
     * Labels for the physical components hung under Physical Data; the eleven names pair
     * one-to-one with the eleven enums below.
     */
    public static String[] resourceNodeNames = {"Pool", "Dams",
        "Diverted Outlets", "Leakages",
        "Tailwaters", "Forebay Headlosses",
        "Controlled Outlets", "Uncontrolled Outlets",
        "Outlet Groups", "Power Plants",
        "Pumps"};
    public static AltInputReportEnums[] resourceNodeEnums = {AltInputReportEnums.RES_POOL,
        AltInputReportEnums.RES_DAM, AltInputReportEnums.RES_DIVERTED_OUTLET,
        AltInputReportEnums.RES_LEAKAGE, AltInputReportEnums.RES_TAILWATER,
        AltInputReportEnums.RES_FOREBAY_HEADLOSS,
        AltInputReportEnums.RES_CONTROLLED_OUTLET,
        AltInputReportEnums.RES_UNCONTROLLED_OUTLET,
        AltInputReportEnums.RES_OUTLET_GROUP,
        AltInputReportEnums.RES_POWER_PLANT, AltInputReportEnums.RES_PUMP
    };
    /**
     * Labels for the operational data hung under Operations; the ten names pair by position with
     * resourceDataEnums, so reordering one array without the other attaches labels to the wrong
     * sections.
     */
    public static String[] resourceDataNames = {"Zones", "Rules",
        "If Then Else", "Scripts",
        "Release Allocation", "Outages",
        "Storage Credit", "Decision Schedule",
        "Projected Elevation", "Observed"};
    public static AltInputReportEnums[] resourceDataEnums = {AltInputReportEnums.RES_ZONES,
        AltInputReportEnums.RES_RULES, AltInputReportEnums.RES_IF_THEN_ELSE,
        AltInputReportEnums.RES_SCRIPT_DATA,
        AltInputReportEnums.RES_RELEASE_ALLOCATION,
        AltInputReportEnums.RES_OUTAGES,
        AltInputReportEnums.RES_STORAGE_CREDIT,
        AltInputReportEnums.RES_DECISION_SCHEDULE,
        AltInputReportEnums.RES_PROJECTED_ELEVATION,
        AltInputReportEnums.RES_OBSERVED_DATA
    };
    /**
     * The reach, junction, diversion and simulation arrays follow the same index pairing, and each
     * name array has the same length as its enum array.
     */
    public static String[] reachNames = {"Routing", "Losses",
        "Observed"};
    public static AltInputReportEnums[] reachEnums = {AltInputReportEnums.REACH_ROUTING,
        AltInputReportEnums.REACH_LOSSES, AltInputReportEnums.REACH_OBSERVED
    };
    public static String[] junctionNames = {"Info", "Local Flows",
        "Rating Curves", "Observed"};
    public static AltInputReportEnums[] junctionEnums = {AltInputReportEnums.JUNCTION_INFO,
        AltInputReportEnums.JUNCTION_LOCAL_FLOW, AltInputReportEnums.JUNC_RATING_CURVE,
        AltInputReportEnums.JUNC_OBSERVED
    };
    public static String[] diversionNames = {"Routing", "Losses",
        "Observed"};
    public static AltInputReportEnums[] diversionEnums = {AltInputReportEnums.DIVERSIONS_ROUTING,
        AltInputReportEnums.DIVERSIONS_LOSSES, AltInputReportEnums.DIVERSIONS_OBSERVED
    };
    public static String[] simulationNames = {"Simulation Time", "Overrides",
        "Compute Options"};
    public static AltInputReportEnums[] simulationEnums = {AltInputReportEnums.SIM_TIME_WINDOW,
        AltInputReportEnums.SIM_OVERRIDES, AltInputReportEnums.SIM_COMPUTE_OPTIONS
    };
    /**
     * Choices for the ordering setting; outputOrder starts as the first one, but later holds
     * whatever string a setter or the preferences file supplies, with no check against these
     * constants.
     */
    public static String outputOrderByElement = "By Element";
    public static String outputOrderHydrologic = "Hydrologic";
    public static String outputOrderAlphabetical = "Alphabetical";
    /**
     * Choices for the output format; outputType starts as the XML one.
     */
    public static String outputTypePlainText = "Plain Text";
    public static String outputTypeHtml = "HTML";
    public static String outputTypeXml = "XML";
    /**
     * Stays null until set by a caller or by a FilePathName line in the preferences file.
     */
    private String filePathName = null;
    /**
     * Holds one node per enum, because putting a second node under the same enum key replaces the
     * first; the map itself is flat, and each node is given its parent node when it is
     * constructed.
     */
    private Map<AltInputReportEnums, AltInputReportNode> nodeMap = new HashMap<>();
    /**
     * Static, so every instance asks PreferencesManager for the same file name when loading and
     * saving.
     */
    private static String preferencesFileName = "AltInputReport.pref";
    private String outputOrder = AltInputReportPreferences.outputOrderByElement;
    private String outputType = AltInputReportPreferences.outputTypeXml;
    /**
     * Used when no DisplayReport line is loaded.
     */
    private boolean displayReport = true;

    public AltInputReportPreferences() {
        // The tree must exist before loading, because loading only switches off nodes that are
        // already in nodeMap.
        initNodeTree();
        BufferedReader br = PreferencesManager.getBufferedReader(0, AltInputReportPreferences.preferencesFileName);
        // With no reader, the instance keeps the defaults built above.
        if (br == null) {
            return;
        }
        try {
            // If reading fails partway, the error is printed and swallowed, so settings parsed
            // before the failure stay applied and the rest keep their defaults.
            loadPreferences(br);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }

    public String getFilePathName() {
        return filePathName;
    }

    /**
     * Builds three root nodes, Alternative, Network and Simulation Runs, each with a null parent,
     * and hangs the rest below them; every node is created with true as its third argument. For
     * the array-driven groups, each index i yields one node from names[i] and enums[i].
     */
    private void initNodeTree() {
        AltInputReportNode alternativeNode = new AltInputReportNode("Alternative", AltInputReportEnums.ALTERNATIVE, true, null);
        nodeMap.put(AltInputReportEnums.ALTERNATIVE, alternativeNode);

        AltInputReportNode inputDataNode = new AltInputReportNode("Input Data", AltInputReportEnums.INPUT_DATA, true, alternativeNode);
        nodeMap.put(AltInputReportEnums.INPUT_DATA, inputDataNode);

        for (int i = 0; i < inputNodeNames.length; i++) {
            // Skips any name that has no enum at the same index, and surplus enums are never
            // visited. For the inputs, i runs from 0 to 7 over eight names, so the ninth enum is
            // left for the explicit node below.
            if (inputNodeEnums.length > i) {
                AltInputReportNode inputNode = new AltInputReportNode(inputNodeNames[i], inputNodeEnums[i], true, inputDataNode);
                nodeMap.put(inputNodeEnums[i], inputNode);
            }
        }

        // Added after the loop; it is the only node for PLUGINS and takes the label Plugin Data
        // rather than a label from the input arrays.
        AltInputReportNode pluginNode = new AltInputReportNode("Plugin Data", AltInputReportEnums.PLUGINS, true, inputDataNode);
        nodeMap.put(AltInputReportEnums.PLUGINS, pluginNode);

        AltInputReportNode timeSeriesNode = new AltInputReportNode("Time Series Data", AltInputReportEnums.TIMESERIES_DATA, true, inputDataNode);
        nodeMap.put(AltInputReportEnums.TIMESERIES_DATA, timeSeriesNode);
        AltInputReportNode observedTimeSeriesNode = new AltInputReportNode("Observed Time Series Data", AltInputReportEnums.OBESERVED_TIMESERIES_DATA, true, inputDataNode);
        nodeMap.put(AltInputReportEnums.OBESERVED_TIMESERIES_DATA, observedTimeSeriesNode);

        // Second root; reservoirs, reaches, junctions, diversions, state variables and reservoir
        // systems all hang directly below it.
        AltInputReportNode networkNode = new AltInputReportNode("Network", AltInputReportEnums.NETWORK, true, null);
        nodeMap.put(AltInputReportEnums.NETWORK, networkNode);

        AltInputReportNode reservoirNode = new AltInputReportNode("Reservoir", AltInputReportEnums.RESERVOIRS, true, networkNode);
        nodeMap.put(AltInputReportEnums.RESERVOIRS, reservoirNode);

        // Reservoir has two child groups: the physical components here and the operational data
        // further down.
        AltInputReportNode physicalNode = new AltInputReportNode("Physical Data", AltInputReportEnums.RES_PHYSICAL, true, reservoirNode);
        nodeMap.put(AltInputReportEnums.RES_PHYSICAL, physicalNode);

        for (int i = 0; i < resourceNodeNames.length; i++) {
            if (resourceNodeEnums.length > i) {
                AltInputReportNode resourceNode = new AltInputReportNode(resourceNodeNames[i], resourceNodeEnums[i], true, physicalNode);
                nodeMap.put(resourceNodeEnums[i], resourceNode);
            }
        }

        // Shares the label Operations with an input node but uses a different enum key, so the two
        // do not collide in nodeMap.
        AltInputReportNode operationsNode = new AltInputReportNode("Operations", AltInputReportEnums.RES_OPERATIONAL, true, reservoirNode);
        nodeMap.put(AltInputReportEnums.RES_OPERATIONAL, operationsNode);

        for (int i = 0; i < resourceDataNames.length; i++) {
            if (resourceDataEnums.length > i) {
                AltInputReportNode resourceDataNode = new AltInputReportNode(resourceDataNames[i], resourceDataEnums[i], true, operationsNode);
                nodeMap.put(resourceDataEnums[i], resourceDataNode);
            }
        }

        AltInputReportNode reachesNode = new AltInputReportNode("Reaches", AltInputReportEnums.REACHES, true, networkNode);
        nodeMap.put(AltInputReportEnums.REACHES, reachesNode);

        for (int i = 0; i < reachNames.length; i++) {
            if (reachEnums.length > i) {
                AltInputReportNode reachNode = new AltInputReportNode(reachNames[i], reachEnums[i], true, reachesNode);
                nodeMap.put(reachEnums[i], reachNode);
            }
        }

        AltInputReportNode junctionsNode = new AltInputReportNode("Junctions", AltInputReportEnums.JUNCTIONS, true, networkNode);
        nodeMap.put(AltInputReportEnums.JUNCTIONS, junctionsNode);

        for (int i = 0; i < junctionNames.length; i++) {
            if (junctionEnums.length > i) {
                AltInputReportNode junctionNode = new AltInputReportNode(junctionNames[i], junctionEnums[i], true, junctionsNode);
                nodeMap.put(junctionEnums[i], junctionNode);
            }
        }

        AltInputReportNode diversionsNode = new AltInputReportNode("Diversions", AltInputReportEnums.DIVERSIONS, true, networkNode);
        nodeMap.put(AltInputReportEnums.DIVERSIONS, diversionsNode);

        for (int i = 0; i < diversionNames.length; i++) {
            if (diversionEnums.length > i) {
                AltInputReportNode diversionNode = new AltInputReportNode(diversionNames[i], diversionEnums[i], true, diversionsNode);
                nodeMap.put(diversionEnums[i], diversionNode);
            }
        }

        AltInputReportNode stateVariablesNode = new AltInputReportNode("State Variables", AltInputReportEnums.STATE_VARIABLES, true, networkNode);
        nodeMap.put(AltInputReportEnums.STATE_VARIABLES, stateVariablesNode);

        AltInputReportNode reservoirSystemsNode = new AltInputReportNode("Reservoir Systems", AltInputReportEnums.RESERVOIR_SYSTEMS, true, networkNode);
        nodeMap.put(AltInputReportEnums.RESERVOIR_SYSTEMS, reservoirSystemsNode);

        // Third root, whose children come from the simulation arrays.
        AltInputReportNode simulationRunNode = new AltInputReportNode("Simulation Runs", AltInputReportEnums.SIMULATION_RUN, true, null);
        nodeMap.put(AltInputReportEnums.SIMULATION_RUN, simulationRunNode);

        for (int i = 0; i < simulationNames.length; i++) {
            if (simulationEnums.length > i) {
                AltInputReportNode simulationNode = new AltInputReportNode(simulationNames[i], simulationEnums[i], true, simulationRunNode);
                nodeMap.put(simulationEnums[i], simulationNode);
            }
        }
    }

    /**
     * Returns the live map, so a caller that changes a node's selection changes what the next save
     * writes.
     */
    public Map<AltInputReportEnums, AltInputReportNode> getNodeMap() {
        return nodeMap;
    }

    /**
     * Replaces the whole map; later saves iterate over the new map, and a later load looks up
     * nodes in it.
     */
    public void setTreeNodeList(Map<AltInputReportEnums, AltInputReportNode> nodeMap) {
        this.nodeMap = nodeMap;
    }

    public String getOutputOrder() {
        return outputOrder;
    }

    /**
     * Accepts any string, including null when a preferences line has no value.
     */
    public void setOutputOrder(String outputOrder) {
        this.outputOrder = outputOrder;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public boolean getDisplayReport() {
        return this.displayReport;
    }

    public void setDisplayReport(boolean displayReport) {
        this.displayReport = displayReport;
    }

    /**
     * Writes to the shared preferences file; with no writer nothing is saved, and a write failure
     * is printed rather than thrown to the caller.
     */
    public void saveReportPreferences() {
        BufferedWriter bw = PreferencesManager.getBufferedWriter(0, AltInputReportPreferences.preferencesFileName);
        if (bw == null) {
            return;
        }
        try {
            savePreferences(bw);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Expects the layout that savePreferences produces: an optional blank first line, a start
     * marker, key;value lines, a StartTreeNodes block and an end marker. The keys FilePathName,
     * OutputOrder, OutputType and DisplayReport match ignoring case, StartTreeNodes must match
     * exactly, and lines with any other key are passed over.
     */
    private void loadPreferences(BufferedReader br) throws IOException {
        if (br == null) {
            return;
        }
        String sLine = br.readLine();
        // Only one leading blank line is skipped.
        if (sLine != null && sLine.isEmpty()) {
            sLine = br.readLine();
        }
        // Reading stops at the end marker or at end of input, whichever comes first; lines after
        // the end marker are never read.
        while (sLine != null && !sLine.startsWith("AlterantiveInputReportEnd")) {
            // The start marker itself carries no setting, so the loop moves to the next line and
            // processes it in the same pass; a file that ends right after the marker leaves
            // everything at its defaults.
            if (sLine.startsWith("AlterantiveInputReportStart")) {
                sLine = br.readLine();
                if (sLine == null) {
                    break;
                }
            }
            // StringTokenizer drops empty tokens, so "OutputOrder;" gives only the key and value
            // stays null, while "OutputType;HTML" gives the key OutputType and the value HTML;
            // anything after a second semicolon is ignored.
            StringTokenizer st = new StringTokenizer(sLine, ";");
            String key = st.nextToken();
            String value = null;
            if (st.hasMoreTokens()) {
                value = st.nextToken();
            }
            if (key.equalsIgnoreCase("FilePathName")) {
                setFilePathName(value);
            } else if (key.equalsIgnoreCase("OutputOrder")) {
                setOutputOrder(value);
            } else if (key.equalsIgnoreCase("OutputType")) {
                setOutputType(value);
            } else if (key.equalsIgnoreCase("DisplayReport")) {
                // RMAIO.parseBoolean is called with true as its second argument.
                setDisplayReport(RMAIO.parseBoolean(value, true));
            } else if (key.equals("StartTreeNodes")) {
                // every node listed here was deselected when saved
                sLine = br.readLine();
                // Consumes every line up to the EndTreeNodes line and leaves sLine on it, so the
                // outer read below moves past it.
                while (sLine != null && !sLine.startsWith("EndTreeNodes")) {
                    st = new StringTokenizer(sLine, ";");
                    key = st.nextToken();
                    String keyValue = st.nextToken();
                    if (key.equalsIgnoreCase("Node")) {
                        // The name is matched against enum name() values, so "Node;RES_DAM"
                        // switches off the Dams node built in initNodeTree.
                        nodeMap.get(findEnumByName(keyValue)).setSelected(false);
                    }
                    sLine = br.readLine();
                }
            }
            // Advances for every branch, including lines with unrecognized keys.
            sLine = br.readLine();
        }
    }

    /**
     * Maps a saved node name back to its enum by comparing it, case-sensitively, with each
     * constant's name() in turn. Returns null for null, empty or unmatched names rather than
     * throwing, and only the constants listed in this chain can be found.
     */
    private AltInputReportEnums findEnumByName(String name) {
        if ((name == null) || (name.length() < 1)) {
            return null;
        }
        if (name.equals(AltInputReportEnums.ALTERNATIVE.name())) {
            return AltInputReportEnums.ALTERNATIVE;
        } else if (name.equals(AltInputReportEnums.DIVERSIONS.name())) {
            return AltInputReportEnums.DIVERSIONS;
        } else if (name.equals(AltInputReportEnums.DIVERSIONS_LOSSES.name())) {
            return AltInputReportEnums.DIVERSIONS_LOSSES;
        } else if (name.equals(AltInputReportEnums.DIVERSIONS_OBSERVED.name())) {
            return AltInputReportEnums.DIVERSIONS_OBSERVED;
        } else if (name.equals(AltInputReportEnums.DIVERSIONS_ROUTING.name())) {
            return AltInputReportEnums.DIVERSIONS_ROUTING;
        } else if (name.equals(AltInputReportEnums.DSS_OUTPUT.name())) {
            return AltInputReportEnums.DSS_OUTPUT;
        } else if (name.equals(AltInputReportEnums.FIRM_YIELD.name())) {
            return AltInputReportEnums.FIRM_YIELD;
        } else if (name.equals(AltInputReportEnums.HOTSTART.name())) {
            return AltInputReportEnums.HOTSTART;
        } else if (name.equals(AltInputReportEnums.INPUT_DATA.name())) {
            return AltInputReportEnums.INPUT_DATA;
        } else if (name.equals(AltInputReportEnums.JUNC_OBSERVED.name())) {
            return AltInputReportEnums.JUNC_OBSERVED;
        } else if (name.equals(AltInputReportEnums.JUNC_RATING_CURVE.name())) {
            return AltInputReportEnums.JUNC_RATING_CURVE;
        } else if (name.equals(AltInputReportEnums.JUNCTION_INFO.name())) {
            return AltInputReportEnums.JUNCTION_INFO;
        } else if (name.equals(AltInputReportEnums.JUNCTION_LOCAL_FLOW.name())) {
            return AltInputReportEnums.JUNCTION_LOCAL_FLOW;
        } else if (name.equals(AltInputReportEnums.JUNCTIONS.name())) {
            return AltInputReportEnums.JUNCTIONS;
        } else if (name.equals(AltInputReportEnums.LOOKBACK.name())) {
            return AltInputReportEnums.LOOKBACK;
        } else if (name.equals(AltInputReportEnums.NETWORK.name())) {
            return AltInputReportEnums.NETWORK;
        } else if (name.equals(AltInputReportEnums.OBESERVED_TIMESERIES_DATA.name())) {
            return AltInputReportEnums.OBESERVED_TIMESERIES_DATA;
        } else if (name.equals(AltInputReportEnums.OBSERVED.name())) {
            return AltInputReportEnums.OBSERVED;
        } else if (name.equals(AltInputReportEnums.OPERATIONS.name())) {
            return AltInputReportEnums.OPERATIONS;
        } else if (name.equals(AltInputReportEnums.PLUGINS.name())) {
            return AltInputReportEnums.PLUGINS;
        } else if (name.equals(AltInputReportEnums.REACH_LOSSES.name())) {
            return AltInputReportEnums.REACH_LOSSES;
        } else if (name.equals(AltInputReportEnums.REACH_OBSERVED.name())) {
            return AltInputReportEnums.REACH_OBSERVED;
        } else if (name.equals(AltInputReportEnums.REACH_ROUTING.name())) {
            return AltInputReportEnums.REACH_ROUTING;
        } else if (name.equals(AltInputReportEnums.REACHES.name())) {
            return AltInputReportEnums.REACHES;
        } else if (name.equals(AltInputReportEnums.RES_CONTROLLED_OUTLET.name())) {
            return AltInputReportEnums.RES_CONTROLLED_OUTLET;
        } else if (name.equals(AltInputReportEnums.RES_DAM.name())) {
            return AltInputReportEnums.RES_DAM;
        } else if (name.equals(AltInputReportEnums.RES_DECISION_SCHEDULE.name())) {
            return AltInputReportEnums.RES_DECISION_SCHEDULE;
        } else if (name.equals(AltInputReportEnums.RES_DIVERTED_OUTLET.name())) {
            return AltInputReportEnums.RES_DIVERTED_OUTLET;
        } else if (name.equals(AltInputReportEnums.RES_FOREBAY_HEADLOSS.name())) {
            return AltInputReportEnums.RES_FOREBAY_HEADLOSS;
        } else if (name.equals(AltInputReportEnums.RES_IF_THEN_ELSE.name())) {
            return AltInputReportEnums.RES_IF_THEN_ELSE;
        } else if (name.equals(AltInputReportEnums.RES_LEAKAGE.name())) {
            return AltInputReportEnums.RES_LEAKAGE;
        } else if (name.equals(AltInputReportEnums.RES_OBSERVED_DATA.name())) {
            return AltInputReportEnums.RES_OBSERVED_DATA;
        } else if (name.equals(AltInputReportEnums.RES_OPERATIONAL.name())) {
            return AltInputReportEnums.RES_OPERATIONAL;
        } else if (name.equals(AltInputReportEnums.RES_OUTAGES.name())) {
            return AltInputReportEnums.RES_OUTAGES;
        } else if (name.equals(AltInputReportEnums.RES_OUTLET_GROUP.name())) {
            return AltInputReportEnums.RES_OUTLET_GROUP;
        } else if (name.equals(AltInputReportEnums.RES_PHYSICAL.name())) {
            return AltInputReportEnums.RES_PHYSICAL;
        } else if (name.equals(AltInputReportEnums.RES_POOL.name())) {
            return AltInputReportEnums.RES_POOL;
        } else if (name.equals(AltInputReportEnums.RES_POWER_PLANT.name())) {
            return AltInputReportEnums.RES_POWER_PLANT;
        } else if (name.equals(AltInputReportEnums.RES_PROJECTED_ELEVATION.name())) {
            return AltInputReportEnums.RES_PROJECTED_ELEVATION;
        } else if (name.equals(AltInputReportEnums.RES_PUMP.name())) {
            return AltInputReportEnums.RES_PUMP;
        } else if (name.equals(AltInputReportEnums.RES_RELEASE_ALLOCATION.name())) {
            return AltInputReportEnums.RES_RELEASE_ALLOCATION;
        } else if (name.equals(AltInputReportEnums.RES_RULES.name())) {
            return AltInputReportEnums.RES_RULES;
        } else if (name.equals(AltInputReportEnums.RES_SCRIPT_DATA.name())) {
            return AltInputReportEnums.RES_SCRIPT_DATA;
        } else if (name.equals(AltInputReportEnums.RES_STORAGE_CREDIT.name())) {
            return AltInputReportEnums.RES_STORAGE_CREDIT;
        } else if (name.equals(AltInputReportEnums.RES_TAILWATER.name())) {
            return AltInputReportEnums.RES_TAILWATER;
        } else if (name.equals(AltInputReportEnums.RES_UNCONTROLLED_OUTLET.name())) {
            return AltInputReportEnums.RES_UNCONTROLLED_OUTLET;
        } else if (name.equals(AltInputReportEnums.RES_ZONES.name())) {
            return AltInputReportEnums.RES_ZONES;
        } else if (name.equals(AltInputReportEnums.RESERVOIR_SYSTEMS.name())) {
            return AltInputReportEnums.RESERVOIR_SYSTEMS;
        } else if (name.equals(AltInputReportEnums.RESERVOIRS.name())) {
            return AltInputReportEnums.RESERVOIRS;
        } else if (name.equals(AltInputReportEnums.RUN_CONTROLS.name())) {
            return AltInputReportEnums.RUN_CONTROLS;
        } else if (name.equals(AltInputReportEnums.SIM_COMPUTE_OPTIONS.name())) {
            return AltInputReportEnums.SIM_COMPUTE_OPTIONS;
        } else if (name.equals(AltInputReportEnums.SIM_OVERRIDES.name())) {
            return AltInputReportEnums.SIM_OVERRIDES;
        } else if (name.equals(AltInputReportEnums.SIM_TIME_WINDOW.name())) {
            return AltInputReportEnums.SIM_TIME_WINDOW;
        } else if (name.equals(AltInputReportEnums.SIMULATION_RUN.name())) {
            return AltInputReportEnums.SIMULATION_RUN;
        } else if (name.equals(AltInputReportEnums.STATE_VARIABLES.name())) {
            return AltInputReportEnums.STATE_VARIABLES;
        } else if (name.equals(AltInputReportEnums.TIMESERIES.name())) {
            return AltInputReportEnums.TIMESERIES;
        } else if (name.equals(AltInputReportEnums.TIMESERIES_DATA.name())) {
            return AltInputReportEnums.TIMESERIES_DATA;
        } else {
            return null;
        }
    }

    /**
     * Writes one setting per line as key;value, in the order loadPreferences reads them, then the
     * block of deselected nodes; the writer is flushed and closed here, so it cannot be used again
     * afterwards.
     */
    private void savePreferences(BufferedWriter bw) throws IOException {
        bw.write("AlterantiveInputReportStart;");
        bw.newLine();
        String value = getFilePathName();
        bw.write("FilePathName;" + value);
        bw.newLine();
        value = getOutputOrder();
        bw.write("OutputOrder;" + value);
        bw.newLine();
        value = getOutputType();
        bw.write("OutputType;" + value);
        bw.newLine();
        // Concatenating with an empty string turns the boolean into "true" or "false".
        value = "" + getDisplayReport();
        bw.write("DisplayReport;" + value);
        bw.newLine();
        bw.write("StartTreeNodes;");
        bw.newLine();
        // Iterates in HashMap order, which is not tree order; loading does not depend on order,
        // because each line deselects one node on its own.
        Object[] keys = nodeMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            AltInputReportNode node = nodeMap.get(keys[i]);
            // Only deselected nodes are written; a selected node leaves no line, so on load it
            // keeps the state it was built with.
            if ((node != null) && !node.getSelected()) {
                // The key is written through the enum's string conversion and read back by
                // findEnumByName through name(), so the two must agree for a node to be restored.
                bw.write("Node;" + keys[i]);
                bw.newLine();
            }
        }
        bw.write("EndTreeNodes;");
        bw.newLine();
        // Written with no trailing newline; readLine still returns it as the last line, and it
        // ends the loading loop.
        bw.write("AlterantiveInputReportEnd;");
        bw.flush();
        bw.close();
    }
}
