package hec.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for creating an interval offset string.
 * Each offset-part contains the value and time units for that part.
 */
public class OffsetPart
{
	/**
	 * Character representing the unit type for the interval offset part.<br>
	 * Type codes:<br>
	 * &nbsp;&nbsp;'Y' - year<br>
	 * &nbsp;&nbsp;'M' - month<br>
	 * &nbsp;&nbsp;'D' - day<br>
	 * &nbsp;&nbsp;'h' - hour<br>
	 * &nbsp;&nbsp;'m' - minute<br>
	 * &nbsp;&nbsp;'s' - second<br>
	 */
	private char type;
	/**
	 * Individual digit characters collected when reading in interval offset text.
	 */
	private List<Character> digits = new ArrayList<Character>();
	/**
	 * Number for the interval offset part.<br>
	 * Integer.MAX_VALUE flags a part that has not been built from its digits yet or is undefined.
	 */
	private int value = Integer.MAX_VALUE;

	/**
	 * Create interval offset part.
	 */
	public OffsetPart()
	{
	}

	/**
	 * Create interval offset part with specific number and type.
	 * @param num Offset part number
	 * @param partType Offset part unit type
	 */
	public OffsetPart( int num, char partType )
	{
		this.value = num;
		this.type = partType; 
	}

	/**
	 * Copy constructor.
	 * @param copyPart OffsetPart to copy
	 */
	public OffsetPart( OffsetPart copyPart )
	{
		this.value = copyPart.value;
		this.type = copyPart.type;
		// Digits are copied so the two parts never share a list.
		if ( copyPart.digits != null )
		{
			digits.addAll( copyPart.digits );
		}
	}

	/**
	 * Set the unit type for the interval offset part.
	 * @param typeCode
	 */
	public void setType( char typeCode )
	{
		type = typeCode;
	}

	/**
	 * Get the unit type for the interval offset part.
	 * @return unit type for the interval offset part.
	 */
	public char getType()
	{
		return type;
	}

	/**
	 * Set the number for the interval offset part.
	 * Clears any previously entered digits.
	 * @param nDigit offset part number.
	 */
	public void setDigits( int nDigit )
	{
		// Takes the whole number despite the name. Pending digits are dropped so they cannot
		// override it.
		value = nDigit;
		digits.clear();
	}

	/**
	 * Get the number for the interval offset part.
	 * @return offset part number.<br>
	 * value == Integer.MAX_VALUE, offset part number is undefined.<br>
	 */
	public int getDigits()
	{
		return value;
	}

	/**
	 * Add a single digit for the interval offset part number.
	 * This allows the interval offset part to be built incrementally when parsing interval offset strings.
	 * @param digit
	 */
	public void addDigit( Character digit )
	{
		digits.add( digit );
		// Resets value to the flag so the next getOffset reparses all digits; '4' then '5' gives
		// 45.
		value = Integer.MAX_VALUE;
	}

	/**
	 * Get the offset component in seconds.
	 * @return offset component in seconds.
	 */
	public int getOffset()
	{
		// check for flag value
		if ( value == Integer.MAX_VALUE )
		{
			// parts that have been parsed from the offset text string build from digits individually 
			StringBuffer sVal = new StringBuffer();
			for(int i=0; i<digits.size(); ++i )
			{
				sVal.append( digits.get(i) );
			}
			try
			{
				// The parsed number is cached and the digits cleared. No digits or a number too
				// large for int leaves the part undefined, with its digits kept.
				value = Integer.parseInt( sVal.toString() );
				digits.clear();
			}
			catch(NumberFormatException ex)
			{
				return Integer.MAX_VALUE;
			}
		}
		if ( value == Integer.MAX_VALUE )
		{
			// undefined part does not contribute to offset
			return Integer.MAX_VALUE;
		}
		// Two hours, for example, gives 3600 * 2 = 7200.
		return getBase() * value;
	}

	/**
	 * Get the number of seconds per unit for this part.
	 * @return Number of seconds per unit for this part.
	 */
	public int getBase()
	{
		// D, H, S and Y are accepted in either case, but 'M' is a month and 'm' a minute. An
		// unknown or unset type gives 0, so that part adds nothing to the offset.
		int nBase = 0;
		switch ( type )
		{
		case 'M':
			nBase = 30 * 24 * 60 * 60;
			break;
		case 'D':
			nBase = 24 * 60 * 60;
			break;
		case 'H':
			nBase = 60 * 60;
			break;
		case 'h':
			nBase = 60 * 60;
			break;
		case 'm':
			nBase = 60;
			break;
		case 'S':
			nBase = 1;
			break;
		case 's':
			nBase = 1;
			break;
		case 'Y':
			nBase = 365 * 24 * 60 * 60;
			break;
		case 'd':
			nBase = 24 * 60 * 60;
			break;
		case 'y':
			nBase = 365 * 24 * 60 * 60;
			break;
		}
		return nBase;
	}
	
}
