/*
 * Remote workspace interface of type "autorss" that adds a working-directory setter to the RSS
 * workspace calls.
 */
package hec.rss;

import java.rmi.RemoteException;

public interface AutoLoadRssRmiWorkspace extends RssRmiWorkspace {
	public static final String WKSP_TYPE = "autorss";

	public void setWorkingDirectory(String path)
	throws RemoteException;
}
