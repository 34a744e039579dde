package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalPairedValues;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;

/**
 * used to manage the paired values table which lacks a custom table header
 *
 */
class JStorageZonePanel$PairedValuesPanel extends JStorageZonePanel$ZoneTablePanel {
    /**
     * Two-column table of x values and y values with a plain header.
     */
    RmaJTable _pvTable = new RmaJTable(this);

    final JStorageZonePanel zonePanel;

    JStorageZonePanel$PairedValuesPanel(JStorageZonePanel aStorageZone) {
        super(aStorageZone, new GridBagLayout());
        final JStorageZonePanel aStorageZone1 = aStorageZone;
        zonePanel = aStorageZone1;

        _pvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        add(_pvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 2), 0, 0));

        _pvTable.addCellEditorListener(this);
        _pvTable.addTableChangeListener(this);
    }

    /**
     * Clears all data in the current panel.
     *
     *
     */
    public void clearPanel() {
        _pvTable.clearCells();
    }

    /**
     * This method loads the data values into the appropriate table, depending on the data values passed in.
     *
     * @param data
     *            A PairedValues, or SeasonalPairedValues object to be loaded into the table.
     */
    @Override
    void loadValues(Object data) {
        PairedValues temp;

        if (data instanceof SeasonalPairedValues) {
            temp = ((SeasonalPairedValues) data).getPairedValues();
        } else {
            if (data instanceof PairedValues) {
                temp = (PairedValues) data;
            } else {
                return;
            }
        }

        // The x label is written into the shared label array, which the model below also uses.
        JStorageZonePanel.getColumnLabels(zonePanel)[0] = Parameter.getParamString(temp.getParamXId());
        JStorageZonePanel.getColumnLabels(zonePanel)[0] += "(%S)";

        PairedValuesTableModel model = new PairedValuesTableModel(JStorageZonePanel.getColumnLabels(zonePanel), temp, new boolean[] { true, true });

        int mySystem = ClientApp.app().getClientUnitSystem();
        _pvTable.setDisplayUnitsSystem(mySystem);

        _pvTable.setModel(model);
        ((PairedValuesTableModel) _pvTable.getModel()).setShouldAddBlankRows(true);
        // Pads to at least 10 rows; 3 data rows get 7 blank rows added.
        if (temp.size() < 10) {
            _pvTable.appendRows(10 - temp.size());
        }

        _pvTable.setUnitsHeaderRenderer();
        _pvTable.setDoubleCellEditor();
        _pvTable.setEditable(true);
    }

    /**
     * This method saves the currently displayed values in the user's chosen format.
     *
     * @return Object representing the currently viewed plot saved as a PairedValues object.
     */
    @Override
    Object saveTable() {
        // Commits the cell being edited so its value is included in the stored data.
        _pvTable.commitEdit(true);
        PairedValues myPairedValues = new PairedValues();
        ((PairedValuesTableModel) _pvTable.getModel()).storeData(myPairedValues);
        return myPairedValues;
    }

    /**
     * This method determines whether the current table contains any values other than the default NaN values.
     *
     * @return True if the table has all NaN values, False if it has values other than NaN.
     */
    @Override
    boolean isEmpty() {
        if (!(_pvTable.getModel() instanceof PairedValuesTableModel)) {
            return true;
        }
        // Reading the table through saveTable commits any open edit.
        PairedValues temp = (PairedValues) saveTable();
        if (temp.size() < 1) {
            return true;
        }
        return false;
    }

    /**
     * This method returns the currently displayed data as the object type of plot that can be displayed on in the StorageZone
     * Picture.
     *
     * @return Object representing the currently viewed plot, repackaged as a SimplePairedValuesData object.
     */
    @Override
    Object getPlotData() {
        PairedValues temp = (PairedValues) saveTable();
        SimplePairedValuesData pvData = new SimplePairedValuesData(false);
        pvData.setData(temp);

        // An x parameter id of -1 has no units, so no "(%S)" units placeholder is added.
        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
            pvData.xunits = JStorageZonePanel.getXParamString(zonePanel);
        } else {
            pvData.xunits = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
        }

        pvData.yunits = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

        return pvData;
    }

    /**
     * Rebuilds the labels from the current x and y parameters and reloads the data so the new y
     * parameter id is applied.
     */
    @Override
    void refreshColumnLabels() {
        String[] newColumnLabels = _pvTable.getColumnLabels();
        newColumnLabels[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() + " (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";

        // reload the table with the current y parameter
        PairedValues _pairedValues = (PairedValues) saveTable();
        // The y parameter id is set on the saved data before reloading it so the reloaded model
        // uses the current y parameter.
        _pairedValues.setParamYId(JStorageZonePanel.getYParamId(zonePanel));

        loadValues(_pairedValues);

        if (JStorageZonePanel.getXParamId(zonePanel) == -1) {
            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel);
        } else {
            newColumnLabels[0] = JStorageZonePanel.getXParamString(zonePanel) + " (" + "%S" + ")";
        }

        // The labels are set after loadValues, because loadValues installs a new model and its own
        // labels.
        _pvTable.setColumnLabels(newColumnLabels);
    }

}
