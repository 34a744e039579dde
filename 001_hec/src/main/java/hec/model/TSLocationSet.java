package hec.model;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * A set of time series locations shown together (as a map layer), kept in its own file.
 */
public class TSLocationSet extends Manager
{
	private static final long serialVersionUID = 1L;

	public static final String FILE_EXT = ".tsl";

	private Vector _locations = new Vector();

	public TSLocationSet()
	{
	}

	public Vector getLocations()
	{
		return _locations;
	}

	public boolean readFile(Identifier id)
	{
		if (!super.readFile(id))
		{
			return false;
		}
		try (BufferedReader br = id.getFile().getBufferedReader())
		{
			return new AsciiDeserializer(br).deserializeObject(this);
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to read " + id.getPath() + ": " + e);
			return false;
		}
	}

	public boolean writeFile(Identifier id)
	{
		if (!super.writeFile(id))
		{
			return false;
		}
		try (BufferedWriter bw = id.getFile().getBufferedWriter())
		{
			return new AsciiSerializer(bw).serializeObject(this);
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write " + id.getPath() + ": " + e);
			return false;
		}
	}
}
