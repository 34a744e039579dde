package hec.dataui.tx;

import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.TxCatalog;
import hec.heclib.util.HecTime;
import hec.lang.DbCatalog;

import java.awt.event.MouseAdapter;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJTable;

/**
 *  <p>Title: Description Table Model</p>
 *
 *  <p>Description: Shows the entries of a catalog that match the filter
 *                  on any of the filtered columns.</p>
 */
public class DescriptionTxTableModel extends AbstractTableModel implements Observer
{
    /**
     * Display table; null until the end of the constructor, so any rebuild before then skips the
     * repaint.
     */
    protected RmaJTable _table;
    protected TxCatalog _tsCat;
    protected Vector _colLabels;
    /**
     * Rows currently shown, filtered and sorted. Replaced on every buildModel call.
     */
    protected DataSetTxTemplate[] _tsdsArray;
    /**
     * Null filter means no rows, since rows are only added when some filtered column matches.
     */
    protected Object[] _filter;
    /**
     * True sorts ascending, false descending.
     */
    protected boolean _sortType;
    /**
     * Values outside 0..7 mean unsorted. The initial Integer.MIN_VALUE keeps catalog order.
     */
    protected int  _sortColumn;
    protected MouseAdapter _sortMouseAdapter;

  //===============================================================================
  // public Constructors
  //===============================================================================
  /**
   * Constructor
   *
   * @param table RmaJTable
   * @param tsc  TxCatalog
   */
    public DescriptionTxTableModel(RmaJTable table, TxCatalog tsc)
    {
        _table = null;
        _tsCat = null;
        _colLabels = new Vector();
        _tsdsArray = null;
        _filter    = null;
        _sortType   = true;
        _sortColumn = Integer.MIN_VALUE;
        _sortMouseAdapter = null;
        // Builds before labels and table exist. This is safe only while the filter is null,
        // because the column count is not read then. tsc must not be null.
        setCatalog(tsc);

        // Add the Column Identifiers
        _colLabels = new Vector();
        // Description columns take indexes 0..5, and start and end time take 6 and 7. The sort and
        // filter index checks rely on this.
        for (int i = 0; i < DescriptionTxColumnModel.getNumColumns(); i++) {
          _colLabels.addElement(DescriptionTxColumnModel.getColumnLabel(i));
        }
        _colLabels.addElement(new String("Start Time"));
        _colLabels.addElement(new String("End Time"));

        // Set up the various attributes on the table
        _table = table;
        _table.setColumnSelectionAllowed(false);
        _table.setRowSelectionAllowed(true);
        _table.setCellSelectionEnabled(false);
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        _sortMouseAdapter = new DescriptionTxSortAdapter(this);
        // Header clicks reach setSortColumn through this adapter. finalize detaches it.
        _table.getTableHeader().addMouseListener(_sortMouseAdapter);

        // Make sure that the table knows this model is the one that'll be displayed
        _table.setModel(this);
    }

  //===============================================================================
  // public void setFilter()
  //===============================================================================
  /**
   *  Sets the column filter. The filter is an array of object references.
   *  Each element is compared, ignoring case, with the text of the column
   *  at the same index; a row is shown if any of those columns matches.
   *
   * @param filter Object[]
   */
    public void setFilter(Object[] filter)
    {
      _filter = filter;
      buildModel();
    }

  //===============================================================================
  // public void setSortColumn()
  //===============================================================================
  /**
   * Instructs the table to sort on the given column.
   *
   * @param i int
   */
    public void setSortColumn(int i)
    {
        // The same column toggles the direction. A new column resets to ascending.
        if (i == _sortColumn) {
          _sortType = !_sortType;
        } else {
          _sortType = true;
        }
        _sortColumn = i;
        buildModel();
    }

  //===============================================================================
  // protected void finalize()
  //===============================================================================
  /**
   * Called by the garbage collector before releasing this class.
   *
   * @throws Throwable
   */
    protected void finalize() throws Throwable
    {
      // Removes the header listener so the table stops calling this model.
      _table.getTableHeader().removeMouseListener(_sortMouseAdapter);
      _sortMouseAdapter = null;
      _table = null;
      super.finalize();
    }

  //===============================================================================
  // public void setCatalog()
  //===============================================================================
  /**
   * Sets the catalog to use.
   *
   * @param tscatalog TxCatalog
   */
    public void setCatalog(TxCatalog tscatalog)
    {
      _tsCat = tscatalog;
      // Rebuilds immediately with the existing filter and sort.
      buildModel();
    }

  //===============================================================================
  // public void buildModel()
  //===============================================================================
  /**
   * Builds the model from the current catalog, applying the current filter(s).
   */
    public void buildModel()
    {
      // Throws if the catalog is null.
      Iterator ite = _tsCat.values().iterator();

      Vector vect = new Vector();

      //Filter the catalog if they so desire
      if (_filter != null) {     // Let's figure out how many columns they filter on. -+2 for the START time and End Time
        // Filter entries past the column count are ignored. For example, 10 entries against 8
        // columns checks only 8.
        int fdepth = (_filter.length <= getColumnCount()) ? _filter.length : getColumnCount();
        DataSetTxTemplate dsdx;
        String entry, disk;
        HecTime hectime = new HecTime();
        while (ite.hasNext()) {
          dsdx = (DataSetTxTemplate) ite.next();
          DescriptionTxColumnModel dstm =
              new DescriptionTxColumnModel(dsdx.getDescriptionTx());
          for (int j = 0; j < fdepth; j++) {
            // Elements within that range must be non-null, or toString throws.
            entry = _filter[j].toString();
            disk  = null;
            if (j < 6) {  // 0, 1, 2, 3, 4, and 5 are the mappings to columns in the DescriptionTxColumnModel
              disk = dstm.getColumn(j).toString();
            }
            else {        // 6 is start, 7 is end
              if (j == 6) {
                // Long.MIN_VALUE marks an unset time, which is compared as an empty string.
                if (dsdx.getStartTime() == Long.MIN_VALUE) {
                  disk = "";
                }
                else {
                  hectime.setTimeInMillis(dsdx.getStartTime());
                  disk = hectime.dateAndTime().toString();
                }
              }
              else if (j == 7) {
                if (dsdx.getEndTime() == Long.MIN_VALUE) {
                  disk = "";
                }
                else {
                  hectime.setTimeInMillis(dsdx.getEndTime());
                  disk = hectime.dateAndTime().toString();
                }
              }
            }
            // Full-text match ignoring case. The first matching column adds the row exactly once.
            if (entry.equalsIgnoreCase(disk))//A match on any column, ignoring case,
            {                         //keeps the row.
              vect.addElement(dsdx);
              break;                  // Row finished.
            }
          }
        }
      }

      // Sorted before copying, so row numbers reflect the sort.
      quickSortTsdsVector(vect);
      //Need to get a typed array to build the model back with
      _tsdsArray = new DataSetTxTemplate[vect.size()];
      vect.copyInto(_tsdsArray);

      //tell the listeners the model has changed.
      fireTableChanged(new TableModelEvent(this));

      if (_table != null) {
        _table.repaint();
      }
    }

  //===============================================================================
  // protected void quickSortTsdsVector()
  //===============================================================================
  /**
   * A quick sort algorithm adapted for use with a DataSetTxVector.
   *
   * @param vector Vector
   */
    protected void quickSortTsdsVector(Vector vector)
    {
      // Without a valid sort column the filter order is kept.
      if (_sortColumn < 0 || _sortColumn > 7) {
        return;
      }

      // Do a very quick check. If it's already sorted
      // we can just return it. If not, we'll do the
      // more tasking quick sort
      boolean sorted = true;
      String newval = null;
      String oldval = null;
      // One pass over neighbours. Zero or one element counts as sorted.
      for (int i = 1; i < vector.size(); i++) {
        // Keys are display text, but the time columns' keys come from sortText, so they order
        // by time.
        if (_sortColumn < 6) {
          newval =
              new DescriptionTxColumnModel(((DataSetTx)vector.elementAt(i)).
                                              getDescriptionTx()).getColumn(
                  _sortColumn).toString();
          oldval =
              new DescriptionTxColumnModel(((DataSetTx)vector.elementAt(i -
              1)).getDescriptionTx()).getColumn(_sortColumn).toString();
        } else if (_sortColumn == 6) {
          if (((DataSetTx)vector.elementAt(i)).getStartTime() ==
              Long.MIN_VALUE) {
            newval = "";
          } else {
            newval = sortText(((DataSetTx)vector.elementAt(i)).getStartTime());
          }
          if (((DataSetTx)vector.elementAt(i - 1)).getStartTime() ==
              Long.MIN_VALUE) {
            oldval = "";
          } else {
            oldval = sortText(((DataSetTx)vector.elementAt(i - 1)).getStartTime());
          }
        } else if (_sortColumn == 7) {
          if (((DataSetTx)vector.elementAt(i)).getEndTime() ==
              Long.MIN_VALUE) {
            newval = "";
          } else {
            newval = sortText(((DataSetTx)vector.elementAt(i)).getEndTime());
          }
          if (((DataSetTx)vector.elementAt(i - 1)).getEndTime() ==
              Long.MIN_VALUE) {
            oldval = "";
          } else {
            oldval = sortText(((DataSetTx)vector.elementAt(i - 1)).getEndTime());
          }
        }

        // The first out-of-order pair forces the full sort. Equal keys do not.
        if (compareValues(newval, oldval) < 0) {
          sorted = false;
          break;
        }
      }
      // Not already sorted, so do the full sort.
      if (!sorted) {
        quickSortRange(0, vector.size() - 1, vector);
      }
    }
  //===============================================================================
  // private int compareValues()
  //===============================================================================
  /**
   * Helper method used to compare two column values. This method takes
   * into account the sort direction.
   *
   * @param system String
   * @param goal String
   * @return int
   */
  private int compareValues(String system, String goal) {
    if (_sortType) {
      return system.compareTo(goal);
    } else {
      // Descending negates compareTo. For example, 3 becomes -3.
      return -1 * system.compareTo(goal);
    }
  }

  //===============================================================================
  // private String sortText()
  //===============================================================================
  /**
   * Sort key of a time: its milliseconds as fixed-width hex with the sign bit flipped, so the
   * text order is the time order, times before 1970 included.
   *
   * @param millis long
   * @return String
   */
  private static String sortText(long millis) {
    return String.format("%016x", millis ^ Long.MIN_VALUE);
  }

  //===============================================================================
  // private int partition()
  //===============================================================================
  /**
   * Partition method used by the quickSort method
   * @param left int
   * @param right int
   * @param pivot int
   * @param vect Vector
   * @return int
   */
  private int partition(int left, int right, int pivot, Vector vect) {
    String newval = null;
    String compval = null;

    // The leftmost element is the pivot, and its key is computed once.
    if (_sortColumn < 6) {
      newval = new DescriptionTxColumnModel(((DataSetTx) vect.elementAt(left)).
                                            getDescriptionTx()).getColumn(
          _sortColumn).toString();
    } else if (_sortColumn == 6) {
      if (((DataSetTx) vect.elementAt(left)).getStartTime() ==
          Long.MIN_VALUE) {
        newval = "";
      } else {
        newval = sortText(((DataSetTx) vect.elementAt(left)).getStartTime());
      }
    } else if (_sortColumn == 7) {
      if (((DataSetTx) vect.elementAt(left)).getEndTime() ==
          Long.MIN_VALUE) {
        newval = "";
      } else {
        newval = sortText(((DataSetTx) vect.elementAt(left)).getEndTime());
      }
    }
    int storeIndex = left;

    for (int i = left + 1; i <= right; i++) {
      if (_sortColumn < 6) {
        compval = new DescriptionTxColumnModel( ( (DataSetTx) vect.elementAt(i)).
                                               getDescriptionTx()).getColumn(
            _sortColumn).toString();
      } else if (_sortColumn == 6) {
        if (((DataSetTx) vect.elementAt(i)).getStartTime() ==
            Long.MIN_VALUE) {
          compval = "";
        } else {
          compval = sortText(((DataSetTx) vect.elementAt(i)).getStartTime());
        }
      } else if (_sortColumn == 7) {
        if (((DataSetTx) vect.elementAt(i)).getEndTime() ==
            Long.MIN_VALUE) {
          compval = "";
        } else {
          compval = sortText(((DataSetTx) vect.elementAt(i)).getEndTime());
        }
      }
      // Strictly smaller keys, in the current direction, move left. Ties stay right.
      if (compareValues(compval, newval) < 0) {
        storeIndex++;
        swapElements(storeIndex, i, vect);
      }
    }

    // Places the pivot at its final index and returns that index.
    swapElements(left, storeIndex, vect);
    return (storeIndex);
  }
  private void swapElements(int one, int two, Vector vect) {
    Object obj = vect.elementAt(one);
    vect.setElementAt(vect.elementAt(two), one);
    vect.setElementAt(obj, two);
  }

  //===============================================================================
  // private void quickSortRange()
  //===============================================================================
  /**
   * A quick sort range method that is recursively called by the sortVector
   * method
   *
   * @param left int - Starting point
   * @param right int - Ending point
   * @param vector Vector - Vector being sorted
   */
  private void quickSortRange(int left, int right, Vector vector) {
    int point = 0;
    // Stops on ranges of zero or one element. Depth grows with range size.
    if (right > left) {
      point = partition(left, right, left, vector);
      quickSortRange(left, point - 1, vector);
      quickSortRange(point + 1, right, vector);
    }
  }

  //===============================================================================
  // public Methods to act as a TableModel
  //===============================================================================
  /**
   * Returns the index of the column with the given label, or -1 if there is none.
   *
   * @param columnName String
   * @return int
   */
  public int findColumn(String columnName) {
    // Exact, case-sensitive label lookup.
    return (_colLabels.indexOf(columnName));
  }

  public Class getColumnClass(int columnIndex) {
    if (columnIndex >= 0 && columnIndex < _colLabels.size()) {
      // String for every column, though the time cells hold the dateAndTime result.
      return String.class;
    } else {
      return null;
    }
  }

  public int getColumnCount() {
    return _colLabels.size();
  }

  public int getRowCount() {
    // Set by the buildModel call in the constructor, so never null afterwards.
    return _tsdsArray.length;
  }

  public String getColumnName(int i) {
    if (i >= 0 && i < _colLabels.size()) {
      return _colLabels.elementAt(i).toString();
    } else {
      return new String("");
    }
  }

  public Object getValueAt(int r, int c) {
    // Out-of-range cells give an empty string.
    if (r < 0 || c < 0 || r >= _tsdsArray.length || c >= _colLabels.size()) {
      return (new String(""));
    }

    if (c >= 0 && c < 6) {
      return new DescriptionTxColumnModel(_tsdsArray[r].getDescriptionTx()).getColumn(c);
    }
    else if (c == 6) {
      if (_tsdsArray[r].getStartTime() == Long.MIN_VALUE) {
        return "";
      }
      HecTime hectime = new HecTime();
      hectime.setTimeInMillis(_tsdsArray[r].getStartTime());
      // Returns the object itself, not the text used for sort and filter.
      return hectime.dateAndTime();
    }
    else if (c == 7) {
      if (_tsdsArray[r].getEndTime() == Long.MIN_VALUE) {
        return "";
      }
      HecTime hectime = new HecTime();
      hectime.setTimeInMillis(_tsdsArray[r].getEndTime());
      return hectime.dateAndTime();
    }
    return (new String(""));
  }

  public String getRowName(int i) {
      return (new String(""));
  }


 /**
  * Returns the row reference for the given row number.
  * @param r
  * @return DataSetTxTemplate
  */
  public DataSetTxTemplate getRowObject(int r) {
    if (r >= 0 && r < _tsdsArray.length) {
      return _tsdsArray[r];
    } else {
      // Null for an index that is not shown.
      return null;
    }
  }

  /**
   * Returns the row number for the given dataset tx.
   *
   * @param object Object
   * @return int
   */
  public int getRowNum(Object object) {
    if (object != null && object instanceof DataSetTx) {
      DataSetTx ds = (DataSetTx) object;
      for (int i = 0; i < _tsdsArray.length; i++) {
        // Equality on descriptions. The first match is returned.
        if (_tsdsArray[i].getDescriptionTx().equals(ds.getDescriptionTx())) {
          return i;
        }
      }
      // Integer.MIN_VALUE means not found, or not a DataSetTx.
      return Integer.MIN_VALUE;
    }

    return Integer.MIN_VALUE;
  }



  //===============================================================================
  // public void update()
  //===============================================================================
  /**
   * Method for Observer
   *
   * @param o Observable
   * @param arg Object
   */
  public void update(Observable o, Object arg) {
    // Only a DbCatalog argument triggers a rebuild.
    if (arg != null && arg instanceof DbCatalog) {
      buildModel();
    }
  }

}
