package hec.rss.client;

import hec.model.ConditionalValue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;

import rma.swing.table.RmaCellRenderer;

/**
 * Renders column 0, the logical operator. Cells that take no operator are grey: row 0, rows after
 * "(" and ")" rows.
 */
class ConditionalPanel$OperatorCellRenderer extends RmaCellRenderer {
	final ConditionalPanel _panel;

public ConditionalPanel$OperatorCellRenderer(ConditionalPanel conditionalpanel) {
	super();
	_panel = conditionalpanel;
}

	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1,
			int i, int j){
		Component component = super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
		// Selected rows keep the default look.
		if (flag)
			return component;
		component.setBackground(Color.white);
		if (i == 0) {
			component.setBackground(UIManager.getColor("TextField.disabledBackground"));
			return component;
		}
		// Any failure while reading the items, such as a null value, leaves the cell white.
		if (i > 0)
			try {
				ConditionalValue conditionalvalue = ConditionalPanel.getTableModel(_panel).getConditionalItem(i - 1).getConditionalValue(0);
				ConditionalValue conditionalvalue1 = ConditionalPanel.getTableModel(_panel).getConditionalItem(i).getConditionalValue(0);
				// Rows after an opening or at a closing parenthesis take no logical operator
				if (conditionalvalue.getType() == 4 || conditionalvalue1.getType() == 5)
					component.setBackground(UIManager.getColor("TextField.disabledBackground"));
			} catch (Exception exception) {
			}
		return component;
	}
}
