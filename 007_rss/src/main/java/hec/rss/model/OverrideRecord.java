package hec.rss.model;

import java.util.Hashtable;

/**
 * <p>Description: Holds a table of release override values.</p>
 */
public class OverrideRecord {

  final ReleaseOverrides overrides;
  boolean modified;
  boolean active;

  /**
   * Stays null unless the two-argument constructor supplies a table.
   */
  Hashtable overrideTable = null;

  int selectedIndex = -1;

  public OverrideRecord(ReleaseOverrides inOr) {
    overrides = inOr;
    modified = false;
    active = false;
    overrideTable = null;
    selectedIndex = -1;
  }


  /**
   * This constructor keeps the given map of override values
   * @param inOr
   * @param inOvTbl
   */
  public OverrideRecord(ReleaseOverrides inOr, Hashtable inOvTbl) {
    overrides = inOr;
    modified = false;
    active = false;
    overrideTable = null;
    selectedIndex = -1;

    // Keeps the caller's table object itself, so changes made through either reference are shared.
    overrideTable = inOvTbl;
  }


  /**
   * Sets the modified flag.
   */
  public void setModified(boolean b) { modified =  b; }
  public boolean isModified() { return modified; }




}
