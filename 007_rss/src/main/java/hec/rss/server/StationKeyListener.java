/*
 * Key listener that forwards key presses and typed keys to the JnctInfo panel's handlers; key
 * releases are ignored and never reach the panel.
 */
package hec.rss.server;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keys in the junction's station field mark the junction info modified.
 */
class StationKeyListener
	implements KeyListener
{
	final JnctInfo panel;

	StationKeyListener(JnctInfo p)
	{
		this.panel = p;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		this.panel.onKeyPressed(e);
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		this.panel.onKeyTyped(e);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	}
}
