/*
 * Builds a form for the repeat kind, the count and an optional end date and time, and keeps the
 * enabled state of the count and end controls in step with the choices. It turns the form into a
 * new RepeatInterval only when OK passes its date check. Callers load the form with
 * setRepeatInterval or clearForm, show it, then read isCanceled and getRepeatInterval. Cancel and
 * the window's close box both just hide it.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import hec.heclib.util.HecTime;
import hec.model.RepeatInterval;

/**
 * Edits how an event repeats: the kind of repeat (hourly, daily ...), every how many of them,
 * and the date it stops repeating on (none for good).
 */
public class RepeatDialog extends JDialog
{
	private JComboBox _typeCombo;
	private JSpinner _numberSpinner;
	private JCheckBox _endCheck;
	private JTextField _endDateTxt;
	private JTextField _endTimeTxt;
	private boolean _canceled = true;
	/**
	 * Holds the interval given to setRepeatInterval until OK replaces it; it is null after
	 * clearForm.
	 */
	private RepeatInterval _interval;

	public RepeatDialog(Frame parent, boolean modal)
	{
		super(parent, "Repeat", modal);
		buildControls();
	}

	public RepeatDialog(Dialog parent, boolean modal)
	{
		super(parent, "Repeat", modal);
		buildControls();
	}

	private void buildControls()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		_typeCombo = new JComboBox(RepeatInterval.REPEAT_STRINGS);
		_typeCombo.addActionListener(e -> updateEnabled());
		// The count runs from 1 to 9999 in steps of 1, so every interval built here has a count of
		// at least 1.
		_numberSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
		_endCheck = new JCheckBox("Stop repeating after");
		_endCheck.addActionListener(e -> updateEnabled());
		_endDateTxt = new JTextField(10);
		_endTimeTxt = new JTextField(5);
		addRow(panel, 0, new JLabel("Repeat:"), _typeCombo);
		addRow(panel, 1, new JLabel("Every:"), _numberSpinner);
		JPanel endPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		endPanel.add(_endDateTxt);
		endPanel.add(_endTimeTxt);
		addRow(panel, 2, _endCheck, endPanel);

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
		// Closing the window goes through the listener below, which hides the dialog just as
		// Cancel does and leaves it marked canceled.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
		clearForm();
		pack();
		setLocationRelativeTo(getParent());
	}

	private static void addRow(JPanel panel, int row, java.awt.Component label, java.awt.Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		panel.add(label, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, gbc);
	}

	private void updateEnabled()
	{
		// The combo's index doubles as the repeat type, so the order of REPEAT_STRINGS must match
		// the type numbers. With no repeat, the count and end controls are disabled; the end
		// fields also need the box ticked.
		boolean repeats = _typeCombo.getSelectedIndex() != RepeatInterval.NONE;
		_numberSpinner.setEnabled(repeats);
		_endCheck.setEnabled(repeats);
		_endDateTxt.setEnabled(repeats && _endCheck.isSelected());
		_endTimeTxt.setEnabled(repeats && _endCheck.isSelected());
	}

	/**
	 * Resets the form to no repeat.
	 */
	public void clearForm()
	{
		_interval = null;
		_typeCombo.setSelectedIndex(RepeatInterval.NONE);
		_numberSpinner.setValue(Integer.valueOf(1));
		_endCheck.setSelected(false);
		_endDateTxt.setText("");
		_endTimeTxt.setText("");
		updateEnabled();
	}

	/**
	 * Shows the given repeat; null leaves the form as it is.
	 */
	public void setRepeatInterval(RepeatInterval interval)
	{
		if (interval == null)
		{
			return;
		}
		_interval = interval;
		int type = interval.getRepeatType();
		// A type outside the combo's range is shown as no repeat rather than failing.
		_typeCombo.setSelectedIndex(type >= 0 && type < RepeatInterval.REPEAT_STRINGS.length ? type : RepeatInterval.NONE);
		_numberSpinner.setValue(Integer.valueOf(interval.getRepeatNumber()));
		HecTime end = interval.getEndDate();
		// The box is ticked only for an end date that is set and defined, but the date and time
		// fields are still filled from an undefined one.
		_endCheck.setSelected(end != null && end.isDefined());
		_endDateTxt.setText(end == null ? "" : end.date(104));
		_endTimeTxt.setText(end == null ? "" : end.time());
		updateEnabled();
	}

	/**
	 * @return the repeat as edited, after OK
	 */
	public RepeatInterval getRepeatInterval()
	{
		return _interval;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Each show starts out canceled, and only ok() clears the flag.
		if (visible)
		{
			_canceled = true;
		}
		super.setVisible(visible);
	}

	private void ok()
	{
		int type = _typeCombo.getSelectedIndex();
		int number = ((Number)_numberSpinner.getValue()).intValue();
		HecTime end = null;
		// The end date is read only when the event repeats and the box is ticked; otherwise the
		// interval is built with no end.
		if (type != RepeatInterval.NONE && _endCheck.isSelected())
		{
			end = new HecTime();
			// A non-zero result from set is taken as an unreadable date. The error is shown, and
			// the dialog stays open with nothing changed.
			if (end.set(_endDateTxt.getText().trim(), _endTimeTxt.getText().trim()) != 0)
			{
				JOptionPane.showMessageDialog(this, "Enter the date and time the event stops repeating on.",
					"Invalid Date", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// A new object is built here, so this code does not alter the interval that was passed to
		// setRepeatInterval.
		_interval = new RepeatInterval(type, number, end);
		_canceled = false;
		setVisible(false);
	}
}
