/*
 * Builds a fixed table, at class load, that maps integer variable codes to ModelVariable
 * descriptions of the reservoir-system model. It then derives time-series record proxy metadata
 * from that table. The static initializer fills the shared modelVariables table once. Each public
 * method except getModelVariable first checks the code against the range 0 to 200, then looks it
 * up through getModelVariable and reads the entry's name, name qualifier, parameter id or data set
 * id. Lookups reuse one intContainer per thread as the probe key. newTSRecordProxy applies all
 * derived values to a proxy created by the RssSystem, while the getTSRecordProxy* methods return
 * each value separately using the same rules.
 */
package hec.rss.model;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.util.intContainer;
import hec.model.ModelVariable;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;

import java.util.Hashtable;

public class RssModelVariableSet
	implements RssModelVariableConstants
{
	// Various local constants.
	final static String emptyText = "";
	/**
	 * Joins the parameter string and the name qualifier in the parameter names built by
	 * newTSRecordProxy, getParamName and getTSRecordProxyParamName. For example, code 12 gives the
	 * flow parameter string followed by "-IN".
	 */
	final static String separator = "-";
	/**
	 * These values are passed as the last ModelVariable constructor argument in the table below.
	 * Code 114 also uses codeFour + 1, so the table holds trailing values 0 through 5.
	 */
	final static int codeZero = 0;
	final static int codeOne = 1;
	final static int codeTwo = 2;
	final static int codeThree = 3;
	final static int codeFour = 4;

	final static Integer flowParamId = new Integer(Parameter.PARAMID_FLOW);
	final static Integer stageParamId = new Integer(Parameter.PARAMID_STAGE);
	final static Integer elevParamId = new Integer(Parameter.PARAMID_ELEV);
	final static Integer storParamId = new Integer(Parameter.PARAMID_STOR);
	final static Integer areaParamId = new Integer(Parameter.PARAMID_AREARESERVOIR);

	/**
	 * These strings match the type argument of the table entries. The entries write their own
	 * literals instead of using these constants, so editing a constant here does not change any
	 * entry.
	 */
	final static String junctionType = "Junction";
	final static String reachType = "Reach";
	final static String diversionType = "Diversion";
	final static String divertedOutletType = "Diverted Outlet";
	final static String reservoirType = "Reservoir";
	final static String nodeType = "Node";
	final static String operationType = "Operation";
	final static String operationLabel = "Operation";
	final static String stateVariableType = "State Variable";
	final static String waterAccountType = "Water Account";

	/**
	 * Holds only four of the type strings; Node, Diverted Outlet, Operation, State Variable and
	 * Water Account are not included.
	 */
	final static String[] structureTypes = { junctionType, reachType, diversionType, reservoirType };

	// Model variables keyed by variable code.  If a model variable is not
	// in this table, lookups for its code return null.
	static final Hashtable modelVariables = new Hashtable();

	// Populate the modelVariables table with all RssModelVariables.
	static
	{
		// Each entry repeats its code as both the intContainer key and the first constructor
		// argument, and the two must agree because getModelVariable finds entries only by key.
		// Putting the same key twice would silently replace the earlier entry.
		modelVariables.put(new intContainer(0), new ModelVariable(
			0,
			"Node",
			"Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		// Every entry named "Lookback ..." (codes 1, 3, 14, 15, 41, 43, 67, 96, 98 and 195) is
		// built with codeOne. Its current-value counterpart uses codeZero, for example code 0 Flow
		// against code 1 Lookback Flow.
		modelVariables.put(new intContainer(1), new ModelVariable(
			1,
			"Node",
			"Lookback Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeOne));
		modelVariables.put(new intContainer(2), new ModelVariable(
			2,
			"Node",
			"Stage",
			null,
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(3), new ModelVariable(
			3,
			"Node",
			"Lookback Stage",
			null,
			Parameter.PARAMID_STAGE,
			codeOne));
		modelVariables.put(new intContainer(4), new ModelVariable(
			4,
			"Node",
			"Known Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeOne));

		// Codes are not contiguous: 5, 8 and 9, among others, have no entry. Looking them up
		// returns null, so newTSRecordProxy returns null for them.
		modelVariables.put(new intContainer(6), new ModelVariable(
			6,
			"Reservoir",
			"Holdout",
			"HOLDOUT",
			Parameter.PARAMID_FLOW,
			codeOne));
		
		modelVariables.put(new intContainer(7), new ModelVariable(
			7,
			"Reservoir",
			"Guide Curve Release",
			"GC-RELEASE",
			Parameter.PARAMID_FLOW,
			codeZero));
		
		modelVariables.put(new intContainer(10), new ModelVariable(
			10,
			"Reservoir",
			"Elevation",
			null,
			Parameter.PARAMID_ELEV,
			codeZero));
		modelVariables.put(new intContainer(11), new ModelVariable(
			11,
			"Reservoir",
			"Storage",
			null,
			Parameter.PARAMID_STOR,
			codeZero));
		modelVariables.put(new intContainer(12), new ModelVariable(
			12,
			"Reservoir",
			"Inflow",
			"IN",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(13), new ModelVariable(
			13,
			"Reservoir",
			"Net Inflow",
			"IN NET",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(14), new ModelVariable(
			14,
			"Reservoir",
			"Lookback Elevation",
			null,
			Parameter.PARAMID_ELEV,
			codeOne));
		modelVariables.put(new intContainer(15), new ModelVariable(
			15,
			"Reservoir",
			"Lookback Storage",
			null,
			Parameter.PARAMID_STOR,
			codeOne));
		// Shares the "HOLDOUT" qualifier and the flow parameter with code 6, so both produce the
		// same parameter name. They differ only in variable name and trailing code.
		modelVariables.put(new intContainer(16), new ModelVariable(
			16,
			"Reservoir",
			"Flow Holdout",
			"HOLDOUT",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(17), new ModelVariable(
			17,
			"Reservoir",
			"Evap Flow",
			"EVAP",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(18), new ModelVariable(
			18,
			"Reservoir",
			"Input Evap",
			null,
			Parameter.PARAMID_EVAP,
			codeOne));
		modelVariables.put(new intContainer(19), new ModelVariable(
			19,
			"Reservoir",
			"Seepage Flow",
			"SEEPAGE",
			Parameter.PARAMID_FLOW,
			codeZero));
		// The qualifier here is the text "Reservoir", so the parameter name becomes the
		// reservoir-area parameter string, then "-", then "Reservoir".
		modelVariables.put(new intContainer(20), new ModelVariable(
			20,
			"Reservoir",
			"Area",
			"Reservoir",
			Parameter.PARAMID_AREARESERVOIR,
			codeZero));
		modelVariables.put(new intContainer(21), new ModelVariable(
			21,
			"Reservoir",
			"Outflow",
			"OUT",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(22), new ModelVariable(
			22,
			"Reservoir",
			"Elev ROC",
			"ELEV",
			Parameter.PARAMID_RATE_OF_RISE,
			codeZero));
		modelVariables.put(new intContainer(25), new ModelVariable(
			25,
			"Reservoir",
			"Leakage",
			"LEAKAGE",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(26), new ModelVariable(
			26,
			"Reservoir",
			"Total Outflow",
			"OUT TOTAL",
			Parameter.PARAMID_FLOW,
			codeZero));
			
		// Codes 31 and 32 have the same name and qualifier and differ only in parameter id
		// (elevation against percent). getVariableName returns identical text for both, and only
		// the parameter-string part of their parameter names differs.
		modelVariables.put(new intContainer(31), new ModelVariable(
			31,
			"Reservoir",
			"Gate Opening",
			"GATE OPENING",
			Parameter.PARAMID_ELEV,
			codeZero));
			
		modelVariables.put(new intContainer(32), new ModelVariable(
			32,
			"Reservoir",
			"Gate Opening",
			"GATE OPENING",
			Parameter.PARAMID_PERCENT,
			codeZero));
			
		// Entries are not inserted in code order (30 comes after 31 and 32); insertion order has
		// no effect on Hashtable lookup.
		modelVariables.put(new intContainer(30), new ModelVariable(
			30,
			"Reservoir",
			"Tailwater Elev",
			"TAILWATER",
			Parameter.PARAMID_ELEV,
			codeZero));
	
		modelVariables.put(new intContainer(143), new ModelVariable(
			143,
			"Reservoir",
			"Forebay Elev",
			"FOREBAY",
			Parameter.PARAMID_ELEV,
			codeZero));
		
		modelVariables.put(new intContainer(144), new ModelVariable(
			144,
			"Reservoir",
			"Forebay Headloss",
			"FOREBAY HEADLOSS",
			Parameter.PARAMID_ELEV,
			codeZero));

		// Codes 35 and 40 are both named "Release", but code 35 uses the "OUT TOTAL" qualifier of
		// code 26 while code 40 uses "RELEASE".
		modelVariables.put(new intContainer(35), new ModelVariable(
			35,
			"Reservoir",
			"Release",
			"OUT TOTAL",
			Parameter.PARAMID_FLOW,
			codeZero));

		modelVariables.put(new intContainer(40), new ModelVariable(
			40,
			"Reservoir",
			"Release",
			"RELEASE",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(41), new ModelVariable(
			41,
			"Reservoir",
			"Lookback Release",
			"RELEASE",
			Parameter.PARAMID_FLOW,
			codeOne));
		// Code 42 is typed "Diversion", while its neighbour, code 43 Lookback Diversion, is typed
		// "Reservoir".
		modelVariables.put(new intContainer(42), new ModelVariable(
			42,
			"Diversion",
			"Diversion",
			"DIVERSION",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(43), new ModelVariable(
			43,
			"Reservoir",
			"Lookback Diversion",
			"DIVERSION",
			Parameter.PARAMID_FLOW,
			codeOne));
			
			
		modelVariables.put(new intContainer(47), new ModelVariable(
			47,
			"Operation",
			"Flow Setting",
			"SETTING",
			Parameter.PARAMID_FLOW,
			codeZero));
					
		modelVariables.put(new intContainer(45), new ModelVariable(
			45,
			"Reservoir",
			"Uncontrolled",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		// A parameter id of -1 makes the derived parameter name the qualifier alone, so code 50
		// yields "EFFICIENCY" with no parameter string or separator.
		modelVariables.put(new intContainer(50), new ModelVariable(
			50,
			"Reservoir",
			"Generation Efficiency",
			"EFFICIENCY",
			-1,
			codeZero));
		modelVariables.put(new intContainer(51), new ModelVariable(
			51,
			"Reservoir",
			"Power Head",
			"HEAD POWER",
			Parameter.PARAMID_ELEV,
			codeZero));
		modelVariables.put(new intContainer(52), new ModelVariable(
			52,
			"Reservoir",
			"Hydraulic Losses",
			"HYD LOSS", // name qualifier
			Parameter.PARAMID_ELEV, // paramId
			codeZero));
		modelVariables.put(new intContainer(53), new ModelVariable(
			53,
			"Reservoir",
			"Energy Generated per Time Step", // name
			null,
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(54), new ModelVariable(
			54,
			"Reservoir",
			"Power Generated",
			null,
			Parameter.PARAMID_POWER,
			codeZero));
		modelVariables.put(new intContainer(55), new ModelVariable(
			55,
			"Reservoir",
			"Plant Factor",
			"PLANTFACTOR", // name qualifier
			-1,
			codeZero));
		modelVariables.put(new intContainer(56), new ModelVariable(
			56,
			"Reservoir",
			"Flow Power",
			"QPOWER", // name qualifier
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(57), new ModelVariable(
			57,
			"Reservoir",
			"Power Capability", // name
			"CAPABILITY", // name qualifier
			Parameter.PARAMID_POWER,
			codeZero));
		modelVariables.put(new intContainer(166), new ModelVariable(
			166,
			"Reservoir",
			"Power Capacity", // name
			"CAPACITY", // name qualifier
			Parameter.PARAMID_POWER,
			codeZero));
		modelVariables.put(new intContainer(58), new ModelVariable(
			58,
			"Reservoir",
			"Power Required",
			"REQUIRED", // name qualifier
			Parameter.PARAMID_POWER,
			codeZero));
		modelVariables.put(new intContainer(155), new ModelVariable(
			155,
			"Reservoir",
			"Energy Pattern", // name
			"PATTERN", // name qualifier
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(157), new ModelVariable(
			157,
			"Reservoir",
			"Period Energy Required",
			"PER-REQD",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(156), new ModelVariable(
			156,
			"Reservoir",
			"Period Energy Generation",
			"PERIOD",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(59), new ModelVariable(
			59,
			"Reservoir",
			"Energy Required",
			"REQUIRED", // name qualifier
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(158), new ModelVariable(
			158,
			"Reservoir",
			"Power Violation", // name
			"VIOL", // name qualifier
			Parameter.PARAMID_POWER,
			codeZero));
		modelVariables.put(new intContainer(159), new ModelVariable(
			159,
			"Reservoir",
			"Energy Violation",
			"VIOL", // name qualifier
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(154), new ModelVariable(
			154,
			"Reservoir",
			"Spill Flow",
			"SPILL", // name qualifier
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(160), new ModelVariable(
			160,
			"Reservoir",
			"Period Generation from Min Release",
			"PER-MINREL",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(161), new ModelVariable(
			161,
			"Reservoir",
			"Period Generation from Pumpback above Min Pumpback",
			"PER-PUMP",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(165), new ModelVariable(
			165,
			"Reservoir",
			"Period Generation from Min Pumpback",
			"PER-PUMPMIN",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(162), new ModelVariable(
			162,
			"Reservoir",
			"Period Generation from Balancing Release",
			"PER-BAL",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(163), new ModelVariable(
			163,
			"Reservoir",
			"Period Generation for Guide Curve Release",
			"PER-GC",
			Parameter.PARAMID_ENERGY,
			codeZero));
		modelVariables.put(new intContainer(164), new ModelVariable(
			164,
			"Reservoir",
			"Period Generation additional to meet Power Reqm't",
			"PER-POWRULE",
			Parameter.PARAMID_ENERGY,
			codeZero));
		
			
		modelVariables.put(new intContainer(60), new ModelVariable(
			60,
			"Reach",
			"Seepage Loss",
			"SEEP",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(65), new ModelVariable(
			65,
			"Junction",
			"Inflow",
			"IN",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(66), new ModelVariable(
			66,
			"Junction",
			"Stage",
			null,
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(68), new ModelVariable(
			68,
			"Junction",
			"Elevation",
			null,
			Parameter.PARAMID_ELEV,
			codeZero));
		modelVariables.put(new intContainer(67), new ModelVariable(
			67,
			"Junction",
			"Lookback Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeOne));
		modelVariables.put(new intContainer(197), new ModelVariable(
			197,
			"Junction",
			"Local Flows",
			"Local",
			Parameter.PARAMID_FLOW,
			codeZero));
			
		modelVariables.put(new intContainer(69), new ModelVariable(
			69,
			"Operation",
			"Max Limit",
			"MAXLIM",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(74), new ModelVariable(
			74,
			"Operation",
			"Min Limit",
			"MINLIM",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(70), new ModelVariable(
			70,
			"Operation",
			"Decision",
			"DECISION",
			Parameter.PARAMID_FLOW,
			codeZero));
		// Codes 71 to 73 use parameter id -1, so their parameter names are just "RULEID", "ZONEID"
		// and "CONSTRAINTID".
		modelVariables.put(new intContainer(71), new ModelVariable(
			71,
			"Operation",
			"Rule ID",
			"RULEID",
			-1,
			codeZero));
		modelVariables.put(new intContainer(72), new ModelVariable(
			72,
			"Operation",
			"Zone ID",
			"ZONEID",
			-1,
			codeZero));

		modelVariables.put(new intContainer(73), new ModelVariable(
			73,
			"Operation",
			"Constraint ID",
			"CONSTRAINTID",
			-1,
			codeZero));
		modelVariables.put(new intContainer(76), new ModelVariable(
			76,
			"Reservoir",
			"Zone Elevation",
			"ZONE",
			Parameter.PARAMID_ELEV,
			codeZero));
		// Code 77 is the only entry built with a seventh, boolean argument (false). Apart from
		// that and codeOne, it repeats code 76.
		modelVariables.put(new intContainer(77), new ModelVariable(
			77,
			"Reservoir",
			"Zone Elevation",
			"ZONE",
			Parameter.PARAMID_ELEV,
			codeOne,
			false));
		modelVariables.put(new intContainer(78), new ModelVariable(
			78,
			"Reservoir",
			"Zone Storage",
			"ZONE",
			Parameter.PARAMID_STOR,
			codeZero));
		modelVariables.put(new intContainer(169), new ModelVariable(
			169,
			"Reservoir",
			"Projected Elev",
			"PROJECTED",
			Parameter.PARAMID_ELEV,
			codeZero));
		modelVariables.put(new intContainer(128), new ModelVariable(
			128,
			"Reservoir",
			"Guide Curve Elevation",
			"GC",
			Parameter.PARAMID_ELEV,
			codeZero));
		modelVariables.put(new intContainer(129), new ModelVariable(
			129,
			"Reservoir",
			"Guide Curve Storage",
			"GC",
			Parameter.PARAMID_STOR,
			codeZero));
		modelVariables.put(new intContainer(79), new ModelVariable(
			79,
			"Operation",
			"Flow Space",
			"SPACE",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(80), new ModelVariable(
			80,
			"Operation",
			"Req Flow",
			"SPEC",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(81), new ModelVariable(
			81,
			"Operation",
			"Max Flow",
			"MAX",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(82), new ModelVariable(
			82,
			"Operation",
			"Min Flow",
			"MIN",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(141), new ModelVariable(
			141,
			"Operation",
			"Max Stage",
			"MAX",
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(142), new ModelVariable(
			142,
			"Operation",
			"Min Stage",
			"MIN",
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(83), new ModelVariable(
			83,
			"Operation",
			"Flow Violation",
			"VIOL",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(84), new ModelVariable(
			84,
			"Operation",
			"Stage Violation",
			"VIOL",
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(87), new ModelVariable(
			87,
			"Operation",
			"Elevation Violation",
			"VIOL",
			Parameter.PARAMID_ELEV,
			codeZero));
		modelVariables.put(new intContainer(88), new ModelVariable(
			88,
			"Operation",
			"Storage Violation",
			"VIOL",
			Parameter.PARAMID_STOR,
			codeZero));

		modelVariables.put(new intContainer(89), new ModelVariable(
			89,
			"Operation",
			"Desired Storage Balance",
			"BAL",
			Parameter.PARAMID_STOR,
			codeZero));
		
		// Defaults to 0 so the entry for code 167 can still be registered if the lookup below
		// fails.
		int coeffParamId = 0;
		try
		{			
			// The Coeff parameter id is resolved at run time by name, not from a Parameter
			// constant. If the constructor throws DataSetIllegalArgumentException, the stack trace
			// is printed and class loading continues. Code 167 is then stored with parameter id 0,
			// and its parameter name is built from Parameter.getParamString(0).
			coeffParamId = (new Parameter("Coeff")).getParameterId();
		}
		catch (DataSetIllegalArgumentException diae)
		{		
			diae.printStackTrace();	
		}
		
		modelVariables.put(new intContainer(167), new ModelVariable(
			167,
			"Operation",
			"Storage Balance Index",
			"BAL-INDEX",
			coeffParamId,
			codeZero));
												
		// Codes 85, 196, 97, 98 and 127 have parameter id -1 and a null qualifier. Their derived
		// parameter name is therefore null, not empty, and newTSRecordProxy passes that null to
		// setParamName.
		modelVariables.put(new intContainer(85), new ModelVariable(
			85,
			"Operation",
			"Input Time Series",
			null,
			-1,
			codeOne));
			
		modelVariables.put(new intContainer(86), new ModelVariable(
			86,
			"Operation",
			"Cumulative Local Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
	
		modelVariables.put(new intContainer(196), new ModelVariable(
			196,
			"Operation",
			"Input Time Series",
			null,
			-1,
			codeOne));
		
		// Codes 182 and 183 repeat the names and qualifiers of Operation codes 170 and 171,
		// differing only in the type string. Each pair therefore produces identical parameter
		// names.
		modelVariables.put(new intContainer(182), new ModelVariable(
			182,
			"Reservoir",
			"Pumped Volume",
			"PUMP",
			Parameter.PARAMID_STOR,
			codeZero));
		modelVariables.put(new intContainer(183), new ModelVariable(
			183,
			"Reservoir",
			"Pump Flow Average",
			"PUMP-AVG",
			Parameter.PARAMID_FLOW,
			codeZero));
			
		modelVariables.put(new intContainer(170), new ModelVariable(
			170,
			"Operation",
			"Pumped Volume",
			"PUMP",
			Parameter.PARAMID_STOR,
			codeZero));
		modelVariables.put(new intContainer(171), new ModelVariable(
			171,
			"Operation",
			"Pump Flow Average",
			"PUMP-AVG",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(172), new ModelVariable(
			172,
			"Operation",
			"Pump Flow Rate",
			"PUMP-RATE",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(173), new ModelVariable(
			173,
			"Operation",
			"Pump Hours",
			"HOURS-PUMP",
			Parameter.PARAMID_COUNT,
			codeZero));
		modelVariables.put(new intContainer(180), new ModelVariable(
			180,
			"Operation",
			"Pump Unit Hours",
			"HOURS-PUMPUNIT",
			Parameter.PARAMID_COUNT,
			codeZero));
		modelVariables.put(new intContainer(174), new ModelVariable(
			174,
			"Operation",
			"Number of Pumps",
			"NUM-PUMPS",
			Parameter.PARAMID_COUNT,
			codeZero));
		modelVariables.put(new intContainer(175), new ModelVariable(
			175,
			"Operation",
			"Pumped Volume Capactiy",
			"PUMP-CAP",
			Parameter.PARAMID_STOR,
			codeZero));
		modelVariables.put(new intContainer(176), new ModelVariable(
			176,
			"Operation",
			"Pump Flow Average Capacity",
			"PUMP-AVG-CAP",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(177), new ModelVariable(
			177,
			"Operation",
			"Pump Flow Rate Capacity",
			"PUMP-RATE-CAP",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(178), new ModelVariable(
			178,
			"Operation",
			"Pump Hours Available",
			"HOURS-PUMP-AVAIL",
			Parameter.PARAMID_COUNT,
			codeZero));
		modelVariables.put(new intContainer(181), new ModelVariable(
			181,
			"Operation",
			"Pump Unit Hours Available",
			"HOURS-PUMPUNIT-AVAIL",
			Parameter.PARAMID_COUNT,
			codeZero));
		modelVariables.put(new intContainer(179), new ModelVariable(
			179,
			"Operation",
			"Number of Pumps Available",
			"NUM-PUMPS-AVAIL",
			Parameter.PARAMID_COUNT,
			codeZero));			

		modelVariables.put(new intContainer(90), new ModelVariable(
			90,
			"Reservoir",
			"Pulse Flow",
			"Pulse", // name qualifier
			Parameter.PARAMID_FLOW, // parameter type
			codeZero));
		modelVariables.put(new intContainer(91), new ModelVariable(
			91,
			"Reservoir",
			"Back Route",
			"BackQ", // name qualifier
			Parameter.PARAMID_FLOW, // parameter type
			codeZero));
		modelVariables.put(new intContainer(95), new ModelVariable(
			95,
			"Reservoir",
			"Spill",
			"Spill", // name qualifier
			Parameter.PARAMID_FLOW, // parameter type
			codeZero));
		modelVariables.put(new intContainer(96), new ModelVariable(
			96,
			"Reservoir",
			"Lookback Spill",
			"Lookback Spill", // name qualifier
			Parameter.PARAMID_FLOW, // parameter type
			codeOne));
		modelVariables.put(new intContainer(97), new ModelVariable(
			97,
			"State Variable",
			"State Variable",
			null,
			-1,
			codeZero));
		modelVariables.put(new intContainer(98), new ModelVariable(
			98,
			"State Variable",
			"Lookback State Variable",
			null,
			-1,
			codeOne));
		modelVariables.put(new intContainer(100), new ModelVariable(
			100,
			"Reach",
			"Regulated Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(103), new ModelVariable(
			103,
			"Reach",
			"Regulated Inflow",
			"IN",
			Parameter.PARAMID_FLOW,
			codeZero));
		// Across reach and junction entries, cumulative local flow uses codeThree and unregulated
		// values (101, 111, 116) use codeTwo. Junction holdout (113) uses codeFour and pulse (114)
		// uses codeFour + 1.
		modelVariables.put(new intContainer(102), new ModelVariable(
			102,
			"Reach",
			"Cumulative Local Flow",
			"CUMLOC",
			Parameter.PARAMID_FLOW,
			codeThree));
		modelVariables.put(new intContainer(101), new ModelVariable(
			101,
			"Reach",
			"Unregulated Flow",
			"UNREG",
			Parameter.PARAMID_FLOW,
			codeTwo));
		modelVariables.put(new intContainer(110), new ModelVariable(
			110,
			"Junction",
			"Regulated Flow",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(117), new ModelVariable(
			117,
			"Junction",
			"Regulated Inflow",
			"IN",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(118), new ModelVariable(
			118,
			"Junction",
			"Local Inflow",
			"LOC",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(119), new ModelVariable(
			119,
			"Junction",
			"Diversion",
			"DIV",
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(111), new ModelVariable(
			111,
			"Junction",
			"Unregulated Flow",
			"UNREG",
			Parameter.PARAMID_FLOW,
			codeTwo));
		modelVariables.put(new intContainer(112), new ModelVariable(
			112,
			"Junction",
			"Cumulative Local Flow",
			"CUMLOC",
			Parameter.PARAMID_FLOW,
			codeThree));
		modelVariables.put(new intContainer(113), new ModelVariable(
			113,
			"Junction",
			"Reservoir Holdout Flow",
			"HOLDOUT",
			Parameter.PARAMID_FLOW,
			codeFour));
		modelVariables.put(new intContainer(114), new ModelVariable(
			114,
			"Junction",
			"Reservoir Pulse Flow",
			"PULSE",
			Parameter.PARAMID_FLOW,
			codeFour + 1));
		modelVariables.put(new intContainer(115), new ModelVariable(
			115,
			"Junction",
			"Regulated Stage",
			null,
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(116), new ModelVariable(
			116,
			"Junction",
			"Unregulated Stage",
			"UNREG",
			Parameter.PARAMID_STAGE,
			codeTwo));
		modelVariables.put(new intContainer(130), new ModelVariable(
			130,
			"Junction",
			"Flow Limit",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(131), new ModelVariable(
			131,
			"Junction",
			"Stage Limit",
			null,
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(132), new ModelVariable(
			132,
			"Junction",
			"Flow Violation",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(133), new ModelVariable(
			133,
			"Junction",
			"Stage Violation",
			null,
			Parameter.PARAMID_STAGE,
			codeZero));
		modelVariables.put(new intContainer(120), new ModelVariable(
			120,
			"Diversion",
			"Diversion",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(121), new ModelVariable(
			121,
			"Diversion",
			"Routed Diversion",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));

		modelVariables.put(new intContainer(125), new ModelVariable(
			125,
			"Diverted Outlet",
			"Diversion",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));
		modelVariables.put(new intContainer(126), new ModelVariable(
			126,
			"Diverted Outlet",
			"Routed Diversion",
			null,
			Parameter.PARAMID_FLOW,
			codeZero));

		modelVariables.put(new intContainer(127), new ModelVariable(
			127,
			"Reservoir",
			"Capacity Factor",
			null,
			-1,
			codeZero));

		// Water Account entries occupy codes 190 to 195. Codes 193 and 194 are both named "Demand"
		// and are told apart only by their qualifiers "DEMAND" and "YA RULE DEMAND".
		modelVariables.put(new intContainer(190), new ModelVariable(
			190,
			"Water Account",
			"Stor",
			null,
			Parameter.PARAMID_STOR,
			codeZero));
			
		modelVariables.put(new intContainer(191), new ModelVariable(
			191,
			"Water Account",
			"Max Stor",
			"MAX",
			Parameter.PARAMID_STOR,
			codeZero));
			
		modelVariables.put(new intContainer(192), new ModelVariable(
			192,
			"Water Account",
			"Inflow",
			"IN",
			Parameter.PARAMID_FLOW,
			codeZero));
			
		modelVariables.put(new intContainer(193), new ModelVariable(
			193,
			"Water Account",
			"Demand",
			"DEMAND",
			Parameter.PARAMID_FLOW,
			codeZero));
			
		modelVariables.put(new intContainer(194), new ModelVariable(
			194,
			"Water Account",
			"Demand",
			"YA RULE DEMAND",
			Parameter.PARAMID_FLOW,
			codeZero));
			
		modelVariables.put(new intContainer(195), new ModelVariable(
			195,
			"Water Account",
			"Lookback Storage",
			null,
			Parameter.PARAMID_STOR,
			codeOne));
	}

	// Get the model variable associated with the vcode in the
	// modelVariables table.
	public static ModelVariable getModelVariable(int vcode)
	{
		// The per-thread container is overwritten on every call, so it must never be kept or
		// stored as a table key; the next lookup on the same thread would change its value. The
		// lookup finds an entry only if intContainer equality and hashing compare the value field.
		intContainer cont = getContainer();
		cont.value = vcode;
		// No range check happens here, so any code without an entry, negative or above 200, simply
		// returns null.
		return (ModelVariable) modelVariables.get(cont);
	}
	
	// To avoid unnecessary object creation.
	static volatile ThreadLocal<intContainer> perThreadContainer = new ThreadLocal<>();
	
	/**
	 * Creates the calling thread's container lazily on its first lookup and returns the same
	 * instance on later calls from that thread. Other threads get their own instance from the
	 * ThreadLocal.
	 */
	private static intContainer getContainer()
	{
		intContainer cont = perThreadContainer.get();
		if (cont == null)
		{
			// The lock is the shared ThreadLocal object, while the get and set calls act on the
			// calling thread's own slot.
			synchronized (perThreadContainer)
			{
				cont = new intContainer();
				perThreadContainer.set(cont);
			}
		}
		return cont;
	}

	// Return a new TSRecordProxy for the given system, location and
	// variable code.
	public static TSRecordProxy newTSRecordProxy(
		RssSystem rssSys,
		TSLocation loc,
		int vcode)
	{
		// The upper bound 200 lies above the highest code in the table (197). An entry with a
		// larger code would be unreachable through this and the other range-checked methods, but
		// still found by getModelVariable.
		if ((rssSys == null) ||
			(loc == null) ||
			(vcode < 0) ||
			(vcode > 200))
		{
			return (null);
		}

		ModelVariable mv = getModelVariable(vcode);
		if (mv == null)
		{
			return (null);
		}

		// The proxy comes from the RssSystem for this location. Its variable id, name, parameter
		// name and input flag are then all set from the vcode and its table entry.
		TSRecordProxy tsrp = rssSys.newTSRecordProxy(loc);
		tsrp.setVariableId(vcode);

		// Set the name of the proxy.
		tsrp.setName(rssSys.getKeyStringForObject(loc));

		// Set the parameter name of the proxy.
		if (mv.getParamId() == -1)
		{
			// With parameter id -1 the qualifier alone becomes the parameter name, which is null
			// for entries such as code 97.
			tsrp.setParamName(mv.getNameQualifier());
		}
		else
		{
			// For example, code 12 gives the flow parameter string plus "-IN", while code 0, with
			// a null qualifier, gives the flow parameter string alone.
			String text = Parameter.getParamString(mv.getParamId());
			if (mv.getNameQualifier() != null)
			{
				text += (separator + mv.getNameQualifier());
			}
			tsrp.setParamName(text);
		}

		// A data set id of zero marks the proxy as not an input; any other value, positive or
		// negative, marks it as an input.
		if (mv.getDataSetId() == 0)
		{
			tsrp.setInput(false);
		}
		else
		{
			tsrp.setInput(true);
		}

		return (tsrp);
	}

	public static String getVariableName(int vcode)
	{
		// Unlike the proxy methods, this returns emptyText instead of null for an out-of-range or
		// unknown code.
		if ((vcode < 0) ||
			(vcode > 200))
		{
			return (emptyText);
		}

		ModelVariable mv = getModelVariable(vcode);
		if (mv == null)
		{
			return (emptyText);
		}

		// Names are not unique across codes; codes 31 and 32 both return "Gate Opening", and codes
		// 35 and 40 both return "Release".
		return (mv.getName());
	}

	public static String getParamName(int vcode)
	{
		if ((vcode < 0) ||
			(vcode > 200))
		{
			return (emptyText);
		}

		ModelVariable mv = getModelVariable(vcode);
		if (mv == null)
		{
			return (emptyText);
		}

		// Follows the same derivation as newTSRecordProxy and getTSRecordProxyParamName, so the
		// three must change together. The emptyText default is overwritten on both branches, so a
		// -1 entry with a null qualifier returns null here.
		String text = emptyText;
		if (mv.getParamId() == -1)
		{
			text = mv.getNameQualifier();
		}
		else
		{
			text = Parameter.getParamString(mv.getParamId());
			if (mv.getNameQualifier() != null)
			{
				text += (separator + mv.getNameQualifier());
			}
		}

		return (text);
	}

	public static String getTSRecordProxyName(
		RssSystem rssSys,
		TSLocation loc,
		int vcode)
	{
		// The vcode is only checked for existence; the returned name depends on the location
		// alone, so every valid code at the same location gives the same name.
		if ((rssSys == null) ||
			(loc == null) ||
			(vcode < 0) ||
			(vcode > 200))
		{
			return (null);
		}

		ModelVariable mv = getModelVariable(vcode);
		if (mv == null)
		{
			return (null);
		}

		// Set the name of the proxy.
		return (rssSys.getKeyStringForObject(loc));
	}

	public static String getTSRecordProxyParamName(
		RssSystem rssSys,
		TSLocation loc,
		int vcode)
	{
		// Returns null both for invalid arguments and for a valid entry whose parameter id is -1
		// with a null qualifier, so a caller cannot tell these cases apart from the result.
		if ((rssSys == null) ||
			(loc == null) ||
			(vcode < 0) ||
			(vcode > 200))
		{
			return (null);
		}

		ModelVariable mv = getModelVariable(vcode);
		if (mv == null)
		{
			return (null);
		}

		// Set the parameter name of the proxy.
		String text = emptyText;
		if (mv.getParamId() == -1)
		{
			text = mv.getNameQualifier();
		}
		else
		{
			text = Parameter.getParamString(mv.getParamId());
			if (mv.getNameQualifier() != null)
			{
				text += (separator + mv.getNameQualifier());
			}
		}

		return (text);
	}

	public static int getTSRecordProxyDataSet(
		RssSystem rssSys,
		TSLocation loc,
		int vcode)
	{
		// Returns 0 for invalid arguments, the same value a valid entry with data set id 0 yields.
		// newTSRecordProxy treats that value as a non-input proxy.
		if ((rssSys == null) ||
			(loc == null) ||
			(vcode < 0) ||
			(vcode > 200))
		{
			return (0);
		}

		ModelVariable mv = getModelVariable(vcode);
		if (mv == null)
		{
			return (0);
		}

		return (mv.getDataSetId());
	}
}
