/*
 * Shows a read-only legend window for the quality color bar, built from a settings string that is
 * either passed in directly or taken from a ColorSettingsSource. initialize fills a non-editable
 * color table through setParameterString, which also records any positive "No Report Time" or
 * "Absent Time" hours. Only when such hours were found is a read-only line stating them added
 * under the table, followed by the command buttons. setVisible sizes the window from the table the
 * first time it is shown.
 */
package hec.dssmapgui.client;

import hec.client.HecClientFrame;
import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;

public class QualityColorBarLegend extends IconLegendFrame
{
	ColorEditorTablePanel _colorTablePanel;
	/**
	 * Holds the hours text as it appeared in the settings; null means no no-report line is shown.
	 */
	protected String _noReportTime = null;

	public QualityColorBarLegend (HecClientFrame clientFrame, ColorSettingsSource iconContainer)
	{
		super (clientFrame);
    	initialize(iconContainer.getColorSettings());
	}
	
	public QualityColorBarLegend (HecClientFrame clientFrame, String settings)
	{
		super (clientFrame);
    	initialize(settings);
   }
	
    protected void initialize(String settings) 
    {
    	setTitle("Quality Color Bar Legend");
    	_colorTablePanel = new ColorEditorTablePanel ("Quality", false);
    	_colorTablePanel.setEditable(false);
    	// Null settings are treated as empty so that the parser and the tokenizer get a string.
    	if ( settings == null)
    		settings = "";
		// This must run before the no-report check below, since it is what sets _noReportTime.
		setParameterString( settings );

	    getContentPane().setLayout(new GridBagLayout());
	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.weightx   = 1.0;
	    constraints.weighty   = 1.0;
	    constraints.insets = new Insets(15, 20, 12, 20);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.fill = GridBagConstraints.BOTH;
	    ((GridBagLayout)getContentPane().getLayout()).setConstraints (_colorTablePanel, constraints);
	    getContentPane().add(_colorTablePanel);

	    if ( _noReportTime != null )
	    {
	    	JTextField noReport = new JTextField (" Data shows no report after " + _noReportTime + " hours" );
	    	noReport.setEditable( false );
	    	noReport.setBackground( new Color (240,240,240) );
		    constraints = new GridBagConstraints();
		    constraints.gridwidth = GridBagConstraints.REMAINDER;
		    constraints.weightx = 1.0;
		    constraints.fill = GridBagConstraints.HORIZONTAL;
		    constraints.insets = new Insets( 2, 24, 7, 24 );
		    ((GridBagLayout)getContentPane().getLayout()).setConstraints(noReport, constraints);
		    getContentPane().add(noReport);
	    }
	    
	    ButtonCmdPanel cmdPanel = new ButtonCmdPanel (8);
	    cmdPanel.setApplyAlwaysOn(true);
	    constraints = new GridBagConstraints();
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    constraints.weightx = 1.0;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.insets = new Insets(2, 2, 2, 2);
	    ((GridBagLayout)getContentPane().getLayout()).setConstraints(cmdPanel, constraints);
	    getContentPane().add(cmdPanel);
	    cmdPanel.addCmdPanelListener(new QualityLegendCmdListener (this) );
    }

	@Override
	public void setVisible(boolean state)
    {
        if(state)
        {
        	// A height under 10 means the frame was never sized, so it is sized once from the
        	// table. For example, a 200x150 table gives 240x242, or 240x272 with the no-report
        	// line.
        	if (getSize().getHeight() < 10)
        	{
        		Dimension size = _colorTablePanel.getTableSize();
        		size.height += 92;
        		if (_noReportTime != null)
        			size.height += 30;
        		size.width += 40;
        		setSize(size);
        		setLocation(60,60);
        	}
        }    
        super.setVisible(state);
    }

    
    /**
     * Unlike the editor, the settings are not merged with the defaults, and the scan does not stop
     * at the first match, so the last positive hours value wins. A string without one leaves any
     * earlier _noReportTime in place. Calling this after construction updates the table but adds
     * no no-report line, because only initialize builds that line.
     */
    public void setParameterString (String parameterString)
    {
	    Vector <String> items = new Vector <String> ();
	    Vector <Color> colors = new Vector <Color>();
	    ColorBase.parseSettingsString (parameterString, items, colors, false);
	    _colorTablePanel.setParameters (items, colors);
	    // look for no report time
		StringTokenizer tokens = new StringTokenizer( parameterString, "," );
		while (tokens.hasMoreTokens())
		{
			String word = tokens.nextToken();
			if ( word.equalsIgnoreCase("Absent Time")  ||
					word.equalsIgnoreCase("No Report Time"))
			{
				String hoursText = tokens.nextToken();
				Double hours;
				try
				{
					hours = Double.valueOf( hoursText );
				}
				catch (Exception e)
				{
					continue;
				}
				if ( hours > 0. )
					_noReportTime = hoursText;
			}
		}
    }

}
