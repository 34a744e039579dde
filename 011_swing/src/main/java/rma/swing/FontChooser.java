/*
 * Builds a font dialog in which the family list, the size spinner and the bold and italic boxes
 * each redraw a sample label through chosenFont whenever they change. The controls start from the
 * font passed in, and chosenFont combines their current values into a new Font. getSelectedFont
 * resets the canceled flag and shows the dialog. The button handler sets the flag, stores the
 * chosen font on OK and hides the dialog, which lets getSelectedFont return.
 */
package rma.swing;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for choosing a font: its family, size and whether it is bold or italic, with a
 * sample of the text. getSelectedFont shows the dialog and returns the font chosen.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class FontChooser extends RmaJDialog implements ButtonCmdPanelListener
{
	private final JList _familyList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JSpinner _sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 4, 144, 1));
	private final JCheckBox _boldCheck = new JCheckBox("Bold");
	private final JCheckBox _italicCheck = new JCheckBox("Italic");
	private final JLabel _sample = new JLabel("AaBbYyZz 0123456789", JLabel.CENTER);
	// Starts as the font given, or Dialog plain 12 when none is given. After OK it holds the
	// chosen font, which also supplies the family when none is selected.
	private Font _font;
	// Stays true unless the OK button closed the dialog last, so hiding it any other way reads as
	// a cancel.
	private boolean _canceled = true;

	public FontChooser(Frame parent, String title, boolean modal, Font font)
	{
		super(parent, title, modal);
		buildControls(font);
	}

	public FontChooser(Dialog parent, String title, boolean modal, Font font)
	{
		super(parent, title, modal);
		buildControls(font);
	}

	private void buildControls(Font font)
	{
		_font = font != null ? font : new Font("Dialog", Font.PLAIN, 12);
		getContentPane().setLayout(new GridBagLayout());
		_familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// If the family is not in the list, nothing is selected and chosenFont falls back to
		// _font's family.
		_familyList.setSelectedValue(_font.getFamily(), true);
		_sizeSpinner.setValue(Integer.valueOf(_font.getSize()));
		_boldCheck.setSelected(_font.isBold());
		_italicCheck.setSelected(_font.isItalic());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// The family list spans the rows of size, bold and italic, and takes all spare width and
		// height.
		c.gridheight = 3;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_familyList), c);
		c.gridx = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(_sizeSpinner, c);
		c.gridy = 1;
		getContentPane().add(_boldCheck, c);
		c.gridy = 2;
		c.weighty = 1.0;
		getContentPane().add(_italicCheck, c);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.weighty = 0.0;
		getContentPane().add(_sample, c);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(this);
		c.gridy = 4;
		c.insets = RmaInsets.INSETS5555;
		getContentPane().add(cmdPanel, c);
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateSample();
			}
		};
		_boldCheck.addActionListener(al);
		_italicCheck.addActionListener(al);
		_sizeSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateSample();
			}
		});
		_familyList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updateSample();
			}
		});
		// The values were set before the listeners were added, so they drew nothing; this call
		// draws the first sample.
		updateSample();
		registerEnterKey(true);
		registerEscapeKey(true);
		setSize(420, 340);
		setLocation();
	}

	private Font chosenFont()
	{
		String family = (String)_familyList.getSelectedValue();
		if (family == null)
		{
			family = _font.getFamily();
		}
		// Bold and italic combine as flags: both checked gives Font.BOLD | Font.ITALIC, that is 1
		// | 2 = 3, and neither gives 0, plain.
		int style = (_boldCheck.isSelected() ? Font.BOLD : 0) | (_italicCheck.isSelected() ? Font.ITALIC : 0);
		return new Font(family, style, ((Number)_sizeSpinner.getValue()).intValue());
	}

	private void updateSample()
	{
		_sample.setFont(chosenFont());
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		// Only the OK button's id clears the flag, and the chosen font is stored before hiding so
		// that getSelectedFont can return it.
		_canceled = e.getID() != ButtonCmdPanel.OK_BUTTON;
		if (!_canceled)
		{
			_font = chosenFont();
		}
		setVisible(false);
	}

	/**
	 * Shows the dialog until the user chooses.
	 * @return the font chosen, or null when the dialog was canceled
	 */
	public Font getSelectedFont()
	{
		// Reset before showing, so an OK from an earlier showing does not count. setVisible blocks
		// here only for a modal dialog; a modeless one returns at once with the flag still set,
		// giving null.
		_canceled = true;
		setVisible(true);
		return _canceled ? null : _font;
	}
}
