/*
 * Builds and keeps a plot panel. It turns panel properties, a plot layout or a plain list of data
 * sets into viewports with their tics, labels, scroll bars, toolbar and legend, all placed in one
 * GridBagLayout. Every build path starts with clearPanel, so a panel is rebuilt from scratch
 * rather than patched. The viewport list, the data-set list, the axis-name table and the scroll
 * bars are the shared state that later calls walk, such as setPlotObjects, paintGfx and the font
 * and spacing setters. paintGfx is the common last step: it rescales each viewport, gives the
 * viewports sharing an x axis a common range, then updates the scroll bars and the legend.
 */
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.AxisProp;
import hec.geometry.Scale;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * A plot: a title, a toolbar of mouse tools, one or more viewports stacked in a column, each with
 * its axis tics and axis labels (x below, y1 left, y2 right), and a legend. The panel is built
 * from a G2dPanelProp (configurePanel, then setPlotObjects), from a PlotLayout, or from a list of
 * data sets (buildComponents). The components are laid out in a grid: column 0 holds the
 * toolbar; each plot column has five columns (y1 label, y1 tics, viewport, y2 tics, y2 label);
 * row 0 holds the title and each plot row three rows (viewport, x tics, x label and scroll bar).
 */
public class G2dPanel extends JPanel implements G2dComponent, ObjectSelectionListener
{
	/**
	 * The default colour cycle; getLineColors hands out this array itself, so changing an element
	 * changes the colours for every panel.
	 */
	static final Color[] LINE_COLORS = {
		Color.blue, Color.red, new Color(0, 150, 0), Color.magenta, new Color(255, 140, 0),
		new Color(0, 150, 150), Color.black, new Color(128, 0, 128), new Color(150, 100, 0), Color.gray};
	/**
	 * Grid indices far past any plot cell, so the legend lands below or right of all plots; plot
	 * rows use 1 + row*3 up to +2, so this holds up to plot row 332, and the empty grid rows
	 * between take no space.
	 */
	static final int LEGEND_ROW = 1000;
	static final int LEGEND_COL = 1000;

	protected G2dPanelProp _properties = null;
	/**
	 * Viewports in build order; index 0 is the fallback target of viewportFor and the one
	 * getAxisTics(int) reports on.
	 */
	protected Vector _viewports = new Vector();
	/**
	 * Also holds TimeWindowPlotData entries added by plotTimeWindow; copyToPopupPlot replays this
	 * list into the popup.
	 */
	protected Vector _plotObjects = new Vector();
	protected G2dTitle _title = new G2dTitle();
	protected LegendPanel _legend = null;
	protected int _legendPosition = G2dPanelProp.LegendProp.BOTTOM;
	protected ViewportToolbar _toolbar = null;
	protected ToolbarButtonProp _activeTool = null;
	protected Hashtable _scaleTable = new Hashtable();
	/** the names given to each viewport's axes, {x, y1}, to place data sets by their axis names */
	protected Hashtable _axisNames = new Hashtable();
	/**
	 * One AxisScrollBar per scrolled axis; paintGfx updates each one after refitting the
	 * viewports.
	 */
	protected Vector _scrollBars = new Vector();
	protected Vector _selectionListeners = new Vector();
	/**
	 * Dialogs opened from this plot; removeNotify disposes them all.
	 */
	protected Vector _popupWindows = new Vector();
	/** makes the popup plot: by default a copy of the plot (see copyToPopupPlot) */
	protected PopupPlotCreator m_popupPlotCreator = new PopupPlotCreator()
	{
		public G2dDialog createPopupPlot(G2dPanel plotPanel)
		{
			return plotPanel.copyToPopupPlot();
		}
	};
	/**
	 * 0 leaves each scale's own unit system; any other value is pushed to every scale by
	 * applyDisplaySettings.
	 */
	protected int _displayUnitSystem = 0;
	/**
	 * Null leaves each scale's own time zone untouched.
	 */
	protected TimeZone _timeZone = null;
	/**
	 * Each viewport and its y tics get half of this above and half below, so an odd value loses a
	 * pixel: 5 gives 2 and 2.
	 */
	protected int _viewportSpacing = 4;

	public G2dPanel()
	{
		super(new GridBagLayout());
		setBackground(PlotDefaultsManager.getDefaults().panelBackground);
	}

	public static Color[] getLineColors()
	{
		return LINE_COLORS;
	}

	/**
	 * The screen resolution in dots per inch, which sizes the point symbols.
	 */
	public int getDeviceResoultion()
	{
		try
		{
			return Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (HeadlessException e)
		{
			// Used when there is no screen (headless), so symbol sizing still has a resolution.
			return 72;
		}
	}

	public G2dPanelProp getProperties()
	{
		// Created lazily, so this never returns null; configurePanel replaces the object.
		if (_properties == null)
		{
			_properties = new G2dPanelProp();
		}
		return _properties;
	}

	public G2dTitle getTitlePanel()
	{
		return _title;
	}

	public void setTitle(String title)
	{
		_title.setTitle(title);
	}

	public String getTitle()
	{
		return _title.getTitle();
	}

	public LegendPanel getLegendPanel()
	{
		return _legend;
	}

	public void setLegendPanel(LegendPanel legend)
	{
		// The old legend is only removed when it is actually a child; the new one is not added
		// here, addLegendContainers places it.
		if (_legend != null && _legend.getParent() == this)
		{
			remove(_legend);
		}
		_legend = legend;
	}

	public Vector getViewportVector()
	{
		return _viewports;
	}

	public Viewport[] getViewports()
	{
		// A snapshot: later changes to the viewport list do not show in it, unlike
		// getViewportVector, which returns the live list.
		Viewport[] vps = new Viewport[_viewports.size()];
		_viewports.copyInto(vps);
		return vps;
	}

	/**
	 * The tics of the first viewport at a position: 0 bottom (x1), 1 top (x2), 2 left (y1),
	 * 3 right (y2).
	 */
	public AxisTics getAxisTics(int pos)
	{
		if (_viewports.isEmpty())
		{
			return null;
		}
		return getViewportAxisTics((Viewport)_viewports.get(0), pos);
	}

	public AxisTics getViewportAxisTics(Viewport vp, int pos)
	{
		if (vp == null)
		{
			return null;
		}
		return vp.getAxisTics(axisName(pos));
	}

	static String axisName(int pos)
	{
		// Maps AxisTics positions to the keys buildPlotComponents stores tics under; any unknown
		// position falls back to X1, the bottom.
		switch (pos)
		{
			case AxisTics.TOP:
				return "X2";
			case AxisTics.LEFT:
				return "Y1";
			case AxisTics.RIGHT:
				return "Y2";
			default:
				return "X1";
		}
	}

	/**
	 * The data sets plotted, in the order they were added.
	 */
	public Vector getPlotObjects()
	{
		return _plotObjects;
	}

	/**
	 * The line properties of each data set plotted (those of its first curve), in the order of
	 * getPlotObjects.
	 */
	public Vector getLinePropertyObjects()
	{
		Vector v = new Vector();
		for (int i = 0; i < _plotObjects.size(); i++)
		{
			G2dGlyph glyph = findGlyph(_plotObjects.get(i));
			// A data set without a glyph, such as a time window drawn as markers, gets fresh
			// default properties, so the result stays aligned index by index with getPlotObjects.
			v.add(glyph != null ? glyph.getLine().getProperties() : new G2dLineProperties());
		}
		return v;
	}

	/**
	 * A linear search by identity over every glyph of every viewport; a data set drawn in two
	 * viewports yields the glyph of the earlier viewport.
	 */
	G2dGlyph findGlyph(Object obj)
	{
		for (int v = 0; v < _viewports.size(); v++)
		{
			Vector glyphs = ((Viewport)_viewports.get(v)).getGlyphVector();
			for (int i = 0; i < glyphs.size(); i++)
			{
				if (((G2dGlyph)glyphs.get(i)).getG2dObject() == obj)
				{
					return (G2dGlyph)glyphs.get(i);
				}
			}
		}
		return null;
	}

	public void addScaleToTable(String name, Scale scale)
	{
		if (name != null && scale != null)
		{
			_scaleTable.put(name, scale);
		}
	}

	/**
	 * Removes every component and data set; the title text and the listeners stay.
	 */
	public void clearPanel()
	{
		for (int i = 0; i < _viewports.size(); i++)
		{
			Viewport vp = (Viewport)_viewports.get(i);
			// Glyphs are removed and the panel stops listening before the viewports are dropped,
			// so an old viewport no longer sends selection events here.
			vp.removeAllGlyphs();
			vp.removeObjectSelectionListener(this);
		}
		_viewports.clear();
		_plotObjects.clear();
		_scaleTable.clear();
		_axisNames.clear();
		_scrollBars.clear();
		if (_legend != null)
		{
			_legend.removeAllViewports();
		}
		if (_toolbar != null)
		{
			_toolbar.removeToolbarListeners();
			// Dropped so the next build makes a new toolbar; addTool makes one on demand.
			_toolbar = null;
		}
		removeAll();
		LayoutManager lm = getLayout();
		// The builders use grid constraints and cast the layout to GridBagLayout, so a layout set
		// by a caller is replaced here.
		if (!(lm instanceof GridBagLayout))
		{
			setLayout(new GridBagLayout());
		}
		revalidate();
		repaint();
	}

	/**
	 * Builds the panel from its properties: the title, the toolbar and the legend as asked, and a
	 * viewport for each plot region with the axes of its properties. The data sets come with
	 * setPlotObjects.
	 */
	public void configurePanel(G2dPanelProp prop)
	{
		clearPanel();
		_properties = prop != null ? prop : new G2dPanelProp();
		if (_properties.title != null && _properties.title.length() > 0)
		{
			setTitle(_properties.title);
		}
		addTitle(_properties.hasTitle);
		if (_properties.hasToolbar)
		{
			addDefaultToolbar();
		}
		// Copied, so the default plot added below when none is given does not go into the caller's
		// properties; a panel always gets at least one viewport.
		Vector plots = new Vector(_properties.getPlotProps());
		if (plots.isEmpty())
		{
			plots.add(new G2dPlotProp());
		}
		for (int i = 0; i < plots.size(); i++)
		{
			G2dPlotProp pp = (G2dPlotProp)plots.get(i);
			Axis x = createAxis(pp.x1AxisProp);
			Axis y = createAxis(pp.y1AxisProp);
			// For example, axes named Flow and Time give a scale named "Flow vs Time".
			Scale scale = new Scale(pp.y1AxisProp.name + " vs " + pp.x1AxisProp.name);
			scale.setAxis(x, 0);
			scale.setAxis(y, 1);
			// Plot regions stack in plot column 0 at their own row; buildPlotComponents reads only
			// element 0 of xTicLabels, majorGridX and majorGridY.
			Viewport vp = buildPlotComponents(0, pp.row, 1.0, 1.0, new Axis[] {x}, new Axis[] {y}, new Scale[] {scale},
				new boolean[] {true, false}, new boolean[] {true, true}, pp.hasX1Label, new boolean[] {true},
				new boolean[] {true}, true);
			// Stored so setPlotObjects can send data sets to this viewport by their x and y axis
			// names.
			_axisNames.put(vp, new String[] {pp.x1AxisProp.name, pp.y1AxisProp.name});
			if (pp.hasXScroll)
			{
				addScrollBar(vp, x, true, 0, pp.row);
			}
			if (pp.hasYScroll)
			{
				addScrollBar(vp, y, false, 0, pp.row);
			}
			// Must come after buildPlotComponents, because registerViewport hooks the toolbar to
			// the AxisTics it finds among the panel's children.
			registerViewport(vp);
		}
		if (_properties.hasLegend)
		{
			// Set before addLegendContainers, which places the legend by this position.
			_legendPosition = _properties.legendProp.layoutPosition;
			setLegendPanel(new LegendPanel(this));
			for (int i = 0; i < _viewports.size(); i++)
			{
				_legend.addViewport((Viewport)_viewports.get(i));
			}
			addLegendContainers();
		}
		// Pushes any unit system or time zone set before this rebuild onto the new scales.
		applyDisplaySettings();
		revalidate();
		repaint();
	}

	Axis createAxis(AxisProp prop)
	{
		Axis axis = AxisFactory.createAxis(prop.type, prop.name);
		axis.setAxisProp(prop);
		axis.setLabel(prop.name);
		return axis;
	}

	void addTitle(boolean hasTitle)
	{
		if (!hasTitle)
		{
			return;
		}
		GridBagConstraints c = new GridBagConstraints();
		// Column 1 skips the toolbar column, and REMAINDER spans every plot column.
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(_title, c);
	}

	void addDefaultToolbar()
	{
		_toolbar = new ViewportToolbar(this);
		createDefaultMapTools(_toolbar);
		_toolbar.addToolbarListener(this);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// The toolbar takes column 0 across all rows, which is why plot columns start at 1.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.VERTICAL;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(3, 3, 3, 3);
		add(_toolbar, c);
	}

	/**
	 * Puts the standard tools on the toolbar: selection and zoom.
	 */
	public void createDefaultMapTools(ViewportToolbar tb)
	{
		ToolbarButtonProp select = new ToolbarButtonProp();
		select.up = select.down = select.over = select.on = "Images/Select.gif";
		select.adapter = G2dMouseAdapter.class.getName();
		select.toolTipText = "Select";
		tb.addTool(select);
		ToolbarButtonProp zoom = new ToolbarButtonProp();
		zoom.up = zoom.down = zoom.over = zoom.on = "Images/ZoomIn.gif";
		zoom.adapter = G2dZoomAdapter.class.getName();
		zoom.toolTipText = "Zoom (drag a box to zoom in, right click to zoom out)";
		tb.addTool(zoom);
	}

	/**
	 * Adds a tool to the toolbar, making the toolbar when the panel has none.
	 */
	public void addTool(ToolbarButtonProp tool)
	{
		if (_toolbar == null)
		{
			// A toolbar made after the viewports exist has not seen them, so each is registered
			// again; registerViewport's contains check keeps them from being listed twice.
			addDefaultToolbar();
			for (int i = 0; i < _viewports.size(); i++)
			{
				registerViewport((Viewport)_viewports.get(i));
			}
		}
		_toolbar.addTool(tool);
		revalidate();
	}

	/**
	 * Remembers the active tool so that viewports built later take it.
	 */
	public void toolSelected(ToolbarButtonProp tool)
	{
		_activeTool = tool;
	}

	void registerViewport(Viewport vp)
	{
		// Guards against a second entry when addTool re-registers existing viewports.
		if (!_viewports.contains(vp))
		{
			_viewports.add(vp);
		}
		vp.addObjectSelectionListener(this);
		if (_toolbar != null)
		{
			_toolbar.addViewport(vp);
			Component[] comps = getComponents();
			for (int i = 0; i < comps.length; i++)
			{
				// Tics of this viewport also listen to the toolbar; found by scanning the panel's
				// children, so they must already be added.
				if (comps[i] instanceof AxisTics && ((AxisTics)comps[i]).getViewport() == vp)
				{
					_toolbar.addToolbarListener((AxisTics)comps[i]);
				}
			}
		}
		else if (_activeTool != null)
		{
			// Without a toolbar, the last tool chosen goes straight to the viewport.
			vp.toolSelected(_activeTool);
		}
	}

	/**
	 * Adds the components of one viewport at plot column col and plot row row: the viewport with
	 * its scales (the x axis xAxes[0] shared by all, the y axis of each scale), tics on the left
	 * for the first scale and on the right for a second, tics below, and the axis labels. The
	 * weights size the viewport's cell. xTicLabels[0] draws the labels of the x tics, minorTics[i]
	 * the minor tics of the y axis of scale i, hasXLabel the x axis label, majorGridX and majorGridY the grid lines of the
	 * viewport and hasYLabels the y axis labels. The caller adds the viewport to the viewport
	 * vector.
	 */
	public Viewport buildPlotComponents(int col, int row, double weightX, double weightY, Axis[] xAxes, Axis[] yAxes,
		Scale[] scales, boolean[] xTicLabels, boolean[] minorTics, boolean hasXLabel, boolean[] majorGridX,
		boolean[] majorGridY, boolean hasYLabels)
	{
		Viewport vp = new Viewport();
		// One x axis is shared by every scale; when none is passed, the viewport's master x axis
		// (taken from its scales) is used for the bottom tics.
		Axis x = xAxes != null && xAxes.length > 0 ? xAxes[0] : null;
		// At most two scales are used, left and right y; further entries and null entries are
		// skipped.
		for (int i = 0; scales != null && i < scales.length && i < 2; i++)
		{
			if (scales[i] == null)
			{
				continue;
			}
			if (x != null)
			{
				scales[i].setAxis(x, 0);
			}
			if (yAxes != null && i < yAxes.length && yAxes[i] != null)
			{
				scales[i].setAxis(yAxes[i], 1);
			}
			vp.addScale(scales[i]);
		}
		if (x == null && vp.getMasterAxis(0) != null)
		{
			x = vp.getMasterAxis(0);
		}
		// A null or empty array means the grid is on.
		vp.setMajorGridXVisible(majorGridX == null || majorGridX.length == 0 || majorGridX[0]);
		vp.setMajorGridYVisible(majorGridY == null || majorGridY.length == 0 || majorGridY[0]);
		// For example, col 0 and row 1 give gx 1 and gy 4: y1 label in column 1, y1 tics in 2,
		// viewport in 3, y2 tics in 4, y2 label in 5; viewport in row 4, x tics in 5, x label in
		// 6.
		int gx = 1 + col * 5;
		int gy = 1 + row * 3;
		int half = _viewportSpacing / 2;
		add(vp, constraints(gx + 2, gy, weightX, weightY, GridBagConstraints.BOTH, new Insets(half, 0, half, 0)));
		for (int i = 0; i < vp.getScaleVector().size() && i < 2; i++)
		{
			Axis y = ((Scale)vp.getScaleVector().get(i)).getAxis(1);
			int pos = i == 0 ? AxisTics.LEFT : AxisTics.RIGHT;
			String name = i == 0 ? "Y1" : "Y2";
			AxisTics tics = new AxisTics(this, y, vp, pos);
			// Minor tics stay on when the array is null or too short for scale i.
			tics._drawProp.drawMinorTics = minorTics == null || i >= minorTics.length || minorTics[i];
			vp.setAxisTics(name, tics);
			add(tics, constraints(i == 0 ? gx + 1 : gx + 3, gy, 0., weightY, GridBagConstraints.VERTICAL, new Insets(half, 0, half, 0)));
			if (hasYLabels)
			{
				AxisLabel label = new AxisLabel(y, vp, pos);
				vp.setAxisLabel(name, label);
				add(label, constraints(i == 0 ? gx : gx + 4, gy, 0., weightY, GridBagConstraints.VERTICAL, new Insets(0, 2, 0, 2)));
			}
		}
		if (x != null)
		{
			AxisTics tics = new AxisTics(this, x, vp, AxisTics.BOTTOM);
			// Only the x tic labels can be turned off; buildComponents(PlotLayout) turns them off
			// for all but the last viewport.
			tics._drawProp.drawMajorTicLabels = xTicLabels == null || xTicLabels.length == 0 || xTicLabels[0];
			vp.setAxisTics("X1", tics);
			add(tics, constraints(gx + 2, gy + 1, weightX, 0., GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
			if (hasXLabel)
			{
				AxisLabel label = new AxisLabel(x, vp, AxisTics.BOTTOM);
				vp.setAxisLabel("X1", label);
				add(label, constraints(gx + 2, gy + 2, weightX, 0., GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0)));
			}
		}
		// Only settings that differ from the defaults are pushed onto the new scales.
		if (_timeZone != null || _displayUnitSystem != 0)
		{
			applyDisplaySettings(vp);
		}
		return vp;
	}

	static GridBagConstraints constraints(int x, int y, double wx, double wy, int fill, Insets insets)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.weightx = wx;
		c.weighty = wy;
		c.fill = fill;
		c.insets = insets;
		return c;
	}

	/**
	 * A scroll bar that moves the view of a zoomed axis across the data: below the x tics for
	 * the x axis, at the right of the viewport for a y axis.
	 */
	void addScrollBar(Viewport vp, Axis axis, boolean horizontal, int col, int row)
	{
		AxisScrollBar bar = new AxisScrollBar(vp, axis, horizontal);
		_scrollBars.add(bar);
		// The same grid arithmetic as buildPlotComponents, so the bar lines up with that
		// viewport's cells.
		int gx = 1 + col * 5;
		int gy = 1 + row * 3;
		if (horizontal)
		{
			// The bar shares row gy+2 with the x label: the bar is anchored at the top, and the
			// label is anchored at the bottom with a top inset equal to the bar's height, so both
			// fit in one cell.
			add(bar, constraints(gx + 2, gy + 2, 1.0, 0., GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
			// the x label shares the cell; it goes below the bar
			AxisLabel label = vp.getAxisLabel("X1");
			if (label != null)
			{
				GridBagLayout gb = (GridBagLayout)getLayout();
				GridBagConstraints c = gb.getConstraints(bar);
				c.anchor = GridBagConstraints.NORTH;
				gb.setConstraints(bar, c);
				c = gb.getConstraints(label);
				c.anchor = GridBagConstraints.SOUTH;
				c.insets = new Insets(bar.getPreferredSize().height, 0, 2, 0);
				gb.setConstraints(label, c);
			}
		}
		else
		{
			// gx+5 is the first column right of the y2 label.
			add(bar, constraints(gx + 5, gy, 0., 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0)));
		}
	}

	/**
	 * A scroll bar over the data range of an axis; its knob is the part in view. It shows only
	 * while the axis is zoomed in.
	 */
	class AxisScrollBar extends JScrollBar implements AdjustmentListener
	{
		/**
		 * The bar works in integer units from 0 to RANGE, mapped linearly onto the union of the
		 * data range and the view range.
		 */
		static final int RANGE = 10000;
		Viewport _vp;
		Axis _axis;
		/**
		 * True while update sets the values, so the adjustment event this causes is not taken as a
		 * user scroll.
		 */
		boolean _updating = false;

		AxisScrollBar(Viewport vp, Axis axis, boolean horizontal)
		{
			super(horizontal ? JScrollBar.HORIZONTAL : JScrollBar.VERTICAL, 0, RANGE, 0, RANGE);
			_vp = vp;
			_axis = axis;
			addAdjustmentListener(this);
			setVisible(false);
		}

		void update()
		{
			// For example, data 0..100 and view 25..50 give lo 0, hi 100, extent 2500 and value
			// 2500; a vertical bar flips the value to 10000-2500-2500 = 5000, so the high end is
			// at the top.
			double[] data = _vp.getDataRange(_axis);
			double[] view = _vp.getZoomRange(_axis);
			// Hidden when there is no range, or when the data range is empty or a single value.
			if (data == null || view == null || data[1] <= data[0])
			{
				setVisible(false);
				return;
			}
			// The union keeps the knob inside the bar when the view reaches past the data.
			double lo = Math.min(data[0], view[0]);
			double hi = Math.max(data[1], view[1]);
			// At least 1, so the knob never shrinks to nothing.
			int extent = (int)Math.max(1, Math.round((view[1] - view[0]) / (hi - lo) * RANGE));
			int value = (int)Math.round((view[0] - lo) / (hi - lo) * RANGE);
			if (getOrientation() == JScrollBar.VERTICAL)
			{
				value = RANGE - value - extent;
			}
			_updating = true;
			setValues(Math.max(0, value), Math.min(RANGE, extent), 0, RANGE);
			_updating = false;
			// Shown only while the view covers less than the whole range; once extent rounds up to
			// RANGE the bar hides.
			setVisible(extent < RANGE);
		}

		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			if (_updating)
			{
				return;
			}
			double[] data = _vp.getDataRange(_axis);
			double[] view = _vp.getZoomRange(_axis);
			if (data == null || view == null)
			{
				return;
			}
			// The inverse of update. For example, with lo 0 and hi 100, a horizontal value of 5000
			// gives min 50 and a view of 50..75, keeping the view width of 25.
			double lo = Math.min(data[0], view[0]);
			double hi = Math.max(data[1], view[1]);
			int value = getValue();
			if (getOrientation() == JScrollBar.VERTICAL)
			{
				// Undoes the vertical flip made in update.
				value = RANGE - value - getVisibleAmount();
			}
			double min = lo + (hi - lo) * value / RANGE;
			_vp.setZoomRange(_axis, min, min + (view[1] - view[0]));
		}
	}

	/**
	 * Adds the legend to the panel at the legend position.
	 */
	public void addLegendContainers()
	{
		if (_legend == null)
		{
			return;
		}
		if (_legend.getParent() == this)
		{
			// Removed first, so moving the legend never adds it twice.
			remove(_legend);
		}
		GridBagConstraints c = new GridBagConstraints();
		// LEFT puts the legend in the bottom row from column 0, aligned left. TOP shares row 0
		// with the title, anchored at the bottom with a top inset of the title's height so it sits
		// under the title. Any other value fills the bottom row from column 1.
		switch (_legendPosition)
		{
			case G2dPanelProp.LegendProp.RIGHT:
				c.gridx = LEGEND_COL;
				c.gridy = 1;
				c.gridheight = GridBagConstraints.REMAINDER;
				c.fill = GridBagConstraints.VERTICAL;
				break;
			case G2dPanelProp.LegendProp.LEFT:
				c.gridx = 0;
				c.gridy = LEGEND_ROW;
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.anchor = GridBagConstraints.WEST;
				break;
			case G2dPanelProp.LegendProp.TOP:
				c.gridx = 1;
				c.gridy = 0;
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.anchor = GridBagConstraints.SOUTH;
				c.insets = new Insets(_title.getPreferredSize().height, 0, 0, 0);
				break;
			default:
				c.gridx = 1;
				c.gridy = LEGEND_ROW;
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.fill = GridBagConstraints.HORIZONTAL;
				break;
		}
		add(_legend, c);
		// Refreshes the legend's entries from the viewports' glyphs.
		_legend.fillGlyphVector();
		revalidate();
	}

	/**
	 * Laid out twice: the legend wraps its entries into the rows its width from the first takes.
	 */
	public void doLayout()
	{
		super.doLayout();
		super.doLayout();
	}

	/**
	 * Moves the legend to one of the positions of G2dPanelProp.LegendProp.
	 */
	public void moveLegendToPosition(int position)
	{
		_legendPosition = position;
		// Only a legend already placed is moved; otherwise the position just waits for the next
		// addLegendContainers.
		if (_legend != null && _legend.getParent() == this)
		{
			addLegendContainers();
		}
	}

	/**
	 * Builds a plot of the data sets (data sets, or time series containers) with the default
	 * layout; see buildComponents(Vector, Vector, boolean, boolean).
	 */
	public void buildComponents(ArrayList objects, boolean hasToolbar, boolean hasLegend)
	{
		buildComponents(new Vector(objects), null, hasToolbar, hasLegend);
	}

	/**
	 * Builds a plot of the data sets: one viewport for each y axis name, stacked in the order the
	 * names first come, sharing the x axis. The line looks are each a G2dLineProperties or a
	 * Color, in the order of the data sets (null keeps the plot colors).
	 */
	public void buildComponents(Vector objects, Vector lineLooks, boolean hasToolbar, boolean hasLegend)
	{
		PlotLayout layout = new PlotLayout();
		layout.setTitle(getTitle());
		layout.setHasToolbar(hasToolbar);
		layout.setHasLegend(hasLegend);
		// names and vls are parallel: the i-th y axis name owns the i-th viewport layout. For
		// example, sets with y names Flow, Stage and Flow give two viewports, the first holding
		// both Flow sets.
		Vector names = new Vector();
		Vector vls = new Vector();
		Vector timeWindows = new Vector();
		Vector added = new Vector();
		for (int i = 0; objects != null && i < objects.size(); i++)
		{
			Object o = objects.get(i);
			if (o instanceof TimeWindowPlotData)
			{
				// Set aside until the viewports exist, since their markers are added to every
				// viewport.
				timeWindows.add(o);
				continue;
			}
			G2dObject obj = toG2dObject(o);
			if (obj == null)
			{
				continue;
			}
			// A null y axis name is grouped with the empty name.
			String name = obj.getYAxisName() == null ? "" : obj.getYAxisName();
			int idx = names.indexOf(name);
			if (idx < 0)
			{
				names.add(name);
				vls.add(layout.addViewport());
				idx = names.size() - 1;
			}
			((ViewportLayout)vls.get(idx)).addCurve("Y1", obj);
			added.add(obj);
		}
		// A list that is empty, or holds nothing usable, still gets one empty viewport.
		if (vls.isEmpty())
		{
			layout.addViewport();
		}
		buildComponents(layout);
		// Looks pair by position with the data sets actually added, so unusable objects and time
		// windows take no look.
		applyLineLooks(added, lineLooks);
		for (int i = 0; i < timeWindows.size(); i++)
		{
			plotTimeWindow((TimeWindowPlotData)timeWindows.get(i));
		}
		// Drawn again after the time-window markers are added.
		paintGfx();
	}

	static G2dObject toG2dObject(Object o)
	{
		if (o instanceof G2dObject)
		{
			return (G2dObject)o;
		}
		if (o instanceof TimeSeriesContainer)
		{
			// A new wrapper on every call, so the same container passed twice becomes two distinct
			// data sets.
			return new TimeSeriesDataSet((TimeSeriesContainer)o);
		}
		return null;
	}

	void applyLineLooks(Vector objects, Vector looks)
	{
		// Stops at the shorter of the two lists; a null look or a set without a glyph is skipped.
		for (int i = 0; looks != null && i < objects.size() && i < looks.size(); i++)
		{
			G2dGlyph glyph = findGlyph(objects.get(i));
			Object look = looks.get(i);
			if (glyph == null || look == null)
			{
				continue;
			}
			if (look instanceof G2dLineProperties)
			{
				glyph.setLineProperties((G2dLineProperties)look);
			}
			else if (look instanceof Color)
			{
				// A Color only changes the line colour of the existing properties, while
				// G2dLineProperties replaces them.
				glyph.getLine().getProperties().setLineColor((Color)look);
			}
		}
	}

	/**
	 * One empty viewport with a toolbar and a legend.
	 */
	public void buildDefaultComponents()
	{
		PlotLayout layout = new PlotLayout();
		layout.setTitle(getTitle());
		layout.addViewport();
		buildComponents(layout);
	}

	/**
	 * Builds the plot a layout describes. All viewports share one x axis; its tic labels show
	 * below the last viewport only. An axis without a label of its own is named after the first
	 * data set on it.
	 */
	public void buildComponents(PlotLayout layout)
	{
		clearPanel();
		if (layout.getTitle() != null)
		{
			setTitle(layout.getTitle());
		}
		addTitle(layout.getTitle() != null && layout.getTitle().length() > 0);
		if (layout.hasToolbar())
		{
			addDefaultToolbar();
		}
		Vector vls = layout.getViewportLayouts();
		G2dObject first = null;
		String xName = null;
		// Stops once both an x label and a first data set are found; only Y1 curves are searched,
		// in viewport order.
		for (int i = 0; i < vls.size() && (first == null || xName == null); i++)
		{
			ViewportLayout vl = (ViewportLayout)vls.get(i);
			if (xName == null)
			{
				xName = vl.getAxisLabel("X1");
			}
			if (first == null && !vl.getCurves("Y1").isEmpty())
			{
				first = (G2dObject)vl.getCurves("Y1").get(0);
			}
		}
		if (xName == null)
		{
			xName = first != null ? first.getXAxisName() : "";
		}
		// The shared x axis takes its type from that first data set, or 0 (plain) when there is
		// none.
		Axis x = AxisFactory.createAxis(first != null ? first.getXAxisType() : 0, xName);
		x.setLabel(xName);
		for (int i = 0; i < vls.size(); i++)
		{
			ViewportLayout vl = (ViewportLayout)vls.get(i);
			Vector y1 = vl.getCurves("Y1");
			Vector y2 = vl.getCurves("Y2");
			// A second scale, with right-hand tics, only when the viewport has Y2 curves.
			int nscales = y2.isEmpty() ? 1 : 2;
			Axis[] yAxes = new Axis[nscales];
			Scale[] scales = new Scale[nscales];
			for (int s = 0; s < nscales; s++)
			{
				Vector curves = s == 0 ? y1 : y2;
				String axisName = s == 0 ? "Y1" : "Y2";
				String label = vl.getAxisLabel(axisName);
				G2dObject c0 = curves.isEmpty() ? null : (G2dObject)curves.get(0);
				if (label == null)
				{
					label = c0 != null ? c0.getYAxisName() : "";
				}
				// An axis with no curves becomes a plain axis with an empty label.
				yAxes[s] = AxisFactory.createAxis(c0 != null ? c0.getYAxisType() : 0, label);
				yAxes[s].setLabel(label);
				// Reversed, so it points up.
				yAxes[s].setReversed(true);
				scales[s] = new Scale(label + " vs " + xName);
			}
			// A negative weight means 1.0; otherwise it is a percentage, so weights 70 and 30 give
			// 0.7 and 0.3 and share spare height 70:30.
			double weight = vl.getWeight() < 0 ? 1.0 : vl.getWeight() / 100.0;
			boolean last = i == vls.size() - 1;
			// Only the last viewport shows x tic labels and the x axis label.
			Viewport vp = buildPlotComponents(0, i, 1.0, weight, new Axis[] {x}, yAxes, scales, new boolean[] {last, false},
				new boolean[] {true, true}, last, new boolean[] {true}, new boolean[] {true}, true);
			_axisNames.put(vp, new String[] {xName, yAxes[0].getLabel()});
			// Registered before its data sets are added, so the toolbar and the tics are hooked up
			// first.
			registerViewport(vp);
			for (int s = 0; s < nscales; s++)
			{
				Vector curves = s == 0 ? y1 : y2;
				for (int c = 0; c < curves.size(); c++)
				{
					G2dObject obj = (G2dObject)curves.get(c);
					// Each curve goes to the scale of its side: Y1 curves to scale 0, Y2 curves to
					// scale 1.
					vp.addG2dObject(obj, null, scales[s]);
					_plotObjects.add(obj);
					// The scale carries the model variable of its data, from which a plot is redrawn.
					if (obj instanceof SimpleDSSData && ((SimpleDSSData)obj).getModelVariable() != null)
					{
						scales[s].getModelVariables().add(((SimpleDSSData)obj).getModelVariable());
					}
				}
			}
		}
		if (layout.hasLegend())
		{
			setLegendPanel(new LegendPanel(this));
			for (int i = 0; i < _viewports.size(); i++)
			{
				_legend.addViewport((Viewport)_viewports.get(i));
			}
			addLegendContainers();
		}
		applyDisplaySettings();
		paintGfx();
	}

	/**
	 * Plots the data sets in the viewports built by configurePanel (or, without any, in a default
	 * plot): each data set goes to the viewport whose axis names match its own, else to the first.
	 */
	public void setPlotObjects(Vector objects)
	{
		setPlotObjects(objects, null);
	}

	/**
	 * As setPlotObjects(Vector), with the line look (G2dLineProperties or Color) of each data set.
	 */
	public void setPlotObjects(Vector objects, Vector lineLooks)
	{
		if (_viewports.isEmpty())
		{
			// With no viewports yet, builds a default layout instead; toolbar and legend are on
			// unless the properties turn them off.
			buildComponents(objects, lineLooks, _properties == null || _properties.hasToolbar,
				_properties == null || _properties.hasLegend);
			return;
		}
		for (int i = 0; i < _viewports.size(); i++)
		{
			((Viewport)_viewports.get(i)).removeAllGlyphs();
		}
		_plotObjects.clear();
		Vector added = new Vector();
		for (int i = 0; objects != null && i < objects.size(); i++)
		{
			Object o = objects.get(i);
			if (o instanceof TimeWindowPlotData)
			{
				plotTimeWindow((TimeWindowPlotData)o);
				continue;
			}
			G2dObject obj = toG2dObject(o);
			if (obj == null)
			{
				continue;
			}
			Viewport vp = viewportFor(obj);
			vp.addG2dObject(obj, null);
			_plotObjects.add(obj);
			added.add(obj);
		}
		applyLineLooks(added, lineLooks);
		if (_legend != null)
		{
			_legend.fillGlyphVector();
		}
		paintGfx();
	}

	Viewport viewportFor(G2dObject obj)
	{
		// Matching ignores case. An exact x and y match wins; otherwise the first viewport whose x
		// name matches; otherwise viewport 0. For example, with viewports {Time, Flow} and {Time,
		// Stage}, a {Time, Stage} set goes to the second, a {Time, Precip} set to the first, and a
		// {Date, Flow} set to the first. Callers need at least one viewport.
		Viewport xMatch = null;
		for (int i = 0; i < _viewports.size(); i++)
		{
			Viewport vp = (Viewport)_viewports.get(i);
			String[] names = (String[])_axisNames.get(vp);
			if (names == null)
			{
				continue;
			}
			// equalsIgnoreCase returns false for null, so a data set with a null axis name never
			// matches on that axis.
			boolean xm = names[0] != null && names[0].equalsIgnoreCase(obj.getXAxisName());
			boolean ym = names[1] != null && names[1].equalsIgnoreCase(obj.getYAxisName());
			if (xm && ym)
			{
				return vp;
			}
			if (xm && xMatch == null)
			{
				xMatch = vp;
			}
		}
		return xMatch != null ? xMatch : (Viewport)_viewports.get(0);
	}

	/**
	 * Shows the start and end of the time window as marker lines in every viewport.
	 */
	public void plotTimeWindow(TimeWindowPlotData twpd)
	{
		if (twpd == null)
		{
			return;
		}
		G2dMarkerProperties[] markers = twpd.getMarkers();
		for (int i = 0; i < _viewports.size(); i++)
		{
			// Every viewport gets every marker of the window.
			for (int m = 0; m < markers.length; m++)
			{
				((Viewport)_viewports.get(i)).addAxisMarker(markers[m]);
			}
		}
		// Kept in the data-set list once, so the popup copy replays the window.
		if (!_plotObjects.contains(twpd))
		{
			_plotObjects.add(twpd);
		}
		repaint();
	}

	/**
	 * Fits the axes to the data again, refreshes the legend and scroll bars, and redraws.
	 */
	public void paintGfx()
	{
		// Keyed by the Axis object, so only viewports holding the same axis instance, as
		// buildComponents(PlotLayout) makes them, are merged.
		Hashtable xRanges = new Hashtable();
		Hashtable xZoom = new Hashtable();
		for (int i = 0; i < _viewports.size(); i++)
		{
			Viewport vp = (Viewport)_viewports.get(i);
			vp.rescale();
			Axis x = vp.getMasterAxis(0);
			if (x == null)
			{
				continue;
			}
			double[] r = vp.getDataRange(x);
			if (r != null)
			{
				double[] u = (double[])xRanges.get(x);
				// Each viewport's data range is merged into the running range with Viewport.union,
				// so viewports showing 0..50 and 20..100 on one axis are fitted to their combined
				// range.
				xRanges.put(x, u == null ? r : Viewport.union(u, r[0], r[1]));
			}
			if (vp.isZoomed(x))
			{
				// When several viewports on one axis are zoomed, the last one's zoom overwrites
				// the others and is applied to all of them.
				xZoom.put(x, vp.getZoomRange(x));
			}
		}
		// the viewports that share an x axis show the same part of it
		for (int i = 0; i < _viewports.size(); i++)
		{
			Viewport vp = (Viewport)_viewports.get(i);
			Axis x = vp.getMasterAxis(0);
			if (x == null)
			{
				continue;
			}
			double[] zoom = (double[])xZoom.get(x);
			// Falls back to the merged data range when no viewport on the axis is zoomed; null
			// when there is neither.
			vp.fit(x, zoom != null ? zoom : (double[])xRanges.get(x));
		}
		for (int i = 0; i < _scrollBars.size(); i++)
		{
			((AxisScrollBar)_scrollBars.get(i)).update();
		}
		if (_legend != null && _legend.getParent() == this)
		{
			_legend.fillGlyphVector();
		}
		revalidate();
		repaint();
	}

	public void setDisplayUnitsSystem(int system)
	{
		_displayUnitSystem = system;
		applyDisplaySettings();
		repaint();
	}

	public int getDisplayUnitsSystem()
	{
		return _displayUnitSystem;
	}

	public void setTimeZone(TimeZone tz)
	{
		_timeZone = tz;
		applyDisplaySettings();
		repaint();
	}

	void applyDisplaySettings()
	{
		for (int i = 0; i < _viewports.size(); i++)
		{
			applyDisplaySettings((Viewport)_viewports.get(i));
		}
	}

	void applyDisplaySettings(Viewport vp)
	{
		Vector scales = vp.getScaleVector();
		for (int s = 0; s < scales.size(); s++)
		{
			Scale scale = (Scale)scales.get(s);
			if (_displayUnitSystem != 0)
			{
				scale.setDisplayUnitSystem(_displayUnitSystem);
			}
			if (_timeZone != null)
			{
				scale.setDisplayTimeZone(_timeZone);
			}
		}
	}

	/**
	 * The space in pixels between stacked viewports.
	 */
	public void setHorizontalViewportSpacing(int spacing)
	{
		// Negative spacing is clamped to 0.
		_viewportSpacing = Math.max(0, spacing);
		if (!(getLayout() instanceof GridBagLayout))
		{
			return;
		}
		GridBagLayout gb = (GridBagLayout)getLayout();
		int half = _viewportSpacing / 2;
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// Positions from LEFT up are the left and right y tics; the y labels keep their own
			// side insets and are not touched.
			if (comps[i] instanceof Viewport || (comps[i] instanceof AxisTics && ((AxisTics)comps[i]).getPosition() >= AxisTics.LEFT))
			{
				GridBagConstraints c = gb.getConstraints(comps[i]);
				c.insets = new Insets(half, 0, half, 0);
				gb.setConstraints(comps[i], c);
			}
		}
		revalidate();
	}

	/**
	 * The font sizes of the axis labels: bottom x, top x, left y and right y.
	 */
	public void setLabelFontSizes(int x1, int x2, int y1, int y2)
	{
		// The sizes pair by position with the keys X1, X2, Y1, Y2; buildPlotComponents only stores
		// X1, Y1 and Y2 labels, and labels that are missing are skipped.
		int[] sizes = {x1, x2, y1, y2};
		String[] names = {"X1", "X2", "Y1", "Y2"};
		for (int v = 0; v < _viewports.size(); v++)
		{
			for (int i = 0; i < names.length; i++)
			{
				AxisLabel label = ((Viewport)_viewports.get(v)).getAxisLabel(names[i]);
				if (label != null)
				{
					label.setFontSize(sizes[i]);
				}
			}
		}
	}

	/**
	 * The font sizes of the tic labels: bottom x, top x, left y and right y.
	 */
	public void setTicFontSizes(int x1, int x2, int y1, int y2)
	{
		int[] sizes = {x1, x2, y1, y2};
		String[] names = {"X1", "X2", "Y1", "Y2"};
		for (int v = 0; v < _viewports.size(); v++)
		{
			for (int i = 0; i < names.length; i++)
			{
				AxisTics tics = ((Viewport)_viewports.get(v)).getAxisTics(names[i]);
				if (tics != null)
				{
					tics.setFontSize(sizes[i]);
				}
			}
		}
	}

	public void addObjectSelectionListener(ObjectSelectionListener l)
	{
		// Null and duplicate listeners are ignored.
		if (l != null && !_selectionListeners.contains(l))
		{
			_selectionListeners.add(l);
		}
	}

	public void removeObjectSelectionListener(ObjectSelectionListener l)
	{
		_selectionListeners.remove(l);
	}

	/**
	 * Passes a viewport's selection on to the panel's listeners.
	 */
	public void objectSelectionChanged(ObjectSelectionEvent e)
	{
		// Copied to an array, so a listener can add or remove listeners during the event without
		// upsetting the loop.
		Object[] ls = _selectionListeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ObjectSelectionListener)ls[i]).objectSelectionChanged(e);
		}
	}

	/**
	 * Whether a double click in a viewport is ignored instead of opening the popup plot.
	 */
	public boolean ignorePopupPlotEvent()
	{
		// Returns false here; subclasses can override it.
		return false;
	}

	/**
	 * Opens the popup plot: a larger copy of this plot in a dialog.
	 */
	public void showPopupPlot()
	{
		G2dDialog dialog = createPopupPlot();
		if (dialog != null)
		{
			dialog.setVisible(true);
		}
	}

	/**
	 * The popup plot, made by the panel's popup plot creator.
	 */
	protected G2dDialog createPopupPlot()
	{
		// Replace m_popupPlotCreator to change which dialog opens; it may return null, and
		// showPopupPlot then shows nothing.
		return m_popupPlotCreator.createPopupPlot(this);
	}

	/**
	 * A dialog with a copy of this plot: the same plot regions, with a toolbar and a legend, and
	 * the same data sets drawn the same way.
	 */
	G2dDialog copyToPopupPlot()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		// The dialog gets an owner only when the plot's window is a Frame.
		Frame owner = w instanceof Frame ? (Frame)w : null;
		G2dDialog dialog = new G2dDialog(owner, getTitle(), false);
		G2dPanel plot = dialog.getPlotpanel();
		plot.setTitle(getTitle());
		// Set before building, so each new scale takes them.
		plot.setDisplayUnitsSystem(_displayUnitSystem);
		plot.setTimeZone(_timeZone);
		// The popup gets its own lists, but the same data-set instances as this plot.
		Vector objects = new Vector(_plotObjects);
		Vector looks = getLinePropertyObjects();
		// Panels built from plot properties are copied the same way, with the same G2dPlotProp
		// objects, so axes and scroll bars match; any other panel is rebuilt from the list of data
		// sets.
		if (_properties != null && !_properties.getPlotProps().isEmpty())
		{
			G2dPanelProp copy = new G2dPanelProp();
			copy.hasTitle = true;
			copy.hasToolbar = true;
			copy.hasLegend = true;
			copy.title = getTitle();
			copy.legendProp.layoutPosition = _properties.legendProp.layoutPosition;
			for (int i = 0; i < _properties.getPlotProps().size(); i++)
			{
				copy.addPlotProp((G2dPlotProp)_properties.getPlotProps().get(i));
			}
			plot.configurePanel(copy);
			plot.setPlotObjects(objects, looks);
		}
		else
		{
			plot.buildComponents(objects, looks, true, true);
		}
		addPopupWindow(dialog);
		if (w != null)
		{
			// Centred over the plot's window when there is one.
			dialog.setLocationRelativeTo(w);
		}
		return dialog;
	}

	/**
	 * Keeps a popup window of this plot; the popups close when the plot leaves its window.
	 */
	protected void addPopupWindow(Window w)
	{
		if (w != null && !_popupWindows.contains(w))
		{
			_popupWindows.add(w);
		}
	}

	public void removeNotify()
	{
		super.removeNotify();
		// Leaving the component tree, for example when the window closes, disposes every popup
		// opened from this plot.
		for (int i = 0; i < _popupWindows.size(); i++)
		{
			((Window)_popupWindows.get(i)).dispose();
		}
		_popupWindows.clear();
	}

	public Dimension getMinimumSize()
	{
		// A fixed minimum of 100 by 80 pixels, whatever the contents.
		return new Dimension(100, 80);
	}
}
