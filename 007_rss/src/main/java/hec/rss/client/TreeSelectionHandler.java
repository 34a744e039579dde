/*
 * Shows the function string of the selected script tree node in the rule panel's function
 * description text, clearing that text first on every selection change.
 */
package hec.rss.client;

import hec.script.ScriptTreeNode;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener
{
	final ScriptOpRulePanel rulePanel;
	final JTree tree;
	final ScriptOpRulePanel.ScriptPanel scriptPanel;

	TreeSelectionHandler(ScriptOpRulePanel.ScriptPanel scriptpanel, ScriptOpRulePanel scriptoprulepanel, JTree jtree)
	{
		scriptPanel = scriptpanel;
		rulePanel = scriptoprulepanel;
		tree = jtree;
	}

	public void valueChanged(TreeSelectionEvent treeselectionevent)
	{
		// Clearing comes before the checks, so an empty selection or a node that is not a
		// ScriptTreeNode leaves the text blank instead of showing the previous node's string.
		ScriptOpRulePanel.getFuncDescTxt(scriptPanel.rulePanel).setText("");
		TreePath treepath = tree.getSelectionPath();
		if (treepath == null)
		{
			return;
		}
		Object obj = treepath.getLastPathComponent();
		if (obj instanceof ScriptTreeNode)
		{
			ScriptTreeNode scripttreenode = (ScriptTreeNode)obj;
			ScriptOpRulePanel.getFuncDescTxt(scriptPanel.rulePanel).setText(scripttreenode.getFunctionString());
		}
	}
}
