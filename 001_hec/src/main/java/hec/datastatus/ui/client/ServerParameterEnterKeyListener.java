/*
 * Hides the server parameter dialog when Enter is typed while its OK button has focus. It does not
 * call connectFromFields, so unlike clicking OK, Enter does not start a connection.
 */
package hec.datastatus.ui.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

	class ServerParameterEnterKeyListener implements KeyListener
	{
		final StatusClient.ServerParameterDialog d;
		ServerParameterEnterKeyListener(StatusClient.ServerParameterDialog d)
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
			if (e.getSource() ==StatusClient.ServerParameterDialog.getOkButton(d)
			 && e.getKeyChar()=='\n')
			{
				d.setVisible(false);
			}
		}
	}
