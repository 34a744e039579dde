/*
 * Draws every entity of a DXF map in black, choosing the drawing call by each entity's type and
 * skipping any other type.
 */
package hec.map.dxf;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldArc;
import hec.map.WorldLine;
import hec.map.WorldText;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Draws the entities of a DXF map in black: lines and polylines, arcs (counterclockwise from the
 * start angle) and text at its point.
 */
public class DxfGlyph extends MapGlyph
{
	public DxfGlyph(MapPanel mapPanel, DxfMap map)
	{
		super(mapPanel, map);
	}

	public void draw(Graphics g, MapScale scale)
	{
		Vector entities = ((DxfMap)_map).getEntityVector();
		g.setColor(Color.black);
		for (int i = 0; i < entities.size(); i++)
		{
			Object o = entities.get(i);
			if (o instanceof WorldLine)
			{
				drawLine(g, (WorldLine)o, scale, 0., null, Color.black);
			}
			else if (o instanceof WorldArc)
			{
				WorldArc a = (WorldArc)o;
				// The arc's bounding square runs from the origin minus the radius to the origin
				// plus the radius, with its top at the northern edge.
				int x0 = scale.e2x(a.origin.e - a.radius), y0 = scale.n2y(a.origin.n + a.radius);
				// A negative sweep wraps round: start 350 and end 10 give -340, which is drawn as
				// 20 degrees.
				double sweep = a.endAngle - a.startAngle;
				g.drawArc(x0, y0, scale.e2x(a.origin.e + a.radius) - x0, scale.n2y(a.origin.n - a.radius) - y0,
					(int)Math.round(a.startAngle), (int)Math.round(sweep < 0 ? sweep + 360. : sweep));
			}
			else if (o instanceof WorldText)
			{
				WorldText t = (WorldText)o;
				g.drawString(t.text, scale.e2x(t.e), scale.n2y(t.n));
			}
		}
	}
}
