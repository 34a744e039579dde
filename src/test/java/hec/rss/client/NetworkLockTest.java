package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.map.WorldPt;
import hec.model.TSDataSet;
import hec.rss.model.RssSystem;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The network's edit lock outlasts the rebuilt map of Network > Rename, Save As and View > Display
 * Units, and goes when Allow Network Editing is unticked; an old file let go of loses its lock.
 */
class NetworkLockTest
{
	@Test
	void editLockStaysWhenTheMapIsRebuilt(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("locked", RssSystem.class.getName());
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

	/** Save As lets go of the locked network's old proxy: the old file's lock goes, the network keeps its own. */
	@Test
	void theOldFilesLockGoesWithItsProxy(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("locked", RssSystem.class.getName());
		assertTrue(ClientApp.Workspace().saveManager("locked", sys));
		assertTrue(sys.setLocked(FileLock.WRITE_LOCK));
		RmiFileManager files = sys.getFileManager();
		FileLock other = new FileLock("other", FileLock.WRITE_LOCK);
		assertFalse(files.lockFile(sys.getIdentifier(), other));
		assertTrue(ClientApp.Workspace().getManager("locked", sys.getIdentifier()).dropManager());
		assertEquals(FileLock.WRITE_LOCK, sys.getLockType());
		assertTrue(files.lockFile(sys.getIdentifier(), other));
	}

	/** Edit Configuration of the system configuration mode, refused on the input time series, leaves the system unlocked too. */
	@Test
	void aRefusedTimeSeriesLockGivesUpTheSystemsLock(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = (RssSystem) ClientApp.Workspace().newManager("rss", RssSystem.class.getName());
		assertTrue(ClientApp.Workspace().saveManager("rss", sys));
		TSDataSet ts = (TSDataSet) ClientApp.Workspace().newManager("rss", TSDataSet.class.getName());
		assertTrue(ClientApp.Workspace().saveManager("rss", ts));
		RmiFileManager files = sys.getFileManager();
		FileLock other = new FileLock("other", FileLock.WRITE_LOCK);
		assertTrue(files.lockFile(ts.getIdentifier(), other));
		RssSystemMode[] mode = new RssSystemMode[1];
		EventQueue.invokeAndWait(() ->
		{
			mode[0] = new RssSystemMode(RSS.rssFrame());
			mode[0].rssSystem = (RssSystem) ClientApp.Workspace().openManager("rss", sys.getIdentifier());
			mode[0].tsDataSet = ts;
		});
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() ->
		{
			mode[0].lockConfiguration(true);
			done.countDown();
		});
		while (!done.await(50, TimeUnit.MILLISECONDS))
		{
			// the message that the time series is locked
			EventQueue.invokeAndWait(() -> java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing())
					.forEach(w -> ReservoirEditorFormsTest.button(w, "OK").doClick(0)));
		}
		assertEquals(0, mode[0].rssSystem.getLockType());
		assertTrue(files.lockFile(sys.getIdentifier(), other), "another user locks the system");
	}
}
