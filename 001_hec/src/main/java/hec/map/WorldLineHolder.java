/*
 * Lines indexed from 0 to getLineCount, each with a name, a description and a colour, for export
 * as polylines.
 */
package hec.map;

import java.awt.Color;

/**
 * Holds named lines that can be written to a polyline shapefile.
 */
public interface WorldLineHolder
{
	public int getLineCount();

	public WorldLine getLine(int idx);

	public String getLineName(int idx);

	public String getLineDescription(int idx);

	public Color getLineColor(int idx);
}
