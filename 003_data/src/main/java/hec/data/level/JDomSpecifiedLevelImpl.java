/*
 * Holds a specified level's id and office, read from or written to a JDOM element. The element's
 * "id" attribute holds the id, and its office child is read and written through Office. The office
 * id is exposed as text, while the Office object itself is built by setOfficeId and compared by
 * equals and hashCode.
 */
package hec.data.level;

import hec.data.Office;
import hec.util.XMLUtilities;

import org.jdom.Element;

/**
 * A specified level held in JDOM: an "id" attribute and an "office" child.
 */
public class JDomSpecifiedLevelImpl implements ISpecifiedLevel
{
	private String _id;
	private Office _office;

	public JDomSpecifiedLevelImpl()
	{
	}

	public JDomSpecifiedLevelImpl(Office office, String id)
	{
		_office = office;
		_id = id;
	}

	/**
	 * A copy of the id and office of another specified level.
	 */
	public JDomSpecifiedLevelImpl(ISpecifiedLevel other)
	{
		_id = other.getId();
		// Goes through setOfficeId so that a null office id leaves no office.
		setOfficeId(other.getOfficeId());
	}

	public JDomSpecifiedLevelImpl(Element xmlElem)
	{
		if (xmlElem == null)
		{
			return;
		}
		_id = xmlElem.getAttributeValue("id");
		_office = Office.parse(xmlElem.getChild("office"));
	}

	@Override
	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	@Override
	public String getOfficeId()
	{
		return _office == null ? null : _office.getOfficeId();
	}

	/**
	 * A null office id removes the office.
	 */
	public void setOfficeId(String officeId)
	{
		_office = officeId == null ? null : new Office(officeId);
	}

	public void buildElement(Element xmlElem)
	{
		if (_id != null)
		{
			xmlElem.setAttribute("id", _id);
		}
		else
		{
			xmlElem.removeAttribute("id");
		}
		// Fills the office child through Office.buildElement, or removes that child when there is
		// no office, so the element matches this object's office.
		if (_office != null)
		{
			_office.buildElement(XMLUtilities.getOrCreateChild(xmlElem, "office"));
		}
		else
		{
			xmlElem.removeChild("office");
		}
	}

	/**
	 * Ids are compared ignoring case, as offices are.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		JDomSpecifiedLevelImpl other = (JDomSpecifiedLevelImpl) obj;
		boolean sameId = _id == null ? other._id == null : _id.equalsIgnoreCase(other._id);
		boolean sameOffice = _office == null ? other._office == null : _office.equals(other._office);
		return sameId && sameOffice;
	}

	@Override
	public int hashCode()
	{
		// Upper-cases the id so that ids equal ignoring case, such as "flood" and "FLOOD", hash
		// alike.
		int result = 31 + (_id == null ? 0 : _id.toUpperCase().hashCode());
		return 31 * result + (_office == null ? 0 : _office.hashCode());
	}

	@Override
	public String toString()
	{
		return _id;
	}
}
