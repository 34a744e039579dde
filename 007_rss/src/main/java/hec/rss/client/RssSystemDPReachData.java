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
 * A class to store the reach draw properties for a given scale range.<br><br>
 * 
 * All objects are kept in a static list, one for each map scale.
 * 
 */
public class RssSystemDPReachData extends RssSystemDPData
implements Serializable
{
  /** prefix for the property keys */
  private static final String PROP_PREFIX = "RssSystemDPReachData";
  /**
   * One shared list holds every scale's reach data; the last entry is taken as the default, so
   * lookups and the scale lists all treat index size-1 specially.
   */
  protected static List _dataList = new ArrayList();
  
  public int reachWidth;
  public Color fillColor;
  public Color outlineColor;
  public boolean drawReachName;
  public Font nameFont;
  public boolean drawReachArrow;  // draw the arrows on the reaches?

  static {
    // Builds the default instance when the class loads, so the list is never empty before
    // getReachData() reads its last element.
    new RssSystemDPReachData();
  }
  
  /**
   * create a default one and load the properties
   */
  protected RssSystemDPReachData()
  {
    // load() is expected to call back into loadProps, which adds this object to the shared list.
    load();
  }
  
  /**
   * create one for the given map scale
   */
  protected RssSystemDPReachData(int mapScale)
  {
    _mapScale = mapScale;
  }
  
  /**
   * read the properties into the given object and add it to the list
   *
   * @param a_data -- the object to read into
   * @param a_suffix -- the map scale of object
   */
  protected void loadProps(RssSystemDPData a_data, String a_suffix)
  {
    // The cast throws ClassCastException if a_data is not reach data.
    RssSystemDPReachData data = (RssSystemDPReachData)a_data;
    data.reachWidth = RMAIO.parseInt(
         _props.getProp(PROP_PREFIX+a_suffix+".reachWidth","10"));
    // Color.decode takes the stored integer string from getRGB(); the default decodes the same way
    // as the saved values.
    data.fillColor = Color.decode(
       _props.getProp(PROP_PREFIX+a_suffix+".fillColor","-16776961"));

    data.outlineColor = Color.decode(
      _props.getProp(PROP_PREFIX+a_suffix+".outlineColor","-16776961"));

    data.drawReachName = Boolean.valueOf(
      _props.getProp(PROP_PREFIX+a_suffix+".drawReachName","true")).booleanValue();
      String s = _props.getProp(PROP_PREFIX+a_suffix+".nameFont","SansSerif-0-10");
      // Only null from getProp reaches the hard-coded plain 10-point SansSerif font.
      if (s != null) {
         data.nameFont = Font.decode(s);
      }
      else {
         data.nameFont = new Font("SansSerif",Font.PLAIN,10);
      }
    data.drawReachArrow = Boolean.valueOf(
      _props.getProp(PROP_PREFIX+a_suffix+".drawReachArrow","true")).booleanValue();

     // The contains check keeps a reload from adding the same object twice.
     if (!_dataList.contains(data)) {
       addToList(data,_dataList);
     }
  }
  
  /**
   * set the built-in default values
   */
  public void setDefaults()
  {
    reachWidth = 10;
    fillColor = Color.blue;
    outlineColor = Color.blue;
    drawReachName = true;
    drawReachArrow = true;
    nameFont = new Font("SansSerif",Font.PLAIN,10);
  }

  /**
   * set from another object
   *
   * @param a_data -- the object to copy from
   */
  public void setDefaults(RssSystemDPReachData a_data)
  {
    if (a_data == null) return;
    if (a_data == this) return;
    reachWidth = a_data.reachWidth;
    fillColor = a_data.fillColor;
    outlineColor = a_data.outlineColor;
    drawReachName = a_data.drawReachName;
    drawReachArrow = a_data.drawReachArrow;
    nameFont = a_data.nameFont;
  }
  
  /**
   * get the draw properties for a given map scale.  This is not the same
   * method as getReachDataForScale
   *
   * @param a_mapScale the scale to look for
   * @return the data window to apply
   */
  public static RssSystemDPReachData getReachData(int a_mapScale)
  {
    // Scales below 1 mean "no scale" and get the default entry.
    if (a_mapScale < 1) return getReachData();
    RssSystemDPReachData test = null;
    int size = _dataList.size();
    // With only the default present, every scale maps to it.
    if (size==1) return (RssSystemDPReachData)_dataList.get(0);
    for (int i=0; i<size; ++i) {
      RssSystemDPReachData dt = (RssSystemDPReachData)_dataList.get(i);
      if (_debug) {
        System.out.println("getReachData:checking " + dt._mapScale); 
      }
      // No break, so the last entry at or above the asked scale wins; which one that is depends on
      // the order addToList keeps.
      if (dt._mapScale >= a_mapScale) {
        test = dt;
      }
    }
    if (test == null) {
      // When nothing reaches the asked scale, the default (last) entry is used.
      test = (RssSystemDPReachData)_dataList.get(size-1);
    }
    if (_debug) {
      System.out.println("getReachData:asked for data for scale=" + a_mapScale +
                    " returning scale=" + test._mapScale);
    }
    return test;
  }
  
  /**
   * get the default one
   *
   * @return the default one
   */
  public static RssSystemDPReachData getReachData()
  {
    int num = _dataList.size();
    // Throws if the list is empty; the static initializer is what keeps at least one entry
    // present.
    return (RssSystemDPReachData)_dataList.get(num-1);
  }
  
  /**
   * get the data explicitly for this scale and no other
   *
   * @param a_mapScale for this scale
   * @return the given drawProperties for this mapScale
   *          or null if none exist
   */
  public static RssSystemDPReachData getReachDataForScale(int a_mapScale)
  {
    int num = _dataList.size();
    RssSystemDPReachData test = null;

    if (_debug) {
        System.out.println("getReachDataForScale:looking for props for " + a_mapScale +
                    " have " + num + " objects");
    }
    // Below 1 returns the default, not null, unlike an unmatched scale.
    if (a_mapScale < 1) return getReachData();
    for (int i=0; i<num;++i) {
        RssSystemDPData dt = (RssSystemDPData)_dataList.get(i);
        if (_debug) {
            System.out.println("getReachDataForScale:checking " + dt._mapScale); 
        }
        // Exact match only; no nearest-scale fallback, so callers must handle null.
        if (dt._mapScale == a_mapScale) {
            test = (RssSystemDPReachData)dt;
            return test;
        }
    }
    // didn't find one 
    if (_debug) {
      System.out.println("getReachDataForScale:no data found at scale " + a_mapScale);
    }
    return test;
  }

  /**
   * get the properties to write out
   *
   */
  protected void getProperties(Hashtable a_props, RssSystemDPData a_dpdata,String a_suffix)
  {
    RssSystemDPReachData data = (RssSystemDPReachData)a_dpdata;
    
    // Writes into _properties, not a_props; keys mirror loadProps so a save can be loaded back.
    _properties.put(PROP_PREFIX+a_suffix+".reachWidth", ""+data.reachWidth);
    // getRGB includes alpha, giving a signed int string that Color.decode reads back.
    _properties.put(PROP_PREFIX+a_suffix+".fillColor", "" + data.fillColor.getRGB());
    _properties.put(PROP_PREFIX+a_suffix+".outlineColor", "" + data.outlineColor.getRGB());
    _properties.put(PROP_PREFIX+a_suffix+".drawReachName", ""+data.drawReachName);
    _properties.put(PROP_PREFIX+a_suffix+".nameFont",RMAUtil.getFontString(data.nameFont));
    _properties.put(PROP_PREFIX+a_suffix+".drawReachArrow", ""+data.drawReachArrow);
  }
  
  /**
   * get the properties prefix to write the properties out with
   *
   */
  public String getPropPrefix()
  {
    return PROP_PREFIX;
  }
  
  protected RssSystemDPData createDPData(int a_mapScale)
  {
    // New entries start from the built-in defaults, not from the default entry's current values.
    RssSystemDPData dt = new RssSystemDPReachData(a_mapScale);
    dt.setDefaults();
    addToList(dt, _dataList);
    return dt;
  }
  
  public int getNumberOfScales()
  {
    return _dataList.size();
  }
  
  public List getScaleList()
  {
    // Returns the live shared list; changes made through it affect every lookup.
    return _dataList;
  }

  public static List getScaleNames()
  {
    int size = _dataList.size();
    List list = new ArrayList(size);
    // Stops before the last entry, which is listed as "Default" at the front instead.
    for (int i=0; i<size-1;++i) {
       list.add(String.valueOf(
           ((RssSystemDPReachData)_dataList.get(i))._mapScale));
    }
    // Inserting at 0 makes the names run Default, then each non-default scale in list order.
    list.add(0,"Default");
    return list;
  }

  public static int[] getScales()
  {
    int size = _dataList.size();
    int[] arrayOut = new int[size];

    // The last slot is left 0 and stands for the default entry; array order matches the list, not
    // getScaleNames.
    for (int i=0; i<size-1;++i) {
       arrayOut[i] = ((RssSystemDPData)_dataList.get(i))._mapScale;
    }
    return arrayOut;
  }

}
// end RssSystemDPReachData
