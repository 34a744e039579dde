/*
 * Maps the command panel's button commands to the export dialog's actions.
 */
package hec.watershed.client;

import rma.swing.ButtonCmdPanel;
import rma.swing.CmdPanelListener;

/**
 * The OK and Cancel buttons of the export dialog: OK exports the ticked layers and closes the
 * dialog when all of them were written; Cancel closes it.
 */
class ExportCmdPanelListener implements CmdPanelListener
{
	private final ExportStudyProjectsDialog _dialog;

	ExportCmdPanelListener(ExportStudyProjectsDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void cmdPanelCmdPerformed(String cmd)
	{
		if (ButtonCmdPanel.CMD_OK.equals(cmd))
		{
			// A false result from exportData keeps the dialog open with its settings.
			if (_dialog.exportData())
			{
				_dialog.setVisible(false);
				_dialog.dispose();
			}
		}
		else if (ButtonCmdPanel.CMD_CANCEL.equals(cmd) || ButtonCmdPanel.CMD_CLOSE.equals(cmd))
		{
			// Close is handled like Cancel; any other command is ignored.
			_dialog.setVisible(false);
			_dialog.dispose();
		}
	}
}
