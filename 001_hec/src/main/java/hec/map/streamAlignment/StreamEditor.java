/*
 * Opens a modal editor for one reach with two tabs: StreamStationingPanel for editing its end
 * nodes and StreamConversionPanel for rescaling their stations. Both panels write changes straight
 * into the reach's nodes. Closing only asks the glyph to repaint.
 */
package hec.map.streamAlignment;

import hec.model.StreamElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Edits a reach of the stream alignment: the stations of its nodes and their units. Closing
 * redraws the map with the changes.
 */
public class StreamEditor extends JDialog
{
	protected StreamAlignmentGlyph _glyph;
	protected StreamElement _reach;

	public StreamEditor(Frame parent, StreamAlignmentGlyph glyph, StreamElement reach)
	{
		super(parent, "Reach - " + reach.getName(), true);
		_glyph = glyph;
		_reach = reach;
		JTabbedPane tabs = new JTabbedPane();
		StreamStationingPanel stationing = new StreamStationingPanel(glyph, reach);
		StreamConversionPanel conversion = new StreamConversionPanel(reach);
		// Each tab takes its title from the panel's own name, "Stationing" and "Conversion".
		tabs.addTab(stationing.getName(), stationing);
		tabs.addTab(conversion.getName(), conversion);
		JButton close = new JButton("Close");
		close.addActionListener(new StreamEditorCloseListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * The editor closes: the map shows the changed stations.
	 */
	static void onClose(StreamEditor editor)
	{
		// Only redraws the map; the station changes were already written into the nodes by the
		// tabs.
		editor._glyph.repaintLater();
	}
}
