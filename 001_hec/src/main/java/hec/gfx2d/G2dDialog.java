/*
 * Shows a G2dPanel plot in a dialog with a row of buttons at the bottom. Tabulate builds a
 * read-only table of the plotted values in a second, non-modal dialog owned by this one, and Close
 * disposes of the dialog. The constructors that take data sets first lay out the content with
 * buildDialog, then hand the title, data sets and line looks to the same panel. tabulate reads the
 * data back from the panel's plot objects, loading each G2dObject before reading its values, and
 * merges all data sets into rows by equal x value.
 */
package hec.gfx2d;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.util.RMAConst;

/**
 * A dialog showing a plot, with buttons to tabulate the plotted values and to close.
 */
public class G2dDialog extends JDialog
{
	/**
	 * Created with the dialog so that buildDialog, which every constructor runs, can add it. The
	 * plot-taking constructors then fill this same instance.
	 */
	protected G2dPanel _plotPanel = new G2dPanel();
	protected JButton _tabulateButton = new JButton("Tabulate");
	protected JButton _closeButton = new JButton("Close");

	public G2dDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		// Leaves the panel empty; callers fill it through getPlotpanel.
		buildDialog();
	}

	/**
	 * A plot of the data sets (data sets or time series containers).
	 */
	public G2dDialog(Frame owner, String title, boolean modal, Vector objects)
	{
		this(owner, title, modal, objects, null);
	}

	/**
	 * A plot of the data sets, each drawn with its line look (G2dLineProperties or Color).
	 */
	public G2dDialog(Frame owner, String title, boolean modal, Vector objects, Vector lineLooks)
	{
		super(owner, title, modal);
		buildDialog();
		_plotPanel.setTitle(title);
		_plotPanel.buildComponents(objects, lineLooks, true, true);
	}

	void buildDialog()
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_plotPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_tabulateButton);
		buttons.add(_closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		_tabulateButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tabulate();
			}
		});
		_closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		// The window's close box disposes of the dialog, just as the Close button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(700, 550));
	}

	public G2dPanel getPlotpanel()
	{
		return _plotPanel;
	}

	/**
	 * Whether the dialog offers to tabulate the plotted values.
	 */
	public void setTabulate(boolean tabulate)
	{
		// Only hides the button; tabulate() can still be called directly.
		_tabulateButton.setVisible(tabulate);
	}

	/**
	 * Shows the plotted values in a table: a row for each x value of any data set, a column for
	 * each curve.
	 */
	public void tabulate()
	{
		Vector columns = new Vector();
		// Keyed by Double x, so rows come out in ascending x, and equal x values from different
		// data sets share one row. Each value is a Vector of cells indexed by column.
		TreeMap rows = new TreeMap();
		Vector objects = _plotPanel.getPlotObjects();
		// Becomes true if any data set's x axis type is 1, and then the whole x column is shown as
		// date and time.
		boolean time = false;
		for (int i = 0; i < objects.size(); i++)
		{
			if (!(objects.get(i) instanceof G2dObject))
			{
				continue;
			}
			G2dObject obj = (G2dObject)objects.get(i);
			// Loads the data set so that the value arrays read next are filled.
			obj.load();
			double[] x = obj.getXValues();
			if (x == null)
			{
				continue;
			}
			time |= obj.getXAxisType() == 1;
			for (int c = 0; c < obj.getCurveCount(); c++)
			{
				double[] y = obj.getYValues(c);
				if (y == null)
				{
					continue;
				}
				// The curve's column index is the position its name takes in columns, which keeps
				// header and row cells aligned.
				int col = columns.size();
				// A data set "Flow" with two curves gives the columns "Flow 1" and "Flow 2"; with
				// one curve it gives "Flow".
				columns.add(obj.getCurveCount() > 1 ? obj.getName() + " " + (c + 1) : obj.getName());
				for (int k = 0; k < x.length && k < y.length; k++)
				{
					// A point whose x fails the check is dropped entirely. A point whose y fails
					// still creates the row but leaves its cell null.
					if (!RMAConst.isValidValue(x[k]))
					{
						continue;
					}
					Vector row = (Vector)rows.get(Double.valueOf(x[k]));
					if (row == null)
					{
						row = new Vector();
						rows.put(Double.valueOf(x[k]), row);
					}
					// Pads with nulls up to this column, since a row may first appear for a later
					// curve. For example, if x=5 first shows up in column 2, the row becomes
					// [null, null, value].
					while (row.size() <= col)
					{
						row.add(null);
					}
					row.set(col, RMAConst.isValidValue(y[k]) ? Double.valueOf(y[k]) : null);
				}
			}
		}
		Vector header = new Vector();
		header.add(time ? "Date/Time" : "X");
		header.addAll(columns);
		Vector data = new Vector();
		for (Object key : rows.keySet())
		{
			Vector row = new Vector();
			double x = ((Double)key).doubleValue();
			if (time)
			{
				HecTime t = new HecTime();
				// The x value is cast to int before HecTime.set, so any fractional part is
				// dropped.
				t.set((int)x);
				row.add(t.dateAndTime());
			}
			else
			{
				row.add(Double.valueOf(x));
			}
			Vector values = (Vector)rows.get(key);
			for (int c = 0; c < columns.size(); c++)
			{
				// A row is shorter than the header when no later curve had its x value; the
				// missing cells become null and show blank.
				row.add(c < values.size() ? values.get(c) : null);
			}
			data.add(row);
		}
		JTable table = new JTable(new DefaultTableModel(data, header)
		{
			// Every cell is read-only.
			public boolean isCellEditable(int r, int c)
			{
				return false;
			}
		});
		// Non-modal and owned by this dialog, so the plot stays usable while the table is open.
		JDialog dlg = new JDialog(this, "Tabulate - " + getTitle(), false);
		dlg.getContentPane().add(new JScrollPane(table));
		dlg.setSize(600, 400);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}
}
