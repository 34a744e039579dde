/*
 * Colors each band by the last valid value of its data set, tested against that set's threshold
 * list. Bands get their settings from the base container, which asks getDefaultColorSettings for
 * DEFAULT_THRESHOLDS. thresholdColor is static, so other code can apply the same rule.
 */
package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.util.Vector;

/**
 * A color bar that colors each data set by where its latest value falls among the data set's
 * thresholds. The settings "low,color0,t1,color1,t2,color2" read: below t1 color0, from t1 to
 * t2 color1, above t2 color2 (the first value only starts the list).
 */
public class ThresholdColorBarContainer extends ColorBarBaseContainer
{
	public static final String DEFAULT_THRESHOLDS = "0,green,10,yellow,20,red";

	protected String _defaultSettings = DEFAULT_THRESHOLDS;

	public ThresholdColorBarContainer()
	{
		super();
	}

	public ThresholdColorBarContainer(Vector dataSetNames)
	{
		super(dataSetNames);
	}

	@Override
	protected String getDefaultColorSettings()
	{
		return _defaultSettings;
	}

	/**
	 * The color of a value by the thresholds, or null when there are none.
	 */
	public static Color thresholdColor(String settings, double value)
	{
		Vector<String> names = new Vector<String>();
		Vector<Color> colors = new Vector<Color>();
		ColorBase.parseSettingsString(settings, names, colors, true);
		if (colors.isEmpty())
		{
			return null;
		}
		int index = 0;
		// The first entry is skipped and the last threshold the value reaches is kept, so the
		// thresholds must rise. With the defaults, 15 reaches 10 but not 20 and gets yellow, while
		// -5 or 5 reach none and get green.
		for (int i = 1; i < names.size(); i++)
		{
			if (value >= Double.parseDouble(names.elementAt(i)))
			{
				index = i;
			}
		}
		return colors.elementAt(index);
	}

	@Override
	protected Color getBandColor(int index)
	{
		TimeSeriesContainer tsc = getData(index);
		int last = lastValidIndex(tsc);
		// A data set with no valid value gets no color.
		if (last < 0)
		{
			return null;
		}
		return thresholdColor(getColorSettings(index), tsc.values[last]);
	}
}
