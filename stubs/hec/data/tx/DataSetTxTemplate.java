package hec.data.tx;

/**
 * Stands in for the water data library's data set template: a data set without values, naming the
 * time series and the time window to retrieve.
 */
public class DataSetTxTemplate extends DataSetTx
{
	public DataSetTxTemplate(DescriptionTx descriptionTx) throws DataSetTxException2
	{
		super(descriptionTx);
		if (descriptionTx == null)
		{
			throw new DataSetTxException2("A data set template needs a time series description");
		}
	}

	public DataSetTxTemplate(DescriptionTx descriptionTx, long startTime, long endTime) throws DataSetTxException2
	{
		this(descriptionTx);
		setStartTime(startTime);
		setEndTime(endTime);
	}
}
