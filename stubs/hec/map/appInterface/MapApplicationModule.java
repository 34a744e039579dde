package hec.map.appInterface;

import hec.lang.NamedType;
import hec.map.LocalPt;

/**
 * Stands in for the map application library's module: the part of a map application that offers
 * the popup menu of the objects selected on its map and opens an object double-clicked there.
 */
public interface MapApplicationModule
{
	/**
	 * Shows the menu of one selected object at a point of the map; false when it has none.
	 */
	public boolean objectPopupMenu(NamedType object, LocalPt point);

	/**
	 * Shows the menu of several selected objects at a point of the map; false when there is none.
	 */
	public boolean objectPopupMenu(NamedType[] objects, LocalPt point);

	/**
	 * Opens an object double-clicked at a point of the map; false when nothing was opened.
	 */
	public boolean objectDoubleClick(NamedType object, LocalPt point);
}
