/*
 * A read-only dialog that shows a file's bytes as text in a monospaced area. Both constructors
 * build the controls once. fillForm then takes an identifier, gets its file through getFile and
 * replaces the text. The Close button hides and disposes the dialog.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.SimpleHecFile;

/**
 * Shows a text file, read through the file the identifier (opened by the file manager) holds.
 */
public class RmiTextFileReaderJDialog extends JDialog
{
	protected JTextArea _textArea;
	/**
	 * The identifier last passed to fillForm; it is null after a clear.
	 */
	protected Identifier _identifier;
	/**
	 * Protected so subclasses can add buttons beside Close, and the right-aligned flow layout
	 * keeps all of them at the right edge.
	 */
	protected JPanel _buttonPanel;

	public RmiTextFileReaderJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	public RmiTextFileReaderJDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		_textArea = new JTextArea();
		_textArea.setEditable(false);
		_textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JScrollPane scroll = new JScrollPane(_textArea);
		scroll.setPreferredSize(new Dimension(700, 500));
		_buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> closeDialog());
		_buttonPanel.add(closeButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(scroll, BorderLayout.CENTER);
		content.add(_buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		// pack runs first so that the placement uses the packed size: the 700x500 scroll area plus
		// the borders and the button row.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * @return the file of the identifier: the one it holds, else the local file of its path
	 */
	protected static HecFile getFile(Identifier id)
	{
		if (id.getFile() != null)
		{
			return id.getFile();
		}
		return new SimpleHecFile(id.getPath());
	}

	/**
	 * Shows the text of the file.
	 */
	public void fillForm(Identifier id)
	{
		_identifier = id;
		if (id == null)
		{
			// A null identifier clears the text but leaves the title as it was.
			_textArea.setText("");
			return;
		}
		setTitle(id.getPath());
		byte[] bytes = getFile(id).getByteArray();
		// The bytes are decoded with the platform's default charset, and a null array shows as
		// empty text.
		_textArea.setText(bytes == null ? "" : new String(bytes, Charset.defaultCharset()));
		// setText leaves the caret at the end of the new text, so moving it to 0 makes the scroll
		// pane show the top of the file.
		_textArea.setCaretPosition(0);
	}

	protected void closeDialog()
	{
		setVisible(false);
		dispose();
	}
}
