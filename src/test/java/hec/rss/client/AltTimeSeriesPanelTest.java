/*
 * Starts the RSS client, opens a workspace in the temp folder and saves a network of two
 * junctions, each with a local flow row, together with an alternative on that network. It then
 * fills the AltTimeSeriesPanel for the alternative, types a DSS file and pathname parts into its
 * first row only, and saves. The alternative's input data set must then hold the pathname made
 * from those parts.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.map.WorldPt;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

/**
 * The alternative editor's time-series table keeps the DSS file and pathname parts where the
 * panel writes and reads them, so an alternative saves its inputs with rows left blank.
 */
class AltTimeSeriesPanelTest
{
	@TempDir
	Path dir;

	@AfterEach
	void removeW2ProgramOrderItem()
	{
		// Takes out the W2 plugin's program order item after the test, so that the shared program
		// order does not keep it.
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	@Test
	void savesTheInputOfAFilledRowBesideABlankOne() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		// Start-up runs without a frame, and the empty invokeAndWait lets what start-up queued on
		// the event thread finish before the workspace is opened there.
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { });
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		ClientWorkspace ws = ClientApp.Workspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		for (String name : new String[] {"J1", "J2"})
		{
			JunctionElement j = sys.newJunctionElement(name);
			// Each junction gets its own node, placed by the character code of the digit in its
			// name, so the two nodes lie apart.
			j.addNode(sys.createNode(new WorldPt(0, name.charAt(1))), 0);
			Vector local = new Vector();
			// One local flow row per junction, holding a name and a factor but no DSS file or
			// pathname; the panel shows one table row for each.
			local.add(new String[] {name + " Inflow", "1.0", null, null});
			j.setLocalFlowVector(local);
		}
		assertTrue(ws.saveManager("rss", sys));
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		assertTrue(ws.saveManager("rss", alt));

		EventQueue.invokeAndWait(() ->
		{
			AltTimeSeriesPanel panel = new AltTimeSeriesPanel();
			panel.fillPanel(alt);
			RmaJTable table = (RmaJTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
			assertEquals(2, table.getNumRows());
			String[] cells = {"input.dss", "BASIN", "J1", "FLOW", "1HOUR", "OBS"};
			int[] cols = {panel.getDssFileCol(), panel.getAPartCol(), panel.getBPartCol(), panel.getCPartCol(),
				panel.getEPartCol(), panel.getFPartCol()};
			for (int i = 0; i < cols.length; i++)
			{
				// Only row 0 is filled, and row 1 stays blank.
				table.setValueAt(cells[i], 0, cols[i]);
			}
			assertTrue(panel.savePanel(alt));
		});
		// The parts typed in form the pathname, with an empty D part.
		assertTrue(alt.getInputTSDataSet().getTSRecords().stream()
				.anyMatch(r -> "/BASIN/J1/FLOW//1HOUR/OBS/".equals(r.getDSSPathname())));
	}
}
