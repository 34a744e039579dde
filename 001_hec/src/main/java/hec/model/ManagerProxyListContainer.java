/*
 * Lets a ManagerProxyList reach the managers of other kinds of workspace through one object, each
 * call choosing the kind by its workspace name. Lists forward lookups, opens and saves here when a
 * call names a kind other than their own. ManagerProxyListManager implements it on local files.
 * openManagerByName and getCommonDataList take the class name before the workspace name, unlike
 * the other methods.
 */
package hec.model;

import hec.io.Identifier;
import hec.server.RemoteWrapper;

/**
 * A workspace: it keeps the managers of each kind of workspace (the simulation program's
 * "rss", a plug-in's own) in a ManagerProxyList and opens, creates, saves and lets go of
 * them by kind.
 */
public interface ManagerProxyListContainer
{
	/**
	 * @return the list of the managers of the kind of workspace
	 */
	public ManagerProxyList getManagerProxyList(String workspaceName);

	/**
	 * Returns the proxy of the class and index in that kind's list, null when there is none.
	 */
	public ManagerProxy getManagerProxy(String workspaceName, String className, int index);

	/**
	 * @return a new manager of the class, listed in the kind of workspace
	 */
	public Manager newManager(String workspaceName, String className);

	/**
	 * @return the manager of the file, loaded; null when it cannot be
	 */
	public Manager openManager(String workspaceName, Identifier id);

	/**
	 * @return the manager of the class and index, loaded; null when there is none
	 */
	public Manager openManager(String workspaceName, String className, int index);

	/**
	 * @return the manager of the class with the name, loaded; null when there is none
	 */
	public Manager openManagerByName(String className, String workspaceName, String name);

	/**
	 * Writes the manager to its file.
	 */
	public boolean saveManager(String workspaceName, Manager manager);

	/**
	 * Lets go of the manager of the file for one of its users.
	 */
	public void unloadManager(String workspaceName, Identifier id);

	/**
	 * @return the common data list of the class
	 */
	public CommonDataList getCommonDataList(String className, String workspaceName);

	/**
	 * @return the unit system of the workspace (1 English, 2 SI)
	 */
	public int getUnitSystem();

	/**
	 * @return the workspace server object, wrapped; null when there is none
	 */
	public RemoteWrapper getWorkspace();
}
