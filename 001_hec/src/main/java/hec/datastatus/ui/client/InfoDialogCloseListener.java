/*
 * Hides the info dialog when its OK button fires an action, and ignores actions from any other
 * source.
 */
package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	class InfoDialogCloseListener implements ActionListener
	{
		final StatusClient.InfoDialog d;
		InfoDialogCloseListener(StatusClient.InfoDialog d)
		{
			this.d = d;
		}
		public void actionPerformed(ActionEvent evt)
		{
			// The source is compared by identity against the dialog's own OK button.
			if (evt.getSource() ==StatusClient.InfoDialog.getOkButton(d))
			{
				d.setVisible(false);
			}
		}
	}
