/*
 * Lets a caller get color settings without knowing the implementing class.
 */
package hec.dssmapgui.client;

/**
 * Something that draws with a color bar and can tell its color settings, as
 * "name,color,name,color,...".
 */
public interface ColorSettingsSource
{
	public String getColorSettings();
}
