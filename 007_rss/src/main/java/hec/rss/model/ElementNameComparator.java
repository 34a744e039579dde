/*
 * Orders elements case-insensitively by name followed by class name, so identical names fall back
 * to class name.
 */
package hec.rss.model;

import java.util.Comparator;

class ElementNameComparator implements Comparator<Element>
{
	ElementNameComparator(SubGraph subGraph)
	{
		this.graph = subGraph;
	}

	@Override
	public int compare(Element element, Element element1)
	{
		String s1 = element.getName() + element.getClass().getName();
		String s2 = element1.getName() + element1.getClass().getName();
		return s1.compareToIgnoreCase(s2);
	}

	final SubGraph graph;
}
