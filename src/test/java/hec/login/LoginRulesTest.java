/*
 * Checks that LoginManager grants nothing without a reachable server. It also checks that an empty
 * server row added in the setup dialog leaves the login dialog in network mode with no URL.
 * Finally, ClientKeyManager and the certificate helpers must refuse to work without a truststore
 * or a client certificate. The SSL system properties the last test sets are saved first and put
 * back afterwards.
 */
package hec.login;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientLoginSetup;
import hec.client.LoginJDialog;
import hec.client.LoginServerInfo;
import hec.login.data.ServerConnectionInfo;
import hec.login.data.ServerLoginState;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The login stays in force: without a server (and without a trusted client certificate)
 * nothing is granted.
 */
class LoginRulesTest
{
	@TempDir
	Path dir;

	/**
	 * Binding port 0 lets the system pick a free port; the socket is then closed, so connections
	 * to that port are refused.
	 */
	private static ServerConnectionInfo server() throws Exception
	{
		ServerConnectionInfo info = new ServerConnectionInfo();
		info.setHost("localhost");
		try (ServerSocket s = new ServerSocket(0))
		{
			info.setPort(s.getLocalPort()); // nothing listens there once closed
		}
		return info;
	}

	@Test
	void loginWithoutAServerGrantsNothing() throws Exception
	{
		ServerConnectionInfo info = server();
		// The failed login leaves the state FAILED and every session accessor null, and a server
		// lookup on the same address finds nothing.
		LoginManager.login("user", info);
		assertFalse(LoginManager.isConnected());
		assertEquals(ServerLoginState.FAILED, LoginManager.getState());
		assertNull(LoginManager.getServerSuite());
		assertNull(LoginManager.getUserProfile());
		assertNull(LoginManager.getDssManager());
		assertNull(LoginManager.getFileManager());
		assertTrue(LoginManager.lookupServers(info).isEmpty());
	}

	@Test
	void anEmptyAddedServerIsANetworkEntryWithoutAnAddress()
	{
		LoginJDialog dialog = new LoginJDialog("Test Login");
		ClientLoginSetup setup = new ClientLoginSetup(dialog, dialog, "Login Server Setup", false);
		try
		{
			dialog.setServers(new String[0]);
			// Even with no server names set the dialog lists one server, so the empty row added
			// next sits at index 1.
			setup.fillForm(dialog.getServers(), LoginServerInfo.class);
			setup.addRow(); // Edit > Add Row, left empty
			ServerConnectionInfo added = setup.getServerInfo(1);
			dialog.fillForm(List.of(dialog.getServers().get(0), added));
			dialog.setSelectedServer(added);
			assertFalse(dialog.getStandAlone()); // network mode, so OK asks for a server ...
			assertNull(dialog.getSelectedServerUrl()); // ... and finds none: "can not be empty"
		}
		finally
		{
			setup.dispose();
			dialog.dispose();
		}
	}

	private Path emptyStore(String name, String type) throws Exception
	{
		KeyStore ks = KeyStore.getInstance(type);
		// Loading from a null stream makes an empty store, saved with the same password the
		// keyStorePassword property gives below.
		ks.load(null, null);
		Path p = dir.resolve(name);
		try (OutputStream out = Files.newOutputStream(p))
		{
			ks.store(out, "pw".toCharArray());
		}
		return p;
	}

	@Test
	void clientCertificateIsRefusedWithoutATrustedOne() throws Exception
	{
		String[] keys = { "javax.net.ssl.cwms.trustStore", "javax.net.ssl.keyStore", "javax.net.ssl.keyStoreType",
				"javax.net.ssl.keyStorePassword" };
		String[] old = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			// clearProperty returns the old value, kept for the finally block so other tests see
			// the properties as they were.
			old[i] = System.clearProperty(keys[i]);
		}
		try
		{
			assertThrows(KeyStoreException.class, ClientKeyManager::new); // no truststore named
			System.setProperty(keys[0], emptyStore("trust.jks", "JKS").toString());
			// Both stores open, but neither holds an entry, so the key manager finds no client
			// certificate.
			System.setProperty(keys[1], emptyStore("keys.p12", "PKCS12").toString());
			System.setProperty(keys[2], "PKCS12");
			System.setProperty(keys[3], "pw");
			KeyStoreException e = assertThrows(KeyStoreException.class, ClientKeyManager::new);
			assertTrue(e.getMessage().startsWith("No client certificate"), e.getMessage());
			assertNull(LoginManager.getCACUserProfile(server()));
			assertNull(CertKeyPairUtils.getKeyPair(null, null, null));
		}
		finally
		{
			for (int i = 0; i < keys.length; i++)
			{
				if (old[i] == null)
				{
					System.clearProperty(keys[i]);
				}
				else
				{
					System.setProperty(keys[i], old[i]);
				}
			}
		}
	}
}
