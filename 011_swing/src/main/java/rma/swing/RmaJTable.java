/*
 * Keeps, beside the model, its own maps of column, row and cell settings (editors, renderers,
 * widths, colors, precision, disabled state), keyed by model indices, with a cell packed into one
 * long by key. getCellRenderer, getCellEditor, prepareRenderer and isCellEditable consult these
 * maps before falling back to JTable, so settings outlive column rebuilds, and row inserts and
 * deletes shift the row-keyed ones. Work that depends on the model branches on RmaTableModel,
 * DefaultTableModel and RmaTableModelInterface. Clipboard, fill and popup actions work in view
 * indices, end any edit first, and report changes through setModified and the
 * TableChangeListeners.
 */
package rma.swing;

import hec.data.ParamDouble;
import hec.data.ParameterException;
import hec.data.Units;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.lang.Modifiable;
import rma.services.units.UnitsComponent;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.MultiTablePrintManager;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaJTableExportDialog;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.swing.table.RowHeaderRenderer;
import rma.swing.table.TableExportOptions;
import rma.swing.table.TablePrintProperties;
import rma.swing.table.UnitsCellRenderer;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * The table of the program's forms, a spreadsheet-like JTable. It holds its cells in an
 * RmaTableModel unless it is given another model, and adds: reading and writing cells and rows,
 * editors by kind (decimal, check box, combo box, date, time, ...), precision, alignment and
 * colors by cell, row and column, columns, rows and cells that can be disabled, cut, copy, paste
 * and fill through the keyboard and a popup menu, row headers, printing and exporting, and the
 * modified state of its form. Cells are addressed by their model row and column.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaJTable extends JTable
	implements MouseListener, Modifiable, EditableComponent, FormManagementListener, UnitsComponent
{
	private Component _parent;
	private JScrollPane _scrollPane;
	private boolean _modified = false;
	private boolean _editable = true;
	private boolean _addRemoveEnabled = true;
	private boolean _pasteAddsRows = true;
	private boolean _popupMenuEnabled = true;
	private boolean _firstFixedRow = false;
	private boolean _rowHeaderEnabled = false;
	private boolean _autoRowHeaders = false;
	private int _autoRowHeaderStart = 1;
	// True only while super.setModel runs, so tableChanged rebuilds every column for a new model
	// instead of just renaming the headers.
	private boolean _settingModel = false;
	// Clicks needed to start the text field editors made by newEditor; the check box, combo box
	// and button editors start on one click instead.
	private int _clickCountToStart = 2;
	// -1 in _precision and _horizontalAlignment means no table-wide setting; the per-column maps
	// override both.
	private int _precision = -1;
	private int _horizontalAlignment = -1;
	// Stays -1 until setDisplayUnitsSystem is called; it is kept so models set later and decimal
	// editors made later get the same system.
	private int _displayUnitsSystem = -1;
	private JPopupMenu _popupMenu;
	private Color _pasteForeground;
	private PageText _printTitle;
	private PageText _printOtherInfo;
	private final Map<Integer, Integer> _columnPrecision = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> _columnAlignment = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> _columnWidths = new HashMap<Integer, Integer>();
	private final Map<Integer, TableCellEditor> _columnEditors = new HashMap<Integer, TableCellEditor>();
	private final Map<Integer, TableCellRenderer> _columnRenderers = new HashMap<Integer, TableCellRenderer>();
	// Cell-keyed maps and sets use key(row, col) in model indices; shiftRowSettings keeps their
	// rows in step with inserts and deletes, while column-keyed maps are never shifted.
	private final Map<Long, TableCellEditor> _cellEditors = new HashMap<Long, TableCellEditor>();
	private final Map<Long, Color> _cellBackgrounds = new HashMap<Long, Color>();
	private final Map<Long, Color> _cellForegrounds = new HashMap<Long, Color>();
	private final Map<Integer, Color> _rowBackgrounds = new HashMap<Integer, Color>();
	private final Map<Integer, Color> _columnBackgrounds = new HashMap<Integer, Color>();
	private final Map<Integer, Color> _columnForegrounds = new HashMap<Integer, Color>();
	private final Set<Integer> _disabledColumns = new HashSet<Integer>();
	private final Set<Integer> _disabledRows = new HashSet<Integer>();
	private final Set<Long> _disabledCells = new HashSet<Long>();
	// Listeners are copied before each notification, so a listener may add or remove listeners
	// while it is being told.
	private final Vector<CellEditorListener> _cellEditorListeners = new Vector<CellEditorListener>();
	private final Vector<TableChangeListener> _tableChangeListeners = new Vector<TableChangeListener>();
	// Holds at most one entry per column, as MinMaxEntry equality looks only at the column.
	private final Vector<MinMaxEntry> _minMaxEntries = new Vector<MinMaxEntry>();
	// Present only while auto row headers are on; setModel moves it from the old model to the new
	// one.
	private TableModelListener _autoRowHeaderListener;
	// Made on first use and shared by every row header cell.
	private RowHeaderRenderer _rowHeaderRenderer;

	public RmaJTable()
	{
		this(null, new String[0]);
	}

	/**
	 * @param parent the component the table belongs to
	 */
	public RmaJTable(Component parent)
	{
		this(parent, new String[0]);
	}

	/**
	 * @param parent the component the table belongs to
	 * @param columnLabels the names of the columns
	 */
	public RmaJTable(Component parent, String[] columnLabels)
	{
		// The model is built inside the super call because JTable's constructor needs it, and that
		// constructor runs before any field of this class is initialized.
		super(new TableModel(columnLabels));
		initialize(parent);
	}

	/**
	 * @param parent the component the table belongs to
	 * @param data the rows of cells
	 * @param columnLabels the names of the columns
	 */
	public RmaJTable(Component parent, Object[][] data, String[] columnLabels)
	{
		super(new TableModel(columnLabels, data));
		initialize(parent);
	}

	private void initialize(Component parent)
	{
		_parent = parent;
		// Typing into a focused cell starts an edit and hands the editor the focus, and the client
		// property has JTable end an edit when the focus moves to another component.
		setSurrendersFocusOnKeystroke(true);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Separate RmaCellRenderer instances replace JTable's class defaults for plain objects and
		// each numeric class.
		setDefaultRenderer(Object.class, new RmaCellRenderer());
		setDefaultRenderer(Number.class, new RmaCellRenderer());
		setDefaultRenderer(Double.class, new RmaCellRenderer());
		setDefaultRenderer(Float.class, new RmaCellRenderer());
		addMouseListener(this);
		// Ctrl+C, Ctrl+X and Ctrl+V act only while the table itself has the focus, and go to copy,
		// cut and paste.
		registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copy();
			}
		}, "Copy", javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
		registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cut();
			}
		}, "Cut", javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
		registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				paste();
			}
		}, "Paste", javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK), WHEN_FOCUSED);
	}

	/**
	 * @return the scroll pane the table is shown in, made when first asked for
	 */
	public JScrollPane getScrollPane()
	{
		// The first call decides: a table already inside a scroll pane's viewport returns that
		// pane; otherwise a new pane wraps the table, is not added to any container here, and is
		// returned by every later call.
		if (_scrollPane == null)
		{
			Component p = getParent();
			if (p instanceof JViewport && p.getParent() instanceof JScrollPane)
			{
				_scrollPane = (JScrollPane)p.getParent();
			}
			else
			{
				_scrollPane = new JScrollPane(this);
			}
		}
		return _scrollPane;
	}

	/**
	 * @return the class of the name, or null when there is no such class
	 */
	public Class getClassForName(String name)
	{
		// MinMaxEntry uses this to compare a column's class with Date, String and Boolean.
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	private static Long key(int row, int col)
	{
		// The row fills the high 32 bits and the column the low 32; the mask keeps a negative
		// column from spilling into the row bits. Example: row 2, column 3 gives 2 * 2^32 + 3 =
		// 8589934595, and (int)(k >> 32) and (int)k give back 2 and 3.
		return Long.valueOf(((long)row << 32) | (col & 0xffffffffL));
	}

	private int viewColumn(int modelColumn)
	{
		return convertColumnIndexToView(modelColumn);
	}

	private TableColumn getTableColumn(int modelColumn)
	{
		// Gives null for a model column that is not in the column model, so callers then only
		// remember the setting.
		int view = viewColumn(modelColumn);
		if (view < 0)
		{
			return null;
		}
		return getColumnModel().getColumn(view);
	}

	// -------------------------------------------------------------------
	// The model
	// -------------------------------------------------------------------

	@Override
	public void setModel(javax.swing.table.TableModel model)
	{
		// The auto row header listener is moved from the old model to the new one, and the numbers
		// are filled in again for the new rows.
		javax.swing.table.TableModel old = getModel();
		if (old != null && _autoRowHeaderListener != null)
		{
			old.removeTableModelListener(_autoRowHeaderListener);
		}
		// The flag makes tableChanged skip its rename shortcut for the header event that
		// super.setModel fires, so the columns are rebuilt for the new model.
		_settingModel = true;
		try
		{
			super.setModel(model);
		}
		finally
		{
			_settingModel = false;
		}
		if (_autoRowHeaderListener != null)
		{
			model.addTableModelListener(_autoRowHeaderListener);
			fillAutoRowHeaders();
		}
		// While JTable's constructor calls this, the field still holds 0 rather than -1, so the >
		// 0 test skips it then; an invalid system is never passed to the model.
		if (_displayUnitsSystem > 0 && model instanceof RmaTableModelInterface && Units.isValidUnitsSystem(_displayUnitsSystem))
		{
			((RmaTableModelInterface)model).setDisplayUnitsSystem(_displayUnitsSystem);
		}
	}

	/**
	 * A change of the column names that keeps the number of columns only renames the headers,
	 * so that the columns keep their editors, renderers and widths. The headers are drawn again
	 * on any change, as their units come from the model's parameters and values.
	 */
	@Override
	public void tableChanged(TableModelEvent e)
	{
		// The shortcut needs a header-row event, no setModel under way, no row sorter, and as many
		// view columns as model columns, each pointing at an existing model column. Example: three
		// labels renamed to three others keep their TableColumns, while a change to four columns
		// falls through to a full rebuild by JTable.
		if (e != null && e.getFirstRow() == TableModelEvent.HEADER_ROW && !_settingModel
				&& getRowSorter() == null && columnModel != null && getModel() != null
				&& columnModel.getColumnCount() == getModel().getColumnCount())
		{
			boolean same = true;
			for (int i = 0; i < columnModel.getColumnCount(); i++)
			{
				if (columnModel.getColumn(i).getModelIndex() >= getModel().getColumnCount())
				{
					same = false;
				}
			}
			if (same)
			{
				for (int i = 0; i < columnModel.getColumnCount(); i++)
				{
					TableColumn tc = columnModel.getColumn(i);
					tc.setHeaderValue(getModel().getColumnName(tc.getModelIndex()));
				}
				if (getTableHeader() != null)
				{
					getTableHeader().repaint();
				}
				// A whole-data event stands in for the header event, so JTable redraws the rows
				// without making the columns again.
				super.tableChanged(new TableModelEvent(getModel()));
				return;
			}
		}
		super.tableChanged(e);
		if (getTableHeader() != null)
		{
			getTableHeader().repaint();
		}
	}

	@Override
	public void createDefaultColumnsFromModel()
	{
		super.createDefaultColumnsFromModel();
		// JTable's constructor calls this before the fields of this class are initialized, while
		// _columnWidths is still null; the check keeps construction from failing.
		if (_columnWidths == null)
		{
			return;
		}
		// Remembered widths are applied again each time the columns are rebuilt; widths of columns
		// not in the view are kept for later.
		for (Map.Entry<Integer, Integer> entry : _columnWidths.entrySet())
		{
			TableColumn tc = getTableColumn(entry.getKey().intValue());
			if (tc != null)
			{
				applyWidth(tc, entry.getValue().intValue());
			}
		}
	}

	/**
	 * The header is as tall as its tallest column header. The standard header measures only the
	 * first titled column on the default renderer, so a header of more lines right of it was cut.
	 */
	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		return new JTableHeader(columnModel)
		{
			@Override
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				// The loop stops at once when a preferred size has been set on the header, and
				// skips columns that have their own header renderer, measuring the rest with the
				// default renderer at row -1.
				for (int i = 0; !isPreferredSizeSet() && getDefaultRenderer() != null && i < columnModel.getColumnCount(); i++)
				{
					TableColumn tc = columnModel.getColumn(i);
					if (tc.getHeaderRenderer() == null)
					{
						Component c = getDefaultRenderer().getTableCellRendererComponent(getTable(), tc.getHeaderValue(), false, false, -1, i);
						d.height = Math.max(d.height, c.getPreferredSize().height);
					}
				}
				return d;
			}
		};
	}

	private DefaultTableModel getDefaultModel()
	{
		return getModel() instanceof DefaultTableModel ? (DefaultTableModel)getModel() : null;
	}

	private RmaTableModelInterface getRmaModel()
	{
		return getModel() instanceof RmaTableModelInterface ? (RmaTableModelInterface)getModel() : null;
	}

	// -------------------------------------------------------------------
	// Cells
	// -------------------------------------------------------------------

	/**
	 * Sets the value of a cell, adding rows when the row is past the last one and the model can
	 * grow.
	 */
	public void setCell(Object value, int row, int col)
	{
		// Growing goes through setNumRows, which adds rows only for the model kinds it knows; the
		// second test drops writes to rows or columns that still do not exist. The write goes
		// straight to the model and does not mark the table modified.
		if (row >= getModel().getRowCount())
		{
			setNumRows(row + 1);
		}
		if (row < getModel().getRowCount() && col < getModel().getColumnCount())
		{
			getModel().setValueAt(value, row, col);
		}
	}

	public void setCell(boolean value, int row, int col)
	{
		setCell(Boolean.valueOf(value), row, col);
	}

	/**
	 * @return the cell's value, none for a row past the last one
	 */
	public Object getCell(int row, int col)
	{
		if (row >= getModel().getRowCount())
		{
			return null;
		}
		return getModel().getValueAt(row, col);
	}

	/**
	 * @return a copy of the cells, a Vector of rows each a Vector of all its cells (a blank cell
	 * as an empty text); the blank rows at the end are left out
	 */
	public Vector getCells()
	{
		javax.swing.table.TableModel model = getModel();
		Vector rows = new Vector(model.getRowCount());
		// filled is one past the last row holding any non-blank cell. Example: five rows where
		// only rows 0 and 2 have values give filled 3, and setSize(3) drops rows 3 and 4, while
		// the blank row 1 stays.
		int filled = 0;
		for (int r = 0; r < model.getRowCount(); r++)
		{
			Vector row = new Vector(model.getColumnCount());
			for (int c = 0; c < model.getColumnCount(); c++)
			{
				Object value = model.getValueAt(r, c);
				row.add(value == null ? "" : value);
				if (!"".equals(row.lastElement()))
				{
					filled = r + 1;
				}
			}
			rows.add(row);
		}
		rows.setSize(filled);
		return rows;
	}

	/**
	 * Sets the cells row by row; the table grows to the data's rows and keeps the rows past them.
	 */
	public void setCells(Object[][] data)
	{
		// The table only grows here; rows past the data, and the cells beyond a short data row,
		// keep their values.
		if (data.length > getModel().getRowCount())
		{
			setNumRows(data.length);
		}
		for (int r = 0; r < data.length && r < getModel().getRowCount(); r++)
		{
			for (int c = 0; c < data[r].length && c < getModel().getColumnCount(); c++)
			{
				getModel().setValueAt(data[r][c], r, c);
			}
		}
	}

	/**
	 * Empties every cell, keeping the rows: a blank text (a check box cell unchecked), as the
	 * models' setValueAt takes.
	 */
	public void clearCells()
	{
		// The edit is canceled first, so an open editor does not write its value back over the
		// emptied cell.
		commitEdit(false);
		javax.swing.table.TableModel model = getModel();
		for (int r = 0; r < model.getRowCount(); r++)
		{
			for (int c = 0; c < model.getColumnCount(); c++)
			{
				// With auto row headers on, column 0 holds the row numbers and is left alone.
				if (_autoRowHeaders && c == 0)
				{
					continue;
				}
				model.setValueAt(model.getValueAt(r, c) instanceof Boolean ? Boolean.FALSE : "", r, c);
			}
		}
	}

	/**
	 * Removes every row.
	 */
	public void deleteCells()
	{
		// The edit is canceled first, as its row is about to go away.
		commitEdit(false);
		if (getModel() instanceof RmaTableModel)
		{
			((RmaTableModel)getModel()).setRowCount(0);
		}
		else if (getDefaultModel() != null)
		{
			getDefaultModel().setRowCount(0);
		}
		else if (getRmaModel() != null)
		{
			// A model that has only the interface is emptied by clearAll and then deleted from the
			// last row up; the loop stops when a delete leaves the count unchanged, so a model
			// that refuses deletes cannot hold it forever.
			RmaTableModelInterface model = getRmaModel();
			model.clearAll();
			int count = model.getRowCount();
			while (count > 0)
			{
				model.deleteRow(count - 1);
				if (model.getRowCount() >= count)
				{
					break;
				}
				count = model.getRowCount();
			}
		}
		// Settings keyed by row or by cell go with the rows; column settings stay.
		_disabledRows.clear();
		_disabledCells.clear();
		_cellEditors.clear();
		_cellBackgrounds.clear();
		_cellForegrounds.clear();
		_rowBackgrounds.clear();
	}

	/**
	 * Clears the selection; the rows and their cells stay, for the form to fill them again.
	 */
	public void clear()
	{
		clearSelection();
	}

	/**
	 * Removes every row.
	 */
	public void clearAll()
	{
		deleteCells();
	}

	/**
	 * Empties the table's cells, as part of clearing its form.
	 */
	public void clearPerformed()
	{
		clearCells();
	}

	// -------------------------------------------------------------------
	// Rows and columns
	// -------------------------------------------------------------------

	public int getNumRows()
	{
		return getModel().getRowCount();
	}

	/**
	 * Adds empty rows at the end or removes rows from the end.
	 */
	public void setNumRows(int numRows)
	{
		javax.swing.table.TableModel model = getModel();
		// Equal counts return at once, so the model is not touched.
		if (model.getRowCount() == numRows)
		{
			return;
		}
		if (model instanceof RmaTableModel)
		{
			((RmaTableModel)model).setRowCount(numRows);
			return;
		}
		DefaultTableModel dtm = getDefaultModel();
		if (dtm != null)
		{
			dtm.setRowCount(numRows);
			return;
		}
		RmaTableModelInterface rmaModel = getRmaModel();
		if (rmaModel == null)
		{
			return;
		}
		// The interface has no row count setter, so rows are added or deleted one at a time at the
		// end, and each loop stops when a call leaves the count unchanged. Example: 3 rows to 5
		// adds two rows of nulls; 5 rows to 2 deletes rows 4, 3 and 2. No settings are shifted and
		// nothing is marked modified.
		while (model.getRowCount() < numRows)
		{
			int count = model.getRowCount();
			rmaModel.addRow(emptyRow());
			if (model.getRowCount() <= count)
			{
				break;
			}
		}
		while (model.getRowCount() > numRows)
		{
			int count = model.getRowCount();
			rmaModel.deleteRow(count - 1);
			if (model.getRowCount() >= count)
			{
				break;
			}
		}
	}

	public void setNumColumns(int numColumns)
	{
		// Only RmaTableModel and DefaultTableModel can change their column count; with any other
		// model this does nothing.
		if (getModel().getColumnCount() == numColumns)
		{
			return;
		}
		if (getModel() instanceof RmaTableModel)
		{
			((RmaTableModel)getModel()).setColumnCount(numColumns);
		}
		else if (getDefaultModel() != null)
		{
			getDefaultModel().setColumnCount(numColumns);
		}
	}

	private Vector emptyRow()
	{
		// A row of nulls as long as the model has columns.
		Vector row = new Vector(getModel().getColumnCount());
		row.setSize(getModel().getColumnCount());
		return row;
	}

	/**
	 * Adds an empty row at the end.
	 */
	public void appendRow()
	{
		insertRow(getModel().getRowCount(), emptyRow());
	}

	/**
	 * Adds a row at the end; the cells it leaves null or out are blank text, as the readers take them.
	 */
	public void appendRow(Vector row)
	{
		// Works on a copy, so the caller's Vector is not changed. Example: with 4 columns, ["a",
		// null] becomes ["a", "", "", ""].
		Vector cells = new Vector(row);
		cells.setSize(Math.max(cells.size(), getModel().getColumnCount()));
		java.util.Collections.replaceAll(cells, null, "");
		insertRow(getModel().getRowCount(), cells);
	}

	/**
	 * Adds empty rows at the end.
	 */
	public void appendRows(int count)
	{
		// Each row goes through insertRow, so each commits any open edit and marks the table
		// modified.
		for (int i = 0; i < count; i++)
		{
			appendRow();
		}
	}

	/**
	 * Inserts an empty row above the selected row, or at the end when no row is selected.
	 */
	public void insertRow()
	{
		int row = getSelectedRow();
		if (row < 0)
		{
			appendRow();
			return;
		}
		// The selected view row is turned into its model row, so with a sorter the new row goes in
		// at that row's place in the model.
		insertRow(convertRowIndexToModel(row), emptyRow());
	}

	private void insertRow(int row, Vector data)
	{
		// The open edit is kept before rows move, so its value lands in the row it was typed into.
		commitEdit(true);
		// With a fixed first row an insert at the top goes to row 1; an empty table still gets its
		// first row at 0.
		if (_firstFixedRow && row == 0 && getModel().getRowCount() > 0)
		{
			row = 1;
		}
		Vector rowData = new Vector(data);
		// A short row is padded with nulls to the column count; a longer one is passed on as it
		// is.
		if (rowData.size() < getModel().getColumnCount())
		{
			rowData.setSize(getModel().getColumnCount());
		}
		DefaultTableModel dtm = getDefaultModel();
		if (getModel() instanceof RmaTableModel)
		{
			((RmaTableModel)getModel()).insertRow(row, rowData);
		}
		else if (dtm != null)
		{
			dtm.insertRow(row, rowData);
		}
		else if (getRmaModel() != null)
		{
			// A row at or past the end is added with addRow, as insertRow is used only before an
			// existing row.
			if (row >= getModel().getRowCount())
			{
				getRmaModel().addRow(rowData);
			}
			else
			{
				getRmaModel().insertRow(row, rowData);
			}
		}
		else
		{
			// With no known model kind nothing is inserted, and the settings and the modified flag
			// stay as they were.
			return;
		}
		// Settings of the inserted row and of every row below move down one. Example: a disabled
		// row 4 becomes row 5 after an insert at row 2.
		shiftRowSettings(row, 1);
		setModified(true);
	}

	/**
	 * Deletes the selected rows.
	 */
	public void deleteRow()
	{
		// Model rows are sorted and deleted from the highest down, so each delete leaves the rows
		// still to go at their indices. Example: selected model rows 5 and 2 are deleted as 5 then
		// 2; deleting 2 first would turn row 5 into row 4.
		commitEdit(false);
		int[] rows = getSelectedRows();
		int[] modelRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			modelRows[i] = convertRowIndexToModel(rows[i]);
		}
		java.util.Arrays.sort(modelRows);
		for (int i = modelRows.length - 1; i >= 0; i--)
		{
			deleteRow(modelRows[i]);
		}
	}

	/**
	 * Deletes a row; the first row stays when it is fixed.
	 */
	public void deleteRow(int row)
	{
		// A bad index or the fixed first row is ignored, and nothing is marked modified.
		if (row < 0 || row >= getModel().getRowCount() || (_firstFixedRow && row == 0))
		{
			return;
		}
		commitEdit(false);
		DefaultTableModel dtm = getDefaultModel();
		// Unlike insertRow, the interface is tried before DefaultTableModel here, so a model that
		// is both deletes through the interface.
		if (getRmaModel() != null)
		{
			getRmaModel().deleteRow(row);
		}
		else if (dtm != null)
		{
			dtm.removeRow(row);
		}
		else
		{
			return;
		}
		// Settings of the deleted row are dropped and those below move up one: a background on row
		// 6 moves to row 5 after row 3 is deleted.
		shiftRowSettings(row, -1);
		setModified(true);
	}

	/**
	 * Sets the cells of a row.
	 */
	public void setRow(int row, Vector data)
	{
		// As in setCell, the writes go straight to the model, data past the column count is
		// skipped, and the table is not marked modified.
		if (row >= getModel().getRowCount())
		{
			setNumRows(row + 1);
		}
		for (int c = 0; c < data.size() && c < getModel().getColumnCount(); c++)
		{
			getModel().setValueAt(data.get(c), row, c);
		}
	}

	/**
	 * Moves the table's own row and cell settings when a row is inserted (shift 1) or deleted
	 * (shift -1).
	 */
	private void shiftRowSettings(int row, int shift)
	{
		shiftRows(_disabledRows, row, shift);
		shiftRows(_rowBackgrounds, row, shift);
		shiftCells(_disabledCells, row, shift);
		shiftCells(_cellBackgrounds, row, shift);
		shiftCells(_cellForegrounds, row, shift);
		shiftCells(_cellEditors, row, shift);
	}

	private static int shifted(int r, int row, int shift)
	{
		// Rows above the change keep their index; on a delete the deleted row gives -1, which
		// callers drop; every other row moves by shift. Example: deleting row 2 maps 1 to 1, 2 to
		// -1 and 5 to 4; inserting at row 2 maps 2 to 3.
		if (r < row)
		{
			return r;
		}
		if (shift < 0 && r == row)
		{
			return -1;
		}
		return r + shift;
	}

	private static void shiftRows(Set<Integer> set, int row, int shift)
	{
		// The entries are rebuilt from a copy, because moving keys in place could overwrite an
		// entry not yet moved, as when row 3 moves onto the old row 4.
		Set<Integer> copy = new HashSet<Integer>(set);
		set.clear();
		for (Integer r : copy)
		{
			int n = shifted(r.intValue(), row, shift);
			if (n >= 0)
			{
				set.add(Integer.valueOf(n));
			}
		}
	}

	private static <V> void shiftRows(Map<Integer, V> map, int row, int shift)
	{
		Map<Integer, V> copy = new HashMap<Integer, V>(map);
		map.clear();
		for (Map.Entry<Integer, V> e : copy.entrySet())
		{
			int n = shifted(e.getKey().intValue(), row, shift);
			if (n >= 0)
			{
				map.put(Integer.valueOf(n), e.getValue());
			}
		}
	}

	private static void shiftCells(Set<Long> set, int row, int shift)
	{
		Set<Long> copy = new HashSet<Long>(set);
		set.clear();
		for (Long k : copy)
		{
			// The row is read from the high half of the key and the column from the low half, and
			// the key is packed again with the new row.
			int n = shifted((int)(k.longValue() >> 32), row, shift);
			if (n >= 0)
			{
				set.add(key(n, (int)k.longValue()));
			}
		}
	}

	private static <V> void shiftCells(Map<Long, V> map, int row, int shift)
	{
		Map<Long, V> copy = new HashMap<Long, V>(map);
		map.clear();
		for (Map.Entry<Long, V> e : copy.entrySet())
		{
			long k = e.getKey().longValue();
			int n = shifted((int)(k >> 32), row, shift);
			if (n >= 0)
			{
				map.put(key(n, (int)k), e.getValue());
			}
		}
	}

	/**
	 * Keeps the first row in place: it cannot be deleted and no row is inserted above it.
	 */
	public void setFirstFixedRow(boolean fixed)
	{
		_firstFixedRow = fixed;
	}

	// -------------------------------------------------------------------
	// Column labels and widths
	// -------------------------------------------------------------------

	/**
	 * Names the columns. With as many names as columns the columns keep their settings;
	 * otherwise the model gets that many columns.
	 */
	public void setColumnLabels(String[] labels)
	{
		javax.swing.table.TableModel model = getModel();
		DefaultTableModel dtm = getDefaultModel();
		if (model instanceof RmaTableModel)
		{
			((RmaTableModel)model).setColumnIdentifiers(labels);
		}
		else if (dtm != null)
		{
			dtm.setColumnIdentifiers(labels);
		}
		else if (getRmaModel() != null)
		{
			getRmaModel().setColumnNames(labels);
		}
		// When the model kept its column count, the existing TableColumns are renamed in place and
		// keep their editors, renderers and widths; otherwise the columns are left to the model's
		// change event, and createDefaultColumnsFromModel brings back the remembered widths.
		if (labels.length == model.getColumnCount())
		{
			for (int i = 0; i < labels.length; i++)
			{
				TableColumn tc = getTableColumn(i);
				if (tc != null)
				{
					tc.setHeaderValue(labels[i]);
				}
			}
			if (getTableHeader() != null)
			{
				getTableHeader().repaint();
			}
		}
	}

	/**
	 * @return the names of the columns, in model order
	 */
	public String[] getColumnLabels()
	{
		String[] labels = new String[getModel().getColumnCount()];
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = getColumnLabel(i);
		}
		return labels;
	}

	public String getColumnLabel(int col)
	{
		// The shown header comes first, as setColumnLabel may rename only the header; a column not
		// in the view falls back to the model's name.
		TableColumn tc = getTableColumn(col);
		if (tc != null && tc.getHeaderValue() != null)
		{
			return tc.getHeaderValue().toString();
		}
		return getModel().getColumnName(col);
	}

	public void setColumnLabel(int col, String label)
	{
		// Only an RmaTableModel learns the new name; with other models just the header changes and
		// the model keeps its own name.
		if (getModel() instanceof RmaTableModel)
		{
			((RmaTableModel)getModel()).setColumnName(col, label);
		}
		TableColumn tc = getTableColumn(col);
		if (tc != null)
		{
			tc.setHeaderValue(label);
			if (getTableHeader() != null)
			{
				// resizeAndRepaint lets the header grow when the new label is taller, such as one
				// with more lines.
				getTableHeader().resizeAndRepaint();
			}
		}
	}

	private static void applyWidth(TableColumn tc, int width)
	{
		// A width of 0 or less hides the column; the minimum drops to 0 before the maximum because
		// TableColumn keeps the maximum at or above the minimum.
		if (width <= 0)
		{
			tc.setMinWidth(0);
			tc.setMaxWidth(0);
			tc.setPreferredWidth(0);
			tc.setWidth(0);
		}
		else
		{
			// For a shown column the maximum is raised first, so a column hidden before is not
			// held at 0 by its old maximum. The minimum is the width or 15, whichever is less:
			// width 10 gives minimum 10, width 120 gives minimum 15.
			tc.setMaxWidth(Integer.MAX_VALUE);
			tc.setMinWidth(Math.min(15, width));
			tc.setPreferredWidth(width);
			tc.setWidth(width);
		}
	}

	public void setColumnWidth(int col, int width)
	{
		// The width is remembered by model column, so it is applied again when the columns are
		// rebuilt.
		_columnWidths.put(Integer.valueOf(col), Integer.valueOf(width));
		TableColumn tc = getTableColumn(col);
		if (tc != null)
		{
			applyWidth(tc, width);
		}
	}

	public void setColumnWidths(int[] widths)
	{
		for (int i = 0; i < widths.length; i++)
		{
			setColumnWidth(i, widths[i]);
		}
	}

	/**
	 * Shows a column with the width, or hides it.
	 */
	public void setColumnVisible(int col, boolean visible, int width)
	{
		setColumnWidth(col, visible ? width : 0);
	}

	/**
	 * @return the width that shows the column's header and all its cells
	 */
	public int getColumnWidthFromData(int col)
	{
		// A column not in the view gives 0. Otherwise the header is measured with its own or the
		// default header renderer, every view row is drawn through prepareRenderer, and the widest
		// result gets the intercell spacing and 4 pixels added. Example: header 60, widest cell
		// 80, spacing 1 give 85.
		int view = viewColumn(col);
		if (view < 0)
		{
			return 0;
		}
		TableColumn tc = getColumnModel().getColumn(view);
		TableCellRenderer hr = tc.getHeaderRenderer();
		if (hr == null && getTableHeader() != null)
		{
			hr = getTableHeader().getDefaultRenderer();
		}
		int width = 0;
		if (hr != null)
		{
			width = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, view).getPreferredSize().width;
		}
		for (int r = 0; r < getRowCount(); r++)
		{
			Component c = prepareRenderer(getCellRenderer(r, view), r, view);
			width = Math.max(width, c.getPreferredSize().width);
		}
		return width + getIntercellSpacing().width + 4;
	}

	// -------------------------------------------------------------------
	// Header renderers and row headers
	// -------------------------------------------------------------------

	/**
	 * Shows the units of each column's parameter in place of "%S" in its header.
	 */
	public void setUnitsHeaderRenderer()
	{
		if (getTableHeader() != null)
		{
			getTableHeader().setDefaultRenderer(new UnitsHeaderRenderer());
			getTableHeader().resizeAndRepaint();
		}
	}

	/**
	 * Lets the headers run over several lines, separated by '\n'.
	 */
	public void setMlHeaderRenderer()
	{
		if (getTableHeader() != null)
		{
			getTableHeader().setDefaultRenderer(new MleHeadRenderer());
			getTableHeader().resizeAndRepaint();
		}
	}

	/**
	 * @return the background of the column's header
	 */
	public Color getColumnHeaderBackground(int col)
	{
		// Asks the column's header renderer, or the header's default one, for its component and
		// reads its background; a column not in the view gives the header's background, or the
		// table's when there is no header.
		TableColumn tc = getTableColumn(col);
		TableCellRenderer r = tc == null ? null : tc.getHeaderRenderer();
		if (r == null && getTableHeader() != null)
		{
			r = getTableHeader().getDefaultRenderer();
		}
		if (r != null && tc != null)
		{
			return r.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, viewColumn(col)).getBackground();
		}
		return getTableHeader() != null ? getTableHeader().getBackground() : getBackground();
	}

	/**
	 * Shows the first column as row headers, which cannot be edited.
	 */
	public void setRowHeaderEnabled(boolean enabled)
	{
		// Column 0 is then drawn with the shared row header renderer and refuses edits, through
		// getCellRenderer and isCellEditable.
		_rowHeaderEnabled = enabled;
		repaint();
	}

	/**
	 * True when the first column shows row numbers (see setAutoRowHeaders).
	 */
	public boolean getAutoRowHeaders()
	{
		return _autoRowHeaders;
	}

	/**
	 * Fills the first column with row numbers counted from start.
	 */
	public void setAutoRowHeaders(boolean auto, int start)
	{
		_autoRowHeaders = auto;
		_autoRowHeaderStart = start;
		if (auto && _autoRowHeaderListener == null)
		{
			_autoRowHeaderListener = new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					// Refills only on inserts, deletes and header changes; update events are
					// skipped, so the writes made by fillAutoRowHeaders do not start yet another
					// refill.
					if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW)
					{
						// The refill waits on the event queue, so it runs after the model has
						// finished the change that fired the event.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								fillAutoRowHeaders();
							}
						});
					}
				}
			};
			getModel().addTableModelListener(_autoRowHeaderListener);
		}
		else if (!auto && _autoRowHeaderListener != null)
		{
			getModel().removeTableModelListener(_autoRowHeaderListener);
			_autoRowHeaderListener = null;
		}
		// The numbers are filled at once; when auto headers are off, fillAutoRowHeaders does
		// nothing.
		fillAutoRowHeaders();
	}

	private void fillAutoRowHeaders()
	{
		// Only numbers that differ are written, so a refill over correct numbers leaves the model
		// alone. Example: start 1 and three rows give 1, 2 and 3 in column 0.
		if (!_autoRowHeaders || getModel().getColumnCount() == 0)
		{
			return;
		}
		for (int r = 0; r < getModel().getRowCount(); r++)
		{
			Integer number = Integer.valueOf(r + _autoRowHeaderStart);
			if (!number.equals(getModel().getValueAt(r, 0)))
			{
				getModel().setValueAt(number, r, 0);
			}
		}
	}

	/**
	 * Shows a table of the data as the row header of this table's scroll pane.
	 * @param columnNames the names of the row header's columns
	 * @param data the rows of the row header
	 * @param groups groups of the row header's columns, may be null
	 * @param columns the columns of each group
	 * @param width the width of the row header
	 * @return the row header table
	 */
	public RmaJTable setViewportRowHeader(String[] columnNames, Object[][] data, ColumnGroup[] groups, int[][] columns, int width)
	{
		return setViewportRowHeader(new TableModel(columnNames, data), groups, columns, width);
	}

	/**
	 * Shows a table of the model as the row header of this table's scroll pane.
	 * @param model the model of the row header
	 * @param groups groups of the row header's columns, may be null
	 * @param columns the columns of each group
	 * @param width the width of the row header
	 * @return the row header table
	 */
	public RmaJTable setViewportRowHeader(javax.swing.table.TableModel model, ColumnGroup[] groups, int[][] columns, int width)
	{
		// The row header is a separate RmaJTable belonging to this one; it is read only and drawn
		// with RowHeaderRenderer.
		RmaJTable rowTable = new RmaJTable(this);
		rowTable.setModel(model);
		if (groups != null)
		{
			GroupableTableHeader header = new GroupableTableHeader(rowTable.getColumnModel());
			rowTable.setTableHeader(header);
			// Each group gets the row header columns listed for it, skipping indices past its
			// column count; a null group is skipped, while a group with no column list is still
			// added to the header.
			for (int g = 0; g < groups.length; g++)
			{
				if (groups[g] == null)
				{
					continue;
				}
				if (columns != null && g < columns.length && columns[g] != null)
				{
					for (int c = 0; c < columns[g].length; c++)
					{
						if (columns[g][c] < rowTable.getColumnModel().getColumnCount())
						{
							groups[g].add(rowTable.getColumnModel().getColumn(columns[g][c]));
						}
					}
				}
				header.addColumnGroup(groups[g]);
			}
		}
		rowTable.setEditable(false);
		// Matching row heights keep the header rows in line with this table's rows.
		rowTable.setRowHeight(getRowHeight());
		rowTable.setDefaultRenderer(Object.class, new RowHeaderRenderer());
		rowTable.setMlHeaderRenderer();
		rowTable.setPreferredScrollableViewportSize(new Dimension(width, getPreferredScrollableViewportSize().height));
		// The pane from getScrollPane shows the row header table beside this one, and the row
		// header's own column header fills the upper left corner above it.
		JScrollPane sp = getScrollPane();
		sp.setRowHeaderView(rowTable);
		sp.getRowHeader().setPreferredSize(new Dimension(width, 0));
		sp.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader());
		return rowTable;
	}

	// -------------------------------------------------------------------
	// Editors and renderers
	// -------------------------------------------------------------------

	public int getClickCountToStart()
	{
		return _clickCountToStart;
	}

	/**
	 * Sets the editor of a column.
	 */
	public void setColumnEditor(int col, RmaCellEditor editor)
	{
		// The editor is remembered by model column as well as set on the TableColumn when it is
		// shown, so getCellEditor still finds it after the columns are rebuilt.
		_columnEditors.put(Integer.valueOf(col), editor);
		TableColumn tc = getTableColumn(col);
		if (tc != null)
		{
			tc.setCellEditor(editor);
		}
	}

	/**
	 * Sets the editor and the renderer of a column.
	 */
	public void setColumnEditor(int col, RmaCellEditor editor, TableCellRenderer renderer)
	{
		setColumnEditor(col, editor);
		setColumnRenderer(col, renderer);
	}

	private void setColumnRenderer(int col, TableCellRenderer renderer)
	{
		_columnRenderers.put(Integer.valueOf(col), renderer);
		TableColumn tc = getTableColumn(col);
		if (tc != null)
		{
			tc.setCellRenderer(renderer);
		}
	}

	private RmaCellEditor newEditor(JTextField field)
	{
		// Text field editors take the table's click count to start, two unless changed.
		RmaCellEditor editor = new RmaCellEditor(field);
		editor.setClickCountToStart(_clickCountToStart);
		return editor;
	}

	/**
	 * Edits every column as decimal numbers.
	 */
	public void setDoubleCellEditor()
	{
		// The defaults differ: this form and the range form leave emptyOk false, while
		// setDoubleCellEditor(col) allows empty cells.
		setDoubleCellEditor(false);
	}

	/**
	 * Edits every column as decimal numbers.
	 * @param emptyOk whether cells may be left empty
	 */
	public void setDoubleCellEditor(boolean emptyOk)
	{
		for (int c = 0; c < getModel().getColumnCount(); c++)
		{
			setDoubleCellEditor(c, emptyOk);
		}
	}

	/**
	 * Edits a column as decimal numbers.
	 * @return the field the cells are edited with
	 */
	public RmaJDecimalField setDoubleCellEditor(int col)
	{
		return setDoubleCellEditor(col, true);
	}

	/**
	 * Edits a column as decimal numbers.
	 * @param emptyOk whether cells may be left empty
	 * @return the field the cells are edited with
	 */
	public RmaJDecimalField setDoubleCellEditor(int col, boolean emptyOk)
	{
		RmaJDecimalField field = new RmaJDecimalField();
		field.setEmptyOk(emptyOk);
		field.setBorder(null);
		// A unit system set earlier is handed to the new field; setDisplayUnitsSystem updates it
		// later through the remembered column editors.
		if (_displayUnitsSystem > 0)
		{
			field.setDisplayUnitsSystem(_displayUnitsSystem);
		}
		setColumnEditor(col, newEditor(field));
		// the column shows its numbers with a renderer of its own, which callers read and wrap
		TableColumn tc = getTableColumn(col);
		// The renderer is added only when the column has none, and never to a row header column,
		// where it would hide the row header renderer in getCellRenderer.
		if (tc != null && tc.getCellRenderer() == null && !(_rowHeaderEnabled && col == 0))
		{
			tc.setCellRenderer(new RmaCellRenderer());
		}
		return field;
	}

	/**
	 * Edits the columns from startCol to endCol as decimal numbers.
	 */
	public void setDoubleCellEditor(int startCol, int endCol)
	{
		setDoubleCellEditor(startCol, endCol, false);
	}

	/**
	 * Edits the columns from startCol to endCol as decimal numbers.
	 * @param emptyOk whether cells may be left empty
	 */
	public void setDoubleCellEditor(int startCol, int endCol, boolean emptyOk)
	{
		for (int c = startCol; c <= endCol; c++)
		{
			setDoubleCellEditor(c, emptyOk);
		}
	}

	/**
	 * Edits and shows a column as check boxes.
	 * @return the check box the cells are edited with
	 */
	public RmaJCheckBox setCheckBoxCellEditor(int col)
	{
		RmaJCheckBox box = new RmaJCheckBox();
		box.setHorizontalAlignment(JLabel.CENTER);
		RmaCellEditor editor = new RmaCellEditor(box);
		// One click starts the check box editor, unlike the text editors.
		editor.setClickCountToStart(1);
		setColumnEditor(col, editor, new CheckBoxRenderer());
		return box;
	}

	/**
	 * Edits a column with a combo box of the items.
	 * @return the combo box the cells are edited with
	 */
	public RmaJComboBox setComboBoxEditor(int col, Object[] items)
	{
		return setComboBoxEditor(col, new RmaJComboBox(items));
	}

	public RmaJComboBox setComboBoxEditor(int col, String[] items)
	{
		return setComboBoxEditor(col, (Object[])items);
	}

	public RmaJComboBox setComboBoxEditor(int col, Vector items)
	{
		return setComboBoxEditor(col, new RmaJComboBox(items));
	}

	private RmaJComboBox setComboBoxEditor(int col, RmaJComboBox box)
	{
		// The box has setModifiable(false) called on it, and one click opens the editor.
		box.setModifiable(false);
		RmaCellEditor editor = new RmaCellEditor(box);
		editor.setClickCountToStart(1);
		setColumnEditor(col, editor);
		return box;
	}

	/**
	 * Edits one cell with a combo box of the items.
	 * @return the combo box the cell is edited with
	 */
	public JComboBox setComboBoxRowEditor(int row, int col, Vector items)
	{
		RmaJComboBox box = new RmaJComboBox(items);
		box.setModifiable(false);
		RmaCellEditor editor = new RmaCellEditor(box);
		editor.setClickCountToStart(1);
		// Stored only by model cell, ahead of any column editor in getCellEditor, and moved with
		// its row by inserts and deletes.
		_cellEditors.put(key(row, col), editor);
		return box;
	}

	/**
	 * Removes the combo boxes of single cells of the column.
	 */
	public void clearAllComboBoxRowEditorValues(int col)
	{
		java.util.Iterator<Long> it = _cellEditors.keySet().iterator();
		while (it.hasNext())
		{
			// (int) of the key keeps the low 32 bits, the column, so every single-cell editor in
			// the column goes, whatever its kind. Example: the key of row 4, column 2 gives 2.
			if ((int)it.next().longValue() == col)
			{
				it.remove();
			}
		}
	}

	/**
	 * Edits a column as dates in the format, such as "DDMMM".
	 */
	public void setDateCellEditor(int col, String format)
	{
		setColumnEditor(col, newEditor(new RmaJCalendarField(format, "")));
	}

	/**
	 * Edits a column as dates in the format.
	 * @param emptyOk whether cells may be left empty
	 */
	public void setDateCellEditor(int col, String format, boolean emptyOk)
	{
		RmaJCalendarField field = new RmaJCalendarField(format, "");
		field.setEmptyOk(emptyOk);
		setColumnEditor(col, newEditor(field));
	}

	/**
	 * Edits a column as dates with times, "ddMMMyyyy HHmm".
	 */
	public void setDateTimeCellEditor(int col)
	{
		setColumnEditor(col, newEditor(new RmaJCalendarField("ddMMMyyyy HHmm", "")));
	}

	/**
	 * Edits a column as times of day, HHMM.
	 */
	public void setTimeCellEditor(int col)
	{
		setColumnEditor(col, newEditor(new RmaJ24HourTimeField()));
	}

	/**
	 * Edits a column as parts of DSS pathnames.
	 */
	public void setDssPathPartCellEditor(int col)
	{
		setColumnEditor(col, newEditor(new RmaJDssPathPartField()));
	}

	/**
	 * Edits a column with a text area, for text over several lines.
	 */
	public void setTextAreaCellEditor(int col)
	{
		// This editor is not made by newEditor, so its own isCellEditable decides how it starts: a
		// double click, or any start that is not a mouse event.
		TextAreaCellEditor editor = new TextAreaCellEditor();
		_columnEditors.put(Integer.valueOf(col), editor);
		TableColumn tc = getTableColumn(col);
		if (tc != null)
		{
			tc.setCellEditor(editor);
		}
	}

	/**
	 * Shows a button in each cell of the column; the button's action listeners hear its
	 * clicks, while the table's editing row tells which row it was clicked in.
	 * @return the button
	 */
	public JButton setButtonCellEditor(int col)
	{
		// One object serves as both editor and renderer; the button returned is the editor's, so
		// listeners added to it hear clicks made while the cell is being edited.
		ButtonCellEditor editor = new ButtonCellEditor();
		_columnEditors.put(Integer.valueOf(col), editor);
		_columnRenderers.put(Integer.valueOf(col), editor);
		TableColumn tc = getTableColumn(col);
		if (tc != null)
		{
			tc.setCellEditor(editor);
			tc.setCellRenderer(editor);
		}
		return editor._button;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		// Lookup order: an editor for the single model cell, then the TableColumn's own editor,
		// then the remembered column editor (only when the TableColumn has none, as after a
		// rebuild), then JTable's editor for the column class.
		int mr = convertRowIndexToModel(row);
		int mc = convertColumnIndexToModel(column);
		TableCellEditor editor = _cellEditors.get(key(mr, mc));
		if (editor != null)
		{
			return editor;
		}
		TableColumn tc = getColumnModel().getColumn(column);
		if (tc.getCellEditor() == null)
		{
			editor = _columnEditors.get(Integer.valueOf(mc));
			if (editor != null)
			{
				return editor;
			}
		}
		return super.getCellEditor(row, column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// With no renderer on the TableColumn, model column 0 of a row header table gets the
		// shared row header renderer and other columns the remembered one; otherwise JTable
		// returns the TableColumn's renderer or the class default.
		int mc = convertColumnIndexToModel(column);
		TableColumn tc = getColumnModel().getColumn(column);
		if (tc.getCellRenderer() == null)
		{
			if (_rowHeaderEnabled && mc == 0)
			{
				if (_rowHeaderRenderer == null)
				{
					_rowHeaderRenderer = new RowHeaderRenderer();
				}
				return _rowHeaderRenderer;
			}
			TableCellRenderer r = _columnRenderers.get(Integer.valueOf(mc));
			if (r != null)
			{
				return r;
			}
		}
		return super.getCellRenderer(row, column);
	}

	// -------------------------------------------------------------------
	// Precision, alignment, colors
	// -------------------------------------------------------------------

	/**
	 * Sets the parameter of each column's values (see hec.data.Parameter), by which the values
	 * are shown in the display unit system and the headers show their units.
	 */
	public void setColumnParameters(int[] params)
	{
		// Only an RmaTableModelInterface takes the parameters; with other models this only
		// repaints.
		if (getRmaModel() != null)
		{
			getRmaModel().setColumnParameters(params);
		}
		if (getTableHeader() != null)
		{
			getTableHeader().repaint();
		}
		repaint();
	}

	/**
	 * Shows the numbers of every column with the number of decimal places.
	 */
	public void setPrecision(int precision)
	{
		// Read back through getColumnPrecision, where a column's own precision wins.
		_precision = precision;
		repaint();
	}

	/**
	 * Shows the numbers of a column with the number of decimal places.
	 */
	public void setColumnPrecision(int col, int precision)
	{
		_columnPrecision.put(Integer.valueOf(col), Integer.valueOf(precision));
		repaint();
	}

	/**
	 * @return the decimal places of the numbers of a view column, or -1 when none is set
	 */
	public int getColumnPrecision(int column)
	{
		// The view column is turned into its model column for the lookup. Example: a column
		// precision of 3 for model column 2 and a table precision of 1 give 3 for that column and
		// 1 for every other.
		Integer p = _columnPrecision.get(Integer.valueOf(convertColumnIndexToModel(column)));
		return p != null ? p.intValue() : _precision;
	}

	/**
	 * Aligns the cells of every column (SwingConstants.LEFT, CENTER or RIGHT).
	 */
	public void setHorizontalAlignment(int alignment)
	{
		_horizontalAlignment = alignment;
		repaint();
	}

	/**
	 * Aligns the cells of a column.
	 */
	public void setHorizontalAlignment(int alignment, int col)
	{
		_columnAlignment.put(Integer.valueOf(col), Integer.valueOf(alignment));
		repaint();
	}

	public void setCellBackground(int row, int col, Color color)
	{
		putColor(_cellBackgrounds, key(row, col), color);
	}

	public void setCellForeground(int row, int col, Color color)
	{
		putColor(_cellForegrounds, key(row, col), color);
	}

	/**
	 * Gives every cell the background.
	 */
	public void setCellBackgrounds(Color color)
	{
		// Only cells that exist now get the color; rows added later have none.
		for (int r = 0; r < getModel().getRowCount(); r++)
		{
			for (int c = 0; c < getModel().getColumnCount(); c++)
			{
				_cellBackgrounds.put(key(r, c), color);
			}
		}
		repaint();
	}

	public void setRowBackground(int row, Color color)
	{
		putColor(_rowBackgrounds, Integer.valueOf(row), color);
	}

	public void setColumnBackground(int col, Color color)
	{
		putColor(_columnBackgrounds, Integer.valueOf(col), color);
	}

	public void setColumnForeground(int col, Color color)
	{
		putColor(_columnForegrounds, Integer.valueOf(col), color);
	}

	// A null color removes the entry, so the cell, row or column falls back to the next level.
	private <K> void putColor(Map<K, Color> map, K key, Color color)
	{
		if (color == null)
		{
			map.remove(key);
		}
		else
		{
			map.put(key, color);
		}
		repaint();
	}

	/**
	 * Removes every color set on cells, rows and columns.
	 */
	public void clearColors()
	{
		_cellBackgrounds.clear();
		_cellForegrounds.clear();
		_rowBackgrounds.clear();
		_columnBackgrounds.clear();
		_columnForegrounds.clear();
		repaint();
	}

	/**
	 * @return the background a cell is drawn with when not selected
	 */
	public Color getCellBackground(int row, int col)
	{
		// Precedence is cell, then row, then column, then the table background; the arguments are
		// model indices.
		Color c = _cellBackgrounds.get(key(row, col));
		if (c == null)
		{
			c = _rowBackgrounds.get(Integer.valueOf(row));
		}
		if (c == null)
		{
			c = _columnBackgrounds.get(Integer.valueOf(col));
		}
		return c != null ? c : getBackground();
	}

	/**
	 * @return the foreground a cell is drawn with when not selected
	 */
	public Color getCellForeground(int row, int col)
	{
		// Foregrounds have no row level: cell, then column, then the table's foreground.
		Color c = _cellForegrounds.get(key(row, col));
		if (c == null)
		{
			c = _columnForegrounds.get(Integer.valueOf(col));
		}
		return c != null ? c : getForeground();
	}

	/**
	 * Sets the foreground of the cells that a paste changes.
	 */
	public void setPasteForeground(Color color)
	{
		_pasteForeground = color;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		if (renderer instanceof DefaultTableCellRenderer)
		{
			// A color given to one cell below is not kept by the shared renderer for the next cells.
			((DefaultTableCellRenderer)renderer).setBackground(null);
			((DefaultTableCellRenderer)renderer).setForeground(null);
		}
		Component comp = super.prepareRenderer(renderer, row, column);
		// Colors are looked up by model indices, so they stay with the data through sorting.
		int mr = convertRowIndexToModel(row);
		int mc = convertColumnIndexToModel(column);
		// Selected cells keep the selection colors; an unselected cell with no stored background
		// keeps the one the renderer set.
		if (!isCellSelected(row, column))
		{
			Color bg = _cellBackgrounds.get(key(mr, mc));
			if (bg == null)
			{
				bg = _rowBackgrounds.get(Integer.valueOf(mr));
			}
			if (bg == null)
			{
				bg = _columnBackgrounds.get(Integer.valueOf(mc));
			}
			if (bg != null)
			{
				comp.setBackground(bg);
			}
			comp.setForeground(getCellForeground(mr, mc));
		}
		Integer align = _columnAlignment.get(Integer.valueOf(mc));
		int alignment = align != null ? align.intValue() : _horizontalAlignment;
		// A column alignment beats the table-wide one, and -1 means none, leaving the renderer's
		// own alignment; check box renderers keep their centring.
		if (alignment >= 0 && !(renderer instanceof CheckBoxRenderer))
		{
			if (comp instanceof JLabel)
			{
				((JLabel)comp).setHorizontalAlignment(alignment);
			}
			else if (comp instanceof AbstractButton)
			{
				((AbstractButton)comp).setHorizontalAlignment(alignment);
			}
		}
		return comp;
	}

	// -------------------------------------------------------------------
	// Editable state
	// -------------------------------------------------------------------

	/**
	 * Makes the whole table editable or read only.
	 */
	public void setEditable(boolean editable)
	{
		// Turning editing off cancels any open edit, dropping its value, and the popup items are
		// set to match.
		_editable = editable;
		if (!editable)
		{
			commitEdit(false);
		}
		if (_popupMenu != null)
		{
			updatePopupMenu();
		}
	}

	public boolean isEditable()
	{
		return _editable;
	}

	public void setIsEditable(boolean editable)
	{
		setEditable(editable);
	}

	public void setColumnEnabled(boolean enabled, int col)
	{
		// With an RmaTableModelInterface the model holds the disabled state and nothing is
		// recorded here; enabling also clears any entry recorded here.
		if (getRmaModel() != null)
		{
			getRmaModel().setColEnabled(enabled, col);
		}
		if (enabled)
		{
			_disabledColumns.remove(Integer.valueOf(col));
		}
		else if (getRmaModel() == null)
		{
			_disabledColumns.add(Integer.valueOf(col));
		}
	}

	public void setColumnsEnabled(boolean enabled, int[] cols)
	{
		for (int i = 0; i < cols.length; i++)
		{
			setColumnEnabled(enabled, cols[i]);
		}
	}

	public void setAllColumnsEnabled(boolean enabled)
	{
		for (int c = 0; c < getModel().getColumnCount(); c++)
		{
			setColumnEnabled(enabled, c);
		}
	}

	public void setRowEnabled(boolean enabled, int row)
	{
		if (getRmaModel() != null)
		{
			getRmaModel().setRowEnabled(enabled, row);
		}
		if (enabled)
		{
			_disabledRows.remove(Integer.valueOf(row));
		}
		else if (getRmaModel() == null)
		{
			_disabledRows.add(Integer.valueOf(row));
		}
	}

	public void setCellEnabled(boolean enabled, int row, int col)
	{
		// The test here is RmaTableModel, not the interface: any other model, even one with the
		// interface, uses the set kept here.
		if (getModel() instanceof RmaTableModel)
		{
			((RmaTableModel)getModel()).setCellEnabled(enabled, row, col);
			_disabledCells.remove(key(row, col));
		}
		else if (enabled)
		{
			_disabledCells.remove(key(row, col));
		}
		else
		{
			_disabledCells.add(key(row, col));
		}
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// The table-wide flag comes first, then the row header column and the disabled columns,
		// rows and cells in model indices, and only then the model's own answer through JTable.
		if (!_editable)
		{
			return false;
		}
		int mr = convertRowIndexToModel(row);
		int mc = convertColumnIndexToModel(column);
		if ((_rowHeaderEnabled && mc == 0) || _disabledColumns.contains(Integer.valueOf(mc))
				|| _disabledRows.contains(Integer.valueOf(mr)) || _disabledCells.contains(key(mr, mc)))
		{
			return false;
		}
		return super.isCellEditable(row, column);
	}

	/**
	 * Allows or forbids adding and deleting rows from the popup menu.
	 */
	public void setAddRemoveEnabled(boolean enabled)
	{
		_addRemoveEnabled = enabled;
		if (_popupMenu != null)
		{
			updatePopupMenu();
		}
	}

	// -------------------------------------------------------------------
	// Editing and listeners
	// -------------------------------------------------------------------

	/**
	 * Ends the edit under way, keeping the edited value when commit is true.
	 * @return false when the edited value could not be kept
	 */
	public boolean commitEdit(boolean commit)
	{
		// With nothing being edited it gives true at once. stopCellEditing gives false when the
		// editor refuses its value, and editing then goes on.
		if (!isEditing() || getCellEditor() == null)
		{
			return true;
		}
		if (commit)
		{
			return getCellEditor().stopCellEditing();
		}
		getCellEditor().cancelCellEditing();
		return true;
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
		// The value is read before and after super stores the edit, and the table is marked
		// modified only when it changed, so entering the same text again leaves the form
		// unmodified.
		int row = getEditingRow();
		int col = getEditingColumn();
		Object old = row >= 0 && col >= 0 ? getValueAt(row, col) : null;
		super.editingStopped(e);
		// The row is checked again, as storing the value may leave fewer rows than before.
		Object now = row >= 0 && col >= 0 && row < getRowCount() ? getValueAt(row, col) : null;
		if (old == null ? now != null : !old.equals(now))
		{
			setModified(true);
		}
		// The listeners hear of the stop after the value has been stored.
		Vector<CellEditorListener> listeners = new Vector<CellEditorListener>(_cellEditorListeners);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).editingStopped(e);
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e)
	{
		super.editingCanceled(e);
		Vector<CellEditorListener> listeners = new Vector<CellEditorListener>(_cellEditorListeners);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).editingCanceled(e);
		}
	}

	/**
	 * Adds a listener that hears each edit of a cell stop or be canceled.
	 */
	public void addCellEditorListener(CellEditorListener l)
	{
		// Null and duplicate listeners are ignored, so each listener hears an event once.
		if (l != null && !_cellEditorListeners.contains(l))
		{
			_cellEditorListeners.add(l);
		}
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		_cellEditorListeners.remove(l);
	}

	/**
	 * Adds a listener that hears the cells change by cut, copy or paste.
	 */
	public void addTableChangeListener(TableChangeListener l)
	{
		if (l != null && !_tableChangeListeners.contains(l))
		{
			_tableChangeListeners.add(l);
		}
	}

	public void removeTableChangeListener(TableChangeListener l)
	{
		_tableChangeListeners.remove(l);
	}

	/**
	 * Tells the TableChangeListeners that the block of cells from the first to the last
	 * (model row and column) changed for the reason.
	 */
	private void fireTableDataChanged(int reason, int firstRow, int firstCol, int lastRow, int lastCol)
	{
		// The block is sent as two {row, column} pairs, its first and its last corner.
		TableUpdateEvent e = new TableUpdateEvent(this, reason, new int[] { firstRow, firstCol }, new int[] { lastRow, lastCol });
		Vector<TableChangeListener> listeners = new Vector<TableChangeListener>(_tableChangeListeners);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).tableDataChanged(e);
		}
	}

	/**
	 * Adds a listener to the model.
	 */
	public void addTableModelListener(TableModelListener l)
	{
		// Goes to the current model only, so the listener stays with that model when setModel
		// replaces it.
		getModel().addTableModelListener(l);
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Marking the table modified marks its form modified.
	 */
	public void setModified(boolean modified)
	{
		_modified = modified;
		// Only true is passed up; false clears this table's flag and leaves the form alone.
		if (modified)
		{
			RMAUtil.setParentModified(this);
		}
	}

	// -------------------------------------------------------------------
	// Selection
	// -------------------------------------------------------------------

	/**
	 * Selects the rows from index0 to index1 and, when scroll is true, scrolls the first of them
	 * into view.
	 */
	public void setRowSelectionInterval(int index0, int index1, boolean scroll)
	{
		setRowSelectionInterval(index0, index1);
		if (scroll)
		{
			// The rectangle is that of column 0 in view row index0.
			scrollRectToVisible(getCellRect(index0, 0, true));
		}
	}

	/**
	 * @return the model row of the selected row, through the sorter the table shows the model with;
	 * -1 with no selection
	 */
	public int getSelectedRowModelIndex()
	{
		int row = getSelectedRow();
		if (row < 0)
		{
			return -1;
		}
		// When the model is itself an RmaTableSorter, the sorter maps the row; otherwise JTable's
		// own row sorter does.
		if (getModel() instanceof rma.swing.table.RmaTableSorter)
		{
			return ((rma.swing.table.RmaTableSorter)getModel()).getMappedRow(row);
		}
		return convertRowIndexToModel(row);
	}

	/**
	 * Changes the selection as a click would (see JTable.changeSelection) and scrolls the cell
	 * into view.
	 */
	public void updateSelection(int row, int col, boolean toggle, boolean extend)
	{
		// View indices out of range are ignored instead of being passed to changeSelection.
		if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
		{
			return;
		}
		changeSelection(row, col, toggle, extend);
	}

	/**
	 * @return the selected cells, as CellLocations of their model row and column
	 */
	public Vector getSelectedCellRange()
	{
		Vector cells = new Vector();
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		// Every pair of a selected row and a selected column is tested with isCellSelected, so a
		// ragged selection gives only its own cells, in row-major order.
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < cols.length; c++)
			{
				if (isCellSelected(rows[r], cols[c]))
				{
					cells.add(new rma.swing.table.CellLocation(convertRowIndexToModel(rows[r]), convertColumnIndexToModel(cols[c])));
				}
			}
		}
		return cells;
	}

	/**
	 * @return the first selected cell, or null when none is selected
	 */
	public rma.swing.table.CellLocation getFirstSelectedCell()
	{
		Vector cells = getSelectedCellRange();
		return cells.isEmpty() ? null : (rma.swing.table.CellLocation)cells.get(0);
	}

	// -------------------------------------------------------------------
	// Units
	// -------------------------------------------------------------------

	/**
	 * Shows the values in the unit system.
	 */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		// The system is stored even when invalid, so later editors and models can check it; only a
		// valid one reaches the model now.
		_displayUnitsSystem = unitSystem;
		if (getRmaModel() != null && Units.isValidUnitsSystem(unitSystem))
		{
			getRmaModel().setDisplayUnitsSystem(unitSystem);
		}
		// Only remembered column editors whose component is a UnitsComponent are told.
		for (TableCellEditor e : _columnEditors.values())
		{
			if (e instanceof RmaCellEditor && ((RmaCellEditor)e).getComponent() instanceof UnitsComponent)
			{
				((UnitsComponent)((RmaCellEditor)e).getComponent()).setDisplayUnitsSystem(unitSystem);
			}
		}
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			// Renderers are reached through the columns in the view now.
			TableCellRenderer r = cm.getColumn(i).getCellRenderer();
			if (r instanceof UnitsCellRenderer)
			{
				((UnitsCellRenderer)r).setDisplayUnitsSystem(unitSystem);
			}
		}
		if (getTableHeader() != null)
		{
			getTableHeader().resizeAndRepaint();
		}
		repaint();
	}

	public void setDisplayScaleFactor(int unitSystem, double scaleFactor)
	{
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			TableCellRenderer r = cm.getColumn(i).getCellRenderer();
			if (r instanceof UnitsCellRenderer)
			{
				((UnitsCellRenderer)r).setDisplayScaleFactor(unitSystem, scaleFactor);
			}
		}
		// The Object default renderer is updated too when it is a UnitsCellRenderer.
		TableCellRenderer r = getDefaultRenderer(Object.class);
		if (r instanceof UnitsCellRenderer)
		{
			((UnitsCellRenderer)r).setDisplayScaleFactor(unitSystem, scaleFactor);
		}
	}

	/**
	 * @return "", the table's columns have units of their own
	 */
	public String getDisplayUnitsString(int unitSystem)
	{
		return "";
	}

	// -------------------------------------------------------------------
	// Clipboard
	// -------------------------------------------------------------------

	/**
	 * @return the text a cell is shown with
	 */
	private String getCellText(int row, int column)
	{
		// The text comes from the renderer's label, so copies and exports hold the formatted text
		// the cell shows; a check box cell gives "true" or "false" from its Boolean.
		Object value = getValueAt(row, column);
		Component c = prepareRenderer(getCellRenderer(row, column), row, column);
		if (c instanceof JLabel)
		{
			return ((JLabel)c).getText();
		}
		if (c instanceof AbstractButton && value instanceof Boolean)
		{
			return value.toString();
		}
		return value == null ? "" : value.toString();
	}

	/**
	 * Copies the selected cells to the clipboard, as tab separated rows.
	 */
	public void copy()
	{
		// The open edit is kept first, so the copied text includes it.
		commitEdit(true);
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		if (rows.length == 0 || cols.length == 0)
		{
			return;
		}
		StringBuffer sb = new StringBuffer();
		// Cells are joined by tabs and every row, the last one too, ends with a newline. Example:
		// a 2 by 2 selection of a, b, c, d gives "a\tb\nc\td\n".
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < cols.length; c++)
			{
				if (c > 0)
				{
					sb.append('\t');
				}
				sb.append(getCellText(rows[r], cols[c]));
			}
			sb.append('\n');
		}
		StringSelection selection = new StringSelection(sb.toString());
		// The selection is also given as the clipboard owner.
		getClipboard().setContents(selection, selection);
		fireSelectionChanged(TableUpdateEvent.COPY, rows, cols);
	}

	/**
	 * Copies the selected cells to the clipboard and empties those that can be edited.
	 */
	public void cut()
	{
		// A read-only table does nothing here, not even the copy.
		if (!_editable)
		{
			return;
		}
		copy();
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		boolean changed = false;
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < cols.length; c++)
			{
				// Only editable cells are emptied, though all were copied; listeners hear CUT only
				// when a cell changed, after the COPY sent by copy.
				if (isCellEditable(rows[r], cols[c]))
				{
					setValueAt(null, rows[r], cols[c]);
					changed = true;
				}
			}
		}
		if (changed)
		{
			setModified(true);
			fireSelectionChanged(TableUpdateEvent.CUT, rows, cols);
		}
	}

	/**
	 * Pastes tab separated rows from the clipboard into the cells from the first selected cell
	 * on, adding rows when needed and allowed. Only cells that can be edited change.
	 */
	public void paste()
	{
		if (!_editable)
		{
			return;
		}
		// The open edit is kept first, so it does not later overwrite a pasted value.
		commitEdit(true);
		String text;
		try
		{
			// A clipboard that cannot be read as text gives a beep and no change.
			text = (String)getClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		if (text == null || text.length() == 0)
		{
			return;
		}
		// Pasting starts at the first selected cell, in view indices, or at the top left when
		// nothing is selected.
		int startRow = Math.max(getSelectedRow(), 0);
		int startCol = Math.max(getSelectedColumn(), 0);
		String[] lines = text.split("\r?\n");
		int numLines = lines.length;
		if (numLines > 0 && lines[numLines - 1].length() == 0)
		{
			numLines--;
		}
		// Rows are added before filling when allowed. Example: a 4-line paste at row 8 of 10
		// appends 2 rows; with adding off, the last 2 lines are dropped.
		if (_pasteAddsRows && startRow + numLines > getRowCount())
		{
			appendRows(startRow + numLines - getRowCount());
		}
		boolean changed = false;
		for (int i = 0; i < numLines && startRow + i < getRowCount(); i++)
		{
			// The -1 limit keeps trailing empty fields, so "1\t\t" gives three values and the two
			// blank ones empty their cells.
			String[] values = lines[i].split("\t", -1);
			for (int j = 0; j < values.length && startCol + j < getColumnCount(); j++)
			{
				int row = startRow + i;
				int col = startCol + j;
				if (!isCellEditable(row, col))
				{
					continue;
				}
				// Each value is trimmed; values past the last column and cells that cannot be
				// edited are skipped.
				pasteCell(values[j].trim(), row, col);
				if (_pasteForeground != null)
				{
					// The paste foreground is stored by model cell, so it stays with the cell
					// through sorting and row shifts.
					_cellForegrounds.put(key(convertRowIndexToModel(row), convertColumnIndexToModel(col)), _pasteForeground);
				}
				changed = true;
			}
		}
		if (changed)
		{
			setModified(true);
			// The reported block runs from the start cell over as many rows as lines and as many
			// columns as the widest line, cut at the table's edge. Example: start (1, 2), 3 lines,
			// widest 4 values, in a 10 by 5 table give last row 3 and last column 4.
			int lastRow = Math.min(startRow + numLines, getRowCount()) - 1;
			int lastCol = Math.min(startCol + maxValues(lines, numLines), getColumnCount()) - 1;
			fireTableDataChanged(TableUpdateEvent.PASTE, convertRowIndexToModel(startRow), convertColumnIndexToModel(startCol),
					convertRowIndexToModel(lastRow), convertColumnIndexToModel(lastCol));
			repaint();
		}
	}

	/**
	 * Puts a pasted value into a cell; a subclass may read the text its own way.
	 * @return 0
	 */
	protected int pasteCell(String s, int row, int col)
	{
		// Indices are view indices; the text is first turned into a value of the cell's kind.
		setValueAt(convertPasted(s, row, col), row, col);
		return 0;
	}

	private static int maxValues(String[] lines, int numLines)
	{
		int max = 0;
		for (int i = 0; i < numLines; i++)
		{
			max = Math.max(max, lines[i].split("\t", -1).length);
		}
		return max;
	}

	private void fireSelectionChanged(int reason, int[] rows, int[] cols)
	{
		// The first and last selected rows and columns are mapped to model indices; callers only
		// get here with at least one of each selected.
		fireTableDataChanged(reason, convertRowIndexToModel(rows[0]), convertColumnIndexToModel(cols[0]),
				convertRowIndexToModel(rows[rows.length - 1]), convertColumnIndexToModel(cols[cols.length - 1]));
	}

	/**
	 * @return the pasted text as a value of the kind the cell holds
	 */
	private Object convertPasted(String text, int row, int col)
	{
		// Blank text gives null, which empties the cell.
		if (text.length() == 0)
		{
			return null;
		}
		// The kind is chosen from the cell's current value first, then from the column class.
		Object old = getValueAt(row, col);
		Class c = getColumnClass(col);
		try
		{
			if (old instanceof ParamDouble)
			{
				ParamDouble pd = (ParamDouble)((ParamDouble)old).clone();
				// Grouping commas are removed before parsing. The text is taken as a value in the
				// display unit system and converted to the ParamDouble's own system when both are
				// valid and differ; the clone gets the value, so the old cell value is not
				// changed.
				double value = RMAIO.parseDouble(text.replace(",", ""));
				int shown = _displayUnitsSystem;
				if (Units.isValidUnitsSystem(shown) && Units.isValidUnitsSystem(pd.getUnitSystem())
						&& shown != pd.getUnitSystem())
				{
					value = Units.convertUnits(value, pd.getParameterId(), shown, pd.getUnitSystem());
				}
				pd.setValue(value);
				return pd;
			}
			if (old instanceof Double || c == Double.class || c == Number.class || c == Float.class)
			{
				// Example: "1,234.5" gives 1234.5 in a Double column.
				return Double.valueOf(text.replace(",", ""));
			}
			if (old instanceof Integer || c == Integer.class)
			{
				return Integer.valueOf(text.replace(",", ""));
			}
			if (old instanceof Boolean || c == Boolean.class)
			{
				// Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" give
				// false.
				return Boolean.valueOf(text);
			}
		}
		catch (NumberFormatException e)
		{
			// Text that does not parse empties the cell rather than raising an error.
			return null;
		}
		catch (ParameterException e)
		{
			return null;
		}
		// Any other kind keeps the trimmed text as a String.
		return text;
	}

	private Clipboard getClipboard()
	{
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * Sets whether a paste past the last row adds rows.
	 */
	public void setPasteAddsRows(boolean adds)
	{
		_pasteAddsRows = adds;
	}

	/**
	 * Gives each selected cell below the first selected row the value of the cell in that row.
	 */
	public void fill()
	{
		// Example: with rows 3, 4 and 5 selected in columns 1 and 2, row 3's values go into rows 4
		// and 5, skipping cells that cannot be edited. Fewer than two selected rows do nothing.
		commitEdit(true);
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		if (rows.length < 2)
		{
			return;
		}
		boolean changed = false;
		for (int c = 0; c < cols.length; c++)
		{
			Object value = getValueAt(rows[0], cols[c]);
			for (int r = 1; r < rows.length; r++)
			{
				if (isCellEditable(rows[r], cols[c]))
				{
					setValueAt(value, rows[r], cols[c]);
					changed = true;
				}
			}
		}
		if (changed)
		{
			setModified(true);
		}
	}

	// -------------------------------------------------------------------
	// Popup menu
	// -------------------------------------------------------------------

	/**
	 * @return the popup menu of the table, with its cut, copy, paste, fill, row and output
	 * items unless another menu was set
	 */
	public JPopupMenu getPopupMenu()
	{
		if (_popupMenu == null)
		{
			// One listener serves every item and dispatches on its action command.
			_popupMenu = new JPopupMenu();
			ActionListener l = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String cmd = e.getActionCommand();
					if ("cut".equals(cmd))
					{
						cut();
					}
					else if ("copy".equals(cmd))
					{
						copy();
					}
					else if ("paste".equals(cmd))
					{
						paste();
					}
					else if ("fill".equals(cmd))
					{
						fill();
					}
					else if ("insert".equals(cmd))
					{
						insertRow();
					}
					else if ("append".equals(cmd))
					{
						appendRow();
					}
					else if ("delete".equals(cmd))
					{
						deleteRow();
					}
					else if ("clear".equals(cmd))
					{
						clearSelectedCells();
					}
					else if ("print".equals(cmd))
					{
						printData();
					}
					else if ("export".equals(cmd))
					{
						exportData();
					}
				}
			};
			addItem(_popupMenu, "Cut", "cut", l);
			addItem(_popupMenu, "Copy", "copy", l);
			addItem(_popupMenu, "Paste", "paste", l);
			_popupMenu.addSeparator();
			addItem(_popupMenu, "Fill", "fill", l);
			_popupMenu.addSeparator();
			addItem(_popupMenu, "Insert Row", "insert", l);
			addItem(_popupMenu, "Append Row", "append", l);
			addItem(_popupMenu, "Delete Row", "delete", l);
			addItem(_popupMenu, "Clear", "clear", l);
			_popupMenu.addSeparator();
			addItem(_popupMenu, "Print...", "print", l);
			addItem(_popupMenu, "Export...", "export", l);
			// The items are set to match the current flags before the menu is first shown.
			updatePopupMenu();
		}
		return _popupMenu;
	}

	private static void addItem(JPopupMenu menu, String text, String cmd, ActionListener l)
	{
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(cmd);
		item.addActionListener(l);
		menu.add(item);
	}

	private void updatePopupMenu()
	{
		// Copy, Print and Export stay enabled on a read-only table, and the row items also need
		// adding and removing allowed. A menu given by setPopupMenu is walked the same way,
		// touching only items with these commands.
		Component[] items = _popupMenu.getComponents();
		for (int i = 0; i < items.length; i++)
		{
			if (!(items[i] instanceof JMenuItem))
			{
				continue;
			}
			String cmd = ((JMenuItem)items[i]).getActionCommand();
			if ("insert".equals(cmd) || "append".equals(cmd) || "delete".equals(cmd))
			{
				items[i].setEnabled(_editable && _addRemoveEnabled);
			}
			else if ("cut".equals(cmd) || "paste".equals(cmd) || "fill".equals(cmd) || "clear".equals(cmd))
			{
				items[i].setEnabled(_editable);
			}
		}
	}

	public void setPopupMenu(JPopupMenu menu)
	{
		// Setting null makes the next getPopupMenu build the default menu again.
		_popupMenu = menu;
	}

	public void setPopupMenuEnabled(boolean enabled)
	{
		_popupMenuEnabled = enabled;
	}

	private void clearSelectedCells()
	{
		// Works like cut without the copy: editable selected cells become null, and the table is
		// marked modified when any changed, but no TableChangeListener is told.
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		boolean changed = false;
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < cols.length; c++)
			{
				if (isCellEditable(rows[r], cols[c]))
				{
					setValueAt(null, rows[r], cols[c]);
					changed = true;
				}
			}
		}
		if (changed)
		{
			setModified(true);
		}
	}

	private void maybeShowPopup(MouseEvent e)
	{
		// Called on both press and release, as platforms differ on which of them is the popup
		// trigger.
		if (!e.isPopupTrigger() || !_popupMenuEnabled)
		{
			return;
		}
		JPopupMenu menu = getPopupMenu();
		if (menu == null)
		{
			return;
		}
		java.awt.Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		// A right click outside the selection first selects that cell, so the menu acts on it;
		// inside the selection, the selection is kept.
		if (row >= 0 && col >= 0 && !isCellSelected(row, col))
		{
			changeSelection(row, col, false, false);
		}
		menu.show(this, p.x, p.y);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		maybeShowPopup(e);
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	// -------------------------------------------------------------------
	// Min/max tracking
	// -------------------------------------------------------------------

	/**
	 * Tracks the smallest and largest values of a column, for fields whose value must lie
	 * within them.
	 */
	public void addTableMinMaxTracker(int col)
	{
		// A second tracker for the same column is not added, as entries are equal by column.
		MinMaxEntry entry = new MinMaxEntry(this, col);
		if (!_minMaxEntries.contains(entry))
		{
			_minMaxEntries.add(entry);
		}
	}

	/**
	 * @return the smallest and largest values of a tracked column, worked out from its cells,
	 * or null when the column is not tracked
	 */
	public MinMaxEntry getMinMaxEntry(int col)
	{
		for (int i = 0; i < _minMaxEntries.size(); i++)
		{
			MinMaxEntry entry = _minMaxEntries.get(i);
			if (entry._col == col)
			{
				// Each call starts over from the model, so the entry is current when returned;
				// null and blank cells are skipped. Example: 5, blank, 3 and 8 in rows 0 to 3 give
				// a minimum of 3 at row 2 and a maximum of 8 at row 3.
				entry._min = null;
				entry._max = null;
				for (int r = 0; r < getModel().getRowCount(); r++)
				{
					Object value = getModel().getValueAt(r, col);
					if (value == null || value.toString().length() == 0)
					{
						continue;
					}
					entry.checkMin(value, r);
					entry.checkMax(value, r);
				}
				entry._isCurrent = true;
				return entry;
			}
		}
		return null;
	}

	// -------------------------------------------------------------------
	// Printing and exporting
	// -------------------------------------------------------------------

	/**
	 * Sets the title printed above the table.
	 */
	public void setPrintTitle(PageText title)
	{
		_printTitle = title;
	}

	/**
	 * Sets more text printed at the top of each page, at its horizontal location.
	 */
	public void setPrintOtherInfo(PageText info)
	{
		_printOtherInfo = info;
	}

	/**
	 * Prints the table, with its print title and other information.
	 */
	public void printData()
	{
		commitEdit(true);
		// The print manager gets this table alone, and its default properties are changed before
		// printing.
		MultiTablePrintManager manager = new MultiTablePrintManager(new RmaJTable[] { this });
		TablePrintProperties props = manager.getPrintProperties();
		if (_printTitle != null)
		{
			props.titleText = _printTitle.getText();
		}
		if (_printOtherInfo != null)
		{
			// A LEFT or RIGHT location puts the text at that side of the page header; any other
			// location centres it.
			switch (_printOtherInfo.getHorizontalLocation())
			{
				case PageText.LEFT:
					props.headerLeftText = _printOtherInfo.getText();
					break;
				case PageText.RIGHT:
					props.headerRightText = _printOtherInfo.getText();
					break;
				default:
					props.headerCenterText = _printOtherInfo.getText();
					break;
			}
		}
		manager.printTables();
	}

	/**
	 * Asks how and where to export the table, and writes it to that file.
	 */
	public void exportData()
	{
		commitEdit(true);
		RmaJTableExportDialog dlg = RmaJTableExportDialog.getExportDialog(this);
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			return;
		}
		JFileChooser chooser = new JFileChooser();
		// The chooser opens in the program's working directory.
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		BufferedWriter writer = null;
		try
		{
			writer = new BufferedWriter(new FileWriter(file));
			// A false result is turned into an IOException, so both kinds of failure show the same
			// message.
			if (!exportData(writer, dlg.getExportOptions()))
			{
				throw new IOException("the table could not be written");
			}
			writer.flush();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Failed to export to " + file.getPath() + ": " + e.getMessage(),
					"Export", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// The writer is closed whether or not writing failed; a failure to close is only
			// printed.
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					System.out.println("exportData: failed to close " + file.getPath() + " " + e);
				}
			}
		}
	}

	/**
	 * Writes the table as shown, a line a row, with the options' delimiter.
	 * @return true if everything was written
	 */
	public boolean exportData(BufferedWriter writer, TableExportOptions options)
	{
		String delimiter = options.getDelimiter();
		try
		{
			if (options.getIncludeColumnHeaders())
			{
				// Columns and rows are written in view order, as the table shows them.
				for (int c = 0; c < getColumnCount(); c++)
				{
					if (c > 0)
					{
						writer.write(delimiter);
					}
					Object header = getColumnModel().getColumn(c).getHeaderValue();
					// Line breaks in multi-line headers become spaces, so each header stays in one
					// field.
					String text = header == null ? "" : header.toString().replace('\n', ' ').trim();
					writer.write(options.formatValue(text));
				}
				writer.newLine();
			}
			for (int r = 0; r < getRowCount(); r++)
			{
				for (int c = 0; c < getColumnCount(); c++)
				{
					if (c > 0)
					{
						writer.write(delimiter);
					}
					// Each cell is written as its shown text, passed through the options'
					// formatValue.
					writer.write(options.formatValue(getCellText(r, c)));
				}
				writer.newLine();
			}
			// A blank line ends the table.
			writer.newLine();
			return true;
		}
		catch (IOException e)
		{
			// Errors are printed and reported as false, leaving the caller to tell the user.
			System.out.println("exportData: " + e);
			return false;
		}
	}

	// -------------------------------------------------------------------
	// Nested classes
	// -------------------------------------------------------------------

	/**
	 * The model RmaJTable makes for itself: every column can be edited, and its rows can be
	 * handed over as a whole.
	 */
	public static class TableModel extends RmaTableModel
	{
		public TableModel(String[] headers)
		{
			super(headers, 0, allTrue(headers.length), null);
		}

		public TableModel(String[] headers, Object[][] data)
		{
			super(headers, data, allTrue(headers.length));
		}

		private static boolean[] allTrue(int n)
		{
			boolean[] b = new boolean[n];
			java.util.Arrays.fill(b, true);
			return b;
		}

		/**
		 * @return the rows, each a Vector of its cells
		 */
		public <T extends java.util.List> T getData()
		{
			// Unchecked cast: the caller chooses the List type it receives.
			return (T)getDataVector();
		}

		/**
		 * Replaces the rows, keeping the columns.
		 */
		public void setData(Vector data)
		{
			// The given Vector is kept as the rows, not copied; null gives an empty table, and
			// each row shorter than the column count is padded with nulls in place, changing the
			// caller's row Vectors too.
			rows = data == null ? new Vector() : data;
			for (int i = 0; i < rows.size(); i++)
			{
				Vector row = (Vector)rows.get(i);
				if (row.size() < getColumnCount())
				{
					row.setSize(getColumnCount());
				}
			}
			fireTableDataChanged();
		}

		/**
		 * @return the number of rows
		 */
		public int size()
		{
			return getRowCount();
		}
	}

	/**
	 * Renders a cell as a check box that reflects a Boolean value or a String parsed as a boolean.
	 */
	private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

	   private CheckBoxRenderer() {
		super();
		setHorizontalAlignment(JLabel.CENTER);
		setBorderPainted(false);
	   }

	   /**
	    * --------------------------------------------------------
	    * getTableCellRendererComponent
	    * 
	    * Description: 
	    * Gets the boolean rendered component for each cell.  Parses
	    * field as either a boolean or string and does the appropriate
	    * thing.
	    * 
	    * Parameters: JTable table - table 
	    * Object value - data
	    * boolean isSelected- true if selected data
	    * boolean hasFocus - true if cell has focus
	    * int row - row of cell
	    * int column - column of cell
	    * Return Value: Component - this renderer
	    * 
	    * --------------------------------------------------------
	    */  
	   @Override
	   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	      // The colors are set again for every cell, as one instance draws them all.
	      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
	      setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
	      // Cells that cannot be edited are drawn disabled.
	      setEnabled(table.isCellEditable(row, column));
	      // For any other value type, including null, the check box is shown unchecked, so no state
	      // from the previous cell is left on this shared instance.
	      if (value instanceof Boolean) {
	     	setSelected( (value != null && ((Boolean)value).booleanValue()) );
	      } else if (value instanceof String) {
	     	// Boolean.parseBoolean is case-insensitive, and anything other than "true" gives false.
	     	setSelected(Boolean.parseBoolean((String)value));
	      } else {
	     	setSelected(false);
	      }
	      return this;
	   }
	}

	/**
	 * Shows numeric cells as right-aligned monospaced currency text with two fraction digits and
	 * grouping separators.
	 */
	public static class CurrencyCellRenderer extends RmaCellRenderer {

		int _align;
		/**
		 * The format comes from DecimalFormat.getInstance for the default locale, whose grouping
		 * and decimal characters it uses.
		 */
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
		
		public CurrencyCellRenderer() {
			df.setDecimalSeparatorAlwaysShown(true);
			df.setGroupingUsed(true);
			setFractionDigits(2);
		}
		
		private void setFractionDigits(int digits) {
			df.setMaximumFractionDigits(digits);
			df.setMinimumFractionDigits(digits);
			// With no fraction digits, the separator is hidden so whole amounts print without a
			// trailing point.
			if (digits == 0)
				df.setDecimalSeparatorAlwaysShown(false);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			 
			JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
	        Font f = l.getFont();
	        
	        // A monospaced font keeps the digits of different rows lined up in columns.
	        l.setFont(new Font("monospaced", 0, f.getSize()));
	        // prepareRenderer runs after this, so a column or table alignment set on the RmaJTable
	        // replaces this right alignment.
	        l.setHorizontalAlignment(JLabel.RIGHT);
	        
	 		double d = 0.0;
	 		boolean isNumeric = false;
	 		try {
							
				// Only the text the superclass produced is parsed, so a cell whose text is not a plain
				// number keeps that text unchanged.
				d = Double.valueOf( l.getText() ).doubleValue();
				isNumeric = true;
				
				if (isNumeric) {
					// Zero is written without the dollar sign as "0." followed by one zero per
					// fraction digit, which is "0.00" with two digits.
					if (d == 0.0) {
						StringBuffer sb = new StringBuffer();
						sb.append('0');
						int df_mfd = df.getMaximumFractionDigits();
						if (df_mfd > 0) {
							sb.append( '.' );
							for (int i=0; i < df_mfd; i++)
								sb.append('0');
						}
						l.setText(sb.toString());
					}
					else {
						// For example, 1234.5 becomes "$1,234.50" under a locale that groups with
						// commas.
						l.setText("$"+df.format(d));
					}
				}
			} catch(NumberFormatException ex) { }

			return l;
			
		}
	}

	/**
	 * Tracks the minimum and maximum value seen in one table column, together with the row each came
	 * from.
	 */
	public static class MinMaxEntry {
		/**
		 * Public fields hold the tracked column, the current extremes and their rows; _isCurrent
		 * is set once getMinMaxEntry has worked them out.
		 */
		public int _col;
		public int _minRow;
		public int _maxRow;
		public Object _min;
		public Object _max;
		public boolean _isCurrent;
	/**
	 * --------------------------------------------------------
	 * Used to compare min and max within a column. Allows
	 * for getting the min and max of each column in a sequential
	 * cycle. Each minmaxEntry has an column, a min/max values and a 
	 * min/max column row.
	 * 
	 * Parameters:    int col - column
	 * 
	 * Return Value: void
	 * 
	 * --------------------------------------------------------
	 */
		final RmaJTable table;
		
		public MinMaxEntry(RmaJTable rmaJTable,int col)
		{
		    table = rmaJTable;
		    _isCurrent = false;
			_col = col;
		}
		
		/**
		 * Two entries are equal when they track the same column, whatever their stored values, so a
		 * collection holds at most one entry per column.
		 */
		@Override
		public boolean equals(Object o)
		{
			if(!(o instanceof MinMaxEntry))
				return false;
			MinMaxEntry e = (MinMaxEntry)o;
			if(e._col == _col)
				return true;
			return false;
		}
		@Override
		public int hashCode()
		{
			// Depends only on the column, matching equals.
			return 31 * 1 + _col;
		}
		
		
		/**
		 * --------------------------------------------------------
		 * checkMin 
		 * 
		 * Description:
		 * Checks is new min value is lower than current min.  If so,
		 * does current value at column become new column min value.
		 * All new column values are compared to and from this entrie's
		 * min/max values.
		 * 
		 * Parameters:
		 * 
		 * Return Value: boolean (regardless of return value it will fill in 
		 * null min/max values if first time function is being called)
		 * 
		 * --------------------------------------------------------
		 */
		public boolean checkMin(Object min,int row)
		{
			// The first value offered always becomes the minimum, even if it is null.
			if(_min == null)
			{
				_min = min;
				_minRow = row;
				return true;
			}
			// Example: values 5, 3, 3 from rows 0, 1, 2 leave the minimum 3 at row 1, as the equal
			// value from row 2 is refused.
			int comp = compareValues(min,_min);
			// Returns false for a larger value, and for an equal value from another row. A smaller
			// value, or an equal one from the same row, replaces the stored minimum.
			if(comp >= 0 && (row != _minRow || comp <= 0))
				return false;
			_min = min;
			_minRow = row;
			return true;	
		}
		
		/**
		 * Mirrors checkMin: a larger value, or an equal value from the row already stored, becomes the
		 * new maximum.
		 */
		public boolean checkMax(Object max,int row)
		{
			if(_max == null)
			{
				_max = max;
				_maxRow = row;
				return true;
			}
			int comp = compareValues(max,_max);
			if(comp <= 0 && (_maxRow != row || comp >= 0))
				return false;
			_max = max;
			_maxRow = row;
			return true;
		}
		/**
		 * Compares two values by the declared class of the column and returns only -1, 0 or 1.
		 */
		private int compareValues(Object val1, Object val2)
		{
			// The column class is read from the model on every call; a String column compares as
			// text, so "10" comes before "9".
			Class c = table.getModel().getColumnClass(_col);
			// A null candidate counts as equal, so it never replaces a stored value once one exists.
			if(val1 == null)
				return 0;
			String str1 = val1.toString();
			String str2 = val2.toString();
			
			// The superclass test catches direct subclasses of Number such as Integer and Double.
			if(c == Number.class || c.getSuperclass() == Number.class)
			{
				double lVal1,lVal2;
				try
				{
					// Example: "abc" against "2" compares 0 with 2 and gives -1.
					lVal1 = new Double(str1).doubleValue();
				}catch(NumberFormatException e){
					// Text that does not parse as a number is treated as 0.
					lVal1=0;
				}
				try
				{
					lVal2 = new Double(str2).doubleValue();
				}catch(NumberFormatException e){lVal2=0;}
				if(lVal1 < lVal2)
					return -1;
				if(lVal1 > lVal2)
					return 1;
				return 0;
			}
			else if(c == table.getClassForName("java.util.Date"))
			{
				long lVal1,lVal2;
				// Uses the deprecated Date(String) parser, which throws IllegalArgumentException for
				// text it cannot read.
				lVal1 = (new Date(str1)).getTime();
				lVal2 = (new Date(str2)).getTime();
				if(lVal1 < lVal2)
					return -1;
				if(lVal1 > lVal2)
					return 1;
				return 0;
			}
			else if(c == table.getClassForName("java.lang.String"))
			{
				int comp =str1.compareTo(str2);
				if(comp < 0)
					return -1;
				if(comp > 0)
					return 1;
				return 0;
			}
			else if(c == table.getClassForName("java.lang.Boolean"))
			{
				boolean b1,b2;
				// Boolean(String) is true only for "true" in any case; true ranks above false.
				b1=new Boolean(str1).booleanValue();
				b2=new Boolean(str2).booleanValue();
				if(b1==b2)
					return 0;
				if(b1)
					return 1;
				return -1;
			}
			else
			{
				// Any other column class compares the toString texts.
				int comp =str1.compareTo(str2);
				if(comp < 0)
					return -1;
				if(comp > 0)
					return 1;
				return 0;
			}
		}

	}

	/**
	 * Commits any pending cell edit of the table
	 * whenever its row sorter changes.
	 */

	public static class TableRowSorterListener implements RowSorterListener {
		
		final RmaJTable table;
		
		/**
		 * Holds the table whose edit it ends; it is not added to any sorter here.
		 */
		public TableRowSorterListener(RmaJTable rmaJTable) {
			super();
			this.table = rmaJTable;
		}

		@Override
		public void sorterChanged(RowSorterEvent event) {
			// Ends any pending cell edit before rows are re-sorted.
			table.commitEdit(true);
		}

	}

	/**
	 * Edits a cell with a text area, for text over several lines.
	 */
	private static class TextAreaCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		private final JTextArea _area = new JTextArea();

		TextAreaCellEditor()
		{
			// Long text wraps at word boundaries to the width of the cell.
			_area.setLineWrap(true);
			_area.setWrapStyleWord(true);
			_area.setBorder(null);
		}

		public Object getCellEditorValue()
		{
			return _area.getText();
		}

		@Override
		public boolean isCellEditable(java.util.EventObject e)
		{
			// A mouse start needs a double click; a start by keyboard or by a call is allowed at
			// once.
			return !(e instanceof MouseEvent) || ((MouseEvent)e).getClickCount() >= 2;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			_area.setText(value == null ? "" : value.toString());
			// The area takes the table's font, so the text looks as it does in the cell.
			_area.setFont(table.getFont());
			return _area;
		}
	}

	/**
	 * Shows a button in each cell of a column; a click on it is handed to the button's action
	 * listeners.
	 */
	private class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
	{
		private final JButton _button = new JButton();
		/**
		 * A second button draws the other cells, so painting never changes the button being
		 * clicked.
		 */
		private final JButton _rendererButton = new JButton();

		ButtonCellEditor()
		{
			_button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// stopCellEditing waits on the event queue, so every action listener of the
					// button runs first, while getEditingRow still gives the clicked row.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							stopCellEditing();
						}
					});
				}
			});
		}

		private void setText(JButton b, Object value)
		{
			// A null value shows "...".
			b.setText(value == null ? "..." : value.toString());
		}

		public Object getCellEditorValue()
		{
			// The value is the cell's own, so a click stores back what was there and
			// editingStopped sees no change.
			int row = getEditingRow();
			int col = getEditingColumn();
			return row >= 0 && col >= 0 ? getValueAt(row, col) : null;
		}

		@Override
		public boolean isCellEditable(java.util.EventObject e)
		{
			// Any event starts editing, so one click reaches the button.
			return true;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			setText(_button, value);
			return _button;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setText(_rendererButton, value);
			_rendererButton.setEnabled(table.isCellEditable(row, column));
			return _rendererButton;
		}
	}
}
