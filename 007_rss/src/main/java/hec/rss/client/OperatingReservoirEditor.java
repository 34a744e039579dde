/*
 * Modal dialog that lists the reservoirs whose operation sets use a given hydropower system rule
 * and lets the user queue removal of that rule. fill builds one row per reservoir with the names
 * of its affected op sets. The two popup actions remove rows from all of their op sets, or from
 * the sets the user picks in an OperationSetRemoveRuleDialog. Both actions only record pending
 * removals in _reservoirToOpset and trim the table. The rule is taken out of the model's storage
 * zones only when applyRuleRemoval runs through runApplyRuleRemoval.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemHydropowerOpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class OperatingReservoirEditor extends RmaJDialog implements ActionListener{
	private RmaJTable _resTable;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * The rule being removed, set by fill. Reservoir rules are matched against it by their text,
	 * ignoring case.
	 */
	private SystemHydropowerOpRule _hydroRule;
	private List<ReservoirElement> _removeRuleFromReservoirs = new ArrayList<ReservoirElement>();
	/**
	 * Op set name mapped to the reservoirs selected for it. removeRuleFromSpecific builds it and
	 * hands it to the sub-dialog. It is kept across calls and never cleared.
	 */
	private Map<String, List<ReservoirElement>> _opsetToResTable = new HashMap<String, List<ReservoirElement>>();
	/**
	 * Pending removals: each reservoir mapped to the op set names whose rule is dropped when
	 * applyRuleRemoval runs. Both remove actions add to it without repeating names.
	 */
	private Map<ReservoirElement, List<String>> _reservoirToOpset = new HashMap<ReservoirElement, List<String>>();

	public OperatingReservoirEditor(JDialog parent) {
		super(parent, true);
		initLayout();
		this.setLocationRelativeTo(parent);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void initLayout()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Hydropower - System Rule: Operating Reseroirs");

		_resTable = new RmaJTable(this, new String[] { "Reservoir", "Operation Set(s)"});
		_resTable.setAllColumnsEnabled(false);
		_resTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_resTable.setColumnSelectionAllowed(false);
		_resTable.setCellSelectionEnabled(false);
		_resTable.setRowSelectionAllowed(true);
		_resTable.setPopupMenu(createTablePopupMenu());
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
		_cmdPanel.addCmdPanelListener(new OperatingReservoirEditorButtonListener(this));
		pack();
	}

	public void fill(Vector reservoirs, SystemHydropowerOpRule hydroRule)
	{
		_hydroRule = hydroRule;
		List<String> affectedOpSets= new ArrayList<String>();
		_resTable.deleteCells();
		for (int k = 0; k < reservoirs.size(); k++)
		{
			// A fresh list is made for each reservoir because the list object itself goes into the
			// row. removeRuleFromSpecific later edits it in place.
			affectedOpSets= new ArrayList<String>();
			Vector row = new Vector();
			Object obj = reservoirs.get(k);
			if(obj instanceof ReservoirElement)
			{
				ReservoirElement res = (ReservoirElement)obj;
				ReservoirOp resOp = res.getReservoirOp();
				Vector opSets = resOp.getOperationSets();
				for(int i=0; i<opSets.size();i++)
				{
					Object opSetObj = opSets.get(i);
					if(opSetObj instanceof OpSet)
					{
						OpSet opset = (OpSet)opSetObj;
						Vector rules = new Vector();
						// The rules vector is filled with the reservoir's rules for this op set's
						// index.
						res.getRules(opset._index, rules);
						for(int j=0; j<rules.size();j++)
						{
							Object obj1 = rules.get(j);
							// Rules are matched by their text, ignoring case, rather than by
							// identity. Each match adds the op set's display name.
							if(obj1.toString().equalsIgnoreCase((_hydroRule.toString())))
							{
								affectedOpSets.add((String)opset.getDisplayName());
							}
						}

					}
				}
				// A reservoir with no op set using the rule gets no row.
				if(!affectedOpSets.isEmpty())
				{
					row.add(res);
					row.add(affectedOpSets);
					_resTable.appendRow(row);
				}
			}
		}
		_resTable.setColumnWidth(0, 25);
	}

	
	private void applyRuleRemoval()
	{
		// Only pending entries are applied; the table is not read here.
		Iterator<ReservoirElement> itr = _reservoirToOpset.keySet().iterator();

		while(itr.hasNext())
		{
			ReservoirElement res = itr.next();
			List<String> rmOpsets = _reservoirToOpset.get(res);
			for(int i=0; i<rmOpsets.size();i++)
			{
				// A pending name that no longer resolves to an op set is skipped.
				OpSet opSet = res.getReservoirOp().getOperationSet(rmOpsets.get(i));
				if(opSet != null)
				{
					Vector zones = opSet.getZoneVector();
					StorageZone zone = new StorageZone();
					// The rule is removed from every storage zone of the op set, and both the zone
					// and the reservoir are flagged modified.
					for(int j=0; j<zones.size();j++)
					{
						zone = (StorageZone)zones.get(j);
						zone.removeRule(_hydroRule);
						zone.setModified(true);
						res.setModified(true);
					}
          // refresh the operations panel when it shows the changed operation set
          if (getParent() instanceof ReservoirJFrame
            && res.getName().equalsIgnoreCase(((ReservoirJFrame) getParent())._currentReservoir)
            && opSet.getName().equalsIgnoreCase(((ReservoirJFrame) getParent()).getOperationsPanel()._currentOpSet._name))
                ((ReservoirJFrame) getParent()).getOperationsPanel().refreshOpSet(opSet);
				}
			}

		}
    // The owning frame is flagged modified once at the end, even when nothing was pending.
    if (getParent() instanceof ReservoirJFrame)
      ((ReservoirJFrame) getParent()).setModified(true);
	}
	
	protected JPopupMenu createTablePopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item;
		item = new JMenuItem("Remove Rule from ALL Operation Sets");
		item.setActionCommand("removeRuleFromAll");
		item.addActionListener(this);
		popup.add(item);
		item = new JMenuItem("Remove Rule from Specific Operation Sets");
		item.setActionCommand("removeRuleFromSpecific");
		item.addActionListener(this);
		popup.add(item);
		return popup;
	}

	public void actionPerformed(ActionEvent ev)
	{
		Object obj = ev.getSource();

		if (obj instanceof JMenuItem)
		{
			String cmd = ((JMenuItem) obj).getActionCommand();
			if ("removeRuleFromAll".equals(cmd))
			{
				removeRuleFromAll();
			}
			else if("removeRuleFromSpecific".equals(cmd))
			{
				removeRuleFromSpecific();
			}
		}

	}

	private void removeRuleFromAll()
	{
		// JTable gives selected row indices in ascending order, and the deletion loop below
		// depends on that order.
		int [] rows =  _resTable.getSelectedRows();
		ReservoirElement res = null;
		List<ReservoirElement> confirmList = new ArrayList<ReservoirElement>();
		for(int i=0;i<rows.length;i++)
		{
			int row=rows[i];
			Object obj = (Object)_resTable.getCell(row, 0);
			if(obj instanceof ReservoirElement)
			{
				res = (ReservoirElement)obj;
				if(res != null)
				{
					confirmList.add(res);
				}
			}
		}
		if(!confirmList.isEmpty())
		{
			int ans = JOptionPane.showConfirmDialog(
					this,
					"Continue to remove the rule from ALL operating sets in the following Reservoir(s): \n" +  confirmList.toString()+"?",
					"Remove Rule",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (ans == JOptionPane.OK_OPTION)
			{
				int count = 0;
				for(int i=0;i<rows.length;i++)
				{
					int row =rows[i];
					// The row's op set names are merged into any list already pending for the
					// reservoir, skipping names it already holds.
					List<String> newList;
					
					if( !_reservoirToOpset.containsKey(confirmList.get(i)))
					{
						newList = new ArrayList<String>(); 
					}
					else
					{
						newList = _reservoirToOpset.get(confirmList.get(i));
					}
					Object obj2 = (Object)_resTable.getCell(row, 1);
					if(obj2 instanceof List)
					{
						List<String> opsets = (List<String>)obj2;
						for(int j=0; j<opsets.size();j++)
						{
							if(!newList.contains(opsets.get(j)))
							{
								newList.add(opsets.get(j));
							}
						}
						_reservoirToOpset.put( confirmList.get(i), newList);
					}
				}
				// each earlier deletion shifts the remaining selected rows up by one
				for(int i=0;i<rows.length;i++)
				{
					int row=rows[i];
					if(i>0)
					{
						count++;
						// For example, selected rows 2, 5 and 7 are deleted as index 2, then 4,
						// then 5.
						row = row-count;
						if(row<1)
						{
							row=0;
						}
					}
					_resTable.deleteRow(row);
				}
			}
		}
	}


	/**
	 * Groups the selected rows by op set and shows the sub-dialog. It then adds what the user
	 * confirmed to the pending removals and trims the table to match.
	 */
	private void removeRuleFromSpecific()
	{
		int [] rows =  _resTable.getSelectedRows();
		ReservoirElement res = null;
		List<ReservoirElement> rmResFromSpecific = new ArrayList<ReservoirElement>();
		List<String> rmOpsetsFromSpecific = new ArrayList<String>();
		for(int i=0;i<rows.length;i++)
		{
			int row=rows[i];
			Object obj = (Object)_resTable.getCell(row, 0);
			if(obj instanceof ReservoirElement)
			{
				res = (ReservoirElement)obj;
				if(res != null)
				{
					rmResFromSpecific.add(res);
				}
				Object obj2 = (Object)_resTable.getCell(row, 1);
				if(obj2 instanceof List)
				{
					List<String> opsets = (List<String>)obj2;
					for(int j=0; j<opsets.size();j++)
					{
						String opSetName = opsets.get(j);
						// A missing op set key first gets an empty list, so that the reservoir can
						// be appended to it.
						if(!_opsetToResTable.containsKey(opSetName))
						{
							List<ReservoirElement> errorFix = new ArrayList<ReservoirElement>();
							_opsetToResTable.put(opSetName, errorFix);
						}
						List<ReservoirElement> list = _opsetToResTable.get(opSetName);
						if(!list.contains(res))
						{
							list.add(res);
							_opsetToResTable.put(opSetName, list);
						}
					}
				}
			}
		}
		if(!rmResFromSpecific.isEmpty())
		{
			OperationSetRemoveRuleDialog opSetRmDialog = new OperationSetRemoveRuleDialog(this);
			opSetRmDialog.fill(_opsetToResTable);
			// The sub-dialog is modal, so setVisible blocks and the removal list is read only
			// after the dialog closes.
			opSetRmDialog.setVisible(true);
            Map<ReservoirElement, List<String>> removeList = opSetRmDialog.getRemoveOpsetList();
            // Merges with removals already pending for each reservoir without duplicating names.
            for (Map.Entry<ReservoirElement, List<String>> entry : removeList.entrySet())
            {
                List<String> pending = _reservoirToOpset.get(entry.getKey());
                if (pending == null)
                {
                    _reservoirToOpset.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
                }
                else
                {
                    for (String name : entry.getValue())
                    {
                        if (!pending.contains(name))
                        {
                            pending.add(name);
                        }
                    }
                }
            }
			int rowCount = _resTable.getRowCount();
			for(int i=0; i<rowCount; i++)
			{
				Object obj3 = (Object)_resTable.getCell(i, 0);
				if(obj3 instanceof ReservoirElement)
				{
					ReservoirElement res1 = (ReservoirElement)obj3;
					if(removeList.containsKey(res1))
					{
						List<String> opsets = removeList.get(res1);
						Object obj4 =  _resTable.getCell(i, 1);
						if (obj4 instanceof List)
						{
							List<String> resOpsets = (List<String>)obj4;
							for(int k=0; k<opsets.size();k++)
							{
								if(resOpsets.contains(opsets.get(k)))
								{
									// The cell's own list is edited in place and then written back
									// with setCell or dropped with its row.
									resOpsets.remove(opsets.get(k));
								}
							}
							if(resOpsets.isEmpty())
							{
								// After a delete, the next row moves up into index i, so i and
								// rowCount step back to check that row too.
								_resTable.deleteRow(i);
								rowCount--;
								i=i-1;
							}
							else
							{
								_resTable.setCell(resOpsets, i, 1);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Same-package entry point for the private applyRuleRemoval. The model does not change until
	 * it is called.
	 */
	static void runApplyRuleRemoval(OperatingReservoirEditor editor)
	{
		editor.applyRuleRemoval();
	}

}
