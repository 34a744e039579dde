/*
 * Draws a MrSID map image as a glyph on a map panel and lets the user move, resize and rotate it
 * by dragging handles. On each draw it loads the map, and when the panel's world rect differs from
 * the last one it runs a MapImageLoader on the calling thread, which stores the image and its
 * drawn extent under imageLock and queues a repaint. Drawing then stretches the stored image into
 * that extent, rotated about the centre of the map extent, either as a translucent image or as an
 * outline with the file name, plus drag points when adjustment is enabled. adjustImage turns a
 * drag between two screen points into changes to the map extent, the drawn extent or the rotation,
 * then either redraws the drag points in XOR mode or repaints the whole map.
 */
package hec.map.mrsid;

import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.LocalRect;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.image.DragPoint;
import hec.map.image.ImageGlyph;
import hec.map.image.ImageGlyphDataRecord;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class MrSidMapGlyph extends ImageGlyph
{
	/**
	 * World rect of the view when the image was last loaded; null makes the next draw run
	 * MapImageLoader again.
	 */
	WorldRect lastScaleRect = null;
	/**
	 * World area the current image covers, set by MapImageLoader under imageLock and shifted in
	 * place by adjustImage.
	 */
	WorldRect drawnExtent = null;
	/**
	 * Guards _image and drawnExtent so draw never pairs an image with the extent from another
	 * load.
	 */
	Object imageLock = new Object();
	Thread thread = null;
	Point2D[] dragCorners = null;
	/**
	 * Reused on every adjustImage call to hold the drag's start and end screen points as doubles.
	 */
	Point2D.Double dragStart = new Point2D.Double();
	Point2D.Double dragEnd = new Point2D.Double();
	
	public MrSidMapGlyph( MapPanel mapPanel, MrSidMap map )
	{
		super( mapPanel, map );
	}
	
	protected void scaleTransform( AffineTransform curTrans, MapScale scale )
	{
		// no additional transform is applied for MrSID glyphs
	}

	/**
	 * Manage MapIdentifiers when the glyph is
	 * turned on or off in the display
	 */
	public void setShown( boolean shown )
	{
		// Clearing lastScaleRect makes a glyph that is shown again reload its image even if the
		// view rect has not changed.
		if( shown )
			lastScaleRect = null;
		
		super.setShown( shown );

		if( _mapIdentifier == null )
			return;
		
		// Visibility is passed on only when both the glyph's identifier field and the map's
		// identifier are non-null.
		MapIdentifier ident = getMap().getMapIdentifier();
		if( ident == null )
			return;
		
		ident.setMapShown( shown );
	}

	public void draw( Graphics grp, MapScale scale )
	{
		try
		{
        if( !_paintOk )
			return;

		ImageGlyphDataRecord imgData = getImageGlyphDataRecord();
		MrSidMap map = (MrSidMap)getMap();
		
		// load() runs while no image is stored yet; once one exists the call is load(false).
		if( _image == null )
		{
			try
			{
				map.load();
			}
			catch( Exception exe ){}
		}
		else
		{
			try
			{
				map.load( false );
			}
			catch( Exception exe ){}
		}

		LocalRect viewRect = scale.getViewRect();
		WorldRect mapExtent = map.getExtent();
		LocalRect mapRect = scale.wr2lr( mapExtent );
		LocalRect clipRect = scale.wr2lr( mapExtent );
		WorldRect wr = scale.getWorldRect();
			
		// do this stuff if the scale current rect changed
		// if this scale rect equals the lastScaleRect
		// we don't need to do anything
		if( lastScaleRect == null || !wr.equals( lastScaleRect ) )
		{
			// The loader runs on the calling thread, so the image is stored before the code below
			// reads it; the repaint it queues then finds the same world rect and skips this block.
			MapImageLoader loader = new MapImageLoader( this, map, scale );

			loader.run();

			lastScaleRect = wr;
		}
		
		// The loader above runs even when the map is out of view; only the drawing below is
		// skipped.
		if( !wr.intersects( _map.getExtent() ) )
			return;
		
		// There is something in view so let's draw it
		if( !_paintOk )
			return;

		WorldRect extent = map.getExtent();
		
		synchronized( imageLock )
		{
			if( _image == null )
				return;
			
			if( drawnExtent == null )
				return;

			// The drawn extent is converted with the current scale, so the image is stretched into
			// the view-clipped area the loader computed.
			LocalRect drawnRect = scale.wr2lr(drawnExtent);
			int x = drawnRect.a;
			int y = drawnRect.b;
			int w = drawnRect.c-drawnRect.a;
			int h = drawnRect.d-drawnRect.b;

			AffineTransform tx = new AffineTransform();
			float a = imgData.getAlpha();
			
			// Saved so the Graphics transform and composite can be put back after the rotated
			// drawing.
			AffineTransform lastTx = ((Graphics2D)grp).getTransform();
			Composite lastComposite = ((Graphics2D)grp).getComposite();

			try
			{
				int width = mapRect.width();
				int height = mapRect.height();
				// Rotation pivots on the centre of the map extent rect, e.g. a=100 and width=200 give
				// xc=200.
				int xc = mapRect.a + width/2;
				int yc = mapRect.b + height/2;

				// tx starts as the Graphics transform and the rotation is composed with it.
				// lastTx puts the original back afterwards.
				tx.setTransform( lastTx );
				tx.rotate( ((MrSidMap)_map).getRotation(), xc, yc );

				if( !imgData.getDrawImageOutline() )
				{
					// AlphaComposite.getInstance throws IllegalArgumentException for alpha outside
					// 0 to 1, so such values fall back to fully opaque.
					if( a < 0.0f || a > 1.0f )
					{
						a = 1.0f;
					}
					AlphaComposite ac = AlphaComposite.getInstance(
											AlphaComposite.SRC_OVER, a );
					((Graphics2D)grp).setComposite(ac);

					((Graphics2D)grp).setTransform( tx );
	
					grp.drawImage( _image, x, y, w, h, _mapPanel );
					((Graphics2D)grp).setComposite( lastComposite );
				}
				else
				{
					((Graphics2D)grp).setTransform( tx );

					// the extent changes when rotated so we transform the unrotated extent
					drawBorder( (Graphics2D)grp, mapRect );
						
					// draw image filename
					drawFileName( grp, mapRect );
				}

				// Drawn under the same rotated transform so the points sit on the rotated outline.
				if( _adjustmentEnabled )
				{
					// draw the drag points on the mrsid outline
					drawDragPoints( (Graphics2D)grp, mapRect );
				}
				
				((Graphics2D)grp).setTransform( lastTx );
			}
			catch( Exception exe )
			{
				throw wrapException( exe );
			}
		}
		}catch(Exception e)
		{
			throw rethrow( wrapException(e) );
		}
	}
	
	/**
	 * Called by MapImageLoader while it holds imageLock; returns the image it stored.
	 */
	static Image storeImage( MrSidMapGlyph mrsidMapGlyph, Image image )
	{
		mrsidMapGlyph._image = image;
		return image;
	}

	public void adjustImage( DragPoint dp, Point start, Point end )
	{
		WorldRect extent = getMap().getExtent();
		MapScale scale = getMapPanel().scale();
		Graphics2D g = null;
		ImageGlyphDataRecord record = getImageGlyphDataRecord();
		// Same pivot as draw, the centre of the map extent in screen pixels, so the drag points
		// drawn here line up with the drawn outline.
		LocalRect rect = getMapPanel().scale().wr2lr( extent );
		int w = rect.width();
		int h = rect.height();
		int xc = rect.a + (w/2);
		int yc = rect.b + (h/2);
		AffineTransform tx = new AffineTransform();
		tx.rotate( ((MrSidMap)_map).getRotation(), xc, yc );
		
		int i;
		if( dragCorners == null )
		{
			dragCorners = new Point2D[4];
			for( i=0; i<dragCorners.length; ++i )
				dragCorners[i] = new Point2D.Double();
		}

		if( !record.getShowImageWhileDragging() )
		{
			// XOR drawing at the old extent here and at the new extent after the change updates
			// the drag points without repainting the map.
			g = (Graphics2D)getMapPanel().viewport().getGraphics().create();
			g.setXORMode( new Color( 255, 255, 255 ) );
			g.setTransform( tx );

			drawDragPoints( g, rect );
		}

		dragStart.x = start.x;
		dragStart.y = start.y;
		dragEnd.x = end.x;
		dragEnd.y = end.y;

		double x = 0.0,  y = 0.0;

		if( dp.getPosition() != 5 )
		{
		}
		
		// drag distance in world coordinates
		x = (scale.x2e( (int)dragEnd.x )-scale.x2e( (int)dragStart.x ));
		y = (scale.y2n( (int)dragEnd.y )-scale.y2n( (int)dragStart.y ));

		double rotation = ((MrSidMap)_map).getRotation();
		double cosR = Math.cos( rotation );
		double sinR = Math.sin( rotation );
		double offX = 0.0;
		double offY = 0.0;
		// cX and cY keep the raw drag, because x and y are overwritten below with the drag rotated
		// into the image's own axes.
		double cX = x;
		double cY = y;
		
		// Handle positions: 5 moves the rect, 2, 3, 4 and 8 move the north, west, east and south
		// edge, 0, 1, 6 and 7 combine north or south with west or east, and 9 rotates; any other
		// value changes nothing.
		if( dp.getPosition() == 5 )
		{
			// translate
			extent.e += x;
			extent.w += x;
			extent.n += y;
			extent.s += y;
			drawnExtent.e += x;
			drawnExtent.w += x;
			drawnExtent.n += y;
			drawnExtent.s += y;
		}
		else if( dp.getPosition() == 4 ) // east resize
		{
			// Rotation 0 gives x = cX and both offsets zero, so only the east edge moves. At
			// rotation pi/2 a drag of cX=0, cY=-10 gives x=10, so e grows by 10 and the anchor
			// then adds offX=-5 and offY=-5 to the whole rect.
			x = cX*cosR-cY*sinR;

			extent.e += x;
			drawnExtent.e += x;
			
			// anchor
			offX = -(x/2)*(1-cosR);
			// The anchor shift adds the same amount to opposite sides, so it moves the rect
			// without changing the size set by the edge change.
			offY = -(x/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}
		else if( dp.getPosition() == 3 ) // west resize
		{
			x = cX*cosR-cY*sinR;

			extent.w += x;
			drawnExtent.w += x;

			// anchor
			offX = -(x/2)*(1-cosR);
			offY = -(x/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}
		else if( dp.getPosition() == 2 ) // north resize
		{
			// North and south handles use the other rotated component, cX*sinR+cY*cosR, with the
			// roles of offX and offY swapped.
			y = cX*sinR+cY*cosR;

			extent.n += y;
			drawnExtent.n += y;

			// anchor
			offY = -(y/2)*(1-cosR);
			offX = (y/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}
		else if( dp.getPosition() == 8 ) // south resize
		{
			y = cX*sinR+cY*cosR;

			extent.s += y;
			drawnExtent.s += y;

			// anchor
			offY = -(y/2)*(1-cosR);
			offX = (y/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}
		else if( dp.getPosition() == 0 ) // NW resize
		{
			// Corner handles apply the vertical edge change and its anchor first, then the
			// horizontal one; offX and offY are recomputed in between, so each pass shifts by its
			// own amount.
			x = cX*cosR-cY*sinR;
			y = cX*sinR+cY*cosR;

			// north
			extent.n += y;
			drawnExtent.n += y;

			// anchor
			offY = -(y/2)*(1-cosR);
			offX = (y/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;

			// west
			extent.w += x;
			drawnExtent.w += x;

			// anchor
			offX = -(x/2)*(1-cosR);
			offY = -(x/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}// NE
		else if( dp.getPosition() == 1 )
		{
			x = cX*cosR-cY*sinR;
			y = cX*sinR+cY*cosR;

			// north
			extent.n += y;
			drawnExtent.n += y;

			// anchor
			offY = -(y/2)*(1-cosR);
			offX = (y/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;

			// east
			extent.e += x;
			drawnExtent.e += x;

			// anchor
			offX = -(x/2)*(1-cosR);
			offY = -(x/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}// SW
		else if( dp.getPosition() == 6 )
		{
			x = cX*cosR-cY*sinR;
			y = cX*sinR+cY*cosR;

			// south
			extent.s += y;
			drawnExtent.s += y;

			// anchor
			offY = -(y/2)*(1-cosR);
			offX = (y/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;

			// west
			extent.w += x;
			drawnExtent.w += x;

			// anchor
			offX = -(x/2)*(1-cosR);
			offY = -(x/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}// SE
		else if( dp.getPosition() == 7 )
		{
			x = cX*cosR-cY*sinR;
			y = cX*sinR+cY*cosR;

			// south
			extent.s += y;
			drawnExtent.s += y;

			// anchor
			offY = -(y/2)*(1-cosR);
			offX = (y/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;

			// east
			extent.e += x;
			drawnExtent.e += x;

			// anchor
			offX = -(x/2)*(1-cosR);
			offY = -(x/2)*(sinR);

			extent.s += offY;
			extent.n += offY;
			extent.e += offX;
			extent.w += offX;
			
			drawnExtent.e += offX;
			drawnExtent.w += offX;
			drawnExtent.n += offY;
			drawnExtent.s += offY;
		}
		else if( dp.getPosition() == 9 ) // rotate
		{
			// The new rotation is the angle swept around the extent centre from start to end, set
			// directly rather than added to the current one. With the centre at (100,100), start
			// (100,50) gives a1=0 and end (150,100) gives a2=-pi/2, so the rotation becomes pi/2.
			int sx;
			int sy;

			// screen position of the extent's center
			WorldPt center = new WorldPt( extent.w+(extent.e-extent.w)/2.0,
										  extent.s+(extent.n-extent.s)/2.0 );
			sx = scale.e2x( center.e );
			sy = scale.n2y( center.n );
		
			double t1 = sx-start.x;
			double t2 = sy-start.y;
			double t3 = sx-end.x;
			double t4 = sy-end.y;
			
			double a1 = Math.atan2(t1, t2);
			double a2 = Math.atan2(t3, t4);
			double a3 = a1 - a2;
			((MrSidMap)_map).setRotation( a3 );
		}
		

		// redraw the drag points at the adjusted extent
		if( !record.getShowImageWhileDragging() )
		{
			// Uses the map extent just changed, not drawnExtent, with the same XOR Graphics as the
			// first pass.
			drawDragPoints( g, getMapPanel().scale().wr2lr( extent ) );
			
			g.setPaintMode();
		}
		else
		{
			// With the image shown while dragging, the whole map is repainted instead of drawing
			// XOR points.
			getMapPanel().paintMap();
		}

		if( g != null )
		{
			// g is null when XOR drawing was skipped, so only a created copy is disposed.
			g.dispose();
		}
	}
	
	private static Exception wrapException(Exception exe) {
		return exe;
	}

	// rethrows the given throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}
}
