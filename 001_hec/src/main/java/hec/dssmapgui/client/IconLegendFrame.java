/*
 * Gives a legend window the program frame's icon when the frame has one. The window is disposed on
 * close rather than hidden, so each closed legend is freed.
 */
package hec.dssmapgui.client;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A frame that shows the legend of a map icon, kept in front of and with the icon of the
 * program's frame.
 */
public class IconLegendFrame extends JFrame
{
	protected Frame _clientFrame;

	public IconLegendFrame(Frame clientFrame)
	{
		super();
		_clientFrame = clientFrame;
		if (clientFrame != null && clientFrame.getIconImage() != null)
		{
			setIconImage(clientFrame.getIconImage());
		}
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
}
