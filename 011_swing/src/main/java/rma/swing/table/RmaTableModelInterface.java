/*
 * Contract that RmaJTable and its renderers rely on beyond TableModel. It covers row editing, row
 * and column editability, and the parameter, unit system and GMT offset that tell renderers how to
 * convert and display values. RmaTableModel implements it, keeping row and cell editability tied
 * to their rows as rows are inserted or deleted.
 */
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * A table model that RmaJTable and the RmaCellRenderers can work with: it holds rows that can
 * be added and deleted, columns and rows that can be enabled for editing, and the parameter,
 * unit system and time offset of its data, which the renderers use to show the values.
 */
public interface RmaTableModelInterface extends TableModel
{
	/**
	 * Appends a row after the last one.
	 */
	public void addRow(Vector<?> rowData);

	public void insertRow(int rowIndex, Vector<?> rowData);

	public void deleteRow(int row);

	public void clearAll();

	/**
	 * @return the rows of the model, each a Vector of its cells
	 */
	public Vector getDataVector();

	public Vector getRow(int rowIndex);

	public void setColumnNames(String[] columnNames);

	public void setColumnClass(int columnIndex, Class c);

	/**
	 * Marks a column as editable or not. Whether a cell can be edited also depends on its row.
	 */
	public void setColEnabled(boolean colEnabled, int col);

	public void setRowEnabled(boolean rowEnabled, int row);

	/**
	 * Makes every row that was disabled with setRowEnabled editable again.
	 */
	public void resetRowEnabled();

	/**
	 * @return the parameter of the column's values (see hec.data.Parameter), or -1
	 */
	public int getColumnParameter(int columnIndex);

	/**
	 * One parameter per column, indexed like the columns.
	 */
	public void setColumnParameters(int[] columnParameters);

	/**
	 * @return the unit system the data is held in
	 */
	public int getUnitSystem();

	public void setUnitSystem(int unitSystem);

	/**
	 * @return the unit system the data is shown in, or -1 when none has been chosen
	 */
	public int getDisplayUnitSystem();

	public void setDisplayUnitsSystem(int system);

	/**
	 * @return the offset of the data's times from GMT, Integer.MIN_VALUE when it is not known
	 */
	public int getGmtOffset();
}
