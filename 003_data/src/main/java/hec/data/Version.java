/*
 * Holds a version name that is never null or blank once constructed. The name is stored trimmed
 * and compared without regard to case.
 */
package hec.data;

import java.io.Serializable;

/**
 * The version of a time series: the name that tells apart series of one location and parameter
 * (for example "Raw" or "Fcst-Run1").
 */
public class Version implements Serializable
{
	private String _version;

	/**
	 * @throws DataSetIllegalArgumentException if the version is null or blank
	 */
	public Version(String version) throws DataSetIllegalArgumentException
	{
		setVersion(version);
	}

	public String getVersion()
	{
		return _version;
	}

	/**
	 * @throws DataSetIllegalArgumentException if the version is null or blank
	 */
	public void setVersion(String version) throws DataSetIllegalArgumentException
	{
		if (version == null || version.trim().isEmpty())
		{
			throw new DataSetIllegalArgumentException("Version is empty.");
		}
		// Trimmed before storing, so " Raw " and "Raw" become the same version.
		_version = version.trim();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Version && _version.equalsIgnoreCase(((Version) obj)._version);
	}

	@Override
	public int hashCode()
	{
		// Upper-cases the name so that versions equal ignoring case, such as "raw" and "RAW", also
		// hash alike.
		return _version.toUpperCase().hashCode();
	}

	@Override
	public String toString()
	{
		return _version;
	}
}
