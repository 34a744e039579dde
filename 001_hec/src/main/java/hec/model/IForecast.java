/*
 * Describes a forecast to code that exchanges its data: its time window, its step as a count with
 * a unit, its runs, where its files are, and where its results and their posting log go. Messages
 * are sent through printMessage.
 */
package hec.model;

import java.util.List;

/**
 * A forecast as the data exchange sees it: its time window and time step, its runs, its
 * directory and DSS files, and where it reports.
 */
public interface IForecast
{
	public String getName();

	public RunTimeWindow getRunTimeWindow();

	/**
	 * @return the number of units of the time step
	 */
	public int getTimestep();

	/**
	 * @return the unit of the time step (see RunTimeWindow.setTimeStep)
	 */
	public int getTimeIncrementType();

	public List<IForecastRun> getForecastRuns();

	public String getForecastDirectory();

	public String getForecastDSSFilename();

	/**
	 * @return the DSS file the forecast's results are written to
	 */
	public String getOutDssPath();

	/**
	 * @return the log file of the posting of the results
	 */
	public hec.io.Identifier getPostLog();

	public void printMessage(String message);
}
