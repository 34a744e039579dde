package hec.map.selection;

import java.io.Serializable;

/**
 * Stands in for the map library's selection record: which element was selected on a map, by name
 * and type, in which program (the source) and alternative.
 */
public class GraphicElementSelection implements Serializable
{
	private String _name;
	private String _type;
	private String _src;
	private String _altName;

	public GraphicElementSelection()
	{
		super();
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public void setSrc(String src)
	{
		_src = src;
	}

	public String getAltName()
	{
		return _altName;
	}

	public void setAltName(String altName)
	{
		_altName = altName;
	}

	@Override
	public String toString()
	{
		return _src + ":" + _type + ":" + _name + (_altName != null ? " (" + _altName + ")" : "");
	}
}
