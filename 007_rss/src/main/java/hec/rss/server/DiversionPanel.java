/*
 * Edits the operating rule of a diversion element in a Swing panel: a method combo sits above a
 * CardLayout whose cards each hold one rule editor, mostly a table beside a small plot redrawn
 * from that table through a SimpleJTableData series. fillForm resolves the element's controller,
 * loads its first rule into _ruleHTable and _ruleListVector and fills the matching card. saveForm
 * commits table edits, empties the controller, copies each card's values into the stored rules and
 * re-adds them. setRssSystem should run before fillForm and saveForm, because flow rules look
 * nodes up in the system and saving marks the system modified. Nested classes supply the popup
 * plot, the seasonal step series and the seasonal table's string format.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.SimpleJTableStepData;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.ParamDoubleTableModel;
import hec.rss.RssRmiWorkspace;
import hec.rss.client.DiversionRulePanel;
import hec.rss.client.RuleDlg;
import hec.rss.model.AdjustableDiversion;
import hec.rss.model.ConstantRelease;
import hec.rss.model.Controller;
import hec.rss.model.DiversionConstants;
import hec.rss.model.DiversionElement;
import hec.rss.model.DiversionRule;
import hec.rss.model.Element;
import hec.rss.model.FlowFunction;
import hec.rss.model.JunctionElement;
import hec.rss.model.MinMax;
import hec.rss.model.MonthlyRelease;
import hec.rss.model.RuleFactory;
import hec.rss.model.Operations;
import hec.rss.model.PoolElevation;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.Rule;
import hec.rss.model.SpecifiedRelease;
import hec.rss.model.TimeSeries;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * @stereotype panel
 */
public class DiversionPanel
    extends JPanel implements DiversionConstants
{
  /**
   * True only when the system property DEBUG is set to "true" in any case, as Boolean.getBoolean
   * reads it. It gates the trace printing in addRuleOfType and in SeasonalModel.fillData.
   */
  private static final boolean DEBUG = Boolean.getBoolean("DEBUG");
  /**
   * Card key for the blank panel; unlike the other card keys it is not one of the method names
   * held in _rules.
   */
  private static final String EMPTY = "empty";
  /**
   * Raised while fillForm selects a loaded rule in the combo and while setupForRssLp rewrites
   * _rules. Helper classes read it through isFillingForm to tell these programmatic changes from
   * user input.
   */
  private boolean _fillingForm;
  /**
   * Method names shown in opsMthdCombo. fillForm also uses it to accept a loaded rule only when
   * the rule's name is one of these strings.
   */
  Vector _rules;
  /**
   * Plot series bound to the pool and flow tables; each is refilled from its table by the matching
   * update method.
   */
  SimpleJTableData _poolData, _flowData;
  SeasonalModel _seasonalData;
  /**
   * Step series drawn from the monthly table, with the months placed on a minutes axis.
   */
  SimpleJTableStepData _monthData;
  /**
   * Minimum and maximum series of the min/max card; both take the date and time columns as x.
   */
  SimpleJTableData _minMaxData1, _minMaxData2;
  RssSystem _system;
  Operations _operations;
  Controller _control;
  /**
   * Names of the rules loaded or added, in insertion order. addRule rejects a new name already in
   * it, and fillForm selects its first entry in the combo.
   */
  Vector _ruleListVector;
  /**
   * Created on the first addRule and reused afterwards, so the rule list it offers is fixed by
   * _modelName at that moment.
   */
  RuleDlg _ruleDlg;
  DiversionElement _diversion;
  /**
   * Rule objects keyed by name. saveForm writes back and re-adds every entry, and putting a second
   * rule under the same name replaces the first.
   */
  Hashtable _ruleHTable;
  /**
   * Cast to RmaJDialog whenever a flow or pool rule is filled, so it must be one whenever such
   * rules are loaded.
   */
  JDialog _parent;
  /**
   * "Rss" until setupForRssLp switches it to "RssLp", which makes addRule request the shorter rule
   * list from RuleDlg.
   */
  private String _modelName;
  RmaJComboBox opsMthdCombo;
  JButton addRuleButton;
  JButton removeRuleButton;
  JButton raisePriorityButton;
  JButton lowerPriorityButton;
  JPanel cardPanel;
  /**
   * Enabled only when fillForm finds a junction at the diversion's upstream node. saveForm copies
   * its state to the element only while it is enabled.
   */
  RmaJCheckBox computeInUnRegLoopCBox;
  //Panels for Methods
  JPanel emptyPanel;
  JPanel constantPanel;
  RmaJDecimalField constantText;
  JPanel monthlyPanel;
  RmaJTable monthTable;
  MyG2dPanel monthPlot;
  JPanel seasonalPanel;
  RmaJTable seasonalTable;
  MyG2dPanel seasonalPlot;
  JPanel flowPanel;
  RmaJComboBox flowCombo;
  RmaJTable flowTable;
  MyG2dPanel flowPlot;
  JPanel poolPanel;
  RmaJComboBox reservoirCombo;
  RmaJTable poolTable;
  MyG2dPanel poolPlot;
  JPanel timeSeriesPanel;
  JPanel minMaxPanel;
  RmaJTable minMaxTable;
  MyG2dPanel minMaxPlot;

  /**
   * Card for the "Flexible Diversion Rule" method; it loads and saves DiversionRule objects
   * itself.
   */
  DiversionRulePanel _diversionRulePanel = new DiversionRulePanel();

  /**
   * Builds the data series before the panels, because each create*Panel method hands its series to
   * a plot. It then lays out the combo row, the card area and the check box, and attaches the
   * method listener last.
   */
  public DiversionPanel(JDialog parent)
  {
    _fillingForm = false;
    _rules = new Vector();
    _poolData = createPoolData();
    _monthData = createMonthData();
    _flowData = createFlowData();
    _seasonalData = createSeasonalData();
    _minMaxData1 = createMinMaxData();
    _minMaxData2 = createMinMaxData();
    _system = null;
    _operations = null;
    _control = null;
    _ruleListVector = new Vector(10);
    _ruleDlg = null;
    _diversion = null;
    _ruleHTable = new Hashtable(10);
    _parent = parent;
    _modelName = "Rss";


    // The panel's own grid puts the combo row at row 0, the card area across rows 1 and 2, and the
    // check box at row 4.
    setLayout(new GridBagLayout());
    JPanel topPanel = new JPanel();
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1.0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(5, 0, 0, 0);
    add(topPanel, g);
    // The order here fixes the combo indices. Index 0, "Constant", is the entry fillForm selects
    // when no rule is loaded, and each string is also the key of its card.
    _rules.addElement("Constant");
    _rules.addElement("Monthly Varying");
    _rules.addElement("Seasonal");
    _rules.addElement("Function of Flow");
    _rules.addElement("Function of Pool Elevation");
    _rules.addElement("Time-Series");
    _rules.addElement("Flexible Diversion Rule");
    JLabel methodLabel = new JLabel("Method:");
    methodLabel.setDisplayedMnemonic('M');
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 0;
    g1.gridy = 0;
    g1.gridwidth = 1;
    g1.weightx = 1;
    g1.anchor = GridBagConstraints.NORTHWEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(5, 5, 0, 5);
    topPanel.add(methodLabel, g1);
    // The combo's items come from the _rules vector.
    opsMthdCombo = new RmaJComboBox(_rules);
    methodLabel.setLabelFor(opsMthdCombo);
    opsMthdCombo.setModifiable(true);
    GridBagConstraints g2 = new GridBagConstraints();
    g2.gridx = 1;
    g2.gridy = 0;
    g2.gridwidth = 1;
    g2.weightx = 1;
    g2.weighty = 1;
    g2.anchor = GridBagConstraints.NORTHWEST;
    g2.fill = GridBagConstraints.BOTH;
    g2.insets = new Insets(5, 5, 0, 5);
    topPanel.add(opsMthdCombo, g2);

    /// Adding computeInUnRegLoopCBox

    computeInUnRegLoopCBox = new RmaJCheckBox("Computed during UnReg");
    computeInUnRegLoopCBox.setMnemonic('C');
    computeInUnRegLoopCBox.setModifiable(false);

    // Reusing g2 after topPanel.add is harmless, because GridBagLayout keeps its own copy of the
    // constraints passed with each component.
    g2.gridx = 0;
    g2.gridy = 4;
    g2.gridwidth = 4;
    g2.anchor = GridBagConstraints.NORTHWEST;
    g2.fill = GridBagConstraints.NONE;
    g2.insets = new Insets(5, 7, 0, 5);
    add(computeInUnRegLoopCBox, g2);

    //Prepare panel physically for card layout
    cardPanel = new JPanel(new CardLayout());
    // The lowered bevel frames whichever method card is showing.
    cardPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    GridBagConstraints g3 = new GridBagConstraints();
    g3.gridx = 0;
    g3.gridy = 1;
    g3.gridwidth = 1;
    g3.gridheight = 2;
    g3.weightx = 1.0;
    g3.weighty = 3.0;
    g3.anchor = GridBagConstraints.NORTHWEST;
    g3.fill = GridBagConstraints.BOTH;
    g3.insets = new Insets(0, 0, 0, 0);
    add(cardPanel, g3);
    //Prepare panels for each card
    emptyPanel = createEmptyPanel();
    // All cards are built up front; switching methods only changes which card is visible, so each
    // card keeps its values until clearPanel or a fill overwrites them.
    constantPanel = createConstantPanel();
    monthlyPanel = createMonthlyPanel();
    seasonalPanel = createSeasonalPanel();
    flowPanel = createFlowPanel();
    poolPanel = createPoolPanel();
    timeSeriesPanel = createTimeSeriesPanel();
    minMaxPanel = createMinMaxPanel();

    //Add panels
    cardPanel.add(EMPTY, emptyPanel);
    // Each card key matches a string in _rules except EMPTY and "MinMax". No combo entry names
    // "MinMax"; it is the type addRule maps "Min Max" to.
    cardPanel.add("Constant", constantPanel);
    cardPanel.add("Monthly Varying", monthlyPanel);
    cardPanel.add("Seasonal", seasonalPanel);
    cardPanel.add("Function of Flow", flowPanel);
    cardPanel.add("Function of Pool Elevation", poolPanel);
    cardPanel.add("Time-Series", timeSeriesPanel);
    cardPanel.add("MinMax", minMaxPanel);
    cardPanel.add("Flexible Diversion Rule", _diversionRulePanel);

    ( (CardLayout) cardPanel.getLayout()).show(cardPanel, "Constant");

    // The panel starts on the Constant card, matching the combo's first entry. The listener is
    // attached only after the combo is built and filled, so item events from construction never
    // reach it.
    opsMthdCombo.addItemListener(new MethodItemListener(this));

  }

  JPanel createEmptyPanel()
  {
    return new JPanel();
  }

  /**
   * A single decimal field for a constant diversion. saveConstantRelease reads only its numeric
   * value, and clearPanel resets it to zero.
   */
  JPanel createConstantPanel()
  {
    JPanel constantPanel = new JPanel();
    constantPanel.setLayout(new GridBagLayout());
    RmaJLabel constantLabel = new RmaJLabel("Constant Diversion(%S):");
    constantLabel.setDisplayedMnemonic('O');
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 1;
    g.weightx = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(10, 20, 0, 0);
    constantPanel.add(constantLabel, g);

    constantText = new RmaJDecimalField();
    constantLabel.setLabelFor(constantText);
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 1;
    g1.gridy = 0;
    g1.gridwidth =1;
    g1.weightx = 1;
    g1.weighty = 1;
    g1.ipadx = 40;
    g1.anchor = GridBagConstraints.NORTHWEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(10, 3, 0, 0);
    constantPanel.add(constantText, g1);

    constantLabel.setLabelFor(constantText);

    return constantPanel;
  }

  /**
   * Twelve fixed rows, one per month, with a read-only grey month column. Rows cannot be added or
   * removed, so row i is month i for both fillMonthlyRelease and saveMonthlyRelease.
   */
  JPanel createMonthlyPanel()
  {
    JPanel monthlyPanel = new JPanel(new GridBagLayout());
    String[] cols = new String[] {"Month", "Diversion(%S)"};
    String[][] init = new String[][] {
        {"Jan", ""}, {"Feb", ""}, {"Mar", ""},
        {"Apr", ""}, {"May", ""}, {"Jun", ""},
        {"Jul", ""}, {"Aug", ""}, {"Sep", ""},
        {"Oct", ""}, {"Nov", ""}, {"Dec", ""},
    };
    // The value -1 gives the month column no parameter, while the diversion column is treated as
    // flow for unit handling.
    int[] params = new int[] {-1, Parameter.PARAMID_FLOW};
    //Create table
    monthTable = new RmaJTable(monthlyPanel);

    ParamDoubleTableModel pdtm =
        new ParamDoubleTableModel(cols, params, new boolean[] {false, true});

    pdtm.setData(init);

    monthTable.setModel(pdtm);
    monthTable.setUnitsHeaderRenderer();
    monthTable.setColumnBackground(0, Color.lightGray);
    monthTable.setColumnEnabled(false, 0);
    monthTable.setHorizontalAlignment(0, JLabel.CENTER);
    monthTable.setAddRemoveEnabled(false);
    monthTable.setDoubleCellEditor(1);
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 1;
    g.gridheight = 2;
    g.weightx = 2;
    g.weighty = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.BOTH;
    g.insets = new Insets(10, 5, 0, 0);
    monthlyPanel.add(monthTable.getScrollPane(), g);

    //Create G2dPanel
    MyG2dPanel monthGPanel = new MyG2dPanel(this, null);
    monthPlot = monthGPanel;
    // The plot gets 80 pixels of internal padding and no weight, so the table takes all extra
    // space in the card.
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 1;
    g1.gridy = 0;
    g1.gridwidth = 1;
    g1.gridheight = 1;
    g1.weightx = 0;
    g1.weighty = 0;
    g1.ipadx = 80;
    g1.ipady = 80;
    g1.anchor = GridBagConstraints.WEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(10, 10, 0, 0);
    monthlyPanel.add(monthGPanel, g1);

    //Configure plot
    configureMonthPlot(monthGPanel);
    // The plot keeps this _monthData object, which lets updateMonthPlot refresh the plot by
    // refilling the same object in place.
    Vector v = new Vector();
    v.addElement(_monthData);
    monthGPanel.setPlotObjects(v);
    monthGPanel.setLabelFontSizes(11, 8, 11, 11);
    monthGPanel.setTicFontSizes(10, 8, 10, 10);

    //Add cell editor listener
    monthTable.addCellEditorListener(new MonthCellEditorListener(this));

    return monthlyPanel;
  }

  /**
   * Dated rows with one value each. The model stores dates as HecTimeArray cells and converts the
   * rows to and from the comma string kept by SpecifiedRelease.
   */
  JPanel createSeasonalPanel()
  {
    JPanel seasonalPanel = new JPanel(new GridBagLayout());
    String[] cols = new String[] {"Date", "Diversion(%S)"};
    //Create table
    seasonalTable = new RmaJTable(seasonalPanel, cols);

    // Both columns are marked editable, but SeasonalTableModel still locks the date in the first
    // row.
    SeasonalTableModel mdl = new SeasonalTableModel(
        this, cols, new Object[][] {}, new boolean[] {true, true});
    seasonalTable.setModel(mdl);
    seasonalTable.setColumnParameters(new int[] {-1,
        Parameter.PARAMID_FLOW});
    seasonalTable.setDoubleCellEditor(1);
    seasonalTable.setUnitsHeaderRenderer();

    //Set date/time editor and renders for the table
    RmaDateTimeRenderer dateRenderer = new RmaDateTimeRenderer(SwingConstants.CENTER, "ddMMM");
    // Time zone adjustment is turned off in both the renderer and the editor, so a date is shown
    // and edited as the same day that is stored.
    dateRenderer.setIgnoreTimeZoneAdjustments(true);
    seasonalTable.getColumnModel().getColumn(0).
        setCellRenderer(dateRenderer);

    //Set date column cell editor
    //The argument "" below is actually a null usable format..we should have one
    RmaDateTimeEditor dateEditor = new RmaDateTimeEditor(new RmaJCalendarField("ddMMM", ""));
    dateEditor.setIgnoreTimeZoneAdjustments(true);
    seasonalTable.getColumnModel().getColumn(0).
        setCellEditor(dateEditor);

    // Ten empty rows are available for entry from the start.
    seasonalTable.setNumRows(10);
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 1;
    g.gridheight = 2;
    g.weightx = 2;
    g.weighty = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.BOTH;
    g.insets = new Insets(10, 10, 0, 0);
    seasonalPanel.add(seasonalTable.getScrollPane(), g);

    //Create G2dPanel
    MyG2dPanel seasonalGPanel = new MyG2dPanel(this, null);
    seasonalPlot = seasonalGPanel;
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 1;
    g1.gridy = 0;
    g1.gridwidth = 1;
    g1.gridheight = 1;
    g1.weightx = 0;
    g1.weighty = 0;
    g1.ipadx = 80;
    g1.ipady = 80;
    g1.anchor = GridBagConstraints.WEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(30, 10, 0, 0);
    seasonalPanel.add(seasonalGPanel, g1);

    //Configure plot
    configureSeasonalPlot(seasonalGPanel);
    // As on the monthly card, the plot holds _seasonalData, which updateSeasonalPlot refills in
    // place.
    Vector v = new Vector();
    v.addElement(_seasonalData);
    seasonalGPanel.setPlotObjects(v);
    seasonalGPanel.setLabelFontSizes(11, 8, 11, 11);
    seasonalGPanel.setTicFontSizes(10, 8, 10, 10);

    //Add cell editor listener
    seasonalTable.addCellEditorListener(new SeasonalCellEditorListener(this));

    return seasonalPanel;
  }

  /**
   * Paired flow and diversion values at a location chosen from flowCombo, which setRssSystem fills
   * with the downstream nodes of the junctions.
   */
  JPanel createFlowPanel()
  {
    JPanel functionOfFlowPanel = new JPanel(new GridBagLayout());
    //Prepare top part of panel
    JPanel topPanel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 3;
    g.gridheight = 1;
    g.weightx = 3;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(0, 0, 0, 0);
    functionOfFlowPanel.add(topPanel, g);
    //Add combo and label
    JLabel flowLabel = new JLabel("Flow Location : ");
    flowLabel.setDisplayedMnemonic('F');
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 0;
    g1.gridy = 0;
    g1.gridwidth = 1;
    g1.gridheight = 1;
    g1.weightx = 0;
    g1.anchor = GridBagConstraints.NORTHWEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(5, 7, 0, 0);
    topPanel.add(flowLabel, g1);
    flowCombo = new RmaJComboBox();
    flowCombo.setModifiable(true);
    flowLabel.setLabelFor(flowCombo);
    GridBagConstraints g2 = new GridBagConstraints();
    g2.gridx = 3;
    g2.gridy = 0;
    g2.gridwidth = 1;
    g2.gridheight = 1;
    g2.weightx = 1;
    g2.anchor = GridBagConstraints.NORTHWEST;
    g2.fill = GridBagConstraints.HORIZONTAL;
    g2.insets = new Insets(5, 3, 0, 5);
    topPanel.add(flowCombo, g2);

    String[] cols = new String[] {"Flow(%S)", "Diversion(%S)"};
    //Create table
    flowTable = new RmaJTable(functionOfFlowPanel);
    flowTable.setModel(new PairedValuesTableModel(cols, new boolean[] {true, true}));
    ( (PairedValuesTableModel) flowTable.getModel()).setShouldAddBlankRows(true);

    flowTable.setUnitsHeaderRenderer();
    flowTable.setDoubleCellEditor(0);
    flowTable.setDoubleCellEditor(1);

    GridBagConstraints g3 = new GridBagConstraints();
    g3.gridx = 0;
    g3.gridy = 1;
    g3.gridwidth = 3;
    g3.gridheight = 2;
    g3.weightx = 3;
    g3.weighty = 1;
    g3.anchor = GridBagConstraints.NORTHWEST;
    g3.fill = GridBagConstraints.BOTH;
    g3.insets = new Insets(3, 5, 0, 0);
    functionOfFlowPanel.add(flowTable.getScrollPane(), g3);

    //Create G2dPanel
    MyG2dPanel flowGPanel = new MyG2dPanel(this, null);
    flowPlot = flowGPanel;
    GridBagConstraints g5 = new GridBagConstraints();
    g5.gridx = 3;
    g5.gridy = 1;
    g5.gridwidth = 1;
    g5.gridheight = 1;
    g5.weightx = 0;
    g5.weighty = 0;
    g5.ipadx = 80;
    g5.ipady = 80;
    g5.anchor = GridBagConstraints.WEST;
    g5.fill = GridBagConstraints.NONE;
    g5.insets = new Insets(10, 10, 0, 0);
    functionOfFlowPanel.add(flowGPanel, g5);

    //Configure plot
    configureFlowPlot(flowGPanel);
    Vector v = new Vector();
    v.addElement(_flowData);
    flowGPanel.setPlotObjects(v);
    flowGPanel.setLabelFontSizes(11, 8, 11, 11);
    flowGPanel.setTicFontSizes(10, 8, 10, 10);

    flowTable.addCellEditorListener(new FlowCellEditorListener(this));

    return functionOfFlowPanel;
  }

  /**
   * Built like the flow card but keyed on a reservoir name; the table's first column is elevation
   * and its second is diversion.
   */
  JPanel createPoolPanel()
  {
    JPanel functionOfElevationPanel = new JPanel(new GridBagLayout());
    //Prepare top part of panel
    JPanel topPanel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 3;
    g.gridheight = 1;
    g.weightx = 3;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(7, 5, 0, 0);
    functionOfElevationPanel.add(topPanel, g);
    //Add combo and label
    JLabel reservoirLabel = new JLabel("Reservoir");
    reservoirLabel.setDisplayedMnemonic('R');
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 0;
    g1.gridy = 0;
    g1.gridwidth = 1;
    g1.gridheight = 1;
    g1.weightx = 1;
    g1.anchor = GridBagConstraints.NORTHWEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(7, 5, 0, 0);
    topPanel.add(reservoirLabel, g1);
    reservoirCombo = new RmaJComboBox();
    reservoirCombo.setModifiable(true);
    reservoirLabel.setLabelFor(reservoirCombo);
    GridBagConstraints g2 = new GridBagConstraints();
    g2.gridx = 1;
    g2.gridy = 0;
    g2.gridwidth = 1;
    g2.gridheight = 1;
    g2.weightx = 1;
    g2.anchor = GridBagConstraints.NORTHWEST;
    g2.fill = GridBagConstraints.HORIZONTAL;
    g2.insets = new Insets(5, 3, 0, 5);
    topPanel.add(reservoirCombo, g2);

    String[] cols = new String[] {"Elevation(%S)", "Diversion(%S)"};
    //Create table
    poolTable = new RmaJTable(functionOfElevationPanel, cols);
    poolTable.setModel(new PairedValuesTableModel(cols, new boolean[] {true, true}));
    poolTable.setUnitsHeaderRenderer();
    poolTable.setDoubleCellEditor(0);
    poolTable.setDoubleCellEditor(1);
    ( (PairedValuesTableModel) poolTable.getModel()).setShouldAddBlankRows(true);

    GridBagConstraints g3 = new GridBagConstraints();
    g3.gridx = 0;
    g3.gridy = 1;
    g3.gridwidth = 3;
    g3.gridheight = 2;
    g3.weightx = 3;
    g3.weighty = 1;
    g3.anchor = GridBagConstraints.NORTHWEST;
    g3.fill = GridBagConstraints.BOTH;
    g3.insets = new Insets(5, 5, 0, 0);
    functionOfElevationPanel.add(poolTable.getScrollPane(), g3);

    //Create G2dPanel
    MyG2dPanel elevationGPanel = new MyG2dPanel(this, null);
    poolPlot = elevationGPanel;
    GridBagConstraints g5 = new GridBagConstraints();
    g5.gridx = 3;
    g5.gridy = 1;
    g5.gridwidth = 1;
    g5.gridheight = 1;
    g5.weightx = 0;
    g5.weighty = 0;
    g5.ipadx = 80;
    g5.ipady = 80;
    g5.anchor = GridBagConstraints.NORTHWEST;
    g5.fill = GridBagConstraints.NONE;
    g5.insets = new Insets(10, 10, 0, 0);
    functionOfElevationPanel.add(elevationGPanel, g5);

    //Configure plot
    configurePoolPlot(elevationGPanel);
    Vector v = new Vector();
    v.addElement(_poolData);
    elevationGPanel.setPlotObjects(v);
    elevationGPanel.setLabelFontSizes(11, 8, 11, 11);
    elevationGPanel.setTicFontSizes(10, 8, 10, 10);

    poolTable.addCellEditorListener(new PoolCellEditorListener(this));

    return functionOfElevationPanel;
  }

  /**
   * Holds only a centred label; no values are edited on this card.
   */
  JPanel createTimeSeriesPanel()
  {
    JPanel timeSeriesPanel = new JPanel();
    JLabel lab = new JLabel("Time Series");
    lab.setHorizontalAlignment(SwingConstants.CENTER);
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 1;
    g.gridheight = 1;
    g.weightx = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = new Insets(7, 5, 0, 0);
    timeSeriesPanel.add(lab, g);

    return timeSeriesPanel;
  }

  /**
   * Four columns with no custom model. Date and time together form the x value, and the min and
   * max columns give two y series.
   */
  JPanel createMinMaxPanel()
  {
    JPanel minMaxPanel = new JPanel(new GridBagLayout());

    //Add table
    String[] cols = new String[] {
        "Date", "Time", "Min Value", "Max Value"}; //Sorry, no format yet

    minMaxTable = new RmaJTable(minMaxPanel, cols);
    minMaxTable.setDoubleCellEditor(2);
    minMaxTable.setDoubleCellEditor(3);

    minMaxTable.setNumRows(10);
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.gridwidth = 1;
    g.gridheight = 2;
    g.weightx = 2;
    g.weighty = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.BOTH;
    g.insets = new Insets(10, 5, 0, 0);
    minMaxPanel.add(minMaxTable.getScrollPane(), g);

    //Add plot
    MyG2dPanel minMaxGPanel = new MyG2dPanel(this, null);
    minMaxPlot = minMaxGPanel;
    GridBagConstraints g1 = new GridBagConstraints();
    g1.gridx = 1;
    g1.gridy = 0;
    g1.gridwidth = 1;
    g1.gridheight = 1;
    g1.weightx = 0;
    g1.weighty = 0;
    g1.ipadx = 80;
    g1.ipady = 80;
    g1.anchor = GridBagConstraints.WEST;
    g1.fill = GridBagConstraints.NONE;
    g1.insets = new Insets(10, 10, 0, 0);
    minMaxPanel.add(minMaxGPanel, g1);

    configureMinMaxPlot(minMaxGPanel);

    Vector v = new Vector();
    v.addElement(_minMaxData1);
    v.addElement(_minMaxData2);
    minMaxGPanel.setPlotObjects(v);
    minMaxGPanel.setLabelFontSizes(11, 8, 11, 11);
    minMaxGPanel.setTicFontSizes(10, 8, 10, 10);

    minMaxTable.addCellEditorListener(new MinMaxCellEditorListener(this));

    return minMaxPanel;
  }

  /**
   * Takes column 1 (diversion) as x and column 0 (elevation) as y, matching the axis names set in
   * configurePoolPlot. It then installs the series and repaints.
   */
  private void updatePoolPlot()
  {
    _poolData.setData(poolTable, 1, 0);
    Vector plotVector = new Vector();
    plotVector.addElement(_poolData);
    poolPlot.setPlotObjects(plotVector);
    poolPlot.paintGfx();
    poolPlot.revalidate();
  }

  /**
   * Refills _seasonalData from date column 0 and value column 1 through SeasonalModel.fillData.
   * Unlike the flow and pool versions, it neither resets the plot objects nor repaints.
   */
  private void updateSeasonalPlot()
  {
    _seasonalData.clearData();
    _seasonalData.setData(seasonalTable, 0, 1);
    _seasonalData.lineStyleName = "FLOW";
    _seasonalData.name = "Diverted Flow";
  }

  /**
   * Column 0 (flow) is x and column 1 (diversion) is y.
   */
  private void updateFlowPlot()
  {
    _flowData.setData(flowTable, 0, 1);
    Vector plotVector = new Vector();
    plotVector.addElement(_flowData);
    flowPlot.setPlotObjects(plotVector);
    flowPlot.paintGfx();
    flowPlot.revalidate();
  }

  /**
   * Clears and refills the step series already held by monthPlot, then sets its line style and
   * label.
   */
  private void updateMonthPlot()
  {
    _monthData.clearData();
    _monthData.setData(monthTable, 0, 1);
    _monthData.lineStyleName = "FLOW";
    _monthData.name = "Diverted Flow";
  }

  /**
   * Both series share columns 0 and 1 as the time axis; column 2 feeds the minimum series and
   * column 3 the maximum.
   */
  private void updateMinMaxPlot()
  {
    int[] minMaxColumnsX = new int[] {0, 1};
    int[] minMaxColumnsY1 = new int[] {2};
    int[] minMaxColumnsY2 = new int[] {3};

    Vector plotVector = new Vector();
    _minMaxData1.setData(minMaxTable, minMaxColumnsX, minMaxColumnsY1);
    _minMaxData2.setData(minMaxTable, minMaxColumnsX, minMaxColumnsY2);
    plotVector.addElement(_minMaxData1);
    plotVector.addElement(_minMaxData2);

    minMaxPlot.setPlotObjects(plotVector);
    minMaxPlot.paintGfx();
    minMaxPlot.revalidate();
  }

  /**
   * Installs HotPlotDefaults globally only while this panel is configured, then restores the
   * defaults that were in place before.
   */
  private void configureFlowPlot(G2dPanel plot)
  {
    PlotDefaults _originalPlotDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());

    G2dPanelProp panelProp = new G2dPanelProp();
    panelProp.hasTitle = false;
    panelProp.hasToolbar = false;
    panelProp.hasLegend = false;

    G2dPlotProp plotProp = new G2dPlotProp();

    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;

    plotProp.x1AxisProp.name = "Flow(%S)";
    plotProp.y1AxisProp.name = "Diversion(%S)";

    plotProp.y1AxisProp.isReversed = true;

    panelProp.addPlotProp(plotProp);

    plot.configurePanel(panelProp);

    //Reset defaults
    PlotDefaultsManager.setDefaults(_originalPlotDefaults);
  }

  /**
   * Same pattern as configureFlowPlot, but with diversion on x and elevation on y.
   */
  private void configurePoolPlot(G2dPanel plot)
  {
    PlotDefaults _originalPlotDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());

    G2dPanelProp panelProp = new G2dPanelProp();
    panelProp.hasTitle = false;
    panelProp.hasToolbar = false;
    panelProp.hasLegend = false;

    G2dPlotProp plotProp = new G2dPlotProp();

    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;

    plotProp.x1AxisProp.name = "Diversion(%S)";
    plotProp.y1AxisProp.name = "Elevation(%S)";

    plotProp.y1AxisProp.isReversed = true;

    panelProp.addPlotProp(plotProp);

    plot.configurePanel(panelProp);

    //Reset defaults
    PlotDefaultsManager.setDefaults(_originalPlotDefaults);
  }

  /**
   * A time x axis labelled in minutes, with one tic label layer and no x label; the y axis is
   * labelled CFS.
   */
  void configureMinMaxPlot(G2dPanel plot)
  {
    PlotDefaults _originalPlotDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());

    G2dPanelProp panelProp = new G2dPanelProp();
    panelProp.hasTitle = false;
    panelProp.hasToolbar = false;
    panelProp.hasLegend = false;

    G2dPlotProp plotProp = new G2dPlotProp();

    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;

    plotProp.x1AxisProp.name = "Minutes";
    plotProp.x1AxisProp.type = 1;
    plotProp.y1AxisProp.name = "CFS";
    plotProp.x1AxisProp.numTicLabelLayers = 1;
    plotProp.hasX1Label = false;

    plotProp.y1AxisProp.isReversed = true;

    panelProp.addPlotProp(plotProp);

    plot.configurePanel(panelProp);

    //Reset defaults
    PlotDefaultsManager.setDefaults(_originalPlotDefaults);
  }

  /**
   * Fixes the x limits to the minute values of 01 January and 31 December as HecTime parses them,
   * so the seasonal series is drawn on a one-year frame.
   */
  private void configureSeasonalPlot(G2dPanel plot)
  {
    PlotDefaults _originalPlotDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());

    G2dPanelProp panelProp = new G2dPanelProp();
    panelProp.hasTitle = false;
    panelProp.hasToolbar = false;
    panelProp.hasLegend = false;

    G2dPlotProp plotProp = new G2dPlotProp();

    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;

    plotProp.x1AxisProp.name = "Minutes";
    plotProp.x1AxisProp.type = 1;
    plotProp.x1AxisProp.numTicLabelLayers = 1;
    plotProp.hasX1Label = false;
    plotProp.y1AxisProp.name = "Diversion(%S)";

    plotProp.y1AxisProp.isReversed = true;
    plotProp.x1AxisProp.isDefaultLimits = false;
    HecTime min = new HecTime("01 January");
    plotProp.x1AxisProp.min = min.value();
    HecTime max = new HecTime("31 December");
    plotProp.x1AxisProp.max = max.value();

    panelProp.addPlotProp(plotProp);

    plot.configurePanel(panelProp);

    //Reset defaults
    PlotDefaultsManager.setDefaults(_originalPlotDefaults);
  }

  /**
   * Uses the same one-year frame as the seasonal plot, with the y axis labelled in cfs.
   */
  private void configureMonthPlot(G2dPanel plot)
  {
    PlotDefaults _originalPlotDefaults = PlotDefaultsManager.getDefaults();
    PlotDefaultsManager.setDefaults(new HotPlotDefaults());

    G2dPanelProp panelProp = new G2dPanelProp();
    panelProp.hasTitle = false;
    panelProp.hasToolbar = false;
    panelProp.hasLegend = false;

    G2dPlotProp plotProp = new G2dPlotProp();

    plotProp.hasXScroll = false;
    plotProp.hasYScroll = false;

    plotProp.x1AxisProp.name = "Minutes";
    plotProp.x1AxisProp.type = 1;
    plotProp.y1AxisProp.name = "Diversion(cfs)";
    plotProp.x1AxisProp.numTicLabelLayers = 1;
    plotProp.hasX1Label = false;

    plotProp.y1AxisProp.isReversed = true;
    plotProp.x1AxisProp.isDefaultLimits = false;
    HecTime min = new HecTime("01 January");
    plotProp.x1AxisProp.min = min.value();
    HecTime max = new HecTime("31 December");
    plotProp.x1AxisProp.max = max.value();

    panelProp.addPlotProp(plotProp);

    plot.configurePanel(panelProp);

    //Reset defaults
    PlotDefaultsManager.setDefaults(_originalPlotDefaults);
  }

  /**
   * Each series starts with no table bound (null, -1, -1) and is bound to a table only when its
   * update method runs.
   */
  SimpleJTableData createPoolData()
  {
    SimpleJTableData modData = new SimpleJTableData();
    modData.xunits = "Diversion(%S)";
    modData.yunits = "Elevation(%S)";
    modData.setData(null, -1, -1);
    return modData;
  }

  SimpleJTableData createMinMaxData()
  {
    SimpleJTableData modData = new SimpleJTableData();
    modData.setXAxisType(1);
    modData.xunits = "Minutes";
    modData.yunits = "CFS";
    modData.setData(null, -1, -1);
    return modData;
  }

  SimpleJTableStepData createMonthData()
  {
    SimpleJTableStepData modData = new SimpleJTableStepData();
    modData.xunits = "Minutes";
    modData.yunits = "Diversion(cfs)";
    modData.setXAxisType(1);
    modData.setData(null, -1, -1);
    return modData;
  }

  SimpleJTableData createFlowData()
  {
    SimpleJTableData modData = new SimpleJTableData();
    modData.xunits = "Flow(%S)";
    modData.yunits = "Diversion(%S)";
    modData.setData(null, -1, -1);
    return modData;
  }

  /**
   * Built with this panel so the nested SeasonalModel can refer to it; its x axis holds the
   * minutes produced by fillData.
   */
  SeasonalModel createSeasonalData()
  {
    SeasonalModel modData = new SeasonalModel(this, null);
    modData.xunits = "Minutes";
    modData.yunits = "Diversion(%S)";
    modData.setXAxisType(1);
    modData.setData(null, -1, -1);
    return modData;
  }

  /**
   * Rebuilds the choices of both combos from the system. A null system is stored but leaves the
   * combos as they were.
   */
  public void setRssSystem(RssSystem sys)
  {
    _system = sys;
    if (_system != null)
    {
      if (flowCombo.getItemCount() > 0)
      {
        flowCombo.removeAllItems();
      }
      if (reservoirCombo.getItemCount() > 0)
      {
        reservoirCombo.removeAllItems();
      }
      // Each junction appends its downstream nodes to the one shared vector, which then fills
      // flowCombo in that order.
      Vector jcts = _system.getElementVectorByClass(JunctionElement.class);
      Vector downStreamNodes = new Vector();
      for (int i = 0; i < jcts.size(); i++)
      {
        ( (Element) (jcts.elementAt(i))).getDownstreamNodes(downStreamNodes);
      }
      for (int i = 0; i < downStreamNodes.size(); i++)
      {
        RssNode node = (RssNode) downStreamNodes.elementAt(i);
        flowCombo.addItem(node);
      }

      //Load the reservoirCombo
      String[] resNames = _system.getReservoirNames();
      // A null array of names leaves reservoirCombo empty.
      if (resNames != null)
      {
        for (int i = 0; i < resNames.length; i++)
        {
          reservoirCombo.addItem(resNames[i]);
        }
      }
    }
  }

  public void setOperations(Operations operations)
  {
    _operations = operations;
  }

  /**
   * Resets the panel, then finds or creates the element's controller and loads its rule. A null
   * element returns right after the reset.
   */
  public void fillForm(DiversionElement diversion) {
    clearPanel();
    if (diversion == null) {
      return;
    }

    _diversion = diversion;
    // Without an Operations object the element's own controller is used. With one, the controller
    // is looked up by name and, if absent, created for the control element.
    if (_operations==null) {
      _control = _diversion.getController();
    } else {
      _control = _operations.getController(_diversion.getControllerName());
    }

    if (_control == null && _operations != null) {
      _control = _operations.createController(_diversion.getControlElement(),
                                              diversion);
    }

    // With no controller nothing is loaded, and saveForm will then do nothing.
    if (_control == null) {
      return;
    }

    // Only the first rule of the controller is loaded; later rules are not put in _ruleHTable.
    Vector tempVec = _control.getRuleVector();

    if (tempVec.size() < 1) {
      opsMthdCombo.setSelectedIndex(0);

      // clearPanel has just emptied _ruleHTable, so an element without rules always gets a new
      // Constant rule here.
      if (_ruleHTable.size() == 0) {
        addRuleOfType("Constant");
      }

    } else {

      Rule rule = (Rule) tempVec.elementAt(0);

      // The rule's name doubles as its method type, so only names found in _rules are accepted.
      // The flag is raised before setSelectedItem so the resulting selection event can be told
      // apart from a user choice.
      if (_rules.contains(rule.getName())) {
        _fillingForm = true;
        _ruleListVector.addElement(rule.getName());
        _ruleHTable.put(rule.getName(), rule);
        fillRule(rule);
        opsMthdCombo.setSelectedItem(_ruleListVector.elementAt(0));
      }
      else {
        // An unknown name leaves _ruleHTable empty and the combo on its first entry.
        System.out.println("fillForm: unknown rule type " + rule.getName());
        opsMthdCombo.setSelectedIndex(0);
      }
    }


    //Enable or disable the "Calculated during UnReg.." flag
    AdjustableDiversion aDiv = (AdjustableDiversion) diversion.getControlElement();
    RssNode node = _diversion.getUpstreamNode();

    // The check box is offered only when the system finds a junction at the location of the
    // diversion's upstream node; otherwise it is cleared and disabled.
    if (_diversion.getSystem().findJunction(node.getLocation(), 5) != null) {
      computeInUnRegLoopCBox.setEnabled(true);
      computeInUnRegLoopCBox.setSelected(_diversion.getComputeDuringUnReg());
    }
    else {
      computeInUnRegLoopCBox.setEnabled(false);
      computeInUnRegLoopCBox.setSelected(false);
    }
    _fillingForm = false;
  }

  /**
   * Dispatches on the rule's runtime class to the matching card filler. A rule of any other class
   * leaves every card unchanged.
   */
  private void fillRule(Rule rule)
  {
    if (rule instanceof ConstantRelease)
      fillConstantRelease((ConstantRelease) rule);
    else if (rule instanceof MonthlyRelease)
      fillMonthlyRelease((MonthlyRelease) rule);
    else if (rule instanceof SpecifiedRelease)
      fillSpecifiedRelease((SpecifiedRelease) rule);
    else if (rule instanceof FlowFunction)
      fillFlowFunction((FlowFunction) rule);
    else if (rule instanceof PoolElevation)
      fillPoolElevation((PoolElevation) rule);
    else if (rule instanceof MinMax)
      fillMinMax((MinMax) rule);
    else if (rule instanceof DiversionRule)
      fillDiversionRule((DiversionRule) rule);
  }

  /**
   * Negative infinity marks an unset value, in which case the field keeps the zero written by
   * clearPanel.
   */
  private void fillConstantRelease(ConstantRelease cr) {
    ParamDouble d = new ParamDouble();
    cr.getReleaseValue(d);
    if (d.getValue() != Double.NEGATIVE_INFINITY) {
      constantText.setValue(d);
    }
  }

  /**
   * Writes value i into row i of the diversion column using the rule's own unit system, then
   * refreshes the plot.
   */
  private void fillMonthlyRelease(MonthlyRelease mr)
  {
    double[] doubleValues = mr.getMonthlyValues();
    for (int i = 0; i < doubleValues.length; i++)
    {
      ParamDouble pVal = new ParamDouble(doubleValues[i],
                                         Parameter.PARAMID_FLOW,
                                         mr.getUnitSystem());
      monthTable.setCell(pVal, i, 1);
    }
    updateMonthPlot();
  }

  private void fillSpecifiedRelease(SpecifiedRelease sr) {

    String values = sr.getReleaseValues();

    // A blank value string is replaced by the water year start, so the table gets a single row
    // dated at that day.
    if (values == null || values.trim().length() < 1) {
      values = getDefaultWaterYearStart();
    }

    ( (SeasonalTableModel) seasonalTable.getModel()).setData(values);
    updateSeasonalPlot();

  }

  /**
   * Needs setRssSystem first, because the node is looked up in _system by index. A null node
   * leaves the combo's selection as it was.
   */
  private void fillFlowFunction(FlowFunction ff)
  {
    int flowIndex = ff.getFlowLocationIndex();
    RssNode node = _system.getNode(flowIndex);
    if (node != null)
      flowCombo.setSelectedItem(node);

    PairedValues pVal = ff.getFlowValues();
    setTablePairedValues(flowTable, pVal);
    // The parent dialog then updates the unit display of the table's scroll pane.
    RmaJDialog dlg = (RmaJDialog) _parent;
    dlg.updateUnitSystem(flowTable.getScrollPane());
    updateFlowPlot();
  }

  private void fillPoolElevation(PoolElevation pe)
  {
    reservoirCombo.setSelectedItem(pe.getReservoirName());

    PairedValues pVal = pe.getPoolValues();
    setTablePairedValues(poolTable, pVal);
    ((RmaJDialog) _parent).updateUnitSystem(poolTable.getScrollPane());
    updatePoolPlot();
  }

  /**
   * Expects both strings as "date[ time], value" pairs separated by commas. The rows come from the
   * minimum string, and only the values are taken from the maximum string. For example, "01Jan
   * 0800, 5, 01Feb, 6" and "01Jan 0800, 9, 01Feb, 10" give the rows 01Jan/0800/5/9 and 01Feb/6/10,
   * with the second row's time cell left untouched.
   */
  private void fillMinMax(MinMax mm)
  {

    String min = mm.getMinValues();
    String max = mm.getMaxValues();

    // A missing string on either side leaves the table as it is.
    if (min == null || max == null) {
      return;
    } ;

    StringTokenizer tokenMin = new StringTokenizer(min, ",", false);
    StringTokenizer tokenMax = new StringTokenizer(max, ",", false);
    StringTokenizer tokenRow = null;
    int row = 0;
    // The minimum string must have an even token count, and the maximum string at least as many
    // tokens, or nextToken throws NoSuchElementException.
    while (tokenMin.hasMoreTokens()) {
      tokenRow = new StringTokenizer(tokenMin.nextToken(), " ", false);
      minMaxTable.setCell(tokenRow.nextToken(), row, 0);
      if (tokenRow.hasMoreTokens())
        minMaxTable.setCell(tokenRow.nextToken(), row, 1);

      minMaxTable.setCell(tokenMin.nextToken(), row, 2);
      tokenMax.nextToken();
      minMaxTable.setCell(tokenMax.nextToken(), row++, 3);
    }
    updateMinMaxPlot();

  }

  /**
   * Hands the current element to the flexible rule card before that card loads the rule.
   */
  private void fillDiversionRule(DiversionRule dr) {
    _diversionRulePanel.setDiversionElement(_diversion);
    _diversionRulePanel.fillPanel(dr);
  }

  /**
   * Does nothing unless both an element and a controller are present, so a fillForm that found a
   * controller must come first.
   */
  public void saveForm(DiversionElement dElem)
  {

    if (dElem == null || _control == null)
      return;

    // Pending cell edits are committed first so that getCells below sees the typed values.
    poolTable.commitEdit(true);
    flowTable.commitEdit(true);
    seasonalTable.commitEdit(true);
    monthTable.commitEdit(true);

    // The controller is emptied and rebuilt from _ruleHTable. Hashtable enumeration does not
    // follow insertion order, so with several rules the order in which they are re-added can
    // differ from the order they were added in.
    _control.removeAllRules();

    Enumeration e = _ruleHTable.elements();

    while (e.hasMoreElements()) {
      Rule rule = (Rule) e.nextElement();
      if (rule instanceof ConstantRelease)
        saveConstantRelease( (ConstantRelease) rule);
      else if (rule instanceof MonthlyRelease)
        saveMonthlyRelease( (MonthlyRelease) rule);
      else if (rule instanceof SpecifiedRelease)
        saveSpecifiedRelease( (SpecifiedRelease) rule);
      else if (rule instanceof FlowFunction)
        saveFlowFunction( (FlowFunction) rule);
      else if (rule instanceof PoolElevation)
        savePoolElevation( (PoolElevation) rule);
      else if (rule instanceof MinMax)
        saveMinMax( (MinMax) rule);
      else if (rule instanceof DiversionRule)
        saveDiversionRule( (DiversionRule) rule);
      // A rule of a class not handled above is re-added unchanged.
      _control.addRule(rule);
    }

    AdjustableDiversion aDiv = (AdjustableDiversion) dElem.getControlElement();

    if (_operations != null) {
      _operations.setModified(true);
    }

    // A disabled check box always stores false.
    if (computeInUnRegLoopCBox.isEnabled()) {
      _diversion.setComputeDuringUnReg(computeInUnRegLoopCBox.isSelected());
    }
    else {
      _diversion.setComputeDuringUnReg(false);;
    }

    // Needs _system set by setRssSystem.
    _system.setModified(true);

  }

  /**
   * Stores only the number; the field's unit is not passed on.
   */
  void saveConstantRelease(ConstantRelease cr)
  {
    cr.setReleaseValue(constantText.getParamValue().getValue());
  }

  /**
   * Months without a row keep the value 0. Each present cell in column 1 is parsed with 0 as the
   * fallback argument.
   */
  void saveMonthlyRelease(MonthlyRelease mr)
  {
    Vector cells = monthTable.getCells();
    double[] values = new double[12];
    for (int i = 0; i < values.length && i < cells.size(); i++)
    {
      if (cells.elementAt(i) != null && ( (Vector) cells.elementAt(i)).size() >= 2)
      {
        double val = RMAIO.parseDouble(( (Vector) cells.elementAt(i)).
                                       elementAt(1).toString(), 0);
        values[i] = val;
      }
    }
    mr.setValues(values);
  }

  /**
   * Replaces the rule's values with the table as serialised by SeasonalTableModel.getData.
   */
  void saveSpecifiedRelease(SpecifiedRelease sr)
  {
    String values = ( (SeasonalTableModel) seasonalTable.getModel()).getData();
    sr.removeAllReleaseValues();
    sr.setReleaseValues(values);

  }

  /**
   * Serialises the table into the "time, value, time, value" strings that fillMinMax reads. Rows
   * with fewer than four cells, or with an empty date or value, are skipped, and a time cell is
   * appended to the date after a space. For example, rows 01Jan/0800/5/9 and 01Feb/blank/6/10 give
   * "01Jan 0800, 5, 01Feb, 6" and "01Jan 0800, 9, 01Feb, 10".
   */
  void saveMinMax(MinMax mm)
  {
    String min = new String();
    String max = new String();
    String t;
    String minVal, maxVal;
    Vector day = new Vector();
    Vector values = new Vector();
    values.addElement(new Vector());
    values.addElement(new Vector());
    HecTime time = new HecTime();

    double min2 = 0;
    double max2 = 0;

    mm.removeAllMinValues();
    mm.removeAllMaxValues();
    Vector cells = minMaxTable.getCells();

    for (int i = 0; i < cells.size(); i++)
    {
      if (cells.elementAt(i) == null)
        continue;
      Vector cell = (Vector) cells.elementAt(i);

      if (cell.size() < 4)
        continue;
      t = (String) cell.elementAt(0);

      if (cell.elementAt(1) != null && cell.elementAt(1).toString().length() > 0)
      {
        t = t + " " + cell.elementAt(1);
      }
      minVal = cell.elementAt(2).toString();
      maxVal = cell.elementAt(3).toString();

      if (t.length() == 0 || minVal.length() == 0 || maxVal.length() == 0)
        continue;

      min = min + new String(t + ", " + minVal + ", ");
      max = max + new String(t + ", " + maxVal + ", ");

      time = new HecTime(t);
      min2 = RMAIO.parseDouble(minVal);
      max2 = RMAIO.parseDouble(maxVal);
      if (time.dayOfYear() == -36159 || min2 == Double.NEGATIVE_INFINITY || max2 == Double.NEGATIVE_INFINITY)
        continue;

      day.addElement(new Double(time.dayOfYear()));
      ( (Vector) values.elementAt(0)).addElement(new Double(min2));
      ( (Vector) values.elementAt(1)).addElement(new Double(max2));

    }
    // Drops the trailing ", " left after the last row; an empty table stores empty strings.
    if (min.length() > 2)
      min = min.substring(0, min.length() - 2);
    if (max.length() > 2)
      max = max.substring(0, max.length() - 2);

    mm.setMinValues(min);
    mm.setMaxValues(max);
  }

  /**
   * Expects an item selected in flowCombo, and stores that node's index as the flow location.
   */
  void saveFlowFunction(FlowFunction ff)
  {
    PairedValues pVal = new PairedValues();
    readPairedValues(flowTable, pVal);
    ff.setFlowValues(pVal);
    RssNode node = (RssNode) flowCombo.getSelectedItem();
    ff.setFlowLocationIndex(node.getIndex());
  }

  /**
   * Pool pairs are read as (elevation, diversion), because readPairedValues takes column 0 as x.
   */
  void savePoolElevation(PoolElevation xx)
  {
    PairedValues pVal = new PairedValues();
    readPairedValues(poolTable, pVal);
    xx.setPoolValues(pVal);
    xx.setReservoirName( (String) reservoirCombo.getSelectedItem());
  }

  void saveDiversionRule(DiversionRule dr) {
    _diversionRulePanel.savePanel();
  }

  /**
   * Adds one (x, y) pair per row from columns 0 and 1. A row is skipped only when both parse to
   * negative infinity, so a row with a single value still yields a pair.
   */
  void readPairedValues(RmaJTable table, PairedValues pairedValues)
  {
    Vector cells = table.getCells();
    double dind = Double.NEGATIVE_INFINITY;
    String s;
    double y, x;

    for (int i = 0; i < cells.size(); i++)
    {
      if (cells.elementAt(i) == null || ( (Vector) cells.elementAt(i)).size() < 2)
        continue;
      s = ( (Vector) cells.elementAt(i)).elementAt(0).toString();
      y = RMAIO.parseDouble( ( (Vector) cells.elementAt(i)).elementAt(1).
                              toString());
      x = RMAIO.parseDouble(s);
      if (x == dind && y == dind)
        continue;

      pairedValues.addPair(x, y);
    }
  }

  /**
   * Empties the rule bookkeeping and the editable tables. The month column is blanked row by row
   * so the month labels stay.
   */
  public void clearPanel()
  {
    _ruleListVector.removeAllElements();
    _ruleHTable.clear();

    // Zero flow in the workspace's unit system.
    constantText.setValue(new ParamDouble(0,
                                          Parameter.PARAMID_FLOW,
                                          ClientApp.Workspace().getUnitSystem()));

    for (int i = 0; i < monthTable.getRowCount(); i++)
    {
      monthTable.setCell("", i, 1);
    }
    seasonalTable.clearCells();
    flowTable.clearCells();
    poolTable.clearCells();
  }

  /**
   * Limits the methods to Constant and Function of Flow and switches _modelName. The rule dialog
   * is created only once, so this must run before the first addRule for the shorter list to reach
   * it.
   */
  public void setupForRssLp()
  {
    _fillingForm = true;
    _modelName = "RssLp";
    _rules.removeAllElements();
    _rules.addElement("Constant");
    _rules.addElement("Function of Flow");
    _fillingForm = false;
    flowCombo.setEnabled(false);
  }

  /**
   * Asks RuleDlg for a name and a type, rejects a blank or already used name, maps the dialog's
   * type to a card key and adds the rule.
   */
  protected void addRule()
  {
    if (_ruleDlg == null)
    {
      _ruleDlg = new RuleDlg(ClientApp.frame(), true);
      if (_modelName.equalsIgnoreCase("RssLp"))
      {
        _ruleDlg.setDiversionRules("RssLp");
      }
      else
      {
        _ruleDlg.setDiversionRules();
      }
    }
    _ruleDlg.setVisible(true);
    if (_ruleDlg.isCanceled())
    {
      return;
    }
    String name = _ruleDlg.getName().trim();

    //A name must be given (i.e it cannot be empty!)
    if (name.equals("") || name == null)
    {
      // JOptionPane.OK_OPTION equals YES_OPTION, so choosing Yes reopens the dialog through a
      // recursive call, and No abandons the add.
      int option = JOptionPane.showConfirmDialog(null,
          "The blank rule name is not allowed.\n" +
          "Please enter a new name.",
          "Error",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.ERROR_MESSAGE);
      if (option == JOptionPane.OK_OPTION)
      {
        addRule();
      }
      return;
    }

    for (int i = 0; i < _ruleListVector.size(); i++)
    {
      if (name.equals(_ruleListVector.elementAt(i)))
      {
        int option = JOptionPane.showConfirmDialog(null,
            "The rule name has to be unique.\n" +
            "Please enter a new name.",
            "Error",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.ERROR_MESSAGE);
        if (option == JOptionPane.OK_OPTION)
        {
          addRule();
        }
        return;
      }
    }

    // Only "Min Max" is renamed, to the "MinMax" card key; the other branches keep the string as
    // it is.
    String ruleType = _ruleDlg.getRuleType();
    if (ruleType.equals("Constant"))
    {
      ruleType = "Constant";
    }
    else if (ruleType.equals("Monthly Varying"))
    {
      ruleType = "Monthly Varying";
    }
    else if (ruleType.equals("Seasonal"))
    {
      ruleType = "Seasonal";
    }
    else if (ruleType.equals("Function of Flow"))
    {
      ruleType = "Function of Flow";
    }
    else if (ruleType.equals("Function of Pool Elevation"))
    {
      ruleType = "Function of Pool Elevation";
    }
    else if (ruleType.equals("Time-Series"))
    {
      ruleType = "Time-Series";
    }
    else if (ruleType.equals("Min Max"))
    {
      ruleType = "MinMax";
    }

    addRuleOfType(ruleType);

  }

  /**
   * Does nothing without a controller. Otherwise RuleFactory builds the rule for the controller,
   * names it after its type, stores it under that name, lists it and fills its card.
   */
  private void addRuleOfType(String ruleType)
  {
    if (DEBUG)
    {
      System.out.println("addRule(): adding rule " + ruleType);
    }

    String name = ruleType;
    if (_control != null)
    {

      Rule rule = RuleFactory.newRule(_control, ruleType);
      rule.setName(name);
      // A TimeSeries rule also records the diversion's name, so _diversion must already be set by
      // fillForm.
      if(rule instanceof TimeSeries)
      {
        ((TimeSeries)rule).setDiversionName(_diversion.getName());
      }

      insertIntoRuleHTable(rule);

      _ruleListVector.addElement(name);

      fillRule(rule);
    }
  }

  /**
   * Keyed by the rule's name, so a rule with an existing name replaces the stored one.
   */
  public void insertIntoRuleHTable(Rule rule)
  {
    String name = rule.getName();

    _ruleHTable.put(name, rule);
  }

  /**
   * The table is always cleared first, and a null set of pairs leaves it empty.
   */
  private void setTablePairedValues(RmaJTable table, PairedValues values)
  {
    table.clearCells();
    if (values != null)
    {
      ( (PairedValuesTableModel) table.getModel()).setPairedValues(values);
    }
  }

  /**
   * Returns the start of the water year as a seasonal table entry,
   * or an empty string if it cannot be read.
   */
  private String getDefaultWaterYearStart() {
    // Stays empty if the remote call fails, in which case setData finds no tokens and the seasonal
    // table gets no rows.
    String start = "";
    try {
      RssRmiWorkspace rssw = (RssRmiWorkspace) ClientApp.Workspace().
          getChildWorkspace("rss");
      // Keeps the first five characters of the formatted start date and appends " 0000,  ", giving
      // SeasonalTableModel.setData a date, a 0000 time and a blank value token.
      String day = rssw.getStartOfWaterYear().date(104);

      day =  day.substring(0, 5);
      day += " 0000,  ";
      start = day;

    }
    catch (RemoteException ex) {
      System.out.println("Error Setting water year start - " + ex.getMessage());
      System.out.println("Resuming as normal");
    }
    return start;
  }

  // Static accessors for the helper classes of this panel
  static boolean isDebug()
  {
    return DEBUG;
  }

  /**
   * Returns the flag raised by fillForm and setupForRssLp.
   */
  static boolean isFillingForm(DiversionPanel panel)
  {
    return panel._fillingForm;
  }

  /**
   * Lets helper classes add a rule of a given type through the private addRuleOfType; the plot
   * accessors below do the same for the private refresh methods.
   */
  static void addRuleOfTypeFor(DiversionPanel panel, String ruleType)
  {
    panel.addRuleOfType(ruleType);
  }

  static void updateMonthPlotFor(DiversionPanel panel)
  {
    panel.updateMonthPlot();
  }

  static void updateSeasonalPlotFor(DiversionPanel panel)
  {
    panel.updateSeasonalPlot();
  }

  static void updateFlowPlotFor(DiversionPanel panel)
  {
    panel.updateFlowPlot();
  }

  static void updatePoolPlotFor(DiversionPanel panel)
  {
    panel.updatePoolPlot();
  }

  static void updateMinMaxPlotFor(DiversionPanel panel)
  {
    panel.updateMinMaxPlot();
  }

  /**
   * Plot panel that keeps its owning DiversionPanel, so its popup can be titled with the name of
   * the loaded diversion.
   */
  static class MyG2dPanel
    extends G2dPanel
  {
    final DiversionPanel diversionPanel;

    /**
     * Does nothing before a diversion is loaded; otherwise it opens the popup plot built by
     * G2dPanel, titled with the diversion's name.
     */
    public void showPopupPlot()
    {

      if(diversionPanel._diversion == null)
        return;

      G2dDialog g2dPopupPlot = createPopupPlot();

      String name  = diversionPanel._diversion.getName();

      g2dPopupPlot.setTitle("Diversion Flow: "+name);

      g2dPopupPlot.setVisible(true);

    }


    private MyG2dPanel(DiversionPanel panel)
    {
        super();
        diversionPanel = panel;
        }

    /**
     * The listener argument is not used; only the panel is kept.
     */
    MyG2dPanel(DiversionPanel panel, MethodItemListener listener)
    {
        this(panel);
    }
  }

  /**
   * Step series for the seasonal card that turns dated rows into minute values, carrying them
   * across a year boundary.
   */
  static class SeasonalModel
      extends SimpleJTableStepData
  {
    private static NumberFormatException checkNumberFormat(NumberFormatException nfe)
    {
      return nfe;
    }

    /**
     * Fills data from one table column, starting at _startRow, and returns the number of slots
     * written. With tColumn 1 the column holds HecTimeArray dates that become minutes; otherwise
     * the cells are parsed as numbers. Empty cells are skipped, an undefined date ends the scan,
     * and any exception is printed and the row skipped.
     */
    protected int fillData(RmaJTable table, double[] data, int column,
                              int tColumn, boolean mode)
    {
      int n = 0;

      int start_min = 0;

      HecTime hecTime = null;

      if (tColumn == 1)
      {
        hecTime = new HecTime();
      }
      Object cell;
      double cdata;
      String dateStr;
      int min = 0;
      int nyr=0;

      HecTime lastHT = new HecTime();

      for (int i = _startRow; i < table.getRowCount(); i++)
      {
        try
        {
          cell = table.getCell(i, column);

          if (cell.toString().trim().equals("")) {
            continue;
          }

          if (tColumn == 1)
          {
            try
            {
              // Only the first time in each cell is used. Its date is formatted, shortened by two
              // characters and set on lastHT, together with the cell's time of day.
              cell = ( (HecTimeArray) cell).element(0);
              if (! ( (HecTime) cell).isDefined()) {
                break;
              }
              else
              {
                dateStr = ( (HecTime) cell).date(14);

                dateStr = dateStr.substring(0, dateStr.length() - 2);

                lastHT.setDate(dateStr);

                lastHT.setTime( ( (HecTime) cell).time());

                // The date's minutes count from 31 December 1899, so the first day of the year plots
                // at minute 1440, as the axis does.
                min = lastHT.value();
                if(DiversionPanel.isDebug())
                {
                  System.out.println("Row("+i+") = "+min+"\t\t"+lastHT.date(4));
                }
              }
            }
            catch (NumberFormatException nfe)
            {
              // A cell that does not hold a HecTimeArray in the expected form is parsed from its
              // text instead.
              hecTime.set(cell.toString());
              min = hecTime.value();
            }

            // start_min holds the previous row's raw minutes, before any year offset is added.
            if (i == _startRow)
            {
              start_min = min;
            }
            else
            {
              try
              {
                // a date earlier than the previous row starts a new year
                if(min < start_min)
                {
                  nyr++;
                }
              }
              catch(NumberFormatException nfe2)
              {
                throw checkNumberFormat(nfe2);
              }

              start_min = min;

              // Each wrap adds 365 days of minutes (525,600). For example, for rows 01Oct then
              // 01Jan, the January value is smaller, so nyr becomes 1 and that row moves 525,600
              // minutes later, after October.
              min = min + nyr*1440*365;
            }

            try
            {
              // In step mode every time after the first fills two slots, so times t0, t1, t2
              // become t0, t1, t1, t2, t2. Paired with doubled values v0, v0, v1, v1, v2, v2, this
              // draws flat steps between rows.
              data[n++] = min;
              if (mode)
              {
                if (n > 1)
                  data[n++] = min;
              }
            }
            catch (NumberFormatException ex)
            {
              throw checkNumberFormat(ex);
            }

            continue;
          }

          try
          {
            // Each value fills two consecutive slots, whichever way mode is set.
            cdata = RMAIO.parseDouble(cell.toString(), -901.10);

            data[n++] = cdata;
            if (mode)
            {
              data[n++] = cdata;
              continue;
            }
          }
          catch (NumberFormatException ex)
          {
            throw checkNumberFormat(ex);
          }
          data[n++] = cdata;

        }
        catch (Exception ex)
        {
          System.out.println("fillData: exception " + ex);
          continue;
        }

      }

      return n;
    }


    private SeasonalModel(DiversionPanel panel)
    {
        super();
        diversionPanel = panel;
        }

    final DiversionPanel diversionPanel;

    /**
     * The listener argument is not used.
     */
    SeasonalModel(DiversionPanel panel, MethodItemListener listener)
    {
        this(panel);
    }
  }

  /**
   * Table model for the seasonal card: dates sit in column 0 as HecTimeArray cells and flows in
   * column 1 as ParamDouble values in the workspace unit system. It also converts rows to and from
   * the comma string stored by SpecifiedRelease.
   */
  static class SeasonalTableModel
      extends RmaTableModel
  {
    @Override
    public void setValueAt(Object value, int row, int col)
    {
      if (col == 0)
      {
        super.setValueAt(value, row, 0);
      }
      else
      {
        super.setValueAt(value, row, col);
      }
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      if (col == 0)
      {
        Object val = super.getValueAt(row, 0);
        // A blank date cell is returned as an empty HecTimeArray in a fixed-offset zone. The
        // workspace GMT offset in hours becomes milliseconds, so an offset of -6 gives
        // -21,600,000.
        if (val == null || val.toString().equals(""))
        {
          val = new HecTimeArray(0);
          ((HecTimeArray)val).setTimeZone(
              new SimpleTimeZone(ClientApp.Workspace().getGmtOffset() *60 *60 *1000
                                 ,"CWMS/Waterhsed"));
        }
        return val;
      }
      else
      {
        // Values not yet held as ParamDouble, such as typed text, are parsed and wrapped as flow
        // in the workspace unit system.
        Object val = super.getValueAt(row, col);
        if (! (val instanceof ParamDouble))
        {
          double dVal = RMAIO.parseDouble(val);
          ParamDouble pd = new ParamDouble(dVal, Parameter.PARAMID_FLOW);
          pd.setUnitSystem(ClientApp.Workspace().getUnitSystem());
          return pd;
        }
        return val;
      }
    }

    @Override
    public int getColumnParameter(int col)
    {
      if (col < 0 || col == 0)
        return -1; //Date cell does not have a param id
      return Parameter.PARAMID_FLOW;
    }

    @Override
    public int getUnitSystem()
    {
      return ClientApp.Workspace().getUnitSystem();
    }

    public int getGmtOffset()
    {
      return ClientApp.Workspace().getGmtOffset();
    }

    /**
     * Parses "date[ time], value" pairs separated by commas into rows from 0 upward; a date
     * without a time gets "0000". Rows beyond the parsed ones are not cleared, so callers clear
     * the table first, as fillForm does through clearPanel. Every date must be followed by a value
     * token, or nextToken throws.
     */
    public void setData(String strData)
    {
        StringTokenizer tokenList = new StringTokenizer(strData, ",", false);

        StringTokenizer dateToken;

        HecTimeArray timeArray;
        int rowCount = 0;
        double cellValueD;
        String date;
        String time;

        while(tokenList.hasMoreTokens())
        {

          dateToken = new StringTokenizer(tokenList.nextToken(), " ", false);

          date = dateToken.nextToken();

          if(dateToken.hasMoreTokens())
          {
            time = dateToken.nextToken();
          } else
          {
            time = "0000";
          }

          timeArray = new HecTimeArray(1);
          timeArray.setElementAt(new HecTime(date, time), 0);
          timeArray.setTimeZone(ClientApp.Workspace().getTimeZone());
          // Dates go straight into the model, while values are set through the panel's
          // seasonalTable, so this model must already be installed in that table.
          super.setValueAt(timeArray, rowCount, 0);

          cellValueD = RMAIO.parseDouble(tokenList.nextToken());
          if(cellValueD != Double.NEGATIVE_INFINITY)
          {
            diversionPanel.seasonalTable.setCell(new ParamDouble(cellValueD, Parameter.PARAMID_FLOW,ClientApp.Workspace().getUnitSystem()),rowCount,1);
          }
          else {
            diversionPanel.seasonalTable.setCell(new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_FLOW,ClientApp.Workspace().getUnitSystem()),rowCount,1);
          }
          rowCount++;

        }
    }

    /**
     * Inverse of setData. For each row whose first time is defined, it writes the first five
     * characters of the formatted date, a space, the time, ", ", the value and ", ", then drops
     * the final ", ". Rows with an empty date are left out.
     */
    public String getData()
    {
      StringBuffer xvalues = new StringBuffer();

      HecTimeArray timeArray;
      HecTime hecTime;
      double cellValue;
      String newDate;
      for(int r = 0; r < this.getRowCount(); r++)
      {
        Object tmpDate = this.getValueAt(r, 0);
        if(tmpDate != null && tmpDate instanceof HecTimeArray)
        {
        timeArray = (HecTimeArray) tmpDate;

        if(timeArray.numberElements() != 0)
        {

          hecTime = timeArray.element(0);

          if(hecTime.isDefined())
          {

            newDate = hecTime.date(14);

            newDate = newDate.substring(0, 5);

            newDate += " " + hecTime.time();

            // StringBuffer.append(double) writes a value of 50 as "50.0".
            cellValue = RMAIO.parseDouble(this.getValueAt(r,1));

            xvalues.append(newDate).append(", ").append(cellValue).append(", ");

            System.out.println(" Div save "+newDate);
          }
        }

        }
      }

      if(xvalues.length() > 2)
      {
        return xvalues.substring(0, xvalues.length() - 2);
      }
      else
      {
        return xvalues.toString();

      }

    }

    /**
     * The date in the first row is fixed; every other cell follows the editable flags passed to
     * the constructor.
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
      if (row == 0 && column == 0)
      {
        return false;
      }
      return super.isCellEditable(row,column);
    }

    /** Constructor
        * Make a table model from the given data, including a column header
        * and boolean to determine if any column is editable or not
     */
    public SeasonalTableModel(DiversionPanel panel, String[] colNames, Object[][] data, boolean[] isEditable)
    {
      super(colNames, data, isEditable);
        // The panel is kept so setData can write values through its seasonalTable.
        this.diversionPanel = panel;
    }

    final DiversionPanel diversionPanel;

  }
}
