package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Passes a permanent focus loss on a date field to the panel. */
class ConditionalPanelFocusListener extends FocusAdapter
{

ConditionalPanelFocusListener( ConditionalPanel panel )
{
	this.panel = panel;
}
final ConditionalPanel panel;
public void focusLost( FocusEvent e )
{
	// Temporary losses, such as switching windows, do not count as finishing the field edit.
	if( e.isTemporary()) return;//temporary loss of focus

	panel.valueDateFldChanged( e.getSource());
}
}
