package hec.rss.client;

import hec.model.ConditionalItem;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

/**
 * One ConditionalItem per row. The columns are logical operator, value 1, comparison operator and
 * value 2.
 */
class ConditionalPanel$ConditionalTableModel extends AbstractRmaTableModel {
	public List _data;
	final ConditionalPanel _panel;

public ConditionalPanel$ConditionalTableModel(ConditionalPanel conditionalpanel) {
	super();
	_panel = conditionalpanel;
	_data = new ArrayList();
	
	m_columnNames = (new String[] {
		" ", "Value1", " ", "Value2"
	});
}
	public void addConditionalItem(ConditionalItem conditionalitem)	{
		if(conditionalitem == null) {
			return;
		} else {
			_data.add(conditionalitem);
			int i = _data.size() - 1;
			fireTableRowsInserted(i, i);
			return;
		}
	}

	/**
	 * Returns null past the end. It prints a stack trace when called while the panel is filling,
	 * which flags reentrant lookups.
	 */
	public ConditionalItem getConditionalItem(int i) {
		if(ConditionalPanel.isFillingLowerPanel(_panel))
			(new Throwable("Getting conditional while filling panel")).printStackTrace();
		if (i >= _data.size()) {
			return null;
		} else	{
			return (ConditionalItem)_data.get(i);
		}
	}

	public void moveConditionalItemUp(int i) {
		if (i <= 0 || i >= getRowCount()) {
			return;
		} else {
			Object obj = _data.remove(i);
			i--;
			_data.add(i, obj);
			// i now holds the new index, and the post-increment makes the range i..i+1. Moving row
			// 3 up puts it at 2 and refreshes rows 2 and 3.
			fireTableRowsUpdated(i++, i);
		}
	}

	public void moveConditionalItemDown(int i) {
		// The last row cannot move down. Moving row 3 down puts it at 4 and refreshes rows 3 and
		// 4.
		if (i < 0 || i >= getRowCount() - 1) {
			return;
		}	else	{
			Object obj = _data.remove(i);
			i++;
			_data.add(i, obj);
			fireTableRowsUpdated(i - 1, i);
			return;
		}
	}

	public boolean isCellEditable(int i, int j) {
		return false;
	}

	public int getRowCount() {
		return _data.size();
	}
	// should change this so that it's not hardcoded for number of columns
	public Object getValueAt(int i, int j) {
		if(i >= _data.size() || j < 0 || j >= 4)
		{
			return null;
		} else {
			Object obj = null;
			ConditionalItem conditionalitem = (ConditionalItem)_data.get(i);
			switch (j)
			{
			case 0:
				return conditionalitem.getLogicalOperator();

			case 1:
				return conditionalitem.getConditionalValue(0);

			case 2:
				return conditionalitem.getConditionalOperator();

			case 3:
				return conditionalitem.getConditionalValue(1);
			
			default:
			return obj;
			}
		}
	}

	public void setValueAt(Object obj, int i, int j){
		super.setValueAt(obj, i, j);
	}

	public void clearAll() {
		_data.clear();
		fireTableDataChanged();
	}

	public void deleteRow(int i) {
		if(i >= _data.size())
			return;
		
		_data.remove(i);
		
		fireTableRowsDeleted(i, i);
	}
}
