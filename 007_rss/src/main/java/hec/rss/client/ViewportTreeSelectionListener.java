/*
 * Keeps the plot dialog's viewport and axis controls in step with the selected node in the
 * selected-variables tree. Each branch sets all five controls, so no enabled state is left over
 * from an earlier selection.
 */
package hec.rss.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Updates the plot variables dialog's menu items and buttons
 *  for the selection in the selected-variables tree.
 */
class ViewportTreeSelectionListener
	implements TreeSelectionListener
{
	final SelectPlotVariablesJDialog dialog;
	
	ViewportTreeSelectionListener(SelectPlotVariablesJDialog dlg)
	{
		dialog = dlg;
	}
	
	public void valueChanged(TreeSelectionEvent evt)
	{
		//enable/disable the different panes/buttons
		//based on the selection
		TreePath path = dialog._selectedTree.getSelectionPath();
		// With nothing selected, every control is disabled.
		if (path == null)
		{
			dialog._removeViewportMenuItem.setEnabled(false);
			dialog._addAxisMenuItem.setEnabled(false);
			dialog._removeAxisMenuItem.setEnabled(false);
			dialog._spinPanel.setEnabled(false);
			dialog._removeButton.setEnabled(false);
		}
		else
		{
			Object obj = path.getLastPathComponent();
			// A viewport node allows removing the viewport, adding an axis and using the spin
			// panel, but not removing an axis or a variable.
			if (obj instanceof SelectPlotVariablesJDialog.ViewportNode)
			{
				dialog._removeViewportMenuItem.setEnabled(true);
				dialog._addAxisMenuItem.setEnabled(true);
				dialog._removeAxisMenuItem.setEnabled(false);
				dialog._spinPanel.setEnabled(true);
				dialog._removeButton.setEnabled(false);
			}
			else if (obj instanceof SelectPlotVariablesJDialog.AxisNode)
			{
				dialog._removeViewportMenuItem.setEnabled(false);
				dialog._addAxisMenuItem.setEnabled(false);
				dialog._removeAxisMenuItem.setEnabled(true);
				// For an axis, the spin panel is enabled only when the axis's parent node has more
				// than one child; e.g. a parent with two axes enables it, and one with a single
				// axis does not.
				dialog._spinPanel.setEnabled(((SelectPlotVariablesJDialog.AxisNode)obj).getParent().getChildCount() > 1);
				dialog._removeButton.setEnabled(false);
			}
			else
			{
				// Any other node type enables only the remove button.
				dialog._removeViewportMenuItem.setEnabled(false);
				dialog._addAxisMenuItem.setEnabled(false);
				dialog._removeAxisMenuItem.setEnabled(false);
				dialog._spinPanel.setEnabled(false);
				dialog._removeButton.setEnabled(true);
			}
		}
	}
}
