/*
 * Holds the drawing settings of a shapefile glyph and saves them as key=value lines. write0 writes
 * every setting, then one ValueColor line per kept value, and ends with GlyphDataRecordEnd. read0
 * receives one key and its text at a time and sets the matching field, ignoring unknown keys. The
 * keys must match between the two methods, or a setting is lost on reload. clone copies the
 * value-color table so a copy can change its colors without touching the original.
 */
package hec.map.aishape;

import hec.map.GlyphDataRecord;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import rma.util.RMAIO;

/**
 * How a shapefile's glyph draws its shapes. With the default color every shape is drawn alike:
 * points as symbols of a style and size, lines in a color, pattern and weight, polygons filled
 * in a color and style (with a transparency) inside a border. Otherwise each shape takes the
 * color of its value of a field (fieldIndex): each distinct value its own color, kept in the
 * value colors, or with gradations a color from the start to the end color by the value.
 * Labels show a field's values, turned by a rotation.
 */
public class AiShapeGlyphDataRecord extends GlyphDataRecord
{
	/**
	 * True draws every shape in _defaultColor and ignores the field-based coloring.
	 */
	protected boolean _drawUsingDefaultColor = true;
	/**
	 * Symbol size in pixels; a point's label also starts this far to its right.
	 */
	protected int _pointSize = 5;
	protected int _symbolIndex = 0;
	protected Color _defaultColor = Color.blue;
	/**
	 * Index into AiShapeGlyph.LINE_PATTERNS, where 0 is solid.
	 */
	protected int _linePattern = 0;
	protected int _lineWeight = 1;
	/**
	 * AiShapeGlyph fills polygons only when this is 0.
	 */
	protected int _fillStyle = 0;
	/**
	 * Percent from 0 (opaque) to 100 (clear); AiShapeGlyph clamps any other value into that range.
	 */
	protected int _transparency = 0;
	protected Color _borderColor = Color.black;
	protected int _borderPattern = 0;
	protected int _borderWeight = 1;
	/**
	 * Index into a shape's fields of the value that picks its color; an index out of range means
	 * the default color.
	 */
	protected int _fieldIndex = 0;
	protected Color _colorContourStart = Color.blue;
	protected Color _colorContourEnd = Color.red;
	protected boolean _useGradations = false;
	protected int _numGradations = 5;
	/**
	 * Maps the text of a field value to its Color; keys are never null.
	 */
	protected Hashtable _valueColors = new Hashtable();
	/**
	 * -1 means no label; AiShapeGlyph draws none for any index outside the shape's fields.
	 */
	protected int _labelFieldIndex = -1;
	protected int _labelRotation = 0;

	public AiShapeGlyphDataRecord()
	{
		super();
	}

	public boolean getDrawUsingDefaultColor()
	{
		return _drawUsingDefaultColor;
	}

	public void setDrawUsingDefaultColor(boolean b)
	{
		_drawUsingDefaultColor = b;
	}

	public int getPointSize()
	{
		return _pointSize;
	}

	public void setPointSize(int size)
	{
		_pointSize = size;
	}

	public int getSymbolIndex()
	{
		return _symbolIndex;
	}

	public void setSymbolIndex(int idx)
	{
		_symbolIndex = idx;
	}

	public Color getDefaultColor()
	{
		return _defaultColor;
	}

	public void setDefaultColor(Color c)
	{
		_defaultColor = c;
	}

	public int getLinePattern()
	{
		return _linePattern;
	}

	public void setLinePattern(int pattern)
	{
		_linePattern = pattern;
	}

	public int getLineWeight()
	{
		return _lineWeight;
	}

	public void setLineWeight(int weight)
	{
		_lineWeight = weight;
	}

	public int getFillStyle()
	{
		return _fillStyle;
	}

	public void setFillStyle(int style)
	{
		_fillStyle = style;
	}

	/**
	 * The transparency of polygon fills in percent.
	 */
	public int getTransparency()
	{
		return _transparency;
	}

	public void setTransparency(int percent)
	{
		_transparency = percent;
	}

	public Color getBorderColor()
	{
		return _borderColor;
	}

	public void setBorderColor(Color c)
	{
		_borderColor = c;
	}

	public int getBorderPattern()
	{
		return _borderPattern;
	}

	public void setBorderPattern(int pattern)
	{
		_borderPattern = pattern;
	}

	public int getBorderWeight()
	{
		return _borderWeight;
	}

	public void setBorderWeight(int weight)
	{
		_borderWeight = weight;
	}

	public int getFieldIndex()
	{
		return _fieldIndex;
	}

	public void setFieldIndex(int idx)
	{
		_fieldIndex = idx;
	}

	public Color getColorContourStart()
	{
		return _colorContourStart;
	}

	public void setColorContourStart(Color c)
	{
		_colorContourStart = c;
	}

	public Color getColorContourEnd()
	{
		return _colorContourEnd;
	}

	public void setColorContourEnd(Color c)
	{
		_colorContourEnd = c;
	}

	public boolean getUseGradations()
	{
		return _useGradations;
	}

	public void setUseGradations(boolean b)
	{
		_useGradations = b;
	}

	public int getNumGradations()
	{
		return _numGradations;
	}

	public void setNumGradations(int n)
	{
		// Values below 1 are raised to 1.
		_numGradations = Math.max(1, n);
	}

	/**
	 * The color of a field value, or null when it has none.
	 */
	public Color getValueColor(String value)
	{
		// A null value returns null without a lookup, because Hashtable rejects null keys.
		return value == null ? null : (Color)_valueColors.get(value);
	}

	public void setValueColor(String value, Color c)
	{
		if (value == null)
		{
			return;
		}
		// A null color removes the value's entry, because Hashtable holds no null values.
		if (c == null)
		{
			_valueColors.remove(value);
		}
		else
		{
			_valueColors.put(value, c);
		}
	}

	public void clearValueColors()
	{
		_valueColors.clear();
	}

	public int getLabelFieldIndex()
	{
		return _labelFieldIndex;
	}

	public void setLabelFieldIndex(int idx)
	{
		_labelFieldIndex = idx;
	}

	public int getLabelRotation()
	{
		return _labelRotation;
	}

	public void setLabelRotation(int degrees)
	{
		_labelRotation = degrees;
	}

	public Object clone()
	{
		AiShapeGlyphDataRecord copy = (AiShapeGlyphDataRecord)super.clone();
		if (copy != null)
		{
			// The table is copied rather than shared; the Color objects in it are shared, and a
			// Color cannot change.
			copy._valueColors = (Hashtable)_valueColors.clone();
		}
		return copy;
	}

	protected void read0(String type, String param, BufferedReader reader) throws IOException
	{
		// Each key sets one field, and an unknown key leaves every field as it was.
		if (type.equals("DrawUsingDefaultColor")) _drawUsingDefaultColor = Boolean.valueOf(param).booleanValue();
		else if (type.equals("PointSize")) _pointSize = RMAIO.parseInt(param);
		else if (type.equals("SymbolIndex")) _symbolIndex = RMAIO.parseInt(param);
		else if (type.equals("DefaultColor")) _defaultColor = RMAIO.string2Color(param);
		else if (type.equals("LinePattern")) _linePattern = RMAIO.parseInt(param);
		else if (type.equals("LineWeight")) _lineWeight = RMAIO.parseInt(param);
		else if (type.equals("FillStyle")) _fillStyle = RMAIO.parseInt(param);
		else if (type.equals("Transparency")) _transparency = RMAIO.parseInt(param);
		else if (type.equals("BorderColor")) _borderColor = RMAIO.string2Color(param);
		else if (type.equals("BorderPattern")) _borderPattern = RMAIO.parseInt(param);
		else if (type.equals("BorderWeight")) _borderWeight = RMAIO.parseInt(param);
		else if (type.equals("FieldIndex")) _fieldIndex = RMAIO.parseInt(param);
		else if (type.equals("ColorStart")) _colorContourStart = RMAIO.string2Color(param);
		else if (type.equals("ColorEnd")) _colorContourEnd = RMAIO.string2Color(param);
		else if (type.equals("UseGradations")) _useGradations = Boolean.valueOf(param).booleanValue();
		else if (type.equals("NumGradations")) _numGradations = RMAIO.parseInt(param);
		else if (type.equals("LabelField")) _labelFieldIndex = RMAIO.parseInt(param);
		else if (type.equals("LabelRotation")) _labelRotation = RMAIO.parseInt(param);
		else if (type.equals("ValueColor"))
		{
			// The last bar splits the value from the color, so a value containing a bar still
			// reads back as long as the color text has none. bar > 0 also skips lines with no bar
			// or an empty value.
			int bar = param.lastIndexOf('|');
			if (bar > 0)
			{
				_valueColors.put(param.substring(0, bar), RMAIO.string2Color(param.substring(bar + 1)));
			}
		}
	}

	protected void write0(BufferedWriter writer) throws IOException
	{
		line(writer, "DrawUsingDefaultColor", "" + _drawUsingDefaultColor);
		line(writer, "PointSize", "" + _pointSize);
		line(writer, "SymbolIndex", "" + _symbolIndex);
		line(writer, "DefaultColor", RMAIO.color2String(_defaultColor));
		line(writer, "LinePattern", "" + _linePattern);
		line(writer, "LineWeight", "" + _lineWeight);
		line(writer, "FillStyle", "" + _fillStyle);
		line(writer, "Transparency", "" + _transparency);
		line(writer, "BorderColor", RMAIO.color2String(_borderColor));
		line(writer, "BorderPattern", "" + _borderPattern);
		line(writer, "BorderWeight", "" + _borderWeight);
		line(writer, "FieldIndex", "" + _fieldIndex);
		line(writer, "ColorStart", RMAIO.color2String(_colorContourStart));
		line(writer, "ColorEnd", RMAIO.color2String(_colorContourEnd));
		line(writer, "UseGradations", "" + _useGradations);
		line(writer, "NumGradations", "" + _numGradations);
		line(writer, "LabelField", "" + _labelFieldIndex);
		line(writer, "LabelRotation", "" + _labelRotation);
		// Hashtable enumeration order is not defined, so ValueColor lines may come out in any
		// order; read0 does not depend on that order.
		for (Enumeration e = _valueColors.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			line(writer, "ValueColor", key + "|" + RMAIO.color2String((Color)_valueColors.get(key)));
		}
		// The closing marker ends this record's block of lines.
		writer.write("GlyphDataRecordEnd");
		writer.newLine();
	}

	/**
	 * Writes one key=value line.
	 */
	static void line(BufferedWriter writer, String key, String value) throws IOException
	{
		writer.write(key + "=" + value);
		writer.newLine();
	}
}
