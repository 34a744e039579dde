package hec.map.mrsid;

import hec.map.MapScale;
import hec.map.LocalRect;
import hec.map.WorldRect;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Fetches the image for a scale, clips its placement to the view and hands both to the glyph.
 */
class MapImageLoader
{
	MrSidMap map = null;
	MapScale scale = null;
	final MrSidMapGlyph glyph;
	
	public MapImageLoader( MrSidMapGlyph glyph, MrSidMap map, MapScale scale)
	{
		this.glyph = glyph;
		this.map = map;
		this.scale = new MapScale( scale );
	}
	
	public void run()
	{
		if( map == null )
			return;
		
		// let's paint the mrsid to the correct size
		int width = 0,   height = 0;
		int x = 0,   y = 0;
		BufferedImage image = (BufferedImage)map.getImage( scale );

		WorldRect wr = map.getExtent();
		LocalRect rect = scale.wr2lr( wr );
		x = rect.a;
		// Placement is clamped to the view's top-left. For example, a=-50 and c=300 give x=0 and
		// width=300.
		if( x < 0 )
			x = 0;

		y = rect.b;
		if( y < 0 )
			y = 0;

		LocalRect viewRect = scale.getViewRect();
		width = Math.abs(rect.c-x);
		height = Math.abs(y-rect.d);
		 
		// if the width specified is greater than the current view width
		// we must adjust the width
		if( width > viewRect.width() )
			width = viewRect.width();

		// if the height specified is greater than the current view height
		// we must adjust the height
		if( height > viewRect.height() )
			height = viewRect.height();

		rect.c = x+width;
		rect.d = y+height;
		rect.b = y;
		rect.a = x;
				
		// Image and extent are published together so draw never pairs a new image with an old
		// extent.
		synchronized( glyph.imageLock )
		{
			glyph.drawnExtent = scale.lr2wr(rect);
			glyph.storeImage( glyph, image );
		}

		// this should call the MapPanel's paint method
		SwingUtilities.invokeLater(new RepaintTask(this));
	}
}
