package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.exception.IllegalTimeException;

import java.sql.Timestamp;
import java.util.List;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's exchange set: the mappings exchanged between two data
 * stores (A and B), with the time window of the exchange and, for a realtime set, the data store
 * whose updates it follows and the time of its last update.
 */
public class DataExchangeSet extends XmlSerializable
{
	public static final String ELEMENT = "dataexchange-set";

	public DataExchangeSet(Element element)
	{
		super(element);
	}

	public String getId()
	{
		return required("id");
	}

	void setId(String id)
	{
		setAttribute("id", id);
	}

	private DataStoreRef ref(int i)
	{
		List<Element> refs = _element.getChildren(DataStoreRef.ELEMENT);
		if (refs.size() <= i)
		{
			throw new DataExchangeXmlException("Exchange set " + getId() + " has no data store " + (i == 0 ? "A" : "B"));
		}
		return new DataStoreRef(refs.get(i));
	}

	public DataStoreRef getDataStoreRefA()
	{
		return ref(0);
	}

	public DataStoreRef getDataStoreRefB()
	{
		return ref(1);
	}

	/**
	 * True when the set references the data store, ignoring case.
	 */
	public boolean references(String dataStoreId)
	{
		return ref(0).getId().equalsIgnoreCase(dataStoreId) || ref(1).getId().equalsIgnoreCase(dataStoreId);
	}

	public boolean isRealtime()
	{
		return "true".equalsIgnoreCase(attribute("realtime"));
	}

	public String getRealtimeSourceId()
	{
		return attribute("realtime-source-id");
	}

	public Timestamp getLastUpdate()
	{
		String value = attribute("last-update");
		if (value == null)
		{
			throw new IllegalTimeException("Exchange set " + getId() + " has no last update");
		}
		try
		{
			return new Timestamp(Long.parseLong(value));
		}
		catch (NumberFormatException e)
		{
			throw new IllegalTimeException("Exchange set " + getId() + " last update " + value + " is not a time", e);
		}
	}

	public void setLastUpdate(Timestamp time)
	{
		setAttribute("last-update", time == null ? null : Long.toString(time.getTime()));
	}

	/**
	 * The set's time window, or null when it has none.
	 */
	public TimeWindow getTimeWindow()
	{
		Element child = _element.getChild(TimeWindow.ELEMENT);
		return child == null ? null : new TimeWindow(child);
	}

	/**
	 * Gives the set a new empty time window in place of any it had.
	 */
	public TimeWindow newTimeWindow()
	{
		_element.removeChildren(TimeWindow.ELEMENT);
		Element child = new Element(TimeWindow.ELEMENT);
		_element.addContent(child);
		return new TimeWindow(child);
	}

	public MappingSet getMappingSet()
	{
		Element child = _element.getChild(MappingSet.ELEMENT);
		if (child == null)
		{
			child = new Element(MappingSet.ELEMENT);
			_element.addContent(child);
		}
		return new MappingSet(child);
	}

	/**
	 * Puts the mapping set (a copy when it belongs to another entry) in place of the set's own.
	 */
	public void setMappingSet(MappingSet mappingSet)
	{
		Element child = mappingSet.getElement();
		if (child.getParent() != null)
		{
			child = (Element)child.clone();
		}
		_element.removeChildren(MappingSet.ELEMENT);
		_element.addContent(child);
	}
}
