/*
 * Shows a modal Swing dialog for viewing and editing one report column's options, which are held
 * in a UserReportColumnOptions object. The constructor builds and lays out every control, wires
 * the listeners and restores the dialog's saved size and location. fillForm copies an options
 * object into the controls and setParameter fills the unit list. The OK and Cancel buttons only
 * hide the dialog and record which one was pressed in _canceled, so the values reach the options
 * object only when saveForm is called, which also marks the parent Modifiable as changed. The
 * window's size and location are kept as application properties under getPropPrefix, saved
 * whenever the dialog is hidden and read back at the end of construction.
 */
package hec.rss.client.reports;

import hec.data.Parameter;
import hec.heclib.util.Unit;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * Dialog for editing the options of a single report column: number of
 * decimal places, unit conversion, column width, summary statistics and
 * value range limits.
 */
public class ReportColumnOptionsEditor extends ReportDialog
{
        /**
         * Fixed start of the window title; setColumnTitleText and setModified append the column
         * name and, while edits are unsaved, a "*", so a modified column "Flow" shows "Report
         * Column Options - Flow*".
         */
        private final static String DEFAULT_TITLE = "Report Column Options - ";
        /**
         * Choices for the interval combo; fillForm selects the options' interval string among
         * these and saveForm stores the selected string back unchanged.
         */
        private final static String INTERVAL_OPTIONS[] = { "SOP", "EOP", "PAVG", "PCUM" };
        private RmaJComboBox _intervalCombo;
        private RmaJIntegerField _decPlacesFld;
        private RmaJComboBox _unitConversionCombo;
        private RmaJIntegerField _colWidthFld;
        private RmaJCheckBox _hiddenColCheck;
        private RmaJCheckBox _maxCheck;
        private RmaJCheckBox _timeMaxOccurredCheck;
        private RmaJCheckBox _minCheck;
        private RmaJCheckBox _timeMinOccurredCheck;
        private RmaJCheckBox _sumCheck;
        private RmaJCheckBox _countCheck;
        private RmaJCheckBox _averageCheck;
        
        private RmaJCheckBox _enableRangeLimitsCheck;
        private RmaJCheckBox _showClippedAsMissingCheck;
        private RmaJCheckBox _displayUnitsCheck;
        /**
         * Holds the minimum and maximum fields and the show-clipped check; enableRangeLimitsAction
         * enables or disables it as one unit to follow the clip checkbox.
         */
        private JPanel _rangeLimitsPanel;
        private RmaJDecimalField _minRangeFld;
        private RmaJDecimalField _maxRangeFld;

        private JLabel _reportColumnName;
        private ButtonCmdPanel _cmdpanel;
        /**
         * Written by the command panel listener: true after Cancel and false after OK. It stays at
         * the default false if no button has been pressed yet.
         */
        private boolean _canceled;
        /**
         * The object last passed to fillForm. saveForm writes into this same instance, so the
         * caller's object is updated in place rather than replaced.
         */
        private UserReportColumnOptions _currentOptions;
        /**
         * Column name used only in the window title; it stays null until setColumnTitleText, and
         * the title code then treats it as an empty string.
         */
        private String _columnName;

        /**
         * Notified through setModified(true) each time saveForm runs; if it is null, that notice
         * is skipped.
         */
        private Modifiable _parentModifiable;

        /**
         * The parent dialog must also implement Modifiable, because the cast throws
         * ClassCastException otherwise; the controls are built before the constructor returns.
         */
        public ReportColumnOptionsEditor(Dialog parent)
        {
                super(parent, true);
                setParentModifiable((Modifiable) parent);
                buildControls();
        }

        /**
         * Lays out column 0 for labels, column 1 for fields, column 2 for the summary statistics
         * box spanning rows 2 to 8, row 8 for range limits and row 9 for the buttons, then packs,
         * sizes and wires listeners.
         */
        protected void buildControls()
        {
                // ///// Set layout manager.
                getContentPane().setLayout(new GridBagLayout());

                // ///// Set the title.
                setTitle(DEFAULT_TITLE);

                // add column NamePanel

                JLabel columnNameLabel = new JLabel("Report Column:");
                // This one constraints object is reused for every add, including the adds into the
                // nested panels. Each step resets only the fields it needs, so every other value
                // carries over from earlier adds, and reordering steps changes the layout.
                GridBagConstraints c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 0;
                c.gridheight = 1;
                c.gridwidth = 1;
                c.anchor = GridBagConstraints.NORTHWEST;
                c.fill = GridBagConstraints.NONE;
                c.weightx = 0.0;
                c.weighty = 0.0;
                c.insets = RmaInsets.insets(5, 5, 0, 5);
                getContentPane().add(columnNameLabel, c);

                // Stays blank until setColumnName supplies the text.
                _reportColumnName = new JLabel();

                columnNameLabel.setLabelFor(_intervalCombo);
                c.gridx = 1;
                c.gridwidth = 2;
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(_reportColumnName, c);

                // separates column name from rest of panel
                JSeparator seperator = new JSeparator();

                // Spans four grid columns so the separator runs under both the field columns and
                // the statistics box.
                c.gridx = 0;
                c.gridy = 1;
                c.gridwidth = 4;
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(seperator, c);
                // </column name panel>

                // ///// Add interval label and combo-box.
                JLabel intervalParameterLabel = new JLabel("Interval Option");
                intervalParameterLabel.setDisplayedMnemonic('I');
                c.gridx = 0;
                c.gridy = 2;
                c.gridheight = 1;
                c.gridwidth = 1;
                c.anchor = GridBagConstraints.NORTHWEST;
                c.fill = GridBagConstraints.NONE;
                c.weightx = 0.0;
                c.weighty = 0.0;
                c.insets = RmaInsets.insets(5, 5, 0, 5);
                getContentPane().add(intervalParameterLabel, c);

                _intervalCombo = new RmaJComboBox(INTERVAL_OPTIONS);
                _intervalCombo.setModifiable(true);
                intervalParameterLabel.setLabelFor(_intervalCombo);
                c.gridx = 1;
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(_intervalCombo, c);

                // ///// number of decimal places .
                JLabel numDecPlacesLabel = new JLabel("Num. Decimal Places");
                numDecPlacesLabel.setDisplayedMnemonic('N');
                c.gridy = 3;
                c.gridx = 0;
                c.weightx = 0.0;
                c.fill = GridBagConstraints.NONE;
                getContentPane().add(numDecPlacesLabel, c);

                _decPlacesFld = new RmaJIntegerField();
                _decPlacesFld.setMinValue(0);
                numDecPlacesLabel.setLabelFor(_decPlacesFld);
                c.gridx = 1;
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(_decPlacesFld, c);

                // ///// unit conversion units.
                JLabel unitConversionUnitLabel = new JLabel("Convert Units to");
                unitConversionUnitLabel.setDisplayedMnemonic('p');
                c.gridy = 4;
                c.gridx = 0;
                c.weightx = 0.0;
                c.fill = GridBagConstraints.NONE;
                getContentPane().add(unitConversionUnitLabel, c);

                // Starts with no items; setParameter fills it with the units available for the
                // column's parameter.
                _unitConversionCombo = new RmaJComboBox();
                _unitConversionCombo.setModifiable(true);
                unitConversionUnitLabel.setLabelFor(_unitConversionCombo);
                c.gridx = 1;
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(_unitConversionCombo, c);

                _displayUnitsCheck = new RmaJCheckBox("Display Units in Column Header");
                unitConversionUnitLabel.setLabelFor(_unitConversionCombo);
                c.gridx = 0;
                c.gridy = 5;
                // This gridwidth of 2 stays in effect for the following adds until a later step
                // resets it.
                c.gridwidth = 2;
                c.weightx = 0.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(_displayUnitsCheck, c);

                // ///// Column Width.
                JLabel colWidthLabel = new JLabel("Column Width");
                colWidthLabel.setDisplayedMnemonic('C');
                c.gridy = 6;
                c.gridx = 0;
                c.weightx = 0.0;
                c.fill = GridBagConstraints.NONE;
                getContentPane().add(colWidthLabel, c);

                _colWidthFld = new RmaJIntegerField();
                _colWidthFld.setMinValue(0);
                colWidthLabel.setLabelFor(_colWidthFld);
                c.gridx = 1;
                c.weightx = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                getContentPane().add(_colWidthFld, c);

                _hiddenColCheck = new RmaJCheckBox("Hidden Column");
                _hiddenColCheck.setMnemonic('H');
                c.gridy = 7;
                c.gridwidth = 2;
                c.gridx = 0;
                getContentPane().add(_hiddenColCheck, c);

                // ///// Summary Statistics Border Panel and Label.
                JPanel summaryStatsPanel = new JPanel(new GridBagLayout());
                summaryStatsPanel.setBorder(BorderFactory.createTitledBorder("Summary Statistics"));
                c.gridx = 2;
                c.gridy = 2;
                c.fill = GridBagConstraints.NONE;
                c.gridheight = 7;
                c.weighty = 0.1;
                getContentPane().add(summaryStatsPanel, c);

                // add maximum check option
                _maxCheck = new RmaJCheckBox("Maximum");
                _maxCheck.setMnemonic('M');
                // From here the constraints apply to the statistics panel's own grid, so gridx,
                // gridy and gridheight are reset; otherwise the values left from the outer add
                // would place the first check at column 2 spanning seven rows.
                c.gridx = 0;
                c.gridy = 0;
                c.fill = GridBagConstraints.NONE;
                c.gridheight = 1;
                c.weighty = 0.0;
                c.insets = RmaInsets.insets(3, 5, 0, 5);
                summaryStatsPanel.add(_maxCheck, c);

                // add Time max Occurred check option
                _timeMaxOccurredCheck = new RmaJCheckBox("Time Max Occurred");
                _timeMaxOccurredCheck.setMnemonic('x');
                c.gridy = 1;
                summaryStatsPanel.add(_timeMaxOccurredCheck, c);

                // add Min check option
                _minCheck = new RmaJCheckBox("Minimum");
                _minCheck.setMnemonic('u');
                c.gridy = 2;
                summaryStatsPanel.add(_minCheck, c);
                // add time min occurred check option
                _timeMinOccurredCheck = new RmaJCheckBox("Time Min Occurred");
                _timeMinOccurredCheck.setMnemonic('O');
                c.gridy = 3;
                summaryStatsPanel.add(_timeMinOccurredCheck, c);

                // add Mean check option
                _averageCheck = new RmaJCheckBox("Average");
                _averageCheck.setMnemonic('A');
                c.gridy = 4;
                // This weighty of 0.1 also carries over to the Sum and Count checks added below.
                c.weighty = 0.1;
                summaryStatsPanel.add(_averageCheck, c);

                // add Total check option
                _sumCheck = new RmaJCheckBox("Sum");
                _sumCheck.setMnemonic('S');
                c.gridy = 5;
                summaryStatsPanel.add(_sumCheck, c);
                // add count check option
                _countCheck = new RmaJCheckBox("Count");
                _countCheck.setMnemonic('t');
                c.gridy = 6;
                summaryStatsPanel.add(_countCheck, c);

                // ///// Range Value Border Panel and Label.
                JPanel rangePanelPanel = new JPanel(new GridBagLayout());
                rangePanelPanel.setBorder(BorderFactory.createTitledBorder("Value Range Limits"));
                // The range box goes in row 8 under the Hidden Column check and spans the label
                // and field columns.
                c.gridy = 8;
                c.gridx = 0;
                c.gridwidth = 2;
                c.weighty = 0.0;
                c.fill = GridBagConstraints.NONE;
                getContentPane().add(rangePanelPanel, c);

                // enable range limit check
                _enableRangeLimitsCheck = new RmaJCheckBox("Clip Values to Range");
                _enableRangeLimitsCheck.setMnemonic('V');
                c.gridy = 0;
                c.fill = GridBagConstraints.NONE;
                c.insets = RmaInsets.insets(0, 0, 0, 0);
                rangePanelPanel.add(_enableRangeLimitsCheck, c);
                // Range values
                _rangeLimitsPanel = new EnabledJPanel(new GridBagLayout());
                // Nested in the range box below the clip checkbox; the next adds go into this
                // panel's own grid, so their gridy values restart at 0.
                c.gridy = 1;
                c.fill = GridBagConstraints.BOTH;
                c.gridwidth = 2;
                c.insets = RmaInsets.insets(5, 5, 0, 5);
                rangePanelPanel.add(_rangeLimitsPanel, c);

                // ///// Minimum Value Range.
                JLabel minRangeLabel = new JLabel("Minimum:");
                minRangeLabel.setDisplayedMnemonic('M');
                c.gridy = 0;
                c.gridx = 0;
                c.gridwidth = 1;
                c.weighty = 0.0;
                c.fill = GridBagConstraints.NONE;
                _rangeLimitsPanel.add(minRangeLabel, c);

                _minRangeFld = new RmaJDecimalField();
                minRangeLabel.setLabelFor(_minRangeFld);
                _minRangeFld.setColumns(10);
                c.gridx = 1;
                c.weighty = 0.5;
                c.fill = GridBagConstraints.HORIZONTAL;
                _rangeLimitsPanel.add(_minRangeFld, c);

                // ///// Maximum Value Range.
                JLabel maxRangeLabel = new JLabel("Maximum:");
                maxRangeLabel.setDisplayedMnemonic('x');
                c.gridy = 1;
                c.gridx = 0;
                c.weighty = 0.0;
                c.fill = GridBagConstraints.NONE;
                _rangeLimitsPanel.add(maxRangeLabel, c);

                _maxRangeFld = new RmaJDecimalField();
                maxRangeLabel.setLabelFor(_maxRangeFld);
                _maxRangeFld.setColumns(10);
                c.gridx = 1;
                c.weighty = 0.5;
                c.fill = GridBagConstraints.HORIZONTAL;
                _rangeLimitsPanel.add(_maxRangeFld, c);

                // ///// show clipped values as missing check option
                _showClippedAsMissingCheck = new RmaJCheckBox("Show Clipped as Missing");
                c.gridx = 0;
                c.gridy = 2;
                c.gridwidth = 2;
                c.weightx = 0.5;
                c.fill = GridBagConstraints.NONE;
                _rangeLimitsPanel.add(_showClippedAsMissingCheck, c);

                // ///// Create button command panel (OK and Cancel).
                _cmdpanel = new ButtonCmdPanel(12);
                c.gridy = 9;
                c.gridwidth = 4;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.SOUTHWEST;
                c.weightx = 1.0;
                c.insets = RmaInsets.insets(5, 5, 5, 5);
                getContentPane().add(_cmdpanel, c);

                // ///// Pack dialog and set location and default size.
                pack();
                setLocationRelativeTo(getParent());

                // The default size is the packed width plus 50 with the same height, so a 400 by
                // 300 pack gives 450 by 300.
                setDefaultSize(getWidth() + 50, getHeight());

                // ///// add action listeners.

                // Add action listener for enabling or disabling range limits.
                _enableRangeLimitsCheck.addActionListener(new ActionListener()
                {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                                enableRangeLimitsAction();
                        }
                });

                // ///// Add listener to button command panel.
                _cmdpanel.addCmdPanelListener(new ButtonCmdPanelListener()
                {
                        public void buttonCmdActionPerformed(ActionEvent event)
                        {
                                // Both known buttons only set _canceled and hide the dialog;
                                // nothing is saved here, and any other event ID is ignored.
                                switch (event.getID()) {
                                case 4: // cancel
                                        _canceled = true;
                                        setVisible(false);
                                        break;
                                case 8: // OK
                                        // Reset explicitly so that a dialog reused after an
                                        // earlier Cancel reports OK correctly.
                                        _canceled = false;
                                        setVisible(false);
                                        break;
                                default:
                                        break;
                                }
                        }
                });
                // Runs last so the saved size and location override the packed size. The saved
                // location is applied only if the dialog's rectangle at that spot intersects the
                // screen bounds.
                setSizeAndLocation();
        }

        /** sets the display to the user defined values for one report column*/
        public void fillForm(UserReportColumnOptions options)
        {
                // A null argument leaves both the controls and _currentOptions as they were.
                if (options == null) {
                        return;
                }
                // Modified events are ignored while the setters below change the controls, so
                // loading values does not mark the dialog as edited; afterwards setModified(false)
                // clears any "*" from the title.
                setIgnoreModifiedEvents(true);

                _currentOptions = options;

                // Set the fields
                _intervalCombo.setSelectedItem(_currentOptions.getInterval());
                _decPlacesFld.setValue(_currentOptions.getDecimalPlaces());
                _unitConversionCombo.setSelectedItem(String.valueOf(_currentOptions.getConvertUnits()));
                _displayUnitsCheck.setSelected(_currentOptions.displayUntis());

                _colWidthFld.setValue(_currentOptions.getColumnWidth());
                _hiddenColCheck.setSelected(_currentOptions.isHiddenColumn());

                _maxCheck.setSelected(_currentOptions.isMaximumStats());
                _timeMaxOccurredCheck.setSelected(_currentOptions.isTimeMaxOccurredStats());
                _minCheck.setSelected(_currentOptions.isMinimumStats());
                _timeMinOccurredCheck.setSelected(_currentOptions.isTimeMinOccurredStats());
                _sumCheck.setSelected(_currentOptions.isSumStats());
                _countCheck.setSelected(_currentOptions.isCountStats());
                _averageCheck.setSelected(_currentOptions.isAverageStats());

                _enableRangeLimitsCheck.setSelected(_currentOptions.isRangeLimitEnabled());
                _minRangeFld.setValue(_currentOptions.getMinRange());
                _maxRangeFld.setValue(_currentOptions.getMaxRange());
                _showClippedAsMissingCheck.setSelected(_currentOptions.showClippedAsMissing());

                // Force enabling of range limits.
                enableRangeLimitsAction();

                // Restore modified listener of the components.
                setIgnoreModifiedEvents(false);
                setModified(false);
        }

        /** Saves current form values to the Report Column Options Object */
        public boolean saveForm()
        {
                // If fillForm never ran or got null, a new options object receives the form's
                // values.
                if (_currentOptions == null) {
                        _currentOptions = new UserReportColumnOptions();
                }

                _currentOptions.setInterval((String) _intervalCombo.getSelectedItem());
                _currentOptions.setDecimalPlaces(_decPlacesFld.getValue());

                // A null selection, as with an empty combo when setParameter listed no units, is
                // stored as an empty string rather than null.
                if (_unitConversionCombo.getSelectedItem() == null) {
                        _currentOptions.setConvertUnits("");
                } else {
                        _currentOptions.setConvertUnits((String) _unitConversionCombo.getSelectedItem());

                }
                _currentOptions.setDisplayUnits(_displayUnitsCheck.isSelected());

                _currentOptions.setColumnWidth(_colWidthFld.getValueUndefined());

                _currentOptions.setHiddenColumn(_hiddenColCheck.isSelected());

                _currentOptions.setMaximumStats(_maxCheck.isSelected());
                _currentOptions.setTimeMaxOccurredStats(_timeMaxOccurredCheck.isSelected());
                _currentOptions.setMinimumStats(_minCheck.isSelected());
                _currentOptions.setTimeMinOccurredStats(_timeMinOccurredCheck.isSelected());
                _currentOptions.setSumStats(_sumCheck.isSelected());
                _currentOptions.setCountStats(_countCheck.isSelected());
                _currentOptions.setAverageStats(_averageCheck.isSelected());

                _currentOptions.setRangeLimitEnabled(_enableRangeLimitsCheck.isSelected());

                // The minimum and maximum are saved even when clipping is off, so turning clipping
                // on again brings back the earlier limits.
                _currentOptions.setMinRange(_minRangeFld.getValueUndefined());
                _currentOptions.setMaxRange(_maxRangeFld.getValueUndefined());

                _currentOptions.setShowClippedAsMissing(_showClippedAsMissingCheck.isSelected());

                // Marks the parent as changed, then clears this dialog's own modified flag and
                // title star; the method returns true on every path.
                if (_parentModifiable != null) {
                        _parentModifiable.setModified(true);
                }
                setModified(false);
                return true;
        }

        /** called from the action listener for enable range limits*/
        public void enableRangeLimitsAction()
        {
                // Range fields are enabled only when clipping is selected.
                _rangeLimitsPanel.setEnabled(_enableRangeLimitsCheck.isSelected());
        }

        /**
         * Reports the last button pressed, so it is meant to be read after the dialog has been
         * hidden.
         */
        public boolean isCanceled()
        {
                return _canceled;
        }

        /**
         * Sets the "Report Column:" label inside the dialog; the window title is set separately by
         * setColumnTitleText.
         */
        public void setColumnName(String sv)
        {
                _reportColumnName.setText(sv);
        }

        /**
         * sets the units to use in conversion based on the parameter passed in
         */
        public void setParameter(String strPar)
        {
                // A null argument throws NullPointerException here. A blank one returns before the
                // combo is cleared, so any earlier unit list stays in place.
                strPar = strPar.trim();
                if (strPar.isEmpty()) {
                        return;
                }
                // Cleared before refilling so that repeated calls do not add to the old list.
                _unitConversionCombo.removeAllItems();
                // unit systems to list conversion units for
                int units[] =
                        { 1, 2 };

                // An invalid parameter only brings up a warning; the loop below still runs with
                // it.
                if (!Parameter.isValid(strPar)) {
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        "Parameter - "
                                                + strPar
                                                + " is not a valid ResSim parameter and will not have conversion units.",
                                        "Not a Valid Parameter",
                                        JOptionPane.WARNING_MESSAGE);
                }

                // For each entry in units, the parameter's units string for that unit system is
                // looked up and every unit it can convert to is appended to the combo, in array
                // order.
                for (int ii = 0; ii < units.length; ii++) {
                        String[] s = Unit.getUnitsToConvertTo("English", Parameter.getUnitsStringForSystem(strPar,
                                        units[ii]));

                        for (int i = 0; i < s.length; i++) {
                                String sUnits = s[i];
                                // Keeps only the text after the first '.', so "a.b" becomes "b"
                                // and "a.b.c" becomes "b.c". With no '.', indexOf returns -1, the
                                // start index becomes 0 and the whole string is kept.
                                sUnits = sUnits.substring(sUnits.indexOf('.') + 1, sUnits.length());
                                _unitConversionCombo.addItem(sUnits);
                        }
                }
                _unitConversionCombo.repaint();

        }

        /**
         * Stores the name for later title updates made by setModified. The new title carries no
         * "*" even if the form is modified, until setModified runs again.
         */
        public void setColumnTitleText(String columnName)
        {
                _columnName = columnName;
                setTitle(DEFAULT_TITLE + _columnName);
        }

        /**
         * Keeps the window title in step with the modified state: the column name, followed by "*"
         * when modified is true.
         */
        @Override
        public void setModified(boolean modified)
        {
                super.setModified(modified);
                if (modified) {
                        setTitle(DEFAULT_TITLE + (_columnName != null ? _columnName : "") + "*");
                } else {
                        setTitle(DEFAULT_TITLE + (_columnName != null ? _columnName : ""));
                }
        }

        @Override
        public void setVisible(boolean visible)
        {
                // When hidden, whether by OK or Cancel (both call setVisible(false)), the current
                // size and location are written to the application properties.
                super.setVisible(visible);
               
                if (visible) {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                                @Override
                                public void run()
                                {
                                        // make OK the default button
                                        getRootPane().setDefaultButton(_cmdpanel.getButton(8));
                                       
                                }
                        });
                } else {
                        // remember size and location when the dialog is hidden
                        saveSizeAndLocation();
                }
        }

        public Modifiable getParentModifiable()
        {
                return _parentModifiable;
        }

        /**
         * Set from the parent dialog in the constructor; replacing it changes which object
         * saveForm marks as modified.
         */
        public void setParentModifiable(Modifiable modifiable)
        {
                _parentModifiable = modifiable;
        }
        
        /**
         * ReportDialog appends ".windowSize" and ".windowLocation" to this prefix, giving for
         * example "ResSim.reports.columnOptionsEditor.windowSize".
         */
        @Override
        public String getPropPrefix()
        {
                return "ResSim.reports.columnOptionsEditor";
        }
}
