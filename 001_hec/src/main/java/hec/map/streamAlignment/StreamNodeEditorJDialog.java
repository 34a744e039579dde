/*
 * Edits one stream node's station in a modal dialog with OK and Cancel. okAction parses the field
 * and writes the value into the node before closing. cancelAction closes without touching the
 * node.
 */
package hec.map.streamAlignment;

import hec.model.StreamNode;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;

/**
 * Edits the station of a stream node.
 */
public class StreamNodeEditorJDialog extends JDialog
{
	protected StreamNode _node;
	protected JTextField _station = new JTextField(12);

	public StreamNodeEditorJDialog(Frame parent, StreamNode node)
	{
		super(parent, "Stream Node - " + node.getNodeName(), true);
		_node = node;
		_station.setText(Double.toString(node.getStation()));
		JPanel fields = new JPanel();
		fields.add(new JLabel("Station"));
		fields.add(_station);
		ButtonCmdPanel cmd = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmd.addCmdPanelListener(new NodeEditorButtonListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	static void okAction(StreamNodeEditorJDialog dialog)
	{
		try
		{
			// Surrounding spaces are trimmed before parsing.
			dialog._node.setStation(Double.parseDouble(dialog._station.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(dialog, "The station must be a number.", "Stream Node", JOptionPane.ERROR_MESSAGE);
			// On text that is not a number the dialog stays open, the node is untouched, and the
			// user can correct the field.
			return;
		}
		dialog.setVisible(false);
		dialog.dispose();
	}

	static void cancelAction(StreamNodeEditorJDialog dialog)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
