package hec.map.aishape;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * AiShapePolylineZ is a polyline whose points carry a z value and may carry a measure.
 */
public class AiShapePolylineZ extends AiShapeArc
{

	private double _zmin, _zmax, _mmin, _mmax;
	private double[] _zarray = null;
	private double[] _marray = null;

	public AiShapePolylineZ()
	{
		super(13); // PolyLineZ shape type
	}

	public AiShapePolylineZ(int contentLength, Vector points)
	{
		super(contentLength, points);
	}

	@Override
	public int contentByteLength()
	{
		// Built from points, with no z values read, it is the plain polyline of its type.
		return _zarray == null ? super.contentByteLength() : _contentLength * 2;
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
			// The content length is in words, giving 2 * _contentLength bytes; a point count too
			// large for 8-byte z values is refused before allocating.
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

			// Size with z but without measures: 44 fixed bytes, 4 per part, 16 per xy pair, 16 for
			// the z range and 8 per z. One part with 3 points gives 44 + 4 + 48 + 16 + 24 = 136
			// bytes, or 68 words.
			int noMBytes = 44 + (4 * _numParts) + (16 * _numPoints) + 16 + (8 * _numPoints);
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
			// Errors are printed; the caller gets -1 as for a failed base read.
			System.out.println("AiShapePolylineZ.readRecord:Exception " + e);
			return -1;
		}
		return _index;
	}

	@Override
	public void writeRecord(EndianOutputStream fileStream)
	{
		super.writeRecord(fileStream);
		if (_zarray == null)
			return;
		try
		{
			fileStream.writeDouble(200, _zmin);
			fileStream.writeDouble(200, _zmax);
			try
			{
				for (int i = 0; i < _zarray.length; i++)
				{
					fileStream.writeDouble(200, _zarray[i]);
				}
			}
			catch (IOException arrayE)
			{
				throw arrayE;
			}
			// Without measures the record ends after the z values, to match a content length that
			// has no m block.
			if (_marray == null)
				return;
			fileStream.writeDouble(200, _mmin);
			fileStream.writeDouble(200, _mmax);
			try
			{
				for (int i = 0; i < _zarray.length; i++)
				{
					fileStream.writeDouble(200, _marray[i]);
				}
			}
			catch (IOException arrayE)
			{
				throw arrayE;
			}
		}
		catch (IOException e)
		{
		}
	}

}
