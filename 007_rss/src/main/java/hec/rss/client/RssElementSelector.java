package hec.rss.client;

import hec.rss.model.Element;

/**
 * Selects an element of the network on the map, as when it is found by name: the selection
 * held before is cleared and the map is redrawn with the element selected.
 */
final class RssElementSelector
{
	private RssElementSelector()
	{
	}

	/**
	 * Makes the element the only one selected on the glyph's map.
	 *
	 * @param element the element found
	 * @param glyph the network glyph of the map
	 */
	static void selectElementOnMap(Element element, RssSystemGlyph glyph)
	{
		if (element == null || glyph == null)
		{
			return;
		}
		glyph.clearSelection();
		glyph.selectElement(false, false, element);
	}
}
