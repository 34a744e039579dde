/*
 * Shows the function syntax of the script tree node selected in the tree in the parent panel's
 * syntax field.
 */
package hec.rss.client;

import hec.script.ScriptTreeNode;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class ScriptBuilderTreeSelectionListener implements TreeSelectionListener
{
	final StateVariableDialog dialog;
	final JTree tree;
	final ScriptBuilderPanel panel;
		
	ScriptBuilderTreeSelectionListener(ScriptBuilderPanel panel, StateVariableDialog dialog, JTree tree)
	{
		this.panel = panel;
		this.dialog = dialog;
		this.tree = tree;	
	}
	
	public void valueChanged(TreeSelectionEvent e)
	{
		((ScriptBuilderPanel.getParentPanel(panel)).getFunctionSyntaxTxt()).setText("");
		// The field is cleared first, so an empty selection, or a node that is not a
		// ScriptTreeNode, leaves it blank instead of keeping the previous node's syntax.
		TreePath tp = tree.getSelectionPath();
		
		if (tp == null) {
			return;
		}
		
		Object o = tp.getLastPathComponent();
		if (o instanceof ScriptTreeNode) {
			ScriptTreeNode node = (ScriptTreeNode)o;
			(ScriptBuilderPanel.getParentPanel(panel).getFunctionSyntaxTxt()).setText(node.getFunctionString());
		}
	}
}
