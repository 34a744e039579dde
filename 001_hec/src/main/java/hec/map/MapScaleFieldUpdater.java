/*
 * Copies the map panel's current map scale into an integer field whenever an action fires, then
 * marks the editor's parent as modified.
 */
package hec.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJIntegerField;
import rma.util.RMAUtil;

/**
 * this class sets the map scale field from the map panel's current scale
 */
class MapScaleFieldUpdater implements ActionListener
{
    RmaJIntegerField field;
    final MapScaleEditorPanel editorPanel;


    public MapScaleFieldUpdater(MapScaleEditorPanel editorPanel, RmaJIntegerField field)
    {
        this.editorPanel = editorPanel;
        this.field = null;
        this.field = field;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // With no map panel attached there is no scale to read, so the field is left as it is.
        if (editorPanel.m_mapPanel == null) return;
        // The cast to int drops any fraction, so a scale of 24000.9 is shown as 24000.
        field.setValue((int) editorPanel.m_mapPanel.viewport().computeMapScale());
        RMAUtil.setParentModified(editorPanel);
    }
}
