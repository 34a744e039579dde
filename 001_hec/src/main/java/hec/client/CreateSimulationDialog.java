/*
 * Builds a form for a simulation with name and description rows, three date/time rows, a time step
 * choice and a table of runs. Rows are added from runs, or from proxies whose loaded manager is a
 * run. The user name of each run is remembered by manager name for its name cell. OK validates the
 * name and the order of the three times before hiding the dialog and clearing the canceled flag.
 * updateDefaultName and setDefaultName fill the name from the start time while the name field is
 * unmodified.
 */
package hec.client;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.SimulationRun;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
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
 * Defines a simulation: its name and description, the lookback, start and end date/times, the
 * time step it computes with, and its runs, chosen in a table with a check box each. Subclasses
 * make the table their own way, add a row for each run and hook up the buttons and fields. Until
 * the user types a name of his own, the name follows the start date/time.
 */
public class CreateSimulationDialog extends RmaJDialog
{
	/** The time steps offered. */
	protected static final String[] TIME_STEPS = { "15MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "6HOUR", "12HOUR", "1DAY" };

	public RmaJTextField jTFName = new RmaJTextField();
	public RmaJTextField jTFDescription = new RmaJTextField();
	public RmaJCalendarField jTFLookbackDate = new RmaJCalendarField();
	public RmaJ24HourTimeField jTFLookbackTime = new RmaJ24HourTimeField();
	public RmaJCalendarField jTFStartDate = new RmaJCalendarField();
	public RmaJ24HourTimeField jTFStartTime = new RmaJ24HourTimeField();
	public RmaJCalendarField jTFEndDate = new RmaJCalendarField();
	public RmaJ24HourTimeField jTFEndTime = new RmaJ24HourTimeField();

	/**
	 * Each group pairs a date field with its time field; firstTime reads them, and
	 * SimulationTimePanel pushes its time zone to them.
	 */
	public DateTimeGroup m_lookbackDateGroup = new DateTimeGroup(jTFLookbackDate, jTFLookbackTime);
	public DateTimeGroup m_StartDateGroup = new DateTimeGroup(jTFStartDate, jTFStartTime);
	public DateTimeGroup m_endDateGroup = new DateTimeGroup(jTFEndDate, jTFEndTime);

	protected JLabel jLTimeStep;
	protected JComboBox jCBTimeStep;
	public RmaJTable alternativeTable;
	protected ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
	private boolean _canceled = true;
	/**
	 * Maps a run's manager name to its user name. Filled by addRow(boolean, SimulationRun); a
	 * later run with the same name overwrites the entry.
	 */
	private Map _userNames = new HashMap();

	public CreateSimulationDialog(Frame parent, boolean modal)
	{
		super(parent, "Create Simulation", modal);
		// The table is made before buildControls because buildControls places its scroll pane. As
		// an overridable call from the constructor, it runs before a subclass's own fields are
		// initialized.
		alternativeTable = createSimulationTable();
		buildControls();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		JPanel namePanel = new JPanel(new GridBagLayout());
		addRow(namePanel, 0, "Name:", jTFName, null);
		addRow(namePanel, 1, "Description:", jTFDescription, null);

		// The panel keeps a reference to this dialog so a time zone set on it reaches the three
		// date groups.
		SimulationTimePanel timePanel = new SimulationTimePanel(this, new GridBagLayout());
		timePanel.setBorder(BorderFactory.createTitledBorder("Time Window"));
		addRow(timePanel, 0, "Lookback:", jTFLookbackDate, jTFLookbackTime);
		addRow(timePanel, 1, "Start:", jTFStartDate, jTFStartTime);
		addRow(timePanel, 2, "End:", jTFEndDate, jTFEndTime);

		jLTimeStep = new JLabel("Time Step:");
		jCBTimeStep = new JComboBox(TIME_STEPS);
		jLTimeStep.setLabelFor(jCBTimeStep);
		JPanel stepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stepPanel.add(jLTimeStep);
		stepPanel.add(jCBTimeStep);

		JPanel top = new JPanel(new BorderLayout());
		top.add(timePanel, BorderLayout.NORTH);
		top.add(stepPanel, BorderLayout.SOUTH);
		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.add(top, BorderLayout.NORTH);
		center.add(alternativeTable.getScrollPane(), BorderLayout.CENTER);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(namePanel, BorderLayout.NORTH);
		content.add(center, BorderLayout.CENTER);
		content.add(cmdPanel, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * Lays a label in column 0 and the first component in column 1. With no second component the
	 * first spans columns 1 and 2, as for "Name:". Otherwise the second goes in column 2 with half
	 * the width weight.
	 */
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

	/**
	 * @return the table of runs: a check box column, the name and the description
	 */
	protected RmaJTable createSimulationTable()
	{
		RmaJTable table = new RmaJTable(this, new String[] { "Select", "Name", "Description" });
		// Column 0 holds the Boolean that addRow puts first in each row, edited as a check box.
		table.setCheckBoxCellEditor(0);
		table.setAddRemoveEnabled(false);
		return table;
	}

	/**
	 * Adds a row for the run of the proxy, loading it.
	 */
	protected void addRow(boolean selected, ManagerProxy managerProxy)
	{
		// A manager that is not a SimulationRun, or a null one, adds no row.
		Manager manager = managerProxy.loadManager(null, null);
		if (manager instanceof SimulationRun)
		{
			addRow(selected, (SimulationRun)manager);
		}
	}

	protected void addRow(boolean selected, SimulationRun simulationRun)
	{
		// Stored before the name entry is built so getUserName on the next lines finds this run's
		// user name.
		_userNames.put(simulationRun.getName(), simulationRun.getUserName());
		Vector data = new Vector(3);
		data.addElement(Boolean.valueOf(selected));
		data.addElement(new SimulationNameEntry(this, simulationRun.getName(), getUserName(simulationRun.getName())));
		data.addElement(simulationRun.getDescription());
		alternativeTable.appendRow(data);
	}

	/**
	 * @return the user name of the run with the manager name, when the run has been added;
	 * else the name itself
	 */
	protected String getUserName(String name)
	{
		Object userName = _userNames.get(name);
		// A name never added falls back to itself.
		return userName == null ? name : userName.toString();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * OK closes the dialog only when the name and the three date/times are filled in and follow
	 * each other: lookback before start before end.
	 */
	public void jBOK_actionPerformed()
	{
		// A name of only spaces counts as empty; focus goes back to the name field.
		if (jTFName.getText().trim().length() == 0)
		{
			RMAIO.postError(this, "Please enter a Simulation Name!");
			jTFName.requestFocus();
			return;
		}
		HecTime lookback = firstTime(m_lookbackDateGroup);
		HecTime start = firstTime(m_StartDateGroup);
		HecTime end = firstTime(m_endDateGroup);
		// A group with no date/time yields null from firstTime, so an empty row stops OK here.
		if (lookback == null || start == null || end == null)
		{
			RMAIO.postError(this, "Please enter the Lookback, Start and End date/times!");
			return;
		}
		// Lookback may equal start, but end must be strictly later. A start and end both at 0600
		// on the same day are rejected.
		if (lookback.greaterThan(start) || !end.greaterThan(start))
		{
			RMAIO.postError(this, "The Lookback time must not be after the Start time, and the End time must be after it!");
			return;
		}
		// The only place _canceled becomes false; every failed check returns with the dialog still
		// open.
		_canceled = false;
		setVisible(false);
	}

	public void jBCancel_actionPerformed()
	{
		_canceled = true;
		setVisible(false);
	}

	public static HecTime firstTime(DateTimeGroup group)
	{
		HecTimeArray times = group.getDateTime();
		// Returns null for a missing or empty array; only element 0 is used.
		if (times == null || times.numberElements() < 1)
		{
			return null;
		}
		return times.element(0);
	}

	/**
	 * Names the simulation after its start date/time, unless the user typed a name of his own.
	 */
	public static void updateDefaultName(CreateSimulationDialog dialog)
	{
		// Once the user has typed in the name field, the start time no longer drives the name.
		if (dialog.jTFName.isModified())
		{
			return;
		}
		HecTime time = firstTime(dialog.m_StartDateGroup);
		if (time == null)
		{
			return;
		}
		// The name is the start's date in format 4 and its time, joined by a comma and a space.
		setDefaultName(dialog, time.date(4) + ", " + time.time());
	}

	/**
	 * Puts the name in the name field, leaving the field unmodified so the next default name
	 * replaces it again.
	 */
	public static void setDefaultName(CreateSimulationDialog dialog, String name)
	{
		dialog.jTFName.setText(name);
		// Clearing the modified flag keeps the field under default naming, so the next start
		// change replaces this name.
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
			// The owner is held only to reach its date groups when a time zone arrives.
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
