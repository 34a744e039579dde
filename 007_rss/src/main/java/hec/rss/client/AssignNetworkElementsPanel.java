/*
 * Runs a wizard page that pairs elements of the current network ("Import Into") with elements of a
 * chosen source network ("Import From") in a three-column table. setSelectedElements builds the
 * rows, adding a disabled sub-row for each dam and diverted outlet of a reservoir.
 * setImportFromNetwork then reads those rows to fill each row's combo box and preselect a match by
 * name, so it has to run after the rows exist. isValidPanel rejects an element assigned to itself,
 * and getImportList and getNotImportedList read the table back as ImportAssignment objects.
 */
package hec.rss.client;

import hec.client.ClientWorkspace;
import hec.gui.WizardPanel;
import hec.lang.NamedType;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ImportAssignment;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMASort;

public class AssignNetworkElementsPanel extends WizardPanel {
	/**
	 * Column indices into both _columnNames and the table; the tooltip, validation and readback
	 * methods all address cells through these constants.
	 */
	private final static int IMPORT_INTO_ELEMENT_COL = 0;
	private final static int IMPORT_INTO_ELEMENT_TYPE_COL = 1;
	private final static int IMPORT_FROM_ELEMENT_COL = 2;

	public final static String PANEL_NAME = "AssignElements";

	private JLabel _panelTitle;
	private JLabel _selectedNetworkLabel;
	private JLabel _currentNetworkLabel;

	private RmaJTextField _watershedNameTxt;

	private RmaJTable _networkTable;
	/**
	 * Detached while setSelectedElements deletes and appends rows, and attached again once the
	 * rows are rebuilt, so it never receives the intermediate row changes.
	 */
	private TableModelListener _networkTableListener;
	private String[] _columnNames;
	private RmaTableModel _networkTableModel;

	public AssignNetworkElementsPanel() {
		super(new GridBagLayout());

		// Every other method relies on the fields created here being non-null.
		buildControls();
	}

	/**
	 * Makes the GUI components and lays them out.
	 */
	protected void buildControls() {
		_panelTitle = new JLabel("Assign Network Elements");
		Font font = _panelTitle.getFont();
		_panelTitle.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(4, 4, 4, 4);
		add(_panelTitle, c);

		JLabel label = new JLabel("Watershed:");
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, c);

		_watershedNameTxt = new RmaJTextField();
		_watershedNameTxt.setEditable(false);
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_watershedNameTxt, c);

		JPanel assignPan = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(assignPan, c);

		_currentNetworkLabel = new JLabel("Current Network: ");
		c = new GridBagConstraints();
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		assignPan.add(_currentNetworkLabel, c);

		_selectedNetworkLabel = new JLabel("Selected Network: ", SwingConstants.RIGHT);
		c = new GridBagConstraints();
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		assignPan.add(_selectedNetworkLabel, c);

		_columnNames = new String[3];
		_columnNames[IMPORT_INTO_ELEMENT_COL] = "Import Into";
		_columnNames[IMPORT_INTO_ELEMENT_TYPE_COL] = "Element Type";
		_columnNames[IMPORT_FROM_ELEMENT_COL] = "Import From";
		_networkTableModel = createNetworkTableModel();
		// The viewport height is fixed at 100 pixels and the scroll pane supplies the rest;
		// tooltips show the element description as HTML.
		_networkTable = new RmaJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension size = super.getPreferredScrollableViewportSize();
				size.height = 100;
				return size;
			}

			@Override
			public String getToolTipText(MouseEvent event) {
				int row = AssignNetworkElementsPanel.getNetworkTable(AssignNetworkElementsPanel.this).rowAtPoint(event.getPoint());
				// A row of -1 means the pointer is below the last row, and the type column holds
				// plain type values, so both use the default tooltip.
				if (row == -1) return super.getToolTipText(event);
				int col = AssignNetworkElementsPanel.getNetworkTable(AssignNetworkElementsPanel.this).columnAtPoint(event.getPoint());
				if (col == IMPORT_INTO_ELEMENT_TYPE_COL) return super.getToolTipText(event);
				Object obj = getValueAt(row, col);
				if (obj instanceof Element) {
					return RMAIO.toHtmlString(((Element)obj).getDescription());
				}
				else if (obj instanceof AssignNetworkRowElement) {
					return RMAIO.toHtmlString(((AssignNetworkRowElement)obj).element.getDescription());
				}
				return super.getToolTipText(event);
			}
		};
		_networkTable.setModel(_networkTableModel);
		// Only the Import From column can be edited, through per-row combo boxes; the empty shared
		// option list is replaced row by row in setImportFromNetwork.
		_networkTable.setColumnEnabled(false, IMPORT_INTO_ELEMENT_COL);
		_networkTable.setColumnEnabled(false, IMPORT_INTO_ELEMENT_TYPE_COL);
		_networkTable.setComboBoxEditor(IMPORT_FROM_ELEMENT_COL, new Object[0]);
		_networkTable.setCellSelectionEnabled(false);
		_networkTable.setRowSelectionAllowed(true);
		int height = _networkTable.getRowHeight();
		// Adds 5 pixels to the default height, for example 16 becomes 21, to leave room for the
		// combo editor.
		_networkTable.setRowHeight(height + 5);
		c = new GridBagConstraints();
		c.weighty = 1;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		assignPan.add(_networkTable.getScrollPane(), c);

		// Created here but attached only at the end of setSelectedElements.
		_networkTableListener = new AssignNetworkElementsTableListener(this);
	}

	private RmaTableModel createNetworkTableModel() {
		// The model starts with one row of three null cells, which setSelectedElements deletes.
		return (new RmaTableModel(_columnNames, new Object[1][_columnNames.length], new boolean[_columnNames.length]));
	}

	/**
	 * Lets the anonymous table subclass reach the table field for its row and column lookups.
	 */
	static RmaJTable getNetworkTable(AssignNetworkElementsPanel panel) {
		return panel._networkTable;
	}

	public String getPanelName() {
		return PANEL_NAME;
	}

	/**
	 * Compares by reference, so only the very same object in both cells counts, which happens when
	 * the source network is the current network. It stops at the first offending row, selects its
	 * Import From cell and reports the error.
	 */
	public boolean isValidPanel() {
		int rowCount = _networkTable.getRowCount();
		for (int curRow = 0; curRow < rowCount; curRow++) {
			Object obj = _networkTable.getValueAt(curRow, IMPORT_INTO_ELEMENT_COL);
			if (obj == _networkTable.getValueAt(curRow, IMPORT_FROM_ELEMENT_COL)) {
				JOptionPane.showMessageDialog(
					this,
					"The Import Into Element " + obj + " cannot be imported from itself",
					"Assignment Error",
					JOptionPane.ERROR_MESSAGE);
				_networkTable.updateSelection(curRow, IMPORT_FROM_ELEMENT_COL, false, false);
				return false;
			}
		}

		return true;
	}

	public void setWorkspace(ClientWorkspace workspace) {
		if (workspace != null) {
			_watershedNameTxt.setText(workspace.getTitleName());
		} else {
			_watershedNameTxt.setText("");
		}
	}

	/**
	 * Every Import From cell is cleared first, so no assignment from a previously selected network
	 * survives. Sub-rows are disabled and given an option list of blank strings, so they never
	 * receive a choice of their own here.
	 */
	public void setImportFromNetwork(RssSystem system) {
		Vector rowV = new Vector(0);
		for (int curRow = 0; curRow < _networkTable.getRowCount(); curRow++) {
			_networkTable.setValueAt(null, curRow, IMPORT_FROM_ELEMENT_COL);
			Object obj = _networkTable.getValueAt(curRow, IMPORT_INTO_ELEMENT_COL);
			if (obj instanceof AssignNetworkRowElement) {
				_networkTable.setCellEnabled(false, curRow, IMPORT_FROM_ELEMENT_COL);
				rowV.add(0, "");
				_networkTable.setComboBoxRowEditor(curRow, IMPORT_FROM_ELEMENT_COL, rowV);
			}
		}

		if (system != null) {
			_selectedNetworkLabel.setText("Selected Network: " + system.getName());
			int rowCount = _networkTable.getRowCount();
			for (int curRow = 0; curRow < rowCount; curRow++) {
				Object val = _networkTable.getValueAt(curRow, IMPORT_INTO_ELEMENT_COL);
				if (val instanceof Element) {
					Element element = (Element)val;
					// The options are the system's elements of exactly the same class as the
					// target element, sorted, with "" at index 0 standing for no assignment.
					Vector v = system.getElementVectorByClass(element.getClass());
					RMASort.quickSort(v);
					v.add(0, "");
					_networkTable.setComboBoxRowEditor(curRow, IMPORT_FROM_ELEMENT_COL, v);
					boolean found = false;
					String selectedName = element.getName();
					// now pick out the same element name
					for (int i = 1; i < v.size(); i++) {
						Element e = (Element)v.get(i);
						if (selectedName.equals(e.getName())) {
							_networkTable.setValueAt(e, curRow, IMPORT_FROM_ELEMENT_COL);
							found = true;
							break;
						}
					}

					if (found == false) {
						// case off
						for (int i = 1; i < v.size(); i++) {
							Element e = (Element)v.get(i);
							if (selectedName.equalsIgnoreCase(e.getName())) {
								_networkTable.setValueAt(e, curRow, IMPORT_FROM_ELEMENT_COL);
								found = true;
								break;
							}
						}
					}

					if (found == false) {
						// case off and remove any spaces
						selectedName = RMAIO.removeChar(selectedName, ' ');
						for (int i = 1; i < v.size(); i++) {
							Element e = (Element)v.get(i);
							if (selectedName.equalsIgnoreCase(RMAIO.removeChar(e.getName(), ' '))) {
								_networkTable.setValueAt(e, curRow, IMPORT_FROM_ELEMENT_COL);
								found = true;
								break;
							}
						}
					}
				}
			}
		} else {
			// With no system the cells stay cleared and no options are assigned to element rows.
			_selectedNetworkLabel.setText("Selected Network: ");
		}
	}

	/**
	 * Only updates the label; the rows depend on setSelectedElements and setImportFromNetwork.
	 */
	public void setImportInToNetwork(RssSystem system) {
		if (system != null) {
			_currentNetworkLabel.setText("Current Network: " + system.getName());
		} else {
			_currentNetworkLabel.setText("Current Network: ");
		}
	}

	/**
	 * Rebuilds the table from scratch: any pending edit is ended, all rows and per-row combo
	 * options are dropped, and the Import From column is enabled again. Each entry is cast to
	 * Element, so any other NamedType throws ClassCastException.
	 */
	public void setSelectedElements(NamedType[] elements) {
		_networkTableModel.clearNonEditableCells();
		_networkTable.setColumnEnabled(false, IMPORT_INTO_ELEMENT_COL);
		_networkTable.setColumnEnabled(false, IMPORT_INTO_ELEMENT_TYPE_COL);
		_networkTable.setColumnEnabled(true, IMPORT_FROM_ELEMENT_COL);
		_networkTable.getModel().removeTableModelListener(_networkTableListener);
		_networkTable.commitEdit(false);
		_networkTable.deleteCells();
		_networkTable.clearAllComboBoxRowEditorValues(IMPORT_FROM_ELEMENT_COL);
		for (int i = 0; i < elements.length; i++) {
			Element element = (Element)elements[i];
			Vector rowV = new Vector(3);
			rowV.add(0, element);
			rowV.add(1, element.getElementType());
			_networkTable.appendRow(rowV);

			// A reservoir gets one extra row for each dam and then each diverted outlet, each
			// wrapped with its reservoir. For example, a reservoir with one dam and two outlets
			// yields four rows.
			if (element instanceof ReservoirElement) {
				ReservoirElement res = (ReservoirElement)element;
				Vector v = res.getElementsByClass(ReservoirDamElement.class, null);
				if (v != null && v.size() > 0) {
					for (int j = 0; j < v.size(); j++) {
						Element e = (Element)v.get(j);
						rowV = new Vector(3);
						AssignNetworkRowElement rowElement = new AssignNetworkRowElement(this, res, e);
						rowV.add(0, rowElement);
						rowV.add(1, e.getElementType());
						_networkTable.appendRow(rowV);
						// The row just appended is the last row, so its Import From cell is
						// disabled.
						_networkTable.setCellEnabled(false, _networkTable.getRowCount() - 1, IMPORT_FROM_ELEMENT_COL);
					}
				}

				v = res.getElementsByClass(DivertedOutletElement.class, null);
				if (v != null && v.size() > 0) {
					for (int j = 0; j < v.size(); j++) {
						Element e = (Element)v.get(j);
						rowV = new Vector(3);
						AssignNetworkRowElement rowElement = new AssignNetworkRowElement(this, res, e);
						rowV.add(0, rowElement);
						rowV.add(1, e.getElementType());
						_networkTable.appendRow(rowV);
						_networkTable.setCellEnabled(false, _networkTable.getRowCount() - 1, IMPORT_FROM_ELEMENT_COL);
					}
				}
			}
		}
		// Attached again only after every row is in place.
		_networkTable.getModel().addTableModelListener(_networkTableListener);
	}

	/**
	 * Ends any pending edit first so the latest combo choice is read. Sub-row wrappers are
	 * unwrapped to their element, and a row is kept only when Import From holds an Element; a null
	 * or "" cell is skipped.
	 */
	public List getImportList() {
		_networkTable.commitEdit(true);
		int rowCount = _networkTable.getRowCount();
		List importList = new ArrayList(rowCount);
		for (int i = 0; i < rowCount; i++) {
			Object importFrom = _networkTable.getValueAt(i, IMPORT_FROM_ELEMENT_COL);
			Object importInto = _networkTable.getValueAt(i, IMPORT_INTO_ELEMENT_COL);
			if (importInto instanceof AssignNetworkRowElement) {
				importInto = ((AssignNetworkRowElement)importInto).element;
			}
			if (importFrom instanceof Element && importInto instanceof Element) {
				importList.add(
					new ImportAssignment((Element)importInto, (Element)importFrom));
			}
		}
		return importList;
	}

	/**
	 * The complement of getImportList: each row whose Import From cell is not an Element,
	 * including disabled sub-rows, is paired with a null source.
	 */
	public List getNotImportedList() {
		_networkTable.commitEdit(true);
		int rowCount = _networkTable.getRowCount();
		List notImportedList = new ArrayList(rowCount);
		for (int i = 0; i < rowCount; i++) {
			Object importFrom = _networkTable.getValueAt(i, IMPORT_FROM_ELEMENT_COL);
			Object importInto = _networkTable.getValueAt(i, IMPORT_INTO_ELEMENT_COL);
			if (importInto instanceof AssignNetworkRowElement) {
				importInto = ((AssignNetworkRowElement)importInto).element;
			}
			if (!(importFrom instanceof Element)) {
				notImportedList.add(
					new ImportAssignment((Element)importInto, null));
			}
		}
		return notImportedList;
	}

	/**
	 * Counts every table row, including dam and outlet sub-rows, so it can exceed the number of
	 * elements passed to setSelectedElements.
	 */
	public int getElementCount() {
		return _networkTable.getRowCount();
	}
}
