/*
 * Forwards every action event to browseOracle on the properties dialog given at construction,
 * ignoring the event's contents.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TsNodeBrowseOracleListener implements ActionListener 
{
	final TsNodePropertiesJDialog propertiesDialog;

	TsNodeBrowseOracleListener (TsNodePropertiesJDialog tsNodeDialog)
	{
		propertiesDialog = tsNodeDialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		propertiesDialog.browseOracle();
	} 
}
