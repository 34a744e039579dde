package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class FilterActionListener implements ActionListener {

    final IndependentVariableDialog.ModelVariablePanel modelVariablePanel;

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Actions that arrive while the popup is still open are ignored. Filtering runs only once
        // it has closed.
        if(((JComboBox)actionevent.getSource()).isPopupVisible()) {
            return;
        }
        modelVariablePanel.onFilterComboChanged(actionevent.getSource());
    }

    FilterActionListener(IndependentVariableDialog.ModelVariablePanel modelVariablePanel) {
        this.modelVariablePanel = modelVariablePanel;
    }

}
