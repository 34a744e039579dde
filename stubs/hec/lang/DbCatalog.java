/*
 * Stand-in for the hec library's hec.lang.DbCatalog: the mark of a database catalog that an observer
 * is told about when it changes.
 */
package hec.lang;

public interface DbCatalog
{
}
