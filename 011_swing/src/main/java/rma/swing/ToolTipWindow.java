/*
 * Pops up a label in an undecorated window owned by the component's window and places it just
 * below the component. The window is moved left so it ends on the component's screen, and it is
 * flipped above the component when it would run off the bottom. A click on the label hides it.
 */
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A small window showing the longer description of a component just below it, until it is
 * clicked or hidden.
 */
@SuppressWarnings("serial")
public class ToolTipWindow extends JWindow
{
	/**
	 * Shows the text below the component.
	 */
	public ToolTipWindow(Component owner, String text)
	{
		super(SwingUtilities.getWindowAncestor(owner));
		JLabel label = new JLabel(text);
		label.setOpaque(true);
		Color bg = UIManager.getColor("ToolTip.background");
		// Uses a fixed colour when the look and feel defines no tooltip background.
		label.setBackground(bg != null ? bg : new Color(255, 255, 225));
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray),
				BorderFactory.createEmptyBorder(4, 6, 4, 6)));
		getContentPane().add(label, BorderLayout.CENTER);
		label.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				setVisible(false);
			}
		});
		// Packed first, so getSize below gives the label's real size for placement.
		pack();
		// A component that is not on screen has no screen location, so the window is then built
		// but never shown.
		if (owner.isShowing())
		{
			Point p = owner.getLocationOnScreen();
			Rectangle screen = owner.getGraphicsConfiguration().getBounds();
			Dimension d = getSize();
			int x = Math.min(p.x, screen.x + screen.width - d.width);
			int y = p.y + owner.getHeight();
			// E.g. on a screen ending at y 1080, a component at y 1050 and 20 high, with a 40-high
			// popup, would give 1070 + 40 > 1080, so the popup goes to 1010, above the component.
			if (y + d.height > screen.y + screen.height)
			{
				y = p.y - d.height;
			}
			setLocation(x, y);
			setVisible(true);
		}
	}
}
