/*
 * Stand-in for rma.swing.tree.CheckBoxEditor of the outside rma swing library: edits a
 * CheckBoxNode of an editable tree as a check box; a click checks or unchecks the node.
 */
package rma.swing.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class CheckBoxEditor extends AbstractCellEditor implements TreeCellEditor
{
	private final JCheckBox _check = new JCheckBox();
	private CheckBoxNode _node;

	public CheckBoxEditor()
	{
		_check.setOpaque(false);
		_check.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (_node != null)
				{
					_node.setSelected(_check.isSelected());
				}
				stopCellEditing();
			}
		});
	}

	/**
	 * Only CheckBoxNodes are edited, and only from a mouse click on them.
	 */
	@Override
	public boolean isCellEditable(EventObject e)
	{
		if (!(e instanceof MouseEvent) || !(e.getSource() instanceof JTree))
		{
			return false;
		}
		MouseEvent me = (MouseEvent) e;
		TreePath path = ((JTree) e.getSource()).getPathForLocation(me.getX(), me.getY());
		return path != null && path.getLastPathComponent() instanceof CheckBoxNode;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
		boolean leaf, int row)
	{
		_node = value instanceof CheckBoxNode ? (CheckBoxNode) value : null;
		_check.setText(tree.convertValueToText(value, isSelected, expanded, leaf, row, false));
		_check.setSelected(_node != null && _node.isSelected());
		_check.setFont(tree.getFont());
		return _check;
	}

	@Override
	public Object getCellEditorValue()
	{
		return _node;
	}
}
