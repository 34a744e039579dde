/*
 * Holds a named report interval defined by an array of date strings and moves it to and from an
 * XML element. loadData reads the strings from a Dates child, and storeData writes Type, Name and
 * Desc attributes plus a Dates child holding the array.
 */
package hec.rss.model;

import hec.util.XMLUtilities;

import org.jdom.Element;

public class SeasonalReportInterval extends ReportInterval
{
	public static String ROOT_NODE_NAME = "SeasonalInterval";;
	private String[] _dates;


	public SeasonalReportInterval(String name)
	{
		super(name, SEASONAL);
	}

    public SeasonalReportInterval(ReportInterval ri) {
        this.setName(ri.getName());
        this.setDescription(ri.getDescription());
    }


	@Override
	public String getType() {
		return SEASONAL;
	}

	public void setDates(String[] dates)
	{
		_dates = dates;
	}

	public String[] getDates()
	{
		return _dates;
	}
    
   

	@Override
	public boolean loadData(Element p) {
		if (p == null) return false;
		
		String[] dates = XMLUtilities.getStringArrayElements(p.getChild("Dates"));
		
		setDates(dates);
		
		return true;
	}

	@Override
	public boolean storeData(Element p) {
		p.setAttribute("Type", getType());
		p.setAttribute("Name", getName());
		p.setAttribute("Desc", getDescription());
		
		Element datesElem = new Element("Dates");
		p.addContent(datesElem);
		// With no dates set, an empty Dates child is still written.
		if (_dates != null)
		{
			XMLUtilities.createArrayElements(datesElem, _dates, _dates.length);
		}
		return true;
	}


}
