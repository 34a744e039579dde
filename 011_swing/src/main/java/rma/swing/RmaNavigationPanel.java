/*
 * Drives a combo box's selection from four arrow buttons and enables each button only where its
 * step is possible. fillForm makes the panel an action listener of the box, so both button clicks
 * and the box's own selection changes arrive in actionPerformed. A button click moves the
 * selection; every event then refreshes the buttons through updateButtons. Until a box is given,
 * all four buttons stay disabled.
 */
package rma.swing;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Buttons that step through the items of a combo box: to the first, the previous, the next and
 * the last item. Picking an item this way fires the combo box's listeners as a pick by hand
 * would.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class RmaNavigationPanel extends JPanel implements ActionListener
{
	private final JButton _firstButton = new BasicArrowButton(SwingConstants.WEST);
	private final JButton _previousButton = new BasicArrowButton(SwingConstants.WEST);
	private final JButton _nextButton = new BasicArrowButton(SwingConstants.EAST);
	private final JButton _lastButton = new BasicArrowButton(SwingConstants.EAST);
	// Null until fillForm is called, and every method checks for that.
	private JComboBox _comboBox;

	public RmaNavigationPanel()
	{
		super(new GridLayout(1, 4, 2, 0));
		_firstButton.setToolTipText("First");
		_previousButton.setToolTipText("Previous");
		_nextButton.setToolTipText("Next");
		_lastButton.setToolTipText("Last");
		JButton[] buttons = { _firstButton, _previousButton, _nextButton, _lastButton };
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].addActionListener(this);
			add(buttons[i]);
		}
		updateButtons();
	}

	/**
	 * Steps through the items of the combo box from now on.
	 */
	public void fillForm(JComboBox comboBox)
	{
		// Detach from the previous box so its selection changes stop updating these buttons.
		if (_comboBox != null)
		{
			_comboBox.removeActionListener(this);
		}
		_comboBox = comboBox;
		if (_comboBox != null)
		{
			_comboBox.addActionListener(this);
		}
		// the box picks which item the form shows: picking one is no change to the form
		if (_comboBox instanceof RmaJComboBox)
		{
			((RmaJComboBox) _comboBox).setModifiable(false);
		}
		updateButtons();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (_comboBox == null)
		{
			return;
		}
		int count = _comboBox.getItemCount();
		int index = _comboBox.getSelectedIndex();
		Object source = e.getSource();
		int newIndex = index;
		if (source == _firstButton)
		{
			newIndex = 0;
		}
		else if (source == _previousButton)
		{
			newIndex = index - 1;
		}
		else if (source == _nextButton)
		{
			newIndex = index + 1;
		}
		else if (source == _lastButton)
		{
			newIndex = count - 1;
		}
		// Events from the box carry no step, so they only refresh the buttons. A step outside
		// 0..count-1, or onto the current item, is dropped; e.g. Next on the last of 5 items gives
		// 5, which is not below 5.
		if (source != _comboBox && newIndex != index && newIndex >= 0 && newIndex < count)
		{
			// setSelectedIndex fires the box's action listeners, this panel included, so the
			// buttons are also refreshed from within this call.
			_comboBox.setSelectedIndex(newIndex);
		}
		updateButtons();
	}

	private void updateButtons()
	{
		// With no selection the index is -1, which disables Previous but leaves First, Next and
		// Last enabled when there are items; an empty box disables all four. Changes to the box's
		// enabled flag only show after the next event reaches this panel.
		int count = _comboBox == null ? 0 : _comboBox.getItemCount();
		int index = _comboBox == null ? -1 : _comboBox.getSelectedIndex();
		boolean enabled = _comboBox != null && _comboBox.isEnabled();
		_firstButton.setEnabled(enabled && count > 0 && index != 0);
		_previousButton.setEnabled(enabled && index > 0);
		_nextButton.setEnabled(enabled && index < count - 1);
		_lastButton.setEnabled(enabled && count > 0 && index != count - 1);
	}
}
