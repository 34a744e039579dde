/*
 * Stand-in for the hec library's hec.util.TextDialog: a dialog showing a text file, read only or
 * editable (an editable text is saved back when the dialog is closed with Save).
 */
package hec.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextDialog extends JDialog
{
	static final long serialVersionUID = 1L;

	private final JTextArea _text = new JTextArea();
	private final JButton _saveButton = new JButton("Save");
	private File _file;

	public TextDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		buttons.add(_saveButton);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		_saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
	}

	/**
	 * Shows the file's text; the title is the file's path.
	 */
	public void initialize(String path, boolean editable) throws IOException
	{
		_file = new File(path);
		_text.setText(new String(Files.readAllBytes(_file.toPath()), StandardCharsets.UTF_8));
		_text.setCaretPosition(0);
		_text.setEditable(editable);
		_saveButton.setVisible(editable);
		setTitle(path);
	}

	private void save()
	{
		try
		{
			Files.write(_file.toPath(), _text.getText().getBytes(StandardCharsets.UTF_8));
			dispose();
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + _file + ": " + ex.getMessage(), "Save",
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
