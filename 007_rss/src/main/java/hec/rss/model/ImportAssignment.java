package hec.rss.model;

public class ImportAssignment
{
	public ImportAssignment()
	{
	}

	public ImportAssignment(Element from, Element to)
	{
		this.from = from;
		this.to = to;
	}

	public Element from;
	public Element to;


	@Override
	public boolean equals(Object obj)
	{
		// A null argument fails instanceof and gives false.
		if (!(obj instanceof ImportAssignment))
			return false;
		else
			return this.equals((ImportAssignment)obj);
	}

	public boolean equals(ImportAssignment ia)
	{
		if (ia == null)
			return false;
		if (this == ia)
			return true;
	   	   // Elements are compared by identity, not by Element.equals.
	   	   return ((this.from == ia.from) &&
		       (this.to == ia.to));
	}

}
