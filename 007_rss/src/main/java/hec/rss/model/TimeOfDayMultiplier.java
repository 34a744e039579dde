package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
Class stores multiplier-by-hour-of-day
*/
public class TimeOfDayMultiplier
        implements Serializable, Cloneable, AsciiSerializable, AltInputReportInfc
{
    static final long serialVersionUID = -4452226994233977517L;
    private double[] _multiplier;
    private transient boolean defaults = false;
    private transient boolean defaultsStale = true;
    private int _interval = 1;

    /**
     Default Constructor*/
    public TimeOfDayMultiplier()
    {
        int n = 24 / _interval;
        _multiplier = new double[n];

        for (int i = 0; i < n; ++i)
        {
            _multiplier[i] = 1;
        }
    }

    /**
     Returns true if the multipliers are all defaults, i.e. all 1.*/
    public boolean isDefaults()
    {
        // A missing array or a zero interval is treated as all defaults, which also avoids
        // dividing by zero.
        if (_multiplier == null || _interval == 0) return true;
        // The result is cached. Every setter that changes values must set defaultsStale so that
        // this is rescanned.
        if (defaultsStale)
        {
            defaults = true;
            int n = 24 / _interval;
            for (int i = 0; i < n; ++i)
            {
                // Invalid values are skipped, so an array of only 1s and invalid values still
                // counts as defaults.
                if (_multiplier[i] != 1 && RMAConst.isValidValue(_multiplier[i]))
                {
                    defaults = false;
                    break;
                }
            }
            defaultsStale = false;
        }
        return defaults;
    }

    /**
     returns true if all multipliers are all zero*/
    public boolean isAllZeroes()
    {
        if (_multiplier == null || _interval == 0) return true;
        boolean zeroes = true;
        int n = 24 / _interval;
        for (int i = 0; i < n; ++i)
        {
            if (_multiplier[i] != 0 && RMAConst.isValidValue(_multiplier[i]))
            {
                zeroes = false;
                break;
            }
        }
        return zeroes;
    }

    /**
     returns the largest hourly multiplier */
    public double getLargestHourlyMultiplier()
    {
        if (isDefaults()) return 1.;
        double biggest = 0.;
        if (_multiplier == null) return 1.;
        int n = _multiplier.length;
        for (int j = 0; j < n; ++j)
        {
            // Only NEGATIVE_INFINITY is skipped, and the result is never below 0.
            if (_multiplier[j] == Double.NEGATIVE_INFINITY) continue;
            biggest = Math.max(biggest, _multiplier[j]);
        }
        return biggest;
    }

    /**
    Returns the multiplier for the specified hour of the day
     @param hourOfDay hour of the day, wrapped into the range {1-24}
     @return multiplier*/
    public double getHourlyMultiplier(int hourOfDay)
    {
        if (isDefaults()) return 1.;
        // Hours wrap to 1..24, with hour 0 and hour 24 both meaning the last hour. Each slot
        // covers the hours that end its interval. For example, with an interval of 6, hours 1–6
        // map to slot 0 and hour 24 maps to slot 3.
        hourOfDay = hourOfDay % 24;
        if (hourOfDay < 0) hourOfDay += 24;
        if (hourOfDay == 0) hourOfDay = 24;
        int i = hourOfDay / _interval;
        if (hourOfDay % _interval == 0) --i;
        return _multiplier[i];
    }

    /**
     Returns the multiplier for the specified hour of the day divided by
     sum(multipliers)
     */
    public double getHourlyWeightedMultiplier(int hour)
    {
        // With defaults or a zero sum, every hour gets an equal weight of 1/24.
        if (isDefaults()) return 1. / 24.;
        double sum = sumHourly();
        if (sum == 0) return 1. / 24.;
        hour = hour % 24;
        if (hour < 0) hour += 24;
        if (hour == 0) hour = 24;
        int i = hour / _interval;
        if (hour % _interval == 0) --i;
        return _multiplier[i] / sum;
    }

    /**
     returns the sum of all multipliers
     */
    public double sumHourly()
    {
        if (isDefaults()) return (double) 24;
        double sum = 0;
        double hours = (double) _interval;
        for (int i = 0; i < _multiplier.length; ++i)
        {
            // Each slot is weighted by its length in hours, so a flat profile sums to 24 at any
            // interval.
            sum += (hours * _multiplier[i]);
        }
        return sum;
    }

    /**
     Return a deep copy of the array of multipliers. Array has same structure as
     as local array.
     @return deep copy of array
     */
    public double[] getMultipliers()
    {
        if (_multiplier == null) return null;

        double[] a = _multiplier.clone();
        return a;
    }

    /**
     Sets the array of multipliers. Array has length 24/interval.
     @param[in] a array of multipliers
     */
    public void setMultipliers(double[] a)
    {
        if (a == null || a.length < 1) return;
        // The interval comes from the array length. Lengths that do not divide 24 evenly are
        // rejected.
        int n = 24 / a.length;
        if (!isValidInterval(n) || n * a.length != 24) return;
        _interval = n;
        // The caller's array is kept, not copied, so later changes to it bypass defaultsStale.
        _multiplier = a;
        defaultsStale = true;
    }

    /**
     Sets the multiplier at the given index.
     @param n index of the multiplier
     @param value
     @return true if the multiplier is set
     */
    public boolean setMultiplier(int n, double value)
    {
        if (_multiplier == null || n < 0 || n >= _multiplier.length)
            return false;

        _multiplier[n] = value;

        defaultsStale = true;
        return true;
    }

    public static boolean isValidInterval(int n)
    {
        if (n == 1 || n == 2 || n == 3 || n == 4 || n == 6 || n == 12)
            return true;
        return false;
    }
    /**
     Sets the hourly interval for the multipliers.
     @param interval valid values are: 1, 2, 3, 4, 6, 12.
     Existing multipliers are resampled to the new interval; if there
     are none, all multipliers will be set to 1.
     */
    public void setInterval(int interval)
    {
        if (!isValidInterval(interval)) return;
        int n = 24 / interval;
        double[] a = new double[n];
        for (int i = 0; i < n; ++i)
        {
            a[i] = 1;
        }
        // Resampling takes, for each new slot, the old slot that contains its start. For example,
        // going from an interval of 6 to an interval of 1 copies each old value into 6 hourly
        // slots.
        if (_multiplier != null && _multiplier.length > 1)
        {
            int previ = _interval;
            int newi = n;
            int index = 0;
            for (int i = 0; i < newi; ++i)
            {
                index = i * interval / previ;
                a[i] = _multiplier[index];
            }
        }

        // defaultsStale is not set here, so isDefaults may return a cached result.
        _interval = interval;
        _multiplier = a;
    }

    /**
     Retrieves the number of hours in the multiplier time interval
     @return timeInterval in hours. valid values are: 1, 2, 3, 4, 6, 12.
     */
    public int getInterval()
    {
        return _interval;
    }

    public Object clone()
            throws java.lang.CloneNotSupportedException
    {
        TimeOfDayMultiplier c = null;
        try
        {
            // The clone gets its own copy of the _multiplier array.
            c = (TimeOfDayMultiplier) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            ;
        }
        if (c != null && _multiplier != null)
        {
            c._multiplier = _multiplier.clone();
        }
        return c;
    }

    public Object getFieldObject(Field pField)
    {
        try
        {
            return pField.get(this);
        } catch (IllegalAccessException e)
        {
        }
        return null;
    }

    public boolean setFieldObject(Field pField, Object pObject)
    {
        try
        {
            pField.set(this, pObject);
            return true;
        }
        catch (IllegalAccessException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        return false;
    }

    public void outputReport( AltInputReportPreferences prefs, org.jdom.Element e )
    {
        org.jdom.Element multipleElement = new org.jdom.Element("Multiple");
        e.addContent(multipleElement);
        XMLUtilities.createArrayElements(multipleElement, _multiplier);
        e.setAttribute("Interval", Integer.toString(_interval));
    }
}
