package hec.rss.server;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;

class JRatingCurvePanel2$MyG2dPanel extends G2dPanel
{
	final JRatingCurvePanel2 owner;

	JRatingCurvePanel2$MyG2dPanel(JRatingCurvePanel2 owner)
	{
		super();
		this.owner = owner;
	}

	public void showPopupPlot()
	{
		G2dDialog plotDialog;
		plotDialog = createPopupPlot();
		// Use the title set for the popup plot
		plotDialog.setTitle(owner._plotTitle);
		plotDialog.setVisible(true);
	}
}
