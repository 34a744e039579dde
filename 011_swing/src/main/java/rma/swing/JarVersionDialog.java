/*
 * Shows a read-only message and a table comparing this program's jars with a server's. setMsg
 * fills the message and scrolls it to the top, and setJars rebuilds the table from two maps of
 * JarInfo by name. The close button hides and disposes the dialog.
 */
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import rma.util.JarInfo;

/**
 * Tells the user that the program's jars differ from a server's: a message and a table of the
 * jars with their versions and dates here and on the server, the differing ones first.
 */
@SuppressWarnings("serial")
public class JarVersionDialog extends RmaJDialog implements ButtonCmdPanelListener
{
	private static final String[] COLUMNS = { "Jar", "Version", "Date", "Server Version", "Server Date", "Differs" };

	private final JTextArea _msgArea = new JTextArea(4, 50);
	/**
	 * No cell can be edited, so the table only reports.
	 */
	private final DefaultTableModel _model = new DefaultTableModel(COLUMNS, 0)
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public JarVersionDialog(Frame parent, boolean modal, String title)
	{
		super(parent, title, modal);
		buildControls();
	}

	public JarVersionDialog(Dialog parent, boolean modal, String title)
	{
		super(parent, title, modal);
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_msgArea.setEditable(false);
		_msgArea.setLineWrap(true);
		_msgArea.setWrapStyleWord(true);
		// The message area takes the pane's background so it reads like a label rather than an
		// input box.
		_msgArea.setBackground(getContentPane().getBackground());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_msgArea), c);
		JTable table = new JTable(_model);
		c.gridy = 1;
		c.weighty = 1.0;
		getContentPane().add(new JScrollPane(table), c);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		cmdPanel.addCmdPanelListener(this);
		c.gridy = 2;
		c.weighty = 0.0;
		c.insets = RmaInsets.INSETS5555;
		getContentPane().add(cmdPanel, c);
		registerEscapeKey(true);
		setSize(600, 400);
		setLocation();
	}

	public void setMsg(String msg)
	{
		_msgArea.setText(msg);
		_msgArea.setCaretPosition(0);
	}

	/**
	 * Lists the jars of this program with the server's versions of them.
	 * @param ourJars this program's jars, JarInfos by jar name
	 * @param serverJars the server's jars, JarInfos by jar name
	 */
	public void setJars(Hashtable ourJars, Hashtable serverJars)
	{
		// Clearing first lets setJars be called again without keeping old rows.
		_model.setRowCount(0);
		List<String> names = new ArrayList<String>();
		// Rows come only from our jars, so a jar found only on the server is not listed, and a
		// null ourJars gives an empty table.
		if (ourJars != null)
		{
			for (Enumeration e = ourJars.keys(); e.hasMoreElements();)
			{
				names.add(e.nextElement().toString());
			}
		}
		Collections.sort(names);
		List<Object[]> same = new ArrayList<Object[]>();
		for (String name : names)
		{
			JarInfo ours = (JarInfo)ourJars.get(name);
			JarInfo theirs = serverJars == null ? null : (JarInfo)serverJars.get(name);
			// A jar differs when the server lacks it or when its version or date differs, with
			// null equal to null. For example, 1.0 here and 1.1 there gives "Yes".
			boolean differs = theirs == null || !equal(ours.jarVersion, theirs.jarVersion)
					|| !equal(ours.jarDate, theirs.jarDate);
			Object[] row = { name, ours.jarVersion, ours.jarDate, theirs == null ? "" : theirs.jarVersion,
					theirs == null ? "" : theirs.jarDate, differs ? "Yes" : "" };
			// Differing rows go straight into the model while matching ones wait, so all differing
			// jars come first, each group in name order.
			if (differs)
			{
				_model.addRow(row);
			}
			else
			{
				same.add(row);
			}
		}
		for (Object[] row : same)
		{
			_model.addRow(row);
		}
	}

	private static boolean equal(String a, String b)
	{
		// True when both are null or both hold equal text.
		return a == null ? b == null : a.equals(b);
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}
}
