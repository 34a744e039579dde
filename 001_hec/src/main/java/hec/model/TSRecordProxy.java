/*
 * Refers to a time series record lazily, by name, variable id and an input/output flag, and finds
 * it through the parent location's data set, keeping the result in a transient cache. The setters
 * for the keys the lookup uses (name, variable id, input flag and parent) drop the cache, so the
 * next getTSRecord looks the record up again; the parameter name, factor, full name and index do
 * not. The parent, cache and pathname are transient, so after deserialization setParent is needed
 * before any lookup can succeed.
 */
package hec.model;

import hec.heclib.util.doubleArrayContainer;

import java.io.Serializable;

/**
 * Stands for a time series of a model object (its parent location) by name, parameter and
 * variable: the record itself is found, when needed, in the input or output data set of the
 * parent.
 */
public class TSRecordProxy implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _paramName;
	private int _variableId = -1;
	private boolean _input;
	/** the factor the time series is scaled by where it is used */
	private double _factor = 1.0;
	/** the name shown for the time series */
	private String _fullName;
	private int _index = -1;
	private transient TSLocation _parent;
	private transient TSRecord _record;
	/**
	 * Overrides the record's own pathname in getDSSPathname.
	 */
	private transient String _dssPathname;

	public TSRecordProxy()
	{
	}

	public TSRecordProxy(TSLocation parent)
	{
		_parent = parent;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
		_record = null;
	}

	public String getParamName()
	{
		return _paramName;
	}

	public void setParamName(String paramName)
	{
		_paramName = paramName;
	}

	public int getVariableId()
	{
		return _variableId;
	}

	public void setVariableId(int id)
	{
		_variableId = id;
		_record = null;
	}

	public boolean isInput()
	{
		return _input;
	}

	public void setInput(boolean input)
	{
		_input = input;
		_record = null;
	}

	public double getFactor()
	{
		return _factor;
	}

	public void setFactor(double factor)
	{
		_factor = factor;
	}

	public void setFullName(String fullName)
	{
		_fullName = fullName;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	public TSLocation getParent()
	{
		return _parent;
	}

	public void setParent(TSLocation parent)
	{
		_parent = parent;
		_record = null;
	}

	/**
	 * @return the record in the parent's input or output data set; null when there is none
	 */
	public TSRecord getTSRecord()
	{
		// A failed lookup leaves the cache null, so every call tries again until the data set has
		// the record.
		if (_record == null && _parent != null)
		{
			TSDataSet ds = _parent.getTSDataSet(_input);
			if (ds != null)
			{
				_record = ds.getTSRecord(_name, _variableId);
			}
		}
		return _record;
	}

	/**
	 * Finds the record, for the compute.
	 * @return true when there is one
	 */
	public boolean initialize()
	{
		// Clearing first forces a fresh lookup instead of returning a record cached earlier.
		_record = null;
		return getTSRecord() != null;
	}

	public double[] getTSArray()
	{
		TSRecord r = getTSRecord();
		return r == null ? null : r.getTSArray();
	}

	public doubleArrayContainer getTSContainer()
	{
		TSRecord r = getTSRecord();
		return r == null ? null : r.getTSContainer();
	}

	public String getDSSFilename()
	{
		TSRecord r = getTSRecord();
		return r == null ? null : r.getDSSFilename();
	}

	/**
	 * @return the pathname set on the proxy, else that of its record
	 */
	public String getDSSPathname()
	{
		if (_dssPathname != null)
		{
			return _dssPathname;
		}
		TSRecord r = getTSRecord();
		return r == null ? null : r.getDSSPathname();
	}

	/**
	 * Sets the pathname of the proxy's record in DSS, for use without the record.
	 */
	public void setDSSPathname(String pathname)
	{
		_dssPathname = pathname;
	}

	/**
	 * Lets go of the record found; it is looked up again when next needed.
	 */
	public void unload()
	{
		_record = null;
	}

	/**
	 * Lets go of the values of the record.
	 */
	public void unloadTSData()
	{
		// This may load the record through getTSRecord only to release its values.
		TSRecord r = getTSRecord();
		if (r != null)
		{
			r.unloadTSData();
		}
	}

	public Object clone()
	{
		try
		{
			TSRecordProxy copy = (TSRecordProxy) super.clone();
			// super.clone is shallow, so the copy shares the parent and pathname but must find its
			// own record.
			copy._record = null;
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		// Without a full name, name "Outflow" and parameter "FLOW" give "Outflow FLOW"; an unset
		// part appears as "null".
		return _fullName != null ? _fullName : _name + " " + _paramName;
	}
}
