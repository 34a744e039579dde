package hec.map.appInterface;

import hec.map.MapPanel;

import java.awt.Frame;

/**
 * Stands in for the map application library's frame: an application frame that shows a map panel
 * and whose modules work on that map.
 */
public interface MapApplicationFrame
{
	/**
	 * The map panel of the current module.
	 */
	public MapPanel getMapPanel();

	/**
	 * Asks the user for a map to add; false when none was added.
	 */
	public boolean addMap(Frame parent);

	public MapApplicationModule getCurrentModule();
}
