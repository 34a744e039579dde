/*
 * Resolves image names to URLs through the class loader first and the file system second.
 * getImageIcon caches one icon per name, failed lookups included, under a lock on the cache.
 * loadURLImage creates a fresh Image on each call and blocks until it has loaded.
 */
package rma.swing;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads the images of the program, such as "Images/Save.gif", from the class path (the
 * resources of the program's jars), or else from a file of that name. Icons are loaded once and
 * shared.
 */
public final class RmaImage
{
	private static final Map<String, ImageIcon> _icons = new HashMap<String, ImageIcon>();

	private RmaImage()
	{
	}

	/**
	 * @param name the path of the image, such as "Images/Save.gif"
	 * @return where the image is, or null if there is no such image
	 */
	public static URL getImageURL(String name)
	{
		if (name == null)
		{
			return null;
		}
		String path = name.replace('\\', '/');
		// Class loader resource names take no leading slash, so "/Images/Save.gif" is looked up as
		// "Images/Save.gif".
		if (path.startsWith("/"))
		{
			path = path.substring(1);
		}
		URL url = RmaImage.class.getClassLoader().getResource(path);
		if (url == null)
		{
			// The file fallback uses the name as given, backslashes and all.
			File f = new File(name);
			if (f.isFile())
			{
				try
				{
					url = f.toURI().toURL();
				}
				catch (java.net.MalformedURLException e)
				{
					url = null;
				}
			}
		}
		return url;
	}

	/**
	 * @param name the path of the image, such as "Images/Save.gif"
	 * @return the image as an icon, or null if there is no such image
	 */
	public static ImageIcon getImageIcon(String name)
	{
		synchronized (_icons)
		{
			// containsKey is used rather than a null check because a missing image is cached as
			// null. It is reported once, and later calls return null without searching again.
			if (_icons.containsKey(name))
			{
				return _icons.get(name);
			}
			URL url = getImageURL(name);
			ImageIcon icon = url == null ? null : new ImageIcon(url);
			// An icon that was created but did not finish loading, such as one from an unreadable
			// file, counts as missing.
			if (icon != null && icon.getImageLoadStatus() != MediaTracker.COMPLETE)
			{
				icon = null;
			}
			if (icon == null)
			{
				System.out.println("RmaImage: image not found " + name);
			}
			_icons.put(name, icon);
			return icon;
		}
	}

	/**
	 * Loads an image and waits until it is loaded.
	 * @param comp the component the image is loaded for
	 * @param name the path of the image, such as "Images/ZoomCursor.gif"
	 * @return the image, or null if there is no such image or it did not load
	 */
	public static Image loadURLImage(Component comp, String name)
	{
		URL url = getImageURL(name);
		if (url == null)
		{
			System.out.println("RmaImage: image not found " + name);
			return null;
		}
		Image image = Toolkit.getDefaultToolkit().createImage(url);
		// MediaTracker needs a component, so a bare Canvas is used when none is given.
		Component tracked = comp != null ? comp : new java.awt.Canvas();
		MediaTracker tracker = new MediaTracker(tracked);
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is set again so that callers can still see it.
			Thread.currentThread().interrupt();
			return null;
		}
		if (tracker.isErrorID(0))
		{
			return null;
		}
		return image;
	}
}
