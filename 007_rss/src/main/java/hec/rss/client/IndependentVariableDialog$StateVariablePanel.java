package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableSorter;

/**
 * UI for StateVariable
 */
public class IndependentVariableDialog$StateVariablePanel extends JPanel
{
    /**
     * Titles in the column order used by getValueAt. The model reads them when it is built, which
     * works because field initializers run before the constructor body.
     */
    private String[] COLNAMES = 
    {"State Variable", "Parameter Name", "Parameter Type"};

    /**
     * construct an instance
     */
    IndependentVariableDialog$StateVariablePanel(IndependentVariableDialog dialog ){
        super(new GridBagLayout());
        this._dialog = dialog;
        buildControls(); 
    }

    /**
     * build the sub-components
     */
    protected void buildControls()
    {

        //Table
        this._stateVariableTable = new RmaJTable(this)
        {

            // The selected view row is turned into a model index because the header sorter can
            // reorder rows. Select is enabled only when a state variable lies under the selection.
            public void itemSelected(int vRow, int vCol)
            {
                StateVariable sv = _currentTableModel.getStateVariableAt(getSelectedRowModelIndex());
                _selectedStateVariable = sv;
                _selectButton.setEnabled(sv != null);
            }

        };
        // The model must be on the table before the sorter is made at 186, because the sorter
        // wraps whatever model the table holds then.
        this._tableModel = new IndependentVariableDialog$StateVariablePanel$StTableModel(this);
        this._tableModel.getDataVector().clear();
        // setNetwork and setSelectedStateVariable act on this model, not on the sorter.
        this._currentTableModel = this._tableModel;
        this._stateVariableTable.setModel(this._tableModel);
        this._stateVariableTable.setEditable(false);
        this._stateVariableTable.setAddRemoveEnabled(false);
        this._stateVariableTable.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        this._stateVariableTable.setColumnSelectionAllowed(false);
        this._stateVariableTable.setCellSelectionEnabled(false);
        this._stateVariableTable.setRowSelectionAllowed(true);

        // The sorter replaces the model on the table, so the table shows sorted order while
        // StTableModel keeps model order.
        this._sorter = new RmaTableSorter(this._stateVariableTable.getModel());
        this._stateVariableTable.setModel(this._sorter );
        this._sorter.addMouseListenerToHeaderInTable(this._stateVariableTable);
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth  = 1;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = RmaInsets.insets(5,5,0,5);
        add(this._stateVariableTable.getScrollPane(), cons);

        //select Button
        this._selectButton = new JButton("Select");
        this._selectButton.setMnemonic('S');
        // Stays disabled until itemSelected finds a state variable at the selected row.
        this._selectButton.setEnabled(false);
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth  = 1;
        cons.anchor = GridBagConstraints.NORTHEAST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(5,5,0,5);
        add(this._selectButton, cons);

        //selected value
        JLabel label = new JLabel("Selected Model Time-Series");
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth  = 2;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(5,5,5,5);
        add(label, cons);

        this._selectedValueTxt = new RmaJTextField();
        this._selectedValueTxt.setEditable(false);
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 3;
        cons.gridwidth  = 3;
        cons.weightx = 1;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = RmaInsets.insets(5,5,5,5);
        add(this._selectedValueTxt, cons);

        //timeSeriesOption panel
        this._tsOptionsPanel = new TimeSeriesOptionsPanel();
        cons = new GridBagConstraints();
        cons.gridx = 2;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 4;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(25,5,0,5);
        add(this._tsOptionsPanel, cons);

        // Listeners are attached last, once every component they may reach through the panel
        // exists.
        this._stateVariableTable.getSelectionModel().addListSelectionListener(
         new StateVariablePanelSelectionListener(this));
        this._selectButton.addActionListener(new StateVariablePanelRowListener(this));
    }

    /**
     * Disable or enable all fields
     * @param b true -> disable, false -> enable
     */
    public void disableAllFields(boolean b)
    {
        this._stateVariableTable.setEnabled(!b);
        this._selectedValueTxt.setEnabled(!b);
        if (b){
        _tsOptionsPanel.disableAllFields();
        }
        else{
        _tsOptionsPanel.enableAllFields();
        }
    }

    /**
     * @param visible true to show the time-series options
     */
    protected void setTSOptionVisible(boolean visible){
        this._tsOptionsPanel.setVisible(visible);
    }

    /**
     * check the form, telling the user what is missing
     * @return true if the form is complete
     */
    public boolean isValidForm()
    {
        // The options panel is checked first; if it fails, false is returned without checking the
        // selection.
        if (!this._tsOptionsPanel.validateFields())
        {return false;}
        String msg = null;
        if (this._selectedStateVariable == null)
        {msg = "No StateVariable Selected";}

        if (msg != null)
        JOptionPane.showMessageDialog(this, msg, "Incomplete Form",
                JOptionPane.INFORMATION_MESSAGE);
            
        return msg == null;
    }

    /**
     * clear the content
     */
    public void clearPanel()
    {
        this._stateVariableTable.deleteCells();
        this._selectedStateVariable = null;
        updateSelectedValueText();
        this._tsOptionsPanel.clearPanel();
    }

    /**
     * assign the values for a state variable
     * @param sv the state variable
     */
    public void setSelectedStateVariable(StateVariable sv)
    {
        // sv is stored even when the table has no matching row; the model then clears the table
        // selection. A null sv empties the text box and clears the selection.
        this._selectedStateVariable = sv;
        updateSelectedValueText();
        this._currentTableModel.setSelectedStateVariable(sv);
    }

    /**
     * assign TimeSeriesOptionsPanel values
     * @param functionName function name
     * @param lag lag
     * @param per period
     */
    public void setTimeSeriesOptions(String functionName, double lag, double per)
    {
        this._tsOptionsPanel.setTimeSeriesOptions(functionName, lag, per);
    }

    /**
     * get the selected state variable
     * @return the selected state variable
     */
    public StateVariable getSelectedStateVariable()
    {
        return this._selectedStateVariable;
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
     * assign the network. The table will have the state variables
     * @param rssSys the system
     */
    public void setNetwork(RssSystem rssSys)
    {
        // rssSys must not be null; a null state variable list gives an empty table.
        this._currentTableModel.setStateVariables(
                rssSys.getStateVariableList());
        // The sorter's indexes are rebuilt after the rows change so view rows map onto the new
        // model rows.
        this._sorter.reallocateIndexes();
    }

    /**
     * update the selected text box
     */
    void updateSelectedValueText()
    {
        // No selection shows an empty text box.
        if (this._selectedStateVariable == null)
        {this._selectedValueTxt.setText("");}
        else
        {this._selectedValueTxt.setText(this._selectedStateVariable.getName());}
    }

    /**
     * Static accessors let the table model and listener classes reach the panel's private members.
     */
    static RmaJTable getStateVariableTable(IndependentVariableDialog$StateVariablePanel panel)
    {
        return panel._stateVariableTable;
    }

    static JButton getSelectButton(IndependentVariableDialog$StateVariablePanel panel)
    {
        return panel._selectButton;
    }

    static RmaJTextField getSelectedValueTxt(IndependentVariableDialog$StateVariablePanel panel)
    {
        return panel._selectedValueTxt;
    }

    static RmaTableSorter getSorter(IndependentVariableDialog$StateVariablePanel panel)
    {
        return panel._sorter;
    }

    /**
     * assign the selected state variable without updating the text box or table
     * @return the assigned state variable
     */
    static StateVariable assignSelectedStateVariable(IndependentVariableDialog$StateVariablePanel panel, StateVariable sv)
    {
        panel._selectedStateVariable = sv;
        return sv;
    }

    static IndependentVariableDialog$StateVariablePanel$StTableModel getCurrentTableModel(IndependentVariableDialog$StateVariablePanel panel)
    {
        return panel._currentTableModel;
    }

    static String[] getColumnNames(IndependentVariableDialog$StateVariablePanel panel)
    {
        return panel.COLNAMES;
    }

    /**
     * the StateVariable Table
     */
    private RmaJTable _stateVariableTable;
    /**
     * the select button
     */
    private JButton _selectButton;
    /**
     * the text field showing the selected StateVariable
     */
    private RmaJTextField _selectedValueTxt;
    /**
     * the table sorter
     */
    private RmaTableSorter _sorter;
    /**
     * the table model
     */
    private IndependentVariableDialog$StateVariablePanel$StTableModel _tableModel;
    /**
     * the current table model
     */
    private IndependentVariableDialog$StateVariablePanel$StTableModel _currentTableModel;
    /**
     * the selected StateVariable
     */
    private StateVariable _selectedStateVariable;
    /**
     * the TimeSeriesOptionsPanel that provides Time Series Function options (lag, period, etc).
     */
    private TimeSeriesOptionsPanel _tsOptionsPanel;
    /**
     * the owning dialog
     */
    final IndependentVariableDialog _dialog;


}
