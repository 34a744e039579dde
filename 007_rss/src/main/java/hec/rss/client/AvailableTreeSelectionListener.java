package hec.rss.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Enables the plot variables dialog's add button
 *  when a variable is selected in the available tree.
 */
class AvailableTreeSelectionListener
	implements TreeSelectionListener
{
	final SelectPlotVariablesJDialog dialog;
	
	AvailableTreeSelectionListener(SelectPlotVariablesJDialog dlg)
	{
		dialog = dlg;
	}
	
	public void valueChanged(TreeSelectionEvent evt)
	{
		TreePath path = dialog._availableTree.getSelectionPath();
		
		if (path == null)
		{
			dialog._addButton.setEnabled(false);
			return;
		}
		
		// A non-variable selection leaves the add button as it was rather than disabling it.
		if (path.getLastPathComponent() instanceof SelectPlotVariablesJDialog.VariableNode)
		{
			dialog._addButton.setEnabled(true);
		}
	}
}
