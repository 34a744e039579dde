/*
 * Holds the diversion draw properties, one object per map scale plus one default object, in a
 * static list shared by every instance. The static initializer builds the default object; through
 * the base class this loads the property store, creates an object for each stored scale with
 * createDPData, fills every object with loadProps, and sorts the list so scales run in decreasing
 * order with the default last. Lookups rely on that order. getProperties writes the fields back as
 * string properties under the same keys that loadProps reads.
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

public class RssSystemDPDiversionData extends RssSystemDPData implements Serializable
{
   /**
    * Key root: the default object uses keys such as RssSystemDPDiversionData.fillColor, and a
    * scale object for 24000 uses RssSystemDPDiversionData.24000.fillColor.
    */
   private static final String PROP_PREFIX = "RssSystemDPDiversionData";
    /**
     * Ordered by decreasing scale with the default object last; getDiversionData and getScaleNames
     * depend on the default being the final entry.
     */
    protected static List _dataList = new ArrayList();

    //properties:
    public Color fillColor;
    public Color outlineColor;
    public Color conColor;
    public Color disConColor;
    public boolean drawName;
   public Font nameFont;
   public int diversionWidth;

   static
   {
       //create default
       new RssSystemDPDiversionData();
   }

   /**
    * Default object: its _mapScale stays at the base value -1, and load reads the stored scales
    * and properties.
    */
   protected RssSystemDPDiversionData()
   {
       load();
   }

   /**
    * Scale objects skip load; createDPData gives them default values and inserts them into the
    * list.
    */
   protected RssSystemDPDiversionData(int map_scale)
   {
       _mapScale=map_scale;
   }

    /**
     * lookupKey is "" for the default object or "." plus the scale, matching the suffix that
     * getProperties writes.
     */
    @Override
    protected void loadProps(RssSystemDPData data, String lookupKey)
    {
        RssSystemDPDiversionData RspdData = (RssSystemDPDiversionData)data;
        if (_props == null)
            return;

       RspdData.fillColor = Color.decode(_props.getProp(PROP_PREFIX + lookupKey + ".fillColor", "-16777216"));
       RspdData.outlineColor = Color.decode(_props.getProp(PROP_PREFIX + lookupKey + ".outlineColor", "-16777216"));
       RspdData.conColor = Color.decode(_props.getProp(PROP_PREFIX + lookupKey + ".conColor", "-16776961"));
       RspdData.disConColor = Color.decode(_props.getProp(PROP_PREFIX + lookupKey + ".disConColor", "-16777216"));
       RspdData.drawName = Boolean.valueOf(_props.getProp(PROP_PREFIX + lookupKey + ".drawName", "true"));

       String str = _props.getProp(PROP_PREFIX + lookupKey + ".nameFont", "SansSerif-0-10");
            if (str != null)
            RspdData.nameFont = Font.decode(str);
        else
            RspdData.nameFont = new Font("SansSerif", Font.PLAIN, 10);
       RspdData.diversionWidth = RMAIO.parseInt( _props.getProp(PROP_PREFIX + lookupKey + ".diversionWidth", "6"));

       //add to list if not already added.
       if (!_dataList.contains(RspdData))
           _dataList.add(RspdData);

    }


    /**
     * Fixed values used for new scale objects in createDPData and by the base class when the
     * property store cannot be loaded.
     */
    @Override
    public void setDefaults()
    {
            diversionWidth=6;
            fillColor = Color.black;
            outlineColor = Color.black;
            conColor  = Color.blue;
            disConColor = Color.black;
            drawName  = true;
            nameFont = new Font("SansSerif", Font.PLAIN, 10);
    }

    /**
     * Copies every field from another object; null and the object itself are ignored, and the
     * Color and Font references are shared, not duplicated.
     */
    public void setDefaults(RssSystemDPDiversionData spdData)
    {
        if (spdData == null || spdData == this)
            return;

       diversionWidth = spdData.diversionWidth;
       fillColor = spdData.fillColor;
       outlineColor = spdData.outlineColor;
       conColor = spdData.conColor;
      disConColor = spdData.disConColor;
      drawName  = spdData.drawName;
      nameFont = spdData.nameFont;
     }

    /**
     * Returns the last list entry, which is the default once load has sorted the list.
     */
    public static RssSystemDPDiversionData getDiversionData()
    {
       int n = _dataList.size();
       return (RssSystemDPDiversionData)_dataList.get(n-1);
    }

    /**
      * get rss system draw properties for the scale specified
      * or null if none exists for this scale.
      *
      * @param map_scale int
      * @return RssSystemDPDiversionData
    */
    public static RssSystemDPDiversionData getDiversionDataForScale(int map_scale)
    {
      if (map_scale < 1)
          return getDiversionData();
      RssSystemDPData data;
      int nsize = _dataList.size();
      for (int ii=0; ii<nsize; ++ii)
      {
          data = (RssSystemDPData)_dataList.get(ii);
          if (data._mapScale == map_scale)
              return (RssSystemDPDiversionData)data;
      }
      return null;
   }


    /**
     * Scans the whole descending list and keeps the last entry whose scale is at least map_scale,
     * which is the smallest such scale: with [50000, 24000, 10000, default] a request for 20000
     * returns 24000, and a request for 60000 matches nothing and falls back to the default.
     */
    public static RssSystemDPDiversionData getDiversionData(int map_scale)
    {
        if (map_scale < 1)
            return getDiversionData();

        //get the draw properties with the next highest or equal _mapScale.
        RssSystemDPDiversionData data;
        RssSystemDPDiversionData spData = null;
        int nsize = _dataList.size();
           if (nsize == 1) return (RssSystemDPDiversionData)_dataList.get(0);

        for (int ii = 0; ii < nsize; ++ii)
        {
               data = (RssSystemDPDiversionData) _dataList.get(ii);
               if (data._mapScale >= map_scale)
                   spData = data;
        }

        if (spData == null)
            spData = (RssSystemDPDiversionData)_dataList.get(nsize-1); //use default

        if (_debug) System.out.println("getDiversionData:asked for data for scale="+map_scale+" returning scale="+spData._mapScale);
        return spData;
    }

    /**
     * Writes into the inherited _properties table, which is the same table the base getProperties
     * passes in; colors are stored as getRGB integers that Color.decode reads back in loadProps.
     */
    @Override
    protected void getProperties(Hashtable properties, RssSystemDPData data, String suffix)
    {
        RssSystemDPDiversionData cdData = (RssSystemDPDiversionData) data;
        _properties.put(PROP_PREFIX + suffix + ".fillColor",    "" + cdData.fillColor.getRGB());
        _properties.put(PROP_PREFIX + suffix + ".outlineColor", "" + cdData.outlineColor.getRGB());
        _properties.put(PROP_PREFIX + suffix + ".conColor", "" + cdData.conColor.getRGB());
        _properties.put(PROP_PREFIX + suffix + ".disConColor",  "" + cdData.disConColor.getRGB());
        _properties.put(PROP_PREFIX + suffix + ".drawName",    "" + cdData.drawName);
        _properties.put(PROP_PREFIX + suffix + ".nameFont",     RMAUtil.getFontString(cdData.nameFont));
        _properties.put(PROP_PREFIX + suffix + ".diversionWidth", "" +cdData.diversionWidth);
    }

    @Override
    public String getPropPrefix()
    {
        return PROP_PREFIX;
    }

    /**
     * Inserts the new object by decreasing scale ahead of the default entry.
     */
    @Override
    protected RssSystemDPData createDPData(int mapScale)
    {
        RssSystemDPData data = new RssSystemDPDiversionData(mapScale);
        data.setDefaults();
        addToList(data,_dataList);
        return data;
    }

    @Override
    public int getNumberOfScales()
    {
        return _dataList.size();
    }

    @Override
    public List getScaleList()
    {
        return _dataList;
    }

    /**
     * With the list [50000, 24000, default] this returns ["Default", "50000", "24000"].
     */
    public static List getScaleNames()
    {
        int nn = _dataList.size();
        List scaleNames = new ArrayList(nn);
        //don't incl. last, which is default.  It's added below
        for (int ii=0; ii<nn-1; ++ii)
            scaleNames.add(String.valueOf(((RssSystemDPDiversionData)_dataList.get(ii))._mapScale));

        scaleNames.add(0, "Default");
        return scaleNames;
    }
    /**
     * The last slot, at the default's position, is left at 0: [50000, 24000, default] gives
     * {50000, 24000, 0}.
     */
    public static int[] getScales()
    {
        int nn = _dataList.size();
        int[] scaleNames = new int[nn];
        for (int ii=0; ii<nn-1; ++ii)
            scaleNames[ii] = ((RssSystemDPData)_dataList.get(ii))._mapScale;
        return scaleNames;
    }

}
