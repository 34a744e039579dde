/*
 * Queued on the Swing event thread to repaint the loader glyph's map panel.
 */
package hec.map.mrsid;

class RepaintTask implements Runnable
{
	final MapImageLoader loader;
	RepaintTask( MapImageLoader loader )
	{
		this.loader = loader;
	}

	public void run()
	{
		this.loader.glyph.getMapPanel().paintMap();
	}
}
