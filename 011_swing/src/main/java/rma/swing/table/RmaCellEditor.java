/*
 * Adapts a text field, toggle button or combo box to the TableCellEditor contract by choosing, at
 * construction, an EditorDelegate that converts between the cell value and the component. The
 * table calls getTableCellEditorComponent, which pushes the cell value into the component through
 * the delegate's setValue. Later, getCellEditorValue asks the same delegate to build a value from
 * what the component shows, so the delegate's value field is the state shared between the two
 * calls. The delegate is also the component's action listener, so Enter, a click or a pick calls
 * stopCellEditing, which will not stop while a validating text field holds bad input.
 */
package rma.swing.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;

import hec.data.ParamDouble;
import hec.data.ParameterValue;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLongField;
import rma.swing.RmaValidComponent;

/**
 * The cell editor of RmaJTable. It edits a cell with a text field, a check box (or other toggle
 * button) or a combo box, and hands back a value of the kind the field holds: a number from a
 * decimal, integer or long field (a ParamDouble when the cell held one, the text when it held no
 * number), a Boolean from a check box, the item picked in a combo box, or the text. A field that
 * can check its input must be valid before editing stops.
 */
@SuppressWarnings("serial")
public class RmaCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * The component that edits the cell.
	 */
	protected JComponent m_editComponent;
	/**
	 * Moves the value between the cell and the edit component.
	 */
	protected EditorDelegate m_delegate;
	/**
	 * The number of clicks that start editing.
	 */
	protected int m_clickCountToStart = 1;

	/**
	 * Text cells need a double click to start editing, so a single click does not open the field.
	 */
	public RmaCellEditor(final JTextField textField)
	{
		m_editComponent = textField;
		m_clickCountToStart = 2;
		m_delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				this.value = value;
				// A decimal field is filled through its own setters for a ParameterValue or a
				// number; other values go in as text, with null as an empty field.
				if (textField instanceof RmaJDecimalField)
				{
					RmaJDecimalField field = (RmaJDecimalField)textField;
					if (value instanceof ParameterValue)
					{
						field.setValue((ParameterValue)value);
					}
					else if (value instanceof Number)
					{
						field.setValue(((Number)value).doubleValue());
					}
					else
					{
						field.setText(value == null ? "" : value.toString());
					}
				}
				else
				{
					textField.setText(value == null ? "" : value.toString());
				}
				// Loading a value clears the field's modified flag, so the loaded text itself does
				// not count as a change.
				if (textField instanceof rma.lang.Modifiable)
				{
					((rma.lang.Modifiable)textField).setModified(false);
				}
			}

			@Override
			public Object getCellEditorValue()
			{
				String text = textField.getText();
				if (textField instanceof RmaJDecimalField)
				{
					// A blank decimal field gives null, whatever the cell held.
					if (text.trim().length() == 0)
					{
						return null;
					}
					RmaJDecimalField field = (RmaJDecimalField)textField;
					if (value instanceof ParamDouble)
					{
						// The result is built on a clone of the cell's ParamDouble rather than on
						// the cell's object itself.
						ParamDouble pd = (ParamDouble)((ParamDouble)value).clone();
						pd.setValue(field.getValue());
						// the digits typed are kept, also past those the cell showed
						int dot = text.trim().indexOf('.');
						// For example, typing 12.345 into a cell of precision 2 gives dot 2 and 6
						// - 2 - 1 = 3 digits, so the precision becomes 3; typing 12 keeps
						// precision 2.
						pd.setPrecision(Math.max(pd.getPrecision(), dot < 0 ? 0 : text.trim().length() - dot - 1));
						return pd;
					}
					// a cell of text (or none yet) takes the text typed, as the tables' readers parse it
					return value instanceof Number ? (Object)Double.valueOf(field.getValue()) : text.trim();
				}
				if (textField instanceof RmaJIntegerField)
				{
					// Blank integer and long fields give null; otherwise the field's value is
					// boxed to the field's own type.
					return text.trim().length() == 0 ? null : Integer.valueOf(((RmaJIntegerField)textField).getValue());
				}
				if (textField instanceof RmaJLongField)
				{
					return text.trim().length() == 0 ? null : Long.valueOf(((RmaJLongField)textField).getValue());
				}
				// Any other text field hands back its text untrimmed.
				return text;
			}
		};
		textField.addActionListener(m_delegate);
	}

	/**
	 * A toggle button keeps the default of one click to start editing.
	 */
	public RmaCellEditor(final JToggleButton button)
	{
		m_editComponent = button;
		m_delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				this.value = value;
				boolean selected = false;
				// A Boolean true, or the text true in any letter case, selects the button; any
				// other value, null included, clears it.
				if (value instanceof Boolean)
				{
					selected = ((Boolean)value).booleanValue();
				}
				else if (value instanceof String)
				{
					selected = Boolean.parseBoolean((String)value);
				}
				button.setSelected(selected);
			}

			@Override
			public Object getCellEditorValue()
			{
				return Boolean.valueOf(button.isSelected());
			}
		};
		button.addActionListener(m_delegate);
		// The button does not take focus when clicked, so focus stays with the table.
		button.setRequestFocusEnabled(false);
	}

	@SuppressWarnings("rawtypes")
	public RmaCellEditor(final JComboBox comboBox)
	{
		m_editComponent = comboBox;
		// Marks the combo box for the look and feel as a table cell editor.
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		m_delegate = new EditorDelegate()
		{
			@Override
			public void setValue(Object value)
			{
				this.value = value;
				comboBox.setSelectedItem(value);
			}

			@Override
			public Object getCellEditorValue()
			{
				return comboBox.getSelectedItem();
			}

			@Override
			public boolean shouldSelectCell(EventObject anEvent)
			{
				// A drag returns false, so dragging over the combo box does not change the table's
				// selection.
				if (anEvent instanceof MouseEvent)
				{
					return ((MouseEvent)anEvent).getID() != MouseEvent.MOUSE_DRAGGED;
				}
				return true;
			}
		};
		comboBox.addActionListener(m_delegate);
	}

	/**
	 * @return the component that edits the cells
	 */
	public Component getComponent()
	{
		return m_editComponent;
	}

	public void setClickCountToStart(int count)
	{
		m_clickCountToStart = count;
	}

	public int getClickCountToStart()
	{
		return m_clickCountToStart;
	}

	public Object getCellEditorValue()
	{
		return m_delegate.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent)
	{
		return m_delegate.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return m_delegate.shouldSelectCell(anEvent);
	}

	/**
	 * Stops editing, unless the edit component holds input that is not valid.
	 */
	@Override
	public boolean stopCellEditing()
	{
		// Only components that are both validating and text fields are checked; a false result
		// leaves the editor open, and the table keeps editing.
		if (m_editComponent instanceof RmaValidComponent && m_editComponent instanceof JTextField)
		{
			if (!((RmaValidComponent)m_editComponent).isValid(true))
			{
				return false;
			}
		}
		return super.stopCellEditing();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		m_delegate.setValue(value);
		// A toggle button is drawn opaque in the table's selection color so that it fills the
		// cell.
		if (m_editComponent instanceof JToggleButton)
		{
			m_editComponent.setBackground(table.getSelectionBackground());
			m_editComponent.setOpaque(true);
		}
		return m_editComponent;
	}

	/**
	 * Moves the value of a cell into the edit component and back, and stops editing when the
	 * component's action is performed (Enter in a text field, a click on a check box, a pick in
	 * a combo box).
	 */
	protected class EditorDelegate implements ActionListener, ItemListener, Serializable
	{
		/**
		 * The value of the cell being edited.
		 */
		protected Object value;

		public Object getCellEditorValue()
		{
			return value;
		}

		public void setValue(Object value)
		{
			this.value = value;
		}

		public boolean isCellEditable(EventObject anEvent)
		{
			if (anEvent instanceof MouseEvent)
			{
				return ((MouseEvent)anEvent).getClickCount() >= m_clickCountToStart;
			}
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return true;
		}

		public void actionPerformed(ActionEvent e)
		{
			RmaCellEditor.this.stopCellEditing();
		}

		public void itemStateChanged(ItemEvent e)
		{
			RmaCellEditor.this.stopCellEditing();
		}
	}
}
