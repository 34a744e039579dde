/*
 * Starts the RSS client with its "noframe" argument and its settings kept under a JUnit temporary
 * folder, then opens a fresh workspace folder on the Swing event thread and checks the study list
 * that the workspace's data list container holds. A Swing timer answers the chooser that
 * newNetwork raises. The test then checks the new network's name, configuration and saved file,
 * reopens the workspace, and reads both the study list and the saved network back. The after-each
 * hook takes the W2 program order item out again, so later tests in the same JVM do not see it.
 */
package hec.watershed.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ManagerChooser;
import hec.io.Identifier;
import hec.rss.client.RSS;
import hec.rss.client.RSimNetworkMode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opening a workspace gives the Study data list (a study of the workspace with a configuration,
 * kept in its folder), and File > New Reservoir Network saves a network laid on it, listed under
 * the description given in its chooser.
 */
class StudyDataListTest
{
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so the settings folder and
	 * the workspace folder made under it never carry over between runs.
	 */
	@TempDir
	Path dir;

	/**
	 * Opening the workspace entered W2 in the program order; RssStartTest, in the same JVM,
	 * starts from a program that opened none.
	 */
	@AfterEach
	void removeW2ProgramOrderItem()
	{
		// This runs even when the test fails, so a test that stops halfway still leaves the
		// program order as the later test expects.
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	@Test
	void openingAWorkspaceGivesTheStudyAndANewNetworkIsSaved() throws Exception
	{
		// This is set before RSS.main so that the start already sees the settings folder.
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { }); // the start was queued on the event thread before this
		File folder = dir.resolve("shasta").toFile();
		// mkdir returns false when the folder is already there, so the test stops here rather than
		// opening a workspace left from elsewhere.
		assertTrue(folder.mkdir());
		// A false result fails the assertion inside the lambda, and invokeAndWait rethrows that as
		// an InvocationTargetException, which the test lets through as a failure.
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		// The study list is looked up under the Study class name; the cast fails if another list
		// type is kept under that name.
		StudyDataList studies = (StudyDataList) ClientApp.Workspace().getDataListContainer().getDataList(Study.class.getName());
		assertEquals("shasta", studies.getOpenStudy().getName());

		// the chooser of the new network is named and closed with OK; its configuration is the
		// workspace's first
		Timer timer = new Timer(200, e -> {
			// The timer fires every 200 ms on the event thread and keeps repeating until stopped,
			// each time accepting any ManagerChooser that is showing.
			for (Window w : Window.getWindows())
			{
				if (w instanceof ManagerChooser && w.isShowing())
				{
					// The name set here is the network name asserted below, and the description is
					// the one the manager list must report at the end.
					w.setName("net");
					((ManagerChooser) w).setDescription("first net");
					((ManagerChooser) w).getRootPane().getDefaultButton().doClick();
				}
			}
		});
		// The timer is started before newNetwork and stopped after it, since the network only has
		// the name net once the chooser has been accepted.
		timer.start();
		RSimNetworkMode mode = (RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class);
		mode.newNetwork();
		timer.stop();
		assertEquals("net", mode.getNetwork().getName());
		assertEquals("shasta", mode.getNetwork().getConfiguration().getName());
		// The network is written as <name>.rsys under the workspace's rss folder, so the name set
		// on the chooser also names the file.
		assertTrue(new File(folder, "rss/net.rsys").isFile());

		// opened again, the workspace reads its study back rather than making another (and the
		// network, let go of, from its file)
		mode.setNetwork(null);
		// The network is let go of first so that, after this reopening, it can only come back from
		// its file.
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		studies = (StudyDataList) ClientApp.Workspace().getDataListContainer().getDataList(Study.class.getName());
		// Exactly one study means the reopening read the saved study back instead of adding a
		// second shasta.
		assertEquals(1, studies.getObjectCount());
		assertEquals("shasta", studies.getOpenStudy().getName());
		// and the saved network, opened again, finds its configuration there
		assertEquals("shasta", ((RssSystem) ClientApp.Workspace().openManager("rss",
			new Identifier(new File(folder, "rss/net.rsys").getPath()))).getConfiguration().getName());
		// Collects the description of every rss manager of the RssSystem class; a list of just
		// first net shows that the chooser's description was stored and that no other network is
		// listed.
		List<String> listed = new ArrayList<String>();
		for (Object id : ClientApp.Workspace().getManagerIDList("rss", RssSystem.class.getName()))
		{
			listed.add(((Identifier) id).getDescription());
		}
		assertEquals(List.of("first net"), listed);
	}
}
