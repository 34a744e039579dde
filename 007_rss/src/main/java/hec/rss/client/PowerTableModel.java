package hec.rss.client;

import hec.rss.model.SystemPwrGenerationPattern;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table Model.
 * <p>
 */
public class PowerTableModel extends AbstractRmaTableModel
{
 //---------------------------------------------------------------------
  
  //value used as defaultValue
  private static final int DEFAULT_VALUE = 1;

  //view
  public static final int EACH_DAY_VIEW = 8;
  /**
   * Each view value equals the column count, including the time column. For example, 3 is one time
   * column plus Weekdays and Weekend, and 8 is one time column plus seven days.
   */
  public static final int WEEK_DAY_VIEW = 3;
  public static final int ALL_WEEK_VIEW = 2;

  // columns names.
  private static final String EACH_DAY_COLUMN_NAMES[] =
  {
    "S", "M", "T", "W", "T", "F", "S"
  };
  private static final String WEEK_DAY_COLUMN_NAMES[] =
  {
   "Weekdays", "Weekend"
  };
  private static final String ALL_WEEK_COLUMN_NAMES[] =
  {
    "Everyday"
  };

  // row names
  private static final String TIMES[] =
  {
    "0000-0100","0100-0200","0200-0300","0300-0400",
    "0400-0500","0500-0600","0600-0700","0700-0800",
    "0800-0900","0900-1000","1000-1100","1100-1200",
    "1200-1300","1300-1400","1400-1500","1500-1600",
    "1600-1700","1700-1800","1800-1900","1900-2000",
    "2000-2100","2100-2200","2200-2300","2300-2400"
  };

  //current view 
  private int m_view = ALL_WEEK_VIEW; 

  //power generation pattern
  private SystemPwrGenerationPattern m_pwrGenPattern = null;
  
  //pattern  
  private double[][] m_pattern = new double[7][TIMES.length];

  //----------------------------------------------------------------------
  // Default constructor.
  // fills the pattern with the default value.
  public PowerTableModel()
  {
    for (int v = 0; v < m_pattern.length; ++v)
    {
      // Every hour of all seven days starts at DEFAULT_VALUE (1) until setData replaces it.
      java.util.Arrays.fill(m_pattern[v], DEFAULT_VALUE);
    }
  }//end PowerTableModel()
  //----------------------------------------------------------------------
  // Returns the number of rows in the model.
  //
  // @return the number of rows in the model.
  public int getRowCount()
  {
    return TIMES.length;
  }//end getRowCount()
  //----------------------------------------------------------------------
  // Returns the number of columns in the model.
  //
  // @return the number of columns in the model.
  public int getColumnCount()
  {
    // The view constant is the column count, so ALL_WEEK_VIEW gives two columns: times and
    // Everyday.
    return m_view;
  }//end getColumnCount()
  //----------------------------------------------------------------------
  // returns whether the cell at the specified position is editable.
  //
  // @param rowIndex the row whose value is to be queried.
  // @param columnIndex the column whose value is to be queried.
  //
  // @return true if the cell is editable
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Column 0 holds the fixed hour labels, and every pattern column is editable.
    return columnIndex != 0;
  }//end isCellEditable()
  //----------------------------------------------------------------------
  // return the value of the cell at the specified postion.
  //
  // @param row the row being queried
  // @param col the column being queried
  //
  // @return the value of the cell
  public Object getValueAt(int row, int col)
  {
    // check row value
    if(row < 0 || row >= TIMES.length) return null;
    
    // return time column 
    if(col == 0) return TIMES[row];

    // check column index
    --col;
    // Table column c maps to pattern row c-1, so column 1 reads m_pattern[0]. m_pattern always
    // keeps seven day rows, even when fewer columns are shown.
    if(col < 0 || col >= m_pattern.length) return null;

    // get pattern value
    double value = m_pattern[col][row];
    // Undefined values show as empty cells, not as numbers.
    if(RMAConst.isUndefinedValue(value)) return null;

    // return pattern value
    return new Double(value);
  }//end getValueAt()
  //----------------------------------------------------------------------
  // set the value of the cell at the specified position to the value
  // in value.
  //
  // @param value new value for the cell
  // @param row row of cell to be changed
  // @param col column of cell to be changed
  public void setValueAt(Object value, int row, int col)
  {
    // time column is not editable
    if(col == 0) return;

    // check row value
    if(row < 0 || row >= TIMES.length) return;
    
    // check column index
    --col;
    // This is the same c-1 mapping as in getValueAt. Out-of-range cells are silently ignored.
    if(col < 0 || col >= m_pattern.length) return;

    // set pattern value
    m_pattern[col][row] = RMAIO.parseDouble(value);
  }//end setValueAt()
  //----------------------------------------------------------------------
  // Returns a default name for the column.
  //
  // @param column the column being queried
  //
  // @return a string containing the default name of column.
  public String getColumnName(int column)
  {
    // time column
    if(column == 0) return " ";

    // pattern
    switch(m_view)
    {
      case EACH_DAY_VIEW:
      {
        // The column minus 1 indexes the name arrays, whose lengths are the view values minus 1:
        // 7, 2 and 1.
        return EACH_DAY_COLUMN_NAMES[column - 1];
      }
      case WEEK_DAY_VIEW:
      {
        return WEEK_DAY_COLUMN_NAMES[column - 1];
      }
      case ALL_WEEK_VIEW:
      {
        return ALL_WEEK_COLUMN_NAMES[column - 1];
      }
   }//end switch(view)

    // This is reached only if m_view holds a value that is not a known view. setTableView rejects
    // such values.
    return " ";
  }//end getColumnName()
  //---------------------------------------------------------------------- 
  // Sets table view
  //
  public void setTableView(int view)
  { 
    // check view    
    if(view != WEEK_DAY_VIEW && view != EACH_DAY_VIEW && view != ALL_WEEK_VIEW) 
      return;
    
    // set view 
    m_view = view;
   
    // notify table
    super.fireTableStructureChanged();
   
  }//end setTableView()
  //----------------------------------------------------------------------
  // Set data
  //
  public void setData(SystemPwrGenerationPattern pattern)
  {
    // set pattern reference
    m_pwrGenPattern = pattern;
    
    // set table view from the pattern type (1, 2 or 7 day columns)
    switch(m_pwrGenPattern.getPwrGenPatternType())
    {
      // Pattern type 1, 2 or 7 is the number of day columns. Any other type leaves the current
      // view unchanged.
      case 1: 
        m_view = ALL_WEEK_VIEW; 
        break;
      case 2: 
        m_view = WEEK_DAY_VIEW;
        break;
      case 7: 
        m_view = EACH_DAY_VIEW;
        break;
    }

    // copy pwr generation pattern
    double[][] genPattern = m_pwrGenPattern.getPwrGenPattern();
    
    // Only the first seven pattern rows are kept. Day rows that the source lacks are reset to
    // DEFAULT_VALUE, so no values linger from an earlier pattern.
    for(int i = 0; i < m_pattern.length; ++i)
    {
      if(i < genPattern.length)
        System.arraycopy(genPattern[i], 0, m_pattern[i], 0, genPattern[i].length);
      else
        java.util.Arrays.fill(m_pattern[i], DEFAULT_VALUE);
    }

    // notify table        
    super.fireTableStructureChanged(); 
  }//end setData()
  //----------------------------------------------------------------------
  // Commit table data.
  //
  public void commitData()
  {
    // determine pattern type (number of day columns)
    int type = 0;
    // This is the inverse of the mapping in setData. An unknown view would store type 0.
    switch(m_view)
    {
      case ALL_WEEK_VIEW: 
        type = 1;
        break;
      case WEEK_DAY_VIEW: 
        type = 2;
        break;
      case EACH_DAY_VIEW: 
        type = 7;
        break;
    }
    m_pwrGenPattern.setPwrGenPatternType(type); 

    // copy data
    double[][] pattern = m_pwrGenPattern.getPwrGenPattern();
    // Rows are copied up to the shorter of the two arrays. Each copy is as long as the target row,
    // so m_pattern rows (24 hours) must be at least that long.
    for(int i = 0, n = pattern.length; i < n && i < m_pattern.length; ++i)
      System.arraycopy(m_pattern[i], 0, pattern[i], 0, pattern[i].length);
 
  }//end commitData()
  //---------------------------------------------------------------------- 
  // Returns the class of the column
  //
  // @return 
  //   the class of the column
  public Class getColumnClass(int col)
  {
    // Column 0 yields TIMES[0]'s class, which is String. Every other column is reported as Double
    // to match getValueAt.
    return (col == 0) ? getValueAt(0,0).getClass() : Double.class;
  }//end getColumnClass()
}//end class PowerTableModel
