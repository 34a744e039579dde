package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.map.WorldPt;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The network's edit lock outlasts the rebuilt map of Network > Rename, Save As and View > Display
 * Units, and goes when Allow Network Editing is unticked.
 */
class NetworkLockTest
{
	@TempDir
	Path dir;

	@AfterEach
	void removeW2ProgramOrderItem()
	{
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	@Test
	void editLockStaysWhenTheMapIsRebuilt() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("locked", RssSystem.class.getName());
		RssNode in = sys.createNode(new WorldPt(0, 3));
		JunctionElement j1 = sys.newJunctionElement("J1");
		j1.addNode(in, 0);
		sys.createReservoir(null, new Vector(List.of(in, sys.createNode(new WorldPt(0, 2)))), new Vector(List.of(1, 0)), 0, "Res", "");
		assertTrue(ClientApp.Workspace().saveManager("locked", sys));
		RSimNetworkMode network = (RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class);
		EventQueue.invokeAndWait(() ->
		{
			RSS.rssFrame().selectMode(network);
			network.openNetwork(sys.getIdentifier());
			// what Rename, Save As and Display Units do once they are done
			network.updateManagerMaps();
		});
		RssSystem opened = network.getNetwork();
		RmiFileManager files = opened.getFileManager();
		FileLock other = new FileLock("other", FileLock.WRITE_LOCK);
		EventQueue.invokeAndWait(() ->
		{
			RssSystemGlyph glyph = (RssSystemGlyph) RSS.rssFrame().getMapPanel().findGlyphOfClass(RssSystemGlyph.class.getName());
			assertTrue(glyph.isWriteLocked(), "the rebuilt map refuses edits");
		});
		assertFalse(files.lockFile(opened.getIdentifier(), other), "another user locked the network being edited");
		EventQueue.invokeAndWait(() -> network._editConfigMenuItem.doClick());
		assertEquals(0, opened.getLockType());
		assertTrue(files.lockFile(opened.getIdentifier(), other));
		assertTrue(files.unlockFile(opened.getIdentifier(), FileLock.getUnlockForLock(other)));
	}
}
