package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to the Import HMS button */
class ImportHmsListener implements ActionListener {

    final GIPropsPanel _panel;
    
    /** Creates a new import event listener
     * for the given panel
     * @param panel The panel to import to
     */
    ImportHmsListener(GIPropsPanel panel) {
        _panel = panel;
    }
    
    public void actionPerformed(ActionEvent event) {
        // The import itself is carried out by the panel.
        _panel.importFromHmsAction();
    }

}
