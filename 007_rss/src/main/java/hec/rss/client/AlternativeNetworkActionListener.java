package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates every action to the editor's displayNetworkInModule.
 */
class AlternativeNetworkActionListener implements ActionListener
{
	final AlternativeEditor editor;
	AlternativeNetworkActionListener( AlternativeEditor editor ){
		this.editor = editor;
	}
	/* ***
	 * Doc Name: actionPerformed method
	 *
	 * Description: Displays the network in its module
	 *
	 * ***/
	public void actionPerformed( ActionEvent e )
	{
		editor.displayNetworkInModule();
	}
}
