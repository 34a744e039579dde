package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public interface PluginSettings extends java.lang.Cloneable
{
	/**
	 * Every write must end with this tag on its own line so a reader knows where the plugin's
	 * block stops.
	 */
	public static final String END_OPTIONS_TAG = "PluginSettingsEnd";
	
	/**
	 * In the realm of a ResSimAlternative this is an object that can persist
	 * itself to disk. This method allows the object state to persist itself
	 * to disk.
	 * 
	 * NOTE: the write is responsible for writing the ending option tag.
	 * This function may write any number of lines but should write ending
	 * token on its own line.
	 * 
	 * @param bw is a valid buffered writer to out put stream. It will
	 * be should always be valid, but should never be null.
	 */
	public void write(BufferedWriter bw) throws IOException;

	/**
	 * In the realm of a ResSimAlternative this is an object that can load
	 * itself onto a ResSimAlternative. As such, this method allows any
	 * writer to write options associated to themselves.
	 * 
	 * @param br The buffered reader to read from. NEVER null and always valid
	 */
	public boolean load(BufferedReader br)throws IOException;

	/**
	 *	For items that persist themselves, sometimes they need access to
	 * the calling class. This is a way to make that happen
	 */
	public void setAlternative(RssAlt alt);

	/**
	 * This is called immediately prior to compute.  Take time to reset
	 * your reporting file. Also, if you are responsible for adding 
	 * TSProxies to the ResSimAlternative, this is the time to do it.
	 */
	public void initCompute(RssAlt alt);

}
