/*
 * Stand-in for rma.swing.tree.CheckBoxTreeRenderer of the outside rma swing library: draws
 * CheckBoxNodes as a check box with the node's text; other nodes as a default tree renders them.
 */
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class CheckBoxTreeRenderer implements TreeCellRenderer
{
	private final JCheckBox _check = new JCheckBox();
	private final DefaultTreeCellRenderer _default = new DefaultTreeCellRenderer();

	public CheckBoxTreeRenderer()
	{
		_check.setOpaque(false);
		_check.setFocusPainted(false);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
		boolean leaf, int row, boolean hasFocus)
	{
		if (!(value instanceof CheckBoxNode))
		{
			return _default.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		_check.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
		_check.setSelected(((CheckBoxNode) value).isSelected());
		_check.setFont(tree.getFont());
		_check.setEnabled(tree.isEnabled());
		_check.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
		return _check;
	}
}
