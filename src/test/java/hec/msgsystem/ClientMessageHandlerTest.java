/*
 * Starts the RSS client without a frame, then hands a ClientMessageHandler to an
 * RmiMessageHandlerImpl relay as an RMI copy and sends a warning through the relay. The client's
 * log file in the temp folder must then show both the handler's start line and the warning's text.
 */
package hec.msgsystem;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.csinterface.MessageHandler;
import hec.rss.client.RSS;

import java.awt.EventQueue;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.MarshalledObject;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A client's message handler, named after the program, is handed to the relay by reference: a
 * warning the relay sends reaches the client's log.
 */
class ClientMessageHandlerTest
{
	/** The handlers send the process's standard output to their logs; it is put back after. */
	private final PrintStream _stdout = System.out;

	@TempDir
	Path dir;

	@AfterEach
	void restoreStdout()
	{
		System.setOut(_stdout);
	}

	@Test
	void relayedWarningReachesTheClientHandler() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		System.setProperty("logfile.directory", dir.toString());
		// The system properties are set before start-up so that the client's settings and log land
		// in the temp folder; the empty invokeAndWait waits for whatever start-up queued on the
		// event thread.
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { });

		ClientMessageHandler client = new ClientMessageHandler(MessageHandle.ERROR_MSG);
		// sent as RMI sends it: by reference
		MessageHandler sent = (MessageHandler) new MarshalledObject<Object>(client).get();
		assertNotSame(client, sent);
		RmiMessageHandlerImpl relay = new RmiMessageHandlerImpl(dir.resolve("Relay").toString());
		relay.setClientMsgHandler("ann", sent);
		relay.errMsg(new Msg("ann", "server", "pool above flood control", MessageHandle.WARNING_MSG));

		// The log lies in the logfile.directory set above and is named after the client's user and
		// the program.
		Path log = dir.resolve(ClientApp.app().getUser() + "RSS.log");
		try (Stream<String> lines = Files.lines(log))
		{
			String text = lines.collect(Collectors.joining("\n"));
			assertTrue(text.contains("MessageHandler started for RSS"), text);
			assertTrue(text.contains("pool above flood control"), text);
		}
	}
}
