/*
 * A dialog with a date field, a time field and a zone label. The caller fills it with setDateTime,
 * shows it, and then reads isCanceled and getTimeArray once it is hidden. Every show resets the
 * canceled flag. Only OK, with text that parses, clears that flag and replaces the stored time.
 * Cancel and the window's close box both just hide the dialog, so it can be shown again.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

/**
 * Asks for a date and time (in the time zone shown beside it), for example the time a report
 * is made for.
 */
public class SpecifyTimeDialog extends JDialog
{
	private JTextField _dateTxt;
	private JTextField _timeTxt;
	private JLabel _zoneLabel;
	private HecTime _time;
	/**
	 * Starts true, so a dialog that is never confirmed reports canceled.
	 */
	private boolean _canceled = true;

	public SpecifyTimeDialog(Frame parent, boolean modal)
	{
		super(parent, "Specify Time", modal);
		buildControls();
	}

	public SpecifyTimeDialog(Dialog parent, boolean modal)
	{
		super(parent, "Specify Time", modal);
		buildControls();
	}

	private void buildControls()
	{
		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		timePanel.add(new JLabel("Date:"));
		_dateTxt = new JTextField(10);
		timePanel.add(_dateTxt);
		timePanel.add(new JLabel("Time:"));
		_timeTxt = new JTextField(5);
		timePanel.add(_timeTxt);
		_zoneLabel = new JLabel("");
		timePanel.add(_zoneLabel);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> ok());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> setVisible(false));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(timePanel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		// Closing only hides the window, the same as Cancel, and does not dispose of it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Shows the given time, read in the given zone (null for none shown).
	 */
	public void setDateTime(HecTime time, TimeZone zone)
	{
		// A null time gives a new HecTime, and the fields are filled from that.
		_time = time == null ? new HecTime() : new HecTime(time);
		_dateTxt.setText(_time.date(104));
		_timeTxt.setText(_time.time());
		_zoneLabel.setText(zone == null ? "" : zone.getID());
		// Repacked because the zone label's text can change the width the dialog needs.
		pack();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Reset on every show, so an OK from an earlier showing does not carry over into this
			// one.
			_canceled = true;
		}
		super.setVisible(visible);
	}

	private void ok()
	{
		HecTime time = new HecTime();
		// A nonzero result from set is taken as a parse failure: the dialog stays open, shows the
		// message, and leaves the stored time and flag unchanged.
		if (time.set(_dateTxt.getText().trim(), _timeTxt.getText().trim()) != 0)
		{
			JOptionPane.showMessageDialog(this, "Enter a valid date and time.", "Invalid Time",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		_time = time;
		_canceled = false;
		setVisible(false);
	}

	/**
	 * @return the time chosen, as a one-element array
	 */
	public HecTimeArray getTimeArray()
	{
		HecTimeArray array = new HecTimeArray(1);
		// The array holds a new HecTime built from the stored one, or a new HecTime when no time
		// was ever set.
		array.set(0, _time == null ? new HecTime() : new HecTime(_time));
		return array;
	}
}
