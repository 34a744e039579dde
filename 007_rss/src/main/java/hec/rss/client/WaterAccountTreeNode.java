/*
 * Lets a WaterAccount sit in a Swing tree as the node's user object, so by default the node is
 * labelled with the account's toString.
 */
package hec.rss.client;

import hec.rss.model.WaterAccount;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>Tree node that holds a WaterAccount as its user object.</p>
 */


public class WaterAccountTreeNode
        extends DefaultMutableTreeNode
{

    /**
     * Creates a tree node that references the given water account.
     */
    public WaterAccountTreeNode(WaterAccount no)
    {
        super(no);
    }


}
