package hec.rss.client;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

class FilterActionListener implements ActionListener {

    final IndependentVariableDialog.ModelVariablePanel modelVariablePanel;

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Actions that arrive while the popup is still open are ignored, except a mouse click on an
        // entry. Filtering runs only once it has closed.
        if(((JComboBox)actionevent.getSource()).isPopupVisible() && !(EventQueue.getCurrentEvent() instanceof MouseEvent)) {
            return;
        }
        modelVariablePanel.onFilterComboChanged(actionevent.getSource());
    }

    FilterActionListener(IndependentVariableDialog.ModelVariablePanel modelVariablePanel) {
        this.modelVariablePanel = modelVariablePanel;
    }

}
