package hec.rss.model;

import org.jdom.Element;

/**
 * Contract for intervals persisted to XML; both load and store return false when given a null
 * element.
 */
public interface ReportIntervalInfc{
	/*
	 * Gets the type of interval, such as SEASONAL
	 */
	public String getType();

	/*
	 * Given an xml element load local members with values
	 */
	public boolean loadData(Element element);
	
	/*
	 * Write out local variables to an XML element
	 */
	public boolean storeData(Element element);
}
