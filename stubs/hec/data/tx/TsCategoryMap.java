package hec.data.tx;

import hec.data.meta.Catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the water data library's time series category map: the time series groups of a
 * group catalog (a row a group member: office, category, group, time series id), by category.
 */
public class TsCategoryMap
{
	public static final String OFFICE_ID = "db_office_id";
	public static final String CATEGORY_ID = "ts_category_id";
	public static final String GROUP_ID = "ts_group_id";
	public static final String TIMESERIES_ID = "cwms_ts_id";

	private final Map<String, Map<String, o>> _categories = new LinkedHashMap<String, Map<String, o>>();

	public TsCategoryMap(Catalog catalog)
	{
		if (catalog == null || !catalog.containsColumns(new String[]{CATEGORY_ID, GROUP_ID}))
		{
			return;
		}
		int office = catalog.getColumnIndex(OFFICE_ID);
		int category = catalog.getColumnIndex(CATEGORY_ID);
		int group = catalog.getColumnIndex(GROUP_ID);
		int tsId = catalog.getColumnIndex(TIMESERIES_ID);
		for (int i = 0; i < catalog.size(); i++)
		{
			List row = catalog.getRow(i);
			String officeId = office < 0 ? null : (String)row.get(office);
			String categoryId = (String)row.get(category);
			String groupId = (String)row.get(group);
			Map<String, o> groups = _categories.get(categoryId);
			if (groups == null)
			{
				groups = new LinkedHashMap<String, o>();
				_categories.put(categoryId, groups);
			}
			String key = officeId + "/" + groupId;
			o tsGroup = groups.get(key);
			if (tsGroup == null)
			{
				tsGroup = new o(officeId, categoryId, groupId);
				groups.put(key, tsGroup);
			}
			if (tsId >= 0)
			{
				tsGroup.addTimeSeriesId((String)row.get(tsId));
			}
		}
	}

	/**
	 * Every group of every category, category by category.
	 */
	public TsGroup[] getTsGroupList()
	{
		List<o> list = new ArrayList<o>();
		for (Map<String, o> groups : _categories.values())
		{
			list.addAll(groups.values());
		}
		return list.toArray(new o[list.size()]);
	}
}
