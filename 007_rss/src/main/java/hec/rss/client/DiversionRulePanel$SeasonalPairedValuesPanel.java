package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.PairedValuesExtData;
import hec.model.SeasonalPairedValues;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;

///////////////////////////////////////////////////////////////////////////////
///
/// SeasonalPairedValuesPanel - nested class
///
///////////////////////////////////////////////////////////////////////////////

class DiversionRulePanel$SeasonalPairedValuesPanel extends DiversionRulePanel$RuleTablePanel
{
    RmaJTable _spvTable;
    int _timeInterpolation = 0;
    final DiversionRulePanel owner;
    
    DiversionRulePanel$SeasonalPairedValuesPanel(DiversionRulePanel owner)
    {
        super(owner, new GridBagLayout());
        this.owner = owner;
        
        // Column "S" holds the x values and "1" the first seasonal curve.
        String[] colNames = new String[] {"S", "1"};
        _spvTable = new RmaJTable(this, colNames);
        
        _spvTable.setTableHeader(new GroupableTableHeader(_spvTable.getColumnModel()));
        
        _spvTable.setNumRows(10);
        _spvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
        this.add(_spvTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(5,0,5,2),
            0,0));
        
        _spvTable.addCellEditorListener(this);
        _spvTable.addTableChangeListener(this);
        
    }
    
    void updateColumnGroup()
    {
        _spvTable.setUnitsHeaderRenderer();
        
        TableColumnModel tcm = _spvTable.getColumnModel();
        String yUnit = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._yParamString + 
            ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner.getAdditionalYParamString() + 
            " (" + "%S" + ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner.getAdditionalYUnitsString() + ")";
        ColumnGroup valueGroup = new ColumnGroup(new UnitsHeaderRenderer(), yUnit);
        int numCols = _spvTable.getColumnCount();
        // Column 0 is the x column; every later column is a seasonal curve and goes under one
        // grouped y-units header.
        for (int x=1; x<numCols; x++)
            valueGroup.add(tcm.getColumn(x));
        GroupableTableHeader th = (GroupableTableHeader)_spvTable.getTableHeader();
        th.addColumnGroup(valueGroup);
        
        _spvTable.setDoubleCellEditor();
        
        // With up to two columns the table fills the width; with more, each column is fixed at 100
        // pixels and scrolls sideways.
        if (numCols < 3) {
            _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }
        else {
            _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            int width = 100;
            for (int c=0; c < numCols; c++) {
                _spvTable.setColumnWidth(c,width);
            }
        }
    
    }

    public void clearPanel()
    {
        String[] colNames = new String[] {"S", "1"};
        // Clearing swaps in a plain RmaTableModel with one empty row, which isEmpty and
        // getTableData then read as no data.
        _spvTable.setModel(new RmaTableModel(colNames, 
                                 new Object[1][colNames.length],
                                 new boolean[colNames.length])); 
        
    }
    
    
    @Override
    void loadValues(Object obj)
    {
        if(!(obj instanceof SeasonalPairedValues)) return;
        
        SeasonalPairedValues spv = (SeasonalPairedValues) obj;
        String xName = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString;
        xName += " (" + "%S" + ")";
        // The table model starts its seasons at "01JAN".
        SeasonalPairedValuesTableModel tMod = new SeasonalPairedValuesTableModel(xName, 
            spv, "01JAN");
        _spvTable.setModel(tMod);
        updateColumnGroup();
        
        _spvTable.setDoubleCellEditor();
        _spvTable.setEditable(true);
        int system = ClientApp.app().getClientUnitSystem();
        _spvTable.setDisplayUnitsSystem(system);
        // The time interpolation is kept here because the table model doesn't carry it;
        // getTableData puts it back on the result.
        _timeInterpolation = spv.getTimeInterpolationType();
    }
    
    @Override
     boolean isEmpty()
    {
        if(!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
        {
           return true;
        }
        SeasonalPairedValues tmp = (SeasonalPairedValues) getTableData();
        
        if (tmp == null || tmp.size() < 1)
            return true;
        
        // A single row counts as empty unless some curve has a valid value in it.
        if(tmp.size() == 1)
        {
            int num = tmp.getNumberCurves();
            
            for(int i =0; i < num; i++)
            {
                double ordinate = tmp.getYValue(0,i);
                if(RMAConst.isValidValue(ordinate)) return false;
            }
            
                      
            return true;
        }
        return false;
    }

    /**
     * Index x in both arrays is the x-th shown season; a negative entry in shownArray is a new
     * season, otherwise it is the index of a season now in the table.
     */
    void updateColumns(int[] origArray, int[] shownArray)
    {
        if ((origArray == null) || (shownArray == null)) {
            return;
        }
        // A single season means a non-seasonal table, so its columns are left as they are.
        if (origArray.length == 1) { //not using seasonal
            return;
        }
         
        _spvTable.commitEdit(true);
        SeasonalPairedValuesTableModel table = (SeasonalPairedValuesTableModel)_spvTable.getModel();
        int oldShownValue = -1;
        for (int x=0; x<shownArray.length; x++) {
            if (shownArray[x]<0) {
                table.insertColumn(SeasonalPairedValues.getDateString(origArray[x]), x+1);
            }
            else if (shownArray[x]-oldShownValue > 1) {
                // Skipped indexes are seasons that were removed; their columns are deleted at x+1
                // before this one is renamed. For example, shownArray {0,2} deletes the column
                // between.
                while (shownArray[x]-oldShownValue > 1) {
	                table.deleteColumn(x+1);
                    oldShownValue += 1;
                }
                table.setColumnName(SeasonalPairedValues.getDateString(origArray[x]), x+1);
                oldShownValue = shownArray[x];
            }
            else {
                table.setColumnName(SeasonalPairedValues.getDateString(origArray[x]), x+1);
                oldShownValue = shownArray[x];
            }
        }
        int numCols = table.getColumnCount();
        // Trailing columns beyond one x column plus one per shown season belong to removed
        // seasons.
        while (numCols > shownArray.length+1) {
        
            table.deleteColumn(numCols-1);
            numCols = table.getColumnCount();
        
        }
        updateColumnGroup();
        _spvTable.setDoubleCellEditor();
        _spvTable.setEditable(true);
        int system = ClientApp.app().getClientUnitSystem();
        _spvTable.setDisplayUnitsSystem(system);
    }

    int[] getTimeArray2()
    {
        SeasonalPairedValues tmp = (SeasonalPairedValues) getTableData();
        if (tmp == null)
            return null;
        return tmp.getTimeArray();
    }
    
    void setTimeInterpolation(int timeInterp)
    {
        _timeInterpolation = timeInterp;
    }
    
    int getTimeInterpolation()
    {
        return _timeInterpolation;
    }
    
    @Override
     Object getTableData()
    {
        // Before loadValues runs the model is a plain RmaTableModel, and null is returned instead
        // of a cast failure.
        if(!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
        {
            return null;
        }
     SeasonalPairedValues tmp = new SeasonalPairedValues();
        _spvTable.commitEdit(true);
        ((SeasonalPairedValuesTableModel)_spvTable.getModel()).storeData(tmp);
        tmp.setTimeInterpolationType(_timeInterpolation);
        return tmp;    
    
    }
    
    @Override
     Object createPlotData()
    {
        SeasonalPairedValues spv = (SeasonalPairedValues) getTableData();
        PairedValuesExtData pvData = new PairedValuesExtData(false);
        pvData.setInterpolationType((String)((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._interpolationCombo.getSelectedItem());
        
        pvData.setData(spv);
        if (((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamId == -1)
            pvData.xunits = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString;
        else
            pvData.xunits = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString + " (" + "%S" + ")";
        pvData.yunits = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._yParamString + 
            ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner.getAdditionalYParamString() + 
           " (" + "%S" + ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner.getAdditionalYUnitsString() + ")";
        return pvData;
        
    }

    void refreshLabels()
    {
        String[] colLabels = new String[2];
        if (((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamId == -1)
            colLabels[0] = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString;
        else
            colLabels[0] = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString + "\n(" + "%S" + ")";
        colLabels[1] = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._yParamString + ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner.getAdditionalYParamString() + " (" + 
            "%S" + ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner.getAdditionalYUnitsString() + ")";
        _spvTable.setColumnLabels(colLabels);
        updateColumnGroup();
    }

    @Override
     void  updateColumnLabels()
    {
        //get current column labels so we don't disturb anything.
        String[] colLabels = _spvTable.getColumnLabels();
        
        // The first check compares references, so it only matches the same " " object.
        if (colLabels[1] == " " || colLabels[0].length() ==0)
        {
            colLabels[1] = "01Jan";
        }
        //make sure the proper param gets placed on the PairedValues
        SeasonalPairedValues tmp = (SeasonalPairedValues) getTableData();
        if (tmp != null) {
            tmp.setParamYId(((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._yParamId);
            //now reload the table
            loadValues(tmp);
        }
        
        //if ParamX has been selected add in the next column's label
        if (((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamId == -1)
            colLabels[0] = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString;
        else
            colLabels[0] = ((DiversionRulePanel$SeasonalPairedValuesPanel)this).owner._xParamString + "\n(" + "%S" + ")";
        
        //reset the column labels on the table
        _spvTable.setColumnLabels(colLabels);
        // Regroup the headers after the new labels and reloaded model so the y-units group covers
        // the current columns.
        updateColumnGroup();
    }


    
    
}
