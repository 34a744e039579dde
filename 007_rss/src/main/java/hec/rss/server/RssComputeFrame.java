/*
 * Provides a modal Swing dialog that shows one run's settings as dates, times, a time step, a log
 * level and two compute flags, and writes them back to the run on Apply or OK. The run is handed
 * in through setRunObj. Each time the dialog is made visible, fillForm pulls the run's data record
 * into the widgets. On Apply or OK, validateAndSet copies the widget values back into that record
 * and passes it to the run. Events from the Close menu item and the OK, Apply and Cancel buttons
 * all reach actionPerformed, which picks a handler by comparing the event source with each widget.
 * Both fillForm and validateAndSet return at once while no run is set, so setRunObj must be called
 * before showing the dialog for it to display or store anything.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.rss.model.RssRun;
import hec.rss.model.RunDataRecord;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import rma.swing.RmaFrame;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * Modal dialog for editing the settings of an RSS run.
 */

public class RssComputeFrame extends RmaJDialog implements ActionListener {
	/**
	 * Parent frame supplied through setParent.
	 */
	private RmaFrame _rmaFrame = null;
	/**
	 * Record the widgets are filled from and copied into; fillForm replaces it with the run's
	 * current record on every show, so a record given through setDataRecord lasts only until then.
	 */
	private RunDataRecord _runDataRecord = null;
	/**
	 * Run being edited; while it is null, fillForm and validateAndSet leave both the widgets and
	 * the record untouched.
	 */
	private RssRun _run = null;
	/**
	 * This and the next field hold the strings passed to setSystem and setDataSet; both setters
	 * turn null into an empty string, so neither field is ever null.
	 */
	private String _system = new String();
	private String _dataSet = new String();

	/**
	 * Empty; the constructors build the whole dialog through initComponents instead.
	 */
	public void init() {
	}

	/**
	 * Hands the owner frame to RmaJDialog first, then builds the widgets.
	 */
	public RssComputeFrame(Frame frame) {
		super(frame);
		initComponents();
	}

	/**
	 * Uses RmaJDialog's no-argument constructor, then builds the same widgets as the owner
	 * constructor.
	 */
	public RssComputeFrame() {
		initComponents();
	}

	/**
	 * Initialize components
	 */
	private void initComponents() {
		// Modal, so showing the dialog blocks the caller until the dialog is hidden again by OK,
		// Cancel or Close.
		setModal(true);
		GridBagLayout gridBagLayout = new GridBagLayout();
		getContentPane().setLayout(gridBagLayout);
		// This goes through the overridden setVisible, but with false it skips fillForm, so no
		// form filling happens during construction.
		setVisible(false);
		setSize(541, 380);
		setLocation();

		// The tab pane sits in row 0 of the content pane across the three button columns below it
		// and, with both weights at 1.0, takes the extra width and height when the dialog is
		// resized.
		tabPanel1 = new JTabbedPane();
		GridBagConstraints tabPanel1Constraints = new GridBagConstraints();
		tabPanel1Constraints.gridx = 0;
		tabPanel1Constraints.gridy = 0;
		tabPanel1Constraints.gridwidth = 3;
		tabPanel1Constraints.weightx = 1.0;
		tabPanel1Constraints.weighty = 1.0;
		tabPanel1Constraints.fill = GridBagConstraints.BOTH;
		tabPanel1Constraints.insets = RmaInsets.insets(12, 12, 2, 8);
		getContentPane().add(tabPanel1, tabPanel1Constraints);

		panel1 = new JPanel();
		GridBagLayout panel1Layout = new GridBagLayout();
		panel1.setLayout(panel1Layout);

		{
			// JTabbedPane controls the visibility of its tab components and the layout manager
			// sets their bounds, so these initial values do not last once the panel is shown as
			// the selected tab.
			panel1.setVisible(false);
			panel1.setBounds(12, 33, 497, 244);
		}
		tabPanel1.add("Run Specification", panel1);

		// Read-only; fillForm shows _run.getRelativePath(_run.getAltPath()) here, and
		// validateAndSet never reads it back.
		_systemTxt = new RmaJTextField();
		{
			_systemTxt.setEditable(false);
			_systemTxt.setBounds(113, 15, 376, 23);
		}
		GridBagConstraints _systemTxtConstraints = new GridBagConstraints();
		_systemTxtConstraints.gridx = 1;
		_systemTxtConstraints.gridy = 0;
		_systemTxtConstraints.gridwidth = 4;
		_systemTxtConstraints.weightx = 100.0;
		_systemTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_systemTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_systemTxtConstraints.insets = RmaInsets.insets(15, 0, 0, 8);

		panel1.add(_systemTxt, _systemTxtConstraints);

		labelLookBackDate = new JLabel("Lookback Date");
		{
			// Together with setLabelFor below, pressing the D mnemonic moves focus to the lookback
			// date field rather than to the label.
			labelLookBackDate.setDisplayedMnemonic('D');
		}
		GridBagConstraints labelLookBackDateConstraints = new GridBagConstraints();
		labelLookBackDateConstraints.gridx = 0;
		// Rows 2, 3 and 4 hold lookback, start and end; row 1 has no widgets and so gets no
		// height, placing the lookback row directly under the Alternative row.
		labelLookBackDateConstraints.gridy = 2;
		labelLookBackDateConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelLookBackDateConstraints.fill = GridBagConstraints.NONE;
		labelLookBackDateConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelLookBackDate, labelLookBackDateConstraints);

		// The text of this calendar field is copied unchanged into the record by validateAndSet
		// and set back from the record by fillForm.
		_lookbackDateTxt = new RmaJCalendarField("DDMMMYYYY", "");
		labelLookBackDate.setLabelFor(_lookbackDateTxt);
		GridBagConstraints _lookbackDateTxtConstraints = new GridBagConstraints();
		_lookbackDateTxtConstraints.gridx = 1;
		_lookbackDateTxtConstraints.gridy = 2;
		_lookbackDateTxtConstraints.weightx = 1.0;
		_lookbackDateTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_lookbackDateTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_lookbackDateTxtConstraints.insets = RmaInsets.insets(5, 0, 0, 0);
		panel1.add(_lookbackDateTxt, _lookbackDateTxtConstraints);

		lablelLookBackTime = new JLabel("Lookback Time");
		{
			lablelLookBackTime.setDisplayedMnemonic('T');
		}
		GridBagConstraints lablelLookBackTimeConstraints = new GridBagConstraints();
		lablelLookBackTimeConstraints.gridx = 2;
		lablelLookBackTimeConstraints.gridy = 2;
		lablelLookBackTimeConstraints.anchor = GridBagConstraints.NORTHWEST;
		lablelLookBackTimeConstraints.fill = GridBagConstraints.NONE;
		lablelLookBackTimeConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(lablelLookBackTime, lablelLookBackTimeConstraints);

		_lookbackTimeTxt = new RmaJ24HourTimeField();
		lablelLookBackTime.setLabelFor(_lookbackTimeTxt);
		GridBagConstraints _lookbackTimeTxtConstraints = new GridBagConstraints();
		_lookbackTimeTxtConstraints.gridx = 3;
		_lookbackTimeTxtConstraints.gridy = 2;
		_lookbackTimeTxtConstraints.weightx = 1.0;
		_lookbackTimeTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_lookbackTimeTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_lookbackTimeTxtConstraints.insets = RmaInsets.insets(5, 0, 0, 8);
		panel1.add(_lookbackTimeTxt, _lookbackTimeTxtConstraints);

		labelStartDate = new JLabel("Starting Date");
		{
			labelStartDate.setDisplayedMnemonic('e');
		}
		GridBagConstraints labelStartDateConstraints = new GridBagConstraints();
		labelStartDateConstraints.gridx = 0;
		labelStartDateConstraints.gridy = 3;
		labelStartDateConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelStartDateConstraints.fill = GridBagConstraints.NONE;
		labelStartDateConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelStartDate, labelStartDateConstraints);

		_startDateTxt = new RmaJCalendarField("DDMMMYYYY", "");
		labelStartDate.setLabelFor(_startDateTxt);
		GridBagConstraints _startDateTxtConstraints = new GridBagConstraints();
		_startDateTxtConstraints.gridx = 1;
		_startDateTxtConstraints.gridy = 3;
		_startDateTxtConstraints.weightx = 1.0;
		_startDateTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_startDateTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_startDateTxtConstraints.insets = RmaInsets.insets(5, 0, 0, 0);
		panel1.add(_startDateTxt, _startDateTxtConstraints);

		labelStartingTime = new JLabel("Starting Time");
		{
			labelStartingTime.setDisplayedMnemonic('i');
		}
		GridBagConstraints labelStartingTimeConstraints = new GridBagConstraints();
		labelStartingTimeConstraints.gridx = 2;
		labelStartingTimeConstraints.gridy = 3;
		labelStartingTimeConstraints.gridwidth = 2;
		labelStartingTimeConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelStartingTimeConstraints.fill = GridBagConstraints.NONE;
		labelStartingTimeConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelStartingTime, labelStartingTimeConstraints);

		_startTimeTxt = new RmaJ24HourTimeField();
		labelStartingTime.setLabelFor(_startTimeTxt);
		GridBagConstraints _startTimeTxtConstraints = new GridBagConstraints();
		_startTimeTxtConstraints.gridx = 3;
		_startTimeTxtConstraints.gridy = 3;
		_startTimeTxtConstraints.weightx = 1.0;
		_startTimeTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_startTimeTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_startTimeTxtConstraints.insets = RmaInsets.insets(5, 0, 0, 8);
		panel1.add(_startTimeTxt, _startTimeTxtConstraints);

		labelEndDate = new JLabel("Ending Date");
		{
			labelEndDate.setDisplayedMnemonic('n');
		}
		GridBagConstraints labelEndDateConstraints = new GridBagConstraints();
		labelEndDateConstraints.gridx = 0;
		labelEndDateConstraints.gridy = 4;
		labelEndDateConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelEndDateConstraints.fill = GridBagConstraints.NONE;
		labelEndDateConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelEndDate, labelEndDateConstraints);

		_endDateTxt = new RmaJCalendarField("DDMMMYYYY", "");
		labelEndDate.setLabelFor(_endDateTxt);
		GridBagConstraints _endDateTxtConstraints = new GridBagConstraints();
		_endDateTxtConstraints.gridx = 1;
		_endDateTxtConstraints.gridy = 4;
		_endDateTxtConstraints.weightx = 1.0;
		_endDateTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_endDateTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_endDateTxtConstraints.insets = RmaInsets.insets(5, 0, 0, 0);
		panel1.add(_endDateTxt, _endDateTxtConstraints);

		labelEndingTime = new JLabel("Ending Time");
		{
			labelEndingTime.setDisplayedMnemonic('m');
		}
		GridBagConstraints labelEndingTimeConstraints = new GridBagConstraints();
		labelEndingTimeConstraints.gridx = 2;
		labelEndingTimeConstraints.gridy = 4;
		labelEndingTimeConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelEndingTimeConstraints.fill = GridBagConstraints.NONE;
		labelEndingTimeConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelEndingTime, labelEndingTimeConstraints);

		_endTimeTxt = new RmaJ24HourTimeField();
		labelEndingTime.setLabelFor(_endTimeTxt);
		GridBagConstraints _endTimeTxtConstraints = new GridBagConstraints();
		_endTimeTxtConstraints.gridx = 3;
		_endTimeTxtConstraints.gridy = 4;
		_endTimeTxtConstraints.weightx = 1.0;
		_endTimeTxtConstraints.anchor = GridBagConstraints.NORTHWEST;
		_endTimeTxtConstraints.fill = GridBagConstraints.HORIZONTAL;
		_endTimeTxtConstraints.insets = RmaInsets.insets(5, 0, 0, 8);
		panel1.add(_endTimeTxt, _endTimeTxtConstraints);

		labelSystem = new JLabel("Alternative");
		{
			labelSystem.setDisplayedMnemonic('A');
		}
		// The label is created after the field it names, so setLabelFor refers to an existing
		// component.
		labelSystem.setLabelFor(_systemTxt);
		GridBagConstraints labelSystemConstraints = new GridBagConstraints();
		labelSystemConstraints.gridx = 0;
		labelSystemConstraints.gridy = 0;
		labelSystemConstraints.gridwidth = 4;
		labelSystemConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelSystemConstraints.fill = GridBagConstraints.NONE;
		labelSystemConstraints.insets = RmaInsets.insets(15, 12, 0, 0);
		panel1.add(labelSystem, labelSystemConstraints);

		_timeIntervalChoice = new RmaJComboBox();
		GridBagConstraints _timeIntervalChoiceConstraints = new GridBagConstraints();
		_timeIntervalChoiceConstraints.gridx = 1;
		// The two combo boxes occupy rows 5 and 6, beside the Time Interval and Log Level labels
		// added below them.
		_timeIntervalChoiceConstraints.gridy = 5;
		_timeIntervalChoiceConstraints.anchor = GridBagConstraints.NORTHWEST;
		_timeIntervalChoiceConstraints.fill = GridBagConstraints.HORIZONTAL;
		_timeIntervalChoiceConstraints.insets = RmaInsets.insets(5, 0, 0, 0);
		panel1.add(_timeIntervalChoice, _timeIntervalChoiceConstraints);

		_logLevelChoice = new RmaJComboBox();
		GridBagConstraints _logLevelChoiceConstraints = new GridBagConstraints();
		_logLevelChoiceConstraints.gridx = 1;
		_logLevelChoiceConstraints.gridy = 6;
		_logLevelChoiceConstraints.anchor = GridBagConstraints.NORTHWEST;
		_logLevelChoiceConstraints.fill = GridBagConstraints.HORIZONTAL;
		_logLevelChoiceConstraints.insets = RmaInsets.insets(5, 0, 0, 0);
		panel1.add(_logLevelChoice, _logLevelChoiceConstraints);

		labelTimeInterval = new JLabel("Time Interval");
		{
			labelTimeInterval.setDisplayedMnemonic('v');
		}
		labelTimeInterval.setLabelFor(_timeIntervalChoice);
		GridBagConstraints labelTimeIntervalConstraints = new GridBagConstraints();
		labelTimeIntervalConstraints.gridx = 0;
		labelTimeIntervalConstraints.gridy = 5;
		labelTimeIntervalConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelTimeIntervalConstraints.fill = GridBagConstraints.NONE;
		labelTimeIntervalConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelTimeInterval, labelTimeIntervalConstraints);

		labelLogLevel = new JLabel("Log Level");
		{
			labelLogLevel.setDisplayedMnemonic('L');
		}
		labelLogLevel.setLabelFor(_logLevelChoice);
		GridBagConstraints labelLogLevelConstraints = new GridBagConstraints();
		labelLogLevelConstraints.gridx = 0;
		labelLogLevelConstraints.gridy = 6;
		// Weighty 1.0 here and on row 7 lets those two rows share the panel's extra height, while
		// the NORTHWEST anchors keep the widgets at the top of their cells.
		labelLogLevelConstraints.weighty = 1.0;
		labelLogLevelConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelLogLevelConstraints.fill = GridBagConstraints.NONE;
		labelLogLevelConstraints.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(labelLogLevel, labelLogLevelConstraints);

		// Titled box in row 7 whose own grid stacks the two compute check boxes, flow in row 0 and
		// holdouts in row 1.
		JPanel computeOptionsPanel = new JPanel();
		computeOptionsPanel.setLayout(new GridBagLayout());
		computeOptionsPanel.setBorder(new TitledBorder("Compute Options"));
		GridBagConstraints _computeOptions = new GridBagConstraints();
		_computeOptions.gridx = 0;
		_computeOptions.gridy = 7;
		_computeOptions.gridwidth = 2;
		_computeOptions.weighty = 1.0;
		_computeOptions.anchor = GridBagConstraints.NORTHWEST;
		_computeOptions.fill = GridBagConstraints.NONE;
		_computeOptions.insets = RmaInsets.insets(5, 12, 0, 0);
		panel1.add(computeOptionsPanel, _computeOptions);

		_computeFlow = new JCheckBox("Compute Unregulated Flow");
		_computeFlow.setMnemonic('U');
		GridBagConstraints _computeFlowOptions = new GridBagConstraints();
		_computeFlowOptions.gridx = 0;
		_computeFlowOptions.gridy = 0;
		_computeFlowOptions.anchor = GridBagConstraints.NORTHWEST;
		_computeFlowOptions.fill = GridBagConstraints.NONE;
		_computeFlowOptions.insets = RmaInsets.insets(0, 0, 0, 0);
		computeOptionsPanel.add(_computeFlow, _computeFlowOptions);

		_computeHoldouts = new JCheckBox("Compute Reservoir Holdouts");
		_computeHoldouts.setMnemonic('R');
		GridBagConstraints _computeHoldoutsOptions = new GridBagConstraints();
		_computeHoldoutsOptions.gridx = 0;
		_computeHoldoutsOptions.gridy = 1;
		_computeHoldoutsOptions.anchor = GridBagConstraints.NORTHWEST;
		_computeHoldoutsOptions.fill = GridBagConstraints.NONE;
		_computeHoldoutsOptions.insets = RmaInsets.insets(0, 0, 0, 0);
		computeOptionsPanel.add(_computeHoldouts, _computeHoldoutsOptions);

		// The Run and View buttons are placed in row 7 but hidden further down, and GridBagLayout
		// gives invisible components no space.
		_runCmd = new JButton();
		{
			_runCmd.setText("Run RSS");
			_runCmd.setActionCommand("button");
		}
		GridBagConstraints _runCmdConstraints = new GridBagConstraints();
		_runCmdConstraints.gridx = 1;
		_runCmdConstraints.gridy = 7;
		_runCmdConstraints.weighty = 1.0;
		_runCmdConstraints.anchor = GridBagConstraints.SOUTH;
		_runCmdConstraints.fill = GridBagConstraints.HORIZONTAL;
		_runCmdConstraints.insets = RmaInsets.insets(17, 20, 14, 0);
		panel1.add(_runCmd, _runCmdConstraints);

		_viewCmd = new JButton();
		{
			_viewCmd.setText("View Output");
			_viewCmd.setActionCommand("button");
		}
		GridBagConstraints _viewCmdConstraints = new GridBagConstraints();
		_viewCmdConstraints.gridx = 2;
		_viewCmdConstraints.gridy = 7;
		_viewCmdConstraints.anchor = GridBagConstraints.SOUTH;
		_viewCmdConstraints.fill = GridBagConstraints.HORIZONTAL;
		_viewCmdConstraints.insets = RmaInsets.insets(17, 12, 14, 0);
		panel1.add(_viewCmd, _viewCmdConstraints);

		{
			// OK, Apply and Cancel sit in row 1 of the content pane under the tab pane, outside
			// the tabbed panel.
			_cmdOK = new JButton();
			_cmdOK.setText("OK");
		}
		GridBagConstraints _cmdOKConstraints = new GridBagConstraints();
		_cmdOKConstraints.gridx = 0;
		_cmdOKConstraints.gridy = 1;
		// Only OK has horizontal weight, so its column takes the extra width and the EAST anchor
		// pushes OK against Apply, keeping all three buttons grouped at the right.
		_cmdOKConstraints.weightx = 1.0;
		_cmdOKConstraints.anchor = GridBagConstraints.EAST;
		_cmdOKConstraints.fill = GridBagConstraints.NONE;
		_cmdOKConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
		// Widens OK by 45 pixels beyond its minimum width, against 20 for Apply and Cancel.
		_cmdOKConstraints.ipadx = 45;
		getContentPane().add(_cmdOK, _cmdOKConstraints);

		{
			_cmdApply = new JButton();
			_cmdApply.setText("Apply");
		}
		GridBagConstraints _cmdApplyConstraints = new GridBagConstraints();
		_cmdApplyConstraints.gridx = 1;
		_cmdApplyConstraints.gridy = 1;
		_cmdApplyConstraints.anchor = GridBagConstraints.EAST;
		_cmdApplyConstraints.fill = GridBagConstraints.HORIZONTAL;
		_cmdApplyConstraints.insets = RmaInsets.insets(5, 0, 5, 0);
		_cmdApplyConstraints.ipadx = 20;
		getContentPane().add(_cmdApply, _cmdApplyConstraints);

		{
			_cmdCancel = new JButton();
			_cmdCancel.setText("Cancel");
		}
		GridBagConstraints _cmdCancelConstraints = new GridBagConstraints();
		_cmdCancelConstraints.gridx = 2;
		_cmdCancelConstraints.gridy = 1;
		_cmdCancelConstraints.anchor = GridBagConstraints.NORTHEAST;
		_cmdCancelConstraints.fill = GridBagConstraints.NONE;
		_cmdCancelConstraints.insets = RmaInsets.insets(5, 5, 5, 10);
		_cmdCancelConstraints.ipadx = 20;
		getContentPane().add(_cmdCancel, _cmdCancelConstraints);

		// Default title; the String constructor replaces it after this method returns.
		setTitle("ResSim Run Editor");

		menuBar1 = new JMenuBar();

		_fileMnu = new JMenu("File");
		_fileMnu.setMnemonic('F');
		menuItem7 = new JMenuItem("Print Run File");
		menuItem7.setMnemonic('P');
		menuItem7.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
		_fileMnu.add(menuItem7);
		_fileMnu.addSeparator();
		// Close, also reached by Ctrl+W, only hides the dialog, whereas Cancel also disposes it.
		_closeCmd = new JMenuItem("Close");
		_closeCmd.setMnemonic('C');
		_closeCmd.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
		_fileMnu.add(_closeCmd);
		menuBar1.add(_fileMnu);

		_helpMnu = new JMenu("Help");
		_helpMnu.setMnemonic('H');
		menuItem9 = new JMenuItem("About", KeyEvent.VK_A);
		menuItem9.setEnabled(false);
		_helpMnu.add(menuItem9);
		menuBar1.add(_helpMnu);

		this.setJMenuBar(menuBar1);

		addWindowListener(new FrameWindowListener(this));

		// register listeners
		_closeCmd.addActionListener(this);
		// These four sources are the only ones registered with actionPerformed; any other source
		// falls through every branch there.
		_cmdApply.addActionListener(this);
		_cmdCancel.addActionListener(this);
		_cmdOK.addActionListener(this);

		// key strokes

		registerEnterKey(true);
		registerEscapeKey(true);
		// hide unused buttons and fill combo boxes
		_runCmd.setVisible(false);
		_viewCmd.setVisible(false);
		// fillForm reselects by the string stored in the record, so only a stored value equal to
		// one of these entries can show as selected; the default index 2 picks 1 HOUR.
		_timeIntervalChoice.addItem(new String("15 MINUTE"));
		_timeIntervalChoice.addItem(new String("30 MINUTE"));
		_timeIntervalChoice.addItem(new String("1 HOUR"));
		_timeIntervalChoice.addItem(new String("3 HOUR"));
		_timeIntervalChoice.addItem(new String("6 HOUR"));
		_timeIntervalChoice.addItem(new String("8 HOUR"));
		_timeIntervalChoice.addItem(new String("12 HOUR"));
		_timeIntervalChoice.addItem(new String("1 DAY"));
		_timeIntervalChoice.setSelectedIndex(2);
		// The log level is kept by position, not by text: entry i holds the string of i + 1, so
		// fillForm selects logLevel - 1 and validateAndSet stores index + 1; adding, removing or
		// reordering entries breaks that mapping.
		_logLevelChoice.addItem(new String("1"));
		_logLevelChoice.addItem(new String("2"));
		_logLevelChoice.addItem(new String("3"));
		_logLevelChoice.addItem(new String("4"));
		_logLevelChoice.addItem(new String("5"));
		_logLevelChoice.addItem(new String("6"));
		_logLevelChoice.addItem(new String("7"));
		_logLevelChoice.addItem(new String("8"));
		_logLevelChoice.addItem(new String("9"));
		_logLevelChoice.addItem(new String("10"));
		// Default index 2 shows log level 3.
		_logLevelChoice.setSelectedIndex(2);
		// Makes the dialog displayable, creating its native resources, before it is first shown.
		addNotify();
	}

	/**
	 * Builds the dialog through the no-argument constructor, then replaces the default title set
	 * in initComponents.
	 */
	public RssComputeFrame(String title) {
		this();
		setTitle(title);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible)
			fillForm();
		super.setVisible(visible);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Dispatch is by object identity with each registered widget, not by action command.
		Object src = event.getSource();

		if (src == _closeCmd)
			close(event);
		else if (src == _cmdApply)
			apply(event);
		else if (src == _cmdCancel)
			cancel(event);
		else if (src == _cmdOK)
			applyAndClose(event);
	}

	/**
	 * Hides without storing the widget values or disposing the dialog.
	 */
	void hideWindow(WindowEvent event) {
		hide();
	}

	/**
	 * Discards unapplied edits and disposes the window's native resources; the run and record
	 * fields stay set, so a later setVisible(true) refills the form and shows it again.
	 */
	void cancel(ActionEvent event) {
		setVisible(false);
		dispose();
	}

	/**
	 * Order matters: the widget values are stored in the run first, fillForm then reloads
	 * _runDataRecord and the widgets from the run, and the current mode's manager maps are
	 * refreshed only after the dialog is hidden. With no run set, the first two steps do nothing,
	 * but the dialog still hides and the maps are still refreshed.
	 */
	void applyAndClose(ActionEvent event) {
		validateAndSet();
		fillForm();
		setVisible(false);
		// The return value is discarded; frame() on the next line supplies the mode whose maps are
		// refreshed.
		ClientApp.app();
		ClientApp.frame().getCurrentMode().updateManagerMaps();
	}

	/**
	 * Stores the values but leaves the dialog open for more edits.
	 */
	void apply(ActionEvent event) {
		validateAndSet();
	}

	/**
	 * Hides without storing, keeping the dialog for reuse.
	 */
	void close(ActionEvent event) {
		setVisible(false);
	}

	public void setParent(RmaFrame parent) {
		_rmaFrame = parent;
	}

	public void setDataRecord(RunDataRecord runDataRecord) {
		_runDataRecord = runDataRecord;
	}

	/**
	 * Copies every widget value into _runDataRecord without checking it, then hands the record to
	 * the run. The read-only Alternative text is not copied. A record must already be present, set
	 * either by fillForm on show or by setDataRecord, because its fields are written directly.
	 */
	public void validateAndSet() {
		if (_run == null)
			return;
		_runDataRecord._startDate = _startDateTxt.getText();
		_runDataRecord._endDate = _endDateTxt.getText();
		_runDataRecord._lookbackDate = _lookbackDateTxt.getText();
		_runDataRecord._lookbackTime = _lookbackTimeTxt.getText();
		_runDataRecord._startTimeString = _startTimeTxt.getText();
		_runDataRecord._endTimeString = _endTimeTxt.getText();
		_runDataRecord._timeStepString = (String) _timeIntervalChoice.getSelectedItem();
		// Selection indexes 0 to 9 map to levels 1 to 10, so the default index 2 gives 3; with
		// nothing selected, getSelectedIndex returns -1 and the stored level becomes 0.
		_runDataRecord.logLevel = _logLevelChoice.getSelectedIndex() + 1;
		_runDataRecord._computeUnregFlow = _computeFlow.isSelected();
		_runDataRecord._computeResHoldouts = _computeHoldouts.isSelected();
		// The same record object the widgets were copied into goes back to the run.
		_run.setDataRecord(_runDataRecord);
	}

	public void fillForm() {
		if (_run == null)
			return;
		// Replaces any record given through setDataRecord with the run's own record before copying
		// its values into the widgets.
		_runDataRecord = _run.getDataRecord();
		_systemTxt.setText(_run.getRelativePath(_run.getAltPath()));
		_startDateTxt.setText(_runDataRecord._startDate);
		_endDateTxt.setText(_runDataRecord._endDate);
		_lookbackDateTxt.setText(_runDataRecord._lookbackDate);
		_lookbackTimeTxt.setText(_runDataRecord._lookbackTime);
		_startTimeTxt.setText(_runDataRecord._startTimeString);
		_endTimeTxt.setText(_runDataRecord._endTimeString);
		_timeIntervalChoice.setSelectedItem(_runDataRecord._timeStepString);
		// Level 3 gives index 2, the third entry; levels outside 1 to 10 give an index outside the
		// ten entries added in initComponents.
		_logLevelChoice.setSelectedIndex(_runDataRecord.logLevel - 1);
		_computeFlow.setSelected(_runDataRecord._computeUnregFlow);
		_computeHoldouts.setSelected(_runDataRecord._computeResHoldouts);
	}

	public void setRunObj(RssRun run) {
		// Until this is called, the dialog shows the construction defaults and Apply or OK store
		// nothing.
		_run = run;
	}

	public void setSystem(String system) {
		// Null is stored as an empty string, so later reads of _system never see null.
		if (system == null)
			_system = new String("");
		else
			_system = system;
	}

	public void setDataSet(String dataSet) {
		// Same null handling as setSystem, applied to _dataSet.
		if (dataSet == null)
			_dataSet = new String("");
		else
			_dataSet = dataSet;
	}

	JTabbedPane tabPanel1;

	// panel 1
	JPanel panel1;

	// panel 1 components
	RmaJTextField _systemTxt;
	RmaJTextField _dataSetTxt;

	/**
	 * The date and time fields are declared as RmaJTextField but hold RmaJCalendarField and
	 * RmaJ24HourTimeField instances, so validateAndSet and fillForm use only the text-field
	 * methods getText and setText on them.
	 */
	RmaJTextField _startDateTxt;
	RmaJTextField _endDateTxt;
	RmaJTextField _lookbackDateTxt;

	RmaJTextField _startTimeTxt;
	RmaJTextField _endTimeTxt;
	RmaJTextField _lookbackTimeTxt;

	JLabel labelSystem;
	JLabel labelDataSet;
	JLabel labelStartDate;
	JLabel labelEndDate;
	JLabel labelLookBackDate;

	JLabel labelStartingTime;
	JLabel labelEndingTime;
	JLabel lablelLookBackTime;

	/**
	 * Both are created as RmaJComboBox and filled with String items, so validateAndSet can cast
	 * the selected interval to String.
	 */
	JComboBox _timeIntervalChoice;
	JComboBox _logLevelChoice;
	JLabel labelTimeInterval;
	JLabel labelLogLevel;
	JButton _runCmd;
	JButton _viewCmd;

	JCheckBox _computeFlow;
	JCheckBox _computeHoldouts;

	// panel 2
	JPanel panel2;

	JButton _cmdApply;
	JButton _cmdCancel;
	JButton _cmdOK;

	// menus
	JMenuBar menuBar1;
	JMenu _fileMnu;
	JMenuItem menuItem7;
	JMenuItem _closeCmd;
	JMenu _helpMnu;
	JMenuItem menuItem9;

}
