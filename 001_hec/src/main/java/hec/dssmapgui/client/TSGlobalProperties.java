/*
 * Stores every setting as a string in one java.util.Properties, either under keys built by key(),
 * as "layer.Rivers.iconWidth" for layer "Rivers", or under "threshold." plus the data set name.
 * Getters fall back to defaults when a key is absent or does not parse. Setters go through set(),
 * which removes the key for a null value and raises the modified flag only on a real change. The
 * Identifier's path names the file: the identifier constructor loads it, and saveProperties writes
 * the whole set and clears the flag.
 */
package hec.dssmapgui.client;

import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * The drawing properties of the time series icon layers, by layer name ("" for the icons of no
 * named layer): the map scales between which a layer is drawn, the kind of icon drawn beside
 * each node (ICON_NONE, ICON_THUMBNAIL, ICON_THRESHOLD, ICON_QUALITY), its size, whether node
 * names are shown and the quality colors; and the thresholds of each data set. Kept in a
 * properties file.
 */
public class TSGlobalProperties
{
	public static final String ICON_NONE = "None";
	public static final String ICON_THUMBNAIL = "Thumbnail Plot";
	public static final String ICON_THRESHOLD = "Threshold Color Bar";
	public static final String ICON_QUALITY = "Quality Color Bar";
	/**
	 * This order is the order of the icon type choices in PlotTemplatePanel.
	 */
	public static final String[] ICON_TYPES = {ICON_NONE, ICON_THUMBNAIL, ICON_THRESHOLD, ICON_QUALITY};

	public static final int DEFAULT_ICON_WIDTH = 40;
	public static final int DEFAULT_ICON_HEIGHT = 24;

	protected Properties _properties = new Properties();
	protected Identifier _id;
	protected boolean _modified = false;

	public TSGlobalProperties()
	{
	}

	/**
	 * Properties kept in the file the identifier names; read from it when it exists.
	 */
	public TSGlobalProperties(Identifier id)
	{
		_id = id;
		loadProperties();
	}

	public Identifier getIdentifier()
	{
		return _id;
	}

	/**
	 * A null layer is treated as "", giving keys such as "layer..iconType".
	 */
	static String key(String layer, String item)
	{
		return "layer." + (layer == null ? "" : layer) + "." + item;
	}

	/**
	 * The stored text is trimmed before parsing; text that is not an integer gives the default, as
	 * an absent key does.
	 */
	protected int getInt(String key, int defaultValue)
	{
		String s = _properties.getProperty(key);
		if (s == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Setting "40" over "40" changes nothing and leaves the flag alone; setting null removes the
	 * key and flags the change only if the key was there.
	 */
	protected void set(String key, String value)
	{
		String old = _properties.getProperty(key);
		if (value == null)
		{
			if (old != null)
			{
				_properties.remove(key);
				_modified = true;
			}
			return;
		}
		if (!value.equals(old))
		{
			_properties.setProperty(key, value);
			_modified = true;
		}
	}

	/**
	 * The zoom-out limit of the layer (the largest N of 1:N it is drawn at), 0 for none.
	 */
	public int getMinimumScale(String layer)
	{
		return getInt(key(layer, "minimumScale"), 0);
	}

	public void setMinimumScale(String layer, int scale)
	{
		set(key(layer, "minimumScale"), scale > 0 ? String.valueOf(scale) : null);
	}

	/**
	 * The zoom-in limit of the layer (the smallest N of 1:N it is drawn at), 0 for none.
	 */
	public int getMaximumScale(String layer)
	{
		return getInt(key(layer, "maximumScale"), 0);
	}

	public void setMaximumScale(String layer, int scale)
	{
		set(key(layer, "maximumScale"), scale > 0 ? String.valueOf(scale) : null);
	}

	/**
	 * Whether the layer is drawn at the map scale 1:scale.
	 */
	public boolean isDrawnAtScale(String layer, double scale)
	{
		int min = getMinimumScale(layer);
		int max = getMaximumScale(layer);
		// A zero limit drops that bound. With min 100000 and max 5000, scale 20000 is drawn, while
		// 200000 and 1000 are not.
		return (min <= 0 || scale <= min) && (max <= 0 || scale >= max);
	}

	public String getIconType(String layer)
	{
		return _properties.getProperty(key(layer, "iconType"), ICON_NONE);
	}

	public void setIconType(String layer, String type)
	{
		set(key(layer, "iconType"), type);
	}

	public int getIconWidth(String layer)
	{
		return getInt(key(layer, "iconWidth"), DEFAULT_ICON_WIDTH);
	}

	public void setIconWidth(String layer, int width)
	{
		set(key(layer, "iconWidth"), String.valueOf(width));
	}

	public int getIconHeight(String layer)
	{
		return getInt(key(layer, "iconHeight"), DEFAULT_ICON_HEIGHT);
	}

	public void setIconHeight(String layer, int height)
	{
		set(key(layer, "iconHeight"), String.valueOf(height));
	}

	public boolean getShowNames(String layer)
	{
		// An absent key reads true; any stored text other than "true", in any case, reads false.
		return Boolean.valueOf(_properties.getProperty(key(layer, "showNames"), "true")).booleanValue();
	}

	public void setShowNames(String layer, boolean show)
	{
		set(key(layer, "showNames"), String.valueOf(show));
	}

	/**
	 * The layer's quality colors that differ from the defaults (see QualityColorBar).
	 */
	public String getQualitySettings(String layer)
	{
		return _properties.getProperty(key(layer, "quality"), "");
	}

	public void setQualitySettings(String layer, String settings)
	{
		set(key(layer, "quality"), settings);
	}

	/**
	 * The thresholds of a data set, "low,color,t1,color,...", or null when it has none.
	 */
	public String getThresholdSettings(String dataSetName)
	{
		// Returns null when the data set has no thresholds of its own.
		return _properties.getProperty("threshold." + dataSetName);
	}

	public void setThresholdSettings(String dataSetName, String settings)
	{
		set("threshold." + dataSetName, settings);
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Reuses the HecFile cached on the identifier; a new one is made and cached only when the path
	 * exists or create is true, and no path gives null.
	 */
	protected HecFile file(boolean create)
	{
		if (_id == null || _id.getPath() == null)
		{
			return null;
		}
		if (_id.getFile() != null)
		{
			return _id.getFile();
		}
		File f = new File(_id.getPath());
		if (!f.exists() && !create)
		{
			return null;
		}
		HecFile hf = new HecFileImpl(_id.getPath());
		_id.setFile(hf);
		return hf;
	}

	public boolean loadProperties()
	{
		HecFile f = file(false);
		if (f == null || !f.exists())
		{
			return false;
		}
		BufferedReader reader = f.getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		try
		{
			// The properties are cleared before loading, so keys that are not in the file do not
			// remain.
			_properties.clear();
			_properties.load(reader);
			reader.close();
			_modified = false;
			return true;
		}
		catch (IOException e)
		{
			System.out.println("TSGlobalProperties: cannot read " + _id.getPath() + ": " + e);
			return false;
		}
	}

	/**
	 * Writes the properties to their file; returns false when there is none or it fails.
	 */
	public boolean saveProperties()
	{
		// file(true) lets the first save create a file that does not exist yet.
		HecFile f = file(true);
		if (f == null)
		{
			return false;
		}
		BufferedWriter writer = f.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}
		try
		{
			_properties.store(writer, "Time Series Icon Properties");
			writer.close();
			_modified = false;
			return true;
		}
		catch (IOException e)
		{
			System.out.println("TSGlobalProperties: cannot write " + _id.getPath() + ": " + e);
			return false;
		}
	}
}
