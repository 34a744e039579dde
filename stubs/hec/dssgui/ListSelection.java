/*
 * Stand-in for the DSS browser library's main window, the host program's catalog browser: it
 * opens a DSS file, lists its records (as pathnames, pathname parts or a condensed catalog,
 * filtered by text or by parts), and reads, tabulates, plots, copies, enters, edits and deletes
 * the records chosen, within a time window when one is set. Functions of the host program that
 * this stand-in does not carry (SHEF, text and image import, scripts, undelete) tell the user
 * so.
 */
package hec.dssgui;

import hec.appInterface.FileOpener;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.Units;
import hec.data.ValueDeleteSet;
import hec.dataui.cwmsRating.RatingDataSources;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.login.LoginManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

public class ListSelection extends ScriptButtonFrame implements Observer, TimeSeriesDataEditorListener
{
	public static final int VIEW_LIST = 0;
	public static final int VIEW_PARTS = 1;
	public static final int VIEW_CONDENSED = 2;
	public static final int VIEW_NONE = 3;

	public static final int TIME_ZONE_LOCAL = 0;
	public static final int TIME_ZONE_GMT = 1;
	public static final int TIME_ZONE_WATERSHED = 2;

	private static final int MAX_PAST_FILES = 8;
	private static final int MAX_OPEN_WINDOWS = 20;
	private static final String[] PART_NAMES = {"A part", "B part", "C part", "D part", "E part", "F part"};

	protected CombinedDataManager _dataManager;
	protected CombinedDataManager _secondDataManager;
	protected String _secondDataManagerName = "";
	protected String _titleName = "";
	protected String _programName = "DSS Browser";
	protected Preferences _preferences = Preferences.userNodeForPackage(ListSelection.class);
	protected int _viewState;
	protected TimeZone _timeZone = TimeZone.getDefault();
	protected int _timeZoneEnum;
	protected String _timeZoneId = _timeZone.getID();
	protected int _unitSystem = Units.ENGLISH_ID;
	protected boolean _allowRemote;
	protected boolean _standAlone;
	protected boolean _remote;
	protected boolean _exitOnClose;
	protected boolean _showErrorOnEmptyFile = true;
	protected Vector _pastFilesAccessed = new Vector();
	protected String _pathnames = "Pathnames";
	protected SelectionAndFilterPanel _selectionAndFilterPanel;

	protected JMenu fileMenu;
	protected JMenu editMenu;
	protected JMenu viewMenu;
	protected JMenu displayMenu;
	protected JMenu dataEntryMenu;
	protected JMenu toolsMenu;
	protected JMenu advancedMenu;
	protected JMenu menuTimeZone;

	protected JMenuItem miNew;
	protected JMenuItem miNewRemote;
	protected JMenuItem miOpenLocal;
	protected JMenuItem miOpenRemote;
	protected JMenuItem miClose;
	protected JMenuItem miLogOff;
	protected JMenuItem miPrintPreview;
	protected JMenuItem miPrint;
	protected JMenuItem[] miPastFile = new JMenuItem[0];
	protected JMenuItem miExit;
	protected JMenuItem miDelete;
	protected JMenuItem miUndelete;
	protected JMenuItem miCopyRecords;
	protected JMenuItem miCopyRecordsTo;
	protected JMenuItem miDuplicate;
	protected JMenuItem miExport;
	protected JMenuItem miTextEntry;
	protected JMenuItem miPDDataEntry;
	protected JMenuItem miTSDataEntry;
	protected JMenuItem miMergeFiles;
	protected JMenuItem miSqueezeFile;
	protected JMenuItem miCompare;
	protected JMenuItem miCheckIntegrity;
	protected JMenuItem miImportFiles;
	protected JMenuItem miImportImages;
	protected JMenuItem miImportText;
	protected JMenuItem miImportShef;
	protected JMenuItem miRun;
	protected JMenuItem miDebug;
	protected JMenuItem miSupplementalInfo;
	protected JMenuItem watershedTimeZoneItem;

	protected JCheckBoxMenuItem pathnameListCheckBox;
	protected JCheckBoxMenuItem pathnamePartsCheckBox;
	protected JCheckBoxMenuItem condensedCatalogCheckBox;
	protected JCheckBoxMenuItem noPathnamesCheckBox;
	protected JCheckBoxMenuItem unsortedListCheckBox;
	protected JRadioButtonMenuItem pathnameStringSearch;
	protected JRadioButtonMenuItem pathnamePartsSearch;

	protected JToolBar jToolBar1;
	protected JButton OpenOldTool;
	protected JTextField fileName;
	protected JLabel jLabelPathsFile;
	protected JLabel jLabelFileSize;
	protected JLabel jLabelFileReadOnly;
	protected JLabel messageLabel;

	/**
	 * Opens the past file whose name is the action command.
	 */
	protected ActionListener vueActionListener = e -> openDSSFile(e.getActionCommand(), false, false);

	private HecTime _startTime;
	private HecTime _endTime;
	private boolean _readOnly;
	private String _shefLog = "";
	private final List<Window> _openWindows = new ArrayList<>();

	/**
	 * A stand-alone window of its own that closes itself only.
	 */
	public ListSelection()
	{
		this("", DISPOSE_ON_CLOSE, false, true);
	}

	/**
	 * @param title the window's title; empty for the program name and file
	 * @param closeOperation what closing the window does (a WindowConstants value;
	 * EXIT_ON_CLOSE ends the program)
	 * @param allowRemote whether files on the server may be opened
	 * @param standAlone whether the window works without a server
	 */
	public ListSelection(String title, int closeOperation, boolean allowRemote, boolean standAlone)
	{
		super();
		_titleName = title == null ? "" : title;
		_allowRemote = allowRemote;
		_standAlone = standAlone;
		_exitOnClose = closeOperation == EXIT_ON_CLOSE;
		_viewState = _preferences.getInt("ViewState", VIEW_CONDENSED);
		_unitSystem = _preferences.getInt("UnitSystem", Units.ENGLISH_ID);
		for (int i = 0; i < MAX_PAST_FILES; i++)
		{
			String past = _preferences.get("PastFile" + i, null);
			if (past != null)
			{
				_pastFilesAccessed.add(past);
			}
		}
		_dataManager = createDataManager(standAlone);
		buildControls();
		setTimeZone(_preferences.getInt("TimeZoneEnum", TIME_ZONE_LOCAL));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				exitProgram();
			}
		});
		setTitle(_titleName.isEmpty() ? _programName : _titleName);
		setViewCheckboxesSelection();
		updateFileMenu();
		updateMenuItems(false);
		updateSelectionIcons();
		updateMessageField();
		pack();
	}

	private static JMenuItem item(JMenu menu, String text, ActionListener action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		if (menu != null)
		{
			menu.add(item);
		}
		return item;
	}

	private void buildControls()
	{
		JMenuBar bar = new JMenuBar();
		fileMenu = new JMenu("File");
		miNew = item(null, "New...", e -> newFile(false));
		miNewRemote = item(null, "New Remote...", e -> newFile(true));
		miOpenLocal = item(null, "Open...", e -> openFileAction(false));
		miOpenRemote = item(null, "Open Remote...", e -> openFileAction(true));
		miClose = item(null, "Close", e -> closeFile());
		miPrintPreview = item(null, "Print Preview", e -> printCatalog(true));
		miPrint = item(null, "Print...", e -> printCatalog(false));
		miExit = item(null, "Exit", e -> exitProgram());
		bar.add(fileMenu);

		editMenu = new JMenu("Edit");
		miDelete = item(editMenu, "Delete...", e -> delete(false));
		miUndelete = item(editMenu, "Undelete...", e -> notCarried("Undelete"));
		miCopyRecords = item(editMenu, "Copy Records...", e -> copyRecords(false));
		miCopyRecordsTo = item(editMenu, "Copy to...", e -> copyRecords(false));
		miDuplicate = item(editMenu, "Duplicate Records...", e -> duplicateRecords());
		editMenu.addSeparator();
		item(editMenu, "Time Window...", e -> editTimeWindow());
		bar.add(editMenu);

		viewMenu = new JMenu("View");
		ButtonGroup views = new ButtonGroup();
		pathnameListCheckBox = viewItem(views, "Pathname List", VIEW_LIST);
		pathnamePartsCheckBox = viewItem(views, "Pathname Parts", VIEW_PARTS);
		condensedCatalogCheckBox = viewItem(views, "Condensed Catalog", VIEW_CONDENSED);
		noPathnamesCheckBox = viewItem(views, "No Pathnames", VIEW_NONE);
		unsortedListCheckBox = new JCheckBoxMenuItem("Unsorted List");
		unsortedListCheckBox.addActionListener(e -> newTableView(false, true, true));
		viewMenu.add(unsortedListCheckBox);
		viewMenu.addSeparator();
		ButtonGroup searches = new ButtonGroup();
		pathnameStringSearch = new JRadioButtonMenuItem("Search by String", true);
		pathnamePartsSearch = new JRadioButtonMenuItem("Search by Parts");
		searches.add(pathnameStringSearch);
		searches.add(pathnamePartsSearch);
		pathnameStringSearch.addActionListener(e -> _selectionAndFilterPanel.showSearch());
		pathnamePartsSearch.addActionListener(e -> _selectionAndFilterPanel.showSearch());
		viewMenu.add(pathnameStringSearch);
		viewMenu.add(pathnamePartsSearch);
		viewMenu.addSeparator();
		menuTimeZone = new JMenu("Time Zone");
		ButtonGroup zones = new ButtonGroup();
		JRadioButtonMenuItem local = new JRadioButtonMenuItem("Local (" + TimeZone.getDefault().getID() + ")");
		local.addActionListener(e -> setTimeZone(TIME_ZONE_LOCAL));
		JRadioButtonMenuItem gmt = new JRadioButtonMenuItem("GMT");
		gmt.addActionListener(e -> setTimeZone(TIME_ZONE_GMT));
		watershedTimeZoneItem = new JRadioButtonMenuItem("Watershed");
		watershedTimeZoneItem.addActionListener(e -> setTimeZone(TIME_ZONE_WATERSHED));
		zones.add(local);
		zones.add(gmt);
		zones.add(watershedTimeZoneItem);
		menuTimeZone.add(local);
		menuTimeZone.add(gmt);
		viewMenu.add(menuTimeZone);
		JMenu units = new JMenu("Units");
		ButtonGroup unitGroup = new ButtonGroup();
		JRadioButtonMenuItem english = new JRadioButtonMenuItem("English", _unitSystem == Units.ENGLISH_ID);
		english.setActionCommand(String.valueOf(Units.ENGLISH_ID));
		english.addActionListener(this::menuUnitsSelected);
		JRadioButtonMenuItem si = new JRadioButtonMenuItem("SI", _unitSystem == Units.SI_ID);
		si.setActionCommand(String.valueOf(Units.SI_ID));
		si.addActionListener(this::menuUnitsSelected);
		unitGroup.add(english);
		unitGroup.add(si);
		units.add(english);
		units.add(si);
		viewMenu.add(units);
		viewMenu.add(item(null, "Refresh Catalog", e -> refreshCatalog()));
		bar.add(viewMenu);

		displayMenu = new JMenu("Display");
		item(displayMenu, "Plot", e -> plotSelected());
		item(displayMenu, "Tabulate", e -> tabulate(false, true).setVisible(true));
		item(displayMenu, "Graphical Edit", e -> graphicalEdit(readData(false, true, true)));
		bar.add(displayMenu);

		dataEntryMenu = new JMenu("Data Entry");
		miTSDataEntry = item(dataEntryMenu, "Time Series...", e -> timeSeriesDataEntry());
		miPDDataEntry = item(dataEntryMenu, "Paired Data...", e -> pairedDataEntry());
		miTextEntry = item(dataEntryMenu, "Text...", e -> notCarried("Text record entry"));
		bar.add(dataEntryMenu);

		toolsMenu = new JMenu("Tools");
		miMergeFiles = item(toolsMenu, "Merge Files...", e -> mergeFiles());
		miSqueezeFile = item(toolsMenu, "Squeeze File", e -> squeezeFile());
		miCompare = item(toolsMenu, "Compare Records", e -> compareRecords());
		miCheckIntegrity = item(toolsMenu, "Check File Integrity", e -> checkIntegrity());
		toolsMenu.addSeparator();
		miImportShef = item(toolsMenu, "Import SHEF...", e -> importShefAction());
		miImportText = item(toolsMenu, "Import Text...", e -> notCarried("Text import"));
		miImportImages = item(toolsMenu, "Import Images...", e -> notCarried("Image import"));
		miImportFiles = item(toolsMenu, "Import Files...", e -> notCarried("File import"));
		miExport = item(toolsMenu, "Export...", e -> exportSelected());
		miRun = item(toolsMenu, "Run Script...", e -> notCarried("Running scripts"));
		bar.add(toolsMenu);

		advancedMenu = new JMenu("Advanced");
		miDebug = new JCheckBoxMenuItem("Debug Messages");
		advancedMenu.add(miDebug);
		miSupplementalInfo = item(advancedMenu, "Supplemental Information", e -> showSupplementalInfo());
		bar.add(advancedMenu);
		setJMenuBar(bar);

		jToolBar1 = new JToolBar();
		OpenOldTool = new JButton("Open");
		OpenOldTool.setToolTipText("Open DSS file");
		OpenOldTool.addActionListener(e -> openFileAction(false));
		jToolBar1.add(OpenOldTool);

		fileName = new JTextField(40);
		fileName.setEditable(false);
		_selectionAndFilterPanel = new SelectionAndFilterPanel();
		JPanel north = new JPanel(new BorderLayout());
		north.add(jToolBar1, BorderLayout.NORTH);
		JPanel filePanel = new JPanel(new BorderLayout(5, 0));
		filePanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		filePanel.add(new JLabel("File:"), BorderLayout.WEST);
		filePanel.add(fileName, BorderLayout.CENTER);
		north.add(filePanel, BorderLayout.SOUTH);
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(_selectionAndFilterPanel, BorderLayout.CENTER);
		JPanel status = new JPanel(new GridLayout(2, 2));
		jLabelPathsFile = new JLabel(" ");
		jLabelFileSize = new JLabel(" ");
		jLabelFileReadOnly = new JLabel(" ");
		messageLabel = new JLabel(" ");
		status.add(jLabelPathsFile);
		status.add(jLabelFileSize);
		status.add(jLabelFileReadOnly);
		status.add(messageLabel);
		getContentPane().add(status, BorderLayout.SOUTH);
	}

	private JCheckBoxMenuItem viewItem(ButtonGroup group, String text, int viewState)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
		item.addActionListener(e ->
		{
			_viewState = viewState;
			newTableView(false, true, true);
		});
		group.add(item);
		viewMenu.add(item);
		return item;
	}

	/**
	 * Tells the user that the host program's function is not carried by this stand-in.
	 */
	private void notCarried(String function)
	{
		JOptionPane.showMessageDialog(this, function + " is not available in this program.", _programName,
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Whether the window is shown to a user, so that it may ask and tell things in dialogs.
	 */
	public boolean isInteractive()
	{
		return isShowing();
	}

	public String getProgramName()
	{
		return _programName;
	}

	/**
	 * Makes the manager of the window's file: one for this machine's files, or, for a window
	 * working with a server, one for the server's.
	 */
	protected CombinedDataManager createDataManager(boolean standAlone)
	{
		return new CombinedDataManager(!standAlone && _allowRemote);
	}

	/**
	 * The manager of a database; the DSS file browser has none.
	 */
	protected CombinedDataManager getCWMSDataManager()
	{
		return null;
	}

	/**
	 * Opens and creates the files of the server the program is logged in to.
	 */
	protected FileOpener getFileOpener()
	{
		return LoginManager.getRemoteFileOpener();
	}

	public boolean isDssFileAccessible()
	{
		if (_dataManager != null && _dataManager.fileOpened())
		{
			return true;
		}
		if (isInteractive())
		{
			JOptionPane.showMessageDialog(this, "No file is open.", _programName, JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}

	private void openFileAction(boolean remote)
	{
		String name;
		if (remote)
		{
			name = JOptionPane.showInputDialog(this, "Server DSS file:", _programName, JOptionPane.QUESTION_MESSAGE);
		}
		else
		{
			JFileChooser chooser = new JFileChooser(_pastFilesAccessed.isEmpty() ? null
				: new File(_pastFilesAccessed.get(0).toString()).getParent());
			chooser.setFileFilter(new FileNameExtensionFilter("DSS Files", "dss"));
			name = chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
		}
		if (name != null && !name.trim().isEmpty())
		{
			openDSSFile(name.trim(), true, remote, false);
		}
	}

	private void newFile(boolean remote)
	{
		String name;
		if (remote)
		{
			name = JOptionPane.showInputDialog(this, "New server DSS file:", _programName, JOptionPane.QUESTION_MESSAGE);
		}
		else
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("DSS Files", "dss"));
			name = chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
			if (name != null && !name.toLowerCase().endsWith(".dss"))
			{
				name = name + ".dss";
			}
		}
		if (name == null || name.trim().isEmpty())
		{
			return;
		}
		boolean show = _showErrorOnEmptyFile;
		_showErrorOnEmptyFile = false;
		openDSSFile(name.trim(), false, remote, false);
		_showErrorOnEmptyFile = show;
	}

	/**
	 * Opens a file: a name starting with "/" is taken to be on the server when server files may
	 * be opened.
	 */
	public boolean openDSSFile(String file, boolean fromSelection, boolean forceReadOnly)
	{
		return openDSSFile(file, fromSelection, _allowRemote && file != null && file.startsWith("/"), forceReadOnly);
	}

	/**
	 * Makes the file the window's file and shows its catalog.
	 *
	 * @param fromSelection whether the user picked the file (File > Open...)
	 * @param isRemote whether the file is on the server
	 * @param forceReadOnly whether the file is only read, whatever it allows
	 * @return whether the file was opened
	 */
	public boolean openDSSFile(String file, boolean fromSelection, boolean isRemote, boolean forceReadOnly)
	{
		if (file == null || file.trim().isEmpty())
		{
			return false;
		}
		if (_dataManager == null || _dataManager.isRemote() != isRemote)
		{
			_dataManager = new CombinedDataManager(isRemote);
			_dataManager.setTimeZone(_timeZone);
			_dataManager.setDisplayUnitSystem(_unitSystem);
		}
		if (_showErrorOnEmptyFile && !_dataManager.doesDSSFileExist(file))
		{
			if (isInteractive())
			{
				JOptionPane.showMessageDialog(this, "Unable to find file " + file, _programName, JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		_dataManager.close();
		_dataManager.setDSSFileName(file);
		_remote = isRemote;
		_readOnly = forceReadOnly || _dataManager.isReadOnly();
		_pastFilesAccessed.remove(file);
		_pastFilesAccessed.add(0, file);
		while (_pastFilesAccessed.size() > MAX_PAST_FILES)
		{
			_pastFilesAccessed.remove(_pastFilesAccessed.size() - 1);
		}
		fileName.setText(file);
		if (_titleName.isEmpty())
		{
			setTitle(file + " - " + _programName);
		}
		newTableView(true, false, false);
		updateFileStats(_dataManager);
		updateFileMenu();
		updateMenuItems(true);
		return true;
	}

	private void closeFile()
	{
		if (_dataManager != null)
		{
			_dataManager.close();
		}
		fileName.setText("");
		if (_titleName.isEmpty())
		{
			setTitle(_programName);
		}
		newTableView(true, false, false);
		updateFileStats(_dataManager);
		updateFileMenu();
		updateMenuItems(false);
	}

	/**
	 * Rebuilds the File menu: new, open and close, print, the past files (enabled when they
	 * are there) and exit.
	 */
	protected void updateFileMenu()
	{
		CombinedDataManager local = new CombinedDataManager(false);
		CombinedDataManager remote = _allowRemote ? new CombinedDataManager(true) : null;
		fileMenu.removeAll();
		fileMenu.add(miNew);
		if (_allowRemote)
		{
			fileMenu.add(miNewRemote);
		}
		fileMenu.add(miOpenLocal);
		if (_allowRemote)
		{
			fileMenu.add(miOpenRemote);
		}
		miClose.setEnabled(_dataManager != null && _dataManager.fileOpened());
		fileMenu.add(miClose);
		if (miLogOff != null)
		{
			fileMenu.add(miLogOff);
		}
		fileMenu.addSeparator();
		fileMenu.add(miPrintPreview);
		fileMenu.add(miPrint);
		Vector past = getPastFiles();
		miPastFile = new JMenuItem[past.size()];
		if (!past.isEmpty())
		{
			fileMenu.addSeparator();
		}
		for (int i = 0; i < past.size(); i++)
		{
			String file = past.get(i).toString();
			miPastFile[i] = new JMenuItem((i + 1) + " " + file);
			miPastFile[i].setActionCommand(file);
			miPastFile[i].setEnabled(file.startsWith("/") && remote != null ? remote.doesDSSFileExist(file)
				: local.doesDSSFileExist(file));
			miPastFile[i].addActionListener(vueActionListener);
			fileMenu.add(miPastFile[i]);
		}
		fileMenu.addSeparator();
		fileMenu.add(miExit);
	}

	/**
	 * The files opened lately, the last first.
	 */
	public Vector getPastFiles()
	{
		return new Vector(_pastFilesAccessed);
	}

	/**
	 * Enables the items that need an open file.
	 */
	protected void updateMenuItems(boolean fileOpen)
	{
		boolean open = fileOpen && _dataManager != null && _dataManager.fileOpened();
		boolean writable = open && !_readOnly;
		miClose.setEnabled(open);
		miPrint.setEnabled(open);
		miPrintPreview.setEnabled(open);
		miTSDataEntry.setEnabled(writable);
		miPDDataEntry.setEnabled(writable);
		miMergeFiles.setEnabled(writable);
		miSqueezeFile.setEnabled(open);
		miCheckIntegrity.setEnabled(open);
		miImportShef.setEnabled(writable);
		updateSelectionIcons();
	}

	/**
	 * Enables the items that need records chosen.
	 */
	public void updateSelectionIcons()
	{
		int selected = _selectionAndFilterPanel.getSelectedPathnamesSize();
		boolean writable = !_readOnly;
		miDelete.setEnabled(selected > 0 && writable);
		miCopyRecords.setEnabled(selected > 0);
		miCopyRecordsTo.setEnabled(selected > 0 && _secondDataManager != null && _secondDataManager.fileOpened());
		miDuplicate.setEnabled(selected > 0 && writable);
		miExport.setEnabled(selected > 0);
		miCompare.setEnabled(selected == 2);
		miSupplementalInfo.setEnabled(selected > 0);
	}

	/**
	 * Shows the number of records, the size of the file and whether it is read only.
	 */
	public void updateFileStats(CombinedDataManager dataManager)
	{
		if (dataManager == null || !dataManager.fileOpened())
		{
			jLabelPathsFile.setText(" ");
			jLabelFileSize.setText(" ");
			jLabelFileReadOnly.setText(" ");
			return;
		}
		jLabelPathsFile.setText("Number of " + _pathnames.toLowerCase() + " in file: " + dataManager.numberRecords());
		long size = dataManager.fileSize();
		jLabelFileSize.setText(size < 0 ? " " : "File size: " + (size + 1023) / 1024 + " KB");
		jLabelFileReadOnly.setText(_readOnly ? "Read only" : " ");
		update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pathnamesShownUpdated"));
	}

	/**
	 * Reacts to the catalog panel: "selectionUpdated" when the records chosen change,
	 * "pathnamesShownUpdated" when the records shown do.
	 */
	@Override
	public void update(Observable observable, Object argument)
	{
		if (!(argument instanceof ActionEvent))
		{
			return;
		}
		String command = ((ActionEvent) argument).getActionCommand();
		if ("selectionUpdated".equals(command))
		{
			updateSelectionIcons();
			updateMessageField();
		}
		else if ("pathnamesShownUpdated".equals(command))
		{
			updateMessageField();
		}
	}

	/**
	 * Shows the number of records shown and chosen, and the time window.
	 */
	protected void updateMessageField()
	{
		StringBuilder message = new StringBuilder();
		message.append(_selectionAndFilterPanel.getShownCount()).append(" shown, ")
			.append(_selectionAndFilterPanel.getSelectedPathnamesSize()).append(" selected");
		if (_startTime != null && _endTime != null)
		{
			message.append("   Time window: ").append(_startTime.dateAndTime()).append(" - ").append(_endTime.dateAndTime());
		}
		messageLabel.setText(message.toString());
	}

	/**
	 * Checks the view item of the view state.
	 */
	protected void setViewCheckboxesSelection()
	{
		pathnameListCheckBox.setSelected(_viewState == VIEW_LIST);
		pathnamePartsCheckBox.setSelected(_viewState == VIEW_PARTS);
		condensedCatalogCheckBox.setSelected(_viewState == VIEW_CONDENSED);
		noPathnamesCheckBox.setSelected(_viewState == VIEW_NONE);
	}

	/**
	 * Shows the catalog in the view state's form.
	 *
	 * @param reloadCatalog whether the catalog is read from the file again
	 * @param keepSelection whether the records chosen stay chosen
	 * @param keepFilter whether the search text stays
	 */
	public void newTableView(boolean reloadCatalog, boolean keepSelection, boolean keepFilter)
	{
		setViewCheckboxesSelection();
		_selectionAndFilterPanel.showCatalog(reloadCatalog, keepSelection, keepFilter);
	}

	public void refreshCatalog()
	{
		newTableView(true, true, true);
		updateFileStats(_dataManager);
	}

	/**
	 * Shows the catalog again when the file changed, else only its figures.
	 */
	public void updateCatalog(boolean isModified)
	{
		if (isModified)
		{
			refreshCatalog();
		}
		else
		{
			updateFileStats(_dataManager);
		}
	}

	public void updateCatalog()
	{
		updateCatalog(true);
	}

	/**
	 * Copies the time window into start and end.
	 *
	 * @return false when no time window is set
	 */
	public boolean getTimeWindow(HecTime start, HecTime end)
	{
		if (_startTime == null || _endTime == null)
		{
			return false;
		}
		start.set(_startTime);
		end.set(_endTime);
		return true;
	}

	public HecTime getStartTime()
	{
		return _startTime == null ? null : new HecTime(_startTime);
	}

	public HecTime getEndTime()
	{
		return _endTime == null ? null : new HecTime(_endTime);
	}

	/**
	 * Sets the time window records are read in; null times clear it.
	 */
	public void setTimeWindow(HecTime t1, HecTime t2, boolean updateMessage)
	{
		boolean set = t1 != null && t2 != null && t1.isDefined() && t2.isDefined();
		_startTime = set ? new HecTime(t1) : null;
		_endTime = set ? new HecTime(t2) : null;
		if (updateMessage)
		{
			updateMessageField();
		}
	}

	private void editTimeWindow()
	{
		String current = _startTime == null ? "" : _startTime.dateAndTime() + " " + _endTime.dateAndTime();
		String text = JOptionPane.showInputDialog(this, "Time window (start date, time, end date, time),\n"
			+ "e.g. 01JAN2000 0100 31DEC2000 2400; empty for none:", current);
		if (text == null)
		{
			return;
		}
		String[] tokens = text.replace(',', ' ').trim().split("\\s+");
		if (text.trim().isEmpty())
		{
			setTimeWindow(null, null, true);
			return;
		}
		if (tokens.length != 4)
		{
			JOptionPane.showMessageDialog(this, "Give a start date and time and an end date and time.", _programName,
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		HecTime start = new HecTime(tokens[0], tokens[1]);
		HecTime end = new HecTime(tokens[2], tokens[3]);
		if (!start.isDefined() || !end.isDefined() || end.compareTo(start) < 0)
		{
			JOptionPane.showMessageDialog(this, "Not a valid time window: " + text, _programName, JOptionPane.WARNING_MESSAGE);
			return;
		}
		setTimeWindow(start, end, true);
	}

	/**
	 * Sets the time zone the data is shown in: TIME_ZONE_LOCAL, TIME_ZONE_GMT, or
	 * TIME_ZONE_WATERSHED (whose zone the caller sets first).
	 */
	protected void setTimeZone(int timeZoneInt)
	{
		_timeZoneEnum = timeZoneInt;
		if (timeZoneInt == TIME_ZONE_GMT)
		{
			_timeZone = TimeZone.getTimeZone("GMT");
		}
		else if (timeZoneInt == TIME_ZONE_LOCAL)
		{
			_timeZone = TimeZone.getDefault();
		}
		_timeZoneId = _timeZone.getID();
		_preferences.putInt("TimeZoneEnum", timeZoneInt);
		if (_dataManager != null)
		{
			_dataManager.setTimeZone(_timeZone);
		}
	}

	/**
	 * The unit system is only stored and handed to the manager, whose read in this stub returns
	 * values in the units they were written in; the DSS browser converts values to English or SI
	 * units for display.
	 */
	public void setUnitSystem(int unitSystemInt)
	{
		_unitSystem = unitSystemInt;
		_preferences.putInt("UnitSystem", unitSystemInt);
		if (_dataManager != null)
		{
			_dataManager.setDisplayUnitSystem(unitSystemInt);
		}
	}

	/**
	 * A units item was chosen; its action command is the unit system.
	 */
	protected void menuUnitsSelected(ActionEvent event)
	{
		try
		{
			setUnitSystem(Integer.parseInt(event.getActionCommand()));
		}
		catch (NumberFormatException e)
		{
			System.out.println("menuUnitsSelected: no unit system in " + event.getActionCommand());
		}
	}

	/**
	 * Saves the window's settings and closes it, ending the program when closing the window
	 * does.
	 */
	public void exitProgram()
	{
		_preferences.putInt("ViewState", _viewState);
		for (int i = 0; i < MAX_PAST_FILES; i++)
		{
			if (i < _pastFilesAccessed.size())
			{
				_preferences.put("PastFile" + i, _pastFilesAccessed.get(i).toString());
			}
			else
			{
				_preferences.remove("PastFile" + i);
			}
		}
		for (Window window : _openWindows)
		{
			window.dispose();
		}
		dispose();
		if (_exitOnClose)
		{
			System.exit(0);
		}
	}

	/**
	 * Drops the windows that were closed and, when too many are open, closes the oldest.
	 */
	protected void checkNumberOpenWindows()
	{
		_openWindows.removeIf(window -> !window.isDisplayable());
		while (_openWindows.size() >= MAX_OPEN_WINDOWS)
		{
			_openWindows.remove(0).dispose();
		}
	}

	/**
	 * The references to the records chosen (all of them, or only the first).
	 */
	private DataReferenceSet selectedReferences(boolean allSelected)
	{
		DataReferenceSet set = new DataReferenceSet();
		Vector pathnames = _selectionAndFilterPanel.getSelectedPathnames(true).getPathnameSet();
		for (Object pathname : pathnames)
		{
			set.add(new DataReference(pathname.toString(), _dataManager.DSSFileName(), _startTime, _endTime));
			if (!allSelected)
			{
				break;
			}
		}
		return set;
	}

	/**
	 * Reads the records chosen.
	 *
	 * @param timeSeriesOnly whether only time series are read
	 * @param allSelected whether all records chosen are read, or only the first
	 * @param showTimeDlg whether to ask for a time window when none is set
	 * @return time series, paired data, text, grids and ratings, in that order
	 */
	public Vector[] readData(boolean timeSeriesOnly, boolean allSelected, boolean showTimeDlg)
	{
		if (!isDssFileAccessible())
		{
			return new Vector[5];
		}
		Vector[] data = readData(selectedReferences(allSelected), showTimeDlg);
		if (timeSeriesOnly)
		{
			for (int i = 1; i < data.length; i++)
			{
				data[i] = null;
			}
		}
		return data;
	}

	/**
	 * Reads the records referenced, each in its own time window or the set's or the window's.
	 *
	 * @return time series, paired data, text, grids and ratings, in that order (null where none)
	 */
	public Vector[] readData(DataReferenceSet references, boolean showTimeDlg)
	{
		Vector[] data = new Vector[5];
		if (references == null || references.isEmpty())
		{
			return data;
		}
		if (showTimeDlg && _startTime == null && references.getTimeWindow() == null && isInteractive())
		{
			editTimeWindow();
		}
		HecTime setStart = null;
		HecTime setEnd = null;
		if (references.getTimeWindow() != null)
		{
			String[] tokens = references.getTimeWindow().replace(',', ' ').trim().split("\\s+");
			if (tokens.length == 4)
			{
				setStart = new HecTime(tokens[0], tokens[1]);
				setEnd = new HecTime(tokens[2], tokens[3]);
			}
		}
		for (DataReference reference : references)
		{
			CombinedDataManager manager = _dataManager;
			if (reference.getFilename() != null && !reference.getFilename().equals(_dataManager.DSSFileName()))
			{
				manager = new CombinedDataManager(_remote);
				manager.setTimeZone(_timeZone);
				manager.setDSSFileName(reference.getFilename());
			}
			HecTime start = reference.hasTimeWindow() ? reference.getStartTime() : setStart != null ? setStart : _startTime;
			HecTime end = reference.hasTimeWindow() ? reference.getEndTime() : setEnd != null ? setEnd : _endTime;
			DataContainer record = manager.read(reference.pathname(), start, end);
			int slot = record instanceof TimeSeriesContainer ? 0 : record instanceof PairedDataContainer ? 1 : -1;
			if (slot < 0)
			{
				continue;
			}
			if (data[slot] == null)
			{
				data[slot] = new Vector();
			}
			data[slot].add(record);
		}
		return data;
	}

	/**
	 * Whether any of the time series has quality flags.
	 */
	protected boolean hasQuality(Vector tsData)
	{
		for (Object item : tsData)
		{
			if (item instanceof TimeSeriesContainer && ((TimeSeriesContainer) item).quality != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tabulates the records chosen.
	 *
	 * @param regularOnly whether only regular interval time series are shown
	 */
	protected JFrame tabulate(boolean regularOnly, boolean allSelected)
	{
		checkNumberOpenWindows();
		return tabulate(readData(true, allSelected, true), regularOnly);
	}

	/**
	 * A table window of the time series read (regular interval ones only, if so asked).
	 */
	protected JFrame tabulate(Vector[] data, boolean regularOnly)
	{
		Vector series = new Vector();
		if (data[0] != null)
		{
			for (Object item : data[0])
			{
				if (!regularOnly || ((TimeSeriesContainer) item).interval > 0)
				{
					series.add(item);
				}
			}
		}
		TableFrame table = new TableFrame(this);
		table.setData(series);
		_openWindows.add(table);
		return table;
	}

	@Override
	public void tabulate(List data)
	{
		Vector series = new Vector(data);
		TableFrame table = new TableFrame(this);
		table.setData(series);
		_openWindows.add(table);
		table.setVisible(true);
	}

	private void plotSelected()
	{
		Vector[] data = readData(false, true, true);
		Vector all = new Vector();
		for (Vector slot : data)
		{
			if (slot != null)
			{
				all.addAll(slot);
			}
		}
		if (!all.isEmpty())
		{
			plot(all);
		}
	}

	@Override
	public void plot(List data)
	{
		checkNumberOpenWindows();
		G2dDialog plot = new G2dDialog(this, _programName + " Plot", false, new Vector(data));
		_openWindows.add(plot);
		plot.setVisible(true);
	}

	/**
	 * Shows the data read for editing; this stand-in shows it in a plot.
	 */
	public void graphicalEdit(Vector[] tsData)
	{
		Vector all = new Vector();
		for (Vector slot : tsData)
		{
			if (slot != null)
			{
				all.addAll(slot);
			}
		}
		if (!all.isEmpty())
		{
			plot(all);
		}
	}

	/**
	 * Deletes the records chosen (or all the file's) after asking.
	 */
	public void delete(boolean allRecords)
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		Vector pathnames = allRecords ? _dataManager.getCatalog()
			: _selectionAndFilterPanel.getSelectedPathnames(false).getPathnameSet();
		if (pathnames.isEmpty())
		{
			return;
		}
		if (JOptionPane.showConfirmDialog(this, "Delete " + pathnames.size() + " record(s)?", _programName,
			JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		int deleted = _dataManager.delete(pathnames);
		if (deleted < 0)
		{
			JOptionPane.showMessageDialog(this, "The records of this file cannot be deleted.", _programName,
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		_selectionAndFilterPanel.clearSelection();
		refreshCatalog();
		JOptionPane.showMessageDialog(this, deleted + " record(s) deleted.");
	}

	/**
	 * Copies the records chosen (or all) into another file, the one chosen last unless the user
	 * picks another.
	 */
	public void copyRecords(boolean allRecords)
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		Vector pathnames = allRecords ? _dataManager.getCatalog()
			: _selectionAndFilterPanel.getSelectedPathnames(true).getPathnameSet();
		if (pathnames.isEmpty())
		{
			return;
		}
		JFileChooser chooser = new JFileChooser(_secondDataManager == null || !_secondDataManager.fileOpened() ? null
			: new File(_secondDataManager.DSSFileName()).getParent());
		chooser.setDialogTitle("Copy records to");
		chooser.setFileFilter(new FileNameExtensionFilter("DSS Files", "dss"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		if (_secondDataManager == null || _secondDataManager.isRemote() != _remote)
		{
			_secondDataManager = new CombinedDataManager(_remote);
		}
		_secondDataManagerName = chooser.getSelectedFile().getPath();
		_secondDataManager.setDSSFileName(_secondDataManagerName);
		int copied = _dataManager.copyRecordsFrom(_secondDataManager, _secondDataManagerName, pathnames);
		miCopyRecordsTo.setText("Copy to " + new File(_secondDataManagerName).getName());
		updateSelectionIcons();
		JOptionPane.showMessageDialog(this, copied < 0 ? "Record copy failed."
			: copied + " record(s) copied to " + _secondDataManagerName, _programName, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Copies the records chosen within the file, under the F part the user gives.
	 */
	public void duplicateRecords()
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		Vector pathnames = _selectionAndFilterPanel.getSelectedPathnames(true).getPathnameSet();
		if (pathnames.isEmpty())
		{
			return;
		}
		String fPart = JOptionPane.showInputDialog(this, "F part of the copies:", _programName, JOptionPane.QUESTION_MESSAGE);
		if (fPart == null)
		{
			return;
		}
		int copied = 0;
		for (Object pathname : pathnames)
		{
			DataContainer record = _dataManager.read(pathname.toString(), null, null);
			if (record == null)
			{
				continue;
			}
			DSSPathname path = new DSSPathname(record.fullName);
			path.setFPart(fPart.trim());
			record.fullName = path.getPathname();
			if (_dataManager.write(record) == 0)
			{
				copied++;
			}
		}
		refreshCatalog();
		JOptionPane.showMessageDialog(this, copied + " record(s) duplicated.");
	}

	private void mergeFiles()
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Merge records from");
		chooser.setFileFilter(new FileNameExtensionFilter("DSS Files", "dss"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		CombinedDataManager source = new CombinedDataManager(false);
		source.setDSSFileName(chooser.getSelectedFile().getPath());
		int copied = source.copyRecordsFrom(_dataManager, _dataManager.DSSFileName(), source.getCatalog());
		refreshCatalog();
		JOptionPane.showMessageDialog(this, copied < 0 ? "No records merged." : copied + " record(s) merged.");
	}

	/**
	 * The record store writes its file whole after each change, so the file never holds unused
	 * space; the user is told so.
	 */
	private void squeezeFile()
	{
		if (isDssFileAccessible())
		{
			// This stub only tells the user that the file has no unused space. The DSS library's
			// squeeze copies the records into a new file to drop the space left by deleted or
			// rewritten records.
			JOptionPane.showMessageDialog(this, _dataManager.DSSFileName() + " holds no unused space.", _programName,
				JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reads every record of the file and reports those that cannot be read.
	 */
	private void checkIntegrity()
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		Vector catalog = _dataManager.getCatalog();
		StringBuilder bad = new StringBuilder();
		int failed = 0;
		for (Object pathname : catalog)
		{
			if (_dataManager.read(pathname.toString(), null, null) == null)
			{
				failed++;
				bad.append('\n').append(pathname);
			}
		}
		JOptionPane.showMessageDialog(this, catalog.size() + " record(s) checked, " + failed + " unreadable." + bad,
			_programName, failed == 0 ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Compares the two records chosen value by value.
	 */
	private void compareRecords()
	{
		Vector[] data = readData(true, true, false);
		if (data[0] == null || data[0].size() != 2)
		{
			JOptionPane.showMessageDialog(this, "Choose two time series to compare.");
			return;
		}
		TimeSeriesContainer a = (TimeSeriesContainer) data[0].get(0);
		TimeSeriesContainer b = (TimeSeriesContainer) data[0].get(1);
		Map<Integer, Double> values = new LinkedHashMap<>();
		for (int i = 0; i < a.numberValues; i++)
		{
			values.put(a.times[i], a.values[i]);
		}
		int differences = 0;
		for (int i = 0; i < b.numberValues; i++)
		{
			Double other = values.remove(b.times[i]);
			if (other == null || Double.compare(other, b.values[i]) != 0)
			{
				differences++;
			}
		}
		differences += values.size();
		JOptionPane.showMessageDialog(this, differences == 0 ? "The records are the same."
			: differences + " value(s) differ.", _programName, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Writes the time series chosen to a text file, a line for each value.
	 */
	private void exportSelected()
	{
		Vector[] data = readData(true, true, true);
		if (data[0] == null || data[0].isEmpty())
		{
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export to");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		HecTime time = new HecTime();
		try (PrintWriter out = new PrintWriter(chooser.getSelectedFile()))
		{
			for (Object item : data[0])
			{
				TimeSeriesContainer tsc = (TimeSeriesContainer) item;
				out.println(tsc.fullName + (tsc.units == null ? "" : "  " + tsc.units));
				for (int i = 0; i < tsc.numberValues; i++)
				{
					time.set(tsc.times[i]);
					out.println(time.dateAndTime() + "\t" + tsc.values[i]);
				}
				out.println();
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Export failed: " + e.getMessage(), _programName, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void showSupplementalInfo()
	{
		Vector[] data = readData(false, false, false);
		DataContainer record = data[0] != null ? (DataContainer) data[0].get(0)
			: data[1] != null ? (DataContainer) data[1].get(0) : null;
		if (record == null)
		{
			return;
		}
		StringBuilder info = new StringBuilder(record.fullName);
		if (record instanceof TimeSeriesContainer)
		{
			TimeSeriesContainer tsc = (TimeSeriesContainer) record;
			info.append("\nUnits: ").append(tsc.units).append("\nType: ").append(tsc.type)
				.append("\nValues: ").append(tsc.numberValues).append("\nInterval (minutes): ").append(tsc.interval)
				.append("\nTime zone: ").append(tsc.timeZoneID);
		}
		else
		{
			PairedDataContainer pdc = (PairedDataContainer) record;
			info.append("\nX units: ").append(pdc.xunits).append("\nY units: ").append(pdc.yunits)
				.append("\nOrdinates: ").append(pdc.numberOrdinates).append("\nCurves: ").append(pdc.numberCurves);
		}
		JOptionPane.showMessageDialog(this, info.toString(), "Supplemental Information", JOptionPane.INFORMATION_MESSAGE);
	}

	private void printCatalog(boolean preview)
	{
		try
		{
			// With preview set, the table is sent straight to the printer without a print dialog.
			// The DSS browser's Print Preview shows the pages on screen first.
			_selectionAndFilterPanel.print(preview);
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), _programName, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void importShefAction()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		stringContainer message = new stringContainer();
		if (importShef(chooser.getSelectedFiles(), true, message) <= 0)
		{
			JOptionPane.showMessageDialog(this, message.string, "Import SHEF", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Imports SHEF files into the open file. This stand-in carries no SHEF decoder: nothing is
	 * imported and the message tells why.
	 *
	 * @return the number of values imported
	 */
	protected int importShef(File[] files, boolean confirmWrite, stringContainer errorMessage)
	{
		_shefLog = "SHEF import is not available in this program; " + (files == null ? 0 : files.length)
			+ " file(s) not imported.";
		if (errorMessage != null)
		{
			errorMessage.string = _shefLog;
		}
		return 0;
	}

	/**
	 * Shows the report of the last SHEF import.
	 */
	protected void displayShefLog()
	{
		JTextArea text = new JTextArea(_shefLog, 10, 60);
		text.setEditable(false);
		JOptionPane.showMessageDialog(this, new JScrollPane(text), "SHEF Import Log", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks for a time series (pathname, start, values) and writes it into the open file.
	 */
	public void timeSeriesDataEntry()
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		JTextField pathname = new JTextField("/A/B/C//1DAY/F/", 30);
		JTextField start = new JTextField("01JAN2000 2400", 30);
		JTextArea values = new JTextArea(8, 30);
		JPanel panel = entryPanel(new String[] {"Pathname:", "Start (date time):", "Values, one a line:"},
			pathname, start, new JScrollPane(values));
		if (JOptionPane.showConfirmDialog(this, panel, "Time Series Entry", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		String[] parts = start.getText().trim().split("\\s+");
		HecTime time = parts.length == 2 ? new HecTime(parts[0], parts[1]) : new HecTime(start.getText().trim());
		double[] numbers = parseNumbers(values.getText());
		if (!time.isDefined() || numbers == null)
		{
			JOptionPane.showMessageDialog(this, "Give a start time and numeric values.", _programName, JOptionPane.WARNING_MESSAGE);
			return;
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = pathname.getText().trim();
		tsc.startTime = time.value();
		tsc.values = numbers;
		tsc.numberValues = numbers.length;
		if (!save(tsc))
		{
			JOptionPane.showMessageDialog(this, "Unable to write " + tsc.fullName, _programName, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks for paired data (pathname, x y pairs) and writes it into the open file.
	 */
	private void pairedDataEntry()
	{
		if (!isDssFileAccessible())
		{
			return;
		}
		JTextField pathname = new JTextField("/A/B/STAGE-FLOW///F/", 30);
		JTextArea pairs = new JTextArea(8, 30);
		JPanel panel = entryPanel(new String[] {"Pathname:", "x y, one pair a line:"}, pathname, new JScrollPane(pairs));
		if (JOptionPane.showConfirmDialog(this, panel, "Paired Data Entry", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		String[] lines = pairs.getText().trim().split("\\n");
		double[] x = new double[lines.length];
		double[][] y = new double[1][lines.length];
		for (int i = 0; i < lines.length; i++)
		{
			double[] pair = parseNumbers(lines[i]);
			if (pair == null || pair.length != 2)
			{
				JOptionPane.showMessageDialog(this, "Line " + (i + 1) + " is not an x y pair.", _programName,
					JOptionPane.WARNING_MESSAGE);
				return;
			}
			x[i] = pair[0];
			y[0][i] = pair[1];
		}
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = pathname.getText().trim();
		pdc.xOrdinates = x;
		pdc.yOrdinates = y;
		pdc.numberOrdinates = x.length;
		pdc.numberCurves = 1;
		if (_dataManager.write(pdc) != 0)
		{
			JOptionPane.showMessageDialog(this, "Unable to write " + pdc.fullName, _programName, JOptionPane.ERROR_MESSAGE);
		}
		refreshCatalog();
	}

	private static JPanel entryPanel(String[] labels, java.awt.Component... fields)
	{
		JPanel panel = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < labels.length; i++)
		{
			JPanel row = new JPanel(new BorderLayout(5, 0));
			row.add(new JLabel(labels[i]), BorderLayout.NORTH);
			row.add(fields[i], BorderLayout.CENTER);
			top.add(row);
		}
		panel.add(top, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The numbers in text (separated by spaces, commas or lines), or null when one is not a
	 * number or there are none.
	 */
	private static double[] parseNumbers(String text)
	{
		String trimmed = text.trim();
		if (trimmed.isEmpty())
		{
			return null;
		}
		String[] tokens = trimmed.split("[\\s,]+");
		double[] numbers = new double[tokens.length];
		try
		{
			for (int i = 0; i < tokens.length; i++)
			{
				numbers[i] = Double.parseDouble(tokens[i]);
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return numbers;
	}

	/**
	 * Writes the time series into the open file.
	 *
	 * @return whether it was written
	 */
	public boolean save(TimeSeriesContainer container)
	{
		if (!isDssFileAccessible())
		{
			return false;
		}
		boolean written = _dataManager.write(container) == 0;
		if (written)
		{
			refreshCatalog();
		}
		return written;
	}

	/**
	 * Writes the time series into the open file under the pathname the user gives.
	 *
	 * @return false when the user cancels or it is not written
	 */
	public boolean saveAs(TimeSeriesContainer container)
	{
		String pathname = JOptionPane.showInputDialog(this, "Save as pathname:", container.fullName);
		if (pathname == null || pathname.trim().isEmpty())
		{
			return false;
		}
		TimeSeriesContainer copy = (TimeSeriesContainer) container.clone();
		copy.fullName = pathname.trim();
		return save(copy);
	}

	@Override
	public void save(Serializable data)
	{
		if (data instanceof TimeSeriesContainer)
		{
			save((TimeSeriesContainer) data);
		}
		else if (data instanceof DataContainer && isDssFileAccessible())
		{
			_dataManager.write((DataContainer) data);
			refreshCatalog();
		}
	}

	@Override
	public void saveAs(Serializable data)
	{
		if (data instanceof TimeSeriesContainer)
		{
			saveAs((TimeSeriesContainer) data);
		}
	}

	/**
	 * Sets the values of each time series that lie in its delete set's time windows missing and
	 * writes the series back.
	 *
	 * @return the number of series changed, or -1 when one could not be written
	 */
	@Override
	public int deleteValues(Map<TimeSeriesContainer, ValueDeleteSet> deleteSets)
	{
		if (deleteSets == null || deleteSets.isEmpty())
		{
			return 0;
		}
		int changed = 0;
		HecTime time = new HecTime();
		for (Map.Entry<TimeSeriesContainer, ValueDeleteSet> entry : deleteSets.entrySet())
		{
			TimeSeriesContainer tsc = entry.getKey();
			boolean touched = false;
			for (int i = 0; i < tsc.numberValues; i++)
			{
				time.set(tsc.times[i]);
				long millis = time.getTimeInMillis();
				for (ValueDeleteSet.TimeWindow window : entry.getValue().getTimeWindows())
				{
					if (inWindow(millis, window))
					{
						tsc.values[i] = CombinedDataManager.MISSING;
						touched = true;
						break;
					}
				}
			}
			if (touched)
			{
				if (_dataManager.write(tsc) != 0)
				{
					return -1;
				}
				changed++;
			}
		}
		return changed;
	}

	private static boolean inWindow(long millis, ValueDeleteSet.TimeWindow window)
	{
		long start = window.getStart().getTime();
		long end = window.getEnd().getTime();
		boolean afterStart = window.isStartInclusive() ? millis >= start : millis > start;
		boolean beforeEnd = window.isEndInclusive() ? millis <= end : millis < end;
		return afterStart && beforeEnd;
	}

	/**
	 * Edits rating data; a DSS browser has no rating editor, so the user is told so.
	 */
	public void ratingEdit(RatingDataSources ratingSets)
	{
		notCarried("Rating editing");
	}

	/**
	 * A set of chosen records as pathnames.
	 */
	public class PathnameSelection
	{
		private final List<Entry> _entries;
		private final boolean _condensed;

		PathnameSelection(List<Entry> entries, boolean condensed)
		{
			_entries = entries;
			_condensed = condensed;
		}

		/**
		 * The pathnames: one for each series (D part empty) when condensed, else one for each
		 * record block.
		 */
		public Vector getPathnameSet(boolean condensed)
		{
			Vector pathnames = new Vector();
			for (Entry entry : _entries)
			{
				if (condensed)
				{
					if (!pathnames.contains(entry.series))
					{
						pathnames.add(entry.series);
					}
				}
				else
				{
					for (String pathname : entry.pathnames)
					{
						if (!pathnames.contains(pathname))
						{
							pathnames.add(pathname);
						}
					}
				}
			}
			return pathnames;
		}

		public Vector getPathnameSet()
		{
			return getPathnameSet(_condensed);
		}
	}

	/**
	 * A row of the catalog: the series (pathname without D part) and the record blocks it
	 * stands for.
	 */
	static class Entry
	{
		final String series;
		final List<String> pathnames = new ArrayList<>();
		final String[] parts;

		Entry(String series, String[] parts)
		{
			this.series = series;
			this.parts = parts;
		}
	}

	/**
	 * The catalog of the open file as a table, with a search by text or by parts above it.
	 */
	public class SelectionAndFilterPanel extends JPanel
	{
		private final List<Entry> _allEntries = new ArrayList<>();
		private final List<Entry> _shownEntries = new ArrayList<>();
		private final CatalogModel _model = new CatalogModel();
		private final JTable _table = new JTable(_model);
		private final JTextField _searchText = new JTextField(30);
		private final JTextField[] _partFields = new JTextField[6];
		private final JLabel[] _partLabels = new JLabel[6];
		private final JPanel _searchCards = new JPanel(new CardLayout());
		private final JMenuItem _popupDelete;
		private String[] _partsColumns;
		private String _listColumn;
		private Vector _catalog = new Vector();

		SelectionAndFilterPanel()
		{
			super(new BorderLayout());
			JPanel stringPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			stringPanel.add(new JLabel("Search:"));
			stringPanel.add(_searchText);
			JPanel partsPanel = new JPanel(new GridLayout(2, 6, 3, 0));
			for (int i = 0; i < 6; i++)
			{
				_partLabels[i] = new JLabel(PART_NAMES[i]);
				partsPanel.add(_partLabels[i]);
			}
			DocumentListener filter = new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					applyFilter();
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					applyFilter();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
					applyFilter();
				}
			};
			for (int i = 0; i < 6; i++)
			{
				_partFields[i] = new JTextField();
				_partFields[i].getDocument().addDocumentListener(filter);
				partsPanel.add(_partFields[i]);
			}
			_searchText.getDocument().addDocumentListener(filter);
			_searchCards.add(stringPanel, "string");
			_searchCards.add(partsPanel, "parts");
			add(_searchCards, BorderLayout.NORTH);
			add(new JScrollPane(_table), BorderLayout.CENTER);
			_table.getSelectionModel().addListSelectionListener(e ->
			{
				if (!e.getValueIsAdjusting())
				{
					ListSelection.this.update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selectionUpdated"));
				}
			});
			JPopupMenu popup = new JPopupMenu();
			_popupDelete = new JMenuItem("Delete...");
			_popupDelete.addActionListener(e -> delete(false));
			popup.add(_popupDelete);
			_table.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					showPopup(e);
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					showPopup(e);
				}

				private void showPopup(MouseEvent e)
				{
					if (e.isPopupTrigger())
					{
						popup.show(_table, e.getX(), e.getY());
					}
				}
			});
		}

		void showSearch()
		{
			((CardLayout) _searchCards.getLayout()).show(_searchCards, pathnamePartsSearch.isSelected() ? "parts" : "string");
			applyFilter();
		}

		/**
		 * Builds the rows from the catalog in the window's view state.
		 */
		void showCatalog(boolean reloadCatalog, boolean keepSelection, boolean keepFilter)
		{
			List<String> selected = keepSelection ? getSelectedPathnames(false).getPathnameSet() : new ArrayList<>();
			if (reloadCatalog)
			{
				_catalog = _dataManager == null || !_dataManager.fileOpened() ? new Vector() : _dataManager.getCatalog();
			}
			if (!keepFilter)
			{
				resetSearchString();
			}
			_allEntries.clear();
			Map<String, Entry> bySeries = new LinkedHashMap<>();
			for (Object item : _catalog)
			{
				String pathname = item.toString();
				DSSPathname path = new DSSPathname(pathname);
				String[] parts = {path.getAPart(), path.getBPart(), path.getCPart(), path.getDPart(),
					path.getEPart(), path.getFPart()};
				String[] idParts = pathname.split("\\.", -1);
				boolean isId = !pathname.startsWith("/") && idParts.length == 6;
				if (isId)
				{
					// a time series id of a database: its six parts are split at the dots, and it
					// is its own series
					parts = idParts;
				}
				if (_viewState == VIEW_CONDENSED)
				{
					path.setDPart("");
					String series = isId ? pathname : path.getPathname();
					Entry entry = bySeries.get(series);
					if (entry == null)
					{
						parts[3] = "";
						entry = new Entry(series, parts);
						bySeries.put(series, entry);
						_allEntries.add(entry);
					}
					entry.pathnames.add(pathname);
				}
				else
				{
					path.setDPart("");
					Entry entry = new Entry(isId ? pathname : path.getPathname(), parts);
					entry.pathnames.add(pathname);
					_allEntries.add(entry);
				}
			}
			if (!unsortedListCheckBox.isSelected())
			{
				_allEntries.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.series, b.series));
			}
			applyFilter();
			if (!selected.isEmpty())
			{
				for (int row = 0; row < _shownEntries.size(); row++)
				{
					for (String pathname : _shownEntries.get(row).pathnames)
					{
						if (selected.contains(pathname))
						{
							_table.addRowSelectionInterval(row, row);
							break;
						}
					}
				}
			}
			catalogUpdated();
		}

		private void applyFilter()
		{
			_shownEntries.clear();
			boolean byParts = pathnamePartsSearch.isSelected();
			String text = _searchText.getText().trim().toLowerCase();
			for (Entry entry : _allEntries)
			{
				boolean matches = true;
				if (byParts)
				{
					for (int i = 0; i < 6 && matches; i++)
					{
						String want = _partFields[i].getText().trim().toLowerCase();
						matches = want.isEmpty() || entry.parts[i].toLowerCase().contains(want);
					}
				}
				else
				{
					matches = text.isEmpty() || entry.series.toLowerCase().contains(text)
						|| entry.pathnames.stream().anyMatch(p -> p.toLowerCase().contains(text));
				}
				if (matches)
				{
					_shownEntries.add(entry);
				}
			}
			_model.fireTableStructureChanged();
			_table.setVisible(_viewState != VIEW_NONE);
			ListSelection.this.update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pathnamesShownUpdated"));
		}

		int getShownCount()
		{
			return _viewState == VIEW_NONE ? 0 : _shownEntries.size();
		}

		public void setPopupDeleteActionVisible(boolean visible)
		{
			_popupDelete.setVisible(visible);
		}

		public void resetSearchString()
		{
			_searchText.setText("");
			for (JTextField field : _partFields)
			{
				field.setText("");
			}
		}

		/**
		 * The column names of the parts view (null for the pathname parts A to F).
		 */
		public void setColumnNamesForPartsTable(String[] names)
		{
			_partsColumns = names;
			_model.fireTableStructureChanged();
		}

		/**
		 * The column name of the list view (null for "Pathname").
		 */
		public void setColumnNameForListTable(String name)
		{
			_listColumn = name;
			_model.fireTableStructureChanged();
		}

		/**
		 * The labels of the parts search fields (null for the pathname parts A to F).
		 */
		public void setPartNamesForFilter(String[] names)
		{
			for (int i = 0; i < 6; i++)
			{
				_partLabels[i].setText(names != null && i < names.length ? names[i] : PART_NAMES[i]);
			}
		}

		public int getSelectedPathnamesSize()
		{
			return _table.getSelectedRowCount();
		}

		private List<Entry> selectedEntries()
		{
			List<Entry> entries = new ArrayList<>();
			for (int row : _table.getSelectedRows())
			{
				if (row < _shownEntries.size())
				{
					entries.add(_shownEntries.get(row));
				}
			}
			return entries;
		}

		public PathnameSelection getSelectedPathnames()
		{
			return new PathnameSelection(selectedEntries(), false);
		}

		/**
		 * @param condensed whether the selection gives one pathname for each series
		 */
		public PathnameSelection getSelectedPathnames(boolean condensed)
		{
			return new PathnameSelection(selectedEntries(), condensed);
		}

		public void clearSelection()
		{
			_table.clearSelection();
		}

		/**
		 * Selects the shown rows of the pathnames given.
		 */
		public void setSelectedPathnames(Vector pathnames)
		{
			_table.clearSelection();
			for (int row = 0; row < _shownEntries.size(); row++)
			{
				Entry entry = _shownEntries.get(row);
				for (Object pathname : pathnames)
				{
					if (entry.series.equalsIgnoreCase(pathname.toString()) || entry.pathnames.contains(pathname.toString()))
					{
						_table.addRowSelectionInterval(row, row);
						break;
					}
				}
			}
		}

		/**
		 * Tells the window the rows changed.
		 */
		public void catalogUpdated()
		{
			ListSelection.this.update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selectionUpdated"));
		}

		void print(boolean preview) throws PrinterException
		{
			_table.print(JTable.PrintMode.FIT_WIDTH, null, null, !preview, null, true);
		}

		private class CatalogModel extends AbstractTableModel
		{
			private boolean parts()
			{
				return _viewState == VIEW_PARTS || _viewState == VIEW_CONDENSED;
			}

			@Override
			public int getRowCount()
			{
				return _shownEntries.size();
			}

			@Override
			public int getColumnCount()
			{
				return parts() ? 6 : 1;
			}

			@Override
			public String getColumnName(int column)
			{
				if (!parts())
				{
					return _listColumn == null ? "Pathname" : _listColumn;
				}
				if (_partsColumns != null && column < _partsColumns.length)
				{
					return _partsColumns[column];
				}
				return PART_NAMES[column];
			}

			@Override
			public Object getValueAt(int row, int column)
			{
				Entry entry = _shownEntries.get(row);
				if (!parts())
				{
					return entry.pathnames.get(0);
				}
				if (column == 3 && _viewState == VIEW_CONDENSED && entry.pathnames.size() > 1)
				{
					return new DSSPathname(entry.pathnames.get(0)).getDPart() + " - "
						+ new DSSPathname(entry.pathnames.get(entry.pathnames.size() - 1)).getDPart();
				}
				return entry.parts[column];
			}
		}
	}
}
