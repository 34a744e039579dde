/*
 * Lets map code hit-test computation points at a world point and get back the world point where a
 * computation point sits.
 */
package hec.watershed.model;

import hec.map.WorldPt;

/**
 * Keeps the computation points of the watershed and finds them by place.
 */
public interface ComputationPointContainer
{
	/**
	 * @return the computation point nearest the point within the tolerance (pixels)
	 */
	public ComputationPoint getComputationPointAt(WorldPt wp, double tolerance);

	public WorldPt getLocationForComputationPoint(ComputationPoint cp);
}
