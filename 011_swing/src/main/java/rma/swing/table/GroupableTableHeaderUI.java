/*
 * Paints a table header in which columns can sit under one or more spanning group cells, and works
 * out the header's preferred size. paint walks the columns left to right; for each column it
 * paints that column's groups once each, stacking them from the top, then paints the column's own
 * cell in the space left below them. The group rectangles are cached in hash, and the shared
 * cellRect is the cursor that paint and getColumnGroupSize move. The preferred size is the sum of
 * the columns' preferred widths and margins, with the tallest stack of column and group cells as
 * its height.
 */
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * The UI for GroupableTableHeader
 *
*/

public class GroupableTableHeaderUI extends BasicTableHeaderUI {
	
	/**
	 * Cleared at the start of every paint, so a group's rectangle is rebuilt from the current
	 * column widths on each pass.
	 */
	protected HashMap hash = new HashMap();
	/**
	 * Its position only means something while a paint is under way; getColumnGroupSize reads and
	 * changes it.
	 */
	protected Rectangle cellRect = new Rectangle(0,0);
	
	public static ComponentUI createUI(JComponent h) {
		return new GroupableTableHeaderUI();
	}
	
	public void paint(Graphics g, JComponent c) {
		Rectangle clip = g.getClipBounds();
		
		if ( header.getColumnModel() == null ) {
			return;
		}
		
		((GroupableTableHeader) header).setColumnMargin();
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
					
					// A group's rectangle is made when the first column under it is reached, so
					// its x is that column's left edge and its size comes from group.getSize.
					if ( groupSize == null ) {
						groupSize = new Rectangle(cellRect);
						Dimension groups_size = group.getSize(header.getTable(),column);
						groupSize.width = groups_size.width;
						groupSize.height = groups_size.height;
						hash.put(group,groupSize);
					}
					
					// A group that spans several columns is met again for each of them; checked
					// keeps it from being painted more than once.
					if( !checked.contains( group ) )
						paintCell(g, groupSize, group, column);			
					
					// Each group pushes the column cell down. For a 60-pixel header with two
					// 20-pixel groups, the column cell gets y = 40 and height 20.
					groups += groupSize.height;
					cellRect.height = size.height - groups;
					cellRect.y = groups;
					
					checked.addElement( group );
				}
			
			}
			
			cellRect.width = aColumn.getWidth();
			
			// Only the column cells are tested against the clip; group cells are painted whatever
			// the clip is.
			if ( cellRect.intersects(clip) ) 
			{
				paintCell(g,cellRect,column);
			}
			
			cellRect.x = cellRect.x + cellRect.width;
			column++;			
		}
	}
	
	/**
	 * Moves the shared cellRect below the group's height and returns a copy, so callers cannot
	 * change the cursor.
	 */
	public Rectangle getColumnGroupSize( ColumnGroup groupColumn ) {
		Rectangle groupSize = (Rectangle) hash.get( groupColumn );
		int column = 0;

		// Note that this will only work if the getColumnGroupSize method
		//   is only being called during the drawing of the corresponding column group
		if ( groupSize == null ) {
			groupSize = new Rectangle( cellRect );
			Dimension groups_size = groupColumn.getSize( header.getTable( ), column );
			groupSize.width = groups_size.width;
			groupSize.height = groups_size.height;
			hash.put( groupColumn, groupSize );
		}
		
		Dimension size = header.getSize();

		cellRect.height = size.height - groupSize.height;
		cellRect.y = groupSize.height;

		return (Rectangle) cellRect.clone( );
	}
	
	protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex) {
		
		TableColumn aColumn = 
		header.getColumnModel().getColumn(columnIndex);
		
		TableCellRenderer renderer = aColumn.getHeaderRenderer();
		// Falls back to the table header's default renderer; if that is also missing, the cell is
		// skipped with a message.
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

		// Adding the renderer component to the pane lets it paint without being part of the
		// visible component tree.
		rendererPane.add(component);

		rendererPane.paintComponent
		(g, component, header, cellRect.x,
		cellRect.y, cellRect.width, cellRect.height, true);	
	}
	
	protected void paintCell(Graphics g, Rectangle cellRect, ColumnGroup cGroup, 
		int columnIndex) 
	{
		Component component = cGroup.getHeaderRenderer().
		getTableCellRendererComponent(header.getTable(), 
		cGroup.getHeaderValue(), false, false, -1, columnIndex);
		
		rendererPane.add(component);
		rendererPane.paintComponent
		(g, component, header, cellRect.x,
		cellRect.y, cellRect.width, cellRect.height, true);	
	}
	
	/**
	 * For each column, adds the renderer's preferred height to the heights of all its groups and
	 * keeps the largest sum. Columns without a table or renderer are skipped and add nothing.
	 */
	private int computeHeaderHeight() {
		int maxHeight = 0;
		
		TableColumnModel columnModel = header.getColumnModel();
		
		for ( int column = 0 ; column < columnModel.getColumnCount(); column++ ) {
			TableColumn aColumn = columnModel.getColumn(column);
			TableCellRenderer renderer = aColumn.getHeaderRenderer();
			if ( renderer == null ) {
				JTable table = header.getTable();
				if ( table == null ) {
					System.out.println("getHeaderHeight: null table for column " + column);
					continue;
				}
				renderer = table.getTableHeader().getDefaultRenderer();
				if ( renderer == null ) {
					System.out.println("getHeaderHeight: null renderer for column " + column);
					continue;
				}
			}
			
			Component comp = renderer.getTableCellRendererComponent
			(header.getTable(),aColumn.getHeaderValue(),false,false,-1,column);
			
			int cHeight = comp.getPreferredSize().height;
			Enumeration enume = ((GroupableTableHeader) header).getColumnGroups(aColumn);
			if ( enume != null ) {
				while( enume.hasMoreElements() ) {
					ColumnGroup cGroup = (ColumnGroup) enume.nextElement();
					cHeight += cGroup.getSize(header.getTable(),column).height;
				}
			}
			maxHeight = Math.max(maxHeight,cHeight);
		}
		return maxHeight;
	}
	
	private Dimension sizeForWidth(long width) {
		TableColumnModel columnModel = header.getColumnModel();
		// Computed in long and capped at Integer.MAX_VALUE. For example, a width of 300 with
		// margin 1 and 4 columns gives 304.
		long temp = width + columnModel.getColumnMargin() * 
		columnModel.getColumnCount();
		if ( temp > Integer.MAX_VALUE ) {
			temp = Integer.MAX_VALUE;
		}
    	return new Dimension((int) temp,computeHeaderHeight());
  	}
	
	public Dimension getPreferredSize(JComponent c) {
		long width = 0;
		Enumeration enume = header.getColumnModel().getColumns();
		while ( enume.hasMoreElements() ) {
			TableColumn aColumn = (TableColumn) enume.nextElement();
			width = width + aColumn.getPreferredWidth();
		}
		
		return sizeForWidth(width);
	}
}
