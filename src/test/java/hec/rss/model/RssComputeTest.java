package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxyList;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSDataSet;
import hec.rss.client.AltHindcastPanel;
import hec.rss.server.RssRmiWorkspaceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A small network (a headwater junction, a reservoir, a reach below it) computed by the
 * workspace's compute of an alternative, as the program runs it.
 */
class RssComputeTest
{
	@TempDir
	Path dir;

	/** the Lookback tab saved as a new alternative shows it, its values left empty */
	private boolean lookbackLeftEmpty;
	/** a power plant on the gate, its tailwater at 10 */
	private AdjustableFlow plantGate;
	/**
	 * when set, the alternative names a water account set of one account (the compute's is put
	 * here), its two demand rules under the guide curve
	 */
	private WaterAccount account;
	/** when above 0, the conservation zone's rule limiting the release's rise (cfs an hour) */
	private double riseLimit;
	/** when above 0, the conservation zone's rule releasing this ratio of the net inflow */
	private double inflowRatio;
	/**
	 * when above 0, the conservation zone's downstream control rule keeping this flow at least at
	 * J3, where a local flow of 100 cfs comes in
	 */
	private double minAtJ3;
	/** with minAtJ3, the rule keeping it is a Minimum Downstream Flow rule at J3 instead */
	private boolean minFlowAtJ3;
	/**
	 * when above 0, a diversion of this flow (cfs) from J2 returned at J3, and the alternative
	 * computes the unregulated flows too
	 */
	private double diversion;
	/** when set, the diversion from J2 returned at J3 diverts this function of J2's flow instead */
	private PairedValues divertedOfFlow;
	/** when above 0, the reach routes by Muskingum with this K (hours) and X 0.2 */
	private double muskingumK;
	/**
	 * when set, the conservation zone's system hydropower rule, its monthly energy (MWh) at this
	 * reservoir alone (the plant's capacity 100 MW)
	 */
	private double[] monthlyEnergy;
	/**
	 * when set, the conservation zone's power guide curve rule on the plant (its capacity 1 MW), the
	 * power pool from the top of the conservation zone to the flood control zone's, at 20 % of the
	 * capacity at its bottom and 60 % at its top, generating below the pool as this says
	 */
	private Boolean generateBelowPowerPool;
	/**
	 * when set, the alternative's yield analysis (tolerance 1 cfs) of the flood and conservation
	 * zones' specified release of yieldRelease cfs, the pool's limit the top of the inactive zone,
	 * raised to 49 (4900 acre-feet; tolerance 10)
	 */
	private ReservoirYieldAnalysis yield;
	private double yieldRelease;
	/**
	 * when set, the conservation zone's Pump Schedule rule: a pump of one unit of 121 cfs (10
	 * acre-feet an hour) at the reservoir, pumping from 01:00 to 04:00 towards elevation 50.4 from
	 * Lower, a reservoir below J3 (computed after it) as the reservoir is, shut below its guide
	 * curve (60)
	 */
	private PumpOpRule pump;
	/**
	 * when set, a Hydropower - Schedule rule of this monthly energy (MWh) on the reservoir's plant
	 * (as plantGate) and one of scheduledEnergy[1] on the plant of Lower's gate (as the reservoir's),
	 * each in its conservation zone; the rules are put in scheduled
	 */
	private double[] scheduledEnergy;
	private FirmEnergyOpRule[] scheduled = new FirmEnergyOpRule[2];
	/** the generation period of the scheduled rules (0 each step, 1 daily) */
	private int scheduledPeriod;
	/** the end of the compute (the pulse responses a downstream rule reads need a day) */
	private String end = "0400";
	/** the workspace, its network and alternative, and the compute's information, as last computed */
	private RssRmiWorkspaceImpl ws;
	private RssSystem sys;
	private RssAlt alt;
	private ComputeInfo info;

	private static HecTime at(String hhmm)
	{
		return new HecTime("01Jan2020", hhmm);
	}

	/**
	 * Builds the network J1 -> reservoir -> J2 -> reach -> J3 in a workspace in the folder, with
	 * the inflow (cfs, one value an hour from 00:00) at J1, and computes it from 01:00 to 04:00 with
	 * 00:00 as lookback. The pool holds 100 acre-feet a foot and starts at 5000 (elevation 50); one
	 * gate passes 200 cfs at any pool (and did in the lookback); the guide curve is at the given
	 * elevation.
	 * @return the pool's storage, its outflow and the reach's outflow at each step
	 */
	private double[][] compute(double guideCurve, double[] inflow, boolean perAvg) throws Exception
	{
		Files.createDirectories(dir.resolve("rss"));
		ws = new RssRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir.toString());
		ManagerProxyList list = ws.getManagerProxyList();
		sys = (RssSystem) list.newManager(RssSystem.class.getName());
		JunctionElement j1 = sys.newJunctionElement("J1");
		JunctionElement j2 = sys.newJunctionElement("J2");
		JunctionElement j3 = sys.newJunctionElement("J3");
		RssNode n0 = sys.createNode(new WorldPt(0, 3));
		RssNode n1 = sys.createNode(new WorldPt(0, 2));
		j1.addNode(n0, 0);
		j2.addNode(n1, 1);
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(n0, n1)), new Vector(List.of(1, 0)), 0, "Res", "");
		ReachElement reach = sys.createReach(j2, j3, sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1)), "Reach");
		if (muskingumK > 0)
		{
			MuskingumRouting routing = new MuskingumRouting(reach);
			routing.setmuskingumK(new double[] { muskingumK });
			reach.setFunction(routing);
		}
		RssNode n3 = sys.createNode(new WorldPt(0, 1));
		j3.addNode(n3, 0);
		Vector local = new Vector();
		local.add(new String[] { "Inflow", "1.0", null, null });
		j1.setLocalFlowVector(local);
		if (minAtJ3 > 0)
		{
			Vector local3 = new Vector();
			local3.add(new String[] { "Local", "1.0", null, null });
			j3.setLocalFlowVector(local3);
		}

		if (diversion > 0 || divertedOfFlow != null)
		{
			RssNode up = sys.createNode(new WorldPt(0, 2));
			RssNode back = sys.createNode(new WorldPt(1, 1));
			j2.addNode(up, 1);
			DiversionElement div = sys.createDiversion(up, back, new Vector(List.of(new WorldPt(0, 2), new WorldPt(1, 1))), 0.5);
			j3.addNode(back, 1);
			Controller control = div.getController();
			if (divertedOfFlow != null)
			{
				FlowFunction function = (FlowFunction) RuleFactory.newRule(control, "Function of Flow");
				function.setFlowValues(divertedOfFlow);
				function.setFlowLocationIndex(j2.getDownstreamNode().getIndex());
				control.addRule(function);
			}
			else
			{
				ConstantRelease constant = (ConstantRelease) RuleFactory.newRule(control, "Constant");
				constant.setReleaseValue(diversion);
				control.addRule(constant);
			}
		}

		Storage pool = res.getStorageFunction();
		pool.addCapacityRecord(new CapacityRecord(0, 0, 100));
		pool.addCapacityRecord(new CapacityRecord(100, 10000, 100));
		pool.setHindcastCondition(Storage.KNOWN_STORAGE_CONST);
		pool.setInitialStorage(5000);
		Element gate = sys.newElement(false);
		gate.setName("Gate");
		gate.setFunction(FunctionFactory.newFunction(gate, "AdjustableFlow"));
		res.getChildElementAt(1).addChildElement(gate);
		AdjustableFlow flow = (AdjustableFlow) gate.getFunction();
		flow.getCapacityValues().addPair(0, 200);
		flow.getCapacityValues().addPair(100, 200);
		flow.setInitialRelease(200);
		if (plantGate != null)
		{
			flow.setHasPowerPlant(true);
			flow.getPowerPlant().setConstEfficiency(1);
			flow.setHasTailElev(true);
			flow.getTailwaterElevation().setUsesConstElev(true);
			flow.getTailwaterElevation().setConstElev(new ParamDouble(10, Parameter.PARAMID_ELEV, 1));
			plantGate = flow;
		}
		OpSet set = res.getReservoirOp().addNewOpSet("Ops");
		double[] tops = { 100, guideCurve, 0 };
		for (int i = 0; i < 3; i++)
		{
			((StorageZone) set.getZoneVector().get(i)).setConstantElevation(tops[i]);
		}
		ReservoirElement lower = null;
		if (pump != null || scheduledEnergy != null)
		{
			JunctionElement j4 = sys.newJunctionElement("J4");
			RssNode n4 = sys.createNode(new WorldPt(0, 0));
			j4.addNode(n4, 1);
			j4.addNode(sys.createNode(new WorldPt(0, -1)), 0);
			lower = sys.createReservoir(null, new Vector(List.of(n3, n4)), new Vector(List.of(1, 0)), 0, "Lower", "");
			lower.getStorageFunction().addCapacityRecord(new CapacityRecord(0, 0, 100));
			lower.getStorageFunction().addCapacityRecord(new CapacityRecord(100, 10000, 100));
			lower.getStorageFunction().setHindcastCondition(Storage.KNOWN_STORAGE_CONST);
			lower.getStorageFunction().setInitialStorage(5000);
			((StorageZone) lower.getReservoirOp().addNewOpSet("Ops").getZoneVector().get(1)).setConstantElevation(60);
		}
		if (scheduledEnergy != null)
		{
			Element lowerGate = sys.newElement(false);
			lowerGate.setName("Gate");
			lowerGate.setFunction(FunctionFactory.newFunction(lowerGate, "AdjustableFlow"));
			lower.getChildElementAt(1).addChildElement(lowerGate);
			AdjustableFlow lowerFlow = (AdjustableFlow) lowerGate.getFunction();
			lowerFlow.getCapacityValues().addPair(0, 200);
			lowerFlow.getCapacityValues().addPair(100, 200);
			lowerFlow.setHasPowerPlant(true);
			lowerFlow.getPowerPlant().setConstEfficiency(1);
			lowerFlow.getPowerPlant().setConstCapacity(100);
			lowerFlow.setHasTailElev(true);
			lowerFlow.getTailwaterElevation().setUsesConstElev(true);
			lowerFlow.getTailwaterElevation().setConstElev(new ParamDouble(10, Parameter.PARAMID_ELEV, 1));
			plantGate.getPowerPlant().setConstCapacity(100);
			AdjustableFlow[] gates = { plantGate, lowerFlow };
			ReservoirElement[] pools = { res, lower };
			for (int k = 0; k < 2; k++)
			{
				pools[k].getReservoirOp().getController().updateControllerTree(pools[k]);
				scheduled[k] = (FirmEnergyOpRule) pools[k].getReservoirOp().getController(gates[k].getElement()).newRule("Hydropower - Schedule", "Schedule", -1);
				double[] monthly = new double[12];
				Arrays.fill(monthly, scheduledEnergy[k]);
				scheduled[k].setMonthlyEnergyRequirements(monthly);
				scheduled[k].setGenerationPeriod(scheduledPeriod);
				((StorageZone) pools[k].getReservoirOp().getOperationSet("Ops").getZoneVector().get(1)).addRule(scheduled[k]);
			}
		}
		if (pump != null)
		{
			Element pumpOutlet = sys.newElement(false);
			pumpOutlet.setName("Pump");
			pumpOutlet.setFunction(FunctionFactory.newFunction(pumpOutlet, "Pump"));
			res.getChildElementAt(1).addChildElement(pumpOutlet);
			PumpFlow pumpFlow = (PumpFlow) pumpOutlet.getFunction();
			pumpFlow.setHasTailElev(true);
			pumpFlow.getTailwaterElevation().setUsesConstElev(true);
			pumpFlow.getTailwaterElevation().setConstElev(new ParamDouble(10, Parameter.PARAMID_ELEV, 1));
			pumpFlow.getPump().setPumpCapacityConstant(121);
			pumpFlow.getPump().getOperatingLimitFunction().addPair(0, 100);
			res.getReservoirOp().getController().updateControllerTree(res);
			pump = (PumpOpRule) res.getReservoirOp().getController(pumpOutlet).newRule("Pump Schedule", "Pump", -1);
			pump.setSourceReservoirId(lower.getIndex());
			pump.setConstantTargetElevation(50.4);
			pump.getPumpingRangeModel().setValueAt(0, new HecTime("01Jan1900", "0100").value(), new HecTime("01Jan1900", "0400").value(), 1);
			((StorageZone) set.getZoneVector().get(1)).addRule(pump);
		}
		if (yield != null)
		{
			((StorageZone) set.getZoneVector().get(2)).setConstantElevation(49);
			ReleaseFuncOpRule supply = (ReleaseFuncOpRule) res.getReservoirOp().getController().newRule("Release Function", "Supply", -1);
			supply.setLimitType(ReleaseFuncOpRule.SPECIFIED);
			supply.setIndependentVariable(new IndependentVariable(IndependentVariable.DATE_TYPE));
			SeasonalRecord release = new SeasonalRecord();
			release.setArrays(new int[] { 0, SeasonalRecord.MINUTES_PER_YEAR }, new double[] { yieldRelease, yieldRelease });
			supply.setSeasonalRecord(release);
			((StorageZone) set.getZoneVector().get(0)).addRule(supply);
			((StorageZone) set.getZoneVector().get(1)).addRule(supply);
			YieldAnalysisRuleRef ref = new YieldAnalysisRuleRef(supply, res);
			StorageZoneRef limit = new StorageZoneRef(set.getInactiveZone());
			limit.setTolerance(10);
			ref.setZones(List.of(limit));
			ref.setTolerence(1);
			yield.setRuleRefs(new ArrayList(List.of(ref)));
		}
		if (inflowRatio > 0)
		{
			ReleaseFunctionInflowOpRule ratio = (ReleaseFunctionInflowOpRule) res.getReservoirOp().getController().newRule("Release as Function of Inflow", "Ratio", -1);
			PairedValues function = new PairedValues();
			function.addPair(0, inflowRatio);
			function.addPair(1000, inflowRatio);
			ratio.setReleaseFunction(function, true);
			ratio.setLimitType(ReleaseFunctionInflowOpRule.SPECIFIED);
			((StorageZone) set.getZoneVector().get(1)).addRule(ratio);
		}
		if (riseLimit > 0)
		{
			RateChangeLimitOpRule rise = (RateChangeLimitOpRule) res.getReservoirOp().getController().newRule("Flow Rate of Change Limit", "Rise", -1);
			rise.setMaxRateOfChange(riseLimit);
			((StorageZone) set.getZoneVector().get(1)).addRule(rise);
		}
		if (minAtJ3 > 0 && minFlowAtJ3)
		{
			FlowLimitOpRule atJ3 = (FlowLimitOpRule) res.getReservoirOp().getController().newRule("Minimum Downstream Flow", "Min flow at J3", -1);
			atJ3.setRssNodeIndex(n3.getIndex());
			atJ3.getSeasonalRecord().setArrays(new int[] { 0, SeasonalRecord.MINUTES_PER_YEAR }, new double[] { minAtJ3, minAtJ3 });
			((StorageZone) set.getZoneVector().get(1)).addRule(atJ3);
		}
		else if (minAtJ3 > 0)
		{
			DownstreamCntrlOpRule atJ3 = (DownstreamCntrlOpRule) res.getReservoirOp().getController().newRule("Downstream Control Function", "Min at J3", n3.getIndex());
			atJ3.setLimitType(ReleaseFuncOpRule.MIN);
			atJ3.setIndependentVariable(new IndependentVariable(IndependentVariable.DATE_TYPE));
			SeasonalRecord min = new SeasonalRecord();
			min.setArrays(new int[] { 0, SeasonalRecord.MINUTES_PER_YEAR }, new double[] { minAtJ3, minAtJ3 });
			atJ3.setSeasonalRecord(min);
			((StorageZone) set.getZoneVector().get(1)).addRule(atJ3);
			res.getReservoirOp().storeSystemDownstreamRules();
		}
		if (monthlyEnergy != null)
		{
			SystemHydropowerOpRule power = (SystemHydropowerOpRule) res.getReservoirOp().getController().newRule("Hydropower - System Schedule", "SysPower", -1);
			power.setPowerReqSpecification(SystemHydropowerRule.REQ_SPECIFIED_MONTHLY);
			power.setMonthlyPowerRequirement(monthlyEnergy);
			power.setReservoirIndexArray(new int[] { res.getIndex() });
			plantGate.getPowerPlant().setConstCapacity(100);
			((StorageZone) set.getZoneVector().get(1)).addRule(power);
			res.getReservoirOp().storeSystemHydropowerRules();
		}
		if (generateBelowPowerPool != null)
		{
			plantGate.getPowerPlant().setConstCapacity(1);
			res.getReservoirOp().getController().updateControllerTree(res);
			PowerGuideCurveOpRule rule = (PowerGuideCurveOpRule) res.getReservoirOp().getController(plantGate.getElement()).newRule("Hydropower - Power Guide Curve", "Guide", -1);
			rule.setGeneratePowerBelowPowerPool(generateBelowPowerPool);
			rule.setTopPowerPoolStorageZoneId(((StorageZone) set.getZoneVector().get(0)).getIndex());
			rule.setBottomPowerPoolStorageZoneId(((StorageZone) set.getZoneVector().get(1)).getIndex());
			PairedValues curve = new PairedValues();
			curve.addPair(0, 20);
			curve.addPair(100, 60);
			rule.setPowerGuideCurve(curve);
			((StorageZone) set.getZoneVector().get(1)).addRule(rule);
		}
		if (account != null)
		{
			WaterAccountSet accounts = new WaterAccountSet("WASet1", "", new ArrayList(), sys.nextWaterAccountSetIndex());
			List refs = new ArrayList();
			for (double q : new double[] { 60.5, 30.25 })
			{
				ReleaseFuncOpRule demand = (ReleaseFuncOpRule) res.getReservoirOp().getController().newRule("Release Function", "Demand " + q, -1);
				demand.setLimitType(ReleaseFuncOpRule.MIN);
				demand.setIndependentVariable(new IndependentVariable(IndependentVariable.DATE_TYPE));
				SeasonalRecord release = new SeasonalRecord();
				release.setArrays(new int[] { 0, SeasonalRecord.MINUTES_PER_YEAR }, new double[] { q, q });
				demand.setSeasonalRecord(release);
				((StorageZone) set.getZoneVector().get(1)).addRule(demand);
				refs.add(new YieldAnalysisRuleRef(demand, res));
			}
			StorageZoneRef ref = new StorageZoneRef(set.getInactiveZone());
			ref.setActive(true);
			ref.setReservoirIndex(res.getIndex());
			ref.setOpID(set.getIndex());
			ref.setZoneIndex(set.getInactiveZone().getIndex());
			accounts.setResZoneRefs(new ArrayList(List.of(ref)));
			account = accounts.createNewWaterAccount("A", "", accounts.getIndex());
			account.setPercentOfCon(50);
			account.setRuleRefs(refs);
			sys.setWaterAccountSetList(new ArrayList(List.of(accounts)));
		}
		assertTrue(ws.saveManager("rss", sys));

		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = dir.resolve("input.dss").toString();
		tsc.fullName = "/BASIN/INFLOW/FLOW/01JAN2020/1HOUR/OBS/";
		tsc.times = new int[inflow.length];
		for (int i = 0; i < inflow.length; i++)
		{
			tsc.times[i] = at("0000").value() + 60 * i;
		}
		tsc.values = inflow;
		tsc.numberValues = inflow.length;
		tsc.units = "CFS";
		tsc.type = perAvg ? "PER-AVER" : "INST-VAL";
		assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
		TSDataSet input = (TSDataSet) list.newManager(TSDataSet.class.getName());
		input.addTSRecord("Inflow", 4, tsc.fileName, tsc.fullName);
		if (minAtJ3 > 0)
		{
			tsc.fullName = "/BASIN/LOCAL/FLOW/01JAN2020/1HOUR/OBS/";
			tsc.values = new double[inflow.length];
			Arrays.fill(tsc.values, 100);
			assertEquals(0, new HecTimeSeries(tsc.fileName).write(tsc));
			input.addTSRecord("Local", 4, tsc.fileName, tsc.fullName);
		}
		assertTrue(ws.saveManager("rss", input));

		alt = (RssAlt) list.newManager(RssAlt.class.getName());
		alt.setSystem(sys);
		alt.setDataSetPath(input.getIdentifier().getPath());
		alt.addResOpSetSelection(res.getIndex(), set.getIndex());
		if (lower != null)
		{
			alt.addResOpSetSelection(lower.getIndex(), lower.getReservoirOp().getOperationSet("Ops").getIndex());
		}
		if (perAvg)
		{
			alt.setPerAvgFlow(true);
		}
		alt.setComputeUnReg(diversion > 0);
		alt.setUseYieldAnalysis(yield != null);
		alt.setYieldAnalysis(yield);
		if (account != null)
		{
			alt.setWaterAccountSet(sys.getWaterAccountSet("WASet1"));
			HindcastData lookback = new HindcastData(sys.getKeyStringForObject(account), 195, HindcastData.CONSTANT_TYPE_ID);
			lookback.setValue(2500.0);
			alt.setHindcastData(new Vector(List.of(lookback)));
		}
		if (lookbackLeftEmpty)
		{
			AltHindcastPanel lookback = new AltHindcastPanel();
			lookback.setSystem(sys);
			lookback.fillPanel(alt);
			lookback.savePanel(alt);
			assertEquals(3, alt.getHindcastData().size());
		}
		assertTrue(ws.saveManager("rss", alt));

		info = new ComputeInfo();
		info.modelAltname = alt.getName();
		info.runTimeWindow = new RunTimeWindow(at("0100"), at(end), at("0000"));
		assertEquals(0, ws.computeAlternative(info));
		return new double[][] { pool.getTSRecordProxy(11).getTSArray(), pool.getTSRecordProxy(21).getTSArray(),
				reach.getDownstreamNode().getTSRecordProxy(0).getTSArray() };
	}

	/**
	 * Period-average flows: storage[t] = storage[t-1] + (inflow - outflow) * dt, where a net 121
	 * cfs for an hour is 121 * 3600 / 43560 = 10 acre-feet. Steps 0 and 1 are the lookback (5000).
	 * The pool starts 0.2 ft (20 acre-feet) below the guide curve, so the gate lets out only what
	 * fills it: 321 - 20 * 12.1 = 79 cfs (5020); then the pool is at the guide curve and the gate
	 * passes its 200 cfs: 5020 + (442 - 200) / 12.1 = 5040, 5040 + (200 - 200) / 12.1 = 5040. The
	 * reach passes the release on as it is.
	 */
	@Test
	void poolStorageKeepsContinuity() throws Exception
	{
		double[][] r = compute(50.2, new double[] { 321, 321, 321, 442, 200 }, true);
		assertArrayEquals(new double[] { 5000, 5000, 5020, 5040, 5040 }, r[0], 1e-6);
		assertArrayEquals(new double[] { 200, 200, 79, 200, 200 }, r[1], 1e-6);
		assertArrayEquals(r[1], r[2], 1e-9);
	}

	/**
	 * At the top of the conservation zone the release that would hold the pool there is still
	 * bounded by the zone's rules: the pool reaches the guide curve (50.2) at 02:00 letting out 79
	 * cfs; at 03:00, 180 cfs in, holding it would take 180 cfs out, but the rise limit of 50 cfs an
	 * hour allows 129, so the pool rises (180 - 129) / 12.1 acre-feet. With 600 cfs in, the flood
	 * control zone's release (the gate's 200) lets the pool rise still; the step is the
	 * conservation zone's, so the limit holds it at 129 too.
	 */
	@Test
	void zoneBoundaryReleaseKeepsTheRateOfChangeLimit() throws Exception
	{
		riseLimit = 50;
		for (double in : new double[] { 180, 600 })
		{
			double[][] r = compute(50.2, new double[] { 321, 321, 321, in, in }, true);
			assertEquals(129, r[1][3], 1e-6);
			assertEquals(5020 + (in - 129) / 12.1, r[0][3], 1e-6);
		}
	}

	/**
	 * A rule releasing half the net inflow as a ratio of it makes the reservoir (below its guide
	 * curve, so otherwise shut) release 100 of the 200 cfs coming in.
	 */
	@Test
	void releaseAsARatioOfInflowReleasesThatShareOfIt() throws Exception
	{
		inflowRatio = 0.5;
		double[][] r = compute(60, new double[] { 200, 200, 200, 200, 200 }, true);
		assertArrayEquals(new double[] { 100, 100, 100 }, Arrays.copyOfRange(r[1], 2, 5), 1e-6);
	}

	/**
	 * A downstream control rule keeping at least 250 cfs at J3, where 100 cfs come in below the
	 * reservoir, makes the reservoir (below its guide curve, so otherwise shut) release 150.
	 */
	@Test
	void downstreamControlRuleKeepsTheMinimumAtItsLocation() throws Exception
	{
		minAtJ3 = 250;
		end = "2300";
		double[] inflow = new double[24];
		Arrays.fill(inflow, 121);
		double[][] r = compute(60, inflow, false);
		assertArrayEquals(new double[] { 150, 150, 150 }, Arrays.copyOfRange(r[1], 2, 5), 1e-6);
	}

	/**
	 * A Minimum Downstream Flow rule at J3 keeping 250 cfs there makes the reservoir release 150 as
	 * well (its limit was 0: the flows at J3 and the gate of the steps ahead were not computed yet).
	 */
	@Test
	void minimumDownstreamFlowRuleKeepsTheMinimumAtItsLocation() throws Exception
	{
		minAtJ3 = 250;
		minFlowAtJ3 = true;
		end = "2300";
		double[] inflow = new double[24];
		Arrays.fill(inflow, 121);
		double[][] r = compute(60, inflow, false);
		assertArrayEquals(new double[] { 150, 150, 150 }, Arrays.copyOfRange(r[1], 2, 5), 1e-6);
	}

	/**
	 * Through a reach routed by Muskingum (K 2 h, X 0.2, an hour's step: C0 = 0.1 / 2.1,
	 * C1 = 0.9 / 2.1, C2 = 1.1 / 2.1) the rule releases about 150 as well, holding J3 at about 250
	 * once the lookback's 200 has passed the reach (it climbed to the gate's maximum). The reach
	 * routes the first step from the lookback's state (200 in and out), not from where the forecast
	 * without the rule left it: (0.1 * release + 0.9 * 200 + 1.1 * 200) / 2.1.
	 */
	@Test
	void downstreamControlRuleThroughAMuskingumReach() throws Exception
	{
		minAtJ3 = 250;
		muskingumK = 2;
		end = "2300";
		double[] inflow = new double[24];
		Arrays.fill(inflow, 121);
		double[][] r = compute(60, inflow, false);
		assertEquals((0.1 * r[1][2] + 400) / 2.1, r[2][2], 1e-9);
		for (int i = 2; i < 24; i++)
		{
			assertEquals(150, r[1][i], 2, "release " + i);
			assertEquals(250, r[2][i] + 100, i < 7 ? 50 : 1.5, "J3 " + i);
		}
	}

	/**
	 * An alternative of the network choosing an operation set without the downstream rule computes
	 * (it failed on the rule of the other set) and as a network without the rule does: the gate
	 * shuts and the reach empties by Muskingum, 400 / 2.1, then 1.1 / 2.1 of that.
	 */
	@Test
	void alternativeOfASetWithoutTheDownstreamRuleComputes() throws Exception
	{
		minAtJ3 = 250;
		muskingumK = 2;
		end = "2300";
		double[] inflow = new double[24];
		Arrays.fill(inflow, 121);
		compute(60, inflow, false);
		ReservoirElement res = (ReservoirElement) sys.findElement("Res");
		OpSet other = res.getReservoirOp().addNewOpSet("Other");
		((StorageZone) other.getZoneVector().get(1)).setConstantElevation(60);
		alt.addResOpSetSelection(res.getIndex(), other.getIndex());
		assertEquals(0, ws.computeAlternative(info));
		assertEquals(0, res.getStorageFunction().getTSRecordProxy(21).getTSArray()[2], 1e-9);
		double[] reach = ((ReachElement) sys.findElement("Reach")).getDownstreamNode().getTSRecordProxy(0).getTSArray();
		assertArrayEquals(new double[] { 400 / 2.1, 400 / 2.1 * 1.1 / 2.1 }, Arrays.copyOfRange(reach, 2, 4), 1e-9);
	}

	/**
	 * Instantaneous flows (the program's choice for hourly steps) average the net flows at both
	 * ends of the step. The pool (50) is below the guide curve (60), so the gate shuts from the
	 * first forecast step on, starting from the lookback release of 200:
	 * 5000 + ((321 - 200) + (363 - 0)) / 2 / 12.1 = 5020, 5020 + (363 + 121) / 2 / 12.1 = 5040,
	 * 5040 + (121 + 121) / 2 / 12.1 = 5050.
	 */
	@Test
	void gateShutsBelowGuideCurveWithInstantaneousFlows() throws Exception
	{
		double[][] r = compute(60, new double[] { 321, 321, 363, 121, 121 }, false);
		assertArrayEquals(new double[] { 200, 200, 0, 0, 0 }, r[1], 1e-6);
		assertArrayEquals(new double[] { 5000, 5000, 5020, 5040, 5050 }, r[0], 1e-6);
	}

	/**
	 * An elevation target typed for a step is reached at that step with instantaneous flows too:
	 * the step lets out the mean of the previous release (200) and its own, so the pool, at the
	 * guide curve with 200 cfs in, rises 5 acre-feet to 50.05 at 03:00 with
	 * 2 * (200 - 5 * 12.1) - 200 = 79 cfs; period-average flows let out 200 - 5 * 12.1 = 139.5.
	 */
	@Test
	void elevationTargetIsReachedAtItsStep() throws Exception
	{
		for (boolean perAvg : new boolean[] { false, true })
		{
			double[] inflow = { 200, 200, 200, 200, 200 };
			compute(50, inflow, perAvg);
			Storage pool = ((ReservoirElement) sys.findElement("Res")).getStorageFunction();
			RssRun run = (RssRun) ws.getManagerProxyList().openManagerByName(RssRun.class.getName(), alt.getName());
			Hashtable target = new Hashtable(Map.of(at("0300").value(), 50.05));
			run.getElevationOverrides().setReleaseValues(pool.getTSRecordProxy(10).getName(), target);
			assertEquals(0, ws.computeAlternative(info));
			assertEquals(5005, pool.getTSRecordProxy(11).getTSArray()[3], 1e-6, "per-avg " + perAvg);
			assertEquals(perAvg ? 139.5 : 79, pool.getTSRecordProxy(21).getTSArray()[3], 1e-6, "per-avg " + perAvg);
		}
	}

	/**
	 * An alternative whose Lookback tab was left empty starts from the network's own pool (5000)
	 * and lookback release (200), as one with no lookback entries does.
	 */
	@Test
	void emptyLookbackKeepsTheNetworksStart() throws Exception
	{
		lookbackLeftEmpty = true;
		double[][] r = compute(60, new double[] { 321, 321, 363, 121, 121 }, false);
		assertArrayEquals(new double[] { 200, 200, 0, 0, 0 }, r[1], 1e-6);
		assertArrayEquals(new double[] { 5000, 5000, 5020, 5040, 5050 }, r[0], 1e-6);
	}

	/**
	 * A lookback release left empty is the network's (200), though the compute before started the
	 * network from 100 while it held an unsaved change: the pool and its outflow are those of a
	 * compute of its own, on the network's own objects.
	 */
	@Test
	void emptyLookbackIsTheNetworksWhateverWasComputedBefore() throws Exception
	{
		lookbackLeftEmpty = true;
		double[][] alone = compute(60, new double[] { 321, 321, 363, 121, 121 }, false);
		HindcastData release = (HindcastData) alt.getHindcastData().stream().filter(hd -> ((HindcastData) hd).getVariableId() == 41).findFirst().get();
		release.setValue(100.0);
		Storage pool = ((ReservoirElement) sys.findElement("Res")).getStorageFunction();
		sys.setModified(true);
		assertEquals(0, ws.computeAlternative(info));
		release.setValue(Double.NEGATIVE_INFINITY);
		assertEquals(0, ws.computeAlternative(info));
		assertArrayEquals(alone[1], pool.getTSRecordProxy(21).getTSArray(), 1e-6);
		assertArrayEquals(alone[0], pool.getTSRecordProxy(11).getTSArray(), 1e-6);
	}

	/**
	 * An unforced compute skips the alternative while nothing changed since its last compute, and
	 * computes it once the alternative, or its network, is saved with a change.
	 */
	@Test
	void unforcedComputeFollowsChangesOfTheAlternativeAndItsNetwork() throws Exception
	{
		compute(60, new double[] { 321, 321, 363, 121, 121 }, false);
		info.doCompute = false;
		for (Manager changed : new Manager[] { null, alt, sys, null })
		{
			info.modelAltComputeTime = System.currentTimeMillis();
			Thread.sleep(5);
			if (changed != null)
			{
				changed.setModified(true);
				assertTrue(ws.saveManager("rss", changed));
			}
			assertEquals(changed == null ? 1 : 0, ws.computeAlternative(info), String.valueOf(changed));
		}
	}

	/**
	 * An alternative naming a water account set computes its accounts: the account of half the
	 * conservation storage starts from its lookback 2500 and takes half the pool's inflow of 363
	 * cfs, less the 60.5 cfs its demand rules release (the second, of 30.25 cfs, adds nothing to
	 * the release the first makes): 2500 + (181.5 - 60.5) / 12.1 = 2510.
	 */
	@Test
	void waterAccountTakesItsShareOfTheInflowLessItsDemand() throws Exception
	{
		account = new WaterAccount();
		compute(60, new double[] { 321, 321, 363, 121, 121 }, false);
		double[] volume = account.getTSRecordProxy("WASet1 - A", 190).getTSArray();
		assertArrayEquals(new double[] { 2500, 2500, 2510 }, Arrays.copyOf(volume, 3), 1e-6);
	}

	/**
	 * A regulated reservoir's power plant generates from the pool: the first forecast step starts
	 * from the pool at 50 over the tailwater at 10, a head of 40 ft.
	 */
	@Test
	void powerPlantGeneratesFromThePool() throws Exception
	{
		plantGate = new AdjustableFlow();
		compute(50.2, new double[] { 321, 321, 321, 442, 200 }, true);
		assertEquals(40, plantGate.getTSRecordProxy(51).getTSArray()[2], 1e-6);
	}

	/**
	 * A system hydropower rule of 372 MWh a month at the reservoir alone (half a megawatt through
	 * January's 744 hours) makes it release, below its guide curve (otherwise shut), the flow its
	 * plant needs for 500 kW = 0.0846 * Q * head (efficiency 1), the head the hour's mean pool over
	 * the tailwater at 10. At 02:00, 321 cfs in, the pool rises (321 - Q) / 12.1 acre-feet, 0.143
	 * ft with Q = 147.49: head (50 + 50.143) / 2 - 10 = 40.072 ft, Q = 500 / (0.0846 * 40.072) =
	 * 147.49 cfs.
	 */
	@Test
	void systemHydropowerRuleReleasesForItsEnergy() throws Exception
	{
		plantGate = new AdjustableFlow();
		monthlyEnergy = new double[12];
		Arrays.fill(monthlyEnergy, 372);
		double[][] r = compute(60, new double[] { 321, 321, 321, 442, 200 }, true);
		assertEquals(147.49, r[1][2], 0.01);
	}

	/**
	 * Two Hydropower - Schedule rules computed in one run, 372 MWh a month at the reservoir and 186
	 * at Lower, each require their own month's share at each hour of January's 744: 0.5 and 0.25
	 * MWh.
	 */
	@Test
	void scheduledHydropowerRulesOfTwoReservoirsEachRequireTheirOwnEnergy() throws Exception
	{
		plantGate = new AdjustableFlow();
		scheduledEnergy = new double[] { 372, 186 };
		compute(60, new double[] { 321, 321, 321, 442, 200 }, true);
		assertArrayEquals(new double[] { 0.5, 0.5, 0.5 }, Arrays.copyOfRange(scheduled[0].getTSContainer(RssModelVariableConstants.VID_PWR_ENGYREQD).array, 2, 5), 1e-6);
		assertArrayEquals(new double[] { 0.25, 0.25, 0.25 }, Arrays.copyOfRange(scheduled[1].getTSContainer(RssModelVariableConstants.VID_PWR_ENGYREQD).array, 2, 5), 1e-6);
	}

	/**
	 * The same rules generating by day each spread what is left of their day in the window (2 MWh
	 * from 01:00 to 04:00 at the reservoir, 1 at Lower) less their own plant's generation so far
	 * (the lookback's 01:00 counted as 02:00) over the hours left: at the reservoir 2 / 3 at 02:00,
	 * (2 - 2 * 2 / 3) / 2 = 1 / 3 at 03:00, (2 - 4 / 3 - 1 / 3) / 1 at 04:00; at Lower half of it.
	 */
	@Test
	void scheduledHydropowerRulesOfTwoReservoirsEachCountTheirOwnGeneration() throws Exception
	{
		plantGate = new AdjustableFlow();
		scheduledEnergy = new double[] { 372, 186 };
		scheduledPeriod = 1;
		compute(60, new double[] { 321, 321, 321, 442, 200 }, true);
		assertArrayEquals(new double[] { 2 / 3., 1 / 3., 1 / 3. }, Arrays.copyOfRange(scheduled[0].getTSContainer(RssModelVariableConstants.VID_PWR_ENGYREQD).array, 2, 5), 1e-6);
		assertArrayEquals(new double[] { 1 / 3., 1 / 6., 1 / 6. }, Arrays.copyOfRange(scheduled[1].getTSContainer(RssModelVariableConstants.VID_PWR_ENGYREQD).array, 2, 5), 1e-6);
	}

	/**
	 * A power guide curve rule set not to generate below its power pool lets the plant stand while
	 * the pool (50) is below the pool's bottom (the guide curve, 60), so the gate stays shut; were it
	 * to generate there, it would release for 20 % of 1 MW at a head of 40 ft, 200 / (0.0846 * 40) =
	 * 59.1 cfs.
	 */
	@Test
	void powerGuideCurveRuleNotGeneratingBelowItsPowerPool() throws Exception
	{
		plantGate = new AdjustableFlow();
		generateBelowPowerPool = false;
		double[][] r = compute(60, new double[] { 321, 321, 321, 442, 200 }, true);
		assertArrayEquals(new double[] { 0, 0, 0 }, Arrays.copyOfRange(r[1], 2, 5), 1e-6);
	}

	/**
	 * An alternative loading the hotstart its compute saved at the end (04:00, the pool at 5050)
	 * starts a compute from 04:00 from that pool, not from the network's 5000.
	 */
	@Test
	void loadedHotstartIsTheComputesStart() throws Exception
	{
		compute(60, new double[] { 321, 321, 363, 121, 121, 121, 121 }, false);
		HotstartOptions options = alt.getHotstartOptions();
		options.setCreateHotstart(true);
		options.setSaveAtEndofSim(true);
		assertEquals(0, ws.computeAlternative(info));
		options.setCreateHotstart(false);
		options.setLoadHotstart(true);
		options.setLoadAltName(alt.getName());
		info.runTimeWindow = new RunTimeWindow(at("0400"), at("0600"), at("0300"));
		assertEquals(0, ws.computeAlternative(info));
		Storage pool = ((ReservoirElement) sys.findElement("Res")).getStorageFunction();
		assertEquals(5050, pool.getTSRecordProxy(11).getTSArray()[1], 1e-6);
	}

	/**
	 * A hotstart whose DSS file of series is gone fails the compute that loads it, instead of
	 * computing from a state without its series.
	 */
	@Test
	void hotstartWithoutItsSeriesFailsTheCompute() throws Exception
	{
		compute(60, new double[] { 321, 321, 363, 121, 121, 121, 121 }, false);
		HotstartOptions options = alt.getHotstartOptions();
		options.setCreateHotstart(true);
		options.setSaveAtEndofSim(true);
		assertEquals(0, ws.computeAlternative(info));
		Files.delete(dir.resolve("rss/hotstarts/" + alt.getName() + ".01Jan2020_0400.dss"));
		options.setCreateHotstart(false);
		options.setLoadHotstart(true);
		options.setLoadAltName(alt.getName());
		info.runTimeWindow = new RunTimeWindow(at("0400"), at("0600"), at("0300"));
		assertNotEquals(0, ws.computeAlternative(info));
	}

	/**
	 * A diversion (from J2 back to J3) diverts in the regulated compute only: the cumulative local
	 * and unregulated computes leave its nodes out of J2 and J3 (the reach's lookback failed on the
	 * diversion's empty flow at J2), so J3's unregulated flow is J1's inflow and its cumulative
	 * local flow 0, with no local flow below the reservoir.
	 */
	@Test
	void unregulatedComputesLeaveOutAnInactiveDiversion() throws Exception
	{
		diversion = 50;
		double[] inflow = { 321, 321, 321, 442, 200 };
		compute(50.2, inflow, true);
		for (String type : new String[] { "UNREG", "CUMLOC" })
		{
			TimeSeriesContainer j3 = new TimeSeriesContainer();
			j3.fileName = dir.resolve("rss").resolve(alt.getName() + ".dss").toString();
			j3.fullName = "//J3/FLOW-" + type + "/01JAN2020/1HOUR/" + alt.getName() + "/";
			assertEquals(0, new HecTimeSeries(j3.fileName).read(j3, true));
			assertArrayEquals(type.equals("UNREG") ? inflow : new double[5], j3.values, 1e-6, type);
		}
	}

	/**
	 * A diversion as a function of the flow at J2 (100 of 1000 cfs) diverts a tenth of the
	 * reservoir's 200 cfs (above its guide curve, the gate lets out all it can) from the first
	 * forecast step on; the diversions' own flows into J2 are not part of the flow it reads. The
	 * reach passes on the rest.
	 */
	@Test
	void diversionAsAFunctionOfFlowDivertsItsShareOfTheJunctionsFlow() throws Exception
	{
		divertedOfFlow = new PairedValues();
		divertedOfFlow.addPair(0, 0);
		divertedOfFlow.addPair(1000, 100);
		double[][] r = compute(40, new double[] { 200, 200, 200, 200, 200 }, true);
		assertArrayEquals(new double[] { 180, 180, 180 }, Arrays.copyOfRange(r[2], 2, 5), 1e-6);
	}

	/**
	 * A diversion deleted after a compute takes its nodes out of J2 and J3: the saved network
	 * computes again without it and the reach passes on the whole release.
	 */
	@Test
	void aDeletedDiversionLeavesTheNetworkComputingWithoutIt() throws Exception
	{
		diversion = 50;
		compute(40, new double[] { 200, 200, 200, 200, 200 }, true);
		sys.deleteDiversion("Diversion 1");
		assertTrue(ws.saveManager("rss", sys));
		assertEquals(0, ws.computeAlternative(info));
		double[] reach = ((ReachElement) sys.findElement("Reach")).getDownstreamNode().getTSRecordProxy(0).getTSArray();
		assertArrayEquals(new double[] { 200, 200, 200 }, Arrays.copyOfRange(reach, 2, 5), 1e-6);
	}

	/**
	 * A Pump Schedule rule pumps into the reservoir (below its guide curve, so shut, 121 cfs = 10
	 * acre-feet an hour in) from Lower what the inflow will not bring by the end of its window
	 * (04:00) to its target (50.4, 5040 acre-feet): at 02:00, 5010 before pumping, 30 short with two
	 * hours' inflow (20) to come, its unit pumps an hour (10); at 03:00, 5030, the next hour's inflow
	 * fills it, so it pumps no more. Its records are read from the run's DSS file. Each pool keeps
	 * continuity with the pumped volume: Lower (the reservoir's release, nothing, in) loses the 10.
	 */
	@Test
	void pumpScheduleRulePumpsFromItsSourceReservoir() throws Exception
	{
		pump = new PumpOpRule();
		double[][] r = compute(60, new double[] { 121, 121, 121, 121, 121 }, true);
		assertArrayEquals(new double[] { 200, 200, 0, 0, 0 }, r[1], 1e-6);
		assertArrayEquals(new double[] { 5000, 5000, 5020, 5030, 5040 }, r[0], 1e-6);
		Storage lower = ((ReservoirElement) sys.findElement("Lower")).getStorageFunction();
		assertArrayEquals(new double[] { 5000, 5000, 4990, 4990, 4990 }, lower.getTSRecordProxy(11).getTSArray(), 1e-6);
		String[] records = { "Stor-PUMP", "Flow-PUMP-AVG", "Count-HOURS-PUMP", "Count-NUM-PUMPS" };
		double[] values = { 10, 121, 1, 1 };
		for (int k = 0; k < records.length; k++)
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = dir.resolve("rss").resolve(alt.getName() + ".dss").toString();
			tsc.fullName = "//Res-Dam-Pump-Pump/" + records[k] + "/01JAN2020/1HOUR/" + alt.getName() + "/";
			assertEquals(0, new HecTimeSeries(tsc.fileName).read(tsc, true), tsc.fullName);
			assertEquals(at("0200").value(), tsc.times[0]);
			assertArrayEquals(new double[] { values[k], 0, 0 }, tsc.values, 1e-6, records[k]);
		}
	}

	/**
	 * The reach of a diversion (or diverted outlet) routes each lookback step: its null routing
	 * passes the step's inflow on (the lookback failed with a routing not doing steps).
	 */
	@Test
	void routingReachRoutesItsLookbackStep()
	{
		Element reach = new RssSystem().newElement(false);
		NullRouting routing = new NullRouting(reach);
		reach.setFunction(routing);
		routing.inflowSeries = new double[] { 100, 150, 200 };
		routing.flowSeries = new double[3];
		RunTimeStep t = new RunTimeStep(new RunTimeWindow());
		t.setStep(1);
		assertEquals(0, reach.computeHindcastStep(t));
		assertArrayEquals(new double[] { 0, 150, 0 }, routing.flowSeries);
	}

	/**
	 * A power guide curve rule's hourly pattern over a 6-hour step ending at midnight is the mean
	 * of the day's last six hours (19 to 24).
	 */
	@Test
	void powerGuideCurvePatternOfASixHourStepEndingAtMidnight() throws Exception
	{
		RunTimeWindow w = new RunTimeWindow(at("0600"), new HecTime("02Jan2020", "0000"), at("0000"));
		w.setTimeStep(6, HecTime.HOUR_INCREMENT);
		double[] pattern = new double[24];
		Arrays.fill(pattern, 18, 24, 3);
		java.lang.reflect.Method factor = PowerGuideCurveOpRule.class.getDeclaredMethod("getPatternFactor", RunTimeStep.class, double[].class);
		factor.setAccessible(true);
		assertEquals(3.0, factor.invoke(new PowerGuideCurveOpRule(), w.getRunTimeStepAtTime(new HecTime("02Jan2020", "0000")), pattern));
	}

	/** A trapezoidal channel (Muskingum-Cunge's) carrying no flow is dry: its depth is 0. */
	@Test
	void trapezoidalChannelWithoutFlowHasNoDepth()
	{
		TrapezoidalChannel channel = new TrapezoidalChannel();
		channel.setBottomWidth(20);
		channel.setSideSlope(2);
		channel.setManningsN(0.035);
		channel.setSlope(0.001);
		assertEquals(0, channel.getDepth(0));
	}

	/**
	 * A Lag and K reach whose K grows with the flow (0.2 hours at none, 2 at 1000 cfs) routes a
	 * rise from 100 to 1000 cfs in hourly steps: the step where K passes half an hour is routed in
	 * quarter steps and carries on the storage of its outflow, so the outflow rises towards the
	 * inflow without passing it.
	 */
	@Test
	void lagAndKReachRisesTowardsItsInflow()
	{
		LagAndKRouting routing = new LagAndKRouting(new RssSystem().newElement(false));
		routing.setIsConstantK(false);
		PairedValues k = new PairedValues();
		k.addPair(0, 0.2);
		k.addPair(1000, 2);
		routing.setOutflowKTable(k);
		LagAndKCarryOver state = new LagAndKCarryOver();
		state.setInflowState(100);
		state.setOutflowState(100);
		state.setStorageState(routing.findStorage(100));
		double[] outflow = routing.attenuateFlow(1, state, new double[] { 100, 1000, 1000, 1000 });
		assertTrue(outflow[1] < outflow[2] && outflow[2] < outflow[3] && outflow[3] < 1000, Arrays.toString(outflow));
	}

	/**
	 * A yield analysis computes the alternative again with the demand of its rule (20 cfs) scaled
	 * as each iteration's test directs: 20 and 40 cfs leave the pool above its limit (4900) plus
	 * tolerance (4910), raise; 80 and 60 cfs empty it to the inactive zone, where the release falls
	 * short of the rule, lower; 50 cfs over the 22 steps after the lookback lets out 22 * 50 *
	 * 3600 / 43560 = 90.91 acre-feet, the pool ends at 4909.09, just above its limit: converged.
	 * The iterations are read back as the report reads them.
	 */
	@Test
	void yieldAnalysisIteratesTheDemandToThePoolsLimit() throws Exception
	{
		yield = new ReservoirYieldAnalysis();
		yieldRelease = 20;
		end = "2300";
		double[][] r = compute(50.2, new double[24], true);
		assertEquals(5000 - 22 * 50 * 3600 / 43560., r[0][23], 1e-6);
		assertEquals(50, r[1][23], 1e-6);
		YieldAnalysisRuleRef ref = yield.getYieldAnalysisRuleRefs().get(0);
		assertTrue(ref.initOutputArraysForReport((RssRun) ws.getManagerProxyList().openManagerByName(RssRun.class.getName(), alt.getName())));
		assertEquals(5, ref.getTotalIterations());
		double[] demand = { 20, 40, 80, 60, 50 };
		for (int i = 1; i <= 5; i++)
		{
			assertEquals(demand[i - 1], ref.getAvgAnnDemand(i), 1e-6);
		}
		assertEquals(3.0, ref.getMaxFactor(5));
		assertEquals(r[0][23], ref.getSimMinStorage(5), 1e-6);
		assertTrue(ref.getStorageConvTest(5) && ref.getFlowConvTest(5));
	}

	/**
	 * Without bisection only, the first iteration (the maximum heuristic iterations: 1) moves the
	 * demand by the rule's heuristic ratio, then bisection: at 20 cfs the pool (guide curve 5005)
	 * draws down from the step it is 10 below it, the 4th, so the ratio is 1 + (storage - limit) /
	 * release since then at the end: 1 + (5000 - 22 * 20 / 12.1 - 4900) / (19 * 20 / 12.1) = 3.0263,
	 * 60.53 cfs; that empties the pool, lower, bisection: (1 + 3.0263) / 2 = 2.0132, 40.26 cfs,
	 * raise; 2.5197, 50.39 cfs, the pool ends at 5000 - 22 * 50.39 / 12.1 = 4908.37: converged.
	 */
	@Test
	void yieldAnalysisMovesByTheHeuristicRatioThenBisects() throws Exception
	{
		yield = new ReservoirYieldAnalysis();
		yield.setUseBisectionOnly(false);
		yield.setMaxHeuristicIterations(1);
		yieldRelease = 20;
		end = "2300";
		double[][] r = compute(50.05, new double[24], true);
		YieldAnalysisRuleRef ref = yield.getYieldAnalysisRuleRefs().get(0);
		assertTrue(ref.initOutputArraysForReport((RssRun) ws.getManagerProxyList().openManagerByName(RssRun.class.getName(), alt.getName())));
		double ratio = 1 + (5000 - 22 * 20 / 12.1 - 4900) / (19 * 20 / 12.1);
		assertEquals(ratio, ref.getHeuristicFactor1(2), 1e-9);
		assertEquals((1 + ratio) / 2, ref.getBisectionRatio(3), 1e-9);
		assertEquals((1 + ratio) / 2 * 20, ref.getAvgAnnDemand(3), 1e-9);
		assertEquals(4, ref.getTotalIterations());
		assertEquals(5000 - 22 * ((1 + ratio) / 2 + ratio) / 2 * 20 / 12.1, r[0][23], 1e-6);
	}

	/**
	 * A yield analysis's rule of the system hydropower rule (no owner, as the rule lists make it)
	 * is saved and read back as that rule.
	 */
	@Test
	void yieldRuleOfTheSystemHydropowerRuleIsReadBack() throws Exception
	{
		RssSystem network = new RssSystem();
		SystemHydropowerRule rule = network.createSystemHydropowerRule();
		rule.setName("SysPower");
		java.io.StringWriter text = new java.io.StringWriter();
		try (java.io.BufferedWriter bw = new java.io.BufferedWriter(text))
		{
			new YieldAnalysisRuleRef(rule, null).writeDataToFile(bw);
		}
		java.io.BufferedReader br = new java.io.BufferedReader(new java.io.StringReader(text.toString()));
		assertEquals("YieldAnalysisRuleRefBegin", br.readLine());
		YieldAnalysisRuleRef read = new YieldAnalysisRuleRef();
		read.readFile(br);
		read.initializeData(network);
		assertSame(rule, read.getRule());
	}

	/** A spillway's elevation vs. outflow table (nothing at 105, 500 cfs at 110) spills from 110. */
	@Test
	void spillwayTableSpillsFromItsFirstElevationWithOutflow()
	{
		Spillway spillway = new Spillway(new RssSystem().newElement(false));
		spillway.setSpillFunctionType(Spillway.ELEV_VS_OUTFLOW);
		spillway.getElevOutflowValues().addPair(105, 0);
		spillway.getElevOutflowValues().addPair(110, 500);
		assertEquals(110, spillway.getMinSpillElevation());
	}

	/**
	 * A time series variable averaging its last 2 hours gives the current value (40 at 03:00) while
	 * the current-value option is checked, and its average (35) again once the option is cleared.
	 */
	@Test
	void timeSeriesVariableAveragesAgainWhenCurrentValueIsCleared()
	{
		IndependentVariable iv = new IndependentVariable(IndependentVariable.TIME_SERIES_TYPE);
		iv.setTimeSeriesOptions(IndependentVariable.TS_PERAVG_TYPE, 0, 2);
		iv.setTimeSeriesOptions(true);
		RunTimeStep t = new RunTimeWindow(at("0100"), at("0400"), at("0000")).getRunTimeStepAtTime(at("0300"));
		double[] data = { 10, 20, 30, 40, 50 };
		assertEquals(40, iv.evaluateTSFunction(t, data));
		iv.setTimeSeriesOptions(false);
		assertEquals(35, iv.evaluateTSFunction(t, data));
		assertEquals("Period Average", iv.getTimeSeriesFunction());
	}

	/** A reach set to percent-return seepage with a return ratio of 0.8 loses 20 of 100 cfs. */
	@Test
	void reachWithPercentReturnSeepageLosesTheUnreturnedFlow()
	{
		RssSystem network = new RssSystem();
		ReachElement reach = network.createReach(null, null, network.createNode(new WorldPt(0, 2)), network.createNode(new WorldPt(0, 1)), "R");
		assertTrue(reach.setSeepageType(ReachElement.SEEPAGE_RETURN_RATIO));
		reach.setReturnRatio(0.8);
		assertEquals(20, reach.calcSeepageFlow(100), 1e-9);
	}

}
