/*
 * Pairs a reservoir element with one of its outlet elements as a single row value, shown as both
 * names joined by a hyphen, with its type taken from the outlet.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

public class DivertedOutletRow {
    ReservoirElement reservoirElement;
    Element outletElement;
    final ResolveComputationPointsPanel _panel;

    DivertedOutletRow(ResolveComputationPointsPanel panel, ReservoirElement res_element, Element elem) {
        _panel = panel;
        reservoirElement = res_element;
        outletElement = elem;
    }

    /**
     * Shown as "reservoir-element". Both reservoirElement and outletElement must be non-null.
     */
    public String toString() {
        return  reservoirElement.toString()+"-"+outletElement.toString();
    }

    /**
     * Reports the outlet's type rather than the reservoir's.
     */
    public String getElementType() {
        return outletElement.getElementType();
    }
}
