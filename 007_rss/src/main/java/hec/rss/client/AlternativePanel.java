/*
 * Contract for an alternative editor tab: fill from an object, save into an RssAlt, clear, enable,
 * name the tab, track modification.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import rma.lang.Modifiable;

public interface AlternativePanel extends Modifiable
{
	public void fillPanel(NamedType tab);
	public boolean savePanel(RssAlt res);
	public void setSystem(RssSystem network);
	public void setEnabled(boolean enabled);
	public String getTabname();
	public void clearPanel ();

}
