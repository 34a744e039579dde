/*
 * Maps rows of the time series description catalog to and from DescriptionTx objects and answers
 * privilege checks on them. The column names, their positions and the display settings are fixed
 * constants shared by every method. COLUMNS gives the row order, the *_IDX constants index into
 * it, and the converters write and read values in that same order. getCatalogTemplate builds the
 * query template from these constants, and convertToDescription turns a fetched row back into a
 * DescriptionTx. getOfficeId and convertToUppercaseKeyedMap build on that conversion, and
 * privileges are an integer bit mask tested by canRead, canWrite and canReadWrite.
 */
package hec.data.meta;

import hec.data.IntervalOffset;
import hec.data.tx.DescriptionTx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalog query over the time series description catalog.
 */
public class DescriptionTxCatalogQuery extends CatalogQuery {

	public static final String CATALOG = "cwms_cat.cat_ts_desc";
	public static final String OFFICE_ID = "db_office_id";
	public static final String BASE_LOCATION_ID = "base_location_id";
	public static final String TIMESERIES_ID = "cwms_ts_id";
	public static final String INTERVAL_UTC_OFFSET = "interval_utc_offset";
	public static final String LOCAL_REGULAR_TIMEZONE = "lrts_timezone";
	public static final String ACTIVE_FLAG = "ts_active_flag";
	
	public static final String USER_PRIVILEGES = "user_privileges";

	public static final String TIMESERIES_ID_HEADER = "Time Series ID";
	/**
	 * Positions of each column within COLUMNS and within every row passed to convertToDescription;
	 * they must stay in step with the COLUMNS order.
	 */
	private static final int OFFICE_ID_IDX = 0;
	private static final int BASE_LOCATION_ID_IDX = 1;
	private static final int TIMESERIES_ID_IDX = 2;
	private static final int INTERVAL_UTC_OFFSET_IDX = 3;

	private static final int LOCAL_REGULAR_TIMEZONE_IDX = 4;
	private static final int ACTIVE_FLAG_IDX = 5;
	private static final int USER_PRIVILEGES_IDX = 6;
	private static final int USER_PRIVILEGE_R = 2;
	/**
	 * Both the read bit (4) and the write bit (2) set; canReadWrite tests for exactly these bits.
	 */
	private static final int USER_PRIVILEGE_RW = 6;

	public static final String[] COLUMNS = {

			OFFICE_ID,
			BASE_LOCATION_ID,
			TIMESERIES_ID,
			INTERVAL_UTC_OFFSET,
			LOCAL_REGULAR_TIMEZONE,
			ACTIVE_FLAG,
			USER_PRIVILEGES,
	};

	public static final String[] COLUMN_HEADERS = { "", "", TIMESERIES_ID_HEADER,

	};

	/**
	 * Rows are sorted by base location, then time series id, then interval offset.
	 */
	public static final String[] ORDER_BY_STRING_ARRAY = {

			BASE_LOCATION_ID, TIMESERIES_ID, INTERVAL_UTC_OFFSET };

	public static final OrderBy ORDER_BY = new OrderBy(ORDER_BY_STRING_ARRAY);

	/**
	 * Only the time series id column is shown; the other columns are still fetched and are read
	 * back by convertToDescription.
	 */
	public static final boolean[] VISIBLE_COLUMNS = { false, // OFFICE_ID_IDX
			false, // BASE_LOCATION_ID_IDX
			true, // TIMESERIES_ID_IDX
			false, // INTERVAL_UTC_OFFSET_IDX
			false, // LOCAL_REGULAR_TIMEZONE_IDX
			false, // ACTIVE_FLAG_IDX

	false }; // USER_PRIVILEGES_IDX

	/**
	 * Returns 6, which passes canRead, canWrite and canReadWrite.
	 */
	public static int getDefaultPrivilege() {
		return USER_PRIVILEGE_RW;
	}

	public static CatalogTemplate getDescriptionTxCatalogTemplate() {

		CatalogTemplate catalogTemplate;
		try {
			// A new template is built on every call; if construction throws SQLException the trace
			// is printed and null is returned, so callers must handle a null template.
			catalogTemplate = new CatalogTemplate(CATALOG, COLUMNS, COLUMN_HEADERS, VISIBLE_COLUMNS, false, null,
					ORDER_BY);
		} catch (SQLException e) {
			catalogTemplate = null;
			e.printStackTrace();
		}
		return catalogTemplate;
	}

	/**
	 * Values are added in COLUMNS order; the offset comes from getUtcIntervalOffsetInMinutes as a
	 * plain number and the active flag is written as "T" or "F".
	 */
	public static List convertToTablePanelList(DescriptionTx descriptionTx) {
		List outList = new ArrayList(COLUMNS.length);
		outList.add(descriptionTx.getOfficeId());
		outList.add(descriptionTx.getLocationID().getBaseLocation());
		outList.add(descriptionTx.toString());
		outList.add(descriptionTx.getUtcIntervalOffsetInMinutes()+"");
		outList.add(descriptionTx.getLocalRegularTimeZoneString());
		outList.add(descriptionTx.getActive()?"T":"F");
		outList.add(Integer.toString(descriptionTx.getUserPrivilege()));
		return outList;
		
	}
	/**
	 * Same column order as convertToTablePanelList, but the offset is formatted by IntervalOffset and
	 * the active flag is written as "true"/"false".
	 */
	public static List convertToList(DescriptionTx descriptionTx) {
		List outList = new ArrayList(COLUMNS.length);
		outList.add(descriptionTx.getOfficeId());
		outList.add(descriptionTx.getLocationID().getBaseLocation());
		outList.add(descriptionTx.toString());
		outList.add(IntervalOffset.getIntervalOffsetString(descriptionTx.getUtcIntervalOffset()));
		outList.add(descriptionTx.getLocalRegularTimeZoneString());
		outList.add(Boolean.toString(descriptionTx.getActive()));
		outList.add(Integer.toString(descriptionTx.getUserPrivilege()));
		return outList;
		
	}
	public static DescriptionTx convertToDescription(List<String> catalogListRow) {
		DescriptionTx ref = null;
		// A row of any length other than the seven catalog columns is rejected with null before
		// any parsing.
		if (catalogListRow.size() != COLUMNS.length) {
			return null;
		}
		try {

			// The base location column is not read; the object is built from the office and time
			// series id alone, and the remaining columns are then applied to it.
			String officeId = catalogListRow.get(OFFICE_ID_IDX);
			String tsIdStr = catalogListRow.get(TIMESERIES_ID_IDX);
			String intervalOffsetStr = catalogListRow.get(INTERVAL_UTC_OFFSET_IDX);
			String localRegularTimeZone = catalogListRow.get(LOCAL_REGULAR_TIMEZONE_IDX);
			String activeFlag = catalogListRow.get(ACTIVE_FLAG_IDX);

			String userPrivilegesStr = catalogListRow.get(USER_PRIVILEGES_IDX);

			DescriptionTx descriptionRef = new DescriptionTx(officeId, tsIdStr);
			// Example: "-5" becomes -300, while Integer.MIN_VALUE or MAX_VALUE pass through
			// unchanged, since multiplying them by 60 would overflow.
			int utcIntervalOffset = Integer.parseInt(intervalOffsetStr);
			// scale by 60, leaving the MIN_VALUE/MAX_VALUE sentinels unchanged
			utcIntervalOffset = utcIntervalOffset == Integer.MIN_VALUE || utcIntervalOffset == Integer.MAX_VALUE?
					utcIntervalOffset : utcIntervalOffset*60;
			descriptionRef.setUtcIntervalOffset(utcIntervalOffset);
			descriptionRef.setLocalRegularTimeZone(localRegularTimeZone);
			descriptionRef.setActive(Boolean.parseBoolean(activeFlag));

			descriptionRef.setUserPrivilege( Integer.parseInt(userPrivilegesStr));
			
			return descriptionRef;
		} catch (Exception ex) {
			// Any failure, such as a non-numeric offset or privilege string, is printed to
			// standard output and the method returns null.
			StringBuffer sb = new StringBuffer();
			sb.append("Error building Time Series Identifier from Catalog row. Identifier is: ");
			sb.append(catalogListRow.toString());
			sb.append(".\nError is: " + ex.getMessage());
			System.out.println(sb.toString());
		}
		return ref;
	}
	
	/**
	 * An unparsable string such as "" or "rw" counts as no privilege and yields false; the same
	 * holds for canRead and canReadWrite below.
	 */
	public static boolean canWrite(String privileges){
		try{
			int privilegesInt = Integer.parseInt(privileges);
			return canWrite(privilegesInt);
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	
	public static boolean canRead(String privileges){
		try{
			int privilegesInt = Integer.parseInt(privileges);
			return canRead(privilegesInt);
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	public static boolean canReadWrite(String privileges){
		try{
			int privilegesInt = Integer.parseInt(privileges);
			return canReadWrite(privilegesInt);
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	/**
	 * Worked values: 6 and 4 pass, 2 fails.
	 */
	public static boolean canRead(int privileges) {
		return (privileges & 4) == 4;
	}

	/**
	 * Worked values: 6 and 2 pass, 4 fails.
	 */
	public static boolean canWrite(int privileges) {
		return (privileges & 2) == 2;
	}

	/**
	 * Both bits must be set: 6 or 7 pass, while 4 or 2 alone fail.
	 */
	public static boolean canReadWrite(int privileges) {
		return (privileges & USER_PRIVILEGE_RW) == USER_PRIVILEGE_RW;
	}

	@Override
	public CatalogTemplate getCatalogTemplate() {
		return getDescriptionTxCatalogTemplate();
	}

	/**
	 * An office id already on descriptionTx wins; the catalog is searched only when that id is
	 * null or empty.
	 */
	public static String getOfficeId(Catalog catalog, DescriptionTx descriptionTx) {
		String officeId = null;
		
		if (descriptionTx.getOfficeId() != null && descriptionTx.getOfficeId().length() > 0) {
			officeId =  descriptionTx.getOfficeId();
		}
		if (officeId == null){
			// Without all seven columns the rows could not be converted, so null is returned.
			if (!catalog.containsColumns(COLUMNS)) {
				return officeId;
			}
		// Linear scan in which rows that fail to convert are skipped; the first row equal to
		// descriptionTx by DescriptionTx.equals supplies the office, and null is returned if none
		// matches.
		for (int i = 0; i < catalog.size(); i++) {

			List<String> catalogListRow = catalog.getRow(i);

			DescriptionTx crt = convertToDescription(catalogListRow);

			if (crt != null) {
				if (crt.equals(descriptionTx)) {
					officeId = crt.getOfficeId();
					break;
				}
			}
		}
		}
		return officeId;
	}

	/**
	 * Builds a lookup keyed by the upper-cased identifier string, so callers must upper-case their
	 * key before get. A null list gives an empty map, and null or unconvertible rows are skipped.
	 * When two rows differ only by case, the later one replaces the earlier.
	 */
	public static Map<String, DescriptionTx> convertToUppercaseKeyedMap(List<List<String>> names) {
		Map<String, DescriptionTx> nameMap = new HashMap <String, DescriptionTx>();
		if (names != null) {

			for (List<String> catalogListRow : names) {
				if (catalogListRow != null) {
					DescriptionTx timeSeriesIdentifier = convertToDescription(catalogListRow);
					if (timeSeriesIdentifier != null) {
						String key = timeSeriesIdentifier.toString();
						nameMap.put(key.toUpperCase(), timeSeriesIdentifier);
					}
				}
			}
		}
		return nameMap;
	}
	
}
