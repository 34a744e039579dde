/*
 * A map icon node that carries DSS pathnames and a photo name; getPathnames returns the live
 * vector, so changes made through it change the node.
 */
package hec.model;

import java.util.Vector;

/**
 * A node of the map that shows time series: the DSS records (path names) shown at it.
 */
public class TsNode extends IconNode
{
	private static final long serialVersionUID = 1L;

	private Vector _pathnames = new Vector();
	private String _photoIconName = "";

	public TsNode()
	{
	}

	/**
	 * @return the path names of the time series shown at the node
	 */
	public Vector getPathnames()
	{
		return _pathnames;
	}

	/**
	 * @return the name of the photo shown for the node, "" when none
	 */
	public String getPhotoIconName()
	{
		return _photoIconName;
	}

	public void setPhotoIconName(String name)
	{
		// Null is stored as "", so the getter never returns null.
		_photoIconName = name == null ? "" : name;
	}
}
