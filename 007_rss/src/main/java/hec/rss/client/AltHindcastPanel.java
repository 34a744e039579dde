/*
 * Editor table for an alternative's lookback (hindcast) settings. setSystem rebuilds the rows from
 * the system's hindcast list, one row per non-null entry, showing location, variable, type and
 * default value. fillPanel then lays the alternative's own hindcast data over rows whose object
 * key and variable id match. savePanel clones each system hindcast by row index, applies the row's
 * type and value, and replaces the alternative's list. Because table rows are tied to positions in
 * _systemHindcastVec, setSystem must run before fillPanel and savePanel. The value cell is enabled
 * only on constant-type rows.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.ModelVariable;
import hec.rss.model.HindcastData;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComboBox;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;

public class AltHindcastPanel extends AbstractEditorPanel implements
    AlternativePanel {

  /**
   * Background for read-only cells, taken from the current look and feel.
   */
  static final Color DISABLED_COLOR = javax.swing.UIManager
      .getColor("TextField.disabledBackground");

  RssAlt m_alternative;
  RssSystem m_system;
  /**
   * Columns 2 (type) and 3 (value) are the ones fillPanel and savePanel read and write by index.
   */
  RmaJTable hindcastTable = new RmaJTable(this, new String[] {
    "Location", "Variable", "Type", "Default Value"
  }) {
    public void setCell(Object obj, int row, int col) {
      super.setCell(obj, row, col);
    }

    // Keeps the default width but fixes the preferred viewport height at 100 pixels.
    public Dimension getPreferredScrollableViewportSize() {
      Dimension viewSize = super.getPreferredScrollableViewportSize();
      viewSize.height = 100;
      return viewSize;
    }

    // Location and variable columns are never editable, whatever the table's own settings say.
    public boolean isCellEditable(int row, int col) {
      if (col == 0 || col == 1) { return false; }
      return super.isCellEditable(row, col);
    }
  };
  
  /**
   * True only when the DEBUG system property is "true", ignoring case; it only gates the message
   * printed in fillPanel.
   */
  private boolean DEBUG = (new Boolean(System.getProperty("DEBUG")))
      .booleanValue();

  /**
   * Hindcast List - captured from the System.
   */
  private Vector _systemHindcastVec = null;
  private Vector _altHindcastVec = null;
  private static String TAB_NAME = "Lookback";

  /** Constructor * */
  public AltHindcastPanel() {
    // A failure while building controls is printed and the panel is still constructed.
    try {
      initControls();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    hindcastTable.setPasteAddsRows(false);

  }

  /**
   * Replaces the row source, so any earlier fillPanel overlay is discarded and must be reapplied.
   */
  public void setSystem(RssSystem system) {
    m_system = system;
    this.reloadTable();
  }

  public void setPanelEnabled(boolean status) {

  }

  public String getTabname() {
    return TAB_NAME;
  }

  public boolean savePanel(RssAlt nt) {
    m_alternative = nt;
    return savePanel();
  }

  public boolean savePanel(NamedType nt) {
    if (!(nt instanceof RssAlt)) { return false; }
    return savePanel((RssAlt) nt);
  }

  public boolean savePanel() {
    // With no alternative or no system list loaded there is nothing to write, and that counts as
    // success.
    if (m_alternative == null) { return true; }

    if (_systemHindcastVec == null) { return true; }

    // synchronize on the edits
    hindcastTable.commitEdit(true);
    Vector newHindcasts = new Vector();

    // Bounded by both sizes so neither the table nor the system list is indexed past its end; row
    // i pairs with system hindcast i.
    for (int row = 0; (row < hindcastTable.getNumRows())
        && (row < _systemHindcastVec.size()); row++) {
      // copy the hindcast cloning the hindcast from the system
      HindcastData newHindcast = (HindcastData) (((HindcastData) _systemHindcastVec
          .elementAt(row))).clone();

      // retrieve the type from this alternative hindcast table
      String key = (String) hindcastTable.getCell(row, 2);

      // A row whose type cell equals CONSTANT_TYPE keeps an editable value, so only this branch
      // copies column 3 into the clone.
      if (key.equals(HindcastData.CONSTANT_TYPE)) {
        newHindcast.setType(HindcastData.CONSTANT_TYPE_ID);
        Object gridObj = hindcastTable.getCell(row, 3);
        // The cell holds a ParamDouble after fillPanel or an edit, and the plain string from
        // reloadTable otherwise; a null cell keeps the value cloned from the system.
        if (gridObj instanceof ParamDouble) {
          newHindcast.setValue(((ParamDouble) gridObj).getValue());
        } else {
          if (gridObj != null) {
            newHindcast.setValue(gridObj.toString());
          }
        }
      } else if (key.equals(HindcastData.TIME_SERIES_TYPE)) {
        newHindcast.setType(HindcastData.TIME_SERIES_TYPE_ID);
      } else {
        // Any other type text is saved as computed, even though the type editor offers only
        // constant and time series.
        newHindcast.setType(HindcastData.COMPUTED_TYPE_ID);

      }
      // add the value to the alternative
      newHindcasts.add(newHindcast);
    }

    // set the cloned hindcast to the alternative
    m_alternative.setHindcastData(newHindcasts);
    setModified(false);
    return true;
  }

  public void fillPanel(NamedType nt) {
    // handle column 3 typed info
    hindcastTable.setHorizontalAlignment(4, 3);

    //
    // grab the hindcast list from the alternative
    //
    if (!(nt instanceof RssAlt)) {
      if (DEBUG) {
        System.out.println("Error occurred in "
            + getClass().getName() + ".fillPanel()! " + "Recieved an object\n"
            + "that is not of type hec.rss.model.RssAlt");
      }
      return;
    }

    m_alternative = (RssAlt) nt;
    _altHindcastVec = m_alternative.getHindcastData();

    // With no alternative data the rows keep the system defaults from reloadTable and the modified
    // flag is not reset.
    if (_altHindcastVec == null || _altHindcastVec.size() == 0) {
      setIgnoreModifiedEvents(false);
      return;
    }

    // find the data item in the table for this alternative hindcast
    int key;
    int outerValue;

    // Each alternative hindcast is checked against every row; a match needs both the same object
    // key and the same variable id. Unmatched entries are ignored, and if two entries match one
    // row the later one wins.
    for (key = 0; key < _altHindcastVec.size(); key++) {
      HindcastData altHindcast = (HindcastData) _altHindcastVec
          .elementAt(key);

      for (outerValue = 0; outerValue < hindcastTable.getNumRows(); outerValue++) {
        HindcastData systemHindcast = (HindcastData) _systemHindcastVec
            .elementAt(outerValue);

        if ((altHindcast.getObjectKey()).equals(systemHindcast.getObjectKey())) {

          if ((altHindcast.getVariableId() == systemHindcast.getVariableId())) {
            ModelVariable modelVariable = RssModelVariableSet
                .getModelVariable(systemHindcast.getVariableId());

            hindcastTable.setCell(altHindcast.getTypeName(), outerValue, 2);

            // Without a known model variable the value is shown as text; otherwise it is wrapped
            // with the variable's parameter id and the alternative's unit system so the cell can
            // display units.
            if (modelVariable == null) {
              hindcastTable.setCell(altHindcast.getValueString(), outerValue, 3);
            } else {

              ParamDouble val = new ParamDouble(altHindcast.getValue(),
                  modelVariable.getParamId(), m_alternative.getUnitSystem());

              hindcastTable.setCell(val, outerValue, 3);
            }

            // Same rule as reloadTable: only constant rows get an editable white value cell.
            if (altHindcast.getType() == HindcastData.CONSTANT_TYPE_ID) {
              hindcastTable.setCellEnabled(true, outerValue, 3);
              hindcastTable.setCellBackground(outerValue, 3, Color.white);
            } else {
              hindcastTable.setCellEnabled(false, outerValue, 3);
              hindcastTable.setCellBackground(outerValue, 3, DISABLED_COLOR);
            }
          }
        }
      }
    }
    setModified(false);
  }

  /**
   * true commits any pending edit and empties the cells; false rebuilds the rows from the current
   * system.
   */
  public void clearPanel(boolean clearAll) {
    if (clearAll) {
      hindcastTable.commitEdit(true);
      hindcastTable.deleteCells();
      hindcastTable.commitEdit(false);
    } else {
      reloadTable();
    }

  }

  void initControls() throws Exception {
    setLayout(new GridBagLayout());

    // The editor offers only these two types; the computed type can't be chosen here.
    Vector methods = new Vector();
    methods.add(HindcastData.CONSTANT_TYPE);
    methods.add(HindcastData.TIME_SERIES_TYPE);
    // The override sets the model directly, fires item-change events only when the selection
    // really changes, and always fires an action event, even when the same item is chosen again.
    JComboBox comboBox1 = new RmaJComboBox(methods) {
      public void setSelectedItem(Object anObject) {
        Object oldSelection = selectedItemReminder;
        if (oldSelection == null || !oldSelection.equals(anObject)) {
          dataModel.setSelectedItem(anObject);
          if (selectedItemReminder != dataModel.getSelectedItem()) {
            selectedItemChanged();
          }
        }
        fireActionEvent();
      }
    };

    RmaCellEditor comboRendererEditor = new RmaCellEditor(comboBox1);
    // Editing starts on a single click instead of the default click count.
    comboRendererEditor.setClickCountToStart(1); 
    comboBox1.setBorder(null);

    hindcastTable.getColumnModel().getColumn(2).setCellEditor(
        comboRendererEditor);
    hindcastTable.getColumnModel().getColumn(2).setCellRenderer(
        new ComboBoxRenderer());
    // Column 3 uses a numeric editor and shows two decimal places.
    hindcastTable.setDoubleCellEditor(3, true);
    hindcastTable.setPrecision(2);
    hindcastTable.setUnitsHeaderRenderer();
    comboBox1.setSelectedItem(HindcastData.CONSTANT_TYPE);

    comboBox1.addItemListener(new AltHindcastTypeItemListener(this));
    hindcastTable.setColumnEnabled(false, 0);
    hindcastTable.setColumnEnabled(false, 1);
    hindcastTable.setColumnBackground(0, DISABLED_COLOR);
    hindcastTable.setColumnBackground(1, DISABLED_COLOR);

    // assemble
    add(hindcastTable.getScrollPane(), new GridBagConstraints(0, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets
            .insets(5, 5, 5, 5), 0, 0));
    // Rows mirror the system list one to one, so users may not add or remove them.
    hindcastTable.setAddRemoveEnabled(false);
  }

  /**
   * Rebuilds the rows from the system's hindcast list, clearing old rows and cell contents first
   * so nothing from a previous system remains.
   */
  private void reloadTable() {

    // clear the elements out of the Table
    hindcastTable.setNumRows(0);

    hindcastTable.deleteCells();

    // let return if system is null
    if (m_system == null) { return; }

    // just get a pointer to the hindcast list from the system.
    _systemHindcastVec = m_system.getHindcastDataList();

    // A missing list leaves the table empty and the field null, so savePanel returns without
    // writing.
    if (_systemHindcastVec == null) {
      hindcastTable.setNumRows(0);
      return;
    }

    int hindcastCount = _systemHindcastVec.size();

    for (int rowId = 0; rowId < hindcastCount; rowId++) {
      // Get the hindcast from the vector
      HindcastData m_hindcastData = (HindcastData) _systemHindcastVec
          .elementAt(rowId);

      // Null entries add no row, and the enabled state below is set using rowId.
      if (m_hindcastData != null) {
        Vector rowData = new Vector();

        // The location column shows the element name looked up from the hindcast's object key.
        rowData.addElement(m_system.getNameForKeyString(m_hindcastData
            .getObjectKey()));
        rowData.addElement(RssModelVariableSet.getVariableName(m_hindcastData
            .getVariableId()));
        rowData.addElement(m_hindcastData.getTypeName());
        rowData.addElement(m_hindcastData.getValueString());

        hindcastTable.appendRow(rowData);

        if (m_hindcastData.getType() == HindcastData.CONSTANT_TYPE_ID) {
          hindcastTable.setCellEnabled(true, rowId, 3);
          hindcastTable.setCellBackground(rowId, 3, Color.white);
        } else {
          hindcastTable.setCellEnabled(false, rowId, 3);
          hindcastTable.setCellBackground(rowId, 3, DISABLED_COLOR);
        }
      }
    }
  }

  public void clearPanel() {

  }

  /**
   * Gives package classes the same Vector the panel holds, not a copy.
   */
  static Vector getSystemHindcastVec(AltHindcastPanel panel) {
    return panel._systemHindcastVec;
  }
}
