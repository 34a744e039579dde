/*
 * Passes window-closing events to the ExistingRuleDlg held at construction, calling its
 * closeWindow with the original event.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExistingRuleDialogWindowAdapter extends WindowAdapter
{
	// ------------------------------------------------------------------------
	// delegates follow
	// ------------------------------------------------------------------------

	final ExistingRuleDlg dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	ExistingRuleDialogWindowAdapter(ExistingRuleDlg erd)
	{
		super();
		dialog = erd;
	}

	public void windowClosing(WindowEvent e)
	{
		// Only events raised by this exact dialog instance are forwarded; any other source leaves
		// the call a no-op.
		if (e.getSource() == dialog)
		{
			dialog.closeWindow(e);
		}
	}
}
