/*
 * Table model whose rows are server connection entries held in its own list and whose columns come
 * from a sorted map of index to header. Cell reads and writes go through a getter/setter for each
 * column, so a column without one reads null and ignores writes. Loading a list resets the
 * modified flag and rebuilds the three default columns, and edits, additions, removals and moves
 * set the flag again. Local-server entries and a set of disabled row indexes block editing and
 * moves.
 */
package hec.login.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import hec.login.data.LocalServerInfo;
import hec.login.data.ServerConnectionInfo;

public class LoginSetupTableModel extends AbstractTableModel {

   protected List<ServerConnectionInfo> _serverInfoList;
   /**
    * The column count is this map's size, and header and type lookups read keys 0 to size-1, so
    * keys should stay contiguous from 0.
    */
   private NavigableMap<Integer, ColumnInfo> _columnInfoMap;
   private boolean _modified;
   private Class<? extends ServerConnectionInfo> _serverInfoClass;
   private Map<Integer, ColumnGetterSetter> _columnGetterSetterMap;
   /**
    * Holds row indexes as given. Adding, removing or moving rows does not shift them.
    */
   private Set<Integer> _rowDisabledSet;

   public LoginSetupTableModel(Class<? extends ServerConnectionInfo> serverInfoClass) {
      _serverInfoList = new ArrayList<ServerConnectionInfo>();
      _columnInfoMap = new TreeMap<Integer, ColumnInfo>();
      _columnGetterSetterMap = new HashMap<Integer, ColumnGetterSetter>();
      _rowDisabledSet = new HashSet<Integer>();
      _serverInfoClass = serverInfoClass;
   }

   /**
    * The caller's entries are copied into this model's own list, so later changes to the caller's
    * list do not show here.
    */
   public void setServerInfoList(List<ServerConnectionInfo> serverInfoList) {
      _modified = false;
      _serverInfoList.clear();
      _serverInfoList.addAll(serverInfoList);
      // Rebuilding the columns here discards any header added earlier with putColumnInfo, so extra
      // columns must be added after this call.
      buildColumnInfo();
      fireTableStructureChanged();
   }

   /**
    * Only the header map is cleared, so accessors at other indexes survive. Column 3 gets an
    * accessor but no header, so it stays hidden until a header is put at index 3.
    */
   private void buildColumnInfo() {
      _columnInfoMap.clear();
      _columnInfoMap.put(0, new ColumnInfo("Display Name", String.class));
      _columnInfoMap.put(1, new ColumnInfo("Host Address", String.class));
      _columnInfoMap.put(2, new ColumnInfo("Port", Integer.class));

      ColumnAccessor columnAccessor = new ColumnAccessor(this);

      _columnGetterSetterMap.put(0, columnAccessor);
      _columnGetterSetterMap.put(1, columnAccessor);
      _columnGetterSetterMap.put(2, columnAccessor);
      _columnGetterSetterMap.put(3, columnAccessor);
   }

   /**
    * Rows outside the list, and null entries, read as null.
    */
   @Override
   public Object getValueAt(int row, int column) {
      if (row >= 0 && row < _serverInfoList.size()) {
         ServerConnectionInfo serverInfo = _serverInfoList.get(row);

         if (serverInfo == null) {
            return null;
         }

         return getColumnValueAt(serverInfo, column);
      }

      return null;
   }

   public Object getColumnValueAt(ServerConnectionInfo serverInfo, int column) {
      ColumnGetterSetter getSet = _columnGetterSetterMap.get(column);
      if (getSet != null) {
         return getSet.getColumnValueAt(serverInfo, column);
      }
      return null;
   }

   public void setColumnValueAt(ServerConnectionInfo serverInfo, int column, Object value) {
      ColumnGetterSetter getSet = _columnGetterSetterMap.get(column);
      if (getSet != null) {
         getSet.setColumnValueAt(serverInfo, column, value);
      }
   }

   /**
    * Any in-range write sets the modified flag, even when the column has no accessor and nothing
    * changes. Rows out of range are ignored.
    */
   @Override
   public void setValueAt(Object value, int row, int column) {
      if (row >= 0 && row < _serverInfoList.size()) {
         ServerConnectionInfo serverInfo = _serverInfoList.get(row);
         setColumnValueAt(serverInfo, column, value);
         _modified = true;
      }
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      //LocalServerInfo can't be edited
      if (getServerInfo(row) instanceof LocalServerInfo) {
         return false;
      }

      // if this row is disabled cell is not editable
      if (_rowDisabledSet.contains(row)) {
         return false;
      }

      return true;
   }

   /**
    * Columns out of range get an empty header, and getColumnClass falls back to String in the same
    * case.
    */
   @Override
   public String getColumnName(int column) {
      if ((column >= 0) && (column < _columnInfoMap.size())) {
         ColumnInfo colInfo = _columnInfoMap.get(column);

         return colInfo.getColumnName();
      }
      else {
         return "";
      }
   }

   @Override
   public Class<?> getColumnClass(int column) {
      if ((column >= 0) && (column < _columnInfoMap.size())) {
         ColumnInfo colInfo = _columnInfoMap.get(column);

         return colInfo.getColumnType();
      }
      else {
         return String.class;
      }
   }

   @Override
   public int getRowCount() {
      return _serverInfoList.size();
   }

   @Override
   public int getColumnCount() {
      return _columnInfoMap.size();
   }

   public ServerConnectionInfo removeRow(int row) {
      _modified = true;
      ServerConnectionInfo serverInfo = _serverInfoList.remove(row);
      this.fireTableDataChanged();
      return serverInfo;
   }

   /**
    * Creates the blank entry reflectively, which needs an accessible no-argument constructor. An
    * index equal to the row count appends.
    */
   public ServerConnectionInfo addRow(int index) {
      _modified = true;
      try {

         ServerConnectionInfo serverInfo = _serverInfoClass.newInstance();

         _serverInfoList.add(index, serverInfo);
         this.fireTableDataChanged();
         return serverInfo;
      }
      catch (InstantiationException ex) {
         Logger.getLogger(LoginSetupTableModel.class.getName()).log(Level.WARNING, "Error creating new server info", ex);
      }
      catch (IllegalAccessException ex) {
         Logger.getLogger(LoginSetupTableModel.class.getName()).log(Level.WARNING, "Error creating new server info", ex);
      }

      // When creation fails, the list is unchanged and null is returned, while the modified flag
      // set above stays true.
      return null;
   }

   /**
    * Swaps the row with the one above by moving the upper entry down. For [A, B, C] and row 2, B
    * is removed to give [A, C], then reinserted at 2 to give [A, C, B].
    */
   public void moveRowUp(int row) {
      if (row == 0 || row >= _serverInfoList.size()) {
         return;
      }

      // a local server row above cannot be moved
      ServerConnectionInfo serverInfo = getServerInfo(row - 1);

      // The check is on the row above, so a local or disabled row keeps the row beneath it from
      // rising past it.
      if (serverInfo instanceof LocalServerInfo) {
         return;
      }

      // disabled row cannot move
      if (_rowDisabledSet.contains(row - 1)) {
         return;
      }

      _modified = true;

      serverInfo = _serverInfoList.remove(row - 1);
      _serverInfoList.add(row, serverInfo);
      this.fireTableDataChanged();      
   }

   /**
    * For [A, B, C] and row 0, A is removed and reinserted at 1, giving [B, A, C]. The last row
    * cannot move down.
    */
   public void moveRowDown(int row) {
      if (row < 0 || row >= _serverInfoList.size() - 1) {
         return;
      }

      // a local server row cannot be moved
      ServerConnectionInfo serverInfo = getServerInfo(row);

      // The moving row itself is checked here, so local or disabled rows never move down.
      if (serverInfo instanceof LocalServerInfo) {
         return;
      }

      // disabled row cannot move
      if (_rowDisabledSet.contains(row )) {
         return;
      }

      _modified = true;

      serverInfo = _serverInfoList.remove(row);
      _serverInfoList.add(row + 1, serverInfo);
      this.fireTableDataChanged();      
   }

   public boolean isModified() {
      return _modified;
   }

   /**
    * Returns a new list holding the same entry objects, so reordering it does not touch the table,
    * but edits to an entry do.
    */
   public List<ServerConnectionInfo> getServerInfoList() {
      List<ServerConnectionInfo> serverList = new ArrayList<ServerConnectionInfo>();
      serverList.addAll(_serverInfoList);
      return serverList;
   }

   public ServerConnectionInfo getServerInfo(int row) {
      return _serverInfoList.get(row);
   }

   /**
    * Putting a header at an index past the current size adds a column, and the structure event
    * makes the table rebuild its columns.
    */
   public void putColumnInfo(int index, ColumnInfo colInfo) {
      _columnInfoMap.put(index, colInfo);

      //redraw the table with the added column
      this.fireTableStructureChanged();
   }

   public void putColumnGetterSetter(int index, ColumnGetterSetter getSet) {
      _columnGetterSetterMap.put(index, getSet);
   }

   public void removeColumnGetterSetter(int index) {
      _columnGetterSetterMap.remove(index);
   }

   public ColumnInfo getColumnInfo(int index) {
      return _columnInfoMap.get(index);
   }

   public void clearColumnInfo() {
      _columnInfoMap.clear();
   }

   /**
    * Affects only editability and moves, and fires no table event.
    */
   public void setRowEnabled(boolean enabled, int row) {
      if (enabled) {
         _rowDisabledSet.remove(row);
      }
      else {
         _rowDisabledSet.add(row);
      }
   }
}
