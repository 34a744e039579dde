/*
 * Stand-in for the dialog library's selector panel: a combo box that picks the object being
 * edited, with the object's description under it. The items are kept sorted by name unless
 * sorting is turned off. Filling the list selects nothing, so that selecting an item afterwards
 * tells the item listeners.
 */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import hec.lang.NamedType;

public class SelectorPanel extends JPanel
{
	private static final Comparator<Object> BY_NAME = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);

	private JLabel _nameLabel;
	private JComboBox<Object> _comboBox;
	private JPanel _descriptionPanel;
	private JLabel _descriptionLabel;
	private JTextArea _descriptionText;
	private boolean _sortingEnabled = true;

	public SelectorPanel()
	{
		this(1);
	}

	/**
	 * @param descriptionRows number of text rows of the description field
	 */
	public SelectorPanel(int descriptionRows)
	{
		super(new GridBagLayout());
		_nameLabel = new JLabel("Name:");
		_comboBox = new JComboBox<>(new DefaultComboBoxModel<>());
		_nameLabel.setLabelFor(_comboBox);
		add(_nameLabel, constraints(0, 0, 0));
		add(_comboBox, constraints(1, 0, 1));

		_descriptionPanel = new JPanel(new GridBagLayout());
		_descriptionLabel = new JLabel("Description:");
		_descriptionText = new JTextArea(Math.max(1, descriptionRows), 30);
		_descriptionText.setLineWrap(true);
		_descriptionText.setWrapStyleWord(true);
		_descriptionLabel.setLabelFor(_descriptionText);
		_descriptionPanel.add(_descriptionLabel, constraints(0, 0, 0));
		_descriptionPanel.add(descriptionRows > 1 ? new JScrollPane(_descriptionText) : _descriptionText,
			constraints(1, 0, 1));
		GridBagConstraints gbc = constraints(0, 1, 1);
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(_descriptionPanel, gbc);
		// the item selected shows its description; the callers' listeners, added later, hear first
		_comboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() instanceof NamedType)
			{
				_descriptionText.setText(((NamedType)e.getItem()).getDescription());
			}
		});
	}

	private static GridBagConstraints constraints(int x, int y, double weightx)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.fill = weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		return gbc;
	}

	public JComboBox getComboBox()
	{
		return _comboBox;
	}

	public void addItemListener(ItemListener listener)
	{
		_comboBox.addItemListener(listener);
	}

	/**
	 * Replaces the items with those of list; nothing is selected afterwards.
	 */
	public void setSelectionList(List list)
	{
		List<Object> items = list == null ? new ArrayList<>() : new ArrayList<Object>(list);
		if (_sortingEnabled)
		{
			items.sort(BY_NAME);
		}
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(items.toArray());
		model.setSelectedItem(null);
		_comboBox.setModel(model);
	}

	public void setSelectionList(String[] names)
	{
		setSelectionList(names == null ? null : java.util.Arrays.asList((Object[]) names));
	}

	/**
	 * The items in the order shown.
	 */
	public List getSelectorItems()
	{
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < _comboBox.getItemCount(); i++)
		{
			items.add(_comboBox.getItemAt(i));
		}
		return items;
	}

	/**
	 * Adds item, in name order when sorting is on, and selects it if select is set.
	 */
	public void addSelectionItem(Object item, boolean select)
	{
		int index = _comboBox.getItemCount();
		if (_sortingEnabled)
		{
			index = 0;
			while (index < _comboBox.getItemCount() && BY_NAME.compare(_comboBox.getItemAt(index), item) <= 0)
			{
				index++;
			}
		}
		_comboBox.insertItemAt(item, index);
		if (select)
		{
			_comboBox.setSelectedItem(item);
		}
	}

	public void removeSelectionItem(Object item)
	{
		_comboBox.removeItem(item);
	}

	public Object getSelectedItem()
	{
		return _comboBox.getSelectedItem();
	}

	public void setSelectedItem(Object item)
	{
		_comboBox.setSelectedItem(item);
	}

	public void setSelectedIndex(int index)
	{
		if (index < _comboBox.getItemCount())
		{
			_comboBox.setSelectedIndex(index);
		}
	}

	public void setSortingEnabled(boolean enabled)
	{
		_sortingEnabled = enabled;
	}

	public String getDescription()
	{
		return _descriptionText.getText();
	}

	public void setDescription(String description)
	{
		_descriptionText.setText(description);
	}

	public void setNameLabel(String label)
	{
		_nameLabel.setText(label);
	}

	public void setNameLabelMnemonic(char mnemonic)
	{
		_nameLabel.setDisplayedMnemonic(mnemonic);
	}

	public void setDescriptionLabel(String label)
	{
		_descriptionLabel.setText(label);
	}

	public void setDescriptionLabelMnemonic(char mnemonic)
	{
		_descriptionLabel.setDisplayedMnemonic(mnemonic);
	}

	public void setDescriptionPanelVisible(boolean visible)
	{
		_descriptionPanel.setVisible(visible);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_comboBox.setEnabled(enabled);
		_descriptionText.setEditable(enabled);
	}
}
