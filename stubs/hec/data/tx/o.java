package hec.data.tx;

/**
 * Stands in for the water data library's time series group as the search filter menu hands its
 * selections back: the groups that TsCategoryMap lists are of this type.
 */
public class o extends TsGroup
{
	public o(String officeId, String categoryId, String groupId)
	{
		super(officeId, categoryId, groupId);
	}
}
