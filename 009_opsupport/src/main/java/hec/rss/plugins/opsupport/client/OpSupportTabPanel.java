package hec.rss.plugins.opsupport.client;

import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import rma.swing.RmaGridBagConstraints;

/**
 * Main panel that consists of the following components:
 * 1. a plot panel
 * 2. a followup action panel
 * 3. a table panel that contains each model variable of interest
 * 
 * 
 */
public class OpSupportTabPanel extends JPanel{

	private OpSupportTabConfig _tabConfig;
	/**
	 * Starts at -1 so the first column-change notice differs from it; fillForm then resets it to
	 * 0.
	 */
	private int _editingMVIndex = -1;
	
	OpSupportTablePanel _tablePanel;
	OpSupportActionPanel _actionPanel;
	OpSupportPlotPanel _plotPanel;
	
	OpSupportTabbedPane _parent;
	
	private static final long serialVersionUID = -6540098346168688824L;

	/**
	 * Constructor
	 */
	public OpSupportTabPanel(OpSupportTabbedPane p)
	{
		_parent = p;
		buildControls();
	}

	/**
	 * Build the panel components.  Adds the plot panel, table panel, and action panel to the main panel.
	 */
	private void buildControls()
	{
		setLayout(new GridBagLayout());
		Insets insets = new Insets(0, 0, 0, 0);
		
		
		JSplitPane splitPane1 = new JSplitPane();
		splitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane1.setResizeWeight(0);
		
		_plotPanel = new OpSupportPlotPanel(this);
		_plotPanel.setPreferredSize(new Dimension(400,300));
		// Only the second preferred size takes effect, since it overwrites the first.
		_plotPanel.setPreferredSize(new Dimension(600,350));
		
		splitPane1.setTopComponent(_plotPanel);

		JPanel botpanel = new JPanel();
		botpanel.setLayout(new GridBagLayout());

		_tablePanel = new OpSupportTablePanel(this);
		_tablePanel.setPreferredSize(new Dimension(400,350));
		botpanel.add(_tablePanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
		_actionPanel = new OpSupportActionPanel(this);
		_actionPanel.setPreferredSize(new Dimension(200,350));
		botpanel.add(_actionPanel, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
		
		splitPane1.setBottomComponent(botpanel);
		// The divider starts 300 pixels down; a resize weight of 0 gives all extra height to the
		// table and action area.
		splitPane1.setDividerLocation(300);
		
		add(splitPane1, new RmaGridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

		// The action panel listens to both row and column selection, so it updates whichever way
		// the table cell changes.
		_tablePanel.getTable().getSelectionModel().addListSelectionListener(_actionPanel);
		_tablePanel.getTable().getColumnModel().getSelectionModel().addListSelectionListener(_actionPanel);
	}
	
	public OpSupportMainPanel getMainPanel()
	{
		return _parent.getMainPanel();
	}
	
	/**
	 * Set the form using the data from the tab configuration
	 * @param tabconfig
	 */
	public void fillForm(OpSupportTabConfig tabconfig)
	{
		_tabConfig = tabconfig;
		// Refilling always goes back to the first model variable, matching the plot panel filled
		// with index 0.
		_editingMVIndex = 0;
		if (_tablePanel != null)
		{
			_tablePanel.fillForm(tabconfig);
		}
		if (_actionPanel != null)
		{
			_actionPanel.fillForm(tabconfig);
		}
		if (_plotPanel != null)
		{
			_plotPanel.fillForm(tabconfig, 0);
		}
	}
	
	/**
	 * Set the tab configuration from the current data in the form
	 * @return True on success
	 */
	public boolean saveForm()
	{
		boolean success = true;
		if (_tablePanel != null)
		{
			// A table that fails to save makes the whole result false; the action panel is not
			// saved here.
			boolean tableSaved = (_tablePanel.saveForm());
			if (!tableSaved)
			{
				success = false;
			}
		}

		return success;		
	}
	
	/**
	 * Get the tab configuration
	 * @return
	 */
	public OpSupportTabConfig getTabConfig()
	{
		return _tabConfig;
	}

	/**
	 * Updates the charts without rebuilding the components.
	 */
	public void refreshData()
	{
		if (_tablePanel != null)
		{
			_tablePanel.refreshData();
		}
		if (_plotPanel != null)
		{
			_plotPanel.refreshData();
		}
	}
	
	/**
	 * Get the table panel
	 * @return
	 */
	public OpSupportTablePanel getTablePanel()
	{
		return _tablePanel;
	}
	
	/**
	 * Get the plot panel
	 * @return
	 */
	public OpSupportPlotPanel getPlotPanel()
	{
		return _plotPanel;
	}

	/**
	 * Delete the current time series from the list of model variables
	 */
	public void deleteCurrentVariable()
	{
		if (_tablePanel != null && _tabConfig != null)
		{
			OpSupportModelVariable mv = _tablePanel.getSelectedModelVariable();
			if (mv == null)
			{
				return;
			}
			int result = JOptionPane.showConfirmDialog(getTopLevelAncestor(), "Delete Model Variable \"" + mv.getName() + "\"?", "Delete Model Variable", JOptionPane.OK_CANCEL_OPTION);
			if (result == JOptionPane.OK_OPTION)
			{
				_tabConfig.deleteModelVariable(mv);
				// After a delete the whole form is refilled, so the selection returns to the first
				// variable.
				fillForm(_tabConfig);
			}
		}
	}
	
	/**
	 * Get the current selected model variable
	 * @return
	 */
	public OpSupportModelVariable getCurrentVariable()
	{
		// Unlike the other forwarders this one does not check _tablePanel for null.
		OpSupportModelVariable mv = _tablePanel.getSelectedModelVariable();
		return mv;
	}

	/**
	 * Sets the decimal position.
	 * @param decimalPosition
	 */
	public void setDecimalPosition(int decimalPosition)
	{
		if (_tablePanel != null)
		{
			_tablePanel.setDecimalPosition(decimalPosition);
		}
	}

	/**
	 * Sets the column width.
	 * @param colWidth
	 */
	public void setColWidth(int colWidth)
	{
		if (_tablePanel != null)
		{
			_tablePanel.setColWidth(colWidth);
		}		
	}

	/**
	 * Sets the selected rows. Used by the plot panel.
	 * @param selectedPoints
	 */
	public void setSelectedRows(int[] selectedPoints)
	{
		if (_tablePanel != null)
		{
			_tablePanel.setSelectedRows(selectedPoints);
		}
		
	}

	/**
	 * Interpolate value to the specified line.  Modify the selected rows.
	 * @param xValues - xvalues from the interpolation line data object
	 * @param yValues - yvalues from the interpolation line data object
	 */
	public void interpolateToLine(int mvcolumn, double[] xValues, double[] yValues)
	{
		if (_tablePanel != null)
		{
			_tablePanel.interpolateToLine(mvcolumn, xValues, yValues);
		}
	}
	
	/**
	 * Whether the table is currently being edited.
	 * @return
	 */
	public boolean isTableEditing()
	{
	    if (_tablePanel == null)
		{
	        return false;
		}
	    return _tablePanel.isTableEditing();
	}
	
	/**
	 * Commit or cancel a table edit.
	 * @param commit
	 */
	public void commitTableEdit(boolean commit)
	{
	    if (_tablePanel != null)
		{
			_tablePanel.commitTableEdit(commit);
		}
	}

	/**
	 * Sent from the table panel when the selected model variable changes by moving to a new column.
	 * @param col
	 */
	public void updateModelVariableSelection(int col) {
		// Rebuilding the plot only on a real column change avoids rebuilds when the selection
		// moves within one column.
		if (_plotPanel != null && col != _editingMVIndex)
		{
			_editingMVIndex = col;
			_plotPanel.fillForm(_tabConfig, col);
		}
	}
	
	public void runFollowupAction()
	{
		if (_actionPanel != null)
		{
			_actionPanel.runFollowupAction();
		}
	}
	
	public void calcLocalFollowup()
	{
		if (_actionPanel != null)
		{
			_actionPanel.calcLocalFollowup();
		}		
	}

	public void modelVariableModified(OpSupportModelVariable osmv)
	{
		_tablePanel.modelVariableModified(osmv);
		// A modified variable may change how many objects are plotted, so the plot is
		// force-rebuilt instead of reloaded.
		_plotPanel.refreshData(true);
	}
}
