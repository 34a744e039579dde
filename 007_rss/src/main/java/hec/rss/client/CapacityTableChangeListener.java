/*
 * Keeps the capacity plot in step with its table: each time the table data changes, the owning
 * card panel is replotted and the plot is set to the client's current unit system.
 */
package hec.rss.client;

import hec.client.ClientApp;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

class CapacityTableChangeListener
implements TableChangeListener
{

    final JControllerCardPanel capacityPanel;

    public void tableDataChanged(TableUpdateEvent tableupdateevent)
    {
        JControllerCardPanel.replotPanel(capacityPanel);
        // The unit system is read again from the client application on every change, after the
        // replot, so a unit switch made since the last edit is applied to the plot.
        int i = ClientApp.app().getClientUnitSystem();
        capacityPanel._jCapacityPlot.setDisplayUnitsSystem(i);
    }

    CapacityTableChangeListener(JControllerCardPanel capacityPanel)
    {
        this.capacityPanel = capacityPanel;
    }

}
