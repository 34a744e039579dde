/*
 * Keeps the selected water account node in step with the tree's lead selection and offers Rename,
 * Delete and New actions that reach the editor only while such a node is selected. The actions are
 * registered in the tree's ActionMap under their names and are also handed out through the static
 * getters. A mouse adapter built on this tree is attached at construction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree that keeps its own selected WaterAccountTreeNode and exposes Rename, Delete and New actions
 * that forward to the editor it was built with.
 */
public class WaterAccountTree extends JTree implements TreeSelectionListener {

	protected TreePath _selectedTreePath = null;
	protected WaterAccountTreeNode _selectedNode = null;
	private Action _renameAction;
	private Action _deleteAction;
	private Action _newAction;
	/**
	 * Static, so it is shared by every tree and holds the editor of the most recently built one;
	 * the actions call the editor captured when their own tree was built.
	 */
	protected static WaterAccountSetEditor _editor;

	public WaterAccountTree(WaterAccountSetEditor editor) {
		this.addTreeSelectionListener(this);
		_editor = editor;
		final WaterAccountSetEditor ownEditor = editor;
		// A non-null tooltip text, even an empty one, registers the tree with the Swing
		// ToolTipManager, so tooltips can be shown for it.
		this.setToolTipText("");
		_renameAction = new AbstractAction("Rename") {
			public void actionPerformed(ActionEvent e) {
				if(getSelectedNode() == null) return;
				ownEditor.renameWaterAccount();
			}
		};
		this.getActionMap().put("Rename", _renameAction);
		_deleteAction = new AbstractAction("Delete") {
			public void actionPerformed(ActionEvent e) {
				if(getSelectedNode() == null) return;
				ownEditor.deleteWaterAccount();
			}
		};
		this.getActionMap().put("Delete", _deleteAction);
		_newAction = new AbstractAction("New") {
			public void actionPerformed(ActionEvent e) {
				if(getSelectedNode() == null) return;
				ownEditor.newWaterAccount();
			}
		};
		this.getActionMap().put("New", _newAction);
		addListeners();
	}


	public void addListeners() {
		this.addMouseListener(new WaterAccountTreeMouseAdapter(this));
	}

	public WaterAccountTreeNode getSelectedNode() {
		
		return _selectedNode;
	}

	public void valueChanged(TreeSelectionEvent e) {
		// The lead path is null when the selection is cleared. A node that is not a
		// WaterAccountTreeNode also leaves no selected node, so the actions then do nothing.
		_selectedTreePath = e.getNewLeadSelectionPath();
		if(_selectedTreePath == null) {
			_selectedNode = null;
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)_selectedTreePath.getLastPathComponent();
		if (node instanceof WaterAccountTreeNode) 
		{
			_selectedNode = (WaterAccountTreeNode)node;
		} 
		else
		{
			_selectedNode = null;
		}
	}
	static Action getRenameAction(WaterAccountTree tree){
		return tree._renameAction;
	}
	static Action getDeleteAction(WaterAccountTree tree){
		return tree._deleteAction;
	}
	static Action getNewAction(WaterAccountTree tree){
		return tree._newAction;
	}
}
