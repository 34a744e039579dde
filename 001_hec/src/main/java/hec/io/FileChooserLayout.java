/*
 * Lays out a file chooser field by placing only its ellipses button, a square as tall as the space
 * inside the insets, at the right end. The text is the field itself, so nothing else needs
 * placing, and the sizes are taken from the field.
 */
package hec.io;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the file chooser field: the ellipses button square at the right end, inside the
 * insets, the text to its left.
 */
class FileChooserLayout implements LayoutManager
{
	final FileChooserFieldUI ui;

	FileChooserLayout(FileChooserFieldUI ui)
	{
		this.ui = ui;
	}

	/**
	 * The button is reached through ui, not through added components, so add and remove have
	 * nothing to track.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return parent.getPreferredSize();
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return parent.getMinimumSize();
	}

	public void layoutContainer(Container parent)
	{
		if (ui.ellipsesButton == null)
		{
			return;
		}
		Insets insets = parent.getInsets();
		int height = parent.getHeight() - insets.top - insets.bottom;
		int width = parent.getWidth();
		// For a field 200 wide and 30 high with insets of 2 all round, the button is 26 by 26 at x
		// = 200 - 2 - 26 = 172, y = 2.
		ui.ellipsesButton.setBounds(width - insets.right - height, insets.top, height, height);
	}
}
