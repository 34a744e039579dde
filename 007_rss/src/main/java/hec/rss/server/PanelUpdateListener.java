package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that updates the losses panel.
 */
class PanelUpdateListener implements ActionListener{

    /* Reference to losses panel */
    final LossesPanel panel;
    
    /**
     * Creates an action listener used to update panel parameters.
     * @param panel Parent losses panel.
     */
    PanelUpdateListener(LossesPanel panel){
        this.panel = panel;
    }
    
    /**
     * Calls the static method LossesPanel.update() to update
     * the panel parameters.
     */
    public void actionPerformed(ActionEvent e) {
        // Delegates to the static update method with the panel held here, so every event refreshes
        // the same panel.
        hec.rss.server.LossesPanel.update(panel);
    }
}
