package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The alternative editor's run control tab shows the alternative type of the alternative shown,
 * so saving an alternative does not take the type of the one shown before it.
 */
class AlternativeEditorRunControlTest
{
	@TempDir
	Path dir;

	@AfterEach
	void removeW2ProgramOrderItem()
	{
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	@Test
	void standardAlternativeShownAfterAnEnsembleOneIsStandard() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		EventQueue.invokeAndWait(() -> { });
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		ClientWorkspace ws = ClientApp.Workspace();
		RssSystem sys = (RssSystem) ws.newManager("rss", RssSystem.class.getName());
		assertTrue(ws.saveManager("rss", sys));
		RssAlt ensemble = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		ensemble.setSystem(sys);
		EnsembleAltPluginData pd = (EnsembleAltPluginData) AltPluginDataFactory.getFactory()
				.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		pd.setUseCompute(true);
		ensemble.addAltPluginData(pd);
		assertTrue(ws.saveManager("rss", ensemble));
		RssAlt standard = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
		standard.setSystem(sys);
		assertTrue(ws.saveManager("rss", standard));

		EventQueue.invokeAndWait(() ->
		{
			AlternativeEditor editor = new AlternativeEditor(RSS.rssFrame(), false);
			editor.fillForm(ws);
			editor.setSelectedAlternative(ensemble.getName());
			assertTrue(editor.getRunControlPanel().isPluginRadioSelected(AltPluginDataFactory.ENSEMBLE));
			editor.setModified(false); // nothing edited: no save is offered on the switch
			editor.setSelectedAlternative(standard.getName());
			assertFalse(editor.getRunControlPanel().isPluginRadioSelected(AltPluginDataFactory.ENSEMBLE));
		});
	}
}
