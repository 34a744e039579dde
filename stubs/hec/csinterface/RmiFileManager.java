/*
 * Stand-in for the client/server framework's file manager: the files of a workspace, on the
 * machine that keeps them. It opens and creates files (handing back identifiers whose file
 * gives access to the content), lists, copies and deletes them, keeps the locks users hold on
 * them and runs processes there.
 */
package hec.csinterface;

import hec.io.FileLock;
import hec.io.Identifier;
import hec.io.ProcessOutput;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RmiFileManager extends Remote
{
	/**
	 * Opens the file id names.
	 *
	 * @return a copy of id whose file gives access to the content, or null when there is no
	 * such file
	 */
	Identifier openFile(String user, Identifier id) throws RemoteException;

	/**
	 * Creates the file id names, with the folders above it (a folder when id is one).
	 *
	 * @return a copy of id whose file gives access to the content, or null when the file is
	 * there already or cannot be made
	 */
	Identifier newFile(String user, Identifier id) throws RemoteException;

	boolean fileExists(String path) throws RemoteException;

	boolean fileExists(Identifier id) throws RemoteException;

	boolean isDirectory(String path) throws RemoteException;

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	boolean deleteFile(String path) throws RemoteException;

	boolean copyFile(Identifier from, Identifier to) throws RemoteException;

	/**
	 * Copies the folder from names, with all it holds, to the folder to names.
	 */
	boolean copyDirectory(Identifier from, Identifier to) throws RemoteException;

	/**
	 * The files and folders in directory whose names match pattern ("*" for any run of
	 * characters, "?" for one), in name order.
	 */
	Vector getRemoteFileIDList(String user, String directory, String pattern) throws RemoteException;

	/**
	 * As {@link #getRemoteFileIDList(String, String, String)}, for names that match any of the
	 * patterns.
	 */
	Vector getRemoteFileIDList(String user, String directory, Vector patterns) throws RemoteException;

	/**
	 * Takes lock on the file for the lock's user; fails while another user holds a lock on it.
	 */
	boolean lockFile(Identifier id, FileLock lock) throws RemoteException;

	/**
	 * Gives up the locks the lock's user holds on the file.
	 */
	boolean unlockFile(Identifier id, FileLock lock) throws RemoteException;

	/**
	 * The user holding a lock on the file, or "" when none does.
	 */
	String getLockedBy(Identifier id) throws RemoteException;

	/**
	 * The locks held on the file.
	 */
	Vector getLockers(Identifier id) throws RemoteException;

	/**
	 * Runs a program (the command and its arguments) and waits for it to end.
	 *
	 * @return its exit code and the lines it wrote
	 */
	ProcessOutput executeProcess(String[] command) throws RemoteException;
}
