/*
 * Holds an office id and an optional name, and moves them to and from a JDOM element: parse reads
 * the id attribute and name child, and buildElement writes them back. Identity rests on the id
 * alone, compared without regard to case, so equals and hashCode treat ids differing only in
 * letter case as one office.
 */
package hec.data;

import hec.util.XMLUtilities;

import org.jdom.Element;

/**
 * Office<br/><br/>
 * &lt;xs:complexType name="officeType"&gt;<br/>
	&lt;xs:sequence&gt;<br/>
		&lt;xs:element ref="name" minOccurs="0"/&gt;<br/>
	&lt;/xs:sequence&gt;<br/>
	&lt;xs:attribute name="id" use="required"/&gt;<br/>
&lt;/xs:complexType&gt;<br/>
&lt;xs:element name="office"  type="officeType"/&gt;<br/>
 * @exclude
 */

public class Office
{
	private			String			officeId;
	private			String			officeName;
	
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String OFFICE_ID = "office_id";
	public static final String DB_OFFICE_ID = "db_office_id";
	
	/**
	 * Copy Constructor.
	 * @param office
	 */
	public Office(Office office)
	{
		officeId = office.officeId;
		officeName = office.officeName;
	}
	
	public Office(String id)
	{
		officeId = id;
	}
	
	public Office(String id, String name)
	{
		officeId = id;
		officeName = name;
	}

	public static Office parse(Element element)
	{
		Office office = null;
		if(element != null)
		{
            // An element without an id attribute gives null rather than an Office, so callers must
            // check the result.
            String id = element.getAttributeValue(ID);
            if(id != null)
            {
            	office = new Office(id);
                Element name = element.getChild(NAME);
                if(name != null)
                {
                	office.setOfficeName(name.getText());
                }
            }
		}
		return office;
	}

	public String getOfficeId()
	{
		return officeId;
	}

	public void setOfficeId(String officeId)
	{
		this.officeId = officeId;
	}

	public String getOfficeName()
	{
		return officeName;
	}

	public void setOfficeName(String officeName)
	{
		this.officeName = officeName;
	}

	public void buildElement(Element element)
	{
		if (element == null) return;
		String id = getOfficeId();
		// A null id leaves any id attribute already on the element as it was.
		if(id != null)
		{
			element.setAttribute(ID, id);
		}
		// A null or empty name removes an existing name child, so a reused element keeps no stale
		// name.
		if(officeName != null && !officeName.isEmpty())
		{
			XMLUtilities.getOrCreateChild(element, NAME).setText(officeName);
		}
		else
		{
			element.removeChild(NAME);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Upper-casing before hashing gives "abc" and "ABC" the same hash, matching the
		// equalsIgnoreCase test in equals.
		result = prime * result + ((officeId == null) ? 0 : officeId.toUpperCase().hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Office other = (Office) obj;
		if (officeId == null)
		{
			if (other.officeId != null)
				return false;
		}
		else if (!officeId.equalsIgnoreCase(other.officeId))
			return false;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Returns only the id, which may be null.
		return officeId;
	}
}
