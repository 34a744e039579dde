package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Hides the inflow multiplier editor's products window when its button panel reports command id
 * 256. Every other id is ignored.
 */
class ShowProductsWindowButtonListener
implements ButtonCmdPanelListener
{
	final InflowMultiplierEditor.ShowProductsWindow window; 

	ShowProductsWindowButtonListener(InflowMultiplierEditor.ShowProductsWindow adaptee){
		this.window = adaptee; 
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e){
		switch (e.getID()) {
		case 256:
			this.window.setVisible(false);
			break;
		default:
			break;
		}
	}
}
