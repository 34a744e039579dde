/*
 * Dialog for editing pulse routing flows: one default pulse flow, plus one row per reservoir
 * release location with a "use default" flag and its own flow. The constructor builds the layout,
 * and fillForm must run next to load the records and the default value. isValidData checks the
 * default and every row. saveForm and getDataRecords turn the table rows back into new
 * PulseRoutingOptionsRecord objects. A PulseRoutingOptionsButtonListener handles the command
 * buttons and uses the static setCanceled to record whether the user cancelled.
 */
package hec.rss.client;

import hec.client.ClientLookAndFeel;
import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.MlLabel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;

/**
*  Creates the dialog that displays the pulse routing
*  options data.
*/
public class PulseRoutingOptionsDialog extends RmaJDialog
{
  /**
  *Static Data
  *  _elemRowColor - the default color for element
  *  table rows.
  *
  *  _childRowColor - the default color for element table
  *  child rows.
  */
  static Color   _elemRowColor  = new Color(170, 170, 170);
  static Color   _childRowColor = new Color(220, 220, 220);

  /**
  *Instance Data
  *  _table: the table object for this dialog.
  *
  *  _pulseFlowTableModel
  *    the pulse flow table model
  *
  *  _cmdPanel
  *    the command panel
  *
  *  _defaultPulseFlow_df
  *    text field with the default pulse flow
  *
  *  _isCanceled
  *    true - the dialog is in canceled state
  */

  private RmaJTable      _table;
  private PulseFlowTableModel  _pulseFlowTableModel;
  private ButtonCmdPanel _cmdPanel;
  /**
   * This field has package visibility, so other classes in this package can reach the default flow
   * field directly.
   */
  RmaJDecimalField _defaultPulseFlow_df;
  /**
   * Only the static setCanceled changes this flag. It stays false until that is called.
   */
  private   boolean   _isCanceled;

  /**
   * Holds the records built by the last saveForm call. It is empty until saveForm first runs.
   */
  private Vector 
  	_dataRecords = new Vector(0);
  private Vector
    _listenerList = new Vector();
  private ReflectMultiListener
    _listener = new ReflectMultiListener();
  
  /**
   * This constructor does not call buildLayout, so _table and _pulseFlowTableModel stay null.
   * Methods that use them will fail on an instance made this way.
   */
  public
  PulseRoutingOptionsDialog()
  {
	  
  }

  /**
  *Constructors
  */
  public
  PulseRoutingOptionsDialog(Dialog parent, boolean modal)
  {
    super(parent, modal);

    // The content pane rows are: 0 for the intro text, 1 for the separator, 2 for the default flow
    // field, 3 for the table and 4 for the buttons.
    buildLayout();
  }

  /**
  *void buildLayout()
  *  Assembles the dialogs component objects.
  */
  void buildLayout()
  {
    setTitle("Pulse Routing Options");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	getContentPane().setLayout(new GridBagLayout());
    
	setSize(360, 380);
    setLocation();
    JPanel emptyPanelPlaceHolder = new JPanel(new GridBagLayout());
    {
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.weightx = 0.0;
	    gridBagConstraints.weighty = 0.0;
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
	    
    	// The panel holds the intro label. It has no weight and fill is NONE, so it stays at its
    	// preferred size in the top-left corner.
    	getContentPane().add(emptyPanelPlaceHolder, gridBagConstraints);
    }

    MlLabel textLabel = new MlLabel();
    {
	    textLabel.setHorizontalAlignment(SwingConstants.LEFT);
	    textLabel.setText("ResSim uses a pulse flow from each reservoir\n" + 
	                      "release point to evalulate lag and attenuation\n" +
	                      "associated with channel routing.  Set the pulse\n" +
	                      "flow to value(s)  representative of the river system.\n");
	    
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.weightx = 0.0;
	    gridBagConstraints.weighty = 0.0;
	    gridBagConstraints.insets = RmaInsets.insets(5,5,5,5);
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.fill = GridBagConstraints.NONE;

	    emptyPanelPlaceHolder.add(textLabel, gridBagConstraints);
    }

    /**
    *make a horizontal separator
    */
    final JSeparator separator = new JSeparator();
    separator.setOrientation(SwingConstants.HORIZONTAL);
    {
	    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    // The separator is given weight and horizontal fill, so it stretches across the full
	    // dialog width.
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = RmaInsets.insets(0, 0, 0, 0);
	    
	    getContentPane().add(separator, gridBagConstraints);
    }

    JPanel defPulsePanel = new JPanel(new GridBagLayout());
    {
	    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = RmaInsets.insets(10, 5, 5, 5);
	    
	    getContentPane().add(defPulsePanel, gridBagConstraints);
    }
    RmaJLabel jLabel1 = new RmaJLabel("Default Pulse Flow (%S)");
    {
	    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.weightx = 0.0;
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    gridBagConstraints.fill = GridBagConstraints.NONE;
	    gridBagConstraints.insets = RmaInsets.insets(0, 0, 0, 0);
	    
	    defPulsePanel.add(jLabel1, gridBagConstraints);
    }
    _defaultPulseFlow_df = new RmaJDecimalField();
    _defaultPulseFlow_df.setEditable(true);
    // The field must be both editable and modifiable so the user can type a default flow.
    _defaultPulseFlow_df.setModifiable(true);
    {
	    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 0;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.insets = RmaInsets.insets(0, 10, 0, 10);
	    
	    defPulsePanel.add(_defaultPulseFlow_df, gridBagConstraints);
    }
    // Swing's setLabelFor links the label to the field for accessibility and mnemonic focus.
    jLabel1.setLabelFor(_defaultPulseFlow_df);
    
    /**
    *create and add the table
    */
   
    
    String columnHeaders[] = {
      "Reservoir", "Release\nLocation", "Use\nDefault", "Pulse Flow\n(%S)"
    };

    // One flag per column, in column order. Only index 2 (the checkbox) and index 3 (the pulse
    // flow) are editable, matching CHECKBOX_COL and PULSE_FLOW_COL.
    boolean editable[] = {false,   false,   true,           true};

    _pulseFlowTableModel = new PulseFlowTableModel(this, columnHeaders, editable);

    _table = new RmaJTable(this);  
    _table.setModel(_pulseFlowTableModel);
    // The header renderer is set so the "\n" breaks in the column headers above take effect.
    _table.setMlHeaderRenderer();
    _table.setUnitsHeaderRenderer();
    _table.setColumnSelectionAllowed(false);
    _table.setRowSelectionAllowed(false);
    // With selection and add/remove turned off, the user cannot change the number of rows. Only
    // fillForm sets the rows.
    _table.setAddRemoveEnabled(false);

    _table.setCheckBoxCellEditor(PulseFlowTableModel.CHECKBOX_COL);
    // These cell editors are installed on the same two columns that the editable array marks as
    // editable.
    _table.setDoubleCellEditor(PulseFlowTableModel.PULSE_FLOW_COL);

    int columnWidths[] = { 120, 120, 60, 80 };

    _table.setColumnWidths(columnWidths);

    {
	    final GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    gridBagConstraints.weightx = 1.0;
	    // The table is the only component with vertical weight, so it takes all extra height when
	    // the dialog is resized.
	    gridBagConstraints.weighty = 1.0;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
	    
	    // The table's scroll pane is added to the dialog, not the table itself.
	    getContentPane().add(_table.getScrollPane(), gridBagConstraints);
    }

    /**
    *add the cmds panel
    */
    _cmdPanel = new ButtonCmdPanel(12);  
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.insets = RmaInsets.insets(5,5,5,5);
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    
    getContentPane().add(_cmdPanel, gridBagConstraints);

    // The listener receives this dialog so its buttons can act on it, for example by setting the
    // canceled flag.
    _cmdPanel.addCmdPanelListener(new PulseRoutingOptionsButtonListener(this));
  }

  /**
  *void fillForm(List list, ParamDouble pd)
  *  Fills the dialogs fields using the input data.
  *
  *Args
  *  list:
  *    the list of PulseRoutingOptionsRecords to show in the table.
  *
  *  pd: the default pulse flow value to use.
  */
  public
  void fillForm(List list, ParamDouble pd)
  {
    /**
    *Clear the existing table rows, should there be any.
    */
    _table.commitEdit(true);
    // Existing rows are removed first, so calling fillForm again replaces the table contents
    // instead of adding to them.
    _table.clearCells();
    _table.setNumRows(0);

    // Column 3 is tagged with the flow parameter, and the other three columns get -1. The order
    // must match the column order.
    int paramIds[] = {
      -1,    //reservoir name
      -1,    //release outlet name
      -1,    //use default
      Parameter.PARAMID_FLOW,   //pulse flow
    };

    _pulseFlowTableModel.setColumnParameters(paramIds);

    ParamDouble defaultValue = new ParamDouble();
    // The argument is placed in the field directly. main passes null here to show an empty field.
    _defaultPulseFlow_df.setValue(pd);

    /**
    *fill the table with the initial pulse flow options records
    */
    for(int i=0; list != null && i<list.size(); i++)
    {
      // Values are added in column order (name, outlet, checkbox, flow), because saveForm and
      // isValidData read them back by these same indices.
      Vector data = new Vector(4);   

      PulseRoutingOptionsRecord rec = (PulseRoutingOptionsRecord)list.get(i);

      data.add(rec.reservoirName);
      data.add(rec.releaseOutletName);
      data.add(Boolean.valueOf(rec.useDefault));
      data.add(rec.pulseFlow_pd);

      _table.appendRow(data);
    }

    int numRows = _table.getRowCount();
    boolean booleanValue;
    // Sets each row's starting state to match what PulseFlowTableModel.setValueAt does on later
    // edits: a checked row disables its pulse flow cell.
    for(int i=0; i<numRows; ++i)
    {
      // This inverts the checkbox value. For example, useDefault true gives false, which disables
      // the flow cell.
      booleanValue = (
        ((Boolean)_table.getValueAt(i, PulseFlowTableModel.CHECKBOX_COL)).booleanValue() == true
        ) ? false : true;
      _pulseFlowTableModel.setCellEnabled(booleanValue, i, PulseFlowTableModel.PULSE_FLOW_COL);
    }
    // Clears the modified flag so a freshly loaded form does not count as edited.
    setModified(false);
  }

  /**
  *boolean saveForm()
  *
  *Returns
  *  true
  *
  *Description
  *  A method called before dialog exit so that a trip to the table model
  *  can be made to retrieve any data currently in an editor.
  */
  public
  boolean saveForm()
  {
    // Commits any cell still being edited, so a value the user typed but has not confirmed is in
    // the model before it is read.
    _table.commitEdit(true);

    Vector data = ((RmaTableModel)_table.getModel()).getDataVector();
    int numRows = data.size();

    // A new vector is built on each call. A vector returned by an earlier getDataRecords is not
    // changed.
    _dataRecords = new Vector(numRows);

    PulseRoutingOptionsRecord rec;

    Object obj;
    Vector rowData;

    for(int i=0; i<numRows; ++i)
    {
      rec = new PulseRoutingOptionsRecord();

      rowData = (Vector)data.get(i);

      for(int j=0; j<4; ++j)
      {
        // Columns 0 and 1 are converted with toString, so a null name cell would throw here.
        rec.reservoirName = rowData.get(0).toString();
        rec.releaseOutletName = rowData.get(1).toString();

        obj = rowData.get(PulseFlowTableModel.CHECKBOX_COL);
        // If the cell does not hold a Boolean, the record keeps its default of useDefault = true.
        if(obj instanceof Boolean)
        	rec.useDefault = ((Boolean)obj).booleanValue();

        obj = rowData.get(PulseFlowTableModel.PULSE_FLOW_COL);
        // If the cell does not hold a ParamDouble, the record keeps its own new ParamDouble.
        if(obj instanceof ParamDouble)
        	rec.pulseFlow_pd = (ParamDouble)obj;
      }
      _dataRecords.add(rec);
    }
    // This method returns true on every call.
    return true;
  }

  protected 
  boolean isValidData()
  {
	boolean status = true;
	ParamDouble defPulse_pd = _defaultPulseFlow_df.getParamValue();
	// The default flow must be present, valid and greater than 0.001. For example, 0.001 is
	// rejected and 0.002 is accepted.
	if(defPulse_pd == null || !RMAConst.isValidValue(defPulse_pd.getValue())
	  || defPulse_pd.getValue() <= 0.001
	)
	{
		result:{
		  JOptionPane.showMessageDialog(
                  this,
                  "Default pulse flow value missing, or less than or equal to zero",
                  "Incomplete Form",
                  JOptionPane.INFORMATION_MESSAGE
          );
		}
		// After the message is shown, status is set to false and the table rows are not checked.
		status = false;
	}
	else
	{
		// Pending cell edits are committed so the row check sees the latest typed values.
		_table.commitEdit(true);
		Vector data = ((RmaTableModel)_table.getModel()).getDataVector();
		int rowCount = data.size();
		Vector rowData;
		Object obj;
		boolean useDefault;
		double pulseFlow;
		
		for(int rowNdx=0; rowNdx<rowCount; ++rowNdx)
		{
			rowData = (Vector)data.get(rowNdx);
			obj = rowData.get(PulseFlowTableModel.CHECKBOX_COL);
			if(obj instanceof Boolean)
			{
				useDefault = ((Boolean)obj).booleanValue();
				obj = rowData.get(PulseFlowTableModel.PULSE_FLOW_COL);
				if(obj instanceof ParamDouble)
				{
					pulseFlow = ((ParamDouble)obj).getValue();
					// Only rows with "use default" cleared need their own flow, which must be
					// valid and at least 0.001. For example, 0.0005 fails, while a checked row
					// passes whatever its flow is.
					if(useDefault == false 
					  && (!RMAConst.isValidValue(pulseFlow)
					    || pulseFlow < 0.001
					  )
					)
					{
						pulse_flow_invalid:{
					       JOptionPane.showMessageDialog(
			                    this,
			                    "Incomplete Pulse Flow Options Data for: "
			                     + rowData.get(0) + "-" + rowData.get(1) + ".\n"
			                     + "No pulse flow value specified and \"Use Default\" is not checked",
			                    "Incomplete Form",
			                    JOptionPane.INFORMATION_MESSAGE
			            );
						}
						// Returns at the first row that fails, after a message naming its
						// reservoir and release location. Later rows are not checked.
						return false;
					}
				}
				else
				{
					// If a flow cell does not hold a ParamDouble, the row is marked as failed but
					// the loop keeps going. One general message is shown after the loop.
					status = false;
				}
			}
			else
			{
				// A checkbox cell that does not hold a Boolean also marks the form as failed
				// without stopping the loop.
				status = false;
			}
		}
		
		if(status == false)
		{//then 
			final String strError = "Incomplete Pulse Flow Data";		
			JOptionPane.showMessageDialog(
              this,
              strError,
              "Incomplete Form",
              JOptionPane.INFORMATION_MESSAGE
	        );			
		}
	}
	  
	return status;
  }

  /**
  *Vector getDataRecords()
  *  Returns a vector of the PulseRoutingOptionsRecords in the options dialog.
  */
  public Vector getDataRecords()
  {
    // saveForm is called first, so the returned records always reflect the current table,
    // including any edit in progress.
    saveForm();
    return _dataRecords;
  }

    /**
    *ParamDouble getDefaultPulseFlow()
    *  Returns the default pulse flow from its text field as a ParamDouble.
    */
  public ParamDouble getDefaultPulseFlow()
  {
    // Returns the field's value as it stands, without checking it. Callers rely on isValidData for
    // the checks.
    return _defaultPulseFlow_df.getParamValue();
  }

  /**
  *void exportTableData()
  *  Exports the information in the options dialog's table object.
  */
  void exportTableData()
  {
    _table.exportData();
  }

    /**
    *void printTableData()
    * Prints the information in the options dialog's table object.
    */
  void printTableData()
  {
    _table.printData();
  }

  /**
  *void hideDialog()
  *  Turns off visibility.
  */
  void hideDialog()
  {
    // Hides the dialog without disposing of it, so it can be shown again with its data intact.
    setVisible(false);
  }

  /**
  *boolean isCanceled()
  *  Returns the canceled state (true means canceled)
  */
  public
  boolean isCanceled()
  {
    return _isCanceled;
  }

  /**
   * Sets the canceled flag, for the button listener.
   */
  static void setCanceled(PulseRoutingOptionsDialog dialog, boolean canceled)
  {
    // This method is static and takes the dialog, so the button listener can set the private flag.
    dialog._isCanceled = canceled;
  }


  /**
  *main
  */
  public
  static void main(String argv[])
  {
    try
    {
      // A failure to set the look and feel is ignored, so the demo still opens with the default
      // look.
      ClientLookAndFeel.setLookAndFeel();
    }
    catch(Exception e)
    {
    }

    PulseRoutingOptionsDialog pd = new PulseRoutingOptionsDialog(null, true);

    // A null list and a null default give an empty table and an empty default field.
    pd.fillForm(null, null);
    // The dialog is modal, so setVisible blocks here until it closes. System.exit then ends the
    // demo.
    pd.setVisible(true);
  
    System.exit(0);
  }//main

}
