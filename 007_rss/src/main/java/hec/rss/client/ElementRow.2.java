package hec.rss.client;

import hec.rss.model.Element;

/**
 * One table row: an element and its check state, false until set.
 */
class ElementRow
{
	boolean selected;
	Element element;
	final SelectElementsWizardPanel.ElementTableModel model;

	ElementRow(SelectElementsWizardPanel.ElementTableModel elementtablemodel, Element element1)
	{
		model = elementtablemodel;
		element = element1;
	}
}
