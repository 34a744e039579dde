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
		this.element = from;
		this.source = to;
		this.targetElement = from;
		this.sourceElement = to;
	}

	public Element from;
	public Element to;
	/** The element imported into: the same as from. */
	public Element element;
	/** The element imported from: the same as to. */
	public Element source;
	/** The element imported into: the same as from. */
	public Element targetElement;
	/** The element imported from: the same as to. */
	public Element sourceElement;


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

	@Override
	public int hashCode()
	{
		return 31 * System.identityHashCode(this.from) + System.identityHashCode(this.to);
	}

}
