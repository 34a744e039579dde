/*
 * A single .dbf field value with its descriptor and one-based record index; a null value is stored
 * as an empty string.
 */
package hec.map.aishape;

import java.io.Serializable;

/**
 * The value of one field of a shape's attribute record.
 */
public class Field implements Serializable
{
	protected String _value;
	protected AiShapeFieldDescriptor _descriptor;
	protected int _recordIndex;

	public Field(String value, AiShapeFieldDescriptor descriptor, int recordIndex)
	{
		_value = value == null ? "" : value;
		_descriptor = descriptor;
		_recordIndex = recordIndex;
	}

	public String getValue()
	{
		return _value;
	}

	public AiShapeFieldDescriptor getDescriptor()
	{
		return _descriptor;
	}

	/**
	 * The value as a number, or NaN when it is not one.
	 */
	public double getNumber()
	{
		try
		{
			// Surrounding spaces are ignored; an empty or non-numeric value gives NaN, which
			// callers test with Double.isNaN.
			return Double.parseDouble(_value.trim());
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	public String toString()
	{
		return _value;
	}
}
