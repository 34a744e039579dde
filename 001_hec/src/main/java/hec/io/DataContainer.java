/*
 * Base record for DSS data: the file, the full path name and its split parts, all starting as
 * empty strings. clone(DataContainer) copies these fields into any container, so a subclass can
 * reuse it to fill in its own copy.
 */
package hec.io;

import java.io.Serializable;

/**
 * The record of a data set as read from or written to a DSS file: the file, the record's
 * path name and its parts. Subclasses add the data.
 */
public class DataContainer implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** units of the vertical ordinate of elevation data */
	public enum VERTICAL_UNITS
	{
		UNSET, FEET, METERS
	}

	/** vertical datum of elevation data */
	public enum VERTICAL_DATUM
	{
		UNSET, NAVD88, NGVD29, LOCAL
	}

	/** the DSS path name of the record */
	public String fullName = "";
	/** the DSS file of the record */
	public String fileName = "";
	/** path name part A */
	public String watershed = "";
	/** path name part B */
	public String location = "";
	public String subLocation = "";
	/** path name part C */
	public String parameter = "";
	public String subParameter = "";
	/** path name part F */
	public String version = "";
	public String subVersion = "";

	public DataContainer()
	{
	}

	/**
	 * Copies the fields of this container into another.
	 */
	public void clone(DataContainer container)
	{
		// The strings are copied by reference, which is enough since String is immutable.
		container.fullName = fullName;
		container.fileName = fileName;
		container.watershed = watershed;
		container.location = location;
		container.subLocation = subLocation;
		container.parameter = parameter;
		container.subParameter = subParameter;
		container.version = version;
		container.subVersion = subVersion;
	}

	public Object clone()
	{
		// Always builds a plain DataContainer, so only the fields copied by clone(DataContainer)
		// are carried over.
		DataContainer c = new DataContainer();
		clone(c);
		return c;
	}

	public String toString()
	{
		return fullName;
	}
}
