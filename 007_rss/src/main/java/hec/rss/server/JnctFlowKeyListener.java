/*
 * Relays keystrokes in the junction's local flow table to the JnctLocalFlow panel.
 */
package hec.rss.server;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys in the junction's local flow table: a typed key marks the table modified, Escape drops
 * the cell being edited without keeping its value.
 */
class JnctFlowKeyListener
	extends KeyAdapter
{
	final JnctLocalFlow panel;

	JnctFlowKeyListener(JnctLocalFlow p)
	{
		this.panel = p;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Escape is tested in keyPressed because AWT sets key codes on pressed events, while typed
		// events carry only the character.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			this.panel.cancelEditing();
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		this.panel.markModified(e);
	}
}
