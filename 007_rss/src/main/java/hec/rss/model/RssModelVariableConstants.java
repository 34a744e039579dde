/*
 * Holds integer identifiers that model code shares by referring to this interface. Every interface
 * field is implicitly public static final, so each is a compile-time constant copied into the code
 * that uses it, and changing a value means recompiling those callers. Three separate numbering
 * schemes live here: output variable types, variable group IDs and within-group VID_ IDs. Their
 * value ranges overlap, so a number alone does not show which scheme it belongs to.
 */
package hec.rss.model;

public interface RssModelVariableConstants
{
//	VariableID Output Variable Type values
int INPUT_DATA = 1;
/**
 * OUTPUT_DATA is 0 and INPUT_DATA is 1, so declaration order differs from numeric order. The six
 * type values cover 0 through 5 with no gaps.
 */
int OUTPUT_DATA = 0;
int UNREG_OUTPUT_DATA = 2;
int CUMLOC_OUTPUT_DATA = 3;
int HOLDOUT_OUTPUT_DATA = 4;
int PULSE_OUTPUT_DATA = 5;

//	variable group IDs
int GRPID_JUNCTION = 0;
/**
 * The group IDs run 0 to 3 and share those numbers with the output types and the first VIDs, so a
 * group ID should be compared only with other group IDs.
 */
int GRPID_REACH = 1;
int GRPID_DIVERSION = 2;
int GRPID_RESERVOIR = 3;

//	within group variable IDs
//	node variables
int VID_NODE_FLOW        = 0;
/**
 * The within-group IDs come in spaced blocks that leave numbers unassigned between them, for
 * example 8 and 9 between VID_RES_GCRELEASE (7) and VID_POOL_ELEV (10). A new ID must be checked
 * against every block here, because later declarations take free numbers out of order.
 */
int VID_NODE_HINDFLW     = 1;
int VID_NODE_STAGE       = 2;
int VID_NODE_HINDSTG     = 3;
int VID_NODE_KNOWNFLOW   = 4;
//	reservoir variables
int VID_RES_RELEASE      = 5;
int VID_RES_HOLDOUT      = 6;
int VID_RES_GCRELEASE    = 7;

int VID_POOL_ELEV        = 10;
int VID_POOL_STOR        = 11;
int VID_POOL_INFLOW      = 12;
int VID_POOL_NETINFLOW   = 13;
int VID_POOL_HINDELEV    = 14;
int VID_POOL_HINDSTOR    = 15;
int VID_POOL_HOLDOUT     = 16;
int VID_POOL_EVAP        = 17;
int VID_POOL_INPUTEVAP   = 18;
int VID_POOL_SEEP        = 19;
int VID_POOL_AREA        = 20;
int VID_POOL_OUTFLOW     = 21;
int VID_POOL_ELEVROC     = 22;
int VID_DAM_LEAK         = 25;
int VID_DAM_RELEASE      = 26;
int VID_TAIL_ELEV        = 30;
int VID_GATE_OPENING     = 31;
int VID_GATE_PERCENTOPEN = 32;
int VID_OUTGRP_RELEASE   = 35;


int VID_CTRLOUT_RELEASE  = 40;
int VID_CTRLOUT_HINDFLW  = 41;
int VID_DIV_RELEASE      = 42;
int VID_DIV_HINDFLW      = 43;
int VID_UNCTOUT_FLOW     = 45;
int VID_UNCTOUT_HINDFLW  = 46;
int VID_ADJPARAM_FLOW    = 47;

//		Power Plant Variables
int VID_PWR_EFF          = 50;
int VID_PWR_HDPWR        = 51;
int VID_PWR_HYDLSS       = 52;
int VID_PWR_ENGYGEN      = 53;
int VID_PWR_PWRCAP       = 54;
int VID_PWR_PLNTFAC      = 55;
int VID_PWR_FLWPWR       = 56;
int VID_PWR_CAPABILITY   = 57;
int VID_PWR_REQUIRED     = 58;
int VID_PWR_ENGYREQD     = 59;
int VID_RCH_SEEP         = 60;
int VID_JUNC_INFLOW      = 65;			//  ==	65
int VID_JUNC_STAGE       = 66;			//  ==	66
int VID_JUNC_HINDFLOW    = 67;			//  ==	67
int VID_JUNC_ELEV        = 68;
/**
 * This value of 197 sits far from the 65 to 68 junction block, so numeric value does not follow
 * declaration grouping. The same holds for VID_OPSET_PROJECTEDELEV (169) below it.
 */
int VID_JUNC_INFLOW_LOCAL_TOTAL = 197;

int VID_OPCTRL_MAXLIMIT          = 69;
int VID_OPCTRL_DECISION          = 70;
int VID_OPCTRL_RULEID            = 71;
int VID_OPCTRL_ZONEID            = 72;
int VID_OPCTRL_CONSTRAINTID      = 73;
int VID_OPCTRL_MINLIMIT          = 74;

int VID_OPSET_ACTIVEZONE         = 75;
int VID_OPSET_ZONEELEV           = 76;
int VID_OPSET_KNOWNZONEELEV      = 77;
int VID_OPSET_ZONESTOR           = 78;
int VID_OPSET_PROJECTEDELEV      = 169;
int VID_OPSET_GC_ELEV            = 128;
int VID_OPSET_GC_STOR            = 129;

int VID_OPRULE_FLOW_SPACE        = 79;
int VID_OPRULE_SPEC              = 80;
int VID_OPRULE_MAX               = 81;
int VID_OPRULE_MIN               = 82;
/**
 * The stage limits 141 and 142 are declared among the rule IDs 79 to 89 but take numbers after
 * VID_JUNC_STAGE_VIOL (133).
 */
int VID_OPRULE_MAX_STAGE         = 141;
int VID_OPRULE_MIN_STAGE         = 142;
int VID_OPRULE_VIOL_FLOW         = 83;
int VID_OPRULE_VIOL_STAGE        = 84;
int VID_OPRULETS_TSINPUT         = 85;
int VID_OPRULEFL_CUMLOC          = 86;
int VID_OPRULE_VIOL_ELEV         = 87;
int VID_OPRULE_VIOL_STOR         = 88;
int VID_OPRULE_STOR_BAL          = 89;

int VID_OPRULE_STOR_BAL_INDEX    = 167;


int VID_ENERGYREQUIRED_TSINPUT    = 196;

int VID_PUMPRULE_VOL             = 170;
int VID_PUMPRULE_FLOWAVG         = 171;
int VID_PUMPRULE_FLOWINST        = 172;
int VID_PUMPRULE_HOURS           = 173;
int VID_PUMPRULE_NUMPUMP         = 174;
int VID_PUMPRULE_VOL_CAP         = 175;
int VID_PUMPRULE_FLOWAVG_CAP     = 176;
int VID_PUMPRULE_FLOWINST_CAP    = 177;
int VID_PUMPRULE_HOURS_CAP       = 178;
int VID_PUMPRULE_NUMPUMP_CAP     = 179;
int VID_PUMPRULE_UNITHOURS       = 180;
int VID_PUMPRULE_UNITHOURS_CAP   = 181;

int VID_PUMP_VOL                 = 182;
int VID_PUMP_FLOWAVG             = 183;

int VID_PULSE_PULSEQ             = 90;
int VID_PULSE_BACKQ              = 91;
int VID_SPILL_FLOW               = 95;
int VID_SPILL_HINDFLOW           = 96;
int VID_STATE_VAR                = 97;
int VID_STATE_VAR_HIND           = 98;

int VID_REACH_FLOW_REG = 100;
int VID_REACH_FLOW_UNREG = 101;
int VID_REACH_FLOW_CUMLOC = 102;
int VID_REACH_FLOW_IN = 103;

int VID_JUNC_FLOW_REG = 110;
int VID_JUNC_FLOW_UNREG = 111;
int VID_JUNC_FLOW_CUMLOC = 112;
int VID_JUNC_FLOW_HOLD = 113;
int VID_JUNC_FLOW_PULSE = 114;
int VID_JUNC_STAGE_REG = 115;
int VID_JUNC_STAGE_UNREG = 116;
int VID_JUNC_FLOW_IN = 117;
int VID_JUNC_FLOW_LOCAL = 118;
int VID_JUNC_FLOW_DIV = 119;
int VID_JUNC_FLOW_LIMIT = 130;
int VID_JUNC_STAGE_LIMIT = 131;
int VID_JUNC_FLOW_VIOL = 132;
int VID_JUNC_STAGE_VIOL = 133;

int VID_DIV_FLOW = 120;
int VID_DIV_FLOW_ROUTED = 121;
int VID_DIVOUT_FLOW = 125;
int VID_DIVOUT_FLOW_ROUTED = 126;

int VID_CAPACITY_FACTOR = 127;
/**
 * VID_FIRST has the same value as VID_NODE_FLOW (0), and VID_LAST is 200. Every VID declared here
 * lies in 0 to 200, the highest being 197, so a range check against these two bounds accepts all
 * of them.
 */
int VID_FIRST = 0;
int VID_LAST = 200;

int VID_WA_CURRENT_VOLUME = 190;
int VID_WA_CURRENT_MAX_VOLUME = 191;
int VID_WA_ACCOUNT_INFLOW = 192;
int VID_WA_ACCOUNT_DEMAND = 193;
int VID_WA_RULE_DEMAND = 194;
int VID_WA_HINDSTOR = 195;

int VID_PWR_MAXCAPACITY  = 166;
int VID_PWR_SPILL        = 154;
int VID_PWR_ENGYPATTERN  = 155;
int VID_PWR_ENGYPERGEN   = 156;
int VID_PWR_ENGYPERREQD  = 157;
int VID_PWR_VIOL         = 158;
int VID_PWR_ENGYVIOL	   = 159;
int VID_PWR_PER_MINRELGEN	= 160;
int VID_PWR_PER_PUMPGEN	   = 161;
int VID_PWR_PER_BALGEN	   = 162;
int VID_PWR_PER_GCGEN	   = 163;
int VID_PWR_PER_POWGEN	   = 164;
int VID_PWR_PER_MINPUMPGEN	   = 165;


// Optional forebay element
int VID_FOREBAY_ELEV = 143;
/**
 * The forebay IDs 143 and 144 fill the space between the rule stage IDs 141 and 142 and the power
 * block that starts at 154.
 */
int VID_FOREBAY_HEADLOSS = 144;

/**
 * The hindcast codes. As an interface array it is shared and writable, so callers must not modify
 * it.
 */
int []HINDCAST_IDS = {VID_NODE_HINDFLW, VID_NODE_HINDSTG, VID_POOL_HINDELEV, VID_POOL_HINDSTOR, VID_CTRLOUT_HINDFLW, VID_DIV_HINDFLW, VID_UNCTOUT_HINDFLW, VID_JUNC_HINDFLOW, VID_SPILL_HINDFLOW, VID_WA_HINDSTOR};
}
