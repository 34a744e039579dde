package hec.rss.model;

import hec.lang.NamedType;

import org.jdom.Element;

public class ReportInterval extends NamedType implements ReportIntervalInfc {
	/** Static variables */
	public static String SEASONAL = "Seasonal";
	
	/** Instance variables */
	private String _type;
	/** Method */
	public ReportInterval(){
		super();
	}

	public ReportInterval(String name, String type) {
		_type = type;
		_name = name;
	}
    /**
     * Returns the type of the interval - the only types supported are seasonal at this time
     */
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	/**
	 * Missing Type defaults to Seasonal and missing Name to empty; Desc keeps the current
	 * description when absent.
	 */
	public boolean loadData(Element element) {
		if (element == null) {
			return false;
		}
		setType(element.getAttributeValue("Type", "Seasonal"));
		setName(element.getAttributeValue("Name", ""));
		setDescription(element.getAttributeValue("Desc", getDescription()));
		return true;
	}

	/**
	 * Store the data of this object into the XML element.
	 * 
	 */
	public boolean storeData(Element element) {
		if (element == null) {
			return false;
		}

		// String.valueOf writes the text "null" for an unset type or a null name rather than omitting
		// the attribute.
		element.setAttribute("Type", String.valueOf(_type));
		element.setAttribute("Name", String.valueOf(_name));

		return true;
	}
	
	/**
	 * Sets the name of the interval
	 * @param name
	 */
	public void setName(String name){
		_name = name;
	}
	
	public String getName(){
		return _name;
	}

}
