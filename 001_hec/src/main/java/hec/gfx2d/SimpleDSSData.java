/*
 * Base of data sets read from DSS: it holds the manager, the record identifier and an optional
 * model variable, and each subclass reads its record in load, which its own accessors call on
 * demand.
 */
package hec.gfx2d;

import hec.csinterface.BaseDSSManager;
import hec.io.DSSIdentifier;
import hec.model.ModelVariable;

/**
 * A data set read from a DSS record through a DSS manager: the identifier names the file, the
 * pathname and the time window of the record. Subclasses read the record in load().
 */
public abstract class SimpleDSSData extends G2dData implements G2dObject
{
	protected BaseDSSManager _dssManager = null;
	protected DSSIdentifier _dssId = null;
	protected ModelVariable _modelVariable = null;

	/**
	 * Either argument may be null; the subclass loads then return without reading.
	 */
	public SimpleDSSData(BaseDSSManager manager, DSSIdentifier dssId)
	{
		super();
		_dssManager = manager;
		_dssId = dssId;
	}

	/**
	 * The model variable whose results this record holds, when the plot was built from one.
	 */
	public ModelVariable getModelVariable()
	{
		return _modelVariable;
	}

	public void setModelVariable(ModelVariable mv)
	{
		_modelVariable = mv;
	}

	public abstract void load();
}
