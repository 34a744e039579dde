/*
 * Modal dialog that lists operation sets, each with the reservoirs that use it, and lets the user
 * tick the sets that should lose a rule. fill takes a map from op set name to reservoirs.
 * confirmRemoval, reached through runConfirmRemoval, collects the ticked names and asks for
 * confirmation. getRemoveOpsetList then inverts the map into reservoir to op set names, restricted
 * to confirmed names. The caller reads that result after the dialog closes.
 */
package hec.rss.client;

import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class OperationSetRemoveRuleDialog extends RmaJDialog {
	private RmaJTable _resTable;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Op set names ticked in the last confirmed confirmRemoval. It is null before that call and
	 * emptied on cancel.
	 */
	private List<String> _deleteFromOps;
	/**
	 * Holds the map passed to fill by reference, so it is the caller's own map object.
	 */
	private Map<String, List<ReservoirElement>> _deleteFromOpsMap = new HashMap<String, List<ReservoirElement>>();

	public OperationSetRemoveRuleDialog(JDialog parent) {
		super(parent, true);
		initLayout();
		this.setLocationRelativeTo(parent);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void initLayout()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Remove Rule from Operating Sets");

		_resTable = new RmaJTable(this, new String[] { "Remove", "Operating Set", "Reservoir(s)"});
		_resTable.setColumnEnabled(true, 0);
		_resTable.setColumnEnabled(true, 1);
		_resTable.setColumnEnabled(true, 2);
		_resTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_resTable.setCheckBoxCellEditor(0);
		_resTable.setColumnSelectionAllowed(false);
		_resTable.setCellSelectionEnabled(false);
		_resTable.setRowSelectionAllowed(true);
		_resTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		getContentPane().add(_resTable.getScrollPane(), c);

		_cmdPanel = new ButtonCmdPanel(12);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.insets = RmaInsets.insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, c);
		_cmdPanel.addCmdPanelListener(new OperationSetRemoveRuleButtonListener(this));
		pack();
	}

	public void fill(Map<String, List<ReservoirElement>> opSetMap)
	{
		_deleteFromOpsMap = opSetMap;
		_resTable.deleteCells();
		Set<String> keys = opSetMap.keySet();
		Iterator<String> itr = keys.iterator();
		while(itr.hasNext())
		{
			String keyString = itr.next();
			Vector row = new Vector();
			// Each row starts unticked. Rows follow the map's key order, which for a HashMap is
			// not fixed.
			row.add(false);
			List<ReservoirElement> resList = opSetMap.get(keyString);
			row.add(keyString);
			row.add(resList);
			_resTable.appendRow(row);
		}
	}

	private boolean confirmRemoval()
	{
		_deleteFromOps = new ArrayList<String>();
		int rowCount = _resTable.getRowCount();
		for(int i = 0; i<rowCount; i++)
		{
			// Only cells holding Boolean true count. The name read from column 1 must equal a map
			// key for getRemoveOpsetList to pick it up.
			Object ckbObj = _resTable.getCell(i, 0);
			if(ckbObj instanceof Boolean)
			{
				if((Boolean)ckbObj)
				{
					Object opsetObj = _resTable.getCell(i, 1);
					if(opsetObj instanceof String)
					{
						_deleteFromOps.add((String)opsetObj);
					}
				}
			}

		}
		// The confirm box appears even when nothing is ticked, and then lists an empty set.
		int ans = JOptionPane.showConfirmDialog(
				this,
				"Continue to remove the rule from the following Operating Sets: \n" +  _deleteFromOps.toString()+"?",
				"Remove Rule",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Anything other than OK, including closing the confirm box, clears the selection
		// and returns false.
		if(ans != JOptionPane.OK_OPTION)
		{
			_deleteFromOps = new ArrayList<String>();
			return false;
		}
		return true;
	}

	/**
	 * Inverts the map for confirmed names only. For example, {A:[r1,r2], B:[r1]} with A and B
	 * confirmed gives r1 to [A, B] and r2 to [A], with name order following map iteration.
	 */
	public Map<ReservoirElement, List<String>> getRemoveOpsetList()
	{
		String opSetName = "";
		Map<ReservoirElement, List<String>> removeOpsetList = new HashMap<ReservoirElement, List<String>>();
		Set<String> keys = _deleteFromOpsMap.keySet();
		Iterator<String> itr = keys.iterator();
		while(itr.hasNext())
		{
			opSetName = itr.next();
			// nothing was confirmed when the dialog was closed without confirming
			if(_deleteFromOps != null && _deleteFromOps.contains(opSetName))
			{
				List<ReservoirElement> resList = _deleteFromOpsMap.get(opSetName);
				for(int i=0;i<resList.size();i++)
				{
					ReservoirElement res = resList.get(i);
					if( !removeOpsetList.containsKey(res))
					{
						removeOpsetList.put(res, new ArrayList<String>());
					}
					List<String> opSetList = removeOpsetList.get(res);
					if(!opSetList.contains(opSetName))
					{
						opSetList.add(opSetName);
						removeOpsetList.put(res, opSetList);
					}
				}
			}
		}

		return removeOpsetList;
	}

	/**
	 * Same-package entry point for the private confirmRemoval. It returns true only when the user
	 * chose OK.
	 */
	static boolean runConfirmRemoval(OperationSetRemoveRuleDialog dialog)
	{
		return dialog.confirmRemoval();
	}

}
