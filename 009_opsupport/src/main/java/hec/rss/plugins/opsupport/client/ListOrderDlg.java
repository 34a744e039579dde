/*
 * A dialog for reordering a list of NamedType items, shown in a read-only two-column table of name
 * and description, with up and down buttons beside it. fillForm keeps the caller's list and copies
 * its items into the table model, and the move buttons change only that copy. Apply or OK calls
 * storeForm, which clears the caller's list and refills it in table order, so the caller sees the
 * new order only after a successful apply. Cancel asks whether to save when there are unsaved
 * moves and sets the canceled flag if the user declines. Callers fill the form before showing the
 * dialog and can read isCanceled afterwards.
 */
package hec.rss.plugins.opsupport.client;

import hec.lang.NamedType;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public class ListOrderDlg extends RmaJDialog implements ButtonCmdPanelListener, ClosableDialog
{

    private Frame _myFrame;
    /**
     * Reset to false every time the dialog is shown, and set to true only when the user answers No
     * to the save prompt. A Cancel with no pending changes leaves it false.
     */
    private boolean _isCanceled;
    private String[] _headers;
    private RmaJTable _table;
    private ListTableModel _tableModel;
    /**
     * The caller's list, held by reference; it is written to only by storeForm.
     */
    private List<NamedType> _theList;
    private ButtonCmdPanel _cmdPanel;

    public ListOrderDlg(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        _myFrame = parent;
        buildControls();
        setLocationRelativeTo(getParent());
    }

    private void buildControls()
    {

        getContentPane().setLayout(new GridBagLayout());
        int iy = 0;
        int ix = 0;
       
        JLabel label = new JLabel("List Items");
        getContentPane().add(label, new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        //row 2
        ix = 0;
        iy++;
        _headers = new String[]
        {
            "Name", "Description"
        };
        _table = new RmaJTable(this, _headers);
        initTable();
        // The table spans two grid rows so that the up button and the down button, stacked in the
        // next column, sit beside it.
        getContentPane().add(_table.getScrollPane(), new GridBagConstraints(ix, iy, 1, 2, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0));

        ix++;
        RmaJButton moveUp = new RmaJButton("^");
        moveUp.addActionListener(new AbstractAction("MoveUpTSRef")
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent arg0)
            {
                moveUpTSRef();
            }
        });
        getContentPane().add(moveUp, new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        iy++;

        RmaJButton moveDown = new RmaJButton("v");
        moveDown.addActionListener(new AbstractAction("MoveDownTSRef")
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent arg0)
            {
                moveDownTSRef();
            }
        });
        getContentPane().add(moveDown, new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        //row 3
        _cmdPanel = new ButtonCmdPanel(12);
        // The command buttons sit in a row below the table and span both columns.
        getContentPane().add(_cmdPanel, new RmaGridBagConstraints(0, 3, 2, 0, 1.0, 0.0,
            GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));


        setTitle("List Order Editor");
        pack();

        // Closing the window only hides the dialog, without the save prompt that Cancel shows.
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        _cmdPanel.addCmdPanelListener(this);

    }

    /**
     * For example, with three items and row 0 selected, the item is removed and reinserted at
     * index 1, and the selection follows it to row 1. With row 2 selected it is already last, so
     * nothing changes.
     */
    protected void moveDownTSRef()
    {
            int irow = _table.getSelectedRow();
            if (irow < 0)
            {
                return;
            }
            
            //no change if going out of range
            if (irow >= _tableModel.getList().size()-1)
            {
                return;
            }
    
            // Removing the item and inserting it one index later swaps it with its successor in
            // the model's copy. The caller's list is untouched until apply.
            NamedType ref = _tableModel.getList().remove(irow);
            _tableModel.getList().add(irow + 1, ref);
    
            _tableModel.fireTableDataChanged();
            _table.updateSelection(irow+1, 0, false, false);
    
            setModified(true);
    }



    /**
     * Row 0 cannot move up, and the size check guards against a selected row beyond the list. For
     * example, row 2 of three becomes row 1.
     */
    protected void moveUpTSRef()
    {
            int irow = _table.getSelectedRow();
            if (irow < 1)
            {
                return;
            }
            //no change if going out of range
            if (irow >= _tableModel.getList().size())
            {
                return;
            }
    
            NamedType ref = _tableModel.getList().remove(irow);
            _tableModel.getList().add(irow - 1, ref);
    
            _tableModel.fireTableDataChanged();
            _table.updateSelection(irow-1, 0, false, false);
            setModified(true);
    }
 

    private void initTable()
    {
        _table.setMinimumSize(new Dimension(50, 20));
        _table.setPreferredSize(new Dimension(400, 100));
        // This model replaces whatever model the table was built with, so all row data comes from
        // ListTableModel.
        _tableModel = new ListTableModel(_headers);
        _table.setModel(_tableModel);

        _table.setColumnWidths(new int[]
        {
            100, 300
        });

    }



    /**
     * A null list is stored and the method returns without touching the table, so earlier rows
     * stay on screen and a later storeForm returns false.
     */
    void fillForm(List<NamedType> l)
    {
        _theList = l;
        if (_theList == null)
        {
            return;
        }

        _tableModel.setData(_theList);
    }


    /**
     * Returns false when no list was given; otherwise it commits any edit, writes the table order
     * back, and clears the modified flag.
     */
    boolean storeForm()
    {
        if (_theList == null)
        {
            return false;
        }
        _table.commitEdit(true);
        _tableModel.saveData(_theList);
        setModified(false);
        return true;
    }

    /**
     * Empties the table and drops the caller's list, so a later Apply stores nothing and returns
     * false.
     */
    public void clearForm()
    {

        _tableModel.clearAll();
        _theList = null;
    }


    @Override
    public void setVisible(boolean b)
    {

        if (b)
        {
           _isCanceled = false;
        } 

        super.setVisible(b);

    }

    public boolean isCanceled()
    {
        return _isCanceled;
    }

    void dialogClosing(WindowEvent event)
    {
        setVisible(false);
    }

    class SymWindow extends WindowAdapter
    {

        @Override
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            // Reacts only to the closing of this dialog.
            if (object == ListOrderDlg.this)
            {
                dialogClosing(event);
            }
        }
    }

    @Override
    public boolean closeDialog()
    {
        setVisible(false);
        return true;
    }

    @Override
    public void buttonCmdActionPerformed(ActionEvent e)
    {
        // Event IDs 8, 4 and 2 are routed to the OK, Cancel and Apply handlers; any other ID is
        // ignored.
        if (e.getID() == 8)
        {
            handleOkAction();
        }
        else if (e.getID() == 4)
        {
            handleCancelAction();
        }
        else if (e.getID() == 2)
        {
            handleApplyAction();
        }

    }


    /**
     * Succeeds only if validation passes and storeForm finds a list to write into.
     */
    boolean handleApplyAction()
    {
        if (validateComponents())
        {
            boolean save = storeForm();
            return save;
        }
        return false;
    }

    /**
     * The dialog is hidden only when the apply succeeded; otherwise it stays open.
     */
    void handleOkAction()
    {
        if (handleApplyAction())
        {
            setVisible(false);
        }
        else
        {
            setVisible(true);
        }
    }

    public void handleCancelAction()
    {

        // The prompt appears only for unsaved moves on a visible dialog that has a list to save
        // into.
        if (isModified() && isVisible())
        {
            if (_theList != null)
            {
                int opt = JOptionPane.showConfirmDialog(this, "List order has changed.  Save Changes?", "Save Changes to List",
                    JOptionPane.YES_NO_OPTION);
                if (opt == JOptionPane.YES_OPTION)
                {
                    // After Yes, the new order is written and the canceled flag stays false.
                    // Either way the dialog is hidden below.
                    handleApplyAction();
                }
                else
                {
                    _isCanceled = true;
                }

            }
        }

        setVisible(false);
    }


    /**
     * Holds its own copy of the items, so reordering never affects the caller's list until
     * saveData copies them back.
     */
    private class ListTableModel extends AbstractRmaTableModel 
    {

        private List<NamedType> _list;

        ListTableModel(String headers[])
        {
            m_columnNames = headers;
        }

        /**
         * Creates an empty list when none exists, so the move methods never see null.
         */
        List<NamedType> getList()
        {
            if (_list == null)
            {
                _list = new ArrayList<NamedType>();
            }
            return _list;
        }

        void setData(List<NamedType> list)
        {
            // A new list is made on every call. A null input leaves it empty and returns before
            // the change event is fired.
            _list = new ArrayList<>();
            if (list == null)
            {
                return;
            }
            for (NamedType ref : list)
            {
                _list.add(ref);
            }
            fireTableDataChanged();
        }

        /**
         * The given list is cleared and refilled with the same item references in table order.
         * Returns false, leaving the list unchanged, if either list is null.
         */
        boolean saveData(List<NamedType> list)
        {
            //copy all items to the given list
            if ((list != null) && (_list != null))
            {
                //always clear the given list first, then add only what's in the table.
                list.clear();
                Iterator<NamedType> itr = _list.iterator();
                NamedType ref;
                while (itr.hasNext())
                {
                    ref = itr.next();
                    list.add(ref);
                }
                return true;
            }
            return false;
        }

        @Override
        public Class getColumnClass(int col)
        {

            return String.class;

        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            //no editable cells
            return false;
        }


        public void refreshData()
        {
            fireTableDataChanged();
        }

        @Override
        public int getRowCount()
        {
            // Before any data is set, the model reports one row, and getValueAt returns null for
            // it, so the table shows one blank row.
            int numrows = 1;
            if (_list == null)
            {
                return numrows;
            }

            return _list.size();
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            // Out-of-range rows and null items yield null, and any column other than 0 or 1 also
            // yields null.
            if ((_list != null) && (row >= 0) && (row < _list.size()))
            {

                NamedType ref = _list.get(row);
                if (ref == null)
                {
                    return null;
                }

                Object obj = null;
                if (col == 0)
                {
                    obj = ref.getName();
                }
                else if (col == 1)
                {
                    obj = ref.getDescription();
                }

                return obj;
            }

            return null;
        }

        @Override
        public void setValueAt(Object value, int row, int col)
        {

        }
    }
}
