/*
 * Stand-in for the hec library's hec.messaging.MessageHeader: the type and subtype a message carries
 * in its header, by which it is matched to the class that reads it.
 */
package hec.messaging;

import java.io.Serializable;

public class MessageHeader implements Serializable
{
	static final long serialVersionUID = 1L;

	private final String _type;
	private final String _subtype;

	public MessageHeader(String type, String subtype)
	{
		_type = type;
		_subtype = subtype;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof MessageHeader))
		{
			return false;
		}
		MessageHeader other = (MessageHeader) obj;
		return same(_type, other._type) && same(_subtype, other._subtype);
	}

	public int hashCode()
	{
		return (_type == null ? 0 : _type.hashCode()) * 31 + (_subtype == null ? 0 : _subtype.hashCode());
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public String toString()
	{
		return _type + (_subtype == null ? "" : "=" + _subtype);
	}
}
