/*
 * Edits the falling-pool settings of an InducedSurchargeOpRule in a dialog. setData stores the
 * rule, and fillForm copies its threshold time, transition elevation, ratio, ratio period, inflow
 * averaging period and option code into the fields and radio buttons. On OK, actionPerformed calls
 * confirm, which runs validateAndSave to check the required fields and write the values back into
 * that same rule object. Only after that succeeds does it hide the dialog with the OK flag set.
 * Cancel hides it with the flag cleared and leaves the rule untouched, so callers read isOk or
 * getOkPressed after the dialog closes to learn whether the rule changed.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;

public class ISFallingPoolDialog extends RmaJDialog implements ActionListener, ItemListener 
{
	/**
	 * Rule being edited; it is set only by setData with a non-null argument and written into
	 * directly by validateAndSave, so setData must run before OK is pressed.
	 */
	InducedSurchargeOpRule _rule = null;
	/**
	 * True only after a successful validate-and-save; cleared by Cancel.
	 */
	private boolean _okPressed = false;
	
	JButton _ok_jB = new JButton("OK");
	JButton _cancel_jB = new JButton("Cancel");
	
	/**
	 * The four release choices; buildLayout puts them in one ButtonGroup and preselects peak
	 * release, and fillForm and validateAndSave map them to option codes 3 (peak release), 2 (peak
	 * gate), 0 (ratio) and 1 (average).
	 */
	RmaJRadioButton jRadio_peakRelease = new RmaJRadioButton("Maintain Peak Release");
	RmaJRadioButton jRadio_peakGate = new RmaJRadioButton("Maintain Peak Gate Openings");
	RmaJRadioButton jRadio_ratioInflow = new RmaJRadioButton("Ratio of Inflow");
	RmaJRadioButton jRadio_avgInflowOutflow = new RmaJRadioButton("Avg of Inflow and Previous Release");
	
	RmaJTextField nameTxt = new RmaJTextField();	
	
	/**
	 * These two fields are always validated: both must be defined before any save.
	 */
	RmaJDecimalField jThresholdPeriodTxt = new RmaJDecimalField();
	RmaJDecimalField jTransitionElevTxt = new RmaJDecimalField();
	
	/**
	 * Checked only when the ratio-of-inflow option is selected.
	 */
	RmaJDecimalField jRatioValueTxt = new RmaJDecimalField();
	RmaJDecimalField jRatioPeriodTxt = new RmaJDecimalField();
	
	/**
	 * Checked only when the average option is selected.
	 */
	RmaJDecimalField jAvgPeriodTxt = new RmaJDecimalField();
	
	RmaJLabel jRatioValueLabel = new RmaJLabel("Release");
	RmaJLabel jRatioValueLabel2 = new RmaJLabel("times Inflow averaged over");
	RmaJLabel jRatioPeriodLabel = new RmaJLabel("hours");

	RmaJLabel jAvgPeriodLabel = new RmaJLabel("Inflow averaged over");
	RmaJLabel jAvgPeriodLabel2 = new RmaJLabel("hours");
	
	RmaJLabel jThresholdPeriodLabel = new RmaJLabel("Time for Pool Decrease (hrs)");
	RmaJLabel jTransitionElevLabel = new RmaJLabel("Falling Pool Transition Elev (%S):");	
	
    /**
     * The whole layout is built here at construction, but no rule is attached until setData is
     * called.
     */
    public ISFallingPoolDialog(Dialog parent, boolean modal) 
    {
        super(parent, modal);
        
        buildLayout();
    }
    
	/**
	 * Stacks three rows in the content pane: the always-required threshold and transition fields
	 * (row 1), the titled release-options panel (row 2) and the OK/Cancel buttons (row 3).
	 */
	private void buildLayout()
	{
		getContentPane().setLayout(new GridBagLayout());

		setSize(400,400);

		setTitle("Induced Surcharge - Falling Pool Options");

		Insets insets = new Insets(5,5,5,5);
		Insets insetsT = new Insets(5,5,0,5);
		Insets insetsT2 = new Insets(0,5,0,5);
		Insets insetsT3 = new Insets(2,5,2,5);
		Insets insetsT4 = new Insets(0,0,0,0);
		GridBagConstraints gbcPanel = new GridBagConstraints();

		gbcPanel.insets = RmaInsets.insets(1, 5, 1, 0);
        gbcPanel.insets = RmaInsets.insets(0, 5, 0, 5);

        JPanel detailPanel = new JPanel();
        detailPanel.setLayout(new GridBagLayout());
        detailPanel.add(jThresholdPeriodLabel, new RmaGridBagConstraints(0, 0, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE,insetsT3,  0, 0));		
        
        detailPanel.add(jThresholdPeriodTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL,insetsT3,  20, 0));		
        
        detailPanel.add(jTransitionElevLabel, new RmaGridBagConstraints(0, 1, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE,insetsT3,  0, 0));		
        
        detailPanel.add(jTransitionElevTxt, new RmaGridBagConstraints(1, 1, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL,insetsT3,  20, 0));		
        jTransitionElevLabel.setLabelFor( jTransitionElevTxt );
        
        getContentPane().add(detailPanel,new RmaGridBagConstraints(0, 1, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL,new Insets(5, 5, 2, 5),  0, 0));   		

        // laid out but never added to the dialog
        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new GridBagLayout());

        // The ratio and average radio buttons sit on rows 0 and 2, with their input rows directly
        // beneath on rows 1 and 3, indented 25 pixels so the fields read as belonging to the
        // option above; the two peak options need no inputs and take rows 4 and 5.
        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new GridBagLayout());		
        controlsPanel.add(jRadio_ratioInflow, new RmaGridBagConstraints(0, 0, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE,insetsT, 0, 0));		

        controlsPanel.add(jRadio_avgInflowOutflow, new RmaGridBagConstraints(0, 2, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE,insetsT, 0, 0));		

        controlsPanel.add(jRadio_peakRelease, new RmaGridBagConstraints(0, 4, 1, 1, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE,insets, 0, 0));		

        controlsPanel.add(jRadio_peakGate, new RmaGridBagConstraints(0, 5, 1, 1, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, insets, 0, 0));		

        
        // Builds one line reading "Release [ratio] times Inflow averaged over [period] hours"; the
        // two decimal fields get weight 1 and ipadx 35 so they widen, while the labels keep their
        // natural size.
        JPanel jPanel_ratioInflow = new JPanel();
        jPanel_ratioInflow.setLayout(new GridBagLayout());

        jPanel_ratioInflow.add(jRatioValueLabel, new RmaGridBagConstraints(0, 0, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, insetsT4, 0, 0));		

        jPanel_ratioInflow.add(jRatioValueTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL, insetsT2, 35, 0));		
        
        jPanel_ratioInflow.add(jRatioValueLabel2, new RmaGridBagConstraints(2, 0, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, insetsT4, 0, 0));		
        
        jPanel_ratioInflow.add(jRatioPeriodTxt, new RmaGridBagConstraints(3, 0, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL, insetsT2, 35, 0));		

        jPanel_ratioInflow.add(jRatioPeriodLabel, new RmaGridBagConstraints(4, 0, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, insetsT4, 0, 0));		
        
        controlsPanel.add(jPanel_ratioInflow, new RmaGridBagConstraints(0, 1, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, new Insets(0,25,10,5), 0, 0));

        
        JPanel jPanel_avgInflowOutflow = new JPanel();
        jPanel_avgInflowOutflow.setLayout(new GridBagLayout());

        jPanel_avgInflowOutflow.add(jAvgPeriodLabel, new RmaGridBagConstraints(0, 0, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, insetsT4, 0, 0));		

        jPanel_avgInflowOutflow.add(jAvgPeriodTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL, insetsT2, 35, 0));		

        jPanel_avgInflowOutflow.add(jAvgPeriodLabel2, new RmaGridBagConstraints(2, 0, 1, 0, 0, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, insetsT4, 0, 0));		
        
        controlsPanel.add(jPanel_avgInflowOutflow, new RmaGridBagConstraints(0, 3, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE,new Insets(0,25,10,5),  0, 0));		
              
		getContentPane().add(controlsPanel,new RmaGridBagConstraints(0, 2, 1, 1, 1, 0,
                RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.HORIZONTAL,insetsT3,  0, 0));		
		
		controlsPanel.setBorder(new TitledBorder("Release Options"));

        JPanel buttonsPanel = new JPanel();
        getContentPane().add(buttonsPanel, new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, insetsT4, 0, 0));

		buttonsPanel.add(_ok_jB, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 20, 0));

		buttonsPanel.add(_cancel_jB, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 10, 0));

		// Grouping makes the selections mutually exclusive, and preselecting peak release means an
		// option is selected even before fillForm runs.
		ButtonGroup radioGroup = new ButtonGroup();

		radioGroup.add(jRadio_peakGate);
		radioGroup.add(jRadio_ratioInflow);
		radioGroup.add(jRadio_avgInflowOutflow);
		radioGroup.add(jRadio_peakRelease);
		
		jRadio_peakRelease.setSelected(true);

		_ok_jB.addActionListener(this);
		_cancel_jB.addActionListener(this);

		// pack computes the preferred size first; that size is then applied explicitly and
		// recorded as the default size through the inherited setDefaultSize.
		pack();
	      Dimension dim = getPreferredSize();
	      setSize( dim.width + 0, dim.height );
	      setDefaultSize(dim.width + 0, dim.height);
	}

    @Override
    public void itemStateChanged(ItemEvent evt) 
    {
        Object src = evt.getSource();

        if (evt.getStateChange() != ItemEvent.SELECTED) 
        {
            return;
        }
    }
    
    /**
     * Dispatches by source identity; events from any other source are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent evt) 
    {
        Object src = evt.getSource();
        
        if (src == _ok_jB) 
        {
            confirm();
        } 
        else if (src == _cancel_jB) 
        {
            cancel();
        } 
    }
    
    /**
     * If validation fails, the dialog stays open with the error shown and _okPressed keeps its
     * prior value.
     */
    void confirm() 
    {
        if (validateAndSave()) 
        {
            _okPressed = true;
            this.setVisible(false);
        }
    }
    
    /**
     * Hides the dialog without copying the fields into the rule, so the rule keeps whatever it
     * held before.
     */
    void cancel() 
    {
        _okPressed = false;
        this.setVisible(false);
    }

    public boolean isOk()
    {
        return _okPressed;
    }
    
	/**
	 * A null rule is ignored entirely, leaving the previous rule and the field contents in place.
	 */
	public void setData(InducedSurchargeOpRule rule)
	{
		if (rule == null)
		{
			return;
		}
		_rule = rule;
		fillForm();
	}
    
	public void fillForm()
	{	
		if(_rule == null) return;
		
		int elevUnits = 1;
		
		jThresholdPeriodTxt.setValue(_rule.getFallingPoolThresholdTime());
		// The top-of-flood-control-pool value is wrapped as an elevation ParamDouble rather than
		// set as a plain double, with the unit code taken from elevUnits.
		ParamDouble pd = new ParamDouble(_rule.getTopOfFloodControlPool(),Parameter.PARAMID_ELEV,elevUnits,1);
		jTransitionElevTxt.setValue(pd); 
		
		jRatioValueTxt.setValue(_rule.getRatio());
		jRatioPeriodTxt.setValue(_rule.getRatioPeriod());
		
		jAvgPeriodTxt.setValue(_rule.getInflowAvgPeriod());
		
		// 0 = ratio of inflow, 1 = avg of inflow/outflow, 2 = peak gate, 3 = peak release
		int option = _rule.getFallingPoolOption();
		// An option outside 0 to 3 changes no radio button, so the previous selection (initially
		// peak release) stays.
		if(option == 0)
		{
			jRadio_ratioInflow.setSelected(true);
		}
		else if(option == 1)
		{
			jRadio_avgInflowOutflow.setSelected(true);
		}
		else if(option == 2)
		{
			jRadio_peakGate.setSelected(true);
		}
		else if(option == 3)
		{
			jRadio_peakRelease.setSelected(true);
		}
		// Marks the freshly loaded form as unmodified so the programmatic fill is not counted as
		// user edits.
		this.setModified( false );
	}
	
	/**
	 * Checks the fields in order and stops at the first gap, showing one error message and
	 * returning false without writing anything; a field counts as undefined when getValueUndefined
	 * yields negative infinity. Only the fields of the selected option are checked, so with peak
	 * gate selected, empty ratio fields pass.
	 */
	private boolean validateAndSave()
	{
		int option = -1;
		
		if(jThresholdPeriodTxt.getValueUndefined() == Double.NEGATIVE_INFINITY)
		{
			JOptionPane.showMessageDialog(this, "The Time for Pool Decrease must be defined.",
					"Input Data Missing",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if(jTransitionElevTxt.getValueUndefined() == Double.NEGATIVE_INFINITY)
		{
			JOptionPane.showMessageDialog(this, "The Falling Pool Transition Elevation must be defined.",
					"Input Data Missing",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		
		// Option codes match those read in fillForm: ratio 0, average 1, peak gate 2, peak release
		// 3.
		if(jRadio_ratioInflow.isSelected())
		{
	         if ( jRatioValueTxt.getValueUndefined() == Double.NEGATIVE_INFINITY ||
		          jRatioPeriodTxt.getValueUndefined() == Double.NEGATIVE_INFINITY    )
	         {
	             JOptionPane.showMessageDialog(this, "The Ratio of Inflow option must have all input fields defined.",
		                     "Input Data Missing",JOptionPane.ERROR_MESSAGE);
		         return false;
		     }
			option = 0;
		}
		
		if(jRadio_avgInflowOutflow.isSelected())
		{
            if ( jAvgPeriodTxt.getValueUndefined() == Double.NEGATIVE_INFINITY)
            {
                JOptionPane.showMessageDialog(this, "The Average of Inflow option must the hours defined.",
	                     "Input Data Missing",JOptionPane.ERROR_MESSAGE);
	            return false;
	        }
        	option = 1;
		}
				
		if(jRadio_peakGate.isSelected())
		{
			option = 2;
		}

		if(jRadio_peakRelease.isSelected())
		{
			option = 3;
		}
		
		// All six values are written whichever option is chosen, so fields for unselected options
		// are stored as they currently read.
		_rule.setFallingPoolOption(option);		
		_rule.setFallingPoolThresholdTime(jThresholdPeriodTxt.getValueUndefined());
		_rule.setTopOfFloodControlPool(jTransitionElevTxt.getValueUndefined());
		_rule.setRatio(jRatioValueTxt.getValueUndefined());
		_rule.setRatioPeriod(jRatioPeriodTxt.getValueUndefined());
		_rule.setInflowAvgPeriod(jAvgPeriodTxt.getValueUndefined());
		
		this.setModified( false );		

	return true;	
	}


	/**
	 * Returns the same flag as isOk.
	 */
	public boolean getOkPressed()
	{
		return _okPressed;
	}

	boolean alwaysValid()
	{
		int num = 0;
		return true;
	}

	/**
	 * Positions the dialog through the inherited setLocation each time it is shown, before making
	 * it visible.
	 */
	@Override
	public void setVisible( boolean visible )
	{
		if ( visible )
		{
			setLocation();
		}
		
		super.setVisible( visible );
	}

	/**
	 * Standalone demo: tries the Windows look and feel and silently keeps the default if that
	 * fails, then opens a non-modal dialog on a sample rule with the average option (code 1), a
	 * 2-hour averaging period and a 3.5-hour threshold.
	 */
	public static void main(String[] args) 
    {
    	try
        {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (Exception e)
        {
        	
        }
    	
    	ISFallingPoolDialog newInstance = new ISFallingPoolDialog((RmaJDialog) null, false);
    	InducedSurchargeOpRule rule = new InducedSurchargeOpRule();
    	rule.setFallingPoolOption(1);
    	rule.setInflowAvgPeriod(2);
    	rule.setFallingPoolThresholdTime(3.5);
    	newInstance.setData(rule);
    	newInstance.setVisible(true);
    	// Because the dialog is non-modal, setVisible returns at once; setData(null) then returns
    	// immediately and leaves the form as filled.
    	newInstance.setData(null);
    }
}
