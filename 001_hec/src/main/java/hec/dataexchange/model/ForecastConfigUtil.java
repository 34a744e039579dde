package hec.dataexchange.model;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeException;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Helper class for the Forecast dialog that manages paths and file names.
 * 
 *
 */
public class ForecastConfigUtil {

	static Logger logger = Logger.getLogger(ForecastConfigUtil.class.getName());

	public static final String FORECAST_EXTRACT_DX_CONF_FILE = "forecast-extract.xml";
	public static final String FORECAST_POST_DX_CONF_FILE = "forecast-post.xml";

	public static final String FORECAST_MODEL_PLUGIN = "forecast-model-plugin";
	public static final String FORECAST_DSS = "forecast-dss";

	public static final String SHARED = "shared";
	public static final String POST = "post";
	public static final String EXTRACT = "extract";

	// ======================================================================
	// This class provides utility functions for determining paths
	// and conversions
	// between forecast and base data configurations.
	// ======================================================================

	// ======================================================================
	// These are model-plugin and dss file data store IDs for
	// the forecast extract and forecast post configurations.
	// ======================================================================
	public static String getForecastModelPluginDataStoreId(String forecastId) {
		StringBuilder name = new StringBuilder();
		name.append(FORECAST_MODEL_PLUGIN);
		return name.toString();
	}

	public static String getForecastDssFileDataStoreId(String forecastId) {
		StringBuilder name = new StringBuilder();
		name.append(FORECAST_DSS);
		return name.toString();
	}

	public boolean isForecastModelPluginDataStoreId(String name, String forecastId) {
		return (FORECAST_MODEL_PLUGIN).equals(name);
	}

	public boolean isForecastDssFileDataStoreId(String name, String forecastId) {
		return (FORECAST_DSS).equals(name);
	}

	// ======================================================================
	// These are the dss file and modelplugin datastore IDs used by the
	// forecast extract and forecast post configurations.
	// ======================================================================
	public static String getBaseDataForecastDssFileDataStoreId() {
		return FORECAST_DSS;
	}

	public static String getBaseDataModelPluginDataStoreId() {
		return FORECAST_MODEL_PLUGIN;
	}

	// ======================================================================
	// These are the dpe set IDs in the forecast extract and forecast post
	// configurations. They are the same as the base data dpe set IDs.
	// ======================================================================
	public static String getForecastDataExchangeSetId(String origId, String forecastId) {
		return origId;
	}

	/**
	 * Converts a base data DX configuration to a forecast configuration by
	 * renaming various IDs and setting the forecast dss file path.
	 * Specifically: <br>
	 * <ul>
	 * <li>the forecast dss file datastore is renamed from
	 * {@link #FORECAST_DSS} to the string returned by
	 * {@link #getForecastDssFileDataStoreId(String)}
	 * <li>the forecast model plugin datastore is renamed from
	 * {@link #FORECAST_MODEL_PLUGIN} to the string returned by
	 * {@link #getForecastModelPluginDataStoreId(String)}
	 * <li>the data exchange set ids are renamed to the strings returned by
	 * {@link #getForecastDataExchangeSetId(String, String)}
	 * <li>the dss file pathname for the forecast dss file data store is set to
	 * the value of <code>forecastDssFilePath</code>
	 * </ul>
	 * 
	 * @throws DataExchangeXmlException
	 * @throws DataExchangeRenameException
	 */

	public static DataExchangeConfiguration convertBaseToForecast(DataExchangeConfiguration baseConfig,
			String forecastId, String forecastDssFilePath)
					throws DataExchangeRenameException, DataExchangeXmlException {

		// The renames and the path change below all go to the object returned by copy(), not to
		// baseConfig itself.
		DataExchangeConfiguration forecastConfig = (DataExchangeConfiguration) baseConfig.copy();
		logger.log(Level.INFO, "Converting base data configuration to forecast, " + forecastId);


		String fromDataSourceFactory = null;
		String toDataSourceFactory = null;

		// process data exchange sets
		Map<String, String> origToNewDataExchangeSetIds = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		List<DataExchangeSet> sets = forecastConfig.getDataExchangeSetList();
		// All old-to-new ids are collected first and renamed in a second loop, so the set list is
		// not changed while it is being iterated.
		for (DataExchangeSet des : sets) {
			String origId = des.getId();
			origToNewDataExchangeSetIds.put(origId, getForecastDataExchangeSetId(origId, forecastId));
		}
		for (Map.Entry<String, String> entry : origToNewDataExchangeSetIds.entrySet()) {
			String origName = entry.getKey();
			String newName2 = entry.getValue();
			try {
				// getForecastDataExchangeSetId returns its input unchanged, so this check is
				// always false and no set is renamed. Renames happen only if that method starts
				// deriving new ids.
				if (!newName2.equals(origName)) {
					// Both data source factory arguments are passed as null.
					forecastConfig.renameDataExchangeSet(fromDataSourceFactory, origName, toDataSourceFactory,
							newName2);
				}
			} catch (DataExchangeRenameException e) {
				throw wrapException(e);
			}
		}


		// model plugin
		String origModelPluginName = getBaseDataModelPluginDataStoreId();
		String newModelPluginName = getForecastModelPluginDataStoreId(forecastId);
		try {
			// Neither id depends on forecastId, so the two names are equal and no rename takes
			// place.
			if (!origModelPluginName.equals(newModelPluginName)) {
				forecastConfig.renameDataStore(origModelPluginName, newModelPluginName);
			}
		} catch (DataExchangeRenameException e) {
			throw wrapException(e);
		}

		// base dss
		String origBaseDssName = getBaseDataForecastDssFileDataStoreId();
		// This is the same constant as origBaseDssName, so the rename below is skipped as well.
		String newForecastDssName = getForecastDssFileDataStoreId(forecastId);
		try {
			if (!origBaseDssName.equals(newForecastDssName)) {
				forecastConfig.renameDataStore(origBaseDssName, newForecastDssName);
			}
		} catch (DataExchangeRenameException e) {
			throw wrapException(e);
		}

		// forecast dss file
		DataStore dss = forecastConfig.getDataStore(newForecastDssName);
		try {
			// A missing store (null) or a store of another kind fails this check, and no path is
			// set.
			if (dss instanceof DataStoreFile) {
				DataStoreFile fileds = (DataStoreFile) dss;
				fileds.setDssFilePath(forecastDssFilePath);
			}
		} catch (DataExchangeRenameException e) {
			throw wrapException(e);
		}
		return forecastConfig;
	}

	/**
	 * Converts all relative paths in the DX configuration into an absolute
	 * path. Relative pathnames are relative to the <code>baseDataLocation</code>
	 * .
	 * 
	 * If the path contains CWMS_HOME, it is not converted.
	 * 
	 * The paths for the dss file data store representing the forecast output
	 * dss file is set to <code>forecastBaseDir/forecast.dss.</code>. Therefore,
	 * the entry in the config file can be the empty string.
	 * 
	 * @param forecastConfig
	 *            configuration
	 * @param baseDataLocation
	 *            directory relative paths are resolved against
	 * @param forecastBaseDir
	 *            directory of the forecast output dss file
	 * @throws DataExchangeXmlException
	 */
	public static void convertToAbsolutePaths(DataExchangeConfiguration forecastConfig, String baseDataLocation,
			String forecastBaseDir, String forecastId) throws DataExchangeXmlException {
		// get two datastores representing forecast outputs of the exchange
		// extract and post process
		List<String> shared = getForecastDataStoreIds(forecastId);

		// Stores are changed in place inside the map, which is then written back with
		// setDataStoreMap.
		Map<String, DataStore> map = forecastConfig.getDataStoreMap();
		for (Map.Entry<String, DataStore> entry : map.entrySet()) {
			DataStore ds = entry.getValue();
			try {
				// Null entries are skipped so the instanceof and getId calls below never see them.
				if (ds == null)
					continue;
			} catch (DataExchangeXmlException e) {
				throw wrapException(e);
			}
			try {
				// The forecast output stores always get forecastBaseDir/forecast.dss, whatever
				// their entry holds. The continue keeps them out of the relative-path conversion
				// below.
				if (shared.contains(ds.getId())) {
					// this is a forecast output dss file
					if (ds instanceof DataStoreFile) {
						DataStoreFile dsf = (DataStoreFile) ds;
						dsf.setDssFilePath(RMAIO.makeAbsolutePath(forecastBaseDir, "forecast.dss"));
					}
					continue;
				}
			} catch (DataExchangeXmlException e) {
				throw wrapException(e);
			}

			// we're only interested in converting Dss file entries
			if (ds instanceof DataStoreFile) {
				DataStoreFile dsf = (DataStoreFile) ds;
				String dssPath = dsf.getDssFilePath();
				try {
					// Full paths and paths that mention CWMS_HOME are left as written. Only the
					// rest are resolved against baseDataLocation.
					if (RMAIO.isFullPath(dssPath) || dssPath.contains("CWMS_HOME")) {
						continue;
					}
				} catch (DataExchangeXmlException e) {
					throw wrapException(e);
				}
				String absFilePath = RMAIO.makeAbsolutePath(baseDataLocation, dssPath);
				dsf.setDssFilePath(absFilePath);
			}
		}
		forecastConfig.setDataStoreMap(map);
	}

	public static List<String> getForecastDataStoreIds(String forecastId) {
		// The list always holds exactly these two ids, in this order: model plugin first, then dss
		// file.
		String mpDsName = getForecastModelPluginDataStoreId(forecastId);
		String ftsName = getForecastDssFileDataStoreId(forecastId);
		List<String> shared = new ArrayList<String>();
		shared.add(mpDsName);
		shared.add(ftsName);
		return shared;
	}


	/**
	 * Given a base data DX configuration object,
	 * introspect to make sure there is a model plugin and base data dss
	 * data store
	 * 
	 * @throws DataExchangeXmlException
	 */
	public static void initializeBaseConfiguration(DataExchangeConfiguration baseConfig) throws DataExchangeXmlException {

		String origModelPluginName = getBaseDataModelPluginDataStoreId();
		String origBaseDssName = getBaseDataForecastDssFileDataStoreId();
		DataStore ds = null;

		// A failed lookup is treated the same as a missing store, so the store is created below.
		try {
			ds = baseConfig.getDataStore(origModelPluginName);
		} catch (DataExchangeXmlException e) {
		}

		try {
			// The store is created only when it is absent, so an existing store and its settings
			// are kept.
			if (ds == null)
				baseConfig.newDataStore("model-plugin", origModelPluginName);
		} catch (DataExchangeXmlException e) {
			throw wrapException(e);
		}
		ds = null;
		try {
			// ds was reset above so that a failed lookup here is not mistaken for the earlier
			// result.
			ds = baseConfig.getDataStore(origBaseDssName);
		} catch (DataExchangeXmlException e) {
		}
		try {
			if (ds == null)
				baseConfig.newDataStore("dssfile", origBaseDssName);
		} catch (DataExchangeXmlException e) {
			throw wrapException(e);
		}
	}

	/**
	 * Finds data store entries in a DX configuration that were probably added
	 * for/by the forecast runs and returns them in a list. This list does not
	 * contain data-exchange-set entries.
	 * 
	 * @param configuration
	 * @return List containing DataStore entries for all forecast data stores
	 */
	public static List<XmlSerializable> getForecastDataStores(DataExchangeConfiguration configuration,
			String forecastId) {
		List<XmlSerializable> result = new ArrayList<XmlSerializable>();
		String baseDataModelPluginDataStoreId = getBaseDataModelPluginDataStoreId();
		String baseDataForecastDssFileDataStoreId = getBaseDataForecastDssFileDataStoreId();
		String forecastModelPluginDataStoreId = getForecastModelPluginDataStoreId(forecastId);
		String forecastDssFileDataStoreId = getForecastDssFileDataStoreId(forecastId);
		DataStore ds = null;
		try {
			// Lookup failures are ignored, and the store is simply left out of the result.
			ds = configuration.getDataStore(baseDataModelPluginDataStoreId);
		} catch (DataExchangeXmlException e1) {
			// do nothing
		}
		try {
			if (ds != null)
				result.add(ds);
		} catch (DataExchangeXmlException e) {
			throw wrapException(e);
		}
		ds = null;
		try {
			ds = configuration.getDataStore(baseDataForecastDssFileDataStoreId);
		} catch (DataExchangeXmlException e1) {
			// do nothing
		}
		try {
			if (ds != null)
				result.add(ds);
		} catch (DataExchangeXmlException e) {
			throw wrapException(e);
		}
		// The base and forecast ids are the same constants, so a store found by the first two
		// lookups is found again here. It is then added a second time.
		ds = null;
		try {
			ds = configuration.getDataStore(forecastModelPluginDataStoreId);
		} catch (DataExchangeXmlException e1) {
			// do nothing
		}
		try {
			if (ds != null)
				result.add(ds);
		} catch (DataExchangeXmlException e) {
			throw wrapException(e);
		}
		ds = null;
		try {
			ds = configuration.getDataStore(forecastDssFileDataStoreId);
		} catch (DataExchangeXmlException e1) {
			// do nothing
		}
		try {
			if (ds != null)
				result.add(ds);
		} catch (DataExchangeXmlException e) {
			throw wrapException(e);
		}
		return result;
	}

	/**
	 * Shifts the specified time, using the difference between the offsets of
	 * the two time zones at that time
	 * 
	 * @param timeToShift
	 *            original time
	 * @param fromTimeZone
	 *            timezone the time is shifted from
	 * @param toTimeZone
	 *            timezone the time is shifted to
	 * @return shifted time
	 */
	public static Date shiftTime(Date timeToShift, TimeZone fromTimeZone, TimeZone toTimeZone) {
		long time = timeToShift.getTime();
		// Both offsets are taken at the original instant. Example: fromTimeZone UTC (0) to a zone
		// at -6 h (-21600000 ms) moves the time back 6 hours.
		int jvmOffset = fromTimeZone.getOffset(time);
		int ddbOffset = toTimeZone.getOffset(time);
		// Near a daylight-saving change the offset at the shifted time can differ from the one
		// used here.
		time += (ddbOffset - jvmOffset);
		return new Date(time);
	}
	private static DataExchangeException wrapException(DataExchangeException e) {
		// The exception is returned unchanged, and callers throw it.
		return e;
	}
}
