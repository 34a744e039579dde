/*
 * Models one element of the reservoir network tree: each element holds its network, its parent,
 * ordered children, nodes with a parallel vector of direction flags and an optional function. Most
 * operations recurse down the child vector, so setting the network, activity, dirtiness, saved
 * state, proxy lists, initialization and the step computes all reach every descendant. A compute
 * runs initialize once, then computeHindcast or computeForecast, which call initLoop and then one
 * step method per step; a step goes to the function when there is one, otherwise to the active
 * children from last to first. Copies for editing come from clone and are taken back with
 * copyInto, which matches elements by index.
 */
package hec.rss.model;

import hec.map.WorldPt;
import hec.model.ModelVariable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.res.model.PlottableObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * An object of the reservoir network. The top-level elements (reservoirs, reaches, junctions and
 * diversions) are joined through their nodes: a node at direction 1 brings flow into the element,
 * a node at direction 0 takes flow out of it. An element computes through its function or, when it
 * has none, through its child elements; a reservoir's first child is always its pool (the storage),
 * the other children are its dams and outlets.
 */
public class Element extends RssTSLocationObject implements Cloneable, PlottableObject
{
	/**
	 * Fixed so that networks written to disk with this class keep reading back after the class
	 * changes.
	 */
	static final long serialVersionUID = 4610329877201554213L;

	/** Builds the functions of the child elements by name. */
	static final FunctionFactory functionFactory = new FunctionFactory();
	/** Builds the composite release curves of the outlet elements. */
	static final CompositeReleaseBuilder releaseCalculator = new CompositeReleaseBuilder();

	//---persistent members (data that gets written to disk)

	/** The network this element belongs to. */
	RssSystem _system;
	/** The element this one is a child of, null for a top-level element. */
	Element _parentElement;
	/** The child elements, in compute order (the pool of a reservoir first). */
	Vector _elemVector = new Vector();
	/** The nodes of this element, parallel to _nodeDirVector. */
	Vector _nodeVector = new Vector();
	/** The direction (Integer) of each node: 1 for flow in, 0 for flow out. */
	Vector _nodeDirVector = new Vector();
	/** The function that computes this element, null when the children compute it. */
	Function _function;
	/** Keys ("proxy name:variable id") of the computed time series that have observed data. */
	Vector _obsDataVector;
	/** Head loss between the pool and this element's outlets, null when there is none. */
	ForebayHeadLoss _forebayHeadLoss;

	//--- transient members (temporary data that does not get written to disk)

	/** Inactive elements are skipped by the compute. */
	transient boolean active = true;
	/** Set when the element has to be computed again for the current step. */
	transient boolean dirty = true;
	/** Set once the element has been taken out of the network. */
	transient boolean disposed = false;

	public Element()
	{
		super();
	}

	public Element(String name)
	{
		super(name);
	}

	/**
	 * Gives the element its network and index but no parent; the index is what getElement,
	 * copyInto and getLinkedElementList match elements by.
	 */
	public Element(RssSystem system, int index)
	{
		super();
		_system = system;
		setIndex(index);
	}

	// -------------------------------------------------------------
	//--- network, parent and type

	@Override
	public RssSystem getSystem()
	{
		return _system;
	}

	/**
	 * Sets the network of this element, its function and all its children.
	 */
	public void setSystem(RssSystem system)
	{
		_system = system;
		// The function is pointed back at this element and every child is re-parented to it, so
		// after this call the whole subtree agrees on network and parent links.
		if (_function != null)
		{
			_function.setElement(this);
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				// Set directly rather than through setParentElement, which only takes the parent's
				// network when the child has none; the next line sets the network regardless.
				child._parentElement = this;
				child.setSystem(system);
			}
		}
	}

	public Element getParent()
	{
		return _parentElement;
	}

	public void setParentElement(Element parent)
	{
		_parentElement = parent;
		// The parent's network is taken only when this element has none yet; a network it already
		// has is kept even when it differs from the parent's.
		if (parent != null && _system == null)
		{
			_system = parent._system;
		}
	}

	/**
	 * @return the outermost element this one belongs to, itself for a top-level element
	 */
	public Element getTopParent()
	{
		Element e = this;
		while (e._parentElement != null)
		{
			e = e._parentElement;
		}
		return e;
	}

	/**
	 * @return the unit system of the network
	 */
	public int getUnitSystem()
	{
		// Fails at once instead of falling back to some unit system, so an element that was never
		// attached to a network is caught at its first unit lookup.
		if (_system == null)
		{
			throw new IllegalStateException("Element.getUnitSystem: element " + getName() + " has no network");
		}
		return _system.getUnitSystem();
	}

	/**
	 * The type name of the element, in the lower case form that the output groups are keyed by.
	 */
	public String getElementType()
	{
		// The first matching check wins, so an element that is an instance of two of these types
		// gets the name of the earlier one.
		if (this instanceof ReservoirElement)
		{
			return "reservoir";
		}
		if (this instanceof ReachElement)
		{
			return "reach";
		}
		if (this instanceof JunctionElement)
		{
			return "junction";
		}
		if (this instanceof DiversionElement)
		{
			return "diversion";
		}
		if (this instanceof DivertedOutletElement)
		{
			return "diverted outlet";
		}
		if (this instanceof ReservoirDamElement)
		{
			return "dam";
		}
		if (this instanceof OutletGroupElement)
		{
			return "outlet group";
		}
		if (this instanceof ReservoirOutletElement)
		{
			return "outlet";
		}
		// a diversion's control element is typed as the diversion it belongs to
		if (_parentElement instanceof DiversionElement && _function instanceof ControlStructure)
		{
			return "diversion";
		}
		// a plain child element is named after what its function computes
		if (_function instanceof Storage)
		{
			return "storage";
		}
		if (_function instanceof Routing)
		{
			return "routing";
		}
		if (_function instanceof Junction)
		{
			return "junction";
		}
		if (_function instanceof ControlStructure)
		{
			return "outlet";
		}
		return "element";
	}

	/**
	 * @return 1 for a reservoir, 2 for a reach, 3 for a junction, 4 for a diversion and 0 for any
	 * other element
	 */
	public int getElementTypeId()
	{
		if (this instanceof ReservoirElement)
		{
			return 1;
		}
		if (this instanceof ReachElement)
		{
			return 2;
		}
		if (this instanceof JunctionElement)
		{
			return 3;
		}
		if (this instanceof DiversionElement)
		{
			return 4;
		}
		return 0;
	}

	/**
	 * A child named with a key string ("key~part") shows as the name of the keyed object followed by
	 * the part.
	 */
	@Override
	public String getDisplayName()
	{
		String name = getName();
		// isKeyString decides; a name that is not a key string, or an element with no network yet,
		// shows as its raw name.
		if (_system != null && _system.isKeyString(name))
		{
			return _system.getNameForKeyString(name);
		}
		return name;
	}

	/**
	 * The part of the name this element adds to the path of names: the part after the key of a key
	 * string name, otherwise the name itself.
	 */
	String getShortName()
	{
		String name = getName();
		// A nameless element adds an empty part so the path still joins; for example parts Res,
		// null and Outlet give "Res--Outlet" in getFullName.
		if (name == null)
		{
			return "";
		}
		if (_system != null && _system.isKeyString(name))
		{
			// Only the text after the first separator is kept; a key string name with no separator
			// falls through to the whole name.
			int p = name.indexOf(RssSystem.KEY_PART_SEPARATOR);
			if (p >= 0)
			{
				return name.substring(p + 1);
			}
		}
		return name;
	}

	/**
	 * @return the names from the top parent down to this element
	 */
	public List getPathParts()
	{
		List parts = new ArrayList();
		List objects = getPathPartObjects();
		for (int i = 0; i < objects.size(); i++)
		{
			parts.add(((Element) objects.get(i)).getShortName());
		}
		return parts;
	}

	/**
	 * @return the names from the top parent down to this element
	 */
	public List<String> getPathNameParts()
	{
		// Same list as getPathParts under a typed signature; it holds only the strings from
		// getShortName.
		return getPathParts();
	}

	/**
	 * @return the elements from the top parent down to this element
	 */
	public List getPathPartObjects()
	{
		List objects = new ArrayList();
		// Inserting each ancestor at the front builds the list root first; an outlet in a dam in a
		// reservoir gives [reservoir, dam, outlet].
		for (Element e = this; e != null; e = e._parentElement)
		{
			objects.add(0, e);
		}
		return objects;
	}

	/**
	 * @return the path of names joined by "-", such as "Reservoir-Dam-Outlet"
	 */
	public String getFullName()
	{
		List parts = getPathParts();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++)
		{
			if (i > 0)
			{
				sb.append('-');
			}
			sb.append(parts.get(i));
		}
		return sb.toString();
	}

	public WorldPt getReferencePt()
	{
		// The outflow node is preferred as the element's location; an element with only inflow
		// nodes uses the first of those, and one with no nodes has no reference point.
		RssNode node = getDownstreamNode();
		if (node == null)
		{
			node = getUpstreamNode();
		}
		if (node == null)
		{
			return null;
		}
		return node.getLocation();
	}

	public String getKeyStringForObject(Object obj)
	{
		return _system.getKeyStringForObject(obj);
	}

	public Object getObjectForKeyString(String key)
	{
		return _system.getObjectForKeyString(key);
	}

	@Override
	public String toString()
	{
		// The raw name, not the display name, so a key string name shows as its key.
		return getName();
	}

	// -------------------------------------------------------------
	//--- function

	public Function getFunction()
	{
		return _function;
	}

	public void setFunction(Function function)
	{
		// The function is pointed at this element so it reads this element's nodes; a null
		// function leaves the compute to the children.
		_function = function;
		if (function != null)
		{
			function.setElement(this);
		}
		// Marks the model changed even when the same function is set again.
		setModified(true);
	}

	public boolean hasForebayHeadLoss()
	{
		return _forebayHeadLoss != null;
	}

	/**
	 * Adds an empty head loss to the element, or takes its head loss away.
	 */
	public void setHasForebayHeadLoss(boolean hasHeadLoss)
	{
		// Only a change of state marks the element modified; asking for what it already has does
		// nothing, so an existing head loss keeps its data.
		if (hasHeadLoss && _forebayHeadLoss == null)
		{
			_forebayHeadLoss = new ForebayHeadLoss(this);
			setModified(true);
		}
		else if (!hasHeadLoss && _forebayHeadLoss != null)
		{
			_forebayHeadLoss = null;
			setModified(true);
		}
	}

	public ForebayHeadLoss getForebayHeadLoss()
	{
		return _forebayHeadLoss;
	}

	/**
	 * The pool elevation this element releases from, less the head losses of the elements on the
	 * way down from the reservoir. Negative infinity when there is no reservoir above it.
	 */
	public double getEffectiveElev(RunTimeStep t)
	{
		if (_parentElement == null)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// Each level takes its own head loss off its parent's result; for example a parent giving
		// 100.0 and a head loss of 0.5 here give 99.5.
		double elev = _parentElement.getEffectiveElev(t);
		// Negative infinity is passed through untouched, so no head loss is taken from an element
		// without a reservoir above it.
		if (_forebayHeadLoss != null && elev != Double.NEGATIVE_INFINITY)
		{
			elev -= _forebayHeadLoss.getHeadLoss(t);
		}
		return elev;
	}

	/**
	 * Same as getEffectiveElev for the previous step.
	 */
	public double getPrevEffectiveElev(RunTimeStep t)
	{
		if (_parentElement == null)
		{
			return Double.NEGATIVE_INFINITY;
		}
		double elev = _parentElement.getPrevEffectiveElev(t);
		if (_forebayHeadLoss != null && elev != Double.NEGATIVE_INFINITY)
		{
			// The previous step's head loss is used so the result matches the parent's
			// previous-step elevation.
			elev -= _forebayHeadLoss.getPrevHeadLoss(t);
		}
		return elev;
	}

	/**
	 * Seepage taken from a flow passing the element; an element without seepage data loses none.
	 */
	public double calcSeepageFlow(double flow)
	{
		return 0.0;
	}

	// -------------------------------------------------------------
	//--- children

	public Vector getElementVector()
	{
		// The live vector is returned, so changes made through it skip adopt and setModified.
		return _elemVector;
	}

	public Enumeration children()
	{
		return _elemVector.elements();
	}

	public int getChildElementCount()
	{
		return _elemVector.size();
	}

	public Element getChildElementAt(int i)
	{
		// Out of range indexes give null rather than an exception.
		if (i < 0 || i >= _elemVector.size())
		{
			return null;
		}
		return (Element) _elemVector.elementAt(i);
	}

	public void addChildElement(Element child)
	{
		// Null and duplicate children are ignored, so a child never appears twice in the compute
		// order.
		if (child == null || _elemVector.contains(child))
		{
			return;
		}
		_elemVector.addElement(child);
		adopt(child);
	}

	/**
	 * Inserts the child at the position; a position past the end appends it.
	 */
	public void addChildElementAt(Element child, int i)
	{
		if (child == null || _elemVector.contains(child))
		{
			return;
		}
		// Negative positions append too; with three children, positions 7 and -1 both become 3.
		if (i < 0 || i > _elemVector.size())
		{
			i = _elemVector.size();
		}
		_elemVector.insertElementAt(child, i);
		adopt(child);
	}

	/**
	 * Makes this element the child's parent and gives the child this element's network when it has
	 * none; a child that already has a network keeps it.
	 */
	private void adopt(Element child)
	{
		if (child._parentElement != this)
		{
			child.setParentElement(this);
		}
		if (child._system == null)
		{
			child.setSystem(_system);
		}
		setModified(true);
	}

	/**
	 * Takes the child out of this element. The nodes that joined it to the other elements go with
	 * it.
	 */
	public void removeChild(Element child)
	{
		if (child == null || !_elemVector.contains(child))
		{
			return;
		}
		_elemVector.removeElement(child);
		// The nodes of the whole subtree are gathered before anything is disposed, because dispose
		// empties each element's node vector and they could no longer be found afterwards.
		Vector nodes = new Vector();
		child.collectNodes(nodes);
		for (int i = 0; i < nodes.size(); i++)
		{
			((RssNode) nodes.elementAt(i)).dispose();
		}
		// Disposing after the nodes also unlinks the child's descendants from any node that still
		// points at them.
		child.dispose();
		setModified(true);
	}

	public void removeAllChildElements()
	{
		// Each child is disposed of, which unlinks it from its nodes, but unlike removeChild the
		// nodes themselves are not disposed.
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.dispose();
			}
		}
		_elemVector.removeAllElements();
		setModified(true);
	}

	/**
	 * Collects this element's nodes and those of its descendants, each once.
	 */
	void collectNodes(Vector nodes)
	{
		// The contains check keeps a node held by both a parent and a child, or by two children,
		// from being listed twice.
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			Object node = _nodeVector.elementAt(i);
			if (node != null && !nodes.contains(node))
			{
				nodes.addElement(node);
			}
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.collectNodes(nodes);
			}
		}
	}

	/**
	 * @return the descendant (or this element) with the element index, null when there is none
	 */
	public Element getElement(int index)
	{
		// Depth first: this element, then each child's whole subtree in order, so if two share an
		// index the first in that order wins.
		if (getIndex() == index)
		{
			return this;
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null)
			{
				continue;
			}
			Element found = child.getElement(index);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * @return the first descendant of the name, the direct children before their children
	 */
	public Element findElement(String name)
	{
		if (name == null)
		{
			return null;
		}
		// Two passes: the direct children are checked first, then each child's subtree; the
		// element's own name is never matched.
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null && name.equals(child.getName()))
			{
				return child;
			}
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null)
			{
				continue;
			}
			Element found = child.findElement(name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public Element getElementByName(String name)
	{
		return findElement(name);
	}

	/**
	 * Adds to v every descendant that is of the class or whose function is of the class.
	 */
	public Vector getElementsByClass(Class cls, Vector v)
	{
		if (v == null)
		{
			v = new Vector();
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null)
			{
				continue;
			}
			// An element matches when either it or its function is an instance, so a plain Element
			// whose function is a Spillway is found by Spillway.class; this element itself is not
			// tested, and the search still descends into matching children.
			if (cls.isInstance(child) || cls.isInstance(child._function))
			{
				v.addElement(child);
			}
			child.getElementsByClass(cls, v);
		}
		return v;
	}

	public boolean hasElementsOfClass(Class cls)
	{
		return !getElementsByClass(cls, null).isEmpty();
	}

	/**
	 * @return the descendants that release water: the controlled outlets (with their plants and
	 * pumps) and the spillways
	 */
	public Vector getOutletElementList()
	{
		// The spillways are appended after the adjustable outlets, so the list is grouped by class
		// first and by tree order within each class.
		Vector v = getElementsByClass(AdjustableFlow.class, null);
		return getElementsByClass(Spillway.class, v);
	}

	// -------------------------------------------------------------
	//--- nodes

	public Vector getNodeVector()
	{
		return _nodeVector;
	}

	public Vector getNodeDirVector()
	{
		return _nodeDirVector;
	}

	public int getNodeCount()
	{
		return _nodeVector.size();
	}

	public RssNode getNode(int i)
	{
		if (i < 0 || i >= _nodeVector.size())
		{
			return null;
		}
		return (RssNode) _nodeVector.elementAt(i);
	}

	/**
	 * @return the direction of the i-th node (1 in, 0 out), -1 when there is no such node
	 */
	public int getNodeDir(int i)
	{
		// Also -1 when the direction vector is shorter than the node vector or holds null at the
		// position, so callers comparing to 0 or 1 pass over such nodes.
		if (i < 0 || i >= _nodeDirVector.size() || _nodeDirVector.elementAt(i) == null)
		{
			return -1;
		}
		return ((Integer) _nodeDirVector.elementAt(i)).intValue();
	}

	/**
	 * Adds the node at the direction and makes this element the one the node is computed by
	 * (direction 0) or flows into (direction 1).
	 */
	public void addNode(RssNode node, int dir)
	{
		addNode(node, dir, true);
	}

	/**
	 * Adds the node at the direction (1 in, 0 out). The node also points back at this element, link
	 * set or not: as its upstream element for direction 0, its downstream element for 1 (a
	 * diversion's control element adds the nodes it computes with link unset).
	 */
	public void addNode(RssNode node, int dir, boolean link)
	{
		if (node == null)
		{
			return;
		}
		// A node already held keeps the direction it was first added with; only the back link
		// below follows the direction passed now.
		if (!_nodeVector.contains(node))
		{
			_nodeVector.addElement(node);
			_nodeDirVector.addElement(Integer.valueOf(dir));
			setModified(true);
		}
		// Direction 0 means flow leaves this element through the node, so this element is the
		// node's upstream side; direction 1 makes it the downstream side.
		if (dir == 0)
		{
			node.setUpstreamElement(this);
		}
		else
		{
			node.setDownstreamElement(this);
		}
	}

	public void removeNode(RssNode node)
	{
		int i = _nodeVector.indexOf(node);
		if (i < 0)
		{
			return;
		}
		_nodeVector.removeElementAt(i);
		// The direction is removed at the same position to keep the two vectors parallel.
		if (i < _nodeDirVector.size())
		{
			_nodeDirVector.removeElementAt(i);
		}
		// The node is unlinked only while it still points at this element, so a node already tied
		// to another element keeps that link.
		if (node != null && (node.getUpstreamElement() == this || node.getDownstreamElement() == this))
		{
			node.removeElement(this);
		}
		setModified(true);
	}

	/**
	 * @return the first node that brings flow in
	 */
	public RssNode getUpstreamNode()
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			if (getNodeDir(i) == 1)
			{
				return (RssNode) _nodeVector.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * @return the first node that takes flow out
	 */
	public RssNode getDownstreamNode()
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			if (getNodeDir(i) == 0)
			{
				return (RssNode) _nodeVector.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Adds the nodes that take flow out of this element to rc, which is created when null.
	 */
	public List getDownstreamNodes(List rc)
	{
		if (rc == null)
		{
			rc = new ArrayList();
		}
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			Object node = _nodeVector.elementAt(i);
			// Nodes already in rc are skipped, so one list can gather the outflow nodes of several
			// elements.
			if (node != null && getNodeDir(i) == 0 && !rc.contains(node))
			{
				rc.add(node);
			}
		}
		return rc;
	}

	/**
	 * @return true when the flow of the node is computed by this element (or one of its children)
	 */
	public boolean isNodeComputed(RssNode node)
	{
		int i = _nodeVector.indexOf(node);
		// When this element holds the node, its function decides and is given the node's position
		// and direction so it can tell inflow from outflow.
		if (i >= 0 && _function != null)
		{
			return _function.isNodeComputed(i, node, Integer.valueOf(getNodeDir(i)));
		}
		// With no function, or when the node is not one of this element's, any child that computes
		// it is enough.
		for (int j = 0; j < _elemVector.size(); j++)
		{
			Element child = (Element) _elemVector.elementAt(j);
			if (child != null && child.isNodeComputed(node))
			{
				return true;
			}
		}
		// A childless element without a function computes its own outflow nodes: a direction 0
		// node gives true, a direction 1 node false.
		return i >= 0 && _elemVector.isEmpty() && getNodeDir(i) == 0;
	}

	/**
	 * The top-level elements joined to this one (or to its children) upstream (direction 0) or
	 * downstream (direction 1).
	 */
	public List<Element> getLinkedElementList(int direction)
	{
		List<Element> list = new ArrayList<Element>();
		Vector nodes = new Vector();
		Vector dirs = new Vector();
		// The children's nodes count too, so a reservoir is linked to its neighbours through the
		// nodes of its outlets.
		collectNodesAndDirs(nodes, dirs);
		Element top = getTopParent();
		for (int i = 0; i < nodes.size(); i++)
		{
			RssNode node = (RssNode) nodes.elementAt(i);
			int dir = ((Integer) dirs.elementAt(i)).intValue();
			Element e = null;
			// Looking upstream, only inflow nodes lead away and their upstream element is the
			// neighbour; looking downstream, outflow nodes and their downstream element.
			if (direction == 0 && dir == 1)
			{
				e = node.getUpstreamElement();
			}
			else if (direction != 0 && dir == 0)
			{
				e = node.getDownstreamElement();
			}
			if (e == null)
			{
				continue;
			}
			// Neighbours are reduced to their top parent, so links that lead back into this
			// element's own tree are dropped by the check below.
			e = e.getTopParent();
			// an edited copy's nodes still lead to the element it was copied from
			if (e != top && e.getIndex() != top.getIndex() && !list.contains(e))
			{
				list.add(e);
			}
		}
		return list;
	}

	private void collectNodesAndDirs(Vector nodes, Vector dirs)
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			Object node = _nodeVector.elementAt(i);
			if (node != null)
			{
				nodes.addElement(node);
				dirs.addElement(Integer.valueOf(getNodeDir(i)));
			}
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.collectNodesAndDirs(nodes, dirs);
			}
		}
	}

	/**
	 * Adds the top-level elements that this one flows into to v.
	 */
	public Vector getDownstreamElements(Vector v)
	{
		if (v == null)
		{
			v = new Vector();
		}
		List<Element> list = getLinkedElementList(1);
		for (int i = 0; i < list.size(); i++)
		{
			if (!v.contains(list.get(i)))
			{
				v.addElement(list.get(i));
			}
		}
		return v;
	}

	/**
	 * @return true when water released from the reservoir reaches this element
	 */
	public boolean downStreamFrom(ReservoirElement reservoir)
	{
		if (reservoir == null)
		{
			return false;
		}
		// Breadth-first walk along the downstream links from the reservoir's top element; the
		// visited list keeps loops in the network from being walked again.
		Element me = getTopParent();
		Vector visited = new Vector();
		Vector queue = new Vector();
		queue.addElement(reservoir.getTopParent());
		while (!queue.isEmpty())
		{
			Element e = (Element) queue.remove(0);
			if (visited.contains(e))
			{
				continue;
			}
			visited.addElement(e);
			Vector downstream = e.getDownstreamElements(null);
			for (int i = 0; i < downstream.size(); i++)
			{
				Element d = (Element) downstream.elementAt(i);
				// getLinkedElementList never lists an element as its own neighbour, so the
				// reservoir matches itself only when a loop leads back to it.
				if (d == me)
				{
					return true;
				}
				queue.addElement(d);
			}
		}
		return false;
	}

	// -------------------------------------------------------------
	//--- state

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean state)
	{
		// This element only; the children keep their own state.
		active = state;
	}

	/**
	 * Sets the state of this element and, with children set, of all its descendants.
	 */
	public void setActive(boolean state, boolean children)
	{
		setActive(state);
		if (!children)
		{
			return;
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.setActive(state, true);
			}
		}
	}

	/**
	 * Marks the element, and its children, as to be computed again.
	 */
	public void setDirty(boolean state)
	{
		dirty = state;
		// Unlike setActive, this always reaches the whole subtree.
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.setDirty(state);
			}
		}
	}

	/**
	 * Takes the element out of the network: its nodes no longer point at it and its children are
	 * disposed of too. The network drops it at its next cleanVectors.
	 */
	public void dispose()
	{
		// Each node that still points at this element is unlinked before the vectors are emptied;
		// the vectors are cleared even for nodes pointing elsewhere.
		for (int i = _nodeVector.size() - 1; i >= 0; i--)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null && (node.getUpstreamElement() == this || node.getDownstreamElement() == this))
			{
				node.removeElement(this);
			}
		}
		_nodeVector.removeAllElements();
		_nodeDirVector.removeAllElements();
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.dispose();
			}
		}
		// The element stays in its parent's child vector; only the flag records that it is gone.
		disposed = true;
	}

	public boolean isDisposed()
	{
		return disposed;
	}

	/**
	 * Saves the state of the function (and of the children) in the slot of the schedule group, so a
	 * trial compute can be taken back with restoreElementState.
	 */
	public void saveElementState(int segment)
	{
		// The function saves before the children, and restoreElementState follows the same order,
		// so each slot holds one snapshot of the subtree.
		if (_function != null)
		{
			_function.saveFunctionState(segment);
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.saveElementState(segment);
			}
		}
	}

	public void restoreElementState(int segment)
	{
		if (_function != null)
		{
			_function.restoreFunctionState(segment);
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.restoreElementState(segment);
			}
		}
	}

	protected ElementHotstartState createHotstartState()
	{
		// Element types can return their own state class here; saveHotstartState uses whatever is
		// returned.
		return new ElementHotstartState(this);
	}

	/**
	 * Adds this element's hotstart state, filled from its function and children, to the parent
	 * state.
	 */
	public void saveHotstartState(HotstartState parentState, int mode)
	{
		ElementHotstartState state = createHotstartState();
		// The state is linked into the parent before saveState runs, so it already sits in its
		// place in the tree while it fills itself.
		state.setParentState(parentState);
		parentState.addChildState(state);
		state.saveState(mode);
	}

	/**
	 * Finds this element's state among those of the parent state and restores from it.
	 */
	public boolean restoreHotstartState(HotstartState parentState)
	{
		// Looked up by name and class name, so a renamed element, or one of another class, finds
		// no state and the restore fails with a message.
		HotstartState state = parentState.getChildState(getName(), getClass().getName());
		if (!(state instanceof ElementHotstartState))
		{
			if (_system != null)
			{
				_system.printErrorMessage("No hotstart state for " + getElementType() + " " + getFullName());
			}
			return false;
		}
		((ElementHotstartState) state).setElement(this);
		return state.restoreState();
	}

	// -------------------------------------------------------------
	//--- time series

	public Vector getObsDataVector()
	{
		return _obsDataVector;
	}

	public void setObsDataVector(Vector v)
	{
		_obsDataVector = v;
		setModified(true);
	}

	/**
	 * Takes over the observed data choices of the other element, with its keys changed to this
	 * element's.
	 */
	public void importObservedData(Element from, StringBuffer report)
	{
		if (from == null || from._obsDataVector == null)
		{
			return;
		}
		// Keys beginning with the other element's key get this element's key in its place: with
		// keys K1 and K2, "K1:3" becomes "K2:3"; other keys are copied as they are.
		String fromKey = from.getKeyStringForObject(from);
		String myKey = getKeyStringForObject(this);
		Vector v = new Vector();
		for (int i = 0; i < from._obsDataVector.size(); i++)
		{
			String key = (String) from._obsDataVector.elementAt(i);
			if (key == null)
			{
				continue;
			}
			if (key.startsWith(fromKey))
			{
				key = myKey + key.substring(fromKey.length());
			}
			// Keys that end up equal after the change are kept once, and the old list is replaced,
			// not merged.
			if (!v.contains(key))
			{
				v.addElement(key);
			}
		}
		_obsDataVector = v;
		setModified(true);
		if (report != null)
		{
			report.append("Imported ").append(v.size()).append(" observed data time series for ")
					.append(getFullName()).append("<br>");
		}
	}

	/**
	 * Adds the proxies of the element's own time series, its function, its nodes and its children
	 * that are inputs (mode 1) or outputs (any other mode).
	 */
	public Vector getActiveTSProxies(Vector v, int mode)
	{
		if (v == null)
		{
			v = new Vector();
		}
		// An inactive element adds nothing, not even its children's proxies.
		if (!active)
		{
			return v;
		}
		// Mode 1 picks inputs and every other mode outputs; a proxy counts only when its isInput
		// matches.
		boolean input = mode == 1;
		for (int i = 0; i < tsProxies.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) tsProxies.elementAt(i);
			if (p != null && p.isInput() == input && !v.contains(p))
			{
				v.addElement(p);
			}
		}
		if (_function != null)
		{
			// The function, nodes and head loss filter by mode on their own side; addNew only
			// drops duplicates.
			Vector f = _function.getActiveTSProxies(null, mode);
			addNew(v, f);
		}
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node != null)
			{
				addNew(v, node.getActiveTSProxies(null, mode));
			}
		}
		if (_forebayHeadLoss != null)
		{
			addNew(v, _forebayHeadLoss.getActiveTSProxies(null, mode));
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.getActiveTSProxies(v, mode);
			}
		}
		return v;
	}

	static void addNew(Vector to, List from)
	{
		// Appends in the order given, skipping nulls and objects already present by equals.
		if (from == null)
		{
			return;
		}
		for (int i = 0; i < from.size(); i++)
		{
			Object o = from.get(i);
			if (o != null && !to.contains(o))
			{
				to.addElement(o);
			}
		}
	}

	/**
	 * All the proxies of the element, its function and its children.
	 */
	@Override
	public Vector getTSRecordProxies()
	{
		Vector v = new Vector();
		// Unlike getActiveTSProxies this ignores the active flag and the mode, and leaves out the
		// nodes and the head loss.
		addNew(v, super.getTSRecordProxies());
		if (_function != null)
		{
			addNew(v, _function.getTSRecordProxies());
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				addNew(v, child.getTSRecordProxies());
			}
		}
		return v;
	}

	/**
	 * The proxies this element computes: those its function computes (the flows of its downstream
	 * nodes, for most functions) and those of its children.
	 */
	public Vector getComputedTSRecordProxies()
	{
		Vector v = new Vector();
		if (_function != null)
		{
			addNew(v, _function.getComputedTSRecordProxies());
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				addNew(v, child.getComputedTSRecordProxies());
			}
		}
		return v;
	}

	/**
	 * The computed flows of the inflow nodes, which must be known before this element computes.
	 */
	public Vector getRequiredTSRecordProxies()
	{
		Vector v = new Vector();
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			// Only inflow nodes count, and only when their flow proxy is computed rather than an
			// input, since a flow read from data needs no other element to compute first.
			if (node == null || getNodeDir(i) != 1)
			{
				continue;
			}
			TSRecordProxy proxy = node.getTSRecordProxy(VID_NODE_FLOW);
			if (proxy != null && !proxy.isInput() && !v.contains(proxy))
			{
				v.addElement(proxy);
			}
		}
		return v;
	}

	/**
	 * The release time series that can be overridden: the outflow of every element without a
	 * function or with a controlled outlet, this one's and its descendants'.
	 */
	public Vector getFlowContolTSRecordProxies()
	{
		Vector v = new Vector();
		// Decided per element, so a reservoir with no function adds its own outflow and its
		// controlled outlets add theirs as well.
		if (_function == null || _function instanceof AdjustableFlow)
		{
			RssNode node = getDownstreamNode();
			if (node != null && node.getTSRecordProxy(VID_NODE_FLOW) != null)
			{
				v.addElement(node.getTSRecordProxy(VID_NODE_FLOW));
			}
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				addNew(v, child.getFlowContolTSRecordProxies());
			}
		}
		return v;
	}

	@Override
	public void clearTSProxyList()
	{
		super.clearTSProxyList();
		if (_function != null)
		{
			_function.clearTSProxyList();
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.clearTSProxyList();
			}
		}
	}

	/**
	 * Makes sure the function, the head loss and the children have all their proxies.
	 */
	@Override
	public void updateTSProxyList()
	{
		if (_function != null)
		{
			// The function is pointed at this element first so the proxies it builds belong here.
			_function.setElement(this);
			_function.updateTSProxyList();
		}
		if (_forebayHeadLoss != null)
		{
			_forebayHeadLoss.updateTSProxyList();
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.updateTSProxyList();
			}
		}
	}

	/**
	 * The model variables that can be plotted or used for this element; the element types add
	 * theirs.
	 */
	public Vector getModelVariables(Vector vars)
	{
		if (vars == null)
		{
			// The base element adds no variables; the vector passed in comes back unchanged, or a
			// new empty one for null.
			vars = new Vector();
		}
		return vars;
	}

	public Vector getDefaultModelVariables()
	{
		return getModelVariables(null);
	}

	/**
	 * Adds the proxies of the model variable computed at this element; the element types know
	 * where their variables are.
	 */
	public Vector getTSRecords(ModelVariable var, Vector v)
	{
		if (v == null)
		{
			v = new Vector();
		}
		if (var == null)
		{
			return v;
		}
		// Only output proxies of the active parts are searched (mode 0), matched by variable id
		// against the variable's type.
		Vector all = getActiveTSProxies(null, 0);
		for (int i = 0; i < all.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) all.elementAt(i);
			if (p.getVariableId() == var.getType() && !v.contains(p))
			{
				v.addElement(p);
			}
		}
		return v;
	}

	/**
	 * The state variables that the element's rules refer to; the element types add theirs.
	 */
	public List getActiveStateVariables(List v)
	{
		if (v == null)
		{
			v = new ArrayList();
		}
		if (_forebayHeadLoss != null)
		{
			_forebayHeadLoss.getReferencedStateVariables(v);
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			// Inactive children and their subtrees add nothing; this element's own head loss
			// counts whether it is active or not.
			if (child != null && child.isActive())
			{
				child.getActiveStateVariables(v);
			}
		}
		return v;
	}

	/**
	 * The rule connectivity references of the element; only elements with operations have any.
	 */
	public List getRuleConnectivityRefs()
	{
		// A new empty list each call, so callers may add to it.
		return new ArrayList();
	}

	// -------------------------------------------------------------
	//--- compute

	/**
	 * Prepares the element for a compute over the window: the function finds its time series, then
	 * the active children are prepared.
	 */
	public boolean initialize(RunTimeWindow w)
	{
		if (!active)
		{
			// An inactive element counts as initialized so it never stops the compute; its proxies
			// and children are left unprepared.
			return true;
		}
		for (int i = 0; i < tsProxies.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) tsProxies.elementAt(i);
			if (p != null)
			{
				p.initialize();
			}
		}
		if (_function != null)
		{
			// The function is pointed at this element before it initializes, so it finds this
			// element's nodes and proxies.
			_function.setElement(this);
			if (!_function.initialize())
			{
				return false;
			}
		}
		if (_forebayHeadLoss != null)
		{
			// The head loss result is not checked; only the function and the children can fail the
			// initialization.
			_forebayHeadLoss.initialize();
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			// Stops at the first child that fails; the children after it stay unprepared.
			if (child != null && child.isActive() && !child.initialize(w))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Lets the function and the children prepare for the hindcast (lookback) or forecast loop.
	 */
	boolean initLoop(RunTimeWindow w, boolean forecast)
	{
		if (!active)
		{
			return true;
		}
		if (_function != null)
		{
			boolean ok = forecast ? _function.initForecastLoop(w) : _function.initHindcastLoop(w);
			if (!ok)
			{
				return false;
			}
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			// Each child checks its own active flag inside initLoop, so inactive children return
			// true here.
			if (child != null && !child.initLoop(w, forecast))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Computes the lookback steps, 0 through getNumLookbackSteps(), one step at a time. The mode
	 * (the compute type) is passed to the steps in their flag.
	 * @return 0 when there was no error
	 */
	public int computeHindcast(RunTimeWindow window, int mode)
	{
		if (!active)
		{
			return 0;
		}
		if (!initLoop(window, false))
		{
			return 1;
		}
		// One step object is reused for all steps and moved along by setStep.
		RunTimeStep t = new RunTimeStep(window);
		t.flag = mode;
		// With 3 lookback steps this computes steps 0, 1, 2 and 3; computeForecast then starts at
		// 4.
		for (int step = 0; step <= window.getNumLookbackSteps(); ++step)
		{
			t.setStep(step);
			// Any non-zero step status ends the loop and is reported as 1, so the step's own code
			// is not passed on.
			if (computeHindcastStep(t) != 0)
			{
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Computes the forecast steps, the one after the start time through the last.
	 * @return 0 when there was no error
	 */
	public int computeForecast(RunTimeWindow window, int mode)
	{
		if (!active)
		{
			return 0;
		}
		if (!initLoop(window, true))
		{
			return 1;
		}
		RunTimeStep t = new RunTimeStep(window);
		t.flag = mode;
		// With 3 lookback steps and 10 steps in all, steps 4 through 10 are computed; the start
		// step belongs to the hindcast.
		for (int step = window.getNumLookbackSteps() + 1; step <= window.getNumSteps(); ++step)
		{
			t.setStep(step);
			if (computeForecastStep(t) != 0)
			{
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Computes one lookback step through the function, or through the active children from the last
	 * to the first, so that a reservoir's pool (the first child) sees the releases of the step.
	 * A routing (the reach of a diversion or diverted outlet) routes the one step.
	 */
	public int computeHindcastStep(RunTimeStep t)
	{
		if (!active)
		{
			return 0;
		}
		if (_function instanceof Routing)
		{
			// The routing gets a copy of the step with nstep set to 1, so the caller's step object
			// keeps its own nstep.
			RunTimeStep one = new RunTimeStep(t);
			one.nstep = 1;
			return ((Routing) _function).computeRouting(one);
		}
		if (_function != null)
		{
			return _function.computeHindcastStep(t);
		}
		// Children run last to first; the first non-zero status ends the step and is passed up
		// unchanged, so the children before it in the vector are not computed.
		for (int i = _elemVector.size() - 1; i >= 0; --i)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null || !child.isActive())
			{
				continue;
			}
			int status = child.computeHindcastStep(t);
			if (status != 0)
			{
				return status;
			}
		}
		return 0;
	}

	/**
	 * Computes one forecast step, in the same order as computeHindcastStep.
	 */
	public int computeForecastStep(RunTimeStep t)
	{
		if (!active)
		{
			return 0;
		}
		if (_function != null)
		{
			// No routing case here: a routing function computes its forecast step through its own
			// computeForecastStep.
			return _function.computeForecastStep(t);
		}
		for (int i = _elemVector.size() - 1; i >= 0; --i)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null || !child.isActive())
			{
				continue;
			}
			int status = child.computeForecastStep(t);
			if (status != 0)
			{
				return status;
			}
		}
		return 0;
	}

	/**
	 * Computes one forecast step against the pool levels at the times within the step.
	 */
	public int computeForecastStep(RunTimeStep t, double[] times, double[] pool, int count)
	{
		if (!active)
		{
			return 0;
		}
		if (_function != null)
		{
			// The times and pool arrays and the count are passed on unchanged to the function or
			// to each child.
			return _function.computeForecastStep(t, times, pool, count);
		}
		for (int i = _elemVector.size() - 1; i >= 0; --i)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null || !child.isActive())
			{
				continue;
			}
			int status = child.computeForecastStep(t, times, pool, count);
			if (status != 0)
			{
				return status;
			}
		}
		return 0;
	}

	/**
	 * The flow released within the step at the time, for the pool stage: the function's, or the sum
	 * of the active children's.
	 */
	public double computeSubStepFlow(RunTimeStep t, double time, double stage)
	{
		if (!active)
		{
			return 0.0;
		}
		if (_function != null)
		{
			return _function.computeSubStepFlow(t, time, stage);
		}
		double flow = 0.0;
		// Summed in vector order; two active outlets giving 50.0 and 25.5 at the stage give 75.5,
		// and an inactive one adds nothing.
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null && child.isActive())
			{
				flow += child.computeSubStepFlow(t, time, stage);
			}
		}
		return flow;
	}

	// -------------------------------------------------------------
	//--- copies and files

	/**
	 * Gets the function and the children ready to be written, as set up for the file.
	 */
	public void setupForSerialization()
	{
		if (_function != null)
		{
			// Same pattern as the other recursions: function, then head loss, then each child's
			// subtree.
			_function.setupForSerialization();
		}
		if (_forebayHeadLoss != null)
		{
			_forebayHeadLoss.setupForSerialization();
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				child.setupForSerialization();
			}
		}
	}

	/**
	 * Ties the parts read from the file back together: children to their parent, functions to their
	 * element and the network to everything.
	 */
	void cleanupFromDeSerialization(RssSystem system)
	{
		_system = system;
		// A proxy vector that reads back as null is replaced with an empty one so the loops over
		// it work.
		if (tsProxies == null)
		{
			tsProxies = new Vector();
		}
		for (int i = 0; i < tsProxies.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) tsProxies.elementAt(i);
			if (p != null)
			{
				// Each proxy is given this element as its parent again.
				p.setParent(this);
			}
		}
		if (_function != null)
		{
			// The function is re-parented before its own cleanup so that cleanup already sees this
			// element.
			_function.resetParent(this);
			_function.cleanupFromDeSerialization();
		}
		if (_forebayHeadLoss != null)
		{
			_forebayHeadLoss.setElement(this);
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null)
			{
				// Each child is re-parented before it cleans up, so its parent link is set when
				// its own cleanup runs.
				child._parentElement = this;
				child.cleanupFromDeSerialization(system);
			}
		}
		// Transient fields read back as false, so both flags are set here: an element from a file
		// is active and due for compute.
		active = true;
		dirty = true;
	}

	/**
	 * A copy for editing: the function, head loss and children are copies of their own, the nodes are
	 * the same ones (they are not pointed at the copy).
	 */
	@Override
	public synchronized Object clone()
	{
		Element copy = (Element) super.clone();
		// The vectors are replaced with new ones so that edits to the copy's lists do not change
		// the original's.
		copy._nodeVector = new Vector(_nodeVector);
		copy._nodeDirVector = new Vector(_nodeDirVector);
		copy._obsDataVector = _obsDataVector == null ? null : new Vector(_obsDataVector);
		if (_function != null)
		{
			copy._function = (Function) _function.clone();
			// The copied function is pointed at the copy, so computing or editing it works on the
			// copy.
			copy._function.resetParent(copy);
		}
		if (_forebayHeadLoss != null)
		{
			copy._forebayHeadLoss = (ForebayHeadLoss) _forebayHeadLoss.clone();
			copy._forebayHeadLoss.setElement(copy);
		}
		copy._elemVector = new Vector();
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child == null)
			{
				continue;
			}
			Element childCopy = (Element) child.clone();
			// Each child copy is parented to the copy, so getTopParent from it leads to the copy
			// and not to the original.
			childCopy._parentElement = copy;
			copy._elemVector.addElement(childCopy);
		}
		return copy;
	}

	/**
	 * Takes the data of the other element into this one. When the other element is a copy of this
	 * one (it has the same index) the nodes and the children are taken over too, the children by
	 * index so that the ones that stay keep their place in the network; otherwise only the element's
	 * own data (name, function, head loss, observed data) is copied.
	 */
	public void copyInto(Element from)
	{
		if (from == null || from == this)
		{
			return;
		}
		// The index tells whether from is an edited copy of this element.
		boolean sameElement = getIndex() == from.getIndex();
		// The proxies are cleared before the base copy so none of this element's old proxies
		// remain.
		tsProxies.clear();
		super.copyInto(from);
		_function = null;
		if (from._function != null)
		{
			// The function and head loss are cloned, not shared, so later edits to from do not
			// reach this element.
			_function = (Function) from._function.clone();
			_function.resetParent(this);
		}
		_forebayHeadLoss = null;
		if (from._forebayHeadLoss != null)
		{
			_forebayHeadLoss = (ForebayHeadLoss) from._forebayHeadLoss.clone();
			_forebayHeadLoss.setElement(this);
		}
		_obsDataVector = from._obsDataVector == null ? null : new Vector(from._obsDataVector);
		if (sameElement)
		{
			_nodeVector = new Vector(from._nodeVector);
			_nodeDirVector = new Vector(from._nodeDirVector);
			// The nodes, which still point at the copy or an element of this index, are pointed
			// back at this element.
			relinkNodes(from);
			Vector children = new Vector();
			for (int i = 0; i < from._elemVector.size(); i++)
			{
				Element fromChild = (Element) from._elemVector.elementAt(i);
				if (fromChild == null)
				{
					continue;
				}
				// Matched by index: a kept child copies its counterpart's data in place so the
				// network keeps the same object, a new one is cloned and linked to its nodes, and
				// children with no counterpart in from are left out.
				Element child = findChildByIndex(fromChild.getIndex());
				if (child == null)
				{
					child = (Element) fromChild.clone();
					child._parentElement = this;
					child.relinkNodes(fromChild);
				}
				else
				{
					child.copyInto(fromChild);
				}
				child.setParentElement(this);
				children.addElement(child);
			}
			// The new vector takes the order of from's children.
			_elemVector = children;
		}
		setModified(true);
	}

	private Element findChildByIndex(int index)
	{
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element child = (Element) _elemVector.elementAt(i);
			if (child != null && child.getIndex() == index)
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * Points the nodes that pointed at the other element (or at an element of this one's index) at
	 * this element.
	 */
	private void relinkNodes(Element from)
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			RssNode node = (RssNode) _nodeVector.elementAt(i);
			if (node == null)
			{
				continue;
			}
			Element up = node.getUpstreamElement();
			// A node whose upstream or downstream side is from, or any element with this index, is
			// pointed at this element; links to other elements are left alone.
			if (up != null && up != this && (up == from || up.getIndex() == getIndex()))
			{
				node.setUpstreamElement(this);
			}
			Element down = node.getDownstreamElement();
			if (down != null && down != this && (down == from || down.getIndex() == getIndex()))
			{
				node.setDownstreamElement(this);
			}
		}
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			// The field is read directly; only when access is refused does the base class handle
			// it.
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
			// A refused access or a value of the wrong type falls back to the base class setter,
			// whose result is returned.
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
