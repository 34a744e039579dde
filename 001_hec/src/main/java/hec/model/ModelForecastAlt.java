/*
 * A ModelAlt subtype used for forecast runs; it adds no state of its own.
 */
package hec.model;

/**
 * The model alternative of a program in a forecast run.
 */
public class ModelForecastAlt extends ModelAlt
{
	private static final long serialVersionUID = 1L;

	public ModelForecastAlt()
	{
	}
}
