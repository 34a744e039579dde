package hec.rss.client;

import hec.data.ParamDouble;

import java.io.Serializable;

/**
*  Each instance of this class corresponds to a row in the PulseRoutingOptions dialog.
*  These objects are stored in and returned by the dialog as a Vector.
*/
public class PulseRoutingOptionsRecord implements Serializable, Cloneable
{
  public 
  PulseRoutingOptionsRecord()
  {
  }

  //Each PulseRoutingsOptionsRecord has the following fields:
  public String reservoirName = "";
  public String releaseOutletName = "";
  public boolean useDefault = true;
  /**
   * A new record uses the default flow and holds an empty ParamDouble.
   */
  public ParamDouble pulseFlow_pd = new ParamDouble();

  /**
   * Overrides the method clone to create a copy of an object by giving the
   * attributes the same values are the ones from the original object.
   *
   * @return Object with the same value.
   * @see Cloneable
   */
  @Override
  public synchronized Object clone()
  {
    try
    {
      // The strings are shared with the original, which is harmless since strings are immutable.
      PulseRoutingOptionsRecord aCopy = (PulseRoutingOptionsRecord) super.clone();
      // The ParamDouble is cloned so that editing one record's flow does not change the other.
      aCopy.pulseFlow_pd = (ParamDouble)pulseFlow_pd.clone();  // deep copy of the pulse flow
      
    return aCopy;
    }
    catch(CloneNotSupportedException my_e)
    {
      // This cannot happen, since the class implements Cloneable.
      return null;
    }
  }
}
