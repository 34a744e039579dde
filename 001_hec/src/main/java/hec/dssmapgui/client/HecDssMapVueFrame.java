/*
 * Builds the viewer's main window on HecClientFrame and gives it one mode, which shows a single
 * TSLocationSet on the map. The title is rebuilt from PROGRAM_NAME whenever setVersion runs. The
 * nested mode follows the workspace through the frame's callbacks: updateWorkspace opens or
 * creates the location set, updateManagerMaps hands it to the map panel while the mode is current,
 * workspaceClosing offers to save it, and resetWorkspace unloads it so the next workspace starts
 * fresh.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.io.Identifier;
import hec.map.ButtonGifStrings;
import hec.map.JLayerSelector;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.model.TSLocationSet;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

/**
 * The main window of the DSS map viewer: the client frame (map, modes, menus) of the HecDssMapVue
 * application, titled with the program's name and version, with one module, the map of the
 * workspace's time series locations.
 */
public class HecDssMapVueFrame extends HecClientFrame
{
	public static final String PROGRAM_NAME = "DSS Map Viewer";

	protected HecDssMapVue _hecDssMapVueApp;
	protected String _versionNumber = "";
	protected String _versionDate = "";

	public HecDssMapVueFrame()
	{
		super();
		// The title has no version until setVersion is called.
		setTitle(PROGRAM_NAME);
		addMode(new TimeSeriesMapMode(this));
	}

	/**
	 * Connects the frame to its application.
	 */
	public void setHecDssMapVueApp(HecDssMapVue app)
	{
		_hecDssMapVueApp = app;
	}

	/**
	 * The version shown in the title and the about box, e.g. "2.1.01" of "November 2009".
	 */
	public void setVersion(String versionNumber, String versionDate)
	{
		// Nulls become empty strings, so updateTitle can test the length without a null check.
		_versionNumber = versionNumber == null ? "" : versionNumber;
		_versionDate = versionDate == null ? "" : versionDate;
		updateTitle();
	}

	/**
	 * Titles the frame with the program's name and version.
	 */
	public void updateTitle()
	{
		// Only the number goes into the title: "2.1.01" gives "DSS Map Viewer 2.1.01", and an
		// empty number leaves just the name; the date is not used here.
		StringBuilder title = new StringBuilder(PROGRAM_NAME);
		if (_versionNumber.length() > 0)
		{
			title.append(' ').append(_versionNumber);
		}
		setTitle(title.toString());
	}

	/**
	 * The map module: the workspace's set of time series locations (made with the workspace and
	 * saved with it) on the map, each node drawn with the data icon of the shown layer. The time
	 * series tool selects a node; its popup menu adds, edits, plots and deletes nodes. Map > Layers
	 * lists the map's layers, where the time series icons' layers and their properties are set.
	 */
	static class TimeSeriesMapMode extends ClientMode
	{
		private static final long serialVersionUID = 1L;

		public static final String MODE_NAME = "DSS Map";

		private TSLocationSet _locations;
		private JLayerSelector _layerSelector;

		TimeSeriesMapMode(HecClientFrame frame)
		{
			super(frame);
			setMenuName(MODE_NAME);
			JMenu menu = new JMenu("Map");
			menu.setMnemonic('M');
			JMenuItem layersItem = new JMenuItem("Layers...", 'L');
			// The mode handles its own menu item; its actionPerformed opens the layer selector.
			layersItem.addActionListener(this);
			menu.add(layersItem);
			addMenu(menu);

			MapToolPanel tools = new MapToolPanel(frame.getMapPanel());
			// One constraints object serves all three buttons: column 0 with RELATIVE rows stacks
			// them top to bottom, anchored north.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = GridBagConstraints.RELATIVE;
			constraints.anchor = GridBagConstraints.NORTH;
			ButtonGifStrings strings = new ButtonGifStrings();
			strings.up = "Images/Point.gif";
			strings.down = "Images/Point.gif";
			strings.over = "Images/Point.gif";
			strings.on = "Images/Point.gif";
			strings.toolTipText = "Time Series Tool";
			strings.borderPainted = true;
			// The mouse adapter is given by class name, not as an object.
			strings.adapter = "hec.dssmapgui.client.DmgTSPMouseAdapter";
			tools.addToolButton(new JToggleButton(), strings, constraints);
			// The zoom tool gets a new object, so its images and settings do not start from the
			// point tool's.
			strings = new ButtonGifStrings();
			strings.up = "Images/ZoomUp.gif";
			strings.down = "Images/ZoomDown.gif";
			strings.over = "Images/ZoomUp.gif";
			strings.on = "Images/ZoomDown.gif";
			strings.toolTipText = "Zoom Tool";
			strings.borderPainted = true;
			strings.adapter = "hec.map.MouseZoomAdapter";
			strings.cursorType = 1;
			tools.addToolButton(new JToggleButton(), strings, constraints);
			// Only the last (pan) button takes the extra vertical space, which keeps the column
			// packed at the top.
			constraints.weighty = 1.0;
			tools.addToolButton(new JToggleButton(), MousePanAdapter.buildDefaultButtonGifStrings(), constraints);
			// The time series tool, added first, is active when the mode opens.
			tools.selectButton(0);
			setMapTools(tools);
		}

		/**
		 * Map > Layers: the layers of the map.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The selector is created once and reused; later picks only reattach it to the frame's
			// current map panel and raise it.
			if (_layerSelector == null)
			{
				_layerSelector = new JLayerSelector(_frame, false, _frame.getMapPanel());
			}
			_layerSelector.setMapPanel(_frame.getMapPanel());
			_layerSelector.setVisible(true);
			_layerSelector.toFront();
		}

		/**
		 * Opens the workspace's set of time series locations, the first of the workspace's own;
		 * a workspace without one gets a new set, named after the workspace.
		 */
		private void openLocations()
		{
			ClientWorkspace workspace = ClientApp.Workspace();
			if (workspace == null)
			{
				return;
			}
			String className = TSLocationSet.class.getName();
			// When the workspace holds several sets, only the first one is used.
			Vector ids = workspace.getManagerIDList(className);
			if (!ids.isEmpty())
			{
				_locations = (TSLocationSet) workspace.openManager((Identifier) ids.get(0));
				return;
			}
			// With no saved set, one is made, named after the workspace and saved to the main
			// workspace under an identifier built from that name and the set's file extension. If
			// newManager returns null, no locations are shown.
			_locations = (TSLocationSet) workspace.newManager(className);
			if (_locations != null)
			{
				_locations.setName(workspace.getName());
				workspace.saveManagerAs(ClientWorkspace.MAIN_WORKSPACE, _locations, workspace.getManagerIdentifier(
					ClientWorkspace.MAIN_WORKSPACE, className, workspace.getName(), TSLocationSet.FILE_EXT));
			}
		}

		/**
		 * Shows the time series locations on the map.
		 */
		@Override
		public void updateManagerMaps()
		{
			// This runs only while this mode is the frame's current one, so another mode's map is
			// left alone.
			if (_frame.getCurrentMode() != this)
			{
				return;
			}
			// The list holds zero or one manager; with no set loaded, the map is reset to show
			// none.
			Vector managers = new Vector();
			if (_locations != null)
			{
				managers.add(_locations);
			}
			// The order matters: managers first, then extents computed from them, then the glyph
			// state synced to the selected tool, and last the repaint.
			_frame.getMapPanel().resetManagerMaps(managers);
			_frame.getMapPanel().updateExtents();
			_frame.setGlyphStateFromToolbar();
			_frame.getMapPanel().paintMap();
		}

		@Override
		public void resetWorkspace()
		{
			super.resetWorkspace();
			if (_locations != null && ClientApp.Workspace() != null)
			{
				// The set is unloaded before the field is cleared; null makes the next
				// updateWorkspace open the new workspace's set.
				ClientApp.Workspace().unloadManager(ClientWorkspace.MAIN_WORKSPACE, _locations.getIdentifier());
			}
			_locations = null;
		}

		@Override
		public void updateWorkspace()
		{
			super.updateWorkspace();
			// The set is opened only when none is loaded, so repeated updates do not reopen or
			// replace it.
			if (_locations == null)
			{
				openLocations();
			}
		}

		@Override
		public boolean workspaceClosing()
		{
			// A result below 1 from the save check stops the close before the base class is asked.
			if (checkAndSaveManagerChanges(ClientWorkspace.MAIN_WORKSPACE, _locations, TSLocationSet.class.getName(),
				"Time Series Locations") < 1)
			{
				return false;
			}
			return super.workspaceClosing();
		}
	}
}
