/*
 * Table model for the yield-analysis rule references of one water account, showing the location
 * (the ref itself), the rule name and the rule type. Rows come from reservoir zones through
 * updateZoneRules or one at a time through setValueAt, with duplicates skipped by rule and
 * location name, and they leave per zone or per row. _selectedRule marks at most one active row,
 * which cannot be edited; removals shift it so that it stays on the same rule. With no account
 * set, the table reports zero rows although _rules keeps its entries.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.WaterAccount;
import hec.rss.model.YieldAnalysisRuleRef;

import java.util.List;
import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaTableModelInterface;

public class WaterAccountTableModel extends AbstractRmaTableModel implements RmaTableModelInterface
{
    Vector<YieldAnalysisRuleRef> _rules = new Vector<YieldAnalysisRuleRef>();
    WaterAccount _wa;
    /**
     * The index of the active row in _rules, or -1 when no row is active.
     */
    int _selectedRule = -1;

    public WaterAccountTableModel()
    {
        m_columnNames = new String[3];
        m_columnNames[0] = "Location";
        m_columnNames[1] = "Rule";
        m_columnNames[2] = "Rule Type";
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        if (_wa == null)
        {
            return null;
        }
        if (col == 0)
        {
            // Column 0 returns the ref object itself rather than a string.
            return _rules.get(row);
        }
        else if (col == 1)
        {
            return _rules.get(row).getRuleName();
        }
        else if (col == 2)
        {
            String tpe = _rules.get(row).getRuleTypeString();
            return tpe;
        }
        return "";
    }

    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
        // Row and column are ignored: a rule ref not already present is appended as a new last
        // row. With 3 rows it goes to index 3 and rows 3 to 3 are reported as inserted. Values of
        // other types are ignored.
        if (aValue instanceof YieldAnalysisRuleRef)
        {
            YieldAnalysisRuleRef rule = (YieldAnalysisRuleRef) aValue;
            if (containsRule(rule))
            {
                return;
            }
            _rules.add(rule);
            int rc = _rules.size() - 1;
            this.fireTableRowsInserted(rc, rc);
        }
    }

    private boolean containsRule(YieldAnalysisRuleRef rule)
    {
        for (int i = 0; i < _rules.size(); i++)
        {
            // Entries with a null location never match; a match needs both the rule name and the
            // location name to be equal.
            if (_rules.get(i).getLocationName() == null)
            {
                continue;
            }
            if (_rules.get(i).getRuleName().equals(rule.getRuleName())
              && _rules.get(i).getLocationName().equals(rule.getLocationName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A null argument clears the active row. Otherwise the first ref with the same rule and
     * location name becomes active; if none matches, the previous active row stays and no event is
     * fired.
     */
    public void activateRuleRow(YieldAnalysisRuleRef activeRule)
    {
        if (activeRule == null)
        {
            _selectedRule= -1;
            this.fireTableDataChanged();
            return;
        }
        for (int i = 0; i < _rules.size(); i++)
        {
            YieldAnalysisRuleRef ref = _rules.get(i);
            if (activeRule.getRuleName().equals(ref.getRuleName())
              && activeRule.getLocationName().equals(ref.getLocationName()))
            {
                _selectedRule = i;
                this.fireTableDataChanged();
                return;
            }
        }
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        // Only the active row is locked; when no row is active, every row is editable.
        if (row == _selectedRule)
        {
            return false;
        }
        return true;
    }

    public void updateZoneRules(ReservoirElement reservoir, OpSet zone, WaterAccount wa)
    {
        // The account is replaced even when the zone has no rule list, in which case nothing is
        // added and no event is fired.
        _wa = wa;

        List rulesForTable = YieldAnalysisRuleRef.getYieldAnalysisRules(reservoir, zone);
        if (rulesForTable == null)
        {
            return;
        }
        for (int i = 0; i < rulesForTable.size(); i++)
        {
            YieldAnalysisRuleRef ref = (YieldAnalysisRuleRef) rulesForTable.get(i);
            if (containsRule(ref))
            {
                continue;
            }
            _rules.add(ref);
        }
        this.fireTableDataChanged();

    }

    @Override
    public int getRowCount()
    {
        if (_wa == null)
        {
            return 0;
        }
        return _rules.size();
    }

    /**
     * @return true if active rule (if present) was removed from the table, else false
     */
    public boolean removeZoneRulesTable(ReservoirElement reservoir, OpSet zone, WaterAccount wa)
    {
        _wa = wa;
        boolean isActiveDeleted = false;
        List rulesForTable = YieldAnalysisRuleRef.getYieldAnalysisRules(reservoir, zone);
        // An empty zone rule list returns false without changing the table or firing an event.
        if (rulesForTable.size() == 0)
        {
            return false;
        }
        for (int i = 0; i < rulesForTable.size(); i++)
        {
            YieldAnalysisRuleRef ref = (YieldAnalysisRuleRef) rulesForTable.get(i);
            for (int j = 0; j < _rules.size(); j++)
            {
                YieldAnalysisRuleRef rule = _rules.get(j);
                if (rule.getLocationName().equals(ref.getLocationName()) && rule.getRuleName().equals(ref.getRuleName()))
                {
                    if (j == _selectedRule)
                    {
                        isActiveDeleted = true;
                        _selectedRule= -1;
                    }
                    else if (j < _selectedRule)
                    {
                        _selectedRule--;
                    }
                    _rules.remove(rule);
                }
            }
        }
        this.fireTableDataChanged();
        return isActiveDeleted;
    }

    public int getSelectedRow()
    {
        return _selectedRule;
    }

    public YieldAnalysisRuleRef getActiveRule()
    {
        // Returns null when no row is active.
        if (_selectedRule == -1)
        {
            return null;
        }
        return _rules.get(_selectedRule);
    }

    public void deleteRow(int row)
    {
        if (row < 0)
        {
            return;
        }

        // A row inside the table is removed and the active index adjusted as in
        // removeZoneRulesTable. For example, with row 2 active, deleting row 0 makes row 1 active.
        if (row < _rules.size())
        {
            _rules.remove(row);
            if (row == _selectedRule)
            {
                _selectedRule = -1;
            }
            else if (row < _selectedRule)
            {
                _selectedRule--;
            }
        }
        this.fireTableRowsDeleted(row, row);
    }

    public void setWaterAccount(WaterAccount wa)
    {
        _wa = wa;
        this.fireTableDataChanged();
    }

    /**
     * Resets the rows, the active row and the account, so the table reports zero rows until an
     * account is set again.
     */
    public void clearAll()
    {
        _rules.clear();
        _selectedRule = -1;
        _wa = null;
        this.fireTableDataChanged();
    }

}
