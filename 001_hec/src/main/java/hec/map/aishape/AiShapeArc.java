/*
 * Holds a polyline record as a list of WorldLine parts and converts it to and from the shapefile
 * record layout: header, bounding box, part and point counts, the start index of each part, then
 * the x,y pairs. The counts, lines and extents are built together, either by the lines constructor
 * or by readRecord. writeRecord relies on _numParts and _numPoints matching _lines. contains tests
 * a point against the lines within a distance.
 */
package hec.map.aishape;

import hec.io.EndianDataInput;
import hec.io.EndianDataOutput;
import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.map.WorldLine;
import hec.map.WorldPt;

import java.io.IOException;
import java.util.Vector;

/**
 * A polyline record of a shapefile: one or more lines (parts) of points.
 */
public class AiShapeArc extends AiShapeObject
{
	/**
	 * These counts are written as the record's counts and used for its length, so they must match
	 * _lines.
	 */
	protected int _numParts;
	protected int _numPoints;
	protected Vector<WorldLine> _lines = new Vector<WorldLine>();

	public AiShapeArc()
	{
		this(ARC);
	}

	public AiShapeArc(int type)
	{
		super(type);
	}

	/**
	 * A polyline record of the given index made of the lines.
	 */
	public AiShapeArc(int indx, Vector lines)
	{
		super(ARC, indx);
		for (int i = 0; lines != null && i < lines.size(); i++)
		{
			WorldLine line = (WorldLine)lines.get(i);
			_lines.add(line);
			_numParts++;
			_numPoints += line.pts.size();
			for (int p = 0; p < line.pts.size(); p++)
			{
				// Grows the record's extents to cover every point.
				_extents.grow(line.pts.get(p));
			}
		}
	}

	public Vector<WorldLine> getArcLines()
	{
		return _lines;
	}

	public int contentByteLength()
	{
		// The 44 bytes are the type, the 32-byte box and the two counts; each part adds a 4-byte
		// start and each point two 8-byte doubles. Example: one line of 3 points gives 44 + 4 + 48
		// = 96.
		return 44 + 4 * _numParts + 16 * _numPoints;
	}

	public void writeRecord(EndianDataOutput valoOut) throws IOException
	{
		writeRecordHeader(valoOut);
		writeBoundingBox(valoOut);
		valoOut.writeInt(200, _numParts);
		valoOut.writeInt(200, _numPoints);
		// Parts are written as start indexes into the run of all points: lines of 3 and 2 points
		// give starts 0 and 3.
		int start = 0;
		for (int i = 0; i < _lines.size(); i++)
		{
			valoOut.writeInt(200, start);
			start += _lines.get(i).pts.size();
		}
		for (int i = 0; i < _lines.size(); i++)
		{
			WorldLine line = _lines.get(i);
			for (int p = 0; p < line.pts.size(); p++)
			{
				valoOut.writeDouble(200, line.pts.get(p).e);
				valoOut.writeDouble(200, line.pts.get(p).n);
			}
		}
	}

	/**
	 * Writes the record to the stream; an error is printed, as the Z and M records do.
	 */
	public void writeRecord(EndianOutputStream fileStream)
	{
		try
		{
			writeRecord((EndianDataOutput)fileStream);
		}
		catch (IOException e)
		{
			System.out.println("AiShapeArc.writeRecord: " + e);
		}
	}

	/**
	 * Reads the record: header, bounding box, the part starts and the points. Returns the record
	 * index, or a negative number for a bad or blank record.
	 */
	public int readRecord(EndianDataInput valiIn)
	{
		try
		{
			int indx = readRecordHeader(valiIn);
			if (indx < 0)
			{
				return indx;
			}
			readBoundingBox(valiIn);
			_numParts = valiIn.readInt(200);
			_numPoints = valiIn.readInt(200);
			// _contentRead counts 16-bit words: the two ints are 4 words, each int below is 2 and
			// each point is 8.
			_contentRead += 4;
			// The sizes must fit the record's content length, which is in 16-bit words, hence the
			// factor 2. Long arithmetic keeps huge counts from overflowing, and the check bounds
			// the parts array before it is allocated.
			if (_numParts < 0 || _numPoints < 0 || 44L + 4L * _numParts + 16L * _numPoints > 2L * _contentLength)
			{
				return -1;
			}
			int[] parts = new int[_numParts + 1];
			for (int i = 0; i < _numParts; i++)
			{
				parts[i] = valiIn.readInt(200);
				_contentRead += 2;
			}
			parts[_numParts] = _numPoints;
			_lines.clear();
			WorldLine line = null;
			int part = 0;
			for (int i = 0; i < _numPoints; i++)
			{
				// A new line starts at each part's first point. Using while rather than if gives
				// empty lines for parts that start at the same index. Example: starts {0, 2} over
				// 5 points give lines of points 0-1 and 2-4.
				while (part < _numParts && i == parts[part])
				{
					line = new WorldLine();
					_lines.add(line);
					part++;
				}
				double x = valiIn.readDouble(200);
				double y = valiIn.readDouble(200);
				_contentRead += 8;
				// Points before the first part's start have no line, so they are read but dropped.
				if (line != null)
				{
					line.pts.add(new WorldPt(x, y));
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("AiShapeArc.readRecord: " + e);
			return -1;
		}
		return _index;
	}

	public int readRecord(EndianInputStream fileStream)
	{
		return readRecord((EndianDataInput)fileStream);
	}

	/**
	 * Whether the point is within the distance of one of the lines.
	 */
	public boolean contains(double distance, WorldPt loc)
	{
		// The base test must pass before the distance to each line is measured.
		if (!super.contains(distance, loc))
		{
			return false;
		}
		// nearest is only scratch space that getNearestLocation fills.
		WorldPt nearest = new WorldPt();
		for (int i = 0; i < _lines.size(); i++)
		{
			if (_lines.get(i).getNearestLocation(loc, nearest) <= distance)
			{
				return true;
			}
		}
		return false;
	}
}
