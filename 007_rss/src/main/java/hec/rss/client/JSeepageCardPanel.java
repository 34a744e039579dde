/*
 * Edits a reservoir storage's seepage as either one constant value or an elevation–seepage table
 * drawn as a curve. buildPanel creates two grouped radio buttons, a decimal field, a paired-values
 * table and a plot that shares the _seepData series. fillPanel copies a Storage's seepage type,
 * constant and table into these controls, and savePanel writes them back according to the selected
 * radio button. Listeners that are handed this panel are attached to both radios and to the table,
 * and updatePlotOf lets code outside the instance redraw the curve. savePanel returns false until
 * fillPanel has found a Storage function.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Storage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;

public class JSeepageCardPanel extends PhysicalTreeCardPanel {
    private static final String ELEVATION_LABEL = "Elevation (%S)";
    Storage _storage;
    /**
     * Initialised before the constructor body calls buildPanel, so the series already exists when
     * it is handed to the plot.
     */
    SimpleJTableData _seepData = createSeepageData();
    RmaJRadioButton constSeepRadio;
    RmaJRadioButton reFuncSeepRadio;
    RmaJDecimalField constSeepText;
    RmaJTable reSeepTable;
    PhysicalTreeCardPanel.PhysicalG2dPanel reSeepPlot;
    
    public JSeepageCardPanel() {
        buildPanel(this);
    }
    
    void buildPanel( JPanel pan ) {
        pan.setLayout(new GridBagLayout());
        JPanel constSeepPanel = new JPanel();
        constSeepPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx=0;
        gbc2.gridy=0;
        gbc2.gridwidth = 1;
        gbc2.weightx = 0;
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        gbc2.insets = new Insets(0,0,0,0);
        pan.add(constSeepPanel,gbc2);
        constSeepRadio = new RmaJRadioButton("Constant Seepage (%S)");
        constSeepRadio.setMnemonic('C');
        GridBagConstraints gridBagConst = new GridBagConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,RmaInsets.insets(5, 5, 0, 0), 0, 0);
        constSeepPanel.add(constSeepRadio,gridBagConst);
        constSeepText = new RmaJDecimalField();
        
        // The field spans eleven grid columns and takes all horizontal weight, so it stretches
        // beside the radio button; the right inset of 75 keeps it off the edge.
        gridBagConst = new GridBagConstraints(1, 0, 11, 1, 1, 0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,RmaInsets.insets(5, 1, 0, 75), 0, 0);
        constSeepRadio.setLabelFor(constSeepText);
        constSeepPanel.add(constSeepText, gridBagConst);
        
        reFuncSeepRadio = new RmaJRadioButton("Seepage as a function of Reservoir Elevation");
        reFuncSeepRadio.setMnemonic('S');
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0,5,0,0);
        pan.add(reFuncSeepRadio,gbc);
        String[] columnNames = { ELEVATION_LABEL, "Seepage(%S)" };
        boolean[] stringColumns = { true, true };
        reSeepTable = new RmaJTable(pan);
        reSeepTable.setModel( new PairedValuesTableModel( columnNames, stringColumns));
        ((PairedValuesTableModel)reSeepTable.getModel()).setShouldAddBlankRows(true);
        reSeepTable.setNumRows(10);
        reSeepTable.clearColors();
        // Both columns get double editors, so each cell is edited as a number.
        reSeepTable.setDoubleCellEditor(0);
        reSeepTable.setDoubleCellEditor(1);
        reSeepTable.setUnitsHeaderRenderer();
        pan.add(
                reSeepTable.getScrollPane(),
                new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 30, 0, 0), 0, 0));
        
        pan.add( new JLabel("  "),
            new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                INSETS5500,0, 0));
        // Placed in grid column 1 beside the table, with 100 pixels of internal padding on each
        // axis so the curve keeps a visible size.
        reSeepPlot = new PhysicalTreeCardPanel.PhysicalG2dPanel(this,"Seepage Curve: " );
        pan.add(reSeepPlot, new RmaGridBagConstraints(1, 2, 1, 1, 
            0, 1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            INSETS5555, 100, 100));
        configurePlot(reSeepPlot);
        Vector v = new Vector();
        v.addElement(_seepData);
        reSeepPlot.setPlotObjects(v);
        
        ButtonGroup seepRadBtns = new ButtonGroup();
        seepRadBtns.add(constSeepRadio);
        seepRadBtns.add(reFuncSeepRadio);
        constSeepRadio.addActionListener(new JSeepageConstSeepRadioListener(this));
        reFuncSeepRadio.addActionListener(new JSeepageReFuncSeepRadioListener(this));
        reSeepTable.addCellEditorListener(new JSeepageCellEditorListener(this));
        // The default selection is clicked with modifiable turned off, and setModified(false) at
        // the end leaves a newly built panel unmodified.
        constSeepRadio.setModifiable(false);
        constSeepRadio.doClick();
        constSeepRadio.setModifiable(true);
        _controlsCreated = true;
        setModified(false);        
    }
    
    public void fillPanel(ReservoirElement res, AbstractElementTreeNode element) {
        super.fillPanel(res,element);
        if( !_controlsCreated) {
            createControls();
        }
        // Each early return leaves the controls as they were; note _storage is assigned before the
        // _currentReservoir check, so it can be set even when filling stops there.
        if( element == null) return; 
        Element elem = element.getElement();
        if( elem == null) return; 
        if( !(elem.getFunction() instanceof Storage)) return;
        _storage = (Storage)elem.getFunction();
        if( _currentReservoir == null) return;
        // Commits any cell still being edited before the table model is reloaded below.
        reSeepTable.commitEdit(true);
        
        ParamDouble pd = new ParamDouble();
        _storage.getConstSeepage(pd);
        // Type 0 selects constant seepage; any other value selects the function radio and puts
        // negative infinity in the constant field.
        if(_storage.getSeepageType() == 0 ) {
            constSeepRadio.setModifiable(false);
            constSeepRadio.doClick();
            constSeepRadio.setModifiable(true);
            constSeepText.setValue(pd);
            reSeepTable.clearCells();
        } else { 
            reFuncSeepRadio.setModifiable(false);
            reFuncSeepRadio.doClick();
            reFuncSeepRadio.setModifiable(true);
            pd.setValue(Double.NEGATIVE_INFINITY);
            constSeepText.setValue(pd);
        }
        ( (PairedValuesTableModel)reSeepTable.getModel()).setPairedValues(_storage.getSeepageValues());
        updatePlot();
        System.out.println("Filled Seepage Panel");
    }
    
    public boolean savePanel() {
        // Returning true when the controls were never built lets the caller proceed without
        // anything being written.
        if( !areControlsCreated()) return true;
        if( _storage == null || _currentReservoir == null ) return false;
        if( reFuncSeepRadio.isSelected()) {
            _storage.setSeepageType(1);
            // Committing first makes a value still in an open cell editor part of the stored
            // pairs.
            reSeepTable.commitEdit(true);
            PairedValues seep = new PairedValues();
            ( (PairedValuesTableModel)reSeepTable.getModel()).storeData(seep);
            _storage.setSeepageValues(seep );
        } else
        {
            _storage.setSeepageType(0);
            // Only the constant is written in this branch; the storage's seepage table is left
            // untouched.
            _storage.setConstSeepage(constSeepText.getParamValue()); 
        }
        return true;
    }
    
    private void configurePlot(G2dPanel reservoirGfxPanel) {
        // The global plot defaults are swapped for hot-plot defaults only while this panel is
        // configured, then restored at the end, so other plots keep theirs.
        PlotDefaults defaults = PlotDefaultsManager.getDefaults();
        PlotDefaultsManager.setDefaults( new HotPlotDefaults() );
        
        
        G2dPanelProp gppEnv = new G2dPanelProp();
        gppEnv.hasTitle = false;
        gppEnv.hasToolbar = false;
        gppEnv.hasLegend = false;
        
        // create configuration for panel
        G2dPlotProp gppElem = new G2dPlotProp();
        gppElem.hasXScroll = false;
        gppElem.hasYScroll = false;
        gppElem.x1AxisProp.name = "Seepage(%S)";
        gppElem.y1AxisProp.name = "Elev(%S)";
        // Elevation runs along the reversed y axis, with seepage on the x axis.
        gppElem.y1AxisProp.isReversed = true;
        gppEnv.addPlotProp( gppElem );
        
        reservoirGfxPanel.configurePanel(gppEnv);
        
        // restore the previous plot defaults
        PlotDefaultsManager.setDefaults( defaults );
    }

    private void updatePlot() {
        Vector plotVector = new Vector();
        // Rebinds the series to the table's current contents, taking column 1 (seepage) and column
        // 0 (elevation) to match the axis names set in configurePlot.
        _seepData.setData(reSeepTable,1,0);
        _seepData.name = "Seepage";
        _seepData.lineStyleName = "FLOW";
        plotVector.addElement(_seepData);
        reSeepPlot.setPlotObjects(plotVector);
        // Repaint and revalidate make the new series visible immediately after the plot objects
        // are replaced.
        reSeepPlot.paintGfx();
        reSeepPlot.revalidate();
    }
    private SimpleJTableData createSeepageData() {
        SimpleJTableData standsData = new SimpleJTableData();
        standsData.xunits = "Seepage(%S)";
        standsData.yunits = "Elev(%S)";
        // Column indices of -1 and no table leave the series empty until updatePlot binds it to
        // reSeepTable.
        standsData.setData(null,-1,-1);
        
        return standsData;
    }
    
    // static access to updatePlot
    static void updatePlotOf(JSeepageCardPanel seep) {
        seep.updatePlot();
    }
}
