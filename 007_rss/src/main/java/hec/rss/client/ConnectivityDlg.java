/*
 * Shows a read-only table of an RssSystem's elements and nodes. fillForm walks each top-level
 * element depth-first, writing one row per element, then rows for that element's nodes, then the
 * rows of its child elements, and shades each element row by whether it has a parent. A record
 * counter passed through addElementRows and addNodeRows keeps the row index used by
 * setRowBackground in step with appendRow. The Report menu exports, prints and closes the dialog
 * through reflective listeners that name methods of this class. The Find menu opens a FindDialog
 * that calls back selectFirstRecord and selectLastRecord, which scan cells starting from the last
 * match kept in _searchLoc.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.FindDialog;
import rma.swing.FindListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * Dialog that lists the network elements and nodes of a system with their connectivity
 */
public class ConnectivityDlg extends RmaJDialog implements FindListener {
    /**
     * Background for rows of elements with no parent; child element rows use _childRowColor, and
     * node rows have no background set by this class.
     */
    static Color _elemRowColor = new Color(170, 170, 170);
    static Color _childRowColor = new Color(220, 220, 220);
    RmaJTable _table;
    private ButtonCmdPanel _cmdPanel;
    private java.util.Vector _listenerList = new java.util.Vector();
    /**
     * Each menu item is bound to a method of this dialog by its name string, so a rename of
     * exportTable, printTable, closeDialog, findAction or findNextAction has to be matched in
     * createMenuBar.
     */
    private ReflectMultiListener _listener = new ReflectMultiListener();
    private FindDialog _findDialog;
    /**
     * Cell of the last Find match; it is null until the first search, and later searches resume
     * just after or just before it.
     */
    private ConnectivityCellLocation _searchLoc;

    /**
     * Builds no components; only the two-argument constructor calls initComponents.
     */
    public ConnectivityDlg() {
    }

    public ConnectivityDlg(Frame parent, boolean modal) {
        super(parent, modal);

        initComponents();
    }

    /**
     * add Components
     */
    void initComponents() {
        getContentPane().setLayout(new GridBagLayout());

        setSize(640, 450);
        setLocation();

        createMenuBar();

        String[] columns =
        {
            "Element/\nNode", "ID", "Name", "Function/\nUpstrm Elem",
            "Parent/\nDnstrm Elem"
        };
        _table =
                new RmaJTable(this, columns) {
            public String getToolTipText(MouseEvent evt) {
                Point p = evt.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);

                // Column 2 holds the Element object itself on element rows but a name String on
                // node rows, so only element rows get the HTML tooltip with key string and
                // description.
                Object obj = getValueAt(rowIndex, 2);

                if (obj instanceof Element) {
                    Element element = (Element) obj;
                    return "<html><b>KeyString:</b>" + element.getKeyStringForObject(element) +
                            "<br>" +
                            "<b>Description:</b>" +
                            RMAIO.toHtmlString(element.getDescription()) + "</html>";
                }

                return super.getToolTipText(evt);
            }
        };

        _table.setMlHeaderRenderer();
        // With the table disabled the user does not edit cells; Find still moves the selection
        // through updateSelection in selectCell.
        _table.setEnabled(false);
        _table.setCellSelectionEnabled(false);
        _table.setColumnSelectionAllowed(false);
        _table.setRowSelectionAllowed(true);
        _table.setAddRemoveEnabled(false);
        _table.getSelectionModel().setSelectionMode(ListSelectionModel.
                SINGLE_SELECTION);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(_table.getScrollPane(), gbc);

        JLabel label = new JLabel();
        String str = new String("<html>Table Notes:");
        str += "<br>Dark gray rows represent primary network elements";
        str += "<br>Light gray rows represent child elements";
        str += "<br>White rows represent nodes";
        str +=
                "<br>In name fields, ~E# references the name of element with id #<html>";
        label.setText(str);
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        gbc1.weightx = 1.;
        gbc1.weighty = 0.;
        gbc1.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(label, gbc1);

        _cmdPanel = new ButtonCmdPanel(256);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 2;
        gbc2.weightx = 1.;
        gbc2.weighty = 0.;
        gbc2.anchor = GridBagConstraints.SOUTHWEST;
        gbc2.insets = RmaInsets.insets(5, 5, 5, 5);
        gbc2.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(_cmdPanel, gbc2);

        // Button presses go to a ConnectivityButtonCmdListener that is given this dialog.
        _cmdPanel.addCmdPanelListener(new ConnectivityButtonCmdListener(this));
    }

    private void createMenuBar() {
        JMenuBar menuBar = new javax.swing.JMenuBar();

        // Report
        javax.swing.JMenu menu = new javax.swing.JMenu("Report");
        menu.setMnemonic('R');
        menuBar.add(menu);

        javax.swing.JMenuItem menuItem = new javax.swing.JMenuItem("Export",
                KeyEvent.VK_E);
        menuItem.addActionListener(_listener.add(this, menuItem, "exportTable"));
        menu.add(menuItem);

        menuItem = new javax.swing.JMenuItem("Print", KeyEvent.VK_P);
        menuItem.addActionListener(_listener.add(this, menuItem, "printTable"));
        menu.add(menuItem);

        menu.addSeparator();

        menuItem = new javax.swing.JMenuItem("Close", KeyEvent.VK_C);
        menuItem.addActionListener(_listener.add(this, menuItem, "closeDialog"));
        menu.add(menuItem);

        // Find
        menu = new javax.swing.JMenu("Find");
        menu.setMnemonic('F');
        menuBar.add(menu);

        menuItem = new javax.swing.JMenuItem("Find", KeyEvent.VK_F);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                ActionEvent.CTRL_MASK));
        menuItem.addActionListener(_listener.add(this, menuItem, "findAction"));
        menu.add(menuItem);

        menuItem = new javax.swing.JMenuItem("Find Next", KeyEvent.VK_N);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        menuItem.addActionListener(_listener.add(this, menuItem,
                "findNextAction"));
        menu.add(menuItem);

        setJMenuBar(menuBar);
    }

    /**
     * fill the table with the elements of the given system
     */
    public void fillForm(RssSystem datamodel) {
        java.util.Vector elementList = datamodel.getElementVector();

        // A null element vector clears the table and returns before the title is set, so the title
        // keeps whatever it had before.
        if (elementList == null) {
            _table.clearColors();
            _table.deleteCells();
            return;
        }

        fillForm(elementList);
        // Set after the List overload has reset the title to the bare prefix, so the system name
        // is appended last.
        this.setTitle("ResSim Network Connectivity - " + datamodel.getName());
    }

    public void fillForm(List elementList) {
        setTitle("ResSim Network Connectivity");

        // Row backgrounds are set by row index, so colors are cleared along with cells to keep old
        // shading off the new rows.
        _table.clearColors();
        _table.deleteCells();

        // record is the index that the next appended row will get; each add method returns it
        // advanced past the rows it wrote. For example, element A with two nodes and one child
        // element with no nodes fills rows 0 to 3, and the next top element starts at 4.
        int record = 0;
        int elementCount = elementList.size();
        for (int k = 0; k < elementCount; ++k) {
            Element topElement = (Element) elementList.get(k);

            // Null entries are skipped and use up no row.
            if (topElement != null) {
                record = addElementRows(topElement, record);
            }
        }
    }

    int addElementRows(Element element, int record) {
        java.util.Vector row = new java.util.Vector();

        // table type
        String cls = element.getClass().getName();
        // Simple class name, the text after the last dot; with no dot, lastIndexOf gives -1 and
        // the whole name is kept.
        row.addElement(cls.substring(cls.lastIndexOf(".") + 1));

        // id
        row.addElement(new Integer(element.getIndex()));

        // name
        row.addElement(element);

        // function
        if (element.getFunction() == null) {
            row.addElement("");
        } else {
            String functionName = element.getFunction().getClass().getName();
            row.addElement(functionName.substring(functionName.lastIndexOf(".") +
                    1));
        }

        // parent name
        if (element.getParent() != null) {
            // The parent Element object is stored, so the cell shows its toString and Find matches
            // against that text.
            row.add(element.getParent());
        } else {
            row.add("");
        }

        _table.appendRow(row);

        // A parent-less element gets the dark shade and any child element gets the light shade,
        // matching the notes label under the table.
        if (element.getParent() == null) {
            _table.setRowBackground(record, _elemRowColor);
        } else {
            _table.setRowBackground(record, _childRowColor);
        }

        record++;

        java.util.Vector nodes = element.getNodeVector();
        // Node rows come right after their element's row and before any child element rows;
        // getNodeDir(k) is read at the same index k as the node, so the node and direction vectors
        // are taken as parallel.
        for (int k = 0; k < nodes.size(); ++k) {
            RssNode node = (RssNode) nodes.elementAt(k);

            if (node != null) {
                record = addNodeRows(node, element.getNodeDir(k), record);
            }
        }

        java.util.Vector elements = element.getElementVector();
        for (int k = 0; k < elements.size(); ++k) {
            Element elem = (Element) elements.elementAt(k);

            if (elem != null) {
                // Recursion places each child element's own nodes and children before its next
                // sibling.
                record = addElementRows(elem, record);
            }
        }

        return record;
    }

    int addNodeRows(RssNode node, int type, int record) {
        java.util.Vector row = new java.util.Vector();

        // table type: 1 is an inflow node
        if (type == 1) {
            // Any direction value other than 1 is labeled as an outflow node.
            row.add("Inflow Node");
        } else {
            row.add("Outflow Node");
        }

        // id
        row.add(new Integer(node.getIndex()));

        // name
        row.add(node.getName());

        // upstream element
        Element element = node.getUpstreamElement();
        if (element != null) {
            // The upstream and downstream columns hold element ids, not names, so they line up
            // with the ID column of element rows.
            row.add(new Integer(element.getIndex()));
        } else {
            row.add("");
        }

        // downstream element
        element = node.getDownstreamElement();
        if (element != null) {
            row.add(new Integer(element.getIndex()));
        } else {
            row.add("");
        }

        _table.appendRow(row);

        // No background is set for node rows, which leaves them in the table's default color.
        record++;

        return record;
    }

    /**
     * mechanism to export table
     */
    void exportTable() {
        _table.exportData();
    }

    /**
     * mechanism to print table
     */
    void printTable() {
        _table.printData();
    }

    /**
     * mechanism to close dialog
     */
    void closeDialog() {
        // Only hides the dialog, so the table contents and Find state remain for the next time it
        // is shown.
        this.setVisible(false);
    }

    /**
     * Closes the dialog, as the network module does when the network it shows goes away.
     */
    public void dismissDialog() {
        closeDialog();
    }

    /**
     * this method displays the find dialog
     */
    public void findAction() {
        // The FindDialog is created on first use and then reused for later Find and Find Next
        // actions.
        if (_findDialog == null) {
            // create a new window
            _findDialog = new FindDialog(this, this);
            _findDialog.pack();
            _findDialog.setLocationRelativeTo(this);
            _findDialog.setWholeWordCheckBoxText("Entire Cell");
        }

        _findDialog.setVisible(true);
    }

    /**
     * this method finds the next occurrence of the current search criteria
     */
    public void findNextAction() {
        // Find Next before any Find opens the dialog instead of searching.
        if (_findDialog == null) {
            findAction();

            return;
        }

        _findDialog.findNext();
    }

    /**
     * callback from the find dialog requesting to find the next table cell after the
     * current search location that matches <i>matchName</i>.
     *
     * @param       matchName            text to search for
     * @param       wrap            allow wrap around top of list
     * @param       isEqual            whole cell must match
     * @param       matchCase            matchCase
     * @see         FindDialog
     */
    public boolean selectFirstRecord(String matchName, boolean wrap,
                                     boolean isEqual, boolean matchCase) {
        // The first search starts at cell (0,0). Later searches start at the cell after the last
        // match, moving to column 0 of the next row when that match was in the last column. With 5
        // columns, a match at (3,4) resumes at (4,0) and a match at (3,2) resumes at (3,3).
        int startC = 0;
        int startR = 0;
        if (_searchLoc == null) {
            _searchLoc = new ConnectivityCellLocation(this, 0, 0);
        }
        else {
            startC = _searchLoc.column;
            startR = _searchLoc.row;
            if (startC == _table.getColumnCount() - 1) {
                startR++;
                startC = 0;
            }
            else {
                startC++;
            }
        }
        for (int row = startR; row < _table.getRowCount(); row++) {
            for (int col = startC; col < _table.getColumnCount(); col++) {
                if (matchCellAt(row, col, matchName, isEqual, matchCase)) {
                    return true;
                }
            }
            // Only the starting row begins mid-row; every later row is scanned from its first
            // column.
            startC = 0;
        }
        // Wrap rescans the rows above the last match row from the top. The last match row is not
        // scanned again from column 0, and nothing wraps when that row is 0.
        if (wrap && _searchLoc.row != 0) {
            for (int row = 0; row < _searchLoc.row; row++) {
                for (int col = 0; col < _table.getColumnCount(); col++) {
                    if (matchCellAt(row, col, matchName, isEqual, matchCase)) {
                        return true;
                    }
                }
            }
        }
        // A failed search leaves _searchLoc unchanged, so the next search starts from the same
        // place.
        return false;
    }

    /**
     * callback from the find dialog requesting to find the previous table cell before the
     * current search location that matches <i>matchName</i>.
     *
     * @param       matchName            text to search for
     * @param       isEqual            whole cell must match
     * @param       matchCase            matchCase
     * @see         FindDialog
     */
    public boolean selectLastRecord(String matchName, boolean isEqual,
                                    boolean matchCase) {
        // Walks backward. The first call starts at the bottom-right cell; later calls start at the
        // cell before the last match, stepping to the last column of the previous row when that
        // match was in column 0, and from row 0 around to the last row. With 5 columns, a match at
        // (3,0) resumes at (2,4), and a match at (0,0) resumes at the last row's last column.
        int startC, startR;
        if (_searchLoc == null) {
            _searchLoc = new ConnectivityCellLocation(this,
                    _table.getRowCount() - 1, _table.getColumnCount() - 1);
            startC = _searchLoc.column;
            startR = _searchLoc.row;
        }
        else {
            startC = _searchLoc.column;
            startR = _searchLoc.row;
            if (startC == 0) {
                startR--;
                startC = _table.getColumnCount() - 1;
            }
            else {
                startC--;
            }
            if (startR < 0) {
                startR = _table.getRowCount() - 1;
            }
        }
        for (int row = startR; row >= 0; row--) {
            for (int col = startC; col >= 0; col--) {
                if (matchCellAt(row, col, matchName, isEqual, matchCase)) {
                    return true;
                }
            }
            // Rows above the starting row are scanned from their last column.
            startC = _table.getColumnCount() - 1;
        }
        // There is no wrap flag here; the scan stops after cell (0,0).
        return false;
    }

    private boolean matchCellAt(int row, int col, String matchVal,
                                boolean isEqual, boolean matchCase) {
        // Cells are compared through toString, so name cells on element rows match on the
        // Element's string and ID cells match on the digits of the number.
        Object value = _table.getValueAt(row, col);
        if (value == null) {
            return false;
        }
        String cellVal = value.toString();
        if (textMatches(cellVal, matchVal, isEqual, matchCase)) {
            // A match both selects the cell and records it as the point the next search resumes
            // from.
            selectCell(row, col);
            return true;
        }
        return false;
    }

    private void selectCell(int row, int col) {
        _table.updateSelection(row, col, false, false);
        if (_searchLoc == null) {
            _searchLoc = new ConnectivityCellLocation(this, row, col);
        }
        _searchLoc.row = row;
        _searchLoc.column = col;
    }

    private boolean textMatches(String cellVal, String matchVal,
                                boolean isEqual, boolean matchCase) {
        // isEqual compares the whole cell text; otherwise a substring test is used, with case
        // folded by upper-casing both sides when matchCase is false. For example, "res" is found
        // in the cell "Reservoir" only when both isEqual and matchCase are false.
        if (isEqual) {
            if (matchCase) {
                return cellVal.equals(matchVal);
            }
            else {
                return cellVal.equalsIgnoreCase(matchVal);
            }
        }
        else {
            if (matchCase) {
                return (cellVal.indexOf(matchVal) > -1);
            }
            return (cellVal.toUpperCase().indexOf(matchVal.toUpperCase()) > -1);
        }
    }

}
