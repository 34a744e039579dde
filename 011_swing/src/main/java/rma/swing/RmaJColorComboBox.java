/*
 * Offers the thirteen standard AWT colors as list items, drawn by a renderer that pairs a 24 by 12
 * swatch with the color's name or its red, green and blue values. Picking the optional "Custom..."
 * item opens a color chooser that starts from the last real color picked. The chosen color, or
 * that start color on cancel, goes through setSelectedColor, which selects an equal item or
 * inserts a new one just above "Custom...". An action listener keeps _lastItem on the last
 * selected item that is not "Custom...", so the chooser always starts from a real color.
 */
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A combo box of colors, each shown as a swatch. Other colors can be set, and with custom
 * colors allowed the user can pick one of his own through a color chooser ("Custom...").
 */
@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class RmaJColorComboBox extends RmaJComboBox
{
	private static final String CUSTOM = "Custom...";
	// COLORS and NAMES are parallel arrays: colorName returns NAMES[i] for the COLORS[i] it
	// matches, so both must keep the same order and length.
	private static final Color[] COLORS = { Color.black, Color.darkGray, Color.gray, Color.lightGray,
			Color.white, Color.red, Color.pink, Color.orange, Color.yellow, Color.green,
			Color.magenta, Color.cyan, Color.blue };
	private static final String[] NAMES = { "Black", "Dark Gray", "Gray", "Light Gray", "White", "Red",
			"Pink", "Orange", "Yellow", "Green", "Magenta", "Cyan", "Blue" };

	// When true, "Custom..." is also the last item, and setSelectedColor relies on that when it
	// inserts.
	private boolean _allowsCustomColor = false;
	private Object _lastItem = null;

	public RmaJColorComboBox()
	{
		super();
		for (int i = 0; i < COLORS.length; i++)
		{
			addItem(COLORS[i]);
		}
		setRenderer(new ColorRenderer());
		setSelectedIndex(0);
		// Recorded here because the action listener is added afterwards and never sees this first
		// selection.
		_lastItem = getSelectedItem();
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (CUSTOM.equals(getSelectedItem()))
				{
					Color start = _lastItem instanceof Color ? (Color)_lastItem : Color.black;
					Color c = JColorChooser.showDialog(RmaJColorComboBox.this, "Choose a Color", start);
					// Selecting the result fires this listener again with a Color selected, which
					// moves the selection off "Custom..." and updates _lastItem; a cancelled
					// chooser returns null, and the start color is selected again.
					setSelectedColor(c != null ? c : start);
				}
				else
				{
					_lastItem = getSelectedItem();
				}
			}
		});
	}

	/**
	 * Adds or removes the "Custom..." item that lets the user pick any color.
	 */
	public void setAllowsCustomColor(boolean allows)
	{
		if (allows == _allowsCustomColor)
		{
			return;
		}
		_allowsCustomColor = allows;
		if (allows)
		{
			addItem(CUSTOM);
		}
		else
		{
			removeItem(CUSTOM);
		}
	}

	/**
	 * Selects the color, adding it to the list when it is not there.
	 */
	public void setSelectedColor(Color color)
	{
		if (color == null)
		{
			return;
		}
		for (int i = 0; i < getItemCount(); i++)
		{
			// Color.equals compares the RGB and alpha values, so an equal color made elsewhere
			// reuses the listed item instead of adding a duplicate.
			if (color.equals(getItemAt(i)))
			{
				setSelectedIndex(i);
				return;
			}
		}
		// This keeps "Custom..." last: with 13 colors plus "Custom..." (14 items) a new color goes
		// in at 13 and "Custom..." moves to 14; without it the color is appended at 13.
		int at = _allowsCustomColor ? getItemCount() - 1 : getItemCount();
		insertItemAt(color, at);
		setSelectedIndex(at);
	}

	/**
	 * @return the selected color, or null when none is
	 */
	public Color getSelectedColor()
	{
		Object item = getSelectedItem();
		// Null while "Custom..." is selected or nothing is.
		return item instanceof Color ? (Color)item : null;
	}

	/**
	 * @return the name of one of the listed colors, or its red, green and blue values
	 */
	static String colorName(Color c)
	{
		for (int i = 0; i < COLORS.length; i++)
		{
			if (COLORS[i].equals(c))
			{
				return NAMES[i];
			}
		}
		// An unlisted color is named by its components; for example new Color(10, 20, 30) gives
		// "10,20,30", and its alpha is not shown.
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
	}

	private static class ColorRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			// The default renderer hands back the same label for every cell, so the icon must be
			// cleared for items that are not colors, or "Custom..." would show the swatch of the
			// cell drawn before it.
			JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof Color)
			{
				label.setIcon(new Swatch((Color)value));
				label.setText(colorName((Color)value));
			}
			else
			{
				label.setIcon(null);
			}
			return label;
		}
	}

	private static class Swatch implements Icon
	{
		private final Color _color;

		Swatch(Color color)
		{
			_color = color;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			g.setColor(_color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(Color.black);
			// drawRect covers one pixel more than its width and height, so the outline is drawn
			// one pixel smaller to stay on the 24 by 12 fill.
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}

		public int getIconWidth()
		{
			return 24;
		}

		public int getIconHeight()
		{
			return 12;
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// Only the width is raised, to at least 120 pixels; the height is left as computed.
		return new Dimension(Math.max(d.width, 120), d.height);
	}
}
