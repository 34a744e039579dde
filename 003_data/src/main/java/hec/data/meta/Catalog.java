package hec.data.meta;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rma.util.IntVector;

/**
 * Represents an RdbCatalog in memory.
 * 
 */
public class Catalog extends CatalogTemplate implements SqlQuery {

	/**
	 * Rows are raw Lists of column values, in the same order as the column names. Until reOrder
	 * runs, they are kept in the order in which they were added or set.
	 */
	List _rows;
	boolean _needToReOrder = false;

	/**
	 * Catalogs built by executeQuery. Adds, removes and single-row updates are passed on to them,
	 * so the same row List may sit in several catalogs.
	 */
	HashSet _childCatalogs = new HashSet();

	/**
	 * Listeners are held weakly, so registering one never keeps it alive. Entries whose referent
	 * has been collected are skipped when events fire and dropped by removeListener.
	 */
	private List<WeakReference<CatalogListener>> listenerList = new ArrayList<WeakReference<CatalogListener>>();

	// THIS SHOULD BE AN UNSORTED LIST
	// SO THAT MULTIPLE CATALOG TEMPLATES CAN SHARE THE
	// SAME QUERY.
	// THE PROBLEM IS THAT MULTIPLE CATALOGS USE THIS LIST
	// CONCURRENTLY.
	public Catalog(CatalogTemplate catTemp, List rows) {
		super(catTemp);
		_rows = rows;

	}

	public void addListener(CatalogListener cl) {
		WeakReference<CatalogListener> wr = new WeakReference<CatalogListener>(cl);
		listenerList.add(wr);
	}

	public void removeListener(CatalogListener cl) {
		List removeRefs = new ArrayList();
		for (WeakReference<CatalogListener> we : listenerList) {
			CatalogListener myListener = we.get();
			// A collected referent and the given listener are both dropped here, so this call also
			// prunes dead entries.
			if (myListener == null || myListener == cl) {
				removeRefs.add(we);
			}
		}
		listenerList.removeAll(removeRefs);
	}

	/**
	 * Sets the row to the new row. <br>
	 * Does not maintain column order.
	 * 
	 * @param newRow
	 */
	public synchronized void set(List oldRow, List newRow) {
		update(oldRow, newRow);
	}

	/**
	 * The row goes in at position i with no column-count or conditional check, and it is not
	 * passed on to child catalogs.
	 */
	public synchronized void set(int i, List l) {
		_rows.set(i, l);
		fireRowUpdated(this, i, i);
	}

	/**
	 * Get the index of the row.
	 * 
	 * @param row
	 * @return
	 */
	public synchronized int getRowIndex(List row) {
		// Any add or update leaves the rows unsorted, so the order-by is applied before the index
		// is looked up.
		if (_needToReOrder) {
			reOrder();
		}
		return _rows.indexOf(row);
	}

	/**
	 * Gets an unmodifiable view of the row that you request
	 * 
	 * @param row
	 * @return null if row &lt; 0 or row &gt;= numrows.
	 */
	public synchronized List getRow(int row) {
		// The bounds are checked before reOrder runs. An index that was valid before sorting still
		// refers to whatever row sits there after sorting.
		if (row < 0 || row >= _rows.size()) {
			return null;
		}
		if (_needToReOrder) {
			reOrder();
		}
		return Collections.unmodifiableList((List) _rows.get(row));
	}

	public synchronized int size() {
		// A null row list counts as an empty catalog here, but the other methods would fail on it.
		if (_rows == null) {
			return 0;
		}
		return _rows.size();
	}

	public synchronized List getRows() {
		return Collections.unmodifiableList(_rows);
	}

	/**
	 * Adds all the rows in catalog that this catalog accepts.
	 * 
	 * @param catalog
	 */
	public void merge(Catalog catalog) {
		List rows = catalog.getRows();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			List row = (List) iter.next();
			add(row);
		}
	}

	/**
	 * This row should be a member of this catalog.
	 * 
	 * @param l
	 */
	public synchronized boolean add(List l) {
		boolean b = false;
		// A row of the wrong width, or one that fails this catalog's conditional, is ignored and
		// false is returned. The same rule then applies again in each child.
		if (l.size() == getNumColumns()) { // only if same number of columns.
			Conditional cond = getConditional();
			if (cond == null || cond.evaluate(getColumnNames(), l)) { // If it's == null, just add it. If this catalog has a conditional, add only if
																						// the row meets the conditional.
				_rows.add(l);

				// The loop runs over a snapshot, because a child's listeners could change this set
				// while it is being walked.
				for (Object ref : _childCatalogs.toArray()) {
					Catalog child = (Catalog) ((WeakReference) ref).get();
					if (child == null) {
						_childCatalogs.remove(ref);
					} else {
						child.add(projectRow(child, l));
					}
				}

				// The index reported is the append position, taken before any reOrder moves the
				// row.
				fireRowAdded(this, _rows.size() - 1);
				b = true;
			}
		}
		return b;
	}

	private List projectRow(Catalog child, List row) {
		String[] childCols = child.getColumnNames();
		String[] myCols = getColumnNames();
		List projected = new ArrayList(childCols.length);
		for (int i = 0; i < childCols.length; i++) {
			for (int j = 0; j < myCols.length; j++) {
				if (childCols[i].equalsIgnoreCase(myCols[j])) {
					projected.add(row.get(j));
					break;
				}
			}
		}
		return projected;
	}

	/**
	 * most likely used with update and remove to know if this catalog even contains the row that is about to be removed or updated.
	 */
	public boolean contains(List row, boolean b) {
		boolean contains = false;
		if (row.size() == getNumColumns()) {
			// Every row is compared with the comparator, so the answer does not depend on the
			// order of the rows. The flag argument is not used.
			Comparator c = new CatalogRowComparator(this);
			for (Object r : _rows.toArray()) {
				if (c.compare(r, row) == 0) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

	/**
	 * Removes every row whose value at column columnRemovalIndex equals (ignoring case) the value of row at rowValIndex.
	 * 
	 * @param rowValIndex
	 * @param columnRemovalIndex
	 * @param row
	 * @return true if at least one row was removed
	 */
	public synchronized boolean remove(int rowValIndex, int columnRemovalIndex, List row) {
		if ((rowValIndex < 0) || (rowValIndex >= row.size())) {
			return false;
		}
		if ((columnRemovalIndex < 0) || (columnRemovalIndex >= this.getNumColumns())) {
			return false;
		}
		// Values are matched by toString ignoring case, so 1 and "1", or "Abc" and "ABC", count as
		// equal.
		String value = row.get(rowValIndex).toString();
		List removeRows = new ArrayList();
		for (int j = 0; j < _rows.size(); j++) {
			List myRow = (List) _rows.get(j);
			String myCol = myRow.get(columnRemovalIndex).toString();
			if (value.equalsIgnoreCase(myCol)) {
				removeRows.add(myRow);
			}
		}
		if (removeRows.size() < 1) {
			return false;
		}
		// The matches are collected first and then removed, so removing rows does not shift the
		// indices of the scan.
		for (int i = 0; i < removeRows.size(); i++) {
			remove((List) removeRows.get(i));
		}
		return true;
	}

	public synchronized boolean remove(List l) {
		boolean b = false;
		if (l.size() == getNumColumns()) {
			// indexOf and remove use List.equals, so the first row with equal contents is removed
			// even if it is a different object.
			int index = _rows.indexOf(l);
			if (index == -1) {
				return b;
			}

			if (_rows.remove(l)) {
				for (Object ref : _childCatalogs.toArray()) {
					Catalog child = (Catalog) ((WeakReference) ref).get();
					if (child == null) {
						_childCatalogs.remove(ref);
					} else {
						child.remove(projectRow(child, l));
					}
				}
				fireRowRemoved(this, index);
				b = true;
			}
		}
		return b;
	}

	/**
	 * The old row and new row must both have the catalog's number of columns, otherwise nothing is changed.
	 * 
	 * The old row should exist somewhere in the rows. If it doesn't then the new row is thrown away.
	 * 
	 * @param oldRow
	 * @param newRow
	 */
	public synchronized boolean update(List oldRow, List newRow) {
		boolean b = false;
		if (oldRow.size() == getNumColumns() && newRow.size() == getNumColumns()) {
			// Only the first equal row is replaced. Children receive the same old and new rows and
			// look them up again themselves.
			int index = _rows.indexOf(oldRow);
			if (index != -1) {
				_rows.set(index, newRow);
				for (Object ref : _childCatalogs.toArray()) {
					Catalog child = (Catalog) ((WeakReference) ref).get();
					if (child == null) {
						_childCatalogs.remove(ref);
					} else {
						child.update(projectRow(child, oldRow), projectRow(child, newRow));
					}
				}

				fireRowUpdated(this, index, index);
				b = true;
			}
		}

		return b;
	}

	/**
	 * Every row whose value at column removalColIndex equals (ignoring case) the value of oldRow at removalValueIndex gets that column replaced by the value
	 * of newRow at removalValueIndex. The old row and new row must have the same size.
	 * 
	 * @param oldRow
	 * @param newRow
	 * @param removalValueIndex
	 * @param removalColIndex
	 * @return true if at least one row was updated
	 */
	public synchronized boolean update(List oldRow, List newRow, int removalValueIndex, int removalColIndex) {
		// This bulk update changes only this catalog, not its children.
		if (oldRow.size() != newRow.size()) {
			return false;
		}
		if ((removalValueIndex < 0) || (removalValueIndex >= oldRow.size())) {
			return false;
		}
		if ((removalColIndex < 0) || (removalColIndex >= this.getNumColumns())) {
			return false;
		}
		String value = oldRow.get(removalValueIndex).toString();
		// The replacement is taken from newRow at the value index, not at the column index. For
		// example, with value index 2 and column index 0, newRow.get(2) is written into column 0.
		Object replaceValue = newRow.get(removalValueIndex);

		IntVector updatedRowIndicies = new IntVector();
		for (int oldValIndex = 0; oldValIndex < _rows.size(); oldValIndex++) {
			List myRow = (List) _rows.get(oldValIndex);
			String oldCol = myRow.get(removalColIndex).toString();
			if (value.equalsIgnoreCase(oldCol)) {
				// The replacement goes into a fresh copy of the row, so the old List, which may be
				// shared with child catalogs, is left unchanged.
				List temp = new ArrayList(myRow.size());
				temp.addAll(myRow);
				temp.set(removalColIndex, replaceValue);
				_rows.set(oldValIndex, temp);
				updatedRowIndicies.add(oldValIndex);
			}
		}
		if (updatedRowIndicies.size() > 0) {
			int[] rowIndicies = updatedRowIndicies.toArray();
			// The indices are gathered in ascending order already. The event covers the whole span
			// from the lowest to the highest index, including any rows in between that did not
			// change.
			java.util.Arrays.sort(rowIndicies);
			fireRowUpdated(this, rowIndicies[0], rowIndicies[rowIndicies.length - 1]);
			return true;
		}
		return false;
	}

	// ASSMUING IN MEMORY CATALOG
	public synchronized Catalog executeQuery(CatalogTemplate catTemp) throws SQLException {
		if (!getTable().equalsIgnoreCase(catTemp.getTable())) {
			throw new SQLException("Catalog Table (" + getTable() + ") is different than QueryTemplate Table (" + catTemp.getTable() + ").");
		}

		if (!containsColumns(catTemp.getColumnNames())) {
			throw new SQLException("Catalog does not contain queried columns. " + Arrays.toString(catTemp.getColumnNames()));
		}

		if (catTemp.getConditional() != null) {
			if (!containsColumns(catTemp.getConditional().getColumns())) {
				throw new SQLException("Catalog does not contain the conditional columns: " + catTemp.getConditional().getColumns());
			}
		}
		List filteredList = new ArrayList();
		// queriedCols maps each queried column to its position in this catalog, and -1 means no
		// match. The checks above ensure that every queried column has a match.
		int cols = catTemp.getColumnNames().length;
		HashSet<List> set = null;
		if (catTemp.isDistinct()) {
			set = new HashSet<List>();
		}
		int[] queriedCols = new int[cols];
		java.util.Arrays.fill(queriedCols, -1);
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < getColumnNames().length; j++) {
				if (catTemp.getColumnNames()[i].equalsIgnoreCase(getColumnNames()[j])) {
					queriedCols[i] = j;
					break;
				}
			}
		}
		for (int row = 0; row < _rows.size(); row++) {
			List oldRow = (List) _rows.get(row);
			// The conditional is given this catalog's column names together with the full source
			// row.
			if (catTemp.getConditional() != null) { // row is evaluate by the conditional set to the catatog template
				if (!catTemp.getConditional().evaluate(getColumnNames(), oldRow)) {
					continue;
				}
			}

			List newRow = new ArrayList(cols);
			for (int i = 0; i < queriedCols.length; i++) {
				if(queriedCols[i] == -1){
					continue;
				}
				newRow.add(oldRow.get(queriedCols[i]));
			}
			// With distinct set, the first occurrence of each projected row is kept and later rows
			// with equal contents are dropped.
			if (set != null) {
				if (set.add(newRow)) {
					filteredList.add(newRow);
				}
			}
			else {
				filteredList.add(newRow);
			}
		}
		if (catTemp.getOrderBy() != null) {
			catTemp.getOrderBy().order(catTemp.getColumnNames(), filteredList);
		}
		Catalog rdbCat = new Catalog(catTemp, filteredList);
		// The child is registered so that later add, remove and update calls flow into it. The set
		// holds it weakly, so it is dropped once no one else refers to it.
		_childCatalogs.add(new WeakReference(rdbCat));
		return rdbCat;
	}

	protected void fireRowRemoved(Object source, int index) {
		List<WeakReference<CatalogListener>> targets = new ArrayList<WeakReference<CatalogListener>>(listenerList);
		for (WeakReference<CatalogListener> wr : targets) {
			CatalogListener listener = wr.get();

			if (listener != null) {
				listener.dataRemoved(index);
			}
		}
	}

	protected void fireRowUpdated(Object source, int rowMin, int rowMax) {
		// Any update marks the rows as unsorted, so the next indexed read sorts them again.
		_needToReOrder = true;
		List<WeakReference<CatalogListener>> targets = new ArrayList<WeakReference<CatalogListener>>(listenerList);
		for (WeakReference<CatalogListener> wr : targets) {
			CatalogListener listener = wr.get();
			if (listener != null) {
				listener.dataUpdated(rowMin, rowMax);
			}
		}
	}

	protected void fireRowAdded(Object source, int index) {
		_needToReOrder = true;
		List<WeakReference<CatalogListener>> targets = new ArrayList<WeakReference<CatalogListener>>(listenerList);
		for (WeakReference<CatalogListener> wr : targets) {
			CatalogListener listener = wr.get();
			if (listener != null) {
				listener.dataAdded(index);
			}
		}
	}

	private void fireDataChanged() {
		List<WeakReference<CatalogListener>> targets = new ArrayList<WeakReference<CatalogListener>>(listenerList);
		for (WeakReference<CatalogListener> wr : targets) {
			CatalogListener listener = wr.get();
			if (listener != null) {
				listener.dataChanged();
			}
		}
	}

	/**
	 * The rows are sorted in place. Listeners hear dataChanged only if an order-by exists, and the
	 * flag is cleared either way.
	 */
	public void reOrder() {
		if (_orderBy != null) {
			_orderBy.order(_columnNames, _rows);
			fireDataChanged();
		}
		_needToReOrder = false;
	}

	public boolean needToReOrder() {
		return _needToReOrder;
	}

	public int getNumVisibleColumns() {
		return _numVisibleColumns;
	}

	public boolean[] getVisible() {
		return _visible;
	}

}
