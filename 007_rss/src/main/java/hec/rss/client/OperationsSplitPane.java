/*
 * Split pane whose minimum width is tied to the enclosing window's width; the height stays as
 * JSplitPane computes it.
 */
package hec.rss.client;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class OperationsSplitPane extends JSplitPane
{
    OperationsSplitPane(int orientation, boolean b)
    {
        super(orientation, b);
    }

    @Override
    public java.awt.Dimension getMinimumSize()
    {
        Dimension size = super.getMinimumSize();
        Window w = SwingUtilities.windowForComponent(this);
        int windowWidth = w.getWidth();
        // For a 1000-pixel window this gives 800, and the int cast drops any fraction.
        int minWidth = (int )(windowWidth * .80d);
        size.width = minWidth;
        return size;
    }
}
