package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.PairedValuesExtData;
import hec.model.SeasonalPairedValues;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;

/**
 * used to manage the seasonal paired values table which has a table header.
 *
 */
class JStorageZonePanel$SeasonalPairedValuesPanel extends JStorageZonePanel$ZoneTablePanel {

    // seasonal paired values
    RmaJTable _spvTable;
    /**
     * Time interpolation type kept by the panel and written into every save, because the table
     * itself does not hold it.
     */
    int _timeInterpolation = 0;

    final JStorageZonePanel zonePanel;

    /**
     * Starts with two blank columns and a groupable header; loadValues later installs the seasonal
     * model.
     */
    JStorageZonePanel$SeasonalPairedValuesPanel(JStorageZonePanel aStorageZone) {
        super(aStorageZone, new GridBagLayout());
        final JStorageZonePanel aStorageZone1 = aStorageZone;
        zonePanel = aStorageZone1;

        String[] _spvTableLabels;

        _spvTableLabels = new String[] { "", "" };

        _spvTable = new RmaJTable(this, _spvTableLabels);

        GroupableTableHeader gheader = new GroupableTableHeader(_spvTable.getColumnModel());

        _spvTable.setTableHeader(gheader);

        _spvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        add(_spvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 2), 0, 0));

        _spvTable.addCellEditorListener(this);
        _spvTable.addTableChangeListener(this);
    }

    /**
     * Swaps in a one-row blank model with two non-editable columns, so saveTable and isEmpty treat
     * the panel as having no seasonal data.
     */
    public void clearPanel() {
        String[] labels = new String[] { "", "" };
        Object[][] data = new Object[1][labels.length];
        boolean[] editables = new boolean[labels.length];
        RmaTableModel model = new RmaTableModel(labels, data, editables);

        _spvTable.setModel(model);
    }

    /**
     * This method loads the data values into the table.
     *
     * @param data
     *            A SeasonalPairedValues object to be loaded into the table.
     */
    @Override
    void loadValues(Object data) {


        SeasonalPairedValuesTableModel model;
        // Any other data type leaves the table unchanged.
        if (!(data instanceof SeasonalPairedValues))
            return;

        SeasonalPairedValues temp = (SeasonalPairedValues) data;

        String label = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
        model = new SeasonalPairedValuesTableModel(label, temp, "");

        _spvTable.setModel(model);
        _spvTable.setDoubleCellEditor();
        _spvTable.setEditable(true);

        int mySystem = ClientApp.app().getClientUnitSystem();
        _spvTable.setDisplayUnitsSystem(mySystem);
        _spvTable.setUnitsHeaderRenderer();

        // The interpolation type is taken from the loaded data so the next save writes it back.
        _timeInterpolation = temp.getTimeInterpolationType();
    }

    /**
     * This method determines whether the current table contains any values other than the default NaN values.
     *
     * @return True if the table has all NaN values, False if it has values other than NaN.
     */
    @Override
    boolean isEmpty() {
        if (!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
            return true;

        SeasonalPairedValues temp = (SeasonalPairedValues) saveTable();
        // saveTable returns null when the model is not the seasonal model.
        if (temp == null || temp.size() < 1)
            return true;
        // A single row counts as empty unless at least one of its curve y values is valid.
        if (temp.size() == 1) {
            for (int i = 0, size = temp.getNumberCurves(); i < size; i++) {
                if (RMAConst.isValidValue(temp.getYValue(0, i)))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * This method handles the screen updating when a time release is added/deleted/changed by the user. All of the columns are
     * rebuilt with the correct header names and data values.
     *
     * @param oldColumns
     *            An integer array containing the times used for the column names.
     * @param newColumns
     *            An integer array containing the columns that correspond to the new index of times on the x axes.
     */
    void updateColumns(int[] oldColumns, int[] newColumns) {
        // For each new time, newColumns holds that time's column in the old table, or a negative
        // value for a time that is new.
        if (oldColumns == null || newColumns == null)
            return;
        // nothing to update when there is only a single time
        if (oldColumns.length == 1)
            return;
        // Pending edits are committed before columns are moved so no typed value is lost.
        _spvTable.commitEdit(true);

        SeasonalPairedValuesTableModel aModel = (SeasonalPairedValuesTableModel) _spvTable.getModel();
        int pos = -1;
        // if there are more times in the new time array then many times must be
        // inserted into the table
        for (int i = 0; i < newColumns.length; i++) {
            // Table column i + 1 holds time i, because column 0 is the x column.
            if (newColumns[i] < 0) {
                aModel.insertColumn(SeasonalPairedValues.getDateString(oldColumns[i]), i + 1);
            } else if ((newColumns[i] - pos) > 1) {
                for (; (newColumns[i] - pos) > 1; pos++) {
                    aModel.deleteColumn(i + 1);
                }
                aModel.setColumnName(SeasonalPairedValues.getDateString(oldColumns[i]), i + 1);
                pos = newColumns[i];

            } else {
                aModel.setColumnName(SeasonalPairedValues.getDateString(oldColumns[i]), i + 1);
                pos = newColumns[i];
            }
        }
        int curColCount = aModel.getColumnCount();
        // now delete remaining columns from table that do not represent times
        // in new time array
        for (int j = curColCount; j > newColumns.length + 1; j = aModel.getColumnCount()) {
            aModel.deleteColumn(j - 1);
        }
        _spvTable.setDoubleCellEditor();
        _spvTable.setEditable(true);

        int mySystem = ClientApp.app().getClientUnitSystem();
        _spvTable.setDisplayUnitsSystem(mySystem);
        _spvTable.setUnitsHeaderRenderer();


    }

    /**
     * This method retrieves the time array from the seasonal paired values table.
     *
     * @return An integer array containing the times from the seasonal paired values table.
     */
    int[] getTimeArray3() {
        int[] times = null;
        // Returns null when the table does not hold seasonal data.
        Object data = saveTable();
        if (data == null) {
            return null;
        }
        SeasonalPairedValues temp = (SeasonalPairedValues) data;
        times = temp.getTimeArray();
        return times;
    }

    /**
     * This method sets the time interpolation method.
     *
     * @param aTimeInterpolation
     *            An integer representing the method to be used.
     */
    void setTimeInterpolation(int aTimeInterpolation) {
        _timeInterpolation = aTimeInterpolation;
    }

    /**
     * This method returns the method of time interpolation.
     *
     * @return An integer representing the current method of time interpolation.
     */
    int getTimeInterpolation() {
        return _timeInterpolation;
    }

    /**
     * This method saves the currently displayed values in the user's chosen format.
     *
     * @return Object representing the currently viewed plot saved as a SeasonalPairedValues object, or null.
     */
    @Override
    Object saveTable() {
        // Returns null unless the seasonal model is installed, for example after clearPanel.
        if (!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
            return null;
        SeasonalPairedValues myExt = new SeasonalPairedValues();
        _spvTable.commitEdit(true);
        ((SeasonalPairedValuesTableModel) _spvTable.getModel()).storeData(myExt);
        // The stored interpolation type is added because it does not come from the table model.
        myExt.setTimeInterpolationType(_timeInterpolation);

        return myExt;
    }

    /**
     * This method returns the currently displayed data as the object type of plot that can be displayed on in the StorageZone
     * Picture.
     *
     * @return Object representing the currently viewed plot, repackaged as a PairedValuesExtData object.
     */
    @Override
    Object getPlotData() {
        SeasonalPairedValues temp = (SeasonalPairedValues) saveTable();
        PairedValuesExtData pveData = new PairedValuesExtData(false);
        pveData.setData(temp);

        // An x parameter id of -1 has no units, so no "(%S)" units placeholder is added.
        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
            pveData.xunits = JStorageZonePanel.getXParamString(zonePanel);
        } else {
            pveData.xunits = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
        }

        pveData.yunits = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

        return pveData;
    }

    /**
     * This method resets the column headers from the current x and y parameters.
     *
     */
    void updateHeaders() {
        String[] labels = new String[2];
        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
            labels[0] = JStorageZonePanel.getXParamString(zonePanel);
        } else {
            labels[0] = JStorageZonePanel.getXParamString(zonePanel) + "(" + "%S" + ")";
        }
        labels[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

        _spvTable.setColumnLabels(labels);

        // alert the renders that a change has been made so they can update
        _spvTable.setUnitsHeaderRenderer();

    }

    /**
     * This method reloads the table with the current y parameter and refreshes the column labels from the current x and y
     * parameters.
     *
     */
    @Override
    void refreshColumnLabels() {

        String[] newColumnLabels = _spvTable.getColumnLabels();
        // Compares by reference with "==", so only that exact string object triggers the default
        // date label.
        if (newColumnLabels[1] == " " || newColumnLabels[0].length() == 0) {
            newColumnLabels[1] = "01Jan";
        }

        SeasonalPairedValues _seasonPV = (SeasonalPairedValues) saveTable();
        // After clearPanel there is no seasonal model, so nothing is reloaded and only the labels
        // change.
        if (_seasonPV != null) {
            _seasonPV.setParamYId(JStorageZonePanel.getYParamId(zonePanel));
            loadValues(_seasonPV);
        }

        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel);
        } else {
            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel) + "(" + "%S" + ")";
        }
        newColumnLabels[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

        // Labels are applied after the reload so loadValues does not replace them, then the
        // renderers are updated to match.
        _spvTable.setColumnLabels(newColumnLabels);
        _spvTable.setUnitsHeaderRenderer();
    }

    protected void enableTable(boolean aflag) {
        // allows for graying out and clearing table if false
        _spvTable.setEnabled(aflag);
        _spvTable.setBackground(aflag ? Color.white : JStorageZonePanel.DISABLED_COLOR);
        _spvTable.setEnabled(aflag);
        // Commits any open edit before the cells may be cleared below.
        _spvTable.commitEdit(true);

        if (!aflag) {
            // Disabling the table also clears its cells, so the data is lost unless it was saved
            // first.
            _spvTable.clearCells();
        }
    }
}
