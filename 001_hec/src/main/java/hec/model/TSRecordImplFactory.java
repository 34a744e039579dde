/*
 * Creates time series records by reflection from a class name that setTSRecordClass can change at
 * any time; createTSRecord looks up the class again on every call.
 */
package hec.model;

import java.lang.reflect.Constructor;

/**
 * Makes the time series records of the data sets, of the class the program registers (a
 * subclass of TSRecordImpl with a (TSDataSet, int) constructor).
 */
public class TSRecordImplFactory
{
	private static String _className = TSRecordImpl.class.getName();

	private TSRecordImplFactory()
	{
	}

	public static void setTSRecordClass(String className)
	{
		_className = className;
	}

	/**
	 * @return a new record of the registered class for the data set and variable
	 */
	public static TSRecordImpl createTSRecord(TSDataSet dataSet, int variableId)
	{
		try
		{
			Constructor c = Class.forName(_className).getConstructor(TSDataSet.class, int.class);
			return (TSRecordImpl) c.newInstance(dataSet, Integer.valueOf(variableId));
		}
		catch (Exception e)
		{
			System.out.println("TSRecordImplFactory: cannot make a " + _className + ": " + e);
			// Any failure to find, build or cast the class falls back to the base type, so callers
			// never get null.
			return new TSRecordImpl(dataSet, variableId);
		}
	}
}
