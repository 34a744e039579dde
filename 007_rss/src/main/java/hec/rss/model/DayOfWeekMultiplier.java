/*
 * Holds one multiplier per weekday, indexed 0 to 6 by the SUNDAY to SATURDAY constants, and
 * reports 1.0 for every day while all entries are 1 or invalid. A transient cache of that
 * all-defaults test is rebuilt lazily by isDefaults after the constructor, setMultiplier or
 * deserialization marks it stale. Lookups by index, HecTime or RunTimeStep return negative
 * infinity for a day outside 0 to 6.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;

import rma.util.RMAConst;

public class DayOfWeekMultiplier implements java.io.Serializable, Cloneable, AsciiSerializable, AltInputReportInfc
{
  static final long serialVersionUID = -6439999232522429269L;
	private double[] _multiplier;
  /**
   * Transient; readObject marks the cache stale, so isDefaults recomputes it after
   * deserialization.
   */
  private transient boolean allDefaults = false;
  /**
   * True whenever allDefaults may not match _multiplier; any code that writes the array must set
   * it.
   */
  private transient boolean defaultsStale=true;
  static public int SUNDAY     =0;
  static public int MONDAY     =1;
  static public int TUESDAY    =2;
  static public int WEDNSDAY   =3;
  static public int THURSDAY   =4;
  static public int FRIDAY     =5;
  static public int SATURDAY   =6;
  
  public DayOfWeekMultiplier()
  {
    // New instances start with all seven days at 1, so isDefaults reports true.
    _multiplier = new double[7];
    for(int i=0;i<7;++i)
      _multiplier[i]=1;
    defaultsStale=true;
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    defaultsStale=true;
  }

  // Returns true if the multiplier is set to the default value of 1 (or an invalid value) for every day.
  public boolean isDefaults()
  {
    if(defaultsStale)
    {
      allDefaults=true;
      for(int i=SUNDAY; i<=SATURDAY;++i)
      {
        // An entry counts as non-default only if it differs from 1 and RMAConst accepts it as
        // valid; e.g. {1,1,1,1,1,1,2} gives false, while an invalid Saturday entry with the rest
        // at 1 still gives true.
        if(_multiplier[i]!=1 && RMAConst.isValidValue(_multiplier[i])) 
        {
          allDefaults=false;
          break;
        }
      }
      defaultsStale=false;
    }
    
    return allDefaults;
  }
  
  // Get the largest multiplier.
  public double getLargestMultiplier()
  {
    if (isDefaults())
      return 1.0;

    if (_multiplier == null)
      return 1.0;
    // Starts from 0.0 and skips negative infinity, so {1,1,1,1,1,0.5,1.5} yields 1.5 and an array
    // holding only negative entries yields 0.0.
    double largest = 0.0;
    for (int day = 0; day < _multiplier.length; day++){
      if (_multiplier[day] != Double.NEGATIVE_INFINITY)
      {
        largest = Math.max(largest, _multiplier[day]);
      }
    }
    return largest;
  }
  
  public double getMultiplier(int iDayOfWeek)
  {
    // The range check runs before the defaults test, so an out-of-range index yields negative
    // infinity even when all days are 1.
    if(iDayOfWeek<SUNDAY || iDayOfWeek>SATURDAY) return Double.NEGATIVE_INFINITY;
    if(isDefaults())
      return 1.0;
    return _multiplier[iDayOfWeek];
  }
  
  
  public double getMultiplier(HecTime time)
  {
    // The defaults test runs first here, so any time returns 1 while all days are default.
    if(isDefaults())
      return 1;
    int iDayOfWeek = RunTimeStep.getDayOfWeek(time);
    if(iDayOfWeek<SUNDAY || iDayOfWeek>SATURDAY) return  Double.NEGATIVE_INFINITY;
    return _multiplier[iDayOfWeek];
  }
  
  public double getMultiplier(RunTimeStep runTimeStep)
  {
    if(isDefaults())
      return 1;

    int iDayOfWeek = runTimeStep.getDayOfWeek();
    if(iDayOfWeek<SUNDAY || iDayOfWeek>SATURDAY) return  Double.NEGATIVE_INFINITY;
    return _multiplier[iDayOfWeek];
  }
  
  public void setMultiplier(int iDayOfWeek, double dMultiplier)
  {
    if(iDayOfWeek<SUNDAY || iDayOfWeek>SATURDAY) return;
    _multiplier[iDayOfWeek]=dMultiplier;
    defaultsStale=true;
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    try
    {
      DayOfWeekMultiplier clone= (DayOfWeekMultiplier)super.clone();
      // A fresh array keeps the copy's multipliers independent of this instance's.
      clone._multiplier= new double[7];
      System.arraycopy(_multiplier,0,clone._multiplier,0,_multiplier.length);
      return clone;
    }
    catch(CloneNotSupportedException e)
    {
      
    }
    return null;
  }

	public Object getFieldObject(Field field)
	{
		try
		{
			// An inaccessible field yields null rather than an exception.
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
		}
		return null;
	}

	public boolean setFieldObject(Field field, Object newValue)
	{
		try
		{
			field.set(this, newValue);
		}
		catch (IllegalAccessException e)
		{
			return false;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
		return true;
	}

	@Override
	public void outputReport(AltInputReportPreferences preferences, org.jdom.Element element)
	{
		org.jdom.Element mult = new org.jdom.Element("Multiple");
		element.addContent(mult);
		// Adds the array values beneath the new Multiple element through XMLUtilities.
		XMLUtilities.createArrayElements(mult, _multiplier);
	}
}
