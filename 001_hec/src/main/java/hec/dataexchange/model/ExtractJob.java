package hec.dataexchange.model;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.heclib.util.HecTime;
import hec.lang.LongContainer;
import hec.lang.TimeStep;
import hec.model.IForecast;
import hec.model.RunTimeWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Runs on an executor. The state moves from in progress to successful only when call completes
 * without throwing, so a failed extract stays in progress.
 */
public class ExtractJob extends DxJobBase implements Callable<Map<String, DataExchangeStatisticsModel>>
{
	public static final String CWMS_FORECAST_DX_CONF_FILE = "extract-configuration.xml";
	public static final String CWMS_EXTRACT = "extract";
	public static final String SECONDARY_EXTRACT = "secondary extract";
	public static final String PRIMARY_EXTRACT = "primary extract";

	private ExtractState state;


	/**
	 * Constructs an ExtractJob.
	 * @param application Currently loaded application.
	 * @param workspace Corresponding workspace.
	 * @param forecast Forecast object.
	 * @param watershedTime Watershed corresponding time zone.
	 */
	public ExtractJob(Application application, Workspace workspace, IForecast forecast, TimeZone watershedTime)
	{
		super(application, workspace, forecast, watershedTime);
	}

	/**
	 * For use with the ExecutorService. Runs the primary (and if needed, the secondary)
	 * extract of the etl configuration as specified by the shared configuration
	 * file, and returns a Map with an entry for the primary extract and secondary
	 * if needed.
	 * @return Map of DataExchangeStatisticsModel, keys include "primary extract" and
	 * "secondary extract"
	 * @throws Exception
	 */
	@Override
	public Map<String, DataExchangeStatisticsModel> call() throws Exception
	{
		IForecast forecast = getForecast();
		// Set before any work starts, so an exception leaves the state at EXTRACT_IN_PROGRESS.
		state = ExtractState.EXTRACT_IN_PROGRESS;

		// get the shared dx configuration
		String extConfPath = getSharedDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		String forecastDxConfPath = getForecastDxConfPath(CWMS_FORECAST_DX_CONF_FILE);


		// Get forecast based Data Exchange Configuration.
		DataExchangeConfiguration extractConf = readDxConfiguration(extConfPath);
		extractConf.validate();
		String dssFilePath = forecast.getForecastDSSFilename();

		//Convert the shared configuration to use the forecast specific dss file
		extractConf = convertToForecast(extractConf, forecast, dssFilePath);   
		// Save the extract configuration.
		saveDxConfiguration(extractConf, forecastDxConfPath);

		// Acquire the Extract's time window.
		LongContainer beginTimeLc = new LongContainer();
		LongContainer primaryEndTimeLc = new LongContainer();
		LongContainer secondaryEndTimeLc = new LongContainer();
		// The values come back in milliseconds through LongContainer out-parameters.
		getTimeWindow(forecast, beginTimeLc, primaryEndTimeLc, secondaryEndTimeLc);

		long beginTime = beginTimeLc._value;
		long primaryEndTime = primaryEndTimeLc._value;
		long secondaryEndTime = secondaryEndTimeLc._value;

		// Configure the primary extract.
		String dsJoinName = getForecastDataStoreId();
		String dataStoreToIDebugLevel = null;
		String primarySet = getForecastPrimarySetId(forecast);
		String SecondarySetName = getForecastSecondarySetId(forecast);

		// The primary extract ends at the forecast start, plus padding.
		BatchProcess mainETL = 
			getBatchProcess(extractConf, dataStoreToIDebugLevel,primarySet, dsJoinName,
					beginTime, primaryEndTime);  
		// Configure the secondary extract.
		BatchProcess secondaryETL = null;  

		// The secondary extract is set up only when the converted configuration holds the forecast
		// secondary set. It ends at the forecast end, plus padding.
		if(extractConf.getDataExchangeSet(dataStoreToIDebugLevel, SecondarySetName) != null)
		{
			secondaryETL =   getBatchProcess(extractConf, dataStoreToIDebugLevel,SecondarySetName, dsJoinName,
					beginTime, secondaryEndTime); 
		}

		// Execute primary extract job.

		DataExchangeStatisticsModel mainStats = mainETL.call();

		// Execute secondary extract if needed.
		DataExchangeStatisticsModel secStats = null;
		if(secondaryETL != null)
		{
			// The secondary result comes from getStatistics, not from the return value of call.
			secondaryETL.call();

			secStats = secondaryETL.getStatistics();
		}


		state = ExtractState.EXTRACT_SUCCESSFUL;

		// Return Future result.
		Map<String, DataExchangeStatisticsModel> statMap =
			new HashMap<String, DataExchangeStatisticsModel>();
		statMap.put(PRIMARY_EXTRACT, mainStats);
		// The secondary value is null when no secondary extract ran. The key is still present in
		// the map.
		statMap.put(SECONDARY_EXTRACT, secStats);

		return statMap;
	}

	@Override
	public String getSharedPrimarySetId()
	{
		return PRIMARY_EXTRACT;
	}

	@Override
	public String getSharedSecondarySetId()
	{
		return SECONDARY_EXTRACT;
	}

	@Override
	public String getForecastPrimarySetId(IForecast forecast)
	{
		String name = forecast.getName();
		StringBuffer id = new StringBuffer(name);
		id.append("-");
		id.append(PRIMARY_EXTRACT);

		return id.toString();
	}

	@Override
	public String getForecastSecondarySetId(IForecast forecast)
	{
		String name = forecast.getName();
		StringBuffer id = new StringBuffer(name);
		id.append("-");
		id.append(SECONDARY_EXTRACT);

		return id.toString();
	}

	/**
	 * Acquire the Extract's time window.
	 * @param forecast Forecast object.
	 * @param primaryBegLc Time window begin time value in milliseconds.
	 * @param primaryEndLc Time window end time value in milliseconds.
	 * @param secondaryEndLc Secondary end time value in milliseconds.
	 */
	public void getTimeWindow(IForecast forecast, LongContainer primaryBegLc,
			LongContainer primaryEndLc, LongContainer secondaryEndLc)
	{
		// Get the runtime window.
		RunTimeWindow rtw = forecast.getRunTimeWindow();
		int timeStep = forecast.getTimestep();
		int timeIncType = forecast.getTimeIncrementType();
		HecTime lookBackTime = new HecTime(rtw.getLookbackTime());
		HecTime primaryEndTime = new HecTime(rtw.getStartTime());
		HecTime secondaryEndTime = new HecTime(rtw.getEndTime());
		HecTime primaryBegTime = rtw.getExtractStartTime();

		// Shift past the defaults for extract bounds.
		int stepMinutes = TimeStep.getTimeStepMinutes(timeStep,
				timeIncType);

		// With no explicit extract start, the lookback time is moved back three steps. For
		// example, with a 60-minute step it moves back 180 minutes.
		if (primaryBegTime == null)
		{
			lookBackTime.subtract(3 * stepMinutes);
		}
		else
		{
			// A copy is made so that the run time window's own HecTime is never changed.
			primaryBegTime = new HecTime(primaryBegTime);
		}

		// Both end times move forward two steps, for example 120 minutes with a 60-minute step.
		primaryEndTime.add(2 * stepMinutes);
		secondaryEndTime.add(2 * stepMinutes);


		// Convert to milliseconds.
		TimeZone tz = getWatershedTimeZone();
		if(tz == null)
		{
			throw new IllegalArgumentException("Error, non-null watershed time zone is required.");
		}
		// Uses the raw offset only, so daylight saving is ignored. For example, UTC-6 gives -360
		// minutes.
		int mins = tz.getRawOffset() / (1000 * 60); // minutes.
		if (primaryBegTime == null)
		{
			primaryBegLc._value = lookBackTime.getTimeInMillis(mins);
		}
		else
		{
			primaryBegLc._value = primaryBegTime.getTimeInMillis(mins);
		}
		primaryEndLc._value = primaryEndTime.getTimeInMillis(mins);
		secondaryEndLc._value = secondaryEndTime.getTimeInMillis(mins);
	}

	public boolean getExtractSuccessful()
	{
		return (state == ExtractState.EXTRACT_SUCCESSFUL);
	}

	/**
	 * Determine if the shared extract configuration exists.
	 * @return true if exists.
	 */
	public boolean getSharedDxConfExists()
	{
		return getSharedDxConfExists(CWMS_FORECAST_DX_CONF_FILE);
	}

	public ExtractState getExtractState()
	{
		return state;
	}
}
