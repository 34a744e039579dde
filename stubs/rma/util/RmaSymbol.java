/*
 * Stand-in for rma.util.RmaSymbol of the outside rma utility library: the point symbols that
 * map glyphs are drawn with, numbered from 0 to numSymbols() - 1.
 */
package rma.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class RmaSymbol
{
	private static final int CIRCLE = 0;
	private static final int SQUARE = 1;
	private static final int TRIANGLE = 2;
	private static final int DIAMOND = 3;
	private static final int INVERTED_TRIANGLE = 4;
	private static final int PLUS = 5;
	private static final int X = 6;
	private static final int STAR = 7;

	private static final int NUM_SYMBOLS = 8;

	private RmaSymbol()
	{
	}

	/**
	 * The number of symbols.
	 */
	public static int numSymbols()
	{
		return NUM_SYMBOLS;
	}

	/**
	 * Draws the symbol centered on (x, y) within a square of the given size, filled with the
	 * fill color (closed symbols only) and outlined with the line color.
	 */
	public static void draw(Graphics g, int symbol, int x, int y, int size, Color fill, Color line)
	{
		int h = size / 2;
		switch (symbol)
		{
			case CIRCLE:
				if (fill != null)
				{
					g.setColor(fill);
					g.fillOval(x - h, y - h, size, size);
				}
				g.setColor(line);
				g.drawOval(x - h, y - h, size, size);
				break;
			case SQUARE:
				if (fill != null)
				{
					g.setColor(fill);
					g.fillRect(x - h, y - h, size, size);
				}
				g.setColor(line);
				g.drawRect(x - h, y - h, size, size);
				break;
			case TRIANGLE:
				drawPolygon(g, new int[] { x, x + h, x - h }, new int[] { y - h, y + h, y + h }, fill, line);
				break;
			case DIAMOND:
				drawPolygon(g, new int[] { x, x + h, x, x - h }, new int[] { y - h, y, y + h, y }, fill, line);
				break;
			case INVERTED_TRIANGLE:
				drawPolygon(g, new int[] { x - h, x + h, x }, new int[] { y - h, y - h, y + h }, fill, line);
				break;
			case PLUS:
				g.setColor(line);
				g.drawLine(x - h, y, x + h, y);
				g.drawLine(x, y - h, x, y + h);
				break;
			case X:
				g.setColor(line);
				g.drawLine(x - h, y - h, x + h, y + h);
				g.drawLine(x - h, y + h, x + h, y - h);
				break;
			case STAR:
			default:
				int[] xs = new int[10];
				int[] ys = new int[10];
				for (int i = 0; i < 10; i++)
				{
					double r = (i % 2 == 0) ? h : h * 0.45;
					double a = -Math.PI / 2 + i * Math.PI / 5;
					xs[i] = x + (int) Math.round(r * Math.cos(a));
					ys[i] = y + (int) Math.round(r * Math.sin(a));
				}
				drawPolygon(g, xs, ys, fill, line);
				break;
		}
	}

	private static void drawPolygon(Graphics g, int[] xs, int[] ys, Color fill, Color line)
	{
		Polygon p = new Polygon(xs, ys, xs.length);
		if (fill != null)
		{
			g.setColor(fill);
			g.fillPolygon(p);
		}
		g.setColor(line);
		g.drawPolygon(p);
	}
}
