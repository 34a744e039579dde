/*
 * Edits the spillway of one reservoir: its length, outlet elevation, release location, how spill
 * is computed (a weir coefficient or an elevation vs. outflow table) and the hindcast spill
 * condition. Callers pass a Spillway and its ReservoirElement through setData, then call fillPanel
 * to copy the model into the widgets and savePanel to write the widgets back. Two radio-button
 * pairs choose which inputs are enabled, through itemStateChanged. Each finished table edit
 * redraws a small outflow vs. elevation plot that reads its points straight from the table.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.Spillway;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
* A panel used to specify the spillway of a reservoir: its length, outlet
* elevation, release location, weir coefficient or elevation vs. outflow
* table, and the hindcast spill condition.
*/
public class JSpillwayPanel extends DefaultJPanel
       implements CellEditorListener, ItemListener
{
   /**
    * Read from the look-and-feel once, when the class loads; it greys the elevation table whenever
    * the weir coefficient option is chosen.
    */
   static final Color DISABLED_COLOR =
      UIManager.getColor("TextField.disabledBackground");

   /**
    * The digits give top, left, bottom and right, so INSETS5500 pads only the top and left by 5
    * pixels.
    */
   Insets INSETS5555 = new Insets(5, 5, 5, 5);
   Insets INSETS5500 = new Insets(5, 5, 0, 0);
   Insets INSETS5550 = new Insets(5, 5, 5, 0);
   Insets INSETS5505 = new Insets(5, 5, 0, 5);

   // plot data for the elevation vs. outflow curve
   SimpleJTableData _elevationPlotArray;

   /**
    * Both units start as the "%S" placeholder, and the column labels and axis names below are
    * built from whatever value they hold during construction.
    */
   String _flowUnits = "%S";
   String _lengthUnits = "%S";
   boolean test = true;

   Spillway _spillway = null;
   ReservoirElement _reservoir = null;


   /** Layout */
   //labels and panels
   RmaJLabel jLabelLength = new RmaJLabel("Length (%S)");
   RmaJLabel jLabelSpillwayElev = new RmaJLabel("Outlet Elevation (%S)");
   JLabel jLabelReleaseLoc = new JLabel("Release Location");
   JLabel jLabelSpill = new JLabel("Spill");

   JPanel jPanelHindcast = new JPanel(new GridBagLayout());
   JPanel jPanel = new JPanel(new GridBagLayout());
   //objects
   RmaJDecimalField jLengthTxt = new RmaJDecimalField();
   RmaJDecimalField jSpillwayTxt = new RmaJDecimalField();
   RmaJDecimalField jWeirTxt = new RmaJDecimalField();
   RmaJDecimalField jConstantTxt = new RmaJDecimalField();
   RmaJComboBox jComboRelease = new RmaJComboBox();

   RmaJRadioButton jRadioWeirCoef = new RmaJRadioButton("Weir Coef.");
   RmaJRadioButton jRadioElev = new RmaJRadioButton("Elevation vs. Outflow");
   RmaJRadioButton jRadioTimeSeries = new RmaJRadioButton("Time Series");
   RmaJRadioButton jRadioConstant = new RmaJRadioButton("Constant");

   //Plots
   G2dPanel jElevationPlot = new G2dPanel();

   //jTableElevation
   String[] colLabels = {"Elevation (" + _lengthUnits + ")",
                         "Outflow (" + _flowUnits + ")"};
   /**
    * The table receives this panel as a constructor argument while fields are still being
    * initialized, so the constructor must not rely on this panel's later fields.
    */
   RmaJTable jTableElevation = new RmaJTable(this);

   /**
    * Construct the panel
    */
   public JSpillwayPanel()
   {
      // panel initialization
      super();


      //navigate to panels
      this.setLayout(new GridBagLayout());

      // The form panel gets weightx 2.0 and the plot gets 0, so any extra width goes to the form
      // and the plot keeps its padded size.
      this.add(jPanel, new RmaGridBagConstraints(0, 0, 1, 1, 2.0, 1.0
                                                 , GridBagConstraints.NORTHWEST
                                                 , GridBagConstraints.BOTH,
                                                 INSETS5550, 0, 0));

      //Spillway GroupBox
      jPanel.add(jLabelLength, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));

      jPanel.add(jLabelSpillwayElev, new RmaGridBagConstraints(0, 1, 1, 1,
0.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
      jPanel.add(jLabelReleaseLoc, new RmaGridBagConstraints(0, 2, 1, 1, 0.0
         , 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
      //active text fields
      jLengthTxt.setBackground(Color.white);
      jPanel.add(jLengthTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500,
          0, 0));
      jSpillwayTxt.setBackground(Color.white);
      jPanel.add(jSpillwayTxt, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500,
          0, 0));
      jComboRelease.setBackground(Color.white);
      jComboRelease.setModifiable(true);
      jPanel.add(jComboRelease, new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500,
          0, 0));

      //jRadioButtons
      jPanel.add(jRadioWeirCoef, new RmaGridBagConstraints(0, 3, 1, 1, 0.0,
                                                           0.0
                                                           ,
                                                           GridBagConstraints.
                                                           NORTHWEST,
                                                           GridBagConstraints.
                                                           NONE, INSETS5500, 0,
                                                           0));
      // Weighty 1.0 on row 4 makes the row holding the elevation table take up any extra height.
      jPanel.add(jRadioElev, new RmaGridBagConstraints(0, 4, 1, 1, 0.0, 1.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
      //text fields
      jPanel.add(jWeirTxt, new RmaGridBagConstraints(1, 3, 1, 1, 1.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500,
          0, 0));

      //jTableElevation
      jTableElevation.setModel(new PairedValuesTableModel(colLabels, new boolean[]
                                {true, true}));
      // Units header rendering and a double cell editor make the table show unit headers and
      // accept numeric values in both columns.
      jTableElevation.setUnitsHeaderRenderer();
      jTableElevation.setDoubleCellEditor();
      jPanel.add(jTableElevation.getScrollPane(), new RmaGridBagConstraints(1,
         4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
         INSETS5500, 0, 0));

      //Hindcast Condition
      jPanelHindcast.setBorder(new TitledBorder("HindCast Condition"));

      jPanelHindcast.add(jLabelSpill, new RmaGridBagConstraints(0, 0, 1, 1,
0.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
      jPanelHindcast.add(jRadioTimeSeries, new RmaGridBagConstraints(1, 0, 1,
         1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
         INSETS5500, 0, 0));
      jPanelHindcast.add(jRadioConstant, new RmaGridBagConstraints(1, 1, 1, 1,
         0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
         INSETS5550, 0, 0));

      jPanelHindcast.add(jConstantTxt, new RmaGridBagConstraints(2, 1, 1, 1,
1.0, 1.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5555,
          0, 0));

      // The hindcast group sits in column 1 under the table, so it lines up with the input fields
      // and not with the labels.
      jPanel.add(jPanelHindcast, new RmaGridBagConstraints(1, 5, 1, 1, 1.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500,
          0, 0));

      //border
      jPanel.setBorder(new TitledBorder("Spillway Specifications"));

      //radiobuttons
      ButtonGroup group = new ButtonGroup();
      // Time Series and Constant form one exclusive group for the hindcast condition, and Time
      // Series is the default.
      group.add(jRadioConstant);
      group.add(jRadioTimeSeries);
      jRadioTimeSeries.setSelected(true);
      // The defaults are set before any item listeners are added, so itemStateChanged does not run
      // here; the matching enabled states for the constant field and the table are set by hand.
      jConstantTxt.setEnabled(false);

      ButtonGroup group1 = new ButtonGroup();
      group1.add(jRadioWeirCoef);
      group1.add(jRadioElev);
      jRadioWeirCoef.setSelected(true);
      jTableElevation.setEnabled(false);
      jTableElevation.setBackground(DISABLED_COLOR);

      //add plot
      configurePlotPanel(jElevationPlot);
      Vector v = new Vector();
      _elevationPlotArray = createElevationPlotData();
      v.addElement(_elevationPlotArray);
      jElevationPlot.setPlotObjects(v);
      // The plot uses ipadx and ipady of 100 with no weight, so it stays at its minimum size plus
      // 100 pixels each way, in the top right corner.
      this.add(jElevationPlot, new RmaGridBagConstraints(1, 0, 1, 1, 0, 0
         , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
          INSETS5500, 100, 100));

      //add listeners
      jRadioWeirCoef.addItemListener(this);
      jRadioElev.addItemListener(this);
      jRadioTimeSeries.addItemListener(this);
      jRadioConstant.addItemListener(this);

      //add listerners
      jTableElevation.addCellEditorListener(this);

      jRadioWeirCoef.setMnemonic('W');
      jRadioElev.setMnemonic('O');
      jRadioTimeSeries.setMnemonic('T');
      jRadioConstant.setMnemonic('C');
      jLabelLength.setDisplayedMnemonic('L');
      jLabelSpillwayElev.setDisplayedMnemonic('O');
      jLabelReleaseLoc.setDisplayedMnemonic('a');
      jLabelLength.setLabelFor(jLengthTxt);
      jLabelSpillwayElev.setLabelFor(jSpillwayTxt);
      jLabelReleaseLoc.setLabelFor(jComboRelease);

   }


   // itemStateChanged method **********************

   public void itemStateChanged(ItemEvent e)
   {
      // Inside a ButtonGroup a switch fires DESELECTED on the old button and SELECTED on the new
      // one; skipping DESELECTED means each switch is handled only once.
      if (e.getStateChange() == ItemEvent.DESELECTED)
         return;

      Object source = e.getSource();

      if (source == jRadioWeirCoef || source == jRadioElev)
      {
         updateWeirState(e);
      }
      else if (source == jRadioTimeSeries || source == jRadioConstant)
      {
         updateConstantState(e);
      }

   }

   //private updateActive methods
   private void updateWeirState(ItemEvent e)
   {
      // Weir selected: the coefficient field is enabled and the table is disabled. Elevation vs.
      // Outflow selected: the reverse.
      jWeirTxt.setEnabled(jRadioWeirCoef.isSelected());
      jTableElevation.setEnabled(!jRadioWeirCoef.isSelected());
      // The table edit is committed before the table may be disabled, so a value still being typed
      // is kept and not dropped.
      jTableElevation.commitEdit(true);
      jTableElevation.setBackground(jRadioWeirCoef.isSelected()
                                    ? DISABLED_COLOR
                                    : Color.white);
   }

   private void updateConstantState(ItemEvent e)
   {

      // The constant spill field is editable only when Constant is chosen, not Time Series.
      jConstantTxt.setEnabled(!jRadioTimeSeries.isSelected());
   }


   public void editingCanceled(ChangeEvent e)
   {
   }

   public void editingStopped(ChangeEvent e)
   {
      // Only a finished edit redraws the plot; a cancelled edit leaves it unchanged.
      updateElevationPlot();

   }

   ///////////////////////////////////////////////////////////////////////////////////
   //methods
   ///////////////////////////////////////////////////////////////////////////////////

   public void fillPanel()
   {
      // The spillway must be set through setData first; without it an error is posted and no
      // widget is changed.
      if (_spillway == null)
      {
         RMAIO.postError(this, "Null Spillway Object");
         return;
      }

      //disable aut registration of modified values while fillling panels
      jRadioWeirCoef.setModifiable(false);
      // With modifiable off, the doClick calls below change the selections without marking the
      // panel as edited by the user.
      jRadioElev.setModifiable(false);
      jRadioTimeSeries.setModifiable(false);
      jRadioConstant.setModifiable(false);


      ParamDouble pd = new ParamDouble();

      // One ParamDouble is reused: it holds the width long enough for setValue, and then
      // getTopOfDam refills it.
      _spillway.getWidthOfDam(pd);
      jLengthTxt.setValue(pd);
      _spillway.getTopOfDam(pd);
      jSpillwayTxt.setValue(pd);

      // 0 = weir coefficient, 1 = elevation vs. outflow table
      int type = _spillway.getSpillFunctionType();
      // For any spill function type other than 0 or 1 no radio button is clicked, so the option
      // chosen earlier stays selected.
      if (type == 0)
      {
         jWeirTxt.setText(RMAIO.toTable(_spillway.getWeirCoef()));
         // doClick fires itemStateChanged, which also sets which inputs are enabled.
         jRadioWeirCoef.doClick();
      }
      else if (type == 1)
      {
         jRadioElev.doClick();
         // The print title names the workspace, system and reservoir, so setData must have given a
         // non-null ReservoirElement, or this line throws a NullPointerException.
         String custom = new String("Workspace: "
                                    +
                                    ClientApp.app().Workspace().getTitleName()
                                    + "\n " + "ResSim System: " + _reservoir.
                                    getSystem().getName()
							       + "\n " + "Reservoir: " + _reservoir.getName()
                                    +
                                    "\n " + "Uncontrolled Outlet: Spillway \n "
							       );

         PageText pText = new PageText(custom, 0);
         jTableElevation.setPrintTitle(pText);

      }

      PairedValues pv = _spillway.getElevOutflowValues();

      // A null table leaves the previous rows and plot on screen.
      if (pv != null)
      {
         ( (PairedValuesTableModel) jTableElevation.getModel()).
         setPairedValues(pv);
         updateElevationPlot();
      }

      //check initial spill (1 = time series)
      if (_spillway.getHindcastCondition() == 1)
      {
         // A hindcast condition of 1 means time series, so the unused constant field is cleared.
         // Any other value is shown as a constant initial spill.
         jRadioTimeSeries.doClick();
         jConstantTxt.setText("");
      }
      else
      {
         jRadioConstant.doClick();
         jConstantTxt.setValue(_spillway.getInitialSpill());
      }

      //populate release location combo box
      if (jComboRelease.getItemCount() > 0)
         jComboRelease.removeAllItems();
      // The list is rebuilt on every fill, and "this reservoir" is always the first entry, ahead
      // of the system's junction names.
      jComboRelease.addItem("this reservoir");

      Element element = _spillway.getElement();
      RssSystem system = element.getSystem();

      if (system != null)
      {
         Vector v = system.getElementNameVector("hec.rss.model.JunctionElement");
         if (v != null)
            for (int i = 0; i < v.size(); i++)
            {
               // Null names are skipped, so the combo entries need not match the vector's indices
               // one for one.
               Object o = (v.elementAt(i));
               if (o != null)
                  jComboRelease.addItem( (String) o);
            }


	    Element downstream_element = element.getDownstreamNode().
		getDownstreamElement();
	    if (downstream_element != null)
	    {
	    }


      }

      //enable automatic registration of modified values
      RMAUtil.setChildrenUnmodified(this);

      // The modified flags were cleared just above; turning modifiable back on means only the
      // user's later changes count as edits.
      jRadioWeirCoef.setModifiable(true);
      jRadioElev.setModifiable(true);
      jRadioTimeSeries.setModifiable(true);
      jRadioConstant.setModifiable(true);

   }

   /**
    * Empties the plot by giving the panel an empty list of plot objects and then repainting it.
    */
   public void clearPlot()
   {
      Vector v = new Vector();
      jElevationPlot.setPlotObjects(v);
      jElevationPlot.paintGfx();

   }

   public void refresh()
   {

   }

   /**
    * Like fillPanel, this needs a non-null spillway from setData, but it does not check for one.
    * It returns true on every path that finishes.
    */
   public boolean savePanel()
   {
      if (jRadioWeirCoef.isSelected() == true)
      {
         // Saving the weir option also replaces the table with an empty PairedValues, so table
         // rows are never kept next to a weir coefficient.
         _spillway.setSpillFunctionType(0);
         double coef = jWeirTxt.getValue();
         _spillway.setWeirCoef(coef);
         PairedValues pv = new PairedValues();
         _spillway.setElevOutflowValues(pv);
      }
      else
      {
         PairedValues pv = new PairedValues();
         // The pending cell edit is committed first, so a value still being typed is included in
         // the stored rows.
         jTableElevation.commitEdit(true);
         _spillway.setSpillFunctionType(1);
         jTableElevation.getCells();
         ( (PairedValuesTableModel) jTableElevation.getModel()).storeData(pv);
         _spillway.setElevOutflowValues(pv);

      }

      //check intial condition (0 = constant, 1 = time series)
      if (jRadioConstant.isSelected() == true)
      {
         _spillway.setHindcastCondition(0);
         // The undefined-aware getter is used so that an empty constant field is saved as an
         // undefined value and not as zero.
         _spillway.setInitialSpill(jConstantTxt.getValueUndefined());
      }
      else
         _spillway.setHindcastCondition(1);
      //set spillway length and top
      _spillway.setWidthOfDam(jLengthTxt.getParamValue());
      _spillway.setTopOfDam(jSpillwayTxt.getParamValue());

      String selected_elem = (String)jComboRelease.getSelectedItem();
      Element element = _spillway.getElement();
      RssSystem system = element.getSystem();

      Element downstream_element = element.getDownstreamNode().
	    getDownstreamElement();


      if(_reservoir != null)
      {
	  if(system != null)
	  {
	      if (downstream_element != null)
	      {
	      }
	  }
      }

      return true;

   }

   ///////////////////////////////////////////////////////////////////////////////////
   //helper methods for displaying
   ///////////////////////////////////////////////////////////////////////////////////

   public void setData(Spillway object, ReservoirElement re)
   {
      // Only stores the references; the widgets change when fillPanel is called next.
      _spillway = object;
      _reservoir = re;

   }

   private void updateElevationPlot()
   {
      // Column 1 (outflow) and column 0 (elevation) are passed to match the outflow x axis and
      // elevation y axis set in createElevationPlotData; the data object reads the table itself,
      // so no values are copied here.
      _elevationPlotArray.setData(jTableElevation, 1, 0);
   }


   /**
    *  Configure the elevation vs. outflow plot panel
    */
   void configurePlotPanel(G2dPanel plotPanel)
   {
      // The plot defaults are global. They are saved, swapped for HotPlotDefaults only while
      // configurePanel runs, and then restored, so other plots keep their own defaults.
      PlotDefaults defaults = PlotDefaultsManager.getDefaults();
      PlotDefaultsManager.setDefaults(new HotPlotDefaults());

      G2dPanelProp pprop = new G2dPanelProp();
      pprop.hasTitle = false;
      pprop.hasToolbar = false;
      pprop.hasLegend = false;
      G2dPlotProp pl1prop = new G2dPlotProp();
      pl1prop.hasXScroll = false;
      pl1prop.hasYScroll = false;
      pl1prop.x1AxisProp.name = "Outflow (" + _flowUnits + ")";
      pl1prop.y1AxisProp.name = "Elevation (" + _lengthUnits + ")";

      pl1prop.x1AxisProp.type = 0;
      // The y axis is flagged as reversed, so elevation increases upward.
      pl1prop.y1AxisProp.isReversed = true;
      pprop.addPlotProp(pl1prop);

      plotPanel.configurePanel(pprop);
      PlotDefaultsManager.setDefaults(defaults);
   }

   /**
    * Creates the plot data for the elevation curve with no table attached yet (null source, column
    * indexes -1); updateElevationPlot attaches the table later.
    */
   SimpleJTableData createElevationPlotData()
   {
      SimpleJTableData sdata = new SimpleJTableData();
      sdata.xunits = "Outflow (" + _flowUnits + ")";
      sdata.yunits = "Elevation (" + _lengthUnits + ")";
      sdata.setXAxisType(0);
      sdata.setData(null, -1, -1);
      return sdata;
   }

   public void setFlowUnits(String units)
   {
      // A null unit is ignored, so the value stays at "%S" or at the last units that were set.
      if (units == null)
         return;
      // Only the field changes; the column labels and axis names built from it in the constructor
      // keep their old text.
      _flowUnits = units;
   }

   public void setLenghtUnits(String units)
   {
      if (units == null)
         return;
      _lengthUnits = units;
   }

}
