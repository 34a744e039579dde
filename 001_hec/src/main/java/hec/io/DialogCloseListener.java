/*
 * Hides and then disposes the dialog it was built with whenever it receives an action event, which
 * releases the dialog's window resources.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener
{
	final FilePropertiesJDialog dialog;
	
	DialogCloseListener(FilePropertiesJDialog dialog)
	{
		this.dialog=dialog;
	}
	
	public void actionPerformed(ActionEvent evt)
	{	
		dialog.setVisible(false);
		dialog.dispose();
	}
};
