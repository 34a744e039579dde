/*
 * A button that opens a FontChooser seeded with its own text and current font when pressed. It
 * takes the font chosen as its own font, so the text shows in it, and marks its form modified.
 */
package rma.swing;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import rma.util.RMAUtil;

/**
 * A button that holds a font: pressing it lets the user choose another with a FontChooser, and
 * the button shows its text in the font held (getFont).
 */
@SuppressWarnings("serial")
public class RmaJFontButton extends JButton
{
	public RmaJFontButton(String text)
	{
		super(text);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseFont();
			}
		});
	}

	/**
	 * Lets the user choose the button's font.
	 */
	public void chooseFont()
	{
		// The chooser is owned by the enclosing dialog or frame; with no window, or a window of
		// another kind, it gets a null frame owner.
		Window w = SwingUtilities.getWindowAncestor(this);
		FontChooser chooser;
		if (w instanceof Dialog)
		{
			chooser = new FontChooser((Dialog)w, getText(), true, getFont());
		}
		else
		{
			chooser = new FontChooser((Frame)(w instanceof Frame ? w : null), getText(), true, getFont());
		}
		Font font = chooser.getSelectedFont();
		chooser.dispose();
		// Only a font actually returned changes the button; a null result leaves both the font and
		// the form's modified state as they were.
		if (font != null)
		{
			setFont(font);
			RMAUtil.setParentModified(this);
		}
	}
}
