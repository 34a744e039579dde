package hec.rss.client.reports;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

/**
 * Table model over the report's blocks. Column 0 shows the 1-based row number, not stored data, so
 * it renumbers after moves and deletes.
 */
class ReportsContentsTab$ReportBlocksTableModel extends AbstractRmaTableModel {

      private List _blockList = new ArrayList();
        final ReportsContentsTab tab;

        ReportsContentsTab$ReportBlocksTableModel(ReportsContentsTab reportscontentstab)
        {
            super();
            tab = reportscontentstab;


            m_columnNames = (new String[] {
            	" ", " Label", "Column Headers",  "Stats Only"," "
            });
        }
        /**
         * Fires an update for this row only; the list size must already cover the index.
         */
        public void setReportBlockAt(int index, UserReportBlock block) {
            _blockList.set(index, block);
            fireTableRowsUpdated(index,index);
        }

        /**
         * The list passed in is copied, so later changes here do not reach it until getData is
         * saved back.
         */
        public void setData(List blockList) {
            _blockList.clear();
            if (blockList != null) _blockList.addAll(blockList);
            fireTableDataChanged();
        }

        public UserReportBlock getReportBlockAt(int rowIndex) {
            // Out-of-range rows give null instead of an exception.
            if (rowIndex < 0 || rowIndex >= _blockList.size()) return null;
            return (UserReportBlock) _blockList.get(rowIndex);
        }

        /**
         * Returns the live list, not a copy.
         */
        public List getData() {
            return _blockList;

        }
        /**
         * Ignores out-of-range rows and marks the panel modified.
         */
        public void deleteBlockAt(int row) {
            if (row < 0 || row >= _blockList.size()) return;
            _blockList.remove(row);
            fireTableRowsDeleted(row, row);
            tab.setModified(true);
        }

        static final int INDEX_COLUMN_INDEX = 0;
        static final int LABEL_COLUMN_INDEX = 1;
        static final int COLUMN_HEADERS_COLUMN_INDEX = 2;
        static final int STATS_ONLY_COLUMN_INDEX = 3;
        static final int BUTTON_COLUMN_INDEX = 4;

        /**
         * Index and Column Headers are read-only; the headers can only be changed in the block
         * editor.
         */
        public boolean isCellEditable(int row, int col) {
            return !(col == INDEX_COLUMN_INDEX || col == COLUMN_HEADERS_COLUMN_INDEX) ;
        }

        public void clearAll() {
            _blockList.clear();
            fireTableDataChanged();
        }
        public Object getValueAt(int row, int col)
        {
            // The index is worked out before the bounds check, so column 0 has a value for any
            // row.
            if (col == INDEX_COLUMN_INDEX) return String.valueOf(row + 1);
            if (row >= _blockList.size()) return null;
            UserReportBlock block = (UserReportBlock)_blockList.get(row);

            switch (col)
            {
            case BUTTON_COLUMN_INDEX: return "Edit";
            case LABEL_COLUMN_INDEX:
                return block.getLabel();
            case COLUMN_HEADERS_COLUMN_INDEX:
                List list = block.getColumnList();
                // Prints the column list without brackets, for example "A, B" for a two-entry
                // list; an empty list shows as blank.
                if (list.size() == 0) return "";
                String s = list.toString();
                s = RMAIO.removeChar(s,'[');
                s = RMAIO.removeChar(s,']');
                return s;

            case STATS_ONLY_COLUMN_INDEX:
                return block.isStatsOnly()?Boolean.TRUE:Boolean.FALSE;

            default: return null;
            }

        }

        public int getRowCount() {
            return _blockList.size();
        }
        /**
         * Null blocks are ignored, and each added block marks the panel modified.
         */
        public void addBlock(UserReportBlock block) {
           if (block == null) return;
           _blockList.add(block);
           int lastIndex = _blockList.size();
           fireTableRowsInserted(lastIndex,lastIndex);
           tab.setModified(true);

        }

       public void setValueAt(Object value,int row, int col) {
            if (col == INDEX_COLUMN_INDEX || col == BUTTON_COLUMN_INDEX) return;
            if (row >= _blockList.size()) return;

            UserReportBlock block = (UserReportBlock)_blockList.get(row);
            switch(col) {
                case LABEL_COLUMN_INDEX: {
                    block.setLabel(value.toString());
                    break;
                }
                case STATS_ONLY_COLUMN_INDEX: {
                    // The checkbox value arrives as a Boolean or a string; anything but "true", in
                    // any case, clears the flag.
                    block.setStatsOnly("true".equalsIgnoreCase(value.toString()));
                }
            }
        }

        /**
         * Removes the block without firing a table event or marking the panel modified.
         */
        public void deleteRow(int row) {
            _blockList.remove(row);
        }

        static List getBlockList(ReportsContentsTab$ReportBlocksTableModel model) {
            return model._blockList;
        }

    }
