package hec.rss.client;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import rma.util.RMAIO;

/**
 * <p>Title: RssSystemDPData</p>
 *
 * <p>Description: Base class for rss system draw property data.</p>
 */
public abstract class RssSystemDPData implements Serializable, Comparable
{
    /**
     * Cleared and refilled on every getProperties call, so callers holding the returned table see
     * it change on the next call.
     */
    protected Hashtable _properties = new Hashtable();
    protected int _mapScale = -1;
    /**
     * Shared by all subclasses; stays null when loading failed, and load and loadProps then do
     * nothing.
     */
    static HecRssDrawProperties _props = null;
    protected static boolean _debug = false; //enabled with -Dhec.rss.drawPropDebug=true

    protected RssSystemDPData()
    {
        // Reassigns the shared static flag each time any instance is built.
        _debug = Boolean.getBoolean("hec.rss.drawPropDebug");
        initProps();
    }

    /**
     * Loads the shared property file once; if it throws, _props stays null and this instance gets
     * setDefaults instead.
     */
    private void initProps()
    {
        if (_props == null)
        {
            try
            {
                _props = new HecRssDrawProperties();
                _props.loadProperties();
            }
            catch (Exception ee)
            {
                System.out.println("RssSystemDPData.load: exception " + ee);
                _props = null;
                setDefaults();
                return;
            }
        }

    }

    /**
     * Builds one object per saved scale and then fills this default object. The default must come
     * last in the scale list after sorting.
     */
    protected void load()
    {
        if (_props == null)
            return;

        String prefix = getPropPrefix();

        //number of dp data classes
        int numberDPClasses = RMAIO.parseInt(_props.getProp(prefix + ".numberOfScales", "0"));

        RssSystemDPData data;
        String suffix;

        // Scale indexes run 0 to numberOfScales-1 with no gaps; a missing scaleName entry is
        // skipped, not fatal.
        for (int iscale = 0; iscale < numberDPClasses; ++iscale)
        {
            suffix = _props.getProp(prefix + ".scaleName" + iscale);

            if (suffix == null)
            {
                //this shouldn't happen
                System.out.println("load:no property found for " + prefix + ".scaleName" + iscale);
                continue;
            }
            // The scale name is the map scale number itself, for example "24000", and the same
            // text becomes the lookup suffix ".24000".
            data = createDPData(RMAIO.parseInt(suffix));
            loadProps(data, "." + suffix);
        }

        //get properties for the default object
        loadProps(this, "");

        //sort scales in descending order; the default object (scale < 1) goes last.
        Collections.sort(getScaleList());

        if (_debug)
        {
            for (int ii = 0; ii < getScaleList().size(); ++ii)
            {
                data = (RssSystemDPData) getScaleList().get(ii);
                System.out.println("load:"+data.getClass().getName()+" " + ii + " scale=" +data._mapScale);
            }
        }

    }

     /**
      * Writes the scale list back in the same key layout load reads. The last list entry is the
      * default and is written without a suffix.
      */
     public Hashtable getProperties()
     {
         _properties.clear();
         String prefix = getPropPrefix();
         int nclasses = getNumberOfScales();
         List scaleList = getScaleList();

         //number of draw property classes for this type (reservoir,junction,etc)
         _properties.put (prefix+".numberOfScales", String.valueOf(nclasses-1));

         //loop around dp classes, get the non-default properties
        RssSystemDPData data;
        String ss;
        String suffix;
         for (int iscale=0; iscale < nclasses-1; ++iscale)
         {
             data = (RssSystemDPData) scaleList.get(iscale);
             suffix = String.valueOf(data._mapScale);
             ss=prefix+".scaleName"+iscale;
             _properties.put(ss, suffix);
             //get the non-default properties
             getProperties(_properties,data,"."+suffix);
         }

         //get properties for the default object
         getProperties(_properties, this,"");

         return _properties;

    }


    protected abstract void getProperties(Hashtable _properties, RssSystemDPData data, String suffix);
    public abstract int getNumberOfScales();
    public abstract List getScaleList();
    protected abstract void loadProps(RssSystemDPData data, String lookupKey);
    public abstract void setDefaults();
    public abstract String getPropPrefix();
    protected abstract RssSystemDPData createDPData(int mapScale);

    /**
     * Create a new dp data instance for each dp class.
     *
     * @param mapScale int
     */
    public static void newDPData(int mapScale)
    {
        RssSystemDPReservoirData.getReservoirData().createDPData(mapScale);
        RssSystemDPJunctionData.getJunctionData().createDPData(mapScale);
        RssSystemDPReachData.getReachData().createDPData(mapScale);
        RssSystemDPDiversionData.getDiversionData().createDPData(mapScale);

    }

    /**
     * Insert an rss system draw properties object into its proper postition in
     * list. The list is arranged in decreasing order by scale.
     * mapscale below 1 is special. Put that at end of list.
     *
     *@param data RssSystemDPData
     * @param list List
     */
    protected void addToList(RssSystemDPData data, List list)
    {
        // Keeps the list in descending scale order with the default object (scale below 1) as the
        // final element.
        if (data == null || list == null)
            return;
        int mapScale=data._mapScale;
        if (mapScale < 1)
        {
            list.add(data);
            return;
        }
        // The search stops one before the end so a new scale never lands after the default. With
        // the list [5000, default] and scale 2000, the loop checks only 5000 and then inserts at
        // index 1.
        int n = list.size() - 1;
        if (n < 0) n = 0;
        for (int ii = 0; ii < n; ++ii)
        {
            if ( ( (RssSystemDPData) list.get(ii))._mapScale < mapScale)
            {
                list.add(ii, data);
                return;
            }
        }
        //append to end of list. This is just before the default object, which is at end
        list.add(n, data);
    }

   @Override
   public int compareTo(Object o)
   {
      RssSystemDPData data = (RssSystemDPData)o;
      // Any object with scale below 1 sorts last. Otherwise larger scales come first: 5000 vs 2000
      // gives a negative result, so 5000 precedes 2000.
      if (data._mapScale < 1) return -1;
      if (_mapScale < 1) return 1;
      return data._mapScale - _mapScale;
   }

   /**
    * Delete from the scale lists the scale specified
    * @param map_scale int
    */
   public static void deleteDPProperties(int map_scale)
   {
       removeFromList(RssSystemDPReservoirData.getReservoirData().getScaleList(),map_scale);
       removeFromList(RssSystemDPJunctionData.getJunctionData().getScaleList(),map_scale);
       removeFromList(RssSystemDPReachData.getReachData().getScaleList(),map_scale);
       removeFromList(RssSystemDPDiversionData.getDiversionData().getScaleList(),map_scale);
   }

   /**
    * Remove item from list whose mapscale is equal to that specified
    * @param list List
    * @param map_scale int
    */
   private static void removeFromList(List list, int map_scale)
   {
       // Scales below 1 are never removed, which protects the default entry.
       if (list == null || map_scale < 1) return;
       RssSystemDPData data;
       for (int ii=0; ii<list.size(); ++ii)
       {
           data = (RssSystemDPData)list.get(ii);
           if (data._mapScale == map_scale)
           {
               list.remove(data);
               break;
           }
       }
   }

   /**
    * resets system to original state.
    */
   public static void reset()
   {
       RssSystemDPReservoirData.getReservoirData().getScaleList().clear();
       RssSystemDPJunctionData.getJunctionData().getScaleList().clear();
       RssSystemDPReachData.getReachData().getScaleList().clear();
       RssSystemDPDiversionData.getDiversionData().getScaleList().clear();
       // Clearing _props before the constructors below forces the property file to be read again;
       // the new instances then reload and append their defaults.
       _props = null;

       new RssSystemDPReservoirData();
       new RssSystemDPJunctionData();
       new RssSystemDPReachData();
       new RssSystemDPDiversionData();

   }

}
