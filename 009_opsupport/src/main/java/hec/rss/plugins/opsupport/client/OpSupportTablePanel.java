/*
 * Shows one operations-support tab as a Swing grid with one column per model variable and one row
 * per run time step plus one, and a read-only row header that gives each step's date and time.
 * fillForm must run with a tab config before the two inner table models return real data. It loads
 * both models, installs numeric editors, applies the config's column width and decimal precision,
 * and registers this panel as a listener. The selection actions read the table's selected rows and
 * columns and pass them to the tab config, which holds and changes the data. Cell colours come
 * from each model variable's type and from its displayed value type at each row.
 */
package hec.rss.plugins.opsupport.client;

import hec.dataui.tx.awt.ScrollViewData;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.Interpolate;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.ColumnGroup;
import rma.util.RMAIO;

/**
 * Listens to three sources: its own table model (tableChanged), RmaJTable change events
 * (tableDataChanged), and the row and column selection models (valueChanged).
 */
public class OpSupportTablePanel
    extends JPanel
    implements ListSelectionListener, TableModelListener, TableChangeListener 

{

    
	private static final long serialVersionUID = -8698238927166691479L;
	/**
	 * Created in buildComponents before initTable, because initTable sets this table's model and
	 * row header.
	 */
	private OpSupportTable       _table;
    /**
     * Starts as placeholder column names. Each inner model's setData assigns a new array to this
     * field and keeps its own reference to it. After fillForm the row header model runs last, so
     * this field holds the single "Date/Time" name, while the table model still points at its
     * array of variable names.
     */
    private String[]            _headers;
    
    private OpSupportTableModel         _tableModel;
    private OpSupportRowHeaderModel     _rowHeaderModel;
	/**
	 * Receives the selected column index from valueChanged and supplies the main panel.
	 */
	OpSupportTabPanel        _parent;
    /**
     * Set by fillForm and null until then. Most actions and the colour methods return early while
     * it is null. The inner models keep separate references, which only setData changes.
     */
    private OpSupportTabConfig       _tabConfig;
    
    /**
     * Indexes into BGCOLOR_ARRAY, so their values must match its order. Index 0 maps to null,
     * which the background methods return for ordinary cells.
     */
    static final int BGCOLOR_DEFAULT    = 0;
    static final int BGCOLOR_DATE       = 1;
    static final int BGCOLOR_NOTEDITABLE= 2;
    static final int BGCOLOR_LOOKBACK   = 3;
    
    /**
     * Indexes into FGCOLOR_ARRAY; each value is the position of its colour in that array.
     */
    static final int FGCOLOR_DEFAULT	= 0;
    static final int FGCOLOR_OBS	    = 1;
    static final int FGCOLOR_EDIT	    = 2;
    static final int FGCOLOR_COMP	    = 3;
    static final int FGCOLOR_OVRD       = 4;
    static final int FGCOLOR_MAX	    = 5;
    static final int FGCOLOR_MIN	    = 6;
    static final int FGCOLOR_MOD	    = 7;
    
    /**
     * Ordered to match the BGCOLOR_ constants. The not-editable shade (180) is darker than the
     * look-back shade (220).
     */
    static Color[] BGCOLOR_ARRAY = {
            null,
            new Color(180,180,180),
            new Color(180,180,180),
            new Color(220,220,220)  //gray
    };
    /**
     * Ordered to match the FGCOLOR_ constants. getCellForeground maps displayed value type 10 to
     * FGCOLOR_MIN (magenta) and type 11 to FGCOLOR_MAX (red).
     */
    static Color[] FGCOLOR_ARRAY = {
        Color.black,
        Color.blue.darker(),    // FGCOLOR_OBS
        Color.black,            // FGCOLOR_EDIT
        Color.darkGray.darker(),// FGCOLOR_COMP
        Color.green.darker(),   // FGCOLOR_OVRD
        Color.red,              // FGCOLOR_MAX
        Color.magenta,          // FGCOLOR_MIN
        Color.blue              // FGCOLOR_MOD
    };
    
    Vector          _selectedCells = null;
	private ScrollViewData _scrollViewData;
	/**
	 * Returned by setViewportRowHeader in initTable. fillForm attaches _rowHeaderSelectListener to
	 * its selection model.
	 */
	private RmaJTable _rowHeaderTable;
    /**
     * Makes a click on a date in the row header select the same row in the main table.
     */
    private ListSelectionListener _rowHeaderSelectListener;
    
    
	//------------------------------
	//Constructor
	//------------------------------
    public OpSupportTablePanel(OpSupportTabPanel parent)
    {
        _parent = parent;
        buildComponents();
    }
    
    private void buildComponents()
    {
        setLayout(new GridBagLayout());
        
        //
        // Initialize table used to enter dates
        //
        _headers = new String[]{"Date/Time", 
                                "Loc1", "Loc2", "Loc3" 
                               };
      
        _table = new OpSupportTable(this, _headers);
        initTable();
        
		Insets insets=new Insets(0,0,0,0);
		// Adds the table's own scroll pane rather than the bare table, so the row header viewport
		// set in initTable is shown. Weights of 1,1 with BOTH fill let the grid take all of the
		// panel.
		add(_table.getScrollPane(), 
            new RmaGridBagConstraints( 0,0,1,1,1,1,
            		GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					insets,0,0));

        // The column index passed is the model's column count, one past the last column. With
        // toggle false and extend true, RmaJTable.updateSelection decides how the row range is
        // drawn.
        _rowHeaderSelectListener = 
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // A null event lets the listener be called directly. Events that are still
                    // adjusting are skipped, so the main table is updated once per mouse gesture.
                    if((e == null || e.getValueIsAdjusting()==false) && _rowHeaderTable != null)
                    {
                        int rowIndex = _rowHeaderTable.getSelectedRow();
                        int columnIndex = _tableModel.getColumnCount();
                        boolean toggle = false; 
                        boolean extend = true;
                        _table.updateSelection(rowIndex,columnIndex, toggle, extend);
                    }
                }
            };                
    }
    
	//------------------------------
	//getMainPanel()
	//------------------------------
    public OpSupportMainPanel getMainPanel()
    {
        return _parent.getMainPanel();
    }
    
	//------------------------------
	//fireTableDataChanged()
	//------------------------------
    public void fireTableDataChanged()
    {
        _tableModel.fireTableDataChanged();
    }

	//------------------------------
	//addTableListener(TableModelListener)
	//------------------------------
    public void addTableListener(TableModelListener l)
    {
        // Listeners attach to the model created in initTable during construction, so this works
        // before fillForm.
        _tableModel.addTableModelListener(l);
    }

	//------------------------------
	//removeTableListener(TableModelListener)
	//------------------------------
    public void removeTableListener(TableModelListener l)
    {
        _tableModel.removeTableModelListener(l);
    }

	//------------------------------
	//initTable()
	//------------------------------
    private void initTable()
    {
        // Built with the placeholder headers. It is set on the table before the row header is
        // added, so the header rows line up with this model.
        _tableModel = new OpSupportTableModel(_headers);
        _table.setModel(_tableModel);
        
		String[] rowhead = {"Date/Time" };
        _rowHeaderModel = new OpSupportRowHeaderModel(rowhead);
        _table.setRowSelectionAllowed(true);
        ColumnGroup[] groups = null;
        int[][] columns = (int[][])null;
        int width = 120;
		// groups and columns are null, so the single-column row header has no column groups. Its
		// width is 120 pixels.
		_rowHeaderTable = _table.setViewportRowHeader(_rowHeaderModel, groups, columns, width);
        
        // Starting widths for the first two columns. fillForm later sets the width of every
        // variable column from the config.
        _table.setColumnWidths(new int[]{110,70});
    }
    
	//------------------------------
	//clearForm()
	//------------------------------
    public void clearForm()
    {
    }
    
	//------------------------------
	//fillForm()
	//------------------------------
    public void fillForm(OpSupportTabConfig tabconfig)
    {
        // The field is stored even when null. On null the inner models are not updated, so they
        // keep any earlier config, while the panel's own actions and colour methods stop working.
        _tabConfig = tabconfig;
        clearForm();
        if(tabconfig == null)
        {
            return;
        }
        // The table model goes first. Its setData fires a structure change that rebuilds the
        // columns before the editors and widths below are applied to them.
        _tableModel.setData(tabconfig);
        _rowHeaderModel.setData(tabconfig);

        int imax = _tabConfig.getNumModelVariables();
        TableColumnModel columnModel = _table.getColumnModel();
        // Auto-resize is turned off, so the per-column widths from the config hold and a
        // horizontal scroll bar appears when the columns are too wide for the view.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _table.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        // One numeric editor for each model-variable column, by column index.
        for(int i=0; i< imax; ++i) 
        {
        	_table.setDoubleCellEditor(i);
        }
        
        // The same config width is used as both the minimum and the preferred width.
        int ic = tabconfig.getOsConfig().getColumnWidth();
        setColumnWidth(ic,ic);
        
        int id = tabconfig.getOsConfig().getDecimalPrecision();
        setDecimalPosition(id);
        
        // Each listener is removed before it is added, so calling fillForm again for a new config
        // does not register this panel twice.
        _table.removeTableChangeListener(this);
        _table.addTableChangeListener(this);
        _tableModel.removeTableModelListener(this);
        _tableModel.addTableModelListener(this);
        
        // Both the row and the column selection models report to valueChanged, so the parent hears
        // about the selected column whether the user moves across rows or across columns.
        ListSelectionModel lsm = _table.getSelectionModel();
        lsm.removeListSelectionListener(this);
        lsm.addListSelectionListener(this);
        
        lsm = _table.getColumnModel().getSelectionModel();
        lsm.removeListSelectionListener(this);
        lsm.addListSelectionListener(this);
        
        lsm = _rowHeaderTable.getSelectionModel();
        lsm.removeListSelectionListener(_rowHeaderSelectListener);
        lsm.addListSelectionListener(_rowHeaderSelectListener);
    }
    
    /**
     * Sets the first getNumModelVariables() columns; those columns must already exist after
     * setData. For example, a width of 80 gives each variable column a minimum and a preferred
     * width of 80.
     */
    void setColumnWidth(int minwidth, int prefwidth)
    {
        if(_tabConfig == null || _table == null)
        {
            return;
        }
        int imax = _tabConfig.getNumModelVariables();
        TableColumnModel colmodel = _table.getColumnModel();
        
        int min = 0;
        int pref = 0;
        for(int i=0; i< imax; ++i) 
        {
            colmodel.getColumn(i).setMinWidth(minwidth); 
            min += prefwidth;
            colmodel.getColumn(i).setPreferredWidth(prefwidth); 
            pref += prefwidth;
        }
        
    }

	//------------------------------
	//saveForm()
	//------------------------------
    public boolean saveForm()
    {
         
        // With no table there is nothing to save, so success is reported.
        if(_table == null)
        {
            return true;
        }
        // The open editor is committed first, so a value still being typed reaches setValueAt
        // before the config saves.
        _table.commitEdit(true);
        
        if(_tableModel == null)
        {
            return false;
        }
        // The result comes from the tab config's saveData.
        return _tableModel.saveData();
    }
    
	//------------------------------
	//refreshData()
	//------------------------------
    public void refreshData()
    {
        if(_tableModel != null)
        {
            _tableModel.refreshData();
        }
    }
    
    //------------------------------------------------------------
    //OpSupportTable
    //------------------------------------------------------------
    class OpSupportTable 
    extends RmaJTable
    {
		private static final long serialVersionUID = -8752398419072188716L;

		private OpSupportTable()
        {
            super();
        }
        /**
         * Takes the parent component and the initial column names. The constructor is private but
         * can be called from the enclosing panel.
         */
        private OpSupportTable(Component c, String[] colnames)
        {
            super(c, colnames);
        }
        
    	//------------------------------
    	//getColumnBackground(int)
    	//------------------------------
        public Color getColumnBackground(int colNum)
        {
            // Column colour is taken from row 0. When a run exists, row 0 always counts as a
            // look-back row for non-type-3 variables, so this usually returns the look-back grey.
            return getCellBackground(0, colNum);
        }
        
    	//------------------------------
    	//getColumnForeground(int)
    	//------------------------------
        public Color getColumnForeground(int colNum)
        {
            return getCellForeground(0, colNum);
        }
        
    	//------------------------------
    	//getRowBackground(int)
    	//------------------------------
        public Color getRowBackground(int rowNum)
        {
            // Row colours are taken from column 0, that is, the first model variable.
            return getCellBackground(rowNum, 0);
            
        }
        
    	//------------------------------
    	//getRowBackground(int, int)
    	//------------------------------
        public Color getRowBackground(int rowNum, int colNum)
        {
            return getCellBackground(rowNum, colNum);
            
        }
        
    	//------------------------------
    	//getRowForeground(int)
    	//------------------------------
        public Color getRowForeground(int rowNum)
        {
            return getCellForeground(rowNum, 0);
        }
        
    	//------------------------------
    	//getRowForeground(int, int)
    	//------------------------------
        public Color getRowForeground(int rowNum, int colNum)
        {
            return getCellForeground(rowNum, colNum);
        }
        
    	//------------------------------
    	//getCellBackground(int, int)
    	//------------------------------
        public Color getCellBackground(int rowNum, int colNum)
        {
            if(_tabConfig == null)
            {
                return null;
            }
            OpSupportModelVariable mv = _tabConfig.getModelVariable(colNum);
            if(mv == null)
            {
                return null;
            }
            // Variable type 3 gets the not-editable grey in every row. This matches
            // isCellEditable, which refuses edits for type 3.
            int disptype = mv.getVarType();
            if(disptype == 3)
            {
                return BGCOLOR_ARRAY[BGCOLOR_NOTEDITABLE];
            }
            RssRun rssRun = _tabConfig.getOsConfig().getRssRun();
            if(rssRun != null)
            {
                // Rows 0 through numLookBackSteps, inclusive, are shaded. For example, with 2
                // look-back steps, rows 0, 1 and 2 get the 220 grey.
                int numLookBackSteps = rssRun.getRunTimeWindow().getNumLookbackSteps();
                if(rowNum<=numLookBackSteps)
                {
                    return BGCOLOR_ARRAY[BGCOLOR_LOOKBACK];
                }
            }
            // Index 0 of BGCOLOR_ARRAY is null, so ordinary cells return null here.
            return BGCOLOR_ARRAY[BGCOLOR_DEFAULT];
        }
        
    	//------------------------------
    	//getCellForeground(int, int)
    	//------------------------------
        public Color getCellForeground(int rowNum, int colNum)
        {
            if(_tabConfig == null)
            {
                return null;
            }
            OpSupportModelVariable mv = _tabConfig.getModelVariable(colNum);
            if(mv == null)
            {
                return null;
            }
            // The colour depends on the value type shown at this row. Types 0–3 and 10–11 are
            // mapped, and any other type falls back to black. Type 1 (edited) is also black, so it
            // looks the same as the default.
            int disptype = mv.getDisplayedValueType(rowNum);
            switch(disptype)
            {
                case 0:
                    return FGCOLOR_ARRAY[FGCOLOR_OBS];
                case 1:
                    return FGCOLOR_ARRAY[FGCOLOR_EDIT];
                case 2:
                    return FGCOLOR_ARRAY[FGCOLOR_COMP];
                case 3:
                    return FGCOLOR_ARRAY[FGCOLOR_OVRD];
                case 10:
                    return FGCOLOR_ARRAY[FGCOLOR_MIN];
                case 11:
                    return FGCOLOR_ARRAY[FGCOLOR_MAX];
                default:
                    return FGCOLOR_ARRAY[FGCOLOR_DEFAULT];
            }
        }
    }
    
    //------------------------------------------------------------
    //OpSupportTableModel
    //------------------------------------------------------------
    class OpSupportTableModel 
    extends AbstractRmaTableModel
    {
		private static final long serialVersionUID = 98994974404229504L;
		/**
		 * The model's own config reference, separate from the panel's field. Only setData changes
		 * it.
		 */
		private OpSupportTabConfig _tabConfig;
        /**
         * Decimals used by getValueAt until fillForm passes the config's precision.
         */
        private int _precision=2;
         
		//------------------------------
		//OpSupportTableModel(String[])
		//------------------------------
        public OpSupportTableModel(String[] headers)
        {
            // m_columnNames is the inherited field that AbstractRmaTableModel uses for column
            // names.
            m_columnNames = headers;
        }

		//------------------------------
		//setData(OpSupportTabConfig)
		//------------------------------
        void setData(OpSupportTabConfig tabconfig)
        {
            // On null the old column names stay and no events are fired.
            _tabConfig = tabconfig;
            if(_tabConfig == null)
            {
                return;
            }
            int numvar = tabconfig.getNumModelVariables();
            // Writes the enclosing panel's _headers field. The array becomes this model's column
            // names below.
            _headers = new String[numvar];
            for(int i=0; i < numvar; ++i)
            {
                OpSupportModelVariable mv = tabconfig.getModelVariable(i);
                if(mv == null)
                {
                    // A missing variable still gets a column, labelled "N/A", so column i always
                    // matches variable i.
                    _headers[i] = "N/A";
                }
                else
                {
                    _headers[i] = mv.getName();
                    // The editor is set at i, as in fillForm, for columns that already exist.
                    if(i < _table.getColumnCount())
                    {
                        _table.setDoubleCellEditor(i);
                    }
                }
            }
            m_columnNames = _headers;
            // The structure change makes the table rebuild its columns from the new names. The
            // data change that follows repaints the values.
            fireTableStructureChanged();
            fireTableDataChanged();
        }
        
		//------------------------------
		//saveData()
		//------------------------------
        boolean saveData()
        {
            // With no config there is nothing to save, so success is reported.
            if(_tabConfig == null)
            {
                return true;
            }
            return _tabConfig.saveData();
        }
        
		//------------------------------
		//isCellEditable(int, int)
		//------------------------------
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // A cell is editable only when a config exists, the column has a variable, and that
            // variable's type is not 3.
            if(_tabConfig == null)
            {
                return false;
            }
            OpSupportModelVariable mv = _tabConfig.getModelVariable(columnIndex);
            if(mv != null)
            {
                if(mv.getVarType() == 3)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            return false;
        }
        
		//------------------------------
		//refreshData()
		//------------------------------
        public void refreshData()
        {
            // The config re-reads its data. The data-changed event fires even when there is no
            // config, so the view still repaints.
            if(_tabConfig != null)
            {
               _tabConfig.refreshData();
            }
            fireTableDataChanged();
        }
        
		//------------------------------
		//getRowCount()
		//------------------------------
        @Override
		public int getRowCount()
        {
         
            // Five empty rows are shown until a config and a run exist. Otherwise the count is
            // steps + 1, so a 24-step window gives 25 rows. The row header model uses the same
            // formula so both tables keep the same row count.
            int numrows = 5;
            if(_tabConfig == null)
            {
                return numrows;
            }
            RssRun run = _tabConfig.getOsConfig().getRssRun();
            if(run == null)
            {
                return numrows;
            }
            numrows = run.getRunTimeWindow().getNumSteps()+1;
            
            return numrows;
        }
        
		//------------------------------
		//getValueAt(int, int)
		//------------------------------
        @Override
		public Object getValueAt(int row, int col)
        {
            if(_tabConfig == null)
            {
                return null;
            }
            // A run is required before any value is shown, even though the value itself comes from
            // the variable.
            RssRun run = _tabConfig.getOsConfig().getRssRun();
            if(run == null)
            {
                return null;
            }
            OpSupportModelVariable osmv = _tabConfig.getModelVariable(col);
            if(osmv != null)
            {
                // The raw value is passed through RMAIO.setPrecision2 with the current _precision.
                return RMAIO.setPrecision2(osmv.getValue(row),_precision);
            }
            return null;
        }
        
		//------------------------------
		//setValueAt(Object, int, int)
		//------------------------------
        @Override
		public void setValueAt(Object value, int row, int col)
        {
            if(_tabConfig == null)
            {
                return;
            }
            RssRun run = _tabConfig.getOsConfig().getRssRun();
            if(run == null)
            {
                return;
            }
            OpSupportModelVariable osmv = _tabConfig.getModelVariable(col);
            if(osmv != null)
            {
                // Only Double and String values are stored. A String is parsed with
                // Double.parseDouble, which throws NumberFormatException for non-numeric text. Any
                // other type is ignored.
                if(value instanceof Double)
                {
                    osmv.setValue(row, ((Double)value));
                }
                else if(value instanceof String)
                {
                    osmv.setValue(row, Double.parseDouble((String)value));
                }
            }
                   
            // The cell-updated event fires whenever a config and a run exist, even when nothing
            // was stored.
            this.fireTableCellUpdated(row, col);
        }
        
		//------------------------------
		//setDecimalPosition(int)
		//------------------------------
        void setDecimalPosition(int numberDecimals)
        {
            // Only stores the value. The panel's setDecimalPosition fires the repaint.
            _precision = numberDecimals;
        }
    }
    
    //------------------------------------------------------------
    //OpSupportRowHeaderModel
    //------------------------------------------------------------
    class OpSupportRowHeaderModel 
    extends AbstractRmaTableModel
    {
        
		private static final long serialVersionUID = 98994974404229504L;
		private OpSupportTabConfig _tabConfig;
         
		//------------------------------
		//OpSupportRowHeaderModel(String[])
		//------------------------------
        public OpSupportRowHeaderModel(String[] headers)
        {
            m_columnNames = headers;
        }

		//------------------------------
		//setData(OpSupportTabConfig)
		//------------------------------
        void setData(OpSupportTabConfig tabconfig)
        {
            _tabConfig = tabconfig;
            if(_tabConfig == null)
            {
                return;
            }
            // The row header always has one column, whatever the config holds.
            _headers = new String[1];
            _headers[0] = "Date/Time";
            m_columnNames = _headers;
            
            fireTableStructureChanged();
            fireTableDataChanged();
        }
        
		//------------------------------
		//saveData()
		//------------------------------
        boolean saveData()
        {
            return true;
        }
        
		//------------------------------
		//isCellEditable(int, int)
		//------------------------------
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
        
		//------------------------------
		//refreshData()
		//------------------------------
        public void refreshData()
        {
            fireTableDataChanged();
        }
        
		//------------------------------
		//getRowCount()
		//------------------------------
        @Override
		public int getRowCount()
        {
         
            // Same row count as the table model, so each date stays beside its data row.
            int numrows = 5;
            if(_tabConfig == null)
            {
                return numrows;
            }
            RssRun run = _tabConfig.getOsConfig().getRssRun();
            if(run == null)
            {
                return numrows;
            }
            numrows = run.getRunTimeWindow().getNumSteps()+1;
            
            return numrows;
        }
        
		//------------------------------
		//getValueAt(int, int)
		//------------------------------
        @Override
		public Object getValueAt(int row, int col)
        {
            if(_tabConfig == null)
            {
                return null;
            }
            RssRun run = _tabConfig.getOsConfig().getRssRun();
            if(run == null)
            {
                return null;
            }
            if(col == 0)
            {
                // The header text is the run window's time at this step, formatted with
                // dateAndTime(4). For the two granularity codes checked, the time is switched to
                // granularity 11 and set one julian day earlier with 1440 as its time before
                // formatting.
                HecTime htime = new HecTime(run.getRunTimeWindow().getTimeAtStep(row));
                if(htime.getTimeGranularity() == 13 ||
                    htime.getTimeGranularity() == 3)
                {
                    htime.setTimeGranularity(11);
                    htime.setJulian(htime.julian()-1, 1440);
                }
                String timestr = htime.dateAndTime(4);
                return timestr;
            }
            // Any column other than 0 has no text.
            return null;
        }
        
		//------------------------------
		//setValueAt(Object, int, int)
		//------------------------------
        @Override
		public void setValueAt(Object value, int row, int col)
        {
        }
    }

	//------------------------------
	//computeRession()
	//------------------------------
    public void computeRession()
    {
        // Does nothing before fillForm has supplied a config.
        if(_table == null || _tabConfig == null)
        {
            return;
        }
        // getSelectedColumns returns an empty array when no column is selected. getSelectedRow
        // returns the lowest selected row, or -1.
        int[] colarray = _table.getSelectedColumns();
        int icol = _table.getSelectedColumn();
        int irow = _table.getSelectedRow();

        // Each selected column is computed at the lowest selected row. If rows are selected but no
        // columns, every column is computed at that row. If nothing is selected, nothing happens.
        if(colarray != null && colarray.length > 0)
        {
            for(int i=0; i<colarray.length; ++i)
            {
                _tabConfig.computeRession(colarray[i], irow);
            }
        }
        else if(irow >= 0)
        {
            int numcol = _tableModel.getColumnCount();
            for(int i=0; i<numcol; ++i)
            {
                _tabConfig.computeRession(i, irow);
            }
        }

    }
    
	//------------------------------
	//getSelectedModelVariable()
	//------------------------------
    public OpSupportModelVariable getSelectedModelVariable()
    {
        if(_table == null || _tabConfig == null)
        {
            return null;
        }
        int icol = _table.getSelectedColumn();
        return _tabConfig.getModelVariable(icol);
    }
    
	//------------------------------
	//clearTimeSeriesSelected()
	//------------------------------
    public void clearTimeSeriesSelected()
    {
        if(_table == null || _tabConfig == null)
        {
            return;
        }
        int[] colarray = _table.getSelectedColumns();
        int icol = _table.getSelectedColumn();
        int irow = _table.getSelectedRow();
        // One past the last row of a contiguous selection. For example, selecting rows 3–5 gives
        // irow 3, count 3 and endrow 6. With no row selected it is -1 + 0 = -1.
        int endrow = _table.getSelectedRowCount()+irow;
        if(colarray != null && colarray.length > 0)
        {
            for(int i=0; i<colarray.length; ++i)
            {
                // Each selected column is cleared over the range irow to endrow. If rows are
                // selected but no columns, the branch below clears every column.
                _tabConfig.clearTimeSeries(colarray[i], irow, endrow);
            }
        }
        else if(irow>=0)
        {
            int numcol = _tableModel.getColumnCount();
            for(int i=0; i<numcol; ++i)
            {
                _tabConfig.clearTimeSeries(i, irow, endrow);
            }
        }

    }
    
	//------------------------------
	//clearTimeSeriesBelow()
	//------------------------------
    public void clearTimeSeriesBelow()
    {
        if(_table == null || _tabConfig == null)
        {
            return;
        }
        int[] colarray = _table.getSelectedColumns();
        int icol = _table.getSelectedColumn();
        int irow = _table.getSelectedRow();
        if(colarray != null && colarray.length > 0)
        {
            for(int i=0; i<colarray.length; ++i)
            {
                // Passes -1 as the end row for each selected column, starting at the lowest
                // selected row.
                _tabConfig.clearTimeSeries(colarray[i], irow, -1);
            }
        }
        else if(irow>=0)
        {
            int numcol = _tableModel.getColumnCount();
            for(int i=0; i<numcol; ++i)
            {
                _tabConfig.clearTimeSeries(i, irow, -1);
            }
        }

    }
    
	//------------------------------
	//clearTimeSeriesAll()
	//------------------------------
    public void clearTimeSeriesAll()
    {
        if(_table == null || _tabConfig == null)
        {
            return;
        }
        // Reads no selection and passes -1 for the column and both rows.
        _tabConfig.clearTimeSeries(-1,-1,-1);

    }
    
	//------------------------------
	//calcLocal()
	//------------------------------
    public void calcLocal()
    {
        if(_table == null || _tabConfig == null)
        {
            return;
        }
        int[] colarray = _table.getSelectedColumns();
        int icol = _table.getSelectedColumn();
        int irow = _table.getSelectedRow();
        // Selected columns, or every column when only a row is selected, are computed at the
        // lowest selected row.
        if(colarray != null && colarray.length > 0)
        {
            for(int i=0; i<colarray.length; ++i)
            {
                _tabConfig.calcLocal(colarray[i], irow);
            }
        }
        else if(irow>=0)
        {
            int numcol = _tableModel.getColumnCount();
            for(int i=0; i<numcol; ++i)
            {
                _tabConfig.calcLocal(i, irow);
            }
        }
        else
        {
            // Unlike the other selection actions, a call with nothing selected still reaches the
            // config. Here both indexes are -1, as JTable reports for an empty selection.
            _tabConfig.calcLocal(icol, irow);
        }

    }
    
	//------------------------------
	//setToObs()
	//------------------------------
    public void setToObs()
    {
        if(_table == null || _tabConfig == null)
        {
            return;
        }
        // Only the lowest selected column and row are used, and -1 is passed when nothing is
        // selected.
        int icol = _table.getSelectedColumn();
        int irow = _table.getSelectedRow();
        _tabConfig.setToObs(icol, irow);
    }
    
	//------------------------------
	//setDecimalPosition(int)
	//------------------------------
    public void setDecimalPosition(int numberDecimals)
    {
        // The precision is stored even while the panel is hidden. The refresh event fires only
        // when the panel is visible.
        if(_tableModel != null)
        {
            _tableModel.setDecimalPosition(numberDecimals);
            if(isVisible())
            {
                _tableModel.fireTableDataChanged();
            }
        }
        
    }
    
	//------------------------------
	//setColWidth(int)
	//------------------------------
    public void setColWidth(int ic)
    {
        setColumnWidth(ic,ic);
    }
    
	//------------------------------
	//setSelectedRows(int[])
	//------------------------------
    public boolean setSelectedRows(int[] selectedRows)
    {
        // Returns false without changing the selection when there is no table or no rows are
        // given.
        if(_table == null || selectedRows == null || selectedRows.length < 1)
        {
            return false;
        }
        JScrollPane scrollPane = _table.getScrollPane();
        ListSelectionModel lsm = _table.getSelectionModel();
        // This panel stops listening while the rows are added. Otherwise each addSelectionInterval
        // could notify the parent separately. Adjusting mode groups the changes.
        lsm.removeListSelectionListener(this);
        lsm.setValueIsAdjusting(true);
        lsm.clearSelection();
        for(int i=0; i<selectedRows.length; ++i)
        {
            lsm.addSelectionInterval(selectedRows[i], selectedRows[i]);
        }
        
        // scroll the first selected row into view if it is outside the visible area
        JScrollBar sb = scrollPane.getVerticalScrollBar();
        // Assumes all rows have the same height. For example, row 50 at height 16 gives selectY
        // 800. With scroll value 0 and extent 400 that row is out of view, so the bar moves to 800
        // - 200 = 600, which centres the row.
        int sbval = sb.getValue();
        int sbext = sb.getVisibleAmount();
        int rowheight =_table.getRowHeight();
        int selectedRow = selectedRows[0];
        int selectY = selectedRow*rowheight;
        if(selectY < sbval+1 || selectY > sbval+sbext-1)
        {
            int setY = selectY-sbext/2;
            if(setY < 0)
            {
                setY = 0;
            }
            sb.setValue(setY);        
        }
        // Called directly because the listener is detached. The null event passes the adjusting
        // check, so the parent is told once about the selected column.
        valueChanged(null);
        lsm.setValueIsAdjusting(false);
        // The listener is re-attached after adjusting ends, so the final selection event does not
        // reach this panel.
        lsm.addListSelectionListener(this);
        return true;
    }
    
	//------------------------------
	//interpolateToLine(int, double[], double[])
	//------------------------------
    public void interpolateToLine(int mvIndex, double[] x, double[] y)
    {
        // x holds times and y the values at those times. Consecutive pairs define straight-line
        // segments that are written into column mvIndex.
        if(x == null || x.length < 1 || y == null || y.length < 1)
        {
            return;
        }
        int estimateCol = mvIndex;
        int npts = x.length;
        
        // y = mx + b 

        OpSupportModelVariable mv = _tabConfig.getModelVariable(mvIndex);
        if(mv == null)
        {
            return;
        }
        TimeSeriesContainer tsc = mv.getEditableTSContainer();
        if(tsc == null)
        {
            return;
        }
        // Rows are taken as indexes into the editable container's times array.
        int[] times = tsc.times;
        int toffset = 0;
        int firstRow = times.length;
        int lastRow = 0;
        
        // The open editor is committed first, so a value still being typed is applied before the
        // interpolated values are written.
        _table.commitEdit(true);
        // for each line segment, populate area between
        for(int i=0; i<npts-1; ++i)
        {
            // Each segment end is rounded to the nearest integer time by adding 0.5 before
            // truncating, which works for non-negative times.
            int tim0 = (int)(x[i]+0.5);
            int tim1 = (int)(x[i+1]+0.5);
            int nvals = times.length;
            int istart = Interpolate.bisearch(times,tim0,nvals);
            int iend   = Interpolate.bisearch(times,tim1,nvals);
            
            // The bisearch results are clamped to the array. istart is moved forward when its time
            // lies before the segment start, so the first row written is not before tim0.
            if(istart < 0)
            {
                istart = 0;
            }
            if(iend > nvals-1)
            {
                iend = nvals-1;
            }
            if(times[istart] < tim0)
            {
                istart++;
            }
            // firstRow and lastRow track the span covered by all segments, which is selected
            // afterwards.
            if(firstRow > istart)
            {
                firstRow = istart;
            }
            if(lastRow < iend)
            {
                lastRow = iend;
            }
            
            
            double dy = y[i+1]-y[i];
            
            for(int irow=istart; irow <= iend; ++irow)
            {
                // Cells that are not editable, such as type-3 variables, are left unchanged.
                if(_tableModel.isCellEditable(irow, estimateCol))
                {
                    double tim = times[irow];
                    // fact is the fraction of the segment reached at this row's time. For x from
                    // 100 to 200 and y from 10 to 30, time 150 gives fact 0.5 and a new value of
                    // 20.
                    double fact = (tim - x[i])/(x[i+1]-x[i]);
                    double newval = dy*fact + y[i];
                    // Goes through the JTable, which converts view indexes to model indexes. The
                    // model stores the Double and fires a cell update.
                    _table.setValueAt(newval, irow, estimateCol);
                }
            }
                
        }
        int nsel = lastRow-firstRow+1;
        // With fewer than two points the loop never runs, and firstRow (times.length) exceeds
        // lastRow (0), so nothing is selected.
        if(nsel < 1)
        {
            return;
        }
        int[] sel=new int[nsel];
        for(int i=0; i<nsel; ++i)
        {
            sel[i] = i + firstRow;
        }
        // Selects the contiguous rows firstRow..lastRow, scrolls the first into view and notifies
        // the parent once.
        setSelectedRows(sel);
    }
    
	//------------------------------
	//valueChanged(ListSelectionEvent)
	//------------------------------
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // A null event comes from setSelectedRows. Events that are still adjusting are skipped so
        // the parent is told only once the selection settles.
        if(e == null || e.getValueIsAdjusting() == false)
        {
            int icol = _table.getSelectedColumn();
            // The lowest selected column is forwarded. Nothing is sent when no column is selected.
            if(icol >= 0)
            {
                this._parent.updateModelVariableSelection(icol);
            }
        }
    }
    
	//------------------------------
	//commitTableEdit(boolean)
	//------------------------------
    public void commitTableEdit(boolean b)
    {
        if(_table != null)
        {
            _table.commitEdit(b);
        }
    }
    
	//------------------------------
	//isTableEditing()
	//------------------------------
    public boolean isTableEditing()
    {
        if(_table == null)
        {
            return false;
        }
        return _table.isEditing();
    }
    
	//------------------------------
	//setDataModified(boolean)
	//------------------------------
    private void setDataModified(boolean tf)
    {
    }
    
	//------------------------------
	//tableChanged(TableModelEvent)
	//------------------------------
    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Only row inserts and deletes take this branch. Cell updates fired by setValueAt do not.
        if(e.getType() == TableModelEvent.INSERT ||
            e.getType() == TableModelEvent.DELETE)
        {
            setDataModified(true);
        }
    }
    
	//------------------------------
	//tableDataChanged(TableUpdateEvent)
	//------------------------------
    public void tableDataChanged(TableUpdateEvent e)
    {
        int reason = e.getChangeReason();
        // Copy operations return straight away.
        if(reason==TableUpdateEvent.COPY)
        {
            return;
        }
        int start = e.getStartPosition()[0];
        int stop = e.getStopPosition()[0];
        
    }
    
	//------------------------------
	//getTable()
	//------------------------------
    public RmaJTable getTable()
    {
        return _table;
    }

	//------------------------------
	//modelVariableModified(OpSupportModelVariable)
	//------------------------------
    public void modelVariableModified(OpSupportModelVariable osmv)
    {
        if(_tabConfig == null || osmv == null)
        {
            return;
        }
        // The variable's position in the config is its column index, matching setData, which names
        // column i after variable i.
        int icol = _tabConfig.getModelVariablePosition(osmv);
        _table.setColumnLabel(icol, osmv.getName());
    }
}
