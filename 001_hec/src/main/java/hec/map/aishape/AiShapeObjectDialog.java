/*
 * Shows a non-modal dialog with a table that compares the shapes loaded in a map against the map's
 * shapefile index entries. The constructor builds the layout, fills the table, then packs the
 * dialog and makes it visible. Row ii pairs the shape found for record number ii+1 with index
 * entry ii. Each row shows the offset and content length as the stored value, with double that
 * value in parentheses. Index entries past the number of shapes are listed with "<n/a>" in place
 * of a shape index.
 */
package hec.map.aishape;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class AiShapeObjectDialog extends RmaJDialog { 
 	private AiShapeMap _map;

	private RmaJTable _objTable;
	private ButtonCmdPanel _cmdPanel;

	public AiShapeObjectDialog(Frame parent, AiShapeMap map) {
		super(parent, false);
		_map = map;
		initLayout();
		// Must come after initLayout, because initLayout creates _objTable.
		populateTable();
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	private void initLayout() {
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		String[] labels = {"File Index", "Obj Index", "Offset", "Size"}; 
		
		_objTable = new RmaJTable(this, labels);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
 		gbc.insets = RmaInsets.INSETS5505;
		cp.add(_objTable.getScrollPane(), gbc);


		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
 		gbc.insets = RmaInsets.INSETS5505;
		cp.add(_cmdPanel, gbc);

		addListeners();
	}

	private void addListeners() {
		_cmdPanel.addCmdPanelListener(new AiShapeObjectDialogCmdListener(this));
	}
	private void populateTable() {
		// Clears old rows first, so repeated calls do not append duplicates.
		_objTable.deleteCells();
		List objs = _map.getShapes();
		Vector idxList = _map._indexList;
		int ii;
		for(ii=0; ii<objs.size(); ii++) {
			Vector row = new Vector();
			row.add(Integer.valueOf(ii+1));
			// The table's first column is 1-based, so the record matched here is the one whose
			// index is ii+1.
			AiShapeObject obj = findShapeByIndex(objs, ii);
			if(obj != null) {
				row.add(Integer.valueOf(obj.getIndex()));
			}
			else {
				row.add("");
			}
            AiShapeIndex idx = (AiShapeIndex) idxList.get(ii);
            row.add(idx.offset + " (" + 2*idx.offset + ")");
            row.add(idx.contentLength + " (" + 2*idx.contentLength + ")");
            _objTable.appendRow(row);
		}
		if(ii < idxList.size()) { // since the objs size < the idxList size, assume that there are some blank objects at the end 
			// ii starts at objs.size() from the loop above, so only the leftover index entries are
			// listed.
			for(; ii<idxList.size(); ii++) {
				Vector row = new Vector();
				row.add(Integer.valueOf(ii+1));
			    row.add("<n/a>");
	            AiShapeIndex idx = (AiShapeIndex) idxList.get(ii);
	            row.add(idx.offset + " (" + 2*idx.offset + ")");
	            row.add(idx.contentLength + " (" + 2*idx.contentLength + ")");
	            _objTable.appendRow(row);
			}
		}
	}


	
	/**
	 * Returns the shape at position ii when its index is ii+1. If that shape's index is larger, it
	 * scans the whole list for index ii+1. For example, with indices [1,3] and ii=1, index 3 > 2
	 * starts the scan, nothing matches, and null is returned, which gives a blank cell.
	 */
	private AiShapeObject findShapeByIndex(List objs, int ii) {
		if(ii >= objs.size()) return null;
		AiShapeObject obj = (AiShapeObject)objs.get(ii);
		if(obj.getIndex() == ii+1) {
			return obj;
		}
		if(obj.getIndex() > ii+1) {
			for(int jj=0; jj<objs.size(); jj++) {
				obj = (AiShapeObject)objs.get(jj);
				if(obj.getIndex() == ii+1) {
					return obj;
				}
			}
		}
		return null;
	}
	
}
