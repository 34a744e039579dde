package hec.rss.model;

import hec.model.ModelVariable;
import hec.model.TSRecordProxy;

/**
 * Helper class used to store a variable, element and paired, time series
 * record.
 */
public class VariableBinding
{

	/** default constructor */
	public VariableBinding() { }

	/** Override this to provide a nice string */
	public String toString()
	{
		// Each part is added only when its field is non-null, so an empty binding prints as an
		// empty string.
		StringBuffer buf = new StringBuffer();
		if (tsRecord != null)
		{
			buf.append("TSRecord:");
			buf.append(tsRecord.toString());
		}
		if (element != null)
		{
			buf.append("Element:");
			buf.append(element.getName());
			// Only the element part ends with a space, so the record and variable texts run
			// straight into the next label.
			buf.append(" ");
		}
		if (variable != null)
		{
			buf.append("Variable:");
			buf.append(variable.toString());
		}
		return buf.toString();
	}

	/** The time series proxy of interest. */
	public TSRecordProxy tsRecord;
	/** The element of interest. */
	public Element element;
	/** The variable of interest. */
	public ModelVariable variable;

}
