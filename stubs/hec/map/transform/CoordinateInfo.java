package hec.map.transform;

import java.io.Serializable;

/**
 * Stands in for the map library's coordinate system description, which a workspace hands over
 * remote calls as a whole.
 */
public class CoordinateInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public CoordinateInfo()
	{
		super();
	}
}
