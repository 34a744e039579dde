/*
 * Shows one tab of DSS output choices as a check-box table: rows are the selected elements or
 * state variables, and columns are the output groups for the tab's element name. buildTable sets
 * up the table, its model and the per-column editors and renderers once, from the constructor.
 * fillPanel then loads the check states from an alternative's write table, and savePanel writes
 * the model back into that table. Any change in the model marks the enclosing container frame and
 * the parent alternative panel modified. The parent is cast to AltDssOutputPanel, and while its
 * output-all check box is selected, cells are read-only and the panel stays disabled.
 */
package hec.rss.client;

import hec.rss.model.DssOutputGroups;
import hec.rss.model.DssOutputTableModel;
import hec.rss.model.Element;
import hec.rss.model.RssAlt;
import hec.rss.model.StateVariable;
import hec.ui.TristateCheckBox;
import hec.ui.TristateCheckBoxData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaVerticalTableCellRenderer;

/**
 * A panel used to place the DSS output tab information for the alternative
 * dialog.
 */
public class DssOutputPanel extends EnabledJPanel
{  

  /**
   * The tab name.
   */
  private String _tabName;

  /**
   * the table to add to the panel
   */
  private RmaJTable  _selectDssTable;

  /**
   * the panel this panel is placed on
   */
  private AlternativePanel _parentPanel;
  
  boolean _modified;

  /**
   * Constructs a single panel for one of the output dss tabs
   * @param tabName the tab name.
   * @param panel the parent panel
   */
  public DssOutputPanel(String tabName, AlternativePanel panel)
  {
    super( new GridBagLayout());
    _parentPanel = panel;
    _tabName = tabName;
    // buildTable must run after _tabName is set, because the model's group columns and the
    // vertical headers are chosen from the tab name.
    buildTable();
  }

  /**
   * getTabName
   * @return String
   */
  public String getTabName()
  {
    return _tabName;
  }

  /**
   * buildTable
   */
  private void buildTable()
  {

    // Passing this panel as owner; the inner table class consults the parent panel's output-all
    // box to decide whether cells can be edited.
    _selectDssTable = new DssOutputTable(this)
    {
      // limit the viewport height to 50 so the table scrolls
          public Dimension getPreferredScrollableViewportSize()
          {
            Dimension dim = super.getPreferredScrollableViewportSize();
            // A fixed preferred viewport height of 50 keeps the table short, so a long list of
            // rows scrolls inside its scroll pane.
            dim.height=50;
            return dim;
          }
        };


      _selectDssTable.setRowHeaderEnabled(true);
      _selectDssTable.setAutoResizeMode(RmaJTable.AUTO_RESIZE_ALL_COLUMNS);

      // The model's columns come from the output group names for this tab's element name; column 0
      // holds the row labels that fillPanel sets.
      DssOutputTableModel model = new DssOutputTableModel(DssOutputGroups.
        getGroupNamesForElement(_tabName));
      // Flag modifications made in the table
      model.addTableModelListener(new TableModelListener()
                                          {
                                            public void tableChanged(TableModelEvent e)
                                            {
                                                RSSContainerFrame frame = getDummyRSSContainerParent();
                                                // The frame is null when this panel sits in no
                                                // container frame, and then only the parent panel is
                                                // flagged modified.
                                                if( frame != null)
                                                {
                                                        frame.setModified( true);
                                                }
                                                setModified(true);
                                            }
                                          });
      _selectDssTable.setModel(model);
      TableColumnModel cm = _selectDssTable.getColumnModel();
      _selectDssTable.getColumnHeaderBackground(0);
      for (int i = 0; i < cm.getColumnCount(); ++i)
      {
        TableColumn col = cm.getColumn(i);
        // Column 0 is the label column, with left-aligned check boxes and a row-header renderer;
        // every other column is a centered check box for one output group.
        if ( i == 0)
        {
          RmaJCheckBox b = new RmaJCheckBox();
          b.setHorizontalAlignment(RmaJCheckBox.LEADING);
          col.setCellEditor(this.new DssOutputCellEditor(b));
          DssOutCheckBoxRenderer rend = new DssOutCheckBoxRenderer(true);
          rend.setHorizontalAlignment(RmaJCheckBox.LEADING);
          col.setCellRenderer(rend);
        }
        else
        {
          RmaJCheckBox b = new RmaJCheckBox();
          b.setHorizontalAlignment(RmaJCheckBox.CENTER);
          col.setCellEditor(this.new DssOutputCellEditor(b));
          DssOutCheckBoxRenderer rend = new DssOutCheckBoxRenderer();
          rend.setHorizontalAlignment(RmaJCheckBox.CENTER);
          col.setCellRenderer(rend);

        }
        // Only the tab whose name is exactly "Reserviors" gets vertical header text, and then only
        // on its group columns; the label column keeps its normal header.
        if (i != 0 && _tabName.equals("Reserviors"))
        {
          col.setHeaderRenderer(new RmaVerticalTableCellRenderer());
        }

      }

        // Pasting must not add rows, because the row count is set only by fillPanel from the
        // selection.
        _selectDssTable.setPasteAddsRows(false);
      GridBagConstraints c2 = new GridBagConstraints();
      c2.gridx = 0;
      c2.gridy = 0;
      c2.weightx = 1;
      c2.weighty = 1;
      c2.anchor = GridBagConstraints.NORTHWEST;
      c2.fill = GridBagConstraints.BOTH;
      c2.insets = rma.swing.RmaInsets.INSETS5555;
      this.add(_selectDssTable.getScrollPane(), c2);
  }

  /**
   * clearPanel
   */
  public void clearPanel()
  {
    _selectDssTable.removeAll();
  }


  /**
   * DssOutputCellEditor
   */
  public class DssOutputCellEditor extends RmaCellEditor
  {
    /**
     * _cb
     */
    RmaJCheckBox _cb;

    /**
     * DssOutputCellEditor
     */
    public DssOutputCellEditor(JToggleButton b)
    {
      super(b);
      if (b instanceof RmaJCheckBox)
      {
        _cb = (RmaJCheckBox)b;
        // Every column built in buildTable passes an RmaJCheckBox, so _cb is set for each of them,
        // and a single click starts editing.
        setClickCountToStart(1);
      }
    }

    /**
     * getTableCellEditorComponent
     *
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param row int
     * @param column int
     * @return Component : the editor component
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
      // Group columns use the parent editor's normal check-box handling; only the label column is
      // handled below, so that the row's label stays on the check box while it is edited.
      if( column > 0)
      {
        return super.getTableCellEditorComponent(table, value, isSelected,
                                             row, column);
      }
      if (value instanceof TristateCheckBoxData)
      {
        TristateCheckBoxData data = (TristateCheckBoxData)value;
        _cb.setText(data.getLabel());
      }
      return _cb;
    }
  }

  /**
   * DssOutputTable
   */
  public class DssOutputTable extends RmaJTable
  {
    /**
     * DssOutputTable
     *
     * @param owner Component
     */
    public DssOutputTable(Component owner)
    {
      super(owner);

    }

    /**
     * Overrides parent to check with owning panel, input enabled.
     *
     * @param r int
     * @param c int
     * @return boolean
     */
    public boolean isCellEditable(int r, int c)
    {
      // While the parent's output-all box is selected, every cell is read-only, whatever the
      // table's own editable state.
      if ( ( (AltDssOutputPanel)_parentPanel)._outputAllCheckbox.isSelected())
      {
        return false;
      }
      return super.isCellEditable(r, c);
    }
  }

        /**
         * setEnabled
         * @param enabled boolean
         */
        public void setEnabled(boolean enabled)
        {
                // A request to enable is refused while output-all is selected: the table stays
                // read-only, and this panel and its container are disabled instead. In every other
                // case the table's editability follows the requested state.
                if (enabled && ((AltDssOutputPanel)_parentPanel)._outputAllCheckbox.isSelected())
        {
          _selectDssTable.setEditable(false);
          super.setEnabled(false);
          this.getParent().setEnabled(false);
        }
        else
        {
          _selectDssTable.setEditable(enabled);
                super.setEnabled(enabled);
        }

        }

        /**
   * fillPanel
   * @param selectedStateVariables Vector
   * @param alt RssAlt
   */
  public void fillPanel(Vector selectedStateVariables,RssAlt alt)
  {
    // An empty selection returns before the table or the model is touched, so the rows from the
    // last fill stay in place.
    if (selectedStateVariables.size() == 0)
    {
      return;
    }

    // One row more than the selection: row 0 is the "All" row, and selected item i goes to row
    // i+1. For example, 3 selected elements give 4 rows.
    _selectDssTable.setNumRows(selectedStateVariables.size() + 1);
    DssOutputTableModel tableModel = (DssOutputTableModel)_selectDssTable.
                                     getModel();
    tableModel.setTableFilling(true);
    // Leaves without loading anything if the model has no group columns or no rows after the
    // resize.
    if (_selectDssTable.getColumnCount() == 0 ||
        _selectDssTable.getRowCount() == 0)
    {
      return;
    }

    // Holds check-box data for each cell and is handed to the model through setDataArray; cells
    // that no variable id maps to stay null.
    TristateCheckBoxData data[][] =
      new TristateCheckBoxData[_selectDssTable.getRowCount()][
      _selectDssTable.getColumnCount()];

    // The label cell of the "All" row is always created selected.
    TristateCheckBoxData checkboxData = new TristateCheckBoxData("All",
                                            TristateCheckBox.SELECTED);
    data[0][0] = checkboxData;

    if (selectedStateVariables != null && selectedStateVariables.size() > 0)
    {
      int vec = 1;
      for (int i = 0; i < selectedStateVariables.size(); i++)
      {
        // For an Element row, the label goes in column 0. Then each variable id for the element's
        // type is looked up in the alternative's write table and stored in the group column it
        // maps to. If two ids map to the same column, both setValueAt calls run, so the model
        // keeps the last id's value while the data array keeps the first id's state.
        if (selectedStateVariables.get(i) instanceof Element)
        {
          checkboxData = new TristateCheckBoxData("  " + ( (Element) (selectedStateVariables.get(i))).getDisplayName(),
                                                  TristateCheckBox.SELECTED);
          data[i + 1][0] = checkboxData;
          int elementIndex = ( (Element) (selectedStateVariables.get(i))).
                             getIndex();
          int vids[] = DssOutputGroups.getAllVidsForElement( ( (Element) (selectedStateVariables.
            get(i))).getElementType());
          for (int v = 0; v < vids.length; ++v)
          {
            boolean checked = true;
            // With no alternative, every record counts as written, so all boxes start checked.
            if( alt != null)
            {
              checked = alt.getWriteDSSOutputDataTable().writeRecord( ( (Element)
                (selectedStateVariables.get(i))).getElementType(),
                elementIndex, vids[v]);
            }
            int col = DssOutputGroups.getGroupColumnForVariableIdElement(vids[v],
              ((Element)selectedStateVariables.get( i)).getElementType());
            // Integer.MIN_VALUE means this id has no column in this tab, so it is skipped.
            if( col != Integer.MIN_VALUE)
            {
                    if (checked)
                    {
                            checkboxData = new TristateCheckBoxData("", TristateCheckBox.SELECTED);
                            tableModel.setValueAt(Boolean.valueOf("true"), i + 1, col );

                    }
                    else
                    {
                            checkboxData = new TristateCheckBoxData("", TristateCheckBox.NOT_SELECTED);
                            tableModel.setValueAt(Boolean.valueOf("false"), i + 1, col);

                    }
                    // Only add the first one
              if( data[i + 1][col] == null)
              {
                          data[i + 1][col] = checkboxData;
                      }
                  }
              } // next variable for the element
            }
            else if (selectedStateVariables.get(i) instanceof StateVariable)
            {
                    
                  // State variable rows follow the same steps as element rows, but they all use
                  // the "state variable" element type and its variable ids.
                  checkboxData = new TristateCheckBoxData("  " + ( (StateVariable) (selectedStateVariables.get(i))).getDisplayName(),
                                                  TristateCheckBox.SELECTED);
                  data[i + 1][0] = checkboxData;

                  int elementIndex = ( (StateVariable) (selectedStateVariables.get(i))).
                             getIndex();
                  int vids[] = DssOutputGroups.getAllVidsForElement( "state variable");
                  for (int v = 0; v < vids.length; ++v)
                  {
                          boolean checked = true;
                          if( alt != null)
                          {
                                  checked = alt.getWriteDSSOutputDataTable().writeRecord( "state variable", elementIndex, vids[v]);
                          }
                          int col = DssOutputGroups.getGroupColumnForVariableIdElement(vids[v], "state variable");
                          if( col != Integer.MIN_VALUE)
                          {
                                  if (checked)
                                  {
                                          checkboxData = new TristateCheckBoxData("", TristateCheckBox.SELECTED);
                                          tableModel.setValueAt(Boolean.valueOf("true"), i + 1, col );

                                  }
                                  else
                                  {
                                          checkboxData = new TristateCheckBoxData("", TristateCheckBox.NOT_SELECTED);
                                          tableModel.setValueAt(Boolean.valueOf("false"), i + 1, col);

                                  }
                                  // Only add the first one
                                  if( data[i + 1][col] == null)
                                  {
                                          data[i + 1][col] = checkboxData;
                                  }
                          }
                  } // next variable for the element
          }

        } // next row

        // The class passed to setDataArray is taken from the first selected item only, so a mixed
        // selection is typed by its first entry.
        if (selectedStateVariables.get(0) instanceof StateVariable)
        {
                ( (DssOutputTableModel) (_selectDssTable.getModel())).setDataArray(
                        data, StateVariable.class);
        }
        else
        {
                ( (DssOutputTableModel) (_selectDssTable.getModel())).setDataArray(
            data, ( (Element) (selectedStateVariables.get(0))).getClass());
        }
      // Sizes the label column to fit the longest loaded label.
      _selectDssTable.setColumnWidth(0, _selectDssTable.getColumnWidthFromData(
          0));

    }
    // Lowers the model's filling flag, which was raised before the cells were loaded.
    tableModel.setTableFilling(false);
    // When output-all is selected, the panel is disabled after loading; through setEnabled this
    // also makes the table read-only.
    if (( (AltDssOutputPanel)_parentPanel)._outputAllCheckbox.isSelected())
    {
            this.setEnabled(false);
    }



  }

  /**
   * savePanel
   * @param alt RssAlt
   * @return boolean
   */
  public boolean savePanel(RssAlt alt)
  {
    ( (DssOutputTableModel) _selectDssTable.getModel()).saveTable(alt.
      getWriteDSSOutputDataTable());

    // Clears only the table's own modified flag once its contents are stored in the alternative;
    // the parent panel's flag is not touched here.
    _selectDssTable.setModified(false);
    return true;
  }

  /**
   * A change here is a change of the alternative panel this panel belongs to.
   */
  public void setModified(boolean modified)
  {
    if (_parentPanel != null)
    {
      // The modified state is held by the parent panel; nothing is stored in this panel, and with
      // no parent the call does nothing.
      _parentPanel.setModified(modified);
    }
  }

  /**
   * The container frame this panel sits in, or null when it sits in none.
   */
  RSSContainerFrame getDummyRSSContainerParent()
  {
    // Walks up the component hierarchy, so a container frame at any depth above this panel is
    // found.
    return (RSSContainerFrame) SwingUtilities.getAncestorOfClass(RSSContainerFrame.class, this);
  }

  /**
   * The alternative panel this panel belongs to, for the listener classes.
   */
  static AlternativePanel getParentPanel(DssOutputPanel panel)
  {
    return panel._parentPanel;
  }
}
