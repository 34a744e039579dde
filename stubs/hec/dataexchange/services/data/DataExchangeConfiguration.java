package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's configuration: the data stores (children named by
 * their kind, each with an id), the exchange sets between them (dataexchange-set) and the actions
 * taken after an exchange (post-exchange), as read from and written to an XML file.
 */
public class DataExchangeConfiguration extends XmlSerializable
{
	public static final String ELEMENT = "dataexchange-configuration";
	public static final String POST_EXCHANGE = "post-exchange";

	/**
	 * The actions of the configuration taken after an exchange.
	 */
	public static class PostExchange extends XmlSerializable
	{
		public PostExchange(Element element)
		{
			super(element);
		}

		/**
		 * The actions of a type, in order; empty when there are none.
		 */
		public List<ExchangeAction> getActions(String type)
		{
			List<ExchangeAction> actions = new ArrayList<ExchangeAction>();
			for (Object child : _element.getChildren(type))
			{
				actions.add(ExchangeAction.of((Element)child));
			}
			return actions;
		}
	}

	public DataExchangeConfiguration(Element element)
	{
		super(element);
	}

	public DataExchangeConfiguration()
	{
		this(new Element(ELEMENT));
	}

	private boolean isDataStore(Element child)
	{
		return !DataExchangeSet.ELEMENT.equals(child.getName()) && !POST_EXCHANGE.equals(child.getName());
	}

	private List<Element> children()
	{
		List<Element> list = new ArrayList<Element>();
		for (Object child : _element.getChildren())
		{
			list.add((Element)child);
		}
		return list;
	}

	/**
	 * The data stores by id, in the order of the file.
	 */
	public Map<String, DataStore> getDataStoreMap()
	{
		Map<String, DataStore> map = new LinkedHashMap<String, DataStore>();
		for (Element child : children())
		{
			if (isDataStore(child))
			{
				DataStore store = DataStore.of(child);
				map.put(store.getId(), store);
			}
		}
		return map;
	}

	/**
	 * Makes the map's stores the configuration's data stores.
	 */
	public void setDataStoreMap(Map<String, DataStore> map)
	{
		List<Element> stores = new ArrayList<Element>();
		for (DataStore store : map.values())
		{
			if (store != null)
			{
				stores.add(store.getElement());
			}
		}
		int index = 0;
		for (Element child : children())
		{
			if (isDataStore(child))
			{
				child.detach();
			}
		}
		for (Element store : stores)
		{
			store.detach();
			_element.addContent(index++, store);
		}
	}

	/**
	 * The data store of the id (ignoring case), or null.
	 */
	public DataStore getDataStore(String id)
	{
		for (Element child : children())
		{
			if (isDataStore(child) && id != null && id.equalsIgnoreCase(child.getAttributeValue("id")))
			{
				return DataStore.of(child);
			}
		}
		return null;
	}

	/**
	 * Adds an empty data store of a kind (dssfile, model-plugin, ...) ahead of the exchange sets.
	 */
	public DataStore newDataStore(String kind, String id)
	{
		if (getDataStore(id) != null)
		{
			throw new DataExchangeXmlException("Data store " + id + " already exists");
		}
		Element element = new Element(kind).setAttribute("id", id);
		int index = 0;
		for (Element child : children())
		{
			if (isDataStore(child))
			{
				index = _element.indexOf(child) + 1;
			}
		}
		_element.addContent(index, element);
		return DataStore.of(element);
	}

	/**
	 * Renames a data store and every reference to it: the sets' data store references, their
	 * realtime sources and the mapped data kept in it.
	 */
	public void renameDataStore(String oldId, String newId)
	{
		DataStore store = getDataStore(oldId);
		if (store == null)
		{
			throw new DataExchangeRenameException("No data store " + oldId + " to rename");
		}
		if (!oldId.equalsIgnoreCase(newId) && getDataStore(newId) != null)
		{
			throw new DataExchangeRenameException("Data store " + newId + " already exists");
		}
		store.setId(newId);
		for (DataExchangeSet set : getDataExchangeSetList())
		{
			for (Object ref : set.getElement().getChildren(DataStoreRef.ELEMENT))
			{
				renameAttribute((Element)ref, "id", oldId, newId);
			}
			renameAttribute(set.getElement(), "realtime-source-id", oldId, newId);
			MappingSet mappings = set.getMappingSet();
			for (int i = 0; i < mappings.size(); i++)
			{
				for (Object data : mappings.get(i).getElement().getChildren())
				{
					renameAttribute((Element)data, "datastore-id", oldId, newId);
				}
			}
		}
	}

	private static void renameAttribute(Element element, String name, String oldId, String newId)
	{
		if (oldId.equalsIgnoreCase(element.getAttributeValue(name)))
		{
			element.setAttribute(name, newId);
		}
	}

	public List<DataExchangeSet> getDataExchangeSetList()
	{
		List<DataExchangeSet> list = new ArrayList<DataExchangeSet>();
		for (Object child : _element.getChildren(DataExchangeSet.ELEMENT))
		{
			list.add(new DataExchangeSet((Element)child));
		}
		return list;
	}

	/**
	 * The exchange set of the id (ignoring case), or null; when dataStoreId is given, only a set
	 * between that data store and another.
	 */
	public DataExchangeSet getDataExchangeSet(String dataStoreId, String setId)
	{
		for (DataExchangeSet set : getDataExchangeSetList())
		{
			if (set.getId().equalsIgnoreCase(setId) && (dataStoreId == null || set.references(dataStoreId)))
			{
				return set;
			}
		}
		return null;
	}

	/**
	 * Renames an exchange set; the data store ids, when given, limit which set is meant (as in
	 * getDataExchangeSet) and which the renamed set must still reference.
	 */
	public void renameDataExchangeSet(String fromDataStoreId, String oldId, String toDataStoreId, String newId)
	{
		DataExchangeSet set = getDataExchangeSet(fromDataStoreId, oldId);
		if (set == null)
		{
			throw new DataExchangeRenameException("No exchange set " + oldId + " to rename");
		}
		if (toDataStoreId != null && !set.references(toDataStoreId))
		{
			throw new DataExchangeRenameException("Exchange set " + oldId + " does not reference " + toDataStoreId);
		}
		if (!oldId.equalsIgnoreCase(newId) && getDataExchangeSet(null, newId) != null)
		{
			throw new DataExchangeRenameException("Exchange set " + newId + " already exists");
		}
		set.setId(newId);
	}

	/**
	 * The post-exchange actions; empty when the file has none.
	 */
	public PostExchange getPostExchange()
	{
		Element child = _element.getChild(POST_EXCHANGE);
		return new PostExchange(child == null ? new Element(POST_EXCHANGE) : child);
	}

	/**
	 * Checks that the data store and set ids are unique and that every set names two data stores
	 * that exist and maps only data kept in them.
	 */
	public void validate()
	{
		List<String> problems = new ArrayList<String>();
		Set<String> ids = new HashSet<String>();
		for (Element child : children())
		{
			if (isDataStore(child))
			{
				String id = child.getAttributeValue("id");
				if (id == null)
				{
					problems.add("data store " + child.getName() + " has no id");
				}
				else if (!ids.add(id.toUpperCase()))
				{
					problems.add("data store id " + id + " is used twice");
				}
			}
		}
		Set<String> setIds = new HashSet<String>();
		for (DataExchangeSet set : getDataExchangeSetList())
		{
			try
			{
				String setId = set.getId();
				if (!setIds.add(setId.toUpperCase()))
				{
					problems.add("exchange set id " + setId + " is used twice");
				}
				String a = set.getDataStoreRefA().getId();
				String b = set.getDataStoreRefB().getId();
				for (String id : new String[]{a, b})
				{
					if (!ids.contains(id.toUpperCase()))
					{
						problems.add("exchange set " + setId + " names no data store " + id);
					}
				}
				MappingSet mappings = set.getMappingSet();
				for (int i = 0; i < mappings.size(); i++)
				{
					Mapping mapping = mappings.get(i);
					for (MappedData data : new MappedData[]{mapping.getMappedDataA(), mapping.getMappedDataB()})
					{
						String id = data.getDataStoreId();
						if (!id.equalsIgnoreCase(a) && !id.equalsIgnoreCase(b))
						{
							problems.add("exchange set " + setId + " maps " + data.getDataId() + " in data store "
								+ id + ", which it does not exchange with");
						}
					}
				}
			}
			catch (DataExchangeXmlException e)
			{
				problems.add(e.getMessage());
			}
		}
		if (!problems.isEmpty())
		{
			throw new DataExchangeXmlException("Invalid data exchange configuration: " + String.join("; ", problems));
		}
	}
}
