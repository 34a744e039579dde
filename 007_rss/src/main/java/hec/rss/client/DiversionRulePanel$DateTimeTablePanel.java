package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.SimpleSeasonalData;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecord;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;

class DiversionRulePanel$DateTimeTablePanel extends DiversionRulePanel$RuleTablePanel
{   
    RmaJTable _dateTimeTable;
    
    String[] _colLabels = {"Date", "Time", "Release (%S)"};
    final DiversionRulePanel owner;
    
    DiversionRulePanel$DateTimeTablePanel(DiversionRulePanel owner)
    {
        super(owner, new GridBagLayout());
        this.owner = owner;
        
        _dateTimeTable = new RmaJTable(this){
            @Override
            protected int pasteCell(String text, int row, int column) {
                
                // Only the date and time columns get special parsing; value columns and anything
                // past them use the normal paste.
                if (column > 1)
                    return super.pasteCell(text, row, column);
                // Pasting into the fixed row 0 is ignored.
                if (row == 0) return 0;  //no one should be pasting in the header
                
                // Date and time share one HecTimeArray per row, so a paste into one column must
                // keep the other part from the existing time.
                HecTimeArray tmpArray = (HecTimeArray) getModel().getValueAt(row,column);
                
                HecTime time = tmpArray.element(0);
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");
                Date date = null;
                String dateStr;
                if (column==0) { //pasting in the date
                    dateStr = text;
                }
                else {
                    // When no time is set yet, the missing half defaults to 01JAN or 0100 so the
                    // combined text can still be parsed.
                    if(time.isDefined())
                        dateStr = time.date(4).substring(0,5);
                    else
                        dateStr = "01JAN";
                }
                
                String timeStr;
                if (column==1) {  //pasting in the time
                    timeStr = text;
                }
                else {
                    if(time.isDefined())
                        timeStr = time.time().replace(":", "");
                    else
                        timeStr = "0100";
                }
                // The parser uses the workspace time zone and the HecTime is built with that
                // zone's raw offset in minutes (for example, UTC-6 gives -360); daylight saving is
                // not included.
                TimeZone tz = ClientApp.Workspace().getTimeZone();
                //set the SimpleDateformat parser to the correct time zone
                try{sdf.setTimeZone(tz); date = sdf.parse(dateStr + " " + timeStr); } catch (Exception e){}

                // A paste that cannot be parsed leaves the cell unchanged and only prints a
                // message.
                if (date == null) {
                    System.out.println("ERROR with Date/Time Parse");
                    return 0;
                }
                
                time = new HecTime(date, tz.getRawOffset() / 60000);
                tmpArray.set(0,time);
                getModel().setValueAt(tmpArray, row, column);
                
                
                // Every path returns 0, whatever was pasted.
                return 0;
            }
        };
        _dateTimeTable.setModel(new SeasonalRecWithTimeTableModel(_colLabels, 
                new boolean[] {true, true, true}));
        
        
        _dateTimeTable.setUnitsHeaderRenderer();
        RmaDateTimeRenderer dateRenderer =  new RmaDateTimeRenderer(0, "ddMMM");
        // All renderers and editors ignore time zone adjustment so times show as entered, matching
        // the parse in pasteCell.
        dateRenderer.setIgnoreTimeZoneAdjustments(true);
        _dateTimeTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        
        RmaDateTimeRenderer timeRenderer = new RmaDateTimeRenderer(1);
        timeRenderer.setIgnoreTimeZoneAdjustments(true);
        _dateTimeTable.getColumnModel().getColumn(1).setCellRenderer(timeRenderer);
        
        RmaDateTimeEditor dateEditor = new RmaDateTimeEditor(new RmaJCalendarField("ddMMM", ""));
        dateEditor.setIgnoreTimeZoneAdjustments(true);
        _dateTimeTable.getColumnModel().getColumn(0).setCellEditor(dateEditor);
        
        RmaDateTimeEditor timeEditor = new RmaDateTimeEditor(new RmaJ24HourTimeField());
        timeEditor.setIgnoreTimeZoneAdjustments(true);
        _dateTimeTable.getColumnModel().getColumn(1).setCellEditor(timeEditor);
        
        _dateTimeTable.setDoubleCellEditor(2);
        
        // Date and time cells of the fixed first row are disabled; only its value stays editable.
        _dateTimeTable.setCellEnabled(false,0,0);
        _dateTimeTable.setCellEnabled(false,0,1);
        _dateTimeTable.setFirstFixedRow(true);
        
        _dateTimeTable.setNumRows(10);
        _dateTimeTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        _dateTimeTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        this.add(_dateTimeTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
            GridBagConstraints.NORTHWEST, 
            GridBagConstraints.BOTH,
            new Insets(5,0,5,2),
            0,0));
        _dateTimeTable.addCellEditorListener(this);
        _dateTimeTable.addTableChangeListener(this);
        
    }
    
    public void clearPanel()
    {
        _dateTimeTable.clearCells();
    }
    
    public void setYParameterName(String parameterName)
    {
        
    }
    
    @Override
    void loadValues(Object obj)
    {
        if(!(obj instanceof SeasonalRecord)) return;
        
        SeasonalRecord rec = (SeasonalRecord) obj;
        // Unlike the date-only table, the full start date string is passed because this model also
        // holds a time.
        String startDate = DiversionRulePanel.getStartDateString(((DiversionRulePanel$DateTimeTablePanel)this).owner);
        ((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).setSeasonalRecord(rec, startDate);
    }
    
    @Override
     Object getTableData()
    {
        
        _dateTimeTable.commitEdit(true);
        SeasonalRecord rec = new SeasonalRecord();
        ((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).storeData(rec);
        return rec;    
        
    }
    
    @Override
     boolean isEmpty()
    {
        
        SeasonalRecord tmp = (SeasonalRecord) getTableData();
        // A record counts as empty with fewer than two rows, the same rule as the date table.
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
        
        ssData.setInterpolationType((String)((DiversionRulePanel$DateTimeTablePanel)this).owner._interpolationCombo.getSelectedItem());
        ssData.setData((SeasonalRecord)getTableData());
        ssData.xunits = "Minutes";
        ssData.yunits = ((DiversionRulePanel$DateTimeTablePanel)this).owner._yParamString + ((DiversionRulePanel$DateTimeTablePanel)this).owner.getAdditionalYParamString() + 
            " (" + "%S" + ((DiversionRulePanel$DateTimeTablePanel)this).owner.getAdditionalYUnitsString() + ")";
        return ssData;
    }
    
    @Override
     void updateColumnLabels()
    {
        String[] colLabels = _dateTimeTable.getColumnLabels();
        SeasonalRecord rec = (SeasonalRecord) getTableData();
        rec.setParameterId(((DiversionRulePanel$DateTimeTablePanel)this).owner._yParamId);
        loadValues(rec);
        
        colLabels[2] = ((DiversionRulePanel$DateTimeTablePanel)this).owner._yParamString + ((DiversionRulePanel$DateTimeTablePanel)this).owner.getAdditionalYParamString() + 
                " (" + "%S" + ((DiversionRulePanel$DateTimeTablePanel)this).owner.getAdditionalYUnitsString() + ")";
        _dateTimeTable.setColumnLabels(colLabels);
       
    }
}
