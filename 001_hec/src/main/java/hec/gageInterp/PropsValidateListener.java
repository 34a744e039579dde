package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Validates the PropsPanel on an action
 */
class PropsValidateListener implements ActionListener
{
	final GIPropsPanel _panel;
	
	/** Creates a new listener associated with the given panel
	 * @param panel
	 */
	PropsValidateListener(GIPropsPanel panel) {
		_panel = panel;
	}
	
	@Override
    public void actionPerformed(ActionEvent e)
    {
        // Validation is shared with the focus listeners, so every trigger checks values the same
        // way.
        _panel.validateProps();
    }
}
