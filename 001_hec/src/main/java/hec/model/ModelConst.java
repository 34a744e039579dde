package hec.model;

/**
 * Model constants
 *
 */
public class ModelConst {
  /**
   * Parameter ids are consecutive from 0 and serve directly as indexes into the name and unit
   * arrays below.
   */
  public static int PARAMID_FLOW   = 0;
  public static int PARAMID_ELEV   = 1;
  public static int PARAMID_AREA   = 2;
  public static int PARAMID_STAGE  = 3;
  public static int PARAMID_STOR   = 4;
  public static int PARAMID_PRECIP = 5;
  public static int PARAMID_EVAP   = 6;

  /**
   * Upper bound for every range check; a new parameter must get the next id, an entry in each of
   * the four arrays, and this bound raised to it.
   */
  public static int LAST_PARAMID = PARAMID_EVAP;

  public static String UNDEFINED_STRING = "Undefined";

  /// Short names for parameters
  public static String PARAMSTR_FLOW   = "Flow";
  public static String PARAMSTR_ELEV   = "Elev";
  public static String PARAMSTR_AREA   = "Area";
  public static String PARAMSTR_STAGE  = "Stage";
  public static String PARAMSTR_STOR   = "Stor";
  public static String PARAMSTR_PRECIP = "Precip";
  public static String PARAMSTR_EVAP   = "Evap";

  /// Long names for parameters
  public static String PARAMSTR_LONG_FLOW   = "Flow";
  public static String PARAMSTR_LONG_ELEV   = "Elevation";
  public static String PARAMSTR_LONG_AREA   = "Area";
  public static String PARAMSTR_LONG_STAGE  = "Stage";
  public static String PARAMSTR_LONG_STOR   = "Storage";
  public static String PARAMSTR_LONG_PRECIP = "Precipitation";
  public static String PARAMSTR_LONG_EVAP   = "Evaporation";


  /// Indexes to unit systems
  public static int ENGLISH   = 0;
  public static int SI        = 1;

  /// English units for each parameter
  public static String UNITSTR_ENG_FLOW   = "cfs";
  public static String UNITSTR_ENG_ELEV   = "ft";
  public static String UNITSTR_ENG_AREA   = "acre";
  public static String UNITSTR_ENG_STAGE  = "ft";
  public static String UNITSTR_ENG_STOR   = "acre-ft";
  public static String UNITSTR_ENG_PRECIP = "in";
  /**
   * Evaporation uses the same unit as flow in English units.
   */
  public static String UNITSTR_ENG_EVAP   = UNITSTR_ENG_FLOW;

  /// SI units for each parameter
  public static String UNITSTR_SI_FLOW   = "cms";
  public static String UNITSTR_SI_ELEV   = "m";
  public static String UNITSTR_SI_AREA   = "sq.km";
  public static String UNITSTR_SI_STAGE  = "m";
  public static String UNITSTR_SI_STOR   = "m3";
  public static String UNITSTR_SI_PRECIP = "mm";
  /**
   * In SI units evaporation likewise shares the flow unit.
   */
  public static String UNITSTR_SI_EVAP   = UNITSTR_SI_FLOW;

  /// Routing modes
  public static String FLOWMOD_HOLD   = "Hold";
  public static String FLOWMOD_REG    = "Reg";
  public static String FLOWMOD_UNREG  = "Unreg";
  public static String FLOWMOD_EVAP   = "Evap";
  public static String FLOWMOD_LEAK   = "Leak";
  public static String FLOWMOD_OVER   = "Over Top";
  public static String FLOWMOD_SEEP   = "Seep";
  public static String FLOWMOD_SPILL = "Spill";



  /**
   * Array of short names for parameters
   */
  static String[] paramShortNames = {
    PARAMSTR_FLOW, PARAMSTR_ELEV, PARAMSTR_AREA, PARAMSTR_STAGE, PARAMSTR_STOR,
    PARAMSTR_PRECIP, PARAMSTR_EVAP};

  /**
   * Array of long names for parameters
   */
  static String[] paramLongNames = {
    PARAMSTR_LONG_FLOW, PARAMSTR_LONG_ELEV, PARAMSTR_LONG_AREA, PARAMSTR_LONG_STAGE, PARAMSTR_LONG_STOR,
    PARAMSTR_LONG_PRECIP, PARAMSTR_LONG_EVAP};

  /**
   * English units for parameters
   */
  static String[] englishUnitNames = {
    UNITSTR_ENG_FLOW, UNITSTR_ENG_ELEV, UNITSTR_ENG_AREA, UNITSTR_ENG_STAGE, UNITSTR_ENG_STOR,
    UNITSTR_ENG_PRECIP, UNITSTR_ENG_EVAP};

  /**
   * SI units for parameters
   */
  static String[] siUnitNames = {
    UNITSTR_SI_FLOW, UNITSTR_SI_ELEV, UNITSTR_SI_AREA, UNITSTR_SI_STAGE, UNITSTR_SI_STOR,
    UNITSTR_SI_PRECIP, UNITSTR_SI_EVAP};

  /**
   * Return the short parameter name constant for the input parameter id
   * @param id Integer parameter id
   * @return String  the short parameter name constant for the input parameter id
   */
  public static String getParamString(int id) {
    // Any id outside 0..LAST_PARAMID returns "Undefined" instead of raising an array index
    // exception.
    if((id < 0) ||
       (id > LAST_PARAMID)) {
      return UNDEFINED_STRING;
    }
    return(paramShortNames[id]);
  }

  /**
   * Return the long notation of the parameter given the parameter id
   * @param id the long name identifier for the parameter
   * @return String the long name of the parameter
   */
  public static String getParamStringLong(int id) {
    if((id < 0) ||
       (id > LAST_PARAMID)) {
      return UNDEFINED_STRING;
    }
    return(paramLongNames[id]);
  }

  /**
   * Get the notation for the units of the specified parameter id and specified unit system id
   * @param pid id for the parameter to get the units for
   * @param uid id for the unit system to return the string notion
   * @return Returns the unit string notation for the specified parameters and unit system
   */
  public static String getUnitsString(int pid, int uid) {
    // The parameter id is checked first, so a bad parameter gives "Undefined" whatever the unit
    // system.
    if((pid < 0) ||
       (pid > LAST_PARAMID)) {
      return UNDEFINED_STRING;
    }

    if(uid == ENGLISH) {
      return(englishUnitNames[pid]);
    }
    else if (uid == SI) {
      return(siUnitNames[pid]);
    }

    // A unit system other than ENGLISH (0) or SI (1) gives "Undefined".
    return UNDEFINED_STRING;
  }


}
