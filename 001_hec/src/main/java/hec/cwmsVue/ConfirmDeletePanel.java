/*
 * A one-column panel made of a label and two radio buttons in a single group; the caller reads the
 * choice back through getSelectedDeleteOption once the panel has been shown.
 */
package hec.cwmsVue;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks how the chosen time series are to be deleted: only their values within the time window
 * (when a window is set) or the time series ids with all of their data.
 */
public class ConfirmDeletePanel extends JPanel {

	/** what may be offered */
	public enum DeleteOption {
		DeleteAll,
		DeleteWithTimeWindow
	}

	/** what the user chose */
	public enum SelectedDeleteOption {
		None,
		DeleteAll,
		DeleteWithTimeWindow
	}

	private final JRadioButton _windowButton;
	private final JRadioButton _allButton;

	/**
	 * @param count the number of time series chosen
	 * @param option DeleteWithTimeWindow offers both ways, DeleteAll only deleting the ids
	 */
	public ConfirmDeletePanel(int count, DeleteOption option) {
		super(new GridLayout(0, 1, 2, 2));
		// The wording follows the count: 1 gives "the selected time series" and 3 gives "the 3
		// selected time series".
		String what = count == 1 ? "the selected time series" : "the " + count + " selected time series";
		add(new JLabel("Delete " + what + ":"));
		_windowButton = new JRadioButton("Data within the time window");
		_allButton = new JRadioButton("Time series ID(s) and all data");
		ButtonGroup group = new ButtonGroup();
		group.add(_windowButton);
		group.add(_allButton);
		// The window button is added and preselected only with DeleteWithTimeWindow; with
		// DeleteAll it is never added, so only the all-data choice shows, already selected.
		if (option == DeleteOption.DeleteWithTimeWindow) {
			add(_windowButton);
			_windowButton.setSelected(true);
		} else {
			_allButton.setSelected(true);
		}
		add(_allButton);
	}

	public SelectedDeleteOption getSelectedDeleteOption() {
		if (_windowButton.isSelected()) {
			return SelectedDeleteOption.DeleteWithTimeWindow;
		}
		if (_allButton.isSelected()) {
			return SelectedDeleteOption.DeleteAll;
		}
		// None comes back only when neither button is selected, which the constructor's
		// preselection does not leave.
		return SelectedDeleteOption.None;
	}
}
