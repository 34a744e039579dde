/*
 * Caches the map's glyphs in an off-screen ARGB image and copies that image onto the screen on
 * each draw. The image is rebuilt when the view rectangle's size changes. The glyphs are redrawn
 * into it only when the zoom, view rectangle or world rectangle differ from the values stored at
 * the last redraw; otherwise the cached pixels are reused.
 */
package hec.map;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.util.Arrays;
import java.util.List;

public class MapScaleBufferedImage
{

    /**
     * -1 acts as a "never drawn" marker, so the first draw always renders the glyphs.
     */
    double zoom = -1; //get rid of image if zoom changes
    LocalRect viewRect = null; //get rid of image if viewPort changes
    WorldRect worldRect = null; //get rid of image if viewPort changes
    BufferedImage image = null;

    public MapScaleBufferedImage()
    {}

    public void draw(final Graphics g, final MapScale scale, final List glyphs,
                     ImageObserver io)
    {
        double curZoom = scale.getZoom();
        WorldRect curVp = scale.getWorldRect();
        LocalRect curLr = scale.getViewRect();

        // A new view rectangle needs a new image, because the image is sized to that rectangle.
        if (image == null || viewRect == null || !viewRect.equals(curLr))
            createImage(curLr);

        if (image == null || zoom == -1 || zoom != curZoom ||
            viewRect == null || !viewRect.equals(curLr) ||
            worldRect == null || !worldRect.equals(curVp) )
        {
            drawGlyphs(scale, glyphs);
            // The stored state is updated only after a redraw, so the next call compares against
            // what the image actually shows.
            zoom = curZoom;
            viewRect = curLr;
            worldRect = curVp;
        }

        g.drawImage(image, 0, 0, io);
    }

    private void createImage(LocalRect lr)
    {
        System.out.println("MapScaleBufferedImage.createImage()");
        int w = lr.width();
        int h = lr.height();
        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    private void drawGlyphs(MapScale scale, List glyphs)
    {

        System.out.println("MapScaleBufferedImage.drawImage()");
        Graphics2D g = image.createGraphics();
        //clear image.
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getBankData()[0], 0);

        for (int i = 0; i < glyphs.size(); i++)
        {
            ((MapGlyph) glyphs.get(i)).draw(g, scale);
        }

    }

}
