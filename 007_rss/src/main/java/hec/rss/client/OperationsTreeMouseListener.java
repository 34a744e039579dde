/*
 * Right-clicking a row of the zone and operation tree selects that row and asks the panel to show
 * its popup. Clicks on empty space, or with other buttons, do nothing.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Processes mouse click events for the zone and operation tree.
 */


class OperationsTreeMouseListener
        extends MouseAdapter
{
final JOperationsPanel panel;
JTree tree;
OperationsTreeMouseListener(JOperationsPanel joperationspanel, JTree jtree)
        {
        super();
        panel = joperationspanel;
        tree = jtree;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        int i = mouseevent.getX();
        int j = mouseevent.getY();
        //Figure out which row was clicked
        int k = tree.getRowForLocation(i, j);
        // getRowForLocation returns -1 off every row, and getPathForRow then gives null, which
        // ends the handler.
        TreePath treepath = tree.getPathForRow(k);
        if(treepath == null)
        {
            return;
        }
        if(!mouseevent.isPopupTrigger() && !SwingUtilities.isRightMouseButton(mouseevent))
        {
            return;
        }
        // Selecting first means the popup is shown with the clicked row selected, not the earlier
        // selection.
        tree.setSelectionPath(treepath);
        panel.showZoneTreePopup(mouseevent);
        return;
    }

}
