/*
 * Combines two condition results with AND, OR or XOR chosen by an integer code, and prints the
 * operator's name. Codes other than 1 and 2 act as AND in apply, and two operators are equal when
 * their codes match.
 */
package hec.model;

import java.io.Serializable;

/**
 * How a condition joins the one before it: AND (0), OR (1) or XOR (2).
 */
public class LogicalOperator implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int AND = 0;
	public static final int OR = 1;
	public static final int XOR = 2;
	private static final String[] NAMES = { "AND", "OR", "XOR" };

	/**
	 * AND (0) for the no-argument constructor.
	 */
	private int _type;

	public LogicalOperator()
	{
	}

	public LogicalOperator(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	/**
	 * @return the two joined by this operator
	 */
	public boolean apply(boolean a, boolean b)
	{
		switch (_type)
		{
			case OR:
				return a || b;
			case XOR:
				return a ^ b;
			default:
				return a && b;
		}
	}

	public boolean equals(Object obj)
	{
		return obj instanceof LogicalOperator && ((LogicalOperator) obj)._type == _type;
	}

	public int hashCode()
	{
		return _type;
	}

	public String toString()
	{
		return _type >= 0 && _type < NAMES.length ? NAMES[_type] : "";
	}
}
