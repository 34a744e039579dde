/*
 * Builds a Swing window with a tabbed pane holding one map module, a read-only status line, and
 * File and View menus whose items get listener objects constructed with this frame. The calls must
 * run in a set order: buildControls creates the module before buildMenus reads its map panel, and
 * addListeners runs only after the menu items exist. addMapAction lets the user pick several map
 * files, remembers their folder in user preferences, and turns each file into a map layer on the
 * module's map panel. addManagerAction adds or removes a manager map to match a checkbox, and
 * viewLayersAction keeps one layer-selector window for the panel.
 */
package hec.examples.map;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.JLayerSelector;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;
import hec.model.UserInterface;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import rma.swing.RmaInsets;
import rma.util.RMAFilenameFilter;

public class SimpleApplicationFrame extends JFrame
	implements MapApplicationFrame, UserInterface
{
		
	private JMenuItem _addMapMenu;
	private JMenuItem _exitMenu;
	private JMenuItem _layersMenuItem;
	private String _lastDirectory;
	private JTextArea _msgLine;
	private JCheckBoxMenuItem _addManagerMenu;
	private SimpleManager _mgr;
	private JTabbedPane _tabbedPane;
	private SimpleModule _module;
	private JLayerSelector _layerSelector;

	/**
	 * Shows the frame: File > Add Map adds map files as layers, View > Layers lists them.
	 */
	public static void main(String[] args)
	{
		SimpleApplicationFrame frame = new SimpleApplicationFrame();
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	public SimpleApplicationFrame() 
	{
		buildControls();	
		addListeners();
		
		// No directory has been set yet, so without a saved "LastDirectory" entry this stays null
		// and the file chooser opens in the user's default directory.
		_lastDirectory = 
						Preferences.userNodeForPackage( this.getClass() ).
						get( "LastDirectory", _lastDirectory );
		
	}

	protected void buildControls()
	{		
		this.setTitle("Simple Map Example");
		
		this.getContentPane().setLayout( new GridBagLayout());
		// Closing the window ends the whole JVM, not just this frame.
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);

		_tabbedPane = new JTabbedPane();
		GridBagConstraints gbc = new GridBagConstraints();
			
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// The tabbed pane spans two grid columns in row 0 and takes all spare space; the status
		// line below sits in one column and grows only horizontally.
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add( _tabbedPane,  gbc );
		
		// The module must exist before buildMenus runs, because the file menu is handed its map
		// panel.
		_module = new SimpleModule( this );
		_tabbedPane.addTab("Map",_module);

		_msgLine = new JTextArea();
		_msgLine.setEditable( false );		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_msgLine,  gbc );
			
		buildMenus();
			
	}


	protected void buildMenus()
	{
		
		JMenuBar mb = new JMenuBar();			
		JMenu m = new JMenu("File");
		m.setMnemonic('F');
		mb.add(m);				
		MapFileMenu fileMenuItem = new MapFileMenu();
		fileMenuItem.setParentComponent( this );
		fileMenuItem.setRootDirctory("c:/temp");
		fileMenuItem.setMapsDirectory("c:/temp/maps");
		fileMenuItem.setMapPanel( _module.getMapPanel() );
		m.add(fileMenuItem);				
		_addMapMenu = new JMenuItem("Add Map",KeyEvent.VK_A);
		m.add(_addMapMenu);
		_addManagerMenu = new JCheckBoxMenuItem("Add Manager");
		_addManagerMenu.setMnemonic('M');
		m.add(_addManagerMenu);	
		_exitMenu = new JMenuItem("Exit",KeyEvent.VK_E);
		m.add(_exitMenu);				
		JMenu viewMenu = new JMenu("View");
		mb.add(viewMenu);		
		_layersMenuItem = new JMenuItem( "Layers" );
		viewMenu.add( _layersMenuItem );		
		this.setJMenuBar(mb);
	}
	
	protected void addListeners()
	{
		
		_addMapMenu.addActionListener(
			new AddMapListener( this ));
			
		_addManagerMenu.addActionListener(
			new AddManagerListener( this ));  

		_exitMenu.addActionListener(
			new ExitListener( this ));

		_layersMenuItem.addActionListener(
			new ViewLayersListener( this ));  

	}
	
	/**
	 * The manager is created on the first call and then reused, so unticking the checkbox removes
	 * the same instance that ticking added; the panel is repainted in either case.
	 */
	protected void addManagerAction()
  {
        
    if (_mgr == null) 
			{
      _mgr = new SimpleManager();
			}
    if ( _addManagerMenu.isSelected() )
		{
			_module.addManagerMap( _mgr );				
		}
		else
		{
			if ( _mgr != null )
			{
				_module.removeManagerMap( _mgr );		
			}
		}
		MapPanel mp = _module.getMapPanel();
		mp.paintMap();
	}
				
	protected boolean addMapAction()
	{	
		
		JFileChooser fc = new JFileChooser( _lastDirectory );
		
		// These extensions make up the combined "All Maps" filter; each one also gets its own
		// filter below.
		String[] allFilters =
		{
			"dlg", "dxf", "shp", "img","dem", "asc", "net", "smrmp", "tms"
		};
		RMAFilenameFilter allMapTypesFilter = new RMAFilenameFilter(
			allFilters, "All Maps");
		fc.addChoosableFileFilter( allMapTypesFilter );	
		fc.addChoosableFileFilter( new RMAFilenameFilter("dlg","USGS DLG" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("dxf","Autocad DXF" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("shp","Arc Shape" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("img","Raster_Image" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("dem","USGS DEM" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("asc","ArcInfo DEM" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("net","ASCII NetTin" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("smrmp","SMRMP" ));
		fc.addChoosableFileFilter( new RMAFilenameFilter("tms","TMS" ));
		fc.setMultiSelectionEnabled( true );
		fc.setAcceptAllFileFilterUsed( true );
		// The chooser still offers the accept-all filter, but "All Maps" is the one selected when
		// the dialog opens.
		fc.setFileFilter( allMapTypesFilter );
		fc.setDialogTitle("Add Map");
		if ( fc.showOpenDialog( this) != JFileChooser.APPROVE_OPTION )
		{
			return false;
		}
		File[] selectedFiles = fc.getSelectedFiles();
		// A cancelled dialog or an empty selection returns false without touching
		// preferences or the map panel.
		if ( selectedFiles == null || selectedFiles.length == 0)
		{
			return false;
		}
		// Only the first selected file's folder is remembered; if it has no parent, the stored
		// preference is left unchanged.
		_lastDirectory = selectedFiles[0].getParent();
 		if ( _lastDirectory != null )
		{
		  Preferences.userNodeForPackage( this.getClass() ).
				put( "LastDirectory", _lastDirectory );		
		}
		for ( int i = 0; i < selectedFiles.length; ++i )
		{
			File f = selectedFiles[i];
			// Without a workspace the file is named as it is; the factory opens it.
			Identifier layerId = AppDaddy.getWorkspace() == null ? new Identifier( f.getPath() )
				: AppDaddy.getWorkspace().openFile( new Identifier( f.getPath() ), false );
			// A file the workspace could not open is skipped, and the remaining files are still
			// processed.
			if ( layerId == null )
			{
				continue;
			}
			MapIdentifier mapId = new MapIdentifier( layerId );
			// The layer is marked as shown before the factory builds it, so it draws as soon as it
			// is added.
			mapId.setMapShown( true, null );
			MapObject mo = 
				MapObjectFactory.newMapObject( 
					AppDaddy.getWorkspace(), mapId);			
			// If the factory gives no map object for a file, that file is dropped without any
			// message.
			if ( mo != null )
			{
				_module.getMapPanel().addMap( mo );				
			}		
		}
		// Extents are recomputed and the map repainted once, after all files are added. True is
		// returned even when no layer was added.
		_module.getMapPanel().updateExtents();
		_module.getMapPanel().paintMap();
		return true;
	}

	protected void exitAction()
	{
		System.exit( 0 );
	}


	//-------- MapApplicationFrame --------------------------------------------

	public boolean addMap( Frame f )
	{
		// The frame argument is ignored; the same chooser flow as the Add Map menu runs.
		return addMapAction();
	}

	//-------- MapApplicationFrame --------------------------------------------

	public MapApplicationModule getCurrentModule()
	{
		return _module;
	}

	//-------- MapApplicationFrame --------------------------------------------

	public MapPanel getMapPanel()
	{
		return( _module.getMapPanel() );
	}


	//-------- UserInterface --------------------------------------------

	public void computeComplete() 
	{
	}

	/**
	 * Always false, so any code polling this interface never sees a cancel request.
	 */
	public boolean isCanceled() 
	{
		return false;
	}

	public void printErrorMessage(String s) 
	{
	}

	public void printMessage(String s) 
	{
	}

	/**
	 * Of the message methods here, only this one shows its text, replacing whatever the status
	 * line held before.
	 */
	public void printStatus(String s) 
	{
		_msgLine.setText(s);
	}

	public void printWarningMessage(String s) 
	{
	}

	public void setProgress(int i) 
	{
	}

	/**
	 * The selector is created once, with the system close disabled. Later calls point it at the
	 * current map panel, show it if hidden or restore it if minimized, and always bring it to the
	 * front.
	 */
	public void viewLayersAction() 
	{
		if ( _layerSelector == null )
		{
			_layerSelector = new JLayerSelector( this, false, _module.getMapPanel() );		
			_layerSelector.setSystemClosable( false );
		}
		else
		{
			_layerSelector.setMapPanel( _module.getMapPanel() );		
		}
		
		if ( ! _layerSelector.isVisible() )
		{
				_layerSelector.setVisible( true );			
		}
		else
		{
			if ( _layerSelector.getState() == Frame.ICONIFIED )
			{
				_layerSelector.setState( Frame.NORMAL );
			}		
		}
		_layerSelector.toFront();
	}
}
