/*
 * Stand-in for the dialog library's results dialog: shows the report of a finished job (plain
 * text or HTML) until the user closes it. It opens, modal, as soon as it is made.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ResultsDialog extends JDialog
{
	public ResultsDialog(Dialog owner, String results)
	{
		super(owner, "Results", true);
		show(results);
	}

	public ResultsDialog(Frame owner, String results)
	{
		super(owner, "Results", true);
		show(results);
	}

	private void show(String results)
	{
		String type = results != null && results.trim().toLowerCase().startsWith("<html") ? "text/html" : "text/plain";
		JEditorPane text = new JEditorPane(type, results);
		text.setEditable(false);
		text.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(500, 400));
		getContentPane().add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(close);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
