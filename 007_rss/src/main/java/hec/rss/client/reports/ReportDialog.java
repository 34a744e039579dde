package hec.rss.client.reports;

import hec.client.ClientApp;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
  A class which can automatically save and set the size and loaction using
  a prefix
*/
public abstract class ReportDialog
        extends RmaJDialog
{

    /** constructor which merely calls super
    */
    public ReportDialog(Frame frame, boolean $modal)
    {
        super(frame, $modal);

    }

    /** constructor which merely calls super, required for child frames */
    public ReportDialog(Dialog dialog, boolean $modal)
    {
        super(dialog, $modal);

    }

    /** uses the prefix set by subclass and the height and width to construct two
     * application properties for storing height/width and location
     */
    protected void saveSizeAndLocation()
    {
        String $prefix = getPropPrefix();

        String $size = String.valueOf(getWidth()) + "," + String.valueOf(getHeight());
        java.awt.Point loc = getLocation();
        String $location = String.valueOf(loc.x) + "," + String.valueOf(loc.y);
        ClientApp.app().putAppProp($prefix + ".windowSize", $size);
        ClientApp.app().putAppProp($prefix + ".windowLocation", $location);

    }
    /**
     * sets the size and location of the dialog from the size and location
     * properties constructed in saveSizeAndLocation()
     */
    protected void setSizeAndLocation()
    {
        String $prefix = getPropPrefix();
        String $size = ClientApp.app().getAppProp($prefix + ".windowSize");
        String $location = ClientApp.app().getAppProp($prefix + ".windowLocation");

        int x = getWidth();
        int y = getHeight();

        if ($size != null) {
            String $width = RMAIO.getType($size, ","),
                    $height = RMAIO.getParam($size, ",");
            if (($width != null) && ($height != null) && ($width.length() > 0) && ($height.length() > 0)) {
                // parseInt falls back to the current dimension when the text is not a number.
                x = RMAIO.parseInt($width, getWidth());
                y = RMAIO.parseInt($height, getHeight());
                setSize(x, y);
            }
        }
        if ($location != null) {
            GraphicsConfiguration gc;
            Container parent = getParent();
            if (parent != null) {
                gc = parent.getGraphicsConfiguration();
            } else {
                gc = ClientApp.frame().getGraphicsConfiguration();
            }
            int loc_x, loc_y;
            Point p = getLocation();
            loc_x = p.x;
            loc_y = p.y;
            String $x_pos = RMAIO.getType($location, ",");
            String $y_pos = RMAIO.getParam($location, ",");
            if (($x_pos != null) && ($y_pos != null) && ($x_pos.length() > 0) && ($y_pos.length() > 0)) {
                loc_x = RMAIO.parseInt($x_pos, p.x);
                loc_y = RMAIO.parseInt($y_pos, p.y);
            }
            // Bounds of the screen.
            Rectangle bounds = gc.getBounds();
            // Position/size to set dialog.
            Rectangle dialogBnds = new Rectangle(loc_x, loc_y, x, y);

            // Only move dialog to specified location if it lies within
            // the appropriate screen bounds.
            if (dialogBnds.intersects(bounds)) {
                setLocation(loc_x, loc_y);
                validate();
                invalidate();
                repaint();
            }

        }

    }

    /**
     * Subclasses supply a prefix that is distinct for each dialog, so that different dialogs do
     * not overwrite each other's saved bounds.
     */
    abstract public String getPropPrefix();

}
