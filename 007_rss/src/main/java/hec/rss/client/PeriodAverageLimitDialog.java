/*
 * A modal editor for the averaging period of a release function rule. The constructor builds the
 * controls, wires the package's listener classes to them, and then calls fillForm to copy the
 * rule's period and starting day into the two combos. updateLimitFields sets which controls are
 * enabled for the chosen period; it runs from fillForm and from the period combo's item listener.
 * save writes the combos back into the same rule object. The static updateLimitFields and
 * setCanceled give the separate listener classes access to this dialog's private controls and
 * cancel flag.
 */
package hec.rss.client;

import hec.rss.model.ReleaseFuncOpRule;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

/**
 * Edits the period average limit of a release function rule: the period over which the rule's
 * limit is met as an average (none, a day or a week), the day a weekly period starts on, and the
 * release pattern used to spread the release over the period.
 */
public class PeriodAverageLimitDialog extends RmaJDialog
{
	/**
	 * Item order gives ReleaseFuncOpRule.NONE, DAILY and WEEKLY.
	 */
	static final String[] PERIOD_NAMES = {"None", "Daily", "Weekly"};

	/**
	 * Item i is starting day i + 1; a weekly period starting on day d begins on day d of the week
	 * counted from Sunday as 0, so Sunday is day 7.
	 */
	static final String[] STARTING_DAY_NAMES = {"Monday", "Tuesday", "Wednesday", "Thursday",
		"Friday", "Saturday", "Sunday"};

	/**
	 * The rule being edited. save writes straight into this object; no copy is made, so fillForm
	 * and save both read and write the caller's rule.
	 */
	private final ReleaseFuncOpRule _rule;

	/**
	 * Starts true so closing the window counts as a cancel.
	 */
	private boolean _canceled = true;

	private RmaJComboBox _periodCombo;
	private RmaJComboBox _startingDayCombo;
	private JButton _releasePatternButton;
	private ButtonCmdPanel _cmdPanel;

	public PeriodAverageLimitDialog(Dialog parent, ReleaseFuncOpRule rule)
	{
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is closed.
		super(parent, "Period Average Limit", true);
		_rule = rule;
		// The controls must exist before fillForm sets their selections, and pack runs after both
		// so the size fits the filled form.
		buildControls();
		fillForm();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		Insets insets = new Insets(5, 5, 0, 5);

		JLabel label = new JLabel("Period:");
		label.setDisplayedMnemonic('P');
		getContentPane().add(label, new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		_periodCombo = new RmaJComboBox(PERIOD_NAMES);
		label.setLabelFor(_periodCombo);
		getContentPane().add(_periodCombo, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		label = new JLabel("Starting Day:");
		label.setDisplayedMnemonic('S');
		getContentPane().add(label, new RmaGridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		_startingDayCombo = new RmaJComboBox(STARTING_DAY_NAMES);
		label.setLabelFor(_startingDayCombo);
		getContentPane().add(_startingDayCombo, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		_releasePatternButton = new JButton("Release Pattern...");
		_releasePatternButton.setMnemonic('R');
		getContentPane().add(_releasePatternButton, new RmaGridBagConstraints(0, 2, 2, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

		_cmdPanel = new ButtonCmdPanel(12);
		getContentPane().add(_cmdPanel, new RmaGridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// The listeners are added last because each one needs all the controls in place. fillForm
		// runs after this, so its setSelectedIndex already reaches the item listener.
		_periodCombo.addItemListener(new PeriodAverageLimitItemListener(this));
		_releasePatternButton.addActionListener(new PeriodAverageLimitReleasePatternListener(this));
		_cmdPanel.addCmdPanelListener(new PeriodAverageLimitButtonListener(this));
	}

	/**
	 * Shows the rule's period and starting day.
	 */
	public void fillForm()
	{
		int period = _rule.getPeriod();
		// An unknown stored period shows as None instead of reaching setSelectedIndex with a bad
		// index. For example, a stored 5 or -1 selects index 0.
		if (period < 0 || period >= PERIOD_NAMES.length)
		{
			period = ReleaseFuncOpRule.NONE;
		}
		_periodCombo.setSelectedIndex(period);
		int day = _rule.getStartingDay();
		// Clamps day - 1 into 0..6. Day 3 gives index 2 (Wednesday), day 0 or less gives Monday,
		// and day 9 gives Sunday.
		_startingDayCombo.setSelectedIndex(Math.max(0, Math.min(STARTING_DAY_NAMES.length - 1, day - 1)));
		// Called directly because selecting the index the combo already shows may fire no item
		// event. A rule with period None on a fresh combo is one such case, and without this call
		// its enabling would never be set.
		updateLimitFields(this);
	}

	/**
	 * Writes the period and starting day chosen to the rule.
	 */
	public void save()
	{
		// getSelectedIndex is -1 when nothing is selected, and that case is stored as NONE.
		int period = _periodCombo.getSelectedIndex();
		_rule.setPeriod(period < 0 ? ReleaseFuncOpRule.NONE : period);
		// The starting day is written only for a weekly period. A daily or no-period rule keeps
		// whatever starting day it already had. Index 0 (Monday) is stored as day 1.
		if (period == ReleaseFuncOpRule.WEEKLY)
		{
			_rule.setStartingDay(_startingDayCombo.getSelectedIndex() + 1);
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * Static so that listener classes in the package can set the private flag.
	 */
	static void setCanceled(PeriodAverageLimitDialog dialog, boolean canceled)
	{
		dialog._canceled = canceled;
	}

	/**
	 * The starting day applies to weekly periods only, the release pattern to any period.
	 */
	static void updateLimitFields(PeriodAverageLimitDialog dialog)
	{
		int period = dialog._periodCombo.getSelectedIndex();
		// Weekly enables both controls, Daily enables only the release pattern button, and None
		// disables both.
		dialog._startingDayCombo.setEnabled(period == ReleaseFuncOpRule.WEEKLY);
		dialog._releasePatternButton.setEnabled(period != ReleaseFuncOpRule.NONE);
	}

	/**
	 * Opens the editor of the rule's release pattern.
	 */
	public void showReleasePatternDlg()
	{
		// The third argument makes the pattern editor modal, so the isCanceled check runs only
		// after the editor closes. The editor is given the rule's own pattern container.
		PowerGenerationDialog dlg = new PowerGenerationDialog(this, "Release Pattern", true);
		dlg.fillPanel(_rule.getPatternContainer());
		dlg.setVisible(true);
		if (!dlg.isCanceled())
		{
			// Only a pattern edit that was not canceled marks this dialog modified.
			setModified(true);
		}
	}
}
