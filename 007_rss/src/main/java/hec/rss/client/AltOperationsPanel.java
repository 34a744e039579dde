/*
 * Edits which operation sets an alternative uses: one table pairs each reservoir system operation
 * with a storage-balance set, another pairs each reservoir with an operation set, and a combo
 * picks the water account set. setSystem builds the rows and each row's combo choices from a
 * system. fillPanel then loads an alternative's stored picks into those rows, so setSystem has to
 * run first for any rows to appear. savePanel writes the picks back into the alternative, and the
 * held alternative controls whether the second column of either table can be edited.
 */
package hec.rss.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.OpSet;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.WaterAccountSet;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.util.RMASort;

public class AltOperationsPanel extends AbstractEditorPanel implements AlternativePanel
 {
    private static String TAB_NAME = "Operations";
    /**
     * Alternative being edited; null means nothing is loaded, which makes column 1 of both tables
     * read-only and lets savePanel() return true without writing anything.
     */
    private RssAlt m_alternative = null;
    /**
     * Owning editor, used to pass the chosen water account set to its yield analysis panel and to
     * bring this tab forward when savePanel finds invalid rows.
     */
    private AlternativeEditor _editor;
    private RmaJComboBox _waterAccountCombo;
    /**
     * Water account sets found to cover at least one reservoir's selected operation set; filled by
     * refreshWaterAccountCombo and emptied by refreshWaterAccountSets.
     */
    private java.util.List<WaterAccountSet> _useWaterAccountSets = new ArrayList<WaterAccountSet>();

    /**
     * Keeps the width the superclass proposes but fixes the viewport height at 100 pixels for the
     * reservoir table.
     */
    RmaJTable operationsTable = new RmaJTable(this)
    {
        public Dimension getPreferredScrollableViewportSize()
        {
            Dimension size = super.getPreferredScrollableViewportSize();
            size.height = 100;
            return size;
        }
    };

    /**
     * Same override for the system operation table, with a fixed 50 pixel viewport height.
     */
    RmaJTable sysopTable = new RmaJTable(this)
    {
        public Dimension getPreferredScrollableViewportSize()
        {
            Dimension size = super.getPreferredScrollableViewportSize();
            size.height = 50;
            return size;
        }
    };

    /** Creates new form AltOperationsPanel */
    public AltOperationsPanel(AlternativeEditor editor)
    {
        buildLayout();
        _editor = editor;
    }

    private void buildLayout()
    {
        // Three rows in one GridBag column: system operation table at gridy 0, reservoir table at
        // gridy 1, water account panel at gridy 2.
        setLayout(new java.awt.GridBagLayout());

        sysopTable.setModel(new rma.swing.table.RmaTableModel(new String[] { "Reservoir System", "Storage Balance" }, new Object[][] {}, new boolean[] { false,
            true }) {
            // Column 0 holds the ReservoirSysOp itself and is fixed; column 1 may be edited only
            // while an alternative is loaded.
            public boolean isCellEditable(int row, int column)
            {
                if (column == 0) { return false; }
                return (m_alternative != null);
            }
        });

        sysopTable.setColumnEnabled(false, 0);
        sysopTable.setPasteAddsRows(false);

        // Placeholder editor with no choices; setSystem later installs a combo for each row with
        // that system operation's sets.
        sysopTable.setComboBoxEditor(1, new java.util.Vector());
        sysopTable.setAddRemoveEnabled(false);

        // weighty is 0 here and 1 for the reservoir table, so extra height goes to the reservoir
        // table.
        add(sysopTable.getScrollPane(), new java.awt.GridBagConstraints(0, // gridx
            0, // gridy
            1, // gridwidth
            1, // gridheight
            1, // weightx
            0, // weighty
            java.awt.GridBagConstraints.NORTHWEST, // anchor
            java.awt.GridBagConstraints.BOTH, // fill
            RmaInsets.insets(5, 5, 5, 5), // insets
            0, // ipadx
            0)); // ipady

        operationsTable.setModel(new rma.swing.table.RmaTableModel(new String[] { "Reservoir", "Operation Set" }, new Object[][] {}, new boolean[] { false,
            true }) {
            // Same rule as the system table: reservoir cells are fixed, and operation set cells
            // need a loaded alternative.
            public boolean isCellEditable(int row, int column)
            {
                if (column == 0) { return false; }
                return (m_alternative != null);
            }
        });

        operationsTable.setColumnEnabled(false, 0);
        operationsTable.setComboBoxEditor(1, new java.util.Vector());
        operationsTable.setAddRemoveEnabled(false);
        operationsTable.setPasteAddsRows(false);

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
        add(operationsTable.getScrollPane(), gridBagConstraints);

        JPanel wass_panel = new JPanel(new java.awt.GridBagLayout());
        wass_panel.setBorder(new TitledBorder("Water Account Set Selection"));

        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = RmaInsets.insets(0, 5, 5, 5);
        add(wass_panel, gridBagConstraints6);

        JLabel wass_label = new JLabel("Water Account Set:");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
        wass_panel.add(wass_label, gridBagConstraints);

        _waterAccountCombo = new RmaJComboBox();
        // NONE stands for no water account set; this String is told apart from real sets by the
        // instanceof checks in applyWaterAccountSelection and savePanel.
        _waterAccountCombo.addItem("NONE");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.insets(0, 0, 5, 0);
        wass_panel.add(_waterAccountCombo, gridBagConstraints);

        _waterAccountCombo.addActionListener(new AltOperationsActionListener(this));
    }

    /**
     * Pushes the current combo choice to the editor's yield analysis panel, sending null when NONE
     * or any other non-WaterAccountSet item is selected, and marks the panel modified; the
     * alternative itself is only updated in savePanel.
     */
    private void applyWaterAccountSelection()
    {
        if (_waterAccountCombo.getSelectedItem() instanceof WaterAccountSet)
        {
            _editor.getYieldAnalysisPanel().setWaterAccounts((WaterAccountSet) _waterAccountCombo.getSelectedItem());
        }
        else
        {
            _editor.getYieldAnalysisPanel().setWaterAccounts(null);
        }

        setModified(true);
    }
    
    public void setPanelEnabled(boolean bool)
    {
        // Both tables are enabled only while an alternative is loaded.
        sysopTable.setEnabled(m_alternative != null);
        operationsTable.setEnabled(m_alternative != null);
    }

    public String getTabname()
    {
        return TAB_NAME;
    }

    public boolean savePanel(RssAlt alternative)
    {
        // Adopts the given alternative as the target before saving, so the tables' current
        // contents are written into it rather than into the one last filled.
        m_alternative = alternative;
        return savePanel();
    }

    public boolean savePanel(NamedType alt)
    {
        // Returns false for anything other than RssAlt, the same value savePanel returns when the
        // user chooses to keep editing.
        if (!(alt instanceof RssAlt)) { return false; }
        return savePanel((RssAlt) alt);
    }

    public boolean savePanel()
    {
        // With no alternative loaded there is nothing to write, and true lets the caller carry on.
        if (m_alternative == null) { return true; }

        // Edits are ended first so that a value still held by an open combo editor is in the cells
        // read below.
        sysopTable.commitEdit(true);
        operationsTable.commitEdit(true);

        // Each system operation row either sets or removes its selection: a cell holding NONE (a
        // String) or nothing clears it, while a ResSystemOpSet is stored by its index under the
        // system operation's index.
        for (int row = 0; row < sysopTable.getNumRows(); row++)
        {
            ReservoirSysOp sysOp = (ReservoirSysOp) sysopTable.getCell(row, 0);
            Object sysopSetObj = sysopTable.getCell(row, 1);

            if (sysOp == null || sysOp.getName() == "")
            {
                continue;
            }
            else
            {
                if (sysopSetObj == null || !(sysopSetObj instanceof ResSystemOpSet) || ((ResSystemOpSet) sysopSetObj).getName() == "")
                {
                    m_alternative.removeResSysOpSetSelection(sysOp.getIndex());
                }
                else
                {
                    ResSystemOpSet opSet = (ResSystemOpSet) sysopSetObj;
                    m_alternative.addResSysOpSetSelection(sysOp.getIndex(), opSet.getIndex());
                }
            }
        }

        // Problems are collected rather than stopping the loop, so every valid reservoir row is
        // already stored in the alternative before any warning appears; rows are recorded 1-based
        // for the message.
        List<Integer> invalidReservoir_rows = new ArrayList<Integer>();
        List<String> invalidReservoirOpSet_reservoirs = new ArrayList<String>();

        for (int row = 0; row < operationsTable.getNumRows(); row++)
        {
            ReservoirElement element = (ReservoirElement) operationsTable.getCell(row, 0);
            ReservoirOp reservoirop = element != null ? element.getReservoirOp() : null;
            if (element == null || element.getName() == "" || reservoirop == null)
            {
                invalidReservoir_rows.add(row + 1);
            }
            else
            {
                Object reservoirOpSet = operationsTable.getCell(row, 1);
                // A cell can hold a plain String, such as the empty first choice setSystem puts in
                // each row editor; it is looked up by name and, when found, replaced in the table
                // by the OpSet object.
                if (reservoirOpSet instanceof String)
                {
                    OpSet opSet = reservoirop.getOperationSet(reservoirOpSet.toString());
                    if (opSet != null) operationsTable.setCell(opSet, row, 1);
                    reservoirOpSet = opSet;
                }
                // A name that matched nothing leaves null here, so the reservoir is reported by
                // name as having no valid operation set.
                if (reservoirOpSet == null || !(reservoirOpSet instanceof OpSet) || ((OpSet) reservoirOpSet).getName() == "")
                {
                    invalidReservoirOpSet_reservoirs.add(element.getName());
                }
                else
                {
                    OpSet reservoirOpSetS = (OpSet) reservoirOpSet;
                    // Selections are keyed by reservoir index and operation set index, the same
                    // pair fillPanel reads back through getResOpSetSelection.
                    m_alternative.addResOpSetSelection(element.getIndex(), reservoirOpSetS.getIndex());
                }
            }
        }

        // Yes means the user wants to pick an operation set, so savePanel returns false and the
        // water account set is not written; any other answer lets the save continue past the
        // warning.
        if (invalidReservoir_rows.size() > 0)
        {
            boolean yesno = false;
            _editor.setSelectedTab(this);
            StringBuffer buffer = new StringBuffer();
            int size = invalidReservoir_rows.size();
            // Joins row numbers with commas and an 'and' before the last: rows 2, 5, 7 give "2, 5
            // and 7" (i=0 adds ', ', i=1 equals size-2 so adds ' and ', i=2 adds nothing); a
            // single row gets no separator.
            for (int i = 0; i < size; i++)
            {
                buffer.append(invalidReservoir_rows.get(i));
                if (i == size - 2 && size > 1)
                {
                    buffer.append(" and ");
                }
                else if (i < size - 1)
                {
                    buffer.append(", ");
                }
            }
            if (size > 1)
            {
                yesno = JOptionPane
                    .showConfirmDialog(this, "Invalid Reservoir Element Selected in rows - " + buffer.toString() + "\n in the operations table.\n Do you want to select an Operations set?",
                        "Invalid Reservoir", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            }
            else
            {
                yesno = JOptionPane
                    .showConfirmDialog(this, "Invalid Reservoir Element Selected in row - " + buffer.toString() + "\n in the operations table.\n Do you want to select an Operations set?",
                        "Invalid Reservoir", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            }

            if (yesno)
            {
                return false;
            }

        }

        // Same Yes/No rule for reservoirs whose operation set cell is empty or unmatched, listed
        // by name one per line.
        if (invalidReservoirOpSet_reservoirs.size() > 0)
        {
            boolean yesno = false;
            _editor.setSelectedTab(this);

            StringBuffer buffer = new StringBuffer();

            int size = invalidReservoirOpSet_reservoirs.size();
            buffer.append("\n");
            for (int i = 0; i < size; i++)
            {
                buffer.append(invalidReservoirOpSet_reservoirs.get(i));
                buffer.append("\n");
            }
            if (invalidReservoirOpSet_reservoirs.size() > 1)
            {
                yesno = JOptionPane
                    .showConfirmDialog(
                        this,
                        "Invalid Operation Set selected in the following Reservoirs in the operations table: " + buffer.toString()
                            + "\nDo you want to select the Operations Set?", "Invalid Operation Set", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            }
            else
            {
                yesno = JOptionPane
                    .showConfirmDialog(
                        this,
                        "Invalid Operation Set selected in the following Reservoir in the operations table: " + buffer.toString()
                            + "\n in the operations table.\nDo you want to select the Operations Set?", "Invalid Operation Set", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            }
            if (yesno)
            {
                return false;
            }
        }
        
        // Reached only if neither warning was answered Yes; NONE stores null.
        if (_waterAccountCombo.getSelectedItem() != null && _waterAccountCombo.getSelectedItem() instanceof WaterAccountSet)
        {
            m_alternative.setWaterAccountSet((WaterAccountSet) _waterAccountCombo.getSelectedItem());
        }
        else
        {
            m_alternative.setWaterAccountSet(null);
        }

        // The panel counts as saved even when the user answered No and left invalid rows.
        setModified(false);
        return true;
    }

    public void fillPanel(NamedType alt)
    {
        // Rows come from setSystem; this only loads the alternative's stored choices into them, so
        // without a prior setSystem both loops do nothing.
        if (!(alt instanceof RssAlt)) { return; }
        m_alternative = (RssAlt) alt;
        for (int i = 0; i < sysopTable.getNumRows(); i++)
        {
            ReservoirSysOp sysop = (ReservoirSysOp) sysopTable.getCell(i, 0);
            if (sysop == null) continue;

            // Choices start with NONE so the row can show a cleared selection; it is inserted into
            // the Vector that getSystemOpSets returns.
            Vector sets = sysop.getSystemOpSets();
            sets.add(0, "NONE");

            sysopTable.setComboBoxRowEditor(i, 1, sets);

            // A stored selection that does not resolve to a set shows NONE, which savePanel treats
            // as a removal.
            ResSystemOpSet entry = sysop.getSystemOpSet(m_alternative.getResSysOpSetSelection(sysop.getIndex()));
            if (entry != null)
            {
                sysopTable.setCell(entry, i, 1);
            }
            else
            {
                sysopTable.setCell("NONE", i, 1);
            }
        }

        for (int i = 0; i < operationsTable.getNumRows(); i++)
        {
            ReservoirElement element = (ReservoirElement) operationsTable.getCell(i, 0);
            if (element == null) continue;

            ReservoirOp reservoirop = element.getReservoirOp();
            if (reservoirop == null) continue;
            reservoirop.getOperationSets();
            // The stored index for this reservoir picks the set; an unresolved one leaves the cell
            // null, which savePanel reports as an invalid operation set.
            OpSet opset = reservoirop.getOperationSet(m_alternative.getResOpSetSelection(element.getIndex()));

            if (opset != null)
            {
                operationsTable.setCell(opset, i, 1);
            }
            else
            {
                operationsTable.setCell(null, i, 1);
            }
        }

        // Runs after the reservoir cells are filled because refreshWaterAccountCombo checks those
        // cells against each water account set.
        refreshWaterAccountCombo();

        if (m_alternative.getWaterAccountSet() == null)
        {
            _waterAccountCombo.setSelectedItem("NONE");
        }
        else
        {
            _waterAccountCombo.setSelectedItem(m_alternative.getWaterAccountSet());
        }

        setModified(false);
    }

    /**
     * Clears the panel.
     */
    public void clearPanel()
    {
        // Nulled first so column 1 of both tables becomes read-only and a later savePanel() writes
        // nothing.
        m_alternative = null;

        sysopTable.commitEdit(true);
        sysopTable.deleteCells();
        sysopTable.commitEdit(false);

        operationsTable.commitEdit(true);
        operationsTable.deleteCells();
        operationsTable.commitEdit(false);

        _waterAccountCombo.setSelectedItem("NONE");
    }

    /**
     * fills the water account set combo
     */
    private void refreshWaterAccountCombo()
    {
        // Remembers a real set selection (not NONE) to restore once the list is rebuilt.
        WaterAccountSet temp = null;
        if (_waterAccountCombo.getSelectedItem() != null && _waterAccountCombo.getSelectedItem() instanceof WaterAccountSet)
        {
            temp = (WaterAccountSet) _waterAccountCombo.getSelectedItem();
        }
        _waterAccountCombo.removeAllItems();
        // Without a system or a set list the combo is left completely empty, without even NONE.
        if (this.m_alternative.getSystem() == null || this.m_alternative.getSystem().getWaterAccountSetList() == null) { return; }
        java.util.List wasetlist = m_alternative.getSystem().getWaterAccountSetList();
        _waterAccountCombo.addItem("NONE");
        _waterAccountCombo.setSelectedItem("NONE");

        if (wasetlist == null) return;

        for (int i = 0; i < wasetlist.size(); i++)
        {
            // Every set in the list is offered; the inner loop only decides whether it also goes
            // into _useWaterAccountSets.
            WaterAccountSet set = (WaterAccountSet) wasetlist.get(i);
            _waterAccountCombo.addItem(set);
            for (int j = 0; j < operationsTable.getNumRows(); j++)
            {
                if (set == null || set.getSize() == 0) continue;

                ReservoirElement element = (ReservoirElement) operationsTable.getCell(j, 0);
                ReservoirOp reservoirop = element != null ? element.getReservoirOp() : null;
                if (element == null || element.getName() == "" || reservoirop == null) continue;

                Object reservoirOpSet = operationsTable.getCell(j, 1);
                // As in savePanel, a String cell is resolved by name and replaced in the table by
                // its OpSet, so this refresh can change cell contents.
                if (reservoirOpSet instanceof String)
                {
                    OpSet opSet = reservoirop.getOperationSet(reservoirOpSet.toString());
                    if (opSet != null) operationsTable.setCell(opSet, j, 1);
                    reservoirOpSet = opSet;
                }

                if (reservoirOpSet == null || !(reservoirOpSet instanceof OpSet) || ((OpSet) reservoirOpSet).getName() == "") continue;
                OpSet reservoirOpSetS = (OpSet) reservoirOpSet;
                // A set counts as used when it holds the pair made of this reservoir's index and
                // its selected operation set's index.
                if (!set.containsReservoirOpSet(element.getIndex(), reservoirOpSetS.getIndex())) continue;

                // The set is listed once above; _useWaterAccountSets only notes that a row uses it.
                // It is not cleared here, so it also carries over from earlier calls.
                if (!_useWaterAccountSets.contains(set))
                {
                    _useWaterAccountSets.add(set);
                }
            }
        }
        // Restores the earlier selection; with none remembered the combo stays on NONE.
        if (temp != null)
        {
            _waterAccountCombo.setSelectedItem(temp);
        }
    }

    /**
     * Narrows the combo to sets holding the given reservoir and operation set indexes: each listed
     * set without that pair is removed, and each one with it is added, because
     * _useWaterAccountSets is emptied at the start and not refilled here.
     */
    private void refreshWaterAccountSets(int reservoirIndex, int resOpSetIndex)
    {
        WaterAccountSet temp = null;
        if (_waterAccountCombo.getSelectedItem() != null)
        {
            temp = (WaterAccountSet) _waterAccountCombo.getSelectedItem();
        }

        _useWaterAccountSets.clear();
        java.util.List wasetlist = this.m_alternative.getSystem().getWaterAccountSetList();

        if (wasetlist == null) return;

        WaterAccountSet set = null;
        for (int i = 0; i < wasetlist.size(); i++)
        {
            set = (WaterAccountSet) wasetlist.get(i);
            if (set == null) continue;

            for (int j = 0; j < set.getSize(); j++)
            {
                if (!set.containsReservoirOpSet(reservoirIndex, resOpSetIndex))
                {
                    _waterAccountCombo.removeItem(set);
                    continue;
                }
                if (!_useWaterAccountSets.contains(set))
                {
                    _waterAccountCombo.addItem(set);
                }
                else
                {
                    _waterAccountCombo.removeItem(set);
                }
            }
        }

        // Puts back the selection captured on entry.
        _waterAccountCombo.setSelectedItem(temp);
    }

    /**
     * Both tables are emptied first, so a null system leaves them with no rows; the rows built
     * below carry no selections until fillPanel runs.
     */
    public void setSystem(RssSystem system)
    {
        sysopTable.commitEdit(true);
        sysopTable.deleteCells();

        operationsTable.commitEdit(true);
        operationsTable.deleteCells();

        if (system == null) { return; }

        ReservoirSysOp[] sysopsArray = system.getReservoirSysOps();
        java.util.Vector<ReservoirSysOp> sysops = new java.util.Vector<ReservoirSysOp>();
        for (int i = 0; i < sysopsArray.length; i++)
        {
            sysops.add(sysopsArray[i]);
        }
        int numRows = sysops.size();

        if (numRows < 1)
        {
            sysopTable.setNumRows(0);
        }
        else
        {
            sysopTable.setNumRows(numRows);

            // Rows are filled in sorted order, so a row number need not match the position in
            // getReservoirSysOps.
            RMASort.quickSort(sysops);

            for (int i = 0; i < numRows; i++)
            {
                ReservoirSysOp sysop = sysops.elementAt(i);
                if (sysop == null) continue;
                sysopTable.setCell(sysop, i, 0);

                if (sysop == null)
                {
                    sysopTable.setComboBoxRowEditor(i, 1, new java.util.Vector());
                }
                else
                {
                    // Each row gets its own combo choices, led by NONE so a system operation can
                    // be left without a set.
                    Vector cops = sysop.getSystemOpSets();
                    cops.insertElementAt("NONE", 0);
                    sysopTable.setComboBoxRowEditor(i, 1, cops);
                }
            }
        }

        String[] names = system.getReservoirNames();
        if (names == null || names.length == 0)
        {
            operationsTable.setNumRows(0);
            return;
        }

        operationsTable.setNumRows(names.length);

        // Names are sorted and each is looked up with findReservoir; a name with no reservoir
        // leaves its row's cells empty, which savePanel reports as an invalid row.
        RMASort.quickSort(names);
        for (int i = 0; i < names.length; i++)
        {
            ReservoirElement element = system.findReservoir(names[i]);
            if (element == null) continue;

            operationsTable.setCell(element, i, 0);
            ReservoirOp reservoirop = element.getReservoirOp();
            if (reservoirop == null)
            {
                operationsTable.setComboBoxRowEditor(i, 1, new java.util.Vector());
            }
            else
            {
                java.util.Vector opsets = reservoirop.getOperationSets();
                // An empty first choice lets a reservoir's operation set be blanked; savePanel
                // then reports that reservoir by name.
                opsets.insertElementAt("", 0);
                JComboBox rowEditor = (JComboBox) operationsTable.setComboBoxRowEditor(i, 1, opsets);
                // Each reservoir row's combo reports item changes to an AltOperationsItemListener
                // that is handed this panel.
                rowEditor.addItemListener(new AltOperationsItemListener(this));
            }
        }
    }

    /**
     * Static entry points that take the panel explicitly, letting the listener classes reach the
     * private water account handling.
     */
    static void applyWaterAccountSelection(AltOperationsPanel panel)
    {
        panel.applyWaterAccountSelection();
    }

    static void refreshWaterAccountCombo(AltOperationsPanel panel)
    {
        panel.refreshWaterAccountCombo();
    }
}
