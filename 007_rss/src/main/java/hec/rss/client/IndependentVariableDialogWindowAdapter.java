/*
 * Turns closing of an IndependentVariableDialog's window into a cancel: it marks the dialog
 * canceled through a static setter, then hides it with setVisible(false).
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IndependentVariableDialogWindowAdapter extends WindowAdapter
{
	final IndependentVariableDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	IndependentVariableDialogWindowAdapter(IndependentVariableDialog dlg)
	{
		super();
		dialog = dlg;
	}

	public void windowClosing(WindowEvent e)
	{
		// The flag is set before hiding, so code that resumes once the dialog is hidden already
		// sees it as canceled.
		IndependentVariableDialog.setCanceled(dialog, true);
		dialog.setVisible(false);
	}
}
