/*
 * Hides the info dialog when Enter is typed while its OK button has focus, giving keyboard users
 * the same close path as clicking OK.
 */
package hec.datastatus.ui.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

	class InfoDialogEnterKeyListener implements KeyListener
	{
		final StatusClient.InfoDialog d;
		InfoDialogEnterKeyListener(StatusClient.InfoDialog d)
		{
			this.d = d;
		}
		public void keyPressed(KeyEvent e)
		{
		}
		public void keyReleased(KeyEvent e)
		{
		}
		public void keyTyped(KeyEvent e)
		{
			// Both conditions must hold, so Enter typed in any other component leaves the dialog
			// open.
			if (e.getSource() == StatusClient.InfoDialog.getOkButton(d)
			 && e.getKeyChar()=='\n')
			{
				d.setVisible(false);
			}
		}
	}
