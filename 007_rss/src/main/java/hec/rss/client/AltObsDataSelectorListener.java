/*
 * Receives the result of a DSS list selector and pastes the chosen record into the observed data
 * panel's time series table. The record's file name and its A, B, C, E and F pathname parts go
 * into each selected table row, and the panel is marked modified once per row written.
 */
package hec.rss.client;

import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.dssgui.DataReference;
import hec.heclib.dss.DSSPathname;

import java.awt.Component;
import java.util.Vector;

import rma.util.RMAIO;

class AltObsDataSelectorListener implements
        DSSListSelectorParent {

    final AltObsDataPanel obsDataPanel;

    AltObsDataSelectorListener(AltObsDataPanel adaptee) {
        obsDataPanel = adaptee;
    }

    public void dssListSelectorClosed(boolean cancel, DSSListSelector source) {
        Vector mylist = source.getSelectionList();
        // The cancel flag is never read. Only a null or empty selection list stops the paste.
        if (mylist == null || mylist.size() < 1) {
            return;
        }

        int[] selectionRows = this.obsDataPanel.timeSeriesTable.getSelectedRows();
        if (selectionRows == null || selectionRows.length == 0) {
            // The error dialog is anchored to the selection frame when one exists, and to the
            // panel otherwise.
            Component con = (Component) obsDataPanel;
            if (obsDataPanel._selectFrame != null) {
                con = obsDataPanel._selectFrame;
            }
            RMAIO.postError(con, "Please Select a Time Series Location to paste path to");
            return;
        }

        for (int i = 0; i < selectionRows.length; ++i) {
            // Only the first chosen record is used. With rows 1 and 4 selected and three records
            // chosen, both rows receive record 0's values.
            DataReference refer = (DataReference) mylist.elementAt(0);
            DSSPathname mypath = new DSSPathname(refer.pathname());

            // columns 2 to 7: file name, then the A, B, C, E and F pathname parts
            this.obsDataPanel.timeSeriesTable.setCell(refer.getFilename(), selectionRows[i], 2);
            this.obsDataPanel.timeSeriesTable.setCell(mypath.aPart(), selectionRows[i], 3);
            this.obsDataPanel.timeSeriesTable.setCell(mypath.bPart(), selectionRows[i], 4);
            this.obsDataPanel.timeSeriesTable.setCell(mypath.cPart(), selectionRows[i], 5);
            this.obsDataPanel.timeSeriesTable.setCell(mypath.ePart(), selectionRows[i], 6);
            this.obsDataPanel.timeSeriesTable.setCell(mypath.fPart(), selectionRows[i], 7);
            this.obsDataPanel.setModified(true);
        }
    }
}
