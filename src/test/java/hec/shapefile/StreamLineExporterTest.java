/*
 * Checks that stream lines and impact areas exported to shapefiles read back with each shape
 * paired with its own attribute row. Every shape's size is made equal to its name's length, so a
 * shape whose size doesn't match the name in its first field has been paired with another shape's
 * row. Each test exports, reloads the file through AiShapeMap and compares size with name, once
 * with a region missing and once with a record's shape type cleared in the written file.
 */
package hec.shapefile;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.Identifier;
import hec.map.WorldLine;
import hec.map.WorldLineHolder;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.WorldRegionHolder;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lines exported to a polyline shapefile, and impact areas to a polygon shapefile, read back with
 * their own attributes.
 */
class StreamLineExporterTest
{
	/** Holds lines from (0, y) to (100, y), one for each name. */
	private static WorldLineHolder holder(String... names)
	{
		return new WorldLineHolder()
		{
			public int getLineCount()
			{
				return names.length;
			}

			public WorldLine getLine(int idx)
			{
				WorldLine line = new WorldLine();
				// Both points share a y equal to the name length, so "RR" becomes a flat line at y
				// = 2 and the extent checked in the tests matches that name alone.
				line.pts.add(new WorldPt(0, names[idx].length()));
				line.pts.add(new WorldPt(100, names[idx].length()));
				return line;
			}

			public String getLineName(int idx)
			{
				return names[idx];
			}

			public String getLineDescription(int idx)
			{
				// The description is the name plus 300 characters, longer than the 256-character
				// field asserted below, so the read-back value must be cut at exactly 256.
				return names[idx] + " bank".repeat(60);
			}

			public Color getLineColor(int idx)
			{
				return Color.red;
			}
		};
	}

	@Test
	void eachLineReadsBackWithItsOwnAttributes(@TempDir Path dir) throws Exception
	{
		String path = dir.resolve("lines.shp").toString();
		// Two holders give three lines, so rows must line up across holder boundaries.
		assertTrue(StreamLineExporter.exportToShapefile(null, List.of(holder("L", "RR"), holder("MMM")), new Identifier(path)));
		AiShapeMap map = new AiShapeMap(path);
		map.load();
		assertEquals(256, map.getFieldDescriptors().get(1).getLength());
		List<AiShapeObject> shapes = map.getShapes();
		assertEquals(3, shapes.size());
		for (AiShapeObject shape : shapes)
		{
			Field[] fields = shape.getAttribute().getFields();
			String name = fields[0].getValue();
			assertEquals(name.length(), shape.getExtent().n); // the line of that name
			assertEquals((name + " bank".repeat(60)).substring(0, 256), fields[1].getValue());
		}
	}

	/** The area named "0" has no region; the others are squares as wide as their names are long. */
	@Test
	void areasAfterOneWithoutARegionKeepTheirOwnAttributes(@TempDir Path dir) throws Exception
	{
		String[] names = {"0", "B", "CC"};
		WorldRegionHolder holder = new WorldRegionHolder()
		{
			public int getRegionCount()
			{
				return names.length;
			}

			public WorldRegion getRegion(int idx)
			{
				// Only the first area has no region, so two shapes are expected back and neither
				// may take the row of "0".
				if (idx == 0)
				{
					return null;
				}
				WorldRegion region = new WorldRegion();
				// The square is w by w, so "B" gives width 1 and "CC" width 2.
				int w = names[idx].length();
				region.pts.add(new WorldPt(0, 0));
				region.pts.add(new WorldPt(0, w));
				region.pts.add(new WorldPt(w, w));
				region.pts.add(new WorldPt(w, 0));
				return region;
			}

			public String getRegionName(int idx)
			{
				return names[idx];
			}

			public String getRegionDescription(int idx)
			{
				return "";
			}

			public Color getRegionColor(int idx)
			{
				return Color.blue;
			}
		};
		String path = dir.resolve("areas.shp").toString();
		assertTrue(ImpactAreaExporter.exportToShapefile(null, List.of(holder), new Identifier(path)));
		AiShapeMap map = new AiShapeMap(path);
		map.load();
		List<AiShapeObject> shapes = map.getShapes();
		assertEquals(2, shapes.size());
		for (AiShapeObject shape : shapes)
		{
			assertEquals(shape.getAttribute().getFields()[0].getValue().length(), shape.getExtent().width());
		}
	}

	@Test
	void rowsStayWithTheirLinesAfterANullShapeRecord(@TempDir Path dir) throws Exception
	{
		Path path = dir.resolve("lines.shp");
		assertTrue(StreamLineExporter.exportToShapefile(null, List.of(holder("L", "RR", "MMM")), new Identifier(path.toString())));
		byte[] shp = Files.readAllBytes(path);
		// The shapefile header is 100 bytes and each record header 8, so the first record's
		// little-endian shape type sits at byte 108; 0 marks a null shape, which the reader drops,
		// leaving "RR" and "MMM".
		ByteBuffer.wrap(shp).order(ByteOrder.LITTLE_ENDIAN).putInt(108, 0); // the first record becomes a null shape
		Files.write(path, shp);
		AiShapeMap map = new AiShapeMap(path.toString());
		map.load();
		List<AiShapeObject> shapes = map.getShapes();
		assertEquals(2, shapes.size());
		for (AiShapeObject shape : shapes)
		{
			assertEquals(shape.getAttribute().getFields()[0].getValue().length(), shape.getExtent().n);
		}
	}
}
