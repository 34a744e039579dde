/*
 * Edits one system hydropower operation rule held by an OpRuleRef: its name and description, an
 * energy requirement given as a twelve-month table or a seasonal table with a step plot, the
 * local-or-system generation pattern choice, and the reservoirs that operate for or contribute to
 * the rule. setRuleRef saves the previous rule if the panel is modified, then fillPanel copies the
 * new rule into the controls, and savePanel writes them back. m_currentCard records which table
 * card is visible, and it decides what plotData draws. The requirement, pattern and
 * contributing-reservoir dialogs write into the rule and mark the panel modified. A rename reaches
 * the rule, its reference and the parent tree when the name field loses focus.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableStepData;
import hec.gfx2d.SimpleSeasonalData;
import hec.gui.MoverDialog;
import hec.heclib.util.Heclib;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.model.Element;
import hec.rss.model.OpRuleRef;
import hec.rss.model.PowerGenerationPatternContainer;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.SystemHydropowerOpRule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RowHeaderRenderer;
import rma.util.RMAIO;

public class SystemHydropowerRulePanel
	extends DefaultJPanel
	implements FocusListener, TableChangeListener, CellEditorListener {
	/**
	 * Card names for m_cardPanel's CardLayout; m_currentCard is only ever assigned one of these
	 * two instances, which lets plotData compare it by reference.
	 */
	private static final String MONTHLY_TABLE = "MONTHLY TABLE";
	private static final String SEASONAL_TABLE = "SEASONAL TABLE";
	//The parent panel, which is where the rules go:
	JOperationsPanel m_parent = null;
	/**
	 * Rule being edited; null until setRuleRef runs, and while null fillPanel and savePanel return
	 * at once; the dialog handlers and focusLost read its rule directly.
	 */
	OpRuleRef m_currentRuleRef = null;
	/**
	 * Name the rule had at the last fill, save or rename; focusLost hands it to the parent's
	 * treeDataChanged as the old name beside the new one.
	 */
	String m_oldRuleName = "";
	private JCheckBox _useEnergyRequiredTimeSeries;
	private JCheckBox _useContributeStorageOnly;
	/**
	 * Column header pattern where {0} is the period word, so "Weekly" yields "Weekly
	 * Requirement\n(MWh)"; the line break gives a two-line header.
	 */
	MessageFormat m_labelFormat = new MessageFormat("{0} Requirement\n(MWh)");

	/**
	 * X positions of the twelve monthly rows, computed in createControls from the month names in
	 * MONTHLY_DATA.
	 */
	double[] PLOT_TIME_DATA = new double[12];
	/**
	 * Column 0 holds fixed month names and column 1 starts empty; fillPanel rewrites both columns
	 * for each rule.
	 */
	Object[][] MONTHLY_DATA =
		{
			{ "Jan", "" },
			{ "Feb", "" },
			{ "Mar", "" },
			{ "Apr", "" },
			{ "May", "" },
			{ "Jun", "" },
			{ "Jul", "" },
			{ "Aug", "" },
			{ "Sep", "" },
			{ "Oct", "" },
			{ "Nov", "" },
			{ "Dec", "" }};
	RmaJTextField jRuleTxt = new RmaJTextField();
	RmaJTextField jRuleDescTxt = new RmaJTextField();
	JLabel jRuleLabel = new JLabel("Hydropower - System Schedule Rule:");
	JLabel jDescriptionLabel = new JLabel("Description:");
	JPanel jNameDescPanel = new JPanel();
	/**
	 * Monthly table over MONTHLY_DATA; the value column header starts as the weekly label until
	 * setTableColumnLabel replaces it.
	 */
	RmaJTable m_monthlyTable =
		new RmaJTable(
			this,
			MONTHLY_DATA,
			new String[] { " \nMonth", m_labelFormat.format(new String[] { "Weekly" })}) {
		// Fixed viewport request so the enclosing scroll pane asks for 300 by 250 pixels whatever
		// the row count.
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return new Dimension(300, 250);
		}
	};
	RmaJTable m_seasonalTable = new RmaJTable(this) {
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return new Dimension(300, 250);
		}
	};
	/**
	 * Model for the seasonal card with a date column and a requirement column; createControls
	 * installs it on m_seasonalTable, and fillPanel swaps in each rule's seasonal record.
	 */
	SeasonalRecordTableModel m_seasonalTableModel =
		new SeasonalRecordTableModel(
			new String[] { " \nDate", m_labelFormat.format(new String[] { "Weekly" })},
			new boolean[] { true, true });
	JPanel m_cardPanel = new JPanel(new CardLayout());
	/**
	 * Preferred and minimum size are the same 150 by 150, so the GridBagLayout that holds the plot
	 * will not squeeze it below that.
	 */
	G2dPanel m_plot = new G2dPanel() {
		Dimension d = new Dimension(150, 150);

		@Override
		public Dimension getPreferredSize() {
			return d;
		}

		@Override
		public Dimension getMinimumSize() {
			return d;
		}
	};
	/**
	 * The monthly curve reads its points straight from the monthly table; the seasonal curve is
	 * fed a SeasonalRecord built from the seasonal table.
	 */
	SimpleJTableStepData m_monthlyPlotData = new SimpleJTableStepData();
	SimpleSeasonalData m_seasonalPlotData = new SimpleSeasonalData();
	/**
	 * The two radio buttons share a ButtonGroup; fillPanel maps pattern code 0 to the local button
	 * and 1 to the system button, and savePanel maps them back.
	 */
	RmaJRadioButton m_useLocalGenPattern =
		new RmaJRadioButton("Specify Local Generation Pattern");
	RmaJRadioButton m_specifyGenPattern =
		new RmaJRadioButton("Specify System Generation Pattern");
	//2 card choices:  Monthly or Seasonal
	String m_currentCard; //Monthly or Seasonal
	
	/**
	 * Builds every control; no rule is shown until setRuleRef supplies one.
	 */
	public SystemHydropowerRulePanel() {
		createControls();
	}

	/**
	 * Lays out three rows: name and description, the requirement heading with its Options button,
	 * and a block holding the table cards, the plot, the pattern box and the time-series and
	 * reservoir options. It also reads the workspace unit system through ClientApp.Workspace() for
	 * the initial seasonal record.
	 */
	public void createControls() {
		setLayout(new GridBagLayout());
		// One-element output array; datjul reports its result through ierr[0].
		int[] ierr = new int[1];
		for (int i = 0; i < PLOT_TIME_DATA.length; i++) {
			Heclib.datjul((String) MONTHLY_DATA[i][0], ierr);
			// 1440 is the number of minutes in a day, so a day count becomes a minute offset,
			// matching the "minutes" x units set on both plot data objects.
			PLOT_TIME_DATA[i] = ierr[0] * 1440; //plot minutes...
		}
		// One constraints object is reused for every add through set(...); this works because
		// GridBagLayout keeps its own copy of the constraints for each component.
		RmaGridBagConstraints c = new RmaGridBagConstraints();
		//Rule name and description:
		jNameDescPanel.setLayout(new GridBagLayout());
		jNameDescPanel.add(
			jRuleLabel,
			new RmaGridBagConstraints(
				0,
				0,
				2,
				1,
				0.,
				0.,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				RmaInsets.INSETS5500,
				0,
				0));
		jNameDescPanel.add(
			jDescriptionLabel,
			new RmaGridBagConstraints(
				0,
				1,
				1,
				1,
				0.,
				1.,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				RmaInsets.INSETS5500,
				0,
				0));
		jNameDescPanel.add(
			jRuleTxt,
			new RmaGridBagConstraints(
				2,
				0,
				1,
				1,
				1.,
				0.,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5500,
				0,
				0));
		// Empty label in column 4 with weight 1 takes the spare width to the right of the name
		// field.
		jNameDescPanel.add(
			new JLabel(),
			new RmaGridBagConstraints(
				4,
				0,
				1,
				1,
				1.,
				0.,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5505,
				0,
				0));
		// Description field spans columns 1 to 4 beneath the name row.
		jNameDescPanel.add(
			jRuleDescTxt,
			new RmaGridBagConstraints(
				1,
				1,
				4,
				1,
				1.,
				1.,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5555,
				0,
				0));
		c.set(
			0,
			0,
			1,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5505,
			0,
			0);
		add(jNameDescPanel, c);
		//Add a panel for the System Generation Requirements
		JPanel p1 = new JPanel(new GridBagLayout());
		c.set(
			0,
			1,
			1,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0000,
			0,
			0);
		add(p1, c);
		JLabel temp = new JLabel("System Generation Requirement");
		c.set(
			0,
			0,
			1,
			1,
			0.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0,
			0);
		p1.add(temp, c);
		JButton button1 = new JButton("Options...");
		c.set(
			1,
			0,
			1,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5505,
			0,
			0);
		p1.add(button1, c);
		button1.addActionListener(new ReqOptionsListener(this));
		//This panel will hold the cards as well as the generation pattern:
		JPanel p2 = new JPanel(new GridBagLayout());
		c.set(
			0,
			2,
			1,
			1,
			1.,
			1.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH,
			RmaInsets.INSETS0000,
			0,
			0);
		add(p2, c);
		// The card panel spans two rows of p2's first column, so the plot and the pattern box
		// stack in the second column beside it.
		c.set(
			0,
			0,
			1,
			2,
			1.,
			1.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH,
			RmaInsets.INSETS5500,
			0,
			0);
		p2.add(m_cardPanel, c);

		m_monthlyTable.setMlHeaderRenderer();
		RowHeaderRenderer r = new RowHeaderRenderer();
		r.setHorizontalAlignment(SwingConstants.CENTER);
		m_monthlyTable.setHorizontalAlignment(SwingConstants.CENTER, 0);
		// Month names are read-only; only the value column gets a double editor.
		m_monthlyTable.setColumnEnabled(false, 0);
		m_monthlyTable.setDoubleCellEditor(1);
		m_monthlyTable.setAddRemoveEnabled(false);
		// editingStopped replots after a typed edit and tableDataChanged replots after a paste or
		// cut, keeping the plot in step with the table.
		m_monthlyTable.addCellEditorListener(this);
		m_monthlyTable.addTableChangeListener(this);
		m_cardPanel.add(new JScrollPane(m_monthlyTable), MONTHLY_TABLE);

		// Empty record carrying the workspace unit system so the seasonal table has a model before
		// any rule is loaded; fillPanel replaces it.
		SeasonalRecord sr = new SeasonalRecord();
		sr.setUnitSystem(ClientApp.Workspace().getUnitSystem());
		m_seasonalTableModel.setSeasonalRecord(sr, "01JAN");
		m_seasonalTable.setModel(m_seasonalTableModel);
		m_seasonalTable.setMlHeaderRenderer();
		m_seasonalTable.setDoubleCellEditor(1);
		m_seasonalTable.setDateCellEditor(0, "DDMMM");
		// First row's date cell is locked; updateColumnEnabledState locks it again whenever it
		// re-enables the seasonal table.
		m_seasonalTable.setCellEnabled(false, 0, 0);
		m_seasonalTable.setAddRemoveEnabled(false);
		m_seasonalTable.addCellEditorListener(this);
		m_seasonalTable.addTableChangeListener(this);
		m_cardPanel.add(new JScrollPane(m_seasonalTable), SEASONAL_TABLE);
		((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, MONTHLY_TABLE);
		// Monthly card is the default until a rule with a nonzero requirement variation is loaded.
		m_currentCard = MONTHLY_TABLE;
		// Layout with a single viewport and curve and no legend or toolbar; plotData later
		// replaces the plotted objects through setPlotObjects.
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);
		layout.addViewport().addCurve("Y1", m_monthlyPlotData);

		m_monthlyPlotData.setYAxisType(0);
		m_monthlyPlotData.setXAxisType(1);
		m_monthlyPlotData.xunits = "minutes";
		m_monthlyPlotData.yunits = "MWH";
		m_seasonalPlotData.xunits = "minutes";
		m_seasonalPlotData.yunits = "MWH";
		m_plot.buildComponents(layout);
		m_plot.getAxisTics(0).getAxis().setNumTicLabelLevels(1);
		c.set(
			1,
			0,
			1,
			1,
			0.,
			1.,
			GridBagConstraints.NORTHEAST,
			GridBagConstraints.BOTH,
			RmaInsets.INSETS5505,
			0,
			0);
		p2.add(m_plot, c);

		//Add the generation pattern:
		JPanel temp2 = new JPanel(new GridBagLayout());
		temp2.setBorder(BorderFactory.createTitledBorder("Power Generation Pattern"));
		c.set(
			1,
			1,
			1,
			1,
			0.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5505,
			0,
			0);
		p2.add(temp2, c);
		c.set(
			0,
			0,
			2,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5505,
			0,
			0);
		m_useLocalGenPattern.setMargin(RmaInsets.INSETS0000);
		temp2.add(m_useLocalGenPattern, c);
		c.set(
			0,
			1,
			1,
			1,
			0.,
			1.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0,
			0);
		m_specifyGenPattern.setMargin(RmaInsets.INSETS0000);
		temp2.add(m_specifyGenPattern, c);
		JSeparator s = new JSeparator();
		c.set(
			0,
			2,
			1,
			1,
			1.,
			1.,
			GridBagConstraints.NORTH,
			GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5555,
			0,
			0);
		temp2.add(s, c);
		JButton button2 = new JButton("Edit Pattern...");
		c.set(
			0,
			3,
			1,
			1,
			1.,
			1.,
			GridBagConstraints.NORTH,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5555,
			0,
			0);
		temp2.add(button2, c);
		button2.addActionListener(new EditPatternListener(this));
		//Add requirement with time series and reservoir select option:
		JPanel extraPanel = new JPanel(new GridBagLayout());
		// Option row in p2 row 2 spanning both columns, below the cards and the plot.
		c.set(
			0,
			2,
			2,
			1,
			1.,
			0.,
			GridBagConstraints.SOUTHWEST,
			GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0000,
			0,
			0);
		p2.add(extraPanel, c);
		_useEnergyRequiredTimeSeries =
			new JCheckBox("Specify Energy Requirement with External Time Series");
		c.set(
			0,
			0,
			1,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0,
			0);
		extraPanel.add(_useEnergyRequiredTimeSeries, c);
		_useEnergyRequiredTimeSeries.addActionListener(
			new TimeSeriesToggleListener(this));
		_useContributeStorageOnly = new JCheckBox("This reservoir contributes storage only");
		c.set(
				0,
				1,
				1,
				1,
				1.,
				0.,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0),
				0,
				0);
		extraPanel.add(_useContributeStorageOnly, c);
		_useContributeStorageOnly.addActionListener(
			new StorageOnlyListener(this));
		JButton result = new JButton("Operating Reservoirs...");
		c.set(
			1,
			0,
			1,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5550,
			0,
			0);
		extraPanel.add(result, c);
		result.addActionListener(new OperatingReservoirsListener(this));
		JButton result2 = new JButton("Contributing Reservoirs...");
		c.set(
			1,
			1,
			1,
			1,
			1.,
			0.,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE,
			RmaInsets.INSETS5550,
			0,
			0);
		extraPanel.add(result2, c);
		result2.addActionListener(new ContributingReservoirsListener(this));
		//Add the default buttongroup:
		ButtonGroup temp3 = new ButtonGroup();
		temp3.add(m_specifyGenPattern);
		temp3.add(m_useLocalGenPattern);
	}

	protected void showSystemGenerationReqDialog() {
		// The owning window picks the dialog constructor: a JFrame owner uses the frame form, and
		// any other owner is cast to JDialog.
		Window window = SwingUtilities.windowForComponent(this);
		PowerGenerationReqDlg temp = null;
		if (window instanceof JFrame) {
			temp =
				new PowerGenerationReqDlg(
					(JFrame) window,
					"Power Generation Requirement",
					true);
		} else {
			temp =
				new PowerGenerationReqDlg(
					(JDialog) window,
					"Power Generation Requirement",
					true);
		}
		temp.pack();
		temp.setLocationRelativeTo(window);
		SystemHydropowerOpRule rule =
			(SystemHydropowerOpRule) m_currentRuleRef.getRule();
		// The dialog gets the rule itself, and after it closes the variation and specification are
		// read back from that rule to update the card and header.
		temp.setHydropowerRule(rule);
		temp.fillPanel();
		temp.setVisible(true);
		// Cancel leaves the card, header and plot unchanged and does not mark the panel modified.
		if (temp.isCanceled() == true)
			return;
		// Variation 0 selects the monthly card and any other value the seasonal one, the same rule
		// fillPanel applies.
		if (rule.getRequirementVariation() == 0) {
			((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, MONTHLY_TABLE);
			m_currentCard = MONTHLY_TABLE;
		} else {
			((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, SEASONAL_TABLE);
			m_currentCard = SEASONAL_TABLE;
		}
		setTableColumnLabel(rule.getPowerReqSpecification());
		plotData();
		setModified(true);
	}

	/**
	 * Maps the specification code to the value-column header: 10 gives plant factor, 11 daily, 12
	 * weekly, 13 monthly and 14 seasonal, so 13 yields "Monthly Requirement\n(MWh)"; any other
	 * code leaves label null. Both models and both tables are updated, since the table header
	 * shows the TableColumn's own header value, not the model's column name.
	 */
	protected void setTableColumnLabel(int reqType) {
		String label = null;
		if (reqType == 10) {
			label = " \nPlant Factor";
		} else if (reqType == 11) {
			label = m_labelFormat.format(new String[] { "Daily" });
		} else if (reqType == 13) {
			label = m_labelFormat.format(new String[] { "Monthly" });
		} else if (reqType == 12) {
			label = m_labelFormat.format(new String[] { "Weekly" });
		} else if (
			reqType == 14) {
			label = m_labelFormat.format(new String[] { "Seasonal" });
		}
		((RmaTableModel) m_monthlyTable.getModel()).setColumnName(1, label);
		m_seasonalTableModel.setColumnName(1, label);
		m_monthlyTable.getColumnModel().getColumn(1).setHeaderValue(label);
		m_seasonalTable.getColumnModel().getColumn(1).setHeaderValue(label);
		// Revalidate and repaint make the headers redraw, and re-measure the two-line text,
		// without rebuilding the tables.
		m_monthlyTable.getTableHeader().revalidate();
		m_seasonalTable.getTableHeader().revalidate();
		m_monthlyTable.getTableHeader().repaint();
		m_seasonalTable.getTableHeader().repaint();
	}

	protected void showGenerationPatternDlg() {
		Window window = SwingUtilities.windowForComponent(this);
		PowerGenerationDialog temp = null;
		if (window instanceof JFrame) {
			temp =
				new PowerGenerationDialog((JFrame) window, "Generation Pattern", true);
		} else {
			temp =
				new PowerGenerationDialog((JDialog) window, "Generation Pattern", true);
		}
		temp.pack();
		temp.setLocationRelativeTo(window);
		PowerGenerationPatternContainer ppc = null;
		// The radio choice decides which container is edited: the rule's entry for its own
		// reservoir, found by the reservoir's index, or the system-wide container.
		boolean localPattern = m_useLocalGenPattern.isSelected();
		SystemHydropowerOpRule rule =
			(SystemHydropowerOpRule) m_currentRuleRef.getRule();
		ReservoirElement res = rule.getReservoirElement();
		if (localPattern)
			{
			temp.setTitle("Local Generation Pattern for " + res.getName());
			ppc =
				rule.getResPowerPatternContainer(
					res.getIndex());
		} else {
			temp.setTitle("System Generation Pattern");
			ppc = rule.getPowerPatternContainer();
		}
		// The dialog fills from a clone, and only after OK is that clone set into the rule in
		// place of the container it was made from.
		ppc = (PowerGenerationPatternContainer) ppc.clone();
		temp.fillPanel(ppc);
		temp.setVisible(true);
		if (temp.isCanceled() == true)
			return;
		//Otherwise, store the edited pattern in the rule.
		if (localPattern) {
			rule.setResPowerPatternContainer(res.getIndex(), ppc);
		} else {
			rule.setPowerPatternContainer(ppc);
		}
		// A change in the dialog marks the panel; an earlier modification stays.
		if (temp.isModified()) setModified(true);
	}

	/**
	 * With the external time series checked, the monthly value column and every seasonal column
	 * are disabled; unchecked, they are enabled again except seasonal cell 0,0, as set in
	 * createControls. It always marks the panel modified, which is why fillPanel clears the flag
	 * only after calling it.
	 */
	private void updateColumnEnabledState() {
		if (_useEnergyRequiredTimeSeries.isSelected()) {
			m_monthlyTable.setColumnEnabled(false, 1);
			m_seasonalTable.setAllColumnsEnabled(false);
		} else {
			m_monthlyTable.setColumnEnabled(true, 1);
			m_seasonalTable.setAllColumnsEnabled(true);
			m_seasonalTable.setCellEnabled(false, 0, 0);
		}
		setModified(true);
		repaint();
	}

	/**
	 * Reached from outside the class through markModifiedFor.
	 */
	private void markModified() {
		setModified(true);
	}

	protected void showReservoirSelectionDlg() {
		// Collects each reservoir with a power plant whose operation rules include one whose text
		// matches this rule's text, ignoring case, and lists them in an editor owned by the
		// parent's _parent, so setParent must have run.
		SystemHydropowerOpRule rule =
			(SystemHydropowerOpRule) m_currentRuleRef.getRule();
		RssSystem system = rule.getSystem();
		// Without a system there are no reservoirs to list, so nothing is shown.
		if (system == null)
			return;
		Vector v = system.getElementVectorByClass(ReservoirElement.class);
		Vector v2 = new Vector();
		ReservoirElement res = rule.getReservoirElement();
		for (int i = 0; i < v.size(); i++) {
			Element el = (Element) v.get(i);
			if (el instanceof ReservoirElement) {
				ReservoirElement temp = (ReservoirElement) el;
				if (temp.hasPowerPlant()) {
					Vector rules = temp.getReservoirOp().getRules();
					for (int j = 0; j < rules.size(); j++) {
						if (rules
							.get(j)
							.toString()
							.equalsIgnoreCase(rule.toString())) {
							v2.add(temp);
						}
					}
				}
			}
		}
		// An empty match list shows a message instead of the editor.
		if (v2.size() == 0) {
			JOptionPane.showMessageDialog(
				this,
				"The current System Hydropower rule has no other reservoirs using it.");
			return;
		}
		OperatingReservoirEditor editor =
			new OperatingReservoirEditor(m_parent._parent);
		//Now set the data from the rule.
		editor.fill(v2, rule);
		editor.setVisible(true);
	}

	protected void showContributingReservoirDlg() {
		// Shows a two-list mover: reservoirs not contributing on one side and contributing ones on
		// the other, then stores the chosen side as reservoir indices in the rule.
		Window window = SwingUtilities.windowForComponent(this);
		MoverDialog temp = null;
		if (window instanceof JFrame) {
			temp =
				new MoverDialog(
					(Frame) window,
					true,
					"Hydropower-System Rule: Reservoir List");
		} else {
			temp =
				new MoverDialog(
					(JDialog) window,
					true,
					"Hydropower-System Rule: Reservoir List");
		}
		SystemHydropowerOpRule rule =
			(SystemHydropowerOpRule) m_currentRuleRef.getRule();
		RssSystem system = rule.getSystem();
		if (system == null)
			return;
		Vector v = system.getElementVectorByClass(ReservoirElement.class);
		String desc = "Reservoirs that Contribute to System Power.";
		String note = "* = Reservoir operates for System Hydropower in at least one Operating Set.";
		// notAssigned starts as a copy of every reservoir and entries are removed from it. For
		// example, with A as the rule's own reservoir, B listed in the index array, C without a
		// power plant and D otherwise, assigned becomes A, B and notAssigned becomes D; C appears
		// in neither list.
		Vector notAssigned = new Vector(v);
		Vector assigned = new Vector();
		ReservoirElement res = rule.getReservoirElement();
		//Go through the elements...one by one...and determine the assigned/not-assigned state.
		int[] indices = rule.getReservoirIndexArray();
		for (int i = 0; i < v.size(); i++) {
			Element el = (Element) v.get(i);
			if (((ReservoirElement) el).hasPowerPlant() == false) {
				notAssigned.remove(el);
				continue;
			}
			// The rule's own reservoir is placed in the assigned list even when its index is not
			// in the stored array.
			if (res.getIndex() == el.getIndex()) {
				notAssigned.remove(el);
				assigned.add(el);
				continue; //Always assigned.
			}
			for (int j = 0; j < indices.length; j++) {
				if (el.getIndex() == indices[j]) {
					notAssigned.remove(el);
					assigned.add(el);
					break;
				}
			}

		}
		// Elements are replaced by label strings, so the dialog lists names, with a star on
		// reservoirs that carry this rule.
		for (int i = 0; i < notAssigned.size(); i++) {
			notAssigned.set(i, reservoirLabel(((ReservoirElement) notAssigned.get(i)), rule));
		}
		for (int i = 0; i < assigned.size(); i++) {
			assigned.set(i, reservoirLabel(((ReservoirElement) assigned.get(i)), rule));
		}
		temp.setDesc(desc);
		temp.setData(notAssigned, assigned);
		temp.setNote(note);
		temp.setNoteVisible(true);
		temp.setVisible(true);
		if (temp.isCanceled() == true)
			return;
		Object[] results = temp.getSelectedObjects();
		// A null selection stores null as the index array and returns before setModified is
		// called.
		if (results == null) {
			rule.setReservoirIndexArray(null);
			return;
		}
		int[] indexArray = new int[results.length];
		Element el = null;
		// Each chosen label has its trailing star removed, when the star is not at position 0, and
		// is matched case-insensitively to a reservoir's text to recover its index; "Dam2*"
		// becomes "Dam2".
		for (int i = 0; i < results.length; i++) {
			String tempName = results[i].toString();
			if (tempName.indexOf("*") > 0) {
				tempName = tempName.substring(0, tempName.indexOf("*"));				
			}
			for (int j = 0; j < v.size(); j++) {
				if (v
					.get(j)
					.toString()
					.equalsIgnoreCase(tempName)) {
					indexArray[i] = ((ReservoirElement) v.get(j)).getIndex();
					break;
				}
			}
		}
		rule.setReservoirIndexArray(indexArray);
		setModified(true);
	}

	// Should probably move this to our version of the reservoir element's toString.
	private String reservoirLabel(ReservoirElement res, SystemHydropowerOpRule rule) {
		// Returns the name plus a star when any of the reservoir's operation rules has text equal
		// to this rule's text, ignoring case, and otherwise the reservoir's own text; an empty
		// rule list returns early.
		Vector rsops = res.getReservoirOp().getRules();
		if (rsops.size() == 0) {
			return res.toString();
		}
		for (int i = 0; i < rsops.size(); i++) {
			if (rsops.get(i).toString().equalsIgnoreCase(rule.toString())) {
				return res.getName() + "*";
			}	
		}
		return res.toString();
	}
	// CellEditor Events:
	@Override
	public void editingStopped(ChangeEvent e) {
		// A finished cell edit has already reached the model, so the plot is redrawn from current
		// values.
		plotData();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
	}

	// Table Events:
	public void tableDataChanged(TableUpdateEvent e) {
		// Only paste and cut replot here; typed edits are replotted by editingStopped.
		if (e.getChangeReason() == TableUpdateEvent.PASTE
			|| e.getChangeReason() == TableUpdateEvent.CUT) {
			plotData();
		}
	}
	// Parent Panel Events:

	public void fillPanel() {
		// Copies the rule into every control in turn and ends with setModified(false), which
		// clears the flag set by updateColumnEnabledState so a freshly loaded rule counts as
		// unchanged.
		if (m_currentRuleRef == null)
			return;
		SystemHydropowerOpRule rule =
			(SystemHydropowerOpRule) m_currentRuleRef.getRule();
		jRuleTxt.setText(rule.getName());
		jRuleDescTxt.setText(rule.getDescription());
		m_oldRuleName = rule.getName();
		if (rule.getRequirementVariation() == 0) {
			((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, MONTHLY_TABLE);
			m_currentCard = MONTHLY_TABLE;
		} else {
			((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, SEASONAL_TABLE);
			m_currentCard = SEASONAL_TABLE;
		}
		// A pattern code other than 0 or 1 leaves the radio buttons as the previous rule set them.
		switch (rule.getDailyGenerationPattern()) {
			case 0 :
				m_useLocalGenPattern.setSelected(true);
				break;
			case 1 :
				m_specifyGenPattern.setSelected(true);
				break;
		}
		//Fill up the rest of the table...
		double[] data = rule.getMonthlyPowerRequirement();
		for (int i = 0; i < data.length; i++) {
			m_monthlyTable.setValueAt(MONTHLY_DATA[i][0], i, 0);
			m_monthlyTable.setValueAt(RMAIO.toTable(data[i]), i, 1);
		}
		SeasonalRecord sd = rule.getSeasonalPowerRequirement();
		((SeasonalRecordTableModel) m_seasonalTable.getModel()).setSeasonalRecord(sd, "01JAN");
		setTableColumnLabel(rule.getPowerReqSpecification());
		_useEnergyRequiredTimeSeries.setSelected( rule.useEnergyRequiredTimeSeries());
		updateColumnEnabledState();	
		// When the rule's own reservoir has no power plants the storage-only box is forced on and
		// disabled, so savePanel then writes true.
		if (rule.getReservoirElement().getPowerPlants().length < 1) {
			_useContributeStorageOnly.setSelected(true);
			_useContributeStorageOnly.setEnabled(false);
		}
		else {
			_useContributeStorageOnly.setSelected(rule.getContributeStorageOnly());
			_useContributeStorageOnly.setEnabled(true);
		}
		plotData();
		setModified(false);
	}

	/**
	 * Commits open cell edits in both tables first so a value still being typed is saved. Both the
	 * monthly and seasonal requirements are written whatever card is shown, the rule is marked
	 * modified, and the result is always true.
	 */
	@Override
	public boolean savePanel() {
		if (m_currentRuleRef == null)
			return true;
		m_seasonalTable.commitEdit(true);
		m_monthlyTable.commitEdit(true);
		SystemHydropowerOpRule rule = 
			(SystemHydropowerOpRule) m_currentRuleRef.getRule();
		// The saved name becomes the old name for the next rename in focusLost.
		m_oldRuleName = jRuleTxt.getText();
		rule.setName(m_oldRuleName);
		rule.setDescription(jRuleDescTxt.getText());
		if (m_useLocalGenPattern.isSelected()) {
			rule.setDailyGenerationPattern(0);
		} else {
			rule.setDailyGenerationPattern(1);
		}
		rule.setMonthlyPowerRequirement(readMonthlyRequirements());
		rule.setUseEnergyRequiredTimeSeries(_useEnergyRequiredTimeSeries.isSelected());
		rule.setContributeStorageOnly(_useContributeStorageOnly.isSelected());
		// A new record is filled from the seasonal table and handed to the rule.
		SeasonalRecord sd = new SeasonalRecord();
		((SeasonalRecordTableModel) m_seasonalTable.getModel()).storeData(sd);
		rule.setSeasonalPowerRequirement(sd);

		rule.setModified(true);
		return true;
	}

	/**
	 * Reads one double per table row from the value column, giving twelve values for the fixed
	 * month rows.
	 */
	private double[] readMonthlyRequirements() {
		m_monthlyTable.commitEdit(true);
		double[] data = new double[m_monthlyTable.getModel().getRowCount()];
		for (int i = 0; i < data.length; i++) {
			data[i] =
				RMAIO.parseDouble(m_monthlyTable.getModel().getValueAt(i, 1));
		}
		return data;
	}
	// Internal Events:

	public void plotData() {
		// The plot is hidden while its objects are replaced and shown again afterwards. The
		// monthly card plots the table directly; the seasonal card builds a record from the
		// current table contents and plots one year of it.
		m_plot.setVisible(false);
		Vector pd = new Vector();
		if (m_currentCard == MONTHLY_TABLE) {
			m_monthlyPlotData.setData(m_monthlyTable, 0, 1);
			pd.add(m_monthlyPlotData);
		} else {
			SeasonalRecord sd = new SeasonalRecord();
			((SeasonalRecordTableModel) m_seasonalTable.getModel()).storeData(sd);
			m_seasonalPlotData.setPlotYears(1);
			m_seasonalPlotData.setData(sd);
			pd.add(m_seasonalPlotData);
		}
		m_plot.setPlotObjects(pd);
		m_plot.setVisible(true);
	}

	public void setRuleRef(OpRuleRef ref) {
		// A null reference is ignored and the current rule stays. Pending edits are saved into the
		// outgoing rule before switching, and fillPanel then clears the modified flag for the new
		// one.
		if (ref == null)
			return;
		if (isModified() == true) {
			savePanel();
		}
		m_currentRuleRef = ref;
		fillPanel();
	}

	/**
	 * Casts to JOperationsPanel; m_parent is used by focusLost and showReservoirSelectionDlg.
	 */
	public void setParent(JPanel t) {
		m_parent = (JOperationsPanel) t;
	}
	// Action/Focus Events:

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// A blank name is refused: the field is reset to the rule's current name, an error is
		// posted and nothing is renamed.
		if (jRuleTxt.getText().equals("")) {
			jRuleTxt.setText(m_currentRuleRef.getRule().getName());
			RMAIO.postError(this, "Cannot have a blank Rule Name!");
			return;
		}
		// The rule, its reference and the parent tree are all renamed together so the three stay
		// consistent, and m_oldRuleName then follows the new name.
		m_currentRuleRef.getRule().setName(jRuleTxt.getText());
		m_currentRuleRef.setName(jRuleTxt.getText());
		m_parent.treeDataChanged(
			0,
			m_oldRuleName,
			jRuleTxt.getText());
		m_oldRuleName = jRuleTxt.getText();
	}

	public static void main(String[] args) {
		// Runs the panel alone in a frame with no rule loaded; createControls still reads the
		// workspace unit system.
		JFrame temp = new JFrame();
		temp.getContentPane().add(new SystemHydropowerRulePanel(), BorderLayout.CENTER);
		temp.setLocation(500, 500);
		temp.pack();
		temp.setVisible(true);

	}

	// These are package level accessor methods for the implementation classes to save some synthetic accessor methods
	static void updateEnabledFor(SystemHydropowerRulePanel rulePanel) {
		// Reapplies the time-series lock on the tables and marks the panel modified.
		rulePanel.updateColumnEnabledState();
	}

	static void markModifiedFor(SystemHydropowerRulePanel rulePanel) {
		// Marks the given panel modified through its private helper.
		rulePanel.markModified();
	}
}
