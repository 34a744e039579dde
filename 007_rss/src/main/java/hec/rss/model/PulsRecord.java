/*
 * One storage, outflow and elevation row of a Puls routing table, with all three values starting
 * at negative infinity.
 */
package hec.rss.model;

import java.io.Serializable;

/**
 * Pulschannel nodes.
 */
public class PulsRecord implements Serializable, Cloneable
{
  public PulsRecord()
  {
    stor = Double.NEGATIVE_INFINITY;
    outflow = Double.NEGATIVE_INFINITY;
    elev = Double.NEGATIVE_INFINITY;
  }
  
  public PulsRecord(double s, double o, double e)
  {
    stor = s;
    outflow = o;
    elev = e;
  }

  @Override
  public synchronized Object clone()
  {
    // Do a shallow copy
    try
    {
      // A shallow copy is enough, because every field is a primitive double.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      //This should never happen
    }
    return null;
  }


  public double stor = Double.NEGATIVE_INFINITY;
  public double outflow = Double.NEGATIVE_INFINITY;
  public double elev = Double.NEGATIVE_INFINITY;
}
