/*
 * Stand-in for the dialog library's mover dialog: two lists, the available items and the
 * selected ones, with buttons that move items between them (and up or down in the selected
 * list). OK keeps the lists as moved; Cancel leaves the caller's lists as they were.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MoverDialog extends JDialog
{
	private final DefaultListModel<Object> _available = new DefaultListModel<>();
	private final DefaultListModel<Object> _selected = new DefaultListModel<>();
	private JList<Object> _availableList;
	private JList<Object> _selectedList;
	private JLabel _descLabel;
	private JLabel _noteLabel;
	private JPanel _upDownPanel;
	private boolean _canceled = true;
	private boolean _caseInsensitiveSort;
	private String _positionKey;

	public MoverDialog(Frame parent, boolean modal, String title)
	{
		super(parent, title, modal);
		buildControls();
	}

	public MoverDialog(Dialog parent, boolean modal, String title)
	{
		super(parent, title, modal);
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new BorderLayout());
		_descLabel = new JLabel();
		_descLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(_descLabel, BorderLayout.NORTH);

		_availableList = new JList<>(_available);
		_selectedList = new JList<>(_selected);
		JPanel center = new JPanel(new GridBagLayout());
		center.add(listPanel("Available", _availableList), constraints(0, 1));
		JPanel moveButtons = new JPanel(new GridLayout(4, 1, 0, 5));
		moveButtons.add(button(">", "Move the chosen items to the selected list", () -> move(_availableList, _available, _selected)));
		moveButtons.add(button(">>", "Move all items to the selected list", () -> moveAll(_available, _selected)));
		moveButtons.add(button("<", "Move the chosen items back to the available list", () -> move(_selectedList, _selected, _available)));
		moveButtons.add(button("<<", "Move all items back to the available list", () -> moveAll(_selected, _available)));
		center.add(moveButtons, constraints(1, 0));
		center.add(listPanel("Selected", _selectedList), constraints(2, 1));
		_upDownPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		_upDownPanel.add(button("Up", "Move the chosen item up", () -> shift(-1)));
		_upDownPanel.add(button("Down", "Move the chosen item down", () -> shift(1)));
		_upDownPanel.setVisible(false);
		center.add(_upDownPanel, constraints(3, 0));
		getContentPane().add(center, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		_noteLabel = new JLabel();
		_noteLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		_noteLabel.setVisible(false);
		south.add(_noteLabel, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e ->
		{
			_canceled = false;
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e ->
		{
			_canceled = true;
			setVisible(false);
		});
		buttons.add(ok);
		buttons.add(cancel);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
			}
		});
		pack();
		setLocationRelativeTo(getParent());
	}

	private static JPanel listPanel(String title, JList<Object> list)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(title), BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(220, 250));
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	private static JButton button(String text, String tip, Runnable action)
	{
		JButton button = new JButton(text);
		button.setToolTipText(tip);
		button.addActionListener(e -> action.run());
		return button;
	}

	private static GridBagConstraints constraints(int x, double weight)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.weightx = weight;
		gbc.weighty = weight;
		gbc.fill = weight > 0 ? GridBagConstraints.BOTH : GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		return gbc;
	}

	private void move(JList<Object> fromList, DefaultListModel<Object> from, DefaultListModel<Object> to)
	{
		for (Object item : fromList.getSelectedValuesList())
		{
			from.removeElement(item);
			to.addElement(item);
		}
		sortAvailable();
	}

	private void moveAll(DefaultListModel<Object> from, DefaultListModel<Object> to)
	{
		while (!from.isEmpty())
		{
			to.addElement(from.remove(0));
		}
		sortAvailable();
	}

	private void shift(int by)
	{
		int index = _selectedList.getSelectedIndex();
		int target = index + by;
		if (index < 0 || target < 0 || target >= _selected.size())
		{
			return;
		}
		Object item = _selected.remove(index);
		_selected.add(target, item);
		_selectedList.setSelectedIndex(target);
	}

	/**
	 * Keeps the available list in the order of the items' text.
	 */
	private void sortAvailable()
	{
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < _available.size(); i++)
		{
			items.add(_available.get(i));
		}
		Comparator<Object> byText = _caseInsensitiveSort
			? Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER)
			: Comparator.comparing(String::valueOf);
		items.sort(byText);
		_available.clear();
		for (Object item : items)
		{
			_available.addElement(item);
		}
	}

	/**
	 * Fills the lists with copies of the two lists given; the selected list keeps its order.
	 */
	public void setData(List available, List selected)
	{
		_available.clear();
		_selected.clear();
		if (available != null)
		{
			for (Object item : available)
			{
				_available.addElement(item);
			}
		}
		if (selected != null)
		{
			for (Object item : selected)
			{
				_selected.addElement(item);
			}
		}
		sortAvailable();
	}

	public Object[] getSelectedObjects()
	{
		return _selected.toArray();
	}

	public Vector getSelectedObjectsVector()
	{
		Vector items = new Vector();
		for (int i = 0; i < _selected.size(); i++)
		{
			items.add(_selected.get(i));
		}
		return items;
	}

	public Object[] getAvailableObjects()
	{
		return _available.toArray();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void setCaseInsensitiveSort(boolean caseInsensitive)
	{
		_caseInsensitiveSort = caseInsensitive;
		sortAvailable();
	}

	public void setMoveUpDownVisible(boolean visible)
	{
		_upDownPanel.setVisible(visible);
	}

	public void setDesc(String desc)
	{
		_descLabel.setText(desc);
	}

	public void setDescVisible(boolean visible)
	{
		_descLabel.setVisible(visible);
	}

	public void setNote(String note)
	{
		_noteLabel.setText(note);
	}

	public void setNoteVisible(boolean visible)
	{
		_noteLabel.setVisible(visible);
	}

	/**
	 * Gives the dialog the size and place last saved under key, or the size given when none
	 * was saved; from then on its size and place are saved under key whenever they change.
	 */
	public void setPosition(String key, int width, int height)
	{
		if (key == null || key.isEmpty())
		{
			setSize(width, height);
			setLocationRelativeTo(getParent());
			return;
		}
		Preferences prefs = Preferences.userNodeForPackage(MoverDialog.class);
		setSize(prefs.getInt(key + ".width", width), prefs.getInt(key + ".height", height));
		int x = prefs.getInt(key + ".x", Integer.MIN_VALUE);
		int y = prefs.getInt(key + ".y", Integer.MIN_VALUE);
		if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE)
		{
			setLocationRelativeTo(getParent());
		}
		else
		{
			setLocation(x, y);
		}
		if (_positionKey == null)
		{
			addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent e)
				{
					savePosition();
				}

				@Override
				public void componentMoved(ComponentEvent e)
				{
					savePosition();
				}
			});
		}
		_positionKey = key;
	}

	private void savePosition()
	{
		Preferences prefs = Preferences.userNodeForPackage(MoverDialog.class);
		Rectangle bounds = getBounds();
		prefs.putInt(_positionKey + ".x", bounds.x);
		prefs.putInt(_positionKey + ".y", bounds.y);
		prefs.putInt(_positionKey + ".width", bounds.width);
		prefs.putInt(_positionKey + ".height", bounds.height);
	}
}
