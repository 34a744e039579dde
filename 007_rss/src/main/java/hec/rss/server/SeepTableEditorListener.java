package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Listener that is passed to the cell editor of the
 * recession seepage function table. 
 */
class SeepTableEditorListener implements CellEditorListener{

    /* Reference to the panel */
    final LossesPanel panel;
    
    /**
     * Constructs a cell editor listener
     * @param panel Parent losses panel.
     */
    SeepTableEditorListener(LossesPanel panel){
        this.panel = panel;
    }
    
    /**
     *  Does NOTHING
     */
    public void editingCanceled(ChangeEvent e) {}

    /**
     * When the value of the recession seepage table is changed it
     * updates the table in the _seepData object. 
     * */
    public void editingStopped(ChangeEvent e) {
        // Runs after every committed cell edit, reading columns 0 and 1 of the table into
        // _seepData; cancelled edits change nothing.
        panel._seepData.setData(panel.reSeepTable, 0, 1);
    }
}
