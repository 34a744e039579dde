package hec.rss.client;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.Viewport;
import hec.geometry.Axis;
import hec.geometry.AxisIterator;
import hec.geometry.AxisIterators;
import hec.heclib.util.HecTimeArray;
import hec.io.Identifier;
import hec.model.PairedValues;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.CapacityOutage;
import hec.rss.model.CapacityRecord;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.IndependentVariable;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageTableModel;
import hec.rss.model.SunriseSunsetModel;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.services.ServiceLookup;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * The tables and boxes of the reservoir editor, as its panels use them.
 */
class ReservoirEditorTablesTest
{
	/** Clearing the editor's form empties the storage table, whose model takes no null. */
	@Test
	void clearingTheFormEmptiesAStorageTable()
	{
		StorageTableModel model = new StorageTableModel();
		model.setColumnIdentifiers(new Object[] { "Elevation", "Storage", "Area" });
		RmaJTable table = new RmaJTable(null);
		table.setModel(model);
		Vector row = new Vector();
		for (int c = 0; c < 3; c++)
		{
			row.add(new ParamDouble(10 * c, -1));
		}
		model.addRow(row);
		table.clearPerformed();
		assertEquals("", model.getValueAt(0, 1).toString());
	}

	/**
	 * A storage cell of the reservoir's storage panel cleared in its editor (F2, Ctrl+A, Backspace,
	 * Enter) is left blank, though the column takes no number below 0.
	 */
	@Test
	void aClearedStorageCellIsLeftBlank(@TempDir Path dir) throws Exception
	{
		openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		res.getStorageFunction().addCapacityRecord(new CapacityRecord(100, 2000, 50));
		JStorageCardPanel panel = new JStorageCardPanel();
		panel.setParent(new RmaJDialog());
		panel.fillPanel(res, new FunctionNode(null, res.getStorageElement()));
		RmaJTable table = panel.getCapacityTable();
		assertTrue(table.editCellAt(0, 1));
		// a refused value beeps rather than leaving its message box open
		((RmaJDecimalField) table.getEditorComponent()).setShowErrorMsg(false);
		((JTextField) table.getEditorComponent()).setText("");
		assertTrue(table.getCellEditor().stopCellEditing());
		assertEquals("", table.getValueAt(0, 1).toString());
	}

	/** Clearing a form leaves its boxes empty without telling their listeners, which read a selection. */
	@Test
	void clearingABoxTellsNoListener()
	{
		RmaJComboBox box = new RmaJComboBox(new Object[] { "Flow", "Stage" });
		AtomicInteger told = new AtomicInteger();
		box.addActionListener(e -> told.incrementAndGet());
		box.addItemListener(e -> told.incrementAndGet());
		box.clearPerformed();
		assertNull(box.getSelectedItem());
		assertEquals(0, told.get());
	}

	/** A zone with no elevations gets the year's start date, fixed in the first row, and rows to enter more. */
	@Test
	void anEmptyZoneTableHasRowsForEntry()
	{
		SeasonalRecordTableModel model = new SeasonalRecordTableModel(new String[] { "Date", "Top Elevation" },
				new boolean[] { true, true });
		model.setRowCount(10);
		SeasonalRecord record = new SeasonalRecord();
		record.setParameterId(Parameter.PARAMID_ELEV);
		model.setSeasonalRecord(record, "01Oct");
		assertEquals(10, model.getRowCount());
		assertEquals("01Oct", model.getValueAt(0, 0).toString());
		model.setValueAt("100", 0, 1);
		model.setValueAt("01Apr", 1, 0);
		model.setValueAt("110.5", 1, 1);
		model.storeData(record);
		assertArrayEquals(new double[] { 110.5, 100 }, record.getDataArray());
	}

	/** A pump schedule typed with a blank row between its two dates keeps those two dates only. */
	@Test
	void aBlankPumpScheduleRowLeavesNoGap()
	{
		SunriseSunsetModel schedule = new SunriseSunsetModel();
		SunriseSunsetTableModel model = new SunriseSunsetTableModel(schedule);
		model.setValueAt("01Jan", 0, 0);
		model.setValueAt("01Jul", 2, 0);
		model.commitData(schedule);
		assertEquals(2, schedule.getNumberValues());
		assertEquals(schedule.getDateAt(0) + 181 * 1440, schedule.getDateAt(1));
	}

	/** A value typed over a cell shown with one decimal keeps its digits. */
	@Test
	void aTypedValueKeepsItsDigits()
	{
		RmaJTable table = new RmaJTable(null, new Object[][] { { "Jan", new ParamDouble(0, Parameter.PARAMID_EVAP, 1, 1) } },
				new String[] { "Month", "Evap" });
		table.setDoubleCellEditor(1);
		assertTrue(table.editCellAt(0, 1));
		((JTextField) table.getEditorComponent()).setText("0.37");
		assertTrue(table.getCellEditor().stopCellEditing());
		assertEquals("0.37", table.getValueAt(0, 1).toString());
	}

	/** Column values typed below two blank rows are all kept when the column values dialog is saved. */
	@Test
	void columnValuesBelowBlankRowsAreKept()
	{
		TwoVariableColumnValuesDialog dialog = new TwoVariableColumnValuesDialog((Frame) null, true);
		dialog.fillForm(new String[] { "", "", "10", "20" }, 1, 0);
		assertTrue(dialog.saveForm());
		assertArrayEquals(new String[] { "10.0", "20.0" }, dialog.getTableValues());
	}

	/** The gray of a rule table's fixed first date stays on its cell: the dates below are drawn as the table's. */
	@Test
	void aCellsColorStaysOnItsCell()
	{
		RmaJTable table = new RmaJTable(null, new Object[][] { { "01Jan" }, { "01Jun" } }, new String[] { "Date" });
		table.setCellBackground(0, 0, Color.lightGray);
		table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
		assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground());
	}

	/** A second season, its date and time, typed in a specified flow rule is kept, and the refill leaves the first date locked. */
	@Test
	void aTypedSecondSeasonKeepsTheFirstDateLocked()
	{
		RmaJTable table = new JSpecFlowRulePanel().jStorageZoneTable;
		SeasonalRecWithTimeTableModel model = (SeasonalRecWithTimeTableModel) table.getModel();
		SeasonalRecord record = new SeasonalRecord();
		model.setSeasonalRecord(record, "01Oct 0000");
		assertTrue(table.editCellAt(1, 0));
		((JTextField) table.getEditorComponent()).setText("01May");
		assertTrue(table.getCellEditor().stopCellEditing());
		assertTrue(table.editCellAt(1, 1));
		((JTextField) table.getEditorComponent()).setText("1200");
		assertTrue(table.getCellEditor().stopCellEditing());
		model.setValueAt("50", 0, 2);
		model.setValueAt("60", 1, 2);
		model.storeData(record);
		model.setSeasonalRecord(record, "01Oct 0000");
		assertEquals("01May", shown(table, 1, 0));
		assertEquals("1200", shown(table, 1, 1));
		assertFalse(table.isCellEditable(0, 0));
		assertTrue(table.isCellEditable(1, 0));
	}

	/** On a machine outside UTC a specified flow rule shows its dates and times as saved and keeps a time typed over one. */
	@Test
	void aTimeTypedOutsideUtcIsKeptAsTyped()
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		ServiceLookup.getTimeZoneDisplayService().setTimeZone(TimeZone.getDefault());
		try
		{
			RmaJTable table = new JSpecFlowRulePanel().jStorageZoneTable;
			SeasonalRecWithTimeTableModel model = (SeasonalRecWithTimeTableModel) table.getModel();
			model.setSeasonalRecord(new SeasonalRecord(), "01Oct 0000");
			model.setValueAt("01May", 1, 0);
			model.setValueAt("1200", 1, 1);
			assertEquals("0000", shown(table, 0, 1));
			assertTrue(table.editCellAt(1, 1));
			((JTextField) table.getEditorComponent()).setText("1300");
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals("1300", ((HecTimeArray) model.getValueAt(1, 1)).element(0).hourMinutes());
		}
		finally
		{
			TimeZone.setDefault(zone);
			ServiceLookup.getTimeZoneDisplayService().setTimeZone(zone);
		}
	}

	/** Starts the program and opens a new workspace in the folder "study". */
	static void openStudy(Path dir) throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] { "noframe" });
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
		// Opening the workspace entered W2 in the program order, which the other tests start without.
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	private static String shown(RmaJTable table, int row, int col)
	{
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getText();
	}

	/** A date and time pasted into the second row of a rule's date and time table fill that row. */
	@Test
	void aPastedDateAndTimeFillTheirRow(@TempDir Path dir) throws Exception
	{
		openStudy(dir);
		RmaJTable table = new RulePanel.DateTimeTablePanel(new RulePanel())._dateTimeTable;
		((SeasonalRecWithTimeTableModel) table.getModel()).setSeasonalRecord(new SeasonalRecord(), "01Oct 0000");
		StringSelection text = new StringSelection("01May\t1200");
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
		table.changeSelection(1, 0, false, false);
		table.paste();
		assertEquals("01May", shown(table, 1, 0));
		assertEquals("1200", shown(table, 1, 1));
	}

	/** A downstream control rule is shown on its panel after the form was cleared, as on switching reservoirs, its plot named by its parameter. */
	@Test
	void aDownstreamRuleIsShownAfterTheFormIsCleared()
	{
		DownstreamRulePanel panel = new DownstreamRulePanel();
		panel.setDownstreamLocationComboModel(new Vector(List.of(new RssSystem().createNode(null))));
		RmaJDialog form = new RmaJDialog();
		form.getContentPane().add(panel);
		form.clearForm();
		DownstreamCntrlOpRule rule = new DownstreamCntrlOpRule("Below");
		rule.setDownstreamControlParameter(DownstreamCntrlOpRule.STAGE_PARAMETER);
		panel.setRuleRef(new OpRuleRef(null, rule, 0));
		assertEquals("Stage", panel._parameterCombo.getSelectedItem().toString());
		assertTrue(panel._plotPanel.getViewports()[0].getAxisLabel("Y1").getText().startsWith("Stage ("));
	}

	/** A downstream rule's own advanced options stay when its dialog is applied with the global options picked. */
	@Test
	void aRulesOwnDownstreamOptionsStayWhenTheGlobalOnesArePicked(@TempDir Path dir) throws Exception
	{
		openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		DownstreamCntrlOpRule rule = new DownstreamCntrlOpRule("Below");
		rule.setController(res.getReservoirOp().getController());
		rule.getDownStreamOptions().setLagMaxIterations(7);
		DownstreamOptionsDlg dlg = new DownstreamOptionsDlg(new RmaJDialog(), rule);
		((JRadioButton) SimulationComputeTest.find(dlg.getContentPane(), JRadioButton.class)).doClick();
		dlg.saveForm();
		assertTrue(rule.useDefaultDSOptions());
		assertEquals(7, rule.getDownStreamOptions().getLagMaxIterations());
	}

	/** A date rule's plot spans the year, its tics labelled by date. */
	@Test
	void aDateRulePlotSpansTheYearLabelledByDate()
	{
		RulePanel panel = new RulePanel();
		panel.configurePlot(IndependentVariable.DATE_TYPE);
		Axis x = panel._plotPanel.getViewports()[0].getAxis("X1");
		AxisIterator tics = AxisIterators.createAxisIterator(x, x.getMajorTic());
		tics.next();
		tics.next();
		assertEquals("01Apr", tics.getValueString());
	}

	/** The reservoir's composite release capacity names the units of its columns in their headers. */
	@Test
	void compositeReleaseHeadersShowTheirUnits()
	{
		RmaJTable table = new JReservoirCardPanel()._compositeReleasePanel.getTable();
		Object total = table.getColumnModel().getColumn(3).getHeaderValue();
		assertEquals("Total (cfs)", ((JLabel) table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, total, false, false, -1, 3)).getText());
	}

	/** The pool plots draw elevation up, storage and area along, each axis named with its own units. */
	@Test
	void poolPlotAxesTakeTheirOwnUnits()
	{
		JStorageCardPanel panel = new JStorageCardPanel();
		panel.createControls();
		PairedValues pv = new PairedValues();
		pv.setParamXId(Parameter.PARAMID_ELEV);
		pv.setParamYId(Parameter.PARAMID_STOR);
		pv.setUnitSystem(1);
		pv.addPair(100, 0);
		pv.addPair(120, 3000);
		panel._storagePlotArray.setData(pv);
		Viewport vp = panel._g2dpanel.getViewports()[0];
		assertEquals("Elev (ft)", vp.getAxisLabel("Y1").getText().trim());
		assertEquals("Stor (ac-ft)", vp.getAxisLabel("X1").getText().trim());
	}

	/** A controlled outlet's plot draws elevation up the y axis and each capacity, one gate's and all gates', along x. */
	@Test
	void anOutletPlotHasElevationUp()
	{
		JControllerCardPanel panel = new JControllerCardPanel();
		panel._jNumGatesTxt.setValue(2);
		// The last column, the total, shows the gate's capacity times the gate count.
		double[][] rows = { { 100, 0, 0 }, { 110, 555.5, 0 }, { 120, 777.5, 0 } };
		for (int r = 0; r < rows.length; r++)
		{
			for (int c = 0; c < 3; c++)
			{
				panel._jTableComposite.setValueAt(new ParamDouble(rows[r][c], c == 0 ? Parameter.PARAMID_ELEV : Parameter.PARAMID_FLOW), r, c);
			}
		}
		panel.replot();
		Viewport vp = panel._jCapacityPlot.getViewports()[0];
		assertArrayEquals(new double[] { 100, 120 }, vp.getDataRange(vp.getAxis("Y1")));
		assertArrayEquals(new double[] { 0, 1555 }, vp.getDataRange(vp.getAxis("X1")));
	}

	/** Capacities typed into an empty row of a controlled outlet show their total for all gates at once. */
	@Test
	void aTypedOutletCapacityShowsItsTotal()
	{
		JControllerCardPanel panel = outletPanel();
		panel._jNumGatesTxt.setValue(2);
		RmaJTable table = panel._jTableComposite;
		for (int c = 0; c < 2; c++)
		{
			assertTrue(table.editCellAt(0, c));
			((JTextField) table.getEditorComponent()).setText(c == 0 ? "110" : "555.5");
			assertTrue(table.getCellEditor().stopCellEditing());
		}
		assertEquals(1111, ((ParamDouble) table.getValueAt(0, 2)).getValue());
	}

	/** A controlled outlet's capacities loaded again, as on coming back to the outlet, follow each other without blank rows. */
	@Test
	void reloadedOutletCapacitiesKeepTheirRows()
	{
		JControllerCardPanel panel = outletPanel();
		PairedValues pv = panel._adjustableFlow.getCapacityValues();
		pv.addPair(100, 0);
		pv.addPair(110, 555.5);
		panel._capacityTableModel.setPairedValues(pv);
		panel.replot();
		panel._capacityTableModel.setPairedValues(pv);
		assertEquals("110.00", String.valueOf(panel._jTableComposite.getValueAt(1, 0)));
	}

	/** The controlled outlet panel given a reservoir shows the capacities of the reservoir's outlet. */
	@Test
	void theControllerPanelShowsTheReservoirsOutlet(@TempDir Path dir) throws Exception
	{
		openStudy(dir);
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		Element gate = sys.newElement(false);
		gate.setFunction(FunctionFactory.newFunction(gate, "AdjustableFlow"));
		res.getChildElementAt(1).addChildElement(gate);
		((AdjustableFlow) gate.getFunction()).getCapacityValues().addPair(110, 555.5);
		JControllerPanel panel = new JControllerPanel();
		panel.setData(sys, res);
		panel.fillPanel();
		assertEquals("110.00", String.valueOf(panel.getCapacityTable().getValueAt(0, 0)));
	}

	/** An outage added on the Outages tab is told to its table as a row inserted at the end. */
	@Test
	void anAddedOutageIsInsertedInItsTable()
	{
		CapacitySchedulePanel panel = new CapacitySchedulePanel();
		panel.createControls();
		List<Integer> inserted = new java.util.ArrayList<>();
		CapacitySchedulePanel.getTableModel(panel).addTableModelListener(e ->
		{
			if (e.getType() == TableModelEvent.INSERT)
				inserted.add(e.getFirstRow());
		});
		for (int i = 0; i < 2; i++)
			CapacitySchedulePanel.getCapacityTable(panel).appendRow(new Vector(List.of(new RssSystem().newElement(false), new CapacityOutage())));
		assertEquals(List.of(0, 1), inserted);
	}

	private static JControllerCardPanel outletPanel()
	{
		Element outlet = new RssSystem().newElement(false);
		outlet.setFunction(FunctionFactory.newFunction(outlet, "AdjustableFlow"));
		JControllerCardPanel panel = new JControllerCardPanel();
		panel._adjustableFlow = (AdjustableFlow) outlet.getFunction();
		panel._capacityTableModel.setPairedValues(panel._adjustableFlow.getCapacityValues());
		return panel;
	}

	/** A reservoir's monthly evaporation is drawn over the year, 01Jan to the end of December, with a value typed for June. */
	@Test
	void aMonthsEvaporationIsDrawnOverItsMonth(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		JEvaporationCardPanel panel = new JEvaporationCardPanel();
		panel.fillPanel(res, new FunctionNode(null, res.getStorageElement()));
		RmaJTable table = panel.avgEvapTable;
		assertTrue(table.editCellAt(5, 1));
		((JTextField) table.getEditorComponent()).setText("0.37");
		assertTrue(table.getCellEditor().stopCellEditing());
		Viewport vp = panel.avgEvapPlot.getViewports()[0];
		assertArrayEquals(new double[] { 1440, 366 * 1440 }, vp.getDataRange(vp.getAxis("X1")));
		assertArrayEquals(new double[] { 0, 0.37 }, vp.getDataRange(vp.getAxis("Y1")));
	}

	/** A month whose evaporation is cleared saves as 0.0, the others as typed. */
	@Test
	void aClearedMonthsEvaporationSavesAsZero(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		JEvaporationCardPanel panel = new JEvaporationCardPanel();
		panel.fillPanel(res, new FunctionNode(null, res.getStorageElement()));
		String[] typed = { "0.37", "" };
		for (int i = 0; i < 2; i++)
		{
			assertTrue(panel.avgEvapTable.editCellAt(5 + i, 1));
			((JTextField) panel.avgEvapTable.getEditorComponent()).setText(typed[i]);
			assertTrue(panel.avgEvapTable.getCellEditor().stopCellEditing());
		}
		assertTrue(panel.savePanel());
		assertEquals(0.37, res.getStorageFunction().getMonthlyEvap()[5], 1e-9);
		assertEquals(0.0, res.getStorageFunction().getMonthlyEvap()[6]);
	}

	/** A power plant's monthly schedule is drawn over the year: its plot's time axis takes in every month. */
	@Test
	void aPowerScheduleIsDrawnOverItsMonths(@TempDir Path dir)
	{
		RssSystem sys = new RssSystem();
		sys.setIdentifier(new Identifier(dir.resolve("net.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		OpSet opSet = res.getReservoirOp().addNewOpSet("Ops");
		OpRule rule = res.getReservoirOp().getController().newRule("Hydropower - Schedule", "Firm", -1);
		JFirmEnergyRulePanel panel = new JFirmEnergyRulePanel();
		new RmaJDialog().getContentPane().add(panel);
		panel.setRuleRef(new OpRuleRef(opSet, rule, 0));
		RmaJTable table = panel._monthlyTable;
		assertTrue(table.editCellAt(5, 1));
		((JTextField) table.getEditorComponent()).setText("400");
		assertTrue(table.getCellEditor().stopCellEditing());
		Viewport vp = panel._monthlyPlot.getViewports()[0];
		vp.setBounds(0, 0, 300, 200);
		Axis x = vp.getAxis("X1");
		assertTrue(x.w2l(1440) >= 0 && x.w2l(366 * 1440) <= 300, "01Jan to the end of December lie on the axis");
	}

	/** A date rule's plot draws its table's values as kept, so its axis names their units whatever units the plot is set to show. */
	@Test
	void aDateRulePlotNamesTheUnitsItsValuesAreDrawnIn()
	{
		RulePanel panel = new RulePanel();
		panel.configurePlot(IndependentVariable.DATE_TYPE);
		SeasonalRecord record = new SeasonalRecord();
		record.setParameterId(Parameter.PARAMID_FLOW);
		record.setUnitSystem(1);
		record.setArrays(new int[] { 0, 144000 }, new double[] { 250, 300 });
		panel._datePanel.setValue(record);
		panel._plotPanel.setDisplayUnitsSystem(2);
		panel.plotTable();
		assertTrue(panel._plotPanel.getViewports()[0].getAxisLabel("Y1").getText().endsWith("(cfs)"));
	}

	/** A rule plot draws its higher values higher. */
	@Test
	void aRulePlotPointsUp()
	{
		RulePanel panel = new RulePanel();
		panel.configurePlot(IndependentVariable.DATE_TYPE);
		Viewport vp = panel._plotPanel.getViewports()[0];
		vp.setBounds(0, 0, 200, 100);
		Axis y = vp.getAxis("Y1");
		y.computeScaling(500, 800);
		assertTrue(y.w2l(800) < y.w2l(500));
	}
}
