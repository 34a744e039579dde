/*
 * Holds one SubGraph reference, fixed at construction.
 */
package hec.rss.model;

class GraphHolder
{
  GraphHolder(SubGraph subGraph)
  {
    this.graph = subGraph;
  }

  final SubGraph graph;
}
