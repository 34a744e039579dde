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
   * The override values by time (minutes); stays null unless the two-argument constructor supplies
   * a table or the values are set.
   */
  Hashtable values = null;
  /** Set when the values were looked for in the DSS file and were not there. */
  boolean missing = false;

  int selectedIndex = -1;

  public OverrideRecord(ReleaseOverrides inOr) {
    overrides = inOr;
    modified = false;
    active = false;
    values = null;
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
    values = null;
    selectedIndex = -1;

    // Keeps the caller's table object itself, so changes made through either reference are shared.
    values = inOvTbl;
  }


  /**
   * Sets the modified flag.
   */
  public void setModified(boolean b) { modified =  b; }
  public boolean isModified() { return modified; }




}
