/*
 * Adds a Save button, an edit switch and a modified flag to a text file dialog. fillForm loads the
 * text, later edits set the flag and enable Save, and save writes the text back through the file
 * object for the identifier. Window closing and closeDialog both go through a check that offers to
 * save unsaved changes and keeps the dialog open on Cancel or a failed save.
 */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.charset.Charset;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import hec.io.Identifier;

/**
 * Edits a text file reached through the file manager: the file's text, saved back on Save.
 * Closing with unsaved changes asks whether to save them.
 */
public class TextFileEditorDialog extends RmiTextFileReaderJDialog
{
	private boolean _modified;
	private JButton _saveButton;

	/**
	 * @param id the file, as opened by the file manager
	 * @param editable false to only show the file
	 */
	public TextFileEditorDialog(Frame parent, boolean modal, Identifier id, boolean editable)
	{
		super(parent, modal);
		init(id, editable);
	}

	public TextFileEditorDialog(Dialog parent, boolean modal, Identifier id, boolean editable)
	{
		super(parent, modal);
		init(id, editable);
	}

	private void init(Identifier id, boolean editable)
	{
		_saveButton = new JButton("Save");
		_saveButton.addActionListener(e -> save());
		// Index 0 puts Save ahead of the buttons already in the panel.
		_buttonPanel.add(_saveButton, 0);
		_saveButton.setVisible(editable);
		_textArea.setEditable(editable);
		fillForm(id);
		// The listener is added after fillForm, so loading the file's text does not count as an
		// edit.
		_textArea.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				setModified(true);
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				setModified(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		// Starts unmodified, with Save disabled until the first edit.
		setModified(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeDialog();
			}
		});
	}

	private void setModified(boolean modified)
	{
		_modified = modified;
		_saveButton.setEnabled(modified);
	}

	/**
	 * Writes the text back to the file.
	 * @return true when it was written
	 */
	private boolean save()
	{
		if (_identifier == null)
		{
			return false;
		}
		// The text is encoded with the platform default charset; when setByteArray returns false,
		// the flag stays set and the text still counts as unsaved.
		if (!getFile(_identifier).setByteArray(_textArea.getText().getBytes(Charset.defaultCharset())))
		{
			JOptionPane.showMessageDialog(this, "Unable to save " + _identifier.getPath(), "Save Failed",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		setModified(false);
		return true;
	}

	@Override
	protected void closeDialog()
	{
		if (_modified)
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save the changes to " + _identifier.getPath() + "?",
				"Save Changes", JOptionPane.YES_NO_CANCEL_OPTION);
			// No closes without saving, Yes closes only if the save succeeds, and Cancel or the
			// dialog's close box keeps the editor open.
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION
				|| (answer == JOptionPane.YES_OPTION && !save()))
			{
				return;
			}
		}
		super.closeDialog();
	}
}
