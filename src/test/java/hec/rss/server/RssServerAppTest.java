/*
 * These tests start the RSS server through RssServerApp.main with a settings folder that names a
 * free loopback port. They then look up the bound names in the RMI registry and open the study's
 * workspace remotely. Through a ClientWorkspace wrapped around that remote workspace, they check
 * listing, saving, deleting, computing and opening, and they check that the plug-ins' server side
 * runs. freePortSettings must run before main, because it writes the settings the server binds
 * from. The hec.properties.dir system property and the static program-order and workspace mappings
 * are shared by all tests in the JVM, so the after-each step resets the mappings.
 */
package hec.rss.server;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientWorkspace;
import hec.csinterface.ComputableRmiWorkspace;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiWorkspace;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.map.WorldPt;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.RunTimeWindow;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.w2.W2Plugin;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;
import hec.supplemental.model.ProgramOrderItem;
import hec.watershed.model.Study;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server's start binds the server and the login server in a registry on the port of its
 * setting; a workspace opened through the registry is served by reference, its rss workspace
 * holding the networks auto-loaded from the folder given.
 */
class RssServerAppTest
{
	/**
	 * Each test gets a fresh folder, which holds both the settings folder and the study folder.
	 */
	@TempDir
	Path dir;

	/**
	 * The start maps the rss kind to the auto-load workspace and W2's start enters W2 in the program
	 * order; other tests open the program's own and start without W2.
	 */
	@AfterEach
	void restoreRssWorkspaceClass()
	{
		RmiWorkspaceImpl.addChildWorkspaceMapping("rss", RssRmiWorkspaceImpl.class.getName());
		// Removing W2's item lets startRunsThePluginsServerSide first assert that W2 is absent,
		// whatever test ran before it.
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	/** Settings naming a free port for the server; returns the port. */
	private int freePortSettings() throws Exception
	{
		int port;
		// Port 0 takes any free port, but the socket closes before the server binds it, so the
		// port is only likely free, not reserved.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		Path settings = Files.createDirectories(dir.resolve("settings"));
		// The single setting gives the server's URL as host, port and bound name; the tests look
		// up the same URL.
		Files.writeString(settings.resolve("hec.rss.properties"), "hec.rss.server.RssRMIServer=//127.0.0.1:" + port + "/TestServer\n");
		// This JVM-wide property is never cleared, and each test points it at its own temporary
		// folder.
		System.setProperty("hec.properties.dir", settings.toString());
		return port;
	}

	/** Starts the server on an empty study of its own; returns the study's workspace as served. */
	private RmiWorkspace servedStudy() throws Exception
	{
		int port = freePortSettings();
		// Creating study/rss and taking its parent gives the study folder, whose rss subfolder the
		// server scans.
		File study = Files.createDirectories(dir.resolve("study").resolve("rss")).getParent().toFile();
		RssServerApp.main(new String[] {study.getPath()});
		RmiApp server = (RmiApp) Naming.lookup("//127.0.0.1:" + port + "/TestServer");
		return server.openWorkspace("ann", new Identifier(new File(study, "study.wksp").getPath()), null, null);
	}

	@Test
	void startServesTheAutoLoadedWorkspaceOverRmi() throws Exception
	{
		int port = freePortSettings();
		File study = Files.createDirectories(dir.resolve("study").resolve("rss")).getParent().toFile();
		// An empty file is enough here, because only the listed file name is checked below.
		Files.createFile(dir.resolve("study/rss/Upper.rsys"));

		RssServerApp.main(new String[] {study.getPath()});

		String base = "//127.0.0.1:" + port + "/";
		// The login server is bound beside the named server in the same registry.
		assertTrue(Naming.lookup(base + "LoginServer") instanceof RmiLogin);
		RmiApp server = (RmiApp) Naming.lookup(base + "TestServer");
		RmiWorkspace ws = server.openWorkspace("ann", new Identifier(new File(study, "study.wksp").getPath()), null, null);
		// A value passed by copy would arrive as an RmiWorkspaceImpl, so any other type means a
		// remote stub.
		assertFalse(ws instanceof RmiWorkspaceImpl, "a stub, not a copy");
		List<String> names = new ArrayList<String>();
		for (Object proxy : ws.getChildWorkspace("rss").getManagers().getManagerProxies())
		{
			// Only the file name is compared, because the full path lies under the temporary
			// folder.
			names.add(new File(((ManagerProxy) proxy).getId().getPath()).getName());
		}
		assertEquals(List.of("Upper.rsys"), names);

		// A networked client's workspace gets the server's study list.
		ClientWorkspace client = new ClientWorkspace(null, new RemoteWrapper(ws));
		assertNotNull(client.getDataListContainer().getDataList(Study.class.getName()));
		// Its networks reach the server's workspace, whose file manager keeps the locks of all clients.
		ManagerProxy upper = (ManagerProxy) client.getManagerProxyList("rss").getManagerProxies().get(0);
		// Following proxy, list, container and workspace back gives the very same stub that was
		// opened.
		assertSame(ws, upper.getProxyList().getContainer().getWorkspace().getRemote());
	}

	/** What a networked client saves or deletes is on the server's list, as named and described there. */
	@Test
	void aNetworkedClientsSavedAndDeletedNetworksAreOnTheServersList() throws Exception
	{
		RmiWorkspace ws = servedStudy();
		ClientWorkspace client = new ClientWorkspace(null, new RemoteWrapper(ws));
		Manager net = client.newManager("rss", RssSystem.class.getName());
		Identifier id = client.getManagerIdentifier("rss", RssSystem.class.getName(), "NetNew", "rsys");
		id.setDescription("new one");
		net.setName("NetNew");
		assertTrue(client.saveManagerAs("rss", net, id));
		// The study starts empty, so the saved network is the only entry and sits at index 0.
		ManagerProxy listed = (ManagerProxy) ws.getChildWorkspace("rss").getManagers().getManagerProxies().get(0);
		assertEquals("NetNew", listed.getName());
		assertEquals("new one", listed.getId().getDescription());
		// The description given to the identifier reaches autorss.conf in the rss folder, not only
		// the in-memory list.
		assertTrue(Files.readString(dir.resolve("study/rss/autorss.conf")).contains("new one"));
		assertTrue(client.deleteManager("rss", id));
		// After the delete, the server's list is empty again.
		assertEquals(0, ws.getChildWorkspace("rss").getManagers().size());
	}

	/** The run the server makes for a networked client's compute is found by that client. */
	@Test
	void aNetworkedClientFindsTheRunOfItsCompute() throws Exception
	{
		RmiWorkspace ws = servedStudy();
		ClientWorkspace client = new ClientWorkspace(null, new RemoteWrapper(ws));
		RssSystem net = (RssSystem) client.newManager("rss", RssSystem.class.getName());
		// This gives the network one junction with one node at (0, 1).
		net.newJunctionElement("J1").addNode(net.createNode(new WorldPt(0, 1)), 0);
		assertTrue(client.saveManagerAs("rss", net, client.getManagerIdentifier("rss", RssSystem.class.getName(), "NetOne", "rsys")));
		RssAlt alt = (RssAlt) client.newManager("rss", RssAlt.class.getName());
		alt.setName("AltA");
		// The alternative refers to the saved network object.
		alt.setSystem(net);
		assertTrue(client.saveManagerAs("rss", alt, client.getManagerIdentifier("rss", RssAlt.class.getName(), "AltA", "ralt")));
		ComputeInfo info = new ComputeInfo();
		info.modelAltname = "AltA";
		info.forecastpath = dir.resolve("study/rss/SimA").toString();
		// The window runs from 01:00 to 04:00, three hours, and the third time is midnight of the
		// same day.
		info.runTimeWindow = new RunTimeWindow(new HecTime("01Jan2020", "0100"), new HecTime("01Jan2020", "0400"), new HecTime("01Jan2020", "0000"));
		((ComputableRmiWorkspace) ws.getChildWorkspace("rss")).computeAlternative(info);
		// The run is found under the alternative's name AltA.
		assertNotNull(client.openManagerByName(RssRun.class.getName(), "rss", "AltA"));
	}

	/**
	 * A study made stand-alone, served for the first time: the folder scan lists each file under
	 * the index, name and description it holds, so an alternative finds its own network.
	 */
	@Test
	void aStudyServedFirstListsItsFilesAsTheyHoldThem() throws Exception
	{
		File study = Files.createDirectories(dir.resolve("study").resolve("rss")).getParent().toFile();
		// The workspace is built directly, without the server, so the files exist before the
		// server's first scan.
		RssRmiWorkspaceImpl made = new RssRmiWorkspaceImpl(0);
		made.setWorkspacePath(study.getPath());
		ManagerProxyList list = made.getManagerProxyList();
		List<Manager> managers = new ArrayList<Manager>();
		// networks made Zeta, then Alpha, as Network > New does, the description given to the file;
		// then the alternatives AltY on Alpha and AltZ on Zeta
		for (String name : new String[] {"Zeta", "Alpha", "AltY", "AltZ"})
		{
			// Names starting with "Alt" become alternatives; the others become networks.
			boolean network = !name.startsWith("Alt");
			Manager m = list.newManager((network ? RssSystem.class : RssAlt.class).getName());
			Identifier id = new Identifier(new File(study, "rss/" + name + (network ? ".rsys" : ".ralt")).getPath());
			id.setDescription(name + " basin");
			m.setName(name);
			// managers holds Zeta at 0 and Alpha at 1, so AltY gets Alpha and AltZ gets Zeta,
			// crossing the order in which the networks were made.
			if (!network)
			{
				((RssAlt) m).setSystem((RssSystem) managers.get(name.equals("AltY") ? 1 : 0));
			}
			assertTrue(list.saveManagerAs(m, id));
			managers.add(m);
		}

		// The port is picked only now, after the study is saved and just before the start.
		int port = freePortSettings();
		RssServerApp.main(new String[] {study.getPath()});
		RmiWorkspace ws = ((RmiApp) Naming.lookup("//127.0.0.1:" + port + "/TestServer")).openWorkspace("ann", new Identifier(new File(study, "study.wksp").getPath()), null, null);
		ClientWorkspace client = new ClientWorkspace(null, new RemoteWrapper(ws));
		for (Manager m : managers)
		{
			// Each lookup uses the index assigned at save time, so a match shows the served list
			// kept that index.
			ManagerProxy listed = client.getManagerProxyList("rss").getManagerProxy(m.getClass().getName(), m.getIndex());
			assertEquals(m.getName(), listed.getId().getName());
			assertEquals(m.getName() + " basin", listed.getId().getDescription());
		}
		RssAlt served = (RssAlt) client.openManagerByName(RssAlt.class.getName(), "rss", "AltZ");
		// AltZ resolves to Zeta and not to Alpha, the other network, so it found its own network.
		assertEquals("Zeta", served.getSystem().getName());
	}

	/** The start runs the server side of the plug-ins of the program's settings, as the stand-alone program does. */
	@Test
	void startRunsThePluginsServerSide() throws Exception
	{
		freePortSettings();
		// This precondition relies on the after-each removal.
		assertFalse(ProgramOrderItem.getProgramOrderItems().contains(W2Plugin.getPlugin().getProgramOrderItem()));
		// With no arguments, the server starts with no workspace folder.
		RssServerApp.main(new String[0]);
		// W2's main(Object[]) enters its model in the program order; the ensemble plug-in's data
		// type, which the server's alternatives are read with, is known
		assertTrue(ProgramOrderItem.getProgramOrderItems().contains(W2Plugin.getPlugin().getProgramOrderItem()));
		assertTrue(AltPluginDataFactory.getFactory().getAltPluginDataTypes().contains(AltPluginDataFactory.ENSEMBLE));
	}

	/** A workspace folder that is not there is not served: the start makes nothing. */
	@Test
	void startOpensNoMissingWorkspace() throws Exception
	{
		freePortSettings();
		File parent = Files.createDirectories(dir.resolve("x")).toFile();
		RssServerApp.main(new String[] {new File(parent, "Missing").getPath()});
		// The missing folder was not created, so the parent stays empty.
		assertEquals(0, parent.list().length);
	}
}
