package hec.rss.client;

import hec.heclib.util.intContainer;
import hec.model.IntToDoubleContainer;
import hec.rss.model.OpController;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocation;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree node for the different release allocation releases.
 */
public class ReleaseAllocationPanel$OpControllerTreeNode extends DefaultMutableTreeNode
{
  /**
   * Stores the parent argument; toString uses getParent, the parent assigned when the node is
   * added to a tree.
   */
  TreeNode _parentNode;
  private OpController _controller;
  private OpSet _opSet;
  /**
   * Cached label; setReleaseAllocation clears it so it is rebuilt on the next repaint.
   */
  private String _toString;
  final ReleaseAllocationPanel panel;

  public ReleaseAllocationPanel$OpControllerTreeNode(ReleaseAllocationPanel owner, TreeNode parent, OpController oc, OpSet os)
  {
    // The controller becomes the user object, which SteppedPanel reads through getUserObject.
    super(oc);
    this.panel = owner;
    _parentNode = parent;
    _controller = oc;
    _opSet = os;
    // Each child node builds its own children in its constructor, so creating the root builds the
    // whole tree.
    this.rebuildChildrenFromOpSet();
  }

  public OpController getController()
  {
    return _controller;
  }

  @Override
  public String toString()
  {
    // The label is built once and cached; a node with no controller returns the placeholder
    // without caching it.
    if (_toString == null)
    {
      if (_controller != null)
      {
        _toString = _controller.toString();

        ReleaseAllocationPanel$OpControllerTreeNode pct = (ReleaseAllocationPanel$OpControllerTreeNode) this.getParent();

        // The root has no parent, so it never shows a weight.
        if (pct != null)
        {
          OpController controlOC = pct._controller;

          ReleaseAllocation ra = _opSet.getReleaseAllocation(controlOC);

          // When the parent's allocation is Balanced, this node's weight is appended, for example
          // "name (0.5)"; with no matching entry the name stays unchanged.
          if (ra != null && ra.getAllocationType() == 1)
          {
            double value = Double.NaN;
            List list = ra.getAllocationList();

            int key = _controller.getIndex();

            for (int i = 0; i < list.size(); i++)
            {

              Object object = list.get(i);
              if (object instanceof IntToDoubleContainer)
              {
                IntToDoubleContainer element = (IntToDoubleContainer) object;
                if (element.intValue == key)
                {
                  value = element.doubleValue;
                  _toString += " (" + value + ")";
                  break;
                }
              }
            }
          }
        }

        if ((_controller != null) && (_opSet != null))
        {
          ReleaseAllocation ra2 = _opSet.getReleaseAllocation(_controller);

          // Only nodes with children show their allocation type.
          if (ra2 != null && this.getChildCount() > 0)
          {
            _toString += " - " + ra2.getAllocationTypeString();
          }
        }
        return _toString;
      }	
      return "ControllerTreeNode"; //$NON-NLS-1$
    }
    return _toString;
  }

  /**
   * Returns the name for this node
   */
  public String getName()
  {
    if (_controller != null)
    {
      return _controller.toString();
    }
    return ""; //$NON-NLS-1$
  }

  /**
   * Sets the node to the passed in release allocation and clears the _toString
   * to be recalculated.
   * 
   * @post Update the OpSet and notifys the models
   * @param ra
   *          Allocation to be changed to
   */
  public void setReleaseAllocation(ReleaseAllocation ra) // release allocation from panel
  {
    // A null allocation changes nothing, so panel results can be passed in unchecked.
    if (ra == null)
    {
      return;
    }

    boolean posssibelHasPriorityAdjustorChildren = false;

    ReleaseAllocation currentRA = null;
    if (_controller != null)
    {
      currentRA = _opSet.getReleaseAllocation(_controller);
    }

    // && binds tighter than ||, so this holds when the old allocation was Balanced or the new one
    // is; in either case the children's weights appear, change or vanish.
    if (currentRA != null && 1 == currentRA.getAllocationType() // Balanced before
            || 1 == ra.getAllocationType())
    { // panel balanced
      posssibelHasPriorityAdjustorChildren = true;
    }

    if (_controller != null)
    {
      _opSet.setReleaseAllocation(_controller, ra);
    }

    DefaultTreeModel dtm = (DefaultTreeModel) ReleaseAllocationPanel.getTree(panel).getModel();
    // The cache is cleared before nodeChanged so the tree renders the new label.
    _toString = null;
    dtm.nodeChanged(this);

    if (posssibelHasPriorityAdjustorChildren)
    {
      // Children show this node's balanced weights in their labels

      for (int i = 0; i < this.getChildCount(); i++)
      {
        ReleaseAllocationPanel$OpControllerTreeNode ctn = (ReleaseAllocationPanel$OpControllerTreeNode) this.getChildAt(i);
        ctn._toString = null;
        dtm.nodeChanged(ctn);
      }
    }
  }

  public ReleaseAllocation getReleaseAllocation() // release allocation from table
  {
    return _opSet.getReleaseAllocation(_controller);
  }

  void rebuildChildrenFromOpSet()
  {
    rebuildChildren(getReleaseAllocation());
  }

  /**
   * Existing children are removed first. Uncontrolled child controllers never get a node.
   */
  void rebuildChildren(ReleaseAllocation ra)
  {
    if (getChildCount() > 0)
    {
      removeAllChildren();
    }

    if (_controller == null)
    {
      return;
    }
    Vector v = new Vector();

    _controller.getChildControllers(v, false);
    // Anything other than a Sequential allocation keeps the controller order.
    if (ra == null || ra.getAllocationType() != 0)
    {
      for (int i = 0; i < v.size(); i++)
      {
        OpController oc = (OpController) v.get(i);
        if (oc.isUncontrolled())
        {
          continue; // Only controllers
        }
        add(new ReleaseAllocationPanel$OpControllerTreeNode(panel, this, oc, _opSet));
      }
    }
    else
    {
      // For Sequential, children follow the stored index order, then any remaining controllers are
      // appended in controller order; a stored index with no matching controller adds nothing.
      List alList = ra.getAllocationList();
      for (int i = 0; i < alList.size(); i++)
      {
        Object element = alList.get(i);
        if (element instanceof intContainer)
        {
          intContainer intContainer = (intContainer) element;
          int ir = intContainer.value;
          for (int n = 0; n < v.size(); n++)
          {
            OpController oc = (OpController) v.get(n);
            if (oc.isUncontrolled())
            {
              continue; // Only controllers
            }
            if (oc.getIndex() == ir)
            {
              add(new ReleaseAllocationPanel$OpControllerTreeNode(panel, this, oc, _opSet));
            }
          }
        }
      }
      for (int i = 0; i < v.size(); i++)
      {
        OpController oc = (OpController) v.get(i);
        if (oc.isUncontrolled())
        {
          continue; // Only controllers
        }
        // contains compares controllers by identity, not by equals.
        if (!this.contains(oc))
        {
          add(new ReleaseAllocationPanel$OpControllerTreeNode(panel, this, oc, _opSet));
        }
      }
    }
  }

  public String getCardPanelName()
  {
    return ""; //$NON-NLS-1$
  }

  public boolean contains(OpController oc)
  {
    int count = getChildCount();
    for (int i = 0; i < count; i++)
    {
      ReleaseAllocationPanel$OpControllerTreeNode ctn = (ReleaseAllocationPanel$OpControllerTreeNode) getChildAt(i);
      if (oc == ctn.getController())
      {
        return true;
      }
    }
    return false;
  }
}
