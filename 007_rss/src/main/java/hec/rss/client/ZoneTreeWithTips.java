/*
 * Tree that gives each node a tooltip. The node is found from the mouse position in the operations
 * panel's jZoneTree. Holding Alt, Ctrl and Shift together gives an HTML debug dump of the node
 * class, the user object class and identity hash, and any index. Otherwise only NamedType objects
 * get a tooltip, built from their description.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.ConditionalBlockRef;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

// provide tooltips on nodes in jZoneTree
@SuppressWarnings("serial")
class ZoneTreeWithTips extends JOperationsPanel.DnDTree
{
    final JOperationsPanel operationsPanel;

    ZoneTreeWithTips (JOperationsPanel operationsPanel)
    {
        super(operationsPanel);
        this.operationsPanel = operationsPanel;
    }

    @Override
    public String getToolTipText(MouseEvent evt)
    {
        TreePath path = operationsPanel.jZoneTree.getPathForLocation(evt.getX(), evt.getY());
        // A null path means the pointer is over no row, and a null return makes Swing show no
        // tooltip.
        if (path == null)
            return null;
        // Assumes every node is a DefaultMutableTreeNode; any other node type makes this cast
        // throw.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object o = node.getUserObject();
        if (evt.isAltDown() && evt.isControlDown() && evt.isShiftDown())
        {
            String tip = "<html>Node Class:" +
                         node.getClass().getName() + "<br>Object class: " +
                         o.getClass().getName() + " @" + System.identityHashCode(o);
            if (o instanceof NamedType)
                tip = tip.concat("<br>Index:").concat(String.valueOf(((NamedType)o).getIndex()));
            // For a block reference, also reports the block it points to. When that block is null,
            // only the "Referenced Object:" label is appended.
            if (o instanceof ConditionalBlockRef)
            {
                ConditionalBlockRef blockRef = (ConditionalBlockRef)o;
                tip = tip.concat("<br>Referenced Object: ");
                if (blockRef.getConditionalBlock() != null)
                    tip = tip.concat(blockRef.getConditionalBlock().getClass().getName()).
                           concat(" @").concat(String.valueOf(System.identityHashCode(blockRef.getConditionalBlock()))).
                           concat("<br>Index:").concat(String.valueOf(blockRef.getConditionalBlock().getIndex()));
            }
            return tip;
        }
        // The normal tooltip converts the NamedType description to HTML through
        // RMAIO.toHtmlString.
        if (o instanceof NamedType)
        {
            String tipString =  ((NamedType)o).getDescription();
            String toolTip = RMAIO.toHtmlString(tipString, 40);
            return toolTip;
        }
        // Objects that are not NamedType get no tooltip unless the debug key combination is held.
        return null;
    }
}
