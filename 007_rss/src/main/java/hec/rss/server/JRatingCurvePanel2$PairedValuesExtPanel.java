package hec.rss.server;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.PairedValuesExtData;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.model.SeasonalRecordExt;
import hec.model.SeasonalRecordTableModel;
import hec.rss.client.TwoVariableColumnValuesDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;

class JRatingCurvePanel2$PairedValuesExtPanel
extends JRatingCurvePanel2$RatingTablePanel
{
	RmaJTable _pveTable;
	int _xInterpolation = 0;
	private GroupableTableHeader _pveTableHeader;
	private String [] _pveHeaders;
	private RmaTableModel _pveTableModel;
	private ColumnGroup _pveColumnGroup;
	private PairedValuesExtTableModel _pveDataModel;
	/**
	 * Replaced by loadValues so that there is one flag per column.
	 */
	boolean [] _pveEditable = {true, true};
	String[] _colLabels = {"Discharge", "Stage (%S)"};
	
	JRatingCurvePanel2$PairedValuesExtPanel(JRatingCurvePanel2 owner)
	{
		super(owner, new GridBagLayout());
	
		// The two blank headers are placeholders; loadValues installs the real labels and columns.
		String [] headers = {"",""}; // The column headers will be set when the table model is created
		_pveTable = new RmaJTable(this, headers); 
		_pveTable.setTableHeader(new GroupableTableHeader(_pveTable.getColumnModel()));
		_pveTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.add(_pveTable.getScrollPane(), 
								new RmaGridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,2),0,0));
		TableColumnModel tcm = _pveTable.getColumnModel();
		_pveTableHeader = new GroupableTableHeader(tcm);
		_pveTable.setTableHeader(_pveTableHeader);
		JRatingCurvePanel2$PairedValuesExtPanel$twoVariableTableHeaderRender headerRenderer =
				new JRatingCurvePanel2$PairedValuesExtPanel$twoVariableTableHeaderRender();
		// At this point column 1 is the only Y column; loadValues regroups every Y column later.
		_pveColumnGroup = new ColumnGroup(headerRenderer, owner._yParamString+getYParamSuffix() + " (" + "%S" + getYUnitsSuffix() + ")");// add parameter data
		_pveColumnGroup.add(tcm.getColumn(1));
		_pveTableHeader.addColumnGroup(_pveColumnGroup);
		
		 // Add a cell listener when the table is being changed
		_pveTable.addCellEditorListener(this);
		_pveTable.addTableChangeListener(this);
		addListeners();
	}
	
	/**
	 * Add listeners necessary for panel
	 */
	private void addListeners()
	{
		// Listener for the two variable Panel
		// Edit column values button
		// it will pop up a Two Variable column values dialog
		owner._editColumnValuesButton.addActionListener(new EditColumnValuesListener(this));
	}
	
	/**
	 * Take the values getting the Top Column Labels from
	 * a dialog with items in the table model column labels.
	 */
	protected void editColumnValuesAction()
	{
		Window parentDialog =  SwingUtilities.windowForComponent(this);
		// Editing works only when the panel is hosted in an RmaJDialog; in any other window it
		// does nothing.
		if(!(parentDialog instanceof RmaJDialog))
			return;
					
		String[] values = getColumnValues();
		TwoVariableColumnValuesDialog _columnLabelDialog = new TwoVariableColumnValuesDialog((RmaJDialog)parentDialog,
				true, owner._zLocationName + " " +owner._zParamString );
		int unitSystem = ClientApp.app().getClientUnitSystem();
		_columnLabelDialog.fillForm(values, unitSystem, 0.0, owner._zParamId);
		_columnLabelDialog.pack();
		_columnLabelDialog.setVisible(true); 

        // Cancelling, or returning no values, leaves both the labels and the table as they are.
        if(_columnLabelDialog.isOk() 
        		&& _columnLabelDialog.getTableValues().length > 0)
        {
           String[] stringValues = _columnLabelDialog.getTableValues();
           String[] newValues = new String[stringValues.length];
		   for(int i = 0; i < stringValues.length; i++)
		   {
			   newValues[i] = stringValues[i].toString();				   
			}
		   
           // The new labels are stored on the independent variable, and getValues later copies
           // them onto the saved curves.
           owner._independentVariable.setTwoVariableColumnValues(newValues);
           _pveTableModel = rebuildTableFromLabels(newValues);	           
        }
	}
	
	/**
	 * Return the two variable column values of the independent variable,
	 * or a single blank label when none are set.
	 * @return column values
	 */
	private String[] getColumnValues()
	{
		// With no labels set, a single blank label is used, so the table still has one Y column.
		if(owner._independentVariable.getTwoVariableColumnValues() == null)
		{
			String[] colValues = new String[1];
			colValues[0] = " ";
			return colValues;
		}
		else
		{
			return owner._independentVariable.getTwoVariableColumnValues();
		}
	}

	String getYParamSuffix()
	{
		return "";
	}
	
	String getYUnitsSuffix()
	{
		return "";
	}
	
	public void clearPanel()
	{
		_pveTable.commitEdit(true);
		_pveTable.clearCells();
		owner.plotTable();
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		
		_pveTable.setBackground(b ? Color.white : JRatingCurvePanel2.DISABLED_COLOR);
	}
	
	@Override
	void loadValues(Object obj)
	{
		if(obj instanceof PairedValuesExt
				&& !(obj instanceof SeasonalRecordExt))
		{
			PairedValuesExt pairedValuesExt = (PairedValuesExt)obj;
			// Use the client unit system to display information to the panel
			int unitSystem = ClientApp.app().getClientUnitSystem();
			// The unit system of the argument is changed here, so the caller's object now uses
			// display units.
			pairedValuesExt.setUnitSystem(unitSystem);
			
			if(owner._xParamId == -1)
			{
				_colLabels[0] = owner._xParamString + " (n/a)" ;
			}
			else
			{
				_colLabels[0] = Parameter.getParamString(pairedValuesExt.getParamXId());
				_colLabels[0] += " (" + "%S" + ")";
			}
			
			// Build labels from the pairedValue data
		   String[] pveLabels = pairedValuesExt.getCurveLabels();
		   // A curve without labels is given one blank label, so the table always has at least one
		   // Y column.
		   if (pveLabels == null || pveLabels.length < 1)
		   {
		   	pveLabels = JRatingCurvePanel2.DEFAULT_CURVE_LABELS;
		   }
		    
		    String[] colLabels = new String[pveLabels.length + 1];
		    colLabels[0] = _colLabels[0];
			// Add in all y labels before rebuilding the table
			for(int i = 0; i < pveLabels.length; i++)
			{
				colLabels[i + 1] = pveLabels[i];
			} 
			
			// Create heading and boolean arrays that is used
			// to get types and define labels
		   boolean[] bvalues = new boolean[colLabels.length];
		   // Default all values to true.
		   Arrays.fill(bvalues, true);
		   PairedValuesExtTableModel pveTableModel = new PairedValuesExtTableModel(colLabels, pairedValuesExt, bvalues);
		   _pveHeaders = colLabels;
		   _pveEditable = bvalues;
		   _pveTable.setDisplayUnitsSystem(unitSystem);
		   _pveDataModel = pveTableModel;
		   _pveTable.setModel(_pveDataModel);
			
			// The listener is removed during the rebuild, so padding with blank rows does not set
			// off a replot on every row; it is added back at the end of this method.
			_pveTable.removeTableChangeListener(this);
			((PairedValuesExtTableModel)_pveTable.getModel()).setShouldAddBlankRows(true);
			// The table is padded to at least 10 rows; for example, 3 pairs get 7 blank rows.
			if (pairedValuesExt.size() < 10)
			{
				_pveTable.appendRows( 10 - pairedValuesExt.size() );
			}
			
			_pveTable.setUnitsHeaderRenderer();
			_pveTable.setDoubleCellEditor();
			_pveTable.setEditable(true);
			
	
			TableColumnModel tcm = _pveTable.getColumnModel();
			_pveTableHeader.removeAllColumnGroups();
			if(owner._zParamId == -1)
			{
				// _zParamString is overwritten here with the units text only, so the parameter
				// name set by setFunctionType is lost.
				owner._zParamString = " (n/a)";
			}
			else
			{
				String unitStr = Parameter.getUnitsStringForSystem(owner._zParamId, unitSystem);
				owner._zParamString = " (" + unitStr + ")";
			}
			_pveColumnGroup = new ColumnGroup(new JRatingCurvePanel2$PairedValuesExtPanel$twoVariableTableHeaderRender(), owner._yParamString+ " (" + "%S" + ")" +"\nFor " + owner._zLocationName + " " + owner._zParamString);
			// Column 0 holds X; every other column is a stage column grouped under the Z header.
			for (int i=1; i<tcm.getColumnCount(); i++) { 
		    	 _pveColumnGroup.add(tcm.getColumn(i));
			}
			_pveTableHeader.addColumnGroup(_pveColumnGroup);
			_pveTable.setTableHeader(_pveTableHeader);
			
			_pveTable.addTableChangeListener(this);
		}
	}
	
	/**
     * Take the default top column headers and adjust the 
     * existing column labels based on the size of the new
     * one.  Values in the column names will be preserved.
     *	 
     * @param columnHeaders - String [] of the top column values
     * @return The new table model to use
     */
    private RmaTableModel rebuildTableFromLabels(String [] columnHeaders)
    {
        boolean bValues[];
    	RmaTableModel newModel = new RmaTableModel();
    	// One extra column is added for X. For example, labels {"10","20"} give 3 columns: X, 10,
    	// 20.
    	int columns = columnHeaders.length + 1;  // This is needed because the x,y column headings be added
    	int unitSystem = ClientApp.app().getClientUnitSystem();
                
    	// Build the new column header array containing the x,y,labels 	    		    	
    	// Add in the column header array for pairedValuesExt object including the x values
    	String [] headerValues = new String [columns];
    	headerValues[0] = _pveHeaders[0];  // Column header for the x value 
    	// This Y header is overwritten by the first label in the loop below.
    	headerValues[1] = _pveHeaders[1];  // Column header for the y value
    	for(int i = 0; i < columnHeaders.length; i++)
    	{
    		headerValues[i + 1] = String.valueOf(columnHeaders[i]);
    	}
    	
    	// create the boolean array for the table model
    	bValues = new boolean[headerValues.length];
    	Arrays.fill(bValues, true);
    	newModel = new PairedValuesExtTableModel(headerValues, bValues);
    	
    	PairedValuesExt pairedValuesExt = new PairedValuesExt();
    	pairedValuesExt.setUnitSystem(unitSystem);
		pairedValuesExt.setParamXId(owner._xParamId);
		pairedValuesExt.setParamYId(owner._yParamId);
		pairedValuesExt.setParamZId(owner._zParamId);
		pairedValuesExt.setNumY(columnHeaders.length);
		pairedValuesExt.setCurveLabels(columnHeaders);
		  
		((PairedValuesExtTableModel)newModel).setPairedValues(pairedValuesExt);
		    
    	// Copy the existing column information from the current cell into the new data model that was created
		// for the x values
		for(int i = 0; i < _pveTable.getRowCount(); i++)
		{
			// Rows past the end of the new model depend on how setValueAt handles them.
			newModel.setValueAt(_pveTable.getValueAt(i,0), i, 0);
		}
		
		// Check to see if there are any other column headings from the current table
		// and use those column as part of the new data model
		if(newModel.getColumnCount() > 1 && _pveTable.getColumnCount() > 1)
		{
		    for(int columnNew = 1; columnNew < newModel.getColumnCount(); columnNew++)
		    {
		        String newColumnName = newModel.getColumnName(columnNew);
		        boolean foundNewColumnName = false;
		        for(int columnCurrent = 1; columnCurrent < _pveTable.getColumnCount() && !foundNewColumnName; columnCurrent++)
		        {
		            if(newColumnName.equalsIgnoreCase(_pveTable.getColumnName(columnCurrent)))
		            {
		                foundNewColumnName = true;
		                for(int rowNew = 0; rowNew < _pveTable.getRowCount(); rowNew++)
		                {
		                    newModel.setValueAt(_pveTable.getValueAt(rowNew, columnCurrent), rowNew, columnNew);
		                }
		            }
		        }
		    }
		    
		}
		
		_pveTable.setDisplayUnitsSystem(unitSystem);
	    _pveTableModel = newModel;
	    _pveTable.setModel(newModel);
	    _pveTable.setUnitsHeaderRenderer();
					
		// Redo the column grouping for the columns
		TableColumnModel tcm = _pveTable.getColumnModel();
		_pveTableHeader.removeAllColumnGroups();
		if(owner._zParamId == -1)
		{
			owner._zParamString = " (n/a)";
		}
		else
		{
			String unitStr = Parameter.getUnitsStringForSystem(owner._zParamId, unitSystem);
			owner._zParamString = " (" + unitStr + ")";
		}
		_pveColumnGroup = new ColumnGroup(new JRatingCurvePanel2$PairedValuesExtPanel$twoVariableTableHeaderRender(), owner._yParamString+ " (" + "%S" + ")" +"\nFor " + owner._zLocationName + " " + owner._zParamString);
		for (int i=1; i<tcm.getColumnCount(); i++) { 
	    	 _pveColumnGroup.add(tcm.getColumn(i));
		}
		_pveTableHeader.addColumnGroup(_pveColumnGroup);
		_pveTable.setTableHeader(_pveTableHeader);			
		
		// The table change listener is added again here without first being removed.
		_pveTable.addTableChangeListener(this);

		return newModel;
	
    } // end rebuildTableFromLabels
	
	/**
	 * Create a table model for the paired values using the given column labels.
	 */
	private RmaTableModel buildTableModel(PairedValuesExt pairedValuesExt, String[] pveLabels)
	{				
		boolean[] bvalues;
		String[] colLabels = new String[pveLabels.length + 1];
		colLabels[0] = _pveHeaders[0];
		colLabels[1] = _pveHeaders[1];
		// Add in all y labels before rebuilding the table
		for(int i = 0; i < pveLabels.length; i++)
		{
			colLabels[i + 1] = String.valueOf(pveLabels[i]);
		}
	
		bvalues = new boolean[colLabels.length];
		// Default all values to true,
		Arrays.fill(bvalues, true);
		PairedValuesExtTableModel pveTableModel = new PairedValuesExtTableModel(colLabels, bvalues);
		pveTableModel.setPairedValues(pairedValuesExt);
		
		return pveTableModel;
		
	}
	
	/**
	 * Return the pairedValues from the table
	 * @return PairedValues in table 
	 */
	@Override
	Object getValues()
	{
		_pveTable.commitEdit(true);
	    RmaTableModel model = (RmaTableModel)_pveTable.getModel();
	    int unitSystem = ClientApp.app().getClientUnitSystem();
	    PairedValuesExt pveExt = new PairedValuesExt();
	    pveExt.setUnitSystem(unitSystem);
	    
	    if(model instanceof PairedValuesExtTableModel
				&& !(model instanceof SeasonalRecordTableModel))
	    {
		    ((PairedValuesExtTableModel) model).storeData(pveExt);
		    // The curve labels come from the independent variable and not from the table headers,
		    // so _independentVariable must not be null here.
		    pveExt.setCurveLabels(owner._independentVariable.getTwoVariableColumnValues());
	    }
	    else // Seasonal paired value exts are not yet handled.
	    {
	    	// A seasonal model yields null, and getData then passes that null on to the plot data.
	    	return null;
	    }
		    
	    return pveExt;
	}
	
	/**
	 * Return the G2dData for the plot that was used to display the data. 
	 */
	@Override
	Object getData()
	{
		PairedValuesExt pvs = (PairedValuesExt)getValues();
		
		PairedValuesExtData pdata = new PairedValuesExtData(false);
		pdata.setData(pvs);
		
		if(owner._xParamId == -1)
		{
			pdata.xunits = owner._xParamString + " (n/a)";
		}
		else
		{
			pdata.xunits = owner._xParamString + " (" +  "%S" + ")";
		}
		pdata.yunits = owner._yParamString + getYParamSuffix() +  " (" + "%S" + getYUnitsSuffix() + ")";
		pdata.setXParameterId(owner._xParamId);
		pdata.setYParameterId(owner._yParamId);
		
		return pdata;
	}
	
	@Override
	void onDataChanged()
	{
	    owner.plotTable(); 
	}

	/**
	 * Build a table model for the given panel, paired values and column labels.
	 **/
	static RmaTableModel createTableModel( JRatingCurvePanel2$PairedValuesExtPanel panel, PairedValuesExt  pairedValuesExt, String[] pveLabels)
	{
		return panel.buildTableModel(pairedValuesExt, pveLabels);	
	}

}
