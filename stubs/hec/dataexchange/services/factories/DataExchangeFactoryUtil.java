package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's factory helper: builds configuration entries of a type
 * from XML elements through that type's factory, which picks the class from the entry's path (the
 * names of the elements above it and its own).
 */
public class DataExchangeFactoryUtil
{
	/**
	 * A factory of configuration entries of one type.
	 */
	public interface Factory
	{
		public XmlSerializable build(String path, Element element);
	}

	private final Class<?> _type;
	private final Factory _factory;

	public DataExchangeFactoryUtil(Class<?> type, Class<?> factoryClass)
	{
		_type = type;
		try
		{
			_factory = (Factory)factoryClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new DataExchangeXmlException(factoryClass.getName() + " is not a data exchange factory", e);
		}
	}

	/**
	 * The entry of the element found at the path.
	 */
	public Object buildInstanceByPath(String path, Element element)
	{
		XmlSerializable entry = _factory.build(path, element);
		if (!_type.isInstance(entry))
		{
			throw new DataExchangeXmlException(path + " is not a " + _type.getSimpleName());
		}
		return entry;
	}

	/**
	 * A copy of the entry, built as the entry found at the path.
	 */
	public Object copyInstanceByPath(String path, XmlSerializable entry)
	{
		return buildInstanceByPath(path, (Element)entry.getElement().clone());
	}

	/**
	 * The last name of a path.
	 */
	static String last(String path, int fromEnd)
	{
		String[] names = path.split("/");
		return names.length > fromEnd ? names[names.length - 1 - fromEnd] : "";
	}
}
