/*
 * Wraps one rating of a composite together with the label and optional alias it is looked up by.
 * It writes and reads itself as a component element whose body is the wrapped rating's own XML.
 * Labels are checked and trimmed on construction.
 */
package hec.data.usgsRating;

import org.w3c.dom.Element;

/**
 * A part of a composite rating: a rating of its own, known by a label and, if set, an alias.
 * The rated value of a composite rating is the sum of its components' rated values.
 */
public class RatingComponent
{
	private final String _label;
	private String _alias;
	private final RatingEngine _rating;

	/**
	 * @throws RatingException if the label is empty or the rating missing
	 */
	public RatingComponent(String label, String alias, RatingEngine rating) throws RatingException
	{
		if (label == null || label.trim().isEmpty() || rating == null)
		{
			throw new RatingException("A rating component needs a label and a rating.");
		}
		// Only the label is trimmed; the alias is kept as given.
		_label = label.trim();
		_alias = alias;
		_rating = rating;
	}

	public RatingComponent(RatingComponent other) throws RatingException
	{
		_label = other._label;
		_alias = other._alias;
		// The rating is copied, so changing the copy's rating leaves the other component's rating
		// alone.
		_rating = new RatingEngine(other._rating);
	}

	public String getLabel()
	{
		return _label;
	}

	/**
	 * @return the alias, or null
	 */
	public String getAlias()
	{
		return _alias;
	}

	public void setAlias(String alias)
	{
		_alias = alias;
	}

	public RatingEngine getRating()
	{
		return _rating;
	}

	/**
	 * @return true if the name is the label or the alias, ignoring case
	 */
	boolean isNamed(String name)
	{
		// A null name matches neither, since equalsIgnoreCase(null) is false.
		return _label.equalsIgnoreCase(name) || (_alias != null && _alias.equalsIgnoreCase(name));
	}

	void toXML(StringBuilder sb, String indent, String indentBy, int indentSize) throws RatingException
	{
		sb.append(indent).append("<component label=\"").append(RatingEngine.escape(_label)).append('"');
		if (_alias != null)
		{
			sb.append(" alias=\"").append(RatingEngine.escape(_alias)).append('"');
		}
		sb.append(">\n");
		// The nested rating starts one indent deeper and writes its own version placeholder.
		_rating.appendXML(sb, indent + indentBy, indentBy, indentSize);
		sb.append(indent).append("</component>\n");
	}

	static RatingComponent fromXML(Element elem) throws RatingException
	{
		// Only the first ratingEngine or generalizedRating child is read.
		Element engine = RatingEngine.firstEngineChild(elem);
		if (engine == null)
		{
			throw new RatingException("Rating component " + elem.getAttribute("label") + " has no rating.");
		}
		// DOM gives an empty string for a missing attribute, so an empty alias is turned back into
		// null.
		String alias = elem.getAttribute("alias");
		return new RatingComponent(elem.getAttribute("label"), alias.isEmpty() ? null : alias,
			RatingEngine.createRatingEngineFromDOMNode(engine));
	}
}
