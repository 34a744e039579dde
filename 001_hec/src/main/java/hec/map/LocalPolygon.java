/*
 * Holds the corners of a pixel polygon in a public vector that callers fill directly.
 */
package hec.map;

import java.util.Vector;

/**
 * A polygon of canvas pixels.
 */
public class LocalPolygon
{
	public Vector<LocalPt> points = new Vector<LocalPt>();
}
