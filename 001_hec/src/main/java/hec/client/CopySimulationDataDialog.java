/*
 * Shows one check box per model alternative of a simulation run, all checked to begin with, and on
 * OK restores the data of each checked one. For each checked box it takes the run's copy of the
 * alternative, refreshes its data file from a container and saves its manager. The container is
 * the simulation given to setSimulation, or else the run's proxy list container. Failures are
 * gathered into one error message. Callers set the simulation and the run, show the dialog, then
 * read isCanceled once it closes.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import hec.model.AltItem;
import hec.model.ManagerProxyListContainer;
import hec.model.ModelAlt;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;

/**
 * Copies the data of a simulation run's original model alternatives into the run's own copies
 * of them, for the models the user checks, throwing away the changes made in the run.
 */
public class CopySimulationDataDialog extends JDialog
{
	private SimulationPeriod _simulation;
	private SimulationRun _run;
	/**
	 * True by default and reset to true on every show; only ok() sets it false, so closing by
	 * Cancel or the window frame reads as canceled.
	 */
	private boolean _canceled = true;
	private JLabel _titleLabel;
	private JPanel _modelPanel;
	/**
	 * Holds JCheckBox objects, each carrying its AltItem as a client property under the key
	 * AltItem.class; the list and the panel are rebuilt together by setSimulationRun.
	 */
	private List _checks = new ArrayList();

	public CopySimulationDataDialog(Frame parent, boolean modal)
	{
		super(parent, "Copy Alternative Data", modal);
		_titleLabel = new JLabel(" ");
		_modelPanel = new JPanel(new GridLayout(0, 1));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> ok());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> setVisible(false));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(_titleLabel, BorderLayout.NORTH);
		content.add(_modelPanel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * The run's data is refreshed from the original alternatives.
	 */
	public void setRefreshData()
	{
		// Only the window title changes; the label text always comes from setSimulationRun.
		setTitle("Restore Alternative Data");
	}

	public void setSimulation(SimulationPeriod simulation)
	{
		_simulation = simulation;
	}

	/**
	 * Lists the models of the run with a check box each.
	 */
	public void setSimulationRun(SimulationRun run)
	{
		_run = run;
		// Both the panel and the list are cleared so a second call does not stack boxes from the
		// previous run.
		_modelPanel.removeAll();
		_checks.clear();
		if (run != null)
		{
			_titleLabel.setText("Restore the data of " + run.getUserName() + " from the original alternatives of:");
			Vector altList = run.getAltList();
			for (int i = 0; i < altList.size(); i++)
			{
				AltItem item = (AltItem)altList.get(i);
				// Null entries get no box, so the boxes can be fewer than the entries of the
				// alternative list.
				if (item == null)
				{
					continue;
				}
				JCheckBox check = new JCheckBox(item.getProgram() + ": " + item.getAltName(), true);
				check.putClientProperty(AltItem.class, item);
				_checks.add(check);
				_modelPanel.add(check);
			}
		}
		// Packs after every rebuild, so a null run leaves an empty list and a blank label.
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Resetting here keeps an earlier OK from carrying over into the next showing.
			_canceled = true;
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	private void ok()
	{
		// With no run, OK only closes the dialog and _canceled stays true.
		if (_run == null)
		{
			setVisible(false);
			return;
		}
		ManagerProxyListContainer container = _simulation;
		if (container == null && _run.getProxyList() != null)
		{
			container = _run.getProxyList().getContainer();
		}
		StringBuilder failed = new StringBuilder();
		for (Object obj : _checks)
		{
			JCheckBox check = (JCheckBox)obj;
			if (!check.isSelected())
			{
				continue;
			}
			AltItem item = (AltItem)check.getClientProperty(AltItem.class);
			ModelAlt alt = _run.getModelAlt(item);
			// The condition short-circuits, so the manager is saved only after the refresh
			// succeeds. With no container, every checked box is reported as failed.
			if (alt == null || container == null || !alt.refreshDataFile(container) || !alt.saveModelManager())
			{
				failed.append('\n').append(check.getText());
			}
		}
		if (failed.length() > 0)
		{
			JOptionPane.showMessageDialog(this, "The data of these alternatives could not be restored:" + failed,
				"Restore Alternative Data", JOptionPane.ERROR_MESSAGE);
		}
		// Set even when some alternatives failed, so isCanceled cannot tell a partial failure from
		// full success.
		_canceled = false;
		setVisible(false);
	}
}
