/*
 * Shows and edits a dam's leakage curve as a two-column elevation/leakage table next to a plot of
 * the same values. fillPanel loads the leakage values of the dam behind the selected tree node
 * into the table, redraws the plot from the table and builds the print title. savePanel copies the
 * table back into the dam. The table model holds the edited values, and the plot's data object
 * reads its points from the table on each refresh. Fill and save both commit any open cell edit
 * first, so text still being typed is not lost.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.Dam;
import hec.rss.model.Element;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;

public class JLeakageCardPanel extends PhysicalTreeCardPanel
{
    private final static String ELEVATION_LABEL = "Elevation (%S)";
    /**
     * Dam loaded by the last fillPanel call that reached it; savePanel writes back only while this
     * and the current reservoir are both set.
     */
    Dam _dam;
    /**
     * Built by a field initializer, which runs before the constructor body, so it already exists
     * when layoutPanel hands it to the plot.
     */
    SimpleJTableData _leakData = createLeakData(); //used for plot
    RmaJTable reLeakTable;
    PhysicalG2dPanel reLeakPlot;
    
    public JLeakageCardPanel()
    {
        layoutPanel(this);
    }

    void layoutPanel(JPanel pnl)
    {
        pnl.setLayout(new GridBagLayout());
               
        //title
        pnl.add(new JLabel("Leakage as a function of Reservior Elevation"), 
                    new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                    GridBagConstraints.NONE, INSETS5500, 0, 0));
        
        //paired data table
        String ary[] = {ELEVATION_LABEL, "Leakage(%S)"};
        reLeakTable = new RmaJTable(pnl);
        // Column 0 is elevation and column 1 is leakage; refreshPlot and the print/plot units rely
        // on this column order.
        reLeakTable.setModel(new PairedValuesTableModel(ary, new boolean[] {true, true}));        
        reLeakTable.setUnitsHeaderRenderer();
     ((PairedValuesTableModel)reLeakTable.getModel()).setShouldAddBlankRows(true);
        reLeakTable.setDoubleCellEditor();
        pnl.add(reLeakTable.getScrollPane(), 
                    new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
                    GridBagConstraints.BOTH, INSETS5550, 0, 0));
        //elev-leakage plot
        reLeakPlot = new PhysicalG2dPanel(this, "Leakage Curve: ");
        pnl.add(reLeakPlot, new RmaGridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.NONE, INSETS5555, 100, 100));        
        // Axes and panel options are set before any plot objects are attached.
        configurePlot(reLeakPlot);
        Vector hotDataVec = new Vector();
        hotDataVec.addElement(_leakData);
        reLeakPlot.setPlotObjects(hotDataVec);

        // The listener is built with this panel, so edits are tied to this panel's table and plot.
        reLeakTable.addCellEditorListener(new LeakageCellEditorListener(this));             
        _controlsCreated = true;
    }    
    
    private SimpleJTableData createLeakData()
    {
        SimpleJTableData sjtData = new SimpleJTableData();
        sjtData.xunits = "Leakage(%S)";
        sjtData.yunits = "Elev(%S)";
        // Starts unbound to any table; refreshPlot later binds it to the table's columns.
        sjtData.setData(null, -1, -1);                      
        return sjtData;
    }


    public void fillPanel(ReservoirElement currentReservoir,
                           AbstractElementTreeNode selectedNode)
    {
        super.fillPanel(currentReservoir, selectedNode);
               
        // Controls are normally built by the constructor; this guard covers a panel whose created
        // flag is still false.
        if (!_controlsCreated)
            createControls();
            
        if (selectedNode == null)
            return;
        
        Element element = selectedNode.getElement();
        // Only dam elements have a leakage curve; any other selection leaves the table and plot as
        // they were.
        if (element == null || !(element instanceof ReservoirDamElement))
            return;
        
        _dam = ((ReservoirDamElement)element).getDamFunction();
        if (_dam == null)
            return;
        
        if (_currentReservoir == null)
            return;
        
        //need to commit so still editing cells' contents are processed
        //before we blow them away.
        reLeakTable.commitEdit(true);
        ((PairedValuesTableModel) reLeakTable.getModel()).setPairedValues(
            _dam.getLeakageValues());
        // Refreshed only after the model is replaced, since the plot reads its points from the
        // table.
        refreshPlot();
        //set print properties
        String printTitle = new String("Workspace: " +
        ClientApp.app().Workspace().getTitleName());
        printTitle += new String("\n " + "ResSim System: " +
            _currentReservoir.getSystem().getName());
        printTitle += new String("\n " + "Reservoir: " +
            _currentReservoir.getName());
        printTitle += new String("\n " + "Loss Type: Leakage \n ");
        // The title has one line each for workspace, system, reservoir and loss type, e.g.
        // "Workspace: W", "ResSim System: S", "Reservoir: R", "Loss Type: Leakage".
        PageText ptext = new PageText(printTitle, 0);
        reLeakTable.setPrintTitle(ptext);
        
        //  set back to nonmodified after fill
        setModified(false);       
    }
    
    
    
    //  ************************************************************
    //  ACCESSORS 
    //  ************************************************************

    public boolean savePanel()
    {
        //returns whether the values were stored; nothing to store before
        //the controls exist.
        if (!areControlsCreated())
            return true;
        // Returns false when no dam has been filled or no reservoir is current, so the caller can
        // tell nothing was stored.
        if (_dam != null && _currentReservoir != null)
        {
            //commit data since user might have directly clicked on tree with focus
            //still in edit mode.
            reLeakTable.commitEdit(true);        
            // A fresh PairedValues is filled from the model and handed to the dam, replacing its
            // leakage values rather than editing them in place.
            PairedValues leakVals = new PairedValues();
            PairedValuesTableModel model = 
                (PairedValuesTableModel) reLeakTable.getModel();          
            model.storeData(leakVals);
            _dam.setLeakageValues(leakVals);                
            return true;
        }   
        return false;
    }
  
    
    //  ************************************************************
    //  HELPERS
    //  ************************************************************     
      
    
    
    private void configurePlot(G2dPanel g2dPnl )
    {

        //need to switch temporarily to hot plot defaults.
        PlotDefaults defaults = PlotDefaultsManager.getDefaults();
        // The current defaults were saved just above and are restored at the end, so the hot-plot
        // defaults affect only this panel's setup.
        PlotDefaultsManager.setDefaults(new HotPlotDefaults());
        G2dPanelProp pnlProp = new G2dPanelProp();
        pnlProp.hasTitle = false;
        pnlProp.hasToolbar = false; //enable or disable zooming, scrolling features
        pnlProp.hasLegend = false;
        G2dPlotProp plotProp = new G2dPlotProp();
        plotProp.hasXScroll = false;
        plotProp.hasYScroll = false;
        plotProp.x1AxisProp.name = "Leakage(%S)";
        plotProp.y1AxisProp.name = "Elev(%S)";
        // The elevation axis is reversed, so elevation runs from the bottom of the plot upward.
        plotProp.y1AxisProp.isReversed = true; //elevation flow from top
        pnlProp.addPlotProp(plotProp);
        g2dPnl.configurePanel(pnlProp);
        PlotDefaultsManager.setDefaults(defaults);             
    }
    
    
    private void refreshPlot()
    {
        // Column 1 (leakage) and column 0 (elevation) are passed, matching the leakage x units and
        // elevation y units set in createLeakData.
        _leakData.setData(reLeakTable, 1, 0);
        _leakData.name = "Leakage";

        // A new one-element vector replaces the plot objects; paintGfx and revalidate then redraw
        // with the new points.
        Vector hotDataVec = new Vector();
        hotDataVec.addElement(_leakData);
        reLeakPlot.setPlotObjects(hotDataVec);
        reLeakPlot.paintGfx();
        reLeakPlot.revalidate();
    }
    
    /**
     * Static package-level hook that lets other classes here trigger a redraw while refreshPlot
     * stays private.
     */
    static void refreshPanelPlot(JLeakageCardPanel leakCardPnl)
    {
        leakCardPnl.refreshPlot();
    }
}
