/*
 * Calls RMAUtil.setParentModified on the label rotation slider each time its state changes, so any
 * slider move counts as an edit of the panel.
 */
package hec.map.aishape.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.util.RMAUtil;

class PointLabelsRotationListener implements ChangeListener 
{
    final AiShapePointLabelsPanel panel;
    PointLabelsRotationListener(AiShapePointLabelsPanel panel)
    {
        this.panel = panel;
    }
    public void stateChanged(ChangeEvent e)
    {
        RMAUtil.setParentModified(this.panel.mRotationSlider);
    }
}
