/*
 * Edits the storage-credit guide-curve settings of one reservoir's operation set. The panel has a
 * credit-pool table listing other reservoirs of the same class, a card panel that switches between
 * a seasonal table and a plain paired-values table of credits, and two plots. One plot shows the
 * credit function; the other shows the zone's guide curve, converted from elevation to storage,
 * with and without the credit added. Callers run createControls, then setReservoir, then fillForm.
 * savePanel writes the table and credit values back into the OpSet. Listener classes reach the
 * private state through the package-level static accessors.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PairedValuesExtData;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.SimpleSeasonalData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.rss.model.CreditReservoirRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssSystem;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Panel for the operation tab Select Guide Curve.
 */
public class SelectGCPanel extends DefaultJPanel implements OperationsTab {
    // Data Vectors
    private Vector _reservoirVector = new Vector();
    /**
     * System of the reservoir given to setReservoir; setReservoir reads the candidate credit
     * reservoirs from it, and clearForm resets it.
     */
    private RssSystem currentSystem = null;
    private OpSet _currentOpSet = null;
    /**
     * List handed out by getPoolModel; fillForm clears and refills it whenever the OpSet has
     * credit references.
     */
    private Vector _model = new Vector();
    private RmaJList _resList;
    /**
     * Rows are credit-pool entries: column 0 holds a ReservoirElement, columns 1 and 2 hold
     * storage ParamDoubles, and column 3 holds a Boolean; savePanel reads back exactly these
     * types.
     */
    private RmaJTable _creditPoolTable;
    private String[] _creditPoolTabelLabels = {"Reservoir",
            "Max Credit Pool\n Storage(%S)", "Max Credit (%S)",
            "Allow Neg Credit"};
    /**
     * Scratch reference, overwritten for each row in fillForm and savePanel and also settable
     * through setCreditReservoirRef.
     */
    private CreditReservoirRef _creditReservoirRef;
    private static final Color DISABLED_COLOR = UIManager.getColor("TextField.disabledBackground");
    private Vector _comboLabelVector = null;
    private RmaJList _comboLabelList = null;
    /**
     * Guide-curve zone taken from the OpSet in fillForm; both curve builders return null while it
     * or its seasonal record is missing.
     */
    private StorageZone _selectedZone = null;
    private ReservoirElement _currentReservoir = null;
    /**
     * Copy of the list passed to fillForm with "None" appended.
     */
    private Vector _newItems2 = null;
    private DefaultJPanel _parentPanel = null;
    /**
     * Assigned only through setCreditReservoirRefVec.
     */
    private Vector _creditReservoirRefVec;

    static {
        // Initialize seasonal paired data mapping
        G2dGlyphFactory.addMapping(SeasonalPairedValuesData.class.getName(),
                SeasonalPairedValuesGlyph.class.getName());
    }
    // GUI
    private G2dPanelStorage jPlotPanelStorage;
    private G2dPanelCredit jPlotPanelCredit;
    /**
     * Reflects whether the credit has seasonal variation; savePanel copies its state into the
     * saved values, and edit_Action clicks it to match the dialog's dates.
     */
    protected RssCheckBoxEditPanel _seasonalVariationCB;
    // Dialog parameters
    private RuleTablePanel _currentPanel;
    private SeasonalPairedValuesPanel _seasonalVariablePanel;
    private PairedValuesPanel _pairedValuesPanel;
    private JPanel _cardPanel;
    /**
     * Set at the end of createControls; clearForm and savePanel do nothing until it is true, and
     * createControls returns early once it is.
     */
    private boolean _controlsCreated;
    /**
     * Card names in the card panel: index 0 is the seasonal table and index 1 is the paired-values
     * table.
     */
    protected static final String[] GC_FUNCTIONS = new String[]{
            "Seasonal Variation", "Paired Values"};

    /**
     * Time interpolation type of the seasonal credit; buildCreditValues samples continuously when
     * it is 1 and uses step sampling for any other value.
     */
    private int _timeInterp = 0;
    Frame _frame;

    public void setParentPanel(DefaultJPanel panel) {
        _parentPanel = panel;
    }

    /**
     * Deliberately empty; this tab takes its data through setReservoir instead.
     */
    @Override
    public void setReservoirOp(ReservoirOp op) {

    }

    @Override
    public boolean areControlsCreated() {
        return _controlsCreated;
    }

    // sets the current reservoirelement and opset
    public void setReservoir(ReservoirElement reservoir, OpSet op) { // must be
                                                                     // called
                                                                     // before
                                                                     // the fill
                                                                     // form
        if (reservoir == null) {
            // With a null reservoir, nothing is changed; with a null OpSet, below, the reservoir
            // is kept but the system and reservoir list are not refreshed.
            System.out
                    .println("null ReservoirElement in SelectGCPanel.setReservoir");
            return;
        }
        else {
            _currentReservoir = reservoir;
        }
        if (op == null) {
            System.out.println("null OpSet in SelectGCPanel.setReservoir");
            return;
        }

        // Candidate credit reservoirs are all elements of the same runtime class in the
        // reservoir's system, compared by index so that the reservoir itself is left out.
        currentSystem = reservoir.getSystem();
        _reservoirVector.clear();
        Vector allReservoirsOfType = (Vector) (currentSystem
                .getElementVectorByClass(reservoir.getClass()));
        _reservoirVector.ensureCapacity(allReservoirsOfType.size());
        for (int i = 0; i < allReservoirsOfType.size(); i++) {
            ReservoirElement res = (ReservoirElement) (allReservoirsOfType
                    .get(i));
            if (res.getIndex() != reservoir.getIndex()) {
                _reservoirVector.add(res);
            }
        }
        _currentOpSet = op;
    }

    /**
     * Loads the table, the credit values and the plots from the OpSet given to setReservoir. A
     * null list leaves the form untouched. Each credit reference becomes a row at the same
     * position, but its reservoir cell is filled only if the index matches an entry of
     * _reservoirVector. Rows left without a reservoir are later dropped by savePanel.
     */
    public void fillForm(Vector avgReservoirList) {
        if (avgReservoirList == null) {
            return;
        }

        // Cloned so that appending "None" does not alter the caller's vector.
        _newItems2 = (Vector) avgReservoirList.clone();
        _newItems2.add("None");

        // Old rows are removed first so that a shorter reference list does not leave stale rows
        // behind.
        _creditPoolTable.deleteCells();
        String index;
        if (_currentOpSet.getCreditResRefVec() == null) {
            Vector creditPoolVec = null;
            Vector _poolModel = null;
        }
        else {
            // we have the credit pool vector
            Vector creditPoolVec = new Vector(
                    _currentOpSet.getCreditResRefVec());
            Vector _poolModel = new Vector(creditPoolVec.size());
            for (int i = 0; i < creditPoolVec.size(); i++) {
                _creditReservoirRef = (CreditReservoirRef) creditPoolVec.get(i);
                index = String.valueOf(_creditReservoirRef
                        .getReservoirIndex());

                for (int j = 0; j < _reservoirVector.size(); j++) {
                    if (((ReservoirElement) _reservoirVector.get(j)).getIndex() == _creditReservoirRef
                            .getReservoirIndex()) {

                        _creditPoolTable.setValueAt(_reservoirVector.get(j), i,
                                0);
                    }
                }
                // The stored doubles are wrapped as storage parameters in the OpSet's unit system,
                // so the table can convert them to its display units.
                ParamDouble avCredit = new ParamDouble(_creditReservoirRef
                        .getMaxCreditPool(), Parameter.PARAMID_STOR,
                        _currentOpSet.getUnitSystem());
                _creditPoolTable.setValueAt(avCredit, i, 1);
                ParamDouble maxCredit = new ParamDouble(_creditReservoirRef
                        .getMaxCredit(), Parameter.PARAMID_STOR, _currentOpSet
                        .getUnitSystem());
                _creditPoolTable.setValueAt(maxCredit, i, 2);

                _creditPoolTable.setValueAt(_creditReservoirRef
                        .getAllowNegCredit(), i, 3);
            }
            _model.clear();
            _model.addAll(_poolModel);
        }

        // The zone and interpolation type must be set before refreshForm, because updatePlots
        // inside it reads both.
        _selectedZone = _currentOpSet.getGuideCurveZone();
        // Seasonal paired data
        SeasonalPairedValues spv = _currentOpSet.getStorageCredit();
        if (spv != null) {
            _timeInterp = spv.getTimeInterpolationType();
        }
        else {
            _timeInterp = 0;
        }
        refreshForm(spv);

        // Cleared last so that loading values into the controls is not treated as a user edit.
        setModified(false);

    }

    /**
     * Both cards are loaded from the same values, so switching cards later shows consistent data;
     * the card shown follows the seasonal flag, and the plots are then rebuilt.
     */
    private void refreshForm(SeasonalPairedValues spv) {
        // A null credit becomes an empty, non-seasonal storage-versus-storage shell, so both
        // tables still get a model and the paired-values card is shown.
        if (spv == null) {
            // create empty shell
            spv = new SeasonalPairedValues();
            spv.setHasSeasonalVariation(false);
            spv.setParamXId(Parameter.PARAMID_STOR);
            spv.setParamYId(Parameter.PARAMID_STOR);
            spv.setUnitSystem(_currentOpSet.getUnitSystem());
        }
        _seasonalVariationCB.setSelected(spv.hasSeasonalVariation());
        _seasonalVariablePanel.setValues(spv);
        _pairedValuesPanel.setValues(spv);
        if (spv.hasSeasonalVariation()) {
            _currentPanel = _seasonalVariablePanel;
            CardLayout cl = (CardLayout) _cardPanel.getLayout();
            cl.show(_cardPanel, GC_FUNCTIONS[0]);
        }
        else {
            _currentPanel = _pairedValuesPanel;
            CardLayout cl = (CardLayout) _cardPanel.getLayout();
            cl.show(_cardPanel, GC_FUNCTIONS[1]);
        }
        updatePlots();
    }

    /**
     * Turns the zone's seasonal elevation record into a storage record over the same times, using
     * the reservoir's elevation-storage function. Returns null while no zone, record or time array
     * exists.
     */
    private SeasonalRecord buildGuideCurveRecord() {
        if (_selectedZone == null || _selectedZone.getSeasonalRecord() == null) {
            return null;
        }
        SeasonalRecord sr = _selectedZone.getSeasonalRecord();
        if (sr == null || sr.getTimeArray() == null) {
            return null;
        }
        Storage st = _currentReservoir.getStorageFunction();
        double[] elevs = sr.getDataArray();
        // The times are cloned so that the new record does not share its array with the zone's
        // record.
        int[] times = sr.getTimeArray().clone();
        double[] amounts = new double[times.length];
        for (int j = 0; j < times.length; ++j) {
            amounts[j] = st.elevationToStorage(elevs[j]);
        }
        SeasonalRecord record = new SeasonalRecord();
        record.setParameterId(Parameter.PARAMID_STOR);
        record.setUnitSystem(sr.getUnitSystem());
        record.setArrays(times, amounts);
        return record;
    }

    /**
     * Builds the guide curve with storage credit added, as one curve per credit value sampled over
     * time. Returns null when the zone record is missing or the credit table has no credit values
     * or times.
     */
    private SeasonalPairedValues buildCreditValues() {
        if (_selectedZone == null || _selectedZone.getSeasonalRecord() == null) {
            return null;
        }
        SeasonalPairedValues spv = null;
        // The paired-values card is wrapped into a non-seasonal SeasonalPairedValues with the
        // default start date, the same wrapping that savePanel uses.
        if (_currentPanel instanceof PairedValuesPanel) {
            if (!_pairedValuesPanel.isEmpty()) {
                spv = new SeasonalPairedValues();
                spv.setData((PairedValues) _pairedValuesPanel.getValues(),
                        DEFAULT_START_DATE);
                spv.setHasSeasonalVariation(false);
                spv.setTimeInterpolationType(0);
            }
        }
        else {
            spv = (SeasonalPairedValues) _seasonalVariablePanel.getValues();
        }
        if (spv == null || spv.getXArray() == null
                || spv.getXArray().length < 1 || spv.getTimeArray() == null
                || spv.getTimeArray().length < 1) {
            return null;
        }
        Storage st = _currentReservoir.getStorageFunction();
        SeasonalRecord sr = _selectedZone.getSeasonalRecord();
        if (sr == null || sr.getTimeArray() == null) {
            return null;
        }
        // Build additional interpolation times
        int[] rTimes = sr.getTimeArray(); // regular interpolation times
        // The guide-curve times and the credit times are merged and sorted so the sampling covers
        // the change points of both.
        int[] cTimes = spv.getTimeArray(); // credit times
        int[] allTimes = new int[rTimes.length + cTimes.length];
        System.arraycopy(rTimes, 0, allTimes, 0, rTimes.length);
        System.arraycopy(cTimes, 0, allTimes, rTimes.length, cTimes.length);
        Arrays.sort(allTimes);
        // Counts the distinct merged times; for example, {0,50,100,100} gives 3.
        int uCount = 1;
        for (int i = 1; i < allTimes.length; ++i) {
            if (allTimes[i] > allTimes[i - 1]) {
                ++uCount;
            }
        }
        int[] reTimes = null;
        if (_timeInterp != 1) {
            // Step time interpolation
            reTimes = new int[2 * uCount - 1];
            // Step sampling keeps the first time, then each later distinct time t together with
            // t+1, so a jump appears as two close points. For example, {0,50,100,100} becomes
            // {0,50,51,100,101}, which is 2*3-1 entries.
            reTimes[0] = allTimes[0];
            int l = 1;
            for (int i = 1; i < allTimes.length; ++i) {
                if (allTimes[i] > allTimes[i - 1]) {
                    reTimes[l++] = allTimes[i];
                    reTimes[l++] = allTimes[i] + 1;
                }
            }
        }
        else {
            // Continuous
            int count = 101;
            // Continuous sampling uses 101 points at an integer step over the merged range. For a
            // range of 0 to 1050 the step is 1050/100 = 10, giving 0, 10, ..., 990.
            reTimes = new int[count];
            int step = (allTimes[allTimes.length - 1] - allTimes[0])
                    / (count - 1);
            reTimes[0] = allTimes[0];
            for (int i = 1; i < count; ++i) {
                // Each sample is i * step offset from allTimes[0]; the last entry is then set
                // from the actual merged range.
                reTimes[i] = allTimes[0] + i * step;
            }
            // Because of the integer division, the last sample is forced to the true end time,
            // 1050 in the example above.
            reTimes[count - 1] = allTimes[allTimes.length - 1];
        }
        SeasonalPairedValues result = new SeasonalPairedValues();
        result.setParamXId(Parameter.PARAMID_STOR);
        result.setParamYId(Parameter.PARAMID_STOR);
        result.setUnitSystem(spv.getUnitSystem());
        result.setHasSeasonalVariation(spv.hasSeasonalVariation());
        int count = reTimes.length;
        double[] credits = spv.getXArray();

        // For each credit time and credit value, interpolate
        // regular guide curve value. Add the credit and store it
        double[][] z = new double[count][credits.length];
        double v;
        // Each value is the guide-curve elevation interpolated at the sample time and converted to
        // storage, plus the credit interpolated at that time for credit value j. z is indexed
        // [time][credit].
        for (int j = 0; j < credits.length; ++j) {
            for (int i = 0; i < count; ++i) {
                v = st.elevationToStorage(sr.interpolateValue(reTimes[i]));
                v += spv.interpolate(reTimes[i], credits[j]);
                z[i][j] = v;
            }
        }
        // The credit values become the curve axis and reTimes become the time axis of the result.
        result.setArrays(credits, z, reTimes);
        return result;
    }

    /*
     * clears the form getting ready for a new fill
     * 
     * @see hec.rss.client.OperationsTab#clearForm()
     */
    @Override
    public void clearForm() {
        // Called before controls exist, there is no table to clear yet.
        if (!_controlsCreated) {
            return;
        }
        _currentOpSet = null;
        _currentReservoir = null;
        currentSystem = null;
        // Only the references and the table are cleared; the credit tables and plots keep their
        // contents until the next fillForm.
        _creditPoolTable.deleteCells();
    }

    /*
     * saves the credit pool data to the opset
     * 
     * @see hec.rss.client.OperationsTab#savePanel()
     */
    @Override
    public boolean savePanel() {
        // Every path returns true. Nothing is written when the controls, reservoir or OpSet are
        // missing or nothing has been modified.
        if (!_controlsCreated) {
            return true;
        }
        if (_currentReservoir == null || _currentOpSet == null || !isModified()) {
            return true;
        }
        Vector rowVec = new Vector(_creditPoolTable.getRowCount());
        Vector modelVec = new Vector();

        if (_creditPoolTable.getRowCount() == 0) {
            // empty table, all credit pools deleted
        }
        else { // Save the current AvgResVec to _currentOpSet
            // Commits any cell still being edited so that its value is included in getValueAt.
            _creditPoolTable.commitEdit(true);
            for (int i = 0; i < _creditPoolTable.getRowCount(); i++) {

                // Rows without a reservoir in column 0, such as blank rows or references that
                // fillForm could not match, are not saved.
                if (!(_creditPoolTable.getValueAt(i, 0) instanceof ReservoirElement)) {
                    continue;
                }
                else {
                    _creditReservoirRef = new CreditReservoirRef();
                    int creditResIndex = ((ReservoirElement) _creditPoolTable
                            .getValueAt(i, 0)).getIndex();
                    _creditReservoirRef.setReservoirIndex(creditResIndex);
                    double maxCreditPool = RMAIO
                            .parseDouble(_creditPoolTable.getValueAt(i, 1));
                    _creditReservoirRef.setMaxCreditPool(maxCreditPool);
                    double maxCredit = RMAIO.parseDouble(_creditPoolTable
                            .getValueAt(i, 2));
                    _creditReservoirRef.setMaxCredit(maxCredit);
                    boolean allowNegCredit = ((Boolean) _creditPoolTable
                            .getValueAt(i, 3)).booleanValue();
                    _creditReservoirRef.setAllowNegCredit(allowNegCredit);
                    modelVec.add(_creditReservoirRef);
                }
            }
        }
        // An empty table stores an empty vector, which removes all credit pools from the OpSet.
        _currentOpSet.setCreditResRefVec(modelVec);
        SeasonalPairedValues spv = null;
        // An empty paired-values card leaves spv null, so the OpSet's storage credit is cleared.
        if (_currentPanel instanceof PairedValuesPanel) {
            if (!_pairedValuesPanel.isEmpty()) {
                spv = new SeasonalPairedValues();
                spv.setData((PairedValues) _pairedValuesPanel.getValues(),
                        DEFAULT_START_DATE);
                spv.setTimeInterpolationType(0);
            }
        }
        else {
            spv = (SeasonalPairedValues) _seasonalVariablePanel.getValues();
        }
        // The seasonal flag is taken from the checkbox rather than from the table's values.
        if (spv != null) {
            spv.setHasSeasonalVariation(_seasonalVariationCB.isSelected());
        }
        _currentOpSet.setStorageCredit(spv);
        _currentOpSet.setModified(true);
        if (_parentPanel != null) {
            _parentPanel.setModified(true);
        }
        // Only this panel's flag is cleared; the OpSet and the parent panel stay marked modified
        // until they are saved.
        setModified(false);
        return true;
    }

    /*
     * asks whether modified data should be saved; returns true if it was saved
     */
    public boolean checkSaveBeforeClose() {
        // Pending cell edits in both tables are committed first so that they are part of what
        // savePanel reads.
        _creditPoolTable.commitEdit(true);
        _currentPanel.commitEdits();
        // Returns true only when the data was modified and the user chose to save. Declining or
        // having no changes returns false.
        if (isModified()) {
            if (RMAIO
                    .postYesNoWarning(this,
                            "Guide Curve Data Has Changed! \nSave Guide Curve Data before closing?") != JOptionPane.YES_OPTION) {
                return false;
            }
            else {
                savePanel();
                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Opens the seasonal-variation dialog on the current table dates and interpolation type, then
     * reshapes the seasonal table's columns to the chosen dates and refreshes the plots. The
     * window holding the card panel must be a Dialog, since it is cast to one as the owner.
     */
    public void edit_Action() {
        int[] dates = _seasonalVariablePanel.getDateTimes();
        Window w = SwingUtilities.windowForComponent(_cardPanel);
        SeasonalVariationJDialog seasonalVariationPanel = new SeasonalVariationJDialog(
                (Dialog) w, true);
        seasonalVariationPanel.fillForm(dates, _timeInterp);
        seasonalVariationPanel.setVisible(true);
        // A cancelled dialog leaves the table, the interpolation type and the checkbox unchanged.
        if (seasonalVariationPanel.isCanceled()) {
            return;
        }
        dates = seasonalVariationPanel.getDateTimes();
        // More than one date counts as seasonal variation; a single date means the credit does not
        // vary over the year.
        boolean sv = dates.length > 1;
        _seasonalVariablePanel.updateColumns(dates, seasonalVariationPanel
                .getIndices());
        _timeInterp = seasonalVariationPanel.getInterpolationType();
        // Check seasonal variation checkbox state
        if (_seasonalVariationCB.isSelected() != sv) {
            // The checkbox is toggled with doClick, rather than set directly, so that its
            // registered listeners run.
            _seasonalVariationCB.doClick(0);
        }
        updatePlots();
        int units = ClientApp.app().getClientUnitSystem();
        jPlotPanelStorage.setDisplayUnitsSystem(units);
        jPlotPanelCredit.setDisplayUnitsSystem(units);
    }

    // Access for the listener classes of this panel.

    static JPanel getCardPanel(SelectGCPanel panel) {
        // These static accessors let the listener classes of this panel read and change its
        // private state.
        return panel._cardPanel;
    }

    static RuleTablePanel getCurrentPanel(SelectGCPanel panel) {
        return panel._currentPanel;
    }

    static void setCurrentPanel(SelectGCPanel panel, RuleTablePanel current) {
        panel._currentPanel = current;
    }

    static SeasonalPairedValuesPanel getSeasonalVariablePanel(SelectGCPanel panel) {
        return panel._seasonalVariablePanel;
    }

    static PairedValuesPanel getPairedValuesPanel(SelectGCPanel panel) {
        return panel._pairedValuesPanel;
    }

    static G2dPanel getStoragePlotPanel(SelectGCPanel panel) {
        return panel.jPlotPanelStorage;
    }

    static G2dPanel getCreditPlotPanel(SelectGCPanel panel) {
        return panel.jPlotPanelCredit;
    }

    static RmaJTable getCreditPoolTable(SelectGCPanel panel) {
        return panel._creditPoolTable;
    }

    static OpSet getCurrentOpSet(SelectGCPanel panel) {
        return panel._currentOpSet;
    }

    /**
     * The reservoirs listed for the credit pool table's reservoir column.
     */
    static Vector getPoolModel(SelectGCPanel panel) {
        return panel._model;
    }

    static Vector getReservoirVector(SelectGCPanel panel) {
        return panel._reservoirVector;
    }

    static void setCreditReservoirRef(SelectGCPanel panel, CreditReservoirRef ref) {
        panel._creditReservoirRef = ref;
    }

    static void setCreditReservoirRefVec(SelectGCPanel panel, Vector refs) {
        panel._creditReservoirRefVec = refs;
    }

    /**
     * Start date used when wrapping non-seasonal paired values into a SeasonalPairedValues and
     * when building the seasonal table model.
     */
    static final String DEFAULT_START_DATE = "01JAN";

    /**
     * Sets up the guide-curve plot without title, toolbar, legend or scroll bars, with a reversed
     * storage axis and limits that are not the default ones.
     */
    private void configureStoragePlot(G2dPanel g2dpanel, String ytitle) {
        // Set popup plot defaults
        PlotDefaults defaults = PlotDefaultsManager.getDefaults();
        // The global plot defaults are swapped for the popup defaults only while configurePanel
        // runs, then restored, so other plots keep their defaults.
        PlotDefaultsManager.setDefaults(new HotPlotDefaults());

        G2dPanelProp panelProp = new G2dPanelProp();
        panelProp.hasTitle = false;
        panelProp.hasToolbar = false;
        panelProp.hasLegend = false;

        G2dPlotProp prop = new G2dPlotProp();
        prop.hasXScroll = false;
        prop.hasYScroll = false;
        prop.x1AxisProp.name = "Minutes";
        prop.x1AxisProp.type = 2;
        prop.y1AxisProp.name = ytitle;
        prop.x1AxisProp.numTicLabelLayers = 1;
        prop.hasX1Label = false;
        prop.y1AxisProp.isReversed = true;
        prop.x1AxisProp.isDefaultLimits = false;

        panelProp.addPlotProp(prop);
        g2dpanel.configurePanel(panelProp);
        // Restore plot settings
        PlotDefaultsManager.setDefaults(defaults);
    }

    /**
     * Sets up the credit-function plot like the storage plot, with both axis titles supplied by
     * the caller and a reversed y axis.
     */
    private void configureCreditPlot(G2dPanel g2dpanel, String xtitle,
            String ytitle) {
        // Set popup plot defaults
        PlotDefaults defaults = PlotDefaultsManager.getDefaults();
        PlotDefaultsManager.setDefaults(new HotPlotDefaults());

        G2dPanelProp panelProp = new G2dPanelProp();
        panelProp.hasTitle = false;
        panelProp.hasToolbar = false;
        panelProp.hasLegend = false;

        G2dPlotProp prop = new G2dPlotProp();
        prop.hasXScroll = false;
        prop.hasYScroll = false;
        prop.x1AxisProp.name = xtitle;
        prop.y1AxisProp.name = ytitle;
        prop.y1AxisProp.isReversed = true;
        panelProp.addPlotProp(prop);
        g2dpanel.configurePanel(panelProp);
        // Restore plot settings
        PlotDefaultsManager.setDefaults(defaults);
    }

    /**
     * Rebuilds both plots from the current card's values; it is called after loading, after the
     * dialog and after each finished cell edit.
     */
    void updatePlots() {
        updateCreditPlot();
        updateStoragePlot();
    }

    /**
     * Plots the credit function of the visible card: plain paired values for the paired card,
     * extended seasonal data otherwise.
     */
    void updateCreditPlot() {
        Object plotData = null;
        if (_currentPanel instanceof PairedValuesPanel) {
            PairedValues pv = (PairedValues) _pairedValuesPanel.getValues();
            SimplePairedValuesData data = new SimplePairedValuesData(false);
            data.setData(pv);
            plotData = data;
        }
        else {
            SeasonalPairedValues pv = (SeasonalPairedValues) _seasonalVariablePanel
                    .getValues();
            PairedValuesExtData data = new PairedValuesExtData(false);
            data.setData(pv);
            plotData = data;
        }
        ((G2dData) plotData).xunits = "Available Credit (%S)";
        ((G2dData) plotData).yunits = "Credit (%S)";
        ((G2dData) plotData).name = "Storage Credit";
        // The panel is cleared and reconfigured before the new data is set, so the axis titles
        // follow the data's unit labels.
        jPlotPanelCredit.clearPanel();
        configureCreditPlot(jPlotPanelCredit, ((G2dData) plotData).xunits,
                ((G2dData) plotData).yunits);
        Vector vp = new Vector();
        vp.addElement(plotData);
        jPlotPanelCredit.setPlotObjects(vp);
    }

    /**
     * Plots the regular guide curve in storage and, when credit values can be built, the curve
     * with credit added.
     */
    void updateStoragePlot() {
        Vector vp = new Vector();
        // A null record, with no zone yet, is still passed on as the regular curve's data.
        SeasonalRecord sr = buildGuideCurveRecord();
        SimpleSeasonalData ssd = new SimpleSeasonalData();
        ssd.setData(sr);
        ssd.xunits = "Minutes";
        ssd.yunits = "Storage (%S)";
        ssd.name = "Regular Guide Curve";
        SeasonalPairedValues spv = buildCreditValues();
        if (spv != null) {
            // Adjust for credit values
            SeasonalPairedValuesData spvd = new SeasonalPairedValuesData(false);
            spvd.setData(spv);
            spvd.xunits = ssd.xunits;
            spvd.yunits = ssd.yunits;
            spvd.name = "Guide Curve with Storage Credit";
            vp.addElement(spvd);
        }
        // The regular curve is added after the credit curve, so it comes second in the plot list.
        vp.addElement(ssd);
        jPlotPanelStorage.clearPanel();
        configureStoragePlot(jPlotPanelStorage, ssd.yunits);
        jPlotPanelStorage.setPlotObjects(vp);
    }

    // Creates controls within the panel
    @Override
    public void createControls() {
        // Builds the controls once. This must run before setReservoir and fillForm, because those
        // use the tables, cards and plots created here.
        if (_controlsCreated) {
            return;
        }
        setLayout(new GridBagLayout());

        // PANEL 1
        // ROW 0 Credit Table Panel
        JPanel creditPoolPanel = new JPanel(new GridBagLayout());

        // Columns 1 and 2 are marked as storage parameters for unit conversion. Column 0, the
        // reservoir, cannot be edited in the cell; every other column can.
        RmaTableModel tableModel = new RmaTableModel() {
            @Override
            public int getColumnParameter(int c) {
                switch (c) {
                    case 1:
                    case 2:
                        return Parameter.PARAMID_STOR;

                }
                return -1;
            }

            @Override
            public boolean isCellEditable(int row, int col) {
            	boolean result = true;
                switch (col) {
                    case 0:
                    	result = false;
                    	break;                    	
                }
            	return result;
            }
            
            public void setValueAt(Object value, int row, int col) {                
            	super.setValueAt(value, row, col);
            }
        };

        tableModel.setColumnNames(_creditPoolTabelLabels);
        _creditPoolTable = new RmaJTable();
        _creditPoolTable.setModel(tableModel);
        _creditPoolTable.setMlHeaderRenderer();
        _creditPoolTable.setUnitsHeaderRenderer();
        _creditPoolTable.setDoubleCellEditor(1, true);
        _creditPoolTable.setDoubleCellEditor(2, true);
        // The credit-pool table uses the dialog unit system, while the credit tables and plots use
        // the client application's unit system.
        int displayUnitsSystem = RmaJDialog.getUnitSystem();
        _creditPoolTable.setDisplayUnitsSystem(displayUnitsSystem);

        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 3;
        c1.weighty = 1.0;
        c1.weightx = 1.0;
        c1.anchor = GridBagConstraints.NORTH;
        c1.fill = GridBagConstraints.BOTH;
        c1.insets = RmaInsets.insets(3, 5, 0, 5);
        add(_creditPoolTable.getScrollPane(), c1);
        _creditPoolTable.getScrollPane().setPreferredSize(new Dimension(400,
                150));
        _creditPoolTable.setCheckBoxCellEditor(3);
        // PANEL 2
        // ROW 0 Seasonal variable table
        _seasonalVariablePanel = new SeasonalPairedValuesPanel();
        _pairedValuesPanel = new PairedValuesPanel();
        _cardPanel = new JPanel(new CardLayout());
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = 4;
        c3.weightx = 1.0;
        c3.weighty = 1.0;
        c3.anchor = GridBagConstraints.NORTHWEST;
        c3.fill = GridBagConstraints.BOTH;
        c3.insets = RmaInsets.insets(3, 5, 0, 5);
        _cardPanel.setPreferredSize(new Dimension(400, 150));
        add(_cardPanel, c3);
        // Store the panels in the card panel
        CardLayout cl1 = (CardLayout) _cardPanel.getLayout();
        // The card names must match GC_FUNCTIONS, because refreshForm switches cards by these
        // strings; the seasonal card is shown until fillForm decides otherwise.
        _cardPanel.add(GC_FUNCTIONS[0], _seasonalVariablePanel);
        _cardPanel.add(GC_FUNCTIONS[1], _pairedValuesPanel);
        CardLayout cl = (CardLayout) _cardPanel.getLayout();
        cl.show(_cardPanel, GC_FUNCTIONS[0]);
        //
        // PANEL 3
        //
        JPanel crvPanel = new JPanel(new GridBagLayout());
        JButton edit = new JButton("Edit Reservoir Set");
        edit.setMnemonic('E');
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(3, 5, 0, 5);
        crvPanel.add(edit, gbc);
        // The edit button's listener receives this panel and works through the static accessors.
        EditReservoirListener ln = new EditReservoirListener(this);
        edit.addActionListener(ln);

        jPlotPanelCredit = new G2dPanelCredit();
        GridBagConstraints g2d = new GridBagConstraints();
        g2d.gridx = 0;
        g2d.gridy = 1;
        g2d.weightx = 1.0;
        g2d.weighty = 2.0;
        g2d.anchor = GridBagConstraints.NORTHWEST;
        g2d.fill = GridBagConstraints.BOTH;
        g2d.insets = RmaInsets.insets(0, 5, 0, 5);
        crvPanel.add(jPlotPanelCredit, g2d);
        // Both plots start with empty data and are filled by updatePlots.
        configureCreditPlot(jPlotPanelCredit, "Available Credit",
                "Credit");
        Vector vp = new Vector();
        jPlotPanelCredit.setPlotObjects(vp);

        jPlotPanelStorage = new G2dPanelStorage();
        GridBagConstraints g2d2 = new GridBagConstraints();
        g2d2.gridx = 0;
        g2d2.gridy = 2;
        g2d2.weightx = 1.0;
        g2d2.weighty = 2.0;
        g2d2.anchor = GridBagConstraints.NORTHWEST;
        g2d2.fill = GridBagConstraints.BOTH;
        g2d2.insets = RmaInsets.insets(0, 5, 0, 5);
        crvPanel.add(jPlotPanelStorage, g2d2);
        configureStoragePlot(jPlotPanelStorage, "Storage");
        Vector vp2 = new Vector();
        jPlotPanelStorage.setPlotObjects(vp2);

        // PANEL 5
        // Seasonal Variation CheckBox
        JPanel svPanel = new JPanel(new GridBagLayout());
        _seasonalVariationCB = new RssCheckBoxEditPanel("Seasonal Variation");
        GridBagConstraints sg = new GridBagConstraints();
        sg.gridx = 0;
        sg.gridy = 3;
        sg.weightx = 1.0;
        sg.weighty = 1.0;
        sg.fill = GridBagConstraints.HORIZONTAL;
        sg.insets = RmaInsets.insets(0, 5, 3, 5);
        sg.anchor=GridBagConstraints.NORTHWEST;
        crvPanel.add(_seasonalVariationCB, sg);
        // Both an action listener and an item listener are attached to the seasonal checkbox.
        _seasonalVariationCB.addActionListener(new SeasonalVariationActionListener(this));
        _seasonalVariationCB.addItemListener(new SeasonalVariationItemListener(this));
        GridBagConstraints spanelg = new GridBagConstraints();
        spanelg.gridx = 0;
        spanelg.gridy = 0;
        spanelg.weightx = 1.0;
        spanelg.anchor = GridBagConstraints.NORTHWEST;
        add(creditPoolPanel, spanelg);

        GridBagConstraints mg = new GridBagConstraints();
        mg.gridx = 1;
        mg.gridy = 3;
        // The right-hand column holds the button, plots and checkbox, and spans the table row and
        // the card row.
        mg.gridheight = 2;
        mg.weighty = 1.0;
        mg.fill = GridBagConstraints.VERTICAL;
        mg.anchor = GridBagConstraints.NORTHEAST;
        add(crvPanel, mg);

        _controlsCreated = true;
    }

    // seasonal paired values table property
    class SeasonalPairedValuesPanel extends RuleTablePanel implements
            CellEditorListener {
        RmaJTable _spvTable;
        String colLabels[] = {"Available\nCredit (%S)", "Storage Credit (%S)"};

        /**
         * Two-column credit table. The column group and widths are rebuilt whenever the model or
         * the date columns change.
         */
        SeasonalPairedValuesPanel() {
            super(new GridBagLayout());
            // Column 0 holds the available credit and each later column holds one date; the panel
            // listens for finished edits so the plots refresh.
            _spvTable = new RmaJTable(this, colLabels);
            _spvTable.setTableHeader(new GroupableTableHeader(_spvTable
                    .getColumnModel()));
            add(_spvTable.getScrollPane(), new RmaGridBagConstraints(
                    0, // grid x position
                    0, // grid y position
                    1, // x span
                    1, // y span
                    1.0, // x weight
                    1.0, // y weight
                    GridBagConstraints.NORTHWEST, // anchor
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), // insets
                    0, 0));

            _spvTable.getScrollPane().setPreferredSize(new Dimension(400, 150));

            _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            _spvTable.addCellEditorListener(this);

        }

        /**
         * The table is kept editable and only its columns are enabled or disabled.
         */
        public void setTableEditable(boolean editState) {
            _spvTable.setEditable(true);
            _spvTable.setAllColumnsEnabled(editState);
            _spvTable.repaint();
        }

        /**
         * Groups every date column, from column 1 on, under a single storage-credit header. One or
         * two columns are stretched to fit; three or more get a fixed width of 100 and the table
         * scrolls sideways.
         */
        void configureColumnGroups() {
            _spvTable.setUnitsHeaderRenderer();
            GroupableTableHeader header = (GroupableTableHeader) _spvTable
                    .getTableHeader();
            header.removeAllColumnGroups();
            int columnCount = _spvTable.getColumnCount();
            TableColumnModel columnModel = _spvTable.getColumnModel();
            ColumnGroup dataGroup = new ColumnGroup(new UnitsHeaderRenderer(),
                    "Storage Credit (%S)");
            for (int i = 1; i < columnCount; i += 1) {
                dataGroup.add(columnModel.getColumn(i));
            }
            header.addColumnGroup(dataGroup);
            if (columnCount < 3) {
                _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            }
            else {
                _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                int width = 100;
                for (int i = 0; i < columnCount; i += 1) {
                    _spvTable.setColumnWidth(i, width);
                }
            }
        }

        @Override
        void setValues(Object spvObj) {
            // Anything other than a SeasonalPairedValues is ignored and leaves the current model
            // in place.
            if (!(spvObj instanceof SeasonalPairedValues)) {
                return;
            }
            SeasonalPairedValues spv = (SeasonalPairedValues) spvObj;
            // A new model is built each time, so the column groups, editors and units must be set
            // again afterwards.
            SeasonalPairedValuesTableModel mod = new SeasonalPairedValuesTableModel(
                    colLabels[0], spv, DEFAULT_START_DATE);
            _spvTable.setModel(mod);
            configureColumnGroups();
            _spvTable.setDoubleCellEditor();
            _spvTable.setEditable(true);
            int units = ClientApp.app().getClientUnitSystem();
            _spvTable.setDisplayUnitsSystem(units);
        }

        /**
         * Reports empty only when getValues yields null or a value set of size zero.
         */
        @Override
        boolean isEmpty() {
            SeasonalPairedValues spv = (SeasonalPairedValues) this.getValues();
            if (spv == null || spv.size() < 1) {
                return true;
            }
            if (spv.size() == 1) {
                int nc = spv.getNumberCurves();
                for (int i = 0; i < nc; ++i) {
                    if (RMAConst.isValidValue(spv.getYValue(0, i))) {
                        return false;
                    }
                }
            }
            return false;
        }

        /**
         * Reshapes the date columns after the dialog. idxes[i] gives the old date position kept as
         * new date i, and a negative value marks a new date. Column i+1 holds date i. For example,
         * with old dates at columns 1 to 3 and idxes {0,2}: column 1 is renamed, the gap deletes
         * old column 2, and the old third date, which has moved to column 2, is renamed.
         */
        void updateColumns(int[] dates, int[] idxes) {
            if (dates == null || idxes == null) {
                return;
            }
            _spvTable.commitEdit(true);
            SeasonalPairedValuesTableModel model = (SeasonalPairedValuesTableModel) _spvTable
                    .getModel();
            int last = -1;
            for (int i = 0; i < idxes.length; ++i) {
                // i is the table index(offset by one)
                // idxes[i] is the column in the table
                // dates[i] is the table time
                if (idxes[i] < 0) {
                    // New dates get an empty inserted column at their position.
                    model.insertColumn(SeasonalPairedValues.getDateString(dates[i]),
                            i + 1);
                    continue;
                }
                // A gap in the indices means the column was removed
                if (idxes[i] - last > 1) {
                    // Deleting at the same position repeatedly removes each skipped column,
                    // because the later ones shift left after every delete.
                    for (int k = last + 1; k < idxes[i]; ++k) {
                        model.deleteColumn(i + 1);
                    }
                }
                // Rename the existing column
                model.setColumnName(SeasonalPairedValues.getDateString(dates[i]),
                        i + 1);
                last = idxes[i];
            }
            int colCount = model.getColumnCount();
            // Trailing columns beyond the last kept date are removed so that one data column
            // remains per date.
            while (colCount > idxes.length + 1) {
                model.deleteColumn(colCount - 1);
                colCount = model.getColumnCount();
            }

            configureColumnGroups();
            _spvTable.setDoubleCellEditor();
            _spvTable.setEditable(true);
            int units = ClientApp.app().getClientUnitSystem();
            _spvTable.setDisplayUnitsSystem(units);
        }

        /**
         * Returns null before setValues has given the table its seasonal model.
         */
        int[] getDateTimes() {
            SeasonalPairedValues spv = (SeasonalPairedValues) this.getValues();
            if (spv == null) {
                return null;
            }
            return spv.getTimeArray();
        }

        @Override
        Object getValues() {
            // Returns null until setValues has installed the seasonal model.
            if (!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel)) {
                return null;
            }
            SeasonalPairedValues spv = new SeasonalPairedValues();
            _spvTable.commitEdit(true);
            ((SeasonalPairedValuesTableModel) _spvTable.getModel())
                    .storeData(spv);
            // Each call returns a new object from the table contents, stamped with the panel's
            // current interpolation type.
            spv.setTimeInterpolationType(_timeInterp);
            return spv;
        }

        @Override
        void commitEdits() {
            _spvTable.commitEdit(true);
        }

    }

    // paired values table property
    class PairedValuesPanel extends RuleTablePanel {
        RmaJTable _pvTable;
        String colLabels[] = {"Available Credit (%S)", "Storage Credit (%S)"};

        /**
         * Plain two-column credit table: available credit against storage credit, with no dates.
         */
        PairedValuesPanel() {
            super(new GridBagLayout());
            _pvTable = new RmaJTable(this);
            add(_pvTable.getScrollPane(), new RmaGridBagConstraints(
                    0, // grid x position
                    0, // grid y position
                    1, // x span
                    1, // y span
                    1.0, // x weight
                    1.0, // y weight
                    GridBagConstraints.NORTHWEST, // anchor
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), // insets
                    0, 0));
            // Finished edits reach RuleTablePanel.editingStopped, which rebuilds the plots.
            _pvTable.addCellEditorListener(this);
        }

        /**
         * Accepts either a SeasonalPairedValues, of which only its paired values are used, or a
         * PairedValues; other values are ignored.
         */
        @Override
        void setValues(Object loc) {
            if (!(loc instanceof SeasonalPairedValues)
                    && !(loc instanceof PairedValues)) {
                return;
            }
            PairedValues pv = null;
            if (loc instanceof SeasonalPairedValues) {
                pv = ((SeasonalPairedValues) loc).getPairedValues();
            }
            else {
                pv = (PairedValues) loc;
            }

            PairedValuesTableModel mod = new PairedValuesTableModel(colLabels,
                    pv, new boolean[]{true, true});
            int units = ClientApp.app().getClientUnitSystem();
            _pvTable.setDisplayUnitsSystem(units);
            _pvTable.setModel(mod);
            _pvTable.setUnitsHeaderRenderer();
            _pvTable.setDoubleCellEditor();
            _pvTable.setEditable(true);
        }

        @Override
        public void setTableEditable(boolean editState) {
            _pvTable.setEditable(true);
            _pvTable.setAllColumnsEnabled(editState);
            _pvTable.repaint();
        }

        @Override
        Object getValues() {
            // The model is cast without a check, so this requires setValues to have been called
            // first; isEmpty checks the model type before calling it.
            _pvTable.commitEdit(true);
            PairedValues pv = new PairedValues();
            ((PairedValuesTableModel) _pvTable.getModel()).storeData(pv);
            return pv;
        }

        @Override
        boolean isEmpty() {
            // Empty when no paired model has been set yet or the table has no rows.
            if (!(_pvTable.getModel() instanceof PairedValuesTableModel)) {
                return true;
            }
            PairedValues pv = (PairedValues) this.getValues();
            if (pv.size() < 1) {
                return true;
            }
            return false;
        }

        @Override
        void commitEdits() {
            _pvTable.commitEdit(true);
        }
    }

    // Generic class for seasonal/paired value panels
    class RuleTablePanel extends JPanel implements CellEditorListener {

        /**
         * Base class for the two credit cards; it supplies no-op defaults and the shared reaction
         * to finished cell edits.
         */
        RuleTablePanel(LayoutManager mgr) {
            super(mgr);
        }

        /**
         * Hook for derived classes to react to value changes
         */
        void notifyChanged() {

        }

        public void editingCanceled(ChangeEvent e) {

        }

        /**
         * Any finished edit in either credit table redraws both plots and reapplies the client
         * unit system to them.
         */
        public void editingStopped(ChangeEvent e) {
            updatePlots();
            int units = ClientApp.app().getClientUnitSystem();
            jPlotPanelStorage.setDisplayUnitsSystem(units);
            jPlotPanelCredit.setDisplayUnitsSystem(units);
        }

        /**
         * Enables or disables the table columns; overridden by the subclasses
         */
        public void setTableEditable(boolean editState) {

        }

        void setValues(Object loc) {

        }

        Object getValues() {
            return null;
        }

        boolean isEmpty() {
            return false;
        }

        void commitEdits() {

        }
    }

    // plot panels
    private class G2dPanelStorage extends G2dPanel {

        /**
         * Titles the popup copy of the storage plot with the current reservoir's name, if one is
         * set.
         */
        public void showPopupPlot() {
            G2dDialog dlg = createPopupPlot();
            String title = "Storage Guide Curve: ";
            if (_currentReservoir != null) {
                title = title + _currentReservoir.getName();
            }
            dlg.setTitle(title);
            dlg.setVisible(true);
        }
    }

    private class G2dPanelCredit extends G2dPanel {

        /**
         * Titles the popup copy of the credit plot with the current reservoir's name, if one is
         * set.
         */
        public void showPopupPlot() {
            G2dDialog dlg = createPopupPlot();
            String title = "Storage Credit: ";
            if (_currentReservoir != null) {
                title = title + _currentReservoir.getName();
            }
            dlg.setTitle(title);
            dlg.setVisible(true);
        }
    }
}
