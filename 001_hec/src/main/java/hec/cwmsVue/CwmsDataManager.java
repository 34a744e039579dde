/*
 * Switches one data manager between two stores. While a database access factory is set, connected
 * and not marked unavailable, the catalog, read, write, copy and delete paths use the database's
 * time series, keyed by time series id, with each id's office remembered from the last catalog
 * read. Otherwise every call falls through to the superclass's DSS file behavior. getCwmsCatalog
 * has to run after a database is set, because reads, writes and deletes look up each id's office
 * in the map it fills. Records moving between the stores are renamed by toPathname and
 * toTimeSeriesId, or by the user when default names are off.
 */
package hec.cwmsVue;

import hec.data.ValueDeleteSet;
import hec.data.location.LocationGroup;
import hec.data.meta.Catalog;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException2;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.data.tx.TsGroup;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.TimeSeriesDao;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.ListSelection;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.login.LoginManager;

import java.awt.Frame;
import java.sql.Connection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Data manager of the database browser: while it has a connected database (a DataAccessFactory) its records are
 * the time series of the database, listed by time series id and read, written and deleted through
 * the database; otherwise it works on a DSS file like any data manager. Records copied between the
 * two are renamed from time series ids to DSS pathnames and back, by default names or by names the
 * user gives.
 */
public class CwmsDataManager extends CombinedDataManager
{
	/** minutes from the containers' time base (31Dec1899 2400) to 01Jan1970 0000 */
	private static final long EPOCH_MINUTES = 25568L * 1440L;
	/** store rule handed to the database: replace all values in the window */
	private static final int STORE_RULE = 101;

	private final boolean _standAlone;
	private DataAccessFactory _factory = null;
	/**
	 * While true, isCwmsDb is false even with a connected factory; only setDataAccessFactory with
	 * a factory or forceCwmsDbOpened clears it.
	 */
	private boolean _dbiUnavailable = false;
	private Frame _parentFrame = null;
	/**
	 * The window read uses when the caller gives no defined start.
	 */
	private HecTime _defaultStart = null;
	private HecTime _defaultEnd = null;
	private boolean _useDefaultName = true;
	/** the time series ids of the database that pass the search filters, sorted */
	private final Vector<String> _tsIds = new Vector<String>();
	/** office of each time series id */
	private final Map<String, String> _offices = new HashMap<String, String>();
	/**
	 * A null or empty array in any of these filters imposes no limit.
	 */
	private String[] _officeFilter = null;
	private LocationGroup[] _locationGroupFilter = null;
	private TsGroup[] _tsGroupFilter = null;

	/**
	 * @param standAlone the program runs on its own, so the manager may log in itself when asked to
	 * open the database
	 */
	public CwmsDataManager(boolean standAlone)
	{
		super(false);
		_standAlone = standAlone;
	}

	public void setParentFrame(Frame frame)
	{
		_parentFrame = frame;
	}

	/**
	 * True while the manager works on a connected database.
	 */
	public boolean isCwmsDb()
	{
		// All three must hold, so a factory that has lost its connection sends every call back to
		// the DSS behavior.
		return _factory != null && !_dbiUnavailable && _factory.isConnected();
	}

	public DataAccessFactory getDataAccessFactory()
	{
		return _factory;
	}

	/**
	 * Makes the database the manager's records; null goes back to DSS files.
	 */
	public void setDataAccessFactory(DataAccessFactory factory) throws DbConnectionException
	{
		_factory = factory;
		// The ids and offices belonged to the previous store; they stay empty until getCwmsCatalog
		// runs again.
		_tsIds.clear();
		_offices.clear();
		if (factory != null)
		{
			if (!factory.isConnected())
			{
				// The flag is cleared only after connect returns, so a failed connect leaves it as
				// it was.
				factory.connect();
			}
			_dbiUnavailable = false;
		}
	}

	/**
	 * Marks the database as not reachable; the manager goes back to DSS files.
	 */
	public void setDbiUnavailable()
	{
		_dbiUnavailable = true;
		_tsIds.clear();
		_offices.clear();
	}

	/**
	 * Opens the database for a copy into it: connects a database set before or, for a stand-alone
	 * program, the one of the servers logged in to.
	 */
	public boolean forceCwmsDbOpened()
	{
		try
		{
			// Only a stand-alone program logs in here; the program name is passed when the parent
			// frame is a ListSelection, and null otherwise.
			if (_factory == null && _standAlone)
			{
				LoginManager.login(_parentFrame instanceof ListSelection ? ((ListSelection)_parentFrame).getProgramName() : null, null);
			}
			if (_factory == null)
			{
				_factory = LoginManager.getDataAccessFactory();
			}
			if (_factory != null && !_factory.isConnected())
			{
				_factory.connect();
			}
			_dbiUnavailable = false;
		}
		catch (DbConnectionException e)
		{
			// The failure is only logged at FINE; callers learn the outcome from the return value.
			Logger.getLogger(CwmsDataManager.class.getName()).log(Level.FINE, "Unable to open the database", e);
		}
		return isCwmsDb();
	}

	public void setDefaultTimeWindow(HecTime start, HecTime end)
	{
		_defaultStart = start == null ? null : new HecTime(start);
		_defaultEnd = end == null ? null : new HecTime(end);
	}

	/**
	 * Limits the catalog to the offices, location groups and time series groups given (null for
	 * no limit); applied at the next getCwmsCatalog.
	 */
	public void setSearchFilters(String[] offices, LocationGroup[] locationGroups, TsGroup[] tsGroups)
	{
		_officeFilter = offices;
		_locationGroupFilter = locationGroups;
		_tsGroupFilter = tsGroups;
	}

	/**
	 * Whether copied records keep default names (true) or the user names each one.
	 */
	public void setUseDefaultName(boolean useDefaultName)
	{
		_useDefaultName = useDefaultName;
	}

	/**
	 * Reads the time series catalog of the database, keeping the ids that pass the search filters.
	 *
	 * @return 0 when read, -1 when no database is open, -2 when the database could not be read
	 */
	public int getCwmsCatalog()
	{
		if (!isCwmsDb())
		{
			return -1;
		}
		Catalog catalog;
		try
		{
			catalog = _factory.getCatalogDao().getTimeSeriesCatalog();
		}
		catch (DbIoException | DbConnectionException e)
		{
			Logger.getLogger(CwmsDataManager.class.getName()).log(Level.WARNING, "Unable to read the time series catalog", e);
			return -2;
		}
		// Columns are looked up by name; without an office column the index is -1 and every id
		// gets a null office.
		int idColumn = catalog.getColumnIndex(DescriptionTxCatalogQuery.TIMESERIES_ID);
		int officeColumn = catalog.getColumnIndex(DescriptionTxCatalogQuery.OFFICE_ID);
		// The old list is cleared only after a successful read, so a failed read keeps the
		// previous ids.
		_tsIds.clear();
		_offices.clear();
		List rows = catalog.getRows();
		for (int i = 0; i < rows.size(); i++)
		{
			List row = (List)rows.get(i);
			String tsId = String.valueOf(row.get(idColumn));
			String office = officeColumn >= 0 ? String.valueOf(row.get(officeColumn)) : null;
			if (passesFilters(tsId, office))
			{
				_tsIds.add(tsId);
				_offices.put(tsId, office);
			}
		}
		// Case-insensitive order puts "abc.Flow..." before "B.Flow...", which a plain sort would
		// reverse.
		Collections.sort(_tsIds, String.CASE_INSENSITIVE_ORDER);
		return 0;
	}

	/**
	 * An id passes when it meets every filter that is set: its office matches one office ignoring
	 * case, its location is in one location group, and the id is in one time series group.
	 */
	private boolean passesFilters(String tsId, String office)
	{
		if (_officeFilter != null && _officeFilter.length > 0)
		{
			boolean found = false;
			for (String o : _officeFilter)
			{
				// equalsIgnoreCase(null) is false, so an id with no office fails any office
				// filter.
				found |= o.equalsIgnoreCase(office);
			}
			if (!found)
			{
				return false;
			}
		}
		if (_locationGroupFilter != null && _locationGroupFilter.length > 0)
		{
			// The location is the text before the first separator; with no separator, indexOf
			// gives -1, clamped to 0, so the location is the empty string.
			String location = tsId.substring(0, Math.max(tsId.indexOf(DescriptionTx.SEPARATOR), 0));
			boolean found = false;
			for (LocationGroup g : _locationGroupFilter)
			{
				found |= g.contains(location);
			}
			if (!found)
			{
				return false;
			}
		}
		if (_tsGroupFilter != null && _tsGroupFilter.length > 0)
		{
			boolean found = false;
			for (TsGroup g : _tsGroupFilter)
			{
				found |= g.contains(tsId);
			}
			return found;
		}
		return true;
	}

	/**
	 * Reads the catalog of the database again, after records were added or deleted.
	 */
	public void updateCatalogInDatabase()
	{
		if (isCwmsDb())
		{
			getCwmsCatalog();
		}
	}

	@Override
	public Vector getCatalog()
	{
		if (isCwmsDb())
		{
			// A new vector is returned, so callers cannot change _tsIds.
			return new Vector<String>(_tsIds);
		}
		return super.getCatalog();
	}

	@Override
	public String DSSFileName()
	{
		// The database URL stands in for the file name when one is available.
		if (isCwmsDb() && _factory.getDbConnection() != null && _factory.getDbConnection().getDatabaseUrl() != null)
		{
			return _factory.getDbConnection().getDatabaseUrl();
		}
		return super.DSSFileName();
	}

	/**
	 * A DSS file given to the manager takes the place of the database, until the database is set
	 * again.
	 */
	@Override
	public void setDSSFileName(String fileName)
	{
		if (isCwmsDb())
		{
			// Marking the database unavailable makes isCwmsDb false, so the DSS file named next is
			// the one used.
			setDbiUnavailable();
		}
		super.setDSSFileName(fileName);
	}

	@Override
	public boolean fileOpened()
	{
		return isCwmsDb() || super.fileOpened();
	}

	/**
	 * The office comes from the last catalog read; an id missing from it gets a null office.
	 */
	private DescriptionTx description(String tsId)
	{
		return new DescriptionTx(_offices.get(tsId), tsId);
	}

	/**
	 * Reads a time series of the database within the window (the default window when none is
	 * given).
	 */
	@Override
	public DataContainer read(String pathname, HecTime start, HecTime end)
	{
		if (!isCwmsDb())
		{
			return super.read(pathname, start, end);
		}
		// An undefined start means no window was given: both ends come from the default window,
		// even if an end was passed.
		if (start == null || !start.isDefined())
		{
			start = _defaultStart;
			end = _defaultEnd;
		}
		// With neither a given nor a default window, nothing is read and null is returned.
		if (start == null || end == null || !start.isDefined() || !end.isDefined())
		{
			return null;
		}
		Connection conn = null;
		try
		{
			DataSetTxTemplate template = new DataSetTxTemplate(description(pathname), start.getTimeInMillis(), end.getTimeInMillis());
			conn = _factory.getPooledConnection();
			TimeSeriesDao dao = _factory.getDao(TimeSeriesDao.class, conn);
			DataSetTx dataSet = dao.retrieveDataSetTx(template);
			if (dataSet == null)
			{
				return null;
			}
			TimeSeriesContainer tsc = dataSet.getTimeSeriesContainer();
			// The container is labeled with the database URL and the manager's time zone, so it
			// looks like a record of this manager.
			tsc.fileName = DSSFileName();
			tsc.timeZoneID = _timeZone.getID();
			tsc.timeZoneRawOffset = _timeZone.getRawOffset();
			// Start and end are taken from the first and last times; an empty series keeps the
			// values the container came with.
			if (tsc.numberValues > 0)
			{
				tsc.startTime = tsc.times[0];
				tsc.endTime = tsc.times[tsc.numberValues - 1];
			}
			return tsc;
		}
		catch (DbIoException | DbConnectionException | DataSetTxException2 | RuntimeException e)
		{
			Logger.getLogger(CwmsDataManager.class.getName()).log(Level.FINE, "Unable to read " + pathname, e);
			return null;
		}
		finally
		{
			if (conn != null)
			{
				_factory.closeConnection(conn, false);
			}
		}
	}

	/**
	 * Stores a time series in the database; a record named by a DSS pathname is stored under a
	 * time series id made from it (or given by the user).
	 */
	@Override
	public int write(DataContainer container)
	{
		if (!isCwmsDb())
		{
			return super.write(container);
		}
		if (!(container instanceof TimeSeriesContainer))
		{
			return -1;
		}
		TimeSeriesContainer tsc = (TimeSeriesContainer)container;
		String tsId = tsc.fullName;
		// A name starting with "/" is a DSS pathname and is renamed to a time series id:
		// /BASIN/LOC/FLOW//1HOUR/OBS/ of type PER-AVER becomes LOC.FLOW.Ave.1Hour.1Hour.OBS. A
		// canceled rename returns -10 with nothing stored.
		if (tsId.startsWith("/"))
		{
			tsId = chooseName(tsId, toTimeSeriesId(tsc), "time series id");
			if (tsId == null)
			{
				return -10;
			}
		}
		Connection conn = null;
		try
		{
			long[] times = new long[tsc.numberValues];
			double[] values = new double[tsc.numberValues];
			for (int i = 0; i < tsc.numberValues; i++)
			{
				// Container times are minutes from the time base, so subtracting EPOCH_MINUTES and
				// scaling by 60000 gives epoch milliseconds: EPOCH_MINUTES + 60 becomes 3600000,
				// one hour after 01Jan1970 0000.
				times[i] = (tsc.times[i] - EPOCH_MINUTES) * 60000L;
				values[i] = tsc.values[i];
			}
			QualityTx quality = null;
			if (tsc.quality != null)
			{
				// Quality is cut to numberValues entries so it lines up with the times and values.
				int[] q = new int[tsc.numberValues];
				System.arraycopy(tsc.quality, 0, q, 0, q.length);
				quality = new QualityTx(q);
			}
			DataSetTx dataSet = new DataSetTx(description(tsId), times, values, quality, tsc.units);
			conn = _factory.getPooledConnection();
			TimeSeriesDao dao = _factory.getDao(TimeSeriesDao.class, conn);
			dao.storeTimeSeriesData(dataSet, STORE_RULE, false);
			// Committed before the finally block hands the connection back.
			dao.commitConnection();
			return 0;
		}
		catch (DbIoException | DbConnectionException | RuntimeException e)
		{
			Logger.getLogger(CwmsDataManager.class.getName()).log(Level.WARNING, "Unable to store " + tsId, e);
			return -1;
		}
		finally
		{
			if (conn != null)
			{
				_factory.closeConnection(conn, true);
			}
		}
	}

	/**
	 * Copies records into the target; from the database into a DSS file the time series ids become
	 * pathnames (default names or names the user gives).
	 */
	@Override
	public int copyRecordsFrom(CombinedDataManager target, String targetName, Vector pathnames)
	{
		// The superclass handles the copy unless this manager is on a database and the target is
		// not itself a connected database manager.
		if (!isCwmsDb() || target == null || (target instanceof CwmsDataManager && ((CwmsDataManager)target).isCwmsDb()))
		{
			return super.copyRecordsFrom(target, targetName, pathnames);
		}
		if (!target.fileOpened())
		{
			return -1;
		}
		int copied = 0;
		for (Object pathname : pathnames)
		{
			// A null window makes each read use the default window; anything not read as a time
			// series is skipped and not counted.
			DataContainer record = read(pathname.toString(), null, null);
			if (!(record instanceof TimeSeriesContainer))
			{
				continue;
			}
			String name = chooseName(record.fullName, toPathname((TimeSeriesContainer)record), "DSS pathname");
			if (name == null)
			{
				// Cancelling a rename stops the whole copy: the count so far is returned, or -10
				// when nothing has been copied yet.
				return copied > 0 ? copied : -10;
			}
			record.fullName = name;
			record.fileName = target.DSSFileName();
			if (target.write(record) == 0)
			{
				copied++;
			}
		}
		// For example, three pathnames with no successful write give -1, while an empty list gives
		// 0.
		return copied == 0 && !pathnames.isEmpty() ? -1 : copied;
	}

	/**
	 * The default name, or the name the user gives when not using default names; null when the
	 * user cancels.
	 */
	private String chooseName(String from, String defaultName, String kind)
	{
		if (_useDefaultName)
		{
			return defaultName;
		}
		Object name = JOptionPane.showInputDialog(_parentFrame, "New " + kind + " for " + from + ":", "Rename",
			JOptionPane.QUESTION_MESSAGE, null, null, defaultName);
		// A cancel or a blank answer gives null; any other answer is trimmed.
		return name == null || name.toString().trim().isEmpty() ? null : name.toString().trim();
	}

	/**
	 * Default pathname of a time series id Location.Parameter.Type.Interval.Duration.Version:
	 * //Location/Parameter//INTERVAL/Version/, an irregular interval "~1Day" giving "IR-DAY".
	 */
	public static String toPathname(TimeSeriesContainer tsc)
	{
		// Splitting with limit -1 keeps empty trailing parts, so only exactly six parts are
		// converted; any other name comes back unchanged. For example, LOC.FLOW.Inst.1Hour.0.Raw
		// gives //LOC/FLOW//1HOUR/Raw/.
		String[] parts = tsc.fullName.split("\\" + DescriptionTx.SEPARATOR, -1);
		if (parts.length != 6)
		{
			return tsc.fullName;
		}
		String interval = parts[3].toUpperCase();
		if (interval.startsWith("~"))
		{
			// "~1Day" is upper-cased to "~1DAY", loses the "~" and then its leading digits, giving
			// "IR-DAY".
			interval = "IR-" + interval.substring(1).replaceAll("^[0-9]+", "");
		}
		return "//" + parts[0] + "/" + parts[1] + "//" + interval + "/" + parts[5] + "/";
	}

	/**
	 * Default time series id of a DSS record /A/B/C/D/E/F/: B.C.Type.E.Duration.F, the type and
	 * duration following the record's data type (instantaneous values have duration 0).
	 */
	static String toTimeSeriesId(TimeSeriesContainer tsc)
	{
		// Splitting keeps the leading and trailing empty parts, so "/A/B/C/D/E/F/" gives 8
		// entries, with A at index 1; shorter names come back unchanged.
		String[] parts = tsc.fullName.split("/", -1);
		if (parts.length < 8)
		{
			return tsc.fullName;
		}
		String interval = parts[5];
		if (interval.toUpperCase().startsWith("IR-"))
		{
			// "IR-DAY" becomes "~1Day".
			interval = "~1" + capitalize(interval.substring(3));
		}
		else
		{
			interval = capitalize(interval);
		}
		String dataType = tsc.type == null ? "" : tsc.type.toUpperCase();
		String type;
		if (dataType.startsWith("PER-AVER"))
		{
			type = "Ave";
		}
		else if (dataType.startsWith("PER-CUM"))
		{
			type = "Total";
		}
		else if (dataType.startsWith("PER-MAX"))
		{
			type = "Max";
		}
		else if (dataType.startsWith("PER-MIN"))
		{
			type = "Min";
		}
		else
		{
			type = "Inst";
		}
		// Instantaneous values get duration "0"; any other type uses the interval without "~", so
		// "~1Day" gives "1Day".
		String duration = type.equals("Inst") ? "0" : interval.replace("~", "");
		// An empty F part gives version "Raw".
		String version = parts[6].isEmpty() ? "Raw" : parts[6];
		return parts[2] + "." + parts[3] + "." + type + "." + interval + "." + duration + "." + version;
	}

	/**
	 * "1HOUR" gives "1Hour".
	 */
	private static String capitalize(String interval)
	{
		StringBuilder text = new StringBuilder();
		boolean first = true;
		for (char c : interval.toCharArray())
		{
			// Only the first letter is upper-cased and later letters are lower-cased; digits and
			// other characters pass through, so "15MIN" gives "15Min".
			if (Character.isLetter(c))
			{
				text.append(first ? Character.toUpperCase(c) : Character.toLowerCase(c));
				first = false;
			}
			else
			{
				text.append(c);
			}
		}
		return text.toString();
	}

	/**
	 * Deletes the values of the time series within the window, or all their values when the
	 * window is null.
	 *
	 * @return the number of time series changed
	 */
	public int delete(Vector tsIds, HecTime start, HecTime end)
	{
		if (!isCwmsDb())
		{
			// On a DSS file only whole records are deleted; asking for a window there gives -1.
			return start == null ? super.delete(tsIds) : -1;
		}
		// A null end is replaced by the extreme date on its side, so a null window covers every
		// value.
		Date from = start == null ? new Date(Long.MIN_VALUE) : new Date(start.getTimeInMillis());
		Date to = end == null ? new Date(Long.MAX_VALUE) : new Date(end.getTimeInMillis());
		// Ids are grouped by office in order of first appearance, because deleteValues deletes one
		// office's map at a time.
		Map<String, Map> byOffice = new LinkedHashMap<String, Map>();
		for (Object id : tsIds)
		{
			String tsId = id.toString();
			ValueDeleteSet set = new ValueDeleteSet();
			set.addTimeWindow(from, true, to, true);
			String office = _offices.get(tsId);
			Map valuesMap = byOffice.get(office);
			if (valuesMap == null)
			{
				valuesMap = new LinkedHashMap();
				byOffice.put(office, valuesMap);
			}
			valuesMap.put(description(tsId), set);
		}
		return deleteValues(byOffice);
	}

	/**
	 * Deletes values, given for each office as a map of time series description to the values to
	 * delete.
	 *
	 * @return the number of time series changed, or -1 when the database could not be changed
	 */
	int deleteValues(Map<String, Map> valuesByOffice)
	{
		Connection conn = null;
		int count = 0;
		try
		{
			conn = _factory.getPooledConnection();
			TimeSeriesDao dao = _factory.getDao(TimeSeriesDao.class, conn);
			for (Map.Entry<String, Map> entry : valuesByOffice.entrySet())
			{
				dao.deleteTimeSeriesValues(_factory, entry.getKey(), entry.getValue(), TimeSeriesDao.OverrideProtection.False);
				// The count grows by the number of series in the office's map once that office's
				// delete returns.
				count += entry.getValue().size();
			}
			dao.commitConnection();
			return count;
		}
		catch (DbIoException | DbConnectionException e)
		{
			Logger.getLogger(CwmsDataManager.class.getName()).log(Level.WARNING, "Unable to delete values", e);
			// If some offices were processed before the failure, their count is returned;
			// otherwise -1.
			return count > 0 ? count : -1;
		}
		finally
		{
			if (conn != null)
			{
				_factory.closeConnection(conn, true);
			}
		}
	}

	/**
	 * The office of a time series id of the catalog, null when not known.
	 */
	String getOfficeId(String tsId)
	{
		return _offices.get(tsId);
	}
}
