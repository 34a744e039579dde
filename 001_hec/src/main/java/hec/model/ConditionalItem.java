/*
 * Evaluates one comparison line at a compute step. evaluate turns the two ConditionalValues into a
 * three-way comparison, using the time series' own compare when either side is a
 * TimeSeriesConditionalComparable and plain numbers otherwise, then hands the sign to the
 * ConditionalOperator. The logical operator and the parenthesis lines found by getParenthesis are
 * only held and printed here; they are not applied.
 */
package hec.model;

import java.io.Serializable;

/**
 * One line of a conditional: two values compared by an operator, joined to the line before
 * by a logical operator. A line whose first value is a parenthesis opens or closes a group.
 */
public class ConditionalItem implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	// a new line compares two constants not yet given, as the editor fills and saves them
	private ConditionalValue[] _values = { new ConditionalValue(), new ConditionalValue() };
	/**
	 * Null until set; evaluate returns false without one.
	 */
	private ConditionalOperator _operator;
	/**
	 * Null until set; toString then prints no prefix.
	 */
	private LogicalOperator _logicalOperator;

	public ConditionalItem()
	{
	}

	public ConditionalValue getConditionalValue(int i)
	{
		return _values[i];
	}

	public void setConditionalValue(int i, ConditionalValue value)
	{
		_values[i] = value;
	}

	public ConditionalOperator getConditionalOperator()
	{
		return _operator;
	}

	public void setConditionalOperator(ConditionalOperator operator)
	{
		_operator = operator;
	}

	public LogicalOperator getLogicalOperator()
	{
		return _logicalOperator;
	}

	public void setLogicalOperator(LogicalOperator operator)
	{
		_logicalOperator = operator;
	}

	/**
	 * @return 4 or 5 when the line opens or closes a group, -1 otherwise
	 */
	int getParenthesis()
	{
		// Only the first value marks a group; a parenthesis in the second slot is treated as an
		// ordinary value.
		ConditionalValue v = _values[0];
		if (v != null && (v.getType() == ConditionalValue.OPEN_PARENTHESIS || v.getType() == ConditionalValue.CLOSE_PARENTHESIS))
		{
			return v.getType();
		}
		return -1;
	}

	/**
	 * @return whether the comparison of the line holds at the step
	 */
	public boolean evaluate(RunTimeStep step)
	{
		ConditionalValue a = _values[0];
		ConditionalValue b = _values[1];
		// A missing side or a missing operator makes the line false rather than throwing.
		if (a == null || b == null || _operator == null)
		{
			return false;
		}
		int comparison;
		if (a.getType() == ConditionalValue.TIME_SERIES && a.getValue() instanceof TimeSeriesConditionalComparable)
		{
			TimeSeriesConditionalComparable ts = (TimeSeriesConditionalComparable) a.getValue();
			if (b.getType() == ConditionalValue.TIME_SERIES && b.getValue() instanceof TimeSeriesConditionalComparable)
			{
				comparison = ts.compare(step, (TimeSeriesConditionalComparable) b.getValue());
			}
			else
			{
				// The other side is read in the terms of the series type, so a current-step side
				// there falls to stepValue's default and becomes the step's time in minutes.
				comparison = ts.compare(step, b.numericValue(step, a.getType()));
			}
		}
		else if (b.getType() == ConditionalValue.TIME_SERIES && b.getValue() instanceof TimeSeriesConditionalComparable)
		{
			// compare puts the series on the left, so its result is negated to put a back on the
			// left side of the operator.
			comparison = -((TimeSeriesConditionalComparable) b.getValue()).compare(step, a.numericValue(step, b.getType()));
		}
		else
		{
			// Each side is read in the terms of the other's type: against a TIME_OF_DAY of 13:30
			// (810), a current step at 14:00 gives 840, the comparison is 1 and a > line holds.
			double x = a.numericValue(step, b.getType());
			double y = b.numericValue(step, a.getType());
			// NaN compares false both ways, so it falls to 0 here and counts as equal.
			comparison = x < y ? -1 : x > y ? 1 : 0;
		}
		return _operator.holds(comparison);
	}

	public Object clone()
	{
		try
		{
			ConditionalItem copy = (ConditionalItem) super.clone();
			// super.clone is Object's shallow copy, so the values array is replaced to keep the
			// copy from sharing it; the operators are still shared with the original.
			copy._values = new ConditionalValue[2];
			for (int i = 0; i < 2; i++)
			{
				copy._values[i] = _values[i] == null ? null : (ConditionalValue) _values[i].clone();
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (_logicalOperator != null)
		{
			sb.append(_logicalOperator).append(' ');
		}
		// A parenthesis line prints only its value after any logical operator, such as "OR (".
		if (getParenthesis() > 0)
		{
			return sb.append(_values[0]).toString();
		}
		sb.append(_values[0] == null ? "" : _values[0].toString());
		sb.append(' ').append(_operator == null ? "" : _operator.toString()).append(' ');
		sb.append(_values[1] == null ? "" : _values[1].toString());
		return sb.toString();
	}
}
