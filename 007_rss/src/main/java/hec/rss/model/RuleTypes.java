/*
 * Maps operation rule type names to rule classes in both directions: newRule turns a name into a
 * fresh OpRule subclass instance, and getRuleString turns an existing rule back into one of the
 * name constants. The constants are the shared vocabulary between the two methods. RULESTRARRAY
 * lists twenty of the twenty-four names. The minimum, maximum and downstream minimum and maximum
 * names are left out of it and work only as inputs to newRule, where each becomes a flow limit
 * rule that getRuleString then reports under the plain flow limit name.
 */
package hec.rss.model;

/**
 * <p>Description: This class represents all the available ops rules by type
 *   and constructs the correct rule type for a given type name.</p>
 */
public class RuleTypes {


  /**
   * Also the name getRuleString returns for every flow limit rule, including ones built from the
   * four minimum and maximum names below.
   */
  public static final String RULESTR_FLOWLIMIT = "Flow Limit";
  /**
   * Accepted by newRule but absent from RULESTRARRAY; it yields a flow limit rule with limit type
   * -1.
   */
  public static final String RULESTR_MIN = "Minimum Flow";
  public static final String RULESTR_MAX = "Maximum Flow";
  public static final String RULESTR_MIN_DNST = "Minimum Downstream Flow";
  public static final String RULESTR_MAX_DNST = "Maximum Downstream Flow";
  public static final String RULESTR_SPEC = "Specified Flow";
  public static final String RULESTR_ELEVRELEASE = "Elevation Release";
  public static final String RULESTR_RELEASE_FUNC_INFOW = "Release as Function of Inflow";
  public static final String RULESTR_CHANGELIMIT = "Flow Rate of Change Limit";
  public static final String RULESTR_ELEVCHANGELIMIT = "Elev Rate of Change Limit";
  public static final String RULESTR_INDUCEDSURCHARGE = "Induced Surcharge";
  public static final String RULESTR_TSPARAMBASED = "TS Parameter Based Release Rule";
  public static final String RULESTR_VARTSBASED = "Release as a Function of Variable";
  /**
   * Tandem operation and tandem system operation map to distinct rule classes in both methods.
   */
  public static final String RULESTR_TANDEMOP = "Tandem Operation";
  public static final String RULESTR_TANDEMSYSOP = "Tandem System Operation";
  public static final String RULESTR_POWERGUIDECURVE = "Hydropower - Power Guide Curve";
  public static final String RULESTR_FIRMENERGY = "Hydropower - Schedule";
  public static final String RULESTR_POWERSYSTEMSCHED = "Hydropower - System Schedule";
  public static final String RULESTR_PEAKINGPOWERTS =   "Hydropower - Time Series Requirement";
  public static final String RULESTR_RELEASEFUNC = "Release Function";
  public static final String RULESTR_DOWNSTREAMCNTRL = "Downstream Control Function";
  public static final String RULESTR_PUMPOPERATION = "Pump Schedule";
  public static final String RULESTR_SCRIPT = "Script";
  /**
   * Prescribed release is the last entry in RULESTRARRAY, even though its constant is declared
   * after the script name.
   */
  public static final String RULESTR_PRESCRIBEDREL = "Prescribed Release";

  /**
   * All rule type names in listing order.
   */
  public static final String[] RULESTRARRAY  =
  {
      RULESTR_FLOWLIMIT,
      RULESTR_SPEC,
      RULESTR_ELEVRELEASE,
      RULESTR_RELEASE_FUNC_INFOW,
      RULESTR_CHANGELIMIT,
      RULESTR_ELEVCHANGELIMIT,
      RULESTR_INDUCEDSURCHARGE,
      RULESTR_TSPARAMBASED,
      RULESTR_VARTSBASED,
      RULESTR_TANDEMOP,
      RULESTR_POWERGUIDECURVE,
      RULESTR_FIRMENERGY,
      RULESTR_POWERSYSTEMSCHED,
      RULESTR_PEAKINGPOWERTS,
      RULESTR_RELEASEFUNC,
      RULESTR_DOWNSTREAMCNTRL,
      RULESTR_PUMPOPERATION,
      RULESTR_SCRIPT,
      RULESTR_TANDEMSYSOP,
      RULESTR_PRESCRIBEDREL
  };


  /**
   * Main factory method to construct a rule object of the given type.
   */
  public static final OpRule newRule(String type, String name, int index) {
    // A null type or name gives null rather than an exception; the index argument is read only by
    // the downstream control branch.
    if ((type == null) || (name == null)) { return null; }

    // Stays null when type matches none of the names, because String.equals is exact and
    // case-sensitive, so an unknown or misspelled name returns null.
    OpRule rule = null;
    if (type.equals(RULESTR_FLOWLIMIT)) {
      // All flow limit names set limit type -1 except RULESTR_MAX and RULESTR_MAX_DNST, which set 1.
      rule = new FlowLimitOpRule(name);
      ((FlowLimitOpRule)rule).setLimitType(-1);
    }
    else if (type.equals(RULESTR_MIN)) {
      rule = new FlowLimitOpRule(name);
      ((FlowLimitOpRule)rule).setLimitType(-1);
    }
    else if (type.equals(RULESTR_MAX)) {
      // Example: newRule("Maximum Flow", "Cap", 0) builds a FlowLimitOpRule named Cap with limit
      // type 1, yet getRuleString on it returns "Flow Limit", so the specific name is not
      // recovered.
      rule = new FlowLimitOpRule(name);
      ((FlowLimitOpRule)rule).setLimitType(1);
    }
    else if (type.equals(RULESTR_MIN_DNST)) {
      rule = new FlowLimitOpRule(name);
      ((FlowLimitOpRule)rule).setLimitType(-1);
    }
    else if (type.equals(RULESTR_MAX_DNST)) {
      rule = new FlowLimitOpRule(name);
      ((FlowLimitOpRule)rule).setLimitType(1);
    }
    else if (type.equals(RULESTR_SPEC)) {
      rule = new SpecFlowOpRule(name);
    }
    else if (type.equals(RULESTR_ELEVRELEASE)) {
      rule = new ElevReleaseOpRule(name);
    }
    else if (type.equals(RULESTR_RELEASE_FUNC_INFOW)) {
      rule = new ReleaseFunctionInflowOpRule(name);
    }
    else if (type.equals(RULESTR_CHANGELIMIT)) {
      rule = new RateChangeLimitOpRule(name);
    }
    else if (type.equals(RULESTR_ELEVCHANGELIMIT)) {
      rule = new RateChangeElevLimitOpRule(name);
    }
    else if (type.equals(RULESTR_INDUCEDSURCHARGE)) {
      rule = new InducedSurchargeOpRule(name);
    }
    else if (type.equals(RULESTR_TSPARAMBASED)) {
      rule = new InputTSBasedOpRule(name);
    }
    else if(type.equals(RULESTR_VARTSBASED))
    {
      rule = new VariableTSBasedOpRule(name);
    }
    else if (type.equals(RULESTR_POWERGUIDECURVE)) {
      rule = new PowerGuideCurveOpRule(name);
    }
    else if (type.equals(RULESTR_FIRMENERGY)) {
      rule = new FirmEnergyOpRule(name);
    }
    else if(type.equals(RULESTR_PEAKINGPOWERTS))
    {
      rule = new PeakingPowerTsOpRule(name);
    }
    else if (type.equals(RULESTR_RELEASEFUNC)) {
      rule = new ReleaseFuncOpRule(name);
    }
    else if(type.equals(RULESTR_DOWNSTREAMCNTRL))
    {
      // The only branch that passes index to the rule constructor along with the name.
      rule = new DownstreamCntrlOpRule(name, index);
    }

    else if (type.equals(RULESTR_TANDEMOP))
    {
      rule = new TandemOpRule(name);
    }
    else if(type.equals(RULESTR_TANDEMSYSOP))
    {
      rule = new TandemSysOpRule(name);
    }
    else if (type.equals(RULESTR_POWERSYSTEMSCHED)) {
      // The system schedule name builds a SystemHydropowerOpRule; getRuleString also maps
      // SystemHydropowerRule objects to this same name.
      rule = new SystemHydropowerOpRule(name);
    }
    else if (type.equals(RULESTR_PUMPOPERATION)) {
      rule = new PumpOpRule(name);
    }
    else if (type.equals(RULESTR_SCRIPT)) {
      rule = new ScriptOpRule(name);
    }
    else if(type.equals(RULESTR_PRESCRIBEDREL))
    {
      rule = new PrescribedOpRule(name);
    }

    // Each branch creates a new instance, so repeated calls never share a rule object.
    return rule;
  }


  /**
   * Tests run in a fixed order and the first matching instanceof wins, so if one listed class
   * extends another, reordering these checks could change the reported name; a null rule matches
   * nothing and falls through to the final string.
   */
  public static final String getRuleString(OpRule rule) {
    if (rule instanceof FlowLimitOpRule) {
      return RULESTR_FLOWLIMIT;
    }
    if (rule instanceof SpecFlowOpRule) {
      return RULESTR_SPEC;
    }
    if (rule instanceof ElevReleaseOpRule) {
      return RULESTR_ELEVRELEASE;
    }
    if (rule instanceof ReleaseFunctionInflowOpRule) {
      return RULESTR_RELEASE_FUNC_INFOW;
    }
    if (rule instanceof RateChangeLimitOpRule) {
      return RULESTR_CHANGELIMIT;
    }
    if (rule instanceof RateChangeElevLimitOpRule) {
      return RULESTR_ELEVCHANGELIMIT;
    }
    if (rule instanceof InducedSurchargeOpRule) {
      return RULESTR_INDUCEDSURCHARGE;
    }
    if (rule instanceof InputTSBasedOpRule) {
      return RULESTR_TSPARAMBASED;
    }
    if (rule instanceof VariableTSBasedOpRule) {
      return RULESTR_VARTSBASED;
    }
    if (rule instanceof PowerGuideCurveOpRule) {
      return RULESTR_POWERGUIDECURVE;
    }
    if (rule instanceof FirmEnergyOpRule) {
      return RULESTR_FIRMENERGY;
    }
    if (rule instanceof PeakingPowerTsOpRule)
    {
      return RULESTR_PEAKINGPOWERTS;
    }
    // Both the downstream control rule and its parent DownstreamOpRule report the same name,
    // though newRule only ever creates the former.
    if ((rule instanceof DownstreamCntrlOpRule) ||
        (rule instanceof DownstreamOpRule)) {
      return RULESTR_DOWNSTREAMCNTRL;
    }
    if (rule instanceof ReleaseFuncOpRule) {
      return RULESTR_RELEASEFUNC;
    }
    if (rule instanceof TandemOpRule) {
      return RULESTR_TANDEMOP;
    }
    if (rule instanceof TandemSysOpRule)
    {
      return RULESTR_TANDEMSYSOP;
    }
    if ((rule instanceof SystemHydropowerOpRule) || (rule instanceof SystemHydropowerRule)) {
      return RULESTR_POWERSYSTEMSCHED;
    }
    if (rule instanceof ScriptOpRule) {
      return RULESTR_SCRIPT;
    }
    if(rule instanceof PrescribedOpRule)
    {
      return RULESTR_PRESCRIBEDREL;
    }
    // Pump schedule is tested last, after prescribed release, unlike its place in RULESTRARRAY.
    if (rule instanceof PumpOpRule) {
      return RULESTR_PUMPOPERATION;
    }

    // Returned for null and for any type not tested above; it is not one of the name constants, so
    // passing it back to newRule gives null.
    return "Unknown Rule Type";
  }


}
