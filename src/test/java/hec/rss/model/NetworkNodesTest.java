package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.PairedValues;
import hec.model.StreamElement;
import hec.model.StreamNode;
import hec.rss.client.AssignStreamStationingPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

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

	@Test
	void reachDrawnOnAStreamIsFoundAlongIt(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		WorldLine line = new WorldLine();
		line.pts.add(new WorldPt(0, 0));
		line.pts.add(new WorldPt(0, 10));
		StreamElement stream = new StreamElement("Main", 0, line, new StreamNode("Head", 100.0, new WorldPt(0, 10)),
				new StreamNode("Mouth", 0.0, new WorldPt(0, 0)));
		RssNode up = sys.createNode(new WorldPt(0, 6));
		up.setStream(stream);
		up.setStreamStation(60.0);
		RssNode down = sys.createNode(new WorldPt(0, 2));
		down.setStream(stream);
		down.setStreamStation(20.0);
		ReachElement reach = sys.createReach(null, null, up, down, "Reach");
		// the map draws the reach along the stream between its nodes; a click there finds it
		assertSame(reach, sys.findReach(new WorldPt(0.1, 4), 0.5));
		assertNull(sys.findReach(new WorldPt(0.1, 8), 0.5));
	}

	/** A tailwater rated on two variables whose row and column are not chosen yet depends on no element downstream. */
	@Test
	void tailwaterOfATwoVariableRatingNotYetSetDependsOnNoElementDownstream()
	{
		RssSystem sys = new RssSystem();
		ReachElement reach = sys.createReach(null, null, sys.createNode(new WorldPt(0, 6)), sys.createNode(new WorldPt(0, 2)), "Reach");
		TailwaterElevation tailwater = new TailwaterElevation(reach);
		tailwater.getRatingObject().setUsesIndependentVariable(true);
		tailwater.getRatingObject().setIndependentVariable(new IndependentVariable(IndependentVariable.TWO_VARIABLE_TYPE));
		assertEquals(Integer.MIN_VALUE, tailwater.getDownstreamModelVariableElementId());
	}

	/**
	 * A network read back hands itself to its water accounts, so the alternative editor's
	 * Lookback tab lists their storage.
	 */
	@Test
	void readNetworkListsTheLookbackOfItsWaterAccounts(@TempDir Path dir)
	{
		String path = dir.resolve("net.rsys").toString();
		RssSystem sys = new RssSystem();
		WaterAccountSet set = new WaterAccountSet("Set", "", new ArrayList(), sys.nextWaterAccountSetIndex());
		set.createNewWaterAccount("A1", "", set.getIndex());
		set.createNewWaterAccount("A2", "", set.getIndex());
		sys.setWaterAccountSetList(new ArrayList(List.of(set)));
		assertTrue(sys.writeFile(new Identifier(path, new HecFileImpl(path))));
		RssSystem read = new RssSystem();
		assertTrue(read.readFile(new Identifier(path, new HecFileImpl(path))));
		read.init();
		assertEquals(2, read.getHindcastDataList().size());
	}

	/**
	 * Two diversions drawn one after the other and named as drawn (DivF, DivP; the tool makes each
	 * under the default name first) have nodes of their own, which name their records.
	 */
	@Test
	void diversionsDrawnOneAfterTheOtherHaveNodesOfTheirOwn(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		List<String> names = new ArrayList<String>();
		for (String name : new String[] { "DivF", "DivP" })
		{
			DiversionElement div = sys.createDiversion(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(1, 1)), null, 0.5);
			div.setName(name);
			for (Object node : div.getNodeVector())
			{
				names.add(((RssNode) node).getName());
			}
			names.add(div.getChildElementAt(0).getNode(0).getName());
		}
		assertEquals(6, names.stream().distinct().count(), names.toString());
	}

	/** Import Network lists the nodes of a diversion under the type of the element they come from: the diversion, its reach. */
	@Test
	void importNetworkListsADiversionsNodesAsDiversion(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		sys.createDiversion(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(1, 1)), null, 0.5);
		for (Object node : sys.getNodeVector())
		{
			((RssNode) node).setStreamName("Main");
		}
		AssignStreamStationingPanel panel = new AssignStreamStationingPanel();
		panel.setImportFromNetwork(sys);
		RmaJTable table = find(panel);
		Set<Object> types = new TreeSet<Object>();
		for (int r = 0; r < table.getRowCount(); r++)
		{
			types.add(table.getValueAt(r, 1));
		}
		assertEquals(Set.of("diversion", "routing"), types);
	}

	/** Import Network brings a diversion's flexible diversion rule over as a rule of the diversion imported into. */
	@Test
	void importNetworkKeepsADiversionsFlexibleRule(@TempDir Path dir)
	{
		RssSystem from = new RssSystem();
		from.setIdentifier(new Identifier(dir.resolve("from.rsys").toString()));
		DiversionElement source = from.createDiversion(from.createNode(new WorldPt(0, 2)), from.createNode(new WorldPt(1, 1)), null, 0.5);
		source.getController().addRule(new DiversionRule(source.getController()));
		DiversionElement div = importInto(dir, source);
		Vector rules = div.getController().getRuleVector();
		assertEquals(1, rules.size());
		assertSame(div.getController(), ((DiversionRule) rules.get(0)).getController());
	}

	/** Imports the source diversion's properties into a diversion of a new network. */
	private static DiversionElement importInto(Path dir, DiversionElement source)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		DiversionElement div = sys.createDiversion(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(1, 1)), null, 0.5);
		ImportEntry entry = new ImportEntry();
		entry.element = div;
		entry.source = source;
		assertTrue(div.importFrom(entry));
		return div;
	}

	/**
	 * The rule Import Element Properties brings over is a copy of its own: it keeps the source
	 * rule's day of week weighting, and editing that or its function leaves the source rule's.
	 */
	@Test
	void importedDiversionRuleIsACopyOfItsOwn(@TempDir Path dir)
	{
		RssSystem from = new RssSystem();
		from.setIdentifier(new Identifier(dir.resolve("from.rsys").toString()));
		DiversionElement source = from.createDiversion(from.createNode(new WorldPt(0, 2)), from.createNode(new WorldPt(1, 1)), null, 0.5);
		DiversionRule rule = new DiversionRule(source.getController());
		PairedValues pv = new PairedValues();
		pv.addPair(0, 0);
		pv.addPair(1000, 100);
		rule.setFunctionRelease(pv);
		DayOfWeekMultiplier weekend = new DayOfWeekMultiplier();
		weekend.setMultiplier(DayOfWeekMultiplier.SUNDAY, 0.5);
		rule.setMultiplier(weekend);
		rule.setUseDayOfWeekMultiplier(true);
		source.getController().addRule(rule);
		DiversionElement div = importInto(dir, source);
		DiversionRule copy = (DiversionRule) div.getController().getRuleVector().get(0);
		assertTrue(copy.useDayOfWeekMultiplier());
		copy.getMultiplier().setMultiplier(DayOfWeekMultiplier.SUNDAY, 2);
		copy.setFunctionRelease(new PairedValues());
		assertEquals(2, rule.getFunctionRelease().size());
		assertEquals(0.5, weekend.getMultiplier(DayOfWeekMultiplier.SUNDAY));
	}

	/**
	 * A junction and a reach read from lines whose node list names a node the network lacks are
	 * read with the warning, their other node taking its direction.
	 */
	@Test
	void elementReadWithAMissingNodeKeepsItsOtherNode()
	{
		RssSystem sys = new RssSystem();
		RssNode node = sys.createNode(new WorldPt(0, 1));
		JunctionElement junction = sys.newJunctionElement("J");
		ReachElement reach = sys.createReach(null, null, sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 3)), "R");
		String nodes = "Element Nodes= 99, " + node.getIndex() + "\nElement NodeDir= 1, 0\n";
		assertTrue(junction.readData(new BufferedReader(new StringReader(nodes + "JunctionElement End\n"))));
		assertSame(junction, node.getUpstreamElement());
		assertTrue(reach.readData(new BufferedReader(new StringReader(nodes + "ReachElement End\n"))));
		assertSame(reach, node.getUpstreamElement());
	}

	private static RmaJTable find(Container c)
	{
		for (Component k : c.getComponents())
		{
			RmaJTable found = k instanceof RmaJTable ? (RmaJTable) k : k instanceof Container ? find((Container) k) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
