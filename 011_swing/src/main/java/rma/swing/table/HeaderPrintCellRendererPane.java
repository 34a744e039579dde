package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/** 
This extension of the <code>CellRendererPane</code> is a generic class used
by RMA table headers to provide special printing functionality. Typically, 
UI delegates for group table headers use this cell rendering pane instead of
the default <code>CellRendererPane</code> found in <code>JTableHeader</code>
*/
	
public class HeaderPrintCellRendererPane 
extends CellRendererPane 
{
	TablePrintProperties m_printProperties = new TablePrintProperties();
	
	public void paintComponent( 
		Graphics g, Component c, Container container, 
		int x, int y, int w, int h, boolean shouldValidate) 
	{
		Color bColor = null, fColor = null;
		bColor = c.getBackground();
		fColor = c.getForeground();
		Border oldBorder = null;
		
		if(c instanceof JComponent)
		{
			oldBorder = ((JComponent)c).getBorder();
			
			// Borders are swapped only while printing. The empty border of 1 keeps the same insets
			// as a one-pixel line.
			if(m_printProperties.showHeaderBorders)
				((JComponent)c).setBorder(new LineBorder(Color.black));
			else
				((JComponent)c).setBorder(new EmptyBorder(1, 1, 1, 1));
		}
		
		// The background is forced to white unless header colour printing is on and a white
		// background is not asked for.
		if(m_printProperties.whiteHeaderBackground || !m_printProperties.printHeaderColor)
			c.setBackground(Color.white);

		c.setForeground(Color.black);

	
		super.paintComponent
			(g, c, container, x, y, w, h, shouldValidate);
		
		// The colours and border are put back after painting, because the renderer component is
		// shared with normal painting.
		c.setBackground(bColor);
		c.setForeground(fColor);
		
		if(c instanceof JComponent)
			((JComponent)c).setBorder(oldBorder);
	}
	
	/**
	Set this component's table properties
	
	@param printProperties A reference to the set printing 
			parameters for this HeaderPrintCellRendererPane.
	*/
	public void setPrintProperties(TablePrintProperties printProperties)
	{
		m_printProperties = printProperties;
	}
}
