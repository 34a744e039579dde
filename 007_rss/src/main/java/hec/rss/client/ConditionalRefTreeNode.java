package hec.rss.client;

import hec.event.ModifiableListener;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import rma.lang.Modifiable;

/**
* This class represents a ref Conditional node in tree representation
*
*/
public class ConditionalRefTreeNode extends ConditionalBlockTreeNode implements ModifiableListener
{
	ConditionalBlockRef m_condBlockRef = null;

	/**
	 * constructor requires a ConditionBlockRef object
	*/
	public ConditionalRefTreeNode(JTree tree, ConditionalBlockRef condBlkRef)
	{
		// condBlkRef must be non-null, since its block is read before the field is set. The block
		// itself may be null, which is handled below.
		super(tree, condBlkRef.getConditionalBlock());
		m_condBlockRef = condBlkRef;
		// The ref, not its block, is the user object, so the tree labels and edits this node as a
		// reference.
		setUserObject(m_condBlockRef);
		ConditionalBlock cb = m_condBlockRef.getConditionalBlock();
		// Listening on the referenced block lets edits made to the shared block refresh every node
		// that refers to it.
		if(cb != null)
			cb.addModifiableListener(this);
		else
			System.out.println("ConditionalRefTreeNode:missing ConditionalBlock for "
				+ condBlkRef.getName() + " index:" + condBlkRef.getConditionalBlockId());
	}

	public String toString()
	{
		return (m_condBlockRef != null) ? m_condBlockRef.toString():"";
	}

	/**
	* update the tree node when the underlying ConditionBlockRef object state changes
	*/
	public void update()
	{
		// The ref is read again on every update, so a ref that now points at another block is
		// followed. The ref is set as user object again after the rebuild.
		this.removeAllChildren();
		setConditionalBlock(m_condBlockRef.getConditionalBlock());
		setUserObject(m_condBlockRef);
	}

	/**
	* @return the ConditionalBlock object associated with this node
	*/
	public ConditionalBlock getConditionalBlock()
	{
		// Always resolved through the ref rather than a cached block, so the node tracks what the
		// ref currently names.
		return m_condBlockRef.getConditionalBlock();
	}

	/**
	* listener method that is called when the object state changes
	*/
	public void modifiedStateChanged(Modifiable mrbl, boolean modified)
	{
		if (modified && _tree != null)
		{
			TreeModel model = _tree.getModel();
			// Children are rebuilt only when their count no longer matches the block's
			// conditionals. A change that keeps the count only repaints this node.
			if(this.getChildCount() != this.getConditionalBlock().getConditionals().size())
			{
				setConditionalBlock(getConditionalBlock());
				if(model instanceof DefaultTreeModel)
					((DefaultTreeModel)model).nodeStructureChanged(this);
			}
			else if(model instanceof DefaultTreeModel)
				((DefaultTreeModel)model).nodeChanged(this);
		}
	}

	public boolean shouldTreeNodeExpand()
	{
		return m_condBlockRef.shouldTreeNodeExpand();
	}

	public void setTreeNodeExpanded(boolean expanded)
	{
		m_condBlockRef.setTreeNodeExpanded(expanded);
	}

}
