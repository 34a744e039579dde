package hec.gageInterp;

import java.io.Serializable;

/**
 * GIRunOptions Holds the options for running a grid interpolation.
 * 
 */
public class GIRunOptions implements Serializable
{
	/** No DSS out file*/
	public static final int NO_DSS_OUT = 0;
	/** DSS out file is set */
	public static final int DSS_OUT_SET = 1;
	/** CWMS DSS out is set */
	public static final int CWMS_DSS_OUTPUT = 2;
	/** default lapse rate */
	public static final double LAPSE_RATE = .0065;
	/** Gage search radius */
	public static final int GAGE_SEARCH_RADIUS = 30;
	/** start date of analysis */
	private String _startDate;
	/** start time of analysis */
	private String _startTime;
	/** the end date of analysis */
	private String _endDate;
	/** the end time of analysis */
	private String _endTime;
	/** The name of the DSS input file */
	private String _dssInFile;
	/** the type of data for dss out file (none, regular, cwms)  */
	private int _outDssType;
	/** name of the dss output file */
	private String _dssOutFile;
	/** name of the CWMS directory */
	private String _cwmsDir;
	/**
	 * Defaults to 2 in the constructor.
	 */
	private int _debugLevel;
	
	/**
	 * Default constructor. sets the run properties to default values.
	 *
	 */
	public GIRunOptions()
	{
		_startDate = "";
		_startTime = "";
		_endDate = "";
		_endTime = "";
		_dssInFile = "";
		// Starts with no DSS output; one of NO_DSS_OUT, DSS_OUT_SET or CWMS_DSS_OUTPUT is
		// expected.
		_outDssType = NO_DSS_OUT;
		_dssOutFile = "";
		_cwmsDir = "";
		_debugLevel = 2;
	}
	
	/**
	 * return the start date.
	 * @return the start date.
	 */
	public String getStartDate()
	{
		return _startDate;
	}
	
	public String getStartTime()
	{
		return _startTime;
	}
	/**
	 * return the end date.
	 * @return the end date.
	 */
	public String getEndDate()
	{
		return _endDate;
	}
	
	public String getEndTime()
	{
		return _endTime;
	}
	/**
	 * return the name of the input dss file.
	 * @return the name of the input dss file.
	 */
	public String getDssInFile()
	{
		return _dssInFile;
	}
	/**
	 * Return the type of DSS output (none, DSS, CWMS).
	 * @return the type of DSS output.
	 */
	public int getOutDssType()
	{
		
		return _outDssType; 
	}
	/**
	 * Return the name of the DSS out file.
	 * @return the name of the DSS file.
	 */
	public String getDssOutFile()
	{
		
		return _dssOutFile; 
	}
	/**
	 * return the name of the CWMS directory. 
	 * @return the name of the CWMS directory.
	 */
	public String getCwmsDirectory()
	{
		
		return _cwmsDir; 
	}
	
	public int getDebugLevel()
	{
		return _debugLevel;
	}
	/**
	 * Set the name of the CWMS directory.
	 * @param cwmsDir Name of the CWMS directory
	 */
	public void setCwmsDirectory(String cwmsDir)
	{
		_cwmsDir = cwmsDir;
	}
	
	public void setDebugLevel(int level)
	{
		_debugLevel = level;
	}
	/**
	 * set the name of the DSS input file.
	 * @param dssInFile the name of the input dss file.
	 */
	public void setDssInFile(String dssInFile)
	{
		_dssInFile = dssInFile;
	}
	/**
	 * Set the name of the DSS out file.
	 * @param dssOutFile the name of the DSS file.
	 */
	public void setDssOutFile(String dssOutFile)
	{
		_dssOutFile = dssOutFile;
	}
	/**
	 * Set the end date for the operation
	 * @param endDate the end date for the operation
	 */
	public void setEndDate(String endDate)
	{
		_endDate = endDate;
	}
	
	public void setEndTime(String endTime)
	{
		_endTime = endTime;
	}
	/**
	 * set the type of output desired (e.g., none, DSS, CWMS).
	 * @param outDssType the type of output desired (e.g., none, DSS, CWMS).
	 */
	public void setOutDssType(int outDssType)
	{
		_outDssType = outDssType;
	}
	/**
	 * Set the start date for the operation.
	 * @param startDate the start date for the operation.
	 */
	public void setStartDate(String startDate)
	{
		_startDate = startDate;
	}
	
	public void setStartTime(String startTime)
	{
		_startTime = startTime;
	}
}
