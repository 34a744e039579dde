package hec.gageInterp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Validates the values entered throughout the PropsPanel
 */
class PropsFocusValidateAltListener implements FocusListener
{
	final GIPropsPanel _panel;
	
	/** Creates a new listener associated with the given panel
	 * @param panel
	 */
	PropsFocusValidateAltListener(GIPropsPanel panel) {
		_panel = panel;
	}
	
	@Override
    public void focusGained(FocusEvent e)
    {
	}
	
	@Override
    public void focusLost(FocusEvent e)
    {
        // Leaving the field triggers validation, the same as in PropsFocusValidateListener.
        _panel.validateProps();
    }
}
