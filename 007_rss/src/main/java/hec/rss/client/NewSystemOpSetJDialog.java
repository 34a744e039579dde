/*
 * Dialog that names a new system operation set and picks one operation set per reservoir from a
 * one-row table whose columns are the reservoirs. createControls must have built the table before
 * setData or editData fills it, and editData shows an existing set with its name and description
 * locked. OK checks that the name is non-blank and every column holds a choice, then stores the
 * label and description and closes. getNewOperationSet afterwards builds a ResSystemOpSet from the
 * ReservoirSysOp given to setData, adding each column's chosen operation set in column order.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

public class NewSystemOpSetJDialog extends hec.gui.NameDialog
{
	RmaJTable	reservoirJTable;
	boolean 	_controlsCreated = false;
	RmaJDescriptionField _descriptionFld;
	ReservoirElement[] _resElem = null;
	ReservoirSysOp _resSysOp = null;		// Current System Operation Object referenced to add a new System Operation Set
	
	// Constructors
	public NewSystemOpSetJDialog(Frame parent, boolean modal) {
		super(parent, "New System Operation Set", modal, 0);
	}
	public NewSystemOpSetJDialog(Dialog parent, boolean modal){
		super(parent, "New System Operation Set", modal, 0);
	}
	public NewSystemOpSetJDialog(Dialog parent, String title, boolean modal){
		this(parent, modal);
		setTitle(title);
	}
	public NewSystemOpSetJDialog(Frame parent, String title, boolean modal){
		this(parent, modal);
		setTitle(title);
	}
	public NewSystemOpSetJDialog(Frame parent){  this(parent, false);     }
	public NewSystemOpSetJDialog(Dialog parent){ this(parent, false);     }

	@Override
    protected void createControls(int flags) {
		// Guard makes the layout work run once; a second call returns without adding duplicate
		// controls.
		if(_controlsCreated) return;
		super.createControls(flags);
		GridBagLayout gb = (GridBagLayout)getContentPane().getLayout();
		// Reuses the name field's existing constraints but drops its vertical weight so spare
		// height goes to the reservoir table rather than the name row.
		GridBagConstraints gbc = gb.getConstraints(_labelTxt);
		gbc.weighty = 0.0;
		gb.setConstraints(_labelTxt, gbc);
		JLabel label;
		label = new JLabel("Description:");
		label.setDisplayedMnemonic('D');
		gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill    = GridBagConstraints.NONE;
		gbc.insets  = new Insets(5,12,0,0);
		getContentPane().add(label, gbc);
		_descriptionFld = new RmaJDescriptionField();
		label.setLabelFor(_descriptionFld);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbc.insets  = new Insets(5,5,0,5);
		getContentPane().add(_descriptionFld, gbc);
		setNameFieldDocument(new DssPathnamePartDocument());
		
		// The button panel is taken out and added back at row 5 so it sits below the label and
		// table placed at rows 3 and 4.
		getContentPane().remove(buttonPanel);
		reservoirJTable = new RmaJTable(this);
		reservoirJTable.setRowHeight(reservoirJTable.getRowHeight()+5);
		reservoirJTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		reservoirJTable.setEditable(false);
		reservoirJTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JLabel constrLabel;
		constrLabel = new JLabel("Select Operation Sets");
		getContentPane().add(constrLabel, new RmaGridBagConstraints(
								   0, 3, 2, 1, 0.0, 0.0,
								   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
								   new Insets(5,5,0,5), 0, 0));
		
		// The table's vertical weight of 1.5 gives it most of the extra height when the dialog is
		// resized.
		getContentPane().add(reservoirJTable.getScrollPane(), new RmaGridBagConstraints(
								   0, 4, 2, 1, 1.0, 1.5,
								   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
								   new Insets(5,5,0,5), 0, 0));
		getContentPane().add(buttonPanel, new RmaGridBagConstraints(
									  0, 5, 2, 1, 1.0, 0.0,
									  GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
									  new Insets(5,5,5,5), 0, 0));
		_controlsCreated = true;
		setSize(500, 275);
	}
	public NewSystemOpSetJDialog(String title) {
		this();
		setTitle(title);
	}
	public NewSystemOpSetJDialog() {this((Frame)null);	}
	void handleWindowClose(WindowEvent We) {
		dispose();
		// Closing the window counts as cancel, so callers see _isCanceled true.
		_isCanceled=true;
	}
	protected void cmdOk_Action(ActionEvent e) {
		// An empty or whitespace-only name leaves the dialog open and shows no message.
		if(_labelTxt.getText().trim().length() == 0) {
			return;
		}
		if(!validateInput()) {
			return;
		}
		_isCanceled = false;
		_label = _labelTxt.getText();
		_description = _descriptionFld.getText();
		setVisible(false);
		dispose();
	}
	private boolean validateInput(){		// Make sure the name isn't blank and every reservoir has an operation set
		if(_labelTxt.getText().equals("")){
			RMAIO.postError( this, "Name cannot be blank");
			return false;
		}
		// Commits any combo box edit still in progress so the chosen value is in the cell before
		// the cells are read.
		reservoirJTable.commitEdit(true);
		
		for(int i=0; i< reservoirJTable.getColumnCount(); i++) {		// Need to make sure all operations have been chosen
			// Only row 0 is checked; a null cell and a blank cell lead to different messages.
			Object selOpSet = reservoirJTable.getCell(0,i);
			if(selOpSet == null) {
				RMAIO.postError(this, "You must select add a Reservoir to the Reservoir Set.  Press Cancel and go to Reservoir Tab.");
				return false;
			}
			else if(selOpSet.toString().trim().equals("")) {
				RMAIO.postError(this, "You must choose an Operation Set for all Reservoirs");
				return false;
			}
		}
		return true;
	}
	
	public void setData(ReservoirElement[] res, ReservoirSysOp ops) {
		if(res == null || ops == null) {
			RMAIO.postError(this, "Error Setting data for this dialog");
			return;
		}
		// Both arrays are kept so getNewOperationSet can later build the set from _resSysOp.
		_resElem = res;
		_resSysOp = ops;
		reservoirJTable.setNumColumns(res.length);
		String[] reservoirNames = new String[res.length];
		for(int r=0; r< res.length; r++)
			reservoirNames[r] = res[r].getName();
		reservoirJTable.setNumColumns(reservoirNames.length);
		reservoirJTable.setColumnLabels(reservoirNames);
		for(int i=0; i<res.length; i++) {
			Vector oper = res[i].getReservoirOp().getOperationSets();
			reservoirJTable.setComboBoxEditor(i, oper);
			reservoirJTable.setCellEnabled(true,0,i);
			// The first operation set is preselected, so a column starts empty only when its
			// reservoir has no operation sets.
			if(oper.size() > 0)  reservoirJTable.setCell(oper.elementAt(0), 0, i);
		}
		reservoirJTable.setEnabled(true);
		reservoirJTable.setEditable(true);

		// Size the columns 
		int sizes[] = new int[reservoirNames.length];
		int space = 25;					// amount of space to over extend
		JTableHeader hdr = reservoirJTable.getTableHeader();
		FontMetrics fm = hdr.getFontMetrics(hdr.getFont());
		for(int i=0; i < reservoirNames.length; i++) {
			// Example: a header 60 px wide gives 72, while data 80 px wide plus the 25 px margin
			// gives 105, so the column is set to 105.
			sizes[i] = fm.stringWidth(reservoirNames[i]) + 12;
			int dSize = reservoirJTable.getColumnWidthFromData(i);
			sizes[i] = Math.max(sizes[i], dSize + space);
		}
		reservoirJTable.setColumnWidths(sizes);
	}
	
	/** Called when editing data. */
	public void editData(ReservoirElement[] res, ReservoirSysOp ops, ResSystemOpSet alt) {
		setData(res, ops);
		_labelTxt.setText(alt.getName());
		_labelTxt.setEditable(false);
		_descriptionFld.setText(alt.getDescription());
		_descriptionFld.setEditable(false);
		for(int i=0; i< res.length; i++) {
			// Columns are left editable only for reservoirs that ops.exists reports as absent; the
			// rest are locked to their current choice.
			boolean selCol = !ops.exists(res[i]);
			reservoirJTable.setColumnEnabled(selCol, i);
		}
	}	

	public ResSystemOpSet getNewOperationSet() {
		// Uses the label and description stored by cmdOk_Action and the ReservoirSysOp from
		// setData, so it belongs after the dialog was accepted.
		ResSystemOpSet altern = _resSysOp.createNewSystemOpSet(_label, _description);
		for(int i=0; i< reservoirJTable.getColumnCount(); i++) {
			// Each cell holds an entry from the reservoir's getOperationSets list set as that
			// column's combo editor, which is cast to OpSet here.
			OpSet op = (OpSet)reservoirJTable.getCell(0, i);
			altern.addReservoirOpSet(op);
		}			
		return altern;
	}
}
