/*
 * Wraps another table cell renderer so that String cells marked with an opening html bold tag draw
 * in bold. The tags are stripped from the text, the delegate renders the plain text, and the font
 * is then set bold or plain. Units settings pass to the delegate only when it supports them.
 */
package hec.rss.client;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.swing.table.UnitsCellRenderer;

class HtmlBoldCellRenderer implements TableCellRenderer, UnitsCellRenderer
{

  public HtmlBoldCellRenderer(RSSDecisionSummaryReport m_report, TableCellRenderer delegate)
  {
    super();
    this.m_report = m_report;
    this.delegate = delegate;
  }

  TableCellRenderer delegate = null;
  final RSSDecisionSummaryReport m_report;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
  {

    final String htmlTag = "<html><b>";
    final String htmlEndTag = "</b></html>";

    boolean b = false;
    String v = "";
    if (value instanceof String)
    {
      v = (String) value;
      int i;
      // Text before the opening tag is dropped; for "<html><b>5.2</b></html>" the delegate gets
      // "5.2", drawn bold.
      if ((i = v.indexOf(htmlTag)) >= 0)
      {
        b = true;
        v = v.substring(i + htmlTag.length());
      }
      // The closing tag is trimmed even without an opening tag, but only the opening tag turns
      // bold on.
      if (v.endsWith(htmlEndTag))
      {
        v = v.substring(0,v.length()-htmlEndTag.length());
      }
      value = v;

    }

    Component c = delegate.getTableCellRendererComponent(table, value, isSelected,
        hasFocus, row, column);

    Font f = c.getFont();
    // The style is set on every call, plain included, so a reused component does not keep bold
    // from an earlier cell.
    c.setFont(new Font(f.getName(), (b ? Font.BOLD : Font.PLAIN), f.getSize()));

    return c;
  }

  @Override
  public void setDisplayUnitsSystem(int systemName) {
     if (delegate instanceof UnitsCellRenderer)
     {
        ((UnitsCellRenderer)delegate).setDisplayUnitsSystem(systemName);
     }
  }

  @Override
  public void setDisplayScaleFactor(int unitsSystem, double scaleFactor) {
     if (delegate instanceof UnitsCellRenderer)
     {
        ((UnitsCellRenderer)delegate).setDisplayScaleFactor(unitsSystem,scaleFactor);
     }
  }

}
