/*
 * Swing dialog that edits the hydropower generation requirement settings held in a
 * PowerGenerationOptions object. A caller passes the object in with setHydropowerRule, loads the
 * controls from it with fillPanel, shows the dialog, and after it hides checks isCanceled. Only
 * the OK button writes the combo selections back, through saveAndClose, and it writes them into
 * the caller's own instance, since only the reference is stored. While the dialog is open,
 * actionPerformed keeps the controls consistent: choosing monthly or seasonal variation reloads
 * the specification list, and weekly choices enable the day-of-week combos that apply only to
 * weeks.
 */
package hec.rss.client;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import hec.rss.model.DayOfWeek;
import hec.rss.model.PowerGenerationOptions;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class PowerGenerationReqDlg extends RmaJDialog
                        implements ActionListener, ButtonCmdPanelListener {
    /**
     * These serve both as indexes into VARIATION and as the integer codes passed to and read from
     * setRequirementVariation and getRequirementVariation.
     */
    private static final int MONTHLY = 0, SEASONALLY =1;
    private static final String[] VARIATION = new String[]{"Monthly", "Seasonally"};
    /**
     * Shared middle entries of both specification lists; saveAndClose maps index 0 to code 11 and
     * index 1 to code 12.
     */
    private static final String[] TOTAL_PWR_SPEC = new String[]{"Daily Total MWH", "Weekly Total MWH"};
    private static final String PLANT_FACTOR_MT = "Plant Factor - Monthly Total";
    private static final String PLANT_FACTOR_ST = "Plant Factor - Season Total";

    private static final String MONTHLY_TOTAL_PWR_SPEC = "Monthly Total MWH";
    private static final String SEASONAL_TOTAL_PWR_SPEC = "Season Total MWH";
    /**
     * The index of the selected entry is the generation period code stored in the rule: 0, 1 or 2.
     */
    private static final String[] PERIOD_OPTIONS =
       new String[]{"Each Time-Step", "Daily", "Weekly"};

    /**
     * Starts true and is cleared only by saveAndClose, so a dialog hidden any other way reports
     * itself as canceled.
     */
    boolean m_cancled;
    /**
     * The object being edited, which may be null; fillPanel returns early when it is null, but
     * saveAndClose dereferences it without a check.
     */
    PowerGenerationOptions m_hydropowerRule;
    JLabel m_monthSeasonLabel;
    RmaJComboBox m_requirementVariesCombo; /* Monthly/Seasonally */
    RmaJComboBox m_requirementSpecifiedCombo; /* Plant Factor, Daily Total, Weekly Total */
    RmaJComboBox m_startingDayCombo;
    RmaJComboBox m_weekCombo; /* Day of week when week is in season or Month */
    RmaJComboBox m_periodCombo;
    RmaJComboBox m_startingPeriodCombo; /* Starting day of Week,
                                           when requirement must be met weekly */
    MessageFormat m_labelFormat = new MessageFormat("<HTML>Week belongs to a {0}<br>when this day is in the {0}:</HTML>");


    /**
     * Ownerless form, used by main to show the dialog standalone; every constructor builds the
     * same six combos before buildLayout, which attaches them to panels and listeners.
     */
    public PowerGenerationReqDlg() {
        super();
        m_cancled = true;
        m_hydropowerRule = null;
        m_requirementVariesCombo = new RmaJComboBox(
             new RmaListModel(false, VARIATION));
        m_requirementSpecifiedCombo = new RmaJComboBox(
                new RmaListModel(false, getMonthlyOptions()));
        m_startingDayCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        m_weekCombo = new RmaJComboBox(
           new RmaListModel(false, DayOfWeek.DAYS));
        m_periodCombo = new RmaJComboBox(
           new RmaListModel(false, PERIOD_OPTIONS));
        m_startingPeriodCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        buildLayout();
    }

    /**
     * Same setup as the no-argument constructor, but with a frame owner, a title and a modality
     * flag handed to the superclass.
     */
    public PowerGenerationReqDlg(JFrame parent, String title1, boolean modal) {
        super(parent, title1, modal);
        m_cancled = true;
        m_hydropowerRule = null;
        m_requirementVariesCombo = new RmaJComboBox(
             new RmaListModel(false, VARIATION));
        m_requirementSpecifiedCombo = new RmaJComboBox(
                new RmaListModel(false, getMonthlyOptions()));
        m_startingDayCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        m_weekCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        m_periodCombo = new RmaJComboBox(
            new RmaListModel(false, PERIOD_OPTIONS));
        m_startingPeriodCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        buildLayout();
    }

    /**
     * Same setup again, for a dialog owned by another dialog.
     */
    public PowerGenerationReqDlg(JDialog parent, String title1, boolean modal) {
        super(parent, title1, modal);
        m_cancled = true;
        m_hydropowerRule = null;
        m_requirementVariesCombo = new RmaJComboBox(
            new RmaListModel(false, VARIATION));
        m_requirementSpecifiedCombo = new RmaJComboBox(
                new RmaListModel(false, getMonthlyOptions()));
        m_startingDayCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        m_weekCombo = new RmaJComboBox(
            new RmaListModel(false, DayOfWeek.DAYS));
        m_periodCombo = new RmaJComboBox(
            new RmaListModel(false, PERIOD_OPTIONS));
        m_startingPeriodCombo = new RmaJComboBox(
        new RmaListModel(false, DayOfWeek.DAYS));
        buildLayout();
    }

    /**
     * Lays out four rows in the content pane: variation, specification panel, period panel and the
     * button panel. A single constraints object is reused, and each set call rewrites all of its
     * fields before the next add.
     */
    private void buildLayout() {
        Container parent = getContentPane();
        parent.setLayout(new GridBagLayout());
        RmaGridBagConstraints gbc = new RmaGridBagConstraints();

        JPanel weekPanel = new JPanel(new GridBagLayout());
        gbc.set( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0);
        parent.add(weekPanel, gbc);

        JLabel label = new JLabel("Requirement Varies");
        gbc.set( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0);
        weekPanel.add(label, gbc);
        gbc.set( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
        weekPanel.add(m_requirementVariesCombo, gbc);

        JPanel specPanel = new JPanel(new GridBagLayout());
        label = new JLabel("Requirement Specified as:");
        gbc.set( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, RmaInsets.INSETS0500, 0, 0);
        specPanel.add(label, gbc);
        gbc.set( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
        specPanel.add(m_requirementSpecifiedCombo, gbc);

        label = new JLabel("Starting Day:");
        gbc.set( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0);
        specPanel.add(label, gbc);
        gbc.set( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
        specPanel.add(m_startingDayCombo, gbc);

        // {0} is filled with "season" here, matching the label text for the seasonal list, and
        // updateSpecifiedOptions swaps it to "month" when monthly variation is chosen.
        m_monthSeasonLabel = new JLabel(
              m_labelFormat.format(new String[]{"season"}));

        gbc.set( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0);
        specPanel.add(m_monthSeasonLabel, gbc);
        gbc.set( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
        specPanel.add(m_weekCombo, gbc);


        specPanel.setBorder(BorderFactory.createTitledBorder(
            "Requirement Specification"));
        gbc.set( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0505, 0, 0);
        parent.add(specPanel, gbc);

        JPanel periodPanel = new JPanel(new GridBagLayout());
        periodPanel.setBorder(BorderFactory.createTitledBorder(
            "Period over which Generation Requirement is satisfied"));

        /* The period panel takes up any left over vertical space */
        gbc.set( 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0505, 0, 0);
        parent.add(periodPanel, gbc);

        label = new JLabel("Period:");
        gbc.set( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, RmaInsets.INSETS0500, 0, 0);
        periodPanel.add(label, gbc);
        gbc.set( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
        periodPanel.add(m_periodCombo, gbc);
        label = new JLabel("Starting Day of Period:");
        gbc.set( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0);
        periodPanel.add(label, gbc);
        gbc.set( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0);
        periodPanel.add(m_startingPeriodCombo, gbc);

        /* 12: OK and Cancel buttons */
        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
        cmdPanel.addCmdPanelListener(this);
        gbc.set( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
           GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0);
        parent.add(cmdPanel, gbc);

        // Listeners are attached only after every combo exists and is placed, so actionPerformed
        // never sees a combo that has not yet been added to a panel.
        m_requirementVariesCombo.addActionListener(this);
        m_requirementSpecifiedCombo.addActionListener(this);
        m_startingDayCombo.addActionListener(this);
        m_weekCombo.addActionListener(this);
        m_periodCombo.addActionListener(this);
        m_startingPeriodCombo.addActionListener(this);

        /* Disabled by default */
        m_startingPeriodCombo.setEnabled(false);
        // Index -1 clears the selection, so a day combo that is never enabled or chosen yields a
        // null item when saveAndClose reads it.
        m_startingPeriodCombo.setSelectedIndex(-1);
        m_weekCombo.setEnabled(false);
        m_weekCombo.setSelectedIndex(-1);
        m_startingDayCombo.setEnabled(false);
        m_startingDayCombo.setSelectedIndex(-1);
        setResizable(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == m_requirementVariesCombo) {
            updateSpecifiedOptions();
        }
        else if (source == m_requirementSpecifiedCombo) {
            updateWeekControls();
        }
        else if (source == m_startingDayCombo || source == m_weekCombo) {
            /* Nothing to do */
        }

        else if (source == m_periodCombo) {
            updatePeriodControls();
        }
        else if (source == m_startingPeriodCombo) {
            /* Nothing to do */
        }
    }

    /**
     * Enables both week-related day combos only when the chosen specification contains "Weekly",
     * which of the current entries is only "Weekly Total MWH"; "Daily Total MWH" or either plant
     * factor entry disables them.
     */
    private void updateWeekControls() {
        String value = (String)m_requirementSpecifiedCombo.getSelectedItem();
        boolean enable = false;
        if (value != null &&  value.indexOf("Weekly")>=0) {
            enable = true;
        }
        m_startingDayCombo.setEnabled(enable);
        m_weekCombo.setEnabled(enable);
    }

    /**
     * Replaces the specification list to match the variation. Monthly gives [Plant Factor -
     * Monthly Total, Daily Total MWH, Weekly Total MWH, Monthly Total MWH], and any other choice
     * gives the season equivalents. It then selects the first entry and relabels the week row.
     */
    private void updateSpecifiedOptions() {
        RmaListModel model = (RmaListModel)m_requirementSpecifiedCombo.getModel();
        // Compared by reference with the VARIATION constant, not with equals.
        if (m_requirementVariesCombo.getSelectedItem() == VARIATION[MONTHLY]) {
            model.setAll(getMonthlyOptions());
            m_monthSeasonLabel.setText(m_labelFormat.format(new String[]{"month"}));
        }
        else {
            model.setAll(getSeasonOptions());
            m_monthSeasonLabel.setText(m_labelFormat.format(new String[]{"season"}));
        }
        // getItemCount is never negative, so index is 0 here.
        int index = m_requirementSpecifiedCombo.getItemCount()>=0?0:-1;
        m_requirementSpecifiedCombo.setSelectedIndex(index);
    }


    /* ButtonCmdPanelListener method.
       Executed when OK (8) or Cancel (4) button is pressed.
    */
    public void buttonCmdActionPerformed(ActionEvent event) {
        int id = event.getID();
        if (id == 8) {
            saveAndClose();
        }
        else if (id == 4) {
            closeAndCancel();
        }
    }

    /* Transfer data fields into hydropowerRule object and
       close. Called by the OK button of dialog's panel */
    protected void saveAndClose() {
        m_cancled = false;

        if (m_requirementVariesCombo.getSelectedItem()==VARIATION[MONTHLY]) {
            m_hydropowerRule.setRequirementVariation(MONTHLY);
        }
        else {
          m_hydropowerRule.setRequirementVariation(SEASONALLY);
        }

        // 1 is the code stored when the selected item matches none of the known entries, for
        // example when nothing is selected.
        int  specFlag = 1;

        // Maps the selected label to a specification code by reference: plant factor of either
        // kind gives 10, daily total 11, weekly total 12, monthly total 13 and season total 14.
        // For example, "Weekly Total MWH" stores 12.
        Object option = m_requirementSpecifiedCombo.getSelectedItem();
        if (option==MONTHLY_TOTAL_PWR_SPEC) {
            specFlag = 13;
        }
        else if (option==SEASONAL_TOTAL_PWR_SPEC) {
            specFlag = 14;
        }
        else if (option==PLANT_FACTOR_MT||option==PLANT_FACTOR_ST) {
            specFlag = 10;
        }
        else if (option == TOTAL_PWR_SPEC[0]) {
            specFlag = 11;
        }
        else if (option == TOTAL_PWR_SPEC[1]) {
            specFlag = 12;
        }
        m_hydropowerRule.setPowerReqSpecification(specFlag);

        // All three day combos are saved whether or not they are enabled, so a disabled combo
        // still passes along whatever it last showed.
        m_hydropowerRule.setStartingDay(
          DayOfWeek.getDayOfWeek((String)m_startingDayCombo.getSelectedItem()));
        m_hydropowerRule.setDayBelongsToTerm(
          DayOfWeek.getDayOfWeek((String)m_weekCombo.getSelectedItem()));
        m_hydropowerRule.setStartDayOfPeriod(
          DayOfWeek.getDayOfWeek((String)m_startingPeriodCombo.getSelectedItem()));

        option = m_periodCombo.getSelectedItem();
        // The period code defaults to 0 (Each Time-Step) if the selection matches no entry.
        int rate = 0;
        if (option == PERIOD_OPTIONS[0]) {
            rate = 0;
        }
        else if (option == PERIOD_OPTIONS[1]) {
            rate = 1;
        }
        else if (option == PERIOD_OPTIONS[2]) {
            rate = 2;
        }
        m_hydropowerRule.setGenerationPeriod(rate);
        // Hiding the dialog is what returns control to a caller that showed it modally; isCanceled
        // then reports false.
        setVisible(false);
    }

    /* Close without transferring data */
    protected void closeAndCancel() {
        // The rule is left unchanged, so values edited in the combos are discarded.
        m_cancled = true;
        setVisible(false);
    }

    public boolean isCanceled() {
        return m_cancled;
    }

    /**
     * Stores the caller's object without copying; fillPanel and saveAndClose both work on this
     * same instance.
     */
    public void setHydropowerRule(PowerGenerationOptions rule) {
    	m_hydropowerRule = rule;
    }


    /**
     * Loads the controls from the rule, doing nothing if no rule has been set. The variation is
     * selected before the specification because each plant factor label exists only in its own
     * list; for example, code 10 with monthly variation must find "Plant Factor - Monthly Total"
     * in the monthly list.
     */
    public void fillPanel() {
        if (m_hydropowerRule==null) return;

        // Any stored variation other than 0 is shown as seasonal.
        if (m_hydropowerRule.getRequirementVariation() == MONTHLY) {
            m_requirementVariesCombo.setSelectedItem(VARIATION[MONTHLY]);
        }
        else {
            m_requirementVariesCombo.setSelectedItem(VARIATION[SEASONALLY]);
        }

        /* Select the specification stored in the rule */
        switch (m_hydropowerRule.getPowerReqSpecification()) {
            case 10:  {
                if (m_hydropowerRule.getRequirementVariation()==MONTHLY) {
                    m_requirementSpecifiedCombo.setSelectedItem(PLANT_FACTOR_MT);
                }
                else {
                    m_requirementSpecifiedCombo.setSelectedItem(PLANT_FACTOR_ST);
                }
                break;
            }
            case 13: {
                m_requirementSpecifiedCombo.setSelectedItem(MONTHLY_TOTAL_PWR_SPEC);
                break;
            }
            case 14: {
                m_requirementSpecifiedCombo.setSelectedItem(SEASONAL_TOTAL_PWR_SPEC);
                break;
            }
            case 11: {
                m_requirementSpecifiedCombo.setSelectedItem(
                       TOTAL_PWR_SPEC[0]);
                break;
            }
             case 12: {
                m_requirementSpecifiedCombo.setSelectedItem(
                  TOTAL_PWR_SPEC[1]);
                break;
            }
            // An unknown code shows the first entry, which is the plant factor entry of whichever
            // list is loaded.
            default: {
                m_requirementSpecifiedCombo.setSelectedIndex(0);
            }
        }
        // Read into a local before any combo is set, so the exact stored value can be written back
        // at the end of this method.
        int period = m_hydropowerRule.getGenerationPeriod();
        switch (period) {
            case 0: {
                m_periodCombo.setSelectedItem(PERIOD_OPTIONS[0]);
                break;
            }
            case 1: {
                m_periodCombo.setSelectedItem(PERIOD_OPTIONS[1]);
                break;
            }
            case 2: {
                m_periodCombo.setSelectedItem(PERIOD_OPTIONS[2]);
                break;
            }
            // An unknown period code shows "Each Time-Step".
            default: {
                m_periodCombo.setSelectedIndex(0);
            }
        }

        // The stored day codes are turned into the display strings used by DayOfWeek.DAYS, so
        // setSelectedItem can match an entry in the list.
        m_startingDayCombo.setSelectedItem(
            DayOfWeek.getDayOfWeekString(m_hydropowerRule.getStartingDay()));
        m_weekCombo.setSelectedItem(
                 DayOfWeek.getDayOfWeekString(m_hydropowerRule.getDayBelongsToTerm()));
        m_startingPeriodCombo.setSelectedItem(DayOfWeek.getDayOfWeekString(
                m_hydropowerRule.getStartDayOfPeriod()));
        /* Restore the generation period read before the combos were set */
        m_hydropowerRule.setGenerationPeriod(period);
    }


    /**
     * Enables the starting-day combo only for the "Weekly" period; "Each Time-Step" and "Daily"
     * disable it but keep its last selection.
     */
    private void updatePeriodControls() {
        String value = (String)m_periodCombo.getSelectedItem();
        boolean enable = false;
        if (value !=null && value.indexOf("Weekly") >=0) {
            enable = true;
        }
        m_startingPeriodCombo.setEnabled(enable);
    }

    /**
     * Builds a fresh array of TOTAL_PWR_SPEC.length+2 entries each call, with the plant factor
     * entry first and the monthly total last, so indexes 1 and 2 always hold the daily and weekly
     * totals.
     */
    private String[] getMonthlyOptions() {
        String[] list = new String[TOTAL_PWR_SPEC.length+2];
        list[0] = PLANT_FACTOR_MT;
        System.arraycopy(TOTAL_PWR_SPEC, 0, list, 1, TOTAL_PWR_SPEC.length);
        list[list.length-1] =  MONTHLY_TOTAL_PWR_SPEC;
        return list;
    }

    /**
     * Same shape as getMonthlyOptions, using the season plant factor and the season total at the
     * ends.
     */
    private String[] getSeasonOptions() {
        String[] list = new String[TOTAL_PWR_SPEC.length+2];
        list[0] = PLANT_FACTOR_ST;
        System.arraycopy(TOTAL_PWR_SPEC, 0, list, 1, TOTAL_PWR_SPEC.length);
        list[list.length-1] =  SEASONAL_TOTAL_PWR_SPEC;
        return list;
     }

     /**
      * Standalone launcher that shows an empty dialog with no rule set, so fillPanel is never
      * called and the controls keep their built-in defaults.
      */
     public static void main(String args[]) {
        try {
            // If the Windows look and feel is unsupported, the exception is swallowed and the
            // default look and feel stays in effect.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch (UnsupportedLookAndFeelException e) {
        }

        PowerGenerationReqDlg dlg = new PowerGenerationReqDlg();
        dlg.setLocation(200, 200);
        // pack sizes the window from the layout before it is shown; setResizable(false) in
        // buildLayout then keeps that size.
        dlg.pack();
        dlg.setVisible(true);
    }

}
