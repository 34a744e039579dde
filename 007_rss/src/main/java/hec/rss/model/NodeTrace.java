package hec.rss.model;

/**
 * Follows one node upstream and opens a child ElementGroup for the reach above it.
 */
class NodeTrace
{

    final ReservoirGroup network;
    ElementGroup rootTracker;
    ElementGroup childTracker;
    RssNode upstreamNode;

    NodeTrace(ReservoirGroup network, ElementGroup en,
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

    void traceUpstream(Element[] upstreamLimits, boolean scanChannels)
    {
        if (upstreamNode == null)
        {
            return;
        }
        //Set the firstElement that we can find a Node
        Element firstElement = upstreamNode.getUpstreamElement();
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
        for (int i = 0; i < upstreamLimits.length; i++)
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
                if (tempElement instanceof ReservoirOutletElement)
                {
                    //Add to list of Elements
                    if (!network.outlets.contains(tempElement))
                    {
                        network.elements.add(tempElement);
                    }
                }
                // At a limit no nodes are built, and the child group stays in elementGroups.
                return;
            }
        }
        childTracker.buildNodes(upstreamLimits, scanChannels);
        if (childTracker.isFree())
        {
            //remove it from the NodeGroups list because it was not used
            network.elementGroups.remove(childTracker);
            // Also drops the reference, so getChildTracker returns null afterwards.
            childTracker.clearNodes(false);
            childTracker = null;
        }
    }

    ElementGroup getChildTracker()
    {
        return childTracker;
    }

    void setChildTracker(ElementGroup childTracker)
    {
        this.childTracker = childTracker;
    }
}
