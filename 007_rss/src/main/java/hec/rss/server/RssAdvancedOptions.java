/*
 * Holds two boolean options, one for state variables and one for scripted rules as Java classes,
 * both false by default. It also writes their current values as attributes on a JDOM element for
 * the alternative input report. Callers read or change the options through the accessors, or reset
 * them with setDefaults, and outputReport only reads them.
 */
package hec.rss.server;

import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.Serializable;

import org.jdom.Element;

public class RssAdvancedOptions implements Serializable, AltInputReportInfc
{
  public static final boolean DEFAULT_ALLOW_STATE_VAR_AS_JAVA_CLASS = false;
  public static final boolean DEFAULT_ALLOW_SCRIPTED_RULE_AS_JAVA_CLASS = false;
  
  /**
   * These fields are public, so other code can change them without the setters; setDefaults resets
   * both.
   */
  public boolean _allowStateVarAsJavaClass = DEFAULT_ALLOW_STATE_VAR_AS_JAVA_CLASS;
  public boolean _allowScriptedRuleAsJavaClass = DEFAULT_ALLOW_SCRIPTED_RULE_AS_JAVA_CLASS;

  //=======================================================
  //--  Public methods
  //=======================================================    
  public void setDefaults()
  {
    _allowStateVarAsJavaClass        = DEFAULT_ALLOW_STATE_VAR_AS_JAVA_CLASS;
    _allowScriptedRuleAsJavaClass    = DEFAULT_ALLOW_SCRIPTED_RULE_AS_JAVA_CLASS;
  }

  //=======================================================
  //--  Accessors
  //=======================================================  
  public boolean allowStateVarsAsJavaClasses() {return _allowStateVarAsJavaClass;}
  public boolean allowScriptedRulesAsJavaClasses() {return _allowScriptedRuleAsJavaClass;}
  
  /**
   * Each setter stores the flag as given, with no check or side effect.
   */
  public void setAllowStateVarsAsJavaClasses(boolean yn) {_allowStateVarAsJavaClass = yn;}
  public void setAllowScriptedRulesAsJavaClasses(boolean yn) {_allowScriptedRuleAsJavaClass = yn;}

  //-------------------------------------------------------------------  
  //--  Interface AltInputReportInfc implementation
  //-------------------------------------------------------------------
  @Override
  public void outputReport(AltInputReportPreferences prefs,
                           org.jdom.Element advOptionElement)
  {
    // The element must be non-null, and each value is written as the string "true" or "false";
    // prefs is not read.
    advOptionElement.setAttribute("Allow_State_Variables_As_Java_Classes", 
                                  Boolean.toString(_allowStateVarAsJavaClass));
    advOptionElement.setAttribute("Allow_Scripted_Rules_As_Java_Classes", 
                                  Boolean.toString(_allowScriptedRuleAsJavaClass));

  }

}
