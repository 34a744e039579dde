package hec.dataui.tx;

import hec.data.tx.DataSetTx;
import hec.dataui.tx.awt.ComparisonTimeSeriesEditor;

/**
 * <p>Title: IValidationStoreThreadFactory</p> 
 *
 * <p>Description: To build a validation store thread</p>
 */
public interface IValidationStoreThreadFactory 
{

/**
 * 
 * @param panel ComparisonTimeSeriesEditor
 * @param ds DataSetTx
 * @return Thread
 */
    public abstract Thread newValidationStoreThread(ComparisonTimeSeriesEditor panel, DataSetTx ds);

}
