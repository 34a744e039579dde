/*
 * Each time the popup is about to appear, has the operations panel refresh its menu item states;
 * hiding or canceling does nothing.
 */
package hec.rss.client;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Before the zone popup of the operations tree is shown, enables its items for the selected
 * zone: the guide curve and inactive pool items are off for a zone that already is one, and the
 * inactive pool item is off for a zone with sub zones.
 */
class ZonePopupListener implements PopupMenuListener
{
	/**
	 * Set once at construction; the listener keeps no other state.
	 */
	final JOperationsPanel panel;

	ZonePopupListener(JOperationsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		panel.updateMenuItemStates();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
}
