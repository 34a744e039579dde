package hec.rss.client;

import hec.rss.model.Element;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Base tree node for a model element. The child list is filled by subclasses, and children are
 * looked up by their toString text.
 */
public abstract class AbstractElementTreeNode implements TreeNode
{
  /**  parent node of this node in the tree. for root nodes, this is null */
  TreeNode parent;

  /**  vector containing the children of this node. the children are TreeNodes */
  Vector<TreeNode> children       = new Vector<TreeNode>();

  /**  model element represented by this tree node */
  Element element;

public AbstractElementTreeNode ()
{
}

  public AbstractElementTreeNode (TreeNode parent, Element elem)
  {
    this.parent = parent;
    element = elem;
  }
  
    /**
     * Returns false and changes nothing when the node has no element.
     */
    public boolean rename(String name, String description)
    {
      if(element==null) return false;
      element.setName(name);
      element.setDescription(description);
      return true;
    }
    
    public boolean rename(String name)
    {
      if(element==null) return false;
      element.setName(name);
      return true;
    }
  
  public Element getElement() { return element; }

  public abstract String toString ();
  public abstract String getCardPanelName();

  /**
   * The base version refuses every deletion; subclasses that own the child state override it.
   */
  public boolean deleteTreeNode(Object child)
  {
  	return false;
  }
  
  public TreeNode getLastChild()
  {
	if(children==null || children.size()<1) return null;
	return children.elementAt(children.size()-1);
  }
  
  /**
   * Gives the first child whose toString equals name, so if names repeat the later ones cannot be
   * reached; returns null for a null name.
   */
  public TreeNode getChild(String name)
  {
	  if(name==null || children==null) return null;
	  int size = children.size();
	  TreeNode node = null;
	  for(int i=0; i<size; i++)
	  {
		  node = children.elementAt(i);
		  if(node!=null && name.equals(node.toString()))
		  	return node;
	  }
	  return null;
  }

  public Enumeration children()
  {
    return children.elements();
  }

  /**
   * A node without children reports that it allows none, so it always agrees with isLeaf.
   */
  public boolean getAllowsChildren()
  {
    if (children.size () < 1) return(false);
    return(true);
  }


  public TreeNode getChildAt(int index)
  {
    return children.elementAt(index);
  }


  /**
   * Returns the number of children TreeNodes the receiver contains.
   *
   * @return      The number of children TreeNodes the receiver contains.
   */
  public int getChildCount()
  {
    return(children.size());
  }


  public int getIndex(TreeNode node)
  {
    return (children.indexOf(node));
  }


  public TreeNode getParent()
  {
    return(parent);
  }


  public boolean isLeaf()
  {
    if (children.size() < 1) return(true);
    return(false);
  }

  public String getMenuName()
  {
    return null;
  }
}
