/*
 * Loads a server data list's objects from a .dat file in the workspace folder. getFile locates the
 * file from the list's container and the class name. init empties the inherited object list, then
 * refills it by reading objects until the reader returns null.
 */
package hec.io;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiWorkspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Keeps the objects of a server data list ascii serialized, one after the other, in a file of
 * the workspace named after their class.
 */
public class RmiDataStorage extends DataStorage
{
	public RmiDataStorage(RmiDataList list, String className)
	{
		super(list, className);
	}

	/**
	 * @return the file of the objects, in the folder of the list's workspace
	 */
	protected File getFile()
	{
		// Stays null when there is no list, the container isn't an RmiWorkspace, or the remote
		// call fails; the file then resolves against the working directory.
		String dir = null;
		try
		{
			Object container = _list == null ? null : _list.getContainer();
			if (container instanceof RmiWorkspace)
			{
				dir = ((RmiWorkspace) container).getWorkspacePath();
			}
		}
		catch (RemoteException e)
		{
			System.out.println("RmiDataStorage: cannot reach the workspace of " + _className + ": " + e);
		}
		// Uses the simple class name: for example, a.b.Basin gives Basin.dat. A name without a dot
		// is used whole, since lastIndexOf returns -1 and substring starts at 0.
		String name = _className.substring(_className.lastIndexOf('.') + 1) + ".dat";
		return dir == null ? new File(name) : new File(dir, name);
	}

	public boolean init()
	{
		_objects.clear();
		File file = getFile();
		// A missing file is not an error: the list is left empty and init reports success.
		if (!file.exists())
		{
			return true;
		}
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
			AsciiObjectReader reader = new AsciiObjectReader(br);
			Object o;
			while ((o = reader.readObject()) != null)
			{
				_objects.add(o);
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("RmiDataStorage: cannot read " + file + ": " + e);
			return false;
		}
	}
}
