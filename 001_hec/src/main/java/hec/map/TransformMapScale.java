package hec.map;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A MapScale that uses two Transforms to convert between a data CRS and this MapScale's CRS
 * before delegating to super.
 */
public class TransformMapScale extends MapScale
{

	/**
	 * Shared by all instances, so each CRS pair's transform is looked up once per run and then
	 * reused.
	 */
	final static TransformCache transformCache = new TransformCache();
    private final CoordinateReferenceSystem sourceCrs;
    private final CoordinateReferenceSystem targetCrs;
	// forward goes from a data CRS to this MapScale's CRS.
	private Transform forwardTransform;
		// inverse goes from this MapScale's CRS to a data CRS
	private Transform inverseTransform;
	/**
	 * Not read by any method in this class.
	 */
	WorldPt scratchPoint = new WorldPt();

	/**
	 * Constructs a TransformMapScale.
	 * 
	 * @param mapScale
	 * @param target
	 * @param source
	 * @throws CRSException
	 */
	public TransformMapScale(MapScale mapScale, CoordinateReferenceSystem target, CoordinateReferenceSystem source) throws CRSException
	{
		super(mapScale);
			sourceCrs = source;
			targetCrs = target;
			// Forward maps data CRS to this scale's CRS, and inverse maps the other way; each
			// direction is cached under its own ordered key.
			forwardTransform = transformCache.get(sourceCrs, targetCrs);
			if (forwardTransform == null) {
				forwardTransform = CRS.getDefault().findTransform(sourceCrs, targetCrs, true);
				transformCache.put(sourceCrs, targetCrs, forwardTransform);
			}
		// This catch only rethrows, so a failure in either lookup reaches the caller as
		// CRSException.
		try {
			inverseTransform = transformCache.get(targetCrs, sourceCrs);
			if (inverseTransform == null) {
				inverseTransform = CRS.getDefault().findTransform(targetCrs, sourceCrs, true);
				transformCache.put(targetCrs, sourceCrs, inverseTransform);
			}
		} catch (CRSException ex) {
			throw ex;
		}
	}

	/**
	 * @see hec.map.MapScale#contains(hec.map.WorldPt)
	 */
	@Override
	public boolean contains(WorldPt pt)
	{
		// need to transform this point.
		double[] x = new double[] { pt.e };  // this may not be terribly efficient...
		double[] y = new double[] { pt.n };

		try {
			// Source and destination arrays are the same, so the transform overwrites x and y in
			// place; one point is done.
			forwardTransform.transform(x, y, 0, x, y, 0, 1);
		} catch (CRSException ex) {
			Logger.getLogger(TransformMapScale.class.getName()).log(Level.SEVERE, null, ex);
			// A point that cannot be transformed counts as outside rather than raising an error.
			return false;
		}
		WorldPt transformed = new WorldPt(x[0], y[0]);
		
		return super.contains(transformed);
	}


	/**
	 * @see hec.map.MapScale#contains(hec.map.LocalPt)
	 */
	@Override
	public boolean contains(LocalPt localPoint)
	{
		return super.contains(localPoint);
	}


	/**
	 * @see hec.map.MapScale#getAvgW2LScale()
	 */
	@Override
	public double getAvgW2LScale()
	{
		// Need to think about this one. What does y-scale mean in a transformed context? Transforms may take
		// a Cartesian coordinate system to a non-Cartesian system, in which "scale" does not exist in the
		// same manner as in Cartesian coordinates.
		throw new UnsupportedOperationException("Not supported yet.");
	}


	/**
	 * @see hec.map.MapScale#getOrigin()
	 */
	@Override
	public WorldPt getOrigin()
	{
		// The parent's origin is in this scale's CRS, so the inverse brings it back to the data
		// CRS; this returns an invalid point if that fails.
		WorldPt origin = super.getOrigin();
		// need to transform the point.
		double[] x = new double[] { origin.e };  // this may not be terribly efficient...
		double[] y = new double[] { origin.n };

		try {
			inverseTransform.transform(x, y, 0, x, y, 0, 1);
		} catch (CRSException ex) {
			Logger.getLogger(TransformMapScale.class.getName()).log(Level.SEVERE, null, ex);
			// Unlike transformRect, a failed point transform yields an invalid point rather than the
			// input.
			return new WorldPt();
		}

		return new WorldPt(x[0], y[0]);
	}


	/**
	 * @see hec.map.MapScale#getRegionExtents()
	 */
	@Override
	public WorldRect getRegionExtents()
	{
		WorldRect wr = super.getRegionExtents();
		// Getters hand back rectangles in the data CRS, and setters take data-CRS rectangles and
		// convert them forward before storing.
		return transformRect(wr, inverseTransform);
	}


	/**
	 * @see hec.map.MapScale#getViewRect()
	 */
	@Override
	public LocalRect getViewRect()
	{
		return super.getViewRect();
	}


	/**
	 * @see hec.map.MapScale#getWorldRect()
	 */
	@Override
	public WorldRect getWorldRect()
	{
		WorldRect wr = super.getWorldRect();
		// The inverse of the whole rectangle is taken through its corners only, so it is the
		// bounding box of the four transformed corners.
		return transformRect(wr, inverseTransform);
	}


	/**
	 * @see hec.map.MapScale#getXScale()
	 */
	@Override
	public double getXScale()
	{
		return super.getXScale();
	}


	/**
	 * @see hec.map.MapScale#getYScale()
	 */
	@Override
	public double getYScale()
	{
		return super.getYScale();
	}


	/**
	 * @see hec.map.MapScale#getZoom()
	 */
	@Override
	public double getZoom()
	{
		return super.getZoom();
	}


	/**
	 * @see hec.map.MapScale#growRegionExtents(hec.map.WorldRect)
	 */
	@Override
	public void growRegionExtents(WorldRect wr)
	{
		WorldRect tWr = transformRect(wr, forwardTransform);
		super.growRegionExtents(tWr);
	}


	/**
	 * @see hec.map.MapScale#local2WorldTransform(java.awt.geom.AffineTransform)
	 */
	@Override
	public AffineTransform local2WorldTransform(AffineTransform at)
	{
		// TODO -- for caution, show we throw an unsupported operator, since this
		// may not make sense in a transformed CRS scenario? Or do we delegate to
		// super and accept it as it is?
		return null;
	}


	/**
	 * @see hec.map.MapScale#lp2wp(hec.map.LocalPt, hec.map.WorldPt)
	 */
	@Override
	public void lp2wp(LocalPt localPoint, WorldPt worldPoint)
	{
		super.lp2wp(localPoint, worldPoint);
		// now need to transform it from this MapScale space back to the data CRS space as noted in worldPoint!
		WorldPt transformed = transformPoint(worldPoint, inverseTransform);
		// Copied field by field because the caller reads the result from the WorldPt it passed in.
		worldPoint.e = transformed.e;
		worldPoint.n = transformed.n;
	}


	/**
	 * @see hec.map.MapScale#lr2wr(hec.map.LocalRect)
	 */
	@Override
	public WorldRect lr2wr(LocalRect localRect)
	{
		WorldRect wr = super.lr2wr(localRect);
		// transform the result into the data CRS space.
		wr = transformRect(wr, inverseTransform);
		return wr;
	}


	/**
	 * @see hec.map.MapScale#setOrigin(hec.map.WorldPt)
	 */
	@Override
	public void setOrigin(WorldPt origin)
	{
		// A failed transform passes an invalid point on to the parent, which ignores it.
		origin = transformPoint(origin, forwardTransform);
		super.setOrigin(origin);
	}


	/**
	 * @see hec.map.MapScale#setOrigin(hec.map.WorldPt, boolean)
	 */
	@Override
	public void setOrigin(WorldPt origin, boolean adjust)
	{
		origin = transformPoint(origin, forwardTransform);
		super.setOrigin(origin, adjust);
	}


	/**
	 * @see hec.map.MapScale#setRegionExtents(hec.map.WorldRect)
	 */
	@Override
	public void setRegionExtents(WorldRect regionExtents)
	{
		regionExtents = transformRect(regionExtents, forwardTransform);
		super.setRegionExtents(regionExtents);
	}


	/**
	 * @see hec.map.MapScale#setViewRect(hec.map.LocalRect)
	 */
	@Override
	public void setViewRect(LocalRect viewRect)
	{
		super.setViewRect(viewRect);
	}


	/**
	 * @see hec.map.MapScale#setViewRect(java.awt.Dimension)
	 */
	@Override
	public void setViewRect(Dimension viewSize)
	{
		super.setViewRect(viewSize);
	}


	/**
	 * @see hec.map.MapScale#setZoom(double)
	 */
	@Override
	public void setZoom(double zoom)
	{
		super.setZoom(zoom);
	}


	/**
	 * @see hec.map.MapScale#showAll()
	 */
	@Override
	public void showAll()
	{
		super.showAll();
	}


	/**
	 * @see hec.map.MapScale#world2LocalTransform(java.awt.geom.AffineTransform)
	 */
	@Override
	public AffineTransform world2LocalTransform(AffineTransform at)
	{
		// TODO -- for caution, show we throw an unsupported operator, since this
		// may not make sense in a transformed CRS scenario?  Or do we delegate to
		// super and accept it as it is?
		return super.world2LocalTransform(at);
	}


	/**
	 * @see hec.map.MapScale#wp2lp(hec.map.WorldPt, hec.map.LocalPt)
	 */
	@Override
	public void wp2lp(WorldPt worldPoint, LocalPt localPoint)
	{
		// need to transform the worldPoint from the data CRS space into the MapScale space before using!
		worldPoint= transformPoint(worldPoint, forwardTransform);
		// Only the local variable is reassigned; the caller's WorldPt is left unchanged.
		super.wp2lp(worldPoint, localPoint);
	}


	/**
	 * @see hec.map.MapScale#wr2lr(hec.map.WorldRect)
	 */
	@Override
	public LocalRect wr2lr(WorldRect worldRect)
	{
		worldRect = transformRect(worldRect, forwardTransform);
		return super.wr2lr(worldRect);
	}


	/**
	 * @see hec.map.MapScale#wr2lr(hec.map.WorldRect, hec.map.LocalRect)
	 */
	@Override
	public LocalRect wr2lr(WorldRect worldRect, LocalRect localRect)
	{
		worldRect = transformRect(worldRect, forwardTransform);
		return super.wr2lr(worldRect, localRect);
	}


	/**
	 * @see hec.map.MapScale#zoomByFactor(double)
	 */
	@Override
	public void zoomByFactor(double zoomFactor)
	{
		super.zoomByFactor(zoomFactor);
	}


	/**
	 * @see hec.map.MapScale#zoomIn(hec.map.WorldRect)
	 */
	@Override
	public boolean zoomIn(WorldRect zoomRect)
	{
		zoomRect = transformRect(zoomRect, forwardTransform);
		return super.zoomIn(zoomRect);
	}


	/**
	 * @see hec.map.MapScale#zoomIn(hec.map.LocalRect)
	 */
	@Override
	public boolean zoomIn(LocalRect localRect)
	{
		return super.zoomIn(localRect);
	}

	/**
	 * Transforms the input to the Coordinate Reference System for this TransformMapScale.
	 * @param input An input location (in the CRS for which this TransformMapScale is constructed) that needs to be converted.
	 * @return A transformed WorldPt in this TransformMapScale CRS space.
	 */
	public WorldPt transformPoint(WorldPt input) {
		return transformPoint(input, forwardTransform);
	}
	
	/**
	 * Transforms the input rectangle into the CRS reference system for this TransformMapScale.
	 * @param input The rectangle that need to be transformed into this TransformMapScale CRS space.
	 * @return The transformed rectangle in this TransformMapScale CRS space.
	 */
	public WorldRect transformRect(WorldRect input) {
		return transformRect(input, forwardTransform);
	}
	
	/**
	 * The transform to use to convert the input to the output. Note that CRSException probably should be translated to an unchecked
	 * exception.
	 * @param input The input coordinate.
	 * @param transform A Transform object specifying how to move the input to the output.
	 * @return A transformed WorldPt in this TransformMapScale CRS space; that is, transformed to the target CRS.
	 */
	protected WorldPt transformPoint(WorldPt input, Transform transform) {
		// Returns a new WorldPt and leaves input unchanged; returns an invalid (NaN) point if the
		// transform throws.
		WorldPt output = null;

		// There are alternative implementations, such as doing all transforms at once, and 
		// also possibly incorporating the transform into the WorldPt as part of a "valid since/valid until" state.
		// Also could consider a setter specifying desired CRS, and getter that checks if internal CRS
		// is different than target CRS, and then does the transform (and possibly cache the result) or if
		// the CRS matches the target CRS already it returns the WorldPt as is.
		// For now, keeping it simple and calling the inherited transformation method.


		// need to transform this point.
		double[] x = new double[] { input.e };  // this may not be terribly efficient...
		double[] y = new double[] { input.n };

		try {
			transform.transform(x, y, 0, x, y, 0, 1);
		} catch (CRSException ex) {
			Logger.getLogger(TransformMapScale.class.getName()).log(Level.SEVERE, null, ex);
			return new WorldPt();
		}
		output = new WorldPt(x[0], y[0]);

		return output;
	}
	
	protected WorldRect transformRect(WorldRect input, Transform transform) {
		if (input == null) return null;
		// A null transform means no conversion, so the same object is returned.
		if (transform == null) return input;
		
		// transform all four corners of the incoming box and generate new box from the result coordinates.
		double[] x = new double[] { input.e, input.w, input.w, input.e };  // this may not be terribly efficient...
		double[] y = new double[] { input.n, input.n, input.s, input.s };

		try {
			transform.transform(x, y, 0, x, y, 0, 4);
		} catch (CRSException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
			// On failure the untransformed input is returned, so the result may still be in the
			// source CRS.
			return input;
		}
		// Starts empty and grows to the bounding box of the four corners, since a rotating or
		// curving transform can move any corner to the edge.
		WorldRect output = new WorldRect();
		WorldPt temp = new WorldPt();
		temp.e = x[0]; temp.n = y[0]; output.grow(temp);
		temp.e = x[1]; temp.n = y[1]; output.grow(temp);
		temp.e = x[2]; temp.n = y[2]; output.grow(temp);
		temp.e = x[3]; temp.n = y[3]; output.grow(temp);
		return output;
	}

}
