/*
 * Routes key-release events from the options dialog's text fields to the handler for that field,
 * which is found by comparing the event source with each field. It then repaints the dialog.
 */
package hec.map.dem;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextFieldKeyAdapter extends KeyAdapter
{
    final DemGlyphOptionJDlg dialog;


    TextFieldKeyAdapter(DemGlyphOptionJDlg dlg)
    {
        super();
        dialog = dlg;
    }

    /**
     * Only key release is overridden, so pressed and typed events fall through to the empty
     * KeyAdapter methods.
     */
    public void keyReleased(KeyEvent e)
    {
        Object src = e.getSource();
        if(src == dialog.jTextFieldMin)
            dialog.jTextFieldMin_keyReleased(e);
        else
        if(src == dialog.jTextFieldMax)
            dialog.jTextFieldMax_keyReleased(e);
        else
        if(src == dialog.jTextFieldBright)
            dialog.jTextFieldBright_keyReleased(e);
        else
        if(src == dialog.jTextFieldSat)
            dialog.jTextFieldSat_keyReleased(e);
        else
        if(src == dialog.jTextFieldAspect)
            dialog.jTextFieldAspect_keyReleased(e);
        else
        if(src == dialog.jTextFieldMinVal)
            dialog.jTextFieldMinVal_keyReleased(e);
        else
        if(src == dialog.jTextFieldMaxVal)
            dialog.jTextFieldMaxVal_keyReleased(e);
        // Runs after any branch, including an unmatched source, and asks for a repaint within 10
        // milliseconds.
        dialog.repaint(10L);
    }
}
