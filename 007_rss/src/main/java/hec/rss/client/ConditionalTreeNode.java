/*
 * Mirrors a model Conditional as a Swing tree node whose children are rebuilt from the
 * conditional's own children: a ConditionalBlock gets a ConditionalBlockTreeNode, a
 * ConditionalBlockRef gets a ConditionalRefTreeNode, and anything else is wrapped in a plain
 * DefaultMutableTreeNode. The node listens to its conditional for modification. When notified, it
 * refreshes its own display and, if the child count has changed, rebuilds its children, reports a
 * structure change to a DefaultTreeModel and expands every descendant in the JTree. Expansion
 * state is read from and written to the conditional.
 */
package hec.rss.client;

import hec.event.ModifiableListener;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.TreeNodeStateListener;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;

/**
* The model Conditional object is represented in a tree as a node of this type
*/
public class ConditionalTreeNode  extends DefaultMutableTreeNode
	implements ModifiableListener, TreeNodeStateListener
{
	private JTree _tree;
	Conditional m_conditional = null;

	/**
	* constructor requires the associated mode Conditional object
	*/
	public ConditionalTreeNode(JTree tree, Conditional conditional)
	{
		_tree = tree;
		setConditional(conditional);
		setUserObject(m_conditional);
	}

	/**
	* updates tree node when its associated Conditional state changes
	*/
	public void update()
	{
		removeAllChildren();
		setConditional(m_conditional);
	}

	/**
	* sets the associated model Conditional object and rebuilds the child nodes from it
	*/
	public void setConditional(Conditional cond)
	{
		m_conditional = cond;
		// With a null conditional the existing children stay in place and no listener is
		// registered.
		if(m_conditional == null)
			return;

		// The listener is removed here and added again after the rebuild, so repeated calls from
		// update and modifiedStateChanged do not register this node on top of an earlier
		// registration.
		m_conditional.removeModifiableListener(this);

		List condChildren = m_conditional.getConditionalChildren();
		this.removeAllChildren();

		for(int k = 0; k < condChildren.size(); k++)
		{
			Object child = condChildren.get(k);
			DefaultMutableTreeNode newNode = null;
		    if(child instanceof ConditionalBlock)
			{
				newNode = new ConditionalBlockTreeNode(_tree, (ConditionalBlock)child);
			}
		    else if(child instanceof ConditionalBlockRef)
			{
				newNode = new ConditionalRefTreeNode(_tree, (ConditionalBlockRef)child);
			}
			else
			{
				newNode = new DefaultMutableTreeNode(child);
			}

			add(newNode);
		}

		m_conditional.addModifiableListener(this);
	}

	public String toString()
	{
		return m_conditional.toString();
	}

	/**
	* listener method that is used to receive notification when the Conditional state is modified
	*/
	public void modifiedStateChanged(Modifiable mrbl, boolean modified)
	{
		if (modified && _tree != null)
		{
			TreeModel model = _tree.getModel();

			if(model instanceof DefaultTreeModel)
			{
				((DefaultTreeModel)model).nodeChanged(this);
				// Only a change in the number of children triggers a rebuild; a child replaced
				// one-for-one keeps the count the same and is shown only through nodeChanged on
				// this node.
				if(this.getChildCount() != m_conditional.getConditionalChildren().size())
				{
					setConditional(m_conditional);
					((DefaultTreeModel)model).nodeStructureChanged(this);
					// The rebuilt children are new node objects, so each one is expanded
					// explicitly after the structure change.
					expandAll();
				}
			}

		}
	}

	private void expandAll()
	{
		int cntr = this.getChildCount();
		for(int k=0; k < cntr; ++k)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getChildAt(k);
			expandSubtree(node);
		}
	}

	/**
	 * Expands the path to the given node and then recurses depth-first through its children, so
	 * the whole subtree ends up open, leaf paths included.
	 */
	private void expandSubtree(DefaultMutableTreeNode node)
	{
		TreeNode [] path = node.getPath();
		TreePath treePath = new TreePath (path);
		_tree.expandPath(treePath);
		int cntr = node.getChildCount();
		for(int k=0; k<cntr; ++k)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(k);
			expandSubtree(child);
		}
	}

	public boolean shouldTreeNodeExpand()
	{
		return m_conditional.shouldTreeNodeExpand();
	}

	public void setTreeNodeExpanded(boolean expanded)
	{
		m_conditional.setTreeNodeExpanded(expanded);
	}

}
