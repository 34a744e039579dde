/*
 * Forwards each action event to the editor panel's handleAction, so the panel can register this
 * small object as a listener on its controls.
 */
package hec.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapScaleEditorHandleAction implements ActionListener
{

    MapScaleEditorPanel editorPanel;

    MapScaleEditorHandleAction(MapScaleEditorPanel editorPanel)
    {
        this.editorPanel = editorPanel;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        editorPanel.handleAction(actionEvent);
    }

}
