/*
 * Stand-in for the client/server framework's time series data set editor: a table with a row
 * for each time series a model takes as input (the proxies it is given), in which the user
 * names the DSS file and pathname each is read from. OK writes them into the data set.
 */
package hec.server;

import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TSDataSetDialog extends JDialog
{
	private static final int FILE_COLUMN = 2;
	private static final int PATHNAME_COLUMN = 3;

	private final DefaultTableModel _model;
	private final JTable _table;
	private Vector _proxies = new Vector();
	private TSDataSet _dataSet;
	private String _defaultDir;

	public TSDataSetDialog()
	{
		super((java.awt.Frame) null, "Input Time Series", true);
		_model = new DefaultTableModel(new Object[] {"Location", "Parameter", "DSS File", "DSS Pathname"}, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == FILE_COLUMN || column == PATHNAME_COLUMN;
			}
		};
		_table = new JTable(_model);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton browse = new JButton("DSS File...");
		browse.addActionListener(e -> chooseFile());
		JButton ok = new JButton("OK");
		ok.addActionListener(e ->
		{
			saveForm();
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(browse);
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Empties the table and forgets the data set.
	 */
	public void clearForm()
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().cancelCellEditing();
		}
		_model.setRowCount(0);
		_proxies = new Vector();
		_dataSet = null;
	}

	/**
	 * The time series the model takes as input, one table row each.
	 */
	public void setTSProxyFilterList(Vector proxies)
	{
		_proxies = proxies == null ? new Vector() : proxies;
		_model.setRowCount(0);
		for (Object item : _proxies)
		{
			TSRecordProxy proxy = (TSRecordProxy) item;
			_model.addRow(new Object[] {proxy.getName(), proxy.getParamName(), "", ""});
		}
		fillRecords();
	}

	/**
	 * The data set edited; the rows show the file and pathname it has for each time series.
	 */
	public void setTSDataSet(TSDataSet dataSet)
	{
		_dataSet = dataSet;
		fillRecords();
	}

	/**
	 * The folder the DSS file chooser starts in.
	 */
	public void setDefaultDir(String directory)
	{
		_defaultDir = directory;
	}

	private void fillRecords()
	{
		if (_dataSet == null)
		{
			return;
		}
		for (int row = 0; row < _proxies.size(); row++)
		{
			TSRecordProxy proxy = (TSRecordProxy) _proxies.get(row);
			TSRecord record = _dataSet.getTSRecord(proxy.getName(), proxy.getVariableId());
			if (record != null)
			{
				_model.setValueAt(record.getDSSFilename(), row, FILE_COLUMN);
				_model.setValueAt(record.getDSSPathname(), row, PATHNAME_COLUMN);
			}
		}
	}

	private void chooseFile()
	{
		int row = _table.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		JFileChooser chooser = new JFileChooser(_defaultDir);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			_model.setValueAt(file.getPath().replace('\\', '/'), row, FILE_COLUMN);
		}
	}

	/**
	 * Writes the file and pathname of every row that names one into the data set, making the
	 * data set's record for the time series when it has none yet.
	 */
	private void saveForm()
	{
		if (_dataSet == null)
		{
			return;
		}
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		boolean modified = false;
		for (int row = 0; row < _proxies.size(); row++)
		{
			TSRecordProxy proxy = (TSRecordProxy) _proxies.get(row);
			String file = text(_model.getValueAt(row, FILE_COLUMN));
			String pathname = text(_model.getValueAt(row, PATHNAME_COLUMN));
			TSRecord record = _dataSet.getTSRecord(proxy.getName(), proxy.getVariableId());
			if (record == null)
			{
				if (!file.isEmpty() || !pathname.isEmpty())
				{
					_dataSet.addTSRecord(proxy.getName(), proxy.getVariableId(), file, pathname);
					modified = true;
				}
				continue;
			}
			if (!file.equals(text(record.getDSSFilename())) || !pathname.equals(text(record.getDSSPathname())))
			{
				record.setDSSFilename(file);
				record.setDSSPathname(pathname);
				modified = true;
			}
		}
		if (modified)
		{
			_dataSet.setModified(true);
		}
	}

	private static String text(Object value)
	{
		return value == null ? "" : value.toString().trim();
	}
}
