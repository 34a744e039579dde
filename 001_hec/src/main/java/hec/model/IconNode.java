/*
 * A map node that also stores the name of its icon, empty by default, and shows its node name as
 * its text.
 */
package hec.model;

/**
 * A node drawn on the map as an icon, by the icon's name.
 */
public class IconNode extends Node
{
	private static final long serialVersionUID = 1L;

	protected String _iconName = "";

	public IconNode()
	{
	}

	public String getIconName()
	{
		return _iconName;
	}

	public void setIconName(String iconName)
	{
		_iconName = iconName;
	}

	public String toString()
	{
		return getName();
	}
}
