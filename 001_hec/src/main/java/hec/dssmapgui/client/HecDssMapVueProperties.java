/*
 * Binds HECProperties to one fixed file name, so every instance reads and writes the same settings
 * file.
 */
package hec.dssmapgui.client;

import hec.properties.HECProperties;

/**
 * The settings of the DSS map viewer, kept in the file hec.dssmapgui.properties.
 */
public class HecDssMapVueProperties extends HECProperties
{
	private static String _filename = "hec.dssmapgui.properties";

	public HecDssMapVueProperties()
	{
		super(_filename);
	}
}
