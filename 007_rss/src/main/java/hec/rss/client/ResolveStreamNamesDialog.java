package hec.rss.client;

import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Dialog for assigning the streams of a stream alignment to the nodes of a
 * network.
 */
public class ResolveStreamNamesDialog extends RmaJDialog
{
	/**
	 * Column order must match _columnNames and the order values are appended to each row in
	 * fillForm.
	 */
	private static final int NODE_COL = 0;
	private static final int TYPE_COL = 1;
	private static final int FROM_STREAM_COL = 2;
	private static final int TO_STREAM_COL = 3;

	private RmaJTable _nodeTable;
	private String[] _columnNames;
	private RmaTableModel _nodeTableModel;
	private ButtonCmdPanel _cmdPanel;
	private RssSystem _network;
	private StreamAlignment _streamAlignment;
	private String[] _streamNames;

	/**
	 * Major constructor for this dialog box
	 * 
	 * @param parent Dialog from which to base location and modality
	 * @param modal <code>boolean</code> that indicates whether the dialog should
	 *            be modal or non-modal.
	 */
	public ResolveStreamNamesDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	/**
	 * Major constructor for this dialog box
	 * 
	 * @param parent Frame from which to base location and modality
	 * @param modal <code>boolean</code> that indicates whether the dialog should
	 *            be modal or non-modal.
	 */
	public ResolveStreamNamesDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Resolve Stream Names");
		setSize(640, 450);
		setLocation();

		_columnNames = new String[]
		{
			"Location", "Type", "From Stream", "To Stream"
		};
		_nodeTableModel = createTableModel();
		// Fixed viewport height of 100 keeps the table's preferred size small; the scroll pane
		// still grows with the dialog through its BOTH fill and weights.
		_nodeTable = new RmaJTable(this)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension dim = super.getPreferredScrollableViewportSize();
				dim.height = 100;
				return dim;
			}
		};
		_nodeTable.setModel(_nodeTableModel);
		_nodeTable.setColumnEnabled(false, NODE_COL);
		_nodeTable.setColumnEnabled(false, TYPE_COL);
		// Starts with no choices; matchStreamNames replaces them with the alignment's stream
		// names.
		_nodeTable.setComboBoxEditor(TO_STREAM_COL, new Object[] {});
		_nodeTable.setColumnEnabled(true, TO_STREAM_COL);
		_nodeTable.setCellSelectionEnabled(true);

		JPanel nodeTablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(nodeTablePanel, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weighty = 1;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		nodeTablePanel.add(_nodeTable.getScrollPane(), c);

		_cmdPanel = new ButtonCmdPanel(256);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.insets = RmaInsets.insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, c);
		_cmdPanel.addCmdPanelListener(new ResolveStreamNamesButtonListener(this));
	}

	/**
	 * One blank row, with every column flagged non-editable since a new boolean array is all
	 * false. fillForm deletes it before adding node rows.
	 */
	private RmaTableModel createTableModel()
	{
		return new RmaTableModel(_columnNames, new Object[][]
		{
			new Object[_columnNames.length]
		}, new boolean[_columnNames.length]);
	}

	/**
	 * Fills the form in this dialog box.
	 * 
	 * @param network the network to get nodes
	 * @param streamAlignment stream alignment to get stream names
	 * @param brokenNodes must not be null, otherwise nothing is filled.
	 */
	public void fillForm(RssSystem network, StreamAlignment streamAlignment, List brokenNodes)
	{
		// test for null
		if(network == null || streamAlignment == null || brokenNodes == null)
			return;

		_network = network;
		_streamAlignment = streamAlignment;

		// Nothing is added to tempList.
		List tempList = new Vector(0);

		// Get all nodes from the system
		Vector nodeVector = network.getNodeVector();

		// Delete old rows
		_nodeTableModel.clearNonEditableCells();
		_nodeTable.setColumnEnabled(false, NODE_COL);
		_nodeTable.setColumnEnabled(false, TYPE_COL);
		_nodeTable.setColumnEnabled(false, FROM_STREAM_COL);
		_nodeTable.commitEdit(false);

		// delete old rows
		_nodeTable.deleteCells();

		// iterate over every node
		int numColumns = _nodeTable.getColumnCount();
		int size = nodeVector.size();
		for(int j = 0; j < size; j++)
		{
			RssNode node = (RssNode) nodeVector.get(j);
			// filter out nodes that shouldn't be displayed
			if(node.getStreamIndex() >= 0 || (node.getStreamName() != null && node.getStreamName().trim().length() > 0))
			{
				Vector data = new Vector(numColumns);
				ResolveStreamNameEntry entry = new ResolveStreamNameEntry(this, node, network);

				// Three values for four columns: To Stream stays empty until matchStreamNames
				// fills it.
				data.add(entry);
				data.add(entry.getDescription());
				data.add(entry.streamName);
				_nodeTable.appendRow(data);
			}
		}

		// match up 
		matchStreamNames();
	}

	/**
	 * Fills the stream name choices and, where a node's current stream name
	 * equals one of them, selects it as the new stream.
	 */
	protected void matchStreamNames()
	{
		Vector leftStreamList;
		String temp = "";

		// Get the elements of the stream alignment
		leftStreamList = _streamAlignment.getElementVector();
		if(leftStreamList != null && leftStreamList.size() >= 1)
		{
			// Slot 0 holds a blank choice so a node can be left unassigned, which saveForm then
			// reports as unresolved. Elements that are not StreamElement leave trailing slots
			// null.
			_streamNames = new String[leftStreamList.size() + 1];
			_streamNames[0] = "";
			for(int j = 0, k = 1; j < leftStreamList.size(); j++)
			{
				if(leftStreamList.get(j) instanceof StreamElement)
				{
					_streamNames[k++] = ((StreamElement) leftStreamList.get(j)).getName();
				}
			}
		}
		else
			return;

		_nodeTable.setComboBoxEditor(TO_STREAM_COL, _streamNames);

		//*****loop through _nodes rows table******
		int numRows = _nodeTable.getRowCount();
		for(int row = 0; row < numRows; row++)
		{
			Object obj = _nodeTable.getValueAt(row, NODE_COL);
			if(obj instanceof ResolveStreamNameEntry)
			{
				ResolveStreamNameEntry entry = (ResolveStreamNameEntry) obj;
				temp = (String) _nodeTable.getValueAt(row, FROM_STREAM_COL);
				if(temp == null || temp.length() <= 0)
					continue;

				if(entry.usesIndex)
				{
					int leftIndex = RMAIO.parseInt(temp, -1);
					StreamElement reach = _streamAlignment.findReach(leftIndex);
					if(reach != null)
						temp = reach.getName();
				}

				// Matching ignores case, but the stored value is the node's own spelling, not the
				// alignment's.
				for(int j = 0; j < _streamNames.length; j++)
				{
					if(temp.equalsIgnoreCase(_streamNames[j]))
						_nodeTable.setValueAt(temp, row, TO_STREAM_COL);
				}

			}
		}

	}

	// Returns the entries whose stream could not be set.
	public List saveForm()
	{
		List tempList = new ArrayList();

		//	commit any edits that were not committed
		_nodeTable.commitEdit(true);

		int numRigs = _nodeTable.getRowCount();
		for(int r = 0; r < numRigs; r++)
		{
			ResolveStreamNameEntry entry = (ResolveStreamNameEntry) _nodeTable.getValueAt(r, NODE_COL);
			// If there was no selected stream name for a rig
			String selectedStreamName = (String) _nodeTable.getValueAt(r, TO_STREAM_COL);
			if(selectedStreamName == null || selectedStreamName.trim().length() < 1)
			{
				tempList.add(entry);
				continue;
			}
			StreamElement stream = _streamAlignment.findReach(selectedStreamName);
			if(stream == null)
			{
				tempList.add(entry);
				continue;
			}
			else
			{
				// set the stream for this entry.
				entry.node.setStream(stream);
			}
		}

		return tempList;
	}

	/**
	 * Standalone launcher. Look-and-feel failures are ignored. The dialog is modal, so setVisible
	 * blocks until it closes and only then does the process exit.
	 */
	public static void main(String args[])
	{
		// Set the look and feel
		try
		{
			hec.client.ClientLookAndFeel.setLookAndFeel();
		}
		catch(Exception ex)
		{
		}

		ResolveStreamNamesDialog dialogBox = new ResolveStreamNamesDialog((Frame) null, true);
		dialogBox.setLocation(300, 200);
		dialogBox.setVisible(true);
		System.exit(0);
	}

}
