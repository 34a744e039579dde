/*
 * Turns mouse gestures into zoom requests on a G2dZoomComponent. A button 1 press records the
 * start point; each drag XOR-erases the previous rubber-band rectangle and XOR-draws the new one.
 * Release then passes that rectangle to zoomIn, or, if it is under 3 pixels wide or tall, erases
 * it instead. A button 3 release with no drag in progress zooms by a factor of two.
 */
package hec.gfx2d;

import hec.geometry.IntBounds;
import hec.geometry.IntPoint;
import hec.geometry.WorldPt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import rma.swing.RmaImage;

/**
 * This is a Zoom adapter for use with the drawing classes
 * 
 */
public class G2dZoomAdapter extends G2dMouseAdapter
{

    // button 1 drags a zoom rectangle
    // button 3 zooms by a factor of two
    boolean _zoomIn = false;
    boolean _drawDragRect = false;

    IntPoint _beginPt = new IntPoint();

    IntPoint _endPt = new IntPoint();

    IntBounds _dragRect = new IntBounds();

    IntBounds _oldDragRect = new IntBounds();

    protected Cursor _zoomCursor = null;
    public static final String ZOOM_CURSOR = "ZoomCursor";

    WorldPt _wpt = new WorldPt();

    protected G2dZoomComponent zComp = null;

    /**
     * G2dZoomAdapter
     * 
     * @param component
     *            G2dZoomComponent
     * @param dummy
     *            JPanel used to load the cursor image
     */
    public G2dZoomAdapter(G2dZoomComponent component, JPanel dummy)
    {
        super();
       
        zComp = component;
        Image image = RmaImage.loadURLImage(dummy, "Images/ZoomCursor.gif");
        // If the image fails to load, _zoomCursor stays null and getCursor falls back to the
        // superclass cursor.
        if(image != null)
            _zoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(5, 5), ZOOM_CURSOR);

    }

    /**
     * mouseReleased
     * 
     * @param e
     *            MouseEvent
     */
    public void mouseReleased(MouseEvent e)
    {

        if(_zoomIn)
        {

            _endPt.init(e.getX(), e.getY());
            _dragRect.init(_beginPt, _endPt);

            _zoomIn = false;
            // A rectangle under 3 pixels in either dimension is treated as a click, not a zoom.
            if(_dragRect.width() >= 3 && _dragRect.height() >= 3)
            {
                if(zComp != null)
                    zComp.zoomIn(_dragRect);
            }
            else
            {
                // xor out the drag rect
                Graphics g = zComp.getGraphics();
                // XOR against white means drawing the same rectangle twice restores the pixels, so
                // redrawing the last rectangle removes it.
                g.setXORMode(new Color(255, 255, 255));
                g.drawRect(_oldDragRect.minX, _oldDragRect.minY, _oldDragRect.width(), _oldDragRect.height());
                g.setPaintMode();
                g.dispose();
            }

        }
        else if(pressedButton3(e))
        {
            _zoomIn = false;
            if(zComp != null)
                zComp.zoomByFactor(2.);

        }
        // Cleared on every release, whichever button was used.
        _drawDragRect = false;

    }

    /**
     * mousePressed
     * 
     * @param e
     *            MouseEvent
     */
    public void mousePressed(MouseEvent e)
    {

        if(pressedButton1(e))
        {
            _beginPt.init(e.getX(), e.getY());
            // Starts the remembered rectangle as a degenerate one at the press point, so the first
            // drag has something to erase.
            _oldDragRect.initToPoint(_beginPt);
            _drawDragRect = true;
            _zoomIn = true;

        }
        else if(pressedButton3(e))
        {
            _zoomIn = false;

        }
    }

    /**
     * mouseDragged
     * 
     * @param e
     *            MouseEvent
     */
    public void mouseDragged(MouseEvent e)
    {

        if(zComp != null && _zoomIn)
        {
            Graphics g = zComp.getGraphics();
            // xor out the old rect
            g.setXORMode(new Color(255, 255, 255));
            _endPt.init(e.getX(), e.getY());
            _dragRect.init(_beginPt, _endPt);
            // The old rectangle must be erased before the new one is drawn, and then remembered,
            // so each drag leaves exactly one rectangle on screen.
            g.drawRect(_oldDragRect.minX, _oldDragRect.minY, _oldDragRect.width(), _oldDragRect.height());
            // xor in the new rect
            g.drawRect(_dragRect.minX, _dragRect.minY, _dragRect.width(), _dragRect.height());
            g.setPaintMode();
            g.dispose();

            // Copies the current rectangle so the next drag or release can XOR it away.
            _oldDragRect.init(_dragRect);
        }

    }

    public void setCursorImage(Image img)
    {
        if(img != null)
            _zoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(5, 5), ZOOM_CURSOR);
    }

    /**
     * getCursor
     * 
     * @return Cursor
     */
    public Cursor getCursor()
    {
        if(_zoomCursor == null)
        {
            return super.getCursor();
        }
        return _zoomCursor;
    }

}
