/*
 * Builds a two-column grid of labelled text fields, with the name row always present and the
 * description row only when asked for. It routes the component's own name property to the name
 * field, so callers read and write the typed name through getName and setName. Both read methods
 * trim the text, and both write methods treat null as empty and put the caret at the start.
 */
package hec.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

/**
 * The name and description rows that head the editors of named objects (operation rules,
 * conditional blocks ...).
 */
public class NameDescriptionPanel extends JPanel
{
	/**
	 * Flag: the panel has a description row under the name.
	 */
	public static final long DESCRIPTION_FIELD = 8L;

	private JLabel _nameLabel;
	private JTextField _nameTxt;
	private JLabel _descriptionLabel;
	private JTextField _descriptionTxt;

	/**
	 * @param flags {@link #DESCRIPTION_FIELD} for a description row, 0 for the name alone
	 */
	public NameDescriptionPanel(long flags)
	{
		super(new GridBagLayout());
		_nameLabel = new JLabel("Name:");
		// typing in either field marks the editor holding the panel modified
		_nameTxt = new RmaJTextField(25);
		_nameLabel.setLabelFor(_nameTxt);
		add(_nameLabel, constraints(0, 0, 0));
		add(_nameTxt, constraints(1, 0, 1));
		_descriptionLabel = new JLabel("Description:");
		_descriptionTxt = new RmaJDescriptionField();
		_descriptionTxt.setColumns(25);
		_descriptionLabel.setLabelFor(_descriptionTxt);
		// The description field exists even when this row is left out, so getDescription and
		// setDescription still work; the field stays empty unless set.
		if ((flags & DESCRIPTION_FIELD) != 0)
		{
			add(_descriptionLabel, constraints(0, 1, 0));
			add(_descriptionTxt, constraints(1, 1, 1));
		}
	}

	/**
	 * Labels get a weight of 0 and keep their size, while fields get 1 and stretch across the
	 * spare width.
	 */
	private static GridBagConstraints constraints(int x, int y, double weightx)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 5, 2, 5);
		return gbc;
	}

	@Override
	public String getName()
	{
		// The field is null only while the constructor has not yet assigned it, so a call made
		// before then falls back to the component's own name.
		return _nameTxt == null ? super.getName() : _nameTxt.getText().trim();
	}

	@Override
	public void setName(String name)
	{
		if (_nameTxt == null)
		{
			super.setName(name);
			return;
		}
		_nameTxt.setText(name == null ? "" : name);
		// Moving the caret to 0 shows the start of a name that is longer than the field.
		_nameTxt.setCaretPosition(0);
	}

	public String getDescription()
	{
		return _descriptionTxt.getText().trim();
	}

	public void setDescription(String description)
	{
		_descriptionTxt.setText(description == null ? "" : description);
		_descriptionTxt.setCaretPosition(0);
	}

	/**
	 * Limits what may be typed as the name; the name typed so far is kept if the document takes it.
	 */
	public void setNameDocument(Document document)
	{
		// The text is saved first because the new document starts with its own contents; setting
		// it back lets the new document accept or filter it.
		String name = _nameTxt.getText();
		_nameTxt.setDocument(document);
		_nameTxt.setText(name);
	}

	public void setNameEditable(boolean editable)
	{
		_nameTxt.setEditable(editable);
	}

	public void setNameLabel(String label)
	{
		_nameLabel.setText(label);
	}

	public void setNameLabelMnemonic(char mnemonic)
	{
		_nameLabel.setDisplayedMnemonic(mnemonic);
	}

	public void addNameFocusListener(FocusListener listener)
	{
		_nameTxt.addFocusListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_nameTxt.setEnabled(enabled);
		_descriptionTxt.setEnabled(enabled);
	}
}
