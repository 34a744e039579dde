/*
 * Lists one row per gage of the grid, with the gage object itself in the first column and its DSS
 * file and pathname as editable text beside it. fillPanel empties the table and refills it from
 * the grid's gage list, and savePanel walks the rows and copies the two text columns back into
 * each row's gage. getGageList, getSelectedGages and removeGages all read the gage object from the
 * first column, and removeGages finds rows by object identity. Every selection change turns the
 * parent panel's remove-gage button on or off.
 */
package hec.gageInterp;

import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModelInterface;

/**
 * Table of the time series each gage of the grid reads its data from: the DSS file and pathname.
 * Edits stay in the table until savePanel writes them to the gages; removals are applied to the
 * grid by the gages panel.
 */
public class GITSPanel extends GIBasePanel {

    /**
     * Column indices into the rows built by addGage; they must match the header order given to the
     * table and the order in which addGage fills its Vector.
     */
    private static final int GAGE_COL = 0;
    private static final int FILE_COL = 1;
    private static final int PATH_COL = 2;

    private final AbstractGIFrame _parent;
    private final GIGageParentPanel _parentPanel;
    private final RmaJTable _tsTable;
    private GIGrid _grid;

    public GITSPanel(AbstractGIFrame parent, GIGageParentPanel gagePanel) {
        super(new GridBagLayout());
        _parent = parent;
        _parentPanel = gagePanel;
        _tsTable = new RmaJTable(this, new String[] {"Gage", "DSS File", "DSS Pathname"});
        _tsTable.setColumnWidths(new int[] {160, 300, 350});
        // The gage cell holds the GIGage object that savePanel and the lookups cast back, so it is
        // not editable.
        _tsTable.setColumnEnabled(false, GAGE_COL);
        _tsTable.setRowSelectionAllowed(true);
        _tsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _tsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Fires on every selection change, including the empty selection left after
                // deleteCells or a removal, so the button is on only while some row is selected.
                _parentPanel.setRemoveGageButtonEnabled(isGageSelected());
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_tsTable.getScrollPane(), gbc);
    }

    @Override
    public String getTabname() {
        return "Time Series";
    }

    @Override
    public void fillPanel(NamedType object) {
        // Clearing first means any object other than a GIGrid leaves an empty table and a null
        // _grid, and savePanel then does nothing.
        _tsTable.deleteCells();
        if (!(object instanceof GIGrid)) {
            _grid = null;
            return;
        }
        _grid = (GIGrid) object;
        List gages = _grid.getGages();
        for (int i = 0; i < gages.size(); i++) {
            addGage((GIGage) gages.get(i));
        }
    }

    public void addGage(GIGage gage) {
        Vector row = new Vector(3);
        row.add(gage);
        // A null file or path is shown as an empty string; savePanel then writes "" back to the
        // gage rather than null.
        row.add(gage.getDssFile() == null ? "" : gage.getDssFile());
        row.add(gage.getDssPath() == null ? "" : gage.getDssPath());
        _tsTable.appendRow(row);
    }

    @Override
    public boolean savePanel(NamedType object) {
        if (_grid == null) {
            return true;
        }
        // The grid is taken from fillPanel, not from the argument. Each row's gage is the object
        // fillPanel read from the grid's list, and values are trimmed, so " a.dss " is stored as
        // "a.dss".
        for (int i = 0; i < _tsTable.getRowCount(); i++) {
            GIGage gage = (GIGage) _tsTable.getValueAt(i, GAGE_COL);
            gage.setDssFile(String.valueOf(_tsTable.getValueAt(i, FILE_COL)).trim());
            gage.setDssPath(String.valueOf(_tsTable.getValueAt(i, PATH_COL)).trim());
        }
        return true;
    }

    /**
     * @return the gages of the table, in table order
     */
    public List getGageList() {
        List gages = new ArrayList();
        for (int i = 0; i < _tsTable.getRowCount(); i++) {
            gages.add(_tsTable.getValueAt(i, GAGE_COL));
        }
        return gages;
    }

    public boolean isGageSelected() {
        return _tsTable.getSelectedRowCount() > 0;
    }

    public List getSelectedGages() {
        List gages = new ArrayList();
        // getSelectedRows gives row indices in ascending order, so the gages come back in table
        // order.
        for (int row : _tsTable.getSelectedRows()) {
            gages.add(_tsTable.getValueAt(row, GAGE_COL));
        }
        return gages;
    }

    /**
     * Takes the gages out of the table.
     */
    public void removeGages(List gages) {
        RmaTableModelInterface model = (RmaTableModelInterface) _tsTable.getModel();
        for (Object gage : gages) {
            // For each gage the rows are searched from the bottom up by identity and only the
            // first match found is deleted, so a gage listed twice loses only its lower row; gages
            // not in the table are skipped.
            for (int row = _tsTable.getRowCount() - 1; row >= 0; row--) {
                if (_tsTable.getValueAt(row, GAGE_COL) == gage) {
                    model.deleteRow(row);
                    break;
                }
            }
        }
    }
}
