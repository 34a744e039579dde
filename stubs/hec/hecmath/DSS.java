/*
 * Stand-in for the hec library's hec.hecmath.DSS: opens a record store file.
 */
package hec.hecmath;

public class DSS
{
	private DSS()
	{
	}

	/**
	 * Opens a store file for reading; the file must exist.
	 */
	public static DSSFile open(String fileName) throws HecMathException
	{
		if (fileName == null || !new java.io.File(fileName).isFile())
		{
			throw new HecMathException("no record store file " + fileName);
		}
		return new DSSFile(fileName);
	}
}
