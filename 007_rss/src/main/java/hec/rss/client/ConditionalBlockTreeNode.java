/*
 * A tree node for a ConditionalBlock that holds the block as its user object and adds one
 * ConditionalTreeNode child for each of the block's conditionals, in list order. Its label is the
 * block's name, and its expanded state is read from and stored on the block, so that state stays
 * with the block.
 */
package hec.rss.client;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.TreeNodeStateListener;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ConditionalBlockTreeNode extends DefaultMutableTreeNode
    implements TreeNodeStateListener
{
    /**
     * Passed on to each child node.
     */
    protected JTree _tree;

    public ConditionalBlockTreeNode(JTree tree, ConditionalBlock cb)
    {
	    super();
	    _tree = tree;
	    setConditionalBlock(cb);
    }

    public String toString()
    {
    	ConditionalBlock cb = (ConditionalBlock)getUserObject();
	    return (cb != null) ? cb.getName() : "";
    }

    public void setConditionalBlock(ConditionalBlock cb)
    {
	    // A null block leaves the node as it was: no user object and no children when called from
	    // the constructor.
	    if (cb == null)
        {
            return;
        }

	    setUserObject(cb);

    	List conds = cb.getConditionals();
	    // Old children go first, so a repeated call rebuilds the list rather than appending to it.
	    removeAllChildren();

	    // add a node for each conditional
	    for (int i = 0; i < conds.size(); i++)
    	{
    	    add(new ConditionalTreeNode(_tree, (Conditional) conds.get(i)));
    	}
    }

    public ConditionalBlock getConditionalBlock()
    {
	    return (ConditionalBlock)getUserObject();
    }

    /**
     * Rebuilds the children from the same block so the node reflects conditionals added to or
     * removed from it.
     */
    public void update()
    {
    	removeAllChildren();
    	setConditionalBlock((ConditionalBlock)getUserObject());
    }

    /**
     TreeNodeStateListener interface method.

     Returns the expanded state stored on the conditional block.
     */
    public boolean shouldTreeNodeExpand()
    {
	    ConditionalBlock cb = (ConditionalBlock)getUserObject();
	    return cb.shouldTreeNodeExpand();
    }

    /**
     TreeNodeStateListener interface method.

     Remembers the expanded state of the tree node on the
     conditional block.
     */
    public void setTreeNodeExpanded(boolean isExpanded)
    {
	    ConditionalBlock cb = (ConditionalBlock)getUserObject();
	    cb.setTreeNodeExpanded(isExpanded);
    }
}
