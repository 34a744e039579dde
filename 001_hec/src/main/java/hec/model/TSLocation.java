package hec.model;

/**
 * An object of a model that has time series (a node, a function, a rule): it finds the data
 * set its input or output time series are in.
 */
public interface TSLocation
{
	/**
	 * @return the data set of the input (true) or output (false) time series
	 */
	public TSDataSet getTSDataSet(boolean isInput);
}
