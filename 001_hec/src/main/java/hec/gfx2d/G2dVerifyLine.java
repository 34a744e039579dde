package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Color;
import java.lang.reflect.Field;

import rma.swing.DefaultJPanel;

/**
 * A G2dLine with four extra property sets, one for each data-quality class of a point:
 * questionable, rejected, missing and acceptable. Each set draws symbols only and no connecting
 * line.
 */
public class G2dVerifyLine extends G2dLine
{
    /**
     * contains the line properties to draw questionable data points derived from the verify record
     */
    public  G2dLineProperties _questionableProperties = new G2dLineProperties();
    
    /**
     * contains the line properties to draw rejected data points derived from the verify record
     */
    public  G2dLineProperties _rejectedProperties;
    
    /**
     * contains the line properties to draw missing data points derived from the verify record
     */
    public  G2dLineProperties _missingProperties;
    
    /**
     * contains the line properties to draw acceptable data points derived from the verify record
     */
    public  G2dLineProperties _acceptableProperties;
    
    
    
    /**
     * All four sets start with the line off, points on and a null symbol fill. The size is 7,
     * except acceptable points, which use 4 so they draw smaller than the flagged ones.
     * _questionableProperties is created at its declaration, so it is only configured here.
     */
    public G2dVerifyLine()
    {
        super();
        _questionableProperties.setDrawLine(false);
        _questionableProperties.setDrawPoints(true);
        _questionableProperties.setSymbolFillColor(null);
        _questionableProperties.setSymbolType(21);
        _questionableProperties.setSymbolSize(7);
        
        _rejectedProperties = new G2dLineProperties();
        _rejectedProperties.setDrawLine(false);
        _rejectedProperties.setDrawPoints(true);
        _rejectedProperties.setSymbolFillColor(null);
        _rejectedProperties.setSymbolType(33);
        _rejectedProperties.setSymbolSize(7);
        
        _missingProperties = new G2dLineProperties();
        _missingProperties.setDrawLine(false);
        _missingProperties.setDrawPoints(true);
        _missingProperties.setSymbolFillColor(null);
        _missingProperties.setSymbolType(2);
        _missingProperties.setSymbolSize(7);
        
        
        _acceptableProperties = new G2dLineProperties();
        _acceptableProperties.setDrawLine(false);
        _acceptableProperties.setDrawPoints(true);
        _acceptableProperties.setSymbolFillColor(null);
        _acceptableProperties.setSymbolType(27);
        _acceptableProperties.setSymbolSize(4);
 
    }
    
    
    /**
     * clears the data of this line
     */
    public void clearLineData()
    {
        super.clearLineData();
    }    

    
    /**
     * sets the scale for this line
     * @param scale
     */
    public void setScale(Scale scale)
    {
        super.setScale(scale);
    }    
    
    /**
     * build the custom panels.  This will add an additional panel to manage the DataQuality record properties
     * @return array of JPanels
     */
    protected DefaultJPanel [] buildPropertiesPanel()
    {
        // The superclass may return null. The result always has one more slot than the base array,
        // and the last slot holds the data-quality panel. For example, 3 base panels give an array
        // of 4 with the new panel at index 3.
        DefaultJPanel [] basePanels = super.buildPropertiesPanel();
        int oldlen = 0;
        if (basePanels != null) oldlen = basePanels.length;
        DefaultJPanel [] panels = new DefaultJPanel[oldlen + 1];
        if (basePanels != null) System.arraycopy(basePanels, 0, panels, 0, oldlen);
        G2dDataQualityPropertiesPanel panel = new G2dDataQualityPropertiesPanel();
        panel.setQuestionableProperties(_questionableProperties);
        panel.setRejectedProperties(_rejectedProperties);
        panel.setAcceptableProperties(_acceptableProperties);
        panel.setMissingProperties(_missingProperties);
        panels[panels.length-1] = panel;
        return panels;
    }
    
    /**
     *  sets the color for the line and the line color of the symbols
     *  of every data quality property set.
     *
     * @param  c               color to set the line to
     * @see G2dLineProperties
     */
    public void setColor(Color c)
    {
        // The base properties take this color as the line color, while the quality sets take it as
        // their symbol outline color. Because these fields are public, a null in any of them makes
        // this throw NullPointerException.
        _properties.setLineColor(c);
        _questionableProperties.setSymbolLineColor(c);
        _rejectedProperties.setSymbolLineColor(c);  
        _missingProperties.setSymbolLineColor(c);
        _acceptableProperties.setSymbolLineColor(c);
    }


    /**
     *  Sets the color fill of the symbol if one is being drawn
     *
     * @param  c   The color of the symbol being displayed.
     */
    public void setColorFill(Color c)
    {
        // This replaces the null fill set in the constructor on every quality set. Passing null
        // gives them the constructor's null fill again.
        _properties.setFillColor(c);
        _questionableProperties.setSymbolFillColor(c);
        _rejectedProperties.setSymbolFillColor(c);
        _missingProperties.setSymbolFillColor(c);
        _acceptableProperties.setSymbolFillColor(c);
    }


    public void setLinePattern(float[] pattern)
    {
        _properties.setLinePattern(pattern);
        _questionableProperties.setLinePattern(pattern);
        _rejectedProperties.setLinePattern(pattern);
        _missingProperties.setLinePattern(pattern);
        _acceptableProperties.setLinePattern(pattern);
    }
    
    // reflection accessors; this class exposes no fields through them

    public Object getFieldObject(Field f)
    {
        return null;
    }
    public boolean setFieldObject(Field f, Object o)
    {
        return false;
    }
}
