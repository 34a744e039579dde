package hec.dssmapgui.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class NameSelectionCmdListener implements ButtonCmdPanelListener
{
	final ThresholdColorBarEditor.NameSelectionPanel panel;
  		/**
      * This listener is for the buttons
      * @param inPanel
      */
  	NameSelectionCmdListener(ThresholdColorBarEditor.NameSelectionPanel inPanel)
  	{
    		panel = inPanel;
  	}
  	/**
      * Deletes or creates a set depending on the button command id
      * @param e
      */
    public void buttonCmdActionPerformed(ActionEvent e)
    {
			// The panel's event ID picks the action: 4 deletes the set and 8 creates one. Any
			// other ID is ignored.
			switch(e.getID()) {
			case 4:
				panel.deleteSet();
				break;
			case 8:
				panel.createSet();
				break;
			default:
				break;
			}
    }
}
