/*
 * Tests two utilities. CallbackLookupUtil must find a service registered under a path in a
 * class-path file. AddressedFactoryUtil.startFactory must try ports upward from the given one
 * until the factory starts. The factories are lambdas that record each port tried, so the order of
 * attempts can be checked.
 */
package hec.callback.util;

import static org.junit.jupiter.api.Assertions.*;

import hec.callback.services.AddressedFactory;
import hec.callback.services.workspace.ClientWkspListener;
import hec.callback.services.workspace.ClientWkspListenerImpl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The lookup of registered callback services and the factory start on the first free port.
 */
class CallbackUtilTest
{
	private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

	@Test
	void registeredServiceIsFoundByItsPath(@TempDir Path dir) throws Exception
	{
		// The registration sits under META-INF/namedservices, then the path, then the interface's
		// full name, and lists implementation class names; a comment line comes first, so the
		// lookup must get past it.
		Path registration = dir.resolve("META-INF/namedservices/callbacks/wksp/" + ClientWkspListener.class.getName());
		Files.createDirectories(registration.getParent());
		Files.writeString(registration, "# listeners\n" + ClientWkspListenerImpl.class.getName() + "\n");
		// The context class loader is pointed at the temp directory for the lookup and restored in
		// finally so later tests are not affected.
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader cl = new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader()))
		{
			Thread.currentThread().setContextClassLoader(cl);
			CallbackLookupUtil<ClientWkspListener> lookup = new CallbackLookupUtil<ClientWkspListener>(ClientWkspListener.class);
			// Leading and trailing slashes on the path are tolerated; an unregistered path, or an
			// interface with no file under the path, gives null.
			assertTrue(lookup.findInstance("/callbacks/wksp/") instanceof ClientWkspListenerImpl);
			assertNull(lookup.findInstance("callbacks/other"));
			assertNull(CallbackLookupUtil.findInstance("callbacks/wksp", Runnable.class));
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	@Test
	void factoryStartsOnTheFirstPortUpwardThatBinds() throws Exception
	{
		// the factory opens its service on a loopback socket at the port it is given
		List<Integer> tried = new ArrayList<Integer>();
		// A one-element array lets the lambda hand back the socket it opened.
		ServerSocket[] socket = new ServerSocket[1];
		AddressedFactory factory = a -> {
			tried.add(a.getPort());
			try
			{
				socket[0] = new ServerSocket(a.getPort(), 1, InetAddress.getByName(a.getHost()));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		};
		// Port 0 lets the system pick a free port; keeping it bound makes the factory's first
		// attempt fail, so startFactory must move upward, though not necessarily by one.
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			AddressedFactoryUtil.startFactory(taken.getLocalPort(), LOOPBACK, "key", factory);
			int bound = socket[0].getLocalPort();
			assertEquals(taken.getLocalPort(), (int) tried.get(0));
			assertTrue(bound > taken.getLocalPort());
			assertEquals(bound, (int) tried.get(tried.size() - 1));
		}
		finally
		{
			if (socket[0] != null)
			{
				socket[0].close();
			}
		}
	}

	@Test
	void otherFailuresStopAtOnceAndAnExhaustedRangeRethrows()
	{
		List<Integer> tried = new ArrayList<Integer>();
		RuntimeException other = new IllegalStateException("no key");
		// A failure not caused by a BindException is rethrown as the same object after a single
		// attempt.
		assertSame(other, assertThrows(RuntimeException.class, () -> AddressedFactoryUtil.startFactory(5000, LOOPBACK, "k", a -> {
			tried.add(a.getPort());
			throw other;
		})));
		assertEquals(List.of(5000), tried);

		tried.clear();
		// Starting at 65533 with every attempt failing to bind, only 65533 and 65534 are tried
		// before the failure is rethrown.
		RuntimeException e = assertThrows(RuntimeException.class, () -> AddressedFactoryUtil.startFactory(65533, LOOPBACK, "k", a -> {
			tried.add(a.getPort());
			throw new RuntimeException(new BindException("in use"));
		}));
		assertTrue(e.getCause() instanceof BindException);
		assertEquals(List.of(65533, 65534), tried);
	}
}
