package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.NameDescriptionPanel;
import hec.io.Identifier;
import hec.map.WorldPt;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalPairedValues;
import hec.rss.model.OpRuleRef;
import hec.rss.model.PrescribedOpItem;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.RuleTypes;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.SystemHydropowerRule;
import hec.rss.model.TandemOpParent;
import hec.rss.model.TandemSysOpRule;

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaNavigationPanel;

/**
 * How the reservoir editor learns of a change: the modified flag passed up to its form.
 */
class ReservoirEditorFormsTest
{
	/** A form that, like the reservoir editor, also reports the flag of one of its panels. */
	static class Form extends JPanel implements Modifiable
	{
		final DefaultJPanel panel = new DefaultJPanel();
		boolean marked;

		Form()
		{
			add(panel);
		}

		public boolean isModified()
		{
			return panel.isModified() || marked;
		}

		public void setModified(boolean modified)
		{
			marked = modified;
		}
	}

	/** The panel's flag is set before it is passed up; the form is still told (its Apply lights). */
	@Test
	void aFormReadingItsPanelsFlagIsStillMarked()
	{
		Form form = new Form();
		form.panel.setModified(true);
		assertTrue(form.marked);
	}

	/** A panel that ignores changes while it is filled keeps them from its form. */
	@Test
	void aPanelBeingFilledKeepsItsBoxesFromTheForm()
	{
		Form form = new Form();
		RmaJComboBox box = new RmaJComboBox(new Object[] { "Increasing", "Decreasing" });
		form.panel.add(box);
		form.panel.setIgnoreModifiedEvents(true);
		box.setSelectedIndex(1);
		assertFalse(form.marked);
	}

	/** The box that picks the reservoir shown is no value of the form. */
	@Test
	void pickingTheItemShownIsNoChange()
	{
		Form form = new Form();
		RmaJComboBox box = new RmaJComboBox(new Object[] { "Res1", "Res2" });
		form.add(box);
		new RmaNavigationPanel().fillForm(box);
		box.setSelectedIndex(1);
		assertFalse(form.marked);
	}

	/** A description typed in a rule's name and description rows marks the rule's panel modified. */
	@Test
	void aTypedDescriptionMarksTheRulePanel()
	{
		DefaultJPanel rulePanel = new DefaultJPanel();
		NameDescriptionPanel names = new NameDescriptionPanel(NameDescriptionPanel.DESCRIPTION_FIELD);
		rulePanel.add(names);
		// typed into the description row, the panel's last field
		((JTextField) names.getComponent(3)).replaceSelection("spill first");
		assertTrue(rulePanel.isModified());
	}

	/** A function without seasons yet shows one season column, and its empty table is read back. */
	@Test
	void aFunctionWithoutSeasonsHasOneSeasonColumn()
	{
		SeasonalPairedValuesTableModel model = new SeasonalPairedValuesTableModel("Elevation",
				new SeasonalPairedValues(), "01JAN");
		assertEquals(2, model.getColumnCount());
		model.storeData(new SeasonalPairedValues());
	}

	/** A new elevation release rule's table keeps its empty rows to type the function into. */
	@Test
	void aNewRulesTableKeepsRowsToTypeInto()
	{
		JElevReleaseRulePanel panel = new JElevReleaseRulePanel();
		((PairedValuesTableModel) panel.jElevReleaseTable.getModel()).setPairedValues(new PairedValues());
		assertEquals(10, panel.jElevReleaseTable.getRowCount());
	}

	/** Two typed prescribed releases, one after the other, pass the time check and are read back. */
	@Test
	void typedPrescribedReleasesAreReadBack() throws Exception
	{
		JPrescribedOpRulePanel panel = new JPrescribedOpRulePanel();
		java.lang.reflect.Field f = JPrescribedOpRulePanel.class.getDeclaredField("_jRuleTableModel");
		f.setAccessible(true);
		JPrescribedOpRulePanel.PrescribedTableModel model = (JPrescribedOpRulePanel.PrescribedTableModel) f.get(panel);
		model.setData(List.of(new PrescribedOpItem(), new PrescribedOpItem()));
		String[][] typed = { { "01Jan2020 0000", "15Jan2020 0000", "Set Release", "250" },
				{ "16Jan2020 0000", "31Jan2020 0000", "Hold Release", "75" } };
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 4; c++)
				model.setValueAt(typed[r][c], r, c + 1);
		assertTrue(model.checkTableTimes(-1, false));
		PrescribedOpItem second = model.getData().get(1);
		assertEquals("16Jan2020 0000", second.getTimeWindow().getStartTime());
		assertEquals("Hold Release", second.getOperator());
		assertEquals(75.0, second.getV1());
	}

	/** A row appended with Append Row and left blank fails the time check on save; it is not thrown on. */
	@Test
	void anAppendedBlankPrescribedRowFailsTheTimeCheck() throws Exception
	{
		JPrescribedOpRulePanel panel = new JPrescribedOpRulePanel();
		java.lang.reflect.Field f = JPrescribedOpRulePanel.class.getDeclaredField("_jRuleTableModel");
		f.setAccessible(true);
		JPrescribedOpRulePanel.PrescribedTableModel model = (JPrescribedOpRulePanel.PrescribedTableModel) f.get(panel);
		model.setData(List.of(new PrescribedOpItem()));
		model.setValueAt("01Jan2020 0000", 0, 1);
		model.setValueAt("15Jan2020 0000", 0, 2);
		panel.addRowAction();
		assertFalse(model.checkTableTimes(-1, false));
	}

	/** The editor's copy of a reservoir does not offer the reservoir itself as one below it. */
	@Test
	void theEditedReservoirIsNotBelowItself(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode in = sys.createNode(new WorldPt(0, 3));
		RssNode out = sys.createNode(new WorldPt(0, 2));
		sys.newJunctionElement("J1").addNode(in, 0);
		sys.newJunctionElement("J2").addNode(out, 1);
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(in, out)), new Vector(List.of(1, 0)), 0, "Res", "");
		assertFalse(sys.getDownstreamElements((ReservoirElement) res.clone()).contains(res));
	}

	/** New Rule offers every kind, the system rules too; a tandem system rule at a reservoir with none below opens. */
	@Test
	void newRuleOffersTheSystemRuleKinds() throws Exception
	{
		java.lang.reflect.Field f = RuleDlg.class.getDeclaredField("_typeCombo");
		f.setAccessible(true);
		RmaJComboBox types = (RmaJComboBox) f.get(new RuleDlg((java.awt.Frame) null, true));
		assertEquals(RuleTypes.RULESTRARRAY.length, types.getItemCount());
		TandemSysOpRulePanel form = new TandemSysOpRulePanel();
		form.setDownstreamReservoirComboModel(new Vector());
		form.setRuleRef(new OpRuleRef(null, RuleTypes.newRule(RuleTypes.RULESTR_TANDEMSYSOP, "Tandem", -1), 0));
		assertTrue(form.savePanel());
	}

	/** The downstream reservoir chosen on a tandem system rule's form is what the form shows again. */
	@Test
	void aTandemRuleKeepsItsChosenDownstreamReservoir(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode a = sys.createNode(new WorldPt(0, 3)), b = sys.createNode(new WorldPt(0, 2)), c = sys.createNode(new WorldPt(0, 1)), d = sys.createNode(new WorldPt(0, 0));
		ReservoirOp op1 = sys.createReservoir(null, new Vector(List.of(a, b)), new Vector(List.of(1, 0)), 0, "Res1", "").getReservoirOp();
		Vector below = new Vector(List.of(sys.createReservoir(null, new Vector(List.of(b, c)), new Vector(List.of(1, 0)), 0, "Res2", ""),
			sys.createReservoir(null, new Vector(List.of(c, d)), new Vector(List.of(1, 0)), 0, "Res3", "")));
		OpRuleRef ref = new OpRuleRef(null, op1.getController().newRule(RuleTypes.RULESTR_TANDEMSYSOP, "Tandem", -1), 0);
		TandemSysOpRulePanel form = new TandemSysOpRulePanel();
		form.setDownstreamReservoirComboModel(below);
		form.setRuleRef(ref);
		RmaJComboBox reservoirs = (RmaJComboBox) form.getComponent(form.getComponentCount() - 1);
		reservoirs.setSelectedIndex(1);
		assertTrue(form.savePanel());
		op1.storeTandemSysOpRules();
		form.setRuleRef(ref);
		assertSame(below.get(1), reservoirs.getSelectedItem());
	}

	/** System rules made at Res1 are added at Res2 from those offered; they join the system rules, which stay. */
	@Test
	void systemRulesOfOneReservoirJoinAnother(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode a = sys.createNode(new WorldPt(0, 3)), b = sys.createNode(new WorldPt(0, 2)), c = sys.createNode(new WorldPt(0, 1));
		ReservoirOp op1 = sys.createReservoir(null, new Vector(List.of(a, b)), new Vector(List.of(1, 0)), 0, "Res1", "").getReservoirOp();
		ReservoirOp op2 = sys.createReservoir(null, new Vector(List.of(b, c)), new Vector(List.of(1, 0)), 0, "Res2", "").getReservoirOp();
		op1.getController().newRule(RuleTypes.RULESTR_POWERSYSTEMSCHED, "Power", -1);
		op1.getController().newRule(RuleTypes.RULESTR_TANDEMSYSOP, "Tandem", -1);
		op1.storeSystemHydropowerRules();
		op1.storeTandemSysOpRules();
		JOperationsPanel panel = new JOperationsPanel();
		panel._resOp = op2;
		java.lang.reflect.Method offers = JOperationsPanel.class.getDeclaredMethod("getCandidateRules");
		offers.setAccessible(true);
		Vector offered = (Vector) offers.invoke(panel);
		((SystemHydropowerOpRule) op2.getController().newRule(RuleTypes.RULESTR_POWERSYSTEMSCHED, "Power", -1)).copyParentInto((SystemHydropowerRule) offered.get(0));
		((TandemSysOpRule) op2.getController().newRule(RuleTypes.RULESTR_TANDEMSYSOP, "Tandem", -1)).copyParentInto((TandemOpParent) offered.get(1));
		op2.storeSystemHydropowerRules();
		op2.storeTandemSysOpRules();
		offers.invoke(panel);
		assertEquals(1, sys.getSystemHydropowerRules().size());
		assertEquals(1, sys.getTandemOps().size());
	}
}
