package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Validates the PropsPanel on an action
 */
class PropsValidateAltListener implements ActionListener
{
	final GIPropsPanel _panel;
	
	/** Creates a new listener associated with the given panel
	 * @param panel
	 */
	PropsValidateAltListener(GIPropsPanel panel) {
		_panel = panel;
	}
	
	@Override
    public void actionPerformed(ActionEvent e)
    {
        // Same validation as PropsValidateListener, attached to a different component.
        _panel.validateProps();
    }
}
