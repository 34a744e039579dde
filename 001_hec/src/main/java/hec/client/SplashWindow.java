/*
 * Builds an undecorated window from an optional title, image and message, then sizes it, centers
 * it, shows it at once and starts a one-shot Swing timer that closes it. A mouse press closes it
 * earlier. close stops the timer before hiding and disposing the window, so after a click the
 * timer does not fire again.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import rma.swing.RmaImage;

/**
 * The window shown while a program starts: the program's image with its name above and a line
 * of text below, centered on the screen. It closes itself after the time given, or when clicked.
 */
public class SplashWindow extends JWindow
{
	private static final long serialVersionUID = 1L;

	private final Timer _timer;

	/**
	 * Shows the window at once.
	 *
	 * @param title the program's name, shown above the image
	 * @param version a line shown below the name, null for none
	 * @param displayTime how long the window stays, in milliseconds
	 * @param imageFile the image, as "Images/name.png"; without one only the text is shown
	 * @param message a line shown below the image, null for none
	 * @param width the window's width; 0 or less takes the image's
	 * @param height the window's height; 0 or less takes the image's
	 */
	public SplashWindow(String title, String version, int displayTime, String imageFile, String message, int width, int height)
	{
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createLineBorder(Color.darkGray, 2));
		if (title != null)
		{
			// With a version, the title and version are wrapped in HTML so both lines stay
			// centered; without one, the plain title is used.
			String text = version == null ? title : "<html><center>" + title + "<br>" + version + "</center></html>";
			JLabel titleLabel = new JLabel(text, SwingConstants.CENTER);
			titleLabel.setFont(new Font("Dialog", Font.BOLD, 24));
			titleLabel.setForeground(new Color(102, 102, 153));
			panel.add(titleLabel, BorderLayout.NORTH);
		}
		// When no file is given or getImageIcon yields null, no center label is added and the
		// window is built from its text alone.
		ImageIcon icon = imageFile == null ? null : RmaImage.getImageIcon(imageFile);
		if (icon != null)
		{
			panel.add(new JLabel(icon), BorderLayout.CENTER);
		}
		if (message != null)
		{
			panel.add(new JLabel(message, SwingConstants.CENTER), BorderLayout.SOUTH);
		}
		getContentPane().add(panel);
		pack();
		Dimension size = getSize();
		// Only a positive argument overrides the packed size: packed 350x300 with width 500 and
		// height 0 gives 500x300.
		if (width > 0)
		{
			size.width = width;
		}
		if (height > 0)
		{
			size.height = height;
		}
		setSize(size);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the final size: a 1920x1080 screen and a 500x300 window give a location of
		// 710,390.
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				close();
			}
		});
		// A negative displayTime is clamped to 0, so the timer fires as soon as the event queue
		// reaches it.
		_timer = new Timer(Math.max(0, displayTime), e -> close());
		// One-shot, so close runs at most once from the timer.
		_timer.setRepeats(false);
		setVisible(true);
		_timer.start();
	}

	/**
	 * Closes the window before its time is up.
	 */
	public void close()
	{
		_timer.stop();
		setVisible(false);
		dispose();
	}
}
