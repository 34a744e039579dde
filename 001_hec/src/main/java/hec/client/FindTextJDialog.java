/*
 * Asks for the search text, a direction and whether case must match, and hands these back through
 * getters after the dialog hides. Find, Cancel and the close box all go through close, which
 * records whether the search was canceled. Showing the dialog resets that flag to canceled and
 * selects the previous text. Before showing, the caller can preset or disable the case option and
 * disable wrap-around.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the text to find in an editor, the direction to search in and whether case must match.
 */
public class FindTextJDialog extends JDialog
{
	/**
	 * Direction: search the text before the caret.
	 */
	public static final int SEARCH_UP = 0;
	/**
	 * Direction: search the text after the caret.
	 */
	public static final int SEARCH_DOWN = 1;

	private JTextField _findTxt;
	private JCheckBox _matchCaseCheck;
	private JCheckBox _wrapAroundCheck;
	private JRadioButton _upRadio;
	private JRadioButton _downRadio;
	/**
	 * True unless the last close came from Find; reset on every showing.
	 */
	private boolean _canceled = true;

	public FindTextJDialog(Frame parent, boolean modal)
	{
		super(parent, "Find", modal);
		// Two constructors let either a frame or another dialog own the window; both build the
		// same controls.
		buildControls();
	}

	public FindTextJDialog(Dialog parent, boolean modal)
	{
		super(parent, "Find", modal);
		buildControls();
	}

	private void buildControls()
	{
		JPanel findPanel = new JPanel(new BorderLayout(5, 5));
		findPanel.add(new JLabel("Find what:"), BorderLayout.WEST);
		_findTxt = new JTextField(25);
		findPanel.add(_findTxt, BorderLayout.CENTER);

		JPanel optionPanel = new JPanel(new GridLayout(2, 1));
		_matchCaseCheck = new JCheckBox("Match case");
		_wrapAroundCheck = new JCheckBox("Wrap around");
		optionPanel.add(_matchCaseCheck);
		optionPanel.add(_wrapAroundCheck);

		JPanel directionPanel = new JPanel(new GridLayout(2, 1));
		directionPanel.setBorder(BorderFactory.createTitledBorder("Direction"));
		_upRadio = new JRadioButton("Up");
		// Down is selected at first, and the button group keeps exactly one direction selected.
		_downRadio = new JRadioButton("Down", true);
		ButtonGroup group = new ButtonGroup();
		group.add(_upRadio);
		group.add(_downRadio);
		directionPanel.add(_upRadio);
		directionPanel.add(_downRadio);

		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		centerPanel.add(optionPanel, BorderLayout.WEST);
		centerPanel.add(directionPanel, BorderLayout.EAST);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton findButton = new JButton("Find");
		findButton.addActionListener(e -> close(false));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(true));
		buttonPanel.add(findButton);
		buttonPanel.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(findPanel, BorderLayout.NORTH);
		content.add(centerPanel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		// Pressing Enter in the dialog presses Find.
		getRootPane().setDefaultButton(findButton);
		// The close box is routed by the listener below to close(true), so it counts as Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
		pack();
		// Centered on the owner given to the constructor.
		setLocationRelativeTo(getParent());
	}

	private void close(boolean canceled)
	{
		_canceled = canceled;
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			// The text of the previous search stays and is selected, so it can be reused or typed
			// over.
			_findTxt.selectAll();
			_findTxt.requestFocusInWindow();
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getSearchText()
	{
		return _findTxt.getText();
	}

	/**
	 * @return {@link #SEARCH_UP} or {@link #SEARCH_DOWN}
	 */
	public int getSearchDirection()
	{
		// Any state other than Up reads as down.
		return _upRadio.isSelected() ? SEARCH_UP : SEARCH_DOWN;
	}

	public boolean isMatchCase()
	{
		return _matchCaseCheck.isSelected();
	}

	public void setMatchCase(boolean matchCase)
	{
		_matchCaseCheck.setSelected(matchCase);
	}

	public void setMatchCaseEnabled(boolean enabled)
	{
		_matchCaseCheck.setEnabled(enabled);
	}

	public void setWrapAroundEnabled(boolean enabled)
	{
		_wrapAroundCheck.setEnabled(enabled);
		// Disabling also clears the box, so an option the user cannot see never stays on.
		if (!enabled)
		{
			_wrapAroundCheck.setSelected(false);
		}
	}
}
