/*
 * Builds the RSS main window and adds its three modes in a fixed order, and provides the
 * navigation tool panel that the Watershed Setup mode puts on the map. That mode holds one stream
 * alignment, opened from the first one the workspace lists. It draws the alignment only while it
 * is the current mode. A reload re-maps the open network's stream names through the Reservoir
 * Network mode and then resets its junctions. A new workspace reopens the alignment, an updated
 * workspace opens one only when none is held, and closing can be refused over unsaved alignment
 * changes.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.heclib.dss.HecDataManager;
import hec.io.Identifier;
import hec.map.ButtonGifStrings;
import hec.map.MapPanel;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamAlignment;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssSystem;
import hec.rss.model.StreamNameMapper;
import hec.watershed.client.StreamAlignmentMode;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

import rma.swing.RmaImage;

/**
 * The main window of RSS: the map and the program's three modules, Watershed Setup (the
 * watershed's stream alignment), Reservoir Network (the networks and their alternatives) and
 * Simulation (simulations of the alternatives and their computes).
 */
public class RssFrame extends HecClientFrame
{
	private static final long serialVersionUID = 1L;

	public static final String PROGRAM_TITLE = "RSS - Reservoir System Simulation";

	protected RSS _rssApp;

	public RssFrame()
	{
		super();
		setAppTitle(PROGRAM_TITLE);
		// The icon is set only when the image is found, so a missing image leaves the default icon
		// in place.
		if (RmaImage.getImageIcon(RSS.ABOUT_IMAGE_FILE) != null)
		{
			setIconImage(RmaImage.getImageIcon(RSS.ABOUT_IMAGE_FILE).getImage());
		}
		addMode(new WatershedSetupMode(this));
		addMode(new RSimNetworkMode(this));
		addMode(new RSimSimulationMode(this));
	}

	/**
	 * Connects the window to the program.
	 */
	public void setRssApp(RSS app)
	{
		_rssApp = app;
		updateTitle();
	}

	/**
	 * The file the DSS record store writes its messages to; null or empty for the console.
	 */
	public void setDssLogFile(String fileName)
	{
		// A non-null name is trimmed before it is passed on; null is passed through unchanged.
		HecDataManager.setMessageFile(fileName == null ? null : fileName.trim());
	}

	/**
	 * @return the pointer, zoom and pan tools of the map, the pointer chosen
	 */
	static MapToolPanel createNavigationTools(MapPanel mapPanel)
	{
		// All buttons share one column, each in the next row, in the order they are added:
		// pointer, zoom, pan.
		MapToolPanel tools = new MapToolPanel(mapPanel);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.NORTH;

		ButtonGifStrings strings = new ButtonGifStrings();
		strings.up = "Images/Point.gif";
		strings.down = "Images/Point.gif";
		strings.over = "Images/Point.gif";
		strings.on = "Images/Point.gif";
		strings.toolTipText = "Pointer Tool";
		strings.borderPainted = true;
		strings.adapter = "hec.map.PointerMouseAdapter";
		tools.addToolButton(new JToggleButton(), strings, constraints);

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

		// The weight on the last row takes all spare height, so with the north anchor the buttons
		// stay packed at the top.
		constraints.weighty = 1.0;
		tools.addToolButton(new JToggleButton(), MousePanAdapter.buildDefaultButtonGifStrings(), constraints);
		// Index 0 is the pointer, the first button added.
		tools.selectButton(0);
		return tools;
	}

	/**
	 * The Watershed Setup module: it shows the workspace's stream alignment, on which the
	 * networks of the Reservoir Network module are laid out.
	 */
	static class WatershedSetupMode extends ClientMode implements StreamAlignmentMode
	{
		private static final long serialVersionUID = 1L;

		public static final String MODE_NAME = "Watershed Setup";

		/**
		 * Null when there is no workspace, when the workspace lists no alignment, or when opening
		 * failed; updateControls makes the label and the save item follow it.
		 */
		private StreamAlignment _alignment;
		private final JLabel _alignmentLabel = new JLabel("Stream Alignment: none");
		private final JMenuItem _saveItem;

		WatershedSetupMode(HecClientFrame frame)
		{
			super(frame);
			setMenuName(MODE_NAME);
			JMenu menu = new JMenu("Watershed");
			menu.setMnemonic('W');
			JMenuItem reloadItem = new JMenuItem("Reload Stream Alignment", 'R');
			reloadItem.setActionCommand("reload");
			reloadItem.addActionListener(this);
			menu.add(reloadItem);
			_saveItem = new JMenuItem("Save Stream Alignment", 'S');
			_saveItem.setActionCommand("save");
			_saveItem.addActionListener(this);
			menu.add(_saveItem);
			addMenu(menu);
			addToolBarComponent(_alignmentLabel);
			setMapTools(createNavigationTools(_frame.getMapPanel()));
			updateControls();
		}

		@Override
		public StreamAlignmentIfc getStreamAlignment()
		{
			return _alignment;
		}

		/**
		 * Opens the workspace's stream alignment, the first of the workspace's own.
		 */
		private void openStreamAlignment()
		{
			ClientWorkspace workspace = ClientApp.Workspace();
			if (workspace == null)
			{
				return;
			}
			// Only the first listed alignment is used; any others are ignored.
			Vector ids = workspace.getManagerIDList(StreamAlignment.class.getName());
			if (ids.isEmpty())
			{
				return;
			}
			_alignment = (StreamAlignment) workspace.openManager((Identifier) ids.get(0));
			if (_alignment == null)
			{
				_frame.printMessage("Failed to open the stream alignment " + ((Identifier) ids.get(0)).getName());
			}
		}

		private void closeStreamAlignment()
		{
			if (_alignment != null && ClientApp.Workspace() != null)
			{
				ClientApp.Workspace().unloadManager(ClientWorkspace.MAIN_WORKSPACE, _alignment.getIdentifier());
			}
			// Cleared even when nothing was unloaded, so the next open starts from nothing.
			_alignment = null;
		}

		private void updateControls()
		{
			_alignmentLabel.setText("Stream Alignment: " + (_alignment == null ? "none" : _alignment.getName()));
			_saveItem.setEnabled(_alignment != null);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if ("reload".equals(e.getActionCommand()))
			{
				// A result below 1 ends the reload and keeps the current alignment untouched.
				if (checkAndSaveManagerChanges(ClientWorkspace.MAIN_WORKSPACE, _alignment, StreamAlignment.class.getName(), "Stream Alignment") < 1)
				{
					return;
				}
				// The file is read again into the alignment the Reservoir Network module holds too
				if (_alignment == null || !_alignment.reLoadFile())
				{
					closeStreamAlignment();
					openStreamAlignment();
				}
				// The open network's nodes find their streams by name again, as when it is opened, and
				// its junctions follow them.
				RssSystem network = ((RSimNetworkMode) _frame.getModeByClass(RSimNetworkMode.class)).getNetwork();
				// Junction streams are reset only when the name mapping returns true.
				if (network != null && StreamNameMapper.mapStreamNames(network, _alignment))
				{
					Vector junctions = network.getElementVectorByClass(JunctionElement.class);
					for (int i = 0; i < junctions.size(); i++)
					{
						((JunctionElement) junctions.get(i)).resetStream();
					}
				}
				// The label and the map are refreshed after every reload, including one that
				// failed.
				updateControls();
				updateManagerMaps();
			}
			else if ("save".equals(e.getActionCommand()) && _alignment != null)
			{
				if (!ClientApp.Workspace().saveManager(_alignment))
				{
					ClientApp.app().postError("Failed to save the stream alignment " + _alignment.getName(), "Save");
				}
			}
		}

		/**
		 * Shows the stream alignment on the map.
		 */
		@Override
		public void updateManagerMaps()
		{
			// Another mode may own the map, so this one draws only while it is the current mode.
			if (_frame.getCurrentMode() != this)
			{
				return;
			}
			Vector managers = new Vector();
			if (_alignment != null)
			{
				managers.add(_alignment);
			}
			// The manager list is replaced first, then the extents are fitted to it, the glyph
			// state is taken from the toolbar, and only then is the map repainted.
			_frame.getMapPanel().resetManagerMaps(managers);
			_frame.getMapPanel().updateExtents();
			_frame.setGlyphStateFromToolbar();
			_frame.getMapPanel().paintMap();
		}

		@Override
		public void resetWorkspace()
		{
			super.resetWorkspace();
			// A new workspace drops the old alignment and opens its own.
			closeStreamAlignment();
			openStreamAlignment();
			updateControls();
		}

		/**
		 * The alignment the Reservoir Network module made for a new workspace is shown too.
		 */
		@Override
		public void updateWorkspace()
		{
			super.updateWorkspace();
			// An alignment already held is kept as it is.
			if (_alignment == null)
			{
				openStreamAlignment();
				updateControls();
			}
		}

		@Override
		public boolean workspaceClosing()
		{
			// A result below 1 refuses the close before the base class is asked.
			if (checkAndSaveManagerChanges(ClientWorkspace.MAIN_WORKSPACE, _alignment, StreamAlignment.class.getName(), "Stream Alignment") < 1)
			{
				return false;
			}
			return super.workspaceClosing();
		}
	}
}
