package hec.map.aishape;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * AiShapePolygonZ adds z values and optional m values to a polygon.
 */
public class AiShapePolygonZ extends AiShapePolygon
{

	double _zmin, _zmax, _mmin, _mmax;
	double[] _zarray = null;
	double[] _marray = null;

	public AiShapePolygonZ()
	{
		super(15); // PolygonZ shape type
	}

	public AiShapePolygonZ(int contentLength, Vector points)
		throws SelfIntersectingPolygonException
	{
		super(contentLength, points);
	}

	@Override
	public int readRecord(EndianInputStream fileStream)
	{
		if (super.readRecord(fileStream) < 0)
		{
			return -1;
		}

		try
		{
			// 200 = little-endian
			_zmin = fileStream.readDouble(200);
			_contentRead += 4; //words
			_zmax = fileStream.readDouble(200);
			_contentRead += 4; //words
			// The content length counts 16-bit words, so it holds 2 * _contentLength bytes; each z
			// value takes 8 bytes, and a count that could not fit is refused before allocating the
			// array.
			if (_numPoints < 0 || 8L * _numPoints > 2L * _contentLength)
			{
				throw new IOException("Invalid number of points: " + _numPoints);
			}
			_zarray = new double[_numPoints];
			try
			{
				for (int i = 0; i < _numPoints; i++)
				{
					_zarray[i] = fileStream.readDouble(200);
					_contentRead += 4; //words
				}
			}
			catch (Exception arrayE)
			{
				throw arrayE;
			}

			// Byte size of a record with no measures: 44 bytes of fixed fields, 4 per part index,
			// 16 per xy pair, 16 for the z range and 8 per z value. For 1 part and 4 points that
			// is 44 + 4 + 64 + 16 + 32 = 160 bytes, or 80 words.
			int noMBytes = 44 + (4 * _numParts) + (16 * _numPoints) + 16 + (8 * _numPoints);
			// Only a content length longer than the no-measure size means an m range and m array
			// follow.
			if (_contentLength > (noMBytes / 2)) // read m array
			{
				_marray = new double[_numPoints];
				_mmin = fileStream.readDouble(200);
				_contentRead += 4; //words
				_mmax = fileStream.readDouble(200);
				_contentRead += 4; //words
				try
				{
					for (int i = 0; i < _numPoints; i++)
					{
						_marray[i] = fileStream.readDouble(200);
						_contentRead += 4; //words
					}
				}
				catch (Exception arrayE)
				{
					throw arrayE;
				}
			}
		}
		catch (Exception e)
		{
			// Read errors are printed and not rethrown; the caller gets -1 as for a failed base read.
			System.out.println("AiShapePolygonZ.readRecord:Exception " + e);
			return -1;
		}
		return _index;
	}

	@Override
	public void writeRecord(EndianOutputStream fileStream) throws IOException
	{
		super.writeRecord(fileStream);
		// Built from regions, the polygon has no z values: its record is the plain polygon that
		// its type and content length declare.
		if (_zarray == null)
			return;
		fileStream.writeDouble(200, _zmin);
		fileStream.writeDouble(200, _zmax);
		try
		{
			for (int i = 0; i < _numPoints; i++)
			{
				fileStream.writeDouble(200, _zarray[i]);
			}
		}
		catch (IOException arrayE)
		{
			throw arrayE;
		}
		// The measure block is written only when one was read or set, keeping the record the same
		// length as its stored content length.
		if (_marray == null )
			return;
		fileStream.writeDouble(200, _mmin);
		fileStream.writeDouble(200, _mmax);
		try
		{
			for (int i = 0; i < _marray.length; i++)
			{
				fileStream.writeDouble(200, _marray[i]);
			}
		}
		catch (IOException arrayE)
		{
			throw arrayE;
		}
	}
}
