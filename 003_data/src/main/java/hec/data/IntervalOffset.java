package hec.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Interval is held in seconds: Integer.MIN_VALUE means undefined and 0 means irregular. An offset
 * of Integer.MIN_VALUE means N/A (irregular) and Integer.MAX_VALUE means undefined.
 */
public class IntervalOffset
{
	/**
	 * Time interval for the interval offset.
	 */
	private int intervalSeconds = Integer.MIN_VALUE;
	/**
	 * List of components that make up the interval offset.<br>
	 * Each offset-part contains the value and time units for that part.
	 */
	private List<OffsetPart> parts = new ArrayList<OffsetPart>();

	/**
	 * Create an empty interval offset.<br>
	 * The offset and the interval are left undefined.
	 */
	public IntervalOffset()
	{
	}

	/**
	 * Create an interval offset from offset and interval values.
	 * @param offset offset number for interval offset.
	 * @param interval time interval of the interval offset.
	 * @throws IntervalException Invalid combination of interval and offset.
	 */
	public IntervalOffset(int offset, int interval) throws IntervalException
	{
		// The interval must be stored first because buildParts validates against it.
		intervalSeconds = interval;
		buildParts( offset );
	}

	/**
	 * Copy Constructor
	 * @param copyIofs
	 */
	public IntervalOffset( IntervalOffset copyIofs )
	{
		// Parts are copied one by one, so changing the copy leaves the source untouched.
		this.intervalSeconds = copyIofs.intervalSeconds;
		if ( copyIofs.parts != null )
		{
			for ( OffsetPart part : copyIofs.parts )
			{
				OffsetPart copyPart = new OffsetPart( part );
				parts.add( copyPart );
			}
		}
	}

	/**
	 * Check for valid combinations of interval and offset.
	 * @param offset time difference in seconds to validate against interval.
	 * @param interval time interval in seconds to validate.
	 * @throws IntervalException Invalid combination of interval and offset.
	 */
	private void validate( int offset, int interval ) throws IntervalException
	{
		if (interval == Integer.MIN_VALUE)
		{
			// accept interval of undefined
			return;
		}
		if ( interval == 0 )
		{
			// allow irregular interval offsets of "N/A" only
			if ( offset == Integer.MIN_VALUE )
			{
				return;
			}
			String msg =
					"Interval offset for Irregular interval must be set to, "
							+ getIntervalOffsetString( Integer.MIN_VALUE ) + ".";
			throw new IntervalException( msg );
		}
		else
		{
			if(	offset == Integer.MAX_VALUE )
			{
				// allow undefined interval offset for all intervals
				return;
			}
			Interval intvl = null;
			String msg = null;
			try
			{
				// A value Interval rejects is rethrown as an IntervalException.
				intvl = new Interval( interval / 60 );
			}
			catch (DataSetIllegalArgumentException ex)
			{
				throw new IntervalException(ex.getMessage());
			}
			// A regular offset must satisfy 0 <= offset < interval; with an interval of 3600,
			// offsets 0 to 3599 pass.
			if ( offset < 0 )
			{
				msg =
						"Interval offset, "
								+ getIntervalOffsetString( offset )
								+ ", must be greater than or equal to zero.";
				throw new IntervalException( msg );
			}
			if ( offset >= interval )
			{
				msg =
						"Interval offset, "
								+ getIntervalOffsetString( offset )
								+ ", must be less than the Interval, "
								+ intvl.toString() + ".";
				throw new IntervalException( msg );
			}
		}
	}

	/**
	 * Sets the list of components that make up the interval offset text string.
	 * Each offset-part contains the value and time units for that part.
	 * @param parts list of interval offset parts that make up a interval offset text string.
	 * @throws IntervalException Invalid combination of interval and offset.
	 */
	public void setPartsList( List parts ) throws IntervalException
	{
		// The parts are summed and rebuilt into the normal six parts, so a single 90m part becomes
		// 1h 30m. With an irregular interval the sum is always N/A.
		int offsetSec = getOffsetFromParts( parts );
		validate( offsetSec, intervalSeconds );
		buildParts( offsetSec );
	}

	/**
	 * Build the component parts from the offset in seconds.
	 * @param offsetSec offset in seconds
	 * @throws IntervalException
	 */
	private void buildParts( int offsetSec ) throws IntervalException
	{
		// Validation runs before clearing, so a rejected offset leaves the current parts as they
		// were.
		validate( offsetSec, intervalSeconds );
		parts.clear();
		// process offsetSec
		if ( offsetSec == Integer.MIN_VALUE || offsetSec == Integer.MAX_VALUE )
		{
			// undefined offset does not add any parts
			return;
		}
		// Uses 365-day years and 30-day months, always adding all six parts, zeros included. For
		// example, 93784 becomes 0Y 0M 1D 2h 3m 4s.
		int numYears = 0;
		int numMonths = 0;
		int numDays = 0;
		int numHours = 0;
		int numMinutes = 0;
		int numSeconds = 0;
		int remainderSeconds = offsetSec;
		numYears = remainderSeconds / (365 * 24 * 60 * 60);
		remainderSeconds %= (365 * 24 * 60 * 60);
		numMonths = remainderSeconds / (30 * 24 * 60 * 60);
		remainderSeconds %= (30 * 24 * 60 * 60);
		numDays = remainderSeconds / (24 * 60 * 60);
		remainderSeconds %= (24 * 60 * 60);
		numHours = remainderSeconds / (60 * 60);
		remainderSeconds %= (60 * 60);
		numMinutes = remainderSeconds / (60);
		remainderSeconds %= (60);
		numSeconds = remainderSeconds;
		parts.add( new OffsetPart( numYears, 'Y' ) );
		parts.add( new OffsetPart( numMonths, 'M' ) );
		parts.add( new OffsetPart( numDays, 'D' ) );
		parts.add( new OffsetPart( numHours, 'h' ) );
		parts.add( new OffsetPart( numMinutes, 'm' ) );
		parts.add( new OffsetPart( numSeconds, 's' ) );
	}

	/**
	 * Gets the list of components that make up the interval offset text string.
	 * Each offset-part contains the value and time units for that part.
	 * @return list of interval offset parts that make up a interval offset text string.
	 */
	public List getPartsList()
	{
		// return an unmodifiable view so that the parts cannot be changed by callers
		return Collections.unmodifiableList( parts );
	}

	/**
	 * Set the time interval for the interval offset.
	 * @param interval time interval for the interval offset.
	 * @throws IntervalException
	 */
	public void setInterval( Interval interval ) throws IntervalException
	{
		setIntervalSeconds( interval.getSeconds() );
	}

	/**
	 * Sets the time period in seconds for the interval offset.
	 * @param intervalSeconds time interval in seconds for the interval offset.
	 * @throws IntervalException
	 */
	public void setIntervalSeconds( int intervalSeconds )
			throws IntervalException
	{
		// The current offset is checked against the new interval before the interval is stored, so
		// a rejected interval changes nothing.
		// An irregular interval reports N/A whatever its parts hold, so its parts are read as the
		// new interval reads them.
		int currentInterval = this.intervalSeconds;
		if ( currentInterval == 0 )
		{
			this.intervalSeconds = intervalSeconds;
		}
		int currentOffset = getOffset();
		this.intervalSeconds = currentInterval;
		validate( currentOffset, intervalSeconds );
		this.intervalSeconds = intervalSeconds;
	}
	
	/** 
	 * Get the time interval for the interval offset.
	 * @return Interval for this Interval Offset
	 */
	public int getIntervalSeconds()
	{
		return intervalSeconds;
	}

	/**
	 * Get the time interval for the interval offset.
	 * @return Interval for this Interval Offset
	 */
	public Interval getInterval() throws DataSetIllegalArgumentException
	{
		return new Interval( intervalSeconds / 60 );
	}

	/**
	 * Set the cumulative offset of the interval offset components.
	 * @param offsetSec the total offset in seconds
	 * @throws IntervalException
	 */
	public void setOffset( int offsetSec ) throws IntervalException
	{
		validate( offsetSec, intervalSeconds );
		buildParts( offsetSec );
	}

	/**
	 * Get the offset number for the interval offset.
	 * @return Offset number.
	 */
	public int getOffset()
	{
		return getOffsetFromParts( parts );
	}

	private int getOffsetFromParts( List parts )
	{
		// Irregular intervals always report N/A, whatever the parts hold.
		if ( intervalSeconds == 0 )
		{
			// return N/A for irregular intervals
			return Integer.MIN_VALUE;
		}
		int offsetSec = 0;
		boolean hasVal = false;
		for ( int i = 0; i < parts.size(); ++i )
		{
			OffsetPart part = (OffsetPart) parts.get( i );
			int val = part.getOffset();
			// Parts without a value are skipped. If no part has one, including an empty list, the
			// result is Integer.MAX_VALUE (undefined).
			if ( val != Integer.MAX_VALUE )
			{
				offsetSec += val;
				hasVal = true;
			}
		}
		if ( !hasVal )
		{
			offsetSec = Integer.MAX_VALUE;
		}
		return offsetSec;
	}

	/**
	 * Get the Interval Offset as a formatted string.
	 * @return Interval offset as a formatted string.
	 */
	public String getIntervalOffsetString()
	{
		return getIntervalOffsetString( getOffset() );
	}

	/**
	 * Get the Interval Offset as a formatted string.
	 * @return Interval offset as a formatted string.
	 */
	public String toString()
	{
		return getIntervalOffsetString();
	}

	/**
	 * Get an interval offset number as a formatted string.
	 * @param offset interval offset number to format.
	 * @return Formatted interval offset string.
	 */
	public static String getIntervalOffsetString( int offset )
	{
		// Math.abs(Integer.MIN_VALUE) is still Integer.MIN_VALUE, so N/A is matched below. Other
		// negatives format by magnitude, so -90 gives "1m 30s".
		int numSeconds = Math.abs( offset );
		switch(numSeconds)
		{
		case Integer.MIN_VALUE:
			// return N/A for irregular intervals
			return "N/A";
		case Integer.MAX_VALUE:
			// return undefined for undefined interval offset for all intervals
			return "UNDEFINED";
		}
		int numYears = 0;
		int numMonths = 0;
		int numDays = 0;
		int numHours = 0;
		int numMinutes = 0;
		int numSecs = 0;
		numYears = numSeconds / (365 * 24 * 60 * 60);
		numSeconds %= (365 * 24 * 60 * 60);
		numMonths = numSeconds / (30 * 24 * 60 * 60);
		numSeconds %= (30 * 24 * 60 * 60);
		numDays = numSeconds / (24 * 60 * 60);
		numSeconds %= (24 * 60 * 60);
		numHours = numSeconds / (60 * 60);
		numSeconds %= (60 * 60);
		numMinutes = numSeconds / 60;
		numSeconds %= 60;
		numSecs = numSeconds;
		// Zero units are left out, so 3660 gives "1h 1m" and 0 gives "0s".
		StringBuffer szTemplate = new StringBuffer( "" );
		if ( numYears > 0 )
			szTemplate.append( numYears ).append( "Y " );
		if ( numMonths > 0 )
			szTemplate.append( numMonths ).append( "M " );
		if ( numDays > 0 )
			szTemplate.append( numDays ).append( "D " );
		if ( numHours > 0 )
			szTemplate.append( numHours ).append( "h " );
		if ( numMinutes > 0 )
			szTemplate.append( numMinutes ).append( "m " );
		if ( numSecs > 0 )
		  szTemplate.append( numSecs ).append( "s " );
		if ( szTemplate.length() > 0 )
		{
			// remove trailing space
			szTemplate.setLength( szTemplate.length() - 1 );
		}
		else
		{
			szTemplate.append( "0s" );
		}
		return szTemplate.toString();
	}

	/**
	 * Create an interval offset from a formatted string.
	 * @param sz Formatted interval offset.<br>
	 * 
	 *   &lt;xs:simpleType name="offsetType"&gt;<br>
	 *   &lt;xs:restriction base="xs:string"&gt;<br>
	 *	 &lt;xs:pattern value="(0)|((\d+Y)?(\d+M)?(\d+D)?(\d+h)?(\d+m)?(\d+s)?)|(N/A)|(UNDEFINED)"/&gt;<br>
	 *   &lt;/xs:restriction&gt;<br>
	 *   &lt;/xs:simpleType&gt;
	 * @throws IntervalException Invalid interval offset string.
	 */
	public void setIntervalOffset( String sz ) throws IntervalException
	{
		// Parts are cleared before parsing, so a string that throws still leaves no parts. "0"
		// ends with a single zero part.
		parts.clear();
		if ( sz.equals( "0" ) )
		{
			parts.add( new OffsetPart( 0, 's' ) );
			return;
		}
		if ( sz.equalsIgnoreCase( "N/A" ) )
		{
			// N/A sets the interval to irregular rather than setting an offset.
			intervalSeconds = 0;
			//Interval offset is allowed to be set to N/A for Irregular interval.
			return;
		}
		if ( sz.equalsIgnoreCase( "UNDEFINED" ) )
		{
			// UNDEFINED sets the interval to undefined and leaves the parts empty.
			intervalSeconds = Integer.MIN_VALUE;
			return;
		}
		OffsetPart newPart = new OffsetPart();
		// Each letter closes a part with the digits read so far, so "1h30m" gives parts 1h and
		// 30m. Other characters, such as spaces, are ignored.
		for ( int i = 0; i < sz.length(); ++i )
		{
			char ch = sz.charAt( i );
			if ( Character.isDigit( ch ) )
			{
				newPart.addDigit( new Character( ch ) );
			}
			else if ( Character.isLetter( ch ) )
			{
				newPart.setType( ch );
				parts.add( newPart );
				newPart = new OffsetPart();
			}
		}
		// A string with no letter, such as "30", is rejected.
		if ( parts.size() < 1 )
		{
			// invalid interval offset, does not have any parts
			String msg = "Invalid interval offset, " + sz + ".";
			throw new IntervalException( msg );
		}
	}
	
	/**
	 * Get the interval offset in milliseconds.<br/>
	 * @return Interval offset in milliseconds<br/>
	 * Interval.UNDEFINED can be cast to int for comparison with undefined interval offset for all intervals.<br/>
	 * Interval.Irregular can be cast to int for comparison with undefined interval offset for a irregular interval.<br/>
	 */
	public long getOffsetMillis() 
	{
		long offsetMillis = 0L;
		// Multiplying as long avoids int overflow. The sentinels also come out multiplied by 1000.
		long offsetSeconds = getOffset();
		offsetMillis = offsetSeconds * 1000L ;
		return offsetMillis;
	}
	
	/**
	 * Get the interval offset in seconds.<br/>
	 * @return Interval offset in seconds<br/>
	 * Interval.UNDEFINED can be cast to int for comparison with undefined interval offset for all intervals.<br/>
	 * Interval.Irregular can be cast to int for comparison with undefined interval offset for a irregular interval.<br/>
	 */
	public int getOffsetSeconds() 
	{
		int offsetSec = getOffset();
		return offsetSec;
	}
	
	/**
	 * @return true if the interval offset is defined, false if the interval offset is undefined
	 */
	public boolean isDefined()
	{
		return isDefined(getOffsetSeconds());
	}
	
	/**
	 * @param offset offset in seconds
	 * @return true if the interval offset is defined, false if the interval offset is undefined
	 */
	public static boolean isDefined(int offset)
	{
		// Both sentinels count as undefined.
		boolean rVal = true;
		if(offset == Integer.MIN_VALUE || offset == Integer.MAX_VALUE)
		{
			rVal = false;
		}
		return rVal;
	}
}
