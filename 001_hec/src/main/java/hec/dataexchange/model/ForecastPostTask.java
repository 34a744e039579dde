/*
 * Posts a forecast's results through a data exchange batch job and returns its statistics in a map
 * under the key "post". call() matches the requested run names against the forecast's runs. It
 * then reads and validates the shared post configuration and converts it for the forecast. Next it
 * expands every mapping whose DSS F part or CWMS version holds a placeholder into one mapping per
 * run, saves that expanded configuration beside the forecast, and runs it over the lookback-to-end
 * window. The state field is set when call() starts and again only after the batch job returns,
 * and getPostSuccessful() reads it.
 */
package hec.dataexchange.model;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Version;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingFactory;
import hec.dataexchange.services.factories.MappingSetFactory;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.model.IForecast;
import hec.model.IForecastRun;
import hec.model.RunTimeWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Post operation for forecast.
 */
public class ForecastPostTask extends DxJobBase implements
		Callable<Map<String, DataExchangeStatisticsModel>> {

	/**
	 * Key of the returned statistics map, the shared primary set id, and the suffix of the
	 * per-forecast set id.
	 */
	public final static String CWMS_POST = "post";

	public static final String CWMS_FORECAST_DX_CONF_FILE = "post-configuration.xml";

	/**
	 * A DSS F part made only of this character marks a mapping to be expanded per run; each marker
	 * stands for two characters of the run key.
	 */
	public static final char ALT_MARKER = '%';

	/**
	 * Matched case-insensitively inside a CWMS version and replaced with the forecast start time
	 * and zone.
	 */
	public static final String FORECAST_START_TIME_SUBST = "$FORECASTSTARTTIME";

	/**
	 * Matched case-insensitively inside a CWMS version and replaced with the run name.
	 */
	public static final String ALT_NAME_SUBST = "$ALTERNATIVENAME";

	private List<String> runNames;

	/**
	 * Null until call() starts, POST_IN_PROGRESS while it runs or after it throws, POST_SUCCESSFUL
	 * only once it returns.
	 */
	private PostState state;

	/**
	 * runNames is kept as given; call() iterates it, so it must be non-null by then.
	 */
	public ForecastPostTask(Application module, Workspace workspace,
			IForecast forecast, TimeZone watershedTimeZone,
			List<String> runNames) {
		super(module, workspace, forecast, watershedTimeZone);
		this.runNames = runNames;
	}

	@Override
	public Map<String, DataExchangeStatisticsModel> call() throws Exception {

		// Set before any work so that a failure anywhere below leaves getPostSuccessful() false.
		state = PostState.POST_IN_PROGRESS;

		getApplication();
		IForecast forecast = getForecast();
		getWorkspace();

		DataExchangeConfiguration cwmsConfiguration;

		String dssSetId = null;

		// Get time window for export.
		RunTimeWindow runTimeWindow = forecast.getRunTimeWindow();

		// Get list of run names
		List<ForecastRunRef> forecastRuns = new ArrayList<ForecastRunRef>();
		List<IForecastRun> runs = forecast.getForecastRuns();

		// Generate list of runs for publishing
		for (String runName : runNames) {
			// Each requested name takes the first run whose toString() matches ignoring case, and
			// the scan stops there whether or not the match is valid. Names with no match are
			// dropped silently, and a name listed twice yields two refs.
			for (int i = 0; i < runs.size(); ++i) {
				IForecastRun forecastRun = runs.get(i);
				if (runName.equalsIgnoreCase(forecastRun.toString())) {
					ForecastRunRef forecastRunRef = new ForecastRunRef();
					// The requested spelling is stored, not the run's own, so a later
					// $ALTERNATIVENAME substitution uses the caller's casing.
					forecastRunRef.runName = runName;
					forecastRunRef.runKey = forecastRun.getKey();
					if (forecastRunRef.isValid()) {
						forecastRuns.add(forecastRunRef);
						break;
					} else {
						Logger.getLogger(ForecastPostTask.class.getName()).log( Level.INFO, "Unable to post invalid run, name: "+forecastRunRef.runName+" key: "+forecastRunRef.runKey);
						break;
					}
				}
			}
		}

		// Acquire configuration file.
		String sharedCwmsDxConfPath = getSharedDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		getForecastDxConfPath(CWMS_FORECAST_DX_CONF_FILE);

		// Get Cwms configuration file.
		cwmsConfiguration = readDxConfiguration(sharedCwmsDxConfPath);

		// Validate configuration.
		cwmsConfiguration.validate();

		// Later steps use the configuration returned here, built with the forecast's output DSS
		// path, rather than the one read from the shared file.
		cwmsConfiguration = convertToForecast(cwmsConfiguration, forecast,
				forecast.getOutDssPath());

		HecTime lookbackTime = runTimeWindow.getLookbackTime();
		HecTime endTime = runTimeWindow.getEndTime();
		TimeZone timezone = getWatershedTimeZone();

		int timeZoneOffset = 0;
		// The raw offset ignores daylight saving, and with no zone the window is taken at offset
		// zero; for example -18000000 ms becomes -300 minutes on the next step.
		if (timezone != null) {
			timeZoneOffset = timezone.getRawOffset();
		}

		// Convert to minutes
		timeZoneOffset = timeZoneOffset / 1000 / 60;

		long forecastEarliest = lookbackTime.getTimeInMillis(timeZoneOffset);
		long forecastEnd = endTime.getTimeInMillis(timeZoneOffset);

		// Expansion happens before the save below so that the saved configuration is exactly the
		// one the batch job runs.
		cwmsConfiguration = addForecastRunMappings(forecast,
				cwmsConfiguration, forecastRuns, dssSetId);

		// Save out configuration for historical reference.
		super.saveDxConfiguration(cwmsConfiguration,
				getForecastDxConfPath(CWMS_FORECAST_DX_CONF_FILE));

		// Now run that set of instructions.
		DataExchangeStatisticsModel cwmsStats = getBatchProcess(
				cwmsConfiguration, dssSetId,
				getForecastPrimarySetId(forecast),
				findOtherDataStoreId(forecast, cwmsConfiguration, dssSetId),
				forecastEarliest, forecastEnd).call();

		// Reached only if the batch call above returned without throwing.
		state = PostState.POST_SUCCESSFUL;

		Map<String, DataExchangeStatisticsModel> statsMaps = new HashMap<String, DataExchangeStatisticsModel>();
		statsMaps.put(CWMS_POST, cwmsStats);
		return statsMaps;
	}

	/**
	 * Returns the id of the store at the other end of the forecast's primary set from this task's
	 * own store: if the own store's ref equals ref A, B is chosen, otherwise A. The chosen ref is
	 * resolved through the configuration and its store's id is returned.
	 */
	private String findOtherDataStoreId(IForecast forecast,
			DataExchangeConfiguration config, String dssSetId)
			throws DataExchangeXmlException {
		String setId = getForecastPrimarySetId(forecast);
		String myDataStoreId = getForecastDataStoreId();

		DataExchangeSet set = config.getDataExchangeSet(dssSetId, setId);
		DataStore dataStore = config.getDataStore(myDataStoreId);
		DataStoreRef myDataStoreRef = dataStore.getDataStoreRef();
		DataStoreRef dataStoreRefA = set.getDataStoreRefA();
		DataStoreRef dataStoreRefB = set.getDataStoreRefB();

		DataStoreRef otherDataStoreRef = dataStoreRefA;
		if (myDataStoreRef.equals(dataStoreRefA)) {
			otherDataStoreRef = dataStoreRefB;
		}
		DataStore myDataStore = config.getDataStore(otherDataStoreRef.getId());
		return myDataStore.getId();
	}

	/**
	 * Builds a replacement mapping set for the primary set and installs it on that set in place,
	 * so the returned configuration is the same object that was passed in. Mappings without a
	 * placeholder on either side are copied once. Mappings with a placeholder become one copy per
	 * run that can be mapped on both sides. A placeholder mapping yields nothing when there are no
	 * runs.
	 */
	private DataExchangeConfiguration addForecastRunMappings(
			IForecast forecast, DataExchangeConfiguration cwmsConfiguration,
			List<ForecastRunRef> runNames, String dssSetId)
			throws DataExchangeXmlException, DataSetIllegalArgumentException {

		String setId = getForecastPrimarySetId(forecast);
		String cwmsDataStoreId = getForecastDataStoreId();
		String dssDataStoreId = findOtherDataStoreId(forecast,
				cwmsConfiguration, dssSetId);

		DataExchangeSet cwmsSet = cwmsConfiguration.getDataExchangeSet(dssSetId, setId);
		MappingSet oldMappingSet = cwmsSet.getMappingSet();
		// Taken before the loop; the old set is only read, and the new set starts from a copy made
		// by element path.
		int mappingCount = oldMappingSet.size();
		DataExchangeFactoryUtil mappingSetFactory = new DataExchangeFactoryUtil(
				MappingSet.class, MappingSetFactory.class);
		MappingSet newMappingSet = (MappingSet) mappingSetFactory
				.copyInstanceByPath(
						"dataexchange/set/mapping-set/"
								+ oldMappingSet.getElementName(),
						oldMappingSet);

		for (int ii = 0; ii < mappingCount; ++ii) {
			Mapping oldMapping = oldMappingSet.get(ii);
			DataExchangeFactoryUtil mappingFactory = new DataExchangeFactoryUtil(
					Mapping.class, MappingFactory.class);
			Mapping newMapping = (Mapping) mappingFactory.copyInstanceByPath(
					"dataexchange/set/mapping/" + oldMapping.getElementName(),
					oldMapping);

			MappedData mappedData1 = oldMapping.getMappedDataA();
			MappedData mappedData2 = oldMapping.getMappedDataB();

			String dataStoreId1 = mappedData1.getDataStoreId();
			String dataStoreId2 = mappedData2.getDataStoreId();

			DataStore dataStore1 = cwmsConfiguration.getDataStore(dataStoreId1);
			DataStore dataStore2 = cwmsConfiguration.getDataStore(dataStoreId2);

			// A mapping needs expansion if either side has a placeholder; the side without one is
			// still re-mapped per run below.
			if (!hasForecastPlaceholder(mappedData1)
					&& !hasForecastPlaceholder(mappedData2)) {
				newMappingSet.add(newMapping);
				continue;
			}

			// A mapping is added for a run only when both sides map; a DSS side returns null when
			// the run key is too short for its F part.
			for (ForecastRunRef runRef : runNames) {
				String runName  = runRef.runName;
				String runKey   = runRef.runKey; 

				// Make copies.
				MappedData dataA = mapDataForRun(dataStore1, oldMapping,
						mappedData1, runName, runKey);
				// Each run sets the A and B data on its own copy of the mapping, and that copy
				// is added for the run.
				MappedData dataB = mapDataForRun(dataStore2, oldMapping,
						mappedData2, runName, runKey);

				// Skip runs for which either side could not be mapped.
				if (dataA != null && dataB != null) {
					// A fresh copy is taken for each run so that runs do not share one Mapping's A
					// and B data.
					newMapping = (Mapping) mappingFactory.copyInstanceByPath(
							"dataexchange/set/mapping/" + oldMapping.getElementName(),
							oldMapping);
					newMapping.setMappedDataA(dataA);
					newMapping.setMappedDataB(dataB);
					newMappingSet.add(newMapping);
				}
			}
		}

		cwmsSet.setMappingSet(newMappingSet);
		return cwmsConfiguration;
	}
	/**
	 * Pairs a requested run name with the key of the matching forecast run; it counts as valid
	 * only when both strings are non-null and non-empty, and only valid refs are posted.
	 */
	private class ForecastRunRef
	{

		String runName;
		String runKey;
		public boolean isValid()
		{
			return (runName != null && !runName.isEmpty() && runKey != null && !runKey.isEmpty());
		}
	}

	/**
	 * Only DSS and CWMS time series can hold a placeholder; any other mapped data returns false
	 * and is copied unchanged.
	 */
	private boolean hasForecastPlaceholder(MappedData mappedData)
			throws DataSetIllegalArgumentException {
		if (mappedData instanceof Idss_timeseries) {
			return hasDssPlaceholder((Idss_timeseries) mappedData);
		} else if (mappedData instanceof Icwms_timeseries) {
			return hasCwmsPlaceholder((Icwms_timeseries) mappedData);
		}
		return false;
	}

	/**
	 * Parses the office and time series id into a description and checks only its version part, so
	 * a placeholder elsewhere in the id is not detected.
	 */
	private boolean hasCwmsPlaceholder(Icwms_timeseries mappedData)
			throws DataSetIllegalArgumentException {
		String desc = mappedData.getCwmsTimeSeriesId();
		String office = mappedData.getOfficeId();
		DescriptionTx tx = new DescriptionTx(office, desc);
		String version = tx.getVersion().toString();

		if (version.toUpperCase().contains(FORECAST_START_TIME_SUBST)
				|| version.toUpperCase().contains(ALT_NAME_SUBST)) {
			return true;
		}
		return false;
	}

	/**
	 * An empty F part has no non-marker characters, so it also counts as a placeholder.
	 */
	private boolean hasDssPlaceholder(Idss_timeseries mappedData) {
		// The F part is a placeholder when it consists only of marker characters.
		String pathname = mappedData.getDataId();
		DSSPathname path = new DSSPathname(pathname);
		String fPart = path.fPart();

		int nonMarkers = 0;
		for (int ii = 0; ii < fPart.length(); ++ii) {
			if (fPart.charAt(ii) != ALT_MARKER) {
				++nonMarkers;
			}
		}

		return nonMarkers == 0;
	}

	/**
	 * Dispatches on the mapped data type; DSS and CWMS series get run-specific copies, and any
	 * other type is returned as a plain copy.
	 */
	private MappedData mapDataForRun(DataStore dataStore, Mapping oldMapping,
			MappedData mappedData, String runName, String runKey)
			throws DataExchangeXmlException, DataSetIllegalArgumentException {

		if (mappedData instanceof Idss_timeseries) {
			return mapDssTimeSeries(dataStore, oldMapping,
					(Idss_timeseries) mappedData, runName, runKey);
		} else if (mappedData instanceof Icwms_timeseries) {
			return mapCwmsTimeSeries(dataStore, oldMapping,
					(Icwms_timeseries) mappedData, runName, runKey);
		}

		// Default - return a copy.
		return (MappedData) mappedData.copy();
	}

	/**
	 * Builds a copy of a CWMS series for one run by rewriting the version part of its description.
	 * Only the first occurrence of each placeholder is replaced, and a version with neither is
	 * copied with its id rebuilt from the parsed description.
	 */
	private Icwms_timeseries mapCwmsTimeSeries(DataStore dataStore,
			Mapping oldMapping, Icwms_timeseries mappedData, String runName,
			String runKey) throws DataExchangeXmlException,
			DataSetIllegalArgumentException {

		String desc = mappedData.getDataId();
		String office = mappedData.getOfficeId();
		DescriptionTx tx = new DescriptionTx(office, desc);
		String version = tx.getVersion().toString();
		StringBuffer newVersion = new StringBuffer(version);

		// The placeholder is searched in the upper-cased version, so "$ForecastStartTime" also
		// matches.
		if ((version.toUpperCase().indexOf(FORECAST_START_TIME_SUBST)) != -1) {
			int index = (version.toUpperCase().indexOf(FORECAST_START_TIME_SUBST));
			int endIndex = index + FORECAST_START_TIME_SUBST.length();
			TimeZone watershedZone = getWatershedTimeZone();
			// A null watershed zone fails only when this placeholder is present; without it no
			// zone is needed.
			if (null != watershedZone) {
				HecTime hecTime = getForecast().getRunTimeWindow()
						.getStartTime();
				StringBuffer sb = new StringBuffer();

				// append date - time
				sb.append(hecTime.date(4));
				sb.append("-");
				sb.append(hecTime.hourMinutes());
				sb.append(" ");

				// append timezone
				long millis = watershedZone.getRawOffset();
				// Integer division truncates: -18000000 ms gives -5, written as "EST" even in
				// summer because the raw offset ignores daylight saving. A zone such as -3:30
				// gives -3 and falls through to the formatter.
				int offset = (int) (millis / 1000 / 60 / 60);
				if (offset == -5) {
					sb.append("EST");
				} else if (offset == -6) {
					sb.append("CST");
				} else if (offset == -7) {
					sb.append("MST");
				} else if (offset == -8) {
					sb.append("PST");
				} else {
					// Other offsets use the zone's short name as formatted for the start time's
					// millisecond value.
					SimpleDateFormat format = new SimpleDateFormat("z");
					format.setTimeZone(watershedZone);
					sb.append(format.format(new Date(hecTime.getTimeInMillis())));
				}

				// The text becomes date(4), a dash, hourMinutes(), a space and the zone name.
				newVersion.replace(index, endIndex, sb.toString());
			} else {
				throw new IllegalArgumentException(
						"Error, non-null watershed time zone is required.");
			}
		}
		if ((version.toUpperCase().indexOf(ALT_NAME_SUBST)) != -1) {
			// The search is made in newVersion because the start-time replacement above may have
			// changed its length and shifted the index.
			int index = (newVersion.toString().toUpperCase()
					.indexOf(ALT_NAME_SUBST));
			newVersion.replace(index, index + ALT_NAME_SUBST.length(), runName);
		}

		// The rewritten version goes back into the parsed description, and its string form becomes
		// the new series id below.
		tx.setVersion(new Version(newVersion.toString()));

		DataExchangeFactoryUtil mappedDataFactory = new DataExchangeFactoryUtil(
				MappedData.class, MappedDataFactory.class);

		String elementName1 = dataStore.getElementName();
		String elementName2 = oldMapping.getElementName();
		Icwms_timeseries newMappedData = (Icwms_timeseries) mappedDataFactory
				.copyInstanceByPath("datastore/" + elementName1 + "/"
						+ elementName2, mappedData);
		newMappedData.setDataId(tx.toString());
		return newMappedData;
	}

	/**
	 * Builds a copy of a DSS series for one run, or returns null when the run key is too short to
	 * fill a placeholder F part. A pathname whose F part is not all markers is copied unchanged.
	 */
	private Idss_timeseries mapDssTimeSeries(DataStore dataStore,
			Mapping oldMapping, Idss_timeseries mappedData, String runName,
			String runKey) throws DataExchangeXmlException {

		String pathname = mappedData.getDataId();
		DSSPathname path = new DSSPathname(pathname);
		String fPart = path.fPart();

		int nonMarkers = 0;
		for (int ii = 0; ii < fPart.length(); ++ii) {
			if (fPart.charAt(ii) != ALT_MARKER) {
				++nonMarkers;
			}
		}

		// Run key as returned by RMAIO.removeTrailingChars with '-'; its leading characters form
		// the new F part.
		String forecastRunId = RMAIO.removeTrailingChars(runKey, '-');

		// fPart made only of marker characters: substitute.
		if (nonMarkers == 0) {
			// Each marker takes two characters: F part "%%%" needs 6, so a 10-character key
			// supplies its first 6 and a 5-character key fails.
			if (forecastRunId.length() >= fPart.length() * 2) {
				path = new DSSPathname(pathname);
				path.setFPart(forecastRunId.substring(0, fPart.length() * 2));
				pathname = path.toString();
			} else {
				pathname = null;
			}
		}

		// A null return makes addForecastRunMappings skip this run for the whole mapping.
		if (pathname == null) {
			// null indicates failure.
			return null;
		}

		DataExchangeFactoryUtil mappedDataFactory = new DataExchangeFactoryUtil(
				MappedData.class, MappedDataFactory.class);

		String elementName1 = dataStore.getElementName();
		String elementName2 = oldMapping.getElementName();
		Idss_timeseries newMappedData = (Idss_timeseries) mappedDataFactory
				.copyInstanceByPath("dataexchange/datastore/" + elementName1
						+ "/" + elementName2, mappedData);

		newMappedData.setPathname(pathname);

		return newMappedData;
	}

	@Override
	public String getSharedPrimarySetId() {
		return CWMS_POST;
	}

	@Override
	public String getSharedSecondarySetId() {
		return null;
	}

	/**
	 * Forecast name plus "-post"; for example forecast "Spring" gives "Spring-post".
	 */
	@Override
	public String getForecastPrimarySetId(IForecast forecast) {
		StringBuffer buff = new StringBuffer(forecast.getName());
		buff.append("-");
		buff.append(CWMS_POST);
		return buff.toString();
	}

	@Override
	public String getForecastSecondarySetId(IForecast forecast) {
		return null;
	}

	/**
	 * False before call() runs, while it runs, and after it throws.
	 */
	public boolean getPostSuccessful() {
		return state == PostState.POST_SUCCESSFUL;
	}

	/**
	 * Checks the shared post configuration file by the same name that call() reads.
	 */
	public boolean getSharedDxConfExists() {
		return super.getSharedDxConfExists(CWMS_FORECAST_DX_CONF_FILE);
	}

}
