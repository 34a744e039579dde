package hec.callback.util;

import static org.junit.jupiter.api.Assertions.*;

import hec.callback.services.AddressedFactory;
import hec.callback.services.Addressing;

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
 * Issue 9: the lookup of registered callback services and the factory start on the first free port.
 */
class CallbackUtilTest
{
	private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

	/** A factory that opens its service on a loopback socket at the port it is given. */
	public static class LoopbackFactory implements AddressedFactory
	{
		final List<Integer> tried = new ArrayList<Integer>();
		ServerSocket socket;

		public void startup(Addressing addressing)
		{
			tried.add(addressing.getPort());
			try
			{
				socket = new ServerSocket(addressing.getPort(), 1, InetAddress.getByName(addressing.getHost()));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	@Test
	void registeredServiceIsFoundByItsPath(@TempDir Path dir) throws Exception
	{
		Path registration = dir.resolve("META-INF/namedservices/callbacks/wksp/" + AddressedFactory.class.getName());
		Files.createDirectories(registration.getParent());
		Files.writeString(registration, "# factories\n" + LoopbackFactory.class.getName() + "\n");
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader cl = new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader()))
		{
			Thread.currentThread().setContextClassLoader(cl);
			CallbackLookupUtil<AddressedFactory> lookup = new CallbackLookupUtil<AddressedFactory>(AddressedFactory.class);
			assertTrue(lookup.findInstance("/callbacks/wksp/") instanceof LoopbackFactory);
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
		LoopbackFactory factory = new LoopbackFactory();
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			AddressedFactoryUtil.startFactory(taken.getLocalPort(), LOOPBACK, "key", factory);
			int bound = factory.socket.getLocalPort();
			assertEquals(taken.getLocalPort(), (int) factory.tried.get(0));
			assertTrue(bound > taken.getLocalPort());
			assertEquals(bound, (int) factory.tried.get(factory.tried.size() - 1));
		}
		finally
		{
			if (factory.socket != null)
			{
				factory.socket.close();
			}
		}
	}

	@Test
	void otherFailuresStopAtOnceAndAnExhaustedRangeRethrows()
	{
		List<Integer> tried = new ArrayList<Integer>();
		RuntimeException other = new IllegalStateException("no key");
		assertSame(other, assertThrows(RuntimeException.class, () -> AddressedFactoryUtil.startFactory(5000, LOOPBACK, "k", a -> {
			tried.add(a.getPort());
			throw other;
		})));
		assertEquals(List.of(5000), tried);

		tried.clear();
		RuntimeException e = assertThrows(RuntimeException.class, () -> AddressedFactoryUtil.startFactory(65533, LOOPBACK, "k", a -> {
			tried.add(a.getPort());
			throw new RuntimeException(new BindException("in use"));
		}));
		assertTrue(e.getCause() instanceof BindException);
		assertEquals(List.of(65533, 65534), tried);
	}
}
