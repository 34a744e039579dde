/*
 * Applies one command, fixed at construction, to one layer of the time series icons. PROPERTIES
 * only opens the dialog; the scale commands change the glyph's TSGlobalProperties, save them and
 * repaint.
 */
package hec.dssmapgui.client;

import hec.map.MapPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The items of a time series icon layer's menu in the layer list, for the layer named type:
 * PROPERTIES shows the layers dialog at the layer; MAX sets the present map scale as the layer's
 * zoom-in limit, MIN as its zoom-out limit; REMOVE drops both limits.
 */
class GlyphMenuActionListener implements ActionListener
{
	final DmgTSLocationGlyphSelection _selection;
	final String _command;
	final String _layer;

	GlyphMenuActionListener(DmgTSLocationGlyphSelection selection, String command, String layer)
	{
		_selection = selection;
		_command = command;
		_layer = layer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if ("PROPERTIES".equals(_command))
		{
			_selection.showDialog(_layer);
			return;
		}
		// The scale commands need a DmgTSLocationGlyph to reach the properties; with any other
		// glyph nothing happens.
		if (!(_selection.getGlyph() instanceof DmgTSLocationGlyph))
		{
			return;
		}
		DmgTSLocationGlyph glyph = (DmgTSLocationGlyph)_selection.getGlyph();
		TSGlobalProperties prop = glyph.getProperties();
		MapPanel mapPanel = glyph.getMapPanel();
		// The present map scale is rounded to a whole number. Without a panel or viewport it is 0,
		// the same value REMOVE uses to drop a limit.
		int scale = mapPanel == null || mapPanel.viewport() == null ? 0
				: (int)Math.round(mapPanel.viewport().computeMapScale());
		if ("MAX".equals(_command))
		{
			prop.setMaximumScale(_layer, scale);
		}
		else if ("MIN".equals(_command))
		{
			prop.setMinimumScale(_layer, scale);
		}
		else if ("REMOVE".equals(_command))
		{
			prop.setMinimumScale(_layer, 0);
			prop.setMaximumScale(_layer, 0);
		}
		else
		{
			// An unknown command returns before anything is saved or repainted.
			return;
		}
		prop.saveProperties();
		if (mapPanel != null)
		{
			mapPanel.paintMap();
		}
	}
}
