/*
 * Starts the whole program headless through RSS.main with "noframe", then checks what the start
 * set up through the frame's modes, their menus and opening a workspace. Each test first points
 * hec.properties.dir into its own temp folder. It waits on the event queue before reading the
 * frame, since the start is queued on the event thread. The texts helper walks a component tree
 * and collects button, menu item and tab labels, so plug-in additions can be checked by their
 * text. The program order is shared between tests, so a test that opens a workspace removes W2
 * again afterwards.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.io.AsciiSerializer;
import hec.map.WorldLine;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.W2Plugin;
import hec.rss.plugins.w2.client.W2OptionPanel;
import hec.supplemental.model.ProgramOrderItem;
import hec.watershed.client.StreamAlignmentMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RSS.main builds the main window with its three modules and starts the plug-ins the
 * program's settings name; opening a workspace starts their server side.
 */
class RssStartTest
{
	/**
	 * JUnit fills this for each test with a fresh temporary folder.
	 */
	@TempDir
	Path dir;

	/**
	 * Adds the texts of the buttons, menu items and tabs in the component and below it.
	 */
	private static void texts(Component c, List<String> out)
	{
		// Menu items are AbstractButtons too, so they are collected here.
		if (c instanceof AbstractButton)
		{
			out.add(((AbstractButton) c).getText());
		}
		if (c instanceof JTabbedPane)
		{
			for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++)
			{
				out.add(((JTabbedPane) c).getTitleAt(i));
			}
		}
		// A JMenu keeps its items in its popup, not as children, so getMenuComponents is needed.
		// Non-containers end the walk.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
		{
			texts(child, out);
		}
	}

	@Test
	void startBuildsTheModulesAndStartsThePlugins() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { }); // the start was queued on the event thread before this
		RssFrame frame = RSS.rssFrame();
		// "noframe" builds the frame but never shows it.
		assertFalse(frame.isVisible());
		assertEquals(3, frame.getModes().length);
		assertNotNull(frame.getModeByClass(StreamAlignmentMode.class));
		assertNotNull(frame.getModeByClass(RSimNetworkMode.class));
		RSimSimulationMode simulation = (RSimSimulationMode) frame.getModeByClass(RSimSimulationMode.class);

		// each plug-in's main(String[]): OpSupport's Simulation menu item, W2's report and edit
		// menus and option panel
		List<String> texts = new ArrayList<String>();
		for (JMenu menu : simulation.getMenus())
		{
			texts(menu, texts);
		}
		for (Component item : simulation.getEditMenuItems())
		{
			texts(item, texts);
		}
		// On failure the message lists every text found.
		assertTrue(texts.containsAll(List.of("Operation Support Interface", "W2", "Run DssOut")), texts.toString());
		assertTrue(RSS.rssApp().getOptionPanelClasses().contains(W2OptionPanel.class));

		// opening a workspace folder starts the server side: W2's main(Object[]) enters its model
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		// Before any workspace is open, W2 is absent from the program order.
		assertFalse(ProgramOrderItem.getProgramOrderItems().contains(W2Plugin.getPlugin().getProgramOrderItem()));
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		// Canonical files are compared, so differences in path spelling don't fail the check.
		assertEquals(folder.getCanonicalFile(), new File(ClientApp.Workspace().getWorkspacePath()).getCanonicalFile());
		assertTrue(ProgramOrderItem.getProgramOrderItems().contains(W2Plugin.getPlugin().getProgramOrderItem()));

		// and the Ensemble and W2 tabs of the alternative editor (of an open workspace)
		texts.clear();
		// The editor is built after the workspace opens, as its tabs need an open workspace.
		texts(new AlternativeEditor(frame, false), texts);
		assertTrue(texts.containsAll(List.of("Ensemble", "CE-QUAL-W2")), texts.toString());
	}

	/**
	 * Watershed > Reload Stream Alignment reads the edited file into the alignment both modules
	 * hold; the open network's junctions follow the streams read.
	 */
	@Test
	void reloadReadsTheEditedStreamsIntoTheAlignmentOfBothModules() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { });
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		// the test above starts from a program order without W2
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
		ClientMode watershed = RSS.rssFrame().getModeByClass(StreamAlignmentMode.class);
		StreamAlignment held = ((RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class))._alignment;
		// Both modules start out holding the same alignment object.
		assertSame(held, ((StreamAlignmentMode) watershed).getStreamAlignment());
		StreamAlignment edited = new StreamAlignment();
		edited.getElementVector().add(new StreamElement("Added", 0, new WorldLine(), null, null));
		// A junction of the open network lies on the stream as read before
		RssSystem net = new RssSystem();
		JunctionElement junction = net.newJunctionElement("J");
		RssNode node = net.createNode(null);
		// The junction's node lies on the element of the edited alignment. Afterwards the junction
		// must point at the element read back, not this one.
		node.setStream((StreamElement) edited.getElementVector().get(0));
		junction.addNode(node, 0);
		assertNotNull(junction.getStream());
		((RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class)).network = net;
		// The edited alignment is written over the file behind the held alignment, so reload has
		// something new to read.
		try (BufferedWriter w = held.getIdentifier().getFile().getBufferedWriter())
		{
			new AsciiSerializer(w).serializeObject(edited);
		}
		// "reload" is the action command for Watershed > Reload Stream Alignment, run on the event
		// thread.
		EventQueue.invokeAndWait(() -> watershed.actionPerformed(new ActionEvent(this, 0, "reload")));
		// Reload reads into the same object rather than replacing it, so both modules still share
		// it.
		assertSame(held, ((StreamAlignmentMode) watershed).getStreamAlignment());
		assertEquals(1, held.getElementVector().size());
		// The junction now refers to the element just read, a different object from the one it was
		// given.
		assertSame(held.getElementVector().get(0), junction.getStream());
		((RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class)).network = null;
	}

	/**
	 * A path that is not a .wksp file is the workspace's folder: a missing one is not opened, nor is
	 * a missing .wksp file, and nothing is written beside them.
	 */
	@Test
	void aMissingWorkspaceFolderIsNotOpened() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		File parent = dir.resolve("x").toFile();
		assertTrue(parent.mkdir());
		// "Alpha" has no .wksp suffix, so it is taken as a workspace folder. The folder is
		// missing, so opening fails.
		EventQueue.invokeAndWait(() -> assertFalse(RSS.rssApp().openWorkspace(new File(parent, "Alpha").getPath())));
		// A missing .wksp file fails too.
		EventQueue.invokeAndWait(() -> assertFalse(RSS.rssApp().openWorkspace(new File(parent, "Gone.wksp").getPath())));
		// Neither failed attempt wrote anything into the parent folder.
		assertEquals(0, parent.list().length);
	}
}
