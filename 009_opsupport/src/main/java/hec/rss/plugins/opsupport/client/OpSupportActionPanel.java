package hec.rss.plugins.opsupport.client;

import hec.model.SimulationRun;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.RssAlt;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;

/**
 * This Panel contains the action buttons for the Operation Support UI
 * 
 * 
 */
public class OpSupportActionPanel extends JPanel implements
		TableModelListener, ItemListener, ListSelectionListener {

	private static final long serialVersionUID = 1173904219469890711L;

	/**
	 * Null until fillForm is called; every action returns early while it is null, so the buttons
	 * do nothing before a tab is bound.
	 */
	private OpSupportTabConfig _tabConfig;

	/**
	 * Counts the runs started from this panel; it is only incremented here and never read or reset
	 * in this class.
	 */
	private int _runCtr = 0;

	/**
	 * Transient, so the parent is not serialized and is null after deserialization, which makes
	 * every get*Panel call fail until it is set again.
	 */
	private transient OpSupportTabPanel _parent;
	
	/**
	 * Mirrors the checkbox state. Each action re-adds this panel as a table listener only when
	 * this is true, so it must stay in step with the listener registration done in
	 * itemStateChanged.
	 */
	private boolean _autoCompute;
	private RmaJCheckBox _autoCalcCheckBox;
	private RmaJButton _clearBelowButton;
	private RmaJButton _clearSelectedButton;
	private RmaJButton _calcSelLocalsButton;
	private RmaJButton _hydroRecessionButton;
	
	/**
	 * Holds the type of action to run after the current action completes 
	 * (e.g. call computeLocal after setting Observed Data) 
	 * 
	 */
	private Action _followupAction;
	
    /**
     * Set as the followup only by calcWithObsTSData, so local flows are recalculated once the
     * observed-data run has finished. It delegates to the main panel, not to calcLocalFollowup on
     * this panel directly.
     */
    private Action _computeLocalFollowupAction;

	/**
	 * Constructor
	 * 
	 */
	public OpSupportActionPanel(OpSupportTabPanel parent) {
		_parent = parent;
		buildControls();
	}// end constructor

	/**
	 * Method to build controls
	 */
	private void buildControls() {
		setLayout(new GridBagLayout());

		Insets insets = new Insets(5, 2, 5, 2);
		int iy = 0;

		RmaJButton button1 = new RmaJButton("Compute");
        button1.setToolTipText("<html>Save all data and call the ResSim Compute.</html>");
		button1.addActionListener(new AbstractAction("Compute") {
			public void actionPerformed(ActionEvent e) {
				computeMethod();
			} // end actionPerformed
		});
		
		add(button1, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		iy++;

		RmaJButton button3a = new RmaJButton("Calculate All Locals");
		button3a.setToolTipText("<html>Force Observed Flow at Junctions and calculate Local Flows across all Tabs.</html>");
		button3a.addActionListener(new AbstractAction("calcWithObsTSData") {
			public void actionPerformed(ActionEvent e) {
				calcWithObsTSData();
			} // end actionPerformed
		});
		add(button3a, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		iy++;
		
		_calcSelLocalsButton = new RmaJButton("Calculate Selected Locals");
		_calcSelLocalsButton.setToolTipText("<html>Calculate only the selected Local Flows on the current tab at and above the selected row.<br>" +
            "If no cells are selected, all locals on the current tab are calculated for all time steps.</html>");
		_calcSelLocalsButton.addActionListener(new AbstractAction(
				"CalcLocal") {
			public void actionPerformed(ActionEvent e) {
				calcLocal();
			} // end actionPerformed
		});
		add(_calcSelLocalsButton, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		iy++;
		
		_hydroRecessionButton = new RmaJButton("Hydrograph Recession");
		_hydroRecessionButton.setToolTipText("<html>Calculate recession for the selected Local Flows on the current tab below the selected row.<br>" +
        "If no cells are selected, nothing is done.</html>");
		_hydroRecessionButton.addActionListener(new AbstractAction(
			"Recession") {
			public void actionPerformed(ActionEvent e) {
				recessionMethod();
			} // end actionPerformed
		});
		add(_hydroRecessionButton, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		iy++;

		_clearSelectedButton = new RmaJButton("Clear Selection");
		_clearSelectedButton.setToolTipText("<html>Clear the selected editable data on the current tab.</html>");
		_clearSelectedButton.addActionListener(new AbstractAction(
				"ClearTimeSeriesSelected") {
			public void actionPerformed(ActionEvent e) {
				clearTimeSeriesSelected();
			} // end actionPerformed
		});
		add(_clearSelectedButton, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		iy++;
		
		_clearBelowButton = new RmaJButton("Clear Below");
		_clearBelowButton.setToolTipText("<html>Clear the editable data on the current tab at and below the selected row.</html>");
		_clearBelowButton.addActionListener(new AbstractAction(
			"ClearTimeSeriesBelow") {
			public void actionPerformed(ActionEvent e) {
				clearTimeSeriesBelow();
			} // end actionPerformed
		});
		add(_clearBelowButton, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		iy++;

		RmaJButton button5b = new RmaJButton("Clear All");
		button5b.setToolTipText("<html>Clear all editable data on the current tab.</html>");
		button5b.addActionListener(new AbstractAction("ClearTimeSeriesAll") {
			public void actionPerformed(ActionEvent e) {
				clearTimeSeriesAll();
			} // end actionPerformed
		});
		add(button5b, new RmaGridBagConstraints(0, iy, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		iy++;

		RmaJButton button6 = new RmaJButton("Refresh Plot");
		button6.setToolTipText("<html>Reset axis limits in Graphical Editor Plot.</html>");
		button6.addActionListener(new AbstractAction("RefreshPlot") {
			public void actionPerformed(ActionEvent e) {
				refreshPlot();
			} // end actionPerformed
		});
		add(button6, new RmaGridBagConstraints(0, iy, 1, 1, 1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		iy++;

		_autoCalcCheckBox = new RmaJCheckBox("Automatic Calculation on Edit");
        _autoCalcCheckBox.addItemListener(this);

		_computeLocalFollowupAction = new AbstractAction("CalcLocalFollowup") {
            @Override
			public void actionPerformed(ActionEvent e) {
            	OpSupportActionPanel.this.getMainPanel().calcLocalFollowup();
            }
        };
        
        // All selection-dependent buttons start disabled because no tab or table selection exists
        // yet; enableActionsByTableSelection is what enables them later.
        boolean enable = false; //initially disable buttons        
        _clearSelectedButton.setEnabled(enable);
    	_clearBelowButton.setEnabled(enable);
    	_hydroRecessionButton.setEnabled(enable);
    	_calcSelLocalsButton.setEnabled(enable);

	}// end buildControls

	/**
	 * Clears the selected editable time series values on the current tab
	 */
	protected void clearTimeSeriesSelected() {
		// No tab bound yet, so there is no table data or alternative to act on.
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        //Call action on the table panel
        this.getTablePanel().clearTimeSeriesSelected();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();

		// Force Recompute
		OSAltPluginData osAltData = _tabConfig.getOSAltPluginData();
		if (osAltData != null) {
			// Observed data is switched off before the forced run so that the cleared table
			// values, not recorded flows, drive the compute. saveForm must run before computeRun
			// so the edits are stored first.
			final RssAlt alt = _tabConfig.getOsConfig().getRssAlt();
			alt.setUseObsTSData(false);
			this.getMainPanel().saveForm();
			final RSimSimulationMode simMode = osAltData.getSimMode();
			SimulationRun simRun = simMode.getActiveRun();
			// Cleared so that a followup left pending by an earlier observed-data run does not
			// fire after this run.
			_followupAction = null; 
			osAltData.getSimMode().computeRun(simRun, -1, true);
			_runCtr++;
		}
		// Re-Add Table Listener
        if(_autoCompute){
        	this.getTablePanel().addTableListener(this);
        }
	}// end clearTimeSeriesSelected

	/**
	 * Clears the time series values from the selected cell to the last row in
	 * this cells column
	 */
	protected void clearTimeSeriesBelow() {
		// Same sequence as clearTimeSeriesSelected: detach the listener, edit, fire the change
		// event, save, force a run with observed data off, then reattach if auto is on.
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        //Call action on the table panel
        this.getTablePanel().clearTimeSeriesBelow();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();

		// Force Recompute
		OSAltPluginData osAltData = _tabConfig.getOSAltPluginData();
		if (osAltData != null) {
			final RssAlt alt = _tabConfig.getOsConfig().getRssAlt();
			alt.setUseObsTSData(false);
			this.getMainPanel().saveForm();
			final RSimSimulationMode simMode = osAltData.getSimMode();
			SimulationRun simRun = simMode.getActiveRun();
			_followupAction = null; 
			osAltData.getSimMode().computeRun(simRun, -1, true);
			_runCtr++;
		}
		// Re-Add Table Listener
        if(_autoCompute){
        	this.getTablePanel().addTableListener(this);
        }
	}// end clearTimeSeriesBelow

	/**
	 * Clears all editable time series values on the current tab
	 */
	protected void clearTimeSeriesAll() {
		// Same sequence as clearTimeSeriesSelected, applied to every editable value on the tab.
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        //Call action on the table panel
        this.getTablePanel().clearTimeSeriesAll();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();

		// Force Recompute
		OSAltPluginData osAltData = _tabConfig.getOSAltPluginData();
		if (osAltData != null) {
			final RssAlt alt = _tabConfig.getOsConfig().getRssAlt();
			alt.setUseObsTSData(false);
			this.getMainPanel().saveForm();
			final RSimSimulationMode simMode = osAltData.getSimMode();
			SimulationRun simRun = simMode.getActiveRun();
			_followupAction = null; 
			osAltData.getSimMode().computeRun(simRun, -1, true);
			_runCtr++;
		}
		// Re-Add Table Listener
        if(_autoCompute){
        	this.getTablePanel().addTableListener(this);
        }
	}// end clearTimeSeriesAll

	/**
	 * Rebuilds the plot data, resetting the axis limits
	 */
	protected void refreshPlot() {
		if (_tabConfig == null) {
			return;
		}
		OpSupportPlotPanel plotPanel = this.getPlotPanel();
		// Forcing a rebuild resets the axis limits instead of keeping the current zoom.
		boolean forceBuild = true;
		plotPanel.refreshData(forceBuild);
	}// end refreshPlot

	/**
	 * Recomputes the RSS Watershed using the tab configuration observed time
	 * series data In the case of Operation Support calc with recorded flows
	 */
	protected void calcWithObsTSData() {
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        // Queued before the compute, so runFollowupAction recalculates locals once the
        // observed-data run completes. Every other action clears this field so the followup does
        // not run after the wrong run.
        _followupAction = _computeLocalFollowupAction; 
		boolean useObsTS = true;
		// True makes the compute use observed time series data. calcLocalFollowup later sets the
		// flag off again.
		this.getMainPanel().computeResSim(useObsTS);
		_runCtr++;
		// Re-Add Table Listener
        if(_autoCompute){
        	this.getTablePanel().addTableListener(this);
        }
	}// end calcWithObsTSData

	/**
	 * Calculates the local flows on the table and recomputes the RSS Watershed
	 * using the tabs time series data
	 */
	protected void calcLocal(){
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this); 
        
        // The return value is discarded.
        _tabConfig.getOSAltPluginData();
        //Call action on the table panel
        this.getTablePanel().calcLocal();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();
		// Local flows are calculated synchronously above, so no followup is needed here.
		_followupAction = null;
		boolean useObsTS = false;
		this.getMainPanel().computeResSim(useObsTS);
        _runCtr++;
        
     // Re-Add Table Listener
        if(_autoCompute){
        	this.getTablePanel().addTableListener(this);
        }
	}
	
    /**
     * Turns off the use of observed data for the alternative and recalculates
     * the local flows on the table.
     */
    protected void calcLocalFollowup(){
        if (_tabConfig == null) {
            return;
        }
        // Remove Table Listener
        this.getTablePanel().removeTableListener(this); 
        
        // The alternative is reached only when plugin data exists, in the same way as in the clear
        // methods. The table listener is not re-added in this method.
        OSAltPluginData osAltData = _tabConfig.getOSAltPluginData();
        if (osAltData != null) {
            final RssAlt alt = _tabConfig.getOsConfig().getRssAlt();
            alt.setUseObsTSData(false);
        }
        //Call action on the table panel
        this.getTablePanel().calcLocal();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();
        // The followup runs only once; clearing it here stops runFollowupAction from repeating it.
        _followupAction = null;
    }
	/**
	 * Sets the table data to the observed values and forces a ResSim run.
	 */
	protected void setToObs() {
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        //Call action on the table panel
        this.getTablePanel().setToObs();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();

        // Force RessSim run
		OSAltPluginData osAltData = _tabConfig.getOSAltPluginData();
		// Same forced-run sequence as the clear methods, with observed data turned off after the
		// table was set to the observed values.
		if (osAltData != null) {
			final RssAlt alt = _tabConfig.getOsConfig().getRssAlt();
			alt.setUseObsTSData(false);
			this.getMainPanel().saveForm();
			final RSimSimulationMode simMode = osAltData.getSimMode();			
			SimulationRun simRun = simMode.getActiveRun();
			_followupAction = null; 
			osAltData.getSimMode().computeRun(simRun, -1, true);
			_runCtr++;
		}
		// Re-Add Table Listener
        if(_autoCompute){
            this.getTablePanel().addTableListener(this);
        }
	}

	/**
	 * Method to recompute RSS
	 */
	private void computeMethod() {
		if (_tabConfig == null) {
			return;
		}
		// Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        // A plain compute leaves nothing to run afterwards.
        _followupAction = null; 
		boolean useObsTS = false;
		this.getMainPanel().computeResSim(useObsTS);
		_runCtr++;
		// Re-Add Table Listener
        if(_autoCompute){
            this.getTablePanel().addTableListener(this);
        }
	}// end computeMethod
	
    /**
     * Method to calculate hydrograph recession
     */
    private void recessionMethod() {
        if (_tabConfig == null) {
            return;
        }
        // Remove Table Listener
        this.getTablePanel().removeTableListener(this);
        //Call compute recession on the table panel
        this.getTablePanel().computeRession();
        //Fire table data changed event.
        this.getTablePanel().fireTableDataChanged();
        _followupAction = null; 
        boolean useObsTS = false;
        this.getMainPanel().computeResSim(useObsTS);
        _runCtr++;
        // Re-Add Table Listener
        if(_autoCompute){
            this.getTablePanel().addTableListener(this);
        }
    }// end recessionMethod

	public OpSupportMainPanel getMainPanel() {
		return _parent.getMainPanel();
	}

	public OpSupportTablePanel getTablePanel() {
		return _parent.getTablePanel();
	}

	public OpSupportPlotPanel getPlotPanel() {
		return _parent.getPlotPanel();
	}

	/**
	 * Method to fill form from selected cell from model data
	 * 
	 * @param tabconfig
	 */
	public void fillForm(OpSupportTabConfig tabconfig) {
		// Binding a new tab drops any followup queued for the previous one.
		_tabConfig = tabconfig;
		_followupAction = null; 
	}// end fillFrom

	/**
	 * Method for Table Listener to handle Table changes.
	 * 
	 * @param e
	 */
	public void tableChanged(TableModelEvent e) {

	}// end tableChanged

	/**
	 * Handles checkbox item state changes
	 */
	public void itemStateChanged(ItemEvent e) {
		// Reading the checkbox state instead of the event keeps this field in step with the
		// control. Adding the listener only when auto is on keeps it registered at most while auto
		// is on.
		_autoCompute = _autoCalcCheckBox.isSelected();
		if (_autoCompute) {
			// Add the Table Listener
			this.getTablePanel().addTableListener(this);
		} else {
			// Remove the Table Listener
			this.getTablePanel().removeTableListener(this);
		}
	}// end itemStateChanged
	
	/**
	 * Runs the queued followup at most as set, with a null event; the actions used here ignore the
	 * event.
	 */
	public void runFollowupAction(){
		if(_followupAction != null)
			_followupAction.actionPerformed(null);
	}//runFollowupAction
	

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Waits for the final selection event so the buttons are not recomputed during a drag.
		if(e.getValueIsAdjusting())
			return;
		
		this.enableActionsByTableSelection();	
	}	
	
	public void enableActionsByTableSelection() {
		// TODO check for level selection to clear, calc locals and hyd recess
		RmaJTable table = this.getTablePanel().getTable();
		if (table == null || _tabConfig == null) {
			_clearSelectedButton.setEnabled(false);
			_clearBelowButton.setEnabled(false);
			_hydroRecessionButton.setEnabled(false);
	    	_calcSelLocalsButton.setEnabled(false);
	    	return;
		}

		// Selected columns take priority. With only a row selected, every column in the model
		// decides which buttons are enabled. Example: columns of types 1 and 3 enable every
		// button; only type 3 enables none.
		int[] colarray = table.getSelectedColumns();
		table.getSelectedColumn();
		int irow = table.getSelectedRow();
		boolean enableClearSel = false; 
		boolean enableClearBelow = false;
		boolean enableHyrdoRecess = false;
		boolean enableCalSelLoc = false;
		
		// variable type 3 cannot be cleared, type 1 is a local flow
		if(colarray != null && colarray.length > 0){
			for(int i = 0; i < colarray.length; i++){
				OpSupportModelVariable osmv = _tabConfig.getModelVariable(colarray[i]);
				if(osmv != null){
					if(osmv.getVarType() != 3){
						enableClearSel = true;
						enableClearBelow = true;
					} 
					if(osmv.getVarType() == 1){
                        enableHyrdoRecess = true;
                        enableCalSelLoc = true;
                    }
				} 
			}
		} else if(irow >= 0){
			int numcol = table.getModel().getColumnCount();
			for(int i = 0; i < numcol; i++){
				OpSupportModelVariable osmv = _tabConfig.getModelVariable(i);
				if(osmv != null){
					if(osmv.getVarType() != 3){
						enableClearSel = true;
						enableClearBelow = true;
					} 
					if(osmv.getVarType() == 1){
						enableHyrdoRecess = true;
						enableCalSelLoc = true;
					}
				} 
			}
		} 
		// Buttons stay disabled when nothing is selected or no column maps to a model variable.
		_clearSelectedButton.setEnabled(enableClearSel);
    	_clearBelowButton.setEnabled(enableClearBelow);
    	_hydroRecessionButton.setEnabled(enableHyrdoRecess);
    	_calcSelLocalsButton.setEnabled(enableCalSelLoc);

	}

}// end class
