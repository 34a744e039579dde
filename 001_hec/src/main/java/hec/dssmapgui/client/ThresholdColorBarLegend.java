/*
 * Builds a read-only legend with one titled color table per threshold color setting held by the
 * given container, stacked vertically above the command buttons. Each settings string is parsed
 * into value names and colors, and the values are turned into range labels such as "< 10", "10 to
 * 20" and "> 30". The constructor sums the table heights into _tableSize, which setVisible uses to
 * size the window the first time it is shown.
 */
package hec.dssmapgui.client;

import hec.client.HecClientFrame;
import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;

/**
 * A class to display the color icon legend frame.
 */
public class ThresholdColorBarLegend extends  IconLegendFrame
{
	ColorBarBaseContainer _baseContainer = null;
	/**
	 * Accumulated while the tables are built: the width of the last table, and the height of all
	 * tables plus 66 per table.
	 */
	private Dimension _tableSize;

	public ThresholdColorBarLegend (HecClientFrame clientFrame, ThresholdColorBarContainer iconContainer, String name)
	{
		super (clientFrame);
		_baseContainer = iconContainer;

	    setTitle(name + " Threshold Legend");

	    getContentPane().setLayout(new GridBagLayout());
    	_tableSize = new Dimension();

	    Vector colorSettingsVector = _baseContainer.getColorSettingsVector();
	    Vector dataSetNames = _baseContainer.getDataSetNames();

	    for (int j=0; j<colorSettingsVector.size(); ++j)
	    {
	    	ColorEditorTablePanel colorTablePanel = new ColorEditorTablePanel ("Value", false);
	    	colorTablePanel.setEditable(false);
	    	colorTablePanel.setLeftColumnCentered(true);
	    	String colorSettings = (String)colorSettingsVector.elementAt(j);
	    	Vector <String> names = new Vector <String> ();
	    	Vector <Color> colors = new Vector <Color> ();
    		ColorBase.parseSettingsString (colorSettings, names, colors, true);
    	    // Range labels start from the second name. For names [n0, 10, 20, 30] the items are "<
    	    // 10", "10 to 20", "20 to 30" and "> 30", the same count as the names, so each row
    	    // keeps its color. With one name or none, the names are shown as parsed.
    	    if (names.size() > 1)
    	    {
    	    	Vector <String> items = new Vector <String> ();
    	    	items.add("< " + names.elementAt(1));
    	    	for (int i=1; i< names.size()-1; ++i)
    	    	{
    	    		items.add( names.elementAt(i) + " to " +
    	    				names.elementAt(i+1) );
    	    	}
    	    	items.add("> " + names.elementAt(names.size()-1));
    	    	colorTablePanel.setParameters (items, colors);
    	    }
    	    else
    	    	colorTablePanel.setParameters (names, colors);
    	    Dimension tableSize = colorTablePanel.getTableSize();
    	    colorTablePanel.setPreferredSize(tableSize);
    	    // Width is overwritten rather than maximized, so only the last table's width counts.
    	    _tableSize.width = tableSize.width;
    	    _tableSize.height += tableSize.height;
    	    _tableSize.height += 66;
    	    // Tables beyond the end of the data set name list get no title border.
    	    if (j < dataSetNames.size())
    		{
    			String name2 = (String)dataSetNames.elementAt(j);
    			// The match ignores case, and the title keeps only the part after ".dss:", e.g.
    			// "file.dss:/A/B/C/" becomes "/A/B/C/". A match at position 0 is not trimmed.
    			int pos = name2.toLowerCase().indexOf(".dss:");
    			if (pos > 0)
    				name2 = name2.substring(pos + 5);
    			colorTablePanel.setBorder(new TitledBorder( new EtchedBorder(), name2 ) );
    		}

    	    GridBagConstraints constraints = new GridBagConstraints();
    	    constraints.weightx   = 1.0;
    	    constraints.weighty   = 1.0;
    	    constraints.insets = new Insets(15, 20, 12, 20);
    	    constraints.gridwidth = GridBagConstraints.REMAINDER;
    	    constraints.fill = GridBagConstraints.BOTH;
    	    ((GridBagLayout)getContentPane().getLayout()).setConstraints (colorTablePanel, constraints);
    	    getContentPane().add(colorTablePanel);
	    }

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel (8);
	    cmdPanel.setApplyAlwaysOn(true);
	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.weightx = 1.0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.insets = new Insets(2, 2, 2, 2);
	    ((GridBagLayout)getContentPane().getLayout()).setConstraints(cmdPanel, constraints);
	    getContentPane().add(cmdPanel);
	    cmdPanel.addCmdPanelListener(new ThresholdLegendCmdListener (this) );
	}

	@Override
	public void setVisible(boolean state)
    {
        if(state)
        {
        	// Applied only on the first showing. For example, tables of 200x100 and 220x120 give a
        	// _tableSize of 220x352, and the window opens at 300x412; the margin is added into
        	// _tableSize itself.
        	if (getSize().getHeight() < 10)
        	{
        		_tableSize.height += 60;
        		_tableSize.width += 80;
        		setSize(_tableSize);
        		setLocation(60,60);
        	}
        }    
        super.setVisible(state);
    }

}
