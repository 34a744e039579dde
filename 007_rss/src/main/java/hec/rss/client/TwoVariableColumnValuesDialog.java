package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.ParamDoubleTableModel;
import hec.rss.server.JunctionDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Dialog to specify generic value pairs in table column
 * Dialog is generic for specifying dependent value for two
 * variables.  All units based off HecMath parameter.
 *
 */
public class TwoVariableColumnValuesDialog extends RmaJDialog implements ButtonCmdPanelListener {
	String[] _values = null;
	RmaJTable _valuesTable;
	Dialog _parent = null;
	ButtonCmdPanel _buttonCmdPanel = new ButtonCmdPanel(12);
	private String _secondColumnLabel = "Elevation\n(%S)";
	
	boolean _isOk = false;
	private int _paramID = Parameter.PARAMID_ELEV;
	
	static Insets INSETS5555 = new Insets(5,5,5,5);
	static Insets INSETS5500 = new Insets(5,5,0,0);
	static Insets INSETS5550 = new Insets(5,5,5,0);
	static Insets INSETS5505 = new Insets(5,5,0,5);

	/**
	 * Auto label the second column with "Elevation"
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 */
	public TwoVariableColumnValuesDialog(Frame parent, boolean isModal) {
		this(parent,isModal,"");
	}
	/**
	 * Constructor with custom label for second column
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 * @param secondColLabel - label for second column
	 */
	public TwoVariableColumnValuesDialog(Frame parent, boolean isModal,String secondColLabel) {
		super(parent, isModal);
		if(!"".equals(secondColLabel)){
			_secondColumnLabel = secondColLabel;
		}
		
		initLayout();	
	}
	/**
	 * Auto label the second column with "Elevation"
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 */
	public TwoVariableColumnValuesDialog(Dialog parent, boolean isModal) {
		this(parent,isModal,"");
	}
	/**
	 * Constructor with custom label for second column
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 * @param secondColLabel - label for second column
	 */
	public TwoVariableColumnValuesDialog(Dialog parent, boolean isModal,String secondColLabel) {
		super(parent, isModal);
		if(!"".equals(secondColLabel)){
			_secondColumnLabel = secondColLabel;
		}
		
		initLayout();
		// The parent is stored only after initLayout, so layout code never sees it.
		_parent = parent;
	}

	
	/*
	 * Draw the form
	 */
	private void initLayout() {
		this.getContentPane().setLayout( new GridBagLayout() );
		this.setTitle("Specify Two Variable Column Values");
		this.setSize(220,350);
		String[] headers = new String[] {" ", "Value\n(%S)"};
		int[] paramIds = new int[] {-1,_paramID};
		ParamDoubleTableModel model = new ParamDoubleTableModel( headers, paramIds,new boolean[] {false,true});

		_valuesTable = new RmaJTable(this); 
		_valuesTable.setModel(model);
		_valuesTable.setUnitsHeaderRenderer();
		_valuesTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		_valuesTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_valuesTable.setDoubleCellEditor(1);
		_valuesTable.setNumRows(8);
		_valuesTable.setRowHeaderEnabled(true);
		_valuesTable.setAutoRowHeaders(true, 1);
		_valuesTable.setColumnWidth(0, 10);

		this.getContentPane().add( _valuesTable.getScrollPane(), new RmaGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,0,5), 0, 0 ) );
		
		Insets insets = new Insets( 5, 5, 5, 5 );
		this.getContentPane().add(_buttonCmdPanel, new RmaGridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,insets, 0, 0));
		_buttonCmdPanel.addCmdPanelListener(this);
		setLocation();
	}
	
	/**
	 * Load data into the form using the given parameter for the second column
	 * @param values - generic table values
	 * @param unitSystem - unit system to display units as.
	 * @param minValue - minimum value for second column dependent values
	 * @param paramID - parameter for second column.
	 */
	public void fillForm( String[] values,int unitSystem, double minValue,int paramID) {
		// Must be set before the three-argument fillForm, which applies _paramID to the column
		// parameters.
		_paramID = paramID;
		fillForm(values, unitSystem, minValue);
	}
	/**
	 * Load data into the form
	 * @param values - generic table values
	 * @param unitSystem - unit system to display units as.
	 * @param minValue - minimum value for second column dependent values
	 */
	public void fillForm( String[] values,int unitSystem, double minValue) {
		// Clears every existing row before loading, so a shorter array leaves no stale values
		// below it. A null or empty array leaves the column blank.
		ParamDoubleTableModel model = (ParamDoubleTableModel)_valuesTable.getModel();
		_valuesTable.setDoubleCellEditor(1).setMinValue(minValue);
		_valuesTable.setColumnLabel(1, _secondColumnLabel);
		_valuesTable.setColumnParameters(new int[] {-1,_paramID});
		((ParamDoubleTableModel)_valuesTable.getModel()).setUnitSystem(unitSystem);
		// clear out the old values
		int rows = _valuesTable.getModel().getRowCount();
		for(int i=0; i<rows; ++i){
			_valuesTable.setCell("", i, 1);
		}		
		if ((values == null) || (values.length < 1))
			return;
		// Row i gets values[i]. An entry that is null throws here, since toString is called on it.
		for( int i=0; i<values.length; ++i) {
			_valuesTable.setValueAt(values[i].toString(), i, 1);
		}
	}
	
	public boolean saveForm() {

		_valuesTable.commitEdit(true);
		
		ParamDoubleTableModel defaultTableModel = 
			(ParamDoubleTableModel)_valuesTable.getModel();
		Vector<Vector<Object>> dataVector = new Vector<Vector<Object>>(
				(Vector<Vector<Object>>)defaultTableModel.getDataVector());
		int size = 0;
		int deleted = 0;
		boolean noRows = true;
		// Counts non-blank cells in column 1. A blank row is deleted only while more than four
		// rows remain below it. Deleting shifts the model but not this copied vector, so each
		// model index is offset by the rows already deleted.
		for(int i=0;i<dataVector.size();i++){
			Vector<Object> row = dataVector.elementAt(i);
			Object cell = row.elementAt(1);
			if(cell == null || cell.toString().equals("")){
				if(dataVector.size()-i >4){
					defaultTableModel.deleteRow(i - deleted);
					deleted++;
				}
				noRows = true;
				continue;
			}
			size++;
		}
		_values = new String[size];
		// Reads the non-blank cells of the model in row order.
		for( int r=0, n=0; r<defaultTableModel.getRowCount(); ++r) {
			Object cell = defaultTableModel.getValueAt(r, 1);
			if(cell == null || cell.toString().equals(""))
				continue;
			// A cell holds a ParamDouble once the editor has converted it, or a raw String as set
			// by fillForm. Both are turned into a string here.
			if (defaultTableModel.getValueAt(r, 1) instanceof ParamDouble) {
				ParamDouble d = (ParamDouble)defaultTableModel.getValueAt(r, 1);
				_values[n++] = Double.toString(d.getValue());
			} 
			else {
				_values[n++] = (String)defaultTableModel.getValueAt(r, 1);
			}
		}
		// Requires a strictly increasing sequence. For example 1.0, 2.0, 2.0 fails on the repeat.
		// A value that does not parse as a double throws NumberFormatException.
		for(int i=0;i<_values.length-1;i++){
			if(Double.parseDouble(_values[i+1])
					 <= Double.parseDouble(_values[i])){
				String columnLabel = _valuesTable.getColumnLabel(1);
				// The column label may carry a units line after a newline. Only the text before it
				// is shown in the message.
				int ind = columnLabel.indexOf("\n");
				if(ind > -1)
					columnLabel = columnLabel.substring(0, ind);
				JOptionPane.showMessageDialog(this, "The " + columnLabel +
						" values of your function must be a continuously increasing sequence.","Error",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// Only a JunctionDialog parent is marked modified. A Frame parent leaves _parent null.
		if(_parent != null && _parent instanceof JunctionDialog){
			((JunctionDialog)_parent).setModified(true);
		}
		return true;
	}
	/**
	 * Does nothing.
	 */
	@Override
	public void clearForm() {
	}
	/**
	 * Called if user clicks Ok button
	 * @param isOk
	 */
	public void setOk( boolean isOk) {
		_isOk = isOk;
	}
	/**
	 * isOk indicates a successful user interaction (cancel not pressed)
	 * @return
	 */
	public boolean isOk() {
		return _isOk;
	}
	/**
	 * Handles the OK and Cancel button events.
	 * @param event 
	 */
 	public void buttonCmdActionPerformed(ActionEvent event) {
  		// Event id 8 runs OK and event id 4 runs Cancel. Any other id is ignored.
  		if( event.getID() == 8)
  			cmdOK_Action();
  		else if( event.getID() == 4)
  			cmdCancel_Action();
  	}
	public void cmdOK_Action() {
		
		// When validation fails the dialog stays open and _isOk keeps its old value.
		if(!saveForm())
			return;
		setOk(true);
		this.setVisible(false);
	}
	/**
	 * Hide the dialog on cancel press
	 */
	public void cmdCancel_Action() {
		// Ends any edit in progress before hiding. _values is left as it was after the last
		// successful save.
		_valuesTable.commitEdit(true);
		setOk(false);
		this.setVisible(false);
	}
	/**
	 * @return the values set by the user. if user pressed cancel use isOk() 
	 * to see if these values are valid
	 */
  	public String[] getTableValues() {
  		return _values;
  	}
  	/**
  	 * testing
  	 * @param args
  	 */
  	public static void main(String args[]) {
		JFrame parent = new JFrame();

		InducedSurchargeInflowsDialog dlg = new InducedSurchargeInflowsDialog(parent, true);	
		boolean isSurcharge = true;
		double[] values;
		double[] suchargeValues = {10000,20000,40000};
		double[] RelativeFlowsvalues = {0.5,1.0,2.0};
		if(isSurcharge)
			values = RelativeFlowsvalues;
		else
			values = suchargeValues;
		dlg.fillForm(values,1,isSurcharge,1.0,0.0);
		dlg.setVisible(true);

		if( dlg.isOk()) {
			dlg.getTableValues();
			int x = 0;
		}

		System.exit(0);
  	}
}
