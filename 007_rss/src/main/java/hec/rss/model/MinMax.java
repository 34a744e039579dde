package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.SeasonalValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 * Controller rule that moves water based on min and max values.
 **/
public class MinMax extends Rule
{
    static final long serialVersionUID = 3532762503818575103L;

   double _minReqdFlow = 0.0;  // minimum reqd flow release from reservoir
   double _minDesiredFlow = 0.0;  // minimum desired flow
   double _maxFlow = Double.MAX_VALUE;  // maximum flow for conveyance
   SeasonalValue _minValues = new SeasonalValue();  // seasonally varying minimum flows
   SeasonalValue _maxValues = new SeasonalValue();  // seasonally varying maximum flows

/**
 * Construct an empty rule
 */
   public MinMax()
   {
      super();
   }

/**
 * Construct a MinMax rule for the given controller.
 */
   public MinMax( Controller c)
   {
      super( c);
   }
/**
 * Get the minimum seasonal varying values for the rule
 */
  public String getMinValues()
  {
      return _minValues==null? null : _minValues.toString();
  }
/**
 * Get the maximum seasonal varying values for the rule
 */
  public String getMaxValues()
  {
      return _maxValues==null? null : _maxValues.toString();
  }

/**
 * Get the value for the controller rule at a given time
 * @param param -- not used by this method.
 * @param time -- the current model time
 * @param value -- an input value that is limited to the current min and max values.
 * @return the actual value based on this rule.
 */
   public double getValue( AdjustableParameter param, RunTimeStep time, double value)
   {
       // Scalar fields are fallbacks only; a non-null seasonal value overrides them, and both
       // seasonal fields start non-null.
       double curMin = _minReqdFlow;
       double curMax = _maxFlow;

       if( _minValues != null)
           curMin = _minValues.interpolateValue( time);
       if( _maxValues != null)
           curMax = _maxValues.interpolateValue( time);

       // Min is checked first, so when the seasonal min exceeds the max the result is the min, not
       // the max.
       if( value < curMin)
           value = curMin;
       else if( value > curMax)
           value = curMax;

       // Scaling is applied after clamping, so a scaled result can fall outside the min/max range.
       return useDemandScale()? getDemandScale()*value : value;
   }

	public boolean writeData(BufferedWriter bw)
	{
       RMAIO.fout(bw, "Controller Rule=MinMax");
       RMAIO.fout(bw, "Controller MinMax Name="+getName());

       // Written as three comma-separated tokens that readData splits back into type, name and
       // parameter.
       String tsPointer = tsLocationType + ", " + tsLocationName + ", " + tsLocationParam;
       RMAIO.fout(bw, "Controller MinMax TS=" + tsPointer);

       RMAIO.fout(bw, "Controller MinMax MinReqdFlow="+_minReqdFlow);
       RMAIO.fout(bw, "Controller MinMax MinDesiredFlow="+_minDesiredFlow);
       RMAIO.fout(bw, "Controller MinMax MaxFlow="+_maxFlow);
       // A null seasonal value writes no line, and readData then leaves the existing seasonal
       // value in place.
       if( _minValues != null)
          RMAIO.fout(bw, "Controller MinMax MinValues="+_minValues.toString());
       if( _maxValues != null)
          RMAIO.fout(bw, "Controller MinMax MaxValues="+_maxValues.toString());
       // The End line stops readData; the blank line after it separates this rule from the next
       // block.
       RMAIO.fout(bw, "Controller MinMax End");
       RMAIO.fout(bw, "");
       return true;
    } // end write

	public boolean readData(BufferedReader br)
	{
      String buf;
      try {
         // Reads only this rule's block: the End line or any line without the "Controller MinMax"
         // tag stops the loop, and that line is consumed.
         for( buf = br.readLine(); buf != null; buf = br.readLine()) {
            if( buf.length() == 0)
               continue;

            if( buf.indexOf( "Controller MinMax") >= 0) {
               String bufType = RMAIO.getType(buf, "=");
               String bufValue = RMAIO.getParam(buf,"=");

               if( bufType.compareTo( "Controller MinMax Name") == 0)
                  this.setName( bufValue);
               else if( bufType.compareTo( "Controller MinMax TS") == 0) {
                  // If fewer than three tokens are present, the remaining location fields keep
                  // their earlier values.
                  rmaTokenizer tst = new rmaTokenizer( bufValue,",");
                  try {
                     tsLocationType = tst.nextToken();
                     tsLocationName = tst.nextToken();
                     tsLocationParam = tst.nextToken();
                  } catch( NoSuchElementException e) {
                  }
               } else if( bufType.compareTo( "Controller MinMax MinReqdFlow") == 0)
                  _minReqdFlow = RMAIO.parseDouble( bufValue);
               else if( bufType.compareTo( "Controller MinMax MinDesiredFlow") == 0)
                  _minDesiredFlow = RMAIO.parseDouble( bufValue);
               else if( bufType.compareTo( "Controller MinMax MaxFlow") == 0)
                  _maxFlow = RMAIO.parseDouble( bufValue);
               else if( bufType.compareTo( "Controller MinMax MinValues") == 0) {
                  // A fresh object replaces any earlier values, so a MinValues line sets them
                  // rather than adding to them.
                  _minValues = new SeasonalValue();
                  _minValues.parseString( bufValue);
               } else if( bufType.compareTo( "Controller MinMax MaxValues") == 0) {
                  _maxValues = new SeasonalValue();
                  _maxValues.parseString( bufValue);
               } else if( bufType.compareTo( "Controller MinMax End") == 0) {
                   break;
               }
            }  else
               break;
         } // end for
      } catch( IOException e) {
         // An I/O error returns false, but fields already read keep their new values.
         return false;
      }
      return true;
   } // end read

/**
  * Set the minimum seasonal varying values for this rule.
  */
  public void setMinValues(String str)
  {

      // Null or empty input is ignored rather than clearing the current values; use
      // removeAllMinValues to clear them.
      if ( str == null || str.length() == 0)
          return;

      if ( _minValues == null)
        _minValues = new SeasonalValue();

      _minValues.parseString( str);
  }

/**
  * Set the maximum seasonal varying values for this rule.
  */
  public void setMaxValues(String str)
  {

      if ( str == null || str.length() == 0)
          return;

      if ( _maxValues == null)
          _maxValues = new SeasonalValue();

      _maxValues.parseString( str);
  }

   public void removeAllMinValues()
   {
       // Replaced with an empty object rather than null, so getValue still interpolates from it
       // instead of using _minReqdFlow.
       _minValues = new SeasonalValue();
   }

   public void removeAllMaxValues()
   {
       _maxValues = new SeasonalValue();
   }

/**
 * Get a field object for a controller rule.
  * @param field -- a field of a controller rule.
 * @return the requested object for this field. This may be an object
 * of an arbitrary class or an primitive object.
 */
   public Object getFieldObject( Field field)
    {
       try {
          // Reads the field by reflection; if access is denied the superclass lookup is tried
          // instead.
          return field.get( this);
       } catch (IllegalAccessException e) {
       }
       return super.getFieldObject( field);
    }

   /**
    * Set a field object for a controller rule.
     * @param field -- a field of a rule.
     * @param o -- the value to set the field to. This may be an object
    *  of an arbitrary class or an primitive object.
    * @return true or false depending on whether the field was set or not.
    */
      public boolean setFieldObject( Field field, Object o)
       {

        try {
	  // A refused or type-mismatched set falls through to the superclass, which decides the return
	  // value.
	  field.set( this, o);
	  return true;
        } catch (IllegalAccessException e) {
        } catch( IllegalArgumentException iae) {
        }
         return super.setFieldObject( field, o);
       }

}
