/*
 * Loads a shapefile from three files that share one base path. readShapes turns the .shp bytes
 * into shape objects and records, for each shape it keeps, that record's ordinal in the file.
 * readIndex fills _indexList from the .shx, and readAttributes reads the .dbf and attaches row r
 * to the shape whose ordinal is r, so it must run after readShapes. _loaded makes load a one-time
 * step until unload or writeData clears it. writeData passes the given shapes and attributes to an
 * AiShapeWriter, which works through the workspace's file opener or a local fallback.
 */
package hec.map.aishape;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.io.EndianDataInput;
import hec.io.EndianInputStream;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A shapefile: its shapes (.shp), their index (.shx) and their attribute table (.dbf). Loading
 * reads the shapes and their attributes; writeData writes a new shapefile.
 */
public class AiShapeMap extends MapObject implements MapObjectInterface
{
	/**
	 * The file header's shape type; records whose own type is NULL_SHAPE are parsed as this type.
	 */
	protected int _shapeType = AiShapeConst.NULL_SHAPE;
	protected List<AiShapeObject> _shapes = new ArrayList<AiShapeObject>();
	public Vector _indexList = new Vector();
	protected List<AiShapeFieldDescriptor> _fieldDescriptors = new ArrayList<AiShapeFieldDescriptor>();
	protected CoordinateReferenceSystem _crs = null;
	/**
	 * For each entry of _shapes, the zero-based ordinal of its record in the .shp file; skipped
	 * records leave gaps here, and readAttributes uses those gaps to pair .dbf rows with shapes.
	 */
	private List<Integer> _recordNumbers = new ArrayList<Integer>();

	public AiShapeMap()
	{
		super();
	}

	public AiShapeMap(String path)
	{
		super(path);
	}

	public AiShapeMap(MapIdentifier mapId)
	{
		super(mapId);
	}

	public int getShapeType()
	{
		return _shapeType;
	}

	public List<AiShapeObject> getShapes()
	{
		return _shapes;
	}

	public List<AiShapeFieldDescriptor> getFieldDescriptors()
	{
		return _fieldDescriptors;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void unload()
	{
		_shapes.clear();
		_indexList.clear();
		_fieldDescriptors.clear();
		_loaded = false;
	}

	/**
	 * Reads the shapes and their attributes.
	 */
	public void load() throws IOException
	{
		// Loading runs once; a map without an identifier stays empty and raises no error.
		if (_loaded || _mapId == null)
		{
			return;
		}
		// Uses the identifier's file if it already holds one, otherwise opens it; the .shp is
		// required, and without it the load fails.
		Identifier shp = _mapId.getFile() != null ? _mapId : openFile(_mapId);
		if (shp == null || shp.getFile() == null)
		{
			throw new IOException("Cannot open " + _mapId.getPath());
		}
		readShapes(shp.getFile().getByteArray());
		String base = basePath();
		// The .shx and .dbf are optional: when one cannot be opened its part is skipped, and the
		// map still counts as loaded.
		Identifier shx = openFile(new Identifier(base + ".shx"));
		if (shx != null && shx.getFile() != null)
		{
			readIndex(shx.getFile().getByteArray());
		}
		Identifier dbf = openFile(new Identifier(base + ".dbf"));
		if (dbf != null && dbf.getFile() != null)
		{
			readAttributes(dbf.getFile().getByteArray());
		}
		_loaded = true;
	}

	/**
	 * The map's path without its extension, e.g. "data/rivers.shp" gives "data/rivers"; a path
	 * with no dot, or whose only dot is its first character, is returned whole.
	 */
	String basePath()
	{
		String path = _mapId.getPath();
		int dot = path.lastIndexOf('.');
		return dot > 0 ? path.substring(0, dot) : path;
	}

	void readShapes(byte[] bytes) throws IOException
	{
		_shapes.clear();
		_recordNumbers.clear();
		// The 100-byte header must be present; anything shorter is rejected before any field is
		// read.
		if (bytes == null || bytes.length < 100)
		{
			throw new IOException("Not a shapefile: " + _mapId.getPath());
		}
		ByteBuffer header = ByteBuffer.wrap(bytes, 0, 100);
		header.order(ByteOrder.LITTLE_ENDIAN);
		// Header fields are little-endian: the shape type at byte 32 and the bounding box as four
		// doubles from byte 36.
		_shapeType = header.getInt(32);
		_extent = new WorldRect(header.getDouble(36), header.getDouble(44), header.getDouble(52), header.getDouble(60));
		int pos = 100;
		int record = 0;
		while (pos + 8 <= bytes.length)
		{
			// wrap with an offset does not rebase indexes, so the absolute getInt below takes an
			// index into the whole array and must stay below pos + 8.
			ByteBuffer rec = ByteBuffer.wrap(bytes, pos, 8);
			rec.order(ByteOrder.BIG_ENDIAN);
			int contentWords = rec.getInt(pos + 4);
			// The content length is in 16-bit words, so a record spans 8 header bytes plus twice
			// that, e.g. 10 words gives 28 bytes.
			int length = 8 + 2 * contentWords;
			// A negative length, or a record running past the end, stops parsing; the shapes read
			// so far are kept.
			if (contentWords < 0 || pos + length > bytes.length)
			{
				break;
			}
			// The shape type leads the content and is little-endian, unlike the record header.
			int type = ByteBuffer.wrap(bytes, pos + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt(pos + 8);
			// Codes newShape does not know give null, and the record is skipped while still
			// counting toward the ordinal.
			AiShapeObject shape = newShape(type == AiShapeConst.NULL_SHAPE ? _shapeType : type);
			if (shape != null)
			{
				EndianInputStream in = new EndianInputStream(new ByteArrayInputStream(bytes, pos, length));
				int idx;
				// Arc and polygon records are read through their own readRecord overloads; other
				// shapes use the EndianDataInput one.
				if (shape instanceof AiShapeArc)
				{
					idx = ((AiShapeArc)shape).readRecord(in);
				}
				else if (shape instanceof AiShapePolygon)
				{
					idx = ((AiShapePolygon)shape).readRecord(in);
				}
				else
				{
					idx = shape.readRecord((EndianDataInput)in);
				}
				// A negative result marks a record that could not be read; it is dropped, but its
				// ordinal is still used up, so later shapes keep their file position for
				// readAttributes.
				if (idx >= 0)
				{
					_shapes.add(shape);
					_recordNumbers.add(record);
				}
			}
			pos += length;
			record++;
		}
	}

	/**
	 * Returns an empty shape of the kind the type code names, or null for any other code.
	 */
	static AiShapeObject newShape(int type)
	{
		switch (type)
		{
			case AiShapeConst.POINT:
				return new AiShapePoint();
			case AiShapeConst.POINTZ:
				return new AiShapePointZ();
			case AiShapeConst.POINTM:
				return new AiShapePointM();
			case AiShapeConst.ARC:
				return new AiShapeArc();
			case AiShapeConst.ARCZ:
				return new AiShapePolylineZ();
			case AiShapeConst.ARCM:
				return new AiShapePolylineM();
			case AiShapeConst.POLYGON:
				return new AiShapePolygon();
			case AiShapeConst.POLYGONZ:
				return new AiShapePolygonZ();
			case AiShapeConst.POLYGONM:
				return new AiShapePolygonM();
			default:
				return null;
		}
	}

	/**
	 * Reads the index entries after the 100-byte header as big-endian pairs of offset and content
	 * length; a trailing partial entry is ignored, and a null array leaves the list empty.
	 */
	void readIndex(byte[] bytes)
	{
		_indexList.clear();
		if (bytes == null)
		{
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
		for (int pos = 100; pos + 8 <= bytes.length; pos += 8)
		{
			AiShapeIndex idx = new AiShapeIndex();
			idx.offset = b.getInt(pos);
			idx.contentLength = b.getInt(pos + 4);
			_indexList.add(idx);
		}
	}

	/**
	 * Reads the .dbf table: its field descriptors, then one attribute record per shape, in order.
	 */
	void readAttributes(byte[] bytes)
	{
		_fieldDescriptors.clear();
		if (bytes == null || bytes.length < 32)
		{
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		int count = b.getInt(4);
		// The header gives the record count at byte 4, and the header and record lengths as 16-bit
		// values at bytes 8 and 10; & 0xffff keeps lengths above 32767 positive.
		int headerLength = b.getShort(8) & 0xffff;
		int recordLength = b.getShort(10) & 0xffff;
		// Descriptors are 32 bytes each, from byte 32 up to the 0x0D terminator or the end of the
		// data.
		for (int pos = 32; pos + 32 <= bytes.length && bytes[pos] != 0x0D; pos += 32)
		{
			byte[] entry = new byte[32];
			System.arraycopy(bytes, pos, entry, 0, 32);
			_fieldDescriptors.add(AiShapeFieldDescriptor.readBytes(entry));
		}
		int s = 0;
		for (int r = 0; r < count; r++)
		{
			// Row r starts at headerLength + r * recordLength, e.g. header 97 and record length 41
			// put row 2 at 179; a row cut off by the end of the data ends the loop.
			int pos = headerLength + r * recordLength;
			if (pos + recordLength > bytes.length)
			{
				break;
			}
			Field[] fields = new Field[_fieldDescriptors.size()];
			// Byte 0 of a row is the deletion flag, so the fields start one byte in.
			int fpos = pos + 1;
			for (int f = 0; f < fields.length; f++)
			{
				AiShapeFieldDescriptor d = _fieldDescriptors.get(f);
				// Values are decoded as ISO-8859-1 and trimmed of their padding; a field running
				// past the data is cut to what remains.
				String value = new String(bytes, fpos, Math.min(d.getLength(), bytes.length - fpos), StandardCharsets.ISO_8859_1).trim();
				fields[f] = new Field(value, d, r + 1);
				fpos += d.getLength();
			}
			// the table's rows follow the shapes in the order the file holds them
			while (s < _shapes.size() && _recordNumbers.get(s) < r)
			{
				s++;
			}
			// Both lists advance together, and a row attaches only to a shape from record r; e.g.
			// with record 1 skipped _recordNumbers is [0, 2], so row 1 attaches to nothing and row
			// 2 goes to the second shape.
			if (s < _shapes.size() && _recordNumbers.get(s) == r)
			{
				_shapes.get(s).setAttribute(new Attribute(r + 1, fields));
			}
		}
	}

	/**
	 * Writes a new shapefile of the shapes (of the shape type) with their attributes, described
	 * by the field descriptors.
	 */
	public boolean writeData(int shapeType, List fieldDescriptors, List shapes, List attributes)
	{
		// Returns false without writing when there is no identifier, the file cannot be created,
		// or writing fails; shapes and attributes are paired by position, so attributes needs at
		// least as many entries as shapes.
		if (_mapId == null)
		{
			return false;
		}
		AiShapeWriter writer = new AiShapeWriter();
		writer.setFileOpener(fileOpener());
		Identifier id = newThenOpenFile(new Identifier(_mapId.getPath()));
		if (id == null)
		{
			return false;
		}
		writer.setIdentifier(id);
		writer.setShapeType(shapeType);
		writer.setCoordinateReferenceSystem(_crs);
		try
		{
			// init takes the descriptors before any shape is appended, and closeFiles ends the
			// writing; an IOException from any step is printed and makes the result false.
			writer.init(fieldDescriptors);
			for (int i = 0; i < shapes.size(); i++)
			{
				writer.appendShape((AiShapeObject)shapes.get(i), (Attribute)attributes.get(i));
			}
			writer.closeFiles();
		}
		catch (IOException e)
		{
			System.out.println("AiShapeMap: cannot write " + _mapId.getPath() + ": " + e);
			return false;
		}
		// The data on disk has changed, so the next load reads it again instead of returning
		// early.
		_loaded = false;
		return true;
	}

	/**
	 * The workspace's file opener, or one that opens local files.
	 */
	FileOpener fileOpener()
	{
		// The workspace is used when one exists; otherwise the fallback routes opening through
		// this map's openFile and creating through newThenOpenFile.
		if (AppDaddy.getWorkspace() != null)
		{
			return AppDaddy.getWorkspace();
		}
		return new FileOpener()
		{
			public Identifier openFile(Identifier id, boolean create)
			{
				return create ? newThenOpenFile(id) : AiShapeMap.this.openFile(id);
			}

			public Identifier createFile(Identifier id)
			{
				return newThenOpenFile(id);
			}
		};
	}
}
