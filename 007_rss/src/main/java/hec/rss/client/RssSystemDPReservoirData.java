package hec.rss.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * RssSystemDPReservoirData contains data characteristics for plotting Reservoirs for the RssSystemDPDrawer classes
 * @see RssSystemDPDrawer
 * @see RssSystemDPReachData
 * @see RssSystemDPStreamGageData
 * @see RssSystemDPReservoirData
 * @see RssSystemDPMetDataData
 * @see RssSystemDPCFData
 */
public class RssSystemDPReservoirData extends RssSystemDPData implements
		Serializable
{
	private final static String PROP_PREFIX = "RssSystemDPReservoirData";

	protected static List _dataList = new ArrayList();

	public Color fillColor;
	public Color outlineColor; //color of the outline of the polygon
	public Color conFillColor;
	public Color conOutlineColor; //color of the outline of the polygon
	public Color drawColor; //color used to draw name
	public boolean drawName; //specifies whether to draw the name of the Reservoir at each drawpoint
	public boolean drawRPolygon; //specifies whether to draw the Reservoir as a Polygon
	public int minDrawWidth;
	public int conWidth;
	public Font nameFont;
	public int reachWidth;

	/**
	 * Creates the default instance when the class loads, so _dataList always holds at least one
	 * element.
	 */
	static
	{
		//This will create/load the default object and install
		//it in the data list
		new RssSystemDPReservoirData();
	}

	/**
	 * Runs once from the static initializer to build the default instance, which then loads its
	 * properties from the store.
	 */
	protected RssSystemDPReservoirData()
	{
		//This will create, install and return "empty" element (_mapScale=0)
		super();
		//now load it:
		load();
	}

	/**
	 * Does not load or install itself; createDPData sets defaults and adds it to the list.
	 */
	protected RssSystemDPReservoirData(int mapScale)
	{
		_mapScale = mapScale;
	}

	/**
	 * loadProps - load the properties for the given instance using the given
	 * relative scale name and install the instance in the data list.
	 */
	protected void loadProps(RssSystemDPData spr, String relScaleName)
	{
		RssSystemDPReservoirData sprData = (RssSystemDPReservoirData) spr;

		// Color.decode reads the stored signed integer from getRGB; the defaults are the negative
		// ARGB values written by getProperties.
		sprData.fillColor = Color.decode(_props.getProp(PROP_PREFIX
				+ relScaleName + ".fillColor", "-16711681"));
		sprData.outlineColor = Color.decode(_props.getProp(PROP_PREFIX
				+ relScaleName + ".outlineColor", "-16776961"));
		sprData.conFillColor = Color.decode(_props.getProp(PROP_PREFIX
				+ relScaleName + ".conFillColor", "-16711681"));
		sprData.conOutlineColor = Color.decode(_props.getProp(PROP_PREFIX
				+ relScaleName + ".conOutlineColor", "-16776961"));
		sprData.drawColor = Color.decode(_props.getProp(PROP_PREFIX
				+ relScaleName + ".drawColor", "-16776961"));
		sprData.drawName = Boolean.valueOf(
				_props.getProp(PROP_PREFIX + relScaleName + ".drawName", "true"))
				.booleanValue();
		sprData.drawRPolygon = Boolean
				.valueOf(_props.getProp(PROP_PREFIX + relScaleName
						+ ".drawRPolygon", "true")).booleanValue();
		sprData.minDrawWidth = RMAIO.parseInt(_props.getProp(PROP_PREFIX
				+ relScaleName + ".minDrawWidth", "10"));
		sprData.conWidth = RMAIO.parseInt(_props.getProp(PROP_PREFIX
				+ relScaleName + ".conWidth", "8"));
		sprData.reachWidth = RMAIO.parseInt(_props.getProp(PROP_PREFIX
				+ relScaleName + ".reachWidth", "10"));

		String fontString = _props.getProp(PROP_PREFIX + relScaleName
				+ ".nameFont", "SansSerif-0-10");
		// The default argument is non-null, so this branch only matters if getProp can return
		// null.
		if (fontString != null)
			sprData.nameFont = Font.decode(fontString);
		else
			sprData.nameFont = new Font("SansSerif", Font.PLAIN, 10);

		// contains keeps a reloaded instance from being listed twice.
		if (!_dataList.contains(spr))
			_dataList.add(spr);

	}

	/**
	 * Assumes the default (mapScale 0) instance is the last list entry; the static initializer
	 * installs it, so the list is never empty here.
	 */
	public static RssSystemDPReservoirData getReservoirData()
	{
		int numEl = _dataList.size();
		return (RssSystemDPReservoirData) _dataList.get(numEl - 1);
	}

	public static RssSystemDPReservoirData getReservoirDataForScale(int mapscale)
	{
		// Unlike getReservoirData(int), this lookup needs an exact scale match and returns null
		// when none exists.
		if (mapscale < 1)
			return getReservoirData();
		//otherwise return data matching scale or null if none
		int num = _dataList.size();
		for (int ii = 0; ii < num; ii++)
		{
			RssSystemDPData dpd = (RssSystemDPData) _dataList.get(ii);
			if (dpd._mapScale == mapscale)
				return (RssSystemDPReservoirData) dpd;
		}
		return null;
	}

	/**
	 * getReservoirData - get RssSystemDPReservoirData instance for the given scale. 
	 * @param int mapscale, if <1 the "default" instance is returned; if there is no
	 * instance for the given scale, an attempt to return the instance setup for the
	 * nearest larger-scale is made; if that fails, the instance for the "default" scale
	 * is returned.
	 * @return RssSystemDPReservoirData
	 */
	public static RssSystemDPReservoirData getReservoirData(int mapscale)
	{
		// Any scale below 1, including 0 and negatives, selects the default instance.
		if (mapscale < 1)
			return getReservoirData();

		RssSystemDPReservoirData spd = null;

		//otherwise return data for matching scale or for scale < min(scale)
		int num = _dataList.size();
		// With only the default instance present, no scale search is needed.
		if (num == 1)
			return (RssSystemDPReservoirData) _dataList.get(0);

		// Every entry whose scale is at least the requested one overwrites spd, so the last such
		// entry in list order wins. Example: entries 12000, 60000, default(0) and a request for
		// 20000 return 60000.
		for (int ii = 0; ii < num; ii++)
		{
			RssSystemDPReservoirData dpd = (RssSystemDPReservoirData) _dataList
					.get(ii);
			if (dpd._mapScale >= mapscale)
				spd = dpd;
		}

		// No entry has a scale at or above the request, so fall back to the last entry.
		if (spd == null)
			spd = (RssSystemDPReservoirData) _dataList.get(num - 1);

		if (_debug)
			System.out.println("getReservoirData:asked for data for scale="
					+ mapscale + " returning scale=" + spd._mapScale);
		return spd;
	}

	public void saveProperties()
	{
		// Without a property store there is nowhere to write, so nothing is saved.
		if (_props == null)
			return; //leave default class props unchanged

		_props.addProperties(getProperties());

	}

	/**
	 * getProperties - put the properties of the given instance into the property table
	 * using the given relative scale name.
	 */
	protected void getProperties(Hashtable ht, RssSystemDPData data,
			String relscalename)
	{
		RssSystemDPReservoirData dt = (RssSystemDPReservoirData) data;

		// Colors are written as getRGB integers so that loadProps can read them back with
		// Color.decode.
		_properties.put(PROP_PREFIX + relscalename + ".fillColor", String
				.valueOf(dt.fillColor.getRGB()));
		_properties.put(PROP_PREFIX + relscalename + ".outlineColor", String
				.valueOf(dt.outlineColor.getRGB()));
		_properties.put(PROP_PREFIX + relscalename + ".conFillColor", String
				.valueOf(dt.conFillColor.getRGB()));
		_properties.put(PROP_PREFIX + relscalename + ".conOutlineColor", String
				.valueOf(dt.conOutlineColor.getRGB()));
		_properties.put(PROP_PREFIX + relscalename + ".drawColor", String
				.valueOf(dt.drawColor.getRGB()));
		_properties.put(PROP_PREFIX + relscalename + ".drawName", String
				.valueOf(dt.drawName));
		_properties.put(PROP_PREFIX + relscalename + ".drawRPolygon", String
				.valueOf(dt.drawRPolygon));
		_properties.put(PROP_PREFIX + relscalename + ".minDrawWidth", String
				.valueOf(dt.minDrawWidth));
		_properties.put(PROP_PREFIX + relscalename + ".conWidth", String
				.valueOf(dt.conWidth));

		_properties.put(PROP_PREFIX + relscalename + ".nameFont", RMAUtil
				.getFontString(dt.nameFont));

		_properties.put(PROP_PREFIX + relscalename + ".reachWidth", String
				.valueOf(dt.reachWidth));

	}

	/**
	 * setDefaults - set internal properties of this object to default values
	 * - default values bear no relationship to any real data object
	 */
	public void setDefaults()
	{
		this.fillColor = Color.cyan;
		this.outlineColor = Color.blue;
		this.conFillColor = Color.cyan;
		this.conOutlineColor = Color.blue;
		this.drawColor = Color.blue;
		this.drawName = true;
		this.drawRPolygon = true;
		this.reachWidth = 10;
		this.minDrawWidth = 10;
		this.conWidth = 8;
		this.nameFont = new Font("SansSerif", Font.PLAIN, 10);
	}

	/**
	 * setDefaults - set internal properties to those from the given "default" Object
	 * @param RssSystemDPReservoirData defaultdata
	 */
	public void setDefaults(RssSystemDPReservoirData defaultdata)
	{
		// Copying from itself would change nothing, and null leaves the current values unchanged.
		if (defaultdata == null || defaultdata == this)
			return;

		// Objects are shared by reference, not copied, so the Color and Font instances are the
		// same as those in defaultdata.
		this.fillColor = defaultdata.fillColor;
		this.outlineColor = defaultdata.outlineColor;
		this.conFillColor = defaultdata.conFillColor;
		this.conOutlineColor = defaultdata.conOutlineColor;
		this.drawColor = defaultdata.drawColor;
		this.drawName = defaultdata.drawName;
		this.drawRPolygon = defaultdata.drawRPolygon;
		this.minDrawWidth = defaultdata.minDrawWidth;
		this.conWidth = defaultdata.conWidth;
		this.nameFont = defaultdata.nameFont;
	}

	/**
	 * getPropPrefix - get prefix of property names for the concrete class. 
	 * The prefix is for instance specific.
	 * @return String
	 */
	public String getPropPrefix()
	{
		return PROP_PREFIX;
	}

	/**
	 * createDPData - create a new instance of subclass with the given mapscale 
	 * and install
	 * @param int mapscale
	 * @return RssSystemDPData
	 */
	protected RssSystemDPData createDPData(int mapscale)
	{
		// Each new scale starts from the hard-coded defaults rather than from the default
		// instance.
		RssSystemDPData nn = new RssSystemDPReservoirData(mapscale);
		nn.setDefaults();//start each off at default
		addToList(nn, _dataList);
		return nn;
	}

	/**
	 * getNumberOfScales - get number of scales for which there is data. 
	 * @return int
	 */
	public int getNumberOfScales()
	{
		return _dataList.size();
	}

	/**
	 * getScaleList - get list of RssSystemDPReservoirData objects. 
	 * @return List
	 */
	public List getScaleList()
	{
		// Returns the shared static list itself, so changes made through it affect every caller.
		return _dataList;
	}

	/**
	 * getScaleNames - get list of scale names as strings. 
	 * The first name is "Default", all others are scale values (e.g. 12000, 60000,...).
	 * @return List containing names as strings.
	 */
	public static List getScaleNames()
	{
		int num = _dataList.size();
		List names = new ArrayList(num);
		// Skips the last entry, which is the default; "Default" is then put at index 0, so the
		// names are shifted one place compared with the list order.
		for (int ii = 0; ii < num - 1; ii++)
			names.add(String.valueOf(((RssSystemDPReservoirData) _dataList
					.get(ii))._mapScale));
		names.add(0, "Default");

		return names;
	}

	/**
	 * getScales - return list of defined scales (e.g. { 12000, 60000,...).
	 * The last entry is left 0 (corresponding to "Default") and all others are scales.
	 * @return int[]
	 */
	public static int[] getScales()
	{
		int num = _dataList.size();
		int scales[] = new int[num];
		// The last slot keeps Java's initial 0, which stands for the default scale.
		for (int ii = 0; ii < num - 1; ii++)
			scales[ii] = ((RssSystemDPData) _dataList.get(ii))._mapScale;

		return scales;
	}

}
