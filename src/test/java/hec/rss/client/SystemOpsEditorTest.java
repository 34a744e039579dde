/*
 * Builds a chain of three reservoirs in a temporary study and gives the system operation set
 * "Balance" one storage zone. Only the second and third reservoirs get bounds and storages in that
 * zone. The zone panel is then filled and saved, and the test checks that the third reservoir's
 * stored values come through unchanged.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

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

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The system operations editor, on the zones of a system balance.
 */
class SystemOpsEditorTest
{
	/** A zone that sets only Res2 and Res3 of three reservoirs shows and saves Res3's storage too. */
	@Test
	void aZoneKeepsTheStorageOfItsLastReservoir(@TempDir Path dir) throws Exception
	{
		// The study is opened in the temporary folder through the helper of
		// ReservoirEditorTablesTest before any model object is made.
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		// Four nodes give three reservoirs that share their ends: Res1 runs a to b, Res2 b to c,
		// and Res3 c to d.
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
			// Skipping i == 0 leaves Res1 out of the zone, so the zone holds Res2 (i = 1, storages
			// 100 and 10) and Res3 (i = 2, storages 100 and 20).
			if (i > 0)
			{
				// The bounds take the StorageZone at index 1 of the new op set's zone vector, with
				// null as the last argument.
				zone.addStorageZoneBounds(res[i], new ZoneBounds(res[i].getIndex(), ops.getIndex(), (StorageZone) ops.getZoneVector().get(1), null));
				SystemReservoirStorage storage = new SystemReservoirStorage(res[i].getIndex());
				storage.addStorageValue(100);
				storage.addStorageValue(10 * i);
				zone.addSystemReservoirStorage(res[i], storage);
			}
		}
		JResSysStorageZonePanel panel = new JResSysStorageZonePanel();
		// The zone goes in wrapped in a Vector together with the op set and the system op, and
		// fillPanel loads it before savePanel writes the panel back into the zone.
		panel.setData(new Vector(List.of(zone)), balance, sysOp);
		panel.fillPanel();
		assertTrue(panel.savePanel());
		// Res3 is the last reservoir, so its storages must still be 100 and 10 * 2 = 20 after the
		// round trip.
		assertArrayEquals(new double[] { 100, 20 }, zone.getSystemStorage(res[2].getIndex()).getStorageValues());
	}
}
