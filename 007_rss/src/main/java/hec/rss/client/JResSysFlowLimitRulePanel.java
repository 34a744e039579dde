/*
 * Swing editor for a system flow-limit operating rule. It shows the rule's limit type,
 * interpolation type and location, a seasonal date/flow table with a plot of that table, and a
 * one-row table that marks which reservoirs the rule applies to. Callers give it the reservoir
 * system op with setReservoirSystemOp and the location nodes with setDownstreamLocationComboModel,
 * then call setRuleRef. setRuleRef saves any pending edits into the previous rule, and fillPanel
 * then copies the new rule into the widgets. savePanel writes the widgets back into the rule,
 * while focusLost pushes name and priority changes into the rule at once and notifies _parent.
 * Listeners set the modified flag, which decides whether setRuleRef and deselectPanel save.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableSeasonalData;
import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssNode;
import hec.rss.model.SystemFlowLimitOpRule;
import hec.rss.model.SystemOpRuleRef;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class JResSysFlowLimitRulePanel extends JSystemRulePanel
    implements ActionListener, CellEditorListener {
    /**
     * Empty seasonal series installed as the plot's only object in the constructor; updatePlot
     * later gives the plot a new vector, so this field keeps the initial empty series.
     */
    SimpleJTableSeasonalData _storageZonePlotArray;
    /**
     * Rule being edited; null until setRuleRef, and fillPanel and savePanel return early while it
     * is null.
     */
    SystemOpRuleRef _currentRuleRef;
    /**
     * Supplies the reservoir ids and elements for the apply-to table; while null, fillPanel stops
     * after the interpolation combo and skips the reservoir table, plot, multiplier check, unit
     * update and the reset of the modified flag.
     */
    ReservoirSysOp _reservoirSysOp = null;
    /**
     * Rule name as last loaded or saved; focusLost passes it to treeDataChanged as the old name
     * before replacing it.
     */
    String _oldRuleName = "";
    /**
     * Starts at the same value that savePanel and focusLost treat as an unparseable priority.
     */
    float _oldPriority = Float.NEGATIVE_INFINITY;
    /**
     * Reservoir ids in column order: the id at index i is shown in jOpRuleTable column i + 1,
     * because column 0 holds the blank label; savePanel reads the columns back in this same order.
     */
    int[] _currentResIDS = new int[ 0 ];

    JLabel jLocationLabel = new JLabel("Location");
    RmaJComboBox jLocationCombo = new RmaJComboBox();
    JLabel jLimitTypeLabel = new JLabel("Limit Type");
    RmaJComboBox jLimitTypeCombo = new RmaJComboBox();
    JLabel jInterpTypeLabel = new JLabel("Interpolation Type");
    RmaJComboBox jInterpTypeCombo = new RmaJComboBox();
    JLabel jStartYearLabel = new JLabel("Starting Year");
    JPanel jTablePanel = new JPanel();
    JPanel jMultiplierPanel = new JPanel();
    RmaJCheckBox jMultiplierCheck = new RmaJCheckBox("Day of Week Multiplier");
    JButton jMultiplierButton = new JButton("Edit");
    RmaJCalendarField jStartYearTxt = new RmaJCalendarField("YYYY", "");
    RmaJCheckBox jMultiYearCheck = new RmaJCheckBox("Allow Multi-year Seasonal Data");
    String[] colLabels = new String[]{"Date", "Flow (%S)"};
    RmaJTable jRuleTable = new RmaJTable(this);
    G2dPanel storageZonePlot = new G2dPanel();

    public JResSysFlowLimitRulePanel() {
        super();
        jRuleNameLabel.setText("Flow Limit Rule");
        jTablePanel.setLayout(new GridBagLayout());
        jTablePanel.add(jLimitTypeLabel,
                        new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                INSETS5500, 0, 0));
        jTablePanel.add(jLimitTypeCombo,
                        new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                INSETS5505, 0, 0));
        jTablePanel.add(jInterpTypeLabel,
                        new RmaGridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                INSETS5500, 0, 0));
        jTablePanel.add(jInterpTypeCombo,
                        new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                INSETS5505, 0, 0));
        jTablePanel.add(jLocationLabel,
                        new RmaGridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                INSETS5500, 0, 0));
        jTablePanel.add(jLocationCombo,
                        new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                INSETS5505, 0, 0));
        // One boolean flag per column label; column 0 holds dates and column 1 holds flows.
        jRuleTable.setModel(new SeasonalRecordTableModel(colLabels,
            new boolean[]{true, true}));
        jRuleTable.setDoubleCellEditor(1);
        jRuleTable.setUnitsHeaderRenderer();
        // Dates are edited and shown as day plus month (DDMMM), with no year, which fits the
        // one-year seasonal plot.
        jRuleTable.setDateCellEditor(0, "DDMMM");
        jRuleTable.setHorizontalAlignment(2, 0);
        jRuleTable.setHorizontalAlignment(4, 1);
        jRuleTable.setNumRows(10);
        jRuleTable.getScrollPane().setVerticalScrollBarPolicy(22);
        jRuleTable.getScrollPane().setHorizontalScrollBarPolicy(30);
        jTablePanel.add(jRuleTable.getScrollPane(),
                        new RmaGridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                INSETS5505, 0, 0));
        // The plot is configured before any plot objects are set on it.
        configureStorageZonePlot(storageZonePlot);
        Vector storageZoneVector = new Vector();
        _storageZonePlotArray = createStorageZoneData();
        storageZoneVector.addElement(_storageZonePlotArray);
        storageZonePlot.setPlotObjects(storageZoneVector);
        // The plot sits to the right of the controls, spanning rows 0 to 3, with 150 pixels of
        // internal padding each way.
        jTablePanel.add(storageZonePlot,
                        new RmaGridBagConstraints(3, 0, 1, 4, 0, 1.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                INSETS5555, 150, 150));
        jMultiplierPanel.setLayout(new GridBagLayout());
        jMultiplierPanel.add(jMultiplierCheck,
                             new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                INSETS5550, 0, 0));
        jMultiplierPanel.add(jMultiplierButton,
                             new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                INSETS5555, 10, 0));
        jComponentPanel.add(jTablePanel,
                            new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                INSETS0000, 0, 0));
        jComponentPanel.add(jMultiplierPanel,
                            new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0,
                                                      GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, INSETS0000, 0, 0));
        // The order matters: savePanel maps index 0 to limit type -1 (minimum) and any other index
        // to 1, and fillPanel maps the type back the same way.
        jLimitTypeCombo.addItem("Minimum Flow");
        jLimitTypeCombo.addItem("Maximum Flow");
        // These strings are only initial entries. fillPanel treats index 0 as "no node" and casts
        // items from index 1 on to RssNode, so it needs the model set by
        // setDownstreamLocationComboModel; savePanel stores -1 for any selection that is not an
        // RssNode.
        jLocationCombo.addItem("Reservoir Release");
        jLocationCombo.addItem("Reservoir Tailwater");
        // The combo index doubles as the rule's interpolation code: fillPanel selects
        // getInterpolationType() and savePanel stores getSelectedIndex().
        for (int i = 0; i < SeasonalRecord.INTERP_STRINGS.length; i++) {
            jInterpTypeCombo.addItem(SeasonalRecord.INTERP_STRINGS[i]);
        }
        jRuleTable.addCellEditorListener(this);
        jRuleNameTxt.addFocusListener(this);
        jPriorityTxt.addFocusListener(this);
        jMultiplierCheck.addActionListener(new JResSysFlowLimitCheckListener(this));
        jMultiplierButton.addActionListener(new JResSysFlowLimitMultiplierButtonListener(this));
    }

    /**
     * A selection change fires a DESELECTED event and then a SELECTED one, so ignoring DESELECTED
     * handles each change once. Only an interpolation change replots, because only it alters the
     * drawn curve.
     */
    @Override
    public void itemStateChanged(ItemEvent iEvent) {
        if (iEvent.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        Object source = iEvent.getSource();
        if (source == jLocationCombo) {
            setModified(true);
        } else if (source == jLimitTypeCombo) {
            setModified(true);
        } else if (source == jInterpTypeCombo) {
            setModified(true);
            replot();
        }
    }

    @Override
    public void editingCanceled(ChangeEvent _event) {
    }

    /**
     * Any edit committed in jRuleTable marks the panel modified; it does not replot, so table
     * edits reach the plot on the next replot (an interpolation change or fillPanel).
     */
    @Override
    public void editingStopped(ChangeEvent event) {
        Object source = event.getSource();
        setModified(true);
    }

    @Override
    public void fillPanel() {
        if (_currentRuleRef == null) {
            return;
        }
        // Clear first so rows from the previously shown rule don't survive when the new seasonal
        // record has fewer rows.
        clearPanel();
        SystemFlowLimitOpRule currentFLR = (SystemFlowLimitOpRule) _currentRuleRef.getRule();
        jRuleNameTxt.setText(currentFLR.getName());
        jDescriptionTxt.setText(currentFLR.getDescription());
        jPriorityTxt.setText(Float.toString(_currentRuleRef.getPriority()));
        _oldRuleName = currentFLR.getName();
        _oldPriority = _currentRuleRef.getPriority();
        // Item listeners are detached while selections are set from the rule, so loading does not
        // call setModified or replot.
        jLimitTypeCombo.removeItemListener(this);
        // -1 is a minimum flow limit
        if (currentFLR.getLimitType() == -1) {
            jLimitTypeCombo.setSelectedIndex(0);
        } else {
            jLimitTypeCombo.setSelectedIndex(1);
        }
        jLimitTypeCombo.addItemListener(this);
        jLocationCombo.removeItemListener(this);
        // For example, with node index 7 the loop checks items from index 1 for getIndex() == 7;
        // if none matches, i ends at cnt and the selection falls back to item 0, as it does for a
        // negative index.
        int rssNodeIndex = currentFLR.getRssNodeIndex();
        if (rssNodeIndex >= 0) {
            int cnt = jLocationCombo.getItemCount();
            int i = 1;
            for (; i < cnt; i++) {
                RssNode rssElem = (RssNode) jLocationCombo.getItemAt(i);
                if (rssElem.getIndex() == rssNodeIndex) {
                    jLocationCombo.setSelectedIndex(i);
                    break;
                }
            }
            if (i == cnt) {
                jLocationCombo.setSelectedIndex(0);
            }
        } else {
            jLocationCombo.setSelectedIndex(0);
        }
        jLocationCombo.addItemListener(this);
        SeasonalRecord sRec = currentFLR.getSeasonalRecord();
        ((SeasonalRecordTableModel) jRuleTable.getModel()).setSeasonalRecord(sRec,
                "");
        jInterpTypeCombo.removeItemListener(this);
        jInterpTypeCombo.
                setSelectedIndex(currentFLR.getInterpolationType());
        jInterpTypeCombo.addItemListener(this);
        if (_reservoirSysOp == null) {
            return;
        }
        _currentResIDS = _reservoirSysOp.getReservoirIDs();
        // resNames[0] is the blank header over the label column; the names of ids without a
        // reservoir element stay null.
        String[] resNames = new String[ _currentResIDS.length + 1 ];
        resNames[0] = "";
        for (int i = 0; i < _currentResIDS.length; i++) {
            ReservoirElement tempResElem = _reservoirSysOp.getReservoirById(
                _currentResIDS[i]);
            if (tempResElem == null) {
                continue;
            }
            resNames[i + 1] = tempResElem.getName();
        }
        // Single row: column i + 1 is checked when the rule applies to the reservoir with id
        // _currentResIDS[i].
        jOpRuleTable.setNumColumns(resNames.length);
        jOpRuleTable.setNumRows(1);
        jOpRuleTable.setColumnLabels(resNames);
        for (int i = 0; i < _currentResIDS.length; i++) {
            boolean applyRule = _currentRuleRef.doesRuleApplyToReservoir(
                _currentResIDS[i]);
            jOpRuleTable.setCell(applyRule, 0, i + 1);
        }
        // Plots the table contents just loaded from the rule.
        replot();
        // The check box mirrors whether the rule's multiplier differs from the defaults; it is a
        // display of state, not an input.
        if (currentFLR.getMultiplier().isDefaults()) {
            jMultiplierCheck.setSelected(false);
        } else {
            jMultiplierCheck.setSelected(true);
        }
        // The unit system is refreshed only through an enclosing RmaJDialog or RmaJFrame; in any
        // other window, or none, this step is skipped.
        java.awt.Window parentWindow = SwingUtilities.windowForComponent(this);
        if (parentWindow instanceof RmaJDialog) {
            RmaJDialog screen = (RmaJDialog) parentWindow;
            screen.updateUnitSystem(this);
        } else if (parentWindow instanceof RmaJFrame) {
            RmaJFrame screen = (RmaJFrame) parentWindow;
            screen.updateUnitSystem(this);
        }
        // Everything set above came from the rule, so the panel starts unmodified.
        setModified(false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean savePanel() {
        if (_currentRuleRef == null) {
            return false;
        }
        if (jRuleNameTxt.getText().equals("")) {
            RMAIO.postError(this, "Cannot have an empty rule name!");
            return false;
        }
        SystemFlowLimitOpRule currentFLR = (SystemFlowLimitOpRule) _currentRuleRef.getRule();
        if (currentFLR == null) {
            return false;
        }
        float oldPriority = _currentRuleRef.getPriority();
        float newPriority = RMAIO.parseFloat(jPriorityTxt.getText());
        // Unparseable priority text yields NEGATIVE_INFINITY, and then the stored priority is
        // kept.
        if (newPriority != Float.NEGATIVE_INFINITY) {
            _currentRuleRef.setPriority(newPriority);
            _oldPriority = newPriority;
        }
        // The name is set on both the rule and its reference so the two stay equal.
        _currentRuleRef.getRule().setName(jRuleNameTxt.getText());
        _currentRuleRef.setName(jRuleNameTxt.getText());
        _oldRuleName = jRuleNameTxt.getText();
        currentFLR.setDescription(jDescriptionTxt.getText());
        if (jLimitTypeCombo.getSelectedIndex() == 0) {
            currentFLR.setLimitType(-1);
        } else {
            currentFLR.setLimitType(1);
        }
        Object tempObj = jLocationCombo.getSelectedItem();
        if (tempObj instanceof RssNode) {
            currentFLR.setRssNodeIndex(((RssNode) tempObj).getIndex());
        } else {
            currentFLR.setRssNodeIndex(-1);
        }
        currentFLR.setInterpolationType(jInterpTypeCombo.getSelectedIndex());
        // commitEdit runs before storeData so that a cell still being edited is included in the
        // saved record.
        jRuleTable.commitEdit(true);
        ((SeasonalRecordTableModel) jRuleTable.getModel()).
                storeData(currentFLR.getSeasonalRecord());
        jOpRuleTable.commitEdit(true);
        // Applications are cleared and rebuilt from the table, so reservoirs missing from the
        // table end up not applied.
        _currentRuleRef.clearRuleReservoirApplications();
        for (int i = 0; (i < _currentResIDS.length) && //required because of the fact
             (i < jOpRuleTable.getColumnCount()); i++) { //that the first item is an empty string
            Object tempObj1 = jOpRuleTable.getCell(0, (i + 1));
            ReservoirElement tempResElem = _reservoirSysOp.getReservoirById(
                _currentResIDS[i]);
            if (tempResElem == null) {
                continue;
            }
            // A String cell, such as an unset blank, counts as not applied; a Boolean cell applies
            // its own value.
            if (tempObj1 instanceof String) {
                _currentRuleRef.applyRuleToReservoir(tempResElem, false);
            }
            if (tempObj1 instanceof Boolean) {
                _currentRuleRef.applyRuleToReservoir(tempResElem, tempObj1.toString().equalsIgnoreCase("true") ? true : false);
            }
        }
        setModified(false);
        return true;
    }

    @Override
    public void clearPanel() {
        super.clearPanel();
        jRuleTable.clearCells();
        jMultiYearCheck.setSelected(false);
        jStartYearTxt.setEnabled(false);
    }

    /**
     * A null reference is ignored and the current rule stays loaded. Pending edits are saved
     * before _currentRuleRef changes, so they go into the old rule rather than the new one.
     */
    public void setRuleRef(SystemOpRuleRef sysRuleRef) {
        if (sysRuleRef == null) {
            return;
        }
        if (isModified()) {
            savePanel();
        }
        _currentRuleRef = sysRuleRef;
        fillPanel();
    }

    public void setReservoirSystemOp(ReservoirSysOp reservoirSysOp) {
        this._reservoirSysOp = reservoirSysOp;
    }

    /**
     * Created with no data; its x-axis type matches the one set on the plot's x axis in
     * configureStorageZonePlot.
     */
    private SimpleJTableSeasonalData createStorageZoneData() {
        SimpleJTableSeasonalData simpleJTableSeasonalData = new
                SimpleJTableSeasonalData();
        simpleJTableSeasonalData.xunits = "Date";
        simpleJTableSeasonalData.yunits = "Flow";
        simpleJTableSeasonalData.setXAxisType(2);
        simpleJTableSeasonalData.setData(null, -1, -1);
        return simpleJTableSeasonalData;
    }

    /**
     * The global PlotDefaults are swapped for HotPlotDefaults only while this panel is configured
     * and then restored, so other plots keep the previous defaults.
     */
    private void configureStorageZonePlot(G2dPanel context) {
        PlotDefaults prevDefaults = PlotDefaultsManager.getDefaults();
        PlotDefaults newDefaults = new HotPlotDefaults();
        PlotDefaultsManager.setDefaults(newDefaults);
        G2dPanelProp p = new G2dPanelProp();
        p.hasTitle = false;
        p.hasToolbar = false;
        p.hasLegend = false;
        G2dPlotProp plotProp = new G2dPlotProp();
        plotProp.hasXScroll = false;
        plotProp.hasYScroll = false;
        plotProp.x1AxisProp.name = "Minutes";
        plotProp.x1AxisProp.type = 2;
        plotProp.y1AxisProp.name = "Flow";
        plotProp.x1AxisProp.numTicLabelLayers = 1;
        plotProp.hasX1Label = false;
        plotProp.y1AxisProp.isReversed = true;
        plotProp.x1AxisProp.isDefaultLimits = false;
        plotProp.x1AxisProp.min = 0;
        // 365 × 24 × 60 = 525600 minutes, so the x axis spans one 365-day year starting at minute
        // 0.
        double m = 365. * 24. * 60.;
        plotProp.x1AxisProp.max = m;
        p.addPlotProp(plotProp);
        p.addPlotProp(plotProp);
        context.configurePanel(p);
        PlotDefaultsManager.setDefaults(prevDefaults);
    }

    public void replot() {
        updatePlot();
    }

    /**
     * Builds a new SeasonalRecord from the current table contents, so the plot shows unsaved edits
     * without changing the rule's own record.
     */
    private void updatePlot() {
        Vector storageZoneVector = new Vector();
        Object storageZoneData = null;
        SeasonalRecord sr = new SeasonalRecord();
        ((SeasonalRecordTableModel) jRuleTable.getModel()).
                storeData(sr);
        storageZoneData = sr;
        if (storageZoneData == null) {
            return;
        }
        // One plot year matches the 365-day x axis set in configureStorageZonePlot.
        int years = 1;
        SimpleSeasonalData simpleSeasonalData;
        simpleSeasonalData = new SimpleSeasonalData();
        simpleSeasonalData.setData(sr);
        simpleSeasonalData.xunits = "Minutes";
        simpleSeasonalData.yunits = "Flow";
        simpleSeasonalData.setPlotYears(years);
        // The selected interpolation is passed as its display string; calcPlotArrays then builds
        // the curve that paintGfx draws.
        simpleSeasonalData.setInterpolationType(
                (String) jInterpTypeCombo.getSelectedItem());
        simpleSeasonalData.calcPlotArrays();
        storageZoneVector.addElement(simpleSeasonalData);
        storageZonePlot.setPlotObjects(storageZoneVector);
        storageZonePlot.paintGfx();
    }

    /**
     * The items should be RssNode objects, which fillPanel and savePanel cast and compare by
     * getIndex(). The listener is detached so that the selection change made by setModel does not
     * mark the panel modified.
     */
    public void setDownstreamLocationComboModel(Vector lowLevelRssNodes) {
        jLocationCombo.removeItemListener(this);
        jLocationCombo.setModel(new DefaultComboBoxModel(lowLevelRssNodes));
        jLocationCombo.addItemListener(this);
    }

    /**
     * Name and priority go into the rule as soon as the field loses focus, without waiting for
     * savePanel, so the tree can update right away.
     */
    @Override
    public void focusLost(FocusEvent e) {
        Object source = e.getSource();
        if (source == jRuleNameTxt) {
            // A blank name is undone by restoring the rule's current name, and nothing is sent to
            // the tree.
            if (jRuleNameTxt.getText().equals("")) {
                jRuleNameTxt.setText(_currentRuleRef.getRule().getName());
                RMAIO.postError(this, "Cannot have a blank Rule Name!");
                return;
            }
            _currentRuleRef.getRule().setName(jRuleNameTxt.getText());
            _currentRuleRef.setName(jRuleNameTxt.getText());
            // 0: rule name changed
            _parent.treeDataChanged(0,
                                    _oldRuleName, jRuleNameTxt.getText());
            _oldRuleName = jRuleNameTxt.getText();
        } else if (source == jPriorityTxt) {
            // An unparseable priority is replaced with the stored one, and the tree is not
            // notified.
            if (RMAIO.parseFloat(jPriorityTxt.getText()) ==
                Float.NEGATIVE_INFINITY) {
                jPriorityTxt.setText(Float.toString(_currentRuleRef.
                        getPriority()));
                RMAIO.postError(this, "Cannot hava a undefined Priority value!");
                return;
            }
            _currentRuleRef.setPriority(RMAIO.parseFloat(jPriorityTxt.getText()));
            // 1: rule priority changed
            _parent.treeDataChanged(1,
                                    null, null);
        }
    }

    /**
     * Whatever the click did, the box is set back to the rule's state: unchecked when no rule is
     * loaded or the multiplier equals the defaults, checked otherwise. Edits go through the Edit
     * button.
     */
    public void jMultiplierCheck_Action() {
        if (_currentRuleRef == null) {
            jMultiplierCheck.setSelected(false);
            return;
        }
        SystemFlowLimitOpRule opRule = (SystemFlowLimitOpRule) _currentRuleRef.getRule();
        if (opRule == null) {
            jMultiplierCheck.setSelected(false);
            return;
        }
        if (opRule.getMultiplier().isDefaults()) {
            jMultiplierCheck.setSelected(false);
        } else {
            jMultiplierCheck.setSelected(true);
        }
    }

    /**
     * Acts only when the panel sits in a java.awt.Dialog; in a frame or with no window, nothing
     * happens.
     */
    public void MultiplierButton_ActionPerformed() {
        java.awt.Window parentWindow = SwingUtilities.windowForComponent(this);
        if (parentWindow instanceof java.awt.Dialog) {
            DayOfWeekMultiplierJDialog _DayOfWeekMultiplierDialog = new
                    DayOfWeekMultiplierJDialog( (Dialog) parentWindow, "Day of Week Multiplier", true);
            SystemFlowLimitOpRule opRule = (SystemFlowLimitOpRule) _currentRuleRef.getRule();
            _DayOfWeekMultiplierDialog.setData(opRule.getMultiplier());
            // The dialog is modal, so setVisible blocks until it closes, and the lines after it
            // run with the user's result.
            _DayOfWeekMultiplierDialog.setVisible(true);
            if (_DayOfWeekMultiplierDialog.isCanceled() == false) {
                setModified(true);
            }
            // The check box is set again from the multiplier state after the dialog closes,
            // whether or not it was canceled.
            if (opRule.getMultiplier().isDefaults()) {
                jMultiplierCheck.setSelected(false);
            } else {
                jMultiplierCheck.setSelected(true);
            }
        }

    }

    @Override
    public void deselectPanel() {
        if (isModified()) {
            savePanel();
        }
    }

    /**
     * Shows the panel alone in a frame, with no rule loaded and no reservoir system set.
     */
    public static void main(String[] args) {
        JFrame testFrame = new JFrame();
        testFrame.getContentPane().setLayout(new GridBagLayout());
        testFrame.getContentPane().add(new JResSysFlowLimitRulePanel(),
                                       new RmaGridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        testFrame.setVisible(true);
    }
}
