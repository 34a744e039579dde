/*
 * Wizard step that lists network elements in a check-box table and reports which ones the user
 * ticked. The table shows an ElementTableModel through an RmaTableSorter, which also sorts on
 * header clicks. setImportIntoNetwork loads a system's elements, setSelectedElements pre-ticks
 * given elements and re-sorts, and getSelectedElements reads the ticks back. The static
 * package-level getters give same-package classes, such as the select-button listener and the
 * table model, access to the button, its label texts, the table and the sorter. buildControls runs
 * from the constructor, so the model and sorter exist before any of these calls.
 */
package hec.rss.client;

import hec.gui.WizardPanel;
import hec.lang.NamedType;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableSorter;
import rma.util.RMAIO;

/**
 * Import wizard panel that lets the user select which network elements to import.
 */
public class SelectElementsWizardPanel extends WizardPanel {

	public static final String PANEL_NAME = "SelectElements";
	/**
	 * Index 1 is the label the button starts with in buildControls. Index 0 is the other label,
	 * reachable through getSelectButtonText.
	 */
	private static String[] SELECT_BUTTON_TEXT = {"Deselect All Elements",
						      "Select All Elements"};
	private JLabel _panelTitle;
	private JButton _selectButton;
	private RmaJTable _networkTable;
	private ElementTableModel _networkTableModel;
	private RmaTableSorter _sorter;

	public SelectElementsWizardPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	protected void buildControls() {
		_panelTitle = new JLabel("Select Network Elements");
		Font labelFont = _panelTitle.getFont();
		_panelTitle.setFont(new Font(labelFont.getName(),
					     labelFont.BOLD,
					     labelFont.getSize()));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(4, 4, 4, 4);
		add(_panelTitle, gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(buttonPanel, gbc);

		JLabel networkLabel = new JLabel("Network Elements");
		networkLabel.setDisplayedMnemonic('E');
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(4, 4, 0, 4);

		buttonPanel.add(networkLabel, gbc);
		_selectButton = new JButton(SELECT_BUTTON_TEXT[1]);
		_selectButton.setMnemonic('A');
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 4, 2, 4);
		buttonPanel.add(_selectButton, gbc);

		_networkTable = new RmaJTable(this, new String[]{
					"Selected", "Network Element", "Description"}) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension preferredSize = super.getPreferredScrollableViewportSize();
				// Only the height is fixed, at 100 pixels; the width comes from the superclass.
				// Because the scroll pane is added with weighty 1.0, it can still grow past this.
				preferredSize.height = 100;
				return preferredSize;
			}
			public String getToolTipText(MouseEvent event) {
				// Cells holding a NamedType show its description as HTML, other cells fall back to
				// the default tip, and a point outside every row shows no tip.
				int row_index = rowAtPoint(event.getPoint());
				if (row_index != -1 && row_index < getRowCount()) {
					int c = columnAtPoint(event.getPoint());
					Object value = this.getValueAt(row_index, c);
					if (value instanceof hec.lang.NamedType) {
						return RMAIO.toHtmlString(((hec.lang.NamedType)value).getDescription());
					}
					return super.getToolTipText(event);
				}
				return null;
			}
		};

		networkLabel.setLabelFor(_networkTable);
		_networkTableModel = new ElementTableModel(this);
		// The sorter, not the model, is set on the table. The model's setElements calls back into
		// this same sorter through getSorter.
		_sorter = new RmaTableSorter(_networkTableModel);
		_sorter.addMouseListenerToHeaderInTable(_networkTable);
		_networkTable.setModel(_sorter);
		_networkTable.setAddRemoveEnabled(false);
		// The check editor goes on column 0, and columns 1 and 2 are disabled, which matches the
		// model allowing edits only in column 0.
		_networkTable.setCheckBoxCellEditor(0);
		_networkTable.setColumnEnabled(false, 1);
		_networkTable.setColumnEnabled(false, 2);
		// Four widths, one for each of the model's four columns.
		_networkTable.setColumnWidths(new int[]{25, 100, 75, 100});
		gbc = new GridBagConstraints();
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_networkTable.getScrollPane(), gbc);
		_selectButton.addActionListener(new SelectButtonListener2(this));
	}

	public void setImportIntoNetwork(RssSystem system) {
		if (system == null)
			return;
		// A null system leaves the table as it was; otherwise every row is replaced, and earlier
		// ticks are lost.
		Vector elements = system.getElementVector();
		_networkTableModel.setElements(elements);
	}

	public void setSelectedElements(NamedType[] elements) {
		// The array must not be null. Each element is matched by identity, and elements not in the
		// current list are skipped.
		for (int i = 0; i < elements.length; i++) {
			int index = _networkTableModel.indexOf(elements[i]);
			if (index > -1) {
				// Passes the string "true", the same encoding getValueAt returns for the check
				// column.
				_networkTableModel.setValueAt("true", index, 0);
			}
		}
		_networkTable.revalidate();
		// With nothing ticked, the rows sort by element name, ascending. Otherwise they sort on
		// the check column in the sorter's current direction, which groups the ticked rows
		// together.
		if (elements.length == 0) {
			_sorter.sortByColumn(1, true);
		} else {
			_sorter.sortByColumn(0, _sorter.ascending());
		}
	}

	public NamedType[] getSelectedElements() {
		return _networkTableModel.getSelectedElements();
	}

	public String getPanelName() {
		return PANEL_NAME;
	}

	// Always valid: any selection, including none, is accepted
	public boolean isValidPanel() {
		return true;
	}

	static String[] getSelectButtonText() {
		return SelectElementsWizardPanel.SELECT_BUTTON_TEXT;
	}

	static JButton getSelectButton(SelectElementsWizardPanel panel) {
		return panel._selectButton;
	}

	static RmaJTable getNetworkTable(SelectElementsWizardPanel panel) {
		return panel._networkTable;
	}

	static RmaTableSorter getSorter(SelectElementsWizardPanel panel) {
		return panel._sorter;
	}
}
