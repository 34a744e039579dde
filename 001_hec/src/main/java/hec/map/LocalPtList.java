/*
 * Holds canvas pixels in one vector that both pts and points refer to.
 */
package hec.map;

import java.util.Vector;

/**
 * A list of canvas pixels, such as the points of a line being drawn with the mouse.
 */
public class LocalPtList
{
	public Vector<LocalPt> pts = new Vector<LocalPt>();
	/** the same list, under the name some callers use */
	public Vector<LocalPt> points = pts;
}
