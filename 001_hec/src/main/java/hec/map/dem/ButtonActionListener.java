/*
 * Routes action events from the buttons, check boxes and radio buttons of the DEM glyph options
 * dialog to that dialog's handler method for each component. The source is compared by identity
 * against each component field held by the dialog. One listener instance serves all these
 * components, so it must be registered on each of them.
 */
package hec.map.dem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener
    implements ActionListener
{
    final DemGlyphOptionJDlg dialog;

    ButtonActionListener(DemGlyphOptionJDlg dlg)
    {
        dialog = dlg;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        // The else-if chain stops at the first field the source equals, so at most one handler
        // runs per event.
        if(src == dialog.jButtonOk)
            dialog.jButtonOk_actionPerformed(e);
        else
        if(src == dialog.jButtonApply)
            dialog.jButtonApply_actionPerformed(e);
        else
        if(src == dialog.jButtonCancel)
            dialog.jButtonCancel_actionPerformed(e);
        else
        if(src == dialog.jButtonMinColor)
            dialog.jButtonMinColor_actionPerformed(e);
        else
        if(src == dialog.jButtonMaxColor)
            dialog.jButtonMaxColor_actionPerformed(e);
        else
        if(src == dialog.jButtonAspectColor)
            dialog.jButtonAspectColor_actionPerformed(e);
        else
        if(src == dialog.jCheckBoxMax)
            dialog.jCheckBoxMax_actionPerformed(e);
        else
        if(src == dialog.jRadioButtonRGB)
            dialog.jRadioButtonRGB_actionPerformed(e);
        else
        if(src == dialog.jRadioButtonTerrain)
            dialog.jRadioButtonTerrain_actionPerformed(e);
        else
        if(src == dialog.jRadioButtonGrayscale)
            dialog.jRadioButtonGrayscale_actionPerformed(e);
        else
        if(src == dialog.jRadioButtonAspectShading)
            dialog.jRadioButtonAspectShading_actionPerformed(e);
        else
        if(src == dialog.jCheckBoxAuto)
            dialog.jCheckBoxAuto_actionPerformed(e);
        else
        if(src == dialog.jCheckBoxAspect)
            dialog.jCheckBoxAspect_actionPerformed(e);
        else
        if(src == dialog.jCheckBoxMin)
            dialog.jCheckBoxMin_actionPerformed(e);
        // Runs after every branch, even for a source that matches no field, asking the dialog to
        // repaint within 10 milliseconds.
        dialog.repaint(10L);
    }
}
