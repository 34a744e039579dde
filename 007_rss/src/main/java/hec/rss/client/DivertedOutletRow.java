package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

public class DivertedOutletRow {
    ReservoirElement reservoirElement;
    Element element;
    final ResolveComputationPointsPanel _panel;

    DivertedOutletRow(ResolveComputationPointsPanel panel, ReservoirElement res_element, Element elem) {
        _panel = panel;
        reservoirElement = res_element;
        element = elem;
    }

    /**
     * Shown as "reservoir-element". Both reservoirElement and element must be non-null.
     */
    public String toString() {
        return  reservoirElement.toString()+"-"+element.toString();
    }

    public String getElementType() {
        return element.getElementType();
    }
}
