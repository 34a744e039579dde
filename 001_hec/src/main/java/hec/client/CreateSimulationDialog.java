package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ModelAlt;
import hec.model.SimulationRun;
import rma.swing.RmaJTable;

/**
 * Chooses the runs of a new simulation: a table of the runs with a check box each, and the
 * time step the simulation computes with. Subclasses make the table their own way and add a
 * row for each run.
 */
public class CreateSimulationDialog extends JDialog
{
	/** The time steps offered. */
	protected static final String[] TIME_STEPS = { "15MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "6HOUR", "12HOUR", "1DAY" };

	protected JLabel jLTimeStep;
	protected JComboBox jCBTimeStep;
	protected RmaJTable alternativeTable;
	private boolean _canceled = true;
	private Map _userNames = new HashMap();

	public CreateSimulationDialog(Frame parent, boolean modal)
	{
		super(parent, "Create Simulation", modal);
		alternativeTable = createSimulationTable();
		jLTimeStep = new JLabel("Time Step:");
		jCBTimeStep = new JComboBox(TIME_STEPS);
		jLTimeStep.setLabelFor(jCBTimeStep);
		JPanel stepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stepPanel.add(jLTimeStep);
		stepPanel.add(jCBTimeStep);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> close(false));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(true));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(stepPanel, BorderLayout.NORTH);
		content.add(new JScrollPane(alternativeTable), BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * @return the table of runs: a check box column, the name and the description
	 */
	protected RmaJTable createSimulationTable()
	{
		RmaJTable table = new RmaJTable(this, new String[] { "Select", "Name", "Description" });
		table.setCheckBoxCellEditor(0);
		table.setAddRemoveEnabled(false);
		return table;
	}

	/**
	 * Adds a row for the run of the proxy, loading it.
	 */
	protected void addRow(boolean selected, ManagerProxy managerProxy)
	{
		Manager manager = managerProxy.loadManager(null, null);
		if (manager instanceof SimulationRun)
		{
			addRow(selected, (SimulationRun)manager);
		}
	}

	protected void addRow(boolean selected, SimulationRun simulationRun)
	{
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
		return userName == null ? name : userName.toString();
	}

	/**
	 * @return the model alternative of the file, opened in the workspace
	 */
	protected ModelAlt getModelAlt(Identifier altId, String modelAltManagerClassName)
	{
		if (altId == null)
		{
			return null;
		}
		Manager manager = ClientApp.Workspace().openManager(modelAltManagerClassName, altId);
		return manager instanceof ModelAlt ? (ModelAlt)manager : null;
	}

	private void close(boolean canceled)
	{
		_canceled = canceled;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
