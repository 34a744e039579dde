/*
 * Passes the tsData vector straight to TimeSeriesDataSources. The time zone must be worked out
 * from the containers before the super call, which is why timeZoneOf is static.
 */
package hec.dataui.tx;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.TimeZone;
import java.util.Vector;

/**
 * The time series of a graphical or tabular edit: each container read becomes a data source whose
 * revised values go to the editor listeners. Quality flags are not edited.
 */
public class TsDataEditor extends TimeSeriesDataSources
{
  public TsDataEditor(HecTime start, HecTime end, Vector tsData)
  {
    super(start, end, timeZoneOf(tsData), tsData);
  }

  /**
   * @return true when the quality flags are shown and edited with the values
   */
  public boolean hasQuality()
  {
    return false;
  }

  /**
   * The time zone of the first container that names one.
   */
  private static TimeZone timeZoneOf(Vector tsData)
  {
    if (tsData != null) {
      for (Object obj : tsData) {
        // Containers without a zone ID are skipped, and if none names one, the JVM default is
        // used. An unrecognised ID gives GMT, as TimeZone.getTimeZone does.
        if (obj instanceof TimeSeriesContainer && ((TimeSeriesContainer)obj).timeZoneID != null) {
          return TimeZone.getTimeZone(((TimeSeriesContainer)obj).timeZoneID);
        }
      }
    }
    return TimeZone.getDefault();
  }
}
