/*
 * Saves a network that an alternative names, then drops both managers so they are read again from
 * their files. The network is chosen again in the Alternative Editor, and the network is opened in
 * network mode as Network > Open does. Save As then runs twice through the real ManagerChooser,
 * first to "Copy1" and then to "Copy2". Each saveAs fails the test with the text of any message
 * dialog, and checks that the network took the new name and that its file exists. Finally the
 * alternative, opened again, still names the original network and holds a different object from
 * the one network mode edits.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.ManagerChooser;
import hec.map.WorldPt;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Network > Save As of a network that an alternative names, opened as Network > Open opens it, and
 * Save As again of the network saved as: each is written, and the alternative keeps its network,
 * also once the Alternative Editor has given it its network again.
 */
class NetworkSaveAsTest
{
	@Test
	void networkAnAlternativeNamesIsSavedAsTwice(@TempDir Path dir) throws Exception
	{
		// The helper opens a study in the temporary folder.
		ReservoirEditorTablesTest.openStudy(dir);
		ClientWorkspace ws = ClientApp.Workspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		sys.newJunctionElement("J1").addNode(sys.createNode(new WorldPt(0, 3)), 0);
		assertTrue(ws.saveManager("rss", sys));
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		assertTrue(ws.saveManager("rss", alt));
		// both read again from their files, as in a new session
		assertTrue(ws.getManager("rss", alt.getIdentifier()).dropManager());
		assertTrue(ws.getManager("rss", sys.getIdentifier()).dropManager());
		// the alternative's network chosen again in the Alternative Editor
		EventQueue.invokeAndWait(() ->
		{
			AlternativeEditor editor = new AlternativeEditor(RSS.rssFrame(), false);
			editor.fillForm(ws);
			editor.setSelectedAlternative(alt.getName());
			// The first combo box found in the editor is the network box.
			JComboBox<?> networks = (JComboBox<?>) SimulationComputeTest.find(editor, JComboBox.class);
			assertEquals(sys.getName(), networks.getSelectedItem());
			// Clearing the box first makes choosing index 0 a real change, so the network is
			// chosen anew rather than left as it was.
			networks.setSelectedIndex(-1);
			networks.setSelectedIndex(0);
			editor.dispose();
		});
		RSimNetworkMode network = (RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class);
		EventQueue.invokeAndWait(() ->
		{
			RSS.rssFrame().selectMode(network);
			// what Network > Open does once the network is chosen
			network.openNetwork(sys.getIdentifier());
			// The menus are refreshed after opening, as Network > Open does.
			network.updateMenus();
		});
		saveAs(network, "Copy1");
		// The second Save As starts from the network already saved as "Copy1".
		saveAs(network, "Copy2");
		RssAlt opened = (RssAlt) ws.openManager("rss", alt.getIdentifier());
		assertEquals(sys.getName(), opened.getSystem().getName());
		// Network mode now edits the copy, so the alternative's system must be a separate object.
		assertNotSame(network.getNetwork(), opened.getSystem());
	}

	/** Network > Save As under the name: no message, the network goes on in the new file. */
	private static void saveAs(RSimNetworkMode network, String name) throws Exception
	{
		// invokeLater is used because saveAsNetwork shows a modal chooser. With invokeAndWait, the
		// test thread would wait until that chooser closed, so it could never click OK.
		EventQueue.invokeLater(network::saveAsNetwork);
		ManagerChooser chooser = (ManagerChooser) SimulationComputeTest.showing(ManagerChooser.class);
		EventQueue.invokeAndWait(() ->
		{
			chooser.setName(name);
			AlternativeEditorRunControlTest.button(chooser, "OK").doClick();
		});
		// This empty task waits until the events that OK queued have run, so any message has
		// appeared before the test looks for one.
		EventQueue.invokeAndWait(() -> {});
		// Any showing dialog that contains a JOptionPane counts as a message.
		JDialog message = (JDialog) Arrays.stream(Window.getWindows())
			.filter(w -> w.isShowing() && w instanceof JDialog && SimulationComputeTest.find((JDialog) w, JOptionPane.class) != null).findFirst().orElse(null);
		if (message != null)
		{
			String text = String.valueOf(((JOptionPane) SimulationComputeTest.find(message, JOptionPane.class)).getMessage());
			// The message is disposed before failing, so it does not block later tests.
			EventQueue.invokeAndWait(message::dispose);
			fail(text);
		}
		assertEquals(name, network.getNetwork().getName());
		// The new identifier's path must be a file that exists on disk.
		assertTrue(new File(network.getNetwork().getIdentifier().getPath()).isFile());
	}
}
