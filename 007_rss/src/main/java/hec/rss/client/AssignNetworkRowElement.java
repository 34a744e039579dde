/*
 * Wraps one element of a reservoir together with its reservoir and its panel as a value for a row
 * of the assignment table. The text shown for the row comes from both names, and the panel
 * reference is kept alongside them.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

/**
 * Row value of the assignment table for an element that belongs to a reservoir (a dam or a
 * diverted outlet). It sits in the rows below its reservoir, so it shows the reservoir and
 * element names together.
 */
class AssignNetworkRowElement
{
	final AssignNetworkElementsPanel panel;
	final ReservoirElement reservoir;
	final Element element;

	AssignNetworkRowElement(AssignNetworkElementsPanel panel, ReservoirElement reservoir, Element element)
	{
		this.panel = panel;
		this.reservoir = reservoir;
		this.element = element;
	}

	/**
	 * The name shown in the table, for example "Dam A (Lake X)".
	 */
	@Override
	public String toString()
	{
		return element.getName() + " (" + reservoir.getName() + ")";
	}
}
