/*
 * Edits the routing method of a reach element. A combo box picks one of nine methods, and a
 * CardLayout shows the matching card of fields, tables and small plots. fillPanel reads an
 * element's Function and dispatches on its runtime class to a load method, which fills one card
 * and selects the combo item. savePanel reads the selected card back into a new Function and sets
 * it on the element. itemStateChanged validates the card being left on each DESELECTED event and,
 * if that card fails, puts the old selection back on the following SELECTED event. Table edits
 * reach editingStopped, which refreshes the SimpleJTableData series behind each plot; the nested
 * SsarrRoutingPanel keeps its table, series and plot in fields of this class and reaches them
 * through static accessors.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.ParamDoubleTableModel;
import hec.model.ValuePair;
import hec.rss.model.Channel;
import hec.rss.model.ChannelType;
import hec.rss.model.CircularChannel;
import hec.rss.model.CoefRouting;
import hec.rss.model.EightPointChannel;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.LagAndKRouting;
import hec.rss.model.MuskingumCunge8ptRouting;
import hec.rss.model.MuskingumCungePrismRouting;
import hec.rss.model.MuskingumCungeRouting;
import hec.rss.model.MuskingumRouting;
import hec.rss.model.NullRouting;
import hec.rss.model.PulsChannelRouting;
import hec.rss.model.PulsChannelRoutingWithLosses;
import hec.rss.model.PulsRecord;
import hec.rss.model.ReachElement;
import hec.rss.model.RoutingFactory;
import hec.rss.model.RssSystem;
import hec.rss.model.SsarrRouting;
import hec.rss.model.TrapezoidalChannel;
import hec.rss.model.WorkingRDRouting;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.services.units.UnitsComponent;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaValidComponent;
import rma.swing.print.PageText;
import rma.util.NumberFormat;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Listens to the method combo (ItemListener), to table edits (CellEditorListener), and to the
 * radio buttons and check box (ActionListener). Implements the units and validity interfaces so a
 * hosting dialog can push unit changes and ask isValid before accepting input.
 */
public class RoutingPanel extends JPanel implements ItemListener, CellEditorListener,
         ActionListener , UnitsComponent, RmaValidComponent
{

  /**
   * Background for read-only columns and disabled tables, taken from the look and feel's disabled
   * text field color. It is static and package-visible so the nested SSARR panel can use it.
   */
  static final Color DISABLED_COLOR = javax.swing.UIManager.getColor("TextField.disabledBackground");

  /**
   * Set on each DESELECTED event from the combo and read on the following SELECTED event. False
   * means the card being left failed validation, so the new selection must be undone and
   * _lastPanel restored.
   */
  private boolean _switchPanelOk = true;
  private int _samePlot = 0;
  private RmaJTable _crossSectionTable; //8 point channel table object.
  private RmaJTable _modPulsTable; //Mod-puls table
  /**
   * Assigned by the nested SsarrRoutingPanel through setSsarrTable while that panel builds. It
   * stays null until buildSSARRPanel has run, and the SSARR accessors and plotSSARRTable rely on
   * it afterwards.
   */
  private RmaJTable _ssarrTable;
  private RmaJTable _coefTable;
  private RmaJTable _workingRDTable;

  private RmaJTable _lagTable;
  private RmaJTable _kTable;
  MyG2dPanel lagPlot;
  MyG2dPanel kPlot;

  private SsarrRoutingPanel _ssarrPanel;

  /**
   * Each SimpleJTableData series reads two columns of one table and serves as the plot object of
   * one plot. The plot methods call setData again after edits so the series picks up the current
   * cells.
   */
  private SimpleJTableData _8ptArray = new SimpleJTableData(); //8-point channel plot table.
  private SimpleJTableData _storoutflowArray = new SimpleJTableData();
  private SimpleJTableData _storelevArray = new SimpleJTableData();
  /**
   * Replaced by the nested SSARR panel through setSsarrArray with a series whose x parameter is
   * flow. This initial instance is not the one that ends up plotted.
   */
  private SimpleJTableData _ssarrArray = new SimpleJTableData();

  private SimpleJTableData _workingRDArray = new SimpleJTableData();

  private MyG2dPanel _g2dpanel8pt;
  private MyG2dPanel _g2dpanelModpulsFlow;
  private MyG2dPanel _g2dPanelModpulsElev; //Modified puls g2dpanel.
  private MyG2dPanel _g2dPanelSsarr;
  private MyG2dPanel _g2dpanelWorkingRDFlow;
  /**
   * Element whose function was last shown by fillPanel(Element). itemStateChanged uses it to build
   * new Muskingum-Cunge or SSARR routings when the chosen method does not match the stored
   * function. While it is null, those branches only switch cards.
   */
  private Element _parentElement = null;
  /**
   * Name of the method whose card failed validation. itemStateChanged selects it again in the
   * combo when the switch is undone.
   */
  private String _lastPanel = "";
  /**
   * Shared placeholder holding NEGATIVE_INFINITY, used to blank ParamDouble fields. Callers set
   * its parameter id before each setValue so the field gets the right kind of units. The
   * Muskingum-Cunge and Modified Puls loaders rebuild it with the loaded function's unit system.
   */
  private ParamDouble _undefParamDouble = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV,
          ClientApp.Workspace().getUnitSystem(), 2);

  /**
   * Groups the Circular and Prismatic shape buttons on the prismatic card so that exactly one
   * shape is chosen.
   */
  private ButtonGroup _bGroup1;
  private ButtonGroup _bGroup2; //grouping for storage vs. elev/flow radioButtons.

  private RmaJDecimalField _percolationRate;
  private RmaJDecimalField _invertElevation;
  private RmaJDecimalField _muskingumX;
  private RmaJDecimalField  _wRDmuskingumX;
  private RmaJDecimalField _channelLength;
  private RmaJDecimalField _channelSlope;
  private RmaJDecimalField _manning;
  private RmaJDecimalField _refQDf; //default reference flow
  private RmaJDecimalField _refQ8ptDf; //default reference flow
  private RmaJDecimalField _bottomWidth;
  private RmaJDecimalField _sideSlope;
  private RmaJDecimalField _leftOverBank;
  private RmaJDecimalField _mainChannel;
  private RmaJDecimalField _rightOverbank;
  private RmaJDecimalField _m8pchannelSlope;
  private RmaJDecimalField _channelDiameter;
  private RmaJDecimalField _channelLengthText;
  /**
   * _numOfReaches belongs to the Modified Puls card, _numberOfReaches to the Muskingum card and
   * _wRDnumberOfReaches to the Working R&D card. Each one is bounded from 1 up to
   * getMaxNumberSubReaches().
   */
  private RmaJIntegerField _numOfReaches;
  private RmaJIntegerField _numberOfReaches;
  private RmaJIntegerField  _wRDnumberOfReaches;

  private JPanel _plotContainer;

  private JPanel _cardpanel1; //main CardLayout panel
  private JPanel _workingRDPanel;
  private JPanel _wRDplotContainer;
  private JPanel _coefRouting;
  private JPanel _nullrouting;
  private JPanel _muskingum;
  private JPanel _prismaticChannel; //A card in _cardpanel1
  private JPanel _channel8pt;
  private JPanel _mannings;
  private JPanel _mcStabilityFactors8pt;

  private JPanel _mcStabilityFactors;

  private JPanel _modifiedPuls;
  private JPanel _panel2;
  private JPanel _selectPanel;
  private JPanel _channelShape;

  private JPanel _varLagKpanel;
  private RmaJComboBox _routingCmb;
  private JTextField _factorTxt;
  private JTextField _muskingumK;
  private JLabel _channelSlopeLabel;
  private JLabel _jLabel13;
  private JLabel _jLabel14;
  private JLabel _jLabel19;
  private JLabel _jLabel4;
  private JLabel _invElvationLabel;
  private RmaJLabel _perRate;
  private JRadioButton _jRadioButton1;
  private JRadioButton _jRadioButton2;
  private JRadioButton _elevationRadioButton;

  private RmaJDecimalField _lagConst;
  private RmaJDecimalField _kConst;
  /**
   * These are built by field initializers, before the constructor body runs, so they exist with no
   * source table. buildVarLagKpanel later binds them to the lag and K tables through plotLagTable
   * and plotKTable.
   */
  SimpleJTableData _lagData = createLagData();
  SimpleJTableData _kData = createKData();

  private RmaJRadioButton _lagConstRB;
  private RmaJRadioButton _lagVaryingRB;
  private RmaJRadioButton _kConstRB;
  private RmaJRadioButton _kVaryingRB;

  private RmaJRadioButton _outflowRadioButton;
  private JCheckBox _withChannelLosses;
  private RmaJComboBox _subIntervals8pt;
  private RmaJComboBox _subIntervals;
  /**
   * Subinterval choices shared by both Muskingum-Cunge cards. The save methods parse the chosen
   * text back to an int, and the loaders select the item whose text equals the stored count.
   */
  private static String[] _routingSubintervals = { "1", "2", "3", "4","5", "6", "8", "10", "12"};

  public final static String TABNAME = "Routing";
  /**
   * Display names listed in the combo. isValid, savePanel, itemStateChanged and editingStopped
   * compare against the same text written out as literals, so renaming a constant means renaming
   * those literals too.
   */
  public final static String NULL_ROUTING = "Null Routing";
  public final static String COEF_ROUTING = "Coef. Routing";
  public final static String MUSK_ROUTING = "Muskingum";
  public final static String MUSK8PT_ROUTING = "Muskingum-Cunge 8-pt Channel";
  public final static String MUSKPRISM_ROUTING = "Muskingum-Cunge Prismatic Channel";
  public final static String MODPULS_ROUTING = "Modified Puls";
  public final static String SSARR_ROUTING = "SSARR Routing";
  public final static String WORKINGRD_ROUTING = "Working R&D";
  public final static String VARLAGK_ROUTING = "Variable Lag & K";


  /**
   * Keys under which each card is added to _cardpanel1 and later shown through its CardLayout.
   * They are separate from the display names above.
   */
  public final static String NULL_PANEL = "nullRouting";
  public final static String COEF_PANEL = "coefRouting";
  public final static String MUSK_PANEL = "muskingum";
  public final static String MUSK8PT_PANEL = "channel8pt";
  public final static String MUSKPRISM_PANEL = "prismaticChannel";
  public final static String MODPULS_PANEL = "modifiedPuls";
  public final static String SSARR_PANEL = "ssarrRouting";
  public final static String WORKINGRD_PANEL = "workingRDPanel";
  public final static String VARLAGK_PANEL = "varLagKpanel";

  /**
   * Card keys for the two Modified Puls plots that share _plotContainer.
   */
  private static String G2DPANEL_FLOW = "FLOW";
  private static String G2DPANEL_ELEV = "ELEV";

  /**
   * Construct a RoutingPanel.
   */
  public RoutingPanel()
  {
    super();
    // Row 0 holds the Method label and the combo, and row 1 holds a separator. The card panel
    // takes the remaining space because it alone has a weighty.
    setLayout(new GridBagLayout());
    setSize(510, 258);

    JLabel label = new JLabel("Method");
    label.setDisplayedMnemonic('M');

    GridBagConstraints constraintLabel = new GridBagConstraints();
    constraintLabel.gridx = 0;
    constraintLabel.gridy = 0;
    constraintLabel.anchor = GridBagConstraints.NORTHWEST;
    constraintLabel.fill = GridBagConstraints.NONE;
    constraintLabel.insets = RmaInsets.insets(10,10,0,0);
    add(label, constraintLabel);

    _routingCmb = new RmaJComboBox();
    _routingCmb.setModifiable(true);
    label.setLabelFor(_routingCmb);

    GridBagConstraints cons2 = new GridBagConstraints();
    cons2.gridx = 1;
    cons2.gridy = 0;
    cons2.anchor = GridBagConstraints.NORTHWEST;
    cons2.fill = GridBagConstraints.NONE;
    cons2.insets = RmaInsets.insets(10,10,0,0);
    add(_routingCmb,cons2);

    JSeparator jSeparator1 = new JSeparator();
    GridBagConstraints cons3 = new GridBagConstraints();
    cons3.gridx = 0;
    cons3.gridy = 1;
    cons3.gridwidth = 2;
    cons3.weightx = 1.0;
    cons3.anchor = GridBagConstraints.NORTHWEST;
    cons3.fill = GridBagConstraints.HORIZONTAL;
    cons3.insets = RmaInsets.insets(10,10,10,10);
    add(jSeparator1,cons3);

    _cardpanel1 = new JPanel();
    _cardpanel1.setLayout(new java.awt.CardLayout(0, 0));
    // gbc for card panel1
    GridBagConstraints cardpanel1_GridBagConstraints = new GridBagConstraints();
    cardpanel1_GridBagConstraints.gridx = 0;
    cardpanel1_GridBagConstraints.gridwidth = 2;
    cardpanel1_GridBagConstraints.weightx = 1.0;
    cardpanel1_GridBagConstraints.weighty = 1.0;
    cardpanel1_GridBagConstraints.fill = GridBagConstraints.BOTH;
    cardpanel1_GridBagConstraints.insets = RmaInsets.INSETS0000;
    add(_cardpanel1, cardpanel1_GridBagConstraints);


    // Order matters. buildSSARRPanel registers this panel on radio buttons and the check box
    // created by buildPrismaticChannelPanel and buildModifiedPulsPanel, so those must run first.
    // It also fills the combo and only then attaches the item listener, so the items are added
    // without triggering selection handling.
    buildNullRoutingPanel();
    buildCoefRoutingPanel();
    buildMuskRoutingPanel();
    buildPrismaticChannelPanel();
    build8PointChannelPanel();
    buildModifiedPulsPanel();
    buildSSARRPanel();
    buildWorkingRDPanel();
    buildVarLagKpanel();
  }

  /** Sets the print titles of the tables.
  */
  public void setTablePrintHeaders(RssSystem sys, ReachElement elem)
  {
    // Builds a shared header of workspace, system and reach names on separate lines. Each of the
    // four tables gets that header plus its method name as its print title; the SSARR, lag and K
    // tables get no title here.
    String title = new String("Workspace: " +
                              ClientApp.Workspace().getTitleName());
    title = title + "\n " + "ResSim System: " + sys.getName();
    title = title + "\n " + "Reach: " + elem.getName();

    String str = title + "\n " + "Muskingum-Cunge 8-pt Channel Cross Section \n ";
    PageText cstitle = new PageText(str, 0);
    _crossSectionTable.setPrintTitle(cstitle);

    str = title + "\n " + "Modified Puls \n ";
    PageText modtitle = new PageText(str, 0);
    _modPulsTable.setPrintTitle(modtitle);

    str = title + "\n " + "Coefficient Routing \n ";
    PageText coeftitle = new PageText(str, 0);
    _coefTable.setPrintTitle(coeftitle);

    str = title + "\n " + "Working R&D Routing \n ";
    PageText workingRDTitle = new PageText(str, 0);
    _workingRDTable.setPrintTitle(workingRDTitle);

  }

  /**
  *  Sets up the combox list and panels for the LP model.
  */
 public void setupForRssLp(){
   // The LP model offers only coefficient and Muskingum routing, so the combo is reduced to those
   // two entries.
   String[] methods = {COEF_ROUTING, MUSK_ROUTING};
   setAvailableRoutingMethods(methods);
 }

 /**
  *  Replaces the routing methods listed in the combo box.
  */
 public void setAvailableRoutingMethods(String[] routingMethods){
   // Emptying the combo first makes it hold exactly the given list, in the given order.
   if (_routingCmb.getItemCount() > 0){
    _routingCmb.removeAllItems();
   }

   for (int i = 0; i < routingMethods.length; i++){
     _routingCmb.addItem(routingMethods[i]);
   }
 }

  /**
  *  Toggles between the SI and E units.
  */
  public void setDisplayUnitsSystem(int system)
  {
    // A system value of 1 gets English slope labels, and any other value gets metric ones. Only
    // the two slope labels change here; the parent dialog's updateUnitSystem handles the other
    // fields.
    if (system == 1)
    {
      _channelSlopeLabel.setText("Channel Slope (ft/ft)");
      _jLabel4.setText("Channel Slope (ft/ft)");
    }
    else
    {
      _channelSlopeLabel.setText("Channel Slope (m/m)");
      _jLabel4.setText("Channel Slope (m/m)");
    }

    _channelSlopeLabel.invalidate();
    _channelSlopeLabel.repaint();

    // The window is cast straight to RmaJDialog, so this method expects the panel to sit inside
    // one.
    RmaJDialog parentDialog = (RmaJDialog) SwingUtilities.windowForComponent(this);
    parentDialog.updateUnitSystem(this);

  }

 public void setDisplayScaleFactor(int system, double scale)
 {
 }

  /**
   * Return the name of this tab.
   * @return    String.
   */
  public String getTabname() {return TABNAME;}


  /**
   * Validate the data for the selected panel.
   * @return @c true if the data is valid. @c false otherwise.
   * @note Every action here corresponds to the selection of one of the panels
   * from the combo box.
   */
  public boolean isValid(boolean checkall)
  {
    // Maps the combo text to its card and validates only that card. A name not in the list leaves
    // selected null, which validatePanel reports as valid. The checkall argument is not consulted.
    String routingName = (String) _routingCmb.getSelectedItem();
    JPanel selected = null;
    if (routingName.equals("Null Routing"))
      selected = _nullrouting;
    else if (routingName.equals("Coef. Routing"))
      selected = _coefRouting;
    else if (routingName.equals("Muskingum"))
      selected = _muskingum;
    else if (routingName.equals("Muskingum-Cunge 8-pt Channel"))
      selected = _channel8pt;
    else if (routingName.equals("Muskingum-Cunge Prismatic Channel"))
      selected = _prismaticChannel;
    else if (routingName.equals("Modified Puls"))
      selected = _modifiedPuls;
    else if (routingName.equals("SSARR Routing"))
      selected = _ssarrPanel;
    else if (routingName.equals("Working R&D"))
      selected = _workingRDPanel;
    else if (routingName.equals("Variable Lag & K"))
      selected = _varLagKpanel;

    return validatePanel(selected);
  }

  public String getDisplayUnitsString(int system)
  {
    return "";
  }

  /**
   * Save the data for the currently selected Routing method.
   */
  public void savePanel(Element element)
  {
    // A null selection saves nothing. Otherwise the matching save method builds a fresh Function
    // from the visible card, sets it on the element and re-selects its own combo item.
    String routingName = (String) _routingCmb.getSelectedItem();

    if (routingName == null)
      return;
    else if (routingName.compareTo("Null Routing")==0)
      saveNullRouting(element);
    else if (routingName.compareTo("Coef. Routing")==0)
      saveCoefRouting(element);
    else if (routingName.compareTo("Muskingum")==0)
      saveMuskingum(element);
    else if (routingName.compareTo("Muskingum-Cunge Prismatic Channel")==0)
      saveMuskingumCungePrismatic(element);
    else if (routingName.compareTo("Muskingum-Cunge 8-pt Channel")==0)
      saveMuskingumCunge8pt(element);
    else if (routingName.compareTo("Modified Puls")==0)
      saveModifiedPuls(element);
    else if (routingName.compareTo("SSARR Routing")==0)
      saveSsarrRouting(element);
    else if (routingName.compareTo("Working R&D")==0)
      saveWorkingRD(element);
    else if (routingName.compareTo("Variable Lag & K")==0)
      saveLagAndK(element);
  }

  /**
   * Clear each of the input fields and reset to default values.
   */
  public void clearPanel()
  {
    // Resets every card, not only the visible one, so loadLagAndK can also use it as a blank slate
    // before filling.
    _coefTable.clearCells();
    _muskingumK.setText("");
    _muskingumX.setText("");
    _numberOfReaches.setText("1");

    //All the fields for Muskingum-Cunge Prismatic Channel.
    _undefParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
    // The placeholder is tagged as a length first, so the blanked field carries length units.
    _channelLength.setValue(_undefParamDouble);
    _channelSlope.setText("");
    _manning.setText("");
    _sideSlope.setText("");

    //All the fields for Muskingum-Cunge 8-pt Channel.
    _undefParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
    _channelLengthText.setValue(_undefParamDouble);
    _m8pchannelSlope.setText("");
    _leftOverBank.setText("");
    _mainChannel.setText("");
    _rightOverbank.setText("");
    // Eight fixed rows numbered 1 to 8 with blank station and elevation, matching the fixed eight
    // points of the cross section.
    String[][] celldata = {{"1", "", ""}, {"2", "", ""},
        {"3", "", ""}, {"4", "", ""},{"5", "", ""},
        {"6", "", ""}, {"7", "", ""},{"8", "", ""}};
    ((ParamDoubleTableModel) _crossSectionTable.getModel()).setData(celldata);

    //All the fields for Modified Puls. (_modPulsTable and _g2dpanelModpulsFlow
    //and _g2dpanelModpulsElev are taken care of in initModPulsTable(int)
    initModPulsTable(10);

    // Working RD
    initWorkingRDTable(10);
    // Unlike the Muskingum subreach field, which is reset to 1, the Working R&D subreach field is
    // left blank.
    _wRDnumberOfReaches.setText("");
    _wRDmuskingumX.setText("");

    //Modified Puls invert elevation and subreaches.
    _invertElevation.setText("");
    // Modified Puls subreaches go back to 1, the field's minimum.
    _numOfReaches.setText("1");

    //Reset the Variable Lag & K card to optional values.
    _lagConst.setText("");
    _kConst.setText("");
  _lagTable.clearCells();
  _kTable.clearCells();

    // setSelected does not fire actionPerformed, so enableLagTable is called directly to grey the
    // lag table and re-enable the constant field. The K pair below follows the same pattern.
    _lagConstRB.setSelected(true);
    _lagVaryingRB.setSelected(false);
    enableLagTable(false);

    _kConstRB.setSelected(true);
    _kVaryingRB.setSelected(false);
    enableKTable(false);

      _lagTable.commitEdit(true);
      _kTable.commitEdit(true);


    // clear plots
    _lagData.clearData();
    _kData.clearData();

    // Clears the shared SSARR table and drops its hasData flag. The next switch to SSARR therefore
    // seeds the card from a new routing.
    _ssarrPanel.clearPanel();
  }

  /**
   * Set, Fill and Show the Panel.
   * The routing panel contains multiple sub-panels. This method will get
   * the Routing specific panel and then invoke the fillPanel on the sub panel.
   */
  public void fillPanel(Element element)
  {
    // A null element is reported on standard output and leaves both the panel and _parentElement
    // unchanged.
    if (element == null)
    {
      System.out.println("NULL ELEMENT");
      return;
    }

    // Stored before filling, because itemStateChanged can run during the load methods'
    // setSelectedItem calls and may need the element to build new routings.
    _parentElement = element;
    fillPanel(element.getFunction());
  }


  /**
   * Resets the coefficient and Modified Puls tables, then picks a load method by the function's
   * runtime class. The instanceof tests run in a fixed order and the first match wins, so if one
   * routing class extends another, the subtype has to be tested first. A function that matches
   * none of them leaves only the reset tables. Each load method selects its combo item, and the
   * attached item listener then switches cards.
   */
  public void fillPanel(Function function)
  {
    //Stop listening while the fields are filled.
    _withChannelLosses.removeActionListener(this);
    _outflowRadioButton.removeActionListener(this);
    _elevationRadioButton.removeActionListener(this);
    _jRadioButton2.removeActionListener(this);
    _jRadioButton1.removeActionListener(this);
    _coefTable.removeCellEditorListener(this);
    _modPulsTable.removeCellEditorListener(this);


    //Clear all the tables that don't know how to clear themselves.
    initCoefTable(10);
    initModPulsTable(10);

    // The elevation plot starts disabled. Only loadPulsChannelWithLosses turns it back on, and
    // only when the routing reports channel losses.
    _elevationRadioButton.setEnabled(false);

    //begin fill panels with appropriate data...
    if (function instanceof NullRouting)
      showNullRouting();
    else if (function instanceof WorkingRDRouting)
      loadWorkingRD(function);
    else if (function instanceof CoefRouting)
      loadCoefRouting(function);
    else if (function instanceof MuskingumRouting)
      loadMuskingum(function);
    else if (function instanceof MuskingumCungePrismRouting)
      loadMuskingumCungePrismatic(function);
    else if (function instanceof MuskingumCunge8ptRouting)
    {
      loadMuskingumCunge8pt(function); //For Muskingum-Cunge 8-pt Channel.
    }
    else if (function instanceof MuskingumCungeRouting)
    {
      loadMuskingumCunge(function);
    }
    else if (function instanceof PulsChannelRouting)
      loadPulsChannel(function);
    else if (function instanceof PulsChannelRoutingWithLosses)
      loadPulsChannelWithLosses(function);
    else if (function instanceof SsarrRouting)
      loadSsarr(function);

    else if (function instanceof LagAndKRouting)
      loadLagAndK(function);

    //Update the units of the parent window.
    Window w = SwingUtilities.windowForComponent(this);
    // Pushes the current unit system into the hosting window's fields. A window that is not an
    // RmaJDialog is cast to RmaJFrame.
    if (w instanceof RmaJDialog)
      ((RmaJDialog) w).updateUnitSystem(this);
    else
      ((RmaJFrame) w).updateUnitSystem(this);

    //Start listening again.
    _withChannelLosses.addActionListener(this);
    _outflowRadioButton.addActionListener(this);
    _elevationRadioButton.addActionListener(this);
    _jRadioButton2.addActionListener(this);
    _jRadioButton1.addActionListener(this);
    _coefTable.addCellEditorListener(this);
    _modPulsTable.addCellEditorListener(this);
 }

  /**
   * Initialize Coef table.
   * @see RmaJTable#setCells(String[][])
   * @see RmaJTable#setColumnEnabled(boolean, int)
   * @param numRows Reset initial size of the table.
   */
   public void initCoefTable(int numRows)
   {
    // Row labels come from RMAIO.toTable(i), counting from i = 0. The label column is disabled so
    // only the coefficient column takes input.
    String[][] celldata = new String[numRows][2];
    for (int i=0; i<numRows; ++i)
    {
      celldata[i][0] = RMAIO.toTable(i);
      celldata[i][1] = "";
    }
    _coefTable.setCells(celldata);
    _coefTable.setColumnEnabled(false, 0);
  }

  /**
   * Initialize Modified Puls table.
   */
   public void initModPulsTable(int numRows)
   {
    // Blanks the storage, outflow and elevation columns, then replots so the Modified Puls plot
    // shows the empty table instead of old data.
    fillTableWithBlanks(numRows, 3, _modPulsTable);
    plotmodPulsTable();
  }

  /**
   * Initialize Working RD Puls table.
   */
   public void initWorkingRDTable(int numRows)
   {
    // Blanks the storage and outflow columns and rebinds the Working R&D series to the emptied
    // table.
    fillTableWithBlanks(numRows, 2, _workingRDTable);
    plotWorkingRDTable();
  }


  /**
   * Implement the ItemListener interface.
   */
  public void itemStateChanged(ItemEvent e)
  {
    Object object1 = e.getSource();
    // A combo switch fires DESELECTED for the old item and then SELECTED for the new one. The
    // DESELECTED half validates the card being left and records the verdict in _switchPanelOk; the
    // SELECTED half either undoes the switch or shows the new card.
    if (e.getStateChange() == ItemEvent.DESELECTED)
    {
        String selected = (String) e.getItem();
        JPanel tmp = null;

        if (selected.equals("Null Routing"))
          tmp = _nullrouting;
        else if (selected.equals("Coef. Routing"))
          tmp = _coefRouting;
        else if (selected.equals("Muskingum"))
          tmp = _muskingum;
        else if (selected.equals("Muskingum-Cunge 8-pt Channel"))
          tmp = _channel8pt;
        else if (selected.equals("Muskingum-Cunge Prismatic Channel"))
          tmp = _prismaticChannel;
        else if (selected.equals("Modified Puls"))
          tmp = _modifiedPuls;
        else if (selected.equals("Working R&D"))
          tmp = _workingRDPanel;
        else if (selected.equals("SSARR Routing"))
          tmp = _ssarrPanel;
        else if (selected.equals("Variable Lag & K"))
          tmp = _varLagKpanel;

        // Example: if any RmaValidComponent on the Muskingum card reports invalid, _switchPanelOk
        // becomes false and _lastPanel becomes "Muskingum". The next SELECTED event then puts that
        // item back. A name with no card leaves tmp null and allows the switch.
        if (tmp != null && !validatePanel(tmp))
        {
          //prevent popup, and remember last panel
          _switchPanelOk = false;
          _lastPanel = selected;
        }
        else
          _switchPanelOk = true;

        return;
    }
    else
    {
        // The listener is removed around setSelectedItem, so reverting does not feed a new
        // DESELECTED/SELECTED pair back into this method. The flag stays false until the next
        // DESELECTED event recomputes it.
        if (!_switchPanelOk)
        {
            //disable item listeners so don't self cause more events...
            _routingCmb.removeItemListener(this);
            _routingCmb.setSelectedItem(_lastPanel);
            if (_routingCmb.isPopupVisible())
                _routingCmb.hidePopup();
            _routingCmb.addItemListener(this);
            return;
        }

        // Only events from the method combo show cards here.
        if (object1 == _routingCmb)
        {
            String routing = (String) ((JComboBox) object1).getSelectedItem();

            // tmp is the element's stored function. The Muskingum-Cunge branches use it to decide
            // whether the chosen card can show that routing.
            Function tmp = null;
            if (_parentElement != null)
              tmp = _parentElement.getFunction();

            //Based on selection of a given routing method, show the correct panel.
            if (routing == null)
            {}
            else if (routing.equals("Null Routing"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, NULL_PANEL);
                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Coef. Routing"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, COEF_PANEL);
                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Muskingum"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSK_PANEL);
                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Muskingum-Cunge 8-pt Channel"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSK8PT_PANEL);

                // An existing Muskingum-Cunge routing with an eight-point channel fills the card
                // as stored. Any other function is replaced on screen by a new eight-point routing
                // for the element, so the card never shows another channel type's values. Nothing
                // is filled when no element was given.
                if (_parentElement != null)
                {
                  if (tmp instanceof MuskingumCungeRouting)
                  {
                    Channel ch = ((MuskingumCungeRouting)tmp).getChannel();
                    if (ch instanceof EightPointChannel)
                      fillPanel(tmp);
                    else
                      fillPanel(new MuskingumCungeRouting(_parentElement,ChannelType.EIGHT_POINT));
                  }
                  else
                    fillPanel(new MuskingumCungeRouting(_parentElement,ChannelType.EIGHT_POINT));
                }

                // Rebinds the cross section plot to whatever the table now holds.
                plotcrossSectionTable();
                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Muskingum-Cunge Prismatic Channel"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSKPRISM_PANEL);

                // Trapezoidal and circular channels both belong to the prismatic card. Any other
                // function gets a new trapezoidal routing for the element.
                if (_parentElement != null)
                {
                  if (tmp instanceof MuskingumCungeRouting)
                  {
                    Channel ch = ((MuskingumCungeRouting)tmp).getChannel();
                    if (ch instanceof TrapezoidalChannel || ch instanceof CircularChannel)
                      fillPanel(tmp);
                    else
                      fillPanel(new MuskingumCungeRouting(_parentElement,ChannelType.TRAPEZOID));

                  }
                  else
                    fillPanel(new MuskingumCungeRouting(_parentElement,ChannelType.TRAPEZOID));
                }

                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Modified Puls"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MODPULS_PANEL);

                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Working R&D"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, WORKINGRD_PANEL);

                _cardpanel1.requestFocus();
            }
            else if (routing.equals("SSARR Routing"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, SSARR_PANEL);

                // The SSARR card is seeded from a new routing only while hasData is false. Once
                // loadRouting has completed with a table, later switches keep the entries already
                // in the card.
                if (!SsarrRoutingPanel.hasData(_ssarrPanel))
                {
                  SsarrRouting r = new SsarrRouting(_parentElement);
                  SsarrRoutingPanel.loadRouting(_ssarrPanel, r);
                }
                _cardpanel1.requestFocus();
            }
            else if (routing.equals("Variable Lag & K"))
            {
                ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, VARLAGK_PANEL);
                _cardpanel1.requestFocus();
            }
        }
    }

  }

 /**
   * Implement the ActionListener interface.
   */
   public void actionPerformed(ActionEvent e)
   {
      // Each source maps to one reaction. The two plot swaps run only when their button is
      // selected, and both then re-read the table through plotmodPulsTable.
      Object source = e.getSource();

      //Each one of the "if" clauses handle each of the RadioButton
      //firing actionPerformed events and corresponding code to manage
      //these events.
      if (source == _outflowRadioButton && _outflowRadioButton.isSelected())
      {
        //Case where show outflow vs. storage curve only.
        ((java.awt.CardLayout) _plotContainer.getLayout()).show(_plotContainer, G2DPANEL_FLOW);
        plotmodPulsTable();
      }
      else if (source == _elevationRadioButton && _elevationRadioButton.isSelected())
      {
        //Case where show elevation vs. storage curve only.
        ((java.awt.CardLayout) _plotContainer.getLayout()).show(_plotContainer, G2DPANEL_ELEV);
        plotmodPulsTable();
      }
      else if (source == _withChannelLosses)
      {
        onChannelLossesChanged();
      }
      else if (source == _jRadioButton1)
      {
        enableTrapezoidalFields();
      }
      else if (source == _jRadioButton2)
      {
        enableCircularFields();
      }
      else if(source == _lagConstRB){
        enableLagTable(false);
      }
      else if(source == _lagVaryingRB){
        enableLagTable(true);

      }
      else if(source == _kConstRB){
        enableKTable(false);
      }
      else if(source == _kVaryingRB){
        enableKTable(true);
      }
  }


 /**
   * Called when the Modified Puls table data changes.
     This will update the storage-outflow or storage-elevation g2dpanel.
   * <P>Fills arrays with new {X,Y} values<P>
   */
   public void  plotmodPulsTable(){
    // The elevation curve is drawn only when both the elevation button and the channel losses box
    // are selected. In every other case the storage-outflow curve from columns 0 and 1 is drawn.
    Vector list123 = new Vector();

    //Storage vs. Elevation is shown.
    if (_elevationRadioButton.isSelected() && _withChannelLosses.isSelected())
    {
        //stuff for table storLevArray
        _storelevArray.deleteObservers();
        list123.addElement(_storelevArray);
        // Storage comes from column 0 and elevation from column 2.
        _storelevArray.setData(_modPulsTable,0,2);
        _storelevArray.name = "Storage-Elevation";

        // The popup title carries the element name when an element has been set.
        _g2dPanelModpulsElev.popupPlotTitle = "Modified Puls Storage-Elevation Table: ";
        if (_parentElement != null)
          _g2dPanelModpulsElev.popupPlotTitle += _parentElement.getName();

        //notify observer.
        _g2dpanelModpulsFlow.setVisible(false);
        // Only the flow plot is hidden here; the elevation card itself is brought forward by
        // actionPerformed.
        _g2dPanelModpulsElev.setPlotObjects(list123);
        _g2dPanelModpulsElev.paintGfx();
    }
    else
    {
      list123.addElement(_storoutflowArray);

      //stuff for storoutflow array.
      _storoutflowArray.deleteObservers();
      // Storage on x from column 0, outflow on y from column 1.
      _storoutflowArray.setData(_modPulsTable,0,1);
      _storoutflowArray.name = "Storage-Outflow";

      //Update the outflow curve.
      _g2dpanelModpulsFlow.popupPlotTitle = "Modified Puls Storage-Outflow Table: ";
      if (_parentElement != null)
        _g2dpanelModpulsFlow.popupPlotTitle += _parentElement.getName();

      //notify observer.
      _g2dpanelModpulsFlow.setVisible(true);
      // The plot is made visible again because the elevation branch hides it.
      _g2dpanelModpulsFlow.setPlotObjects(list123);
    }
  }

  /**
   * Re-reads outflow from column 0 and time of storage from column 1 of the SSARR table into the
   * shared series.
   */
  public void plotSSARRTable()
  {
    _ssarrArray.setData(_ssarrTable, 0, 1);
  }

  /**
   * Storage from column 0 and outflow from column 1 of the Working R&D table.
   */
  public void plotWorkingRDTable()
  {
    _workingRDArray.setData(_workingRDTable, 0, 1);
  }

  /**
   * Station from column 1 and elevation from column 2. Column 0 holds only the fixed row number.
   */
  public void plotcrossSectionTable()
  {
    _8ptArray.setData(_crossSectionTable, 1, 2);
  }


  /**
   * Implement the CellEditorListener interface.
   * @brief Issue event "editing stopped".
   * @param a ChangeEvent object. The source gets it's value here.
   * Called when the edit in the input table (Modified Puls,
   * Muskingum-Cunge 8-pt Channel etc.)
   * stopped. These stopped events would then trigger the re-plotting
   * of the table data to the corresponding gfx panels.
         * @see javax.swing.event.CellEditorListener
   */
   public void editingStopped(ChangeEvent e)
   {

    // Only the table of the selected method is replotted. Methods without a plot in this panel,
    // such as coefficient and Muskingum routing, fall through with no action.
    String selectedItem = (String) _routingCmb.getSelectedItem();
    if (selectedItem == null)
      return;

    if (selectedItem.equals("Muskingum-Cunge 8-pt Channel"))
      plotcrossSectionTable();

    if (selectedItem.equals("Modified Puls"))
      plotmodPulsTable();

    //plot table displayed in plotSSARRTable() whenever selection of a field in the ssarr panel has stopped.
    if (selectedItem.equals("SSARR Routing"))
    {
      plotSSARRTable();
    }
    if (selectedItem.equals("Working R&D"))
    {
      plotWorkingRDTable();
    }
  }

  /**
   * Does nothing.
   * @param e The change event.
         * @see javax.swing.event.CellEditorListener
   */
   public void editingCanceled(ChangeEvent e){}


   /**
    * Walks the component tree depth first and stops at the first RmaValidComponent whose
    * isValid(true) is false. Such a component is asked directly and never searched inside, even if
    * it is also a Container; other containers are searched recursively. A null container counts as
    * valid.
    */
   public boolean validatePanel(Container container)
   {
     if (container == null)
       return true;

     Component[] components = container.getComponents();

     for (int i=0; i<components.length; ++i)
     {
       if (components[i] instanceof RmaValidComponent)
       {
         if (!((RmaValidComponent) components[i]).isValid(true))
          return false;
       }
       else if (components[i] instanceof Container)
       {
        if (!validatePanel((Container) components[i]))
          return false;
       }
     }
     return true;
   }


  /** Build the Null Routing panel.
  */
  protected void buildNullRoutingPanel()
  {
    // The null card holds no fields; it only gives the CardLayout something to show.
    _nullrouting = new JPanel();
    _nullrouting.setVisible(false);

    _cardpanel1.add(NULL_PANEL, _nullrouting);
  }

  /** Build the Coef Routing panel.
  */
  protected void buildCoefRoutingPanel()
  {
    _coefRouting = new JPanel(new GridBagLayout());
    // gbc for _cardpanel1
    _cardpanel1.add(COEF_PANEL, _coefRouting);

    // Starts with eight rows; fillPanel resets the table to ten through initCoefTable.
    String[] colheads = {"Time Step", "Coefficient"};
    String[][] celldata = {{"1", ""}, {"2", ""},
        {"3", ""}, {"4", ""},{"5", ""},
        {"6", ""}, {"7", ""},{"8", ""}};
    _coefTable = new RmaJTable(this, celldata, colheads);
    _coefTable.setColumnWidths(new int[] { 35, 100 });
    _coefTable.setBackground(Color.white);
    _coefTable.setHorizontalAlignment(SwingConstants.RIGHT, 1);
    _coefTable.setHorizontalAlignment(SwingConstants.CENTER, 0);
    _coefTable.setAutoRowHeaders(true, 1);
    _coefTable.setRowHeight(20);
    // The coefficient editor is capped at 1.0. setDoubleCellEditor may return null, so the cap is
    // applied only when an editor field comes back.
    RmaJDecimalField tf = _coefTable.setDoubleCellEditor(1, true);
    _coefTable.setPrecision(3);
    if (tf != null)
      tf.setMaxValue(1.0);
    // editingStopped runs after coefficient edits but draws nothing for this method.
    _coefTable.addCellEditorListener(this);
    _coefTable.setColumnBackground(0,RoutingPanel.DISABLED_COLOR);
    GridBagConstraints coef_gbc = new GridBagConstraints();
    coef_gbc.gridx = 1;
    coef_gbc.gridy = 0;
    coef_gbc.gridwidth = 1;
    coef_gbc.gridheight = 3;
    coef_gbc.weightx = 1.0;
    coef_gbc.weighty = 3.0;
    coef_gbc.anchor = GridBagConstraints.NORTHWEST;
    coef_gbc.fill = GridBagConstraints.BOTH;
    coef_gbc.insets = RmaInsets.insets(10,10,10,200);
    _coefRouting.add(_coefTable.getScrollPane(), coef_gbc);
  }

  /** Build the Muskingum Routing panel.
  */
  protected void buildMuskRoutingPanel()
  {
    _muskingum = new JPanel(new GridBagLayout());
    // gbc for _cardpanel1
    _cardpanel1.add(MUSK_PANEL, _muskingum);

    RmaJLabel label = new RmaJLabel("Muskingum K (hrs)");

    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 0;
    gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints8.fill = GridBagConstraints.NONE;
    gridBagConstraints8.insets = RmaInsets.INSETS0500;
    _muskingum.add(label, gridBagConstraints8);

    _muskingumK = new RmaJDecimalField();
    _muskingumK.setMargin(RmaInsets.INSETS0000);
    _muskingumK.setColumns(15);

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.weightx = 1.0;
    gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints6.fill = GridBagConstraints.NONE;
    gridBagConstraints6.insets = RmaInsets.insets(0,10,0,0);
    _muskingum.add(_muskingumK, gridBagConstraints6);

    // The field limits Muskingum X to the range 0.0 to 0.5.
    _muskingumX = new RmaJDecimalField();
    _muskingumX.setMinValue(0.0);
    _muskingumX.setMaxValue(0.5);
    _muskingumX.setMargin(RmaInsets.INSETS0000);
    _muskingumX.setSelectionColor(new Color(0));
    _muskingumX.setColumns(15);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.fill = GridBagConstraints.NONE;
    gridBagConstraints1.insets = RmaInsets.insets(0,10,0,0);
    _muskingum.add(_muskingumX, gridBagConstraints1);

    RmaJLabel label1 = new RmaJLabel("Muskingum X");

    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 1;
    gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints9.fill = GridBagConstraints.NONE;
    gridBagConstraints9.insets = RmaInsets.INSETS0500;
    _muskingum.add(label1, gridBagConstraints9);

    RmaJLabel label2 = new RmaJLabel("Number of Subreaches");
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 2;
    gridBagConstraints10.weighty = 1.0;
    gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints10.fill = GridBagConstraints.NONE;
    gridBagConstraints10.insets = RmaInsets.INSETS0500;
    _muskingum.add(label2, gridBagConstraints10);

    // Subreaches are bounded from 1 to the maximum from the system property and start at 1.
    int maxNumberSubreaches = getMaxNumberSubReaches();
    _numberOfReaches = new RmaJIntegerField();
    _numberOfReaches.setMinValue(1);
    _numberOfReaches.setValue(1);
    _numberOfReaches.setMaxValue(maxNumberSubreaches);
    _numberOfReaches.setMargin(RmaInsets.INSETS0000);
    _numberOfReaches.setColumns(15);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.fill = GridBagConstraints.NONE;
    gridBagConstraints2.insets = RmaInsets.insets(0,10,0,0);
    _muskingum.add(_numberOfReaches, gridBagConstraints2);
  }

  public int getMaxNumberSubReaches()
  {
    // Integer.getInteger reads the system property maximumSubreaches and falls back to 10000 when
    // it is absent or not a valid integer. The three subreach fields and the SSARR panel each read
    // it once while they are built.
    return  Integer.getInteger("maximumSubreaches", 10000).intValue();
  }

  /**
   * Build the Muskingum-Cunge Prismatic Channel panel.
   */
  protected void buildPrismaticChannelPanel()
  {
    _prismaticChannel = new JPanel(new GridBagLayout());
    _cardpanel1.add(MUSKPRISM_PANEL, _prismaticChannel);

    JLabel label1 = new RmaJLabel("Channel Length (%S)");
    label1.setLabelFor(_channelLength);
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.gridwidth = 2;
    gridBagConstraints9.anchor = GridBagConstraints.WEST;
    gridBagConstraints9.fill = GridBagConstraints.NONE;
    gridBagConstraints9.insets = RmaInsets.insets(5,20,0,0);
    _prismaticChannel.add(label1, gridBagConstraints9);

    _channelLength = new RmaJDecimalField();
    _channelLength.setMinValue(0.0);
    _channelLength.setMargin(RmaInsets.INSETS0000);
    _channelLength.setAutoscrolls(false);

    GridBagConstraints cons1 =
      new GridBagConstraints(2,0,2,1,1.0,0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5000, 0, 0);
    _prismaticChannel.add(_channelLength, cons1);
    label1.setLabelFor(_channelLength);
    // The placeholder is tagged as a length before it blanks the field, so the field shows length
    // units.
    _undefParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
    _channelLength.setValue(_undefParamDouble);

    _channelSlope = new RmaJDecimalField();
    _channelSlope.setMinValue(0.0);
    _channelSlope.setMargin(RmaInsets.INSETS0000);
    _channelSlope.setAutoscrolls(false);
    _channelSlope.setSelectionColor(new Color(0));

    GridBagConstraints cons2 =
      new GridBagConstraints(2,1,2,1,1.0,0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5000, 100, 0);
    _prismaticChannel.add(_channelSlope, cons2);

    _manning = new RmaJDecimalField();
    // Manning's n is capped at 1.0 on this card.
    _manning.setMaxValue(1.0);
    _manning.setMargin(RmaInsets.INSETS0000);
    _manning.setAutoscrolls(false);
    _manning.setSelectionColor(new Color(0));

    GridBagConstraints cons3 =
      new GridBagConstraints(2,2,2,1,1.0,0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,RmaInsets.insets(5,0,5,0), 100, 0);
    _prismaticChannel.add(_manning, cons3);

    //Panel for _channelSlopeLabel.
    _channelSlopeLabel = new RmaJLabel("Channel Slope (%S)");
    GridBagConstraints cons4 = new GridBagConstraints();
    cons4.gridx = 0;
    cons4.gridy = 1;
    cons4.gridwidth = 2;
    cons4.anchor = GridBagConstraints.WEST;
    cons4.fill = GridBagConstraints.NONE;
    cons4.insets = RmaInsets.insets(5,20,0,0);
    _prismaticChannel.add(_channelSlopeLabel, cons4);


    //Panel for "Manning's n" label
    RmaJLabel label3 = new RmaJLabel("Manning's n");
    GridBagConstraints cons5 = new GridBagConstraints();
    cons5.gridx = 0;
    cons5.gridy = 2;
    cons5.gridwidth = 2;
    cons5.anchor = GridBagConstraints.WEST;
    cons5.fill = GridBagConstraints.NONE;
    cons5.insets = RmaInsets.insets(5,20,5,0);
    _prismaticChannel.add(label3, cons5);

    //Stability factors within the Muskingum-Cunge Prism Channel routing panel.
    _mcStabilityFactors = new JPanel(new GridBagLayout());
    // The stability control block sits in row 7, below the shape block, and spans all four
    // columns.
    GridBagConstraints cons7 = new GridBagConstraints();
    cons7.gridx = 0;
    cons7.gridy = 7;
    cons7.gridwidth = 4;
    cons7.weightx = 1.0;
    cons7.anchor = GridBagConstraints.SOUTHWEST;
    cons7.fill = GridBagConstraints.HORIZONTAL;
    cons7.insets = RmaInsets.insets(8,5,5,5);
    _prismaticChannel.add(_mcStabilityFactors, cons7);

    // %S marks where the units go in label text. setDisplayUnitsSystem replaces the slope labels'
    // text outright instead of filling the marker.
    JLabel label4 = new RmaJLabel("Default Reference Flow (%S)");
    GridBagConstraints cons8 = new GridBagConstraints();
    cons8.gridx = 0;
    cons8.gridy = 0;
    cons8.weightx = 0.0;
    cons8.weighty = 0.0;
    cons8.anchor = GridBagConstraints.NORTHWEST;
    cons8.fill = GridBagConstraints.NONE;
    cons8.insets = RmaInsets.insets(0,25,3,10);
    _mcStabilityFactors.add(label4, cons8);


    _refQDf = new RmaJDecimalField();

    cons8 = new GridBagConstraints();
    cons8.gridx = 1;
    cons8.gridy = 0;
    cons8.weightx = 1.0;
    cons8.weighty = 0.0;
    cons8.anchor = GridBagConstraints.NORTHWEST;
    cons8.fill = GridBagConstraints.NONE;
    cons8.insets = RmaInsets.insets(0,25,3,0);
    cons8.ipadx = 70;
    _mcStabilityFactors.add(_refQDf, cons8);
    label4.setLabelFor(_refQDf);

    //Timestep subintervals.
    JLabel timestep = new RmaJLabel("Routing Timestep Subintervals");
    GridBagConstraints cons11 = new GridBagConstraints();
    cons11.gridx = 0;
    cons11.gridy = 1;
    cons11.weightx = 0.0;
    cons11.weighty = 0.0;
    cons11.anchor = GridBagConstraints.NORTHWEST;
    cons11.fill = GridBagConstraints.NONE;
    cons11.insets = RmaInsets.insets(0,25,3,10);
    _mcStabilityFactors.add(timestep, cons11);

     // Both Muskingum-Cunge cards use the same list of subintervals but keep separate combos, so
     // each card keeps its own choice.
     _subIntervals = new RmaJComboBox(_routingSubintervals);

    cons11 = new GridBagConstraints();
    cons11.gridx = 1;
    cons11.gridy = 1;
    cons11.weightx = 1.0;
    cons11.weighty = 0.0;
    cons11.ipadx = 10;
    cons11.anchor = GridBagConstraints.NORTHWEST;
    cons11.fill = GridBagConstraints.NONE;
    cons11.insets = RmaInsets.insets(0,25,3,0);
    _mcStabilityFactors.add(_subIntervals, cons11);
    //end stability factors.

    _channelShape = new JPanel(new GridBagLayout());
    GridBagConstraints cons13 = new GridBagConstraints();
    cons13.gridx = 0;
    cons13.gridy = 4;
    cons13.gridwidth = 4;
    cons13.gridheight = 3;
    cons13.weightx = 1.0;
    cons13.anchor = GridBagConstraints.WEST;
    cons13.fill = GridBagConstraints.HORIZONTAL;
    cons13.insets = RmaInsets.insets(0,5,15,0);
    _prismaticChannel.add(_channelShape, cons13);

    // Bottom width and side slope serve the prismatic shape, and the diameter row serves the
    // circular one. enableTrapezoidalFields and enableCircularFields turn these groups on and off
    // together with their labels.
    _jLabel13 = new RmaJLabel("Bottom Width (%S)");
    GridBagConstraints cons14 = new GridBagConstraints();
    cons14.gridx= 2;
    cons14.gridy = 4;
    cons14.anchor = GridBagConstraints.EAST;
    cons14.fill = GridBagConstraints.NONE;
    cons14.insets = RmaInsets.insets(3,10,0,10);
    _channelShape.add(_jLabel13, cons14);

    _jLabel14 = new RmaJLabel("Side Slope (h/v)");
    GridBagConstraints cons15 = new GridBagConstraints();
    cons15.gridx = 2;
    cons15.gridy = 5;
    cons15.anchor = GridBagConstraints.EAST;
    cons15.fill = GridBagConstraints.NONE;
    cons15.insets = RmaInsets.insets(5,10,0,10);
    _channelShape.add(_jLabel14, cons15);

    _bottomWidth = new RmaJDecimalField();
    _bottomWidth.setMargin(RmaInsets.INSETS0000);
    _bottomWidth.setAutoscrolls(false);
    _bottomWidth.setSelectionColor(new Color(0));
    GridBagConstraints cons16 = new GridBagConstraints(3,4,2,1,1.0,0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,RmaInsets.insets(3,10,0,0),0,0);
    _jLabel13.setLabelFor(_bottomWidth);
    _channelShape.add(_bottomWidth, cons16);
    // The placeholder is tagged as a length, so the blank bottom width carries length units.
    _undefParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
    _bottomWidth.setValue(_undefParamDouble);

    _sideSlope = new RmaJDecimalField();
    _sideSlope.setMargin(RmaInsets.INSETS0000);
    _sideSlope.setAutoscrolls(false);
    _sideSlope.setSelectionColor(new Color(0));
    cons16 = new GridBagConstraints(3,5,2,1,1.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,RmaInsets.insets(5,10,0,0),0,0);
    _channelShape.add(_sideSlope, cons16);

    _jRadioButton1 = new RmaJRadioButton("Prismatic");
    cons16 = new GridBagConstraints();
    cons16.gridx = 0;
    cons16.gridy = 4;
    cons16.anchor = GridBagConstraints.WEST;
    cons16.fill = GridBagConstraints.NONE;
    cons16.insets = RmaInsets.insets(3,20,0,0);
    _channelShape.add(_jRadioButton1, cons16);

    /*create the JLabel.*/
    _jLabel19 = new RmaJLabel("Channel Diameter (%S)");
    cons16 = new GridBagConstraints();
    cons16.gridx = 2;
    cons16.gridy = 6;
    cons16.anchor = GridBagConstraints.EAST;
    cons16.fill = GridBagConstraints.NONE;
    cons16.insets = RmaInsets.insets(10,10,0,10);
    _channelShape.add(_jLabel19, cons16);

    /*Add a RmaJDecimalField. */
    _channelDiameter = new RmaJDecimalField();
    _channelDiameter.setMargin(RmaInsets.INSETS0000);
    _channelDiameter.setAutoscrolls(false);
    _channelDiameter.setSelectionColor(new Color(0));
    _channelDiameter.setAlignmentX(0.0F);

    cons16 = new GridBagConstraints(3,6,2,1,1.0,0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,RmaInsets.insets(10,10,0,0),0,0);
    _jLabel19.setLabelFor(_channelDiameter);

    /* now add the ChannelDiameter.*/
    _channelShape.add(_channelDiameter,cons16);

    //set Parameter ID to length and value to undefined.
    _undefParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
    _channelDiameter.setValue(_undefParamDouble);

    //Add a RmaJRadioButton "Circular".
    _jRadioButton2 = new RmaJRadioButton("Circular");
    cons16 = new GridBagConstraints();
    cons16.gridx = 0;
    cons16.gridy = 6;
    cons16.anchor = GridBagConstraints.WEST;
    cons16.fill = GridBagConstraints.NONE;
    cons16.insets = RmaInsets.insets(10,20,0,0);
    _channelShape.add(_jRadioButton2,cons16);

    // An empty flow panel in column 4 takes the spare width (weightx 6.0), keeping the fields
    // packed on the left.
    JPanel floatingPanel = new JPanel();
    floatingPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    GridBagConstraints cons17 = new GridBagConstraints();
    cons17.gridx = 4;
    cons17.gridy = 0;
    cons17.gridheight = 9;
    cons17.weightx =  6.0;
    cons17.weighty = 1.0;
    cons17.fill = java.awt.GridBagConstraints.BOTH;
    cons17.insets = RmaInsets.INSETS0000;
    _prismaticChannel.add(floatingPanel, cons17);

    _channelShape.setBorder(BorderFactory.createTitledBorder("Channel Shape"));
    _mcStabilityFactors.setBorder(BorderFactory.createTitledBorder(
                                    "Muskingum-Cunge Stability Control"));
  }

   /**
    * Build the Muskingum-Cunge 8-pt Channel panel.
    */
   protected void build8PointChannelPanel()
   {
      _channel8pt = new JPanel(new GridBagLayout());
      _cardpanel1.add(MUSK8PT_PANEL, _channel8pt);

      JLabel label1 = new RmaJLabel("Channel Length (%S)");
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.anchor = GridBagConstraints.WEST;
      gridBagConstraints9.fill  = GridBagConstraints.NONE;
      gridBagConstraints9.insets = RmaInsets.insets(0,10,0,0);
      _channel8pt.add(label1, gridBagConstraints9);

      // The eight-point card keeps its own channel length field, separate from the prismatic
      // card's.
      _channelLengthText = new RmaJDecimalField();
      _channelLengthText.setMargin(RmaInsets.INSETS0000);
      GridBagConstraints cons1 = new GridBagConstraints(1,0,1,1,1.0,0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,RmaInsets.INSETS0505, 0, 0);

      _channel8pt.add(_channelLengthText, cons1);
      label1.setLabelFor(_channelLengthText);
      _undefParamDouble.setParameterId(Parameter.PARAMID_LENGTH);
      _channelLengthText.setValue(_undefParamDouble);

      //Stability factors within the Muskingum-Cunge 8-pt Channel routing panel.
      _mcStabilityFactors8pt = new JPanel(new GridBagLayout());
      GridBagConstraints cons7 = new GridBagConstraints();
      cons7.gridx = 0;
      cons7.gridy = 5;
      cons7.gridwidth = 3;
      cons7.weightx = 1.0;
      cons7.anchor = GridBagConstraints.SOUTHWEST;
      cons7.fill = GridBagConstraints.HORIZONTAL;
      cons7.insets = RmaInsets.insets(8,0,3,0);
      _channel8pt.add(_mcStabilityFactors8pt, cons7);

      JLabel label4 = new RmaJLabel("Default Reference Flow (%S)");
      GridBagConstraints cons8 = new GridBagConstraints();
      cons8.gridx = 0;
      cons8.gridy = 0;
      cons8.weightx = 0.0;
      cons8.weighty = 0.0;
      cons8.anchor = GridBagConstraints.NORTHWEST;
      cons8.fill = GridBagConstraints.NONE;
      cons8.insets = RmaInsets.insets(0,25,3,10);
      _mcStabilityFactors8pt.add(label4, cons8);

      _refQ8ptDf = new RmaJDecimalField();

      cons8 = new GridBagConstraints();
      cons8.gridx = 1;
      cons8.gridy = 0;
      cons8.weightx = 1.0;
      cons8.weighty = 0.0;
      cons8.anchor = GridBagConstraints.NORTHWEST;
      cons8.fill = GridBagConstraints.NONE;
      cons8.insets = RmaInsets.insets(0,25,3,0);
      cons8.ipadx = 70;
      _mcStabilityFactors8pt.add(_refQ8ptDf, cons8);
      label4.setLabelFor(_refQ8ptDf);


      //Timestep subintervals within the MC 8-pt Routing Panel.
     JLabel timestep = new RmaJLabel("Routing Timestep Subintervals");
     GridBagConstraints cons11 = new GridBagConstraints();
     cons11.gridx = 0;
     cons11.gridy = 1;
     cons11.weightx = 0.0;
     cons11.weighty = 0.0;
     cons11.anchor = GridBagConstraints.NORTHWEST;
     cons11.fill = GridBagConstraints.NONE;
     cons11.insets = RmaInsets.insets(0,25,3,10);
     _mcStabilityFactors8pt.add(timestep, cons11);

     _subIntervals8pt = new RmaJComboBox(_routingSubintervals);

     cons11 = new GridBagConstraints();
     cons11.gridx = 1;
     cons11.gridy = 1;
     cons11.weightx = 1.0;
     cons11.weighty = 0.0;
     cons11.ipadx = 10;
     cons11.anchor = GridBagConstraints.NORTHWEST;
     cons11.fill = GridBagConstraints.NONE;
     cons11.insets = RmaInsets.insets(0,25,3,0);
     _mcStabilityFactors8pt.add(_subIntervals8pt, cons11);
     //end stability factors MC 8 point

      //Panel for mannings
      _mannings = new JPanel(new GridBagLayout());
      GridBagConstraints cons3 = new GridBagConstraints(0,4,3,1,1.0,0.0,
						       GridBagConstraints.SOUTHWEST,
						       GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5000,0,0);
      _channel8pt.add(_mannings, cons3);

    //Begin mannings' n panel
      JLabel label3 = new RmaJLabel("Left Overbank");
      GridBagConstraints cons4 = new GridBagConstraints();
      cons4.gridx = 0;
      cons4.gridy = 0;
      cons4.weightx = 1.0;
      cons4.weighty = 1.0;
      cons4.anchor = GridBagConstraints.WEST;
      cons4.fill = GridBagConstraints.NONE;
      cons4.insets = RmaInsets.insets(0,10,0,2);
      _mannings.add(label3, cons4);

      JLabel label6 = new RmaJLabel("Right Overbank");
      cons4 = new GridBagConstraints();
      cons4.gridx = 2;
      cons4.gridy = 0;
      cons4.weightx = 1.0;
      cons4.weighty = 1.0;
      cons4.anchor = GridBagConstraints.WEST;
      cons4.fill = GridBagConstraints.NONE;
      cons4.insets = RmaInsets.insets(0,10,0,2);
      _mannings.add(label6, cons4);

      JLabel label5 = new RmaJLabel("Main Channel");
      cons4 = new GridBagConstraints();
      cons4.gridx = 1;
      cons4.gridy = 0;
      cons4.weightx = 1.0;
      cons4.weighty = 1.0;
      cons4.anchor = GridBagConstraints.WEST;
      cons4.fill = GridBagConstraints.NONE;
      cons4.insets = RmaInsets.insets(0,10,0,2);
      _mannings.add(label5, cons4);

      // The three Manning's n fields are each capped at 1.0. They are saved as left overbank, main
      // channel and right overbank at indices 0, 1 and 2.
      _leftOverBank = new RmaJDecimalField();
      _leftOverBank.setMaxValue(1.0);
      _leftOverBank.setMargin(RmaInsets.INSETS0000);
      _leftOverBank.setAutoscrolls(false);
      _leftOverBank.setSelectionColor(new Color(0));

      cons4 = new GridBagConstraints(0,1,1,1,1.0,1.0,
                                   GridBagConstraints.WEST,
				   GridBagConstraints.HORIZONTAL,RmaInsets.insets(2,10,0,0),0,0);
      _mannings.add(_leftOverBank, cons4);

      _mainChannel = new RmaJDecimalField();
      _mainChannel.setMaxValue(1.0);
      _mainChannel.setMargin(RmaInsets.INSETS0000);
      _mainChannel.setAutoscrolls(false);
      _mainChannel.setSelectionColor(new Color(0));
      cons4 = new GridBagConstraints(1,1,1,1,1.0,1.0,
                                   GridBagConstraints.WEST,
				   GridBagConstraints.HORIZONTAL,RmaInsets.insets(2,10,0,0),0,0);
      _mannings.add(_mainChannel, cons4);

      _rightOverbank = new RmaJDecimalField();
      _rightOverbank.setMaxValue(1.0);
      _rightOverbank.setMargin(RmaInsets.INSETS0000);
      _rightOverbank.setAutoscrolls(false);
      _rightOverbank.setSelectionColor(new Color(0));
      _rightOverbank.setAlignmentX(0.0F);
      cons4 = new GridBagConstraints(2,1,1,1,1.0,1.0,
                                   GridBagConstraints.WEST,
				   GridBagConstraints.BOTH,RmaInsets.insets(2,10,0,10),0,0);
      _mannings.add(_rightOverbank, cons4);

      //panel with the cross section image and plot
      JPanel floatingPanel1 = new JPanel(new GridBagLayout());
      GridBagConstraints cons6 = new GridBagConstraints(2,0,1,4,0.0,0.0,
					               	    GridBagConstraints.NORTHWEST,
						               GridBagConstraints.NONE,RmaInsets.INSETS0000,
                         0, 0);
      _channel8pt.add( floatingPanel1, cons6);

      GridBagConstraints cons9 = new GridBagConstraints();
      cons9.gridx = 0;
      cons9.gridy = 0;
      cons9.anchor = GridBagConstraints.NORTH;
      cons9.fill = GridBagConstraints.NONE;
      cons9.insets = RmaInsets.insets(10,10,5,10);

      // Static picture of an eight-point cross section, shown above the plot.
      ImageIcon img =  RmaImage.getImageIcon("Images/rss/xsec.gif");
      RmaJLabel lbl = new RmaJLabel(img);
      floatingPanel1.add(lbl, cons9);


      _g2dpanel8pt = new MyG2dPanel(this);

      cons9.gridx = 0;
      cons9.gridy = 1;
      cons9.anchor = GridBagConstraints.SOUTH;
      cons9.fill = GridBagConstraints.NONE;
      cons9.insets = RmaInsets.insets(2,2,0,2);
      cons9.ipadx = 200;
      cons9.ipady = 100;
      floatingPanel1.add(_g2dpanel8pt, cons9);

      RmaJLabel label8 = new RmaJLabel("Cross Section Table");
      GridBagConstraints cons10 = new GridBagConstraints(0,2,1,1,0.0,0.0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,RmaInsets.insets(3,10,0,0),0,0);
      _channel8pt.add(label8, cons10);

      // Column 0 is a fixed row number with no parameter (id -1) and is not editable. Columns 1
      // and 2 carry length and elevation parameter ids, so the model can show them in the
      // workspace units.
      String[] colheads3 = {"", "Station\n(%S)", "Elevation\n(%S)"};
      String[][] celldata3 = {{"1", "", ""}, {"2", "", ""},
			     {"3", "", ""}, {"4", "", ""},{"5", "", ""},
			     {"6", "", ""}, {"7", "", ""},{"8", "", ""}};
      _crossSectionTable = new RmaJTable(this);

      ParamDoubleTableModel model =
        new ParamDoubleTableModel(colheads3,
                                  new int[]{-1,
                                            Parameter.PARAMID_LENGTH,
                                            Parameter.PARAMID_ELEV },
                                  new boolean[] {false, true, true});
      model.setData(celldata3);
      model.setUnitSystem(ClientApp.Workspace().getUnitSystem());
      _crossSectionTable.setModel(model);
      _crossSectionTable.setUnitsHeaderRenderer();
      _crossSectionTable.setBackground(Color.white);

      _crossSectionTable.setHorizontalAlignment(SwingConstants.RIGHT);
      _crossSectionTable.setDoubleCellEditor(1);
      _crossSectionTable.setDoubleCellEditor(2);
      _crossSectionTable.setPrecision(1);

      _crossSectionTable.addCellEditorListener(this);
      _crossSectionTable.setColumnBackground(0,RoutingPanel.DISABLED_COLOR);
      _crossSectionTable.setHorizontalAlignment(SwingConstants.CENTER,0);
      // Adding and removing rows is turned off, so the table keeps its eight rows.
      _crossSectionTable.setAddRemoveEnabled(false);

      _crossSectionTable.setRowHeight(20);

      _crossSectionTable.setColumnWidths( new int[] { 25, 100, 100 } );
      _crossSectionTable.setAutoRowHeaders(true, 1);
      configureCrossSectionPlot(_g2dpanel8pt);

     _8ptArray.setXAxisType(0);
     _8ptArray.setXAxisType(0);
     _8ptArray.addToPairedDataContainerReveresed(false);

     _8ptArray.xunits = "Station (%S)";
     _8ptArray.yunits = "Elev (%S)";
     // The series is bound to the table here and rebound by plotcrossSectionTable after edits,
     // loads and saves.
     _8ptArray.setData(_crossSectionTable,1,2);

     Vector list5 = new Vector();
     list5.addElement(_8ptArray);
     _g2dpanel8pt.setPlotObjects(list5);

    //Add table.
     cons10 = new GridBagConstraints();
     cons10.gridx = 0;
     cons10.gridy = 3;
     cons10.gridwidth = 2;
     cons10.weightx = 1.0;
     cons10.weighty = 1.0;
     cons10.anchor = GridBagConstraints.NORTHWEST;
     cons10.fill = GridBagConstraints.BOTH;
     cons10.insets = RmaInsets.insets(3,3,3,3);
     _channel8pt.add(_crossSectionTable.getScrollPane(), cons10);

     _jLabel4 = new RmaJLabel("Channel Slope (%S)");

     cons3 = new GridBagConstraints();
     cons3.gridx = 0;
     cons3.gridy = 1;
     cons3.anchor = GridBagConstraints.WEST;
     cons3.fill = GridBagConstraints.NONE;
     cons3.insets = RmaInsets.insets(0,10,0,0);
     _channel8pt.add(_jLabel4,cons3);

     _m8pchannelSlope = new RmaJDecimalField();
     _m8pchannelSlope.setMargin(RmaInsets.INSETS0000);
     _m8pchannelSlope.setAutoscrolls(false);
     _m8pchannelSlope.setSelectionColor(new Color(0));

     GridBagConstraints cons2 = new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0555,0,0);
     _channel8pt.add(_m8pchannelSlope,cons2);

     _mannings.setBorder(BorderFactory.createTitledBorder("Mannings n Values"));
     _mcStabilityFactors8pt.setBorder(BorderFactory.createTitledBorder(
                                     "Muskingum-Cunge Stability Control"));
   }


  /**
   * Build the Modified Puls Routing panel.
   * Note this fn uses a CardLayout.
   */
  protected void buildModifiedPulsPanel()
  {
    _modifiedPuls = new JPanel(new GridBagLayout());
    // gbc for _cardpanel1
    _cardpanel1.add(MODPULS_PANEL, _modifiedPuls);

    _panel2 = new JPanel(new GridBagLayout());
    GridBagConstraints subpanel2 = new GridBagConstraints();
    subpanel2.gridx = 0;
    subpanel2.gridy = 1;
    subpanel2.weightx = 1.0;
    subpanel2.weighty = 0.0;
    subpanel2.gridheight = 1;
    subpanel2.anchor = GridBagConstraints.NORTHWEST;
    subpanel2.fill  = GridBagConstraints.NONE;
    subpanel2.insets = RmaInsets.insets(10,10,10,10);

    _modifiedPuls.add(_panel2, subpanel2);

    //with channel losses check box
    _withChannelLosses = new RmaJCheckBox("With Channel Losses");
    // Within the field block, row 0 holds the number of subreaches, row 1 the check box, row 2 the
    // invert elevation and row 3 the percolation rate.
    GridBagConstraints subpanel1 = new GridBagConstraints();
    subpanel1.gridx = 0;
    subpanel1.gridy = 1;
    subpanel1.anchor = GridBagConstraints.NORTHWEST;
    subpanel1.fill = GridBagConstraints.NONE;
    subpanel1.insets = RmaInsets.insets(5,10,5,10);
    _panel2.add(_withChannelLosses, subpanel1);

    //percolation rate label
    _perRate = new RmaJLabel("Percolation Rate (%S)");
    GridBagConstraints gridBagConstraints21 = new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                                      GridBagConstraints.NONE, RmaInsets.insets(5,10,5,10), 0, 0);
    _panel2.add(_perRate, gridBagConstraints21);

    //Invert Elevation label
    _invElvationLabel = new RmaJLabel("Invert Elevation (%S)");
    subpanel1 = new java.awt.GridBagConstraints();
    subpanel1.gridx = 0;
    subpanel1.gridy = 2;
    subpanel1.gridwidth = 2;
    subpanel1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    subpanel1.fill = java.awt.GridBagConstraints.NONE;
    subpanel1.insets = RmaInsets.insets(5,10,5,10);
    _panel2.add(_invElvationLabel, subpanel1);

    //Now the percolation rate field on the right of the label, same line.
    _percolationRate = new RmaJDecimalField();
    _percolationRate.setMargin(RmaInsets.INSETS0000);
    _percolationRate.setAutoscrolls(false);
    _percolationRate.setSelectionColor(new java.awt.Color(0));
    // Percolation rate and invert elevation are read-only and disabled. They show values loaded
    // from a routing with losses, and saveModifiedPuls writes them back as shown.
    _percolationRate.setModifiable(false);

    GridBagConstraints gridBagConstraints20 = new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                                      GridBagConstraints.HORIZONTAL, RmaInsets.insets(5,10,5,10), 75, 0);
    _panel2.add(_percolationRate, gridBagConstraints20);
    _perRate.setLabelFor(_percolationRate);
    _undefParamDouble.setParameterId(Parameter.PARAMID_PERCRATE);
    _percolationRate.setValue(_undefParamDouble);
    _percolationRate.setEnabled(false);

    //Put the invert elevation right now.
    _invertElevation = new RmaJDecimalField();
    _invertElevation.setMargin(RmaInsets.INSETS0000);
    _invertElevation.setAutoscrolls(false);
    _invertElevation.setSelectionColor(new java.awt.Color(0));
    _invertElevation.setModifiable(false);
    subpanel1 = new java.awt.GridBagConstraints();
    subpanel1.gridx = 2;
    subpanel1.gridy = 2;
    subpanel1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    subpanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    subpanel1.insets = RmaInsets.insets(5,10,5,10);
    subpanel1.ipadx = 75;
    _panel2.add(_invertElevation, subpanel1);
    _invElvationLabel.setLabelFor(_invertElevation);
    _undefParamDouble.setParameterId(Parameter.PARAMID_ELEV);
    _invertElevation.setValue(_undefParamDouble);
    _invertElevation.setEnabled(false);

    //create subreaches components.
    RmaJLabel label1 = new RmaJLabel("Number of Subreaches");
    subpanel1 = new java.awt.GridBagConstraints();
    subpanel1.gridx = 0;
    subpanel1.gridy = 0;
    subpanel1.gridwidth = 2;
    subpanel1.anchor = java.awt.GridBagConstraints.NORTHWEST;
    subpanel1.fill  = java.awt.GridBagConstraints.NONE;
    subpanel1.insets = RmaInsets.insets(5,10,5,10);
    _panel2.add(label1, subpanel1);

    //add number of sub reaches field.
    int maxReaches = getMaxNumberSubReaches();
    _numOfReaches = new RmaJIntegerField();
    // Unlike the Muskingum field, this one has no starting value until a routing is loaded or
    // clearPanel sets it to 1.
    _numOfReaches.setMinValue(1);
    _numOfReaches.setMaxValue(maxReaches);
    _numOfReaches.setMargin(RmaInsets.INSETS0000);// No insets between the text and the border.

    GridBagConstraints c = new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets( 5,10,5,10), 0, 0);
    _panel2.add(_numOfReaches, c);


    JPanel panel4 = new JPanel(new java.awt.GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(2, 0, 1, 2, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, RmaInsets.insets(0,0,0,0), 0, 0);

    _modifiedPuls.add(panel4, gbc);

    //The plots are shown in a card layout; radio buttons let the user
    //toggle between the outflow and storage/elev curves.

    //Add container for the plots.
    _plotContainer = new JPanel(new java.awt.CardLayout());
    // Both plots share this one spot, padded to at least 140 by 140.
    panel4.add(_plotContainer, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, RmaInsets.insets(0,0,0,0), 140, 140));

    //Add the flow g2dpanel.
    _g2dpanelModpulsFlow = new MyG2dPanel(this);
    configureStorageFlowPlot(_g2dpanelModpulsFlow);
    // CardLayout shows one plot at a time, chosen by the keys G2DPANEL_FLOW and G2DPANEL_ELEV;
    // actionPerformed switches between them.
    _plotContainer.add(G2DPANEL_FLOW, _g2dpanelModpulsFlow);

    //Add the elev g2dpanel.
    _g2dPanelModpulsElev = new MyG2dPanel(this);
    configureStorageElevPlot(_g2dPanelModpulsElev);
    _plotContainer.add(G2DPANEL_ELEV, _g2dPanelModpulsElev);
    ((java.awt.CardLayout) _plotContainer.getLayout()).show(_plotContainer, G2DPANEL_FLOW);

    _selectPanel = new JPanel();
    _selectPanel.setLayout(new GridBagLayout());
    gbc = new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                        RmaInsets.insets(5,5,10,5), 30, 20);

    panel4.add(_selectPanel, gbc);

    _outflowRadioButton = new RmaJRadioButton("Storage vs. Outflow");
    _outflowRadioButton.setSelected(true);
    _outflowRadioButton.setModifiable(false);

    c = new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(0,5,0,0), 0, 0);
    _selectPanel.add(_outflowRadioButton, c);

    _elevationRadioButton = new RmaJRadioButton("Storage vs. Elevation");
    c = new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,RmaInsets.insets(0,5,0,0), 0, 0);
    _selectPanel.add(_elevationRadioButton, c);
    // Elevation plotting stays disabled until a routing with channel losses is loaded.
    _elevationRadioButton.setEnabled(false); //greyed out

    //Load table.
    String[] colheads = {"Storage\n(%S)", "Outflow\n(%S)", "Elevation\n(%S)"};
    _modPulsTable = new RmaJTable(this);
    _modPulsTable.setRowHeight(20);

    // All three columns are editable and carry storage, flow and elevation parameter ids for unit
    // display.
    ParamDoubleTableModel model1 = new ParamDoubleTableModel(colheads,
                                  new int[] { Parameter.PARAMID_STOR,
                                              Parameter.PARAMID_FLOW,
                                              Parameter.PARAMID_ELEV },
                                  new boolean[] { true, true , true});
    model1.setUnitSystem(ClientApp.Workspace().getUnitSystem());
    _modPulsTable.setModel(model1);
    _modPulsTable.setHorizontalAlignment(SwingConstants.RIGHT);
    _modPulsTable.setDoubleCellEditor(0,true);
    _modPulsTable.setDoubleCellEditor(1,true);
    _modPulsTable.setPrecision(2);
    
    // Replaces the editors of columns 1 and 2 with ones that have a floor of 0.0. Column 0,
    // storage, keeps its earlier editor without a floor.
    for (int j = 1; j < 3; ++j)
    {
      RmaJDecimalField dfield = _modPulsTable.setDoubleCellEditor(j, true);
      if (dfield != null) dfield.setMinValue(0.0);
    } 
    // This panel's editingStopped replots the Modified Puls series after each edit.
    _modPulsTable.addCellEditorListener(this);
    _modPulsTable.setUnitsHeaderRenderer();
    GridBagConstraints cons1 = new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D,java.awt.GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.insets(10,10,10,10), 0, 0);
    _modifiedPuls.add(_modPulsTable.getScrollPane(), cons1);

    _storoutflowArray.xunits = "Storage (%S)";
     _storoutflowArray.yunits = "Outflow (%S)";

     _storoutflowArray.addToPairedDataContainerReveresed(false);
     _storoutflowArray.setData(_modPulsTable,0,1);

     Vector list3 = new Vector();
     list3.addElement(_storoutflowArray);
     _g2dpanelModpulsFlow.setPlotObjects(list3);
     //End modified puls Storage vs outflow plot.

    //Storage vs elev plot.
     Vector list5 = new Vector(); //Stor-elev.

    _storelevArray.xunits = "Storage (%S)";
    _storelevArray.yunits = "Elev (%S)";

    _storelevArray.setData(_modPulsTable,0,2);
    _storelevArray.addToPairedDataContainerReveresed(false);

    list5.addElement(_storelevArray);
    _g2dPanelModpulsElev.setPlotObjects(list5);
    // Both series are bound to the same table, so the plot cards stay in step when the radio
    // choice changes.
    _g2dPanelModpulsElev.paintGfx();
  }

  /**
  * Build the SSARR Routing panel and fill in the routing combo box.
  */
  protected void buildSSARRPanel()
  {
    // The SSARR card builds its own table, series and plot and stores them in this panel's fields
    // during its constructor.
    _ssarrPanel = new SsarrRoutingPanel(this);
    _cardpanel1.add(SSARR_PANEL, _ssarrPanel);

    // Listeners are attached here, after every radio button and the check box they refer to has
    // been created.
    _withChannelLosses.addActionListener(this);
    _outflowRadioButton.addActionListener(this);
    _elevationRadioButton.addActionListener(this);
    _jRadioButton2.addActionListener(this);
    _jRadioButton1.addActionListener(this);

    //Fill in the routing combo box.
    _routingCmb.addItem(NULL_ROUTING);
    _routingCmb.addItem(COEF_ROUTING);
    _routingCmb.addItem(MUSK_ROUTING);
    _routingCmb.addItem(MUSK8PT_ROUTING);
    _routingCmb.addItem(MUSKPRISM_ROUTING);
    _routingCmb.addItem(MODPULS_ROUTING);
    _routingCmb.addItem(SSARR_ROUTING);
    _routingCmb.addItem(WORKINGRD_ROUTING);
    _routingCmb.addItem(VARLAGK_ROUTING);
    // The item listener is attached after the items, so filling the combo fires no selection
    // handling.
    _routingCmb.addItemListener(this);

    _bGroup1 = new ButtonGroup();
    _bGroup1.add( _jRadioButton2);
    _bGroup1.add( _jRadioButton1);

    _bGroup2 = new ButtonGroup();
    _bGroup2.add( _outflowRadioButton);
    _bGroup2.add( _elevationRadioButton);

    //Default to the prismatic channel shape.
    _jRadioButton1.setSelected(true);
    // The Select Plot border goes on now that _selectPanel exists from the Modified Puls build.
    _selectPanel.setBorder(BorderFactory.createTitledBorder("Select Plot"));
  }

  protected void buildWorkingRDPanel()
  {
    _workingRDPanel = new JPanel(new GridBagLayout());

    _cardpanel1.add(WORKINGRD_PANEL, _workingRDPanel);

    String[] colHeaders = {"Storage\n(%S)", "Outflow\n(%S)"};
    _workingRDTable = new RmaJTable(this);

    // Two editable columns, storage and flow, each given an editor with a floor of 0.0 just below.
    ParamDoubleTableModel model1 = new ParamDoubleTableModel(colHeaders,
                                  new int[] { Parameter.PARAMID_STOR,
                                              Parameter.PARAMID_FLOW },
                                  new boolean[] { true, true});

    model1.setUnitSystem(ClientApp.Workspace().getUnitSystem());
    _workingRDTable.setModel(model1);
    _workingRDTable.setPrecision(2);
    for (int j = 0; j < 2; ++j)
    {
      RmaJDecimalField dfield = _workingRDTable.setDoubleCellEditor(j, true);
      if (dfield != null) dfield.setMinValue(0.0);
    }
    _workingRDTable.addCellEditorListener(this);
    _workingRDTable.setUnitsHeaderRenderer();

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5555;
    _workingRDPanel.add(_workingRDTable.getScrollPane(), gbc);

    //-------------------------------------
    // The Plot Panel
    //-------------------------------------
    JPanel panel4 = new JPanel(new java.awt.GridBagLayout());
    GridBagConstraints gbc12 =
      new GridBagConstraints(2, 0, 1, 2, 1.0D, 1.0D,java.awt.GridBagConstraints.NORTHEAST,
                             GridBagConstraints.BOTH, RmaInsets.insets(0,0,0,0), 0, 0);
    _workingRDPanel.add(panel4, gbc12);

    //Add the flow g2dpanel.
    _g2dpanelWorkingRDFlow = new MyG2dPanel(this);
    panel4.add(_g2dpanelWorkingRDFlow, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, RmaInsets.insets(0,0,0,0), 100, 100));
    // Uses the same storage-outflow axis setup as the Modified Puls flow plot.
    configureStorageFlowPlot(_g2dpanelWorkingRDFlow);

    //Add the right hand panel
    JPanel panel5 = new JPanel( new java.awt.GridBagLayout());
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 1;
    gbc2.weightx = 2.0;
    gbc2.weighty = 1.0;
    gbc2.gridwidth = 1;
    gbc2.gridheight = 3;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.BOTH;
    gbc2.insets = RmaInsets.INSETS5555;
    _workingRDPanel.add(panel5, gbc2);

    //Add Muskingum X label.
    RmaJLabel  label = new RmaJLabel(
						 "Muskingum X" );

    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.gridx = 0;
    gbc1.gridy = 0;
    gbc1.anchor = GridBagConstraints.NORTHWEST;
    gbc1.fill = GridBagConstraints.NONE;
    gbc1.insets = RmaInsets.INSETS0005;
    panel5.add(label, gbc1);

    // X is limited to 0.0 to 0.5, the same range as the Muskingum card.
    _wRDmuskingumX = new RmaJDecimalField();
    _wRDmuskingumX.setColumns(15);
    _wRDmuskingumX.setMinValue(0.0);
    _wRDmuskingumX.setMaxValue(0.5);
    _wRDmuskingumX.setMargin(RmaInsets.INSETS0000);
    _wRDmuskingumX.setSelectionColor(new Color(0));

    gbc1 = new GridBagConstraints();
    gbc1.gridx = 1;
    gbc1.gridy = 0;
    gbc1.weightx = 1.0;
    gbc1.anchor = GridBagConstraints.NORTHWEST;
    gbc1.fill = GridBagConstraints.HORIZONTAL;
    gbc1.insets = RmaInsets.INSETS0005;
    panel5.add(_wRDmuskingumX, gbc1);

    RmaJLabel label1 = new RmaJLabel(
						 "Number of Subreaches" );

    //Add number of reaches label.
        gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        gbc1.anchor = GridBagConstraints.NORTHWEST;
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.insets = RmaInsets.INSETS0005;
    panel5.add(label1, gbc1);

    int maxReaches = getMaxNumberSubReaches();
    // Bounded from 1 to the property maximum and starting at 1, though clearPanel later blanks it.
    _wRDnumberOfReaches = new RmaJIntegerField();
    _wRDnumberOfReaches.setColumns(15);
    _wRDnumberOfReaches.setMinValue(1);
     _wRDnumberOfReaches.setValue(1);
    _wRDnumberOfReaches.setMaxValue(maxReaches);
    _wRDnumberOfReaches.setMargin(RmaInsets.INSETS0000);


    gbc1 = new GridBagConstraints();
    gbc1.gridx = 1;
    gbc1.gridy = 1;
    gbc1.weightx = 1.0;
    gbc1.weighty = 1.0;
    gbc1.anchor = GridBagConstraints.NORTHWEST;
    gbc1.fill = GridBagConstraints.HORIZONTAL;
    gbc1.insets = RmaInsets.INSETS0005;
    panel5.add(_wRDnumberOfReaches, gbc1);

     _workingRDArray.xunits = "Storage (%S)";
     _workingRDArray.yunits = "Outflow (%S)";
     _workingRDArray.addToPairedDataContainerReveresed(false);
     _workingRDArray.setData(_workingRDTable,0,1);

     Vector list3 = new Vector();
     list3.addElement(_workingRDArray);
     _g2dpanelWorkingRDFlow.setPlotObjects(list3);

     _g2dpanelWorkingRDFlow.paintGfx();
   }

  /**
   * Builds two bordered sections, Lag Values and K Values. Each has a constant radio and field, a
   * varying radio with an editable paired table, and a plot. The radio pairs are grouped, and
   * their actions switch between the table and the constant field.
   */
  protected void buildVarLagKpanel(){
    _varLagKpanel = new JPanel(new GridBagLayout());
    _cardpanel1.add(VARLAGK_PANEL, _varLagKpanel);


    // The Lag Values
    JPanel lagPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    lagPanel.setBorder(BorderFactory.createTitledBorder("Lag Values"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = RmaInsets.insets(0,5,0,5);
     _varLagKpanel.add(lagPanel, gridBagConstraints);

    JPanel lagCpanel = new JPanel(new GridBagLayout());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 4;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(10,0,0,0);
     lagPanel.add(lagCpanel, gridBagConstraints);


    _lagConstRB = new RmaJRadioButton("Constant Lag (hrs)");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,0);
    lagCpanel.add(_lagConstRB, gridBagConstraints);

    _lagConst = new RmaJDecimalField();

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(0,5,0,65);
    lagCpanel.add(_lagConst,gridBagConstraints);



    // The Lag Table
    _lagVaryingRB = new RmaJRadioButton("Lag vs. Inflow");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,0);
    lagCpanel.add(_lagVaryingRB,gridBagConstraints);


    String[] colLagParamTitles = {"Inflow (%S)","Lag (hrs.)"};
    _lagTable= new RmaJTable(this);

    // The lag table keeps flow on x and travel time on y in a PairedValues, with blank rows added
    // for entry. saveLagAndK reads it back through storeData.
    PairedValuesTableModel pTableModel = new PairedValuesTableModel(colLagParamTitles, new boolean[] { true, true});
    PairedValues lpv = new PairedValues();
    lpv.setUnitSystem(ClientApp.Workspace().getUnitSystem());
    lpv.setParamXId(Parameter.PARAMID_FLOW);
    lpv.setParamYId(Parameter.PARAMID_TRAVEL);
    _lagTable.setModel(pTableModel);

    ((PairedValuesTableModel)_lagTable.getModel()).setShouldAddBlankRows(true);
    ((PairedValuesTableModel)_lagTable.getModel()).setPairedValues(lpv);

    _lagTable.setDoubleCellEditor();
    _lagTable.setUnitsHeaderRenderer();
    // Lag edits go to a separate listener object instead of this panel's editingStopped.
    _lagTable.addCellEditorListener(new LagTableEditListener(this));



    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridheight = 4;
    gridBagConstraints.gridwidth=2;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.ipadx = 100;
    gridBagConstraints.ipady = 100;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,0);
    lagCpanel.add(_lagTable.getScrollPane(), gridBagConstraints);

    //The Lag plot
     lagPlot = new MyG2dPanel(this);
     gridBagConstraints = new GridBagConstraints();
     gridBagConstraints.gridx = 2;
     gridBagConstraints.gridy = 0;
     gridBagConstraints.gridwidth = 1;
     gridBagConstraints.gridheight = 1;
     gridBagConstraints.ipadx = 100;
     gridBagConstraints.ipady = 100;
     gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
     gridBagConstraints.fill = GridBagConstraints.BOTH;
     gridBagConstraints.insets = RmaInsets.insets(0,10,0,10);
     lagPanel.add(lagPlot, gridBagConstraints);
     configureLagPlot(lagPlot);

     Vector list = new Vector();
     list.addElement(_lagData);
     lagPlot.setPlotObjects(list);
     lagPlot.paintGfx();

     // Binds _lagData to the table that now exists and hands the plot a fresh list holding it.
     plotLagTable();

    ButtonGroup lagRButton = new ButtonGroup();
    lagRButton.add(_lagConstRB);
    lagRButton.add(_lagVaryingRB);

  // end Lag Values

  //The K values
    JPanel kPanel = new JPanel(new GridBagLayout());
    kPanel.setBorder(BorderFactory.createTitledBorder("K Values"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,5);
    _varLagKpanel.add(kPanel, gridBagConstraints);

  // The Constant K Values
    JPanel kCpanel = new JPanel(new GridBagLayout());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;

    gridBagConstraints.gridheight = 4;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(10,0,0,0);
     kPanel.add(kCpanel, gridBagConstraints);


    _kConstRB = new RmaJRadioButton("Constant K (hrs)");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,0);
    kCpanel.add(_kConstRB, gridBagConstraints);

    _kConst = new RmaJDecimalField();

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(0,5,0,65);
    kCpanel.add(_kConst, gridBagConstraints);


  // The K Table
    _kVaryingRB = new RmaJRadioButton("K vs. Outflow");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,0);
     kCpanel.add(_kVaryingRB, gridBagConstraints);


    String[] colKParamTitles = {"Outflow (%S)","K (hrs.)"};
    _kTable= new RmaJTable(this);

    // The K table mirrors the lag table: flow on x and travel time on y, with blank rows added for
    // entry.
    PairedValuesTableModel ppTableModel = new PairedValuesTableModel(colKParamTitles, new boolean[] { true, true});
    PairedValues kpv = new PairedValues();

    kpv.setUnitSystem(ClientApp.Workspace().getUnitSystem());
    kpv.setParamXId(Parameter.PARAMID_FLOW);
    kpv.setParamYId(Parameter.PARAMID_TRAVEL);

    _kTable.setModel(ppTableModel);

    ((PairedValuesTableModel)_kTable.getModel()).setShouldAddBlankRows(true);

    ((PairedValuesTableModel)_kTable.getModel()).setPairedValues(kpv);


    _kTable.setDoubleCellEditor();
    _kTable.setUnitsHeaderRenderer();
    // K edits also go to their own listener object.
    _kTable.addCellEditorListener(new KTableEditListener(this));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.gridwidth=2;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.ipadx = 100;
    gridBagConstraints.ipady = 100;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = RmaInsets.insets(0,0,0,0);
    kCpanel.add(_kTable.getScrollPane(), gridBagConstraints);


    //The K plot
     kPlot = new MyG2dPanel(this);
     gridBagConstraints = new GridBagConstraints();
     gridBagConstraints.gridx = 2;
     gridBagConstraints.gridy = 0;
     gridBagConstraints.gridwidth = 1;
     gridBagConstraints.gridheight = 1;
     gridBagConstraints.weightx = 0;
     gridBagConstraints.weighty = 0;
     gridBagConstraints.ipadx = 100;
     gridBagConstraints.ipady = 100;
     gridBagConstraints.anchor = GridBagConstraints.NORTH;
     gridBagConstraints.fill = GridBagConstraints.BOTH;
     gridBagConstraints.insets = RmaInsets.insets(0,10,5,10);
     kPanel.add(kPlot,gridBagConstraints);

     configureKPlot(kPlot);

     Vector listK = new Vector();
     listK.addElement(_kData);
     kPlot.setPlotObjects(listK);
     // Binds _kData to the K table and sets it as the K plot's object.
     plotKTable();

     ButtonGroup kRButton=new ButtonGroup();
     kRButton.add(_kConstRB);
     kRButton.add(_kVaryingRB);

    // The radio buttons enable or disable the lag and K tables.
    _lagConstRB.addActionListener(this);
    _lagVaryingRB.addActionListener(this);
    _kConstRB.addActionListener(this);
    _kVaryingRB.addActionListener(this);

    //Default to constant values when nothing is selected.
    if (!(_lagConstRB.isSelected() || _lagVaryingRB.isSelected())) {
      _lagConstRB.setSelected(true); // default to const lag
      enableLagTable(false);
    }

    if (!(_kConstRB.isSelected() || _kVaryingRB.isSelected())) {
      _kConstRB.setSelected(true); // default to const K
      enableKTable(false);
    }

  }
  /**
   * Keeps the table and the constant field exclusive. True enables the table with a white
   * background and disables the constant field; false does the reverse with the disabled
   * background.
   */
  protected void enableLagTable(boolean val) {
    _lagTable.setEnabled(val);
    _lagTable.setBackground(val?Color.white:RoutingPanel.DISABLED_COLOR);
    _lagTable.setEnabled(val);
    _lagConst.setEnabled(!val);
      }

     /**
      * Swaps the global PlotDefaults for HotPlotDefaults only while this panel is configured, then
      * restores the previous defaults so later plots are unaffected. Every plot setup method in
      * this class follows that same order, with configurePanel run between the swap and the
      * restore.
      */
     private void configureLagPlot(G2dPanel gpan) {
    PlotDefaults defs = PlotDefaultsManager.getDefaults();
    HotPlotDefaults hpd = new HotPlotDefaults();
    PlotDefaultsManager.setDefaults(hpd);

    G2dPanelProp gpanProp = new G2dPanelProp();
    gpanProp.hasTitle = false;
    gpanProp.hasToolbar = false;
    gpanProp.hasLegend = false;

    G2dPlotProp gpp = new G2dPlotProp();
    gpp.hasXScroll = false;
    gpp.hasYScroll = false;
    gpp.x1AxisProp.name = "Inflow (%S)";
    gpp.y1AxisProp.name = "Lag (hrs.)";
    gpp.y1AxisProp.isReversed = true;

    gpanProp.addPlotProp(gpp);
    gpan.configurePanel(gpanProp);

    PlotDefaultsManager.setDefaults(defs);
    }

    /**
     * Rebinds the lag series to columns 0 and 1 of the lag table and gives the plot a new list
     * that holds it.
     */
    private void plotLagTable(){

    Vector list = new Vector();

    _lagData.xunits = "Inflow (%S)";
    _lagData.yunits = "Lag (hrs.)";
    _lagData.setData(_lagTable, 0, 1);
    _lagData.name = "Lag";
    list.addElement(_lagData);
    lagPlot.setPlotObjects(list);
      }


    /**
     * Creates a series with no source (null table, columns -1), because the field initializer runs
     * before any table exists.
     */
    private SimpleJTableData createLagData() {
    SimpleJTableData sjd = new SimpleJTableData();
    sjd.xunits = "Inflow (%S)";
    sjd.yunits = "Lag (hrs.)";
    sjd.setData(null, -1, -1);
    sjd.addToPairedDataContainerReveresed(false);
    return sjd;
    }

    /**
     * Same swap-and-restore of global plot defaults as configureLagPlot, with outflow and K axis
     * names.
     */
    private void configureKPlot(G2dPanel gpan) {
    PlotDefaults defs = PlotDefaultsManager.getDefaults();
    HotPlotDefaults hpd = new HotPlotDefaults();
    PlotDefaultsManager.setDefaults(hpd);

    G2dPanelProp gpanProp = new G2dPanelProp();
    gpanProp.hasTitle = false;
    gpanProp.hasToolbar = false;
    gpanProp.hasLegend = false;

    G2dPlotProp gpp = new G2dPlotProp();
    gpp.hasXScroll = false;
    gpp.hasYScroll = false;
    gpp.x1AxisProp.name = "Outflow (%S)";
    gpp.y1AxisProp.name = "K (hrs.)";
    gpp.y1AxisProp.isReversed = true;

    gpanProp.addPlotProp(gpp);
    gpan.configurePanel(gpanProp);

    PlotDefaultsManager.setDefaults(defs);
    }

      /**
       * Rebinds the K series to columns 0 and 1 of the K table and gives the plot a new list that
       * holds it.
       */
      private void plotKTable(){

    Vector list = new Vector();

    _kData.xunits = "Outflow (%S)";
    _kData.yunits = "K (hrs.)";
    _kData.setData(_kTable, 0, 1);
    _kData.name = "K";
    list.addElement(_kData);
    kPlot.setPlotObjects(list);
      }

      /**
       * Series with no source, like createLagData, with outflow and K units.
       */
      private SimpleJTableData createKData() {
    SimpleJTableData sjd = new SimpleJTableData();
    sjd.xunits = "Outflow (%S)";
    sjd.yunits = "K (hrs.)";
    sjd.setData(null, -1, -1);
    sjd.addToPairedDataContainerReveresed(false);
    return sjd;
    }

  /**
   * True enables the K table in white and disables the constant K field; false does the reverse.
   */
  protected void enableKTable(boolean val) {
    _kTable.setEnabled(val);
    _kTable.setBackground(val?Color.white:RoutingPanel.DISABLED_COLOR);
    _kTable.setEnabled(val);
    _kConst.setEnabled(!val);
  }

  /**
   * Detaches this panel from the three tables it listens to when the object is finalized.
   */
  @Override
  protected void finalize() throws Throwable
  {
    _crossSectionTable.removeCellEditorListener(this);
    _modPulsTable.removeCellEditorListener(this);
    _workingRDTable.removeCellEditorListener(this);
  }

  //Routines called by the RadioButton event handler.
  void enableTrapezoidalFields()
  {

    // Prismatic shape: bottom width and side slope on, diameter off, with each label following its
    // field.
    _bottomWidth.setEnabled(true);
    _sideSlope.setEnabled(true);
    _channelDiameter.setEnabled(false);
    _jLabel13.setEnabled(true);
    _jLabel14.setEnabled(true);
    _jLabel19.setEnabled(false);
  }

  void enableCircularFields()
  {
    // Circular shape: only the diameter and its label are enabled.
    _bottomWidth.setEnabled(false);
    _sideSlope.setEnabled(false);
    _channelDiameter.setEnabled(true);
    _jLabel13.setEnabled(false);
    _jLabel14.setEnabled(false);
    _jLabel19.setEnabled(true);
  }

  /**
  * Event handler called when with channel losses option is selected.
  */
  void onChannelLossesChanged()
  {

  }


  //Configure plots
  void configureCrossSectionPlot(G2dPanel pan)
  {
    // Swaps in HotPlotDefaults only while the cross section plot is configured, then restores the
    // previous defaults.
    PlotDefaults defs = PlotDefaultsManager.getDefaults();
    HotPlotDefaults hpd = new HotPlotDefaults();
    PlotDefaultsManager.setDefaults(hpd);

    G2dPanelProp gpanProp = new G2dPanelProp();
    gpanProp.hasTitle = false;
    gpanProp.hasToolbar = false;
    gpanProp.hasLegend = false;

    G2dPlotProp gpp = new G2dPlotProp();
    gpp.hasXScroll = false;
    gpp.hasYScroll = false;
    gpp.x1AxisProp.name = "Station (%S)";
    gpp.y1AxisProp.name = "Elev (%S)";
    // The y axis carries the isReversed flag here, as in the Modified Puls, Working R&D, lag and K
    // plots. The SSARR plot leaves it unset.
    gpp.y1AxisProp.isReversed = true;

    gpanProp.addPlotProp(gpp);
    pan.configurePanel(gpanProp);

    PlotDefaultsManager.setDefaults(defs);
  }

  void configureStorageFlowPlot(G2dPanel pan)
  {
    // Shared by the Modified Puls flow plot and the Working R&D plot.
    PlotDefaults defs = PlotDefaultsManager.getDefaults();
    HotPlotDefaults hpd = new HotPlotDefaults();
    PlotDefaultsManager.setDefaults(hpd);

    G2dPanelProp gpanProp = new G2dPanelProp();
    gpanProp.hasTitle = false;
    gpanProp.hasToolbar = false;
    gpanProp.hasLegend = false;

    G2dPlotProp gpp = new G2dPlotProp();
    gpp.hasXScroll = false;
    gpp.hasYScroll = false;
    gpp.x1AxisProp.name = "Storage (%S)";
    gpp.y1AxisProp.name = "Outflow (%S)";
    gpp.y1AxisProp.isReversed = true;

    gpanProp.addPlotProp(gpp);
    pan.configurePanel(gpanProp);

    PlotDefaultsManager.setDefaults(defs);

  }

  void configureStorageElevPlot(G2dPanel pan)
  {
    // Same setup as the flow plot, with an elevation axis on y.
    PlotDefaults defs = PlotDefaultsManager.getDefaults();
    HotPlotDefaults hpd = new HotPlotDefaults();
    PlotDefaultsManager.setDefaults(hpd);

    G2dPanelProp gpanProp = new G2dPanelProp();
    gpanProp.hasTitle = false;
    gpanProp.hasToolbar = false;
    gpanProp.hasLegend = false;

    G2dPlotProp gpp = new G2dPlotProp();
    gpp.hasXScroll = false;
    gpp.hasYScroll = false;
    gpp.x1AxisProp.name = "Storage (%S)";
    gpp.y1AxisProp.name = "Elev (%S)";
    gpp.y1AxisProp.isReversed = true;

    gpanProp.addPlotProp(gpp);
    pan.configurePanel(gpanProp);

    PlotDefaultsManager.setDefaults(defs);
  }

  /**
   * Save a Muskingum routing to the element.
   * @param element The element.
   */
  private void saveMuskingum(Element element)
  {
    //muskingum + save data.
    MuskingumRouting m = new MuskingumRouting(element);
    // Muskingum X and K are stored as one-element arrays. The subreach count is parsed with 1 as
    // its fallback.
    double[] arr = new double[1];

    arr[0] = RMAIO.parseDouble(_muskingumX.getText());
    m.setmuskingumX(arr);
    m.setnumberReaches(RMAIO.parseInt(_numberOfReaches.getText(), 1));

    arr[0] = RMAIO.parseDouble(_muskingumK.getText());
    m.setmuskingumK(arr);

    // The combo is set to this method after saving, so it matches the function now on the element.
    element.setFunction(m);
    _routingCmb.setSelectedItem(MUSK_ROUTING);
  }

  /**
   * Save a Muskingum-Cunge Standard (prismatic crosssection)
   * routing to the element.
   * @param element The element.
   */
  private void saveMuskingumCungePrismatic(Element element)
  {
    //muskingum cunge standard + save data.
    MuskingumCungeRouting prismatic = new MuskingumCungeRouting(element);
    Channel channel;

    // The shape radio decides the channel type. setChannelType runs before getChannel so the cast
    // matches the new channel: circular takes diameter and n, trapezoidal takes bottom width, side
    // slope and n.
    if (_jRadioButton2.isSelected()) // Channel Shape = Circular
    {
      prismatic.setChannelType(ChannelType.CIRCLE);
      channel = prismatic.getChannel();
      ((CircularChannel) channel).setDiameter(_channelDiameter.getParamValue());
      ((CircularChannel) channel).setManningsN(_manning.getValue());
    }
    else   // Channel Shape = prismatic
    {
      prismatic.setChannelType(ChannelType.TRAPEZOID);
      channel = prismatic.getChannel();
      ((TrapezoidalChannel) channel).setBottomWidth(_bottomWidth.getParamValue());
      ((TrapezoidalChannel) channel).setSideSlope(_sideSlope.getValue());
      ((TrapezoidalChannel) channel).setManningsN(_manning.getValue());
    }
    // Length and slope apply to both shapes through the Channel base type.
    channel.setchannelLength(_channelLength.getParamValue());
    channel.setSlope(_channelSlope.getValue());
    //-----------------------------------------------


    element.setFunction(prismatic);

    //Hookup the timestep subintervals.
    Object item = _subIntervals.getSelectedItem();

    // The subinterval count is set only when the chosen text parses to a number above zero;
    // otherwise the routing keeps its own value.
    if( item instanceof String)
    {
      String s = (String) item;
      int t = RMAIO.parseInt( s);

      if( t > 0.0)
        prismatic.setNumberOfTimestepSubintervals(t);
    }
    //-----------------------------------------------

    prismatic.setMaximumExpectedFlow(_refQDf.getParamValue());

    // A missing or non-positive reference flow raises a warning, but the routing has already been
    // set on the element and stays saved.
    double d = _refQDf.getValue();

    if (!RMAConst.isValidValue( d) || d <= 0.0)
    {
      String msg = "Default Reference Flow value missing, or less than or equal to zero";
      JOptionPane.showMessageDialog( this, msg, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
    }

    _routingCmb.setSelectedItem(MUSKPRISM_ROUTING);
  }

  /**
   * Save a null routing to the element.
   * @param element The element.
   */
  private void saveNullRouting(Element element)
  {
    //null routing + save data.
    NullRouting n = new NullRouting(element);
    element.setFunction(n);
    _routingCmb.setSelectedItem(NULL_ROUTING);
  }

  /**
   * Save a coef routing to the element.
   * @param element The element.
   */
  private void saveCoefRouting(Element element)
  {
    // The coefficient routing is created through the factory by class name.
    CoefRouting coef = (CoefRouting) RoutingFactory.newFunction(element,"CoefRouting");

    //coef + save data.
    CellEditor ce = _coefTable.getCellEditor();
    // Stops any edit in progress so the typed value is in the cells read below.
    if (ce != null)
    {
          ce.stopCellEditing();
    }

    Vector data = _coefTable.getCells();
    data.trimToSize();

    int rows = data.size();

    double[] coefArray = new double[rows];

    int count=0;
    // Only the leading run of filled rows counts, because the loop stops at the first short or
    // blank row. Example: rows 0.3, 0.3, blank, 0.4 give count 2, and the 0.4 is never read.
    for (int i=0; i<rows; ++i)
    {
          Vector v = (Vector) data.elementAt(i);
          if (v == null || v.size() < 2)
      break;

          String s = (String) v.elementAt(1);

          if (s == null || s.length() < 1)
      break;

    coefArray[i] = RMAIO.parseDouble(s);
    ++count;
    }

    double[] newCoefArray = new double[count];
    double tmpsum = 0;
   for (int i=0; i<count; ++i)
   {
     tmpsum += coefArray[i];
     newCoefArray[i] = coefArray[i];
   }

    //Ask whether to normalize when the coefficients don't sum to 1.0.
    boolean normalize = true;
    // Prompts only when the sum misses 1.0 by more than 0.01 and at least one coefficient was
    // read. Example: 0.2 + 0.3 + 0.4 = 0.9 is off by 0.1, so the user is asked. 0.33 + 0.33 +
    // 0.335 = 0.995 passes silently with normalize left true.
    if (Math.abs(1.0-tmpsum) > 0.01 && count > 0)
    {

      String msg = "Sum of the Coefficients is not equal to 1.0." +
                   "\n"+ "Would you like to normalize the data?";

      int result = RMAIO.postYesNoWarning(this, msg);
      if (result == JOptionPane.NO_OPTION)
          normalize = false;
      else
          normalize = true;
    }

    // The normalize flag is handed to CoefRouting.setCoefArray together with the leading
    // coefficients.
    coef.setCoefArray(newCoefArray, normalize);

    // When normalizing, the table is refilled from the routing so the displayed coefficients match
    // what was stored.
    if (normalize)
      fillPanel(coef); //refill the table with new values.

    element.setFunction(coef);


    _routingCmb.setSelectedItem(COEF_ROUTING);
  }

  /**
   * Save a Muskingum-Cunge 8-pt (8-pt crosssection)
   * routing to the element.
   * @param element The element.
   */
  private void saveMuskingumCunge8pt(Element element)
  {
    //muskingum cunge 8pt + save data.
    MuskingumCungeRouting musk8pt = new MuskingumCungeRouting(element,ChannelType.EIGHT_POINT);

    // The routing is constructed with the eight-point channel type, and the cast of getChannel's
    // result is based on that.
    EightPointChannel channel =(EightPointChannel) musk8pt.getChannel();

    channel.setchannelLength(_channelLengthText.getParamValue());
    channel.setSlope(_m8pchannelSlope.getValue());
    // Unlike the prismatic save, the reference flow is passed here as the field's plain double
    // value.
    musk8pt.setMaximumExpectedFlow(_refQ8ptDf.getValue());

    //Hookup the timestep subintervals.
    Object item = _subIntervals8pt.getSelectedItem();

    if( item instanceof String)
    {
      String s = (String) item;
      int t = RMAIO.parseInt( s);

      if( t > 0.0)
        musk8pt.setNumberOfTimestepSubintervals(t);
    }
    //-----------------------------------------------

    //Read the Manning's n values.
    double[] manning = new double[3];

    // Manning's n values are stored in the order left overbank, main channel, right overbank.
    manning[0] = RMAIO.parseDouble(_leftOverBank.getText());
    manning[1] = RMAIO.parseDouble(_mainChannel.getText());
    manning[2] = RMAIO.parseDouble( _rightOverbank.getText());
    channel.setManningsN(manning);

    //Cross section table.
    CellEditor ce1 = _crossSectionTable.getCellEditor();
    if (ce1 != null)
    {
      ce1.stopCellEditing();
    }
    Vector data1 = _crossSectionTable.getCells();
    // Station and elevation arrays are always eight long; table rows past the eighth are ignored.
    double[] xs_distance = new double[8];
    double[] xs_elevation = new double[8];

    double NO_DATA = Double.NEGATIVE_INFINITY;
    int rows1 = data1.size();
    if (rows1 > 8)
      rows1 = 8;

    for (int i = 0; i < rows1; ++i)
    {
      Vector v = (Vector) data1.elementAt(i);

      if (v.size() >= 3 && data1.elementAt(i) != null)
      {
          //Extract data from the vector onto a double.
          double d1 = RMAIO.parseDouble(((Vector) data1.elementAt(i)).elementAt(1));
          double d2 = RMAIO.parseDouble(((Vector) data1.elementAt(i)).elementAt(2));

          // A row is skipped only when both cells read as NO_DATA. Its index then keeps 0.0 in
          // both arrays, since new double arrays start at zero. A row with only one value keeps
          // NO_DATA in the other slot.
          if (d1 == NO_DATA && d2 == NO_DATA)
            continue;
      xs_distance[i] = d1;
      xs_elevation[i] = d2;
      }
    }

    channel.setXCoordinates(xs_distance);
    channel.setYCoordinates(xs_elevation);


  //----------------------------------------------------------------------------
    element.setFunction(musk8pt);

    _routingCmb.setSelectedItem(MUSK8PT_ROUTING);

    // Replots after saving so the plot reflects the committed table.
    plotcrossSectionTable();

    // The reference flow check runs after saving, so a warning does not stop the save.
    double d = _refQ8ptDf.getValue();

    if (!RMAConst.isValidValue( d) || d <= 0.0)
    {
      String msg = "Default Reference Flow value missing, or less than or equal to zero";
      JOptionPane.showMessageDialog( this, msg, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
    }

  }


  /**
   * Save a Modified Puls routing to the element.
   * @param element The element.
   */
  private void saveModifiedPuls(Element element)
  {
    //modified puls + save data.
    PulsChannelRoutingWithLosses mod = new PulsChannelRoutingWithLosses(element);
    // Always saves the with-losses routing type; setHasChannelLosses near the end records whether
    // losses apply.
    mod.setIsSI(false);
    mod.setinvertElevation(_invertElevation.getParamValue());
    mod.setpercolationRate(_percolationRate.getParamValue());
    mod.setnumberReaches(RMAIO.parseInt(_numOfReaches.getText()));

    CellEditor ce2 = _modPulsTable.getCellEditor();
    if (ce2 != null)
    {
          ce2.stopCellEditing();
    }

    Vector data2 = _modPulsTable.getCells();
    data2.trimToSize();

    int rows2 = data2.size();
    // s is a scratch record reused for each row, and a new PulsRecord is added for each accepted
    // row.
    PulsRecord s = new PulsRecord();

    //Empty out the pulsvector.
    mod.emptyPulsVector();
    // Storage and outflow of the previous accepted row, used to require strictly increasing
    // values.
    double tempstor = -1.0;
    double tempOutflow = -1.0;

    for (int i=0; i<rows2; ++i)
    {
      //skip rows that are missing or incomplete.
          Vector v = (Vector) data2.elementAt(i);

          // Rows with fewer than three cells are skipped, not treated as the end of the data.
          if (v == null || v.size() < 3)
      continue;

          s.stor = RMAIO.parseDouble(v.elementAt(0));
          s.outflow = RMAIO.parseDouble(v.elementAt(1));
          s.elev = RMAIO.parseDouble(v.elementAt(2));

          //Stop at the first row without a storage value.
          if (s.stor == Double.NEGATIVE_INFINITY)
            break;

          //Storage and outflow must increase.
          if (i > 0)
          {
            // Each row must exceed the previous accepted row in both storage and outflow. Example:
            // (0, 0), (100, 50), (150, 50) fails on the third row because outflow 50 is not above
            // 50. The warning shows and the method returns before setFunction, so the element
            // keeps its old function and the combo is not reset.
            if (s.stor <= tempstor || s.outflow <= tempOutflow)
            {
              String msg = "Storage and Outflow values of your function " +
                           "must be a continuously increasing sequence.";
              JOptionPane.showMessageDialog(this, msg, "Modified Puls Error",JOptionPane.WARNING_MESSAGE);
              return;

            }

          }

          tempstor = s.stor;
          tempOutflow = s.outflow;
          mod.addPulsRecord(new PulsRecord(s.stor, s.outflow, s.elev));

    }

    // Channel losses follow the check box, whether or not the elevation cells were filled.
    mod.setHasChannelLosses(_withChannelLosses.isSelected());

    element.setFunction(mod);

    _routingCmb.setSelectedItem(MODPULS_ROUTING);

  }

  /**
   * Save a SSARR routing to the element.
   * @param element The element.
   */
  private void saveSsarrRouting(Element element)
  {
    // The nested SSARR panel builds the routing and sets it on the element.
    SsarrRoutingPanel.saveRouting(_ssarrPanel,element);
    _routingCmb.setSelectedItem(SSARR_ROUTING);
  }

  /**
   * Save a Working R&D routing to the element.
   * @param element The element.
   */
  private void saveWorkingRD(Element element)
  {
    // The combo is set first here, before any validation can return early.
    _routingCmb.setSelectedItem(WORKINGRD_ROUTING);

    WorkingRDRouting workingRD = new WorkingRDRouting(element);
    // X falls back to 0.0 and subreaches to 1 when the text does not parse.
    workingRD.setMuskingumX(RMAIO.parseDouble(_wRDmuskingumX.getText(), 0.0));
    workingRD.setnumberReaches(RMAIO.parseInt(_wRDnumberOfReaches.getText(), 1));
    CellEditor ce2 = _workingRDTable.getCellEditor();
    if (ce2 != null) ce2.stopCellEditing();
    Vector data2 = _workingRDTable.getCells();
    data2.trimToSize();
    int rows2 = data2.size();

    //Empty out the pulsvector.
    workingRD.emptyPulsVector();
    double tempstor = -1.0;
    double tempOutflow = -1.0;

    for (int i = 0; i < rows2; ++i)
    {
    //skip rows that are missing or incomplete.
      Vector v = (Vector) data2.elementAt(i);

      if (v == null || v.size() < 2)continue;

      double stor = RMAIO.parseDouble(v.elementAt(0));
      double outflow = RMAIO.parseDouble(v.elementAt(1));

      //Stop at the first row without a storage value.
      if (stor == Double.NEGATIVE_INFINITY)
        break;

      //Storage and outflow must increase.
      if (i > 0)
      {
        // Same strictly increasing rule as Modified Puls, including its dialog title. A failure
        // returns before setFunction.
        if (stor <= tempstor ||
            outflow <= tempOutflow)
        {
          String msg = "Storage and Outflow values of your function " +
                       "must be a continuously increasing sequence.";
          JOptionPane.showMessageDialog(this, msg,
                                        "Modified Puls Error",
                                        JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
      tempstor = stor;
      tempOutflow = outflow;
      // Working R&D rows have no elevation, so 0.0 fills that slot of the record.
      workingRD.addPulsRecord(new PulsRecord(stor, outflow, 0.0));
    }

    element.setFunction(workingRD);
  }

  /**
   * Save a Lag and K routing to the element.
   * @param element The element.
   */
  private void saveLagAndK(Element element)
  {
    // The routing is saved even when input is incomplete: each missing part raises its own warning
    // and is simply not set on the routing.
    _routingCmb.setSelectedItem(VARLAGK_ROUTING);

    LagAndKRouting lagK = new LagAndKRouting(element);

    if (_lagConstRB.isSelected())
    {
      lagK.setIsConstantLag(true);
      // A constant lag that reads as NEGATIVE_INFINITY or 0.0 is rejected with a warning. The
      // routing's constant lag is then left unset while isConstantLag stays true.
      if(RMAIO.parseDouble(_lagConst.getText()) != Double.NEGATIVE_INFINITY && RMAIO.parseDouble(_lagConst.getText()) != 0.0){
        lagK.setConstantLag(RMAIO.parseDouble(_lagConst.getText()));
      } else {
        String msg = "Constant Lag value";
        String msg2 = "missing or equal to zero";
        JOptionPane.showMessageDialog( this, msg+" "+msg2, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
      }
  } else {
      lagK.setIsConstantLag(false);
  }
    // Commits an open cell edit so storeData sees it.
    _lagTable.commitEdit(true);

    PairedValues pv = new PairedValues();
    ((PairedValuesTableModel)_lagTable.getModel()).storeData(pv);

    // The lag table is stored in every case except varying lag with an empty table, which warns
    // instead. A constant-lag save therefore still keeps any rows in the table.
    if(!lagK.isConstantLag()&&(pv.size()==0)){
      String msg = "Lag vs. Inflow values";
      String msg2 = "are missing";
      JOptionPane.showMessageDialog( this, msg+" "+msg2, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
    } else {
      lagK.setInflowLagTable(pv);
      }

    if (_kConstRB.isSelected())
    {
      lagK.setIsConstantK(true);
      // Same rule as the constant lag: NEGATIVE_INFINITY or 0.0 warns and leaves the constant K
      // unset.
      if(RMAIO.parseDouble(_kConst.getText()) != Double.NEGATIVE_INFINITY && RMAIO.parseDouble(_kConst.getText()) != 0.0){
        lagK.setConstantK(RMAIO.parseDouble(_kConst.getText()));
      } else {
        String msg = "Constant K value";
        String msg2 = "missing or equal to zero";
        JOptionPane.showMessageDialog( this, msg+" "+msg2, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
      }
   } else {
    lagK.setIsConstantK(false);
  }

    _kTable.commitEdit(true);

    PairedValues pv2 = new PairedValues();
    ((PairedValuesTableModel)_kTable.getModel()).storeData(pv2);

    // The K table is stored unless K is varying and the table is empty, which warns instead.
    if(!lagK.isConstantK()&&pv2.size()==0){
      String msg = "K vs. Outflow values";
      String msg2 = "are missing";
      JOptionPane.showMessageDialog( this, msg+" "+msg2, "Incomplete Form", JOptionPane.WARNING_MESSAGE);
    } else {
      lagK.setOutflowKTable(pv2);
      }

    element.setFunction(lagK);
  }

  //------------------------------
  // The routines for loading
  //------------------------------

  /**
   * Select Null Routing in the combo box.
   */
  private void showNullRouting()
  {
    // Selecting the item fires itemStateChanged, which shows the null card.
    _routingCmb.setSelectedItem(NULL_ROUTING);
  }

  private void loadWorkingRD(Function function)
  {

    // Resets the table to ten blank rows, then writes each non-null record into row i with the
    // function's unit system.
    WorkingRDRouting workingRD = (WorkingRDRouting)function;
    initWorkingRDTable(10);
    _routingCmb.setSelectedItem(WORKINGRD_ROUTING);
    double mX = workingRD.getMuskingumX();
    // X is shown with four decimals.
    _wRDmuskingumX.setText(new NumberFormat("%.4f").form(mX));
    _wRDnumberOfReaches.setValue(workingRD.getnumberReaches());
    Vector v = workingRD.getPulsVector();
    v.trimToSize();
    for (int i = 0; i < v.size(); ++i)
    {
      PulsRecord pr = (PulsRecord) v.elementAt(i);
      if (pr != null)
      {
        ParamDoubleTableModel model = (ParamDoubleTableModel) _workingRDTable.getModel();
        model.setValueAt(new ParamDouble(pr.stor, Parameter.PARAMID_STOR, function.getUnitSystem()), i, 0);
        model.setValueAt(new ParamDouble(pr.outflow, Parameter.PARAMID_FLOW, function.getUnitSystem()), i, 1);
      }
    }
    //Finally add the rows to the table.
    if( _workingRDTable.getRowCount() < 10)
    {
      // Pads the table to at least ten rows, or adds two spare rows when it already has ten or
      // more. Example: 6 rows get 4 appended; 12 rows become 14.
      int n = 10 - _workingRDTable.getRowCount();
      _workingRDTable.appendRows(n); //total rows = n + current rows
    }
    else
    {
      _workingRDTable.appendRows(2); //add a couple more rows...
    }
    //Reset the plot for the model.
    plotWorkingRDTable();
  }

  /**
   *Add data from Coef function to the Coef Panel.
   */
  private void loadCoefRouting(Function function)
  {
    // The table always has at least eight rows, and extra rows stay blank. Example: 3 coefficients
    // give 8 rows with rows 3 to 7 blank; 12 coefficients give 12 rows.
    CoefRouting c = (CoefRouting) function;
    _routingCmb.setSelectedItem(COEF_ROUTING);

    double[] coefArray = c.getCoefArray();

    int numRows = coefArray.length;
    if (numRows < 8)
    numRows = 8;

    String[][] celldata = new String[numRows][2];
    for (int i=0; i<numRows; ++i)
    {
      celldata[i][0] = RMAIO.toTable(i);
          if (i < coefArray.length)
            celldata[i][1] = RMAIO.toTable(coefArray[i]);
          else
            celldata[i][1] = "";
    }

    // setCells replaces the ten blank rows that initCoefTable made in fillPanel.
    _coefTable.setCells(celldata);
    _coefTable.setColumnEnabled(false, 0);
    ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, COEF_PANEL);
    _cardpanel1.requestFocus();
  }

  /**
   * Load Muskingum data into the panel.
   */
  private void loadMuskingum(Function function)
  {
    //muskingum
    MuskingumRouting m = (MuskingumRouting) function;
    // Only the first element of each array is shown: K with two decimals and X with four.
    double[] k = m.getmuskingumK();

    _muskingumK.setText(new NumberFormat("%.2f").form(k[0]));

    double [] x = m.getmuskingumX();
    _muskingumX.setText(new NumberFormat("%.4f").form(x[0]));

    // Subreaches are shown as plain integer text.
    _numberOfReaches.setText("" + m.getnumberReaches());
    _routingCmb.setSelectedItem(MUSK_ROUTING);
    ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSK_PANEL);
    _cardpanel1.requestFocus();
  }

  /**
   * Load Muskingum-Cunge Prismatic Channel data into the panel.
   */
  private void loadMuskingumCungePrismatic(Function function)
  {
    // Shows length, slope with six decimals and Manning's n with three, each from the first array
    // entry.
    MuskingumCungePrismRouting prismatic = (MuskingumCungePrismRouting) function;

    //muskingum cunge standard
    ParamDouble pd = new ParamDouble();
    prismatic.setIsSI(false);

    prismatic.getchannelLength(pd);
    pd.setPrecision(2);
    _channelLength.setValue(pd);

    double[] s = prismatic.getchannelSlope();
    _channelSlope.setText(new NumberFormat("%.6f").form(s[0]));

    double[] manning = prismatic.getmanningsN();
    _manning.setText(new NumberFormat("%.3f").form(manning[0]));

    // The first character of the stored channel type picks the shape. C or c means circular; P, p,
    // a null array or any other character means prismatic.
    char[] arr = prismatic.getchannelType();

    if (arr == null)
      _jRadioButton1.setSelected(true);
    else if (arr[0] == 'P' || arr[0] == 'p')
      _jRadioButton1.setSelected(true); //Loading prismatic channel.
    else if (arr[0] == 'C' || arr[0] == 'c')
      _jRadioButton2.setSelected(true); //Loading circular channel.
    else
      _jRadioButton1.setSelected(true);

    // The bottom width is read once into pd; for a circular channel it is shown as the diameter.
    // The placeholder is rebuilt with pd's parameter id and the routing's unit system to blank the
    // fields of the shape not in use.
    prismatic.getbottomWidth(pd);
    _undefParamDouble = new ParamDouble(Double.NEGATIVE_INFINITY, pd.getParameterId(),
        prismatic.getUnitSystem(), 2);
    // different fields depending on channel shape.
    if (_jRadioButton2.isSelected())  // circular
    {
      //circular channel
      prismatic.getbottomWidth();
      //Read the bottom width as diameter.
      _channelDiameter.setValue(pd);
      _bottomWidth.setValue(_undefParamDouble);
      _sideSlope.setValue(_undefParamDouble);

      //Hook up fields for circular channel shape.
      enableCircularFields();
    }
    else if (_jRadioButton1.isSelected())   // prismatic
    {
      //prismatic channel
      _bottomWidth.setValue(pd);

      double[] sideSlope = prismatic.getsideSlope();
      // Side slope is shown with three decimals from the first array entry.
      _sideSlope.setText(new NumberFormat("%.3f").form(sideSlope[0]));

      _channelDiameter.setValue(_undefParamDouble);

      //Hook up fields for prismatic channel shape.
      enableTrapezoidalFields();
    }

    _routingCmb.setSelectedItem(MUSKPRISM_ROUTING);
    ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSKPRISM_PANEL);
    _cardpanel1.requestFocus();
  }

  /**
   * Load Muskingum-Cunge 8-pt Channel data into the panel.
   */
  private void loadMuskingumCunge8pt(Function function)
    {

      // Fills length, slope, the three n values and an eight-row cross section from the routing's
      // distance and elevation arrays, then replots and shows the card.
      MuskingumCunge8ptRouting m8pt = (MuskingumCunge8ptRouting) function;

      ParamDouble pd = new ParamDouble();

      m8pt.getchannelLength(pd);
      pd.setPrecision(2);
      _channelLengthText.setValue(pd);

      double[] s = m8pt.getchannelSlope();
      _m8pchannelSlope.setText(new NumberFormat("%.6f").form(s[0]));

      //Mannings n values.
      double[] manning = m8pt.getxsManningsN();
      _leftOverBank.setText(new NumberFormat("%.3f").form(manning[0]));
      _mainChannel.setText(new NumberFormat("%.3f").form(manning[1]));
      _rightOverbank.setText(new NumberFormat("%.3f").form(manning[2]));

      ((ParamDoubleTableModel) _crossSectionTable.getModel()).setUnitSystem(m8pt.getUnitSystem());

      // Both arrays are read at indices 0 to 7, so each must have at least eight entries. Row i +
      // 1 gets station and elevation with one decimal.
      double[][] w = new double[2][8];
      w[0] = m8pt.getxsDistance();
      w[1] = m8pt.getxsElevation();
      Vector vw = new Vector();
      Vector currRow = null;
      for (int i = 0; i < 8; ++i)
      {
        ParamDouble pDouble1 = new ParamDouble(w[0][i], Parameter.PARAMID_LENGTH, m8pt.getUnitSystem(), 1);
        ParamDouble pDouble2 = new ParamDouble(w[1][i], Parameter.PARAMID_ELEV, m8pt.getUnitSystem(), 1);
        currRow = new Vector();
        currRow.addElement(new Integer(i + 1));
        currRow.addElement(pDouble1);
        currRow.addElement(pDouble2);
        vw.addElement(currRow);
      }
      //Finally add the rows to the table.
      ((ParamDoubleTableModel) _crossSectionTable.getModel()).setData(vw);
      // Forces exactly eight rows after the data is set.
      _crossSectionTable.setNumRows(8);
      plotcrossSectionTable();
    //--------------------------------------------------------
      _routingCmb.setSelectedItem(MUSK8PT_ROUTING);
      ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSK8PT_PANEL);
      _cardpanel1.requestFocus();
    }

  /**
   * Load Muskingum-Cunge Channel data into the panel.
   */
  private void loadMuskingumCunge(Function function)
  {
    // Chooses the card by channel class. Trapezoidal and circular channels fill the prismatic card
    // and an eight-point channel fills the 8-pt card; any other channel leaves the panel as
    // fillPanel reset it.
    MuskingumCungeRouting mcRouting = (MuskingumCungeRouting) function;

    Channel channel =mcRouting.getChannel();
    ParamDouble pd = new ParamDouble();

    if ((channel instanceof TrapezoidalChannel) || (channel instanceof CircularChannel))
    {
      //muskingum cunge standard
      _undefParamDouble = new ParamDouble(Double.NEGATIVE_INFINITY, pd.getParameterId(),
        mcRouting.getUnitSystem(), 2);

      // pd is reused for length, reference flow and bottom width or diameter; each read overwrites
      // it before its value is shown.
      channel.getLength(pd);
      pd.setPrecision(2);
      _channelLength.setValue(pd);
      _channelSlope.setPrecision(6);
      _channelSlope.setValue(channel.getSlope());

      //Set the default reference flow.
        mcRouting.getMaximumExpectedFlow(pd);
        _refQDf.setValue(pd);

      //Initialize combobox of timestep subintervals.
      String s = RMAIO.toString( mcRouting.getNumberOfTimestepSubintervals());
      // Selects the list entry whose text equals RMAIO.toString of the stored count.
      _subIntervals.setSelectedItem(s);

      if (channel instanceof TrapezoidalChannel)

      {

         TrapezoidalChannel c = (TrapezoidalChannel) channel;

         // Selecting the shape radio does not fire actionPerformed, so enableTrapezoidalFields
         // below sets the field states.
         _jRadioButton1.setSelected(true);
         _manning.setPrecision(3);
         _manning.setValue(c.getManningsN());
         _sideSlope.setPrecision(3);
         _sideSlope.setValue(c.getSideSlope());
          c.getBottomWidth(pd);
          _bottomWidth.setPrecision(2);
          _bottomWidth.setValue(pd);


         //overwrite the channel diameter with invalid value.
          _channelDiameter.setValue(_undefParamDouble);

         //Hook up fields for prismatic channel shape.
         enableTrapezoidalFields();
       }
      else if (channel instanceof CircularChannel)
      {
        // The circular branch mirrors the trapezoidal one: the diameter comes from the channel,
        // and bottom width and side slope get the placeholder.
        _jRadioButton2.setSelected(true);

        CircularChannel c = (CircularChannel) channel;

        //mannings n
        _manning.setPrecision(3);
          _manning.setValue(c.getManningsN());

        c.getDiameter(pd);
        _channelDiameter.setValue(pd);

        //within the shape panel set control values.
        _bottomWidth.setValue(_undefParamDouble);
        _sideSlope.setValue(_undefParamDouble);

        //Hook up fields for circular channel shape.
        enableCircularFields();
      }

      _routingCmb.setSelectedItem(MUSKPRISM_ROUTING);
      ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSKPRISM_PANEL);
      _cardpanel1.requestFocus();
    }
      else
      if (channel instanceof EightPointChannel)
      {
        // The 8-pt branch reads Manning's n as a three-entry array in left, main, right order.
        EightPointChannel m8pt=(EightPointChannel)channel;
        channel.getLength(pd);
        pd.setPrecision(2);
        _channelLengthText.setValue(pd);

        _m8pchannelSlope.setPrecision(6);
        _m8pchannelSlope.setValue(channel.getSlope());

        //Mannings n values.
        double[] mannings =m8pt.getManningsN();

        _leftOverBank.setPrecision(3);
        _mainChannel.setPrecision(3);
        _rightOverbank.setPrecision(3);

        _leftOverBank.setValue( mannings[0] );
        _mainChannel.setValue( mannings[1] );
        _rightOverbank.setValue( mannings[2] );

        //Set the default reference flow.
        mcRouting.getMaximumExpectedFlow(pd);
        _refQ8ptDf.setValue(pd);

        // Timestep subintervals
        String s = RMAIO.toString( mcRouting.getNumberOfTimestepSubintervals());
        _subIntervals8pt.setSelectedItem(s);

        ((ParamDoubleTableModel) _crossSectionTable.getModel()).setUnitSystem(mcRouting.getUnitSystem());

      //Fill the cross section table with values.
        double[][] w = new double[2][8];
        // Cross section coordinates come from the channel itself, read at indices 0 to 7.
        w[0] = m8pt.getXCoordinates();
        w[1] = m8pt.getYCoordinates();

        Vector vw = new Vector();
        Vector currRow = null;

        for (int i = 0; i < 8; ++i)
        {
          pd = new ParamDouble(w[0][i], Parameter.PARAMID_LENGTH, mcRouting.getUnitSystem(), 1);
          ParamDouble pd2 = new ParamDouble(w[1][i], Parameter.PARAMID_ELEV, mcRouting.getUnitSystem(), 1);
          currRow = new Vector();
          currRow.addElement(new Integer(i + 1));
          currRow.addElement(pd);
          currRow.addElement(pd2);
          vw.addElement(currRow);
        }
        //Finally add the rows to the table.
        ((ParamDoubleTableModel) _crossSectionTable.getModel()).setData(vw);
        //----------------------------------------------------------------------------

        _crossSectionTable.setNumRows(8);

        // Rebinds the cross section plot to the freshly filled table.
        plotcrossSectionTable();

        //-------------------------------------------------
        _routingCmb.setSelectedItem(MUSK8PT_ROUTING);

        ((java.awt.CardLayout) _cardpanel1.getLayout()).show(_cardpanel1, MUSK8PT_PANEL);
        _cardpanel1.requestFocus();
      }

  }

  /**
   * Load Modified Puls data into the panel.
   */
  private void loadPulsChannel(Function f)
  {
    // A routing without losses has no elevation, invert elevation or percolation data. Those
    // fields are blanked with the placeholder, and every elevation cell gets NEGATIVE_INFINITY.
    _routingCmb.setSelectedItem(MODPULS_ROUTING);

    //modified puls
    PulsChannelRouting mod = (PulsChannelRouting) f;
    mod.setIsSI(false);

    _undefParamDouble = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV,
        mod.getUnitSystem(), 2);
    _invertElevation.setValue(_undefParamDouble);
    _undefParamDouble.setParameterId(Parameter.PARAMID_PERCRATE);
    _percolationRate.setValue(_undefParamDouble);

    // Storage is the x value and outflow the y value of each pair.
    PairedValues pv = mod.getstorOutflowTable();

    _numOfReaches.setText("" + mod.getnumberReaches());

    //Without elevation data only the Storage/Outflow radio button is usable.
    _withChannelLosses.setSelected(false);
    _outflowRadioButton.setSelected(true);
    _elevationRadioButton.setEnabled(false);

    Vector vec = pv.getDataVector();
    // A null pair leaves its row of nulls in the cell array.
    Object[][] celldata1 = new Object[vec.size()][3];

    ((ParamDoubleTableModel) _modPulsTable.getModel()).setUnitSystem(mod.getUnitSystem());

    for (int i = 0; i < vec.size(); ++i)
    {
      ValuePair pair = (ValuePair) vec.elementAt(i);
      if (pair != null)
      {
        celldata1[i][0] = new ParamDouble(pair.xval,Parameter.PARAMID_STOR,f.getUnitSystem());
        celldata1[i][1] = new ParamDouble(pair.yval,Parameter.PARAMID_FLOW,f.getUnitSystem());
        celldata1[i][2] = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV,
        f.getUnitSystem());
      }
    }
    ((ParamDoubleTableModel) _modPulsTable.getModel()).setData( celldata1);

    //Finally add the rows to the table.
    if( _modPulsTable.getRowCount() < 10)
    {
      // Same padding rule as loadWorkingRD: at least ten rows, otherwise two spare rows.
      int n = 10 - _modPulsTable.getRowCount();
      _modPulsTable.appendRows(n); //total rows = n + current rows
    }
    else
    {
      _modPulsTable.appendRows(2); //add a couple more rows...
    }
    //now update the storage plots.
    plotmodPulsTable();
  }

  /**
   * Load Modified-Puls-Channel-Losses data into the panel.
   */
  private void loadPulsChannelWithLosses(Function function)
  {
    // Fills percolation rate with four decimals, invert elevation with one decimal, and all three
    // table columns from the routing's records. The same pd object is reused for both field reads.
    _routingCmb.setSelectedItem(MODPULS_ROUTING);

    ParamDouble pd = new ParamDouble();

    //modified puls
    PulsChannelRoutingWithLosses mod = (PulsChannelRoutingWithLosses) function;
    mod.setIsSI(false);

    mod.getpercolationRate(pd);
    pd.setPrecision(4);
    _percolationRate.setValue(pd);
    _numOfReaches.setText("" + mod.getnumberReaches());

    _withChannelLosses.setSelected(true);

    mod.getinvertElevation(pd);
    pd.setPrecision(1);
    _invertElevation.setValue(pd);

    //Read back from the pulsvector of pulsrecords.
    Vector v = mod.getPulsVector();
    v.trimToSize();

    // One row per record; a null record leaves its row of nulls.
    Object[][] celldata1 = new Object[v.size()][3];
    for (int i = 0; i < v.size(); ++i)
    {
      PulsRecord pr = (PulsRecord) v.elementAt(i);
      if(pr!=null)
      {
        celldata1[i][0] = new ParamDouble(pr.stor,Parameter.PARAMID_STOR,function.getUnitSystem());
        celldata1[i][1] = new ParamDouble(pr.outflow,Parameter.PARAMID_FLOW,function.getUnitSystem());
        celldata1[i][2] = new ParamDouble(pr.elev,Parameter.PARAMID_ELEV,function.getUnitSystem());
      }
    }
    ((ParamDoubleTableModel) _modPulsTable.getModel()).setData( celldata1);


    //Finally add the rows to the table.
    if( _modPulsTable.getRowCount() < 10)
    {
      int n = 10 - _modPulsTable.getRowCount();
      _modPulsTable.appendRows(n); //total rows = n + current rows
    }
    else
    {
      _modPulsTable.appendRows(2); //add a couple more rows...
    }
    _modPulsTable.setCells(celldata1);

    // Determine if the modified puls method had channel losses.
    if (mod.getHasChannelLosses())
    {
      // Even for this routing type, the elevation plot is enabled only when the routing reports
      // channel losses. The outflow plot is selected in both cases.
      _withChannelLosses.setSelected(true);
      _elevationRadioButton.setEnabled(true); //Channel losses, so elevation data can be shown.

      _outflowRadioButton.setSelected(true);
    }
    else
    {
      _withChannelLosses.setSelected(false);
      //Select the outflow and grey out elevation.
      _outflowRadioButton.setSelected(true);
      _elevationRadioButton.setEnabled(false); // disabled. no Elev data to show.
    }

    //Now update the storage plots.
    plotmodPulsTable();

  }

  /**
   * Load SSARR data into the panel.
   */
  private void loadSsarr(Function function)
  {

    // The shared table and hasData are cleared before loading, so a routing without a table leaves
    // the card blank.
    _routingCmb.setSelectedItem(SSARR_ROUTING);
    _ssarrPanel.clearPanel();  //clear ssarr panel data to prepare for new data
    SsarrRoutingPanel.loadRouting(_ssarrPanel,function);  //Load data into GUI
  }

  /**
   * Load LagAndK data into the panel.
   */
  private void loadLagAndK(Function function)
  {
    // The combo is set before clearPanel. clearPanel resets every card, including both lag and K
    // radio pairs to constant, and the branches below then override that.
    _routingCmb.setSelectedItem(VARLAGK_ROUTING);

    clearPanel();  //clear panel data to prepare for new data

    LagAndKRouting lagK = (LagAndKRouting) function;

    if (lagK.isConstantLag())  //determine whether lag is constant or not
    {
      _lagConstRB.setSelected(true);
      enableLagTable(false);
     }
    else
    {
      _lagVaryingRB.setSelected(true);
      enableLagTable(true);
    }

    // The constant value is shown even when table mode is chosen, so switching back keeps it.
    _lagConst.setValue(lagK.getConstantLag());
    PairedValues inflowLagTable = lagK.getInflowLagTable();

    if(inflowLagTable != null){
      // The stored table is tagged with the workspace unit system and the flow and travel
      // parameter ids before it goes into the model, matching how the empty tables were set up.
      inflowLagTable.setUnitSystem(ClientApp.Workspace().getUnitSystem());
      inflowLagTable.setParamXId(Parameter.PARAMID_FLOW);
      inflowLagTable.setParamYId(Parameter.PARAMID_TRAVEL);
      //Adds inflow and lag to table
      ((PairedValuesTableModel) _lagTable.getModel()).setPairedValues(inflowLagTable);
      _lagTable.setUnitsHeaderRenderer();
      plotLagTable();
    }

    if (lagK.isConstantK())  //determine whether K is constant or not
    {
      _kConstRB.setSelected(true);
      enableKTable(false);
    }
    else
    {
      _kVaryingRB.setSelected(true);
      enableKTable(true);
    }

    // As with lag, the constant K is shown whichever mode is chosen.
    _kConst.setValue(lagK.getConstantK());
    PairedValues outflowKTable = lagK.getOutflowKTable();

    if(outflowKTable != null){
      outflowKTable.setUnitSystem(ClientApp.Workspace().getUnitSystem());
      outflowKTable.setParamXId(Parameter.PARAMID_FLOW);
      outflowKTable.setParamYId(Parameter.PARAMID_TRAVEL);
      ((PairedValuesTableModel) _kTable.getModel()).setPairedValues(outflowKTable);
      _kTable.setUnitsHeaderRenderer();
      plotKTable();
    }

  }

    //--------------------------------
    //Table operations
    //--------------------------------

  private void fillTableWithBlanks(int numRows, int numCols, RmaJTable tbl)
  {
    // Replaces the model data with numRows by numCols empty strings. The table's model must be a
    // ParamDoubleTableModel for the cast below.
    String[][] celldata = new String[numRows][numCols];
    for (int i = 0; i < numRows; ++i)
    {
      for (int j = 0; j < numCols; ++j)
            celldata[i][j] = "";
    }

    ((ParamDoubleTableModel) tbl.getModel()).setData(celldata);
  }

  // **************************************************************************
  //  Accessor methods
  // **************************************************************************

  //return the lag table
  static RmaJTable getLagTable(RoutingPanel p) { return p._lagTable; }

  //return the k table
  static RmaJTable getKTable(RoutingPanel p) { return p._kTable; }


  /**
   * Static accessors let the nested SSARR panel read and replace this panel's SSARR table, series
   * and plot. Each setter returns the value it assigned.
   */
  static RmaJTable getSsarrTable(RoutingPanel p) { return p._ssarrTable; }
  static SimpleJTableData getSsarrArray(RoutingPanel p) { return p._ssarrArray; }
  static MyG2dPanel getSsarrPlot(RoutingPanel p) { return p._g2dPanelSsarr; }

  static RmaJTable setSsarrTable(RoutingPanel p, RmaJTable table) { return p._ssarrTable = table; }
  static MyG2dPanel setSsarrPlot(RoutingPanel p, MyG2dPanel pan) { return p._g2dPanelSsarr = pan; }
  static SimpleJTableData setSsarrArray(RoutingPanel p, SimpleJTableData array) { return p._ssarrArray = array; }

  //==================================================================================
  //--  MyG2dPanel(RoutingPlot) definition
  //==================================================================================
  static class MyG2dPanel extends G2dPanel
  {
      /**
       * Title of the popup plot dialog. plotmodPulsTable sets it for the Modified Puls plots;
       * other plots keep the empty default.
       */
      String popupPlotTitle = "";
      final RoutingPanel routingPanel;

      MyG2dPanel(final RoutingPanel routingPanel) {
          super();
          this.routingPanel = routingPanel;
      }

      /**
       * Opens a dialog created from this plot and titles it with popupPlotTitle.
       */
      public void showPopupPlot() {
          final G2dDialog dialog = this.createPopupPlot();
          dialog.setTitle(this.popupPlotTitle);
          dialog.setVisible(true);
      }
  }

  /**
   * SSARR card: a choice between table and equation, an outflow versus time of storage table, KTS
   * and n fields for the equation, and a subreach count. Its table, series and plot live in the
   * outer panel's fields, and the outer panel reaches it through the static hasData, loadRouting
   * and saveRouting wrappers.
   */
  static class SsarrRoutingPanel extends JPanel implements ActionListener
  {
      private RmaJRadioButton tableRadioButton;
      private RmaJRadioButton equationRadioButton;
      private RmaJIntegerField numberOfSubreaches_tf;
      private RmaJDecimalField kts_df;
      private RmaJDecimalField n_df;
      /**
       * Becomes true only when loadRouting reaches its end with a non-null table; clearPanel
       * resets it.
       */
      private boolean hasData;
      final RoutingPanel routingPanel;

      public SsarrRoutingPanel(final RoutingPanel routingPanel) {
          this.routingPanel = routingPanel;
          this.hasData = false;
          // buildPanel runs inside the constructor, so the outer panel's SSARR fields are set as
          // soon as this object exists.
          this.buildPanel();
      }

      @Override
      public void setEnabled(final boolean isEnabled) {
          super.setEnabled(isEnabled);
          RoutingPanel.getSsarrTable(this.routingPanel).setEnabled(isEnabled);
          RoutingPanel.getSsarrTable(this.routingPanel).setBackground(isEnabled ? Color.white : RoutingPanel.DISABLED_COLOR);
          RoutingPanel.getSsarrTable(this.routingPanel).setEnabled(isEnabled);
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
          final Object src = e.getSource();
          if (src == this.tableRadioButton) {
              this.enableTableInput();
          }
          else if (src == this.equationRadioButton) {
              this.enableEquationInput();
          }
      }

      /**
       * Commits any open edit, clears the cells, sets ten rows and clears hasData.
       */
      public void clearPanel() {
          RoutingPanel.getSsarrTable(this.routingPanel).commitEdit(true);
          RoutingPanel.getSsarrTable(this.routingPanel).clearCells();
          RoutingPanel.getSsarrTable(this.routingPanel).setNumRows(10);
          this.hasData = false;
      }

      /**
       * Rebinds the shared series to the table, gives the plot a fresh list, and repaints and
       * revalidates it.
       */
      public void ratingCurveReplot() {
          final Vector plotObjects = new Vector();
          // Columns are passed as 0 then 1, the same order used when the data was first
          // set up in buildPanel.
          RoutingPanel.getSsarrArray(this.routingPanel).setData(RoutingPanel.getSsarrTable(this.routingPanel), 0, 1);
          plotObjects.addElement(RoutingPanel.getSsarrArray(this.routingPanel));
          RoutingPanel.getSsarrPlot(this.routingPanel).setPlotObjects(plotObjects);
          RoutingPanel.getSsarrPlot(this.routingPanel).paintGfx();
          RoutingPanel.getSsarrPlot(this.routingPanel).revalidate();
      }

      /**
       * Constraints here use numeric constants: anchor 18 is GridBagConstraints.NORTHWEST, and
       * fill 0, 1 and 2 are NONE, BOTH and HORIZONTAL.
       */
      protected void buildPanel() {
          this.setLayout(new GridBagLayout());
          this.setVisible(false);
          final JPanel tableTypePanel = new JPanel();
          tableTypePanel.setLayout(new GridBagLayout());
          this.tableRadioButton = new RmaJRadioButton("Use Interpolation Table");
          // Table mode is the starting choice.
          this.tableRadioButton.setSelected(true);
          this.tableRadioButton.setModifiable(false);
          tableTypePanel.add(this.tableRadioButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 18, 0, RmaInsets.INSETS0500, 0, 0));
          this.equationRadioButton = new RmaJRadioButton("TS = KTS/Q**n");
          tableTypePanel.add(this.equationRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 18, 0, RmaInsets.INSETS0500, 0, 0));
          final ButtonGroup bg = new ButtonGroup();
          bg.add(this.tableRadioButton);
          bg.add(this.equationRadioButton);
          tableTypePanel.setBorder(BorderFactory.createTitledBorder("Time of Storage Method"));
          this.add(tableTypePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.INSETS0500, 0, 0));
          final String[] tabCols = { "Outflow\n(%S)", "Time Of Storage\n(hours)" };
          // The table is created through the outer setter. The outer panel is registered as its
          // editor listener, so editingStopped replots SSARR while that method is selected.
          RoutingPanel.setSsarrTable(this.routingPanel, new RmaJTable(this));
          RoutingPanel.getSsarrTable(this.routingPanel).addCellEditorListener(this.routingPanel);
          final PairedValuesTableModel model = new PairedValuesTableModel(tabCols, new boolean[] { true, true });
          model.setUnitSystem(ClientApp.Workspace().getUnitSystem());
          RoutingPanel.getSsarrTable(this.routingPanel).setModel(model);
          ((PairedValuesTableModel)RoutingPanel.getSsarrTable(this.routingPanel).getModel()).setShouldAddBlankRows(true);
          RoutingPanel.getSsarrTable(this.routingPanel).setHorizontalAlignment(SwingConstants.RIGHT);
          RoutingPanel.getSsarrTable(this.routingPanel).setDoubleCellEditor(0);
          // Only column 1, time of storage, gets the 0.0 floor; outflow in column 0 keeps the
          // editor set just above.
          for (int cols = 1; cols < 2; ++cols) {
              final RmaJDecimalField doubleCellEditor = RoutingPanel.getSsarrTable(this.routingPanel).setDoubleCellEditor(cols);
              if (doubleCellEditor != null) {
                  doubleCellEditor.setMinValue(0.0);
              }
          }
          RoutingPanel.getSsarrTable(this.routingPanel).setUnitsHeaderRenderer();
          this.add(RoutingPanel.getSsarrTable(this.routingPanel).getScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 18, 1, RmaInsets.insets(10, 10, 10, 10), 0, 0));
          // A second listener object also receives this table's edit events.
          RoutingPanel.getSsarrTable(this.routingPanel).addCellEditorListener(new SsarrRoutingEditListener(this));
          final JPanel timeStorageEquationPanel = new JPanel();
          timeStorageEquationPanel.setLayout(new GridBagLayout());
          timeStorageEquationPanel.add(new RmaJLabel("KTS"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 1, RmaInsets.insets(5, 20, 0, 0), 0, 0));
          this.kts_df = new RmaJDecimalField();
          timeStorageEquationPanel.add(this.kts_df, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(5, 10, 0, 60), 0, 0));
          timeStorageEquationPanel.add(new RmaJLabel("n"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 1, RmaInsets.insets(5, 20, 5, 0), 0, 0));
          this.n_df = new RmaJDecimalField();
          timeStorageEquationPanel.add(this.n_df, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(5, 10, 5, 60), 0, 0));
          timeStorageEquationPanel.setBorder(BorderFactory.createTitledBorder("Time of Storage Equation"));
          this.add(timeStorageEquationPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(0, 5, 5, 0), 0, 0));
          final JPanel numberOfReachPanel = new JPanel();
          numberOfReachPanel.setLayout(new GridBagLayout());
          numberOfReachPanel.add(new RmaJLabel("Number of Subreaches"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 1, RmaInsets.insets(5, 10, 5, 10), 0, 0));
          this.numberOfSubreaches_tf = new RmaJIntegerField();
          this.numberOfSubreaches_tf.setMinValue(1);
          // The subreach field uses the same property-driven maximum as the outer cards but gets
          // no starting value.
          final int maxNumberOfSubReaches = this.routingPanel.getMaxNumberSubReaches();
          this.numberOfSubreaches_tf.setMaxValue(maxNumberOfSubReaches);
          numberOfReachPanel.add(this.numberOfSubreaches_tf, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(5, 10, 5, 10), 0, 0));
          this.add(numberOfReachPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(0, 0, 5, 0), 0, 0));
          // Uses the subclass whose popup shows axis 2 reversed.
          //--  MyG2dPanel (SSARR Plot) definition: the popup plot shows axis 2 reversed.
          RoutingPanel.setSsarrPlot(this.routingPanel, new MyG2dPanel(this.routingPanel) {
              @Override
              public void showPopupPlot() {
                  // Flips axis 2's reversed flag before showing, so the popup shows that axis
                  // opposite to how the dialog was created.
                  final G2dDialog dialog = this.createPopupPlot();
                  dialog.setTitle(this.popupPlotTitle);
                  final Axis axis = dialog.getPlotpanel().getAxisTics(2).getAxis();
                  axis.setReversed(!axis.getReversed());
                  dialog.setVisible(true);
              }
          });
          // The plot sits in column 1, spans all four rows and is padded to at least 160 by 160.
          final GridBagConstraints gbc = new GridBagConstraints(1, 0, 1, 4, 0.0, 1.0, 18, 0, RmaInsets.insets(10, 10, 10, 10), 160, 160);
          this.add(RoutingPanel.getSsarrPlot(this.routingPanel), gbc);
          this.configurePlotPanel(RoutingPanel.getSsarrPlot(this.routingPanel));
          // The series is created after the table exists, because createTableData binds it to that
          // table.
          RoutingPanel.setSsarrArray(this.routingPanel, this.createTableData());
          RoutingPanel.getSsarrArray(this.routingPanel).setData(RoutingPanel.getSsarrTable(this.routingPanel), 0, 1);
          final Vector plotObjects = new Vector();
          plotObjects.addElement(RoutingPanel.getSsarrArray(this.routingPanel));
          RoutingPanel.getSsarrPlot(this.routingPanel).setPlotObjects(plotObjects);

          // add listeners
          tableRadioButton.addActionListener(this);
          equationRadioButton.addActionListener(this);
      }

      /**
       * Same swap-and-restore of global plot defaults as the outer configure methods; this one
       * leaves the y axis unreversed.
       */
      void configurePlotPanel(final G2dPanel plotPanel) {
          final PlotDefaults previousDefs = PlotDefaultsManager.getDefaults();
          final PlotDefaults hotDefs = new HotPlotDefaults();
          PlotDefaultsManager.setDefaults(hotDefs);
          final G2dPanelProp panelProp = new G2dPanelProp();
          panelProp.hasTitle = false;
          panelProp.hasToolbar = false;
          panelProp.hasLegend = false;
          final G2dPlotProp plotProp = new G2dPlotProp();
          plotProp.hasXScroll = false;
          plotProp.hasYScroll = false;
          plotProp.x1AxisProp.name = "Outflow (%S)";
          plotProp.y1AxisProp.name = "Time Of Storage (hrs)";
          panelProp.addPlotProp(plotProp);
          plotPanel.configurePanel(panelProp);
          PlotDefaultsManager.setDefaults(previousDefs);
      }

      /**
       * Builds the SSARR series with flow as its x parameter and binds it to columns 0 and 1 of
       * the shared table.
       */
      private SimpleJTableData createTableData() {
          final SimpleJTableData array = new SimpleJTableData();
          array.xunits = "Outflow (%S)";
          array.yunits = "Time Of Storage (hrs)";
          array.setXParameterId(Parameter.PARAMID_FLOW);
          array.setData(RoutingPanel.getSsarrTable(this.routingPanel), 0, 1);
          array.addToPairedDataContainerReveresed(false);
          return array;
      }

      /**
       * Table mode: the table is editable and white, and the equation fields are off.
       * enableEquationInput does the reverse.
       */
      private void enableTableInput() {
          RoutingPanel.getSsarrTable(this.routingPanel).setEnabled(true);
          RoutingPanel.getSsarrTable(this.routingPanel).setBackground(Color.white);
          this.kts_df.setEnabled(false);
          this.n_df.setEnabled(false);
      }

      private void enableEquationInput() {
          RoutingPanel.getSsarrTable(this.routingPanel).setBackground(RoutingPanel.DISABLED_COLOR);
          RoutingPanel.getSsarrTable(this.routingPanel).setEnabled(false);
          this.kts_df.setEnabled(true);
          this.n_df.setEnabled(true);
      }

      /**
       * Sets the mode radio and field states, then KTS and n, then the table and subreach count. A
       * null function returns at once. A routing without a table returns after KTS and n, leaving
       * the subreach field and hasData untouched.
       */
      private void loadRouting(final Function function) {
          final SsarrRouting ssarrFunction = (SsarrRouting)function;
          if (ssarrFunction == null) {
              return;
          }
          if (ssarrFunction.useTable()) {
              this.tableRadioButton.setSelected(true);
              this.enableTableInput();
          }
          else {
              this.equationRadioButton.setSelected(true);
              this.enableEquationInput();
          }
          this.kts_df.setValue(ssarrFunction.getKTS());
          this.n_df.setValue(ssarrFunction.getNCoefficient());
          final PairedValues outflowTimeOfStorage = ssarrFunction.getOutflowTimeOfStorageTable();
          if (outflowTimeOfStorage == null) {
              return;
          }
          ((PairedValuesTableModel)RoutingPanel.getSsarrTable(this.routingPanel).getModel()).setPairedValues(outflowTimeOfStorage);
          this.numberOfSubreaches_tf.setValue(ssarrFunction.getNumberReaches());
          this.hasData = true;
      }

      /**
       * Builds a new routing from the fields. commitEdit runs before storeData so an open cell
       * edit is included, and the table is stored whichever mode is selected.
       */
      private void saveRouting(final Element ssarrRoutingElement) {
          final SsarrRouting ssarr = new SsarrRouting(ssarrRoutingElement);
          ssarr.setNumberReaches(this.numberOfSubreaches_tf.getValue());
          if (this.tableRadioButton.isSelected()) {
              ssarr.setUseTable(true);
          }
          else {
              ssarr.setUseTable(false);
          }
          RoutingPanel.getSsarrTable(this.routingPanel).commitEdit(true);
          final PairedValues outflowTimeOfStorage = new PairedValues();
          ((PairedValuesTableModel)RoutingPanel.getSsarrTable(this.routingPanel).getModel()).storeData(outflowTimeOfStorage);
          ssarr.setOutflowTimeOfStorageTable(outflowTimeOfStorage);
          ssarr.setKTS(this.kts_df.getValue());
          ssarr.setNCoefficient(this.n_df.getValue());
          ssarr.setNumberReaches(this.numberOfSubreaches_tf.getValue());
          ssarrRoutingElement.setFunction(ssarr);
      }

      // Static access to the private state and methods for the enclosing routing panel.
      static boolean hasData(final SsarrRoutingPanel panel) {
          return panel.hasData;
      }

      static void loadRouting(final SsarrRoutingPanel panel, final Function function) {
          panel.loadRouting(function);
      }

      static void saveRouting(final SsarrRoutingPanel panel, final Element ssarrRoutingElement) {
          panel.saveRouting(ssarrRoutingElement);
      }
  }
}
