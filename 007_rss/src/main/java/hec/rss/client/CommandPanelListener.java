/*
 * Handles the SummaryReportCollectionOptionsEditor's command buttons. Cancel sets the canceled
 * flag and hides the editor. OK saves the editor first, then clears the flag and hides it. Any
 * other event ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CommandPanelListener implements ButtonCmdPanelListener
{
	final SummaryReportCollectionOptionsEditor editor;

	CommandPanelListener(SummaryReportCollectionOptionsEditor summaryreportcollectionoptionseditor)
	{
		editor = summaryreportcollectionoptionseditor;
	}

	public void buttonCmdActionPerformed(ActionEvent actionevent)
	{
		switch (actionevent.getID())
		{
		case 4: // cancel
			SummaryReportCollectionOptionsEditor.setCanceled(editor, true);
			editor.setVisible(false);
			break;

		case 8: // ok
			editor.save();
			SummaryReportCollectionOptionsEditor.setCanceled(editor, false);
			editor.setVisible(false);
			break;
		}
	}
}
