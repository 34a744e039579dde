/*
 * Shows the gages of one GIGrid in an editable Swing table, one row per gage, and writes the edits
 * back to the gage objects. fillPanel loads the rows from the grid. savePanel validates each row's
 * coordinates and elevation, copies every cell into its gage, and attaches gages that have no
 * grid. It then drops from the grid the gages that removeGages took out of the table. A removal
 * stays pending in _removedGages until the next save, and the next fill discards it.
 */
package hec.gageInterp;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class GIGagesPanel extends GIBasePanel 
{
	// table column mapping constants
	private static final int INDEX_COL 		= 0;
	/**
	 * Column indices follow the order of headers and of the eleven widths set in buildTable, so a
	 * column added or moved must change all three together.
	 */
	private static final int GAGE_COL 		= 1;
	private static final int DESC_COL 		= 2;
	private static final int DISABLED_COL 	= 3;
	private static final int LONG_COL       = 4;
	private static final int LAT_COL        = 5;
	private static final int ELEV_COL       = 6;
	private static final int TZ_COL         = 7;
	private static final int DLS_COL        = 8;
	private static final int RADIUS_AMT_COL = 9;
	private static final int RADIUS_INC_COL = 10;
	
	// field data
    private AbstractGIFrame _parent;
    private RmaJTable _gageTable;
    private GIGageParentPanel _parentPanel;
    private String[] _searchRadiusTypes = new String[] {"Miles", "Kilometers"};
	private String[] _dayLightSavingsTypes = {"Yes","No"};
	private String[] _timezoneTypes = {"HST","AST","PST","PNT","MST","CST","EST","IET","PRT","CNT","GMT","UNK"};
	/**
	 * Headers of the columns outside the two groups built in buildTable start with a blank line
	 * and take two lines; Longitude, Latitude, Elevation, Amount and Increment have one line and
	 * sit in the Location and Radius of Influence groups.
	 */
	private String[] headers =
		new String[] {
			" \nIndex",
			" \nGage",
			" \nDescription",
			" \nDisabled",
			"Longitude",
			"Latitude",
			"Elevation",
			" \nTime Zone",
			"Daylight\nSavings",
	        "Amount",
	        "Increment" 
	    	};
	
	/**
	 * Grid being edited; null when the last selection was not a GIGrid, which makes savePanel
	 * return true without doing anything.
	 */
	private GIGrid _grid;
	/**
	 * True while fillPanel appends rows, so addGage does not select each new row.
	 */
	private boolean _fillingForm;
	/**
	 * Gages deleted from the table but still in _grid; savePanel removes them from the grid and
	 * clears the list, while fillPanel clears it without removing them.
	 */
	private List _removedGages = new ArrayList();
	/**
	 * True only while updateGageDesc writes a description cell; the finally block there resets it
	 * even on its early return.
	 */
	private boolean _externalDescSet;

    public GIGagesPanel(AbstractGIFrame parent, GIGageParentPanel gagePanel) 
	{
		super(new GridBagLayout());
		_parent = parent;
		_parentPanel = gagePanel;
		buildTable();
		addListeners();
	}

	// ----------------------------------------------------------
    // Constructor helpers
    
    private void buildTable()
    {
        // create the table for the gage panel
		_gageTable = new RmaJTable(this, headers) {
            // Every cell reports itself editable here; the Index column is kept read-only through
            // setColumnEnabled instead.
            public boolean canEdit(boolean isHistorical, int column, int row)
			{
			    return true;
			}
			public Color getErrorColorBase()
			{
				return GIGagesPanel.this.getColorBase();
			}
		};
		
		_gageTable
		.setColumnWidths(new int[] {50, 160, 190, 100, 75, 75, 75, 75, 75, 75, 90});
                
		_gageTable.setColumnEnabled(false, INDEX_COL);
		_gageTable.setHorizontalAlignment(SwingConstants.CENTER, INDEX_COL);
        _gageTable.setCellSelectionEnabled(false);
        _gageTable.setRowSelectionAllowed(true);
        
        TableColumnModel tcm = _gageTable.getColumnModel();
		_gageTable.setMlHeaderRenderer(); 
        // The grouped header is built on the same column model as the table, so the groups added
        // at the end of this method can refer to the columns of tcm.
        GroupableTableHeader tableHeader = new GroupableTableHeader(tcm);
		_gageTable.setTableHeader(tableHeader);
		_gageTable.setHorizontalAlignment(SwingConstants.CENTER, LONG_COL);
		_gageTable.setHorizontalAlignment(SwingConstants.CENTER, LAT_COL);
        _gageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
		// Editors match how addGage stores each cell: Disabled as a true/false string, Elevation
		// as a Double, and time zone, daylight savings and radius unit as entries of the arrays
		// above.
		_gageTable.setCheckBoxCellEditor(DISABLED_COL);
		_gageTable.setDoubleCellEditor(ELEV_COL, true);
		_gageTable.setComboBoxEditor(TZ_COL,_timezoneTypes);
		_gageTable.setComboBoxEditor(DLS_COL,_dayLightSavingsTypes);
		_gageTable.setDoubleCellEditor(RADIUS_AMT_COL);
		_gageTable.setComboBoxEditor(RADIUS_INC_COL,_searchRadiusTypes);
		_gageTable.setColumnWidth(DISABLED_COL, 65);

		// add the table scrollpane to the parent
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_gageTable.getScrollPane(), gbc);

		// Column Groupings
        ColumnGroup g_location = new ColumnGroup("Location");
        g_location.add(tcm.getColumn(LONG_COL));
        g_location.add(tcm.getColumn(LAT_COL));
        g_location.add(tcm.getColumn(ELEV_COL));
        tableHeader.addColumnGroup(g_location);
        
        ColumnGroup g_radiusOfInfluence = new ColumnGroup("Radius of Influence");
        g_radiusOfInfluence.add(tcm.getColumn(RADIUS_AMT_COL));
        g_radiusOfInfluence.add(tcm.getColumn(RADIUS_INC_COL));
        tableHeader.addColumnGroup(g_radiusOfInfluence);
		
    }
    
    /**
     * Add all of the required listeners for the panel.
     * 
     */
    protected void addListeners()
    {
        // gage table listener
        ListSelectionModel gageTableSelectionModel = _gageTable.getSelectionModel();
        gageTableSelectionModel.addListSelectionListener(
            new GageTableSelectionListener(this));        
    }
    
    /**
     * A reaction to gage table selection occurred. 
     */
    public void gageTableSelectedAction() 
    {
        // Enables the parent's remove button when at least one row is selected and disables it
        // when none is.
        int selectedRows = _gageTable.getSelectedRowCount();
        _parentPanel.setRemoveGageButtonEnabled(selectedRows > 0);
    }
    
	@Override
	public String getTabname() {
		return "Gages";
	}

	@Override
	public void fillPanel(NamedType selected) {
		// The table is emptied before the type check, so choosing anything that is not a GIGrid
		// leaves an empty table and a null _grid.
		_gageTable.deleteCells();
		if (!(selected instanceof GIGrid))
		{
			_grid = null; 
			return;
		}
		_grid = (GIGrid)selected;
		List gages = _grid.getGages();
        _fillingForm = true;
		for(int i = 0; i < gages.size(); ++i)
		{
			GIGage g = (GIGage)gages.get(i);
			addGage(g);
		}
		// Pending removals from the previous grid are dropped here, so they never reach that grid
		// or this one.
		_removedGages.clear();
        _fillingForm = false;
	}

	public void addGage(GIGage g) 
	{
		// Index numbers are one-based and taken from the current row count: with three rows the
		// new row shows 4.
		int row = _gageTable.getRowCount() + 1;
		Vector rowData = new Vector(7);
		rowData.add(String.valueOf(row));
		rowData.add(g);
		// Newlines become "; " so the description fits one cell; savePanel writes the cell text
		// back, so a saved description keeps the "; " form.
		rowData.add(g.getDescription().replace("\n","; "));
		rowData.add(String.valueOf(g.isDisabled()));
		rowData.add(g.getLongitude());
		rowData.add(g.getLatitude());
		if (RMAConst.isValidValue(g.getElevation()))
			rowData.add(new Double(g.getElevation()));
		else
			rowData.add("");
		rowData.add(g.getTimezone().toUpperCase());
		rowData.add(g.usesDaylightSavings() ? "Yes": "No");
		// The radius is held in meters and shown in kilometers with its fractional part: 30500
		// shows "30.5". Integer.MIN_VALUE marks an unset radius and shows empty.
		int radius = g.getRadius();
		String s = "";
		if (radius != Integer.MIN_VALUE)
			s = String.valueOf(radius / 1000.0);
		rowData.add(s);
		// The unit always starts as kilometers, matching the conversion above; savePanel reads
		// this column to pick the unit.
		rowData.add("Kilometers");
		_gageTable.appendRow(rowData);
        // Outside fillPanel a newly added gage becomes the selected last row.
        if (!_fillingForm)
        {
            int lastRow = _gageTable.getRowCount();
            _gageTable.updateSelection(lastRow - 1, 0, true, false);
        }
		_gageTable.setColumnEnabled(false, 0);
	}
	
	@Override
	public boolean savePanel(NamedType gage) 
	{
		if (_grid == null)
			return true;
		
		int rows = _gageTable.getRowCount();
		boolean noErrors = true;
		String errorString = "Error saving the gage table. The following errors were found:\n";
		for(int i = 0; i < rows; ++i)
		{
			// A row whose gage has no grid is attached to _grid before its values are copied.
			GIGage g = (GIGage)_gageTable.getValueAt(i, GAGE_COL);
			if (g.getGrid() == null)
				_grid.addGage(g);
			g.setDescription((String)_gageTable.getValueAt(i, DESC_COL));
			g.setDisabled("true".equalsIgnoreCase(_gageTable.getValueAt(i, DISABLED_COL).toString()));
			String longitude = (String)_gageTable.getValueAt(i,LONG_COL);
			String latitude = (String)_gageTable.getValueAt(i, LAT_COL);
			
				String elevationString = _gageTable.getValueAt(i, ELEV_COL).toString();
				double elevation = RMAIO.parseDouble(elevationString);
				// Longitude must fall in -180..180 and latitude in -90..90; elevation is checked
				// against -1000..100000 with two further flags. Each failure appends one line to
				// errorString.
				CoordinateEntry longEntry = new CoordinateEntry(longitude,-180d,180d);
				CoordinateEntry latEntry = new CoordinateEntry(latitude,-90d,90d);
				CoordinateEntry elevEntry = new CoordinateEntry(elevationString,-1000d,100000d,true,true);
				if (!longEntry.isValid())
				{
					errorString += "Gage: " + g + ", Longitude: " + longitude + "\n";
					noErrors = false;
				}
				if (!latEntry.isValid())
				{
					errorString += "Gage: " + g + ", Latitude: " + latitude + "\n";
					noErrors = false;
				}
				if (!elevEntry.isValid())
				{
					errorString += "Gage: " + g + ", Elevation: " + elevationString + "\n";
					noErrors = false;
				}

			// Values are copied into the gage even when they failed validation; a failure only
			// changes the return value and the dialog.
			g.setLongitude(longitude);
			g.setLatitude(latitude);
			g.setElevation(elevation);

			g.setTimezone((String)_gageTable.getValueAt(i, TZ_COL));
			g.setUsesDaylightSavings("Yes".equalsIgnoreCase((String)_gageTable.getValueAt(i, DLS_COL)));
			
			double radiusAmt = RMAIO.parseDouble(_gageTable.getValueAt(i,
				RADIUS_AMT_COL).toString(), 0d);
			String radiusInc = (String)_gageTable.getValueAt(i, RADIUS_INC_COL);
			// Kilometers are stored as meters; the amount is scaled and rounded to whole meters, so
			// 2.7 km stores 2700.
			if ("kilometers".equalsIgnoreCase(radiusInc))
				g.setRadius((int)Math.round(radiusAmt * 1000));
			else
			{
				// Any unit other than kilometers is handled as miles, and the converted value is
				// cast, so fractions of a meter are dropped rather than rounded. If the conversion
				// fails, the gage keeps its previous radius and noErrors stays true.
				try
				{
					// convert the amount from miles to meters
					g.setRadius((int)Units.convertUnits(radiusAmt, 
						Parameter.PARAMID_DISTANCE, 1, 2));
				}
				catch(UnitsConversionException e)
				{
					System.out.println("savePanel: UnitsConversionException " + e);
					e.printStackTrace();
				}
			}
		}
		// All invalid cells in the table are reported together in one dialog after the loop.
		if (!noErrors)
			JOptionPane.showMessageDialog(this,errorString);
		// Pending removals are applied even when errors were found, so a save that returns false
		// still takes removed gages out of the grid.
		for(int i = 0; i < _removedGages.size(); ++i)
		{
			GIGage g = (GIGage)_removedGages.get(i);
			_grid.removeGage(g);
		}
		_removedGages.clear();
		return noErrors;
	}
	
    /**
     * True, if one or more gages is selected.
     * @return Returns true, if one or more gages is selected.
     */
    public boolean isGageSelected() {
        return (_gageTable.getSelectedRowCount() > 0);
    }

    /**
     * Return the currently selected gages in a List.
     * @return A List of the currently selected gages.
     */
    public List getSelectedGages() {
        // Returns the gage objects of the selected rows in the order the selection reports them;
        // the list is empty when nothing is selected.
        int[] rowsSelected = _gageTable.getSelectedRows();
        List gages = new ArrayList();
        for (int rowIndex=0; rowIndex<rowsSelected.length; rowIndex++) {
            Object gage =
                _gageTable.getValueAt(rowsSelected[rowIndex], GAGE_COL);
            gages.add(gage);
        }
        return gages;
    }

    /**
     * Remove the gages from the list.
     * @param gages List of GIGage.
     */
    public void removeGages(List gages) {
    	
        // get rid of each gage
        int gageCount = gages.size();
        for (int gageIndex=0; gageIndex<gageCount; gageIndex++)
        {
            GIGage gage = (GIGage) gages.get(gageIndex);
            
            // for every gage, remove from Table
            int gageTableRowCount = _gageTable.getRowCount();
            // Rows are scanned from the bottom, matched by object identity, and only the first
            // match is deleted. A gage in two rows loses just its lowest row, and a gage not in
            // the table is ignored and not recorded.
            for (int gageTableRowIndex=gageTableRowCount-1; gageTableRowIndex>=0; gageTableRowIndex--)
            {
                if (_gageTable.getValueAt(gageTableRowIndex, GAGE_COL) == gage)
                {
                    RmaTableModelInterface tableModel = (RmaTableModelInterface)
                        _gageTable.getModel();
                    tableModel.deleteRow(gageTableRowIndex);
                    _removedGages.add(gage);
                    break;
                }
            }
            
        }
    }

	public void updateGageDesc(GIGage gage, String desc) 
	{
		_externalDescSet = true;
        try {
            // The first row holding this exact gage object gets the new description; only the
            // table changes, and the gage itself is updated when savePanel copies DESC_COL.
            int gageCount = _gageTable.getRowCount();
            for (int rowIndex=0; rowIndex<gageCount; rowIndex++)
            {
                if ( (GIGage)_gageTable.getValueAt(rowIndex, GAGE_COL) == gage)
                {
                    _gageTable.setValueAt(desc, rowIndex, DESC_COL);
                    return;
                }
            }
        }
        finally
        {
            _externalDescSet = false;
        }
	}
	
}
