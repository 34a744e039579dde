/*
 * Lets the user pick, edit and keep report files that live in a directory of the remote file
 * manager. Every file the editor reads, writes, locks or deletes goes through that manager.
 * fillForm is the hub: it unlocks the report shown before, fills the tabs, tries to lock the new
 * report, and switches the editing actions on only while the lock is held. saveForm copies the
 * tabs back into the report object, and writeReport puts that object into its file. When another
 * user unlocks the report, a callback from the file manager reaches notify, which makes the editor
 * read only.
 */
package hec.rss.client.reports;

import hec.client.ClientApp;
import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileManager;
import hec.gui.NameDialog;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.rss.model.ReportInterval;
import hec.rss.model.ReportIntervalManager;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.server.RmiFileCallBackImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;

/**
 * Editor of the user defined reports of a directory: each report is a file of the directory
 * (ReportIntervals.xml, backup and temporary files aside). The report chosen in the combo box is
 * locked for editing while it is shown; its contents, options, title/header/footer and page
 * header/footer are edited on the tabs, and it can be saved, renamed, deleted or displayed with
 * the run's results.
 */
public class UserReportEditor extends ReportDialog implements CallBackInterface
{
	private static final String DEFAULT_TITLE = "User Report Editor";

	/**
	 * Extension of the files new reports are kept in.
	 */
	public static final String REPORT_EXTENSION = ".rpt";

	/**
	 * A report interval code doubles as an index into this list, since fillOptions selects by
	 * getReportInterval(). Custom interval names are appended after these five.
	 */
	private static final String[] INTERVAL_NAMES = {
		UserReportOptions.EACH_STEP_INTERVAL_STRING,
		UserReportOptions.DAILY_INTERVAL_STRING,
		UserReportOptions.WEEKLY_INTERVAL_STRING,
		UserReportOptions.MONTHLY_INTERVAL_STRING,
		UserReportOptions.YEARLY_INTERVAL_STRING
	};

	private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday",
		"Thursday", "Friday", "Saturday"};

	private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May",
		"June", "July", "August", "September", "October", "November", "December"};

	private String _reportDirectory;
	private RssSystem _network;
	private RssRun _run;

	private RmaJComboBox _reportCombo;
	private JLabel _descriptionLabel;
	private JTabbedPane _tabbedPane;
	private ReportsContentsTab _contentsTab;
	private ReportsHeaderFooterTab _headerFooterTab;
	private ReportPageHeaderFooterTab _pageHeaderFooterTab;
	private CutCopyPastePanel _optionsTab;

	private RmaJComboBox _intervalCombo;
	private RmaJTextField _hourOfDayFld;
	private RmaJComboBox _dayOfWeekCombo;
	private RmaJComboBox _dayOfMonthCombo;
	private RmaJComboBox _reportingMonthCombo;
	private RmaJComboBox _dateColumnCombo;
	private RmaJCheckBox _showTimeCheck;
	private RmaJCheckBox _showDayOfWeekCheck;

	private Action _newAction;
	private Action _renameAction;
	private Action _deleteAction;
	private Action _saveAction;
	private Action _saveAsAction;
	private Action _displayAction;
	private Action _undoAction;

	/**
	 * The report shown, and the one of them locked by this editor (null when it could not be).
	 */
	private UserReport _currentReport;
	private UserReport _lockedReport;
	private RmiFileCallBackImpl _callback;

	private ReportIntervalManager _intervalManager;
	private CustomIntervalEditor _intervalEditor;

	/**
	 * The component that had the focus before a toolbar button took it; cut, copy and paste act
	 * on it.
	 */
	Component _lastComponent;

	/**
	 * @param parent the owner of the dialog
	 * @param reportDirectory the directory of the report files
	 * @param network the network whose time series the reports show
	 * @param run the run whose results are displayed
	 */
	public UserReportEditor(Frame parent, String reportDirectory, RssSystem network, RssRun run)
	{
		// The work order matters. The tabs must exist before the network and run are set. The
		// intervals must be loaded before the reports, because showing the first report selects
		// its interval, and that may be a custom one.
		super(parent, false);
		_reportDirectory = reportDirectory;
		_network = network;
		_run = run;
		setTitle(DEFAULT_TITLE);
		buildControls();
		_contentsTab.setNetwork(network);
		_contentsTab.setRun(run);
		loadIntervals();
		loadReports();
		pack();
		setLocation();
		setSizeAndLocation();
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new BorderLayout());
		buildActions();
		buildMenus();

		JPanel panel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Report:");
		label.setDisplayedMnemonic('R');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(label, gbc);

		_reportCombo = new RmaJComboBox();
		_reportCombo.setModifiable(false);
		label.setLabelFor(_reportCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(_reportCombo, gbc);

		_descriptionLabel = new JLabel(" ");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		panel.add(_descriptionLabel, gbc);

		_tabbedPane = new JTabbedPane();
		_contentsTab = new ReportsContentsTab();
		_optionsTab = buildOptionsTab();
		_headerFooterTab = new ReportsHeaderFooterTab();
		_pageHeaderFooterTab = new ReportPageHeaderFooterTab();
		_tabbedPane.addTab("Contents", _contentsTab);
		_tabbedPane.addTab("Options", _optionsTab);
		_tabbedPane.addTab("Title/Header/Footer", _headerFooterTab);
		_tabbedPane.addTab("Page Header/Footer", _pageHeaderFooterTab);
		gbc.gridy = 2;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(_tabbedPane, gbc);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(new JButton(_displayAction));
		buttonPanel.add(new JButton(_saveAction));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> closeAction());
		buttonPanel.add(closeButton);
		gbc.gridy = 3;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		panel.add(buttonPanel, gbc);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// A toolbar button that gains focus records the component that just lost it. Cut, copy and
		// paste can then hand the focus back to the field the user was editing.
		FocusAdapter focusRecorder = new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent focusEvent)
			{
				Component opposite = focusEvent.getOppositeComponent();
				_lastComponent = opposite;
			}
		};
		Action[] toolActions = {_newAction, _saveAction, _saveAsAction, _undoAction};
		for (int i = 0; i < toolActions.length; i++)
		{
			JButton b = toolBar.add(toolActions[i]);
			b.addFocusListener(focusRecorder);
		}
		toolBar.addSeparator();
		Action[] editActions = {buildCutAction(), buildCopyAction(), buildPasteAction()};
		for (int i = 0; i < editActions.length; i++)
		{
			JButton b = toolBar.add(editActions[i]);
			b.addFocusListener(focusRecorder);
		}

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(panel, BorderLayout.CENTER);

		_reportCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent itemEvent)
			{
				// ItemEvent.DESELECTED is 2, so the report being left is saved, and when changed offered
				// for writing to its file while it is still locked, before the newly selected one is shown.
				if (itemEvent.getStateChange() == 2)
				{
					saveForm();
					if (_currentReport != null && _currentReport.isModified() && isEditable()
						&& JOptionPane.showConfirmDialog(UserReportEditor.this, "Report " + _currentReport.getName()
						+ " has changed. Save Changes?", "Save Changes", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						writeReport(_currentReport);
					}
				}
				// Both the deselect and the select event refill the form. On the second call the
				// report is already the one shown, so fillForm neither unlocks nor locks again.
				fillForm((UserReport) _reportCombo.getSelectedItem());
			}
		});

		// The window does not close on its own, so closeAction can offer to save or refuse to
		// close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent windowEvent)
			{
				closeAction();
			}
		});
	}

	private CutCopyPastePanel buildOptionsTab()
	{
		CutCopyPastePanel tab = new CutCopyPastePanel();
		tab.setLayout(new GridBagLayout());
		int row = 0;
		_intervalCombo = new RmaJComboBox(INTERVAL_NAMES);
		addOptionRow(tab, row++, "Report Interval:", _intervalCombo);
		_hourOfDayFld = new RmaJTextField();
		_hourOfDayFld.setColumns(6);
		addOptionRow(tab, row++, "Hour of Day (hh:mm):", _hourOfDayFld);
		_dayOfWeekCombo = new RmaJComboBox(DAY_NAMES);
		addOptionRow(tab, row++, "Day of Week:", _dayOfWeekCombo);
		// Index 0, "Last", stands for the last day of the month, and indexes 1 to 31 are the days
		// themselves. saveOptions turns index 0 into -1.
		String[] days = new String[32];
		days[0] = "Last";
		for (int i = 1; i < days.length; i++)
		{
			days[i] = String.valueOf(i);
		}
		_dayOfMonthCombo = new RmaJComboBox(days);
		addOptionRow(tab, row++, "Day of Month:", _dayOfMonthCombo);
		_reportingMonthCombo = new RmaJComboBox(MONTH_NAMES);
		addOptionRow(tab, row++, "Last Month of Year:", _reportingMonthCombo);
		_dateColumnCombo = new RmaJComboBox(UserReportOptions.DATE_INTERVAL_OPTIONS);
		addOptionRow(tab, row++, "Date Column Shows:", _dateColumnCombo);
		_showTimeCheck = new RmaJCheckBox("Show Time");
		addOptionRow(tab, row++, null, _showTimeCheck);
		_showDayOfWeekCheck = new RmaJCheckBox("Show Day of Week");
		addOptionRow(tab, row++, null, _showDayOfWeekCheck);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weighty = 1.0;
		// This empty label takes all the spare height, which keeps the option rows at the top.
		tab.add(new JLabel(), gbc);
		_intervalCombo.addActionListener(e -> enableIntervalFields());
		return tab;
	}

	private void addOptionRow(JPanel tab, int row, String text, Component comp)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		// A row with no text leaves column 0 empty, so its check box lines up with the controls of
		// the rows above.
		if (text != null)
		{
			gbc.gridx = 0;
			tab.add(new JLabel(text), gbc);
		}
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		tab.add(comp, gbc);
	}

	/**
	 * Enables the fields that say where the periods of the chosen report interval end.
	 */
	private void enableIntervalFields()
	{
		// The combo index is compared directly with the interval codes of UserReportOptions. This
		// only works because the built-in names are listed in code order.
		int interval = _intervalCombo.getSelectedIndex();
		_hourOfDayFld.setEnabled(interval >= UserReportOptions.DAILY_INTERVAL
			&& interval <= UserReportOptions.YEARLY_INTERVAL);
		_dayOfWeekCombo.setEnabled(interval == UserReportOptions.WEEKLY_INTERVAL);
		_dayOfMonthCombo.setEnabled(interval == UserReportOptions.MONTHLY_INTERVAL
			|| interval == UserReportOptions.YEARLY_INTERVAL);
		_reportingMonthCombo.setEnabled(interval == UserReportOptions.YEARLY_INTERVAL);
	}

	private void buildActions()
	{
		_newAction = new AbstractAction("New...", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				newReportAction();
			}
		};
		_renameAction = new AbstractAction("Rename...", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				renameReportAction();
			}
		};
		_deleteAction = new AbstractAction("Delete", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				deleteReportAction();
			}
		};
		_saveAction = new AbstractAction("Save", RmaImage.getImageIcon("Images/Save.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				saveReportAction();
			}
		};
		_saveAsAction = new AbstractAction("Save As...", RmaImage.getImageIcon("Images/saveAs.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				saveReportAsAction();
			}
		};
		_displayAction = new AbstractAction("Display", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				displayReportAction();
			}
		};
		_undoAction = new AbstractAction("Undo Changes", RmaImage.getImageIcon("Images/reload.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				undoChangesAction();
			}
		};
	}

	private Action buildCutAction()
	{
		return new AbstractAction("Cut", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				cutAction();
			}
		};
	}

	private Action buildCopyAction()
	{
		return new AbstractAction("Copy", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				copyAction();
			}
		};
	}

	private Action buildPasteAction()
	{
		return new AbstractAction("Paste", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				pasteAction();
			}
		};
	}

	private void buildMenus()
	{
		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		mb.add(menu);
		menu.add(_newAction);
		menu.add(_renameAction);
		menu.add(_deleteAction);
		menu.addSeparator();
		menu.add(_saveAction);
		menu.add(_saveAsAction);
		menu.addSeparator();
		menu.add(_displayAction);
		menu.addSeparator();
		menu.add(new AbstractAction("Close", (Icon) null)
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				closeAction();
			}
		});

		menu = new JMenu("Edit");
		menu.setMnemonic('E');
		mb.add(menu);
		menu.add(_undoAction);
		menu.addSeparator();
		menu.add(buildCutAction());
		menu.add(buildCopyAction());
		menu.add(buildPasteAction());

		menu = new JMenu("Options");
		menu.setMnemonic('O');
		mb.add(menu);
		menu.add(new AbstractAction("Define Custom Intervals...")
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				defineIntervalAction();
			}
		});
	}

	private RmiFileManager getFileManager()
	{
		// All file access of the editor goes through this remote manager of the client
		// application, so a call can throw RemoteException.
		return (RmiFileManager) ClientApp.app().getFileManager().getRemote();
	}

	/**
	 * Reads the custom report intervals of the directory and adds them to the interval choices.
	 */
	private void loadIntervals()
	{
		_intervalManager = new ReportIntervalManager();
		Identifier id = new Identifier(_reportDirectory + File.separator + ReportIntervalManager.FILE_NAME);
		try
		{
			// An existing interval file is opened and read. A missing one is created empty, so
			// later custom intervals have a file to go to.
			if (getFileManager().fileExists(id.getPath()))
			{
				Identifier opened = getFileManager().openFile(UserId.getUserId(), id);
				if (opened != null)
				{
					id = opened;
				}
				_intervalManager.readFile(id);
			}
			else
			{
				Identifier created = getFileManager().newFile(UserId.getUserId(), id);
				if (created != null)
				{
					id = created;
				}
			}
		}
		catch (RemoteException e)
		{
			System.out.println("loadIntervals:RemoteException " + e);
		}
		// The identifier is set even after a RemoteException; in that case it is the plain path
		// built above.
		_intervalManager.setIdentifier(id);
		fillIntervalCombo();
	}

	private void fillIntervalCombo()
	{
		// Refilling the combo drops its selection, so the item chosen before is selected again by
		// value. A custom name that no longer exists stays unselected.
		Object selected = _intervalCombo.getSelectedItem();
		_intervalCombo.removeAllItems();
		for (int i = 0; i < INTERVAL_NAMES.length; i++)
		{
			_intervalCombo.addItem(INTERVAL_NAMES[i]);
		}
		List names = _intervalManager.getCustomeIntervalNameList();
		for (int i = 0; i < names.size(); i++)
		{
			_intervalCombo.addItem(names.get(i));
		}
		if (selected != null)
		{
			_intervalCombo.setSelectedItem(selected);
		}
	}

	/**
	 * Reads every report file of the directory into the combo box and shows the first.
	 */
	private void loadReports()
	{
		List reports = new ArrayList();
		try
		{
			Vector files = getFileManager().getRemoteFileIDList(UserId.getUserId(), _reportDirectory, "*.*");
			for (int i = 0; files != null && i < files.size(); i++)
			{
				Identifier fileId = (Identifier) files.get(i);
				String path = fileId.getPath();
				// Backup files, temporary files, the interval file and subdirectories are skipped;
				// every other file is taken to be a report. A file that cannot be read is left
				// out, so one bad file does not stop the rest from loading.
				if (path.endsWith(".bak") || path.endsWith(".tmp")
					|| path.endsWith(ReportIntervalManager.FILE_NAME) || fileId.isDirectory())
				{
					continue;
				}
				UserReport report = readReport(fileId);
				if (report != null)
				{
					reports.add(report);
				}
			}
		}
		catch (RemoteException e)
		{
			System.out.println("loadReports:RemoteException " + e);
		}
		_reportCombo.removeAllItems();
		for (int i = 0; i < reports.size(); i++)
		{
			_reportCombo.addItem(reports.get(i));
		}
		// With no reports there is no selection event, so the form is emptied here and the actions
		// are turned off.
		if (reports.isEmpty())
		{
			fillForm(null);
		}
	}

	/**
	 * @return the report read from the file, or null when it cannot be read
	 */
	private UserReport readReport(Identifier id)
	{
		BufferedReader reader = null;
		try
		{
			Identifier fileId = getFileManager().openFile(UserId.getUserId(), id);
			if (fileId == null || fileId.getFile() == null)
			{
				System.out.println("readReport:failed to open " + id.getPath());
				return null;
			}
			UserReport report = new UserReport();
			report.setIdentifer(fileId);
			reader = fileId.getFile().getBufferedReader();
			report.readReport(reader);
			// A report with no name inside it takes its file name, for example "flows.rpt". That
			// name does not count as a change to save.
			if (report.getName() == null || report.getName().length() == 0)
			{
				report.setName(new File(fileId.getPath()).getName());
				report.setModified(false);
			}
			return report;
		}
		catch (Exception e)
		{
			System.out.println("readReport:Error reading " + id.getPath() + " " + e);
			return null;
		}
		finally
		{
			// The reader is closed whether the read worked or not. An error while closing is
			// ignored, because the report has already been read or rejected.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * @return true when the report was written to its file
	 */
	private boolean writeReport(UserReport report)
	{
		HecFile file = report.getIdentifier() == null ? null : report.getIdentifier().getFile();
		if (file == null)
		{
			JOptionPane.showMessageDialog(this, "No file to save Report " + report.getName() + " to.",
				"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		BufferedWriter w = file.getBufferedWriter();
		try
		{
			// A file that cannot be opened is treated like a failed write, so the user sees the
			// same error message.
			if (w == null)
			{
				throw new IOException("the file cannot be opened for writing");
			}
			report.writeReport(w);
			// The report is marked unchanged only after a full write, so a failed write keeps the
			// changes pending.
			report.setModified(false);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("writeReport:Error writing " + file.getPath() + " Error:" + e);
			JOptionPane.showMessageDialog(this, "Error saving Report " + report.getName(), "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		finally
		{
			if (w != null)
			{
				try
				{
					w.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * @return a new, locked file of the directory for a report of the name, or null
	 */
	private Identifier newReportFile(String name)
	{
		Identifier id = new Identifier(_reportDirectory + File.separator + name + REPORT_EXTENSION);
		try
		{
			// An existing file is never overwritten; the user is told and null is returned, so
			// every caller stops.
			if (getFileManager().fileExists(id.getPath()))
			{
				JOptionPane.showMessageDialog(this, "A Report file " + id.getPath() + " already exists.",
					"Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			Identifier created = getFileManager().newFile(UserId.getUserId(), id);
			if (created == null || created.getFile() == null)
			{
				JOptionPane.showMessageDialog(this, "Failed to create Report file " + id.getPath(),
					"Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			return created;
		}
		catch (RemoteException e)
		{
			System.out.println("newReportFile:RemoteException " + e);
			return null;
		}
	}

	private List getReportNames()
	{
		// Holds the names of all reports in the combo, so the name dialog can refuse a name
		// already in use.
		List names = new ArrayList();
		for (int i = 0; i < _reportCombo.getItemCount(); i++)
		{
			names.add(((UserReport) _reportCombo.getItemAt(i)).getName());
		}
		return names;
	}

	/**
	 * Shows the report; the report shown before is unlocked and the new one locked. A report
	 * that cannot be locked, or whose lock was lost while it is shown, is shown read only.
	 */
	public void fillForm(UserReport report)
	{
		// A report counts as "other" when it is a different object from the one shown.
		boolean other = report != _currentReport;
		if (other)
		{
			unlockReport();
		}
		_currentReport = report;
		// The tabs fire change events while they are filled. These events are ignored so that
		// filling does not mark the report as changed.
		setIgnoreModifiedEvents(true);
		_contentsTab.fillPanel(report);
		_headerFooterTab.fillPanel(report);
		_pageHeaderFooterTab.fillPanel(report);
		fillOptions(report == null ? new UserReportOptions() : report.getOptions());
		_descriptionLabel.setText(report == null || report.getDescription() == null
			|| report.getDescription().length() == 0 ? " " : report.getDescription());
		setIgnoreModifiedEvents(false);

		// A report stays editable when this editor already holds its lock. A newly shown report
		// becomes editable only when lockReport succeeds. Refilling the same report that is not
		// locked, as notify does, leaves it read only and does not try the lock again.
		boolean editable = report != null && (report == _lockedReport || other && lockReport(report));
		setEditable(editable);
		_renameAction.setEnabled(editable);
		_deleteAction.setEnabled(editable);
		_saveAction.setEnabled(editable);
		// Display and Save As only read the report, so they work on read-only reports too.
		_displayAction.setEnabled(report != null);
		_saveAsAction.setEnabled(report != null);
		_undoAction.setEnabled(editable);
		setModified(false);
	}

	private void fillOptions(UserReportOptions options)
	{
		// A custom interval has no fixed index and is found by its name instead.
		if (options.getReportInterval() == UserReportOptions.CUSTOM_INTERVAL)
		{
			_intervalCombo.setSelectedItem(options.getReportIntervalString());
		}
		else
		{
			_intervalCombo.setSelectedIndex(options.getReportInterval());
		}
		_hourOfDayFld.setText(options.getHourOfDay());
		// The stored values start at 1 and the combo indexes at 0, and out-of-range values are
		// clamped. Day of week 1 is Sunday at index 0; month 12 is December at index 11. A day of
		// month of -1 selects index 0, "Last".
		_dayOfWeekCombo.setSelectedIndex(Math.max(0, Math.min(6, options.getDayOfWeek() - 1)));
		_dayOfMonthCombo.setSelectedIndex(Math.max(0, Math.min(31, options.getDayOfMonth())));
		_reportingMonthCombo.setSelectedIndex(Math.max(0, Math.min(11, options.getReportingMonth() - 1)));
		_dateColumnCombo.setSelectedItem(options.getDateColumnPeriod());
		_showTimeCheck.setSelected(options.isShowTime());
		_showDayOfWeekCheck.setSelected(options.isShowDayOfWeek());
		enableIntervalFields();
	}

	private void saveOptions(UserReportOptions options)
	{
		// Indexes from 5 on are custom intervals and are stored by name. An index of -1 (nothing
		// selected) leaves the interval as it was.
		int interval = _intervalCombo.getSelectedIndex();
		if (interval >= INTERVAL_NAMES.length)
		{
			options.setReportInterval((String) _intervalCombo.getSelectedItem());
		}
		else if (interval >= 0)
		{
			options.setReportInterval(interval);
		}
		String hour = _hourOfDayFld.getText().trim();
		// An empty hour field keeps the hour the report already had.
		if (hour.length() > 0)
		{
			options.setHourOfDay(hour);
		}
		options.setDayOfWeek(_dayOfWeekCombo.getSelectedIndex() + 1);
		int dayOfMonth = _dayOfMonthCombo.getSelectedIndex();
		options.setDayOfMonth(dayOfMonth < 1 ? -1 : dayOfMonth);
		options.setReportingMonth(_reportingMonthCombo.getSelectedIndex() + 1);
		options.setDateColumnPeriod((String) _dateColumnCombo.getSelectedItem());
		options.setShowTime(_showTimeCheck.isSelected());
		options.setShowDayOfWeek(_showDayOfWeekCheck.isSelected());
	}

	/**
	 * Puts what the tabs hold into the report shown, when it may be edited and was changed.
	 */
	public void saveForm()
	{
		if (_currentReport == null || !isEditable() || !isModified())
		{
			return;
		}
		// Nothing is saved for a read-only report, or when no field changed since the form was
		// filled. Marking the report as modified here lets the report object, not just the form,
		// know that its file is out of date.
		_contentsTab.savePanel();
		_headerFooterTab.savePanel();
		_pageHeaderFooterTab.savePanel();
		saveOptions(_currentReport.getOptions());
		_currentReport.setModified(true);
	}

	@Override
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		// The asterisk in the title shows that there are changes not yet written.
		setTitle(modified ? DEFAULT_TITLE + "*" : DEFAULT_TITLE);
	}

	/**
	 * Locks the report's file for this user and asks to be told when it is unlocked.
	 *
	 * @return true when the report is locked
	 */
	private boolean lockReport(UserReport report)
	{
		Identifier id = report.getIdentifier();
		if (id == null)
		{
			return false;
		}
		try
		{
			// When the lock is refused, the user is told who holds it and the report stays read
			// only.
			if (!getFileManager().lockFile(id, new FileLock(UserId.getUserId(), FileLock.WRITE_LOCK)))
			{
				String lockedBy = getFileManager().getLockedBy(id);
				JOptionPane.showMessageDialog(this, "Report " + report.getName() + " is being edited by "
					+ lockedBy + ". It is shown read only.", "Report Locked", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			_lockedReport = report;
			HecFile file = id.getFile();
			if (file instanceof HecFileImpl)
			{
				// One callback object is created and used for every report locked later.
				// Registering it with the file lets notify hear when the lock changes.
				if (_callback == null)
				{
					_callback = new RmiFileCallBackImpl(this);
				}
				((HecFileImpl) file).setCallBack(_callback.getRemoteReference());
			}
			return true;
		}
		catch (RemoteException e)
		{
			System.out.println("lockReport:RemoteException " + e);
			return false;
		}
	}

	/**
	 * Unlocks the locked report, if any, and stops listening to its file.
	 */
	private void unlockReport()
	{
		if (_lockedReport == null)
		{
			return;
		}
		Identifier id = _lockedReport.getIdentifier();
		// The report is forgotten as locked before the remote calls. If unlocking fails, the
		// editor still no longer treats the report as its own.
		_lockedReport = null;
		removeCallback(_callback, id);
		try
		{
			getFileManager().unlockFile(id, new FileLock(UserId.getUserId(), FileLock.WRITE_UNLOCK));
		}
		catch (RemoteException e)
		{
			System.out.println("unlockReport:RemoteException " + e);
		}
	}

	/**
	 * Stops the callback from being told of changes to the file.
	 */
	public void removeCallback(RmiFileCallBackImpl callback, Identifier id)
	{
		if (callback == null || id == null)
		{
			return;
		}
		HecFile file = id.getFile();
		if (file instanceof HecFileImpl)
		{
			((HecFileImpl) file).removeCallBack(callback.getRemoteReference());
		}
	}

	/**
	 * Handles a lock notification of the form path|action|userId: when another user unlocks the
	 * report shown, the report is read again and shown read only.
	 */
	@Override
	public void notify(String msg)
	{
		// A message such as "dir/a.rpt|unlocked|u2" splits into path, action and user id. A
		// message with fewer than three parts is ignored.
		StringTokenizer st = new StringTokenizer(msg, "|");
		if (st.countTokens() < 3)
		{
			return;
		}
		final String path = st.nextToken();
		String action = st.nextToken();
		final String source = st.nextToken();
		// Only unlocks by another user id matter; the unlock this editor sends itself does not
		// count.
		if (!action.equalsIgnoreCase("unlocked") || source.equals(UserId.getUserId()))
		{
			return;
		}
		final String user = ClientApp.app().getUserFromUserId(source);
		// The callback may arrive off the event thread, so the Swing work is posted to it.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int i = 0;
				// Paths are compared after backslashes are turned into slashes, so "r\a.rpt"
				// matches "r/a.rpt".
				if ((_lockedReport != null)
						&& (_currentReport.getIdentifier().getPath()
								.replace('\\', '/').equals(path.replace('\\',
								'/'))))
				{
					System.out.println("UserReport "
							+ _currentReport + " has been unlocked");
					i = 1;
				}
				if (i != 0)
				{
					JOptionPane.showMessageDialog(UserReportEditor.this, "UserReport "
							+ _currentReport.getName()
							+ " has been unlocked by " + user + "("
							+ source + ")", "Warning", 2);
					removeCallback(_callback,
							_currentReport.getIdentifier());
					// After the lock is dropped, fillForm sees the same report and no lock held,
					// so the report is shown read only.
					_lockedReport = null;
					fillForm(_currentReport);
					setEditable(false);
				}
			}
		});
	}

	/**
	 * Asks for a name and adds a new, empty report of it.
	 */
	public void newReportAction()
	{
		// Edits of the report shown go into its object first. Selecting the new report then offers
		// to write them.
		saveForm();
		NameDialog nd = new NameDialog(this, "New User Report", true);
		nd.setShowWarningForEmptyName(true);
		nd.setExistingNames(getReportNames());
		nd.setVisible(true);
		if (nd.isCanceled())
		{
			return;
		}
		String name = nd.getName().trim();
		Identifier id = newReportFile(name);
		if (id == null)
		{
			return;
		}
		UserReport report = new UserReport(name);
		report.setDescription(nd.getDescription());
		report.getHeaderFooter().setTitleText(name);
		report.setIdentifer(id);
		// The empty report is written before it is listed, so every listed report has a file.
		// Selecting it fires the item listener, which shows the report and locks its file.
		if (!writeReport(report))
		{
			return;
		}
		_reportCombo.addItem(report);
		_reportCombo.setSelectedItem(report);
	}

	/**
	 * Gives the report shown a new name, and a file of that name.
	 */
	public void renameReportAction()
	{
		if (_currentReport == null)
		{
			return;
		}
		saveForm();
		NameDialog nd = new NameDialog(this, "Rename " + _currentReport.getName(), true);
		nd.setShowWarningForEmptyName(true);
		nd.setName(_currentReport.getName());
		nd.setDescription(_currentReport.getDescription());
		List names = getReportNames();
		// The report's own name is allowed, so the dialog does not refuse to keep the name
		// unchanged.
		names.remove(_currentReport.getName());
		nd.setExistingNames(names);
		nd.setVisible(true);
		if (nd.isCanceled())
		{
			return;
		}
		String name = nd.getName().trim();
		Identifier oldId = _currentReport.getIdentifier();
		// The new file is made first; if that fails, the report keeps its old file and its lock.
		Identifier id = newReportFile(name);
		if (id == null)
		{
			return;
		}
		UserReport report = _currentReport;
		unlockReport();
		report.setName(name);
		report.setDescription(nd.getDescription());
		report.setIdentifer(id);
		if (!writeReport(report))
		{
			return;
		}
		// The old file is deleted only after the report was written to the new one, so a failed
		// write leaves the old file in place.
		try
		{
			getFileManager().deleteFile(oldId.getPath());
		}
		catch (RemoteException e)
		{
			System.out.println("renameReportAction:RemoteException " + e);
		}
		// Clearing the current report makes fillForm treat the renamed report as a new one and
		// lock its new file. The combo holds the same object, so it only needs a repaint to show
		// the new name.
		_currentReport = null;
		fillForm(report);
		_reportCombo.repaint();
	}

	/**
	 * Deletes the report shown and its file, once the user agrees.
	 */
	public void deleteReportAction()
	{
		if (_currentReport == null)
		{
			return;
		}
		int reply = JOptionPane.showConfirmDialog(this, "Delete Report " + _currentReport.getName() + "?",
			"Confirm Deletion", JOptionPane.YES_NO_OPTION);
		if (reply != JOptionPane.YES_OPTION)
		{
			return;
		}
		UserReport report = _currentReport;
		// The lock is released before the file is deleted.
		unlockReport();
		try
		{
			if (!getFileManager().deleteFile(report.getIdentifier().getPath()))
			{
				JOptionPane.showMessageDialog(this, "Failed to delete Report file "
					+ report.getIdentifier().getPath(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		catch (RemoteException e)
		{
			System.out.println("deleteReportAction:RemoteException " + e);
			return;
		}
		// Clearing the current report first means the deselect event that removeItem may fire
		// neither saves nor offers to save the deleted report.
		_currentReport = null;
		_reportCombo.removeItem(report);
		if (_reportCombo.getItemCount() == 0)
		{
			fillForm(null);
		}
	}

	/**
	 * Writes the report shown to its file.
	 */
	public void saveReportAction()
	{
		if (_currentReport == null || !isEditable())
		{
			return;
		}
		saveForm();
		if (writeReport(_currentReport))
		{
			setModified(false);
		}
	}

	/**
	 * Writes a copy of the report shown under a new name and shows the copy.
	 */
	public void saveReportAsAction()
	{
		if (_currentReport == null)
		{
			return;
		}
		saveForm();
		NameDialog nd = new NameDialog(this, "Save " + _currentReport.getName() + " As", true);
		nd.setShowWarningForEmptyName(true);
		nd.setExistingNames(getReportNames());
		nd.setDescription(_currentReport.getDescription());
		nd.setVisible(true);
		if (nd.isCanceled())
		{
			return;
		}
		String name = nd.getName().trim();
		Identifier id = newReportFile(name);
		if (id == null)
		{
			return;
		}
		String oldName = _currentReport.getName();
		String oldDescription = _currentReport.getDescription();
		Identifier oldId = _currentReport.getIdentifier();
		// The report shown is given the new name, description and file only long enough to write
		// the copy. It then gets its own values back, so it stays tied to its own file.
		_currentReport.setName(name);
		_currentReport.setDescription(nd.getDescription());
		_currentReport.setIdentifer(id);
		boolean written = writeReport(_currentReport);
		_currentReport.setName(oldName);
		_currentReport.setDescription(oldDescription);
		_currentReport.setIdentifer(oldId);
		if (!written)
		{
			return;
		}
		// The copy is read back from its new file as a separate object, and selecting it shows and
		// locks it.
		UserReport copy = readReport(id);
		if (copy != null)
		{
			_reportCombo.addItem(copy);
			_reportCombo.setSelectedItem(copy);
		}
	}

	/**
	 * Shows the report shown, as it is edited, with the results of the run.
	 */
	public void displayReportAction()
	{
		if (_currentReport == null)
		{
			return;
		}
		if (_run == null)
		{
			JOptionPane.showMessageDialog(this, "Please set a Run active before attempting to display a report");
			return;
		}
		// The viewer receives the report object with the form's edits, so it shows them even
		// before they are saved.
		saveForm();
		UserReportViewerFrame frame = new UserReportViewerFrame(_currentReport, _run);
		frame.setVisible(true);
	}

	/**
	 * Offers to save a changed report, unlocks it and hides the editor; the editor stays open
	 * when the report cannot be saved.
	 */
	public void closeAction()
	{
		saveForm();
		if (_currentReport != null && _currentReport.isModified() && isEditable())
		{
			int response = JOptionPane.showConfirmDialog(this, "Report " + _currentReport.getName()
				+ " has changed. Save Changes?", "Save Changes", JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel, or closing the prompt, keeps the editor open. A failed write keeps it open
			// too. No closes the editor and drops the changes.
			if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			if (response == JOptionPane.YES_OPTION && !writeReport(_currentReport))
			{
				return;
			}
		}
		unlockReport();
		_currentReport = null;
		setVisible(false);
		saveSizeAndLocation();
		dispose();
	}

	/**
	 * Reads the report shown from its file again, dropping the changes.
	 */
	public void undoChangesAction()
	{
		if (_currentReport == null || _currentReport.getIdentifier() == null)
		{
			return;
		}
		UserReport saved = readReport(_currentReport.getIdentifier());
		if (saved == null)
		{
			return;
		}
		// The saved values are copied into the same object, not swapped for a new one. The combo
		// and the lock both refer to this object, so fillForm sees it as the locked report and it
		// stays editable.
		UserReport report = _currentReport;
		report.setName(saved.getName());
		report.setDescription(saved.getDescription());
		report.setOptions(saved.getOptions());
		report.setHeaderFooter(saved.getHeaderFooter());
		report.setPageHeaderFooter(saved.getPageHeaderFooter());
		report.getColumnSummary().setShowColumnSummary(saved.getColumnSummary().isShowColumnSummary());
		report.getColumnSummary().setColumnStatsList(saved.getColumnSummary().getColumnStatsList());
		report.setBlockList(saved.getBlockList());
		report.setModified(false);
		fillForm(report);
	}

	/**
	 * @return the tab shown, through which cut, copy and paste act
	 */
	private CutCopyPastePanel getSelectedPanel()
	{
		Component c = _tabbedPane.getSelectedComponent();
		// Only a tab that is a CutCopyPastePanel takes cut, copy and paste; on any other tab these
		// actions do nothing.
		return c instanceof CutCopyPastePanel ? (CutCopyPastePanel) c : null;
	}

	/**
	 * Gives the focus back to the component that had it and runs the action after that.
	 */
	private void runOnLastComponent(Runnable r)
	{
		if (_lastComponent != null)
		{
			_lastComponent.requestFocusInWindow();
		}
		// The action is posted behind the focus request, so it runs once the component it acts on
		// has the focus back.
		SwingUtilities.invokeLater(r);
	}

	public void cutAction()
	{
		final CutCopyPastePanel panel = getSelectedPanel();
		if (panel == null)
		{
			return;
		}
		runOnLastComponent(new Runnable()
		{
			@Override
			public void run()
			{
				panel.cut();
			}
		});
	}

	public void copyAction()
	{
		final CutCopyPastePanel panel = getSelectedPanel();
		if (panel == null)
		{
			return;
		}
		runOnLastComponent(new Runnable()
		{
			@Override
			public void run()
			{
				panel.copy();
			}
		});
	}

	public void pasteAction()
	{
		final CutCopyPastePanel panel = getSelectedPanel();
		if (panel == null)
		{
			return;
		}
		runOnLastComponent(new Runnable()
		{
			@Override
			public void run()
			{
				panel.paste();
			}
		});
	}

	/**
	 * Opens the editor of the custom report intervals; the interval choices are read again when
	 * it closes.
	 */
	public void defineIntervalAction()
	{
		if (_intervalEditor == null)
		{
			// The interval editor is built once and used again each time it is opened.
			_intervalEditor = new CustomIntervalEditor(this);
		}
		_intervalEditor.fillForm(_intervalManager);
		_intervalEditor.setVisible(true);
		fillIntervalCombo();
		if (_currentReport != null)
		{
			// Refilling the interval combo can change its selection, so the report's own interval
			// is selected again.
			fillOptions(_currentReport.getOptions());
		}
	}

	@Override
	public String getPropPrefix()
	{
		return "rss.reports.reportEditor";
	}
}
