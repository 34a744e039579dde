/*
 * Starts the application with the "noframe" argument, using a temporary settings folder and study.
 * It builds and saves a network with one junction and one reservoir, then opens it in network mode
 * and shows the frame. A Robot clicks the map and types Ctrl-F. The test then selects the
 * junction, searches for the reservoir, and checks that the reservoir replaced the junction in the
 * selection and that both of its nodes are in view. Every GUI call runs on the event thread.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.FindDialog;

/**
 * Find Element (Ctrl-F on the network map) selects the element found in place of what was
 * selected, and brings it into view.
 */
class FindElementTest
{
	/**
	 * JUnit makes a new folder for each test, and it holds both the settings and the study.
	 */
	@TempDir
	Path dir;

	/**
	 * This runs after the test whether it passed or failed, so the W2 plugin's program order item
	 * is removed either way.
	 */
	@AfterEach
	void removeW2ProgramOrderItem()
	{
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	@Test
	void reservoirFoundOffScreenIsSelectedInView() throws Exception
	{
		// This must be set before RSS.main runs, so the application takes its properties folder
		// from the temporary one.
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		File folder = dir.resolve("study").toFile();
		// mkdir returns true only if the folder is new, so the workspace opens on an empty study.
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("rss", RssSystem.class.getName());
		// The inlet node is at (0, 3) and the outlet at (0, 2). Both lie on the line x = 0.
		RssNode in = sys.createNode(new WorldPt(0, 3));
		RssNode out = sys.createNode(new WorldPt(0, 2));
		JunctionElement j1 = sys.newJunctionElement("J1");
		j1.addNode(in, 0);
		// The second vector gives one number to each node, in the same order as the node vector.
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(in, out)), new Vector(List.of(1, 0)), 0, "Res", "");
		// The network is saved so that network mode can open it by its identifier.
		assertTrue(ClientApp.Workspace().saveManager("rss", sys));
		MapPanel map = RSS.rssFrame().getMapPanel();
		EventQueue.invokeAndWait(() ->
		{
			RSimNetworkMode network = (RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class);
			RSS.rssFrame().selectMode(network);
			network.openNetwork(sys.getIdentifier());
			RSS.rssFrame().pack();
			RSS.rssFrame().setVisible(true);
		});
		// the map shown, looking at the world just below the reservoir; the user clicks the map and
		// presses Ctrl-F
		Robot robot = new Robot();
		// Each Robot event is followed by 50 ms, so the GUI keeps up with the input.
		robot.setAutoDelay(50);
		robot.waitForIdle();
		EventQueue.invokeAndWait(() ->
		{
			// The map zooms to a small rectangle near the origin. The outlet at (0, 2) must fall
			// outside it, so the find has to move the view.
			map.scale().zoomIn(new WorldRect(-1, 0, 1, 1));
			assertFalse(map.scale().getViewRect().contains(map.scale().wp2lp(out.getLocation())));
		});
		// Clicking 20 px inside the viewport gives the map the focus, so Ctrl-F reaches the map
		// rather than another component.
		Point at = map.viewport().getLocationOnScreen();
		robot.mouseMove(at.x + 20, at.y + 20);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// Control is pressed first and released last, as when typing the shortcut.
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_F);
		robot.keyRelease(KeyEvent.VK_F);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.waitForIdle();
		EventQueue.invokeAndWait(() ->
		{
			RssSystemGlyph glyph = (RssSystemGlyph) map.findGlyphOfClass(RssSystemGlyph.class.getName());
			assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof FindDialog && w.isShowing()), "Ctrl-F opened no Find dialog");
			// J1 is selected beforehand so the test can tell whether the found element replaces
			// the selection or is added to it.
			glyph.addSelection(j1, false);
			assertTrue(glyph.selectFirstRecord("Res", false, false, false));
			assertArrayEquals(new Object[] { res }, glyph.getSelections());
			// wp2lp turns each node's world point into the map's own coordinates before it is
			// checked against the view rectangle.
			assertTrue(map.scale().getViewRect().contains(map.scale().wp2lp(in.getLocation())));
			assertTrue(map.scale().getViewRect().contains(map.scale().wp2lp(out.getLocation())));
			// The Find dialog is disposed and the frame hidden, so later tests in the same JVM do
			// not find them.
			Arrays.stream(Window.getWindows()).filter(w -> w instanceof FindDialog).forEach(Window::dispose);
			RSS.rssFrame().setVisible(false);
		});
	}
}
