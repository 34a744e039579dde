/*
 * Builds a File menu (Save As, Close) and an Edit menu (Copy All, Clear) that all act on one
 * ILogRecordDisplay. Saving and copying both take the display's getAllRecordsText, so they write
 * the records as the display's formatter does. The bar stays empty until buildMenu is called.
 */
package rma.swing.logging;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The menu bar of the log window: save the records to a file, copy them, clear them, and close
 * the window.
 */
@SuppressWarnings("serial")
public class LogRecordMenuBar extends JMenuBar
{
	private final ILogRecordDisplay _display;

	public LogRecordMenuBar(ILogRecordDisplay display)
	{
		super();
		_display = display;
	}

	/**
	 * Builds the menus.
	 */
	public void buildMenu()
	{
		// Earlier menus are dropped, so calling buildMenu again does not duplicate them.
		removeAll();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		fileMenu.add(new JMenuItem(new AbstractAction("Save As...")
		{
			public void actionPerformed(ActionEvent e)
			{
				saveRecords();
			}
		}));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(new CloseRecordDisplayAction(_display)));
		add(fileMenu);
		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');
		editMenu.add(new JMenuItem(new AbstractAction("Copy All")
		{
			public void actionPerformed(ActionEvent e)
			{
				StringSelection s = new StringSelection(_display.getAllRecordsText());
				// The selection also serves as the clipboard owner passed to setContents.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
			}
		}));
		editMenu.add(new JMenuItem(new AbstractAction("Clear")
		{
			public void actionPerformed(ActionEvent e)
			{
				_display.clearAllLogRecords();
			}
		}));
		add(editMenu);
	}

	private void saveRecords()
	{
		JFileChooser chooser = new JFileChooser();
		// Cancelling or closing the chooser saves nothing; the display's component is the parent
		// of the dialogs.
		if (chooser.showSaveDialog(_display.getComponent()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		Writer w = null;
		try
		{
			// FileWriter replaces any existing file and writes in the platform's default charset.
			w = new FileWriter(file);
			w.write(_display.getAllRecordsText());
		}
		catch (IOException e)
		{
			// A failed open or write is reported in a dialog; a failed write may leave the file
			// partly written.
			JOptionPane.showMessageDialog(_display.getComponent(), "Could not save " + file.getPath() + ": " + e.getMessage(),
					"Save Log", JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			if (w != null)
			{
				try
				{
					// Closed in finally so the file is released even after a write error; a
					// failure to close is only printed to standard output.
					w.close();
				}
				catch (IOException e)
				{
					System.out.println("LogRecordMenuBar: failed to close " + file.getPath() + " " + e);
				}
			}
		}
	}
}
