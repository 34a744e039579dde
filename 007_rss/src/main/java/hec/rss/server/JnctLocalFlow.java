/*
 * Provides a two-column table panel for editing the local flow names and their factors for one
 * junction. fillForm copies the JunctionData items into the table and adds spare rows. storeForm
 * commits any open edit, then writes the non-blank rows back into the same JunctionData. It
 * rejects a name that repeats within the table or matches a junction name in the system. The isM
 * and _storeSuccess flags are state that the owning dialog reads after these calls, so
 * isStoreSuccess must be checked after each storeForm before its result is trusted.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.rss.model.RssSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.RmaJTable;
import rma.swing.print.PageText;

public class JnctLocalFlow extends javax.swing.JPanel
  {
    /**
     * Makes addNotify shift the layout by the insets only the first time the panel gets a peer,
     * not on each re-add.
     */
    boolean fComponentsAdjusted = false;
    RmaJTable localFlowTable;
    /**
     * Modified flag: only markModified sets it true, and clearForm, storeForm and fillForm reset
     * it to false.
     */
    boolean isM = false;
    /**
     * Outcome of the most recent storeForm; it starts true so a panel that was never stored reads
     * as successful.
     */
    boolean _storeSuccess = true;

    /** Creates new form JnctLocalFlow */
    public JnctLocalFlow()
    {
        setLayout(new java.awt.GridBagLayout());
        setSize(405, 305);
        String[] columnHeader = { "Name", "Factor"};
        localFlowTable = new RmaJTable(this, columnHeader);
        localFlowTable.setDssPathPartCellEditor(0);
        localFlowTable.setSelectionBackground(new java.awt.Color(0));
        localFlowTable.setHorizontalAlignment(4,
                                                                1);
        int[] columnWidth = { 200, 50};
        localFlowTable.setColumnWidths(columnWidth);
        localFlowTable.setSelectionForeground(new java.awt.Color(12632256));
        localFlowTable.setNumColumns(2);
        localFlowTable.setDssPathPartCellEditor(0);
        localFlowTable.setDoubleCellEditor(1);
        java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        gridBagConstraints.ipadx = 363;
        gridBagConstraints.ipady = 193;
                        ((java.awt.GridBagLayout)getLayout()).setConstraints(
                                                                                localFlowTable
                                                                                        .getScrollPane(), gridBagConstraints);
        add(localFlowTable.getScrollPane());
        JnctFlowKeyListener keyListen = new JnctFlowKeyListener(this);
        localFlowTable.addKeyListener(keyListen);
    }

    public void setVisible(boolean visible)
    {
        // Each time the panel is shown it is moved back to (50, 50), so any previous position is
        // discarded.
        if (visible == true)
            setLocation(50, 50);
        super.setVisible(visible);
    }

    public void addNotify()
    {
        // The size is read before super.addNotify so the panel grows by the insets from its
        // pre-peer size; for example, 405x305 with 5-pixel insets on every side becomes 415x315,
        // and each child shifts by (5, 5).
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        setSize(getInsets().left + getInsets().right + d.width,
                                 getInsets().top + getInsets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }

        fComponentsAdjusted = true;
    }

    public void setTableFocus()
    {
        localFlowTable.requestFocus();
    }

    public void clearForm()
    {
        localFlowTable.clearCells();
        localFlowTable.deleteCells();
        isM = false;
    }

    public JunctionData storeForm(JunctionData jed, RssSystem system)
    {
        String name, factor;
        isM = false;
        // Commits a cell that is still being edited so its typed value is included in the rows
        // read below.
        localFlowTable.commitEdit(true);
		localFlowTable.getCells();
        int stored = 0;
        String[] str;
        Vector names = new Vector();
        // Blank-name rows are skipped without counting, so stored is the index of the next
        // jed.items slot to fill and ends as the number of non-blank rows.
        for (int i = 0; i < localFlowTable.getRowCount(); i++)
        {
            str = new String[4];
            name = (String)localFlowTable.getValueAt(i,0);
			if (name == null || name.length() == 0)
				continue;
            // Case-insensitive check against names from earlier rows, so "Creek" followed by
            // "creek" is refused; rows before the failing one have already been written into
            // jed.items when it returns.
            for (int del = 0; del < names.size(); del++)
            {
                String check = (String)names.get(del);
                if (name.equalsIgnoreCase(check))
                {
                    JOptionPane.showMessageDialog(this,
                            "The local flow name " + name + " is already being used " + "for a local flow.  Please use a different name.",
                            "Local Name Error",JOptionPane.INFORMATION_MESSAGE);
                    _storeSuccess = false;
                    return jed;
                }
            }
			names.add(name);
            // A local flow name may not equal any junction name in the system, ignoring case.
            String juncNames[] = system.getJunctionNames();
            for(int j = 0; j < juncNames.length; j++)
            {
                int compareAns =  juncNames[j].compareToIgnoreCase(name);
                if(compareAns == 0)
                {
                    JOptionPane.showMessageDialog(this,
                            "The local flow name " + name + " is already being used " + "for a Junction.  Please use a different name.",
                            "Local Name Error",JOptionPane.INFORMATION_MESSAGE);
                    _storeSuccess = false;
                    return jed;
                }
            }
            factor = (String)localFlowTable.getValueAt(i,1);
            // A blank factor becomes "1.0" and is written back into the table, so the user sees
            // the value that was stored.
            if(factor == null || factor.length() == 0)
            {
                factor = "1.0";
                localFlowTable.setValueAt(factor,i,1);
            }
            str[0] = name;
            str[1] = factor;
            // Slots 2 and 3 start empty only for newly appended items; the replace branch below
            // overwrites just slots 0 and 1, so existing items keep their own last two values.
            str[2] = "";
            str[3] = "";
            // Reuses existing item arrays in row order instead of rebuilding the vector.
            if (jed.items.size() > stored)
            {
                // Replace item
                String[] item = (String[])jed.items.elementAt(stored);
                item[0] = str[0];
                item[1] = str[1];
            }
            else
            {
                // Add item
                jed.items.addElement(str);
            }
            stored++;
        }

        // Drops items left over from a longer list; for example, 5 stored items and 3 non-blank
        // rows give setSize(3), removing the last two.
        if (jed.items.size() > stored)
            jed.items.setSize(stored);
        _storeSuccess = true;
        return jed;
    }

    public void setTablePrintHeaders(RssSystem rssSystem, JunctionData jed)
    {
        // Builds a multi-line print title of workspace, system, junction and tab name, each on its
        // own line.
        String workspaceName = "Workspace: " + ClientApp.app().Workspace().getTitleName();
        String systemName = workspaceName + "\n " + "ResSim System: " + rssSystem.getName();
        String junctionName = systemName + "\n " + "Junction: " + jed.defaultName;
        String subHeader = junctionName + "\n " + "Local Flow" + " \n ";
        PageText header = new PageText(subHeader, 0);
        localFlowTable.setPrintTitle(header);
    }

    public void fillForm(JunctionData jed)
    {
        isM = false;
        Vector items = jed.items;
        // The cell array is sized to the item count, so a null or short item that is skipped
        // leaves a row of null cells at its position.
        String[][] cells = new String[items.size()][2];
        String[] str = new String[2];
        for (int i = 0; i < items.size(); i++)
        {
            str = (String[])items.elementAt(i);
            if(str == null || str.length < 2)
                continue;
            cells[i][0] = str[0];
            cells[i][1] = str[1];
        }
        //Add 5 extra rows to each table to allow for expansion
        if(items.size() < 5)
        {
            localFlowTable.setNumRows(15);
        }
        else
        {
            localFlowTable.setNumRows(items.size() + 5);
        }
        localFlowTable.setCells(cells);
    }

    public boolean isModified()
    {
        return isM;
    }

    public boolean isStoreSuccess()
    {
        return _storeSuccess;
    }

    /**
     * The key event is not used; any call through here marks the form changed.
     */
    void markModified(java.awt.event.KeyEvent e)
    {
        isM = true;
    }

    void cancelEditing()
    {
        // Drops the active cell editor without committing it and clears the selection, so an
        // abandoned edit is not kept.
        localFlowTable.removeEditor();
        localFlowTable.clearSelection();
    }
}
