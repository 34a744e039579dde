/*
 * Lists every reservoir of the system, one per row, with an Active flag, an operation set and a
 * storage zone. The rows are built once at construction with every cell disabled. fillPanel
 * enables the editable cells and loads a WaterAccountSet's zone references row by row. The
 * references are read by position, so reference i belongs to row i. Checking or clearing Active,
 * and loading a set, keep _activeReservoirs and the editor's zone rules table in step. savePanel
 * writes one StorageZoneRef per row into the editor's current set.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccountSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class WaterAccountZonePanel extends DefaultJPanel{
	private RssSystem _system;
	private RmaJTable _reservoirTable;
	private WaterAccountSetEditor _editor;
	private JCheckBox _isActiveCheckbox;
	/**
	 * One reference per reservoir, holding only the reservoir index.
	 */
	public List <StorageZoneRef> _defaultZoneList= new ArrayList<StorageZoneRef>();
	/**
	 * Parallel to the rows: it starts as clones of the defaults, and setReservoirTable replaces an
	 * entry whenever that row's operation set is found.
	 */
	public List <StorageZoneRef> _currentZoneList;
	/**
	 * Reservoirs whose Active box is checked and that appear in the zone rules table;
	 * setReservoirTable replaces the list.
	 */
	public List <ReservoirElement> _activeReservoirs = new ArrayList<ReservoirElement>();

	/**
	 * Creates the WaterAccountZonePanel
	 * @param editor the {@link WaterAccountSetEditor} that contains this panel
	 * @param system the {@link RssSystem} whose reservoirs are listed in the table
	 */
	public WaterAccountZonePanel(WaterAccountSetEditor editor, RssSystem system) {
		
		super(new GridBagLayout());
		_editor = editor;
		_system = system;
		buildReservoirTable();
	}	
	
	/**
	 * Loads up the reservoir table including the operation set and the zone table
	 */
	private void buildReservoirTable(){
		String [] columnNames = new String[]{"Active", "Reservoir", "Operation Set", "Lower Limit of \nCon Pool"};
		_reservoirTable = new RmaJTable(WaterAccountZonePanel.this, columnNames );
		// The multi-line renderer lets the line break in the last column name split the header.
		_reservoirTable.setMlHeaderRenderer();
		java.util.Vector reservoirs = _system.getElementVectorByClass("hec.rss.model.ReservoirElement");
		
		_currentZoneList = new ArrayList <StorageZoneRef>();
		
		// The returned check box is the shared editor for the Active column, so its listener sees
		// every Active edit.
		_isActiveCheckbox = _reservoirTable.setCheckBoxCellEditor(0);
		_isActiveCheckbox.addActionListener(new WaterAccountZoneActiveListener(this));
		// Empty column editors; each row gets its own combo editor below or in setReservoirTable.
		_reservoirTable.setComboBoxEditor(2, new Vector());
		_reservoirTable.setComboBoxEditor(3, new Vector());
		_reservoirTable.setAddRemoveEnabled(false);
		for(int i=0; i < reservoirs.size(); i++){
			_reservoirTable.setValueAt(reservoirs.get(i), i, 1);

			StorageZoneRef ref = new StorageZoneRef();
			ref.setReservoirIndex(((ReservoirElement)reservoirs.get(i)).getIndex());
			_defaultZoneList.add(ref);
			// A clone, so current entries never share an object with the defaults.
			_currentZoneList.add( (StorageZoneRef)ref.clone());
			JComboBox opCombo = (JComboBox)_reservoirTable.setComboBoxRowEditor(i, 2, ((ReservoirElement)reservoirs.get(i)).getReservoirOp().getOperationSets());
			opCombo.addItemListener(new WaterAccountZoneComboListener(this));
			_reservoirTable.setCellEnabled(false, i, 0);
			_reservoirTable.setCellEnabled(false, i, 1);
			_reservoirTable.setCellEnabled(false, i, 2);
			_reservoirTable.setCellEnabled(false, i, 3);
			
		}
		_reservoirTable.setAddRemoveEnabled(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		this.add(_reservoirTable.getScrollPane(), gbc);
		
	}
	public void isActiveCheckboxAction(){
		// Assumes the edited Active cell lies on the selected row, and reads the box's new state.
		int index = _reservoirTable.getSelectedRow();
		if(_isActiveCheckbox.isSelected()){
			_reservoirTable.setCellEnabled(true, index, 2);
			_reservoirTable.setCellEnabled(true, index, 3);
			// The contains check stops a reservoir being added twice. The zone rules table changes
			// only when the row shows an OpSet.
			if(!this._activeReservoirs.contains(_reservoirTable.getCell(index, 1))){
				this._activeReservoirs.add((ReservoirElement)_reservoirTable.getCell(index, 1));
				if(_reservoirTable.getValueAt(index, 2)instanceof OpSet){
					_editor._waterAccountPanel.updateZoneRulesTable((ReservoirElement)_reservoirTable.getCell(index, 1), (OpSet)_reservoirTable.getValueAt(index, 2));
					setModified(true);
				}
				
			}
		}
		else {
			if(_activeReservoirs.contains(_reservoirTable.getCell(index, 1))){
				this._activeReservoirs.remove((ReservoirElement)_reservoirTable.getCell(index, 1));
				if(_reservoirTable.getValueAt(index, 2) instanceof OpSet){
					_editor._waterAccountPanel.removeZoneRulesTable((ReservoirElement)_reservoirTable.getCell(index, 1), (OpSet)_reservoirTable.getValueAt(index, 2));
					setModified(true);
				}

			}
		}
	}
	public String getTabname() {
		return "Reservoirs";
	}
	/**
	 * Enables the table cells and fills the reservoir table from the given water account set
	 * @param alt the {@link WaterAccountSet} to be shown, or null to disable the table
	 */

	public void fillPanel(WaterAccountSet alt){	
		// A null set disables every cell. Otherwise the Active, operation set and zone cells
		// become editable, while the reservoir name stays read-only.
		if(alt == null){
			for(int i = 0; i<_reservoirTable.getRowCount(); i++){
				_reservoirTable.setCellEnabled(false, i, 0);
				_reservoirTable.setCellEnabled(false, i, 1);
				_reservoirTable.setCellEnabled(false, i, 2);
				_reservoirTable.setCellEnabled(false, i, 3);
			}
		}
		else {
			for(int i = 0; i<_reservoirTable.getRowCount(); i++){
				_reservoirTable.setCellEnabled(true, i, 0);
				_reservoirTable.setCellEnabled(false, i, 1);
				_reservoirTable.setCellEnabled(true, i, 2);
				_reservoirTable.setCellEnabled(true, i, 3);
			}
		}
		setReservoirTable(alt);

		
	}
	public void setReservoirTable(WaterAccountSet alt){
		// The zone rules table and active list are emptied first and then rebuilt from the active
		// rows below.
		_editor._waterAccountPanel.clearTable();
		_activeReservoirs = new ArrayList<ReservoirElement>();
		for(int i = 0; i < _reservoirTable.getRowCount(); i++){
			if (alt != null && alt.getResZoneRefs() != null){

				StorageZoneRef ref = alt.getResZoneRefs().get(i); 
				_reservoirTable.setValueAt(ref.isActive(), i, 0);
				ReservoirElement res = (ReservoirElement)_reservoirTable.getValueAt(i, 1);
				// If no operation set matches the stored id but the reservoir has some, the first
				// one is shown with its inactive zone, and _currentZoneList keeps its old entry.
				// For example, an unknown id on a reservoir with two operation sets shows the
				// first set.
				OpSet op = res.getReservoirOp().getOperationSet(ref.getOpsetId());

				if(op!= null){
					ref.setOpID(op._index);
					// Replaces the entry for this row, so the current list keeps one entry per row.
					_currentZoneList.set(i, ref);
					if((Boolean)_reservoirTable.getValueAt(i, 0)){
						_activeReservoirs.add(res);
						_editor._waterAccountPanel.updateZoneRulesTable(res, op);
					}
					_reservoirTable.setValueAt(op, i, 2);
					Vector zones = op.getSortedZoneVector();
					_reservoirTable.setComboBoxRowEditor(i, 3, zones);
					// If the stored zone index is not found, the inactive zone is shown instead.
					StorageZone zone = op.getZone(ref.getZoneIndex());
					if(zone != null){
						_reservoirTable.setValueAt(zone, i, 3);
					}
					else{
						_reservoirTable.setValueAt(op.getInactiveZone(), i, 3);
					}
				}
				else if(res.getReservoirOp().getOperationSets().size() > 0){
					OpSet firstop = (OpSet)(res.getReservoirOp().getOperationSets().get(0));
					_reservoirTable.setValueAt(firstop, i, 2);
					Vector zones = firstop.getSortedZoneVector();
					_reservoirTable.setComboBoxRowEditor(i, 3, zones);
					if((Boolean)_reservoirTable.getValueAt(i, 0)){
						_activeReservoirs.add(res);
						_editor._waterAccountPanel.updateZoneRulesTable(firstop.getReservoirOp().getReservoirElement(), firstop);
					}

					_reservoirTable.setValueAt(firstop.getInactiveZone(), i, 3);
				}
				else{
					_reservoirTable.setValueAt(null, i, 2);
					_reservoirTable.setValueAt(null, i, 3);
				}
			}
			else 	 {
				// Without a set or its references, every row is shown inactive and blank.
				_reservoirTable.setValueAt(false, i, 0);
				_reservoirTable.setValueAt(null, i, 2);
				_reservoirTable.setValueAt(null, i, 3);
			}
		}
	
	}
	
	
	/**
	 * Saves the StorageZoneReferences based on what has been selected in the Panel
	 */
	public boolean savePanel(){
		// A new list with one reference per row, in row order.
		List<StorageZoneRef> zoneList = new ArrayList<StorageZoneRef>();
		int activeCount= 0;
		for(int row=0; row < this._reservoirTable.getRowCount(); row++){
			Object activeObj = _reservoirTable.getValueAt(row, 0);
			Object resObj = _reservoirTable.getValueAt(row, 1);
			Object opSetObj = _reservoirTable.getValueAt(row, 2);
			Object zoneObj = _reservoirTable.getValueAt(row, 3);
			
			boolean active;
			ReservoirElement res;
			OpSet set;
			StorageZone zone;
			// A failed cast or unboxing ends the save at once: a null Active cell, for example,
			// returns true and leaves the set unchanged.
			try{
				active = (Boolean) activeObj;
				res = (ReservoirElement) resObj;
				set = (OpSet) opSetObj;
				zone = (StorageZone) zoneObj;
			}
			catch(Exception ex){
				return true;
			}
			// A row with neither operation set nor zone keeps only its reservoir index and Active
			// flag. It does not count toward the active total, even when checked.
			if(set == null && zone == null){
				StorageZoneRef emptyRef = new StorageZoneRef();
				emptyRef.setReservoirIndex(res.getIndex());
				emptyRef.setActive(active);
				zoneList.add(emptyRef);
				continue;
			}
			if(zone == null){
				zone = set.getInactiveZone();
			}
			
			StorageZoneRef zoneRef = new StorageZoneRef(zone);
			zoneRef.setActive(active);
			if(active){
				activeCount+=1;
			}
			zoneRef.setReservoirIndex(res.getIndex());
			zoneRef.setOpID(set.getIndex());
			zoneRef.setZoneIndex(zone.getIndex());
			zoneList.add(zoneRef);
		}
		// At least one active row with an operation set is needed. With every row checked but none
		// having an operation set, the count stays 0 and the save is refused.
		if(activeCount < 1){
			RMAIO.postError(this, "Please select at least one active reservoir");
			return false;
			
		}
		_editor._currentWaterSet.setResZoneRefs(zoneList);
		return true;
	}

	// Access for the combo listener.

	static RmaJTable getReservoirTable(WaterAccountZonePanel panel){
		return panel._reservoirTable;
	}

	static WaterAccountSetEditor getEditor(WaterAccountZonePanel panel){
		return panel._editor;
	}
}
