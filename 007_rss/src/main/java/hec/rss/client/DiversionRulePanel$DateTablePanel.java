package hec.rss.client;

import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;

///////////////////////////////////////////////////////////////////////////////
///
/// DateTablePanel - nested class
///
///////////////////////////////////////////////////////////////////////////////

class DiversionRulePanel$DateTablePanel extends DiversionRulePanel$RuleTablePanel
{
    RmaJTable _dateTable;
    final DiversionRulePanel owner;
    
    DiversionRulePanel$DateTablePanel(DiversionRulePanel owner)
    {
        // Every edit or table change on the tables below reaches this panel as listener, which
        // replots through the owner.
        super(owner, new GridBagLayout());
        this.owner = owner;
        
        _dateTable = new RmaJTable(this);
        // The two flags mark both columns editable; the first column holds the date and the second
        // the value.
        _dateTable.setModel(new SeasonalRecordTableModel(owner._colLabels, 
                new boolean[] {true, true}));
        _dateTable.setUnitsHeaderRenderer();
        _dateTable.setDoubleCellEditor(1);
        _dateTable.setDateCellEditor(0,"DDMMM");
        _dateTable.setHorizontalAlignment(2, SwingConstants.CENTER);
        _dateTable.setNumRows(10);
        _dateTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Row 0 is the fixed first row; its date cell is disabled and greyed so the season's start
        // date can't be edited.
        _dateTable.setCellEnabled(false,0,0);
        _dateTable.setFirstFixedRow(true);
        _dateTable.setCellBackground(0,0,Color.lightGray);
        
        this.add(_dateTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(5,0,5,2),
            0,0));
        _dateTable.addCellEditorListener(this);
        _dateTable.addTableChangeListener(this);
        
    }
    
    public void clearPanel()
    {
        _dateTable.clearCells();
        
    }
    
    @Override
     void loadValues(Object obj)
    {
        if(!(obj instanceof SeasonalRecord)) return;
        
        SeasonalRecord rec = (SeasonalRecord) obj;
        // Only the first five characters of the start date string are passed, the day and month as
        // in the "DDMMM" editor format.
        String startDate = DiversionRulePanel.getStartDateString(((DiversionRulePanel$DateTablePanel)this).owner).substring(0, 5);
        ((SeasonalRecordTableModel)_dateTable.getModel()).setSeasonalRecord(rec, startDate);
    }
    
    @Override
     Object getTableData()
    {
        
        // Pending cell edits are committed first so a value still being typed is included in the
        // stored record.
        _dateTable.commitEdit(true);
        SeasonalRecord rec = new SeasonalRecord();
        ((SeasonalRecordTableModel)_dateTable.getModel()).storeData(rec);
        return rec;    
        
    }
    
    @Override
     boolean isEmpty()
    {
        
        SeasonalRecord tmp = (SeasonalRecord) getTableData();
        // Fewer than two rows counts as empty, so a record with only the fixed start row is not
        // treated as a rule.
        if(tmp.size() < 2)
        {
            return true;
        }
        return false;
    }
    
    @Override
     Object createPlotData()
    {
        SimpleSeasonalData ssData = new SimpleSeasonalData();
        
        ssData.setInterpolationType((String)((DiversionRulePanel$DateTablePanel)this).owner._interpolationCombo.getSelectedItem());
        ssData.setData((SeasonalRecord)getTableData());
        ssData.xunits = "Minutes";
        // The "%S" placeholder is left in the units string; the plot fills in the display units.
        ssData.yunits = ((DiversionRulePanel$DateTablePanel)this).owner._yParamString + ((DiversionRulePanel$DateTablePanel)this).owner.getAdditionalYParamString() + 
                " (" + "%S" + ((DiversionRulePanel$DateTablePanel)this).owner.getAdditionalYUnitsString() + ")";
        return ssData;
    }
    
    @Override
     void updateColumnLabels()
    {
        String[] colLabels = _dateTable.getColumnLabels();
        SeasonalRecord rec = (SeasonalRecord) getTableData();
        // The record is reloaded with the owner's current y parameter so the table shows values in
        // that parameter's units.
        rec.setParameterId(((DiversionRulePanel$DateTablePanel)this).owner._yParamId);
        loadValues(rec);
        
        colLabels[1] = ((DiversionRulePanel$DateTablePanel)this).owner._yParamString + ((DiversionRulePanel$DateTablePanel)this).owner.getAdditionalYParamString() + 
            " (" + "%S" + ((DiversionRulePanel$DateTablePanel)this).owner.getAdditionalYUnitsString() + ")";
        _dateTable.setColumnLabels(colLabels);
       
    }   
}
