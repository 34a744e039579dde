/*
 * Holds a row and column in the connectivity dialog; toString prints them, e.g. "Row=2, Column=5".
 */
package hec.rss.client;

public class ConnectivityCellLocation{
	int row;
	int column;
	final ConnectivityDlg dlg;
	public ConnectivityCellLocation(ConnectivityDlg dlg, int row, int column )
	{
		this.dlg = dlg;
		this.row = row;
		this.column = column;
	}
	public String toString()
	{
		return "Row=" + row + ", Column=" + column;
	}
}
