package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.ModelVariable;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;

/**
 * <p>
 * Diverted outlet works model a diversion where water is diverted from a
 * reservoir pool and routed down a reach. At the end of the reach, there is a
 * tailwater node. Seepage from the diversion can be given as a constant, as a
 * function of flow, or as the part of the flow that is not returned.
 * </p>
 */

public class DivertedOutletElement extends ReservoirOutletElement implements
		SeepageConstants, TailElevContainer, AltInputReportInfc {

	/**
	 * Represents the child element of a DivertedOutletElement that outputs to a
	 * tailwater node.
	 */
	public static final int TAILWATER_CHILD_ID = 1;

	/**
	 * Represents the child element of a DivertedOutletElement that contains the
	 * simulation function for the diversion reach.
	 */
	public static final int REACH_CHILD_ID = 0;

	/** Indicates the type of seepage function. */
	int _seepageType = 0;
	/** Constant seepage in unitless flow. */
	double _constSeepage = Double.NEGATIVE_INFINITY;
	/** Return ratio as a fraction of the flow. */
	double _returnRatio = 1;
	/**
	 * Contains the information defining a function to determine seepage from
	 * the flow quantity to the diversion canal.
	 */
	PairedValues _seepageValues = new PairedValues();
	/** The reference point of this outlet element for things like maps. */
	WorldPt _referencePt = new WorldPt();
	/** This is the line of this outlet element the user assigned for maps. */
	WorldLine _line = new WorldLine();
	RssNode _cntrlNode = null;
	int _inFlowType = 0;

	/** Indicates whether or not this element has a tailwater elevation. */
	boolean _hasTailElev = false;
	/** Model Variable value for the tailwater elevation. */
	TailwaterElevation _tailElev;

	/** Project id of the diversion tunnel project */
	long _diversionProjectId = Long.MIN_VALUE;

	/**
	 * Composite release table last computed for this diversion outlet.
	 */
	transient PairedValuesExt compositeRelease;

	/**
	 * Nullary constructor for serialization
	 */
	public DivertedOutletElement() {
	}

	/**
	 * Constructor.
	 *
	 * @param system
	 *            - The RssSystem that contains this element and for which to
	 *            create a new element.
	 * @param id
	 *            - The ID associated with this element.
	 * @param element
	 *            - The parent element of this DivertedOutletElement.
	 */
	public DivertedOutletElement(RssSystem system, int id,
			ReservoirElement element) {
		super(system, id);
		_parentElement = element;
	}

	/**
	 * Sets up the appropriate ModelVariableType objects for this DivertedOutletElement.
	 *
	 * @param vec
	 *            - The vector to which the ModelVariableType objects are added.
	 *
	 * @return vec - The vector containing this DivertedOutletElement's
	 *         ModelVariableType objects.
	 */
	public Vector getModelVariables(Vector vec) {
		if (vec == null) {
			vec = new Vector();
		}
		// Variable 125 maps to the tailwater node and 126 to the reach's downstream node in
		// getTSRecords; 126 is offered only while a reach exists.
		vec.add(RssModelVariableSet.getModelVariable(VID_DIVOUT_FLOW));
		if (getReachElement() != null) {
			vec.add(RssModelVariableSet
					.getModelVariable(VID_DIVOUT_FLOW_ROUTED));
		}
		return vec;
	}

	/**
	 * Sets up the default model variables.
	 *
	 * @return The global default MV's for the data entry panel.
	 */
	public Vector getDefaultModelVariables() {
		Vector v = new Vector();
		v.add(RssModelVariableSet.getModelVariable(VID_DIVOUT_FLOW));
		v.add(RssModelVariableSet
				.getModelVariable(VID_DIVOUT_FLOW_ROUTED));
		return v;
	}

	public Vector getTSRecords(ModelVariable mv, Vector vec) {
		if (vec == null) {
			vec = new Vector();
		}
		if (mv == null) {
			return vec;
		}
		TSRecordProxy tsr = null;
		switch (mv.getType()) {
		case 125:
			RssNode tailNode = getTailNode();
			if (tailNode != null) {
				tsr = tailNode.getTSRecordProxy(VID_NODE_FLOW);
				if (tsr != null) {
					vec.addElement(tsr);
				}
			}
			break;
		case 126:
			Element e = getReachElement();
			if (e != null) {
				RssNode node = e.getDownstreamNode();
				if (node != null) {
					tsr = node.getTSRecordProxy(VID_NODE_FLOW);
					if (tsr != null) {
						vec.addElement(tsr);
					}
				}
			}
			break;
		}
		return vec;
	}

	/**
	 * Disconnects the diversion from the diversion "pool".
	 *
	 * @param offsetE
	 *            - The east offset from the control reach node.
	 * @param offsetN
	 *            - The north offset from the control reach node.
	 */
	public void disconnectDownstream(double offsetE, double offsetN) {
		RssNode node = getDownstreamNode();
		if (node == null) {
			return;
		}
		// The node is taken off both this element and the element below it, so neither keeps a
		// link to the other.
		this.removeNode(node);

		Element e = node.getDownstreamElement();
		if (e != null) {
			e.removeNode(node);
		}
		// The line end is moved only when both offsets are nonzero; a pure east or pure north
		// offset leaves it where it was.
		if (offsetE != 0 && offsetN != 0) {
			WorldPt loc = new WorldPt(node.getLocation());
			loc.n += offsetN;
			loc.e += offsetE;
			getLine().getLastPt().init(loc);
		}
		setModified(true);
	}

	/**
	 * Gets the project ID of the tunnel in the diversion reach
	 *
	 * @return the project ID of the tunnel in the diversion reach
	 */
	public long getDiversionProjectId() {
		return _diversionProjectId;
	}

	/**
	 * Sets the project ID of the tunnel in the diversion reach
	 *
	 * @param divProjectId
	 *            the project ID of the tunnel in the diversion reach
	 */
	public void setDiversionProjectId(long divProjectId) {
		_diversionProjectId = divProjectId;
	}

	/**
	 * Computes the composite release table for this diversion outlet and
	 * keeps it.
	 *
	 * @return a paired values object
	 */
	public PairedValuesExt getCompositeRelease() {
        // Recomputed on every call; the kept table reflects the most recent call.
        compositeRelease = releaseCalculator.getCompositeRelease(this);
        return compositeRelease;
	}

	/**
	 * Sets up the DSS identifier of the seepage values and prepares the
	 * tailwater elevation for serialization.
	 */
	public void setupForSerialization() {
		super.setupForSerialization();
		if (_seepageValues != null) {
			DSSPathname dp = new DSSPathname();
			DSSPathPartGenerator gen = new ShortPathPartGenerator();
			// A part is the tree head name.
			String aPart = getTopParent().getName();
			List refs = new ArrayList();
			refs.add(aPart);
			aPart = gen.generatePathnamePart(refs, "");
			dp.setAPart(aPart);
			// B part unique name.
			refs.clear();
			refs.add(this.getName());
			refs.add("Seepage");
			String bPart;
			RssSystem system = getSystem();
			if (system != null) {
				bPart = system.generateUniquePathPart(refs, "-");
			} else {
				bPart = gen.generatePathnamePart(refs, "-");
			}
			dp.setBPart(bPart);
			// C is "FLOW-FLOW".
			dp.setCPart(Parameter.getParamString(Parameter.PARAMID_FLOW) + "-"
					+ Parameter.getParamString(Parameter.PARAMID_FLOW));
			RssSystem rSys = getSystem();
			// Without a system, no paired data file name is available.
			String filename = rSys != null ? rSys.getDssPairedDataFilePath() : null;
			String fullPath = dp.getPathname();
			_seepageValues.setDssIdentifer(new DSSIdentifier(filename, fullPath));
			_seepageValues.setParamXId(Parameter.PARAMID_FLOW);
			_seepageValues.setParamYId(Parameter.PARAMID_FLOW);
			_seepageValues.setUnitSystem(getUnitSystem());
		}
		if (_tailElev != null) {
			_tailElev.setupForSerialization();
		}
	}

	/**
	 * Initialization method for this DivertedOutletElement.
	 */
	public boolean initialize(RunTimeWindow window) {
		if (_tailElev != null) {
			_tailElev.initialize();
		}
		return super.initialize(window);
	}

	/**
	 * Gets the TailwaterElement for this DivertedOutletElement.
	 *
	 * @return - The Element that contains the TailwaterNode (or junction).
	 */
	public Element getTailwaterElement() {
		return (_elemVector.size() <= 1) ? null : (Element) _elemVector
				.elementAt(TAILWATER_CHILD_ID);
	}

	/**
	 * Gets the tailwater elevation container associated with this diverted
	 * outlet element. Method is defined in the TailElevContainer interface.
	 *
	 * @return The tailwater elevation container.
	 */
	public TailwaterElevation getTailwaterElevation() {
		// Created on demand and re-bound to this element, so callers never see a null container or
		// one without an element.
		if (_tailElev == null) {
			_tailElev = new TailwaterElevation(this);
		}
		if (_tailElev.getElement() == null) {
			_tailElev.setElement(this);
		}
		return _tailElev;
	}

	/**
	 * Sets the parent of this element.
	 *
	 * @param parent
	 *            - This element's new parent.
	 */
	public void setParentElement(Element parent) {
		super.setParentElement(parent);
		// The tailwater container is re-bound after a parent change so it keeps pointing at this
		// element.
		if (_tailElev != null) {
			_tailElev.setElement(this);
		}
	}

	/**
	 * Indicate if this DivertedOutletElement has a tailwater elevation to set
	 * with a model variable.
	 *
	 * @param value
	 *            - Indicates whether or not this DivertedOutletElement as a
	 *            tailwater elevation to set.
	 */
	public void setHasTailElev(boolean value) {
		_hasTailElev = value;
	}

	/**
	 * Indicates whether or not this DivertedOutletElement has a tailwater
	 * elevation to set.
	 *
	 * @return Flag as to whether or not this DivertedOutletElement has a
	 *         tailwater elevation to set.
	 */
	public boolean hasTailElev() {
		return _hasTailElev;
	}

	/**
	 * Clones this DivertedOutletElement.
	 *
	 * @return The cloned DivertedOutletElement object.
	 */
	public synchronized Object clone() {
		DivertedOutletElement ex = (DivertedOutletElement) super.clone();
		if (_seepageValues != null) {
			ex._seepageValues = (PairedValues) _seepageValues.clone();
		}
		if (_referencePt != null) {
			ex._referencePt = (WorldPt) _referencePt.clone();
		}
		if (_tailElev != null) {
			ex._tailElev = (TailwaterElevation) _tailElev.clone();
			// The cloned tailwater container is pointed at the clone, not at this element.
			ex._tailElev.setElement(ex);
		}
		return ex;
	}

	/**
	 * Sets this element as active.
	 *
	 * @param b
	 *            - If true, this element is set as active; otherwise, it is set
	 *            as inactive.
	 */
	public void setActive(boolean b) {
		// An element with no adjustable flow or spillway children cannot be active, whatever is
		// requested.
		if (b && !hasOutlets()) {
			b = false;
		}
		Enumeration en = _elemVector.elements();
		while (en.hasMoreElements()) {
			((Element) en.nextElement()).setActive(b);
		}
		// Without a downstream node the reach is forced inactive after the children are set,
		// overriding the value just given. This needs a reach child, since getReachElement returns
		// null without one.
		if (getDownstreamNode() == null) {
			getReachElement().setActive(false);
		}
		super.setActive(b);

	}

	/**
	 * Removes the given RssNode from this DivertedOutletElement.
	 *
	 * @param node
	 *            - RssNode to remove from this element.
	 */
	public void removeNode(RssNode node) {
		// The downstream node is also held by the reach child, so it is removed there first when a
		// reach exists.
		if (node == getDownstreamNode() && hasReach()) {
			((Element) _elemVector.elementAt(REACH_CHILD_ID))
					.removeNode(node);
		}
		super.removeNode(node);
	}

	/**
	 * Indicates whether or not this DivertedOutletElement has a reach.
	 *
	 * @return Flag as to whether or not this DivertedOutletElement has a reach.
	 */
	public boolean hasReach() {
		return (_elemVector.size() > 1);
	}

	/**
	 * Indicates whether or not this DivertedOutletElement is connected to other
	 * elements through the control node.
	 *
	 * @return Flag as to whether or not this DivertedOutletElement is connected
	 *         to other elements through the control node.
	 */
	public boolean isConnected() {
		return (getDownstreamNode() != null) ? true : false;
	}

	/**
	 * Gets the Element that contains the Reach for this DivertedOutletElement
	 *
	 * @return The Element that contains the Reach for this
	 *         DivertedOutletElement.
	 */
	public Element getReachElement() {
		return (!hasReach()) ? null : (Element) _elemVector
				.elementAt(REACH_CHILD_ID);
	}

	/**
	 * Computes the seepage flow for this DivertedOutletElement.
	 *
	 * @param flow
	 *            - The flow used for percent flow or function seepage.
	 *
	 * @return The computed seepage flow.
	 */
	public double calcSeepageFlow(double flow) {
		double v = 0;
		// Type 0 is constant seepage, 1 is the paired-value function of flow, and 2 is the
		// unreturned fraction of flow; setSeepageType only accepts these three.
		if (_seepageType == 0) {
			v = _constSeepage;
		} else if (_seepageType == 2) {
			// Percent-of-flow seepage: with a return ratio of 0.8 and a flow of 100, seepage is
			// 100 * (1.0 - 0.8) = 20. The ratio is not range-checked, so a ratio above 1 gives
			// negative seepage.
			v = flow * (1.0 - _returnRatio);
		} else if (_seepageType == 1) {
			v = _seepageValues.interpolateValue(flow);
		}
		return (v == Double.NEGATIVE_INFINITY) ? 0 : v;
	}

	/**
	 * Simulates the diversion tunnel element steps. Steps through the active
	 * child elements from the last one down to the tailwater element, then
	 * through this element's function.
	 *
	 * @param step
	 *            - The RunTimeStep for which computations are performed.
	 *
	 * @return The first nonzero status of the step computations, or 0.
	 *
	 * @see Element
	 * @see RunTimeStep
	 */
	public int computeHindcastStep(RunTimeStep step) {
		int status = 0;
		Element e;
		// Children are computed from the last index down to index 1, so any outlets added after
		// the two fixed children run before the tailwater junction, and the reach at index 0 is
		// never stepped here. The first nonzero status stops the step.
		for (int i = _elemVector.size() - 1; i >= 1; i--) {
			if ((e = ((Element) _elemVector.elementAt(i))) != null
					&& e.isActive()) {
				status = e.computeHindcastStep(step);
				if (status != 0) {
					return status;
				}
			}
		}
		// This element's own function runs only after every active child has computed without
		// error.
		if (_function != null) {
			status = _function.computeHindcastStep(step);
			if (status != 0) {
				return status;
			}
		}
		return 0;

	}

	/**
	 * Simulates the diversion tunnel element steps. Steps through the active
	 * child elements from the last one down to the tailwater element, then
	 * through this element's function.
	 *
	 * @param step
	 *            - The RunTimeStep for which computations are performed.
	 *
	 * @return The first nonzero status of the step computations, or 0.
	 */
	public int computeForecastStep(RunTimeStep step) {
		int status = 0;
		Element e;
		// Same order and early return as the hindcast step: later children first, tailwater last,
		// reach skipped.
		for (int i = _elemVector.size() - 1; i >= 1; i--) {
			if ((e = ((Element) _elemVector.elementAt(i))) != null
					&& e.isActive()) {
				status = e.computeForecastStep(step);
				if (status != 0) {
					return status;
				}
			}
		}
		if (_function != null) {
			status = _function.computeForecastStep(step);
			if (status != 0) {
				return status;
			}
		}
		return 0;
	}

	/**
	 * Gets the constant seepage value in units.
	 *
	 * @return Constant seepage value in units.
	 * @see Element
	 */
	public double getConstSeepage() {
		return _constSeepage;
	}

	/**
	 * Sets the constant seepage value in units.
	 *
	 * @param constSeepage
	 *            - Constant seepage value for this diversion tunnel in units.
	 * @see Element
	 */
	public void setConstSeepage(double constSeepage) {
		_constSeepage = constSeepage;
	}

	/**
	 * Sets a ParamDouble object with the constant seepage value for this
	 * DivertedOutletElement.
	 *
	 * @param pd
	 *            - The ParamDouble object into which the constant seepage value
	 *            is set.
	 * @see Element
	 */
	public void getConstSeepage(ParamDouble pd) {
		pd.setValue(_constSeepage);
		pd.setParameterId(Parameter.PARAMID_FLOW);
		pd.setUnitSystem(getUnitSystem());
	}

	/**
	 * Sets the constant seepage value for this DivertedOutletElement.
	 *
	 * @param pd
	 *            - The ParamDouble object containing the seepage value to set.
	 *
	 * @see Element
	 */
	public void setConstSeepage(ParamDouble pd) {
		_constSeepage = pd.getValue();

	}

	/**
	 * Gets the return ratio for this DivertedOutletElement.
	 *
	 * @return The return ratio for this DivertedOutletElement.
	 * @see Element
	 */
	public double getReturnRatio() {
		return _returnRatio;
	}

	/**
	 * Sets the return ratio for this DivertedOutletElement.
	 *
	 * @param returnRatio
	 *            - The return ratio used when calculating percent flow seepage.
	 *            (1.0 - returnRatio) is the percentage flow loss to seepage.
	 *
	 * @see #calcSeepageFlow(double)
	 */
	public void setReturnRatio(double returnRatio) {
		_returnRatio = returnRatio;
	}

	/**
	 * Gets the PairedValues for calculating seepage flow for this
	 * DivertedOutletElement.
	 *
	 * @return The PairedValues object for calculating seepage flow.
	 * @see Element
	 */
	public PairedValues getSeepageValues() {
		if (_seepageValues == null) {
			_seepageValues = new PairedValues();
		}
		_seepageValues.setUnitSystem(getUnitSystem());
		_seepageValues.setParamXId(Parameter.PARAMID_FLOW);
		_seepageValues.setParamYId(Parameter.PARAMID_FLOW);
		return _seepageValues;
	}

	/**
	 * Sets the PairedValues for calculating seepage flow for this
	 * DivertedOutletElement.
	 *
	 * @param seepageMap
	 *            - PairedValues object for calculating seepage flow.
	 */
	public void setSeepageValues(PairedValues seepageMap) {
		_seepageValues = seepageMap;
	}

	/**
	 * Gets the seepage function type for this DivertedOutletElement.
	 *
	 * @return The seepage function type for this DivertedOutletElement.
	 * @see Element
	 */
	public int getSeepageType() {
		return _seepageType;
	}

	/**
	 * Sets the seepage function type for this DivertedOutletElement.
	 *
	 * @param seepageType
	 *            - Value indicating how flow from the diversion tunnel is
	 *            calculated.
	 *
	 * @return Flag as to whether or not the seepage type was successfully set.
	 *
	 * @see Element
	 */
	public boolean setSeepageType(int seepageType) {
		if (seepageType < 0 || seepageType > 2) {
			return false;
		}

		_seepageType = seepageType;
		return true;
	}

	/**
	 * Gets the WorldLine for this DivertedOutletElement.
	 *
	 * @return The worldline for this DivertedOutletElement.
	 * @see WorldLine
	 */
	public WorldLine getLine() {
		return _line;
	}

	/**
	 * Gets the reference point associated with this DivertedOutletElement.
	 *
	 * @return The reference point associated with this DivertedOutletElement.
	 * @see WorldPt
	 */
	public WorldPt getReferencePt() {
		return _referencePt;
	}

	/**
	 * Sets the reference point for this DivertedOutletElement.
	 *
	 * @param referencePt
	 *            - The WorldPt to set as the reference point
	 * @see WorldPt
	 */
	public void setReferencePt(WorldPt referencePt) {
		_referencePt = referencePt;
	}

	/**
	 * Sets the line for this DivertedOutletElement.
	 *
	 * @param line
	 *            - The WorldLine value to set as this DivertedOutletElement's
	 *            line.
	 * @see WorldLine
	 */
	public void setLine(WorldLine line) {
		if (line == null) {
			return;
		}
		_line = line;
		// The first point of the new line becomes the reference point, so the line must hold at
		// least one point.
		_referencePt = (WorldPt) _line.pts.elementAt(0);
	}

	/**
	 * Gets the RssNode located upstream of this DivertedOutletElement.
	 *
	 * @return The RssNode located upstream of this DivertedOutletElement.
	 */
	public RssNode getUpstreamNode() {
		// The upstream node of this element is the tailwater node; the downstream node is the end
		// of the reach.
		return getTailNode();
	}

	/**
	 * Gets the RssNode located downstream of this DivertedOutletElement.
	 *
	 * @return The RssNode located downstream of this DivertedOutletElement.
	 */
	public RssNode getDownstreamNode() {
		return getReachNode();
	}

	/**
	 * Gets an list containing the RssNodes located downstream of this
	 * DivertedOutletElement.
	 *
	 * @param vec
	 *            - The vector to which the RssNodes are added.
	 *
	 * @return vec - The vector containing this DivertedOutletElement's RssNodes
	 *         located downstream of it.
	 */
	public List getDownstreamNodes(List vec) {
		if (vec == null) {
			vec = new ArrayList(1);
		}
		RssNode node = getDownstreamNode();
		if (node != null) {
			vec.add(node);
		}
		return vec;
	}

	/**
	 * Gets the RssNode that represents this DivertedOutletElement's Reach.
	 *
	 * @return The RssNode that represents this DivertedOutletElement's Reach.
	 */
	public RssNode getReachNode() {
		// Throws when there is no reach child, because getReachElement then returns null; the same
		// holds for getTailNode without a tailwater child.
		return getReachElement().getDownstreamNode();
	}

	/**
	 * Replaces the child elements with a reach element and a tailwater
	 * junction element that are joined by the given tail node (a new node when
	 * null).
	 */
	void createReachAndTailwaterElements(RssNode tailNode) {
		// Child order is fixed here: the reach goes in at REACH_CHILD_ID (0) and the tailwater
		// junction at TAILWATER_CHILD_ID (1); hasReach, getReachElement and getTailwaterElement
		// depend on this order and on the size being above 1.
		removeAllChildElements();
		Element e = _system.newElement(false);
		e
				.setName(_system.getKeyStringForObject(this) + "~"
						+ "Reach");
		e.setFunction(functionFactory.newFunction(e,
				"NullRouting"));
		// The superclass method is called directly so that the wiring of control and tail nodes in
		// this class's addChildElement is not applied to the reach and tailwater children.
		super.addChildElement(e);
		Element tail = _system.newElement(false);
		tail.setName(_system.getKeyStringForObject(this) + "~"
				+ "Tailwater");
		tail.setFunction(functionFactory.newFunction(tail,
				"Junction"));
		super.addChildElement(tail);
		if (tailNode == null) {
			tailNode = _system.newNode();
		}
		// The same tail node is the tailwater junction's index 0 node and the reach's index 1
		// node, which ties the two together.
		tail.addNode(tailNode, 0);
		e.addNode(tailNode, 1);
	}

	public void addNode(RssNode node, int nodeIndex) {
		// Nodes already held are ignored, so the reach child never receives a duplicate.
		if (node == null || _nodeVector.contains(node)) {
			return;
		}
		super.addNode(node, nodeIndex);
		// Until both fixed children exist there is no reach to forward to; afterwards an index 0
		// node is also given to the reach child.
		if (_elemVector.size() < 2) {
			return;
		}
		if (nodeIndex == 0) {
			((Element) _elemVector.elementAt(REACH_CHILD_ID)).addNode(
					node, nodeIndex);
		}
	}

	/**
	 * Gets the RssNode that represents this DivertedOutletElement's tailwater.
	 *
	 * @return The RssNode that represents this DivertedOutletElement's
	 *         tailwater.
	 */
	public RssNode getTailNode() {
		return getTailwaterElement().getDownstreamNode();
	}

	/**
	 * Adds an Element child to this DivertedOutletElement.
	 *
	 * @param elem
	 *            - This child Element to add.
	 */
	public void addChildElement(Element elem) {
		if (elem == null) {
			return;
		}

		super.addChildElement(elem);

		// Outlet groups get no control node; every other child gets a new node linked to the
		// parent reservoir's storage element as its index 1 node, which requires the parent to be
		// a ReservoirElement.
		if (!(elem instanceof OutletGroupElement)) {
			// Go through the parent element's storage element.
			RssNode cn = _system.newNode();
			((ReservoirElement) _parentElement).getStorageElement()
					.addNode(cn, 0);
			// Still have to add control node to the collection of outlet
			// elements.
			addNode(cn, 1);
			elem.addNode(cn, 1);
			cn.setName(_system.getKeyStringForObject(elem) + "~"
					+ "IN");
		}
			// Connect the new element's upstream node to the tailwater element.
			Element cntrlElem = (Element) _elemVector.elementAt(TAILWATER_CHILD_ID);
			RssNode tailNode = _system.newNode();
			elem.addNode(tailNode, 0);
			cntrlElem.addNode(tailNode, 1);
	}

	/**
	 * Activates or de-activates this element and, when requested, its child
	 * elements. The element stays inactive when it has no outlets, and the
	 * reach element is de-activated when there is no downstream node.
	 */
	public void setActive(boolean b, boolean includeChildren) {
		if (b && !hasOutlets()) {
			b = false;
		}
		super.setActive(b, includeChildren); // set parent active status first.
		// The parent status is set first so this reach deactivation is not overwritten by the
		// child pass.
		if (getDownstreamNode() == null) {
			getReachElement().setActive(false);
		}
	}

	/**
	 * Indicates whether this element has any adjustable flow or spillway
	 * elements.
	 */
	public boolean hasOutlets() {
		if (hasElementsOfClass(AdjustableFlow.class)) {
			return true;
		}
		if (hasElementsOfClass(Spillway.class)) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the Color used to draw this DivertedOutletElement's line.
	 *
	 * @return The Color used to draw this DivertedOutletElement's line.
	 */
	public Color getLineColor() {
		return Color.black;
	}

	/**
	 * Gets the information about the type of inflow for this
	 * DivertedOutletElement.
	 *
	 * @return The information about the type of inflow for this
	 *         DivertedOutletElement.
	 */
	public int getInflowType() {
		return _inFlowType;
	}

	/**
	 * Sets the type of inflow for this DivertedOutletElement.
	 *
	 * @param inFlowType
	 *            - The information about the type of inflow to set for this
	 *            DivertedOutletElement.
	 */
	public void setInflowType(int inFlowType) {
		_inFlowType = inFlowType;
	}

	public Object getFieldObject(Field fld) {
		try {
			// Reflection reads fields of this class directly; on an access failure the superclass
			// is asked.
			return fld.get((Object) this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}

	}

	public boolean setFieldObject(Field fld, Object obj) {
		try {
			fld.set(this, obj);
			return true;
		} catch (IllegalAccessException e1) {
			// Both access and argument failures fall back to the superclass setter.
			return super.setFieldObject(fld, obj);
		} catch (IllegalArgumentException e2) {
			return super.setFieldObject(fld, obj);
		}
	}

	/**
	 * Output this element for an alternative input report
	 *
	 * @param prefs
	 *            an AltInputReportPreferences object specifying whether or not
	 *            to include various fields in the report
	 * @param parent
	 *            a JDOM element where this report should place it contents
	 */
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent) {
		parent.setAttribute("Name", this.getDisplayName());
		if (!getUseDefaultPulseFlow() ) {
			parent.setAttribute("PulseRouting", Double.toString(getPulseFlow()));
		}
		Map nodeMap = prefs.getNodeMap();
		boolean sel = ((AltInputReportNode) nodeMap
				.get(AltInputReportEnums.RES_TAILWATER)).isSelected();
		if (sel) {
			TailwaterElevation tw = getTailwaterElevation();
			if (tw != null) {
				org.jdom.Element tww = new org.jdom.Element("Tailwater");
				parent.addContent(tww);
				tw.outputReport(prefs, tww);
			}
		}
		// Forebay head loss is reported only when selected and the element actually has one.
		sel = (((AltInputReportNode) nodeMap
				.get(AltInputReportEnums.RES_FOREBAY_HEADLOSS)).isSelected() && hasForebayHeadLoss());
		if (sel) {
			ForebayHeadLoss fe = getForebayHeadLoss();
			if (fe != null) {
				org.jdom.Element fee = new org.jdom.Element("ForebayHeadLoss");
				parent.addContent(fee);
				fe.outputReport(prefs, fee);
			}
		}
		Vector fe = getOutletElementList();
		for (int i = 0; i < fe.size(); i++) {
			Element elem = (Element) fe.get(i);
			elem.getFunction();
			if (elem.getFunction() instanceof PowerPlantFlow && ((AltInputReportNode) nodeMap.get(AltInputReportEnums.RES_POWER_PLANT)).isSelected()) {
				org.jdom.Element pp = new org.jdom.Element("Power_Plant");
				parent.addContent(pp);
				((AdjustableFlow) elem.getFunction()).outputReport(prefs, pp);

			}
			// A power plant function is also checked against the pump and spillway branches, since
			// this chain begins with a separate if; power plants and pumps are never reported as
			// controlled outlets.
			if (elem.getFunction() instanceof PumpFlow  && ((AltInputReportNode) nodeMap.get(AltInputReportEnums.RES_PUMP)).isSelected()) {
				org.jdom.Element pp = new org.jdom.Element("Pump");
				parent.addContent(pp);
				((AdjustableFlow) elem.getFunction()).outputReport(prefs, pp);

			} else if (elem.getFunction() instanceof Spillway && ((AltInputReportNode) nodeMap.get(AltInputReportEnums.RES_UNCONTROLLED_OUTLET)).isSelected()) {
				org.jdom.Element pp = new org.jdom.Element("Spillway");
				parent.addContent(pp);
				((Spillway) elem.getFunction()).outputReport(prefs, pp);

			} else if (!(elem.getFunction() instanceof PowerPlantFlow) && !(elem.getFunction() instanceof PumpFlow) && ((AltInputReportNode) nodeMap.get(AltInputReportEnums.RES_CONTROLLED_OUTLET)).isSelected()) {
				org.jdom.Element pp = new org.jdom.Element("Controlled_Outlet");
				parent.addContent(pp);
				((AdjustableFlow) elem.getFunction()).outputReport(prefs, pp);
			}

			if (elem._forebayHeadLoss != null) {
				org.jdom.Element fb = new org.jdom.Element("Forebay");
				parent.addContent(fb);
				elem._forebayHeadLoss.outputReport(prefs, fb);

			}
		}

	}

}
