/*
 * Parses a color string by trying, in turn, comma-separated components, a hex prefix and then the
 * names of Color's static fields.
 */
package rma.swing;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads colors from text.
 */
public final class RmaColor
{
	private RmaColor()
	{
	}

	/**
	 * Reads a color written as a name ("yellow", "lightGray"), as "#RRGGBB" or "0xRRGGBB", or as
	 * red, green and blue values "r,g,b" (0 to 255).
	 * @return the color, or null when the text is not a color
	 */
	public static Color parseColorString(String text)
	{
		if (text == null)
		{
			return null;
		}
		String s = text.trim();
		if (s.length() == 0)
		{
			return null;
		}
		// Three or four parts are needed; a fourth is alpha, and without it alpha is 255, so
		// "255,0,0" gives opaque red.
		if (s.indexOf(',') >= 0)
		{
			String[] parts = s.split(",");
			if (parts.length < 3 || parts.length > 4)
			{
				return null;
			}
			try
			{
				int r = Integer.parseInt(parts[0].trim());
				int g = Integer.parseInt(parts[1].trim());
				int b = Integer.parseInt(parts[2].trim());
				int a = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
				// Bad digits (NumberFormatException is an IllegalArgumentException) and values
				// outside 0 to 255, which Color rejects, both end in the one catch.
				return new Color(r, g, b, a);
			}
			catch (IllegalArgumentException e)
			{
				return null;
			}
		}
		if (s.startsWith("#") || s.startsWith("0x") || s.startsWith("0X"))
		{
			try
			{
				return Color.decode(s);
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		// Spaces and underscores are dropped on both sides and case is ignored, so "light gray"
		// matches LIGHT_GRAY or lightGray.
		String name = s.replace(" ", "").replace("_", "");
		Field[] fields = Color.class.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == Color.class
					&& fields[i].getName().replace("_", "").equalsIgnoreCase(name))
			{
				try
				{
					return (Color)fields[i].get(null);
				}
				catch (IllegalAccessException e)
				{
					return null;
				}
			}
		}
		return null;
	}
}
