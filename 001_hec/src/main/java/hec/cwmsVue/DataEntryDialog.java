/*
 * Form for typing in a new regular time series and writing it through a CombinedDataManager. Save
 * checks the fields in a fixed order: id, start time, interval, then values. The first problem
 * shows a warning and stops, so nothing partial is ever written. The valid values get times spaced
 * evenly from the start and are written as one TimeSeriesContainer. After a successful write, the
 * parent's catalog is refreshed when the parent is a ListSelection. The dialog is modeless and
 * stays open after a save, so more series can be entered.
 */
package hec.cwmsVue;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.ListSelection;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Entry of a new regular time series into the database: its id, units, first time, interval
 * and values (separated by spaces or new lines; "M" for a missing value).
 */
public class DataEntryDialog extends JDialog implements ActionListener {

	private final Frame _parent;
	private final CombinedDataManager _dataManager;
	private final JTextField _tsIdField = new JTextField(40);
	private final JTextField _unitsField = new JTextField(10);
	private final JTextField _startField = new JTextField(20);
	/**
	 * The interval defaults to 60 minutes.
	 */
	private final JTextField _intervalField = new JTextField("60", 6);
	private final JTextArea _valuesArea = new JTextArea(12, 30);
	private final JButton _saveButton = new JButton("Save");
	private final JButton _closeButton = new JButton("Close");

	public DataEntryDialog(Frame parent, CombinedDataManager dataManager) {
		// False makes the dialog modeless, so the parent window stays usable while data is typed.
		super(parent, "Time Series Data Entry", false);
		_parent = parent;
		_dataManager = dataManager;
		getContentPane().setLayout(new BorderLayout(5, 5));
		JPanel fields = new JPanel(new GridBagLayout());
		String[] labels = {"Time Series ID:", "Units:", "Start Date/Time:", "Interval (minutes):"};
		JComponent[] inputs = {_tsIdField, _unitsField, _startField, _intervalField};
		// Label i is paired with input i, so both arrays must keep the same length and order.
		for (int i = 0; i < labels.length; i++) {
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = i;
			gc.anchor = GridBagConstraints.EAST;
			gc.insets = new Insets(3, 5, 3, 5);
			fields.add(new JLabel(labels[i]), gc);
			gc = new GridBagConstraints();
			gc.gridx = 1;
			gc.gridy = i;
			gc.anchor = GridBagConstraints.WEST;
			gc.insets = new Insets(3, 5, 3, 5);
			fields.add(inputs[i], gc);
		}
		_startField.setToolTipText("For example 01Jan2024 0100");
		getContentPane().add(fields, BorderLayout.NORTH);
		JPanel valuesPanel = new JPanel(new BorderLayout());
		valuesPanel.add(new JLabel("Values:"), BorderLayout.NORTH);
		valuesPanel.add(new JScrollPane(_valuesArea), BorderLayout.CENTER);
		getContentPane().add(valuesPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_saveButton);
		buttons.add(_closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		_saveButton.addActionListener(this);
		_closeButton.addActionListener(this);
		pack();
		setLocationRelativeTo(parent);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _saveButton) {
			save();
		} else if (e.getSource() == _closeButton) {
			setVisible(false);
			// Once disposed, this dialog is not reused; a new instance is needed for more entry.
			dispose();
		}
	}

	private void save() {
		String tsId = _tsIdField.getText().trim();
		// The limit -1 keeps trailing empty parts, so the check is exactly five dots. For example,
		// "A.B.C.D.E." gives 6 and passes, and "A.B.C" gives 3 and fails.
		if (tsId.split("\\.", -1).length != 6) {
			warn("The time series id needs the six parts Location.Parameter.Type.Interval.Duration.Version.");
			return;
		}
		HecTime start = new HecTime();
		// A nonzero return from set is treated as text that could not be read.
		if (start.set(_startField.getText().trim()) != 0) {
			warn("Unable to read the start date/time \"" + _startField.getText() + "\".");
			return;
		}
		int interval;
		try {
			interval = Integer.parseInt(_intervalField.getText().trim());
		} catch (NumberFormatException ex) {
			// Text that is not an integer becomes 0, so it gets the same warning as zero or a
			// negative number below.
			interval = 0;
		}
		if (interval <= 0) {
			warn("The interval must be a whole number of minutes above 0.");
			return;
		}
		List<Double> values = new ArrayList<Double>();
		// Blank text splits into one empty token, which is skipped. That leaves the list empty,
		// and the "No values" warning follows.
		for (String token : _valuesArea.getText().trim().split("\\s+")) {
			if (token.isEmpty()) {
				continue;
			}
			// "M" or "m" stores the MISSING value, so a gap keeps its place in the time sequence.
			if (token.equalsIgnoreCase("M")) {
				values.add(CombinedDataManager.MISSING);
				continue;
			}
			try {
				values.add(Double.valueOf(token));
			} catch (NumberFormatException ex) {
				// One bad token stops the whole save, and nothing is written.
				warn("\"" + token + "\" is not a number.");
				return;
			}
		}
		if (values.isEmpty()) {
			warn("No values were entered.");
			return;
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = tsId;
		tsc.units = _unitsField.getText().trim();
		tsc.interval = interval;
		tsc.numberValues = values.size();
		tsc.times = new int[tsc.numberValues];
		tsc.values = new double[tsc.numberValues];
		// Each value i gets first + i*interval. For example, three values with an interval of 60
		// get the times first, first+60 and first+120.
		int first = (int)start.getMinutes();
		for (int i = 0; i < tsc.numberValues; i++) {
			tsc.times[i] = first + i * interval;
			tsc.values[i] = values.get(i);
		}
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[tsc.numberValues - 1];
		// Any nonzero result from write counts as failure. The fields are kept so the user can try
		// again.
		if (_dataManager.write(tsc) != 0) {
			JOptionPane.showMessageDialog(this, "Unable to store " + tsId + ".", getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, tsc.numberValues + " values stored to " + tsId + ".", getTitle(),
			JOptionPane.INFORMATION_MESSAGE);
		// The parent's catalog is re-read so the new record shows there.
		if (_parent instanceof ListSelection) {
			((ListSelection)_parent).updateCatalog();
		}
	}

	private void warn(String message) {
		JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
	}
}
