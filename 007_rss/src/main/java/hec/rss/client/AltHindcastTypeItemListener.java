/*
 * Reacts to a new choice in the hindcast type combo that edits the hindcast table. Column 3 of the
 * row being edited is enabled or disabled to match the chosen type. When that row's system
 * hindcast entry carries VID_POOL_HINDELEV or VID_POOL_HINDSTOR, the entry with the same object
 * key and the other of the two ids is forced to the computed type, with its column 3 disabled. The
 * table row index is used directly as an index into the panel's system hindcast vector, so the
 * table rows and the vector entries must stay in the same order.
 */
package hec.rss.client;

import hec.rss.model.HindcastData;
import hec.rss.model.RssModelVariableConstants;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class AltHindcastTypeItemListener implements ItemListener {

    final AltHindcastPanel hindcastPanel;

    public AltHindcastTypeItemListener(AltHindcastPanel adaptee) {
        hindcastPanel = adaptee;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        String cellContents = (String) ((JComboBox) e.getSource()).getSelectedItem();
        // -1 means no cell editor is active, so there is no row to update and nothing is changed.
        int row = this.hindcastPanel.hindcastTable.getEditingRow();
        if (row == -1) {
            return;
        }
        // column 3 is only editable for types other than time series and computed
        if (cellContents == null || cellContents.equals(HindcastData.TIME_SERIES_TYPE)
                || cellContents.equals(HindcastData.COMPUTED_TYPE)) { 
            this.hindcastPanel.hindcastTable.setCellEnabled(false, row, 3);
            this.hindcastPanel.hindcastTable.setCellBackground(row, 3,
                    this.hindcastPanel.DISABLED_COLOR);
        } else {
            this.hindcastPanel.hindcastTable.setCellEnabled(true, row, 3);
            this.hindcastPanel.hindcastTable.setCellBackground(row, 3, Color.white);
        }


        // When the vector is null, only the edited row's own column 3 is updated, followed by the
        // repaint at the end.
        if (AltHindcastPanel.getSystemHindcastVec(hindcastPanel) != null) {
            // elementAt throws if row is past the vector's end, so the table must not hold more
            // rows than the vector.
            HindcastData systemHindcastData = (HindcastData) AltHindcastPanel.getSystemHindcastVec(hindcastPanel).
                    elementAt(row);

            if (systemHindcastData != null) {

                // variables 14 and 15 of the same object are paired: the partner row is set to computed
                if (systemHindcastData.getVariableId() == RssModelVariableConstants.VID_POOL_HINDELEV) {
                    // Scans every entry for one with the same object key and the partner id. For
                    // example, an edited row with VID_POOL_HINDELEV whose partner sits at index 7
                    // sets row 7, column 2, to computed.
                    int size = AltHindcastPanel.getSystemHindcastVec(hindcastPanel).size();
                    for (int i = 0; i < size; ++i) {
                        HindcastData hdata = (HindcastData) AltHindcastPanel.getSystemHindcastVec(hindcastPanel).
                                elementAt(i);
                        if (hdata.getObjectKey().equals(systemHindcastData.getObjectKey()) &&
                                hdata.getVariableId() == RssModelVariableConstants.VID_POOL_HINDSTOR) {
                            this.hindcastPanel.hindcastTable.setCell(HindcastData.COMPUTED_TYPE, i, 2);
                            this.hindcastPanel.hindcastTable.setCellEnabled(false, i, 3);
                            this.hindcastPanel.hindcastTable.setCellBackground(i, 3,
                                    this.hindcastPanel.DISABLED_COLOR);
                            hindcastPanel.hindcastTable.repaint();

                            // Returning here skips the repaint at the end, which is why this
                            // branch repaints just before it.
                            return;
                        }
                    }
                } else if (systemHindcastData.getVariableId() == RssModelVariableConstants.VID_POOL_HINDSTOR) {
                    int size = AltHindcastPanel.getSystemHindcastVec(hindcastPanel).size();
                    for (int i = 0; i < size; ++i) {
                        HindcastData hdata = (HindcastData) AltHindcastPanel.getSystemHindcastVec(hindcastPanel).
                                elementAt(i);
                        if (hdata.getObjectKey().equals(systemHindcastData.getObjectKey()) &&
                                hdata.getVariableId() == RssModelVariableConstants.VID_POOL_HINDELEV) {
                            this.hindcastPanel.hindcastTable.setCell(HindcastData.COMPUTED_TYPE, i, 2);
                            this.hindcastPanel.hindcastTable.setCellEnabled(false, i, 3);
                            this.hindcastPanel.hindcastTable.setCellBackground(i, 3,
                                    this.hindcastPanel.DISABLED_COLOR);
                            // Leaving the loop falls through to the shared repaint at the end of
                            // the method.
                            break;
                        }
                    }

                }
            }
        }
        hindcastPanel.hindcastTable.repaint();
    }
}
