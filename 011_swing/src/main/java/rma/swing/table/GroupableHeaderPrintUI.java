package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
This class provides the behaviour for printing a header set up as described
by the <b>Group Table Header</b> functionality. This class 
provides printing behaviour by aligning the printed header data with the table
using the TablePrintProperties object given by a <code>Table</code> who then 
calls the <code>setProperties(TablePrintProperties)</code> for a header's UI. 
<p>
</p><i><b>NOTE:</b> The <i>paint</i> method in this class is pretty much identical
to that of GroupableTableHeaderUI. Minor additions were made to provide
these print features.</i>
*/

public class GroupableHeaderPrintUI
extends GroupableTableHeaderUI
implements PrintUI 
{
	/** 
	This method was overrriden from the parent in order to include the 
	<code>HeaderPrintCellRendererPane</code>
	*/
	public void installUI(JComponent c) {
		// The superclass installUI is not called, so only the header and this pane are set up.
		header = (GroupableTableHeader) c;
		rendererPane = new HeaderPrintCellRendererPane();
	}

	/** 
	Set the properties of this instances <code>HeaderPrintCellRenderer</code>. 
	This method should be called by any Header that is using this 
	<code>GroupableHeaderPrintUI</code>
	*/
	public void setProperties(TablePrintProperties printProperties)
	{
		// If rendererPane has been replaced by a different pane type, the properties are silently
		// ignored.
		if(rendererPane instanceof HeaderPrintCellRendererPane)
			((HeaderPrintCellRendererPane)rendererPane).setPrintProperties(printProperties);
	}
	
	/**
	Paints the header, widening each cell after the first visible column by
	one pixel so that neighbouring borders overlap.
	*/
	public void paint(Graphics g, JComponent c) {
		Rectangle clip = g.getClipBounds();
		Rectangle lastClip;
		
		if ( header.getColumnModel() == null ) {
			return;
		}
		
		((GroupableTableHeader) header).setColumnMargin();
		// The column counter starts at zero even when the clip starts further right, because each
		// cell's x builds up across every column.
		int column = 0;
		Dimension size = header.getSize();
		hash.clear();
		Rectangle groupSize;
		Rectangle cellRect = this.cellRect;
		
		cellRect.x = 0;
		cellRect.y = 0;
		cellRect.setSize(size.width, size.height);
		
		header.getColumnModel().getColumnMargin();
		Enumeration enumeration = 
		header.getColumnModel().getColumns();
		
		// A clip left of every column gives -1, so the first column is then taken as the start.
		int startColumn = 
		header.getColumnModel().getColumnIndexAtX(clip.x);
		if ( startColumn == -1 ) {
			startColumn = 0;
		}
	
		Vector checked = new Vector();
		
		while ( enumeration.hasMoreElements() ) {
			cellRect.height = size.height;
			cellRect.y = 0;
			Enumeration groupsEnum = null;
			TableColumn aColumn = (TableColumn) enumeration.nextElement();
					
			if ( (groupsEnum = 
				((GroupableTableHeader) header).getColumnGroups(aColumn)) != null ) {
				int groups = 0;
				while ( groupsEnum.hasMoreElements() ) {
					ColumnGroup group = (ColumnGroup) groupsEnum.nextElement();
					groupSize = (Rectangle) hash.get(group);
					
					if ( groupSize == null ) {
						groupSize = new Rectangle(cellRect);
						Dimension groups_size = group.getSize(header.getTable(),column);
						groupSize.width = groups_size.width;
						groupSize.height = groups_size.height;
						hash.put(group,groupSize);
					}
					
					lastClip = new Rectangle( groupSize );
					
					// Only cells after the first one painted move one pixel left, so their borders
					// overlap the previous cell's. The first cell keeps its left edge inside the
					// clip.
					if(column != startColumn)
					{
						lastClip.x -= 1;
						lastClip.width += 1;
					}
					
					// The extra pixel of height makes each cell's bottom border overlap what lies
					// below it.
					lastClip.height += 1;
					
					// A group that spans several columns is painted only once, when its first
					// column is reached.
					if( !checked.contains( group ) )
						paintCell(g, lastClip, group, column);			
					
					// Each group row stacks downward, so the column cell takes up the height that
					// is left. For example, a 40 px header with one 15 px group gives a 25 px cell
					// at y = 15.
					groups += groupSize.height;
					cellRect.height = size.height - groups;
					cellRect.y = groups;
					
					checked.addElement( group );
				}
			
			}
			
			cellRect.width = aColumn.getWidth();
			
			// Cells outside the clip are skipped, but x still advances for them.
			if ( cellRect.intersects(clip) ) 
			{
				Rectangle tempRect = new Rectangle(cellRect);
				
				// The property is read on every cell. Output appears only when the PRINT_DEBUG
				// system property is "true".
				if( Boolean.getBoolean("PRINT_DEBUG") )
				{
					System.out.println("Groupable Table Header Clip Bounds = " 
						+ clip);
					System.out.println("Groupable Table Header CellRect    = " 
						+ cellRect);		
					System.out.println("Column Index = " + column);
				}
				
				if(column != startColumn)
				{
					tempRect.x -= 1;
					tempRect.width += 1;
				}
				
				tempRect.height += 1;
				
				paintCell(g,tempRect,column);
			}
			
			cellRect.x = cellRect.x + cellRect.width;
			column++;			
		}
	}
	
	/**
	Paints the header cell of the given column through this UI's renderer pane.
	*/
	protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex) {
		
		TableColumn aColumn = 
		header.getColumnModel().getColumn(columnIndex);
		
		TableCellRenderer renderer = aColumn.getHeaderRenderer();
		if (renderer == null) {
			renderer = header.getTable().getTableHeader().getDefaultRenderer();
			if ( renderer == null ) {
				System.out.println("paintCell: null renderer for column "
					+ columnIndex);
				return;
			}
		}
		
		Component component = renderer.getTableCellRendererComponent(header.getTable(), 
		aColumn.getHeaderValue(), false, false, -1, columnIndex);

		rendererPane.add(component);

		rendererPane.paintComponent
		(g, component, header, cellRect.x,
		cellRect.y, cellRect.width, cellRect.height, true);	
	}
}
