package hec.rss.client;

import hec.rss.model.DecisionSch;
import hec.rss.model.ReservoirOp;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * Class defining the Decision Interval Editor.
 */

public class DecisionIntervalPanel extends DefaultJPanel implements OperationsTab
{
    /**
     * The combo indexes follow the order of these names in _intervalOptions, and that index is
     * what gets stored as the current decision interval: 0 for every time step, 1 for regular
     * interval, 2 for weekly schedule.
     */
    public static final String EVERY_TIME_STEP = "Every Time Step";
    public static final String REGULAR_INTERVAL = "Regular Interval";
    public static final String WEEKLY_SCHEDULE = "Weekly Schedule";

    private RmaJComboBox _intervalOptionCombo;
    private JPanel _cardPanel;
    private int _currentCardPanel = 0;
    private int _currentDecisionInterval = 0;
    private EveryTimeStepPanel _everyTimeStepPanel;
    private RegularIntervalPanel _regularIntervalPanel;
    private WeeklySchedulePanel _weeklySchedulePanel;

    private DecisionSch _decisionSch = new DecisionSch();

    JLabel _reservoirNameLabel;
    JLabel _operationNameLabel;
    boolean _controlsCreated = false;

    /**
     * The order of this array is the mapping between combo index and stored interval value, so
     * reordering it changes the meaning of saved schedules.
     */
    private static String[] _intervalOptions =
    {
            EVERY_TIME_STEP,
            REGULAR_INTERVAL,
            WEEKLY_SCHEDULE
    };

    @Override
    public void setReservoirOp( ReservoirOp reservoirOp )
    {
    }

    @Override
    public boolean areControlsCreated()
    {
        return _controlsCreated;
    }

    /**
     * The controls created here are control objects that need to be persisted
     * between calls to the fillForm, clearForm, etc methods. The panels are
     * defined in separate classes which are instantiated here. The user
     * interaction to change the display is handled in a listener class.
     */
    @Override
    public void createControls()
    {
        // Calling this a second time does nothing, because the controls persist once they are
        // built.
        if( _controlsCreated )
            return;

        // Create a combo box to let the user chose a specific panel to display.

        _intervalOptionCombo = new RmaJComboBox( new RmaListModel( false, _intervalOptions ) );
        _intervalOptionCombo.setModifiable( true );

        // Create a card panel, which contains the panels to be displayed; only
        // one panel is displayed at a time.

        _cardPanel = new JPanel( new CardLayout() );
        // Color.getColor reads a system property named "Black", so when that property is not set
        // it returns null.
        _cardPanel.setBorder( BorderFactory.createLineBorder( Color.getColor( "Black" ) ) );

        // Create the panels to be displayed using the card panel. Instantiate a
        // class for each panel and initialize the panels with data.

        setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.gridheight = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        add( _cardPanel, gbc );

        // The listener needs this layout to flip cards, so it is fetched after the card panel has
        // been added to this panel.
        CardLayout cl = (CardLayout) _cardPanel.getLayout();

        // The sub-panels read the current schedule through this owner in their constructors, so
        // _decisionSch must be non-null before this point.
        _everyTimeStepPanel = new EveryTimeStepPanel( this );
        _regularIntervalPanel = new RegularIntervalPanel( this );
        _weeklySchedulePanel = new WeeklySchedulePanel( this );

        // The card names match the combo entries, so the listener can show a card by the selected
        // option's text.
        _cardPanel.add( EVERY_TIME_STEP, _everyTimeStepPanel );
        _cardPanel.add( REGULAR_INTERVAL, _regularIntervalPanel );
        _cardPanel.add( WEEKLY_SCHEDULE, _weeklySchedulePanel );

        // Add a listener to display the next card when the user selects an
        // option.

        _intervalOptionCombo.setSelectedIndex( -1 );
        _intervalOptionCombo.addActionListener( new DecisionIntervalCardListener(this, cl ) );
        _intervalOptionCombo.setSelectedIndex( 0 );

        // Create the panel header (reservoir name, operation set name).

        JLabel label = new JLabel( "Reservoir:" );

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets( 10, 20, 5, 30 );
        add( label, gbc );

        _reservoirNameLabel = new JLabel();

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets(10, 0, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _reservoirNameLabel, gbc );

        label = new JLabel( "Operation Set:" );

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 0, 20, 5, 30 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( label, gbc );

        _operationNameLabel = new JLabel();

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 0, 0, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _operationNameLabel, gbc );

        label = new JLabel( "Interval Option" );

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 0, 20, 5, 30 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( label, gbc );

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = RmaInsets.insets( 5, 0, 5, 100 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _intervalOptionCombo, gbc );

        // This moves the combo, and with it the visible card, to the interval stored in the
        // schedule. If the stored index is outside 0 to 2, the combo rejects it.
        _intervalOptionCombo.setSelectedIndex( _decisionSch.getCurrentDecisionInterval() );

        _controlsCreated = true;
    }

    /**
     * Sets the values of the components in the panel.
     * @param reservoirName    Reservoir whose data is in the panel
     * @param operationSetName Operation Set currently displayed
     * @param schedule        The Decision Interval currently displayed
     */

    public void fillForm( String reservoirName, String operationSetName, DecisionSch schedule )
    {
        // If the operation set does not have a decision schedule, then use a
        // new one.

        if( schedule == null )
        {
            System.out.println( "Null Decision Schedule for Operation set " + operationSetName + " for " + reservoirName + " reservoir in Constructor ResDecisionIntervalEditor class." );
            _decisionSch = new DecisionSch();
        }
        else
        {
            // The editor keeps this reference and writes into it on save, so the caller's schedule
            // object is the one that gets changed.
            _decisionSch = schedule;
        }

        if(!areControlsCreated())
            createControls();

        _reservoirNameLabel.setText(reservoirName);
        _operationNameLabel.setText(operationSetName);

        // This must follow createControls, because refreshPanels dereferences the sub-panels and
        // the combo.
        refreshPanels();

        // This runs last, so the selection changes made while refilling do not leave the form
        // marked as modified.
        setModified( false );
    }

    @Override
    public void clearForm()
    {
        // There is no field state to reset here. The check only keeps the method from touching
        // controls that were never built.
        if( !areControlsCreated() )
            return;
    }

    /**
     * Fills the sub-panels from the current schedule and selects its interval
     * option.
     */
    private void refreshPanels()
    {
        // Now fill the panels with the data in the saved schedule.

        _weeklySchedulePanel.fillForm();
        _regularIntervalPanel.fillForm();

        // Set the interval option combo box to the current card panel.

        _currentDecisionInterval = _decisionSch.getCurrentDecisionInterval();
        _intervalOptionCombo.setSelectedIndex( _currentDecisionInterval );
    }

    @Override
    public boolean savePanel()
    {
        if( !_controlsCreated )
            return true;

        if( _currentCardPanel == 0 )
        {
            _decisionSch.setCurrentDecisionInterval( _currentCardPanel );
            _everyTimeStepPanel.saveForm();
            setModified( false );
        }

        if( _currentCardPanel == 1 )
        {
            _decisionSch.setCurrentDecisionInterval( _currentCardPanel );
            _regularIntervalPanel.saveForm();
            setModified( false );
        }

        if( _currentCardPanel == 2 )
        {
            // When validation fails, the schedule is left untouched and the form stays marked as
            // modified.
            if( _weeklySchedulePanel.validateForm() )
            {
                _decisionSch.setCurrentDecisionInterval( _currentCardPanel );
                _weeklySchedulePanel.saveForm();
                setModified( false );
            }

            if( !_weeklySchedulePanel.validateForm() )
            {
                String errorString = "Times must be entered for the entire row to have a valid schedule.";
                String errorTitle = "Weekly Schedule Error";
                int msgType = JOptionPane.ERROR_MESSAGE;
                showMessage( errorString, errorTitle, msgType );
                return false;
            }
        }

        return true;
    }

    private void showMessage( String message, String title, int messageType )
    {
        JOptionPane.showMessageDialog( this, message, title, messageType );
    }

    // Access for the sub-panels and listeners of this editor.

    void setCurrentCardPanel( int cardPanel )
    {
        // This is set by the combo listener so that savePanel knows which card is showing.
        _currentCardPanel = cardPanel;
    }

    RmaJComboBox getIntervalOptionCombo()
    {
        return _intervalOptionCombo;
    }

    JPanel getCardPanel()
    {
        return _cardPanel;
    }

    int getCurrentCardPanel()
    {
        return _currentCardPanel;
    }

    DecisionSch getDecisionSch()
    {
        return _decisionSch;
    }

    void showPanelMessage( String message, String title, int messageType )
    {
        showMessage( message, title, messageType );
    }

    // Static forms of the accessors, for the listener classes.

    static void setCurrentCardPanel( DecisionIntervalPanel panel, int cardPanel )
    {
        panel.setCurrentCardPanel( cardPanel );
    }

    static RmaJComboBox getIntervalOptionCombo( DecisionIntervalPanel panel )
    {
        return panel.getIntervalOptionCombo();
    }

    static JPanel getCardPanel( DecisionIntervalPanel panel )
    {
        return panel.getCardPanel();
    }
}
