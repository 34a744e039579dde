/*
 * Thin wrapper that builds one AsciiObjectReader over the given reader and passes each target
 * object to it, so all parsing rules live in that reader.
 */
package hec.io;

import java.io.BufferedReader;
import java.rmi.RemoteException;

/**
 * Reads what ObjectSerializer wrote into an existing object, which may be one whose file is
 * reached through a server.
 */
public class ObjectDeserializer
{
	private AsciiObjectReader _reader;

	public ObjectDeserializer(BufferedReader reader)
	{
		_reader = new AsciiObjectReader(reader);
	}

	/**
	 * Fills the object (its fields, or the entries of a map or collection) from the text.
	 * @return true when the object was read
	 */
	public boolean deserializeObject(Object target) throws RemoteException
	{
		return _reader.deserializeObject(target);
	}

}
