/*
 * Ties one slider to one text field: each slider change marks the slider's parent as modified and
 * writes the slider's integer value into the field as text.
 */
package hec.map.aishape.ui;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.util.RMAUtil;

class SinglePolygonSliderListener implements ChangeListener
{
    final JSlider slider;
    final JTextField textField;
    final SinglePolygonSymbolPanel panel;
    
    SinglePolygonSliderListener(SinglePolygonSymbolPanel panel, JSlider slider, JTextField textField)
    {
        this.panel = panel;
        this.slider = slider;
        this.textField = textField;
    }
    public void stateChanged(ChangeEvent e)
    {
        RMAUtil.setParentModified(this.slider);
        int theV = this.slider.getValue();
        // A value of 40 becomes "40". This listener copies only from slider to field.
        this.textField.setText(theV+"");   
    }
}
