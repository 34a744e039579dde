/*
 * Provides a modal Swing dialog that edits one DownstreamOptions object in place: the attenuation
 * method (lagged space, predictor corrector, or none), the rate-of-change lookahead and the
 * routing time window multiplier. The constructor builds the components, attaches listeners, then
 * calls fill, which copies the options into the fields and sets which fields are enabled.
 * applyToOptions copies the fields back into the same object, and resetStaticDefaultsAction writes
 * the DownstreamOptions class constants into it and then refills. The listener objects get this
 * editor, and the package-level static helpers at the end let code outside the class reach the
 * private update and apply methods.
 */
package hec.rss.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.DownstreamOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;

/**
 *   <code>DefaultDownstreamOptionsEditor</code> -- an editor for the
 *   configuration of the default <code>DownstreamOptions</code> for the model
 */
public class DefaultDownstreamOptionsEditor extends RmaJDialog
{
	/**
	 * Command button row placed at the bottom right; addListeners attaches a CmdPanelListener to
	 * it.
	 */
	private ButtonCmdPanel _cmdPanel; 
	/**
	 * Read only through isCanceled; none of this class's own methods assign it, so it keeps its
	 * default false unless a subclass or same-package class sets it.
	 */
	protected boolean _canceled;
	private JPanel _attenuationPanel;
	/**
	 * Mutually exclusive through the ButtonGroup built in layoutComponents; fill always selects
	 * one of them, and applyToOptions turns the choice into two boolean flags on the options.
	 */
	private JRadioButton _option1Radio,_option2Radio,_option3Radio;
	/**
	 * Decimal inputs; the fraction-limit field shows a percent while the options store a fraction,
	 * and the flow tolerance field carries units.
	 */
	private RmaJDecimalField _lagSpaceFractionLimit,_lagSpaceAbsFlowTol,
	                        _predictionCorrectionFactor,_rtwMultiplier;
	/**
	 * Whole-number inputs copied straight to and from the options with no scaling.
	 */
	private RmaJIntegerField _lagSpaceMaxIterations,_predictorMaxIterations,
	                        _rocMaxLookahead;
	private JPanel _rocPanel,_rtwPanel;
	/**
	 * Each checkbox decides whether its panel's input field is enabled, and its state is saved as
	 * a boolean flag by applyToOptions.
	 */
	private RmaJCheckBox _considerROCCheckbox,_considerRTWCheckbox;
	private RmaJButton _resetDefaultsButton;
	
	/**
	 * The options object being edited; only the reference is stored, so apply and reset change the
	 * caller's object directly.
	 */
	private DownstreamOptions _defaultOps;
	
	
	/**Constructor
	 */
	public DefaultDownstreamOptionsEditor(RmaJDialog dialog, DownstreamOptions ops, boolean modal)
	{
		// The parent is the given dialog and the dialog is always created modal.
		super(dialog, true);
		
		// Must be assigned before fill runs below, since fill reads every value from it.
		_defaultOps = ops;
		
		//set up the GUI
		layoutComponents();
		// Listeners are attached after layout because they are added to components that
		// layoutComponents creates.
		addListeners();
		// fill also runs the three update methods, so the enabled state of each field matches the
		// loaded options before the dialog is first shown.
		fill();  //allows defaults in fields
		// Packing after fill lets the preferred sizes reflect the loaded values and enabled
		// states.
		this.pack();	

	}
	
	/**
	 * layout the GUI for default options for lag, predictor, options, constraints 
	 *
	 */
	private void layoutComponents()
	{
		// The content pane stacks panels in rows 0, 2, 3 and 4 with the buttons in row 15;
		// GridBagLayout gives unused rows no height, so the gaps take no space.
		this.getContentPane().setLayout(new GridBagLayout());  //main content pane
		this.setTitle("Global Downstream Options");
		
		JLabel label;

		//attenuation correction panel..............................
		JPanel panelAux = new JPanel(new GridBagLayout());
		// panelAux is added in row 0 with nothing inside it, spanning both columns.
		GridBagConstraints constraintsAux = new GridBagConstraints();
		constraintsAux.gridx = 0;
		constraintsAux.gridy = 0;
		constraintsAux.weightx = 0.01;
		constraintsAux.weighty = 0.0;
		constraintsAux.gridwidth=2;
		constraintsAux.anchor = GridBagConstraints.NORTHWEST;
		constraintsAux.fill = GridBagConstraints.BOTH;
		constraintsAux.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(panelAux,constraintsAux);
		
		// The attenuation panel holds three sub-panels in rows 0 to 2, one per radio button with
		// that option's fields beneath it.
		_attenuationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraintsAttenuation = new GridBagConstraints();
		_attenuationPanel.setBorder(new TitledBorder("Correct for Attenuation"));
		constraintsAttenuation.gridx = 0;
		constraintsAttenuation.gridy = 2;
		constraintsAttenuation.weightx = 0.0;
		constraintsAttenuation.weighty = 0.0;
		constraintsAttenuation.gridwidth=2;
		constraintsAttenuation.anchor = GridBagConstraints.NORTHWEST;
		constraintsAttenuation.fill = GridBagConstraints.BOTH;
		constraintsAttenuation.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_attenuationPanel,constraintsAttenuation);
		
		//Panel Option 1--lagged space adjustment..........................................
		JPanel panel1 = new JPanel(new GridBagLayout());
		// Option 1 sub-panel: radio in row 0, then label and field pairs in rows 1 to 3 with
		// labels in column 0 and fields in column 1.
		GridBagConstraints constraints1 = new GridBagConstraints();
		constraints1.gridx = 0;
		constraints1.gridy = 0;
		constraints1.weightx = 0.0;
		constraints1.weighty = 0.0;
		constraints1.anchor = GridBagConstraints.NORTHWEST;
		constraints1.fill = GridBagConstraints.BOTH;
		constraints1.insets = RmaInsets.INSETS5505;
		_attenuationPanel.add(panel1,constraints1);
		
		_option1Radio = new JRadioButton("Option 1 (Lagged Space Adjustment)");
		GridBagConstraints cOption1 = new GridBagConstraints();
		cOption1.gridx = 0;
		cOption1.gridy = 0;
		cOption1.weightx = 0.0;
		cOption1.weighty = 0.0;
		cOption1.anchor = GridBagConstraints.NORTHWEST;
		cOption1.fill = GridBagConstraints.HORIZONTAL;
		cOption1.insets = RmaInsets.INSETS0505;
		panel1.add(_option1Radio,cOption1);

		label = new JLabel("   Max Iterations:");
		GridBagConstraints cmxtr = new GridBagConstraints();
		cmxtr.gridx = 0;
		cmxtr.gridy = 1;
		cmxtr.weightx = 0.0;
		cmxtr.weighty = 0.0;
		cmxtr.anchor = GridBagConstraints.NORTHWEST;
		cmxtr.fill = GridBagConstraints.NONE;
		cmxtr.insets = RmaInsets.INSETS5505;
		panel1.add(label,cmxtr);
		_lagSpaceMaxIterations = new RmaJIntegerField();
		label.setLabelFor(_lagSpaceMaxIterations);
		GridBagConstraints cmxtrs = new GridBagConstraints();
		cmxtrs.gridx = 1;
		cmxtrs.gridy = 1;
		cmxtrs.weightx = 0.0;
		cmxtrs.weighty = 0.0;
		cmxtrs.anchor = GridBagConstraints.NORTHWEST;
		cmxtrs.fill = GridBagConstraints.HORIZONTAL;
		cmxtrs.insets = RmaInsets.INSETS5505;
		// The extra 100 pixels of internal padding widen column 1 of this sub-panel, so the other
		// option 1 fields below also get that width.
		cmxtrs.ipadx = 100;
		panel1.add(_lagSpaceMaxIterations,cmxtrs);
	   
		RmaJLabel label2 = new RmaJLabel("   Absolute Flow Tolerance (%S):");
		// The label takes the client unit system, the same system the flow tolerance field
		// displays in.
		label2.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
		GridBagConstraints cat = new GridBagConstraints();
		cat.gridx = 0;
		cat.gridy = 2;
		cat.weightx = 0.0;
		cat.weighty = 0.0;
		cat.anchor = GridBagConstraints.NORTHWEST;
		cat.fill = GridBagConstraints.NONE;
		cat.insets = RmaInsets.INSETS5505;
		panel1.add(label2,cat);
		_lagSpaceAbsFlowTol = new RmaJDecimalField();
		// The field displays in the client unit system, while fill builds its value as a flow
		// ParamDouble in the workspace unit system and applyToOptions converts it back to the
		// workspace system, so the options always hold workspace units.
		_lagSpaceAbsFlowTol.setDisplayUnitsSystem(AppDaddy.getApp().getClientUnitSystem());
		label2.setLabelFor(_lagSpaceAbsFlowTol);
		GridBagConstraints td = new GridBagConstraints();
		td.gridx = 1;
		td.gridy = 2;
		td.weightx = 0.0;
		td.weighty = 0.0;
		td.anchor = GridBagConstraints.NORTHWEST;
		td.fill = GridBagConstraints.HORIZONTAL;
		td.insets = RmaInsets.INSETS5505;
		panel1.add(_lagSpaceAbsFlowTol,td);
	
	
		label = new JLabel("   Tolerance Fraction of Limit (%):");
		GridBagConstraints tfl = new GridBagConstraints();
		tfl.gridx = 0;
		tfl.gridy = 3;
		tfl.weightx = 0.0;
		tfl.weighty = 0.0;
		tfl.anchor = GridBagConstraints.NORTHWEST;
		tfl.fill = GridBagConstraints.NONE;
		tfl.insets = RmaInsets.INSETS5505;
		panel1.add(label,tfl);
		_lagSpaceFractionLimit = new RmaJDecimalField();
		// The field takes a percent from 0 to 100, which applyToOptions divides by 100, so the
		// stored fraction falls between 0.0 and 1.0.
		_lagSpaceFractionLimit.setMinValue(0.0);
		_lagSpaceFractionLimit.setMaxValue(100.0);
		label.setLabelFor(_lagSpaceFractionLimit);
		GridBagConstraints tftd = new GridBagConstraints();
		tftd.gridx = 1;
		tftd.gridy = 3;
		// Giving the last row weight 1.0 lets it absorb any extra space, keeping the rows above
		// packed at the top-left.
		tftd.weightx = 1.0;
		tftd.weighty = 1.0;
		tftd.anchor = GridBagConstraints.NORTHWEST;
		tftd.fill = GridBagConstraints.HORIZONTAL;
		tftd.insets = RmaInsets.INSETS5505;
		panel1.add(_lagSpaceFractionLimit,tftd);
		
		
		//Panel Option 2--Predictor Corrector..........................................
		JPanel panel2 = new JPanel(new GridBagLayout());
		GridBagConstraints conOption2 = new GridBagConstraints();
		conOption2.gridx = 0;
		conOption2.gridy = 1;
		conOption2.weightx = 0.0;
		conOption2.weighty = 0.0;
		conOption2.anchor = GridBagConstraints.NORTHWEST;
		conOption2.fill = GridBagConstraints.BOTH;
		conOption2.insets = RmaInsets.INSETS5505;
		_attenuationPanel.add(panel2,conOption2);
		
		_option2Radio = new JRadioButton("Option 2 (Predictor Corrector)");
		GridBagConstraints cop1 = new GridBagConstraints();
		cop1.gridx = 0;
		cop1.gridy = 0;
		cop1.weightx = 0.0;
		cop1.weighty = 0.0;
		cop1.anchor = GridBagConstraints.NORTHWEST;
		cop1.fill = GridBagConstraints.HORIZONTAL;
		cop1.insets = RmaInsets.INSETS5505;
		panel2.add(_option2Radio,cop1);
		
		label = new JLabel("   Max Iterations");
		GridBagConstraints cmi = new GridBagConstraints();
		cmi.gridx = 0;
		cmi.gridy = 1;
		cmi.weightx = 0.0;
		cmi.weighty = 0.0;
		cmi.anchor = GridBagConstraints.NORTHWEST;
		cmi.fill = GridBagConstraints.NONE;
		cmi.insets = RmaInsets.INSETS5505;
		panel2.add(label,cmi);
		_predictorMaxIterations = new RmaJIntegerField();
		label.setLabelFor(_predictorMaxIterations);
		GridBagConstraints cmi2 = new GridBagConstraints();
		cmi2.gridx = 1;
		cmi2.gridy = 1;
		cmi2.weightx = 0.0;
		cmi2.weighty = 0.0;
		cmi2.anchor = GridBagConstraints.NORTHWEST;
		cmi2.fill = GridBagConstraints.HORIZONTAL;
		cmi2.insets = RmaInsets.INSETS5505;
		panel2.add(_predictorMaxIterations,cmi2);

		label = new JLabel("   Correction Factor (0.0-1.0):");
		GridBagConstraints ccf = new GridBagConstraints();
		ccf.gridx = 0;
		ccf.gridy = 2;
		ccf.weightx = 0.0;
		ccf.weighty = 0.0;
		ccf.anchor = GridBagConstraints.NORTHWEST;
		ccf.fill = GridBagConstraints.NONE;
		ccf.insets = RmaInsets.INSETS5505;
		panel2.add(label,ccf);
		_predictionCorrectionFactor = new RmaJDecimalField();
		// The correction factor is limited to 0.0 to 1.0, matching the range shown in its label,
		// and is stored without scaling.
		_predictionCorrectionFactor.setMaxValue(1.0);
		_predictionCorrectionFactor.setMinValue(0.0);
		label.setLabelFor(_predictionCorrectionFactor);
		GridBagConstraints ccf2 = new GridBagConstraints();
		ccf2.gridx = 1;
		ccf2.gridy = 2;
		ccf2.weightx = 1.0;
		ccf2.weighty = 1.0;
		ccf2.anchor = GridBagConstraints.NORTHWEST;
		ccf2.fill = GridBagConstraints.HORIZONTAL;
		ccf2.insets = RmaInsets.INSETS5505;
		panel2.add(_predictionCorrectionFactor,ccf2);
				
		
		//No correction option--
		JPanel panel3 = new JPanel(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.gridy = 2;
		c3.weightx = 1.0;
		c3.weighty = 1.0;
		c3.anchor = GridBagConstraints.NORTHWEST;
		c3.fill = GridBagConstraints.BOTH;
		c3.insets = RmaInsets.INSETS5505;
		_attenuationPanel.add(panel3,c3);
		
		_option3Radio = new JRadioButton("No Correction");
		GridBagConstraints cop2 = new GridBagConstraints();
		cop2.gridx = 0;
		cop2.gridy = 0;
		cop2.weightx = 1.0;
		cop2.weighty = 1.0;
		cop2.anchor = GridBagConstraints.NORTHWEST;
		cop2.fill = GridBagConstraints.HORIZONTAL;
		cop2.insets = RmaInsets.INSETS5505;
		panel3.add(_option3Radio,cop2);
		
		// The group lets only one of the three radios be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(_option1Radio);
		group.add(_option2Radio);
		group.add(_option3Radio);
		
		
		//Rate of change panel............................................................
		_rocPanel = new JPanel(new GridBagLayout());
		// The ROC panel sits in content row 3, spanning both columns like the attenuation panel.
		GridBagConstraints rocPanelConstraints = new GridBagConstraints();
		_rocPanel.setBorder(new TitledBorder("Rate of Change Constraints"));
		rocPanelConstraints.gridx = 0;
		rocPanelConstraints.gridy = 3;
		rocPanelConstraints.weightx = 0.0;
		rocPanelConstraints.weighty = 0.0;
		rocPanelConstraints.gridwidth=2;
		rocPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		rocPanelConstraints.fill = GridBagConstraints.BOTH;
		rocPanelConstraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_rocPanel,rocPanelConstraints);
		
		_considerROCCheckbox = new RmaJCheckBox("Consider ROC Constraints");
		GridBagConstraints rocCheckConstraints = new GridBagConstraints();
		rocCheckConstraints.gridx = 0;
		rocCheckConstraints.gridy = 0;
		rocCheckConstraints.weightx = 0.0;
		rocCheckConstraints.weighty = 0.0;
		rocCheckConstraints.anchor = GridBagConstraints.NORTHWEST;
		rocCheckConstraints.fill = GridBagConstraints.HORIZONTAL;
		rocCheckConstraints.insets = RmaInsets.INSETS5505;
		_rocPanel.add(_considerROCCheckbox,rocCheckConstraints);
		
	    label = new JLabel("Max Lookahead for ROC (Number of Time Steps):");
	    GridBagConstraints rocLabelConstraints = new GridBagConstraints();
		rocLabelConstraints.gridx = 0;
		rocLabelConstraints.gridy = 1;
		rocLabelConstraints.weightx = 0.0;
		rocLabelConstraints.weighty = 0.0;
		rocLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
		rocLabelConstraints.fill = GridBagConstraints.NONE;
		rocLabelConstraints.insets = RmaInsets.INSETS5505;
		_rocPanel.add(label,rocLabelConstraints);
		_rocMaxLookahead = new RmaJIntegerField();
		label.setLabelFor(_rocMaxLookahead);
		GridBagConstraints rocLab2 = new GridBagConstraints();
		rocLab2.gridx = 1;
		rocLab2.gridy = 1;
		rocLab2.weightx = 1.0;
		rocLab2.weighty = 1.0;
		rocLab2.anchor = GridBagConstraints.NORTHWEST;
		rocLab2.fill = GridBagConstraints.HORIZONTAL;
		rocLab2.insets = RmaInsets.INSETS5555;
		_rocPanel.add(_rocMaxLookahead,rocLab2);
		
		
		//Routing time window panel..........................................................
		_rtwPanel =  new JPanel(new GridBagLayout());
		GridBagConstraints rtwPanelConstraints =  new GridBagConstraints();
		_rtwPanel.setBorder(new TitledBorder("Routing Time Window"));
		rtwPanelConstraints.gridx = 0;
		rtwPanelConstraints.gridy = 4;
		rtwPanelConstraints.weightx = 1.0;
		rtwPanelConstraints.weighty = 0.01;
		rtwPanelConstraints.gridwidth=2;
		rtwPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
		rtwPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		rtwPanelConstraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_rtwPanel,rtwPanelConstraints);
		
		_considerRTWCheckbox = new RmaJCheckBox("Limit look ahead time window for downstream control");
		GridBagConstraints rtwCheckboxConstraints =  new GridBagConstraints();
		// Spanning two columns lets the long checkbox text run over both the label and field
		// columns under it.
		rtwCheckboxConstraints.gridwidth=2;
		rtwCheckboxConstraints.gridx = 0;
		rtwCheckboxConstraints.gridy = 0;
		rtwCheckboxConstraints.weightx = 0.0;
		rtwCheckboxConstraints.weighty = 0.0;
		rtwCheckboxConstraints.anchor = GridBagConstraints.NORTHWEST;
		rtwCheckboxConstraints.fill = GridBagConstraints.HORIZONTAL;
		rtwCheckboxConstraints.insets = RmaInsets.INSETS5505;
		_rtwPanel.add(_considerRTWCheckbox,rtwCheckboxConstraints);
		
		// Example of the formula in the label: a multiplier of 0.5 with a routing lag of 4 steps
		// gives a look ahead of (1 + 0.5) * 4 = 6 steps.
		label = new JLabel("<html>Multiplier on estimated routing lag:<br>(look ahead=(1+multiplier)*routing lag):</html>");
		GridBagConstraints rtwLabelConstraints = new GridBagConstraints();
		rtwLabelConstraints.gridx = 0;
		rtwLabelConstraints.gridy = 1;
		rtwLabelConstraints.weightx = 0.0;
		rtwLabelConstraints.weighty = 0.0;
		rtwLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
		rtwLabelConstraints.fill = GridBagConstraints.NONE;
		rtwLabelConstraints.insets = RmaInsets.INSETS5505;
		_rtwPanel.add(label,rtwLabelConstraints);
		_rtwMultiplier =  new RmaJDecimalField();
		// Only a lower bound of 0.0 is set, so the multiplier has no upper limit here.
		_rtwMultiplier.setMinValue(0.0);
		label.setLabelFor(_rtwMultiplier);
		GridBagConstraints rtwMulitplierConstraints = new GridBagConstraints();
		rtwMulitplierConstraints.gridx = 1;
		rtwMulitplierConstraints.gridy = 1;
		rtwMulitplierConstraints.weightx = 1.0;
		rtwMulitplierConstraints.weighty = 1.0;
		rtwMulitplierConstraints.anchor = GridBagConstraints.NORTHWEST;
		rtwMulitplierConstraints.fill = GridBagConstraints.HORIZONTAL;
		rtwMulitplierConstraints.insets = RmaInsets.INSETS5555;
		_rtwPanel.add(_rtwMultiplier,rtwMulitplierConstraints);
		
		
		//command panel buttons.............................
		 _resetDefaultsButton = new RmaJButton("Reset Parameters");
		 GridBagConstraints resetConstraints = new GridBagConstraints();
		 resetConstraints.gridx = 0;
		 // Row 15 just places the buttons below the routing time window panel in row 4; the empty
		 // rows between take no height.
		 resetConstraints.gridy = 15;
		 resetConstraints.weightx = 0.0;
		 resetConstraints.weighty = 0.0;
		 resetConstraints.anchor = GridBagConstraints.SOUTHWEST;
		 resetConstraints.fill = GridBagConstraints.HORIZONTAL;
		 // The reset button gets a 10-pixel left inset and none on the right, so it sits next to
		 // the command panel in column 1.
		 resetConstraints.insets = new Insets(5, 10, 5, 0);
		 this.getContentPane().add(_resetDefaultsButton, resetConstraints);
		
		_cmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints cpc = new GridBagConstraints();
		cpc.gridx = 1;
		cpc.gridy = 15;
		cpc.weightx = 1.0;
		cpc.weighty = 0.0;
		cpc.anchor = GridBagConstraints.SOUTHWEST;
		cpc.fill = GridBagConstraints.HORIZONTAL;
		cpc.insets = RmaInsets.INSETS5555;
		this.getContentPane().add(_cmdPanel,cpc);
		
	}
	
	private void addListeners()
	{
		// Each listener is built with this editor so it can act on it when its component fires.
		_considerROCCheckbox.addActionListener(new RocCheckListener(this));
		_considerRTWCheckbox.addActionListener(new RtwCheckListener(this));
		_resetDefaultsButton.addActionListener(new ResetDefaultsListener(this));
		
		// One listener instance serves all three radios, since any change in selection needs the
		// same field refresh.
		OptionRadioListener opListener = new OptionRadioListener(this);
		_option1Radio.addActionListener(opListener);
		_option2Radio.addActionListener(opListener);
		_option3Radio.addActionListener(opListener);
		
		//listener for downstream cmd panel
		CmdPanelListener downstreamCmdPanelListener = new CmdPanelListener(this);
		_cmdPanel.addCmdPanelListener(downstreamCmdPanelListener);
	}
	
	
	/**return the boolean value, _canceled 
	 * 
	 *
	 */
	public boolean isCanceled()
	{
		// Reports the flag as it stands; this class only reads it.
		return _canceled;
	}
	
	
	/**
	 * enable the ROC lookahead field if ROC constraints are considered
	 */
	private void updateRocFields()
	{
		// The lookahead field stays disabled while ROC constraints are off, but its value is kept
		// and applyToOptions still saves it.
		if(_considerROCCheckbox.isSelected())
		{
			//enable ROC fields
			_rocMaxLookahead.setEnabled(true);
		}
		else
		{
			_rocMaxLookahead.setEnabled(false);
		}
	}
	
	/**
	 * enable the RTW multiplier field if the routing time window is considered
	 */
	private void updateRtwFields()
	{
		// Same pattern as the ROC panel: the multiplier is editable only while the window checkbox
		// is selected, and its value is saved either way.
		if(_considerRTWCheckbox.isSelected())
		{
			//enable RTW fields
			_rtwMultiplier.setEnabled(true);
		}
		else
		{
			_rtwMultiplier.setEnabled(false);
		}
	}
	
	/**
	 * enable the fields of the selected attenuation option
	 */
	private void updateOptionFields()
	{
		// Only the selected option's fields are enabled and the rest are disabled; with No
		// Correction, all five are disabled.
		if(_option1Radio.isSelected())
		{
			//enable lagged space Fields
			_lagSpaceAbsFlowTol.setEnabled(true);
			_lagSpaceFractionLimit.setEnabled(true);
			_lagSpaceMaxIterations.setEnabled(true);
			//disable predictor fields
			_predictionCorrectionFactor.setEnabled(false);
			_predictorMaxIterations.setEnabled(false);
		}
		else if(_option2Radio.isSelected())
		{
			//disable lagged space Fields
			_lagSpaceAbsFlowTol.setEnabled(false);
			_lagSpaceFractionLimit.setEnabled(false);
			_lagSpaceMaxIterations.setEnabled(false);
			//enable predictor fields
			_predictionCorrectionFactor.setEnabled(true);
			_predictorMaxIterations.setEnabled(true);
			
		}
		else
		{
			//no option, disable fields
			_lagSpaceAbsFlowTol.setEnabled(false);
			_lagSpaceFractionLimit.setEnabled(false);
			_lagSpaceMaxIterations.setEnabled(false);
			//disable predictor fields
			_predictionCorrectionFactor.setEnabled(false);
			_predictorMaxIterations.setEnabled(false);
		}
	}
	
	/**
	 * reset the options to the static defaults of <code>DownstreamOptions</code>
	 */
	protected void resetStaticDefaultsAction()
	{
		// The writes go to the options object immediately rather than waiting for an apply, and
		// the fill that follows overwrites any unapplied edits in the fields.
		_defaultOps.setLagFlowTolerance(DownstreamOptions.LAG_FLOW_TOLERANCE);
		_defaultOps.setLagFractionLimit(DownstreamOptions.LAG_FRACTION_LIMIT);
		_defaultOps.setLagMaxIterations(DownstreamOptions.LAG_MAX_ITERATIONS);
		_defaultOps.setPredictorCorrectionFactor(DownstreamOptions.PREDICTOR_CORRECTION_FACTOR);
		_defaultOps.setPredictorMaxIterations(DownstreamOptions.PREDICTOR_MAX_ITERATIONS);
		_defaultOps.setMaxLookaheadROC(DownstreamOptions.MAX_LOOKAHEAD_ROC);
		_defaultOps.setMultiplierRTW(DownstreamOptions.MULTIPLIER_RTW);
		_defaultOps.setUseLaggedSpaceAdj(DownstreamOptions.USE_LAGGED_SPACE_ADJ);
		_defaultOps.setUsePredictorFractionLimit(DownstreamOptions.USE_PREDICTOR);
		_defaultOps.setUseConsiderRTW(DownstreamOptions.USE_CONSIDER_RTW);
		//refresh fields with defaults just set
		fill();
	}
	 
	
	/**
	 * store the field values in the options
	 */
	private void applyToOptions()
	{
		//General parameters for the model
		
		//absolute flow tolerance
		_defaultOps.setLagFlowTolerance(_lagSpaceAbsFlowTol.getParamValue().convertToUnitSystem(ClientApp.app().Workspace().getUnitSystem()));
		
		//fraction of limit
		if(_lagSpaceFractionLimit.getValue() > 0)
		{
			// The field holds a percent, so 5.0 becomes 0.05 here, the inverse of the * 100.0 in
			// fill.
			_defaultOps.setLagFractionLimit(_lagSpaceFractionLimit.getValue() / 100.0);  //get percent but store fraction
		}
		else
		{
			// Values of zero or less are stored without dividing; for 0 the result is the same as
			// dividing, since 0 / 100 is still 0.
			_defaultOps.setLagFractionLimit(_lagSpaceFractionLimit.getValue());
		}
		
		//lagspace maxIterations
		_defaultOps.setLagMaxIterations(_lagSpaceMaxIterations.getValue());
		
		//predictor-corrector
		_defaultOps.setPredictorCorrectionFactor(_predictionCorrectionFactor.getValue());
		// The predictor values are saved even when option 2 is not selected, so a later switch
		// back to it brings back the values entered here.
		_defaultOps.setPredictorMaxIterations(_predictorMaxIterations.getValue());
		
		//set roc lookahead
		_defaultOps.setMaxLookaheadROC(_rocMaxLookahead.getValue());
		
		//routing time window 
		_defaultOps.setMultiplierRTW(_rtwMultiplier.getValue());

		//set global options: lag, predictorCorrect,or none
		
		if(_option1Radio.isSelected())
		{
			// The radio choice maps to two flags: option 1 sets lagged space true and predictor
			// false, and option 2 does the reverse.
			_defaultOps.setUseLaggedSpaceAdj(true);
			_defaultOps.setUsePredictorFractionLimit(false);
		}
		else if(_option2Radio.isSelected())
		{
			_defaultOps.setUsePredictorFractionLimit(true);
			_defaultOps.setUseLaggedSpaceAdj(false);
		}
		else  //no corrections
		{
			// No Correction clears both flags, which fill later reads back as option 3.
			_defaultOps.setUseLaggedSpaceAdj(false);
			_defaultOps.setUsePredictorFractionLimit(false);
		}
		
		//consider ROC
		if(_considerROCCheckbox.isSelected())
		{
			// The checkbox state is copied into the ROC flag whatever the lookahead field holds.
			_defaultOps.setUseConsiderROC(true);
		}
		else
		{
			_defaultOps.setUseConsiderROC(false);
		}
		
		//consider RTW
		if(_considerRTWCheckbox.isSelected())
		{
			// The checkbox state is copied into the routing time window flag in the same way.
			_defaultOps.setUseConsiderRTW(true);
		}
		else
		{
			_defaultOps.setUseConsiderRTW(false);
		}
		
	}
	
	/**
	 * fill the fields from the options
	 */
	public void fill()
	{
		//downstream option defaults
		_lagSpaceAbsFlowTol.setValue(new ParamDouble(_defaultOps.getLagFlowTolerance(),Parameter.PARAMID_FLOW,ClientApp.app().Workspace().getUnitSystem()));
		// The options store a fraction, shown here as a percent: 0.05 is displayed as 5.0.
		_lagSpaceFractionLimit.setValue(_defaultOps.getLagFractionLimit() * 100.0);
		_lagSpaceMaxIterations.setValue(_defaultOps.getLagMaxIterations());
		_predictionCorrectionFactor.setValue(_defaultOps.getPredictorCorrectionFactor());
		_predictorMaxIterations.setValue(_defaultOps.getPredictorMaxIterations());
		_rocMaxLookahead.setValue(_defaultOps.getMaxLookaheadROC());
		_rtwMultiplier.setValue(_defaultOps.getMultiplierRTW());
		// The lagged space flag is tested first, so if both it and the predictor flag are true,
		// option 1 is selected.
		if(_defaultOps.getUseLaggedSpaceAdj())
		{
			_option1Radio.setSelected(true);
		}
		else if(_defaultOps.usePredictor())
		{
			_option2Radio.setSelected(true);
		}
		else
		{
			_option3Radio.setSelected(true);
		}
		// The checkbox is set both ways so a reset or refill replaces any state left from earlier
		// edits.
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
		
		// setSelected on a radio or checkbox fires no ActionEvent, so the action listeners never
		// see the changes made above; these calls bring the enabled states in line by hand.
		updateOptionFields();
		updateRocFields();
		updateRtwFields();
	}
	
	
	//accessors used by the listener classes
	static void refreshRocFields(DefaultDownstreamOptionsEditor editor)
	{
		// Static so code holding an editor reference can refresh the ROC field without the private
		// method being widened.
		editor.updateRocFields();
	}
	
	static void refreshRtwFields(DefaultDownstreamOptionsEditor editor)
	{
		// Same as refreshRocFields, but for the routing time window multiplier field.
		editor.updateRtwFields();
	}
	
	static void refreshOptionFields(DefaultDownstreamOptionsEditor editor)
	{
		// Applies the current radio selection to the enabled state of the five option fields.
		editor.updateOptionFields();
	}
	
	static void applyEditorToOptions(DefaultDownstreamOptionsEditor editor)
	{
		// Writes the dialog's current field values into the edited options object; nothing is
		// written until this is called.
		editor.applyToOptions();
	}
	
	
}
