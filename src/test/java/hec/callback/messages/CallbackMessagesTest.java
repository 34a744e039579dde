/*
 * Tests that each callback message, told to notify a list of listeners, calls the right listener
 * method on every entry. Listeners are dynamic proxies that record each call as text into a shared
 * list. One assertEquals then checks which methods were called, with which arguments and in what
 * order.
 */
package hec.callback.messages;

import static org.junit.jupiter.api.Assertions.*;

import hec.callback.messages.progress.MessageType;
import hec.callback.messages.progress.ProgressPrintMessage;
import hec.callback.messages.progress.ProgressSetMessage;
import hec.callback.messages.progress.SetType;
import hec.callback.messages.workspace.UserChanged;
import hec.callback.services.ClientCallbackNotification;
import hec.callback.services.ServerCallbackNotification;
import hec.callback.services.progress.ClientProgressListener;
import hec.callback.services.workspace.ClientWkspListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Callback messages hand themselves to the listeners of the side they arrive at.
 */
class CallbackMessagesTest
{
	/** A listener that notes each call as "method arg,arg", a message argument by its class name. */
	private static <T> T listener(Class<T> type, List<String> calls)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// Arguments are joined by commas, and a call without arguments is just the method
			// name. A DefaultMessage argument is written as its simple class name so the message
			// can be compared as text.
			calls.add(m.getName() + (a == null ? "" : " " + Arrays.stream(a)
				.map(x -> x instanceof DefaultMessage ? x.getClass().getSimpleName() : String.valueOf(x))
				.collect(Collectors.joining(","))));
			return null;
		}));
	}

	@Test
	void messagesNotifyEveryListenerOfTheirList()
	{
		List<String> calls = new ArrayList<String>();
		ClientCallbackNotification client = listener(ClientCallbackNotification.class, calls);
		// The same proxy listed twice must be called twice, giving two identical entries.
		new CallbackMessage("ann", "url", "hello", 1).notifyClient(List.of(client, client));
		new UserChanged("bob", "added").notifyClient(List.of(listener(ClientWkspListener.class, calls)));
		new ProgressPrintMessage("careful", MessageType.WARNING).notifyClient(List.of(listener(ClientProgressListener.class, calls)));
		// A pong travels the other way, through notifyServer to a server-side listener.
		new CallbackPong(new DefaultMessage()).notifyServer(List.of(listener(ServerCallbackNotification.class, calls)));
		assertEquals(List.of("receivedMessage CallbackMessage", "receivedMessage CallbackMessage", "userChanged bob,added",
			"printWarningMessage careful", "receivedPong CallbackPong"), calls);
	}

	@Test
	void progressMessagesCallTheMethodOfTheirType()
	{
		List<String> calls = new ArrayList<String>();
		List<ClientProgressListener> listeners = List.of(listener(ClientProgressListener.class, calls));
		// The loops follow each enum's declaration order, so the expected list fixes both the
		// method each value maps to and the order of the values; adding a value changes the list.
		for (MessageType type : MessageType.values())
		{
			new ProgressPrintMessage(type.name(), type).notifyClient(listeners);
		}
		for (SetType type : SetType.values())
		{
			// Each set message carries its type's ordinal as the value, so the recorded number
			// shows which type reached which setter.
			new ProgressSetMessage(type.ordinal(), type).notifyClient(listeners);
		}
		assertEquals(List.of("printMessage NORMAL", "printErrorMessage ERROR", "printWarningMessage WARNING",
			"printStatus STATUS", "printLogMessage LOG", "setProgressFactor 0", "setNumberTasks 1", "setProgress 2",
			"setTaskNumber 3"), calls);
	}

	@Test
	void messageStillNotifiesAfterTravellingSerialized() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(new ProgressSetMessage(7, SetType.PROGRESS));
		}
		// A serialization round trip in memory: the copy must keep value 7 and type PROGRESS,
		// which still maps to setProgress.
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		List<String> calls = new ArrayList<String>();
		((ProgressSetMessage) copy).notifyClient(List.of(listener(ClientProgressListener.class, calls)));
		assertEquals(List.of("setProgress 7"), calls);
	}
}
