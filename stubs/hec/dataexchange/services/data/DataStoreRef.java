package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's data store reference: one side of an exchange set,
 * naming a data store by id. Two references to the same id (ignoring case) are equal.
 */
public class DataStoreRef extends XmlSerializable
{
	public static final String ELEMENT = "datastore-ref";

	public DataStoreRef(Element element)
	{
		super(element);
	}

	public DataStoreRef(String id)
	{
		this(new Element(ELEMENT).setAttribute("id", id));
	}

	public String getId()
	{
		return required("id");
	}

	void setId(String id)
	{
		setAttribute("id", id);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof DataStoreRef && getId().equalsIgnoreCase(((DataStoreRef)obj).getId());
	}

	@Override
	public int hashCode()
	{
		return getId().toUpperCase().hashCode();
	}
}
