/*
 * Dialog for editing a list of server connection entries in a table backed by
 * LoginSetupTableModel, with an Edit menu to add, insert, delete and reorder rows, plus a button
 * panel. The constructor only builds components, and fillForm must run before editing because it
 * creates the model, the columns and the dialog size. The insert, delete and move actions first
 * commit any open cell edit through stopEditing. Delete and move then refresh the menu through
 * cellChanged. apply passes the edited list, then the selected entry, to the ServerInfoDelegate.
 * When the first entry's display name starts with "Local", those actions keep row 0 in place.
 */
package hec.login.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import hec.login.data.ServerConnectionInfo;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

public class DefaultLoginSetup extends JDialog {

   protected RmaJTable _table;
   protected LoginSetupTableModel _tableModel;
   protected ServerInfoDelegate _provider;
   protected JMenuBar _menuBar;
   protected JMenu _editMenu;
   protected JMenuItem _deleteRowItem;
   protected JMenuItem _moveRowUpItem;
   protected JMenuItem _moveRowDownItem;
   protected ButtonCmdPanel _cmdPanel;
   /**
    * Only fillForm sets this, when the first entry's display name starts with "Local". Nothing
    * here sets it back to false.
    */
   protected boolean _localUsed = false;

   /**
    * Preferred column widths by column index. fillForm sums them for the dialog width, so each
    * entry needs a matching column.
    */
   protected List<Integer> _colWidthsList = new ArrayList<Integer>();

   public DefaultLoginSetup(Window owner, ServerInfoDelegate provider, String title) {
      super(owner);
      _provider = provider;
      setTitle(title);
      buildComponents();
   }

   /**
    * Order matters here. The model is built and loaded, then the base widths are recorded, and
    * configureTableModel can then add columns and widths before the model reaches the table.
    */
   public void fillForm(List<ServerConnectionInfo> serverInfoList, Class<? extends ServerConnectionInfo> serverInfoClass) {

      // Cleared so that repeated calls do not keep the widths from the previous call.
      _colWidthsList.clear();

      if (serverInfoList.size() > 0) {
         ServerConnectionInfo info = serverInfoList.get(0);

         if (info.getDisplayName() != null && info.getDisplayName().startsWith("Local")) {
            _localUsed = true;
         }
      }

      _tableModel = buildTableModel(serverInfoClass);

      _tableModel.setServerInfoList(serverInfoList);

      _colWidthsList.add(140);
      _colWidthsList.add(140);
      _colWidthsList.add(100);

      configureTableModel();

      _table.setModel(_tableModel);

      MleHeadRenderer headRenderer = new MleHeadRenderer();
      TableColumnModel model = _table.getColumnModel();
      for (int i = 0; i < model.getColumnCount(); ++i) {
         model.getColumn(i).setHeaderRenderer(headRenderer);
      }

      configureTableRendering();

      // With only the three base widths this gives 140 + 140 + 100 = 380, so the dialog opens 380
      // wide and 300 high.
      int width = 0;
      for (int i = 0; i < _colWidthsList.size(); ++i) {
         int val = _colWidthsList.get(i);

         width += val;
         _table.getColumnModel().getColumn(i).setPreferredWidth(val);
      }

      _table.setEditable(true);

      setSize(width, 300);
      setDlgLocation();
   }

   /**
    * Places the dialog at a fixed screen position. Override this to place it elsewhere.
    */
   protected void setDlgLocation() {
      setLocation(100, 100);
   }

   protected LoginSetupTableModel buildTableModel(Class<? extends ServerConnectionInfo> serverInfoClass) {
      return new LoginSetupTableModel(serverInfoClass);
   }

   protected void configureTableModel() {

   }

   protected void configureTableRendering() {

   }

   /**
    * Sends a copy of the edited list to the provider, then the entry at the selected row.
    */
   protected void apply() {
      stopEditing();

      int index = 0;

      if (_table != null) {
         index = _table.getSelectedRow();
      }

      List<ServerConnectionInfo> serverList = _tableModel.getServerInfoList();

      _provider.fillForm(serverList);

      // getSelectedRow gives -1 when nothing is selected, and the first selected row under
      // multiple selection, so at most one entry is passed on as selected.
      if (index >= 0) {
         ServerConnectionInfo info = _tableModel.getServerInfo(index);

         _provider.setSelectedServer(info);
      }
   }

   public ServerConnectionInfo getServerInfo(int selectedServerIndex) {
      return _tableModel.getServerInfo(selectedServerIndex);
   }

   protected void buildComponents() {
      getContentPane().setLayout(new GridBagLayout());

      _table = new RmaJTable(this);
      _table.setRowHeight(20);
      _table.setPopupMenuEnabled(false);
      _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      _table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1;
      gridBagConstraints.weighty = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;

      // add the table inside a scroll pane
      getContentPane().add(new JScrollPane(_table), gridBagConstraints);

      _cmdPanel = new ButtonCmdPanel(12);

      _cmdPanel.setApplyAlwaysOn(true);

      GridBagConstraints gcon = new GridBagConstraints();
      gcon.gridwidth = GridBagConstraints.REMAINDER;
      gcon.weightx = 1.0;
      gcon.gridx = 1;
      gcon.gridy = 1;
      gcon.fill = GridBagConstraints.HORIZONTAL;
      gcon.insets = new Insets(2, 2, 2, 2);
      ((GridBagLayout)getContentPane().getLayout()).setConstraints(_cmdPanel, gcon);

      getContentPane().add(_cmdPanel);
      _cmdPanel.addCmdPanelListener(new CmdPanelListener(this));

      // DO_NOTHING_ON_CLOSE is set below, so closing the window has no effect of its own, and only
      // the added window listener reacts.
      addWindowListener(new WindowCloseListener(this));

      buildMenu();
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   }

   protected void buildMenu() {
      _menuBar = new JMenuBar();
      _editMenu = new JMenu("Edit");

      buildEditMenu();

      _menuBar.add(_editMenu);
      setJMenuBar(_menuBar);
   }

   /**
    * The delete and move items start disabled, and checkMenuItemsEnabled enables them once a row
    * is selected.
    */
   protected void buildEditMenu() {
      _editMenu.setMnemonic('e');
      JMenuItem item = new JMenuItem("Add Row", 'a');
      item.addActionListener(new AddRowListener(this));
      _editMenu.add(item);

      item = new JMenuItem("Insert Row", 'i');
      item.addActionListener(new InsertRowListener(this));
      _editMenu.add(item);

      _deleteRowItem = new JMenuItem("Delete Rows", 'd');
      _deleteRowItem.addActionListener(new DeleteRowsListener(this));
      _editMenu.add(_deleteRowItem);

      _editMenu.addSeparator();

      _moveRowUpItem = new JMenuItem("Move Row Up", 'u');
      _moveRowUpItem.addActionListener(new MoveRowUpListener(this));
      _editMenu.add(_moveRowUpItem);

      _moveRowDownItem = new JMenuItem("Move Row Down", 'o');
      _moveRowDownItem.addActionListener(new MoveRowDownListener(this));
      _editMenu.add(_moveRowDownItem);

      _deleteRowItem.setEnabled(false);
      _moveRowUpItem.setEnabled(false);
      _moveRowDownItem.setEnabled(false);
   }

   protected void cellChanged() {
      checkMenuItemsEnabled();
   }

   /**
    * Inserts a blank entry at the selected row and pushes that row down. With a pinned local row,
    * a selection of 0 inserts at 1 instead, and no selection appends.
    */
   protected void insertRow() {
      stopEditing();
      int row = _table.getSelectedRow();

      if (_localUsed && row == 0) {
         row = 1;
      }

      if (row >= 0) {
         _tableModel.addRow(row);
         _table.setRowSelectionInterval(row, row);
      }
      else {
         addRow();
      }
   }

   /**
    * Appends a blank entry and selects it, so an empty table gets new row 0. Unlike the other edit
    * actions, this does not call stopEditing.
    */
   public void addRow() {
      _tableModel.addRow(_tableModel.getRowCount());
      _table.setRowSelectionInterval(_tableModel.getRowCount() - 1, _tableModel.getRowCount() - 1);
      _tableModel.fireTableDataChanged();
   }

   /**
    * Deletes every selected row, unless the selection starts at the pinned local row 0, in which
    * case nothing is deleted.
    */
   protected void deleteRows() {
      stopEditing();
      int[] rows = _table.getSelectedRows();

      if (rows.length == 0) {
         return;
      }

      if (_localUsed && rows[0] == 0) {
         return;
      }

      // Removing from the highest index down keeps the pending lower indexes valid. For {1, 3},
      // row 3 goes first, then row 1.
      for (int i = rows.length - 1; i >= 0; --i) {
         _tableModel.removeRow(rows[i]);
      }

      // Selection moves to the first deleted index, pulled back by one when that is past the end.
      // Deleting {3, 4} from 5 rows leaves 3 rows, so row 3 becomes 2.
      int row = rows[0];

      if (row == _tableModel.getRowCount()) {
         row--;
      }

      if (_tableModel.getRowCount() > 0) {
        _table.setRowSelectionInterval(row, row);
      }
      else {
         _table.clearSelection();
      }

      cellChanged();
      _tableModel.fireTableDataChanged();
   }

   /**
    * With a local row, the check rejects rows 0 and 1, so nothing swaps with the pinned row 0.
    * Without one, the row > 0 test skips row 0 and no selection.
    */
   protected void moveRowUp() {
      stopEditing();
      int row = _table.getSelectedRow();

      if (_localUsed && row <= 1) {
         return;
      }

      if (row > 0) {
         _tableModel.moveRowUp(row);
         _table.setRowSelectionInterval(row - 1, row - 1);
      }

      cellChanged();
      _tableModel.fireTableDataChanged();
   }

   /**
    * The pinned local row 0 may not move down. The bounds test skips the last row and no
    * selection.
    */
   protected void moveRowDown() {
      stopEditing();
      int row = _table.getSelectedRow();

      if (_localUsed && row == 0) {
         return;
      }

      if (row >= 0 && row < _tableModel.getRowCount() - 1) {
         _tableModel.moveRowDown(row);
         _table.setRowSelectionInterval(row + 1, row + 1);
      }

      cellChanged();
      _tableModel.fireTableDataChanged();
   }

   /**
    * Commits the open cell editor, then writes its value back only if the table still reports an
    * editing cell.
    */
   protected void stopEditing() {
      TableCellEditor editor = _table.getCellEditor();

      if (editor != null) {
         editor.stopCellEditing();

         Object value = editor.getCellEditorValue();

         int row = _table.getEditingRow();
         int col = _table.getEditingColumn();

         if (row > -1 && col > -1) {
            _table.setValueAt(value, row, col);
         }
      }
   }

   protected void okayButton() {
      apply();
      setVisible(false);
      dispose();
   }

   public boolean isModified() {
      return _tableModel.isModified();
   }

   /**
    * Returns false on Cancel or when the prompt is closed. Yes saves and closes, while No leaves the dialog open for the
    * caller to close.
    */
   public boolean checkForChangedData() {
      // A pending cell edit is committed first, because its write is what sets the modified flag.
      stopEditing();

      boolean retVal = true;
      // check for changed data
      if (_tableModel.isModified()) {
         int id = JOptionPane.showConfirmDialog(this, "Data has been modfied.\nDo you want to save it?", getTitle(),
               JOptionPane.YES_NO_CANCEL_OPTION);

         if (id == JOptionPane.CANCEL_OPTION || id == JOptionPane.CLOSED_OPTION) {
            retVal = false;
         }
         else {
            if (id == JOptionPane.YES_OPTION) {
               okayButton();
            }
         }
      }

      return retVal;
   }

   /**
    * If Yes is chosen at the prompt, okayButton has already applied and disposed the dialog before
    * the close below. No closes without applying.
    */
   protected void cancelButton() {
      if (!checkForChangedData()) {
         return;
      }
      // now cancel
      setVisible(false);
      dispose();
   }

   /**
    * For 4 rows with row 3 selected, delete and move up are on and move down is off. Selecting row
    * 0 turns move up off. The pinned local row is not considered.
    */
   protected void checkMenuItemsEnabled() {
      int row = _table.getSelectedRow();

      if (row >= 0) {
         _deleteRowItem.setEnabled(true);
         _moveRowUpItem.setEnabled(true);
         _moveRowDownItem.setEnabled(true);
      }
      else {
         _deleteRowItem.setEnabled(false);
         _moveRowUpItem.setEnabled(false);
         _moveRowDownItem.setEnabled(false);
      }

      if (row == 0) {
         _moveRowUpItem.setEnabled(false);
      }

      if (row >= _tableModel.getRowCount() - 1) {
         _moveRowDownItem.setEnabled(false);
      }
   }

   /**
    * Puts url in column 1, and puts title in column 0 when that cell is blank. The selection
    * decides which row is used.
    */
   protected void addItem(String title, String url) {
      int index = 0;
      int row = 0;
      int[] rows = _table.getSelectedRows();

      // With no selection, the last row is reused if its column 1 is blank, and otherwise a row is
      // appended. An empty table gets a new row 0.
      if (rows.length == 0) {
         row = _table.getRowCount() - 1;

         // is table empty
         if (row < 0) {
            addRow();
            row = 0;
         }
         else {
            String value = _table.getValueAt(row, 1).toString();

            // Was value edited
            if (value.trim().length() > 0) {
               addRow();
               row++;
            }
         }
      }
      else {
         // With a selection, the first selected row is overwritten if column 1 is among the
         // selected columns or no columns are selected. Otherwise a new row is inserted below it,
         // so row 2 with column 0 selected fills new row 3.
         row = rows[0];
         int[] cols = _table.getSelectedColumns();

         if (cols.length > 0) {
            boolean inserted = true;

            for (int i = 0; i < cols.length; ++i) {
               if (cols[i] == 1) {
                  inserted = false;
               }
            }
            if (inserted) {
               row++;
               _tableModel.addRow(row);
            }
         }
      }

      _table.setValueAt(url, row, 1);

      if (_table.getValueAt(row, 0).toString().trim().length() == 0) {
         _table.setValueAt(title, row, 0);
      }
      _table.setRowSelectionInterval(row, row);
      _table.setColumnSelectionInterval(0, 0);
      _tableModel.fireTableRowsUpdated(row, row);
   }
}
