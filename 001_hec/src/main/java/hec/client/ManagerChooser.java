/*
 * Wraps a ManagerChooserPanel in a dialog and records whether it closed through OK. The OK button
 * checks the panel's input before hiding the dialog; Cancel and the close box hide it with _ok
 * false. Callers show the dialog, then call ok() and the getters, which return null or an empty
 * Vector unless OK was pressed. The setters forward to the panel, which exists from construction
 * on.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.Document;

import hec.io.Identifier;
import hec.watershed.model.Condition;

/**
 * Dialog that chooses a manager of the workspace to open or delete, or names one to create,
 * save or rename: a {@link ManagerChooserPanel} with OK and Cancel. The modes and flags are
 * those of the panel.
 */
public class ManagerChooser extends JDialog
{
	private final long _flags;
	private ManagerChooserPanel _panel;
	private boolean _ok;

	public ManagerChooser(Frame parent, boolean modal)
	{
		this(parent, modal, ManagerChooserPanel.OPEN, ManagerChooserPanel.DESCRIPTION);
	}

	/**
	 * @param access the mode of the chooser (see {@link ManagerChooserPanel})
	 * @param flags the fields shown (see {@link ManagerChooserPanel})
	 */
	public ManagerChooser(Frame parent, boolean modal, int access, long flags)
	{
		super(parent, modal);
		// _flags must be set before buildDefaultComponents, which passes it to the new panel. The
		// panel must exist before pack sizes the dialog.
		_flags = flags;
		buildDefaultComponents(access);
		// The close box goes through close(false) instead of the default hide, so closing the
		// window counts as a cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(false);
			}
		});
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Builds the chooser panel for the mode and the OK and Cancel buttons.
	 */
	protected void buildDefaultComponents(int access)
	{
		_panel = new ManagerChooserPanel(access, _flags);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> okPerformed());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(false));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(_panel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
	}

	private void okPerformed()
	{
		// Open and delete need at least one selected row. The naming modes need a trimmed,
		// non-empty name that matches the name filter. On failure the dialog stays open after the
		// message.
		if (_panel.isPickingMode())
		{
			if (_panel.getIdentifierList().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Select an entry from the list.", getTitle(),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			String name = _panel.getManagerName();
			if (name.length() == 0 || !_panel.isValidName(name))
			{
				JOptionPane.showMessageDialog(this, "Enter a valid name.", getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		close(true);
	}

	private void close(boolean ok)
	{
		_ok = ok;
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Clears the last result each time the dialog is shown, so a reused dialog never reports a
		// stale OK.
		if (visible)
		{
			_ok = false;
		}
		super.setVisible(visible);
	}

	/**
	 * @return true when the dialog was closed with OK
	 */
	public boolean ok()
	{
		return _ok;
	}

	public void setMode(int mode)
	{
		_panel.setMode(mode);
	}

	public void setManagerType(String model, String className, String typeName)
	{
		setManagerType(model, className, typeName, null);
	}

	public void setManagerType(String model, String className, String typeName, String extension)
	{
		_panel.setManagerType(model, className, typeName, extension);
	}

	public void setNameFilter(String regex)
	{
		_panel.setNameFilter(regex);
	}

	public void setNameDocument(Document document)
	{
		_panel.setNameDocument(document);
	}

	public void setMultipleSelectionsAllowed(boolean allowed)
	{
		_panel.setMultipleSelectionsAllowed(allowed);
	}

	@Override
	public void setName(String name)
	{
		// While _panel is still null the name goes to the component itself. Afterwards setName
		// fills the panel's name field instead.
		if (_panel == null)
		{
			super.setName(name);
			return;
		}
		_panel.setName(name);
	}

	public void setDescription(String description)
	{
		_panel.setDescription(description);
	}

	/**
	 * @return the manager chosen or named; null when the dialog was canceled
	 */
	public Identifier getIdentifier()
	{
		return _ok ? _panel.getIdentifier() : null;
	}

	/**
	 * @return the managers selected; empty when the dialog was canceled
	 */
	public Vector getIdentifierList()
	{
		return _ok ? _panel.getIdentifierList() : new Vector();
	}

	/**
	 * @return the configuration chosen for a new manager
	 */
	public Condition getConfiguration()
	{
		// Unlike the other getters this does not check _ok, so it returns the combo's choice even
		// after a cancel.
		return _panel.getConfiguration();
	}
}
