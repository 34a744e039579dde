/*
 * Holds the tabbed pane of the operation support form and keeps the current config, so menu
 * commands edit both views and data in step. Tab commands change the config's tab list and the
 * pane together by the same selected index, which assumes the pane's tab order matches the
 * config's list. Variable commands act on the selected tab panel's own tab config and then refill
 * or refresh that panel. Commands that change content mark the config's alternative as modified,
 * and the variable edits re-run initCompute and refreshData so displayed values follow the new
 * definitions. Saving writes tables, overrides, run and alternative, and computeResSim saves first
 * and then recomputes the simulation mode's active run.
 */
package hec.rss.plugins.opsupport.client;

import hec.gui.NameDialog;
import hec.lang.UserId;
import hec.model.SimulationRun;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaGridBagConstraints;

/**
 *  JPanel containing the OpSupportTabbedPane
 */

public class OpSupportMainPanel extends JPanel 
{
	private static final long serialVersionUID = 8383275155428304141L;

	Frame _parentFrame;
	OpSupportTabbedPane _tabbedPane;
	OpSupportConfig _osConfig; // current opsupport config for form
	
	/**
	 * Set only through setOSAltPluginData; while it is null computeResSim returns without
	 * computing.
	 */
	private OSAltPluginData _osAltPluginData;

	public OpSupportMainPanel(Frame parent)
	{
		_parentFrame = parent;
		buildControls();
	}

	private void buildControls()
	{
		this.setLayout(new GridBagLayout());

		// The tabbed pane gets this panel as its owner and is never replaced, so the null checks
		// on it below always pass once construction is done.
		_tabbedPane = new OpSupportTabbedPane(this);
		
		Insets insets = new Insets(0,0,0,0);
		add(_tabbedPane,
		new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
		GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,insets,0,0));

	}
	
	/**
	 * Fill out Operations Support tabbed form with supplied osconfig
	 * 
	 * @param osconfig
	 */
	public void fillForm(OpSupportConfig osconfig)
	{
		// Kept as the current config; every later command reads and edits this same object, so
		// refilling with it after a reorder redraws tabs from the changed list.
		_osConfig = osconfig;
		if(_tabbedPane != null)
			_tabbedPane.fillForm(osconfig);
	}
	
	/**
	 * Save form back to _osConfig
	 * 
	 * @return true if form saved without problems
	 */
	public boolean saveForm()
	{
		// The boolean result reflects only the tabbed pane's save; the override, run and
		// alternative writes below have no effect on it.
		boolean success = true;
		if(_tabbedPane != null)
		{
				boolean tableSaved =  _tabbedPane.saveForm();
				if (!tableSaved)
					success = false;
		}
		
		//let's save overrrides, too.
		RssRun rssRun = _osConfig.getRssRun();
		// Force-write is set before storing so the overrides are written even though no edit
		// through the GUI marked them changed; elevation overrides get the same treatment.
		ReleaseOverrides ro = rssRun != null ? rssRun.getReleaseOverrides() : null;
		if(ro != null) //be sure to set force write because nothing has been modified via GUI.
		{
			ro.setForceWrite(true);
			ro.storeOverrides();
		}
		ReleaseOverrides eo = rssRun != null ? rssRun.getElevationOverrides() : null;
		if(eo != null)
		{
			eo.setForceWrite(true);
			eo.storeOverrides();
		}
		// The run is written under its own identifier after both override sets, then the
		// alternative is written the same way.
		if(rssRun != null)
			rssRun.writeFile(rssRun.getIdentifier());
		
		RssAlt rssAlt = _osConfig.getRssAlt();
		if(rssAlt != null)
			rssAlt.writeFile(rssAlt.getIdentifier());
		

		return success;
	}
	
	public void deleteCurrentTab()
	{
		// A negative index means no tab is selected, and the command does nothing.
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
			return;
		// The config tab is looked up by the pane index, so this relies on the two lists being in
		// the same order.
		OpSupportTabConfig tabconfig = _osConfig.getTabConfig(icurtab);
		int irtn = JOptionPane.showConfirmDialog(getTopLevelAncestor(),"Delete Tab \""+tabconfig.getName()+"\"?",
				"Delete Tab",JOptionPane.OK_CANCEL_OPTION);
				 
		if(irtn == JOptionPane.OK_OPTION)
		{
			// The pane tab is removed before the config entry, both at the same index, which keeps
			// the two lists aligned for later index lookups.
			_tabbedPane.remove(icurtab);
			if(_osConfig != null)
				_osConfig.deleteTab(icurtab);
		}
	}
	public void deleteCurrentVariable()
	{
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
			return;
		// Deleting a variable is handed to the selected tab panel, which owns the variable
		// selection.
		OpSupportTabPanel tabPanel = (OpSupportTabPanel) _tabbedPane.getComponentAt(icurtab);
		if(tabPanel == null)
			return;
		tabPanel.deleteCurrentVariable();
	}

	/**
	 * Add a new Operation Support Tab to the list
	 */
	public void addTab()
	{
		// Without a loaded config there is no list to add to, so the dialog is never shown.
		if(_osConfig == null)
			return;
		NameDialog dlg = new NameDialog(_parentFrame,true);
		dlg.setTitle("Enter a name for new Operations Support Tab");
		dlg.setVisible(true);
		// Canceling, or returning a null or empty name, leaves config and pane unchanged.
		if(dlg.isCanceled())
			return;
		String name = dlg.getName();
		if(name == null)
			return;
		if(name.length() < 1)
			return;
		// The config creates and stores the new tab, and the same object is then given to the pane
		// so both lists grow by one at the end.
		OpSupportTabConfig tabconfig= _osConfig.addTab(name);
		tabconfig.setDescription(dlg.getDescription());
		_tabbedPane.addTabConfig(tabconfig);
		RssAlt alt = _osConfig.getRssAlt();
		if(alt != null)
		{
			alt.setModified(true);			
		}
	}

	/**
	 * Add a new Operation Support Variable to the selected tab in the tabbed pane
	 */
	public void addVariable()
	{
		if(_osConfig == null)
			return;
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
			return;
		NameDialog dlg = new NameDialog(_parentFrame,true);
		dlg.setTitle("New Operations Support Variable");
		dlg.setVisible(true);
		if(dlg.isCanceled())
			return;
		String name = dlg.getName();
		if(name == null)
			return;
		if(name.length() < 1)
			return;
		// The variable is added to the selected tab panel's own config, and the panel is refilled
		// so its table shows the new row.
		OpSupportTabPanel tabpanel = (OpSupportTabPanel) _tabbedPane.getSelectedComponent();
		OpSupportTabConfig tabconfig = tabpanel.getTabConfig();
		OpSupportModelVariable osmv = tabconfig.addModelVariable(name);
		osmv.setDescription(dlg.getDescription());
		tabpanel.fillForm(tabconfig);
		RssAlt alt = _osConfig.getRssAlt();
		if(alt != null)
		{
			alt.setModified(true);			
		}
		
		// The editor opens on the new variable straight away; initCompute and refreshData run
		// after it closes whether or not the user canceled.
		OpSupportVariableEditor osmvdlg = new OpSupportVariableEditor(_parentFrame,true);
		osmvdlg.setTabConfig(tabconfig);
		osmvdlg.selectVariable(osmv);
		
		osmvdlg.setVisible(true);
		_osConfig.initCompute();
		refreshData();
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}

	public void setOSAltPluginData(OSAltPluginData osAltPluginData)
	{
		_osAltPluginData = osAltPluginData;
	}
	
	/**
	 * Refreshes all tabs from the data, then re-runs the followup calculation only on the selected
	 * tab, so other tabs get their followup values when their own refresh path runs.
	 */
	public void refreshData()
	{
		if(_tabbedPane != null)
			_tabbedPane.refreshData();
		//now recompute the followup variables for display.
		if(_osConfig == null)
		{
			return;
		}
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
		{
			return;
		}
		OpSupportTabPanel tabPanel = (OpSupportTabPanel) _tabbedPane.getComponentAt(icurtab);
		if(tabPanel == null)
		{
			return;
		}
		tabPanel.runFollowupAction();
	} 

	public void editVariable()
	{
		if(_osConfig == null)
	 	{
			return;
		}
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
		{
			return;
		}
		OpSupportTabPanel tabPanel = (OpSupportTabPanel) _tabbedPane.getComponentAt(icurtab);
		if(tabPanel == null)
		{
			return;
		}
		OpSupportTabConfig tabconfig = tabPanel.getTabConfig();
		if(tabconfig == null)
		{
			return;
		}
		OpSupportModelVariable osmv = tabPanel.getCurrentVariable();
		if(osmv == null) // no selection, fall back to the first variable
		{
			osmv = tabconfig.getModelVariable(0);
		}
		// The editor gets the whole tab config, with the chosen or first variable selected; on
		// cancel nothing is marked modified and no recompute happens.
		OpSupportVariableEditor dlg = new OpSupportVariableEditor(_parentFrame,true);
		dlg.setTabConfig(tabconfig);
		dlg.selectVariable(osmv);
		dlg.setVisible(true);
		if(dlg.isCanceled())
		{
			return;
		}
		RssAlt alt = _osConfig.getRssAlt();
		if(alt != null)
		{
			alt.setModified(true);			
		}
		// After an accepted edit, initCompute runs before refreshData so the refresh shows values
		// from the edited variable definitions.
		_osConfig.initCompute();
		refreshData();
	}

	public void saveToFile()
	{
		if(_osConfig == null)
		{
			return;
		}
		RssAlt alt = _osConfig.getRssAlt();
		if(alt == null)
		{
			return;
		}
		// Saves the alternative through its proxy list's manager with the current user id; with no
		// config or no alternative nothing is saved.
		alt.getProxyList().saveManager(UserId.getUserId(),alt);
		RssRun rssRun = _osConfig.getRssRun();
		if(rssRun != null)
		{
			rssRun.writeFile(rssRun.getIdentifier());
		}
		// The release overrides are stored only when there is a run.
		ReleaseOverrides ro = rssRun != null ? rssRun.getReleaseOverrides() : null;
		if(ro != null) //be sure to set force write because nothing has been modified via GUI.
		{
			ro.setForceWrite(true);
			ro.storeOverrides();
		}
		
	}
        public void setColWidth() {
	    // The prompt starts with the config's current column width.
	    String srtn = JOptionPane.showInputDialog(getTopLevelAncestor(),
		"Enter Column Width",_osConfig.getColumnWidth());
	    if(srtn != null)
		{
			int ic = Integer.parseInt(srtn);
			// Only positive widths are applied, to the pane first and then stored in the config; a
			// cancel, or a zero or negative entry, changes nothing.
			if(ic > 0)
			{
				_tabbedPane.setColWidth(ic);
				_osConfig.setColumnWidth(ic);
			}
		}
        }

        /**
         * Called from the frame's decimal menu with -1 for auto or 0 to 6 places.
         */
        public void showDecimalChange(int i) {
	    if(_tabbedPane != null)
		{
			// The pane's display and the config's stored precision are changed together, so the
			// config later saves and restores the same choice through the frame's fillForm.
			_tabbedPane.setDecimalPosition(i);
			_osConfig.setDecimalPrecision(i);
		}
        }

	protected void computeResSim(boolean useObsTS)
	{
		// Without plugin data or a config there is no simulation mode to run, so the call does
		// nothing.
		if(_osAltPluginData == null || _osConfig == null)
		{
			return;
		}
		OSAltPluginData osAltData = _osAltPluginData;
		if(osAltData == null)
		{
			return;
		}
		RssAlt alt = _osConfig.getRssAlt();
		alt.setUseObsTSData(useObsTS);
		// The form is saved before computing so the run reads the current table values, the obs-TS
		// flag set just above, and the forced override writes.
		saveForm();
		RSimSimulationMode simMode = osAltData.getSimMode();
		SimulationRun simRun = simMode.getActiveRun();
		// Computes the active run of the plugin's simulation mode; when it completes, a frame
		// registered as run observer gets runComplete and refreshes this panel.
		osAltData.getSimMode().computeRun(simRun,-1, true);
	}


	/**
	 * Calculate the local followup values and recompute the ResSim run
	 */

	public void calcLocalFollowup()
	{
		// Local followup values are worked out in the tabs first, then the ResSim run is
		// recomputed without observed time-series data.
		if(_tabbedPane != null)
			_tabbedPane.calcLocalFollowup();
		boolean useObsTS = false;
		computeResSim(useObsTS);
	}

	/**
	 * Prompt for a new name for the current tab
	 */
	public void renameCurrentTab()
	{
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
		{
			return;
		}
		// The tab config is found by pane index, so the new name goes to the config entry that
		// matches the selected tab.
		OpSupportTabConfig tabconfig = _osConfig.getTabConfig(icurtab);
		if(tabconfig == null)
		{
			return;
		}

		// build the name dialog and fill the name fields with existing values
		NameDialog dlg = new NameDialog(_parentFrame,true);
		dlg.setTitle("Enter a new name for Tab "+tabconfig.getName());
		dlg.setName(tabconfig.getName());
		dlg.setDescription(tabconfig.getDescription());
		dlg.setVisible(true);
		if(dlg.isCanceled())
			return;
		String name = dlg.getName();
		if(name == null)
			return;
		if(name.length() < 1)
			return;
		tabconfig.setName(name);
		tabconfig.setDescription(dlg.getDescription());
		// The pane title is updated by hand because the pane is not refilled from the config here.
		_tabbedPane.setTitleAt(icurtab,name);
	}

	/**
	 * Prompt for a list order dialog for tabs
	 */
	public void orderTabs()
	{
		if(_osConfig == null)
			return;
		// The config's own list is passed to the order dialog, so its ordering applies directly to
		// the stored tab list.
		List<OpSupportTabConfig> tabList = _osConfig.getTabConfigList();
		if(tabList == null)
			return;
		int nsize = tabList.size();
		if(nsize < 1)
			return;
		ListOrderDlg dlg = new ListOrderDlg(_parentFrame,true);
		dlg.fillForm((List) tabList);
		dlg.setVisible(true);
		if(!dlg.isCanceled())
		{
			RssAlt alt = _osConfig.getRssAlt();		
			if(alt != null)
			{
				alt.setModified(true);			
			}
			fillForm(_osConfig); // have to refill form to get tabs to reorder
		}
	}
	
	
	/**
	 * Prompt for a new name for the current variable
	 */
	public void renameCurrentVariable()
	{
		if(_osConfig == null)
		{
			return;
		}
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
		{
			return;
		}
		OpSupportTabPanel tabPanel = (OpSupportTabPanel) _tabbedPane.getComponentAt(icurtab);
		if(tabPanel == null)
		{
			return;
		}
		OpSupportTabConfig tabconfig = tabPanel.getTabConfig();
		if(tabconfig == null)
		{
			return;
		}
		OpSupportModelVariable osmv = tabPanel.getCurrentVariable();
		// A tab with no selection and no variables has nothing to rename, which keeps the fallback
		// below from asking for a variable that does not exist.
		if(osmv == null && tabconfig.getNumModelVariables() < 1)
		{
			return;
		}
		if(osmv == null) // no selection, fall back to the first variable
		{
			osmv = tabconfig.getModelVariable(0);
		}
		
		// build the name dialog and fill the name fields with existing values
		NameDialog dlg = new NameDialog(_parentFrame,true);
		dlg.setTitle("Enter a new name for Variable "+osmv.getName());
		dlg.setName(osmv.getName());
		dlg.setDescription(osmv.getDescription());
		dlg.setVisible(true);
		if(dlg.isCanceled())
			return;
		String name = dlg.getName();
		if(name == null)
			return;
		if(name.length() < 1)
			return;
		osmv.setName(name);
		osmv.setDescription(dlg.getDescription());
		// The tab panel is told which variable changed so it can update how that variable is
		// shown.
		tabPanel.modelVariableModified(osmv);
	}
	
	/**
	 * Prompt for a list order dialog for model variables
	 */
	public void orderVariables()
	{
		if(_osConfig == null)
			return;
		
		int icurtab = _tabbedPane.getSelectedIndex();
		if(icurtab < 0)
		{
			return;
		}
		OpSupportTabPanel tabPanel = (OpSupportTabPanel) _tabbedPane.getComponentAt(icurtab);
		if(tabPanel == null)
		{
			return;
		}
		
		OpSupportTabConfig tabconfig = tabPanel.getTabConfig();
		if(tabconfig == null)
			return;
		
		// Ordering needs at least one variable; the tab config's variable list is then passed to
		// the dialog.
		int nsize = tabconfig.getNumModelVariables();
		if(nsize < 1)
			return;
		ListOrderDlg dlg = new ListOrderDlg(_parentFrame,true);
		dlg.fillForm((List) tabconfig.getModelVariableList());
		dlg.setVisible(true);
		if(!dlg.isCanceled())
		{
			RssAlt alt = _osConfig.getRssAlt();		
			if(alt != null)
			{
				alt.setModified(true);			
			}
			// The panel is refilled from its tab config so its rows follow the new variable order.
			tabPanel.fillForm(tabconfig);
		}
	}
}
