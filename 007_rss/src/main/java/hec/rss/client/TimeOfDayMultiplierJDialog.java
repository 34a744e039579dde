/*
 * Shows a TimeOfDayMultiplier as rows of end hour and multiplier, with a combo choosing how many
 * hours each row covers. setData must come before setVisible(true), which reloads the combo and
 * the rows from the multiplier on every show. Changing the combo resamples the rows already in the
 * table, not the stored values. OK parses every multiplier cell and, only if none is blank, writes
 * a new array into the same multiplier object; the caller then checks isCanceled and reads
 * getData.
 */
package hec.rss.client;

import hec.rss.model.TimeOfDayMultiplier;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Edits the hour of day weighting of a rule: a multiplier for each interval of the day, the
 * interval being 1, 2, 3, 4, 6 or 12 hours. Each row is labelled with the hour its interval ends.
 */
public class TimeOfDayMultiplierJDialog extends RmaJDialog implements ButtonCmdPanelListener
{
	/**
	 * The choices of the interval combo, in hours; each divides the day evenly.
	 */
	static final int[] INTERVALS = {1, 2, 3, 4, 6, 12};

	/**
	 * Starts true so the dialog reports canceled unless OK completes successfully; closing the
	 * window also leaves it true.
	 */
	boolean _canceled = true;
	/**
	 * Edited in place; when null the table starts empty and OK saves nothing.
	 */
	TimeOfDayMultiplier _multiplier = null;
	String[] colLabels = {"Time of Day", "Multiplier"};

	/**
	 * Field initializers run in textual order, so colLabels must stay declared above this line.
	 */
	RmaJTable dayTable = new RmaJTable(this, colLabels);
	RmaJComboBox intervalCombo = new RmaJComboBox();
	ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);

	public TimeOfDayMultiplierJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
	}

	public TimeOfDayMultiplierJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
	}

	public TimeOfDayMultiplierJDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		this.setTitle(title);
	}

	public TimeOfDayMultiplierJDialog(Dialog parent, String title, boolean modal)
	{
		this(parent, modal);
		this.setTitle(title);
	}

	private void initComponents()
	{
		this.setSize(350, 450);
		this.getContentPane().setLayout(new GridBagLayout());

		JPanel intervalPanel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Interval (hours):");
		label.setDisplayedMnemonic('I');
		label.setLabelFor(intervalCombo);
		intervalPanel.add(label, new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// Added in INTERVALS order so a combo index is also an INTERVALS index, as
		// getSelectedInterval and populateTable assume.
		for (int i = 0; i < INTERVALS.length; i++)
		{
			intervalCombo.addItem(String.valueOf(INTERVALS[i]));
		}
		intervalPanel.add(intervalCombo, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(intervalPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// Column 1 holds the editable multiplier shown with two decimals; column 0 holds the fixed
		// times, which cannot be edited.
		dayTable.setDoubleCellEditor(1, true);
		dayTable.setPrecision(2);
		dayTable.setHorizontalAlignment(0, 0);
		dayTable.setColumnEnabled(false, 0);
		this.getContentPane().add(dayTable.getScrollPane(), new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		this.getContentPane().add(cmdPanel, new RmaGridBagConstraints(0, 2, 1, 1, 1, 0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		setPrintLocations(true);
		cmdPanel.addCmdPanelListener(this);
		this.addWindowListener(new WindowCloseListener(this));
		// A change of choice fires a DESELECTED and a SELECTED event; acting on SELECTED alone
		// resamples once per change.
		intervalCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					intervalChanged();
				}
			}
		});

		registerEnterKey(true);
		registerEscapeKey(true);
	}

	// Centers the dialog within its parent and fills the table before showing
	@Override
	public void setVisible(boolean b)
	{
		if (b)
		{
			Dimension dlgSize = this.getSize();
			if (this.getParent() != null)
			{
				Dimension frmSize = this.getParent().getSize();
				// Only the two sizes are used: a 1000 by 800 parent and the 350 by 450 dialog give
				// (325, 175).
				this.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
			}
			// Runs on every show, so values typed earlier without OK are replaced by the
			// multiplier's own.
			populateTable();
		}
		super.setVisible(b);
	}

	void onWindowClosing(WindowEvent e)
	{
		// Closing by the window frame never commits the table.
		this.dispose();
		_canceled = true;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		if (e.getID() == 8)
		{
			cmdOK_Action();
		}
		else if (e.getID() == 4)
		{
			cmdCancel_Action();
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void cmdOK_Action()
	{
		// On a blank cell an error is posted and the dialog stays open with _canceled unchanged.
		if (!commitTable())
		{
			return;
		}
		_canceled = false;
		this.setVisible(false);
		this.dispose();
	}

	public void cmdCancel_Action()
	{
		_canceled = true;
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Sets the multiplier edited; it is changed only when OK is pressed.
	 */
	public void setData(TimeOfDayMultiplier multiplier)
	{
		_multiplier = multiplier;
	}

	public TimeOfDayMultiplier getData()
	{
		return _multiplier;
	}

	public void setColumnLabels(String[] labels)
	{
		// Labels are applied only when there are at least two, one for each column.
		if ((labels != null) && (labels.length > 1))
		{
			dayTable.setColumnLabels(labels);
		}
	}

	/**
	 * @return the interval chosen in the combo, in hours
	 */
	private int getSelectedInterval()
	{
		int i = intervalCombo.getSelectedIndex();
		// Nothing selected (-1) falls back to one hour.
		return i < 0 ? 1 : INTERVALS[i];
	}

	private void populateTable()
	{
		// With no multiplier set, the multiplier cells stay blank.
		if (_multiplier == null)
		{
			return;
		}
		int interval = _multiplier.getInterval();
		for (int i = 0; i < INTERVALS.length; i++)
		{
			if (INTERVALS[i] == interval)
			{
				// This may fire intervalChanged, which rebuilds rows from the old table; fillRows
				// below then overwrites them with the stored values, so this order must be kept.
				// An interval missing from INTERVALS leaves the combo as it was.
				intervalCombo.setSelectedIndex(i);
			}
		}
		fillRows(interval, _multiplier.getMultipliers());
	}

	/**
	 * One row for each interval of the day, labelled with the hour it ends, as 0100 ... 2400.
	 */
	private void fillRows(int interval, double[] values)
	{
		// For 6 hours n is 4, giving rows that end at 0600, 1200, 1800 and 2400.
		int n = 24 / interval;
		// Deleting first keeps values of a longer table from surviving in a shorter one.
		dayTable.deleteCells();
		dayTable.setNumRows(n);
		for (int i = 0; i < n; i++)
		{
			int hour = (i + 1) * interval;
			dayTable.setCell((hour < 10 ? "0" : "") + hour + "00", i, 0);
			// A values array shorter than n leaves the remaining cells blank, which OK refuses.
			if (values != null && i < values.length)
			{
				dayTable.setCell(RMAIO.toTable(values[i]), i, 1);
			}
		}
	}

	/**
	 * Resamples the values in the table to the interval chosen: each new interval takes the value
	 * of the old interval holding its start.
	 */
	void intervalChanged()
	{
		int interval = getSelectedInterval();
		int oldRows = dayTable.getRowCount();
		// No resampling when the row count already fits, as after populateTable's own fillRows.
		if (oldRows == 24 / interval)
		{
			return;
		}
		// Commits a cell still in edit so its typed value is resampled too.
		dayTable.commitEdit(true);
		double[] old = new double[oldRows];
		for (int i = 0; i < oldRows; i++)
		{
			old[i] = RMAIO.parseDouble(dayTable.getCell(i, 1));
		}
		int n = 24 / interval;
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			// Row i starts at hour i*interval and takes the old row holding that hour: from 6 to 2
			// hours (4 to 12 rows), row 4 starts at hour 8 and takes old row 8*4/24 = 1, the 0600
			// to 1200 row. An empty table gives every row 1.
			values[i] = oldRows == 0 ? 1 : old[Math.min(oldRows - 1, i * interval * oldRows / 24)];
		}
		fillRows(interval, values);
	}

	private boolean commitTable()
	{
		// With no multiplier there is nothing to save, so OK still closes the dialog.
		if (_multiplier == null)
		{
			return true;
		}
		// This commits any cell still being edited, so its typed value is read below.
		dayTable.commitEdit(true);
		// One value per row, so the array's length is 24 divided by the interval shown.
		int n = dayTable.getRowCount();
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			values[i] = RMAIO.parseDouble(dayTable.getCell(i, 1));
			// A blank or unparsable cell comes back as NEGATIVE_INFINITY.
			if (values[i] == Double.NEGATIVE_INFINITY)
			{
				RMAIO.postError(this, "Undefined Multiplier Value for row " + (i + 1));
				return false;
			}
		}
		// A bad row returns before this, so the multiplier is either fully updated or untouched.
		_multiplier.setMultipliers(values);
		return true;
	}
}
