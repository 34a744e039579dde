/*
 * Modal dialog that collects the export settings for a table. The caller obtains it with
 * getExportDialog, shows it, then reads isCanceled and, if not canceled, getExportOptions. Radio
 * buttons pick the delimiter, and a free-text field holds a custom one, enabled only while "Other"
 * is selected. The OK handler refuses to close while "Other" has an empty field. The _canceled
 * flag is reset each time the dialog is shown, so only a successful OK leaves it false.
 */
package rma.swing.table;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Asks how a table is exported to a text file: the delimiter between values, whether the
 * column headers are written and whether text is quoted.
 */
@SuppressWarnings("serial")
public class RmaJTableExportDialog extends RmaJDialog implements ButtonCmdPanelListener
{
	private final JRadioButton _tabButton = new JRadioButton("Tab", true);
	private final JRadioButton _commaButton = new JRadioButton("Comma");
	private final JRadioButton _spaceButton = new JRadioButton("Space");
	private final JRadioButton _otherButton = new JRadioButton("Other:");
	private final JTextField _otherField = new JTextField(3);
	private final JCheckBox _headersCheck = new JCheckBox("Include column headers", true);
	private final JCheckBox _quoteCheck = new JCheckBox("Put text in quotes");
	/**
	 * Starts true and is set false only by a valid OK. Any other way of closing leaves the dialog
	 * counted as canceled.
	 */
	private boolean _canceled = true;

	/**
	 * @return a modal export dialog over the table's window
	 */
	public static RmaJTableExportDialog getExportDialog(JTable table)
	{
		// The dialog is owned by the table's own window, matched to the Frame or Dialog
		// constructor. A null table, or a window of another type, gives an unowned dialog.
		Window w = table == null ? null : SwingUtilities.getWindowAncestor(table);
		RmaJTableExportDialog dlg;
		if (w instanceof Frame)
		{
			dlg = new RmaJTableExportDialog((Frame)w);
		}
		else if (w instanceof Dialog)
		{
			dlg = new RmaJTableExportDialog((Dialog)w);
		}
		else
		{
			dlg = new RmaJTableExportDialog((Frame)null);
		}
		return dlg;
	}

	public RmaJTableExportDialog(Frame parent)
	{
		super(parent, "Export Table", true);
		buildControls();
	}

	public RmaJTableExportDialog(Dialog parent)
	{
		super(parent, "Export Table", true);
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		JPanel delimiterPanel = new JPanel(new GridBagLayout());
		delimiterPanel.setBorder(BorderFactory.createTitledBorder("Delimiter"));
		ButtonGroup group = new ButtonGroup();
		// The index in this array is also the row in the delimiter panel, so "Other" sits on row
		// 3.
		JRadioButton[] buttons = { _tabButton, _commaButton, _spaceButton, _otherButton };
		GridBagConstraints c = new GridBagConstraints();
		for (int i = 0; i < buttons.length; i++)
		{
			group.add(buttons[i]);
			c.gridx = 0;
			c.gridy = i;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = RmaInsets.INSETS0505;
			delimiterPanel.add(buttons[i], c);
		}
		// Places the text field on the same row as the "Other" button, to its right. It reuses the
		// anchor and insets left over from the loop.
		c.gridx = 1;
		c.gridy = 3;
		delimiterPanel.add(_otherField, c);
		_otherField.setEnabled(false);
		ActionListener otherListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_otherField.setEnabled(_otherButton.isSelected());
			}
		};
		// The listener goes on every button, not only on "Other". Picking another button fires an
		// action only on that button, and the field must be disabled then too.
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].addActionListener(otherListener);
		}
		// A fresh constraints object, so the panel's settings do not leak into the content pane
		// layout.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(delimiterPanel, c);
		c.gridy = 1;
		getContentPane().add(_headersCheck, c);
		c.gridy = 2;
		getContentPane().add(_quoteCheck, c);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(this);
		c.gridy = 3;
		// Only the button row takes the extra height, and it is anchored to the bottom-right
		// corner.
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.insets = RmaInsets.INSETS5555;
		getContentPane().add(cmdPanel, c);
		registerEnterKey(true);
		registerEscapeKey(true);
		// Sizes the dialog to its controls before it is placed.
		pack();
		setLocation();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Reset on every show, so a reused dialog does not keep an earlier OK.
			_canceled = true;
		}
		super.setVisible(visible);
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		if (e.getID() == ButtonCmdPanel.OK_BUTTON)
		{
			// Keeps the dialog open and focuses the field, so "Other" never yields an empty
			// delimiter.
			if (_otherButton.isSelected() && _otherField.getText().length() == 0)
			{
				_otherField.requestFocus();
				return;
			}
			_canceled = false;
			setVisible(false);
		}
		else if (e.getID() == ButtonCmdPanel.CANCEL_BUTTON)
		{
			_canceled = true;
			setVisible(false);
		}
	}

	/**
	 * @return true if the dialog was closed without OK
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return the options chosen
	 */
	public TableExportOptions getExportOptions()
	{
		// Built fresh from the controls on each call. It can be read after the dialog is hidden.
		TableExportOptions options = new TableExportOptions();
		if (_commaButton.isSelected())
		{
			options.setDelimiter(TableExportOptions.COMMA);
		}
		else if (_spaceButton.isSelected())
		{
			options.setDelimiter(TableExportOptions.SPACE);
		}
		else if (_otherButton.isSelected())
		{
			options.setDelimiter(_otherField.getText());
		}
		else
		{
			options.setDelimiter(TableExportOptions.TAB);
		}
		options.setIncludeColumnHeaders(_headersCheck.isSelected());
		options.setQuoteStrings(_quoteCheck.isSelected());
		return options;
	}
}
