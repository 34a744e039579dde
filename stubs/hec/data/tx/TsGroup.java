package hec.data.tx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the water data library's time series group: a named group, within a category, of
 * the time series ids of an office; searches can be limited to the time series of chosen groups.
 */
public class TsGroup implements Serializable
{
	private final String _officeId;
	private final String _categoryId;
	private final String _groupId;
	private final List<String> _timeSeriesIds = new ArrayList<String>();

	public TsGroup(String officeId, String categoryId, String groupId)
	{
		_officeId = officeId;
		_categoryId = categoryId;
		_groupId = groupId;
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public void addTimeSeriesId(String timeSeriesId)
	{
		if (timeSeriesId != null && !contains(timeSeriesId))
		{
			_timeSeriesIds.add(timeSeriesId);
		}
	}

	/**
	 * True when the time series is a member, ignoring case.
	 */
	public boolean contains(String timeSeriesId)
	{
		for (String id : _timeSeriesIds)
		{
			if (id.equalsIgnoreCase(timeSeriesId))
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
