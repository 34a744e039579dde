/*
 * Describes one habitat output: the model output file, the B, C and F pathname parts, units, an
 * optional name and a list of fish groups. The list stays private: the setter copies entries in
 * and the getter hands out a copy.
 */
package hec.rss.plugins.w2.model;

import java.util.ArrayList;
import java.util.List;

public class HabitatData
{
	/**
	 * The name-only constructor keeps this "" while the pathname parts and units stay null.
	 */
	private String _optFile = "";
	private String _bpart;
	private String _fpart;
	private String _units;
	private String _parameter;
    public String  _name;
    
	private List<FishGroup> _fishGroupList = new ArrayList<FishGroup>();
			
	public HabitatData(String optFile, String bpart, String fpart, String units)
	{
		_optFile = optFile;
		_bpart = bpart;
		_fpart = fpart;
		_units = units;
		// The C part is kept in _parameter and is empty for this constructor.
		_parameter = "";
	}
	
	public HabitatData(String optFile, String bpart, String cpart, String fpart, String units)
	{
		_optFile = optFile;
		_bpart = bpart;
		_fpart = fpart;
		_units = units;
		_parameter = cpart;
	}
    public HabitatData(String name)
    {
        this._name = name;
    }

	/**
	 * The list is cleared before the null check, so passing null leaves it empty.
	 */
	public void setFishGroupList(List<FishGroup> fishGroupList)
	{
		_fishGroupList.clear();
		if (fishGroupList == null)
			return;
		
		_fishGroupList.addAll(fishGroupList);
	}
	
	/**
	 * Each call returns a new list, so callers cannot change the internal list; the FishGroup
	 * objects themselves are shared.
	 */
	public List<FishGroup> getFishGroupList()
	{
		List<FishGroup> l = new ArrayList<FishGroup>();
		l.addAll(_fishGroupList);
		return l;
	}
	public int getNumberOfFishGroups()
	{
		return _fishGroupList.size();
	}
	
    public String getName()
    {
        return _name;
    }
    
    public void setName(String name)
    {
        this._name = name;
    }


	public String getBPart()
	{
		return _bpart;
	}
	public String getCPart()
	{
		return _parameter;
	}
	
	public String getFPart()
	{
		return _fpart;
	}
	
	public String getUnits()
	{
		return _units;
	}
	
	public String getOptFile()
	{
		return _optFile;
	}
	
	public void setBPart(String bpart)
	{
		_bpart = bpart;
	}
	
	public void setCPart(String cpart)
	{
		_parameter = cpart;
	}
	
	public void setFPart(String fpart)
	{
		_fpart = fpart;
	}
	
	public void setUnits(String units)
	{
		_units = units;
	}
	
	public void setOptFile(String optFile)
	{
		_optFile = optFile;
	}

}
