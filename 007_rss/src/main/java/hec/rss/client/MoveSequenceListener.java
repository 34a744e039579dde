package hec.rss.client;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.list.RmaListModel;

// handles the move up and move down buttons
class MoveSequenceListener implements java.awt.event.ActionListener {
	final ReleaseAllocationPanel.AllocationPanel.SequentialPanel _sequentialPanel;

	MoveSequenceListener(ReleaseAllocationPanel.AllocationPanel.SequentialPanel sequentialPanel) {
		_sequentialPanel = sequentialPanel;
	}


	public void actionPerformed(java.awt.event.ActionEvent e) {
		int selected = ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(_sequentialPanel).getSelectedIndex();
		if(selected == -1) {
			ReleaseAllocationPanel.AllocationPanel.SequentialPanel.refreshSpinButtons(_sequentialPanel); // ui cleanup
			return;
		}

		// Selection is cleared before the bounds checks, so a refused move also leaves the list
		// with nothing selected.
		ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(_sequentialPanel).getSelectionModel().clearSelection();	// so selection doesn't move with element

		boolean isUp = (e.getSource() == ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getSpinUpButton(_sequentialPanel));	// if not up then down

		RmaListModel model = (RmaListModel) ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(_sequentialPanel).getModel();

		if(isUp && selected < 1) return;	// can't move up if already first
		if(!isUp && selected == model.size()-1)	return;	// can't move down if at end

		// by this point legal operation has been clicked, so perform it
		Object selected_item = model.elementAt(selected);
		model.removeElementAt(selected);
		// Example with A,B,C and B (index 1) selected: removing B gives A,C. Down inserts at 2,
		// giving A,C,B. Up inserts at 0, giving B,A,C.
		if(isUp) {	// since item is removed before insert, index works with down, but needs adjustment for up
			selected--;
		}
		else { // move down
			selected++;
		}
		model.insertElementAt(selected_item, selected);


		ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(_sequentialPanel).setModel(model);


		// re-select the tree node after the structure change
		TreePath parentPath = ReleaseAllocationPanel.getTree(_sequentialPanel.allocationPanel.releaseAllocationPanel).getSelectionPath();
		// The node gets the panel's current allocation before the tree is notified, so listeners
		// see the new order.
		ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getNode(_sequentialPanel).setReleaseAllocation(_sequentialPanel.getReleaseAllocation());
		((DefaultTreeModel)ReleaseAllocationPanel.getTree(_sequentialPanel.allocationPanel.releaseAllocationPanel).getModel()).nodeStructureChanged(ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getNode(_sequentialPanel));

		_sequentialPanel.allocationPanel.releaseAllocationPanel.expandAllTreeNodes();

		//if there are no children left
		TreeNode parentNode = (TreeNode)parentPath.getLastPathComponent();
		// If the selected node has no children, its parent is selected instead.
		if (parentNode != null && parentNode.getChildCount() == 0)
			parentPath = parentPath.getParentPath();
		ReleaseAllocationPanel.getTree(_sequentialPanel.allocationPanel.releaseAllocationPanel).setSelectionPath(parentPath);

		ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(_sequentialPanel).setSelectedValue(selected_item, true); // keep the moved element selected
		ReleaseAllocationPanel.AllocationPanel.SequentialPanel.getOutletList(_sequentialPanel).revalidate();

		_sequentialPanel.allocationPanel.releaseAllocationPanel.setModified(true);
	}
}
