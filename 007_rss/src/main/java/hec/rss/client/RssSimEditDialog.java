/*
 * Edits an alternative's compute options in a dialog that is modal or not, as chosen by the
 * caller. fillForm comes first: it releases any earlier lock, finds the matching RssRun in the
 * simulation run and fills the option panel. setEditable then tries to write-lock that run and
 * registers a file callback, so notify can report when another user unlocks it. The lock is
 * released when the dialog is hidden, made read only or filled again, and saveForm writes the
 * panel back to the alternative and saves it.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.csinterface.CallBackInterface;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.model.AltItem;
import hec.model.ModelAlt;
import hec.model.SimulationRun;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.server.RmiFileCallBackImpl;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Edits the compute options of a reservoir network alternative, for a run of a simulation or on
 * its own: whether holdouts and unregulated flows are computed, the log level and how flows are
 * computed. While the options of a run are edited the run is locked; when another user unlocks
 * it the options can no longer be saved.
 */
public class RssSimEditDialog extends RmaJDialog implements CallBackInterface
{
	private static final String TITLE = "Compute Options";

	private RssRunOptionPanel _optionPanel;
	private ButtonCmdPanel _cmdPanel;

	private RssAlt _rssAlt;
	private SimulationRun _simulationRun;

	/**
	 * The run of the alternative in the simulation run, null when the alternative is edited on
	 * its own or the run is not found.
	 */
	RssRun _rssRun;
	/**
	 * True only between a successful lockRun and the next unlockRun. It keeps a run from being
	 * locked twice, or unlocked when it was never locked.
	 */
	private boolean _runLocked;
	/**
	 * Created on the first lock and reused for every later run.
	 */
	private RmiFileCallBackImpl _callback;

	/**
	 * Starts true so closing the window counts as a cancel.
	 */
	private boolean _cancelled = true;

	public RssSimEditDialog(Frame parent, boolean modal)
	{
		super(parent, TITLE, modal);
		buildControls();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new BorderLayout());
		_optionPanel = new RssRunOptionPanel();
		getContentPane().add(_optionPanel, BorderLayout.CENTER);
		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		_cmdPanel.addCmdPanelListener(new SimEditDialogButtonListener(this));
		getContentPane().add(_cmdPanel, BorderLayout.SOUTH);
		addWindowListener(new SaveOnCloseListener(this));
	}

	/**
	 * Shows the options of the alternative, as used by the simulation run (null for the
	 * alternative on its own).
	 */
	public void fillForm(ModelAlt alt, SimulationRun run)
	{
		// The old run's lock is released before _rssRun is replaced; otherwise it could no longer
		// be released.
		unlockRun();
		Object altObject = alt;
		// An alternative that is not an RssAlt leaves _rssAlt null, and saveForm then saves
		// nothing.
		_rssAlt = altObject instanceof RssAlt ? (RssAlt) altObject : null;
		_simulationRun = run;
		_rssRun = findRssRun(_rssAlt, run);
		String title = TITLE;
		if (_rssAlt != null)
		{
			title += " - " + _rssAlt.getName();
		}
		if (run != null)
		{
			title += " (" + run.getName() + ")";
		}
		setTitle(title);
		// Modified events are ignored while the panel is filled, so loading the values does not
		// mark the form as changed.
		_optionPanel.setIgnoreModifiedEvents(true);
		_optionPanel.fillPanel(_rssAlt);
		_optionPanel.setIgnoreModifiedEvents(false);
		_cancelled = true;
		setModified(false);
	}

	/**
	 * @return the run of the alternative in the simulation run, read by its run key, or null
	 */
	private static RssRun findRssRun(RssAlt alt, SimulationRun run)
	{
		if (alt == null || run == null || alt.getProxyList() == null)
		{
			return null;
		}
		Vector<AltItem> items = run.getAltList();
		// The first item whose alternative has the same model reference and a run key decides the
		// result. Matching items without a key are skipped.
		for (int i = 0; items != null && i < items.size(); i++)
		{
			AltItem item = items.get(i);
			ModelAlt itemAlt = run.getModelAlt(item);
			if (itemAlt == null || itemAlt.getModelRef() == null
				|| !itemAlt.getModelRef().equals(alt.getModelRef()))
			{
				continue;
			}
			String key = run.getRunKey(item);
			if (key != null)
			{
				try
				{
					return (RssRun) alt.getProxyList().loadManagerByName("hec.rss.model.RssRun", key);
				}
				catch (RemoteException e)
				{
					// A remote failure is treated the same as no run found.
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Makes the options editable or read only; editing the options of a run locks the run, and
	 * a run that cannot be locked is shown read only.
	 */
	@Override
	public void setEditable(boolean editable)
	{
		// Only a run not yet locked is locked here. If locking fails, editable becomes false and
		// the dialog is shown read only.
		if (editable && _rssRun != null && !_runLocked)
		{
			editable = lockRun();
		}
		else if (!editable)
		{
			unlockRun();
		}
		super.setEditable(editable);
		_optionPanel.setEnabled(editable);
		getSaveButton(this).setEnabled(editable);
	}

	private boolean lockRun()
	{
		if (!_rssRun.setLocked(FileLock.WRITE_LOCK))
		{
			JOptionPane.showMessageDialog(this, "Run " + _rssRun.getName()
				+ " is being edited by another user. Its options are shown read only.", "Run Locked",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		_runLocked = true;
		// Unlock notices need a HecFileImpl. If registering the callback fails, the lock is still
		// kept and true is returned.
		HecFile file = _rssRun.getIdentifier() == null ? null : _rssRun.getIdentifier().getFile();
		if (file instanceof HecFileImpl)
		{
			try
			{
				if (_callback == null)
				{
					_callback = new RmiFileCallBackImpl(this);
				}
				((HecFileImpl) file).setCallBack(_callback.getRemoteReference());
			}
			catch (RemoteException e)
			{
				System.out.println("lockRun: no unlock notices for " + _rssRun.getName() + ": " + e);
			}
		}
		return true;
	}

	private void unlockRun()
	{
		if (!_runLocked || _rssRun == null)
		{
			return;
		}
		// The flag is cleared first, so a second call returns at once.
		_runLocked = false;
		Identifier id = _rssRun.getIdentifier();
		HecFile file = id == null ? null : id.getFile();
		if (_callback != null && file instanceof HecFileImpl)
		{
			((HecFileImpl) file).removeCallBack(_callback.getRemoteReference());
		}
		_rssRun.setLocked(FileLock.WRITE_UNLOCK);
	}

	/**
	 * Writes the options to the alternative and saves it.
	 *
	 * @return false when the alternative cannot be saved
	 */
	public boolean saveForm()
	{
		if (_rssAlt == null)
		{
			// With no alternative there is nothing to save, and this counts as success.
			return true;
		}
		_optionPanel.savePanel(_rssAlt);
		if (!_rssAlt.saveManager())
		{
			JOptionPane.showMessageDialog(this, "Failed to save the options of " + _rssAlt.getName(),
				"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		setModified(false);
		return true;
	}

	@Override
	public boolean isModified()
	{
		// Changes in the option panel count as well as the dialog's own.
		return super.isModified() || _optionPanel.isModified();
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Hiding the dialog releases the run lock, whether the options were saved or cancelled.
		if (!visible)
		{
			unlockRun();
		}
	}

	public boolean isCancelled()
	{
		return _cancelled;
	}

	static void setCancelled(RssSimEditDialog dialog, boolean cancelled)
	{
		dialog._cancelled = cancelled;
	}

	static JButton getSaveButton(RssSimEditDialog dialog)
	{
		return dialog._cmdPanel.getButton(ButtonCmdPanel.OK_BUTTON);
	}

	/**
	 * Handles a lock notification of the form path|action|userId: when another user unlocks the
	 * run, the user is told and saving is turned off.
	 */
	@Override
	public void notify(String msg)
	{
		StringTokenizer st = new StringTokenizer(msg, "|");
		// Messages with fewer than three fields are ignored, and extra fields are never read.
		// StringTokenizer skips empty fields, so "p||u2" has only two. "runs/a|unlocked|u2" from
		// another user passes both checks.
		if (st.countTokens() < 3)
		{
			return;
		}
		String path = st.nextToken();
		String action = st.nextToken();
		String userId = st.nextToken();
		// Actions other than "unlocked", matched ignoring case, are ignored, and so are unlocks
		// made by the current user.
		if (!action.equalsIgnoreCase("unlocked") || userId.equals(UserId.getUserId()))
		{
			return;
		}
		// The notice is handed to the Swing event thread, because the callback can arrive on
		// another thread.
		SwingUtilities.invokeLater(new RunUnlockNotifier(this, path,
			ClientApp.app().getUserFromUserId(userId), userId));
	}
}
