/*
 * Lists each data set of a thumbnail plot with its name, color, minimum and maximum as lines of a
 * scrolling text list, with the command buttons below. The constructor reads three parallel
 * vectors from the plot, builds the lines, and estimates the window size from name lengths and
 * line count. setVisible applies that estimate, capped, the first time the window is shown. If any
 * of the three vectors is null, the constructor shows a warning and returns before adding any
 * content.
 */
package hec.dssmapgui.client;

import hec.client.HecClientFrame;
import hec.heclib.util.ColorBase;
import hec.heclib.util.HecDouble;
import hec.heclib.util.doubleArrayContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;

/**
 * A class to display a list of color icon legend information.
 */
public class ThumbnailPlotLegend extends IconLegendFrame
{

	ThumbnailPlot _thumbnailPlot = null;

	private Dimension _tableSize;

	public ThumbnailPlotLegend (HecClientFrame clientFrame, ThumbnailPlot iconContainer, String name)
	{
		super (clientFrame);
		_thumbnailPlot = iconContainer;

	    setTitle(name + " ThumbnailPlot Legend");

	    getContentPane().setLayout(new GridBagLayout());
    	_tableSize = new Dimension();

	    Vector dataSetNames = _thumbnailPlot.getDataSetNames();
	    Vector colors = _thumbnailPlot.getColors();
	    Vector minMaxVector = _thumbnailPlot.getYDataVector();
	    if ( (dataSetNames == null) || (colors == null) || (minMaxVector == null) )
	    {
	    	System.out.println( "No data for thumbnail plot: " + name );
	    	JOptionPane.showMessageDialog(this, "No data for thumbnail plot: " + name, "No Data", JOptionPane.WARNING_MESSAGE);
	    	// Returning here leaves the frame empty, with no list and no command buttons.
	    	return;
	    }
	    Vector legendInfo = new Vector ();
	    // Colors and ranges are matched to the names by index and skipped when their vectors are
	    // shorter. A blank line separates data sets, but none follows the last one.
	    for (int i=0; i<dataSetNames.size(); ++i)
	    {
    		String name2 = (String)dataSetNames.elementAt(i);
    		int pos = name2.toLowerCase().indexOf(".dss:");
    		if (pos > 0)
    			name2 = name2.substring(pos + 5);
	    	legendInfo.add( name2 );
	    	// Rough width estimate of 8 pixels per character, keeping the widest name, e.g. a
	    	// 30-character name gives 240.
	    	int len = name2.length()*8;
	    	if (len > _tableSize.width)
	    		_tableSize.width = len;
	    	if (i < colors.size())
	    	{
	    		Color color = (Color)colors.elementAt(i);
	    		String colorString = ColorBase.getNameFromColor( color );
	    		legendInfo.add( "        Color:  " + colorString );
	    	}
	    	if ( i < minMaxVector.size() )
	    	{
	    		doubleArrayContainer ddc = (doubleArrayContainer)minMaxVector.elementAt( i );
				HecDouble minimum = new HecDouble(ddc.minimum());
				HecDouble maximum = new HecDouble(ddc.maximum());
				// Four significant digits keep the minimum and maximum short in the list.
				minimum.setSignificantDigits(4);
				maximum.setSignificantDigits(4);
		    	legendInfo.add( "        Minimum:  " + minimum.string(true) );
		    	legendInfo.add( "        Maximum:  " + maximum.string(true) );
	    	}
	    	if (i < dataSetNames.size()-1)
	    		legendInfo.add( new String("") );
	    }
    	    
	    JList legendList = new JList (legendInfo);
	    // Fixes every cell's width and height to this string's rendered size, so longer lines can
	    // be cut off rather than widening the list.
	    legendList.setPrototypeCellValue("Index 1234567890");
	    JScrollPane scrollPane = new JScrollPane(legendList);

	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.weightx   = 1.0;
	    constraints.weighty   = 1.0;
	    constraints.insets = new Insets(15, 20, 12, 20);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.fill = GridBagConstraints.BOTH;
	    ((GridBagLayout)getContentPane().getLayout()).setConstraints (scrollPane, constraints);
	    getContentPane().add(scrollPane);
	    
	    // Allows 20 pixels per line, e.g. two data sets with color and range give 9 lines and a
	    // height of 180.
	    _tableSize.height = legendInfo.size()*20;
	    
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel (8);
	    cmdPanel.setApplyAlwaysOn(true);
	    constraints = new GridBagConstraints();
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.weightx = 1.0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.insets = new Insets(2, 2, 2, 2);
	    ((GridBagLayout)getContentPane().getLayout()).setConstraints(cmdPanel, constraints);
	    getContentPane().add(cmdPanel);
	    cmdPanel.addCmdPanelListener(new ThumbnailLegendCmdListener (this) );
	}

	@Override
	public void setVisible(boolean state)
    {
        if(state)
        {
        	// Applied only on the first showing: adds the margins, then caps each side at 500,
        	// e.g. 240x180 becomes 290x270.
        	if (getSize().getHeight() < 10)
        	{
        		_tableSize.height += 90;
        		if ( _tableSize.height > 500)
        			_tableSize.height = 500;

        		_tableSize.width += 50;
        		if ( _tableSize.width > 500)
        			_tableSize.width = 500;

        		setSize(_tableSize);
        		setLocation(60,60);
        	}
        }    
        super.setVisible(state);
    }

}
