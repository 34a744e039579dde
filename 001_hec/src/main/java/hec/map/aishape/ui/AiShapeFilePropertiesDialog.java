/*
 * A modal dialog whose tabs depend on the map's shape type, with every tab editing one clone of
 * the glyph's data record. Apply has each page save into that clone, gives the glyph a further
 * clone and repaints its map panel. OK does the same and closes, while Cancel closes and leaves
 * the glyph's record as it was.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeConst;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;

/**
 * Edits how a shapefile is drawn: pages for its symbols, and the labels of points or the border
 * of polygons. OK and Apply write the pages into a copy of the glyph's data record, hand it to
 * the glyph and redraw the map; Cancel drops the changes.
 */
public class AiShapeFilePropertiesDialog extends JDialog
{
	protected AiShapeGlyph _glyph;
	protected AiShapeGlyphDataRecord _record;
	protected List<AbstractSymbolSubPanel> _pages = new ArrayList<AbstractSymbolSubPanel>();

	public AiShapeFilePropertiesDialog(Frame parent, AiShapeGlyph glyph)
	{
		super(parent, "Shapefile Properties - " + glyph, true);
		_glyph = glyph;
		AiShapeMap map = glyph.getShapeMap();
		// The remainder by 10 is compared with POINT and ARC; any other remainder, including that
		// of NULL_SHAPE, gets the polygon pages.
		int type = map.getShapeType() % 10;
		if (type == AiShapeConst.POINT)
		{
			_pages.add(new AiShapePointSymbolPanel());
			_pages.add(new AiShapePointLabelsPanel());
		}
		else if (type == AiShapeConst.ARC)
		{
			_pages.add(new AiShapeLineSymbolPanel());
		}
		else
		{
			_pages.add(new AiShapePolygonSymbolPanel());
			_pages.add(new AiShapePolygonBorderPanel());
		}
		JTabbedPane tabs = new JTabbedPane();
		// The pages edit this copy, so nothing reaches the glyph until apply runs.
		_record = (AiShapeGlyphDataRecord)glyph.getShapeRecord().clone();
		for (int i = 0; i < _pages.size(); i++)
		{
			_pages.get(i).setData(_record, map);
			// Each tab's title is the page's component name.
			tabs.addTab(_pages.get(i).getName(), _pages.get(i));
		}
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new FilePropertiesButtonListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	void apply()
	{
		for (int i = 0; i < _pages.size(); i++)
		{
			_pages.get(i).saveData();
		}
		// Handing over a clone keeps later edits in the still-open dialog from reaching the glyph
		// before the next Apply.
		_glyph.setDataRecord((AiShapeGlyphDataRecord)_record.clone());
		if (_glyph.getMapPanel() != null)
		{
			_glyph.getMapPanel().paintMap();
		}
	}

	static void applyAction(AiShapeFilePropertiesDialog dialog)
	{
		dialog.apply();
	}

	static void okAction(AiShapeFilePropertiesDialog dialog)
	{
		dialog.apply();
		dialog.setVisible(false);
		dialog.dispose();
	}

	static void cancelAction(AiShapeFilePropertiesDialog dialog)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
