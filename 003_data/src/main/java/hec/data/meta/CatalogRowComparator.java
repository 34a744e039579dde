/*
 * Builds its ordering once, from the catalog's order-by or, when that has no columns, from all
 * column names. It then compares rows as lists through that ordering.
 */
package hec.data.meta;

import java.util.Comparator;
import java.util.List;

/**
 * Compares the rows of a catalog in the catalog's order: by its order-by columns, or by all its
 * columns in turn when it has none.
 */
public class CatalogRowComparator implements Comparator<Object> {
	private final Comparator<Object> _comparator;

	public CatalogRowComparator(Catalog catalog) {
		OrderBy orderBy = catalog.getOrderBy();
		if (orderBy == null || orderBy._orderByColumns.length == 0) {
			orderBy = new OrderBy(catalog.getColumnNames());
		}
		_comparator = orderBy.getComparator(catalog.getColumnNames());
	}

	@Override
	public int compare(Object row1, Object row2) {
		// A row that is not a List throws ClassCastException here.
		return _comparator.compare((List) row1, (List) row2);
	}
}
