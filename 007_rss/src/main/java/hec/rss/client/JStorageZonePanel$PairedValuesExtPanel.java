package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.model.SeasonalRecordExt;
import hec.model.SeasonalRecordTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;

/**
 * used to manage the paired values ext table, which has a table header.
 *
 */
class JStorageZonePanel$PairedValuesExtPanel extends JStorageZonePanel$ZoneTablePanel {

    /**
     * Table showing column 0 as the x values and every later column as one curve of y values, all
     * grouped under a single y header.
     */
    RmaJTable _pveTable;
    int _xInterpolation = 0;

    // paired values ext table attributes
    private GroupableTableHeader _pveTableHeader;
    private String _pveHeaders[];
    private RmaTableModel _pveTableModel;
    private ColumnGroup _pveColumnGroup;
    private PairedValuesExtTableModel _pveDataModel;
    boolean[] _pveEditable = { true, true };

    final JStorageZonePanel zonePanel;

    /**
     * Starts with two blank columns so the header group has a column 1 to hold before any data is
     * loaded; loadValues replaces both the model and the group.
     */
    JStorageZonePanel$PairedValuesExtPanel(JStorageZonePanel aStorageZone) {
        super(aStorageZone, new GridBagLayout());
        final JStorageZonePanel aStorageZone1 = aStorageZone;
        zonePanel = aStorageZone1;

        String[] _pveTableLabels;

        _pveTableLabels = new String[] { "", "" };

        _pveTable = new RmaJTable(this, _pveTableLabels);
        // This header is replaced a few lines below by one kept in _pveTableHeader, which is the
        // one later column-group changes are applied to.
        _pveTable.setTableHeader(new GroupableTableHeader(_pveTable.getColumnModel()));

        _pveTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        add(_pveTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 2), 0, 0));

        TableColumnModel cm1 = _pveTable.getColumnModel();
        _pveTableHeader = new GroupableTableHeader(cm1);
        _pveTable.setTableHeader(_pveTableHeader);

        // The "%S" is left in the label for the units header renderer to fill with the display
        // units.
        _pveColumnGroup = new ColumnGroup(new JStorageZonePanel$twoVariableTableHeaderRender(aStorageZone1),
                JStorageZonePanel.getYParamString(aStorageZone1) + aStorageZone1.getAdditionalYParamString() + " (" + "%S" + aStorageZone1.getAdditionalYUnitsString() + ")");
        // Only column 1 exists at this point, so the group holds just the single y column until
        // data is loaded.
        _pveColumnGroup.add(cm1.getColumn(1));
        _pveTableHeader.addColumnGroup(_pveColumnGroup);

        _pveTable.addCellEditorListener(this);
        _pveTable.addTableChangeListener(this);
    }

    /**
     * This method loads the data values into the table. Only PairedValuesExt objects that are not SeasonalRecordExt objects
     * are loaded.
     *
     * @param data
     *            A PairedValuesExt object to be loaded into the table.
     */
    @Override
    void loadValues(Object data) {

        PairedValuesExtTableModel model;
        // Any other type, including SeasonalRecordExt, leaves the table and its header unchanged.
        if (data instanceof PairedValuesExt) {
            if (!(data instanceof SeasonalRecordExt)) {
                int unitSystem = ClientApp.app().getClientUnitSystem();
                PairedValuesExt temp = (PairedValuesExt) data;
                // The unit system is set on the data before the model wraps it, so values are
                // shown in the client's current units.
                temp.setUnitSystem(unitSystem);

                JStorageZonePanel.getColumnLabels(zonePanel)[0] = Parameter.getParamString(temp.getParamXId());
                // Appends to the shared label array on every load, so repeated loads keep adding
                // "(%S)" to that entry.
                JStorageZonePanel.getColumnLabels(zonePanel)[1] += "(%S)";
                String[] curveLabels = temp.getCurveLabels();
                // With no curve labels the default labels are used, so the table always has at
                // least one y column.
                if (curveLabels == null || curveLabels.length < 1) {
                    curveLabels = JStorageZonePanel.DEFAULT_CURVE_LABELS;
                }
                // One column for x plus one per curve; for 3 curve labels this gives 4 columns,
                // all editable.
                String[] labels = new String[curveLabels.length + 1];
                labels[0] = JStorageZonePanel.getColumnLabels(zonePanel)[0];
                for (int i = 0; i < curveLabels.length; i++) {
                    labels[i + 1] = curveLabels[i];
                }
                boolean[] editable = new boolean[labels.length];
                Arrays.fill(editable, true);

                model = new PairedValuesExtTableModel(labels, temp, editable);
                _pveHeaders = labels;
                _pveEditable = editable;

                _pveTable.setDisplayUnitsSystem(unitSystem);

                _pveDataModel = model;
                _pveTable.setModel(_pveDataModel);
                ((PairedValuesExtTableModel) _pveTable.getModel()).setShouldAddBlankRows(true);
                // Pads the table to at least 10 rows so there are blank rows to type into; 4 data
                // rows get 6 blank rows added.
                if (temp.size() < 10) {
                    _pveTable.appendRows(10 - temp.size());
                }
                _pveTable.setUnitsHeaderRenderer();
                _pveTable.setDoubleCellEditor();
                _pveTable.setEditable(true);

                // must be done after intializing the data values
                TableColumnModel cm1 = _pveTable.getColumnModel();

                // The old group still refers to columns of the previous model, so it is dropped
                // and a new one is built over every y column of the new model.
                _pveTableHeader.removeAllColumnGroups();

                _pveColumnGroup = new ColumnGroup(new JStorageZonePanel$twoVariableTableHeaderRender(zonePanel),
                        JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")");
                for (int i = 1; i < cm1.getColumnCount(); i++) {
                    _pveColumnGroup.add(cm1.getColumn(i));
                }
                _pveTableHeader.addColumnGroup(_pveColumnGroup);
                // Setting the header again makes the table show the rebuilt groups.
                _pveTable.setTableHeader(_pveTableHeader);

            }
        }
    }

    /**
     * This method rebuilds the model for the paired values ext table when the number of columns changes.
     *
     * @param headers
     *            The new headers for the model.
     * @return The new TableModel.
     */
    private RmaTableModel rebuildModel(String[] headers) {
        // Rebuilds the table for a new set of curve labels while keeping the x values and the y
        // values of any column whose heading matches a new label.
        RmaTableModel model = new RmaTableModel();

        // get the headers of the new model
        String labels[] = new String[headers.length + 1];
        // Uses the first two saved headers, so loadValues must have run first; label 1 is then
        // overwritten by headers[0] in the loop, and an empty headers array leaves only these two.
        labels[0] = _pveHeaders[0];
        labels[1] = _pveHeaders[1];
        for (int i = 0; i < headers.length; i++) {
            labels[i + 1] = String.valueOf(headers[i]);
        }
        boolean editable[] = new boolean[labels.length];
        Arrays.fill(editable, true);

        // create a new table model using the headers
        model = new PairedValuesExtTableModel(labels, editable);

        // create a new PairedValuesExt object and set its attributes
        PairedValuesExt createdPves = new PairedValuesExt();
        createdPves.setUnitSystem(ClientApp.app().getClientUnitSystem());
        createdPves.setParamXId(JStorageZonePanel.getXParamId(zonePanel));
        createdPves.setParamYId(JStorageZonePanel.getYParamId(zonePanel));
        createdPves.setNumY(headers.length);
        createdPves.setCurveLabels(headers);

        // set the pves table model to contain the new pves
        ((PairedValuesExtTableModel) model).setPairedValues(createdPves);

        // set all the x values to match that of the current table
        for (int row = 0; row < _pveTable.getRowCount(); row++) {
            // Copies x values row by row up to the current row count, so the new model has the
            // same row count as the old table.
            model.setValueAt(_pveTable.getValueAt(row, 0), row, 0);
        }

        // set all of the y values that match in column header to the new table
        // if the new table contains y values from the previous table
        if (model.getColumnCount() > 1 && _pveTable.getColumnCount() > 1) {
            // start at column 1
            for (int column = 1; column < model.getColumnCount(); column++) {
                String tempColumnHeading = model.getColumnName(column);

                // start at column 1 to search
                for (int scol = 1; scol < _pveTable.getColumnCount(); scol++) {
                    // see if the strings match
                    if (tempColumnHeading.equalsIgnoreCase(_pveTable.getColumnName(scol))) {
                        // since they match, we want to transfer that column info into the new table
                        for (int row = 0; row < _pveTable.getRowCount(); row++) {
                            model.setValueAt(_pveTable.getValueAt(row, scol), row, column);
                        }
                        break;
                    }
                }
            }
        }

        // set the current table model to be the new model we just created
        _pveTableModel = model;
        _pveTable.setModel(_pveTableModel);


        TableColumnModel cm1 = _pveTable.getColumnModel();
        _pveTableHeader.removeAllColumnGroups();

        _pveColumnGroup = new ColumnGroup(new JStorageZonePanel$twoVariableTableHeaderRender(zonePanel),
                JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")");
        for (int i = 1; i < cm1.getColumnCount(); i++) {
            _pveColumnGroup.add(cm1.getColumn(i));
        }
        _pveTableHeader.addColumnGroup(_pveColumnGroup);
        _pveTable.setTableHeader(_pveTableHeader);

        // return the new model
        return model;
    }

    /**
     * This method creates a RmaTableModel with the correct type of data and headers.
     *
     * @param createModelPairedValuesExt
     *            The PairedValuesExt data object that contains data for the model.
     * @param headers
     *            The curve labels used as headers of the model.
     * @return RmaTableModel The new table model containing the newly set data.
     */
    private RmaTableModel createModel(PairedValuesExt createModelPairedValuesExt, String[] headers) {
        // Builds the same label layout as rebuildModel: the saved x header, then one label per
        // curve, with headers[0] replacing the second saved header.
        String labels[] = new String[headers.length + 1];
        labels[0] = _pveHeaders[0];
        labels[1] = _pveHeaders[1];
        for (int i = 0; i < headers.length; i++) {
            labels[i + 1] = String.valueOf(headers[i]);
        }
        boolean editable[] = new boolean[labels.length];
        Arrays.fill(editable, true);

        PairedValuesExtTableModel model = new PairedValuesExtTableModel(labels, editable);
        model.setPairedValues(createModelPairedValuesExt);
        return model;
    }

    /**
     * This method determines whether the current table contains any values other than the default NaN values.
     *
     * @return True if the table has all NaN values, False if it has values other than NaN.
     */
    @Override
    boolean isEmpty() {
        // Any other model type counts as empty without reading the table.
        if (!(_pveTable.getModel() instanceof PairedValuesExtTableModel)) {
            return true;
        }
        // This commits any open edit, because saveTable does so before reading the model.
        PairedValuesExt temp = (PairedValuesExt) saveTable();
        if (temp.size() < 1) {
            return true;
        }
        return false;
    }

    /**
     * This method saves the currently displayed values in the user's chosen format.
     *
     * @return Object representing the currently viewed plot saved as a PairedValuesExt object, or null.
     */
    @Override
    Object saveTable() {
        // With no current zone, null is returned and the pending edit is not committed.
        if (JStorageZonePanel.getCurrentZone(zonePanel) == null) {
            return null;
        }
        // Commits the cell being edited so its value is included in the stored data.
        _pveTable.commitEdit(true);

        RmaTableModel aModel = (RmaTableModel) _pveTable.getModel();

        // Set the table to the current unit system
        int mySystem = ClientApp.app().getClientUnitSystem();
        PairedValuesExt myPairedValuesExt = new PairedValuesExt();
        myPairedValuesExt.setUnitSystem(mySystem);

        // A seasonal record model is excluded, so only plain paired-values-ext data is saved here.
        if (aModel instanceof PairedValuesExtTableModel && !(aModel instanceof SeasonalRecordTableModel)) {
            // get paired values data
            ((PairedValuesExtTableModel) aModel).storeData(myPairedValuesExt);
            // Curve labels come from the independent-variable settings, not from the table
            // headers.
            myPairedValuesExt.setCurveLabels(JStorageZonePanel.getIndependentVariable(zonePanel).getTwoVariableColumnValues());
            return myPairedValuesExt;
        }
        return null;
    }
}
