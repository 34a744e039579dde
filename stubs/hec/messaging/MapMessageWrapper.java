/*
 * Stand-in for the hec library's hec.messaging.MapMessageWrapper: the base of the classes that read a
 * JMS map message by name. Each such class registers the header its messages carry.
 */
package hec.messaging;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public abstract class MapMessageWrapper
{
	/** The map entry holding a message's free text. */
	public static final String BODY = "body";

	private static final Hashtable<MessageHeader, Class> _classes = new Hashtable<MessageHeader, Class>();

	private final MapMessage _message;

	protected MapMessageWrapper(MapMessage message)
	{
		_message = message;
	}

	public static void addClass(Class wrapperClass, MessageHeader header)
	{
		_classes.put(header, wrapperClass);
	}

	protected String getString(String name) throws JMSException
	{
		return _message.getString(name);
	}

	protected long getLong(String name) throws JMSException
	{
		return _message.getLong(name);
	}

	protected int getInt(String name) throws JMSException
	{
		return _message.getInt(name);
	}

	protected String getBody() throws JMSException
	{
		return _message.getString(BODY);
	}
}
