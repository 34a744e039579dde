/*
 * A map action that passes each action event on to its glyph's findAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RssSystemGlyphFindAction extends AbstractAction
{
final RssSystemGlyph glyph;

RssSystemGlyphFindAction(RssSystemGlyph glyph)
{
	this.glyph = glyph;
}


public void actionPerformed(ActionEvent e)
{
	glyph.findAction();
}
}
