package hec.data.location;

import hec.data.meta.Catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the water data library's location category map: the location groups of a location
 * group catalog (a row a group member: office, category, group, location), by category.
 */
public class LocationCategoryMap
{
	public static final String OFFICE_ID = "db_office_id";
	public static final String CATEGORY_ID = "loc_category_id";
	public static final String GROUP_ID = "loc_group_id";
	public static final String LOCATION_ID = "location_id";

	private final Map<String, Map<String, LocationGroup>> _categories =
		new LinkedHashMap<String, Map<String, LocationGroup>>();

	public LocationCategoryMap(Catalog catalog)
	{
		if (catalog == null || !catalog.containsColumns(new String[]{CATEGORY_ID, GROUP_ID}))
		{
			return;
		}
		int office = catalog.getColumnIndex(OFFICE_ID);
		int category = catalog.getColumnIndex(CATEGORY_ID);
		int group = catalog.getColumnIndex(GROUP_ID);
		int location = catalog.getColumnIndex(LOCATION_ID);
		for (int i = 0; i < catalog.size(); i++)
		{
			List row = catalog.getRow(i);
			String officeId = office < 0 ? null : (String)row.get(office);
			String categoryId = (String)row.get(category);
			String groupId = (String)row.get(group);
			Map<String, LocationGroup> groups = _categories.get(categoryId);
			if (groups == null)
			{
				groups = new LinkedHashMap<String, LocationGroup>();
				_categories.put(categoryId, groups);
			}
			String key = officeId + "/" + groupId;
			LocationGroup locationGroup = groups.get(key);
			if (locationGroup == null)
			{
				locationGroup = new LocationGroup(officeId, categoryId, groupId);
				groups.put(key, locationGroup);
			}
			if (location >= 0)
			{
				locationGroup.addLocationId((String)row.get(location));
			}
		}
	}

	/**
	 * Every group of every category, category by category.
	 */
	public LocationGroup[] getLocationGroups()
	{
		List<LocationGroup> list = new ArrayList<LocationGroup>();
		for (Map<String, LocationGroup> groups : _categories.values())
		{
			list.addAll(groups.values());
		}
		return list.toArray(new LocationGroup[list.size()]);
	}
}
