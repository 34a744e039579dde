package hec.rss.model;

/**
 * An inflow node of an element of a reservoir group's tree. Its child group is the group of the
 * element the node's water comes from; a node with none is an inflow of the group: a headwater, or
 * the outflow of an element of another reservoir (which the group then lists as linked).
 */
class ElementNode
{
	final ReservoirGroup group;
	/** The element group the node is an inflow node of. */
	final ElementGroup owner;
	final RssNode node;
	ElementGroup childGroup;

	ElementNode(ReservoirGroup group, ElementGroup owner, RssNode node)
	{
		this.group = group;
		this.owner = owner;
		this.node = node;
	}

	RssNode getNode()
	{
		return node;
	}

	ElementGroup getChildGroup()
	{
		return childGroup;
	}

	void setChildGroup(ElementGroup childGroup)
	{
		this.childGroup = childGroup;
	}

	/**
	 * Builds the group of the element upstream of the node and, through it, the groups further up,
	 * stopping at the reservoirs of the set: an element of one of them is recorded among the group's
	 * elements (an outlet of another reservoir feeding this one). An element already in a group is
	 * linked to, not built again; with buildRefLinkList the link is also recorded on that group.
	 */
	void buildChildGroup(Element[] elements, boolean buildRefLinkList)
	{
		childGroup = null;
		if (node == null)
		{
			return;
		}
		Element up = node.getUpstreamElement();
		if (up == null)
		{
			return;
		}
		Element top = up.getTopParent();
		for (int i = 0; elements != null && i < elements.length; i++)
		{
			if (elements[i] == top)
			{
				if (!group.elements.contains(up))
				{
					group.elements.add(up);
				}
				return;
			}
		}
		for (int i = 0; i < group.elementGroups.size(); i++)
		{
			ElementGroup existing = group.elementGroups.get(i);
			if (existing.element == up)
			{
				childGroup = existing;
				if (buildRefLinkList && !existing.linkedNodes.contains(this))
				{
					existing.linkedNodes.add(this);
				}
				return;
			}
		}
		ElementGroup child = new ElementGroup(group, this, up);
		group.elementGroups.add(child);
		childGroup = child;
		child.buildNodes(elements, buildRefLinkList);
	}
}
