/*
 * Static helpers shared by the grid loader. They convert latitude and longitude to an HRAP grid
 * point, parse date text against fallback formats and turn a Date into an HecTime at hour
 * resolution. The last helper sets a default range table on a GridInfo.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	
    public static final float HRAP_GRID_SIZE = 4000.0f;           // all grid sizes specified in meters 
    public static final int PER_CUM = 1;
    public static final String DEFAULT_GRID_UNITS = "mm";
	
    /**
     * The inputs are converted to radians with rad_deg after longitude is shifted by 180 minus
     * ORIENT. The projection then computes TI = XMESH*cos(lat)/(1+sin(lat)), takes X = TI*sin(lon)
     * and Y = TI*cos(lon), and adds the offsets 401 and 1601. For longitude -75, the shifted angle
     * is 0, so X is exactly 401.
     */
    public static GridPoint LatLongToHrap(float latitude, float longitude)
    {
    	double rad_deg = 0.017453292;
    	float R = 6371.2f;
    	float SLAT = 60.0f;
    	float MESHL = 4.7625f;
    	double XMESH = R * (1.0 + Math.sin( SLAT * rad_deg ) ) / MESHL;
    	float ORIENT = 105.0f;
    	 
    	GridPoint result = new GridPoint();
    	double lat = latitude * rad_deg;
    	double lon = (longitude + 180.0 - ORIENT) * rad_deg;
    	double TI = XMESH * Math.cos( lat ) / (1.0 + Math.sin( lat ));
    	double HRAPX = TI * Math.sin( lon );
    	double HRAPY = TI * Math.cos( lon );
    	 
    	result.setX(HRAPX +  401.0);
    	result.setY(HRAPY + 1601.0);
    	return result;
    }
    
    public static Date parseTimeString(String dateFormat, String str)
    {
    	String [] formats = new String[]{dateFormat};
    	return parseTimeString(formats, str);
    }
    
    /**
     * Formats are tried in order and the first successful parse is returned. A null string, or one
     * that no format parses, gives null. DateFormat.parse can succeed on only a leading part of
     * the text, so put more specific formats first.
     */
    public static Date parseTimeString(String[] dateFormats, String str)
    {
    	Date date = null;
    	if(str == null)
    		return null;

    	for(String formatter: dateFormats)
    	{
    		SimpleDateFormat dt = new SimpleDateFormat(formatter);
    		try
    		{
    			return dt.parse(str);
    		}
    		catch(ParseException e)
    		{
    			continue;
    		}
    	}
   		return date;
    }
    
    
    /**
     * Minutes are dropped: "00" in the pattern is literal text, so 14:37 becomes "1400". Both
     * formats use the default time zone.
     */
    public static HecTime javaDateToHecTime(Date dt)
    {
    	if(dt == null)
    		return null;
    	SimpleDateFormat ddf = new SimpleDateFormat("MM/dd/yyyy");
    	String date = ddf.format(dt);
    	SimpleDateFormat tdf = new SimpleDateFormat("HH00");
    	String time = tdf.format(dt);
    	return new HecTime(date, time);
    }

    public static void setDefaultGridInfoRange(GridInfo info)
    {
        // The 13 range bounds start at -Float.MAX_VALUE so that every value falls in some range.
        float [] rangeValues = new float[] {-Float.MAX_VALUE,
                0.0f, 1.0E-7f, 5.0f, 10.0f, 20.0f, 50.0f, 100.0f, 200.0f, 500.0f, 1000.0f, 2000.0f, 5000.0f};
        // The range counts are passed as a new array of zeros with the same length as the bounds.
        info.setRangeInfo(rangeValues.length, rangeValues, new int[rangeValues.length]); 
    }
}
