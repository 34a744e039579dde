package hec.data.meta;

/**
 * A query of a catalog, given by the template of the catalog's table and columns.
 */
public abstract class CatalogQuery {
	/**
	 * @return the template of the catalog this query reads
	 */
	public abstract CatalogTemplate getCatalogTemplate();
}
