/*
 * Writes small DEM, DXF and FLT files to a temporary folder, lets MapObjectFactory pick the map
 * type from each file, and checks loading and drawing. The draw helper adds the map to a MapPanel
 * and paints it through a MapScale fitted to a 200 x 300 image.
 */
package hec.map;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.Identifier;
import hec.map.dem.DemMap;
import hec.map.dxf.DxfMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Map files added as layers are read and drawn: a USGS DEM with a void cell and a DXF drawing.
 */
class MapLayersTest
{
	@TempDir
	Path dir;

	/** The layer of the file drawn over a white 200 x 300 image of the world 0..100 x 0..150. */
	private BufferedImage draw(String name, String text, MapObject[] map) throws Exception
	{
		Path file = dir.resolve(name);
		Files.writeString(file, text);
		MapPanel panel = new MapPanel();
		// The map is handed back through map[0] so the caller can cast it to the concrete type the
		// factory chose.
		map[0] = MapObjectFactory.newMapObject(null, new MapIdentifier(new Identifier(file.toString())));
		MapGlyph glyph = panel.addMap(map[0]);
		MapScale scale = new MapScale();
		scale.setViewRect(new LocalRect(0, 0, 200, 300));
		scale.setRegionExtents(new WorldRect(0, 0, 100, 150));
		// Zooming to the whole region gives min(200 / 100, 300 / 150) = 2 pixels a unit.
		scale.zoomIn(new WorldRect(0, 0, 100, 150));
		BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 300);
		glyph.draw(g, scale);
		return image;
	}

	@Test
	void demWithAVoidCellAndDxfLinesAreDrawn() throws Exception
	{
		// two profiles of three 50 m cells; a void cell (-32767) fills its field and meets the one before
		StringBuilder dem = new StringBuilder(" ".repeat(816)).append("     0.5D+02     0.5D+02     0.1D+01");
		// The header record is padded to 1024 characters: 864 characters of fields plus 160
		// blanks.
		dem.append(" ".repeat(864 - dem.length() - 12)).append("     1     2").append(" ".repeat(160));
		String[] values = { "   100   105   110", "   102-32767   118" };
		for (int c = 0; c < 2; c++)
		{
			// Each profile record holds four 6-wide integers, then five 24-wide numbers in D
			// notation, the first being c * 50. The elevations follow in 6-wide fields, and the
			// record is padded to 1024 characters.
			String profile = String.format("%6d%6d%6d%6d%24s%24s%24s%24s%24s%s", 1, c + 1, 3, 1, c * 50 + ".0D+00",
				"0.0D+00", "0.0D+00", "100.0D+00", "118.0D+00", values[c]);
			dem.append(profile).append(" ".repeat(1024 - profile.length()));
		}
		MapObject[] map = new MapObject[1];
		BufferedImage image = draw("void.dem", dem.toString(), map);
		DemMap demMap = (DemMap)map[0];
		// The void cell reads as negative infinity and is left undrawn, while its neighbour keeps
		// 118.
		assertEquals(Double.NEGATIVE_INFINITY, demMap.getElevation(1, 1));
		assertEquals(118, demMap.getElevation(1, 2));
		assertNotEquals(Color.white.getRGB(), image.getRGB(50, 50)); // cell (0, 2)
		assertEquals(Color.white.getRGB(), image.getRGB(150, 150)); // the void cell (1, 1)

		String dxf = "0\nSECTION\n2\nENTITIES\n0\nLINE\n10\n0.0\n20\n75.0\n11\n100.0\n21\n75.0\n0\nENDSEC\n0\nEOF\n";
		image = draw("plan.dxf", dxf, map);
		// The line at y = 75 lands on pixel row 150 at 2 pixels a unit; row 100 is 25 units off
		// the line and stays white.
		assertEquals(Color.black.getRGB(), image.getRGB(100, 150));
		assertEquals(Color.white.getRGB(), image.getRGB(100, 100));
	}

	@Test
	void fltShorterThanItsHeaderSaysFailsToLoad() throws Exception
	{
		// the header asks for 2 x 2 floats, the file holds two
		Files.writeString(dir.resolve("short.hdr"), "ncols 2\nnrows 2\nxllcorner 0\nyllcorner 0\ncellsize 1\nbyteorder LSBFIRST\n");
		Path flt = dir.resolve("short.flt");
		// Eight bytes hold two 4-byte floats against the header's 2 x 2 = 4 cells, so load throws
		// IOException.
		Files.write(flt, new byte[8]);
		MapObject map = MapObjectFactory.newMapObject(null, new MapIdentifier(new Identifier(flt.toString())));
		assertThrows(IOException.class, map::load);
	}

	@Test
	void dxfCutOffRightAfterAnEntityHeaderLoadsTheEntitiesBeforeIt() throws Exception
	{
		Path file = dir.resolve("cut.dxf");
		Files.writeString(file, "0\nSECTION\n2\nENTITIES\n0\nLINE\n10\n0.0\n20\n75.0\n11\n100.0\n21\n75.0\n0\nLINE\n");
		DxfMap map = (DxfMap)MapObjectFactory.newMapObject(null, new MapIdentifier(new Identifier(file.toString())));
		// The timeout ends the test if load keeps reading at the cut-off second LINE; only the
		// first, complete line is kept.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> map.load());
		assertEquals(1, map.getEntityVector().size());
	}
}
