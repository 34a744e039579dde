/*
 * Unchecked unit-conversion failure that either keeps a caller's message or builds one on demand
 * from the source and target unit names and optional unit system names.
 */
package hec.data;

/**
 * Thrown when a unit cannot be converted to another unit.
 * @exclude
 * @see hec.data.Units
 */
public class UnitsConversionException extends DataException
{
	private static final long serialVersionUID = 1298903841566174669L;
	private String _fromSys;	
	private String _fromUnit;	
	private String _toSys;	
	private String _toUnit;
	// when true, getMessage returns the message passed to the constructor
	private final boolean _usePassedInMessage;

	public UnitsConversionException(Units fromUnit, Units toUnit)
	{
		super();
		// Units are turned to text here, so the message shows their text at construction time.
		_fromUnit = fromUnit.toString();
		_toUnit = toUnit.toString();
		_usePassedInMessage = false;
	}
	
	public UnitsConversionException(String fromUnit, String toUnit)
	{
		super();
		_fromUnit = fromUnit;
		_toUnit = toUnit;
		_usePassedInMessage = false;
	}

	public UnitsConversionException(String fromSys, String fromUnit, String toSys, String toUnit)
	{
		super();
		_fromSys = fromSys;
		_fromUnit = fromUnit;
		_toSys = toSys;
		_toUnit = toUnit;
		_usePassedInMessage = false;
	}
	
	/**
	 * Only this constructor leaves the unit fields null, and getMessage then returns this message
	 * without reading them.
	 */
	public UnitsConversionException(String	message)
	{
		super(message);
		_usePassedInMessage = true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage()
	{
		if (_usePassedInMessage)
		{
			return super.getMessage();
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("Unit conversion is invalid. Unit: ");
		// Example: fromSys "SI", fromUnit "m", toSys null, toUnit "ft" gives "Unit conversion is
		// invalid. Unit: SI.m cannot be converted to Unit: ft".
		if (_fromSys != null)
		{
			sb.append(_fromSys);
			sb.append(".");
		}
		sb.append(_fromUnit.toString());
		sb.append(" cannot be converted to Unit: ");
		if (_toSys != null)
		{
			sb.append(_toSys);
			sb.append(".");
		}
		sb.append(_toUnit.toString());
		return sb.toString();
	}
}
