/*
 * Stand-in for the dialog library's name dialog: asks for the name, and unless left out, the
 * description of a new or renamed object. A name that is empty or already among the existing
 * names is refused; OK then leaves the dialog open.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class NameDialog extends JDialog
{
	/**
	 * Flag for {@link #createControls(int)}: the dialog has a description row under the name.
	 */
	public static final int DESCRIPTION_FIELD = 2;

	protected JLabel _nameLabel;
	protected JTextField _labelTxt;
	protected JLabel _descriptionLabel;
	protected JTextField _descriptionTxt;
	protected JPanel _accessoryPanel;
	protected JPanel buttonPanel;
	protected JButton _okButton;
	protected JButton _cancelButton;

	/**
	 * The name and description accepted by OK.
	 */
	protected String _label;
	protected String _description;
	protected boolean _isCanceled = true;

	private List _existingNames;
	private boolean _showWarningForEmptyName;

	public NameDialog(Frame parent)
	{
		this(parent, "Name", false, DESCRIPTION_FIELD);
	}

	public NameDialog(Dialog parent)
	{
		this(parent, "Name", false, DESCRIPTION_FIELD);
	}

	public NameDialog(Frame parent, boolean modal)
	{
		this(parent, "Name", modal, DESCRIPTION_FIELD);
	}

	public NameDialog(Dialog parent, boolean modal)
	{
		this(parent, "Name", modal, DESCRIPTION_FIELD);
	}

	public NameDialog(Frame parent, String title, boolean modal)
	{
		this(parent, title, modal, DESCRIPTION_FIELD);
	}

	public NameDialog(Dialog parent, String title, boolean modal)
	{
		this(parent, title, modal, DESCRIPTION_FIELD);
	}

	/**
	 * @param flags {@link #DESCRIPTION_FIELD} for a description row, 0 for the name alone
	 */
	public NameDialog(Frame parent, String title, boolean modal, int flags)
	{
		super(parent, title, modal);
		init(flags);
	}

	public NameDialog(Dialog parent, String title, boolean modal, int flags)
	{
		super(parent, title, modal);
		init(flags);
	}

	private void init(int flags)
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				cmdCancel_Action(null);
			}
		});
		createControls(flags);
		if (getWidth() == 0)
		{
			pack();
		}
		setLocationRelativeTo(getParent());
	}

	/**
	 * Lays out the content pane with a GridBagLayout: the name on row 0, the description on
	 * row 1 when flags ask for it, the accessory panel on row 2 and the buttons on row 3.
	 */
	protected void createControls(int flags)
	{
		boolean description = (flags & DESCRIPTION_FIELD) != 0;
		getContentPane().setLayout(new GridBagLayout());

		_nameLabel = new JLabel("Name:");
		_nameLabel.setDisplayedMnemonic('N');
		getContentPane().add(_nameLabel, constraints(0, 0, 0, 0, GridBagConstraints.NONE));
		_labelTxt = new JTextField(25);
		_nameLabel.setLabelFor(_labelTxt);
		getContentPane().add(_labelTxt, constraints(1, 0, 1, description ? 0 : 1, GridBagConstraints.HORIZONTAL));

		_descriptionLabel = new JLabel("Description:");
		_descriptionLabel.setDisplayedMnemonic('D');
		_descriptionTxt = new JTextField(25);
		_descriptionLabel.setLabelFor(_descriptionTxt);
		if (description)
		{
			getContentPane().add(_descriptionLabel, constraints(0, 1, 0, 0, GridBagConstraints.NONE));
			getContentPane().add(_descriptionTxt, constraints(1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
		}

		_accessoryPanel = new JPanel(new BorderLayout());
		GridBagConstraints gbc = constraints(0, 2, 1, 0, GridBagConstraints.BOTH);
		gbc.gridwidth = 2;
		getContentPane().add(_accessoryPanel, gbc);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_okButton = new JButton("OK");
		_okButton.addActionListener(e -> cmdOk_Action(e));
		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(e -> cmdCancel_Action(e));
		buttonPanel.add(_okButton);
		buttonPanel.add(_cancelButton);
		gbc = constraints(0, 3, 1, 0, GridBagConstraints.HORIZONTAL);
		gbc.gridwidth = 2;
		getContentPane().add(buttonPanel, gbc);
		getRootPane().setDefaultButton(_okButton);
	}

	private static GridBagConstraints constraints(int x, int y, double weightx, double weighty, int fill)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.fill = fill;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		return gbc;
	}

	/**
	 * Accepts the name and description, unless the name is empty or already in use.
	 */
	protected void cmdOk_Action(ActionEvent e)
	{
		String name = _labelTxt.getText().trim();
		if (name.isEmpty())
		{
			if (_showWarningForEmptyName)
			{
				JOptionPane.showMessageDialog(this, "Please enter a name.", "Missing Name",
					JOptionPane.WARNING_MESSAGE);
			}
			return;
		}
		if (isExistingName(name))
		{
			JOptionPane.showMessageDialog(this, "The name " + name + " is already in use.",
				"Name in Use", JOptionPane.ERROR_MESSAGE);
			return;
		}
		_label = _labelTxt.getText();
		_description = _descriptionTxt.getText();
		_isCanceled = false;
		setVisible(false);
	}

	protected void cmdCancel_Action(ActionEvent e)
	{
		_isCanceled = true;
		setVisible(false);
	}

	private boolean isExistingName(String name)
	{
		if (_existingNames == null)
		{
			return false;
		}
		for (Object existing : _existingNames)
		{
			if (existing != null && name.equalsIgnoreCase(existing.toString().trim()))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isCanceled()
	{
		return _isCanceled;
	}

	/**
	 * The name accepted by OK, or the one set before the dialog was shown.
	 */
	@Override
	public String getName()
	{
		return _label;
	}

	@Override
	public void setName(String name)
	{
		_label = name;
		if (_labelTxt != null)
		{
			_labelTxt.setText(name);
		}
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
		_descriptionTxt.setText(description);
	}

	public void setDescriptionVisible(boolean visible)
	{
		_descriptionLabel.setVisible(visible);
		_descriptionTxt.setVisible(visible);
		pack();
	}

	public void setNameLabel(String label)
	{
		_nameLabel.setText(label);
	}

	/**
	 * Sets the document of the name field, which decides what may be typed into it. The name
	 * typed so far is kept when the new document takes it.
	 */
	public void setNameFieldDocument(Document document)
	{
		String text = _labelTxt.getText();
		_labelTxt.setDocument(document);
		_labelTxt.setText(text);
	}

	/**
	 * Names that a new name may not repeat (compared without regard to case); the items may
	 * be the names or the named objects themselves.
	 */
	public void setExistingNames(List names)
	{
		_existingNames = names;
	}

	public void setShowWarningForEmptyName(boolean show)
	{
		_showWarningForEmptyName = show;
	}

	/**
	 * Shows panel under the name and description.
	 */
	public void setAccessoryPanel(JPanel panel)
	{
		_accessoryPanel.removeAll();
		if (panel != null)
		{
			_accessoryPanel.add(panel, BorderLayout.CENTER);
		}
		pack();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_isCanceled = true;
			_labelTxt.requestFocusInWindow();
			_labelTxt.selectAll();
		}
		super.setVisible(visible);
	}
}
