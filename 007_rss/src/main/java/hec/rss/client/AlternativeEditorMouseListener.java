/*
 * Forwards a right-button or popup-trigger mouse release to the AlternativeEditor, handing over
 * the release point so the popup can open there.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Shows the system combo popup when the mouse is released as a popup trigger
 * or with the right button.
 */
class AlternativeEditorMouseListener
extends MouseAdapter
{
final AlternativeEditor editor;
    AlternativeEditorMouseListener(AlternativeEditor alternativeeditor)
    {
        super();
        editor = alternativeeditor;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Popup-trigger status is tested on release, and the button test also catches right
        // releases that are not flagged as triggers.
        if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e) ){
            editor.systemComboPopupAction(e.getPoint());
        }
    }	
}
