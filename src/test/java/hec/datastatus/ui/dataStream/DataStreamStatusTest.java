package hec.datastatus.ui.dataStream;

import static org.junit.jupiter.api.Assertions.*;

import hec.datastatus.ui.client.ComponentStatusFrame;
import hec.datastatus.ui.client.ComponentStatusPanel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * Issue 13: the data stream status window asks a message server on this machine which components
 * it knows and how each one is, and colours each component's row by the answer.
 */
class DataStreamStatusTest
{
	/** a loopback address (this machine) whose fields are all above 0, as checkURL asks */
	static final String HERE = "127.1.1.1";

	final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	/**
	 * The message server: each message comes as three lines (type, client, body); the answer goes
	 * to the port of the body's ListenerURL, on loopback.
	 */
	void serve(ServerSocket server)
	{
		while (!server.isClosed())
		{
			try (Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)))
			{
				String type = in.readLine();
				in.readLine();
				String body = in.readLine();
				if (type == null)
				{
					continue; // the client only checked that the server answers
				}
				requests.add(type + " " + body);
				String listener = body.replaceAll(".*ListenerURL=([^;]*);.*", "$1");
				String name = body.replaceAll(".*ComponentName=([^;]*);.*", "$1");
				if (type.equals("ReportAlarmStatus"))
				{
					Thread.sleep(100); // answers come apart, as from the components themselves
				}
				String reply = type.equals("ListSources") ? "Data Sources:/SHEFDCWRITER@t/DBIHANDLER@t/OTHER@t"
						: "AlarmStatusForComponent=" + name + ";componentRecognized=true;alarmsRunning="
								+ (name.startsWith("SHEF") ? 2 : 0) + ";alarmsDisabled=0;heartBeatLateMins="
								+ (name.startsWith("DBI") ? 5 : 0) + ";timeOfLastStatus=01Jan2020 0100;";
				try (Socket back = new Socket(InetAddress.getLoopbackAddress(),
						Integer.parseInt(listener.substring(listener.lastIndexOf(':') + 1))))
				{
					back.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
				}
			}
			catch (IOException | InterruptedException e)
			{
				// closed at the end of the test
			}
		}
	}

	private static java.awt.Color colour(ComponentStatusPanel panel)
	{
		return ((JLabel) panel.getComponent(0)).getBackground();
	}

	@Test
	void statusWindowAsksTheServerAndColoursEachComponent() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(HERE)))
		{
			Thread t = new Thread(() -> serve(server));
			t.setDaemon(true);
			t.start();
			System.setProperty("hec.message.server.url", HERE + ":" + server.getLocalPort());
			DataStreamStatus status;
			try
			{
				// a reply that never comes would leave a modal message up: fail instead of waiting
				status = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new DataStreamStatus("SHEF"));
			}
			finally
			{
				System.clearProperty("hec.message.server.url");
			}
			try
			{
				assertEquals("SHEFDCWRITER@t", DataStreamStatus.getComponentIDNames(status)[1]);
				ComponentStatusPanel writer = DataStreamStatus.getWriterPanel(status);
				assertEquals("2", writer.alarmCount.getText());
				assertEquals(DataStreamStatus.ragAmber, colour(writer)); // alarms running
				assertEquals(DataStreamStatus.ragRed, colour(DataStreamStatus.getDbiPanel(status))); // heartbeat late
				assertFalse(DataStreamStatus.getProcessShefitPanel(status).alarmCount.isEnabled()); // not on the server
				assertTrue(requests.get(0).startsWith("ListSources ListenerURL="), requests.toString());
				assertEquals(3, requests.size(), requests.toString()); // the sources and the two components known
			}
			finally
			{
				status.exitApplication();
			}
		}
	}

	@Test
	void messageServerUrlMustBeAFourFieldAddressAndAPort()
	{
		assertNull(ComponentStatusFrame.checkURL(HERE + ":4700"));
		assertNull(ComponentStatusFrame.checkURL("//" + HERE + ":99999"));
		assertNotNull(ComponentStatusFrame.checkURL(HERE + ":9")); // port below 10
		assertNotNull(ComponentStatusFrame.checkURL("127.0.0.1:4700")); // a 0 field
		assertNotNull(ComponentStatusFrame.checkURL("localhost:4700"));
		assertNotNull(ComponentStatusFrame.checkURL(HERE));
		assertNotNull(ComponentStatusFrame.checkURL(null));
	}
}
