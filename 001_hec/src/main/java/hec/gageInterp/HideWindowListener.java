/*
 * Hides the run window when the button command panel reports an event whose ID is 256; any other
 * ID is ignored.
 */
package hec.gageInterp;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class HideWindowListener implements ButtonCmdPanelListener
{
	final RunWindow _parent;
	
	HideWindowListener(RunWindow parent)
	{
		_parent = parent;
	}
	
	public void buttonCmdActionPerformed(ActionEvent e)
	 {
	   switch (e.getID())
	   {
	      case 256:
				_parent.setVisible(false);
				break;
	   }
	}
}
