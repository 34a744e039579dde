package hec.rss.client.reports;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Model for per-column summary statistics: row n is column C(n+1), and columns 1 to 5 are the Max,
 * Min, Avg, Sum and Count flags.
 */
class ReportsContentsTab$StatsTableModel extends AbstractRmaTableModel {
    private List _data = new ArrayList();
        final ReportsContentsTab tab;

        ReportsContentsTab$StatsTableModel(ReportsContentsTab reportscontentstab)
        {
            super();
            tab = reportscontentstab;


            m_columnNames = (new String[] {
                " ", "Max","Min","Avg","Sum","Count"
            });
        }

        /**
         * Copies the list passed in; savePanel hands the model's own list back to the summary.
         */
        public void setData(List list) {
            _data.clear();
            if (list != null) _data.addAll(list);
            fireTableDataChanged();
        }

        public boolean isCellEditable(int row, int col) {
           // Editing depends on the table's editable flag, which fillPanel turns off, as well as
           // on the column.
           if (!ReportsContentsTab.getStatsTable(tab).isEditable()) return false;
            return col != 0;
        }

        public Object getValueAt(int row, int col)
        {
            if (row < 0 || row >= _data.size()) return null;
            UserReportColumnStats stats = (UserReportColumnStats) _data.get(row);
            boolean value = false;
            switch (col)
            {
                case 0: return "C" + (row + 1);
                case 1: value = stats.isMaximumStats();break;
                case 2: value = stats.isMinimumStats();break;
                case 3: value = stats.isAverageStats(); break;
                case 4: value = stats.isSumStats(); break;
                case 5: value = stats.isCountStats(); break;
            }

            // Unknown columns give FALSE, not null.
            return value?Boolean.TRUE:Boolean.FALSE;
        }

        public void setValueAt(Object value,int row, int col) {
            if (col == 0) return;
            // Null is ignored so a cancelled edit leaves the flags as they were.
            if (value == null) return;

            if (row < 0 || row >= _data.size()) return;

           UserReportColumnStats stats = (UserReportColumnStats)_data.get(row);
           boolean bool = "true".equalsIgnoreCase(value.toString());

           switch (col) {
               case 1: stats.setMaximumStats(bool); break;
               case 2: stats.setMinimumStats(bool); break;
               case 3: stats.setAverageStats(bool); break;
               case 4: stats.setSumStats(bool); break;
               case 5: stats.setCountStats(bool); break;
           }

        }

        public int getRowCount() {
            return _data.size();
        }

        public void clearAll() {
            int lastRow = _data.size();
            _data.clear();
            // The end index equals the old size, one past the last removed row.
            fireTableRowsDeleted(0,lastRow);
        }

        static List getData(ReportsContentsTab$StatsTableModel model) {
            return model._data;
        }
    }
