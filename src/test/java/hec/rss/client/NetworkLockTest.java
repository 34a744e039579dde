/*
 * Two tests of the network file's write lock, each opening a study through
 * ReservoirEditorTablesTest.openStudy. The first opens a network in network mode and rebuilds the
 * map as Rename, Save As and Display Units do. It checks that the glyph still holds the write lock
 * and that a second owner cannot lock the file. It then unticks Allow Network Editing and checks
 * that the file becomes free. The second test locks a saved network and drops its workspace
 * manager: the network object keeps its lock type, while the file itself is free again.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.map.WorldPt;
import hec.rss.model.RssSystem;

import java.awt.EventQueue;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The network's edit lock outlasts the rebuilt map of Network > Rename, Save As and View > Display
 * Units, and goes when Allow Network Editing is unticked; an old file let go of loses its lock.
 */
class NetworkLockTest
{
	/**
	 * JUnit gives the test a new folder as a parameter, used for the study.
	 */
	@Test
	void editLockStaysWhenTheMapIsRebuilt(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("locked", RssSystem.class.getName());
		// A single junction gives the network something to draw on the map.
		sys.newJunctionElement("J1").addNode(sys.createNode(new WorldPt(0, 3)), 0);
		assertTrue(ClientApp.Workspace().saveManager("locked", sys));
		RSimNetworkMode network = (RSimNetworkMode) RSS.rssFrame().getModeByClass(RSimNetworkMode.class);
		EventQueue.invokeAndWait(() ->
		{
			RSS.rssFrame().selectMode(network);
			network.openNetwork(sys.getIdentifier());
			// what Rename, Save As and Display Units do once they are done
			network.updateManagerMaps();
		});
		// The lock is checked on the network that network mode now holds, through that network's
		// own file manager.
		RssSystem opened = network.getNetwork();
		RmiFileManager files = opened.getFileManager();
		// A write lock under the owner "other" probes whether the file is held by someone else.
		FileLock other = new FileLock("other", FileLock.WRITE_LOCK);
		EventQueue.invokeAndWait(() ->
		{
			RssSystemGlyph glyph = (RssSystemGlyph) RSS.rssFrame().getMapPanel().findGlyphOfClass(RssSystemGlyph.class.getName());
			assertTrue(glyph.isWriteLocked(), "the rebuilt map refuses edits");
		});
		// This must fail while network mode holds the file's lock.
		assertFalse(files.lockFile(opened.getIdentifier(), other), "another user locked the network being edited");
		// Clicking the menu item unticks Allow Network Editing.
		EventQueue.invokeAndWait(() -> network._editConfigMenuItem.doClick());
		// After unticking, the network's lock type drops to 0, and the probe lock can then take
		// the file.
		assertEquals(0, opened.getLockType());
		assertTrue(files.lockFile(opened.getIdentifier(), other));
		// The matching unlock is made from the probe lock, so the file is left free afterwards.
		assertTrue(files.unlockFile(opened.getIdentifier(), FileLock.getUnlockForLock(other)));
	}

	/** Save As lets go of the locked network's old proxy: the old file's lock goes, the network keeps its own. */
	@Test
	void theOldFilesLockGoesWithItsProxy(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("locked", RssSystem.class.getName());
		assertTrue(ClientApp.Workspace().saveManager("locked", sys));
		// The write lock is taken directly on the saved network, without opening network mode.
		assertTrue(sys.setLocked(FileLock.WRITE_LOCK));
		RmiFileManager files = sys.getFileManager();
		FileLock other = new FileLock("other", FileLock.WRITE_LOCK);
		assertFalse(files.lockFile(sys.getIdentifier(), other));
		// Dropping the manager lets go of the workspace's proxy for the file.
		assertTrue(ClientApp.Workspace().getManager("locked", sys.getIdentifier()).dropManager());
		assertEquals(FileLock.WRITE_LOCK, sys.getLockType());
		// The probe lock now succeeds, even though the network object still reports WRITE_LOCK.
		assertTrue(files.lockFile(sys.getIdentifier(), other));
	}
}
