/*
 * Models one handle on a rectangle in local coordinates, whose position code picks a resize, move
 * or rotate role. udpate sizes and places the handle from the rectangle. drawPoint paints the
 * handle and stores the Graphics2D transform it was drawn with. contains hit-tests a point by
 * mapping it back through that transform's inverse, so it relies on drawPoint having run with the
 * current transform; until then the inverse is the identity. getCursor gives the cursor that
 * matches the position.
 */
package hec.map.image;

import hec.map.LocalRect;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class DragPoint {

    /**
     * Codes 0 to 9 choose where udpate places the handle and which cursor getCursor returns.
     */
    public static final int TOP_LEFT      = 0;
    public static final int TOP_RIGHT     = 1;
    public static final int TOP_CENTER     = 2;
    public static final int MIDDLE_LEFT    = 3;
    public static final int MIDDLE_RIGHT   = 4;
    public static final int CENTER         = 5;
    public static final int BOTTOM_LEFT    = 6;
    public static final int BOTTOM_RIGHT   = 7;
    public static final int BOTTOM_CENTER  = 8;
    public static final int ROTATE         = 9;

    /**
     * Upper limits in pixels; udpate shrinks the handle to a tenth of the rectangle when that is
     * smaller.
     */
    public static final int DRAG_HANDLE_WIDTH = 10;
    public static final int DRAG_HANDLE_HEIGHT = 10;

    private Point handlePoint = new Point();
    private int position = TOP_LEFT;
    private Rectangle handleRect = new Rectangle();

    /**
     * Both are set by drawPoint; contains uses the inverse to undo any rotation or scaling before
     * the hit test.
     */
    public AffineTransform transform = new AffineTransform();
    public AffineTransform inverseTransform = new AffineTransform();


    /**
     * Reused by contains on each hit test instead of making a new point.
     */
    Point transformedPoint = new Point();

    public DragPoint( int position_int )    {
        position = position_int;
    }

    public DragPoint( LocalRect lr, int position_int )    {
         position = position_int;
         udpate(lr);
    }

    public int getPosition() {
        return position;
    }

    public void udpate(LocalRect lr) {
    
        int width = DRAG_HANDLE_WIDTH;
        int height = DRAG_HANDLE_HEIGHT;

        // A rectangle 50 wide gives a handle 5 wide, while one 200 wide stays at 10; the int cast
        // truncates, so a rectangle under 10 wide gives a width of 0.
        width = Math.min( (int)(lr.width() * .1), width);
        height = Math.min( (int)(lr.height() * .1), height);


        // A position code outside 0 to 9 leaves the handle at (1,1).
        int handlePointX = 1;
        int handlePointY = 1;

        switch (position)  {
              case TOP_LEFT:
                  handlePointX = lr.a;
                  handlePointY = lr.b;
                  break;
              case TOP_RIGHT:
                  // The +1 puts the handle's last pixel column on lr.c, treating c as an inclusive
                  // edge.
                  handlePointX = lr.c - width + 1;
                  handlePointY = lr.b;
                  break;
              case TOP_CENTER:
                  // Centred across the rectangle: with lr.a 0, lr.c 100 and width 10, x is 0 + 50
                  // - 5 = 45.
                  handlePointX = lr.a + (lr.c - lr.a) /2 - width /2;
                  handlePointY = lr.b;
                  break;
              case MIDDLE_LEFT:
                  handlePointX = lr.a;
                  handlePointY = lr.b + (lr.d - lr.b) /2 - height /2;
                  break;
              case MIDDLE_RIGHT:
                  handlePointX = lr.c - width + 1;
                  handlePointY = lr.b + (lr.d - lr.b) /2 - height /2;
                  break;
              case CENTER:
                  handlePointX = lr.a + (lr.c - lr.a) /2 - width /2;
                  handlePointY = lr.b + (lr.d - lr.b) /2 - height /2;
                  break;
              case BOTTOM_LEFT:
                  handlePointX = lr.a;
                  // Bottom handles start height pixels above lr.d, without the +1 used on the
                  // right edge.
                  handlePointY = lr.d - height;
                  break;
              case BOTTOM_RIGHT:
                  handlePointX = lr.c - width + 1;
                  handlePointY = lr.d - height;
                  break;
              case BOTTOM_CENTER:
                  handlePointX = lr.a + (lr.c - lr.a) /2 - width /2;
                  handlePointY = lr.d - height;
                  break;
              case ROTATE:
                  handlePointX = lr.a + (lr.c - lr.a) /2 - width /2;
                  // The rotate handle sits above the top edge, two handle widths up; it uses
                  // width, not height.
                  handlePointY = lr.b - (2 * width);
                  break;
        }

        
        handlePoint = new Point(handlePointX, handlePointY);
     

        handleRect = new Rectangle( handlePoint.x, handlePoint.y, width, height);
    }

    public void drawPoint(Graphics2D g) {
        // Handle coordinates are drawn through this transform, so storing it lets contains map
        // screen points back to them.
        transform = g.getTransform();
        try {
            // If the transform cannot be inverted, the exception is ignored and the previous
            // inverse stays in use.
            inverseTransform = transform.createInverse();
        } catch (Exception e) {

        }

        // The rotate handle is a green circle with a black rim; every other handle is a plain red
        // square.
        if (getPosition() == ROTATE) {
            g.setColor(Color.green);
            g.fillOval(handlePoint.x, handlePoint.y, handleRect.width, handleRect.height);
            g.setColor(Color.black);
            g.drawOval(handlePoint.x, handlePoint.y, handleRect.width, handleRect.height);
        } else {
            g.setColor(Color.red);
            g.fillRect(handlePoint.x, handlePoint.y, handleRect.width, handleRect.height);
        }

    }

    public boolean contains(Point p) {

        //transform the point back to the non rotated world
        Point2D.Double sourcePoint = new Point2D.Double(p.x, p.y);
        Point2D transformedPoint2d = new Point2D.Double();

        inverseTransform.transform(sourcePoint, transformedPoint2d);
        // The casts truncate toward zero, so for positive values a fractional coordinate falls to
        // the lower pixel.
        transformedPoint.x = (int) transformedPoint2d.getX();
        transformedPoint.y = (int) transformedPoint2d.getY();

        return handleRect.contains(transformedPoint);

    }

    public Cursor getCursor() {

        // Any position not listed below keeps the default cursor.
        int cursorIndex = Cursor.DEFAULT_CURSOR;

        // Both CENTER and ROTATE use the move cursor.
        switch (position)  {
          case TOP_LEFT:
              cursorIndex = Cursor.NW_RESIZE_CURSOR;
              break;
          case TOP_RIGHT:
              cursorIndex = Cursor.NE_RESIZE_CURSOR;
              break;
          case TOP_CENTER:
              cursorIndex = Cursor.N_RESIZE_CURSOR;
              break;
          case MIDDLE_LEFT:
              cursorIndex = Cursor.W_RESIZE_CURSOR;
              break;
          case MIDDLE_RIGHT:
              cursorIndex = Cursor.E_RESIZE_CURSOR;
              break;
          case CENTER:
              cursorIndex = Cursor.MOVE_CURSOR;
              break;
          case BOTTOM_LEFT:
              cursorIndex = Cursor.SW_RESIZE_CURSOR;
              break;
          case BOTTOM_RIGHT:
              cursorIndex = Cursor.SE_RESIZE_CURSOR;
              break;
          case BOTTOM_CENTER:
              cursorIndex = Cursor.S_RESIZE_CURSOR;
              break;
            case ROTATE:
                cursorIndex = Cursor.MOVE_CURSOR;
                break;
        }

        return Cursor.getPredefinedCursor(cursorIndex);

    }
}
