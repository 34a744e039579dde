/*
 * Node of a routing graph that wraps either an element or a subgraph reference, with
 * duplicate-free upstream and downstream links. Distances are counted upstream from where
 * propagation starts. findUpstreamSource follows those links toward headwaters or subgraph entries
 * and picks the source with the greatest distance. collectDownstream uses that search to queue the
 * next nodes to process.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class RoutingNode
{

  // constructors

  RoutingNode(Element element)
  {
    this.element = element;
    this.subGraphRef = null;
  }

  RoutingNode(SubGraph subGraph)
  {
    this.element = null;
    this.subGraphRef = subGraph;
  }

  // data methods

  public SubGraph getSubGraph()
  {
    return subGraph;
  }

  public Element getElement()
  {
    return element;
  }

  public List<RoutingNode> getUpstreamNodes()
  {
    return Collections.unmodifiableList(upstream);
  }

  public List<RoutingNode> getDownstreamNodes()
  {
    return Collections.unmodifiableList(downstream);
  }

  @Override
  public String toString()
  {
    if (element == null)
      return super.toString();
    else
      return element.getName();
  }

  // recursion methods

  void propagateDistance(int distId, List<RoutingNode> nodes, boolean recurse)
  {
    // distId only ever rises, so a node reached by paths of length 2 and 3 keeps 3; recursion
    // stops wherever the value is not raised.
    if (this.distId < distId)
    {
      this.distId = distId;
      if (subGraph != null)
        subGraph.updateDistId(distId);
      int nextDist = distId+1;
      if (recurse)
        for (RoutingNode node : upstream)
          node.propagateDistance(nextDist, nodes, recurse);
    }
  }

  void assignDistance(int distId)
  {
    if (this.distId >= distId)
      return;
    this.distId = distId;
    if (subGraph != null)
      subGraph.updateDistId(distId);

    int nextDist = distId+1;
    for (RoutingNode node : upstream)
    {
        // Unlike propagateDistance, assignDistance does not cross into another subgraph.
        if (node.getSubGraph() != subGraph)
       continue;
      node.assignDistance(nextDist);
    }
  }

  void pruneLinks(List<RoutingNode> nodes)
  {
    // The loops iterate backward so that removals do not shift unvisited entries.
    for (int i=upstream.size()-1; i>=0; --i)
    {
      RoutingNode x = upstream.get(i);
      if (!nodes.contains(x))
        upstream.remove(x);
    }

    for (int i=downstream.size()-1; i>=0; --i)
    {
      RoutingNode x = downstream.get(i);
      if (!nodes.contains(x))
        downstream.remove(x);
    }
  }

  void addUpstream(RoutingNode node)
  {
    if (!upstream.contains(node))
      upstream.add(node);
  }

  void removeUpstream(RoutingNode node)
  {
    upstream.remove(node);
  }

  void addDownstream(RoutingNode node)
  {
    if (!downstream.contains(node))
      downstream.add(node);
  }

  void removeDownstream(RoutingNode node)
  {
    downstream.remove(node);
  }

  void addPending(RoutingNode node)
  {
    if (!pending.contains(node))
      pending.add(node);
  }

  boolean isPending(RoutingNode node)
  {
    return pending.contains(node);
  }

  boolean hasUpstream()
  {
    if (upstream.isEmpty())
      return false;
    return true;
  }

  boolean hasDownstream()
  {
    if (downstream.isEmpty())
      return false;
    return true;
  }

  /**
   * True when no upstream node shares this node's subgraph, including when there are no upstream
   * nodes at all.
   */
  boolean isSubGraphEntry()
  {
    for (RoutingNode x : upstream)
      if (x.subGraph == subGraph)
        return false;
    return true;
  }

  RoutingNode findUpstreamSource(List<RoutingNode> inactive, boolean checkSubGraph)
  {
    if ((upstream.isEmpty()) || (checkSubGraph && isSubGraphEntry()))
    {
      if (inactive.contains(this))
        return null;
      return this;
    }

    // Among the active branches, the source with the largest distId wins, and the first one wins a
    // tie; if every branch is inactive, the node itself is returned.
    RoutingNode maxNode = this;
    int maxDist = -1;
    for (RoutingNode x : upstream)
    {
      if (inactive.contains(x))
        continue;
      x = x.findUpstreamSource(inactive, checkSubGraph);
      if (x != null)
      {
        if (maxDist < x.distId)
        {
          maxDist = x.distId;
          maxNode = x;
        }
      }
    }
    return maxNode;
  }

  void collectDownstream(Queue<RoutingNode> nodes, List<RoutingNode> inactive, boolean checkSubGraph)
  {
    for (RoutingNode x : downstream)
    {
      if (inactive.contains(x))
        continue;
      if ((checkSubGraph) && (x.subGraph != subGraph))
        continue; // out of scope
      // Each active, in-scope downstream node is replaced by its farthest upstream source, and the
      // same source may be queued more than once.
      RoutingNode source = x.findUpstreamSource(inactive, checkSubGraph);
      if (source != null)
        nodes.add(source);
      else
        nodes.add(x);
    }
  }

  public int getDistId() {
	  return distId;
  }

  // data

  Element element;
  List<RoutingNode> upstream = new ArrayList<>();
  List<RoutingNode> downstream = new ArrayList<>();
  List<RoutingNode> pending = new ArrayList<>();
  SubGraph subGraph = null;
  SubGraph subGraphRef = null;
  int distId = -1;
  int rank = -1;
  int level = -1;

}
