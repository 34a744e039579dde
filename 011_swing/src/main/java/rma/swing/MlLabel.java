/*
 * Turns a JList into a label of several lines. setText splits the text into the list model, and a
 * custom renderer draws each line as an unselected, transparent label in the label font and
 * colors, with the chosen alignment. The selection calls are overridden to do nothing, so no line
 * ever shows as selected.
 */
package rma.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * A label of several lines: its text is split at each '\n', and the lines (the list model)
 * are shown one under the other, none of them selectable.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class MlLabel extends JList
{
	private final DefaultListModel _lines = new DefaultListModel();
	private int _alignment = JLabel.LEFT;
	private String _text = "";

	public MlLabel()
	{
		this("");
	}

	public MlLabel(String text)
	{
		super();
		// Field initializers have run by this point, so the model exists when it is attached here
		// and when setText fills it.
		setModel(_lines);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFocusable(false);
		setOpaque(false);
		setBackground(UIManager.getColor("Label.background"));
		setForeground(UIManager.getColor("Label.foreground"));
		setFont(UIManager.getFont("Label.font"));
		setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				// Passing false for selected and focused makes every row draw as plain text.
				JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index, false, false);
				l.setOpaque(false);
				l.setHorizontalAlignment(_alignment);
				l.setFont(list.getFont());
				l.setForeground(list.getForeground());
				String s = value == null ? "" : value.toString();
				// An empty line is drawn as one space so that it keeps the height of a line of
				// text.
				l.setText(s.length() == 0 ? " " : s);
				return l;
			}
		});
		setText(text);
	}

	/**
	 * Shows the text, a line for each part between '\n's.
	 */
	public void setText(String text)
	{
		_text = text == null ? "" : text;
		_lines.clear();
		// Empty or null text leaves no lines at all, not one blank line.
		if (_text.length() == 0)
		{
			return;
		}
		// The limit -1 keeps trailing empty parts, so "a\n" gives the two lines "a" and "".
		String[] parts = _text.split("\n", -1);
		for (int i = 0; i < parts.length; i++)
		{
			_lines.addElement(parts[i]);
		}
	}

	public String getText()
	{
		return _text;
	}

	/**
	 * Aligns the lines (JLabel.LEFT, CENTER or RIGHT).
	 */
	public void setHorizontalAlignment(int alignment)
	{
		_alignment = alignment;
		repaint();
	}

	@Override
	public void setSelectedIndex(int index)
	{
		clearSelection();
	}

	@Override
	public void addSelectionInterval(int anchor, int lead)
	{
	}

	@Override
	public void setSelectionInterval(int anchor, int lead)
	{
	}
}
