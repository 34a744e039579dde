/*
 * Swing panel that edits the blocks of one UserReport in an upper table and, in a lower table, the
 * per-column summary-statistics flags of that report. fillPanel loads the report's block list and
 * column summary into two inner table models that keep their own lists, and savePanel writes new
 * lists holding those entries back to the report. The buttons, the Edit cell and the checkbox are
 * bound to the public action methods by name strings in buildControls, so renaming an action
 * method unbinds its control. Whenever blocks are loaded, added or deleted, fillSummaryPanel
 * resizes the stats rows to the widest block's column count.
 */
package hec.rss.client.reports;

import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;
/**
 * The Block Editing JPanel.
 */
public class ReportsContentsTab extends CutCopyPastePanel {
    private RmaJTable _blocksTable;
    private RmaJCheckBox _showStatsCheck;
    private RmaJTable _statsTable;

    private JButton _deleteButton;
    private JButton _moveUpButton;
    private JButton _moveDownButton;

    private ReportBlocksTableModel _blockTableModel;
    private StatsTableModel _statsTableModel;

    /**
     * The report being edited; null means nothing is loaded, and savePanel then only clears the
     * block table.
     */
    private UserReport _selectedReport;

    private ReflectMultiListener _listener;

    /**
     * Created on the first Edit click and reused for every later edit.
     */
    private ReportBlockColumnEditor _blockEditor;

    /**
     * Kept only so they can be handed to the block editor each time it opens.
     */
    private RssRun _run;
    private RssSystem _network;

    /**
     * All tables, models and listeners exist once this returns, so the other methods may be called
     * right after construction.
     */
    public ReportsContentsTab() {
        buildControls();
    }

    /**
     * Builds a grid with the blocks panel in row 0 spanning two columns, and row 1 holding the
     * checkbox on the left and the stats table on the right.
     */
    protected void buildControls() {


        setLayout(new GridBagLayout());
        _listener = new ReflectMultiListener();

        // SETTING UP COMPONENTS
        JPanel blocksPanel = new JPanel(new GridBagLayout());
        blocksPanel.setBorder(BorderFactory.createTitledBorder("Report Blocks"));

        GridBagConstraints gbc = new GridBagConstraints();
        //bounds
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        // Width 2 lets the blocks panel span both the checkbox cell and the stats-table cell of
        // row 1.
        gbc.gridwidth = 2;
        //properties
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        this.add(blocksPanel, gbc);

        // Fixes the visible height at five rows, which is 100 pixels with the row height of 20 set
        // below.
        _blocksTable = new RmaJTable(this) {
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();

                d.height = (getRowHeight() * 5); // lines to display
                return d;
            }
        };

        _blockTableModel = new ReportBlocksTableModel(this);
        _blocksTable.setModel(_blockTableModel);
        // Column 3 is the Stats Only column, matching STATS_ONLY_COLUMN_INDEX in the model.
        _blocksTable.setCheckBoxCellEditor(3);
        _blocksTable.setRowHeight(20);
        _blocksTable.setHorizontalAlignment(SwingConstants.CENTER,0);
        _blocksTable.setHorizontalAlignment(SwingConstants.CENTER,4);
        _blocksTable.setAddRemoveEnabled(false);


        JButton editButton = _blocksTable.setButtonCellEditor(ReportBlocksTableModel.BUTTON_COLUMN_INDEX);
        // One width per model column: index, label, headers, stats-only and Edit button.
        _blocksTable.setColumnWidths(new int[]{35, 74, 210, 80, 75});
        // The same constraints object is reused for every container here, so each field set
        // earlier carries over until it is changed again.
        gbc.gridwidth = 1;

        blocksPanel.add(_blocksTable.getScrollPane(), gbc);

        // buttons panel
        JPanel panel = new JPanel(new GridBagLayout());
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        blocksPanel.add(panel, gbc);

        //add button
        JButton addButton = new JButton("Add");
        addButton.setMnemonic('A');
        // Inside the buttons panel everything sits in row 0, and gridx advances by one per button.
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx=0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(addButton, gbc);

        _deleteButton = new JButton("Delete");
        _deleteButton.setMnemonic('D');
        // Delete and both move buttons stay off until blockTableRowSelectedAction sees a selected
        // row.
        _deleteButton.setEnabled(false);
        gbc.gridx = 1;
        panel.add(_deleteButton, gbc);

        _moveUpButton = new JButton("Move Up");
        _moveUpButton.setMnemonic('U');
        _moveUpButton.setEnabled(false);
        gbc.gridx = 2;
        panel.add(_moveUpButton, gbc);

        _moveDownButton = new JButton("Move Down");
        _moveDownButton.setMnemonic('M');
        _moveDownButton.setEnabled(false);
        gbc.gridx = 3;
        panel.add(_moveDownButton, gbc);

        // show summary area

        _showStatsCheck = new RmaJCheckBox("Show Report Summary Statistics");
        _showStatsCheck.setMnemonic('S');
        // Stays disabled until fillSummaryPanel finds at least two blocks.
        _showStatsCheck.setEnabled(false);
        _showStatsCheck.setModifiable(false);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(_showStatsCheck, gbc);

        // Four rows high and 300 pixels wide, with one row per report column.
        _statsTable = new RmaJTable(this)
        {
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = (getRowHeight() * 4); // lines to display
                d.width = 300;
                return d;
            }
        };
        _statsTableModel = new StatsTableModel(this);
        _statsTable.setModel(_statsTableModel);
        _statsTable.setHorizontalAlignment(SwingConstants.CENTER,0);
        // Columns 1 to 5 are the Max, Min, Avg, Sum and Count flags; column 0 is the label.
        _statsTable.setCheckBoxCellEditor(1);
        _statsTable.setCheckBoxCellEditor(2);
        _statsTable.setCheckBoxCellEditor(3);
        _statsTable.setCheckBoxCellEditor(4);
        _statsTable.setCheckBoxCellEditor(5);
        _statsTable.setColumnWidths(new int[]{70, 45, 45, 45, 45,45});

        // gridy 1 still holds from the checkbox, so the stats table lands beside it in the same
        // row.
        gbc.gridx = 1;

        gbc.weightx = .5;
        gbc.weighty = .5;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        this.add(_statsTable.getScrollPane(), gbc);

        // add listeners
        addButton.addActionListener(_listener.add(this,addButton,"addReportBlockAction"));
        _deleteButton.addActionListener(_listener.add(this,_deleteButton,"deleteReportBlockAction"));
        _moveUpButton.addActionListener(_listener.add(this,_moveUpButton,"moveReportBlockUpAction"));
        _moveDownButton.addActionListener(_listener.add(this,_moveDownButton,"moveReportBlockDownAction"));

        editButton.addActionListener(_listener.add(this,editButton,"editReportBlockAction"));

        _showStatsCheck.addActionListener( _listener.add(this,_showStatsCheck,"showReportSummaryStatsAction"));

        _blocksTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skipping adjusting events recomputes the button states once per finished
                // selection change, not on every drag step.
                if (e.getValueIsAdjusting()) return;
                 blockTableRowSelectedAction();
            }});

    }

     /**
      * Uses the editing row because the click on an Edit cell starts editing that row; with no
      * editing row it does nothing. The enclosing window is cast to UserReportEditor and
      * Modifiable, so this panel must sit in such a window. Results are read from isCanceled right
      * after setVisible returns; on cancel the row keeps its old block, otherwise the saved block
      * replaces it and the button states are recomputed.
      */
     public void editReportBlockAction() {
        int row = _blocksTable.getEditingRow();
        if (row < 0) return;
        if (_blockEditor == null) {
            _blockEditor = new ReportBlockColumnEditor((UserReportEditor)SwingUtilities.windowForComponent(this));
            _blockEditor.setParentModifiable((Modifiable)SwingUtilities.windowForComponent(this));
        }

        UserReportBlock block = _blockTableModel.getReportBlockAt(row);
        // Column 0 holds the 1-based number as a String, so row 2 passes "3".
        String index = (String) getBlocksTable(this).getValueAt(row, 0);
        _blockEditor.fillForm(block,index);
        _blockEditor.setNetwork(_network,_run);
        _blockEditor.setVisible(true);
        if (_blockEditor.isCanceled()) return;
        block = _blockEditor.saveFormAction();
        _blockTableModel.setReportBlockAt(row,block);
        blockTableRowSelectedAction();
     }

    /**
     * Example with three rows: selecting row 0 enables Delete and Move Down but not Move Up, and
     * selecting row 2 enables Move Up but not Move Down. With a single row, rows > 1 is false, so
     * both move buttons stay off.
     */
    public void blockTableRowSelectedAction() {
        int row = getBlocksTable(this).getSelectedRow();
        int rows = getBlocksTable(this).getRowCount();

        boolean enabled = row != -1;
        if (row == -1) {
            _deleteButton.setEnabled(false);
            _moveUpButton.setEnabled(false);
            _moveDownButton.setEnabled(false);
        } else {
            _deleteButton.setEnabled(enabled);
            _moveUpButton.setEnabled(enabled && rows > 1);
            _moveDownButton.setEnabled(enabled && rows > 1);
            if (row == 0) {
                _moveUpButton.setEnabled(false);
            } else if (row == rows-1) {
                _moveDownButton.setEnabled(false);
            }
        }
    }

    /**
     * The stats table is enabled only while the checkbox is ticked.
     */
    public void showReportSummaryStatsAction() {
        getStatsTable(this).setEnabled(_showStatsCheck.isSelected());
        getStatsTable(this).repaint();
    }

    /**
     * With fewer than two blocks it disables the checkbox and stats table and leaves the stats
     * rows as they are. Otherwise it sets the row count to the largest column count over all
     * blocks. Example: blocks with 2 and 4 columns and 3 stats rows get one new
     * UserReportColumnStats appended; with 5 stats rows, rows 4 and 3 are removed, and the first
     * rows keep their flags.
     */
    protected void fillSummaryPanel() {
        int numBlocks = getBlocksTable(this).getRowCount();
        System.out.println("fillSummaryPanel:numBlocks=" + numBlocks);
        if (numBlocks < 2) {
            _showStatsCheck.setEnabled(false);
            getStatsTable(this).setEnabled(false);
            return;
        }
        _showStatsCheck.setEnabled(true);
        int maxColumns = 0;
        for (int i=0; i < numBlocks; i++) {
            UserReportBlock block = _blockTableModel.getReportBlockAt(i);
            maxColumns = Math.max(block.getColumnList().size(),maxColumns);
        }

        int currSize = StatsTableModel.getData(_statsTableModel).size();
        if (maxColumns < currSize) {
            // Removing from the end backwards keeps the lower indices valid during the loop.
            for (int i=currSize-1; i >= maxColumns; i--) {
                StatsTableModel.getData(_statsTableModel).remove(i);
            }
            _statsTableModel.fireTableDataChanged();

        } else if (maxColumns > currSize) {
            for (int i=currSize; i < maxColumns; i++) {
                StatsTableModel.getData(_statsTableModel).add(new UserReportColumnStats());
             }
            _statsTableModel.fireTableDataChanged();
        }
    }

    /**
     * Appends an empty block and recomputes the summary, since the block count may now reach two.
     */
    public void addReportBlockAction() {
        UserReportBlock block = new UserReportBlock();
        _blockTableModel.addBlock(block);
        fillSummaryPanel();
    }

    /**
     * Lists the 1-based number of each selected block in an HTML confirmation; rows are deleted
     * and the summary recomputed only when the user answers Yes.
     */
    public void deleteReportBlockAction() {
        int[] rows = getBlocksTable(this).getSelectedRows();
        if (rows.length == 0) return;

        StringBuffer sb = new StringBuffer("<html>Confirm deletion of the following Report Blocks:<br>");
        for (int i = 0; i < rows.length; i++) {
            sb.append("<b>");
            sb.append(getBlocksTable(this).getValueAt(rows[i], 0));
            sb.append("</b><br>");
        }
        sb.append("Ok to delete Blocks?");

        int choice = JOptionPane.showConfirmDialog(this,sb.toString(),"Confirm Deletion",
                JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            getBlocksTable(this).deleteRow();
            fillSummaryPanel();
        }

    }

    /**
     * getSelectedRows returns ascending indices, and the method refuses when row 0 is selected so
     * no row moves to -1. Walking upward, each row trades places with the one above. Example: rows
     * {2,3} move block 2 to index 1 and then block 3 to index 2, so the group shifts up by one
     * together. The shifted indices are then selected again.
     */
    public void moveReportBlockUpAction() {
        int[] rows = getBlocksTable(this).getSelectedRows();
        if (rows.length == 0) return;
        if (rows[0] == 0) return;

        for (int i=0; i < rows.length; i++) {
            int selectedIndex = rows[i];
            swapTableRow(selectedIndex, selectedIndex - 1);
            rows[i]--;
        }
        getBlocksTable(this).clearSelection();

        for (int i=0; i < rows.length; i++) {
             getBlocksTable(this).updateSelection(rows[i], 0, true, true);
        }


        _blockTableModel.fireTableDataChanged();
        setModified(true);
    }

    /**
     * Walks the selection from the bottom so a group moves together. Example: rows {1,2} move
     * block 2 to 3 first and then block 1 to 2; going upward would push block 1 into slot 2 before
     * block 2 had moved. Refuses when the last row is selected.
     */
    public void moveReportBlockDownAction() {
        int[] rows = getBlocksTable(this).getSelectedRows();
        if (rows.length == 0) return;
        if (rows[rows.length - 1] == getBlocksTable(this).getRowCount() - 1) return;

        for (int i=rows.length - 1; i >= 0; i--) {
            int selectedIndex = rows[i];
            swapTableRow(selectedIndex, selectedIndex + 1);
            rows[i]++;
        }
        _blockTableModel.fireTableDataChanged();

        // Restores the shifted selection on a later event-queue pass, after the data-changed event
        // fired above has been handled.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                ListSelectionModel selectionModel = getBlocksTable(ReportsContentsTab.this).getSelectionModel();
                getBlocksTable(ReportsContentsTab.this).getColumnModel().getSelectionModel();
                selectionModel.clearSelection();
                selectionModel.setLeadSelectionIndex(rows[0]);
                for (int i=1; i < rows.length; i++) {
                    selectionModel.addSelectionInterval(rows[i],rows[i]);
                }

                getBlocksTable(ReportsContentsTab.this).repaint();
            }
        });
        setModified(true);
    }

    /**
     * Removes first and then inserts, which swaps adjacent rows. Example: [A,B,C] with (0,1)
     * becomes [B,A,C], and with (2,1) becomes [A,C,B]. It works on the model's live list and fires
     * no event, so callers must refresh the table.
     */
    protected void swapTableRow(int row1, int row2) {
        List blockList = ReportBlocksTableModel.getBlockList(_blockTableModel);
        blockList.add(row2, blockList.remove(row1));
    }

    /**
     * A null report only clears _selectedReport and leaves the tables showing their previous data.
     * The stats list is loaded before fillSummaryPanel so the resize applies to this report's
     * rows, and the checkbox is set before showReportSummaryStatsAction reads it.
     */
    public void fillPanel(UserReport selectedReport) {
        _selectedReport = selectedReport;
        if (_selectedReport == null) return;

        _blockTableModel.setData(selectedReport.getBlockList());

        UserReportColumnSummary summary = _selectedReport.getColumnSummary();
        _statsTableModel.setData(summary.getColumnStatsList());
        _showStatsCheck.setSelected(summary.isShowColumnSummary());
        showReportSummaryStatsAction();
        fillSummaryPanel();

        getStatsTable(this).setEditable(false);
        getStatsTable(this).setColumnBackground(0,UIManager.getColor("TextField.inactiveBackground"));
    }

    public void setRun(RssRun run) {
        _run = run;
    }
    public void setNetwork(RssSystem network) {
        _network = network;
    }



    /**
     * Returns true on every path. The new block list holds the same block objects as the model, so
     * label edits committed just afterwards still reach them. Stats edits are committed before the
     * stats list is copied.
     */
    public boolean savePanel() {
         if (_selectedReport == null) {
            _blockTableModel.clearAll();
            return true;
        }
        List blockTableList = _blockTableModel.getData();
        // Passes a copy of the model's list to the report, so later table changes do not reach it.
        _selectedReport.setBlockList(new ArrayList(blockTableList));

        _blocksTable.commitEdit(true);
        _statsTable.commitEdit(true);
        UserReportColumnSummary summary = _selectedReport.getColumnSummary();
        summary.setShowColumnSummary(_showStatsCheck.isSelected());
        List statsData = StatsTableModel.getData(_statsTableModel);
        summary.setColumnStatsList(new ArrayList(statsData));

         return true;
    }

    /**
     * When the block table has focus, it clones each selected block and appends the clones to the
     * end of the table, so copying duplicates blocks in place. Any other focused component is
     * handled by the superclass. It assumes the panel is inside a window.
     */
    public void copy() {
        Window w = SwingUtilities.windowForComponent(this);
        Component c = w.getFocusOwner();
        if (c == null) return;

        if (c == getBlocksTable(this)) {
            int[] selectedRows = getBlocksTable(this).getSelectedRows();
            List blockClones = new ArrayList(selectedRows.length);
            for (int idx = 0; idx < selectedRows.length; idx++) {
                UserReportBlock block = _blockTableModel.getReportBlockAt(selectedRows[idx]);
                UserReportBlock clone = (UserReportBlock) block.clone();
                blockClones.add(clone);
            }
            for (int i=0; i < blockClones.size(); i++) {
                _blockTableModel.addBlock((UserReportBlock)blockClones.get(i));
            }
            return;
        }
        super.copy();
    }

    /**
     * Static accessors used by the inner models and the anonymous Runnable to reach the tables.
     */
    static RmaJTable getBlocksTable(ReportsContentsTab reportsContentsTab) {
        return reportsContentsTab._blocksTable;
    }

    static RmaJTable getStatsTable(ReportsContentsTab reportsContentsTab) {
        return reportsContentsTab._statsTable;
    }

	/**
	 * Holds its own list of UserReportBlock rows. setData copies entries in, and getData hands out
	 * the live list.
	 */
	static class ReportBlocksTableModel extends AbstractRmaTableModel {

	      private List _blockList = new ArrayList();
	        final ReportsContentsTab tab;

	        ReportBlocksTableModel(ReportsContentsTab reportscontentstab)
	        {
	            super();
	            tab = reportscontentstab;


	            m_columnNames = (new String[] {
	            	" ", " Label", "Column Headers",  "Stats Only"," "
	            });
	        }
	        /**
	         * Replaces one row and repaints only that row.
	         */
	        public void setReportBlockAt(int index, UserReportBlock block) {
	            _blockList.set(index, block);
	            fireTableRowsUpdated(index,index);
	        }

	        /**
	         * A null list leaves the model empty.
	         */
	        public void setData(List blockList) {
	            _blockList.clear();
	            if (blockList != null) _blockList.addAll(blockList);
	            fireTableDataChanged();
	        }

	        /**
	         * Returns null for an index outside the list instead of throwing.
	         */
	        public UserReportBlock getReportBlockAt(int rowIndex) {
	            if (rowIndex < 0 || rowIndex >= _blockList.size()) return null;
	            return (UserReportBlock) _blockList.get(rowIndex);
	        }

	        /**
	         * This is the live list, not a copy; savePanel wraps it in a new ArrayList before
	         * giving it to the report.
	         */
	        public List getData() {
	            return _blockList;

	        }
	        /**
	         * Out-of-range rows are ignored; a real removal marks the panel modified.
	         */
	        public void deleteBlockAt(int row) {
	            if (row < 0 || row >= _blockList.size()) return;
	            _blockList.remove(row);
	            fireTableRowsDeleted(row, row);
	            tab.setModified(true);
	        }

	        static final int INDEX_COLUMN_INDEX = 0;
	        static final int LABEL_COLUMN_INDEX = 1;
	        static final int COLUMN_HEADERS_COLUMN_INDEX = 2;
	        static final int STATS_ONLY_COLUMN_INDEX = 3;
	        static final int BUTTON_COLUMN_INDEX = 4;

	        /**
	         * The index column and the headers column are read-only; headers change only through
	         * the block editor dialog.
	         */
	        public boolean isCellEditable(int row, int col) {
	            return !(col == INDEX_COLUMN_INDEX || col == COLUMN_HEADERS_COLUMN_INDEX) ;
	        }

	        public void clearAll() {
	            _blockList.clear();
	            fireTableDataChanged();
	        }
	        public Object getValueAt(int row, int col)
	        {
	            // The number comes from the row position, so blocks renumber themselves after a
	            // move or delete.
	            if (col == INDEX_COLUMN_INDEX) return String.valueOf(row + 1);
	            if (row >= _blockList.size()) return null;
	            UserReportBlock block = (UserReportBlock)_blockList.get(row);

	            switch (col)
	            {
	            case BUTTON_COLUMN_INDEX: return "Edit";
	            case LABEL_COLUMN_INDEX:
	                return block.getLabel();
	            case COLUMN_HEADERS_COLUMN_INDEX:
	                // List.toString gives text such as "[Flow, Stage]", and the two removeChar
	                // calls target its surrounding brackets. An empty list shows as an empty
	                // string.
	                List list = block.getColumnList();
	                if (list.size() == 0) return "";
	                String s = list.toString();
	                s = RMAIO.removeChar(s,'[');
	                s = RMAIO.removeChar(s,']');
	                return s;

	            case STATS_ONLY_COLUMN_INDEX:
	                // Returns a Boolean so the check-box renderer and editor can use it.
	                return block.isStatsOnly()?Boolean.TRUE:Boolean.FALSE;

	            default: return null;
	            }

	        }

	        public int getRowCount() {
	            return _blockList.size();
	        }
	        /**
	         * Null blocks are ignored; other blocks are appended at the end, and the panel is
	         * marked modified.
	         */
	        public void addBlock(UserReportBlock block) {
	           if (block == null) return;
	           _blockList.add(block);
	           int lastIndex = _blockList.size();
	           fireTableRowsInserted(lastIndex,lastIndex);
	           tab.setModified(true);

	        }

	       /**
	        * The index and button columns and rows past the end are ignored. The Stats Only value
	        * counts as true only when its text equals "true" in any letter case, so Boolean.TRUE
	        * or "TRUE" gives true and anything else gives false.
	        */
	       public void setValueAt(Object value,int row, int col) {
	            if (col == INDEX_COLUMN_INDEX || col == BUTTON_COLUMN_INDEX) return;
	            if (row >= _blockList.size()) return;

	            UserReportBlock block = (UserReportBlock)_blockList.get(row);
	            switch(col) {
	                case LABEL_COLUMN_INDEX: {
	                    block.setLabel(value.toString());
	                    break;
	                }
	                case STATS_ONLY_COLUMN_INDEX: {
	                    block.setStatsOnly("true".equalsIgnoreCase(value.toString()));
	                }
	            }
	        }

	        /**
	         * Removes the row without firing an event or marking the panel modified.
	         */
	        public void deleteRow(int row) {
	            _blockList.remove(row);
	        }

	        /**
	         * Exposes the live list so swapTableRow can reorder it in place.
	         */
	        static List getBlockList(ReportBlocksTableModel model) {
	            return model._blockList;
	        }

	    }

	/**
	 * One row per report column, labelled C1, C2 and so on, with five flag columns for Max, Min,
	 * Avg, Sum and Count.
	 */
	static class StatsTableModel extends AbstractRmaTableModel {
	    private List _data = new ArrayList();
	        final ReportsContentsTab tab;

	        StatsTableModel(ReportsContentsTab reportscontentstab)
	        {
	            super();
	            tab = reportscontentstab;


	            m_columnNames = (new String[] {
	                " ", "Max","Min","Avg","Sum","Count"
	            });
	        }

	        /**
	         * Copies the list passed in; savePanel hands a copy of the model's list back to the summary.
	         */
	        public void setData(List list) {
	            _data.clear();
	            if (list != null) _data.addAll(list);
	            fireTableDataChanged();
	        }

	        /**
	         * No cell can be edited while the stats table is not editable, and the label column
	         * can never be edited.
	         */
	        public boolean isCellEditable(int row, int col) {
	           if (!ReportsContentsTab.getStatsTable(tab).isEditable()) return false;
	            return col != 0;
	        }

	        public Object getValueAt(int row, int col)
	        {
	            if (row < 0 || row >= _data.size()) return null;
	            UserReportColumnStats stats = (UserReportColumnStats) _data.get(row);
	            boolean value = false;
	            switch (col)
	            {
	                // Row 0 shows "C1", row 1 shows "C2", and so on.
	                case 0: return "C" + (row + 1);
	                case 1: value = stats.isMaximumStats();break;
	                case 2: value = stats.isMinimumStats();break;
	                case 3: value = stats.isAverageStats(); break;
	                case 4: value = stats.isSumStats(); break;
	                case 5: value = stats.isCountStats(); break;
	            }

	            // Any column number not handled above falls through and shows false.
	            return value?Boolean.TRUE:Boolean.FALSE;
	        }

	        /**
	         * Ignores the label column, null values and out-of-range rows. A flag becomes true
	         * only when the value's text equals "true" in any letter case.
	         */
	        public void setValueAt(Object value,int row, int col) {
	            if (col == 0) return;
	            if (value == null) return;

	            if (row < 0 || row >= _data.size()) return;

	           UserReportColumnStats stats = (UserReportColumnStats)_data.get(row);
	           boolean bool = "true".equalsIgnoreCase(value.toString());

	           switch (col) {
	               case 1: stats.setMaximumStats(bool); break;
	               case 2: stats.setMinimumStats(bool); break;
	               case 3: stats.setAverageStats(bool); break;
	               case 4: stats.setSumStats(bool); break;
	               case 5: stats.setCountStats(bool); break;
	           }

	        }

	        public int getRowCount() {
	            return _data.size();
	        }

	        public void clearAll() {
	            int lastRow = _data.size();
	            _data.clear();
	            fireTableRowsDeleted(0,lastRow);
	        }

	        /**
	         * Exposes the live list; fillSummaryPanel adds and removes rows here directly and then
	         * fires the change itself.
	         */
	        static List getData(StatsTableModel model) {
	            return model._data;
	        }
	    }
}
