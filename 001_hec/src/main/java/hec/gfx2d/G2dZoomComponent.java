/*
 * Lets the zoom adapter zoom to pixel rectangles or factors and draw feedback.
 */
package hec.gfx2d;

import hec.geometry.IntBounds;

import java.awt.Graphics;

public interface G2dZoomComponent
{
    public void zoomIn(IntBounds bnds);

    public void zoomByFactor(double factor);

    public Graphics getGraphics();
}
