/*
 * Keeps two Boolean lists index-aligned with the list model: _checked holds the checks being
 * edited and _applied those last confirmed with OK. Mouse clicks and the Select All and Clear All
 * buttons change only _checked. OK copies it into _applied before notifying the listener, and
 * Cancel copies _applied back. The renderer draws from _checked, while getSelectedList reads
 * _applied, so callers see only confirmed choices.
 */
package hec.dataui.filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Panel of check boxes, one per item, shown in the filter dialog. OK keeps the checked items,
 * hides the dialog and tells the listener; Cancel puts the checks back as they were.
 */
public class CheckBoxFilter extends JPanel implements ActionListener
{
	private final ActionListener _listener;
	private final JDialog _dialog;
	private final DefaultListModel<Object> _model = new DefaultListModel<Object>();
	private final JList<Object> _list = new JList<Object>(_model);
	/** checked state of each item of the list */
	private final List<Boolean> _checked = new ArrayList<Boolean>();
	/** checks as they were when OK was last pressed */
	private final List<Boolean> _applied = new ArrayList<Boolean>();
	private final JButton _selectAll = new JButton("Select All");
	private final JButton _clearAll = new JButton("Clear All");
	private final JButton _ok = new JButton("OK");
	private final JButton _cancel = new JButton("Cancel");

	/**
	 * @param listener told (with this panel as source) when OK is pressed
	 * @param dialog the dialog the panel is shown in
	 */
	public CheckBoxFilter(final ActionListener listener, final JDialog dialog)
	{
		super(new BorderLayout(5, 5));
		_listener = listener;
		_dialog = dialog;
		_list.setCellRenderer(new CheckBoxRenderer());
		_list.setVisibleRowCount(12);
		_list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int index = _list.locationToIndex(e.getPoint());
				// locationToIndex returns the nearest row even for a click below the last one, so
				// the bounds check limits toggling to clicks on a cell.
				if (index >= 0 && _list.getCellBounds(index, index).contains(e.getPoint()))
				{
					_checked.set(index, !_checked.get(index));
					_list.repaint();
				}
			}
		});
		add(new JScrollPane(_list), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_selectAll);
		buttons.add(_clearAll);
		buttons.add(_ok);
		buttons.add(_cancel);
		add(buttons, BorderLayout.SOUTH);
		_selectAll.addActionListener(this);
		_clearAll.addActionListener(this);
		_ok.addActionListener(this);
		_cancel.addActionListener(this);
	}

	/**
	 * Sizes the list cells for the given text.
	 */
	public void setPrototypeCellValue(String value)
	{
		_list.setPrototypeCellValue(value);
	}

	/**
	 * Lists the items, all unchecked.
	 */
	public void setData(final Object[] data)
	{
		// All three lists are cleared and refilled together, so indexes in _model, _checked and
		// _applied always match.
		_model.clear();
		_checked.clear();
		_applied.clear();
		for (Object item : data)
		{
			_model.addElement(item);
			_checked.add(Boolean.FALSE);
			_applied.add(Boolean.FALSE);
		}
	}

	/**
	 * @return the items checked when OK was last pressed, or null when none are
	 */
	public Object[] getSelectedList()
	{
		List<Object> selected = new ArrayList<Object>();
		for (int i = 0; i < _applied.size(); i++)
		{
			if (_applied.get(i))
			{
				selected.add(_model.get(i));
			}
		}
		// Returns null, not an empty array, when nothing is checked, so callers must test for
		// null.
		return selected.isEmpty() ? null : selected.toArray();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == _selectAll || source == _clearAll)
		{
			for (int i = 0; i < _checked.size(); i++)
			{
				// One loop serves both buttons: each entry becomes true for Select All and false
				// for Clear All.
				_checked.set(i, source == _selectAll);
			}
			_list.repaint();
		}
		else if (source == _ok)
		{
			for (int i = 0; i < _checked.size(); i++)
			{
				_applied.set(i, _checked.get(i));
			}
			_dialog.setVisible(false);
			// The listener is told after the dialog is hidden, with this panel as source, so it
			// can call getSelectedList and get the new choices.
			_listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter"));
		}
		else if (source == _cancel)
		{
			for (int i = 0; i < _checked.size(); i++)
			{
				// Discards unconfirmed checks, so reopening the dialog shows the choices last
				// confirmed with OK.
				_checked.set(i, _applied.get(i));
			}
			_dialog.setVisible(false);
		}
	}

	/**
	 * Draws each item as a check box showing its checked state.
	 */
	private class CheckBoxRenderer extends JCheckBox implements ListCellRenderer<Object>
	{
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			setText(value == null ? "" : value.toString());
			// The range check covers indexes outside the list, such as the -1 Swing uses when
			// sizing the prototype value, which is drawn unchecked.
			setSelected(index >= 0 && index < _checked.size() && _checked.get(index));
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			setFont(list.getFont());
			// One component paints every cell, so each property is set again on every call.
			return this;
		}
	}
}
