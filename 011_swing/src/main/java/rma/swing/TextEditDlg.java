package rma.swing;

import hec.io.Identifier;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowEvent;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * The TextEditDlg is a simple dialog that can be used to view and
 * edit data that comes in the form of a standard text file.
 */
public class TextEditDlg extends RmaJDialog
{
	/**
	 * Holds the text area and its state. Most public methods of this dialog delegate to this
	 * panel.
	 */
	protected TextEditPanel _editPanel;
	/**
	 * Set by CmdCancel_Action, confirmClose and setCanceled, but isCanceled reports the panel's
	 * state instead.
	 */
	private boolean _canceled = false;

	/**
	 * Creates a TextEditDlg with the title title, the modality modal and Identifier id.
	 *
	 * @param title  The string that appears in the title bar of the dialog.
	 * @param modal  True if this dialog is to be modal, false if this dialog should not be modal.
	 * @param id     The Identifier containing the file to be edited.
	 */
	public TextEditDlg(Frame parent, String title, boolean modal, Identifier id)
	{
		this(parent, modal);
		setTitle(title);
		// Reads only after the panel exists, since the chained constructor builds it.
		readIdentifier(id);
	}

	/**
	 * Creates a TextEditDlg with the title title, the modality modal and Identifier id.
	 *
	 * @param title  The string that appears in the title bar of the dialog.
	 * @param modal  True if this dialog is to be modal, false if this dialog should not be modal.
	 * @param id     The Identifier containing the file to be edited.
	 */
	public TextEditDlg(java.awt.Dialog parent, String title, boolean modal, Identifier id)
	{
		this(parent, modal);
		setTitle(title);
		readIdentifier(id);
	}

	/**
	 * Creates a TextEditDlg with the title title, the parent frame, and the modality modal.
	 *
	 * @param parent  The Frame from which this Dialog is displayed.
	 * @param title   The string that appears in the title bar of the dialog.
	 * @param modal   True if this dialog is to be modal, false if this dialog should not be modal.
	 */
	public TextEditDlg(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * Creates a TextEditDlg with the title title, the parent dialog, and the modality modal.
	 *
	 * @param parent  The Dialog from which this Dialog is displayed.
	 * @param title   The string that appears in the title bar of the dialog.
	 * @param modal   True if this dialog is to be modal, false if this dialog should not be modal.
	 */
	public TextEditDlg(java.awt.Dialog parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * Creates a TextEditDlg with the parent frame and the modality modal.
	 *
	 * @param parent  The frame from which this Dialog is displayed.
	 * @param modal   True if this dialog is to be modal, false if this dialog should not be modal.
	 */
	public TextEditDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		createControls();
	}

	/**
	 * Creates a TextEditDlg with the parent dialog and the modality modal.
	 *
	 * @param parent  The dialog from which this Dialog is displayed.
	 * @param modal   True if this dialog is to be modal, false if this dialog should not be modal.
	 */
	public TextEditDlg(java.awt.Dialog parent, boolean modal)
	{
		super(parent, modal);
		createControls();
	}

	/**
	 * Creates and sets size, location and layout of all components in the container.
	 */
	protected void createControls()
	{
		// Placeholder title; the titled constructors replace it.
		setTitle("TextEditDlg");
		getContentPane().setLayout(new GridBagLayout());
		setSize(500, 360);
		// pack() at the end of createControls resizes the dialog to the panel's preferred size,
		// which overrides setSize.
		setLocation();

		_editPanel = new TextEditPanel();

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(0, 0, 5, 0);
		// The panel is the only component and fills the whole content pane.
		getContentPane().add(_editPanel, c);

		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);

		// Enter and Escape handling comes from RmaJDialog.
		registerEnterKey(true);
		registerEscapeKey(true);

		pack();
	}

	/**
	 * Sets the visibility of the dialog.
	 *
	 * @param b True if this dialog is to be visible, false if this dialog should not be visible.
	 */
	public void setVisible(boolean b)
	{
		// Each time the dialog is shown, it is centered on its parent again.
		if (b)
			setLocationRelativeTo(getParent());
		super.setVisible(b);
	}

	void handleWindowClosing(WindowEvent evt)
	{
		this.dispose();
	}

	/**
	 * Reads the hec.io.Identifier into the text area of this TextEditDlg.
	 */
	public void readIdentifier(Identifier id)
	{
		_editPanel.readIdentifier(id);
	}
	public void setEditable(boolean editable)
	{
		_editPanel.setEditable(editable);
	}
	/**
	 * Displays a description label in the TextEditDlg.
	 *
	 * @param description The string to be used in the dialog description label.
	 */
	public void setDescriptionLabel(String description)
	{
		_editPanel.setDescriptionLabel(description);
	}
	public void setToolTipTextDisabled(boolean disable)
	{
		_editPanel.setToolTipTextDisabled(disable);
	}
	public boolean getToolTipTextDisabled()
	{
		return _editPanel.getToolTipTextDisabled();
	}
	public void setScrollOnAppend(boolean scroll)
	{
		_editPanel.setScrollOnAppend(scroll);
	}
	/**
	 * Sets the text of the TextEditPanel.
	 */
	public void setText(String text)
	{
		_editPanel.setText(text);
	}
	/**
 * Appends a string to the TextEditDlg.
 * @param text The text appended to the TextEditDlg.
 */
public void appendText(String text)
{
	_editPanel.appendText(text);
}
	/**
	 * Returns the text in the TextEditDlg.
	 * @return The text in the TextEditDlg.
	 */
	public String getText()
	{
		return _editPanel.getText();
	}

	/**
	 * Gets the TextArea of this dialog.  The text
	 * to this text component represents any text that will be saved to external memory.
	 * Text that is in the description label only goes to the user, but does not get
	 * saved to external memory.
	 *
	 * @return The JTextArea with text intended for display in this dialog.
	 */
	public JTextArea getTextArea()
	{
		return _editPanel.getTextArea();
	}

	protected void CmdCancel_Action()
	{
		setCanceled();
		this.dispose();
	}
	void confirmClose()
	{
		_canceled = false;
		this.dispose();
	}
	/**
	 * Returns the canceled state of this dialog.
	 * @return True if this dialog has been canceled by the user, false otherwise.
	 */
	public boolean isCanceled()
	{
		// Reports the panel's canceled state, not this dialog's _canceled field.
		return _editPanel.isCanceled();
	}
	protected void setCanceled()
	{
		// Cancels the panel first so that isCanceled, which asks the panel, returns true.
		_editPanel.cancel();
		_canceled = true;
	}
	/**
	 * Sets the Document for use in the TextDialog
	 * If this dialog is already visible some contents may not be painted until focus is lost and regained.
	 * @param doc The document to use for the text.
	 */
	public void setTextDocument(Document doc)
	{
		// A Document set here replaces the panel's text. If the dialog is already visible, part of
		// it may not repaint until focus changes.
		_editPanel.setTextDocument(doc);

	}
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{	Object object = event.getSource();
			// Reacts only to this dialog's own closing event. Closing the window disposes it
			// without changing the canceled state.
			if (object == TextEditDlg.this)
				handleWindowClosing(event);
		}
	}
}
