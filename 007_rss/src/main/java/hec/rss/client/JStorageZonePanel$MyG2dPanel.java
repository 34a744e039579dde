package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// HEC G2DPANEL THAT KEEPS ITS PARENT PANEL
////////////////////////////////////////////////////////////////////////////////////////////////////       
class JStorageZonePanel$MyG2dPanel extends G2dPanel{
	final JStorageZonePanel zonePanel;

	/**
	 * Private. The outer panel reaches it through the package-private constructor below, whose
	 * marker argument is ignored.
	 */
	private JStorageZonePanel$MyG2dPanel(JStorageZonePanel panel){
		super();
		zonePanel = panel;
	}

	public void showPopupPlot() 
	{
		// The popup plot dialog is shown with a fixed title.
		G2dDialog d = createPopupPlot();
		d.setTitle( "Storage Zones: " );
		d.setVisible( true );
	}

	// lets the outer panel reach the private constructor
	JStorageZonePanel$MyG2dPanel(JStorageZonePanel panel, JStorageZonePanel$1 marker){
		this(panel);
	}
}
