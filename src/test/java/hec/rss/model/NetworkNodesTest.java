package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.Identifier;
import hec.map.WorldPt;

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
}
