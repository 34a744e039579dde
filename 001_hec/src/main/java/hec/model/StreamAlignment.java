package hec.model;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * The streams of the watershed: the reaches (StreamElement) with their lines and stations,
 * kept as a manager in its own file.
 */
public class StreamAlignment extends Manager implements StreamAlignmentIfc
{
	private static final long serialVersionUID = 1L;

	public static final String FILE_EXT = ".strm";

	private Vector _elements = new Vector();

	public StreamAlignment()
	{
	}

	/**
	 * @return the reaches
	 */
	public Vector getElementVector()
	{
		return _elements;
	}

	/**
	 * @return the reach with the index, null when there is none
	 */
	public StreamElement findReach(int index)
	{
		for (int i = 0; i < _elements.size(); i++)
		{
			StreamElement se = (StreamElement) _elements.get(i);
			if (se.getIndex() == index)
			{
				return se;
			}
		}
		return null;
	}

	/**
	 * @return the reach with the name, null when there is none
	 */
	public StreamElement findReach(String name)
	{
		for (int i = 0; i < _elements.size(); i++)
		{
			StreamElement se = (StreamElement) _elements.get(i);
			if (se.getName().equals(name))
			{
				return se;
			}
		}
		return null;
	}

	/**
	 * @return the end node of the reach nearest the point, null without a reach
	 */
	public StreamNode findNearestStreamNode(StreamElement stream, WorldPt wp)
	{
		if (stream == null || wp == null)
		{
			return null;
		}
		StreamNode up = stream.getUpstreamNode();
		StreamNode dn = stream.getDownstreamNode();
		return wp.distToPoint(up.getLocation()) <= wp.distToPoint(dn.getLocation()) ? up : dn;
	}

	public boolean readFile(Identifier id)
	{
		if (!super.readFile(id))
		{
			return false;
		}
		HecFile file = id.getFile();
		try (BufferedReader br = file.getBufferedReader())
		{
			return new AsciiDeserializer(br).deserializeObject(this);
		}
		catch (IOException e)
		{
			System.out.println("StreamAlignment: cannot read " + id.getPath() + ": " + e);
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
			System.out.println("StreamAlignment: cannot write " + id.getPath() + ": " + e);
			return false;
		}
	}
}
