package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.gui.MoverDialog;
import hec.io.Identifier;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemReservoirStorage;
import hec.rss.model.SystemStorageZone;
import hec.rss.model.ZoneBounds;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The system operations editor, on the zones of a system balance, and the reservoir systems dialog.
 */
class SystemOpsEditorTest
{
	/** A zone that sets only Res2 and Res3 of three reservoirs shows and saves Res3's storage too. */
	@Test
	void aZoneKeepsTheStorageOfItsLastReservoir(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode a = sys.createNode(null), b = sys.createNode(null), c = sys.createNode(null), d = sys.createNode(null);
		ReservoirSysOp sysOp = new ReservoirSysOp();
		sysOp.setRssSystem(sys);
		ResSystemOpSet balance = sysOp.createNewSystemOpSet("Balance", "");
		ReservoirElement[] res = { sys.createReservoir(null, new Vector(List.of(a, b)), new Vector(List.of(1, 0)), 0, "Res1", ""),
			sys.createReservoir(null, new Vector(List.of(b, c)), new Vector(List.of(1, 0)), 0, "Res2", ""),
			sys.createReservoir(null, new Vector(List.of(c, d)), new Vector(List.of(1, 0)), 0, "Res3", "") };
		SystemStorageZone zone = balance.addNewSystemStorageZone("Zone", "");
		for (int i = 0; i < res.length; i++)
		{
			sysOp.addReservoir(res[i]);
			OpSet ops = res[i].getReservoirOp().addNewOpSet("Ops");
			balance.addReservoirOpSet(ops);
			if (i > 0)
			{
				zone.addStorageZoneBounds(res[i], new ZoneBounds(res[i].getIndex(), ops.getIndex(), (StorageZone) ops.getZoneVector().get(1), null));
				SystemReservoirStorage storage = new SystemReservoirStorage(res[i].getIndex());
				storage.addStorageValue(100);
				storage.addStorageValue(10 * i);
				zone.addSystemReservoirStorage(res[i], storage);
			}
		}
		JResSysStorageZonePanel panel = new JResSysStorageZonePanel();
		panel.setData(new Vector(List.of(zone)), balance, sysOp);
		panel.fillPanel();
		assertTrue(panel.savePanel());
		assertArrayEquals(new double[] { 100, 20 }, zone.getSystemStorage(res[2].getIndex()).getStorageValues());
	}

	/** Res2 added to SysA, where Res1 already is; No at the save prompt on switching to SysB takes only Res2 out. */
	@Test
	void noAtTheSavePromptKeepsTheReservoirsAlreadyInTheSystem(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		ReservoirSystemJDialog dialog = systemsDialog(dir, sys);
		answering(dialog.jMenuItem_EditResSet::doClick);
		answering(() -> dialog.jComboBox_ResSystem.setSelectedIndex(1), "No");
		assertSame(sys.getReservoirSysOp(((ReservoirSysOp) dialog.jComboBox_ResSystem.getItemAt(0)).getName()),
			((ReservoirElement) sys.findElement("Res1")).getReservoirSysOp());
		assertNull(((ReservoirElement) sys.findElement("Res2")).getReservoirSysOp());
	}

	/** A zone's name cleared, then SysB picked and Yes at the save prompt: the save fails, SysA and the edit stay. */
	@Test
	void aFailedSaveOnSwitchingKeepsTheSystemShown(@TempDir Path dir) throws Exception
	{
		ReservoirSystemJDialog dialog = systemsDialog(dir, new RssSystem());
		EventQueue.invokeAndWait(() ->
		{
			JResSysSysOpsPanel ops = dialog.jPanel_SystemOperations;
			ops.jZoneTree.setSelectionPath(new TreePath(((javax.swing.tree.DefaultMutableTreeNode) ops.jZoneTree.getModel().getRoot()).getFirstLeaf().getPath()));
			ops.jStorageZonePanel.jStorageZoneTxt.selectAll();
			ops.jStorageZonePanel.jStorageZoneTxt.replaceSelection("");
		});
		answering(() -> dialog.jComboBox_ResSystem.setSelectedIndex(1), "Yes", "OK");
		assertEquals("SysA", dialog.jComboBox_ResSystem.getSelectedItem().toString());
		assertTrue(dialog.isModified());
	}

	/** The systems dialog of a network of Res1 and Res2, showing SysA (Res1, its Balance set with Zone); SysB is empty. */
	private static ReservoirSystemJDialog systemsDialog(Path dir, RssSystem sys) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode a = sys.createNode(null), b = sys.createNode(null), c = sys.createNode(null);
		ReservoirElement res1 = sys.createReservoir(null, new Vector(List.of(a, b)), new Vector(List.of(1, 0)), 0, "Res1", "");
		sys.createReservoir(null, new Vector(List.of(b, c)), new Vector(List.of(1, 0)), 0, "Res2", "").getReservoirOp().addNewOpSet("Ops");
		ReservoirSysOp sysA = sys.createNewReservoirSysOp("SysA", "");
		sysA.addReservoir(res1);
		ResSystemOpSet balance = sysA.createNewSystemOpSet("Balance", "");
		balance.addReservoirOpSet(res1.getReservoirOp().addNewOpSet("Ops"));
		balance.addNewSystemStorageZone("Zone", "");
		sys.createNewReservoirSysOp("SysB", "");
		ReservoirSystemJDialog dialog = new ReservoirSystemJDialog((java.awt.Frame) null, false);
		EventQueue.invokeAndWait(() ->
		{
			dialog.setSystem(sys);
			assertTrue(dialog.initDlg());
		});
		return dialog;
	}

	/** Runs the action on the event thread: the reservoir mover takes every reservoir, the messages get the answers in turn (then No, or OK), any other dialog OK. */
	private static void answering(Runnable action, String... answers) throws Exception
	{
		java.util.Deque<String> left = new java.util.ArrayDeque<>(List.of(answers));
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() ->
		{
			action.run();
			done.countDown();
		});
		while (!done.await(50, TimeUnit.MILLISECONDS))
		{
			EventQueue.invokeAndWait(() ->
			{
				for (Window w : Window.getWindows())
				{
					if (!(w instanceof Dialog) || !w.isShowing())
					{
						continue;
					}
					if (w instanceof MoverDialog)
					{
						ReservoirEditorFormsTest.button(w, ">>").doClick(0);
					}
					JButton answer = ReservoirEditorFormsTest.button(w, w.getClass() != JDialog.class ? "OK" : left.isEmpty() ? "No" : left.poll());
					(answer != null ? answer : ReservoirEditorFormsTest.button(w, "OK")).doClick(0);
				}
			});
		}
	}
}
