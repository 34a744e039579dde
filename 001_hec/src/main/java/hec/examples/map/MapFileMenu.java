/*
 * Menu that opens map files as layers of a map panel and later closes them. A caller must set the
 * map panel before either item does anything, and may set a parent component for the dialogs and
 * the maps and root directories used as the chooser's starting point. Every layer this menu adds
 * is remembered, so Close Maps removes only those layers and leaves any other layers on the panel
 * alone. After a change the panel's extents are recomputed and the map is repainted.
 */
package hec.examples.map;

import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * A menu of map files: opens map files (starting in the maps directory) as layers of the map
 * panel, and closes the layers it opened.
 */
public class MapFileMenu extends JMenu
{
	protected Component _parent;
	protected String _rootDirectory;
	protected String _mapsDirectory;
	protected MapPanel _mapPanel;
	/**
	 * Only maps whose layer was actually added are kept here, and the list is emptied after they
	 * are closed.
	 */
	protected List<MapObject> _opened = new ArrayList<MapObject>();

	public MapFileMenu()
	{
		super("Map Files");
		setMnemonic('M');
		JMenuItem open = new JMenuItem("Open Map...");
		open.setMnemonic('O');
		open.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openMaps();
			}
		});
		add(open);
		JMenuItem close = new JMenuItem("Close Maps");
		close.setMnemonic('C');
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeMaps();
			}
		});
		add(close);
	}

	public void setParentComponent(Component parent)
	{
		_parent = parent;
	}

	public void setRootDirctory(String directory)
	{
		_rootDirectory = directory;
	}

	public void setMapsDirectory(String directory)
	{
		_mapsDirectory = directory;
	}

	public void setMapPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
	}

	/**
	 * The maps directory is preferred, then the root directory; null makes the file chooser open
	 * in its own default directory.
	 */
	String startDirectory()
	{
		if (_mapsDirectory != null && new File(_mapsDirectory).isDirectory())
		{
			return _mapsDirectory;
		}
		if (_rootDirectory != null && new File(_rootDirectory).isDirectory())
		{
			return _rootDirectory;
		}
		return null;
	}

	/**
	 * Asks for map files and adds the ones the map factory knows as layers.
	 */
	public void openMaps()
	{
		if (_mapPanel == null)
		{
			return;
		}
		JFileChooser fc = new JFileChooser(startDirectory());
		fc.setMultiSelectionEnabled(true);
		fc.setDialogTitle("Open Map");
		if (fc.showOpenDialog(_parent) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File[] files = fc.getSelectedFiles();
		int added = 0;
		for (int i = 0; i < files.length; i++)
		{
			MapIdentifier mapId = new MapIdentifier(files[i].getPath());
			// A file the factory cannot make a map from gives null and is skipped without any
			// message.
			MapObject map = MapObjectFactory.newMapObject(null, mapId);
			if (map == null)
			{
				continue;
			}
			MapGlyph glyph = _mapPanel.addMap(map);
			if (glyph != null)
			{
				_opened.add(map);
				added++;
			}
		}
		// When none of the chosen files could be added the user is warned, and the extents are
		// left unchanged and the map is not repainted.
		if (added == 0)
		{
			JOptionPane.showMessageDialog(_parent, "No map could be opened.", "Open Map", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Extents are recomputed before painting so the view takes in the new layers.
		_mapPanel.updateExtents();
		_mapPanel.paintMap();
	}

	/**
	 * Removes the layers this menu opened.
	 */
	public void closeMaps()
	{
		if (_mapPanel == null)
		{
			return;
		}
		for (int i = 0; i < _opened.size(); i++)
		{
			_mapPanel.removeMap(_opened.get(i));
		}
		_opened.clear();
		_mapPanel.updateExtents();
		_mapPanel.paintMap();
	}
}
