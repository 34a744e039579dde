/*
 * A named fish group with temperature limits and dissolved-oxygen values, _minDO and _maxDO.
 */
package hec.rss.plugins.w2.model;

public class FishGroup
{
	public double _minTemp, _maxTemp, _minDO, _maxDO;
	public String _groupName;

	/**
	 * _maxDO is not set here and stays 0.0.
	 */
	public FishGroup(String fishGroup, double minTemp, double maxTemp, double minDO)
	{
		_groupName = fishGroup;
		_minTemp = minTemp;
		_maxTemp = maxTemp;
		_minDO = minDO;
	}

	/**
	 * Only the name is set; every limit stays 0.0.
	 */
	public FishGroup(String fishGroup)
	{
		this._groupName = fishGroup;
	}

	/**
	 * Two groups are equal by name only when both names are non-empty. Otherwise Object identity
	 * decides, so two unnamed groups are equal only if they are the same object. _groupName must
	 * be non-null.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof FishGroup)  // groups are only compared by name if both names are not empty
		{
			FishGroup otherData = (FishGroup) obj;
			if (_groupName.length() > 0 && otherData._groupName.length() > 0)
			{
				return _groupName.equals(otherData._groupName);
			}
		}
		return super.equals(obj);
	}

	public String getFishGroup()
	{
		return _groupName;
	}

	public String getGroupName()
	{
		return _groupName;
	}
	
	public String toString()
	{
		return _groupName;
	}

	public double getMinTemp()
	{
		return _minTemp;		
	}

	public void setMinTemp(double minTemp)
	{
		_minTemp = minTemp;
	}

	public void setMaxTemp(double maxTemp)
	{
		_maxTemp = maxTemp;
	}

	public double getMaxTemp()
	{
		return _maxTemp;
	}

	public void setMinDO(double minDO)
	{
		_minDO = minDO;
	}
	
	public double getMinDO()
	{
		return _minDO;
	}

}
