/*
 * Pairs a junction name with its CP index for the junction editor's list.
 */
package hec.rss.server;

/**
 * An entry of the junction editor's name list for RssLp: the junction's name and its CP index,
 * by which the list is ordered. It shows as the junction's name.
 */
class JunctionListItem
{
	/** the dialog whose list holds the item */
	final JunctionDialog dialog;
	/**
	 * The name and index are final, so an item has to be replaced for a list entry to show a
	 * renamed junction.
	 */
	private final String _name;
	private final int _index;

	JunctionListItem(JunctionDialog dlg, String name, int cpIndex)
	{
		this.dialog = dlg;
		_name = name;
		_index = cpIndex;
	}

	/**
	 * @return the CP index of the junction
	 */
	int getIndex()
	{
		return _index;
	}

	/**
	 * The junction's name, which the dialog looks the junction up by.
	 */
	@Override
	public String toString()
	{
		return _name;
	}
}
