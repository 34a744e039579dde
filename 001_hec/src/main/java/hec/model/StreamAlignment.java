/*
 * Holds the watershed's stream reaches as a manager saved in its own file and shown as a map
 * layer. getStreamSegmentsByNodes checks a set of nodes on the reaches, picks the one that all the
 * others drain to, and merges the downstream walks from the others into one StreamSegment per
 * reach. pathDownstream and nextDownstream do the walking by matching each reach's downstream node
 * to another reach's upstream node. readFile and writeFile call the Manager versions first and
 * then read or write the reaches as text.
 */
package hec.model;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentIfc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The streams of the watershed: the reaches (StreamElement) with their lines and stations,
 * kept as a manager in its own file.
 */
public class StreamAlignment extends Manager implements StreamAlignmentIfc, MapObjectInterface
{
	private static final long serialVersionUID = 1L;

	public static final String FILE_EXT = ".strm";

	/**
	 * These are the reaches as StreamElements; getElementVector hands out this vector itself, not
	 * a copy.
	 */
	private Vector _elements = new Vector();
	/**
	 * The map identifier is transient and is not saved with the streams.
	 */
	private transient MapIdentifier _mapIdentifier;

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
	 * Finds the stretches of stream an element spans between its nodes: the nodes lie on the
	 * reaches, one of them (the outlet) downstream of all the others. Walking downstream from
	 * each other node to the outlet covers the stretches.
	 * @param nodes the element's nodes (Nodes on reaches)
	 * @param dirVector filled with the direction of each node: Integer 1 for a node flowing in,
	 * 0 for the outlet
	 * @param streamSegmentVector filled with the StreamSegments covered, one per reach
	 * @return null when the nodes make a valid set; else the reason they do not
	 */
	public String getStreamSegmentsByNodes(Vector nodes, Vector dirVector, Vector streamSegmentVector)
	{
		if (nodes == null || nodes.size() < 2)
		{
			return "At least two points on the streams are needed.";
		}
		int n = nodes.size();
		StreamElement[] streams = new StreamElement[n];
		double[] coords = new double[n];
		for (int i = 0; i < n; i++)
		{
			// A vector entry that is not a Node is treated as a point that is not on a stream.
			Node node = nodes.get(i) instanceof Node ? (Node) nodes.get(i) : null;
			streams[i] = node == null ? null : node.getStream();
			// NaN marks a node with no coordinate, which the check below catches.
			coords[i] = node == null ? Double.NaN : node.getStreamCoord();
			if (streams[i] == null || Double.isNaN(coords[i]))
			{
				return "Point " + (i + 1) + " is not on a stream.";
			}
		}
		// The outlet is the node every other node reaches going downstream.
		int outlet = -1;
		// Each candidate j is tried in turn, and the first one every other node can walk down to
		// becomes the outlet; this can take up to n*n walks.
		for (int j = 0; j < n && outlet < 0; j++)
		{
			boolean reachedByAll = true;
			for (int i = 0; i < n && reachedByAll; i++)
			{
				reachedByAll = i == j || pathDownstream(streams[i], coords[i], streams[j], coords[j]) != null;
			}
			if (reachedByAll)
			{
				outlet = j;
			}
		}
		if (outlet < 0)
		{
			return "The points do not all flow to one downstream point.";
		}
		// The LinkedHashMap keeps reaches in the order they were first walked, which is the order
		// of the segments returned.
		LinkedHashMap<StreamElement, double[]> covered = new LinkedHashMap<StreamElement, double[]>();
		for (int i = 0; i < n; i++)
		{
			if (i == outlet)
			{
				continue;
			}
			List<Object[]> path = pathDownstream(streams[i], coords[i], streams[outlet], coords[outlet]);
			for (Object[] stretch : path)
			{
				StreamElement stream = (StreamElement) stretch[0];
				// range holds the {downstream, upstream} coordinates along the reach.
				double[] range = (double[]) stretch[1];
				double[] c = covered.get(stream);
				if (c == null)
				{
					covered.put(stream, range.clone());
				}
				else
				{
					// Where the walks from two nodes share a reach, the covered stretch grows to
					// hold both: {0.2, 1.0} and {0.0, 0.5} merge to {0.0, 1.0}.
					c[0] = Math.min(c[0], range[0]);
					c[1] = Math.max(c[1], range[1]);
				}
			}
		}
		// The output vectors are cleared only after the checks pass, so on an error they keep what
		// the caller put in.
		dirVector.clear();
		for (int i = 0; i < n; i++)
		{
			dirVector.add(Integer.valueOf(i == outlet ? 0 : 1));
		}
		streamSegmentVector.clear();
		for (Map.Entry<StreamElement, double[]> e : covered.entrySet())
		{
			StreamSegment segment = new StreamSegment();
			segment.stream = e.getKey();
			segment.streamName = e.getKey().getName();
			segment.streamIndex = e.getKey().getIndex();
			// Coordinates fall going downstream, so the larger end of the range is the upstream
			// one.
			segment.upstreamCoord = e.getValue()[1];
			segment.downstreamCoord = e.getValue()[0];
			segment.upstreamStation = e.getKey().getStationByCoord(segment.upstreamCoord);
			segment.downstreamStation = e.getKey().getStationByCoord(segment.downstreamCoord);
			streamSegmentVector.add(segment);
		}
		return null;
	}

	/**
	 * @return the stretches (reach, {downstream, upstream} coordinates) walked going downstream
	 * from one point to another; null when the second is not downstream of the first
	 */
	private List<Object[]> pathDownstream(StreamElement fromStream, double fromCoord, StreamElement toStream, double toCoord)
	{
		List<Object[]> path = new ArrayList<Object[]>();
		// visited ends a walk that comes back to a reach, so a loop in the network returns null
		// instead of running forever.
		Set<StreamElement> visited = new HashSet<StreamElement>();
		StreamElement stream = fromStream;
		double coord = fromCoord;
		while (stream != null && visited.add(stream))
		{
			// The target is found only on its own reach at or below the current coordinate; a
			// target upstream on the same reach is never reached.
			if (stream == toStream && toCoord <= coord)
			{
				path.add(new Object[] { stream, new double[] { toCoord, coord } });
				return path;
			}
			// Otherwise the rest of the reach down to 0 is walked, and the next reach is entered
			// at its upstream end, 1.0.
			path.add(new Object[] { stream, new double[] { 0.0, coord } });
			stream = nextDownstream(stream);
			coord = 1.0;
		}
		return null;
	}

	/**
	 * @return the reach that starts where the reach ends; null at the end of the streams
	 */
	private StreamElement nextDownstream(StreamElement stream)
	{
		StreamNode end = stream.getDownstreamNode();
		if (end == null)
		{
			return null;
		}
		for (int i = 0; i < _elements.size(); i++)
		{
			StreamElement next = (StreamElement) _elements.get(i);
			StreamNode start = next.getUpstreamNode();
			if (next == stream || start == null)
			{
				continue;
			}
			// Reaches join when their nodes are the same object or, failing that, share a name or
			// exact coordinates.
			if (start == end || sameNode(start, end))
			{
				return next;
			}
		}
		return null;
	}

	private static boolean sameNode(StreamNode a, StreamNode b)
	{
		String na = a.getNodeName();
		String nb = b.getNodeName();
		// An empty name never matches, so unnamed nodes fall through to the location test.
		if (na != null && na.length() > 0 && na.equals(nb))
		{
			return true;
		}
		WorldPt pa = a.getLocation();
		WorldPt pb = b.getLocation();
		// Locations must match exactly; points that are close but not equal count as different
		// nodes.
		return pa != null && pb != null && pa.e == pb.e && pa.n == pb.n;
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
		// On a tie, the upstream node is returned.
		return wp.distToPoint(up.getLocation()) <= wp.distToPoint(dn.getLocation()) ? up : dn;
	}

	// ---------------------------------------------------------------- the streams as a map layer

	/**
	 * Nothing to read: the workspace reads the streams when it opens the manager.
	 */
	public void load()
	{
	}

	public void unload()
	{
	}

	/**
	 * @return the rectangle around the lines of the reaches
	 */
	public WorldRect getExtent()
	{
		// The extent grows from an empty rectangle, and reaches without lines add nothing.
		WorldRect r = new WorldRect();
		for (int i = 0; i < _elements.size(); i++)
		{
			WorldLine line = ((StreamElement) _elements.get(i)).getLine();
			if (line != null)
			{
				r.grow(line.getBounds());
			}
		}
		return r;
	}

	public void setExtent(WorldRect extent)
	{
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapIdentifier;
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
		_mapIdentifier = mapId;
	}

	public boolean readFile(Identifier id)
	{
		// The Manager read runs first, and if it fails the file is never opened.
		if (!super.readFile(id))
		{
			return false;
		}
		HecFile file = id.getFile();
		// try-with-resources closes the reader even when deserializing throws an IOException.
		try (BufferedReader br = file.getBufferedReader())
		{
			// the streams read are the open watershed's, that its configurations' networks lie on
			DataListLoader.getDataListLoader().setStreamAlignment(this);
			// The deserializer fills this object's own fields, and its result is the result of the
			// read.
			return new AsciiDeserializer(br).deserializeObject(this);
		}
		catch (IOException e)
		{
			// A read error is printed to the console and returned as false, not thrown.
			System.out.println("StreamAlignment: cannot read " + id.getPath() + ": " + e);
			return false;
		}
	}

	public boolean writeFile(Identifier id)
	{
		// As in readFile, the Manager write runs first and must succeed before the reaches are
		// written.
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
