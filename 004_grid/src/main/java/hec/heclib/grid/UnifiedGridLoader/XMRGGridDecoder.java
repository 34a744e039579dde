/*
 * Reads a whole XMRG file into memory and turns it into an HRAP grid. decode finds the byte order
 * from the first record's length marker. It then reads records strictly in sequence through
 * nextRecord, which checks each record's leading and trailing markers and advances the shared
 * buffer: first the origin and size, then the header with the valid time, then one row per record.
 * The result covers the hour ending at the valid time, with missing cells set to UNDEFINED.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes an XMRG file: an hourly HRAP precipitation grid written as Fortran unformatted records,
 * each framed by its length in bytes before and after it, in either byte order.
 * <ul>
 * <li>record 1: four ints, the HRAP column and row of the lower left cell and the numbers of
 * columns and rows;</li>
 * <li>record 2: the header; from 58 bytes on it holds the user id (10 characters), the save time
 * (20), the process flag (8) and the valid time (20, "yyyy-MM-dd HH:mm:ss");</li>
 * <li>then one record a row, south to north, of two-byte values in hundredths of a millimeter;
 * a negative value is missing.</li>
 * </ul>
 * A header without the valid time leaves it to the file name, "xmrgMMddyyyyHHz".
 */
public class XMRGGridDecoder extends GridDecoder {

	/** The value of a missing cell. */
	public static final float UNDEFINED = -Float.MAX_VALUE;

	/**
	 * Must match the whole name: xmrg, ten digits read as month, day, year and hour, an optional
	 * z, then anything.
	 */
	private static final Pattern FILE_NAME_TIME = Pattern.compile("xmrg(\\d{10})z?.*", Pattern.CASE_INSENSITIVE);
	private static Logger _logger = Logger.getLogger(XMRGGridDecoder.class.getName());

	@Override
	public GridData decode() throws GridException, IOException {
		if (_inputFile == null) {
			throw new GridException("The input grid file name is not initialized");
		}
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(new File(_inputFile).toPath()));
		if (buf.remaining() < 4) {
			throw new GridException("Not an XMRG file: " + _inputFile);
		}
		// the first record holds four ints, so its length is 16 in the file's byte order
		buf.order(ByteOrder.BIG_ENDIAN);
		// getInt(0) reads at a fixed index, so the position stays at 0 for nextRecord. Big-endian
		// is tried first, then little-endian.
		if (buf.getInt(0) != 16) {
			buf.order(ByteOrder.LITTLE_ENDIAN);
			if (buf.getInt(0) != 16) {
				throw new GridException("Not an XMRG file: " + _inputFile);
			}
		}
		ByteBuffer rec = nextRecord(buf);
		int xor = rec.getInt();
		int yor = rec.getInt();
		int maxX = rec.getInt();
		int maxY = rec.getInt();
		// A zero or negative size would give no rows or a negative array length.
		if (maxX <= 0 || maxY <= 0) {
			throw new GridException("Invalid XMRG grid size " + maxX + " x " + maxY + ": " + _inputFile);
		}
		_logger.info("XMRG grid origin " + xor + "," + yor + " size " + maxX + " x " + maxY);

		ByteBuffer header = nextRecord(buf);
		HecTime endTime = null;
		// Reads bytes 38 to 57 of the header as ASCII, so the header needs at least 58 bytes. The
		// trimmed text is tried against NetCDFParameter.TIME_FORMATS.
		if (header.remaining() >= 58) {
			byte[] text = new byte[20];
			header.position(38);
			header.get(text);
			Date valid = Util.parseTimeString(NetCDFParameter.TIME_FORMATS,
				new String(text, StandardCharsets.US_ASCII).trim());
			endTime = Util.javaDateToHecTime(valid);
		}
		// When the header gives no time, the file name is the fallback; with neither, decoding
		// fails.
		if (endTime == null) {
			Matcher m = FILE_NAME_TIME.matcher(new File(_inputFile).getName());
			if (m.matches()) {
				endTime = Util.javaDateToHecTime(Util.parseTimeString("MMddyyyyHH", m.group(1)));
			}
		}
		if (endTime == null) {
			throw new GridException("Unknown valid time of XMRG file: " + _inputFile);
		}

		float[] data = new float[maxX * maxY];
		// Row r of the file fills values r*maxX through r*maxX+maxX-1. Any bytes after the first
		// maxX values of a record are ignored.
		for (int row = 0; row < maxY; row++) {
			rec = nextRecord(buf);
			if (rec.remaining() < 2 * maxX) {
				throw new GridException("Short row " + (row + 1) + " in XMRG file: " + _inputFile);
			}
			for (int col = 0; col < maxX; col++) {
				short value = rec.getShort();
				// Negative raw values become UNDEFINED; the others are divided by 100, so 1234
				// becomes 12.34 and 0 stays 0.
				data[row * maxX + col] = value < 0 ? UNDEFINED : value / 100.0f;
			}
		}

		GridData gridData = new GridData();
		GridInfo gi = new HrapInfo();
		gi.setGridType(GridType.HRAP.getGridTypeCode());
		gridData.initGridInfo(gi);
		gi = gridData.getGridInfo();
		gi.setCellInfo(xor, yor, maxX, maxY, Util.HRAP_GRID_SIZE);
		// the values are the precipitation of the hour that ends at the valid time
		HecTime startTime = new HecTime(endTime);
		startTime.addHours(-1);
		gi.setGridTimes(startTime, endTime);
		gi.setParameterInfo(Util.DEFAULT_GRID_UNITS, Util.PER_CUM);
		Util.setDefaultGridInfoRange(gi);
		gridData.setData(data);
		return gridData;
	}

	/**
	 * @return the next record, without its length markers, in the byte order of the file
	 */
	private ByteBuffer nextRecord(ByteBuffer buf) throws GridException {
		// The four-byte leading marker gives the record length. It must not be negative, and the
		// buffer must hold the record plus its four-byte trailing marker.
		if (buf.remaining() < 4) {
			throw new GridException("Unexpected end of XMRG file: " + _inputFile);
		}
		int length = buf.getInt();
		if (length < 0 || buf.remaining() < length + 4) {
			throw new GridException("Corrupt record in XMRG file: " + _inputFile);
		}
		// The slice starts at the record's first byte and is cut to its length. ByteBuffer.slice
		// gives a big-endian buffer, so the file's order is set on it explicitly.
		ByteBuffer rec = buf.slice();
		rec.limit(length);
		rec.order(buf.order());
		// Skips past the record in the file buffer and checks that the trailing marker repeats the
		// length.
		buf.position(buf.position() + length);
		if (buf.getInt() != length) {
			throw new GridException("Corrupt record in XMRG file: " + _inputFile);
		}
		return rec;
	}
}
