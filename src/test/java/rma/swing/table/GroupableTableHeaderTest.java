package rma.swing.table;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.Test;

/**
 * A header whose column group was made with a text alone paints, the group's cell drawn by the
 * header's own renderer.
 */
class GroupableTableHeaderTest
{
	@Test
	void groupMadeWithTextAlonePaints()
	{
		JTable table = new JTable(2, 3);
		GroupableTableHeader header = new GroupableTableHeader(table.getColumnModel());
		table.setTableHeader(header);
		TableColumnModel cm = table.getColumnModel();
		ColumnGroup group = new ColumnGroup("Link Variable to Input");
		group.add(cm.getColumn(0));
		group.add(cm.getColumn(1));
		header.addColumnGroup(group);
		header.setSize(300, header.getPreferredSize().height);

		BufferedImage image = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		header.paint(g);
		g.dispose();
	}
}
