package hec.dataexchange.services.data;

import java.util.List;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapping set: the mappings of an exchange set, in order.
 */
public class MappingSet extends XmlSerializable
{
	public static final String ELEMENT = "mapping-set";

	public MappingSet(Element element)
	{
		super(element);
	}

	private List<Element> mappings()
	{
		return _element.getChildren(Mapping.ELEMENT);
	}

	public int size()
	{
		return mappings().size();
	}

	public Mapping get(int i)
	{
		return new Mapping(mappings().get(i));
	}

	/**
	 * Adds a copy of the mapping as it is now, so one mapping can be changed and added again.
	 */
	public void add(Mapping mapping)
	{
		_element.addContent((Element)mapping.getElement().clone());
	}
}
