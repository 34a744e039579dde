/*
 * Turns the DSS list-selection window into one that can also browse a CWMS database, switching
 * between a DSS file and the database as the primary data source. Opening the database runs
 * openCwms, then loginCwmsDatabase, then loginWithDataManager, which logs in through the server
 * suite, an already registered factory or a connection built from saved preferences. The catalog
 * and search-filter data are loaded next. setPrimaryDb swaps view state and menus between the two
 * modes. Most overrides test whether _dataManager is a CwmsDataManager with a CWMS database open,
 * and otherwise hand the call to the superclass. Shared state is _dataManager, _secondDataManager,
 * _cwmsDataManager, _dataAccessFactory and the two saved view states.
 */
package hec.cwmsVue;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.FileOpener;
import hec.client.ClientApp;
import hec.data.ValueDeleteSet;
import hec.data.location.LocationCategoryMap;
import hec.data.location.LocationGroup;
import hec.data.meta.Catalog;
import hec.data.tx.TsCategoryMap;
import hec.data.tx.TsGroup;
import hec.dataTable.SavableDataFrame;
import hec.dataui.cwmsRating.CwmsRatingEditor;
import hec.dataui.cwmsRating.RatingDataSources;
import hec.dataui.filter.SearchFilterMenu;
import hec.dataui.tx.QualityTsDataEditor;
import hec.dataui.tx.TsDataEditor;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.DataAccessFactoryManager;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbException;
import hec.db.DbIoException;
import hec.db.InvalidDbConnectionException;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.dssgui.ListSelection;
import hec.dssgui.ScriptButtonFrame;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.ClientAppCheck;
import hec.lang.UserId;
import hec.login.LoginManager;
import hec.login.ServerSuiteListener;
import hec.properties.LoginProperties;
import hec.security.LoginState;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import rma.swing.FlatPanelButton;
import rma.swing.RmaImage;
import rma.util.RMAIO;
import rma.util.lookup.Lookups;

import usace.rating.editor.service.RatingEditorFactory;
import usace.rating.editor.service.RatingEditorInterface;

/**
 * Main CWMS-Vue window. Extends the DSS list selection with access
 * to a CWMS database.
 */
public class CwmsListSelection extends ListSelection implements SavableDataFrame {
	/**
	 * Created lazily by updateFileMenu and inserted at the top of the File menu on each rebuild.
	 */
	protected JMenuItem miOpenCwms = null;

	/**
	 * Manager built in init and used for CWMS logins; it can become _dataManager or
	 * _secondDataManager depending on the mode.
	 */
	protected CwmsDataManager _cwmsDataManager;
	/**
	 * View state of the DSS mode, first copied from _viewState in init and swapped in and out by
	 * setPrimaryDb.
	 */
	protected int _dssViewState;
	/**
	 * View state of the CWMS mode, read from the "CwmsViewState" preference (default 1) in init
	 * and written back in exitProgram.
	 */
	protected int _cwmsViewState;

	/**
	 * Submenu titled "Export to Server DSS" in CWMS mode and "Export to CWMS" in DSS mode; it is
	 * enabled only while pathnames are selected.
	 */
	protected JMenu miImportExportDss;
	/**
	 * Submenu shown only in CWMS mode; updateSelectionIcons enables it only when there is a
	 * selection.
	 */
	protected JMenu miExportLocalDss;
	/**
	 * init assigns this and miExportRename twice, so after init they refer to the items of the
	 * Export to Local DSS submenu.
	 */
	protected JMenuItem miExportDefaultName;
	protected JMenuItem miExportRename;
	protected JMenuItem miCwmsConsole;
	protected FlatPanelButton OpenCwmsTool;
	
	/**
	 * Offices from the user's privilege groups, filled by loadOfficeIdList and handed to the
	 * search-filter menu.
	 */
	private String[] _officeIdList;
	/**
	 * Once set, later calls to loadSearchFilterData merge further office catalogs into it instead
	 * of replacing it.
	 */
	private Catalog _tsGroupCatalog;
	private SearchFilterMenu _searchFilterMenu;



	/**
	 * Column headers for the parts table of a CWMS catalog.
	 */
	 protected String[] columnNames = {
		 "Location",
		 "Parameter",
		 "Type",
		 "Interval",
		 "Duration",
		 "Version"};

	 /**
	  * Part names given to the filter panel in CWMS mode; in DSS mode the panel gets null instead.
	  */
	 protected String[] partNames = {
	 		"Location",
	 		"Parameter",
	 		"Type",
	 		"Interval",
	 		"Duration",
	 		"Version"};
	 
	 /**
	  * Set by loginWithDataManager and read by the office and filter loading and by ratingEdit.
	  */
	 private DataAccessFactory _dataAccessFactory;
	 /**
	  * True only when a client application exists and is networked, as set in init; it makes login
	  * reuse a registered factory.
	  */
	 private boolean _hasPreExistingConnection;
	 /**
	  * Mirrors the last value given to setDatabaseDeleteActionEnabled.
	  */
	 private boolean _databaseDeleteActionEnabled; 

	/**
	 * Defaults to true; openCwms(boolean) stores the inverse of its argument, and openCwms() reads
	 * it to choose the login route.
	 */
	private boolean _bUseServerSuite=true;


	/**
	 * Matches frames by exact class name, so a subclass window is not found; returns null when no
	 * such frame exists.
	 */
	public static ListSelection getMainWindow() {
		ListSelection mainWindow = null;
		Frame[] frameTree = ScriptButtonFrame.getFrames();

		for (int i = 0; i < frameTree.length; i++) {
			if (frameTree[i].getClass().getName().equals( "hec.cwmsVue.CwmsListSelection")) {
				mainWindow = (ListSelection) frameTree[i];
				break;
			}
		}

		return mainWindow;
	}

	/**
	 * Builds a window with an empty title, mode 2, remote access allowed and standAlone false.
	 */
	public static ListSelection createMainWindow() {
		return new CwmsListSelection("", 2, true, false);
	}

	public CwmsListSelection(String title, int mode, boolean allowRemote,
	boolean standAlone) {
		// A title is kept only when it is longer than one character; init falls back to the
		// program name when _titleName is empty.
		super(title, mode, allowRemote, standAlone);
		if (title != null)
			if (title.length() > 1)
				_titleName = title;
		init(standAlone);

	}


	/**
	 * Runs init as a standalone window after the superclass no-argument constructor.
	 */
	public CwmsListSelection() {
		init(true);
	}

	public void setHasPreExistingConnection(boolean hasPreExistingConnection) {
		_hasPreExistingConnection = hasPreExistingConnection;
	}


	public boolean getHasPreExistingConnection() {
		return _hasPreExistingConnection;
	}

	/**
	 * Loads the office list first, because the catalog loop runs per office. For each office it
	 * fetches the time-series and location group catalogs, keeping the first and merging the rest
	 * into it. With no offices, the location catalog stays null and the method returns after
	 * setting only the office data.
	 */
	private void loadSearchFilterData() throws DbIoException, DbConnectionException {

		    loadOfficeIdList();

			Catalog _locGroupCatalog = null;
			_searchFilterMenu.setOfficeData(_officeIdList);
			
			if(_officeIdList != null)
			{
				for(String officeId:_officeIdList)
				{
					//Getting the catalog of Time Series
					if(null == _tsGroupCatalog)
					{
						_tsGroupCatalog = _dataAccessFactory.getCatalogDao().getTsGroupCatalog(officeId);
					}
					else
					{
						_tsGroupCatalog.merge(_dataAccessFactory.getCatalogDao().getTsGroupCatalog(officeId));
					}
					
					if(null == _locGroupCatalog)
					{
						_locGroupCatalog = _dataAccessFactory.getCatalogDao().getLocationGroupCatalog(officeId);
					}
					else
					{
						_locGroupCatalog.merge(_dataAccessFactory.getCatalogDao().getLocationGroupCatalog(officeId));
					}
					
				}
			}
			
			// Both catalogs are filled in the same loop, so a non-null location catalog means
			// _tsGroupCatalog is non-null too.
			if(_locGroupCatalog == null)
				return;

			//Loading location group data
			LocationCategoryMap locCategoryMap = new LocationCategoryMap(_locGroupCatalog);
			_searchFilterMenu.setLocGroupData(locCategoryMap.getLocationGroups());
			
			//Loading ts group data
			TsCategoryMap tsCategoryMap = new TsCategoryMap(_tsGroupCatalog);
			_searchFilterMenu.setTsGroupData(tsCategoryMap.getTsGroupList());
	}
	
	/**
	 * The menu is registered as a window listener of this frame and added below a separator in the
	 * View menu; its listener calls back into this window.
	 */
	private void createSearchFilterMenu() {

		_searchFilterMenu = new SearchFilterMenu(new SearchFilterListener(this));
		//Adding search filter menu to the window listener list
		addWindowListener(_searchFilterMenu);
		//Adding search filter menu
		viewMenu.addSeparator();
		viewMenu.add(_searchFilterMenu);
	
	}
	
	/**
	 * Binds the DELETE key to miDelete when enabled and clears it with a null accelerator when
	 * not; the popup delete action follows the same flag. setPrimaryDb passes !isCwms, so both are
	 * off in CWMS mode.
	 */
	private void setDatabaseDeleteActionEnabled(boolean enabled) {
		_databaseDeleteActionEnabled = enabled;
		KeyStroke deleteKeyStroke = null;
		if (enabled)
			deleteKeyStroke = KeyStroke.getKeyStroke("DELETE");
		miDelete.setAccelerator(deleteKeyStroke);
		_selectionAndFilterPanel.setPopupDeleteActionVisible(enabled);
	}
	
	protected void init(boolean standAlone) {


		// Reuse of an existing connection needs both a client application and a networked one.
		_hasPreExistingConnection = ClientAppCheck.haveClientApp();
		if(_hasPreExistingConnection == true)
			_hasPreExistingConnection=ClientAppCheck.isNetworked();

		_programName = "CWMS-Vue";
		if (_titleName.length() > 0)
			this.setTitle(_titleName);
		else
			this.setTitle(_programName);

		// Captures the superclass view state before any switch to CWMS mode can change _viewState.
		_dssViewState = _viewState;
		_cwmsViewState = _preferences.getInt("CwmsViewState", 1);

		_cwmsDataManager = new CwmsDataManager(standAlone);
		_cwmsDataManager.setParentFrame(this);



		// set default time window
		HecTime t1 = new HecTime();
		HecTime t2 = new HecTime();
		// getTimeWindow fills t1 and t2 and reports whether a window is set; the manager gets a
		// default only in that case.
		if (getTimeWindow(t1, t2)) {
			_cwmsDataManager.setDefaultTimeWindow(t1, t2);
		}

		// The CWMS manager becomes the active manager here, but no database is connected until
		// openCwms runs.
		_dataManager = _cwmsDataManager;
		miPDDataEntry.setEnabled(false);
		pathnameStringSearch.setText("Search by string");
		pathnamePartsSearch.setText("Search by parts");

		// The watershed item is added only when the workspace reports an offset other than
		// Integer.MIN_VALUE; an offset of -6 gives "Watershed (GMT -6:00)".
		if(ClientApp.Workspace() != null) {
			int gmtOffset = ClientApp.Workspace().getGmtOffset();
    	if (gmtOffset != Integer.MIN_VALUE) {
			watershedTimeZoneItem.setText("Watershed (GMT " + gmtOffset + ":00)");
			menuTimeZone.add(watershedTimeZoneItem);

    	}
    }

		_cwmsDataManager.setTimeZone(_timeZone);
		_cwmsDataManager.setDisplayUnitSystem(_unitSystem);
		// The server export submenu starts disabled; updateSelectionIcons enables it once
		// something is selected.
		this.miImportExportDss = new JMenu("Export to Server DSS");
		miImportExportDss.setEnabled(false);

		miExportDefaultName = new JMenuItem("Default Names");
		miImportExportDss.add(miExportDefaultName);
		miExportRename = new JMenuItem("Rename");
		miImportExportDss.add(miExportRename);
		dataEntryMenu.add(miImportExportDss);
		miExportDefaultName.addActionListener(new ExportDefaultServerListener(this));
		miExportRename.addActionListener(new ExportRenameServerListener(this));

		this.miExportLocalDss = new JMenu("Export to Local DSS");
		miExportLocalDss.setEnabled(false);

		miExportDefaultName = new JMenuItem("Default Names");
		miExportLocalDss.add(miExportDefaultName);
		miExportRename = new JMenuItem("Rename");
		miExportLocalDss.add(miExportRename);
		dataEntryMenu.add(miExportLocalDss);
		miExportDefaultName.addActionListener(new ExportDefaultLocalListener(this));
		miExportRename.addActionListener(new ExportRenameLocalListener(this));
		OpenOldTool.setToolTipText("Open HEC-DSS file");

		// Inserted at toolbar index 1, directly after the first toolbar component.
		OpenCwmsTool = new FlatPanelButton();
		OpenCwmsTool.setMargin(new Insets(3,4,3,4));
		OpenCwmsTool.setVerticalAlignment(SwingConstants.TOP);
		OpenCwmsTool.setActionCommand("OpenCwms");
		OpenCwmsTool.setToolTipText("Open CWMS database");
		jToolBar1.add(OpenCwmsTool, 1);
		OpenCwmsTool.setIcon(RmaImage.getImageIcon("Images/cavi.gif"));
		OpenCwmsTool.addActionListener(new OpenCwmsToolListener(this));

		miCwmsConsole = new JMenuItem("Console Output");
		// The console item and its listener are added only when no client application is present.
		if(!ClientAppCheck.haveClientApp() ) {
			advancedMenu.add(miCwmsConsole);
			miCwmsConsole.addActionListener(new ConsoleOutputListener(this));
		}

		// remove the first tools menu component that is not a menu item
		for(int index=0; index<toolsMenu.getMenuComponentCount(); index++) {
			Component menuComponent = toolsMenu.getMenuComponent(index);
			if(menuComponent instanceof JMenuItem || menuComponent instanceof JMenu) {
				continue;
			}
			toolsMenu.remove(index);
			break;
		}

	  // Must follow the superclass construction of viewMenu, which the filter menu is appended to.
	  createSearchFilterMenu();


	}
				
	/**
	 * Reads the static RUNAPP field by reflection and returns its toString value. It returns null
	 * when the class or the field is absent, or when reading it fails; because the field is
	 * static, the "" argument to get is ignored.
	 */
	protected String getRunAppPermission() {
		Class permissionsClass = null;
		try {
			permissionsClass = Class.forName("wcds.cavi.security.CAVIPermissions");
		} catch (ClassNotFoundException e2) {
			System.out.println(e2);
			return null;
		}
		Field field = null;
		try {
			field = permissionsClass.getDeclaredField("RUNAPP");
		} catch (NoSuchFieldException e1) {
			System.out.println(e1);
			return null;
		}
		String permString = null;
		try {
			permString = field.get("").toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return permString;
	}

	/**
	 * When the superclass has no opener, it logs in through LoginManager under the program name
	 * and asks once more; the result can still be null.
	 */
	@Override
	protected FileOpener getFileOpener() {
		FileOpener fopener = super.getFileOpener();
		if (fopener == null) {
			LoginManager.login(this._programName, null);
			fopener = super.getFileOpener();
		}
		return fopener;
	}


	@Override
	public boolean openDSSFile( String fileName,
	boolean fromSelection,
	boolean isRemote,
	boolean forceReadOnly) {
		// A DSS file opened successfully from the selection makes DSS the primary mode.
		boolean bopened = super.openDSSFile(fileName, fromSelection, isRemote, forceReadOnly);
		if(bopened) {
			if(fromSelection) {
				this.setPrimaryDb(false);
			}
		}
		return bopened;
	}

 
 
   /**
    * False sends the call to openCwms(), which then takes the server-suite route. True disables
    * remote files, rebuilds the File menu and logs in without the server suite.
    */
   public LoginState openCwms(boolean bUseClientSoftUsed) {
    _bUseServerSuite=!bUseClientSoftUsed;	// flag set used after this for login
   	
   	if(!bUseClientSoftUsed)
   	{
   		return this.openCwms() ;
   	}
   	else
   	{
   	   this._allowRemote=false;           // this is required to have local data engine open.
   	   this.updateFileMenu();
   	   
   	   LoginState lState = this.loginCwmsDatabase(false);
   	   
   		// Only ERROR is reported; a cancelled login returns its state without a message.
   		if(LoginState.ERROR.equals(lState))
   		{
   			// The database URL is added to the message only when the factory, its connection and
   			// the URL are all non-null.
   			String  msg = "Unable to access CWMS database";
   			DataAccessFactory daf = ((CwmsDataManager)_dataManager).getDataAccessFactory() ;
   			if(daf != null)
   			{
   				DbConnection dbc = daf.getDbConnection();
   				if( dbc != null)
   				{
   					String sc = dbc.getDatabaseUrl() ;
   					if(sc != null)
   					{
	   					msg = "Unable to access CWMS database at " + sc;
   					}
   				}
   			}
   			System.out.println(msg);
   			// The message is always printed to the console, and also shown as a dialog in
   			// interactive sessions.
   			if(isInteractive())
   				JOptionPane.showMessageDialog(this, msg, "Unable to access CWMS", JOptionPane.ERROR_MESSAGE);
   		}
   		
   		return lState;
   	}
}

   /**
    * When the last openCwms(boolean) call chose client software, this repeats that route;
    * openCwms(true) never calls back here, so the two methods cannot recurse.
    */
   public LoginState openCwms(){
		if(!_bUseServerSuite)
		{
			return this.openCwms(true) ;
		}
    
    LoginState lState = this.loginCwmsDatabase(true);


		if(LoginState.ERROR.equals(lState))
		{
			String  msg = "Unable to access CWMS database";
			DataAccessFactory daf = ((CwmsDataManager)_dataManager).getDataAccessFactory() ;
			if(daf != null)
			{
				DbConnection dbc = daf.getDbConnection();
				if( dbc != null)
				{
					String sc = dbc.getDatabaseUrl() ;
					if(sc != null)
					{
						msg = "Unable to access CWMS database at " + sc;
					}
				}
			}
			System.out.println(msg);
			if(isInteractive())
				JOptionPane.showMessageDialog(this, msg, "Unable to access CWMS", JOptionPane.ERROR_MESSAGE);
		}

		return lState;
	}

	private LoginState loginCwmsDatabase(boolean useServerSuite)
	{
		// A second manager that already has a CWMS database open is promoted to primary and
		// cleared as the second manager; in every other case the dedicated _cwmsDataManager
		// becomes primary.
		if(_secondDataManager instanceof CwmsDataManager)
		{
			if(((CwmsDataManager)_secondDataManager).isCwmsDb())
			{
				_dataManager = _secondDataManager;
				_secondDataManager = null;
			}
			else
			{
				_dataManager = _cwmsDataManager;
			}
		}
		else
		{
		  _dataManager = _cwmsDataManager;
		}
		LoginState lState =  loginWithDataManager((CwmsDataManager)_dataManager, useServerSuite);

		// On any result other than SUCCESS, the manager's factory is cleared.
		try {
			if(!LoginState.SUCCESS.equals(lState)) {
				((CwmsDataManager) _dataManager).setDataAccessFactory(null);
			}
		} catch (DbConnectionException ex) {
			ex.printStackTrace();
		}

		// On failure the catalog call runs anyway, DSS mode is restored, and the login state is
		// returned as is, so CANCELED stays CANCELED.
		if (!LoginState.SUCCESS.equals(lState))
		{
			getCwmsCatalog();
			setPrimaryDb(false);
			return lState;
		}
		// CWMS mode is set before the catalog load so the CWMS columns and view state apply. A
		// nonzero catalog result reverts to DSS mode and turns a successful login into ERROR.
		setPrimaryDb(true);
		int ir = getCwmsCatalog();
		if (ir != 0)
		{
			setPrimaryDb(false);
			return LoginState.ERROR;
		}

		//Reset the search string field of the filter panel
		_selectionAndFilterPanel.resetSearchString();
		//Load data in the search filter menu
		try {
			// Errors while loading filter data are only printed and do not fail the login.
			loadSearchFilterData();
		} catch (DbIoException ex) {
			ex.printStackTrace();
		} catch (DbConnectionException e) {
			e.printStackTrace();
		}

		// After SUCCESS the manager holds a connected factory, so the chain reaches a connection;
		// the title becomes "<url> - CWMS-Vue" only when no custom title was given.
		String databaseUrl = ((CwmsDataManager)_dataManager).getDataAccessFactory().getDbConnection().getDatabaseUrl();
		fileName.setText(databaseUrl);
		if ( _titleName.length() == 0 )
			setTitle(fileName.getText() + " - " + _programName);
		return LoginState.SUCCESS;
	}

	@Override
	protected CombinedDataManager createDataManager(boolean standAlone) {
		// Superclass hook for building managers, here always a CWMS manager tied to this frame.
		CwmsDataManager cwmsDataManager = new CwmsDataManager(standAlone);
		cwmsDataManager.setParentFrame(this);
		return cwmsDataManager;
	}

	/**
	 * Login to the data warehouse used for CWMS data.
	 * @param dataManager
	 * @param bUseServerSuite
	 * @return
	 */
	private LoginState loginWithDataManager(final CwmsDataManager dataManager,boolean bUseServerSuite)
	{
		// Three routes lead to a factory: the first registered factory when a networked connection
		// exists and the suite is not used, a new connection built from saved preferences, or the
		// server suite login.
		String dbiUrl = null;

		LoginProperties loginProperties = new LoginProperties();

		// reuse an existing networked connection instead of the server suite login
		if(_hasPreExistingConnection && !bUseServerSuite)
		{
			Collection factories = DataAccessFactoryManager.getInstances();
			// With no registered factories the database is marked unavailable. One factory or
			// several give the same result: the first one from the iterator is taken.
			if (factories.size() == 0) {
				dataManager.setDbiUnavailable();
				return LoginState.ERROR;
			}
			else if (factories.size() == 1) {
				_dataAccessFactory = (DataAccessFactory)factories.iterator().next();
			} else if (factories.size() > 1) {
				_dataAccessFactory = (DataAccessFactory)factories.iterator().next();
			}
			bUseServerSuite=false;

		}
		if (!bUseServerSuite)
		{
			if (!_hasPreExistingConnection)
			{
				// build a new connection from the saved preferences
				dbiUrl = System.getProperty("cwms.dbi.server");
				String savedUrl = _preferences.get("dbiUrlCwmsVue", null);
				if (savedUrl != null)
					dbiUrl = savedUrl;
				String oracleUrl = null;
				if (Boolean.getBoolean("CwmsVueOracle"))
					oracleUrl = _preferences.get("oracleUrlCwmsVue", null);
				// The user name is the last successful login user, or the system user id when none
				// is stored.
				String lastUser = loginProperties.getProp("client.LastLoginUser");
				UserId.buildUserId(true);
				if (lastUser == null)
					lastUser = UserId.getUserId();
				// Both modes read the same "db.plugin" key; only the default differs, so a saved
				// plugin wins in both.
				String plugin = _preferences.get("db.plugin", "db-dbi");
				if (Boolean.getBoolean("CwmsVueOracle"))
					plugin = _preferences.get("db.plugin", "db-oracle");
				DbConnection dbConnection = new DbConnection(plugin);
				dbConnection.setSecurityClassName("wcds.dbi.client.CustomDbiClientSecurityImpl");
				dbConnection.setAssignDefaultUserKey(_exitOnClose);
				if (Boolean.getBoolean("CwmsVueOracle"))
					dbConnection.setSecurityClassName("wcds.dbi.oracle.ui.OracleClientSecurityImpl");
				dbConnection.setDatabaseUrl(dbiUrl);
				if (Boolean.getBoolean("CwmsVueOracle"))
					dbConnection.setDatabaseUrl(oracleUrl);
				dbConnection.setUserName(lastUser);
				// The security login prompt is shown on every connect, with the last user
				// prefilled.
				dbConnection.setShowSecurityLogin(true);
				dbConnection.setAlwaysShowSecurityLogin(true);
				// close a connection left over from an earlier login
				try {
					// A factory already registered for this connection is closed and unregistered
					// before a new one is made; lookup failures are only logged at FINER.
					DataAccessFactory oldFactory = DataAccessFactoryManager.getInstance(dbConnection);
					if (oldFactory != null) {
						oldFactory.close();
						DataAccessFactoryManager.removeInstance(dbConnection);
					}
				} catch (InvalidDbConnectionException ex) {
					Logger logger = Logger.getLogger(getClass().getName());
					if (logger.isLoggable(Level.FINER))
						logger.log(Level.FINER, "Unable to clean up old connection", ex);
				}
				try {
					// If creating the factory fails, the error is posted, the manager is marked
					// unavailable and ERROR is returned.
					_dataAccessFactory = DataAccessFactoryManager.newInstance(dbConnection);
				} catch (DbException ex) {
					RMAIO.postError(this, ex.getMessage());
					dataManager.setDbiUnavailable();
					return LoginState.ERROR;
				}
			}
			else
			{
				Collection factories = DataAccessFactoryManager.getInstances();
				if (factories.size() == 0) {
					dataManager.setDbiUnavailable();
					return LoginState.ERROR;
				}
				else if (factories.size() == 1) {
					_dataAccessFactory = (DataAccessFactory)factories.iterator().next();
				} else if (factories.size() > 1) {
					_dataAccessFactory = (DataAccessFactory)factories.iterator().next();
				}
			}
		}

		try {
			// The suite route logs in first when standalone and fails with ERROR if it is not
			// connected. The other routes connect the factory chosen above, which can throw
			// DbConnectionException.
			if (bUseServerSuite) {
				// login via the server suite
				if (_standAlone)
					LoginManager.login(_programName, null);
				if(!LoginManager.isConnected())
					return LoginState.ERROR;
				_dataAccessFactory = LoginManager.getDataAccessFactory();
			}
			else
			{
				_dataAccessFactory.connect();
			}

			// On success the user and URL are stored for the next login: the user in the login
			// properties, the URL under the Oracle or DBI preference key. These are the values
			// read back near the top of this method.
			if (_dataAccessFactory != null && _dataAccessFactory.isConnected()) {
				dataManager.setDataAccessFactory(_dataAccessFactory);					
				DbConnection dbc = _dataAccessFactory.getDbConnection();
				dbc.getSessionOfficeId();
				String dbiUser  = dbc.getUserName();

				if (dbiUser != null)
				{
					loginProperties.setProp("client.LastLoginUser", dbiUser);
					loginProperties.saveProperties();
				}
				if (Boolean.getBoolean("CwmsVueOracle")) {
					String url = dbc.getDatabaseUrl();
					if (url != null) {
						this._preferences.put("oracleUrlCwmsVue", url);
					}
				} else {
					String url = dbc.getDatabaseUrl();
					if (url != null){
						this._preferences.put("dbiUrlCwmsVue", url);
					}
				}
			} else {
				// A null or unconnected factory, possible on the suite route, yields ERROR without
				// a message.
				return LoginState.ERROR;
			}
		} catch (DbConnectionException ex) {
			// Logged at FINE. The user sees the cause's message, or the exception's own when there
			// is no cause, except on cancel. The exception's login state is returned, so a cancel
			// comes back as CANCELED.
			Logger logger = Logger.getLogger(CwmsListSelection.class.getName());
			logger.log(Level.FINE, "Error connecting to database", ex);
			if (!LoginState.CANCELED.equals(ex.getLoginState())) {
				if (ex.getCause() != null) {
					RMAIO.postError(this, ex.getCause().getMessage());
				} else {
					RMAIO.postError(this, ex.getMessage());
				}
			}
			dataManager.setDbiUnavailable();
			return ex.getLoginState();
		}

		// set default time window
		HecTime t1 = new HecTime();
		HecTime t2 = new HecTime();
		// Applies the current time window to the active manager, which may differ from the
		// dataManager argument.
		if (getTimeWindow(t1, t2)) {
			((CwmsDataManager)_dataManager).setDefaultTimeWindow(t1, t2);
		}
		return LoginState.SUCCESS;
	}
	
	/**
	 * Update the search filters, based on current catalog selection
	 */
	private void updateSearchFilters() {

		// Passes the offices and groups chosen in the filter menu to the manager; getCwmsCatalog
		// calls this first so the catalog fetch is restricted to them.
		String[] selectedOffices = _searchFilterMenu.getSelectedOfficeList();
		LocationGroup[] selectedLocationGroups = _searchFilterMenu.getSelectedLocGroups();
		TsGroup[] selectedTimeSeriesGroups = _searchFilterMenu.getSelectedTsGroups();
		((CwmsDataManager) _dataManager).setSearchFilters(selectedOffices, selectedLocationGroups, selectedTimeSeriesGroups);

	}

	public int getCwmsCatalog() {
		// Set the search filters before loading catalog, this is so we fetch only a subset of records
		updateSearchFilters();

		// A nonzero manager code marks the database unavailable and is returned unchanged.
		// Otherwise the method returns 0, even when the catalog is empty, in which case it only
		// posts a warning.
		int ir = ((CwmsDataManager)_dataManager).getCwmsCatalog();
		if (ir != 0) {
			((CwmsDataManager) _dataManager).setDbiUnavailable();
			return ir;
		}
		String dbFile = ((CwmsDataManager)_dataManager).getDataAccessFactory().getDbConnection().getDatabaseUrl();
		fileName.setText(dbFile);
		_selectionAndFilterPanel.setColumnNamesForPartsTable(columnNames);
		_selectionAndFilterPanel.setColumnNameForListTable("Data Set Names");
		// The base class error on an empty file is suppressed while the table view is rebuilt,
		// then the old setting is restored.
		boolean oldCheck = this._showErrorOnEmptyFile;
		_showErrorOnEmptyFile = false;
		// The condensed catalog does not apply to CWMS data, so view state 1 and the parts view
		// are selected instead.
		if (condensedCatalogCheckBox.isSelected()) {
			_viewState = 1;
			newTableView(true, false, false);
			pathnamePartsCheckBox.setSelected(true);
			condensedCatalogCheckBox.setSelected(false);
		} else {
			newTableView(true, false, false);
		}
		updateFileStats(_dataManager);
		if (dbFile != null)
			this._preferences.put("dbiUrlCwmsVue", dbFile);
		_showErrorOnEmptyFile = oldCheck;
		if (((CwmsDataManager)_dataManager).numberRecords() == 0) {
			RMAIO.postWarning(this, "Catalog is empty");
		}

		return 0;
	}

	@Override
	protected void updateFileMenu() {
		// Rebuilds the File menu from scratch on each call; the Open CWMS item is reinserted at
		// index 0 every time.
		boolean smComponents = false;
		Application app = AppDaddy.getApp();
		if (app != null)
			smComponents = app.isNetworked();

		// the following just finds out which files are available for opening.

		CombinedDataManager cmbLocal = new CombinedDataManager(false);
		CombinedDataManager cmbRemote = null;
		if (smComponents)
			cmbRemote = new CombinedDataManager(true);
		else
			cmbRemote = null;

		fileMenu.removeAll();
		fileMenu.add(miNew);
		if (_allowRemote)
			fileMenu.add(miNewRemote);
		fileMenu.add(miOpenLocal);
		if (_allowRemote)
			fileMenu.add(miOpenRemote);

		boolean isOpen = false;
		if (_dataManager != null && _dataManager.fileOpened())
			isOpen = true;
		if (_secondDataManager != null && _secondDataManager.fileOpened())
			isOpen = true;

		miClose.setEnabled(isOpen);
		fileMenu.add(miClose);
		if (_standAlone) {
			// The Logoff item is created once and registered with LoginManager, so later rebuilds
			// reuse the same listener.
			if (miLogOff == null) {
				miLogOff = new ServerListenerMenuItem(this, "Logoff");
				miLogOff.setEnabled(false);
				miLogOff.addActionListener(new LogoffListener(this));
				LoginManager.addListener((ServerSuiteListener) miLogOff);
			}
			fileMenu.add(miLogOff);
		}
		fileMenu.addSeparator();
		fileMenu.add(miPrintPreview);
		fileMenu.add(miPrint);
		miPastFile = new JMenuItem[_pastFilesAccessed.size()];
		if (_pastFilesAccessed.size() > 0)
			fileMenu.addSeparator();
		Vector pastFiles = this.getPastFiles();
		// min keeps the loop inside the array when getPastFiles returns more entries than
		// _pastFilesAccessed holds, as this class's override can by prepending the database name;
		// the last entries are then dropped.
		int max = Math.min(pastFiles.size(), miPastFile.length);
		for (int i = 0; i < max; ++i) {
			String hold = (String) pastFiles.elementAt(i);
			int j = i + 1;
			miPastFile[i] = new JMenuItem(hold);
			miPastFile[i].setActionCommand(hold);
			// The mnemonic is the first digit of the position, so a tenth entry gets '1'.
			char ch = Integer.toString(j).charAt(0);
			miPastFile[i].setMnemonic(ch);
			miPastFile[i].setEnabled(false);
			// Names starting with "/" are checked on the remote manager when one exists; any other
			// name is checked locally. An entry that is not found stays disabled.
			if (hold.startsWith("/") && cmbRemote != null) {
				if (cmbRemote.doesDSSFileExist(hold))
					miPastFile[i].setEnabled(true);
			} else if (cmbLocal.doesDSSFileExist(hold))
				miPastFile[i].setEnabled(true);
			fileMenu.add(miPastFile[i]);
			miPastFile[i].addActionListener(vueActionListener);
		}

		fileMenu.addSeparator();
		fileMenu.add(miExit);
		if (miOpenCwms == null) {
			miOpenCwms = new JMenuItem("Open CWMS Database");
			miOpenCwms.addActionListener(new OpenCwmsMenuListener(this));
		}

		fileMenu.add(miOpenCwms, 0);

	}

	@Override
	public void updateSelectionIcons() {
		super.updateSelectionIcons();
		boolean isSel = false;
		if (_selectionAndFilterPanel.getSelectedPathnamesSize() > 0)
			isSel = true;

		if ((_dataManager instanceof CwmsDataManager)
		&& ((CwmsDataManager)_dataManager).isCwmsDb()) {
			miPDDataEntry.setEnabled(false);
			miExportLocalDss.setEnabled(isSel);
		} else {
			if (_dataManager.fileOpened())
				miPDDataEntry.setEnabled(true);
			if (miExportLocalDss != null)
				miExportLocalDss.setEnabled(false);
		}
		if (miImportExportDss != null)
			miImportExportDss.setEnabled(isSel);
		miExport.setEnabled(isSel);
	}

	@Override
	public void updateFileStats(CombinedDataManager dataManager) {
		// In CWMS mode only the data-set count is shown. The two update events notify listeners of
		// selection and shown-pathname changes.
		if ((_dataManager instanceof CwmsDataManager)
			&& ((CwmsDataManager)_dataManager).isCwmsDb()) {
			int nPaths = _dataManager.numberRecords();
			jLabelPathsFile.setText("       Number of data sets:  " + nPaths);
			jLabelFileSize.setText(" ");
			jLabelFileReadOnly.setText(" ");
			update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"selectionUpdated"));
			update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"pathnamesShownUpdated"));
		} else
			super.updateFileStats(dataManager);
	}

	@Override
	public void exitProgram() {
		// In CWMS mode the DSS view state is put back into _viewState before the superclass exits;
		// the CWMS state is saved under its own preference key.
		if (this._cwmsDataManager.isCwmsDb())
			this._viewState = _dssViewState;
		_preferences.putInt("CwmsViewState", this._cwmsViewState);
		super.exitProgram();
	}

	@Override
	public void duplicateRecords() {
		// A time window is required in CWMS mode; without one the operation stops after a warning.
		if (!checkTimeWindow(null))
			return;
		super.duplicateRecords();
	}

	@Override
	public void copyRecords(boolean allRecords) {
		if (!checkTimeWindow(null))
			return;
		super.copyRecords(allRecords);
		// In CWMS mode the copy item is relabelled with the second manager's name.
		if ((_dataManager instanceof CwmsDataManager)
		&& (((CwmsDataManager)_dataManager).isCwmsDb())) {
			miCopyRecordsTo.setText("Export to " + this._secondDataManagerName);
		}

	}

	@Override
	public void setTimeWindow(HecTime t1, HecTime t2, boolean updateMessage) {
		super.setTimeWindow(t1, t2, updateMessage);
		// Keeps the CWMS manager's default read window in step with the window chosen in the UI.
		if (_dataManager instanceof CwmsDataManager)
			((CwmsDataManager)_dataManager).setDefaultTimeWindow(t1, t2);
	}

	@Override
	public boolean openDSSFile(String fileName, boolean fromSelection,
	boolean forceReadOnly) {
		// Opening a file from the selection while CWMS is primary switches to DSS mode; a restored
		// view state of 1 is changed to 2.
		if ( fromSelection
		&& (_dataManager instanceof CwmsDataManager)
		&& ((CwmsDataManager)_dataManager).isCwmsDb() ) {
			setPrimaryDb(false);
			if (this._viewState == 1)
				_viewState = 2;
		}
		boolean isRemote = false;
		// A leading "/" marks the file as remote when server files are reached, as the File menu
		// takes it; otherwise it is a file of this machine.
		Application app = AppDaddy.getApp();
		if (fileName.startsWith("/") && _allowRemote && app != null && app.isNetworked())
			isRemote = true;
		// Delegates to the four-argument overload, which also handles the mode switch after a
		// successful open.
		boolean success = this.openDSSFile(fileName, fromSelection,
			isRemote, forceReadOnly);
		return success;
	}

	/**
	 * True only when the active manager is a CwmsDataManager with a CWMS database open.
	 */
	public boolean isCwmsDb() {
		if (!(_dataManager instanceof CwmsDataManager))
			return false;
		if (((CwmsDataManager)_dataManager).isCwmsDb())
			return true;
		return false;
	}

	protected void setPrimaryDb(boolean isCwms) {
		// isCwms means primary database is cwms databases
		// !isCwms means primary database is non cwms databases
		setDatabaseDeleteActionEnabled(!isCwms);
		// The outgoing mode's view state is saved only when the manager is actually in that mode,
		// then the other mode's state is loaded. Leaving CWMS with _viewState 2 stores 2 in
		// _cwmsViewState.
		if (!isCwms) {
			if ((_dataManager instanceof CwmsDataManager)
			&& (((CwmsDataManager) _dataManager).isCwmsDb())) {
				_cwmsViewState = _viewState;
			}
			_viewState = _dssViewState;

			condensedCatalogCheckBox.setVisible(true);
			pathnameListCheckBox.setText("Pathname List");
			pathnamePartsCheckBox.setText("Pathname Parts");
			noPathnamesCheckBox.setText("No Pathnames");
			unsortedListCheckBox.setVisible(true);
			this._selectionAndFilterPanel.setColumnNamesForPartsTable(null);
			this._selectionAndFilterPanel.setColumnNameForListTable(null);
			_pathnames = "Pathnames";
			_selectionAndFilterPanel.setPartNamesForFilter(null);
			miImportExportDss.setText("Export to CWMS");
			miExportLocalDss.setVisible(false);
			miPDDataEntry.setVisible(true);
			miPDDataEntry.setEnabled(true);
			miTextEntry.setVisible(true);
			miTextEntry.setEnabled(true);
			miUndelete.setVisible(true);
			miCopyRecords.setVisible(true);
			miMergeFiles.setVisible(true);
			miSqueezeFile.setVisible(true);
			miDebug.setVisible(true);
			miSupplementalInfo.setVisible(true);
			miRun.setVisible(true);
			miImportFiles.setVisible(true);
			miImportImages.setVisible(true);
			miImportText.setVisible(true);
			miCompare.setVisible(true);
			miCheckIntegrity.setVisible(true);
			advancedMenu.setVisible(true);
		} else {
			if ((_dataManager instanceof CwmsDataManager)
			&& !(((CwmsDataManager) _dataManager).isCwmsDb())) {
				_dssViewState = _viewState;
			}
			_viewState = _cwmsViewState;
			condensedCatalogCheckBox.setVisible(false);
			pathnameListCheckBox.setText("ID list");
			pathnamePartsCheckBox.setText("ID Parts");
			noPathnamesCheckBox.setText("No List");
			unsortedListCheckBox.setVisible(false);
			this._pathnames = "Data sets";
			this._selectionAndFilterPanel.setPartNamesForFilter(partNames);
			miImportExportDss.setText("Export to Server DSS");
			miExportLocalDss.setText("Export to Local DSS");
			miExportLocalDss.setVisible(true);
			miCopyRecordsTo.setText("Export to...");
			miCopyRecordsTo.setVisible(false);
			miPDDataEntry.setVisible(false);
			miTextEntry.setVisible(false);
			miUndelete.setVisible(false);
			miCopyRecords.setVisible(false);
			miMergeFiles.setVisible(false);
			miSqueezeFile.setVisible(false);
			miDebug.setVisible(false);
			miSupplementalInfo.setVisible(false);
			miRun.setVisible(false);
			miImportFiles.setVisible(false);
			miImportImages.setVisible(false);
			miImportText.setVisible(false);
			miImportShef.setVisible(false);
			miCompare.setVisible(false);
			miCheckIntegrity.setVisible(false);
			advancedMenu.setVisible(false);
		}
		// The time zone and unit system are pushed to whichever manager is now primary, followed
		// by a refresh of the view checkboxes and menus.
		_dataManager.setTimeZone(_timeZone);
		_dataManager.setDisplayUnitSystem(_unitSystem);
		super.setViewCheckboxesSelection();
		updateMenuItems(true);
	}

	protected void importExportCwms(ActionEvent ae, boolean useDefaultName) {
		// In CWMS mode this exports every record to the second manager. In DSS mode it makes
		// _cwmsDataManager the second manager unless a CWMS manager already holds that slot,
		// closing any open file it replaces. It then logs in through the server suite and exports
		// the selection.
		if (!(_dataManager instanceof CwmsDataManager))
			return;
		((CwmsDataManager)_dataManager).setUseDefaultName(useDefaultName);
		if (((CwmsDataManager)_dataManager).isCwmsDb()) {
			this.copyRecords(true);
			return;
		}
		if (_secondDataManager instanceof CwmsDataManager) {
		} else {
			if (this._secondDataManager != null) {
				if (_secondDataManager.fileOpened())
					_secondDataManager.close();
			}
			_secondDataManager = this._cwmsDataManager;
		}
		// The login always goes through _cwmsDataManager with the server suite; any result but
		// SUCCESS ends the export silently.
		LoginState lstate = loginWithDataManager(_cwmsDataManager, true);
		if (!LoginState.SUCCESS.equals(lstate))
			return;
		this.exportToCwms();
	}

	protected void exportLocalDSS(boolean useDefaultName) {
		// Works only in CWMS mode. _remote is cleared for the copy so the target is a local file,
		// then the old value is restored.
		if (!(_dataManager instanceof CwmsDataManager))
			return;
		((CwmsDataManager)_dataManager).setUseDefaultName(useDefaultName);
		if (!((CwmsDataManager)_dataManager).isCwmsDb())
			return;
		boolean hold_remote = _remote;
		_remote = false;
		this.copyRecords(true);
		_remote = hold_remote;
		return;
	}

	protected boolean checkTimeWindow(DataReferenceSet dataReferenceSet) {
		// DSS mode needs no time window. In CWMS mode a window counts if the UI has one, else if
		// the reference set has one, else if its first reference does; without one a warning is
		// shown and false is returned.
		if (!(_dataManager instanceof CwmsDataManager))
			return true;
		if (!((CwmsDataManager)_dataManager).isCwmsDb())
			return true;
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		boolean timeWindow = getTimeWindow(start, end);
		if (!timeWindow && dataReferenceSet != null) {
			if (dataReferenceSet.getTimeWindow() != null)
				timeWindow = true;
			else {
				DataReference dr = dataReferenceSet.get(0);
				// A null first element fails the instanceof test, leaving no window.
				if (dr instanceof DataReference)
					timeWindow = dr.hasTimeWindow();
			}
		}
		if (!timeWindow)
			JOptionPane.showMessageDialog(this, "No time window set (required for CWMS data)",
					_programName, JOptionPane.WARNING_MESSAGE);
		return timeWindow;
	}

	@Override
	protected void setTimeZone(int timeZoneInt) {
		_timeZoneEnum = timeZoneInt;
		// 2 selects the watershed time zone
		if (_timeZoneEnum == 2) {
			// Chooses the watershed zone from the workspace when there is one, before the
			// superclass runs; the CWMS manager then gets _timeZone as the superclass left it.
			_preferences.put("TimeZone", "Watershed");
			if (ClientApp.Workspace() != null) {
				_timeZone = ClientApp.Workspace().getWatershedTimeZone();
				_timeZoneId = _timeZone.getID();
			}
		}
		super.setTimeZone(timeZoneInt);
		if (_cwmsDataManager != null)
			_cwmsDataManager.setTimeZone(_timeZone);
	}

	@Override
	public void setUnitSystem(int unitSystemInt) {
		super.setUnitSystem(unitSystemInt);
		// The dedicated CWMS manager gets the unit system even when it is not the primary manager.
		if (_cwmsDataManager != null)
			_cwmsDataManager.setDisplayUnitSystem(_unitSystem);
	}

	@Override
	protected void menuUnitsSelected(ActionEvent event) {
		super.menuUnitsSelected(event);
		if (_cwmsDataManager != null)
			_cwmsDataManager.setDisplayUnitSystem(_unitSystem);
	}

	public void showErrorDialog(String error) {
		// Shows the text as a warning dialog titled with the program name.
		JOptionPane.showMessageDialog(this, error,
			_programName, JOptionPane.WARNING_MESSAGE);
	}

	@Override
	public Vector[] readData(DataReferenceSet dataReferenceSet,
	boolean showTimeDlg) {
		// With no time window this returns five null slots; tabulate treats all-null slots as no
		// data. The five slots match indexes 0 to 4 read in graphicalEdit.
		if (!checkTimeWindow(dataReferenceSet))
			return new Vector[5];
		return super.readData(dataReferenceSet, showTimeDlg);
	}

	@Override
	protected void updateMessageField() {
		// In CWMS mode the manager's default window follows the one now shown, when one is set.
		super.updateMessageField();
		if (!(_dataManager instanceof CwmsDataManager))
			return;
		if (!((CwmsDataManager)_dataManager).isCwmsDb())
			return;
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		boolean timeWindow = getTimeWindow(start, end);
		if (timeWindow)
			((CwmsDataManager)_dataManager).setDefaultTimeWindow(start, end);
	}

	@Override
	public Vector getPastFiles() {
		// In CWMS mode the database name is placed first in the list of past files.
		Vector pastFiles = super.getPastFiles();
		if (!(_dataManager instanceof CwmsDataManager))
			return pastFiles;
		if (!((CwmsDataManager)_dataManager).isCwmsDb())
			return pastFiles;
		pastFiles.add(0, _dataManager.DSSFileName());
		return pastFiles;
	}

	/**
	 * Export selected pathnames to CWMS server.
	 */

	protected void exportToCwms() {
		// Does nothing without a selection; otherwise it exports the selected pathnames.
		if (_selectionAndFilterPanel.getSelectedPathnamesSize() == 0)
			return;
		Vector selectedPathnames = _selectionAndFilterPanel
		.getSelectedPathnames().getPathnameSet(false);
		exportToCwms(selectedPathnames);
	}

	/**
	 * Copies the given pathnames into the second data manager.
	 * @param vPathNames
	 */
	protected void exportToCwms(Vector vPathNames) {
		// The second manager is cast to CwmsDataManager, so callers must put one there first, as
		// importExportCwms does; another type fails with ClassCastException.
		if (!isDssFileAccessible())
			return;
		CwmsDataManager secondCwmsDataManager = ((CwmsDataManager)_secondDataManager);

		// A second manager without a CWMS database open is forced open first; if that fails, a
		// warning is shown and nothing is copied.
		if(!secondCwmsDataManager.isCwmsDb()) {
			boolean bFlag =secondCwmsDataManager.forceCwmsDbOpened();
			if(!bFlag) {
				   JOptionPane.showMessageDialog(this, "Unable to access DBI.", _programName, JOptionPane.WARNING_MESSAGE);
				   return;
			}

		}

		int ir = _dataManager.copyRecordsFrom(this._secondDataManager,
		                                        this._secondDataManagerName,
		                                        vPathNames);
		// A result of -10 returns silently; any other negative result shows a failure warning.
		if (ir < 0 && ir != -10) {
			JOptionPane.showMessageDialog(this, "Record copy failed.",
				_programName, JOptionPane.WARNING_MESSAGE);
			return;
		}
		else if (ir < 0)
			return;

		// The name is refreshed for the message; for 3 paths it reads "3  records copied to
		// <name>".
		_secondDataManagerName = _secondDataManager.DSSFileName();
		String msg;
		if (vPathNames.size() == 1)
		msg = (vPathNames.size() + "  record copied to " +
		_secondDataManagerName);
		else
		msg = (vPathNames.size() + "  records copied to " +
		_secondDataManagerName);
		JOptionPane.showMessageDialog(this, msg,
		_programName, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Import SHEF data files to CWMS server database.
	 */

	@Override
	protected int importShef(File[] files, boolean confirmWrite, stringContainer errorMessage) {
		// DSS mode uses the superclass import. In CWMS mode the files are imported into a
		// temporary DSS file through a fresh manager, the paths found there are copied into the
		// database, and the database manager is then restored as primary.
		if (!(_dataManager instanceof CwmsDataManager)
			|| !((CwmsDataManager)_dataManager).isCwmsDb())
			return super.importShef(files, confirmWrite, errorMessage);
		CwmsDataManager cwmsDataManager = (CwmsDataManager)_dataManager;
		File tempFile = null;
		try {
			// import into a temporary DSS file, then copy into the database
			tempFile = File.createTempFile("importShefTemp", "dss");
			// The second manager's file is closed if open, then a new manager on the temporary
			// file takes over _dataManager for the superclass import.
			_dataManager = _secondDataManager;
			if (_dataManager != null) {
				if (_dataManager.fileOpened())
					_dataManager.close();
			}
			_dataManager = new CwmsDataManager(false);
		((CwmsDataManager)_dataManager).setParentFrame(this);
			_dataManager.setDSSFileName(tempFile.getAbsolutePath());
			// confirmWrite is forced to false for the temporary file; a result of 0 or less
			// restores the database manager and shows the error text.
			int ir = super.importShef(files, false, errorMessage);
			if (ir <= 0) {
				_dataManager.close();
				tempFile.delete();
				_dataManager = cwmsDataManager;
				JOptionPane.showMessageDialog(this, errorMessage.string,
					"Error importing SHEF data", JOptionPane.WARNING_MESSAGE);
				return ir;
			}
			Vector pathNames = new Vector();
			_dataManager.searchDSSPaths("", pathNames);
			String destFile = cwmsDataManager.getDataAccessFactory().getDbConnection().getDatabaseUrl();
			// The copy target is named by the database URL; a failed copy still returns ir after a
			// warning.
			int jr = _dataManager.copyRecordsFrom(cwmsDataManager,
				destFile, pathNames);
			_dataManager.close();
			tempFile.delete();
			_dataManager = cwmsDataManager;
			if (jr < 0) {
				JOptionPane.showMessageDialog(this, "Error store data in Oracle",
				"Error importing SHEF data", JOptionPane.WARNING_MESSAGE);
				return ir;
			}
			Object[] options = { "OK", "View Log" };
			jr = JOptionPane.showOptionDialog(this, errorMessage.string, _programName,
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
				null, options, options[1]);
			// Option index 1 is "View Log", which opens the SHEF log.
			if (jr == 1)
				displayShefLog();
			return ir;
		} catch (Exception e) {
			Logger.getLogger(CwmsListSelection.class.getName()).log(Level.SEVERE, "Error importing SHEF data", e);
			// On any exception, only the temporary manager is closed, identified as neither the
			// saved nor the second manager. The database manager is then restored and -1 returned.
			if (_dataManager != cwmsDataManager && _dataManager != _secondDataManager
				&& _dataManager.fileOpened())
				_dataManager.close();
			_dataManager = cwmsDataManager;
			if (tempFile != null)
				tempFile.delete();
			return -1;
		}
	}

	/**
	 * Tabulates the selected data; an empty frame is returned when nothing was read.
	 */

	@Override
	protected JFrame tabulate(boolean regularOnly, boolean allSelected) {
		// If every data slot is null, an empty, unshown JFrame is returned instead of null.
		checkNumberOpenWindows();
		Vector[] vData = readData(false, allSelected, true);

		boolean hasData = false;
		for (int iext = 0; iext < vData.length; ++iext)
			if (vData[iext] != null)
				hasData = true;
		if (!hasData)
			return new JFrame();

		JFrame tabulateFrame = tabulate(vData, regularOnly);
		return tabulateFrame;
	}

	/**
	 * Deletes the selected time series from the CWMS database, or
	 * delegates to the base class for DSS files.
	 */

	@Override
	public void delete(boolean allRecords) {
		// DSS mode defers to the superclass. In CWMS mode the confirm panel preselects deletion
		// within the time window when one is set, otherwise deletion of the whole series. Cancel
		// or the None option stops here.
		if (!((CwmsDataManager)_dataManager).isCwmsDb()) {
			super.delete(allRecords);
			return;
		}
		if (_selectionAndFilterPanel.getSelectedPathnamesSize() <= 0)
			return;
		Vector selectedPathnames = _selectionAndFilterPanel
			.getSelectedPathnames(false).getPathnameSet();
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		ConfirmDeletePanel.DeleteOption option = ConfirmDeletePanel.DeleteOption.DeleteAll;
		if (getTimeWindow(startTime, endTime))
			option = ConfirmDeletePanel.DeleteOption.DeleteWithTimeWindow;
		ConfirmDeletePanel cdp = new ConfirmDeletePanel(selectedPathnames.size(),
				option);
		int ir = JOptionPane.showConfirmDialog(this, cdp, "",
		JOptionPane.OK_CANCEL_OPTION);
		ConfirmDeletePanel.SelectedDeleteOption tsidOption = cdp.getSelectedDeleteOption();
		if (ir != JOptionPane.YES_OPTION || tsidOption == ConfirmDeletePanel.SelectedDeleteOption.None)
			return;
		// else okay to delete time series identifier(s).
		if (tsidOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll)) {
			// Null times make the manager delete whole time-series IDs instead of a window of
			// values.
			startTime = null;
			endTime = null;
		}
		int count = ((CwmsDataManager)_dataManager).delete(selectedPathnames, startTime, endTime);
		// The wait cursor covers the catalog update and table rebuild after the deletion, and is
		// reset after the message closes.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		((CwmsDataManager)_dataManager).updateCatalogInDatabase();
		newTableView(true, false, false);
		_selectionAndFilterPanel.clearSelection();
		_selectionAndFilterPanel.catalogUpdated();
		updateFileStats(_dataManager);
		String msg;
		if (tsidOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll))
			msg = "Time Series ID(s) deleted";
		else
			msg = "Time Series data deleted";
		// With count 1 and DeleteAll the message is "'<id>' deleted."; with count 3 and a window
		// it is "Data deleted for 3 records."; with count 0 the generic text stays.
		if (count > 0) {
			if (count == 1) {
				if (tsidOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll))
					msg = "'" + selectedPathnames.elementAt(0).toString()
							+ "' deleted.";
				else
					msg = "Data deleted for '" + selectedPathnames.elementAt(0).toString() + "'.";
			} else {
				if (tsidOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll))
					msg = count + " records deleted.";
				else
					msg = "Data deleted for " + count + " records.";
			}
		}
		JOptionPane.showMessageDialog(this, msg);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void refreshCatalog() {
		// Assumes a CwmsDataManager; in CWMS mode the catalog is reloaded with the current search
		// filters.
		if (((CwmsDataManager)_dataManager).isCwmsDb())
			getCwmsCatalog();
		else
			super.refreshCatalog();
	}

	/**
	 * Updates the catalog in the database and refreshes it, asking first
	 * when the catalog is large.
	 */
	@Override
	public void updateCatalog(boolean isModified) {
		if (!(_dataManager instanceof CwmsDataManager)
			|| !((CwmsDataManager)_dataManager).isCwmsDb()) {
			super.updateCatalog(isModified);
			return;
		}
		// Above 5000 records the user is asked first. No refreshes only the statistics, and
		// closing the dialog proceeds as Yes. With 5000 records the update runs without asking.
		if (_dataManager.numberRecords() > 5000) {
			int ir = JOptionPane.showConfirmDialog(this, "Catalog has changed.  " +
			"Update?\n(May take some time.)", "Refresh Catalog",
			JOptionPane.YES_NO_OPTION);
			if (ir == JOptionPane.NO_OPTION) {
				updateFileStats(_dataManager);
				return; // user elects not to update
			}
		((CwmsDataManager)_dataManager).updateCatalogInDatabase();
			refreshCatalog();
		} else {
		((CwmsDataManager)_dataManager).updateCatalogInDatabase();
			refreshCatalog();
		}
	}

	/**
	 * Shows the CWMS data entry dialog when a CWMS database is open.
	 */
	@Override
	public void timeSeriesDataEntry() {
		if (!(_dataManager instanceof CwmsDataManager)
			|| !((CwmsDataManager)_dataManager).isCwmsDb()) {
			super.timeSeriesDataEntry();
			return;
		}
		// In CWMS mode the dialog works on the active manager; otherwise the superclass entry is
		// used.
		DataEntryDialog ded = new DataEntryDialog(this, _dataManager);
		ded.setVisible(true);
	}

	/**
	 * Allow the user to graphically edit time-series and rating data.
	 * <p>
	 * Paired, text and gridded data are not allowed to be edited.
	 */

	@Override
	public void graphicalEdit(Vector[] tsData) {
		if (!(_dataManager instanceof CwmsDataManager)
			|| !((CwmsDataManager)_dataManager).isCwmsDb()) {
			super.graphicalEdit(tsData);
			return;
		}
		// Slot 0 holds time series and opens a quality-aware editor when the data has quality.
		// Slot 4 holds ratings, and slots 1 to 3 hold paired, text and gridded data, each of which
		// only produces its own warning. Several warnings can appear in one call.
		if (tsData[0] != null && tsData[0].size() > 0) {
			HecTime startTime = getStartTime();
			HecTime endTime = getEndTime();

			if (hasQuality(tsData[0])) {
				QualityTsDataEditor editor = new QualityTsDataEditor(startTime,
				endTime, tsData[0]);
				editor.addDataEditorListener(this);
				VerifyDataDlg qtsEditor = new VerifyDataDlg(editor);
				qtsEditor.setVisible(true);
			} else {
				TsDataEditor editor = new TsDataEditor(startTime, endTime,
				tsData[0]);
				editor.addDataEditorListener(this);
				VerifyDataDlg regularTsEditor = new VerifyDataDlg(editor);
				regularTsEditor.setVisible(true);
			}
		}
		if (tsData[4] != null && tsData[4].size() > 0) {
			HecTime startTime = getStartTime();
			HecTime endTime = getEndTime();
			RatingDataSources  ratingInfo = new RatingDataSources(startTime, endTime, tsData[4]);
			ratingInfo.addDataEditorListener(new RatingDataListener(this));
			ratingEdit(ratingInfo);
		}
		if (tsData[1] != null && tsData[1].size() > 0) {
			JOptionPane.showMessageDialog(this, "Paired Data cannot be graphically edited.", 
				"Unable to Graphically Edit", JOptionPane.WARNING_MESSAGE);
		}
		if (tsData[2] != null && tsData[2].size() > 0) {
			JOptionPane.showMessageDialog(this, "Text Data cannot be graphically edited.", 
				"Unable to Graphically Edit", JOptionPane.WARNING_MESSAGE);
		}
		if (tsData[3] != null && tsData[3].size() > 0) {
			JOptionPane.showMessageDialog(this, "Gridded Data cannot be graphically edited.\n" +
				"Use program GridUtil.", "Unable to Graphically Edit", JOptionPane.WARNING_MESSAGE);
		}
	}
	
/**
 * Loads office Id's  
	 * @throws DbConnectionException 
	 * @throws DbIoException 
 */
	private void loadOfficeIdList() throws DbIoException, DbConnectionException {
	  
		// Offices come from the privilege groups assigned to the connected user; an empty set
		// yields an empty array in the set's iteration order.
		String user = _dataAccessFactory.getDbConnection().getUserName();
		Set<String> officSet =
					_dataAccessFactory.getSecurityDao().getAssignedUserPrivilegeGroups(user,
					null).getGroupOfficeIdSet();

		
		this._officeIdList = new String[officSet.size()];
		officSet.toArray(_officeIdList);

	}
	
	  /**
     * Delete the data points in the passed-in set.
     * 
     * @param deleteSets The data to delete, as a map of associated TimeSeriesContainers and ValueDeleteSets.
     */
    @Override
    public int deleteValues(Map<TimeSeriesContainer, ValueDeleteSet> deleteSets) {
        // A non-empty map is handled by DeleteValuesTask on the active manager; a null or empty
        // map goes to the superclass. Any Throwable is logged and turned into -1.
        try {
            if (null != deleteSets && !deleteSets.isEmpty()) {
                DeleteValuesTask task = new DeleteValuesTask(this, _dataManager, deleteSets);
                return task.deleteTimeSeriesData();
            } else {
                return super.deleteValues(deleteSets);
            }
        } catch (Throwable t) {
            Logger.getLogger(CwmsListSelection.class.getName()).log(Level.SEVERE, "Error deleting values", t);
            return -1;
        }
    }

    /**
     * Save the container without asking about overwriting.
     * 
     * @param container TimeSeriesContainer to save
     * @return true if saved, false if cancelled
     */
    @Override
    public boolean save(TimeSeriesContainer container) {

        // Saves directly without showing the dialog or checking for overwrite; the result is true
        // unless the dialog reports a cancel.
        SaveTimeSeriesDialog dialog = new SaveTimeSeriesDialog(this, _dataManager, container);
        dialog.setCheckOverwrite(false);
        dialog.saveData();

        return !dialog.canceled();
    }

    /**
     * Save the container through the save dialog.
     * 
     * @param container TimeSeriesContainer to save
     * @return true if saved, false if cancelled
     */
    @Override
    public boolean saveAs(TimeSeriesContainer container) {

        // The dialog is shown; after a save that was not cancelled, the catalog is updated so the
        // new record is listed.
        SaveTimeSeriesDialog dialog = new SaveTimeSeriesDialog(this, _dataManager, container);
        dialog.setVisible(true);
        if (dialog.canceled()) {
            return false;
        }
        updateCatalog();
        return true;
    }

	@Override
	public void ratingEdit(hec.dataui.cwmsRating.RatingDataSources ratingSets) {
		// The editor factory is found through Lookups; without one an error dialog with no parent
		// is shown. The editor uses this window's factory, time zone and unit system.
		RatingEditorFactory editorFactory = Lookups.forPath("RatingEditorFactory").lookup(RatingEditorFactory.class);
		if(editorFactory == null) {
			JOptionPane.showMessageDialog(null, "Rating Editor not installed", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		RatingEditorInterface editorInstance = editorFactory.createInstance();
		CwmsRatingEditor ratingEditor = new CwmsRatingEditor(_dataAccessFactory, editorInstance);
		ratingEditor.fillForm(ratingSets,  _timeZone, _unitSystem);
		ratingEditor.setVisible(true);		
	}
	
	@Override
	protected CombinedDataManager getCWMSDataManager() {
		// Returns the dedicated CWMS manager even while DSS is the primary mode.
		return _cwmsDataManager;		
	}
	
	/**
	 * Static accessor that gives code in this package the protected active manager;
	 * getSelectionDataManager below returns the same field.
	 */
	static CombinedDataManager getDataManager(CwmsListSelection selectionInstance) {
		return selectionInstance._dataManager;
	}

	static CombinedDataManager getSelectionDataManager(
			CwmsListSelection selection) {
		return selection._dataManager;
	}
}
