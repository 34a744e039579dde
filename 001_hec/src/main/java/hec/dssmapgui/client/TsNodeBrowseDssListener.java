/*
 * Forwards every action event to browseDSS on the properties dialog given at construction,
 * ignoring the event's contents.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TsNodeBrowseDssListener implements ActionListener 
{
	final TsNodePropertiesJDialog propertiesDialog;

	TsNodeBrowseDssListener (TsNodePropertiesJDialog tsNodeDialog)
	{
		propertiesDialog = tsNodeDialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		propertiesDialog.browseDSS();
	} 
}
