package hec.map.aishape;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * AiShapePolylineM is a polyline whose points may carry a measure.
 */
public class AiShapePolylineM extends AiShapeArc
{

	private double _mmin, _mmax;
	private double[] _marray = null;

	public AiShapePolylineM()
	{
		super(23); // PolyLineM shape type
	}

	public AiShapePolylineM(int contentLength, Vector points)
	{
		super(contentLength, points);
	}

	@Override
	public int contentByteLength()
	{
		// Built from points, with no measures read, it is the plain polyline of its type.
		return _marray == null ? super.contentByteLength() : _contentLength * 2;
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
			// Byte size of a record with no measures: 44 fixed bytes, 4 per part and 16 per xy
			// pair. For 2 parts and 10 points that is 44 + 8 + 160 + 16 = 228 bytes, or 114 words;
			// a longer content length means m values follow.
			int noMBytes = 44 + (4 * _numParts) + (16 * _numPoints) + 16;
			if (_contentLength > (noMBytes / 2)) // read m array
			{
				// 200 = little-endian
				if (_numPoints < 0 || 8L * _numPoints > 2L * _contentLength)
				{
					throw new IOException("Invalid number of points: " + _numPoints);
				}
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
			System.out.println("AiShapePolylineM.readRecord:Exception " + e);
			return -1;
		}
		return _index;
	}

	@Override
	public void writeRecord(EndianOutputStream fileStream)
	{
		super.writeRecord(fileStream);
		try
		{
			if (_marray == null)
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
		catch (IOException e)
		{
		}
	}

}
