/*
 * Edits a junction node's station in a modal dialog that also lists the reaches meeting at the
 * node. saveForm parses the station field and writes it into the node, and reports text that is
 * not a number instead of storing it. _canceled records the outcome and is set through
 * setCanceled.
 */
package hec.map.streamAlignment;

import hec.model.StreamNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;

/**
 * Edits a junction: the node where reaches meet, shown with those reaches, and its station.
 */
public class StreamJunctionEditor extends JDialog
{
	protected StreamNode _node;
	protected JTextField _station = new JTextField(12);
	/**
	 * Starts true, so the dialog counts as canceled unless setCanceled marks it otherwise.
	 */
	protected boolean _canceled = true;

	public StreamJunctionEditor(Frame parent, StreamNode node, Vector reaches)
	{
		super(parent, "Junction - " + node.getNodeName(), true);
		_node = node;
		_station.setText(Double.toString(node.getStation()));
		JPanel fields = new JPanel();
		fields.add(new JLabel("Station"));
		fields.add(_station);
		ButtonCmdPanel cmd = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmd.addCmdPanelListener(new JunctionEditorButtonListener(this));
		getContentPane().setLayout(new BorderLayout());
		// The reaches are listed as given, each shown by its toString.
		getContentPane().add(new JScrollPane(new JList(reaches)), BorderLayout.CENTER);
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Writes the station; false when it is not a number.
	 */
	boolean saveForm()
	{
		try
		{
			// The field is trimmed before parsing, so surrounding spaces are accepted.
			_node.setStation(Double.parseDouble(_station.getText().trim()));
			return true;
		}
		catch (NumberFormatException e)
		{
			// On bad input the node keeps its old station, and false tells the caller not to
			// close.
			JOptionPane.showMessageDialog(this, "The station must be a number.", "Junction", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	static void setCanceled(StreamJunctionEditor editor, boolean canceled)
	{
		editor._canceled = canceled;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
