package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.server.JunctionDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;

/**
 * Dialog to specify generic value pairs in table column
 * Dialog is generic for specifying dependent value for two
 * variables.  All units based off HecMath parameter.
 *
 */
public class TwoVariableDialog<T> extends RmaJDialog implements ButtonCmdPanelListener {
	ArrayList<T> _values = new ArrayList<T>(0);
	private final Comparator<? super T> comparator;
	RmaJTable _valuesTable;
	Dialog _parent = null;
	ButtonCmdPanel _buttonCmdPanel = new ButtonCmdPanel(12);
	private String _secondColumnLabel = "Elevation\n(%S)";
	private RmaCellEditor editor;
	private TableCellRenderer renderer;
	
	boolean _isOk = false;
	
	static Insets INSETS5555 = new Insets(5,5,5,5);
	static Insets INSETS5500 = new Insets(5,5,0,0);
	static Insets INSETS5550 = new Insets(5,5,5,0);
	static Insets INSETS5505 = new Insets(5,5,0,5);

	/**
	 * Auto label the second column with "Elevation"
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 */
	public TwoVariableDialog(Frame parent, boolean isModal) {
		this(parent,isModal,"");
	}
	/**
	 * Constructor with custom label for second column
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 * @param secondColLabel - label for second column
	 */
	public TwoVariableDialog(Frame parent, boolean isModal,String secondColLabel) {
		this(parent,isModal,secondColLabel,null,null,null);
	}
	/**
	 * Constructor with custom label, ordering, renderer and editor for second column
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 * @param secondColLabel - label for second column
	 */
	public TwoVariableDialog(Frame parent, boolean isModal,String secondColLabel, 
										Comparator<? super T> comparator, TableCellRenderer renderer, 
										RmaCellEditor editor) {
		super(parent, isModal);
		if(!"".equals(secondColLabel)){
			_secondColumnLabel = secondColLabel;
		}
		this.comparator = comparator;
		this.renderer = renderer;
		this.editor = editor;
		initLayout();	
	}
	/**
	 * Auto label the second column with "Elevation"
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 */
	public TwoVariableDialog(Dialog parent, boolean isModal) {
		this(parent,isModal,"");
	}
	/**
	 * Constructor with custom label for second column
	 * @param parent - Frame of parent
	 * @param isModal - Is this dialog modal
	 * @param secondColLabel - label for second column
	 */
	public TwoVariableDialog(Dialog parent, boolean isModal,String secondColLabel) {
		this(parent,isModal,secondColLabel,null,null,null);
	}
	/**
	 * Constructor with custom label, ordering, renderer and editor for second column
	 * @param parent - Dialog of parent
	 * @param isModal - Is this dialog modal
	 * @param secondColLabel - label for second column
	 */
	public TwoVariableDialog(Dialog parent, boolean isModal,String secondColLabel, 
										Comparator<? super T> comparator, TableCellRenderer renderer, 
										RmaCellEditor editor) {
		super(parent, isModal);
		if(!"".equals(secondColLabel)){
			_secondColumnLabel = secondColLabel;
		}
		this.comparator = comparator;
		this.renderer = renderer;
		this.editor = editor;
		initLayout();
		_parent = parent;
	}

	
	/*
	 * Draw the form
	 */
	private void initLayout() {
		this.getContentPane().setLayout( new GridBagLayout() );
		this.setTitle("Specify Two Variable Column Values");
		this.setSize(220,350);
		Vector<String> columnNames = new Vector<String>( Arrays.asList( new String[] {" ", "Value\n(%S)"}));
		Vector<Boolean> booleans = new Vector<Boolean>( Arrays.asList( new Boolean[] {Boolean.FALSE,Boolean.TRUE}));
		RmaTableModel model = new RmaTableModel( columnNames, new Vector(), booleans);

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
	 * Load data into the form
	 * @param values - generic table values
	 * @param minValue - minimum value for second column dependent values when no editor was given
	 */
	@SuppressWarnings("unchecked")
	public void fillForm(Collection<T> values, double minValue) {
		TableModel model = _valuesTable.getModel();
		// A supplied editor replaces the double editor, and minValue is then ignored. The renderer
		// is used only together with an editor.
		if(editor != null) {
			if(renderer != null) _valuesTable.setColumnEditor(1, editor, renderer);
			else _valuesTable.setColumnEditor(1, editor);
		}
		else {
			_valuesTable.setDoubleCellEditor(1).setMinValue(minValue);
		}
		_valuesTable.setColumnLabel(1, _secondColumnLabel);
		// Column units are always tied to elevation, whatever T is.
		_valuesTable.setColumnParameters(new int[] {-1,Parameter.PARAMID_ELEV});
		// clear out the old values
		int rows = _valuesTable.getModel().getRowCount();
		for(int i=0; i < rows; ++i){
			_valuesTable.setCell("", i, 1);
		}		
		// A null collection leaves the table cleared. Values fill rows 0, 1, 2 and onward in
		// iteration order.
		if (values == null)
			return;
		int row = 0;
		for(T value : values) {
			_valuesTable.setValueAt(value, row++, 1);
		}
	}
	
	@SuppressWarnings("unchecked")
	public boolean saveForm() {

		_valuesTable.commitEdit(true);
		
		RmaTableModel defaultTableModel = 
			(RmaTableModel)_valuesTable.getModel();
		Vector<Vector<Object>> dataVector = new Vector<Vector<Object>>(
				(Vector<Vector<Object>>)defaultTableModel.getDataVector());
		int size = 0;
		boolean noRows = true;
		// Counts non-blank cells. A blank row is deleted only while more than four rows remain
		// below it. The copied vector is not updated after a delete, so model indexes are offset
		// by the rows already deleted.
		int deleted = 0;
		for(int i=0;i<dataVector.size();i++){
			Vector<Object> row = dataVector.elementAt(i);
			Object cell = row.elementAt(1);
			if(cell == null || cell.toString().equals("")){
				if(dataVector.size()-i >4)
					defaultTableModel.deleteRow(i - deleted++);
				noRows = true;
				continue;
			}
			size++;
		}
		// Reuses the same list object, so a collection returned earlier by getTableValues sees
		// this refill.
		_values.clear();
		_values.ensureCapacity(size);
		// Takes the non-blank cells in row order. Each cell is cast to T
		// without a check, so a wrong type fails only when it is used.
		for( int r=0; r<defaultTableModel.getRowCount(); ++r) {
			Object cell = defaultTableModel.getValueAt(r,1);
			if(cell == null || cell.toString().equals(""))
				continue;
			if (cell instanceof ParamDouble) {
				ParamDouble d = (ParamDouble)cell;
				System.out.println("how'd this get here?");				
			} 
			_values.add((T)cell);
		}
		// With no comparator, T must be Comparable or a ClassCastException is thrown. Equal
		// neighbours fail in both checks.
		if(comparator != null) {
			if(!validateOrderWithComparator()) return false;
		}
		else {
			if(!validateNaturalOrder()) return false;
		}
		// Only a JunctionDialog parent is marked modified.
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
  		if( event.getID() == 8)
  			cmdOK_Action();
  		else if( event.getID() == 4)
  			cmdCancel_Action();
  	}
	public void cmdOK_Action() {
		
		if(!saveForm())
			return;
		setOk(true);
		this.setVisible(false);
	}
	/**
	 * Hide the dialog on cancel press
	 */
	public void cmdCancel_Action() {
		_valuesTable.commitEdit(true);
		setOk(false);
		this.setVisible(false);
	}
	/**
	 * @return the values set by the user. if user pressed cancel use isOk() 
	 * to see if these values are valid
	 */
  	public Collection<T> getTableValues() {
  		return _values;
  	}
  	
  	// Checks that the values are strictly increasing according to the comparator
  	private boolean validateOrderWithComparator() {
		for(int i=0; i<_values.size()-1; ++i){
			// A result of zero or more means the next value is not strictly greater, so the
			// sequence is rejected.
			if(comparator.compare(_values.get(i), _values.get(i+1)) >= 0) {
				String columnLabel = _valuesTable.getColumnLabel(1);
				int ind = columnLabel.indexOf("\n");
				if(ind > -1)
					columnLabel = columnLabel.substring(0, ind);
				JOptionPane.showMessageDialog(this, "The " + columnLabel +
						" values of your function must be a continuously increasing sequence.","Error",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
  	}
  	// Checks that the values are strictly increasing in their natural order
  	private boolean validateNaturalOrder() {
  		for(int i=0; i<_values.size()-1; ++i) {
  			// Unchecked cast: a null cell or a non-Comparable T throws here.
  			if(((Comparable)_values.get(i)).compareTo(_values.get(i+1)) >= 0){
  				String columnLabel = _valuesTable.getColumnLabel(1);
  				int ind = columnLabel.indexOf("\n");
  				if(ind > -1)
  					columnLabel = columnLabel.substring(0, ind);
  				JOptionPane.showMessageDialog(this, "The " + columnLabel +
  						" values of your function must be a continuously increasing sequence." ,"Error",JOptionPane.ERROR_MESSAGE);
  				return false;
  			}
  		}
  		return true;
  	}
  	
  	
}
