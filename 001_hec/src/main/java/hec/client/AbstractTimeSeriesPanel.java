/*
 * Lays out a nine-column time series table above a button panel, and keeps a flag that records
 * whether the user changed anything. The constructor seeds the input choices before buildControls
 * runs, because buildControls hands that same vector to the combo box editor of the input column.
 * Every table model event sets the flag unless setIgnoreModifiedEvents(true) is in force, and
 * clearPanel resets it. getInputPos reads an input cell's text back as a position number, so
 * subclasses can store the choice.
 */
package hec.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import hec.lang.NamedType;
import rma.lang.Modifiable;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Base of the panels that assign the input time series of a model: a table with a row for each
 * time series the model needs (location and parameter), the DSS file and pathname parts (A, B,
 * C, E and F) of the record, and the input it is taken from. The input column shows "OBS"
 * for observed data, the default input, or a model position ("n name"); it is hidden unless a
 * subclass shows it.
 */
public abstract class AbstractTimeSeriesPanel extends JPanel implements Modifiable
{
	/**
	 * The indexes returned by the getXxxCol methods must match this order. For example, "DSS File"
	 * is index 2 and "Input" is index 8.
	 */
	protected static final String[] COLUMN_NAMES = { "Location", "Parameter", "DSS File", "A Part", "B Part",
		"C Part", "E Part", "F Part", "Input" };

	protected RmaJTable timeSeriesTable;
	protected JPanel _buttonPanel;
	/** the time series proxies of the model's required time series, one per row */
	protected Vector _reqTSProxyVec = new Vector();
	/** the inputs offered: "OBS", the default, then the model positions as "n name" */
	protected Vector _inputVec = new Vector();
	/**
	 * This is read only once, in buildControls during the base constructor. Changing it later does
	 * not by itself show or hide the column.
	 */
	protected boolean _inputColVisible;
	private boolean _modified;
	private boolean _ignoreModifiedEvents;

	public AbstractTimeSeriesPanel()
	{
		super(new GridBagLayout());
		// These two entries become positions -1 and 0 in getInputPos. Model positions added after
		// them map to their own numbers.
		_inputVec.add("OBS");
		_inputVec.add("Default");
		buildControls();
	}

	/**
	 * Builds the table (row 1) and the button panel below it (row 2).
	 */
	protected void buildControls()
	{
		timeSeriesTable = new RmaJTable(this, COLUMN_NAMES)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return isTableCellEditable(row, col);
			}

			@Override
			public Object getValueAt(int row, int col)
			{
				// a cell not yet filled reads as empty text
				Object value = super.getValueAt(row, col);
				return value == null ? "" : value;
			}
		};
		// The editor shares _inputVec, which was already seeded with "OBS" and "Default" by the
		// time this line runs.
		timeSeriesTable.setComboBoxEditor(getInputCol(), _inputVec);
		timeSeriesTable.setColumnVisible(getInputCol(), _inputColVisible, 50);
		// Programmatic changes count as edits too, so fillers must turn on setIgnoreModifiedEvents
		// around their updates.
		timeSeriesTable.getModel().addTableModelListener(e ->
		{
			if (!_ignoreModifiedEvents)
			{
				setModified(true);
			}
		});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(new JScrollPane(timeSeriesTable), gbc);
		_buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(_buttonPanel, gbc);
	}

	/**
	 * The location and parameter columns are fixed; the others can be edited.
	 */
	protected boolean isTableCellEditable(int row, int col)
	{
		// Columns 0 and 1 (Location and Parameter) come from the model and stay read-only.
		return col > 1;
	}

	/**
	 * Shows the object's time series in the panel.
	 */
	public abstract void fillPanel(NamedType obj);

	/**
	 * Empties the table.
	 */
	public void clearPanel()
	{
		timeSeriesTable.clearSelection();
		timeSeriesTable.deleteCells();
		// Reset after the delete, so that any flag set by the delete's own model events does not
		// survive.
		setModified(false);
	}

	/**
	 * @return the menus the panel adds to its window; null, the base panel has none
	 */
	public Vector getPanelMenus()
	{
		return null;
	}

	public int getInputCol()
	{
		return 8;
	}

	public int getDssFileCol()
	{
		return 2;
	}

	public int getAPartCol()
	{
		return 3;
	}

	public int getBPartCol()
	{
		return 4;
	}

	public int getCPartCol()
	{
		return 5;
	}

	public int getEPartCol()
	{
		return 6;
	}

	public int getFPartCol()
	{
		return 7;
	}

	public boolean isInputColVisible()
	{
		return _inputColVisible;
	}

	/**
	 * @return the input position the text of an input cell stands for: -1 for "OBS", 0 for the
	 * default, else the number the text starts with
	 */
	protected int getInputPos(String text)
	{
		// Null and blank text fall through to position 0, the default.
		String t = text == null ? "" : text.trim();
		if ("OBS".equals(t))
		{
			return -1;
		}
		// Besides the literal "Default", whatever entry sits second in _inputVec also maps to 0.
		if (t.length() == 0 || "Default".equals(t) || (_inputVec.size() > 1 && t.equals(_inputVec.get(1))))
		{
			return 0;
		}
		try
		{
			// The part RMAIO.getType cuts at the space is parsed as the position. Text whose part
			// is not an integer also falls back to 0.
			return Integer.parseInt(RMAIO.getType(t, " "));
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/**
	 * @param ignore true while the panel is filled, so that filling the table does not count as
	 * a change
	 */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}
}
