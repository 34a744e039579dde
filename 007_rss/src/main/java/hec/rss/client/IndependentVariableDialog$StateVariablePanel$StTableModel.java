package hec.rss.client;

import hec.rss.model.StateVariable;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Table model for state variables
 */
@SuppressWarnings("serial")
class IndependentVariableDialog$StateVariablePanel$StTableModel extends AbstractRmaTableModel
{
    /**
     * Rows in model order. getStateVariableAt and getValueAt index into it, and setStateVariables
     * copies the given list's elements into it.
     */
    List _data = new ArrayList();
    /**
     * the panel whose table shows this model
     */
    final IndependentVariableDialog$StateVariablePanel _panel;

    /**
     * construct an instance using the column names of the panel
     * @param panel the owning panel
     */
    IndependentVariableDialog$StateVariablePanel$StTableModel(IndependentVariableDialog$StateVariablePanel panel)
    {
        super();
        _panel = panel;
        m_columnNames = IndependentVariableDialog$StateVariablePanel.getColumnNames(panel);
    }

    /**
     * assign the content. Existing entries are cleared
     * @param list the state variables
     */
    public void setStateVariables(List list)
    {
        // Cleared first, so a null list leaves the table empty rather than keeping the old rows.
        _data.clear();
        if (list != null)
        {
            _data.addAll(list);
        }
        fireTableDataChanged();
    }

    /**
     * Rows are read-only; the table is only used to pick a state variable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public int getRowCount()
    {
        return _data.size();
    }

    /**
     * get the state variable at row
     * @param row the index
     * @return the state variable at row
     */
    public StateVariable getStateVariableAt(int row)
    {
        // A negative or too-large row returns null instead of throwing, so callers must handle
        // null.
        if (row >= 0 && row < _data.size())
        {return (StateVariable)_data.get(row);}
        return null;
    }

    /**
     * select the row of the state variable, or clear the selection if it is not found
     * @param stVar the state variable
     */
    public void setSelectedStateVariable(StateVariable stVar)
    {
        if (stVar == null)
        {
            IndependentVariableDialog$StateVariablePanel.getStateVariableTable(this._panel).clearSelection();
            return;
        }
        for (int i = 0; i < _data.size(); ++i)
        {
            StateVariable check = (StateVariable)_data.get(i);
            // Matches by identity or by equal getIndex(), so another instance with the same index
            // selects that row. Rows must not be null.
            if (check == stVar || check.getIndex() == stVar.getIndex())
            {
                IndependentVariableDialog$StateVariablePanel.getStateVariableTable(this._panel).updateSelection(i, 0, false, false);
                return;
            }
        }
        IndependentVariableDialog$StateVariablePanel.getStateVariableTable(this._panel).clearSelection();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Only columns 0 to 2 (name, parameter name, parameter type) have values; any other index
        // gives null.
        if (rowIndex < 0 || rowIndex >= _data.size() || columnIndex < 0 || columnIndex >= 3)
        {return null;}
        StateVariable d = (StateVariable)_data.get(rowIndex);
        switch (columnIndex)
        {
        case 0:
        {
            return d.getName();
        }

        case 1:
        {
            return d.getParamName();
        }

        case 2:
        {
            return d.getParamType();
        }

        }
        return null;
    }
}
