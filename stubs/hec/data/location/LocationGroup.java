package hec.data.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the water data library's location group: a named group, within a category, of the
 * locations of an office; searches can be limited to the locations of chosen groups.
 */
public class LocationGroup implements Serializable
{
	private final String _officeId;
	private final String _categoryId;
	private final String _groupId;
	private final List<String> _locationIds = new ArrayList<String>();

	public LocationGroup(String officeId, String categoryId, String groupId)
	{
		_officeId = officeId;
		_categoryId = categoryId;
		_groupId = groupId;
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public void addLocationId(String locationId)
	{
		if (locationId != null && !contains(locationId))
		{
			_locationIds.add(locationId);
		}
	}

	/**
	 * True when the location is a member, ignoring case.
	 */
	public boolean contains(String locationId)
	{
		for (String id : _locationIds)
		{
			if (id.equalsIgnoreCase(locationId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Category and group, as the filter lists show them.
	 */
	@Override
	public String toString()
	{
		return _categoryId + "/" + _groupId;
	}
}
