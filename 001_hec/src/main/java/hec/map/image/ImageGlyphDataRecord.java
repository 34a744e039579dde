/*
 * Holds an image glyph's alpha and two drawing flags, and converts them to and from key=value
 * lines through read0 and write0.
 */
package hec.map.image;

import hec.map.GlyphDataRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * How an image glyph draws its image: its opacity (alpha, 0 to 1), whether only its outline
 * and file name are drawn, and whether the image is drawn while it is dragged into place.
 */
public class ImageGlyphDataRecord extends GlyphDataRecord
{
	/**
	 * Full opacity by default; both flags default off.
	 */
	protected float _alpha = 1.f;
	protected boolean _drawImageOutline = false;
	protected boolean _showImageWhileDragging = false;

	public float getAlpha()
	{
		return _alpha;
	}

	public boolean getDrawImageOutline()
	{
		return _drawImageOutline;
	}

	public boolean getShowImageWhileDragging()
	{
		return _showImageWhileDragging;
	}

	protected void read0(String type, String param, BufferedReader reader) throws IOException
	{
		// Unknown keys are ignored; Boolean.valueOf gives true only for "true" in any case, so any
		// other text turns a flag off.
		if (type.equals("Alpha")) _alpha = (float)RMAIO.parseDouble(param);
		else if (type.equals("DrawImageOutline")) _drawImageOutline = Boolean.valueOf(param).booleanValue();
		else if (type.equals("ShowImageWhileDragging")) _showImageWhileDragging = Boolean.valueOf(param).booleanValue();
	}

	protected void write0(BufferedWriter writer) throws IOException
	{
		writer.write("Alpha=" + _alpha);
		writer.newLine();
		writer.write("DrawImageOutline=" + _drawImageOutline);
		writer.newLine();
		writer.write("ShowImageWhileDragging=" + _showImageWhileDragging);
		writer.newLine();
		// Closes the record after the three settings.
		writer.write("GlyphDataRecordEnd");
		writer.newLine();
	}
}
