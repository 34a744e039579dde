/*
 * Lays out a rule editor form: a top grid with the rule name, a read-only type, a description, and
 * bound, location, variation and interpolation choosers, placed above a ten-row date/value table
 * beside a small plot. All layout and control setup happens in the constructor. The fill, clear,
 * refresh and event methods have empty bodies, and savePanel only returns true, so no rule data
 * passes into or out of the controls through this class. The plot is configured while the global
 * plot defaults are swapped out, and it is given a single data set that carries axis labels only.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class JRulePanel extends DefaultJPanel
{
	/**
	 * Insets are named by top, left, bottom and right in that order. For example, INSETS5505
	 * leaves no bottom gap, so stacked rows in the top grid are spaced only by each row's 5-pixel
	 * top inset.
	 */
	Insets INSETS5505 = new Insets(5, 5, 0, 5);
	Insets INSETS5500 = new Insets(5, 5, 0, 0);
	Insets INSETS5550 = new Insets(5, 5, 5, 0);
	Insets INSETS5555 = new Insets(5, 5, 5, 5);

	/**
	 * Display strings for the bound chooser, added in this order, so index 0 is minimum, 1 is
	 * maximum and 2 is goal.
	 */
	static String MINIMUM_BOUND ="Minimum (value >= rule)";
	static String MAXIMUM_BOUND ="Maximum (value <= rule)";
	static String GOAL_BOUND ="Goal (value = rule)";

	/**
	 * Variation chooser items, added in this order, from constant at index 0 through time series
	 * at index 3.
	 */
	static String CONSTANT_VARIATION ="Constant";
	static String MONTHLY_VARIATION ="Monthly";
	static String SEASONAL_VARIATION ="Seasonal";
	static String TIME_SERIES_VARIATION ="Time Series";

	/**
	 * The only interpolation choice offered.
	 */
	static String LINEAR_INTERPOLATION ="Linear";

	// Rule
	JLabel jRuleLabel = new JLabel("Rule");

	// Description
	JLabel jDescriptionLabel = new JLabel("Description");

	// Type
	JLabel jTypeLabel = new JLabel("Type");

	// Bound
	JLabel jBoundLabel = new JLabel("Bound");

	// Location
	JLabel jLocationLabel = new JLabel("Location");

	// Variation
	JLabel jVariationLabel = new JLabel("Variation");

	// Interpolation
	JLabel jInterpLabel = new JLabel("Interpolation");

	// Top
	JPanel jTopPanel= new JPanel();

	// Bottom
	JPanel jBottomPanel = new JPanel();

	/**
	 * The type field is disabled in the constructor, so only the rule and description fields
	 * accept typing.
	 */
	RmaJTextField jRuleTxt = new RmaJTextField();
	RmaJTextField jTypeTxt = new RmaJTextField();
	RmaJTextField jDescriptionTxt = new RmaJTextField();

	RmaJComboBox jBoundCombo = new RmaJComboBox();
	RmaJComboBox jLocationCombo = new RmaJComboBox();
	RmaJComboBox jVariationCombo = new RmaJComboBox();
	RmaJComboBox jInterpCombo = new RmaJComboBox();

	/**
	 * Column headers for the rule table: column 0 holds dates and column 1 holds the rule value.
	 */
	String[] colLabels = {"Date", "Rule(units)"};

	RmaJTable jRuleTable = new RmaJTable(this, colLabels);
	G2dPanel jRulePlot = new G2dPanel();

	/**
	 * Constructor
	 */
	public JRulePanel() {

		// Every label and combo uses the look-and-feel text field font, and the panels, labels and
		// type field share one light gray background.
		Font f = UIManager.getFont("TextField.font");
		Color c = Color.lightGray;
		Color tc = UIManager.getColor("textText");
		this.setLayout(new GridBagLayout());
		this.setBackground(c);

		// The top grid has four columns, with labels in columns 0 and 2 and fields in 1 and 3,
		// over four rows: rule and type, description, bound and variation, and location and
		// interpolation.
		jTopPanel.setLayout(new GridBagLayout());
		jTopPanel.setBackground(c);

		// Rule label
		jRuleLabel.setBackground(c);
		jRuleLabel.setFont(f);
		// Labels get zero horizontal weight, so extra width goes only to the field columns, which
		// have weight 1.
		jTopPanel.add(
		                jRuleLabel,
		                new RmaGridBagConstraints(
		                        0,
		                        0,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5500,
		                        0,
		                        0));

		// Rule text
		jTopPanel.add(
		                jRuleTxt,
		                new RmaGridBagConstraints(
		                        1,
		                        0,
		                        1,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5505,
		                        0,
		                        0));

		// Description label
		jDescriptionLabel.setBackground(c);
		jDescriptionLabel.setFont(f);
		// The description spans columns 1 to 3, running beneath the type label and type field.
		jTopPanel.add(
		                jDescriptionLabel,
		                new RmaGridBagConstraints(
		                        0,
		                        1,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5500,
		                        0,
		                        0));

		// Description text
		jTopPanel.add(
		                jDescriptionTxt,
		                new RmaGridBagConstraints(
		                        1,
		                        1,
		                        3,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5505,
		                        0,
		                        0));


		// Type label
		jTypeLabel.setBackground(c);
		jTypeLabel.setFont(f);
		jTopPanel.add(
		                jTypeLabel,
		                new RmaGridBagConstraints(
		                        2,
		                        0,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5500,
		                        0,
		                        0));

		// Type text
		jTypeTxt.setBackground(c);
		// Disabled so the type is shown but cannot be edited.
		jTypeTxt.setEnabled(false);
		jTopPanel.add(
		                jTypeTxt,
		                new RmaGridBagConstraints(
		                        3,
		                        0,
		                        1,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5505,
		                        0,
		                        0));

		// Bound label
		jBoundLabel.setFont(f);
		jBoundLabel.setBackground(c);
		// Bound choice
		jBoundCombo.setBackground(Color.white);
		jBoundCombo.setFont(f);
		jBoundCombo.addItem(MINIMUM_BOUND);
		jBoundCombo.addItem(MAXIMUM_BOUND);
		jBoundCombo.addItem(GOAL_BOUND);
		// The bound, location and variation combos are marked modifiable; the interpolation combo
		// is not.
		jBoundCombo.setModifiable(true);

		jTopPanel.add(
		                jBoundLabel,
		                new RmaGridBagConstraints(
		                        0,
		                        2,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5500,
		                        0,
		                        0));

		jTopPanel.add(
		                jBoundCombo,
		                new RmaGridBagConstraints(
		                        1,
		                        2,
		                        1,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5505,
		                        0,
		                        0));

		// Location label
		jLocationLabel.setFont(f);
		jLocationLabel.setBackground(c);
		// Location choice
		jLocationCombo.setBackground(Color.white);
		jLocationCombo.setFont(f);
		// No items are added to the location combo, so it starts empty.
		jLocationCombo.setModifiable(true);

		jTopPanel.add(
		                jLocationLabel,
		                new RmaGridBagConstraints(
		                        0,
		                        3,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5500,
		                        0,
		                        0));

		jTopPanel.add(
		                jLocationCombo,
		                new RmaGridBagConstraints(
		                        1,
		                        3,
		                        1,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5505,
		                        0,
		                        0));

		// Variation label
		jVariationLabel.setFont(f);
		jVariationLabel.setBackground(c);
		// Variation choice
		jVariationCombo.setBackground(Color.white);
		jVariationCombo.setFont(f);
		jVariationCombo.setModifiable(true);
		jVariationCombo.addItem(CONSTANT_VARIATION);
		jVariationCombo.addItem(MONTHLY_VARIATION);
		jVariationCombo.addItem(SEASONAL_VARIATION);
		jVariationCombo.addItem(TIME_SERIES_VARIATION);

		// The variation and interpolation labels use INSETS5550, which keeps a 5-pixel bottom gap
		// and removes the right gap.
		jTopPanel.add(
		                jVariationLabel,
		                new RmaGridBagConstraints(
		                        2,
		                        2,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5550,
		                        0,
		                        0));

		jTopPanel.add(
		                jVariationCombo,
		                new RmaGridBagConstraints(
		                        3,
		                        2,
		                        1,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5505,
		                        0,
		                        0));

		// Interp label
		jInterpLabel.setFont(f);
		jInterpLabel.setBackground(c);

		// Interp choice
		jInterpCombo.setBackground(Color.white);
		jInterpCombo.setFont(f);
		jInterpCombo.setModifiable(false);
		// Linear is the only item this combo starts with.
		jInterpCombo.addItem(LINEAR_INTERPOLATION);

		jTopPanel.add(
		                jInterpLabel,
		                new RmaGridBagConstraints(
		                        2,
		                        3,
		                        1,
		                        1,
		                        0,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.NONE,
		                        INSETS5550,
		                        0,
		                        0));

		// Only the interpolation combo uses INSETS5555, which adds a 5-pixel gap beneath it that
		// the other fields, all on INSETS5505, lack.
		jTopPanel.add(
		                jInterpCombo,
		                new RmaGridBagConstraints(
		                        3,
		                        3,
		                        1,
		                        1,
		                        1,
		                        0,
		                        GridBagConstraints.NORTHWEST,
		                        GridBagConstraints.HORIZONTAL,
		                        INSETS5555,
		                        0,
		                        0));

		// Top
		this.add(
		        jTopPanel,
		        new RmaGridBagConstraints(
		                0,
		                0,
		                1,
		                1,
		                1,
		                0,
		                GridBagConstraints.NORTHWEST,
		                GridBagConstraints.HORIZONTAL,
		                INSETS5505,
		                0,
		                0));

		// Bottom
		jBottomPanel.setLayout(new GridBagLayout());
		// The table goes in column 0 and the plot in column 1. The top panel has vertical weight 0
		// and this bottom panel 1, so all extra height goes to the table and plot.
		jBottomPanel.setBackground(c);

		// Left Bottom
		jRuleTable.setNumRows(10);
		// Ten empty rows. The date column is disabled and grayed, so only the rule values in
		// column 1 accept input, through the double editor.
		jRuleTable.setColumnEnabled(false,0);
		jRuleTable.setColumnBackground(0,Color.lightGray);
		jRuleTable.setDoubleCellEditor(1, true);
		jRuleTable.setDateCellEditor(0, "DDMMM");
		jRuleTable.getScrollPane().setHorizontalScrollBarPolicy(
		        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jRuleTable.getScrollPane().setVerticalScrollBarPolicy(
		        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// The table's scroll pane, not the table itself, is added. Its horizontal weight of 2
		// against the plot's 1 gives it two thirds of any extra width; for example, 300 extra
		// pixels split into 200 for the table and 100 for the plot.
		jBottomPanel.add(
		        jRuleTable.getScrollPane(),
		        new RmaGridBagConstraints(
		                0,
		                0,
		                1,
		                1,
		                2,
		                1,
		                GridBagConstraints.NORTHWEST,
		                GridBagConstraints.BOTH,
		                INSETS5550,
		                0,
		                0));

		// Right Bottom
		jRulePlot.setBackground(c);
		configurePlot(jRulePlot);
		// The plot gets one data set, built by createPlotData, which carries axis labels but no
		// values.
		Vector<SimpleJTableData> plotData = new Vector<SimpleJTableData>();
		plotData.addElement(createPlotData());
		jRulePlot.setPlotObjects(plotData);

		jBottomPanel.add(
		        jRulePlot,
		        new RmaGridBagConstraints(
		                1,
		                0,
		                1,
		                1,
		                1,
		                1,
		                GridBagConstraints.NORTHEAST,
		                GridBagConstraints.BOTH,
		                INSETS5550,
		                0,
		                0));

		// Bottom
		this.add(
		        jBottomPanel,
		        new RmaGridBagConstraints(
		                0,
		                1,
		                1,
		                1,
		                1,
		                1,
		                GridBagConstraints.SOUTHWEST,
		                GridBagConstraints.BOTH,
		                INSETS5555,
		                0,
		                0));
	}

	/**
	 * Events from the combos and the table are not handled; this method and itemStateChanged both
	 * have empty bodies.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{}

	@Override
	public void itemStateChanged(ItemEvent e)
	{}

	////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////
	/**
	 * Fill JRulePanel
	 */
	public void fillPanel()
	{
	}

	/**
	 * Clear JRulePanel
	 */
	public void clearPanel()
	{
	}

	/**
	 * Refresh JRulePanel
	 */
	public void refresh()
	{
	}

	/**
	 * Saving reports success without reading any control.
	 */
	@Override
	public boolean savePanel()
	{
		return true;
	}

	/**
	 * Creates a SimpleJTableData object
	 * @return  the created SimpleJTableData
	 */
	SimpleJTableData createPlotData()
	{
		// These unit strings match the axis names that configurePlot sets on the plot.
		SimpleJTableData ds = new SimpleJTableData();
		ds.xunits = "Date";
		ds.yunits = "Value (Units)";
		ds.setXAxisType(0);
		// The data array is null and both remaining arguments are -1, so the set carries only its
		// labels and axis type.
		ds.setData(null, -1, -1);
		return ds;
	}

	/**
	 * Configures the plot panel, temporarily switching to hot plot defaults.
	 */
	void configurePlot(G2dPanel plot)
	{
		// The global plot defaults are saved here and replaced by HotPlotDefaults while the panel
		// properties are built and applied. They are restored afterwards, so plots created later
		// get the previous defaults.
		PlotDefaults d = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		G2dPanelProp pp = new G2dPanelProp();
		pp.hasTitle = false;
		pp.hasToolbar = false;
		pp.hasLegend = false;
		G2dPlotProp p = new G2dPlotProp();
		p.hasXScroll = false;
		p.hasYScroll = false;
		p.x1AxisProp.name = "Date";
		p.y1AxisProp.name = "Value (Units)";
		p.y1AxisProp.isReversed = true;
		pp.addPlotProp(p);
		plot.configurePanel(pp);
		// The restore comes after configurePanel, so the hot defaults are still in effect while
		// the panel reads its properties.
		PlotDefaultsManager.setDefaults(d);
	}

}
