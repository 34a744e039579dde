/*
 * Double-clicking in the element list report's table asks the report to edit the element.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class ElementListMouseListener
        extends MouseAdapter
{
final ElementListReport report;

    ElementListMouseListener(ElementListReport elementlistreport)
    {
        super();
        report = elementlistreport;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        JTable table = ElementListReport.getTable(report);
        // The row comes from the current selection, not the clicked point, so with no row selected
        // (-1) nothing happens.
        int i = table.getSelectedRow();     
		if (e.getClickCount() == 2 && i > -1)
        {
            report.editElement();
        }
    }		
}
