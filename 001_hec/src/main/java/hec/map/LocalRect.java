/*
 * A pixel rectangle that passes its corners straight to PixelRect's constructors.
 */
package hec.map;

/**
 * A rectangle in the pixels of the map canvas.
 */
public class LocalRect extends PixelRect
{
	public LocalRect()
	{
		super();
	}

	public LocalRect(int x1, int y1, int x2, int y2)
	{
		super(x1, y1, x2, y2);
	}
}
