package hec.rss.plugins.opsupport.client;

import hec.rss.plugins.opsupport.model.OpSupportConfig;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import javax.swing.JTabbedPane;

/**
 * Panel that displays the tab panels
 * 
 *
 */
public class OpSupportTabbedPane extends JTabbedPane{

	private static final long serialVersionUID = -6197422287068507115L;
	
	OpSupportMainPanel _parent;
	
	public OpSupportTabbedPane(OpSupportMainPanel p)
	{
		_parent = p;
		buildControls();
	}
	
	private void buildControls()
	{

	}
	
	public OpSupportMainPanel getMainPanel()
	{
		return _parent;
	}
		
	/**
	 * Clears all the tabs away
	 */
	public void clearForm()
	{
		removeAll();
	}
	
	/**
	 * Fill the form with data from the ops support configuration.
	 * Builds a tab for each configuration in the ops support config.
	 * Note - a full rebuild of all tabs is made each time.
	 * @param osconfig
	 */
	public void fillForm(OpSupportConfig osconfig)
	{
		// All existing tabs are removed first, so tabs for configs no longer present disappear and
		// none are duplicated.
		clearForm();
		
		int imax = osconfig.getTabCount();
		for (int i = 0; i < imax; i++)
		{
			OpSupportTabConfig tabconfig = osconfig.getTabConfig(i);
			// Null tab configs are skipped, so tab indices may not match config indices.
			if (tabconfig != null)
			{
				OpSupportTabPanel panel = new OpSupportTabPanel(this);
				addTab(tabconfig.getName(), panel);
				panel.fillForm(tabconfig);
			}
		}
	}
	
	/**
	 * Save the form data to each of the tab configurations
	 * @return True on success
	 */
	public boolean saveForm()
	{
		boolean success = true;
		int imax = getTabCount();
		for (int i = 0; i < imax; i++)
		{
			// The cast assumes every tab holds an OpSupportTabPanel, which holds while tabs are
			// added only by this class.
			OpSupportTabPanel panel = (OpSupportTabPanel)getComponentAt(i);
			if (panel!=null)
			{
				boolean saved = panel.saveForm();
				if (!saved)
				{
					success = false;
				}
			}
		}
		return success;
	}
	
	/**
	 * Add the configuration to the viewable tabs.
	 * @param tabconfig
	 */
	public void addTabConfig(OpSupportTabConfig tabconfig)
	{
		if (tabconfig == null)
		{
			return;
		}
		
		int imax = getTabCount();
		for (int i = 0; i < imax; i++)
		{
			// Tab titles are matched case-insensitively; an existing tab with the same name is
			// selected instead of adding a duplicate.
			if (tabconfig.getName().equalsIgnoreCase(getTitleAt(i)))
			{
				setSelectedIndex(i);
				return;
			}
		}
		
		OpSupportTabPanel panel = new OpSupportTabPanel(this);
		addTab(tabconfig.getName(), panel);
		panel.fillForm(tabconfig);
		// The new tab was appended, so its index equals the tab count taken before it was added.
		setSelectedIndex(imax);
	}

	/**
	 * Refresh the forms without rebuilding the components
	 */
	public void refreshData()
	{
		int imax = getTabCount();
		for (int i = 0; i < imax; i++)
		{
			OpSupportTabPanel panel = (OpSupportTabPanel)getComponentAt(i);
			if (panel!=null)
			{
				panel.refreshData();
			}
		}
	}
	
	public void setDecimalPosition(int decimalPosition)
	{
		int imax = getTabCount();
		for (int i = 0; i < imax; i++)
		{
			OpSupportTabPanel panel = (OpSupportTabPanel)getComponentAt(i);
			if (panel!=null)
			{
				panel.setDecimalPosition(decimalPosition);
			}
		}
	}

	public void setColWidth(int colWidth)
	{
		int imax = getTabCount();
		for (int i = 0; i < imax; i++)
		{
			OpSupportTabPanel panel = (OpSupportTabPanel)getComponentAt(i);
			if (panel!=null)
			{
				panel.setColWidth(colWidth);
			}
		}
	}
	
	public void calcLocalFollowup()
	{
		int imax = getTabCount();
		for (int i = 0; i < imax; i++)
		{
			OpSupportTabPanel panel = (OpSupportTabPanel)getComponentAt(i);
			if (panel!=null)
			{
				panel.calcLocalFollowup();
			}			
		}
	}
}
