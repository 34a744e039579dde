package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for when the user has pressed the extents on radio button
 */
class ExtentsOnListener implements ActionListener
{
	final GIPropsPanel _panel;
	
	/** Creates a new listener associated with
	 * the given panel
	 * @param panel
	 */
	ExtentsOnListener(GIPropsPanel panel) {
		_panel = panel;
	}
	
	/**
	 * Passes true for the on button. The panel applies the extents state itself.
	 */
	@Override
    public void actionPerformed(ActionEvent e)
    {
		//Let the parent panel deal with the call
		_panel.extentsRadioAction(true);
    }
}
