package hec.rss.model;

import hec.map.WorldPt;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamNode;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.rss.server.JunctionData;
import hec.util.XMLUtilities;
import hec.watershed.model.ComputationPoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import rma.util.NumberFormat;
import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 * 	
 * 	A JunctionElement is a RssElement that connects two or more RssNodes and has a 
 * 	Function associated with it.
 */
public class JunctionElement extends Element
	implements AltInputReportInfc {
        /**
         * True while the downstream node carries this junction's "Known Outflow" FLOW record. It
         * is changed only through setData.
         */
        protected boolean _hasKnownOutflow = false;
	/**	Constructs a new JunctionElement object with a Junction function. */
	public JunctionElement() {
		// Always starts with a Junction function. readData may replace it with whatever
		// FunctionFactory returns; isConfluence checks the type, while hasRatingCurve and other
		// methods cast it directly.
		_function = new Junction(this);
	}

	/**	Constructs a new JunctionElement object in the given system with the given index
		and a Junction function. */
	public JunctionElement(RssSystem system, int index) {
		super(system, index);
		_function = new Junction(this);
	}

	/** Sets the value of labelPosition. */
	public void setLabelPosition(int position) {_labelPosition = position;}

	/** Gets the value of labelPosition. */
	public int getLabelPosition() {return _labelPosition;}
	
	/** Returns the RssElement name. */
	public String toString() {return getName();}

	protected int _cpIndex = 0;

	/** Contains local flow objects, each of which is a String[4] containing: name factor index rss_node */
	Vector _localFlowVec = new Vector();

	/** Position in pane of label. */
	int _labelPosition = 0;

	/**
	 *	This method finalizes the JunctionElement bu calling its parent class's finalize()
	 *	method.
	 */
	public void finalize() throws Throwable {
		super.finalize();
	} // finalize

	/**
	 *	Reports whether this JunctionElement has any nodes with downstream control operating rules.
	 */
	public boolean isDownstreamControlLocation() {
		// Downstream control rules are looked up by each node's index. A rule with an empty table
		// does not count.
		int j, size = _nodeVector.size();
		RssNode node;
		DownstreamOp dcop;
		for(j=0; j<size; j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			dcop = _system.getDownstreamOp(node.getIndex());
			if(dcop != null && !dcop.isRuleTableEmpty())
				return true;
		} // next j
		return false;
	} // isDownstreamControlLocation()

	/**
	 *	Reports whether this JunctionElement has a Junction Function configured as a Confluence.
	 */
	public boolean isConfluence() {
		// Returns false rather than throwing when the function is not a Junction.
		if(!(_function instanceof Junction))
			return false;
		return ((Junction)_function).isConfluence();
	} // isConfluence()

	/**
	 *	Finds any diversions attached to this Element.
	 */
	public Vector getDiversions(Vector v) {
		// Only inflow nodes (direction 1) are checked. A diversion is reported only when the node
		// is its upstream node, after climbing to the top-level parent element.
		if(v == null)
			v = new Vector();
		
		int j, size = _nodeVector.size();
		RssNode node;
		Integer I;
		int dir;
		Element e;
		for(j=0; j<size; j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			if(node == null)
				continue;
			I = (Integer)_nodeDirVector.elementAt(j);
			dir = I.intValue();
			e = null;
			if(dir == 1)
				e = node.getUpstreamElement();
			if(e == null)
				continue;
			while(e.getParent() != null)
				e = e.getParent();
			if(e instanceof DiversionElement &&
					((DiversionElement)e).getUpstreamNode() == node)
				v.addElement(e);
		} // next j
		
		return v;
	} // getDiversions()

	/**
	 *	Gets any TSRecordProxies required by this object.
	 *	This method may be overridden by subclasses to add any ModelVariables necessary
	 *	for engine execution.
	 */
	public Vector getRequiredTSRecordProxies() {
		TSRecordProxy proxy;
		Vector v = new Vector();

		// Downstream-side nodes are skipped here; only inflow records are required. Nodes with a
		// type-4 proxy are skipped too.
		List nodesToSkip = getDownstreamNodes(null);

		for(int j=0; j<_nodeVector.size(); j++) {
			RssNode node = (RssNode)_nodeVector.get(j);
			if(nodesToSkip.contains(node)) // don't add mod vars for down stream nodes
				continue;
			if(node.getTSRecordProxy(VID_NODE_KNOWNFLOW) != null)
				continue;

			proxy = node.getTSRecordProxy(VID_NODE_FLOW);
			if(proxy == null || proxy.isInput())
				continue;
			v.addElement(proxy);

			// When an inflow comes from a diversion, the diversion source's downstream record is
			// also required, unless that node is downstream of this junction.
			Element e = node.getUpstreamElement();
			if(e == null || !(e.getTopParent() instanceof DiversionElement))
				continue;
			RssNode downstreamNode = ((DiversionElement)e.getTopParent()).getSourceElement().getDownstreamNode();
			if(nodesToSkip.contains(downstreamNode))
				continue;
			proxy = downstreamNode.getTSRecordProxy(VID_NODE_FLOW);
			if(proxy != null && !proxy.isInput())
				v.addElement(proxy);
		} // next j

		return v;
	} // getRequiredTSRecordProxies

	/**
	 *	Gets the top-level elements connected to the nodes of this JunctionElement.
	 */
	public Vector getConnectedElements() {
		Vector v = new Vector();
		int j, size = _nodeVector.size();
		RssNode node;
		Integer I;
		int dir;
		Element e = null;
		for(j=0; j<size; j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			I = (Integer)_nodeDirVector.elementAt(j);
			dir = I.intValue();
			e = null;
			if(dir == 1)
				e = node.getUpstreamElement();
			else
				e = node.getDownstreamElement();
			if(e == null)
				continue;

			// Reports the top-level parent, so a nested element is listed under its outermost
			// container.
			while(e.getParent() != null) // un-nest elements
				e = e.getParent();
			v.addElement(e);
		} // next j

		return v;
	} // getConnectedElements()

	/** The computationPoint ID associated with this object.  See ComputationPoint. */
	long _computationPointId = Long.MIN_VALUE;

	/** The ComputationPoint object associated with this Junction. */
	transient ComputationPoint computationPoint;

	/** Get the computation point id for this JunctionElement.  */
	public long getComputationPointId() {
		return _computationPointId;
	} // getComputationPointId()

	/** Set the computation point for this JunctionElement.  */
	public void setComputationPoint(ComputationPoint cp) {
		// Long.MIN_VALUE marks "no computation point". A non-null point also overwrites the
		// junction's name and description.
		computationPoint = cp;
		if(cp == null)
			_computationPointId = Long.MIN_VALUE;
		else {
			_computationPointId = cp.getId();
			setName(cp.getName());
			setDescription(cp.getDescription());
		} // cp is not null
	} // setComputationPoint(cp)

	/** Return whether this Junction has a rating curve */
	public boolean hasRatingCurve() {
		return ((Junction)_function).hasRatingCurve();
	} // hasRatingCurve()

	/** This record the stream position of the Element. */
	transient double streamStation = Double.NEGATIVE_INFINITY;

	/** This records the stream attached to the Element. */
	transient StreamElement cachedStream = null;

	/** Gets any ModelVariables required for execution.  Adds them directly to the passed vector, v. */
	public List getActiveStateVariables(List v) {
		if(_function instanceof Junction)
			((Junction)_function).getReferencedStateVariables(v);
		return v;
	} // getActiveStateVariables

	/**
	 * Maps the junction onto JunctionData's generic fields: station into defaultValue, CP index
	 * into count, tributary names into defaultItems, known outflow into flag, local flows into
	 * items, and computation point id into timeout.
	 */
	public void getData(JunctionData jd) {
		if(jd == null)
			return;
		jd.defaultName = getName();
		jd.defaultDescription = getDescription();
		jd.defaultValue = getStreamStation();
		jd.count = getCPIndex();
		StreamElement stream = getStream();
		if(stream != null)
			jd.defaultStream = stream.getName();
		else
			jd.defaultStream = "<none>";
		jd.defaultItems = getTribNameArray();
		jd.flag = _hasKnownOutflow;
		jd.position = _labelPosition;

		jd.items = getLocalFlowVector();
		jd.timeout = _computationPointId;
	} // getData(...)

	public void setData(JunctionData jd) { setData(jd, true); }
	/**
	 * With fromAltFile false, the description, station and CP index are left as they are;
	 * importFrom uses this. The computation point id in jd.timeout is not applied here.
	 */
	public void setData(JunctionData jd, boolean fromAltFile) {
		if(jd == null)
			return;
		if(fromAltFile) {
			setDescription(jd.defaultDescription);
			setStreamStation(getStream(), jd.defaultValue);
			setCPIndex(jd.count);
		} // set max fields from alternative file
		setLocalFlowVector(jd.items);
		_labelPosition = jd.position;
		// The known-outflow flag and the "<name> Known Outflow" FLOW record on the downstream node
		// change together. Without a downstream node the method returns and the flag keeps its old
		// value. The record name is built from the current name, so adding and removing pair up
		// only while the name is unchanged.
		if(jd.flag != _hasKnownOutflow) {
		        RssNode dnstream = getDownstreamNode();
			if(dnstream == null)
				return;
			if(jd.flag)
				dnstream.addTSRecord(getName() + " Known Outflow","FLOW",true); 
			else
				dnstream.removeTSRecord(getName() + " Known Outflow","FLOW",true); 
			_hasKnownOutflow = jd.flag;
		}
	} // setData(...)

	/**	Returns the station of this <code>Element</code> on the associated StreamElement. */
	public double getStreamStation() {
		// NEGATIVE_INFINITY means not yet computed. The station is then taken from the
		// downstream-side nodes (direction 0), and the last such node in the vector wins. After
		// that, only setStreamStation changes the cached value.
		if(streamStation == Double.NEGATIVE_INFINITY) {
			RssNode node;
			Integer I;
			for(int j=0; j<_nodeVector.size(); j++) {
				node = (RssNode)_nodeVector.elementAt(j);
				I = (Integer)_nodeDirVector.elementAt(j);
				if(I.intValue() == 0) {
					streamStation = node.getStreamStation();
				}
			} // next j
		} // streamStation not yet set
		return streamStation;
	} // getStreamStation()

	/**	Sets the <code>Stream</code> for this <code>Element</code> objects nodes.
		May also adjust node's coordinates to put them on the new stream. */
	public boolean setStreamStation(StreamElement s, double nodeStation) {
		RssNode node;

		if(s == null) {
			for(int j=0; j<_nodeVector.size(); j++)
				((RssNode)_nodeVector.elementAt(j)).setStreamStation(nodeStation);
			streamStation = nodeStation;
			return true;
		} // no specific stream passed

		for(int j=0; j<_nodeVector.size(); j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			if(node.getStream() == null)
				continue;
			if(node.getStream() == getStream())
				continue;

			StreamAlignment a = _system.getAlignment();
			if(a == null)
				return false;
			WorldPt wp = s.getLocationByStation(nodeStation);
			for(int i=0; i<_nodeVector.size(); i++) {
				node = (RssNode)_nodeVector.elementAt(i);
				StreamNode sn = a.findNearestStreamNode(node.getStream(), wp);
				if(sn != null)
					node.setStreamStation(sn.getStation());
			} // next i
			return false;
		} // next j

		if(getStream() == s) {
			for(int j=0; j<_nodeVector.size(); j++)
				((RssNode)_nodeVector.elementAt(j)).setStreamStation(nodeStation);
			streamStation = nodeStation;
			return true;
		}

		// With no current stream, a station on s is rejected without a message.
		if(cachedStream == null)
			return false;
		else {
			_system.printMessage("JunctionElement.setStreamStation: Warning - attempted to set station of junction " +
					getName() + " currently on stream " + cachedStream.getName() + " to a station on stream " + s.getName());
			return false;
		} // warning message if currently on a different stream
	} // setStreamStation()

	/**
	 * Drops the cached stream and re-derives it from the current nodes, for use after node streams
	 * have changed.
	 */
	public void resetStream() {
	  cachedStream = null;
	  getStream();
        }

/**	Returns the <code>StreamElement</code> which this <code>Element</code> objects nodes are connected to. */
	public StreamElement getStream() {
		RssNode node;
		Integer I;

		// The stream comes from the last non-null downstream-side node. While it stays null, every
		// call scans the nodes again and prints the message again.
		if(cachedStream == null) {
			for(int j=0; j<_nodeVector.size(); j++) {
				node = (RssNode)_nodeVector.elementAt(j);
				I = (Integer)_nodeDirVector.elementAt(j);
				if(node != null && I.intValue() == 0) {
					cachedStream = node.getStream();
					if(cachedStream == null)
						System.out.println(getName() + ".getStream: can't find stream for node " + node.getName());
				}
			} // next j
		} // cached stream not yet retreived
		return cachedStream;
	} // getStream()

	/**
	 * Returns the distinct names of streams other than the junction's own that the nodes touch. It
	 * returns null, not an empty array, when there are none or the junction has no stream.
	 */
	public String [] getTribNameArray() {
		int j, size;
		RssNode node;
		String name;

		getStream();
		if(cachedStream == null) return null;
		Vector v = new Vector();
		for(size=0; size<_nodeVector.size(); size++) {
			node = (RssNode)_nodeVector.elementAt(size);
			if(node.getStream() == null)
				continue;
			if(node.getStream() == cachedStream)
				continue;
			name = node.getStream().getName();
			boolean match = false;
			for(j=0; j<v.size(); j++) {
			  if(name.equals((String)v.elementAt(j))) {
			    match = true;
			    break;
			  } // matched an existing name
			}
			if(!match)
				v.addElement(name);
		} // next size
		if(v.size() > 0) {
			String [] sa = new String[v.size()];
			for(int i=0; i<sa.length; i++)
				sa[i] = (String)v.elementAt(i);
			return sa;
		}
		else
			return null;
	} // getTribNameArray()

	/**	Gets the vector of local flows.  @return Vector of String[4]*/
	public Vector getLocalFlowVector() {
		// Lists the inflow nodes that have no upstream element and carry a type-4 proxy; these are
		// the junction's local flows. A factor of 0.5 is written as "0.500".
		Vector v = new Vector();
		RssNode node;
		Integer I;
		TSRecordProxy proxy;
		String [] sa;
		for(int j=0; j<_nodeVector.size(); j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			I = (Integer) _nodeDirVector.elementAt(j);
			if(I.intValue() != 1 || node.getUpstreamElement() != null)
				// only upstream-side nodes without an upstream element
				continue;
			proxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
			if(proxy == null)
				continue;
			sa = new String[4];
			sa[0] = proxy.getName();
			sa[1] = NumberFormat.sprintf("%.3f", proxy.getFactor());
			sa[2] = Integer.toString(proxy.getIndex());
			sa[3] = Integer.toString(node.getIndex());
			v.addElement(sa);
		} // next node
		return v;
	} // getLocalFlowVector()

	/**	Sets the vector of local flows.  @param v Vector of String[4]*/
	public void setLocalFlowVector(Vector v) {
		Vector lfNodes = new Vector();
		RssNode node;
		Integer I;
		String [] sa;
		for(int j=0; j<_nodeVector.size(); j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			I = (Integer) _nodeDirVector.elementAt(j);
			if(I.intValue() != 1 ||
					node.getUpstreamElement() != null)
				continue;
			if(node.getTSRecordProxy(VID_NODE_KNOWNFLOW) != null)
				lfNodes.addElement(node);
		} // next node

		// Works on a clone so that removing matched entries never changes the caller's vector.
		Vector old_lfVec = (Vector)v.clone();
		Vector lfVec = old_lfVec;
		int i, idx_lff_node;
		double lfFactor;
		// Walks backwards so that removeElementAt(i) shifts only entries already visited. An entry
		// whose node index is null is never matched here and falls through to the creation pass.
		for(i=lfVec.size()-1; i>=0; i--) {
			sa = (String [])lfVec.elementAt(i);
			if(sa[3] == null)
				continue;
			idx_lff_node = RMAIO.parseInt(sa[3]);
			// NEGATIVE_INFINITY stands for "no factor given": the proxy keeps its current factor
			// rather than being set to a parsed value.
			lfFactor = Double.NEGATIVE_INFINITY;
			if(sa[1] != null &&
					sa[1].length() > 0)
				lfFactor = RMAIO.parseDouble(sa[1]);
			setSize_loop2:
			for(int idx_vec_lfNode=lfNodes.size()-1; idx_vec_lfNode>=0; idx_vec_lfNode--) {
				node = (RssNode)lfNodes.elementAt(idx_vec_lfNode);
				if(idx_lff_node != node.getIndex())
					continue;
				TSRecordProxy proxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
				node.setName(sa[0]);
				proxy.setName(sa[0]);
				if(lfFactor != Double.NEGATIVE_INFINITY)
					proxy.setFactor(lfFactor);
        			// Removing the matched node keeps a second entry with the same node index from
        			// updating the same node twice.
        			lfNodes.removeElementAt(idx_vec_lfNode);
				lfVec.removeElementAt(i);
				break setSize_loop2;
			} // next idx_vec_lfNode
		} // next i

		for(i=0; i<lfVec.size(); i++) {
			sa = (String [])lfVec.elementAt(i);
			if(sa == null || sa[0] == null || sa[0].length() == 0)
				continue;
			lfFactor = Double.NEGATIVE_INFINITY;
			if(sa[1] != null &&
					sa[1].length() > 0)
				lfFactor = RMAIO.parseDouble(sa[1]);

			// Unmatched local flow nodes are reused last-first. A new node is created only when
			// none are left.
			if(lfNodes.size() > 0) {
				node = (RssNode)lfNodes.elementAt(lfNodes.size() - 1);
				lfNodes.removeElementAt(lfNodes.size() - 1);
			}
			else {
				RssNode dnstreamNode = (RssNode)getDownstreamNode();
				// A new node copies the downstream node's location and stream position, so it sits
				// at the junction. It is attached on the upstream side (direction 1).
				node = _system.createNode(dnstreamNode.getLocation());
				node.setStreamIndex(dnstreamNode.getStreamIndex());
				node.setStreamName(dnstreamNode.getStreamName());
				node.setStreamCoord(dnstreamNode.getStreamCoord());
				node.setStreamStation(dnstreamNode.getStreamStation());
				addNode(node, 1);
			} // need to create a node
			// Nodes that are reused or created are renamed "<key>~<flow name>", and their type-0
			// record takes that node name. Nodes matched in the first pass are renamed to the bare
			// flow name only.
			node.setName(getKeyStringForObject(this) + "~" + sa[0]);
			node.addTSRecordProxy(VID_NODE_KNOWNFLOW);
			TSRecordProxy proxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
			proxy.setName(sa[0]);
			if(lfFactor != Double.NEGATIVE_INFINITY)
				proxy.setFactor(lfFactor);
			node.addTSRecordProxy(VID_NODE_FLOW);
			node.getTSRecordProxy(VID_NODE_FLOW).setName(node.getName());

		} // next i

		// Any local flow node with no matching entry in v is disposed, so an empty v removes every
		// local flow.
		for(i=0; i<lfNodes.size(); i++) {
			node = (RssNode)lfNodes.elementAt(i);
			node.dispose();
		} // next i

		// Runs after the disposals so the system's vectors drop the disposed nodes.
		_system.cleanVectors();
	} // setLocalFlowVector(...)


/**
 * Functions assign Element index to calculation point.
 */
	public void setCPIndex(int idx) {_cpIndex = idx;}
	public int getCPIndex() {return _cpIndex;}

    /**	Reads data from a BufferedReader and creates and configures Nodes and Functions. */
    public boolean readData(BufferedReader reader) {
	String inData;
	String curType;
	String curParam;
	RssNode tempNode;
	int nodeIndex;

	try {
		inData = reader.readLine();

		while(inData != null) {
			if(inData.length() == 0)
				inData = reader.readLine();
			else {
				curType = RMAIO.getType(inData, "=");
				curParam = RMAIO.getParam(inData, "=");

				// If it is the JunctionElement Name
				if(curType.compareTo("JunctionElement Name")==0) {
					setName(curParam);
				}
				//**************************************
				// JunctionElement Description
				//**************************************
				else if(curType.compareTo("JunctionElement Description")==0) {
					setDescription(curParam);
				}
				else if(curType.compareTo("Element Nodes")==0) {
					// Nodes.
					rmaTokenizer nodeTok = new rmaTokenizer(curParam, ",");
					int count = 0;
					try {
						while(true) {
							String curToken = nodeTok.nextToken();
							// Grows the vector one slot per token. A negative or unparsed index
							// leaves a null slot but still advances count, which keeps node
							// positions aligned with the NodeDir positions.
							if(_nodeVector.size() < count + 1)
								_nodeVector.setSize(count + 1);
							nodeIndex = RMAIO.parseInt(curToken);
							if(nodeIndex >= 0 && nodeIndex != Integer.MIN_VALUE) {
							   tempNode = _system.getNode(nodeIndex);
							   _nodeVector.setElementAt(tempNode,count);
							   if (tempNode == null)
							      _system.printMessage("Warning! RssNode "+nodeIndex+
							      " not found");
							} // have a valid node
							count++;
						}
					}
					catch(NoSuchElementException nsee) {}
				}
				else if(curType.compareTo("Element NodeDir")==0) {
					// Nodes directions.
					rmaTokenizer nodeDirTok = new rmaTokenizer(curParam, ",");
					int count = 0;
					try {
						while(true) {
							String curToken = nodeDirTok.nextToken();
							if(_nodeDirVector.size() < count + 1)
								_nodeDirVector.setSize(count +1);
							
							int [] i = new int[1];
							i[0] = RMAIO.parseInt(curToken);
							if(i[0] >= 0 && i[0] != Integer.MIN_VALUE) {
								_nodeDirVector.setElementAt(new Integer(i[0]), count);

								// add this object to each node's upstream element or
											// downstream element
								tempNode =
								(RssNode)_nodeVector.elementAt(count);
								// Direction 0 marks a node on the downstream side, so this
								// junction becomes that node's upstream element. Direction 1 marks
								// an inflow node, and the junction becomes its downstream element.
								// A node that was not found (warned of above) is skipped.
								if (tempNode != null) {
									if (i[0] == 0)
										tempNode.setUpstreamElement(this);
									else
										tempNode.setDownstreamElement(this);
								}
							}
						      count++;
						}
					}
					catch(NoSuchElementException nsee) {}
				}
				//**************************************
				// Create and read a Function
				//**************************************
				else if(curType.compareTo("Element Function")==0) {
					// If the function cannot be created, the continue reads the next line itself
					// and skips the shared readLine below. If the function's own readData returns
					// false, the function already assigned is kept.
					Function f = FunctionFactory.newFunction(this, curParam);
					if(f == null) {
						_system.printMessage("Could not create Function " + curParam);
						inData = reader.readLine();
						continue;
					} // function not created
					if(f.readData(reader))
						this._function = f;
				}
				else if(curType.compareTo("JunctionElement End")==0)
					break;

				inData = reader.readLine();
			}
		}
	}
	catch (IOException e) {
	    return false;
	}

	return true;
    }

/**
 *	Writes the JunctionElement to the specified BufferedWriter.
 *	@param writer The BufferedWriter to write to.
 *	@return Returns a boolean whether the write was successful.
 */
    public boolean writeData(BufferedWriter writer) {
	// Writes the header, function, node indices, node directions and end marker in the order
	// readData accepts. For nodes 3 and 7 the node line is "Element Nodes= 3, 7", with the
	// trailing ", " cut by the substring.
	String writeString = new String();

	RMAIO.fout(writer, "JunctionElement="+getIndex());
	RMAIO.fout(writer, "JunctionElement Name= "+ getName());
	RMAIO.fout(writer, "JunctionElement Description= "+ getDescription());

	// Write the function

	if (_function != null) {
	    _function.writeData(writer);
	}

	// follow with nodes

	int i;
	RssNode tempNode;
	writeString = "Element Nodes= ";
	for (i = 0; i < _nodeVector.size(); i++) {
	   tempNode = (RssNode) _nodeVector.elementAt(i);
	   writeString = writeString + tempNode.getIndex() + ", ";
	}
	writeString.trim();
	if (_nodeVector.size() > 0) writeString = writeString.substring(0,
	         writeString.length() - 2);
	RMAIO.fout(writer, writeString);

	// follow with node directions

	Integer curNodeDir;
	writeString = "Element NodeDir= ";
	for (i = 0; i < _nodeDirVector.size(); i++) {
	    curNodeDir = (Integer) _nodeDirVector.elementAt(i);
	    writeString = writeString + curNodeDir.toString() + ", ";
	}
	writeString.trim();
	if (_nodeDirVector.size() > 0)
	   writeString = writeString.substring(0,writeString.length() - 2);
	RMAIO.fout(writer, writeString);

	writeString = "";
	RMAIO.fout(writer, writeString);


	RMAIO.fout(writer, "JunctionElement End");
	RMAIO.fout(writer, "");

	return true;
    }

	/**
	 *	Adds the nodes of the specified JunctionElement to this JunctionElement and deletes
	 *	the selected JunctionElement from the system.
	 */
	public void addJunction(JunctionElement elm) {
		// Merges elm's nodes into this junction, then disposes elm. It walks elm's nodes from the
		// last to the first because elm.removeNode shifts the later entries.
		RssNode me = (RssNode)getDownstreamNode();
		elm.getDownstreamNode();
		RssNode node;
		Integer I;
		int j, size = elm._nodeVector.size();

		int dnstreamElementType = 0;
		// When this junction's downstream node has no downstream element, it is removed each time
		// elm contributes a downstream-side node, so that the incoming node replaces it.
		if(me.getDownstreamElement() != null)
			dnstreamElementType = 1;

		for(j=1; j<=size; j++) {
			node = (RssNode)elm._nodeVector.elementAt(size - j);
			if(node == null)
				continue;
			I = (Integer)elm._nodeDirVector.elementAt(size - j);
			// Inflow nodes (direction 1) always move across. A downstream-side node moves only if
			// it leads to another element, or if this junction's downstream node sits within 0.01
			// of stream coordinate zero.
			if(I.intValue() == 1) {
				addNode(node, I.intValue());
				elm.removeNode(node);
			}
			else if(node.getDownstreamElement() != null) {
				addNode(node, I.intValue());
				elm.removeNode(node);
				if(dnstreamElementType == 0)
					removeNode(me);
			}
			else if(me.getStreamCoord() < 0.01) {
				addNode(node, I.intValue());
				elm.removeNode(node);
				if(dnstreamElementType == 0)
					removeNode(me);
			} // set of rules for removing a node of the junction
		} // next j

		elm.dispose();
		_system.cleanVectors();
	} // addJunction()

/**
 *	Determines whether this Junction has any connected Elements.
 *
 *	@return Returns whether any node of the Junction is connected to another Element.
 */

	public boolean hasConnectedElements() {
		// An inflow counts as connected through its upstream element, and a downstream-side node
		// through its downstream element. Null node slots are ignored.
		int j, size = _nodeVector.size();
		RssNode node;
		Integer I;
		int dir;
		for(j=0; j<size; j++) {
			node = (RssNode)_nodeVector.elementAt(j);
			if(node == null)
				continue;
			I = (Integer)_nodeDirVector.elementAt(j);
			dir = I.intValue();
			if(dir == 1) {
				if(node.getUpstreamElement() == null)
					continue;
				return true;
			}
			else {
				if(node.getDownstreamElement() == null)
					continue;
				return true;
			} // upstream node, downstream element
		} // next j
		return false;
	} // hasConnectedElements()

	/**
	  Gets vector of ModelVariable objects, some of which can be used by the Function of this Element.
	  Adds the ModelVariables directly to the passed object, v.
	*/
	public Vector getModelVariables(Vector v) {
		// Variables are appended in this order, and callers receive them in this order.
		if(v == null)
			v = new Vector();
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_REG));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_IN));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_LOCAL));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_DIV));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_UNREG));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_CUMLOC));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_STAGE_REG));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_STAGE_UNREG));
		v.add(RssModelVariableSet.getModelVariable(VID_OPRULE_MAX));
		v.add(RssModelVariableSet.getModelVariable(VID_OPRULE_MIN));
		v.add(RssModelVariableSet.getModelVariable(VID_OPRULE_SPEC));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_STAGE_LIMIT));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_VIOL));
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_STAGE_VIOL));
		return v;
	} // getModelVariables()

	/**
	  Gets vector of ModelVariable objects, one for each output TSRecord that the Element should foce
	  the existance of, i.e. force the display.
	*/
	public Vector getDefaultModelVariables() {
		Vector v = new Vector();
		v.add(RssModelVariableSet.getModelVariable(VID_JUNC_FLOW_REG));
		return v;
	} // getDefaultModelVariables()

	/**
	  Gets vector of TSRecordProxy objects, one for each TSRecordProxy in the model configuration that is
	  associated with the passed ModelVariable.<br>
	  Adds the TSRecordProxies directly to the passed object, v.<br>
	  If the ModelVariable is not a valid type for this Element, then return the Vector untouched.
	*/
	public Vector getTSRecords(ModelVariable mv, Vector v) {
		if(v == null)
			v = new Vector();
		if(mv == null)
			return v;
		RssNode node;
		TSRecordProxy proxy;
		// Types not handled here return v unchanged. Types 80 to 82 collect downstream control
		// rules from each reservoir's selected operation set whose control node has this junction
		// as its upstream or downstream element, and each proxy is added once.
		switch(mv.getType()) {
			case 80:
			case 81:
			case 82:
				// records of downstream control rules located at this junction
				List resVec = _system.getElementVectorByClass(ReservoirElement.class);
				RssAlt alt = _system.getAlternative();
				if(resVec == null || resVec.size() < 1 || alt == null)
					break;
				for(int i=0; i<resVec.size(); i++) {
					ReservoirElement resElm = (ReservoirElement)resVec.get(i);
					if(resElm == null)
						continue;
					int resOpSet = alt.getResOpSetSelection(resElm.getIndex());
					Vector ops = new Vector();
					resElm.getDownstreamRules(resOpSet, ops);
					for(int k=0; k<ops.size(); k++) {
						OpRule rule = (OpRule)ops.elementAt(k);
						if(!(rule instanceof DownstreamCntrlOpRule))
							continue;
						DownstreamCntrlOpRule dnop = (DownstreamCntrlOpRule)rule;
						int nodeIndex = dnop.getDownstreamControlLocationID();
						node = (RssNode)_system.getNode(nodeIndex);
						JunctionElement je = null;
						if(node.getUpstreamElement() instanceof JunctionElement)
							je = (JunctionElement)node.getUpstreamElement();
						else if(node.getDownstreamElement() instanceof JunctionElement)
							je = (JunctionElement)node.getDownstreamElement();
						if(je == this) {
							proxy = dnop.getParentRule().getTSRecordProxy(mv.getType());
							if(proxy != null && !v.contains(proxy))
								v.addElement(proxy);
						} // dnop is on this Junction
					} // next k
				} // next i (for each reservoir)
				break;
			case 110:
				List dnstreamNodes = getDownstreamNodes(null);
				for(int j=0; j<dnstreamNodes.size(); j++) {
					node = (RssNode)dnstreamNodes.get(j);
					if(node == null)
						continue;
					proxy = node.getTSRecordProxy(VID_NODE_FLOW);
					if(proxy != null)
						v.addElement(proxy);
				} // next j
				break;
			case 111:
				dnstreamNodes = getDownstreamNodes(null);
				for(int j=0; j<dnstreamNodes.size(); j++) {
					node = (RssNode)dnstreamNodes.get(j);
					if(node == null)
						continue;
					proxy = node.getTSRecordProxy(VID_NODE_FLOW);
					if(proxy != null)
						v.addElement(proxy);
				} // next j
				break;
			case 112:
				dnstreamNodes = getDownstreamNodes(null);
				for(int j=0; j<dnstreamNodes.size(); j++) {
					node = (RssNode)dnstreamNodes.get(j);
					if(node == null)
						continue;
					proxy = node.getTSRecordProxy(VID_NODE_FLOW);
					if(proxy != null)
						v.addElement(proxy);
				} // next j
				break;
			case 115:
				proxy = _function.getTSRecordProxy(VID_JUNC_STAGE);
				if(proxy != null)
					v.addElement(proxy);
				break;
			case 116:
				proxy = _function.getTSRecordProxy(VID_JUNC_STAGE);
				if(proxy != null)
					v.addElement(proxy);
				break;
			// Inflow records, excluding nodes fed by an adjustable diversion and local flow nodes.
			// Type 118 takes only the local flow nodes, and type 119 only the nodes fed by an
			// adjustable diversion.
			case 117:
				Vector nodeVector = getNodeVector();
				for(int j=0; j<nodeVector.size(); j++) {
					node = (RssNode)nodeVector.elementAt(j);
					if(node == null)
						continue;
					Integer I = (Integer)_nodeDirVector.elementAt(j);
					if(I.intValue() == 0)
						continue;
					Element e = node.getUpstreamElement();
					if(e != null && e.getFunction() instanceof AdjustableDiversion)
						continue; // skip nodes fed by an adjustable diversion
					proxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
					if(proxy != null)
						continue; // skip local flow sum nodes
					proxy = node.getTSRecordProxy(VID_NODE_FLOW);
					if(proxy != null)
						v.addElement(proxy);
				} // next j
				break;
			case 118:
				nodeVector = getNodeVector();
				for(int j=0; j<nodeVector.size(); j++) {
					node = (RssNode)nodeVector.elementAt(j);
					if(node == null)
						continue;
					Integer I = (Integer)_nodeDirVector.elementAt(j);
					if(I.intValue() == 0)
						continue;
					proxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
					if(proxy == null)
						continue;
					proxy = node.getTSRecordProxy(VID_NODE_FLOW);
					if(proxy != null)
						v.addElement(proxy);
				} // next j
				break;
			case 119:
				nodeVector = getNodeVector();
				for(int j=0; j<nodeVector.size(); j++) {
					node = (RssNode)nodeVector.elementAt(j);
					if(node == null)
						continue;
					Integer I = (Integer)_nodeDirVector.elementAt(j);
					if(I.intValue() == 0)
						continue;
					Element upstreamElement = node.getUpstreamElement();
					if(upstreamElement == null || !(upstreamElement.getFunction() instanceof AdjustableDiversion))
						continue; // only add the proxy if there is a valid user adjustable diversion
					proxy = node.getTSRecordProxy(VID_NODE_FLOW);
					if(proxy != null)
						v.addElement(proxy);
				} // for each node
				break;
			default:
				break;
		} // switch to add TSRecordProxy
		return v;
	} // getTSRecords(mv, v)

	/**
	 * Imports the description, junction data, rating curve and observed data
	 * from the JunctionElement of the passed import entry.
	 */
	public boolean importFrom(ImportEntry ie) {
		// Copies elm's local flows, label position and known-outflow setting, but not its station
		// or CP index. The rating curve is cloned so the two junctions never share one
		// PairedValues.
		boolean result = true;
		if(!(ie.source instanceof JunctionElement)) {
			System.out.println("importFrom: can't import a JunctionElement from a " +
					ie.source);
			return false;
		} // sanity check on class of passed element

		JunctionElement elm = (JunctionElement)ie.source;
		setDescription(elm.getDescription());
		PairedValues new_pv = ((Junction)elm.getFunction()).getRatingCurve();
		JunctionData jd = new JunctionData();
		elm.getData(jd);
		setData(jd, false);
		((Junction)getFunction()).setRatingCurve((PairedValues)new_pv.clone());

		importObservedData(elm,null);
		
                setModified(true);
		getSystem().setModified(true);
		return result;
	} // importFrom(...)

	/**
	 *	Gets the stored TimeSeries Object with a name containing 'selector', which should
	 *	be a substring of the place part of the desired TimeSeries Object.
	 */
	public TSRecord getLocalFlowTimeSeries(String selector) {
		// Returns the record of the first local flow node, in node order, whose data proxy name
		// contains selector. It returns null for an empty selector or when nothing matches.
		if(selector == null || selector.length() == 0)
			return null;

		TSRecordProxy dataProxy, propertyProxy;
		Vector nodeVector = getNodeVector();
		RssNode node;
		Integer I;

		for(int j=0; j<nodeVector.size(); j++) {
			node = (RssNode)nodeVector.elementAt(j);
			if(node == null)
				continue;
			I = (Integer)_nodeDirVector.elementAt(j);
			if(I.intValue() == 0)
				continue;
			propertyProxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
			if(propertyProxy == null)
				continue;
			dataProxy = node.getTSRecordProxy(VID_NODE_FLOW);
			if(dataProxy != null && dataProxy.getName().indexOf(selector) > -1)
				return dataProxy.getTSRecord();
		}
		return null;
	} // getLocalFlowTimeSeries(String)

	/**
	 * Utility method to return all local flow time series attached to this Junction.
         */
	public List<TSRecord> getLocalFlowTimeSeries() {
		// Local flow nodes whose data proxy has no record yet are left out, so the list may be
		// shorter than the number of local flows.
		TSRecordProxy dataProxy, propertyProxy;
		TSRecord tsRecord;
		Vector nodeVector = getNodeVector();
		List tsRecords = new ArrayList();
		RssNode node;
		Integer I;

		for(int j=0; j<nodeVector.size(); j++) {
			node = (RssNode)nodeVector.elementAt(j);
			if(node == null)
				continue;
			I = (Integer)_nodeDirVector.elementAt(j);
			if(I.intValue() == 0)
				continue;
			propertyProxy = node.getTSRecordProxy(VID_NODE_KNOWNFLOW);
			if(propertyProxy == null)
				continue;
			dataProxy = node.getTSRecordProxy(VID_NODE_FLOW);
			if(dataProxy != null) {
                            tsRecord = dataProxy.getTSRecord();
                            if(tsRecord != null) {
                                tsRecords.add(tsRecord);
                            }
                        }
		}
		return tsRecords;
	} // getLocalFlowTimeSeries()

	/** Updates the TSRecordProxy list, re-adding the local flow record when local flows exist. */
	public void updateTSProxyList() {
		// Record 197 is recreated only while at least one local flow exists. The lookup after
		// removal keeps it from being added a second time.
		super.updateTSProxyList();
		if(!getLocalFlowVector().isEmpty()) {
			_function.removeTSRecordProxy(197);
			TSRecordProxy proxy = _function.getTSRecordProxy(VID_JUNC_INFLOW_LOCAL_TOTAL);
			if(proxy == null)
				_function.addTSRecordProxy(VID_JUNC_INFLOW_LOCAL_TOTAL);
		}
	} // updateTSProxyList()

	// reflection methods //

	public Object getFieldObject(Field field) {
		// An inaccessible field is left to the superclass to resolve.
		try {
			return field.get(this);
		}
		catch(IllegalAccessException iae) {}
		return super.getFieldObject(field);
	} // getFieldObject(Field)

	/**
	 * A field that cannot be set here, because it is inaccessible or the value has the wrong type,
	 * is passed to the superclass.
	 */
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		}
		catch(IllegalAccessException iae) {}
		catch(IllegalArgumentException iae) {}
		return super.setFieldObject(field, obj);
	} // setFieldObject(...)


	/**
	 * Provides a static report of the JunctionElement in XML.
	 */ 
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element reportElement){
            
		
		reportElement.setAttribute("Name", this.getDisplayName());
		reportElement.setAttribute("Description", this.getDescription());
		
		
		
		// if Junction Info
		AltInputReportNode jInfo = prefs.getNodeMap().get(AltInputReportEnums.JUNCTION_INFO);
		if (jInfo.isSelected()){
				reportElement.setAttribute("StreamStation", Double.toString(this.getStreamStation()));
				// A junction whose nodes lie on no stream shows "<none>", as its editor does.
				StreamElement stream = this.getStream();
				reportElement.setAttribute("Stream", stream != null ? stream.getName() : "<none>");
				
				org.jdom.Element tribElement = new org.jdom.Element("Tributaries");
				reportElement.addContent(tribElement);
				String[] localFlowVector = this.getTribNameArray();
				XMLUtilities.createArrayElements(tribElement, localFlowVector);
				reportElement.setAttribute("LabelPossition", Integer.toString(this.getLabelPosition()));

		}
		//... if selected Local Flow
		AltInputReportNode locFlow = prefs.getNodeMap().get(AltInputReportEnums.JUNCTION_LOCAL_FLOW);
		if (locFlow.isSelected() && this.getLocalFlowVector() != null){
			Vector localFlowVector = this.getLocalFlowVector();
			for (int i=0; i<localFlowVector.size(); i++){
				String[] localFlow = (String[]) localFlowVector.get(i);
				
				org.jdom.Element localFlowElement = new org.jdom.Element("LocalFlow");
				reportElement.addContent(localFlowElement);
				
				// Only the name and factor of each local flow appear in the report; the proxy and
				// node indices are left out.
				localFlowElement.setAttribute("Name", localFlow[0]);
				localFlowElement.setAttribute("Factor", localFlow[1]);		
				
			}
		}
		
		//... if selected Rating Curve
		AltInputReportNode nReport = prefs.getNodeMap().get(AltInputReportEnums.JUNC_RATING_CURVE);
		if (nReport.isSelected() && this.getLocalFlowVector() != null){
			
			Junction junctionFunction = (Junction) this.getFunction();
			org.jdom.Element ratingCurveElement = new org.jdom.Element("RatingCurve");
			reportElement.addContent(ratingCurveElement);

			RssRatingObject rc = junctionFunction.getRatingObject();
			ratingCurveElement.setAttribute("SetForMissingValues", Boolean.toString(rc.getOutOfRangeValuesToMissing()));
			if (rc.usesIndependentVariable()){
				//... if independent variable
				IndependentVariable independentVariable = rc.getIndependentVariable();
				org.jdom.Element independentVariableElement = new org.jdom.Element("IndependentVaraible");
				ratingCurveElement.addContent(independentVariableElement);
				independentVariable.outputReport(prefs, independentVariableElement);
				// Type 5 writes one element per curve, named Stage0, Stage1 and so on, under a
				// shared X_Parameter array.
				if (independentVariable.getType() == 5){
					PairedValuesExt pv = rc.getIndependentVariableRatingCurveExt();
					
					org.jdom.Element xParamElement = new org.jdom.Element("X_Parameter");
					ratingCurveElement.addContent(xParamElement);
					XMLUtilities.createArrayElements(xParamElement, pv.getXArray());
					
					
					for (int i=0; i<pv.getNumberCurves(); i++){
						PairedValues pvCurve = pv.getCurve(i);
						
						org.jdom.Element curveElement = new org.jdom.Element("Stage" + Integer.toString(i));
						ratingCurveElement.addContent(curveElement);
						XMLUtilities.createArrayElements(curveElement, pvCurve.getYArray());
						
					}
					
					
					
				}else{
					PairedValues pv = rc.getIndependentVariableRatingCurve();
					org.jdom.Element xParamElement = new org.jdom.Element("X_Parameter");
					ratingCurveElement.addContent(xParamElement);
					XMLUtilities.createArrayElements(xParamElement, pv.getXArray());

					org.jdom.Element stageElement = new org.jdom.Element("Stage");
					ratingCurveElement.addContent(stageElement);
					XMLUtilities.createArrayElements(stageElement, pv.getYArray());
				}
				
			}else{
				//.. if not a ind variable
				
				
				ratingCurveElement.setAttribute("Rating_Type","SimpleRating"); 
				// The datum comes from the independent-variable curve, while the arrays below come
				// from the junction's own _ratingCurve.
				ratingCurveElement.setAttribute("StageDatum",Double.toString(rc.getIndependentVariableRatingCurve().getDatum()));
				
				org.jdom.Element xParamElement = new org.jdom.Element("X_Parameter");
				ratingCurveElement.addContent(xParamElement);
				XMLUtilities.createArrayElements(xParamElement, junctionFunction._ratingCurve.getXArray());

				org.jdom.Element stageElement = new org.jdom.Element("Stage");
				ratingCurveElement.addContent(stageElement);
				XMLUtilities.createArrayElements(stageElement, junctionFunction._ratingCurve.getYArray());

			}
			
				
				
			
		}
		
		//... if selected OBSERVED DATA
		AltInputReportNode nOreport = prefs.getNodeMap().get(AltInputReportEnums.JUNC_OBSERVED);
		if (nOreport.isSelected()){
			// Returning here ends the report, which is safe only because observed data is the last
			// section written.
			if(_obsDataVector == null) return;
			if (_obsDataVector.isEmpty())return;
			
			// each observed record gets an element of its own
			for(int i = 0; i < _obsDataVector.size(); i++){
				org.jdom.Element observedElement = new org.jdom.Element("ObservedData");
				reportElement.addContent(observedElement);
				observedElement.setAttribute("NameParamID", (String) _obsDataVector.get(i));
			}
			
			
		}
		
	}

} // JunctionElement
