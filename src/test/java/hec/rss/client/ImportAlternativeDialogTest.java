/*
 * Opens a study and saves a network, an alternative and two time-series data sets. One data set is
 * the alternative's input and the other its observed data. The alternative is then imported under
 * the name "Imported" through an ImportAlternativeDialog that is never shown. The test reads the
 * DSS pathname of the imported alternative's observed set: it must be the OBS path, not the IN
 * path of the input set.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.model.TSDataSet;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Importing an alternative saves copies of its data sets with the new alternative.
 */
class ImportAlternativeDialogTest
{
	/**
	 * JUnit gives each test a new folder for its settings and study.
	 */
	@TempDir
	Path dir;

	/**
	 * This runs after the test, whether it passed or failed.
	 */
	@AfterEach
	void removeW2ProgramOrderItem()
	{
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	/** The imported alternative's observed data set is a copy of the observed one, not of the input one. */
	@Test
	void importedAlternativeKeepsItsObservedDataSet() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		ClientWorkspace ws = ClientApp.Workspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		// The network is saved first, so the alternative refers to a network that has a file.
		assertTrue(ws.saveManager("rss", sys));
		RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		alt.setSystem(sys);
		TSDataSet input = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		// The two records differ in name, file and the last part of the pathname, so the pathname
		// alone shows which set was copied.
		input.addTSRecord("Inflow", 1, "in.dss", "/A/B/FLOW//1HOUR/IN/");
		assertTrue(ws.saveManager("rss", input));
		TSDataSet observed = (TSDataSet) ws.newManager("rss", TSDataSet.class.getName());
		observed.addTSRecord("Gage", 1, "obs.dss", "/A/B/FLOW//1HOUR/OBS/");
		assertTrue(ws.saveManager("rss", observed));
		// The alternative refers to its data sets by file path, so both sets must be saved first
		// to have those paths.
		alt.setDataSetPath(input.getIdentifier().getPath());
		alt.setObservedDataSetPath(observed.getIdentifier().getPath());
		assertTrue(ws.saveManager("rss", alt));

		// A one-element array lets the lambda on the event thread hand the new alternative back to
		// the test thread.
		RssAlt[] imported = new RssAlt[1];
		EventQueue.invokeAndWait(() ->
		{
			ImportAlternativeDialog dialog = new ImportAlternativeDialog(RSS.rssFrame(), false);
			// saveAlternative is called directly, without the dialog's buttons. The empty
			// description and the null argument are passed as they stand.
			dialog.saveAlternative(alt, "Imported", "", null);
			imported[0] = dialog.getNewAlternative();
			dialog.dispose();
		});
		assertNotNull(imported[0]);
		assertEquals("/A/B/FLOW//1HOUR/OBS/", imported[0].getObservedTSDataSet().getTSRecords().get(0).getDSSPathname());
	}
}
