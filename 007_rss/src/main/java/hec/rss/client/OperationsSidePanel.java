/*
 * Side panel whose minimum width follows the enclosing window rather than its own contents; the
 * minimum height is left as the superclass computes it.
 */
package hec.rss.client;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class OperationsSidePanel extends JPanel
{
    OperationsSidePanel()
    {
        super();
    }
    
    //  Minimum width is 20% of the enclosing window's width.
    @Override
    public Dimension getMinimumSize()
    {
        Dimension size = super.getMinimumSize();
        Window w = SwingUtilities.windowForComponent(this);
        int windowWidth = w.getWidth();
        // The cast truncates, so a 1003-pixel window gives 200.6 and a minimum width of 200.
        int minWidth = (int )(windowWidth * .20d);
        size.width = minWidth;
        return size;
    }
}
