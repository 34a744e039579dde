/*
 * Exposes a forecast run's key and its description.
 */
package hec.model;

/**
 * A run of a forecast, known by its key.
 */
public interface IForecastRun
{
	public String getKey();

	public String getDescription();
}
