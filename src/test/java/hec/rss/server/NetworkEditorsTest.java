package hec.rss.server;

import static org.junit.jupiter.api.Assertions.*;

import hec.client.ClientApp;
import hec.client.SelectWatershedWizardPanel;
import hec.gfx2d.AxisLabel;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.Identifier;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.client.DiversionRulePanel;
import hec.rss.client.IndependentVariableDialog;
import hec.rss.client.InducedSurchargeFunctionPanel;
import hec.rss.client.InducedSurchargePlotDialog;
import hec.rss.client.InflowValuesForSurchargePlot;
import hec.rss.client.RSS;
import hec.rss.client.RssSystemDPDiversion;
import hec.rss.client.RssSystemDPDiversionData;
import hec.rss.client.WaterAccountTableModel;
import hec.rss.model.CapacityRecord;
import hec.rss.model.DiversionRule;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.RuleTypes;
import hec.rss.model.SpecifiedRelease;
import hec.rss.model.StorageZone;
import hec.rss.model.WaterAccount;
import hec.rss.model.YieldAnalysisRuleRef;
import hec.rss.plugins.w2.W2Plugin;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * The network's element editors: the reach editor's routing panel shown in display units, its
 * OK button, the junction's local flows and rating plot, the diversion's seasonal and pool-elevation plots, an
 * induced surcharge rule's plot inflows, the import wizards' watersheds, the diversions' drawing
 * properties and a water account's rule table.
 */
class NetworkEditorsTest
{
	@TempDir
	static Path dir;

	/** the editors read the workspace's unit system */
	@BeforeAll
	static void openWorkspace() throws Exception
	{
		System.setProperty("hec.properties.dir", dir.resolve("settings").toString());
		RSS.main(new String[] {"noframe"});
		File folder = dir.resolve("study").toFile();
		assertTrue(folder.mkdir());
		EventQueue.invokeAndWait(() -> assertTrue(RSS.rssApp().openWorkspace(folder.getPath())));
	}

	/** the model the workspace's opening entered leaves with it, as the other tests expect */
	@AfterAll
	static void leaveWorkspace()
	{
		ProgramOrderItem.removeProgramOrderItem(W2Plugin.getPlugin().getProgramOrderItem());
	}

	@Test
	void routingPanelTakesTheDialogsUnitSystem() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			RmaJDialog dialog = new RmaJDialog();
			RoutingPanel panel = new RoutingPanel();
			dialog.getContentPane().add(panel);
			// the panel's setDisplayUnitsSystem asks the dialog to update what it holds
			dialog.updateUnitSystem(dialog);
			dialog.dispose();
			assertEquals(RmaJDialog.getUnitSystem() == 1 ? "Channel Slope (ft/ft)" : "Channel Slope (m/m)",
					slopeLabel(panel).getText());
		});
	}

	/** The 8-point channel's cross-section table has its picture beside it. */
	@Test
	void routingPanelShowsTheCrossSectionPicture() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> assertNotNull(picture(new RoutingPanel(), "Images/rss/xsec.gif")));
	}

	@Test
	void reachEditorOkIsNotCancel() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			ReachDlg dialog = new ReachDlg(null, false, "Rss");
			ButtonCmdPanel buttons = find(dialog.getContentPane());
			buttons.getButton(ButtonCmdPanel.OK_BUTTON).doClick();
			assertFalse(dialog.isCanceled());
			buttons.getButton(ButtonCmdPanel.CANCEL_BUTTON).doClick();
			assertTrue(dialog.isCanceled());
		});
	}

	@Test
	void junctionLocalFlowKeepsItsEmptyRowsAndTypedFactor() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			JnctLocalFlow panel = new JnctLocalFlow();
			panel.fillForm(new JunctionData());
			RmaJTable table = panel.localFlowTable;
			assertEquals(15, table.getRowCount());
			table.setValueAt("West Local", 0, 0);
			assertTrue(table.editCellAt(0, 1));
			((JTextField) table.getEditorComponent()).setText("0.5");
			table.getCellEditor().stopCellEditing();
			JunctionData data = panel.storeForm(new JunctionData(), new RssSystem());
			assertTrue(panel.isStoreSuccess());
			assertEquals("0.5", ((String[]) data.items.get(0))[1]);
		});
	}

	/**
	 * a seasonal diversion's rows lie at their dates on the plot's year axis; an earlier date rolls
	 * into the next year, and the last row holds until the first date a year on
	 */
	@Test
	void seasonalDiversionPlotsRowsAtTheirDates() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			((DiversionPanel.SeasonalTableModel) panel.seasonalTable.getModel()).setData("01Oct 0000, 10, 01Jun 0000, 40, 01Sep 0000, 20");
			DiversionPanel.updateSeasonalPlotFor(panel);
			double oct = new HecTime("01 October").value(), jun = new HecTime("01 June").value() + 525600,
					sep = new HecTime("01 September").value() + 525600;
			assertArrayEquals(new double[] {oct, jun, jun, sep, sep, oct + 525600}, panel._seasonalData.getXValues());
		});
	}

	/** a seasonal diversion saved from the editor comes back into it with its rows */
	@Test
	void seasonalDiversionKeepsItsRowsWhenSaved() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			((DiversionPanel.SeasonalTableModel) panel.seasonalTable.getModel()).setData("01Jan 0000, 10, 01Jun 0600, 40");
			SpecifiedRelease rule = new SpecifiedRelease();
			panel.saveSpecifiedRelease(rule);
			DiversionPanel reopened = new DiversionPanel(new RmaJDialog());
			((DiversionPanel.SeasonalTableModel) reopened.seasonalTable.getModel()).setData(rule.getReleaseValues());
			DiversionPanel.updateSeasonalPlotFor(reopened);
			assertArrayEquals(new double[] {1440, new HecTime("01 June", "0600").value()}, new double[] {
					reopened._seasonalData.getXValues()[0], reopened._seasonalData.getXValues()[1]});
			assertArrayEquals(new double[] {10, 10, 40}, java.util.Arrays.copyOf(reopened._seasonalData.getYValues(0), 3));
		});
	}

	/** a date typed into an empty row of a seasonal diversion is at midnight, not at the time of the row edited before */
	@Test
	void seasonalDiversionDateTypedInAnEmptyRowIsAtMidnight() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			((DiversionPanel.SeasonalTableModel) panel.seasonalTable.getModel()).setData("01Jan 0000, 10, 01Jun 0600, 40");
			for (int r = 1; r < 3; r++)
			{
				assertTrue(panel.seasonalTable.editCellAt(r, 0));
				((JTextField) panel.seasonalTable.getEditorComponent()).setText(r == 1 ? "01Jul" : "01Sep");
				panel.seasonalTable.getCellEditor().stopCellEditing();
			}
			HecTime typed = ((HecTimeArray) panel.seasonalTable.getModel().getValueAt(2, 0)).element(0);
			assertEquals(new HecTime("01Sep1970", "0000").value(), typed.value());
		});
	}

	/** the pool-elevation diversion plots the diversion along x and the elevation up y, as its axes name them with their units */
	@Test
	void poolElevationDiversionPlotsElevationUp() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			// a new rule's empty table: one blank row, another each time the last is typed in
			hec.rss.model.PoolElevation rule = new hec.rss.model.PoolElevation(new hec.rss.model.AdjustableDiversion(new RssSystem().newElement(false)).getController());
			((PairedValuesTableModel) panel.poolTable.getModel()).setPairedValues(rule.getPoolValues());
			String[][] rows = {{"100", "0"}, {"110", "50"}, {"120", "200"}};
			for (int r = 0; r < rows.length; r++)
			{
				for (int c = 0; c < 2; c++)
				{
					assertTrue(panel.poolTable.editCellAt(r, c));
					((JTextField) panel.poolTable.getEditorComponent()).setText(rows[r][c]);
					panel.poolTable.getCellEditor().stopCellEditing();
				}
			}
			assertArrayEquals(new double[] {0, 50, 200}, panel._poolData.getXValues());
			assertArrayEquals(new double[] {100, 110, 120}, panel._poolData.getYValues(0));
			for (String name : new String[] {"Diversion(cfs)", "Elevation(ft)"})
			{
				assertNotNull(component(panel.poolPlot, c -> c instanceof AxisLabel && name.equals(((AxisLabel) c).getText())), name);
			}
		});
	}

	/** with SI chosen for display, the junction's rating plot names the units its values are drawn in, those of its table */
	@Test
	void junctionRatingPlotNamesTheUnitsOfItsValues() throws Exception
	{
		inSI(() -> {
			PairedValues curve = ((hec.rss.model.Junction) new RssSystem().newJunctionElement("J1").getFunction()).getRatingCurve();
			curve.addPair(5, 1000);
			curve.addPair(12, 5000);
			JRatingCurvePanel2 panel = new JRatingCurvePanel2();
			panel.fillForm(curve);
			for (String name : new String[] {"Flow (cfs)", "Stage (ft)"})
			{
				assertNotNull(component(panel._ratingCurvePlot, c -> c instanceof AxisLabel && name.equals(((AxisLabel) c).getText())), name);
			}
		});
	}

	/** with SI chosen for display, a diversion's pool-elevation rule filled into its editor takes a row typed as 100 m and 10 cms, saved in the rule's ft and cfs */
	@Test
	void poolElevationDiversionTakesTypedValuesInTheUnitsShown() throws Exception
	{
		inSI(() -> {
			RssSystem sys = new RssSystem();
			hec.rss.model.DiversionElement div = sys.createDiversion(sys.createNode(new hec.map.WorldPt(0, 2)), sys.createNode(new hec.map.WorldPt(1, 1)), null, 0.5);
			hec.rss.model.PoolElevation rule = (hec.rss.model.PoolElevation) hec.rss.model.RuleFactory.newRule(div.getController(), "Function of Pool Elevation");
			rule.setName("Function of Pool Elevation");
			div.getController().addRule(rule);
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			panel.setRssSystem(sys);
			panel.fillForm(div);
			for (int col = 0; col < 2; col++)
			{
				assertTrue(panel.poolTable.editCellAt(0, col));
				((JTextField) panel.poolTable.getEditorComponent()).setText(col == 0 ? "100" : "10");
				panel.poolTable.getCellEditor().stopCellEditing();
			}
			panel.saveForm(div);
			assertArrayEquals(new double[] {328.08, 353.15}, new double[] {rule.getPoolValues().getXArray()[0], rule.getPoolValues().getYArray()[0]}, 0.01);
		});
	}

	/** with SI chosen for display, the junction's two-variable rating shows its curve of ft in m and saves a row typed in m in ft */
	@Test
	void twoVariableRatingTakesTypedValuesInTheUnitsShown() throws Exception
	{
		inSI(() -> {
			hec.model.PairedValuesExt curve = new hec.model.PairedValuesExt();
			curve.setParamXId(hec.data.Parameter.PARAMID_ELEV);
			curve.setParamYId(hec.data.Parameter.PARAMID_STAGE);
			curve.setUnitSystem(1);
			curve.setNumY(1);
			curve.addPair(164.04, new double[] {16.4});
			JRatingCurvePanel2 panel = new JRatingCurvePanel2();
			panel.setIndependentVariable(new hec.rss.model.IndependentVariable(hec.rss.model.IndependentVariable.TWO_VARIABLE_TYPE));
			panel._twoVariableStagePanel.loadValues(curve);
			RmaJTable table = panel._twoVariableStagePanel._pveTable;
			assertEquals("50.00", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText());
			for (int col = 0; col < 2; col++)
			{
				assertTrue(table.editCellAt(1, col));
				((JTextField) table.getEditorComponent()).setText(col == 0 ? "60" : "8");
				table.getCellEditor().stopCellEditing();
			}
			hec.model.PairedValuesExt saved = (hec.model.PairedValuesExt) panel._twoVariableStagePanel.getValues();
			assertEquals(1, saved.getUnitSystem());
			assertArrayEquals(new double[] {164.04, 196.85}, saved.getXArray(), 0.01);
		});
	}

	/** the function-of-flow table's headers, drawn with "%S" before the diversion's flow function fills it, are drawn again with its units */
	@Test
	void flowFunctionHeadersAreDrawnAgainWithTheirUnits() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JFrame frame = new javax.swing.JFrame();
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			frame.add(panel.flowTable.getScrollPane());
			frame.pack();
			frame.setVisible(true);
			javax.swing.RepaintManager.currentManager(frame).paintDirtyRegions();
			PairedValues pv = new PairedValues();
			pv.setParamXId(hec.data.Parameter.PARAMID_FLOW);
			pv.setParamYId(hec.data.Parameter.PARAMID_FLOW);
			((PairedValuesTableModel) panel.flowTable.getModel()).setPairedValues(pv);
			javax.swing.RepaintManager.currentManager(frame).paintDirtyRegions();
			// the header's renderer holds the text it drew last, that of the right column
			assertEquals("Diversion(cfs)", ((JLabel) panel.flowTable.getTableHeader().getDefaultRenderer()).getText());
			frame.dispose();
		});
	}

	/**
	 * a new flexible diversion rule, a function of the date, defined as a function of J1's flow
	 * shows its table of flows headed in cfs, and so again when it is filled anew from the rule saved
	 */
	@Test
	void flexibleDiversionDefinedAsAFunctionOfFlowShowsItsFlowTable() throws Exception
	{
		DiversionRulePanel panel = new DiversionRulePanel();
		DiversionRule[] rule = new DiversionRule[1];
		SwingUtilities.invokeAndWait(() -> {
			RssSystem sys = new RssSystem();
			sys.newJunctionElement("J1").addNode(sys.createNode(new hec.map.WorldPt(0, 1)), 0);
			rule[0] = new DiversionRule(new hec.rss.model.AdjustableDiversion(sys.newElement(false)).getController());
			RmaJDialog dialog = new RmaJDialog();
			dialog.getContentPane().add(panel);
			dialog.pack();
			dialog.setVisible(true);
			panel.fillPanel(rule[0]);
		});
		SwingUtilities.invokeLater(() -> ((javax.swing.JButton) component(panel, c -> c instanceof javax.swing.JButton && "Define...".equals(((javax.swing.JButton) c).getText()))).doClick());
		javax.swing.JDialog define = null;
		for (int i = 0; i < 100 && define == null; i++, Thread.sleep(100))
		{
			define = (javax.swing.JDialog) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof IndependentVariableDialog && w.isShowing()).findFirst().orElse(null);
		}
		Container dialog = define.getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.JComboBox) component(dialog, c -> c instanceof javax.swing.JComboBox && ((javax.swing.JComboBox) c).getItemCount() > 2
					&& "Model Variable".equals(((javax.swing.JComboBox) c).getItemAt(2)))).setSelectedItem("Model Variable");
			javax.swing.JTable variables = (javax.swing.JTable) component(dialog, c -> c instanceof javax.swing.JTable && c.isShowing());
			for (int r = 0; r < variables.getRowCount(); r++)
			{
				if ("J1".equals(String.valueOf(variables.getValueAt(r, 0))) && "Node Flow".equals(String.valueOf(variables.getValueAt(r, 2))))
				{
					variables.setRowSelectionInterval(r, r);
				}
			}
			for (String button : new String[] {"Select", "OK"})
			{
				((javax.swing.JButton) component(dialog, c -> c instanceof javax.swing.JButton && c.isShowing() && button.equals(((javax.swing.JButton) c).getText()))).doClick();
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(List.of("Flow (cfs)", "Flow (cfs)"), headers(panel));
			panel.savePanel();
			panel.fillPanel(rule[0]);
			assertEquals(List.of("Flow (cfs)", "Flow (cfs)"), headers(panel));
			SwingUtilities.windowForComponent(panel).dispose();
		});
	}

	/** @return the headers of the table the panel shows, as drawn */
	private static List<String> headers(Container panel)
	{
		RmaJTable table = (RmaJTable) component(panel, c -> c instanceof RmaJTable && c.isShowing());
		List<String> headers = new ArrayList<>();
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			javax.swing.table.TableColumn column = table.getColumnModel().getColumn(i);
			javax.swing.table.TableCellRenderer renderer = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : table.getTableHeader().getDefaultRenderer();
			headers.add(((JLabel) renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i)).getText());
		}
		return headers;
	}

	/** a pool-elevation diversion saves its typed rows; the half-filled row is kept with its blank value missing, as its reader says, the blank one after it is left out */
	@Test
	void poolElevationDiversionSavesItsTypedRows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DiversionPanel panel = new DiversionPanel(new RmaJDialog());
			((PairedValuesTableModel) panel.poolTable.getModel()).setPairedValues(new PairedValues());
			String[] cells = {"100", "0", "110", "50", "120", "200", "130"};
			for (int i = 0; i < cells.length; i++)
			{
				assertTrue(panel.poolTable.editCellAt(i / 2, i % 2));
				((JTextField) panel.poolTable.getEditorComponent()).setText(cells[i]);
				panel.poolTable.getCellEditor().stopCellEditing();
			}
			hec.rss.model.PoolElevation rule = new hec.rss.model.PoolElevation(new hec.rss.model.AdjustableDiversion(new RssSystem().newElement(false)).getController());
			panel.savePoolElevation(rule);
			assertArrayEquals(new double[] {100, 110, 120, 130}, rule.getPoolValues().getXArray());
			assertArrayEquals(new double[] {0, 50, 200, Double.NEGATIVE_INFINITY}, rule.getPoolValues().getYArray());
		});
	}

	/** the inflows typed in an induced surcharge rule's Inflow Values dialog, 5, a blank row and 7, each draw a curve on its plot */
	@Test
	void surchargePlotDrawsACurveForEachTypedInflow() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			RssSystem sys = new RssSystem();
			sys.setIdentifier(new Identifier(dir.resolve("is.rsys").toString()));
			ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
					new Vector(List.of(1, 0)), 0, "Res", "");
			res.getStorageFunction().addCapacityRecord(new CapacityRecord(0, 0, 100));
			res.getStorageFunction().addCapacityRecord(new CapacityRecord(100, 10000, 100));
			InducedSurchargeOpRule rule = (InducedSurchargeOpRule) res.getReservoirOp().getController().newRule("Induced Surcharge", "IS", -1);
			rule.getSurchargeCurve().addPair(80, 0);
			rule.getSurchargeCurve().addPair(90, 5000);
			rule.getSurchargeCurve().addPair(100, 20000);
			InflowValuesForSurchargePlot values = new InflowValuesForSurchargePlot(new RmaJDialog(), true);
			values.fillForm(rule);
			RmaJTable table = (RmaJTable) ((JScrollPane) values.getContentPane().getComponent(0)).getViewport().getView();
			for (int row : new int[] {0, 2})
			{
				assertTrue(table.editCellAt(row, 0));
				((JTextField) table.getEditorComponent()).setText(String.valueOf(5 + row));
				table.getCellEditor().stopCellEditing();
			}
			values.save();
			InducedSurchargePlotDialog plot = new InducedSurchargePlotDialog(null, new InducedSurchargeFunctionPanel(), "IS", true);
			plot.setInducedSurchargeOpRule(rule);
			List<String> curves = new ArrayList<>();
			for (Object data : ((G2dPanel) plot.getContentPane().getComponent(0)).getPlotObjects())
			{
				curves.add(((G2dData) data).name);
			}
			assertEquals(List.of("Induced Surcharge Envelope", "Inflow 5", "Inflow 7"), curves);
		});
	}

	/** the import wizards offer the watersheds beside the open one, each a folder with its workspace */
	@Test
	void importWizardListsTheWatershedsBesideTheOpenOne() throws Exception
	{
		File other = dir.resolve("other").toFile();
		assertTrue(other.mkdir());
		assertTrue(new File(other, "other.wksp").createNewFile());
		SwingUtilities.invokeAndWait(() -> {
			SelectWatershedWizardPanel panel = new SelectWatershedWizardPanel();
			panel.setSelectedWatershedLocation(ClientApp.app().getWatershedLocation());
			JList list = (JList) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
			list.setSelectedIndex(0);
			assertEquals(new File(other, "other.wksp").getPath(), panel.getSelectedWorkspacePath());
		});
	}

	private static JLabel slopeLabel(Container c)
	{
		for (Component child : c.getComponents())
		{
			JLabel found = child instanceof JLabel && ((JLabel) child).getText().startsWith("Channel Slope")
					? (JLabel) child : child instanceof Container ? slopeLabel((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static JLabel picture(Container c, String name)
	{
		for (Component child : c.getComponents())
		{
			JLabel found = child instanceof JLabel && ((JLabel) child).getIcon() instanceof ImageIcon
					&& String.valueOf(((ImageIcon) ((JLabel) child).getIcon()).getDescription()).endsWith(name)
					? (JLabel) child : child instanceof Container ? picture((Container) child, name) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static Component component(Container c, java.util.function.Predicate<Component> kind)
	{
		for (Component child : c.getComponents())
		{
			Component found = kind.test(child) ? child : child instanceof Container ? component((Container) child, kind) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static ButtonCmdPanel find(Container c)
	{
		for (Component child : c.getComponents())
		{
			ButtonCmdPanel found = child instanceof ButtonCmdPanel ? (ButtonCmdPanel) child
					: child instanceof Container ? find((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The diversion's drawing properties show the disconnected color kept and keep the one chosen. */
	@Test
	void diversionDrawingPropertiesKeepTheDisconnectedColor() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			RssSystemDPDiversionData data = RssSystemDPDiversionData.getDiversionData();
			Color kept = data.disConColor;
			data.disConColor = Color.red;
			RssSystemDPDiversion panel = new RssSystemDPDiversion();
			panel.setDiversionData(data);
			RmaJColorComboBox disconnected = (RmaJColorComboBox) ((JLabel) component(panel,
					c -> c instanceof JLabel && "DisConnected Color".equals(((JLabel) c).getText()))).getLabelFor();
			Color shown = disconnected.getSelectedColor();
			disconnected.setSelectedColor(kept);
			panel.getDiversionData();
			assertEquals(Color.red, shown);
			assertEquals(kept, data.disConColor);
		});
	}

	/** A rule added to a water account's table is told to the table as a new row at its index. */
	@Test
	void waterAccountTableTellsOfAnAddedRule()
	{
		WaterAccountTableModel model = new WaterAccountTableModel();
		model.setWaterAccount(new WaterAccount());
		List<TableModelEvent> events = new ArrayList<>();
		model.addTableModelListener(events::add);
		model.setValueAt(new YieldAnalysisRuleRef(new ReleaseFuncOpRule("Supply"), null), 0, 0);
		assertEquals(TableModelEvent.INSERT, events.get(0).getType());
		assertEquals(0, events.get(0).getFirstRow());
	}

	/**
	 * Tools > Options... shows the program's panel of the workspace's start of water year; its OK
	 * sets it and leaves the workspace to be saved.
	 */
	@Test
	void optionsSetTheWorkspacesStartOfWaterYear() throws Exception
	{
		hec.rss.RssRmiWorkspace ws = (hec.rss.RssRmiWorkspace) ClientApp.Workspace().getChildWorkspace("rss");
		try
		{
			ClientApp.Workspace().setModified(false);
			javax.swing.JMenuBar bar = RSS.rssFrame().getJMenuBar();
			javax.swing.JMenu tools = java.util.stream.IntStream.range(0, bar.getMenuCount()).mapToObj(bar::getMenu)
					.filter(m -> "Tools".equals(m.getText())).findFirst().get();
			SwingUtilities.invokeLater(() -> tools.getItem(0).doClick());
			javax.swing.JDialog options = null;
			for (int i = 0; i < 100 && options == null; i++, Thread.sleep(100))
			{
				options = (javax.swing.JDialog) java.util.Arrays.stream(java.awt.Window.getWindows())
						.filter(w -> w instanceof javax.swing.JDialog && w.isShowing() && ((javax.swing.JDialog) w).getTitle().endsWith("Options")).findFirst().orElse(null);
			}
			Container dialog = options.getContentPane();
			SwingUtilities.invokeAndWait(() -> {
				((JTextField) component(dialog, c -> c instanceof rma.swing.RmaJCalendarField)).setText("01Jan");
				((javax.swing.JButton) component(dialog, c -> c instanceof javax.swing.JButton && "OK".equals(((javax.swing.JButton) c).getText()))).doClick();
			});
			assertTrue(ClientApp.Workspace().isModified());
			assertEquals("01JAN", ws.getStartOfWaterYearString());
		}
		finally
		{
			ws.setStartOfWaterYear("01Oct");
		}
	}

	/**
	 * The open diversion editor, holding an unsaved description of one diversion, asked to show
	 * another asks to save the one shown and, on Yes, saves the description into it alone.
	 */
	@Test
	void diversionEditorSavesTheShownDiversionWhenAnotherIsSelected() throws Exception
	{
		RssSystem sys = new RssSystem();
		hec.rss.model.DiversionElement first = sys.createDiversion(sys.createNode(new hec.map.WorldPt(0, 2)), sys.createNode(new hec.map.WorldPt(1, 1)), null, 0.5);
		hec.rss.model.DiversionElement second = sys.createDiversion(sys.createNode(new hec.map.WorldPt(5, 2)), sys.createNode(new hec.map.WorldPt(6, 1)), null, 0.5);
		DiversionEditorDlg[] dialog = new DiversionEditorDlg[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new DiversionEditorDlg(null, false);
			dialog[0].setRssSystem(sys);
			dialog[0].selectDiversion(first.getName());
			dialog[0].setVisible(true);
			dialog[0].descriptionTxt.setText("Edited");
			dialog[0].setModified(true);
		});
		SwingUtilities.invokeLater(() -> dialog[0].selectDiversion(second.getName()));
		javax.swing.JDialog prompt = null;
		for (int i = 0; i < 100 && prompt == null; i++, Thread.sleep(100))
		{
			prompt = (javax.swing.JDialog) java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w instanceof javax.swing.JDialog
					&& w.isShowing() && "Save Changes to Diversion".equals(((javax.swing.JDialog) w).getTitle())).findFirst().orElse(null);
		}
		Container options = prompt.getContentPane();
		Object message = ((javax.swing.JOptionPane) component(options, c -> c instanceof javax.swing.JOptionPane)).getMessage();
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) component(options, c -> c instanceof javax.swing.JButton && "Yes".equals(((javax.swing.JButton) c).getText()))).doClick());
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
		assertEquals("Diversion " + first.getName() + " has changed.  Save Changes?", message);
		assertEquals("Edited", first.getDescription());
		assertNotEquals("Edited", second.getDescription());
	}

	/** runs the steps on the event thread with SI chosen for display, then shows the units shown before */
	private static void inSI(Runnable steps) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			int shown = ClientApp.frame().getDisplayUnitSystem();
			ClientApp.frame().setDisplayUnitSystem(2);
			try
			{
				steps.run();
			}
			finally
			{
				ClientApp.frame().setDisplayUnitSystem(shown);
			}
		});
	}

	/** Deleting a row above a water account's active rule keeps that rule the active one. */
	@Test
	void waterAccountTableKeepsItsActiveRuleWhenARowAboveIsDeleted()
	{
		WaterAccountTableModel model = minimumAboveActiveSupply(new RssSystem());
		model.deleteRow(0);
		assertEquals("Supply", model.getActiveRule().getRuleName());
	}

	/** Removing the zone whose rule is listed above a water account's active rule keeps that rule the active one. */
	@Test
	void waterAccountTableKeepsItsActiveRuleWhenAZoneAboveIsRemoved()
	{
		RssSystem sys = new RssSystem();
		WaterAccountTableModel model = minimumAboveActiveSupply(sys);
		ReservoirElement res = sys.findReservoir("Res");
		model.removeZoneRulesTable(res, res.getReservoirOp().getOperationSet("Ops"), new WaterAccount());
		assertEquals("Supply", model.getActiveRule().getRuleName());
	}

	/** @return a water account's table of the minimum release rule of a zone of Res, then the rule Supply, made active */
	private WaterAccountTableModel minimumAboveActiveSupply(RssSystem sys)
	{
		sys.setIdentifier(new Identifier(dir.resolve("wa.rsys").toString()));
		ReservoirElement res = sys.createReservoir(null, new Vector(List.of(sys.createNode(null), sys.createNode(null))),
				new Vector(List.of(1, 0)), 0, "Res", "");
		ReleaseFuncOpRule minimum = (ReleaseFuncOpRule) res.getReservoirOp().getController().newRule(RuleTypes.RULESTR_RELEASEFUNC, "Min", -1);
		minimum.setLimitType(ReleaseFuncOpRule.MIN);
		OpRule supplyRule = res.getReservoirOp().getController().newRule(RuleTypes.RULESTR_RELEASEFUNC, "Supply", -1);
		OpSet ops = res.getReservoirOp().addNewOpSet("Ops");
		((StorageZone) ops.getZoneVector().get(1)).addRule(minimum);
		WaterAccountTableModel model = new WaterAccountTableModel();
		model.updateZoneRules(res, ops, new WaterAccount());
		YieldAnalysisRuleRef supply = new YieldAnalysisRuleRef(supplyRule, res);
		model.setValueAt(supply, 0, 0);
		model.activateRuleRow(supply);
		return model;
	}
}
