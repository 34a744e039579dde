/*
 * Map tool that, on a button-1 press, asks the TIN glyph for the depth at the pressed pixel and
 * writes it in orange at that point on the canvas. The constructor looks for the glyph only once,
 * taking the first TinGlyph in the panel's list, so a TIN added later is not picked up. When no
 * glyph was found, presses do nothing. Releases and drags are ignored.
 */
package hec.map.tin;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapTool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

import rma.util.RMAIO;

public class TinDepthAdapter extends hec.map.MapTool {
	boolean pressed = false;
	boolean dragged = false;
	LocalPt pressPoint = new LocalPt();
	LocalPt dragPoint = new LocalPt();
	LocalRect pressLocation = new LocalRect();
	LocalRect dragLocation = new LocalRect();
	TinGlyph tinGlyph = null;

	TinDepthAdapter(MapPanel mp, MapCanvas mc) {
		super(mp, mc);
		List glyphs = _mapPanel.glyphList();
		for (int i = 0; i < glyphs.size(); i++) {
			MapGlyph g = (MapGlyph) glyphs.get(i);
			if (g != null && g instanceof TinGlyph) {
				tinGlyph = (TinGlyph) g;
				break;
			}
		}
	}
	public void mouseReleased(MouseEvent evt) { }
	public void mousePressed(MouseEvent evt) {
		if (!pressedButton1(evt) ||
			tinGlyph == null) return;
		double depth = tinGlyph.getDepthAt(evt.getX(), evt.getY());
		// NEGATIVE_INFINITY is the value treated as "no depth here", and for it nothing is drawn.
		if (depth != Double.NEGATIVE_INFINITY) {
			String v = rma.util.RMAIO.toString(depth);
			int i = v.indexOf(".");
			// Cuts the text to one decimal when more than two digits follow the dot. For example,
			// "12.3456" (dot at 2, length 7 > 5) becomes "12.3", while "12.34" (length 5) is left
			// as it is.
			if (i >= 0 && v.length() > i + 3) {
				v = v.substring(0, i + 2);
			}
			// Text drawn straight onto getGraphics is not kept by the component, so the label is
			// lost at the next repaint of the canvas.
			Graphics g = _mapCanvas.getGraphics();
			g.setColor(Color.orange);
			g.drawString(v, evt.getX(), evt.getY());
		}
	}
	public void mouseDragged(MouseEvent evt) { }
}
