/*
 * Tree root node for one water account set: its constructor adds a child WaterAccountTreeNode for
 * each non-null account. A null set or a null account list gives a root with no children.
 */
package hec.rss.client;

import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree Node implementation for sets of water accounts
 */
public class WaterAccountSetRootNode extends DefaultMutableTreeNode
{
    WaterAccountSet _set = null;

    public WaterAccountSetRootNode(WaterAccountSet set)
    {
        this._set = set;
        addAccounts();
    }

    private void addAccounts()
    {
        if (_set != null)
        {
            if (_set.getWaterAccounts() == null)
            {
                return;
            }
            for (int i = 0; i < _set.getWaterAccounts().size(); i++)
            {
                WaterAccount rc = _set.getWaterAccounts().get(i);

                if (rc != null)
                {
                    this.add(rc);
                }
            }
        }
    }

    /**
     * Wraps the account in a new node, appends it as the last child and returns the node so
     * callers can work with it.
     */
    public WaterAccountTreeNode add(WaterAccount waterAccount)
    {
        WaterAccountTreeNode nwn = new WaterAccountTreeNode(waterAccount);
        super.add(nwn);
        return nwn;
    }
}
