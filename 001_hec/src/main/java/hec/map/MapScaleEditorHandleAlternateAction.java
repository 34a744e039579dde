/*
 * Forwards each action event to the editor panel's handleAlternateAction, a second route so that
 * some controls reach that other handler.
 */
package hec.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapScaleEditorHandleAlternateAction implements ActionListener
{

    MapScaleEditorPanel editorPanel;

    MapScaleEditorHandleAlternateAction(MapScaleEditorPanel editorPanel)
    {
        this.editorPanel = editorPanel;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        editorPanel.handleAlternateAction(actionEvent);
    }

}
