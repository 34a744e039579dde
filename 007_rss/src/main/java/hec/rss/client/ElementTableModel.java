/*
 * Table model behind the element-selection table: it keeps a list of rows, each pairing an element
 * with a check flag, and shows four columns, of which only the first can be edited. setElements
 * rebuilds the rows from a mixed list, keeping only diversion, reach, reservoir and junction
 * elements. It then has the owning panel's sorter reallocate its indexes, so that sorter must
 * already exist when it is called. getSelectedElements returns the checked rows' elements in list
 * order.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

class ElementTableModel extends AbstractRmaTableModel {
	/**
	 * Holds ElementRow objects in the order setElements added them.
	 */
	private ArrayList _elementList = new ArrayList();

	final SelectElementsWizardPanel panel;

	public ElementTableModel(SelectElementsWizardPanel panel) {
		super();
		this.panel = panel;
		m_columnNames = new String[]{"Import", "Network Element", "Element Type",
					     "Description"};
	}

	public int getRowCount() {
		return _elementList.size();
	}

	public boolean isCellEditable(int r, int c) {
		if (c == 0)
			return true;
		else
			return false;
	}

	public Object getValueAt(int row, int column) {
		if (row >= _elementList.size())
			return null;

		ElementRow elementRow = (ElementRow)_elementList.get(row);
		switch (column) {
			case 0:
				// The flag is returned as the text "true" or "false". setValueAt parses it back
				// with Boolean.valueOf, so any value whose string is not "true" (ignoring case)
				// clears the flag.
				return String.valueOf(elementRow.selected);
			case 1:
				return (Object)elementRow.element;
			case 2:
				return elementRow.element.getElementType();
			case 3:
				return elementRow.element.getDescription();
			default:
				return null;
		}
	}

	public void setElements(List elements) {
		_elementList.clear();

		for (int i = 0; i < elements.size(); i++) {
			Object obj = elements.get(i);
			if (obj instanceof DiversionElement ||
			    obj instanceof ReachElement ||
			    obj instanceof ReservoirElement ||
			    obj instanceof JunctionElement) {
				ElementRow elementRow = new ElementRow(this, (Element)obj);
				_elementList.add(elementRow);
			}
		}
		// The sorter wrapping this model rebuilds its index mapping here, because the number of
		// rows may have changed.
		SelectElementsWizardPanel.getSorter(panel).reallocateIndexes();
	}

	public void setValueAt(Object value, int row, int column) {
		if (row >= _elementList.size() || value == null)
			return;
		ElementRow elementRow = (ElementRow)_elementList.get(row);
		switch (column) {
			case 0:
				elementRow.selected = Boolean.valueOf(value.toString()).booleanValue();
				break;
			case 1:
				if (value instanceof Element)
					elementRow.element = (Element)value;
				break;
			default:
				break;
		}
	}

	public int indexOf(Object element) {
		for (int i = 0; i < _elementList.size(); i++) {
			// Compares by identity, not equals, so an equal but distinct element object gives -1.
			if (((ElementRow)_elementList.get(i)).element == element) {
				return i;
			}
		}
		return -1;
	}

	public NamedType[] getSelectedElements() {
		ArrayList selected = new ArrayList(_elementList.size());
		for (int i = 0; i < _elementList.size(); i++) {
			ElementRow row = (ElementRow)_elementList.get(i);
			if (row.selected)
				selected.add(row.element);
		}
		NamedType[] elements = new NamedType[selected.size()];
		selected.toArray(elements);
		return elements;
	}
}
