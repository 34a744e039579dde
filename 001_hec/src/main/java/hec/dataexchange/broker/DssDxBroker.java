/*
 * Connects the data exchange engine to a DSS manager and uses it to find which realtime exchange
 * sets have new DSS records to move. Configured data stores are kept only when their URL matches
 * the manager's server URL. For each realtime set whose source is one of those stores, the manager
 * is asked for records written to the store's file since the set's last update. Each returned
 * record widens the set's time window, flags matching mappings for exchange and may advance the
 * set's last-update time. initialize must supply the DSSManager first, and isValid reports whether
 * it did.
 */
package hec.dataexchange.broker;

import hec.csinterface.DSSManager;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;
import hec.dataexchange.services.engine.DxEngine;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.exception.IllegalTimeException;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DssDxBroker extends DefaultDxBroker implements DxBroker {
	private Logger log = Logger.getLogger(DssDxBroker.class.getName());
	String timeFormat = "HH:mm:ss ddMMMyyyy";
	private DSSManager dssManager;

	public String getDataStoreId() {
		return null;
	}

	public void setDataStoreId(String dataStoreId) {
		;
	}

	/**
	 * Returns null when the remote call fails, and getDataStoreMap then keeps no stores.
	 */
	public String getUrl() {
		try {
			return dssManager.getServerUrl();
		} catch (RemoteException e) {
			log.log(Level.FINE, "Error getting dss server url.", e);
		}
		return null;
	}

	/**
	 * Only file-backed stores have a DSS path; any other store yields null, which then becomes the
	 * map key sent to the manager.
	 */
	private String getStoreFilePath(DataStore dataStore) {
		String path = null;
		if (dataStore instanceof DataStoreFile) {
			DataStoreFile dsFile = (DataStoreFile) dataStore;
			return dsFile.getDssFilePath();
		}
		return path;
	}

	public Map<String, DataStore> getDataStoreMap() throws DataExchangeXmlException {
		DataExchangeConfiguration dxConf = getDxConfigurationProvider().getConfiguration();
		Map<String, DataStore> map = dxConf.getDataStoreMap();
		String dssUrl = getUrl();
		Map<String, DataStore> dssMap = new HashMap<String, DataStore>(map.size());
		DataStore currDs;
		Set<String> keys = map.keySet();
		for (String key : keys) {
			currDs = map.get(key);
			String dsUrl = currDs.getUrl();
			try {
				// A null from getUrl() matches nothing.
				if (dssUrl != null && dssUrl.equalsIgnoreCase(dsUrl)) {
					dssMap.put(key, currDs);
				}
			} catch (DataExchangeXmlException e) {
				// passException hands back the same exception, so the original is rethrown
				// unchanged.
				throw passException(e);
			}
		}
		return dssMap;
	}

	public void updateTimeWindows() {
		DataExchangeConfiguration config = getDxConfigurationProvider().getConfiguration();
		updateRecordTimes(config);
	}

	private void updateRecordTimes(DataExchangeConfiguration config) {
		Map<String, DataStore> dataStoreMap;
		try {
			dataStoreMap = getDataStoreMap();
		} catch (DataExchangeXmlException e1) {
			log.log(Level.FINER, "Error updating dss record times.", e1);
			return;
		}
		List<DataExchangeSet> list = config.getDataExchangeSetList();

		DxEngine engine = getDxEngine();
		long defaultTime = 0;
		if (engine != null) {
			defaultTime = engine.getDefaultLastUpdateTime();
		}

		for (DataExchangeSet currSet : list) {
			String realtimeSource = null;
			try {
				// Sets that are not realtime, or whose realtime source is not a DSS store of this
				// server, are skipped.
				if (!currSet.isRealtime()) {
					continue;
				}
				realtimeSource = currSet.getRealtimeSourceId();
				if (!dataStoreMap.containsKey(realtimeSource)) {
					continue;
				}
			} catch (DataExchangeXmlException e) {
				throw passException(e);
			}

			DataStore dataStore = dataStoreMap.get(realtimeSource);

			try {

				if (dataStore == null) {
					continue;
				}
			} catch (DataExchangeXmlException e) {
				throw passException(e);
			}

			Timestamp lastTime = null;
			try {
				lastTime = currSet.getLastUpdate();
			} catch (IllegalTimeException e1) {
				// do nothing, lastTime never set
			}
			// The set's own last update wins over the engine default, and an unreadable last
			// update counts as none.
			long tempDefaultTime = defaultTime;
			if (lastTime != null) {
				tempDefaultTime = lastTime.getTime();
			}
			String storeFilePath = getStoreFilePath(dataStore);
			List<DSSIdentifier> list2;
			// The manager takes a map from file path to the time after which changes are wanted,
			// and here that map holds one entry for this set.
			Map<String, Long> dssUrls = new HashMap<String, Long>();
			dssUrls.put(storeFilePath, tempDefaultTime);
			try {
				list2 = dssManager.recordsUpdated(dssUrls);

				// The report below is built only when FINEST is on and lists each record's file,
				// path, write time and time span. A write time of Long.MIN_VALUE is left blank.
				if (log.isLoggable(Level.FINEST)) {
					StringBuilder buf = new StringBuilder();
					for (DSSIdentifier ident : list2) {
						String storageFilePath = ident.getFileName();
						String dssPath = ident.getDSSPath();
						try {
							if (storageFilePath == null) {
								continue;
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
						long time = ident.getUpdateTime();
						HecTime startTime = ident.getStartTime();
						HecTime endTime = ident.getEndTime();
						Long aLong = dssUrls.get(storageFilePath);
						try {
							buf.append("\n");
							if (storageFilePath != null) {
								buf.append(storageFilePath);
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
						try {
							buf.append(":");
							if (dssPath != null) {
								buf.append(dssPath);
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
						try {
							buf.append(";last write=");
							if (time != Long.MIN_VALUE) {
								buf.append(new Date(time));
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
						try {
							buf.append(";time window=");
							if (startTime != null) {
								buf.append(startTime.dateAndTime());
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
						try {
							buf.append(" to ");
							if (endTime != null) {
								buf.append(endTime.dateAndTime());
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
						buf.append("\n");
					}
					try {
						if (!buf.toString().isEmpty()) {
							log.log(Level.FINEST, buf.toString());
						}
					} catch (DataExchangeXmlException e) {
						throw passException(e);
					}
				}
			} catch (RemoteException e) {
				log.log(Level.FINE, "Error updating dss record times.", e);
				// A failed remote call ends the whole update, so later sets in the list are not
				// checked on this pass.
				return;
			}

			for (DSSIdentifier ident : list2) {
				String storageFilePath = ident.getFileName();
				String dssPath = ident.getDSSPath();
				try {
					if (storageFilePath == null) {
						continue;
					}
				} catch (DataExchangeXmlException e) {
					throw passException(e);
				}
				long time = ident.getUpdateTime();
				HecTime startTime = ident.getStartTime();
				HecTime endTime = ident.getEndTime();
				// A missing start becomes Long.MAX_VALUE and a missing end Long.MIN_VALUE, so
				// neither can widen the window below.
				long start = startTime != null ? startTime.getTimeInMillis(0) : Long.MAX_VALUE;
				long end = endTime != null ? endTime.getTimeInMillis(0) : Long.MIN_VALUE;
				TimeWindow timeWindow = currSet.getTimeWindow();
				if (timeWindow == null) {
					timeWindow = currSet.newTimeWindow();
				}
				// If the window has no readable start, Long.MAX_VALUE lets any real record start
				// replace it. For example, a window of 10:00 to 12:00 and a record of 09:00 to
				// 11:00 give a window of 09:00 to 12:00.
				long startWindow = Long.MAX_VALUE;
				try {
					startWindow = timeWindow.getStartTime();
				} catch (IllegalTimeException e) {
				}

				try {
					if (start < startWindow) {
						timeWindow.setStartTime(start);
					}
				} catch (DataExchangeXmlException e) {
					throw passException(e);
				}
				// The fallback is Long.MIN_VALUE + 1 so that a missing record end, which is
				// Long.MIN_VALUE, still fails the greater-than test while any real end passes.
				long endWindow = Long.MIN_VALUE + 1;
				try {
					endWindow = timeWindow.getEndTime();
				} catch (IllegalTimeException e) {
				}
				try {
					if (end > endWindow) {
						timeWindow.setEndTime(end);
					}
				} catch (DataExchangeXmlException e) {
					throw passException(e);
				}
				MappingSet ms = currSet.getMappingSet();
				// A mapping is flagged when its data id for the realtime source equals the
				// record's DSS path, ignoring case. A DataExchangeXmlException, including one
				// rethrown by the inner block, is logged at FINER and the next mapping is tried.
				for (int i = 0; i < ms.size(); i++) {
					Mapping map = ms.get(i);
					try {
						String dataId = map.getMappedData(realtimeSource).getDataId();
						try {
							if (dssPath.equalsIgnoreCase(dataId)) {
								map.setExchangeData(true);
							}
						} catch (DataExchangeXmlException e) {
							throw passException(e);
						}
					} catch (DataExchangeXmlException e) {
						log.log(Level.FINER, "Error flagging mapping to be processed.", e);
					}
				}
				// The stored last update is one second past the record's write time; a write at
				// 12:00:00 stores 12:00:01.
				Timestamp ts = new Timestamp(time + 1000);

				try {
					// With no earlier last update, the first record sets it outright. lastTime
					// then keeps the raw write time so that later records compare against it.
					if (lastTime == null) {
						currSet.setLastUpdate(ts);
						lastTime = new Timestamp(time);
						continue;
					}
				} catch (DataExchangeXmlException e) {
					throw passException(e);
				}
				long lastTimeMs = lastTime.getTime();

				try {
					// After that, a record advances the last update only when its write time is
					// known and strictly newer than lastTime.
					if (time != Long.MIN_VALUE && ((time > lastTimeMs))) {
						currSet.setLastUpdate(ts);
						lastTime = new Timestamp(time);
						continue;
					}
				} catch (DataExchangeXmlException e) {
					throw passException(e);
				}
			}
		}
	}

	/**
	 * The manager is looked up with its Class object as the key, and a missing or wrong-typed
	 * value leaves dssManager unchanged.
	 */
	@Override
	public void initialize(Map<Object, Object> context) {
		super.initialize(context);
		Object dssMgr = context.get(DSSManager.class);
		if (dssMgr instanceof DSSManager) {
			dssManager = (DSSManager) dssMgr;
		}
	}

	public boolean isValid() {
		boolean valid = false;
		if (dssManager != null) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Returns its argument as is, so call sites can write throw passException(e).
	 */
	private static DataExchangeXmlException passException(DataExchangeXmlException e) {
		return e;
	}

}
