package hec.rss.server;

import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;

//--  MyG2dPanel (SSARR Plot) definition: the popup plot shows axis 2 reversed.
//==================================================================================
class RoutingPanel$SsarrRoutingPanel$2 extends RoutingPanel$MyG2dPanel
{
    final RoutingPanel$SsarrRoutingPanel this$1;

    RoutingPanel$SsarrRoutingPanel$2(final RoutingPanel$SsarrRoutingPanel ssarrPanel) {
        super(ssarrPanel.this$0);
        this.this$1 = ssarrPanel;
    }

    @Override
    public void showPopupPlot() {
        final G2dDialog dialog = this.createPopupPlot();
        dialog.setTitle(this.popupPlotTitle);
        // Toggles rather than sets, so the popup ends up opposite to whatever reversal the dialog
        // was created with on axis 2.
        final Axis axis = dialog.getPlotpanel().getAxisTics(2).getAxis();
        axis.setReversed(!axis.getReversed());
        dialog.setVisible(true);
    }
}
