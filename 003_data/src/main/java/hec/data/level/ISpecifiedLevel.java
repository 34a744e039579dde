/*
 * Gives read-only access to a specified level's id and office.
 */
package hec.data.level;

/**
 * A named level of an office, such as "Flood" or "Top of Conservation".
 */
public interface ISpecifiedLevel
{
	String getId();

	String getOfficeId();
}
