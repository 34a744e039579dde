/*
 * Edits one system storage zone from a list of SystemStorageZone objects: a name and description
 * field sit above a two-table panel with one column per reservoir of the system operation. The
 * upper table's single row holds a combo choice of a StorageZone from that reservoir's operation
 * set, and the lower table holds percentage storage values, with row 0 fixed at 100. setData
 * stores the list and model references, selectZone saves any pending edits and loads the matching
 * zone through fillPanel, and savePanel writes the fields and tables back into the current zone.
 * fillPanel and savePanel must number their columns the same way, so both walk getReservoirIDs and
 * skip ids that do not resolve to a reservoir. Stopped edits in the upper table trigger replot,
 * which builds seasonal curve data for every zone.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.ComplexSeasonalData;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecord;
import hec.rss.model.OpSetRef;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemReservoirStorage;
import hec.rss.model.SystemStorageZone;
import hec.rss.model.ZoneBounds;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.swing.table.TwoTablesOneFixedPanel;
import rma.util.RMAIO;

/**
 * A panel for editing Reservoir system storage zones.
 */
public class JResSysStorageZonePanel extends DefaultJPanel
   implements CellEditorListener, ActionListener, ItemListener, Modifiable, FocusListener
{
  /**
   * The Insets constants are named by their top, left, bottom and right values in that order, and
   * the constructor's GridBag constraints share them.
   */
  Insets INSETS5505 = new Insets(5, 5, 0, 5);
  Insets INSETS5500 = new Insets(5, 5, 0, 0);
  Insets INSETS5550 = new Insets(5, 5, 5, 0);
  Insets INSETS5555 = new Insets(5, 5, 5, 5);
  Insets INSETS0000 = new Insets(0, 0, 0, 0);

  /**
   * _currentZone is the zone shown in the fields and tables, and it is the object that savePanel
   * and focusLost write into.
   */
  Vector _zoneData      = null;
  ResSystemOpSet _opSet = null;
  ReservoirSysOp   _resSysOp = null;
  SystemStorageZone _currentZone = null;
  String           _oldStorageName = "";
  DefaultJPanel _parent = null;

  /**
   * Minimum size of the first component of the two-table panel, cached when fillPanel first
   * enlarges it.
   */
  Dimension d = null;

  JLabel jStorageLabel = new JLabel("System Storage Zone");
  JLabel jDescriptionLabel = new JLabel("Description");

  JPanel jNameDescPanel = new JPanel();
  JPanel jTablePanel = new JPanel();
  JPanel jBottomPanel = new JPanel();
  RmaJTextField jStorageZoneTxt = new RmaJDssPathPartField();
  RmaJDescriptionField jDescriptionTxt = new RmaJDescriptionField();
  TwoTablesOneFixedPanel jSysStorageZoneTabelPanel = new TwoTablesOneFixedPanel();

  /**
   * Main Panel constructor
   */
  public JResSysStorageZonePanel()
  {
    // storage name
    setLayout(new GridBagLayout());
    jNameDescPanel.setLayout(new GridBagLayout());
    jTablePanel.setLayout(new GridBagLayout());

    // Labels sit in column 0 and the name field in column 1, with a filler panel in column 2; the
    // description field spans columns 1 and 2, so it is wider than the name field.
    jNameDescPanel.add(jStorageLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.NORTHWEST
                                      , GridBagConstraints.NONE, INSETS5500, 0, 0));

    jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                                        , GridBagConstraints.NORTHWEST
                                        , GridBagConstraints.NONE, INSETS5500, 0, 0));

    jNameDescPanel.add(jStorageZoneTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.NORTHWEST
                                      , GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));

    jNameDescPanel.add(new JPanel(), new RmaGridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                   , GridBagConstraints.NORTHWEST
                                   , GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5) , 0, 0));

    jNameDescPanel.add(jDescriptionTxt, new RmaGridBagConstraints(1, 1, 2, 1, 1.0, 1.0
                                       , GridBagConstraints.NORTHWEST
                                       , GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));

    add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.NORTHWEST
                                       , GridBagConstraints.HORIZONTAL, INSETS0000, 0, 0));

    jDescriptionLabel.setLabelFor(jDescriptionTxt);
    jDescriptionTxt.setMargin(new Insets(0,0,0,0));
    jDescriptionTxt.setLineWrap(true);
    jDescriptionTxt.setWrapStyleWord(true);

    jTablePanel.add(jSysStorageZoneTabelPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                      , GridBagConstraints.NORTHWEST
                                      , GridBagConstraints.BOTH, INSETS5550, 0, 0));

    // Only the upper zone-choice table reports stopped edits to this panel, so choosing a zone
    // replots, while edits in the percentage table do not.
    jSysStorageZoneTabelPanel.getUpperTable().addCellEditorListener(this);
    add(jTablePanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                               , GridBagConstraints.NORTHWEST
                                               , GridBagConstraints.BOTH, INSETS0000, 0, 0));

    // focusLost uses this listener to apply a typed name to the zone and pass it on to the parent
    // tree.
    jStorageZoneTxt.addFocusListener(this);

    jStorageLabel.setDisplayedMnemonic('S');
    jStorageLabel.setLabelFor(jStorageZoneTxt);
    jDescriptionLabel.setDisplayedMnemonic('D');
    jDescriptionLabel.setLabelFor(jDescriptionTxt);
  }

  /**
   * Replaces the data references without redrawing anything; clearing _currentZone makes the next
   * fillPanel show the first zone in the list.
   */
  public void setData(Vector zoneData, ResSystemOpSet opSet, ReservoirSysOp resSysOp)
  {
    _zoneData = zoneData;
    _opSet = opSet;
    _resSysOp = resSysOp;
    _currentZone = null;
  }

  public void setParent(DefaultJPanel parent)
  {
    // The cast requires the parent to be a JResSysSysOpsPanel, otherwise a ClassCastException is
    // thrown; focusLost relies on that type to push name changes.
    _parent = (JResSysSysOpsPanel)parent;
  }

  ////////////////////////////////////////////////////////
  // CellEditorListener
  ////////////////////////////////////////////////////////
  public void editingCanceled(ChangeEvent event)
  {
  }

  public void editingStopped(ChangeEvent event)
  {
    replot();
  }

  ////////////////////////////////////////////////////////
  // ActionPerformed
  ////////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
  }

  /**
   * Add an additional storage zone
   */
  public void addData(SystemStorageZone zoneData)
  {
    // The list is created on first use, so zones can be added before setData is called; duplicate
    // zones are not checked.
    if(_zoneData == null)
      _zoneData = new Vector();
    _zoneData.addElement(zoneData);
  }

  /**
   * Select the zone to display
   *
   * @param zoneName name of the zone to display
   */
  public boolean selectZone(String zoneName)
  {
    if(zoneName == null)
      return false;
    // Unsaved edits to the current zone are saved first, and if that save fails because the name
    // is blank, the selection is refused and false is returned.
    if(isModified())
    {
      if(!savePanel())
        return false;
    }

    SystemStorageZone zone;
    // Names match case-insensitively and the first match wins; when no zone matches, the current
    // zone and the display stay as they were and true is still returned.
    for(int i=0; i<_zoneData.size(); i++)
    {
      zone = (SystemStorageZone)_zoneData.elementAt(i);
      if(zoneName.equalsIgnoreCase(zone.getName()))
      {
        _currentZone = zone;
        fillPanel();
        return true;
      }
    }
    return true;
  }

  /**
   * Fill the panel with the currently selected zone
   */
  public void fillPanel()
  {
    // Without a zone list, an operation set and a system operation there is nothing to show, so
    // the panel is left as it is.
    if(_zoneData == null || _zoneData.size() == 0 || _opSet == null || _resSysOp == null)
      return;

    ReservoirElement res;
    SystemReservoirStorage resStorage;
    if(_currentZone == null) // this is the first time
    {
      _currentZone = (SystemStorageZone)_zoneData.elementAt(0);
    }

    clearPanel();
    String disp;
    OpSetRef opSetRef;

    jStorageZoneTxt.setText(_currentZone.getName());
    jDescriptionTxt.setText(_currentZone.getDescription());

    RmaJTable lowerTable = jSysStorageZoneTabelPanel.getLowerTable();
    RmaJTable upperTable = jSysStorageZoneTabelPanel.getUpperTable();
    lowerTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // only keep the reservoir ids that resolve to a reservoir element
    int[] reservoirIds = _resSysOp.getReservoirIDs();
    int resCount = 0;
    // Unresolved ids are overwritten with -1 as a marker and the rest copied out in order; for
    // example ids {4, 7, 9} with 7 unresolved become {4, -1, 9}, and resIds becomes {4, 9}, giving
    // two columns.
    for (int i = 0; i < reservoirIds.length; i++)
    {
      res = _resSysOp.getReservoirById(reservoirIds[i]);
      if(res != null)
        resCount++;
      else
        reservoirIds[i] = -1;
    }
    int[] resIds = new int[resCount];
    int resCtr = 0;
    if(resIds.length > 0)
    {
      for (int i = 0; i < reservoirIds.length; i++)
      {
        if(reservoirIds[i] != -1)
          resIds[resCtr++] = reservoirIds[i];
      }
    }

    // Both tables get one column per resolved reservoir, so column col maps to resIds[col] here
    // and to the same reservoir in savePanel.
    String[] upperHeaders = new String[resIds.length];
    String[] lowerHeaders = new String[resIds.length];

    // Blank labels are set first so the column count and multi-line renderer exist before the real
    // two-line labels are built in the loop and set after it.
    Arrays.fill(upperHeaders, "");
    upperTable.setNumColumns(upperHeaders.length);
    upperTable.setColumnLabels(upperHeaders);
    upperTable.setMlHeaderRenderer();
    upperTable.setNumRows(1);

    // adjust panel size to leave room for the multi-line header
    if(d == null)
    {
      // The null check on d makes the 15-pixel height increase happen once; without it every
      // refill would enlarge the minimum height again.
      JComponent panel = (JComponent)jSysStorageZoneTabelPanel.getComponent(0);
      d = panel.getMinimumSize();
      d.height = d.height + 15;
      panel.setMinimumSize(d);
    }

    Arrays.fill(lowerHeaders, "% Storage");
    lowerTable.setNumColumns(lowerHeaders.length);
    lowerTable.setColumnLabels(lowerHeaders);
    lowerTable.setNumRows(10);  // had to set high here brute force editor binding


    // ------------ Load the data into the components --------
    // the first row holds 100 % for every reservoir and is not editable
    lowerTable.setRowBackground(0, Color.lightGray);
    lowerTable.setRowEnabled(false, 0);

    // for each reservoir in the reservoir system op ...
    //  set up the combo box
    for (int col = 0; col < resIds.length; col++)
    {
      res = _resSysOp.getReservoirById(resIds[col]);
      // Row 0 of each column is set to 100 before the reservoir is examined, so even columns that
      // get no combo show the fixed top value.
      lowerTable.setCell(RMAIO.toTable(100), 0, col);

      if(res == null)
      {
        upperHeaders[col] = "Unknown";
        continue;  // there should always be a record
      }

      // The header is the reservoir name, a line break, then the operation set display name in
      // parentheses, or "Unknown" when the reservoir has no reference.
      opSetRef = _opSet.getOpSetReferences(res);
      disp = "Unknown";
      if(opSetRef != null)
      {
        disp = opSetRef.getDisplayName();
      }
      upperHeaders[col] = res.getName() + "\n(" + disp + ")";

      opSetRef = _opSet.getOpSetReferences(res);
      res.getReservoirOp().getOperationSets();
      if(opSetRef != null)  // there is a reference select the correct item
      {
        // The combo offers the zones of the reservoir's referenced operation set; a set with no
        // zones gets no combo editor and leaves the upper cell empty.
        Vector zoneVector = opSetRef.getOpSet().getZoneVector();
        if(zoneVector == null || zoneVector.size() == 0)
          continue;

        // Each combo's item listener is tied to this panel and the upper table.
        upperTable.setComboBoxEditor(col, zoneVector).addItemListener(new JResSysStorageZoneItemListener(this, upperTable));

        if(zoneVector.size() > 0)
        {
          // select the first zone as a default
          upperTable.setCell(zoneVector.elementAt(0), 0, col);
        }
      }
    }

    upperTable.setColumnLabels(upperHeaders);

    // fill all values / if any ...
    for (int i = 0; i < resIds.length; i++)
    {
      // Stored data overrides the defaults: a saved bound replaces the first-zone default in the
      // upper cell, and saved storage values fill the column from row 0 down, so row 0 receives
      // the first stored value.
      ZoneBounds bound = _currentZone.getStorageZoneBounds(resIds[i]);
      resStorage = _currentZone.getSystemStorage(resIds[i]);
      if(bound != null)
        upperTable.setCell(bound.getUpperBound(), 0, i);  // the bound storage zone selected
      if(resStorage != null)
      {
          double[] storageValues = resStorage.getStorageValues();
          // Rows grow with a margin of five; for example 12 stored values in a 10-row table give
          // 17 rows.
          if(lowerTable.getNumRows() < storageValues.length)
            lowerTable.setNumRows(storageValues.length + 5);  // needed here brute force editor binding
        for (int j = 0; j < storageValues.length; j++)
           lowerTable.setCell(RMAIO.toTable(storageValues[j]), j, i);
      }
    }

    String title = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
    String chartTitle = title + "\n " + "Storage Zone: " + _currentZone.getName() + " \n ";
    new PageText(chartTitle, 0);

    // Every upper-table column is given a width of 150.
    int[] columnWidths = new int[upperTable.getColumnCount()];
    Arrays.fill(columnWidths, 150);
    upperTable.setColumnWidths(columnWidths);

    // -------------- Set up the chain plot ------------------
    replot();
    // Cleared last so that loading values into the controls does not count as a user edit that
    // selectZone or deselectPanel would save back.
    setModified(false);
  }

  public void refresh()
  {
  }

  public boolean savePanel()
  {
    // The name is checked before anything is written, so a blank name leaves the zone untouched.
    if(jStorageZoneTxt.getText().equals(""))
    {
       RMAIO.postError(this, "Cannot have a empty storage zone name!");
       return false;
    }
    _currentZone.setName(jStorageZoneTxt.getText());
    _oldStorageName = jStorageZoneTxt.getText();
    _currentZone.setDescription(jDescriptionTxt.getText());

    RmaJTable lowerTable = jSysStorageZoneTabelPanel.getLowerTable();
    RmaJTable upperTable = jSysStorageZoneTabelPanel.getUpperTable();

  // make sure the table cells are committed to the data model
    lowerTable.commitEdit(true);
    upperTable.commitEdit(true);

    StorageZone storageZone;
    // IDs that do not resolve to a reservoir are skipped, so columns follow the same order as
    // resIds in fillPanel.
    int[] resIds = _resSysOp.getReservoirIDs();
    // col starts at -1 and advances only for resolved reservoirs, which reproduces the column
    // numbering that fillPanel used.
    int col = -1;
    for (int i = 0; i < resIds.length; i++)
    {
      ReservoirElement res = _resSysOp.getReservoirById(resIds[i]);
      if(res == null)
        continue;
      col++;
      Object upperObj = upperTable.getCell(0, col);
      if(upperObj instanceof StorageZone)  // in case they forgot an entry
      {
        storageZone = (StorageZone)upperObj;
        OpSetRef opSetRef = _opSet.getOpSetReferences(res);
        // The bound records the reservoir index and the operation set id of its reference, and
        // pairs the chosen zone with a null second zone.
        _currentZone.addStorageZoneBounds( res
                                        , new ZoneBounds(res.getIndex(), opSetRef.getOpSetID()
                                                        , storageZone, null));

        // add in the system storage based on the currently selected zone
        SystemReservoirStorage resStorage = new SystemReservoirStorage(res.getIndex());

        // fill all values / if any ...
        for (int j = 0; j < lowerTable.getNumRows(); j++)
        {
          // Rows are read in order, fixed row 0 included, so the stored list begins with that
          // row's 100; cells that parse to NEGATIVE_INFINITY are left out, and later values move
          // up one place.
          double ref = RMAIO.parseDouble(lowerTable.getCell(j, col));
          if(ref != Double.NEGATIVE_INFINITY)
            resStorage.addStorageValue(ref);
        }

        // Columns with no chosen zone are skipped entirely, so their existing bounds and storage
        // values on the zone stay as they were.
        _currentZone.addSystemReservoirStorage(res, resStorage);
      }
    }

    // -------------- Set up the chain plot ------------------
    replot();
    setModified(false);
    return true;
  }

  /**
   * fillPanel calls this before reloading, so text and cells from the previously shown zone do not
   * remain.
   */
  public void clearPanel()
  {
    jStorageZoneTxt.setText("");
    jDescriptionTxt.setText("");
    RmaJTable lowerTable = jSysStorageZoneTabelPanel.getLowerTable();
    RmaJTable upperTable = jSysStorageZoneTabelPanel.getUpperTable();

    // these are more of a place holder
    String[] lowerHeaders = new String[]{""};
    lowerTable.clearAll();
    upperTable.clearAll();
  }

  /**
   * Plotting is rebuilt from the zone list and the current upper-table choices each time.
   */
  public void replot()
  {
    buildPlotData();
  }

  ////////////////////////////////////////////////////////
  // FocusListener
  ////////////////////////////////////////////////////////
  public void focusGained(FocusEvent event)
  {
  }

  public void focusLost(FocusEvent event)
  {
    Object source = event.getSource();

    // Nothing can be renamed before a zone has been loaded.
    if(_currentZone == null)
      return;

    if(source == jStorageZoneTxt)   // Storage Zone Name
    {
       // A blank name is rejected by restoring the zone's current name into the field and posting
       // an error.
       if(jStorageZoneTxt.getText().equals(""))
       {
          jStorageZoneTxt.setText(_currentZone.getName());
          RMAIO.postError(this, "Cannot have a blank Rule Name!");
          return;
       }
       // The old name is kept so the parent can locate the tree entry to rename.
       String oldName = _currentZone.getName();
       _currentZone.setName(jStorageZoneTxt.getText());
       // push the name back to the tree
       ((JResSysSysOpsPanel)_parent).treeDataChanged(0, jStorageZoneTxt.getText(), oldName);
    }
  }

  /**
   * Called when the panel is left; pending edits are saved, and a blank name makes savePanel stop
   * before changing the zone.
   */
  public void deselectPanel()
  {
    if(isModified())
      savePanel();
  }

  private void configurePlotPanel(G2dPanel g2dPanel)
  {
    // The global plot defaults are replaced by HotPlotDefaults only while this panel is configured
    // and restored at the end, so other plots keep the earlier defaults.
    PlotDefaults temp = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults( new HotPlotDefaults());

    G2dPanelProp panelProperties = new G2dPanelProp();
    panelProperties.hasTitle = false;
    panelProperties.hasToolbar = false;
    panelProperties.hasLegend = false;

    G2dPlotProp plotProperties = new G2dPlotProp();
    plotProperties.hasXScroll = false;
    plotProperties.hasYScroll = false;

    plotProperties.x1AxisProp.name = "Minutes";
    plotProperties.x1AxisProp.type = 2;
    plotProperties.y1AxisProp.type = 0;
    plotProperties.y1AxisProp.name = "Elevation";
    plotProperties.x1AxisProp.numTicLabelLayers = 1;

    plotProperties.hasX1Label = false;
    // The elevation axis is drawn reversed.
    plotProperties.y1AxisProp.isReversed = true;
    plotProperties.x1AxisProp.isDefaultLimits = false;  // so the Min and Max below are used
    // The x axis spans 0 to 525600 minutes, which is 60 × 24 × 365, one 365-day year.
    plotProperties.x1AxisProp.min = 0;
    plotProperties.x1AxisProp.max = 525600;

    panelProperties.addPlotProp(plotProperties);
    g2dPanel.configurePanel(panelProperties);

    // restore the previous plot defaults
    PlotDefaultsManager.setDefaults( temp);
  }

  /**
   * Works in two passes over the zone list: the first finds how many years the longest seasonal
   * record spans, and the second builds one ComplexSeasonalData per zone, with each record drawn
   * over that many years.
   */
  private void buildPlotData()
  {
    Vector seasonData = new Vector();
    Vector bounds = null;
    if(_zoneData != null)
    {
      // reps stays 1 when no upper-bound record has at least two time points or when none spans
      // more than one year.
      int reps = 1;

      // need to take time arrays and extend out to max time
      for (int i = 0; i < _zoneData.size(); i++)
      {
        SystemStorageZone zone = (SystemStorageZone)_zoneData.elementAt(i);
        bounds = zone.getAllStorageZoneBounds();
        for (int j = 0; j < bounds.size(); j++)
        {
          StorageZone stor = ((ZoneBounds)bounds.elementAt(j)).getUpperBound();
          if(stor != null)
          {
            SeasonalRecord rec = stor.getSeasonalRecord();
            if(rec != null)
            {
              if(rec.getTimeArray() != null && rec.getTimeArray().length > 1)
              {
                int[] minArray = rec.getTimeArray();
                // For example, a span of 600000 minutes gives 600000 / 525600 = 1 with remainder
                // 74400, so years becomes 2, and reps rises to 2 if it was lower.
                int tm_diff = minArray[minArray.length-1] - minArray[0];

                // years to plot
                int years = tm_diff / (60 * 24 * 365);
                if((tm_diff % (60 * 24 * 365)) > 0)
                  years++;  // count any partial year as a whole year
                if(years > reps)
                  reps = years;
              }
            }
          }
        }
      }

      for (int i = 0; i < _zoneData.size(); i++)
      {
        ComplexSeasonalData complexData = new ComplexSeasonalData();
        complexData.setYAxisName("Elevation");
        SystemStorageZone zone = (SystemStorageZone)_zoneData.elementAt(i);
        // For the zone being edited, the curves come from the upper table after any open edit is
        // committed, so unsaved combo choices show in the plot; other zones use their stored
        // bounds.
        if(zone == _currentZone)
        {
          // do it brute force from the table - less confusing
          RmaJTable upperTable = jSysStorageZoneTabelPanel.getUpperTable();
          upperTable.commitEdit(true);
          for (int j = 0; j < upperTable.getColumnCount(); j++)
          {
            Object obj = upperTable.getCell(0, j);
            if (obj instanceof StorageZone)
            {
              SeasonalRecord data = ((StorageZone)obj).getSeasonalRecord();
              if (data != null)
              {
                SimpleSeasonalData simpleData = new SimpleSeasonalData();
                simpleData.setData(data);
                simpleData.setPlotYears(reps);
                simpleData.setInterpolationType("linear");
                simpleData.calcPlotArrays();
                complexData.addData(simpleData);
              }
            }
          }
        }
        else
        {
          bounds = null;
          bounds = zone.getAllStorageZoneBounds();
          for (int j = 0; j < bounds.size(); j++)
          {
            // only want the bounds that have an upper bound
            StorageZone stor = ((ZoneBounds)bounds.elementAt(j)).getUpperBound();
            if(stor != null)
            {
              SeasonalRecord data = stor.getSeasonalRecord();
              if(data != null)
              {
                SimpleSeasonalData simpleData = new SimpleSeasonalData();
                simpleData.setData(data);
                simpleData.setPlotYears(reps);
                simpleData.setInterpolationType( "linear");
                simpleData.calcPlotArrays();
                complexData.addData(simpleData);
              }
            }
          }
        }
        // Each zone's combined arrays are computed after all its curves are added, and the results
        // are collected in seasonData in zone order.
        complexData.calcPlotArrays();
        seasonData.addElement(complexData);
      }
    }
  }
}
