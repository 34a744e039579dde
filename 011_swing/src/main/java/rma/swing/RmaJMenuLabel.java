/*
 * A centred label made bold from its default font and padded by an empty border of 3 pixels above
 * and below and 6 at each side.
 */
package rma.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A title at the top of a popup menu, naming what the menu acts on.
 */
@SuppressWarnings("serial")
public class RmaJMenuLabel extends JLabel
{
	public RmaJMenuLabel(String text)
	{
		super(text, JLabel.CENTER);
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
	}
}
