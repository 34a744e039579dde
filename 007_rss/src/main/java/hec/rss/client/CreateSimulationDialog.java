package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.services.tz.TimeZoneComponent;
import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimeGroup;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Dialog that defines a new simulation: its name and description, the lookback, start and end
 * date/times, and the alternatives it runs. Until the user types a name of his own, the name
 * follows the start date/time.
 */
public class CreateSimulationDialog extends RmaJDialog
{
	RmaJTextField jTFName = new RmaJTextField();
	RmaJTextField jTFDescription = new RmaJTextField();
	RmaJCalendarField jTFLookbackDate = new RmaJCalendarField();
	RmaJ24HourTimeField jTFLookbackTime = new RmaJ24HourTimeField();
	RmaJCalendarField jTFStartDate = new RmaJCalendarField();
	RmaJ24HourTimeField jTFStartTime = new RmaJ24HourTimeField();
	RmaJCalendarField jTFEndDate = new RmaJCalendarField();
	RmaJ24HourTimeField jTFEndTime = new RmaJ24HourTimeField();

	DateTimeGroup m_lookbackDateGroup = new DateTimeGroup(jTFLookbackDate, jTFLookbackTime);
	DateTimeGroup m_StartDateGroup = new DateTimeGroup(jTFStartDate, jTFStartTime);
	DateTimeGroup m_endDateGroup = new DateTimeGroup(jTFEndDate, jTFEndTime);

	RmaJTable alternativeTable;
	ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
	private boolean _canceled = true;

	public CreateSimulationDialog(Frame parent, boolean modal)
	{
		super(parent, "Create Simulation", modal);
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		JPanel namePanel = new JPanel(new GridBagLayout());
		addRow(namePanel, 0, "Name:", jTFName, null);
		addRow(namePanel, 1, "Description:", jTFDescription, null);

		SimulationTimePanel timePanel = new SimulationTimePanel(this, new GridBagLayout());
		timePanel.setBorder(BorderFactory.createTitledBorder("Time Window"));
		addRow(timePanel, 0, "Lookback:", jTFLookbackDate, jTFLookbackTime);
		addRow(timePanel, 1, "Start:", jTFStartDate, jTFStartTime);
		addRow(timePanel, 2, "End:", jTFEndDate, jTFEndTime);

		alternativeTable = new RmaJTable(this, new String[] {"Select", "Alternative", "Description"})
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension dim = super.getPreferredScrollableViewportSize();
				// The preferred width is kept, but the visible height is pinned to 150 pixels so
				// the dialog does not grow with the row count.
				dim.height = 150;
				return dim;
			}
		};
		alternativeTable.setCheckBoxCellEditor(0);
		alternativeTable.setAddRemoveEnabled(false);
		alternativeTable.setColumnWidths(new int[] {49, 140, 200});

		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.add(timePanel, BorderLayout.NORTH);
		center.add(alternativeTable.getScrollPane(), BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(namePanel, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
	}

	private static void addRow(JPanel panel, int row, String label, Component first, Component second)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		JLabel jLabel = new JLabel(label);
		jLabel.setLabelFor(first);
		panel.add(jLabel, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.gridwidth = second == null ? 2 : 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(first, gbc);
		if (second != null)
		{
			gbc.gridx = 2;
			gbc.weightx = 0.5;
			panel.add(second, gbc);
		}
	}

	private void addListeners()
	{
		cmdPanel.addCmdPanelListener(new CreateSimulationButtonCmdListener(this));
		addWindowListener(new CreateSimulationDialogWindowAdapter(this));
		jTFStartDate.addFocusListener(new CreateSimulationStartDateFocusListener(this));
		jTFStartTime.addFocusListener(new CreateSimulationStartTimeFocusListener(this));
		CreateSimulationActionListener nameUpdater = new CreateSimulationActionListener(this);
		jTFStartDate.addActionListener(nameUpdater);
		jTFStartTime.addActionListener(nameUpdater);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * OK closes the dialog only when the name and the three date/times are filled in and follow
	 * each other: lookback before start before end.
	 */
	void jBOK_actionPerformed()
	{
		if (jTFName.getText().trim().length() == 0)
		{
			RMAIO.postError(this, "Please enter a Simulation Name!");
			jTFName.requestFocus();
			return;
		}
		HecTime lookback = firstTime(m_lookbackDateGroup);
		HecTime start = firstTime(m_StartDateGroup);
		HecTime end = firstTime(m_endDateGroup);
		if (lookback == null || start == null || end == null)
		{
			RMAIO.postError(this, "Please enter the Lookback, Start and End date/times!");
			return;
		}
		if (lookback.greaterThan(start) || !end.greaterThan(start))
		{
			RMAIO.postError(this, "The Lookback time must not be after the Start time, and the End time must be after it!");
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	void jBCancel_actionPerformed()
	{
		_canceled = true;
		setVisible(false);
	}

	private static HecTime firstTime(DateTimeGroup group)
	{
		HecTimeArray times = group.getDateTime();
		if (times == null || times.numberElements() < 1)
		{
			return null;
		}
		return times.element(0);
	}

	/**
	 * Names the simulation after its start date/time, unless the user typed a name of his own.
	 */
	static void updateDefaultName(CreateSimulationDialog dialog)
	{
		if (dialog.jTFName.isModified())
		{
			return;
		}
		HecTime time = firstTime(dialog.m_StartDateGroup);
		if (time == null)
		{
			return;
		}
		setDefaultName(dialog, time.date(4) + ", " + time.time());
	}

	/**
	 * Puts the name in the name field, leaving the field unmodified so the next default name
	 * replaces it again.
	 */
	static void setDefaultName(CreateSimulationDialog dialog, String name)
	{
		dialog.jTFName.setText(name);
		dialog.jTFName.setModified(false);
	}

	/**
	 * The panel of the three date/time rows; a time zone set on it is passed on to the three
	 * date groups.
	 */
	static class SimulationTimePanel extends JPanel implements TimeZoneComponent
	{
		final CreateSimulationDialog owner;

		public SimulationTimePanel(CreateSimulationDialog dialog, LayoutManager layoutmanager)
		{
			super(layoutmanager);
			owner = dialog;
		}

		public void setTimeZone(TimeZone timezone)
		{
			// The same zone is pushed to the start, lookback and end date groups so all three
			// display consistently.
			owner.m_StartDateGroup.setDisplayTimeZone(timezone);
			owner.m_lookbackDateGroup.setDisplayTimeZone(timezone);
			owner.m_endDateGroup.setDisplayTimeZone(timezone);
		}

		public TimeZone getTimeZone()
		{
			// Always returns null; this panel does not store the zone, it only forwards it to the
			// date groups.
			return null;
		}
	}
}
