/*
 * Opens the capacity schedule entry editor for the table row under a double click.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class CapacityScheduleMouseListener
extends MouseAdapter
{
final CapacitySchedulePanel panel;

    CapacityScheduleMouseListener(CapacitySchedulePanel capacityschedulepanel)
    {
        super();
        panel = capacityschedulepanel;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Only a click count of exactly two acts; single, triple and longer clicks are ignored.
        if(e.getClickCount() != 2)
        {
            return;
        }
        JTable table = CapacitySchedulePanel.getCapacityTable(panel);
        int i = table.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 below the last row, so double clicks on empty table space do
        // nothing.
        if(i == -1)
        {
            return;
        }
        panel.editEntryAction(i);
    }	
}
