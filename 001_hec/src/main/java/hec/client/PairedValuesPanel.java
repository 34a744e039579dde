/*
 * Shows one curve as an editable two-column table: fillForm loads it and storeForm writes the
 * edited pairs back. addPlotPopup is shared with PairedValuesExtPanel. It hangs a popup menu on
 * the table whose item calls back into the panel's own plot. That plot charts whatever the table
 * holds at that moment in a new non-modal window.
 */
package hec.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import rma.swing.RmaJTable;

/**
 * Edits a paired values curve in a two-column table whose headers show the units of the
 * columns' parameters ("%S"). The table's popup menu plots the curve.
 */
public class PairedValuesPanel extends JPanel
{
	protected RmaJTable _table;
	protected PairedValuesTableModel _model;
	private final boolean _firstColumnVertical;
	private String _plotTitle = "";
	private String _legendName = "";
	private String _lineStyleName;

	/**
	 * The curve is plotted with the first column on the vertical axis.
	 * @param columnNames the headers of the two columns
	 * @param paramIds the parameters of the two columns
	 */
	public PairedValuesPanel(String[] columnNames, int[] paramIds)
	{
		this(columnNames, paramIds, true);
	}

	/**
	 * @param firstColumnVertical true to plot the first column on the vertical axis, false on
	 * the horizontal one
	 */
	public PairedValuesPanel(String[] columnNames, int[] paramIds, boolean firstColumnVertical)
	{
		super(new GridBagLayout());
		_firstColumnVertical = firstColumnVertical;
		_model = new PairedValuesTableModel(columnNames, new boolean[] { true, true });
		_model.setShouldAddBlankRows(true);
		_table = new RmaJTable(this);
		_table.setModel(_model);
		_table.setColumnParameters(paramIds);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(new JScrollPane(_table), gbc);
		addPlotPopup(this, _table);
	}

	/**
	 * Gives the table a popup menu with "Plot", which calls the panel's plot.
	 */
	static void addPlotPopup(final JPanel panel, RmaJTable table)
	{
		// Both the press and the release are checked because platforms differ on which mouse event
		// is the popup trigger.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}

			private void showPopup(MouseEvent e)
			{
				if (!e.isPopupTrigger())
				{
					return;
				}
				// A fresh menu is built on every trigger and shown at the point of the click.
				JPopupMenu menu = new JPopupMenu();
				JMenuItem plotItem = new JMenuItem("Plot...");
				plotItem.addActionListener(ev ->
				{
					// Only these two panel types may be passed in; any other panel would fail the
					// cast when Plot is chosen.
					if (panel instanceof PairedValuesPanel)
					{
						((PairedValuesPanel)panel).plot();
					}
					else
					{
						((PairedValuesExtPanel)panel).plot();
					}
				});
				menu.add(plotItem);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	public RmaJTable getTable()
	{
		return _table;
	}

	public void fillForm(PairedValues pv)
	{
		_model.setPairedValues(pv);
	}

	/**
	 * Replaces the pairs of the paired values with those of the table.
	 * @return the paired values
	 */
	public PairedValues storeForm(PairedValues pv)
	{
		// Ending an edit in progress commits the typed cell value into the model; without this,
		// storeData would not see that value.
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		// The same object is filled and returned, so callers may either chain the call or ignore
		// the result.
		_model.storeData(pv);
		return pv;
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

	public void setPopupPlotLegendName(String name)
	{
		_legendName = name;
	}

	/**
	 * @param name the name of the line style the curve is drawn with
	 */
	public void setLineStyleName(String name)
	{
		_lineStyleName = name;
	}

	/**
	 * Plots the curve of the table.
	 */
	protected void plot()
	{
		SimpleJTableData data = new SimpleJTableData();
		// The legend name labels both the data set and its single curve, while the title goes only
		// on the window.
		data.setName(_legendName);
		data.lineStyleName = _lineStyleName;
		if (_firstColumnVertical)
		{
			// With the first column vertical, column 1 supplies the horizontal values and column 0
			// the vertical ones; the other branch swaps them.
			data.setMultipleColumnData(_table, new int[] { 1 }, new int[] { 0 });
		}
		else
		{
			data.setMultipleColumnData(_table, new int[] { 0 }, new int[] { 1 });
		}
		data.setCurveNames(new String[] { _legendName });
		Vector objects = new Vector();
		objects.add(data);
		new G2dDialog(JOptionPane.getFrameForComponent(this), _plotTitle, false, objects).setVisible(true);
	}
}
