/*
 * A RepeatInterval fixed at construction to type NONE with a count of 1.
 */
package hec.model;

/**
 * The repeat interval of an event that happens once.
 */
public class NoRepeatInterval extends RepeatInterval
{
	private static final long serialVersionUID = 1L;

	public NoRepeatInterval()
	{
		super(NONE, 1, null);
	}

	public Object clone()
	{
		return new NoRepeatInterval();
	}
}
