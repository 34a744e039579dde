/*
 * Shows one or more time series as a Swing table model: every series shares one merged time axis,
 * and each series, quality set or notes set gets its own column. setData turns the input
 * containers into columns, converting each to the first time zone it finds, and orderTimeSeries
 * then merges their times into _time and builds _map, which links each table row to an entry in
 * each column. Each cell read or write subtracts the header rows and the ordinate, date and
 * optional time columns, then calls unMap to reach the series entry. Row inserts, deletes and
 * appends keep _time and _map in step, and save and getDataContainers convert columns back to the
 * zone recorded for them in _timeZoneByColumn.
 */
package hec.dataTable;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.ValueDeleteSet;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.intArrayContainer;
import hec.heclib.util.intContainer;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class TimeSeriesDataModel extends DataModel
{

  /**
   * Static, so it is shared by every model, and it is only read at the end of setData; models
   * filled before a change keep the old view zone.
   */
  protected static TimeZone _viewTimeZone = null;
  /**
   * When true, columns 1 and 2 hold date and time, so the first data column is table column 3
   * instead of 2; every index translation below subtracts one more for this.
   */
  protected boolean         _dateTimeAsTwoColumns = true;
  /**
   * Set by checkIntervals and resetToIrregular; it makes date and time cells editable and chooses
   * the irregular branch when rows are inserted or deleted.
   */
  protected boolean         _allIrregular = false;
  /**
   * True when every column has the same positive interval; this enables the insert-at-top and
   * blank-on-delete branches.
   */
  protected boolean         _allSameInterval = false;
  /**
   * Set by setData when the number of pattern-named containers equals the number of list entries;
   * getDisplayValue then shortens the date text.
   */
  protected boolean         _timePattern = false;
  protected int             _qualityStyle;
  /**
   * Copied into _dateStyle by the constructor, so changing it only affects models created
   * afterwards.
   */
  protected static int      _defaultDateStyle = 7;  
  /**
   * The style itself is used where date and time share one cell; the style plus 1000 is used for
   * the date column and when times are hidden.
   */
  protected int             _dateStyle = 7;
  /**
   * Used by getValue for undefined numbers: 1 shows -901 at the value's own precision, 2 shows
   * "M", 3 shows "-M-", and any other value shows the number object unchanged.
   */
  protected int             _undefinedStyle = 0;
  /**
   * When set, table row r of n data rows reads and writes time index n - 1 - r; for example, with
   * 10 rows, table data row 0 is time index 9.
   */
  protected boolean         _reverseOrder = false;
  /**
   * The zone ID of the first container with a non-empty zone; containers with a different non-null
   * ID are converted into it. setData never resets it, so a later call keeps the zone an earlier
   * call chose.
   */
  protected String          _timeZoneID = null;
  protected int             _timeZoneRawOffset = 0;
  /**
   * The merged time axis, with one element per data row; getRowCount adds the header rows to its
   * length.
   */
  protected HecTimeArray    _time;
  /**
   * Gets one entry per container processed, before any conversion, and is never cleared; only its
   * last element is read, by recordColumnZones.
   */
  protected Vector          _timeZoneOriginal = new Vector();
  // Original zone ID of the container behind each entry of _dataColumns, by column index.
  private Vector            _timeZoneByColumn = new Vector();
  /**
   * These index header rows: rows 0 and 1 normally, or 5 and 6 when the full definition adds five
   * description rows above them.
   */
  protected int             _unitsRow = 0;
  protected int             _typeRow = 1;
  
  public TimeSeriesDataModel()
  {
    super();
    // The two header rows are units and type; setShowFullDefinition raises the count to 7.
    _numberHeaderRows = 2;
    _dateStyle = _defaultDateStyle;
  }
  
  /**
   * This method sets the global time zone to use if the timeseries has 
   * more than one timezone
   */
  public static void setGlobalViewTimeZone( TimeZone timeZone )
  {
    // Setting this to null passes null to the time array's view zone on the next setData.
    _viewTimeZone = timeZone;
  }
  
  public static TimeZone getGlobalViewTimeZone( )
  {
    return _viewTimeZone;
  }
  
  /**
   * This method sets the data using a list. The list can have both
   * TimeSeriesContainers and TimeSeriesCollectionContainers.
   */
  public int setData(List list, boolean showCommas, int qualityStyle)
  {
    _showCommas = showCommas;
    _qualityStyle = qualityStyle;
    // Columns, per-column zones and the time axis are rebuilt on each call, so columns from an
    // earlier call do not remain.
    _dataColumns = new Vector();
    _timeZoneByColumn = new Vector();
    _time = new HecTimeArray();
    boolean isEmpty = true;
    // Counts containers whose full name contains the pattern marker after its first character; a
    // match at index 0 is not counted because the test is > 0.
    int nTimePatterns = 0;
    
    for(int listIndex = 0; listIndex < list.size(); ++listIndex)
    {
      if(list.get(listIndex) instanceof TimeSeriesCollectionContainer)
      {
        TimeSeriesContainer []containers = 
          ((TimeSeriesCollectionContainer)list.get(listIndex)).get();
          
        for(int containerIndex = 0; containerIndex < containers.length; 
          ++containerIndex )
        {
          TimeSeriesContainer container = containers[containerIndex];
          // The zone is recorded before conversion so it can be restored when containers are
          // handed back for saving.
          _timeZoneOriginal.add(container.timeZoneID);
          
          // The first container with a non-empty zone fixes the table zone. Containers with a null
          // zone are neither converted nor used, and containers seen before the zone is fixed stay
          // as they are.
          if(_timeZoneID == null && container.timeZoneID != null 
            && container.timeZoneID.length() > 0)
          {
            _timeZoneID = container.timeZoneID;
            _timeZoneRawOffset = container.timeZoneRawOffset;
          }
          else if(_timeZoneID != null && container.timeZoneID != null 
            && !_timeZoneID.equals(container.timeZoneID))
          {
            // From here on the column is built from the converted copy returned by
            // convertTimeZone, not from the container in the collection.
            container = convertTimeZone(container,_timeZoneID,_timeZoneRawOffset);
          }
          
          TimeSeriesDataColumn column = new TimeSeriesDataColumn(container);
          if(column.getNumberValues() > 0)
            isEmpty = false;
          _dataColumns.addElement(column);
          // The quality column is placed directly after its data column; hasQualityColumn and
          // extendDataSet find it at data index plus one.
          if(column.hasQuality() && qualityStyle > 0)
          {
            TimeSeriesQualityColumn qualityColumn =
              new TimeSeriesQualityColumn(container,qualityStyle);
            _dataColumns.addElement(qualityColumn);
          }
          if(container.fullName.indexOf("TS-PATTERN") > 0)
            ++nTimePatterns;
          // Called per container, so every column just added, data or quality, is tagged with this
          // container's original zone.
          recordColumnZones();
        }
      }
      else // assume it's a TimeSeriesContainer
      {
        TimeSeriesContainer container = 
          (TimeSeriesContainer)list.get(listIndex);
          
        _timeZoneOriginal.add(container.timeZoneID);
        
        if(_timeZoneID == null && container.timeZoneID != null 
          && container.timeZoneID.length() > 0)
        {
          _timeZoneID = container.timeZoneID;
          _timeZoneRawOffset = container.timeZoneRawOffset;
        }
        else if(_timeZoneID != null && container.timeZoneID != null 
          && !_timeZoneID.equals(container.timeZoneID))
        {
          container = convertTimeZone(container,_timeZoneID,_timeZoneRawOffset);
        }
        
        // A profile with depths becomes one column, plus an optional quality column, per depth
        // container from expandProfileContainer; depth containers are not checked for the pattern
        // marker.
        if(container.numberDepths > 0)
        {
          Vector depthContainers = 
            HecTimeSeries.expandProfileContainer(container);
          for(int depthIndex = 0; depthIndex < depthContainers.size();
           ++depthIndex)
          {
            TimeSeriesContainer depthContainer = 
              (TimeSeriesContainer)depthContainers.get(depthIndex);
            TimeSeriesDataColumn column = new TimeSeriesDataColumn(depthContainer);
            // Emptiness here is judged from the depth container's value count, while the other
            // branches ask the column.
            if(depthContainer.numberValues > 0)
              isEmpty = false;
            _dataColumns.addElement(column);
            if(column.hasQuality() && qualityStyle > 0)
            {
              TimeSeriesQualityColumn qualityColumn =
                new TimeSeriesQualityColumn(depthContainer,qualityStyle);
              _dataColumns.addElement(qualityColumn);
            }
          }
        }
        else
        {
          TimeSeriesDataColumn column = new TimeSeriesDataColumn(container);
          if(column.getNumberValues() > 0)
            isEmpty = false;
          _dataColumns.addElement(column);
          if(column.hasQuality() && qualityStyle > 0)
          {
            TimeSeriesQualityColumn qualityColumn =
              new TimeSeriesQualityColumn(container,qualityStyle);
            _dataColumns.addElement(qualityColumn);
          }
          if(container.fullName.indexOf("TS-PATTERN") > 0)
            ++nTimePatterns;
        }
          
        // One notes column per list entry, placed after all the data and quality columns built
        // from it, including every depth column.
        if(container.inotes != null || container.cnotes != null)
        {
          TimeSeriesNotesColumn notesColumn = 
            new TimeSeriesNotesColumn(container);
          _dataColumns.addElement(notesColumn);
        }
        // Pads the zone list over all columns added for this entry, including depth, quality and
        // notes columns.
        recordColumnZones();
      }
    }
    
    // For example, a list of two plain containers that are both patterns gives 2 == 2 and turns
    // pattern mode on; one collection holding two pattern containers gives 2 != 1 and leaves it
    // off.
    if(nTimePatterns == list.size())
      _timePattern = true;
    
    if(_timeZoneID != null)
    {
      // TimeZone.getTimeZone falls back to GMT for an ID it does not know, so the check below puts
      // the requested ID back and the zone still shows under that name.
      TimeZone timeZone = TimeZone.getTimeZone(_timeZoneID);
      if( timeZone != null )
      {
        // The first container's raw offset overrides the offset the zone ID would give.
        timeZone.setRawOffset(_timeZoneRawOffset);
        
        // Check for bad time zone ID and set it if necessary
        if( _timeZoneID.equals( timeZone.getID()) == false)
          timeZone.setID(_timeZoneID);
        
        _time.setTimeZone(timeZone);
      }
    }
    
    // Must run after all columns exist and after _time is created, since it sizes _time and _map
    // from the columns' value counts.
    orderTimeSeries();
    
    _time.setViewTimeZone(_viewTimeZone);
    _time.showTimeAsBeginningOfDay(_showTimeAsBeginning);
    // Sets _allIrregular and _allSameInterval from the columns' intervals now that the columns are
    // built.
    checkIntervals();
    
    // Returns -1 when no column has any values, and 0 otherwise.
    return isEmpty ? -1 : 0;
  }

  private void recordColumnZones()
  {
    // Brings _timeZoneByColumn to the length of _dataColumns, so the zone list and the column list
    // share indexes. For example, if a data column and a quality column were just added, two
    // copies of the latest original zone are appended. It relies on setData adding to
    // _timeZoneOriginal first, since lastElement throws on an empty vector.
    while(_timeZoneByColumn.size() < _dataColumns.size())
      _timeZoneByColumn.add(_timeZoneOriginal.lastElement());
  }
  
  /**
   * Converts the time series from the original time zone to the new time
   * zone.
   * @param sourceContainer The time series container in its original time zone.
   * @param newTimeZoneID The target time zone ID.
   * @param newTimeZoneRawOffset The target time zone raw offset.
   * @return A TimeSeriesContainer with times converted to the new timezone.
   */
  protected TimeSeriesContainer convertTimeZone(TimeSeriesContainer sourceContainer, 
    String newTimeZoneID, int newTimeZoneRawOffset)
  {
    // Each time, plus the start and end, is converted on its own through HecTime.convertToTimeZone
    // between the zones looked up by ID; the array length does not change. The raw offset argument
    // is only stored on the result and takes no part in the conversion.
    TimeSeriesContainer converted = (TimeSeriesContainer)sourceContainer.clone();
    TimeZone oldTimeZone = TimeZone.getTimeZone(sourceContainer.timeZoneID);
    TimeZone newTimeZone = TimeZone.getTimeZone(newTimeZoneID);
    HecTime hecTime;
    
    for( int i = 0; i < sourceContainer.times.length; ++i )
    {
      hecTime = HecTime.convertToTimeZone(sourceContainer.times[i], oldTimeZone, newTimeZone);
      converted.times[i] = hecTime.value();
    }
    
    converted.startTime = HecTime.convertToTimeZone(sourceContainer.startTime, oldTimeZone, newTimeZone).value();
    converted.endTime = HecTime.convertToTimeZone(sourceContainer.endTime, oldTimeZone, newTimeZone).value();
    converted.timeZoneID = newTimeZoneID;
    converted.timeZoneRawOffset = newTimeZoneRawOffset;
    
    return converted;
  }
  
  /**
   * Gets a vector of time series containers for each of the data sets (not
   * including quality sets)
   */
  public Vector getDataContainers()
  {
    Vector containers = new Vector();
    for(int colIndex = 0; colIndex < _dataColumns.size(); ++colIndex)
    {
      TimeSeriesColumnBase tscb = (TimeSeriesColumnBase)_dataColumns.elementAt(colIndex);
      if(tscb instanceof TimeSeriesDataColumn)
      {
        TimeSeriesContainer container = tscb.getDataContainer();
        // Columns whose recorded original zone differs from the table zone are converted back to
        // that zone. A null entry, from a container that had no zone, is returned as shown in the
        // table.
        if( _timeZoneID != null )
        {
          Object obj = _timeZoneByColumn.get(colIndex);
          if(obj != null && obj instanceof String && !_timeZoneID.equals(obj
            .toString()))
          {
            container = convertTimeZone(container, obj.toString(), _timeZoneRawOffset);
          }
        }
        containers.add(container);
      }
    }
    return containers;
  }
  
  public void setDateTimeAsTwoColumns(boolean twoColumns)
  {
    _dateTimeAsTwoColumns = twoColumns;
  }
  
  public boolean getDateTimeAsTwoColumns()
  {
    return _dateTimeAsTwoColumns;
  }  

  public static void setDefaultDateStyle(int dateStyle)
  {
    _defaultDateStyle = dateStyle;
  }
  
  public static int getDefaultDateStyle()
  {
    return _defaultDateStyle;
  }  

  public void setDateStyle(int dateStyle)
  {
    _dateStyle = dateStyle;
  }

  public int getDateStyle()
  {
    return _dateStyle;
  }
  
  public HecTimeArray getTimeArray()
  {
    return _time;
  }
  
  public void setShowFullDefinition(boolean fullDefinition)
  {
    // Full definition shows five description rows (0 to 4) above units (5) and type (6); otherwise
    // units is row 0 and type row 1. Changing this moves every data row down or up.
    super.setShowFullDefinition(fullDefinition);
    if(fullDefinition)
    {
      _numberHeaderRows = 7;
      _unitsRow = 5;
      _typeRow = 6;
    }
    else
    {
      _numberHeaderRows = 2;
      _unitsRow = 0;
      _typeRow = 1;
    }
  }  
  
  public Vector getDataSets()
  {
    Vector arr = new Vector();
    // Quality columns are skipped, but notes columns still add their container.
    if( _dataColumns == null)
      return arr;
    
    for (int i = 0; i < _dataColumns.size(); ++i)
    {
      TimeSeriesColumnBase tscb = getColumnBase(i);
      if (tscb instanceof TimeSeriesQualityColumn)
        continue;
      
      arr.addElement(tscb._timeSeriesContainer);
    }
    return arr;
  }  

  public Vector getDataColumns()
  {
    return _dataColumns;
  }
  
  public int getColumnCount()
  { 
    // Ordinate plus date plus one entry per column in _dataColumns, and one more for a separate
    // time column; for example, three columns in two-column mode gives 6.
    int count = _dataColumns.size()+2;
    if(_dateTimeAsTwoColumns)
      ++count;
    
    return count;
  }
  
  public int getRowCount()
  { 
    return _time.numberElements() + _numberHeaderRows; 
  }
  
  public String getColumnName(int column)
  {
    if(column == 0)  // ordinate
      return "  \nOrdinate";
    else if(column == 1)              
    {
      if(_dateTimeAsTwoColumns)
        return "  \nDate";
      else  
        return "  \nDate / Time";
    }
    else if(column == 2 && _dateTimeAsTwoColumns)
      return "  \nTime";
    
    // This turns the table column into an index in _dataColumns; for example, in two-column mode
    // table column 3 becomes index 0.
    column -= 2;
    if(_dateTimeAsTwoColumns)
      --column;
      
    return getColumnBase(column).getName();
  }
  
  public String getNominalName()
  {
    // Names come from the first column only; an empty model gives an empty string.
    if(_dataColumns.size() == 0)
      return "";
      
    return getColumnBase(0).getFullName();
  }
  
  public String getName()
  {
    if(_dataColumns.size() == 0)
      return "";

    TimeSeriesContainer container = getColumnBase(0)._timeSeriesContainer;
    StringBuffer sb = new StringBuffer();

    // The hyphen before the parameter is always appended. For example, location X with no
    // sub-location and parameter Y gives "X-Y", and an empty location gives "-Y".
    if (container.location.length() > 0)
    {
      sb.append(container.location);
      if (container.subLocation.length() > 0)
      {
        sb.append("-");
        sb.append(container.subLocation);
      }
    }

    sb.append("-");
    if (container.parameter.length() > 0)
    {
      sb.append(container.parameter);
      if (container.subParameter.length() > 0)
      {
        sb.append("-");
        sb.append(container.subParameter);
      }
    }

    return sb.toString();
  }

  public void setDecimalPosition(int nDecimals)
  {
    for(int i = 0; i < _dataColumns.size(); ++i)
      setDecimalPosition(i,nDecimals);
  }

  public void setDecimalPosition(int column, int nDecimals)
  {
    // Only data columns take a decimal setting; quality and notes columns are passed over.
    if(getColumnBase(column) instanceof TimeSeriesDataColumn)
      ((TimeSeriesDataColumn)getColumnBase(column)).setDecimalPosition(nDecimals);
  }  
  
  public int getDecimalPosition()
  {
    // Returns the largest setting across data columns, or -1 when there is none.
    int max = -1;
    for(int i = 0; i < _dataColumns.size(); ++i)
    {
      int decimalPosition = getDecimalPosition(i);
      if(decimalPosition > max)
        max = decimalPosition;
    }
    return max;
  }
  
  public int getDecimalPosition(int column)
  {
    int decimalPosition = -1;
    if(getColumnBase(column) instanceof TimeSeriesDataColumn)
      decimalPosition = ((TimeSeriesDataColumn)getColumnBase(column)).getDecimalPosition();
    return decimalPosition;
  }  

  public int getDataColumnCount()
  {
    return _dataColumns.size();
  }
  
  public void setUndefinedStyle(int undefinedStyle)
  {
    _undefinedStyle = undefinedStyle;
  }
  
  public int getUndefinedStyle()
  {
    return _undefinedStyle;
  }
  
  public boolean hasQuality()
  {
    for(int i = 0; i < _dataColumns.size(); ++i)
      if(getColumnBase(i).hasQuality()) return true;
      
    return false;
  }

  protected TableCellRenderer getCellRenderer(HecDataTable table, int row,
    int column)
  {
    // All non-header cells, including the ordinate column, return the same integer renderer.
    if (row < _numberHeaderRows)
      return _headerRenderer;
      
    if(column == 0)
      return _integerRenderer;

    return _integerRenderer;
  }  
  
  public boolean isCellEditable(int row, int col)
  {
    if (!_isEditable)
      return false;
      
    if(col == 0)
    {
      return false;
    }

    if(col == 1)
    {
      if(row - _numberHeaderRows < 0)
      {
        return false;
      }

      // Date and time are only editable when every series is irregular; for regular data each row
      // time follows from the interval.
      if(_allIrregular)
      {
        return true;
      }
      
      return false;
    }

    if(col == 2 && _dateTimeAsTwoColumns)
    {
      if(row - _numberHeaderRows < 0)
      {
        return false;
      }
      
      if(_allIrregular)
      {
        return true;
      }
      
      return false;
    }
    
    // Header cells of data columns (descriptions, units, type) are always editable once the model
    // is editable.
    if(row < _numberHeaderRows)
    {
      return true;
    }

    row = row - _numberHeaderRows;
    col -= 2;
    if( _dateTimeAsTwoColumns)
      --col;
    
    TimeSeriesColumnBase tscb = getColumnBase(col);
    
    boolean editable = tscb.isEditable();
    if (!editable)
    {
      return false;
    }

    // A row with no entry in this series is editable for a regular series only if its time is
    // valid for that series, so setValue can extend the series there. An unmapped row of an
    // irregular series counts as editable.
    int rtrn = unMap(row, col);
    
    if (rtrn == -1 && tscb._timeSeriesContainer.interval > 0)
    {
      return isValidTime(row, col);      
    }

    return true;

  }

  private TimeSeriesColumnBase getColumnBase(int column)
  {
    // An out-of-range index yields a new empty data column instead of null or an exception;
    // anything written to it is not stored in the model.
    if(column >= 0 && column < _dataColumns.size())
      return (TimeSeriesColumnBase)_dataColumns.get(column);
    
    return new TimeSeriesDataColumn(new TimeSeriesContainer());    
  }

  public String getToolTipText(int row, int col)
  {
    int rowi = row - _numberHeaderRows;
    col -= 2;
    if(_dateTimeAsTwoColumns)
      --col;
    
    // A row this column has no entry for shows no tooltip.
    int nValue = unMap(rowi, col);
    if(nValue == -1)
      return "";
    
    TimeSeriesColumnBase tscb = getColumnBase(col);
    if(tscb instanceof TimeSeriesQualityColumn)
      return ((TimeSeriesQualityColumn) tscb).getQuailtyToolTip(nValue);

    return tscb.getValue(nValue, _showCommas);
  }
  
  /**
   * In order to display multiple time series on the same table, 
   * they must be ordered in one time.  It is possible that 
   * there are many missing points and we need a method
   * to adjust the entries from each row to the correct 
   * column.  The mapping will be contained in the "_map" array.
   * 
   * The _map will be denoted:  _map[column]:[row] = entry in 
   * TimeSeries.
   */
  protected int orderTimeSeries()
  {
    /**
     * 1.  Count values and order
     */
    int nRows = 0;
    // nCounts[j] is the next unused entry of column j, and the merge moves it forward as rows are
    // made.
    int [] nCounts = new int[_dataColumns.size()];
    for(int i = 0; i < _dataColumns.size(); ++i)
    {
      nRows += getColumnBase(i).getNumberValues();
      nCounts[i] = 0;
    }
    
    // The total value count is an upper bound on the number of rows, reached only when no two
    // columns share a time; entries not used stay -2 until _time is cut back.
    _time.setSize(nRows);
    _map = new intArrayContainer[_dataColumns.size()];
    for(int i = 0; i < _dataColumns.size(); ++i)
      _map[i] = new intArrayContainer(nRows,-2);
      
    boolean done = false;
    HecTime currentTime = new HecTime();
    // Each pass makes table row i from the earliest unused time across all columns. For example,
    // with column A at times t1, t3 and column B at t2, t3, the rows are t1, t2, t3, A maps to 0,
    // -1, 1 and B to -1, 0, 1. This merge assumes each column's times are ascending.
    for(int i = 0; ; ++i)
    {
      /**
       * Find first time
       */
      done = true;
      for(int j = 0; j < _dataColumns.size(); ++j)
      {
        int nCount = nCounts[j];
        if(nCount < getColumnBase(j).getNumberValues())
        {
          // Any unused entry will do as a start, and the next loop lowers it to the earliest one.
          currentTime = getColumnBase(j).getTimeAt(nCount);
          done = false;
          break;
        }
      }
      if(done) 
      {
        // The return value is the number of rows made, and _time is trimmed to it when columns
        // shared times.
        if(i < nRows)
          _time.resize(i);
        return i;
      }
      
      /**
       * Find earliest time
       */
      for(int j = 0; j < _dataColumns.size(); ++j)
      {
        int nCount = nCounts[j];
        if(nCount < getColumnBase(j).getNumberValues() && 
          getColumnBase(j).getTimeAt(nCount).lessThan(currentTime))
        {
          currentTime = getColumnBase(j).getTimeAt(nCount);
        }
      }
      _time.set(i,currentTime);
      
      /**
       * Map entries from series to this row
       */
      for(int j = 0; j < _dataColumns.size(); ++j)
      {
        int nCount = nCounts[j];
        if(nCount < getColumnBase(j).getNumberValues())
        {
          // Every column whose next entry has this exact time uses it on this row and moves on;
          // the others get -1, meaning the row exists but this series has no value there.
          if(getColumnBase(j).getTimeAt(nCount).equalTo(currentTime))
          {
            map(j, i, nCounts[j]);
            ++nCounts[j];
          }
          else
            map(j, i, -1);
        }
        else
          map(j, i, -1);    // if data set is shorter, insert a -1
      }
    }
  }  

  protected void reMap(int column)
  {
    reMap(column, 0);
  }
  
  protected void reMap(int column, int row)
  {
    TimeSeriesColumnBase tscb = getColumnBase(column);
    // The column's own time array is searched for each table time from row downward, using the
    // series interval; undefined table times map to -1.
    HecTimeArray timeArray = tscb.getTimeArray();
    HecTime lastColumnTime = timeArray.element(timeArray.lastDefined());
    
    for(int i = row; i < _time.numberElements(); ++i)
    {
      HecTime currentTime = _time.element(i);
      if(currentTime.isDefined())
      {
        int index = 
          timeArray.index(currentTime, true, tscb._timeSeriesContainer.interval);
        _map[column].array[i] = index;
      }
      else
      {
        _map[column].array[i] = -1;
      }
      
      // The scan stops once it is past both the column's length and its last defined time; rows
      // after that point keep their old map entries.
      if(i > timeArray.numberElements() 
        && currentTime.greaterThan(lastColumnTime))
      {
        break;
      }
    }
    // Map slots beyond the current time axis are reset to -2, marking them as outside the table.
    if(_time.numberElements() < _map[column].array.length)
    {
      for(int i = _time.numberElements(); i < _map[column].array.length; ++i)
      {
        _map[column].array[i] = -2;
      }
    }
  }

  protected boolean isQualityColumn(int column)
  {
    // This takes a table column, while hasQualityColumn below takes an index in _dataColumns and
    // checks the slot after it.
    column -= 2;
    if( _dateTimeAsTwoColumns)
      --column;
    
    if(column >= _dataColumns.size())
      return false;
      
    if(_dataColumns.get(column) instanceof TimeSeriesQualityColumn)
      return true;
      
    return false;
  }

  protected boolean hasQualityColumn(int column)
  {
    ++column;
    
    if(column >= _dataColumns.size())
      return false;
      
    if(_dataColumns.get(column) instanceof TimeSeriesQualityColumn)
      return true;
      
    return false;
  }


  public void setReverseOrder(boolean reverseOrder)
  {
    _reverseOrder = reverseOrder;
  }
  
  public boolean getReverseOrder()
  {
    return _reverseOrder;
  }


  public Object getValueAt(int row, int col)
  {
    if(col == 0) // ordinate
    {
      // In full-definition mode the ordinate column labels the five description rows with single
      // letters.
      if(_showFullDefinition && row < _unitsRow)
      {
        if(row == 0)
          return "A";
        if(row == 1)
          return "B";
        if(row == 2)
          return "C";
        if(row == 3)
          return "E";
        if(row == 4)
          return "F";
      }
        
      if(row == _unitsRow && row < _numberHeaderRows)
        return "Units";
        
      if(row == _typeRow && row < _numberHeaderRows)
        return "Type";
      
      // Data rows are numbered from 1; for example, with 2 header rows, table row 2 shows 1. Rows
      // past the time axis are blank.
      int displayRow = row - _numberHeaderRows + 1;
      if(displayRow <= _time.numberElements())
        return Integer.valueOf(displayRow);
        
      return "";
    }
    
    if(col == 1)  // date
    {
      return getDisplayValue(row, col);
    }

    if(col == 2 && _dateTimeAsTwoColumns)
    {
      if(row < _numberHeaderRows)
        return "";
      
      return getDisplayValue(row,col);
    }
    
    if(row < _numberHeaderRows)
    {
      col -= 2;
      if(_dateTimeAsTwoColumns)
        --col;
        
      // Rows above the units row are description rows, indexed by the table row itself.
      if(row < _unitsRow)
        return getColumnBase(col).getDescription(row);
      else if(row == _unitsRow)
        return getColumnBase(col).getUnits();
      else if(row == _typeRow)
        return getColumnBase(col).getType();
    }
    
    return getValue(row, col);
  }

  public Class getSortColumnClass(int col)
  {
    if(col < 2)
      return Integer.class;
    
    if(col == 2 && _dateTimeAsTwoColumns)
      return Integer.class;

    col -= 2;
    if( _dateTimeAsTwoColumns)
      --col;

    TimeSeriesColumnBase tscb = getColumnBase(col);
    // Quality columns sort as text, and every other column, notes included, sorts as a number.
    if(tscb instanceof TimeSeriesQualityColumn || tscb == null)
      return String.class;
    else
      return Double.class;
  }
  
  public Object getSortValueAt(int row, int col)
  {
    if(col == 0) // ordinate
    {
      if(row <= 0 && row < _numberHeaderRows)
        return Integer.valueOf(0);
      
      int displayRow = row - _numberHeaderRows + 1;
      return Integer.valueOf(displayRow);
    }

    /** 
     * Date and time columns sort on the table's time array.
     */
    if(col == 1 || (col == 2 && _dateTimeAsTwoColumns))
    {
      // The date sorts by the HecTime value and the time column by minutes since midnight; unlike
      // getObject, this lookup does not apply reverse order.
      row -= _numberHeaderRows;
      if(row >= 0 && _time.numberElements() > row)
      {
        HecTime hecTime = _time.element(row);
        if(col == 2)
          return Integer.valueOf(hecTime.minutesSinceMidnight());
        else
          return Integer.valueOf(hecTime.value());
      }
    }
    
    if(row < _numberHeaderRows)
    {
      return Integer.valueOf(0);
    }

    // Defined and undefined numbers sort by their double value, and anything else by its text.
    Object obj = getObject(row,col);
    if(obj instanceof HecDouble)
    {
      HecDouble d = (HecDouble)obj;
      return Double.valueOf(d.value());
    }
    
    return obj.toString();
  }

  protected Object getValue(int row, int col)
  {
    Object obj = getObject(row,col);
    if(obj instanceof HecDouble)
    {
      HecDouble ret = (HecDouble)obj;
      // The comma setting is applied to the object the column returned, before any undefined style
      // is chosen.
      ret.setShowCommas(_showCommas);
      if(!ret.isDefined())
      {
        if(_undefinedStyle == 1)
        {
          int decimals = ret.precision();
          return (new HecDouble(-901.,decimals)).string();
        }
        else if(_undefinedStyle == 2)
        {
          return "M";
        }
        else if(_undefinedStyle == 3)
        {
          return "-M-";
        }
      }
      return ret;
    }
    
    return obj.toString();
  }

  protected Object getObject(int row, int col)
  {
    // Translates table coordinates into a data row and an index in _dataColumns, applies reverse
    // order, then uses unMap to find the series entry; a row with no entry yields a new undefined
    // HecDouble.
    row -= _numberHeaderRows;
    col -= 2;
    if( _dateTimeAsTwoColumns)
      --col;

    if(_reverseOrder)
      row = _time.numberElements() - row - 1;

    int unMap = unMap(row,col);
    if(unMap == -1)
      return new HecDouble();

    TimeSeriesColumnBase tscb = getColumnBase(col);
    
    return tscb.getObject(unMap);
  }

  private Object getDisplayValue(int row, int col)
  {
    // Row 2 is only a header row in full-definition mode, where the date column shows the time
    // zone in that row.
    if(row == 2 && row < _numberHeaderRows)
    {
      if(_time.hasTimeZone())
        return HecTimeArray.getZoneDisplayString(_time.getTimeZone());
      else
        return "";
    }
      
    row -= _numberHeaderRows;
    if(row < 0)
    {
      return "";
    }
    
    if (_time.numberElements() > row)
    {
      if(_reverseOrder)
        row = _time.numberElements() - row - 1;

      HecTime hec = _time.element(row);
      // A clone is used so that setting the display style does not change the element held in
      // _time.
      hec = (HecTime) hec.clone();
      hec.setDefaultDateStyle(_dateStyle);

      // time patterns are shown without the year
      if (_timePattern)
      {
        String reportDate = hec.date();
        if(reportDate.length() > 8)
        {
          reportDate = reportDate.substring(0, reportDate.length() - 5);
        }
        // In pattern mode with one date/time column, a time is added after three spaces only when
        // times are shown and this time has one; in two-column mode only the date cell returns
        // early here, and the time cell continues below.
        if(_dateTimeAsTwoColumns == false)
        {
          if( _showTimes && hec.isTimeDefined())
            return reportDate + "   " + hec.time();
          else
            return reportDate;
        }
        if(col == 1)
        {
          return reportDate;
        }
      }


      if (_dateTimeAsTwoColumns)
      {
        if(col == 1)  // date
        {
          hec.setDefaultDateStyle(_dateStyle + 1000);
          return hec;
        }

        if (_showTimes && hec.isTimeDefined())
        {
          return hec.time();
        }
        else
        {
          return "";
        }
      }
      else
      {
        if(_showTimes)
        {
          hec.setDefaultDateStyle(_dateStyle);
          return hec;
        }
        else
        {
          hec.setDefaultDateStyle(_dateStyle + 1000);
          return hec;
        }
      }
    }
    
    return "";

  }

   private int setTextValue(String value, int row, int col)
   {
     if(value == null)
       return 0;

     if(row == 2 && row < _numberHeaderRows)
     {
       // The time zone header cell: an unchanged value does nothing, and if no zone was shown
       // before, the table and every column are left with no zone.
       String oldValue = ((String)getValueAt(row, col)).trim();

       if(oldValue.equals(value))
         return 0;
         
       if(oldValue.length() == 0) // no time zone
         applyTimeZone(null);
       else
       {
         TimeZone tz = TimeZone.getTimeZone(value);
         String newID = tz.getID();
         // An unknown ID resolves to GMT, so a GMT result for input that was not "GMT" (in any
         // letter case) marks the input invalid.
         if(newID.equalsIgnoreCase("GMT")
           && !newID.equalsIgnoreCase(value))
         {
           String msg = "Invalid time zone: " + value; 
           // A null _firstPasteError means a single interactive edit, which shows a dialog and
           // stops. During a paste, messages are appended only while the buffer holds fewer than
           // 10 characters, so in practice only the first is kept, and the zone is still applied.
           if(_firstPasteError == null)
           {
             JOptionPane.showMessageDialog(null, msg, "Table error",
               JOptionPane.WARNING_MESSAGE);
             return -1;
           }
           else if(_firstPasteError.length() < 10)
             _firstPasteError.append(msg);
         }
         if( newID.equalsIgnoreCase("Custom" ) )
         {
           tz.setID( value );
         }
         applyTimeZone(tz);
       }
       return 0;
     }
     
     row = row - _numberHeaderRows;
     if(_reverseOrder)
       row = _time.numberElements() - row - 1;

     int errorCode = 0;
     if (_time.numberElements() > row)
     {
       // Changes are made to a copy of the row's time, so the axis only changes once the new value
       // passes the checks below; one-column mode parses the whole string, and otherwise column 1
       // sets the date and column 2 the time.
       HecTime hec = new HecTime(_time.element(row));
       int nTime = 0;
       if (!_dateTimeAsTwoColumns)
         errorCode = hec.set(value);
       else if (col == 1)
         errorCode = hec.setDate(value);
       else
         errorCode = hec.setTime(value);


       // A blank entry is not treated as a parse error.
       if(errorCode != 0 && value.trim().length() == 0)
         errorCode = 0;

       if (errorCode != 0)
       {
         String msg = "Invalid date / time: " + value;
         // Data rows are always fewer than getRowCount, so this reset is skipped for rows the
         // lookup above found.
         if(row >= getRowCount())
         {
           hec.setUndefined();
           _time.set(row, hec);
         }
         
         if(_firstPasteError == null)
         {
           JOptionPane.showMessageDialog(null, msg, "Table error",
             JOptionPane.WARNING_MESSAGE);
           fireTableDataChanged();
           return errorCode;
         }
         else if(_firstPasteError.length() < 10)
           _firstPasteError.append(msg);
         
       }
       
       // The order check runs only when timeIncrement returns 1 and the new time is defined.
       // Messages number data rows from 1, so data index 4 is reported as row 5 against row 4.
       if(hec.timeIncrement() == 1 && hec.isDefined() && row > 0)
       {
         if(_time.element(row - 1).isDefined()
           && hec.lessThan(_time.element(row - 1)))
         {
           String msg = 
             "Date / time is not ascending:\n" 
             + hec.toString() + " (row " + (row + 1) 
             + ") occurs before\n" 
             + _time.element(row - 1).toString() + " (row " + row + ")";
           if(_firstPasteError == null)
           {
             JOptionPane.showMessageDialog(null, msg, "Table error",
               JOptionPane.WARNING_MESSAGE);
             return -1;
           }
           else if(_firstPasteError.length() < 10)
             _firstPasteError.append(msg);
         }
         if(_time.numberElements() > row + 1 
           && _time.element(row + 1).isDefined()
           && hec.greaterThan(_time.element(row + 1)))
         {
           String msg = 
             "Date / time is not ascending:\n" 
              + hec.toString() + " (row " + (row + 1) 
              + ") occurs after\n" 
              + _time.element(row + 1).toString() + " (row " + (row + 2) + ")";
           if(_firstPasteError == null)
           {
             JOptionPane.showMessageDialog(null, msg, "",
               JOptionPane.WARNING_MESSAGE);
             return -1;
           }
           else if(_firstPasteError.length() < 10)
             _firstPasteError.append(msg);
         }
         
       }
       
       _time.set(row, hec);
       
       // Every column's entry for this row takes the new time. A row with no entry is first mapped
       // to the entry after the previous row's one (for example, 7 gives 8), or to 0 on the first
       // row; if the previous row has none either, it stays unmapped and is skipped.
       for(int column = 0; column < _dataColumns.size(); ++column)
       {
         int jColumn = unMap(row, column);
         if (jColumn == -1)
         {
           // not interval data, just map to an arb location in series
           if(row > 0)
           {
             jColumn = unMap(row - 1, column);
             if(jColumn != -1)
               ++jColumn;
             map(column, row, jColumn);
           }
           else
             map(column, row, 0);
           
           jColumn = unMap(row, column);
         }

         if(jColumn != -1)
           getColumnBase(column).setTimeAt(hec,jColumn);
       }
     }

     return 0;
   }

   private void applyTimeZone(TimeZone timeZone)
   {
     // The axis and every column get the same zone object, or all get null, so displayed and
     // stored times stay in the same zone.
     _time.setTimeZone(timeZone);
     for (int i = 0; i < _dataColumns.size(); ++i)
     {
       ((TimeSeriesColumnBase)_dataColumns.get(i)).setTimeZone(timeZone);
     }
   }

  public void showTimeAsBeginningOfDay(boolean showTimeAsBeginning)
  {
    // _time is null until setData runs, so only the superclass setting is kept before that.
    if(_time != null)
      _time.showTimeAsBeginningOfDay(showTimeAsBeginning);
    super.showTimeAsBeginningOfDay(showTimeAsBeginning);
  }
    
  public int setValue(Object object, int row, int column)
  {
    
    String value = object.toString();
    if (column == 0)
      return -1;

    // A pasted irregular date cell longer than 11 characters may hold a date, a time and a value
    // together; it is split into tokens and each part is written to its own column in turn.
    if(_pasteMode && _allIrregular && column == 1 && value.trim().length() > 11)
    {
      StringTokenizer toker = new StringTokenizer(value);
      int numberTokens = toker.countTokens();
      
      if(numberTokens > 1)
      {
        String strDate = null;
        String strTime = null;
        String strValue = null;
        String nextToken = toker.nextToken();
        if(numberTokens == 2) // date / time
        {
          strDate = nextToken;
          strTime = toker.nextToken();
        }
        else if((nextToken.length() > 2 
          && !Character.isLetter(nextToken.charAt(0))) || numberTokens < 3)
        {
          if(numberTokens == 3) // date / time / value
          {
            strDate = nextToken;
            strTime = toker.nextToken();
            strValue = toker.nextToken();
          }
        }
        else
        {
          // Otherwise the first three tokens form the date and the fourth the time, with a fifth
          // token as the value; exactly three tokens are parsed together as a single date.
          if(numberTokens == 3)  // date written as three tokens
            return setTextValue(value, row, column);
             
          strDate = nextToken + " " + toker.nextToken()+ " " + toker.nextToken();
          strTime = toker.nextToken();
          if(numberTokens == 5)
            strValue = toker.nextToken();
        }
        // column is incremented after each part, so a value that follows lands in the first data
        // column.
        if(strDate != null)
          setTextValue(strDate, row, column++);
        if(strTime != null)
        {
          int errorCode = setTextValue(strTime, row, column++);
          if(strValue == null)  // if there is no value to set,
            return errorCode;   // then return
        }
        if(strValue != null)
          value = strValue;
      }      
    }
    else
    {
      if(column == 1) // date
        return setTextValue(value, row, column);

      if(column == 2 && _dateTimeAsTwoColumns)
        return setTextValue(value, row, column);
    }

    column -= 2;
    if( _dateTimeAsTwoColumns)
      --column;

    // Description, units and type edits apply to the column; units and type are copied to the
    // quality column that follows it.
    if(_showFullDefinition && row < _unitsRow)
    {
      getColumnBase(column).setDescription(row, value);
      return 0;
    }
      
    if(row == _unitsRow && row < _numberHeaderRows)
    {
      getColumnBase(column).setUnits(value);
      if(hasQualityColumn(column))
        getColumnBase(column + 1).setUnits(value);
      return 0;
    }
    
    if(row == _typeRow && row < _numberHeaderRows)
    {
      getColumnBase(column).setType(value);
      if(hasQualityColumn(column))
        getColumnBase(column + 1).setType(value);
        
      return 0;
    }

    row = row - _numberHeaderRows;
    if(_reverseOrder)
      row = _time.numberElements() - row - 1;
    int nValue = unMap(row, column);
    // A blank entry on a row with no value is ignored; otherwise the series is extended when the
    // row time fits it, and the value is rejected with -1 if that fails.
    if(nValue == -1)
    {
      if(value.trim().length() == 0)
        return 0;

      if(isValidTime(row,column))
      {
        extendDataSet(row, column);
        
        nValue = unMap(row, column);
      }
    }
    
    if(nValue == -1)
      return -1;
    
    int rt = getColumnBase(column).setValue(nValue, object, _firstPasteError);
    
    // Keeps _numberBlankRows empty rows below the last written value. For example, with 5 wanted
    // and 2 rows after the edited one, 3 rows are appended.
    if(_isExtendable && _numberBlankRows > 0)
    {
      int blanksAfter = _time.numberElements() - row - 1;
      if(blanksAfter < _numberBlankRows && value.length() > 0)
      {
        appendRows(_numberBlankRows - blanksAfter);
      }
    }
    
    return rt;
  }

  protected boolean isValidTime(int row, int col)
  {
    if(row < 0)
      return false;
    
    // Rows outside the time axis are never valid; otherwise the column decides if the time fits
    // its series.
    if (_time.numberElements() > row)
    {
      HecTime hecTime = _time.element(row);
      return getColumnBase(col).isValidTime(hecTime);
    }
    
    return false;
  }

  protected boolean extendDataSet(int row, int column)
  {
    if(!isValidTime(row,column))
      return false;
    
    TimeSeriesColumnBase tscb = getColumnBase(column);
    // The column gets an entry at the row's time and its map is rebuilt from that row; its paired
    // quality or data column is then extended the same way, so the two stay aligned.
    tscb.extendDataSet(_time.element(row));
    reMap(column, row);
    
    if(tscb instanceof TimeSeriesDataColumn)
    {
      if(hasQualityColumn(column))
      {
        ++column;
        TimeSeriesColumnBase qualityColumn = getColumnBase(column);
        if(qualityColumn != null)
        {
          qualityColumn.extendDataSet(_time.element(row));
          reMap(column, row);
          
        }
      }
    }
    else if(tscb instanceof TimeSeriesQualityColumn)
    {
      // A quality column's data column is taken to be the one directly before it, matching the
      // order setData builds.
      if(--column >= 0)
      {
        TimeSeriesColumnBase dataColumn = getColumnBase(column);
        if(dataColumn != null)
        {
          dataColumn.extendDataSet(_time.element(row));
          reMap(column, row);
        }
      }
    }
    
    return true;
    
  }
  
  public void setColumnWidths(TableColumnModel columnModel)
  {
    // Fixed preferred widths: 60 for the ordinate, 90 and 80 for separate date and time or 130 for
    // combined, and 90 for each data column.
    columnModel.getColumn(0).setPreferredWidth(60);

    int column;

    if (_dateTimeAsTwoColumns)
    {
      columnModel.getColumn(1).setPreferredWidth(90);
      columnModel.getColumn(2).setPreferredWidth(80);
      column = 3;
    }
    else
    {
      columnModel.getColumn(1).setPreferredWidth(130);
      column = 2;
    }

    for (int e = column; e < columnModel.getColumnCount(); ++e)
    {
      columnModel.getColumn(e).setPreferredWidth(90);
    }
  }

  public boolean hasDataChanged()
  {
    for (int i = 0; i < _dataColumns.size(); ++i)
    {
      if(getColumnBase(i).hasDataChanged())
        return true;
    }
    return false;
  }

  public void setDataChanged(boolean changed)
  {
    for (int i = 0; i < _dataColumns.size(); ++i)
    {
      getColumnBase(i).setDataChanged(changed);
    }
  }

  public void setExtendable(boolean isExtendable, int numberBlankRows)
  {
    // Extending is refused unless all intervals are equal; with no columns the minimum stays
    // 10000000 and the maximum 0, so the request also returns early.
    if(isExtendable)
    {
      intContainer minInterval = new intContainer();
      intContainer maxInterval = new intContainer();
      getMinMaxIntervals(minInterval, maxInterval);
      if(maxInterval.value != minInterval.value)
        return;
    }
    super.setExtendable(isExtendable, numberBlankRows);
    if(isExtendable && numberBlankRows > 0 && _dataColumns.size() > 0)
    {
      // Blank rows are added once per model, however often this is called.
      if(_hasBeenExtended)
        return;

      appendRows(numberBlankRows);

      int start = getRowCount();
      fireTableRowsInserted(start, start + numberBlankRows);

      _hasBeenExtended = true;
    }
  }

  public void getMinMaxIntervals(intContainer min, intContainer max)
  {
    max.value = 0;
    // 10000000 is a starting value above any interval expected, so the first column sets the
    // minimum; columns with an interval of 0 or less leave the maximum at 0.
    min.value = 10000000;
    for (int i = 0; i < _dataColumns.size(); ++i)
    {
      TimeSeriesColumnBase tscb = getColumnBase(i);

      if (tscb._timeSeriesContainer.interval > max.value)
      {
        max.value = tscb._timeSeriesContainer.interval;
      }
      if (tscb._timeSeriesContainer.interval < min.value)
      {
        min.value = tscb._timeSeriesContainer.interval;
      }
    }
  }

  public void appendRows(int nRows)
  {
    appendRows(nRows, null);
  }

  public void appendRows(int nRows, HecTimeArray times)
  {
    int nAppendRows = nRows;
    int lastRow = _time.numberElements();
    int lastIndex = lastRow - nRows - 1;

    intContainer minInterval = new intContainer();
    intContainer maxInterval = new intContainer();
    getMinMaxIntervals(minInterval, maxInterval);
    // A maximum interval of 0 is treated as irregular: the axis grows, only the defined times
    // passed in are copied, and the other new rows keep whatever resize gives them.
    if (maxInterval.value == 0)
    {
      // irregular
      _time.resize(lastRow + nAppendRows);
      if(times != null)
      {
        for(int i=0; i<nRows; ++i)
        {
          HecTime newTime = times.element(i);
          if(newTime.isDefined())
            _time.set(lastRow+i,newTime);
        }
      }
      
      for (int i = 0; i < _dataColumns.size(); ++i)
      {
        increaseMap(i,nRows); // increase the number of rows in the map
        getColumnBase(i).appendRows(nRows);
      }
    }
    else if (maxInterval.value == minInterval.value)
    {
      /**
       * All data in the table is regular with the same time interval
       */
      _time.resize(lastRow + nAppendRows);

      for (int i = lastRow; i < lastRow + nAppendRows; ++i)
      {
        HecTime hec = new HecTime();
        // Each new time starts from row 0 and is passed to increment with its own row index, so it
        // is derived from the first time, not from the previous row.
        hec.set(_time.elementAt(0));
        _time.setElementAt(hec, i);
        _time.elementAt(i).increment(i, maxInterval.value);

      }

      for (int i = 0; i < _dataColumns.size(); ++i)
      {
        TimeSeriesColumnBase tscb = getColumnBase(i);
        increaseMap(i,nRows); // increase the number of rows in the map
        tscb.appendRows(nRows);
      }
    }

    // When intervals are mixed neither branch runs, but the rows-inserted event below still fires.
    int lastTableRow = getRowCount()-1;
    int newFirstRow = lastTableRow-nAppendRows;
    if (newFirstRow < 0)
      newFirstRow = 0;
    fireTableRowsInserted(newFirstRow, lastTableRow);
  }

  protected void checkIntervals()
  {
    intContainer min = new intContainer();
    intContainer max = new intContainer();
    getMinMaxIntervals(min, max);
    // A maximum of 0 means no column has a positive interval; equal maximum and minimum means one
    // shared interval.
    if(max.value == 0)
    {
      _allIrregular = true;
      _allSameInterval = false;
    }
    else if(max.value == min.value)
    {
      _allIrregular = false;
      _allSameInterval = true;
    }
    else
    {
      _allIrregular = false;
      _allSameInterval = false;
    }
  }

  public boolean isAllIrregular()
  {
    return _allIrregular;
  }
  
  public void insertRowsBefore(int row, int nRows)
  {
    insertRowsBefore(row, nRows, null);
  }

  public void resetToIrregular()
  {
    for (int i = 0; i < _dataColumns.size(); ++i)
    {
      TimeSeriesColumnBase tscb = getColumnBase(i);
      // Every column is marked irregular with interval -1. A full name ending in "/" is treated as
      // a DSS pathname, and its E part is replaced by the irregular block chosen for the column's
      // times.
      tscb._timeSeriesContainer.interval = -1;
      if(tscb._timeSeriesContainer.fullName.endsWith("/"))
      {
        DSSPathname dssPathname = new DSSPathname(tscb._timeSeriesContainer.fullName);
        dssPathname.setEPart(
          HecTimeSeries.getAppropriateIrregularBlock(tscb._timeSeriesContainer.times));
        tscb._timeSeriesContainer.fullName = dssPathname.pathname(); 
      }
    }
    _allIrregular = true;
    _allSameInterval = false;
  }
 
  public void insertRowsBefore(int row, int nRows, HecTimeArray times)
  {
    // Turns the table row into a data row; a header row inserts at the top.
    row = row - _numberHeaderRows;
    
    if(row < 0)
      row = 0;
    
    int lastRow = _time.numberElements();

    if(_allIrregular)
    {
      // For irregular data the axis grows with the gap at row, the given defined times fill it,
      // and each column's map grows, takes the insert and is rebuilt from the top.
      _time.resize(lastRow + nRows, row);
      
      if(times != null)
      {
        for(int i=0; i<nRows; ++i)
        {
          HecTime newTime = times.element(i);
          if(newTime.isDefined())
            _time.set(row+i,newTime);
        }
      }
      
      for (int i = 0; i < _dataColumns.size(); ++i)
      {
        increaseMap(i,nRows); // increase the number of rows in the map
        getColumnBase(i).insertRowsBefore(row, nRows, times);
        reMap(i);
      }
    }
    else if(_allSameInterval)
    {
      // For a shared interval, rows can only be added before the first row, with times stepped
      // back by the interval.
      if(row != 0)
      {
        System.out.println("Can only insert before at first row");
        return;
      }

      int interval = getColumnBase(0)._timeSeriesContainer.interval;
      
      _time.resizeWithInterval(row, nRows,interval);
      for (int i = 0; i < _dataColumns.size(); ++i)
      {
        increaseMap(i,nRows); // increase the number of rows in the map
        getColumnBase(i).insertRowsBefore(row, nRows);
        reMap(i);
      }
    }
    else // not the same interval
    {
      // Mixed intervals add no rows and fire no event.
      return;
    }
    fireTableRowsInserted(row, row + nRows);
  }

  public void deleteRows(int[] selectedRows)
  {

    // Header rows are removed from the indexes, and if the first index given, taken before
    // sorting, was a header row, nothing is deleted.
    for(int i = 0; i < selectedRows.length; ++i)
      selectedRows[i] -= _numberHeaderRows;
      
    if(selectedRows[0] < 0)
      return;
    
    // sort the rows ascending
    Arrays.sort(selectedRows);

    int[] rows = new int[selectedRows.length];

    // reorder the rows to descending
    for (int i = 0; i < selectedRows.length; ++i)
    {
      // Deleting from the highest row down keeps the lower row indexes, and the map entries for
      // them, valid until the single reMap pass at the end.
      rows[i] = selectedRows[selectedRows.length - i - 1];
    }

    if (_allIrregular)
    {
      for (int i = 0; i < rows.length; ++i)
      {
        int lastRow = _time.numberElements();
        _time.resize(lastRow - 1, rows[i]);
        // now go through time series
        for (int j = 0; j < _dataColumns.size(); ++j)
        {
          // The map is not rebuilt until all rows are deleted, so unMap still gives each series'
          // entry for the original row.
          int jIndex = unMap(rows[i], j);
          if (jIndex >= 0)
          {
            TimeSeriesColumnBase tscb = getColumnBase(j);
            tscb.deleteRows(jIndex, 1);
          }
        }
      }

      for (int j = 0; j < _dataColumns.size(); ++j)
      {
        // for irregular, the positions will always move after delete
        reMap(j);
      }
    }
    else if(_allSameInterval)
    {
      // With a shared interval the rows stay and each mapped value is blanked, so the time axis
      // does not change; mixed intervals delete nothing.
      for(int i = 0; i < _dataColumns.size(); ++i)
      {
        TimeSeriesColumnBase tscb = getColumnBase(i);
        for(int k = 0; k < rows.length; ++k)
          if(unMap(rows[k], i) >= 0)
            tscb.setValue(unMap(rows[k], i), "", null);
      }
    }
  }

  public void initializeEntryStartTime()
  {
    if (_dataColumns.size() > 0)
    {
      TimeSeriesColumnBase tscb = (TimeSeriesColumnBase) _dataColumns.get(0);

      // -777777 marks that no start was found: the first column's first time is used when it is
      // non-zero, otherwise its start time.
      int startTime = -777777;
      if (tscb._timeSeriesContainer.times != null  && tscb._timeSeriesContainer.times.length > 0 &&
        tscb._timeSeriesContainer.times[0] != 0)
      {
        startTime = tscb._timeSeriesContainer.times[0];
      }
      else if(tscb._timeSeriesContainer.startTime != 0)
        startTime = tscb._timeSeriesContainer.startTime;
      
      if(startTime != -777777)
      {
        HecTime hec = new HecTime();
        hec.set(startTime);
  
        // For a regular series every row is rebuilt from the start time and its row index, and the
        // result is copied into the column's own times; irregular data only sets row 0.
        if (tscb._timeSeriesContainer.interval > 0)
        {
          int nRows = _time.numberElements();
          for (int i = 0; i < nRows; ++i)
          {
            _time.set(i, hec);
            _time.elementAt(i).increment(i, tscb._timeSeriesContainer.interval);
          }
          tscb._times.set(_time);
        }
        else
          _time.set(0, hec);
        
      }
      tscb.initializeEntryStartTime();
    }

    // Intervals are checked again because initialising the column may change them.
    checkIntervals();

    fireTableRowsUpdated(0, getRowCount());
  }

  public int updateContainers(int[] columns)
  {
    for(int col=0; col < _dataColumns.size(); ++col)
    {
      TimeSeriesColumnBase tscb = (TimeSeriesColumnBase)_dataColumns.get(col);
      // The first column that returns non-zero stops the update, and its code is returned.
      int rt = tscb.updateContainer(_numberBlankRows, columns, false);
      if(rt != 0)
        return rt;
    }
    return 0;
  }
  
  public void save(Object frame)
  {
    Vector containers = new Vector();
    Map deleteMap = new LinkedHashMap();
    String savedPath = null; // Used by save successful message

    
    // A cleared Calendar in the table zone converts HecTime values to milliseconds for the delete
    // windows.
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    
    if(_timeZoneID != null)
    {
      calendar.setTimeZone( TimeZone.getTimeZone(_timeZoneID));
    }
    
    for (int col = 0; col < _dataColumns.size(); ++col)
    {
      TimeSeriesColumnBase tscb = getColumnBase(col);
      if (tscb.hasDataChanged())
      {
        // Record any range of missing data that should be deleted.
        Integer initialStartTime = tscb.getInitialStartTime();
        Integer initialEndTime = tscb.getInitialEndTime();
        TimeSeriesContainer origTSC = tscb.getDataContainer();
        if(initialStartTime != null && initialEndTime != null 
          && origTSC.times != null && origTSC.times.length > 0)
        {
          // Determine first and last used times in original data set.
          int firstTime = origTSC.times[0];
          int lastTime = origTSC.times[origTSC.times.length - 1];
                 
          // Times removed from the start give the window from the first original time (included)
          // up to the first remaining time (excluded). For example, an original start of 100 and a
          // first remaining time of 160 cover 100 through 159.
          if(initialStartTime < firstTime)  // Missing start times
          {
            HecTime begin = new HecTime(initialStartTime, 11);
            HecTime end = new HecTime(firstTime, 11);
              
            // Convert dates with proper time zone.
            long time = begin.getTimeInMillis(calendar);
            long time2 = end.getTimeInMillis(calendar);

            // Now convert dates to Java date representation.
            Date startDate = new Date(time);
            Date endDate = new Date(time2);

            
            // Windows are grouped per container in insertion order; the keys are the containers
            // before any conversion back to the original zone below.
            ValueDeleteSet deleteSet = (ValueDeleteSet)deleteMap.get(origTSC);
            
            if ( deleteSet == null )
            {
              deleteSet = new ValueDeleteSet();
              deleteMap.put(origTSC, deleteSet);
            }

            // Add a time window that indicates what values have to be deleted.
            deleteSet.addTimeWindow(startDate, true, endDate, false);
          }

          // Times removed from the end give the window after the last remaining time (excluded) up
          // to the original end (included).
          if(initialEndTime > lastTime) // Missing end times
          {
            HecTime begin = new HecTime(lastTime, 11);
            HecTime end = new HecTime(initialEndTime, 11);
            
            // Convert dates with proper time zone.
            long time = begin.getTimeInMillis(calendar);
            long time2 = end.getTimeInMillis(calendar);
            
            // Now convert dates to Java date representation.
            Date startDate = new Date(time);
            Date endDate = new Date(time2);
              
            ValueDeleteSet deleteSet = (ValueDeleteSet)deleteMap.get(origTSC);
            
            if ( deleteSet == null )
            {
              deleteSet = new ValueDeleteSet();
              deleteMap.put(origTSC, deleteSet);
            }
            
            // Add a time window that indicates what values have to be deleted.
            deleteSet.addTimeWindow(startDate, false, endDate, true);
          }
        }

        // Changed columns go back in the zone recorded for them, the same way getDataContainers
        // does it.
        if(_timeZoneID != null)
        {
          Object obj = _timeZoneByColumn.get(col);
          if(obj != null && obj instanceof String && !_timeZoneID.equals(obj
            .toString()))
          {
            origTSC = convertTimeZone(origTSC, obj.toString(), _timeZoneRawOffset);
          }
        }
        
        savedPath = origTSC.fullName;
        containers.add(origTSC);
        
        // The changed flag is cleared only once the frame reports a successful save.
      }
    }

    if (frame instanceof SavableDataFrame) // check to see if it makes save-able frame
    {
      String saveMessage = "Saved record:  ";
      int saveNumber = 0;
      
      if(frame instanceof TimeSeriesDataEditorListener)
      {
        // Deletion runs first, and the save only runs if it returned 0 or more; a negative result
        // from either shows the error text and leaves the changed flags set.
        saveNumber = ((TimeSeriesDataEditorListener)frame).deleteValues(deleteMap);
      }
      if(saveNumber >= 0)
        saveNumber = ((SavableDataFrame) frame).save(containers);
      
      if( saveNumber < 0 )
      {
        saveMessage = "An error occurred during the save operation,\n" +
          "please check the console log for error details.";
      }
      else
      {    
        setDataChanged(false);
        // One saved container reports its path, and several report a count.
        if(containers.size() == 1)
        {
          saveMessage += savedPath;
        }
        else
        {
          saveMessage = containers.size() + " data sets saved.";
        }
      }
      JOptionPane.showMessageDialog((Component) frame, 
        saveMessage, "Data Saved", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void saveAs(Object frame)
  {
    Vector containers = new Vector();
    // Only changed data columns are passed on, or every data column when none changed; quality and
    // notes columns are never included.
    for (int col = 0; col < _dataColumns.size(); ++col)
    {
      if (getColumnBase(col).hasDataChanged())
      {
        TimeSeriesColumnBase tscb = getColumnBase(col);
        if (tscb instanceof TimeSeriesDataColumn)
          containers.add(tscb.getDataContainer());
      }
    }

    if (containers.size() == 0) // if no data has changed, save all the data
    {
      for (int col = 0; col < _dataColumns.size(); ++col)
      {
        TimeSeriesColumnBase tscb = getColumnBase(col);
        if (tscb instanceof TimeSeriesDataColumn)
          containers.add(tscb.getDataContainer());
      }
    }

    if (frame instanceof SavableDataFrame) // check to see if it makes save-able
                                            // frame
      ((SavableDataFrame) frame).saveAs(containers);

  }

  public int getQualityStyle()
  {
    return _qualityStyle;
  }

}
