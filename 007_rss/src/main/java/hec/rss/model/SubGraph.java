/*
 * Builds a graph of the network's active elements and derives a compute order from it. The
 * constructor wraps each element in a RoutingNode and links the nodes through each element's
 * getLinkedElementList(1). It then starts distance assignment from every node that has no
 * downstream node. getComputeOrder performs a topological sort that, among the nodes ready to
 * compute, takes the one with the largest distId first.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The graph of the network's active top-level elements, joined through their nodes, and the order
 * they compute in: each element after every element that flows into it. Each node's distance is
 * the number of elements between it and the network's outlet, so among the elements ready to
 * compute the one farthest upstream goes first; elements of the same distance go by name.
 */
public class SubGraph
{
	final List<RoutingNode> nodes = new ArrayList<RoutingNode>();
	final Map<Element, RoutingNode> nodeOfElement = new HashMap<Element, RoutingNode>();
	/** The largest distance of the graph's nodes, -1 while none is assigned. */
	int maxDistId = -1;
	final RssSystem system;

	SubGraph(RssSystem system)
	{
		this.system = system;
		List<Element> elements = new ArrayList<Element>();
		Vector all = system.getElementVector();
		for (int i = 0; i < all.size(); i++)
		{
			Element e = (Element) all.elementAt(i);
			if (e != null && e.isActive())
			{
				elements.add(e);
			}
		}
		// Sorting fixes the order of the node list, which settles ties in getComputeOrder, because
		// only a strictly larger distId replaces the current pick.
		Collections.sort(elements, new ElementNameComparator(this));
		for (Element e : elements)
		{
			RoutingNode node = new RoutingNode(e);
			node.subGraph = this;
			nodes.add(node);
			nodeOfElement.put(e, node);
		}
		for (RoutingNode node : nodes)
		{
			List<Element> downstream = node.getElement().getLinkedElementList(1);
			for (Element d : downstream)
			{
				RoutingNode dn = nodeOfElement.get(d);
				// Links to elements outside the graph, such as inactive ones, and links from an
				// element to itself are ignored.
				if (dn != null && dn != node)
				{
					node.addDownstream(dn);
					dn.addUpstream(node);
				}
			}
		}
		for (RoutingNode node : nodes)
		{
			// Nodes without a downstream node seed the distances at 0.
			if (!node.hasDownstream())
			{
				node.assignDistance(0);
			}
		}
	}

	/**
	 * Keeps the largest distance given to a node of the graph.
	 */
	void updateDistId(int distId)
	{
		if (distId > maxDistId)
		{
			maxDistId = distId;
		}
	}

	/**
	 * @return the elements in compute order, upstream first
	 */
	public List<Element> getComputeOrder()
	{
		List<Element> order = new ArrayList<Element>();
		Map<RoutingNode, Integer> waiting = new HashMap<RoutingNode, Integer>();
		List<RoutingNode> ready = new ArrayList<RoutingNode>();
		for (RoutingNode node : nodes)
		{
			// The ranks are reset so the method can run more than once; a rank of -1 marks a node
			// that is not yet ordered.
			node.rank = -1;
			waiting.put(node, Integer.valueOf(node.upstream.size()));
			if (node.upstream.isEmpty())
			{
				ready.add(node);
			}
		}
		int rank = 0;
		while (order.size() < nodes.size())
		{
			// Every unordered node still waits on an unordered upstream node, which only a cycle
			// causes; for example, A flows into B and B flows back into A.
			if (ready.isEmpty())
			{
				// a loop in the network: the farthest node still waiting goes next
				RoutingNode next = null;
				for (RoutingNode node : nodes)
				{
					if (node.rank < 0 && (next == null || node.distId > next.distId))
					{
						next = node;
					}
				}
				system.printWarningMessage("The network has a loop at " + next.getElement().getName()
						+ "; it is computed before the elements that flow into it");
				ready.add(next);
			}
			RoutingNode best = null;
			for (RoutingNode node : ready)
			{
				// For example, with ready nodes of distId 3 and 1, the node with 3 goes first; of
				// two nodes with distId 2, the one earlier in ready is kept.
				if (best == null || node.distId > best.distId)
				{
					best = node;
				}
			}
			ready.remove(best);
			best.rank = rank++;
			order.add(best.getElement());
			for (RoutingNode d : best.downstream)
			{
				// A node that was forced out of a loop is already placed and is not counted down
				// again.
				if (d.rank >= 0)
				{
					continue;
				}
				int left = waiting.get(d).intValue() - 1;
				waiting.put(d, Integer.valueOf(left));
				// The contains check keeps a node from being queued twice.
				if (left == 0 && !ready.contains(d))
				{
					ready.add(d);
				}
			}
		}
		return order;
	}
}
