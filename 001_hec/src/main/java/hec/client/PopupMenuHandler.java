package hec.client;

/**
 * Base of the objects that build the popup menus a mode shows for the elements of its map and
 * trees. A mode hands out its handler so that its panels and glyphs show the same menus.
 */
public abstract class PopupMenuHandler
{
}
