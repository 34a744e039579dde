package hec.db.jdbc;

import hec.data.ValueDeleteSet;
import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.data.cwmsRating.io.RatingContainer;
import hec.data.location.LocationCategoryMap;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.data.tx.TsCategoryMap;
import hec.db.CatalogDao;
import hec.db.CwmsRatingDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.SecurityDao;
import hec.db.TimeSeriesDao;
import hec.lang.Const;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the data access objects of the database plug-in: reads and writes the tables of
 * JdbcDataAccessFactory.SCHEMA on one connection, every value as a statement parameter. Ids and
 * offices match without regard to case; a description without an office matches any office.
 */
class JdbcDao implements TimeSeriesDao, CatalogDao, SecurityDao, CwmsRatingDao
{
	/** store rule: the values stored replace all values of their time window */
	static final int REPLACE_ALL = 101;
	/** the earliest and latest times a time window is held to */
	private static final long FIRST_TIME = -62135596800000L;
	private static final long LAST_TIME = 253402300799999L;

	private static final String FIND_TS = "SELECT ts_code, office_id, ts_id, units, privileges FROM ts"
		+ " WHERE UPPER(ts_id) = UPPER(?) AND UPPER(office_id) = UPPER(COALESCE(?, office_id)) ORDER BY office_id";

	private final DbConnection _dbConnection;
	private final Connection _connection;

	JdbcDao(DbConnection dbConnection, Connection connection)
	{
		_dbConnection = dbConnection;
		_connection = connection;
	}

	private static OffsetDateTime time(long millis)
	{
		long t = millis == Long.MIN_VALUE ? FIRST_TIME : Math.max(FIRST_TIME, Math.min(LAST_TIME, millis));
		return OffsetDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneOffset.UTC);
	}

	/**
	 * The code of the description's time series, its office, units and privileges set on the
	 * description; null when there is none.
	 */
	private Long find(DescriptionTx description) throws SQLException
	{
		try (PreparedStatement ps = _connection.prepareStatement(FIND_TS))
		{
			ps.setString(1, description.toString());
			ps.setString(2, description.getOfficeId());
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
				{
					return null;
				}
				description.setOfficeId(rs.getString(2));
				description.setUserPrivilege(rs.getInt(5));
				return rs.getLong(1);
			}
		}
	}

	private String units(long tsCode) throws SQLException
	{
		try (PreparedStatement ps = _connection.prepareStatement("SELECT units FROM ts WHERE ts_code = ?"))
		{
			ps.setLong(1, tsCode);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	@Override
	public DataSetTx retrieveDataSetTx(DataSetTxTemplate template) throws DbIoException
	{
		DescriptionTx description = template.getDescriptionTx();
		try
		{
			Long tsCode = find(description);
			if (tsCode == null)
			{
				throw new DbNoDataFoundException("No time series " + description + " in the database");
			}
			List<long[]> rows = new ArrayList<long[]>();
			List<Double> values = new ArrayList<Double>();
			try (PreparedStatement ps = _connection.prepareStatement("SELECT date_time, num_value, quality_code FROM ts_values"
				+ " WHERE ts_code = ? AND date_time BETWEEN ? AND ? ORDER BY date_time"))
			{
				ps.setLong(1, tsCode);
				ps.setObject(2, time(template.getStartTime()));
				ps.setObject(3, time(template.getEndTime() == Long.MIN_VALUE ? LAST_TIME : template.getEndTime()));
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
					{
						double value = rs.getDouble(2);
						values.add(rs.wasNull() ? Const.UNDEFINED_DOUBLE : value);
						rows.add(new long[] {rs.getObject(1, OffsetDateTime.class).toInstant().toEpochMilli(), rs.getInt(3)});
					}
				}
			}
			long[] times = new long[rows.size()];
			double[] v = new double[rows.size()];
			int[] quality = new int[rows.size()];
			for (int i = 0; i < times.length; i++)
			{
				times[i] = rows.get(i)[0];
				quality[i] = (int)rows.get(i)[1];
				v[i] = values.get(i);
			}
			DataSetTx dataSet = new DataSetTx(description, times, v, new QualityTx(quality), units(tsCode));
			dataSet.setStartTime(template.getStartTime());
			dataSet.setEndTime(template.getEndTime());
			return dataSet;
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to read " + description + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Stores the values, making the time series when it is new (in the session office when the
	 * description names none). REPLACE_ALL first deletes the values of the data set's window.
	 */
	@Override
	public void storeTimeSeriesData(DataSetTx dataSetTx, int storeRule, boolean overrideProtection) throws DbIoException
	{
		DescriptionTx description = dataSetTx.getDescriptionTx();
		try
		{
			Long tsCode = find(description);
			if (tsCode == null)
			{
				String office = description.getOfficeId() != null ? description.getOfficeId() : _dbConnection.getSessionOfficeId();
				if (office == null)
				{
					throw new DbIoException("No office to store the new time series " + description + " in");
				}
				try (PreparedStatement ps = _connection.prepareStatement("INSERT INTO ts (office_id, ts_id, units) VALUES (?, ?, ?)"))
				{
					ps.setString(1, office);
					ps.setString(2, description.toString());
					ps.setString(3, dataSetTx.getUnits());
					ps.executeUpdate();
				}
				tsCode = find(description);
			}
			long[] times = dataSetTx.getTimes();
			if (storeRule == REPLACE_ALL && times.length > 0)
			{
				deleteValues(tsCode, times[0], ">=", times[times.length - 1], "<=");
			}
			double[] values = dataSetTx.getValues();
			int[] quality = dataSetTx.getQualityTx() == null ? null : dataSetTx.getQualityTx().getIntQuality();
			try (PreparedStatement ps = _connection.prepareStatement("MERGE INTO ts_values (ts_code, date_time, num_value, quality_code)"
				+ " KEY (ts_code, date_time) VALUES (?, ?, ?, ?)"))
			{
				for (int i = 0; i < times.length; i++)
				{
					ps.setLong(1, tsCode);
					ps.setObject(2, time(times[i]));
					if (Const.isDefined(values[i]) && !Double.isNaN(values[i]))
					{
						ps.setDouble(3, values[i]);
					}
					else
					{
						ps.setNull(3, Types.DOUBLE);
					}
					ps.setInt(4, quality == null ? 0 : quality[i]);
					ps.addBatch();
				}
				ps.executeBatch();
			}
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to store " + description + ": " + e.getMessage(), e);
		}
	}

	private void deleteValues(long tsCode, long start, String startOp, long end, String endOp) throws SQLException
	{
		try (PreparedStatement ps = _connection.prepareStatement("DELETE FROM ts_values WHERE ts_code = ? AND date_time "
			+ startOp + " ? AND date_time " + endOp + " ?"))
		{
			ps.setLong(1, tsCode);
			ps.setObject(2, time(start));
			ps.setObject(3, time(end));
			ps.executeUpdate();
		}
	}

	/**
	 * Deletes the values of each time series of the map (descriptions of the office) within the
	 * time windows of its ValueDeleteSet.
	 */
	@Override
	public void deleteTimeSeriesValues(DataAccessFactory factory, String officeId, Map valuesMap,
		OverrideProtection overrideProtection) throws DbIoException
	{
		for (Object entry : valuesMap.entrySet())
		{
			DescriptionTx description = new DescriptionTx((DescriptionTx)((Map.Entry)entry).getKey());
			if (officeId != null)
			{
				description.setOfficeId(officeId);
			}
			try
			{
				Long tsCode = find(description);
				if (tsCode == null)
				{
					throw new DbNoDataFoundException("No time series " + description + " in the database");
				}
				for (ValueDeleteSet.TimeWindow w : ((ValueDeleteSet)((Map.Entry)entry).getValue()).getTimeWindows())
				{
					deleteValues(tsCode, w.getStart().getTime(), w.isStartInclusive() ? ">=" : ">", w.getEnd().getTime(),
						w.isEndInclusive() ? "<=" : "<");
				}
			}
			catch (SQLException e)
			{
				throw new DbIoException("Unable to delete values of " + description + ": " + e.getMessage(), e);
			}
		}
	}

	@Override
	public void commitConnection() throws DbIoException
	{
		try
		{
			_connection.commit();
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to commit: " + e.getMessage(), e);
		}
	}

	@Override
	public Catalog getTimeSeriesCatalog() throws DbIoException
	{
		return getTimeSeriesCatalog("*", null, null, null, null, null);
	}

	/**
	 * Patterns take * for any text and ? for one character; the part patterns match the parts of
	 * the id.
	 */
	@Override
	public Catalog getTimeSeriesCatalog(String timeSeriesId, String officeId, String locationId, String parameterId,
		String intervalId, String versionId) throws DbIoException
	{
		String[] partPatterns = {locationId, parameterId, null, intervalId, null, versionId};
		List rows = new ArrayList();
		try (PreparedStatement ps = _connection.prepareStatement("SELECT office_id, ts_id, privileges FROM ts"
			+ " WHERE UPPER(ts_id) LIKE UPPER(?) AND UPPER(office_id) LIKE UPPER(?) ORDER BY ts_id"))
		{
			ps.setString(1, like(timeSeriesId));
			ps.setString(2, like(officeId));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String[] parts = rs.getString(2).split("\\.", -1);
					boolean match = true;
					for (int i = 0; i < partPatterns.length && i < parts.length; i++)
					{
						match &= partPatterns[i] == null || parts[i].toUpperCase().matches(like(partPatterns[i])
							.toUpperCase().replace(".", "\\.").replace("%", ".*").replace("_", "."));
					}
					if (match)
					{
						DescriptionTx description = new DescriptionTx(rs.getString(1), rs.getString(2));
						description.setUserPrivilege(rs.getInt(3));
						rows.add(DescriptionTxCatalogQuery.convertToTablePanelList(description));
					}
				}
			}
			return new Catalog(DescriptionTxCatalogQuery.getDescriptionTxCatalogTemplate(), rows);
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to read the time series catalog: " + e.getMessage(), e);
		}
	}

	private static String like(String pattern)
	{
		return pattern == null ? "%" : pattern.replace('*', '%').replace('?', '_');
	}

	@Override
	public Catalog getTsGroupCatalog(String officeId) throws DbIoException
	{
		return groupCatalog("ts_groups", "ts_id", new String[] {TsCategoryMap.OFFICE_ID, TsCategoryMap.CATEGORY_ID,
			TsCategoryMap.GROUP_ID, TsCategoryMap.TIMESERIES_ID}, officeId);
	}

	@Override
	public Catalog getLocationGroupCatalog(String officeId) throws DbIoException
	{
		return groupCatalog("location_groups", "location_id", new String[] {LocationCategoryMap.OFFICE_ID,
			LocationCategoryMap.CATEGORY_ID, LocationCategoryMap.GROUP_ID, LocationCategoryMap.LOCATION_ID}, officeId);
	}

	/**
	 * A row a member of a group: office, category, group and member.
	 */
	private Catalog groupCatalog(String table, String member, String[] columns, String officeId) throws DbIoException
	{
		List rows = new ArrayList();
		try (PreparedStatement ps = _connection.prepareStatement("SELECT office_id, category_id, group_id, " + member
			+ " FROM " + table + " WHERE UPPER(office_id) LIKE UPPER(?) ORDER BY category_id, group_id, " + member))
		{
			ps.setString(1, like(officeId));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					List<String> row = new ArrayList<String>();
					for (int i = 1; i <= columns.length; i++)
					{
						row.add(rs.getString(i));
					}
					rows.add(row);
				}
			}
			return new Catalog(new CatalogTemplate(table, columns, new boolean[] {false, true, true, true}, false, null, null), rows);
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to read the " + table + " catalog: " + e.getMessage(), e);
		}
	}

	@Override
	public UserPrivilegeGroups getAssignedUserPrivilegeGroups(String user, String officeId) throws DbIoException
	{
		UserPrivilegeGroups groups = new UserPrivilegeGroups();
		try (PreparedStatement ps = _connection.prepareStatement("SELECT office_id, group_id FROM user_groups"
			+ " WHERE UPPER(user_id) = UPPER(?) AND UPPER(office_id) LIKE UPPER(?)"))
		{
			ps.setString(1, user);
			ps.setString(2, like(officeId));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					groups.addGroup(rs.getString(1), rs.getString(2));
				}
			}
			return groups;
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to read the privilege groups of " + user + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Stores the points of a table rating, one row a point.
	 */
	@Override
	public void storeRating(AbstractRatingContainer rating, boolean replaceExisting) throws DbIoException
	{
		if (!(rating instanceof RatingContainer))
		{
			throw new DbIoException("Only table ratings can be stored, not " + rating.b);
		}
		RatingContainer table = (RatingContainer)rating;
		String office = rating.a == null || rating.a.contains("*") ? _dbConnection.getSessionOfficeId() : rating.a;
		try
		{
			try (PreparedStatement ps = _connection.prepareStatement("DELETE FROM av_rating_values WHERE UPPER(office_id) = UPPER(?)"
				+ " AND UPPER(rating_id) = UPPER(?) AND effective_date = ?"))
			{
				ps.setString(1, office);
				ps.setString(2, rating.b);
				ps.setTimestamp(3, new Timestamp(rating.e));
				if (ps.executeUpdate() > 0 && !replaceExisting)
				{
					throw new DbIoException("Rating " + rating.b + " of " + new Timestamp(rating.e) + " is already stored");
				}
			}
			try (PreparedStatement ps = _connection.prepareStatement("INSERT INTO av_rating_values (office_id, rating_id,"
				+ " effective_date, ind_value, dep_value, note) VALUES (?, ?, ?, ?, ?, ?)"))
			{
				for (int i = 0; i < table.indValues.length; i++)
				{
					ps.setString(1, office);
					ps.setString(2, rating.b);
					ps.setTimestamp(3, new Timestamp(rating.e));
					ps.setDouble(4, table.indValues[i]);
					ps.setDouble(5, table.depValues[i]);
					ps.setString(6, table.notes.length > i ? table.notes[i] : null);
					ps.addBatch();
				}
				ps.executeBatch();
			}
		}
		catch (SQLException e)
		{
			throw new DbIoException("Unable to store the rating " + rating.b + ": " + e.getMessage(), e);
		}
	}
}
