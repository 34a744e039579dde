/*
 * Edits the regular-interval settings of the owner's decision schedule with four combo boxes:
 * interval length, start hour, day of week and day of month. Each setting is kept in the schedule
 * as the selected list index rather than the text, so fillForm and saveForm just copy indexes in
 * each direction. The constructor builds the controls and then fills them from whatever schedule
 * the owner holds at that moment. A listener on the interval combo handles later interval choices,
 * and the two day combos start disabled.
 */
package hec.rss.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * Panel defining the Regular Interval Editor.
 */
class RegularIntervalPanel extends JPanel
{
    private RmaJComboBox _intervalChoicesCombo;
    private RmaJComboBox _startHourChoicesCombo;
    private RmaJComboBox _dayOfWeekChoicesCombo;
    private RmaJComboBox _dayOfMonthChoicesCombo;
    final DecisionIntervalPanel owner;

    /**
     * The index is the schedule's regular type, for example "Daily" is 7 and "Monthly" is 9.
     */
    private String[] _intervalChoices = {
            "1 hr",
            "2 hr",
            "3 hr",
            "4 hr",
            "6 hr",
            "8 hr",
            "12 hr",
            "Daily",
            "Weekly",
            "Monthly"
    };

    /**
     * The index equals the hour, so a stored start hour of 6 selects "0600".
     */
    private String[] _startHourChoices = {
            "0000",
            "0100",
            "0200",
            "0300",
            "0400",
            "0500",
            "0600",
            "0700",
            "0800",
            "0900",
            "1000",
            "1100",
            "1200",
            "1300",
            "1400",
            "1500",
            "1600",
            "1700",
            "1800",
            "1900",
            "2000",
            "2100",
            "2200",
            "2300"
    };

    /**
     * Index 0 is Sunday, so a stored day of week of 3 means Wednesday.
     */
    private String[] _dayOfWeekChoices = {
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday"
    };

    /**
     * The index is one less than the day, so day 15 is stored as 14.
     */
    private String[] _dayOfMonthChoices = {
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
            "24",
            "25",
            "26",
            "27",
            "28",
            "29",
            "30",
            "31"
    };

    /**
     * owner is assigned before createPanel and fillForm because fillForm reads
     * owner.getDecisionSch(). That is the owner's current schedule: either its default one or the
     * one its own fillForm set just before creating the controls.
     */
    RegularIntervalPanel( DecisionIntervalPanel owner )
    {
        super();
        this.owner = owner;
        createPanel();
        fillForm();
    }

    public void createPanel()
    {
        buildPanel();
    }

    protected void buildPanel()
    {
        // Labels sit in column 0 and combos in column 1, which takes all extra width. Rows 0 to 3
        // hold the interval, start hour, day of week and day of month.
        setLayout( new GridBagLayout() );

        JLabel l = new JLabel( "Interval");

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets( 5, 15, 0, 5 );
        add( l, gbc );

        _intervalChoicesCombo = new RmaJComboBox( new RmaListModel( false, _intervalChoices ));
        _intervalChoicesCombo.setModifiable( true );
        // Not editable, so no text can be typed and only the ten listed intervals can be picked.
        _intervalChoicesCombo.setEditable( false );

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 0, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _intervalChoicesCombo, gbc );

        l = new JLabel("Start Hour");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets( 0, 15, 0, 5 );
        add( l, gbc );

        _startHourChoicesCombo = new RmaJComboBox( new RmaListModel(false, _startHourChoices) );
        _startHourChoicesCombo.setModifiable( true );
        _startHourChoicesCombo.setIsEditable( true );

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 0, 0, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _startHourChoicesCombo, gbc );

        l = new JLabel("Day of Week");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets( 0, 15, 0, 5 );
        add( l, gbc );

        _dayOfWeekChoicesCombo = new RmaJComboBox( new RmaListModel( false, _dayOfWeekChoices ));
        _dayOfWeekChoicesCombo.setModifiable( true );
        _dayOfWeekChoicesCombo.setIsEditable( true );
        // The combo starts disabled. The interval listener receives this panel and can reach this
        // combo through getDayOfWeekChoicesCombo.
        _dayOfWeekChoicesCombo.setEnabled( false );

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 0, 0, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _dayOfWeekChoicesCombo, gbc );

        l = new JLabel("Day of Month");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        // The last row takes all spare height with weighty 1, and its north anchor keeps the four
        // rows packed at the top.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets( 0, 15, 0, 5 );
        add( l, gbc );

        _dayOfMonthChoicesCombo = new RmaJComboBox(new RmaListModel(false, _dayOfMonthChoices));
        _dayOfMonthChoicesCombo.setModifiable( true );
        _dayOfMonthChoicesCombo.setIsEditable( true );
        _dayOfMonthChoicesCombo.setEnabled( false );

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 0, 0, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add( _dayOfMonthChoicesCombo, gbc );

        // Index 0 is selected before the listener is attached, so this first selection does not
        // reach it. Selections made afterwards, including those in fillForm, come after the
        // listener is in place.
        _intervalChoicesCombo.setSelectedIndex( 0);
        _intervalChoicesCombo.setModifiable( true);
        _intervalChoicesCombo.addActionListener( new DecisionRegularIntervalListener(this) );
    }

    public void clearForm()
    {
        // Resets to "1 hr" at "0000". Index -1 leaves the day combos with no selection, so a later
        // saveForm stores -1 for them.
        _intervalChoicesCombo.setSelectedIndex( 0);
        _startHourChoicesCombo.setSelectedIndex( 0);
        _dayOfWeekChoicesCombo.setSelectedIndex( -1);
        _dayOfWeekChoicesCombo.setEnabled( false );
        _dayOfMonthChoicesCombo.setSelectedIndex( -1 );
        _dayOfMonthChoicesCombo.setEnabled( false );
    }

    public void fillForm()
    {
        // Stored values are used directly as indexes into lists of 10, 24, 7 and 31 entries.
        _intervalChoicesCombo.setSelectedIndex( owner.getDecisionSch().getRegularType());
        _startHourChoicesCombo.setSelectedIndex( owner.getDecisionSch().getStartHour());
        _dayOfWeekChoicesCombo.setSelectedIndex( owner.getDecisionSch().getStartDOW());
        _dayOfMonthChoicesCombo.setSelectedIndex( owner.getDecisionSch().getStartDOM());
    }

    public void saveForm()
    {
        // Selected indexes are stored, not text. A disabled day combo still has its index saved,
        // for example -1 after clearForm.
        owner.getDecisionSch().setRegularType( _intervalChoicesCombo.getSelectedIndex());
        owner.getDecisionSch().setStartHour( _startHourChoicesCombo.getSelectedIndex());
        owner.getDecisionSch().setStartDOW( _dayOfWeekChoicesCombo.getSelectedIndex());
        owner.getDecisionSch().setStartDOM( _dayOfMonthChoicesCombo.getSelectedIndex());
    }

    // Access for the interval listener.

    RmaJComboBox getIntervalChoicesCombo()
    {
        return _intervalChoicesCombo;
    }

    RmaJComboBox getDayOfWeekChoicesCombo()
    {
        return _dayOfWeekChoicesCombo;
    }

    RmaJComboBox getDayOfMonthChoicesCombo()
    {
        return _dayOfMonthChoicesCombo;
    }
}
