/*
 * Asks the selector's layers panel to move its selection down whenever this listener receives an
 * action event.
 */
package hec.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class LayerSelectorDownAction implements ActionListener {

    final JLayerSelector selector;

    LayerSelectorDownAction(JLayerSelector selector) {
        this.selector = selector;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The move happens only while the layers panel or a component inside it holds focus;
        // otherwise the event is ignored.
        if (SwingUtilities.findFocusOwner(selector._layersPanel) != null) {
            selector._layersPanel.moveSelectionDown();
        }
    }
}
