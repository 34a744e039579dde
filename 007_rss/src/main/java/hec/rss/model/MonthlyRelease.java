package hec.rss.model;

import hec.model.RunTimeStep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
* A rule that releases a defined value for each month.
**/
public class MonthlyRelease extends Rule
{
    static final long serialVersionUID = 7368215664822526843L;
	 /**
	  * One value per month, January at index 0; getValue assumes exactly 12 entries.
	  */
	 double _monthlyRelease [] = new double [12];

   public MonthlyRelease()
   {
      setRuleType( "Monthly Varying");
   }

/**
 * Construct a MonthlyRelease rule for the given controller.
 */
   public MonthlyRelease( Controller c)
   {
      super( c);
      setRuleType( "Monthly Varying");
   }
/**
 * set values from an array of double
 */
   public boolean setValues( double values[])
   {
      if( values == null || values.length != 12)
         return false;
      // The caller's array is stored without copying, so later changes to it change this rule.
      _monthlyRelease = values;
      return true;
   }

/**
 * get the array of double values that represents values of the rule.
 */
   public double [] getMonthlyValues()
   {
      // Returns the live array, so changes by the caller change the rule's releases.
      return _monthlyRelease;
   }
/**
 * Get the value for the controller rule at a given time
 * @param param -- not used by this method.
 * @param time -- the current model time
 * @param value -- not used by this method.
 * @return the actual value based on this rule.
 */
   public double getValue( AdjustableParameter param, RunTimeStep time, double value)
   {
      // Months run 1 to 12, so month 3 maps to index 2; out-of-range months are clamped to January
      // or December.
      int month = time.month()-1;
      if( month < 0)
         month = 0;
      if( month > 11)
         month = 11;
      if( useDemandScale())
         return getDemandScale()*_monthlyRelease[month];
      return _monthlyRelease[month];
   }

   public boolean writeData(BufferedWriter bw)
   {
      String type = getRuleType();

       RMAIO.fout(bw, "Controller Rule="+type);
       RMAIO.fout(bw, "Controller "+type+" Name="+getName());
       // Twelve values written as one comma-separated line, for example "1.0,2.0,...,12.0", the
       // format parseValues reads.
       String vals = "";

       int monCount = _monthlyRelease.length;
       for ( int i = 0 ; i < monCount; ++i) {
           vals += _monthlyRelease[i];
           vals += (i < monCount-1) ? "," : "";
       }
       RMAIO.fout(bw, "Controller "+type+" values="+vals);
       RMAIO.fout(bw, "Controller "+type+" End");
       RMAIO.fout(bw, "");
      return true;
   } // end write

   public boolean readData(BufferedReader br)
   {
      String type = getRuleType();
      String buf;
      try {
         for( buf = br.readLine(); buf != null; buf = br.readLine()) {
            if( buf.length() == 0)
               continue;

            // The tag includes the rule type, so the type must be set before reading, as the
            // constructors do.
            if( buf.indexOf("Controller "+type) >= 0) {
               String bufType = RMAIO.getType(buf, "=");
               String bufValue = RMAIO.getParam(buf,"=");

               if( bufType.equals( "Controller "+type+ " Name"))
                  this.setName( bufValue);
               else if( bufType.equals( "Controller "+type+ " values"))
                  parseValues( bufValue);
               else if( bufType.equals( "Controller "+type+ " End"))
                  break;
            } else
               break;
         } // end for
      } catch( IOException e) {
         return false;
      }
      return true;
   } // end read

   private void parseValues( String vals)
   {
      if ( vals == null || vals.length() < 1)
         return;

      StringTokenizer st = new StringTokenizer( vals, ",");
      int cnt = 0;
      // Extra tokens beyond twelve are ignored; if fewer are given, the later months keep their
      // previous values.
      while( st.hasMoreTokens() && cnt < _monthlyRelease.length) {
       String trel = st.nextToken();
       _monthlyRelease[cnt++] = RMAIO.parseDouble( trel);
      }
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
	  field.set( this, o);
	  return true;
        } catch (IllegalAccessException e) {
        } catch( IllegalArgumentException iae) {
        }
         return super.setFieldObject( field, o);
       }

}
