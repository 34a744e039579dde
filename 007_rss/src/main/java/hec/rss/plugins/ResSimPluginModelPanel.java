/*
 * Calls a plug-in model panel answers: refreshing an alternative item list, and creating or
 * deleting the plug-in alternative tied to an RSS alternative.
 */
package hec.rss.plugins;

import hec.model.AltItem;
import hec.rss.model.RssAlt;

import java.util.Vector;

public interface ResSimPluginModelPanel {
	
    public boolean updateAltItemList(Vector<AltItem> rssAltList);

	//ModelAlt Managing	
    public boolean createPluginAlternative(RssAlt alternative);
    public void deleteAltManager(RssAlt alternative);

}
