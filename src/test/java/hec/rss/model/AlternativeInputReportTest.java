package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.map.WorldPt;
import hec.model.ManagerProxyList;
import hec.model.TSDataSet;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.rss.server.RssRmiWorkspaceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The alternative input report shows the alternative's own inputs: its inflow records and the
 * operation set it picks for each reservoir, whichever alternative of the network was opened last.
 */
class AlternativeInputReportTest
{
	@Test
	void reportShowsTheReportedAlternativesOperationSetAndInflows(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("rss"));
		RssRmiWorkspaceImpl ws = new RssRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir.toString());
		ManagerProxyList list = ws.getManagerProxyList();
		RssSystem sys = (RssSystem) list.newManager(RssSystem.class.getName());
		Vector nodes = new Vector(List.of(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1))));
		ReservoirElement res = sys.createReservoir(null, nodes, new Vector(List.of(1, 0)), 0, "Res", "");
		int low = res.getReservoirOp().addNewOpSet("Low").getIndex();
		int high = res.getReservoirOp().addNewOpSet("High").getIndex();
		assertTrue(ws.saveManager("rss", sys));
		TSDataSet input = (TSDataSet) list.newManager(TSDataSet.class.getName());
		input.addTSRecord("Inflow", 4, "input.dss", "/BASIN/J1/FLOW//1HOUR/OBS/");
		RssAlt alt1 = (RssAlt) list.newManager(RssAlt.class.getName());
		alt1.setSystem(sys);
		alt1.addResOpSetSelection(res.getIndex(), low);
		alt1.setTSDataSets(input, null);
		RssAlt alt2 = (RssAlt) list.newManager(RssAlt.class.getName());
		alt2.setSystem(sys);
		alt2.addResOpSetSelection(res.getIndex(), high);

		AltInputReportPreferences prefs = new AltInputReportPreferences();
		org.jdom.Element altElem = new org.jdom.Element("Alternative_Data");
		alt1.outputReport(prefs, altElem);
		org.jdom.Element resElem = new org.jdom.Element("Reservoir");
		res.outputReport(prefs, resElem);

		assertEquals("/BASIN/J1/FLOW//1HOUR/OBS/", altElem.getChild("Time_Series").getChild("Input").getAttributeValue("DSS_Path"));
		assertEquals("Low", resElem.getChild("Res_Operational_Data").getAttributeValue("Name"));
	}

	/**
	 * With a saved output order other than by element (Hydrologic), OK in the alternative input report
	 * editor still writes the network's reservoirs.
	 */
	@Test
	void reportOfASavedHydrologicOrderListsTheReservoirs(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("rss"));
		RssRmiWorkspaceImpl ws = new RssRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir.toString());
		RssSystem sys = (RssSystem) ws.getManagerProxyList().newManager(RssSystem.class.getName());
		Vector nodes = new Vector(List.of(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1))));
		sys.createReservoir(null, nodes, new Vector(List.of(1, 0)), 0, "Res", "");
		RssAlt alt = (RssAlt) ws.getManagerProxyList().newManager(RssAlt.class.getName());
		alt.setSystem(sys);
		Path prefs = Files.createDirectories(dir.resolve("home/.hec/preferences")).resolve("AltInputReport.pref");
		Files.writeString(prefs, "FilePathName;report.xml\nOutputOrder;Hydrologic\nDisplayReport;false\nAlterantiveInputReportEnd;\n");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.resolve("home").toString());
		try
		{
			java.awt.EventQueue.invokeAndWait(() ->
			{
				hec.rss.client.reports.AlternativeInputReportEditor editor = new hec.rss.client.reports.AlternativeInputReportEditor(null, alt);
				((rma.swing.ButtonCmdPanel) java.util.Arrays.stream(editor.getContentPane().getComponents()).filter(c -> c instanceof rma.swing.ButtonCmdPanel)
					.findFirst().get()).getButton(rma.swing.ButtonCmdPanel.OK_BUTTON).doClick();
				editor.dispose();
			});
		}
		finally
		{
			System.setProperty("user.home", home);
		}
		org.jdom.Element network = new org.jdom.input.SAXBuilder().build(dir.resolve("report.xml").toFile()).getRootElement().getChild("Network_Data");
		assertEquals("Res", network.getChild("Reservoirs").getChild("Reservoir").getAttributeValue("Name"));
	}

	/** the values of a report table, one Value child each */
	private static double[] values(org.jdom.Element table)
	{
		return ((List<org.jdom.Element>) table.getChildren("Value")).stream().mapToDouble(v -> Double.parseDouble(v.getText())).toArray();
	}

	/**
	 * A reservoir of a pool (elevation 0 and 100 hold 0 and 10000 acre-feet, 100 acres each) and a
	 * gate passing 300 cfs at both, saved; the report of its physical data.
	 */
	private static org.jdom.Element physicalData(Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("rss"));
		RssRmiWorkspaceImpl ws = new RssRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir.toString());
		RssSystem sys = (RssSystem) ws.getManagerProxyList().newManager(RssSystem.class.getName());
		Vector nodes = new Vector(List.of(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1))));
		ReservoirElement res = sys.createReservoir(null, nodes, new Vector(List.of(1, 0)), 0, "Res", "");
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(0, 0, 100));
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(100, 10000, 100));
		Element gate = sys.newElement(false);
		gate.setName("Gate");
		gate.setFunction(FunctionFactory.newFunction(gate, "AdjustableFlow"));
		res.getChildElementAt(1).addChildElement(gate);
		((AdjustableFlow) gate.getFunction()).getCapacityValues().addPair(0, 300);
		((AdjustableFlow) gate.getFunction()).getCapacityValues().addPair(100, 300);
		assertTrue(ws.saveManager("rss", sys));
		org.jdom.Element resElem = new org.jdom.Element("Reservoir");
		res.outputReport(new AltInputReportPreferences(), resElem);
		return resElem.getChild("Res_Physical_Data");
	}

	/** The pool's and the gate's tables give each elevation its own storage, area and capacity. */
	@Test
	void physicalDataTablesShowTheValuesOfEachElevation(@TempDir Path dir) throws Exception
	{
		org.jdom.Element data = physicalData(dir);
		org.jdom.Element pool = data.getChild("Res_Pool");
		assertArrayEquals(new double[] { 0, 100 }, values(pool.getChild("Pool_Elevation")));
		assertArrayEquals(new double[] { 0, 10000 }, values(pool.getChild("Storage")));
		assertArrayEquals(new double[] { 100, 100 }, values(pool.getChild("Area")));
		org.jdom.Element gate = data.getChild("Res_Dams").getChild("Res_Dam").getChild("Controlled_Outlet");
		assertArrayEquals(new double[] { 0, 100 }, values(gate.getChild("Gate_Elevation")));
		assertArrayEquals(new double[] { 300, 300 }, values(gate.getChild("Gate_MaxCapacity")));
	}

	/** A pool's seepage table (elevations 0 and 100 seep 5 and 20 cfs) shows each elevation's seepage. */
	@Test
	void poolReportShowsTheSeepageOfEachElevation()
	{
		Storage pool = new Storage(new RssSystem().newElement(false));
		pool.addCapacityRecord(new CapacityRecord(0, 0, 100));
		pool.addCapacityRecord(new CapacityRecord(100, 10000, 100));
		pool.setComputesSeepage(true);
		pool.setSeepageType(Storage.SEEPAGE_FUNC);
		pool.getSeepageValues().addPair(0, 5);
		pool.getSeepageValues().addPair(100, 20);
		org.jdom.Element report = new org.jdom.Element("Res_Pool");
		pool.outputReport(new AltInputReportPreferences(), report);
		assertArrayEquals(new double[] { 0, 100 }, values(report.getChild("Seepage").getChild("Seepage_Elev")));
		assertArrayEquals(new double[] { 5, 20 }, values(report.getChild("Seepage").getChild("Seepage_Seepage")));
	}

	/**
	 * A pump's operating limits (minimum tailwater 10, maximum head 40) and its capacity by head (head
	 * 40 pumps 121 cfs) show each value under its own name.
	 */
	@Test
	void pumpReportShowsEachLimitAndCapacityUnderItsName()
	{
		Pump pump = ((PumpFlow) FunctionFactory.newFunction(new RssSystem().newElement(false), "Pump")).getPump();
		pump.getOperatingLimitFunction().addPair(10, 40);
		pump.setPumpCapacityType(Pump.PUMP_CAPACITY_FUNCTION_OF_HEAD);
		pump.getPumpCapacityFunction().addPair(40, 121);
		org.jdom.Element report = new org.jdom.Element("Pump");
		pump.outputReport(new AltInputReportPreferences(), report);
		assertArrayEquals(new double[] { 10 }, values(report.getChild("Pump_Operating_Limits_MinTailElev")));
		assertArrayEquals(new double[] { 40 }, values(report.getChild("Pump_Operating_Limits_MaxHead")));
		assertArrayEquals(new double[] { 40 }, values(report.getChild("Pump_Capicity_Head")));
		assertArrayEquals(new double[] { 121 }, values(report.getChild("Capacity")));
	}

	/** A junction's two observed records are both shown, each in an element of its own. */
	@Test
	void junctionReportShowsEachObservedRecord()
	{
		JunctionElement junction = new RssSystem().newJunctionElement("J");
		junction.setObsDataVector(new Vector(List.of("J-Flow-OBS", "J-Stage-OBS")));
		AltInputReportPreferences prefs = new AltInputReportPreferences();
		prefs.getNodeMap().get(hec.rss.model.reports.AltInputReportEnums.JUNCTION_INFO).setSelected(false);
		org.jdom.Element report = new org.jdom.Element("Junction");
		junction.outputReport(prefs, report);
		assertEquals(List.of("J-Flow-OBS", "J-Stage-OBS"), ((List<org.jdom.Element>) report.getChildren("ObservedData")).stream()
				.map(o -> o.getAttributeValue("NameParamID")).toList());
	}

	/** A junction whose nodes lie on no stream (a network without a stream alignment) is reported on none. */
	@Test
	void junctionInfoOfAJunctionOnNoStream()
	{
		RssSystem sys = new RssSystem();
		JunctionElement junction = sys.newJunctionElement("J");
		junction.addNode(sys.createNode(new WorldPt(0, 1)), 0);
		org.jdom.Element report = new org.jdom.Element("Junction");
		junction.outputReport(new AltInputReportPreferences(), report);
		assertEquals("<none>", report.getAttributeValue("Stream"));
	}

	/** A reach of Muskingum-Cunge routing whose channel type is not chosen yet is reported without channel values. */
	@Test
	void reachReportOfARoutingWithoutAChannelType()
	{
		RssSystem sys = new RssSystem();
		ReachElement reach = sys.createReach(null, null, sys.createNode(new WorldPt(0, 6)), sys.createNode(new WorldPt(0, 2)), "Reach");
		reach.setFunction(new MuskingumCungeRouting(reach));
		org.jdom.Element report = new org.jdom.Element("Reach");
		reach.outputReport(new AltInputReportPreferences(), report);
		assertEquals("MuskingumCungePrismatic", report.getChild("Routing").getAttributeValue("Type"));
		assertNull(report.getChild("Routing").getAttributeValue("ChannelLength"));
	}

	/** A spillway's elevation vs. outflow table (500 cfs at 110) shows each value under its own name. */
	@Test
	void spillwayReportShowsElevationAndOutflowUnderTheirNames()
	{
		Spillway spillway = new Spillway(new RssSystem().newElement(false));
		spillway.setSpillFunctionType(Spillway.ELEV_VS_OUTFLOW);
		spillway.getElevOutflowValues().addPair(110, 500);
		org.jdom.Element report = new org.jdom.Element("Spillway");
		spillway.outputReport(new AltInputReportPreferences(), report);
		assertArrayEquals(new double[] { 110 }, values(report.getChild("Elevation")));
		assertArrayEquals(new double[] { 500 }, values(report.getChild("Outflow")));
	}

	/**
	 * A power guide curve (storage at 0 and 100 % of the power pool: plant factors 20 and 60 %) shows
	 * each column under its own name.
	 */
	@Test
	void powerGuideCurveReportShowsStorageAndPlantFactorUnderTheirNames()
	{
		PowerGuideCurveOpRule rule = new PowerGuideCurveOpRule("Guide");
		hec.model.PairedValues curve = new hec.model.PairedValues();
		curve.addPair(0, 20);
		curve.addPair(100, 60);
		rule.setPowerGuideCurve(curve);
		org.jdom.Element report = new org.jdom.Element("Rule");
		rule.outputReport(new AltInputReportPreferences(), report);
		assertArrayEquals(new double[] { 0, 100 }, values(report.getChild("PowerStorage")));
		assertArrayEquals(new double[] { 20, 60 }, values(report.getChild("PlantFactor")));
	}
}
