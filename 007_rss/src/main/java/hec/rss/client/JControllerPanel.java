/*
 * Edits the release settings of a reservoir's first controlled outlet. It covers the maximum rates
 * of increase and decrease of the outlet's "Flow" adjustable parameter, an elevation-versus-flow
 * capacity table with a small plot of it, and a hindcast condition that is either a time series or
 * a constant initial release. Callers pass the system and reservoir to setData, call fillPanel to
 * copy the outlet's values into the controls, and call savePanel to write them back. Ending a cell
 * edit or saving points the plotted data at the table again. Selecting a radio button turns the
 * constant field on or off.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.AdjustableParameter;
import hec.rss.model.Dam;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.util.RMAIO;

public class JControllerPanel extends DefaultJPanel implements CellEditorListener {
	/**
	 * Padding sets are named by their top, left, bottom and right values, so INSETS5505 gives 5
	 * above, 5 on the left, nothing below and 5 on the right.
	 */
	Insets INSETS5505 = new Insets(5, 5, 0, 5);
	Insets INSETS5500 = new Insets(5, 5, 0, 0);
    Insets INSETS5550 = new Insets(5, 5, 5, 0);
    Insets INSETS5555 = new Insets(5, 5, 5, 5);
    /**
     * Unit placeholder for the plot axis names; it is declared before _capacityTableData, and
     * field initializers run in textual order, so it is already set when createCapacityData runs.
     */
    String units = "%S";
    /**
     * Outlet function the panel reads and writes; it stays null when the reservoir has no
     * AdjustableFlow element, until savePanel creates one.
     */
    AdjustableFlow _adjustableFlow = null;
    AdjustableFlow _gatedFlow = null;
    Dam _dam = null;
	RssSystem _system = null;
    ReservoirElement _reservoir = null;
    String[] labels = {"Elevation (%S)", "Flow (%S)"};
	
    JLabel jMaxIncreaseLabel = new JLabel("Max Rate of Increase");
    JLabel jMaxDecreaseLabel = new JLabel("Max Rate of Decrease");
    JLabel jReleaseLabel = new JLabel("Release");
    JPanel jPanel1 = new JPanel(new GridBagLayout());
    JPanel jConditionPanel = new JPanel(new GridBagLayout());
    RmaJRadioButton jRadioTimeSeries = new RmaJRadioButton("Time Series");
    RmaJRadioButton jRadioConstant = new RmaJRadioButton("Constant");
    RmaJDecimalField jMaxIncreaseTxt = new RmaJDecimalField();
    RmaJDecimalField jMaxDecreaseTxt = new RmaJDecimalField();
    RmaJDecimalField jConstantTxt = new RmaJDecimalField();
    /**
     * Receives this panel during field initialization, before the constructor body runs; the
     * constructor then gives it a two-column elevation and flow model.
     */
    RmaJTable jTableComposite = new RmaJTable(this);
	
    G2dPanel jCapacityPlot = new G2dPanel();
	/**
	 * Data object drawn in jCapacityPlot; it starts with no table behind it and updateCapacityData
	 * attaches it to jTableComposite.
	 */
	SimpleJTableData _capacityTableData = createCapacityData();
	
	public JControllerPanel() {
        setLayout(new GridBagLayout());
        jTableComposite.setModel(new PairedValuesTableModel(labels,
                         new boolean[] {true, true}));
        jTableComposite.setUnitsHeaderRenderer();
        jTableComposite.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTableComposite.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jTableComposite.setDoubleCellEditor();
        jTableComposite.setNumRows(10);
        jTableComposite.setColumnWidth(0, 110);
        jTableComposite.setColumnWidth(1, 110);
        
        configurePlot(jCapacityPlot);
        
        Vector vector = new Vector();
        vector.addElement(_capacityTableData);
        jCapacityPlot.setPlotObjects(vector);

		jConditionPanel.setBorder(new TitledBorder("HindCast Condition"));
        
        // Grid rows: 0 and 1 hold the rate labels and fields, 2 holds the table across columns 0
        // and 1 with the plot in column 2, and 3 holds the hindcast condition panel.
        add(jMaxIncreaseLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5505, 0, 0));
        add(jMaxDecreaseLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5505, 0, 0));
        add(jMaxIncreaseTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 75), 0, 0));
        add(jMaxDecreaseTxt, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 75), 0, 0));
        add(jCapacityPlot, new RmaGridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5505, 150, 150));
        add(jConditionPanel, new RmaGridBagConstraints(0, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
        // The table takes the panel's spare vertical space (weighty 1.0), so it grows when the
        // panel does.
        add(jTableComposite.getScrollPane(), new RmaGridBagConstraints(0, 2, 2, 1, 2.0, 1.0
        	,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5500, 0, 0));
        jConditionPanel.add(jReleaseLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
        jConditionPanel.add(jRadioTimeSeries, new RmaGridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
        jConditionPanel.add(jRadioConstant, new RmaGridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5550, 0, 0));
        jConditionPanel.add(jConstantTxt, new RmaGridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
        // Grouping makes the two choices exclusive; Time Series starts selected with the constant
        // field disabled, the same state that itemStateChanged sets for that choice.
        ButtonGroup btngrp = new ButtonGroup();
        btngrp.add(jRadioConstant);
        btngrp.add(jRadioTimeSeries);
        jRadioTimeSeries.setSelected(true);
        jConstantTxt.setEnabled(false);
        jRadioTimeSeries.addItemListener(this);
        jRadioConstant.addItemListener(this);

        // Finishing a cell edit calls editingStopped, which replots the capacity curve.
        jTableComposite.addCellEditorListener(this);
        jMaxIncreaseLabel.setDisplayedMnemonic('I');
        jMaxDecreaseLabel.setDisplayedMnemonic('X');
		jMaxIncreaseLabel.setLabelFor(jMaxIncreaseTxt);
        jMaxDecreaseLabel.setLabelFor(jMaxDecreaseTxt);
        jRadioTimeSeries.setMnemonic('T');
        jRadioConstant.setMnemonic('C');


	}
	
	public void itemStateChanged(ItemEvent e) {
    	// A switch within the button group also sends a DESELECTED event for the other button, so
    	// only the SELECTED event is acted on.
    	if(e.getStateChange() != ItemEvent.SELECTED) return;
    	Object source = e.getSource();
		if (source == jRadioTimeSeries) {
			disableConstantInput();
        } else if (source == jRadioConstant) {
            enableConstantInput();
        }		
	}
	
	/**
     * Initialize the data to fill the panel with: the reservoir's first controlled outlet.
     */
    public void setData(RssSystem rssSystem, ReservoirElement reservoirE)
    {
        _system = rssSystem;
		_reservoir = reservoirE;
		// Takes the first AdjustableFlow element the reservoir lists; with a null reservoir or no
		// such element, _adjustableFlow becomes null and fillPanel later does nothing.
		Vector gates = reservoirE == null ? new Vector() : reservoirE.getElementsByClass(AdjustableFlow.class, null);
		_adjustableFlow = gates.isEmpty() ? null : (AdjustableFlow)((Element)gates.get(0)).getFunction();
    }
    
	/**
	 * Fill the panel with the data.
	 */
	public void fillPanel()
	{
		if (_reservoir == null || _system == null) {
			return;
		}
		
		if (_adjustableFlow == null) {
			return;
		}

		// The doClick calls below fire itemStateChanged, so the constant field is enabled or
		// disabled to match the stored condition; the buttons are made non-modifiable around those
		// clicks and restored afterwards.
		jRadioConstant.setModifiable(false);
		jRadioTimeSeries.setModifiable(false);
		
		AdjustableParameter ap = _adjustableFlow.findAdjParam("Flow");
		// hindcast condition 0 means a constant initial release
		if (_adjustableFlow.getHindcastCondition() == 0) {
			jRadioConstant.doClick();
			jConstantTxt.setValue(_adjustableFlow.getInitialRelease());
		} else {
			// With a time-series condition, the constant field is cleared before the click
			// disables it.
			jConstantTxt.setText("");
			jRadioTimeSeries.doClick();
		}
		
		jRadioConstant.setModifiable(true);
		jRadioTimeSeries.setModifiable(true);
		// Rates, the capacity table, its print title and the plot are filled only when the outlet
		// has a "Flow" adjustable parameter; otherwise they keep what they showed before.
		if(ap!=null){

			jMaxIncreaseTxt.setText(
				RMAIO.toTable(ap.getMaxRateOfIncrease()));
			jMaxDecreaseTxt.setText(
				RMAIO.toTable(ap.getMaxRateOfDecrease()));
			
			PairedValues pairedValues = _adjustableFlow.getCapacityValues();
			if(pairedValues!=null){
				((PairedValuesTableModel)jTableComposite.getModel()).setPairedValues(pairedValues);
				
				// Print title puts the workspace, system and reservoir names on separate lines for
				// when the table is printed.
				String printInfo = new String("Workspace: "+
					ClientApp.app().Workspace().getTitleName());
				printInfo += "\n "+"ResSim System: "+ _reservoir.getSystem().getName();
				printInfo += "\n "+"Reservoir: "+ _reservoir.getName()+ "\n "+"Controlled Outlets \n ";
				PageText header = new PageText(printInfo, 0);
				jTableComposite.setPrintTitle(header);
				replot();
			}
		}
	}
    
    
    public void refresh()
    {

    }
	
	/**
	 * Save data from panel into the adjustable flow.
	 *
	 * @return true when the data is saved.
	 */
	public boolean savePanel()
	{
 		// With no outlet from setData, a new AdjustableFlow is made on a fresh Element of the
 		// current system, so the entered values still have a target.
 		if (_adjustableFlow == null) {
 			_adjustableFlow = (AdjustableFlow)FunctionFactory.newFunction(
 				new Element(_system, 1), "AdjustableFlow");
		}
 		// The rates are stored only when the flow carries a "Flow" adjustable parameter.
 		AdjustableParameter ap = _adjustableFlow.findAdjParam("Flow");
 		if(ap!=null){
 		ap.setMaxRateOfIncrease(RMAIO.parseDouble(jMaxIncreaseTxt.getText()));
 		ap.setMaxRateOfDecrease(RMAIO.parseDouble(jMaxDecreaseTxt.getText()));
 		}
		
 		
		PairedValues pairedValues = new PairedValues();
		// Stopping the active editor commits a value still being typed, so storeData copies it
		// rather than the old cell value; this also triggers editingStopped and a replot.
		CellEditor ce = jTableComposite.getCellEditor();
		if (ce !=null){
			ce.stopCellEditing();
		}
		((PairedValuesTableModel)jTableComposite.getModel()).storeData(pairedValues);
		// The capacity curve is replaced with a new PairedValues built from the table, not merged
		// with the old one.
		_adjustableFlow.setCapacityValues(pairedValues);
		replot();
		
		// Condition 0 means Constant, with the field's value stored as the initial release; 1
		// means Time Series and leaves the stored initial release unchanged.
		if (jRadioConstant.isSelected()) {
			_adjustableFlow.setHindcastCondition(0);
			_adjustableFlow.setInitialRelease(jConstantTxt.getValueUndefined());
		} else {
			_adjustableFlow.setHindcastCondition(1);
		}
		return true;
	}
	
	private void disableConstantInput() {
 		jConstantTxt.setEnabled(false);
    }
	
	private void enableConstantInput() {
		jConstantTxt.setEnabled(true);
    }
	
	
	/**
	 * setData with a null table and columns -1 leaves nothing to draw until updateCapacityData
	 * attaches the table.
	 */
	SimpleJTableData createCapacityData() {
		SimpleJTableData data = new SimpleJTableData();
		data.xunits = "Capacity ("+units+")";
		data.yunits = "Elev ("+units+")";
		data.setXAxisType(0);
		data.setData(null, -1, -1);
		return data;
	}
	void configurePlot(G2dPanel panel) {
		// HotPlotDefaults are installed globally only while this panel is configured, then the
		// previous defaults are put back; the restore must come after configurePanel so other
		// plots keep their own defaults.
		PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
		PlotDefaults defaults = new HotPlotDefaults();
		PlotDefaultsManager.setDefaults(defaults);
	
		G2dPanelProp panelProps= new G2dPanelProp();
		panelProps.hasTitle = false;
		panelProps.hasToolbar = false;
		panelProps.hasLegend = false;
		
		G2dPlotProp pp = new G2dPlotProp();
		pp.hasXScroll = false;
		pp.hasYScroll = false;
		pp.x1AxisProp.name = "Capacity ("+units+")";
		pp.y1AxisProp.name = "Elev ("+units+")";
		// The elevation axis is reversed.
		pp.y1AxisProp.isReversed = true;
	
		panelProps.addPlotProp(pp);
		panel.configurePanel(panelProps);
		PlotDefaultsManager.setDefaults(oldDefaults);
	}
	public void editingCanceled(ChangeEvent e) {}
	public void editingStopped(ChangeEvent e) {
		replot();
	}
	
	public RmaJTable getCapacityTable() {
		return jTableComposite;
	}

	public void replot() {
		updateCapacityData();
		
	}
	
	public void clearPanel()
	{
		
	}
	
	private void updateCapacityData() {
		Vector vector = new Vector();
		// Attaches the plot data to the table, reading column 1 (flow) and column 0 (elevation).
		_capacityTableData.setData(jTableComposite, 1, 0);
	}

}
