package hec.data.meta;

import java.sql.SQLException;

/**
 * RdbCatalog description used for queries: table, columns, visibility, distinct flag, conditional and order by.
 * 
 */
public class CatalogTemplate implements SqlQuery, MetaCatalogQuery {

	/**
	 * The field names of the copy constructor, Catalog and OrderBy all rely on this layout, so
	 * renaming a field touches each of them.
	 */
	String _table;
	String[] _columnNames;
	String[] _columnNameHeaders = null;
	boolean[] _visible;
	boolean _distinct;
	int _numVisibleColumns = 0;
	Conditional _conditional;
	OrderBy _orderBy;

	/**
	 * This returns null if the meta-catalog constants fail the order-by check in the constructor.
	 * Callers must handle null.
	 */
	public static CatalogTemplate getMetaCatalogTemplate() {
		try {
			return new CatalogTemplate("RT_META_CATALOG", META_CATALOG_COLUMNS, META_CATALOG_VISIBLE_COLUMNS, false, null, META_CATALOG_ORDER_BY);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getColumnNames() {
		return _columnNames;
	}

	public String[] getColumnNameHeaders() {
		return _columnNameHeaders;
	}

	public int getColumnIndex(String column) {
		if (_columnNames == null || column == null) {
			return -1;
		}
		for (int i = 0; i < _columnNames.length; i++) {
			// The column null test repeats the guard above. Entries that are null in the array are
			// skipped.
			if (_columnNames[i] != null && column != null) {
				if (_columnNames[i].equalsIgnoreCase(column)) {
					return i;
				}
			}
		}

		return -1;
	}

	public OrderBy getOrderBy() {
		return _orderBy;
	}

	public boolean[] getVisibleColumns() {
		return _visible;
	}

	public boolean getDistinct() {
		return _distinct;
	}

	public Conditional getConditional() {
		return _conditional;
	}

	public void setConditional(Conditional conditional) {
		_conditional = conditional;
	}

	/**
	 * An existing conditional is wrapped as (office = officeId) AND the old conditional, so the
	 * office filter is always applied on top.
	 */
	public void addOfficeIdConditional(String officeId, String column) {
		ConditionalLeaf officeLeaf = new ConditionalLeaf(column, "=", officeId);
		if (_conditional != null) {
			ConditionalNode node = new ConditionalNode(officeLeaf, "AND", _conditional);
			_conditional = node;
		}
		else {
			_conditional = officeLeaf;
		}
	}

	public CatalogTemplate(CatalogTemplate catTemp) {
		// The copy constructor needs catTemp's table, column names and visibility array to be
		// non-null. The header array may be null.
		_table = new String(catTemp._table);
		_columnNames = new String[catTemp._columnNames.length];
		System.arraycopy(catTemp._columnNames, 0, _columnNames, 0, catTemp._columnNames.length);
		if (catTemp._columnNameHeaders != null) {
			_columnNameHeaders = new String[catTemp._columnNameHeaders.length];
			System.arraycopy(catTemp._columnNameHeaders, 0, _columnNameHeaders, 0, catTemp._columnNameHeaders.length);
		}

		_visible = new boolean[catTemp._visible.length];
		System.arraycopy(catTemp._visible, 0, _visible, 0, catTemp._visible.length);
		_distinct = catTemp._distinct;
		// If cloning fails, the copy has no conditional, so it selects rows without the filter.
		try {
			if (catTemp._conditional != null) {
				_conditional = (Conditional) catTemp._conditional.clone();
			}
		}
		catch (Exception e) {
			System.out.println("Error cloning Conditional");
			e.printStackTrace();
		}
		// The order-by is always rebuilt through OrderBy's copy constructor, even when the
		// source's order-by is null.
		_orderBy = new OrderBy(catTemp._orderBy);
		_numVisibleColumns = catTemp._numVisibleColumns;
	}

	/**
	 * Table is the table to query from.
	 * 
	 * @param table
	 *           the table to query
	 * @param columns
	 *           the columns names to select and show
	 * @param cols
	 *           which columns are visible
	 * @param distinct
	 *           whether only distinct rows are selected
	 * @param cond
	 *           the conditional rows have to meet, may be null
	 * @param ordBy
	 *           the order by, may be null
	 * @throws SQLException
	 *            if the order by columns are not among the columns
	 */
	public CatalogTemplate(String table, String[] columns, boolean[] cols, boolean distinct, Conditional cond, OrderBy ordBy) throws SQLException {
		_table = table;
		_columnNames = columns;
		_visible = cols;
		_distinct = distinct;

		// The visible array is kept as it was passed in, without being copied. The count is
		// computed once, so later changes to the array do not update it.
		for (int i = 0; i < _visible.length; i++) {
			if (_visible[i]) {
				_numVisibleColumns++;
			}
		}

		_conditional = cond;
		_orderBy = ordBy;
		// the order by col must be in the display columns for the
		// catalog to be alittle sane. its weird but makes it easier later on
		if (_orderBy != null) {
			// Order-by columns must be among the selected columns, so ordering can run on query
			// results that contain only those columns.
			if (!containsColumns(_orderBy._orderByColumns)) {
				throw new SQLException("CatalogTemplate does not contain OrderBy columns.");
			}
		}
	}

	/**
	 * Table is the table to query from.
	 * <p>
	 * The column headers are the display headers.
	 * 
	 * @param table
	 *           the table to query
	 * @param columnNames
	 *           the columns names to select and show
	 * @param columnNameHeaders
	 *           display headers for the columns
	 * @param cols
	 *           which columns are visible
	 * @param distinct
	 *           whether only distinct rows are selected
	 * @param cond
	 *           the conditional rows have to meet, may be null
	 * @param ordBy
	 *           the order by, may be null
	 * @throws SQLException
	 *            if the order by columns are not among the columns
	 */
	public CatalogTemplate(String table, String[] columnNames, String[] columnNameHeaders, boolean[] cols, boolean distinct, Conditional cond, OrderBy ordBy) throws SQLException {
		_table = table;
		_columnNames = columnNames;
		_columnNameHeaders = columnNameHeaders;
		_visible = cols;
		_distinct = distinct;

		for (int i = 0; i < _visible.length; i++) {
			if (_visible[i]) {
				_numVisibleColumns++;
			}
		}

		_conditional = cond;
		_orderBy = ordBy;
		// the order by col must be in the display columns for the
		// catalog to be alittle sane. its weird but makes it easier later on
		if (_orderBy != null) {
			if (!containsColumns(_orderBy._orderByColumns)) {
				throw new SQLException("CatalogTemplate does not contain OrderBy columns.");
			}
		}
	}

	public String getTable() {
		return _table;
	}

	public boolean isDistinct() {
		return _distinct;
	}

	public boolean containsColumns(String[] columns) {
		boolean contains = true;
		// Matching ignores case. An empty columns array returns true.
		for (int i = 0; i < columns.length; i++) {
			boolean found = false;
			for (int j = 0; j < _columnNames.length; j++) {
				if (columns[i].equalsIgnoreCase(_columnNames[j])) {
					found = true;
					break;
				}
			}
			if (!found) { // if this returns false once just get out.
				return false;
			}
		}
		return contains;
	}

	public boolean isMetaCatalogTemplate() {
		if (_table.equalsIgnoreCase("RT_META_CATALOG")) {
			return true;
		}
		return false;
	}

	/**
	 * Convenience method returning the number of columns of this catalog.
	 * 
	 * @return
	 */
	public int getNumColumns() {
		return _columnNames.length;
	}

	/**
	 * Configures a SQL query to retrieve the column data represented by this catalog.
	 * 
	 * @return a SQL query to retrieve the column data represented by this catalog.
	 */
	@Override
	public String buildSqlQuery() {
		StringBuffer buf = new StringBuffer();

		buildSqlQuery(buf);
		return buf.toString();
	}

	@Override
	public StringBuffer buildSqlQuery(StringBuffer buf) {
		buf.append("SELECT");
		buf.append(" ");

		if (_distinct) {
			buf.append("DISTINCT");
			buf.append(" ");
		}

		for (int i = 0; i < _columnNames.length; i++) {
			buf.append(_columnNames[i]);
			buf.append(", ");
		}

		// This removes the trailing ", ". With no columns, it would cut "SELECT " instead, so at
		// least one column is needed.
		buf.setLength(buf.length() - 2);
		buf.append(" ");
		buf.append("FROM");
		buf.append(" ");
		buf.append(_table);

		if (_conditional != null) {
			buf.append(" ");
			buf.append("WHERE");
			buf.append(" ");
			// The conditional and order-by add their own text straight into the same buffer, with
			// no escaping done here.
			_conditional.buildSqlQuery(buf);
		}
		if (_orderBy != null) {
			buf.append(" ");
			_orderBy.buildSqlQuery(buf);
		}

		return buf;
	}
}
