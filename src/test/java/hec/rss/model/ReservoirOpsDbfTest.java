package hec.rss.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.Identifier;
import hec.map.WorldPt;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.ConditionalItem;
import hec.model.ConditionalValue;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.rss.client.ConditionalTreeNode;
import hec.rss.server.RssRmiWorkspaceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A reservoir's operations are saved with the network into its DBF table and read back from it
 * when the network is opened again.
 */
class ReservoirOpsDbfTest
{
	private RssRmiWorkspaceImpl ws;
	private ManagerProxyList list;
	private RssSystem sys;

	/** A workspace in the folder with a new network holding one reservoir "Res". */
	private ReservoirElement newReservoir(Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("rss"));
		ws = new RssRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir.toString());
		list = ws.getManagerProxyList();
		sys = (RssSystem) list.newManager(RssSystem.class.getName());
		Vector nodes = new Vector(List.of(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1))));
		return sys.createReservoir(null, nodes, new Vector(List.of(1, 0)), 0, "Res", "");
	}

	@Test
	void savedOperationsAreReadBackWhenTheNetworkIsOpenedAgain(@TempDir Path dir) throws Exception
	{
		ReservoirElement res = newReservoir(dir);
		res.getReservoirOp().addNewOpSet("Flood Ops");
		assertTrue(ws.saveManager("rss", sys));

		list.unloadManager(sys.getIdentifier());
		RssSystem reopened = (RssSystem) list.openManager(sys.getIdentifier());
		assertNotSame(sys, reopened);
		ReservoirOp ops = ((ReservoirElement) reopened.findElement("Res")).getReservoirOp();
		assertNotNull(ops.getOperationSet("Flood Ops"));
	}

	/**
	 * Save As moves the opened network onto a new entry of another file, as the network mode
	 * does: it takes that file's name and keeps its operations, not yet read from the old table.
	 */
	@Test
	void networkSavedAsTakesTheNewNameAndKeepsItsOperations(@TempDir Path dir) throws Exception
	{
		ReservoirElement res = newReservoir(dir);
		res.getReservoirOp().addNewOpSet("Flood Ops");
		assertTrue(ws.saveManager("rss", sys));
		list.unloadManager(sys.getIdentifier());
		RssSystem opened = (RssSystem) list.openManager(sys.getIdentifier());

		Identifier copyId = new Identifier(dir.resolve("rss/Net_Copy.rsys").toString());
		copyId.setName("Net Copy");
		RssSystem other = (RssSystem) list.newManager(RssSystem.class.getName());
		ManagerProxy copy = list.getManagerProxy(RssSystem.class.getName(), other.getIndex());
		copy.setId(copyId);
		assertTrue(list.getManagerProxy(opened.getIdentifier()).dropManager());
		copy.setManager(opened);
		opened.resetAndSaveOperations();
		assertTrue(ws.saveManager("rss", opened));
		assertEquals("Net Copy", opened.getName());

		list.unloadManager(copyId);
		RssSystem reopened = (RssSystem) list.openManager(copyId);
		assertNotNull(((ReservoirElement) reopened.findElement("Res")).getReservoirOp().getOperationSet("Flood Ops"));
	}

	/**
	 * An IF block's condition on the pool elevation, set in the editor's copy, is read back linked
	 * to the reservoir's operations: the editor's copy of the read network names it.
	 */
	@Test
	void aReadConditionNamesItsPool(@TempDir Path dir) throws Exception
	{
		ReservoirElement res = newReservoir(dir);
		ReservoirOp ops = res.getReservoirOp();
		IndependentVariable elev = new IndependentVariable(2);
		elev.setModalVariableInfo(res.getStorageFunction().getTSRecordProxy(RssModelVariableConstants.VID_POOL_ELEV), null,
				RssModelVariableSet.getModelVariable(RssModelVariableConstants.VID_POOL_ELEV));
		RssConditionalValue value = new RssConditionalValue(ConditionalValue.TIME_SERIES);
		value.setValue(new TimeSeriesComparisonWrapper(elev, ((ReservoirElement) res.clone()).getReservoirOp()));
		RssConditionalItem item = new RssConditionalItem();
		item.setConditionalValue(0, value);
		Conditional condition = new RssConditional(Conditional.IF);
		condition.addConditionalItem(item);
		ops.createNewConditionalBlock("High Pool").addConditional(condition);
		String text = value.toString();
		assertTrue(ws.saveManager("rss", sys));

		list.unloadManager(sys.getIdentifier());
		RssSystem reopened = (RssSystem) list.openManager(sys.getIdentifier());
		ReservoirElement read = (ReservoirElement) reopened.findElement("Res");
		read.getReservoirOp();
		ReservoirElement edited = (ReservoirElement) read.clone();
		ConditionalBlock block = (ConditionalBlock) edited.getReservoirOp().getConditionalBlocks().get(0);
		ConditionalItem item2 = (ConditionalItem) ((Conditional) block.getConditionals().get(0)).getConditionalItems().get(0);
		assertEquals(text, item2.getConditionalValue(0).toString());
	}

	/** A rule made under an IF block whose condition was given shows under the block's tree node at once. */
	@Test
	void aRuleMadeUnderAConditionShowsInTheTree(@TempDir Path dir) throws Exception
	{
		ReservoirOp ops = newReservoir(dir).getReservoirOp();
		RssConditional condition = new RssConditional(Conditional.IF);
		ConditionalTreeNode node = new ConditionalTreeNode(new JTree(), condition);
		condition.addConditionalItem(new RssConditionalItem());
		condition.addRule(ops.getController().newRule(RuleTypes.RULESTR_FLOWLIMIT, "Min Flow", -1));
		assertEquals(1, node.getChildCount());
	}

	/** A rule under an IF block of a zone, read back with the network, is among the zone's rules the compute evaluates. */
	@Test
	void aReadIfBlocksRuleIsAmongItsZonesRules(@TempDir Path dir) throws Exception
	{
		ReservoirOp ops = newReservoir(dir).getReservoirOp();
		StorageZone zone = (StorageZone) ops.addNewOpSet("Ops").getZoneVector().get(1);
		ConditionalBlock block = ops.createNewConditionalBlock("Winter");
		RssConditional condition = new RssConditional(Conditional.IF);
		block.addConditional(condition);
		condition.addRule(ops.getController().newRule(RuleTypes.RULESTR_RELEASEFUNC, "Min", -1));
		zone.addConditionalBlock(block);
		assertTrue(ws.saveManager("rss", sys));

		list.unloadManager(sys.getIdentifier());
		RssSystem reopened = (RssSystem) list.openManager(sys.getIdentifier());
		OpSet read = ((ReservoirElement) reopened.findElement("Res")).getReservoirOp().getOperationSet("Ops");
		assertEquals(List.of("Min"), read.getRules(null).stream().map(rule -> ((OpRule) rule).getName()).toList());
	}

	/** Rules added to an IF block one after the other take priorities in that order (0, then 1). */
	@Test
	void rulesAddedToAConditionFollowEachOther(@TempDir Path dir) throws Exception
	{
		OpController controller = newReservoir(dir).getReservoirOp().getController();
		RssConditional condition = new RssConditional(Conditional.IF);
		condition.addRule(controller.newRule(RuleTypes.RULESTR_RELEASEFUNC, "First", -1), null);
		assertEquals(1, condition.addRule(controller.newRule(RuleTypes.RULESTR_RELEASEFUNC, "Second", -1), null).getPriority());
	}

	/** A maximum downstream flow rule made by the reservoir's controller limits the flow as a maximum. */
	@Test
	void maximumDownstreamFlowRuleIsAMaximum(@TempDir Path dir) throws Exception
	{
		OpController controller = newReservoir(dir).getReservoirOp().getController();
		FlowLimitOpRule rule = (FlowLimitOpRule) controller.newRule(RuleTypes.RULESTR_MAX_DNST, "Max", -1);
		assertEquals(FlowLimitOpRule.MAX, rule.getLimitType());
	}

	/**
	 * A hydropower schedule rule of a reservoir copied as its editor copies it has its own
	 * generation pattern and seasonal requirement: editing the copy's leaves the rule's.
	 */
	@Test
	void copiedHydropowerScheduleRuleHasItsOwnPatternAndRequirement(@TempDir Path dir) throws Exception
	{
		ReservoirElement res = newReservoir(dir);
		FirmEnergyOpRule rule = (FirmEnergyOpRule) res.getReservoirOp().getController().newRule(RuleTypes.RULESTR_FIRMENERGY, "Power", -1);
		rule.getSeasonalPowerRequirement().setArrays(new int[] {0}, new double[] {50});
		FirmEnergyOpRule copy = (FirmEnergyOpRule) ((ReservoirElement) res.clone()).getReservoirOp().getController().getRule(rule.getIndex());
		copy.getSeasonalPowerRequirement().scaleValues(2);
		copy.getPowerPatternContainer().setPwrGenPattern("01JUN", new SystemPwrGenerationPattern());
		assertEquals(50, rule.getSeasonalPowerRequirement().getValue(0));
		assertEquals(1, rule.getPowerPatternContainer().getPwrGenPaternDates().length);
	}
}
