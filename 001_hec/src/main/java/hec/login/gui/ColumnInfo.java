/*
 * Immutable pair of a column's header text and the class its cells hold, both fixed at
 * construction.
 */
package hec.login.gui;

/**
 * Name and value class of a column of the login setup table.
 */
public class ColumnInfo {

    private final String _columnName;
    private final Class<?> _columnType;

    public ColumnInfo(String columnName, Class<?> columnType) {
        _columnName = columnName;
        _columnType = columnType;
    }

    public String getColumnName() {
        return _columnName;
    }

    public Class<?> getColumnType() {
        return _columnType;
    }
}
