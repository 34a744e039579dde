/*
 * Immutable triple of owning group, outlet and the outlet's reservoir group. The fields are final,
 * so a link never changes after construction; only the outlet has a getter, and the groups are
 * read directly as package fields.
 */
package hec.rss.model;

/**
 * Joins an outlet of a reservoir to the reservoir group of the reservoir it belongs to and to the
 * group that owns the link.
 */
class OutletLink
{
	/** The group whose outlet list holds this link. */
	final ReservoirGroup owner;
	final ReservoirOutletElement outlet;
	/** The group of the reservoir the outlet releases from. */
	final ReservoirGroup group;

	OutletLink(ReservoirGroup owner, ReservoirOutletElement outlet, ReservoirGroup group)
	{
		this.owner = owner;
		this.outlet = outlet;
		this.group = group;
	}

	ReservoirOutletElement getOutlet()
	{
		return outlet;
	}
}
