package hec.dssmapgui.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.model.IconNode;
import hec.model.TSLocationSet;
import hec.model.TsNode;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's map module keeps the workspace's time series locations: a node added on the map
 * and saved with the workspace is on the map again when the workspace is opened anew.
 */
class HecDssMapVueFrameTest
{
	@TempDir
	Path dir;

	private static DmgTSLocationGlyph glyph(HecDssMapVueFrame frame)
	{
		return (DmgTSLocationGlyph) frame.getMapPanel().findGlyphOfClass(DmgTSLocationGlyph.class.getName());
	}

	@Test
	void nodesComeBackWithTheWorkspace()
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		HecDssMapVue app = new HecDssMapVue(ClientApp.getLoginInfo("DSS map viewer", null, HecDssMapVue.class, false));
		HecDssMapVue.setHecDssMapVueApp(app);
		HecDssMapVueFrame frame = new HecDssMapVueFrame();
		HecDssMapVue.setHecDssMapVueFrame(frame);
		File folder = dir.resolve("mapws").toFile();
		folder.mkdirs();
		assertTrue(app.openWorkspace(folder.getPath()));

		TSLocationSet set = (TSLocationSet) glyph(frame).getMap();
		TsNode node = new TsNode();
		node.setName("Gage");
		node.getPathnames().add(new File(dir.toFile(), "gage.dss").getPath() + ":/RIVER/GAGE/FLOW//1DAY/OBS/");
		set.getLocations().add(node);
		set.setModified(true);
		assertTrue(app.saveWorkspace());
		assertTrue(app.closeWorkspace());

		assertTrue(app.openWorkspace(folder.getPath()));
		List<IconNode> nodes = glyph(frame).getNodes();
		assertEquals(1, nodes.size());
		assertEquals("Gage", nodes.get(0).getName());
		assertEquals(node.getPathnames(), ((TsNode) nodes.get(0)).getPathnames());
		frame.dispose();
	}
}
