/*
 * Loads "hec.rss.properties" through the remote-properties base class and supplies defaults: one
 * server and a default address for the RMI server.
 */
package hec.rss.client;

import hec.properties.HECRemoteProperties;

import java.util.Properties;

public class HecRssProperties
extends HECRemoteProperties
{
    private static String	_filename = "hec.rss.properties";
    
    public HecRssProperties()
    {
        super(_filename);
    }
    
	public Properties createProperties(Properties p)
	{
	    // Default property values
        p.put("numberOfServers", "1");
        p.put("hec.rss.server.RssRMIServer", "//:8089/RssServer");
        return p;
	}
}
