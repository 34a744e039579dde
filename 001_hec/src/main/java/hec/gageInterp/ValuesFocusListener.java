package hec.gageInterp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Listens for when a user selects another entry field */
class ValuesFocusListener implements FocusListener {

    final GIPropsPanel _panel;
    
    /** Sets up a new values focus listener
     * for the given panel
     * 
     * @param panel The panel this listener is paired with
     */
    ValuesFocusListener(GIPropsPanel panel) {
        _panel = panel;
    }
    
    public void focusGained(FocusEvent arg0) {
        //We don't require any action when the field gains focus
    }

    /**
     * Validation runs whenever the field is left, so values are checked even if no button is
     * pressed.
     */
    public void focusLost(FocusEvent arg0) {
        //We check the values when the entry field loses focus
        _panel.validateProps();
    }

}
