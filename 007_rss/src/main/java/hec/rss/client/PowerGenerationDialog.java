/*
 * Builds and runs a dialog for editing the power generation patterns held in a
 * PowerGenerationPatternContainer, with one pattern per date. fillPanel loads the container's
 * dates into a navigation list and shows the first pattern in a table. Choosing another date first
 * writes the table, pattern type and adjust method back into the current pattern, and then shows
 * the newly selected one. A check box switches between a single year-round pattern and the
 * per-date navigation list. Apply writes the edits and the seasonal flag back and closes the
 * dialog, while cancel only marks the dialog canceled and closes it.
 */
package hec.rss.client;

import hec.gui.SelectorPanel;
import hec.rss.model.PowerGenerationPatternContainer;
import hec.rss.model.SystemPwrGenerationPattern;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.CmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RowHeaderRenderer;

public class PowerGenerationDialog
    extends RmaJDialog
{

    /**
     * Combo items and card keys. storeToPattern and showPattern compare against these exact
     * strings, so renaming one changes which pattern type gets saved.
     */
    private static final String EACH_DAY = "Each Day";
    private static final String WEEK_DAY = "Weekdays and Weekend";
    private static final String ALL_WEEK = "All Week";
    private static final String SEASONAL_VARIATION = "Seasonal Variation";
    private static final String NO_SEASONAL_VARIATION = "NO Seasonal Variation";

    PowerGenerationPatternContainer m_patternContainer = null;
    /**
     * The pattern shown in the table, and the target of every storeToPattern write; it stays null
     * until showPattern receives a pattern.
     */
    SystemPwrGenerationPattern m_selectedPwrPattern = null;
    boolean m_canceled = false;
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
    RmaJTable m_powerTable = new RmaJTable();
    PowerTableModel m_powerTableModel = new PowerTableModel();
    RmaJComboBox m_patternCombo = new RmaJComboBox();
    RssCheckBoxEditPanel m_checkBoxEditPanel = new RssCheckBoxEditPanel(SEASONAL_VARIATION);
    JPanel m_seasonalPanel = new JPanel(new CardLayout());
    SelectorPanel m_navigationPanel = new SelectorPanel();
    RowHeaderRenderer m_columnRenderer = new RowHeaderRenderer();
    RmaJRadioButton m_scalePatternRadio = new RmaJRadioButton("Scale");
    RmaJRadioButton m_slidePatternRadio = new RmaJRadioButton("Slide");
    /**
     * Starts false so that selection events fired before or during fillPanel's list rebuild do not
     * store to or replace the shown pattern.
     */
    private boolean m_handleNavigationEvents = false;

    public PowerGenerationDialog(JFrame owner, String title, boolean bln)
    {
        super(owner, title, bln);
        buildLayout();
    }

    public PowerGenerationDialog(JDialog owner, String title, boolean bln)
    {
        super(owner, title, bln);
        this.buildLayout();
    }

    /**
     * Trace of the content pane's grid: the check box and card panel sit at (0,0), the table panel
     * at (0,1) with both weights 1.0 so it takes all spare space, the radio panel at (0,2) and the
     * command buttons at (0,3).
     */
    private void buildLayout()
    {
        Container container = this.getContentPane();
        int row = 0;
        int col = 0;
        container.setLayout(new GridBagLayout());
        RmaGridBagConstraints gbc = new RmaGridBagConstraints();

        JPanel scrollablePanel = new JPanel( new GridBagLayout() );
        // Layout for checkbox and SelectorPanel
        gbc.set(col, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS0000, 0, 0);
        container.add(scrollablePanel , gbc);

        gbc.set(col, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                RmaInsets.INSETS5500, 0, 0);
        scrollablePanel.add(m_checkBoxEditPanel ,gbc);

        gbc.set(col, ++row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                RmaInsets.INSETS5555, 0, 0);
        scrollablePanel.add(m_seasonalPanel, gbc);

        m_checkBoxEditPanel.addItemListener(new PowerGenerationSeasonalItemListener());
        m_checkBoxEditPanel.addActionListener(new PowerGenerationSeasonalEditAction(this));

        m_navigationPanel.setDescriptionPanelVisible(false);
        m_navigationPanel.setSortingEnabled(false);
        m_navigationPanel.addItemListener(new NavigationSelectionListener());

        // Two cards keyed by the constants: a plain label when the pattern is year-round, and the
        // date list when it varies by season. The item listener on the check box switches between
        // them.
        m_seasonalPanel.add(new JLabel("Pattern Applies All Year"), NO_SEASONAL_VARIATION);
        m_seasonalPanel.add(m_navigationPanel, SEASONAL_VARIATION);
         ((CardLayout)m_seasonalPanel.getLayout()).show(m_seasonalPanel, NO_SEASONAL_VARIATION);
        // Layout for Power Table and PatternCombo
        JPanel tablePanel = new JPanel(new GridBagLayout());
        tablePanel.setBorder(BorderFactory.createEtchedBorder());

        m_powerTable.setModel(m_powerTableModel);
        m_powerTableModel.setTableView(2);
        // Column 0 is left out of the editor range because it is drawn by the centered row-header
        // renderer set on the next line.
        m_powerTable.setDoubleCellEditor(1, m_powerTableModel.getColumnCount()-1);
        m_powerTable.getColumnModel().getColumn(0).setCellRenderer(m_columnRenderer);
        m_columnRenderer.setHorizontalAlignment(JLabel.CENTER);

        JLabel patternLabel = new JLabel("Specify Pattern for");
        m_patternCombo.setModel(new RmaListModel(false, new Object[]{EACH_DAY,WEEK_DAY,ALL_WEEK}));
        this.m_patternCombo.setSelectedItem(ALL_WEEK);

        // row is reset to 0 because these constraints place items inside tablePanel, which has its
        // own grid. col is still 0 here.
        gbc.set(col, row = 0, 1, 1, 0.0, 0.0,
                gbc.NORTHWEST,
                gbc.NONE,
                RmaInsets.INSETS5500, 0, 0);
        tablePanel.add(patternLabel,gbc);

        gbc.set(++col, row, 1, 1, 1.0, 0.0,
                gbc.NORTHWEST,
                gbc.HORIZONTAL,
                RmaInsets.INSETS5505, 0, 0);
        tablePanel.add(m_patternCombo,gbc);

        JScrollPane scrollingPowerTable = new JScrollPane(m_powerTable);
        gbc.set(col = 0, ++row, 2, 1, 1.0, 1.0,
                gbc.NORTHWEST,
                gbc.BOTH,
                RmaInsets.INSETS5555, 0, 0);
        tablePanel.add(scrollingPowerTable,gbc);

        gbc.set(col, row, 1, 1, 1.0, 1.0,
                gbc.NORTHWEST,
                gbc.BOTH,
                RmaInsets.INSETS5505, 0, 0);
        container.add(tablePanel,gbc);

        JPanel selectionPanel = new JPanel(new GridBagLayout());
        // The panel is hidden, but its radio buttons still hold the adjust method that showPattern
        // sets and storeToPattern saves.
        selectionPanel.setVisible(false);
        selectionPanel.setBorder(BorderFactory.createTitledBorder("Method of adjusting pattern to meet rqm't"));

        gbc.set(col = 0, row = 0, 1, 1, 0.0, 0.0,
                gbc.NORTHWEST,
                gbc.NONE,
                RmaInsets.insets(0,5,5,0), 0, 0);
        selectionPanel.add(m_scalePatternRadio,gbc);

        gbc.set(++col, row, 1, 1, 1.0, 0.0,
                gbc.NORTHWEST,
                gbc.NONE,
                RmaInsets.insets(0,5,5,5), 0, 0);
        selectionPanel.add(m_slidePatternRadio,gbc);

        gbc.set(col = 0, row = 2, 1, 1, 1.0, 0.0,
                gbc.SOUTHWEST,
                gbc.HORIZONTAL,
                RmaInsets.insets(0,5,0,5), 0, 0);
        container.add(selectionPanel,gbc);

        ButtonGroup methodGroup = new ButtonGroup();
        methodGroup.add(m_scalePatternRadio);
        methodGroup.add(m_slidePatternRadio);
        m_scalePatternRadio.setSelected(true);

        gbc.set(col, ++row, 1, 1, 1.0, 0.0,
                gbc.SOUTHWEST,
                gbc.HORIZONTAL,
                RmaInsets.INSETS5555, 0, 0);
        container.add(cmdPanel, gbc);

        m_patternCombo.addActionListener(new PowerGenerationTableViewListener(this));

        // Command buttons go through PowerGenerationButtonListener, which maps apply, cancel and
        // help to this dialog's methods.
        cmdPanel.addCmdPanelListener(new PowerGenerationButtonListener());
    }

    /**
     * isCanceled
     *
     * @return boolean
     */
    public boolean isCanceled()
    {
        // Stays false unless the cancel button was pressed; closing through apply or cancelChanges
        // leaves it false.
        return m_canceled;
    }

    /**
     * fillPanel
     *
     * @param patternContainer PowerGenerationPatternContainer
     */
    public void fillPanel(PowerGenerationPatternContainer patternContainer)
    {
        // The container is kept before the null check, so a null argument also clears the previous
        // container.
        m_patternContainer = patternContainer;
        if( m_patternContainer == null )
            return;
        String[] names = m_patternContainer.getPwrGenPaternDates();

        // Navigation events are suppressed while the list is replaced and its first date is
        // selected. The pattern for that date is then shown directly instead of through the
        // listener.
        m_handleNavigationEvents = false;
        m_navigationPanel.setSelectionList(names);
        m_navigationPanel.setSelectedIndex(0);
        m_handleNavigationEvents = true;
        showPattern( m_patternContainer.getPwrGenPattern(names[0]));
        // The check box state is set after the cards are built. The card is also shown explicitly
        // so it matches the flag whether or not setSelected fires an item event.
        m_checkBoxEditPanel.setSelected( m_patternContainer.isSystemPwrGenarationPatternSeasonal() );
        ((CardLayout)m_seasonalPanel.getLayout()).show(m_seasonalPanel, m_checkBoxEditPanel.isSelected() ? SEASONAL_VARIATION : NO_SEASONAL_VARIATION );
    }

    /**
     * Shows the pattern in the table and syncs the combo and radio buttons to it. A null pattern
     * clears the selection but leaves the controls unchanged.
     */
    private void showPattern( SystemPwrGenerationPattern pwrpattern )
    {
        m_selectedPwrPattern = pwrpattern;
        if( m_selectedPwrPattern != null )
        {
            ((PowerTableModel)this.m_powerTable.getModel()).setData( m_selectedPwrPattern );
            // pattern types: 1 = all week, 2 = weekdays and weekend, 7 = each day
            switch( m_selectedPwrPattern.getPwrGenPatternType() )
            {
                case 7:
                    m_patternCombo.setSelectedItem(EACH_DAY);
                    break;
                case 1:
                    m_patternCombo.setSelectedItem(ALL_WEEK);
                    break;
                case 2:
                    m_patternCombo.setSelectedItem(WEEK_DAY);
                    break;
                // For an unrecognized type the combo keeps its previous item. A later
                // storeToPattern then saves the type for that item; for example, with "All Week"
                // still showing, 1 is saved.
                default:
            }
            // adjust methods: 1 = scale, otherwise slide
            if( pwrpattern.getPwrPatternAdjustMethod() == 1 )
                m_scalePatternRadio.setSelected( true );
            else
                m_slidePatternRadio.setSelected( true );
        }
    }

    /**
     * applyAndClose
     *
     * Stores the user's selections in the selected pattern, updates the
     * container's seasonal flag and closes the dialog.
     */
    private void applyAndClose()
    {
        // storeToPattern also sets the seasonal flag, but it returns early when no pattern is
        // selected. The guarded call below covers that case.
        storeToPattern();
        if( this.m_patternContainer != null )
            this.m_patternContainer.setSystemPwrGenearationPatternSeasonal( m_checkBoxEditPanel.isSelected() );
        close();
    }

    /**
     * storeToPattern
     *
     */
    private void storeToPattern()
    {
        // With no pattern shown there is nothing to write into, so the method stops before
        // touching the table or the container.
        if(m_selectedPwrPattern == null )
            return;
        // Any cell still being edited is committed first, so that commitData below copies the
        // latest typed value into the pattern.
        m_powerTable.commitEdit(true);
        int patterntype = 0;
        Object patternObj = m_patternCombo.getSelectedItem();
        // Combo to type mapping: All Week gives 1, Weekdays and Weekend gives 2, and anything
        // else, including Each Day, gives 7. This is the reverse of the switch in showPattern.
        if( ALL_WEEK.equals(patternObj) )
            patterntype = 1;
        else if ( WEEK_DAY.equals(patternObj))
            patterntype = 2;
        else
            patterntype = 7;
        m_selectedPwrPattern.setPwrGenPatternType(patterntype);
        m_powerTableModel.commitData();
        m_patternContainer.setSystemPwrGenearationPatternSeasonal( m_checkBoxEditPanel.isSelected() );
        // Saved as 1 for scale and 0 for slide. showPattern treats any value other than 1 as
        // slide, so a saved 0 reloads as slide.
        int pwrPatternAdjust = m_scalePatternRadio.isSelected() ? 1 :
            0 ;
        m_selectedPwrPattern.setPwrPatternAdjustMethod(pwrPatternAdjust);
    }

    private void close()
    {
        this.setVisible(false);
        this.dispose();
    }

    private class PowerGenerationButtonListener
        implements CmdPanelListener
    {

        public void apply()
        {
            applyAndClose();
        };

        public void cancel()
        {
            // The flag is set before closing so that a caller reading isCanceled after the dialog
            // closes sees the cancel.
            m_canceled = true;
            close();
        };

        public void help()
        {

        };

    }

    private class PowerGenerationSeasonalItemListener
        implements ItemListener
    {
        public void itemStateChanged( ItemEvent e)
        {
            boolean check = e.getStateChange() == ItemEvent.SELECTED;
            ((CardLayout)m_seasonalPanel.getLayout()).show(m_seasonalPanel, check ? SEASONAL_VARIATION : NO_SEASONAL_VARIATION );
        }
    }

    private class NavigationSelectionListener
        implements ItemListener
    {

        public void itemStateChanged(ItemEvent e)
        {
            if( !m_handleNavigationEvents  )
                return ;
            // Only the selection half of the change is handled, so that each date switch stores
            // and shows exactly once.
            if( e.getStateChange() == e.SELECTED )
            {
                if( m_patternContainer == null )
                    return ;
                // The order matters: storing first writes the edits into the pattern being left,
                // before showPattern replaces m_selectedPwrPattern with the new date's pattern.
                storeToPattern();
                String selDate = e.getItem().toString();
                showPattern(m_patternContainer.getPwrGenPattern(selDate));
            }
        }

    }

    /**
     * Static access for the listener classes of this dialog.
     */
    static void saveChanges(PowerGenerationDialog dialog)
    {
        dialog.applyAndClose();
    }

    /**
     * Unlike the cancel button, this closes without setting m_canceled, so isCanceled stays false
     * afterwards.
     */
    static void cancelChanges(PowerGenerationDialog dialog)
    {
        dialog.close();
    }

    static boolean isHandleNavigationEvents(PowerGenerationDialog dialog)
    {
        return dialog.m_handleNavigationEvents;
    }

    static void callStoreToPattern(PowerGenerationDialog dialog)
    {
        dialog.storeToPattern();
    }

    static void callShowPattern(PowerGenerationDialog dialog, SystemPwrGenerationPattern pattern)
    {
        dialog.showPattern(pattern);
    }

    /**
     * Stores the table into the selected pattern, so the container holds the edits before it is
     * rebuilt for new seasons.
     */
    static void updatePatternContainer(PowerGenerationDialog dialog)
    {
        dialog.storeToPattern();
    }

    public static void main( String[] args)
    {
        // No fillPanel call is made, so the dialog opens with no container and no pattern, and
        // apply stores nothing.
        PowerGenerationDialog dlg = new PowerGenerationDialog(new JFrame(), "", true );
        dlg.setLocation(250,250);
        dlg.pack();
        dlg.setVisible(true);
    }
}
