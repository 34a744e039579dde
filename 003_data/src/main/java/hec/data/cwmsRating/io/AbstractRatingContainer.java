/*
 * Holds the office, rating id and effective date shared by all rating containers, with cloning and
 * value equality over them. Subclasses extend equals and hashCode with their own fields, relying
 * on the exact-class check here.
 */
package hec.data.cwmsRating.io;

import java.io.Serializable;

/**
 * The data of one rating as it is stored and sent: the office (a), the rating id (b) and the
 * date the rating takes effect, in milliseconds (e).
 */
public abstract class AbstractRatingContainer implements Serializable, Cloneable
{
	/** The office id. */
	public String a;
	/** The rating id, "location.parameters.templateVersion.version". */
	public String b;
	/** The effective date, in milliseconds since 1970. */
	public long e = Long.MIN_VALUE;

	/**
	 * @return a copy that shares no array with this container
	 */
	@Override
	public AbstractRatingContainer clone()
	{
		try
		{
			return (AbstractRatingContainer) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Cannot be reached while the class implements Cloneable, so it is raised as an error
			// instead of being declared.
			throw new InternalError(ex.toString());
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || obj.getClass() != getClass())
		{
			return false;
		}
		AbstractRatingContainer other = (AbstractRatingContainer) obj;
		// The office compares ignoring case but the rating id compares exactly; hashCode
		// upper-cases only the office to match.
		return e == other.e && (a == null ? other.a == null : a.equalsIgnoreCase(other.a))
			&& (b == null ? other.b == null : b.equals(other.b));
	}

	@Override
	public int hashCode()
	{
		int result = 31 + (a == null ? 0 : a.toUpperCase().hashCode());
		result = 31 * result + (b == null ? 0 : b.hashCode());
		return 31 * result + (int) (e ^ (e >>> 32));
	}
}
