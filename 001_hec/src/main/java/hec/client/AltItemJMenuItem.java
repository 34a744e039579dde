/*
 * Menu item that holds an AltItem fixed at construction, so the code handling the item can tell
 * which alternative it stands for.
 */
package hec.client;

import javax.swing.JMenuItem;

import hec.model.AltItem;

/**
 * A menu item that stands for one model alternative of a simulation run; the node that handles
 * the item reads the alternative back from it.
 */
public class AltItemJMenuItem extends JMenuItem
{
	private final AltItem _altItem;

	public AltItemJMenuItem(String text, AltItem altItem)
	{
		super(text);
		_altItem = altItem;
	}

	public AltItem getAltItem()
	{
		return _altItem;
	}
}
