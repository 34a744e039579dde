package hec.data.location;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Stands in for the water data library's location reference: a location id (a base location and
 * an optional sub-location after the first '-') and the office it belongs to, kept in XML as the
 * attributes office_id and location_id.
 */
public class LocationTemplate implements Serializable
{
	public static final String OFFICE_ID = "office_id";
	public static final String LOCATION_ID = "location_id";

	private String _officeId;
	private String _locationId;

	public LocationTemplate()
	{
		super();
	}

	public LocationTemplate(String officeId, String locationId)
	{
		_officeId = officeId;
		_locationId = locationId;
	}

	/**
	 * The location of an XML element, or null when the element names none.
	 */
	public static LocationTemplate parse(Element element)
	{
		if (element == null || element.getAttributeValue(LOCATION_ID) == null)
		{
			return null;
		}
		return new LocationTemplate(element.getAttributeValue(OFFICE_ID), element.getAttributeValue(LOCATION_ID));
	}

	/**
	 * Writes this location into the element's attributes.
	 */
	public void buildElement(Element element)
	{
		if (_officeId != null)
		{
			element.setAttribute(OFFICE_ID, _officeId);
		}
		else
		{
			element.removeAttribute(OFFICE_ID);
		}
		if (_locationId != null)
		{
			element.setAttribute(LOCATION_ID, _locationId);
		}
		else
		{
			element.removeAttribute(LOCATION_ID);
		}
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public void setOfficeId(String officeId)
	{
		_officeId = officeId;
	}

	public String getLocationId()
	{
		return _locationId;
	}

	public void setLocationId(String locationId)
	{
		_locationId = locationId;
	}

	/**
	 * The location id before its first '-'.
	 */
	public String getBaseLocation()
	{
		if (_locationId == null)
		{
			return null;
		}
		int dash = _locationId.indexOf('-');
		return dash < 0 ? _locationId : _locationId.substring(0, dash);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LocationTemplate))
		{
			return false;
		}
		LocationTemplate other = (LocationTemplate)obj;
		return same(_officeId, other._officeId) && same(_locationId, other._locationId);
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	@Override
	public int hashCode()
	{
		return (_locationId == null ? 0 : _locationId.toUpperCase().hashCode()) * 31
			+ (_officeId == null ? 0 : _officeId.toUpperCase().hashCode());
	}

	@Override
	public String toString()
	{
		return _locationId;
	}
}
