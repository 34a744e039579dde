/*
 * Holds a DEM glyph's display settings and turns them into a color contour. Every setter marks the
 * record modified. setGlyph ties the record to its glyph and, with the automatic range, copies the
 * glyph's elevation limits; setAutoRange does the same when it is switched on. getColorContour
 * picks the end colors by scheme, adjusts them for brightness and saturation, and spans them over
 * the minimum to maximum range. read0 and write0 store the settings as Name=value lines.
 */
package hec.map.dem;

import hec.map.GlyphDataRecord;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.ColorContour;
import rma.util.RMAIO;
import rma.util.TwoColorColorContour;

/**
 * How a DEM glyph colors its elevations: a color scheme (RGB from the minimum to the maximum
 * color, terrain, grayscale, or aspect shading alone), the elevation range the colors span
 * (automatic from the model or fixed), brightness and saturation, hill shading lit from an
 * aspect angle, and the transparency (alpha) of the image.
 */
public class DemGlyphDataRecord extends GlyphDataRecord
{
	/**
	 * These are the values of _scheme, written under the name Scheme. getColorContour treats any
	 * other value the same as TERRAIN.
	 */
	public static final int RGB = 0;
	public static final int TERRAIN = 1;
	public static final int GRAYSCALE = 2;
	public static final int ASPECT_SHADING = 3;

	protected int _scheme = TERRAIN;
	protected boolean _autoRange = true;
	protected double _minValue = 0.;
	protected double _maxValue = 1.;
	protected Color _minColor = Color.blue;
	protected Color _maxColor = Color.red;
	protected Color _aspectColor = Color.white;
	protected int _brightness = 100;
	protected int _saturation = 100;
	protected boolean _aspectEnabled = true;
	protected double _aspectAngle = 315.;
	protected float _alpha = 1.f;
	/**
	 * _set and _glyph are transient and left out of serialization. _set becomes true only once
	 * setGlyph has run.
	 */
	protected transient boolean _set = false;
	protected transient DemGlyph _glyph = null;

	public DemGlyphDataRecord()
	{
		super();
	}

	/**
	 * Ties the record to its glyph; with the automatic range the range becomes the model's.
	 */
	public void setGlyph(DemGlyph glyph)
	{
		_glyph = glyph;
		_set = true;
		// A fixed range keeps its stored values. A null glyph leaves the range unchanged in either
		// mode.
		if (_autoRange && glyph != null)
		{
			_minValue = glyph.getMinimumElevation();
			_maxValue = glyph.getMaximumElevation();
		}
	}

	public boolean getSet()
	{
		return _set;
	}

	public int getScheme()
	{
		return _scheme;
	}

	public void setScheme(int scheme)
	{
		_scheme = scheme;
		setModified(true);
	}

	public boolean getAutoRange()
	{
		return _autoRange;
	}

	public void setAutoRange(boolean auto)
	{
		_autoRange = auto;
		// Switching automatic on resets the range to the glyph's limits right away. Switching it
		// off keeps the current values as the fixed range.
		if (auto && _glyph != null)
		{
			_minValue = _glyph.getMinimumElevation();
			_maxValue = _glyph.getMaximumElevation();
		}
		setModified(true);
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double v)
	{
		_minValue = v;
		setModified(true);
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double v)
	{
		_maxValue = v;
		setModified(true);
	}

	public Color getMinColor()
	{
		return _minColor;
	}

	public void setMinColor(Color c)
	{
		_minColor = c;
		setModified(true);
	}

	public Color getMaxColor()
	{
		return _maxColor;
	}

	public void setMaxColor(Color c)
	{
		_maxColor = c;
		setModified(true);
	}

	public Color getAspectColor()
	{
		return _aspectColor;
	}

	public void setAspectColor(Color c)
	{
		_aspectColor = c;
		setModified(true);
	}

	public int getBrightness()
	{
		return _brightness;
	}

	public void setBrightness(int percent)
	{
		_brightness = percent;
		setModified(true);
	}

	public int getSaturation()
	{
		return _saturation;
	}

	public void setSaturation(int percent)
	{
		_saturation = percent;
		setModified(true);
	}

	public boolean getAspectEnabled()
	{
		return _aspectEnabled;
	}

	public void setAspectEnabled(boolean b)
	{
		_aspectEnabled = b;
		setModified(true);
	}

	public double getAspectAngle()
	{
		return _aspectAngle;
	}

	public void setAspectAngle(double degrees)
	{
		_aspectAngle = degrees;
		setModified(true);
	}

	/**
	 * The opacity the DEM is drawn with, 0 (clear) to 1 (opaque).
	 */
	public float getAlpha()
	{
		return _alpha;
	}

	/**
	 * A color with the record's brightness and saturation applied.
	 */
	Color adjust(Color c)
	{
		// Brightness and saturation are percentages that scale the HSB components, capped at 1.
		// Saturation 150 on a color with saturation 0.8 gives 1.0, and brightness 50 halves the
		// color's brightness.
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float s = Math.min(1.f, hsb[1] * _saturation / 100.f);
		float b = Math.min(1.f, hsb[2] * _brightness / 100.f);
		return Color.getHSBColor(hsb[0], s, b);
	}

	/**
	 * The colors of the elevations over the record's range, by the color scheme.
	 */
	public ColorContour getColorContour()
	{
		TwoColorColorContour cc = new TwoColorColorContour();
		Color lo;
		Color hi;
		switch (_scheme)
		{
			case RGB:
				lo = _minColor;
				hi = _maxColor;
				break;
			case GRAYSCALE:
				lo = Color.black;
				hi = Color.white;
				break;
			// Aspect shading uses one color at both ends, so elevation does not change the color.
			case ASPECT_SHADING:
				lo = _aspectColor;
				hi = _aspectColor;
				break;
			default:
				// Terrain, and any unrecognised scheme, uses a fixed pair of colors.
				lo = new Color(40, 130, 40);
				hi = new Color(150, 110, 70);
				break;
		}
		cc.setMinColor(adjust(lo));
		cc.setMaxColor(adjust(hi));
		cc.setMinValue(_minValue);
		// A maximum not above the minimum would give an empty range, so the span becomes min to
		// min + 1. For example, min 10 and max 10 give colors from 10 to 11.
		cc.setMaxValue(_maxValue > _minValue ? _maxValue : _minValue + 1.);
		return cc;
	}

	/**
	 * Sets one field from a Name=value pair, using the names write0 writes. Colors go through
	 * string2Color, and any other name leaves the record as it is.
	 */
	protected void read0(String type, String param, BufferedReader reader) throws IOException
	{
		if (type.equals("Scheme")) _scheme = RMAIO.parseInt(param);
		else if (type.equals("AutoRange")) _autoRange = Boolean.valueOf(param).booleanValue();
		else if (type.equals("MinValue")) _minValue = RMAIO.parseDouble(param);
		else if (type.equals("MaxValue")) _maxValue = RMAIO.parseDouble(param);
		else if (type.equals("MinColor")) _minColor = RMAIO.string2Color(param);
		else if (type.equals("MaxColor")) _maxColor = RMAIO.string2Color(param);
		else if (type.equals("AspectColor")) _aspectColor = RMAIO.string2Color(param);
		else if (type.equals("Brightness")) _brightness = RMAIO.parseInt(param);
		else if (type.equals("Saturation")) _saturation = RMAIO.parseInt(param);
		else if (type.equals("AspectEnabled")) _aspectEnabled = Boolean.valueOf(param).booleanValue();
		else if (type.equals("AspectAngle")) _aspectAngle = RMAIO.parseDouble(param);
		else if (type.equals("Alpha")) _alpha = (float)RMAIO.parseDouble(param);
	}

	/**
	 * Writes each setting as a Name=value line under the names read0 accepts, then the
	 * GlyphDataRecordEnd line that closes the record.
	 */
	protected void write0(BufferedWriter writer) throws IOException
	{
		String[][] lines = {
			{"Scheme", "" + _scheme}, {"AutoRange", "" + _autoRange}, {"MinValue", "" + _minValue},
			{"MaxValue", "" + _maxValue}, {"MinColor", RMAIO.color2String(_minColor)},
			{"MaxColor", RMAIO.color2String(_maxColor)}, {"AspectColor", RMAIO.color2String(_aspectColor)},
			{"Brightness", "" + _brightness}, {"Saturation", "" + _saturation},
			{"AspectEnabled", "" + _aspectEnabled}, {"AspectAngle", "" + _aspectAngle}, {"Alpha", "" + _alpha}};
		for (int i = 0; i < lines.length; i++)
		{
			writer.write(lines[i][0] + "=" + lines[i][1]);
			writer.newLine();
		}
		writer.write("GlyphDataRecordEnd");
		writer.newLine();
	}
}
