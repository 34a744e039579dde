/*
 * Records a network point: its map location, its place on a stream reach, and a list of time
 * series record proxies. The reach object and the manager are transient. For that reason setStream
 * also stores the reach's index and name, which are serialized and let the reach be found again
 * after loading. Time series records are keyed by name, parameter and input/output kind.
 * addTSRecord and removeTSRecord both go through findTSRecord, so the list never holds two records
 * with the same key, and each real change marks the node modified.
 */
package hec.model;

import hec.heclib.util.doubleArrayContainer;
import hec.lang.NamedType;
import hec.map.WorldPt;

import java.util.Vector;

/**
 * A named point of a model's network: where it is on the map and on which reach of the
 * stream alignment (the reach, its station and its coordinate along the reach, 0 at the
 * downstream end and 1 at the upstream end), with the time series records kept at it.
 */
public class Node extends NamedType
{
	private static final long serialVersionUID = 1L;

	protected WorldPt _location = new WorldPt();
	/** the manager (network) the node belongs to */
	protected transient Manager _manager;
	protected transient StreamElement _stream;
	/**
	 * -1 means no reach; setStream keeps it in step with _stream.
	 */
	protected int _streamIndex = -1;
	protected String _streamName = "";
	protected double _station;
	protected double _streamCoord;
	/** the proxies (TSRecordProxy) of the time series records of the node */
	protected Vector _tsrecordVector = new Vector();

	public Node()
	{
	}

	/**
	 * @param manager the manager (network) the node belongs to
	 * @param index the node's index in it
	 */
	public Node(Manager manager, int index)
	{
		_manager = manager;
		setIndex(index);
	}

	public void setManager(Manager manager)
	{
		_manager = manager;
	}

	public WorldPt getLocation()
	{
		return _location;
	}

	public void setLocation(WorldPt location)
	{
		_location = location;
	}

	// ---------------------------------------------------------------- stream

	/**
	 * @return the reach the node lies on; null when it lies on none
	 */
	public StreamElement getStream()
	{
		return _stream;
	}

	/**
	 * Puts the node on a reach (null for none).
	 */
	public void setStream(StreamElement stream)
	{
		_stream = stream;
		// Index and name are copied here because _stream is transient and is null after
		// deserialization.
		_streamIndex = stream == null ? -1 : stream.getIndex();
		_streamName = stream == null ? "" : stream.getName();
	}

	public int getStreamIndex()
	{
		return _streamIndex;
	}

	/**
	 * Puts the node on the reach of the index; the reach itself is looked up again.
	 */
	public void setStreamIndex(int index)
	{
		// Only a change of index drops the cached reach, so setting the same index keeps it. The
		// stored name is left as it was in either case.
		if (index != _streamIndex)
		{
			_stream = null;
		}
		_streamIndex = index;
	}

	public String getStreamName()
	{
		return _streamName;
	}

	public void setStreamName(String name)
	{
		// Null is stored as an empty string, the same value setStream uses for no reach.
		_streamName = name == null ? "" : name;
	}

	public double getStreamStation()
	{
		return _station;
	}

	public void setStreamStation(double station)
	{
		_station = station;
	}

	/**
	 * @return where on its reach the node lies, 0 at the reach's downstream end and 1 at its
	 * upstream end
	 */
	public double getStreamCoord()
	{
		return _streamCoord;
	}

	public void setStreamCoord(double coord)
	{
		_streamCoord = coord;
	}

	// ---------------------------------------------------------------- time series

	/**
	 * Adds a record of the name, parameter and kind (input or output) to the node, unless it
	 * has one already.
	 */
	public void addTSRecord(String name, String paramName, boolean input)
	{
		if (findTSRecord(name, paramName, input) != null)
		{
			return;
		}
		// A proxy made for a TSLocation is given the location itself; other nodes get a proxy from
		// the no-argument constructor.
		TSRecordProxy proxy = this instanceof TSLocation ? new TSRecordProxy((TSLocation) this) : new TSRecordProxy();
		proxy.setName(name);
		proxy.setParamName(paramName);
		proxy.setInput(input);
		_tsrecordVector.addElement(proxy);
		// The node is marked only when a record was really added; a duplicate returns above
		// without marking.
		setModified(true);
	}

	/**
	 * Removes the node's record of the name, parameter and kind.
	 */
	public void removeTSRecord(String name, String paramName, boolean input)
	{
		TSRecordProxy proxy = findTSRecord(name, paramName, input);
		if (proxy != null)
		{
			_tsrecordVector.remove(proxy);
			setModified(true);
		}
	}

	private TSRecordProxy findTSRecord(String name, String paramName, boolean input)
	{
		for (int i = 0; i < _tsrecordVector.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) _tsrecordVector.get(i);
			// Null entries are skipped, and same() compares null-safely, so a null name matches
			// only a null name.
			if (p != null && p.isInput() == input && same(p.getName(), name) && same(p.getParamName(), paramName))
			{
				return p;
			}
		}
		return null;
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return the values (one per compute step) of the node's record of the variable; null
	 * when it has none or they are not loaded
	 */
	public doubleArrayContainer getTSContainer(int variableId)
	{
		for (int i = 0; i < _tsrecordVector.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) _tsrecordVector.get(i);
			// The first record with the id wins; later records with the same variable id are never
			// reached.
			if (p != null && p.getVariableId() == variableId)
			{
				return p.getTSContainer();
			}
		}
		return null;
	}
}
