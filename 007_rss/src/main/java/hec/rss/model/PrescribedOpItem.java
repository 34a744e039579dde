/*
 * Holds one prescribed-operation span: a start and end HecTime, an integer op code, a numeric
 * value and a units label. The op code is an index into the parallel static tables, which give its
 * label, units parameter, whether an end time is required and whether the value is ignored. The
 * times are converted to and from table text through TimeWindow. An unset value is kept as
 * negative infinity and shown as null through getV1/setV1. startIsLaterThan and endIsAtOrAfter
 * treat missing times as open bounds.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

public class PrescribedOpItem
		implements
			AsciiSerializable,
			Serializable,
			Cloneable
{
	private static final long serialVersionUID = -198210178685364070L;

	public static final int PRESCRIB_UNDEF = 0;
	public static final int PRESCRIB_SET_RELEASE = 1;
	public static final int PRESCRIB_SET_REL_DELTA_INFLOW = 2;
	public static final int PRESCRIB_HOLD_RELEASE = 3;
	public static final int PRESCRIB_SET_GATE = 4;
	public static final int PRESCRIB_ELEV_TARGET = 5;
	public static final int PRESCRIB_ELEV_CHANGE = 6;
	public static final int PRESCRIB_HOLD_GATE = 7;
	public static final int PRESCRIB_HOLD_ELEV = 8;
	public static final int PRESCRIB_ELEV_DELTA = 9;
	public static final int PRESCRIB_SET_REL_PERCENT_INFLOW = 10;

	/**
	 * Each table below is indexed by the op codes 0–10 above, so any new code needs an entry at
	 * the same position in every table.
	 */
	public static final String[] PRESCRIB_OP_STRINGS = {
		"Undefined",		// 0
		"Set Release",		// 1
		"Rel Infow + Delta",	// 2
		"Hold Release",		// 3
		"Set Gate",				// 4
		"Elev Target",			// 5
		"Elev ROC",				// 6
		"Hold Gate",			// 7
		"Pass Infow",			// 8
		"Delta Elev",			// 9
		"Rel % Inflow"			//10
	};
	
	/**
	 * -1 marks an operation with no units parameter, such as the hold and gate codes.
	 */
	public static final int[] PRESCRIB_OP_UNITS_PARAMID = {
		-1,								// 0, Undefined
		Parameter.PARAMID_FLOW,			// 1, Set Release
		Parameter.PARAMID_FLOW,			// 2, Rel Infow + Delta
		-1,								// 3, Hold Release
		-1,								// 4, Set Gate
		Parameter.PARAMID_ELEV,			// 5, Elev Target
		Parameter.PARAMID_RATE_OF_RISE,	// 6, Elev ROC
		-1,								// 7, Hold Gate
		-1,								// 8, Pass Infow
		Parameter.PARAMID_ELEV,				// 9, Delta Elev
		Parameter.PARAMID_PERCENT		// 10, Rel % Inflow
	};

	public static final boolean[] PRESCRIB_OP_ENDTIME_REQD = {
		false,		// 0, Undefined
		false,		// 1, Set Release
		false,		// 2, Rel Infow Delta
		false,		// 3, Hold Release
		false,		// 4, Set Gate
		true,		// 5, Elev Target
		false,		// 6, Elev ROC
		false,		// 7, Hold Gate
		false,		// 8, Pass Infow
		true,		// 9, Delta Elev
		false		// 10, Rel percent
	};
	
	/**
	 * Only Hold Release, Hold Gate and Pass Infow (codes 3, 7 and 8) ignore the value.
	 */
	public static final boolean[] PRESCRIB_OP_VALUE_NOTUSED = {
		false,		// 0, Undefined
		false,		// 1, Set Release
		false,		// 2, Rel Infow Delta
		true,		// 3, Hold Release
		false,		// 4, Set Gate
		false,		// 5, Elev Target
		false,		// 6, Elev ROC
		true,		// 7, Hold Gate
		true,		// 8, Pass Infow
		false,		// 9, Delta Elev
		false		// 10, Rel percent
	};
	
	/**
	 * These subsets hold labels, not codes, and their order differs from code order; a label
	 * chosen from them is mapped back to its code by setOpCodeString.
	 */
	public static final String[] PRESCRIB_OP_RES_STRINGS = {
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_RELEASE],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_REL_DELTA_INFLOW],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_REL_PERCENT_INFLOW],
		PRESCRIB_OP_STRINGS[PRESCRIB_HOLD_RELEASE],
		PRESCRIB_OP_STRINGS[PRESCRIB_HOLD_ELEV],
		PRESCRIB_OP_STRINGS[PRESCRIB_ELEV_TARGET],
		PRESCRIB_OP_STRINGS[PRESCRIB_ELEV_DELTA],
		PRESCRIB_OP_STRINGS[PRESCRIB_ELEV_CHANGE]
	};
	
	public static final String[] PRESCRIB_OP_OUTLET_STRINGS = {
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_RELEASE],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_REL_DELTA_INFLOW],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_REL_PERCENT_INFLOW],
		PRESCRIB_OP_STRINGS[PRESCRIB_HOLD_RELEASE],
	};
	
	public static final String[] PRESCRIB_OP_GATE_STRINGS = {
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_RELEASE],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_REL_DELTA_INFLOW],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_REL_PERCENT_INFLOW],
		PRESCRIB_OP_STRINGS[PRESCRIB_HOLD_RELEASE],
		PRESCRIB_OP_STRINGS[PRESCRIB_SET_GATE],
		PRESCRIB_OP_STRINGS[PRESCRIB_HOLD_GATE]
	};
	
	protected HecTime _startTime;
	protected HecTime _endTime;
	protected int _opCode;
	protected double _value;
	protected String _units = "";

	public PrescribedOpItem()
	{
		_startTime = null;
		_endTime = null;
		_opCode = PRESCRIB_UNDEF;
		// Negative infinity is the unset marker that getV1 reports as null.
		_value = Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * The code is stored unchecked, while the getters below index the tables with it, so it must
	 * lie within 0–10.
	 */
	public PrescribedOpItem(HecTime startTime, HecTime endTime, int opCode, double value)
	{
		_startTime = startTime;
		_endTime = endTime;
		_opCode = opCode;
		_value = value;
	}
	
	/**
	 * Prepare the item for the compute.
	 */
	public boolean initializeCompute() {
		// show the start time as beginning of day
		if (_startTime != null) _startTime.showTimeAsBeginningOfDay(true);
		return true;
	}
	
	public boolean isEndTimeReqd()
	{
		// Any code outside 0–10 makes this lookup throw ArrayIndexOutOfBoundsException.
		return PRESCRIB_OP_ENDTIME_REQD[_opCode];
	}
	
	public boolean isValueNotUsed()
	{
		return PRESCRIB_OP_VALUE_NOTUSED[_opCode];
	}

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public void setStartTime(HecTime time)
	{
		_startTime = time;
	}

	public void setEndTime(HecTime time)
	{
		_endTime = time;
	}

	public int getOpCode()
	{
		return _opCode;
	}

	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}
	
	public void setOpCodeString(String opString)
	{
		// Matching ignores case and takes the first hit, so "set release" gives code 1; an
		// unmatched string leaves the current code unchanged.
		for ( int i = 0; i < PRESCRIB_OP_STRINGS.length; ++i )
		{
			if ( PRESCRIB_OP_STRINGS[i].equalsIgnoreCase(opString) )
			{
				_opCode = i;
				break;
			}
		}
	}
	
	public String getOpCodeString()
	{
		return PRESCRIB_OP_STRINGS[_opCode];
	}
	
	public int getUnitsParamId() {
		return PRESCRIB_OP_UNITS_PARAMID[_opCode];
	}

	/**
	 * The start and end times as the rule table shows them, "DDMonYYYY HHMM" (empty when unset).
	 */
	public TimeWindow getTimeWindow()
	{
		return new TimeWindow(timeText(_startTime), timeText(_endTime));
	}

	private static String timeText(HecTime t)
	{
		// A missing or undefined time becomes empty text, not a placeholder date.
		if (t == null || !t.isDefined())
		{
			return "";
		}
		return t.date(4) + " " + t.hourMinutes();
	}

	/**
	 * Takes the start and end times from the table's text; an empty or unreadable end time means
	 * none.
	 */
	public void setTimeWindow(TimeWindow tw)
	{
		if (tw == null)
		{
			// A null window leaves both times as they were.
			return;
		}
		_startTime = parseTime(tw.getStartTime());
		_endTime = parseTime(tw.getEndTime());
	}

	private static HecTime parseTime(String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		HecTime t = new HecTime();
		// HecTime.set returns 0 on success; any other result yields null, so unreadable start or
		// end text clears that time.
		return t.set(text.trim()) == 0 ? t : null;
	}

	public String getOperator()
	{
		return getOpCodeString();
	}

	public void setOperator(String op)
	{
		setOpCodeString(op);
	}

	/**
	 * @return the value, null when unset
	 */
	public Double getV1()
	{
		// For example, a value of 250.0 returns 250.0, while the unset marker returns null;
		// setV1(null) restores the marker.
		return _value == Double.NEGATIVE_INFINITY ? null : Double.valueOf(_value);
	}

	public void setV1(Double value)
	{
		_value = value == null ? Double.NEGATIVE_INFINITY : value.doubleValue();
	}

	/**
	 * The units the value is shown in.
	 */
	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		// Null is stored as empty text, so getUnits never returns null.
		_units = units == null ? "" : units;
	}
	
	@Override
	public synchronized PrescribedOpItem clone()  
	{
		Object obj = null;
		try {
			// Object.clone copies the fields as they are, so a clone shares its HecTime objects
			// with the original. Any change made through one, such as the beginning-of-day display
			// flag, shows in the other. Because the class implements Cloneable, this call does not
			// throw.
			obj = super.clone();
		}
		catch (CloneNotSupportedException e) {
			System.out.println("Exception: " + e.getMessage());
			return null;
		}
		PrescribedOpItem c = (PrescribedOpItem) obj;
		return c;
	}
	
	public Object getFieldObject(Field field)  
	{
		Object obj;
		try {
			// An inaccessible field yields null, which callers cannot tell apart from a field
			// whose value is null.
			obj = field.get(this);
		}
		catch (IllegalAccessException e) {
			return null;
		}
		return obj;
	}
	
	public boolean setFieldObject(Field field, Object value)
	{
		try {
			// False means the field was inaccessible or the value did not fit its type.
			field.set(this, value);
		}
		catch (IllegalAccessException e) {
			return false;
		}
		catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	public boolean startIsLaterThan(HecTime time) 
	{
		// A missing start or a null argument counts as later, so the answer is true.
		if (_startTime == null || time == null)
			return true;
		return _startTime.greaterThan(time);
	}

	public boolean endIsAtOrAfter(HecTime time) 
	{
		// A missing or undefined end means the span is open-ended, so the answer is true.
		// Otherwise the comparison is inclusive: an end equal to the given time also gives true.
		if (_endTime == null || !_endTime.isDefined() || time == null)
			return true;
		return _endTime.greaterThanEqualTo(time);
	}
		
}
