/*
 * Shows one model variable's time series in a graph panel and keeps it in step with the tab's
 * table through the parent tab panel. fillForm first runs buildPlotData, which makes the plot
 * objects, the edit flag and the layout, and then buildPlotComponents, which rebuilds the panel
 * from that layout and adds the edit tools only when the flag is set. refreshData either rebuilds
 * both or, when an editable data set already exists and no rebuild is forced, copies fresh values
 * into the existing plot objects. Picking points selects table rows, a drawn line is interpolated
 * into the table, and focusing the plot commits a pending table edit.
 */
package hec.rss.plugins.opsupport.client;

import hec.data.Parameter;
import hec.dataui.tx.awt.InterpolationLineData;
import hec.dataui.tx.awt.InterpolationLineGlyph;
import hec.dataui.tx.awt.ScrollViewData;
import hec.dataui.tx.awt.VerifyTimeSeriesGlyph;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OSVerifyTSDataSet;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneDisplayService;
import rma.swing.RmaGridBagConstraints;

/**
 * Panel that stores a plot with data from the plot panel.
 * 
 * 
 */
public class OpSupportPlotPanel extends JPanel implements ObjectSelectionListener{

	/**
	 * Parent tab panel that gives access to the table and receives row selection, line
	 * interpolation and edit commits.
	 */
	private OpSupportTabPanel _tabPanel;
	private MyG2dPanel _plot1;
	private ScrollViewData _scrollViewData = null;
	private List<G2dObject> _plotVec;
	private List<G2dObject> _plotVecWithComparison;
	private List<Color> _colorVec;
	private PlotLayout _plotLayout;
	/**
	 * Index of the model variable being plotted; reset to 0 whenever the index yields no variable.
	 */
	private int _editMVIndex = 0;
	/**
	 * Set by buildPlotData and read by buildPlotComponents, so data must be built before
	 * components for the edit tools to match.
	 */
	private boolean _hasEditableTimeSeries;
	private OpSupportTabConfig _tabConfig;
	
	/**
	 * Editable data set; while null, refreshData does a full rebuild instead of an in-place
	 * reload.
	 */
	private OSVerifyTSDataSet _vts;
	
	private TimeSeriesContainer _tsc;
	
	private static final long serialVersionUID = -1084921375472466126L;

	/**
	 * Constructor
	 * @param parent
	 */
	public OpSupportPlotPanel(OpSupportTabPanel parent)
	{
		_tabPanel = parent;
		buildComponents();
	}
	
	/**
	 * Build the panel components.
	 */
	private void buildComponents()
	{
		setLayout(new GridBagLayout());
		Insets insets = new Insets(5, 5, 5, 5);
		
		_plot1 = new MyG2dPanel();
		
		// No layout exists yet, so this first call builds the panel's default components.
		buildPlotComponents();
		
		add(_plot1, new RmaGridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

	}
	
	private class MyG2dPanel extends G2dPanel{

		@Override
		public boolean ignorePopupPlotEvent()
		{
			return true;
		}

		@Override
		public void setVisible(boolean visible)
		{
			super.setVisible(visible);
		}
		
	}
	
	/**
	 * Set the plot configuration 
	 * @param tabconfig
	 */
	public void fillForm(OpSupportTabConfig tabconfig, int mvIndex)
	{
		_tabConfig = tabconfig;
		if (_tabConfig == null)
		{
			return;
		}
		// Order matters: buildPlotData sets the layout and edit flag that buildPlotComponents
		// reads.
		buildPlotData(mvIndex);
		buildPlotComponents();
		
		TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
		_plot1.setTimeZone(tzs.getTimeZone());
	}
	
	private void buildPlotComponents()
	{
		if (_plot1 == null)
		{
			return;
		}
		//to prevent listener duplication - remove then re-add.
		_plot1.removeObjectSelectionListener(this);
		_plot1.removeFocusListener(_plotFocusListener);
		// Clearing lets a later fillForm replace all viewports and tools rather than stacking new
		// ones on the old.
		_plot1.clearPanel();

		if (_plotLayout == null)
		{
			_plot1.buildDefaultComponents();
		}
		else{
			_plot1.buildComponents(_plotLayout);
		}
		Viewport[] viewports = _plot1.getViewports();

		for (int i = 0; viewports != null && i < viewports.length; i++)
		{
			// Turns off double buffering on every viewport; the null check covers a panel with no
			// viewports.
			viewports[i].setDoubleBuffered(false);
		}

		// Edit tools appear only when buildPlotData found an editable container with times.
		if (_hasEditableTimeSeries)
		{
			ToolbarButtonProp buttonProp = new ToolbarButtonProp();
			buttonProp.up = "Images/edit.gif";
			buttonProp.down = "Images/edit.gif";
			buttonProp.over = "Images/edit.gif";
			buttonProp.on = "Images/edit.gif";
			// The tool's behavior is given by an adapter class name string rather than an object.
			buttonProp.adapter = "hec.dataui.tx.awt.ValidationEditAdapter";
			buttonProp.toolTipText = "Single Point Edit";
			
			_plot1.addTool(buttonProp);
	
			buttonProp = new ToolbarButtonProp();
			buttonProp.up = "Images/drawLine.gif";
			buttonProp.down = "Images/drawLine.gif";
			buttonProp.over = "Images/drawLine.gif";
			buttonProp.on = "Images/drawLine.gif";
			buttonProp.adapter = "hec.dataui.tx.awt.InterpolationLineAdapter";
			buttonProp.toolTipText = "Multi-point Edit";
	
			_plot1.addTool(buttonProp);
		}
		//re-add listener
		_plot1.addObjectSelectionListener(this);
		_plot1.addFocusListener(_plotFocusListener);

	}
	
	/**
	 * Gaining focus commits a table edit still in progress and repaints, so the plot shows the
	 * value just typed.
	 */
	FocusListener _plotFocusListener = new FocusListener()	{

		@Override
		public void focusLost(FocusEvent e)
		{
			
		}

		/**
		 * If the user clicks on the plot and the table is been editing, commit the edit to the ts records
		 */
		@Override
		public void focusGained(FocusEvent e)
		{
			if (_tabPanel.isTableEditing())
				{
					_tabPanel.commitTableEdit(true);
					_plot1.repaint();
				}
		}
		
	};
	
	/**
	 * Reload current charts.  Does not rebuild the plot components.
	 * Uses the vts ref for the editable data set, the viewports and glyphs that should already be set for an existing plot
	 */
	public void reloadPlotData()
	{
	    // A negative index or no editable data set means nothing has been built to reload into.
	    if (_tabConfig == null || _editMVIndex < 0 || _vts == null)
		{
	        return;
		}
 
	    OpSupportModelVariable mv = _tabConfig.getModelVariable(_editMVIndex);
        // Same fallback to the first model variable as in buildPlotData.
        if (mv == null)
    	{
            _editMVIndex = 0;
    		mv = _tabConfig.getModelVariable(_editMVIndex);
    	}
        if (mv == null)
    	{
            return;
    	}
		TimeSeriesContainer tsc = mv.getEditableTSContainer();
		// Only values are copied into the editable set here; its times are left as built.
		if (tsc != null && tsc.values != null)
		    _vts.setDataValues(tsc.values);

		//Looking for the matching TimeSeriesDataSet in the Plot Objects
		Vector<G2dObject> pltvec = new Vector();
		// Fresh supporting records are matched to existing glyphs by object name, so renamed
		// records are not refreshed.
		mv.getSupportingPlotTSRecords(pltvec);
		//Check its each value and times
		for (G2dObject gnew: pltvec)
		{
			Viewport[] viewports = _plot1.getViewports();
			for (Viewport v: viewports)
			{
				Vector<G2dGlyph> glyphVec = v.getGlyphVector();
				for (G2dGlyph glyph: glyphVec)
				{
				    G2dObject gold = glyph.getG2dObject();
				    // The break leaves only this viewport's glyph loop, so a same-named object in
				    // another viewport is also updated.
				    if (gnew.getName().equals(gold.getName()))
				    {
				        if (gold instanceof TimeSeriesDataSet)
				        {
				        	((TimeSeriesDataSet)gold).times = ((TimeSeriesDataSet)gnew).times;  	
				        	((TimeSeriesDataSet)gold).ydata = gnew.getYValues(0);
				        	
				        	glyph.update(null, "reset data"); // Triggers a refresh
				        	break;
				            
				        }
				    }
				}
			}
		}
	}
	
	/**
	 * Add the plot data to the object vector
	 */
	@SuppressWarnings("unchecked")
	private void buildPlotData(int mvIndex)
	{
		// Without a config or parent tab panel the previous plot objects and layout stay in place.
		if (_tabConfig == null || _tabPanel == null)
		{
			return;
		}
		_plotVec = new Vector();
		_colorVec = new Vector();
		_hasEditableTimeSeries = false;
		// For example, asking for index 3 when the config yields no variable there falls back to
		// index 0.
		_editMVIndex = mvIndex;

		OpSupportModelVariable mv = _tabConfig.getModelVariable(_editMVIndex);
		
		if (mv == null)
		{
			_editMVIndex = 0;
			mv = _tabConfig.getModelVariable(_editMVIndex);
		}

		if (mv == null)
		{
			return;
		}

		//build the ts dataset for editing
		_tsc = mv.getEditableTSContainer();
		// A container without times is treated as not editable, and only the supporting records
		// are plotted.
		if (_tsc != null && _tsc.times != null)
		{
			_hasEditableTimeSeries = true;

			TimeSeriesContainer raw = null;
			
			//Set up time series data set that will be edited.
			//Get Retrieval Start Time
			RssRun run = _tabConfig.getOsConfig().getRssRun();
			// The run's lookback and end times, in milliseconds, are converted to HecTime int
			// values that bound the editable data set.
			long dsStart = run.getRunTimeWindow().getLookbackTime().value();
			long dsEnd = run.getRunTimeWindow().getEndTime().value();
			HecTime hecRetrStart = new HecTime();
			hecRetrStart.setTimeInMillis(dsStart);
			int retrStartTime = hecRetrStart.value();
			HecTime hecEnd = new HecTime();
			hecEnd.setTimeInMillis(dsEnd);
			int retrEndTime = hecEnd.value();
			_vts = new OSVerifyTSDataSet(retrStartTime, retrEndTime, raw, _tsc);
			_vts.setYParameterId(Parameter.getBaseParameterIndex(_tsc.getParameterName()));
			_vts.setDirectEdit(true);
			
			// Three colors go with the editable set and one each with the scroll data and the line
			// data, so the color list holds five entries for three objects.
			_plotVec.add(_vts);
			_colorVec.add(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
			_colorVec.add(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
			_colorVec.add(VerifyTimeSeriesGlyph.REVISED_COLOR);
			// The scroll data object is kept across rebuilds and is re-linked to the table and its
			// scroll pane, using column 0 as the time column.
			if (_scrollViewData == null)
			{
				_scrollViewData = new ScrollViewData();
			}
			
			int timeCol = 0;
			_scrollViewData.setData(_tabPanel.getTablePanel().getTable(),_tabPanel.getTablePanel().getTable().getScrollPane(), timeCol, _vts);
			
			((List) _plotVec).add(_scrollViewData);
			_colorVec.add(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
			
			
			// The line data is tied to the editable set so the multi-point edit tool draws against
			// it.
			InterpolationLineData ldata = new InterpolationLineData(_vts);
			((List) _plotVec).add(ldata);
			_colorVec.add(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
		}

		// Supporting records are appended after the editable objects, so they come later in the
		// viewport order.
		mv.getSupportingPlotTSRecords(_plotVec);

        _plotLayout = new PlotLayout();
        _plotLayout.setTitle(mv.getName());
        
        List<String> yaxisList = new ArrayList();
        List<ViewportLayout> vpList = new ArrayList();
        
        // One viewport per distinct y-axis name: names Flow, Stage, Flow give two viewports, the
        // first holding objects 1 and 3, and every curve goes on axis Y1.
        int imax = _plotVec.size();
        for (int i = 0; i < imax; i++ )
        {
        	G2dObject g2dobj = _plotVec.get(i);
        	String yname = g2dobj.getYAxisName();
        	int idx = yaxisList.indexOf(yname);
        	ViewportLayout viewport;
        	if (idx >= 0)
        	{
        		viewport = vpList.get(idx);
        	}
        	else{
        		yaxisList.add(yname);
        		viewport = _plotLayout.addViewport();
        		vpList.add(viewport);
        	}        	
        	viewport.addCurve("Y1", g2dobj);
        }

	}

	private void addComparisonData(Vector<G2dObject> plotVec, Vector<Color> colorVec)
	{
	}
	
	/**
	 * Refresh data.  Does not force a rebuild of the plot components
	 */
	public void refreshData()
	{
	    refreshData(false);
	}
	
	/**
	 * Refresh data.
	 * @param forceBuild-  force a refresh of all the plot components (good if the number of plotting objects changes)
	 */
	public void refreshData(boolean forceBuild)
	{
		if (_tabConfig == null)
		{
			return;
		}
		// A full rebuild is needed when objects may have changed in number; otherwise values are
		// reloaded and the panel is repainted.
		if (_vts == null || forceBuild)
		{			
			buildPlotData(_editMVIndex);
			buildPlotComponents();
		}
		else
		{
			reloadPlotData();
			_plot1.paintGfx();
		}
	}

	/**
	 * Selects the table rows for picked points, or interpolates the table values to a drawn line.
	 */
	@Override
	public void objectSelectionChanged(ObjectSelectionEvent e)
	{
	    // Picked points become selected table rows; an empty or missing selection is ignored.
	    if (e!=null && e.getSource() instanceof VerifyTimeSeriesGlyph)
	    {

	        VerifyTimeSeriesGlyph glyph = (VerifyTimeSeriesGlyph)e.getSource();
	        int[] selectedPoints = glyph.getSelectedPoints();
	        
	        if (selectedPoints == null || selectedPoints.length < 1)
	        {
	            return;
	        }

		_tabPanel.setSelectedRows(selectedPoints);

	    }
	    else if (e!=null && e.getSource() instanceof InterpolationLineGlyph)
	    {
	        InterpolationLineGlyph glyph = (InterpolationLineGlyph)e.getSource();
	        double[][] xy = glyph.getInterpolationLine();
	        if (xy != null)
	        {
		    	// Row 0 holds the drawn line's x values and row 1 its y values, applied to the
		    	// column of the plotted model variable.
		    	_tabPanel.interpolateToLine(_editMVIndex, xy[0], xy[1]);
	        }
	    }
	}

	
}
