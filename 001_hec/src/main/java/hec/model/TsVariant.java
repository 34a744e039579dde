/*
 * Immutable named variant of an alternative's input time series, compared by name only.
 */
package hec.model;

import java.io.Serializable;

/**
 * A named set of an alternative's input time series, such as the default one or one of
 * another source; whether it gives inputs of its own or takes the default ones.
 */
public class TsVariant implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private boolean _nonDefaultInput;

	public TsVariant(String name, boolean nonDefaultInput)
	{
		_name = name;
		_nonDefaultInput = nonDefaultInput;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * @return true when the variant has input time series other than the default ones
	 */
	public boolean hasNonDefaultInput()
	{
		return _nonDefaultInput;
	}

	public boolean equals(Object obj)
	{
		// Equality ignores the input flag, so two variants with the same name but different flags
		// are equal; a variant with a null name equals nothing, not even itself, and hashes to 0.
		return obj instanceof TsVariant && _name != null && _name.equals(((TsVariant) obj)._name);
	}

	public int hashCode()
	{
		return _name == null ? 0 : _name.hashCode();
	}

	public String toString()
	{
		return _name;
	}
}
