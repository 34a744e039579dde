package rma.swing.table;

import hec.data.Units;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
AbstractRmaTableModel's are table models that can display their elements
according to the rule established by <code>RmaCellRenderers</code> or 
their subclasses.

The following methods are the gateway between providing data this table 
and variables requested by the <code>RmaCellRenderer</code> when rendering
data for table
<UL>
<LI><code>getColumnCount()</code>
<LI><code>getRowCount()</code>
<LI><code>isCellEditable(int,int)</code>
<LI><code>getValueAt(int,int)</code>
<LI><code>getGmtOffset()</code>
<LI><code>setUnitSystem(int)</code>
<LI><code>getUnitSystem()</code>
<LI><code>getColumnParameter(int)</code>
</UL>
*/
 
public abstract class AbstractRmaTableModel
extends AbstractTableModel
implements RmaTableModelInterface
{
	protected String[] m_columnNames = null;
	protected int  m_unitSystem = 1;
	/**
	 * Integer.MIN_VALUE is the default for an offset that has not been set. Subclasses and
	 * renderers must not treat it as a real offset.
	 */
	protected int  m_gmtOffset = Integer.MIN_VALUE;
	/**
	 * The value -1 means no display units system has been chosen, since setDisplayUnitsSystem only
	 * ever stores a valid system.
	 */
	protected int  m_displayUnitSystem = -1;
	
	/**
	Sets the current units system of the underlying data set in the
	protected member <code>m_unitSystem</code>.
	
	%DOCME Set the units system of an RMA Table
	
	@param unitSystem the units system of this table's data
	@throws IllegalArgumentException if the units system is invalid.
	*/
	public void setUnitSystem(int unitSystem) {
		// The check runs before the assignment, so an invalid system leaves the previous
		// m_unitSystem unchanged.
		if (!Units.isValidUnitsSystem(unitSystem))
			throw new IllegalArgumentException(
			"ERROR <ParamDoubleTableModel.setUnitSystem()> : Invalid UnitSystem");
		m_unitSystem = unitSystem;
	}

	/** Does nothing by default. */
	public void addColumn(String columnName) { }

	/** Does nothing by default. */
	public void addColumn(String columnName, Vector data) { }  

	/** Does nothing by default. */
	public void addRow(Vector rowData) { }

	/** Does nothing by default. */
	public void clearAll() { }

	/** Does nothing by default. */
	public void deleteRow(int row) { }

	public Class getColumnClass(int c)
	{ 
		return Object.class;
	}

	/**
	Returns the number of columns in the data set, defined by the
	number of column names specified
	
	%DOCME Return the number of columns of an RMA Table
	
	@return the number of columns of the underlying data set, or
		zero if no column names were set
	*/
	public int getColumnCount()
	{
		// Columns come only from m_columnNames, so a subclass that never fills it reports zero
		// columns.
		if (m_columnNames==null)
			return 0;
		else
			return m_columnNames.length;
	}

	/**
	Returns the column name at the specified column index, null if
	no column names were set or if the  index is out of range.

	%DOCME Return the name of the requested column 
	
	@return the column name at the specified column index, null if
		no column names were set or the specified index is out of range.
	*/
	public String getColumnName(int columnIndex)
	{
		if ( m_columnNames == null)
			return null;
		else if ((columnIndex < 0) || (columnIndex >= m_columnNames.length))
			return null;
		else
			return m_columnNames[columnIndex];
	}

	/**
	Returns an integer that signifies the current column's parameter
	
	%DOCME Return the parameter of a column requested by the RMA Cell Renderers

	@return an integer representing the parameter of this column, or 
		-1 if the specific table does not support the RMA Cell Renderers
		system and this method isn't overriden.
	*/
	public int getColumnParameter(int columnIndex)
	{
		return -1;
	}

	/** Returns the Greenwich Mean Time offset passed on to the renderers.
	
	%DOCME Return the Greenwich Mean Time offset
	
	@return the greenwich diffence of this data
	*/
	public int getGmtOffset()
	{
		return m_gmtOffset;
	}

	/**
	Returns a vector of the data stored in this table. This default
	returns an empty vector.

	%DOCME Return the Data Vector of the RMA Table
	
	@return a vector of Vector objects holding the data stored by this table.
	*/
	public Vector getDataVector()
	{
		// A new empty Vector is returned on each call, so changes to it never reach this model.
		return new Vector();
	}

	/**
	Returns a row of the data in this table as a vector. This default
	returns an empty vector.

	%DOCME Return a requested row of data from the table
	
	@return the vector representing the requested row.
	*/
	public Vector getRow(int rowIndex)
	{
		return new Vector();
	}

	public int getRowCount()
	{
		return 0;
	}

	public int getUnitSystem( )
	{
		return m_unitSystem;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return null;
	}

	/**
	Insert row. Does nothing by default.

	%DOCME Insert a row of data
	
	@param rowIndex place to insert the row.
	@param rowData data that corresponds to this row
	*/
	public void insertRow(int rowIndex, Vector rowData)
	{ }
	
	/**
	Inserts <code>numberToInsert</code> number of rows into this table 
	at <code>startingRow</code>

	%DOCME Insert multiple rows of data.
	
	@param startingRow place to start inserting the new rows
	<P><code>numberToInsert</code></P>number of rows to insert
	@param rowData data to be inserted at the specified rows
	*/
	public void insertRows(int startingRow, int numberToInsert, Vector rowData)
	{
		// Each row gets its own clone of rowData, so the inserted rows do not share one Vector.
		// All rows go to the same startingRow, so each insert pushes the earlier ones down. With
		// numberToInsert of zero or less, rowData is never touched.
		for (int i=0; i<numberToInsert; i++)
		{
			// With the inherited no-op insertRow this loop has no effect.
			insertRow(startingRow, (Vector)rowData.clone());
		}
	}

	/**
	This implementation assumes the table is not editable.
	*/
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{ 
		return false; 
	}

	/**
	* Does nothing by default; subclasses may make a column uneditable.
	*
	* %DOCME Turns editable columns to uneditable columns
	*
	* @param colEnabled
	** <code>true</code>	enable the column, editable
	** <code>false</code>	disable the column
	* @param col column to enable/disable
	*/
	public void setColEnabled(boolean colEnabled, int col)
	{
	}

	/** Does nothing by default. */
	public void setColumnClass(int columnIndex, Class c)
	{ }

	/** Does nothing by default. */
	public void setColumnNames(Vector names)
	{ }

	/**
	Set column names. Does nothing by default.
	@param columnNames A <code>String</code> array containing the names that will be used as 
		column headers for this table
	*/
	public void setColumnNames(String[] columnNames)
	{
	}

	/**
	<code>setColumnParameters(int[] *)</code> does nothing by default;
	subclasses may override it.
	@param columnParameters an <code>int[]</code> that contains parameter
		information for a set of columns in this table 
	*/
	public void setColumnParameters(int[] columnParameters)
	{
	}

	/**
	Utility function to set row enabled/disabled.
	This function is empty in this abstraction of a TableModel.
	
	* %DOCME Turns an editable row to an uneditable row
	*
	* @param rowEnabled
	**<code> true</code> enable the row, editable
	**<code> false</code> disable the row
	*
	* @param row index of the desired row to disable
	*/
	public void setRowEnabled(boolean rowEnabled, int row) { }

	/**
	Resets the rows for editability. This method is empty in the default
	abstraction of a TableModel.
	
	%DOCME Resets all rows to be editable 
	*/
	public void resetRowEnabled(){ }
  
	  /**
	   Modifies a value within a table cell. 
	   Does nothing by default.

	  // %DOCME Modifie une cellule de table
	  
	  @param aValue an object to replace the previous object in the specified cell
	  @param rowIndex the row index (starting from 0) of the cell to change the value
	  @param columnIndex the column index (starting from 0) of the cell to change the value
	  */
	public void setValueAt(Object aValue, 
						  int rowIndex, 
						  int columnIndex)
	{
		
	}

	/**
	* Sets the disaply units system independent of the 
	* numbers set in the table. Used to display numbers
	* in user defined units.
	* 	@param system	The user defined units system.
	* 					This parameter is represented by an int
	*					and should be a value supported by
	*					the hec.data.Units class.
	*	@throws IllegalArgumentException if the units system is 
	*			invalid.
	**/
	public void setDisplayUnitsSystem( int system) {
		// This only sets the display system; the data's own system in m_unitSystem is left as it
		// is.
		if (!Units.isValidUnitsSystem(system))
			throw new IllegalArgumentException(
			"ERROR <AbstractRmaTableModel.setDisplayUnitSystem()> : Invalid UnitSystem");
		m_displayUnitSystem = system;
	}
	
	public int getDisplayUnitSystem () {
		return m_displayUnitSystem;
	}
}
