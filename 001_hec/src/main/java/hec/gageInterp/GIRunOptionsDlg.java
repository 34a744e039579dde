/*
 * Modal dialog that edits a GIRunOptions object. It shows start and end dates and times, the DSS
 * input file, one of three output choices with its path field, and a log level from 0 to 9. The
 * constructor lays the fields out in a grid, groups the output radio buttons, loads the current
 * options and syncs the enabled fields. saveForm writes every field back, trimmed, and sets the
 * output type from the selected radio button. The owner reads isCanceled after the modal dialog
 * returns.
 */
package hec.gageInterp;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import rma.swing.ButtonCmdPanel;

/**
 * Dialog for the options of an interpolation run: its time window, the DSS file the gage data is
 * read from, where the grids are written (nowhere, a DSS file or the database directory) and how much
 * the run logs. OK writes the fields to the options; Cancel leaves them.
 */
public class GIRunOptionsDlg extends JDialog {

    /** set when the dialog was closed with Cancel */
    boolean _canceled = true;

    /**
     * The same options object passed in is changed in place when the form is saved.
     */
    private final GIRunOptions _options;
    private final JTextField _startDateFld = new JTextField(10);
    private final JTextField _startTimeFld = new JTextField(5);
    private final JTextField _endDateFld = new JTextField(10);
    private final JTextField _endTimeFld = new JTextField(5);
    private final JTextField _dssInFld = new JTextField(30);
    private final JRadioButton _noOutRadio = new JRadioButton("No DSS output");
    private final JRadioButton _dssOutRadio = new JRadioButton("DSS file:");
    private final JRadioButton _cwmsOutRadio = new JRadioButton("Database directory:");
    private final JTextField _dssOutFld = new JTextField(30);
    private final JTextField _cwmsDirFld = new JTextField(30);
    /**
     * Starts at 2 and accepts whole numbers from 0 to 9.
     */
    private final JSpinner _debugSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 9, 1));

    public GIRunOptionsDlg(Frame parent, GIRunOptions options) {
        super(parent, "Run Options", true);
        _options = options;
        getContentPane().setLayout(new BorderLayout());
        JPanel fields = new JPanel(new GridBagLayout());
        int row = 0;
        // Each call fills one grid row and returns the next row index, so the rows stack in call
        // order.
        row = addRow(fields, row, "Start date / time:", _startDateFld, _startTimeFld);
        row = addRow(fields, row, "End date / time:", _endDateFld, _endTimeFld);
        row = addRow(fields, row, "DSS input file:", _dssInFld, null);
        // Rows without a label leave column 0 empty, which lines the output radio buttons up under
        // the input fields.
        row = addRow(fields, row, null, _noOutRadio, null);
        row = addRow(fields, row, null, _dssOutRadio, _dssOutFld);
        row = addRow(fields, row, null, _cwmsOutRadio, _cwmsDirFld);
        addRow(fields, row, "Log level:", _debugSpinner, null);
        getContentPane().add(fields, BorderLayout.CENTER);

        // The group makes the three output choices exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(_noOutRadio);
        group.add(_dssOutRadio);
        group.add(_cwmsOutRadio);
        OutputRadioListener radioListener = new OutputRadioListener(this);
        _noOutRadio.addActionListener(radioListener);
        _dssOutRadio.addActionListener(radioListener);
        _cwmsOutRadio.addActionListener(radioListener);

        ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
        buttons.addCmdPanelListener(new RunOptionsButtonListener(this));
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The form is filled after the radio buttons are grouped, so choosing one output clears
        // the others.
        fillForm();
        pack();
        setLocationRelativeTo(parent);
    }

    private static int addRow(JPanel panel, int row, String label, JComponent first, JComponent second) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        if (label != null) {
            c.gridx = 0;
            panel.add(new JLabel(label), c);
        }
        c.gridx = 1;
        panel.add(first, c);
        if (second != null) {
            c.gridx = 2;
            // Only the second component takes extra width, so path fields widen with the dialog
            // while labels and first fields keep their size.
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(second, c);
        }
        return row + 1;
    }

    private void fillForm() {
        _startDateFld.setText(_options.getStartDate());
        _startTimeFld.setText(_options.getStartTime());
        _endDateFld.setText(_options.getEndDate());
        _endTimeFld.setText(_options.getEndTime());
        _dssInFld.setText(_options.getDssInFile());
        _dssOutFld.setText(_options.getDssOutFile());
        _cwmsDirFld.setText(_options.getCwmsDirectory());
        // The stored level is clamped into the spinner's range: 12 shows as 9 and -1 shows as 0.
        _debugSpinner.setValue(Integer.valueOf(Math.max(0, Math.min(9, _options.getDebugLevel()))));
        switch (_options.getOutDssType()) {
            case GIRunOptions.DSS_OUT_SET:
                _dssOutRadio.setSelected(true);
                break;
            case GIRunOptions.CWMS_DSS_OUTPUT:
                _cwmsOutRadio.setSelected(true);
                break;
            // An output type other than the two known ones shows as no output.
            default:
                _noOutRadio.setSelected(true);
                break;
        }
        // Selecting a radio button in code fires no action event, so the field states are synced
        // here directly.
        outputRadioAction();
    }

    /**
     * Enables the output field of the output chosen.
     */
    protected void outputRadioAction() {
        // A disabled path field keeps its text, and saveForm still writes it.
        _dssOutFld.setEnabled(_dssOutRadio.isSelected());
        _cwmsDirFld.setEnabled(_cwmsOutRadio.isSelected());
    }

    /**
     * Writes the fields to the run options.
     */
    protected void saveForm() {
        _options.setStartDate(_startDateFld.getText().trim());
        _options.setStartTime(_startTimeFld.getText().trim());
        _options.setEndDate(_endDateFld.getText().trim());
        _options.setEndTime(_endTimeFld.getText().trim());
        _options.setDssInFile(_dssInFld.getText().trim());
        // Both output paths are saved whatever output is chosen; the output type alone says which
        // one applies.
        _options.setDssOutFile(_dssOutFld.getText().trim());
        _options.setCwmsDirectory(_cwmsDirFld.getText().trim());
        _options.setDebugLevel(((Number) _debugSpinner.getValue()).intValue());
        if (_dssOutRadio.isSelected()) {
            _options.setOutDssType(GIRunOptions.DSS_OUT_SET);
        } else if (_cwmsOutRadio.isSelected()) {
            _options.setOutDssType(GIRunOptions.CWMS_DSS_OUTPUT);
        } else {
            _options.setOutDssType(GIRunOptions.NO_DSS_OUT);
        }
    }

    public boolean isCanceled() {
        return _canceled;
    }
}
