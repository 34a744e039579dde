package hec.rss.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTextField;
import rma.swing.text.DssPathnamePartDocument;

/**
 * small class to hold the DSS TimeSeries panel
 */
public class IndependentVariableDialog$TimeSeriesPanel extends JPanel
{

    /**
     * construct an instance
     */
    IndependentVariableDialog$TimeSeriesPanel(IndependentVariableDialog dialog )
    {
        super(new GridBagLayout());
        this._dialog = dialog;
        buildControls();
    }

    /**
     * build the sub-components
     */
    protected void buildControls()
    {
        JLabel nameLabel = new JLabel("Variable Name:");
        nameLabel.setDisplayedMnemonic('V');
        GridBagConstraints cons = new GridBagConstraints();
        // gridy keeps its RELATIVE default; as the first component the label lands in row 0,
        // beside the name field.
        cons.gridx = 0;
        cons.gridwidth = 1;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(5,5,0,5);
        this.add(nameLabel, cons);

        this._nameTxt = new RmaJTextField();
        // Text typed into the name goes through a DssPathnamePartDocument.
        this._nameTxt.setDocument(new DssPathnamePartDocument());
        cons = new GridBagConstraints();
        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.weightx = 1;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = RmaInsets.insets(5,5,0,5);
        this.add(this._nameTxt, cons);

        //timeSeriesOption panel
        this._tsOptionsPanel = new TimeSeriesOptionsPanel();
        cons = new GridBagConstraints();
        cons.gridx = 2;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.weighty = 1;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(5,5,0,5);
        add(this._tsOptionsPanel, cons);
       
        // the checkbox is only added when the dialog offers it
        if(IndependentVariableDialog.isDefineZoneOptionShown(this._dialog))
        {        
        jDefineZoneWithTimeSeriesCheck = new RmaJCheckBox("Define Zone with Time-Series"); 
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 3;
        cons.gridwidth = 2;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(5,5,0,5);
        add(jDefineZoneWithTimeSeriesCheck,cons);
        // The initial state comes from the dialog. When checked, every option field is disabled;
        // otherwise only the define-zone fields are enabled. The listener is attached afterwards,
        // and setSelected fires no action event anyway.
        jDefineZoneWithTimeSeriesCheck.setSelected(IndependentVariableDialog.isDefineZoneWithTimeSeries(this._dialog));
        if(jDefineZoneWithTimeSeriesCheck.isSelected()){
           this._tsOptionsPanel.disableAllFields();
        }
        else{
           this._tsOptionsPanel.enableDefineZoneFields();
        }
        jDefineZoneWithTimeSeriesCheck.addActionListener(new TimeSeriesPanelCheckListener(this));
        }
    }

    /**
     * @param visible true to show the time-series options
     */
    protected void setTSOptionVisible(boolean visible){
        this._tsOptionsPanel.setVisible(visible);
    }

    /**
     * clear the content
     */
    void clearFields()
    {
        this._nameTxt.setText("");
        this._tsOptionsPanel.clearPanel();
    }

    /**
     * get the function index
     * @return the function index
     */
    public int getTimeSeriesOptionFunction()
    {
        return this._tsOptionsPanel.selectedFunctionIndex();
    }

    /**
     * get the lag offset
     * @return the lag offset
     */
    public double getTimeSeriesOptionLag()
    {
        return this._tsOptionsPanel.getOffset();
    }

    /**
     * get the period
     * @return the period
     */
    public double getTimeSeriesOptionPeriod()
    {
        return this._tsOptionsPanel.getPeriod();
    }

    /**
     * retrieve the name
     * @return the name
     */
    public String getTimeSeriesName()
    {
        return this._nameTxt.getText();
    }

    /**
     * assign the name
     * @param name the name
     */
    public void setTimeSeriesName(String name)
    {
        this._nameTxt.setText(name);
    }

    /**
     * check the form, telling the user what is missing
     * @return true if the form is complete
     */
    public boolean isValidForm()
    {
        // The options panel is checked first; if it fails, false is returned without checking the
        // name.
        if (!this._tsOptionsPanel.validateFields())
        {return false;}
        // Only an empty name is rejected; the text is not trimmed, so a name of spaces passes.
        if (this.getTimeSeriesName().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "No Variable Name Entered",
                    "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * assign TimeSeriesOptionsPanel values
     * @param function function name
     * @param offset lag
     * @param period period
     */
    public void setTimeSeriesOptions(String function, double offset, double period)
    {
        this._tsOptionsPanel.setTimeSeriesOptions(function, offset, period);
    }

    /**
     * Disable or enable all fields
     * @param b true -> disable, false -> enable
     */
    public void disableAllFields(boolean b)
    {
         // The zone check box is left as it is; only the name and option fields change.
         this._nameTxt.setEnabled(!b);
            if (b){
            this._tsOptionsPanel.disableAllFields();
            }
            else{
            this._tsOptionsPanel.enableAllFields();
            }
    }

    /**
     * Static accessors let the listener classes reach the panel's private fields.
     */
    static RmaJTextField getNameTxt(IndependentVariableDialog$TimeSeriesPanel panel)
    {
        return panel._nameTxt;
    }

    static TimeSeriesOptionsPanel getOptionsPanel(IndependentVariableDialog$TimeSeriesPanel panel)
    {
        return panel._tsOptionsPanel;
    }

    /**
     * the variable name
     */
    private RmaJTextField _nameTxt;
    /**
     * the TimeSeriesOptionsPanel that provides Time Series Function options (lag, period, etc).
     */
    private TimeSeriesOptionsPanel _tsOptionsPanel;
    RmaJCheckBox jDefineZoneWithTimeSeriesCheck;
    /**
     * the owning dialog
     */
    final IndependentVariableDialog _dialog;


}
