/*
 * Lists a reach's upstream and downstream nodes with their stations and opens an editor for the
 * picked one. The editor is either the plain node dialog or the junction dialog with every reach
 * that shares the node. The editors are modal, so setVisible blocks. fill then reads the stations
 * again, and the glyph repaints only after the editor closes.
 */
package hec.map.streamAlignment;

import hec.model.StreamElement;
import hec.model.StreamNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The end nodes of a reach with their stations; a picked node can be edited alone or as the
 * junction where reaches meet.
 */
public class StreamStationingPanel extends JPanel
{
	protected StreamAlignmentGlyph _glyph;
	protected StreamElement _reach;
	protected DefaultListModel _items = new DefaultListModel();
	/**
	 * Holds StationingItem entries, each keeping the node it describes next to its display text.
	 */
	protected JList _list = new JList(_items);

	public StreamStationingPanel(StreamAlignmentGlyph glyph, StreamElement reach)
	{
		super(new BorderLayout());
		setName("Stationing");
		_glyph = glyph;
		_reach = reach;
		fill();
		JButton node = new JButton("Edit Node...");
		node.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editNode(false);
			}
		});
		JButton junction = new JButton("Edit Junction...");
		junction.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editNode(true);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(node);
		buttons.add(junction);
		add(new JScrollPane(_list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Lists the reach's end nodes with their stations.
	 */
	void fill()
	{
		// Clearing first lets fill run again after an edit without listing a node twice.
		_items.clear();
		add(_reach.getUpstreamNode(), "Upstream");
		add(_reach.getDownstreamNode(), "Downstream");
	}

	void add(StreamNode node, String which)
	{
		// A reach end with no node is left out of the list.
		if (node != null)
		{
			_items.addElement(new StationingItem(this, node, which + ": " + node.getNodeName() + " at station "
				+ rma.util.RMAIO.setPrecision2(node.getStation(), 2)));
		}
	}

	void editNode(boolean asJunction)
	{
		Object item = _list.getSelectedValue();
		// With nothing selected there is nothing to edit.
		if (!(item instanceof StationingItem))
		{
			return;
		}
		StreamNode node = ((StationingItem)item).node;
		Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
		if (asJunction)
		{
			Vector reaches = new Vector();
			Vector all = _glyph.getAlignment().getElementVector();
			for (int i = 0; i < all.size(); i++)
			{
				StreamElement r = (StreamElement)all.get(i);
				// Reaches are matched by node identity (==), so only reaches holding this same
				// node object are listed.
				if (r.getUpstreamNode() == node || r.getDownstreamNode() == node)
				{
					reaches.add(r);
				}
			}
			new StreamJunctionEditor(frame, node, reaches).setVisible(true);
		}
		else
		{
			new StreamNodeEditorJDialog(frame, node).setVisible(true);
		}
		// The modal editor has closed by now, so the list and map show the saved station.
		fill();
		_glyph.repaintLater();
	}
}
