/*
 * Describes one flow entry read from a fixed-width table line: its name, type, description, units,
 * count and file path. parseTableLine builds instances and skips precipitation rows. isOutput
 * tells outflows from the other types.
 */
package hec.rss.plugins.w2.model;

import rma.util.FixedWidthFileReader;
import rma.util.RMAIO;

public class W2flow implements Cloneable
{
	
	
	/**
	 * Six columns of fixed width: name, type, description, units, count and file; the reader is
	 * shared by all instances.
	 */
	private static FixedWidthFileReader _reader = new FixedWidthFileReader(new int[] {16,16,24,16,10,62});
	
	private String _name;
	private String _desc;
	private String _path;
	private String _param;
	private String _type;
	private int _cnt;
	private String _units;
	private int _index;

	public W2flow(String name, String path, String desc, String param, String type,
					 int cnt, String units)
	{
		_name = name;
		_path = path;
		_desc = desc;
		_param = param;
		_type = type;
		_cnt = cnt;
		_units = units;
	}

	public String getName()
	{
		return _name;
	}
	
	public String getPath()
	{
		return _path;
	}

	public String getDescription()
	{
		return _desc;
	}

	public String getParam()
	{
		return _param;
	}

	public String getType()
	{
		return _type;
	}

	public int getCount()
	{
		return _cnt;
	}

	public String getUnits()
	{
		return _units;
	}


	public String toString()
	{
		return _name;
	}
	
	/**
	 * This takes a W2flow, so it overloads rather than overrides Object.equals, and it compares
	 * names only.
	 */
	public boolean equals(W2flow that)
	{
		if(this == that)
		{
			return true;
		}
		if(that==null)
		{
			return false;
		}
		return _name.equals(that._name);
	}
	
	
	public static W2flow parseTableLine(String line)
	{
		String[] data = _reader.parseLine(line);
		// A line with fewer than six fields gives null, as does any row whose description is
		// precipitation, ignoring case.
		if(data.length >= 6)
		{
			String name = data[0];
			String type = data[1];
			String desc = data[2];
			if("precipitation".equalsIgnoreCase(desc))
			{
				return null;
			}
			String units = data[3];
			String cnt = data[4];
			String file = data[5];
			String flow_name = RMAIO.getType(cnt, "/");
			int current = RMAIO.parseInt(flow_name);
			// The count column is split on "/", and the part returned by getParam is taken as the
			// total passed to the constructor.
			int total = RMAIO.parseInt(RMAIO.getParam(cnt, "/"));
			
			// The parameter is always "flow", and the index is left at 0 until setIndex is called.
			W2flow flow = new W2flow(name, file, desc, "flow", type, total, units);
			return flow;
		}
		return null;
	}
	

	@Override
	public W2flow clone()
	{
		try
		{
			W2flow flow = (W2flow)super.clone();
			return flow;
		}
		catch(CloneNotSupportedException cne)
		{
			System.out.println("clone: exception " +cne);
			return null;
		}
	}
	
	public void setIndex(int idx)
	{
		_index = idx;
	}
	
	public int getIndex()
	{
		return _index;
	}
	
	public boolean isOutput()
	{
		// True only for the type "outflow", ignoring case; a null type gives false.
		return "outflow".equalsIgnoreCase(_type);
	}
}
