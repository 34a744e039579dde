/*
 * Repaints the inflow multiplier editor's product window on every table model change, whatever its
 * type or range.
 */
package hec.rss.client;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class InflowMultiplierTableListener implements TableModelListener {

    final InflowMultiplierEditor editor;

    InflowMultiplierTableListener(InflowMultiplierEditor adaptee) {
        this.editor = adaptee;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        editor.repaintProductWindow();
    }
}
