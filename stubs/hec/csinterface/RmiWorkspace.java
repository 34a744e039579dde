/*
 * Stand-in for the client/server framework's workspace: a folder of an application's files,
 * described by a workspace file, with its file manager, its DSS manager, its data lists and the
 * child workspaces that plug-ins keep in it. Paths given to it may be relative to the
 * workspace folder.
 */
package hec.csinterface;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.WkspExportOptions;
import hec.server.RemoteWrapper;
import hec.util.ExportResults;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public interface RmiWorkspace extends Remote
{
	String getName() throws RemoteException;

	/**
	 * The identifier of the workspace file.
	 */
	Identifier getIdentifier() throws RemoteException;

	void setIdentifier(String user, Identifier id) throws RemoteException;

	String getDescription() throws RemoteException;

	void setDescription(String user, String description) throws RemoteException;

	/**
	 * The title shown to users: the description when there is one, else the name.
	 */
	String getTitleName() throws RemoteException;

	/**
	 * The workspace folder.
	 */
	String getWorkspacePath() throws RemoteException;

	RmiFileManager getFileManager() throws RemoteException;

	/**
	 * The DSS manager of the workspace, wrapped so that it can be handed on.
	 */
	RemoteWrapper getDSSFileManager() throws RemoteException;

	RmiDataListContainer getDataList() throws RemoteException;

	/**
	 * The workspace of a kind that a plug-in keeps inside this one (for example "rss"), opened
	 * the first time it is asked for; null when no workspace class is known for the kind.
	 */
	RmiWorkspace getChildWorkspace(String type) throws RemoteException;

	TimeZone getTimeZone() throws RemoteException;

	/**
	 * The time zone's offset from GMT in hours.
	 */
	int getGmtOffset() throws RemoteException;

	int getUnitSystem() throws RemoteException;

	/**
	 * A setting of the workspace, or null.
	 */
	String getProperty(String key) throws RemoteException;

	boolean isFullPath(String path) throws RemoteException;

	/**
	 * The path made absolute against the workspace folder.
	 */
	String makeAbsolutePath(String path) throws RemoteException;

	/**
	 * The path made relative to the workspace folder when it lies inside it.
	 */
	String getRelativePath(String path) throws RemoteException;

	Identifier openFile(String user, Identifier id) throws RemoteException;

	Identifier openFile(String user, String path) throws RemoteException;

	Identifier newFile(String user, Identifier id) throws RemoteException;

	boolean deleteFile(String user, Identifier id) throws RemoteException;

	boolean copyFile(String user, Identifier from, Identifier to) throws RemoteException;

	/**
	 * The names in a folder of the workspace.
	 */
	String[] list(String directory) throws RemoteException;

	/**
	 * The names in a folder of the workspace that match the pattern ("*" and "?").
	 */
	String[] list(String directory, String pattern) throws RemoteException;

	Vector getRemoteFileIDList(String user, String directory, String pattern) throws RemoteException;

	/**
	 * Adds user to those who have the workspace open.
	 */
	boolean addUser(String user) throws RemoteException;

	/**
	 * The user who holds the workspace for editing, or null.
	 */
	String getLockedBy() throws RemoteException;

	/**
	 * Writes the workspace file.
	 */
	void saveWorkspace(String user) throws RemoteException;

	/**
	 * Removes user from those who have the workspace open.
	 */
	void removeUser(String user) throws RemoteException;

	/**
	 * Whether user has the workspace open.
	 */
	boolean checkUser(String user) throws RemoteException;

	/**
	 * The users who have the workspace open.
	 */
	Vector getUsers() throws RemoteException;

	/**
	 * The user leaves the workspace; when no user is left, its child workspaces are closed and
	 * its loaded managers let go.
	 */
	void closeWorkspace(String user) throws RemoteException;

	/**
	 * Opens the workspace file id names.
	 *
	 * @return the workspace, null when the file is not found
	 */
	RmiWorkspace openWorkspace(Identifier id, String user) throws RemoteException;

	/**
	 * Makes a workspace in a new workspace file id names.
	 *
	 * @return the workspace, null when the file exists or cannot be made
	 */
	RmiWorkspace newWorkspace(Identifier id, String user) throws RemoteException;

	/**
	 * Renames the workspace, when oldName is its name.
	 */
	void changeName(String oldName, String newName) throws RemoteException;

	/**
	 * The path of the workspace file.
	 */
	String getWorkspaceFile() throws RemoteException;

	/**
	 * The kind of workspace (for example "rss").
	 */
	String getWorkspaceType() throws RemoteException;

	/**
	 * Where the workspace is, as a URL.
	 */
	String getUrl() throws RemoteException;

	/**
	 * The title of the workspace this one is a child of (its own when it is none).
	 */
	String getParentTitleName() throws RemoteException;

	/**
	 * The child workspaces opened so far.
	 */
	Vector getOpenChildWorkspaces() throws RemoteException;

	/**
	 * Paths under origPath are taken to be under newPath (the workspace was moved).
	 */
	void addWorkspaceMapping(String origPath, String newPath) throws RemoteException;

	void addCallBack(RmiWkspCallBack callBack) throws RemoteException;

	void removeCallBack(RmiWkspCallBack callBack) throws RemoteException;

	void addWkspCallBack(Serializable callBack) throws RemoteException;

	/**
	 * A handle unique to this call, for a user of the workspace.
	 */
	Serializable createWkspHandle() throws RemoteException;

	/**
	 * A new, empty container of data lists.
	 */
	RmiDataListContainer createDataListContainer() throws RemoteException;

	/**
	 * The managers of the workspace's own kind.
	 */
	ManagerProxyList getManagers() throws RemoteException;

	/**
	 * The workspace's managers become those of managerList.
	 */
	void setManagers(String user, ManagerProxyList managerList) throws RemoteException;

	/**
	 * Lists a manager in the workspace of the kind managerType.
	 */
	void addManager(String managerType, ManagerProxy proxy) throws RemoteException;

	/**
	 * Takes the manager of the file id out of the list of the kind managerType.
	 *
	 * @return false when it was not listed
	 */
	boolean removeManager(String managerType, Identifier id) throws RemoteException;

	void removeManager(String managerType, ManagerProxy proxy) throws RemoteException;

	/**
	 * The manager of the file id of the kind managerType, loaded; null when it is not listed.
	 */
	Manager getManager(String managerType, Identifier id) throws RemoteException;

	/**
	 * Renames the manager of the index in the kind wkspName; a new file id, when given, is
	 * where it is written from then on.
	 *
	 * @return true when it was renamed and written
	 */
	boolean renameManager(String wkspName, String oldManagerName, String newManagerName, int managerIndex,
		Identifier id) throws RemoteException;

	/**
	 * The first index no manager of the workspace has.
	 */
	int getNextManagerIndex() throws RemoteException;

	/**
	 * The order the managers are shown in.
	 */
	List getManagerOrder() throws RemoteException;

	boolean setManagerOrder(String user, List managerOrderList) throws RemoteException;

	/**
	 * When the managers of the workspace id names were last changed.
	 */
	long getManagersModifiedTime(Identifier workspaceID) throws RemoteException;

	boolean setManagersModifiedTime(String user, Identifier workspaceID, long newTime) throws RemoteException;

	/**
	 * Copies a model alternative of this workspace into the workspace file wkspName in
	 * the folder wkspPath.
	 *
	 * @return the alternative as listed there
	 * @throws IllegalArgumentException when the alternative or the workspace is not found
	 */
	AltItem copyModelAltTo(String wkspPath, String wkspName, String modelName, AltItem newAlt, String user)
		throws IllegalArgumentException, RemoteException;

	/**
	 * The DSS pathnames the time series sets of the model kind read.
	 */
	Vector getModelInputPathnames(String modelKey) throws RemoteException;

	/**
	 * The map layers of the workspace (MapIdentifiers).
	 */
	Vector getMaps() throws RemoteException;

	boolean setMaps(String user, Vector newMaps) throws RemoteException;

	boolean addMap(String title, MapIdentifier mapId) throws RemoteException;

	boolean removeMap(String title, MapIdentifier mapId) throws RemoteException;

	/**
	 * The extents of the workspace's map.
	 */
	WorldRect getExtents() throws RemoteException;

	boolean setExtents(String user, WorldRect extents) throws RemoteException;

	boolean getGrowToExtents() throws RemoteException;

	boolean setGrowToExtents(String user, boolean grow) throws RemoteException;

	CoordinateInfo getCoordSys() throws RemoteException;

	boolean setCoordSys(String user, CoordinateInfo info) throws RemoteException;

	/**
	 * The quality colors of the map's icons, as a text.
	 */
	String getIconQualityInformation() throws RemoteException;

	void setIconQualityInformation(String qualityStr) throws RemoteException;

	/**
	 * The last error set, or null.
	 */
	String getError() throws RemoteException;

	void setError(String user, String error) throws RemoteException;

	/**
	 * Runs the command in the workspace folder.
	 *
	 * @return true when it ran and ended with exit code 0
	 */
	boolean exec(String cmd) throws RemoteException;

	/**
	 * Writes the workspace to disk.
	 */
	ExportResults export(WkspExportOptions options) throws RemoteException;

	/**
	 * The workspace server's clock, in milliseconds.
	 */
	long getCurrentTime() throws RemoteException;

	/**
	 * The workspace server's line separator.
	 */
	String lnSeparator() throws RemoteException;
}
