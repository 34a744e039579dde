/*
 * Acts as a collapse gate for the operations tree: expansion always proceeds, while each collapse
 * is checked against the user object of the last node in the path.
 */
package hec.rss.client;

import hec.rss.model.StorageZone;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

class OperationsTreeWillExpandListener implements TreeWillExpandListener {

  OperationsTreeWillExpandListener(JOperationsPanel panel) {
    this.panel = panel;
  }

  @Override
  public void treeWillExpand(TreeExpansionEvent event) {}

  @Override
  public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    TreePath path = event.getPath();
    // A null path has no node to check, so the collapse proceeds.
    if (path == null) {
      return;
    }

    // Storage zone nodes may not be collapsed.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    if (node != null && node.getUserObject() instanceof StorageZone) {
      // Throwing ExpandVetoException makes the tree cancel the collapse and keep the node open.
      throw new ExpandVetoException(event);
    }
  }

  final JOperationsPanel panel;
}
