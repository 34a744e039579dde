/*
 * Uses one pixels-per-unit factor for both axes, so getXScale and getYScale agree and shapes keep
 * their proportions. Every conversion goes through the origin and the pixel center of the view
 * rectangle. zoomByFactor and setZoom change only the scale, while showAll and zoomIn also
 * recenter. Getters return copies, so callers cannot move the view by editing what they get.
 */
package hec.map;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

/**
 * Maps world coordinates to the pixels of the map canvas and back. The view is centered on the
 * origin (a world point) at a scale of pixels per world unit, the same in both directions, with
 * north up. The region extents are the world area of all the maps; the zoom is the scale
 * relative to the one that shows the whole region.
 */
public class MapScale implements Serializable
{
	protected WorldPt _origin = new WorldPt(0., 0.);
	protected double _pixelsPerUnit = 1.;
	protected LocalRect _viewRect = new LocalRect(0, 0, 99, 99);
	protected WorldRect _regionExtents = new WorldRect();

	public MapScale()
	{
	}

	public MapScale(MapScale scale)
	{
		_origin = new WorldPt(scale._origin);
		_pixelsPerUnit = scale._pixelsPerUnit;
		_viewRect = new LocalRect(scale._viewRect.a, scale._viewRect.b, scale._viewRect.c, scale._viewRect.d);
		_regionExtents = new WorldRect(scale._regionExtents);
	}

	double centerX()
	{
		return (_viewRect.a + _viewRect.c) / 2.;
	}

	double centerY()
	{
		return (_viewRect.b + _viewRect.d) / 2.;
	}

	public int e2x(double e)
	{
		// The pixel offset from the view center is the world offset from the origin times the
		// scale: with origin (1000, 2000), 2 pixels per unit and view (0, 0, 100, 100), e = 1010
		// gives x = 70.
		return (int)Math.round((e - _origin.e) * _pixelsPerUnit + centerX());
	}

	public int n2y(double n)
	{
		// Pixel y grows downward, so northing is subtracted: with the same values, n = 2010 gives
		// y = 30, above the center.
		return (int)Math.round((_origin.n - n) * _pixelsPerUnit + centerY());
	}

	public double x2e(int x)
	{
		// Not rounded, so pixel-to-world is exact while world-to-pixel rounds to whole pixels; x =
		// 70 gives e = 1010 back.
		return _origin.e + (x - centerX()) / _pixelsPerUnit;
	}

	public double y2n(int y)
	{
		return _origin.n - (y - centerY()) / _pixelsPerUnit;
	}

	public void wp2lp(WorldPt worldPoint, LocalPt localPoint)
	{
		localPoint.init(e2x(worldPoint.e), n2y(worldPoint.n));
	}

	public LocalPt wp2lp(WorldPt worldPoint)
	{
		LocalPt lp = new LocalPt();
		wp2lp(worldPoint, lp);
		return lp;
	}

	public void lp2wp(LocalPt localPoint, WorldPt worldPoint)
	{
		worldPoint.init(x2e(localPoint.x), y2n(localPoint.y));
	}

	public WorldPt lp2wp(LocalPt localPoint)
	{
		WorldPt wp = new WorldPt();
		lp2wp(localPoint, wp);
		return wp;
	}

	public LocalRect wr2lr(WorldRect worldRect)
	{
		return wr2lr(worldRect, new LocalRect());
	}

	public LocalRect wr2lr(WorldRect worldRect, LocalRect localRect)
	{
		if (localRect == null)
		{
			localRect = new LocalRect();
		}
		// The top-left corner comes from the northwest world corner and the bottom-right from the
		// southeast, since north maps to smaller y.
		localRect.init(e2x(worldRect.w), n2y(worldRect.n), e2x(worldRect.e), n2y(worldRect.s));
		return localRect;
	}

	public WorldRect lr2wr(LocalRect localRect)
	{
		// The bottom pixel edge d gives the southern world edge and the top edge b the northern
		// one.
		return new WorldRect(x2e(localRect.a), y2n(localRect.d), x2e(localRect.c), y2n(localRect.b));
	}

	/**
	 * The world point at the center of the view.
	 */
	public WorldPt getOrigin()
	{
		return new WorldPt(_origin);
	}

	/**
	 * Centers the view on the world point.
	 */
	public void setOrigin(WorldPt origin)
	{
		setOrigin(origin, false);
	}

	/**
	 * Centers the view on the world point; with adjust, the center is kept inside the region
	 * extents.
	 */
	public void setOrigin(WorldPt origin, boolean adjust)
	{
		if (origin == null || !origin.isValid())
		{
			return;
		}
		double e = origin.e;
		double n = origin.n;
		if (adjust && _regionExtents.isValid())
		{
			// Each coordinate is clamped into the region: with the region spanning east 0 to 1000,
			// a requested e of 1200 becomes 1000.
			e = Math.max(_regionExtents.w, Math.min(_regionExtents.e, e));
			n = Math.max(_regionExtents.s, Math.min(_regionExtents.n, n));
		}
		_origin.init(e, n);
	}

	public WorldRect getRegionExtents()
	{
		return new WorldRect(_regionExtents);
	}

	public void setRegionExtents(WorldRect regionExtents)
	{
		_regionExtents = regionExtents == null ? new WorldRect() : new WorldRect(regionExtents);
	}

	public void growRegionExtents(WorldRect wr)
	{
		_regionExtents.grow(wr);
	}

	public LocalRect getViewRect()
	{
		return new LocalRect(_viewRect.a, _viewRect.b, _viewRect.c, _viewRect.d);
	}

	public void setViewRect(LocalRect viewRect)
	{
		_viewRect = new LocalRect(viewRect.a, viewRect.b, viewRect.c, viewRect.d);
	}

	public void setViewRect(Dimension viewSize)
	{
		// The last pixel index is one less than the size and at least 1, so an 800 by 600 canvas
		// gives (0, 0, 799, 599).
		_viewRect = new LocalRect(0, 0, Math.max(1, viewSize.width - 1), Math.max(1, viewSize.height - 1));
	}

	/**
	 * The world area in view.
	 */
	public WorldRect getWorldRect()
	{
		return lr2wr(_viewRect);
	}

	public boolean contains(WorldPt pt)
	{
		return getWorldRect().contains(pt);
	}

	public boolean contains(LocalPt localPoint)
	{
		return _viewRect.contains(localPoint);
	}

	public double getXScale()
	{
		return _pixelsPerUnit;
	}

	public double getYScale()
	{
		return _pixelsPerUnit;
	}

	/**
	 * Pixels per world unit, averaged over both directions.
	 */
	public double getAvgW2LScale()
	{
		return (getXScale() + getYScale()) / 2.;
	}

	/**
	 * The scale that shows the whole region in the view.
	 */
	double fitScale()
	{
		if (!_regionExtents.isValid())
		{
			return 1.;
		}
		// The 1e-9 floor keeps a region that is a single point or a straight line from dividing by
		// zero.
		double w = Math.max(_regionExtents.width(), 1e-9);
		double h = Math.max(_regionExtents.height(), 1e-9);
		// The smaller ratio makes both directions fit, and 0.95 leaves a margin: a 4000 by 1000
		// region in a view 800 wide and 600 high gives min(0.2, 0.6) × 0.95 = 0.19.
		return Math.min(_viewRect.width() / w, _viewRect.height() / h) * .95;
	}

	public double getZoom()
	{
		// Gives 1 while the scale is the one showAll sets, and 2 at twice that scale.
		return _pixelsPerUnit / fitScale();
	}

	public void setZoom(double zoom)
	{
		if (zoom > 0.)
		{
			_pixelsPerUnit = zoom * fitScale();
		}
	}

	/**
	 * Shows the whole region, centered.
	 */
	public void showAll()
	{
		if (!_regionExtents.isValid())
		{
			return;
		}
		_origin = _regionExtents.getCenter();
		_pixelsPerUnit = fitScale();
	}

	/**
	 * Multiplies the world span in view by the factor: above 1 zooms out, below 1 zooms in.
	 */
	public void zoomByFactor(double zoomFactor)
	{
		if (zoomFactor > 0.)
		{
			// A factor of 2 halves the scale and doubles the world span in view; the origin is
			// kept, so the zoom is about the view center, and non-positive factors are ignored.
			_pixelsPerUnit /= zoomFactor;
		}
	}

	/**
	 * Shows the world rectangle as large as the view allows; false for an empty rectangle.
	 */
	public boolean zoomIn(WorldRect zoomRect)
	{
		// A line with zero size in only one direction is still accepted; unlike fitScale, no
		// margin is added.
		if (zoomRect == null || !zoomRect.isValid() || (zoomRect.width() <= 0. && zoomRect.height() <= 0.))
		{
			return false;
		}
		_origin = zoomRect.getCenter();
		double w = Math.max(zoomRect.width(), 1e-9);
		double h = Math.max(zoomRect.height(), 1e-9);
		_pixelsPerUnit = Math.min(_viewRect.width() / w, _viewRect.height() / h);
		return true;
	}

	public boolean zoomIn(LocalRect localRect)
	{
		return zoomIn((PixelRect)localRect);
	}

	public boolean zoomIn(PixelRect pixelRect)
	{
		// A rectangle under one pixel in both directions gives false and leaves the view as it
		// was.
		if (pixelRect == null || (pixelRect.width() < 1 && pixelRect.height() < 1))
		{
			return false;
		}
		return zoomIn(new WorldRect(x2e(pixelRect.a), y2n(pixelRect.d), x2e(pixelRect.c), y2n(pixelRect.b)));
	}

	/**
	 * Sets the transform to the world to pixel mapping and returns it.
	 */
	public AffineTransform world2LocalTransform(AffineTransform at)
	{
		if (at == null)
		{
			at = new AffineTransform();
		}
		// The same mapping as e2x and n2y without rounding: m00 = scale, m11 = -scale, m02 =
		// centerX - origin.e × scale, m12 = centerY + origin.n × scale.
		at.setTransform(_pixelsPerUnit, 0., 0., -_pixelsPerUnit, centerX() - _origin.e * _pixelsPerUnit,
			centerY() + _origin.n * _pixelsPerUnit);
		return at;
	}

	/**
	 * Sets the transform to the pixel to world mapping and returns it.
	 */
	public AffineTransform local2WorldTransform(AffineTransform at)
	{
		if (at == null)
		{
			at = new AffineTransform();
		}
		// The exact inverse of world2LocalTransform; the given transform is overwritten, and a new
		// one is made for null.
		at.setTransform(1. / _pixelsPerUnit, 0., 0., -1. / _pixelsPerUnit, _origin.e - centerX() / _pixelsPerUnit,
			_origin.n + centerY() / _pixelsPerUnit);
		return at;
	}
}
