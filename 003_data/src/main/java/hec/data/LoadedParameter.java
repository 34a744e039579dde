/*
 * A read-only view of one parameter definition as a named loader reads it.
 */
package hec.data;

/**
 * A parameter as a loader of parameter definitions reads it: its base and sub parameter and its
 * SI and English units ("undef" where the loader has none).
 */
public interface LoadedParameter
{
	String getLoaderName();

	String getBaseParameter();

	String getSubParameter();

	String getSiUnits();

	String getEnglishUnits();
}
