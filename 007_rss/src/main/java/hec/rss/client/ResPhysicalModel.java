package hec.rss.client;

import hec.rss.model.ReservoirElement;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeModel over the physical components of one reservoir. Only TreeNode objects are treated as
 * having children. Listeners are held without duplicates.
 */
public class ResPhysicalModel implements TreeModel {

    public static final int CONTROLLED_OUTLET = 0;
    public static final int UNCONTROLLED_SPILLWAY = 1;
    public static final int OUTLET_GROUP = 2;
    public static final int POOL_EVAP = 3;
    public static final int POOL_SEEPAGE = 4;
    public static final int DAM_LEAKAGE = 5;
    public static final int POWER_PLANT = 6;
    public static final int TAIL_ELEV = 7;
    public static final int PUMP = 8;
    public static final int REVERSIBLE_PUMP = 9;
    public static final int FOREBAY_HEADLOSS = 10;
    public static final int LAST_COMPONENT_ID = 11; // ensure this remains 1 more than
    // last one...


    ReservoirElement reservoirElement;
    Vector listeners = new Vector();
    ElementTreeNode root;

    public ResPhysicalModel() {
    }

    public ReservoirElement getReservoirElement() {
        return reservoirElement;
    }

    /**
     * A new root node is built on every call, and the event at the root path makes views rebuild
     * the whole tree.
     */
    public void setReservoirElement(ReservoirElement reservoirElement) {
        this.reservoirElement = reservoirElement;
        this.root = new ReservoirNode(null, reservoirElement);

        fireTreeStructureChanged(new TreePath(new Object[] {root}));

    }

    /**
     *
     * @param path TreePath
     * @param res_comp int
     * @return TreePath - the path to the added new child, or null if
     *         nothing was added
     */
    public TreePath addReservoirComponent(TreePath path, int res_comp) {
        // Returns null when there is no path or the component id is outside the checked range, and
        // nothing is added.
        if (path == null || (res_comp < 0 || res_comp > LAST_COMPONENT_ID)) {
            return null;
        }

        Object obj = path.getLastPathComponent();
        if (obj == null) {
            return null;
        }

        // the last node of the path is the new node's parent
        TreeNode new_node = ( (ElementTreeNode) obj).addReservoirComponent(res_comp);

        if (new_node != null) {

            // The structure-changed event is fired on the parent path, so listeners reload that
            // whole subtree rather than one inserted child.
            fireTreeStructureChanged(path);

            return path.pathByAddingChild(new_node);
        }
        else {
            return null;
        }

    }


    // renames any node in the tree if path = to the name of the node,
    // newName = the new name of the node
    public void renameTreeNode(TreePath path, String newName) {
        if (path == null) {
            return;
        }
        // cast node back to a AbstractElementTreeNode.
        AbstractElementTreeNode node = (AbstractElementTreeNode) path.
            getLastPathComponent();

        // if this is the case something is wrong
        if (node == null) {
            return;
        }

        // dont allow renameable reservoirs
        if (path.getPathCount() - 2 < 0) {
            return;
        }

        // Listeners get treeNodesChanged only when the node accepts the rename.
        if (node.rename(newName)) {
            TreeModelEvent treeEvent = new TreeModelEvent(this, path);

            int num_listeners = listeners.size();

            for (int i = 0; i < num_listeners; i++) {
                ( (TreeModelListener) listeners.elementAt(i)).
                    treeNodesChanged(treeEvent);
            }
        }
    }

    // renames any node in the tree if path = to the name of the node,
    // newName = the new name of the node
    public void renameTreeNode(TreePath path, String oldName, String newName) {
        if (path == null) {
            return;
        }
        // cast node back to a AbstractElementTreeNode.
        AbstractElementTreeNode node = (AbstractElementTreeNode) path.
            getLastPathComponent();

        // if this is the case something is wrong
        if (node == null) {
            return;
        }

        // dont allow renameable reservoirs
        if (path.getPathCount() - 2 < 0) {
            return;
        }

        // Same as the other rename, but the node decides using both the old and the new name.
        if (node.rename(oldName, newName)) {
            TreeModelEvent treeEvent = new TreeModelEvent(this, path);

            int num_listeners = listeners.size();

            for (int i = 0; i < num_listeners; i++) {
                ( (TreeModelListener) listeners.elementAt(i)).
                    treeNodesChanged(treeEvent);
            }
        }
    }



    // deletes path passed in if remove succeeds a path is returned
    // otherwise null is returned
    public TreePath deleteTreeNode(TreePath path) {
        if (path == null) {
            return null;
        }

        // first get node to delete
        Object obj_to_delete = path.getLastPathComponent();
        if (obj_to_delete == null) {
            return null;
        }

        // get parent - if null nothing to remove
        int parent_index_pos = path.getPathCount() - 2;
        if (parent_index_pos < 0) {
            return null;
        }

        Object obj_parent = path.getPathComponent(parent_index_pos);
        if (obj_parent == null) {
            return null;
        }

        TreePath treePath = path.getParentPath();

        // the parent node removes the node to delete
        AbstractElementTreeNode parent_node = (AbstractElementTreeNode)
            obj_parent;
        // The parent node performs the removal. Its path is returned so the caller can select it.
        boolean remove_succeeded = parent_node.deleteTreeNode(obj_to_delete);

        if (remove_succeeded) {
            fireTreeStructureChanged(treePath);

            return treePath;

        }
        else {
            return null;
        }

    }


    /**
     * Listeners are called synchronously in registration order. The listener count is read once,
     * before the loop.
     */
    void fireTreeStructureChanged(TreePath path) {
        TreeModelEvent treeEvent = new TreeModelEvent(this, path);

        int num_listeners = listeners.size();
        for (int i = 0; i < num_listeners; i++) {
            ( (TreeModelListener) listeners.elementAt(i)).treeStructureChanged(
                treeEvent);
        }
    }

    // ####################  Start of TreeModel implementation #####################
    public void addTreeModelListener(TreeModelListener listener) {
        // Duplicates are ignored so that a listener gets each event only once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);

    }

    /**
     * No-op: edits passed in through the tree are not applied. Names change only through
     * renameTreeNode.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {

    }

    // get the node's child
    public Object getChild(Object parent, int index) {
        // A parent that is not a TreeNode acts as a leaf: null child, 0 children, index -1, isLeaf
        // true.
        if (parent instanceof TreeNode) {
            return ((TreeNode) parent).getChildAt(index);
        }
        else {
            return null;
        }

    }

    // get parent's total child count
    public int getChildCount(Object parent) {
        if (parent instanceof TreeNode) {
            return ((TreeNode) parent).getChildCount();
        }
        return 0;
    }

    // get a particular child'sIndex
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof TreeNode && child instanceof TreeNode) {
            return ((TreeNode) parent).getIndex( ( (TreeNode) child));
        }
        return -1;
    }

    public Object getRoot() {
        return root;
    }

    public boolean isLeaf(Object node) {
        if (node instanceof TreeNode) {
            return ((TreeNode) node).isLeaf();
        }
        else {
            return true;
        }

    }

    public void removeTreeModelListener(TreeModelListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * A null node fires nothing.
     */
    public void nodeStructureChanged(TreeNode node) {
        if(node != null) {
            fireTreeStructureChanged(new TreePath(getPathToRoot(node)));
        }
    }

    public TreeNode[] getPathToRoot(TreeNode aNode) {
        return getPathToRoot(aNode, 0);
    }


    /**
     * Depth counts nodes from aNode upward. The array is allocated where the climb stops and
     * filled on the way back down. Example: for root->A->B the array has length 3, holding root at
     * 0, A at 1 and B at 2.
     */
    protected TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
        TreeNode[]              retNodes;
	// Check for null, in case someone passed in a null node, or
	// they passed in an element that isn't rooted at root.
        if(aNode == null) {
            // A null node at depth 0 yields null. Past depth 0, the climb ended without reaching
            // root, so the path starts at the topmost ancestor.
            if(depth == 0)
                return null;
            else
                retNodes = new TreeNode[depth];
        }
        else {
            depth++;
            if(aNode == root)
                retNodes = new TreeNode[depth];
            else
                retNodes = getPathToRoot(aNode.getParent(), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }
}
