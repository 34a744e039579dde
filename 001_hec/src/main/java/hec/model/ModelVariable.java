/*
 * Holds the identity of one model variable: a numeric code, the kind of object that owns it, a
 * name, an optional qualifier, a parameter id and a data set. It also holds a display scale index
 * and a selectable flag. Instances are plain value holders, and only the scale index changes after
 * construction. clone gives an independent copy with the same field values.
 */
package hec.model;

import java.io.Serializable;

/**
 * A variable a model computes or takes in, such as the flow of a node: its code (type), the
 * kind of object it belongs to, its name and name qualifier, its parameter and the data set
 * it is kept in (0 output, other values input).
 */
public class ModelVariable implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private int _type;
	private String _objectType;
	private String _name;
	private String _nameQualifier;
	private int _paramId = -1;
	private int _dataSetId;
	/**
	 * Stays -1 until setScaleIndex is called, because no constructor sets it.
	 */
	private int _scaleIndex = -1;
	/** false for a variable left out of the lists variables are chosen from */
	private boolean _selectable = true;

	/**
	 * The argument order differs from the other constructors: object type and name come before the
	 * code. The qualifier is null and the data set is 0, so the variable is an output.
	 */
	public ModelVariable(String objectType, String name, int type, int paramId)
	{
		this(type, objectType, name, null, paramId, 0);
	}

	public ModelVariable(int type, String objectType, String name, String nameQualifier, int paramId, int dataSetId)
	{
		_type = type;
		_objectType = objectType;
		_name = name;
		_nameQualifier = nameQualifier;
		_paramId = paramId;
		_dataSetId = dataSetId;
	}

	/**
	 * @param selectable false for a variable left out of the lists variables are chosen from
	 */
	public ModelVariable(int type, String objectType, String name, String nameQualifier, int paramId, int dataSetId,
			boolean selectable)
	{
		this(type, objectType, name, nameQualifier, paramId, dataSetId);
		_selectable = selectable;
	}

	/**
	 * @return the code of the variable
	 */
	public int getType()
	{
		return _type;
	}

	public String getObjectType()
	{
		return _objectType;
	}

	public String getName()
	{
		return _name;
	}

	public String getNameQualifier()
	{
		return _nameQualifier;
	}

	public int getParamId()
	{
		return _paramId;
	}

	/**
	 * @return the data set of the variable: 0 for output, other values for input
	 */
	public int getDataSetId()
	{
		return _dataSetId;
	}

	/**
	 * Sets the scale (of a plot or table) the variable is shown on.
	 */
	public void setScaleIndex(int index)
	{
		_scaleIndex = index;
	}

	/**
	 * @return a copy of the variable
	 */
	public Object clone()
	{
		try
		{
			// A field-by-field copy is enough because every field is a primitive or an immutable
			// String.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot be reached, since the class implements Cloneable; the InternalError turns the
			// checked exception into an unchecked one.
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		// Code, qualifier and parameter are left out, so two variables that differ only in those
		// print alike.
		return _objectType + " " + _name;
	}
}
