/*
 * Shows a read-only, multi-select table of time series that setNetwork rebuilds from a run or
 * network. Selecting rows enables the editor's _selectButton, a field this panel reaches directly,
 * and the editor reads the choice back through getSelectedRows and getRowInfo, which take the
 * table's row indices.
 */
package hec.rss.client.reports;

import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Lists the time series a report column can show: the output time series of the run (or of the
 * network when there is no run), a row each with its readable name (such as "Res-Pool") and
 * parameter. The report block editor's select button is enabled while rows are selected.
 */
public class AvailableTimeSeriesPanel extends JPanel
{
	private static final int NAME_COLUMN = 0;
	private static final int PARAM_COLUMN = 1;

	/**
	 * Its _selectButton must exist before any selection change or setNetwork call, since both set
	 * it.
	 */
	private final ReportBlockColumnEditor _editor;
	private RmaJTable _table;

	AvailableTimeSeriesPanel(ReportBlockColumnEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
	}

	protected void buildControls()
	{
		_table = new RmaJTable(this, new String[] {"Time Series Name", "Parameter"});
		_table.setEditable(false);
		_table.setAddRemoveEnabled(false);
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_table.setColumnWidths(new int[] {300, 120});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_table.getScrollPane(), gbc);

		_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// While a drag is still adjusting the selection the button is left alone; it is
				// set once the selection settles.
				if (e.getValueIsAdjusting())
				{
					return;
				}
				_editor._selectButton.setEnabled(_table.getSelectedRowCount() > 0);
			}
		});
	}

	/**
	 * Fills the list with the output time series of the run, or of the network when there is no
	 * run, sorted by name and parameter.
	 */
	public void setNetwork(RssSystem network, RssRun run)
	{
		TSDataSet dataSet = null;
		if (run != null)
		{
			// A run with no output data set falls back to the network's output data.
			dataSet = run.getRegOutputTSData();
		}
		if (dataSet == null && network != null)
		{
			dataSet = network.getOutputTSDataSet();
		}
		// Keys are turned into readable names with the run's own network when it has one; with no
		// system at all the raw record name is shown.
		RssSystem sys = run != null && run.getNetwork() != null ? run.getNetwork() : network;
		List<String[]> rows = new ArrayList<String[]>();
		if (dataSet != null)
		{
			Vector records = dataSet.getTSRecords();
			for (int i = 0; i < records.size(); i++)
			{
				TSRecord rec = (TSRecord) records.get(i);
				String name = sys == null ? rec.getName() : sys.getNameForKeyString(rec.getName());
				rows.add(new String[] {name, rec.getParamName()});
			}
		}
		Collections.sort(rows, (a, b) -> {
			// Ties on name, ignoring case, are broken by parameter; String.valueOf keeps a null
			// entry from throwing by comparing it as the text null.
			int c = String.valueOf(a[0]).compareToIgnoreCase(String.valueOf(b[0]));
			return c != 0 ? c : String.valueOf(a[1]).compareToIgnoreCase(String.valueOf(b[1]));
		});

		// Selection is cleared before the rows are replaced, and the button is disabled explicitly
		// below because a table already without selection fires no event.
		_table.clearSelection();
		_table.deleteCells();
		_table.setNumRows(rows.size());
		for (int i = 0; i < rows.size(); i++)
		{
			_table.setCell(rows.get(i)[0], i, NAME_COLUMN);
			_table.setCell(rows.get(i)[1], i, PARAM_COLUMN);
		}
		_editor._selectButton.setEnabled(false);
	}

	/**
	 * @return the selected rows of the list
	 */
	public int[] getSelectedRows()
	{
		return _table.getSelectedRows();
	}

	/**
	 * @return the time series name and the parameter of the row
	 */
	public String[] getRowInfo(int row)
	{
		Object name = _table.getCell(row, NAME_COLUMN);
		Object param = _table.getCell(row, PARAM_COLUMN);
		// A null cell reads as an empty string.
		return new String[] {name == null ? "" : name.toString(), param == null ? "" : param.toString()};
	}
}
