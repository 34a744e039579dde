/*
 * Stand-in for the hec library's hec.message.MessageClient: sends messages to a message server given
 * as "a.b.c.d:port". Each message goes over its own TCP connection as three lines: the message type,
 * the client id and the body. Replies come back to the client's own listener, not through this
 * class. The server's address comes from the system property "hec.message.server.url"; without it
 * the server is looked for on this machine, at the port of "hec.message.server.port" (4700).
 */
package hec.message;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class MessageClient
{
	private static final int CONNECT_TIMEOUT = 5000;

	private String _clientId;
	private String _serverUrl;
	private String _host;
	private int _port;
	/** messages equal to the last one and sent within this many milliseconds of it are dropped */
	private int _aggregationThreshold;
	private String _lastMessage;
	private long _lastSent;

	public MessageClient()
	{
	}

	public static String lookUpMessageServerUrl()
	{
		String url = System.getProperty("hec.message.server.url");
		if (url != null && url.length() > 0)
		{
			return url;
		}
		return "127.0.0.1:" + Integer.getInteger("hec.message.server.port", 4700).intValue();
	}

	public String getMessageServerURL()
	{
		return _serverUrl;
	}

	public void setAggregationThreshold(int millis)
	{
		_aggregationThreshold = millis;
	}

	/**
	 * Names this client and its server, and checks that the server answers.
	 * @return null when the server was reached, else what went wrong
	 */
	public String set(String clientId, String serverUrl)
	{
		_clientId = clientId;
		_serverUrl = serverUrl;
		if (serverUrl == null)
		{
			return "no message server URL";
		}
		String url = serverUrl.startsWith("//") ? serverUrl.substring(2) : serverUrl;
		int colon = url.lastIndexOf(':');
		if (colon < 0)
		{
			return "no port in " + serverUrl;
		}
		try
		{
			_port = Integer.parseInt(url.substring(colon + 1).trim());
		}
		catch (NumberFormatException ex)
		{
			return "bad port in " + serverUrl;
		}
		_host = url.substring(0, colon);
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(_host, _port), CONNECT_TIMEOUT);
			return null;
		}
		catch (IOException ex)
		{
			return "cannot reach " + serverUrl + ": " + ex.getMessage();
		}
		finally
		{
			close(socket);
		}
	}

	/**
	 * Sends one message.
	 * @return null when sent, else what went wrong
	 */
	public String sendMessage(String type, String body)
	{
		if (_host == null)
		{
			return "no message server set";
		}
		String message = type + "\n" + _clientId + "\n" + (body == null ? "" : body) + "\n";
		long now = System.currentTimeMillis();
		synchronized (this)
		{
			if (message.equals(_lastMessage) && now - _lastSent < _aggregationThreshold)
			{
				return null;
			}
			_lastMessage = message;
			_lastSent = now;
		}
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(_host, _port), CONNECT_TIMEOUT);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(message);
			out.flush();
			return null;
		}
		catch (IOException ex)
		{
			return "cannot send to " + _serverUrl + ": " + ex.getMessage();
		}
		finally
		{
			close(socket);
		}
	}

	private static void close(Socket socket)
	{
		try
		{
			socket.close();
		}
		catch (IOException ex)
		{
		}
	}
}
