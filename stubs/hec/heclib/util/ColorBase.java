/*
 * Stand-in for the hec library's hec.heclib.util.ColorBase: the named colors a color bar offers, and
 * the settings text "value,color,value,color,..." of a color bar.
 */
package hec.heclib.util;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

public class ColorBase
{
	private static final String[] NAMES = { "black", "white", "red", "green", "blue", "yellow", "orange",
		"pink", "cyan", "magenta", "gray", "lightgray", "darkgray", "darkred", "darkgreen", "darkblue",
		"brown", "purple" };
	private static final Color[] COLORS = { Color.black, Color.white, Color.red, Color.green, Color.blue,
		Color.yellow, Color.orange, Color.pink, Color.cyan, Color.magenta, Color.gray, Color.lightGray,
		Color.darkGray, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128),
		new Color(139, 69, 19), new Color(128, 0, 128) };

	private ColorBase()
	{
	}

	public static String[] getColorNames()
	{
		return NAMES.clone();
	}

	public static Color[] getColorValues()
	{
		return COLORS.clone();
	}

	public static String getNameFromIndex(int index)
	{
		return index >= 0 && index < NAMES.length ? NAMES[index] : null;
	}

	/**
	 * The index of a named color equal to color, or -1.
	 */
	public static int getColorIndex(Color color)
	{
		for (int i = 0; color != null && i < COLORS.length; i++)
		{
			if (COLORS[i].getRGB() == color.getRGB())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The name of the named color nearest to color.
	 */
	public static String getNameFromColor(Color color)
	{
		if (color == null)
		{
			return "";
		}
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < COLORS.length; i++)
		{
			long dr = COLORS[i].getRed() - color.getRed();
			long dg = COLORS[i].getGreen() - color.getGreen();
			long db = COLORS[i].getBlue() - color.getBlue();
			long d = dr * dr + dg * dg + db * db;
			if (d < bestDistance)
			{
				bestDistance = d;
				best = i;
			}
		}
		return NAMES[best];
	}

	/**
	 * A named color (case ignored), or a color written "r g b" or "#rrggbb"; null when none.
	 */
	public static Color getColorFromName(String name)
	{
		if (name == null)
		{
			return null;
		}
		String n = name.trim();
		for (int i = 0; i < NAMES.length; i++)
		{
			if (NAMES[i].equalsIgnoreCase(n.replace(" ", "")))
			{
				return COLORS[i];
			}
		}
		try
		{
			if (n.startsWith("#"))
			{
				return Color.decode(n);
			}
			StringTokenizer st = new StringTokenizer(n, " ");
			if (st.countTokens() == 3)
			{
				return new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
					Integer.parseInt(st.nextToken()));
			}
		}
		catch (RuntimeException ex)
		{
		}
		return null;
	}

	/**
	 * Splits color bar settings "value,color,value,color,..." into the values and their colors.
	 * Pairs whose color is not known are skipped; with thresholds true so are pairs whose value is
	 * not a number.
	 */
	public static void parseSettingsString(String settings, Vector<String> names, Vector<Color> colors, boolean thresholds)
	{
		if (settings == null)
		{
			return;
		}
		StringTokenizer st = new StringTokenizer(settings, ",");
		while (st.hasMoreTokens())
		{
			String name = st.nextToken().trim();
			if (!st.hasMoreTokens())
			{
				break;
			}
			String colorName = st.nextToken();
			Color color = getColorFromName(colorName);
			if (color == null)
			{
				continue;
			}
			if (thresholds)
			{
				try
				{
					Double.parseDouble(name);
				}
				catch (NumberFormatException ex)
				{
					continue;
				}
			}
			names.add(name);
			colors.add(color);
		}
	}
}
