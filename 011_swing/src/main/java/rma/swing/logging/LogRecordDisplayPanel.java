/*
 * Keeps log records in a list that backs a table model, one row per record in arrival order, and
 * shows the selected record's full text in a text area below the table. A selection listener calls
 * showDetails whenever the selection changes, so adding a record, which selects it, redraws the
 * details. Changing the formatter redraws them too. The same formatter writes the message column
 * and the text returned for copying or saving.
 */
package rma.swing.logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows log records as a table of time, level, logger and message, with the details of the
 * selected record below, written by the display's formatter.
 */
@SuppressWarnings("serial")
public class LogRecordDisplayPanel extends JPanel implements ILogRecordDisplay
{
	private static final String[] COLUMNS = { "Time", "Level", "Logger", "Message" };
	/**
	 * Row indexes are list indexes; the table sets no sorter, so a selected view row is used
	 * directly as a list index.
	 */
	private final List<LogRecord> _records = new ArrayList<LogRecord>();
	private final RecordTableModel _model = new RecordTableModel();
	private final JTable _table = new JTable(_model);
	private final JTextArea _details = new JTextArea();
	/**
	 * Replaced by setFormatter; used for the details, the message column and getAllRecordsText.
	 */
	private Formatter _formatter = new SimpleFormatter();

	public LogRecordDisplayPanel()
	{
		super(new BorderLayout());
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.getColumnModel().getColumn(0).setPreferredWidth(130);
		_table.getColumnModel().getColumn(1).setPreferredWidth(60);
		_table.getColumnModel().getColumn(2).setPreferredWidth(150);
		_table.getColumnModel().getColumn(3).setPreferredWidth(400);
		_details.setEditable(false);
		_details.setFont(new Font("monospaced", Font.PLAIN, 12));
		// Fires on every selection change, including the one addLogRecord makes.
		_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				showDetails();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_table), new JScrollPane(_details));
		// Half of any extra height goes to each pane.
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
		setPreferredSize(new Dimension(700, 450));
	}

	public Component getComponent()
	{
		return this;
	}

	/**
	 * Adds the record at the end and selects it.
	 */
	public void addLogRecord(LogRecord record)
	{
		if (record == null)
		{
			return;
		}
		_records.add(record);
		int row = _records.size() - 1;
		// The model must learn of the row before it can be selected. The selection then reaches
		// showDetails through the listener, and scrolling keeps the newest record in view.
		_model.fireTableRowsInserted(row, row);
		_table.getSelectionModel().setSelectionInterval(row, row);
		_table.scrollRectToVisible(_table.getCellRect(row, 0, true));
	}

	public void clearAllLogRecords()
	{
		_records.clear();
		// When nothing was selected the selection does not change and no event reaches
		// showDetails, so the details are emptied here directly.
		_model.fireTableDataChanged();
		_details.setText("");
	}

	public void setFormatter(Formatter formatter)
	{
		_formatter = formatter;
		// Redraws the selected record's details with the new formatter; the message column picks
		// it up on the table's next repaint.
		showDetails();
	}

	public String getAllRecordsText()
	{
		StringBuilder sb = new StringBuilder();
		for (LogRecord r : _records)
		{
			// Each formatted record is followed by a newline; no records gives an empty string.
			sb.append(_formatter.format(r));
			sb.append('\n');
		}
		return sb.toString();
	}

	private void showDetails()
	{
		int row = _table.getSelectedRow();
		// Guards against no selection (-1) and a selected row that no longer has a record.
		if (row < 0 || row >= _records.size())
		{
			_details.setText("");
			return;
		}
		_details.setText(_formatter.format(_records.get(row)));
		// The caret goes to the start so a long record shows from its first line.
		_details.setCaretPosition(0);
	}

	private class RecordTableModel extends AbstractTableModel
	{
		/**
		 * One per model. SimpleDateFormat is not thread-safe, and only getValueAt uses this one.
		 */
		private final SimpleDateFormat _timeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		public int getRowCount()
		{
			return _records.size();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}

		public Object getValueAt(int row, int column)
		{
			LogRecord r = _records.get(row);
			switch (column)
			{
				case 0:
					return _timeFormat.format(new Date(r.getMillis()));
				case 1:
					// A record without a level shows an empty cell.
					return r.getLevel() == null ? "" : r.getLevel().getName();
				case 2:
					return r.getLoggerName();
				default:
					// formatMessage localizes the message and fills in its parameters, without the
					// time, level or source that format adds.
					return _formatter.formatMessage(r);
			}
		}
	}
}
