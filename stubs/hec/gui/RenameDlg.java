/*
 * Stand-in for the dialog library's rename dialog: the name dialog with a row that shows the
 * name of the file the renamed object will be kept in. Callers renaming objects without a file
 * of their own remove or hide that row.
 */
package hec.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RenameDlg extends NameDialog
{
	private JPanel _filePanel;
	private JTextField _fileNameTxt;
	private DocumentListener _nameListener;

	public RenameDlg(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		addFileComponents();
	}

	public RenameDlg(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
		addFileComponents();
	}

	private void addFileComponents()
	{
		_filePanel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("File Name:");
		_fileNameTxt = new JTextField(25);
		_fileNameTxt.setEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 5);
		_filePanel.add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_filePanel.add(_fileNameTxt, gbc);
		setAccessoryPanel(_filePanel);
		_nameListener = new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateFileName();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateFileName();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				updateFileName();
			}
		};
		_labelTxt.getDocument().addDocumentListener(_nameListener);
	}

	/**
	 * The file name follows the name: characters a file name cannot hold become '_'.
	 */
	private void updateFileName()
	{
		_fileNameTxt.setText(_labelTxt.getText().trim().replaceAll("[\\\\/:*?\"<>| ]", "_"));
	}

	@Override
	public void setNameFieldDocument(javax.swing.text.Document document)
	{
		super.setNameFieldDocument(document);
		if (_nameListener != null)
		{
			document.addDocumentListener(_nameListener);
			updateFileName();
		}
	}

	public boolean getCanceled()
	{
		return isCanceled();
	}

	public void setNameEditable(boolean editable)
	{
		_labelTxt.setEditable(editable);
	}

	public void setFileNameVisible(boolean visible)
	{
		_filePanel.setVisible(visible);
		pack();
	}

	/**
	 * Shows the name of the file the object is kept in now.
	 */
	public void setFileName(String fileName)
	{
		_fileNameTxt.setText(fileName);
	}

	/**
	 * Takes the file name row out of the dialog, for objects that have no file of their own.
	 */
	public void removeFileComponents()
	{
		setAccessoryPanel(null);
	}
}
