package hec.data.tx;

import java.util.LinkedHashMap;

/**
 * Stands in for the water data library's catalog of data set templates, keyed by time series id
 * in upper case, in the order added.
 */
public class TxCatalog extends LinkedHashMap<String, DataSetTxTemplate>
{
	public TxCatalog()
	{
		super();
	}

	public void add(DataSetTxTemplate template)
	{
		put(template.getDescriptionTx().toString().toUpperCase(), template);
	}
}
