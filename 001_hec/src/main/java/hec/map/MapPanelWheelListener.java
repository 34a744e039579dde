/*
 * Turns mouse-wheel motion over the map panel into either zooming around the pointer or horizontal
 * scrolling. Ctrl always zooms. Otherwise the handler picks a scrollbar from the Shift key or from
 * what lies under the pointer, then zooms or steps the horizontal scrollbar by units or by blocks.
 * Zooming recenters the panel's scale before asking the panel to change its zoom, so the new
 * origin is in place when the zoom is applied.
 */
package hec.map;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

public class MapPanelWheelListener implements MouseWheelListener
{
    final MapPanel mapPanel;

    private Point lastPoint;

    protected MapPanelWheelListener(MapPanel mapPanel)
    {
        super();
        this.mapPanel = mapPanel;
    }

    public void mouseWheelMoved(MouseWheelEvent evt)
    {

        // A zero scroll amount would move nothing, so such events are dropped early.
        if (evt.getScrollAmount() == 0) return;

        int count = 0;

        boolean b = evt.isControlDown();
        if (b)
        {
            zoomAtPoint(evt);
            return;
        }

        //check to see if the mouse was over a scrollbar
        JScrollBar scrollbar = null;

        // Shift selects horizontal scrolling; without it, the horizontal bar is chosen only when
        // it is the component under the pointer.
        if (evt.isShiftDown()) scrollbar = mapPanel._horizScrollbar;
        else
            //was the mouse over a scrollbar?
            if (mapPanel.getComponentAt(evt.getPoint()) == mapPanel._horizScrollbar)
                scrollbar = mapPanel._horizScrollbar;
            else
                scrollbar = mapPanel._vertScrollbar;

        // a visible vertical scrollbar zooms; otherwise the wheel scrolls the horizontal scrollbar
        if (scrollbar != null && scrollbar != mapPanel._horizScrollbar && scrollbar.isVisible())
            zoomAtPoint(evt);
        else
        if (mapPanel._horizScrollbar == null ||
                mapPanel._horizScrollbar.isVisible() == false)
            zoomAtPoint(evt);
        else
        {
            // Only the sign of the rotation is kept, so a fast spin that reports rotation 3 is
            // treated like 1.
            count = (evt.getWheelRotation() < 0 ? -1 : 1);

            if (evt.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
            {

                scrollByUnits(mapPanel._horizScrollbar,
                        count,
                        evt.getScrollAmount());
            }
            else
            if (evt.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL)
            {

                scrollByBlock(mapPanel._horizScrollbar, count);
            }
        }
    }

    /**
     * New origin = pointer's world point + (old origin - pointer point) * factor. Example: origin
     * (100,100), pointer at (0,0), a downward notch gives factor 1.105, so the origin moves to
     * (110.5,110.5) before zoomByFactor(1.105) runs.
     */
    private void zoomAtPoint(MouseWheelEvent evt)
    {
        double zoomFactor = 1.0;
        int count = (evt.getWheelRotation() < 0 ? -1 : 1);
        Point point = evt.getPoint();

        if (!point.equals(lastPoint)) lastPoint = point;

        if (count == 1) zoomFactor = 1.105;
        else zoomFactor = 0.905;

        //zoom in around this point.
        LocalPt lp = new LocalPt(point.x, point.y);
        // lp2wp returns a point that is changed below and then becomes the origin.
        WorldPt wp = mapPanel.scale().lp2wp(lp);

        //compute difference from wp to origin (center)
        WorldPt center = mapPanel.scale().getOrigin();
        double diffE = (center.e - wp.e) * zoomFactor;
        double diffN = (center.n - wp.n) * zoomFactor;

        //add difference to current wp
        wp.e = wp.e + diffE;
        wp.n = wp.n + diffN;

        center = wp;

        //this sets the new center
        mapPanel.scale().setOrigin(center);

        //now zoom away...
        mapPanel.zoomByFactor(zoomFactor);
    }

    void scrollByBlock(JScrollBar scrollbar, int direction)
    {
        // The block increment is multiplied by the direction's sign, so a block of 40 with
        // direction -1 moves the value by -40.
        int increment =
            scrollbar.getBlockIncrement(direction) * (direction > 0 ? 1 : -1);
        int oldValue = scrollbar.getValue();
        scrollbar.setValue(oldValue + increment);
    }

    /**
     * Scrolls by units × unit increment in the wheel's direction. Example: 3 units with an
     * increment of 16 gives +48, or -48 for direction -1.
     */
    void scrollByUnits(JScrollBar scrollbar, int direction, int units)
    {

        int increment = units;

        if (direction > 0)
            increment =
                increment *
                    scrollbar.getUnitIncrement(direction);
        else
            increment = increment *
                         -scrollbar.getUnitIncrement(direction);

        int oldValue = scrollbar.getValue();
        int newValue = oldValue + increment;

        // clamp on integer overflow
        if (increment > 0 && newValue < oldValue)
            newValue = scrollbar.getMaximum();
        else
        if (increment < 0 && newValue > oldValue)
            newValue = scrollbar.getMinimum();

        scrollbar.setValue(newValue);
    }
}
