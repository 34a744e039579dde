package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.Identifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.StreamElement;
import hec.model.StreamNode;

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A network's nodes are shown (in the import wizards' tables and choices) by the elements at them.
 */
class NetworkNodesTest
{
	@Test
	void nodeDrawnOnTheMapIsShownByItsElement(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode in = sys.createNode(new WorldPt(0, 2));
		Vector nodes = new Vector(List.of(in, sys.createNode(new WorldPt(0, 1))));
		sys.createReservoir(null, nodes, new Vector(List.of(1, 0)), 0, "Res", "");
		assertEquals("Res-Pool-IN", in.toString());
	}

	@Test
	void reservoirDrawnAboveJunctionReleasesIntoIt(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		JunctionElement junction = sys.newJunctionElement("Below");
		junction.addNode(sys.createNode(new WorldPt(0, 1)), 0);
		// the reservoir tool hands over nodes of its own on the stream, not yet the network's
		WorldLine line = new WorldLine();
		line.pts.add(new WorldPt(0, 0));
		line.pts.add(new WorldPt(0, 10));
		StreamElement stream = new StreamElement("Main", 0, line, new StreamNode("Head", 100.0, new WorldPt(0, 10)),
				new StreamNode("Mouth", 0.0, new WorldPt(0, 0)));
		RssNode out = new RssNode();
		out.setStream(stream);
		out.setStreamStation(10.0);
		RssNode in = new RssNode();
		in.setStream(stream);
		in.setStreamStation(20.0);
		sys.createReservoir(null, new Vector(List.of(in, out)), new Vector(List.of(1, 0)), 0.5, "Res", "");
		assertSame(out, sys.getNode(out.getIndex()));
		assertSame(junction, out.getDownstreamElement());
		assertTrue(junction.getNodeVector().contains(out));
	}
}
