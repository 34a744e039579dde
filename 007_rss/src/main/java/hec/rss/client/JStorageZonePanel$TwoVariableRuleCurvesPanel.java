package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PairedValuesExtData;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecordExt;
import hec.model.SeasonalRecordTableModel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;

/**
 * Panel for rule curves that involve two variables. Shows either a seasonal record table
 * or a paired values table in a card layout.
 */
public class JStorageZonePanel$TwoVariableRuleCurvesPanel extends JStorageZonePanel$ZoneTablePanel
{
    JStorageZonePanel$SeasonalRecordExtPanel _seasonalRecordExtPanel;
    JStorageZonePanel$PairedValuesExtPanel _pairedValuesExtPanel;
    JPanel _tvCardPanel;
    /**
     * Stays null until setTableValue receives a SeasonalRecordExt or PairedValuesExt. saveTable,
     * hasTableData, replot and createTableModel all go through whichever card panel it names.
     */
    JStorageZonePanel$ZoneTablePanel _tvCurrentPanel;

    private GroupableTableHeader _tableHeader;
    private String[] _headers = {"Date", "Top Elevation"};
    private RmaTableModel _tableModel;
    private PairedValuesExtData _elevReleaseData;		// used to plot the induced surcharge envelope
    private ColumnGroup _columnGroup;

    private SeasonalRecordTableModel _dateModel;
    private SeasonalRecWithTimeTableModel _dateAndTimeModel;
    private PairedValuesExtTableModel _pairedValuesExtModel;


    private boolean _fillingForm;

    boolean[] _editable = { true, true };

    protected String[] _colLabels;
    static final String DEFAULT_START_DATE = "01JAN";
    static final int NONE = 0;
    final Color DISABLED_COLOR = UIManager.getColor("TextField.disabledBackground");
    final JStorageZonePanel storagePanel;

    public JStorageZonePanel$TwoVariableRuleCurvesPanel(JStorageZonePanel panel)
    {
    	super(panel, new GridBagLayout());
    	// This class keeps its own storagePanel field alongside the parent's, so it must be set
    	// here before _colLabels, buildControls and initListeners read it.
    	storagePanel = panel;
        // The %S is kept in the label as a units marker, to be filled in when the header is
        // rendered.
        _colLabels = new String[] { "Date", JStorageZonePanel.getYParamString(storagePanel)+storagePanel.getAdditionalYParamString()+" ("+
                                       "%S" + storagePanel.getAdditionalYUnitsString()+")" };


        buildControls();
        initListeners();
    }

    protected void buildControls()
    {
        GridBagConstraints constraints = new GridBagConstraints();

        _tvCardPanel = new JPanel(new CardLayout());     // CardLayout involves two or more panels overlapping, but we only observe one of them
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = RmaInsets.INSETS5505;
        this.add(_tvCardPanel, constraints);

        _seasonalRecordExtPanel = new JStorageZonePanel$SeasonalRecordExtPanel(storagePanel);
        _pairedValuesExtPanel = new JStorageZonePanel$PairedValuesExtPanel(storagePanel);
        // now add the seasonal and paired panels to the card frame
        _tvCardPanel.add(JStorageZonePanel.ELEVATION_FUNCTIONS[0], _seasonalRecordExtPanel);
        // These card names must match the ones passed to CardLayout.show in setTableValue, or the
        // wrong card stays visible.
        _tvCardPanel.add(JStorageZonePanel.ELEVATION_FUNCTIONS[2], _pairedValuesExtPanel);

        // empty panel below the card panel
        JPanel panel = new JPanel(new GridBagLayout());
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        // Zero vertical weight lets the card panel above take all extra height.
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = RmaInsets.INSETS5505;
        this.add(panel, constraints);


        // empty panel to the right, spanning both rows
        JPanel panel1 = new JPanel(new GridBagLayout());
        constraints.gridx = 1;
        constraints.gridy = 0;
        // Zero horizontal weight keeps this column from taking width away from the card panel.
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridheight = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = RmaInsets.INSETS5505;
        this.add(panel1, constraints);
    }


    private void initListeners()
    {
        // The edit button belongs to the shared storage panel. The listener is given this panel to
        // act on.
        JStorageZonePanel.getEditColumnValuesButton(storagePanel).addActionListener(new JStorageZoneEditColumnsListener(this));
    }

    /**
     * Creates empty plot data for the elevation vs. release curve
     */
    private PairedValuesExtData createElevReleaseData()
    {
        // create a PairedValuesData to hold the curves and their attributes
        PairedValuesExtData elevReleaseData = new PairedValuesExtData();
        // set axis units
        elevReleaseData.xunits = "undef x (%S)";
        elevReleaseData.yunits = "undef y (%S)";

        // create a curve to show
        PairedValuesExt elevReleaseCurve = new PairedValuesExt();
        // Interpolation type is set from this class's NONE constant.
        elevReleaseCurve.setInterpolationType(NONE);
        elevReleaseData.setPlotXvsY(true);
        elevReleaseData.resetData();

        return elevReleaseData;
    }

    /**
     * Clears and reconfigures the storage zone plot, then plots the elevation vs. release data if there is any
     */
    @Override
    protected void replot()
    {
        // rebuild the zone plots when the seasonal table is shown
        if (_tvCurrentPanel == _seasonalRecordExtPanel)
            JStorageZonePanel.rebuildZonePlotsOf(storagePanel);

        // clear out this panel
        storagePanel.storageZonePlot.clearPanel();
        // The plot is cleared and reconfigured before any curve check, so a replot with no curve
        // leaves an empty plot.
        JStorageZonePanel.configurePanelOf(storagePanel, storagePanel.storageZonePlot);

        Vector plotObjects = new Vector();
        PairedValuesExt ogcElevReleaseCurve = null;

        PairedValuesExt elevReleaseCurve = new PairedValuesExt();
        if (ogcElevReleaseCurve == null)
        {
        	return;
        }

        _elevReleaseData.setPlotXvsY(true);
        _elevReleaseData.setData(ogcElevReleaseCurve);
        _elevReleaseData.calcPlotArrays();
        _elevReleaseData.name = "Induced Surcharge Envelope";

        plotObjects.addElement(_elevReleaseData);

        storagePanel.storageZonePlot.setPlotObjects(plotObjects);
        storagePanel.storageZonePlot.revalidate();
        storagePanel.storageZonePlot.paintGfx();
        storagePanel.storageZonePlot.repaint();
    }

    /**
     * Lets the user edit the column values and rebuilds the table model from them
    **/
    protected void editColumnValuesAction()
    {
        Window window = SwingUtilities.windowForComponent(this);
        // The dialog needs a ReservoirJFrame owner. In any other window the action does nothing.
        if (!(window instanceof ReservoirJFrame))
        {
        	return;
        }

        String[] columnValues = getColumnValues();
        TwoVariableColumnValuesDialog columnDialog = new TwoVariableColumnValuesDialog((ReservoirJFrame)window, true, JStorageZonePanel.getYParamString(storagePanel) + " ("+ "%S" + ")");
        columnDialog.fillForm(columnValues, ClientApp.app().getClientUnitSystem(), 0.0);
        columnDialog.pack();
        columnDialog.setVisible(true);
        // Cancelling, or returning no values, leaves the stored column values and the table model
        // as they were.
        if (columnDialog.isOk() && columnDialog.getTableValues().length > 0)
        {
            String[] newColumnValues = columnDialog.getTableValues();
            String[] stringColumnValues = new String[newColumnValues.length];
            for (int i = 0; i < newColumnValues.length; i++)
                stringColumnValues[i] = newColumnValues[i].toString();

            // let the framework know of the new column headings
            JStorageZonePanel.getIndependentVariable(storagePanel).setTwoVariableColumnValues(stringColumnValues);
            JStorageZonePanel.getCurrentZone(storagePanel).setUserDefinedColumnValues(stringColumnValues);

            // The new model follows the currently shown card. It is null when no table value has
            // been set yet.
            _tableModel = createTableModel(stringColumnValues);
        }
    }

    private RmaTableModel createTableModel(String[] columnValues)
    {
        if (_tvCurrentPanel == _seasonalRecordExtPanel)
            return JStorageZonePanel$SeasonalRecordExtPanel.buildModelFor(_seasonalRecordExtPanel, columnValues);
        else if (_tvCurrentPanel == _pairedValuesExtPanel)
        {
            return JStorageZonePanel$PairedValuesExtPanel.rebuildModel(_pairedValuesExtPanel, columnValues);
        }
        return null;
    }

    // kind of a convenience method
    private RmaTableModel createSeasonalTableModel(SeasonalRecordExt rec, String[] columnValues)
    {
        return JStorageZonePanel$SeasonalRecordExtPanel.buildSeasonalModelFor(_seasonalRecordExtPanel, rec, columnValues);
    }

    private RmaTableModel createPairedValuesTableModel(PairedValuesExt pairedValues, String[] columnValues)
    {
        return JStorageZonePanel$PairedValuesExtPanel.createModel(_pairedValuesExtPanel, pairedValues, columnValues);
    }

    // column values to show in the edit dialog
    private String[] getColumnValues()
    {
        // if nothing has been set yet, return a single blank value
        if (JStorageZonePanel.getIndependentVariable(storagePanel).getTwoVariableColumnValues() == null)
        {
            String[] val = { " " };
            return val;
        }
        else
            return JStorageZonePanel.getIndependentVariable(storagePanel).getTwoVariableColumnValues();
    }

    public void setParent(JPanel parent)
    {
        // The parent must be a JOperationsPanel. Any other JPanel throws ClassCastException on the
        // cast.
        JStorageZonePanel.setParentPanel(storagePanel, (JOperationsPanel)parent);
    }

    private void configurePlot(G2dPanel plotPanel)
    {
        // configurePanel runs while HotPlotDefaults are active. The previous defaults are restored
        // once configuration is done.
        PlotDefaults prevDefaults = PlotDefaultsManager.getDefaults();
        PlotDefaultsManager.setDefaults(new HotPlotDefaults());

        G2dPanelProp panelProp = new G2dPanelProp();
        panelProp.hasTitle = false;
        panelProp.hasToolbar = false;

        panelProp.hasLegend = false;
        G2dPlotProp plotProp = new G2dPlotProp();
        plotProp.hasXScroll = false;
        plotProp.hasYScroll = false;
        plotProp.x1AxisProp.name = "Release (%S)";
        plotProp.y1AxisProp.name = "Top Elevation (%S)";
        // A reversed Y axis draws values increasing downward.
        plotProp.y1AxisProp.isReversed = true;
        panelProp.addPlotProp(plotProp);
        plotPanel.configurePanel(panelProp);


        PlotDefaultsManager.setDefaults(prevDefaults);
    }

    @Override
    public Object saveTable()
    {
        // Delegates to whichever card was last given a table value.
        return _tvCurrentPanel.saveTable();
    }

    /**
     * Passes a table value to the panel for display. Only a SeasonalRecordExt or
     * PairedValuesExt is shown; anything else is ignored.
     * @param table
     */
    @Override
    void setTableValue(Object table)
    {
        if (table instanceof SeasonalRecordExt)
        {
            _seasonalRecordExtPanel.setTableValue(table);
            _tvCurrentPanel = _seasonalRecordExtPanel;
            // Switches to the card registered under the same name in buildControls.
            CardLayout cl = (CardLayout)(_tvCardPanel.getLayout());
            cl.show(_tvCardPanel, JStorageZonePanel.ELEVATION_FUNCTIONS[0]);
        }
        else if (table instanceof PairedValuesExt)
        {
            _pairedValuesExtPanel.setTableValue(table);
            _tvCurrentPanel = _pairedValuesExtPanel;
            CardLayout cl = (CardLayout)(_tvCardPanel.getLayout());
            cl.show(_tvCardPanel, JStorageZonePanel.ELEVATION_FUNCTIONS[2]);
        }
        else
        	return;
    }

    /**
     * Whether the currently shown table panel has table data
     */
    @Override
    boolean hasTableData()
    {
        return _tvCurrentPanel.hasTableData();
    }

    void updateHeaders()
    {

         // A missing independent variable or row variable falls back to the two-column Date
         // header.
         if (JStorageZonePanel.getIndependentVariable(storagePanel) == null || JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable() == null)
        {
            _headers = new String[] { "Date", " " };
        }
        else
        {
            // Type 1 adds a Time column, giving three headers. Types other than 1 through 4 fall
            // back to Date.
            if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 1)
                _headers = new String[] { "Date", "Time", " " };
            else if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 2)
                _headers = new String[] { "Model Variable", " " };
            else if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 4)
                _headers = new String[] { "State Variable", " " };
            else if (JStorageZonePanel.getIndependentVariable(storagePanel).getRowVariable().getType() == 3)
                _headers = new String[] { "External Variable", " " };
            else
                _headers = new String[] { "Date", " " };
        }
    }

    public void clearPanel()
    {
        // Only the cached table models are dropped. The card panels keep their tables and
        // contents.
        String[] labels = { "", "" };
        _pairedValuesExtModel = null;
        _dateModel = null;
        _dateAndTimeModel = null;
    }


    /**
     * Builds a seasonal table model for the given panel
     * @param panel
     * @param rec
     * @param columnValues
     */
    static RmaTableModel seasonalTableModelOf(JStorageZonePanel$TwoVariableRuleCurvesPanel panel, SeasonalRecordExt rec, String[] columnValues)
    {
        return panel.createSeasonalTableModel(rec, columnValues);
    }

    static RmaTableModel pairedTableModelOf(JStorageZonePanel$TwoVariableRuleCurvesPanel panel, PairedValuesExt values, String[] columnValues)
    {
        return panel.createPairedValuesTableModel(values, columnValues);
    }
}
