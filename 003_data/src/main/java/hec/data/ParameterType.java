/*
 * Accepts only one of six fixed type names and keeps it in its canonical spelling; anything else
 * fails in the constructor.
 */
package hec.data;

import java.io.Serializable;

/**
 * How a value of a parameter was taken: instantaneous, averaged, accumulated over its duration,
 * the maximum or minimum in it, or constant.
 */
public class ParameterType implements Serializable
{
	/** The known parameter types. */
	private static final String[] TYPES = { "Inst", "Ave", "Total", "Max", "Min", "Const" };

	private final String _parameterType;

	/**
	 * @param id a known parameter type, in any case
	 * @throws DataSetIllegalArgumentException if the id is not a known parameter type
	 */
	public ParameterType(String id) throws DataSetIllegalArgumentException
	{
		String type = null;
		// A null id skips the loop and leaves type null, so it throws like an unknown name.
		for (int i = 0; id != null && i < TYPES.length; i++)
		{
			if (TYPES[i].equalsIgnoreCase(id.trim()))
			{
				// Stores the table's spelling, so " ave " becomes "Ave".
				type = TYPES[i];
			}
		}
		if (type == null)
		{
			throw new DataSetIllegalArgumentException("Invalid parameter type: " + id);
		}
		_parameterType = type;
	}

	public String getParameterType()
	{
		return _parameterType;
	}

	@Override
	public String toString()
	{
		return _parameterType;
	}
}
