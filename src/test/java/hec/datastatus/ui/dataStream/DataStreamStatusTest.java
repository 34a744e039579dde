/*
 * Runs a message server on a loopback address in a daemon thread and has message clients report
 * alarms and heartbeats to it as named components. It then opens status windows that ask the
 * server for each component's state. Colours, counts and labels are read straight from the Swing
 * components. Each test closes its window and the server in finally, so a failed check does not
 * leave them open. The last test checks the server address rule with no server.
 */
package hec.datastatus.ui.dataStream;

import static org.junit.jupiter.api.Assertions.*;

import hec.datastatus.ui.client.ComponentStatusFrame;
import hec.datastatus.ui.client.ComponentStatusPanel;
import hec.datastatus.ui.client.DbiStatus;
import hec.message.MessageClient;
import hec.message.MessageServer;

import java.net.InetAddress;
import java.time.Duration;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The data stream status window asks a message server on this machine which components it knows
 * and how each one is, and colours each component's row by the answer.
 */
class DataStreamStatusTest
{
	/** a loopback address (this machine) */
	static final String HERE = "127.1.1.1";

	/**
	 * The status colour is the background of the panel's first child, which must be a JLabel.
	 */
	private static java.awt.Color colour(ComponentStatusPanel panel)
	{
		return ((JLabel) panel.getComponent(0)).getBackground();
	}

	/**
	 * Each report uses a fresh client, and a null return from set and sendMessage is treated as
	 * success.
	 */
	private static void report(String url, String component, String type, String body)
	{
		MessageClient client = new MessageClient();
		assertNull(client.set(component, url));
		assertNull(client.sendMessage(type, body));
	}

	@Test
	void statusWindowAsksTheServerAndColoursEachComponent() throws Exception
	{
		// Port 0 is passed, and the real port is read back with getPort to build the URL. serve
		// runs on a daemon thread so it cannot keep the test JVM alive.
		MessageServer server = new MessageServer(0, InetAddress.getByName(HERE));
		Thread t = new Thread(server::serve);
		t.setDaemon(true);
		t.start();
		String url = HERE + ":" + server.getPort();
		// The writer raises two alarms, the Dbi handler promises a report every second, and a
		// third component also reports.
		report(url, "SHEFDCWRITER@t", "Alarm", "AlarmName=LATE;Description=data late;");
		report(url, "SHEFDCWRITER@t", "Alarm", "AlarmName=BAD;Description=bad values;");
		report(url, "DBIHANDLER@t", "Heartbeat", "ReportInterval=1;");
		report(url, "OTHER@t", "Heartbeat", "");
		Thread.sleep(1100); // the Dbi handler's next report is due and does not come
		DataStreamStatus status = null;
		try
		{
			// replies come back promptly; one not taken would leave a modal message up: fail instead of waiting
			status = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new DataStreamStatus("SHEF", url));
			// The writer must be at index 1 of the component names the window builds from the
			// server's answer.
			assertEquals("SHEFDCWRITER@t", DataStreamStatus.getComponentIDNames(status)[1]);
			ComponentStatusPanel writer = DataStreamStatus.getWriterPanel(status);
			// The count shows the two alarm reports sent above.
			assertEquals("2", writer.alarmCount.getText());
			assertEquals(DataStreamStatus.ragAmber, colour(writer)); // alarms running
			assertEquals(DataStreamStatus.ragRed, colour(DataStreamStatus.getDbiPanel(status))); // heartbeat late
			assertFalse(DataStreamStatus.getProcessShefitPanel(status).alarmCount.isEnabled()); // not on the server
		}
		finally
		{
			if (status != null)
			{
				status.exitApplication();
			}
			server.close();
		}
	}

	/**
	 * Searches the component tree depth first. && binds tighter than ||, so a label whose text
	 * differs is still searched as a container.
	 */
	private static boolean shows(java.awt.Container c, String text)
	{
		for (java.awt.Component k : c.getComponents())
		{
			if (k instanceof JLabel && text.equals(((JLabel) k).getText())
					|| k instanceof java.awt.Container && shows((java.awt.Container) k, text))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	void writerDetailsShowTheCountsOfItsLastReport() throws Exception
	{
		MessageServer server = new MessageServer(0, InetAddress.getByName(HERE));
		Thread t = new Thread(server::serve);
		t.setDaemon(true);
		t.start();
		report(HERE + ":" + server.getPort(), "SHEFDCWRITER@t", "Heartbeat", "MessagesReceived=417;MessagesWritten=9;");
		DCWriterStatus writer = new DCWriterStatus(HERE + ":" + server.getPort(), "SHEFDCWRITER@t", 1, false);
		try
		{
			// The window fills in after it is built, so this polls up to 100 times at 100 ms, ten
			// seconds in all, before asserting.
			for (int i = 0; i < 100 && !shows(writer.getContentPane(), "417"); i++)
			{
				Thread.sleep(100);
			}
			assertTrue(shows(writer.getContentPane(), "417")); // the replayed report is read
		}
		finally
		{
			writer.exitApplication();
			server.close();
		}
	}

	/** the value beside the "Seconds update is overdue:" label, or null while that label is not shown */
	private static JLabel overdueSeconds(java.awt.Container c)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			java.awt.Component k = c.getComponent(i);
			// The label text is trimmed before comparing. The value is then taken as the next
			// child of the same container, so it must be laid out right after the label.
			if (k instanceof JLabel && "Seconds update is overdue:".equals(((JLabel) k).getText().trim()))
			{
				return (JLabel) c.getComponent(i + 1);
			}
			JLabel found = k instanceof java.awt.Container ? overdueSeconds((java.awt.Container) k) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	void dbiDetailsCountOverdueSecondsFromTheMissedReport() throws Exception
	{
		MessageServer server = new MessageServer(0, InetAddress.getByName(HERE));
		Thread t = new Thread(server::serve);
		t.setDaemon(true);
		t.start();
		report(HERE + ":" + server.getPort(), "DBIHANDLER@t", "Heartbeat", "ReportInterval=1;");
		Thread.sleep(4000); // the next report was due 3 seconds ago
		DbiStatus dbi = new DbiStatus(HERE + ":" + server.getPort(), "DBIHANDLER@t", 1, false);
		try
		{
			// the label is put up a moment before the seconds beside it: wait for the seconds, which go on
			// from 1 at the first tick when the window counts from 0
			JLabel seconds = null;
			// Polls every 50 ms for up to ten seconds until the value label exists and has moved
			// past 0.
			for (int i = 0; i < 200 && ((seconds = overdueSeconds(dbi.getContentPane())) == null || "0".equals(seconds.getText())); i++)
			{
				Thread.sleep(50);
			}
			// At least 3, because the count keeps rising while the loop polls.
			assertTrue(Integer.parseInt(seconds.getText()) >= 3, seconds.getText());
		}
		finally
		{
			dbi.exitApplication();
			server.close();
		}
	}

	@Test
	void messageServerUrlMustBeAFourFieldAddressAndAPort()
	{
		// A null result means the URL is accepted, and a non-null result is the complaint. A
		// leading // and the five-digit port 99999 still pass, while a host name, a missing port
		// or null fail.
		assertNull(ComponentStatusFrame.checkURL(HERE + ":4700"));
		assertNull(ComponentStatusFrame.checkURL("//" + HERE + ":99999"));
		assertNotNull(ComponentStatusFrame.checkURL(HERE + ":9")); // port below 10
		assertNull(ComponentStatusFrame.checkURL("127.0.0.1:4700")); // a 0 field is an address like any other
		assertNotNull(ComponentStatusFrame.checkURL("localhost:4700"));
		assertNotNull(ComponentStatusFrame.checkURL(HERE));
		assertNotNull(ComponentStatusFrame.checkURL(null));
	}
}
