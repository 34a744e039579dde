/*
 * Sorts rows held as lists by named columns, and writes the matching SQL ORDER BY clause. Each
 * comparator matches names to row positions once, ignoring case, and then compares rows key by
 * key.
 */
package hec.data.meta;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The columns rows are sorted by, each ascending; values compare as text ignoring case, nulls
 * first.
 */
public class OrderBy implements SqlQuery {
	String[] _orderByColumns;

	public OrderBy(String[] columns) {
		// Copied, so later changes to the caller's array do not change the order.
		_orderByColumns = columns == null ? new String[0] : columns.clone();
	}

	/**
	 * A copy of the columns of another order by; a null one gives an order by with no columns.
	 */
	public OrderBy(OrderBy orderBy) {
		this(orderBy == null ? null : orderBy._orderByColumns);
	}

	/**
	 * Sorts the rows in place.
	 * @param columnNames the names of the rows' columns
	 */
	public void order(String[] columnNames, List rows) {
		Collections.sort(rows, getComparator(columnNames));
	}

	/**
	 * @return a comparator of rows with the given column names in this order; columns not among
	 * the names are skipped
	 */
	Comparator<Object> getComparator(String[] columnNames) {
		// A column that is not found keeps -1 and is skipped, so an order by with no known columns
		// treats all rows as equal.
		final int[] indexes = new int[_orderByColumns.length];
		for (int i = 0; i < _orderByColumns.length; i++) {
			indexes[i] = -1;
			for (int k = 0; k < columnNames.length; k++) {
				if (_orderByColumns[i].equalsIgnoreCase(columnNames[k])) {
					indexes[i] = k;
					break;
				}
			}
		}
		return new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				List r1 = (List) o1;
				List r2 = (List) o2;
				for (int index : indexes) {
					if (index < 0) {
						continue;
					}
					int cmp = compareValues(r1.get(index), r2.get(index));
					if (cmp != 0) {
						return cmp;
					}
				}
				// All keys are equal; Collections.sort is stable, so such rows keep their order.
				return 0;
			}
		};
	}

	static int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null) {
			// Null sorts before any value: (null, "a") gives -1 and ("a", null) gives 1.
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		// Values compare as text, so "10" sorts before "9".
		return v1.toString().compareToIgnoreCase(v2.toString());
	}

	@Override
	public String buildSqlQuery() {
		return buildSqlQuery(new StringBuffer()).toString();
	}

	/**
	 * Writes "ORDER BY column, ..."; with no columns nothing is written.
	 */
	@Override
	public StringBuffer buildSqlQuery(StringBuffer buf) {
		if (_orderByColumns.length == 0) {
			return buf;
		}
		buf.append("ORDER BY ");
		for (int i = 0; i < _orderByColumns.length; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(_orderByColumns[i]);
		}
		return buf;
	}
}
