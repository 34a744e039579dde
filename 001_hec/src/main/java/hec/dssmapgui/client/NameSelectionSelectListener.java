package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a selection button press on to the NameSelectionPanel. It keeps no state of its own, and
 * one instance is tied to one panel for life.
 */
class NameSelectionSelectListener implements ActionListener
{
	final ThresholdColorBarEditor.NameSelectionPanel panel;
  		/**
      * This listener is for a selection button
      * @param inPanel
      */
  	NameSelectionSelectListener(ThresholdColorBarEditor.NameSelectionPanel inPanel)
  	{
    			panel = inPanel;
  	}
  	/**
      * Forwards the button selection to the panel
      * @param e
      */
    @Override
    public void actionPerformed(ActionEvent e)
    {
    		panel.buttonSelected();
    }
}
