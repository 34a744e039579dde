/*
 * Reports each expansion and collapse of the operations tree to the panel's treeNodeExpanded,
 * passing the node path with true on expand and false on collapse.
 */
package hec.rss.client;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class OperationsTreeExpansionListener implements TreeExpansionListener {

  OperationsTreeExpansionListener(JOperationsPanel panel) {
    this.panel = panel;
  }

  @Override
  public void treeExpanded(TreeExpansionEvent event) {
    this.panel.treeNodeExpanded(event.getPath(), true);
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent event) {
    this.panel.treeNodeExpanded(event.getPath(), false);
  }

  final JOperationsPanel panel;
}
