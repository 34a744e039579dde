/*
 * Declares the cycle a data set drives for each time series. First the DSS record is described by
 * file, pathname, units and type. initialize then gives one slot per step of a RunTimeWindow,
 * after which the record is loaded, read step by step, written and unloaded. TSDataSet initializes
 * a record again from its window when getTSContainer is null, before loading it.
 */
package hec.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;

/**
 * A time series of a data set: the DSS record it is read from or written to and, once
 * initialized for a compute window, its value at each step of the window.
 */
public interface TSRecord
{
	public String getName();

	public void setName(String name);

	public String getParamName();

	/**
	 * Together with the name, the key TSDataSet looks records up by.
	 */
	public int getVariableId();

	public String getDSSFilename();

	public void setDSSFilename(String fileName);

	public String getDSSPathname();

	public void setDSSPathname(String pathName);

	/**
	 * @return the place of the record among the inputs (which input of the alternative)
	 */
	public int getInputDataPos();

	public void setInputDataPos(int position);

	public String getUnits();

	public void setUnits(String units);

	/**
	 * Sets the data type, such as "INST-VAL", "PER-AVER" or "PER-CUM".
	 */
	public void setUnitsType(String type);

	/**
	 * Sets the record up for the compute window: a value for each step.
	 */
	public boolean initialize(RunTimeWindow window);

	/**
	 * @return the values at the steps of the window
	 */
	public double[] getTSArray();

	/**
	 * Null before initialize and after unload; TSDataSet uses that to decide whether to initialize
	 * again.
	 */
	public doubleArrayContainer getTSContainer();

	/**
	 * @return the times of the steps of the window, in minutes
	 */
	public int[] getTimeArray();

	/**
	 * The step is an index into the window's steps, 0 being the first; in TSRecordImpl an index
	 * out of range, or a record not initialized, gives the undefined value.
	 */
	public double getValue(int step);

	/**
	 * @return the record as read from or written to the DSS file
	 */
	public TimeSeriesContainer getTimeSeriesContainer();

	/**
	 * Reads the record and puts its values at the steps of the window.
	 */
	public boolean loadTSData();

	/**
	 * Reads the record and puts its values at the steps from the start to the end time.
	 */
	public boolean loadTSData(HecTime start, HecTime end);

	/**
	 * Reads the record as it is in the DSS file, over the window; an initialized record takes
	 * the values at the steps' own times, which its container then holds.
	 */
	public boolean loadRawTSData();

	/**
	 * Writes the values of the window to the DSS file.
	 */
	public boolean writeTSData();

	/**
	 * Lets go of the values.
	 */
	public void unloadTSData();
}
