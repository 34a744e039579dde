/*
 * Stand-in for rma.util.RMAUtil of the outside rma utility library: passing the modified flag
 * up and down a component tree, font text and window helpers.
 */
package rma.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;

import rma.lang.Modifiable;

public class RMAUtil
{
	private RMAUtil()
	{
	}

	/**
	 * Marks every Modifiable ancestor of the component modified, also one that already reports
	 * modified (a form's isModified may read a child's flag, set before this is called). An
	 * ancestor that stays unmodified (it ignores changes while it is filled) ends the walk.
	 */
	public static void setParentModified(Component c)
	{
		if (c == null)
		{
			return;
		}
		for (Container p = c.getParent(); p != null; p = p.getParent())
		{
			if (p instanceof Modifiable)
			{
				((Modifiable) p).setModified(true);
				if (!((Modifiable) p).isModified())
				{
					return;
				}
			}
		}
	}

	/**
	 * Marks every Modifiable descendant of the container unmodified.
	 */
	public static void setChildrenUnmodified(Container c)
	{
		if (c == null)
		{
			return;
		}
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			Component child = children[i];
			if (child instanceof Modifiable && ((Modifiable) child).isModified())
			{
				((Modifiable) child).setModified(false);
			}
			if (child instanceof Container)
			{
				setChildrenUnmodified((Container) child);
			}
		}
	}

	/**
	 * The font as text that Font.decode reads back, for example "Dialog-BOLD-12".
	 */
	public static String getFontString(Font font)
	{
		if (font == null)
		{
			return null;
		}
		String style;
		if (font.isBold() && font.isItalic())
		{
			style = "BOLDITALIC";
		}
		else if (font.isBold())
		{
			style = "BOLD";
		}
		else if (font.isItalic())
		{
			style = "ITALIC";
		}
		else
		{
			style = "PLAIN";
		}
		return font.getName() + "-" + style + "-" + font.getSize();
	}

	/**
	 * Keeps the window above all other windows, or stops doing so.
	 */
	public static void setWindowAlwaysOnTop(Window window, boolean onTop)
	{
		if (window != null)
		{
			window.setAlwaysOnTop(onTop);
		}
	}
}
