/*
 * Holds per-map-scale display settings for junctions in one static list shared by all instances;
 * the last entry acts as the default. Loading the class runs the static block, whose instance
 * constructor calls load. loadProps fills an entry from properties keyed by prefix, entry number
 * and field name, and appends the entry if it is absent. getProperties writes the same keys back.
 * Lookups return an exact scale, the last entry reaching a requested scale, or the default, and
 * createDPData appends a new entry set to fixed defaults.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rma.util.RMAIO;
import rma.util.RMAUtil;

public class RssSystemDPJunctionData
  extends RssSystemDPData
  implements Serializable
{
  private static final String PROP_PREFIX = "RssSystemDPJunctionData";
  /**
   * Shared by every instance and by the static lookups; the last entry is the default, which is
   * why getScaleNames labels the list as it does.
   */
  protected static List _dataList = new ArrayList();
  public Color fillColor;
  public Color outlineColor;
  public boolean drawName;
  public Font nameFont;
  public int junctionWidth;

  public static RssSystemDPJunctionData getJunctionData()
  {
    int n = _dataList.size();
    // Returns the last entry, the default; on an empty list, get(-1) throws
    // IndexOutOfBoundsException.
    return (RssSystemDPJunctionData) _dataList.get(n-1);
  }
  /**
   *
   * @param scale int
   * @return RssSystemDPJunctionData
   */
  public static RssSystemDPJunctionData getJunctionDataForScale(int scale)
  {
    // Scales below 1 mean the default entry; otherwise only an exact _mapScale match is returned,
    // and null if there is none.
    if (scale < 1)
      return getJunctionData();
    int n = _dataList.size();
    for (int i = 0; i < n; i++)
    {
      RssSystemDPData data = (RssSystemDPData) _dataList.get(i);
      if (data._mapScale == scale)
        return (RssSystemDPJunctionData)data;
    }
    return null; // requested datapoint doesn't exist
  }
  /**
   * return RssSystemDPJunctionData for the passed in scale. If no scaled
   * data, return the default scale.
   */
  public static RssSystemDPJunctionData getJunctionData(int scale)
  {
    if (scale < 1)
      return getJunctionData();
    RssSystemDPJunctionData data = null;
    int n = _dataList.size();
    if (n == 1)
      return (RssSystemDPJunctionData)_dataList.get(0);    
    // The loop does not stop at the first match, so the result is the last entry in list order
    // whose _mapScale is at least scale. With entries 100 then 500 and a request for 300, 500 is
    // kept unless a later entry also reaches 300.
    for (int i = 0; i < n; i++)
    {
      RssSystemDPJunctionData d = (RssSystemDPJunctionData) _dataList.get(i);
      if (d._mapScale >= scale)
        data = d;
    }
    // No entry reached the requested scale, so the default entry is used.
    if (data == null) data = (RssSystemDPJunctionData) _dataList.get(n-1);
    if (_debug) System.out.println("getJunctionData:asked for data for scale="
      + scale + " returning scale=" + data._mapScale);
    return data;
  }

  /**
   * Only called once when the class is initialized.
   */
  static {
    new RssSystemDPJunctionData();
  }

  /**
   * Load any scaled data
   *
   */
  protected RssSystemDPJunctionData()
  {
    load();
  }

  protected RssSystemDPJunctionData(int scale)
  {
    _mapScale = scale;
  }
  protected void loadProps(RssSystemDPData dp, String num)
  {
    RssSystemDPJunctionData d = (RssSystemDPJunctionData) dp;
    // Colours are stored as the decimal text of getRGB, e.g. "-65536" for Color.red. Color.decode
    // reads this back keeping only the low 24 bits, so a restored colour is always opaque.
    d.fillColor = Color.decode(_props.getProp(PROP_PREFIX + num + ".fillColor",
      Color.red.getRGB() + ""));
    d.outlineColor = Color.decode(_props.getProp(PROP_PREFIX + num + ".outlineColor",
      Color.blue.getRGB() + ""));
    d.drawName = Boolean.valueOf(_props.getProp(PROP_PREFIX + num + ".drawName",
      "true")).booleanValue();
    String fs = PROP_PREFIX + num + ".nameFont";
    fs = _props.getProp(fs, "SansSerif-0-10");
    if (fs != null)
      d.nameFont = Font.decode(fs);
    else
      d.nameFont = new Font("SansSerif", Font.PLAIN, 10);
    d.junctionWidth = RMAIO.parseInt(_props.getProp(PROP_PREFIX + num +
      ".junctionWidth",
      "12"));

    // Prevents duplicate entries when the same instance is loaded again.
    if (!_dataList.contains(dp))
      _dataList.add(d);

  }

  public void setDefaults()
  {
    // set defaults for junction data
    junctionWidth = 12;
    fillColor = Color.red;
    outlineColor = Color.blue;
    drawName = true;
    nameFont = new Font("SansSerif", Font.PLAIN, 10);
  }

  public void setDefaults(RssSystemDPJunctionData defs)
  {
    // A null or self argument is ignored; otherwise the fields are copied by reference, and Color
    // and Font objects are immutable.
    if (defs == null || defs == this)
      return;
    junctionWidth = defs.junctionWidth;
    fillColor = defs.fillColor;
    outlineColor = defs.outlineColor;
    drawName = defs.drawName;
    nameFont = defs.nameFont;
  }
  protected void getProperties(Hashtable p, RssSystemDPData dp, String num)
  {
    RssSystemDPJunctionData d = (RssSystemDPJunctionData) dp;
    // These keys match those read in loadProps, so a map written here loads back into the same
    // numbered entry.
    p.put(PROP_PREFIX + num + ".fillColor", "" + d.fillColor.getRGB());
    p.put(PROP_PREFIX + num + ".outlineColor", "" + d.outlineColor.getRGB());
    p.put(PROP_PREFIX + num + ".drawName", "" + d.drawName);
    p.put(PROP_PREFIX + num + ".nameFont", RMAUtil.getFontString(d.nameFont));
    p.put(PROP_PREFIX + num + ".junctionWidth", "" + d.junctionWidth);
  }

  public String getPropPrefix()
  {
    return PROP_PREFIX;
  }
  public RssSystemDPData createDPData(int scale)
  {
    // A new entry gets the fixed defaults, not the current default entry's values.
    RssSystemDPData dpd = new RssSystemDPJunctionData(scale);
    dpd.setDefaults();
    addToList(dpd, _dataList);
    return dpd;
  }

  public int getNumberOfScales()
  {
    return _dataList.size();
  }

  public List getScaleList()
  {
    // Returns the live static list itself, so a caller's changes affect every lookup.
    return _dataList;
  }
  public static List getScaleNames()
  {
    int nScales = _dataList.size();
    List l = new ArrayList(nScales);
    // Stops before the last entry, the default, then puts "Default" first: entries 100, 500 and
    // the default give Default, 100, 500.
    for (int i = 0; i < nScales-1; i++)
      l.add(String.valueOf(((RssSystemDPJunctionData)_dataList.get(i))._mapScale));
    l.add(0, "Default");
    return l;
  }
  public static int[] getScales()
  {
    int nScales = _dataList.size();
    int scales[] = new int[nScales];
    // There is one slot per entry, but the last slot, the default's, stays 0: entries 100, 500 and
    // the default give 100, 500, 0.
    for (int i = 0; i < nScales-1; i++)
      scales[i] = ((RssSystemDPData)_dataList.get(i))._mapScale;
    return scales;
  }
}
