/*
 * Builds a Swing window that tracks how fresh the data of a list of time series ids is. The ids
 * come from the constructor, saved preferences, a text file or the catalog browser; each change
 * goes through setTimeSeriesIds, which keeps one Row per id, and then through refresh. refresh
 * marks every row as reading and hands one request per valid id to a DataStatusDisplay. Results
 * come back through updateRowData and finally updateStatus, which both post their work to the
 * Swing event thread. Each Row judges its status from its last defined value against the end of
 * the read window, and rows with data can be exported to DSS or listed value by value.
 */
package hec.dataui.summary.awt;

import hec.csinterface.DSSManager;
import hec.cwmsVue.CwmsDataManager;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.tx.DataSetTxException2;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.meta.awt.CatalogBrowser;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Summary of the status of a list of time series of the database over the last hours: for each,
 * its latest value and when it came, the number of values in the window, and whether the data is
 * current, late, missing or read only. The list is chosen from the database catalog or read from a
 * file; the data shown can be exported to a DSS file.
 */
public class DataStatusSummary extends JFrame implements ActionListener, MouseListener, CwmsVueBrowserInterface, Observer
{
  /**
   * The column order must match the cases in SummaryTableModel.getValueAt.
   */
  private static final String[] COLUMNS = {"Time Series", "Last Value", "Units", "Time of Last Value", "Values", "Status"};
  /**
   * The id list is stored under this key as one string, with the ids joined by newlines.
   */
  private static final String PREF_IDS = "TimeSeriesIds";
  private static final String PREF_HOURS = "LookbackHours";
  private static final String PREF_FILE = "LastFileName";

  private final DataAccessFactory _factory;
  private final TimeZone _timeZone;
  private final DssManagerBridge _dssBridge;
  private final DecimalFormat _valueFormat;
  /**
   * The raw decimals count, passed unchanged to DataStatusDisplay; _valueFormat is the pattern
   * built from it.
   */
  private final int _decimalMask;
  /**
   * Formats as day, month name, year, then hours and minutes with no separator, in _timeZone (set
   * in the constructor).
   */
  private final SimpleDateFormat _timeFormat = new SimpleDateFormat("ddMMMyyyy HHmm");
  private Preferences _preferences = null;
  private boolean _standalone = false;
  private String _lastFileName = null;
  /**
   * _tsIds and _rows stay in step, with the same length and order and one Row per id. Only
   * setTimeSeriesIds changes them.
   */
  private final List<String> _tsIds = new ArrayList<String>();
  private final List<Row> _rows = new ArrayList<Row>();
  /**
   * The read in progress, if any; refresh and close cancel it before going on.
   */
  private DataStatusDisplay _display = null;

  private final SummaryTableModel _tableModel = new SummaryTableModel();
  private final JTable _table = new JTable(_tableModel);
  private final JTextField _hoursField = new JTextField("24", 4);
  private final JButton _refreshButton = new JButton("Refresh");
  private final JLabel _statusLabel = new JLabel(" ");
  private final JMenuItem _selectItem = new JMenuItem("Select Time Series...");
  private final JMenuItem _openItem = new JMenuItem("Open List...");
  private final JMenuItem _saveItem = new JMenuItem("Save List...");
  private final JMenuItem _exportItem = new JMenuItem("Export to DSS...");
  private final JMenuItem _closeItem = new JMenuItem("Close");
  private final JMenuItem _refreshItem = new JMenuItem("Refresh");

  /**
   * @param parent the window to place this one over (a Frame or Dialog), or null
   * @param tz the time zone times are shown in
   * @param factory the database the data is read from; null when not connected
   * @param decimalFormat the number of decimals values are shown with
   * @param timeSeriesIds the time series to show first, or null
   * @param dssBridge reaches the DSS files data is exported to
   */
  public DataStatusSummary(Object parent, TimeZone tz, DataAccessFactory factory, int decimalFormat,
                           List timeSeriesIds, DssManagerBridge dssBridge)
  {
    super("Data Status Summary");
    _factory = factory;
    // A null zone falls back to the JVM default, so _timeZone is never null.
    _timeZone = tz != null ? tz : TimeZone.getDefault();
    _dssBridge = dssBridge;
    _decimalMask = decimalFormat;
    // Builds the value pattern. 0 decimals gives "0", 1 gives "0.0" and 3 gives "0.000": the first
    // pass adds ".0" and each later pass adds one "0". A negative count also gives "0".
    StringBuilder pattern = new StringBuilder("0");
    for (int i = 0; i < decimalFormat; i++)
    {
      pattern.append(i == 0 ? ".0" : "0");
    }
    _valueFormat = new DecimalFormat(pattern.toString());
    _timeFormat.setTimeZone(_timeZone);

    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic('F');
    fileMenu.add(_selectItem);
    fileMenu.add(_openItem);
    fileMenu.add(_saveItem);
    fileMenu.addSeparator();
    fileMenu.add(_exportItem);
    fileMenu.addSeparator();
    fileMenu.add(_closeItem);
    menuBar.add(fileMenu);
    JMenu viewMenu = new JMenu("View");
    viewMenu.setMnemonic('V');
    viewMenu.add(_refreshItem);
    menuBar.add(viewMenu);
    setJMenuBar(menuBar);

    getContentPane().setLayout(new BorderLayout(5, 5));
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    top.add(new JLabel("Look back (hours):"));
    top.add(_hoursField);
    top.add(_refreshButton);
    getContentPane().add(top, BorderLayout.NORTH);
    _table.addMouseListener(this);
    getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
    getContentPane().add(_statusLabel, BorderLayout.SOUTH);
    JMenuItem[] items = {_selectItem, _openItem, _saveItem, _exportItem, _closeItem, _refreshItem};
    for (JMenuItem item : items)
    {
      item.addActionListener(this);
    }
    _refreshButton.addActionListener(this);
    _hoursField.addActionListener(this);
    // Closing from the window frame is routed to close(), so the read is cancelled and a
    // stand-alone run exits just as with the Close menu item.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
    // The initial ids are loaded but not read; nothing is fetched until refresh runs.
    if (timeSeriesIds != null)
    {
      setTimeSeriesIds(timeSeriesIds);
    }
    setSize(900, 500);
    // Only a Component parent can place the window; any other parent is treated like null.
    setLocationRelativeTo(parent instanceof Component ? (Component)parent : null);
    // With no factory, refresh always returns at once, and this label is the only sign of it.
    if (_factory == null)
    {
      _statusLabel.setText("Not connected to a database: no data can be read.");
    }
  }

  /**
   * Keeps the list, the look-back hours and the last file in these preferences, and reads them
   * back now.
   */
  public void setPreferences(Preferences preferences)
  {
    _preferences = preferences;
    if (preferences == null)
    {
      return;
    }
    // Missing preferences default to 24 hours and keep the current file name.
    _hoursField.setText(Integer.toString(preferences.getInt(PREF_HOURS, 24)));
    _lastFileName = preferences.get(PREF_FILE, _lastFileName);
    String ids = preferences.get(PREF_IDS, "");
    List<String> list = new ArrayList<String>();
    // Stored ids are split on newlines, trimmed, and blank entries dropped, undoing the join in
    // setTimeSeriesIds.
    for (String id : ids.split("\n"))
    {
      if (id.trim().length() > 0)
      {
        list.add(id.trim());
      }
    }
    // An empty stored list leaves the current list alone and reads nothing.
    if (!list.isEmpty())
    {
      setTimeSeriesIds(list);
      refresh();
    }
  }

  /**
   * A stand-alone summary ends the program when closed.
   */
  public void setStandalone(boolean standalone)
  {
    _standalone = standalone;
  }

  /**
   * The DSS file data is exported to by default.
   */
  public void setLastFileName(String fileName)
  {
    _lastFileName = fileName;
    // The name is saved only when there are preferences and the name is not null.
    if (_preferences != null && fileName != null)
    {
      _preferences.put(PREF_FILE, fileName);
    }
  }

  private void setTimeSeriesIds(List ids)
  {
    _tsIds.clear();
    _rows.clear();
    for (Object id : ids)
    {
      // Null entries are skipped and duplicates dropped by exact, case-sensitive match on
      // toString. For example, A, A, null, a gives two rows: A and a.
      if (id != null && !_tsIds.contains(id.toString()))
      {
        _tsIds.add(id.toString());
        _rows.add(new Row(id.toString()));
      }
    }
    // The table shows the new rows at once, with no data until the next refresh.
    _tableModel.fireTableDataChanged();
    if (_preferences != null)
    {
      // Saved so that setPreferences can restore the list later.
      _preferences.put(PREF_IDS, String.join("\n", _tsIds));
    }
  }

  /**
   * Reads the data of the list again over the look-back window.
   */
  public void refresh()
  {
    // Without a database or ids there is nothing to read, and this returns silently.
    if (_factory == null || _tsIds.isEmpty())
    {
      return;
    }
    int hours;
    try
    {
      hours = Integer.parseInt(_hoursField.getText().trim());
    }
    catch (NumberFormatException e)
    {
      // Unparsable text is treated as 0, so it gets the warning below.
      hours = 0;
    }
    if (hours <= 0)
    {
      JOptionPane.showMessageDialog(this, "The look-back hours must be a whole number above 0.", getTitle(),
          JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (_preferences != null)
    {
      _preferences.putInt(PREF_HOURS, hours);
    }
    // Only one read runs at a time: the previous display is cancelled before the rows are reset.
    if (_display != null)
    {
      _display.cancel();
    }
    long end = System.currentTimeMillis();
    // The long literal keeps the product in long arithmetic, so large hour counts cannot overflow
    // int; 24 hours gives 86,400,000 ms.
    long start = end - hours * 3600000L;
    Vector<DataSetTxTemplate> templates = new Vector<DataSetTxTemplate>();
    for (Row row : _rows)
    {
      // Every row is reset to Reading with this window's end, so getStatus later measures lateness
      // against the same end time.
      row.reset(start, end);
      try
      {
        templates.add(new DataSetTxTemplate(new DescriptionTx(null, row.tsId), start, end));
      }
      catch (DataSetTxException2 | RuntimeException e)
      {
        // A bad id keeps its row but sends no request. Its "Bad id" text survives updateStatus,
        // which changes only rows still marked Reading.
        row.status = "Bad id";
      }
    }
    _tableModel.fireTableDataChanged();
    _statusLabel.setText("Reading " + templates.size() + " time series . . .");
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    _display = new DataStatusDisplay(this, _factory, templates, _decimalMask);
    // The wait cursor set above is restored by updateStatus through resetCursor.
    _display.retrieve();
  }

  /**
   * Shows the data read for one time series.
   */
  public void updateRowData(final TimeSeriesContainer tsc)
  {
    // Posted to the event thread, so this may be called from any thread without touching Swing
    // state off that thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        for (int i = 0; i < _rows.size(); i++)
        {
          Row row = _rows.get(i);
          // Matched against the container's fullName, ignoring case. Only the first matching row
          // is filled; a container that matches no row is ignored.
          if (row.tsId.equalsIgnoreCase(tsc.fullName))
          {
            row.setData(tsc);
            _tableModel.fireTableRowsUpdated(i, i);
            return;
          }
        }
      }
    });
  }

  /**
   * Marks the read-only time series once everything has been read.
   */
  public void updateStatus(final Vector writeProtectedData)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Every row whose id matches a read-only container, ignoring case, is flagged. Objects in
        // the vector that are not containers are ignored.
        for (Object obj : writeProtectedData)
        {
          if (obj instanceof TimeSeriesContainer)
          {
            for (Row row : _rows)
            {
              if (row.tsId.equalsIgnoreCase(((TimeSeriesContainer)obj).fullName))
              {
                row.readOnly = true;
              }
            }
          }
        }
        int late = 0;
        for (Row row : _rows)
        {
          // A time series still reading when all are read had no data.
          if ("Reading".equals(row.status))
          {
            // Clearing the status makes getStatus work it out; with no data lastIndex is -1, so
            // the row shows Missing.
            row.status = null;
          }
          // Counts every row whose status text is not exactly Current: Late, Missing, Bad id, and
          // any status carrying the read-only suffix.
          if (!"Current".equals(row.getStatus()))
          {
            late++;
          }
        }
        _tableModel.fireTableDataChanged();
        _statusLabel.setText(_rows.size() + " time series read, " + late + " not current, at "
            + _timeFormat.format(new Date()));
        // Ends the wait begun in refresh.
        resetCursor();
      }
    });
  }

  public void resetCursor()
  {
    setCursor(Cursor.getDefaultCursor());
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Pressing Enter in the hours field refreshes too.
    if (source == _refreshButton || source == _refreshItem || source == _hoursField)
    {
      refresh();
    }
    else if (source == _selectItem)
    {
      CatalogBrowser.browseDatabase(this, "Select Time Series for the Summary", _tsIds);
    }
    else if (source == _openItem)
    {
      openList();
    }
    else if (source == _saveItem)
    {
      saveList();
    }
    else if (source == _exportItem)
    {
      exportToDss();
    }
    else if (source == _closeItem)
    {
      close();
    }
  }

  /**
   * The time series chosen in the database browser replace the list.
   */
  @Override
  public void selectionMade(List identifiers)
  {
    // Null means nothing was chosen, and the current list and data stay.
    if (identifiers == null)
    {
      return;
    }
    setTimeSeriesIds(identifiers);
    refresh();
  }

  /**
   * Told that the data changed: reads it again.
   */
  @Override
  public void update(Observable o, Object arg)
  {
    // Any notification, whatever its argument, rereads the whole list.
    refresh();
  }

  private void openList()
  {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    List<String> ids = new ArrayList<String>();
    // One id per line, trimmed, with blank lines skipped; try-with-resources closes the file.
    try (BufferedReader in = new BufferedReader(new FileReader(chooser.getSelectedFile())))
    {
      String line;
      while ((line = in.readLine()) != null)
      {
        if (line.trim().length() > 0)
        {
          ids.add(line.trim());
        }
      }
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog(this, "Unable to read " + chooser.getSelectedFile() + ": " + e.getMessage(),
          getTitle(), JOptionPane.ERROR_MESSAGE);
      // On a read error the current list is kept.
      return;
    }
    // An empty file clears the list, and refresh then reads nothing.
    setTimeSeriesIds(ids);
    refresh();
  }

  private void saveList()
  {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    File file = chooser.getSelectedFile();
    try (PrintWriter out = new PrintWriter(new FileWriter(file)))
    {
      // Writes the format openList reads: one id per line.
      for (String id : _tsIds)
      {
        out.println(id);
      }
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog(this, "Unable to write " + file + ": " + e.getMessage(), getTitle(),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Writes the data read to a DSS file, each time series under its default pathname.
   */
  private void exportToDss()
  {
    DSSManager manager = _dssBridge == null ? null : _dssBridge.getDSSManager();
    if (manager == null)
    {
      JOptionPane.showMessageDialog(this, "No DSS file manager is available.", getTitle(), JOptionPane.WARNING_MESSAGE);
      return;
    }
    Object name = JOptionPane.showInputDialog(this, "DSS file:", "Export to DSS", JOptionPane.QUESTION_MESSAGE, null,
        null, _lastFileName);
    // Cancel or a blank name exports nothing and leaves the last file name unchanged.
    if (name == null || name.toString().trim().isEmpty())
    {
      return;
    }
    setLastFileName(name.toString().trim());
    int written = 0;
    for (Row row : _rows)
    {
      // Rows never read, or read with no values, are skipped. A row whose values are all undefined
      // still has values and is written.
      if (row.data == null || row.data.numberValues == 0)
      {
        continue;
      }
      // Works on a clone, so renaming it to a DSS pathname leaves the row's own container and its
      // id match unchanged.
      TimeSeriesContainer tsc = (TimeSeriesContainer)row.data.clone();
      tsc.fullName = CwmsDataManager.toPathname(tsc);
      tsc.fileName = _lastFileName;
      try
      {
        // Only a return value of 0 counts as written.
        if (manager.write(tsc) == 0)
        {
          written++;
        }
      }
      catch (java.rmi.RemoteException e)
      {
        JOptionPane.showMessageDialog(this, "Unable to write " + tsc.fullName + ": " + e.getMessage(), getTitle(),
            JOptionPane.ERROR_MESSAGE);
        // A remote error stops the export: later rows are not written and the status line is not
        // updated.
        return;
      }
    }
    _statusLabel.setText(written + " time series written to " + _lastFileName);
  }

  private void close()
  {
    // Cancels a read still running before the window goes away.
    if (_display != null)
    {
      _display.cancel();
    }
    setVisible(false);
    dispose();
    if (_standalone)
    {
      // Only a stand-alone summary ends the JVM.
      System.exit(0);
    }
  }

  /**
   * A double click on a row shows the values read for it.
   */
  @Override
  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() != 2)
    {
      return;
    }
    int viewRow = _table.rowAtPoint(e.getPoint());
    if (viewRow < 0)
    {
      return;
    }
    // The clicked view row is converted to a model row before indexing _rows.
    Row row = _rows.get(_table.convertRowIndexToModel(viewRow));
    if (row.data == null || row.data.numberValues == 0)
    {
      JOptionPane.showMessageDialog(this, "No values were read for " + row.tsId + ".", getTitle(),
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    String[][] cells = new String[row.data.numberValues][2];
    for (int i = 0; i < row.data.numberValues; i++)
    {
      cells[i][0] = _timeFormat.format(new Date(millis(row.data.times[i])));
      // Undefined values show as blank cells.
      cells[i][1] = Const.isDefined(row.data.values[i]) ? _valueFormat.format(row.data.values[i]) : "";
    }
    JTable values = new JTable(cells, new String[] {"Date / Time", "Value (" + row.data.units + ")"});
    // Disabling the table makes the popup display only.
    values.setEnabled(false);
    JOptionPane.showMessageDialog(this, new JScrollPane(values), row.tsId, JOptionPane.PLAIN_MESSAGE);
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
  }

  @Override
  public void mouseEntered(MouseEvent e)
  {
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * Milliseconds of a container time in minutes since 31Dec1899 2400.
   */
  private static long millis(int minutes)
  {
    // Example: a time of 25568 × 1440 = 36,817,920 minutes gives 0 ms, and each minute after it
    // adds 60,000 ms.
    return (minutes - 25568L * 1440L) * 60000L;
  }

  /**
   * What is shown for one time series.
   */
  private class Row
  {
    final String tsId;
    /**
     * Null until a result arrives for this row in the current read.
     */
    TimeSeriesContainer data = null;
    boolean readOnly = false;
    /**
     * A non-null status is shown as it is: Reading, Bad id, or empty before any refresh. Null
     * means getStatus works it out from the data.
     */
    String status = "";
    /**
     * windowEnd is the end of the read in ms. lastIndex is the index of the last defined value, or
     * -1 for none, and count is the number of defined values.
     */
    long windowEnd;
    int lastIndex = -1;
    int count = 0;

    Row(String tsId)
    {
      this.tsId = tsId;
    }

    void reset(long start, long end)
    {
      data = null;
      readOnly = false;
      status = "Reading";
      windowEnd = end;
      lastIndex = -1;
      count = 0;
    }

    void setData(TimeSeriesContainer tsc)
    {
      data = tsc;
      lastIndex = -1;
      count = 0;
      // Scans every value, so lastIndex ends on the last defined one and trailing undefined values
      // are never taken as the latest.
      for (int i = 0; i < tsc.numberValues; i++)
      {
        if (Const.isDefined(tsc.values[i]))
        {
          lastIndex = i;
          count++;
        }
      }
      // Clearing the status lets getStatus judge the row from the data just set.
      status = null;
    }

    /**
     * Current when the last value came within two intervals (two hours for irregular data) of
     * the end of the window, else late; missing when there is no value.
     */
    String getStatus()
    {
      if (status != null)
      {
        return status;
      }
      String state;
      if (lastIndex < 0)
      {
        state = "Missing";
      }
      else
      {
        // The interval is taken as minutes. An hourly series (60) allows 2 × 60 = 120 minutes =
        // 7,200,000 ms, and an interval of 0 or less also allows 120 minutes.
        long allowed = (data.interval > 0 ? 2L * data.interval : 120L) * 60000L;
        // Example: with 120 minutes allowed, a last value 90 minutes before the window end is
        // Current and one 150 minutes before it is Late.
        state = windowEnd - millis(data.times[lastIndex]) <= allowed ? "Current" : "Late";
      }
      return readOnly ? state + " (read only)" : state;
    }
  }

  private class SummaryTableModel extends AbstractTableModel
  {
    @Override
    public int getRowCount()
    {
      return _rows.size();
    }

    @Override
    public int getColumnCount()
    {
      return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column)
    {
      return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int column)
    {
      Row row = _rows.get(rowIndex);
      // The value and time columns need a defined value. Units and count show once data has
      // arrived, so a row of only undefined values shows its units and a count of 0.
      boolean hasValue = row.data != null && row.lastIndex >= 0;
      switch (column)
      {
        case 0:
          return row.tsId;
        case 1:
          return hasValue ? _valueFormat.format(row.data.values[row.lastIndex]) : "";
        case 2:
          return row.data != null ? row.data.units : "";
        case 3:
          return hasValue ? _timeFormat.format(new Date(millis(row.data.times[row.lastIndex]))) : "";
        case 4:
          return row.data != null ? Integer.toString(row.count) : "";
        default:
          // Every column past 4 shows the status.
          return row.getStatus();
      }
    }
  }
}
