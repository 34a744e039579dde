package hec.dataexchange.services.engine;

import hec.csinterface.DSSManager;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.DataExchangeIoException;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbException;
import hec.db.TimeSeriesDao;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.login.LoginManager;
import hec.server.DSSManagerImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Stands in for the data exchange library's batch run: exchanges the mappings of one exchange set
 * over a time window, reading each time series from one data store and writing it to the other,
 * and counts what it did. DSS file stores are read and written through the DSS manager (from the
 * context, else the logged in one), database stores through the database's time series data
 * access (likewise); not logged in, the DSS files of this machine and the database the login setting
 * names.
 */
public class BatchProcess implements Callable<DataExchangeStatisticsModel>
{
	/** Minutes from the time series containers' base (31Dec1899 2400) to 01Jan1970 0000. */
	private static final long EPOCH_MINUTES = 25568L * 1440L;

	private final DataExchangeConfiguration _config;
	private final String _dataStoreId;
	private final String _setId;
	private final String _destinationId;
	private final long _startTime;
	private final long _endTime;
	private final boolean _flaggedOnly;
	private final boolean _changedOnly;
	private final Map<Object, Object> _context = new HashMap<Object, Object>();
	private DataExchangeStatisticsModel _statistics;

	/**
	 * @param config the configuration
	 * @param dataStoreId when not null, the set must be one that exchanges with this data store
	 * @param setId the exchange set
	 * @param destinationId the data store written to; the other side of the set is read. When
	 *        null, data store A is read and B written.
	 * @param startTime start of the time window, milliseconds
	 * @param endTime end of the time window, milliseconds
	 * @param flaggedOnly exchange only the mappings flagged to be exchanged
	 * @param changedOnly write only the values that differ from those at the destination
	 */
	public BatchProcess(DataExchangeConfiguration config, String dataStoreId, String setId, String destinationId,
		long startTime, long endTime, boolean flaggedOnly, boolean changedOnly)
	{
		_config = config;
		_dataStoreId = dataStoreId;
		_setId = setId;
		_destinationId = destinationId;
		_startTime = startTime;
		_endTime = endTime;
		_flaggedOnly = flaggedOnly;
		_changedOnly = changedOnly;
	}

	/**
	 * Adds the context's servers (a DSSManager, a DataAccessFactory under their classes) and time
	 * zone (under TimeZone.class) to those used.
	 */
	public void initialize(Map<Object, Object> context)
	{
		_context.putAll(context);
	}

	/**
	 * The statistics of the last run, or null before one.
	 */
	public DataExchangeStatisticsModel getStatistics()
	{
		return _statistics;
	}

	@Override
	public DataExchangeStatisticsModel call() throws DataExchangeIoException
	{
		DataExchangeSet set = _config.getDataExchangeSet(_dataStoreId, _setId);
		if (set == null)
		{
			throw new DataExchangeXmlException("No exchange set " + _setId + " in the configuration");
		}
		String sourceId = set.getDataStoreRefA().getId();
		String destinationId = set.getDataStoreRefB().getId();
		if (_destinationId != null && _destinationId.equalsIgnoreCase(sourceId))
		{
			sourceId = destinationId;
			destinationId = _destinationId;
		}
		else if (_destinationId != null && !_destinationId.equalsIgnoreCase(destinationId))
		{
			throw new DataExchangeXmlException("Exchange set " + _setId + " does not exchange with " + _destinationId);
		}
		DataStore source = store(sourceId);
		DataStore destination = store(destinationId);

		DataExchangeStatisticsModel statistics = new DataExchangeStatisticsModel(_setId);
		if (_context.get(TimeZone.class) instanceof TimeZone)
		{
			statistics.setTimeZone((TimeZone)_context.get(TimeZone.class));
		}
		statistics.setStartConfigTime(_startTime);
		statistics.setEndConfigTime(_endTime);
		_statistics = statistics;

		MappingSet mappings = set.getMappingSet();
		for (int i = 0; i < mappings.size(); i++)
		{
			Mapping mapping = mappings.get(i);
			if (_flaggedOnly && !mapping.isExchangeData())
			{
				continue;
			}
			String from = "mapping " + (i + 1);
			String to = "";
			int read = 0;
			try
			{
				MappedData in = mapping.getMappedData(sourceId);
				MappedData out = mapping.getMappedData(destinationId);
				from = in.getDataId();
				to = out.getDataId();
				DataSetTx data = read(source, in);
				read = data.getValues().length;
				if (_changedOnly)
				{
					data = changed(data, readOrNull(destination, out));
				}
				int written = write(destination, out, data);
				if (_flaggedOnly)
				{
					mapping.setExchangeData(false);
				}
				statistics.add(new DataExchangeStatisticsModel.Entry(from, to, read, written, null));
			}
			catch (DataExchangeIoException | RuntimeException e)
			{
				statistics.add(new DataExchangeStatisticsModel.Entry(from, to, read, 0, e.getMessage()));
			}
		}
		statistics.setRunEnd(System.currentTimeMillis());
		return statistics;
	}

	private DataStore store(String id)
	{
		DataStore store = _config.getDataStore(id);
		if (store == null)
		{
			throw new DataExchangeXmlException("No data store " + id + " in the configuration");
		}
		return store;
	}

	private DSSManager dssManager() throws DataExchangeIoException
	{
		Object manager = _context.get(DSSManager.class);
		if (!(manager instanceof DSSManager))
		{
			manager = LoginManager.getDssManager();
		}
		if (manager == null)
		{
			// not logged in: the DSS files of this machine, as the program's other starts reach them
			try
			{
				manager = new DSSManagerImpl(null);
			}
			catch (RemoteException e)
			{
				throw new DataExchangeIoException("No DSS manager to reach DSS files through", e);
			}
		}
		return (DSSManager)manager;
	}

	private DataAccessFactory database() throws DataExchangeIoException
	{
		Object factory = _context.get(DataAccessFactory.class);
		if (!(factory instanceof DataAccessFactory))
		{
			factory = LoginManager.getDataAccessFactory();
		}
		if (factory == null)
		{
			// not logged in: the database the login setting names, through its plug-in
			factory = LoginManager.getUnconnectedDataAccessFactory();
		}
		if (factory == null)
		{
			throw new DataExchangeIoException("No database connection to reach database time series through");
		}
		if (!((DataAccessFactory)factory).isConnected())
		{
			try
			{
				((DataAccessFactory)factory).connect();
			}
			catch (DbConnectionException e)
			{
				throw new DataExchangeIoException("Cannot connect to the database: " + e.getMessage(), e);
			}
		}
		return (DataAccessFactory)factory;
	}

	private static HecTime hecTime(long millis)
	{
		HecTime time = new HecTime();
		time.setTimeInMillis(millis);
		return time;
	}

	private DescriptionTx description(DataStore store, MappedData data)
	{
		String office = data instanceof Icwms_timeseries ? ((Icwms_timeseries)data).getOfficeId() : null;
		return new DescriptionTx(office != null ? office : store.getOfficeId(), data.getDataId());
	}

	private DataSetTx readOrNull(DataStore store, MappedData data)
	{
		try
		{
			return read(store, data);
		}
		catch (DataExchangeIoException | RuntimeException e)
		{
			return null;
		}
	}

	/**
	 * The time series of the mapped data in the time window.
	 */
	private DataSetTx read(DataStore store, MappedData data) throws DataExchangeIoException
	{
		if (store instanceof DataStoreFile)
		{
			DSSIdentifier id = new DSSIdentifier(((DataStoreFile)store).getDssFilePath(), data.getDataId());
			id.setStartTime(hecTime(_startTime));
			id.setEndTime(hecTime(_endTime));
			TimeSeriesContainer tsc;
			try
			{
				tsc = dssManager().readTS(id, true);
			}
			catch (Exception e)
			{
				throw new DataExchangeIoException("Cannot read " + data.getDataId() + ": " + e.getMessage(), e);
			}
			if (tsc == null)
			{
				throw new DataExchangeIoException("No data for " + data.getDataId());
			}
			int n = Math.min(tsc.numberValues, tsc.values == null ? 0 : tsc.values.length);
			long[] times = new long[n];
			double[] values = new double[n];
			int[] quality = new int[n];
			for (int i = 0; i < n; i++)
			{
				times[i] = (tsc.times[i] - EPOCH_MINUTES) * 60000L;
				values[i] = tsc.values[i];
				quality[i] = tsc.quality != null && tsc.quality.length > i ? tsc.quality[i] : 0;
			}
			String units = tsc.units != null ? tsc.units : data.getUnits();
			return new DssDataSetTx(times, values, new QualityTx(quality), units, tsc.type);
		}
		if (data instanceof Icwms_timeseries)
		{
			DataAccessFactory factory = database();
			Connection connection = null;
			try
			{
				connection = factory.getPooledConnection();
				TimeSeriesDao dao = factory.getDao(TimeSeriesDao.class, connection);
				DataSetTx dataSet = dao.retrieveDataSetTx(new DataSetTxTemplate(description(store, data), _startTime, _endTime));
				if (dataSet == null)
				{
					throw new DataExchangeIoException("No data for " + data.getDataId());
				}
				return dataSet;
			}
			catch (DbException | hec.data.tx.DataSetTxException2 e)
			{
				throw new DataExchangeIoException("Cannot read " + data.getDataId() + ": " + e.getMessage(), e);
			}
			finally
			{
				if (connection != null)
				{
					factory.closeConnection(connection, false);
				}
			}
		}
		throw new DataExchangeIoException("Data store " + store.getId() + " (" + store.getElementName()
			+ ") cannot be read here");
	}

	/**
	 * Writes the values to the mapped data and returns how many were written. DSS records are
	 * written as regular series from the first time.
	 */
	private int write(DataStore store, MappedData data, DataSetTx dataSet) throws DataExchangeIoException
	{
		long[] times = dataSet.getTimes();
		double[] values = dataSet.getValues();
		if (values.length == 0)
		{
			return 0;
		}
		if (store instanceof DataStoreFile)
		{
			// A regular series from the first time, with the units and data type of its source
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = ((DataStoreFile)store).getDssFilePath();
			tsc.fullName = data.getDataId();
			tsc.startTime = hecTime(times[0]).value();
			tsc.numberValues = values.length;
			tsc.values = values;
			tsc.units = dataSet.getUnits();
			tsc.type = DssDataSetTx.type(dataSet);
			int status;
			try
			{
				status = dssManager().write(tsc);
			}
			catch (Exception e)
			{
				throw new DataExchangeIoException("Cannot write " + data.getDataId() + ": " + e.getMessage(), e);
			}
			if (status != 0)
			{
				throw new DataExchangeIoException("Writing " + data.getDataId() + " failed with status " + status);
			}
			return values.length;
		}
		if (data instanceof Icwms_timeseries)
		{
			DataAccessFactory factory = database();
			Connection connection = null;
			try
			{
				connection = factory.getPooledConnection();
				TimeSeriesDao dao = factory.getDao(TimeSeriesDao.class, connection);
				String units = dataSet.getUnits() != null ? dataSet.getUnits() : data.getUnits();
				dao.storeTimeSeriesData(new DataSetTx(description(store, data), times, values, dataSet.getQualityTx(), units),
					0, false);
				dao.commitConnection();
				return values.length;
			}
			catch (DbException e)
			{
				throw new DataExchangeIoException("Cannot write " + data.getDataId() + ": " + e.getMessage(), e);
			}
			finally
			{
				if (connection != null)
				{
					factory.closeConnection(connection, true);
				}
			}
		}
		throw new DataExchangeIoException("Data store " + store.getId() + " (" + store.getElementName()
			+ ") cannot be written here");
	}

	/**
	 * The part of data from its first to its last value that the destination does not already hold
	 * at the same time; kept in one piece so that a regular series stays regular.
	 */
	private static DataSetTx changed(DataSetTx data, DataSetTx destination)
	{
		if (destination == null)
		{
			return data;
		}
		Map<Long, Double> held = new HashMap<Long, Double>();
		for (int i = 0; i < destination.getTimes().length; i++)
		{
			held.put(destination.getTimes()[i], destination.getValues()[i]);
		}
		long[] times = data.getTimes();
		double[] values = data.getValues();
		int first = -1;
		int last = -1;
		for (int i = 0; i < times.length; i++)
		{
			Double old = held.get(times[i]);
			if (old == null || Double.compare(old, values[i]) != 0)
			{
				if (first < 0)
				{
					first = i;
				}
				last = i;
			}
		}
		if (first < 0)
		{
			return new DataSetTx(data.getDescriptionTx(), new long[0], new double[0], new QualityTx(0), data.getUnits());
		}
		int[] quality = data.getQualityTx() == null ? new int[values.length] : data.getQualityTx().getIntQuality();
		DataSetTx part = new DataSetTx(data.getDescriptionTx(), Arrays.copyOfRange(times, first, last + 1),
			Arrays.copyOfRange(values, first, last + 1), new QualityTx(Arrays.copyOfRange(quality, first, last + 1)),
			data.getUnits());
		return data instanceof DssDataSetTx ? new DssDataSetTx(part.getTimes(), part.getValues(), part.getQualityTx(),
			part.getUnits(), ((DssDataSetTx)data)._type) : part;
	}

	/**
	 * The time series of a DSS record, with the record's data type (INST-VAL, PER-AVER, ...).
	 */
	private static class DssDataSetTx extends DataSetTx
	{
		private final String _type;

		DssDataSetTx(long[] times, double[] values, QualityTx quality, String units, String type)
		{
			super(null, times, values, quality, units);
			_type = type;
		}

		/**
		 * The DSS data type of a data set: that of its record, else the one its description names.
		 */
		static String type(DataSetTx dataSet)
		{
			if (dataSet instanceof DssDataSetTx)
			{
				return ((DssDataSetTx)dataSet)._type;
			}
			DescriptionTx description = dataSet.getDescriptionTx();
			return description == null ? null
				: DSSTimeSeries.getDSSType(description.getParameter(), description.getParameterType());
		}
	}
}
