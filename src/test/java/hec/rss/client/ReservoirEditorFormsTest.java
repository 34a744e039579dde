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

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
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

	/** The table model of a prescribed release panel. */
	private static JPrescribedOpRulePanel.PrescribedTableModel prescribedModel(JPrescribedOpRulePanel panel) throws Exception
	{
		java.lang.reflect.Field f = JPrescribedOpRulePanel.class.getDeclaredField("_jRuleTableModel");
		f.setAccessible(true);
		return (JPrescribedOpRulePanel.PrescribedTableModel) f.get(panel);
	}

	/** Two typed prescribed releases, one after the other, pass the time check and are read back. */
	@Test
	void typedPrescribedReleasesAreReadBack() throws Exception
	{
		JPrescribedOpRulePanel panel = new JPrescribedOpRulePanel();
		JPrescribedOpRulePanel.PrescribedTableModel model = prescribedModel(panel);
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

	/**
	 * A second prescribed release starting on the 31st of January passes the time check; one starting
	 * on the 31st of February does not.
	 */
	@Test
	void aPrescribedReleaseMayStartOnThe31st() throws Exception
	{
		JPrescribedOpRulePanel panel = new JPrescribedOpRulePanel();
		JPrescribedOpRulePanel.PrescribedTableModel model = prescribedModel(panel);
		model.setData(List.of(new PrescribedOpItem(), new PrescribedOpItem()));
		String[] times = { "01Jan2020 0000", "15Jan2020 0000", "31Jan2020 0000", "15Feb2020 0000" };
		for (int i = 0; i < 4; i++)
			model.setValueAt(times[i], i / 2, 1 + i % 2);
		assertTrue(model.checkTableTimes(-1, false));
		model.setValueAt("31Feb2020 0000", 1, 1);
		model.setValueAt("15Mar2020 0000", 1, 2);
		assertFalse(model.checkTableTimes(-1, false));
	}

	/** A row appended with Append Row and left blank fails the time check on save; it is not thrown on. */
	@Test
	void anAppendedBlankPrescribedRowFailsTheTimeCheck() throws Exception
	{
		JPrescribedOpRulePanel panel = new JPrescribedOpRulePanel();
		JPrescribedOpRulePanel.PrescribedTableModel model = prescribedModel(panel);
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

	/** New Rule offers every kind, the system rules too. */
	@Test
	void newRuleOffersTheSystemRuleKinds() throws Exception
	{
		java.lang.reflect.Field f = RuleDlg.class.getDeclaredField("_typeCombo");
		f.setAccessible(true);
		RmaJComboBox types = (RmaJComboBox) f.get(new RuleDlg((java.awt.Frame) null, true));
		assertEquals(RuleTypes.RULESTRARRAY.length, types.getItemCount());
	}

	/** A tandem system rule at a reservoir with none below it opens in its form and saves. */
	@Test
	void aTandemRuleWithNoReservoirBelowOpens()
	{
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

	/** System rules made at Res2 are offered by Use Existing at Res1 and join it there; the network keeps them, once each. */
	@Test
	void systemRulesOfOneReservoirJoinAnother(@TempDir Path dir) throws Exception
	{
		// the editor's forms read the units of the open workspace
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode a = sys.createNode(new WorldPt(0, 3)), b = sys.createNode(new WorldPt(0, 2)), c = sys.createNode(new WorldPt(0, 1));
		ReservoirElement res1 = sys.createReservoir(null, new Vector(List.of(a, b)), new Vector(List.of(1, 0)), 0, "Res1", "");
		ReservoirOp op2 = sys.createReservoir(null, new Vector(List.of(b, c)), new Vector(List.of(1, 0)), 0, "Res2", "").getReservoirOp();
		op2.getController().newRule(RuleTypes.RULESTR_POWERSYSTEMSCHED, "Power", -1);
		op2.getController().newRule(RuleTypes.RULESTR_TANDEMSYSOP, "Tandem", -1);
		op2.storeSystemHydropowerRules();
		op2.storeTandemSysOpRules();
		res1.getReservoirOp().addNewOpSet("Set");
		ReservoirJFrame editor = new ReservoirJFrame((java.awt.Frame) null, false);
		EventQueue.invokeAndWait(() ->
		{
			editor.setSystem(sys);
			assertTrue(editor.initDlg());
			editor.jResTabbedPane.setSelectedComponent(editor.getOperationsPanel());
			editor.selectReservoir("Res1");
			editor.getOperationsPanel().jZoneTree.setSelectionRow(1);
		});
		useExisting(editor.getOperationsPanel(), "Power");
		useExisting(editor.getOperationsPanel(), "Tandem");
		EventQueue.invokeAndWait(() -> assertTrue(editor.saveForm()));
		assertEquals(1, sys.getSystemHydropowerRules().size());
		assertEquals(1, sys.getTandemOps().size());
	}

	/** A location ticked on the Observed Data tab is still ticked after a visit to another tab, and is saved. */
	@Test
	void observedDataTickedBeforeAnotherTabIsSaved(@TempDir Path dir) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		RssNode a = sys.createNode(new WorldPt(0, 3)), b = sys.createNode(new WorldPt(0, 2));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(a, b)), new Vector(List.of(1, 0)), 0, "Res1", "");
		ReservoirJFrame editor = new ReservoirJFrame((java.awt.Frame) null, false);
		EventQueue.invokeAndWait(() ->
		{
			editor.setSystem(sys);
			assertTrue(editor.initDlg());
			editor.selectReservoir("Res1");
			editor.setVisible(true);
			editor.jResTabbedPane.setSelectedComponent(editor.jPanelObsData);
			RmaJTable observed = (RmaJTable) find(editor.jPanelObsData, RmaJTable.class);
			observed.setValueAt(Boolean.TRUE, 0, 2);
			editor.jResTabbedPane.setSelectedComponent(editor._jPanelPhysical);
			editor.jResTabbedPane.setSelectedComponent(editor.jPanelObsData);
			assertTrue(editor.saveForm());
			editor.dispose();
		});
		assertEquals(1, res.getObsDataVector().size());
	}

	/** Use Existing on the selected zone: picks the rule of that name among those offered, and OK (the outlet asked for too). */
	private static void useExisting(JOperationsPanel panel, String rule) throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() ->
		{
			panel.mUseExistingRule_ActionPerformed();
			done.countDown();
		});
		while (!done.await(50, TimeUnit.MILLISECONDS))
		{
			for (Window w : Window.getWindows())
			{
				EventQueue.invokeAndWait(() ->
				{
					if (w instanceof ExistingRuleDlg && w.isShowing())
					{
						RmaJTable offered = ExistingRuleDlg.getRuleTable((ExistingRuleDlg) w);
						int row = ExistingRuleDlg.getRuleTableModel((ExistingRuleDlg) w).getAvailableCount() - 1;
						while (row >= 0 && !rule.equals(offered.getValueAt(row, 0)))
						{
							row--;
						}
						assertTrue(row >= 0, rule + " offered");
						offered.setRowSelectionInterval(row, row);
					}
					JButton ok = w instanceof Dialog && w.isShowing() ? button(w, "OK") : null;
					if (ok != null)
					{
						ok.doClick(0);
					}
				});
			}
		}
	}

	static JButton button(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
					: child instanceof Container ? button((Container) child, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Use Existing IF Block... on a zone, Add to All Zones ticked: the block goes into every zone but the inactive one. */
	@Test
	void anExistingIfBlockAddedToAllZones(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		ReservoirJFrame editor = zoneEditor(dir, sys);
		JOperationsPanel panel = editor.getOperationsPanel();
		EventQueue.invokeAndWait(() -> panel.jZoneTree.setSelectionRow(0));
		EventQueue.invokeLater(panel::mUseExistingIF_ActionPerformed);
		Window dialog = null;
		for (int i = 0; dialog == null && i < 100; i++)
		{
			Thread.sleep(50);
			dialog = java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof AddToAllZonesDialog && w.isShowing()).findFirst().orElse(null);
		}
		assertNotNull(dialog, "the dialog with Add to All Zones");
		Container shown = (Container) dialog;
		EventQueue.invokeAndWait(() ->
		{
			javax.swing.JList blocks = (javax.swing.JList) find(shown, javax.swing.JList.class);
			blocks.setSelectedIndex(0); // Spare; IfA, already in the zone, comes after it
			((javax.swing.JCheckBox) find(shown, javax.swing.JCheckBox.class)).setSelected(true);
			button(shown, "OK").doClick(0);
		});
		EventQueue.invokeAndWait(() -> assertTrue(editor.saveForm()));
		hec.rss.model.OpSet ops = ((ReservoirElement) sys.findElement("Res")).getReservoirOp().getOperationSet("Ops");
		for (Object zone : ops.getZoneVector())
		{
			boolean hasSpare = ((hec.rss.model.StorageZone) zone).getConditionalBlockRefs(null).stream()
					.anyMatch(ref -> "Spare".equals(((hec.rss.model.ConditionalBlockRef) ref).getConditionalBlock().getName()));
			assertEquals(zone != ops.getInactiveZone(), hasSpare, zone.toString());
		}
	}

	/** The zone tree tells a rule's description; RuleA dragged onto RuleB, the last of its zone, goes below it, kept on OK. */
	@Test
	void aRuleDraggedBelowAnotherKeepsItsPlace(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		ReservoirJFrame editor = zoneEditor(dir, sys);
		javax.swing.JTree tree = editor.getOperationsPanel().jZoneTree;
		java.awt.Rectangle[] rows = new java.awt.Rectangle[2];
		java.awt.Point[] at = new java.awt.Point[1];
		EventQueue.invokeAndWait(() ->
		{
			editor.setBounds(0, 0, 1000, 700);
			editor.setVisible(true);
		});
		Thread.sleep(500);
		EventQueue.invokeAndWait(() ->
		{
			for (int row = 0; row < tree.getRowCount(); row++)
			{
				String name = tree.getPathForRow(row).getLastPathComponent().toString();
				if (name.equals("RuleA") || name.equals("RuleB"))
				{
					rows[name.equals("RuleA") ? 0 : 1] = tree.getRowBounds(row);
				}
				if (name.equals("RuleA"))
				{
					tree.setSelectionRow(row);
				}
			}
			at[0] = tree.getLocationOnScreen();
			assertTrue(tree.getToolTipText(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0,
					rows[0].x + 5, rows[0].y + 5, 0, false)).contains("rule RuleA"));
		});
		java.awt.Robot robot = new java.awt.Robot();
		int x = at[0].x + rows[0].x + 10;
		robot.mouseMove(x, at[0].y + rows[0].y + rows[0].height / 2);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
		{
			robot.mouseMove(x, at[0].y + rows[0].y + rows[0].height / 2 + (rows[1].y - rows[0].y) * i / 20);
			Thread.sleep(40);
		}
		Thread.sleep(700);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(1000);
		EventQueue.invokeAndWait(() ->
		{
			assertTrue(editor.saveForm());
			editor.dispose();
		});
		hec.rss.model.StorageZone conservation = (hec.rss.model.StorageZone) ((ReservoirElement) sys.findElement("Res")).getReservoirOp()
				.getOperationSet("Ops").getZoneVector().get(1);
		assertEquals(List.of("RuleB", "RuleA"), conservation.getRuleRefs(null).stream().map(ref -> ref.getRule().getName()).toList());
	}

	/** A rate of change rule switched to a function of inflow starts with no curve, not with the one of the rule shown before it. */
	@Test
	void aRateRuleTakesNoCurveOfTheRuleBefore(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		ReservoirJFrame editor = zoneEditor(dir, sys);
		ReservoirOp op = ((ReservoirElement) sys.findElement("Res")).getReservoirOp();
		hec.rss.model.RateChangeLimitOpRule before = (hec.rss.model.RateChangeLimitOpRule) op.getController().newRule(RuleTypes.RULESTR_CHANGELIMIT, "RateA", -1);
		before.setFunctionType(1);
		PairedValues curve = new PairedValues();
		curve.addPair(100, 10);
		curve.addPair(200, 20);
		before.setChangeLimitCurve(curve);
		hec.rss.model.RateChangeLimitOpRule rule = (hec.rss.model.RateChangeLimitOpRule) op.getController().newRule(RuleTypes.RULESTR_CHANGELIMIT, "RateB", -1);
		JVariableRateChangeFlowPanel panel = editor.getOperationsPanel().jRateChangeLimitRulePanel;
		EventQueue.invokeAndWait(() ->
		{
			panel.setRuleRef(new OpRuleRef(null, before, 0));
			panel.jFunctionCombo.setSelectedItem(JVariableRateChangeFlowPanel.FUNCTION_OF_RELEASE_STRING);
			panel.setRuleRef(new OpRuleRef(null, rule, 0));
			panel.jFunctionCombo.setSelectedItem(JVariableRateChangeFlowPanel.FUNCTION_OF_INFLOW_STRING);
			assertTrue(panel.savePanel());
			editor.dispose();
		});
		assertEquals(0, rule.getChangeLimitCurve().size());
	}

	/** An IF block's description typed before another operation set is chosen is kept, on OK. */
	@Test
	void anIfBlocksEditIsKeptOnChangingTheOperationSet(@TempDir Path dir) throws Exception
	{
		RssSystem sys = new RssSystem();
		ReservoirJFrame editor = zoneEditor(dir, sys);
		ReservoirOp op = ((ReservoirElement) sys.findElement("Res")).getReservoirOp();
		JOperationsPanel panel = editor.getOperationsPanel();
		EventQueue.invokeAndWait(() ->
		{
			op.addNewOpSet("Other");
			editor.selectReservoir("Res");
			for (int row = 0; row < panel.jZoneTree.getRowCount(); row++)
			{
				if (panel.jZoneTree.getPathForRow(row).getLastPathComponent().toString().equals("IfA"))
				{
					panel.jZoneTree.setSelectionRow(row);
				}
			}
			// typed over the description, as the keyboard does
			JTextField description = (JTextField) find(panel.ifBlockPanel, rma.swing.RmaJDescriptionField.class);
			description.selectAll();
			description.replaceSelection("edited");
			panel.jOpsComboBox.setSelectedIndex(1);
			assertEquals("Other", panel.jOpsComboBox.getSelectedItem().toString());
			assertTrue(editor.saveForm());
			editor.dispose();
		});
		assertEquals("edited", op.getConditionalBlock("IfA").getDescription());
	}

	/**
	 * The reservoir editor on the Operations tab of Res, in an open workspace: its conservation zone
	 * holds RuleA and RuleB; of its IF blocks, IfA is in the flood control zone and Spare in none.
	 */
	private static ReservoirJFrame zoneEditor(Path dir, RssSystem sys) throws Exception
	{
		ReservoirEditorTablesTest.openStudy(dir);
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirOp op = sys.createReservoir(null, new Vector(List.of(sys.createNode(new WorldPt(0, 2)), sys.createNode(new WorldPt(0, 1)))),
				new Vector(List.of(1, 0)), 0, "Res", "").getReservoirOp();
		hec.rss.model.StorageZone conservation = (hec.rss.model.StorageZone) op.addNewOpSet("Ops").getZoneVector().get(1);
		for (String name : new String[] { "RuleA", "RuleB" })
		{
			conservation.addRule(op.getController().newRule(RuleTypes.RULESTR_RELEASEFUNC, name, -1)).getRule().setDescription("rule " + name);
		}
		for (String name : new String[] { "IfA", "Spare" })
		{
			op.createNewConditionalBlock(name).addConditional(new hec.rss.model.RssConditional(0));
		}
		((hec.rss.model.StorageZone) op.getOperationSet("Ops").getZoneVector().get(0)).addConditionalBlock(op.getConditionalBlock("IfA"));
		ReservoirJFrame editor = new ReservoirJFrame((java.awt.Frame) null, false);
		EventQueue.invokeAndWait(() ->
		{
			editor.setSystem(sys);
			assertTrue(editor.initDlg());
			editor.jResTabbedPane.setSelectedComponent(editor.getOperationsPanel());
			editor.selectReservoir("Res");
		});
		return editor;
	}

	private static Component find(Container c, Class<?> kind)
	{
		for (Component child : c.getComponents())
		{
			Component found = kind.isInstance(child) ? child : child instanceof Container ? find((Container) child, kind) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** A start time still being typed when the prescribed release rule is saved is checked too: one inside the row before fails. */
	@Test
	void aPrescribedTimeStillBeingTypedIsChecked() throws Exception
	{
		JPrescribedOpRulePanel panel = new JPrescribedOpRulePanel();
		panel.setRuleRef(new OpRuleRef(null, new hec.rss.model.OpController().newRule(RuleTypes.RULESTR_PRESCRIBEDREL, "Prescribed", -1), 0));
		JPrescribedOpRulePanel.PrescribedTableModel model = prescribedModel(panel);
		model.setData(List.of(new PrescribedOpItem(), new PrescribedOpItem()));
		String[] times = { "01Jan2020 0000", "15Jan2020 0000", "16Jan2020 0000", "31Jan2020 0000" };
		for (int i = 0; i < 4; i++)
			model.setValueAt(times[i], i / 2, 1 + i % 2);
		RmaJTable table = (RmaJTable) find(panel, RmaJTable.class);
		boolean[] saved = { true };
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() ->
		{
			table.editCellAt(1, 1);
			((JTextField) table.getEditorComponent()).setText("10Jan2020 0000");
			saved[0] = panel.savePanel();
			done.countDown();
		});
		while (!done.await(50, TimeUnit.MILLISECONDS))
		{
			// the error messages of the failed check
			EventQueue.invokeAndWait(() -> java.util.Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof Dialog && w.isShowing() && button(w, "OK") != null).forEach(w -> button(w, "OK").doClick(0)));
		}
		assertFalse(saved[0]);
	}

	/** Define... of the reservoir editor's storage zone panel, moved into a frame, opens the zone's function dialog. */
	@Test
	void defineOpensItsDialogInAFrame(@TempDir Path dir) throws Exception
	{
		ReservoirJFrame editor = zoneEditor(dir, new RssSystem());
		JStorageZonePanel panel = (JStorageZonePanel) find(editor.getOperationsPanel(), JStorageZonePanel.class);
		javax.swing.JFrame frame = new javax.swing.JFrame();
		EventQueue.invokeAndWait(() ->
		{
			editor.getOperationsPanel().jZoneTree.setSelectionRow(0);
			frame.add(panel);
		});
		EventQueue.invokeLater(panel::displayDefineFunctionDialog);
		Window dialog = null;
		for (int i = 0; dialog == null && i < 100; i++)
		{
			Thread.sleep(50);
			dialog = java.util.Arrays.stream(Window.getWindows()).filter(w -> w instanceof IndependentVariableDialog && w.isShowing()).findFirst().orElse(null);
		}
		assertNotNull(dialog, "the zone's function dialog");
		Window shown = dialog;
		EventQueue.invokeAndWait(() ->
		{
			button(shown, "Cancel").doClick(0);
			frame.dispose();
			editor.dispose();
		});
	}
}
