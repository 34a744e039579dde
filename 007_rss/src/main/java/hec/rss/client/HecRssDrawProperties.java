/*
 * Holds the drawing properties read from the "rss/hec.rssdraw.properties" file through the
 * remote-properties base class. It provides no built-in defaults, and other code can merge extra
 * string key/value pairs into it.
 */
package hec.rss.client;

import hec.properties.HECRemoteProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public	class	HecRssDrawProperties
extends	HECRemoteProperties
{
	private static String	_filename = "rss/hec.rssdraw.properties";
	
	/*------------------ constructors ------------------*/
	public HecRssDrawProperties() 
	{
		super(_filename);
	}
	
	public	HecRssDrawProperties(int retryCount)
	{
		super(_filename, retryCount);
	}

	/*----------------- HecRssDrawProperties ----------------*/

	public Properties createProperties(Properties p) 
	{
		// no defaults
		return p;
	}

	/**
	 * Copies every entry of the table into the inherited properties, overwriting any existing key.
	 * Each key and value must be a String, or the cast throws ClassCastException.
	 */
	public void addProperties(Hashtable table)
	{
		for (Enumeration keys = table.keys(); keys.hasMoreElements() ;) 
		{
			String key = (String)keys.nextElement();
			String value = (String)table.get(key);
			properties.put(key, value);
		}
	}
}
