/*
 * Provides a modal dialog that edits a rule's downstream options, letting the rule either follow
 * the global options or keep its own set. The constructor reads both option objects from the rule,
 * builds the form, wires listeners, then selects the radio matching the rule's flag and fills the
 * fields through useOptionAction. While the global radio is selected, the fields show the global
 * values and the three option panels are disabled. In rule-specific mode, the fields show the
 * rule's values and only the inputs for the chosen attenuation method and ticked checkboxes are
 * enabled. saveForm copies the fields back into the rule-specific object only in rule-specific
 * mode, then stores the flag and both option objects on the rule.
 */
package hec.rss.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.DownstreamOptions;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;

public class DownstreamOptionsDlg extends RmaJDialog {

	/**
	 * The rule being edited; it supplies both option objects and the use-global flag, and saveForm
	 * writes all three back to it.
	 */
	private DownstreamOpRule _rule;
	private ButtonCmdPanel _cmdPanel;

	/**
	 * Returned by wasCanceled; nothing in this class assigns it.
	 */
	protected boolean _canceled;

	private JRadioButton _useDefaultOptionsRadio;
	private RmaJButton	 _editDefaultsButton;
	private JRadioButton _useRuleSpecificOptionsRadio;
	
	private JPanel	 			_attenuationPanel;
	private JRadioButton 		_option1Radio;
	private RmaJIntegerField 	_lagSpaceMaxIterations;
	private RmaJDecimalField	_lagSpaceAbsFlowTol;
	private RmaJDecimalField 	_lagSpaceFractionLimit;
	private JRadioButton 		_option2Radio;
	private RmaJIntegerField 	_predictorMaxIterations;
	private RmaJDecimalField 	_predictionCorrectionFactor;
	private JRadioButton 		_option3Radio;
	
	private JPanel				_rocPanel;
	private JPanel 				_rtwPanel;
	private RmaJCheckBox		_considerROCCheckbox;
	private RmaJIntegerField 	_rocMaxLookahead;
	private RmaJCheckBox		_considerRTWCheckbox;
	private RmaJDecimalField	_rtwMultiplier;
	
	private RmaJButton _resetDefaultsButton;
	
	/**
	 * Global option set shown read-only here; it changes only through the editor opened by the
	 * Edit button, which is handed this same object.
	 */
	private DownstreamOptions _defaultOps;
	/**
	 * Rule's own option set; saveForm writes into it, and resetStaticDefaultsAction overwrites it
	 * with the class constants.
	 */
	private DownstreamOptions _ruleSpecificOps;
	
	public DownstreamOptionsDlg(Dialog parent, DownstreamOpRule rule)
	{
		super(parent, true);
		_rule = rule;
		// Both option objects are read before initComponents, because initSelections later fills
		// the fields from them.
		_defaultOps = _rule.getDefaultDownstreamOptions();
		_ruleSpecificOps = _rule.getDownStreamOptions();
		
		// The order matters: components must exist before listeners attach, and listeners are
		// attached before initSelections selects a radio and fills the fields.
		initComponents();
		addListeners();
		// Swing's setSelected fires no ActionEvent, so this step runs useOptionAction directly
		// rather than relying on the radio listeners.
		initSelections();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * code to initialize downstream options dialog
	 */
	private void initComponents()
	{
		Insets insets5505 = RmaInsets.INSETS5505;
		
		// The content pane is a six-row GridBag: radios, separator, attenuation, rate of change,
		// routing window, then the reset and command buttons.
		getContentPane().setLayout(new GridBagLayout());
		
		setTitle("Advanced Options");
			
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPanel defaultRadiosPanel = new JPanel(new GridBagLayout());
		
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		// This small weight, with BOTH fill, lets the radio panel take part of any extra space
		// while the routing panel below takes most of the height.
		gbc.weightx    = .01;
		gbc.weighty    = .01;
		gbc.gridwidth  = 2;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = insets5505;
		getContentPane().add(defaultRadiosPanel, gbc);
		
			GridBagConstraints defaultRadioPanelCons = new GridBagConstraints();
			
			_useDefaultOptionsRadio = new JRadioButton("Use Global Options");
			defaultRadioPanelCons.gridx      = 0;
			defaultRadioPanelCons.gridy      = 0;
			defaultRadioPanelCons.weightx    = 0;
			defaultRadioPanelCons.weighty    = 0;
			defaultRadioPanelCons.anchor     = GridBagConstraints.NORTHWEST;
			defaultRadioPanelCons.fill       = GridBagConstraints.HORIZONTAL;
			defaultRadioPanelCons.insets     = RmaInsets.INSETS0505;
			defaultRadiosPanel.add(_useDefaultOptionsRadio, defaultRadioPanelCons);
			
			_editDefaultsButton = new RmaJButton("Edit");
			defaultRadioPanelCons.gridx      = 1;
			defaultRadioPanelCons.gridy      = 0;
			defaultRadioPanelCons.weightx    = 0;
			defaultRadioPanelCons.weighty    = 0;
			defaultRadioPanelCons.anchor     = GridBagConstraints.NORTHWEST;
			defaultRadioPanelCons.fill       = GridBagConstraints.HORIZONTAL;
			defaultRadioPanelCons.insets     = RmaInsets.INSETS0505;
			defaultRadiosPanel.add(_editDefaultsButton, defaultRadioPanelCons);
			
			_useRuleSpecificOptionsRadio = new JRadioButton("Use Rule Specific Options");
			defaultRadioPanelCons.gridx      = 0;
			defaultRadioPanelCons.gridy      = 1;
			// The rule-specific radio carries the row's horizontal weight and a tiny vertical one,
			// so it absorbs the radio panel's extra space and the global radio and Edit button
			// stay packed at the top left.
			defaultRadioPanelCons.weightx    = 1;
			defaultRadioPanelCons.weighty    = .001;
			defaultRadioPanelCons.anchor     = GridBagConstraints.NORTHWEST;
			defaultRadioPanelCons.fill       = GridBagConstraints.HORIZONTAL;
			defaultRadioPanelCons.insets     = insets5505;
			defaultRadiosPanel.add(_useRuleSpecificOptionsRadio, defaultRadioPanelCons);
			
			// Grouping the two radios makes them mutually exclusive; useOptionAction reads only
			// the global radio and treats every other state as rule-specific.
			ButtonGroup useOptionsGroup = new ButtonGroup();
			useOptionsGroup.add(_useDefaultOptionsRadio);
			useOptionsGroup.add(_useRuleSpecificOptionsRadio);
			
		
		
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 1;
		gbc.weightx    = 0;
		gbc.weighty    = 0;
		gbc.gridwidth  = 2;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets     = insets5505;
		// JDialog.add forwards to the content pane, so this and getContentPane().add place
		// components in the same GridBag.
		add(new JSeparator(SwingConstants.HORIZONTAL), gbc);	
		
		

	
	// This panel and its sub-panels are EnabledJPanel, so useOptionAction can switch each panel's
	// enabled state as a unit.
	_attenuationPanel = new EnabledJPanel(new GridBagLayout());
	gbc = new GridBagConstraints();
	_attenuationPanel.setBorder(new TitledBorder("Correct for Attenuation"));
	gbc.gridx      = 0;
	gbc.gridy      = 2;
	gbc.weightx    = 0;
	gbc.weighty    = 0;
	gbc.gridwidth  = 2;
	gbc.anchor     = GridBagConstraints.NORTHWEST;
	gbc.fill       = GridBagConstraints.BOTH;
	gbc.insets     = insets5505;
	getContentPane().add(_attenuationPanel, gbc);
	
		JPanel option1Panel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 0;
		gbc.weightx    = 0;
		gbc.weighty    = 0;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = insets5505;
		_attenuationPanel.add(option1Panel, gbc);
		
			_option1Radio = new JRadioButton("Option 1 (Lagged Space Adjustment)");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 0;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = RmaInsets.INSETS0505;
			option1Panel.add(_option1Radio, gbc);
			
			JLabel maxIterLabel = new JLabel("   Max Iterations:");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 1;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			option1Panel.add(maxIterLabel, gbc);
			
			_lagSpaceMaxIterations = new RmaJIntegerField();
			maxIterLabel.setLabelFor(_lagSpaceMaxIterations);
			gbc             = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 1;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			// Internal padding widens this field; the other fields in column 1 fill horizontally,
			// so they stretch to the same column width.
			gbc.ipadx 	   = 100;
			option1Panel.add(_lagSpaceMaxIterations, gbc);
			
			RmaJLabel absFlowTolLabel = new RmaJLabel("   Absolute Flow Tolerance (%S):");
			// The label and the decimal field below both take the client unit system, so the label
			// and the value it describes are displayed in the same system.
			absFlowTolLabel.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 2;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			option1Panel.add(absFlowTolLabel, gbc);
			
			_lagSpaceAbsFlowTol = new RmaJDecimalField();
			_lagSpaceAbsFlowTol.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
			absFlowTolLabel.setLabelFor(_lagSpaceAbsFlowTol);
			gbc             = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 2;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			option1Panel.add(_lagSpaceAbsFlowTol, gbc);
			
			JLabel fractionLimitLabel = new JLabel("   Tolerance Fraction of Limit (%):");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 3;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			option1Panel.add(fractionLimitLabel, gbc);
			
			_lagSpaceFractionLimit = new RmaJDecimalField();
			// The field works in percent, 0 to 100; fillWith* multiply the stored fraction by 100
			// and saveForm divides by 100.
			_lagSpaceFractionLimit.setMinValue(0.0);
			_lagSpaceFractionLimit.setMaxValue(100.0);
			fractionLimitLabel.setLabelFor(_lagSpaceFractionLimit);
			gbc             = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 3;
			// The last field in the option panel gets all the weight, so the panel's spare space
			// falls below and to its right and the rows stay packed at the top.
			gbc.weightx    = 1;
			gbc.weighty    = 1;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			option1Panel.add(_lagSpaceFractionLimit, gbc);
		
		JPanel option2Panel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 1;
		gbc.weightx    = 0;
		gbc.weighty    = 0;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = insets5505;
		_attenuationPanel.add(option2Panel, gbc);
		
			_option2Radio = new JRadioButton("Option 2 (Predictor Corrector)");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 0;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			option2Panel.add(_option2Radio, gbc);
			
			JLabel predMaxIterLabel = new JLabel("   Max Iterations");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 1;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			option2Panel.add(predMaxIterLabel, gbc);
			
			_predictorMaxIterations = new RmaJIntegerField();
			predMaxIterLabel.setLabelFor(_predictorMaxIterations);
			gbc             = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 1;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			option2Panel.add(_predictorMaxIterations, gbc);
			
			JLabel correctionFactorLabel = new JLabel("   Correction Factor (0.0-1.0):");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 2;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			option2Panel.add(correctionFactorLabel, gbc);
			
			_predictionCorrectionFactor = new RmaJDecimalField();
			// The correction factor is kept between 0.0 and 1.0, the range named in its label.
			_predictionCorrectionFactor.setMaxValue(1.0);
			_predictionCorrectionFactor.setMinValue(0.0);
			correctionFactorLabel.setLabelFor(_predictionCorrectionFactor);
			gbc             = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 2;
			gbc.weightx    = 1;
			gbc.weighty    = 1;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			option2Panel.add(_predictionCorrectionFactor, gbc);
		
		JPanel option3Panel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx      = 0;
		gbc.gridy      = 2;
		// The last option panel takes the attenuation panel's spare space, which keeps options 1
		// and 2 at their natural height.
		gbc.weightx    = 1;
		gbc.weighty    = 1;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = insets5505;
		_attenuationPanel.add(option3Panel, gbc);
		
			_option3Radio = new JRadioButton("No Correction");
			gbc             = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 0;
			gbc.weightx    = 1;
			gbc.weighty    = 1;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			option3Panel.add(_option3Radio, gbc);
			
			// One group for all three methods, so exactly one method is shown selected; fillWith*
			// and saveForm treat the third radio as neither flag set.
			ButtonGroup correctAttenRadios = new ButtonGroup();
			correctAttenRadios.add(_option1Radio);
			correctAttenRadios.add(_option2Radio);
			correctAttenRadios.add(_option3Radio);
	
	
	_rocPanel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		_rocPanel.setBorder(new TitledBorder("Rate of Change Constraints"));
		gbc.gridx      = 0;
		gbc.gridy      = 3;
		gbc.weightx    = 0;
		gbc.weighty    = 0;
		gbc.gridwidth  = 2;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = insets5505;
		add(_rocPanel, gbc);
		
			_considerROCCheckbox = new RmaJCheckBox("Consider ROC Constraints");
			gbc = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 0;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			_rocPanel.add(_considerROCCheckbox, gbc);
		
			JLabel lookaheadROCLabel = new JLabel("Max Lookahead for ROC (Number of Time Steps):");
			gbc = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 1;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			_rocPanel.add(lookaheadROCLabel, gbc);
		
			_rocMaxLookahead = new RmaJIntegerField();
			lookaheadROCLabel.setLabelFor(_rocMaxLookahead);
			gbc = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 1;
			gbc.weightx    = 1;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = RmaInsets.INSETS5555;
			_rocPanel.add(_rocMaxLookahead, gbc);
		
	_rtwPanel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		_rtwPanel.setBorder(new TitledBorder("Routing Time Window"));
		gbc.gridx      = 0;
		gbc.gridy      = 4;
		gbc.weightx    = 0;
		// This is the only content-pane row with vertical weight, so extra dialog height goes to
		// the routing window panel.
		gbc.weighty    = 1;
		gbc.gridwidth  = 2;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.BOTH;
		gbc.insets     = insets5505;
		add(_rtwPanel, gbc);
		
			_considerRTWCheckbox = new RmaJCheckBox("Limit look ahead time window for downstream control");
			gbc = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 0;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.gridwidth  = 2;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = insets5505;
			_rtwPanel.add(_considerRTWCheckbox, gbc);
		
			JLabel rtwLabel = new JLabel("<html>Multiplier on estimated routing lag:<br>(look ahead=(1+multiplier)*routing lag):</html>");
			gbc = new GridBagConstraints();
			gbc.gridx      = 0;
			gbc.gridy      = 1;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.NONE;
			gbc.insets     = insets5505;
			_rtwPanel.add(rtwLabel, gbc);
		
			_rtwMultiplier = new RmaJDecimalField();
			// Only a lower bound of 0 is set here; by the label's formula, a multiplier of 0 makes
			// the look ahead equal to one routing lag.
			_rtwMultiplier.setMinValue(0.0);
			rtwLabel.setLabelFor(_rtwMultiplier);
			gbc = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 1;
			gbc.weightx    = 1;
			gbc.weighty    = 1;
			gbc.anchor     = GridBagConstraints.NORTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = RmaInsets.INSETS5555;
			_rtwPanel.add(_rtwMultiplier, gbc);
			
		_resetDefaultsButton = new RmaJButton("Reset Parameters");
			// These constraints are reused from the multiplier field without a fresh object; every
			// property that matters is reassigned, and gridwidth was never changed, so it is still
			// 1.
			gbc.gridx      = 0;
			gbc.gridy      = 5;
			gbc.weightx    = 0;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.SOUTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = new Insets(5, 10, 5, 0);
			getContentPane().add(_resetDefaultsButton, gbc);
		
		// Created with 12 as its only constructor argument; listener events from it go to
		// DownstreamOptionsButtonListener, added in addListeners.
		_cmdPanel = new ButtonCmdPanel(12);
			gbc             = new GridBagConstraints();
			gbc.gridx      = 1;
			gbc.gridy      = 5;
			gbc.weightx    = 1;
			gbc.weighty    = 0;
			gbc.anchor     = GridBagConstraints.SOUTHWEST;
			gbc.fill       = GridBagConstraints.HORIZONTAL;
			gbc.insets     = RmaInsets.INSETS5555;
			getContentPane().add(_cmdPanel, gbc);

	}
	
	
	/**
	 * Adds all listeners
	 */
	private void addListeners()
	{
		// Each listener gets this dialog as its only argument; the static on* methods at the end
		// expose the private update methods to other classes in the package.
		_editDefaultsButton.addActionListener(new DownstreamOptionsFirstActionListener(this));
		
		_considerROCCheckbox.addActionListener(new DownstreamOptionsSecondActionListener(this));
		
		_considerRTWCheckbox.addActionListener(new DownstreamOptionsThirdActionListener(this));
		
		_resetDefaultsButton.addActionListener(new DownstreamOptionsResetDefaultsListener(this));
		
		// A single listener instance serves all three attenuation radios, since any change needs
		// the same re-enabling of fields.
		DownstreamOptionsFourthActionListener attenuationListener = new DownstreamOptionsFourthActionListener(this);
		_option1Radio.addActionListener(attenuationListener);
		_option2Radio.addActionListener(attenuationListener);
		_option3Radio.addActionListener(attenuationListener);
		
		// Both use-option radios share one listener; useOptionAction decides which mode to show
		// from the global radio alone.
		DownstreamOptionsUseOptionListener useOptionListener = new DownstreamOptionsUseOptionListener(this);
		_useDefaultOptionsRadio.addActionListener(useOptionListener);
		_useRuleSpecificOptionsRadio.addActionListener(useOptionListener);
		
		_cmdPanel.addCmdPanelListener(new DownstreamOptionsButtonListener(this));
		
	}
	
	private void editDefaultOptions()
	{
		// The editor receives _defaultOps itself, not a copy made here, so accepted edits land in
		// the object saveForm later stores on the rule.
		DefaultDownstreamOptionsEditor lagInfoDialog = new DefaultDownstreamOptionsEditor(this, _defaultOps, true);
		
		lagInfoDialog.setLocationRelativeTo(this);
		lagInfoDialog.setVisible(true);
		// This reads the result right after setVisible returns, which relies on the editor
		// blocking until closed. Fields are refreshed only in global mode, because in
		// rule-specific mode they show the rule's own values and the global edit does not affect
		// them.
		if(!lagInfoDialog.isCanceled() && _useDefaultOptionsRadio.isSelected())
			useOptionAction();
		lagInfoDialog.dispose();
	}
	
	
	/**
	 * The lookahead field is editable only while the ROC checkbox is ticked; it is called from the
	 * checkbox hook and at the end of useOptionAction's rule-specific branch.
	 */
	private void updateRocControls()
	{
		if(_considerROCCheckbox.isSelected())
		{
			_rocMaxLookahead.setEnabled(true);
		}
		else
		{
			_rocMaxLookahead.setEnabled(false);
		}
	}
	
	/**
	 * The multiplier field is enabled only while the routing window checkbox is ticked; its value
	 * is kept either way and saved regardless of the checkbox.
	 */
	private void updateRtwControls()
	{
		if(_considerRTWCheckbox.isSelected())
		{
			_rtwMultiplier.setEnabled(true);
		}
		else
		{
			_rtwMultiplier.setEnabled(false);
		}
	}
	
	/**
	 * This enables only the inputs of the selected attenuation method: option 1's three fields or
	 * option 2's two, and none for No Correction. Every branch calls setModified(true), so the
	 * initial fill in rule-specific mode also goes through it.
	 */
	private void updateOptionControls()
	{
		if(_option1Radio.isSelected())
		{
			_lagSpaceAbsFlowTol.setEnabled(true);
			_lagSpaceFractionLimit.setEnabled(true);
			_lagSpaceMaxIterations.setEnabled(true);
			_predictionCorrectionFactor.setEnabled(false);
			_predictorMaxIterations.setEnabled(false);
			setModified(true);
		}
		else if(_option2Radio.isSelected())
		{
			_lagSpaceAbsFlowTol.setEnabled(false);
			_lagSpaceFractionLimit.setEnabled(false);
			_lagSpaceMaxIterations.setEnabled(false);
			_predictionCorrectionFactor.setEnabled(true);
			_predictorMaxIterations.setEnabled(true);
			setModified(true);
		}
		else
		{
			_lagSpaceAbsFlowTol.setEnabled(false);
			_lagSpaceFractionLimit.setEnabled(false);
			_lagSpaceMaxIterations.setEnabled(false);
			_predictionCorrectionFactor.setEnabled(false);
			_predictorMaxIterations.setEnabled(false);
			setModified(true);
		}
	}
	
	/**
	 * This overwrites every rule-specific value with the DownstreamOptions constants, even in
	 * global mode, where the reset is not visible until the user switches to rule-specific.
	 */
	protected void resetStaticDefaultsAction()
	{
		_ruleSpecificOps.setLagFlowTolerance(DownstreamOptions.LAG_FLOW_TOLERANCE);
		_ruleSpecificOps.setLagFractionLimit(DownstreamOptions.LAG_FRACTION_LIMIT);
		_ruleSpecificOps.setLagMaxIterations(DownstreamOptions.LAG_MAX_ITERATIONS);
		_ruleSpecificOps.setPredictorCorrectionFactor(DownstreamOptions.PREDICTOR_CORRECTION_FACTOR);
		_ruleSpecificOps.setPredictorMaxIterations(DownstreamOptions.PREDICTOR_MAX_ITERATIONS);
		_ruleSpecificOps.setMaxLookaheadROC(DownstreamOptions.MAX_LOOKAHEAD_ROC);
		_ruleSpecificOps.setMultiplierRTW(DownstreamOptions.MULTIPLIER_RTW);
		_ruleSpecificOps.setUseLaggedSpaceAdj(DownstreamOptions.USE_LAGGED_SPACE_ADJ);
		_ruleSpecificOps.setUsePredictorFractionLimit(DownstreamOptions.USE_PREDICTOR);
		_ruleSpecificOps.setUseConsiderROC(DownstreamOptions.USE_CONSIDER_ROC);
		_ruleSpecificOps.setUseConsiderRTW(DownstreamOptions.USE_CONSIDER_RTW);
		
		// Refreshes the form: in rule-specific mode the fields now show the constants, and in
		// global mode they keep showing the global values.
		useOptionAction();		
	}
	
	protected void useOptionAction()
	{
		// In global mode the panels are disabled but the sub-field enable states are not
		// recomputed; they are set again when rule-specific mode is shown.
		if(_useDefaultOptionsRadio.isSelected())
		{
			// set values fields and don't allow them to change.
			fillWithDefaults();
			
			_attenuationPanel.setEnabled(false);
			_rocPanel.setEnabled(false);
			_rtwPanel.setEnabled(false);
		}
		else
		{
			// enable rule specific panel
			_attenuationPanel.setEnabled(true);
			_rocPanel.setEnabled(true);
			_rtwPanel.setEnabled(true);
			//fill with saved preferences for the rule
			fillWithRuleSpecific();
			updateOptionControls();
			updateRocControls();
			updateRtwControls();
		}
	}
	
	/**
	 * This mirrors fillWithRuleSpecific but reads from _defaultOps; changing one form mapping
	 * means changing both, along with saveForm.
	 */
	public void fillWithDefaults()
	{
		// The stored tolerance is a flow in the workspace unit system; wrapping it as a
		// ParamDouble lets the field, set to client display units, show it, and saveForm converts
		// it back.
		ParamDouble tolerance = new ParamDouble(_defaultOps.getLagFlowTolerance(), Parameter.PARAMID_FLOW, ClientApp.app().Workspace().getUnitSystem());
		_lagSpaceAbsFlowTol.setValue(tolerance);
		// The fraction is stored as 0 to 1 and shown as a percent; for example, 0.05 is displayed
		// as 5.0.
		_lagSpaceFractionLimit.setValue(_defaultOps.getLagFractionLimit()* 100.0);
		_lagSpaceMaxIterations.setValue(_defaultOps.getLagMaxIterations());
		
		_predictionCorrectionFactor.setValue(_defaultOps.getPredictorCorrectionFactor());
		_predictorMaxIterations.setValue(_defaultOps.getPredictorMaxIterations());
		
		_rocMaxLookahead.setValue(_defaultOps.getMaxLookaheadROC());
		
		_rtwMultiplier.setValue(_defaultOps.getMultiplierRTW());
		
		// The lagged-space flag is checked first, so if both it and the predictor flag are true,
		// option 1 is shown; only when both are false does No Correction appear.
		if(_defaultOps.getUseLaggedSpaceAdj())
			_option1Radio.setSelected(true);
		else if(_defaultOps.usePredictor())
			_option2Radio.setSelected(true);
		else
			_option3Radio.setSelected(true);
		
		if(_defaultOps.getUseConsiderROC())
		{
			_considerROCCheckbox.setSelected(true);
		}
		else
		{
			_considerROCCheckbox.setSelected(false);
		}
		
		if(_defaultOps.getUseConsiderRTW())
		{
			_considerRTWCheckbox.setSelected(true);
		}
		else
		{
			_considerRTWCheckbox.setSelected(false);
		}
	}
	
	public void fillWithRuleSpecific()
	{
		// The tolerance is tagged as a flow and given the workspace unit system, the same system
		// saveForm converts back to.
		ParamDouble tolerance = new ParamDouble(_ruleSpecificOps.getLagFlowTolerance(), Parameter.PARAMID_FLOW, ClientApp.app().Workspace().getUnitSystem());
		_lagSpaceAbsFlowTol.setValue(tolerance);
		_lagSpaceFractionLimit.setValue(_ruleSpecificOps.getLagFractionLimit()* 100.0);
		_lagSpaceMaxIterations.setValue(_ruleSpecificOps.getLagMaxIterations());
		
		_predictionCorrectionFactor.setValue(_ruleSpecificOps.getPredictorCorrectionFactor());
		_predictorMaxIterations.setValue(_ruleSpecificOps.getPredictorMaxIterations());
		
		_rocMaxLookahead.setValue(_ruleSpecificOps.getMaxLookaheadROC());
		
		_rtwMultiplier.setValue(_ruleSpecificOps.getMultiplierRTW());
		
		// Same order as fillWithDefaults: the lagged-space flag wins over the predictor flag when
		// both are set.
		if(_ruleSpecificOps.getUseLaggedSpaceAdj())
			_option1Radio.setSelected(true);
		else if(_ruleSpecificOps.usePredictor())
			_option2Radio.setSelected(true);
		else
			_option3Radio.setSelected(true);
		
		if(_ruleSpecificOps.getUseConsiderROC())
		{
			_considerROCCheckbox.setSelected(true);
		}
		else
		{
			_considerROCCheckbox.setSelected(false);
		}
		
		if(_ruleSpecificOps.getUseConsiderRTW())
		{
			_considerRTWCheckbox.setSelected(true);
		}
		else
		{
			_considerRTWCheckbox.setSelected(false);
		}
	}

	
	/**
	 * Writes the fields into the rule-specific options only while the rule-specific radio is
	 * selected, so the rule's own values are kept when the global radio is selected. The
	 * use-default flag and both option objects are then stored on the rule.
	 */
	protected void saveForm()
	{
		if(!_useDefaultOptionsRadio.isSelected())
		{
		// The tolerance is stored converted to the workspace unit system.
		_ruleSpecificOps.setLagFlowTolerance(_lagSpaceAbsFlowTol.getParamValue().convertToUnitSystem(ClientApp.app().Workspace().getUnitSystem()));
		// A positive percent is divided by 100, so a field value of 25 is stored as 0.25; a value
		// of 0 or less is stored unchanged, so 0 stays 0.
		if(_lagSpaceFractionLimit.getValue() > 0)
			_ruleSpecificOps.setLagFractionLimit(_lagSpaceFractionLimit.getValue()/100.0);
		else
			_ruleSpecificOps.setLagFractionLimit(_lagSpaceFractionLimit.getValue());
		
		_ruleSpecificOps.setLagMaxIterations(_lagSpaceMaxIterations.getValue());
		
		_ruleSpecificOps.setPredictorCorrectionFactor(_predictionCorrectionFactor.getValue());
		_ruleSpecificOps.setPredictorMaxIterations(_predictorMaxIterations.getValue());
		
		_ruleSpecificOps.setMaxLookaheadROC(_rocMaxLookahead.getValue());
		
		_ruleSpecificOps.setMultiplierRTW(_rtwMultiplier.getValue());
		
		// Exactly one method flag pair is written per save: option 1 sets lagged-space only,
		// option 2 sets predictor only, and No Correction clears both.
		if(_option1Radio.isSelected())
		{
			_ruleSpecificOps.setUseLaggedSpaceAdj(true);
			_ruleSpecificOps.setUsePredictorFractionLimit(false);
		}
		else if(_option2Radio.isSelected())
		{
			_ruleSpecificOps.setUsePredictorFractionLimit(true);
			_ruleSpecificOps.setUseLaggedSpaceAdj(false);
		}
		else
		{
			_ruleSpecificOps.setUseLaggedSpaceAdj(false);
			_ruleSpecificOps.setUsePredictorFractionLimit(false);
		}
		
		if(_considerROCCheckbox.isSelected())
		{
			_ruleSpecificOps.setUseConsiderROC(true);
		}
		else
		{
			_ruleSpecificOps.setUseConsiderROC(false);
		}
		
		if(_considerRTWCheckbox.isSelected())
		{
			_ruleSpecificOps.setUseConsiderRTW(true);
		}
		else
		{
			_ruleSpecificOps.setUseConsiderRTW(false);
		}
		}
		
		// This runs in both modes, so in global mode the rule keeps its unchanged rule-specific
		// values alongside the flag and the possibly edited global options.
		_rule.setUseDefaultDSOptions(_useDefaultOptionsRadio.isSelected());
		_rule.setDownStreamOptions(_ruleSpecificOps);
		_rule.setDefaultDownstreamOptions(_defaultOps);
	}
	
	/**
	 * This selects the radio that matches the rule's stored flag; both branches then call
	 * useOptionAction, because setSelected alone fires no ActionEvent.
	 */
	private void initSelections()
	{
		if(_rule.useDefaultDSOptions())
		{
			_useDefaultOptionsRadio.setSelected(true);
			useOptionAction();
		}
		else
		{
			_useRuleSpecificOptionsRadio.setSelected(true);
			useOptionAction();
		}
	}
	
	/**
	 * Reports the _canceled flag; this class itself never changes it from false.
	 */
	public boolean wasCanceled() { return _canceled; }
	/**
	 * These package-level static hooks take the dialog and run its private update or edit methods,
	 * so classes outside this one can trigger them.
	 */
	static void onEditDefaultsClicked(DownstreamOptionsDlg instance) { instance.editDefaultOptions(); }
	static void onRocToggled(DownstreamOptionsDlg instance) { instance.updateRocControls(); }
	static void onRtwToggled(DownstreamOptionsDlg instance) { instance.updateRtwControls(); }
	static void onOptionChanged(DownstreamOptionsDlg instance) { instance.updateOptionControls(); }
}
