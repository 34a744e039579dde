package hec.rss.client;

import hec.client.ClientApp;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

///////////////////////////////////////////////////////////////////////////////
///
/// RuleTablePanel - nested class
///
///////////////////////////////////////////////////////////////////////////////

public class DiversionRulePanel$RuleTablePanel extends JPanel implements CellEditorListener, TableChangeListener
{
    final DiversionRulePanel owner;
    
    DiversionRulePanel$RuleTablePanel(DiversionRulePanel owner, LayoutManager loMa)
    {
        // Holds the owner so every subclass can reach its plot, parameter names and interpolation
        // choice.
        super(loMa);
        this.owner = owner;
        
    }
    
    @Override
    public void editingCanceled(ChangeEvent e)
    {
    }
    
    @Override
    public void editingStopped(ChangeEvent e)
    {
        ((DiversionRulePanel$RuleTablePanel)this).owner.plotTable();
        int system = ClientApp.app().getClientUnitSystem();
        ((DiversionRulePanel$RuleTablePanel)this).owner._plotPanel.setDisplayUnitsSystem(system);
    }
    
    public void tableDataChanged(TableUpdateEvent e)
    {
        ((DiversionRulePanel$RuleTablePanel)this).owner.plotTable();
        int system = ClientApp.app().getClientUnitSystem();
        ((DiversionRulePanel$RuleTablePanel)this).owner._plotPanel.setDisplayUnitsSystem(system);
    }
    
    /**
     * The methods below are defaults for subclasses; this base panel has no table, returns null
     * data and never reports empty.
     */
    void updateColumnLabels()
    {
        //nothing to see here...
    }
    
    Object getTableData()
    {
        return null;
    }
    
    boolean isEmpty()
    {
        return false;
    }    
    
    Object createPlotData()
    {
        return null;
    }
    
    void loadValues(Object obj)
    {
        return;
    }
    
    
}
