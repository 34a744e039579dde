package hec.login.gui;

import hec.login.data.ServerConnectionInfo;

/**
 * Interface to implement to set values in the table model.
 */
public interface ColumnGetterSetter
{
	/**
	 * Set value into the server data object for the given column.
	 * @param aServerData	Server data object to set data into.
	 * @param aColumnIndex	The column index to set data into.
	 * @param aValue		Value to set.
	 */
	public void setColumnValueAt(ServerConnectionInfo aServerData, int aColumnIndex, Object aValue);
	
	/**
	 * Get value from the server data object for the given column.
	 * @param aServerData	Server data object to get data from.
	 * @param aColumnIndex	The column index to get data from.
	 * @return Value to get.
	 */	
	public Object getColumnValueAt(ServerConnectionInfo aServerData, int aColumnIndex);
}
