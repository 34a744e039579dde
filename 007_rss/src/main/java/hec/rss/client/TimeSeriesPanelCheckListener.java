/*
 * Reacts to the time series panel's define-zone check box. Checking it disables the name text and
 * all time series option fields and records the box as on in the owning dialog; unchecking it
 * enables the option fields and records the box as off.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeSeriesPanelCheckListener
implements ActionListener
{

    final IndependentVariableDialog.TimeSeriesPanel timeSeriesPanel;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // Events whose source is not this check box fall through with no effect.
        if(actionevent.getSource() == timeSeriesPanel.jDefineZoneWithTimeSeriesCheck)
            if(timeSeriesPanel.jDefineZoneWithTimeSeriesCheck.isSelected())
            {
                IndependentVariableDialog.TimeSeriesPanel.getNameTxt(timeSeriesPanel).setEnabled(false);
                IndependentVariableDialog.TimeSeriesPanel.getTsOptionsPanel(timeSeriesPanel).disableAllFields();
                // The state is recorded on the panel's owning dialog, held in _dialog, through
                // setTimeSeriesChecked, after the fields have been changed.
                IndependentVariableDialog.setTimeSeriesChecked(timeSeriesPanel._dialog, true);
            } else
            {
                IndependentVariableDialog.TimeSeriesPanel.getTsOptionsPanel(timeSeriesPanel).enableAllFields();
                IndependentVariableDialog.setTimeSeriesChecked(timeSeriesPanel._dialog, false);
            }
    }

    TimeSeriesPanelCheckListener(IndependentVariableDialog.TimeSeriesPanel timeSeriesPanel)
    {
        this.timeSeriesPanel = timeSeriesPanel;
    }

}
