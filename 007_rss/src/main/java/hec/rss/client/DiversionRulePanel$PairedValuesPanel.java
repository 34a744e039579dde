package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalPairedValues;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;

///////////////////////////////////////////////////////////////////////////////
///
/// PairedValuesPanel - nested class
///
///////////////////////////////////////////////////////////////////////////////

class DiversionRulePanel$PairedValuesPanel extends DiversionRulePanel$RuleTablePanel
{
    RmaJTable _pvTable;
    final DiversionRulePanel owner;
    
    DiversionRulePanel$PairedValuesPanel(DiversionRulePanel owner)
    {
        super(owner, new GridBagLayout());
        this.owner = owner;
        _pvTable = new RmaJTable(this);
        _pvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.add(_pvTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(5,0,5,2),
            0,0));
        
        _pvTable.setNumRows(10);

        _pvTable.addCellEditorListener(this);
        _pvTable.addTableChangeListener(this);
    }

    public void clearPanel()
    {
        _pvTable.clearCells();
        
    }
    
    
    @Override
    void loadValues(Object obj)
    {
        // Both seasonal and plain paired values are accepted; for seasonal data only its single
        // PairedValues is shown.
        if(!(obj instanceof SeasonalPairedValues)&&!(obj instanceof PairedValues)) return;
        PairedValues pVal;
        if (obj instanceof SeasonalPairedValues) {
            pVal = ((SeasonalPairedValues)obj).getPairedValues();
        }
        else {
            pVal = (PairedValues)obj;
        }
        ((DiversionRulePanel$PairedValuesPanel)this).owner._colLabels[0] = Parameter.getParamString(pVal.getParamXId());
        ((DiversionRulePanel$PairedValuesPanel)this).owner._colLabels[0] += "(" + "%S" + ")";
        // A new model is built on each load, so unit system, row count, editors and editability
        // are applied again afterwards.
        PairedValuesTableModel pTableModel = new PairedValuesTableModel(((DiversionRulePanel$PairedValuesPanel)this).owner._colLabels, pVal, 
                new boolean[]{true, true});
        pTableModel.setShouldAddBlankRows(true);
        int system = ClientApp.app().getClientUnitSystem();
        _pvTable.setDisplayUnitsSystem(system);
        _pvTable.setModel(pTableModel);
        _pvTable.setNumRows(10);
        _pvTable.setUnitsHeaderRenderer();
        _pvTable.setDoubleCellEditor();
        _pvTable.setEditable(true);
    }
    
    @Override
     Object getTableData()
    {
        
        _pvTable.commitEdit(true);
        
        PairedValues tmp = new PairedValues();
        ((PairedValuesTableModel)_pvTable.getModel()).storeData(tmp);
        
        return tmp;
    }

    @Override
     boolean isEmpty()
    {
        if(!(_pvTable.getModel() instanceof PairedValuesTableModel))
        {
            return true;
        }
        PairedValues tmp = (PairedValues) getTableData();
        // Unlike the date tables, one row of data is enough to count as not empty.
        if(tmp.size() < 1)
        {
            return true;
        }
        return false;
    }
    
    @Override
    Object createPlotData()
    {
        PairedValues tmp = (PairedValues) getTableData();
        SimplePairedValuesData pvData = new SimplePairedValuesData(false);
        pvData.setInterpolationType((String)((DiversionRulePanel$PairedValuesPanel)this).owner._interpolationCombo.getSelectedItem());
        pvData.setData(tmp);
        // An x parameter id of -1 means the x axis has no units, so no "(%S)" suffix is added.
        if (((DiversionRulePanel$PairedValuesPanel)this).owner._xParamId == -1)
            pvData.xunits = ((DiversionRulePanel$PairedValuesPanel)this).owner._xParamString;
        else
             pvData.xunits = ((DiversionRulePanel$PairedValuesPanel)this).owner._xParamString + " (" + "%S" + ")";
        pvData.yunits = ((DiversionRulePanel$PairedValuesPanel)this).owner._yParamString + 
            ((DiversionRulePanel$PairedValuesPanel)this).owner.getAdditionalYParamString() + 
            " (" + "%S" + ((DiversionRulePanel$PairedValuesPanel)this).owner.getAdditionalYUnitsString() + ")";
        return pvData;
    }
    
    @Override
     void  updateColumnLabels()
    {
        //get current column labels so we don't disturb anything.
        String[] colLabels = _pvTable.getColumnLabels();
        
        //update the label for the Y units
        colLabels[1] = ((DiversionRulePanel$PairedValuesPanel)this).owner._yParamString + 
            ((DiversionRulePanel$PairedValuesPanel)this).owner.getAdditionalYParamString() + " (" + "%S" + ((DiversionRulePanel$PairedValuesPanel)this).owner.getAdditionalYUnitsString()
            + ")";

        //make sure the proper param gets placed on the PairedValues
        PairedValues tmp = (PairedValues) getTableData();
        // The y parameter id is set before reloading so the new model converts units for the right
        // parameter.
        tmp.setParamYId(((DiversionRulePanel$PairedValuesPanel)this).owner._yParamId);
        
        
        //now reload the table
        loadValues(tmp);
        
        //if ParamX has been selected add in the next column's label
        if (((DiversionRulePanel$PairedValuesPanel)this).owner._xParamId == -1)
            colLabels[0] = ((DiversionRulePanel$PairedValuesPanel)this).owner._xParamString;
        else 
            colLabels[0] = ((DiversionRulePanel$PairedValuesPanel)this).owner._xParamString + " (" + "%S" + ")";
        
        //reset the column labels on the table
        _pvTable.setColumnLabels(colLabels);
    }
    
    
}
