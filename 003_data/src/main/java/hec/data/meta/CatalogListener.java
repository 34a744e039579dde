/*
 * Declares the callbacks a catalog's observers receive when single rows are added or removed, when
 * a range of rows changes, or when the whole catalog changes.
 */
package hec.data.meta;

/**
 * Told of the changes to the rows of a Catalog.
 */
public interface CatalogListener {
	void dataAdded(int row);

	void dataRemoved(int row);

	/**
	 * Rows rowMin to rowMax, both included, changed.
	 */
	void dataUpdated(int rowMin, int rowMax);

	/**
	 * Any number of rows changed or moved.
	 */
	void dataChanged();
}
