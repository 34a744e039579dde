/*
 * Tests the progress object end to end over RMI in one process. It is marshalled as an argument
 * would be, then called through the resulting stub, and the progress window is inspected through
 * the object's _pd field.
 */
package hec.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.csinterface.RmiProgress;
import hec.server.RMIComputeCanceledCallbackImpl;
import hec.server.RemoteWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.rmi.MarshalledObject;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The progress object a networked client hands to the server's compute travels by reference:
 * the server's messages reach the client's progress window, and the window's Cancel reaches the
 * cancel handle the server hands back.
 */
class RmiProgressImplTest
{
	@Test
	void serverReportsIntoTheProgressWindowAndIsCanceledFromIt() throws Exception
	{
		// Exported stubs then point at the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RmiProgressImpl progress = new RmiProgressImpl(null);
		// sent to the server as RMI sends it
		RmiProgress sent = (RmiProgress) ((RemoteWrapper) new MarshalledObject<Object>(new RemoteWrapper(progress)).get()).getRemote();
		// Unmarshalling yields a different object, so the calls below really go through RMI.
		assertNotSame(progress, sent);
		boolean[] canceled = new boolean[1];
		RMIComputeCanceledCallbackImpl callback = new RMIComputeCanceledCallbackImpl();
		callback.setCallback(c -> canceled[0] = c);
		sent.printMessage("Computing AltOne");
		sent.setComputeCanceledCallback(callback);
		// An empty task run with invokeAndWait waits until window updates queued earlier on the
		// event thread are done.
		EventQueue.invokeAndWait(() -> { });

		Window window = (Window) progress._pd;
		assertTrue(((JTextComponent) find(window, JTextComponent.class, null)).getText().contains("Computing AltOne"));
		EventQueue.invokeAndWait(() -> ((AbstractButton) find(window, AbstractButton.class, "Cancel")).doClick());
		// The click must reach the server's callback with true.
		assertTrue(canceled[0]);
		EventQueue.invokeAndWait(window::dispose);
	}

	/**
	 * @return the first component of the kind (a button with the text, when one is given)
	 */
	private static Component find(Container parent, Class<?> kind, String text)
	{
		for (Component c : parent.getComponents())
		{
			// Depth-first search returning the first match; when text is given, a match is cast to
			// AbstractButton, so text only works with a button kind.
			if (kind.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			{
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, kind, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
