/*
 * Stand-in for the message server that hec.message.MessageClient talks to. It takes the messages
 * of the clients (three lines each: type, client id, body "key=value;...") on a loopback address.
 * A message whose type is not a request below comes from a component, named by its client id: the
 * server keeps when it came (its heartbeat), its "ReportInterval" (seconds between reports, 300
 * when not given), the alarms it raises (type "Alarm", with AlarmName and Description), and hands
 * it on to the listeners of that component. Requests (ListSources, ReportAlarmStatus,
 * ReportAlarmList, ReportAlarmDetails, AcknowledgeAlarm, DeactivateAlarm, ResetAlarm, AddListener,
 * RemoveListener) are answered from that, to the port of the body's ListenerURL on this machine.
 * Start: java hec.message.MessageServer port [loopback address, 127.1.1.1 by default]
 */
package hec.message;

import hec.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class MessageServer
{
	/** what the server knows of one component */
	static class Component
	{
		long lastStatus;
		int reportSeconds = 300;
		/** alarm name to {description, state} */
		final Map<String, String[]> alarms = new LinkedHashMap<>();
		/** {time, body} of each message it sent */
		final List<Object[]> messages = new ArrayList<>();
		final List<Integer> listenerPorts = new ArrayList<>();
	}

	private final ServerSocket _server;
	private final Map<String, Component> _components = new LinkedHashMap<>();

	public MessageServer(int port, InetAddress address) throws IOException
	{
		_server = new ServerSocket(port, 50, address);
	}

	public int getPort()
	{
		return _server.getLocalPort();
	}

	public void close() throws IOException
	{
		_server.close();
	}

	/**
	 * Takes messages until the server is closed.
	 */
	public void serve()
	{
		while (!_server.isClosed())
		{
			try (Socket s = _server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)))
			{
				String type = in.readLine();
				String client = in.readLine();
				String body = in.readLine();
				if (type != null)
				{
					handle(type, client, body == null ? "" : body);
				}
			}
			catch (IOException ex)
			{
				// a client gone, or the server closed
			}
		}
	}

	synchronized void handle(String type, String client, String body)
	{
		Properties p = parse(body);
		int listener = Util.parseInt(p.getProperty("ListenerURL", "").replaceAll(".*:", ""), -1);
		String name = p.getProperty("ComponentName", "");
		Component c = _components.get(name);
		String[] alarm = c == null ? null : c.alarms.get(p.getProperty("AlarmName", ""));
		long now = System.currentTimeMillis();
		switch (type)
		{
			case "ListSources":
				StringBuilder sources = new StringBuilder("Data Sources:");
				for (String id : _components.keySet())
				{
					if (Util.matchesMask(id, p.getProperty("IDMask", "*"), false))
					{
						sources.append('/').append(id);
					}
				}
				send(listener, sources.toString());
				break;
			case "ReportAlarmStatus":
				String reply = "AlarmStatusForComponent=" + name + ";componentRecognized=" + (c != null) + ";";
				if (c != null)
				{
					int running = 0;
					for (String[] a : c.alarms.values())
					{
						running += a[1].equals("deactivated") ? 0 : 1;
					}
					long overdue = now - c.lastStatus - c.reportSeconds * 1000L;
					reply += "alarmsRunning=" + running + ";alarmsDisabled=" + (c.alarms.size() - running)
							+ ";heartBeatLateMins=" + (overdue > 0 ? (overdue + 59999) / 60000 : 0)
							+ ";timeOfLastStatus=" + new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US).format(new Date(c.lastStatus)) + ";";
				}
				send(listener, reply);
				break;
			case "ReportAlarmList":
				StringBuilder list = new StringBuilder("AlarmListForComponent=" + name + ";AlarmCount="
						+ (c == null ? 0 : c.alarms.size()) + ";");
				int i = 0;
				for (String a : c == null ? new ArrayList<String>() : c.alarms.keySet())
				{
					list.append("Alarm.").append(++i).append('=').append(a).append(' ').append(c.alarms.get(a)[0]).append(';');
				}
				send(listener, list.toString());
				break;
			case "ReportAlarmDetails":
				if (alarm != null)
				{
					send(listener, "DetailedStatusOfAlarm=" + p.getProperty("AlarmName") + ";Component=" + name
							+ ";Description=" + alarm[0] + ";State=" + alarm[1] + ";");
				}
				break;
			case "AcknowledgeAlarm":
			case "DeactivateAlarm":
				if (alarm != null)
				{
					alarm[1] = type.equals("AcknowledgeAlarm") ? "acknowledged" : "deactivated";
				}
				break;
			case "ResetAlarm":
				if (alarm != null)
				{
					c.alarms.remove(p.getProperty("AlarmName"));
				}
				break;
			case "AddListener":
			case "RemoveListener":
				c = _components.get(p.getProperty("SourceID", ""));
				if (c != null)
				{
					c.listenerPorts.remove(Integer.valueOf(listener));
					if (type.equals("AddListener"))
					{
						c.listenerPorts.add(listener);
						long from = now - Util.parseInt(p.getProperty("ReplayHours"), 0) * 3600000L;
						for (Object[] m : c.messages)
						{
							if ((Long) m[0] >= from)
							{
								send(listener, forward(p.getProperty("SourceID"), m));
							}
						}
						send(listener, "Replay Finished");
					}
				}
				break;
			default:
				// a component reports
				c = _components.computeIfAbsent(client, k -> new Component());
				c.lastStatus = now;
				c.reportSeconds = Util.parseInt(p.getProperty("ReportInterval"), c.reportSeconds);
				if (type.equals("Alarm"))
				{
					c.alarms.put(p.getProperty("AlarmName", ""), new String[] {p.getProperty("Description", ""), "running"});
				}
				Object[] m = {now, body};
				c.messages.add(m);
				for (int port : c.listenerPorts)
				{
					send(port, forward(client, m));
				}
		}
	}

	private static String forward(String source, Object[] m)
	{
		String body = (String) m[1];
		// Each message begins with its time: the clients split a packet at "UTCTime="
		return "UTCTime=" + m[0] + ";From=" + source + ";MessageLength=" + body.length() + ";Message=" + body;
	}

	private static Properties parse(String body)
	{
		Properties p = new Properties();
		for (String pair : body.split(";"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				p.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return p;
	}

	/**
	 * Sends a reply to a listener on this machine; a listener gone is skipped.
	 */
	private static void send(int port, String reply)
	{
		try (Socket back = new Socket(InetAddress.getLoopbackAddress(), port))
		{
			back.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException | IllegalArgumentException ex)
		{
			System.out.println("MessageServer: no listener at port " + port + ": " + ex.getMessage());
		}
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1)
		{
			System.out.println("Usage: java hec.message.MessageServer port [loopback address]");
			System.exit(1);
		}
		MessageServer server = new MessageServer(Integer.parseInt(args[0]),
				InetAddress.getByName(args.length > 1 ? args[1] : "127.1.1.1"));
		System.out.println("Message server at " + server._server.getInetAddress().getHostAddress() + ":" + server.getPort());
		server.serve();
	}
}
