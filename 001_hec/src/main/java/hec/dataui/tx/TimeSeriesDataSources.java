/*
 * Builds a list of editors over one time window. Each TimeSeriesContainer in the given vector is
 * wrapped as an in-memory ContainerDataSource, and other objects are skipped. Listeners registered
 * here are remembered, and add hands every remembered listener to each new source, so all sources
 * carry the same listeners. ContainerDataSource keeps the current container plus a clone made at
 * construction as its raw data. It passes saves, save-as and deletes on through fireSave,
 * fireSaveAs and fireDeleteValues. filter lets the user drop sources in a dialog.
 */
package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.ValueDeleteSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The data sources of an edit over one time window: one source for each time series container
 * given, and any editors added later. Listeners added here are added to every source, also to
 * those added afterwards.
 */
public class TimeSeriesDataSources extends DataSourceList
{
  protected HecTime _startTime;
  protected HecTime _endTime;
  protected TimeZone _timeZone;
  /** set once sources have been added */
  protected boolean _dataSourcesSet = false;
  /**
   * Listeners given to addDataEditorListener, kept so that sources added later get them too.
   * Adding the same listener twice keeps it twice.
   */
  private final List<TimeSeriesDataEditorListener> _editorListeners = new ArrayList<TimeSeriesDataEditorListener>();

  /**
   * @param start start of the time window
   * @param end end of the time window
   * @param tz time zone the times are shown in
   * @param containers the TimeSeriesContainers to edit, or null for none
   */
  public TimeSeriesDataSources(HecTime start, HecTime end, TimeZone tz, Vector containers)
  {
    _startTime = start;
    _endTime = end;
    // A null zone falls back to the JVM default, so getTimeZone never returns null.
    _timeZone = tz != null ? tz : TimeZone.getDefault();
    if (containers != null) {
      for (int i = 0; i < containers.size(); i++) {
        Object obj = containers.get(i);
        // Anything that is not a TimeSeriesContainer is skipped silently, so there can be fewer
        // sources than vector entries.
        if (obj instanceof TimeSeriesContainer) {
          // This runs in the constructor, before any listener exists. These sources get listeners
          // only from a later addDataEditorListener.
          add(new ContainerDataSource((TimeSeriesContainer)obj, start, end));
        }
      }
    }
  }

  public void add(AbstractTimeSeriesEditor ts)
  {
    super.add(ts);
    // The flag stays true even after filter or remove empties the list.
    _dataSourcesSet = true;
    for (TimeSeriesDataEditorListener l : _editorListeners) {
      ts.addDataEditorListener(l);
    }
  }

  /**
   * Adds the listener to every source, and to those added later.
   */
  public void addDataEditorListener(TimeSeriesDataEditorListener listener)
  {
    _editorListeners.add(listener);
    // Sources already in the list get the listener now; later ones get it in add.
    for (int i = 0; i < size(); i++) {
      get(i).addDataEditorListener(listener);
    }
  }

  public void removeDataEditorListener(TimeSeriesDataEditorListener listener)
  {
    // Only the first remembered occurrence is dropped, but every source is asked to remove the
    // listener.
    _editorListeners.remove(listener);
    for (int i = 0; i < size(); i++) {
      get(i).removeDataEditorListener(listener);
    }
  }

  public HecTime getStartTime()
  {
    return _startTime;
  }

  public HecTime getEndTime()
  {
    return _endTime;
  }

  public TimeZone getTimeZone()
  {
    return _timeZone;
  }

  /**
   * Lets the user choose which sources to keep; the others are removed.
   *
   * @return the number of sources removed (0 when cancelled)
   */
  public int filter(final JFrame parent)
  {
    // With fewer than two sources there is nothing to choose, so no dialog is shown.
    if (size() < 2) {
      return 0;
    }
    String[] names = new String[size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = get(i).getName();
    }
    JList<String> list = new JList<String>(names);
    // Every row starts selected, so pressing OK without changes keeps every source.
    list.setSelectionInterval(0, names.length - 1);
    int option = JOptionPane.showConfirmDialog(parent, new JScrollPane(list), "Choose the data sets to edit",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    // An empty selection counts as a cancel, so filter never removes all the sources.
    if (option != JOptionPane.OK_OPTION || list.getSelectedIndices().length == 0) {
      return 0;
    }
    int removed = 0;
    // Walks from the end so that removing index i does not shift the indices still to be checked.
    // For example, with four sources and rows 0 and 2 selected, index 3 and then index 1 are
    // removed, and 2 is returned.
    for (int i = names.length - 1; i >= 0; i--) {
      if (!list.isSelectedIndex(i)) {
        remove(i);
        removed++;
      }
    }
    return removed;
  }

  /**
   * A time series container held in memory as a data source: revised data is handed to the
   * listeners to store.
   */
  protected static class ContainerDataSource extends AbstractTimeSeriesEditor
  {
    private TimeSeriesContainer _container;
    private final TimeSeriesContainer _raw;

    public ContainerDataSource(TimeSeriesContainer tsc, HecTime start, HecTime end)
    {
      // A null or undefined start or end is passed on as Long.MIN_VALUE.
      super(tsc.fullName, start != null && start.isDefined() ? start.getTimeInMillis() : Long.MIN_VALUE,
          end != null && end.isDefined() ? end.getTimeInMillis() : Long.MIN_VALUE);
      _container = tsc;
      // The clone is taken once, before any edit, and retrieveRawData returns it. storeRevisedData
      // replaces _container but never _raw.
      _raw = (TimeSeriesContainer)tsc.clone();
      // The data is already in memory, so no init is needed.
      _needToInit = false;
    }

    @Override
    protected boolean init()
    {
      _needToInit = false;
      return true;
    }

    @Override
    public String toString()
    {
      return _container.fullName;
    }

    @Override
    public TimeSeriesContainer retrieveValueTsContainer()
    {
      return _container;
    }

    @Override
    public Serializable retrieveValueData()
    {
      return _container;
    }

    @Override
    public Serializable getRetrieveMetadata()
    {
      // The metadata is the units string of the current container.
      return _container.units;
    }

    @Override
    public boolean storeRevisedData(Serializable data)
    {
      // Data of any other type is refused with false, which VerifyDataDlg reports as a failed
      // save.
      if (!(data instanceof TimeSeriesContainer)) {
        return false;
      }
      // A store replaces the current container, so later retrieves return the revised data.
      _container = (TimeSeriesContainer)data;
      fireSave(data);
      return true;
    }

    @Override
    public boolean storeRevisedDataAs(Serializable data)
    {
      if (!(data instanceof TimeSeriesContainer)) {
        return false;
      }
      // Only notifies; unlike storeRevisedData, the current container is left unchanged.
      fireSaveAs(data);
      return true;
    }

    /**
     * The data as it was before any edit.
     */
    @Override
    public Serializable retrieveRawData()
    {
      return _raw;
    }

    @Override
    public void deleteValues(Serializable data, ValueDeleteSet values)
    {
      fireDeleteValues(data, values);
    }
  }
}
