/*
 * Builds a one-stream StreamAlignment and checks it three ways. Handed to a MapPanel as a manager,
 * it yields a StreamAlignmentGlyph. Along the stream, line coordinates and stations convert into
 * each other, and nodes give segments with their directions. Once written by the ascii serializer
 * and read back with readFile, it becomes the alignment that every new Condition returns.
 */
package hec.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.AsciiSerializer;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.map.MapPanel;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.Condition;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stream alignment: a map layer of its own, its stations and coordinates falling going
 * downstream, and the streams the networks lie on once it is read.
 */
class StreamAlignmentTest
{
	@TempDir
	Path dir;

	/** one stream, its line drawn from the downstream end (station 0) to the upstream end (100) */
	private static StreamAlignment oneStream()
	{
		// The line runs from (0,0) up to (0,1000); the head node sits at its far end with station
		// 100, and the mouth sits at its start with station 0.
		WorldLine line = new WorldLine();
		line.pts.add(new WorldPt(0, 0));
		line.pts.add(new WorldPt(0, 1000));
		StreamAlignment alignment = new StreamAlignment();
		alignment.getElementVector().add(new StreamElement("Main", 0, line,
				new StreamNode("Head", 100, new WorldPt(0, 1000)), new StreamNode("Mouth", 0, new WorldPt(0, 0))));
		return alignment;
	}

	/**
	 * A node placed on the stream at a line coordinate between 0 and 1.
	 */
	private static Node node(StreamElement stream, double coord)
	{
		Node node = new Node();
		node.setStream(stream);
		node.setStreamCoord(coord);
		return node;
	}

	@Test
	void alignmentIsDrawnOnTheMap()
	{
		MapPanel panel = new MapPanel();
		Vector managers = new Vector();
		managers.add(oneStream());
		panel.resetManagerMaps(managers);
		assertEquals(1, panel.managerGlyphList().size());
		assertInstanceOf(StreamAlignmentGlyph.class, panel.managerGlyphList().get(0));
	}

	@Test
	void stationAndCoordinateFallGoingDownstream()
	{
		StreamAlignment alignment = oneStream();
		StreamElement stream = alignment.findReach(0);
		assertEquals(0.8, stream.getLine().getCoordAtLocation(new WorldPt(0, 800)), 1e-12);
		assertEquals(80, stream.getStationByCoord(0.8), 1e-12);
		assertEquals(0.8, stream.getCoordByStation(80), 1e-12);

		// a reservoir from coordinate 0.8 down to its outlet at 0.3
		Vector nodes = new Vector();
		nodes.add(node(stream, 0.8));
		nodes.add(node(stream, 0.3));
		Vector dirs = new Vector();
		Vector segments = new Vector();
		// The nodes are listed upstream first, 0.8 then 0.3. The call returns null here, gives one
		// direction per node in dirs, and gives the span between the nodes in segments, whose
		// downstream end at 0.3 is station 30.
		assertNull(alignment.getStreamSegmentsByNodes(nodes, dirs, segments));
		assertEquals(java.util.List.of(1, 0), dirs);
		StreamSegment segment = (StreamSegment) segments.get(0);
		assertEquals(0.8, segment.upstreamCoord, 1e-12);
		assertEquals(30, segment.downstreamStation, 1e-12);
	}

	@Test
	void readAlignmentIsTheOneTheConfigurationsLieOn() throws Exception
	{
		Path file = dir.resolve("stream.align");
		try (BufferedWriter w = new BufferedWriter(new FileWriter(file.toFile())))
		{
			new AsciiSerializer(w).serializeObject(oneStream());
		}
		StreamAlignment read = new StreamAlignment();
		assertTrue(read.readFile(new Identifier(file.toString(), new HecFileImpl(file.toString()))));
		// After readFile the alignment just read is the one any new Condition hands back, so
		// reading the file sets the alignment shared by conditions.
		assertSame(read, new Condition().getStreamAlignment());
		assertEquals("Main", new Condition().getStreamAlignment().findReach(0).getName());
	}
}
