package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for when the user has turned extents off
 */
class ExtentsOffListener implements ActionListener
{
	final GIPropsPanel _panel;
	
	/** Creates a new listener associated with
	 * the given panel
	 * @param panel
	 */
	ExtentsOffListener(GIPropsPanel panel) {
		_panel = panel;
	}
	
	/**
	 * Passes false for the off button. ExtentsOnListener uses the same handler.
	 */
	@Override
    public void actionPerformed(ActionEvent e)
    {
		//Let the parent panel deal with the call
		_panel.extentsRadioAction(false);
    }		
}
