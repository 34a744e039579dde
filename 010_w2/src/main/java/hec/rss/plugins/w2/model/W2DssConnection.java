/*
 * Extends a DSS connection with the W2 name and file it maps to, plus an optional position within
 * a group of flows, which toString shows.
 */
package hec.rss.plugins.w2.model;

import hec.rss.plugins.DssConnection;

public class W2DssConnection extends DssConnection implements Cloneable
{
	private String _w2Name;
	private String _w2File;

	private String _flowType;
	/**
	 * -1 means the connection has no position within a group of flows.
	 */
	private int _flowIndex = -1;
	private int _flowCount;
	
	public W2DssConnection(String w2name, String w2file, String name, String param, int varId, String flowType,
							int index, int flowCount)
	{
		super(name, param, varId);
		_w2Name = w2name;
		_w2File = w2file;
		_flowType = flowType;
		_flowIndex = index;
		_flowCount = flowCount;
	}

	public String getW2Name()
	{
		return _w2Name;
	}
	
	public void setW2Name(String name)
	{
		_w2Name = name;
	}
	
	public String getW2File()
	{
		return _w2File;
	}
	
	public void setW2File(String file)
	{
		 _w2File = file;
	}
	
	public String getFlowType()
	{
		return _flowType;
	}
	
	public int getFlowIndex()
	{
		return _flowIndex;
	}
	
	public int getFlowCount()
	{
		return _flowCount;
	}
	
	@Override
	public W2DssConnection clone()
	{
		// super.clone copies fields one level deep, so the strings are shared, but they are
		// immutable.
		W2DssConnection copy = (W2DssConnection)super.clone();
		return copy;
	}
	
	public String toString()
	{
		String s = _flowType + " " + _w2Name;
		if(_flowIndex > -1)
		{
			// The position is shown 1-based; for example, type Inflow, name Branch1, index 0 and
			// count 3 give "Inflow Branch1 1of3".
			s = s.concat(" " +(_flowIndex+1) + "of" + _flowCount);
		}
		return s;
	}
}
