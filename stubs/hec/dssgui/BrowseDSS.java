/*
 * Stand-in for the DSS browser library's record browser: the user opens a DSS file, picks
 * records from its catalog, and hands them ({@link DataReference}s) to the window it works for
 * with Add or Replace. That window is the one that was active when the browser was made, or
 * its owner, whichever is an {@link IBrowseDSSParent}.
 */
package hec.dssgui;

import hec.heclib.dss.HecDataManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BrowseDSS extends JDialog
{
	private final IBrowseDSSParent _target;
	private final JTextField _fileField = new JTextField(40);
	private final DefaultListModel<String> _pathnames = new DefaultListModel<>();
	private final JList<String> _pathnameList = new JList<>(_pathnames);
	private String _directory;

	public BrowseDSS(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (active instanceof IBrowseDSSParent)
		{
			_target = (IBrowseDSSParent) active;
		}
		else
		{
			_target = parent instanceof IBrowseDSSParent ? (IBrowseDSSParent) parent : null;
		}
		buildControls();
	}

	private void buildControls()
	{
		JPanel filePanel = new JPanel(new BorderLayout(5, 0));
		filePanel.add(new JLabel("DSS File:"), BorderLayout.WEST);
		_fileField.setEditable(false);
		filePanel.add(_fileField, BorderLayout.CENTER);
		JButton open = new JButton("Open...");
		open.addActionListener(e -> chooseFile());
		filePanel.add(open, BorderLayout.EAST);
		getContentPane().add(filePanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_pathnameList), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton add = new JButton("Add");
		add.addActionListener(e ->
		{
			if (_target != null)
			{
				_target.addPathnames(selectedReferences());
			}
		});
		JButton replace = new JButton("Replace");
		replace.addActionListener(e ->
		{
			if (_target != null)
			{
				_target.replacePathnames(selectedReferences());
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		add.setEnabled(_target != null);
		replace.setEnabled(_target != null);
		buttons.add(add);
		buttons.add(replace);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * The folder the file chooser starts in.
	 */
	public void setDirectory(String directory)
	{
		_directory = directory;
	}

	/**
	 * The DSS file open in the browser, or null.
	 */
	public String getDSSFilename()
	{
		String name = _fileField.getText();
		return name == null || name.isEmpty() ? null : name;
	}

	private void chooseFile()
	{
		JFileChooser chooser = new JFileChooser(_directory);
		chooser.setFileFilter(new FileNameExtensionFilter("DSS Files", "dss"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		_directory = file.getParent();
		_fileField.setText(file.getPath().replace('\\', '/'));
		_pathnames.clear();
		for (Object pathname : new HecDataManager(file.getPath()).getCatalogedPathnames())
		{
			_pathnames.addElement(pathname.toString());
		}
	}

	private Vector selectedReferences()
	{
		Vector<DataReference> references = new Vector<>();
		for (String pathname : _pathnameList.getSelectedValuesList())
		{
			references.add(new DataReference(pathname, getDSSFilename()));
		}
		return references;
	}
}
