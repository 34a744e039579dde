/*
 * Each test points the settings at its temporary folder, makes the application and its frame,
 * registers both through the static setters, and opens a workspace in a new folder. The helper
 * finds the time series location glyph on the map panel by class name. One test adds a node,
 * saves, closes and reopens the workspace, then compares the nodes. One drives a click and a drag
 * on the canvas with events made by hand. One writes an icon layer, removes it, and reads the
 * attribute set anew.
 */
package hec.dssmapgui.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.IconNode;
import hec.model.TSLocationSet;
import hec.model.TsNode;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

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
		// The glyph is looked up by class name string, so the cast holds only if a glyph of that
		// class is on the panel.
		return (DmgTSLocationGlyph) frame.getMapPanel().findGlyphOfClass(DmgTSLocationGlyph.class.getName());
	}

	@Test
	void nodesComeBackWithTheWorkspace()
	{
		// Settings are read from and written under this test's temporary folder.
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		HecDssMapVue app = new HecDssMapVue(ClientApp.getLoginInfo("DSS map viewer", null, HecDssMapVue.class, false));
		HecDssMapVue.setHecDssMapVueApp(app);
		HecDssMapVueFrame frame = new HecDssMapVueFrame();
		// Both are registered before any workspace is opened.
		HecDssMapVue.setHecDssMapVueFrame(frame);
		File folder = dir.resolve("mapws").toFile();
		folder.mkdirs();
		assertTrue(app.openWorkspace(folder.getPath()));

		TSLocationSet set = (TSLocationSet) glyph(frame).getMap();
		TsNode node = new TsNode();
		node.setName("Gage");
		// A pathname entry is the DSS file path, a colon, then the DSS pathname.
		node.getPathnames().add(new File(dir.toFile(), "gage.dss").getPath() + ":/RIVER/GAGE/FLOW//1DAY/OBS/");
		set.getLocations().add(node);
		// The node went straight into the locations list, so the set is marked modified by hand
		// before the save.
		set.setModified(true);
		assertTrue(app.saveWorkspace());
		assertTrue(app.closeWorkspace());

		assertTrue(app.openWorkspace(folder.getPath()));
		// The glyph is looked up again after reopening instead of reusing the set read before the
		// close.
		List<IconNode> nodes = glyph(frame).getNodes();
		assertEquals(1, nodes.size());
		assertEquals("Gage", nodes.get(0).getName());
		assertEquals(node.getPathnames(), ((TsNode) nodes.get(0)).getPathnames());
		frame.dispose();
	}

	@Test
	void nodeClickedWithTheTimeSeriesToolIsDraggedToTheMouse() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		HecDssMapVue app = new HecDssMapVue(ClientApp.getLoginInfo("DSS map viewer", null, HecDssMapVue.class, false));
		HecDssMapVue.setHecDssMapVueApp(app);
		HecDssMapVueFrame frame = new HecDssMapVueFrame();
		HecDssMapVue.setHecDssMapVueFrame(frame);
		File folder = dir.resolve("dragws").toFile();
		folder.mkdirs();
		assertTrue(app.openWorkspace(folder.getPath()));
		TsNode node = new TsNode();
		node.setName("Gage");
		// 500, 250 is the centre of the 1000 by 500 region set below.
		node.setLocation(new WorldPt(500, 250));
		((TSLocationSet) glyph(frame).getMap()).getLocations().add(node);
		MapPanel panel = frame.getMapPanel();
		MapCanvas canvas = panel.viewport();
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				frame.setSize(800, 600);
				frame.setVisible(true);
				// The mouse tool is chosen by class name, like the glyph.
				panel.setMapTool(DmgTSPMouseAdapter.class.getName());
				panel.scale().setRegionExtents(new WorldRect(0, 0, 1000, 500));
			});
			// An empty task waits until events queued by the showing and sizing above have run, so
			// the scale is settled before the point is mapped.
			SwingUtilities.invokeAndWait(() -> { });
			// The node's world point in canvas pixels, where the events below are aimed.
			LocalPt at = panel.scale().wp2lp(node.getLocation());
			SwingUtilities.invokeAndWait(() -> {
				// a click selects the node, then a press on it and a drag move it
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0L, 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
				// A drag 30 pixels right and 20 down; the node's mapped point should follow it.
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0L, InputEvent.BUTTON1_DOWN_MASK, at.x + 30, at.y + 20, 0, false, MouseEvent.BUTTON1));
			});
			LocalPt now = panel.scale().wp2lp(node.getLocation());
			// One pixel of slack allows for rounding between world and pixel coordinates.
			assertEquals(at.x + 30, now.x, 1);
			assertEquals(at.y + 20, now.y, 1);
		}
		finally
		{
			frame.dispose();
		}
	}

	/** Removing the last icon layer empties the set's file too, so the layer does not come back on the next read. */
	@Test
	void lastIconLayerRemovedStaysRemoved()
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		HecDssMapVue app = new HecDssMapVue(ClientApp.getLoginInfo("DSS map viewer", null, HecDssMapVue.class, false));
		HecDssMapVue.setHecDssMapVueApp(app);
		HecDssMapVueFrame frame = new HecDssMapVueFrame();
		HecDssMapVue.setHecDssMapVueFrame(frame);
		File folder = dir.resolve("layerws").toFile();
		folder.mkdirs();
		assertTrue(app.openWorkspace(folder.getPath()));
		DmgTsLocationAttributeSet set = (DmgTsLocationAttributeSet) glyph(frame).getAttributeSet();
		set.addLayerItem(new TimeSeriesIconLayerItem("Layer"));
		// The layer is written to the set's file before it is removed.
		assertTrue(set.writeFile());
		set.removeAttribute("Layer");
		// A new attribute set reads the file again, so an empty name list shows the removal
		// reached the file.
		assertTrue(new DmgTsLocationAttributeSet().getAttributeNames().isEmpty());
		frame.dispose();
	}
}
