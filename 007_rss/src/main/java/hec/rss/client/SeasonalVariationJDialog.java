/*
 * Dialog for editing a list of seasonal day-of-year dates in a one-column table, with a check box
 * and an interpolation type combo filled from PairedValues.INTERP_STRINGS. A caller loads it with
 * fillForm, shows it, and after it closes reads isCanceled, then getDateTimes, getIndices,
 * getUseSeasonalVariation and getInterpolationType. OK and Apply run validateDates, which commits
 * any open cell edit and pulls minute values and per-row original indices from
 * SeasonalVariationTableModel into the fields. It rejects dates that are not strictly increasing.
 * The model keeps a reference back to this dialog and uses its EMPTY_ROW and NEW_ROW markers.
 */
package hec.rss.client;

import hec.model.PairedValues;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class SeasonalVariationJDialog extends RmaJDialog
                                    implements ButtonCmdPanelListener
{

    /**
     * Starts true so that a close through Cancel or the window frame reports a cancel; only OK and
     * Close set it false.
     */
    boolean _canceled = true;//when the dialog is deleted or canceled
    /**
     * Filled only by validateDates, as day values in minutes (day number times 1440); stays null
     * until OK or Apply has run validation.
     */
    int[] _dateTimes;//the dates entered in the table
    /**
     * Per-row original table positions from the model, or the EMPTY_ROW or NEW_ROW marker, set
     * alongside _dateTimes.
     */
    int[] _indices;
    /**
     * Applied once in initLayout during construction; being false there, it leaves the check box
     * hidden.
     */
    boolean _showSeasonalVariationCheck = false;

    JCheckBox jSeasonalVariationCheck = new JCheckBox("Use Seasonal Variation");
    JPanel    _interpPanel = new JPanel();
    RmaJComboBox jInterpCombo = new RmaJComboBox();
    JLabel jInterpLabel = new JLabel("Interpolation Type");
    String[]  colLabels = {"Day","Multiplier"};
    /**
     * Built with two column labels, but initLayout replaces its model with the one-column
     * SeasonalVariationTableModel.
     */
    RmaJTable seasonalTable = new RmaJTable(this, colLabels);

    // OK and Cancel buttons
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);

    //constants
    final static int EMPTY_ROW = -2;
    /**
     * Both markers are negative so they can never collide with a real row index, which is zero or
     * more.
     */
    final static int NEW_ROW = -3;

    public SeasonalVariationJDialog(Frame parent, boolean modal) {
        super(parent,modal);
        initLayout();
    }

    public SeasonalVariationJDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
        initLayout();
    }

    public SeasonalVariationJDialog(Frame header, String title, boolean modal) {
        this(header, modal);
        setTitle(title);
    }

    public SeasonalVariationJDialog(Dialog header, String title, boolean modal) {
        this(header, modal);
        setTitle(title);
    }

    public void setInterpolationVisible(boolean visible) {
        jInterpCombo.setVisible(visible);
        jInterpLabel.setVisible(visible);
    }

    private void initLayout() {
        RmaGridBagConstraints constraints;
        Insets i5505 = new Insets(5,5,5,5);
        Insets i5500 = new Insets(5,5,0,0);
        Insets i5500505 = new Insets(5,5,0,5);
        Insets i5550 = new Insets(5,5,5,0);

        setSize(240,280);
        this.setTitle("Seasonal Variation");

        //build display panel
        this.getContentPane().setLayout(new GridBagLayout());

         //build check box panel
        constraints = new RmaGridBagConstraints(0,0,
            1,1,
            1.0,0.0,
            GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, i5500505, 0,0);
        // Row 0 of the content pane grid; the interpolation panel is row 1, the table row 2 and
        // the buttons row 3.
        this.getContentPane().add(jSeasonalVariationCheck,constraints);

        //build interpolation panel
        _interpPanel.setLayout(new GridBagLayout());
        constraints = new RmaGridBagConstraints(0,0,
            1,1,
            0.0,0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, i5550, 0,0);
        _interpPanel.add(jInterpLabel, constraints);
        for (int index = 0; index < PairedValues.INTERP_STRINGS.length; ++index)
            jInterpCombo.addItem(PairedValues.INTERP_STRINGS[index]);
        constraints = new RmaGridBagConstraints(1,0,
            1,1,
            1.0,0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,i5505,0,0);
        _interpPanel.add(jInterpCombo, constraints);

        //add interpolation panel
        constraints = new RmaGridBagConstraints(0,1,
            1,1,
            1.0,0.0,
            GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
            i5500505,0,0);
        this.getContentPane().add(_interpPanel, constraints);

        //add in the table panel)
        SeasonalVariationTableModel tableModel = new SeasonalVariationTableModel(this);
        seasonalTable.setModel(tableModel);

        seasonalTable.setDoubleCellEditor(1);
        seasonalTable.setDateCellEditor(0,"DDMMM");
        seasonalTable.setHorizontalAlignment(0,SwingConstants.CENTER);
        // The first row's day is locked and greyed at start; enableFirstRow undoes both.
        seasonalTable.setCellEnabled(false,0,0);
        seasonalTable.setCellBackground(0,0,Color.lightGray);
        seasonalTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        seasonalTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Only this row has a vertical weight of 1.0, so the table takes all extra height when the
        // dialog is resized.
        constraints = new RmaGridBagConstraints(0,2,
            1,1,
            1.0,1.0,
            GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
            i5500505,0,0);
        this.getContentPane().add(seasonalTable.getScrollPane(),constraints);

        //build button panel
        constraints = new RmaGridBagConstraints(0,3,
                1,1,
                1.0,0.0,
                GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,i5505,0,0);
        this.getContentPane().add(cmdPanel,constraints);

        //set things into motion
        setPrintLocations(true);
        //add listeners
        cmdPanel.addCmdPanelListener(this);

        this.addWindowListener(new SeasonalVariationClosingListener(this));
        jSeasonalVariationCheck.setVisible(_showSeasonalVariationCheck);
        jSeasonalVariationCheck.addItemListener(new SeasonalTableItemListener(this));
        // buildPopup works on the table's popup menu, so it runs after the table is set up.
        buildPopup();
        setLocation();
    }

    public void enableFirstRow() {
        seasonalTable.setCellEnabled(true,0,0);
        seasonalTable.setCellBackground(0,0,Color.white);
    }
    /**
     * Locks the cell again but leaves its background as enableFirstRow set it.
     */
    public void disableFirstRow() {
        seasonalTable.setCellEnabled(false,0,0);
    }
    public void removeInterpPanel() {
        this.getContentPane().remove(_interpPanel);
    }
    public SeasonalVariationJDialog(String title) {
        this();
        setTitle(title);
    }

    public SeasonalVariationJDialog() {
        this((Frame) null, false);
    }


    /**
     * Disposes first, then marks the dialog canceled so isCanceled reports true afterwards.
     */
    void closeWindow(WindowEvent e) {
        this.dispose();
        _canceled = true;//if this dialog is closed, it was canceled.
    }

    /**
     * Event ID 8 runs OK, 2 Apply, 4 Cancel and 256 Close; the first test is a separate if, but 8
     * matches none of the later branches, so one action runs per event.
     */
    public void buttonCmdActionPerformed(ActionEvent actionevent) {
        if (actionevent.getID() == 8)
            cmdOK_Action();
        if (actionevent.getID() == 2)
            cmdApply_Action();
        else if (actionevent.getID() == 4)
            cmdCancel_Action();
        else if (actionevent.getID() == 256)
            cmdClose_Action();
    }

    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Leaves the dialog open and unchanged when validation fails, so the user can correct the
     * order.
     */
    public void cmdOK_Action() {
        if (!validateDates())
            return;
        _canceled = false;
        setModified(true);
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Stores validated dates in the fields and clears the modified flag, but keeps the dialog open
     * and leaves _canceled as it was.
     */
    public void cmdApply_Action() {
        if (!validateDates())
            return;
        setModified(false);
    }

    /**
     * Closes as not canceled without validating, so getDateTimes returns whatever the last OK or
     * Apply stored, or null.
     */
    public void cmdClose_Action() {
        _canceled = false;
        this.setVisible(false);
        this.dispose();
    }

    public void cmdCancel_Action() {
        _canceled = true;
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Closing the window cancels the dialog.
     */
    void onWindowClosing(java.awt.event.WindowEvent e) {
        cmdCancel_Action();
    }

    public void fillForm(int dates[])
    {
        // Defaults to seasonal variation on and interpolation index 0.
        fillForm(dates, true, 0);
    }

    public void fillForm(int dates[], int intType)
    {
        fillForm(dates, true, intType);
    }

    public void fillForm(int dates[], boolean seasonalVariation, int intType)
    {
        String defaultValue = "01Jan";

        // Setting the opposite state first forces an item event on the second call even when the
        // box already held the wanted state, so the listener always sees a change ending in that
        // state.
        jSeasonalVariationCheck.setSelected(!seasonalVariation);
        jSeasonalVariationCheck.setSelected(seasonalVariation);
        // intType is a combo index into PairedValues.INTERP_STRINGS.
        jInterpCombo.setSelectedIndex(intType);
        ((SeasonalVariationTableModel)(seasonalTable.getModel())).setData(dates,defaultValue);
    }
    private boolean validateDates() {
        boolean retval = true;

        //get data from the table
        seasonalTable.commitEdit(true);
        // The commitEdit call above pushes a half-typed cell into the model first, or its value
        // would be missed here.
        SeasonalVariationTableModel model = (SeasonalVariationTableModel)seasonalTable.getModel();
        _dateTimes = model.getData();
        _indices = model.getDataIndices();

        // A null from either model call fails validation without any message.
        if (_dateTimes == null || _indices == null) {
            retval = false;
        }

        if (retval) {
            // Strictly increasing: equal neighbours also fail, e.g. 1440 then 1440. An empty or
            // one-entry list passes.
            for (int index = 1 ; index < _dateTimes.length; ++index) {
                if ( _dateTimes[index] <= _dateTimes[index -1] ) {
                    JOptionPane.showMessageDialog(this,"Dates entered are not in chronological order.",
                                                       "Date Entry Error",
                                                       JOptionPane.ERROR_MESSAGE);
                   return false;
                }
            }
        }

        return retval;
    }

    public int[] getDateTimes()
    {
       // Null until validateDates has run.
       return _dateTimes;
    }

    public boolean getUseSeasonalVariation()
    {
       return jSeasonalVariationCheck.isSelected();
    }

    public int getInterpolationType()
    {
        // Index into PairedValues.INTERP_STRINGS, in the order initLayout added them.
        return jInterpCombo.getSelectedIndex();
    }

    public int[] getIndices()
    {
       return _indices;
    }

    /**
     * Hides each popup item whose action command is "fill" in any letter case, along with the
     * component placed right after it in the menu.
     */
    protected void buildPopup() {
        JPopupMenu popup = seasonalTable.getPopupMenu();
        MenuElement[] elements = popup.getSubElements();
        for (int index = 0; index < elements.length; ++index) {
            if (elements[index] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem)elements[index];
                if (item.getActionCommand().equalsIgnoreCase("fill")) {
                    item.setVisible(false);
                    popup.getComponent(popup.getComponentIndex(item)+1).setVisible(false);
                }
            }
        }

    }

    public static void main(String[] args){
        JFrame frame = new JFrame();
        SeasonalVariationJDialog vdialog = new SeasonalVariationJDialog(frame,true);
        // Three dates in minutes: 1440 / 1440 is day 1, 2880 day 2, 43200 day 30; interpolation
        // index 2.
        vdialog.fillForm(new int[]{1440,2880,43200},2);
        // The dialog is modal, so this blocks until it closes and the exit follows.
        vdialog.setVisible(true);
        System.exit(0);
    }

}
