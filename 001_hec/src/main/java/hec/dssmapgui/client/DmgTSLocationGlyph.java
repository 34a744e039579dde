/*
 * Draws time series nodes on the map as icons, each with a small data icon and a name beside it,
 * following the drawing properties of the first shown layer. The properties are loaded once from a
 * file next to the map's file. Data icons are cached per node in _dataIcons and rebuilt when the
 * icon kind changes, after the node is edited or deleted, or after refreshDataIcons clears them.
 * The popup menu, the default mouse action and the dialogs edit the TSLocationSet's node list,
 * mark the map modified and repaint through the map panel.
 */
package hec.dssmapgui.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationFrame;
import hec.gfx2d.G2dDialog;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.IconGlyph;
import hec.map.LocalPt;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelAttributes;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;
import hec.model.IconNode;
import hec.model.Manager;
import hec.model.TSLocationSet;
import hec.model.TsNode;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Draws the time series nodes of a TSLocationSet as icons at their locations, with their names
 * and, by the drawing properties of the shown layer (TSGlobalProperties), a thumbnail plot, a
 * threshold color bar or a quality color bar of the node's data sets beside each. A node's popup
 * menu edits, plots or deletes it and shows the legend of its icon.
 */
public class DmgTSLocationGlyph extends IconGlyph
{
	public static final String PROPERTIES_EXT = ".tsprops";

	/**
	 * Loaded lazily by getProperties and kept from then on.
	 */
	protected TSGlobalProperties _properties;
	/** The data icon of each node, made when first drawn; dropped when the node changes. */
	protected Map<IconNode, Object> _dataIcons = new HashMap<IconNode, Object>();

	public DmgTSLocationGlyph()
	{
		super();
	}

	public DmgTSLocationGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		super(mapPanel, map);
	}

	/**
	 * The drawing attributes of the time series icon layers in the current mode of the program.
	 */
	@Override
	public ModelDrawingAttributeSet getAttributeSet()
	{
		// Resolved once and cached; a later change of module is not seen while _attributeSet stays
		// set.
		if (_attributeSet == null)
		{
			// Without a map application frame or a current module, the time series model's own
			// name serves as the mode.
			String mode = ModelAttributes.TSLOCATION_MODEL;
			ApplicationFrame frame = AppDaddy.getFrame();
			if (frame instanceof MapApplicationFrame)
			{
				MapApplicationModule module = ((MapApplicationFrame)frame).getCurrentModule();
				if (module != null)
				{
					mode = module.toString();
				}
			}
			// When no mode set is found, _attributeSet stays null and is looked up again on the
			// next call.
			ModeDrawingAttributeSet modeSet = ModeDrawingAttributeSet.getModeAttributeSet(mode);
			if (modeSet != null)
			{
				_attributeSet = modeSet.getModelAttributeSet(ModelAttributes.TSLOCATION_MODEL);
			}
		}
		return _attributeSet;
	}

	/**
	 * The drawing properties of the layers, kept beside the map's file (its name with the
	 * extension .tsprops).
	 */
	public TSGlobalProperties getProperties()
	{
		if (_properties == null)
		{
			Identifier id = null;
			Object map = getMap();
			// Only a Manager with a path gives a properties file; otherwise the properties are
			// made with the no-argument constructor and have no file.
			if (map instanceof Manager && ((Manager)map).getIdentifier() != null
					&& ((Manager)map).getIdentifier().getPath() != null)
			{
				String path = ((Manager)map).getIdentifier().getPath();
				int dot = path.lastIndexOf('.');
				// The extension is cut only when the last dot comes after the last separator of
				// either slash kind. So "maps/river.map" becomes "maps/river.tsprops", while
				// "my.dir/river" becomes "my.dir/river.tsprops".
				if (dot > path.replace('\\', '/').lastIndexOf('/'))
				{
					path = path.substring(0, dot);
				}
				id = new Identifier(path + PROPERTIES_EXT);
			}
			_properties = id == null ? new TSGlobalProperties() : new TSGlobalProperties(id);
		}
		return _properties;
	}

	/**
	 * The layer whose properties the icons are drawn with: the first shown named layer, "" when
	 * there are no named layers, or null when none of them is shown.
	 */
	public String getShownLayer()
	{
		ModelDrawingAttributeSet das = getAttributeSet();
		if (das == null)
		{
			return "";
		}
		Vector names = das.getAttributeNames();
		if (names.isEmpty())
		{
			return "";
		}
		for (int i = 0; i < names.size(); i++)
		{
			String name = String.valueOf(names.elementAt(i));
			if (das.isAttributeShown(name))
			{
				return name;
			}
		}
		// Named layers exist but all are hidden; draw and showLegend then do nothing.
		return null;
	}

	@Override
	public List<IconNode> getNodes()
	{
		// Only locations that are IconNodes are kept; for any other kind of map the list is empty.
		List<IconNode> nodes = new ArrayList<IconNode>();
		Object map = getMap();
		if (map instanceof TSLocationSet)
		{
			Vector v = ((TSLocationSet)map).getLocations();
			for (int i = 0; i < v.size(); i++)
			{
				if (v.elementAt(i) instanceof IconNode)
				{
					nodes.add((IconNode)v.elementAt(i));
				}
			}
		}
		return nodes;
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		String layer = getShownLayer();
		// A null layer means every layer is hidden, so nothing is drawn, not even the icons.
		if (layer == null)
		{
			return;
		}
		if (_mapPanel != null && _mapPanel.viewport() != null)
		{
			double mapScale = _mapPanel.viewport().computeMapScale();
			// A map scale that is not positive skips the scale-range test, so the layer is drawn.
			if (mapScale > 0. && !getProperties().isDrawnAtScale(layer, mapScale))
			{
				return;
			}
		}
		// The superclass draws the icons before the data icons and names are placed beside them.
		super.draw(g, scale);
		TSGlobalProperties prop = getProperties();
		String type = prop.getIconType(layer);
		boolean names = prop.getShowNames(layer);
		List<IconNode> nodes = getNodes();
		// _paintOk is tested for every node, so drawing stops partway once it turns false.
		for (int i = 0; _paintOk && i < nodes.size(); i++)
		{
			IconNode node = nodes.get(i);
			WorldPt wp = node.getLocation();
			if (wp == null || !wp.isValid())
			{
				continue;
			}
			int x = scale.e2x(wp.e);
			int y = scale.n2y(wp.n);
			int[] wh = getIconWidthAndHeight(node.getIconName(), getIconOverrideSize());
			// The data icon and name start 3 pixels right of the icon's right edge. E.g. a node at
			// x 100 with a 20-pixel icon gives right = 113, and a 40-pixel data icon then moves
			// the name to 156.
			int right = x + wh[0] / 2 + 3;
			if (!TSGlobalProperties.ICON_NONE.equals(type) && node instanceof TsNode)
			{
				// Starting half the data icon's height above y centers it vertically on the node.
				drawDataIcon(g, (TsNode)node, layer, type, right, y - prop.getIconHeight(layer) / 2);
				right += prop.getIconWidth(layer) + 3;
			}
			if (names && node.toString() != null && node.toString().length() > 0)
			{
				g.setColor(Color.black);
				// Setting the baseline half the ascent below y roughly centers the letters on the
				// node.
				g.drawString(node.toString(), right, y + g.getFontMetrics().getAscent() / 2);
			}
		}
	}

	protected void drawDataIcon(Graphics g, TsNode node, String layer, String type, int x, int y)
	{
		TSGlobalProperties prop = getProperties();
		int w = prop.getIconWidth(layer);
		int h = prop.getIconHeight(layer);
		Object icon = getDataIcon(node, layer, type);
		// Any other icon, including null, draws nothing.
		if (icon instanceof ThumbnailPlot)
		{
			((ThumbnailPlot)icon).draw(g, x, y, w, h);
		}
		else if (icon instanceof ColorBarBaseContainer)
		{
			((ColorBarBaseContainer)icon).draw(g, x, y, w, h);
		}
	}

	/**
	 * The data icon of the node for the layer's icon kind, made (and its data read) when it
	 * does not exist yet.
	 */
	public Object getDataIcon(TsNode node, String layer, String type)
	{
		// The cached icon is reused only when it already has the class the kind needs; otherwise a
		// new one is made and replaces it in the cache.
		Object icon = _dataIcons.get(node);
		Vector names = node.getPathnames();
		TSGlobalProperties prop = getProperties();
		if (TSGlobalProperties.ICON_THUMBNAIL.equals(type))
		{
			if (!(icon instanceof ThumbnailPlot))
			{
				icon = new ThumbnailPlot(names);
			}
		}
		else if (TSGlobalProperties.ICON_THRESHOLD.equals(type))
		{
			if (!(icon instanceof ThresholdColorBarContainer))
			{
				// Each data set's threshold settings are looked up by its own name; data sets
				// without any keep the container's defaults.
				ThresholdColorBarContainer c = new ThresholdColorBarContainer(names);
				for (int i = 0; i < names.size(); i++)
				{
					String t = prop.getThresholdSettings(String.valueOf(names.elementAt(i)));
					if (t != null)
					{
						c.setColorSettings(i, t);
					}
				}
				icon = c;
			}
		}
		else if (TSGlobalProperties.ICON_QUALITY.equals(type))
		{
			// A reused quality bar is still given the layer's current quality settings, so edits
			// show without a rebuild; a reused thumbnail or threshold bar is not updated.
			if (!(icon instanceof QualityColorBar))
			{
				icon = new QualityColorBar(names, prop.getQualitySettings(layer));
			}
			else
			{
				((QualityColorBar)icon).setIconQualityInformation(prop.getQualitySettings(layer));
			}
		}
		else
		{
			// Any other kind drops the cached icon and returns null.
			icon = null;
		}
		if (icon == null)
		{
			_dataIcons.remove(node);
		}
		else
		{
			_dataIcons.put(node, icon);
		}
		return icon;
	}

	/**
	 * Forgets the data icons, so that they are made and read again when next drawn.
	 */
	public void refreshDataIcons()
	{
		// The repaint makes the icons again.
		_dataIcons.clear();
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	@Override
	public IconNode createNode(LocalPt lp)
	{
		Object map = getMap();
		if (!(map instanceof TSLocationSet) || _mapPanel == null)
		{
			return null;
		}
		TsNode node = new TsNode();
		// The default name counts the locations before the node is added, so with 3 locations the
		// new node is "Node 4".
		node.setName("Node " + (((TSLocationSet)map).getLocations().size() + 1));
		// The clicked pixel is turned into world coordinates by the panel's present scale.
		node.setLocation(_mapPanel.scale().lp2wp(lp));
		((TSLocationSet)map).getLocations().add(node);
		((TSLocationSet)map).setModified(true);
		// The node is already in the list when its dialog opens, so it stays even if nothing is
		// edited.
		selectNode(node, false, false);
		showProperties(node);
		return node;
	}

	/**
	 * Shows the popup menu of the node under the pixel (selecting it), or of the empty map there
	 * (adding a node).
	 */
	public void nodePopupMenu(LocalPt lp)
	{
		IconNode node = findNode(lp);
		// A click on an unselected node selects it first; a node that is already selected leaves
		// the selection as it is.
		if (node != null && !getSelectedObjects().contains(node))
		{
			selectNode(node, false, false);
		}
		nodePopupMenu(lp, node);
	}

	@Override
	public void nodePopupMenu(final LocalPt lp, IconNode node)
	{
		if (_mapPanel == null)
		{
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		// A node that is not a TsNode is treated like empty map, so only Add Node can be enabled.
		final TsNode tsNode = node instanceof TsNode ? (TsNode)node : null;
		JMenuItem item = new JMenuItem("Add Node...");
		// Adding needs empty map under the pointer and isWriteLocked true, which means a Manager
		// map that is not read-only.
		item.setEnabled(tsNode == null && isWriteLocked());
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				createNode(lp);
			}
		});
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Properties...");
		item.setEnabled(tsNode != null);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showProperties(tsNode);
			}
		});
		menu.add(item);
		item = new JMenuItem("Plot");
		// Plot needs at least one pathname; whether the records exist is checked only when it is
		// chosen.
		item.setEnabled(tsNode != null && !tsNode.getPathnames().isEmpty());
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plotNode(tsNode);
			}
		});
		menu.add(item);
		item = new JMenuItem("Legend...");
		item.setEnabled(tsNode != null);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showLegend(tsNode);
			}
		});
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Delete");
		item.setEnabled(tsNode != null && isWriteLocked());
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteNode(tsNode);
			}
		});
		menu.add(item);
		// The menu opens at the clicked pixel over the map panel's viewport.
		menu.show(_mapPanel.viewport(), lp.x, lp.y);
	}

	@Override
	public void defaultMouseAction(IconNode node)
	{
		if (node instanceof TsNode)
		{
			showProperties((TsNode)node);
		}
	}

	@Override
	public boolean isWriteLocked()
	{
		Object map = getMap();
		return map instanceof Manager && !((Manager)map).getReadOnly();
	}

	protected Frame frame()
	{
		// The frame holding the map panel owns the dialogs, or null when the panel is not in a
		// Frame.
		Window w = _mapPanel == null ? null : SwingUtilities.getWindowAncestor(_mapPanel);
		return w instanceof Frame ? (Frame)w : null;
	}

	public void showProperties(TsNode node)
	{
		if (node == null)
		{
			return;
		}
		// The dialog is read-only when isWriteLocked is false.
		TsNodePropertiesJDialog dlg = new TsNodePropertiesJDialog(frame(), node, !isWriteLocked());
		dlg.setVisible(true);
		// Only a modifying edit marks the map changed and drops the node's cached data icon, so it
		// is rebuilt from the node's new pathnames on repaint.
		if (dlg.isModified())
		{
			Object map = getMap();
			if (map instanceof Manager)
			{
				((Manager)map).setModified(true);
			}
			_dataIcons.remove(node);
			_mapPanel.paintMap();
		}
	}

	public void plotNode(TsNode node)
	{
		if (node == null)
		{
			return;
		}
		Vector data = new Vector();
		Vector names = node.getPathnames();
		for (int i = 0; i < names.size(); i++)
		{
			// Data sets that cannot be read are left out, and the plot shows the rest.
			TimeSeriesContainer tsc = ColorBarBaseContainer.readTimeSeries(String.valueOf(names.elementAt(i)));
			if (tsc != null)
			{
				data.add(tsc);
			}
		}
		if (data.isEmpty())
		{
			JOptionPane.showMessageDialog(_mapPanel, "No data for " + node, "Plot", JOptionPane.WARNING_MESSAGE);
			return;
		}
		G2dDialog dlg = new G2dDialog(frame(), node.toString(), false, data);
		dlg.pack();
		dlg.setLocationRelativeTo(_mapPanel);
		dlg.setVisible(true);
	}

	/**
	 * Shows the legend of the node's data icon in the shown layer.
	 */
	public void showLegend(TsNode node)
	{
		String layer = getShownLayer();
		if (node == null || layer == null)
		{
			return;
		}
		String type = getProperties().getIconType(layer);
		// This makes or updates the node's data icon the same way drawing does, so the legend
		// matches what is shown.
		Object icon = getDataIcon(node, layer, type);
		Frame owner = frame();
		IconLegendFrame legend = null;
		// Legends need a HecClientFrame owner; any other owner, or an icon without a legend class,
		// shows the message instead.
		if (owner instanceof hec.client.HecClientFrame)
		{
			hec.client.HecClientFrame cf = (hec.client.HecClientFrame)owner;
			if (icon instanceof ThumbnailPlot)
			{
				legend = new ThumbnailPlotLegend(cf, (ThumbnailPlot)icon, node.toString());
			}
			else if (icon instanceof ThresholdColorBarContainer)
			{
				legend = new ThresholdColorBarLegend(cf, (ThresholdColorBarContainer)icon, node.toString());
			}
			else if (icon instanceof QualityColorBar)
			{
				legend = new QualityColorBarLegend(cf, (QualityColorBar)icon);
			}
		}
		if (legend == null)
		{
			JOptionPane.showMessageDialog(_mapPanel, "The icons of this layer have no legend.", "Legend",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		legend.setVisible(true);
	}

	public void deleteNode(TsNode node)
	{
		Object map = getMap();
		if (node == null || !(map instanceof TSLocationSet))
		{
			return;
		}
		// Nothing changes unless the user answers Yes; closing the confirm box counts as no.
		int answer = JOptionPane.showConfirmDialog(_mapPanel, "Delete " + node + "?", "Delete",
				JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION)
		{
			return;
		}
		((TSLocationSet)map).getLocations().remove(node);
		((TSLocationSet)map).setModified(true);
		// The node is also dropped from the selection and from the icon cache, so neither keeps a
		// deleted node.
		_selected.remove(node);
		_dataIcons.remove(node);
		_mapPanel.paintMap();
	}
}
