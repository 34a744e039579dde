/*
 * Wraps a table model for a family of curves in a scrolling table whose columns are all editable
 * and which keeps blank rows for new entries. It borrows the plot popup of PairedValuesPanel to
 * draw the curves. fillForm loads the model, and plot reads whatever the table holds at that
 * moment, not the last values loaded. Each plot opens a new non-modal chart window. The axis
 * names, title and legend names are read at plot time, so they must be set before plotting.
 */
package hec.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import rma.swing.RmaJTable;

/**
 * Edits a family of curves sharing their x values (such as the release capacities at each
 * elevation) in a table: the x column then a column per curve, with headers showing the units
 * of the columns' parameters ("%S"). The table's popup menu plots the curves.
 */
public class PairedValuesExtPanel extends JPanel
{
	protected RmaJTable _table;
	protected PairedValuesExtTableModel _model;
	/**
	 * Index 0 names the axis of the first column and index 1 the axis of the curves; index 0 must
	 * exist for plot to run.
	 */
	private final String[] _axisNames;
	private final boolean _firstColumnVertical;
	private String _plotTitle = "";
	private String[] _legendNames;

	/**
	 * @param columnNames the headers of the columns
	 * @param axisNames the axis name each column is plotted on
	 * @param paramIds the parameters of the columns
	 * @param firstColumnVertical true to plot the first column on the vertical axis
	 */
	public PairedValuesExtPanel(String[] columnNames, String[] axisNames, int[] paramIds, boolean firstColumnVertical)
	{
		super(new GridBagLayout());
		_axisNames = axisNames;
		_firstColumnVertical = firstColumnVertical;
		boolean[] editable = new boolean[columnNames.length];
		java.util.Arrays.fill(editable, true);
		_model = new PairedValuesExtTableModel(columnNames, editable);
		_model.setShouldAddBlankRows(true);
		_table = new RmaJTable(this);
		_table.setModel(_model);
		_table.setColumnParameters(paramIds);
		_table.setUnitsHeaderRenderer();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(new JScrollPane(_table), gbc);
		PairedValuesPanel.addPlotPopup(this, _table);
	}

	public RmaJTable getTable()
	{
		return _table;
	}

	public void fillForm(PairedValuesExt pv)
	{
		_model.setPairedValues(pv);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_table.setEnabled(enabled);
		_table.setEditable(enabled);
	}

	public void setPopupPlotTitle(String title)
	{
		_plotTitle = title;
	}

	public void setPopupPlotLegendNames(String[] names)
	{
		_legendNames = names;
	}

	/**
	 * Plots each curve column against the first column.
	 */
	protected void plot()
	{
		// There is one curve per column after the first, so three columns give a value of 2 here.
		int curves = _model.getColumnCount() - 1;
		if (curves < 1)
		{
			return;
		}
		// This array is left all zeros, so every curve takes its partner values from column 0. For
		// three columns, first is {0, 0} and others is {1, 2}.
		int[] first = new int[curves];
		int[] others = new int[curves];
		for (int i = 0; i < curves; i++)
		{
			others[i] = i + 1;
		}
		SimpleJTableData data = new SimpleJTableData();
		data.setName(_plotTitle);
		if (_firstColumnVertical)
		{
			// The column lists are swapped against the other branch, matching the swapped axis
			// names, so the curve columns run along the horizontal axis and column 0 up the
			// vertical one.
			data.setMultipleColumnData(_table, others, first);
			data.setXAxisName(_axisNames.length > 1 ? _axisNames[1] : "");
			data.setYAxisName(_axisNames[0]);
		}
		else
		{
			data.setMultipleColumnData(_table, first, others);
			data.setXAxisName(_axisNames[0]);
			data.setYAxisName(_axisNames.length > 1 ? _axisNames[1] : "");
		}
		if (_legendNames != null)
		{
			data.setCurveNames(_legendNames);
		}
		Vector objects = new Vector();
		objects.add(data);
		new G2dDialog(JOptionPane.getFrameForComponent(this), _plotTitle, false, objects).setVisible(true);
	}
}
