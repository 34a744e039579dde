package hec.res.model;

import java.util.Vector;

/**
 * Stands in for the reservoir model library's plottable object: a model object whose computed
 * variables can be chosen for a plot.
 */
public interface PlottableObject
{
	/**
	 * Adds this object's model variables to vars (a new vector when vars is null) and returns it.
	 */
	public Vector getModelVariables(Vector vars);
}
