package hec.rss.server;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;

//==================================================================================
//--  MyG2dPanel(RoutingPlot) definition
//==================================================================================
class RoutingPanel$MyG2dPanel extends G2dPanel
{
    String popupPlotTitle = "";
    final RoutingPanel this$0;

    RoutingPanel$MyG2dPanel(final RoutingPanel routingPanel) {
        super();
        this.this$0 = routingPanel;
    }
    
    /**
     * Builds a fresh dialog on each call and applies the stored title before showing it, so a
     * title set after construction still reaches the popup.
     */
    public void showPopupPlot() {
        final G2dDialog dialog = this.createPopupPlot();
        dialog.setTitle(this.popupPlotTitle);
        dialog.setVisible(true);
    }
}
