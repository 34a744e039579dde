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
 *  <p>Title: Template Table Model</p>
 *
 *  <p>Description: Used to bridge the gap between a JTable and a catalog of DataSetTx templates</p>
 */
public class DataSetTxTemplateTableModel extends AbstractTableModel implements Observer 
{
    /**
     * Display table; null until the end of the constructor, so any rebuild before then skips the
     * repaint.
     */
    protected RmaJTable _table;
    protected TxCatalog _txCat;
    protected Vector _colLabels;
    /**
     * Rows currently shown, filtered and sorted. Rebuilt as a new array on every buildModel call.
     */
    protected DataSetTxTemplate[] _tsdsArray;
    /**
     * Null filter means no rows at all, because buildModel only adds rows while matching a filter.
     */
    protected Object[] _filter;
    /**
     * True sorts ascending, false descending.
     */
    protected boolean _sortType;
    /**
     * Any value outside 0..7 turns sorting off. It starts as Integer.MIN_VALUE, so rows first
     * appear in catalog iteration order.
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
    public DataSetTxTemplateTableModel(RmaJTable table, TxCatalog tsc)
    {
        _table = null;
        _txCat = null;
        _colLabels = new Vector();
        _tsdsArray = null;
        _filter    = null;
        _sortType   = true;
        _sortColumn = Integer.MIN_VALUE;
        _sortMouseAdapter = null;
        // Runs buildModel before the labels and table are set up. This works only because the
        // filter is still null at this point, so the column count is never read. tsc must not be
        // null.
        setCatalog(tsc);

        // Add the Column Identifiers
        _colLabels = new Vector();
        // Labels 0..5 come from the description columns, and 6 and 7 are the two time columns. The
        // index checks in the sort and filter code assume exactly this layout.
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
        // Single-row selection pairs with getRowObject, which hands back one template per row.
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        _sortMouseAdapter = new TemplateTableSortAdapter(this);
        // Clicks on the header call setSortColumn through this adapter. finalize removes it again.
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
        // Clicking the same column again flips the direction. A different column always starts
        // ascending.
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
      // Detaches the header listener so the table no longer calls back into this model.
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
      _txCat = tscatalog;
      // Rebuilds at once, so the new catalog shows with the current filter and sort.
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
      Iterator ite = _txCat.values().iterator();

      Vector vect = new Vector();

      //Filter the catalog if they so desire
      if (_filter != null) {     // Let's figure out how many columns they filter on. -+2 for the START time and End Time
        // Only as many filter entries as there are columns are used. For example, 10 entries
        // against 8 columns checks 8.
        int fdepth = (_filter.length <= getColumnCount()) ? _filter.length : getColumnCount();
        DataSetTxTemplate dsdx;
        String entry, disk;
        HecTime hectime = new HecTime();
        while (ite.hasNext()) {
          dsdx = (DataSetTxTemplate) ite.next();
          DescriptionTxColumnModel dstm =
              new DescriptionTxColumnModel(dsdx.getDescriptionTx());
          for (int j = 0; j < fdepth; j++) {
            // Every filter element inside that range must be non-null, or toString throws.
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
            // Whole-text equality ignoring case, not a substring test. The first matching column
            // adds the row once.
            if (entry.equalsIgnoreCase(disk))//A match on any column, ignoring case,
            {                         //keeps the row.
              vect.addElement(dsdx);
              break;                  // Row finished.
            }
          }
        }
      }

      // Sorting happens before the copy, so row indexes follow the sorted order.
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
      // No sort column chosen, so the vector keeps its filter order.
      if (_sortColumn < 0 || _sortColumn > 7) {
        return;
      }

      // Do a very quick check. If it's already sorted
      // we can just return it. If not, we'll do the
      // more tasking quick sort
      boolean sorted = true;
      String newval = null;
      String oldval = null;
      HecTime hectime = new HecTime();
      // Single pass over adjacent pairs. An empty or one-element vector never enters the loop and
      // counts as sorted.
      for (int i = 1; i < vector.size(); i++) {
        // Every column, times included, is compared by its display text. Time order therefore
        // follows the text form of dateAndTime, not the millisecond value.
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
            hectime.setTimeInMillis(((DataSetTx)vector.elementAt(i)).getStartTime());
            newval = hectime.dateAndTime().toString();
          }
          if (((DataSetTx)vector.elementAt(i - 1)).getStartTime() ==
              Long.MIN_VALUE) {
            oldval = "";
          } else {
            hectime.setTimeInMillis(((DataSetTx)vector.elementAt(i - 1)).getStartTime());
            oldval = hectime.dateAndTime().toString();
          }
        } else if (_sortColumn == 7) {
          if (((DataSetTx)vector.elementAt(i)).getEndTime() ==
              Long.MIN_VALUE) {
            newval = "";
          } else {
            hectime.setTimeInMillis(((DataSetTx)vector.elementAt(i)).getEndTime());
            newval = hectime.dateAndTime().toString();
          }
          if (((DataSetTx)vector.elementAt(i - 1)).getEndTime() ==
              Long.MIN_VALUE) {
            oldval = "";
          } else {
            hectime.setTimeInMillis(((DataSetTx)vector.elementAt(i - 1)).getEndTime());
            oldval = hectime.dateAndTime().toString();
          }
        }

        // Stops at the first pair out of order under the current direction. Equal neighbours count
        // as in order.
        if (compareValues(newval, oldval) < 0) {
          sorted = false;
          break;
        }
      }
      // Not already sorted, so do the full sort.
      if (!sorted) {
        // Sorts in place over the whole index range.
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
      // Descending order reverses the sign of the String compareTo result. For example, 3 becomes
      // -3.
      return -1 * system.compareTo(goal);
    }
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
    HecTime hectime = new HecTime();

    // The leftmost element is the pivot. Its key is computed once per partition.
    if (_sortColumn < 6) {
      newval = new DescriptionTxColumnModel(((DataSetTx) vect.elementAt(left)).
                                            getDescriptionTx()).getColumn(
          _sortColumn).toString();
    } else if (_sortColumn == 6) {
      if (((DataSetTx) vect.elementAt(left)).getStartTime() ==
          Long.MIN_VALUE) {
        newval = "";
      } else {
        hectime.setTimeInMillis( ( (DataSetTx) vect.elementAt(left)).
                               getStartTime());
        newval = hectime.dateAndTime().toString();
      }
    } else if (_sortColumn == 7) {
      if (((DataSetTx) vect.elementAt(left)).getEndTime() ==
          Long.MIN_VALUE) {
        newval = "";
      } else {
        hectime.setTimeInMillis( ( (DataSetTx) vect.elementAt(left)).
                               getEndTime());
        newval = hectime.dateAndTime().toString();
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
          hectime.setTimeInMillis( ( (DataSetTx) vect.elementAt(i)).
                                 getStartTime());
          compval = hectime.dateAndTime().toString();
        }
      } else if (_sortColumn == 7) {
        if (((DataSetTx) vect.elementAt(i)).getEndTime() ==
            Long.MIN_VALUE) {
          compval = "";
        } else {
          hectime.setTimeInMillis( ( (DataSetTx) vect.elementAt(i)).
                                 getEndTime());
          compval = hectime.dateAndTime().toString();
        }
      }
      // Only keys strictly before the pivot, in the current direction, move left. Equal keys stay
      // on the right side.
      if (compareValues(compval, newval) < 0) {
        storeIndex++;
        swapElements(storeIndex, i, vect);
      }
    }

    // Puts the pivot between the two groups. Everything left of storeIndex sorts before it.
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
    // Ranges of zero or one element end the recursion. Recursion depth grows with the size of the
    // range.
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
    // Exact, case-sensitive label match.
    return (_colLabels.indexOf(columnName));
  }

  public Class getColumnClass(int columnIndex) {
    if (columnIndex >= 0 && columnIndex < _colLabels.size()) {
      // String is reported for every column, although getValueAt returns what dateAndTime gives
      // for the time columns.
      return String.class;
    } else {
      return null;
    }
  }

  public int getColumnCount() {
    return _colLabels.size();
  }

  public int getRowCount() {
    // Never null after construction, because the constructor always runs buildModel.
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
    // Out-of-range cells give an empty string instead of throwing.
    if (r < 0 || c < 0 || r >= _tsdsArray.length || c >= _colLabels.size()) {
      return (new String(""));
    }

    if (c >= 0 && c < 6) {
      return new DescriptionTxColumnModel(_tsdsArray[r].getDescriptionTx()).getColumn(c);
    }
    else if (c == 6)   {
      if (_tsdsArray[r].getStartTime() == Long.MIN_VALUE)   {
        return "";
      }
      HecTime hectime = new HecTime();
      hectime.setTimeInMillis(_tsdsArray[r].getStartTime());
      // Returns the dateAndTime result itself, not its toString text used for sorting and
      // filtering.
      return hectime.dateAndTime();
    }
    else if (c == 7)            {
      if (_tsdsArray[r].getEndTime() == Long.MIN_VALUE)        {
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
      // Null for any index outside the shown rows.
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
        // Matches by description equality. The first such row wins.
        if (_tsdsArray[i].getDescriptionTx().equals(ds.getDescriptionTx())) {
          return i;
        }
      }
      // Integer.MIN_VALUE means not shown, or not a DataSetTx.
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
    // Rebuilds only when the notification argument is a DbCatalog. The observable and any other
    // argument are ignored.
    if (arg != null && arg instanceof DbCatalog) {
      buildModel();
    }
  }

}
