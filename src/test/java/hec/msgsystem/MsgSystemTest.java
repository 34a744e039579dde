/*
 * Drives RmiMessageHandlerImpl with a recording MessageHandler registered for the client ann. Log
 * lines go to Relay.log until it outgrows the set size, and after that they alternate with
 * Relay.log2. Messages are forwarded to the named client only at the handler's level, except
 * message boxes. A last test runs ObservableActionCallbackImpl across two threads, one firing a
 * Transaction and the other waiting for it.
 */
package hec.msgsystem;

import static org.junit.jupiter.api.Assertions.*;

import hec.csinterface.MessageHandler;
import hec.lang.Transaction;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The message relay's server handler (rotating log files, messages forwarded to the client they
 * name) and the observable action callback.
 */
class MsgSystemTest
{
	/** The handler sends the process's standard output to its log; it is put back after each test. */
	private final PrintStream _stdout = System.out;

	@TempDir
	Path dir;

	@AfterEach
	void restoreStdout()
	{
		System.setOut(_stdout);
	}

	private RmiMessageHandlerImpl handler(List<String> forwarded) throws Exception
	{
		// the handler names its logs after the last part of a class name: here a path in the temp folder
		assertFalse(dir.toString().contains("."), "temp folder without dots");
		RmiMessageHandlerImpl handler = new RmiMessageHandlerImpl(dir.resolve("Relay").toString());
		// Stands in for the remote client ann and records each forwarded body, prefixed msg for
		// errMsg and box for errMsgBox.
		handler.setClientMsgHandler("ann", new MessageHandler()
		{
			public void RmiErrMsg(Msg msg)
			{
				forwarded.add("msg " + msg.getBody());
			}

			public void RmiErrMsgBox(Msg msg)
			{
				forwarded.add("box " + msg.getBody());
			}
		});
		return handler;
	}

	@Test
	void serverHandlerLogsToRotatingFilesAndForwardsToTheNamedClient() throws Exception
	{
		List<String> forwarded = new ArrayList<String>();
		RmiMessageHandlerImpl handler = handler(forwarded);
		Path log = dir.resolve("Relay.log");
		Path log2 = dir.resolve("Relay.log2");
		// message 1 fills the log past its size; message 2 swaps to the other log
		handler.setLogFileSize(Files.size(log));
		for (int i = 1; i <= 3; i++)
		{
			handler.errMsg(new Msg("ann", "server", "message " + i, MessageHandle.NORMAL_MSG));
		}
		String first = Files.readString(log);
		assertTrue(first.contains("RmiMessageHandler started for " + dir.resolve("Relay")), first);
		assertTrue(first.contains(":server:ann:message 1"), first);
		assertTrue(first.contains("Swapping to other logfile " + log2), first);
		assertFalse(first.contains("message 2"), first);
		assertTrue(Files.readString(log2).contains(":server:ann:message 2"));
		// swapping back starts the first log afresh
		handler.setLogFileSize(1);
		handler.errMsg(new Msg("ann", "server", "message 4", MessageHandle.NORMAL_MSG));
		// A limit of 1 makes the very next message swap back.
		assertTrue(Files.readString(log).endsWith(":server:ann:message 4" + System.lineSeparator()));
		assertFalse(Files.readString(log).contains("started"));
		// Every message reached ann's handler, whichever log it went to.
		assertEquals(List.of("msg message 1", "msg message 2", "msg message 3", "msg message 4"), forwarded);
	}

	@Test
	void onlyMessagesAtTheHandlersLevelReachTheirClient() throws Exception
	{
		List<String> forwarded = new ArrayList<String>();
		RmiMessageHandlerImpl handler = handler(forwarded);
		// Registering null for ann leaves the earlier handler in place, as the forwards below
		// show.
		handler.setClientMsgHandler("ann", null);
		handler.errMsg(new Msg("ann", "server", "debug", MessageHandle.DEBUG_MSG));
		handler.errMsg(new Msg("bob", "server", "other user", MessageHandle.ERROR_MSG));
		handler.errMsgBox(new Msg("ann", "server", "always", MessageHandle.DEBUG_MSG));
		handler.setMsgLevel(MessageHandle.DEBUG_MSG);
		handler.errMsg(new Msg("ann", "server", "debug now", MessageHandle.DEBUG_MSG));
		// The debug message under the default level is not forwarded, and neither is bob's
		// message, since bob has no handler. errMsgBox forwards at any level, and after
		// setMsgLevel the debug message goes through.
		assertEquals(List.of("box always", "msg debug now"), forwarded);
		// bob's message is not forwarded, but it is still logged.
		assertTrue(Files.readString(dir.resolve("Relay.log")).contains(":server:bob:other user"));
		assertEquals(50L * 1024L, handler.setLogFileSize(-5));
		assertEquals(0L, handler.setLogFileSize(10));
	}

	@Test
	void actionCallbackTellsObserversAndWaiterOfTheFiredAction() throws Exception
	{
		ObservableActionCallbackImpl callback = new ObservableActionCallbackImpl();
		List<Object> observed = new ArrayList<Object>();
		callback.addObserver((o, arg) -> observed.add(arg));
		callback.setAction("pending");
		assertFalse(callback.hasReturn());
		Transaction done = new Transaction()
		{
			public String getSource()
			{
				return "compute";
			}

			public int getTransactionType()
			{
				return 3;
			}
		};
		// fireEvent runs on another thread while the test blocks in waitForReturn, which returns
		// once the event has fired.
		Thread server = new Thread(() -> callback.fireEvent(done));
		server.start();
		callback.waitForReturn();
		// join makes sure fireEvent has finished, observers included, before the list is checked.
		server.join();
		assertEquals(List.of(done), observed);
		assertEquals("compute", callback.getSource());
		assertEquals(3, callback.getTransactionType());
		callback.setAction(42);
		// An action that is not a Transaction gives its string as the source and Integer.MIN_VALUE
		// as the type.
		assertEquals("42", callback.getSource());
		assertEquals(Integer.MIN_VALUE, callback.getTransactionType());
	}
}
