/*
 * Decodes a raster image with ImageIO, places it in world coordinates from a matching world file,
 * and renders the visible part at the current map scale. load reads the file's bytes, decodes them
 * into _full, then calls readWorldFile to set the extent. getImage needs both and returns null
 * without them. The rotation is only stored and returned here.
 */
package hec.map.mrsid;

import hec.io.Identifier;
import hec.map.LocalRect;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.MapScale;
import hec.map.WorldRect;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * A georeferenced raster image. The image is read with the image readers the Java runtime has;
 * a compressed MrSID image needs a reader for its format installed. The image is placed by its
 * world file (the path with "w" added to the extension, or .wld): the pixel sizes and the world
 * location of the upper left pixel. The user may move and turn the image (the rotation).
 */
public class MrSidMap extends MapObject implements MapObjectInterface
{
	/**
	 * Decoded pixels; transient, so serialization skips them and they must be read again.
	 */
	protected transient BufferedImage _full = null;
	protected double _rotation = 0.;

	public MrSidMap()
	{
		super();
	}

	public MrSidMap(MapIdentifier mapId)
	{
		super(mapId);
	}

	public double getRotation()
	{
		return _rotation;
	}

	public void setRotation(double radians)
	{
		_rotation = radians;
	}

	public void unload()
	{
		_full = null;
		_loaded = false;
	}

	public void load() throws IOException
	{
		// Always rereads, so each call decodes the image and the world file afresh.
		load(true);
	}

	/**
	 * Reads the image when it is not in memory; with reread the extent is read again from the
	 * world file too.
	 */
	public void load(boolean reread) throws IOException
	{
		// Skips work only when the map is loaded, the image is still in memory and no reread was
		// asked for.
		if (_mapId == null || (_loaded && !reread && _full != null))
		{
			return;
		}
		Identifier id = _mapId.getFile() != null ? _mapId : openFile(_mapId);
		if (id == null || id.getFile() == null)
		{
			throw new IOException("Cannot open " + _mapId.getPath());
		}
		_full = ImageIO.read(new ByteArrayInputStream(id.getFile().getByteArray()));
		if (_full == null)
		{
			throw new IOException("No image reader for " + _mapId.getPath());
		}
		if (reread || !_extent.isValid())
		{
			readWorldFile();
		}
		_loaded = true;
	}

	/**
	 * Places the image by its world file, or one world unit a pixel from the origin without one.
	 */
	void readWorldFile() throws IOException
	{
		String path = _mapId.getPath();
		int dot = path.lastIndexOf('.');
		String base = dot > 0 ? path.substring(0, dot) : path;
		String ext = dot > 0 ? path.substring(dot + 1) : "";
		// For "map.tif" the tries are map.tifw, map.tfw and map.wld; the first that exists, opens
		// and yields six numbers wins.
		String[] candidates = {base + "." + ext + "w", base + "." + (ext.length() > 1 ? ext.charAt(0) + "" + ext.charAt(ext.length() - 1) : ext) + "w", base + ".wld"};
		double[] v = null;
		for (int i = 0; i < candidates.length && v == null; i++)
		{
			if (!new File(candidates[i]).exists())
			{
				continue;
			}
			Identifier wid = openFile(new Identifier(candidates[i]));
			if (wid == null || wid.getFile() == null)
			{
				continue;
			}
			StringTokenizer st = new StringTokenizer(new String(wid.getFile().getByteArray()));
			double[] read = new double[6];
			int n = 0;
			while (st.hasMoreTokens() && n < 6)
			{
				read[n++] = Double.parseDouble(st.nextToken());
			}
			if (n == 6)
			{
				v = read;
			}
		}
		int w = _full.getWidth();
		int h = _full.getHeight();
		if (v == null)
		{
			_extent = new WorldRect(0., 0., w, h);
			return;
		}
		// The world file's fifth and sixth values are the centre of the upper left pixel, and its
		// first and fourth are the pixel sizes. Half a pixel is taken off to reach the outer
		// corner; the second and third values are not used.
		double left = v[4] - v[0] / 2.;
		double top = v[5] - v[3] / 2.;
		_extent = new WorldRect(left, top, left + v[0] * w, top + v[3] * h);
	}

	/**
	 * The part of the image in view, drawn at the size it has on the screen.
	 */
	public Image getImage(MapScale scale)
	{
		if (_full == null || !_extent.isValid())
		{
			return null;
		}
		LocalRect mapRect = scale.wr2lr(_extent);
		LocalRect view = scale.getViewRect();
		// Clips to the view's right and bottom edges and to zero at the left and top. With
		// mapRect.a at -100, the output starts at screen 0 and the translate shifts the image 100
		// pixels left, cutting that strip off.
		int x = Math.max(0, mapRect.a);
		int y = Math.max(0, mapRect.b);
		int w = Math.max(1, Math.min(mapRect.c, view.c) - x);
		int h = Math.max(1, Math.min(mapRect.d, view.d) - y);
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		double sx = (double)mapRect.width() / _full.getWidth();
		double sy = (double)mapRect.height() / _full.getHeight();
		g.translate(mapRect.a - x, mapRect.b - y);
		g.scale(sx, sy);
		g.drawImage(_full, 0, 0, null);
		g.dispose();
		return out;
	}
}
