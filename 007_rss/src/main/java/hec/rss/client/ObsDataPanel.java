/*
 * Shows one row per computed time series of an element and lets the user tick which series count
 * as observed data, then writes the ticked keys back to the element. fillPanel builds the rows and
 * loads each check box from the element's obs data vector. savePanel rebuilds that vector from the
 * check column and the hidden key column. The _ignoreModifiedEvents flag is raised only while
 * fillPanel loads the table, so loading an element is not reported as an edit. Real edits go
 * through setModified, which also flags the parent.
 */
package hec.rss.client;

import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAUtil;

/**
 * A rma panel for selecting computed time series that are to be displayed in
 * output reports and plots as observed data.
 */
public class ObsDataPanel extends JPanel implements Modifiable
{
  /**
   * Four columns: location display name, parameter name, observed flag, and a key column that
   * savePanel reads back by index 3.
   */
  private RmaJTable _obsTable;
  /**
   * Set at the end of createLayout and reported by areControlsCreated.
   */
  private boolean _controlsCreated = false;
  private boolean _modified = false;
  /**
   * True only while fillPanel rebuilds the rows, so any setModified call that arrives then is
   * dropped.
   */
  private boolean _ignoreModifiedEvents = false;


  public ObsDataPanel()
  {
    super(new GridBagLayout());
    
    createLayout();
  }

  void createLayout()
  {
    JLabel title = new JLabel("Select Locations that display Observed data in output reports and plots");
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    add(title, c);

    _obsTable = new RmaJTable(this, new String[] { "Location", "Variable", "Observed", "name" });
    _obsTable.setColumnEnabled(false, 0);
    _obsTable.setColumnEnabled(false, 1);
    _obsTable.setColumnEnabled(false, 3);
    _obsTable.setCheckBoxCellEditor(2);
    _obsTable.setAddRemoveEnabled(false);
    
    // gray locations and parameters which cannot be modified
    _obsTable.setColumnBackground(0, Color.lightGray);
    _obsTable.setColumnBackground(1, Color.lightGray);
    // The key column is only hidden, not removed, so savePanel can still read it as column 3.
    _obsTable.setColumnVisible(3, false, 0);
    
    // setup values with multi-line headers
    _obsTable.setMlHeaderRenderer();
    
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    c.insets = RmaInsets.insets(5,5,0,5);
    add(_obsTable.getScrollPane(), c);
    
    _controlsCreated = true;
  }

  public void fillPanel(Element elem)
  {
    try
    {
      _ignoreModifiedEvents = true;
      // Rows are cleared before the null check, so a null element leaves an empty table.
      _obsTable.deleteCells();
      if (elem == null)
      {
        return;
      }
      Vector recipeTsps = new Vector();     // Vector of TSRecordProxies
      elem.updateTSProxyList();
      recipeTsps = elem.getComputedTSRecordProxies();
      if (recipeTsps == null)
      {  // holy cats, this should never happen (dude!)
        return;
      }
      RssSystem sys = elem.getSystem();
      Vector obsDataVector = elem.getObsDataVector();
      for (int i = 0; i < recipeTsps.size(); i++)
      {
        TSRecordProxy tsp = (TSRecordProxy)recipeTsps.get(i);
        if (tsp == null)
        {  // yikes, this should never happen either
          continue;
        }
        Vector row = new Vector();          // columns in each row vector: Location, Variable, Observed, key
        if (sys != null)
        {
          row.add(sys.getNameForKeyString(tsp.getName()));
        } else
        {
          row.add(tsp.getName());
        }
        row.add(tsp.getParamName());
        // The key joins the proxy name and variable id with a colon, so a proxy named R1 with id 3
        // gives R1:3. The element's obs data vector must hold the same text for the box to load as
        // checked.
        String obsDataKey = tsp.getName() + ":" + tsp.getVariableId();
        String obsFlag;
        if (obsDataVector == null || !obsDataVector.contains(obsDataKey))
        {
          obsFlag = "false";
        } else
        {
          obsFlag = "true";
        }
        row.add(obsFlag);
        row.add(obsDataKey);
        _obsTable.appendRow(row);
      }
    }
    finally
    {
      // Reset in finally so that both early returns and any exception still leave later edits
      // reported.
      _ignoreModifiedEvents = false;
    }
  }

  public void clearPanel()
  {
    _obsTable.deleteCells();
  }

  public boolean savePanel(final Element elem)
  {
    if (elem == null)
    {
      return false;
    }

    int rowCount = _obsTable.getRowCount();
    // A new vector replaces the element's list, so any key not shown in a checked row is dropped,
    // including keys of proxies that are no longer listed.
    Vector obsDataVector = new Vector();
    for (int i=0; i<rowCount; i++)
    {
      String obsDataKey = (String)_obsTable.getCell(i, 3);
      Object flag = _obsTable.getCell(i, 2);
      // The cell is compared as text, so a "true" String written by fillPanel and a Boolean true
      // both read as checked.
      boolean obs = flag.toString().equals("true");
      if (obs)
      {
        obsDataVector.add(obsDataKey);
      }
    }
    elem.setObsDataVector(obsDataVector);
    return true;
  }

  public boolean areControlsCreated()
  {
    return _controlsCreated;
  }

  /**
   * @see rma.lang.Modifiable#isModified()
   */
  public boolean isModified()
  {
    return _modified;
  }

  /**
   * @see rma.lang.Modifiable#setModified(boolean)
   */
  public void setModified(boolean modified)
  {
    // Changes during fillPanel are neither stored nor passed to the parent.
    if (_ignoreModifiedEvents)
    {
      return;
    }

    // Only true is pushed up to the parent; false clears this panel's flag alone.
    if (modified)
    {
      RMAUtil.setParentModified(this);
    }
    _modified = modified;
  }
}
