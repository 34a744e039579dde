package hec.rss.client;

import hec.rss.model.Element;

/**
 * A row holds one element and its selection flag; it starts unselected.
 * One table row: an element and its check state, false until set.
 */
class ElementRow
{
	boolean selected;
	Element element;

	final ElementTableModel panel;

	ElementRow(ElementTableModel panel, Element e) {
		this.panel = panel;
		element = e;
	}
}
