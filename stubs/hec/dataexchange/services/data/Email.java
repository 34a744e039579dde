package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's e-mail action: a message sent through an SMTP host
 * after the exchange, with its recipients, subject, body and attached files.
 */
public class Email extends ExchangeAction
{
	public static final String ELEMENT = "email";

	public Email(Element element)
	{
		super(element);
	}

	public String getHost()
	{
		return attribute("host");
	}

	public String getPort()
	{
		return attribute("port");
	}

	public String getUser()
	{
		return attribute("user");
	}

	public String getPassword()
	{
		return attribute("password");
	}

	public String getFrom()
	{
		return attribute("from");
	}

	public String getSubject()
	{
		return attribute("subject");
	}

	public String getBody()
	{
		String body = _element.getChildText("body");
		return body == null ? "" : body;
	}

	private List<String> texts(String name)
	{
		List<String> list = new ArrayList<String>();
		for (Object child : _element.getChildren(name))
		{
			list.add(((Element)child).getTextTrim());
		}
		return list;
	}

	public List<String> getTo()
	{
		return texts("to");
	}

	public List<String> getCC()
	{
		return texts("cc");
	}

	public List<String> getBCC()
	{
		return texts("bcc");
	}

	public List<String> getAttachment()
	{
		return texts("attachment");
	}
}
