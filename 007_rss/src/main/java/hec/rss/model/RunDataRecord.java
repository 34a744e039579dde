/*
 * Serializable record of one run's settings: name, description, file and data paths, date and time
 * strings, lookback period, time step, log level, print option and two compute flags, all as
 * public fields with no behavior.
 */
package hec.rss.model;

import java.io.Serializable;

public class RunDataRecord implements Serializable
{

	/**
	 * Fixed so serialized records stay readable across compatible class changes; changing it makes
	 * existing serialized records fail to deserialize.
	 */
	static final long serialVersionUID = -5157372916454387232L;

	public String _name;
	public String _description;


	public String _filename;
	public String _systemPath;
	public String _operationsPath;
	public String _inputTSDataPath;
	public String _outputTSDataPath;
	public String _lookbackTime;
	public String _startDate;
	public String _endDate;
	public String _lookbackDate;
	public String _startTimeString;
	public String _endTimeString;
	public int _lookbackPeriod;
	public int _timeStep;
	public String _timeStepString;
	public int logLevel;
	public String _print;
	public boolean _computeUnregFlow;
	public boolean _computeResHoldouts;


	public RunDataRecord ()
	{
	}
}
