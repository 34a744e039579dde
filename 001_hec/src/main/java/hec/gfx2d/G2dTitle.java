/*
 * A transparent panel holding one centered label whose font starts as the current plot defaults'
 * titleFont; the text and size can be changed later.
 */
package hec.gfx2d;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The title line of a plot.
 */
public class G2dTitle extends JPanel
{
	protected JLabel _label = new JLabel("", SwingConstants.CENTER);

	public G2dTitle()
	{
		this("");
	}

	public G2dTitle(String title)
	{
		super(new BorderLayout());
		setOpaque(false);
		_label.setFont(PlotDefaultsManager.getDefaults().titleFont);
		add(_label, BorderLayout.CENTER);
		setTitle(title);
	}

	public void setTitle(String title)
	{
		// Null becomes an empty string, so getTitle returns an empty string rather than null.
		_label.setText(title == null ? "" : title);
	}

	public String getTitle()
	{
		return _label.getText();
	}

	public void setFontSize(int size)
	{
		// deriveFont keeps the family and style and changes only the size.
		_label.setFont(_label.getFont().deriveFont((float)size));
	}
}
