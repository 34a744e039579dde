/*
 * Saves the storage card's fields whenever a watched component loses focus permanently; temporary
 * focus losses leave the fields unsaved. Gaining focus does nothing.
 */
package hec.rss.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class JStorageCardFocusListener implements FocusListener
{

JStorageCardFocusListener(JStorageCardPanel panel)
{
	super();
	this.panel = panel;
}
final JStorageCardPanel panel;

public void focusGained(FocusEvent e)
{
}

public void focusLost(FocusEvent e)
{
	if( !e.isTemporary())
	{
		JStorageCardPanel.saveStorageFields( panel );
	}
}
}
