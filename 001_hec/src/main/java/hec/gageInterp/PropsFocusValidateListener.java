package hec.gageInterp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Validates the values entered in the PropsPanel
 */
class PropsFocusValidateListener implements FocusListener
{
	final GIPropsPanel _panel;
	
	/** Creates a new listener associated with the given panel
	 * @param panel
	 */
	PropsFocusValidateListener(GIPropsPanel panel) {
		_panel = panel;
	}
	
	@Override
    public void focusGained(FocusEvent e)
    {
	}
	
	@Override
    public void focusLost(FocusEvent e)
    {
        // Leaving the field triggers validation. Gaining focus does nothing.
        _panel.validateProps();
    }
}
