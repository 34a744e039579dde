/*
 * Builds one step of a reservoir group's tree. buildChildGroup starts at the node, finds the
 * element directly upstream, opens an ElementGroup for it and registers that group in the
 * ReservoirGroup's shared lists. The walk then either stops at one of the limit reservoirs, where
 * the reservoir outlet is recorded, or lets the new group build its own nodes. A group that turns
 * out free is unregistered and forgotten again.
 */
package hec.rss.model;

/**
 * An inflow node of an element of a reservoir group's tree. It follows its node upstream and opens
 * a child ElementGroup for the element above it. A node whose child group is pruned away (nothing
 * above it leads to another reservoir of the set) is an inflow node of the reservoir group.
 */
class ElementNode
{

    /**
     * Shared by every node of the tree; buildChildGroup adds to its elementGroups and elements
     * lists and removes pruned groups from elementGroups.
     */
    final ReservoirGroup network;
    /** The element group the node is an inflow node of. */
    ElementGroup rootTracker;
    /**
     * Null until buildChildGroup finds an element above the node; setChildGroup can also replace
     * it from outside.
     */
    ElementGroup childTracker;
    /**
     * May be null, and then buildChildGroup does nothing and the node keeps no child group.
     */
    RssNode upstreamNode;

    ElementNode(ReservoirGroup network, ElementGroup en,
            RssNode node)
    {
        this.network = network;
        rootTracker = en;
        upstreamNode = node;
    }

    RssNode getNode()
    {
        return upstreamNode;
    }

    /**
     * Builds the group of the element upstream of the node and, through it, the groups further up.
     * At an element of one of the limit reservoirs the walk stops: the outlet of that reservoir is
     * recorded among the group's elements. A group that leads to no limit is dropped again.
     */
    void buildChildGroup(Element[] upstreamLimits, boolean scanChannels)
    {
        if (upstreamNode == null)
        {
            return;
        }
        //Set the firstElement that we can find a Node
        Element firstElement = upstreamNode.getUpstreamElement();
        // A node with no element above it gets no child group, so childTracker stays as it was.
        if (firstElement == null)
        {
            return;
        }
        //Find Most Upstream Element on this River
        Element upstreamTop = firstElement.getTopParent();
        //Create a new group to process
        childTracker = new ElementGroup(this.network, this, firstElement);
        network.elementGroups.add(childTracker);

        //Do we know about this traceing limit?
        for (int i = 0; upstreamLimits != null && i < upstreamLimits.length; i++)
        {
            // Limits are matched by identity against the top parent of the first element.
            if (upstreamTop == upstreamLimits[i])
            {
                //This is a limit that we should note and walk out
                Element tempElement = firstElement;
                // Walks up through the parents until it reaches a reservoir outlet or runs out of
                // parents.
                while (!(tempElement instanceof ReservoirOutletElement)
                        && tempElement != null)
                {
                    tempElement = tempElement.getParent();
                }
                // A walk that runs out of parents records nothing, but the method still returns
                // here without building nodes.
                if (tempElement instanceof ReservoirOutletElement)
                {
                    //Add to list of Elements
                    if (!network.elements.contains(tempElement))
                    {
                        network.elements.add(tempElement);
                    }
                }
                // At a limit no nodes are built, and the child group stays in elementGroups.
                return;
            }
        }
        // The child group builds its own nodes with the same limits and flag; isFree then decides
        // whether the group is kept.
        childTracker.buildNodes(upstreamLimits, scanChannels);
        if (childTracker.isFree())
        {
            //remove it from the NodeGroups list because it was not used
            network.elementGroups.remove(childTracker);
            // Also drops the reference, so getChildGroup returns null afterwards.
            childTracker.clearNodes(false);
            childTracker = null;
        }
    }

    ElementGroup getChildGroup()
    {
        return childTracker;
    }

    void setChildGroup(ElementGroup childTracker)
    {
        this.childTracker = childTracker;
    }
}
