package hec.rss.model;

import hec.csinterface.DSSManager;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializable;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.dbf.AsciiSerializableDbfHeader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfRecord;
import hec.io.dbf.DbfRecordSet;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.model.CommonDataList;
import hec.model.Manager;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSDataSet;
import hec.model.TSLocation;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.server.RssComputeOptions;
import hec.server.DSSManagerImpl;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.Study;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * The reservoir network: its top-level elements (reservoirs, reaches, junctions, diversions), the
 * nodes that join them, the state variables, water account sets and system rules, written to the
 * network's .rsys file. The reservoir operations are kept as records of a DBF table beside the file
 * and the paired data (rating and seepage curves) in a DSS file beside it. During a compute the
 * network holds the alternative, the run and the time series data sets, and runs the time loop.
 */
public class RssSystem extends Manager implements AsciiSerializable, RssReturnStatusConstants, hec.model.TSManager,
	MapObjectInterface
{
	static final long serialVersionUID = -3381126940455532791L;

	public static final String FILE_EXT = ".rsys";

	/** Separates the key of an object from the part after it in a key string name. */
	public static final char KEY_PART_SEPARATOR = '~';
	private static final char KEY_MARK = '#';

	/** The version of the network written by this program. */
	static final int CURRENT_VERSION = 1030;

	/** Names of the compute types, 0 regulated through 4 cumulative local flow. */
	static final String[] COMPUTE_TYPE_NAMES = {"REG", "UNREG", "HOLDOUT", "PULSEROUTING", "CUMLOC"};

	//---persistent members (data that gets written to disk)

	int _version = CURRENT_VERSION;
	int _unitSystem = 1;
	int _gmtOffset = 0;
	long _configurationId = Long.MIN_VALUE;
	// the name of the network this one was copied from (a simulation's copy), null for an original
	String _originalNetworkName;
	int _nextElementIndex = 0;
	int _nextNodeIndex = 0;
	int _nextResOpId = 0;
	int _nextStateVariableIndex = 0;
	int _nextWaterAccountSetIndex = 0;
	int _nextSystemHydropowerRuleIndex = 0;
	int _nextTandemOpIndex = 0;
	int _nextResSysOpIndex = 0;
	/** The top-level elements. */
	Vector _elementVector = new Vector();
	/** All the nodes. */
	Vector _nodeVector = new Vector();
	Vector _stateVariables = new Vector();
	/** Names of the input time series data sets made for this network. */
	Vector _inputTSDataList = new Vector();
	List<WaterAccountSet> _waterAccountSets = new ArrayList<WaterAccountSet>();
	Vector _systemHydropowerRules = new Vector();
	Vector _tandemOps = new Vector();
	/** The downstream operations, by the index of their node. */
	Hashtable _downstreamOps = new Hashtable();
	DownstreamOptions _defaultDownstreamOptions = new DownstreamOptions();
	double _defaultPulseFlow = Double.NEGATIVE_INFINITY;

	//--- transient members (temporary data that does not get written to disk)

	/** The window of the compute under way. */
	public transient RunTimeWindow runTimeWindow;
	/** Set while hotstart states are to be saved during the compute. */
	public transient boolean hotstartEnabled = false;

	transient RssAlt alternative;
	transient RssRun rssRun;
	transient TSDataSet inputTSDataSet;
	transient TSDataSet outputTSDataSet;
	transient RssComputeOptions computeOptions;
	transient int computeType = 0;
	transient volatile boolean computeCanceled = false;
	transient int computeElemBlockCounter = 0;
	transient TandemOpSystem tandemOp;
	/** the system hydropower rules of the operation sets the compute uses */
	transient Vector activeSystemHydropowerRules = new Vector();
	/** whether the reservoirs decide with the downstream rules' limits (pass 1) */
	transient boolean downstreamPass;
	transient DSSManager dssManager;
	transient DbfFile resOpDbf;
	transient DbfFile resSysOpDbf;
	transient Vector reservoirSysOps;
	transient ShortPathPartGenerator pathPartGenerator;
	transient Condition configuration;
	// the network as a map layer: the extent set for it and the layer's identifier
	transient WorldRect mapExtent;
	transient MapIdentifier mapIdentifier;
	transient StreamAlignment alignment;
	transient boolean alignmentCleared = false;
	transient boolean conversionOccurred = false;
	transient Vector hindcastDataList;
	/** The network's own lookback fields of each object an alternative's lookback values were put on. */
	transient IdentityHashMap<Object, Hashtable<Field, Object>> ownHindcastData = new IdentityHashMap<Object, Hashtable<Field, Object>>();
	transient Hashtable hotstarts;

	public RssSystem()
	{
		super();
	}

	// -------------------------------------------------------------
	//--- versions, units and settings

	public int getVersion()
	{
		return _version;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	/**
	 * @return true when reading the file brought an older network up to the current version
	 */
	public boolean didConversionOccur()
	{
		return conversionOccurred;
	}

	public DownstreamOptions getDefaultDownstreamOptions()
	{
		if (_defaultDownstreamOptions == null)
		{
			_defaultDownstreamOptions = new DownstreamOptions();
		}
		return _defaultDownstreamOptions;
	}

	public void setDefaultDownstreamOptions(DownstreamOptions options)
	{
		_defaultDownstreamOptions = options;
		setModified(true);
	}

	public double getDefaultPulseFlow()
	{
		return _defaultPulseFlow;
	}

	public void getDefaultPulseFlow(ParamDouble value)
	{
		value.setValue(_defaultPulseFlow);
		value.setParameterId(Parameter.PARAMID_FLOW);
		value.setUnitSystem(_unitSystem);
	}

	public void setDefaultPulseFlow(ParamDouble value)
	{
		_defaultPulseFlow = value.getValue();
	}

	/**
	 * @return the compute options the workspace set, the default options when it set none (a
	 * network computed outside a workspace)
	 */
	public RssComputeOptions getComputeOptions()
	{
		if (computeOptions == null)
		{
			computeOptions = new RssComputeOptions();
		}
		return computeOptions;
	}

	public void setComputeOptions(RssComputeOptions options)
	{
		computeOptions = options;
	}

	/**
	 * @return true when a rule of the reservoirs' operations limits the flow at a location; such a
	 * rule works from the cumulative local flows there and the pulse response of its reservoir
	 * (computes of their own, before the regulated one)
	 */
	public boolean hasLocationFlowRules()
	{
		Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
		for (int r = 0; r < reservoirs.size(); r++)
		{
			if (!locationFlowRules((ReservoirElement) reservoirs.elementAt(r)).isEmpty())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the type of the compute under way: 0 regulated, 1 unregulated, 2 holdout, 3 pulse
	 * routing, 4 cumulative local flow
	 */
	public int getComputeType()
	{
		return computeType;
	}

	/**
	 * The number of elements computed as one block in the current step; 0 outside a block.
	 */
	public int getComputeElemBlockCounter()
	{
		return computeElemBlockCounter;
	}

	public void setComputeCanceled(boolean canceled)
	{
		computeCanceled = canceled;
	}

	// -------------------------------------------------------------
	//--- alternative, run and data sets

	public RssAlt getAlternative()
	{
		return alternative;
	}

	public void setAlternative(RssAlt alt)
	{
		alternative = alt;
		if (alt != null)
		{
			inputTSDataSet = alt.getInputTSDataSet();
		}
	}

	public RssRun getRssRun()
	{
		return rssRun;
	}

	public void setRssRun(RssRun run)
	{
		rssRun = run;
	}

	public TSDataSet getInputTSDataSet()
	{
		if (inputTSDataSet == null && alternative != null)
		{
			inputTSDataSet = alternative.getInputTSDataSet();
		}
		return inputTSDataSet;
	}

	public void setInputTSDataSet(TSDataSet ds)
	{
		inputTSDataSet = ds;
	}

	/**
	 * @return the data set the compute under way writes its results to
	 */
	public TSDataSet getOutputTSDataSet()
	{
		return outputTSDataSet;
	}

	public void setOutputTSDataSet(TSDataSet ds)
	{
		outputTSDataSet = ds;
	}

	public Vector getInputTSDataList()
	{
		return _inputTSDataList;
	}

	public void addInputTSData(String name)
	{
		if (name != null && !_inputTSDataList.contains(name))
		{
			_inputTSDataList.addElement(name);
			setModified(true);
		}
	}

	public void deleteInputTSData(String name)
	{
		if (_inputTSDataList.removeElement(name))
		{
			setModified(true);
		}
	}

	public void renameInputTSData(String oldName, String newName)
	{
		int i = _inputTSDataList.indexOf(oldName);
		if (i >= 0)
		{
			_inputTSDataList.setElementAt(newName, i);
			setModified(true);
		}
	}

	// -------------------------------------------------------------
	//--- the configuration and the streams

	/**
	 * @return the watershed configuration the network is laid out on, found by its id
	 */
	public Condition getConfiguration()
	{
		if (configuration == null && _configurationId != Long.MIN_VALUE && _proxyList != null
				&& _proxyList.getContainer() != null)
		{
			CommonDataList cdl = _proxyList.getContainer().getCommonDataList("hec.watershed.model.Condition", "");
			if (cdl != null)
			{
				configuration = (Condition) cdl.findObjectById(_configurationId, "hec.watershed.model.Condition");
			}
		}
		return configuration;
	}

	public long getConfigurationId()
	{
		return _configurationId;
	}

	/**
	 * Lays the network on the configuration of another study, for an import.
	 */
	public void setConfigurationForImport(Condition condition)
	{
		configuration = condition;
		_configurationId = condition == null ? Long.MIN_VALUE : condition.getId();
		alignment = null;
		alignmentCleared = false;
	}

	/**
	 * Lays a new network on a configuration of the study: the network keeps the configuration's
	 * id, and the study's computation points that nodes and junctions name by id are attached
	 * again.
	 */
	public void setConfiguration(Study study, Condition condition)
	{
		setConfigurationForImport(condition);
		if (study != null)
		{
			Object[] points = study.getComputationPointList();
			for (int i = 0; points != null && i < points.length; i++)
			{
				if (!(points[i] instanceof ComputationPoint))
				{
					continue;
				}
				ComputationPoint cp = (ComputationPoint) points[i];
				for (int n = 0; n < _nodeVector.size(); n++)
				{
					RssNode node = (RssNode) _nodeVector.elementAt(n);
					if (node != null && node._computationPointId == cp.getId())
					{
						node.computationPoint = cp;
					}
				}
				for (int e = 0; e < _elementVector.size(); e++)
				{
					Object el = _elementVector.elementAt(e);
					if (el instanceof JunctionElement
							&& ((JunctionElement) el).getComputationPointId() == cp.getId())
					{
						((JunctionElement) el).computationPoint = cp;
					}
				}
			}
		}
		setModified(true);
	}

	/**
	 * @return the name of the network this one is a copy of (a simulation copies the networks of
	 * its alternatives), the network's own name when it is no copy
	 */
	public String getOriginalNetworkName()
	{
		if (_originalNetworkName != null && _originalNetworkName.length() > 0)
		{
			return _originalNetworkName;
		}
		return getName();
	}

	/**
	 * Takes over the data of another network; a copy remembers the network it was made from.
	 */
	@Override
	public boolean refreshData(Manager source)
	{
		String original = source instanceof RssSystem ? ((RssSystem) source).getOriginalNetworkName() : null;
		boolean ok = super.refreshData(source);
		if (ok && original != null)
		{
			_originalNetworkName = original;
		}
		return ok;
	}

	/**
	 * Reads the configuration again and puts the nodes and elements back on its streams.
	 */
	public void updateConfiguration()
	{
		configuration = null;
		alignment = null;
		alignmentCleared = false;
		StreamAlignment align = getAlignment();
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null && align != null)
			{
				StreamElement stream = align.findReach(node.getStreamIndex());
				if (stream != null)
				{
					node.setStream(stream);
					node.setStreamName(stream.getName());
				}
			}
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e instanceof JunctionElement)
			{
				((JunctionElement) e).resetStream();
			}
			else if (e instanceof ReservoirElement)
			{
				((ReservoirElement) e).updateSegments();
			}
		}
		setModified(true);
	}

	/**
	 * @return the streams of the configuration, null when there are none
	 */
	public StreamAlignment getAlignment()
	{
		if (alignment == null && !alignmentCleared)
		{
			Condition c = getConfiguration();
			if (c != null)
			{
				alignment = c.getStreamAlignment();
			}
		}
		return alignment;
	}

	/**
	 * Lets go of the streams, so the nodes keep only their own positions.
	 */
	public void clearStreamAlignment()
	{
		alignment = null;
		alignmentCleared = true;
	}

	// -------------------------------------------------------------
	//--- elements and nodes

	public Vector getElementVector()
	{
		return _elementVector;
	}

	public Vector getNodeVector()
	{
		return _nodeVector;
	}

	/**
	 * @return the element (at any depth) of the index, null when there is none
	 */
	public Element getElement(int index)
	{
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e == null)
			{
				continue;
			}
			Element found = e.getElement(index);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public Element getElement(Integer index)
	{
		return index == null ? null : getElement(index.intValue());
	}

	public Element findElement(int index)
	{
		return getElement(index);
	}

	/**
	 * @return the top-level element of the name, or else the first child element of the name
	 */
	public Element findElement(String name)
	{
		if (name == null)
		{
			return null;
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null && name.equals(e.getName()))
			{
				return e;
			}
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			Element found = e == null ? null : e.findElement(name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public RssNode getNode(int index)
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null && node.getIndex() == index)
			{
				return node;
			}
		}
		return null;
	}

	public int nextElementIndex()
	{
		return _nextElementIndex++;
	}

	int nextNodeIndex()
	{
		return _nextNodeIndex++;
	}

	public int getNextResOpId()
	{
		return _nextResOpId++;
	}

	/**
	 * A new element of the network with the next free index, added to the top-level elements when
	 * asked (child elements are added to their parent instead).
	 */
	public Element newElement(boolean topLevel)
	{
		Element e = new Element(this, nextElementIndex());
		if (topLevel)
		{
			_elementVector.addElement(e);
		}
		setModified(true);
		return e;
	}

	/**
	 * A new node of the network with the next free index.
	 */
	public RssNode newNode()
	{
		RssNode node = new RssNode(this, nextNodeIndex());
		// named by its key, a node is shown by the elements at it (getNodeName)
		node.setName(getKeyStringForObject(node));
		_nodeVector.addElement(node);
		setModified(true);
		return node;
	}

	public RssNode createNode(WorldPt location)
	{
		RssNode node = newNode();
		if (location != null)
		{
			node.setLocation(new WorldPt(location));
		}
		return node;
	}

	public JunctionElement newJunctionElement(String name)
	{
		JunctionElement junction = new JunctionElement(this, nextElementIndex());
		junction.setName(name);
		_elementVector.addElement(junction);
		setModified(true);
		return junction;
	}

	/**
	 * A reach from the start junction's node0 to node1, which flows into the end junction.
	 */
	public ReachElement createReach(JunctionElement start, JunctionElement end, RssNode node0, RssNode node1,
			String name)
	{
		if (node0 == null || node1 == null)
		{
			return null;
		}
		ReachElement reach = new ReachElement(this, nextElementIndex());
		reach.setName(name);
		reach.addNode(node0, 1);
		reach.addNode(node1, 0);
		if (start != null && !start.getNodeVector().contains(node0))
		{
			start.addNode(node0, 0);
		}
		if (end != null && !end.getNodeVector().contains(node1))
		{
			end.addNode(node1, 1);
		}
		_elementVector.addElement(reach);
		setModified(true);
		return reach;
	}

	/**
	 * A reservoir over the region, fed by the nodes of direction 1 and released to those of
	 * direction 0. A node within the distance of a junction is also joined to that junction.
	 */
	public ReservoirElement createReservoir(WorldRegion region, Vector nodes, Vector dirs, double epsilon,
			String name, String description)
	{
		ReservoirElement res = new ReservoirElement(this, nextElementIndex());
		res.setName(name);
		res.setDescription(description);
		if (region != null)
		{
			res.setRegion(region);
		}
		_elementVector.addElement(res);
		res.createDefaultElements();
		int n = nodes == null ? 0 : nodes.size();
		for (int i = 0; i < n; i++)
		{
			RssNode node = (RssNode) nodes.elementAt(i);
			int dir = ((Number) dirs.elementAt(i)).intValue();
			if (!_nodeVector.contains(node))
			{
				// a node drawn on the map becomes one of the network's, as newNode makes them
				node.setSystem(this);
				node.setIndex(nextNodeIndex());
				node.setName(getKeyStringForObject(node));
				_nodeVector.addElement(node);
			}
			res.addNode(node, dir);
			JunctionElement junction = findJunction(node.getLocation(), epsilon);
			if (junction != null && !junction.getNodeVector().contains(node))
			{
				// as for a reach drawn from a junction, an unconnected outflow node of the
				// junction gives way to the reservoir's inflow node
				RssNode replace = dir == 1 ? junction.getDownstreamNode() : null;
				if (replace != null && replace.getDownstreamElement() == null)
				{
					replace.dispose();
					_nodeVector.removeElement(replace);
				}
				junction.addNode(node, dir == 1 ? 0 : 1);
			}
		}
		res.updateSegments();
		setModified(true);
		return res;
	}

	/**
	 * A diversion that takes water at the upstream node (an inflow node of the junction there) and
	 * returns it at the downstream node, along the line of points.
	 */
	public DiversionElement createDiversion(RssNode upstreamNode, RssNode downstreamNode, Vector points,
			double tolerance)
	{
		if (upstreamNode == null)
		{
			return null;
		}
		DiversionElement div = new DiversionElement(this, nextElementIndex());
		div.setName(getNextDefaultName(3));
		_elementVector.addElement(div);
		div.createControlElement();
		JunctionElement junction = findJunction(upstreamNode.getLocation(), tolerance);
		if (junction != null && !junction.getNodeVector().contains(upstreamNode))
		{
			junction.addNode(upstreamNode, 1, false);
		}
		div.addNode(upstreamNode, 1);
		if (downstreamNode != null)
		{
			div.addNode(downstreamNode, 0);
		}
		if (points != null && points.size() > 0)
		{
			WorldLine line = new WorldLine();
			for (int i = 0; i < points.size(); i++)
			{
				line.pts.add(new WorldPt((WorldPt) points.elementAt(i)));
			}
			div.setLine(line);
		}
		setModified(true);
		return div;
	}

	/**
	 * Splits the reach at the point: the upper part flows into the junction, a new reach takes the
	 * junction's outflow to the reach's old downstream node.
	 */
	public void breakReach(ReachElement reach, WorldPt point, JunctionElement junction)
	{
		if (reach == null || point == null || junction == null)
		{
			return;
		}
		RssNode upNode = reach.getUpstreamNode();
		RssNode downNode = reach.getDownstreamNode();
		if (upNode == null || downNode == null)
		{
			return;
		}
		StreamElement stream = upNode.getStream();
		double coord = Double.NEGATIVE_INFINITY;
		if (stream != null && stream.getLine() != null)
		{
			coord = stream.getLine().getCoordAtLocation(point);
		}
		RssNode endNode = createNode(point);
		RssNode startNode = createNode(point);
		RssNode[] split = {endNode, startNode};
		for (int i = 0; i < split.length; i++)
		{
			split[i].setStreamIndex(upNode.getStreamIndex());
			split[i].setStreamName(upNode.getStreamName());
			if (coord != Double.NEGATIVE_INFINITY)
			{
				split[i].setStreamCoord(coord);
				split[i].setStreamStation(stream.getStationByCoord(coord));
			}
		}
		reach.removeNode(downNode);
		reach.addNode(endNode, 0);
		junction.addNode(endNode, 1);
		junction.addNode(startNode, 0);
		ReachElement lower = new ReachElement(this, nextElementIndex());
		lower.setName(reach.getName() + " 2");
		if (reach.getFunction() != null)
		{
			lower.setFunction((Function) reach.getFunction().clone());
			lower.getFunction().resetParent(lower);
		}
		lower.addNode(startNode, 1);
		lower.addNode(downNode, 0);
		_elementVector.addElement(lower);
		setModified(true);
	}

	public void deleteNode(RssNode node)
	{
		if (node == null)
		{
			return;
		}
		node.dispose();
		_nodeVector.removeElement(node);
		cleanVectors();
	}

	private void deleteElement(Element e)
	{
		if (e == null)
		{
			return;
		}
		Vector nodes = new Vector();
		e.collectNodes(nodes);
		_elementVector.removeElement(e);
		for (int i = 0; i < nodes.size(); i++)
		{
			RssNode node = (RssNode) nodes.elementAt(i);
			if (node.isDisposed())
			{
				node.dispose();
			}
		}
		e.dispose();
		cleanVectors();
		setModified(true);
	}

	public void deleteReach(String name)
	{
		deleteElement(findReach(name));
	}

	public void deleteJunction(String name)
	{
		deleteElement(findJunction(name));
	}

	public void deleteDiversion(String name)
	{
		deleteElement(findDiversion(name));
	}

	/**
	 * Takes the reservoir out of the network and its operations out of the operations table.
	 */
	public void deleteReservoir(String name)
	{
		ReservoirElement res = findReservoir(name);
		if (res == null)
		{
			return;
		}
		DbfFile dbf = getResOpDbfFile();
		if (dbf != null && res._resOpDbfId >= 0)
		{
			AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
			dbf.deleteRecords(header.buildDbfRecordIndexSet(new Integer[]{Integer.valueOf(res._resOpDbfId)}));
		}
		deleteElement(res);
	}

	/**
	 * Drops the elements and nodes taken out of the network.
	 */
	public void cleanVectors()
	{
		for (int i = _elementVector.size() - 1; i >= 0; i--)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e == null || e.isDisposed())
			{
				_elementVector.removeElementAt(i);
			}
		}
		for (int i = _nodeVector.size() - 1; i >= 0; i--)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node == null || node.isDisposed())
			{
				_nodeVector.removeElementAt(i);
			}
		}
		hindcastDataList = null;
	}

	/**
	 * The default name of a new element of the kind (1 reservoir, 2 junction, 3 diversion, any other
	 * reach) that no element or node has yet (a diversion names its nodes after the name it was
	 * made with, which it keeps when renamed).
	 */
	public String getNextDefaultName(int kind)
	{
		String base;
		switch (kind)
		{
		case 1:
			base = "Reservoir";
			break;
		case 2:
			base = "Junction";
			break;
		case 3:
			base = "Diversion";
			break;
		default:
			base = "Reach";
		}
		for (int n = 1;; n++)
		{
			String name = base + " " + n;
			if (findElement(name) == null && _nodeVector.stream().noneMatch(node -> name.equals(((RssNode) node).getName())))
			{
				return name;
			}
		}
	}

	// -------------------------------------------------------------
	//--- finding elements

	public Vector getElementVectorByClass(Class cls)
	{
		Vector v = new Vector();
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Object e = _elementVector.elementAt(i);
			if (cls.isInstance(e))
			{
				v.addElement(e);
			}
		}
		return v;
	}

	public Vector getElementVectorByClass(String className)
	{
		try
		{
			return getElementVectorByClass(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return new Vector();
		}
	}

	public Vector getElementNameVector(String className)
	{
		Vector elements = getElementVectorByClass(className);
		Vector names = new Vector(elements.size());
		for (int i = 0; i < elements.size(); i++)
		{
			names.addElement(((Element) elements.elementAt(i)).getName());
		}
		return names;
	}

	private String[] getNames(Class cls)
	{
		Vector names = new Vector();
		Vector elements = getElementVectorByClass(cls);
		for (int i = 0; i < elements.size(); i++)
		{
			names.addElement(((Element) elements.elementAt(i)).getName());
		}
		String[] a = new String[names.size()];
		names.copyInto(a);
		return a;
	}

	public String[] getReservoirNames()
	{
		return getNames(ReservoirElement.class);
	}

	public String[] getReachNames()
	{
		return getNames(ReachElement.class);
	}

	public String[] getJunctionNames()
	{
		return getNames(JunctionElement.class);
	}

	public String[] getDiversionNames()
	{
		return getNames(DiversionElement.class);
	}

	private Element findByName(Class cls, String name)
	{
		if (name == null)
		{
			return null;
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (cls.isInstance(e) && name.equals(e.getName()))
			{
				return e;
			}
		}
		return null;
	}

	public ReservoirElement findReservoir(String name)
	{
		return (ReservoirElement) findByName(ReservoirElement.class, name);
	}

	public ReservoirElement findReservoir(int index)
	{
		Element e = getElement(index);
		return e instanceof ReservoirElement ? (ReservoirElement) e : null;
	}

	/**
	 * @return the reservoir whose region holds the point
	 */
	public ReservoirElement findReservoir(WorldPt point)
	{
		Vector v = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) v.elementAt(i);
			if (res.getRegion() != null && res.getRegion().contains(point))
			{
				return res;
			}
		}
		return null;
	}

	/**
	 * @return the reservoir that covers the position on the stream
	 */
	public ReservoirElement findReservoir(int streamIndex, double coord)
	{
		Vector v = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) v.elementAt(i);
			Vector segments = res.getStreamSegmentVector();
			for (int j = 0; segments != null && j < segments.size(); j++)
			{
				hec.model.StreamSegment s = (hec.model.StreamSegment) segments.elementAt(j);
				double lo = Math.min(s.upstreamCoord, s.downstreamCoord);
				double hi = Math.max(s.upstreamCoord, s.downstreamCoord);
				if (s.streamIndex == streamIndex && coord >= lo && coord <= hi)
				{
					return res;
				}
			}
		}
		return null;
	}

	public ReachElement findReach(String name)
	{
		return (ReachElement) findByName(ReachElement.class, name);
	}

	/**
	 * @return the reach whose line passes within the distance of the point; a reach drawn on a
	 * stream lies along the stream between its nodes, as the map draws it
	 */
	public ReachElement findReach(WorldPt point, double distance)
	{
		Vector v = getElementVectorByClass(ReachElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			ReachElement reach = (ReachElement) v.elementAt(i);
			WorldLine line = reach.getLine();
			RssNode up = reach.getUpstreamNode();
			RssNode down = reach.getDownstreamNode();
			if ((line == null || line.pts.isEmpty()) && up != null && down != null && up.getStream() != null)
			{
				line = up.getStream().getLineSegment(down.getStreamCoord(), up.getStreamCoord());
			}
			if (isNear(line, point, distance))
			{
				return reach;
			}
		}
		return null;
	}

	/**
	 * @return the reach that covers the position on the stream: its upstream node at or above it,
	 * its downstream node at or below it
	 */
	public ReachElement findReach(int streamIndex, double coord)
	{
		Vector v = getElementVectorByClass(ReachElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			ReachElement reach = (ReachElement) v.elementAt(i);
			RssNode up = reach.getUpstreamNode();
			RssNode down = reach.getDownstreamNode();
			if (up == null || down == null || up.getStreamIndex() != streamIndex)
			{
				continue;
			}
			if (up.getStreamCoord() >= coord && coord >= down.getStreamCoord())
			{
				return reach;
			}
		}
		return null;
	}

	private static boolean isNear(WorldLine line, WorldPt point, double distance)
	{
		if (line == null || point == null || line.pts.isEmpty())
		{
			return false;
		}
		return line.getNearestLocation(point, new WorldPt()) <= distance;
	}

	public JunctionElement findJunction(String name)
	{
		return (JunctionElement) findByName(JunctionElement.class, name);
	}

	/**
	 * @return the junction nearest the point within the distance
	 */
	public JunctionElement findJunction(WorldPt point, double distance)
	{
		if (point == null)
		{
			return null;
		}
		JunctionElement best = null;
		double bestDist = distance;
		Vector v = getElementVectorByClass(JunctionElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			JunctionElement junction = (JunctionElement) v.elementAt(i);
			WorldPt p = junction.getReferencePt();
			if (p == null)
			{
				continue;
			}
			double d = p.distToPoint(point);
			if (d <= bestDist)
			{
				best = junction;
				bestDist = d;
			}
		}
		return best;
	}

	public JunctionElement findJunction(WorldPt point, int distance)
	{
		return findJunction(point, (double) distance);
	}

	/**
	 * @return the junctions with no element flowing into them
	 */
	public List getHeadwaterJunctions()
	{
		List heads = new ArrayList();
		Vector v = getElementVectorByClass(JunctionElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			JunctionElement junction = (JunctionElement) v.elementAt(i);
			if (junction.getLinkedElementList(0).isEmpty())
			{
				heads.add(junction);
			}
		}
		return heads;
	}

	public DiversionElement findDiversion(String name)
	{
		return (DiversionElement) findByName(DiversionElement.class, name);
	}

	public DiversionElement findDiversion(WorldPt point, double distance)
	{
		Vector v = getElementVectorByClass(DiversionElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			DiversionElement div = (DiversionElement) v.elementAt(i);
			if (isNear(div.getLine(), point, distance))
			{
				return div;
			}
		}
		return null;
	}

	private Vector getDivertedOutlets()
	{
		Vector outlets = new Vector();
		Vector v = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < v.size(); i++)
		{
			((ReservoirElement) v.elementAt(i)).getElementsByClass(DivertedOutletElement.class, outlets);
		}
		return outlets;
	}

	public DivertedOutletElement findDivertedOutlet(String name)
	{
		Vector outlets = getDivertedOutlets();
		for (int i = 0; i < outlets.size(); i++)
		{
			DivertedOutletElement outlet = (DivertedOutletElement) outlets.elementAt(i);
			if (name != null && name.equals(outlet.getName()))
			{
				return outlet;
			}
		}
		return null;
	}

	public DivertedOutletElement findDivertedOutlet(WorldPt point, double distance)
	{
		Vector outlets = getDivertedOutlets();
		for (int i = 0; i < outlets.size(); i++)
		{
			DivertedOutletElement outlet = (DivertedOutletElement) outlets.elementAt(i);
			if (isNear(outlet.getLine(), point, distance))
			{
				return outlet;
			}
		}
		return null;
	}

	/**
	 * @return the nearest node on the stream below the position (smaller stream coordinate)
	 */
	public RssNode findDownstreamNode(int streamIndex, double coord)
	{
		RssNode best = null;
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node == null || node.getStreamIndex() != streamIndex || node.getStreamCoord() >= coord)
			{
				continue;
			}
			if (best == null || node.getStreamCoord() > best.getStreamCoord())
			{
				best = node;
			}
		}
		return best;
	}

	/**
	 * @return the nearest node on the stream above the position (larger stream coordinate)
	 */
	public RssNode findUpstreamNode(int streamIndex, double coord)
	{
		RssNode best = null;
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node == null || node.getStreamIndex() != streamIndex || node.getStreamCoord() <= coord)
			{
				continue;
			}
			if (best == null || node.getStreamCoord() < best.getStreamCoord())
			{
				best = node;
			}
		}
		return best;
	}

	/**
	 * @return the top-level elements that water from the element reaches, nearest first; with
	 * throughReservoirs false the search stops at reservoirs (which are listed)
	 */
	public Vector getDownstreamElements(Element element, boolean throughReservoirs)
	{
		Vector found = new Vector();
		if (element == null)
		{
			return found;
		}
		Vector queue = new Vector();
		queue.addElement(element);
		Element top = element.getTopParent();
		while (!queue.isEmpty())
		{
			Element e = (Element) queue.remove(0);
			Vector next = e.getDownstreamElements(null);
			for (int i = 0; i < next.size(); i++)
			{
				Element d = (Element) next.elementAt(i);
				if (d == top || found.contains(d))
				{
					continue;
				}
				found.addElement(d);
				if (throughReservoirs || !(d instanceof ReservoirElement))
				{
					queue.addElement(d);
				}
			}
		}
		return found;
	}

	public Vector getDownstreamElements(Element element)
	{
		return getDownstreamElements(element, true);
	}

	/**
	 * Adds the outflow nodes of the element and of every element below it to the list.
	 */
	public List getDownstreamNodeList(Element element, List list)
	{
		if (list == null)
		{
			list = new ArrayList();
		}
		if (element == null)
		{
			return list;
		}
		element.getDownstreamNodes(list);
		Vector below = getDownstreamElements(element, true);
		for (int i = 0; i < below.size(); i++)
		{
			((Element) below.elementAt(i)).getDownstreamNodes(list);
		}
		return list;
	}

	/**
	 * The downstream control rules kept for the nodes below the reservoir.
	 */
	public Vector getDownstreamOpRulesBlwElement(ReservoirElement res, Vector rules)
	{
		if (rules == null)
		{
			rules = new Vector();
		}
		List nodes = getDownstreamNodeList(res, null);
		for (int i = 0; i < nodes.size(); i++)
		{
			DownstreamOp op = getDownstreamOp(((RssNode) nodes.get(i)).getIndex());
			if (op != null)
			{
				op.getRules(rules);
			}
		}
		return rules;
	}

	public AdjustableParameter findAdjParam(String elementName, String adjParamName, String elementType)
	{
		Element e = findElement(elementName);
		if (e == null || e.getFunction() == null)
		{
			return null;
		}
		if (elementType != null && elementType.length() > 0 && !elementType.equalsIgnoreCase(e.getElementType()))
		{
			return null;
		}
		return e.getFunction().findAdjParam(adjParamName);
	}

	/**
	 * @return the values of the time series of the parameter at the element (given as
	 * "type:name" or a name), null when there is none
	 */
	public double[] findTSArray(String elementTypeAndName, String paramName, String modelPath)
	{
		if (elementTypeAndName == null)
		{
			return null;
		}
		String name = elementTypeAndName;
		int p = name.indexOf(':');
		if (p >= 0)
		{
			name = name.substring(p + 1);
		}
		Element e = findElement(name.trim());
		if (e == null)
		{
			return null;
		}
		Vector proxies = e.getActiveTSProxies(null, 0);
		e.getActiveTSProxies(proxies, 1);
		for (int i = 0; i < proxies.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) proxies.elementAt(i);
			if (paramName != null && paramName.equalsIgnoreCase(proxy.getParamName()))
			{
				return proxy.getTSArray();
			}
		}
		return null;
	}

	/**
	 * For scripts: the record of the parameter at the location ("elementName-locationName") of an
	 * element of the kind.
	 */
	public TSRecord getTimeSeries(String kind, String elementName, String locationName, String paramName)
	{
		return getTimeSeries(kind, elementName, locationName, paramName, 0);
	}

	public TSRecord getTimeSeries(String kind, String elementName, String locationName, String paramName,
			int input)
	{
		Element e = findElement(elementName);
		if (e == null)
		{
			return null;
		}
		Vector proxies = e.getActiveTSProxies(null, input == 1 ? 1 : 0);
		for (int i = 0; i < proxies.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) proxies.elementAt(i);
			if (paramName == null || !paramName.equalsIgnoreCase(proxy.getParamName()))
			{
				continue;
			}
			String full = getNameForKeyString(proxy.getName());
			if (locationName == null || locationName.length() == 0 || full.endsWith(locationName))
			{
				return proxy.getTSRecord();
			}
		}
		return null;
	}

	// -------------------------------------------------------------
	//--- key strings

	/**
	 * The key string of a model object: "#E" and the index for an element, "#F" and the element's
	 * index for an element's function, "#N" for a node, "#S" for a state variable, "#W" and the set
	 * and account indexes for a water account, and the owner's key with "~" and the name for a rule
	 * or any other part of an element. An object with no key gives its name.
	 */
	public String getKeyStringForObject(Object obj)
	{
		if (obj == null)
		{
			return "";
		}
		if (obj instanceof Element)
		{
			return KEY_MARK + "E" + ((Element) obj).getIndex();
		}
		if (obj instanceof Function)
		{
			Function f = (Function) obj;
			Element e = f.getElement();
			if (e != null && e.getFunction() == f)
			{
				return KEY_MARK + "F" + e.getIndex();
			}
			if (e != null)
			{
				return getKeyStringForObject(e) + KEY_PART_SEPARATOR + f.getName();
			}
			return f.getName();
		}
		if (obj instanceof RssNode)
		{
			return KEY_MARK + "N" + ((RssNode) obj).getIndex();
		}
		if (obj instanceof StateVariable)
		{
			return KEY_MARK + "S" + ((StateVariable) obj).getIndex();
		}
		if (obj instanceof WaterAccount)
		{
			WaterAccount wa = (WaterAccount) obj;
			return KEY_MARK + "W" + wa.getWaterAccountSetIndex() + "." + wa.getIndex();
		}
		if (obj instanceof OpController)
		{
			OpController c = (OpController) obj;
			if (isKeyString(c.getName()))
			{
				return c.getName();
			}
			Element re = c.getReleaseElement();
			return re == null ? c.getName() : getKeyStringForObject(re);
		}
		if (obj instanceof OpRule)
		{
			OpRule r = (OpRule) obj;
			if (r.getController() != null)
			{
				return getKeyStringForObject(r.getController()) + KEY_PART_SEPARATOR + r.getName();
			}
			return r.getName();
		}
		if (obj instanceof ForebayHeadLoss)
		{
			Element e = ((ForebayHeadLoss) obj).getElement();
			return e == null ? ((ForebayHeadLoss) obj).getName() : getKeyStringForObject(e) + KEY_PART_SEPARATOR
					+ "HeadLoss";
		}
		if (obj instanceof hec.lang.NamedType)
		{
			return ((hec.lang.NamedType) obj).getName();
		}
		return obj.toString();
	}

	/**
	 * @return true when the string starts with the key of an object
	 */
	public boolean isKeyString(String s)
	{
		if (s == null || s.length() < 3 || s.charAt(0) != KEY_MARK)
		{
			return false;
		}
		char kind = s.charAt(1);
		if ("EFNSW".indexOf(kind) < 0)
		{
			return false;
		}
		return Character.isDigit(s.charAt(2));
	}

	/**
	 * Splits a key string into its key and the part after the separator (null when none).
	 */
	private String[] splitKey(String s)
	{
		int p = s.indexOf(KEY_PART_SEPARATOR);
		if (p < 0)
		{
			return new String[]{s, null};
		}
		return new String[]{s.substring(0, p), s.substring(p + 1)};
	}

	private Object objectForKey(String key)
	{
		char kind = key.charAt(1);
		String body = key.substring(2);
		try
		{
			switch (kind)
			{
			case 'E':
				return getElement(Integer.parseInt(body));
			case 'F':
				Element e = getElement(Integer.parseInt(body));
				return e == null ? null : e.getFunction();
			case 'N':
				return getNode(Integer.parseInt(body));
			case 'S':
				return getStateVariable(Integer.parseInt(body));
			case 'W':
				int dot = body.indexOf('.');
				WaterAccountSet set = getWaterAccountSet(Integer.parseInt(body.substring(0, dot)));
				return set == null ? null : set.getWaterAccountSet(Integer.parseInt(body.substring(dot + 1)));
			default:
				return null;
			}
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	/**
	 * @return the object of the key string (the keyed object when a part follows the key), null
	 * when the string is not a key
	 */
	public hec.lang.NamedType getObjectForKeyString(String key)
	{
		if (!isKeyString(key))
		{
			return null;
		}
		Object obj = objectForKey(splitKey(key)[0]);
		return obj instanceof hec.lang.NamedType ? (hec.lang.NamedType) obj : null;
	}

	/**
	 * @return the readable name of a key string: the keyed object's full name followed by "-" and
	 * the part after the key; a string that is not a key comes back as it is
	 */
	public String getNameForKeyString(String key)
	{
		if (!isKeyString(key))
		{
			return key;
		}
		String[] parts = splitKey(key);
		Object obj = objectForKey(parts[0]);
		String name;
		if (obj instanceof Element)
		{
			name = ((Element) obj).getFullName();
		}
		else if (obj instanceof Function)
		{
			Function f = (Function) obj;
			name = f.getElement() == null ? f.getName() : f.getElement().getFullName();
		}
		else if (obj instanceof RssNode)
		{
			name = getNodeName((RssNode) obj);
		}
		else if (obj instanceof hec.lang.NamedType)
		{
			name = ((hec.lang.NamedType) obj).getName();
		}
		else
		{
			name = parts[0];
		}
		if (parts[1] != null && parts[1].length() > 0)
		{
			name = name + "-" + parts[1];
		}
		return name;
	}

	private String getNodeName(RssNode node)
	{
		String name = node.getName();
		if (name != null && name.length() > 0 && !name.equals(KEY_MARK + "N" + node.getIndex()))
		{
			return getNameForKeyString(name);
		}
		Element up = node.getUpstreamElement();
		if (up != null)
		{
			return up.getFullName();
		}
		Element down = node.getDownstreamElement();
		if (down != null)
		{
			return down.getFullName() + "-IN";
		}
		return "Node " + node.getIndex();
	}

	/**
	 * A DSS pathname part made of the names, unique among the parts made for this network and at
	 * most 64 characters long.
	 */
	public String generateUniquePathPart(List names, String separator)
	{
		if (pathPartGenerator == null)
		{
			pathPartGenerator = new ShortPathPartGenerator();
		}
		return pathPartGenerator.generatePathnamePart(names, separator);
	}

	// -------------------------------------------------------------
	//--- time series proxies

	public TSRecordProxy newTSRecordProxy(TSLocation location)
	{
		return new TSRecordProxy(location);
	}

	/**
	 * Makes sure every element, node, state variable and account of the alternative's water
	 * account set has the proxies of its time series.
	 */
	public void updateTSProxyList()
	{
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null)
			{
				e.updateTSProxyList();
			}
		}
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			StateVariable sv = (StateVariable) _stateVariables.elementAt(i);
			sv.updateTSProxyList();
		}
		List accounts = getAlternativeWaterAccounts();
		for (int i = 0; i < accounts.size(); i++)
		{
			((WaterAccount) accounts.get(i)).updateTSProxyList();
		}
	}

	/**
	 * @return the accounts of the water account set the alternative names, none when it names none
	 */
	List getAlternativeWaterAccounts()
	{
		WaterAccountSet set = alternative == null ? null : alternative.getWaterAccountSet();
		return set == null ? new ArrayList() : set.getWaterAccounts();
	}

	/**
	 * Adds the input (mode 1) or output (any other mode) proxies of the active elements, the nodes
	 * and the state variables, and the output proxies of the accounts of the alternative's water
	 * account set.
	 */
	public Vector getActiveTSProxies(Vector v, int mode)
	{
		if (v == null)
		{
			v = new Vector();
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null)
			{
				e.getActiveTSProxies(v, mode);
			}
		}
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null)
			{
				Element.addNew(v, node.getActiveTSProxies(null, mode));
			}
		}
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			StateVariable sv = (StateVariable) _stateVariables.elementAt(i);
			Element.addNew(v, sv.getActiveTSProxies(null, mode));
		}
		List accounts = getAlternativeWaterAccounts();
		for (int i = 0; mode != 1 && i < accounts.size(); i++)
		{
			Element.addNew(v, ((WaterAccount) accounts.get(i)).getActiveTSProxies(null, mode));
		}
		return v;
	}

	/**
	 * Same as getActiveTSProxies, for a compute type: only the regulated compute (0) has the
	 * time series of the operations and of the water accounts.
	 */
	public Vector getActiveTSProxies(Vector v, int mode, int type)
	{
		Vector all = getActiveTSProxies(null, mode);
		if (v == null)
		{
			v = new Vector();
		}
		for (int i = 0; i < all.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) all.elementAt(i);
			Object parent = proxy.getParent();
			boolean operations = parent instanceof OpRule || parent instanceof OpController || parent instanceof OpSet
					|| parent instanceof WaterAccount;
			if ((type == 0 || !operations) && !v.contains(proxy))
			{
				v.addElement(proxy);
			}
		}
		return v;
	}

	/**
	 * All the proxies of the elements, nodes and state variables.
	 */
	public Vector getTSRecordProxies()
	{
		Vector v = new Vector();
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null)
			{
				Element.addNew(v, e.getTSRecordProxies());
			}
		}
		getActiveTSProxies(v, 0);
		getActiveTSProxies(v, 1);
		return v;
	}

	/**
	 * @return the proxy of the name and variable among all of the network's proxies
	 */
	public TSRecordProxy getTSRecordProxy(String name, int variableId)
	{
		if (name == null)
		{
			return null;
		}
		Vector all = getTSRecordProxies();
		for (int i = 0; i < all.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) all.elementAt(i);
			if (proxy.getVariableId() == variableId && name.equals(proxy.getName()))
			{
				return proxy;
			}
		}
		return null;
	}

	/**
	 * The release time series of all the reservoirs that can be overridden.
	 */
	public Vector getFlowContolTSRecordProxies()
	{
		Vector v = new Vector();
		Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < reservoirs.size(); i++)
		{
			Element.addNew(v, ((ReservoirElement) reservoirs.elementAt(i)).getFlowContolTSRecordProxies());
		}
		return v;
	}

	/**
	 * Adds the keys ("proxy name:variable id") of the computed time series that have observed data.
	 */
	public Vector getObservedDataTSProxies(Vector v)
	{
		if (v == null)
		{
			v = new Vector();
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			addObservedKeys((Element) _elementVector.elementAt(i), v);
		}
		return v;
	}

	private void addObservedKeys(Element e, Vector v)
	{
		if (e == null)
		{
			return;
		}
		Vector obs = e.getObsDataVector();
		for (int i = 0; obs != null && i < obs.size(); i++)
		{
			if (!v.contains(obs.elementAt(i)))
			{
				v.addElement(obs.elementAt(i));
			}
		}
		for (int i = 0; i < e.getChildElementCount(); i++)
		{
			addObservedKeys(e.getChildElementAt(i), v);
		}
	}

	/**
	 * The hindcast (lookback) choices of the network's functions, which an alternative can change;
	 * the same vector is kept for the network.
	 */
	public Vector getHindcastDataList()
	{
		if (hindcastDataList == null)
		{
			hindcastDataList = new Vector();
			for (int i = 0; i < _elementVector.size(); i++)
			{
				addHindcastData((Element) _elementVector.elementAt(i), hindcastDataList);
			}
			for (int i = 0; i < _waterAccountSets.size(); i++)
			{
				List accounts = _waterAccountSets.get(i).getWaterAccounts();
				for (int j = 0; accounts != null && j < accounts.size(); j++)
				{
					((WaterAccount) accounts.get(j)).getHindcastDataList(hindcastDataList);
				}
			}
		}
		return hindcastDataList;
	}

	private void addHindcastData(Element e, Vector list)
	{
		if (e == null)
		{
			return;
		}
		if (e.getFunction() != null)
		{
			e.getFunction().getHindcastDataList(list);
		}
		for (int i = 0; i < e.getChildElementCount(); i++)
		{
			addHindcastData(e.getChildElementAt(i), list);
		}
	}

	// -------------------------------------------------------------
	//--- state variables

	public List getStateVariableList()
	{
		return _stateVariables;
	}

	public StateVariable getStateVariable(int index)
	{
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			StateVariable sv = (StateVariable) _stateVariables.elementAt(i);
			if (sv.getIndex() == index)
			{
				return sv;
			}
		}
		return null;
	}

	public StateVariable getStateVariable(String name)
	{
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			StateVariable sv = (StateVariable) _stateVariables.elementAt(i);
			if (sv.getName().equals(name))
			{
				return sv;
			}
		}
		return null;
	}

	/**
	 * A new state variable of the name, or the one that already has it.
	 */
	public StateVariable newStateVariable(String name)
	{
		StateVariable sv = getStateVariable(name);
		if (sv != null)
		{
			return sv;
		}
		sv = new StateVariable(name);
		sv.setIndex(_nextStateVariableIndex++);
		sv.setSystem(this);
		_stateVariables.addElement(sv);
		sv.updateTSProxyList();
		setModified(true);
		return sv;
	}

	/**
	 * A copy of the other network's state variable, under the name, unless one of the name exists.
	 */
	public StateVariable newStateVariable(String name, StateVariable from)
	{
		StateVariable sv = getStateVariable(name);
		if (sv != null)
		{
			return sv;
		}
		sv = newStateVariable(name);
		if (from != null)
		{
			sv.copyFrom(from);
		}
		return sv;
	}

	public boolean deleteStateVariable(StateVariable sv)
	{
		if (sv == null || !_stateVariables.removeElement(sv))
		{
			return false;
		}
		setModified(true);
		return true;
	}

	// -------------------------------------------------------------
	//--- water accounts

	public List<WaterAccountSet> getWaterAccountSetList()
	{
		return _waterAccountSets;
	}

	public void setWaterAccountSetList(List<WaterAccountSet> sets)
	{
		_waterAccountSets = sets == null ? new ArrayList<WaterAccountSet>() : sets;
		for (int i = 0; i < _waterAccountSets.size(); i++)
		{
			if (_waterAccountSets.get(i).getIndex() >= _nextWaterAccountSetIndex)
			{
				_nextWaterAccountSetIndex = _waterAccountSets.get(i).getIndex() + 1;
			}
			// the accounts made in the editor belong to the network, as those read with it do
			List accounts = _waterAccountSets.get(i).getWaterAccounts();
			for (int j = 0; accounts != null && j < accounts.size(); j++)
			{
				((WaterAccount) accounts.get(j)).setSystem(this);
			}
		}
		hindcastDataList = null;
		setModified(true);
	}

	public WaterAccountSet getWaterAccountSet(int index)
	{
		for (int i = 0; i < _waterAccountSets.size(); i++)
		{
			if (_waterAccountSets.get(i).getIndex() == index)
			{
				return _waterAccountSets.get(i);
			}
		}
		return null;
	}

	public WaterAccountSet getWaterAccountSet(String name)
	{
		for (int i = 0; i < _waterAccountSets.size(); i++)
		{
			if (_waterAccountSets.get(i).getName().equals(name))
			{
				return _waterAccountSets.get(i);
			}
		}
		return null;
	}

	public int nextWaterAccountSetIndex()
	{
		return _nextWaterAccountSetIndex++;
	}

	public void deleteWaterAccountSet(WaterAccountSet set)
	{
		if (_waterAccountSets.remove(set))
		{
			hindcastDataList = null;
			setModified(true);
		}
	}

	public void renameWaterAccountSet(String oldName, String newName)
	{
		WaterAccountSet set = getWaterAccountSet(oldName);
		if (set != null)
		{
			set.setName(newName);
			setModified(true);
		}
	}

	// -------------------------------------------------------------
	//--- system rules and downstream operations

	public SystemHydropowerRule createSystemHydropowerRule()
	{
		SystemHydropowerRule rule = new SystemHydropowerRule();
		rule.setIndex(_nextSystemHydropowerRuleIndex++);
		rule.setSystem(this);
		_systemHydropowerRules.addElement(rule);
		setModified(true);
		return rule;
	}

	public SystemHydropowerRule getSystemHydropowerRule(int index)
	{
		for (int i = 0; i < _systemHydropowerRules.size(); i++)
		{
			SystemHydropowerRule rule = (SystemHydropowerRule) _systemHydropowerRules.elementAt(i);
			if (rule.getIndex() == index)
			{
				rule.setSystem(this);
				return rule;
			}
		}
		return null;
	}

	public SystemHydropowerRule getSystemHydropowerRule(String name)
	{
		for (int i = 0; i < _systemHydropowerRules.size(); i++)
		{
			SystemHydropowerRule rule = (SystemHydropowerRule) _systemHydropowerRules.elementAt(i);
			if (rule.getName() != null && rule.getName().equals(name))
			{
				rule.setSystem(this);
				return rule;
			}
		}
		return null;
	}

	public List getSystemHydropowerRules()
	{
		return new Vector(_systemHydropowerRules);
	}

	public void deleteSystemHydropowerRule(int index)
	{
		SystemHydropowerRule rule = getSystemHydropowerRule(index);
		if (rule != null)
		{
			_systemHydropowerRules.removeElement(rule);
			setModified(true);
		}
	}

	/**
	 * A new system rule for the tandem operation rule, which it takes its reservoirs from.
	 */
	public TandemOpParent createTandemOpParent(TandemSysOpRule rule)
	{
		TandemOpParent parent = new TandemOpParent(rule.getName(), _nextTandemOpIndex++);
		parent.setSystem(this);
		parent.copyChildInto(rule);
		rule.setParentIndex(parent.getIndex());
		_tandemOps.addElement(parent);
		setModified(true);
		return parent;
	}

	public TandemOpParent getTandemOpParent(int index)
	{
		for (int i = 0; i < _tandemOps.size(); i++)
		{
			TandemOpParent parent = (TandemOpParent) _tandemOps.elementAt(i);
			if (parent.getIndex() == index)
			{
				return parent;
			}
		}
		return null;
	}

	public List getTandemOps()
	{
		return new Vector(_tandemOps);
	}

	public void deleteTandemOpParent(int index)
	{
		TandemOpParent parent = getTandemOpParent(index);
		if (parent != null)
		{
			_tandemOps.removeElement(parent);
			setModified(true);
		}
	}

	/**
	 * @return the balancer of the tandem operations of the compute under way
	 */
	public TandemOpSystem getTandemOp()
	{
		if (tandemOp == null)
		{
			tandemOp = new TandemOpSystem(this);
		}
		return tandemOp;
	}

	public DownstreamOp getDownstreamOp(int nodeIndex)
	{
		return getDownstreamOp(nodeIndex, false);
	}

	/**
	 * @return the downstream operation at the node, made when asked and missing
	 */
	public DownstreamOp getDownstreamOp(int nodeIndex, boolean create)
	{
		Integer key = Integer.valueOf(nodeIndex);
		DownstreamOp op = (DownstreamOp) _downstreamOps.get(key);
		if (op == null && create)
		{
			op = new DownstreamOp(nodeIndex);
			_downstreamOps.put(key, op);
			setModified(true);
		}
		if (op != null)
		{
			op.setSystem(this);
		}
		return op;
	}

	public void deleteDownstreamOp(int nodeIndex)
	{
		DownstreamOp op = (DownstreamOp) _downstreamOps.remove(Integer.valueOf(nodeIndex));
		if (op != null)
		{
			op.dispose();
			setModified(true);
		}
	}

	/**
	 * Takes the rule out of the downstream operation at the node; an operation left without rules
	 * goes too.
	 */
	public void deleteDownstreamOpRule(int nodeIndex, int ruleIndex)
	{
		DownstreamOp op = getDownstreamOp(nodeIndex);
		if (op == null)
		{
			return;
		}
		op.removeRule(ruleIndex);
		if (op.isRuleTableEmpty())
		{
			deleteDownstreamOp(nodeIndex);
		}
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- files beside the network file

	/**
	 * A network given another file (saved as, renamed) keeps its operations: those not loaded yet
	 * are read from the tables of its old file before the tables of the new one are used.
	 */
	@Override
	public void setIdentifier(Identifier id)
	{
		Identifier old = getIdentifier();
		if (old != null && old.getPath() != null && id != null && !old.getPath().equals(id.getPath())
			&& new File(old.getPath()).exists())
		{
			Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
			for (int i = 0; i < reservoirs.size(); i++)
			{
				((ReservoirElement) reservoirs.elementAt(i)).loadReservoirOp(false);
			}
			getReservoirSysOps();
			resOpDbf = null;
			resSysOpDbf = null;
		}
		super.setIdentifier(id);
	}

	private String getBasePath()
	{
		Identifier id = getIdentifier();
		if (id == null || id.getPath() == null)
		{
			return RMAIO.userNameToFileName(getName());
		}
		String path = id.getPath();
		if (path.endsWith(FILE_EXT))
		{
			path = path.substring(0, path.length() - FILE_EXT.length());
		}
		return path;
	}

	/**
	 * @return the DSS file the network's paired data (rating, seepage and capacity curves) is kept in
	 */
	public String getDssPairedDataFilePath()
	{
		return getBasePath() + ".dss";
	}

	/**
	 * @return the DSS manager of the files in the network's directory
	 */
	public DSSManager getDSSFileManager()
	{
		if (dssManager == null)
		{
			String dir = new File(getBasePath()).getAbsoluteFile().getParent();
			try
			{
				dssManager = new DSSManagerImpl(dir == null ? "." : dir);
			}
			catch (RemoteException e)
			{
				printErrorMessage("Unable to open the DSS files of " + getName() + ": " + e);
			}
		}
		return dssManager;
	}

	private DbfFile openDbf(String path)
	{
		DbfFile dbf = new DbfFile(path);
		if (!dbf.exists())
		{
			AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
			if (!dbf.createDbfFile(header, header.getTag4infoContainer()))
			{
				return null;
			}
		}
		return dbf;
	}

	/**
	 * @return the table of the reservoirs' operations, made when missing
	 */
	public DbfFile getResOpDbfFile()
	{
		if (resOpDbf == null)
		{
			resOpDbf = openDbf(getBasePath() + "-resop.dbf");
		}
		return resOpDbf;
	}

	/**
	 * @return the table of the reservoir system operations, made when missing
	 */
	public DbfFile getResSysOpDbfFile()
	{
		if (resSysOpDbf == null)
		{
			resSysOpDbf = openDbf(getBasePath() + "-ressysop.dbf");
		}
		return resSysOpDbf;
	}

	/**
	 * @return the data list operations were kept in before they were kept in the table
	 */
	public CommonDataList getReservoirOpDataList()
	{
		if (_proxyList == null || _proxyList.getContainer() == null)
		{
			return null;
		}
		return _proxyList.getContainer().getCommonDataList("hec.rss.model.ReservoirOp", "");
	}

	static String serializeToString(Object obj)
	{
		StringWriter sw = new StringWriter();
		new AsciiSerializer(sw).serializeObject(obj);
		return sw.toString();
	}

	/**
	 * Reads the operations from their serialized text.
	 */
	public boolean deserializeString(ReservoirOp op, String text)
	{
		return new AsciiDeserializer(new BufferedReader(new StringReader(text))).deserializeObject(op);
	}

	public boolean deserializeString(ReservoirSysOp op, String text)
	{
		boolean ok = new AsciiDeserializer(new BufferedReader(new StringReader(text))).deserializeObject(op);
		op.setRssSystem(this);
		return ok;
	}

	/**
	 * Writes the operations into the table under the id (a new id when -1).
	 * @return the id of the record
	 */
	public int addReservoirOpToDbf(ReservoirOp op, int id)
	{
		if (id < 0)
		{
			id = getNextResOpId();
		}
		else if (id >= _nextResOpId)
		{
			_nextResOpId = id + 1;
		}
		op.setIndex(id);
		DbfFile dbf = getResOpDbfFile();
		if (dbf == null)
		{
			return id;
		}
		writeRecord(dbf, id, op.getName(), op.getDescription(), op);
		setModified(true);
		return id;
	}

	private static boolean writeRecord(DbfFile dbf, int id, String name, String description, Object obj)
	{
		AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
		DbfRecordSet records = header.buildDbfRecordSet();
		Vector data = new Vector();
		data.add(Integer.valueOf(id));
		data.add(name == null ? "" : name);
		data.add(description == null ? "" : description);
		data.add(serializeToString(obj));
		records.add(new DbfRecord(Integer.valueOf(id), data));
		return dbf.writeRecords(records) != null;
	}

	/**
	 * Writes the loaded operations of every reservoir back into the table.
	 */
	void saveOperations()
	{
		Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < reservoirs.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(i);
			if (res.reservoirOp != null)
			{
				res._resOpDbfId = addReservoirOpToDbf(res.reservoirOp, res._resOpDbfId);
				res.reservoirOp.setModified(false);
			}
		}
		if (reservoirSysOps != null)
		{
			DbfFile dbf = getResSysOpDbfFile();
			for (int i = 0; dbf != null && i < reservoirSysOps.size(); i++)
			{
				ReservoirSysOp op = (ReservoirSysOp) reservoirSysOps.elementAt(i);
				writeRecord(dbf, op.getIndex(), op.getName(), op.getDescription(), op);
			}
		}
	}

	/**
	 * After the network was saved under a new name: the operations are loaded from the old tables,
	 * then written with new ids into the tables of the new name.
	 */
	public void resetAndSaveOperations()
	{
		Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < reservoirs.size(); i++)
		{
			((ReservoirElement) reservoirs.elementAt(i)).loadReservoirOp(false);
		}
		getReservoirSysOps();
		resOpDbf = null;
		resSysOpDbf = null;
		dssManager = null;
		_nextResOpId = 0;
		for (int i = 0; i < reservoirs.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(i);
			res.resetOpsIds();
			if (res.reservoirOp != null)
			{
				res._resOpDbfId = addReservoirOpToDbf(res.reservoirOp, -1);
			}
			if (res.reservoirSysOp != null)
			{
				res._resSysOpId = res.reservoirSysOp.getIndex();
			}
		}
		saveOperations();
		setModified(true);
	}

	/**
	 * @return the reservoir system operations of the table
	 */
	public ReservoirSysOp[] getReservoirSysOps()
	{
		if (reservoirSysOps == null)
		{
			reservoirSysOps = new Vector();
			DbfFile dbf = getResSysOpDbfFile();
			if (dbf != null)
			{
				AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
				DbfRecordSet records = dbf.queryRecords(header.buildDbfRecordIdQuery());
				for (int i = 0; records != null && i < records.size(); i++)
				{
					DbfRecord record = records.get(i);
					if (record == null || record.getData().size() < 4 || !(record.getData().get(3) instanceof String))
					{
						continue;
					}
					ReservoirSysOp op = new ReservoirSysOp();
					if (deserializeString(op, (String) record.getData().get(3)))
					{
						op.setIndex(((Number) record.getData().get(0)).intValue());
						if (op.getIndex() >= _nextResSysOpIndex)
						{
							_nextResSysOpIndex = op.getIndex() + 1;
						}
						reservoirSysOps.addElement(op);
					}
				}
			}
		}
		ReservoirSysOp[] a = new ReservoirSysOp[reservoirSysOps.size()];
		reservoirSysOps.copyInto(a);
		return a;
	}

	public ReservoirSysOp getReservoirSysOp(String name)
	{
		ReservoirSysOp[] ops = getReservoirSysOps();
		for (int i = 0; i < ops.length; i++)
		{
			if (ops[i].getName() != null && ops[i].getName().equals(name))
			{
				return ops[i];
			}
		}
		return null;
	}

	/**
	 * @return the stored name of a reservoir system operation for the name the user gave it: the
	 * name without surrounding blanks, with no '/' (the name goes into DSS pathname parts)
	 */
	public String createReservoirSysOpName(String userName)
	{
		if (userName == null)
		{
			return "";
		}
		return userName.trim().replace('/', '-');
	}

	/**
	 * Renames the reservoir system operation of the old name and writes it to its table.
	 * @return false when the network has no operation of that name, or another has the new name
	 */
	public boolean renameReservoirSysOp(String oldName, String newUserName)
	{
		ReservoirSysOp op = getReservoirSysOp(oldName);
		if (op == null)
		{
			return false;
		}
		String newName = createReservoirSysOpName(newUserName);
		ReservoirSysOp other = getReservoirSysOp(newName);
		if (other != null && other != op)
		{
			printErrorMessage("Another reservoir system is named " + newName);
			return false;
		}
		op.setName(newName);
		op.setUserName(newUserName);
		DbfFile dbf = getResSysOpDbfFile();
		if (dbf != null)
		{
			writeRecord(dbf, op.getIndex(), op.getName(), op.getDescription(), op);
		}
		setModified(true);
		return true;
	}

	public ReservoirSysOp createNewReservoirSysOp(String name, String description)
	{
		getReservoirSysOps();
		ReservoirSysOp op = new ReservoirSysOp();
		op.setName(createReservoirSysOpName(name));
		op.setUserName(name);
		op.setDescription(description);
		op.setIndex(_nextResSysOpIndex++);
		op.setRssSystem(this);
		reservoirSysOps.addElement(op);
		DbfFile dbf = getResSysOpDbfFile();
		if (dbf != null)
		{
			writeRecord(dbf, op.getIndex(), name, description, op);
		}
		setModified(true);
		return op;
	}

	public void deleteReservoirSysOp(ReservoirSysOp op)
	{
		if (op == null)
		{
			return;
		}
		getReservoirSysOps();
		reservoirSysOps.removeElement(op);
		DbfFile dbf = getResSysOpDbfFile();
		if (dbf != null)
		{
			AsciiSerializableDbfHeader header = new AsciiSerializableDbfHeader();
			dbf.deleteRecords(header.buildDbfRecordIndexSet(new Integer[]{Integer.valueOf(op.getIndex())}));
		}
		Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < reservoirs.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(i);
			if (res._resSysOpId == op.getIndex())
			{
				res.setReservoirSysOp(null);
			}
		}
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- messages

	public void printLogMessage(String message)
	{
		if (rssRun != null)
		{
			rssRun.printLogMessage(message);
		}
		else
		{
			System.out.println(message);
		}
	}

	@Override
	public void printMessage(String message)
	{
		if (rssRun != null)
		{
			rssRun.printMessage(message);
		}
		else
		{
			super.printMessage(message);
		}
	}

	@Override
	public void printWarningMessage(String message)
	{
		if (rssRun != null)
		{
			rssRun.printWarningMessage(message);
		}
		else
		{
			super.printWarningMessage(message);
		}
	}

	@Override
	public void printErrorMessage(String message)
	{
		if (rssRun != null)
		{
			rssRun.printErrorMessage(message);
		}
		else
		{
			super.printErrorMessage(message);
		}
	}

	// -------------------------------------------------------------
	//--- hotstarts

	/**
	 * @return true when the alternative's hotstart options ask for a state at the step
	 */
	public boolean shouldSaveHotstartAtTimeStep(int step, int type)
	{
		if (!hotstartEnabled || runTimeWindow == null || alternative == null)
		{
			return false;
		}
		HotstartOptions options = alternative.getHotstartOptions();
		if (options == null || !options.shouldCreateHotstart())
		{
			return false;
		}
		int last = runTimeWindow.getNumSteps() - runTimeWindow.getNumRoutingSteps();
		if (options.shouldSaveAtEndofSim() && step == last)
		{
			return true;
		}
		if (options.shouldSaveAtLookback() && step == runTimeWindow.getNumLookbackSteps())
		{
			return true;
		}
		if (options.shouldSaveAtDateTime() && options.getSaveAtDateTime() != null
				&& runTimeWindow.getStepAtTime(options.getSaveAtDateTime()) == step)
		{
			return true;
		}
		if (options.shouldSaveAtInterval() && options.getIntervalDateTime() != null)
		{
			RunTimeWindow interval = new RunTimeWindow(runTimeWindow);
			interval.setTimeStep(options.getTimeStep(), options.getTimeIncrement());
			long seconds = (runTimeWindow.getTimeAtStep(step).getTimeInMillis()
					- options.getIntervalDateTime().getTimeInMillis()) / 1000L;
			int every = interval.getTimeStepSeconds();
			return every > 0 && seconds >= 0 && seconds % every == 0;
		}
		return false;
	}

	/**
	 * Adds the states of the elements at the step to the hotstart of the step's time; the states are
	 * written to their files when the compute ends.
	 */
	public void saveHotstart(int step, int type, List elements)
	{
		if (runTimeWindow == null)
		{
			return;
		}
		HecTime time = runTimeWindow.getTimeAtStep(step);
		if (hotstarts == null)
		{
			hotstarts = new Hashtable();
		}
		String timeKey = String.valueOf(time.value());
		HotstartContainer container = (HotstartContainer) hotstarts.get(timeKey);
		if (container == null)
		{
			container = new HotstartContainer(this);
			container.setTime(time);
			if (alternative != null && alternative.getHotstartOptions() != null)
			{
				container.setHoursToSave(alternative.getHotstartOptions().getHoursToSave());
			}
			hotstarts.put(timeKey, container);
		}
		String typeName = type >= 0 && type < COMPUTE_TYPE_NAMES.length ? COMPUTE_TYPE_NAMES[type] : "EOC";
		NetworkHotstartState state = container.get(typeName);
		if (state == null)
		{
			state = new NetworkHotstartState(this, time, type);
			state.setParentContainer(container);
			container.put(typeName, state);
		}
		state.saveState(elements, type);
	}

	/**
	 * Writes the hotstarts gathered during the compute.
	 */
	void writeHotstarts()
	{
		if (hotstarts == null)
		{
			return;
		}
		java.util.Enumeration e = hotstarts.elements();
		while (e.hasMoreElements())
		{
			((HotstartContainer) e.nextElement()).saveFile();
		}
		hotstarts = null;
	}

	// -------------------------------------------------------------
	//--- the compute

	/**
	 * Gets the elements ready for the compute type: the reservoirs operate in a regulated compute,
	 * act as junctions in an unregulated one, hold water back in a holdout compute and sum the local
	 * flows in a cumulative local flow compute. Diversions are inactive where the compute type does
	 * not divert, and so are their nodes (the nodes are made active first, so an element
	 * may turn off its own).
	 */
	void prepareElements(int type)
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null)
			{
				node.setActive(true);
			}
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement) e;
				// a regulated compute of an alternative with a water account set makes it again
				res.setDefaultWaterAccount(null);
				switch (type)
				{
				case 0:
					res.prepRegulatedFlowCompute();
					break;
				case 2:
					res.prepHoldoutCompute();
					break;
				case 4:
					res.prepCumLocFlowCompute();
					break;
				default:
					res.prepUnregulatedFlowCompute(false);
				}
			}
			else if (e instanceof DiversionElement)
			{
				e.setActive(type == 0 || type == 1 && ((DiversionElement) e).getComputeDuringUnReg());
				// the junctions leave out the nodes of a diversion that does not compute
				for (int n = 0; n < e.getNodeCount(); n++)
				{
					e.getNode(n).setActive(e.isActive());
				}
			}
			else if (e != null)
			{
				e.setActive(true, true);
			}
		}
	}

	/**
	 * Finds the record of every input and output proxy in the data sets and readies the elements,
	 * the state variables and the hindcast choices for the window.
	 */
	int initializeCompute(RunTimeWindow rtw)
	{
		Vector proxies = getActiveTSProxies(null, 1);
		getActiveTSProxies(proxies, 0);
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null)
			{
				Element.addNew(proxies, node.getActiveTSProxies(null, 0));
				Element.addNew(proxies, node.getActiveTSProxies(null, 1));
			}
		}
		for (int i = 0; i < proxies.size(); i++)
		{
			((TSRecordProxy) proxies.elementAt(i)).initialize();
		}
		applyHindcastData();
		if (computeType == 0)
		{
			java.util.Enumeration keys = _downstreamOps.keys();
			while (keys.hasMoreElements())
			{
				Integer nodeIndex = (Integer) keys.nextElement();
				DownstreamOp op = (DownstreamOp) _downstreamOps.get(nodeIndex);
				op.clearForCompute(this, nodeIndex.intValue());
			}
			if (alternative != null && alternative.getWaterAccountSet() != null)
			{
				alternative.getWaterAccountSet().initialize(this, rtw);
			}
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null && e.isActive() && !e.initialize(rtw))
			{
				printErrorMessage("Failed to initialize " + e.getElementType() + " " + e.getName());
				return RTN_PROBLEM;
			}
		}
		// a downstream operation's rules start from the reservoirs' rules the elements registered
		for (java.util.Enumeration keys = _downstreamOps.keys(); computeType == 0 && keys.hasMoreElements();)
		{
			Integer nodeIndex = (Integer) keys.nextElement();
			((DownstreamOp) _downstreamOps.get(nodeIndex)).initialize(this, nodeIndex.intValue(), rtw);
		}
		// a system hydropower rule of an operation set in use starts from the children the elements registered
		// (one given no contributing reservoirs has none to balance)
		activeSystemHydropowerRules = new Vector();
		for (int i = 0; computeType == 0 && i < _elementVector.size(); i++)
		{
			ReservoirOp op = _elementVector.elementAt(i) instanceof ReservoirElement ? ((ReservoirElement) _elementVector.elementAt(i)).loadReservoirOp(false) : null;
			List rules = op == null || op.getActiveOpSet() == null ? new ArrayList() : op.getActiveOpSet().getRules(null);
			for (int k = 0; k < rules.size(); k++)
			{
				SystemHydropowerRule rule = rules.get(k) instanceof SystemHydropowerOpRule ? ((SystemHydropowerOpRule) rules.get(k)).getParentRule() : null;
				if (rule != null && rule.getReservoirSystemIndicies().length > 0 && !activeSystemHydropowerRules.contains(rule))
				{
					activeSystemHydropowerRules.addElement(rule);
					if (!rule.initialize(this) || !rule.initializeCompute() || rule.initForecast(rtw) != 0)
					{
						printErrorMessage("Failed to initialize system hydropower rule " + rule.getName());
						return RTN_PROBLEM;
					}
				}
			}
		}
		List referenced = getReferencedStateVariables();
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			StateVariable sv = (StateVariable) _stateVariables.elementAt(i);
			sv.referenced = referenced.contains(sv);
			if (!sv.initializeCompute(rtw))
			{
				printErrorMessage("Failed to initialize state variable " + sv.getName());
				return RTN_PROBLEM;
			}
		}
		return RTN_NOPROBLEM;
	}

	/**
	 * The state variables that the active rules of the compute refer to.
	 */
	List getReferencedStateVariables()
	{
		List list = new ArrayList();
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e == null || !e.isActive())
			{
				continue;
			}
			if (e instanceof ReservoirElement && computeType == 0)
			{
				ReservoirOp op = ((ReservoirElement) e).loadReservoirOp(false);
				if (op != null && op.getActiveOpSet() != null)
				{
					op.getActiveOpSet().getReferencedStateVariables(list);
				}
			}
			else if (e instanceof DiversionElement)
			{
				((DiversionElement) e).getReferencedStateVariables(list);
			}
			e.getActiveStateVariables(list);
		}
		return list;
	}

	/**
	 * Puts the alternative's hindcast choices on the objects their keys name.
	 */
	void applyHindcastData()
	{
		if (alternative == null || alternative.getHindcastData() == null)
		{
			return;
		}
		Vector data = alternative.getHindcastData();
		for (int i = 0; i < data.size(); i++)
		{
			HindcastData hd = (HindcastData) data.elementAt(i);
			// a constant left empty on the Lookback tab keeps the network's own starting value
			if (hd.getType() == HindcastData.CONSTANT_TYPE_ID && hd.getValue() == Double.NEGATIVE_INFINITY)
			{
				continue;
			}
			String key = hd.getObjectKey();
			Object obj = isKeyString(key) ? objectForKey(splitKey(key)[0]) : null;
			if (obj instanceof Element)
			{
				obj = ((Element) obj).getFunction();
			}
			keepOwnHindcastData(obj);
			if (obj instanceof Function)
			{
				((Function) obj).applyHindcastData(hd);
			}
			else if (obj instanceof RssNode)
			{
				((RssNode) obj).applyHindcastData(hd);
			}
			else if (obj instanceof WaterAccount)
			{
				((WaterAccount) obj).applyHindcastData(hd);
			}
		}
	}

	/**
	 * Keeps the lookback condition and starting values the object holds before an alternative's are
	 * put on it.
	 */
	private void keepOwnHindcastData(Object obj)
	{
		if (obj == null || ownHindcastData.containsKey(obj))
		{
			return;
		}
		Hashtable<Field, Object> fields = new Hashtable<Field, Object>();
		for (Class c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().matches("_?(hindcastCondition|initial(Storage|Elevation|Spill|Release))"))
				{
					try
					{
						fields.put(f, f.get(obj));
					}
					catch (IllegalAccessException e)
					{
						printErrorMessage("RssSystem: can't keep " + f.getName() + ": " + e);
					}
				}
			}
		}
		ownHindcastData.put(obj, fields);
	}

	/**
	 * Puts the network's own lookback values back on the objects an alternative's were put on, so
	 * the next compute starts from them and a save keeps them.
	 */
	void dropHindcastData()
	{
		for (Object obj : ownHindcastData.keySet())
		{
			for (Field f : ownHindcastData.get(obj).keySet())
			{
				try
				{
					f.set(obj, ownHindcastData.get(obj).get(f));
				}
				catch (IllegalAccessException e)
				{
					printErrorMessage("RssSystem: can't restore " + f.getName() + ": " + e);
				}
			}
		}
		ownHindcastData.clear();
	}

	/**
	 * @return true when a reservoir of the active operation sets has a tandem operation rule
	 */
	private boolean hasTandemRules(List order)
	{
		ElementSequence seq = new ElementSequence();
		for (int i = 0; i < order.size(); i++)
		{
			seq.addElement((Element) order.get(i));
		}
		return seq.hasTandemRules();
	}

	/**
	 * Runs the compute of the type over the window. The elements are computed from upstream to
	 * downstream: first every element over the lookback steps (its hindcast, from the known data),
	 * then the forecast a step at a time. At each forecast step the state variables are computed
	 * first; then each element in turn, where a reservoir of a regulated compute first evaluates its
	 * rules' limits (with the tandem operations balanced once the limits of all reservoirs are
	 * known) and decides its release before its pool and outlets compute the step. With downstream
	 * control rules the forecast is computed twice: first without them, then with the limits they
	 * find from the flows the first left at their locations. The results stay in the output data
	 * set's records, which the run writes.
	 * @return 0 when there was no error, 50 when the compute was canceled, 1 otherwise
	 */
	public int compute(RunTimeWindow rtw, int type)
	{
		prepareElements(type);
		return runCompute(rtw, type);
	}

	/**
	 * The pulse responses of the reservoirs' outlets at the downstream control locations: each
	 * outlet of each reservoir above a location releases a pulse in turn (the reservoirs otherwise
	 * pass their inflow, and the junctions take no local flow) and each downstream operation
	 * records the response at its location. A reservoir's rules that limit the flow at a location
	 * take the response there to the pulse of its first outlet.
	 * @param ds the data set the pulse computes write into
	 */
	int computePulseRouting(RunTimeWindow rtw, TSDataSet ds)
	{
		Vector ops = new Vector();
		java.util.Enumeration keys = _downstreamOps.keys();
		while (keys.hasMoreElements())
		{
			Integer nodeIndex = (Integer) keys.nextElement();
			DownstreamOp op = (DownstreamOp) _downstreamOps.get(nodeIndex);
			RssNode node = getNode(nodeIndex.intValue());
			if (op.isRuleTableEmpty() || node == null || op.initForPulse(this, node) != 0)
			{
				continue;
			}
			ops.addElement(op);
		}
		Vector reservoirs = getElementVectorByClass(ReservoirElement.class);
		Hashtable flowRules = new Hashtable();
		for (int r = 0; r < reservoirs.size(); r++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(r);
			Vector locationRules = locationFlowRules(res);
			if (!locationRules.isEmpty())
			{
				flowRules.put(res, locationRules);
			}
		}
		if (ops.isEmpty() && flowRules.isEmpty())
		{
			return RTN_NOPROBLEM;
		}
		for (int r = 0; r < reservoirs.size(); r++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(r);
			Vector locationRules = (Vector) flowRules.get(res);
			if (ops.isEmpty() && locationRules == null)
			{
				continue;
			}
			boolean first = true;
			for (int outlet = 1; outlet < res.getChildElementCount(); outlet++)
			{
				if (!(res.getChildElementAt(outlet) instanceof ReservoirOutletElement))
				{
					continue;
				}
				boolean forRules = first && locationRules != null;
				first = false;
				if (ops.isEmpty() && !forRules)
				{
					continue;
				}
				prepareElements(3);
				if (!res.prepPulseRoutingCompute(outlet))
				{
					continue;
				}
				ds.initialize(rtw);
				setOutputTSDataSet(ds);
				int status = runCompute(rtw, 3);
				if (status != RTN_NOPROBLEM)
				{
					return status;
				}
				RunTimeStep t = new RunTimeStep(rtw);
				// counted from the start time, so a pulse arriving unlagged is at the pulse step + 1
				t.step = rtw.getNumLookbackSteps();
				t.nstep = rtw.getNumSteps() - rtw.getNumLookbackSteps();
				for (int i = 0; i < ops.size(); i++)
				{
					((DownstreamOp) ops.elementAt(i)).computePulseResponse(res, outlet, t);
				}
				Function f = res.getChildElementAt(outlet).getFunction();
				if (forRules && f instanceof PulseRoutingFunction)
				{
					PulseRoutingFunction pulse = (PulseRoutingFunction) f;
					for (int i = 0; i < locationRules.size(); i++)
					{
						FlowLimitOpRule rule = (FlowLimitOpRule) locationRules.elementAt(i);
						if (!rule.computePulseResponse(t, pulse.getPulseQ(), pulse.getOutletQ(), pulse.getPulseStep()))
						{
							printWarningMessage("No pulse response at the location of rule " + rule.getName() + " of "
									+ res.getName());
						}
					}
				}
			}
		}
		prepareElements(0);
		return RTN_NOPROBLEM;
	}

	/**
	 * @return the reservoir's rules that limit the flow at a location
	 */
	private Vector locationFlowRules(ReservoirElement res)
	{
		Vector v = new Vector();
		ReservoirOp op = res.loadReservoirOp(false);
		if (op == null)
		{
			return v;
		}
		Vector rules = op.getRules();
		for (int i = 0; i < rules.size(); i++)
		{
			Object rule = rules.elementAt(i);
			if (rule instanceof FlowLimitOpRule && ((FlowLimitOpRule) rule).getRssNodeIndex() >= 0)
			{
				v.addElement(rule);
			}
		}
		return v;
	}

	/**
	 * The compute of the type over the window, with the elements already prepared for it.
	 */
	int runCompute(RunTimeWindow rtw, int type)
	{
		runTimeWindow = rtw;
		computeType = type;
		tandemOp = null;
		updateTSProxyList();
		int status = initializeCompute(rtw);
		if (status != RTN_NOPROBLEM)
		{
			return status;
		}
		SubGraph graph = new SubGraph(this);
		List order = graph.getComputeOrder();

		// the lookback, element by element
		for (int i = 0; i < order.size(); i++)
		{
			Element e = (Element) order.get(i);
			if (e.computeHindcast(rtw, type) != 0)
			{
				printErrorMessage("Lookback compute failed for " + e.getElementType() + " " + e.getName());
				return RTN_PROBLEM;
			}
		}
		RunTimeStep t = new RunTimeStep(rtw);
		t.flag = type;
		t.nstep = 1;
		for (int step = 0; step <= rtw.getNumLookbackSteps() && step <= rtw.getNumSteps(); step++)
		{
			t.setStep(step);
			for (int i = 0; i < _stateVariables.size(); i++)
			{
				((StateVariable) _stateVariables.elementAt(i)).computeHindcastStep(t);
			}
			// the accounts' storage, then what is left of each reservoir's in its default account
			List accounts = type == 0 ? getAlternativeWaterAccounts() : new ArrayList();
			for (int i = 0; i < accounts.size(); i++)
			{
				if (((WaterAccount) accounts.get(i)).computeHindcastStep(t) != 0)
				{
					return RTN_PROBLEM;
				}
			}
			for (int i = 0; type == 0 && i < order.size(); i++)
			{
				WaterAccount wa = order.get(i) instanceof ReservoirElement ? ((ReservoirElement) order.get(i)).getDefaultWaterAccount() : null;
				if (wa != null)
				{
					wa.setReservoir((ReservoirElement) order.get(i));
					if (wa.computeDefaultWAhindcastStep(t) != 0)
					{
						return RTN_PROBLEM;
					}
				}
			}
		}
		// a hotstart loaded for the start time puts the states it saved in place of the lookback's
		HotstartOptions options = alternative == null ? null : alternative.getHotstartOptions();
		if (options != null && options.shouldLoadHotstart())
		{
			HotstartContainer loaded = new HotstartContainer(this);
			loaded.setTime(rtw.getStartTime());
			if (!loaded.loadFile(options.getLoadAltName(), rtw.getNumLookbackSteps()) || !loaded.fixElements(type, order))
			{
				return RTN_PROBLEM;
			}
		}

		// the forecast, step by step; with downstream rules it is computed first without them (and
		// with rules limiting the flow at a location, first as well), so that their locations and
		// the reservoirs' outlets hold flows of the steps ahead
		boolean tandem = type == 0 && hasTandemRules(order);
		boolean ahead = type == 0 && (!_downstreamOps.isEmpty() || hasLocationFlowRules());
		for (int preview = ahead ? 1 : 0; preview >= 0; preview--)
		{
			downstreamPass = preview == 0 && type == 0 && !_downstreamOps.isEmpty();
			// the second pass starts as the first did: the state variables from their initialization,
			// the elements from the states (the routings', the operations') the lookback left
			for (int i = 0; ahead && preview == 0 && i < _stateVariables.size(); i++)
			{
				((StateVariable) _stateVariables.elementAt(i)).initializeCompute(rtw);
			}
			for (int i = 0; i < order.size(); i++)
			{
				if (preview == 1)
				{
					((Element) order.get(i)).saveElementState(5);
				}
				else if (ahead)
				{
					((Element) order.get(i)).restoreElementState(5);
				}
				if (!((Element) order.get(i)).initLoop(rtw, true))
				{
					return RTN_PROBLEM;
				}
				// the releases decided from here on start from the last known release
				if (type == 0 && order.get(i) instanceof ReleaseElement && ((Element) order.get(i)).isActive())
				{
					((ReleaseElement) order.get(i)).initForecastOperations(rtw);
				}
			}
			int last = rtw.getNumSteps();
			for (int step = rtw.getNumLookbackSteps() + 1; step <= last; step++)
			{
				if (computeCanceled || (getUserInterface() != null && getUserInterface().isCanceled()))
				{
					printWarningMessage("Compute canceled at " + rtw.getTimeAtStep(step).dateAndTime(4));
					return RTN_CANCELED;
				}
				t.setStep(step);
				for (int i = 0; i < _stateVariables.size(); i++)
				{
					if (((StateVariable) _stateVariables.elementAt(i)).computeStep(t) != 0)
					{
						return RTN_PROBLEM;
					}
				}
				status = computeForecastStep(order, t, tandem);
				if (status != RTN_NOPROBLEM)
				{
					printErrorMessage("Compute failed at " + t.dateTimeString());
					return status;
				}
				if (preview == 0 && hotstartEnabled && shouldSaveHotstartAtTimeStep(step, type))
				{
					saveHotstart(step, type, order);
				}
			}
		}
		for (int i = 0; i < activeSystemHydropowerRules.size(); i++)
		{
			((SystemHydropowerRule) activeSystemHydropowerRules.elementAt(i)).evaulatePerformance(rtw);
			((SystemHydropowerRule) activeSystemHydropowerRules.elementAt(i)).finalizeCompute();
		}
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			((StateVariable) _stateVariables.elementAt(i)).cleanUpCompute();
		}
		writeHotstarts();
		return RTN_NOPROBLEM;
	}

	/**
	 * One forecast step of all the elements, in compute order.
	 */
	int computeForecastStep(List order, RunTimeStep t, boolean tandem)
	{
		// the system hydropower rules evaluated in this step (once: their trial flows write the plants' records)
		List powerEvaluated = new ArrayList();
		// the reservoirs whose pump rules pump: their pools and sources compute the step without pumping,
		// then each pumps at the step's end, once every pool is computed
		ElementSequence pumpback = new ElementSequence();
		for (int i = 0; computeType == 0 && i < order.size(); i++)
		{
			if (((Element) order.get(i)).isActive())
			{
				pumpback.addElement((Element) order.get(i));
			}
		}
		List pumpers = pumpback.getPumpbackList();
		for (int i = 0; i < pumpers.size(); i++)
		{
			if (((ReservoirElement) pumpers.get(i)).initPumpbackStep(t) != 0)
			{
				return RTN_PROBLEM;
			}
		}
		if (tandem)
		{
			// every reservoir's limits first, so the tandem balance sees all of them
			for (int i = 0; i < order.size(); i++)
			{
				Object e = order.get(i);
				if (e instanceof ReservoirElement)
				{
					ReservoirOp op = ((ReservoirElement) e).loadReservoirOp(false);
					if (op != null)
					{
						op.evaluateRuleLimits(t, 0);
					}
				}
			}
			getTandemOp().evaluateLimits(t, computeType);
		}
		for (int i = 0; i < order.size(); i++)
		{
			Element e = (Element) order.get(i);
			if (!e.isActive())
			{
				continue;
			}
			computeElemBlockCounter = 1;
			if (computeType == 0 && e instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement) e;
				ReservoirOp op = res.loadReservoirOp(false);
				if (op == null)
				{
					printErrorMessage("No operations for reservoir " + res.getName());
					return RTN_PROBLEM;
				}
				if (!tandem)
				{
					op.evaluateRuleLimits(t, 0);
				}
				// the downstream rules' limits of the step, of the operation set the alternative uses,
				// then the decisions that apply them (pass 1)
				List rules = op.getActiveOpSet() == null ? new ArrayList() : op.getActiveOpSet().getRules(null);
				for (int k = 0; downstreamPass && k < rules.size(); k++)
				{
					DownstreamOpRule parent = rules.get(k) instanceof DownstreamCntrlOpRule ? ((DownstreamCntrlOpRule) rules.get(k)).getParentRule() : null;
					if (parent != null)
					{
						parent.evaluateLimits(t, 1);
					}
				}
				// the set's system hydropower rules hand their reservoirs the step's energy and flow (at the turn
				// of the first of them, with its inflow), limits this one applies in pass 2 (not in the preview
				// without the downstream rules)
				int pass = downstreamPass ? 1 : 0;
				for (int k = 0; k < rules.size(); k++)
				{
					SystemHydropowerRule power = rules.get(k) instanceof SystemHydropowerOpRule ? ((SystemHydropowerOpRule) rules.get(k)).getParentRule() : null;
					if (activeSystemHydropowerRules.contains(power))
					{
						if (!powerEvaluated.contains(power))
						{
							powerEvaluated.add(power);
							power.initOperationStep(t);
							power.evaluateLimits(t, 0);
						}
						pass = downstreamPass || _downstreamOps.isEmpty() ? 2 : pass;
					}
				}
				res.updateDecisions(t, pass);
			}
			else if (computeType == 0 && e instanceof DiversionElement)
			{
				((DiversionElement) e).updateDecisions(t, 0);
			}
			int status = e.computeForecastStep(t);
			computeElemBlockCounter = 0;
			if (status != 0)
			{
				printErrorMessage("Error computing " + e.getElementType() + " " + e.getName());
				return RTN_PROBLEM;
			}
		}
		for (int i = 0; i < pumpers.size(); i++)
		{
			if (((ReservoirElement) pumpers.get(i)).computePumpbackStep(t) != 0)
			{
				printErrorMessage("Error pumping at reservoir " + ((ReservoirElement) pumpers.get(i)).getName());
				return RTN_PROBLEM;
			}
		}
		return RTN_NOPROBLEM;
	}

	// -------------------------------------------------------------
	//--- the file

	/**
	 * Gets every element ready to be written and writes the network, then the loaded operations
	 * into their table.
	 */
	@Override
	public boolean writeFile(Identifier id)
	{
		if (id == null)
		{
			return false;
		}
		HecFile file = id.getFile();
		if (file == null)
		{
			return false;
		}
		setReloadOk(false);
		try
		{
			super.writeFile(id);
			for (int i = 0; i < _elementVector.size(); i++)
			{
				Element e = (Element) _elementVector.elementAt(i);
				if (e != null)
				{
					e.setupForSerialization();
				}
			}
			BufferedWriter writer = file.getBufferedWriter();
			if (writer == null)
			{
				return false;
			}
			boolean ok = new AsciiSerializer(writer).serializeObject(this);
			writer.close();
			saveOperations();
			if (ok)
			{
				setModified(false);
			}
			return ok;
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write " + id.getPath() + ": " + e);
			return false;
		}
		finally
		{
			setReloadOk(true);
		}
	}

	// -------------------------------------------------------------
	//--- the network as a map layer

	/**
	 * Reads the network from its file when it holds nothing yet (a layer shown before it was read).
	 */
	public void load() throws IOException
	{
		if (!_elementVector.isEmpty() || !_nodeVector.isEmpty())
		{
			return;
		}
		Identifier id = getIdentifier();
		if (id == null || id.getFile() == null)
		{
			return;
		}
		if (!readFile(id))
		{
			throw new IOException("Unable to read the network " + id.getPath());
		}
	}

	/**
	 * Lets go of what the network made for computes and drawing: the layer is no longer shown.
	 */
	public void unload()
	{
		unloading();
		mapExtent = null;
	}

	/**
	 * @return the extent set for the layer, else the rectangle around the nodes, the elements'
	 * reference points and the lines of the reaches and diversions
	 */
	public WorldRect getExtent()
	{
		if (mapExtent != null && mapExtent.isValid())
		{
			return mapExtent;
		}
		WorldRect r = new WorldRect();
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null)
			{
				r.grow(node.getLocation());
			}
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e == null)
			{
				continue;
			}
			r.grow(e.getReferencePt());
			WorldLine line = null;
			if (e instanceof ReachElement)
			{
				line = ((ReachElement) e).getLine();
			}
			else if (e instanceof DiversionElement)
			{
				line = ((DiversionElement) e).getLine();
			}
			if (line != null)
			{
				r.grow(line.getBounds());
			}
		}
		return r;
	}

	public void setExtent(WorldRect extent)
	{
		mapExtent = extent;
	}

	public MapIdentifier getMapIdentifier()
	{
		return mapIdentifier;
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
		mapIdentifier = mapId;
	}

	/**
	 * Reads the network and ties its parts back together.
	 */
	@Override
	public boolean readFile(Identifier id)
	{
		if (!super.readFile(id))
		{
			return false;
		}
		HecFile file = id.getFile();
		setIgnoreModifiedEvents(true);
		try
		{
			BufferedReader reader = file.getBufferedReader();
			boolean ok = new AsciiDeserializer(reader).deserializeObject(this);
			reader.close();
			init();
			return ok;
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to read " + id.getPath() + ": " + e);
			return false;
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			setModified(false);
		}
	}

	/**
	 * Ties the parts read from the file back to the network and brings an older network up to date.
	 */
	@Override
	public void init()
	{
		if (_elementVector == null)
		{
			_elementVector = new Vector();
		}
		if (_nodeVector == null)
		{
			_nodeVector = new Vector();
		}
		if (_stateVariables == null)
		{
			_stateVariables = new Vector();
		}
		if (_waterAccountSets == null)
		{
			_waterAccountSets = new ArrayList<WaterAccountSet>();
		}
		// a node an element links to belongs to the network, even when the list had lost it
		Vector linked = new Vector();
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null)
			{
				e.collectNodes(linked);
			}
		}
		for (int i = 0; i < linked.size(); i++)
		{
			if (!_nodeVector.contains(linked.elementAt(i)))
			{
				_nodeVector.addElement(linked.elementAt(i));
			}
		}
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null)
			{
				node.setSystem(this);
				if (node.getIndex() >= _nextNodeIndex)
				{
					_nextNodeIndex = node.getIndex() + 1;
				}
			}
		}
		for (int i = 0; i < _elementVector.size(); i++)
		{
			Element e = (Element) _elementVector.elementAt(i);
			if (e != null)
			{
				e._parentElement = null;
				e.cleanupFromDeSerialization(this);
				raiseNextElementIndex(e);
			}
		}
		for (int i = 0; i < _stateVariables.size(); i++)
		{
			StateVariable sv = (StateVariable) _stateVariables.elementAt(i);
			sv.setSystem(this);
			if (sv.getIndex() >= _nextStateVariableIndex)
			{
				_nextStateVariableIndex = sv.getIndex() + 1;
			}
		}
		for (int i = 0; i < _waterAccountSets.size(); i++)
		{
			List accounts = _waterAccountSets.get(i).getWaterAccounts();
			for (int j = 0; accounts != null && j < accounts.size(); j++)
			{
				((WaterAccount) accounts.get(j)).setSystem(this);
			}
		}
		for (int i = 0; i < _systemHydropowerRules.size(); i++)
		{
			((SystemHydropowerRule) _systemHydropowerRules.elementAt(i)).setSystem(this);
		}
		for (int i = 0; i < _tandemOps.size(); i++)
		{
			((TandemOpParent) _tandemOps.elementAt(i)).setSystem(this);
		}
		if (_version < CURRENT_VERSION)
		{
			conversionOccurred = true;
			_version = CURRENT_VERSION;
		}
		hindcastDataList = null;
		ownHindcastData = new IdentityHashMap<Object, Hashtable<Field, Object>>();
		reservoirSysOps = null;
		resOpDbf = null;
		resSysOpDbf = null;
		dssManager = null;
	}

	private void raiseNextElementIndex(Element e)
	{
		if (e.getIndex() >= _nextElementIndex)
		{
			_nextElementIndex = e.getIndex() + 1;
		}
		for (int i = 0; i < e.getChildElementCount(); i++)
		{
			Element child = e.getChildElementAt(i);
			if (child != null)
			{
				raiseNextElementIndex(child);
			}
		}
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}
	}
}
