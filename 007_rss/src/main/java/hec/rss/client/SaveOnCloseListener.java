package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
* the window listener implementation that asks whether to save modified data
* when the dialog is closed
*/
class SaveOnCloseListener extends WindowAdapter
{
	final RssSimEditDialog dialog;

	SaveOnCloseListener(RssSimEditDialog editdialog)
	{
		super();
		dialog = editdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		// The prompt appears only when the dialog reports unsaved changes. An unmodified dialog
		// closes without asking.
		if(dialog.isModified())
		{
			int result = JOptionPane.showConfirmDialog(dialog, "Compute Options have changed. Save Changes?", "Save Changes", JOptionPane.YES_NO_OPTION);
			// Only an explicit No skips the save. Dismissing the prompt returns CLOSED_OPTION,
			// which falls through to saveForm.
			if(result == JOptionPane.NO_OPTION)
				return;
			dialog.saveForm();
		}
	}
}
