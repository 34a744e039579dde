/*
 * Lets the user pick which time series become the columns of one report block, then reorder,
 * relabel and set options for those columns. The caller passes the network and run through
 * setNetwork to fill the available-series panel, and calls fillForm with a block before showing
 * the dialog. fillForm clones that block and copies its column list into the nested table model,
 * and every button and cell edit then changes only the model's list. saveFormAction, reached
 * through OK or by answering Yes when closing with changes, writes the model's list back into the
 * clone and flags the parent Modifiable. Before fillForm has run, saveFormAction returns null.
 */
package hec.rss.client.reports;

import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.AbstractRmaTableModel;

/**
 * The title gains a trailing asterisk while unsaved edits exist, and the cancel flag records
 * whether OK or Cancel closed the dialog.
 */
public class ReportBlockColumnEditor extends ReportDialog {

	private static final String DEFAULT_TITLE = "Report Content Selection";
	
	/**
	 * Source of the "Add to Report Columns" action; its selected rows become new report columns.
	 */
	private AvailableTimeSeriesPanel _tsPanel;
	
	JButton _selectButton;
	private RmaJTable _columnTable;
	private ButtonCmdPanel _cmdPanel;
	private JButton _insertButton;
	private JButton _deleteButton;
	private JButton _moveUpButton;
	private JButton _moveDownButton;
	private boolean _canceled;
	private ReportColumnsTableModel _columnModel;
	private ReflectMultiListener _listener;
	private ReportColumnOptionsEditor _reportColumnOptionsEditor;
	/**
	 * Clone made by fillForm, so edits never reach the caller's block until the caller takes the
	 * result of saveFormAction.
	 */
	private UserReportBlock _selectedReportBlock;
	private JLabel _reportBlockName;
	/**
	 * Optional owner that saveFormAction flags as modified; it may stay null.
	 */
	private Modifiable _parentModifiable;
	
	public ReportBlockColumnEditor(Dialog owner) {
		super(owner, true);
		buildControls();
	}

	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout());
		setTitle(DEFAULT_TITLE);
		_listener = new ReflectMultiListener();
		JLabel label;
		label = new JLabel("Report Block:");
		// One GridBagConstraints object is reused for every add, so each later add inherits the
		// fields set before it; any field left unset below is carried over from the previous
		// component.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(label, gbc);

		_reportBlockName = new JLabel();
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_reportBlockName, gbc);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Available Time Series"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = .5;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		
		_tsPanel = new AvailableTimeSeriesPanel(this);
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridy = 0;
		panel.add(_tsPanel, gbc);
		
		JPanel tsButtonPanel = new JPanel(new GridBagLayout());
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		panel.add(tsButtonPanel, gbc);

		_selectButton = new JButton("Add to Report Columns");
		_selectButton.setMnemonic('S');
		_selectButton.setEnabled(false);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		tsButtonPanel.add(_selectButton, gbc);
		
		JPanel reportColumnsPanel = new JPanel(new GridBagLayout());
		reportColumnsPanel.setBorder(BorderFactory.createTitledBorder("Report Columns"));
		gbc.gridy = 2;
		gbc.weighty = .5;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		_columnTable = new RmaJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Fixes the requested viewport height at 200 pixels whatever the row count, while
				// the width still comes from the table's own calculation.
				d.height = 200;
				return d;
			}
		};
		
		_columnModel = new ReportColumnsTableModel(this);
		_columnTable.setModel(_columnModel);
		_columnTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
		// The header column gets a text-area editor because selectTimeSeriesAction builds headers
		// with embedded newlines.
		_columnTable.setTextAreaCellEditor(ReportColumnsTableModel.COL_HEADER_INDEX);
		_columnTable.setAddRemoveEnabled(false);
		// The Options column shows a button while editing; its click is routed to
		// editColumnOptionsAction below.
		JButton editOptionsButton  = _columnTable.setButtonCellEditor(ReportColumnsTableModel.EDIT_INDEX);
		
		// One width per model column, in the model's column order: label, series name, parameter,
		// header, options.
		_columnTable.setColumnWidths(new int[]{41, 219, 118, 213, 70});
		
		gbc.gridy = 0;
		gbc.weighty = .5;
		gbc.gridwidth = 1;
		reportColumnsPanel.add(_columnTable.getScrollPane(), gbc);
		
		JPanel editTableButtons = new JPanel(new GridBagLayout());
		gbc.anchor = GridBagConstraints.NORTHEAST;
		
		gbc.gridy = 1;
		gbc.weighty = 0.;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		reportColumnsPanel.add(editTableButtons, gbc);
		
		JButton appendButton = new JButton("Append");
		appendButton.setMnemonic('A');
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(3, 5, 0, 5);
		editTableButtons.add(appendButton, gbc);
		
		_insertButton = new JButton("Insert");
		_insertButton.setEnabled(false);
		_insertButton.setMnemonic('I');
		gbc.gridx = 1;
		editTableButtons.add(_insertButton, gbc);
		
		_deleteButton = new JButton("Delete");
		_deleteButton.setEnabled(false);
		_deleteButton.setMnemonic('D');
		gbc.gridx = 2;
		editTableButtons.add(_deleteButton, gbc);
		
		_moveUpButton = new JButton("Move Up");
		_moveUpButton.setEnabled(false);
		_moveUpButton.setMnemonic('U');
		gbc.gridx = 3;
		editTableButtons.add(_moveUpButton, gbc);
		
		_moveDownButton = new JButton("Move Down");
		_moveDownButton.setEnabled(false);
		_moveDownButton.setMnemonic('M');
		gbc.gridx = 4;
		editTableButtons.add(_moveDownButton, gbc);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel, reportColumnsPanel);
		splitPane.setBorder(null);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(splitPane, gbc);
		
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridy = 3;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(_cmdPanel, gbc);
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

			@Override
			public void buttonCmdActionPerformed(ActionEvent evt) {
				switch (evt.getID()) {
					// Cancel sets the flag first, but closeAction may still ask to save and can
					// leave the dialog open if that prompt is cancelled.
					case 4: // cancel
						_canceled = true;
						closeAction();
						break;
						
					// OK saves without asking, then hides; hiding also stores the dialog's size
					// and location through the setVisible override.
					case 8: // ok
						_canceled = false;
						saveFormAction();
						setVisible(false);
						break;
				}
			}});
		
		// The window close box goes through the same save prompt as Cancel, but leaves _canceled
		// at whatever value it already had.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				closeAction();
			}
		});
		
		// Each button is bound to an action method of this dialog named by a string, so these
		// strings must match the public method names below when either is renamed.
		editOptionsButton.addActionListener(_listener.add(this, editOptionsButton, "editColumnOptionsAction"));
		appendButton.addActionListener(_listener.add(this, appendButton, "appendRowAction"));
		_insertButton.addActionListener(_listener.add(this, _insertButton, "insertRowAction"));
		_deleteButton.addActionListener(_listener.add(this, _deleteButton, "deleteRowAction"));
		_moveUpButton.addActionListener(_listener.add(this, _moveUpButton, "moveRowUpAction"));
		_moveDownButton .addActionListener(_listener.add(this, _moveDownButton, "moveRowDownAction"));
		_selectButton.addActionListener(_listener.add(this, _selectButton, "selectTimeSeriesAction"));
		
		_columnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent evt) {
				columnTabledSelectedAction();
			}});
		pack();
		setLocation();
		setSizeAndLocation();
	}

	/**
	 * Enables the row buttons from the current selection. getSelectedRow gives the first selected
	 * row, so with 4 rows and row 3 selected, Move Down turns off; with rows 2 and 3 selected,
	 * Move Down stays on and moveRowDownAction's own bounds check stops the move.
	 */
	public void columnTabledSelectedAction() {
		int selRow = _columnTable.getSelectedRow();
		boolean enableUp, enableDown;
		boolean enabled = selRow != -1;
		int rowCount = _columnTable.getRowCount();
		enableUp = enabled && rowCount > 1;
		enableDown = enabled && rowCount > 1;
		_insertButton.setEnabled(enabled);
		_deleteButton.setEnabled(enabled);
		_moveUpButton.setEnabled(enableUp);
		_moveDownButton.setEnabled(enableDown);
		//disable up if on top row, down if on bottom row
		if (selRow == 0) {
			_moveUpButton.setEnabled(false);
		} else if (selRow == rowCount - 1) {
			_moveDownButton.setEnabled(false);
		}
		//if all rows selected... disable buttons
		if (_columnTable.getSelectedRowCount() == rowCount) {
			_moveUpButton.setEnabled(false);
			_moveDownButton.setEnabled(false);
		}
	}
	
	/**
	 * Appending and inserting go through the table, which calls the model's appendRow or insertRow
	 * to add a blank UserReportColumn.
	 */
	public void appendRowAction() {
		_columnTable.appendRow();
		setModified(true);
	}
	
	public void insertRowAction() {
		_columnTable.insertRow();
		setModified(true);
	}
	
	/**
	 * With no changes the dialog hides at once. Answering No discards the changes by hiding
	 * without saving, and Cancel keeps the dialog open.
	 */
	protected void closeAction() {
		if (isModified()) {
			int response = JOptionPane.showConfirmDialog(this, "<html>Report Block has changed.<br><br> Save Changes?</html>", "Save Changes", JOptionPane.YES_NO_CANCEL_OPTION);
			
			if (response == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (response == JOptionPane.YES_OPTION) {
				saveFormAction();
			}
		}
		setVisible(false);
	}
	
	/**
	 * The confirmation lists the label column, so the user sees names such as "C2". The table's
	 * deleteRow then removes the rows through the model.
	 */
	public void deleteRowAction() {
		int selected[] = _columnTable.getSelectedRows();
		if (selected.length == 0) return;
			
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("Confirm deletion of the following Report Columns:<br>");
		for (int i = 0; i < selected.length; ++i) {
			sb.append("<b>");
			sb.append(_columnTable.getValueAt(selected[i], ReportColumnsTableModel.OUTPUT_COL_NAME_INDEX));
			sb.append("</b><br>");
		}
		sb.append("Ok to delete rows?");
		int reply = JOptionPane.showConfirmDialog(this,
			sb.toString(), "Confirm Deletion", JOptionPane.YES_NO_OPTION);

		if (reply == JOptionPane.YES_OPTION) {
			_columnTable.deleteRow();
		}
		setModified(true);
	}

	public void moveRowUpAction() {
		int[] selRows = _columnTable.getSelectedRows();
		if (selRows.length == 0)	{ return;} //shouldn't happen
		if (selRows[0] == 0) {
			return;
		}
		
		// Rows are handled top to bottom so a contiguous block moves as a unit: with rows 2 and 3
		// selected, row 2 swaps with 1, then row 3 swaps with 2.
		for (int i = 0; i < selRows.length; i++) {
			int thisRow = selRows[i];
			swapTableRow(thisRow, thisRow - 1);
			selRows[i] = selRows[i] - 1;
		}
	
		// A full data-changed event is fired because swapTableRow edits the model's list directly
		// without notifying the table.
		_columnModel.fireTableDataChanged();
		setModified(true);
	}
	
	public void moveRowDownAction() {
		int[] selRows = _columnTable.getSelectedRows();
		if (selRows.length == 0)	{ return;} //shouldn't happen
		// Returns when the last selected row is already the bottom row, since nothing lies below
		// it to swap with.
		if (selRows[selRows.length - 1] == _columnTable.getRowCount() -1) {
			return;
		}
		
		setModified(true);
		// Rows are handled bottom to top here so a lower row vacates its slot before the row above
		// moves into it: with rows 1 and 2 of 4 selected, row 2 swaps with 3, then row 1 swaps
		// with 2.
		for (int i = selRows.length - 1; i >= 0; i--) {
			int thisRow = selRows[i];
			swapTableRow(thisRow, thisRow + 1);
			selRows[i] = selRows[i] + 1;
		}
	
		_columnModel.fireTableDataChanged();
	}
	
	/**
	 * Removes the entry at fromRow and reinserts it at toRow, which swaps the two rows when they
	 * are adjacent, as both move actions use it.
	 */
	protected void swapTableRow(int fromRow, int toRow) {
		List data = _columnModel._data;
		data.add(toRow, data.remove(fromRow));
	}
	
	/**
	 * The options button lives in a cell editor, so the clicked row is the table's editing row and
	 * not its selected row.
	 */
	public void editColumnOptionsAction() {
		int editingRow = _columnTable.getEditingRow();
		if (editingRow == -1) return; //just in case..should be in edit mode
		// The options editor is created on first use and reused afterwards; each use refills it
		// from the chosen column.
		if (_reportColumnOptionsEditor == null) {
			_reportColumnOptionsEditor = new ReportColumnOptionsEditor(this);
		}
		String colTitle = (String)_columnTable.getValueAt(editingRow, ReportColumnsTableModel.OUTPUT_COL_NAME_INDEX);
		_reportColumnOptionsEditor.setColumnTitleText(colTitle);
		UserReportColumn reportCol = _columnModel.getReportColumnAt(editingRow);
		_reportColumnOptionsEditor.setColumnName(reportCol.getColumnName());
		_reportColumnOptionsEditor.setParameter(reportCol.getModelVariable());
		UserReportColumnOptions opts = reportCol.getOptions();
		_reportColumnOptionsEditor.fillForm(opts);
		_reportColumnOptionsEditor.setVisible(true);
		// The cancel state is read as soon as setVisible returns, and saveForm runs only when the
		// options dialog was not cancelled.
		if (_reportColumnOptionsEditor.isCanceled()) return;
		_reportColumnOptionsEditor.saveForm();
	}
	
	public void selectTimeSeriesAction() {
		int[] rows = _tsPanel.getSelectedRows();
		if (rows.length == 0) return;
		for (int i = 0; i < rows.length; ++i) {
			// Element 0 of the row info is the series name and element 1 the parameter, and each
			// selected series is appended as a new column at the end.
			String[] rowInfo = _tsPanel.getRowInfo(rows[i]);
			UserReportColumn reportCol = new UserReportColumn();
			reportCol.setTsName(rowInfo[0]);
			//replace '-' with newline so column header wraps in report
			reportCol.setColumnName(rowInfo[0].replace('-', '\n') + "\n" + rowInfo[1]);
			reportCol.setModelVariable(rowInfo[1]);
			_columnModel.addReportColumn(reportCol);
		}
		setModified(true);
	}
	
	/**
	 * The label shown is the block's own label, falling back to columnName when the label is null
	 * or empty. The modified flag is cleared last because setData and the label do not count as
	 * user edits.
	 */
	public void fillForm(UserReportBlock userReportBlock, String columnName) {
		_selectedReportBlock = (UserReportBlock)userReportBlock.clone();
		_columnModel.setData(_selectedReportBlock.getColumnList());
		String label = _selectedReportBlock.getLabel();
		if (label != null && label.length() > 0) {
			_reportBlockName.setText(label);
		} else {
			_reportBlockName.setText(columnName);
		}
		setModified(false);
	}
	
	public UserReportBlock saveFormAction() {
		// Returns null when no block was loaded by fillForm.
		if (_selectedReportBlock == null) return _selectedReportBlock;
		// Commits any cell still being edited so the typed value reaches the model before the list
		// is read.
		_columnTable.commitEdit(true);
		List data = _columnModel.getData();
		// Passes the model's own list object, since getData returns _data itself and not a copy.
		_selectedReportBlock.setColumnList(data);
		if (_parentModifiable != null) {
			_parentModifiable.setModified(true);
		}
		return _selectedReportBlock;
	}
	
	public boolean isCanceled() {
		return _canceled;
	}
	
	public void setCanceled(boolean canceled) {
		_canceled = canceled;
	}
	
	public void setNetwork(RssSystem network, RssRun run) {
		_tsPanel.setNetwork(network, run);
	}
	
	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		if (modified) {
			setTitle(DEFAULT_TITLE + "*");
		} else {
			setTitle(DEFAULT_TITLE);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// The default button is set after the dialog is shown, to the same command id the
			// listener treats as OK, so Enter triggers OK.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getRootPane().setDefaultButton(_cmdPanel.getButton(8));
				}
			});
	
		} else {
			saveSizeAndLocation();
		}
	}

	public Modifiable getParentModifiable() {
		return _parentModifiable;
	}

	public void setParentModifiable(Modifiable parentModifiable) {
		_parentModifiable = parentModifiable;
	}

	/**
	 * Supplies the prefix the base dialog uses for this dialog's stored settings.
	 */
	@Override
	public String getPropPrefix() {
		return "ResSim.reports.columnEditor";
	}
	
	/**
	 * Table model backed by a list of UserReportColumn, one row per column. The outer dialog edits
	 * the same list directly when moving rows.
	 */
	static class ReportColumnsTableModel extends AbstractRmaTableModel {
		final static int LABEL_INDEX = 0;
		final static int COL_NAME_INDEX = 1;
		final static int PARAM_INDEX = 2;
		final static int COL_HEADER_INDEX = 3;
		final static int EDIT_INDEX = 4;
		
		private List _data = new ArrayList();
		private ReportBlockColumnEditor _parent;
		
		/**
		 * Points at the label column, so reading it yields "C" plus the one-based row number; row
		 * 0 reads "C1".
		 */
		final static int OUTPUT_COL_NAME_INDEX = LABEL_INDEX;
		
		public ReportColumnsTableModel(ReportBlockColumnEditor parent) {
			_parent = parent;
			m_columnNames = new String[] {
				" ",
				"Time Series Name",
				"Parameter",
				"Column Header",
				"Options"
			};		
		}
		
		/**
		 * Copies the entries into the model's own list, so later removals and reordering do not
		 * alter the list passed in until saveFormAction hands this list back.
		 */
		public void setData(List d) {
			_data.clear();
			if (d != null) _data.addAll(d);
			fireTableDataChanged();
		}
		
		public List getData() {
			return _data;
		}
		
		public void addReportColumn(UserReportColumn reportColumn) {
			if (reportColumn == null) return;
			_data.add(reportColumn);
			int newRow = _data.size() - 1;
			fireTableRowsInserted(newRow, newRow);
		}
		
		public UserReportColumn getReportColumnAt(int rowIndex) {
			return (UserReportColumn)_data.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			UserReportColumn reportColumn = null;
			// An out-of-range row gives null instead of an exception, so a repaint during list
			// changes finds no value.
			if (rowIndex >= 0 && rowIndex < _data.size()) {
				reportColumn = (UserReportColumn)_data.get(rowIndex);
			} else {
				return null;
			}
			switch (columnIndex) {
				case LABEL_INDEX:
					return "C" + (rowIndex + 1);
				case COL_NAME_INDEX:
					return reportColumn.getTsName();
				case PARAM_INDEX:
					return reportColumn.getModelVariable() == null ? "" : reportColumn.getModelVariable();
				case COL_HEADER_INDEX:
					return reportColumn.getColumnName() == null ? "" : reportColumn.getColumnName();
				case EDIT_INDEX:
					return "Edit";
			}
			return null;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Ignores the generated label and the button column, and ignores null values. Other
			// values are stored through toString, and every accepted edit marks the dialog
			// modified.
			if (columnIndex == LABEL_INDEX || columnIndex == EDIT_INDEX || value == null) return;
			UserReportColumn reportColumn = (UserReportColumn)_data.get(rowIndex);
			switch (columnIndex) {
				case COL_NAME_INDEX:
					reportColumn.setTsName(value.toString());
					break;
				case PARAM_INDEX:
					reportColumn.setModelVariable(value.toString());
					break;
				case COL_HEADER_INDEX:
					reportColumn.setColumnName(value.toString());
					break;
			}
			_parent.setModified(true);
		}

		@Override
		public int getRowCount() {
			return _data.size();
		}
		
		/**
		 * The Options column counts as editable so its button editor can receive clicks.
		 */
		public boolean isCellEditable(int row, int col) {
			return col != LABEL_INDEX;
		}

		public void deleteRow(int rowIdx) {
			if (rowIdx < 0) return;
			_data.remove(rowIdx);
			fireTableRowsDeleted(rowIdx, rowIdx);
		}

		/**
		 * The row vector is ignored; a new row is always a blank UserReportColumn added at the
		 * end.
		 */
		public void appendRow(Vector rowVector) {
			_data.add(new UserReportColumn());
			int newRow = _data.size() - 1;
			fireTableRowsInserted(newRow, newRow);
		}

		public void addRow(Vector row) {
			appendRow(row);
		}

		/**
		 * Places a blank column before rowIdx and ignores negative indexes.
		 */
		public void insertRow(int rowIdx, Vector rowVector) {
			if (rowIdx < 0) return;
			UserReportColumn reportColumn = new UserReportColumn();
			_data.add(rowIdx, reportColumn);
		}
	}
	
}
