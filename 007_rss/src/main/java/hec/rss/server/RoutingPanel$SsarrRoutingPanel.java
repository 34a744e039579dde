package hec.rss.server;

import hec.client.ClientApp;
import hec.data.Parameter;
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
import hec.rss.model.Function;
import hec.rss.model.SsarrRouting;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;

/**
 * Editor for SSARR routing: a time of storage table or the KTS and n equation, plus the number of
 * subreaches, with a plot of the table. The table, plot and plot data live on the enclosing
 * routing panel and are reached through its static accessors.
 */
class RoutingPanel$SsarrRoutingPanel extends JPanel implements ActionListener
{
    private RmaJRadioButton tableRadioButton;
    private RmaJRadioButton equationRadioButton;
    private RmaJIntegerField numberOfSubreaches_tf;
    private RmaJDecimalField kts_df;
    private RmaJDecimalField n_df;
    private boolean hasData;
    final RoutingPanel this$0;

    public RoutingPanel$SsarrRoutingPanel(final RoutingPanel routingPanel) {
        this.this$0 = routingPanel;
        this.hasData = false;
        this.buildPanel();
    }
    
    @Override
    public void setEnabled(final boolean isEnabled) {
        super.setEnabled(isEnabled);
        // The table is not a child of this panel's enabled state, so it has to be enabled and
        // recoloured here to match.
        RoutingPanel.getSsarrTable(this.this$0).setEnabled(isEnabled);
        RoutingPanel.getSsarrTable(this.this$0).setBackground(isEnabled ? Color.white : RoutingPanel.DISABLED_COLOR);
        RoutingPanel.getSsarrTable(this.this$0).setEnabled(isEnabled);
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();
        if (src == this.tableRadioButton) {
            this.enableTableInput();
        }
        else if (src == this.equationRadioButton) {
            this.enableEquationInput();
        }
    }
    
    public void clearPanel() {
        // Commit any edit in progress first so clearing does not leave a stale cell value behind.
        RoutingPanel.getSsarrTable(this.this$0).commitEdit(true);
        RoutingPanel.getSsarrTable(this.this$0).clearCells();
        // Leaves ten blank rows for new input after the clear.
        RoutingPanel.getSsarrTable(this.this$0).setNumRows(10);
        this.hasData = false;
    }
    
    public void ratingCurveReplot() {
        final Vector plotObjects = new Vector();
        // Columns are passed as 1 then 0, the reverse of the order used when the data was first
        // set up in buildPanel.
        RoutingPanel.getSsarrArray(this.this$0).setData(RoutingPanel.getSsarrTable(this.this$0), 1, 0);
        plotObjects.addElement(RoutingPanel.getSsarrArray(this.this$0));
        RoutingPanel.getSsarrPlot(this.this$0).setPlotObjects(plotObjects);
        RoutingPanel.getSsarrPlot(this.this$0).paintGfx();
        RoutingPanel.getSsarrPlot(this.this$0).revalidate();
    }
    
    protected void buildPanel() {
        this.setLayout(new GridBagLayout());
        // Hidden until the enclosing panel chooses to show it.
        this.setVisible(false);
        final JPanel tableTypePanel = new JPanel();
        tableTypePanel.setLayout(new GridBagLayout());
        this.tableRadioButton = new RmaJRadioButton("Use Interpolation Table");
        this.tableRadioButton.setSelected(true);
        // The table method starts selected, matching the table being enabled and the equation
        // fields' initial state being set by loadRouting or the radio buttons.
        this.tableRadioButton.setModifiable(false);
        tableTypePanel.add(this.tableRadioButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 18, 0, RmaInsets.INSETS0500, 0, 0));
        this.equationRadioButton = new RmaJRadioButton("TS = KTS/Q**n");
        tableTypePanel.add(this.equationRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 18, 0, RmaInsets.INSETS0500, 0, 0));
        final ButtonGroup bg = new ButtonGroup();
        bg.add(this.tableRadioButton);
        bg.add(this.equationRadioButton);
        tableTypePanel.setBorder(BorderFactory.createTitledBorder("Time of Storage Method"));
        this.add(tableTypePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.INSETS0500, 0, 0));
        final String[] tabCols = { "Outflow\n(%S)", "Time Of Storage\n(hours)" };
        // The table must be stored on the enclosing panel before anything below reads it back
        // through getSsarrTable.
        RoutingPanel.setSsarrTable(this.this$0, new RmaJTable(this));
        RoutingPanel.getSsarrTable(this.this$0).addCellEditorListener(this.this$0);
        final PairedValuesTableModel model = new PairedValuesTableModel(tabCols, new boolean[] { true, true });
        model.setUnitSystem(ClientApp.Workspace().getUnitSystem());
        RoutingPanel.getSsarrTable(this.this$0).setModel(model);
        ((PairedValuesTableModel)RoutingPanel.getSsarrTable(this.this$0).getModel()).setShouldAddBlankRows(true);
        RoutingPanel.getSsarrTable(this.this$0).setHorizontalAlignment(4);
        RoutingPanel.getSsarrTable(this.this$0).setDoubleCellEditor(0);
        // Only column 1, time of storage, gets a lower bound of 0; column 0 keeps its default
        // editor.
        for (int cols = 1; cols < 2; ++cols) {
            final RmaJDecimalField doubleCellEditor = RoutingPanel.getSsarrTable(this.this$0).setDoubleCellEditor(cols);
            if (doubleCellEditor != null) {
                doubleCellEditor.setMinValue(0.0);
            }
        }
        RoutingPanel.getSsarrTable(this.this$0).setUnitsHeaderRenderer();
        this.add(RoutingPanel.getSsarrTable(this.this$0).getScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 18, 1, RmaInsets.insets(10, 10, 10, 10), 0, 0));
        RoutingPanel.getSsarrTable(this.this$0).addCellEditorListener(new SsarrCellEditorListener(this));
        final JPanel timeStorageEquationPanel = new JPanel();
        timeStorageEquationPanel.setLayout(new GridBagLayout());
        timeStorageEquationPanel.add(new RmaJLabel("KTS"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 1, RmaInsets.insets(5, 20, 0, 0), 0, 0));
        this.kts_df = new RmaJDecimalField();
        timeStorageEquationPanel.add(this.kts_df, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(5, 10, 0, 60), 0, 0));
        timeStorageEquationPanel.add(new RmaJLabel("n"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 1, RmaInsets.insets(5, 20, 5, 0), 0, 0));
        this.n_df = new RmaJDecimalField();
        timeStorageEquationPanel.add(this.n_df, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(5, 10, 5, 60), 0, 0));
        timeStorageEquationPanel.setBorder(BorderFactory.createTitledBorder("Time of Storage Equation"));
        this.add(timeStorageEquationPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(0, 5, 5, 0), 0, 0));
        final JPanel numberOfReachPanel = new JPanel();
        numberOfReachPanel.setLayout(new GridBagLayout());
        numberOfReachPanel.add(new RmaJLabel("Number of Subreaches"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 1, RmaInsets.insets(5, 10, 5, 10), 0, 0));
        this.numberOfSubreaches_tf = new RmaJIntegerField();
        this.numberOfSubreaches_tf.setMinValue(1);
        // The upper bound comes from the enclosing panel; the lower bound is 1 subreach.
        final int maxNumberOfSubReaches = this.this$0.getMaxNumberSubReaches();
        this.numberOfSubreaches_tf.setMaxValue(maxNumberOfSubReaches);
        numberOfReachPanel.add(this.numberOfSubreaches_tf, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(5, 10, 5, 10), 0, 0));
        this.add(numberOfReachPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 18, 2, RmaInsets.insets(0, 0, 5, 0), 0, 0));
        // Uses the subclass whose popup shows axis 2 reversed.
        RoutingPanel.setSsarrPlot(this.this$0, new RoutingPanel$SsarrRoutingPanel$2(this));
        // Spans all four rows in the second column, with 160 pixels of internal padding in each
        // direction.
        final GridBagConstraints gbc = new GridBagConstraints(1, 0, 1, 4, 0.0, 1.0, 18, 0, RmaInsets.insets(10, 10, 10, 10), 160, 160);
        this.add(RoutingPanel.getSsarrPlot(this.this$0), gbc);
        this.configurePlotPanel(RoutingPanel.getSsarrPlot(this.this$0));
        // Plot data is created after the table exists, since createTableData reads from it.
        RoutingPanel.setSsarrArray(this.this$0, this.createTableData());
        RoutingPanel.getSsarrArray(this.this$0).setData(RoutingPanel.getSsarrTable(this.this$0), 0, 1);
        final Vector plotObjects = new Vector();
        plotObjects.addElement(RoutingPanel.getSsarrArray(this.this$0));
        RoutingPanel.getSsarrPlot(this.this$0).setPlotObjects(plotObjects);

        // add listeners
        tableRadioButton.addActionListener(this);
        equationRadioButton.addActionListener(this);
    }
    
    void configurePlotPanel(final G2dPanel plotPanel) {
        // Plot defaults are global; they are swapped for the hot defaults only while this panel is
        // configured, then restored.
        final PlotDefaults previousDefs = PlotDefaultsManager.getDefaults();
        final PlotDefaults hotDefs = new HotPlotDefaults();
        PlotDefaultsManager.setDefaults(hotDefs);
        final G2dPanelProp panelProp = new G2dPanelProp();
        panelProp.hasTitle = false;
        panelProp.hasToolbar = false;
        panelProp.hasLegend = false;
        final G2dPlotProp plotProp = new G2dPlotProp();
        plotProp.hasXScroll = false;
        plotProp.hasYScroll = false;
        plotProp.x1AxisProp.name = "Outflow (%S)";
        plotProp.y1AxisProp.name = "Time Of Storage (hrs)";
        panelProp.addPlotProp(plotProp);
        plotPanel.configurePanel(panelProp);
        // Restored even though other configuration may depend on the hot defaults only during
        // configurePanel.
        PlotDefaultsManager.setDefaults(previousDefs);
    }
    
    private SimpleJTableData createTableData() {
        final SimpleJTableData array = new SimpleJTableData();
        array.xunits = "Outflow (%S)";
        array.yunits = "Time Of Storage (hrs)";
        array.setXParameterId(Parameter.PARAMID_FLOW);
        array.setData(RoutingPanel.getSsarrTable(this.this$0), 0, 1);
        array.addToPairedDataContainerReveresed(false);
        return array;
    }
    
    private void enableTableInput() {
        RoutingPanel.getSsarrTable(this.this$0).setEnabled(true);
        RoutingPanel.getSsarrTable(this.this$0).setBackground(Color.white);
        this.kts_df.setEnabled(false);
        this.n_df.setEnabled(false);
    }
    
    private void enableEquationInput() {
        // The background is set before disabling here, the opposite order from enableTableInput;
        // the end state is the same.
        RoutingPanel.getSsarrTable(this.this$0).setBackground(RoutingPanel.DISABLED_COLOR);
        RoutingPanel.getSsarrTable(this.this$0).setEnabled(false);
        this.kts_df.setEnabled(true);
        this.n_df.setEnabled(true);
    }
    
    private void loadRouting(final Function function) {
        final SsarrRouting ssarrFunction = (SsarrRouting)function;
        // A null function, including any non-SSARR function that casts to null, leaves the panel
        // unchanged.
        if (ssarrFunction == null) {
            return;
        }
        if (ssarrFunction.useTable()) {
            this.tableRadioButton.setSelected(true);
            this.enableTableInput();
        }
        else {
            this.equationRadioButton.setSelected(true);
            this.enableEquationInput();
        }
        this.kts_df.setValue(ssarrFunction.getKTS());
        this.n_df.setValue(ssarrFunction.getNCoefficient());
        final PairedValues outflowTimeOfStorage = ssarrFunction.getOutflowTimeOfStorageTable();
        // Without a table the subreach count is not loaded and hasData stays as it was, even
        // though the method and equation values were already applied.
        if (outflowTimeOfStorage == null) {
            return;
        }
        ((PairedValuesTableModel)RoutingPanel.getSsarrTable(this.this$0).getModel()).setPairedValues(outflowTimeOfStorage);
        this.numberOfSubreaches_tf.setValue(ssarrFunction.getNumberReaches());
        this.hasData = true;
    }
    
    private void saveRouting(final Element ssarrRoutingElement) {
        // A new function is built each save, so values not set below take the SsarrRouting
        // defaults for this element.
        final SsarrRouting ssarr = new SsarrRouting(ssarrRoutingElement);
        ssarr.setNumberReaches(this.numberOfSubreaches_tf.getValue());
        if (this.tableRadioButton.isSelected()) {
            ssarr.setUseTable(true);
        }
        else {
            ssarr.setUseTable(false);
        }
        // Commit pending table edits so storeData sees the last typed value.
        RoutingPanel.getSsarrTable(this.this$0).commitEdit(true);
        final PairedValues outflowTimeOfStorage = new PairedValues();
        ((PairedValuesTableModel)RoutingPanel.getSsarrTable(this.this$0).getModel()).storeData(outflowTimeOfStorage);
        ssarr.setOutflowTimeOfStorageTable(outflowTimeOfStorage);
        ssarr.setKTS(this.kts_df.getValue());
        ssarr.setNCoefficient(this.n_df.getValue());
        // The subreach count is set twice; both use the same field value.
        ssarr.setNumberReaches(this.numberOfSubreaches_tf.getValue());
        ssarrRoutingElement.setFunction(ssarr);
    }

    // Static access to the private state and methods for the enclosing routing panel.
    static boolean hasData(final RoutingPanel$SsarrRoutingPanel panel) {
        return panel.hasData;
    }

    static void loadRouting(final RoutingPanel$SsarrRoutingPanel panel, final Function function) {
        panel.loadRouting(function);
    }

    static void saveRouting(final RoutingPanel$SsarrRoutingPanel panel, final Element ssarrRoutingElement) {
        panel.saveRouting(ssarrRoutingElement);
    }
}
