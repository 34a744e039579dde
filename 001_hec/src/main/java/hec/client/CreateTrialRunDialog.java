/*
 * Collects a model, a name and a description for a new trial of a simulation run. On OK it builds
 * the trial by writing the source run out as ASCII text and reading that text back into a newly
 * made manager. The caller sets the simulation and the run or base trial, then calls fillForm
 * before showing the dialog. Both fillForm and saveForm take the trial key from getNewTrialName,
 * using the model picked in the combo. After the dialog hides, isCanceled and getNewTrialRun give
 * the outcome, and setVisible(true) resets both so a reused dialog never reports an earlier trial.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.model.TrialRun;

/**
 * Makes a new trial of a simulation run: a copy of the run (or of the trial it is based on)
 * kept as a manager of the run's trial class, in which one model's alternative may be changed.
 * <p>
 * Each model owns a slice of the run's key as long as the run's model name length. A trial's key
 * is the slice of the model it changes with its last character replaced by the trial's own
 * (1 to 9, then A to Z), so a run has at most 35 trials of a model. The trial's name is its run
 * key, the model's place and the trial key, separated by spaces.
 */
public class CreateTrialRunDialog extends JDialog
{
	/**
	 * Candidate last characters for a trial key, tried in this order. The first one that is
	 * neither the slice's own last character nor an existing trial key is used.
	 */
	private static final String TRIAL_CHARACTERS = "123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Given to the trial only when the run itself has no simulation.
	 */
	private SimulationPeriod _simulation;
	private SimulationRun _run;
	/**
	 * When set, its data is copied instead of the run's, and _run points at its parent run.
	 */
	private SimulationTrialRun _baseTrial;
	private TrialRun _newTrialRun;
	/**
	 * Becomes false only after saveForm succeeds from ok().
	 */
	private boolean _canceled = true;
	private JComboBox _modelCombo;
	private JTextField _nameTxt;
	private JTextField _descriptionTxt;

	public CreateTrialRunDialog(Frame parent, boolean modal)
	{
		super(parent, "Create Trial", modal);
		JPanel panel = new JPanel(new GridBagLayout());
		_modelCombo = new JComboBox();
		_nameTxt = new JTextField(25);
		_descriptionTxt = new JTextField(25);
		addRow(panel, 0, "Model:", _modelCombo);
		addRow(panel, 1, "Name:", _nameTxt);
		addRow(panel, 2, "Description:", _descriptionTxt);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> ok());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> setVisible(false));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(panel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Puts the label in column 0 and the field in column 1 of the row. Only the field column takes
	 * extra width and stretches horizontally.
	 */
	private static void addRow(JPanel panel, int row, String label, java.awt.Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		panel.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, gbc);
	}

	public void setSimulation(SimulationPeriod simulation)
	{
		_simulation = simulation;
	}

	/**
	 * The trial is made of this run.
	 */
	public void setSimulationRun(SimulationRun run)
	{
		_run = run;
	}

	/**
	 * The trial is made of this trial's data, as another trial of the same run.
	 */
	public void setBaseTrial(SimulationTrialRun baseTrial)
	{
		_baseTrial = baseTrial;
		// The run whose key and trial list are used becomes the base trial's parent, so a trial of
		// a trial is numbered among the parent run's trials. With no parent, the earlier run is
		// kept.
		if (baseTrial != null && baseTrial.getRunParent() != null)
		{
			_run = baseTrial.getRunParent();
		}
	}

	/**
	 * @return the run (or trial) whose data the trial copies
	 */
	protected SimulationRun getRun()
	{
		return _baseTrial != null ? _baseTrial : _run;
	}

	/**
	 * Lists the models of the run and proposes a name for the trial.
	 */
	public void fillForm()
	{
		SimulationRun run = getRun();
		// Emptied first so refilling for another run leaves no stale models.
		_modelCombo.removeAllItems();
		if (run == null)
		{
			return;
		}
		Vector altList = run.getAltList();
		for (int i = 0; i < altList.size(); i++)
		{
			_modelCombo.addItem(altList.get(i));
		}
		// The base trial's model is preselected only when its position is a valid index; otherwise
		// the combo keeps its default first item.
		if (_baseTrial != null && _baseTrial.getTrialPosition() >= 0 && _baseTrial.getTrialPosition() < altList.size())
		{
			_modelCombo.setSelectedIndex(_baseTrial.getTrialPosition());
		}
		String key = getNewTrialName(false);
		// The proposed name uses the parent run's user name and the trial character, which is the
		// key's last character. For example, run "Base" with key "AB1" gives "Base Trial 1". The
		// description below names the copied run instead. With no free character the name field is
		// left empty.
		_nameTxt.setText(key == null ? "" : _run.getUserName() + " Trial " + key.charAt(key.length() - 1));
		_descriptionTxt.setText("Trial of " + run.getUserName());
		pack();
	}

	private int getModelPosition()
	{
		// No selection (-1) counts as the first model.
		return Math.max(0, _modelCombo.getSelectedIndex());
	}

	/**
	 * @param fullName true for the name of the new trial, false for its key
	 * @return the name or key of the next trial of the chosen model; null when the run has no
	 * trial character left for it
	 */
	public String getNewTrialName(boolean fullName)
	{
		if (_run == null)
		{
			return null;
		}
		int position = getModelPosition();
		int length = _run.getModelNameLength();
		// A missing or short run key is padded with underscores so the model's slice always
		// exists. For example, length 3, position 2 and key "ABCDEF" pad to "ABCDEF___", giving
		// the slice "___".
		StringBuilder runKey = new StringBuilder(_run.getKey() == null ? "" : _run.getKey());
		int offset = position * length;
		while (runKey.length() < offset + length)
		{
			runKey.append('_');
		}
		String slice = runKey.substring(offset, offset + length);
		// Keys already used by trials of this model; a candidate equal to one of them is skipped.
		Vector existing = _run.getTrialKeys(position);
		for (int i = 0; i < TRIAL_CHARACTERS.length(); i++)
		{
			char c = TRIAL_CHARACTERS.charAt(i);
			// The slice's own last character is skipped, so the trial key always differs from the
			// run's slice for that model.
			if (c == slice.charAt(length - 1))
			{
				continue;
			}
			// For example, slice "RES" with existing keys ["RE1"]: '1' gives "RE1", which is
			// taken; '2' gives "RE2", which is returned.
			String key = slice.substring(0, length - 1) + c;
			if (existing.contains(key))
			{
				continue;
			}
			if (!fullName)
			{
				return key;
			}
			// The full name puts the trial key in place of the slice. For example, run key
			// "AAABBB", position 1 and key "BB1" give "AAABB1 1 BB1".
			runKey.replace(offset, offset + length, key);
			return runKey.toString() + " " + position + " " + key;
		}
		// Every character was taken or skipped, so no trial of this model can be made.
		return null;
	}

	/**
	 * Makes the trial: a new manager of the run's trial class holding a copy of the run's data,
	 * listed among the run's trials, and saves both.
	 * @return true when the trial was made
	 */
	protected boolean saveForm()
	{
		SimulationRun source = getRun();
		String key = getNewTrialName(false);
		// Both are worked out before anything is created, so a model with no free trial character
		// fails without making a manager.
		String name = getNewTrialName(true);
		if (source == null || key == null)
		{
			return false;
		}
		// The trial is created in the parent run's proxy list even when a base trial is the
		// source.
		ManagerProxyList proxyList = _run.getProxyList();
		if (proxyList == null)
		{
			return false;
		}
		String className = _run.getTrialRunClassName();
		Manager manager = proxyList.newManager(className);
		// Anything other than a trial-run manager ends the save with false.
		if (!(manager instanceof SimulationTrialRun))
		{
			return false;
		}
		SimulationTrialRun trial = (SimulationTrialRun)manager;
		// The index given by the proxy list is kept aside and put back after the copy, since
		// reading the source's text into the trial can replace it.
		int index = trial.getIndex();
		StringWriter text = new StringWriter();
		// The copy is made by serializing the source to in-memory text and deserializing that text
		// into the new trial. If either step fails, the just-made manager is deleted so no empty
		// trial is left behind.
		if (!new AsciiSerializer(text).serializeObject(source)
			|| !new AsciiDeserializer(new BufferedReader(new StringReader(text.toString()))).deserializeObject(trial))
		{
			proxyList.deleteManager(getIdentifier(proxyList, className, index));
			return false;
		}
		// Fields carried over from the source are then overwritten with the trial's own: index,
		// key-based name, the user's name and description, parent run, simulation and model
		// position.
		trial.setIndex(index);
		trial.setName(name);
		trial.setUserName(_nameTxt.getText().trim());
		trial.setDescription(_descriptionTxt.getText().trim());
		trial.setRunParent(_run);
		trial.setSimulation(_run.getSimulation() != null ? _run.getSimulation() : _simulation);
		trial.setTrialPosition(getModelPosition());
		// The proxy list's identifier is used only when the copy left none.
		if (trial.getIdentifier() == null)
		{
			trial.setIdentifier(getIdentifier(proxyList, className, index));
		}
		// When the trial cannot be saved the run is left unchanged, so it never lists an unsaved
		// trial.
		if (!trial.saveManager())
		{
			return false;
		}
		// The run is told the trial's index, model position and key, and is then saved.
		_run.addTrial(index, getModelPosition(), key);
		_run.saveManager();
		_newTrialRun = trial;
		return true;
	}

	private static hec.io.Identifier getIdentifier(ManagerProxyList proxyList, String className, int index)
	{
		// Null when the list holds no proxy for that class and index.
		ManagerProxy proxy = proxyList.getManagerProxy(className, index);
		return proxy == null ? null : proxy.getId();
	}

	private void ok()
	{
		// A blank name is refused before anything is made, and the dialog stays open.
		if (_nameTxt.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Enter a name for the trial.", "Create Trial",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// On failure the dialog stays open and still reports canceled.
		if (!saveForm())
		{
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Showing resets the result, so a dialog shown again reports canceled and no trial
			// until OK succeeds.
			_canceled = true;
			_newTrialRun = null;
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return the trial made, after OK
	 */
	public TrialRun getNewTrialRun()
	{
		return _newTrialRun;
	}
}
