/*
 * Swing editor for one pump operation rule. buildLayout assembles the widgets once: a name and
 * description row, a "Target Fill Elevation" card panel (constant, storage zone or seasonal
 * table), a "Daily Pumping Period" card panel (fixed hour table, or a sunrise/sunset table with
 * latitude and longitude), and strategy, bias, whole-hour, minimum-pumping and source-reservoir
 * controls. setRuleRef accepts a PumpOpRule, loads that reservoir's operation-set/zone pairs into
 * the zone combo, then calls fillPanel to copy the rule's integer option codes and data into the
 * widgets. savePanel maps the widget state back into the rule, and deselectPanel calls it only
 * when the panel reports a modification. The reservoir combo must be filled through
 * setDownstreamReservoirComboModel, and setParent called, before fillPanel and focusLost depend on
 * them.
 */
package hec.rss.client;

import hec.client.NameDescriptionPanel;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.PumpOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZone;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.util.RMAIO;

/**
 * Editor panel for one PumpOpRule at a time. It listens for focus loss on the rule-name field so a
 * rename reaches the rule, its reference and the parent tree immediately, not only on save.
 */
public class PumpOpRulePanel extends DefaultJPanel
	implements FocusListener
{
	/**
	 * Pumping bias choices; fillPanel and savePanel map them to the codes 1, 2 and 3 in this
	 * order.
	 */
	private static final String BEGINNING_OF_PERIOD = "Beginning of Period";
	private static final String MIDDLE_OF_PERIOD = "Middle of Period";
	private static final String END_OF_PERIOD = "End of Period";
	private static final String[] PUMP_BIAS_OPTIONS = {BEGINNING_OF_PERIOD, MIDDLE_OF_PERIOD, END_OF_PERIOD};

	/**
	 * Pumping strategy choices, stored in the rule as 0 for full capacity and 1 for the entire
	 * pump period.
	 */
	private static final String FULL_PUMP_CAPACITY = "Use full pump capacity";
	private static final String ENTIRE_PUMP_PERIOD = "Use entire pump period";
	private static final String[] PUMP_STATEGY_OPTIONS = {FULL_PUMP_CAPACITY, ENTIRE_PUMP_PERIOD};

	/**
	 * Target fill choices, stored as 0 for constant, 1 for storage zone and 2 for seasonally
	 * varying; each string is also the key of its card in m_targetFillCardPanel.
	 */
	private static final String CONSTANT = "Constant";
	private static final String STORAGE_ZONE = "Storage Zone";
	private static final String SEASONALLY_VAR = "Seasonally Varying";
	private static final String[] TARGET_FILL_OPTIONS = {CONSTANT, STORAGE_ZONE, SEASONALLY_VAR};

	/**
	 * Daily pumping choices; each string is also a card key in m_dailyPumpingCardPanel. The stored
	 * codes are 1 for fixed hour range and 0 for the sunrise/sunset option.
	 */
	private static final String FIXED_HOUR_RANGE = "Fixed Hour Range";
	private static final String BETWEEN_SUNRISE_SUNSET = "Between Sunset and Sunrise";
	private static final String[] DAILY_PUMPING_OPTIONS = {FIXED_HOUR_RANGE, BETWEEN_SUNRISE_SUNSET};

	public static final String MINPUMPING_OPTSTR_NONE      = "No Required Min";
	public static final String MINPUMPING_OPTSTR_ALWAYS    = "At Least Min";
	public static final String MINPUMPING_OPTSTR_IFPUMP    = "At Least Min if blw Target";
	public static final String MINPUMPING_OPTSTR_THRESHOLD = "Only if Req'd >= Min";
	/**
	 * The array order matters: the rule stores the selected index of _minPumpingCombo directly, so
	 * index 0 is no required minimum and index 3 is the threshold option.
	 */
	private static final String[] MIN_PUMPING_OPTIONS = {MINPUMPING_OPTSTR_NONE, 
		MINPUMPING_OPTSTR_ALWAYS, MINPUMPING_OPTSTR_IFPUMP, MINPUMPING_OPTSTR_THRESHOLD};	
	
	/**
	 * Stays null until setRuleRef accepts a pump rule; savePanel does nothing while it is null,
	 * and fillPanel and focusLost need it to be set.
	 */
	OpRuleRef m_currentRuleRef = null;
	/**
	 * Set through setParent; focusLost uses it to report renames to the tree.
	 */
	JOperationsPanel m_parent = null;
	/**
	 * Last name reported to or loaded from the tree; focusLost passes it as the old name when a
	 * rename is announced.
	 */
	String m_oldRuleName = "";

	NameDescriptionPanel m_namePanel;
	private JLabel _reservoirLabel = new JLabel("Source Reservoir:");
	private RmaJComboBox _reservoirCombo = new RmaJComboBox();	
	RmaJComboBox m_pumpingStrategyCombo = new RmaJComboBox(new RmaListModel(false, PUMP_STATEGY_OPTIONS));
	RmaJComboBox m_pumpingBiasCombo = new RmaJComboBox(new RmaListModel(false, PUMP_BIAS_OPTIONS));
	RmaJCheckBox _wholeHourCheckbox = new RmaJCheckBox("Whole Hour Pumping Option");
	RmaJComboBox _minPumpingCombo = new RmaJComboBox(
		new RmaListModel(false, MIN_PUMPING_OPTIONS));
	RmaJDecimalField _minPumpingTxt;
	JPanel m_targetFillCardPanel;
	RmaJComboBox m_targetFillOptionCombo;
	RmaJTable m_seasonalTable;
	RmaJDecimalField m_targetElevationTxt;
	RmaJComboBox m_targetZoneCombo;
	RmaJComboBox m_dailyPumpingOptionCombo;
	JPanel m_dailyPumpingCardPanel;
	RmaJTable m_fixedHourTable;
	RmaJTable m_sunriseTable;
	RmaJDecimalField m_latitudeTxt;
	RmaJDecimalField m_longitudeTxt;

	/**
	 * Builds every widget up front; no rule is shown until setRuleRef is called.
	 */
	public PumpOpRulePanel()
	{
		super();
		buildLayout();
	}

	/**
	 * Lays out the panel on a three-row grid: the name panel across both columns, the target fill
	 * and daily pumping panels side by side in row 1, and the strategy panel across row 2. The
	 * card panels are shown on their default cards before their combo listeners are added, so this
	 * setup does not reach those listeners.
	 */
	private void buildLayout()
	{
		setLayout(new GridBagLayout());

		// One constraints object is reused for every add; each set call overwrites all of its
		// fields, and GridBagLayout keeps its own copy of the constraints at add time.
		RmaGridBagConstraints gbc = new RmaGridBagConstraints();

		m_namePanel = new NameDescriptionPanel(8L);
		gbc.set(
			0, 0,
			2, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5505,
			0, 0);
		add(m_namePanel, gbc);
		// Reports focus loss on the name field to focusLost, which rejects blank names and renames
		// the tree node.
		m_namePanel.addNameFocusListener(this);
		m_namePanel.setNameLabel("Pump Rule:");

		////////////////////////////////////////////////////////////////////////////////////////
		// Construct the target fill panel
		////////////////////////////////////////////////////////////////////////////////////////
		JPanel targetFillPanel = new JPanel(new GridBagLayout());
		targetFillPanel.setBorder(BorderFactory.createTitledBorder("Target Fill Elevation"));
		// Row 1, column 0, with both weights at 1.0, so this panel shares extra space with the
		// daily pumping panel placed at column 1.
		gbc.set(
			0, 1,
			1, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
			RmaInsets.INSETS5500,
			0, 0);
		add(targetFillPanel, gbc);

		// Option row
		JLabel optionLabel = new JLabel("Option");
		gbc.set(
			0, 0,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS0500,
			0, 0);
		targetFillPanel.add(optionLabel, gbc);
		// Modifiable combos mark the panel as changed when edited, which is what isModified checks
		// in deselectPanel.
		m_targetFillOptionCombo = new RmaJComboBox(new RmaListModel(false, TARGET_FILL_OPTIONS));
		m_targetFillOptionCombo.setSelectedIndex(0);
		m_targetFillOptionCombo.setModifiable(true);
		gbc.set(
			1, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0505,
			0, 0);
		targetFillPanel.add(m_targetFillOptionCombo, gbc);

		// Separator
		JSeparator sep1 = new JSeparator();
		gbc.set(
			0, 1,
			2, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5505,
			0, 0);
		targetFillPanel.add(sep1, gbc);

		// Elevation options
		m_targetFillCardPanel = new JPanel(new CardLayout());
		gbc.set(
			0, 2,
			2, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			RmaInsets.INSETS5555,
			0, 0);
		targetFillPanel.add(m_targetFillCardPanel, gbc);

		////////////////////////////////////////////////////////////////////////////////////////
		// constructZonePanel()
		////////////////////////////////////////////////////////////////////////////////////////
		JLabel zoneLabel = new JLabel("Zone");
		JPanel zonePanel = new JPanel(new GridBagLayout());
		gbc.set(
			0, 0,
			1, 1,
			0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS0000,
			0, 0);
		zonePanel.add(zoneLabel, gbc);
		m_targetZoneCombo = new RmaJComboBox();
		m_targetZoneCombo.setModifiable(true);
		gbc.set(
			1, 0,
			1, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0500,
			0, 0);
		zonePanel.add(m_targetZoneCombo, gbc);
		// The card key must match STORAGE_ZONE exactly for the option combo to bring this card to
		// the front.
		m_targetFillCardPanel.add(STORAGE_ZONE, zonePanel);

		////////////////////////////////////////////////////////////////////////////////////////
		// constructConstantPanel()
		////////////////////////////////////////////////////////////////////////////////////////
		JPanel constantPanel = new JPanel(new GridBagLayout());
		JLabel targetElevationLabel = new RmaJLabel("Target Elevation (%S)");
		gbc.set(
			0, 0,
			1, 1,
			0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS0000,
			0, 0);
		constantPanel.add(targetElevationLabel, gbc);
		m_targetElevationTxt = new RmaJDecimalField();
		m_targetElevationTxt.setPrecision(2);
		gbc.set(
			1, 0,
			1, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0500,
			0, 0);
		constantPanel.add(m_targetElevationTxt, gbc);
		// Starts at negative infinity, the same default that savePanel uses when the field cannot
		// be parsed.
		m_targetElevationTxt.setValue(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV, 1));
		targetElevationLabel.setLabelFor(m_targetElevationTxt);
		m_targetFillCardPanel.add(CONSTANT, constantPanel);

		////////////////////////////////////////////////////////////////////////////////////////
		// constructSeasonalPanel()
		////////////////////////////////////////////////////////////////////////////////////////
		m_seasonalTable = new RmaJTable(this);
		// Table model for the seasonal target: column 0 holds the date and column 1 holds the
		// elevation. Only column 1 reports an elevation parameter, which lets the units header
		// renderer show units on that column.
		SeasonalRecordTableModel seasonalTableModel = new SeasonalRecordTableModel()
		{
			/**
			 * Defines the parameter of each column
			 */
			@Override
			public int getColumnParameter(int col)
			{
				// Columns other than 1 return -1, meaning they have no parameter.
				switch (col)
				{
				case 1:
					return Parameter.PARAMID_ELEV;
				default:
					return -1;
				}
			}

			/**
			 * Is the cell for a specific row/col editable
			 */
			@Override
			public boolean isCellEditable(int row, int col)
			{
				// Cell (0,0) is the fixed first date of the season, so it stays read-only while
				// all other cells can be edited; setCellEnabled below also greys it out.
				if (row == 0 && col == 0)
				{
					// The first date cannot be edited
					return false;
				}

				return true;
			}
		};
		seasonalTableModel.setColumnNames(new String[]{ "Date", "Elevation(%S)" });
		// Starts with an empty record; fillPanel replaces it with the rule's seasonal data.
		seasonalTableModel.setSeasonalRecord(new SeasonalRecord(), "01Jan");
		m_seasonalTable.setModel(seasonalTableModel);
		m_seasonalTable.setDateCellEditor(0, "DDMMM", true);
		m_seasonalTable.setDoubleCellEditor(1, true);
		m_seasonalTable.setUnitsHeaderRenderer();
		m_seasonalTable.setCellEnabled(false, 0, 0);
		m_seasonalTable.setNumRows(10);
		m_seasonalTable.setAddRemoveEnabled(true);

		JScrollPane scrollPane = new JScrollPane(m_seasonalTable);
		m_targetFillCardPanel.add(SEASONALLY_VAR, scrollPane);

		// Combo listeners
		m_targetFillOptionCombo.setSelectedItem(CONSTANT);
		((CardLayout) m_targetFillCardPanel.getLayout()).show(m_targetFillCardPanel, 
		                                                      CONSTANT);
		                                                      
		// Added after the default selection so that the setup above does not fire it; later
		// selections, including those made in fillPanel, do.
		m_targetFillOptionCombo.addActionListener(new PumpOpTargetFillActionListener(this));

		////////////////////////////////////////////////////////////////////////////////////////
		// Construct the daily pumping period
		////////////////////////////////////////////////////////////////////////////////////////
		JPanel dailyPumpingPanel = new JPanel(new GridBagLayout());
		dailyPumpingPanel.setBorder(BorderFactory.createTitledBorder("Daily Pumping Period"));
		// Row 1, column 1 of the outer grid, next to the target fill panel.
		gbc.set(
			1, 1,
			1, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
			RmaInsets.INSETS5505,
			0, 0);
		add(dailyPumpingPanel, gbc);

		// Option row
		JLabel dailyPumpingOptionLabel = new JLabel("Option");
		gbc.set(
			0, 0,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS0500,
			0, 0);
		dailyPumpingPanel.add(dailyPumpingOptionLabel, gbc);
		m_dailyPumpingOptionCombo = new RmaJComboBox(new RmaListModel(false, DAILY_PUMPING_OPTIONS));
		m_dailyPumpingOptionCombo.setModifiable(true);
		gbc.set(
			1, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0505,
			0, 0);
		dailyPumpingPanel.add(m_dailyPumpingOptionCombo, gbc);

		// Separator
		JSeparator sep2 = new JSeparator();
		gbc.set(
			0, 1,
			2, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5505,
			0, 0);
		dailyPumpingPanel.add(sep2, gbc);

		// Options panel
		m_dailyPumpingCardPanel = new JPanel(new CardLayout());
		gbc.set(
			0, 2,
			2, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			RmaInsets.INSETS5555,
			0, 0);
		dailyPumpingPanel.add(m_dailyPumpingCardPanel, gbc);

		////////////////////////////////////////////////////////////////////////////////////////
		// constructFixedHourRangePanel()
		////////////////////////////////////////////////////////////////////////////////////////
		// Fixed hour range table
		m_fixedHourTable = new RmaJTable(this);
		// Columns: 0 is a DDMMM date, 1 and 2 are times, and 3 takes whole numbers through an
		// integer field editor.
		m_fixedHourTable.setModel(new PumpingHourRangeTableModel());
		m_fixedHourTable.setDateCellEditor(0, "DDMMM", true);
		m_fixedHourTable.setTimeCellEditor(1);
		m_fixedHourTable.setTimeCellEditor(2);
		m_fixedHourTable.getColumnModel().getColumn(3).setCellEditor(new RmaCellEditor(new RmaJIntegerField()));
		m_fixedHourTable.setNumRows(10);

		JScrollPane scrollPane1 = new JScrollPane(m_fixedHourTable);
		m_dailyPumpingCardPanel.add(FIXED_HOUR_RANGE, scrollPane1);

		////////////////////////////////////////////////////////////////////////////////////////
		// constructBetweenSunsetSunrisePanel()
		////////////////////////////////////////////////////////////////////////////////////////
		// Sunrise/Sunset table panel
		JPanel tablePanel = new JPanel(new GridBagLayout());
		// The sunrise/sunset card is a panel holding the table with latitude and longitude rows
		// under it.
		m_dailyPumpingCardPanel.add(BETWEEN_SUNRISE_SUNSET, tablePanel);

		// Sunrise/Sunset table
		m_sunriseTable = new RmaJTable(this);
		// Columns 1 and 2 take decimal values and column 3 takes integers.
		m_sunriseTable.setModel(new SunriseSunsetTableModel());
		m_sunriseTable.setDateCellEditor(0, "DDMMM", true);
		m_sunriseTable.setDoubleCellEditor(1, true);
		m_sunriseTable.setDoubleCellEditor(2, true);
		m_sunriseTable.getColumnModel().getColumn(3).setCellEditor(new RmaCellEditor(new RmaJIntegerField()));
		m_sunriseTable.setHorizontalAlignment(4, 3);
		gbc.set(
			0, 0,
			2, 1,
			1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			RmaInsets.INSETS0000,
			0, 0);
		tablePanel.add(new JScrollPane(m_sunriseTable), gbc);

		// Latitude row		
		JLabel latitudeLabel = new JLabel("Latitude");
		gbc.set(
			0, 1,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS0000,
			0, 0);
		tablePanel.add(latitudeLabel, gbc);
		m_latitudeTxt = new RmaJDecimalField();
		gbc.set(
			1, 1,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5500,
			0, 0);
		tablePanel.add(m_latitudeTxt, gbc);

		((CardLayout) m_dailyPumpingCardPanel.getLayout()).show(m_dailyPumpingCardPanel, 
		                                                        FIXED_HOUR_RANGE);
		m_dailyPumpingOptionCombo.setSelectedIndex(0);
		
		m_dailyPumpingOptionCombo.addActionListener(new PumpOpDailyPumpingActionListener(this));
		
		// Longitude row		
		JLabel longitudeLabel = new JLabel("Longitude");
		gbc.set(
			0, 2,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS0000,
			0, 0);
		tablePanel.add(longitudeLabel, gbc);
		m_longitudeTxt = new RmaJDecimalField();
		gbc.set(
			1, 2,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5500,
			0, 0);
		tablePanel.add(m_longitudeTxt, gbc);

		////////////////////////////////////////////////////////////////////////////////////////
		// Construct Pumping strategy panel
		////////////////////////////////////////////////////////////////////////////////////////
		JPanel pumpingStrategyPanel = new JPanel(new GridBagLayout());
		// Spans both outer columns in row 2 and only stretches horizontally, so extra height goes
		// to the two panels above.
		gbc.set(
			0, 2,
			2, 1,
			1.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0000,
			0, 0);
		add(pumpingStrategyPanel, gbc);

		JLabel pumpStrategyLabel = new JLabel("Pumping Strategy");
		gbc.set(
			0, 0,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(pumpStrategyLabel, gbc);
		gbc.set(
			1, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(m_pumpingStrategyCombo, gbc);
		m_pumpingStrategyCombo.setSelectedIndex(0);
		m_pumpingStrategyCombo.setModifiable(true);

		JLabel pumpingBiasLabel = new JLabel("Pumping Bias");
		gbc.set(
			2, 0,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(pumpingBiasLabel, gbc);
		gbc.set(
			3, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(m_pumpingBiasCombo, gbc);
		m_pumpingBiasCombo.setSelectedIndex(0);
		m_pumpingBiasCombo.setModifiable(true);

		// Row 1 places the whole-hour checkbox under the bias controls; the source reservoir label
		// and combo fill columns 0 and 1 of the same row further down.
		gbc.set(
			2, 1,
			2, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(_wholeHourCheckbox, gbc);
		

		JLabel minPumpingLabel = new JLabel("Minimum Pumping");
		gbc.set(
			0, 2,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(minPumpingLabel, gbc);
		gbc.set(
			1, 2,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(_minPumpingCombo, gbc);
		_minPumpingCombo.setSelectedIndex(0);
		_minPumpingCombo.setModifiable(true);		
		
		JLabel minPumpingHrsLabel = new JLabel("Min. Pump Unit Hrs");
		gbc.set(
			2, 2,
			1, 1,
			0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(minPumpingHrsLabel, gbc);
		_minPumpingTxt = new RmaJDecimalField();
		gbc.set(
			3, 2,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS5500,
			0, 0);
		pumpingStrategyPanel.add(_minPumpingTxt, gbc);
		
		// Strategy and minimum-pumping listeners are added only after their default indexes are
		// set, so the setup selections do not reach them.
		m_pumpingStrategyCombo.addActionListener(new PumpOpStrategyActionListener(this));

		_minPumpingCombo.addActionListener(new PumpOpMinPumpingActionListener(this));
				
		////////////////////////////////////////////////////////////////////////////////////////
		// Source reservoir row
		////////////////////////////////////////////////////////////////////////////////////////


		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5550;
		pumpingStrategyPanel.add(_reservoirLabel, c);

		_reservoirCombo.setModifiable(true);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5550;
		pumpingStrategyPanel.add(_reservoirCombo, c);
	}
	
	/**
	 * Keeps only the ReservoirElement items from the given list, so fillPanel can cast every combo
	 * entry to ReservoirElement. For example, a list of two reservoirs and one item of another
	 * type leaves a two-entry model.
	 */
	public void setDownstreamReservoirComboModel(Vector items)
	{
		Vector validItems = new Vector();
		for (int i = 0; i < items.size(); i++)
		{
			Object item = items.get(i);
			if (item instanceof ReservoirElement)
			{
				validItems.add(item);
			}
		}
		// This panel is removed as an item listener while the model is swapped, so replacing the
		// model does not notify it, and is then added back.
		_reservoirCombo.removeItemListener(this);
		_reservoirCombo.setModel(new DefaultComboBoxModel(validItems));
		_reservoirCombo.addItemListener(this);
	}
	
	/**
	 * The argument must be a JOperationsPanel, or the cast throws ClassCastException.
	 */
	public void setParent(JPanel parent)
	{
		m_parent = (JOperationsPanel) parent;
	}

	/**
	 * A null reference, or a reference whose rule is not a PumpOpRule, is ignored and the current
	 * rule stays as it was.
	 */
	public void setRuleRef(OpRuleRef ruleRef)
	{
		if (ruleRef == null)
		{
			return;
		}

		OpRule rule = ruleRef.getRule();
		if (!(rule instanceof PumpOpRule))
		{
			return;
		}
		
		m_currentRuleRef = ruleRef;
		PumpOpRule pumpRule = (PumpOpRule) rule;
		// Builds one OpSetZonePair for each non-null zone of each non-null operation set on the
		// rule's reservoir; for example, two sets with three zones each give six combo entries. A
		// null list of sets or zones just adds nothing.
		List opSets = pumpRule.getReservoirElement().getReservoirOp().getOperationSets();
		List dataList = new Vector();
		for (int i = 0; (opSets != null) && (i < opSets.size()); i++)
		{
			OpSet opSet = (OpSet) opSets.get(i);
			if (opSet == null)
			{
				continue;
			}
			List zones = opSet.getZoneVector();
			for (int j = 0; (zones != null) && (j < zones.size()); j++)
			{
				StorageZone zone = (StorageZone) zones.get(j);
				if (zone == null)
				{
					continue;
				}
				OpSetZonePair data = new OpSetZonePair(this, opSet, zone);
				dataList.add(data);
			}
		}

		// The zone combo must be rebuilt before fillPanel, which looks up the rule's saved pair in
		// this model.
		RmaListModel model = new RmaListModel(false, dataList);
		m_targetZoneCombo.setModel(model);

		// fillPanel needs m_currentRuleRef, which was set above.
		fillPanel();
	}

	/**
	 * Fill the panel based on the current rule reference
	 */
	public void fillPanel()
	{
		// Precondition: m_currentRuleRef is set; the cast assumes setRuleRef accepted only pump
		// rules.
		PumpOpRule pumpRule = (PumpOpRule) m_currentRuleRef.getRule();
		m_namePanel.setName(pumpRule.getName());
		m_namePanel.setDescription(pumpRule.getDescription());
		m_oldRuleName = pumpRule.getName();

		// Pumping strategy
		switch (pumpRule.getPumpingStrategy())
		{
		// Codes outside 0 and 1 match no case, so the combo keeps its previous selection; the
		// switches below work the same way.
		case 0:
			m_pumpingStrategyCombo.setSelectedItem(FULL_PUMP_CAPACITY);
			break;
		case 1:
			m_pumpingStrategyCombo.setSelectedItem(ENTIRE_PUMP_PERIOD);
			break;
		}

		// Pumping bias
		switch (pumpRule.getPumpingBias())
		{
		// Bias codes start at 1, not 0.
		case 1:
			m_pumpingBiasCombo.setSelectedItem(BEGINNING_OF_PERIOD);
			break;
		case 2:
			m_pumpingBiasCombo.setSelectedItem(MIDDLE_OF_PERIOD);
			break;
		case 3:
			m_pumpingBiasCombo.setSelectedItem(END_OF_PERIOD);
			break;
		}

		// Whole hour option.
		_wholeHourCheckbox.setSelected(pumpRule.isWholeHourOption());
		
		// Target fill option
		switch (pumpRule.getTargetElevationOption())
		{
		case 0:
			m_targetFillOptionCombo.setSelectedItem(CONSTANT);
			break;
		case 1:
			m_targetFillOptionCombo.setSelectedItem(STORAGE_ZONE);
			break;
		case 2:
			m_targetFillOptionCombo.setSelectedItem(SEASONALLY_VAR);
			break;
		}

		// Daily pumping option
		switch (pumpRule.getDailyPumpingOption())
		{
		// Code 0 is the sunrise/sunset option and 1 is the fixed hour range, the reverse of the
		// combo's list order.
		case 0:
			m_dailyPumpingOptionCombo.setSelectedItem(BETWEEN_SUNRISE_SUNSET);
			break;
		case 1:
			m_dailyPumpingOptionCombo.setSelectedItem(FIXED_HOUR_RANGE);
			break;
		}

		// Constant target
		m_targetElevationTxt.setValue(new ParamDouble(pumpRule.getConstantTargetElevation(), Parameter.PARAMID_ELEV, pumpRule.getUnitSystem()));

		// Seasonal target
		SeasonalRecord seasonal = pumpRule.getSeasonalTargetElevation();
		// The elevation value carries the rule's unit system, so the field can show units matching
		// the rule's data.
		SeasonalRecordTableModel seasonalTableModel = (SeasonalRecordTableModel) m_seasonalTable.getModel();
		// Replaces the placeholder record from buildLayout with the rule's own seasonal data.
		seasonalTableModel.setSeasonalRecord(seasonal, "01JAN");

		// Storage Zone
		int opSetId = pumpRule.getOpSetId();
		int storageZoneId = pumpRule.getStorageZoneId();
		RmaListModel model = (RmaListModel) m_targetZoneCombo.getModel();
		// Selects the pair whose operation set index and zone index both equal the rule's stored
		// ids. If no pair matches, the combo keeps whatever it showed before.
		for (int i = 0; i < model.size(); i++)
		{
			OpSetZonePair data = (OpSetZonePair) model.elementAt(i);
			if ((data.opSet.getIndex() == opSetId) && (data.zone.getIndex() == storageZoneId))
			{
				m_targetZoneCombo.setSelectedItem(data);
				break;
			}
		}

		// Latitude/Longitude
		m_latitudeTxt.setValue(pumpRule.getLatitude());
		m_longitudeTxt.setValue(pumpRule.getLongitude());

		// Sunrise/sunset table model
		SunriseSunsetTableModel sunSetModel = (SunriseSunsetTableModel) m_sunriseTable.getModel();
		sunSetModel.setData(pumpRule.getSuriseSunsetModel());

		// Hour range table model
		PumpingHourRangeTableModel pumpingRangeModel = (PumpingHourRangeTableModel) m_fixedHourTable.getModel();
		pumpingRangeModel.setData(pumpRule.getPumpingRangeModel());
		
		// Minimimum pumping option
		_minPumpingCombo.setSelectedIndex(pumpRule.getMinPumpOption());
		_minPumpingTxt.setValue(pumpRule.getMinPumpHours());
		
		// Structure from which pumping begin
		int reservoirId = pumpRule.getSourceReservoirId();
		// A negative id clears the selection (index -1), which savePanel saves back as -1.
		if (reservoirId >= 0)
		{
			int numReservoirs = _reservoirCombo.getItemCount();
			// The search starts at index 1, so the entry at index 0 is never matched by id. With
			// three entries and a match at index 2, index 2 is selected; with no match the loop
			// ends at 3, which equals the count, and index 0 is selected. With an empty combo the
			// loop never runs, combo_idx stays 1 and nothing is selected.
			int combo_idx = 1;
			for(;combo_idx < numReservoirs; combo_idx++)
			{
				ReservoirElement elem = (ReservoirElement)_reservoirCombo.getItemAt(combo_idx);
				if (elem.getIndex() == reservoirId)
				{
					_reservoirCombo.setSelectedIndex(combo_idx);
					break;
				}
			}
			if (combo_idx == numReservoirs)
			{
				_reservoirCombo.setSelectedIndex(0);
			}
		}
		else
		{
			_reservoirCombo.setSelectedIndex(-1);
		}

	}

	/**
	 * Called by tree selection listener or when shutting down.
	 */
	@Override
	public void deselectPanel()
	{
		// Saves only when a change has been recorded, so leaving an unchanged panel does not mark
		// the rule modified.
		if (isModified())
		{
			savePanel();
		}
	}

	/**
	 * Save the contents of the panel to the current rule
	 */
	@Override
	public boolean savePanel()
	{
		// Returns true even when nothing is saved, and every other path returns true as well.
		if (m_currentRuleRef == null)
		{
			return true;
		}
		PumpOpRule pumpRule = (PumpOpRule) m_currentRuleRef.getRule();
		pumpRule.setName(m_namePanel.getName());
		pumpRule.setDescription(m_namePanel.getDescription());
		m_oldRuleName = m_namePanel.getName();

		// Pumping strategy
		if (m_pumpingStrategyCombo.getSelectedItem() == FULL_PUMP_CAPACITY)
		{
			pumpRule.setPumpingStrategy(0);
		}
		else
		{
			pumpRule.setPumpingStrategy(1);
		}

		// Pumping bias
		Object selectedItem = m_pumpingBiasCombo.getSelectedItem();
		// Anything other than beginning or middle, including no selection, is stored as 3.
		if (selectedItem == BEGINNING_OF_PERIOD)
		{
			pumpRule.setPumpingBias(1);
		}
		else if (selectedItem == MIDDLE_OF_PERIOD)
		{
			pumpRule.setPumpingBias(2);
		}
		else
		{
			pumpRule.setPumpingBias(3);
		}
		
		// Whole hour pumping option.
		pumpRule.setWholeHourOption(_wholeHourCheckbox.isSelected());

		// Target fill option
		selectedItem = m_targetFillOptionCombo.getSelectedItem();
		// Anything other than constant or seasonal, including no selection, is stored as 1 for
		// storage zone.
		if (selectedItem == CONSTANT)
		{
			pumpRule.setTargetElevationOption(0);
		}
		else if (selectedItem == SEASONALLY_VAR)
		{
			pumpRule.setTargetElevationOption(2);
		}
		else
		{
			pumpRule.setTargetElevationOption(1);
		}

		// Daily pumping option
		selectedItem = m_dailyPumpingOptionCombo.getSelectedItem();
		if (selectedItem == FIXED_HOUR_RANGE)
		{
			pumpRule.setDailyPumpingOption(1);
		}
		else
		{
			pumpRule.setDailyPumpingOption(0);
		}

		// Constant target elevation		
		pumpRule.setConstantTargetElevation(RMAIO.parseDouble(m_targetElevationTxt.getParamValue(), Double.NEGATIVE_INFINITY));

		// Seasonal target elevation
		SeasonalRecord seasonal = new SeasonalRecord();
		// Commits any cell still being edited so its value reaches the model before storeData
		// copies it into a new record.
		m_seasonalTable.commitEdit(true);
		SeasonalRecordTableModel seasonalTableModel = (SeasonalRecordTableModel) m_seasonalTable.getModel();
		seasonalTableModel.storeData(seasonal);
		pumpRule.setSeasonalTargetElevation(seasonal);

		// Operation set and storage zone
		OpSetZonePair data = (OpSetZonePair) m_targetZoneCombo.getSelectedItem();
		// With no zone selected, the rule keeps its previous storage zone target.
		if (data != null)
		{
			pumpRule.setStorageZoneTargetElevation(data.opSet, data.zone);
		}
		// Latitude/Longitude
		pumpRule.setLatitude(m_latitudeTxt.getValue());
		pumpRule.setLongitude(m_longitudeTxt.getValue());

		// Sunrise/sunset table model
		m_sunriseTable.commitEdit(true);
		m_fixedHourTable.commitEdit(true);
		SunriseSunsetTableModel sunSetModel = (SunriseSunsetTableModel) m_sunriseTable.getModel();
		sunSetModel.commitData(pumpRule.getSuriseSunsetModel());
		PumpingHourRangeTableModel pumpingRangeModel = (PumpingHourRangeTableModel) m_fixedHourTable.getModel();
		pumpingRangeModel.commitData(pumpRule.getPumpingRangeModel());

		// Structure(reservoir) from which pumping begins
		Object selectedReservoir = _reservoirCombo.getSelectedItem();
		// An empty selection, or any item that is not a ReservoirElement, is saved as -1, the
		// value fillPanel turns back into no selection.
		if (selectedReservoir instanceof ReservoirElement)
		{
			pumpRule.setSourceReservoirId(((ReservoirElement)selectedReservoir).getIndex());
		}
		else
		{
			pumpRule.setSourceReservoirId(-1);
		}
		
		// Minimum pumping option
		pumpRule.setMinPumpOption(_minPumpingCombo.getSelectedIndex());
		pumpRule.setMinPumpHours(_minPumpingTxt.getValue());
		
		// We changed something
		pumpRule.setModified(true);
		return true;
	}

	/**
	 * Name focus gained; nothing to do.
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		// do nothing
	}

	/**
	 * Postcondition: Name focus losing. You can not (change tree setting)
	 * leave a blank name.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		// Only an exactly empty name is rejected; a name of spaces passes. The rejected field is
		// reset to the rule's current name before the error is shown.
		if (m_namePanel.getName().equals(""))
		{
			m_namePanel.setName(m_currentRuleRef.getRule().getName());
			RMAIO.postError(this, "Cannot have a blank Rule Name!");
		}
		else
		{
			// The rule and its reference are renamed together before the tree is told, so the tree
			// change and the model agree.
			m_currentRuleRef.getRule().setName(m_namePanel.getName());
			m_currentRuleRef.setName(m_namePanel.getName());
			// m_oldRuleName then takes the new name, so a later rename passes the name shown in the
			// tree as the old name.
			m_parent.treeDataChanged(0, m_oldRuleName, m_namePanel.getName());
			m_oldRuleName = m_namePanel.getName();
		}
	}

	/**
	 * Shows an empty panel in a 500 by 250 frame, with no rule loaded.
	 */
	public static void main(String[] args)
	{
		// Any failure while setting the system look and feel is ignored, and the default look and
		// feel is used.
		try
		{
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
		}

		JFrame frame = new JFrame();
		frame.getContentPane().add(new PumpOpRulePanel(), "Center");
		frame.setSize(500, 250);
		frame.setLocation(250, 250);
		frame.setVisible(true);
	}
}
