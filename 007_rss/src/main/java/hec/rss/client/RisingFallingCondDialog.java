/*
 * Edits the rise/fall condition of one OpRule. fillForm turns the rule's integer codes, its
 * averaging period in seconds and its tolerance into combo selections and decimal fields, and
 * saveForm maps the widgets back into the same codes and units. The OK button saves and sets the
 * ok flag before hiding; Cancel only hides with the flag false. A caller of the modal dialog
 * therefore reads isOk after it returns. The combo boxes hold no choices until fillForm adds them,
 * so fillForm must run before the dialog is shown.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.OpRule;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTextField;

/**
 * Title: RisingFallingCondDialog
 * <p>
 * Description: Dialog to edit the rising / falling condition of a rule.
 * </p>
 * 
 */
public class RisingFallingCondDialog extends RmaJDialog implements ItemListener, ButtonCmdPanelListener
{

	/**
	 * These constants are both the items added to the parameter combo and the strings saveForm
	 * compares against, so their text can change without breaking the mapping.
	 */
	private static final String POOL_ELEVATION = "Pool Elevation";
	private static final String INFLOW = "Inflow";

	ButtonCmdPanel _buttonCmdPanel;

	JLabel _ruleLabel;
	RmaJTextField _ruleName_TF;

	JLabel _conditionLabel;
	RmaJComboBox _conditionCombo;

	JLabel _parameterLabel;
	RmaJComboBox _parameterCombo;

	RmaJLabel _toleranceLabel;
	RmaJDecimalField _tolerance_DF;

	JLabel _periodLabel;
	RmaJDecimalField _avgPeriod_DF;

	OpRule _opRule;

	/**
	 * Set only by the OK and Cancel handlers; it stays false if the window is closed another way.
	 */
	boolean _isOk;

	//********************************************
	//	Constants
	public static final String _conditionNames[] =
	{
		"Rising", "Rising or Constant", "Falling or Constant", "Falling"
	};
	public static final String _parameterNames[] =
	{
		POOL_ELEVATION, INFLOW
	};

	static Insets INSETS5555 = RmaInsets.INSETS5555;
	static Insets INSETS5500 = RmaInsets.INSETS5500;
	static Insets INSETS5550 = RmaInsets.INSETS5550;
	static Insets INSETS5505 = RmaInsets.INSETS5505;

	/**
	 * Major constructor for this dialog box
	 * 
	 * @param parent Dialog from which to base location and modality
	 * @param modal <code>boolean</code> that indicates whether the dialog should
	 *            be modal or non-modal.
	 */
	public RisingFallingCondDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);

		//	Set up components of page
		_buttonCmdPanel = new ButtonCmdPanel(12);

		_ruleLabel = new JLabel("Rule:");
		_ruleName_TF = new RmaJTextField("rule name");

		_conditionLabel = new JLabel("Condition:");
		_conditionCombo = new RmaJComboBox();

		_parameterLabel = new JLabel("Parameter:");
		_parameterCombo = new RmaJComboBox();

		_toleranceLabel = new RmaJLabel("Tolerance (%S):");
		_tolerance_DF = new RmaJDecimalField();

		_periodLabel = new JLabel("Averaging Period (hrs):");
		_avgPeriod_DF = new RmaJDecimalField();

		// Stays null until fillForm is given a rule; saveForm returns false and writes nothing
		// while it is null.
		_opRule = null;

		//
		_isOk = false;

		//	Build controls
		buildControls();
	}

	/**
	 * Stores the rule, then fills both combos with their names. It returns before any value is set
	 * when the rule is null, which leaves the choices shown with nothing selected.
	 */
	public void fillForm(OpRule opRule)
	{
		//	clear form
		_opRule = opRule;
		clearForm();

		for(int i = 0; i < _conditionNames.length; i = i + 1)
			_conditionCombo.addItem(_conditionNames[i]);

		for(int i = 0; i < _parameterNames.length; i = i + 1)
			_parameterCombo.addItem(_parameterNames[i]);

		if(_opRule == null)
			return;

		_ruleName_TF.setText(_opRule.getName());

		//	condition
		int condi = _opRule.getRiseFallCondition();
		// Code 0 and any value outside 1 to 4 clear the selection. Codes 1 to 4 select by exact
		// string, so these literals must stay equal to the _conditionNames entries and to the
		// strings saveForm tests, since neither method reads the array.
		if(condi == 0)
		{
			_conditionCombo.setSelectedIndex(-1);
		}
		else if(condi == 1)
		{
			_conditionCombo.setSelectedItem("Rising");
		}
		else if(condi == 2)
		{
			_conditionCombo.setSelectedItem("Rising or Constant");
		}
		else if(condi == 3)
		{
			_conditionCombo.setSelectedItem("Falling or Constant");
		}
		else if(condi == 4)
		{
			_conditionCombo.setSelectedItem("Falling");
		}
		else
		{
			_conditionCombo.setSelectedIndex(-1);
		}

		//	Parameter Type
		int paramType = _opRule.getParameterType();
		// Uses the same codes saveForm writes: 1 is pool elevation, 2 is inflow, and anything else
		// leaves no selection.
		if(paramType == 1)
		{
			_parameterCombo.setSelectedItem(POOL_ELEVATION);
		}
		else if(paramType == 2)
		{
			_parameterCombo.setSelectedItem(INFLOW);
		}
		else
		{
			_parameterCombo.setSelectedIndex(-1);
		}

		//	Averaging Period
		int avgPeriod = _opRule.getAveragingPeriod();
		// The rule stores seconds and the field shows hours. Integer.MIN_VALUE marks an undefined
		// period and is shown as negative infinity. The divisor is a double so the division is not
		// truncated: 5400 s gives 1.5 hours, not 1.
		if(avgPeriod == Integer.MIN_VALUE)
		{
			_avgPeriod_DF.setValue(Double.NEGATIVE_INFINITY);
		}
		else
		{
			_avgPeriod_DF.setValue(avgPeriod / (60 * 60.));
		}

		//	Tolerance
		double tolerance = _opRule.getRiseFallTolerance();
		// The tolerance is wrapped in a ParamDouble whose parameter id follows the same type code,
		// elevation for 1 and flow for 2, or -1 when no type is set. The rule's unit system and
		// the constant 3 are also passed in.
		int parameterCode = -1;
		if(paramType == 1)
			parameterCode = Parameter.PARAMID_ELEV;
		else if(paramType == 2)
			parameterCode = Parameter.PARAMID_FLOW;
		int unitType = _opRule.getUnitSystem();
		ParamDouble paramDouble = new ParamDouble(tolerance, parameterCode, unitType, 3);
		_tolerance_DF.setValue(paramDouble);
		_toleranceLabel.setLabelFor(_tolerance_DF);
	}

	public boolean saveForm()
	{
		if(_opRule == null)
			return false;

		//	Condition
		int riseFallCond = 0;
		// No selection, or a string that matches none of the four names, stores 0. fillForm reads
		// 0 back as no selection.
		if(_conditionCombo.getSelectedIndex() < 0)
		{
			riseFallCond = 0;
		}
		else
		{
			String selectedCondition = (String) _conditionCombo.getSelectedItem();
			if(selectedCondition.equalsIgnoreCase("Rising"))
			{
				riseFallCond = 1;
			}
			else if(selectedCondition.equalsIgnoreCase("Rising or Constant"))
			{
				riseFallCond = 2;
			}
			else if(selectedCondition.equalsIgnoreCase("Falling or Constant"))
			{
				riseFallCond = 3;
			}
			else if(selectedCondition.equalsIgnoreCase("Falling"))
			{
				riseFallCond = 4;
			}
		}
		_opRule.setRiseFallCondition(riseFallCond);

		//	Parameter Type
		int paramType = 0;
		if(_parameterCombo.getSelectedIndex() < 0)
		{
			paramType = 0;
		}
		else
		{
			String selectedParam = (String) _parameterCombo.getSelectedItem();
			if(selectedParam.equalsIgnoreCase(POOL_ELEVATION))
			{
				paramType = 1;
			}
			else if(selectedParam.equalsIgnoreCase(INFLOW))
			{
				paramType = 2;
			}
		}
		_opRule.setParameterType(paramType);

		//	Averaging Period
		int avgPeriod = Integer.MIN_VALUE;
		// This mirrors fillForm. A negative infinity from the field is stored as
		// Integer.MIN_VALUE; any other value is converted from hours to seconds and truncated. For
		// example, 1.5 hours gives 5400 and 0.0001 hours gives 0.36, which becomes 0.
		double averagingHours = _avgPeriod_DF.getValueUndefined();
		if(averagingHours != Double.NEGATIVE_INFINITY)
		{
			avgPeriod = (int) (averagingHours * 3600.0);
		}
		_opRule.setAveragingPeriod(avgPeriod);

		// The tolerance is written back as read from the field, with no unit conversion in this
		// method.
		_opRule.setRiseFallTolerance(_tolerance_DF.getValueUndefined());

		return true;
	}

	public void clearForm()
	{
	}

	//============================================================
	//	Make this dialog return a flag on how the user exited
	public void setOk(boolean isOk)
	{
		_isOk = isOk;
	}

	public boolean isOk()
	{
		return _isOk;
	}

	//=======================================================================
	//	User action

	public void buttonCmdActionPerformed(ActionEvent event)
	{
		// Event id 8 is handled as OK and id 4 as Cancel; any other id is ignored.
		if(event.getID() == 8)
			cmdOK_Action();
		else if(event.getID() == 4)
			cmdCancel_Action();
	}

	/**
	 * The result of saveForm is not checked, so the ok flag is set to true even when no rule was
	 * given.
	 */
	public void cmdOK_Action()
	{
		//	Save content to the rule
		saveForm();

		this.setOk(true);
		this.setVisible(false);
	}

	public void cmdCancel_Action()
	{
		this.setOk(false);
		this.setVisible(false);
	}

	//=======================================================================
	//	Combo box
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED)
			return;

	}

	//=======================================================================
	//	Build Controls
	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Rising / Falling Condition");
		this.setSize(280, 200);

		JPanel topPanel1 = new JPanel(new GridBagLayout());
		this.getContentPane().add(topPanel1,
			new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		topPanel1.add(_ruleLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5500, 0, 0));
		topPanel1.add(_ruleName_TF, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		// Read-only. It shows the placeholder text until fillForm puts the rule's name in it.
		_ruleName_TF.setEditable(false);

		topPanel1.add(_conditionLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5500, 0, 0));
		topPanel1.add(_conditionCombo, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		topPanel1.add(_parameterLabel, new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5500, 0, 0));
		topPanel1.add(_parameterCombo, new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

		//
		JPanel topPanel2 = new JPanel(new GridBagLayout());
		// This panel takes all the extra vertical weight, so added height goes here and the button
		// row keeps its preferred size at the bottom.
		this.getContentPane().add(topPanel2,
			new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		topPanel2.add(_periodLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5500, 0, 0));
		topPanel2.add(_avgPeriod_DF, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

		topPanel2.add(_toleranceLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5500, 0, 0));
		topPanel2.add(_tolerance_DF, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

		//	Add buttonCmdPanel
		this.getContentPane().add(_buttonCmdPanel,
			new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 10), 0, 0));

		_buttonCmdPanel.addCmdPanelListener(this);
		//
		_toleranceLabel.setLabelFor(_tolerance_DF);

		this.setLocation();

		// Changes to the parameter combo are sent to a RisingFallingParamListener that holds this
		// dialog, not to this class's itemStateChanged.
		_parameterCombo.addItemListener(new RisingFallingParamListener(this));
	}
	//============================================================
}
