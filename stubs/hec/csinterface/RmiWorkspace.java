/*
 * Stand-in for the client/server framework's workspace: a folder of an application's files,
 * described by a workspace file, with its file manager, its DSS manager, its data lists and the
 * child workspaces that plug-ins keep in it. Paths given to it may be relative to the
 * workspace folder.
 */
package hec.csinterface;

import hec.io.Identifier;
import hec.server.RemoteWrapper;

import java.rmi.Remote;
import java.rmi.RemoteException;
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
}
