/*
 * Swing panel that edits seepage losses for diversion, diverted-outlet and reach elements. It
 * offers three modes: a constant seepage value, a return ratio of diverted flow, or a table of
 * seepage against flow drawn in a small plot. A fillPanel overload loads an element and clicks the
 * matching radio button, whose listener enables that mode's input and greys out the others. A
 * savePanel overload writes the mode code and the inputs back to the element. One shared
 * SimpleJTableData object feeds the plot, and updateSeepagePlot re-reads it from the table
 * whenever the mode changes, a cell edit ends or values are loaded.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.data.ParamDouble;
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
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaValidComponent;
import rma.swing.print.PageText;

public class LossesPanel extends JPanel implements RmaValidComponent
{
	  /**
	   * Built by a field initializer, so it already exists when the constructor's buildLayout
	   * hands it to the plot; it is the only data object the plot ever shows.
	   */
	  SimpleJTableData _seepData = createSeepageData();
	  /**
	   * Set by each fillPanel overload and read only for the popup plot title; a null fill returns
	   * before this is assigned, so the previous element stays.
	   */
	  Element _element;
	  /**
	   * Read from the look and feel when the class loads, and used to mark whichever text fields
	   * the current mode disables.
	   */
	  static final Color DISABLED_COLOR =
	    UIManager.getColor("TextField.disabledBackground");
	  public final static String TABNAME = "Losses";

	  RmaJRadioButton constSeepRadio;
	  JRadioButton ratioRadio;
	  JRadioButton reFuncSeepRadio;
	  RmaJDecimalField constSeepText;
	  RmaJDecimalField ratioText;
	  RmaJTable reSeepTable;
	  MyG2dPanel reSeepPlot;

	  /**
	   * This method has not been implemented yet.
	   */
	  @Override
	  public boolean isValid(boolean showErrorMessage)
	  {
	    return true;
	  }
	  public LossesPanel()
	  {
	    super();
	    setLayout(new GridBagLayout());
	    buildLayout(this);
	  }
	  /**
	   * Builds the grid on topPanel. Row 0 holds a nested panel with the ratio and
	   * constant-seepage rows, and row 1 holds the function-of-flow button across both columns.
	   * Row 2 holds the table and the plot side by side, and row 3 holds a spacer. It then
	   * attaches the listeners and selects constant mode.
	   */
	  void buildLayout(JPanel topPanel)
	  {
	    JPanel returnPanel = new JPanel();
	    returnPanel.setLayout(new GridBagLayout());
	    GridBagConstraints returnPanelConstraints = new GridBagConstraints();
	    returnPanelConstraints.gridx = 0;
	    returnPanelConstraints.gridy = 0;
	    returnPanelConstraints.gridwidth  = 1;
	    returnPanelConstraints.weightx = 0;
	    returnPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
	    returnPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
	    returnPanelConstraints.insets = RmaInsets.insets( 0, 0, 0, 0);   //  top,left,bottom,right
	    // The nested panel keeps the two radio-plus-field rows aligned in their own two columns,
	    // separate from the table and plot columns below.
	    topPanel.add(returnPanel, returnPanelConstraints);

	    // Return as a fraction of Diverted Flow
	    ratioRadio = new RmaJRadioButton("Return Ratio (0.0-1.0)");
	    GridBagConstraints rrConstraints = new GridBagConstraints();
	    rrConstraints.gridx = 0;
	    rrConstraints.gridy = 0;
	    rrConstraints.gridwidth = 1;
	    rrConstraints.weightx = 0;
	    rrConstraints.anchor = GridBagConstraints.NORTHWEST;
	    rrConstraints.fill = GridBagConstraints.NONE;
	    rrConstraints.insets = RmaInsets.insets( 0, 5, 0, 0);
	    returnPanel.add(ratioRadio, rrConstraints);

	    // Text box for Return Ratio
	    ratioText = new RmaJDecimalField();
	    GridBagConstraints cstConstraints = new GridBagConstraints();
	    cstConstraints.gridx = 1;
	    cstConstraints.gridy = 0;
	    cstConstraints.gridwidth = 1;
	    cstConstraints.weightx = 1;
	    cstConstraints.anchor = GridBagConstraints.NORTHWEST;
	    cstConstraints.fill = GridBagConstraints.HORIZONTAL;
	    cstConstraints.insets = RmaInsets.insets( 5, 5, 0, 0);
	    returnPanel.add(ratioText, cstConstraints);

	    // Return Loss (Constant seepage)
	    constSeepRadio = new RmaJRadioButton("Constant Seepage (%S)");
	    constSeepRadio.setMnemonic('C');
	    GridBagConstraints rrConstraints2 = new GridBagConstraints();
	    rrConstraints2.gridx = 0;
	    rrConstraints2.gridy = 1;
	    rrConstraints2.gridwidth = 1;
	    rrConstraints2.weightx = 0;
	    rrConstraints2.anchor = GridBagConstraints.NORTHWEST;
	    rrConstraints2.fill = GridBagConstraints.NONE;
	    rrConstraints2.insets = RmaInsets.insets( 0, 5, 0, 0);
	    returnPanel.add(constSeepRadio, rrConstraints2);

	    // Text box for Constant Seepage
	    constSeepText = new RmaJDecimalField();
	    GridBagConstraints cstConstraints2 = new GridBagConstraints();
	    cstConstraints2.gridx = 1;
	    cstConstraints2.gridy = 1;
	    cstConstraints2.gridwidth = 1;
	    cstConstraints2.weightx = 1;
	    cstConstraints2.anchor = GridBagConstraints.NORTHWEST;
	    cstConstraints2.fill = GridBagConstraints.HORIZONTAL;
	    cstConstraints2.insets = RmaInsets.insets( 5, 1, 0, 0);
	    returnPanel.add(constSeepText, cstConstraints2);

	    constSeepRadio.setLabelFor( constSeepText );

	    // Table of Seepage Losses as a function of Flow
	    reFuncSeepRadio = new RmaJRadioButton("Seepage as a function of Flow");
	    reFuncSeepRadio.setMnemonic('S');
	    GridBagConstraints sfConstraints = new GridBagConstraints();
	    sfConstraints.gridx = 0;
	    sfConstraints.gridy = 1;
	    sfConstraints.gridwidth = 2;
	    sfConstraints.weightx = 1;
	    sfConstraints.anchor = GridBagConstraints.NORTHWEST;
	    sfConstraints.fill = GridBagConstraints.NONE;
	    sfConstraints.insets = RmaInsets.insets( 0, 5, 0, 0);
	    topPanel.add(reFuncSeepRadio, sfConstraints);


	    // Table of Seepage
	    String headers[] = {"Flow(%S)","Seepage(%S)"};
	    boolean editables[] = {true,true};
	    reSeepTable = new RmaJTable(topPanel);
	    // Both columns are editable; the model is later read back with storeData and filled with
	    // setPairedValues.
	    reSeepTable.setModel(new PairedValuesTableModel(headers, editables));
	    ((PairedValuesTableModel)reSeepTable.getModel()).setShouldAddBlankRows(true);
	    // The table starts with ten rows; with blank rows enabled on the model, the user has empty
	    // rows to type into.
	    reSeepTable.setNumRows(10);
	    reSeepTable.clearColors();
	    reSeepTable.setDoubleCellEditor();
	    reSeepTable.setUnitsHeaderRenderer();
	    GridBagConstraints tableConstraints = new GridBagConstraints();
	    tableConstraints.gridx = 0;
	    tableConstraints.gridy = 2;
	    tableConstraints.gridwidth = 1;
	    tableConstraints.gridheight = 1;
	    tableConstraints.weightx = 1;
	    tableConstraints.anchor = GridBagConstraints.NORTHWEST;
	    tableConstraints.fill = GridBagConstraints.BOTH;
	    tableConstraints.insets = RmaInsets.insets( 0, 30, 0, 0);
	    topPanel.add(reSeepTable.getScrollPane(), tableConstraints);

	    // blank label (for spacing)
	      RmaJLabel blankLabel = new RmaJLabel("  ");
	      GridBagConstraints blankConstraint = new GridBagConstraints();
	      blankConstraint.gridx = 0;
	      blankConstraint.gridy = 3;
	      blankConstraint.gridwidth = 1;
	      blankConstraint.gridheight = 1;
	      blankConstraint.weightx = 1;
	      // The spacer's vertical weight of 1 takes all spare height, so the table and plot stay
	      // pinned to the top.
	      blankConstraint.weighty = 1;
	      blankConstraint.anchor = GridBagConstraints.NORTHWEST;
	      blankConstraint.fill = GridBagConstraints.NONE;
	      blankConstraint.insets = RmaInsets.insets( 5, 5, 0, 0);
	      topPanel.add(blankLabel, blankConstraint);

	    // Plot
	    reSeepPlot = new MyG2dPanel();
	    GridBagConstraints plotConstraints = new GridBagConstraints();
	    plotConstraints.gridx = 1;
	    plotConstraints.gridy = 2;
	    plotConstraints.gridwidth = 1;
	    plotConstraints.gridheight = 1;
	    plotConstraints.weightx = 0;
	    plotConstraints.weighty = 0;
	    // With zero weight the plot gets no share of spare width, so the 100-pixel internal
	    // padding is what gives it a usable size.
	    plotConstraints.ipadx = 100;
	    plotConstraints.ipady = 100;
	    plotConstraints.anchor = GridBagConstraints.NORTH;
	    plotConstraints.fill = GridBagConstraints.BOTH;
	    plotConstraints.insets = RmaInsets.insets( 5, 10, 0, 10);
	    topPanel.add(reSeepPlot, plotConstraints);
	    // Plot properties must be applied before any plot objects are set on the panel.
	    configurePlot(reSeepPlot);

	    Vector data = new Vector();
	    data.addElement(_seepData);
	    // At this point the data object is still unbound (columns -1), so the plot starts empty.
	    reSeepPlot.setPlotObjects(data);

	    // Plot button (not added to the panel)
	    JButton plotButton = new JButton("Plot");
	    plotButton.setMnemonic('P');
	    GridBagConstraints plotButtonConstraints = new GridBagConstraints();
	    plotButtonConstraints.gridx = 1;
	    plotButtonConstraints.gridy = 3;
	    plotButtonConstraints.gridwidth = 1;
	    plotButtonConstraints.gridheight = 1;
	    plotButtonConstraints.weightx = 0;
	    plotButtonConstraints.weighty = 1;
	    plotButtonConstraints.anchor = GridBagConstraints.NORTH;
	    plotButtonConstraints.fill = GridBagConstraints.NONE;
	    plotButtonConstraints.insets = RmaInsets.insets( 5, 5, 5, 5);

	    // Button group for radio buttons
	    ButtonGroup buttonGroup = new ButtonGroup();
	    // The group makes the three modes mutually exclusive, which savePanel relies on when it
	    // tests isSelected in order.
	    buttonGroup.add(constSeepRadio);
	    buttonGroup.add(ratioRadio);
	    buttonGroup.add(reFuncSeepRadio);

	    // Listeners
	    constSeepRadio.addActionListener(new LossesPanel.LossesPanelRadioListener(this));
	    ratioRadio.addActionListener(new LossesPanel.RatioRadioListener(this));
	    reFuncSeepRadio.addActionListener(new LossesPanel.ReFuncSeepRadioListener(this));
	    reSeepTable.addCellEditorListener(new LossesPanel.SeepTableEditorListener(this));
	    // Listeners are attached before the final doClick, so that click runs the constant-mode
	    // listener: the ratio field is disabled, the constant field is enabled and the table is
	    // cleared and greyed.
	    plotButton.addActionListener(new LossesPanel.PanelUpdateListener(this));

	    // Start in Constant Seepage by "clicking"
	    constSeepRadio.doClick();
	  }

	  public String getTabname()
	  {
	    return TABNAME;
	  }

	  static class LossesPanelRadioListener implements java.awt.event.ActionListener
	  {
	    final LossesPanel panel;

	    LossesPanelRadioListener(LossesPanel lpp)
	    {
	      super();
	      panel = lpp;
	    }
	    public void actionPerformed(ActionEvent e)
	    {
	    	// The plot is refreshed first, from the table as it stands before this listener clears
	    	// it.
	    	panel.updateSeepagePlot();
	      // set background so user knows it has been changed
	      panel.ratioText.setBackground(DISABLED_COLOR);
	      panel.constSeepText.setBackground(RmaJDecimalField.DEFAULT_BACKGROUND_COLOR);
	      // turn on the appropriate input
	      panel.ratioText.setEnabled(false);
	      panel.constSeepText.setEnabled(true);
	      // handle the case in which the dialog only allows reservoir seepage
	      if(panel.reSeepTable.isVisible())
	      {
	        panel.reSeepTable.setEnabled(false);
	        // Leaving function mode discards the table rows, so saving afterwards stores whatever
	        // is left in the table.
	        panel.reSeepTable.clearCells();
	        panel.reSeepTable.setCellBackgrounds(Color.lightGray);
	      }
	    }
	  }
	  /**
	   * Re-points the shared data object at table columns 0 (flow) and 1 (seepage), then wraps it
	   * in a fresh Vector so the plot takes the new contents.
	   */
	  private void updateSeepagePlot()
	  {
	    Vector data = new Vector();
	    _seepData.setData(reSeepTable,0,1);
	    _seepData.name = "Seepage";
	    data.addElement(_seepData);
	    reSeepPlot.setPlotObjects(data);
	  }
	  /**
	   * Mode codes written: 1 when function of flow is selected, 2 for return ratio, otherwise 0.
	   * All three inputs are saved whatever the mode, so the element keeps the values of the
	   * inactive modes too.
	   */
	  public void savePanel(DiversionElement ele)
	  {
	    // if no data exists on the panel nothing can be saved
	    if(ele == null)
	      return;
	    // seepage type: 1 = function of flow, 2 = return ratio, 0 = constant
	    if(reFuncSeepRadio.isSelected())
	       ele.setSeepageType(1);
	    else if (ratioRadio.isSelected())
	       ele.setSeepageType(2);
	    else
	       ele.setSeepageType(0);

	    // save the table values
	    PairedValues vals = new PairedValues();
	    // A new PairedValues is filled from the table and then stored on the element, so the table
	    // model keeps no link to the element.
	    ele.setSeepageValues(saveTable(vals));
	    ele.setConstSeepage(constSeepText.getParamValue());
	    ele.setReturnRatio(ratioText.getValue());
	  }
	  public void savePanel(DivertedOutletElement ele)
	  {
		  // if no data exists on the panel nothing can be saved
		  if(ele == null)
		     return;
		  // seepage type: 1 = function of flow, 2 = return ratio, 0 = constant
		  if(reFuncSeepRadio.isSelected())
		     ele.setSeepageType(1);
		  else if (ratioRadio.isSelected())
		     ele.setSeepageType(2);
		  else
		     ele.setSeepageType(0);

		  // save the table values
		  PairedValues vals = new PairedValues();
		  ele.setSeepageValues(saveTable(vals));
		  ele.setConstSeepage(constSeepText.getParamValue());
		  ele.setReturnRatio(ratioText.getValue());
	  }
	  /**
	   * Reaches have no return ratio, so any mode other than function of flow is saved as 0 and
	   * the ratio field is not written.
	   */
	  public void savePanel(ReachElement ele)
	  {
	    // if no data exists on the panel nothing can be saved
	    if(ele == null)
	      return;
	    // seepage type: 1 = function of flow, 0 = constant
	    if(reFuncSeepRadio.isSelected())
	       ele.setSeepageType(1);
	    else
	       ele.setSeepageType(0);

	    // save the table values
	    PairedValues vals = new PairedValues();
	    ele.setSeepageValues(saveTable(vals));
	    ele.setConstSeepage(constSeepText.getParamValue());
	  }
	  /**
	   * commitEdit runs first so that a cell still being typed into is included. The same object
	   * passed in is filled and returned.
	   */
	  public PairedValues saveTable(PairedValues table)
	  {
	    reSeepTable.commitEdit(true);
	    PairedValuesTableModel model = (PairedValuesTableModel)reSeepTable.getModel();
	    model.storeData(table);
	    return table;
	  }
	  public void fillPanel(DiversionElement ele)
	  {
		  // Clearing first resets the table and constant field and clicks constant mode, so
		  // nothing from the previously shown element survives.
		  clearPanel();
		  // If no data exists on the panel, nothing to fill (but update plot anyways)
		  if(ele == null)
		  {
			  updateSeepagePlot();
			  return;
		  }

		  // Show the return ratio controls again
		  ratioRadio.setVisible(true);
		  ratioText.setVisible(true);

		  // Retrieve the values from the element
		  int seepType = ele.getSeepageType();
		  _element = ele;
		  ParamDouble constSeep = new ParamDouble();
		  ele.getConstSeepage(constSeep);

		  // fillSeepageFields loads the table before it clicks the mode button.
		  fillSeepageFields(seepType, ele.getSeepageValues(), constSeep, ele.getReturnRatio());

		  // update units for the enclosing window
		  Window uTop = SwingUtilities.windowForComponent(this);
		  // Precondition: the panel must already be inside an RmaJDialog or RmaJFrame; any other
		  // window type fails the cast.
		  if(uTop instanceof RmaJDialog)
		      ((RmaJDialog)uTop).updateUnitSystem(this);
		  else
		       ((RmaJFrame)uTop).updateUnitSystem(this);
	  }
	  
	  /**
	   * Unlike the diversion overload, this one does not call clearPanel first, so a null element
	   * leaves the current contents on screen.
	   */
	  public void fillPanel(DivertedOutletElement ele)
	  {
		  // If no data exists on the panel, nothing to fill (but update plot anyways)
		  if(ele == null)
		  {
			  updateSeepagePlot();
			  return;
		  }

		  // Show the return ratio controls again
		  ratioRadio.setVisible(true);
		  ratioText.setVisible(true);

		  // Retrieve the values from the element
		  int seepType = ele.getSeepageType();
		  _element = ele;
		  ParamDouble constSeep = new ParamDouble();
		  ele.getConstSeepage(constSeep);

		  fillSeepageFields(seepType, ele.getSeepageValues(), constSeep, ele.getReturnRatio());

		  // update units for the enclosing window
		  Window uTop = SwingUtilities.windowForComponent(this);
		  if(uTop instanceof RmaJDialog)
		      ((RmaJDialog)uTop).updateUnitSystem(this);
		  else
		       ((RmaJFrame)uTop).updateUnitSystem(this);
	  }

	  public void fillPanel(ReachElement ele)
	  {
		// If no data exists on the panel, nothing to fill (but update plot anyways)
	    if(ele == null)
	    {
	      updateSeepagePlot();
	      return;
	    }

		int seepType = ele.getSeepageType();

	    // Retrieve the values from the element
	    _element = ele;
	    ParamDouble constSeep = new ParamDouble();
	    ele.getConstSeepage(constSeep);

	    // The ratio passed here is 0 because reaches have none. The ratio controls are hidden only
	    // after the fill, and the diversion and outlet overloads show them again when the panel is
	    // reused.
	    fillSeepageFields(seepType, ele.getSeepageValues(), constSeep, 0);

	    // the return ratio option does not apply to reaches
	    ratioRadio.setVisible(false);
	    ratioText.setVisible(false);

		// update units for the enclosing window
	    Window uTop = SwingUtilities.windowForComponent(this);
	    if(uTop instanceof RmaJDialog)
	        ((RmaJDialog)uTop).updateUnitSystem(this);
	    else
	         ((RmaJFrame)uTop).updateUnitSystem(this);
	  }

	  /**
	   * Takes the retrieved data for the Losses panel and displays it properly by calling
	   * the appropriate methods.
	   */
	  private void fillSeepageFields(int seepType, PairedValues values, ParamDouble constSeep, double retRatio)
	  {
		  // A null table leaves the current rows in place.
		  if (values != null)
		  {
			  setTableValues(values);
		  }

		  // seepage type: 1 = function of flow, 0 = constant, 2 = return ratio
		  if( seepType == 1)
		    reFuncSeepRadio.doClick();
		  else if (seepType == 0)
			constSeepRadio.doClick();
		  else if (seepType == 2)
			ratioRadio.doClick();
		  else
		  {
		    System.out.println("unknown seepage type "+seepType);
		    // For a code such as 5, constant mode is selected and the constant text is blanked,
		    // but the values on the next two lines are still written.
		    clearPanel();
		  }
		  // The values are written after the click, so a disabled field still shows the element's
		  // stored value.
		  constSeepText.setValue(constSeep);

		  // Stored even when the ratio controls are hidden for a reach.
		  ratioText.setValue(retRatio);

		  // A final refresh picks up the table contents as the chosen mode left them.
		  updateSeepagePlot();
	  }

	  /**
	   * Sets a print title with one line each for the workspace title, the system name and the
	   * reach name, then "Seepage Losses". For example: "Workspace: W", "ResSim System: S",
	   * "Reach: R", "Seepage Losses", each line after the first starting with a space.
	   */
	  public void setTablePrintHeaders(RssSystem aSystemModel, ReachElement element)
	  {
		  StringBuilder sb = new StringBuilder();
		  sb.append("Workspace: ");
		  ClientApp.app();
		  sb.append(ClientApp.Workspace().getTitleName());

		  String header = new String(sb.toString());

		  header += "\n ";
		  header +="ResSim System: ";
		  header += aSystemModel.getName();

		  header += "\n ";
		  header += "Reach: ";
		  header += element.getName();

		  header += "\n ";
		  header+= "Seepage Losses " + "\n ";
		  PageText pt = new PageText(header, 0);
		  reSeepTable.setPrintTitle(pt);
	  }

	  private void setTableValues(PairedValues values)
	  {
	    PairedValuesTableModel model = (PairedValuesTableModel)reSeepTable.getModel();
	    model.setPairedValues(values);
	    // Loading values always redraws the plot, even before any mode is chosen.
	    updateSeepagePlot();
	  }
	  public void clearPanel()
	  {
	    // The order matters: the constant-mode click that follows also clears the table and
	    // disables it and the ratio field.
	    reSeepTable.clearCells();
	    constSeepText.setText("");
	    constSeepRadio.doClick();
	  }
	// private and static //
	  private void configurePlot(G2dPanel panel)
	  {
	    // The global plot defaults are saved here and restored at the end. Only this panel is
	    // configured with HotPlotDefaults, so configurePanel must stay between the two calls.
	    PlotDefaults pds = PlotDefaultsManager.getDefaults();
	    PlotDefaultsManager.setDefaults( new HotPlotDefaults() );
	    G2dPanelProp pp = new G2dPanelProp();
	    pp.hasTitle = false;
	    pp.hasToolbar = false;
	    pp.hasLegend = false;

	    G2dPlotProp _scenePlot = new G2dPlotProp();
	      _scenePlot.hasXScroll = false;
	      _scenePlot.hasYScroll = false;
	      _scenePlot.x1AxisProp.name = "Flow(%S)";
	      _scenePlot.y1AxisProp.name = "Seepage(%S)";
	      // Seepage values are drawn upward from the bottom.
	      _scenePlot.y1AxisProp.isReversed = true;
	    pp.addPlotProp(_scenePlot);

	    panel.configurePanel( pp);
	    PlotDefaultsManager.setDefaults( pds );

	  }

	  private SimpleJTableData createSeepageData()
	  {
	    SimpleJTableData data = new SimpleJTableData();
	    data.xunits = "Flow(%S)";
	    data.yunits = "Seepage(%S)";
	    // Column indexes of -1 leave the data unbound until updateSeepagePlot points it at the
	    // table.
	    data.setData(null,-1,-1);
	    data.addToPairedDataContainerReveresed(false);
	    return data;
	  }

	  static class RatioRadioListener implements java.awt.event.ActionListener
	  {
	    final LossesPanel panel;

	    RatioRadioListener(LossesPanel lpp)
	    {
	      super();
	      panel = lpp;
	    }
	    public void actionPerformed(ActionEvent e)
	    {
	    	// The plot is refreshed before the table is cleared, as in the constant-mode listener.
	    	panel.updateSeepagePlot();
	      // set background so user knows it has been changed
	      panel.ratioText.setBackground(RmaJDecimalField.DEFAULT_BACKGROUND_COLOR);
	      panel.constSeepText.setBackground(DISABLED_COLOR);
	      // turn on the appropriate input
	      panel.ratioText.setEnabled(true);
	      panel.constSeepText.setEnabled(false);
	      // handle the case in which the dialog only allows reservoir seepage
	      if(panel.reSeepTable.isVisible())
	      {
	        panel.reSeepTable.setEnabled(false);
	        panel.reSeepTable.clearCells();
	        panel.reSeepTable.setCellBackgrounds(Color.lightGray);
	      }
	    }
	  }

	  static class ReFuncSeepRadioListener implements java.awt.event.ActionListener
	  {
	    final LossesPanel panel;

	    ReFuncSeepRadioListener(LossesPanel lpp)
	    {
	      super();
	      panel = lpp;
	    }
	    public void actionPerformed(ActionEvent e)
	    {
	    	panel.updateSeepagePlot();
	      // set background so user knows it has been changed
	      panel.ratioText.setBackground(DISABLED_COLOR);
	      panel.constSeepText.setBackground(DISABLED_COLOR);
	      // turn on the appropriate input
	      panel.ratioText.setEnabled(false);
	      panel.constSeepText.setEnabled(false);
	      // handle the case in which the dialog only allows reservoir seepage
	      if(panel.reSeepTable.isVisible())
	      {
	        // Re-enabling does not bring back rows that an earlier constant or ratio click
	        // cleared.
	        panel.reSeepTable.setEnabled(true);
	        panel.reSeepTable.setCellBackgrounds(Color.white);
	      }

	    }
	  }

	  static class SeepTableEditorListener implements CellEditorListener
	  {
	    final LossesPanel panel;

	    SeepTableEditorListener(LossesPanel tep)
	    {
	      super();
	      panel = tep;
	    }
	    public void editingCanceled(ChangeEvent e){}
	    /**
	     * A finished cell edit redraws the plot at once; a cancelled edit changes nothing.
	     */
	    public void editingStopped(ChangeEvent e)
	    {
	    	panel.updateSeepagePlot();
	    }

	  }

	  static class PanelUpdateListener implements ActionListener
	  {
	    final LossesPanel panel;

	    PanelUpdateListener(LossesPanel tep)
	    {
	      super();
	      panel = tep;
	    }

	    /**
	     * Wired to the Plot button built in buildLayout; it performs the same refresh as the other
	     * listeners.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	    	panel.updateSeepagePlot();
	    }

	  }

	  /**
	   * Updates the panel's seepage plot from its table.
	   */
	  static void update(LossesPanel panel)
	  {
	    panel.updateSeepagePlot();
	  }

	  /**
	   * Restricts the panel to return ratio input.
	   */
	  public void setupForRssLp()
	  {
	    // The click selects ratio mode and runs its listener before the other two buttons are
	    // disabled, so the user can only edit the ratio.
	    this.ratioRadio.doClick();
	    constSeepRadio.setEnabled(false);
	    reFuncSeepRadio.setEnabled(false);
	  }

	  /**
	   * Declared as an inner class so the popup can read the enclosing panel's current element.
	   */
	  class MyG2dPanel extends G2dPanel
	  {
	    private MyG2dPanel()
	    {
	      super();
	    }

	    public void showPopupPlot()
	    {
	      G2dDialog popup = createPopupPlot();
	      String title = "Seepage: ";
	      // Before any element has been filled, the title is just "Seepage: ".
	      if(_element!=null)
	      {
	        title += _element.getName();
	      }
	      popup.setTitle(title);
	      popup.setVisible(true);
	    }
	  }
	}
