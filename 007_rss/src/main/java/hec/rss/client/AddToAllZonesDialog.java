/*
 * Dialog that builds SelectObjectDialog's usual controls and, only when the showAddToAllZones flag
 * given at construction is true, also places the operations panel's add-to-all-zones control in
 * its content pane.
 */
package hec.rss.client;

import hec.client.SelectObjectDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;

@SuppressWarnings("serial")
class AddToAllZonesDialog extends SelectObjectDialog
{
    final boolean showAddToAllZones;
    final JOperationsPanel operationsPanel;
    AddToAllZonesDialog(JOperationsPanel operationsPanel,Dialog dlg,String title,boolean modal,boolean showAddToAllZones)
    {
        super(dlg,title,modal);
        this.operationsPanel = operationsPanel;
        this.showAddToAllZones = showAddToAllZones;
    }

    @Override
    protected void buildControls()
    {
        super.buildControls();
        if (showAddToAllZones)
        {
            RmaGridBagConstraints gbcp = new RmaGridBagConstraints();
            // Column 0, row 1, anchored north-west with no fill or weight, so the control keeps
            // its preferred size at the top-left of that cell.
            gbcp.set(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,
                     GridBagConstraints.NONE,RmaInsets.INSETS5505,0,0);
            getContentPane().add(JOperationsPanel.getAddToAllZonesCheck(operationsPanel),gbcp);
        }

    }
}
